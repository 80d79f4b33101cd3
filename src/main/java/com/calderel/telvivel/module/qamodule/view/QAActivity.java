/*
 * Runs the question-and-answer chat screen. The activity builds the list, the input box and the
 * send button, and passes user actions (send, retry, pull-to-refresh, leaving) to a
 * QAPresenterImpl. The presenter calls back through the IQAView methods such as showData,
 * showPreData, stopRefresh and sendFaild to update the screen. The presenter is created before
 * initView because the adapter and the button listeners hold it. start() runs only once the views
 * exist, and finish() detaches the presenter again.
 */
package com.calderel.telvivel.module.qamodule.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.soufun.chat.comment.R;
import com.calderel.telvivel.comment.manage.ChatManager;
import com.calderel.telvivel.module.qamodule.adapter.BaseQAAdapter;
import com.calderel.telvivel.module.qamodule.adapter.QAAdapter;
import com.calderel.telvivel.module.qamodule.bean.QADataBean;
import com.calderel.telvivel.module.qamodule.presenter.QAPresenterImpl;
import com.calderel.telvivel.utils.ViewStyleUtils;
import com.calderel.telvivel.utils.TelviVelUtils;
import com.calderel.zxchatinterfaces.external.TelviVelConfigs;

import java.util.List;

/**
 * QA Activity
 */

public class QAActivity extends Activity implements IQAView, SwipeRefreshLayout.OnRefreshListener {

