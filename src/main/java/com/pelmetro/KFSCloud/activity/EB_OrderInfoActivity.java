/*
 * An order screen that sells service products and pays for them from the account balance. The
 * "flag" extra picks one of two modes. In mode 1 a single product (version id "251") is offered
 * with a checkbox, a 12-month term, a confirm method and a commission rate. In mode 2 a list of
 * the other products is shown, where rows are checked and each gets a month count from 1 to 12 and
 * a start date. On creation three requests run side by side: the product list, the server time and
 * the balance label text. Pressing buy totals the price into allPrice and submits the order; the
 * returned trade code drives the close-time lookup, an intent application in mode 1, and then the
 * pay popup that loads the balance and pays.
 */
package com.pelmetro.KFSCloud.activity;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelmetro.KFSCloud.MainActivity;
import com.pelmetro.KFSCloud.R;
import com.pelmetro.KFSCloud.entity.BalanceEntiy;
import com.pelmetro.KFSCloud.entity.CanBuyProductEntity;
import com.pelmetro.KFSCloud.entity.CloseOrderTimeEntity;
import com.pelmetro.KFSCloud.entity.EB_OrderInfoData;
import com.pelmetro.KFSCloud.entity.EB_OrderInfoEntity;
import com.pelmetro.KFSCloud.entity.EB_SubmitOrderData;
import com.pelmetro.KFSCloud.entity.EB_SubmitOrderEntiy;
import com.pelmetro.KFSCloud.entity.QueryResult;
import com.pelmetro.KFSCloud.entity.ShouXinEntity;
import com.pelmetro.KFSCloud.net.Apn;
import com.pelmetro.KFSCloud.net.HttpApi;
import com.pelmetro.KFSCloud.utils.StringUtils;
import com.pelmetro.KFSCloud.utils.Utils;
import com.pelmetro.KFSCloud.utils.UtilsLog;
import com.pelmetro.KFSCloud.view.MyListView;
import com.google.gson.Gson;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Registered as the click listener for several views through its onClick; mApp, mContext, setView
 * and the error-view helpers are inherited from MainActivity.
 */
public class EB_OrderInfoActivity extends MainActivity {

