/*
 * Shows two child list screens as tabs of a TabHost and switches them from a pair of radio
 * buttons, two broadcasts, or the header callbacks of BaseActivity.IM_OnClickRightBtnListener.
 * onCreate finds the views and fills the popup menu rows, then shows the header bar only when
 * started with "ishome" set to "home". It then wires the listeners and receivers and adds the
 * tabs, and checks the first radio button, whose checked-change handler selects tab 0. Each
 * onResume stores the screen width that later places the dropdown menu. When the app's
 * notifications are off, onResume may also show a dialog that offers the notification settings,
 * unless a "NotifyNotMind" preference holds it back.
 */
package com.calderel.telvivel.activity;

import android.app.TabActivity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.SimpleAdapter;
import android.widget.TabHost;

import com.soufun.chat.comment.R;
import com.calderel.telvivel.comment.ChatInit;
import com.calderel.telvivel.comment.manage.ChatManager;
import com.calderel.telvivel.utils.JsonLogUtils;
import com.calderel.telvivel.utils.SharedPreferencesUtils;
import com.calderel.telvivel.utils.TelviVelStringUtils;
import com.calderel.telvivel.utils.TelviVelUtils;
import com.calderel.telvivel.widget.ChatCustomDialog;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Serializable is needed so that this instance can be put into the child tab intents as the
 * "activity" extra in setupIntent.
 */
