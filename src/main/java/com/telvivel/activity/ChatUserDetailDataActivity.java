/*
 * Shows a chat contact's profile page and lets the user add the contact as a friend, remove them,
 * blacklist or unblacklist them, set a remark name, open chat history or start a chat. onCreate
 * binds views and listeners, then initData2 works out the agent name and the friend, blacklist and
 * temporary-user flags from the intent extras and the local contact database. onResume starts
 * getData, which fetches the profile over HTTP and then calls isshowaddfriend and setData to pick
 * visibilities and texts. Add, delete and blacklist requests go through the chat send-callback
 * manager; their results come back to detailObserver, which posts to handler so views change on
 * the main thread.
 */
package com.telvivel.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.pelmetro.KFSCloud.BaseActivity;
import com.pelmetro.KFSCloud.R;
import com.pelmetro.KFSCloud.SouFunApplication;
import com.pelmetro.KFSCloud.activity.MainTabActivity;
import com.pelmetro.KFSCloud.entity.QueryResult;
import com.pelmetro.KFSCloud.net.HttpApi;
import com.pelmetro.KFSCloud.utils.LoaderImageExpandUtil;
import com.pelmetro.KFSCloud.utils.ShareUtils;
import com.pelmetro.KFSCloud.utils.StringUtils;
import com.pelmetro.KFSCloud.utils.Utils;
import com.pelmetro.KFSCloud.utils.UtilsLog;
import com.pelmetro.KFSCloud.view.RemoteImageView;
import com.pelmetro.KFSCloud.view.SoufunDialog;
import com.telvivel.entity.FriendAgentInfo;
import com.calderel.telvivel.activity.ChatActivity;
import com.calderel.telvivel.activity.ChatMessagesActivity;
import com.calderel.telvivel.activity.ChatTabCoustomerListActivity;
import com.calderel.telvivel.comment.ChatInit;
import com.calderel.telvivel.comment.manage.ChatManager;
import com.calderel.telvivel.entity.ImContact;
import com.calderel.telvivel.entity.RemarksNameInfo;
import com.calderel.telvivel.manager.ImDbManager;
import com.calderel.telvivel.utils.TelviVelStringUtils;
import com.calderel.telvivel.widget.MyPopupWindow;

import java.util.HashMap;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;
import java.util.UUID;

public class ChatUserDetailDataActivity extends BaseActivity{

	/**
	 * Local IM database, used for friend and blacklist lookups, reading the contact record and
	 * saving the remark name.
	 */
	private ImDbManager db;
	/**
	 * Profile passed in the "userinfo" extra when from is "addfriends"; setData uses its headpic
	 * before the fetched license_url.
	 */
	FriendAgentInfo info_temp;
	private Activity context;
	private View popView;
	private String agentName;
	private ImageView iv_header_right;
	private PopupWindow mPopView_right;
	private RelativeLayout rl_header_bar;
	/**
	 * Display width read in onCreate; sizes the remark dialog to 4/5 of it and places the
	 * top-right popup.
	 */
	public static int screenWidth;
	private Button btn_add;
	private Button btn_send;
	private ShareUtils share;
	private LinearLayout ll_main;
	/**
	 * Prefix "gw:"; an agentName containing it counts as a non-temporary user, and it is put
	 * before usernames to build the from, sendto and form IDs.
	 */
	private String X = "gw:";
	private String realname;
	private String username;
	private String userid;
	/**
	 * True when the contact is in the "我的好友" group in the database; rechecked in initData2 and
	 * getData.onPostExecute, and set by the observer.
	 */
	private boolean isMyFriend = false;
	private String roleCode;
	/**
	 * Online flag sent with addbuddy and moveToBlackList; taken from the contact record, falling
	 * back to "0" when empty.
	 */
	private String online = "0";
	private String sex = "";
	/** 备注对话框 */
	private AlertDialog editremark_dialog;
	private TextView tv_beizhu;
	private String remarkNameEtStr;
	private LinearLayout ll_del;
	private LinearLayout ll_jiahei;
	private TextView tv_del;
	private TextView tv_jiahei;
	private RelativeLayout rl_beizhu;
	private MyPopupWindow agreeWindow;
	private View v_backgray;
	/**
	 * IM user name from the contact record, sent with deletebuddy; an add success replaces it with
	 * the result's resultMsg.
	 */
	String imUserName = "";
	private String fromActivity;
	/**
	 * Set by deleteBlacks so that the next deletebuddy result posts HANDLER_REFRESHVIEW_BLACK_BACK
	 * instead of HANDLER_REFRESHVIEW.
	 */
	private boolean isDeleteBlack = false;
	private String isStopMessage;
	/**
	 * True when agentName lacks the "gw:" prefix; cleared when the contact is a friend or the
	 * profile came from the addfriends screen.
	 */
	private boolean isTempUser = false;
	/**
	 * Set when the passed-in profile has no passport_username; isshowaddfriend then hides every
	 * action except the add button.
	 */
	private boolean isNoPassortUsername = false;
	/**
	 * Built in onCreate, registered in onResume and removed in onStop, so operation results only
	 * reach this page while it is on screen.
	 */
	private Observer detailObserver;
	private Dialog dialog;

