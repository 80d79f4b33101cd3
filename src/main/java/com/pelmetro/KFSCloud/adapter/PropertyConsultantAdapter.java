/*
 * Binds a list of grab entries to rows that show either one rob-customer button or an
 * accept/give-up pair with a countdown of up to five minutes. The countdown is measured between
 * the dispatch time and the current time, both supplied by the server. A click copies the entry's
 * Deliid (and order type) into adapter fields, then starts RobOrderAsy or CancleOrderAsy; these
 * read those fields while building the request and react to the result code with a success dialog
 * or a failure dialog. Timers live in a map keyed by each row's countdown TextView, and
 * cancelAllTimers stops them all. Many outcomes end in the static callback's changeToDown(0,
 * true), so setDownApartment must be called before any request finishes.
 */
package com.pelmetro.KFSCloud.adapter;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelmetro.KFSCloud.R;
import com.pelmetro.KFSCloud.SouFunApplication;
import com.pelmetro.KFSCloud.activity.PropertyConsultantActivity;
import com.pelmetro.KFSCloud.activity.xsjl.eb.EB_CustomerDetailsActivity;
import com.pelmetro.KFSCloud.activity.xsjl.txy.TXY_CustomerDetailsActivity;
import com.pelmetro.KFSCloud.entity.MyGrabListEntity;
import com.pelmetro.KFSCloud.entity.Projname;
import com.pelmetro.KFSCloud.net.HttpApi;
import com.pelmetro.KFSCloud.utils.StringUtils;
import com.pelmetro.KFSCloud.utils.Utils;
import com.pelmetro.KFSCloud.utils.UtilsLog;
import com.pelmetro.KFSCloud.view.Callback_activity;
import com.pelmetro.KFSCloud.view.MyCountdownTimer;
import com.pelmetro.KFSCloud.view.RobCustomerDialog;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class PropertyConsultantAdapter extends BaseAdapter {
	/**
	 * Sent as the "from" extra to both customer detail activities.
	 */
	private static final String	DATA_FROM	= "from_zygw";
	/**
	 * One live timer per countdown view; the key is the view rather than the position because rows
	 * are recycled and a reused view must drop its earlier timer.
	 */
	private Map<TextView, MyCount>	map	= new HashMap<TextView, MyCount>();

	private ArrayList<MyGrabListEntity.Grab>	list		= new ArrayList<MyGrabListEntity.Grab>();
	/**
	 * Host activity, used for inflation, dialogs, isFinishing checks and launching detail screens.
	 */
	private PropertyConsultantActivity	mContext;
	private String			mContactId;
	/**
	 * Set on each rob-button click and used right away to choose which task runs.
	 */
	private String		mOrderType;
	/**
	 * True only when the countdown row's accept button starts RobOrderAsy; its onPostExecute picks
	 * the dialog and failure text by it, then resets it.
	 */
	private boolean	flag_accept= false;
	protected SouFunApplication mApp = SouFunApplication.getSelf();
	/**
	 * Deliid of the most recently clicked row; both tasks read it in doInBackground, not when they
	 * are created.
	 */
	private String		mDeliid;
	/**
	 * Set by the give-up button and cleared inside CancleOrderAsy.doInBackground.
	 */
	private boolean	flag_giveup= false;
	/**
	 * Static, so it is shared by all adapter instances and reachable from the static handler and
	 * static toast method.
	 */
	private static Callback_activity mCallback;

	/**
	 * Keeps the caller's list reference, so later changes to that list show up after a notify.
	 */
	public PropertyConsultantAdapter(PropertyConsultantActivity context, ArrayList<MyGrabListEntity.Grab> list1) {
		mContext = context;
		list = list1;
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

	@Override
	public View getView( int position, View convertView, ViewGroup parent) {
		Holder holder;
		// Holder pattern: views are looked up once per inflated row and reused through the tag.
		if (convertView == null) {
			holder = new Holder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.t_activity_pc_item, null);
			holder.iv_portrait = (ImageView) convertView.findViewById(R.id.iv_portrait);
			holder.tv_loupan = (TextView) convertView.findViewById(R.id.tv_loupan);
			holder.tv_distict = (TextView) convertView.findViewById(R.id.tv_distict);
			holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
			holder.ll_time = (LinearLayout) convertView.findViewById(R.id.ll_time);
			holder.tv_phone = (TextView) convertView.findViewById(R.id.tv_phone);
			holder.ll_phone = (LinearLayout) convertView.findViewById(R.id.ll_phone);
			
			holder.rl_rob_customer = (RelativeLayout) convertView.findViewById(R.id.rl_rob_customer);
			holder.btn_rob_customer = (Button) convertView.findViewById(R.id.btn_rob_customer);
			holder.rl_rob_customer.setVisibility(View.VISIBLE);//显示抢客户按钮
			
			holder.ll_count_down = (LinearLayout) convertView.findViewById(R.id.ll_count_down);
			holder.tv_count_down = (TextView) convertView.findViewById(R.id.tv_count_down);
			
			holder.ll_bottom_btn = (RelativeLayout) convertView.findViewById(R.id.ll_bottom_btn);
			holder.ll_giveup = (LinearLayout) convertView.findViewById(R.id.ll_giveup);
			holder.ll_robc = (LinearLayout) convertView.findViewById(R.id.ll_robc);
			
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		
		// Empty or null fields are set to "" so a recycled row never keeps the previous entry's
		// text.
		final MyGrabListEntity.Grab info = list.get(position);
		if(!StringUtils.isNullOrEmpty(info.ProjName)){
			holder.tv_loupan.setText(info.ProjName);
		}else{
			holder.tv_loupan.setText("");
		}
		if(!StringUtils.isNullOrEmpty(info.IntentArea)){
			holder.tv_distict.setText(info.IntentArea);
		}else{
			holder.tv_distict.setText("");
		}
		if(!StringUtils.isNullOrEmpty(info.OrderTime)){
			holder.tv_time.setText( info.OrderTime );
		}else{
			holder.tv_time.setText("");
		}
		if(!StringUtils.isNullOrEmpty(info.EncryptPhone)){
			holder.tv_phone.setText(info.EncryptPhone);
		}else{
			holder.tv_phone.setText("");
		}

		// DeliType "1" (after trim) gets the accept/give-up pair with a countdown; any other
		// value, including null or empty, gets the single rob button and a hidden countdown.
		if(!StringUtils.isNullOrEmpty(info.DeliType)){
			if("1".equals(info.DeliType.trim())){
				holder.ll_bottom_btn.setVisibility(View.VISIBLE);//显示联动的2个按钮
				holder.rl_rob_customer.setVisibility(View.GONE);
				holder.tv_count_down.setTag(position);
				// A time string that fails to parse stops addTime after its click listeners are
				// attached; the exception is only printed.
				try {
					addTime(position,holder,info.DeliveredTime,info);
				} catch (ParseException e) {
					e.printStackTrace();
				}
			}else{
				holder.rl_rob_customer.setVisibility(View.VISIBLE);
				holder.ll_bottom_btn.setVisibility(View.GONE);
				holder.tv_count_down.setVisibility(View.GONE);//不显示倒计时
			}
		}else{
			holder.rl_rob_customer.setVisibility(View.VISIBLE);
			holder.ll_bottom_btn.setVisibility(View.GONE);
			holder.tv_count_down.setVisibility(View.GONE);//不显示倒计时
		}
		
		// Routing: order type "qdds" runs RobOrderAsy with CallBackUrl; "liandong", "ptds" and
		// "ptyh" run CancleOrderAsy with GiveUpUrl while flag_giveup stays false; any other
		// non-empty type does nothing; a null or empty type runs RobOrderAsy.
		holder.btn_rob_customer.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				flag_accept= false;
				//为了给抢客户回调用的
				mDeliid = info.Deliid;
				mOrderType = info.OrderType;
				if (!StringUtils.isNullOrEmpty(mOrderType) ) {
					
					if( mOrderType.equals("qdds")){
						new RobOrderAsy().execute(info.CallBackUrl);
					}else if(mOrderType.equals("liandong") || mOrderType.equals("ptds") || mOrderType.equals("ptyh"))
						new CancleOrderAsy().execute(info.GiveUpUrl);
				}
				else {
					new RobOrderAsy().execute(info.CallBackUrl);
				}
			}
		});
		
		return convertView;
	}

	class Holder {
		public ImageView iv_portrait;
		public TextView tv_distict;
		public LinearLayout ll_distict;
		public LinearLayout ll_loupan;
		public TextView tv_loupan;
		public LinearLayout ll_time;
		public TextView tv_time;
		public LinearLayout ll_phone;
		public TextView tv_phone;
		
		public RelativeLayout rl_rob_customer;
		public Button btn_rob_customer;
		
		public LinearLayout ll_count_down;
		public TextView tv_count_down;
		
		public RelativeLayout ll_bottom_btn;
		public LinearLayout ll_giveup;
		public LinearLayout ll_robc;
	}

	/**
	 * Replaces the backing list and redraws; existing timers stay in the map until a bound row
	 * replaces or cancels them.
	 */
	public void updateDatas(ArrayList<MyGrabListEntity.Grab> list1, int place) {
		list = list1;
		selectPlace = place;
		notifyDataSetChanged();
	}
	
	private int		selectPlace;
	
	public void setDownApartment(Callback_activity callback){
		mCallback = callback;
	}
	
	/**
	 * Created without a Looper argument, so it is bound to the thread that initialises the class;
	 * message 1 is the only one handled and calls changeToDown(0, true).
	 */
	static Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == 1) {
				mCallback.changeToDown(0, true);
			}
		};
	};
	
	/**
	 * Each cancel is wrapped so one failure does not stop the rest; afterwards the map is emptied
	 * and the list invalidated so every row is rebound.
	 */
	public void cancelAllTimers() {
		Set<Map.Entry<TextView, MyCount>> s = map.entrySet();
		Iterator<Map.Entry<TextView, MyCount>> it = s.iterator();
		while (it.hasNext()) {
			try {
				Map.Entry<TextView, MyCount> pairs = it.next();
				MyCount cdt = pairs.getValue();
				cdt.cancel();
			} catch (Exception e) {
			}
		}
		map.clear();
		PropertyConsultantAdapter.this.notifyDataSetInvalidated();
	}
	
	/**
	 * Attaches the give-up and accept listeners, then shows either a running countdown or disabled
	 * buttons, depending on how much of the five-minute window is left.
	 */
	private void addTime(int position,final Holder holder,
			String delidedtime,
			final MyGrabListEntity.Grab orderInfo )
			throws ParseException {
		
		//放弃处理
		holder.ll_giveup.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mDeliid = orderInfo.Deliid;
				flag_giveup = true;
				new CancleOrderAsy().execute(orderInfo.GiveUpUrl);
			}
		});
		//接单处理
		holder.ll_robc.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mDeliid = orderInfo.Deliid;
				flag_accept= true;
				new RobOrderAsy().execute(orderInfo.CallBackUrl);
			}
		});
		
		// Both times use the same pattern, and the server's current time is used instead of the
		// device clock, so device clock skew does not change the remaining time.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		//解析派单时间
		Date date = sdf.parse(delidedtime);
		//解析服务端返回的当前时间
		Date date2 = sdf.parse(orderInfo.CurrentTime);
		
		long time = date.getTime();
		long currentTimeMillis = date2.getTime();
		// Five minutes in milliseconds (300000).
		long  limetTime= 5*60*1000;
		holder.ll_robc.setBackgroundResource( R.drawable.t_attendance_xuana );
		holder.ll_giveup.setBackgroundResource( R.drawable.t_attendance_xuana_blue );

		Log.d("TTTTT", "currentTimeMillis = "+currentTimeMillis);
		Log.d("TTTTT", "time = "+time);
		Log.d("TTTTT", "limetTime = "+limetTime);
		Log.d("TTTTT", "---------------------------------------");
		// Example: dispatched 10:00:00, current 10:02:30 gives an elapsed time of 150000 ms, so
		// 150000 ms remain and the display starts at 02:30. An elapsed time of 300000 ms or more
		// takes the expired branch.
		if(currentTimeMillis - time < limetTime){
			long remainTime = limetTime - (currentTimeMillis - time);
			// A current time earlier than the dispatch time makes the elapsed time negative and
			// the remainder larger than five minutes; the clamp caps it at 300000.
			if(remainTime > 300000) {
				remainTime = 300000;
			}
			holder.ll_count_down.setVisibility(View.VISIBLE);
			holder.tv_count_down.setVisibility(View.VISIBLE);
			// 如果该view 之前已经起了一个倒计时, 把之前的倒计时  cancel 掉.
					MyCount count = map.get(holder.tv_count_down);
					if (count != null)
						count.cancel();
					// Anonymous subclass: its onTick runs the base formatting first and then
					// overwrites the text with the padded mm:ss form.
					MyCount	myCount = new MyCount(remainTime, 1000, holder.tv_count_down, position,holder.ll_giveup,holder.ll_robc,orderInfo.Deliid) {

						@Override
						public void onFinish() {
							// When time runs out the row shows 00:00, switches both buttons to the
							// xuanc drawable and makes them unclickable.
							super.onFinish();
							UtilsLog.i("url", "onFinish_zhihui");
							holder.tv_count_down.setText("00:00");
							holder.ll_robc.setBackgroundResource( R.drawable.t_attendance_xuanc );
							holder.ll_giveup.setBackgroundResource( R.drawable.t_attendance_xuanc );
							holder.ll_robc.setClickable(false);
							holder.ll_giveup.setClickable(false);
						}

						@Override
						public void onTick(long millisUntilFinished, int percent) {
							super.onTick(millisUntilFinished, percent);
							// Example: 149999 ms is 149 s, which gives 0 h, 2 min and 29 s and
							// displays as 02:29. Hours are left out because the remainder never
							// exceeds 300000 ms.
							long myhour = (millisUntilFinished / 1000) / 3600;
							long myminute = ((millisUntilFinished / 1000) - myhour * 3600) / 60;
							long mysecond = (millisUntilFinished / 1000) - myhour * 3600 - myminute * 60;
							String myminuteStr = "" + myminute;
							String mysecondStr = "" + mysecond;
							if (myminute < 10) {
									myminuteStr = "0" + myminute;
							}
							if (mysecond < 10) {
									mysecondStr = "0" + mysecond;
							}
							holder.tv_count_down.setText("倒计时: "+myminuteStr+":"+mysecondStr);
							// Re-enabled on each tick because a recycled view may have been
							// disabled by an earlier, expired row.
							holder.ll_robc.setBackgroundResource( R.drawable.t_attendance_xuana );
							holder.ll_giveup.setBackgroundResource( R.drawable.t_attendance_xuana_blue );
							holder.ll_robc.setClickable(true);
							holder.ll_giveup.setClickable(true);
						}
					};
					myCount.start();
					map.put(holder.tv_count_down, myCount);
		}else{
			// Window already over: buttons greyed and unclickable, countdown hidden.
			UtilsLog.i("url", "zhihui");
			holder.ll_robc.setBackgroundResource( R.drawable.t_attendance_xuanc );
			holder.ll_giveup.setBackgroundResource( R.drawable.t_attendance_xuanc );
			holder.ll_robc.setClickable(false);
			holder.ll_giveup.setClickable(false);
			holder.ll_count_down.setVisibility(View.GONE);
		}
		
	}
	
	/**
	 * 
	 * @param context
	 * @param text 显示的toast的内容
	 * @param isSuccess 控制是成功还是失败 true 成功  false 失败。
	 */
	public static void showChannelCustomerToast(Context context, String text, boolean isSuccess){
		// Success: a custom toast-like dialog with the success icon above the text; a background
		// thread closes it after 2 s and then posts message 1, so changeToDown runs on the
		// handler's thread.
		if(isSuccess){
			View v = LayoutInflater.from(context).inflate(R.layout.t_xfb_toast_order_submit, null);
			TextView tv = (TextView) v.findViewById(R.id.tv_bind);
			// Bounds must be set by hand because setCompoundDrawables draws the drawable with the
			// bounds it already has.
			Drawable drawable_top = context.getResources().getDrawable(R.drawable.t_xfb_toast_order_success);
			drawable_top
			.setBounds(0, 0, drawable_top.getMinimumWidth(), drawable_top.getMinimumHeight());
			tv.setCompoundDrawables(null, drawable_top, null, null);
			tv.setText(text);
			final Dialog dialog = new Dialog(context, R.style.Theme_Light_Dialog);
			dialog.setContentView(v);
			dialog.show();
			new Thread(new Runnable() {
				
				@Override
				public void run() {
					try {
						Thread.sleep(2000);
						dialog.dismiss();
						handler.sendEmptyMessageDelayed(1, 0);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}).start();
		}else{
				// Failure: both buttons only dismiss and post message 1; the positive button
				// starts no new rob request.
				RobCustomerDialog dialog = new RobCustomerDialog.Builder(context).setImageMain(R.drawable.rob_fail_icon).setTextMian(text)
						.setPositiveButton("抢客户", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
								handler.sendEmptyMessageDelayed(1, 0);
							}
						}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
								handler.sendEmptyMessageDelayed(1, 0);
							}
						}).create();
				dialog.show();
			return;
		}
		
	}
	
	/**
	 * Claims a customer; the server reply decides between a success dialog and a failure dialog.
	 */
	class RobOrderAsy extends AsyncTask<String, Void, Projname> {

		Dialog dialog = null;

		@Override
		protected void onPreExecute() {
			dialog = Utils.showProcessDialog(mContext, "请稍等...");
			super.onPreExecute();
		}

		@Override
		protected Projname doInBackground(String... params) {
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("UserId", mApp.getUserInfo().PassportID);
			map.put("DeliId", mDeliid);
			map.put("access_key", "YOUR_ACCESS_KEY");
			Projname doHttpPost = null;
			// When isTianXiaYun is "1", the full URL from the entry is requested and the parameter
			// map is ignored; otherwise the fixed API path is requested with UserId, DeliId and
			// access_key.
			if("1".equals(PropertyConsultantActivity.isTianXiaYun)){
				doHttpPost = HttpApi.HttpGet(params[0], Projname.class);
			}else{
				doHttpPost = HttpApi.HttpGet("AcquireCustomer/AcquireBillJson.api", map, Projname.class);
			}
			return doHttpPost;
		}

		@Override
		protected void onPostExecute(Projname result) {
			if (dialog.isShowing() && dialog != null && mContext != null && !mContext.isFinishing()) {
				dialog.dismiss();
			}
			if (result != null) {
				// "11800" is handled as a claim: timers are cancelled first. Customer type "1"
				// passes customerid to the dialog and any other type passes keyid; the accept path
				// also shows a toast and uses showSuccessDialog_rob.
				if (result.result.equals("11800")) {// 抢单成功
					cancelAllTimers();
					if (flag_accept) {
						Utils.toast(mContext,"接单成功");
						if("1".equals(result.customertype)){
							showSuccessDialog_rob(result.customerid, result.customertype);
						}else{
							showSuccessDialog_rob(result.keyid, result.customertype);
						}
					} else {
						if("1".equals(result.customertype)){
							showSuccessDialog(result.customerid, result.customertype);
						}else{
							showSuccessDialog(result.keyid, result.customertype);
						}
					}
				} else {
					// On failure the accept path shows the server message or an empty string,
					// while the rob path falls back to a fixed "better luck next time" text.
					String text = "";
					if(flag_accept){
						if (!StringUtils.isNullOrEmpty(result.message)) {
							text = result.message;
						}
					}else{
						if (!StringUtils.isNullOrEmpty(result.message)) {
							text = result.message;
						} else {
							text = "很遗憾，客户没抢到,\n下次还有机会！";
						}
					}
					if (!mContext.isFinishing()) {
						showChannelCustomerToast(mContext,text,false);
					}
				}
			} else {
				Utils.toast(mContext,"网络连接失败,请稍后再试");
			}
			flag_accept= false;
		}
	}
	
	
	/**
	 * Serves both the give-up button and rob clicks for the "liandong", "ptds" and "ptyh" types;
	 * the result code tells which outcome it was.
	 */
	class CancleOrderAsy extends AsyncTask<String, Void, Projname> {

		private Dialog	dialog;
		private boolean	isCancel;

		@Override
		protected void onCancelled() {
			super.onCancelled();
			if (dialog.isShowing() && dialog != null && mContext != null && !mContext.isFinishing()) {
				dialog.dismiss();
			}
			cancel(true);
			isCancel = true;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			dialog = Utils.showProcessDialog(mContext, "数据获取中,请稍候...");
			// Closing the progress dialog, for example with the back key, cancels the task. The
			// dismiss in onPostExecute also fires this listener, but by then the task has already
			// finished.
			dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

				@Override
				public void onDismiss(DialogInterface dialog) {
					CancleOrderAsy.this.cancel(true);
				}
			});
		}

		@Override
		protected Projname doInBackground(String... params) {
			Projname doHttpPost = null;
			// Skips the request if onCancelled already ran before the background work started.
			if (isCancel) {
				return null;
			}
			try {
				HashMap<String, String> map = new HashMap<String, String>();
				// Both branches send the same three parameters; the give-up branch also clears
				// flag_giveup.
				if (flag_giveup) {
					map.put("UserId", mApp.getUserInfo().PassportID);
					map.put("DeliId", mDeliid);
					map.put("access_key", "YOUR_ACCESS_KEY");
					flag_giveup = false;
				}else{
					map.put("UserId", mApp.getUserInfo().PassportID);
					map.put("DeliId", mDeliid);
					map.put("access_key", "YOUR_ACCESS_KEY");
				}
				
				if("1".equals(PropertyConsultantActivity.isTianXiaYun)){
					doHttpPost = HttpApi.HttpGet(params[0], Projname.class);
				}else{
					doHttpPost = HttpApi.HttpGet("AcquireCustomer/DeliGiveUpOrderJson.api", map, Projname.class);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return doHttpPost;
		}

		@Override
		protected void onPostExecute(Projname result) {
			super.onPostExecute(result);
			if (dialog.isShowing() && dialog != null && mContext != null && !mContext.isFinishing()) {
				dialog.dismiss();
			}
			if (result != null) {
				// "14000" shows the give-up notice with the success-style dialog, whose thread
				// posts changeToDown after 2 s.
				if ("14000".equals(result.result)) {   //放弃处理
					String text = "订单已放弃";
					if (!StringUtils.isNullOrEmpty(result.message)) {
						text = result.message;
					}
					if (!mContext.isFinishing()) {
						showChannelCustomerToast(mContext, text, true);
					}
				
					} else if (result.result.equals("11900")) {// 抢单成功
					
					if (!mContext.isFinishing()) {
						if("1".equals(result.customertype)){
							showSuccessDialog(result.customerid, result.customertype);
						}else{
							showSuccessDialog(result.keyid, result.customertype);
						}
					}
				}else {
					// Any other code shows the failure dialog and also schedules changeToDown
					// after 2 s, so it can run both from this timer and from the dialog's buttons.
					String text ="很遗憾，客户没抢到,\n下次还有机会！" ;

					if (!StringUtils.isNullOrEmpty(result.message)) {
						text = result.message;
					}
					if (!mContext.isFinishing()) {
						showChannelCustomerToast(mContext,text,false);
					}
					new Handler().postDelayed(new Runnable() {
						public void run() {
							mCallback.changeToDown(0, true);
							
						}
					}, 2000);
				} 
			} else {
				Utils.toast(mContext,"网络连接失败,请稍后再试", true);
			}
			
			// Runs for every outcome, including a null result, so all countdowns stop and the list
			// is rebound.
			cancelAllTimers();
		}
	}
	
	
	
	
	
	/**
	 * Countdown bound to one row's TextView; the base onTick writes h:m:s without zero padding,
	 * and onFinish does nothing unless a subclass overrides it.
	 */
	public class MyCount extends MyCountdownTimer {

		private TextView	textView;
		private LinearLayout	giveup;
		private LinearLayout	accept;
		private int	pos;
		private String	deliid;
		
		public MyCount(long millisInFuture, long countDownInterval, TextView textView,int pos,LinearLayout giveup,LinearLayout accept,String deliid) {
			super(millisInFuture, countDownInterval);
			this.textView = textView;
			this.giveup = giveup;
			this.accept = accept;
			this.pos = pos;
			this.deliid = deliid;
		}

		@Override
		public void onFinish() {
		}

		@Override
		public void onTick(long millisUntilFinished, int percent) {
			// Example: 65000 ms is 65 s, which gives 0 h, 1 min and 5 s and is written as 0:1:5.
			long myhour = (millisUntilFinished / 1000) / 3600;
			long myminute = ((millisUntilFinished / 1000) - myhour * 3600) / 60;
			long mysecond = (millisUntilFinished / 1000) - myhour * 3600 - myminute * 60;
			textView.setText("剩余时间: "+myhour + ":" + myminute + ":" + mysecond);
		}
	}

	/**
	 * The positive button opens a detail screen only when identityTypeVosId is "1": customer type
	 * "1" goes to TXY_CustomerDetailsActivity with CustomerPassportID, any other type to
	 * EB_CustomerDetailsActivity with keyID, using request code 1000. Both buttons cancel all
	 * timers; only the negative one calls changeToDown.
	 */
	private void showSuccessDialog(final String keyid, final String customertype) {
		RobCustomerDialog.Builder builder = new RobCustomerDialog.Builder(mContext);
		RobCustomerDialog dialog = builder.setPositiveButton("立即查看", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				if("1".equals(mApp.getUserInfo().identityTypeVosId)){
					if("1".equals(customertype)){
						Intent intent= new Intent(mContext, TXY_CustomerDetailsActivity.class);
						intent.putExtra("from", DATA_FROM);
						intent.putExtra("CustomerPassportID", keyid);
						startActivityForResultAndAnima(intent, 1000);
					}else{
						Intent intent = new Intent(mContext, EB_CustomerDetailsActivity.class);
						intent.putExtra("from", DATA_FROM);
						intent.putExtra("keyID", keyid);
						startActivityForResultAndAnima(intent, 1000);
					}
				}
				cancelAllTimers();
			}

		}).setNegativeButton("稍后查看", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				cancelAllTimers();
				mCallback.changeToDown(0, true);
			}
		}).create();
		dialog.show();
	}
	
	
	
	/**
	 * A null intent is ignored. An activity hosted inside a parent launches through that parent,
	 * so the parent receives the result and plays the slide-in animation.
	 */
	protected void startActivityForResultAndAnima(Intent intent, int requestCode) {
		if (intent != null) {
			Activity parent = mContext.getParent();
			if (parent != null) {
				parent.startActivityForResult(intent, requestCode);
				parent.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
			} else {
				mContext.startActivityForResult(intent, requestCode);
				mContext.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
			}
		}
	}
	
	/**
	 * Same buttons and navigation as showSuccessDialog; used only when the claim came from the
	 * countdown row's accept button.
	 */
	private void showSuccessDialog_rob(final String keyid, final String customertype) {
		RobCustomerDialog.Builder builder = new RobCustomerDialog.Builder(mContext);
		RobCustomerDialog dialog = builder.setPositiveButton("立即查看", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				if("1".equals(mApp.getUserInfo().identityTypeVosId)){
					if("1".equals(customertype)){
						Intent intent= new Intent(mContext, TXY_CustomerDetailsActivity.class);
						intent.putExtra("from", DATA_FROM);
						intent.putExtra("CustomerPassportID", keyid);
						startActivityForResultAndAnima(intent, 1000);
					}else{
						Intent intent = new Intent(mContext, EB_CustomerDetailsActivity.class);
						intent.putExtra("from", DATA_FROM);
						intent.putExtra("keyID", keyid);
						startActivityForResultAndAnima(intent, 1000);
					}
				}
				cancelAllTimers();
			}

		}).setNegativeButton("稍后查看", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				cancelAllTimers();
				mCallback.changeToDown(0, true);
			}
		}).create();
		dialog.show();
	}
	
	
}
