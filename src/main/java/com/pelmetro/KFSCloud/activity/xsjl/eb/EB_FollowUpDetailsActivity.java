/*
 * Shows a customer's follow-up history for one order and lets the agent call the customer or add a
 * new follow-up. Each time the screen resumes, GetDetailAsyncTask fetches the record. It refills
 * genjinList, the list the adapter also holds, and setData then chooses between the list and an
 * empty or error panel. A call goes through EB_OutCallUtils and may open a dialog where the user
 * completes the customer's phone number, which is checked locally and then on the server. Voice
 * follow-ups are downloaded once into a static path cache and played through VoiceDecoder, while a
 * Timer and Handler animate the row's speaker icon until the countdown ends.
 */
package com.pelmetro.KFSCloud.activity.xsjl.eb;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelmetro.KFSCloud.MainActivity;
import com.pelmetro.KFSCloud.R;
import com.pelmetro.KFSCloud.adapter.BaseListAdapter;
import com.pelmetro.KFSCloud.entity.CloudGenjinInfo;
import com.pelmetro.KFSCloud.entity.CustomerCompletePhone;
import com.pelmetro.KFSCloud.entity.Dfylinfo;
import com.pelmetro.KFSCloud.entity.EB_CustomerOrder;
import com.pelmetro.KFSCloud.entity.EB_OutCallInfo;
import com.pelmetro.KFSCloud.entity.GenjintagInfo;
import com.pelmetro.KFSCloud.entity.ListGenjintagInfo;
import com.pelmetro.KFSCloud.entity.MyCustomerInfo;
import com.pelmetro.KFSCloud.entity.RemindInfo;
import com.pelmetro.KFSCloud.entity.XFB_ListBeanResult;
import com.pelmetro.KFSCloud.entity.YejiInfo;
import com.pelmetro.KFSCloud.net.HttpApi;
import com.pelmetro.KFSCloud.utils.EB_OutCallUtils;
import com.pelmetro.KFSCloud.utils.StringUtils;
import com.pelmetro.KFSCloud.utils.Utils;
import com.pelmetro.KFSCloud.utils.UtilsLog;
import com.pelmetro.KFSCloud.view.CompletePhoneDialog;
import com.pelmetro.KFSCloud.view.CompletePhoneResultDialog;
import com.calderel.telvivel.chatmanager.tools.ChatFileCacheManager;
import com.calderel.telvivel.fileoption.FilePostDown;
import com.calderel.telvivel.interfaces.FileBackDataI;
import com.calderel.telvivel.voicerecord.VoiceDecoder;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class EB_FollowUpDetailsActivity extends MainActivity {
	/**
	 * Compared with the "from" intent extra; only an exact match shows the bottom bar with the
	 * call and add-follow-up actions.
	 */
	private static final String DATA_FROM = "from_zygw";
	private TextView tv_genjin_title;
	private LinearLayout ll_cd_bottom_call, ll_cd_bottom, ll_none;
	private TextView tv_cd_bottom_addgenjin, tv_none;
	private ImageView iv_none;
	private String dataFrom;// 数据来源
	private EB_CustomerOrder mOrderInfo;// 交易里面item传值过来的
	private String customerid;// 客户id
	private String customerPhone;
	private String passportphone;
	private String isShowRealPhone;
	/**
	 * Two separate progress dialogs: mProcessDialog is created for each phone-completion submit,
	 * while progressdialog is created once and reused by every detail load.
	 */
	private Dialog mProcessDialog;
	private Dialog progressdialog;
	/**
	 * Base host passed to HttpApi.HttpGet for the phone-completion request; the detail load uses
	 * HttpApi.getCustomerPullXml with a relative page name instead.
	 */
	private String DOMAINURL = UtilsLog.HTTP_HOST_XF;
	private GetDetailAsyncTask mGetDetailAsyncTask;
	private ListView lv_genjin;
	private EB_FollowUpAdapter followUpAdapter;
	/**
	 * The same list instance is handed to the adapter, so clearing or filling it here also changes
	 * what the adapter shows.
	 */
	private List<CloudGenjinInfo> genjinList = new ArrayList<>();
	private List<GenjintagInfo> genjinTagList = new ArrayList<>();
	private PopupWindow popupWindow;
	private View addFollowWindowView;
	/**
	 * Natural height of the add-follow-up popup, measured before it is ever attached; used only
	 * for the popup offset on API level 24.
	 */
	private int popHeigth;// pop高度
	private int heightPixels;
	// 添加跟进弹窗中的选项
	private LinearLayout ll_normal_genjin, ll_daikan, ll_renchou, ll_rengou, ll_qianyue;
	// 取消
	private Button btn_cancel_genjin;
	private String city;
	private final String RENGOU = "认购";
	private final String CHENGJIAO = "成交";
	private final String QIANYUE = "签约";
	private final String BAOBEI = "报备";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setView(R.layout.eb_activity_fd_genjin);
		setTitle("跟进详情");
		initData();
		initView();
		registerListener();
	}

	@Override
	protected void onResume() {
		super.onResume();
		getAsyncDate();
	}

	private void initData() {
		customerid = getIntent().getStringExtra("CustomerID");
		isShowRealPhone = getIntent().getStringExtra("isShowRealPhone");
		mOrderInfo = (EB_CustomerOrder) getIntent().getSerializableExtra("customerOrder");
		if (mOrderInfo != null) {
			customerPhone = mOrderInfo.getCustomerphone();
		}
		// Caller number and project city are read once here and later passed to the outbound call
		// request.
		passportphone = mApp.getUserInfo().getPassportPhone();
		city = mApp.getUserInfo().ProjectCity;
		dataFrom = getIntent().getStringExtra("from");
	}

	private void initView() {
		tv_genjin_title = (TextView) findViewById(R.id.tv_genjin_title);
		ll_cd_bottom_call = (LinearLayout) findViewById(R.id.ll_cd_bottom_call);
		ll_cd_bottom = (LinearLayout) findViewById(R.id.ll_cd_bottom);
		tv_cd_bottom_addgenjin = (TextView) findViewById(R.id.tv_cd_bottom_addgenjin);
		ll_none = (LinearLayout) findViewById(R.id.ll_none);
		iv_none = (ImageView) findViewById(R.id.iv_none);
		tv_none = (TextView) findViewById(R.id.tv_none);
		lv_genjin = (ListView) findViewById(R.id.lv_genjin);

		// The popup's content view is inflated once and kept; every PopupWindow built later wraps
		// this same view, so the option listeners only need registering here.
		addFollowWindowView = LayoutInflater.from(this).inflate(R.layout.eb_pop_add_follow, null);
		ll_normal_genjin = (LinearLayout) addFollowWindowView.findViewById(R.id.ll_normal_genjin);
		ll_daikan = (LinearLayout) addFollowWindowView.findViewById(R.id.ll_daikan);
		ll_renchou = (LinearLayout) addFollowWindowView.findViewById(R.id.ll_renchou);
		ll_rengou = (LinearLayout) addFollowWindowView.findViewById(R.id.ll_rengou);
		ll_qianyue = (LinearLayout) addFollowWindowView.findViewById(R.id.ll_qianyue);
		btn_cancel_genjin = (Button) addFollowWindowView.findViewById(R.id.btn_cancel_genjin);

		ll_normal_genjin.setOnClickListener(this);
		ll_daikan.setOnClickListener(this);
		ll_renchou.setOnClickListener(this);
		ll_rengou.setOnClickListener(this);
		ll_qianyue.setOnClickListener(this);
		btn_cancel_genjin.setOnClickListener(this);
		// Measuring with UNSPECIFIED specs lets the detached view report its full content height,
		// which is stored in popHeigth.
		int intw = View.MeasureSpec.makeMeasureSpec(0,
				View.MeasureSpec.UNSPECIFIED);
		int inth = View.MeasureSpec.makeMeasureSpec(0,
				View.MeasureSpec.UNSPECIFIED);
		addFollowWindowView.measure(intw, inth);
		popHeigth = addFollowWindowView.getMeasuredHeight();

		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		heightPixels = dm.heightPixels;

		// Adapter and activity share genjinList; later updates go through upDates with that same
		// list.
		followUpAdapter = new EB_FollowUpAdapter(mContext, genjinList);
		lv_genjin.setAdapter(followUpAdapter);
		// Without the matching "from" value the bar is hidden, so neither the call nor the
		// add-follow-up click can be reached.
		if (StringUtils.equals(DATA_FROM, dataFrom)) {
			ll_cd_bottom.setVisibility(View.VISIBLE);
		} else {
			ll_cd_bottom.setVisibility(View.GONE);
		}
	}

	private void registerListener() {
		ll_cd_bottom_call.setOnClickListener(this);
		tv_cd_bottom_addgenjin.setOnClickListener(this);
	}

	private void getAsyncDate() {
		// Any earlier load that is still running is cancelled first, so repeated resumes do not
		// leave several requests running together.
		if (mGetDetailAsyncTask != null && !mGetDetailAsyncTask.isCancelled()) {
			mGetDetailAsyncTask.cancel(true);
		}
		mGetDetailAsyncTask = new GetDetailAsyncTask();
		mGetDetailAsyncTask.execute("243.aspx");
	}
	/**
	 * Loads the follow-up record from "243.aspx" off the main thread and then switches the screen
	 * between list, empty, error and no-network states.
	 */
	private class GetDetailAsyncTask extends AsyncTask<String, Void, XFB_ListBeanResult> {
		/**
		 * Set in onCancelled; doInBackground returns null at once when it is already true.
		 */
		private boolean isCancel;

		@Override
		protected void onCancelled() {
			super.onCancelled();
			if (progressdialog != null && progressdialog.isShowing()) {
				progressdialog.dismiss();
			}
			this.cancel(true);
			isCancel = true;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// The dialog is created only once and then reused by later loads of this activity.
			if (progressdialog == null)
				progressdialog = Utils.showProcessDialog(mContext, "正在获取数据，请稍后...");
			progressdialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
				@Override
				public void onDismiss(DialogInterface dialog) {
				}
			});
		}

		@Override
		protected XFB_ListBeanResult doInBackground(String... mApi) {
			XFB_ListBeanResult result = null;
			// A null or empty argument array, or a task already marked cancelled, skips the
			// request and yields null, which onPostExecute shows as the no-network state.
			if (mApi == null || mApi[0] == null || isCancel)
				return result;
			try {
				HashMap<String, String> pairs = new HashMap<String, String>();
				// The userid parameter depends on identityTypeVosId: "6" sends the order's
				// getZygwid value, "1" sends the logged-in passport id, and any other value sends
				// no userid. If mOrderInfo is null, this dereference throws inside the try, so
				// null is returned.
				if (StringUtils.equals("6", mApp.getUserInfo().identityTypeVosId)) {
					pairs.put("userid", mOrderInfo.getZygwid());
				} else if (StringUtils.equals("1", mApp.getUserInfo().identityTypeVosId)) {
					pairs.put("userid", mApp.getUserInfo().getPassportID());
				}
				pairs.put("contactid", mOrderInfo.getContactid());
				pairs.put("mainid", mOrderInfo.getMainid());
				// roots and obj are index-aligned: each root name sits beside a prototype object
				// at the same position, so adding a root needs an object at the matching index.
				String[] roots = {"trail_one", "unfinished", "finished", "dfyl_info", "st_one", "yeji_info", "redbag_info"};
				Object[] obj = {new CloudGenjinInfo(), new RemindInfo(), new RemindInfo(),
						new Dfylinfo(), new GenjintagInfo(), new YejiInfo(), new CloudGenjinInfo()};
				result = HttpApi.getCustomerPullXml(mApi[0], pairs, roots, obj);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return result;
		}

		@Override
		protected void onPostExecute(XFB_ListBeanResult result) {
			super.onPostExecute(result);
			if (progressdialog != null && progressdialog.isShowing()) {
				progressdialog.dismiss();
			}
			if (result != null) {
				tv_genjin_title.setVisibility(View.VISIBLE);
				ll_none.setVisibility(View.GONE);
				MyCustomerInfo myCusomter = result.getMyCusomter();
				// Only result code "13500" counts as success; any other code, or a missing
				// customer block, shows the server message or a generic retry text.
				if (myCusomter != null && "13500".equals(myCusomter.result)) {
					HashMap map = result.getMap();
					if (map != null) {
						Object obj1 = map.get("trail_one");
						// Cleared before refilling so a reload never appends to the old rows; if
						// "trail_one" is absent the list stays empty.
						genjinList.clear();
						if (obj1 != null) {
							genjinList.addAll((ArrayList<CloudGenjinInfo>) obj1);
						}
					}
					// setData also stores the customer info that jump2Genjin later passes to the
					// editor, so info stays null until a load succeeds.
					setData(myCusomter);
				} else {
					// Server-side failure: the error image and message replace both the list and
					// its title.
					ll_none.setVisibility(View.VISIBLE);
					iv_none.setImageResource(R.drawable.data_error);
					tv_none.setText(myCusomter == null || StringUtils.isNullOrEmpty(myCusomter.message) ? "数据获取失败，请重试!" : myCusomter.message);
					lv_genjin.setVisibility(View.GONE);
					tv_genjin_title.setVisibility(View.GONE);
				}
			} else {
				// A null result covers a network failure, a thrown exception and a cancelled start
				// alike; all show the same no-network panel.
				ll_none.setVisibility(View.VISIBLE);
				iv_none.setImageResource(R.drawable.net_error);
				lv_genjin.setVisibility(View.GONE);
				tv_genjin_title.setVisibility(View.GONE);
				tv_none.setText("暂无网络");
			}
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
			case R.id.ll_cd_bottom_call:
				// The call needs the phone from the order passed in the intent; without an order
				// or a phone nothing is requested.
				if (StringUtils.isNullOrEmpty(customerPhone)) {
					Utils.toast(mContext, "该客户没有电话");
					return;
				}
				// Asks for a virtual number to call the customer through; the "6" argument and the
				// null slots are passed exactly as the helper expects them.
				EB_OutCallUtils.getEBOutCallUtils().OutCall(customerPhone,
						passportphone, city, null, null, null, null, "6", null, new EB_OutCallUtils.ResultCallback() {
							@Override
							public void onError(String errorMsg) {
								Utils.toast(mContext, errorMsg);
							}

							@Override
							public void onResponse(EB_OutCallInfo EB_OutCallInfo1) {
								// With no virtual number returned, only the server's message is
								// shown and nothing is dialled.
								if (!StringUtils.isNullOrEmpty(EB_OutCallInfo1.CustomerVirtualPhone)) {
									// Unless isShowRealPhone is "1", the dialler gets the virtual
									// number and the phone-completion dialog opens; with "1" it
									// gets the customer's real number and no dialog appears.
									if (!"1".equals(isShowRealPhone)) {
										if (!StringUtils.isNullOrEmpty(EB_OutCallInfo1.ResultMsg) && EB_OutCallInfo1.ResultMsg.contains("成功")) {
											Utils.toast(mContext, EB_OutCallInfo1.ResultMsg + "，有效期5分钟");
										}
										Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + EB_OutCallInfo1.CustomerVirtualPhone));
										mContext.startActivity(intent);
										showDialog();
									} else {
										Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + customerPhone));
										mContext.startActivity(intent);
									}
								} else {
									Utils.toast(mContext, EB_OutCallInfo1.ResultMsg);
								}
							}
						});
				break;
			case R.id.tv_cd_bottom_addgenjin:
				showAddFollowPop();
				break;
			// Each option stores its tag in tagGenjin ("" for a normal follow-up, "2" to "5" for
			// the others) before opening the editor.
			case R.id.ll_normal_genjin:
				tagGenjin = "";
				jump2Genjin();
				break;
			case R.id.ll_daikan:
				tagGenjin = "2";
				jump2Genjin();
				break;
			case R.id.ll_renchou:
				tagGenjin = "3";
				jump2Genjin();
				break;
			case R.id.ll_rengou:
				tagGenjin = "4";
				jump2Genjin();
				break;
			case R.id.ll_qianyue:
				tagGenjin = "5";
				jump2Genjin();
				break;
			case R.id.btn_cancel_genjin:
				addFollowPopWindowDismiss();
				break;
		}
	}

	/**
	 * Set only by the popup option clicks and read by jump2Genjin, which sends it as the
	 * "tagGenjin" extra.
	 */
	private String tagGenjin;

	/**
	 * Closes the popup first so it is not left open over the editor, then starts
	 * EB_CustomerGenjinWebActivity with the tag, the customer info and, when present, the tag
	 * list.
	 */
	private void jump2Genjin() {
		addFollowPopWindowDismiss();
		Intent intent = new Intent(mContext, EB_CustomerGenjinWebActivity.class);
		// The "taglist" extra is added only for a non-empty list; the editor gets no such extra
		// otherwise.
		if (genjinTagList != null  && genjinTagList.size() > 0) {
			ListGenjintagInfo list = new ListGenjintagInfo();
			list.taglist = genjinTagList;
			intent.putExtra("taglist", list);
		}
		intent.putExtra("tagGenjin", tagGenjin);
		intent.putExtra("info", info);
		startActivity(intent);
	}

	/**
	 * Toggles the popup. The first call builds and shows a window that closes on an outside touch.
	 * Later calls dismiss and drop a showing window, or rebuild and show a new one whose outside
	 * touches are turned off.
	 */
	private void showAddFollowPop() {
		if (popupWindow == null) {
			popupWindow = new PopupWindow(addFollowWindowView,
					ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT, true);
			popupWindow.setBackgroundDrawable(new ColorDrawable(0x0000));
			popupWindow.setOutsideTouchable(true);
			// On API level 24 the popup is placed with a y offset of heightPixels minus popHeigth;
			// for example 1920 − 400 = 1520. Every other level uses offset 0.
			if (Build.VERSION.SDK_INT == 24) {
				popupWindow.showAtLocation(ll_cd_bottom, Gravity.BOTTOM, 0, heightPixels - popHeigth);
			} else {
				popupWindow.showAtLocation(ll_cd_bottom, Gravity.BOTTOM, 0, 0);
			}
			popupWindow.update();
		} else {
			// Dropping the reference here means the next tap takes the rebuild branch below rather
			// than the first-time branch.
			if (popupWindow.isShowing()) {
				popupWindow.dismiss();
				popupWindow = null;
			} else {
				popupWindow = null;
				popupWindow = new PopupWindow(addFollowWindowView,
						ViewGroup.LayoutParams.MATCH_PARENT,
						ViewGroup.LayoutParams.WRAP_CONTENT, true);
				popupWindow.setBackgroundDrawable(new ColorDrawable(0x0000));
				popupWindow.setOutsideTouchable(false);
				if (Build.VERSION.SDK_INT == 24) {
					popupWindow.showAtLocation(ll_cd_bottom, Gravity.BOTTOM, 0, heightPixels - popHeigth);
				} else {
					popupWindow.showAtLocation(ll_cd_bottom, Gravity.BOTTOM, 0, 0);
				}
				popupWindow.update();
			}
		}
	}

	/**
	 * Safe to call when no popup exists or it is already hidden; the PopupWindow object is kept
	 * for the next toggle.
	 */
	private void addFollowPopWindowDismiss() {
		if (popupWindow != null && popupWindow.isShowing()) {
			popupWindow.dismiss();
		}
	}

	/**
	 * A missing or "0" trail_count counts as no data even if rows were parsed, and any rows
	 * already in the adapter are cleared.
	 */
	private void setData(MyCustomerInfo info1) {
		info = info1;
		if (StringUtils.isNullOrEmpty(info.trail_count) || "0".equals(info.trail_count)) {
			ll_none.setVisibility(View.VISIBLE);
			lv_genjin.setVisibility(View.GONE);
			iv_none.setImageResource(R.drawable.data_null);
			tv_none.setText("暂无数据");
			if (followUpAdapter != null && followUpAdapter.getCount() > 0) {
				followUpAdapter.Clear();
			}
			return;
		}
		ll_none.setVisibility(View.GONE);
		lv_genjin.setVisibility(View.VISIBLE);
		// Passes the same shared list back to the adapter; the call mainly triggers
		// notifyDataSetChanged after onPostExecute refilled genjinList.
		followUpAdapter.upDates(genjinList);
	}

	/**
	 * Sends the customer and seller passport ids to "xft/check/UpMyCustomer" after the user
	 * completed the phone number correctly, then shows the result dialog.
	 */
	class CompletePhoneSignAsy extends AsyncTask<String, Void, CustomerCompletePhone> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			mProcessDialog = Utils.showProcessDialog(mContext, "正在提交数据，请稍后...");
		}

		@Override
		protected CustomerCompletePhone doInBackground(String... strings) {
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("customerpassportid", customerid);
			map.put("sellerpassportid", mApp.getUserInfo().getPassportID());
			return HttpApi.HttpGet(DOMAINURL, "xft/check/UpMyCustomer", false, map, CustomerCompletePhone.class);
		}

		@Override
		protected void onPostExecute(CustomerCompletePhone result) {
			super.onPostExecute(result);
			if (mProcessDialog != null && mProcessDialog.isShowing()) {
				mProcessDialog.dismiss();
			}
			if (result != null) {
				if ("true".equals(result.result)) {
					isRightOrError = 1;
				} else {
					isRightOrError = 0;
				}
				showResultDialog();
			} else {
				Utils.toast(mContext, "网络异常，请稍后重试!");
			}
		}
	}

	/**
	 * Shows the first three and last four digits of the customer's phone and asks for the four in
	 * between. For an 11-digit number d1…d11, substring(0,3) gives d1d2d3 and substring(7,11)
	 * gives d8…d11, so the user types d4…d7.
	 */
	private void showDialog() {
		String phoneBefore = "";
		String phoneAfter = "";
		// Numbers shorter than 11 characters give two empty parts, so the built number is just the
		// four typed digits.
		if (!StringUtils.isNullOrEmpty(customerPhone) && customerPhone.length() >= 11) {
			phoneBefore = customerPhone.substring(0, 3);
			phoneAfter = customerPhone.substring(7, 11);
		}
		final CompletePhoneDialog.Builder builder = new CompletePhoneDialog.Builder(mContext);
		builder.setPhoneBefore(phoneBefore)
				.setPhoneAfter(phoneAfter)
				.setPositiveButton("确定", new android.content.DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// The dialog is dismissed only after valid input; on an empty or
						// wrong-length entry it stays open after the toast.
						String updateContent = builder.get_editconte();
						if (StringUtils.isNullOrEmpty(updateContent)) {
							Utils.toast(mContext, "请输入手机号中间四位");
						} else if (updateContent.length() != 4) {
							Utils.toast(mContext, "请输入四位数字");
						} else {
							String completePhone = builder.getPhoneBefore() + updateContent + builder.getPhoneAfter();
							// The check is local: only an exact match with customerPhone goes to
							// the server, and a mismatch shows the error dialog without any
							// request.
							if (completePhone.equals(customerPhone)) {
								new CompletePhoneSignAsy().execute();
							} else {
								isRightOrError = 0;
								showResultDialog();
							}
							dialog.dismiss();
						}
					}
				})
				.setNegativeButton("取消", new android.content.DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				})
				.show();
	}

	/**
	 * 1 after the server confirms the completed phone, 0 after a local mismatch or a server
	 * rejection; showResultDialog reads it for both the message and the icon.
	 */
	private int isRightOrError;

	private void showResultDialog() {
		CompletePhoneResultDialog.Builder builder = new CompletePhoneResultDialog.Builder(mContext);
		// On failure the user can close or retry; retry reopens showDialog, so the check can
		// repeat any number of times.
		if (isRightOrError == 0) {
			builder.setMessage("手机号匹配不正确").setIcon(isRightOrError)
					.setPositiveButton("下次补全", new android.content.DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					})
					.setNegativeButton("重新补全", new android.content.DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							showDialog();
							dialog.dismiss();
						}
					}).show();
		} else {
			builder.setMessage("手机号匹配成功").setIcon(isRightOrError)
					.setPositiveButton("确定", new android.content.DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					})
					.show();
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		stopVoice();
	}

	/**
	 * True while a voice clip's icon animation is running; switchPicture uses it to decide between
	 * start, stop and switch.
	 */
	boolean isStartVoice = false;

	public VoiceDecoder voiceDecoder = null;

	Timer mTimer;

	/**
	 * Written by the Handler and read by the TimerTask as msg.what, so the icon frames cycle 0 → 1
	 * → 2 → 0 on each tick.
	 */
	private int voiceStep = 0;//动画开始位置

	/**
	 * Ticks left in the current countdown, copied from msg.arg1; zero ends playback.
	 */
	private int secondsLeft = 0;

	/**
	 * Row position, as a string, of the clip now playing; a second tap with the same id stops it
	 * instead of restarting it.
	 */
	private String touchId = "";

	/**
	 * Icon of the row that was playing last, reset to the idle image when another clip starts or
	 * playback stops.
	 */
	private ImageView nowImage = null;

	/**
	 * Starts, stops or switches the speaker-icon animation for a voice row. Callers start
	 * VoiceDecoder themselves when none exists; this method only starts one when switching from
	 * another clip.
	 */
	public void switchPicture(ImageView mImageView, int time, String data, String touchid) {

		// Not playing: reset the previous row's icon, remember this row and start a one-second
		// timer.
		if (!isStartVoice) {
			if (nowImage != null) {
				nowImage.setImageResource(R.drawable.xfb_res_yuyin01);
			}
			touchId = touchid;
			nowImage = mImageView;

			isStartVoice = true;
			mTimer = new Timer();
			TimerTask mTimerTask = new TimerTask() {
				// The countdown starts at time + 2 and drops before each message. For a 3-second
				// clip it sends arg1 4, 3, 2, 1, 0 at 0 to 4 seconds, and the Handler stops on the
				// 0.
				int i = time + 2;

				@Override
				public void run() {
					i--;
					Message msg = new Message();
					msg.what = voiceStep;
					msg.arg1 = i;
					msg.obj = mImageView;
					mHandler.sendMessage(msg);
				}
			};
			// First tick fires at once, then every 1000 ms on the timer thread; the Handler moves
			// the icon updates to the main thread.
			mTimer.schedule(mTimerTask, 0, 1000);
		} else {
			// Same row tapped while playing: stop the decoder and timer and reset only this row's
			// icon.
			if (touchId.equals(touchid)) {
				touchId = "";
				isStartVoice = false;
				if (voiceDecoder != null) {
					voiceDecoder.stopPlay();
				}
				voiceDecoder = null;
				mTimer.cancel();
				mTimer.purge();
				mImageView.setImageResource(R.drawable.xfb_res_yuyin01);
			} else {
				// Another row tapped while playing: stop the old clip, start a decoder on the new
				// data, then call again. With isStartVoice now false, that call takes the start
				// branch.
				isStartVoice = false;
				touchId = touchid;
				if (voiceDecoder != null) {
					voiceDecoder.stopPlay();
				}
				voiceDecoder = null;
				mTimer.cancel();
				mTimer.purge();
				if (voiceDecoder == null) {
					voiceDecoder = new VoiceDecoder(data);
					voiceDecoder.startPlay();
				}
				switchPicture(mImageView, time, data, touchid);
			}
		}

	}

	/**
	 * Created on the main thread, so each timer tick changes the row icon on the UI thread.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			secondsLeft = Integer.valueOf(msg.arg1);
			ImageView v = (ImageView) msg.obj;
			// Each step shows its frame and sets the next step. When secondsLeft reaches 0, it
			// clears touchId, cancels and drops the timer, stops the decoder and shows the final
			// frame, whichever step it is on.
			switch (msg.what) {
				case 0:
					voiceStep = 1;
					v.setImageResource(R.drawable.xfb_yuyind01);
					if (secondsLeft == 0) {
						touchId = "";
						mTimer.cancel();
						mTimer.purge();
						mTimer = null;
						isStartVoice = false;
						if (voiceDecoder != null) {
							voiceDecoder.stopPlay();
						}
						voiceDecoder = null;
						v.setImageResource(R.drawable.xfb_yuyind03);
					}
					break;
				case 1:
					voiceStep = 2;
					v.setImageResource(R.drawable.xfb_yuyind02);
					if (secondsLeft == 0) {
						touchId = "";
						mTimer.cancel();
						mTimer.purge();
						mTimer = null;
						isStartVoice = false;
						if (voiceDecoder != null) {
							voiceDecoder.stopPlay();
						}
						voiceDecoder = null;
						v.setImageResource(R.drawable.xfb_yuyind03);
					}
					break;
				case 2:
					voiceStep = 0;
					v.setImageResource(R.drawable.xfb_yuyind03);
					if (secondsLeft == 0) {
						touchId = "";
						mTimer.cancel();
						mTimer.purge();
						mTimer = null;
						isStartVoice = false;
						if (voiceDecoder != null) {
							voiceDecoder.stopPlay();
						}
						voiceDecoder = null;
						v.setImageResource(R.drawable.xfb_yuyind03);
					}
					break;
			}
		}
	};

	/**
	 * Can be called at any time; it checks for a missing decoder, timer or icon before touching
	 * each, and leaves the first row icon idle again.
	 */
	public void stopVoice() {
		isStartVoice = false;
		if (voiceDecoder != null) {
			voiceDecoder.stopPlay();
		}
		voiceDecoder = null;

		// mTimer can be null here after a countdown finished in the Handler.
		if (mTimer != null) {
			mTimer.cancel();
			mTimer.purge();
		}
		if (nowImage != null) {
			nowImage.setImageResource(R.drawable.xfb_res_yuyin01);
			nowImage = null;
			touchId = "";
		}
	}

	/**
	 * Customer block from the latest successful load; passed to the editor as the "info" extra.
	 */
	private MyCustomerInfo info = null;

	/**
	 * Renders each follow-up entry as a timeline row with status, operator, reviewer, text,
	 * rollback reason and an optional voice clip.
	 */
	private class EB_FollowUpAdapter extends BaseListAdapter {
		/**
		 * Replaced in the constructor by the caller's list, so this adapter and the activity work
		 * on the same genjinList.
		 */
		private List<CloudGenjinInfo> genjinInfoList = new ArrayList<>();

		public EB_FollowUpAdapter(Context context, List<?> values) {
			super(context, values);
			genjinInfoList = (List<CloudGenjinInfo>) values;
		}

		/**
		 * Empties the shared list itself, so the activity's genjinList is cleared too.
		 */
		public void Clear() {
			if (genjinInfoList != null) {
				genjinInfoList.clear();
			}
			notifyDataSetChanged();
		}

		/**
		 * Takes a new list reference and refreshes; passing genjinList again keeps the two lists
		 * shared.
		 */
		public void upDates(List<?> values) {
			genjinInfoList = (List<CloudGenjinInfo>) values;
			notifyDataSetChanged();
		}

		@Override
		protected View getItemView(View convertView, final int position) {
			ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = mInflater.inflate(R.layout.eb_activity_genjin, null);
				holder.tv_genjin_time = (TextView) convertView.findViewById(R.id.tv_genjin_time);
				holder.tv_genjin_text_status = (TextView) convertView.findViewById(R.id.tv_genjin_text_status);
				holder.tv_genjin_state = (TextView) convertView.findViewById(R.id.tv_genjin_state);
				holder.iv_genjin_state = (ImageView) convertView.findViewById(R.id.iv_genjin_state);
				holder.tv_genjin_liucheng = (TextView) convertView.findViewById(R.id.tv_genjin_liucheng);
				holder.tv_genjin_content = (TextView) convertView.findViewById(R.id.tv_genjin_content);
				holder.tv_genjin_content_01 = (TextView) convertView.findViewById(R.id.tv_genjin_content_01);
				holder.tv_genjin_content_02 = (TextView) convertView.findViewById(R.id.tv_genjin_content_02);
				holder.tv_genjin_person = (TextView) convertView.findViewById(R.id.tv_genjin_person);
				holder.tv_voice_time = (TextView) convertView.findViewById(R.id.tv_voice_time);
				holder.tv_rollbackreason = (TextView) convertView.findViewById(R.id.tv_rollbackreason);
				holder.iv_genjin_pos = (ImageView) convertView.findViewById(R.id.iv_genjin_pos);
				holder.iv_genjin_icon = (ImageView) convertView.findViewById(R.id.iv_genjin_icon);
				holder.iv_genjin_icons = (ImageView) convertView.findViewById(R.id.iv_genjin_icons);
				holder.iv_genjin_poss = (ImageView) convertView.findViewById(R.id.iv_genjin_poss);
				holder.ll_voice_play = (LinearLayout) convertView.findViewById(R.id.ll_voice_play);
				holder.iv_voice = (ImageView) convertView.findViewById(R.id.iv_voice);

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			final CloudGenjinInfo genjinInfo = genjinInfoList.get(position);
			if (!StringUtils.isNullOrEmpty(genjinInfo.t_status)) {
				// The "成交" status is shown with the same text as QIANYUE; any other non-empty
				// status is shown as it is.
				if ("成交".equals(genjinInfo.t_status)) {
					holder.tv_genjin_state.setText("签约");
				} else {
					holder.tv_genjin_state.setText(genjinInfo.t_status);
				}
				holder.tv_genjin_state.setVisibility(View.VISIBLE);
			} else {
				holder.tv_genjin_state.setVisibility(View.GONE);
			}
			if (!StringUtils.isNullOrEmpty(genjinInfo.t_editor)) {
				holder.tv_genjin_person.setText("操作人：" + genjinInfo.t_editor);
				holder.tv_genjin_person.setVisibility(View.VISIBLE);
			} else {
				holder.tv_genjin_person.setVisibility(View.GONE);
			}

			// All three content views start hidden, and then at most one is shown by the chain
			// below.
			holder.tv_genjin_content.setVisibility(View.GONE);
			holder.tv_genjin_content_01.setVisibility(View.GONE);
			holder.tv_genjin_content_02.setVisibility(View.GONE);

			// Text is picked by priority: call time, then renchoudescription, then quekeReason,
			// then tuiRenGouReason, then plain t_text.
			if (!StringUtils.isNullOrEmpty(genjinInfo.t_call_time)) {
				if (!StringUtils.isNullOrEmpty(genjinInfo.t_text)) {
					holder.tv_genjin_content.setVisibility(View.VISIBLE);
					holder.tv_genjin_content.setText(genjinInfo.t_text + " " + genjinInfo.t_call_time);
				} else {
					holder.tv_genjin_content.setVisibility(View.GONE);
				}
			} else if (!StringUtils.isNullOrEmpty(genjinInfo.renchoudescription)) { // 认筹
				if (!StringUtils.isNullOrEmpty(genjinInfo.t_text)) {
					holder.tv_genjin_content_02.setVisibility(View.VISIBLE);
					holder.tv_genjin_content_02.setText(genjinInfo.t_text);
				} else {
					holder.tv_genjin_content_02.setVisibility(View.GONE);
				}
			} else if (!StringUtils.isNullOrEmpty(genjinInfo.quekeReason)) {
				holder.tv_genjin_content.setVisibility(View.VISIBLE);
				StringBuffer sb = new StringBuffer();
				sb.append(genjinInfo.quekeReason);
				holder.tv_genjin_content.setText(sb.toString());
			} else if (!StringUtils.isNullOrEmpty(genjinInfo.tuiRenGouReason)) {
				holder.tv_genjin_content.setVisibility(View.VISIBLE);
				StringBuffer sb = new StringBuffer();
				sb.append(genjinInfo.tuiRenGouReason);
				holder.tv_genjin_content.setText(sb.toString());
			} else {
				holder.tv_genjin_content.setVisibility(View.VISIBLE);
				holder.tv_genjin_content.setText(genjinInfo.t_text);
			}

			// t_voice holds a download address and a duration, split at the last "|".
			if (!StringUtils.isNullOrEmpty(genjinInfo.t_voice)) {
				int lastIndexOf = genjinInfo.t_voice.lastIndexOf("|");
				String cVoiceName = ChatFileCacheManager.getInstance().createVoiceFile();
				final String s = ChatFileCacheManager.getInstance().getVoicePath() + File.separator + cVoiceName;
				holder.tv_genjin_content.setVisibility(View.GONE);
				holder.tv_voice_time.setVisibility(View.VISIBLE);
				// For a voice row the text view shows t_text unless it is empty or equals "语音跟进".
				// Otherwise it falls back to tuiRenGouReason and then quekeReason, checked in that
				// order here, unlike the non-voice chain above.
				if (!StringUtils.isNullOrEmpty(genjinInfo.t_text) && !"语音跟进".equals(genjinInfo.t_text)) {
					holder.tv_genjin_content.setVisibility(View.VISIBLE);
					holder.tv_genjin_content.setText(genjinInfo.t_text);
				} else if (!StringUtils.isNullOrEmpty(genjinInfo.tuiRenGouReason)) {
					holder.tv_genjin_content.setVisibility(View.VISIBLE);
					StringBuffer sb = new StringBuffer();
					sb.append(genjinInfo.tuiRenGouReason);
					holder.tv_genjin_content.setText(sb.toString());
				} else if (!StringUtils.isNullOrEmpty(genjinInfo.quekeReason)) {
					holder.tv_genjin_content.setVisibility(View.VISIBLE);
					StringBuffer sb = new StringBuffer();
					sb.append(genjinInfo.quekeReason);
					holder.tv_genjin_content.setText(sb.toString());
				}
				holder.ll_voice_play.setVisibility(View.VISIBLE);
				// Duration label is the part after the last "|": a t_voice ending "|12" shows
				// "12'' ".
				holder.tv_voice_time.setText(genjinInfo.t_voice.substring(lastIndexOf + 1, genjinInfo.t_voice.length()) + "'' ");
			} else {
				// A non-voice row whose chosen text came out empty hides the content view instead
				// of leaving a blank line.
				String temp = holder.tv_genjin_content.getText().toString();
				if (StringUtils.isNullOrEmpty(temp)) {
					holder.tv_genjin_content.setVisibility(View.GONE);
				} else {
					holder.tv_genjin_content.setVisibility(View.VISIBLE);
				}

				holder.tv_voice_time.setVisibility(View.GONE);
				holder.ll_voice_play.setVisibility(View.GONE);
			}
			// The listener is set on every row, but it only reacts when t_voice is present and
			// starts with "http".
			holder.ll_voice_play.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (!Utils.checkSDCardPresent()) {
						Utils.toast(mContext, "手机无SD卡,该功能无法使用");
						return;
					}
					if (StringUtils.isNullOrEmpty(genjinInfo.t_voice) || !genjinInfo.t_voice.startsWith("http")) {
						Utils.toast(mContext, "语音格式错误!");
						return;
					}
					int lastIndexOf = genjinInfo.t_voice.lastIndexOf("|");
					// The same duration suffix, parsed as whole seconds; a non-numeric suffix
					// makes Integer.valueOf throw.
					time = Integer.valueOf(genjinInfo.t_voice.substring(lastIndexOf + 1, genjinInfo.t_voice.length()));

					final LinearLayout layout = (LinearLayout) v.findViewById(R.id.ll_voice_play);
					final ImageView imageveiw = (ImageView) ((LinearLayout) v)
							.findViewById(R.id.iv_voice);
					// Shows the pressed background for 600 ms as tap feedback, then restores the
					// normal one.
					layout.setBackgroundResource(R.drawable.xfb_genjin_yuyin_bg_h);
					layout.postDelayed(new Runnable() {

						@Override
						public void run() {
							layout.setBackgroundDrawable(mContext
									.getResources().getDrawable(
											R.drawable.xfb_genjin_yuyin_bg));
						}
					}, 600);

					// A cached local file from an earlier download is played directly, with no
					// network request.
					final String path = voicePathMap
							.get(genjinInfo.t_voice);
					if (!StringUtils.isNullOrEmpty(path)) {
						// A decoder is created only when none exists; if another clip is playing,
						// switchPicture stops it and starts this one.
						if (voiceDecoder == null) {
							voiceDecoder = new VoiceDecoder(path);
							voiceDecoder.startPlay();
						}
						switchPicture(imageveiw, time, path,
								position + "");
					} else {
						// Not cached yet: a new file in the voice cache folder receives the
						// download, and its parent folder is created if missing.
						String cVoiceName = ChatFileCacheManager
								.getInstance().createVoiceFile();
						final String cVoiceFilePath = ChatFileCacheManager
								.getInstance().getVoicePath()
								+ File.separator + cVoiceName;
						File file = new File(cVoiceFilePath);
						if (!file.getParentFile().exists()) {
							file.getParentFile().mkdirs();
						}
						FilePostDown filePostDown = new FilePostDown(
								new FileBackDataI() {

									@Override
									public void onPostBack(String path,
														   boolean isSuccess, Object extra) {
										// On success the local path is cached under the full
										// t_voice string before playback starts, so later taps,
										// even from a new instance of this screen, skip the
										// download.
										if (isSuccess) {
											voicePathMap.put(
													genjinInfo.t_voice,
													path);
											if (voiceDecoder == null) {
												voiceDecoder = new VoiceDecoder(
														path);
												voiceDecoder.startPlay();
											}
											switchPicture(imageveiw,
													time, path,
													position + "");

										} else {
											Utils.toast(mContext, "语音加载失败请重试!");
										}

									}
								});
						// The download URL is t_voice without its "|duration" suffix.
						if (!voicePathMap
								.containsKey(genjinInfo.t_voice)) {
							filePostDown.execute(
									genjinInfo.t_voice
											.substring(0,
													lastIndexOf),
									cVoiceFilePath);
						}
					}
				}
			});

			// A rollback reason, when present, is shown with a "审核意见：" prefix.
			if (!StringUtils.isNullOrEmpty(genjinInfo.rollbackreason)) {
				holder.tv_rollbackreason.setVisibility(View.VISIBLE);
				holder.tv_rollbackreason.setText("审核意见：" + genjinInfo.rollbackreason);
			} else {
				holder.tv_rollbackreason.setVisibility(View.GONE);
			}

			// 时间
			if (StringUtils.isNullOrEmpty(genjinInfo.t_datetime)) {
				holder.tv_genjin_time.setText("");
			} else {
				holder.tv_genjin_time.setText(genjinInfo.t_datetime);
			}
			// 审核人
			if (!StringUtils.isNullOrEmpty(genjinInfo.t_audit_name)) {
				holder.tv_genjin_liucheng.setVisibility(View.VISIBLE);
				holder.tv_genjin_liucheng.setText("审核人：" + genjinInfo.t_audit_name);
			} else {
				holder.tv_genjin_liucheng.setVisibility(View.GONE);
			}

			// 状态
			if (!StringUtils.isNullOrEmpty(genjinInfo.t_audit_status)) {
				holder.tv_genjin_text_status.setVisibility(View.VISIBLE);
				holder.tv_genjin_text_status.setText(genjinInfo.t_audit_status);
			} else {
				holder.tv_genjin_text_status.setVisibility(View.GONE);
			}

			// Timeline decoration: the first row shows the iv_genjin_poss and iv_genjin_icons
			// pair. Every other row, including the last, shows iv_genjin_pos with the grey
			// background and iv_genjin_icon. A one-row list takes the first branch.
			if (position == 0) {
				holder.iv_genjin_poss.setVisibility(View.VISIBLE);
				holder.iv_genjin_icons.setVisibility(View.VISIBLE);
				holder.iv_genjin_pos.setVisibility(View.INVISIBLE);
				holder.iv_genjin_icon.setVisibility(View.INVISIBLE);
			} else if (position == genjinInfoList.size() - 1) {
				holder.iv_genjin_poss.setVisibility(View.GONE);
				holder.iv_genjin_icons.setVisibility(View.GONE);
				holder.iv_genjin_pos.setVisibility(View.VISIBLE);
				holder.iv_genjin_pos.setBackgroundResource(R.drawable.ic_jilu_grey);
				holder.iv_genjin_icon.setVisibility(View.VISIBLE);
			} else {
				holder.iv_genjin_poss.setVisibility(View.GONE);
				holder.iv_genjin_icons.setVisibility(View.GONE);
				holder.iv_genjin_pos.setVisibility(View.VISIBLE);
				holder.iv_genjin_pos.setBackgroundResource(R.drawable.ic_jilu_grey);
				holder.iv_genjin_icon.setVisibility(View.VISIBLE);
			}

			return convertView;
		}

		class ViewHolder {
			private RelativeLayout rl_top_msg, rl_genjin_one;
			private TextView tv_genjin_time;
			private TextView tv_genjin_text_status, tv_rollbackreason;
			private TextView tv_genjin_state;
			private ImageView iv_genjin_state, iv_genjin_pos;
			private TextView tv_genjin_liucheng;
			private TextView tv_genjin_content, tv_genjin_content_01, tv_genjin_content_02;
			private TextView tv_genjin_person;
			private TextView tv_voice_time;
			private LinearLayout ll_voice_play;
			private TextView tv_genjin_null;
			private ImageView iv_genjin_poss;
			private ImageView iv_genjin_icons;
			private ImageView iv_click_icon;
			private ImageView iv_genjin_icon, iv_voice;

		}
	}

	/**
	 * Duration in seconds of the clip last tapped, parsed in the row click and passed to
	 * switchPicture.
	 */
	private int time;

	/**
	 * Static, so downloaded voice paths are kept across instances of this activity for the life of
	 * the process, keyed by the full t_voice string.
	 */
	private static Map<String, String> voicePathMap = new HashMap<>();
}
