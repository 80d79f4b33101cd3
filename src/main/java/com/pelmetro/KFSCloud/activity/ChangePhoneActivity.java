package com.pelmetro.KFSCloud.activity;

import android.app.Dialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.pelmetro.KFSCloud.MainActivity;
import com.pelmetro.KFSCloud.R;
import com.pelmetro.KFSCloud.entity.LoginResultEntity;
import com.pelmetro.KFSCloud.entity.Userinfo;
import com.pelmetro.KFSCloud.net.HttpApi;
import com.pelmetro.KFSCloud.utils.StringUtils;
import com.pelmetro.KFSCloud.utils.Utils;

import java.util.HashMap;
import java.util.Map;

/**
 * 修改手机号：给新手机号发验证码，验证通过后换绑
 */
public class ChangePhoneActivity extends MainActivity {

	static final String SEND_CODE_METHOD = "/interface/interface_sendmobilecode_forbusiness_2015.aspx";
	static final String BIND_PHONE_METHOD = "/interface/interface_mobilephone_bind_forbusiness_2015.aspx";

	private TextView tv_old_phone;
	private EditText et_new_phone;
	private EditText et_code;
	private Button btn_get_code;
	private Button btn_submit;
	private SendCodeTask sendCode;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setView(R.layout.activity_change_phone, true);
		setTitle("修改手机号");
		tv_old_phone = (TextView) findViewById(R.id.tv_old_phone);
		et_new_phone = (EditText) findViewById(R.id.et_new_phone);
		et_code = (EditText) findViewById(R.id.et_code);
		btn_get_code = (Button) findViewById(R.id.btn_get_code);
		btn_submit = (Button) findViewById(R.id.btn_submit);
		Userinfo user = mApp.getUserInfo();
		tv_old_phone.setText("当前手机号：" + (user == null || user.PassportPhone == null ? "" : user.PassportPhone));
		btn_get_code.setOnClickListener(this);
		btn_submit.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		String phone = et_new_phone.getText().toString().trim();
		switch (v.getId()) {
		case R.id.btn_get_code:
			if (checkPhone(phone)) {
				(sendCode = new SendCodeTask(mContext, btn_get_code)).execute(phone);
			}
			break;
		case R.id.btn_submit:
			String code = et_code.getText().toString().trim();
			if (checkPhone(phone) && checkCode(code)) {
				new BindPhoneTask().execute(phone, code);
			}
			break;
		}
	}

	private boolean checkPhone(String phone) {
		if (StringUtils.isNullOrEmpty(phone)) {
			Utils.toast(mContext, "请输入新手机号");
			return false;
		}
		if (!phone.matches("1\\d{10}")) {
			Utils.toast(mContext, "手机号格式不正确");
			return false;
		}
		Userinfo user = mApp.getUserInfo();
		if (user != null && phone.equals(user.PassportPhone)) {
			Utils.toast(mContext, "新手机号与当前手机号相同");
			return false;
		}
		return true;
	}

	/** 验证码：不能为空，6位数字 */
	static boolean checkCode(Context context, String code) {
		if (StringUtils.isNullOrEmpty(code)) {
			Utils.toast(context, "请输入验证码");
			return false;
		}
		if (!code.matches("\\d{6}")) {
			Utils.toast(context, "验证码错误");
			return false;
		}
		return true;
	}

	private boolean checkCode(String code) {
		return checkCode(mContext, code);
	}

	/** 验证码发出后60秒内不能重发 */
	static CountDownTimer startCountDown(final Button button) {
		button.setEnabled(false);
		return new CountDownTimer(60 * 1000, 1000) {
			@Override
			public void onTick(long millisUntilFinished) {
				button.setText(millisUntilFinished / 1000 + "秒后重发");
			}

			@Override
			public void onFinish() {
				button.setEnabled(true);
				button.setText("获取验证码");
			}
		}.start();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (sendCode != null && sendCode.timer != null) {
			sendCode.timer.cancel();
		}
	}

	/** 给手机号 params[0] 发验证码；发出后 button 60秒内不能重发(timer，页面销毁时取消) */
	static class SendCodeTask extends AsyncTask<String, Void, LoginResultEntity> {
		private final Context context;
		private final Button button;
		CountDownTimer timer;

		SendCodeTask(Context context, Button button) {
			this.context = context;
			this.button = button;
		}

		@Override
		protected LoginResultEntity doInBackground(String... params) {
			Map<String, String> map = new HashMap<String, String>();
			map.put("mobilephone", params[0]);
			map.put("sendvoice", "0");
			try {
				return HttpApi.getBeanByPullXml(SEND_CODE_METHOD, map, LoginResultEntity.class);
			} catch (Exception e) {
				e.printStackTrace();
				return null;
			}
		}

		@Override
		protected void onPostExecute(LoginResultEntity result) {
			if (result == null) {
				Utils.toast(context, "网络连接失败,请稍后再试");
			} else if ("100".equals(result.return_result)) {
				Utils.toast(context, "验证码已发送");
				timer = startCountDown(button);
			} else {
				Utils.toast(context, StringUtils.isNullOrEmpty(result.error_reason) ? "验证码发送失败" : result.error_reason);
			}
		}
	}

	private class BindPhoneTask extends AsyncTask<String, Void, LoginResultEntity> {
		private Dialog dialog;
		private String phone;

		@Override
		protected void onPreExecute() {
			dialog = Utils.showProcessDialog(mContext, "正在提交");
		}

		@Override
		protected LoginResultEntity doInBackground(String... params) {
			phone = params[0];
			Map<String, String> map = new HashMap<String, String>();
			map.put("username", mApp.getUserInfo().getPassportUserName());
			map.put("mobilephone", phone);
			map.put("vcode", params[1]);
			try {
				return HttpApi.getBeanByPullXml(BIND_PHONE_METHOD, map, LoginResultEntity.class);
			} catch (Exception e) {
				e.printStackTrace();
				return null;
			}
		}

		@Override
		protected void onPostExecute(LoginResultEntity result) {
			dialog.dismiss();
			if (result == null) {
				Utils.toast(mContext, "网络连接失败,请稍后再试");
			} else if ("100".equals(result.return_result)) {
				Userinfo user = mApp.getUserInfo();
				user.setPhone(phone);
				user.PassportPhone = phone;
				mApp.setUserInfo(user);
				Utils.toast(mContext, "手机号修改成功");
				finish();
			} else {
				Utils.toast(mContext, StringUtils.isNullOrEmpty(result.error_reason) ? "手机号修改失败" : result.error_reason);
			}
		}
	}
}