    private SwipeRefreshLayout swipeRefreshLayout;
    private LinearLayout ll_back;
    private TextView tv_title;
    private Button btn_send;
    private ListView listView;
    private EditText editText;
    private BaseQAAdapter<QADataBean> adapter;
    private QAPresenterImpl presenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        //设置Activity 样式
        if (ChatManager.getInstance().getChatConfigs() != null && ChatManager.getInstance().getChatConfigs().isChenJinStyle()) {
            TelviVelConfigs chatConfigs = ChatManager.getInstance().getChatConfigs();
            if (chatConfigs != null) {
                ViewStyleUtils.setActivityStyle(this, chatConfigs.getChenJinTextColor(), chatConfigs.getActivityChenJinStyle());
            }
        }
        setContentView(R.layout.activity_qa);
        if (ChatManager.getInstance().getChatConfigs() == null) {
            // super.finish() is used instead of this.finish() because the overridden finish calls
            // into the presenter, which is still null at this point.
            super.finish();
            return;
        }
        presenter = new QAPresenterImpl(this);
        initView();
        presenter.start();
    }

    private void initView() {
        int titleBarBackgroundColor = ChatManager.getInstance().getChatConfigs().getTitleBarBackgroundColor();
        // A colour of -1 means no override, so the header keeps the background set in the layout.
        if (titleBarBackgroundColor != -1) {
            findViewById(R.id.rl_header).setBackgroundColor(titleBarBackgroundColor);
        }
        ll_back = (LinearLayout) findViewById(R.id.qa_ll_header_left);
        tv_title = (TextView) findViewById(R.id.qa_tv_head);
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.qa_swiplayout);
        swipeRefreshLayout.setOnRefreshListener(this);
        // Sets the four colours the pull-to-refresh spinner uses while it is shown.
        swipeRefreshLayout.setColorSchemeColors(Color.parseColor("#ff00ddff"), Color.parseColor("#ff99cc00"), Color.parseColor("#ffffbb33"),  Color.parseColor("#ffff4444"));
        listView = (ListView) findViewById(R.id.qa_listview);
        btn_send = (Button) findViewById(R.id.qa_btn_sub);
        editText = (EditText) findViewById(R.id.qa_et_keywored);
        editText.addTextChangedListener(mTextWatcher);
        ll_back.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        btn_send.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // The keyboard is hidden on every tap, but a question is sent only when the input
                // is not empty.
                hideSoftInput(btn_send.getWindowToken());
                if(!TextUtils.isEmpty(getEditKeyword())){
                    presenter.sendQuestion(null, getEditKeyword(), null);
                }
            }
        });
        // The adapter starts with no data and receives the presenter; rows arrive later through
        // showData and showPreData.
        adapter = new QAAdapter(null, presenter);
        listView.setAdapter(adapter);
        listView.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                hideSoftInput(listView.getWindowToken());
                // Returning false leaves the touch unconsumed, so the list still scrolls while the
                // keyboard is dismissed.
                return false;
            }
        });
    }

    @Override
    public String getEditKeyword() {
        return editText.getText().toString();
    }

    @Override
    public void setEditKeyword(String text) {
        editText.setText(text);
    }

    @Override
    public void setTitle(String title) {
        tv_title.setText(title);
    }

    @Override
    public void showData(List<QADataBean> beans) {
        adapter.addData(beans);
        // Selecting the position equal to the item count jumps the list to its end, so the newest
        // entry is visible.
        listView.setSelection(adapter.getCount());
    }

    @Override
    public void showData(QADataBean bean) {
        adapter.addData(bean);
        listView.setSelection(adapter.getCount());
    }

    @Override
    public void showPreData(List<QADataBean> beans) {
        // An empty page from pull-to-refresh only shows a "no more messages" toast and leaves the
        // list unchanged.
        if (beans.size() == 0) {
            TelviVelUtils.showToast(QAActivity.this, "没有更多消息了");
        } else {
            adapter.insertData(beans);
            // The selection equals the number of rows just loaded minus one; for example, 10
            // loaded rows select position 9.
            listView.setSelection(beans.size() - 1);
        }
    }

    @Override
    public void stopRefresh() {
        swipeRefreshLayout.setRefreshing(false);
    }

    //失败后重发
    @Override
    public void sendFaild(String mesagekey) {
        // The loop finds the first row whose message key matches, then stops at the break whether
        // or not a view was updated.
        for (int i = 0; i < adapter.getCount(); i++) {
            final Object obj = listView.getItemAtPosition(i);
            if (obj instanceof QADataBean && mesagekey.equals(((QADataBean) obj).getMessagekey())) {
                // Only on-screen rows have child views, so the child index is the item position
                // minus the first visible position; for example, item 12 with first visible 10 is
                // child 2. An off-screen row gives null and no fail icon is shown.
                View view = listView.getChildAt(i - listView.getFirstVisiblePosition());
                if (view != null) {
                    final View view1 = view.findViewById(R.id.qa_list_iv_fail);
                    if (view1 != null) {
                        view1.setVisibility(View.VISIBLE);
                        // Tapping the fail icon hides it and asks the presenter to resend the same
                        // bean.
                        view1.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                view1.setVisibility(View.GONE);
                                QADataBean bean = (QADataBean) obj;
                                presenter.resendQuestion(bean);
                            }
                        });
                    }
                }
                break;
            }
        }
    }

    @Override
    public void finish() {
        super.finish();
        // Presenter cleanup runs on every finish path that goes through this override, including
        // the back button in the header.
        presenter.removeObserver();
        presenter.onFinish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

    }

    private void hideSoftInput(IBinder token) {
        if (token != null) {
            InputMethodManager imm = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
            // With HIDE_NOT_ALWAYS, the keyboard stays open if it was shown with a forced request.
            imm.hideSoftInputFromWindow(token, InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    @Override
    public void onRefresh() {
        // The spinner keeps turning until the presenter calls stopRefresh.
        presenter.refreshListView();
    }

    TextWatcher mTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            // The send button turns grey whenever the text is empty.
            if (charSequence.length() <= 0) {
                btn_send.setBackgroundResource(R.drawable.telvivel_btn_info_sendmsg_gray);
            } else {
                btn_send.setBackgroundResource(R.drawable.telvivel_btn_info_sendmsg);
            }
        }

        @Override
        public void afterTextChanged(Editable editable) {
            String msg = editable.toString();
            if (msg.length() > 500) {
                TelviVelUtils.showToast(QAActivity.this, "最多输入500字");
                // Only the last character is removed per call. Because the edit triggers this
                // watcher again, a 510-character paste is trimmed one character at a time down to
                // 500, showing the toast on each pass.
                editable.delete(msg.length() - 1, msg.length());
            }
        }
    };
}
