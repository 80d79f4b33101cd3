package com.pelmetro.KFSCloud.activity;

import android.app.Dialog;
import android.os.AsyncTask;
import android.os.Bundle;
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
 * 修改密码：给绑定手机发验证码，验证通过后设置新密码
 */
public class ResetPasswordNewActivity extends MainActivity {

	static final String RESET_PASSWORD_METHOD = "/interface/interface_password_reset_forbusiness_2015.aspx";

	private TextView tv_phone;
	private EditText et_code;
	private EditText et_new_password;
	private EditText et_confirm_password;
	private Button btn_get_code;
	private Button btn_submit;
	private ChangePhoneActivity.SendCodeTask sendCode;
	private String phone;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setView(R.layout.activity_reset_password_new, true);
		setTitle("修改密码");
		tv_phone = (TextView) findViewById(R.id.tv_phone);
		et_code = (EditText) findViewById(R.id.et_code);
		et_new_password = (EditText) findViewById(R.id.et_new_password);
		et_confirm_password = (EditText) findViewById(R.id.et_confirm_password);
		btn_get_code = (Button) findViewById(R.id.btn_get_code);
		btn_submit = (Button) findViewById(R.id.btn_submit);
		Userinfo user = mApp.getUserInfo();
		phone = user == null ? null : user.PassportPhone;
		tv_phone.setText("验证码将发送到：" + (phone == null ? "" : phone));
		btn_get_code.setOnClickListener(this);
		btn_submit.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.btn_get_code:
			if (StringUtils.isNullOrEmpty(phone)) {
				Utils.toast(mContext, "未绑定手机号");
			} else {
				(sendCode = new ChangePhoneActivity.SendCodeTask(mContext, btn_get_code)).execute(phone);
			}
			break;
		case R.id.btn_submit:
			String code = et_code.getText().toString().trim();
			String password = et_new_password.getText().toString();
			String confirm = et_confirm_password.getText().toString();
			if (!ChangePhoneActivity.checkCode(mContext, code)) {
				return;
			}
			if (password.length() < 6 || password.length() > 16) {
				Utils.toast(mContext, "密码长度为6-16位");
				return;
			}
			if (!password.equals(confirm)) {
				Utils.toast(mContext, "两次输入的密码不一致");
				return;
			}
			new ResetTask().execute(code, password);
			break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (sendCode != null && sendCode.timer != null) {
			sendCode.timer.cancel();
		}
	}

	private class ResetTask extends AsyncTask<String, Void, LoginResultEntity> {
		private Dialog dialog;

		@Override
		protected void onPreExecute() {
			dialog = Utils.showProcessDialog(mContext, "正在提交");
		}

		@Override
		protected LoginResultEntity doInBackground(String... params) {
			Map<String, String> map = new HashMap<String, String>();
			map.put("username", mApp.getUserInfo().getPassportUserName());
			map.put("mobilephone", phone);
			map.put("vcode", params[0]);
			map.put("newpwd", params[1]);
			try {
				return HttpApi.getBeanByPullXml(RESET_PASSWORD_METHOD, map, LoginResultEntity.class);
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
				Utils.toast(mContext, "密码修改成功");
				finish();
			} else {
				Utils.toast(mContext, StringUtils.isNullOrEmpty(result.error_reason) ? "密码修改失败" : result.error_reason);
			}
		}
	}
}
