/*
 * Lets the user edit a chat group's name and send the change over the chat socket. The group
 * arrives as a serialized ImChatGroup intent extra. Its name pre-fills the editor, and the header
 * and bottom buttons either save or cancel. Saving validates the trimmed text. An unchanged name
 * finishes at once; otherwise a "modifygroup" request goes out with a random message key that is
 * registered on the ChatManager bus. modifygroupStart parses a reply event and posts success or
 * failure to the handler. Success persists the name through ImDbManager and finishes with
 * CHANGE_GROUPNAME_SUCCES and the new name as an extra.
 */
package com.calderel.telvivel.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.soufun.chat.comment.R;
import com.calderel.telvivel.chatmanager.tools.Tools;
import com.calderel.telvivel.chatmanager.tools.TelviVel;
import com.calderel.telvivel.comment.ChatInit;
import com.calderel.telvivel.comment.manage.ChatManager;
import com.calderel.telvivel.entity.ImChatGroup;
import com.calderel.telvivel.manager.ImDbManager;
import com.calderel.telvivel.utils.TelviVelStringUtils;
import com.calderel.telvivel.utils.TelviVelUtils;

import java.util.HashMap;
import java.util.UUID;

/**
 * 修改群聊名称Activity
 */
public class ChatGroupChangeNameActivity extends BaseActivity implements
		View.OnClickListener, TextWatcher {

	private TextView tv_head;
	private TextView tv_back;
	private TextView tv_save;
	private Button btn_qd, btn_qx;
	private EditText et_changename;
	private LinearLayout ll_main;
	private RelativeLayout rl_nodata;
	private ImageView iv_nodata;
	private Activity context;
	private ImChatGroup groupinfo;

	public static final String INTENTNAME_GROUPINFO = "groupinfo";
	public static final String INTENTNAME_GROUPNAME = "groupname";

	private Dialog mProcessDialog;// 加载框

	/**
	 * The no-argument Handler binds to the looper of the thread that builds the activity, so
	 * modifygroupStart's result is acted on there rather than on the thread delivering the event.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case HANDLER_CHANGENAMESUCCESSED:
				changeNameSuccessed();
				break;
			case HANDLER_CHANGENAMEFAILED:
				changeNameFailed();
				break;
			}
		};
	};

	/**
	 * 失败
	 */
	public static final int CHANGE_GROUPNAME_FAILED = 301;
	/**
	 * 成功
	 */
	public static final int CHANGE_GROUPNAME_SUCCES = 300;

	/**
	 * 群聊名称修改Activity
	 */
	public static final int CODE_CHAT_GROUP_CHANGENAME_ACTIVITY = 400;

	// 以下内容存放修改群验证，业务规则
	private static final String COMMAND_CHANGENAME = "modifygroup";// 修改群
																	// command

	private static final int HANDLER_CHANGENAMESUCCESSED = 4165;
	/**
	 * These two codes are used only as msg.what between modifygroupStart and the handler above.
	 */
	private static final int HANDLER_CHANGENAMEFAILED = 654;
	private int editStart;
	private int editEnd;
	/**
	 * Holds the latest full text from onTextChanged; afterTextChanged measures it.
	 */
	private CharSequence temp;
	/**
	 * newName is set by toSave; oldName is set by initData and compared against in changeName.
	 */
	private String newName;
	private String oldName;

	@Override
	protected void onResume() {
		super.onResume();

	}

	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setView(R.layout.telvivel_chat_group_change_name);
		setLeft("取消");
		setTitle("群聊名称");
		setRight1("保存");
		initView();
		initData();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancels any progress dialog still showing when the activity goes away.
		cancelDialog();
	}

	/**
	 * 初始化控件
	 */
	private void initView() {
		// context must be set before any toast or dialog, all of which use it; onCreate runs this
		// before initData.
		this.context = this;
		tv_back = (TextView) findViewById(R.id.tv_header_left);
		tv_save = (TextView) findViewById(R.id.tv_header_right);
		et_changename = (EditText) findViewById(R.id.chat_group_change_name_et_changename);
		ll_main = (LinearLayout) findViewById(R.id.chat_group_change_name_main);
		iv_nodata = (ImageView) findViewById(R.id.chat_group_change_name_nodata);
		rl_nodata = (RelativeLayout) findViewById(R.id.chat_group_change_name_ll_nodata);
		tv_head = (TextView) findViewById(R.id.tv_head);
		btn_qd = (Button) findViewById(R.id.btn_qd);
		btn_qx = (Button) findViewById(R.id.btn_qx);
	}

	/**
	 * 无数据方法
	 */
	private void showNoData() {
		ll_main.setVisibility(View.GONE);
		rl_nodata.setVisibility(View.VISIBLE);
		iv_nodata.setVisibility(View.VISIBLE);
		iv_nodata.setOnClickListener(this);
		tv_back.setOnClickListener(this);
		cancelDialog();
	}

	/**
	 * 初始化数据
	 */
	private void initData() {
		// The extra is read only while groupinfo is still null, so a retry from the no-data image
		// reuses a group already loaded.
		if (groupinfo == null) {
			groupinfo = (ImChatGroup) getIntent().getSerializableExtra(
					INTENTNAME_GROUPINFO);
		}
		if (groupinfo == null) {
			// With no group only back and the retry image get listeners; save is never wired.
			showNoData();
		} else {
			String oldName = groupinfo.name;
			if (!TelviVelStringUtils.isNullOrEmpty(oldName)) {
				// The editor shows at most the first 10 characters, but this.oldName keeps the
				// full name. A 13-character name saved untouched therefore differs from oldName
				// and goes to the server.
				if (oldName.length() > 10) {
					et_changename.setText(oldName.substring(0, 10));
				} else {
					et_changename.setText(oldName);
				}
				et_changename.setSelection(et_changename.getText().length());
			}
			this.oldName = oldName;
			// An empty stored name also leads to the no-data view, so listeners are registered
			// only for a non-empty name.
			if (TelviVelStringUtils.isNullOrEmpty(this.oldName)) {
				showNoData();
			} else {
				setData();
			}
		}
	}

	/**
	 * 设置数据
	 */
	private void setData() {
		et_changename.setFocusable(true);
		registerListner();
	}

	/**
	 * 注册监听事件
	 */
	private void registerListner() {
		tv_back.setOnClickListener(this);
		tv_save.setOnClickListener(this);
		btn_qd.setOnClickListener(this);
		btn_qx.setOnClickListener(this);
		et_changename.addTextChangedListener(this);
	}

	@Override
	public void onClick(View v) {
		// Header-left and btn_qx both cancel with CHANGE_GROUPNAME_FAILED; header-right and btn_qd
		// both save.
		if (v.getId() == R.id.tv_header_left) {
			goBack(CHANGE_GROUPNAME_FAILED);
		} else if (v.getId() == R.id.tv_header_right) {
			toSave();
		} else if (v.getId() == R.id.chat_group_change_name_nodata) {
			initData();
		} else if (v.getId() == R.id.btn_qd) {
			toSave();
		} else if (v.getId() == R.id.btn_qx) {
			goBack(CHANGE_GROUPNAME_FAILED);
		}
	}

	/**
	 * 返回方法
	 */
	private void goBack(int result) {
		// Only a result code is set, with no data intent.
		setResult(result);
		finish();
	}

	private void toSave() {
		this.newName = et_changename.getText().toString().trim();
		if (TelviVelStringUtils.isNullOrEmpty(newName)) {
			toast("群名称不能为空");
		} else if (contains(newName, ",") || contains(newName, "\\t")) {
			toast("群名称不合法");
		} else {
			changeName();
		}
	}

	/**
	 * 修改名称方法
	 */
	private void changeName() {
		if (TelviVelStringUtils.isNullOrEmpty(newName)) {
			toast("群名称不能为空");
		} else if (newName.equals(oldName)) {
			groupinfo.name = newName;
			Intent intent = new Intent();
			intent.putExtra(INTENTNAME_GROUPNAME, newName);
			setResult(CHANGE_GROUPNAME_SUCCES, intent);
			finish();
		} else if (contains(newName, ",") || contains(newName, "\\t")) {
			toast("群名称不合法");
		} else {
			// Without a connection only a toast is shown and no dialog appears.
			if (!TelviVelUtils.isNetConn(context)) {
				toast("无网络连接");
			} else {
				showDialog("正在修改...");
				HashMap<String, String> map = new HashMap<String, String>();
				// message carries the group's serverid, and msgContent carries the new name.
				map.put("command", COMMAND_CHANGENAME);
				map.put("form", ChatInit.getImusername());
				map.put("sendto", "");
				map.put("clienttype", "phone");
				map.put("type", "agent");
				map.put("message", groupinfo.serverid);
				map.put("agentname", ChatInit.getNickname());
				map.put("msgContent", newName);
				// The activity is registered on the bus under this command and key before the
				// socket send, so registration exists before any reply.
				String messagekey = UUID.randomUUID().toString();
				map.put("messagekey", messagekey);
				ChatManager.getInstance().geteBus()
						.register(context, COMMAND_CHANGENAME, messagekey);
				sendSocket(map);
			}
		}
	}

	/**
	 * 显示进度框
	 * 
	 * @param str
	 */
	private void showDialog(String str) {
		// Prevents stacking a second progress dialog over one already showing.
		if (mProcessDialog != null && mProcessDialog.isShowing()) {
			return;
		}
		if (TelviVelStringUtils.isNullOrEmpty(str)) {
			if (!isFinishing()) {
				mProcessDialog = TelviVelUtils.showProcessDialog(context);
			}
		} else {
			if (!isFinishing()) {
				mProcessDialog = TelviVelUtils.showProcessDialog(context, str);
			}
		}
		mProcessDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

			@Override
			public void onDismiss(DialogInterface dialog) {
				mProcessDialog.cancel();
			}
		});
	}

	/**
	 * 发送socket方法
	 * 
	 * @param map
	 */
	private void sendSocket(HashMap<String, String> map) {
		// Any send exception is ignored, so the progress dialog stays until a reply event,
		// modifygroupEnd or onDestroy cancels it.
		try {
			ChatManager.getInstance().sendSocketMessage(
					Tools.getJsonForMap(map), COMMAND_CHANGENAME);
		} catch (Exception e) {
		}
	}

	/**
	 * 关闭进度框
	 */
	private void cancelDialog() {
		if (mProcessDialog != null && mProcessDialog.isShowing()) {
			mProcessDialog.cancel();
		}
	};

	/**
	 * 改名成功
	 */
	private void changeNameSuccessed() {
		// Updates the in-memory group first, so the database row written next carries the new
		// name.
		groupinfo.name = newName;
		ImDbManager db = new ImDbManager(context);
		db.updateGroupName(groupinfo);
		Intent intent = new Intent();
		intent.putExtra(INTENTNAME_GROUPNAME, newName);
		setResult(CHANGE_GROUPNAME_SUCCES, intent);
		finish();
	}

	/**
	 * 改名失败
	 */
	private void changeNameFailed() {
		// Failure only toasts; the screen stays open so the user can retry.
		toast("群名称修改失败");
	}

	private void toast(String content) {
		if (!TelviVelStringUtils.isNullOrEmpty(content)) {
			TelviVelUtils.showToast(context, content);
		}
	}

	// 输入字符改变的时候调的方法
	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {

	}

	// 输入字符改变的时候调的方法
	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		temp = s;
	}

	@Override
	public void afterTextChanged(Editable s) {
		editStart = et_changename.getSelectionStart();
		editEnd = et_changename.getSelectionEnd();
		// getCharCount over 20 triggers the trim. It deletes the one character before the cursor,
		// so with the cursor at 11 the range 10–11 is removed and the cursor moves to 10. setText
		// fires the watchers again, so the check repeats on the shorter text.
		if (TelviVelStringUtils.getCharCount(temp.toString()) > 20) {
			toast("群名称最多10个字");
			s.delete(editStart - 1, editEnd);
			int tempSelection = editStart - 1;
			et_changename.setText(s);
			et_changename.setSelection(tempSelection);
		}
	}

	/**
	 * 计算字符串长度
	 * 
	 * @param strParameter
	 *            要计算长度的字符串参数
	 * @param limitLength
	 *            要末尾处理的长度
	 * @return
	 */
	public boolean validateStrByLength(String strParameter, int limitLength) {

		// Each non-negative byte of the default-charset encoding counts 1; a negative byte counts
		// 2 and skips the following byte. Bytes {97, -28, -72} give 1 + 2 = 3, which passes for
		// limitLength 3.
		int temp_int = 0;
		byte[] b = strParameter.getBytes();

		for (int i = 0; i < b.length; ++i) {
			if (b[i] >= 0) {
				temp_int = temp_int + 1;
			} else {
				temp_int = temp_int + 2;
				++i;
			}
		}
		if (temp_int <= limitLength) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * 是否包含
	 * 
	 * @param str
	 * @param destStr
	 * @return
	 */
	public static boolean contains(String str, String destStr) {
		// A null str yields false instead of throwing.
		return str != null && str.contains(destStr);
	}

	/**
	 * Acts only on a "modifygroup_ret" event whose message is "serverid,status". "g1,1" for group
	 * g1 posts success, while "g1,0" or "g2,1" posts failure. Other commands are ignored, and the
	 * finally block cancels the dialog in every case, parse errors included.
	 */
	public void modifygroupStart(String event) {
		TelviVel entity = null;
		String message = null;
		try {
			entity = new TelviVel(event);
			if (entity.command != null
					&& entity.command.equals("modifygroup_ret")) {
				message = entity.message;
				String[] messages = message.split(",");
				if (messages == null || messages.length < 2
						|| !messages[1].equals("1")
						|| !groupinfo.serverid.equals(messages[0])) {
					Message msg = new Message();
					msg.what = HANDLER_CHANGENAMEFAILED;
					handler.sendMessage(msg);
				} else {
					Message msg = new Message();
					msg.what = HANDLER_CHANGENAMESUCCESSED;
					handler.sendMessage(msg);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			cancelDialog();
		}
	}

	/**
	 * The end callback only cancels the progress dialog.
	 */
	public void modifygroupEnd(String event) {
		cancelDialog();
	}
}
