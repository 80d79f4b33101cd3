package com.pelmetro.KFSCloud.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.pelmetro.KFSCloud.MainActivity;
import com.pelmetro.KFSCloud.R;
import com.pelmetro.KFSCloud.entity.ConsultantEntity;
import com.pelmetro.KFSCloud.net.HttpApi;
import com.pelmetro.KFSCloud.utils.Utils;

import java.util.HashMap;
import java.util.regex.Pattern;

/**
 * 绑定置业顾问：输入顾问的姓名和手机号，绑定到当前楼盘；标题栏右侧进入绑定记录
 */
public class ConsultantBindingActivity extends MainActivity {
    public static final String RETURN_SUCCESS = "100";
    /** 11位手机号 */
    private static final Pattern MOBILE = Pattern.compile("^1\\d{10}$");

    private EditText et_consultant_name;
    private EditText et_consultant_phone;
    private Button bt_bind;
    private Dialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setView(R.layout.activity_consultant_binding, true);
        setTitle("绑定置业顾问");
        setRight1("绑定记录");
        et_consultant_name = (EditText) findViewById(R.id.et_consultant_name);
        et_consultant_phone = (EditText) findViewById(R.id.et_consultant_phone);
        bt_bind = (Button) findViewById(R.id.bt_bind);
        bt_bind.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.bt_bind) {
            String name = et_consultant_name.getText().toString().trim();
            String phone = et_consultant_phone.getText().toString().trim();
            if (name.length() == 0) {
                Utils.toast(mContext, "请输入置业顾问姓名");
            } else if (!MOBILE.matcher(phone).matches()) {
                Utils.toast(mContext, "请输入正确的手机号码");
            } else {
                new BindConsultantAsyncTask(name, phone).execute();
            }
        }
    }

    /** 绑定记录 */
    @Override
    protected void handleHeaderEventRight1(View v) {
        super.handleHeaderEventRight1(v);
        startActivity(new Intent(this, ConsultantBindingRecordActivity.class));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    private class BindConsultantAsyncTask extends AsyncTask<Void, Void, ConsultantEntity> {
        private final String name;
        private final String phone;

        BindConsultantAsyncTask(String name, String phone) {
            this.name = name;
            this.phone = phone;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            bt_bind.setEnabled(false);
            dialog = Utils.showProcessDialog(ConsultantBindingActivity.this, "正在绑定");
        }

        @Override
        protected ConsultantEntity doInBackground(Void... params) {
            HashMap<String, String> queryMap = new HashMap<>();
            queryMap.put("newcode", mApp.getUserInfo().NewCode);
            queryMap.put("productType", "2003");
            queryMap.put("salesName", name);
            queryMap.put("salesPhone", phone);
            return HttpApi.HttpGet("xft/Zygw/BindZygwForApp", queryMap, ConsultantEntity.class);
        }

        @Override
        protected void onPostExecute(ConsultantEntity result) {
            super.onPostExecute(result);
            bt_bind.setEnabled(true);
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
            if (result == null) {
                Utils.toast(mContext, "网络连接失败，请稍后再试！");
            } else if (RETURN_SUCCESS.equals(result.status)) {
                Utils.toast(mContext, "绑定成功");
                finish();
            } else {
                Utils.toast(mContext, result.message);
            }
        }
    }
}
