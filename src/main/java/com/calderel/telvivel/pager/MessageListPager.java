/*
 * Shows a paged conversation list. setChatList reads one page from ChatDbManager at the static
 * PAGE_INDEX, merges it into the shared list and rebuilds the ChatListAdapter. Page 0 clears the
 * list and puts rows from each registered Command ahead of the stored rows, while later pages are
 * appended. refresh, a tap on the empty label and an observer on the chat message manager all
 * reset PAGE_INDEX to 0 and reload. A tap on the footer or an idle scroll at the end loads the
 * next page. The adapter records the first visible row and its offset in first and y, and
 * setChatList uses them to restore the scroll position after each rebuild.
 */
package com.calderel.telvivel.pager;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.soufun.chat.comment.R;
import com.calderel.telvivel.activity.NetErrorActivity;
import com.calderel.telvivel.adapter.BaseListAdapter;
import com.calderel.telvivel.chatmanager.tools.TelviVel;
import com.calderel.telvivel.comment.manage.ChatManager;
import com.calderel.telvivel.interfaces.ViewCallBack;
import com.calderel.telvivel.manager.ChatDbManager;
import com.calderel.telvivel.manager.ImDbManager;
import com.calderel.telvivel.utils.TelviVelUtils;
import com.calderel.zxchatz.command.Command;
import com.calderel.zxchatz.command.CommandControl;
import com.calderel.zxchatz.command.basechatlistitem.BaseChatListItemView;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

public class MessageListPager extends BasePager {

    ListView lv;
    private Dialog dialog;
    private View loadmoreView;
    private TextView tv_loadmore;
    private ProgressBar pb_loading;
    ArrayList<TelviVel> list = new ArrayList<TelviVel>();
    View error_view;
    TextView tv_nodata;
    ChatListAdapter adapter;
    private ChatDbManager chatManager;
    private String nickName;
    private int scrollPos;
    private int scrollTop;
    /**
     * Static, so every instance of this pager shares it. It counts the pages already merged into
     * list and is read by ChatDbManager.getAllList as the page to fetch.
     */
    public static Integer PAGE_INDEX = 0;
    Button btn_detail;
    long sum = 0;

    public MessageListPager(Activity context) {
        super(context);
    }

    @Override
    public View initView() {
        view = View.inflate(context, R.layout.telvivel_chat_list, null);
        lv = (ListView) view.findViewById(R.id.lv);
        loadmoreView = context.getLayoutInflater().inflate(
                R.layout.telvivel_zf_more, null);
        tv_loadmore = (TextView) loadmoreView.findViewById(R.id.tv_more);
        pb_loading = (ProgressBar) loadmoreView.findViewById(R.id.pb_loading);
        tv_nodata = (TextView) view.findViewById(R.id.tv_nodata);
        error_view = view.findViewById(R.id.error_view);
        // This reflects connectivity only at inflate time. initData hides the view again, and
        // onConnectionChanged keeps it current afterwards.
        if (TelviVelUtils.isNetConn(context)) {
            error_view.setVisibility(View.GONE);
        } else {
            error_view.setVisibility(View.VISIBLE);
        }
        return view;
    }

    public ImDbManager imDbManager;
    private Observer msgObserver;

    @Override
    public void initData() {
        chatDbManager = new ChatDbManager(context);
        imDbManager = new ImDbManager(context);
        error_view.setVisibility(View.GONE);
        btn_detail = (Button) error_view.findViewById(R.id.btn_detail);
        // The footer is added before setAdapter with isSelectable false, so it can be clicked
        // through its own listener but is not a selectable list item.
        lv.addFooterView(loadmoreView, null, false);
        adapter = new ChatListAdapter(context, list);
        lv.setAdapter(adapter);
        // Removes an observer left by an earlier initData call, so the message manager holds at
        // most one observer from this pager and each notification triggers a single reload.
        if (msgObserver != null) {
            ChatManager.getInstance().getChatMsgManager().deleteObserver(msgObserver);
        }
        msgObserver = new Observer() {

            @Override
            public void update(Observable observable, Object data) {
                // Any change reported by the message manager reloads the list from page 0 instead
                // of updating single rows.
                refresh();
            }
        };
        ChatManager.getInstance().getChatMsgManager().addObserver(msgObserver);

        if (chatManager == null) {
            chatManager = new ChatDbManager(context);
        }
    }

    public void firstLoadView() {
        refresh();
    }

