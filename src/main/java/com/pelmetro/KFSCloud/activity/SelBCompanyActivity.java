/*
 * Lets the signed-in user pick one of the company identities the server returns and switch the
 * app's session to it. onCreate runs ManagementTask, which fetches the list in the background
 * behind a progress dialog. It keeps the entries whose first identity type is 1, 6 or 9 in
 * mCompanys and binds CompanyAdapter to the list. Tapping a row copies the current Userinfo,
 * overwrites its company and project fields from that entry, installs the copy on the application
 * object and returns to MainTabActivity. The task, the adapter and the click handler all share
 * mCompanys.
 */
package com.pelmetro.KFSCloud.activity;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.pelmetro.KFSCloud.MainActivity;
import com.pelmetro.KFSCloud.R;
import com.pelmetro.KFSCloud.entity.ManagementEntity;
import com.pelmetro.KFSCloud.entity.Userinfo;
import com.pelmetro.KFSCloud.net.Apn;
import com.pelmetro.KFSCloud.net.HttpApi;
import com.pelmetro.KFSCloud.utils.StringUtils;
import com.pelmetro.KFSCloud.utils.Utils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SelBCompanyActivity extends MainActivity {
    private Dialog mProcessDialog;
    private ListView lv;
    private LinearLayout ll_left;
    private CompanyAdapter mCompanyAdapter;
    /**
     * Intent extra "from". The value "login" hides the left header area, and a selection then
     * always starts a new MainTabActivity instead of reusing a live one.
     */
    private String from;
    /**
     * Filled only by ManagementTask.onPostExecute. List row positions map directly to indexes
     * here, which the click handler relies on.
     */
    private List<ManagementEntity.CompanyEntity> mCompanys = new ArrayList<ManagementEntity.CompanyEntity>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setView(R.layout.activity_sel_bcompany);
        from = getIntent().getStringExtra("from");
        setTitle("切换账户");
        initView();
        // Sets the text of the null-data view that onPostExecute reveals when the server returns
        // an empty list.
        initError("没有数据");
        // The same "login" check is repeated in the click handler, where it picks the navigation
        // path after a selection.
        if (!StringUtils.isNullOrEmpty(from) && "login".equals(from)) {
            ll_left.setVisibility(View.GONE);
        }
        initData();

        registerListener();
    }

    private void initData() {
        new ManagementTask().execute();
    }

    private void initView() {
        lv = (ListView) findViewById(R.id.lv);
        ll_left = (LinearLayout) findViewById(R.id.ll_header_left);
    }

    private void registerListener() {
        // The refresh action on the error views starts a new fetch; onPreExecute hides those views
        // again.
        setOnRefreshListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new ManagementTask().execute();
            }
        });
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Deep copy of the current user info via serialization
                byte[] uu = serialize(mApp.getUserInfo());
                // Userinfo must be serializable for this round trip. Because the changes are made
                // on the copy, the stored user object is replaced in one step at setUserInfo.
                Userinfo uu2 = (Userinfo) unserialize(uu);
                uu2.sfyt = mCompanys.get(position).sfyt;
                uu2.displayName = mCompanys.get(position).displayName;
                uu2.customerType = mCompanys.get(position).customerType;
                // The identity id and customer id are stored as strings, so these numeric fields
                // are converted by concatenation with "".
                uu2.identityTypeVosId = "" + mCompanys.get(position).identityTypeVos.get(0).id;
                uu2.BStatus = mCompanys.get(position).status;
                uu2.customerId = "" + mCompanys.get(position).customerId;
                uu2.BCity = "";
                uu2.BCity = mCompanys.get(position).city;
                // Project fields are cleared first, so no project from the previously selected
                // company survives when the new entry has none.
                uu2.NewCode = "";
                uu2.ProjName = "";
                uu2.ProjectCity = "";
                uu2.ProjectId = "";
                uu2.ProjectStatus = "";

                // Only customerType 2 entries with at least one project carry project data, and
                // only the first project is used. For example, a first project with status 2 fills
                // NewCode, ProjName, ProjectCity and ProjectId, while status 1 leaves them empty
                // and records only errorProjId.
                if (2 == mCompanys.get(position).customerType &&
                        mCompanys.get(position).projectVos != null &&
                        mCompanys.get(position).projectVos.size() > 0) {
                    uu2.ProjectStatus = "" + mCompanys.get(position).projectVos.get(0).status;
                    if (2 == mCompanys.get(position).projectVos.get(0).status) {
                        uu2.NewCode = mCompanys.get(position).projectVos.get(0).newcode;
                        uu2.ProjName = mCompanys.get(position).projectVos.get(0).projectName;
                        uu2.ProjectCity = mCompanys.get(position).projectVos.get(0).cityname;
                        uu2.ProjectId = "" + mCompanys.get(position).projectVos.get(0).projectId;
                    } else {
                        uu2.errorProjId = "" + mCompanys.get(position).projectVos.get(0).projectId;
                    }
                }

                mApp.setUserInfo(uu2);
                // Called after setUserInfo, with the switched account already in place.
                mApp.startChatService(mContext);
                if (!StringUtils.isNullOrEmpty(from) && "login".equals(from)) {
                    Intent intent = new Intent(mContext, MainTabActivity.class);
                    intent.putExtra("loadType", 1);
                    SelBCompanyActivity.this.startActivity(intent);
                    SelBCompanyActivity.this.finish();
                } else {
                    // A live MainTabActivity, reached through its static reference, is
                    // reinitialised in place with initHost before this screen closes. Otherwise a
                    // new one is started with loadType 1, the same as after login.
                    if (MainTabActivity.mMainTabActivity != null) {
                        MainTabActivity.mMainTabActivity.initHost();
                        SelBCompanyActivity.this.finish();
                    } else {
                        Intent intent = new Intent(mContext, MainTabActivity.class);
                        intent.putExtra("loadType", 1);
                        SelBCompanyActivity.this.startActivity(intent);
                        SelBCompanyActivity.this.finish();
                    }
                }
            }
        });
    }

    /**
     * Writes the object with Java serialization into a byte array. Returns null for null input or
     * when writing fails, for example when an object in the graph isn't Serializable.
     */
    public byte[] serialize(Object object) {
        if (object != null) {
            try {
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                ObjectOutputStream oos = new ObjectOutputStream(baos);
                oos.writeObject(object);
                byte[] bytes = baos.toByteArray();
                return bytes;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * Reverses serialize. Returns null for null or empty input, or when reading fails, so the
     * caller gets null rather than an exception.
     */
    public Object unserialize(byte[] bytes) {
        try {
            if (bytes != null && bytes.length > 0) {
                ByteArrayInputStream bais = new ByteArrayInputStream(bytes);
                ObjectInputStream ois = new ObjectInputStream(bais);
                return ois.readObject();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }


    /**
     * Fetches the account list. The HTTP call runs off the main thread, while the pre and post
     * steps update views on it.
     */
    class ManagementTask extends AsyncTask<Void, Void, ManagementEntity> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            getAllErrorGone();
            // A new dialog is created only when none is showing and the activity isn't finishing,
            // so a refresh during a running fetch keeps the visible dialog. Dismissing the dialog
            // cancels the task; if that happens early, onPostExecute is skipped and the list stays
            // as it was.
            if ((mProcessDialog == null || !mProcessDialog.isShowing()) && !SelBCompanyActivity.this.isFinishing()) {
                mProcessDialog = Utils.showProcessDialog(mContext, "正在获取数据,请稍后...");
                mProcessDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        cancel(true);
                    }
                });
            }
        }

        @Override
        protected ManagementEntity doInBackground(Void... params) {
            Map<String, String> params2 = new HashMap<String, String>();
            params2.put("test", "0");
            Map<String, String> headers = Apn.getHeads();
            // The session cookie from the current user info is added as the sfut header to the
            // headers from Apn.getHeads.
            headers.put("sfut", mApp.getUserInfo().getSfutCookie());
            ManagementEntity e = null;
            // Any failure is swallowed and leaves e null, which onPostExecute treats as a network
            // error.
            try {
                e = HttpApi.HttpGet("user/management", params2, headers, ManagementEntity.class);
            } catch (Exception e1) {
                e1.printStackTrace();
            }
            return e;
        }

        @Override
        protected void onPostExecute(ManagementEntity result) {
            super.onPostExecute(result);
            // Dismissing here also fires the dismiss listener's cancel(true), which has no effect
            // because the task has already completed.
            if (mProcessDialog != null && mProcessDialog.isShowing())
                mProcessDialog.dismiss();
            if (result != null) {
                // There are four outcomes. Code "1" with data shows the filtered list. Code "1"
                // with an empty or null list shows the null-data view and any server message. Any
                // other code shows the data-error view. A null result shows the network-error view
                // with a toast.
                if ("1".equals(result.code)) {
                    if (result.data != null && result.data.size() > 0) {
                        for (int i = 0; i < result.data.size(); i++) {
                            long usetType = result.data.get(i).identityTypeVos.get(0).id;
                            // Entries whose first identity type isn't 1, 6 or 9 are dropped. If
                            // every entry is dropped, the list shows empty instead of the
                            // null-data view.
                            if (usetType == 1 || usetType == 6 || usetType == 9) {
                                mCompanys.add(result.data.get(i));
                            }
                        }
                        // A new adapter is set after each successful load, so the list redraws
                        // from the current contents of mCompanys.
                        mCompanyAdapter = new CompanyAdapter();
                        lv.setAdapter(mCompanyAdapter);
                    } else {
                        getDataNullVisible();
                        if (!StringUtils.isNullOrEmpty(result.message)) {
                            Utils.toast(mContext, result.message);
                        }
                    }
                } else {
                    getDataErrorVisible();
                }
            } else {
                getNetErrorVisible();
                Utils.toast(mContext, "网络连接失败,请稍后再试");
            }
        }
    }

    private class CompanyAdapter extends BaseAdapter {
        /**
         * Holds the holder of the row currently being bound; it is reassigned on every getView
         * call.
         */
        private ViewHolder holder;

        @Override
        public int getCount() {
            return mCompanys.size();
        }

        @Override
        public Object getItem(int position) {
            return mCompanys.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // The three TextViews are looked up once per inflated row and cached in its tag, so
            // recycled rows skip findViewById.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(mContext).inflate(R.layout.select_proj_item, null);
                holder.tv_company = (TextView) convertView.findViewById(R.id.tv_company);
                holder.tv_proj = (TextView) convertView.findViewById(R.id.tv_proj);
                holder.tv_stauts = (TextView) convertView.findViewById(R.id.tv_stauts);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            ManagementEntity.CompanyEntity info = mCompanys.get(position);
            // Entries with a status other than 3 show the role label plus a highlighted notice in
            // place of the display name. Status 3 shows the label followed by displayName, or only
            // the label when displayName is null.
            if (info.status != 3) {
                if (info.identityTypeVos.get(0).id == 1) {
                    SpannableString spannableString = new SpannableString("【置业顾问】  您还未进行认证");
                    // The span covers the notice after the label and two spaces. The label 【置业顾问】
                    // is 6 characters and the two spaces bring the start to 8; the 7-character
                    // notice ends at 15.
                    spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#FF7A7D")), 8, 15, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    spannableString.setSpan(new AbsoluteSizeSpan(Utils.sp2px(mContext, 14)), 8, 15, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    holder.tv_company.setText(spannableString);
                } else if (info.identityTypeVos.get(0).id == 6) {
                    SpannableString spannableString = new SpannableString("【开发商】  您还未进行认证");
                    // The 5-character label here moves the span to 7 through 14.
                    spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#FF7A7D")), 7, 14, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    spannableString.setSpan(new AbsoluteSizeSpan(Utils.sp2px(mContext, 14)), 7, 14, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    holder.tv_company.setText(spannableString);
                } else if (info.identityTypeVos.get(0).id == 9) {
                    SpannableString spannableString = new SpannableString("【代理商】  您还未进行认证");
                    spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#FF7A7D")), 7, 14, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    spannableString.setSpan(new AbsoluteSizeSpan(Utils.sp2px(mContext, 14)), 7, 14, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    holder.tv_company.setText(spannableString);
                }
            } else {
                if (info.identityTypeVos.get(0).id == 1) {
                    holder.tv_company.setText("【置业顾问】  " + (info.displayName == null ? "" : info.displayName));
                } else if (info.identityTypeVos.get(0).id == 6) {
                    holder.tv_company.setText("【开发商】  " + (info.displayName == null ? "" : info.displayName));
                } else if (info.identityTypeVos.get(0).id == 9) {
                    holder.tv_company.setText("【代理商】  " + (info.displayName == null ? "" : info.displayName));
                }
            }
            // Only the first project is shown. Its status 2 maps to the approved label, 1 to in
            // review, and anything else to failed. The company line is limited to one line only
            // while the project row is visible.
            if (info.projectVos != null && info.projectVos.size() > 0) {
                holder.tv_proj.setVisibility(View.VISIBLE);
                holder.tv_stauts.setVisibility(View.VISIBLE);
                holder.tv_company.setSingleLine(true);
                holder.tv_proj.setText(info.projectVos.get(0).projectName);
                if (2 == info.projectVos.get(0).status) {
                    holder.tv_stauts.setText("已通过");
                } else if (1 == info.projectVos.get(0).status) {
                    holder.tv_stauts.setText("审核中");
                } else {
                    holder.tv_stauts.setText("审核失败");
                }
            } else {
                // The text is reset as well as hidden, because recycled views may still hold a
                // previous row's project.
                holder.tv_proj.setText("");
                holder.tv_stauts.setText("");
                holder.tv_company.setSingleLine(false);
                holder.tv_proj.setVisibility(View.GONE);
                holder.tv_stauts.setVisibility(View.GONE);
            }
            return convertView;
        }

        private class ViewHolder {
            TextView tv_company, tv_proj, tv_stauts;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismissing here also cancels a running task through the dismiss listener, so its result
        // isn't delivered to the destroyed activity.
        if (mProcessDialog != null && mProcessDialog.isShowing()) {
            mProcessDialog.dismiss();
        }
    }
}
