/*
 * Drives a question-and-answer chat screen: it sends questions through the model, shows replies
 * and history on the QAActivity, and tracks whether each sent question got a socket receipt.
 * Incoming socket text reaches the observer, which either marks a pending question delivered or
 * parses a reply, displays it and saves it. Sent questions wait in msgDeque, where a background
 * thread fails any that go 10 seconds without a receipt. Worker threads never touch the UI
 * directly; they post codes to QAHandler. The presenter must end with removeObserver, which stops
 * the check thread and unregisters the observer.
 */
package com.calderel.telvivel.module.qamodule.presenter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;

import com.calderel.telvivel.comment.ChatInit;
import com.calderel.telvivel.comment.manage.ChatManager;
import com.calderel.telvivel.comment.manage.TelviVelUtilsLog;
import com.calderel.telvivel.comment.manage.net.ChatHttp;
import com.calderel.telvivel.module.SocketMsgObervableManager;
import com.calderel.telvivel.module.qamodule.bean.QADataBean;
import com.calderel.telvivel.module.qamodule.model.IQAModel;
import com.calderel.telvivel.module.qamodule.model.QAModel;
import com.calderel.telvivel.module.qamodule.utils.QAJsonUtils;
import com.calderel.telvivel.module.qamodule.view.QAActivity;
import com.calderel.telvivel.utils.TelviVelStringUtils;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

import org.json.JSONException;
import org.json.JSONObject;

public class QAPresenterImpl implements IQAPresenter {
    public static final String TAG = QAPresenterImpl.class.getSimpleName();
    private IQAModel model;
    private QAActivity activity;
    private QAHandler handler;
    private Thread sendCheckThread;   //监视发送消息的线程是否发送消息成功
    /**
     * Page size for history loading; each page request asks the model for this many items.
     */
    private int capacity = 20;
    /**
     * Index of the next history page to load; start takes page 0 and each pull-to-refresh takes
     * the next one.
     */
    private int pageIndex = 0;
    /**
     * Sent questions still awaiting a receipt; every access other than the final drain holds its
     * lock.
     */
    private final LinkedList<QADataBean> msgDeque = new LinkedList<QADataBean>();
    /**
     * While true the check thread skips its tick; writers set it while they hold the msgDeque lock
     * and clear it in finally.
     */
    private volatile boolean suspend;
    private volatile boolean quit;