	private MyListView lv_product_list;
	/**
	 * Set only in mode 1, by GetOrderInfoAsy, to the product entry whose version id is "251"; null
	 * until that load finishes or when no such entry exists.
	 */
	private EB_OrderInfoData myOrderInfoData;
	private Button btn_buy, btn_pay, btn_apply;
	private TextView tv_projname, tv_projname_pop, tv_protocol, tv_word,
			tv_num_money, tv_money_pay, price, tv_validmonths,
			tv_projname_price;
	private RelativeLayout rl_root;// 总布局
	private PopupWindow window;
	private DisplayMetrics metrics;// 获取分辨率
	private Dialog mDialog;
	private View popupView;
	private LinearLayout outside;
	private ImageView iv_close;
	/**
	 * Order number returned by the ApplyService call; the close-time query, the balance payment
	 * and the success screen all read it, so they only run after a successful submit.
	 */
	private String tradecode;
	private int flag;// 1 为无实际收益 2绑定报备扣费
	/**
	 * Mode 2 rows whose checkbox is on, kept in the order they were checked; membership is tested
	 * with contains, so it relies on EB_OrderInfoData equality.
	 */
	private List<EB_OrderInfoData> orderCheckedList = new ArrayList<>();// 选中的
	/**
	 * Keyed by list position and holding only checked rows; each value is the row's realprice
	 * times its months, for example 100 × 3 = 300.
	 */
	private Map<Integer, Double> mapPrice = new HashMap<>();// 数量*价格
	/**
	 * Filled in getView each time a row is bound, so a product can only be priced or submitted
	 * after its row has been rendered at least once.
	 */
	private Map<String, Integer> mapOrderId = new HashMap<>();// 产品版本Id，列表位置
	/**
	 * Start time in epoch milliseconds per list position; it defaults to the moment the row is
	 * first bound.
	 */
	private Map<Integer, Long> mapTime = new HashMap<>();// 起始时间
	/**
	 * Month count per list position, kept between 1 and 12 by the plus and minus handlers; it
	 * defaults to 1.
	 */
	private Map<Integer, Integer> mapMonth = new HashMap<>();// 购买月份
	/**
	 * Recomputed from scratch on each buy click, then reused as the order amount and the payment
	 * amount.
	 */
	double allPrice = 0;// 实际应付的费用
	private LinearLayout ll_wszx, ll_wszx_time, ll_wszx_qkfs, ll_yongjin;// 技术服务费
	private CheckBox cb_wszx_check;
	private TextView tv_wszx_product_name, tv_wszx_time, tv_wszx_money,
			tv_yongjin, tv_qkfs;
	/**
	 * Mode 1 price: realprice while the checkbox is on and 0 when it is off; a value of 0 blocks
	 * the buy button.
	 */
	private double wszxPrice;
	private long wszxStartTime = System.currentTimeMillis();
	/**
	 * Filled from the server time by GetDateTimeAsy; if it is still empty, the submit tasks fill
	 * it from StringUtils.getStringDate1 first.
	 */
	private String beginDate = "";
	/**
	 * Choice labels for the confirm-method picker; the selected text itself is sent as
	 * BuerConfirmType.
	 */
	private String[] quekeMethod = { "全盘不确客", "房天下不确客", "房天下确客" };
	/**
	 * Commission choices; getPercentageToDouble turns the chosen text into a fraction, for example
	 * "0.5%" becomes 0.005.
	 */
	private String[] yongjinMethod = { "0.3%", "0.5%", "1%" };
	/**
	 * Taken from the first product entry; the hint icon opens its dialog only when this is
	 * non-empty.
	 */
	private String productVersionDes;
	private ImageView iv_hint;
	private String wordStr;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The views must be looked up in initView before initData writes to them and before
		// registerListener attaches handlers; the three tasks below do not depend on each other.
		super.onCreate(savedInstanceState);
		setView(R.layout.layout_order_info_eb);
		setTitle("订单信息");
		initView();
		initData();
		registerListener();
		new GetOrderInfoAsy().execute();
		new GetDateTimeAsy().execute();
		new GetWordShowAsy().execute();
	}

	/**
	 * 初始化数据
	 */
	private void initData() {
		// Defaults to 1 when the extra is missing.
		flag = getIntent().getIntExtra("flag", 1);
		// Created once and reused by every showPopupWindow call.
		window = new PopupWindow(this);
		metrics = new DisplayMetrics();
		// 获取分辨率
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		tv_projname.setText(mApp.getUserInfo().ProjName);
		tv_projname_pop.setText(mApp.getUserInfo().ProjName);
		// Mode 1 shows the validity text and the single-product block and hides the list; mode 2
		// does the reverse.
		if (flag == 1) {
			tv_validmonths.setVisibility(View.VISIBLE);
			lv_product_list.setVisibility(View.GONE);
			ll_wszx.setVisibility(View.VISIBLE);
		} else {
			tv_validmonths.setVisibility(View.GONE);
			lv_product_list.setVisibility(View.VISIBLE);
			ll_wszx.setVisibility(View.GONE);
		}
	}

	private void registerListener() {
		cb_wszx_check
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						// Reads realprice from myOrderInfoData and shows it with two decimals, for
						// example "99.5" becomes "99.50". Setting wszxPrice here is what lets the
						// buy click pass its mode 1 check.
						if (isChecked) {
							DecimalFormat df = new DecimalFormat("0.00");
							tv_projname_price.setText("技术服务费："
									+ "￥"
									+ df.format(Double
											.parseDouble(myOrderInfoData.realprice)));
							wszxPrice = Double
									.parseDouble(myOrderInfoData.realprice);
						} else {
							// Unchecking zeroes wszxPrice, so a later buy click shows the
							// selection toast instead of submitting.
							tv_projname_price.setText("技术服务费：" + "￥0.0");
							wszxPrice = 0;
						}
					}
				});
		// These four views and the hint icon are handled by this activity's onClick switch.
		ll_wszx_time.setOnClickListener(this);
		ll_wszx_qkfs.setOnClickListener(this);
		ll_yongjin.setOnClickListener(this);
		btn_buy.setOnClickListener(this);
		iv_hint.setOnClickListener(this);
	}

	private void initView() {
		iv_hint = (ImageView) findViewById(R.id.iv_hint);
		ll_yongjin = (LinearLayout) findViewById(R.id.ll_yongjin);
		tv_qkfs = (TextView) findViewById(R.id.tv_qkfs);
		ll_wszx = (LinearLayout) findViewById(R.id.ll_wszx);
		ll_wszx_time = (LinearLayout) findViewById(R.id.ll_wszx_time);
		ll_wszx_qkfs = (LinearLayout) findViewById(R.id.ll_wszx_qkfs);
		cb_wszx_check = (CheckBox) findViewById(R.id.cb_wszx_check);
		tv_wszx_product_name = (TextView) findViewById(R.id.tv_wszx_product_name);
		tv_wszx_time = (TextView) findViewById(R.id.tv_wszx_time);
		tv_wszx_money = (TextView) findViewById(R.id.tv_wszx_money);
		tv_yongjin = (TextView) findViewById(R.id.tv_yongjin);
		tv_projname_price = (TextView) findViewById(R.id.tv_projname_price);
		// Starting label, shown before any product is selected.
		tv_projname_price.setText("技术服务费：" + "￥0.0");
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(wszxStartTime);
		// Shows a range from now to 360 days later; getTime moves this local calendar forward, but
		// wszxStartTime itself is left unchanged.
		tv_wszx_time.setText(getTime(calendar, 12));// 购买时间
		tv_validmonths = (TextView) findViewById(R.id.tv_validmonths);
		rl_root = (RelativeLayout) findViewById(R.id.rl_root);
		tv_projname = (TextView) findViewById(R.id.tv_projname);
		lv_product_list = (MyListView) findViewById(R.id.lv_product_list);
		tv_protocol = (TextView) findViewById(R.id.tv_protocol);
		// The clickable span opens the agreement page, and the movement method set below is what
		// makes the span respond to taps.
		tv_protocol.setText(getClickableSpan());
		// 设置TextView可点击
		tv_protocol.setMovementMethod(LinkMovementMethod.getInstance());
		// 按钮
		btn_buy = (Button) findViewById(R.id.layout_popup_buy_product_buy);
		// 弹框的布局
		popupView = LayoutInflater.from(EB_OrderInfoActivity.this).inflate(
				R.layout.layout_popup_product_pay, null);
		// The popup content is inflated once in initView, so these child views are looked up a
		// single time and reused each time the popup opens.
		tv_num_money = (TextView) popupView.findViewById(R.id.tv_num_money);
		tv_money_pay = (TextView) popupView.findViewById(R.id.tv_money_pay);
		tv_word = (TextView) popupView
				.findViewById(R.id.layout_popup_buy_product_months);
		iv_close = (ImageView) popupView.findViewById(R.id.iv_close);
		price = (TextView) popupView
				.findViewById(R.id.layout_popup_buy_product_price);
		btn_pay = (Button) popupView.findViewById(R.id.layout_popup_buy_product_pay);//支付按钮
		tv_projname_pop = (TextView) popupView.findViewById(R.id.tv_projname);//弹框中项目名字
		btn_apply = (Button) popupView.findViewById(R.id.layout_popup_apply);//弹框中的申请服务按钮
		outside = (LinearLayout) popupView
				.findViewById(R.id.layout_popup_buy_product_outside);//最外层布局
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.iv_hint:
			// The hint dialog opens only after the product list has supplied a description.
			if (!StringUtils.isNullOrEmpty(productVersionDes)) {
				showTipDialog();
			}
			break;
		case R.id.ll_wszx_time:
			// The date picker opens at the current start day.
			Calendar calendar = Calendar.getInstance();
			calendar.setTimeInMillis(wszxStartTime);
			int year = calendar.get(Calendar.YEAR);
			int month = calendar.get(Calendar.MONTH);
			int day = calendar.get(Calendar.DAY_OF_MONTH);
			DatePickerDialog datePickerDialog = new DatePickerDialog(mContext,
					android.app.AlertDialog.THEME_HOLO_LIGHT,
					new DatePickerDialog.OnDateSetListener() {
						@Override
						public void onDateSet(DatePicker view, int year,
								int monthOfYear, int dayOfMonth) {
							// Only year, month and day are replaced, so the previous time of day
							// is kept. The new start is saved before getTime pushes the calendar
							// to the end date.
							calendar.set(year, monthOfYear, dayOfMonth);
							wszxStartTime = calendar.getTimeInMillis();
							tv_wszx_time.setText(getTime(calendar, 12));
						}
					}, year, month, day);
			datePickerDialog.show();
			break;
		case R.id.ll_wszx_qkfs:
			showDialog("请选择确客方式", quekeMethod, tv_qkfs);
			break;
		case R.id.ll_yongjin:
			showDialog("请选择佣金比例", yongjinMethod, tv_yongjin);
			break;
		case R.id.layout_popup_buy_product_buy:// 弹出购买显示
			// Mode 2 needs at least one checked row, which means mapPrice is not empty; mode 1
			// needs the checkbox on, which means wszxPrice is not 0.
			if (flag == 2 && mapPrice.size() == 0) {
				Utils.toast(mContext, "请选择直销产品");
			} else if (flag == 1 && wszxPrice == 0) {
				Utils.toast(mContext, "请选择直销产品");
			} else {
				// In mode 2 the total is the sum of mapPrice over the checked products, found
				// through mapOrderId; for example, rows of 100 × 3 and 50 × 1 give 350. Otherwise
				// the total is wszxPrice.
				allPrice = 0;
				if (flag == 2 && orderCheckedList.size() > 0) {
					for (EB_OrderInfoData orderInfoData : orderCheckedList) {
						int index = mapOrderId.get(orderInfoData.productVersionId);
						allPrice += mapPrice.get(index);
					}
				} else {
					allPrice = wszxPrice;
				}
				// The popup does not open here; it opens only after the server accepts the
				// submitted order.
				new GetHouseAdviserPayAppTask().execute();
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Called after a successful submit (mode 2) or intent application (mode 1). Each call shows
	 * allPrice, reloads the balance and sets the popup's click handlers again.
	 */
	private void showPopupWindow() {
		// 价格
		DecimalFormat df = new DecimalFormat("0.00");
		price.setText(df.format(allPrice));
		// request
		new GetBalanceAsy().execute();
		// 点击监听
		outside.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				handleBack();
			}
		});
		btn_pay.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {//支付
				new BanlancePayAsy().execute();
			}
		});
		iv_close.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				handleBack();
			}
		});
		// 设置SelectPicPopupWindow的View
		window.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		window.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
		window.setFocusable(true);
		window.setBackgroundDrawable(new ColorDrawable(Color
				.parseColor("#80F8F8F8")));
		window.setContentView(popupView);
		window.setAnimationStyle(R.style.popupAnimationstyle);
		window.setOutsideTouchable(true);
		window.showAtLocation(rl_root, Gravity.BOTTOM, 0, 0);
	}

	/**
	 * day is filled by GetCloseOrderTimeAsy. When it is known, leaving warns that the unpaid order
	 * will be cancelled after that period; abandoning then opens OrderManagementActivity and ends
	 * this screen. When it is not known, the screen simply finishes.
	 */
	private void handleBack() {
		if (!StringUtils.isNullOrEmpty(day)) {
			new AlertDialog.Builder(mContext)
					.setTitle("提示")
					.setMessage(
							"订单超过" + day + "后，订单将被取消，请尽快完成支付。")
					.setPositiveButton("放弃", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							Intent intent = new Intent(mContext, OrderManagementActivity.class);
							intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
							intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
							startActivity(intent);
							finish();
						}
					})
					.setNegativeButton("继续支付", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					}).show();
		} else {
			finish();
		}
	}

	/**
	 * 购买成功的界面
	 */
	public void dosuccess() {
		// The success screen gets flag 0, the category "ds" and the trade code of the order that
		// was just paid.
		Intent intent = new Intent(mContext, PaySuccessActivity.class);
		intent.putExtra("flag", 0);
		intent.putExtra("category", "ds");
		intent.putExtra("tradecode", tradecode);
		startActivity(intent);
		finish();
	}

	// 刷新
	private void refreshFB() {
		new GetBalanceAsy().execute();
	}

	/**
	 * 得到可点击的TextView
	 */
	private SpannableString getClickableSpan() {
		SpannableString spannableString;
		spannableString = new SpannableString("已阅读并同意《房天下新房交易服务协议》");
		// The text is 19 characters long; positions 6 to 19 run from the opening title bracket to
		// the end of the text. The underline, the click target and the color all use this same
		// range.
		spannableString.setSpan(new UnderlineSpan(), 6, 19,
				Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		spannableString.setSpan(new ClickableSpan() {
			@Override
			public void onClick(View widget) {
				// Opens BaseWebActivity with the agreement title and page address passed as
				// extras.
				Intent intent = new Intent(mContext, BaseWebActivity.class);
				intent.putExtra("title", "房天下新房交易服务协议");
				intent.putExtra("url",
						"http://img1.agreement.example/message/broker/qd/ht/201706/jsxy.html");
				startActivity(intent);
			}
		}, 6, 19, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		spannableString.setSpan(new ForegroundColorSpan(Color
				.parseColor("#228ce2")), 6, 19, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		return spannableString;
	}

	/**
	 * 获取起止时间，calendar会被移到结束时间
	 */
	private String getTime(Calendar calendar, int months) {
		int year = calendar.get(Calendar.YEAR);
		int month = calendar.get(Calendar.MONTH) + 1;
		int day = calendar.get(Calendar.DAY_OF_MONTH);
		// months × 30 × 24 × 60 × 60 stays in int range (12 months gives 31,104,000), and
		// multiplying by 1000L makes the final product a long.
		calendar.setTimeInMillis(calendar.getTimeInMillis() + months * 30 * 24
				* 60 * 60 * 1000L);
		int endYear = calendar.get(Calendar.YEAR);
		int endMonth = calendar.get(Calendar.MONTH) + 1;
		int endDay = calendar.get(Calendar.DAY_OF_MONTH);
		String time = year + "."
				+ (month >= 10 ? "" + month : "0" + month) + "."
				+ (day >= 10 ? "" + day : "0" + day)
				+ "-"
				+ endYear + "."
				+ (endMonth >= 10 ? "" + endMonth : "0" + endMonth) + "."
				+ (endDay >= 10 ? "" + endDay : "0" + endDay);
		return time;
	}

	/**
	 * Formats a single instant as yyyy.MM.dd with the same padding; it is used for the order-wide
	 * start and end.
	 */
	private String getTime(long time) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(time);
		int year = calendar.get(Calendar.YEAR);
		int month = calendar.get(Calendar.MONTH) + 1;
		int day = calendar.get(Calendar.DAY_OF_MONTH);
		return year + "."
				+ (month >= 10 ? "" + month : "0" + month) + "."
				+ (day >= 10 ? "" + day : "0" + day);
	}

	/**
	 * listView的适配器
	 */
	public class ProductInfoAdapter extends BaseAdapter {
		private List<EB_OrderInfoData> list = new ArrayList<EB_OrderInfoData>();
		private final EB_OrderInfoActivity mContext;

		public ProductInfoAdapter(EB_OrderInfoActivity mContext,
				List<EB_OrderInfoData> list) {
			this.mContext = mContext;
			this.list = list;
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		/**
		 * One holder field shared by every getView call; it is reassigned on each bind, and the
		 * listeners read values captured locally instead of this field.
		 */
		Holder holder = null;

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			// Recycled rows keep their Holder in the view tag, so the child views are looked up
			// only when a row is inflated.
			if (convertView == null) {
				holder = new Holder();
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.layout_order_info_eb_item, null);
				holder.tv_product_name = (TextView) convertView
						.findViewById(R.id.tv_product_name);
				holder.cb_item_check = (CheckBox) convertView
						.findViewById(R.id.cb_item_check);
				holder.tv_num = (TextView) convertView.findViewById(R.id.tv_num);
				holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
				holder.tv_money = (TextView) convertView.findViewById(R.id.tv_money);
				holder.ll_reduce = (LinearLayout) convertView
						.findViewById(R.id.ll_reduce);
				holder.ll_add = (LinearLayout) convertView.findViewById(R.id.ll_add);
				holder.iv_reduce= (ImageView) convertView.findViewById(R.id.iv_reduce); 
				holder.iv_add= (ImageView) convertView.findViewById(R.id.iv_add); 
				convertView.setTag(holder);
			} else {
				holder = (Holder) convertView.getTag();
			}
			final EB_OrderInfoData info = list.get(position);
			// Records which position this product version occupies, so that totals and submission
			// can find the row's month, price and start entries.
			mapOrderId.put(info.productVersionId, position);
			holder.tv_product_name.setText(info.productVersion);
			// realprice must parse as a double; otherwise Double.parseDouble throws while the row
			// is bound.
			final double everyPrice = Double.parseDouble(info.realprice);
			if (mapMonth.get(position) == null) {
				mapMonth.put(position, 1);
			}
			// CheckBox
			holder.cb_item_check.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
						@Override
						public void onCheckedChanged(CompoundButton buttonView,
								boolean isChecked) {
							// Checking adds the product once and stores realprice × months;
							// unchecking removes both the product and its price entry; either way
							// the header total is recomputed.
							if (isChecked) {
								if (!orderCheckedList.contains(info)) {
									orderCheckedList.add(info);
								}
								mapPrice.put(position, everyPrice * mapMonth.get(position));
							} else {
								if (orderCheckedList.contains(info)) {
									orderCheckedList.remove(info);
								}
								if (mapPrice.containsKey(position)){
									mapPrice.remove(position);
								}
							}
							updateTitlePrice();
						}
					});
			if (orderCheckedList.contains(info)) {
				holder.cb_item_check.setChecked(true);
			}
			DecimalFormat df = new DecimalFormat("0.00");
			holder.tv_money.setText("￥" + df.format(mapMonth.get(position)* everyPrice));
			holder.tv_num.setText("" + mapMonth.get(position));
			// 设置月份是否可加减
			switch (mapMonth.get(position)) {
			case 1:
				holder.iv_reduce.setBackgroundResource(R.drawable.product_bug_unreduce);
				holder.iv_add.setBackgroundResource(R.drawable.product_bug_add);
				break;
			case 12:
				holder.iv_add.setBackgroundResource(R.drawable.product_bug_unadd);
				holder.iv_reduce.setBackgroundResource(R.drawable.product_bug_reduce);
				break;
			default:
				holder.iv_add.setBackgroundResource(R.drawable.product_bug_add);
				holder.iv_reduce.setBackgroundResource(R.drawable.product_bug_reduce);
				break;
			}
			// 减,显示月份，并且乘以单价
			holder.ll_reduce.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Decreases the months while they are above 1. The stored price changes only
					// for a checked row. notifyDataSetChanged rebinds the rows so the count,
					// amount and date range are redrawn.
					int months = mapMonth.get(position);
					if (months > 1) {
						months--;
						mapMonth.put(position, months);
						if (orderCheckedList.contains(info)) {
							mapPrice.put(position, everyPrice * months);//月分更改，金额更改
						}
						// 刷新
						notifyDataSetChanged();
						updateTitlePrice();
					}
				}
			});
			// 加,月份加，并且加单价
			holder.ll_add.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Mirror of the minus handler, with 12 months as the upper bound.
					int months = mapMonth.get(position);
					if (months < 12) {
						months++;
						mapMonth.put(position, months);
						if (orderCheckedList.contains(info)) {
							mapPrice.put(position, everyPrice * months);
						}
						// 刷新
						notifyDataSetChanged();
						updateTitlePrice();
					}
				}
			});
			// 时间的变化
			if (mapTime.get(position) == null) {
				mapTime.put(position, System.currentTimeMillis());
			}
			Calendar calendar = Calendar.getInstance();
			calendar.setTimeInMillis(mapTime.get(position));
			// getTime advances this calendar to the row's end time; the date-picker handler below
			// uses this same calendar object.
			holder.tv_time.setText(getTime(calendar, mapMonth.get(position)));
			holder.tv_time.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					int year = calendar.get(Calendar.YEAR);
					int month = calendar.get(Calendar.MONTH);
					int day = calendar.get(Calendar.DAY_OF_MONTH);
					DatePickerDialog datePickerDialog = new DatePickerDialog(mContext, android.app.AlertDialog.THEME_HOLO_LIGHT,
									new DatePickerDialog.OnDateSetListener() {
										@Override
										public void onDateSet(DatePicker view, int year,
												int monthOfYear, int dayOfMonth) {
											// The chosen date becomes the row's new start time,
											// and the rebind recomputes its range for the current
											// month count.
											calendar.set(year, monthOfYear, dayOfMonth);
											mapTime.put(position, calendar.getTimeInMillis());
											// 刷新
											notifyDataSetChanged();
										}
									}, year, month, day);
					datePickerDialog.show();
				}
			});
			return convertView;
		}

		/**
		 * View cache for one row, stored in the row view's tag.
		 */
		public class Holder {
			private TextView tv_product_name, tv_num, tv_money, tv_time;
			private CheckBox cb_item_check;
			private LinearLayout ll_reduce, ll_add;
			private ImageView iv_reduce, iv_add;
		}
	}

	/**
	 * 获取产品的列表
	 */
	class GetOrderInfoAsy extends
			AsyncTask<String, Void, EB_OrderInfoEntity> {
		private Dialog mProcessDialog;
		private ProductInfoAdapter adapter;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			if (mProcessDialog == null) {
				mProcessDialog = Utils.showProcessDialog(mContext,
						"正在加载...");
			}
			// Error views are hidden before loading, so that only the outcome of this request
			// decides which one appears.
			getAllErrorGone();
		}

		@Override
		protected EB_OrderInfoEntity doInBackground(String... strings) {
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("productId", "56");
			map.put("city", mApp.getUserInfo().ProjectCity);
			Map<String, String> header = Apn.getHeads();
			// The sfut and sfyt session values from the user info are sent as request headers;
			// every request in this class does the same.
			header.put("sfut", mApp.getUserInfo().getSfutCookie());
			header.put("sfyt", mApp.getUserInfo().getSfyt());
			EB_OrderInfoEntity result = null;
			try {
				result = HttpApi.HttpGet("/product/findByProductAndCity", map, header,
								EB_OrderInfoEntity.class);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return result;
		}

		@Override
		protected void onPostExecute(EB_OrderInfoEntity result) {
			super.onPostExecute(result);
			if (mProcessDialog != null && mProcessDialog.isShowing()) {
				mProcessDialog.dismiss();
				mProcessDialog = null;
			}
			if (result != null) {
				// The code "1" marks success; an empty data list is shown as a data error rather
				// than as an empty list.
				if ("1".equals(result.code)) {
					if (result.data != null && result.data.size() > 0) {
						productVersionDes = result.data.get(0).productVersionDes;
						if (flag != 2) {//无实际收益
							myOrderInfoData = null;
							for (EB_OrderInfoData orderInfoData : result.data) {
								if ("251".equals(orderInfoData.productVersionId)) {
									myOrderInfoData = orderInfoData;
									break;
								}
							}
							if (myOrderInfoData != null) {
								tv_wszx_money.setText("￥"+ myOrderInfoData.realprice);
								tv_wszx_product_name.setText(myOrderInfoData.productVersion);
								// setChecked(true) fires the checkbox listener, which sets
								// wszxPrice and the price label, so mode 1 starts with its product
								// selected.
								cb_wszx_check.setChecked(true);
							} else {
								ll_wszx.setVisibility(View.GONE);
							}
						} else {
							List<EB_OrderInfoData> orderList = new ArrayList<EB_OrderInfoData>();
							for (EB_OrderInfoData orderInfoData : result.data) {
								if (!"251".equals(orderInfoData.productVersionId)) {
									orderList.add(orderInfoData);
								}
							}
							// Adapter positions refer to this filtered list, and every
							// position-keyed map uses these indexes.
							adapter = new ProductInfoAdapter(EB_OrderInfoActivity.this,orderList);
							lv_product_list.setAdapter(adapter);
						}
					} else {
						getDataErrorVisible();
					}
				} else {
					getDataErrorVisible();
					Utils.toast(mContext, result.message);
				}
			} else {
				getNetErrorVisible();
				Utils.toast(mContext, "网络连接异常，请稍后重试！");
			}
		}
	}

	/**
	 * Fetches the server time. A result of "100" turns its message into beginDate; on any other
	 * outcome beginDate stays empty and the submit tasks use their local fallback.
	 */
	private class GetDateTimeAsy extends AsyncTask<String, String, QueryResult> {
		@Override
		protected QueryResult doInBackground(String... params) {
			QueryResult queryResult = null;
			try {
				Map<String, String> map = new HashMap<String, String>();
				queryResult = HttpApi.getQueryResultByPullXml("/System/GetDateTime",
						map, "sdd", QueryResult.class);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return queryResult;
		}

		@Override
		protected void onPostExecute(QueryResult entity) {
			super.onPostExecute(entity);
			if (entity != null) {
				if ("100".equals(entity.result)) {
					String serverTime = entity.message;
					beginDate = StringUtils.getStringDate(serverTime);
				}
			}
		}
	}

	/**
	 * 获取订单关闭时间
	 */
	class GetCloseOrderTimeAsy extends
			AsyncTask<String, Void, CloseOrderTimeEntity> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected CloseOrderTimeEntity doInBackground(String... strings) {
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("orderid", tradecode);
			Map<String, String> header = Apn.getHeads();
			header.put("sfut", mApp.getUserInfo().getSfutCookie());
			header.put("sfyt", mApp.getUserInfo().sfyt);
			CloseOrderTimeEntity result = null;
			try {
				result = HttpApi.HttpGet("/order/orderCloseTime", map, header,
						CloseOrderTimeEntity.class);
			} catch (Exception e) {
			}
			return result;
		}

		@Override
		protected void onPostExecute(CloseOrderTimeEntity result) {
			super.onPostExecute(result);
			if (result != null) {
				if ("1".equals(result.code)) {
					// The period is stored as the server's text and inserted into the leave
					// warning as it is.
					day = result.data;
				}
			}
		}
	}
	/**
	 * 网上意向确认申请
	 */
	class OnlineIntentAppTask extends AsyncTask<Void, Void, CanBuyProductEntity> {
		private Dialog mDialog;
		String json;
		@Override
		protected void onPreExecute() {
			mDialog = Utils.showProcessDialog(mContext, "正在加载...");
			super.onPreExecute();
			// Fallback start date for when the server-time request has not filled beginDate.
			if (StringUtils.isNullOrEmpty(beginDate)) {
				beginDate = StringUtils.getStringDate1();
			}
		}

		@Override
		protected CanBuyProductEntity doInBackground(Void... params) {
			CanBuyProductEntity result = null;
			try {
				Map<String, String> pairs = new HashMap<String, String>();
				Map<String, String> maps = new HashMap<String, String>();
				maps.put("test", "0");
				pairs.put("CityName", mApp.getUserInfo().getProjectCity());// 城市名称，例如：南京
				pairs.put("ProjName", mApp.getUserInfo().ProjName);// 项目名称
				pairs.put("NewCode", mApp.getUserInfo().NewCode);// 楼盘唯一ID
				pairs.put("biz_id", "887020171226100001");// 交易中心获取的产品ID
				pairs.put("contactName", mApp.getUserInfo().PassportNickname);// 联系人名
				pairs.put("contactTelephone",mApp.getUserInfo().PassportPhone);// 联系人联系方式，目前是用户的手机号
				pairs.put("IntentType", "网上直销");// 意向类型
				pairs.put("BuerConfirmType", tv_qkfs.getText().toString());// 摄信：全盘不确客/房天下不确客
				// The chosen rate becomes a fraction and then text, for example "1%" becomes
				// "0.01".
				pairs.put("IncomePercent", "" + getPercentageToDouble(tv_yongjin.getText().toString()));// 佣金比例
				pairs.put("TimeBegin", beginDate);// 意向开始日期（yyyy-MM-dd）
				// End date computed by StringUtils.endtimeForMonth as 12 months after beginDate;
				// this task uses no 30-day approximation.
				pairs.put("TimeEnd", StringUtils.endtimeForMonth(beginDate, 12));// 意向结束日期（yyyy-MM-dd）

				UtilsLog.e("msg", "beginDate==" + beginDate);
				UtilsLog.e("msg", "endDate==" + StringUtils.endtimeForMonth(beginDate, 12));
				json = new Gson().toJson(pairs);
				Map<String, String> header = Apn.getHeads();
				header.put("sfut", mApp.getUserInfo().getSfutCookie());
				header.put("sfyt", mApp.getUserInfo().getSfyt());
				result = HttpApi.HttpGet(UtilsLog.HTTP_HOST_XF,
						"/XFT/DirectSelling/IntentService", true, maps, header, json,
						CanBuyProductEntity.class);
			} catch (Exception e) {
				UtilsLog.e("msg", e.getMessage());
				result = null;
			}
			return result;
		}

		@Override
		protected void onPostExecute(CanBuyProductEntity result) {
			super.onPostExecute(result);
			if (mDialog != null && mDialog.isShowing()) {
				mDialog.dismiss();
			}
			if (result != null) {
				if ("1".equals(result.code)) {
					showPopupWindow();
				} else {
					Utils.toast(mContext, result.message);
				}
			} else {
				Utils.toast(mContext, "网络连接异常，请稍后重试！");
			}
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
			cancel(true);
		}

	}

	/**
	 * 网络报备接口
	 */
	class GetHouseAdviserPayAppTask extends AsyncTask<Void, Void, CanBuyProductEntity> {
		private Dialog mDialog;
		String json;
		private List<EB_SubmitOrderData> submitOrderList = new ArrayList<EB_SubmitOrderData>();

		@Override
		protected void onPreExecute() {
			mDialog = Utils.showProcessDialog(mContext, "正在加载...");
			if (StringUtils.isNullOrEmpty(beginDate)) {
				beginDate = StringUtils.getStringDate1();
			}
			super.onPreExecute();
		}

		@Override
		protected CanBuyProductEntity doInBackground(Void... params) {
			CanBuyProductEntity result = null;
			try {
				Map<String, String> maps = new HashMap<String, String>();
				maps.put("test", "0");
				EB_SubmitOrderEntiy orderEntity = new EB_SubmitOrderEntiy();
				long startMinTime = 0;
				long endMaxTime = 0;
				// Mode 2: each checked product adds an item with its position's price and date
				// range, while the loop tracks the earliest start and latest end over all items.
				if (flag == 2) {//流量充值网上报备
					//产品列表
					for (int i = 0; i < orderCheckedList.size(); i++) {
						EB_OrderInfoData orderInfoData = orderCheckedList.get(i);
						int index = mapOrderId.get(orderInfoData.productVersionId);
						EB_SubmitOrderData data = new EB_SubmitOrderData();
						data.productname = orderCheckedList.get(i).productVersion;
						data.transactionAmount = ""
								+ mapPrice.get(index);
						Calendar calendar = Calendar.getInstance();
						calendar.setTimeInMillis(mapTime.get(index));
						String[] times = getTime(calendar,
								mapMonth.get(index)).split("-");
						data.servicedatestart = times[0];
						data.servicedateend = times[1];
						submitOrderList.add(data);
						long startTime = mapTime.get(index);
						// 0 means no start has been recorded yet; it is replaced by the first
						// item's start before the minimum is taken.
						if (startMinTime == 0) {
							startMinTime = startTime;
						}
						startMinTime = Math.min(startMinTime, startTime);
						// End time = start + months × 30 days − 1 day; for example, 3 months ends
						// 89 days after the start. The order-wide end is therefore a day earlier
						// than the end shown in the item ranges.
						long endTime = startTime + mapMonth.get(index) * 30
								* 24 * 60 * 60 * 1000L - 24 * 60 * 60 * 1000;
						endMaxTime = Math.max(endMaxTime, endTime);
					}
				} else {//网上签约无实际收益
					// Mode 1: a single 12-month item built from the "251" product, starting at
					// wszxStartTime.
					if (myOrderInfoData != null) {
						EB_SubmitOrderData data = new EB_SubmitOrderData();
						data.productname = myOrderInfoData.productname;
						data.transactionAmount = myOrderInfoData.realprice;
						Calendar calendar = Calendar.getInstance();
						calendar.setTimeInMillis(wszxStartTime);
						String[] times = getTime(calendar, 12).split("-");
						data.servicedatestart = times[0];
						data.servicedateend = times[1];
						submitOrderList.add(data);
						startMinTime = wszxStartTime;
						endMaxTime = wszxStartTime + 12 * 30 * 24 * 60 * 60
								* 1000L - 24 * 60 * 60 * 1000;
					}
				}
				// Both amounts are allPrice from the buy click, written through string
				// concatenation, so 350 is sent as "350.0".
				orderEntity.transactionAmount = "" + allPrice;
				orderEntity.dueAmount = "" + allPrice;
				orderEntity.title = "购买新房交易服务产品";
				orderEntity.subtitle = "购买新房交易服务产品";
				orderEntity.subscription = "购买新房交易服务产品";
				orderEntity.cityname = mApp.getUserInfo().BCity;
				orderEntity.launchcity = mApp.getUserInfo().getProjectCity();

				orderEntity.groupname = "XF";
				orderEntity.servicedatestart = getTime(startMinTime);
				orderEntity.servicedateend = getTime(endMaxTime);
				orderEntity.trade_type = "90012";
				orderEntity.biz_id = "887020171226100001";
				orderEntity.productid = "56";
				orderEntity.producttype = submitOrderList;
				orderEntity.contractnametype = "31";
				orderEntity.newcode = mApp.getUserInfo().NewCode;
				orderEntity.productcode = "XF";
				orderEntity.ContactTelephone = mApp.getUserInfo().PassportPhone;
				json = new Gson().toJson(orderEntity);
				UtilsLog.e("msg", "json==" + json);
				Map<String, String> header = Apn.getHeads();
				header.put("sfut", mApp.getUserInfo().getSfutCookie());
				header.put("sfyt", mApp.getUserInfo().getSfyt());
				UtilsLog.e("msg", "newcode==" + mApp.getUserInfo().NewCode
						+ ";projname==" + mApp.getUserInfo().ProjName);

				result = HttpApi.HttpGet(UtilsLog.HTTP_HOST_XF,
						"/XFT/DirectSelling/ApplyService", true, maps, header,
						json, CanBuyProductEntity.class);
			} catch (Exception e) {
				UtilsLog.e("msg", e.getMessage());
				result = null;
			}
			return result;
		}

		@Override
		protected void onPostExecute(CanBuyProductEntity result) {
			super.onPostExecute(result);
			if (mDialog != null && mDialog.isShowing()) {
				mDialog.dismiss();
			}
			if (result != null) {
				if ("1".equals(result.code)) {
					// On success the order number is kept for the later calls; result.data is read
					// without a null check.
					tradecode = result.data.runo;
					// The close-time lookup runs alongside the next step. Mode 1 goes through the
					// intent application before the popup opens; mode 2 opens the popup right
					// away.
					new GetCloseOrderTimeAsy().execute();
					if (flag == 1) {
						new OnlineIntentAppTask().execute();
					} else {
						showPopupWindow();
					}
				} else {
					Utils.toast(mContext, result.message);
				}
			} else {
				Utils.toast(mContext, "网络连接异常，请稍后重试！");
			}
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
			cancel(true);
		}

	}
	/**
	 * 余额支付订单
	 */
	class BanlancePayAsy extends AsyncTask<String, Void, ShouXinEntity> {
		String json;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Because of this listener, closing the progress dialog early cancels the request;
			// AsyncTask then calls onCancelled instead of onPostExecute.
			mDialog = Utils.showProcessDialog(mContext, "正在处理中...");
			mDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
				@Override
				public void onDismiss(DialogInterface dialog) {
					BanlancePayAsy.this.cancel(true);
				}
			});
		}

		@Override
		protected ShouXinEntity doInBackground(String... strings) {

			HashMap<String, String> map = new HashMap<String, String>();
			map.put("test", "0");
			HashMap<String, String> pairs = new HashMap<>();
			// The body carries the trade code and allPrice as both the transaction amount and the
			// due amount, with "APP" as the platform.
			pairs.put("customerOrderRuno", tradecode);
			pairs.put("transactionAmount", allPrice + "");
			pairs.put("dueAmount", allPrice + "");
			pairs.put("platform", "APP");
			json = new Gson().toJson(pairs);
			Map<String, String> header = Apn.getHeads();
			header.put("sfut", mApp.getUserInfo().getSfutCookie());
			header.put("sfyt", mApp.getUserInfo().sfyt);
			ShouXinEntity result = null;
			try {
				result = HttpApi.HttpGet(UtilsLog.HTTP_HOST_XF,
						"/customer/order/settleOrderAndBalanceDirectPay", true,
						map, header, json, ShouXinEntity.class);
			} catch (Exception e) {
				e.printStackTrace();
				result = null;
			}
			return result;
		}

		@Override
		protected void onPostExecute(ShouXinEntity result) {
			super.onPostExecute(result);
			if (result != null) {
				try {
					// Success opens the success screen; a rejection shows the server message and
					// reloads the balance.
					if ("1".equals(result.code)) {
						if (mDialog != null) {
							mDialog.dismiss();
						}
						dosuccess();
					} else {
						if (mDialog != null) {
							mDialog.dismiss();
						}
						Utils.toast(mContext, result.message);
						refreshFB();

					}
				} catch (Exception e) {
					// Any exception thrown while handling the response ends with a generic toast.
					Utils.toast(mContext, "数据异常");
				}
			} else {
				if (mDialog != null) {
					mDialog.dismiss();
				}
				Utils.toast(mContext, "网络连接异常，请稍后重试！");
				refreshFB();

			}
		}

	}

	/**
	 * 得到账户的余额信息
	 */
	// /balance/account/manageaccount
	class GetBalanceAsy extends AsyncTask<String, Void, BalanceEntiy> {
		private Dialog mProcessDialog;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			if (mProcessDialog == null) {
				mProcessDialog = Utils.showProcessDialog(mContext,
						"正在加载...");
			}
		}

		@Override
		protected BalanceEntiy doInBackground(String... strings) {
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("test", "0");
			Map<String, String> header = Apn.getHeads();
			header.put("sfut", mApp.getUserInfo().getSfutCookie());
			header.put("sfyt", mApp.getUserInfo().getSfyt());
			BalanceEntiy result = null;
			try {
				result = HttpApi.HttpGet("/balance/account/manageaccount",
						map, header, BalanceEntiy.class);
			} catch (Exception e) {
				e.printStackTrace();
				result = null;
			}
			return result;
		}

		@Override
		protected void onPostExecute(BalanceEntiy result) {
			super.onPostExecute(result);
			if (mProcessDialog != null && mProcessDialog.isShowing()) {
				mProcessDialog.dismiss();
				mProcessDialog = null;
			}
			if (result != null) {
				if ("1".equals(result.code)) {
					if (result.data != null) {
						// The balance sits two levels deep; when either level is missing, the
						// message at that level is shown instead.
						if (result.data.content != null) {
							tv_num_money.setText(result.data.content.balance);
						} else {
							Utils.toast(mContext, result.data.message);
						}
					} else {
						Utils.toast(mContext, result.message);
					}
				} else {
					Utils.toast(mContext, result.message);
				}
			} else {
				Utils.toast(mContext, "网络连接异常，请稍后重试！");
			}
		}
	}

	/**
	 * /fund/getBalanceAlias
	 */
	class GetWordShowAsy extends AsyncTask<String, Void, String> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(String... strings) {
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("test", "0");
			Map<String, String> header = Apn.getHeads();
			header.put("sfut", mApp.getUserInfo().getSfutCookie());
			header.put("sfyt", mApp.getUserInfo().getSfyt());
			String result = null;
			try {
				result = HttpApi.HttpGet("/fund/getBalanceAlias", map, header,
						String.class);
			} catch (Exception e) {
				e.printStackTrace();
				result = null;
			}
			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			if (result != null) {
				wordStr = result;
				tv_money_pay.setText(wordStr + "支付");
				tv_word.setText("当前账户剩余" + wordStr);
			}
		}
	}

	/**
	 * Empty until GetCloseOrderTimeAsy succeeds; handleBack chooses its behavior by whether this
	 * is empty.
	 */
	String day = "";

	/**
	 * Sums the stored prices of the checked products, found through mapOrderId; for example, 300
	 * and 50 show as "￥350.00". With nothing checked it shows "￥0.0".
	 */
	private void updateTitlePrice() {
		double price = 0;
		if (orderCheckedList.size() > 0) {
			for (EB_OrderInfoData orderInfoData : orderCheckedList) {
				int index = mapOrderId.get(orderInfoData.productVersionId);
				price += mapPrice.get(index);
			}
			DecimalFormat df = new DecimalFormat("0.00");
			tv_projname_price.setText("技术服务费："	+ "￥" + df.format(price));
		} else {
			tv_projname_price.setText("技术服务费：" + "￥0.0");
		}
	}
	/**
	 * 弹出选择确客，佣金Dialog
	 * 
	 * @param title
	 * @param arr
	 * @param tv
	 */
	private void showDialog(String title, final String[] arr,final TextView tv) {
		Utils.hideSoftKeyBoard(this);
		String s = tv.getText().toString();
		int position = getItemPosition(arr, s);
		showDialog(title, arr, tv, position);
	}

	/**
	 * 弹出单选Dialog
	 * 
	 * @param title
	 * @param arr
	 * @param tv
	 * @param which
	 */
	private void showDialog(String title, final String[] arr, final TextView tv, int which) {
		new AlertDialog.Builder(mContext).setTitle(title)
				.setSingleChoiceItems(arr, which, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								// Only a real choice is written back to the text view, and the
								// dialog closes on any tap.
								if (which > -1) {
									tv.setText(arr[which]);
								}
								dialog.dismiss();
							}
						}).show();
	}

	/**
	 * 获取某值在数组Arr中的位置
	 * 
	 * @param arr
	 * @param s
	 * @return
	 */
	public static int getItemPosition(String[] arr, String s) {
		int position = -1;
		if (arr == null || s == null) {
			return position;
		}
		for (int i = 0; i < arr.length; i++) {
			if (s.equals(arr[i])) {
				position = i;
				break;
			}
		}
		return position;
	}

	/**
	 * Shows the product description loaded with the product list.
	 */
	private void showTipDialog() {
		new AlertDialog.Builder(mContext)
				.setTitle("提示")
				.setMessage(productVersionDes)
				.setPositiveButton("了解啦~",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
												int which) {
								dialog.dismiss();
							}
						}).show();
	}

	/**
	 * Uses the default locale's percent format, so "0.5%" gives 0.005; if parsing fails, the
	 * exception is printed and 0.0 is returned.
	 */
	public static double getPercentageToDouble(String percentage) {
		NumberFormat numberFormat;
		Number number;
		double doubleValue = 0.0f;
		try {
			numberFormat = NumberFormat.getPercentInstance();
			number = numberFormat.parse(percentage);
			doubleValue = number.doubleValue();
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return doubleValue;
	}
}
