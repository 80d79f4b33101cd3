/*
 * Edits the text of one quick reply or one auto reply, depending on the "isAutoReply" extra, where
 * 0 means auto reply. A quick reply is handed back to the caller with setResult. An auto reply is
 * sent to the server together with the on/off switch state by a background task, and the screen
 * closes only if the server accepts it. Leaving through back or the left header button compares
 * the text and switch with their starting values and asks for confirmation before discarding
 * changes. The right header button's colour follows whether the text is empty.
 */
package com.calderel.telvivel.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.soufun.chat.comment.R;
import com.calderel.telvivel.comment.ChatInit;
import com.calderel.telvivel.comment.manage.net.ChatHttp;
import com.calderel.telvivel.entity.AutoReplyGet;
import com.calderel.telvivel.utils.TelviVelStringUtils;
import com.calderel.telvivel.utils.TelviVelUtils;
import com.calderel.telvivel.widget.ChatCustomDialog;

import java.util.HashMap;

public class FastRpEditActivity extends BaseActivity {
	private SharedPreferences.Editor edit;
	private SharedPreferences replysf;
	private Intent intent;
	private TextView tv_header_right;
	private EditText dialog_reply_et;
	private ImageView fastrp_switch_im;//打开或关闭自动回复开关
	private LinearLayout ll_auto_replay;//仅自动回复时显示
	private String content;
	private int isAutoReply;
	private String isClose;
	private boolean flag = false;
	int zdhf = -1;
	int type = -1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setView(R.layout.activity_fast_rp_edit);
		setTitle("编辑");
		setLeft("返回");
		setRight1("确定");
		init();
		addListener();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			onKeyBackDown();
		}
		// Every key returns false and super is never called, so for back the outcome rests wholly
		// on onKeyBackDown.
		return false;
	}
	

	private void init() {
		replysf = mContext.getSharedPreferences("fast_reply",
				Context.MODE_PRIVATE);
		tv_header_right = (TextView) findViewById(R.id.tv_header_right);
		edit = replysf.edit();
		zdhf = replysf.getInt("fr_zd", -1);
		intent = getIntent();
		type = intent.getIntExtra("type", -1);
		content = intent.getStringExtra("text");
		isAutoReply = intent.getIntExtra("isAutoReply", -1);
		isClose = intent.getStringExtra("isClose");
		dialog_reply_et = (EditText) findViewById(R.id.dialog_reply_et);
		fastrp_switch_im = (ImageView) findViewById(R.id.fastrp_switch_im);
		ll_auto_replay = (LinearLayout) findViewById(R.id.telvivel_ll_auto_replay);
		fastrp_switch_im.setOnClickListener(this);
		// The "[自动回复]" prefix is stripped for display because it is added back exactly once when
		// sending.
		if(isAutoReply == 0){//it's auto reply
			ll_auto_replay.setVisibility(View.VISIBLE);
			dialog_reply_et.setText(content.replace("[自动回复]", ""));
		}else{
			ll_auto_replay.setVisibility(View.GONE);
			dialog_reply_et.setText(content);
		}
		
		// "0" means the auto reply switch starts on; any other value, including a missing extra,
		// means off.
		if("0".equals(isClose)){//is open
			flag = true;
		}else{//is closed
			flag = false;
		}
		change(flag);
		// Gray marks an empty text and white a non-empty one; afterTextChanged applies the same
		// rule while the user types.
		if(TelviVelStringUtils.isNullOrEmpty(dialog_reply_et.getText().toString())){
			tv_header_right.setTextColor(getResources().getColor(R.color.telvivel_gray_pg_time));
		}else{
			tv_header_right.setTextColor(getResources().getColor(R.color.telvivel_chat_white));
		}
		
	}

	private void addListener() {
		dialog_reply_et.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

			}

			@Override
			public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

			}

			@Override
			public void afterTextChanged(Editable editable) {
				if(TelviVelStringUtils.isNullOrEmpty(dialog_reply_et.getText().toString())){
					tv_header_right.setTextColor(getResources().getColor(R.color.telvivel_gray_pg_time));
				}else{
					tv_header_right.setTextColor(getResources().getColor(R.color.telvivel_chat_white));
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.ll_header_right) {
			String s = dialog_reply_et.getText().toString();
			if(type==-1){
			}
			if(!TelviVelStringUtils.isNullOrEmpty(s)){
				// Texts over 120 characters or made only of spaces are rejected, for example "   "
				// passes the emptiness check above but fails isAllEmpty.
				if(s.length()>120 || s.length()<0 || isAllEmpty(s)){
					
					if(isAutoReply == 0){
						TelviVelUtils.showToast(mContext, "您设置的自动回复不规范");
					}else{
						TelviVelUtils.showToast(mContext, "您设置的快捷回复不规范");
					}
					return;
				}
				if(isAutoReply == 0){//it's auto reply
					if(!TelviVelUtils.isNetworkAvailable(mContext)){
						TelviVelUtils.showToast(mContext, "网络异常，请检查网络");
						return;
					}
					// Strips any prefix the user typed before adding one, so "[自动回复]hi" and "hi"
					// are both sent as "[自动回复]hi".
					s = s.replace("[自动回复]", "");//接口中拼
					new sendAutoReplyAsync().execute("[自动回复]" + s);
				}else{
					// The edited text goes back in the same intent that started this activity.
					intent.putExtra("text", s);
					setResult(RESULT_OK, intent);
					finish();
				}
				
			}

		} else if (v.getId() == R.id.fastrp_switch_im) {
			// The switch can only be toggled while the text is non-empty; change only swaps the
			// icon, while flag holds the state that gets sent.
			if(!TelviVelStringUtils.isNullOrEmpty(dialog_reply_et.getText().toString())){
				flag = flag ? false : true;
				change(flag);
			}
		} else if(v.getId() == R.id.ll_header_left){
			onKeyBackDown();
		}
	}
	
	private void onKeyBackDown(){
		String ss = dialog_reply_et.getText().toString();
		boolean isCloseFlag;
		if("0".equals(isClose)){//is open
			isCloseFlag = true;
		}else{//is closed
			isCloseFlag = false;
		}
		
		// With existing content, leaving without a prompt requires both the text and the switch to
		// be unchanged. For example, opened with isClose "0" and toggled off, flag is false
		// against true, so the dialog appears.
		if(!TelviVelStringUtils.isNullOrEmpty(content)){//编辑
			content = content.replace("[自动回复]", "");
			if(isCloseFlag == flag && content.equals(ss)){
				finish();
			}else{
				addDialog();
			}
		}else{//新加
			// A new entry closes directly only while the text is still empty and the switch is
			// untouched.
			if(TelviVelStringUtils.isNullOrEmpty(ss) && isCloseFlag == flag){
				finish();
			}else{
				addDialog();
			}
		}
	
	}
	
	private void addDialog(){
		final ChatCustomDialog commonDialog = new ChatCustomDialog(this, "", "离开此页内容将不会保存", "取消", "确定");
		commonDialog.setDialogClickListener(new ChatCustomDialog.OnCustomDialogClickListener(){
			public void onLeftClick(){
				commonDialog.dismiss();
			}
			public void onRightClick(){
				commonDialog.dismiss();
				finish();
			}
		});
		commonDialog.show();
	}
	
	/**
	 * Only the plain space character counts as empty, so tabs or line breaks make this false; an
	 * empty string returns true, but callers check for emptiness first.
	 */
	private boolean isAllEmpty(String str){
		boolean isEmpty = true;
		char[] str_char = str.toCharArray();
		for (char c : str_char) {
			if(c != ' '){
				isEmpty = false;
			}
		}
		return isEmpty;
	}
	
	/**
	 * Reads the outer flag when it runs, so the switch state sent is the one at the moment of
	 * saving.
	 */
	private class sendAutoReplyAsync extends AsyncTask<String, Void, AutoReplyGet> {
		
		@Override
		protected AutoReplyGet doInBackground(String... params) {
			HashMap<String, String> map = new HashMap<>();
			map.put("tip", params[0]);
			map.put("im_username", ChatInit.getImusername());
			map.put("command", "setAutoReplyTip");
			String isClose;
			if(flag){
				isClose = "0";
			}else{
				isClose = "1";
			}
			map.put("isClose", isClose);
			// The signature is an MD5 over command, isClose and tip in this fixed order, then the
			// public key and a salt; changing the order or the values changes the sign the server
			// receives.
			String sign = TelviVelStringUtils.getMD5Str("command=setAutoReplyTipisClose="+ isClose +"tip="+ params[0]+
					ChatInit.publickey+"YOUR_SIGN_SALT");
			map.put("sign", sign);
			AutoReplyGet ret;
			try {
				String json = ChatHttp.doGet(map, true);
				Gson gson = new Gson();
				ret = gson.fromJson(json, AutoReplyGet.class);
			} catch (Exception e) {
				e.printStackTrace();
				ret = null;
			}
			return ret;
		}
		
		@Override
		protected void onPostExecute(AutoReplyGet result) {
			super.onPostExecute(result);
			// Success needs a parsed response with ret_code 0; on failure the activity stays open
			// so the user can try again.
			if(result != null && result.ret_code==0){
				TelviVelUtils.showToast(FastRpEditActivity.this, "操作成功");
				finish();
			}else{
				TelviVelUtils.showToast(FastRpEditActivity.this, "操作失败请重试");
			}
		}
		
	}
	
	private void change(boolean b) {
		if (b) {

			fastrp_switch_im.setImageResource(R.drawable.qchat_message_on);
		} else {
			fastrp_switch_im.setImageResource(R.drawable.qchat_message_off);
		}
	}
	
}
