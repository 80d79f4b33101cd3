/*
 * Shows the user's account page. On each resume it fetches a balance label, and when the
 * application holds a user it also fetches account detail and the service contact on background
 * threads, then fills the header, balance, points, avatar and verification rows from the replies.
 * Shared fields carry results between steps: the account-detail task stores data and mTempInfo,
 * then reruns initData to refresh the project-review text and row visibility. The contact task or
 * a fixed fallback sets tel and name, which the call dialog in onClick reads. Without a user, rows
 * are disabled and a login prompt is shown.
 */
package com.pelmetro.KFSCloud.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelmetro.KFSCloud.BaseActivity;
import com.pelmetro.KFSCloud.R;
import com.pelmetro.KFSCloud.entity.CustomerUserInfoEntity;
import com.pelmetro.KFSCloud.entity.MineInfoEntity;
import com.pelmetro.KFSCloud.entity.MyAccortEntity;
import com.pelmetro.KFSCloud.entity.Userinfo;
import com.pelmetro.KFSCloud.net.Apn;
import com.pelmetro.KFSCloud.net.HttpApi;
import com.pelmetro.KFSCloud.utils.StringUtils;
import com.pelmetro.KFSCloud.utils.Utils;
import com.pelmetro.KFSCloud.view.BottomPopWindowLogin;
import com.pelmetro.KFSCloud.view.RemoteImageView;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

public class MineActivity extends  BaseActivity{

    String url;
    RemoteImageView iv_photo;
    TextView tv_company;
    TextView tv_money;
    TextView tv_count;
    private TextView tv_confirm;
    private TextView tv_confirm_status;
    private TextView tv_service;
    TextView tv_yue;
    private TextView tv_management;
    LinearLayout rl_proof;//认证布局，企业号、个人号
    RelativeLayout rl_management;//认证状态布局
    RelativeLayout rl_point;//积分兑换
    RelativeLayout rl_order_manager;
    RelativeLayout rl_mycustomer;
    RelativeLayout rl_sugestion;
    RelativeLayout rl_setting;
    RelativeLayout rl_balance;
    private View view_line;
    private ImageView iv_confirm_status;

    String amount="0";
    /**
     * Account detail from the last successful customerDetail reply; it stays null until then,
     * which is why the profile and personal-verification clicks check it before use.
     */
    MineInfoEntity data;
    public BottomPopWindowLogin bottomPopWindow;