public class ChatTabCoustomerListActivity extends TabActivity implements
		CompoundButton.OnCheckedChangeListener, View.OnClickListener, Serializable,
		BaseActivity.IM_OnClickRightBtnListener {

	/**
	 * TAB_MONTH_VIEW is the tag of the first tab (index 0, ChatListActivity), and TAB_REMIND_LIST
	 * is the tag of the second (index 1).
	 */
	public static final String TAB_REMIND_LIST = "tab_remind_list";
	public static final String TAB_MONTH_VIEW = "tab_month_view";

	private static final long serialVersionUID = 1L;

	private Intent mMessageIntent, mContactIntent;

	private TabHost host;
	/** TAB 中的左右 Radio Button */
	private RadioButton rbtn_xiaoxi_list, rbtn_haoyou_list;
	private boolean isChecked;
	/** 右侧标题 */
	private View ll_header_right, ll_header_right2;

	/** 弹出菜单 */
	private View refresh_pop;
	private ListView lv_refresh_pop;
	private View header_bar;

	private RadioGroup rg_btn_group;
	private PopupWindow mPopView;
	private Animation animationRightIn, animationRightOut, animationLeftIn,
			animationLeftOut;
	private SimpleAdapter popAdapter;
	private TabSearchBroadCastReceiver tabSearchBroadCastReceiver;
	private TabSearchContactBroadCastReceiver tabSearchContactBroadCastReceiver;
	/**
	 * Each row is a map with "icon" and "title" keys, and its index in this list is the position
	 * that onItemClick switches on.
	 */
	List<Map<String, Object>> popList = new ArrayList<Map<String, Object>>();

	/**
	 * Both statics are rewritten by every instance, in onCreate and onResume, so they hold the
	 * most recently set values.
	 */
	public static boolean isFromHome = false;
	private String fromhome;

	private ChatCustomDialog commonDialog;

	public static int screenWidth;

	/**
	 * Inside a parent activity, key events go to the parent and are reported as handled, whatever
	 * the parent returns.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean bool = false;
		if (getParent() != null) {
			getParent().onKeyDown(keyCode, event);
			bool = true;
		} else {
			bool = super.onKeyDown(keyCode, event);
		}
		return bool;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature must come before setContentView, or Android throws.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		fromhome = getIntent().getStringExtra("ishome");
		setContentView(R.layout.telvivel_chat_tab_coustomer_list);
		initView();
		// Only the exact extra "home" shows the header bar and its right button; a missing or
		// different value hides the whole bar.
		if(!TelviVelStringUtils.isNullOrEmpty(fromhome)&&"home".equals(fromhome)){
			header_bar.setVisibility(View.VISIBLE);
			ll_header_right.setVisibility(View.VISIBLE);
			isFromHome = true;
		}else{
			header_bar.setVisibility(View.GONE);
			isFromHome = false;
		}
		// initView must run first because the listeners attach to views it finds; setupIntent must
		// run before the setChecked below, since onCheckedChanged uses host.
		registerListener();
		registerReceiver();
		setupIntent();

		// Checking this button fires onCheckedChanged, which selects tab 0 through host.
		rbtn_xiaoxi_list.setChecked(true);// 初始化时候，要在首页显示信息

	}

	@Override
	protected void onResume() {
		super.onResume();
		initData();
		SharedPreferencesUtils spu = new SharedPreferencesUtils(this);
		// Cases: notifications on clears the flag so a later disable prompts again; off with no
		// flag shows the dialog; off with the flag set shows it only when JudgeTime returns false,
		// clearing the flag first.
		if (!TelviVelUtils.isNotificationEnabled(this)) {
			if (!spu.PreferenceGetBoolean("NotifyNotMind", false)) {
				addDialog();
			} else if (spu.PreferenceGetBoolean("NotifyNotMind", false)) {
				if (!TelviVelUtils.JudgeTime(this)) {
					spu.PreferenceSetBoolean("NotifyNotMind", false);
					addDialog();
				}

			}
		} else {
			spu.PreferenceSetBoolean("NotifyNotMind", false);
		}

	}

	/**
	 * Tab index 0 hosts ChatListActivity and index 1 hosts ChatCustomerListActivity; the radio
	 * buttons and handlerMiddle rely on this order.
	 */
	private void setupIntent() {
		mMessageIntent = new Intent(ChatTabCoustomerListActivity.this,
				ChatListActivity.class);
		mMessageIntent.putExtra("activity", ChatTabCoustomerListActivity.this);
		mContactIntent = new Intent(ChatTabCoustomerListActivity.this,
				ChatCustomerListActivity.class);
		mContactIntent.putExtra("activity", ChatTabCoustomerListActivity.this);

		host = this.getTabHost();
		host.addTab(host.newTabSpec(TAB_MONTH_VIEW)
				.setIndicator(TAB_MONTH_VIEW).setContent(mMessageIntent));
		host.addTab(host.newTabSpec(TAB_REMIND_LIST)
				.setIndicator(TAB_REMIND_LIST).setContent(mContactIntent));

	}

	private void initView() {
		animationRightIn = AnimationUtils.loadAnimation(this,
				R.anim.telvivel_push_right_in);
		animationRightOut = AnimationUtils.loadAnimation(this,
				R.anim.telvivel_push_right_out);
		animationLeftIn = AnimationUtils.loadAnimation(this,
				R.anim.telvivel_push_left_in);
		animationLeftOut = AnimationUtils.loadAnimation(this,
				R.anim.telvivel_push_left_out);

		rg_btn_group = (RadioGroup) findViewById(R.id.rg_btn_group);
		rg_btn_group.setVisibility(View.VISIBLE);
		((RadioButton) findViewById(R.id.rbtn_xiaoxi_list))
				.setOnCheckedChangeListener(this);
		((RadioButton) findViewById(R.id.rbtn_haoyou_list))
				.setOnCheckedChangeListener(this);
		this.rbtn_xiaoxi_list = (RadioButton) findViewById(R.id.rbtn_xiaoxi_list);
		rbtn_xiaoxi_list.setOnClickListener(this);
		this.rbtn_haoyou_list = (RadioButton) findViewById(R.id.rbtn_haoyou_list);
		rbtn_haoyou_list.setOnClickListener(this);
		header_bar = findViewById(R.id.header_bar);
		// A value of -1 leaves the layout's own background; note that -1 is also opaque white as
		// an ARGB int.
		int barBackgroundColor = ChatManager.getInstance().getChatConfigs()
				.getTitleBarBackgroundColor();
		if (barBackgroundColor != -1) {
			header_bar.setBackgroundColor(barBackgroundColor);
		}
		ll_header_right2 = findViewById(R.id.ll_header_right2);
		ll_header_right = findViewById(R.id.ll_header_right);
		refresh_pop = LayoutInflater.from(this).inflate(
				R.layout.telvivel_im_show_pop, null);
		lv_refresh_pop = (ListView) refresh_pop
				.findViewById(R.id.lv_refresh_pop);

		// Rows 0 and 1 are always added; row 2 is added only when the user info has
		// isSendNotification set.
		Map<String, Object> popMap1 = new HashMap<String, Object>();
		popMap1.put("icon", null);
		popMap1.put("title", "添加好友");
		popList.add(popMap1);

		Map<String, Object> popMap = new HashMap<String, Object>();
		popMap.put("icon", null);
		popMap.put("title", "发起群聊");
		popList.add(popMap);
		
		Map<String, Object> popMap2 = new HashMap<String, Object>();
		popMap2.put("icon", null);
		popMap2.put("title", "发送通知");
		
		boolean notifystate=ChatInit.getUserInfo().isSendNotification;
		if(notifystate){
			popList.add(popMap2);
		}
		

		// Each row's "icon" value is bound to iv_pop_add_icon and its "title" to iv_pop_add_title.
		popAdapter = new SimpleAdapter(getBaseContext(), popList,
				R.layout.telvivel_chat_add_pop_item, 
				new String[] { "icon", "title" }, new int[] {
						R.id.iv_pop_add_icon, R.id.iv_pop_add_title });
		lv_refresh_pop.setAdapter(popAdapter);
		
		
	}

	public void initData() {
		// Pixel width of the default display, read again on every resume so that a rotation is
		// picked up before the menu is placed.
		screenWidth = getWindowManager().getDefaultDisplay().getWidth();
	}

	public void registerListener() {
		ll_header_right.setOnClickListener(this);
		ll_header_right2.setOnClickListener(this);
		lv_refresh_pop.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Positions follow popList: 0 opens the add-friend activity class from ChatConfigs
				// and 1 opens ChatGroupMemberAddActivity; any other position only dismisses the
				// popup.
				switch (position) {
				case 0:// 添加好友
						Intent intent2 = new Intent(
								ChatTabCoustomerListActivity.this,
								ChatManager.getInstance().getChatConfigs()
										.getChatAddFriendBySearchActivity());
						startActivity(intent2);

					break;
				case 1:// 创建群聊
					Intent intent = new Intent(
							ChatTabCoustomerListActivity.this,
							ChatGroupMemberAddActivity.class);
					startActivity(intent);
					break;
				}
				// After this dismiss mPopView stays non-null, so the next showPopNew takes its
				// rebuild branch.
				if (mPopView != null) {
					mPopView.dismiss();
				}
			}
		});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Both receivers come from registerReceiver in onCreate; unregistering a receiver that was
		// never registered throws IllegalArgumentException.
		unregisterReceiver(tabSearchBroadCastReceiver);
		unregisterReceiver(tabSearchContactBroadCastReceiver);
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		this.isChecked = isChecked;
		if (isChecked) {
			if (buttonView.getId() == R.id.rbtn_xiaoxi_list) {
				host.setCurrentTab(0);

			} else if (buttonView.getId() == R.id.rbtn_haoyou_list) {
				host.setCurrentTab(1);
			}
		}
	}

	/**
	 * Toggles the menu: with no popup it creates and shows one; if one is showing it dismisses it
	 * and drops it; if one exists but is hidden it builds a fresh one. Example at density 2.0:
	 * popWidth = (int)(125*2+0.5) = 250 px, and on a 1080 px screen the x offset from the anchor's
	 * bottom-left is 1080 - 250 - 14 = 816 px.
	 */
	public void showPopNew() {
		float scale = getResources().getDisplayMetrics().density;
		int popWidth = (int) (125 * scale + 0.5f);
		final int spaceHeight = TelviVelUtils.dip2px(this, 3F);
		final int spacewidth = TelviVelUtils.dip2px(this, 7F);
		if (mPopView == null) {
			mPopView = new PopupWindow(refresh_pop, popWidth,
					LayoutParams.WRAP_CONTENT, true);
			// A transparent ColorDrawable gives the popup a background, which older Android
			// versions need before outside touches or back can dismiss it.
			ColorDrawable cd = new ColorDrawable(0);
			mPopView.setBackgroundDrawable(cd);
			mPopView.setOutsideTouchable(true);
			mPopView.showAsDropDown(ll_header_right, screenWidth
					- mPopView.getWidth() - spacewidth, spaceHeight);
			mPopView.update();
		} else if (mPopView.isShowing()) {
			mPopView.dismiss();
			mPopView = null;
		} else {
			mPopView = null;
			mPopView = new PopupWindow(refresh_pop, popWidth,
					LayoutParams.WRAP_CONTENT, true);
			ColorDrawable cd = new ColorDrawable(0);
			mPopView.setBackgroundDrawable(cd);
			mPopView.setOutsideTouchable(false);
			mPopView.showAsDropDown(ll_header_right, screenWidth
					- mPopView.getWidth() - spacewidth, spaceHeight);
			mPopView.update();
		}
	}

	@Override
	public void onClick(View v) {
		// Radio button clicks also arrive here but match no branch; their tab switching happens in
		// onCheckedChanged.
		if (v.getId() == R.id.ll_header_right) {// 弹出菜单
			showPopNew();
		} else if (v.getId() == R.id.ll_header_left) {

			finish();

		} else if (v.getId() == R.id.ll_header_right2) {
			Intent intent = new Intent(ChatTabCoustomerListActivity.this,
					ChatSearchFriendsActivity.class);
			startActivity(intent);
		}

	}

	/**
	 * "CHAT__SEARCH_FIRST_TAB" checks the first radio button (tab 0) and "CHAT__SEARCH_SECOND_TAB"
	 * checks the second (tab 1).
	 */
	public void registerReceiver() {
		IntentFilter intentFilter = new IntentFilter("CHAT__SEARCH_FIRST_TAB");
		tabSearchBroadCastReceiver = new TabSearchBroadCastReceiver();
		registerReceiver(tabSearchBroadCastReceiver, intentFilter);
		IntentFilter intentFilter2 = new IntentFilter(
				"CHAT__SEARCH_SECOND_TAB");
		tabSearchContactBroadCastReceiver = new TabSearchContactBroadCastReceiver();
		registerReceiver(tabSearchContactBroadCastReceiver, intentFilter2);
	}

	/**
	 * This is an inner class so it can reach the radio button fields; setChecked then drives
	 * onCheckedChanged.
	 */
	public class TabSearchContactBroadCastReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			rbtn_haoyou_list.setChecked(true);
		}

	}

	public class TabSearchBroadCastReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			rbtn_xiaoxi_list.setChecked(true);
		}

	}

	@Override
	public void handlerRightBtn() {
		Intent intent = new Intent(ChatTabCoustomerListActivity.this,
				ChatSearchFriendsActivity.class);
		startActivity(intent);

	}

	@Override
	public void handlerMiddle() {
		// Switches the TabHost directly without checking a radio button.
		host.setCurrentTab(0);
	}

	@Override
	public void handlerMiddle2() {
		host.setCurrentTab(1);
	}

	@Override
	public void handlerRightBtn2() {
		showPopNew();
	}

	/**
	 * The dialog is built once and reused; the isShowing check stops a second show when onResume
	 * repeats. setCancelable(false) leaves its two buttons as the only way to close it.
	 */
	private void addDialog() {
		if (commonDialog == null) {
			commonDialog = new ChatCustomDialog(this, "", "您没有打开消息通知",
					"不再提醒", "确定");

		}
		commonDialog.setCancelable(false);
		commonDialog
				.setDialogClickListener(new ChatCustomDialog.OnCustomDialogClickListener() {
					@Override
					public void onRightClick() {
						// Right button: opens the notification settings and logs "JumpSetting".
						jump2NotifySetting(ChatTabCoustomerListActivity.this);
						JsonLogUtils.writeOperatorJson("notificationOperator",
								"JumpSetting",
								ChatTabCoustomerListActivity.this);
						commonDialog.dismiss();
					}

					@Override
					public void onLeftClick() {

						// Left button: stores NotifyNotMind=true, which onResume honours until
						// JudgeTime returns false, and logs "NotMind".
						new SharedPreferencesUtils(
								ChatTabCoustomerListActivity.this)
								.PreferenceSetBoolean("NotifyNotMind", true);
						JsonLogUtils.writeOperatorJson("notificationOperator",
								"NotMind", ChatTabCoustomerListActivity.this);
						commonDialog.dismiss();
					}
				});
		if (!commonDialog.isShowing()) {
			commonDialog.show();
		}
	}

	public void jump2NotifySetting(Context mContext) {
		Intent localIntent = null;
		// API 21 and later opens the app notification screen, passing the package and uid as
		// extras; older versions open the app details page instead.
		if (Build.VERSION.SDK_INT >= 21) {
			localIntent = new Intent();
			localIntent.setAction("android.settings.APP_NOTIFICATION_SETTINGS");
			localIntent.putExtra("app_package", mContext.getPackageName());
			localIntent.putExtra("app_uid", mContext.getApplicationInfo().uid);
		} else {

			localIntent = new Intent();

			localIntent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");

			localIntent.addCategory("android.intent.category.DEFAULT");

			localIntent.setData(Uri.parse("package:" + mContext.getPackageName()));
		}
		// If no activity can handle the intent, nothing happens rather than an
		// ActivityNotFoundException.
		if (localIntent.resolveActivity(mContext.getPackageManager()) != null) {
			startActivity(localIntent);
		}

	}
}