	/** 群聊消息 */
	public final static String INTENT_FROMACTIVITY_GROUPDETAIL = "群聊天信息";
	/** 联系人列表 */
	public final static String INTENT_FROMACTIVITY_FRIENDSLIST = "联系人列表";
	public final static String INTENT_FROMACTIVITY = "fromActivity";
	/** 好友相关 */
	public final static String INTENT_AGENTINFO = "agentInfo";
	public final static String INTENT_AGENTNAME = "agentName";
	public final static String INTENT_ONLINE = "onLine";
	/** Handler state相关 传对话框内容及标题 */
	private static final int HANDLER_DIALOG = 0x291;
	private static final String HANDLER_DIALOG_TITLE = "dialog_title";
	private static final String HANDLER_DIALOG_CONTENT = "dialog_content";
	/** Handler state相关 传Toast内容 */
	private static final int HANDLER_TOAST = 0x28f;
	private static final String HANDLER_TOAST_CONTENT = "toast_content";
	/** Agent操作 */
	private static final String COMMAND_ADDFRIEND = "addbuddy";
	/**
	 * Command names compared with the "command" value in observer results and put in the add
	 * request map.
	 */
	private static final String COMMAND_DELETEFRIEND = "deletebuddy";
	private LinearLayout ll_header_left;
	private LinearLayout ll_header_right;
	private RemoteImageView iv_pic;
	private TextView tv_realname;
	private TextView tv_userid;
	private TextView tv_time;
	private TextView tv_city;
	private TextView tv_loupan;
	private ImageView iv_pic_V;
	private ImageView iv_gender;
	/**
	 * Profile from getData; stays null until a request succeeds, and setData skips the profile
	 * fields while it is null.
	 */
	private FriendAgentInfo info;
	/** 多选择 */
	public final static String[] ITEM = { "屏蔽此人", "移出通讯录", "取消" };
	/**
	 * Head picture URLs split on commas; for example "a.jpg,b.jpg" gives two entries.
	 */
	private String[] pics;
	private String tempName;
	private String from;
	/**
	 * Progress dialog for add, delete and unblacklist requests; opened by showDialog and closed by
	 * cancelDialog when a result arrives.
	 */
	private Dialog mProcessDialog;
	/**
	 * Local contact record for agentName; null when the database has none, in which case
	 * addFriends creates an empty one.
	 */
	private ImContact imContactInfo;
	/** Handler state相关 数据变化后Handler刷新 */
	private static final int HANDLER_REFRESHVIEW = 0x28e;
	/**
	 * Friend group name checked in the database and sent as the "message" value of the add
	 * request.
	 */
	private final static String GROUPNAME_MYFRIENDS = "我的好友";
	private LinearLayout ll_userdetail_c;
	private LinearLayout ll_userdetail_B;
	private RelativeLayout rl_liulanzuji;
	private TextView tv_adduser;
	private RelativeLayout rl_adduser;
	/** 群聊参数 */
	private String group_name;
	/** 聊天记录 */
	private LinearLayout lin_chat_jilu;
	private LinearLayout lin_chat_jilu2;
	/** Handler state相关 取消黑名单 */
	private static final int HANDLER_REFRESHVIEW_BLACK_BACK = 0x28b;
	private boolean isBlacklist;
	/** Handler state相关 加黑名单数据刷新 */
	private static final int HANDLER_REFRESHVIEW_BLACK = 0x28c;
	/** Handler state相关 加好友数据刷新 */
	private static final int HANDLER_REFRESHVIEW_ADD = 0x28d;
	/** Handler state相关 没有数据显示底 */
	private static final int HANDLER_SHOW_NODATA = 0x290;
	/** Handler state相关 弹出备注框 */
	private static final int HANDLER_EDIT_POPUP = 0x292;

	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(android.os.Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// initView looks up views in this layout, so it is set first.
		setImmersionView(R.layout.telvivel_detaildata);
		context = this;
		screenWidth = getWindowManager().getDefaultDisplay().getWidth();
		db = new ImDbManager(context);
		share = new ShareUtils(context);
		// SysId picks the stored role-code key: "1" reads RoleCode, "2" reads RoleCode_1, "3"
		// reads RoleCode_3; any other value leaves roleCode null.
		if ("1".equals(share.getStringForShare("SysId", "SysId"))) {
			roleCode = share.getStringForShare("RoleCode", "RoleCode");
		} else if ("2".equals(share.getStringForShare("SysId", "SysId"))) {
			roleCode = share.getStringForShare("RoleCode_1", "RoleCode_1");
		} else if ("3".equals(share.getStringForShare("SysId", "SysId"))) {
			roleCode = share.getStringForShare("RoleCode_3", "RoleCode_3");
		}
		// Order matters: initView binds the views that registerLister attaches listeners to and
		// that initData2 shows or hides.
		initView();
		registerLister();
		initData2();

		// Each result is a map with "command", "result" and "resultMsg"; UI work is posted to
		// handler instead of touching views here.
		detailObserver = new Observer() {

			@Override
			public void update(Observable observable, Object data) {
				@SuppressWarnings("unchecked")
				Map<String, String> result = (Map<String, String>) data;

				String command = result.get("command");
				String reslutCode = result.get("result");
				String resultMsg = result.get("resultMsg");
				if (command != null) {
					if (COMMAND_ADDFRIEND.equals(command)) {
						// On success resultMsg carries the new IM user name, and isMyFriend is set
						// before posting because HANDLER_REFRESHVIEW_ADD only acts when it is
						// true.
						if ("添加成功".equals(reslutCode)) {
							toast(reslutCode);
							imUserName = resultMsg;
							cancelDialog();
							isMyFriend = true;
							Message msg = new Message();
							msg.what = HANDLER_REFRESHVIEW_ADD;
							handler.sendMessage(msg);
						} else if("添加失败".equals(reslutCode) && !StringUtils.isNullOrEmpty(resultMsg)){
							toShowDialog_1btn(reslutCode,resultMsg);
						}else {
							toast(reslutCode);
						}
						// Runs for every add outcome, so the progress dialog also closes on
						// failure.
						cancelDialog();
					} else if (COMMAND_DELETEFRIEND.equals(command)) {
						// deletebuddy serves both friend removal and blacklist removal;
						// isDeleteBlack decides which handler message is posted.
						Message msg = new Message();
						imContactInfo.imusername = imUserName;
						isMyFriend = false;
						isBlacklist = false;
						cancelDialog();// 取消操作对话框
						toast(reslutCode);
						if (isDeleteBlack) {
							msg.what = HANDLER_REFRESHVIEW_BLACK_BACK;
						} else {
							msg.what = HANDLER_REFRESHVIEW;
						}
						handler.sendMessage(msg);
						// From the friends list, group detail or "TongshiListActivity" the page
						// just finishes; otherwise goBackAnother may reopen the main tab first.
						if(INTENT_FROMACTIVITY_FRIENDSLIST.equals(fromActivity) || INTENT_FROMACTIVITY_GROUPDETAIL.equals(fromActivity) || "TongshiListActivity".equals(fromActivity)){
							context.finish();
						}else {
							goBackAnother();
						}
					} else if ("movetoteam".equals(command)) {
						toast("加入黑名单成功");
						isMyFriend = false;
						isBlacklist = true;
						Message msg = new Message();
						msg.what = HANDLER_REFRESHVIEW_BLACK;
						handler.sendMessage(msg);
					}
				} else {
					if (COMMAND_DELETEFRIEND.equals(command)) {
						toast("删除黑名单成功");
						isMyFriend = true;
						isBlacklist = false;
						Message msg = new Message();
						msg.what = HANDLER_REFRESHVIEW_BLACK_BACK;
						handler.sendMessage(msg);
					} else {
						// Results without a command close the progress dialog and show resultMsg
						// directly.
						cancelDialog();
						Utils.toast(context, resultMsg);
					}
				}
			}
		};
	}


