/*
 * Shows the user's message centre as a paged list loaded from the server, and lets the user mark
 * one message or all messages as read and open a detail screen for a message's order. Each load
 * runs a GetMessage task that sends the current page, then fills or extends messageInfos and the
 * adapter, stores totalNum and the unread count, and posts to the handler to show or hide the
 * header button. The fields page and isnoload are shared by all tasks: whoever sets them just
 * before starting GetMessage decides which page is fetched and whether a progress dialog appears.
 * Marking messages read triggers a fresh page-1 load so the list reflects the new state.
 */
package com.pelmetro.KFSCloud.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.pelmetro.KFSCloud.MainActivity;
import com.pelmetro.KFSCloud.R;
import com.pelmetro.KFSCloud.SouFunApplication;
import com.pelmetro.KFSCloud.adapter.MessageAdapter;
import com.pelmetro.KFSCloud.entity.MessageInfo;
import com.pelmetro.KFSCloud.entity.QueryResultComit;
import com.pelmetro.KFSCloud.net.HttpApi;
import com.pelmetro.KFSCloud.utils.ShareUtils;
import com.pelmetro.KFSCloud.utils.StringUtils;
import com.pelmetro.KFSCloud.utils.Utils;
import com.pelmetro.KFSCloud.view.PullToRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 消息中心
 *
 */
public class ActivityMessage extends MainActivity {
    private TextView no_message;
    /**
     * Key under which the item click stores false in the "wakeFromBackGround" shared preferences.
     */
    public static final String IsFromAloneActivity = "IsFromAloneActivityActivityMessage";// 系统消息点击以后存在sp
    private View more;
    private LinearLayout ll_message_loading;
    private TextView loadMoreButton;
    private PullToRefreshListView message_list;
    private MessageAdapter adapter;
    private View ll_header_right;
    private Dialog dialog;
    private TextView tv_last_item;// 暂无更多数据
    private ShareUtils share = new ShareUtils(this);
    /**
     * When true, GetMessage neither shows nor dismisses the progress dialog, so a background
     * refresh after marking a message read stays silent.
     */
    private boolean isnoload;
    private SouFunApplication mapp;
    /**
     * Set by the item click just before setRead runs, and read by that task as the request's id
     * parameter.
     */
    private String unreadId;// 未读消息id
    /**
     * Server-reported total message count, kept as a string and parsed by the handler to decide
     * whether another page exists.
     */
    private String totalNum;

