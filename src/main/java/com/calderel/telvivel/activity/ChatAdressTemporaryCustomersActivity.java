/*
 * Lists the signed-in user's recent contacts and lets the user open one or forward a message to
 * one. On create, an AsyncTask fetches the contacts from the server, rebuilds the local
 * recent-contact table from the reply, then reads that table back. Every read of the table goes
 * through getAndShowData, which posts MESSAGE_OK so the handler builds the list on the UI thread.
 * onResume repeats the read on a plain thread. The scroll listener records the list position, and
 * each rebuild restores it.
 */
package com.calderel.telvivel.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.soufun.chat.comment.R;
import com.calderel.telvivel.adapter.TemporaryCustomersListAdapter;
import com.calderel.telvivel.chatmanager.tools.TelviVel;
import com.calderel.telvivel.comment.ChatInit;
import com.calderel.telvivel.comment.manage.ChatManager;
import com.calderel.telvivel.comment.manage.net.ChatHttpApi;
import com.calderel.telvivel.entity.SouFunIMTempContact;
import com.calderel.telvivel.entity.TemCustomerInfos;
import com.calderel.telvivel.manager.ChatDbManager;
import com.calderel.telvivel.manager.ImDbManager;
import com.calderel.telvivel.utils.TelviVelStringUtils;
import com.calderel.telvivel.utils.TelviVelUtils;
import com.calderel.zxchatz.command.CommandControl;

import java.lang.reflect.Field;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;