    //收到新消息通知后的行为
    private Observer observer = new Observer() {
        @Override
        public void update(Observable observable, Object data) {
            // Socket text is either a receipt of the form "messagekey=<key>" or a JSON reply.
            String drtmsg = (String) data;
            //过滤掉socket消息回执
            if (drtmsg.startsWith("messagekey")) {
                String messagekey = drtmsg.substring(("messagekey" + "=").length());
                // A key beginning with "-" is not treated as a receipt and falls through to JSON
                // parsing, where a non-JSON string ends in the caught JSONException.
                if (!messagekey.startsWith("-"))
                {
                    sendSuccess(messagekey);
                    return;
                }
            }

            try {
                JSONObject object = new JSONObject(drtmsg);
                // Only "qachat" commands are replies for this screen; other commands are ignored.
                if ("qachat".equals(object.getString("command"))) {
                    QADataBean item = QAJsonUtils.json2Bean(drtmsg);
                    // Direction 1 marks the item as incoming, and it is displayed before it is
                    // saved.
                    item.msgDirection = 1;
                    item.user_key = item.getCommand();
                    Message message = handler.obtainMessage(QAHandler.showData);
                    message.obj = item;
                    handler.sendMessage(message);

                    model.saveQADataBean(item);
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
    };

    public QAPresenterImpl(QAActivity activity) {
        this.activity = activity;
        // The model is keyed by the configured user-type prefix joined to the logged-in username.
        String imUsername = ChatManager.getInstance().getChatConfigs().getImUserTypePref()+ChatInit.getUserInfo().username;
        model = new QAModel(activity,imUsername);
        SocketMsgObervableManager.getInstance().getObservable().addObserver(observer);
        handler = new QAHandler(new WeakReference<QAActivity>(activity));
        // Each tick examines at most one queued item: a delivered one is dropped, an undelivered
        // one is either failed or moved to the tail, so with N items each is revisited about every
        // N × 500 ms.
        sendCheckThread = new Thread(new Runnable() {
            @Override
            public void run() {
                while (!quit) {
                    try {
                        Thread.sleep(500);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    if (!suspend){
                        synchronized (msgDeque) {
                            QADataBean checkMessageItem = msgDeque.poll();
                            if (checkMessageItem != null && checkMessageItem.isDeliver != 1) {
                                long currentTimestmp = System.currentTimeMillis();
                                // Example: a question stamped at t=0 and checked at 3 s is
                                // re-queued; checked again at 10.5 s it exceeds 10,000 ms and is
                                // failed and dropped.
                                if (currentTimestmp - checkMessageItem.timestmp > 10*1000) {//消息超过10秒钟没收到回执就标记为失败
                                    sendFaild(checkMessageItem.getMessagekey());
                                }else{
                                    msgDeque.offer(checkMessageItem);
                                }
                            }
                        }
                    }
                }

                //检测线程退出时，把发送队列中未收到回执的消息标记为失败
                QADataBean messageItem = null;
                // After quit, every remaining item is failed in the model and its key is
                // registered with the socket observable.
                while ((messageItem = msgDeque.poll()) != null) {
                    Log.e("TAG", "QACheck线程结束时未收到消息：" + messageItem.getMessage() + ",msgkey=" + messageItem.getMessagekey() + " 的回执，标记为发送失败");
                    String msgkey = messageItem.getMessagekey();
                    model.sendQAMessageFaild(msgkey);
                    SocketMsgObervableManager.getInstance().getObservable().registMsgkeyForSocketMsg(msgkey);
                }
                Log.e("TAG", "the Thread which check QAMessage send status is quit!");
            }
        });
        sendCheckThread.start();
    }

    @Override
    public void start() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Loads page 0 and advances pageIndex to 1, so the next refresh fetches older
                // history.
                List<QADataBean> data = model.loadInitDataFromDbByPageDesc(capacity,pageIndex++);
                model.setAllReaded();
                Message msg = handler.obtainMessage(QAHandler.setTitle);
                msg.obj = "智能客服";
                handler.sendMessage(msg);
                Message message = handler.obtainMessage(QAHandler.showDatas);
                message.obj = data;
                handler.sendMessage(message);
                // The "start" greeting is sent after history is posted; sendQuestion neither
                // queues, displays nor saves it.
                sendQuestion("start",null,null);
            }
        }).start();
    }
    @Override
    public QADataBean sendQuestion(String qatype,String content,String questionId) {
        // The model builds and sends the item; its qatype decides whether it is tracked.
        final QADataBean item = model.sendQuestion(qatype,content,questionId);
        boolean isStarted = false;
        // Only the greeting is exempt; every other question goes into the receipt queue so the
        // check thread can time it out.
        if ("start".equals(item.getQatype())) {//表示第一次的start打招呼
            isStarted = true;
        }else{
            synchronized (msgDeque) {
                try {
                    suspend = true;
                    msgDeque.offer(item);
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    suspend = false;
                }
            }
        }

        if(!isStarted){
            Message message = handler.obtainMessage(QAHandler.showData);
            message.obj = item;
            handler.sendMessage(message);
        }

        // Sent for every question, greeting included, handing null to the activity's edit-keyword
        // setter.
        Message msg = handler.obtainMessage(QAHandler.setEditKeyword);
        msg.obj = null;
        handler.sendMessage(msg);

        // Saving runs on its own thread so the caller is not blocked by the model write.
        if(!isStarted)
        new Thread(new Runnable() {
            @Override
            public void run() {
                model.saveQADataBean(item);
            }
        }).start();


        return item;
    }

