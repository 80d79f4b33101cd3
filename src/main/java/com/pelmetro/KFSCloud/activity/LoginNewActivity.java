package com.pelmetro.KFSCloud.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.pelmetro.KFSCloud.BaseActivity;
import com.pelmetro.KFSCloud.R;
import com.pelmetro.KFSCloud.entity.LoginResultEntity;
import com.pelmetro.KFSCloud.entity.ManagementEntity;
import com.pelmetro.KFSCloud.entity.Userinfo;
import com.pelmetro.KFSCloud.net.Apn;
import com.pelmetro.KFSCloud.net.HttpApi;
import com.pelmetro.KFSCloud.utils.ShareUtils;
import com.pelmetro.KFSCloud.utils.StringUtils;
import com.pelmetro.KFSCloud.utils.Utils;

import java.util.HashMap;
import java.util.Map;

/**
 * 登录
 */
public class LoginNewActivity extends BaseActivity {
	/** 登录接口 */
	public static final String LOGIN_METHOD = "/interface/interface_login_forbusiness_2015.aspx";

	private EditText et_username;
	private EditText et_password;
	private ShareUtils share;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setImmersionView(R.layout.activity_login_new);
		share = new ShareUtils(mContext);
		et_username = (EditText) findViewById(R.id.et_username);
		et_password = (EditText) findViewById(R.id.et_password);
		findViewById(R.id.btn_login).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() != R.id.btn_login) {
			return;
		}
		String username = et_username.getText().toString().trim();
		String password = et_password.getText().toString().trim();
		if (StringUtils.isNullOrEmpty(username)) {
			Utils.toast(mContext, "请输入用户名");
		} else if (StringUtils.isNullOrEmpty(password)) {
			Utils.toast(mContext, "请输入密码");
		} else if (!Utils.isNetworkAvailable(mContext)) {
			Utils.toast(mContext, "网络连接异常，请稍后再试");
		} else {
			new LoginTask().execute(username, password);
		}
	}

	class LoginTask extends AsyncTask<String, Void, LoginResultEntity> {
		private Dialog mDialog;

		@Override
		protected void onPreExecute() {
			mDialog = Utils.showProcessDialog(mContext, "正在登录...");
		}

		@Override
		protected LoginResultEntity doInBackground(String... params) {
			Map<String, String> map = new HashMap<String, String>();
			map.put("username", params[0]);
			map.put("password", params[1]);
			try {
				return HttpApi.getBeanByPullXml(LOGIN_METHOD, map, LoginResultEntity.class);
			} catch (Exception e) {
				e.printStackTrace();
				return null;
			}
		}

		@Override
		protected void onPostExecute(LoginResultEntity result) {
			mDialog.dismiss();
			if (result == null) {
				Utils.toast(mContext, "网络连接异常，请稍后再试");
			} else if ("100".equals(result.return_result)) {
				new ManagementTask(newUser(result)).execute();
			} else {
				Utils.toast(mContext, result.error_reason);
			}
		}
	}

	/**
	 * 获取登录用户已有的账户（user/management）：有置业顾问、开发商或代理商账户时保存用户，进入切换账户；
	 * 没有时进入身份注册（用户由注册界面保存）
	 */
	class ManagementTask extends AsyncTask<Void, Void, ManagementEntity> {
		private Userinfo info;
		private Dialog mDialog;

		ManagementTask(Userinfo info) {
			this.info = info;
		}

		@Override
		protected void onPreExecute() {
			mDialog = Utils.showProcessDialog(mContext, "正在获取账户...");
		}

		@Override
		protected ManagementEntity doInBackground(Void... params) {
			Map<String, String> map = new HashMap<String, String>();
			map.put("test", "0");
			Map<String, String> headers = Apn.getHeads();
			headers.put("sfut", info.getSfutCookie());
			return HttpApi.HttpGet("user/management", map, headers, ManagementEntity.class);
		}

		@Override
		protected void onPostExecute(ManagementEntity result) {
			mDialog.dismiss();
			if (result == null) {
				Utils.toast(mContext, "网络连接异常，请稍后再试");
			} else if (!"1".equals(result.code)) {
				Utils.toast(mContext, result.message);
			} else if (hasAccount(result)) {
				saveUser(info);
				startActivity(new Intent(mContext, SelBCompanyActivity.class).putExtra("from", "login"));
				finish();
			} else {
				startActivity(new Intent(mContext, RoleRigisterActivity.class).putExtra("BInfo", result)
						.putExtra("tempInfo", info));
			}
		}
	}

	/** 是否有置业顾问(1)、开发商(6)或代理商(9)的账户 */
	private static boolean hasAccount(ManagementEntity result) {
		if (result.data != null) {
			for (ManagementEntity.CompanyEntity company : result.data) {
				long type = company.identityTypeVos.get(0).id;
				if (type == 1 || type == 6 || type == 9) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * 保存登录用户，启动页据此直接进入首页
	 */
	private void saveUser(Userinfo info) {
		mApp.setUserInfo(info);
		share.setStringForShare("login", "logintime", String.valueOf(System.currentTimeMillis()));
		share.setStringForShare("last_login_version", "version", Apn.version);
	}

	/** 由登录结果得到的用户 */
	private static Userinfo newUser(LoginResultEntity result) {
		Userinfo info = new Userinfo();
		info.PassportID = result.userid;
		info.PassportUserName = result.username;
		info.PassportNickname = result.nickname;
		info.PassportPhone = result.mobilephone;
		info.PassportAvartar = result.avatar;
		info.SfutCookie = result.sfut_cookie;
		return info;
	}
}