public class ChatAdressTemporaryCustomersActivity extends BaseActivity {
	private static final int MESSAGE_OK = 0;
	private Dialog dialog;
	private ListView lv_TemporaryCustomers;
	private TemporaryCustomersListAdapter tempoaryListAdapter;
	private List<SouFunIMTempContact> tempoaryContact;
	private HashMap<String, String> map;
	private ChatDbManager chatManager;
	private View ll_header_right;
	private TextView tv_header_right;
	private String getIntentTag;
	private TextView tv_nodata;
	private int scrollPos;
	private int scrollTop;
	private ImDbManager imDbManager;
	/**
	 * Runs on the main looper, so the views are touched only from the UI thread, even when the
	 * data was read on a background thread. An empty or null list hides the ListView and shows the
	 * no-data text. Otherwise a new adapter is built from the current list and the recorded scroll
	 * position is restored.
	 */
	private Handler myHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MESSAGE_OK:
				if (tempoaryContact == null || tempoaryContact.size() <= 0) {
					lv_TemporaryCustomers.setVisibility(View.GONE);
					tv_nodata.setVisibility(View.VISIBLE);
				} else {
					// Called on the list before the adapter is built, so the adapter receives the
					// list after this call has run.
					TelviVelUtils.getTimeCategory(tempoaryContact);
					// 有数据,则先隐藏无数据提示
					tv_nodata.setVisibility(View.GONE);
					tempoaryListAdapter = new TemporaryCustomersListAdapter(
							mContext, tempoaryContact);
					lv_TemporaryCustomers.setVisibility(View.VISIBLE);
					lv_TemporaryCustomers.setAdapter(tempoaryListAdapter);
					lv_TemporaryCustomers.setSelectionFromTop(scrollPos,
							scrollTop);
				}
				break;
			}
			super.handleMessage(msg);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setView(R.layout.telvivel_temporary_customers_list);
		setLeft("返回");
		setTitle("最近联系人");
		initView();
		initData();
		initListener();
	}

	@Override
	protected void onResume() {
		// Re-reads the table on every resume, so the list is rebuilt when the user returns from a
		// detail or chat screen.
		super.onResume();
		// 数据在子线程中查询
		new Thread() {
			@Override
			public void run() {
				getAndShowData();
			}
		}.start();
	}

	private void initView() {
		ll_header_right = findViewById(R.id.ll_header_right);
		ll_header_right.setVisibility(View.VISIBLE);
		tv_header_right = (TextView) findViewById(R.id.tv_header_right);
		tv_header_right.setVisibility(View.INVISIBLE);
		lv_TemporaryCustomers = (ListView) findViewById(R.id.lv_TemporaryCustomers);
		tv_nodata = (TextView) findViewById(R.id.tv_nodata);
	}

	private void initData() {
		// 最近联系人数据库管理
		imDbManager = new ImDbManager(this);
		// 聊天数据库管理
		if (chatManager == null) {
			chatManager = new ChatDbManager(this);
		}
		// A value of "zhuanfa" makes a tap open the forward dialog instead of the detail screen.
		getIntentTag = getIntent().getStringExtra("fromWhere");
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			// Holds the fields of the message to forward. sendTansmitMessage copies them into the
			// outgoing chat.
			map = (HashMap<String, String>) extras.get("map");
		}
		getTemCustomers getTemCustomers = new getTemCustomers();
		getTemCustomers.execute();
		// The dialog is shown after execute() starts, but onPostExecute runs on the UI thread only
		// after onCreate returns, so this field is already set when it is dismissed.
		dialog = TelviVelUtils.showProcessDialog(this, "正在加载...");
	}

	// 查询数据库，再发消息给UI线程展示
	private void getAndShowData() {
		// 获取数据
		tempoaryContact = imDbManager.getAllImRecentContact();
		// Reverses the order in which the database returned the rows before they are shown.
		Collections.reverse(tempoaryContact);
		// 显示数据
		Message msgMessage = new Message();
		msgMessage.what = MESSAGE_OK;
		myHandler.sendMessage(msgMessage);
	}

	private void initListener() {
		lv_TemporaryCustomers.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The position indexes the same list the current adapter was built from.
				SouFunIMTempContact bean = tempoaryContact.get(position);
				if ("zhuanfa".equals(getIntentTag)) {
					showSendDialog(bean);
				} else {
					Intent intent = new Intent(
							ChatAdressTemporaryCustomersActivity.this,
							ChatManager.getInstance().getChatConfigs()
									.getChatUserDetailActivity());
					intent.putExtra("fromActivity",
							"ChatAdressTemporaryCustomersActivity");
					intent.putExtra("name", bean.userName);
					intent.putExtra("agentName", bean.userName);
					intent.putExtra("nickname", bean.nickName);
					intent.putExtra("onLine", "");
					startActivity(intent);
				}
			}
		});

		// 记录ListView位置
		lv_TemporaryCustomers.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// The first visible row is saved only once scrolling stops.
				if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
					scrollPos = lv_TemporaryCustomers
							.getFirstVisiblePosition();
				}
				View v = lv_TemporaryCustomers.getChildAt(0);
				// scrollTop is updated on every state change. It is the pixel offset of the first
				// child, negative when that row is partly scrolled off, and the handler passes it
				// to setSelectionFromTop.
				scrollTop = (v == null) ? 0 : v.getTop();
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
			}
		});
	}

	// 弹出对话
	protected void showSendDialog(final SouFunIMTempContact bean) {
		int screenWidth = getWindowManager().getDefaultDisplay().getWidth();
		View dialogView = LayoutInflater.from(this).inflate(
				R.layout.telvivel_dialog_send_confirm, null);
		Button confirmBtn = (Button) dialogView
				.findViewById(R.id.dialog_confirm_btn);
		Button cancelBtn = (Button) dialogView
				.findViewById(R.id.dialog_cancel_btn);
		TextView sendtoTV = (TextView) dialogView
				.findViewById(R.id.send_to_user);
		// 显示设置昵称>用户昵称>用户账号
		if (!TelviVelStringUtils.isNullOrEmpty(bean.remark)) {
			sendtoTV.setText(bean.remark);
		} else if (!TelviVelStringUtils.isNullOrEmpty(bean.nickName)) {
			// deleteMH is applied to the nickname and the user name but not to the remark.
			sendtoTV.setText(TelviVelStringUtils.deleteMH(bean.nickName));
		} else {
			sendtoTV.setText(TelviVelStringUtils.deleteMH(bean.userName));
		}
		final AlertDialog dialog = new AlertDialog.Builder(this).create();
		dialog.show();
		WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
		// Uses four fifths of the screen width, for example 1080 px gives 864 px. The attributes
		// are set after show() because the window is only laid out once the dialog is shown.
		params.width = screenWidth * 4 / 5;
		dialog.getWindow().setAttributes(params);
		dialog.getWindow().setContentView(dialogView);
		// Clearing this flag lets the dialog window take keyboard input.
		dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
		cancelBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		confirmBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
				sendTansmitMessage(bean);
			}
		});
	}

	protected void sendTansmitMessage(SouFunIMTempContact contact) {
		TelviVel sendChat = new TelviVel();
		// Each map key is matched by name to a declared field of TelviVel and its string value is
		// written into that field. Any key that throws, for example because no field has that name
		// or the field is not a String, is skipped without notice.
		for (Map.Entry<String, String> entry : map.entrySet()) {
			Field field;
			try {
				field = TelviVel.class.getDeclaredField(entry.getKey());
				field.setAccessible(true);
				field.set(sendChat, entry.getValue());
			} catch (Exception e) {
			}
		}
		// These are set after the copy, so they override any recipient values taken from the map.
		sendChat.sendto = contact.userName;
		sendChat.tousername = contact.userName;
		// With own name "me" and contact "u1", this gives "me_u1chat_".
		sendChat.user_key = ChatInit.getImusername() + "_" + contact.userName
				+ "chat_";
		// The map selects the command entity, which builds the forwarded chat from sendChat.
		TelviVel c = CommandControl
				.getCommandEntityByCommand(
						TelviVelStringUtils.getChatForMap(map)).getChatTransmit(
						sendChat, "0");
		// The record is stored while it still names the contact as sendto. The swap below only
		// changes the copy passed to ChatActivity.
		chatManager.insertToIM(c, true, true);
		c.form = contact.userName;
		c.sendto = ChatInit.getImusername();

		Intent intent = new Intent();
		intent.setClass(ChatAdressTemporaryCustomersActivity.this,
				ChatActivity.class);
		intent.putExtra("chat", c);
		intent.putExtra("sendtowhere", c.form);
		intent.putExtra("fromwhere", c.sendto);
		startActivity(intent);
	}

	private class getTemCustomers extends
			AsyncTask<Void, Void, TemCustomerInfos> {
		private JSONArray jsonElements;

		@Override
		protected TemCustomerInfos doInBackground(Void... params) {
			HashMap<String, String> map = new HashMap<String, String>();
			// The signature is an MD5 of the command name, the public key and a fixed suffix.
			String sign = TelviVelStringUtils.getMD5Str("command="
					+ "getRecentContacts" + ChatInit.publickey
					+ "key_2015-09-07 16:34:05");
			map.put("command", "getRecentContacts");
			map.put("sign", sign);
			map.put("im_username", ChatInit.getImusername());
			TemCustomerInfos temCustomer = null;
			try {
				// A failed request is logged and null is returned. onPostExecute then leaves the
				// table and the list as they were.
				temCustomer = ChatHttpApi.getTemCustomer(map);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return temCustomer;
		}

		@Override
		protected void onPostExecute(TemCustomerInfos result) {
			// The loading dialog is dismissed whatever the result.
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
			}
			if (result != null && "0".equals(result.ret_code)) {
				// Only a reply with ret_code "0" rebuilds the table. The rows are cleared even
				// when the command check below fails, and in that case the list is shown empty.
				imDbManager.deleteAllRecentContact();
				if (!TelviVelStringUtils.isNullOrEmpty(result.command)
						&& "getRecentContacts_ret".equals(result.command)) {
					List<TemCustomerInfos.dataBeam> datas = result.data;
					for (int i = 0; i < datas.size(); i++) {
						// Null entries in the reply are skipped.
						if (datas.get(i) != null) {
							SouFunIMTempContact recentContact = imDbManager
									.getImRecentContact(datas.get(i).imusername
											.trim());
							// A row is inserted only when no row is found for the trimmed user
							// name. The stored userName is the untrimmed value, and imuserName
							// ties the row to the signed-in user.
							if (recentContact == null) {
								SouFunIMTempContact recentContact1 = new SouFunIMTempContact();
								recentContact1.userName = datas.get(i).imusername;
								recentContact1.nickName = datas.get(i).nickname;
								recentContact1.timestamp = String
										.valueOf(datas.get(i).timestamp);
								recentContact1.imuserName = ChatInit
										.getImusername();
								imDbManager
										.insertSouFunIMTempContact(recentContact1);
							}
						}
					}
				}
				// json数据解析成功后，再查数据库显示数据
				getAndShowData();
			}
		}
	}
}