    @Override
    public void resendQuestion(QADataBean item) {
        // Resetting the delivery flag and timestamp restarts the 10-second receipt window for this
        // item.
        item.isDeliver = 0;
        item.timestmp = System.currentTimeMillis();
        // The item is queued before it is resent so that sendSuccess can find it even if the
        // receipt arrives quickly.
        synchronized (msgDeque) {
            try {
                suspend = true;
                msgDeque.offer(item);
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                suspend = false;
            }
        }
        model.sendQuestion(item);
    }


    @Override
    public WeakReference<QAActivity> getWeakActivity() {
        // A new weak reference to the same activity is made on every call.
        return new WeakReference<QAActivity>(activity);
    }

    @Override
    public void jumpToQestionFeedbackActivty(Context context) {
        if(context != null){
            ChatManager.getInstance().getChatInterFaces().jumpFeedbackActivity(context);
        }
    }




    @Override
    public void removeObserver() {
        // Setting quit lets the check thread leave its loop after its current sleep and fail
        // whatever is still queued.
        suspend = false;
        quit = true;
        SocketMsgObervableManager.getInstance().getObservable().deleteObserver(observer);
        model.close();
        // Notifies observers of the shared chat message manager after this screen's model is
        // closed.
        ChatManager.getInstance().getChatMsgManager().notifyObservers();

        Log.e(TAG, "QAActivity and Presenter is quit!");
    }