    private SouFunApplication mappApplication;
    /**
     * 消息的数据源
     */
    private List<MessageInfo> messageInfos = new ArrayList<MessageInfo>();
    /**
     * One-based page index sent as pageIndex; reset to 1 for a full reload and incremented by the
     * handler to load more.
     */
    private int page = 1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setView(R.layout.xft_fragment_message);
        mapp = SouFunApplication.getSelf();
        initView();
        initTitle();
        // The first load runs with isnoload false, so a progress dialog is shown.
        new GetMessage().execute("xft/MessageListNew/GetMessageList");// 发请求获取真实数据
    }

    private void initView() {
        no_message = (TextView) findViewById(R.id.no_message);
        message_list = (PullToRefreshListView) findViewById(R.id.message_list);
        more = LayoutInflater.from(mContext).inflate(R.layout.message_bottom,
                null);
        ll_message_loading = (LinearLayout) more
                .findViewById(R.id.ll_message_loading);
        loadMoreButton = (TextView) more.findViewById(R.id.loadMoreButton);
        tv_last_item = (TextView) more.findViewById(R.id.tv_last_item);
        // The footer is added once here; each finished load removes it and adds it back only when
        // needed.
        message_list.addFooterView(more);
        mappApplication = SouFunApplication.getSelf();
        ll_header_right = findViewById(R.id.ll_header_right);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Pull-to-refresh restarts from page 1 with a visible dialog; page 1 results replace the
        // list rather than append to it.
        message_list
                .setonRefreshListener(new PullToRefreshListView.OnRefreshListener() {
                    @Override
                    public void onRefresh() {
                        isnoload = false;
                        page = 1;
                        new GetMessage()
                                .execute("xft/MessageListNew/GetMessageList");
                    }
                });

        message_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // The list position runs one ahead of messageInfos, so row p maps to index p-1.
                // Rows past the data, such as the footer, are ignored.
                if (position - 1 >= messageInfos.size()) {
                    return;
                }
                // Only messages flagged "0" as app-read send a mark-read request. That request's
                // success reloads the list silently.
                if (("0").equals(messageInfos.get(position - 1).IsAppRead)) {
                    unreadId = messageInfos.get(position - 1).ID;
                    new setRead().execute("xft/MessageListNew/Read");
                }
                // 根据订单状态跳到详情
                if (!StringUtils.isNullOrEmpty(messageInfos.get(position - 1).OrderState)) {
                    // Orders that are pending review or paid open the payment detail screen with
                    // payId and payStatus. Any other non-empty state opens the customer detail
                    // screen with a bundle under "orderData". Messages with no order state open
                    // nothing.
                    if ("待审核".equals(messageInfos.get(position - 1).OrderState)
                            || "已支付".equals(messageInfos.get(position - 1).OrderState)) {
                        Intent intent = new Intent(ActivityMessage.this,
                                CapitalPoolPayDetailsActivity.class);
                        intent.putExtra("payId",
                                messageInfos.get(position - 1).OderID);
                        intent.putExtra("payStatus",
                                messageInfos.get(position - 1).OrderState);
                        startActivityAndAnima(intent, ActivityMessage.this);

                    } else {
                        Intent intent = new Intent(ActivityMessage.this, ActivityCustomerDetails.class);
                        Bundle bundle = new Bundle();
                        bundle.putString("projectId", messageInfos.get(position - 1).loupanProjectId);
                        bundle.putString("orderId", messageInfos.get(position - 1).OderID);
                        // Here this is the anonymous click listener, so the value passed is that
                        // listener class's name.
                        bundle.putString("classname", this.getClass().getName());
                        intent.putExtra("orderData", bundle);
                        startActivityAndAnima(intent, ActivityMessage.this);
                    }
                    share.setBooleanForShare("wakeFromBackGround",
                            IsFromAloneActivity, false);

                }
            }
        });
        message_list.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                switch (scrollState) {
                    case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
                        break;
                    case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
                        // Load-more fires only when scrolling stops on the last row and the view
                        // holds more than 19 rows, that is, at least one full page of 20. The
                        // handler then checks whether the server has more.
                        if (view.getLastVisiblePosition() == view.getCount() - 1
                                && view.getCount() > 19) {
                            try {
                                handler.sendEmptyMessage(1);
                            } catch (Exception ex) {
                            }

                        }
                        break;
                    case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
                        break;

                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {
                // Any scroll away from the top ends a pending pull-to-refresh state, so the
                // refresh header does not stay open.
                if (firstVisibleItem != 0)
                    message_list.onRefreshComplete();

            }
        });

    }

    /**
     * Runs on the main thread. Message 1 requests the next page, 2 shows the "mark all read"
     * header action, and 3 hides it.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                // Example: totalNum "45" with 20 items loaded gives 45 > 20, so page becomes 2 and
                // the next 20 are fetched. With 45 loaded nothing happens.
                if (Integer.parseInt(totalNum) > messageInfos.size()) {
                    isnoload = false;
                    page++;
                    new GetMessage().execute("xft/MessageListNew/GetMessageList");
                }
            } else if (msg.what == 2) {
                setRight1("全标已读");
            } else if (msg.what == 3) {
                ll_header_right.setVisibility(View.GONE);
            }
        }
    };

    private void initTitle() {
        setTitle("消息");
        setRight1("全标已读");
        // The whole right header area triggers mark-all-read, not only its text.
        ll_header_right.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                new setReadAll()
                        .execute("xft/MessageListNew/ReadAll");
            }
        });
    }

    /**
     * 获取消息
     */
    private class GetMessage extends
            AsyncTask<String, Void, QueryResultComit<MessageInfo>> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Dismissing the dialog, for example with Back, cancels this task, so its
            // onPostExecute is not delivered.
            if (!isnoload) {
                dialog = Utils.showProcessDialog(ActivityMessage.this,
                        "正在获取数据,请稍后...");
                dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        GetMessage.this.cancel(true);
                    }
                });
            }
        }

        @Override
        protected QueryResultComit<MessageInfo> doInBackground(
                String... params) {
            HashMap<String, String> map = new HashMap<String, String>();
            // Page size is fixed at 20. The footer logic and the scroll threshold depend on that
            // same number. isAppRead "-1" is sent with every list request.
            map.put("pageIndex", "" + page);
            map.put("pageSize", "20");
            map.put("isAppRead", "-1");
            QueryResultComit<MessageInfo> queryResultByPullXmll = null;
            try {
                // Parses the response's "item" elements into MessageInfo objects. Any exception is
                // logged and turns into a null result, which onPostExecute reports as a network
                // error.
                queryResultByPullXmll = HttpApi.getQueryResultByPullXmll(
                        params[0], map, "item", MessageInfo.class);
            } catch (Exception e) {
                e.printStackTrace();
            }

            return queryResultByPullXmll;
        }

        @Override
        protected void onPostExecute(QueryResultComit<MessageInfo> result) {
            super.onPostExecute(result);
            if (result == null) {
                Utils.toast(ActivityMessage.this, "网络连接异常，请重试");
                dialog.dismiss();
            } else {
                try {
                    // Page 1 clears the old data before the new page replaces it.
                    if (page == 1)
                        messageInfos.clear();
                    if (!isnoload)
                        dialog.dismiss();
                    message_list.onRefreshComplete();
                    if (result != null) {
                        totalNum = result.totalNum;
                        // The unread count is stored on the application as well as used here. A
                        // positive count shows the header action and zero hides it.
                        mappApplication.setMessageCount(result.unReadTotalNum);
                        // 判断未读消息数
                        if (Integer.parseInt(result.unReadTotalNum) > 0) {
                            handler.sendEmptyMessage(2);
                        } else {
                            handler.sendEmptyMessage(3);
                        }
                        // Later pages append to the existing list and adapter. When such a page
                        // does not report "100", the list is left unchanged.
                        if (page > 1) {
                            if ("100".equals(result.result)) {
                                no_message.setVisibility(View.GONE);
                                messageInfos.addAll(result.getList());
                                adapter.notifyDataSetChanged();
                            } else {
                                no_message.setVisibility(View.GONE);
                            }

                        } else {
                            if ("100".equals(result.result)) {
                                no_message.setVisibility(View.GONE);
                                // Page 1 swaps in the returned list and builds a new adapter
                                // around it, so later appends go into this same list object.
                                messageInfos = result.getList();
                                adapter = new MessageAdapter(
                                        ActivityMessage.this, messageInfos);
                                message_list.setAdapter(adapter);
                            } else {
                                no_message.setVisibility(View.VISIBLE);
                            }

                        }

                    }
                    // Removing the footer first keeps the list from holding it twice when it is
                    // added back below.
                    if (message_list.getFooterViewsCount() > 0 && more != null) {
                        message_list.removeFooterView(more);
                    }
                    // A full page of 20 suggests more data, so the footer shows its loading text.
                    // A short page hides both footer children and keeps the footer only beyond
                    // page 1.
                    if (result != null && result.getList().size() == 20) {
                        message_list.addFooterView(more);
                        ll_message_loading.setVisibility(View.VISIBLE);
                        loadMoreButton.setText("正在努力加载中······");
                        tv_last_item.setVisibility(View.GONE);
                    } else {
                        if (page != 1) {
                            message_list.addFooterView(more);
                        }
                        tv_last_item.setVisibility(View.GONE);
                        ll_message_loading.setVisibility(View.GONE);
                    }

                } catch (Exception e) {
                }
            }

        }
    }

    /**
     * 设置已读
     */
    private class setRead extends
            AsyncTask<String, Void, QueryResultComit<MessageInfo>> {

        @Override
        protected QueryResultComit<MessageInfo> doInBackground(
                String... params) {
            HashMap<String, String> map = new HashMap<String, String>();
            // Uses the id captured by the most recent item click, read when the task runs in the
            // background.
            map.put("id", unreadId);
            QueryResultComit<MessageInfo> queryResultByPullXmll = null;
            try {
                // The response is parsed from its "root" element. Only the result code is used.
                queryResultByPullXmll = HttpApi.getQueryResultByPullXmll(
                        params[0], map, "root", MessageInfo.class);
            } catch (Exception e) {
                e.printStackTrace();
            }

            return queryResultByPullXmll;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }

        @Override
        protected void onPostExecute(QueryResultComit<MessageInfo> result) {
            super.onPostExecute(result);
            if (result != null) {
                // On success the list reloads from page 1 with isnoload true, so no dialog flashes
                // after a single tap.
                if ("100".equals(result.result)) {
                    page = 1;
                    isnoload = true;
                    new GetMessage()
                            .execute("xft/MessageListNew/GetMessageList");// 发请求获取真实数据
                }
            }

        }
    }

    /**
     * 全部已读
     */
    private class setReadAll extends
            AsyncTask<String, Void, QueryResultComit<MessageInfo>> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Clears the silent flag so the reload that follows this task shows and dismisses its
            // own dialog normally.
            isnoload = false;
            dialog = Utils.showProcessDialog(ActivityMessage.this,
                    "正在获取数据,请稍后...");
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

                @Override
                public void onDismiss(DialogInterface dialog) {
                    setReadAll.this.cancel(true);
                }
            });
        }

        @Override
        protected QueryResultComit<MessageInfo> doInBackground(
                String... params) {
            HashMap<String, String> map = new HashMap<String, String>();
            // isAppRead "0" is the only parameter sent to mark every message read.
            map.put("isAppRead", "0");
            QueryResultComit<MessageInfo> queryResultByPullXmll = null;
            try {
                queryResultByPullXmll = HttpApi.getQueryResultByPullXmll(
                        params[0], map, "root", MessageInfo.class);
            } catch (Exception e) {
                e.printStackTrace();
            }

            return queryResultByPullXmll;
        }

        @Override
        protected void onPostExecute(QueryResultComit<MessageInfo> result) {
            super.onPostExecute(result);
            // The dialog is dismissed before the result is checked, so it closes even when the
            // request failed.
            dialog.dismiss();
            if (result != null) {
                // The server's own message is shown, and the list reloads from page 1 only when a
                // response was parsed.
                showToast(result.message);
                page = 1;
                new GetMessage().execute("xft/MessageListNew/GetMessageList");// 发请求获取真实数据
            }

        }
    }

    private void showToast(String toastinfo) {
        // The toast's built-in text is empty, because the view set below replaces it. Gravity
        // centres it and shifts it 100 pixels down.
        Toast toast = Toast.makeText(this, "", Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 100);
        LinearLayout ll = new LinearLayout(this);
        View view = LayoutInflater.from(this).inflate(R.layout.toast_view, null);
        TextView tv_name = (TextView) view.findViewById(R.id.tv_name);
        TextView tv_name_success = (TextView) view
                .findViewById(R.id.tv_name_success);
        // Only the success text view of the custom layout is shown, and it carries the given
        // message.
        tv_name.setVisibility(View.GONE);
        tv_name_success.setText(toastinfo);
        ll.addView(view);
        toast.setView(ll);
        toast.show();
    }

    /**
     * A null intent does nothing. Otherwise the activity starts and the slide-left transition is
     * applied, which must come right after startActivity to take effect.
     */
    protected void startActivityAndAnima(Intent intent, Activity parentActivity) {
        if (intent != null) {
            parentActivity.startActivity(intent);
            parentActivity.overridePendingTransition(R.anim.push_left_in,
                    R.anim.push_left_out);
        }
    }
}