	/**
	 * Created on the thread that builds the activity, the main thread, so all view changes from
	 * observer results happen here.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {

			case HANDLER_TOAST:
				Utils.toast(context, msg.getData().getString(HANDLER_TOAST_CONTENT));
				break;

			case HANDLER_DIALOG:
				new AlertDialog.Builder(context).setTitle(msg.getData().getString(HANDLER_DIALOG_TITLE))
						.setMessage(msg.getData().getString(HANDLER_DIALOG_CONTENT))
						.setNegativeButton("取消", null).show();
				break;

			// Blacklist removal finishes the page after the toast.
			case HANDLER_REFRESHVIEW_BLACK_BACK://取消 黑名单
				showToast("成功取消黑名单");
				finish();
				break;

			// The label flips to the remove text, but the page then finishes.
			case HANDLER_REFRESHVIEW_BLACK://加黑名单
				showToast("加黑名单成功");
				tv_jiahei.setText("移除黑名单");
				if(StringUtils.isNullOrEmpty(from)){
					//聊天界面
				}else {
					//通讯录、聊天详情界面
				}
				finish();
				break;
				
			// Keeps the page open: the add button is hidden and the remark row shown; the toast
			// names realname when set, otherwise username.
			case HANDLER_REFRESHVIEW_ADD://添加好友不关闭当前页 显示添加成功
				if (isMyFriend) {
					if (!StringUtils.isNullOrEmpty(realname)) {
						showToast("您已添加" + realname + "为好友");
					} else if(!StringUtils.isNullOrEmpty(tempName)){
						showToast("您已添加" + username + "为好友");
					}else{
						showToast("您已添加" + username + "为好友");
					}
					tv_jiahei.setText("加入黑名单");
					btn_add.setVisibility(View.GONE);
					rl_beizhu.setVisibility(View.VISIBLE);
				}
				break;
				
			// Friend removal finishes the page after the toast.
			case HANDLER_REFRESHVIEW://删除好友成功
				showToast("删除成功");
				if(StringUtils.isNullOrEmpty(from)){
					//聊天界面
				}else {
					//通讯录、聊天详情界面
				}
				finish();
				break;
				
			default:
				break;
			}
		}
	};

	/** 显示Toast 在子线程中调用 */
	private void toast(String content) {
		// Wraps the text under HANDLER_TOAST_CONTENT so handler can show it on the main thread.
		Message msg = new Message();
		msg.what = HANDLER_TOAST;
		Bundle data = new Bundle();
		data.putString(HANDLER_TOAST_CONTENT, content);
		msg.setData(data);
		handler.sendMessage(msg);
	}
	/** 弹出只有取消的对话框 在子线程中调用 */
	private void toShowDialog_1btn(String title,String content) {
		// Packs title and text under the two dialog keys for handler's HANDLER_DIALOG case, which
		// shows them with a single cancel button.
		Message msg = new Message();
		msg.what = HANDLER_DIALOG;
		Bundle data = new Bundle();
		data.putString(HANDLER_DIALOG_TITLE, title);
		data.putString(HANDLER_DIALOG_CONTENT, content);
		msg.setData(data);
		handler.sendMessage(msg);
	}