    @Override
    public void refreshListView() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                List<QADataBean> data = model.loadInitDataFromDbByPageDesc(capacity,pageIndex++);
                // An empty page undoes the increment, so the next pull asks for the same page
                // again; e.g. pageIndex 2 loads page 2, becomes 3, then drops back to 2.
                if(data.size() == 0){
                    pageIndex--;
                }
                // Refresh is stopped before the older items are posted, and both are posted even
                // when the page is empty.
                Message msg = handler.obtainMessage(QAHandler.stopRefresh);
                handler.sendMessage(msg);
                Message msg2 = handler.obtainMessage(QAHandler.showPreData);
                msg2.obj = data;
                handler.sendMessage(msg2);
            }
        }).start();
    }
    @Override
    public void sendSuccess(String msgkey) {
        // The model is updated first; the queued item is then flagged so the check thread drops it
        // on its next poll instead of failing it.
        model.sendQAMessageSuccess(msgkey);
        synchronized (msgDeque) {
            suspend = true;
            try {
                for (QADataBean item : msgDeque) {
                    // Message keys are assumed unique; only the first match is flagged.
                    if (msgkey.equals(item.getMessagekey())) {
                        item.isDeliver = 1;
                        break;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                suspend = false;
            }
        }
    }
    @Override
    public void sendFaild(String chatMsgkey) {
        // Records the failure in the model and passes the key to the activity so it can show that
        // message as failed.
        model.sendQAMessageFaild(chatMsgkey);
        Message msg = handler.obtainMessage(QAHandler.sendFaild);
        msg.obj = chatMsgkey;
        handler.sendMessage(msg);
    }

    @Override
    public void onFinish() {
        model.setAllReaded();
    }
    @Override
    public void onQestionItemClick(View view, QADataBean.ListBean item) {
        // A suggested-question item supplies the type, content and id that a typed question would.
        sendQuestion(item.getType(),item.getContent(),item.getId());
    }

    @Override
    public void onSolveBtnClick(final View view, final String message, final String id) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                Object tag = view.getTag();
                // The clicked view must carry its QADataBean as its tag; otherwise nothing is
                // recorded or sent.
                if(tag instanceof QADataBean){
                    QADataBean item = (QADataBean) tag;
                    model.resolveQAQuestion(item.getMessagekey());
                    // The MD5 sign covers action, command and id in a fixed order plus the public
                    // key and a fixed suffix, so it must be rebuilt whenever any of those request
                    // fields change.
                    String sign = TelviVelStringUtils.getMD5Str("action=1command=qa_confirmid=" + item.getId() + ChatInit.publickey + "key_2015-09-07 16:34:05");
                    HashMap<String, String> data = new HashMap<String, String>();
                    data.put("command", "qa_confirm");
                    data.put("sign", sign);
                    data.put("im_username", ChatInit.getImusername());
                    data.put("id", item.getId());
                    data.put("action","1");
                    try {
                        // The response is only logged, and any failure is printed and swallowed,
                        // so the local resolved state stays even if the request fails.
                        String json = ChatHttp.doGet(data, "/ClientInterface");
                        TelviVelUtilsLog.e("json:已解决：" ,json);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }).start();
    }

    @Override
    public void onUnsolvedBtnClick(final View view, final String message, final String id) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                Object tag = view.getTag();
                if(tag instanceof QADataBean){
                    QADataBean item = (QADataBean) tag;
                    // Mirrors the solved flow with action 0: marks the question unresolved
                    // locally, then reports it with a sign built the same way.
                    model.unresolveQAQuestion(item.getMessagekey());
                    String sign = TelviVelStringUtils.getMD5Str("action=0command=qa_confirmid=" + item.getId() + ChatInit.publickey + "key_2015-09-07 16:34:05");
                    HashMap<String, String> data = new HashMap<String, String>();
                    data.put("command", "qa_confirm");
                    data.put("sign", sign);
                    data.put("im_username", ChatInit.getImusername());
                    data.put("id", item.getId());
                    data.put("action","0");
                    try {
                        String json = ChatHttp.doGet(data, "/ClientInterface");
                        TelviVelUtilsLog.e("json:未解决：" ,json);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }).start();
    }

    @Override
    public void onFeedbackBtnClick(View view) {
        // Uses the clicked view's context; a null context makes the jump a no-op.
        jumpToQestionFeedbackActivty(view.getContext());
    }



    /**
     * 处理消息的Handler对象
     */
    static class QAHandler extends Handler {
        /**
         * Each code selects one QAActivity call in handleMessage; senders put that call's argument
         * in msg.obj.
         */
        static final int showData = 1;
        static final int showDatas = 2;
        static final int sendFaild = 3;
        static final int setTitle = 4;
        static final int setEditKeyword = 5;
        static final int stopRefresh = 6;
        static final int showPreData = 7;
        QAActivity ui;

        /**
         * The activity is taken from the weak reference once, at construction, and held directly
         * from then on.
         */
        private QAHandler(WeakReference<QAActivity> activityWeakReference) {
            ui = activityWeakReference.get();
        }
        @Override
        public void handleMessage(Message msg) {
            // With no activity, every message is silently dropped; messages run on the looper of
            // the thread that created the handler.
            if(ui != null){
                switch (msg.what) {
                    case showData:
                        QADataBean item = (QADataBean) msg.obj;
                        ui.showData(item);
                        break;
                    case showDatas:
                        // The instanceof check skips non-list payloads, so a missing page produces
                        // no UI call.
                        if(msg.obj instanceof List){
                            List<QADataBean> items = (List<QADataBean>) msg.obj;
                            ui.showData(items);
                        }
                        break;
                    case sendFaild:{
                        ui.sendFaild((String) msg.obj);

                        break;
                    }
                    case setTitle:{
                        ui.setTitle((String) msg.obj);

                        break;
                    }
                    case setEditKeyword:{
                        if(msg.obj == null){
                            ui.setEditKeyword(null);
                        }else{
                            ui.setEditKeyword((String) msg.obj);
                        }
                        break;
                    }
                    case stopRefresh:{
                        ui.stopRefresh();
                        break;
                    }
                    case showPreData:{

                        // Older history goes to showPreData, separate from showData, which the
                        // initial load and single messages use.
                        if(msg.obj instanceof List){
                            List<QADataBean> items = (List<QADataBean>) msg.obj;
                            ui.showPreData(items);
                        }
                        break;
                    }

                    default:
                        break;
                }
            }
        }
    }

}