    /**
     * Service contact shown in tv_service and used by the call dialog; onResume or
     * GetCustomerUserInfoInterfaceTask sets it, falling back to a fixed number and label when the
     * lookup yields nothing usable.
     */
    String tel;
    String name;
    /**
     * Session values copied from the stored user info each time initData runs with a user present.
     */
    String sfut;
    String sfyt;
    /**
     * Customer type from the user info; it is compared as text with "1" (personal), so a null type
     * becomes "null" and takes the non-personal branch.
     */
    Long type;
    /**
     * Holds fields from the first project in the account-detail reply; it starts empty, so
     * initData's first run sees a null ProjectStatus and blanks the review text.
     */
    private Userinfo mTempInfo = new Userinfo();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_mine_kfy);
        // Views must be looked up before initData and registerListener touch them; initData here
        // sees the still-empty mTempInfo, and the full refresh comes from the tasks started in
        // onResume.
        initView();
        initData();
        registerListener();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The balance label is fetched whether or not a user is signed in; the task adds session
        // values only when a user exists.
        new GetShowWordsInterfaceTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        // Runs on every resume, so returning from login or settings re-enables the rows and
        // refetches account data and the contact.
        if(mApp!=null&&mApp.getUserInfo()!=null){
            rl_management.setEnabled(true);
            rl_sugestion.setEnabled(true);
            rl_setting.setEnabled(true);
            iv_photo.setEnabled(true);
            rl_order_manager.setEnabled(true);
            rl_mycustomer.setEnabled(true);
            tv_company.setEnabled(true);
            new MyAllAsycnTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            // The contact lookup needs a customerId; without one the fixed fallback number and
            // label are used straight away.
            if(!StringUtils.isNullOrEmpty(mApp.getUserInfo().customerId))
            new GetCustomerUserInfoInterfaceTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            else{
                tel = "4000000000";
                name = "客服电话";
                tv_service.setText(tel);
            }
        }else{
            // Signed-out state: hide the verification row, show the login prompt and disable the
            // rows that need an account; the balance and points rows keep their enabled state.
            rl_proof.setVisibility(View.GONE);
            tv_company.setText("点击登录/注册");
            tv_confirm_status.setVisibility(View.VISIBLE);
            tv_confirm_status.setText("登录后可体验更多功能");
            rl_management.setEnabled(false);
            rl_sugestion.setEnabled(false);
            rl_setting.setEnabled(false);
            iv_photo.setEnabled(false);
            rl_order_manager.setEnabled(false);
            rl_mycustomer.setEnabled(false);
            tv_company.setEnabled(false);

        }
    }

    private void initData() {

        // Applies the project review status and the customer-type layout. It is called from
        // onCreate and again after each account-detail reply, and it only sets fields and views,
        // so it can rerun any number of times.
        if (mApp != null && mApp.getUserInfo() != null) {

            sfut =  mApp.getUserInfo().getSfutCookie();
            sfyt =  mApp.getUserInfo().getSfyt();
            type =  mApp.getUserInfo().customerType;

            // Review status comes from mTempInfo, filled from the first project of the last reply:
            // "0" and "3" both read as failed, "1" as pending, "2" as passed, and anything else,
            // including null, blanks the text.
            String BStatus = mTempInfo.ProjectStatus;
            if ("0".equals(BStatus)|| "3".equals(BStatus)) {//[审核失败]
                tv_management.setText("审核失败");
            }else if ("1".equals(BStatus) ) {//[审核中]
                tv_management.setText("审核中");
            }else if ("2".equals(BStatus)) { //[已认证]
                tv_management.setText("已通过");
            }else {
                tv_management.setText("");
            }

            // Concatenating with "" turns a null Long into "null" instead of throwing. Type "1"
            // hides the project-binding row and its divider, other types show them, and the points
            // row is hidden either way.
            if("1".equals(""+type)){
                rl_point.setVisibility(View.GONE);
                rl_management.setVisibility(View.GONE);
                view_line.setVisibility(View.GONE);
            }else{
                rl_point.setVisibility(View.GONE);
                rl_management.setVisibility(View.VISIBLE);
                view_line.setVisibility(View.VISIBLE);
            }
        }
    }


    /**
     * Every click is routed to this activity's onClick; rows disabled in onResume deliver no
     * clicks.
     */
    private void registerListener() {
        rl_management.setOnClickListener(this);
        rl_sugestion.setOnClickListener(this);
        rl_setting.setOnClickListener(this);
        iv_photo.setOnClickListener(this);
        rl_order_manager.setOnClickListener(this);
        rl_mycustomer.setOnClickListener(this);
        tv_company.setOnClickListener(this);
        rl_proof.setOnClickListener(this);
        rl_point.setOnClickListener(this);
        rl_balance.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        // Built before the switch so several cases only need to set a target class; cases that
        // start their own intent leave it unused.
        Intent intent = new Intent();
        super.onClick(v);
        switch (v.getId()){
            case R.id.rl_balance://余额
                intent.setClass(this, MineFangWalletActivity.class);
                startActivity(intent);
                break;
            case R.id.rl_point://积分
                intent.setClass(this, MineCreditActivity.class);
                startActivity(intent);
                break;
            case R.id.rl_order_manager://订单管理
                intent.setClass(this, OrderManagementActivity.class);
                intent.putExtra("isMine",true);
                startActivity(intent);
                break;
            case R.id.rl_proof://认证
                // Personal accounts (type "1") with loaded data go to personal verification with
                // ID number, city and name prefilled. All others go to company verification,
                // including personal accounts whose data has not arrived.
                if("1".equals(""+type) && null != data) {//1个人，2企业
                    intent.setClass(this, PersonalAuthActivity.class);
                    intent.putExtra("idCardNum", data.idCardNum);//身份证号码
                    intent.putExtra("city", data.city);//城市
                    intent.putExtra("name", data.name);
                    intent.putExtra("from","mine");
                    startActivity(intent);
                }else{
                    startActivity(new Intent(this,CompanyAuthActivity.class).putExtra("from","mine"));
                }

                break;
            // Project binding opens only when the stored user's BStatus is 3; any other value only
            // shows a toast asking for company verification first.
            case R.id.rl_management://跳转绑定项目
                //需要先完成企业认证才能跳转
                if (mApp.getUserInfo().BStatus == 3) {
                    startActivity(new Intent(this, BindProjectActivity.class).putExtra("from","mine"));
                }else{
                    Utils.toast(mContext, "您需要先进行企业认证");
                }
                break;
            case R.id.iv_photo:
            case R.id.tv_company://个人信息
                // The profile screen needs the account detail; before it loads, a click does
                // nothing.
                if (null != data) {
                    intent.setClass(this, MineInfoActivity.class);
                    intent.putExtra("info", data);
                    startActivity(intent);
                }
                break;
            case R.id.rl_mycustomer:// 我的客服
                // The dial dialog needs both contact fields. Once the lookup or fallback in
                // onResume has run, both are set, so the else branch is reached only before the
                // contact lookup finishes.
                if(!StringUtils.isNullOrEmpty(tel) && !StringUtils.isNullOrEmpty(name)) {
                    String call_infor;
                    // A number containing a hyphen gets a hotline prefix in the message; a plain
                    // number is shown as is.
                    if(tel.contains("-")) {
                         call_infor="服务热线："+tel;
                    } else {
                         call_infor=tel;
                    }
                    AlertDialog.Builder builder = new AlertDialog.Builder(this);
                    builder.setTitle(""+name)
                            .setMessage(call_infor)
                            .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    dialogInterface.dismiss();

                                }
                            })
                            .setPositiveButton("呼叫", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // ACTION_CALL places the call directly instead of opening the
                                    // dialer, which on Android requires the CALL_PHONE permission.
                                    Uri uri = Uri.parse("tel:" + tel);
                                    Intent intent = new Intent(Intent.ACTION_CALL, uri);
                                    intent.setAction(Intent.ACTION_CALL);
                                    startActivity(intent);
                                }
                            }).show();
                }else{
                    new AlertDialog.Builder(this).setTitle("您需要先进行企业认证")
                            .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    dialogInterface.dismiss();

                                }
                            })
                            .show();
                }
                break;
            case R.id.rl_setting :
                intent.setClass(this, SettingActivity.class);
                startActivity(intent);
                break;
            case R.id.rl_sugestion:
                // The popup receives its item texts as the trailing arguments; the listener acts
                // on the chosen position.
                bottomPopWindow = new BottomPopWindowLogin(mContext, new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view,
                                            int position, long id) {
                        // The popup closes before any choice is acted on.
                        bottomPopWindow.dismiss();
                        switch (position) {
                            case 0:

                                    AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                                    // The message shows the number with hyphens, while the call
                                    // itself dials the digits without them.
                                    String mobile="400-000-0000";
                                    builder.setMessage(mobile)
                                            .setPositiveButton("呼叫", new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {
                                                    Uri uri = Uri.parse("tel:"+"4000000000");
                                                    Intent intent = new Intent(Intent.ACTION_CALL, uri);
                                                    intent.setAction(Intent.ACTION_CALL);
                                                    startActivity(intent);
                                                }
                                            })
                                            .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {
                                                    dialog.dismiss();
                                                }
                                            }) .show();

                                break;
                            case 1:

                                break;
                            case 2:

                                startActivity(new Intent(MineActivity.this, FeedBackActivity.class));

                                break;
                            case 3:

                                break;
                        }
                    }
                }, "400-000-0000","service@mail.example","在线反馈");
                // Anchored to the decor view at bottom centre with no offset; the cast assumes
                // mContext is this activity.
                bottomPopWindow.showAtLocation(((MineActivity) mContext).getWindow()
                        .getDecorView(), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0); //设置layout在PopupWindow中显示的位置
                break;
        }
    }

    /**
     * Fetches the label text for the balance row; an empty or failed reply falls back to a default
     * label plus a network-error toast.
     */
    class GetShowWordsInterfaceTask extends AsyncTask<Void, Void, String> {

        @Override
        protected String doInBackground(Void... params) {

            Map<String, String> heads = Apn.getHeads();
            Map<String, String> params1 = Apn.getHeads();
            Userinfo userInfo = mApp.getUserInfo();
            // Session values are added only when a user exists, so signed-out users still request
            // the label.
            if (userInfo != null) {
                params1.put("sfut", userInfo.getSfutCookie());
                params1.put("sfyt", userInfo.getSfyt());
            }
            String infos = null;
            try {
                // Exceptions are printed and swallowed, leaving null, which onPostExecute treats
                // as a failure.
                infos = HttpApi.HttpGet("/fund/getBalanceAlias", heads, params1,
                        String.class);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return infos;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            if (!StringUtils.isNullOrEmpty(result)) {
                    tv_yue.setText(result);
            } else {
                tv_yue.setText("房币");
                Utils.toast(mContext, "网络连接失败，请稍后再试！");
            }
        }
    }

    /**
     * 获取客服信息
     */
    class GetCustomerUserInfoInterfaceTask extends AsyncTask<Void, Void, CustomerUserInfoEntity> {
        /**
         * Looks up the service contact by the user's customerId; any exception during the request
         * or JSON parsing yields null.
         */
        @Override
        protected CustomerUserInfoEntity doInBackground(Void... params) {

            HashMap<String, String> params1 = new HashMap<String, String>();
            params1.put("groupname", "XF");
            params1.put("keyword",mApp.getUserInfo().customerId);
            CustomerUserInfoEntity data = null;
            Gson gson = new Gson();
            String json = null;
            try {
                json = HttpApi.getString("KeyWord/GetKeyWordInfoByBID",params1);
                data = gson.fromJson(json, CustomerUserInfoEntity.class);
                return data;
            } catch (Exception e1) {
                e1.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(CustomerUserInfoEntity customerUserInfoEntity) {
            super.onPostExecute(customerUserInfoEntity);
            // Uses the first record's tel and username when the reply has Result "1" and at least
            // one record. A null reply, another Result, or an empty tel or name falls back to the
            // fixed number and label.
            if(customerUserInfoEntity!=null){
                if("1".equals(customerUserInfoEntity.Result)){
                    if(customerUserInfoEntity.getData().size()>=1) {
                        tel = customerUserInfoEntity.getData().get(0).tel;
                        name = customerUserInfoEntity.getData().get(0).username;
                        // The row shows the number instead of the name when the name is empty or
                        // contains a particular generic manager title.
                        if((!StringUtils.isNullOrEmpty(name) && name.contains("房天下专属客户经理"))||StringUtils.isNullOrEmpty(name))
                            tv_service.setText(tel);
                        else
                            tv_service.setText(name);
                    }
                    if(StringUtils.isNullOrEmpty(tel) || StringUtils.isNullOrEmpty(name)) {
                        tel = "4000000000";
                        name = "客服电话";
                        tv_service.setText(tel);
                    }
                }else {
                    tel = "4000000000";
                    name = "客服电话";
                    tv_service.setText(tel);
                }

            }else {
                tel = "4000000000";
                name = "客服电话";
                tv_service.setText(tel);
            }

        }
    }

    /**
     * 获取账户详情
     */
    class MyAllAsycnTask extends AsyncTask<String,String, MyAccortEntity> {

        /**
         * Sends the session values to fetch the account detail; it reads the user info without a
         * null check, relying on onResume to start it only when a user exists.
         */
        @Override
        protected MyAccortEntity doInBackground(String... params) {
            Map<String, String> heads = Apn.getHeads();
            Map<String ,String > params1 = Apn.getHeads();
            params1.put("sfut", mApp.getUserInfo().getSfutCookie());
            params1.put("sfyt", mApp.getUserInfo().getSfyt());
            MyAccortEntity myaccort = null;
            try {
                myaccort = HttpApi.HttpGet("/customer/customerDetail",
                        heads, params1, MyAccortEntity.class);
            } catch (Exception e) {
                e.printStackTrace();
            }

            return myaccort;
        }

        @Override
        protected void onPostExecute(final MyAccortEntity result) {
            super.onPostExecute(result);
            if (result != null) {
                // Only code "1" counts as success; other codes show the server message as a toast,
                // and a null reply changes nothing.
                if ("1".equals(result.code)) {

                    data = result.data;
                    // A fresh holder on each reply, so values from an earlier reply do not carry
                    // over; only non-empty city and first-project fields are copied.
                    mTempInfo = new Userinfo();//将项目信息存起来
                    if(!StringUtils.isNullOrEmpty(data.city)) {
                        mTempInfo.ProjectCity = data.city;
                    }
                    if(data.projects!=null&&data.projects.size()>0){
                        if(!StringUtils.isNullOrEmpty(data.projects.get(0).newcode)) {
                            mTempInfo.NewCode = data.projects.get(0).newcode;
                        }
                        if(!StringUtils.isNullOrEmpty(data.projects.get(0).status)) {
                            mTempInfo.ProjectStatus = data.projects.get(0).status;
                        }
                        if(!StringUtils.isNullOrEmpty(data.projects.get(0).projName)) {
                            mTempInfo.ProjName = data.projects.get(0).projName;
                        }
                    }
                    //更新绑定的项目信息
                    if("2".equals(mTempInfo.ProjectStatus)){// [Status = null(未添加项目)、1(审核中)、3(审核失败)]
                        Userinfo info = mApp.getUserInfo();
                        if(info !=null){
                            info.ProjectCity = mTempInfo.ProjectCity;
                            info.NewCode = mTempInfo.NewCode;
                            info.ProjectStatus = mTempInfo.ProjectStatus;
                            info.ProjName = mTempInfo.ProjName;
                            info.ProjectId = mApp.getUserInfo().ProjectId;
                            info.errorProjId = "";

                            mApp.setUserInfo(info);
                        }
                    }

                    // Rerun so the review text and row visibility reflect the new mTempInfo.
                    initData();

                    if (!StringUtils.isNullOrEmpty(data.name)) {
                        tv_company.setText(""+ data.name);
                    } else {
                        tv_company.setText("--");
                    }
                    // Balance text is shown as received; when missing, the view keeps whatever it
                    // showed before.
                    if (!StringUtils.isNullOrEmpty(String.valueOf(data.cashBalance)) && !StringUtils.isNullOrEmpty(data.cashBalance)) {
                        String money = data.cashBalance;
                        tv_money.setText(money);
                    }
                    // Points show as whole numbers: "125.50" splits on the dot to "125", "0" or
                    // "0.00" shows "0", and missing points show "--".
                    if (!StringUtils.isNullOrEmpty(String.valueOf(data.creditsBalance)) && !StringUtils.isNullOrEmpty(data.creditsBalance)) {
                        String jifen = data.creditsBalance;
                        if("0".equals(jifen) || "0.00".equals(jifen)){
                            tv_count.setText("0");
                        }else{
                            String str[] = jifen.split("\\.");
                            jifen = str[0];
                            tv_count.setText(jifen);
                        }

                    } else {
                        tv_count.setText("--");
                    }
                    // Avatar source order: the reply's profileUrl, then the stored passport
                    // avatar, then the bundled placeholder.
                    if (!StringUtils.isNullOrEmpty(data.profileUrl)) {
                        String url = data.profileUrl;
                        iv_photo.setImage(url, R.drawable.welcome_icon_person, true);
                    } else if(mApp.getUserInfo()!=null&&!StringUtils.isNullOrEmpty(mApp.getUserInfo().PassportAvartar)) {
                        String url = mApp.getUserInfo().PassportAvartar;
                        iv_photo.setImage(url,R.drawable.welcome_icon_person,true);
                    }else{
                        iv_photo.setImageResource(R.drawable.welcome_icon_person);
                    }

                    // Any auth status shows the verification row and hides the prompt. "3" shows
                    // verified with its own icon, "2" shows rejected, and other values show
                    // unverified with the passport user name replacing the company name. A missing
                    // status also shows unverified and the passport name, but leaves the row's
                    // visibility unchanged.
                    if (!StringUtils.isNullOrEmpty(String.valueOf(data.authStatus)) && !StringUtils.isNullOrEmpty(data.authStatus)) {
                        String str = data.authStatus;// 3:已认证 2:认证审核不通过
                        rl_proof.setVisibility(View.VISIBLE);
                        iv_confirm_status.setImageResource(R.drawable.icon_new_prof);
                        tv_confirm_status.setVisibility(View.GONE);
                        if ("3".equals(str)) {
                            tv_confirm.setText("已认证");
                            iv_confirm_status.setImageResource(R.drawable.icon_alconfirm);
                        } else if ("2".equals(str)) {
                            tv_confirm.setText("认证审核不通过");
                        } else {
                             //未认证
                            tv_company.setText(data.passportUserName);
                            tv_confirm.setText("未认证");
                        }
                    } else {
                        tv_company.setText(data.passportUserName);
                        tv_confirm.setText("未认证");
                    }

                } else {
                    Utils.toast(mContext, result.message);
                }
            }
        }
    }

    /**
     * Binds every view field by id; onCreate runs it first, before any other method touches these
     * fields.
     */
    private void initView() {
        iv_photo = (RemoteImageView) findViewById(R.id.iv_photo);
        tv_company = (TextView) findViewById(R.id.tv_company);
        tv_money = (TextView) findViewById(R.id.tv_money);
        tv_count = (TextView) findViewById(R.id.tv_count);
        tv_confirm = (TextView) findViewById(R.id.tv_confirm);
        tv_confirm_status = (TextView) findViewById(R.id.tv_confirm_status);
        tv_service = (TextView) findViewById(R.id.tv_service);
        tv_yue = (TextView) findViewById(R.id.tv_yueeee);
        tv_management = (TextView)findViewById(R.id.tv_management);
        rl_proof = (LinearLayout) findViewById(R.id.rl_proof);
        rl_management = (RelativeLayout) findViewById(R.id.rl_management);
        rl_order_manager = (RelativeLayout) findViewById(R.id.rl_order_manager);
        rl_mycustomer = (RelativeLayout) findViewById(R.id.rl_mycustomer);
        rl_sugestion = (RelativeLayout) findViewById(R.id.rl_sugestion);
        rl_setting = (RelativeLayout) findViewById(R.id.rl_setting);
        rl_balance = (RelativeLayout) findViewById(R.id.rl_balance);
        rl_point = (RelativeLayout) findViewById(R.id.rl_point);
        view_line = (View) findViewById(R.id.view_line);
        iv_confirm_status = (ImageView) findViewById(R.id.iv_confirm_status);

    }
}
