/*
 * An Android screen for adding a follow-up record to one customer. initData reads the customer ID
 * and state from the launching intent and the user fields from the app's user info. initView
 * preselects one of three follow-type tabs from that state, and the tab clicks can change it
 * later. A TextWatcher copies the typed text into followcontent, and the submit button sends it
 * with the type through AddFollowAsy. Every outcome appears in one shared popup, and closing that
 * popup after a successful add finishes the activity.
 */
package com.pelmetro.KFSCloud.activity.xsjl.txy;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelmetro.KFSCloud.MainActivity;
import com.pelmetro.KFSCloud.R;
import com.pelmetro.KFSCloud.SouFunApplication;
import com.pelmetro.KFSCloud.entity.TXY_CallStatusResult;
import com.pelmetro.KFSCloud.net.HttpApi;
import com.pelmetro.KFSCloud.utils.StringUtils;
import com.pelmetro.KFSCloud.utils.Utils;
import com.pelmetro.KFSCloud.utils.UtilsLog;

import java.util.HashMap;

/**
 * @description:添加跟进记录
 */
public class TXY_AddFollowUpActivity extends MainActivity {


    /**
     * Host that AddFollowAsy passes to HttpApi.HttpGet along with the record path.
     */
    private String DOMAINURL = UtilsLog.HTTP_HOST_XF;
    private String customerid;
    private EditText et_add_followup;
    /**
     * Filled only by afterTextChanged, so it stays null until the user types; the submit check
     * reads this field rather than the EditText.
     */
    private String followcontent;
    private Button btn_add_followup;
    private RelativeLayout rl_add_followup_main;
    private TextView tv_pop_prompt;
    private ImageView iv_pop_prompt;
    private PopupWindow mPopWindow;
    private View popView;
    private LayoutInflater mInflater;
    private Dialog mProcessDialog;
    private String newcode;
    private String userid;
    private String passportid;
    private String userrole;
    /**
     * Sent as the FllowType request parameter: "1", "2" or "3" for the highlighted tab, or "" when
     * no tab is highlighted.
     */
    private String fllowType;
    private String customerState;
    private TextView tv_daofang;
    private TextView tv_rengou;
    private TextView tv_qianyue;
    /**
     * Set only when the server answers with result "1"; the popup close icon reads it to decide
     * whether to finish the activity.
     */
    private boolean addSuccess;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setView(R.layout.txy_activity_add_followup);
        setTitle("常规跟进");
        initData();
        initView();
        registerListener();
    }

    /**
     * userid and passportid both come from getPassportID, so the request carries the same value
     * under two keys.
     */
    private void initData() {
        customerid = getIntent().getStringExtra("CustomerID");
        newcode = SouFunApplication.getSelf().getUserInfo().NewCode;
        userid = mApp.getUserInfo().getPassportID();
        userrole = mApp.getUserInfo().identityTypeVosId;
        passportid = mApp.getUserInfo().getPassportID();
        customerState = getIntent().getStringExtra("CustomerState");
    }

    private void initView() {
        rl_add_followup_main = this.<RelativeLayout>findViewById(R.id.rl_add_followup_main);
        et_add_followup = this.<EditText>findViewById(R.id.et_add_followup);
        btn_add_followup = this.<Button>findViewById(R.id.btn_add_followup);
        // The button text is dimmed to half-transparent white while the field is empty, but the
        // button stays clickable; the empty case is caught in onClick instead.
        if (StringUtils.isNullOrEmpty(et_add_followup.getText().toString())) {
            btn_add_followup.setTextColor(Color.parseColor("#80ffffff"));
        } else {
            btn_add_followup.setTextColor(Color.parseColor("#ffffff"));
        }
        mInflater = LayoutInflater.from(this);
        // The prompt view is inflated once here and reused by every PopupWindow that showPop
        // creates.
        popView = mInflater.inflate(R.layout.txy_pop_prompt, null);
        tv_pop_prompt = popView.<TextView>findViewById(R.id.tv_pop_prompt);
        iv_pop_prompt = popView.<ImageView>findViewById(R.id.iv_pop_prompt);

        tv_daofang = this.<TextView>findViewById(R.id.tv_daofang);
        tv_rengou = this.<TextView>findViewById(R.id.tv_rengou);
        tv_qianyue = this.<TextView>findViewById(R.id.tv_qianyue);

        // Maps the incoming customer state to the highlighted tab and fllowType, using the same
        // styling as the tab clicks in onClick. A null or unrecognised state leaves all three tabs
        // gray and the type "".
        if ("已到访".equals(customerState)) {
            tv_daofang.setTextColor(Color.parseColor("#008AFF"));
            tv_rengou.setTextColor(Color.parseColor("#394043"));
            tv_qianyue.setTextColor(Color.parseColor("#394043"));
            tv_daofang.setBackgroundResource(R.drawable.blue4_corner_bg);
            tv_rengou.setBackgroundResource(R.drawable.gray3_corner_bg);
            tv_qianyue.setBackgroundResource(R.drawable.gray3_corner_bg);
            fllowType = "1";
        } else if ("已认购".equals(customerState)) {
            tv_daofang.setTextColor(Color.parseColor("#394043"));
            tv_rengou.setTextColor(Color.parseColor("#008AFF"));
            tv_qianyue.setTextColor(Color.parseColor("#394043"));
            tv_daofang.setBackgroundResource(R.drawable.gray3_corner_bg);
            tv_rengou.setBackgroundResource(R.drawable.blue4_corner_bg);
            tv_qianyue.setBackgroundResource(R.drawable.gray3_corner_bg);
            fllowType = "2";
        } else if ("已签约".equals(customerState)) {
            tv_daofang.setTextColor(Color.parseColor("#394043"));
            tv_rengou.setTextColor(Color.parseColor("#394043"));
            tv_qianyue.setTextColor(Color.parseColor("#008AFF"));
            tv_daofang.setBackgroundResource(R.drawable.gray3_corner_bg);
            tv_rengou.setBackgroundResource(R.drawable.gray3_corner_bg);
            tv_qianyue.setBackgroundResource(R.drawable.blue4_corner_bg);
            fllowType = "3";
        } else {
            tv_daofang.setTextColor(Color.parseColor("#394043"));
            tv_rengou.setTextColor(Color.parseColor("#394043"));
            tv_qianyue.setTextColor(Color.parseColor("#394043"));
            tv_daofang.setBackgroundResource(R.drawable.gray3_corner_bg);
            tv_rengou.setBackgroundResource(R.drawable.gray3_corner_bg);
            tv_qianyue.setBackgroundResource(R.drawable.gray3_corner_bg);
            fllowType = "";
        }

    }

    private void registerListener() {

        tv_daofang.setOnClickListener(this);
        tv_rengou.setOnClickListener(this);
        tv_qianyue.setOnClickListener(this);

        btn_add_followup.setOnClickListener(this);
        iv_pop_prompt.setOnClickListener(this);
        // While the EditText content can scroll, this stops the parent from taking the touch so
        // the drag scrolls the text; the parent gets touches back on ACTION_UP. Returning false
        // lets the EditText still handle the event itself.
        et_add_followup.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if (view.getId() == R.id.et_add_followup) {
                    if (canVerticalScroll(et_add_followup)) {
                        view.getParent().requestDisallowInterceptTouchEvent(true);
                        if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                            view.getParent().requestDisallowInterceptTouchEvent(false);
                        }
                    }
                }
                return false;
            }
        });
        et_add_followup.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                if (!StringUtils.isNullOrEmpty(charSequence.toString())) {
                    btn_add_followup.setTextColor(Color.parseColor("#ffffff"));
                } else {
                    btn_add_followup.setTextColor(Color.parseColor("#80ffffff"));
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Stores the full current text on every edit, so followcontent always matches the
                // field.
                followcontent = editable.toString();
            }
        });

    }

    /**
     * EditText竖直方向是否可以滚动
     *
     * @param editText 须要推断的EditText
     * @return true：能够滚动   false：不能够滚动
     */
    private boolean canVerticalScroll(EditText editText) {
        //滚动的距离
        int scrollY = editText.getScrollY();
        //控件内容的总高度
        int scrollRange = editText.getLayout().getHeight();
        //控件实际显示的高度
        int scrollExtent = editText.getHeight() - editText.getCompoundPaddingTop() - editText.getCompoundPaddingBottom();
        //控件内容总高度与实际显示高度的差值
        int scrollDifference = scrollRange - scrollExtent;

        // For example, content 600 px high in a 400 px visible area gives a difference of 200. At
        // scrollY 0 the check is 0 < 199, which is true, and at scrollY 199 the check scrollY > 0
        // is true.
        if (scrollDifference == 0) {
            return false;
        }

        // When the content is shorter than the view, the difference is negative. At scrollY 0 both
        // tests then fail and the result is false; a difference of 1 at scrollY 0 is also false.
        return (scrollY > 0) || (scrollY < scrollDifference - 1);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            // The popup is already showing when its icon is tapped, so showPop dismisses it here.
            // After a successful add the activity then closes.
            case R.id.iv_pop_prompt:
                showPop();
                if (addSuccess) {
                    finish();
                }
                break;
            case R.id.btn_add_followup:
                // A null followcontent means nothing has been typed yet, and that case counts as
                // empty too.
                if (StringUtils.isNullOrEmpty(followcontent)) {
                    tv_pop_prompt.setText("未添加跟进内容");
                    showPop();
                } else {
                    new AddFollowAsy().execute();
                }
                break;
            case R.id.tv_daofang:
                tv_daofang.setTextColor(Color.parseColor("#008AFF"));
                tv_rengou.setTextColor(Color.parseColor("#394043"));
                tv_qianyue.setTextColor(Color.parseColor("#394043"));
                tv_daofang.setBackgroundResource(R.drawable.blue4_corner_bg);
                tv_rengou.setBackgroundResource(R.drawable.gray3_corner_bg);
                tv_qianyue.setBackgroundResource(R.drawable.gray3_corner_bg);
                fllowType = "1";
                break;
            case R.id.tv_rengou:
                tv_daofang.setTextColor(Color.parseColor("#394043"));
                tv_rengou.setTextColor(Color.parseColor("#008AFF"));
                tv_qianyue.setTextColor(Color.parseColor("#394043"));
                tv_daofang.setBackgroundResource(R.drawable.gray3_corner_bg);
                tv_rengou.setBackgroundResource(R.drawable.blue4_corner_bg);
                tv_qianyue.setBackgroundResource(R.drawable.gray3_corner_bg);
                fllowType = "2";
                break;
            case R.id.tv_qianyue:
                tv_daofang.setTextColor(Color.parseColor("#394043"));
                tv_rengou.setTextColor(Color.parseColor("#394043"));
                tv_qianyue.setTextColor(Color.parseColor("#008AFF"));
                tv_daofang.setBackgroundResource(R.drawable.gray3_corner_bg);
                tv_rengou.setBackgroundResource(R.drawable.gray3_corner_bg);
                tv_qianyue.setBackgroundResource(R.drawable.blue4_corner_bg);
                fllowType = "3";
                break;
        }
    }


    /**
     * showPop toggles the popup: a visible popup is dismissed and the field is cleared, otherwise
     * a new full-screen PopupWindow is built around popView and centered on the main layout.
     * Callers set tv_pop_prompt's text before calling it.
     */
    private void showPop() {
        if (mPopWindow == null) {
            mPopWindow = new PopupWindow(popView, ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);
            mPopWindow.setBackgroundDrawable(new ColorDrawable(0));
            mPopWindow.getBackground().setAlpha(200);
            mPopWindow.showAtLocation(rl_add_followup_main, Gravity.CENTER, 0, 0);
            mPopWindow.update();
        } else {
            // The window can exist without showing, for example after it was dismissed some other
            // way. In that case it is rebuilt and shown rather than left hidden.
            if (mPopWindow.isShowing()) {
                mPopWindow.dismiss();
                mPopWindow = null;
            } else {
                mPopWindow = null;
                mPopWindow = new PopupWindow(popView, ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);
                mPopWindow.setBackgroundDrawable(new ColorDrawable(0));
                mPopWindow.getBackground().setAlpha(200);
                mPopWindow.showAtLocation(rl_add_followup_main, Gravity.CENTER, 0, 0);
                mPopWindow.update();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closes a progress dialog that a submit still in progress may have left open, so it does
        // not remain after the activity is destroyed.
        if (mProcessDialog != null && mProcessDialog.isShowing()) {
            mProcessDialog.dismiss();
        }
    }


    /**
     * Each submit runs one task instance. The progress dialog is shown before the request and
     * closed afterwards, on the UI thread, and the outcome always ends in showPop.
     */
    class AddFollowAsy extends AsyncTask<String, Void, TXY_CallStatusResult> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // mContext is stored in mProcessDialog so that onPostExecute and onDestroy can close
            // the same dialog.
            mProcessDialog = Utils.showProcessDialog(mContext, "正在提交数据，请稍后...");
        }

        @Override
        protected TXY_CallStatusResult doInBackground(String... strings) {
            HashMap<String, String> params = new HashMap<>();
            params.put("NewCode", newcode);
            params.put("UserID", userid);
            params.put("UserRole", userrole);
            params.put("CustomerID", customerid);
            params.put("PassPortID", passportid);
            params.put("FollowContent", followcontent);
            params.put("FllowType", fllowType);
            // The values are read from the activity fields at the moment the background thread
            // runs, including the current fllowType and followcontent.
            return HttpApi.HttpGet(DOMAINURL, "nhe/api/Customer/AddCustomerFollowRecord", false, params, TXY_CallStatusResult.class);
        }

        @Override
        protected void onPostExecute(TXY_CallStatusResult result) {
            super.onPostExecute(result);

            if (mProcessDialog != null && mProcessDialog.isShowing()) {
                mProcessDialog.dismiss();
            }
            if (result != null) {
                // Only result "1" counts as success. The server message is shown in both branches,
                // and only addSuccess differs between them.
                if ("1".equals(result.getResult())) {
                    addSuccess = true;
                    tv_pop_prompt.setText(result.getMessage());
                } else {
                    tv_pop_prompt.setText(result.getMessage());
                }
            } else {
                // A null result from HttpGet is reported to the user as no network.
                tv_pop_prompt.setText("暂无网络");
            }
            // The popup opens here, so the user's tap on its icon is what dismisses it and, after
            // success, finishes the activity.
            showPop();
        }
    }


}