    @Override
    protected void initListener() {
        // The adapter doubles as the scroll listener, so it tracks the scroll position and
        // triggers paging.
        lv.setOnScrollListener(adapter);
        btn_detail.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(context, NetErrorActivity.class);
                context.startActivity(intent);
            }
        });
        tv_nodata.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                refresh1();
            }
        });
        loadmoreView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                setChatList();
            }
        });
    }

    public void refresh() {
        refresh1();
    }

    public void refresh1() {
        PAGE_INDEX = 0;
        setChatList();
    }

    private void getExtraData() {
        // Each command's rows are inserted at a growing offset, which keeps them in command order
        // and ahead of rows already in the list. For example, commands returning 2 and 3 rows fill
        // indexes 0–1 and 2–4, and stored rows follow from index 5.
        List<Command> commandList = ChatManager.getInstance().commandList;
        int offest = 0;
        for (int i = 0; i < commandList.size(); i++) {
            Command entity = commandList.get(i);
            List<TelviVel> dataList = entity.getStructureDataList(context);
            if (dataList == null || dataList.size() == 0) {
                continue;
            }
            list.addAll(offest, dataList);
            offest += dataList.size();
        }
    }

    private ChatDbManager chatDbManager;

    public void setChatList() {
        // The whole load runs synchronously on the calling thread. The progress dialog is shown
        // and dismissed within this same call.
        pb_loading.setVisibility(View.VISIBLE);
        tv_loadmore.setText("正在加载...");
        loadmoreView.setVisibility(View.VISIBLE);
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        if (!context.isFinishing()) {
            dialog = TelviVelUtils.showProcessDialog(context);
        }
        tv_nodata.setVisibility(View.GONE);
        ArrayList<TelviVel> list_temp = new ArrayList<TelviVel>();
        // A null result is treated as a load failure, and that case is handled in the final else
        // branch.
        list_temp = new ChatDbManager(context).getAllList(PAGE_INDEX);
        if (dialog != null && dialog.isShowing()) {
            if (!context.isFinishing()) {
                try {
                    dialog.dismiss();
                } catch (Exception e) {

                }
            }
        }
        lv.setVisibility(View.VISIBLE);
        if (list_temp != null) {
            // When the page is empty on page 0, the list becomes only the command rows, and the
            // no-data label appears only if those are empty too. When the page is empty on a later
            // page, only the footer's label and spinner are reset.
            if (list_temp.size() == 0) {
                loadmoreView.setVisibility(View.GONE);
                if (PAGE_INDEX == 0) {
                    list.clear();
                    getExtraData();
                    adapter.update(list);
                    if (list.size() == 0) {
                        tv_nodata.setVisibility(View.VISIBLE);
                        tv_nodata.setText("您暂时没有消息");
                        lv.setVisibility(View.GONE);
                    }
                } else {
                    pb_loading.setVisibility(View.GONE);
                    tv_loadmore.setText("点击加载");
                }
            } else {
                // A page shorter than 20 rows is taken as the last one, so the footer is hidden. A
                // full page of 20 rows keeps the footer for another load.
                if (list_temp.size() < 20) {
                    loadmoreView.setVisibility(View.GONE);
                }
                if (PAGE_INDEX == 0) {
                    if (list != null) {
                        list.clear();
                        getExtraData();
                        list.addAll(list_temp);
                    } else {
                        list = new ArrayList<TelviVel>(list_temp);
                    }
                } else {
                    list.addAll(list_temp);
                }
                pb_loading.setVisibility(View.GONE);
                tv_loadmore.setText("点击加载");
                // PAGE_INDEX advances only after a non-empty page. An empty or failed result
                // therefore leaves it on the same page for the next attempt.
                PAGE_INDEX++;
            }
            // Each load replaces the adapter, and the list jumps to the top. The next line
            // restores the row and pixel offset that the scroll listener last stored in first and
            // y.
            adapter = new ChatListAdapter(context, list);
            lv.setAdapter(adapter);
            lv.setSelectionFromTop(first, y);
        } else {
            // A null result shows a retry message in the no-data label, and tapping that label
            // calls refresh1.
            loadmoreView.setVisibility(View.GONE);
            tv_nodata.setVisibility(View.VISIBLE);
            tv_nodata.setText("加载失败...点击屏幕重新加载");
        }
    }

    @Override
    protected void processClick(View v) {
        int id = v.getId();
        // Only the empty-data label is handled here. It reloads from page 0, just like its click
        // listener.
        if (id == R.id.tv_nodata) {
            refresh();
        }
    }

    // Remembers the first visible row and its offset when scrolling stops
    @Override
    public void onScrollStateChanged(AbsListView absListView, int scrollState) {
        if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
            scrollPos = lv.getFirstVisiblePosition();
        }
        // The top offset is refreshed on every state change, but scrollPos is updated only when
        // scrolling goes idle.
        View v = lv.getChildAt(0);
        scrollTop = (v == null) ? 0 : v.getTop();
    }

    @Override
    public void onScroll(AbsListView absListView, int firstVisibleItem,
                         int visibleItemCount, int totalItemCount) {
    }

    @Override
    public void onDestroy() {
        if (msgObserver != null) {
            ChatManager.getInstance().getChatMsgManager().deleteObserver(msgObserver);
            msgObserver = null;
        }
        super.onDestroy();
    }

    class ChatListAdapter extends BaseListAdapter<TelviVel> implements
            AbsListView.OnScrollListener {
        public ChatListAdapter(Context context, List<TelviVel> values) {
            super(context, values);
        }

        /**
         * ListView recycles views per type, so getItemViewType must return values in the range 0
         * to this count minus one.
         */
        public int getViewTypeCount() {
            return CommandControl.getChatListActivityTypeCount();
        }


        @Override
        public int getItemViewType(int position) {
            TelviVel telviVel = mValues.get(position);
            int type = CommandControl.getChatListActivityTypeInt(telviVel);
            return type;
        }


        @Override
        protected View getItemView(View convertView, final int position) {
            // When there is no recycled view, the row's Command supplies an item view class. That
            // class is built through its public Context constructor and initialised once with
            // initView, and the Command is stored as the tag. A recycled view, which ListView
            // matches by view type, is only rebound through initData.
            final TelviVel chat = mValues.get(position);

            if (convertView == null) {
                Command entity = CommandControl.getCommandEntityByCommand(chat);
                try {
                    Class<?> listActivityItem = entity.getListActivityItem();

                    Constructor<?> constructor = listActivityItem.getConstructor(Context.class);
                    BaseChatListItemView baseChatListItemView = (BaseChatListItemView) constructor.newInstance(mContext);
                    baseChatListItemView.initView(chat);
                    convertView = baseChatListItemView;

                    convertView.setTag(entity);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            ((BaseChatListItemView) convertView).initData(position, chat, mValues);
            convertView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Opening a conversation clears its unread count on the in-memory item before
                    // jumping to it.
                    chat.newcount = 0;
                    Command command = CommandControl.getCommandEntityByCommand(chat);
                    command.jumpChatListActivityItem(context, chat);
                }
            });
            convertView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    Command command = CommandControl.getCommandEntityByCommand(chat);
                    command.showDialog(context, chat, new ViewCallBack() {
                        @Override
                        public void viewCallBack(int action) {
                            // Action 1 removes the row at the position captured when this view was
                            // bound, and shows the empty label if nothing remains. Action 0 opens
                            // the conversation, the same as a plain click.
                            if (action == 1) {
                                list.remove(position);
                                adapter.update(list);
                                if (list.size() == 0) {
                                    tv_nodata.setVisibility(View.VISIBLE);
                                    lv.setVisibility(View.GONE);
                                }
                            }
                            if (action == 0) {
                                chat.newcount = 0;
                                Command command = CommandControl.getCommandEntityByCommand(chat);
                                command.jumpChatListActivityItem(context, chat);
                            }
                        }
                    });
                    return true;
                }
            });
            return convertView;
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem,
                             int visibleItemCount, int totalItemCount) {
        }

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            // first and y are stored on every scroll state change, and setChatList reads them to
            // restore the scroll position after it rebuilds the adapter.
            first = lv.getFirstVisiblePosition();
            if (first > 0) {
            }
            View v = lv.getChildAt(0);
            y = (v == null) ? 0 : v.getTop();
            switch (scrollState) {
                case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
                    break;
                case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
                    // With 40 rows, first 33 and 8 visible children, 33 + 8 >= 40 and 40 % 20 ==
                    // 0, so the next page loads. With 35 rows the modulo check fails, so no
                    // further load is attempted.
                    int count = lv.getChildCount();
                    int total = this.getCount();
                    // Load the next page once the end of a full page is reached
                    if (first + count >= total && list.size() % 20 == 0) {
                        try {
                            setChatList();
                        } catch (Exception e) {

                        }
                    }
                    break;
                case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
                    break;
            }
        }

    }

    private int first;
    private int y;

    @Override
    public void onConnectionChanged(boolean connectionAlive) {
        super.onConnectionChanged(connectionAlive);
        if (connectionAlive) {
            error_view.setVisibility(View.GONE);
        } else {
            error_view.setVisibility(View.VISIBLE);
        }
    }

}
