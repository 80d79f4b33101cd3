/*
 * Shows the stored blacklisted contacts in a list with a letter side bar, and either opens a
 * contact's detail screen or forwards a message to the contact. Each onResume starts a background
 * thread that reads the contacts and their grouping letters from ImDbManager into fields, then
 * posts MESSAGE_OK to myHandler, which builds a new adapter on the UI thread and restores the
 * saved scroll position. The scroll listener keeps scrollPos and scrollTop current so that a
 * reload lands where the user left off. When the intent's fromWhere is "zhuanfa", a tap asks for
 * confirmation, rebuilds the message from the intent's map extra, stores it and opens
 * ChatActivity.
 */
package com.calderel.telvivel.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.soufun.chat.comment.R;
import com.calderel.telvivel.adapter.BlackCustomersListAdapter;
import com.calderel.telvivel.chatmanager.tools.TelviVel;
import com.calderel.telvivel.comment.ChatInit;
import com.calderel.telvivel.comment.manage.ChatManager;
import com.calderel.telvivel.entity.ImContact;
import com.calderel.telvivel.manager.ChatDbManager;
import com.calderel.telvivel.manager.ImDbManager;
import com.calderel.telvivel.utils.TelviVelStringUtils;
import com.calderel.telvivel.utils.TelviVelUtils;
import com.calderel.telvivel.widget.MM_FriendList_SideBar_V2;
import com.calderel.zxchatz.command.CommandControl;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class ChatAdressBlackListActivity extends BaseActivity {
    private ListView lv_blacklist;
    private BlackCustomersListAdapter blackListAdapter;
    private ImDbManager imDbManager;
    private View ll_header_right;
    private TextView tv_header_right, tv_nodata;
    /**
     * Replaced by each background load and then read by the handler and the item click listener;
     * list positions are indexes into this list.
     */
    private List<ImContact> blackContact;
    private MM_FriendList_SideBar_V2 sideBar;
    private TextView midLetterTextView;
    /**
     * Grouping letters that TelviVelUtils.sortGroupItem returns for the loaded contacts, used for
     * the adapter's sections; the empty list made in initData is replaced on every load.
     */
    private List<Character> pinyin_list;
    /**
     * scrollPos is the first visible row and scrollTop the pixel offset of the top child; both
     * start at 0, so the first load shows the top of the list.
     */
    private int scrollTop, scrollPos;// 用于保存listview滑动的坐标
    private String getIntentTag, msgContent, imgPath;
    /**
     * Message attributes keyed by TelviVel field names; sendTansmitMessage copies them into a new
     * TelviVel by reflection.
     */
    private HashMap<String, String> map;
    private ChatDbManager chatManager;
    private static final int MESSAGE_OK = 0;
    /**
     * Runs on the thread that created the activity, so view changes after a background load happen
     * here; a null or empty result hides the list and shows tv_nodata instead.
     */
    private Handler myHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MESSAGE_OK:
                    if (blackContact != null && blackContact.size() > 0) {
                        tv_nodata.setVisibility(View.GONE);
                        lv_blacklist.setVisibility(View.VISIBLE);
                        // A fresh adapter is built on every load. setSelectionFromTop then
                        // restores the saved row and pixel offset, e.g. scrollPos 12 with
                        // scrollTop -30 shows row 12 with 30 pixels scrolled past the top.
                        blackListAdapter = new BlackCustomersListAdapter(mContext, blackContact, pinyin_list);
                        lv_blacklist.setAdapter(blackListAdapter);
                        lv_blacklist.setSelectionFromTop(scrollPos, scrollTop);
                    } else {
                        lv_blacklist.setVisibility(View.INVISIBLE);
                        tv_nodata.setVisibility(View.VISIBLE);
                    }
                    break;
            }
            super.handleMessage(msg);
        }
    };

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setView(R.layout.telvivel_black_customers_list);
        setLeft("返回");
        setTitle("黑名单");
        // initView must run before initListener, because the listeners are attached to the views
        // it looks up; the list is only filled later, from onResume.
        initView();
        initData();
        initListener();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads on every resume so that blacklist changes made on other screens show on return;
        // the database read stays off the UI thread.
        new Thread() {
            public void run() {
                getBlackCustomersList();
            }
        }.start();
    }

    private void initData() {
        pinyin_list = new ArrayList<Character>();
        imDbManager = new ImDbManager(this);
        if (chatManager == null) {
            chatManager = new ChatDbManager(this);
        }

        // fromWhere decides what a tap does: "zhuanfa" leads to the forward dialog, and any other
        // value or a missing extra opens the detail screen.
        getIntentTag = getIntent().getStringExtra("fromWhere");
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            // map is set only when the intent has extras; the forward path reads it.
            map = (HashMap<String, String>) extras.get("map");
        }

    }

    // 获得黑名单客户信息
    public void getBlackCustomersList() {
        // Called on the background thread from onResume; both fields are replaced before the
        // message below is posted, so the handler sees the new values.
        blackContact = imDbManager.getListBlackContact();
        pinyin_list = TelviVelUtils.sortGroupItem(blackContact);

        Message msgMessage = new Message();
        msgMessage.what = MESSAGE_OK;
        myHandler.sendMessage(msgMessage);
    }

    private void initView() {
        ll_header_right = findViewById(R.id.ll_header_right);
        // The header's right area is made visible but its text is hidden, so the area keeps its
        // space without showing a label.
        ll_header_right.setVisibility(View.VISIBLE);
        tv_header_right = (TextView) findViewById(R.id.tv_header_right);
        tv_header_right.setVisibility(View.INVISIBLE);

        lv_blacklist = (ListView) findViewById(R.id.lv_blacklist);
        tv_nodata = (TextView) findViewById(R.id.tv_nodata);
        sideBar = (MM_FriendList_SideBar_V2) findViewById(R.id.blackcustomers_sideBar);
        midLetterTextView = (TextView) findViewById(R.id.tv_list_mid_letter);
        // The side bar shows the letter being touched in midLetterTextView.
        sideBar.setTextView(midLetterTextView);
    }

    private void initListener() {

        /**
         * sideBar 右边字母栏的点击事件
         */
        sideBar.setOnTouchingLetterChangedListener(new MM_FriendList_SideBar_V2.OnTouchingLetterChangedListener() {
            @Override
            public void onTouchingLetterChanged(String s) {
                // Until the first load finishes there is no adapter, so side bar touches do
                // nothing.
                if (blackListAdapter != null) {
                    // Only the first character of the touched letter is used; -1 means no contact
                    // falls under that letter, and the list then stays where it is.
                    int position = blackListAdapter.getPositionForSection(s
                            .charAt(0));
                    if (position != -1) {
                        lv_blacklist.setSelection(position);
                    }
                }
            }
        });

        /**
         * 列表点击事件
         */
        lv_blacklist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                // 点击列表项
                final ImContact bean = blackContact.get(position);
                // position indexes blackContact directly, which matches the rows because the
                // adapter was built from the same list.
                if ("zhuanfa".equals(getIntentTag)) {
                    showSendDialog(bean);
                } else {
                    // The detail screen class comes from ChatManager's chat configs; it gets the
                    // contact's name, imusername as agentName, the online flag and this activity's
                    // name.
                    Intent intent = new Intent(ChatAdressBlackListActivity.this, ChatManager.getInstance().getChatConfigs().getChatUserDetailActivity());
                    intent.putExtra("fromActivity", "ChatAdressBlackListActivity");
                    intent.putExtra("name", bean.name);
                    intent.putExtra("agentName", bean.imusername);
                    intent.putExtra("onLine", bean.online);
                    ChatAdressBlackListActivity.this.startActivity(intent);
                }
            }

        });

        /**
         * 列表滑动事件
         */
        lv_blacklist.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // The first visible row is saved only once scrolling stops, but the top offset is
                // read on every state change; getChildAt(0) is null for an empty list, which gives
                // 0.
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                    scrollPos = lv_blacklist.getFirstVisiblePosition();
                }
                View v = lv_blacklist.getChildAt(0);
                scrollTop = (v == null) ? 0 : v.getTop();
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {

            }
        });
    }

    /**
     * 弹出转发确认对话框
     */
    protected void showSendDialog(final ImContact bean) {

        // The dialog is sized to four fifths of the screen width, e.g. 1080 px gives 864 px.
        int screenWidth = getWindowManager().getDefaultDisplay().getWidth();

        View dialogView = LayoutInflater.from(this).inflate(R.layout.telvivel_dialog_send_confirm,
                null);
        final Button confirmBtn = (Button) dialogView.findViewById(R.id.dialog_confirm_btn);
        Button cancelBtn = (Button) dialogView.findViewById(R.id.dialog_cancel_btn);
        TextView sendtoTV = (TextView) dialogView.findViewById(R.id.send_to_user);

        // The recipient label uses RemarksName first, then nickname, then name; the last two go
        // through deleteMH.
        if (!TelviVelStringUtils.isNullOrEmpty(bean.RemarksName)) {
            sendtoTV.setText(bean.RemarksName);
        } else if (!TelviVelStringUtils.isNullOrEmpty(bean.nickname)) {
            sendtoTV.setText(TelviVelStringUtils.deleteMH(bean.nickname));
        } else {
            sendtoTV.setText(TelviVelStringUtils.deleteMH(bean.name));
        }

        final AlertDialog dialog = new AlertDialog.Builder(this).create();
        // The window attributes and custom content are applied after show, once the dialog has
        // been created.
        dialog.show();
        WindowManager.LayoutParams params = dialog.getWindow()
                .getAttributes();
        params.width = screenWidth * 4 / 5;
        dialog.getWindow().setAttributes(params);
        dialog.getWindow().setContentView(dialogView);
        // Clearing FLAG_ALT_FOCUSABLE_IM lets views in the custom content bring up the soft
        // keyboard.
        dialog.getWindow().clearFlags(
                WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);

        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        confirmBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog closes before forwarding, which ends by starting ChatActivity.
                dialog.dismiss();

                sendTansmitMessage(bean);
            }
        });
    }

    /**
     * 将消息转发给所选联系人并打开聊天页
     */
    protected void sendTansmitMessage(ImContact bean) {
        TelviVel chat = new TelviVel();
        // 取出温厅消息所有的属性
        Iterator<Map.Entry<String, String>> iterator = map.entrySet().iterator();
        // Each map key is looked up as a declared TelviVel field and set to its string value; keys
        // with no matching field, or a field that cannot hold a String, throw and are skipped.
        while (iterator.hasNext()) {
            Map.Entry<String, String> entry = iterator.next();

            try {
                Field field = TelviVel.class.getDeclaredField(entry.getKey());
                field.setAccessible(true);
                field.set(chat, entry.getValue());// 设置变量值，参数一为对象，参数二为值
            } catch (Exception e) {
            }
        }

        // These are set after the copied attributes, so they override any sendto or tousername
        // from the map; user_key is the current IM name, an underscore, the contact name and
        // "chat_", e.g. "a" and "b" give "a_bchat_".
        chat.sendto = bean.name;
        chat.tousername = bean.name;
        chat.user_key = ChatInit.getImusername() + "_" + bean.name + "chat_";

        // The command entity is chosen from the chat that getChatForMap builds from map, and its
        // getChatTransmit builds the message to forward from chat with the argument "0".
        TelviVel transmitChat = CommandControl.getCommandEntityByCommand(TelviVelStringUtils.getChatForMap(map))
                .getChatTransmit(chat, "0");//转发

        String dataName = map.get("dataname");

        // The insert happens before form and sendto are rewritten below for the chat screen.
        chatManager.insertToIM(transmitChat, true, true);

        // For ChatActivity, form becomes the contact and sendto the current user; these same
        // values are passed as sendtowhere and fromwhere.
        transmitChat.form = bean.name;
        transmitChat.sendto = ChatInit.getImusername();

        Intent intent = new Intent();
        intent.setClass(this, ChatActivity.class);
        intent.putExtra("chat", transmitChat);
        intent.putExtra("sendtowhere", transmitChat.form);
        intent.putExtra("fromwhere", transmitChat.sendto);
        startActivity(intent);
    }
}
