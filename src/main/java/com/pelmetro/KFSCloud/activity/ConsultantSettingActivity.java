/*
 * Lists the consultants of the user's project, each with a switch that enables or disables them,
 * and sends every switch change to the server. On create, the views are wired first. Then the
 * project code from the user info decides between two paths: GetListAsy loads the list, or a "no
 * bound project" message appears. GetListAsy fills zygwList, which the adapter holds by reference,
 * and shows one of four panels. A toggle in MyAdapter goes through CallbackListener to
 * SetAgentDisableAsy. That task always reloads the list afterwards, so the switches end up showing
 * the server's state.
 */
package com.pelmetro.KFSCloud.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.pelmetro.KFSCloud.MainActivity;
import com.pelmetro.KFSCloud.R;
import com.pelmetro.KFSCloud.adapter.BaseListAdapter;
import com.pelmetro.KFSCloud.entity.ConsultantSettingEntity;
import com.pelmetro.KFSCloud.entity.ConsultantSettingListEntity;
import com.pelmetro.KFSCloud.entity.GWSZResult;
import com.pelmetro.KFSCloud.net.HttpApi;
import com.pelmetro.KFSCloud.utils.StringUtils;
import com.pelmetro.KFSCloud.utils.Utils;
import com.pelmetro.KFSCloud.utils.UtilsLog;
import com.pelmetro.KFSCloud.view.SwitchButton;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ConsultantSettingActivity extends MainActivity {

    /**
     * Project code read from the user info in initDate. Both requests send it, so it must be set
     * before either task runs.
     */
    private String newcode;
    private ListView listview;

    /**
     * This same list object is passed to the adapter, so clearing and refilling it here changes
     * the adapter's rows too.
     */
    private List<ConsultantSettingListEntity> zygwList = new ArrayList<>();
    private MyAdapter adapter;
    private LinearLayout ll_none,ll_text, item_empty_bind;
    private ImageView iv_none;
    private TextView tv_none;
    private Button bt_bind;
    /**
     * Shared progress dialog. It is non-null only while a first load is in flight. Resetting it to
     * null after dismissal lets a later load create a new one.
     */
    private Dialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setView(R.layout.activity_consultant_setting, true);
        initView();
        initDate();
    }

    /**
     * With an empty project code no request is made; only the empty panel is shown.
     */
    private void initDate() {
        newcode = mApp.getUserInfo().NewCode;
        if (!StringUtils.isNullOrEmpty(newcode)){
            new GetListAsy(false).execute();
        }else {
            ll_none.setVisibility(View.VISIBLE);
            iv_none.setImageResource(R.drawable.mxf_data_null);
            tv_none.setText("您还没有绑定楼盘");
        }

    }

    private void initView() {
        setTitle("抢客设置");
        ll_text = (LinearLayout) findViewById(R.id.ll_text);
        ll_none = (LinearLayout) findViewById(R.id.ll_none);
        iv_none = (ImageView) findViewById(R.id.iv_none);
        tv_none = (TextView) findViewById(R.id.tv_none);
        listview = (ListView) findViewById(R.id.listview);
        item_empty_bind = (LinearLayout) findViewById(R.id.item_empty_bind);
        bt_bind = (Button) findViewById(R.id.bt_bind);

        // The callback is set right after the adapter is built, before any row can be drawn or
        // toggled.
        adapter = new MyAdapter(this, zygwList);
        listview.setAdapter(adapter);

        //跳到绑顾问页面
        bt_bind.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ConsultantSettingActivity.this, ConsultantBindingActivity.class);
                startActivityForAnima(intent);
            }
        });

        //listView子项开关状态
        adapter.setCallbackListener(new MyAdapter.CallbackListener() {
            @Override
            public void upDataItem(int id, int isset) {
                UtilsLog.d("url","id = " + id);
                UtilsLog.d("url","isset = " + isset);
                // The ids are turned into strings for the request parameters. Example: id 1001 and
                // isset 0 become "1001" and "0", which the server reads as "enable this agent".
                new SetAgentDisableAsy(id + "", isset + "").execute();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismisses a dialog still showing when the activity goes away, so it does not outlive its
        // window.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
            dialog = null;
        }
    }

    /**
     * Loads the consultant list and shows exactly one of four states: the list, the empty-bind
     * prompt, an API error or a network error.
     */
    class GetListAsy extends AsyncTask<String, Void, ConsultantSettingEntity> {
        /**
         * True for reloads after a switch change. Such reloads skip the progress dialog, so
         * toggling does not block the screen.
         */
        private boolean isDisplay;

        public GetListAsy(boolean isDisplay) {
            this.isDisplay = isDisplay;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if (dialog == null && !isDisplay) {
                dialog = Utils.showProcessDialog(ConsultantSettingActivity.this, "正在请求数据");
            }
        }

        @Override
        protected ConsultantSettingEntity doInBackground(String... strings) {
            HashMap<String, String> map = new HashMap<>();
            map.put("newcode",newcode);
            return HttpApi.HttpGet(UtilsLog.HTTP_HOST_XF, "app/KFSWorkbench/GetAgentDisableList",
                    false, map, ConsultantSettingEntity.class);
        }

        @Override
        protected void onPostExecute(ConsultantSettingEntity result) {
            super.onPostExecute(result);
            // All panels are hidden first, so only the branch below decides which one shows.
            // Otherwise a panel from an earlier load could stay visible.
            ll_text.setVisibility(View.GONE);
            listview.setVisibility(View.GONE);
            ll_none.setVisibility(View.GONE);
            item_empty_bind.setVisibility(View.GONE);
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
                dialog = null;
            }
            //请求到数据了，不管有没有数据
            if (result != null) {
                if (result.getStatus() == 1) {//接口正确
                    // The list is cleared before the add, so repeated reloads replace the rows
                    // instead of appending duplicates.
                    if (zygwList != null) {
                        zygwList.clear();
                    }
                    zygwList.addAll(result.getData());
                    // Status 1 with zero items shows the bind prompt; bt_bind in that prompt leads
                    // to the binding screen.
                    if (zygwList == null || zygwList.size() == 0){
                        item_empty_bind.setVisibility(View.VISIBLE);
                    }else {
                        ll_text.setVisibility(View.VISIBLE);
                        listview.setVisibility(View.VISIBLE);
                        // Passes the same list the adapter already holds and mainly triggers
                        // notifyDataSetChanged.
                        adapter.upData(zygwList);
                    }
                } else {//接口出错
                    ll_none.setVisibility(View.VISIBLE);
                    iv_none.setImageResource(R.drawable.data_error);
                    tv_none.setText("接口出错");
                }
            } else {
                ll_none.setVisibility(View.VISIBLE);
                iv_none.setImageResource(R.drawable.net_error);
                tv_none.setText("暂无网络");
            }
        }
    }

    /**
     * 专员状态设置
     */
    class SetAgentDisableAsy extends AsyncTask<String, Void, GWSZResult> {
        private String disable,passportid;

        /**
         * The argument order is the passport id first, then the flag. The callback in initView
         * passes them in that order.
         */
        public SetAgentDisableAsy(String passportid, String disable) {
            this.passportid = passportid;
            this.disable = disable;
        }

        @Override
        protected GWSZResult doInBackground(String... strings) {
            HashMap<String, String> params = new HashMap<>();
            params.put("newcode",newcode);
            params.put("passportID", passportid);
            params.put("disable", disable);

            return HttpApi.HttpGet(UtilsLog.HTTP_HOST_XF, "app/kfsworkbench/SetAgentDisable", true,
                    params, GWSZResult.class);
        }

        @Override
        protected void onPostExecute(GWSZResult result) {
            super.onPostExecute(result);
            // Reloads on success and failure alike. On failure the reload puts the switch back to
            // the server's value, so a failed change does not stay shown as on or off.
            new GetListAsy(true).execute();

            if (result != null && result.Status == 1) {
                Utils.toast(mContext, "设置成功");
            } else {
                Utils.toast(mContext, "设置失败");
            }
        }
    }

    /**
     * Binds each consultant to a name, a phone number and a switch. Switch changes are reported
     * through CallbackListener rather than handled here.
     */
    static class MyAdapter extends BaseListAdapter {
        private List<ConsultantSettingListEntity> list;
        private LayoutInflater inflater;
        private CallbackListener callback = null;

        public MyAdapter(Context context, List Lists) {
            super(context, Lists);

            inflater = LayoutInflater.from(context);
            this.list = Lists;
        }

        /**
         * Swaps the backing list and redraws. The list passed in is the one later read by
         * getItemView.
         */
        public void upData(List<ConsultantSettingListEntity> list) {
            this.list = list;
            notifyDataSetChanged();
        }

        @Override
        protected View getItemView(View convertView, int position) {
            ViewHolder holder;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = inflater.inflate(R.layout.item_consultant_setting, null);

                holder.tv_consultant_name = (TextView) convertView.findViewById(R.id.tv_consultant_name);
                holder.tv_consultant_phone = (TextView) convertView.findViewById(R.id.tv_consultant_phone);
                holder.switch_consultant = (SwitchButton) convertView.findViewById(R.id.switch_consultant);

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            final ConsultantSettingListEntity info = list.get(position);
            // A missing name or phone sets an empty string, so a recycled row does not keep text
            // from an earlier consultant.
            if (!StringUtils.isNullOrEmpty(info.getAgentName())) {
                holder.tv_consultant_name.setText(info.getAgentName());
            } else {
                holder.tv_consultant_name.setText("");
            }

            if (!StringUtils.isNullOrEmpty(info.getAgentMobile())) {
                holder.tv_consultant_phone.setText(info.getAgentMobile());
            } else {
                holder.tv_consultant_phone.setText("");
            }
            // The listener is removed before setChecked. Otherwise setting the state of a recycled
            // row would fire the previous row's listener and send an unwanted request.
            holder.switch_consultant.setOnCheckedChangeListener(null);
            /**
             * Disable：0，启用状态(开)
             *          1，禁用状态(关)
             */
            if (info.getDisable() == 0) {
                holder.switch_consultant.setChecked(true);//启用状态(开)
            } else {
                holder.switch_consultant.setChecked(false);//禁用状态(关)
            }

            holder.switch_consultant.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                    // Reports the new state in server terms: checked sends 0 (enable), unchecked
                    // sends 1 (disable).
                    if (isChecked) {//compoundButton正在编辑的按钮,isChecked该按钮选中或不选中的状态
                        callback.upDataItem(info.getAgentPassportID(), 0);//启用状态(开)
                    } else {
                        callback.upDataItem(info.getAgentPassportID(), 1);//禁用状态(关)
                    }
                }
            });

            return convertView;
        }

        /**
         * Must be called before any row is toggled, because the row listeners call the callback
         * directly.
         */
        private void setCallbackListener(CallbackListener listener) {
            this.callback = listener;
        }


        private interface CallbackListener {
            void upDataItem(int id, int isset);
        }

        /**
         * Caches the row's child views in the row's tag, so recycled rows skip findViewById.
         */
        class ViewHolder {
            private TextView tv_consultant_name, tv_consultant_phone;
            private SwitchButton switch_consultant;
        }

    }
}
