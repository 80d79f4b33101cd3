/*
 * Shows a two-level list of the user's companies and their projects, then turns a tapped project
 * into the active one. ManagementTask loads the companies into group and gives child one empty
 * list per company. It then starts ProjListTask for company 0 with a first-load flag, which builds
 * the adapter and expands that group. Opening any other collapsed group fetches that company's
 * projects into the matching child slot. A project tap either copies company and project fields
 * into the app's user info and moves to MainTabActivity, or fetches a URL and opens it in
 * InteractionActivity, depending on the project's status.
 */
package com.pelmetro.KFSCloud.activity;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelmetro.KFSCloud.MainActivity;
import com.pelmetro.KFSCloud.R;
import com.pelmetro.KFSCloud.SoufunConstants;
import com.pelmetro.KFSCloud.entity.BaseEntity;
import com.pelmetro.KFSCloud.entity.ManagementEntity;
import com.pelmetro.KFSCloud.entity.ProjOfCompanyEntity;
import com.pelmetro.KFSCloud.entity.Userinfo;
import com.pelmetro.KFSCloud.net.Apn;
import com.pelmetro.KFSCloud.net.HttpApi;
import com.pelmetro.KFSCloud.utils.StringUtils;
import com.pelmetro.KFSCloud.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SelProjOfCompanyActivity extends MainActivity {
	/**
	 * Intent extra read in onCreate; the value "login" hides the left header button and makes a
	 * project tap always start a new MainTabActivity.
	 */
	private String from;
	private Dialog mProcessDialog;
	private LinearLayout ll_withOutData;
	private Button btn_againUpload;
	private RelativeLayout rl_data;
	private ExpandableListView lv;
	/**
	 * Companies from the management request; index i here pairs with index i in child.
	 */
	private List<ManagementEntity.CompanyEntity> group;
	private HashMap<Integer, List<ProjOfCompanyEntity.ProjOfCompany>> hashMap;
	/**
	 * Project lists kept index-aligned with group, so child.get(i) must exist for every company
	 * before the adapter reads it.
	 */
	private List<List<ProjOfCompanyEntity.ProjOfCompany>> child;
	/**
	 * Created only on the first-load path of ProjListTask; later project loads call
	 * notifyDataSetChanged on this instance.
	 */
	private MyExpandableListViewAdapter adapter;
	/**
	 * Company whose projects were requested most recently, assigned on ProjListTask's background
	 * thread.
	 */
	private ManagementEntity.CompanyEntity user;
	private LinearLayout ll_left,ll_right;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setView(R.layout.selprojofcompany_layout);
		this.from = getIntent().getStringExtra("from");
		setTitle("选择项目");
		setRight1("绑项目");
		initview();
		// Only the value "login" reaches the else branch; any other or missing value leaves the
		// header as it is.
		if (StringUtils.isNullOrEmpty(from) || !"login".equals(from)) {
		}else {
			ll_left.setVisibility(View.GONE);
		}
		initdata();
		registerListener();
	}

	private void initdata() {
		// Must exist before ManagementTask finishes, because its onPostExecute adds one slot per
		// company into this list.
		child = new ArrayList<List<ProjOfCompanyEntity.ProjOfCompany>>();
		new ManagementTask().execute();
	}
	private void initview() {
		rl_data = (RelativeLayout) findViewById(R.id.rl_data);
		ll_withOutData = (LinearLayout) findViewById(R.id.ll_withOutData);
		lv = (ExpandableListView) findViewById(R.id.lv);
		btn_againUpload = (Button) findViewById(R.id.btn_againUpload);
		ll_left = (LinearLayout) findViewById(R.id.ll_header_left);
		ll_right = (LinearLayout) findViewById(R.id.ll_header_right);
	}

	private void registerListener() {
		btn_againUpload.setOnClickListener(this);
		lv.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
			@Override
			public boolean onGroupClick(ExpandableListView parent, View v,
					int groupPosition, long id) {
				if (parent.isGroupExpanded(groupPosition)) {
					parent.collapseGroup(groupPosition);
				} else {
						// Only the position is passed, so isDefaultExpand stays 0 and the existing
						// adapter is notified instead of replaced; the group is expanded once the
						// projects arrive.
						new ProjListTask().execute(groupPosition);
				}
				return false;
			}
		});
		lv.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
			
			@Override
			public boolean onChildClick(ExpandableListView parent, View v,
					int groupPosition, int childPosition, long id) {
				// Status "0" and empty statuses were filtered out when loading, so only "1" and
				// "2" lead anywhere; other values do nothing on tap.
				if ("2".equals(child.get(groupPosition).get(childPosition).status)) {
					Userinfo info = mApp.getUserInfo();
					info.sfyt = group.get(groupPosition).sfyt;
					info.displayName = group.get(groupPosition).displayName;
					info.customerType = group.get(groupPosition).customerType;
					// Reads the first entry of the company's identityTypeVos list and stores its
					// id as a string.
					info.identityTypeVosId = group.get(groupPosition).identityTypeVos.get(0).id+"";
					info.BStatus = group.get(groupPosition).status;
					info.customerId = group.get(groupPosition).customerId+"";
					info.BCity = group.get(groupPosition).city;
					info.NewCode = child.get(groupPosition).get(childPosition).newcode;
					info.ProjName = child.get(groupPosition).get(childPosition).name;
					info.ProjectCity = child.get(groupPosition).get(childPosition).cityname;
					info.ProjectId = child.get(groupPosition).get(childPosition).projectId;
					info.ProjectStatus = child.get(groupPosition).get(childPosition).status;
					mApp.setUserInfo(info);
					// When not coming from login and a tab activity is already running, its tabs
					// are rebuilt in place; otherwise a fresh MainTabActivity is started with
					// loadType 1.
					if ((StringUtils.isNullOrEmpty(from) || !"login".equals(from))
							&& MainTabActivity.mMainTabActivity != null) {
						MainTabActivity.mMainTabActivity.initHost();
						finish();
					}else {
						Intent intent = new Intent(mContext,MainTabActivity.class);
						intent.putExtra("loadType", 1);
						startActivity(intent);
						finish();
					}
				}else if("1".equals(child.get(groupPosition).get(childPosition).status)){
					new GetCustomerUserTask(child.get(groupPosition).get(childPosition),group.get(groupPosition).sfyt).execute();
				}
				return false;
			}
		});
		ll_right.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.btn_againUpload:
			new ManagementTask().execute();
			break;
		case R.id.ll_header_right:
			Intent intent = new Intent(this, InteractionActivity.class);
			// Opens the company-selection page with from=mycompany appended as a query parameter.
			intent.putExtra("url", SoufunConstants.URL_SELECTCOMPANY + "?from=mycompany");
			startActivity(intent);
			break;
		}
	}

	@Override
	protected void handleHeaderEventRight1(View view) {
		super.handleHeaderEventRight1(view);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Dismissing here keeps the dialog from outliving the activity's window, and its dismiss
		// listener also cancels ManagementTask.
		if (mProcessDialog != null && mProcessDialog.isShowing()) {
			mProcessDialog.dismiss();
		}
	}
	/**
	 * Fetches a URL for a project with status "1" and opens it together with the company's sfyt.
	 */
	private class GetCustomerUserTask extends AsyncTask<Void, Void, BaseEntity>
	{
		private ProjOfCompanyEntity.ProjOfCompany mData;
		private String mSfyt;
		public GetCustomerUserTask(ProjOfCompanyEntity.ProjOfCompany data, String sfyt) {
			mData = data;
			mSfyt = sfyt;
		}
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Without a network the method returns before getAllErrorGone, but the request still
			// runs and fails to a null result.
			if (!Utils.isNetworkAvailable(SelProjOfCompanyActivity.this)) {
				return;
			}
			getAllErrorGone();
		}

		@Override
		protected BaseEntity doInBackground(Void... params) {
			BaseEntity entity = null;
			try {
				HashMap<String,String> pairs = new HashMap<String, String>();
				// The project's newcode and cityname are the only query parameters.
				pairs.put("newcode", mData.newcode);
				pairs.put("cityname", mData.cityname);
				try {
					// Any exception leaves entity null, which onPostExecute reports as a
					// connection failure.
					entity = HttpApi.HttpGet("xft/ad/GetCustomerUser", pairs,BaseEntity.class);
				} catch (Exception e) {
					e.printStackTrace();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return entity;
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
		}

		@Override
		protected void onPostExecute(BaseEntity result) {
			super.onPostExecute(result);
			if (isCancelled()) {
				return;
			}
			if (mProcessDialog != null && mProcessDialog.isShowing()) {
				mProcessDialog.dismiss();
			}
			if (result != null) {
				// A response with an empty result field opens nothing and shows no message.
				if (!StringUtils.isNullOrEmpty(result.result)) {
					Intent intent = new Intent(SelProjOfCompanyActivity.this,InteractionActivity.class);
					intent.putExtra("url", result.result);
					intent.putExtra("sfyt", mSfyt);
					startActivity(intent);
				}
			}else {
				Utils.toast(mContext, "网络连接失败,请稍后再试");
			}
		}

	}
	/**
	 * Loads one company's projects into child; params[0] is the group index and an optional
	 * params[1] equal to 1 marks the first load.
	 */
	class ProjListTask extends AsyncTask<Integer, Void, ProjOfCompanyEntity> {
		int isDefaultExpand;
		int groupPosition;
		@Override
		protected ProjOfCompanyEntity doInBackground(Integer... params) {
			ProjOfCompanyEntity entity = null;
			groupPosition = params[0];
			if (params.length > 1) {
				isDefaultExpand = params[1];
			}
					user = group.get(groupPosition);
					HashMap<String, String> map = new HashMap<String, String>();
					map.put("test", "0");
					Map<String, String> header = Apn.getHeads();
					// Sends the user's sfut cookie and the selected company's sfyt as request
					// headers, so the server answers for that company.
					header.put("sfut", mApp.getUserInfo().getSfutCookie());
					header.put("sfyt",user.sfyt);
					try {
						entity = HttpApi.HttpGet("user/customer/project", map,header,ProjOfCompanyEntity.class);
					} catch (Exception e) {
						e.printStackTrace();
					}
			return entity;
		}

		@Override
		protected void onPostExecute(ProjOfCompanyEntity result) {
			super.onPostExecute(result);
			if (result != null) {
				if ("1".equals(result.code)) {
					List<ProjOfCompanyEntity.ProjOfCompany> items = result.data;
					// Removing and re-inserting at the same index keeps child aligned with group:
					// with slots [a,b,c], reloading group 1 gives [a,c] and then [a,b',c].
					if (child.get(groupPosition) != null) {
						child.remove(groupPosition);
					}
					List<ProjOfCompanyEntity.ProjOfCompany> items_new = new ArrayList<ProjOfCompanyEntity.ProjOfCompany>();
					if (items.size() > 0) {
						for (int i = 0; i < items.size(); i++) {
							// Keeps only projects with a non-empty status other than "0"; for
							// statuses "2","0","1" the new list holds the first and third.
							if (!StringUtils.isNullOrEmpty(items.get(i).status)
									&&!"0".equals(items.get(i).status) ) {
								items_new.add(items.get(i));
							}
						}
					}
					child.add(groupPosition, items_new);
					if (1 == isDefaultExpand) {
						adapter = new MyExpandableListViewAdapter();
						lv.setAdapter(adapter);
					} else {
						adapter.notifyDataSetChanged();
					}
					lv.expandGroup(groupPosition);
				}else {
					// On a non-success code the group is still shown expanded with whatever list
					// its slot already had, which is empty on the first load.
					if (group != null && group.size() > 0) {
						if (1 == isDefaultExpand) {
							adapter = new MyExpandableListViewAdapter();
							lv.setAdapter(adapter);
						} else {
							adapter.notifyDataSetChanged();
						}
						lv.expandGroup(groupPosition);
					}
					if (!StringUtils.isNullOrEmpty(result.message)) {
						Utils.toast(mContext, result.message);
					}else {
						Utils.toast(mContext, "网络连接失败,请稍后再试");
					}
				}
			} else {
				Utils.toast(mContext, "网络连接失败,请稍后再试");
			}
		}

	}

	class ManagementTask extends AsyncTask<Void, Void, ManagementEntity> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Both the list and the empty-state views are hidden until the response decides which
			// one to show.
			rl_data.setVisibility(View.GONE);
			ll_withOutData.setVisibility(View.GONE);
			// A dialog is opened only if none is showing and the activity is not finishing;
			// dismissing it, for example with the back key, cancels this task.
			if ((mProcessDialog == null || !mProcessDialog.isShowing()) && !isFinishing()) {
				mProcessDialog = Utils.showProcessDialog(mContext, "正在获取数据,请稍后...");
				mProcessDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

					@Override
					public void onDismiss(DialogInterface dialog) {
						ManagementTask.this.cancel(true);
					}
				});
			}
		}

		@Override
		protected ManagementEntity doInBackground(Void... params) {
			ManagementEntity entity = null;
			Map<String, String> map = new HashMap<String, String>();
			map.put("test", "0");
			Map<String, String> header = Apn.getHeads();
			header.put("sfut", mApp.getUserInfo().getSfutCookie());
			try {
				entity = HttpApi.HttpGet("user/management", map,header,ManagementEntity.class);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return entity;
		}

		@Override
		protected void onPostExecute(ManagementEntity result) {
			super.onPostExecute(result);
			if (mProcessDialog != null && mProcessDialog.isShowing()) {
				mProcessDialog.dismiss();
			}
			if (result != null) {
				if ("1".equals(result.code)) {
					rl_data.setVisibility(View.VISIBLE);
					group = result.data;
					if (group != null && group.size() > 0) {
						// One empty list per company makes every getChildrenCount call and
						// ProjListTask's remove/add valid before any projects arrive.
						for (int i = 0; i < group.size(); i++) {
							child.add(i, new ArrayList<ProjOfCompanyEntity.ProjOfCompany>());
						}
						// The second argument 1 tells ProjListTask to create and attach the
						// adapter, then expand group 0.
						new ProjListTask().execute(0, 1);
					}
				} else {
					// The empty-state view holds the retry button, which runs this task again.
					ll_withOutData.setVisibility(View.VISIBLE);
					if (!StringUtils.isNullOrEmpty(result.message)) {
						Utils.toast(mContext, result.message);
					}else {
						Utils.toast(mContext, "网络连接失败,请稍后再试");
					}
				}
			} else {
				ll_withOutData.setVisibility(View.VISIBLE);
				Utils.toast(mContext, "网络连接失败,请稍后再试");
			}
		}

	}

	/**
	 * Reads group and child directly, so both must be filled in step before the adapter is
	 * attached or notified.
	 */
	class MyExpandableListViewAdapter extends BaseExpandableListAdapter {

		@Override
		public int getGroupCount() {
			return group.size();
		}

		@Override
		public int getChildrenCount(int groupPosition) {
			return child.get(groupPosition).size();
		}

		@Override
		public Object getGroup(int groupPosition) {
			return group.get(groupPosition);
		}

		@Override
		public Object getChild(int groupPosition, int childPosition) {
			return child.get(groupPosition).get(childPosition);
		}

		@Override
		public long getGroupId(int groupPosition) {
			// Ids are plain positions, which is why hasStableIds returns false.
			return groupPosition;
		}

		@Override
		public long getChildId(int groupPosition, int childPosition) {
			return childPosition;
		}

		@Override
		public boolean hasStableIds() {
			return false;
		}

		@Override
		public View getGroupView(int groupPosition, boolean isExpanded,
				View convertView, ViewGroup parent) {
			// A new row is inflated on every call; convertView is not reused.
			LinearLayout grouplayout = (LinearLayout) View.inflate(mContext,
					R.layout.selprojofcompany_groupitem_layout, null);
			TextView tv_company = (TextView) grouplayout
					.findViewById(R.id.tv_company);
			ImageView iv_arrow = (ImageView) grouplayout
					.findViewById(R.id.iv_arrow);
			tv_company.setText(group.get(groupPosition).displayName);
			// The arrow points up for an expanded group and down for a collapsed one.
			if (isExpanded) {
				iv_arrow.setImageResource(R.drawable.up_arrow_blue);
			} else {
				iv_arrow.setImageResource(R.drawable.down_arrow_blue);
			}
			return grouplayout;
		}

		@Override
		public View getChildView(int groupPosition, int childPosition,
				boolean isLastChild, View convertView, ViewGroup parent) {
			LinearLayout childlayout = (LinearLayout) View.inflate(mContext,
					R.layout.selprojofcompany_childitem_layout, null);
			TextView tv_company = (TextView) childlayout
					.findViewById(R.id.tv_company);
			// Row text joins city and project name with a hyphen, e.g. cityname "Shanghai" and
			// name "Park" show "Shanghai-Park".
			tv_company.setText(child.get(groupPosition).get(childPosition).cityname+"-"+child.get(groupPosition).get(childPosition).name);
			return childlayout;
		}

		@Override
		public boolean isChildSelectable(int groupPosition, int childPosition) {
			return true;
		}

	}
}
