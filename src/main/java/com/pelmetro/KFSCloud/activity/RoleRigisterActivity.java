/*
 * Lets a signed-in user pick one of three roles, then either reuse an identity they already hold
 * for that role or register it, and finally opens the main tab screen. Tapping a role starts
 * GetManagementTask, which shows a progress dialog and fetches the user's identities. When none
 * matches, it hands off to RegisterTask, which closes that same dialog when it finishes. Both
 * tasks send the session cookie from tempUserInfo, which onCreate takes from the launching intent.
 * Both write the resulting customer fields back into it, store it in the application and start the
 * chat service.
 */
package com.pelmetro.KFSCloud.activity;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelmetro.KFSCloud.BaseActivity;
import com.pelmetro.KFSCloud.R;
import com.pelmetro.KFSCloud.entity.ManagementEntity;
import com.pelmetro.KFSCloud.entity.RegisterBEntity;
import com.pelmetro.KFSCloud.entity.RegisterResultEntity;
import com.pelmetro.KFSCloud.entity.Userinfo;
import com.pelmetro.KFSCloud.net.Apn;
import com.pelmetro.KFSCloud.net.HttpApi;
import com.pelmetro.KFSCloud.utils.Utils;
import com.pelmetro.KFSCloud.utils.UtilsLog;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RoleRigisterActivity extends BaseActivity implements View.OnClickListener {
	private TextView tv_zygw,tv_kfs,tv_dls,tv_service_call;
	private ImageView iv_login_top;
	private Dialog mProcessDialog;
	/**
	 * Holds the latest registration task so a new one can cancel a still-running one first; a
	 * cancelled task's onPostExecute returns early.
	 */
	private RegisterTask rigisterTask;
	private Userinfo tempUserInfo;
	private ManagementEntity BInfo;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setImmersionView(R.layout.activity_role_select);
		BInfo=(ManagementEntity)getIntent().getSerializableExtra("BInfo");
		// The caller must supply this extra, because both tasks dereference tempUserInfo in
		// doInBackground.
		tempUserInfo=(Userinfo)getIntent().getSerializableExtra("tempInfo");
		initView();
 		registerListener();
	}
	/*
	 * 初始化view
	 */
	private void initView() {
		tv_zygw=(TextView)findViewById(R.id.tv_zygw);
		tv_kfs=(TextView)findViewById(R.id.tv_kfs);
		tv_dls=(TextView)findViewById(R.id.tv_dls);
		tv_service_call=(TextView)findViewById(R.id.tv_service_call);
		iv_login_top=(ImageView)findViewById(R.id.iv_login_top);
	}
	private void registerListener() {
		tv_zygw.setOnClickListener(this);
		tv_kfs.setOnClickListener(this);
		tv_dls.setOnClickListener(this);
		tv_service_call.setOnClickListener(this);
		// The top image works as a back button, closing this screen without choosing a role.
		iv_login_top.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				finish();
			}
			
		});
	}
	@Override
	public void onClick(View v) {
		super.onClick(v);
		// Each role view maps to a numeric identity code passed as a string (1, 6 or 9), which
		// later also decides the registration type.
		switch (v.getId()) {
			case R.id.tv_zygw:
				new GetManagementTask("1").execute();
				break;
			case R.id.tv_kfs:
				new GetManagementTask("6").execute();
				break;	
			case R.id.tv_dls:
				new GetManagementTask("9").execute();
				break;	
			case R.id.tv_service_call:
				// ACTION_DIAL only opens the dialer with the number filled in; the user still
				// places the call, so no call permission is needed.
				Intent phone=new Intent(Intent.ACTION_DIAL,Uri.parse("tel:4001234567"));
				mContext.startActivity(phone);
				break;	
			default:
				break;
		}
	}
	/*
	 * 获取用户已有的身份信息
	 */
	class GetManagementTask extends AsyncTask<String,Void,ManagementEntity>
	{
		private String uType;
		public GetManagementTask(String userType) {
			uType=userType;
		}
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// This dialog stays open when the task hands off to RegisterTask, which dismisses it;
			// every other path in this task dismisses it here.
			mProcessDialog=Utils.showProcessDialog(RoleRigisterActivity.this, "注册中,请稍后...");
		}
		@Override
		protected ManagementEntity doInBackground(String... params) {
			Map<String,String> map=new HashMap<String,String>();
			map.put("test", "0");
			Map<String, String> header=Apn.getHeads();
			header.put("sfut", tempUserInfo.getSfutCookie());
			ManagementEntity result=null;
			try {
				// Any exception is swallowed and null is returned, which onPostExecute reports as
				// a network error.
				result=HttpApi.HttpGet("user/management",map,header,ManagementEntity.class);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return result;
		}
		@Override
		protected void onPostExecute(ManagementEntity result) {
			super.onPostExecute(result);
			if(result!=null){
				if("1".equals(result.code)){//成功
					// An empty list and a list with no usable match both end by registering the
					// chosen role.
					if(result.data.size()>0){
						for (int i = 0; i < result.data.size(); i++) {
							if(result.data.get(i).identityTypeVos!=null&&result.data.get(i).identityTypeVos.size()>0){
								// Only the first identity type of each record is checked.
								long usetType=result.data.get(i).identityTypeVos.get(0).id;
								// A record is reused when its code is one of the three roles, its
								// status is not 3 and it equals the tapped role. The long is
								// compared as text, so 6 becomes "6" to match uType. For example,
								// tapping the middle role with a record of id 6 and status 2 logs
								// straight in, while status 3 falls through to registration.
								if((usetType==1||usetType==6||usetType==9)&&result.data.get(i).status!=3&&(usetType+"").equals(uType)){//不是首次注册，跳转不同的角色主页面
									if(mProcessDialog!=null&&mProcessDialog.isShowing()){//关闭dialog
										mProcessDialog.dismiss();
									}
									tempUserInfo.sfyt=result.data.get(i).sfyt;
									tempUserInfo.customerId=result.data.get(i).customerId+"";
									tempUserInfo.BStatus=result.data.get(i).status;
									tempUserInfo.customerType=result.data.get(i).customerType;
									tempUserInfo.identityTypeVosId=uType;
									mApp.setUserInfo(tempUserInfo);
									mApp.startChatService(mContext);//开启聊天服务
									startActivity(new Intent(RoleRigisterActivity.this,MainTabActivity.class));
									// Returning here skips the registration below.
									return;
								}
							}

						}
						if(rigisterTask!=null&&!rigisterTask.isCancelled()){
							rigisterTask.cancel(true);
						}
						rigisterTask=new RegisterTask(uType);
						rigisterTask.execute();
					}else{	
						if(rigisterTask!=null&&!rigisterTask.isCancelled()){
							rigisterTask.cancel(true);
						}
						rigisterTask=new RegisterTask(uType);
						rigisterTask.execute();
					}
				}else{//失败
					if(mProcessDialog!=null&&mProcessDialog.isShowing()){//关闭dialog
						mProcessDialog.dismiss();
					}
					Utils.toast(RoleRigisterActivity.this, result.message);
				}
			}else{//异常
				if(mProcessDialog!=null&&mProcessDialog.isShowing()){//关闭dialog
					mProcessDialog.dismiss();
				}
				Utils.toast(RoleRigisterActivity.this, "网络连接异常，请重试");
			}
			super.onPostExecute(result);
		}
	}
	/*
	 * 注册所选身份 customer/register
	 */
	class RegisterTask extends AsyncTask<String,Void,RegisterResultEntity>
	{
		private String uType;
		public RegisterTask(String userType) {
			uType=userType;
		}
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}
		@Override
		protected RegisterResultEntity doInBackground(String... params) {
			
			Map<String,String> map=new HashMap<String,String>();
			map.put("test", "0");
			Map<String, String> header=Apn.getHeads();
			header.put("sfut", tempUserInfo.SfutCookie);
			Gson gson=new Gson();
			RegisterBEntity BInfo=new RegisterBEntity();

			// Roles 6 and 9 register as type 2 and role 1 as type 1. The code also fills the
			// identity list, so role 9 gives type 2 with the list [9].
			if("6".equals(uType)||"9".equals(uType)){
				BInfo.type=2;
			}else{
				BInfo.type=1;
			}
			List<Integer> categoryId=new ArrayList<Integer>();
			categoryId.add(Integer.parseInt(uType));
			BInfo.identityType=categoryId;

			// The request body is the JSON form of this local entity, which shadows the activity's
			// BInfo field.
			String BInfoStr=gson.toJson(BInfo);
			RegisterResultEntity result=null;
			try {
				result=HttpApi.HttpGet(UtilsLog.HTTP_HOST_XF,"customer/register",true,map,header,BInfoStr,RegisterResultEntity.class);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return result;
		}
		@Override
		protected void onPostExecute(final RegisterResultEntity result) {
			super.onPostExecute(result);
			//关闭dialog
			if(mProcessDialog!=null&&mProcessDialog.isShowing()){
				mProcessDialog.dismiss();
			}
			if(isCancelled()){
				return;
			}
			if(result!=null){
				if("1".equals(result.code)){//成功注册
					tempUserInfo.sfyt=result.data.sfyt;
					tempUserInfo.customerId=result.data.id;
					// Status and type arrive as strings and are parsed as longs, so they must hold
					// plain integer text.
					tempUserInfo.BStatus=Long.parseLong(result.data.status);
					tempUserInfo.customerType=Long.parseLong(result.data.type);
					tempUserInfo.identityTypeVosId=uType;
					mApp.setUserInfo(tempUserInfo);
					mApp.startChatService(mContext);//开启聊天服务
					startActivity(new Intent(RoleRigisterActivity.this,MainTabActivity.class));
				}else{//失败
					Utils.toast(RoleRigisterActivity.this, result.message);
				}
			}else{
				try {
					Utils.toast(RoleRigisterActivity.this, "网络连接异常，请重试");
				} catch (Exception e) {
				}
			}
			super.onPostExecute(result);
		}
	}

}