	// 删除好友
	private void deleteFriends() {
		// Checks the network first; the positive button shows progress and sends deletebuddy, and
		// the result returns to detailObserver.
		if (!Utils.isNetConn(context)) {
			Utils.toast(context, "无网络连接");
		} else {
			SoufunDialog.Builder builder = new SoufunDialog.Builder(context);
			builder.setMessage("将联系人移出通讯录，同时移出与该好友本地的聊天记录");
			builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});
			builder.setPositiveButton("移出通讯录", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					showDialog("正在移出通讯录...");
					// 执行删除操作
					ChatManager.getInstance().getChatSendCallBackManager().deletebuddy(imUserName, agentName);
				}
			});
			SoufunDialog d = builder.create();
			d.show();
		}
	}

	// 删除黑名单好友
	private void deleteBlacks() {
		if (!Utils.isNetConn(context)) {
			Utils.toast(context, "无网络连接");
		} else {
			// Set before the confirm dialog, so it stays set even if the user cancels.
			isDeleteBlack = true;
			SoufunDialog.Builder builder = new SoufunDialog.Builder(context);
			builder.setMessage("删除黑名单");
			builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});
			builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					showDialog("正在取消黑名单...");
					ChatManager.getInstance().getChatSendCallBackManager().deletebuddy(imUserName, agentName);
				}
			});
			SoufunDialog d = builder.create();
			d.show();
		}
	}

	private void addFriends() {
		// A fresh UUID messagekey is made for each add; nickname and imusername are only filled on
		// the contact record when empty, from the intent nickname and agentName.
		if (!Utils.isNetConn(context)) {
			Utils.toast(context, "无网络连接");
		} else {
			showDialog("正在添加好友...");
			String messagekey = getMessageKey();
			HashMap<String, String> map = getMap(COMMAND_ADDFRIEND, GROUPNAME_MYFRIENDS, messagekey);
			if (imContactInfo == null) {
				imContactInfo = new ImContact();
			}
			if(StringUtils.isNullOrEmpty(imContactInfo.nickname) && !StringUtils.isNullOrEmpty(tempName)){
				imContactInfo.nickname = tempName;
			}
			if(StringUtils.isNullOrEmpty(imContactInfo.imusername) && !StringUtils.isNullOrEmpty(agentName)){
				imContactInfo.imusername = agentName;
			}
			ChatManager.getInstance().getChatSendCallBackManager().addbuddy(map, agentName, online,imContactInfo);
		}
	}
	
	private void goBackAnother(){
		// When the chat list was opened from home, the main tab is restarted with home "2" and
		// ishome "home", and CLEAR_TOP drops activities above it; this page finishes in both
		// cases.
		if (ChatTabCoustomerListActivity.isFromHome) {
			Intent openintent = new Intent(mContext, MainTabActivity.class);
			openintent.putExtra("home", "2");
			openintent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			openintent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			openintent.putExtra("ishome", "home");
			startActivity(openintent);
		}
		finish();
	}

	/**
	 * 数据初始化
	 */
	private void initData2() {
		// The fromActivity extra wins; the plain "from" extra is read only when it is empty.
		from = getIntent().getStringExtra(ChatUserDetailDataActivity.INTENT_FROMACTIVITY);
		if(TelviVelStringUtils.isNullOrEmpty(from)){
			from = getIntent().getStringExtra("from");
		}
		if (StringUtils.isNullOrEmpty(agentName)) {
			agentName = getIntent().getStringExtra(ChatUserDetailDataActivity.INTENT_AGENTNAME);
		}
		// For example "gw:alice" marks a non-temporary user and "alice" a temporary one; an empty
		// agentName leaves the flag false.
		if(!StringUtils.isNullOrEmpty(agentName)){
			if(agentName.contains(X)){
				isTempUser = false;
			}else{
				isTempUser = true;
			}
		}
		tempName= getIntent().getStringExtra("nickname");
		group_name = getIntent().getStringExtra("group_name");

		// Coming from addfriends with a profile, agentName is rebuilt from its passport username,
		// so "bob" becomes "gw:bob".
		if(!StringUtils.isNullOrEmpty(from) && from.equals("addfriends")){
			info_temp = (FriendAgentInfo) getIntent().getSerializableExtra("userinfo");
			if(info_temp != null){
				isTempUser = false;
				username = info_temp.passport_username;
				userid = info_temp.passport_userid;
				realname = info_temp.realname;
				agentName = "gw:"+username;
				
				if(StringUtils.isNullOrEmpty(info_temp.passport_username)){
					isNoPassortUsername = true;
				}
			}
		}
		// Both lookups use the final agentName, after any rewrite above.
		isMyFriend = db.isMyContact(agentName, GROUPNAME_MYFRIENDS);
		isBlacklist = db.isMyContact(agentName, "黑名单");
		if(isMyFriend){
			isTempUser = false;
		}
		if(isBlacklist){
		}
		
		// Everything below only runs when the database has a record; otherwise imUserName, online
		// and userid keep their defaults.
		imContactInfo = db.getContact(agentName);
		if (imContactInfo != null) {
			if (!StringUtils.isNullOrEmpty(imContactInfo.imusername)) {
				imUserName = imContactInfo.imusername;
			}
			if(StringUtils.isNullOrEmpty(realname) && !StringUtils.isNullOrEmpty(imContactInfo.TrueName)) {
				realname = imContactInfo.TrueName;
			}
			if (!StringUtils.isNullOrEmpty(agentName)) {
				// username is derived from agentName with deleteMH, replacing any earlier value.
				username = TelviVelStringUtils.deleteMH(agentName);
			}
			if(StringUtils.isNullOrEmpty(group_name)){
				group_name = imContactInfo.contact_group_id;
			}
			// Three layouts: a temporary user gets the C block; the user's own profile gets the B
			// block with no header button, add button or history; others get B or C by the prefix.
			if(isTempUser){
				ll_userdetail_B.setVisibility(View.GONE);
				ll_userdetail_c.setVisibility(View.VISIBLE);
				iv_header_right.setVisibility(View.VISIBLE);
				btn_add.setVisibility(View.VISIBLE);
			}else if(!StringUtils.isNullOrEmpty(username) &&username.equals(mApp.getUserInfo().PassportUserName)){
				ll_userdetail_B.setVisibility(View.VISIBLE);
				btn_add.setVisibility(View.GONE);
				ll_userdetail_c.setVisibility(View.GONE);
				iv_header_right.setVisibility(View.GONE);
				lin_chat_jilu.setVisibility(View.GONE);
			}else{
				iv_header_right.setVisibility(View.VISIBLE);
				// A friend without the prefix still reaches this branch because isMyFriend cleared
				// isTempUser, and gets the C block.
				if(!StringUtils.isNullOrEmpty(agentName) && !agentName.contains(X)){
					ll_userdetail_B.setVisibility(View.GONE);
					ll_userdetail_c.setVisibility(View.VISIBLE);
				}else{
					ll_userdetail_B.setVisibility(View.VISIBLE);
					ll_userdetail_c.setVisibility(View.GONE);
				}
				btn_add.setVisibility(View.VISIBLE);
			}
			online = imContactInfo.online;
			if(StringUtils.isNullOrEmpty(online)){
				online = "0";
			}
			userid = imContactInfo.agentid;
		}
	}

	private void setData() {
		// Profile fields need info; the name and ID block below also works without it.
		if (info != null) {
			// The passed-in head picture wins over the fetched license_url; with neither, no image
			// is loaded and pics keeps its old value.
			if(info_temp != null && !StringUtils.isNullOrEmpty(info_temp.headpic)){
				LoaderImageExpandUtil.displayImage(info_temp.headpic, iv_pic, R.drawable.telvivel_loading, false);
				pics = info_temp.headpic.split(",");
			}else if (!StringUtils.isNullOrEmpty(info.license_url)) {
				LoaderImageExpandUtil.displayImage(info.license_url, iv_pic, R.drawable.telvivel_loading, false);
				pics = info.license_url.split(",");
			}

			if (!StringUtils.isNullOrEmpty(info.sex)) {
				// "0" shows the female icon, any other non-empty value the male one; empty leaves
				// the icon unchanged.
				if ("0".equals(info.sex)) {
					iv_gender.setBackgroundResource(R.drawable.telvivel_userinfo_femail);// 女
				} else {
					iv_gender.setBackgroundResource(R.drawable.telvivel_userinfo_mail);
				}
			}
			if (!StringUtils.isNullOrEmpty(info.addtime)) {
				tv_time.setText(info.addtime);
			} else {
				tv_time.setText(" - ");
			}
			if (!StringUtils.isNullOrEmpty(info.city)) {
				tv_city.setText(info.city);
				// City and district are joined with two spaces, for example "A  B"; missing values
				// show " - ".
				if (!StringUtils.isNullOrEmpty(info.district)) {
					tv_city.setText(info.city + "  " + info.district);
				}
			} else {
				tv_city.setText(" - ");
			}
			if (!StringUtils.isNullOrEmpty(info.projname)) {
				tv_loupan.setText(info.projname);
			} else {
				tv_loupan.setText(" - ");
			}
			// passport_username is preferred over username for the ID text.
			if (info != null && !StringUtils.isNullOrEmpty(info.passport_username)) {
				username = info.passport_username;
				tv_userid.setText("ID: " + username);
			} else if (info != null && !StringUtils.isNullOrEmpty(info.username)) {
				username = info.username;
				tv_userid.setText("ID: " + username);
			}
		}
		// Name priority: remark name, fetched realname, intent nickname, contact nickname, then
		// username; with a remark and a TrueName the ID line reads "TrueName( ID: username )".
		if (imContactInfo != null && !TelviVelStringUtils.isNullOrEmpty(imContactInfo.RemarksName)){
			tv_realname.setText(imContactInfo.RemarksName);
			if(!StringUtils.isNullOrEmpty(imContactInfo.TrueName)){
				tv_userid.setText(imContactInfo.TrueName+"( ID: " + username+" )");
			}else{
				tv_userid.setText("ID: " + username);
			}
		} else if (info != null && !StringUtils.isNullOrEmpty(info.realname)) {
			tv_realname.setText(info.realname);
			
			if(!StringUtils.isNullOrEmpty(username)){
				tv_userid.setText("ID: " + username);
			}
		} else if(!StringUtils.isNullOrEmpty(tempName)){
			tv_realname.setText(tempName);
		} else if (imContactInfo != null && !TelviVelStringUtils.isNullOrEmpty(imContactInfo.nickname)) {
			tv_realname.setText(imContactInfo.nickname);
		} else{
			tv_realname.setText(username);
		}
		// onPostExecute calls setData after isshowaddfriend, so this hides the ID line whatever
		// isshowaddfriend chose.
		tv_userid.setVisibility(View.GONE);
	}

	private void isshowaddfriend() {
		/** 属性判断 默认加好友显示 */
		btn_add.setVisibility(View.VISIBLE);
		btn_send.setVisibility(View.VISIBLE);
		rl_beizhu.setVisibility(View.VISIBLE);
		ll_del.setVisibility(View.VISIBLE);
		ll_jiahei.setVisibility(View.VISIBLE);
		iv_header_right.setVisibility(View.VISIBLE);
		if(isTempUser){
			ll_del.setVisibility(View.GONE);
			btn_add.setVisibility(View.VISIBLE);

			tv_userid.setVisibility(View.GONE);
			rl_beizhu.setVisibility(View.GONE);
			// A blacklisted temporary user gets the remove label and loses the add button.
			if (isBlacklist) {
				tv_jiahei.setText("取消黑名单");
				btn_add.setVisibility(View.GONE);
			}
		}else if (isMyFriend) {
			rl_beizhu.setVisibility(View.VISIBLE);
			ll_del.setVisibility(View.VISIBLE);
			btn_add.setVisibility(View.GONE);
			tv_jiahei.setText("加入黑名单");
			tv_userid.setVisibility(View.VISIBLE);
		} else if (isBlacklist) {
			tv_userid.setVisibility(View.VISIBLE);
			rl_beizhu.setVisibility(View.GONE);
			btn_add.setVisibility(View.GONE);
			ll_del.setVisibility(View.GONE);
			tv_jiahei.setText("取消黑名单");
		} else {
			// From addfriends with a loaded profile: without a passport username only the add
			// button stays; otherwise it becomes a labeled add button.
			if(!StringUtils.isNullOrEmpty(from) && from.equals("addfriends")){
				if(info != null){
					if(isNoPassortUsername){
						btn_add.setVisibility(View.VISIBLE);
						btn_send.setVisibility(View.GONE);
						rl_beizhu.setVisibility(View.GONE);
						ll_del.setVisibility(View.GONE);
						ll_jiahei.setVisibility(View.GONE);
						iv_header_right.setVisibility(View.GONE);
					}else{
						btn_add.setText("加为好友");
						ll_del.setVisibility(View.GONE);
						btn_add.setVisibility(View.VISIBLE);
						tv_userid.setVisibility(View.GONE);
						rl_beizhu.setVisibility(View.GONE);
						tv_userid.setVisibility(View.VISIBLE);
					}
				}
			}else if (!StringUtils.isNullOrEmpty(username) &&username.equals(SouFunApplication.getSelf().getUserInfo().PassportUserName)) {
				btn_add.setVisibility(View.GONE);
				ll_del.setVisibility(View.GONE);
				tv_userid.setVisibility(View.VISIBLE);
				rl_beizhu.setVisibility(View.GONE);
				ll_header_right.setVisibility(View.GONE);
				btn_send.setVisibility(View.GONE);
			}else{
				//显示的加到通讯录
				btn_add.setText("加为好友");
				ll_del.setVisibility(View.GONE);
				btn_add.setVisibility(View.VISIBLE);
				rl_beizhu.setVisibility(View.GONE);
				tv_userid.setVisibility(View.VISIBLE);
			}
		} 
	}


	@Override
	protected void onResume() {
		super.onResume();
		// Re-reads the contact when the record has an agent name, so changes made on other pages
		// show up.
		if(imContactInfo != null){
			if(!StringUtils.isNullOrEmpty(imContactInfo.agentname)){
				imContactInfo = db.getContact(agentName);
			}
		}
		// A new task each resume, since an AsyncTask can only be executed once.
		new getData().execute();
		
		// deleteObservers clears every observer on the shared manager before this page's is added,
		// so only this page gets results while it is resumed.
		ChatManager.getInstance().getChatSendCallBackManager().deleteObservers();
		ChatManager.getInstance().getChatSendCallBackManager().addObserver(detailObserver);
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Results that arrive after this point do not reach the page.
		ChatManager.getInstance().getChatSendCallBackManager().deleteObserver(detailObserver);
	}
	
	private void registerLister() {
		// The activity handles all clicks in onClick; ll_del and ll_jiahei live in popView, not in
		// the main layout.
		btn_add.setOnClickListener(this);
		btn_send.setOnClickListener(this);
		iv_header_right.setOnClickListener(this);
		ll_header_left.setOnClickListener(this);
		iv_pic.setOnClickListener(this);
		rl_beizhu.setOnClickListener(this);
		ll_del.setOnClickListener(this);// 删除好友
		ll_jiahei.setOnClickListener(this);//加入黑名单
		rl_adduser.setEnabled(true);//加入通讯录
		tv_adduser.setTextColor(getResources().getColor(R.color.black_other));
		rl_adduser.setOnClickListener(this);
		rl_liulanzuji.setOnClickListener(this);
		lin_chat_jilu.setOnClickListener(this);
		lin_chat_jilu2.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// The base class handles the click first, then the switch below runs.
		super.onClick(v);
		switch (v.getId()) {
			case R.id.ll_header_left:
				finish();
				break;
			case R.id.iv_header_right:{
				showTopRight();
			}
			break;
			case R.id.rl_beizhu:{
				showEditDialog();
			}
			break;
			case R.id.lin_chat_jilu:
			case R.id.lin_chat_jilu2:{
				//聊天记录
				Intent intent = new Intent(this,com.calderel.telvivel.activity.ChatMessagesActivity.class);
				// History is keyed by the user's own ID with the "gw:" prefix and the contact's
				// agentName.
				intent.putExtra("chat_type", "chat_single");
				intent.putExtra("from", X+mApp.getUserInfo().PassportUserName);
				intent.putExtra("sendto", agentName);
				startActivity(intent);
			}
			break;
			case R.id.btn_send:{
				Intent intent = new Intent();
				// The "form" key carries the chat target, the same key the add-button branch and
				// getMap use.
				intent.putExtra("form", agentName);
				intent.putExtra("sendtowhere", ChatInit.getImusername());
				intent.setClass(mContext, ChatActivity.class);
				startActivity(intent);
			}
			break;
			case R.id.btn_add:{
				// Once a friend, the add button opens a chat with "gw:" plus username instead of
				// sending another request.
				if(isMyFriend){
					Intent intent = new Intent();
					intent.putExtra("form", X+username);
					intent.putExtra("sendtowhere", ChatInit.getImusername());
					intent.setClass(mContext, ChatActivity.class);
					startActivity(intent);
				}else{
					addFriends();
				}
			}
			break;
			case R.id.ll_del:{
				deleteFriends();

				// The popup is showing when this is clicked, so showTopRight dismisses it.
				showTopRight();//先关闭选择框，再移出通讯录
			}
			break;
			case R.id.ll_jiahei:{
				// The action is chosen by the current label text: the add-to-blacklist text opens
				// the confirm popup, any other text removes from the blacklist.
				if(tv_jiahei.getText().toString().equals("加入黑名单")){
					showAgreementPopup();
					showTopRight();//先关闭选择框，再加入黑名单

				}else{
					deleteBlacks();
				}
			}
			break;
	
			default:
			break;
		}
	}

	/** 生成messagekey方法 */
	private String getMessageKey() {
		// Random per request, so each request map gets its own key.
		return UUID.randomUUID().toString();
	}

	/**
	 * msgContent is only added for addbuddy; form and sendto carry the "gw:" prefix, and message
	 * carries the passed text, the group name for adds.
	 */
	private HashMap<String, String> getMap(String command, String message, String messagekey) {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("command", command);
		if (command.equals("addbuddy")) {
			//加好友
			map.put("msgContent", X+username);
		}
		map.put("form", X+mApp.getUserInfo().PassportUserName);
		map.put("sendto", X+username);
		map.put("clienttype", "phone");
		map.put("type", "xf");
		map.put("message", message);
		map.put("agentname", mApp.getUserInfo().PassportNickname);
		map.put("messagekey", messagekey);
		return map;
	}

	/** 备注对话框 */
	private void showEditDialog() {
		// The text box starts with the current remark name when one exists.
		View dialogView = LayoutInflater.from(this).inflate(R.layout.telvivel_z_dialog_edit_info, null);
		final EditText infoET = (EditText) dialogView.findViewById(R.id.dialog_info_et);
		Button confirmBtn = (Button) dialogView.findViewById(R.id.dialog_confirm_btn);
		Button cancelBtn = (Button) dialogView.findViewById(R.id.dialog_cancel_btn);
		if(imContactInfo != null && !StringUtils.isNullOrEmpty(imContactInfo.RemarksName)){
			infoET.setText(imContactInfo.RemarksName);
		}
		editremark_dialog = new AlertDialog.Builder(this).create();

		// Shown before the window is changed; the width and content view are set on the shown
		// window.
		editremark_dialog.show();
		WindowManager.LayoutParams params = editremark_dialog.getWindow().getAttributes();
		// For example a 1080-pixel screen gives an 864-pixel dialog.
		params.width = screenWidth * 4 / 5;
		editremark_dialog.getWindow().setAttributes(params);
		editremark_dialog.getWindow().setContentView(dialogView);
		// Clearing this flag lets the EditText inside the AlertDialog open the soft keyboard.
		editremark_dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);

		cancelBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				editremark_dialog.dismiss();
			}
		});
		confirmBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				remarkNameEtStr = infoET.getText().toString();
				// Up to 10 characters, counted as UTF-16 units; an empty text is allowed and
				// clears the remark.
				if(remarkNameEtStr != null && remarkNameEtStr.length()<=10){
					UpdateRemarkNameRequest request = new UpdateRemarkNameRequest();
					request.execute(remarkNameEtStr);
					editremark_dialog.dismiss();
				}else {
					Toast.makeText(mContext, "备注名最多不能超过10个字符", Toast.LENGTH_SHORT).show();
				}
			}

		});
	}

	/**
	 * 显示右上角popupwindow
	 * 
	 */
	public void showTopRight() {
		// Toggles the menu: width 125dp, for example 250 px at density 2, placed under the header
		// bar at x = screenWidth - width - 7dp, for example 1080 - 250 - 14 = 816.
		float scale = this.getResources().getDisplayMetrics().density;
		int popWidth=(int) (125.0f*scale+0.5f);
		int spaceHeight = dip2px(this,3.0f);
		int spacewidth = dip2px(this,7.0f);
		if (mPopView_right == null) {
			// 初始化PopupWindow的布局
			mPopView_right = new PopupWindow(popView, popWidth, LinearLayout.LayoutParams.WRAP_CONTENT, true);
			mPopView_right.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
			mPopView_right.setOutsideTouchable(true);// 设置点击外面的区域可以dismiss popwindow
			mPopView_right.showAsDropDown(rl_header_bar,screenWidth- mPopView_right.getWidth() - spacewidth,spaceHeight);
			mPopView_right.update();
		} else {
			// 主页面点击按钮 显示
			if (mPopView_right.isShowing()) {
				// Dismissing also drops the window, so the next call builds a new one on the same
				// popView.
				mPopView_right.dismiss();
				mPopView_right = null;
			} else {
				mPopView_right = null;// set null to pop
				// 初始化PopupWindow的布局
				mPopView_right = new PopupWindow(popView, popWidth, LinearLayout.LayoutParams.WRAP_CONTENT, true);
				mPopView_right.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
				mPopView_right.setOutsideTouchable(false);
				mPopView_right.showAsDropDown(rl_header_bar,screenWidth- mPopView_right.getWidth() - spacewidth,spaceHeight);
				mPopView_right.update();
			}
		}
	}
    public static int dip2px(Context context, float dpValue) { 
        // Adding 0.5 rounds to the nearest pixel; 3dp at density 2.75 gives 8.25 + 0.5, truncated
        // to 8.
        final float scale = context.getResources().getDisplayMetrics().density; 
        return (int) (dpValue * scale + 0.5f); 
    } 
	private int statusbarHeight = 48;
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		Rect frame = new Rect();
		getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
		// The top of the visible display frame lies below the status bar, so its y value is stored
		// on every focus change.
		statusbarHeight = frame.top;
	}
	/** 删除对话框 */
	private void showSelectDialog() {

		new AlertDialog.Builder(mContext).setSingleChoiceItems(ITEM, -1, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				switch (which) {
				case 0// 屏蔽
				:
					if (!StringUtils.isNullOrEmpty(isStopMessage) && "2".equals(isStopMessage)) {
						ITEM[0] = "屏蔽此人";
					} else {
						ITEM[0] = "取消屏蔽";
					}
					break;

				case 1:
					deleteFriends();
					break;
				default:
					break;
				}
				dialog.dismiss();
			}
		}).create().show();
	}

	private void showToast(String toastinfo) {
		View view = LayoutInflater.from(mContext).inflate(R.layout.telvivel_toast_view, null);
		TextView tv_name = (TextView) view.findViewById(R.id.tv_name);
		// Add-success texts get a second line chosen by info.sex: "0" gives the "her" form,
		// anything else or no profile gives the "him" form.
		if (toastinfo.contains("您已添加")) {
			tv_name.setVisibility(View.VISIBLE);
			tv_name.setText(toastinfo);
			if (info != null && !StringUtils.isNullOrEmpty(info.sex)) {
				if ("0".equals(info.sex)) {
					tv_name.setText(toastinfo + "\n去和她聊天吧");
				} else {
					tv_name.setText(toastinfo + "\n去和他聊天吧");
				}
			} else {
				tv_name.setText(toastinfo + "\n去和他聊天吧");
			}
		} else {
			tv_name.setText(toastinfo);
		}
		Toast toast = new Toast(mContext);
		// Shown near the top, centered, 350 px down.
		toast.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, 350);
		toast.setView(view);
		toast.show();
	}


	private void initView() {
		ll_main = (LinearLayout) findViewById(R.id.ll_main);
		rl_header_bar = (RelativeLayout) findViewById(R.id.header_bar);
		ll_header_left = (LinearLayout) findViewById(R.id.ll_header_left);
		ll_header_right = (LinearLayout) findViewById(R.id.ll_header_right);
		iv_header_right = (ImageView) findViewById(R.id.iv_header_right);
		iv_pic = (RemoteImageView) findViewById(R.id.iv_pic);
		tv_realname = (TextView) findViewById(R.id.tv_realname);
		tv_userid = (TextView) findViewById(R.id.tv_userid);
		tv_time = (TextView) findViewById(R.id.tv_time);
		tv_city = (TextView) findViewById(R.id.tv_city);
		tv_loupan = (TextView) findViewById(R.id.tv_loupan);
		btn_add = (Button) findViewById(R.id.btn_add);
		btn_send = (Button) findViewById(R.id.btn_send);
		iv_pic_V = (ImageView) findViewById(R.id.iv_pic_V);
		iv_gender = (ImageView) findViewById(R.id.iv_gender);
		tv_beizhu = (TextView) findViewById(R.id.tv_beizhu);
		rl_beizhu = (RelativeLayout) findViewById(R.id.rl_beizhu);
		ll_userdetail_B = (LinearLayout) findViewById(R.id.ll_userdetail_B);
		ll_userdetail_c = (LinearLayout) findViewById(R.id.ll_userdetail_c);
		rl_liulanzuji = (RelativeLayout) findViewById(R.id.rl_liulanzuji);
		rl_adduser = (RelativeLayout) findViewById(R.id.rl_adduser);
		tv_adduser = (TextView) findViewById(R.id.tv_adduser);
		v_backgray = (View) findViewById(R.id.back_gray);
		/** title 右侧弹出式窗口 */
		popView = LayoutInflater.from(this).inflate(R.layout.telvivel_userdetail_pop, null);
		ll_del = (LinearLayout) popView.findViewById(R.id.ll_del);
		ll_jiahei = (LinearLayout) popView.findViewById(R.id.ll_jiahei);
		tv_del = (TextView) popView.findViewById(R.id.tv_del);
		tv_jiahei = (TextView) popView.findViewById(R.id.tv_jiahei);
		lin_chat_jilu = (LinearLayout) findViewById(R.id.lin_chat_jilu);
		lin_chat_jilu2 = (LinearLayout) findViewById(R.id.lin_chat_jilu2);
	}

	private void updateInfo(FriendAgentInfo info_remote) {
		// Copies remote name, logo and city onto the local record, but only writes to the database
		// when the record has a name; the write runs on a new thread.
		if (info_remote != null && imContactInfo != null) {
			imContactInfo.nickname = info_remote.realname;
			imContactInfo.LogoUrl = info_remote.license_url;
			imContactInfo.CityName = info_remote.city;
			imContactInfo.TrueName = info_remote.realname;

			if (!StringUtils.isNullOrEmpty(imContactInfo.name)) {
				new Thread(new Runnable() {
					@Override
					public void run() {
						db.updateImContactInfos2(imContactInfo);
					}
				}).start();
			}
		}
	}

	class getData extends AsyncTask<Void, Void, QueryResult<FriendAgentInfo>> {

		private String method;
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// The loading dialog is stored in the activity's dialog field and the main layout is
			// hidden until onPostExecute.
			dialog = Utils.showProcessDialog(mContext, "正在加载...");
			ll_main.setVisibility(View.GONE);
		}

		@Override
		protected QueryResult<FriendAgentInfo> doInBackground(Void... params) {
			HashMap<String, String> map = new HashMap<String, String>();
			QueryResult<FriendAgentInfo> queryResult = null;
			// When username is empty the request goes out with no usernames parameter.
			if (!StringUtils.isNullOrEmpty(username)) {
				method = "585.aspx";
				map.put("usernames", username);
			}
			try {
				queryResult = HttpApi.getQueryResultByPullXml(UtilsLog.HTTP_HOST_XFGZT, "585.aspx", true, map, "one", FriendAgentInfo.class);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return queryResult;
		}

		@Override
		protected void onPostExecute(QueryResult<FriendAgentInfo> result) {
			super.onPostExecute(result);
			// The dialog is only dismissed while the activity is not finishing.
			if(dialog != null&&dialog.isShowing()&& ChatUserDetailDataActivity.this!=null && !ChatUserDetailDataActivity.this.isFinishing()){
				dialog.dismiss();
			}
			ll_main.setVisibility(View.VISIBLE);
			// Codes "10100" and "10000" both count as success, and only the first returned profile
			// is used.
			if (result != null && (result.result.equals("10100")||result.result.equals("10000"))&& result.getList() != null && result.getList().size() > 0) {
				info = result.getList().get(0);
				realname = info.realname;
				username = info.username;
				userid = info.user_id;
				updateInfo(info);// 更新数据库
				if(!StringUtils.isNullOrEmpty(info.xfbUserType) &&"5".equals(info.xfbUserType)) {
					iv_pic_V.setVisibility(View.VISIBLE);
				}else{
					iv_pic_V.setVisibility(View.GONE);
				}
			}
			// isMyFriend is rechecked so the buttons picked by isshowaddfriend match the database.
			if (!StringUtils.isNullOrEmpty(username)) {
				isMyFriend = db.isMyContact(agentName, GROUPNAME_MYFRIENDS);
			}
			isshowaddfriend();
			setData();
		}
	}

	/** 修改备注名 */
	class UpdateRemarkNameRequest extends AsyncTask<String, Void, RemarksNameInfo> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		protected RemarksNameInfo doInBackground(String... params) {

			// params[0] is the remark text from the edit dialog, sent for agentName.
			return ChatManager.getInstance().setRemarkName(agentName, params[0]);
		}

		protected void onPostExecute(RemarksNameInfo result) {
			super.onPostExecute(result);
			// A null result leaves the screen unchanged; the edit dialog was already dismissed
			// when the request started.
			if (result == null) {
				return;
			}
			//用户相应清理备注操作表现不同
			if (result.data && result.ret_code == 0) {
				tv_realname.setText(remarkNameEtStr);
				if(!StringUtils.isNullOrEmpty(remarkNameEtStr) && !TelviVelStringUtils.isNullOrEmpty(imContactInfo.TrueName)){
					tv_userid.setText(imContactInfo.TrueName+"(ID: " + username+")");
				}else{
					tv_userid.setText("ID: " + username);
				}
				db.updateImContactRemarksName(remarkNameEtStr, agentName);
				// An empty remark restores TrueName as the title, or agentName run through
				// deleteMH when there is none.
				if(remarkNameEtStr.length() == 0){
					if(!TelviVelStringUtils.isNullOrEmpty(username)){
						tv_userid.setText("ID: " + username);
					}else{
						tv_userid.setText("ID: -");
					}
					if(!TelviVelStringUtils.isNullOrEmpty(imContactInfo.TrueName)){
						tv_realname.setText(imContactInfo.TrueName);
					}else{
						tv_realname.setText(TelviVelStringUtils.deleteMH(agentName));
					}
				}

			}
			// The server message is shown whether or not the update succeeded.
			if (!TelviVelStringUtils.isNullOrEmpty(result.msg)) {
				Toast.makeText(mContext, result.msg, Toast.LENGTH_SHORT).show();
			}
			editremark_dialog.dismiss();
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
		}

	}


	public void socketEnd(String string) {
		// Closes the progress dialog and shows a timeout toast.
		cancelDialog();
		Utils.toast(context, "操作超时");
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Closes the progress dialog so it does not outlive the activity.
		cancelDialog();
	}
	public void showDialog(String string) {
		// A new progress dialog is only made when none is showing, so repeated calls do not stack;
		// an empty text uses the default loading text.
		if (mProcessDialog == null || !mProcessDialog.isShowing()) {
			if (StringUtils.isNullOrEmpty(string)) {
				mProcessDialog = Utils.showProcessDialog(context, "正在加载...");
			} else {
				mProcessDialog = Utils.showProcessDialog(context, string);
			}
			mProcessDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
				@Override
				public void onDismiss(DialogInterface dialog) {
					mProcessDialog.cancel();
				}
			});
		}
	}

	private void cancelDialog() {
		// Only a showing dialog is cancelled, so calling this twice is harmless.
		if (mProcessDialog != null && mProcessDialog.isShowing()) {
				mProcessDialog.cancel();
		}
	}

	private void showAgreementPopup() {
		// A gray overlay sits behind the popup and is hidden again by the dismiss listener below.
		v_backgray.setVisibility(View.VISIBLE);
		agreeWindow = new MyPopupWindow(context, R.layout.telvivel_z_bottom_popup_agreement) {
			@Override
			public void initViews(View mMenuView) {
				TextView tv_title = (TextView) mMenuView.findViewById(R.id.bottom_popup_agreement_tv_title);
				Button btn_agree = (Button) mMenuView.findViewById(R.id.bottom_popup_agreement_btn_agree);
				Button btn_denial = (Button) mMenuView.findViewById(R.id.bottom_popup_agreement_btn_denial);
				// The title text depends on whether the contact is already blacklisted.
				if(isBlacklist){
					tv_title.setText("确定移出黑名单");
				}else{
					tv_title.setText("加入黑名单，您将不再收到对方的消息");
				}
				btn_agree.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// An empty ImContact is sent when there is no local record; the result
						// returns to detailObserver as "movetoteam".
						ChatManager.getInstance().getChatSendCallBackManager().moveToBlackList(agentName,online,imContactInfo != null ? imContactInfo : new ImContact());
						agreeWindow.dismiss();

					}
				});
				btn_denial.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						agreeWindow.dismiss();
					}
				});
			}
		};
		agreeWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				v_backgray.setVisibility(View.GONE);
			}
		});
		// Anchored at the bottom center of the R.id.main view.
		agreeWindow.showAtLocation((View) context.findViewById(R.id.main), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
	}

}
