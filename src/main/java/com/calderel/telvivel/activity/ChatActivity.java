package com.calderel.telvivel.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.ClipDescription;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Handler.Callback;
import android.os.IBinder;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.ViewTreeObserver.OnGlobalLayoutListener;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.soufun.chat.comment.R;
import com.calderel.telvivel.adapter.BaseListAdapter;
import com.calderel.telvivel.adapter.TypeMoreViewPagerAdapter;
import com.calderel.telvivel.chatmanager.tools.ChatFileCacheManager;
import com.calderel.telvivel.chatmanager.tools.Tools;
import com.calderel.telvivel.chatmanager.tools.TelviVel;
import com.calderel.telvivel.comment.ChatInit;
import com.calderel.telvivel.comment.manage.ChatManager;
import com.calderel.telvivel.comment.manage.net.ChatHttp;
import com.calderel.telvivel.entity.ImChatGroup;
import com.calderel.telvivel.entity.ImChatGroupMember;
import com.calderel.telvivel.entity.ImContact;
import com.calderel.telvivel.entity.ParsedURLInfo;
import com.calderel.telvivel.fileoption.FilePostDown;
import com.calderel.telvivel.manager.ChatDbManager;
import com.calderel.telvivel.manager.ImDbManager;
import com.calderel.telvivel.manager.SynchImManager;
import com.calderel.telvivel.utils.AudioSystenClass;
import com.calderel.telvivel.utils.JsonLogUtils;
import com.calderel.telvivel.utils.TelviVelStringUtils;
import com.calderel.telvivel.utils.TelviVelUtils;
import com.calderel.telvivel.voicerecord.VoiceDecoder;
import com.calderel.telvivel.voicerecord.VoiceEncoder;
import com.calderel.telvivel.widget.EmojiView;
import com.calderel.telvivel.widget.EmojiView.ICoallBack;
import com.calderel.telvivel.widget.MyMoreTypeViewPager;
import com.calderel.telvivel.widget.PopWindow;
import com.calderel.telvivel.widget.PopWindow_5s;
import com.calderel.telvivel.widget.SoufunDialog;
import com.calderel.zxchatz.command.Command;
import com.calderel.zxchatz.command.CommandControl;
import com.calderel.zxchatz.command.basechatgridview.BaseChatGridItemView;
import com.calderel.zxchatz.command.basechatitem.BaseChatItemView;

import java.io.File;
import java.lang.ref.WeakReference;
import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Observable;
import java.util.Observer;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Description:聊天详细信息
 */
@SuppressLint("NewApi")
public class ChatActivity extends BaseActivity implements OnItemClickListener,
        SensorEventListener, SwipeRefreshLayout.OnRefreshListener, OnTouchListener {
    public static final int ADDVIEW_GONE = 10002;// 新消息view隐藏
    public static final int SHENGYIN = 10001;
    public static final int DONGHUA = 10000;
    public static final int ONLINE_STATE = 10003;// 刷新在线离线状态

    public static final int C_POP_BOTTOM = 0;
    public static final int C_POP_TOP = 1;
    public static final int C_POP_TOP_FAIL = 2;
    public static final int C_CHAT_REQ = 3;
    public static final int C_CHAT_REQ_FAIL = 4;
    public static final int C_GET_NEW_MESSAGE = 5;
    public static final int C_GET_NEW_MESSAGE_FAIL = 6;
    public static final int C_SEND_FAIL = 7;
    public static final int C_SEND_SUCCESS = 8;
    public static final int C_ADD_FRIEND_SUCCESS = 9;
    public static final int C_ADD_FRIEND_FAILED = 10;
    public static final int C_ADD_FRIEND_BEYOND = 11;
    public static final int C_NOT_IM_SEND_FAIL = 12;
    public static final int C_ADD_MESSAGE_TO_BOTTOM = 13;
    public static final int C_VOICE_RECORD_FAIL_BY_PERMISSION = 0x10000001;//录音失败，权限被拒绝
    public static final int C_VOICE_RECORD_FAIL_BY_SYSTEM = 0x10000002;//录音失败，系统异常

    private Sensor mSensor;
    private SensorManager mSensorManager;
    private ImageButton ib_chat_fastreply;
    private ImageButton ib_chat_emoji;
    private ImageButton ib_chat_add;
    private ImageView iv_header;
    View ll_header_left;
    View ll_header_right;
    private ImageButton btn_sub;
    private EmojiView emojiview;
    public EditText et_keywored;
    private TextView btn_chat_list_voice_btn_word;
    private ImageView iv_chat_list_word_voice;
    private ChatMsgViewAdapter adapter;// 对话内容
    private ListView lv;
    LinearLayout header_add_lin;
    TextView tv_addview;
    private ListView lv_chat_fastreply;
    private LinearLayout ll_chat_fastreply;
    public RelativeLayout rl_message_type_more;
    TextView tv_new_message;
    View rl_bottom;
    private LinearLayout ll_chat_fastreply_contents;

    public static TelviVel yuyinChat;
    View pop_top;
    public View pop_pic_action;
    View pop_text_action;
    public TextView mOpedTextView;
    public PopupWindow mCopyPopTextAction;
    private PopupWindow mPastePopTextAction;
    public PopupWindow mPopPicAction;
    ListView lv_pop_top;
    View ll_call;
    TextView tv_online;

    // 自定义录音框
    private PopWindow mPopWindow;
    protected PopWindow_5s mPopWindow_5s;

    TextView tv_head;

    private final int CAPTURE = 200;
    private final int PICTURE = 201;
    private final int TAKE_VIDEO = 202;
    private final int PICK_VIDEO = 203;
    private final int BIG_PORTRAIT = 204;
    private final int SMALL_PORTRAIT = 205;
    private final int PICK_HOUSE = 206;
    private final int SELECT_REMIND = 207;

    private ChangeUserInfoBroadCast changeUserInfoBroadCast;
    private PhoneReceiver phoneReceiver;
    private ChatDbManager chatDbManager;
    private Observer observer;
    int mScreenWidth;
    int mScreenHeight;
    private AudioManager audioManager;
    public ArrayList<TelviVel> list = new ArrayList<TelviVel>();
    List<String> list_bottom = new ArrayList<String>();
    private Thread threadTouch;
    private UpdateTimeThreadTouch updateTimeThreadTouch;
    long tup;
    long tdown = 0;
    private ImChatGroupMember member;
    Command currentSelectedGridCommandEntity;
    TelviVel chat = new TelviVel();
    long _id = 10000000;
    private int position;
    public String group_id;
    public String group_name;
    private String fromwhere;
    private String sendtowhere;
    private String fromNickName;
    boolean isdraft;
    boolean isNextPage;
    boolean isFromNotifc = false;
    private boolean longTouch = true;
    boolean closeThreadTouch = true;
    private String cVoiceFilePath = "";
    private int viiceSize = 0;
    int iTouch = 60;
    Timer mTimer;
    boolean isStartVoice;
    int state;
    private VoiceEncoder voiceEncoder;
    public VoiceDecoder voiceDecoder;
    public boolean sensorChangeState = true;

    public ImDbManager imDbManager;
    private String nickName;
    Dialog progressDialog;
    public String onLine = "0";
    private SharedPreferences replysf;
    private Boolean isFromNotify = false;
    protected int stop;

    public ClipboardManager mTextClipboardManager = null;
    private ImageView playImageView;
    private SwipeRefreshLayout swipeRefreshLayout;
    private boolean isAtBottom = true;
    public ArrayList<String> remindName = new ArrayList<String>();
    private String mostMsg;
    private boolean isMsgSend = false;
    private int scrollPos = -1;
    private int scrollTop = -1;
    public LayoutParams params;
    private ArrayList<String> messagekeyList = new ArrayList<String>();
    private int currentIndex = 0;
    // 用于显示语音时的动画
    private VoiceAnimHandler voiceAnimHandler = new VoiceAnimHandler(this);
    private AlertDialog qunDialog;

    private static class VoiceAnimHandler extends Handler {
        private WeakReference<ChatActivity> reference;

        VoiceAnimHandler(ChatActivity activity) {
            reference = new WeakReference<ChatActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            ChatActivity activity = reference.get();
            if (activity != null) {
                activity.voiceAnimSecondsLeft = msg.arg1;
                activity.voiceIsComMsg = msg.arg2;
                ImageView v = (ImageView) msg.obj;

                switch (msg.what) {
                    case 0:
                        activity.voiceAnimState = 1;
                        if (activity.voiceIsComMsg == 0) {
                            v.setImageResource(R.drawable.telvivel_yuyindright_01);
                        } else {
                            v.setImageResource(R.drawable.telvivel_yuyind01);
                        }
                        if (activity.voiceAnimSecondsLeft == 0) {
                            activity.touchId = "";
                            activity.mTimer.cancel();
                            activity.mTimer.purge();
                            activity.mTimer = null;
                            activity.isStartVoice = false;
                            if (activity.voiceDecoder != null) {
                                activity.voiceDecoder.stopPlay();
                            }
                            activity.voiceDecoder = null;
                            if (activity.voiceIsComMsg == 0) {
                                v.setImageResource(R.drawable.telvivel_yuyindright_03);
                            } else {
                                v.setImageResource(R.drawable.telvivel_yuyind03);
                            }
                            activity.isUnreadVoice();
                        }
                        break;
                    case 1:
                        activity.voiceAnimState = 2;
                        if (activity.voiceIsComMsg == 0) {
                            v.setImageResource(R.drawable.telvivel_yuyindright_02);
                        } else {
                            v.setImageResource(R.drawable.telvivel_yuyind02);
                        }
                        if (activity.voiceAnimSecondsLeft == 0) {
                            activity.touchId = "";
                            activity.mTimer.cancel();
                            activity.mTimer.purge();
                            activity.mTimer = null;
                            activity.isStartVoice = false;
                            if (activity.voiceDecoder != null) {
                                activity.voiceDecoder.stopPlay();
                            }
                            activity.voiceDecoder = null;
                            if (activity.voiceIsComMsg == 0) {
                                v.setImageResource(R.drawable.telvivel_yuyindright_03);
                            } else {
                                v.setImageResource(R.drawable.telvivel_yuyind03);
                            }
                            activity.isUnreadVoice();
                        }
                        break;
                    case 2:
                        activity.voiceAnimState = 0;
                        if (activity.voiceIsComMsg == 0) {
                            v.setImageResource(R.drawable.telvivel_yuyindright_03);
                        } else {
                            v.setImageResource(R.drawable.telvivel_yuyind03);
                        }
                        if (activity.voiceAnimSecondsLeft == 0) {
                            activity.touchId = "";
                            activity.mTimer.cancel();
                            activity.mTimer.purge();
                            activity.mTimer = null;
                            activity.isStartVoice = false;
                            if (activity.voiceDecoder != null) {
                                activity.voiceDecoder.stopPlay();
                            }
                            activity.voiceDecoder = null;
                            if (activity.voiceIsComMsg == 0) {
                                v.setImageResource(R.drawable.telvivel_yuyindright_03);
                            } else {
                                v.setImageResource(R.drawable.telvivel_yuyind03);
                            }
                            activity.isUnreadVoice();
                        }
                        break;
                }
            }
        }
    }

    private int voiceAnimState = 0;
    private int voiceAnimSecondsLeft = 0;
    private int voiceIsComMsg = 0;
    private boolean ll_start_more, ll_list_more;
    private String touchId = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.telvivel_chat);
        replysf = mContext
                .getSharedPreferences("fast_reply", Context.MODE_PRIVATE);
        if (chatDbManager == null) {
            chatDbManager = new ChatDbManager(mContext);
        }
        imDbManager = new ImDbManager(mContext);
        initViews();
        registerListener();
        // 全局
        observer = new Observer() {
            @Override
            public void update(Observable observable, Object data) {
                TelviVel tempChat = (TelviVel) data;
                if ("NOT_IM_SEND_ERROR_MSG".equals(tempChat.command)) {
                    handler.sendEmptyMessage(C_NOT_IM_SEND_FAIL);
                } else {// 接收数据 只要跟本urmchatactivity 相同的数据 显示 其他的不显示 且不做处理
                    if ("forbidden".equals(tempChat.command)) {
                        // 查寻list中相同内容的数据 设置状态为失败
                        for (int i = list.size(); i > 0; i--) {
                            TelviVel chat = list.get(i - 1);
                            if (chat.messagekey != null) {// 找到对应的发送信息
                                if (chat.messagekey.equals(tempChat.messagekey
                                        .replaceAll("_forbidden", ""))) {
                                    chat.falg = "2";
                                    break;
                                }
                            }
                        }
                        if (TelviVelStringUtils.equals(chat.user_key,
                                tempChat.user_key)) {
                            refresh((TelviVel) data);
                        }
                        return;
                    }
                    if (TelviVelStringUtils.equals(chat.user_key,
                            tempChat.user_key)) {
                        refresh((TelviVel) data);
                    }
                }
            }
        };
        audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        mSensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
        if (mSensorManager != null) {
            mSensor = mSensorManager.getDefaultSensor(Sensor.TYPE_PROXIMITY);
        }
        showChatpop();
        Intent intent = getIntent();
        getChatFromIntent(intent);
        if ("com.soufun.intent.chat.refreshs.kfs".equals(getIntent()
                .getAction())) {
            isFromNotifc = true;
        }
        registerBroadcast();
        audioManager.setMode(AudioManager.MODE_NORMAL);
        AudioSystenClass.setSpeakerOn();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        FilePostDown.currentChatActivity = ChatActivity.this;
        if ("com.soufun.intent.chat.refreshs.kfs".equals(intent.getAction())) {
            isFromNotifc = true;
            chat = (TelviVel) intent.getSerializableExtra("message");
        }
        getChatFromIntent(intent);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        ChatManager.getInstance().getChatMsgManager().addObserver(observer);
        FilePostDown.currentChatActivity = ChatActivity.this;
        ll_header_right.setVisibility(View.VISIBLE);
        restoreBottom(true);
        new SwitchTask(this).execute();
        initMessageTypeMore();
        mSensorManager.registerListener(this, mSensor,
                SensorManager.SENSOR_DELAY_NORMAL);
        showChatpop();
        if (!TelviVelStringUtils.isNullOrEmpty(group_id)) {
            if (!dealQunDiaog(this.chat)) {
                ImChatGroup imChatGroup = imDbManager.getChatGroupByID(group_id);
                if (imChatGroup == null) {
                    showDialog("你已退出该群");
                }
            }
        }
    }

    private void showChatpop() {
        WindowManager wwm = (WindowManager) this
                .getSystemService(Context.WINDOW_SERVICE);
        if (wwm != null) {
            int w = wwm.getDefaultDisplay().getWidth();
            mPopWindow = new PopWindow(this, null, w / 2, w / 2 - w / 20);
            mPopWindow_5s = new PopWindow_5s(this, null, w / 2, w / 10);
        }
        list_bottom.clear();
        new Thread(new Runnable() {
            @Override
            public void run() {
                String[] mFastreplys = null;
                if (replysf.contains("reply_strings")) {
                    String reply_strings = replysf.getString("reply_strings", "");
                    if (!TelviVelStringUtils.isNullOrEmpty(reply_strings)) {
                        mFastreplys = reply_strings.split("\\|");
                    }
                } else {
                    String des = "您好，现在方便么？|可以留下您的联系方式么？|您的心理价位是多少？喜欢几居呢？";
                    mFastreplys = des.split("\\|");
                }
                // 列表只在主线程里换，onCreate 和 onResume 各读一次也不会重复
                handler.obtainMessage(C_POP_BOTTOM, mFastreplys).sendToTarget();
            }
        }).start();
    }

    private void getChatFromIntent(Intent intent) {
        fromNickName = intent.getStringExtra("nickname");
        fromwhere = intent.getStringExtra("fromwhere");
        sendtowhere = intent.getStringExtra("sendtowhere");
        group_id = intent.getStringExtra("group_id");
        group_name = intent.getStringExtra("group_name");
        chat = (TelviVel) intent.getSerializableExtra("chat");
        member = (ImChatGroupMember) intent
                .getSerializableExtra("member");
        if (!TelviVelStringUtils.isNullOrEmpty(fromwhere)) {
            if ("notify".equals(fromwhere)) {
                isFromNotify = true;
            }
        }
        if (chat == null) {// 走的不是chatlist
            chat = new TelviVel();
            chat.form = intent.getStringExtra("form");
            if (chat.form == null) {
                chat.form = "";
            }
            chat.username = ChatInit.getImusername();
            if (TelviVelStringUtils.isNullOrEmpty(group_id)) {
                chat.user_key = chat.username + "_" + chat.form + "chat_";
            } else {
                chat.user_key = ChatInit.getImusername() + "_" + group_id
                        + "chat_";
                chat.houseid = group_id;
            }
            chat.tousername = chat.form;
        } else {
            if (Tools.isGroupChat(chat)) {
                group_id = chat.houseid;
            } else if (!TelviVelStringUtils.isNullOrEmpty(group_id)) {
                if (TelviVelStringUtils.isNullOrEmpty(chat.houseid)) {
                    chat.houseid = group_id;
                }
            }
        }
        TelviVel drChat = chatDbManager.getDraftByKey(ChatInit.getImusername()
                + "_"
                + (TelviVelStringUtils.isNullOrEmpty(chat.houseid) ? chat.tousername
                : chat.houseid) + "chat_");
        if (drChat != null) {
            isdraft = true;
            String key = drChat.message;
            et_keywored.setText(key);
        }
    }

    @Override
    public void onRefresh() {
        if (isNextPage) {
            chatTask();
        } else {
            swipeRefreshLayout.setRefreshing(false);

        }
    }

    // 按住开始录音时屏幕的Y坐标
    float Y1;
    // 松开按钮时屏幕的Y坐标
    float Y2;

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (R.id.btn_chat_list_voice_btn_word == v.getId()) {
            trackEvent("语音-按住说话");
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN: {
                    isMsgSend = false;
                    btn_chat_list_voice_btn_word
                            .setBackgroundDrawable(getResources().getDrawable(
                                    R.drawable.telvivel_chat_send_voice_s));
                    btn_chat_list_voice_btn_word.setText("松开发送");
                    longTouch = true;
                    Y1 = event.getY();
                    tdown = System.currentTimeMillis();
                    new Handler(new Callback() {
                        @Override
                        public boolean handleMessage(Message msg) {
                            if (longTouch) {
                                closeThreadTouch = true;
                                mPopWindow.showAtLocation(getWindow()
                                                .getDecorView(), Gravity.CENTER, 0,
                                        0);
                                state = 1;
                                updateTimeThreadTouch = new UpdateTimeThreadTouch();
                                threadTouch = new Thread();
                                threadTouch = new Thread(updateTimeThreadTouch);
                                threadTouch.start();
                                String cVoiceName = ChatFileCacheManager
                                        .getInstance().createVoiceFile();
                                cVoiceFilePath = ChatFileCacheManager
                                        .getInstance().getVoicePath()
                                        + File.separator + cVoiceName;
                                voiceEncoder = new VoiceEncoder(cVoiceFilePath);
                                voiceEncoder.startRecord();
                            }
                            return true;
                        }
                    }).sendEmptyMessageDelayed(0, 600);

                    break;
                }

                case MotionEvent.ACTION_CANCEL:
                    state = 2;// 触摸被取消：同上滑取消一样收起录音，不发送
                case MotionEvent.ACTION_UP: {
                    btn_chat_list_voice_btn_word.setText("按住说话");
                    closeThreadTouch = false;
                    if (threadTouch != null)
                        threadTouch = null;
                    if (voiceEncoder != null) {
                        voiceEncoder.stopRecord();
                    }
                    Y2 = event.getY();
                    tup = System.currentTimeMillis();
                    if (tup - tdown < 900) {
                        longTouch = false;
                        mPopWindow.changeImg();
                        state = 0;
                        if (!mPopWindow.isShowing()) {
                            mPopWindow.showAtLocation(
                                    getWindow().getDecorView(), Gravity.CENTER,
                                    0, 0);
                        }
                    }

                    if (state == 0) {
                        new Handler(new Callback() {
                            @Override
                            public boolean handleMessage(Message msg) {
                                mPopWindow.dismiss();
                                mPopWindow.changeImg1();
                                state = 1;
                                return true;
                            }
                        }).sendEmptyMessageDelayed(0, 800);

                    } else {
                        if (state == 1) {
                            long time = tup - tdown;
                            int voiceTime = (int) (time / 1000);
                            if (voiceTime > 60) {
                                voiceTime = 60;
                            }
                            if (!isMsgSend) {
                                File f = new File(cVoiceFilePath);
                                viiceSize = (int) (f.length() / 1024);
                                StringBuffer sbuffer = new StringBuffer();
                                sbuffer.append(viiceSize);
                                sbuffer.append(";");
                                sbuffer.append(voiceTime);
                                sbuffer.append(";");
                                String lan = (String) ChatManager.getInstance()
                                        .getChatConfigs().getHttpHeaders().get("X1");
                                String lng = (String) ChatManager.getInstance()
                                        .getChatConfigs().getHttpHeaders().get("Y1");
                                sbuffer.append(lan);
                                sbuffer.append(";");
                                sbuffer.append(lng);
                                if (!f.exists()) {
                                    handler.sendEmptyMessage(C_VOICE_RECORD_FAIL_BY_PERMISSION);
                                } else if (f.length() == 0) {
                                    handler.sendEmptyMessage(C_VOICE_RECORD_FAIL_BY_SYSTEM);
                                } else {
                                    HashMap<String, String> hashMap = new HashMap<String, String>();
                                    hashMap.put("command", "voice");
                                    hashMap.put("dataname", cVoiceFilePath);
                                    hashMap.put("message", sbuffer.toString());
                                    sendMessage(chat, hashMap);
                                }
                            }
                        }
                        if (mPopWindow_5s != null) {
                            mPopWindow_5s.dismiss();
                            mPopWindow_5s.tv_last_time.setText("剩余说话时间5s");
                        }
                        mPopWindow.dismiss();
                        mPopWindow.changeImg1();
                        state = 1;
                    }
                    btn_chat_list_voice_btn_word
                            .setBackgroundDrawable(getResources().getDrawable(
                                    R.drawable.telvivel_chat_send_voice_n));
                    break;
                }

                case MotionEvent.ACTION_MOVE: {
                    Y2 = event.getY();
                    if (Y1 - Y2 > v.getHeight() * 2.5) {
                        mPopWindow.changeImg2();
                        state = 2;
                    } else {
                        if (state == 2)
                            mPopWindow.changeImg1();
                        state = 1;
                    }
                    break;
                }
            }
            return true;
        } else if (R.id.lv == v.getId()) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    restoreBottom(true);
                    break;
                default:
                    lv.performClick();
                    break;
            }
            return mGesture.onTouchEvent(event);
        }
        return super.onTouchEvent(event);
    }

    public void showDialog_1btn(String title, String message) {
        SoufunDialog.Builder builder = new SoufunDialog.Builder(this);
        if (TelviVelStringUtils.isNullOrEmpty(title)) {
            title = "提示";
        }
        Dialog dialog = builder
                .setTitle(title)
                .setMessage(message)
                .setNegativeButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).create();
        dialog.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK && requestCode == SELECT_REMIND) {
            String remindresult = data.getStringExtra("remindresult");
            String remindresult_nickname = data
                    .getStringExtra("remindresult_nickname");
            remindName.add(remindresult);
            et_keywored.append(remindresult_nickname);
        }
        if (currentSelectedGridCommandEntity == null && resultCode == RESULT_OK && requestCode == CAPTURE) {
            TelviVel telviVel = new TelviVel();
            telviVel.command = "img";
            currentSelectedGridCommandEntity = CommandControl.getCommandEntityByCommand(telviVel);
        }
        if (currentSelectedGridCommandEntity != null && resultCode == RESULT_OK && requestCode != 0) {
            currentSelectedGridCommandEntity.afterChatActivityGridViewOnActivityResult(mContext, chat, requestCode, data);
        }
        currentSelectedGridCommandEntity = null;
    }

    private void initViews() {
        mScreenWidth = getWindowManager().getDefaultDisplay().getWidth();
        mScreenHeight = getWindowManager().getDefaultDisplay().getWidth();

        RelativeLayout rl_head = (RelativeLayout) findViewById(R.id.rl_head);
        rl_message_type_more = (RelativeLayout) findViewById(R.id.rl_message_type_more);
        ll_header_left = findViewById(R.id.ll_header_left);
        ll_header_right = findViewById(R.id.ll_header_right);
        int color = ChatManager.getInstance().getChatConfigs()
                .getTitleBarBackgroundColor();
        if (-1 != color) {
            rl_head.setBackgroundColor(color);
            ll_header_left.setBackgroundColor(color);
        }
        tv_head = (TextView) findViewById(R.id.tv_head);
        tv_new_message = (TextView) findViewById(R.id.tv_new_message);
        rl_bottom = findViewById(R.id.rl_bottom);

        et_keywored = (EditText) findViewById(R.id.et_keywored);
        btn_sub = (ImageButton) findViewById(R.id.btn_sub);
        ib_chat_fastreply = (ImageButton) findViewById(R.id.ib_chat_fastreply);
        lv = (ListView) findViewById(R.id.lv);
        lv.setOnScrollListener(onScrollListener);
        pop_top = LayoutInflater.from(this).inflate(
                R.layout.telvivel_chat_pop_top, null);
        pop_top.setPadding(0, 0, 0, 0);
        lv_pop_top = (ListView) pop_top.findViewById(R.id.lv_pop_top);
        ib_chat_emoji = (ImageButton) findViewById(R.id.ib_chat_emoji);
        iv_chat_list_word_voice = (ImageView) findViewById(R.id.iv_chat_list_word_voice);
        btn_chat_list_voice_btn_word = (TextView) findViewById(R.id.btn_chat_list_voice_btn_word);
        ll_chat_fastreply = (LinearLayout) findViewById(R.id.ll_chat_fastreply);

        TextView tv_chat_add_fastreply = (TextView) findViewById(R.id.tv_chat_add_fastreply);
        tv_chat_add_fastreply.setOnClickListener(onClicker);
        ll_chat_fastreply_contents = (LinearLayout) findViewById(R.id.ll_chat_fastreply_contents);
        lv_chat_fastreply = (ListView) findViewById(R.id.lv_chat_fastreply);
        View footView = LayoutInflater.from(this).inflate(
                R.layout.telvivel_chat_footer_customreply, null);
        lv_chat_fastreply.addFooterView(footView);

        pop_pic_action = LayoutInflater.from(this).inflate(
                R.layout.telvivel_chat_pic_pop, null);
        pop_text_action = LayoutInflater.from(this).inflate(
                R.layout.telvivel_chat_text_pop, null);
        mOpedTextView = (TextView) pop_text_action
                .findViewById(R.id.telvivel_chat_text_op);

        rl_message_type_more.setVisibility(View.GONE);
        ib_chat_add = (ImageButton) findViewById(R.id.ib_chat_add);
        mGesture = new GestureDetector(this, new GestureListener());
        iv_header = (ImageView) findViewById(R.id.iv_header);
        tv_online = (TextView) findViewById(R.id.tv_online);
        RelativeLayout rl_chat = (RelativeLayout) findViewById(R.id.rl_chat);
        LayoutInflater layoutInflater = (LayoutInflater) mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view1 = layoutInflater.inflate(R.layout.telvivel_header_add, null);
        header_add_lin = (LinearLayout) view1.findViewById(R.id.header_add_lin);
        tv_addview = (TextView) view1.findViewById(R.id.tv_addview);
        view1.setId(R.id.header_add);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.FILL_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.BELOW, R.id.rl_head);
        rl_chat.addView(view1, params);
        adapter = new ChatMsgViewAdapter(mContext, list);
        lv.setAdapter(adapter);
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swiplayout);
        swipeRefreshLayout.setOnRefreshListener(this);

        // 设置下拉刷新的按钮的颜色
        int color1 = Color.parseColor("#ff00ddff");
        int color2 = Color.parseColor("#ff99cc00");
        int color3 = Color.parseColor("#ffffbb33");
        int color4 = Color.parseColor("#ffff4444");
        swipeRefreshLayout.setColorSchemeColors(color1, color2, color3, color4);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            // 按下点落在聊天列表内时隐藏软键盘
            View v = lv;
            if (isShouldHideInput(v, ev)) {

                hideSoftInput(v.getWindowToken());
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * 判断触摸点是否落在列表范围内
     *
     * @param v
     * @param event
     * @return
     */
    private boolean isShouldHideInput(View v, MotionEvent event) {
        if (v != null && v instanceof ListView) {
            int[] l = {0, 0};
            v.getLocationInWindow(l);
            int left = l[0],
                    top = l[1],
                    bottom = top + v.getHeight(),
                    right = left + v.getWidth();
            if (event.getX() > left && event.getX() < right
                    && event.getY() > top && event.getY() < bottom) {
                return true;
            } else {
                return false;
            }
        }
        return false;
    }

    // 获取InputMethodManager，隐藏软键盘
    private void hideSoftInput(IBinder token) {
        InputMethodManager im = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        if (token != null && im != null) {
            im.hideSoftInputFromWindow(token, InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    private void registerListener() {
        et_keywored.addTextChangedListener(new TextListener());
        et_keywored.setOnClickListener(onClicker);
        et_keywored.setOnLongClickListener(mOnLongClickListener);
        ll_header_left.setOnClickListener(onClicker);
        btn_sub.setOnClickListener(onClicker);
        iv_header.setOnClickListener(onClicker);
        ib_chat_add.setOnClickListener(onClicker);
        ib_chat_fastreply.setOnClickListener(onClicker);
        ib_chat_emoji.setOnClickListener(onClicker);
        iv_chat_list_word_voice.setOnClickListener(onClicker);
        header_add_lin.setOnClickListener(onClicker);
        btn_chat_list_voice_btn_word.setOnTouchListener(this);
        lv.setOnTouchListener(this);
        et_keywored.getViewTreeObserver().addOnGlobalLayoutListener(
                new OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        if (!ll_list_more && !ll_start_more && lvheight != 0
                                && lv.getHeight() < lvheight && have_num) {
                            ll_call.setVisibility(View.GONE);
                            ll_start_more = true;
                        } else if (!ll_list_more && !ll_start_more
                                && lvheight != 0 && lv.getHeight() > lvheight
                                && have_num) {
                            ll_call.setVisibility(View.VISIBLE);
                            ll_start_more = true;
                        } else {
                            ll_start_more = false;
                            ll_list_more = false;
                        }
                        if (lv.getHeight() < lvheight) {
                            int position = list.size() - 1;
                            if (scrollPos != -1 && scrollTop != -1) {
                                lv.setSelectionFromTop(scrollPos, scrollTop);
                            } else {
                                lv.setSelection(position);
                            }
                        }
                        lvheight = lv.getHeight();
                    }
                });
    }

    /**
     * 显示文本粘贴对话框
     */
    OnLongClickListener mOnLongClickListener = new OnLongClickListener() {
        @Override
        public boolean onLongClick(View v) {
            showPasteTextActionPop(v);
            return true;
        }
    };

    protected void showPasteTextActionPop(View view) {
        mTextClipboardManager = (ClipboardManager) this
                .getSystemService(CLIPBOARD_SERVICE);

        mOpedTextView.setText("粘贴");
        mPastePopTextAction = new PopupWindow(pop_text_action, 200, 120, true);
        mPastePopTextAction.setBackgroundDrawable(new ColorDrawable(0));
        mPastePopTextAction.setOutsideTouchable(true);
        int textHeight = view.getHeight() + mPastePopTextAction.getHeight() + 2;
        mPastePopTextAction.showAsDropDown(view,
                10 - mPastePopTextAction.getWidth() / 2, -textHeight);
        mPastePopTextAction.update();
        LinearLayout pasteTextLayout = (LinearLayout) pop_text_action
                .findViewById(R.id.telvivel_chat_pop_text_op);
        pasteTextLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mPastePopTextAction.dismiss();
                if (!mTextClipboardManager.hasPrimaryClip()) {
                    TelviVelUtils.showToast(ChatActivity.this, "剪贴板中无数据");
                } else {
                    ClipDescription description = mTextClipboardManager
                            .getPrimaryClipDescription();
                    if (description.hasMimeType(ClipDescription.MIMETYPE_TEXT_PLAIN)) {
                        ClipData.Item clipItem = mTextClipboardManager
                                .getPrimaryClip().getItemAt(0);
                        if (clipItem.getText() == null) {
                            TelviVelUtils.showToast(ChatActivity.this, "剪贴板中无内容");
                        } else {
                            String key = et_keywored.getText().toString()
                                    + clipItem.getText();
                            et_keywored.setText(key);
                            et_keywored.setSelection(et_keywored.getText()
                                    .length());
                        }
                    } else {
                        TelviVelUtils.showToast(ChatActivity.this, "抱歉，您粘贴的不是文本信息");
                    }
                }
            }
        });
    }

    public void refreshQunNameNum() {
        if ("kick_ret".equals(chat.command)
                || "modifygroup_ret".equals(chat.command)
                || "exitgroup_ret".equals(chat.command)
                || "batchInvite_ret".equals(chat.command)) {
            try {
                ImChatGroup imChatGroup = this.imDbManager.getChatGroupByID(
                        this.group_id);
                if (imChatGroup != null) {
                    this.nickName = imChatGroup.name;
                    if (this.nickName.length() > 5) {
                        if (!TelviVelStringUtils.isNullOrEmpty(imChatGroup.count)) {
                            this.nickName = this.nickName.substring(0, 5);
                            this.nickName = this.nickName + "…("
                                    + imChatGroup.count + "人)";
                            this.tv_head.setText(this.nickName);
                        } else {
                            if (this.nickName.length() > 11) {
                                this.nickName = this.nickName.substring(0, 11)
                                        + "...";
                            }
                            this.tv_head.setText(this.nickName);
                        }
                    } else {
                        if (!TelviVelStringUtils.isNullOrEmpty(imChatGroup.count)) {
                            this.nickName = this.nickName + "("
                                    + imChatGroup.count + "人)";
                        }
                        this.tv_head.setText(this.nickName);
                    }
                }
                if (TelviVelStringUtils.isNullOrEmpty(this.nickName)) {
                    this.nickName = "群聊";
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void refresh(TelviVel chat) {
        this.chat = chat;
        chatDbManager.updateState(chat.user_key);
        this.refreshQunNameNum();
        TelviVel lastMessageByUserKey = chatDbManager
                .getLastMessageByUserKey(this.chat);
        if (lastMessageByUserKey != null) {
            list.add(lastMessageByUserKey);
            currentIndex++;
            adapter.update(list);
            if (isAtBottom) {
                lv.setSelection(list.size() - 1);
            }
        }
        this.dealQunDiaog(
                lastMessageByUserKey);

    }

    public void refresh() {
        adapter.update(list);
    }

    public void jumpToChatSetting() {
        Intent intent1 = new Intent();
        if (TelviVelStringUtils.isNullOrEmpty(group_id)
                && TelviVelStringUtils.isNullOrEmpty(group_name)) {
            group_name = imDbManager.getGroupName(chat.tousername);
        }
        if ("我的好友".equals(group_name)) {
            intent1.setClass(mContext, ChatSettingActivity.class);
            intent1.putExtra("agentName", chat.tousername);
            intent1.putExtra("form", chat.tousername);
            intent1.putExtra("formwhere", chat.form);
            if (TelviVelStringUtils.isNullOrEmpty(chat.form)) {
                intent1.putExtra("formwhere", fromwhere);
            }
            intent1.putExtra("sendtowhere", chat.sendto);
            if (TelviVelStringUtils.isNullOrEmpty(chat.sendto)) {
                intent1.putExtra("sendtowhere", sendtowhere);
            }
            intent1.putExtra("group_name", group_name);
            intent1.putExtra("onLine", onLine);
            intent1.putExtra("photourl", imDbManager.getphotourlforchat(chat));
            if (member != null) {
                intent1.putExtra("member", member);
            }
        } else {
            if (!TelviVelStringUtils.isNullOrEmpty(group_id)) {
                intent1.setClass(mContext, ChatGroupDetailActivity.class);
                intent1.putExtra("serverid", group_id);
            } else {
                intent1.setClass(mContext, ChatSettingActivity.class);
                intent1.putExtra("formwhere", chat.form);
                intent1.putExtra("nickname", fromNickName);
                intent1.putExtra("sendtowhere", chat.sendto);
                if (TelviVelStringUtils.isNullOrEmpty(chat.sendto)) {
                    intent1.putExtra("sendtowhere", sendtowhere);
                }
                if (member != null) {
                    intent1.putExtra("member", member);
                }
            }
        }
        trackEvent("导航头像");
        if (voiceDecoder != null) {
            voiceDecoder.stopPlay();
            voiceDecoder = null;
        }
        this.startActivity(intent1);
    }

    private void updateKeyboardState(boolean hide) {
        et_keywored.setFocusableInTouchMode(true);
        et_keywored.setFocusable(true);
        et_keywored.requestFocus();
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            if (hide) {
                imm.hideSoftInputFromWindow(et_keywored.getWindowToken(), 0);
            } else {
                et_keywored.setSelection(et_keywored.getText().toString()
                        .length());
                imm.showSoftInput(et_keywored, 0);
            }
        }
    }

    OnClickListener onClicker = new OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.iv_header) {
                jumpToChatSetting();
            } else if (v.getId() == R.id.ll_header_left) {
                goBack();

            } else if (v.getId() == R.id.btn_sub) {
                if (isSend()) {
                    isdraft = false;
                    String keyWord = et_keywored.getText().toString().trim();
                    if (TelviVelStringUtils.isNullOrEmpty(keyWord)) {
                        TelviVelUtils.showToast(mContext, "不能发送空消息！");
                    } else if (Tools.isOnlyUrl(keyWord)
                            && !isMyDomain()) {
                        TelviVelUtils.showToast(mContext, "不能发送非搜房网域名的链接！");
                    } else {
                        HashMap<String, String> map = new HashMap<String, String>();
                        map.put("command", "chat");
                        map.put("message", keyWord);
                        sendMessage(chat, map);
                        remindName.clear();
                        if (emojiview != null) {
                            emojiview.str = "";
                        }
                    }
                }
            } else if (v.getId() == R.id.ib_chat_add) {
                showMessageTypeMore();
            } else if (v.getId() == R.id.ib_chat_fastreply) {
                showFastReplyText();
            } else if (v.getId() == R.id.iv_chat_list_word_voice) {
                showVoice();
            } else if (v.getId() == R.id.ib_chat_emoji) {
                showEmoji();
            } else if (v.getId() == R.id.et_keywored) {
                restoreBottom(false);
                if (et_keywored.getText().toString().length() > 0) {
                    btn_sub.setVisibility(View.VISIBLE);
                    ib_chat_add.setVisibility(View.GONE);
                }
            } else if (v.getId() == R.id.tv_chat_add_fastreply) {
                Intent intent = new Intent(mContext,
                        ChatFastReplyEditActivity.class);
                startActivity(intent);
            }
        }
    };

    public boolean isSend() {
        boolean b = false;
        try {
            if (!TelviVelUtils.isNetConn(mContext)) {
                TelviVelUtils
                        .showToast(mContext, "尚未连接网络，请确认网络连接");
            } else {
                b = true;
            }
        } catch (Exception e) {
        }
        return b;
    }

    // 判断链接是否属于本站域名，没有域名时视为通过
    protected boolean isMyDomain() {
        Pattern p = Pattern.compile("(?<=//|)((\\w)+\\.)+\\w+");
        Matcher m = p.matcher(et_keywored.getText().toString().trim());
        boolean pre = true;
        if (m.find()) {
            pre = m.group().contains(".pelmetro.com")
                    || m.group().contains("soufun.com")
                    || m.group().startsWith("pelmetro.com")
                    || m.group().contains("soufun.cn")
                    || m.group().contains("fang.cn");
        }
        return pre;
    }

    private boolean have_num;
    private int lvheight = 0;

    protected void jumpToCustomReply() {
        Intent intent = new Intent(mContext, ChatFastReplyEditActivity.class);
        startActivity(intent);
    }

    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message message) {
            super.handleMessage(message);
            switch (message.what) {
                // 底部的快速回复
                case C_POP_BOTTOM:
                    list_bottom.clear();
                    if (message.obj != null) {
                        list_bottom.addAll(Arrays.asList((String[]) message.obj));
                    }
                    ArrayAdapter<Object> arrayAdapter = null;
                    if (arrayAdapter == null) {
                        arrayAdapter = new ArrayAdapter<Object>(mContext,
                                R.layout.telvivel_simple_list_item_speed,
                                list_bottom.toArray());
                        lv_chat_fastreply.setAdapter(arrayAdapter);
                        if (arrayAdapter.getCount() < 1) {
                            ll_chat_fastreply_contents.setVisibility(View.GONE);
                            ll_chat_fastreply.setVisibility(View.GONE);
                        }
                    } else {
                        arrayAdapter.notifyDataSetChanged();
                    }
                    lv_chat_fastreply
                            .setOnItemClickListener(new OnItemClickListener() {
                                @Override
                                public void onItemClick(
                                        AdapterView<?> parent, View view,
                                        int position, long id) {
                                    if (position == list_bottom.size()) {
                                        jumpToCustomReply();
                                    } else {
                                        et_keywored.setVisibility(View.VISIBLE);
                                        btn_chat_list_voice_btn_word
                                                .setVisibility(View.GONE);
                                        et_keywored.setText(list_bottom
                                                .get(position));
                                        et_keywored
                                                .setSelection(et_keywored
                                                        .getText().length());
                                    }

                                }
                            });
                    break;
                case C_CHAT_REQ:
                    ArrayList<TelviVel> li = (ArrayList<TelviVel>) message.obj;
                    if (li.size() == 1) {
                        chat.housetype = li.get(0).housetype;
                    }
                    if (currentIndex == 0) {
                        list.clear();
                        list.addAll(li);
                        TelviVel toreport = new TelviVel();
                        toreport.command = "report_ret";
                        toreport.messagetime = Tools.getDate();
                        toreport.tousername = chat.tousername;
                        if (TelviVelStringUtils.isNullOrEmpty(group_id)) {
                            list.add(toreport);
                            getChatShowInBottom();
                        }
                    } else {
                        list.addAll(0, li);
                    }
                    if (li.size() == 20) {
                        isNextPage = true;
                    } else {
                        isNextPage = false;
                    }
                    if (adapter == null) {
                        adapter = new ChatMsgViewAdapter(mContext, list);
                        lv.setAdapter(adapter);
                        lv.setSelection(li.size() - 1);
                    } else {
                        adapter.notifyDataSetChanged();
                        lv.setSelection(li.size() - 1);
                    }
                    currentIndex = currentIndex + 20;
                    swipeRefreshLayout.setRefreshing(false);
                    break;
                case C_CHAT_REQ_FAIL:
                    chatTask();
                    break;
                case C_GET_NEW_MESSAGE:
                    Integer count = (Integer) message.obj;
                    if (count == 0) {
                        tv_new_message.setVisibility(View.GONE);
                    } else {
                        ll_header_right.setVisibility(View.VISIBLE);
                        tv_new_message.setVisibility(View.VISIBLE);
                        if (count > 100) {
                            tv_new_message.setText("99");
                        } else {
                            tv_new_message.setText(count + "");
                        }
                    }
                    break;
                case C_SEND_FAIL:
                    TelviVelUtils.showToast(mContext, "消息发送失败，请稍后重试！");
                    adapter.update(list);
                    break;
                case C_SEND_SUCCESS:
                    adapter.notifyDataSetChanged();
                    break;
                case DONGHUA:
                    String itouch = (String) message.obj;
                    String timeString = "剩余说话时间";
                    //0-60
                    if ("5".equals(itouch)) {
                        int y = ((WindowManager) getSystemService(Context.WINDOW_SERVICE))
                                .getDefaultDisplay().getWidth();
                        if (!isFinishing()) {
                            mPopWindow_5s.showAtLocation(getWindow()
                                            .getDecorView(), Gravity.CENTER, 0,
                                    (y / 2 - y / 20));
                            mPopWindow_5s.tv_last_time.setText(timeString
                                    + itouch + "s");
                        }
                    } else if ("0".equals(itouch)) {
                        if (mPopWindow_5s != null) {
                            mPopWindow_5s.dismiss();
                        }
                        mPopWindow.changeImg3();
                        chat.callstate = "3";
                        if (voiceEncoder != null) {
                            voiceEncoder.stopRecord();
                        }
                        closeThreadTouch = false;
                        threadTouch = null;

                        File f = new File(cVoiceFilePath);
                        viiceSize = (int) (f.length() / 1024);
                        StringBuffer sbuffer = new StringBuffer();
                        sbuffer.append(viiceSize);
                        sbuffer.append(";");
                        sbuffer.append(60);
                        sbuffer.append(";");
                        String lan = (String) ChatManager.getInstance().getChatConfigs()
                                .getHttpHeaders().get("X1");
                        String lng = (String) ChatManager.getInstance().getChatConfigs()
                                .getHttpHeaders().get("Y1");
                        sbuffer.append(lan);
                        sbuffer.append(";");
                        sbuffer.append(lng);
                        if (!f.exists()) {
                            handler.sendEmptyMessage(C_VOICE_RECORD_FAIL_BY_PERMISSION);
                        } else if (f.length() == 0) {
                            handler.sendEmptyMessage(C_VOICE_RECORD_FAIL_BY_SYSTEM);
                        } else {
                            HashMap<String, String> map = new HashMap<String, String>();
                            map.put("command", "voice");
                            map.put("messagetype", "voiceMessage");
                            map.put("message", sbuffer.toString());
                            map.put("dataname", cVoiceFilePath);
                            ChatActivity.this.sendMessage(chat, map);
                        }
                        btn_chat_list_voice_btn_word.setBackgroundDrawable(getResources().getDrawable(R.drawable.telvivel_chat_send_voice_n));
                        isMsgSend = true;
                    } else {
                        mPopWindow_5s.tv_last_time.setText(timeString + itouch
                                + "s");
                    }
                    break;
                case SHENGYIN:
                    String itouchVoice = (String) message.obj;
                    mPopWindow.changVoice(Integer.valueOf(itouchVoice) % 5);
                    PopWindow.animationDrawable.start();
                    break;
                case C_ADD_MESSAGE_TO_BOTTOM:
                    ArrayList<TelviVel> chats = (ArrayList<TelviVel>) message.obj;
                    if (chats != null) {
                        list.addAll(chats);
                        adapter.notifyDataSetChanged();
                    }
                    break;
                case ADDVIEW_GONE:
                    header_add_lin.setVisibility(View.GONE);
                    break;
                case ONLINE_STATE:
                    TelviVel chat = (TelviVel) message.obj;
                    if ("1".equals(chat.msgContent)) {
                        tv_online.setText("");
                    } else if ("0".equals(chat.msgContent)
                            || "-1".equals(chat.msgContent)) {
                        tv_online.setText("(离线)");
                    } else {
                        tv_online.setVisibility(View.GONE);
                    }
                    break;
                case C_ADD_FRIEND_SUCCESS:
                    TelviVelUtils.showToast(mContext, "添加成功");
                    break;
                case C_ADD_FRIEND_FAILED:
                    TelviVelUtils.showToast(mContext, "添加失败，请稍后再试");
                    break;
                case C_ADD_FRIEND_BEYOND:
                    showDialog_1btn("", "添加好友人数已经达到300人上限，不能继续添加");
                    break;
                case C_NOT_IM_SEND_FAIL:
                    adapter.update(list);
                    break;
                case C_VOICE_RECORD_FAIL_BY_PERMISSION:
                    TelviVelUtils.showToast(mContext, "录音失败，录音权限被拒绝");
                    break;
                case C_VOICE_RECORD_FAIL_BY_SYSTEM:
                    TelviVelUtils.showToast(mContext, "录音失败，录音时间太短或录音权限被拒绝");
                    break;
                default:
                    break;
            }
        }
    };
    private int curIndex = 0;

    public void forGroupChat(TelviVel ch) {
        if (!TelviVelStringUtils.isNullOrEmpty(group_id)) {
            if (!ch.command.contains("group_")) {
                ch.command = "group_" + ch.command;
            }
            ch.houseid = group_id;
            ch.sendto = "";
        }
    }

    public void sendMessage(TelviVel chat, HashMap<String, String> map) {
        Command cmd = CommandControl.getCommandEntityByCommand(TelviVelStringUtils.getChatForMap(map));
        TelviVel c = cmd.getChatFromSend(chat, map, group_id);
        et_keywored.setText("");
        chatDbManager.insertToIM(c, cmd.isInsertChatListTable(chat), true);
        list.add(c);
        currentIndex++;
        final int position = list.size() - 1;
        if (adapter == null) {
            adapter = new ChatMsgViewAdapter(mContext, list);
        }
        adapter.update(list);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                lv.setSelection(list.size() - 1);
                lv.smoothScrollToPosition(list.size() - 1);
            }
        }, 200);
        lv.setSelection(position);
        lv.smoothScrollToPosition(list.size() - 1);
        if (Tools.isOnlyUrl(c.message)
                && !TelviVelStringUtils.isNullOrEmpty(c.message)
                && ("chat".equals(c.command) || "group_chat"
                .equals(c.command))) {
            String httpUrl;
            if (c.message.startsWith("www.")
                    && (c.message.endsWith(".com") || c.message
                    .contains(".com/"))) {
                httpUrl = "http://" + c.message;
            } else {
                httpUrl = c.message;
            }
            GetParsedURLInfoTast getParsedURLInfoTast = new GetParsedURLInfoTast(this, c, position);
            getParsedURLInfoTast.execute(httpUrl);
        } else if (!cmd.isSendByView()) {
            sendMessage(c, position);
        }
    }

    private static class GetParsedURLInfoTast extends AsyncTask<String, Void, ParsedURLInfo> {
        private TelviVel urlChat;
        private int position;
        private WeakReference<ChatActivity> ref;


        GetParsedURLInfoTast(ChatActivity activity, TelviVel urlChat, int position) {
            this.urlChat = urlChat;
            this.position = position;
            ref = new WeakReference<ChatActivity>(activity);
        }

        @Override
        protected ParsedURLInfo doInBackground(String... params) {
            ChatActivity activity = ref.get();
            ParsedURLInfo parsedURLInfo = null;
            if (activity != null) {
                parsedURLInfo = activity.getParsedURLInfoByURL(params[0]);
            }
            return parsedURLInfo;
        }

        @Override
        protected void onPostExecute(ParsedURLInfo result) {
            super.onPostExecute(result);
            ChatActivity activity = ref.get();
            if (activity != null) {

                if (result == null
                        || (TelviVelStringUtils.isNullOrEmpty(result.title)
                        && TelviVelStringUtils.isNullOrEmpty(result.pic) && TelviVelStringUtils
                        .isNullOrEmpty(result.desc))) {
                    activity.sendMessage(urlChat,
                            position);
                } else {
                    String dealedTitle = "";
                    String dealedPic = "";
                    String dealedDesc = "";
                    if (!TelviVelStringUtils.isNullOrEmpty(result.title)) {
                        dealedTitle = Tools.dealSpecialCharToJson(result.title);
                    }
                    if (!TelviVelStringUtils.isNullOrEmpty(result.pic)) {
                        dealedPic = result.pic;
                    }
                    if (!TelviVelStringUtils.isNullOrEmpty(result.desc)) {
                        dealedDesc = Tools.dealSpecialCharToJson(result.desc);
                    }
                    urlChat.msgContent = "{\"title\":\"" + dealedTitle
                            + "\",\"pic\":\"" + dealedPic
                            + "\",\"desc\":\"" + dealedDesc + "\"}";
                    activity.chatDbManager.updateMsgContent(urlChat, "{\"title\":\""
                            + dealedTitle + "\",\"pic\":\"" + dealedPic
                            + "\",\"desc\":\"" + dealedDesc + "\"}");
                    activity.sendMessage(urlChat,
                            position);
                    if (activity.adapter != null) {
                        activity.adapter.notifyDataSetChanged();
                    }
                }
            }
        }
    }

    public ParsedURLInfo getParsedURLInfoByURL(String url) {
        ParsedURLInfo parsedURLInfo = null;
        try {
            String urlToTextString = ChatHttp.doGetParsedURL("parserHtml", url);
            if (urlToTextString != null) {
                Gson gson = new Gson();
                parsedURLInfo = gson.fromJson(urlToTextString,
                        ParsedURLInfo.class);
            }
        } catch (Exception e) {
            e.printStackTrace();
            parsedURLInfo = null;
        }
        return parsedURLInfo;
    }

    public void sendMessage(TelviVel c, final int size) {
        HashMap<String, String> map;
        this.forGroupChat(c);
        if (Tools.isGroupChat(c)) {
            map = c.getGroupMapFromChat();
            if (remindName.size() > 0) {
                StringBuilder str = new StringBuilder();
                for (int i = 0; i < remindName.size(); i++) {
                    str.append(remindName.get(i) + ",");
                }
                map.put("msgContent", "{\"atlist\":\"" + str + "\"}");
            } else {
                if (!TelviVelStringUtils.isNullOrEmpty(c.msgContent)) {
                    map.put("msgContent", c.msgContent);
                }
            }
        } else {
            String businessid = chatDbManager.getBusinessid(c.user_key);
            if (!TelviVelStringUtils.isNullOrEmpty(businessid)) {
                c.business_id = businessid;
                chatDbManager.deleteBusinessid(c.user_key);
            }
            map = c.getMapFromChat();
        }
        try {
            ChatManager.getInstance().sendSocketMessage(
                    Tools.getJsonForMap(map), c.command);
            ChatManager.getInstance().geteBus()
                    .register(ChatActivity.this, "chatsend", c.messagekey);
        } catch (Exception e) {
            e.printStackTrace();
        }
        final TelviVel c2 = c;
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Thread.sleep(22000);
                    if (chatDbManager.isFail(c2.messagekey)) {
                        c2.falg = "2";
                        // 这 22 秒里列表可能翻页或重读过，位置已变：回主线程按 messagekey 找到这条消息标为失败
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                TelviVel shown = getListChatWithMessageKey(c2.messagekey);
                                if (shown != null) {
                                    shown.falg = "2";
                                }
                            }
                        });
                        handler.sendEmptyMessage(C_SEND_FAIL);
                        JsonLogUtils.writeMessageReceiptJson(c2.messagekey,
                                "未收到回执", ChatActivity.this);
                    } else {
                        JsonLogUtils.writeMessageReceiptJson(c2.messagekey,
                                "收到回执", ChatActivity.this);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    public void chatsendStart(String s) {
        String messagekey = s.replaceAll("messagekey=", "");
        TelviVel lchat = getListChatWithMessageKey(messagekey);
        if (lchat != null) {
            lchat.falg = "1";
            handler.sendEmptyMessage(C_SEND_SUCCESS);
        }
    }

    public void chatsendEnd(String s) {
        TelviVel chat = getListChatWithMessageKey(s);
        if (chat != null) {
            chat.falg = "2";
            handler.sendEmptyMessage(C_SEND_FAIL);
        }
    }

    public TelviVel getListChatWithMessageKey(String messagekey) {
        if (list != null) {
            Iterator<TelviVel> iterator = list.iterator();
            while (iterator.hasNext()) {
                TelviVel chat = iterator.next();
                if (messagekey.equals(chat.messagekey)) {
                    return chat;
                }
            }
        }
        return null;
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onPause() {
        handler.removeMessages(C_CHAT_REQ);

        if (mPopPicAction != null && mPopPicAction.isShowing()) {
            mPopPicAction.dismiss();
            mPopPicAction = null;
        }
        if (mCopyPopTextAction != null && mCopyPopTextAction.isShowing()) {
            mCopyPopTextAction.dismiss();
            mCopyPopTextAction = null;
        }
        if (mPopWindow != null && mPopWindow.isShowing()) {
            mPopWindow.dismiss();
        }
        // 按住说话时离开界面：停下录音和倒计时，还没开始的录音也不再开始
        longTouch = false;
        closeThreadTouch = false;
        if (voiceEncoder != null) {
            voiceEncoder.stopRecord();
        }
        ChatManager.getInstance().getChatMsgManager().deleteObserver(observer);

        mSensorManager.unregisterListener(this);
        audioManager.setMode(AudioManager.MODE_NORMAL);
        if (mTimer != null) {
            mTimer.cancel();
            mTimer.purge();
            mTimer = null;
        }
        isStartVoice = false;
        if (voiceDecoder != null) {
            voiceDecoder.stopPlay();
        }
        voiceDecoder = null;
        ChatManager.getInstance().geteBus().unRegister(messagekeyList);
        messagekeyList.clear();
        super.onPause();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        FilePostDown.currentChatActivity = null;
        unRegisterBroadcast();
        if (voiceDecoder != null) {
            voiceDecoder.stopPlay();
            voiceDecoder = null;
        }
    }

    private void registerBroadcast() {
        // 基本信息
        changeUserInfoBroadCast = new ChangeUserInfoBroadCast();
        IntentFilter intentFilter2 = new IntentFilter();
        intentFilter2
                .addAction("com.soufun.agent.activity.chatactivity.finiah");
        registerReceiver(changeUserInfoBroadCast, intentFilter2);
        // 来电广播
        phoneReceiver = new PhoneReceiver();
        IntentFilter phoneIntentFilter = new IntentFilter();
        phoneIntentFilter.addAction("android.intent.action.PHONE_STATE");
        registerReceiver(phoneReceiver, phoneIntentFilter);
    }

    private void unRegisterBroadcast() {
        unregisterReceiver(changeUserInfoBroadCast);
        unregisterReceiver(phoneReceiver);
    }

    // 还原底部输入栏的状态
    public void restoreBottom(boolean hideKey) {
        updateKeyboardState(hideKey);
        rl_message_type_more.setVisibility(View.GONE);
        ll_chat_fastreply_contents.setVisibility(View.GONE);
        ll_chat_fastreply.setVisibility(View.GONE);
        // 删除emoji
        removeEmoji(hasEmoji());
        ib_chat_add.setBackgroundResource(R.drawable.telvivel_chat_bottom_add);
        ib_chat_fastreply.setBackgroundResource(R.drawable.telvivel_chat_bottom_fast);
        ib_chat_emoji.setBackgroundResource(R.drawable.telvivel_chat_list_emoji_icon);
        iv_chat_list_word_voice.setBackgroundResource(R.drawable.telvivel_chat_list_voice_icon);
        btn_chat_list_voice_btn_word.setVisibility(View.GONE);
        et_keywored.setVisibility(View.VISIBLE);
        ib_chat_add.setVisibility(View.VISIBLE);
        btn_sub.setVisibility(View.GONE);
        et_keywored.setFocusableInTouchMode(true);
        et_keywored.setFocusable(true);
        et_keywored.requestFocus();
        et_keywored.setSelection(et_keywored.getText().toString().length());
    }

    public void showMessageTypeMore() {
        if (rl_message_type_more.getVisibility() == View.VISIBLE) {
            rl_message_type_more.setVisibility(View.GONE);
            ib_chat_add
                    .setBackgroundResource(R.drawable.telvivel_chat_bottom_add);
            updateKeyboardState(false);
        } else {
            restoreBottom(true);
            ib_chat_add
                    .setBackgroundResource(R.drawable.telvivel_chat_list_word_icon);
            rl_message_type_more.setVisibility(View.VISIBLE);
        }
    }



    private void showFastReplyText() {
        if (ll_chat_fastreply_contents.getVisibility() == View.VISIBLE) {
            ll_chat_fastreply_contents.setVisibility(View.GONE);
            ll_chat_fastreply.setVisibility(View.GONE);
            ib_chat_fastreply.setBackgroundResource(R.drawable.telvivel_chat_bottom_fast);
            updateKeyboardState(false);
        } else {
            restoreBottom(true);
            ib_chat_fastreply
                    .setBackgroundResource(R.drawable.telvivel_chat_list_word_icon);
            if (et_keywored.getText().toString().length() > 0) {
                btn_sub.setVisibility(View.VISIBLE);
                ib_chat_add.setVisibility(View.GONE);
            }
            if (list_bottom.size() > 0) {
                ll_chat_fastreply.setVisibility(View.GONE);
                ll_chat_fastreply_contents.setVisibility(View.VISIBLE);
            } else {
                ll_chat_fastreply.setVisibility(View.VISIBLE);
                ll_chat_fastreply_contents.setVisibility(View.GONE);
            }
        }
    }


    /**
     * 显示或隐藏表情面板
     */
    private void showEmoji() {
        EmojiView ev = hasEmoji();
        if (ev != null) {
            ib_chat_emoji
                    .setBackgroundResource(R.drawable.telvivel_chat_list_emoji_icon);
            removeEmoji(ev);
            updateKeyboardState(false);
        } else {
            restoreBottom(true);
            if (et_keywored.getText().toString().length() > 0) {
                btn_sub.setVisibility(View.VISIBLE);
                ib_chat_add.setVisibility(View.GONE);
            }
            ib_chat_emoji
                    .setBackgroundResource(R.drawable.telvivel_chat_list_word_icon);
            addEmoji();
        }
    }

    private void showVoice() {
        if (btn_chat_list_voice_btn_word.getVisibility() == View.VISIBLE) {
            iv_chat_list_word_voice
                    .setBackgroundResource(R.drawable.telvivel_chat_list_voice_icon);
            btn_chat_list_voice_btn_word.setVisibility(View.GONE);
            et_keywored.setVisibility(View.VISIBLE);
            updateKeyboardState(false);
        } else {
            restoreBottom(true);
            iv_chat_list_word_voice
                    .setBackgroundResource(R.drawable.telvivel_chat_list_word_icon);
            btn_chat_list_voice_btn_word.setVisibility(View.VISIBLE);
            et_keywored.setVisibility(View.GONE);
        }
    }

    public void showProgress() {
        progressDialog = TelviVelUtils.showProcessDialog(this, "正在加载...");
    }

    public void cancelProgress() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.cancel();
            progressDialog = null;
        }
    }

    private void chatTask() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                Message msg = new Message();
                try {
                    ArrayList<TelviVel> li = chatDbManager.getChatList(
                            chat.user_key,
                            _id, currentIndex);
                    msg.what = C_CHAT_REQ;
                    msg.obj = li;
                } catch (Exception e) {
                    swipeRefreshLayout.setRefreshing(false);
                    msg.what = C_CHAT_REQ_FAIL;
                }
                handler.sendMessage(msg);
            }
        }).start();
    }

    private class TextListener implements TextWatcher {
        TextListener() {

        }

        @Override
        public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,
                                      int arg3) {
        }

        @Override
        public void onTextChanged(CharSequence arg0, int arg1, int arg2,
                                  int arg3) {
            if (!"".equals(et_keywored.getText().toString().trim())) {
                ib_chat_add.setVisibility(View.GONE);
                btn_sub.setVisibility(View.VISIBLE);
            } else {
                ib_chat_add.setVisibility(View.VISIBLE);
                btn_sub.setVisibility(View.GONE);
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
            String msg = s.toString().trim();
            if (TextUtils.equals(msg, "\\/log")) {
                JsonLogUtils.encryptLogUpload(ChatActivity.this);
            } else if (TextUtils.equals(msg, "\\/database")) {
                JsonLogUtils.encryptDbUpload(ChatActivity.this);
            } else if (TextUtils.equals(msg, "\\/clean")) {
                JsonLogUtils.clearLocaLogAndDbFile(ChatActivity.this);
            } else if (TextUtils.equals(msg, "\\/config")) {
                JsonLogUtils.encryptConfigDataUpload(ChatActivity.this);
            } else {
                if (!Tools.getNumChar(s.toString())
                        && !TelviVelStringUtils.isNullOrEmpty(group_id)) {
                    Intent intent = new Intent(ChatActivity.this,
                            ChatSelectRemindList.class);
                    intent.putExtra("serverid",
                            group_id);
                    startActivityForResult(intent, SELECT_REMIND);
                }
                if (msg.length() == 1000) {
                    mostMsg = msg;
                } else if (msg.length() > 1000) {
                    if (mostMsg != null) {
                        et_keywored.setText(mostMsg);
                    } else {
                        mostMsg = msg.substring(0, 999);
                        et_keywored.setText(mostMsg);
                    }
                    et_keywored.setSelection(mostMsg.length());
                    TelviVelUtils.showToast(mContext, "你最多可输入1000字");
                }
            }
        }

    }

    public class ChangeUserInfoBroadCast extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            finish();
        }
    }

    public class PhoneReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action != null
                    && !action.equals("android.intent.action.NEW_OUTGOING_CALL")) {
                TelephonyManager tm = (TelephonyManager) context
                        .getSystemService(Context.TELEPHONY_SERVICE);
                if (tm != null) {
                    tm.listen(phoneStateListener,
                            PhoneStateListener.LISTEN_CALL_STATE);
                }
            }
        }
    }

    PhoneStateListener phoneStateListener = new PhoneStateListener() {
        @Override
        public void onCallStateChanged(int state, String incomingNumber) {
            super.onCallStateChanged(state, incomingNumber);
            switch (state) {
                // 等待接电话
                case TelephonyManager.CALL_STATE_RINGING:
                    mSensorManager.unregisterListener(ChatActivity.this);
                    if (mTimer != null) {
                        mTimer.cancel();
                        mTimer.purge();
                        mTimer = null;
                    }
                    isStartVoice = false;
                    if (voiceDecoder != null) {
                        voiceDecoder.stopPlay();
                    }
                    voiceDecoder = null;
                    break;
            }
        }
    };

    @Override
    public boolean onKeyDown(int keyCode, final KeyEvent event) {
        if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {
            goBack();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    private void goBack() {
        saveDraft();
        if (isFromNotify) {
            ChatManager.getInstance().getChatInterFaces().jumpChatOrTabActivity(mContext);
        }
        finish();
    }

    private static class SwitchTask extends AsyncTask<Void, Void, String> {
        WeakReference<ChatActivity> reference;

        SwitchTask(ChatActivity activity) {
            reference = new WeakReference<ChatActivity>(activity);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            ChatActivity activity = reference.get();
            if (activity != null) {
                activity.showProgress();
            }
        }

        @Override
        protected String doInBackground(Void... voids) {
            ChatActivity activity = reference.get();
            String nick = "";
            if (activity != null) {
                activity.nickName = "";
                activity.imDbManager = new ImDbManager(activity);
                try {
                    if (activity.chat.command != null) {
                        if (Tools.isGroupChat(activity.chat)
                                && TelviVelStringUtils.isNullOrEmpty(activity.group_name)) {
                            activity.group_id = activity.chat.houseid;
                        } else {
                            ImDbManager dbManager = new ImDbManager(activity);
                            ImContact allContact = dbManager
                                    .getAllContact(activity.chat.tousername);
                            if (allContact == null
                                    || TelviVelStringUtils.isNullOrEmpty(allContact.name)) {
                                ImContact imContact1 = new ImContact(
                                        activity.chat.tousername, "", "0", "1",
                                        "临时客户");
                                dbManager.insertContact(imContact1);
                                HashMap<String, ImContact> pairs = new HashMap<String, ImContact>();
                                pairs.put(imContact1.name, imContact1);
                                SynchImManager.SynchImInfo(activity.chat.tousername, activity, pairs);
                            }
                        }
                    }

                    if (!TelviVelStringUtils.isNullOrEmpty(activity.group_id)) {
                        ImChatGroup imChatGroup = activity.imDbManager.getChatGroupByID(activity.group_id);
                        if (imChatGroup != null && imChatGroup.name != null) {
                            activity.nickName = imChatGroup.name;
                            if (activity.nickName.length() > 5) {
                                if (!TelviVelStringUtils.isNullOrEmpty(imChatGroup.count)) {
                                    activity.nickName = activity.nickName.substring(0, 5);
                                    activity.nickName = activity.nickName + "…("
                                            + imChatGroup.count + "人)";
                                    nick = TelviVelStringUtils.deleteMH(activity.nickName);
                                } else {
                                    if (TelviVelStringUtils.deleteMH(activity.nickName).length() > 11) {
                                        nick = TelviVelStringUtils.deleteMH(
                                                activity.nickName).substring(0, 11)
                                                + "...";
                                    } else {
                                        nick = TelviVelStringUtils.deleteMH(activity.nickName);
                                    }
                                }
                            } else {
                                if (!TelviVelStringUtils.isNullOrEmpty(imChatGroup.count)) {
                                    activity.nickName = activity.nickName + "("
                                            + imChatGroup.count + "人)";
                                }
                                nick = TelviVelStringUtils.deleteMH(activity.nickName);
                            }
                        } else {
                            if (!TelviVelStringUtils
                                    .isNullOrEmpty(activity.chat.housetitle)) {
                                int count;
                                if ("im:system".equals(activity.chat.form)) {
                                    count = activity.chat.msgContent
                                            .split(";").length;
                                } else {
                                    count = activity.chat.msgContent
                                            .split(";").length + 1;
                                }
                                if (activity.chat.housetitle.length() > 5) {
                                    activity.nickName = activity.chat.housetitle
                                            .substring(0, 5);
                                    activity.nickName = activity.nickName
                                            + "…(" + count + "人)";
                                    nick = TelviVelStringUtils.deleteMH(activity.nickName);
                                } else {
                                    activity.nickName = activity.chat.housetitle;
                                    nick = TelviVelStringUtils.deleteMH(activity.nickName)
                                            + "(" + count + "人)";
                                }
                            }
                        }
                        if (TelviVelStringUtils.isNullOrEmpty(activity.nickName)) {
                            activity.nickName = "群聊";
                            nick = activity.nickName;
                        }
                    } else {
                        if (TelviVelStringUtils.isNullOrEmpty(activity.group_name)) {
                            activity.group_name = activity.imDbManager.getGroupName(
                                    activity.chat.tousername);
                        }
                        if (1 == activity.chat.isComMsg) {
                            activity.nickName = Tools.getNickName(
                                    activity.chat, activity.mContext);
                        } else {
                            activity.nickName = Tools.getChatNickName(
                                    activity.chat, activity.mContext);
                        }
                        activity.getOnLine();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (TelviVelStringUtils.isNullOrEmpty(activity.group_id)) {
                    if (!TelviVelStringUtils.isNullOrEmpty(activity.fromNickName)) {
                        if (!TelviVelStringUtils.isNullOrEmpty(activity.fromNickName)) {
                            if (activity.fromNickName.length() > 8) {
                                nick = activity.fromNickName.substring(
                                        0, 8) + "...";
                            } else {
                                nick = activity.fromNickName;
                            }
                        }
                    } else {
                        if (TelviVelStringUtils.deleteMH(activity.nickName).length() > 7) {
                            nick = TelviVelStringUtils.deleteMH(activity.nickName)
                                    .substring(0, 7) + "...";
                        } else {
                            nick = TelviVelStringUtils.deleteMH(activity.nickName);
                        }
                    }
                }
            }
            return nick;
        }


        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            ChatActivity activity = reference.get();
            if (activity != null) {
                activity.cancelProgress();
                activity.tv_head.setText(s);
                if (activity.group_id != null) {
                    activity.tv_online.setVisibility(View.GONE);
                    LayoutParams para = (LayoutParams) activity.iv_header.getLayoutParams();
                    activity.iv_header.setLayoutParams(para);
                    activity.iv_header.setImageDrawable(activity.getResources().getDrawable(R.drawable.telvivel_groupsetting));
                } else {
                    LayoutParams para = (LayoutParams) activity.iv_header
                            .getLayoutParams();
                    activity.iv_header.setLayoutParams(para);
                    activity.iv_header.setImageDrawable(activity.getResources()
                            .getDrawable(R.drawable.telvivel_personsetting));
                    activity.tv_online.setVisibility(View.VISIBLE);
                }

                activity.adapter = new ChatMsgViewAdapter(activity, activity.list);
                activity.lv.setAdapter(activity.adapter);
                activity.lv.setOnScrollListener(activity.onScrollListener);
                activity._id = 10000000;
                activity.currentIndex = 0;
                activity.chatTask();
                activity.chatDbManager.updateState(activity.chat.user_key);
            }
        }

        @Override
        protected void onCancelled() {
            ChatActivity activity = reference.get();
            if (activity != null) {
                super.onCancelled();
                activity.cancelProgress();
            }
        }
    }

    private class UpdateTimeThreadTouch implements Runnable {
        @Override
        public void run() {
            iTouch = 60;
            while (closeThreadTouch) {
                iTouch--;
                Message newMessage = new Message();
                newMessage.what = DONGHUA;
                if (iTouch == 5) {
                    newMessage.obj = String.valueOf(iTouch);
                    handler.sendMessage(newMessage);
                } else if (iTouch == 4) {
                    newMessage.obj = String.valueOf(iTouch);
                    handler.sendMessage(newMessage);
                } else if (iTouch == 3) {
                    newMessage.obj = String.valueOf(iTouch);
                    handler.sendMessage(newMessage);
                } else if (iTouch == 2) {
                    newMessage.obj = String.valueOf(iTouch);
                    handler.sendMessage(newMessage);
                } else if (iTouch == 1) {
                    newMessage.obj = String.valueOf(iTouch);
                    handler.sendMessage(newMessage);
                } else if (iTouch == 0) {
                    newMessage.obj = String.valueOf(iTouch);
                    handler.sendMessage(newMessage);
                    closeThreadTouch = false;
                } else {
                    newMessage.what = SHENGYIN;
                    newMessage.obj = String.valueOf(iTouch);
                    handler.sendMessage(newMessage);
                }
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public static class ChatMsgViewAdapter extends BaseListAdapter<TelviVel> {
        private ChatMsgViewAdapter(Context context, List<TelviVel> values) {
            super(context, values);
        }

        @Override
        public int getItemViewType(int position) {
            TelviVel chat = mValues.get(position);
            return CommandControl.getChatActivityTypeInt(chat);
        }

        @Override
        public int getViewTypeCount() {
            return CommandControl.getChatActivityTypeCount();
        }

        @Override
        protected View getItemView(View convertView, int position) {
            final TelviVel chat = mValues.get(position);
            if (convertView == null) {
                try {
                    @SuppressWarnings("rawtypes")
                    final Class clssType = CommandControl.getCommandEntityByCommand(chat).getChatActivityItem(chat);
                    @SuppressWarnings({"unchecked", "rawtypes"})
                    final Constructor constructor = clssType.getConstructor(new Class[]{Context.class});
                    @SuppressWarnings("rawtypes")
                    BaseChatItemView view = (BaseChatItemView) constructor.newInstance(new Object[]{mContext});
                    view.initView();
                    convertView = view;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            if (convertView == null) {
                convertView = null;
            } else {
                ((BaseChatItemView) convertView).initData(chat, position, mValues);
            }
            return convertView;
        }
    }

    // 抬手聊天代码
    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        float range = event.values[0];
        if (range == mSensor.getMaximumRange()) {
            audioManager.setMode(AudioManager.MODE_NORMAL);
        } else {
            setVolumeControlStream(AudioManager.STREAM_VOICE_CALL);
            audioManager.setSpeakerphoneOn(false);
            audioManager.setMode(AudioManager.MODE_IN_CALL);
        }
        if (isStartVoice && yuyinChat != null) {
            sensorChangeState = false;
            if (yuyinChat.msgContent != null
                    && yuyinChat.msgContent.split(";").length > 1) {
                switchPicture(lastImageView,
                        Integer.valueOf(yuyinChat.msgContent.split(";")[1]),
                        String.valueOf(yuyinChat._id), yuyinChat.dataname,
                        lastIsComMsg, yuyinChat, position);
            }
        }
    }

    ImageView lastImageView;
    Integer lastIsComMsg;

    public void switchPicture(ImageView mImageView, final int time,
                              final String touchid, String data, int iscom, TelviVel chat, int p) {
        yuyinChat = chat;
        position = p;
        if (voiceDecoder == null) {
            voiceDecoder = new VoiceDecoder(data);
            voiceDecoder.startPlay();
        }
        if (!isStartVoice) {
            playImageView = mImageView;
            lastImageView = mImageView;
            lastIsComMsg = iscom;
            touchId = touchid;
            isStartVoice = true;
            sensorChangeState = true;
            mTimer = new Timer();
            final TimerTask mTimerTask = new TimerTask() {
                int i = time + 2;

                @Override
                public void run() {
                    i = i - 1;
                    Message msg = new Message();
                    msg.what = voiceAnimState;
                    msg.arg1 = i;
                    msg.arg2 = iscom;
                    msg.obj = playImageView;
                    voiceAnimHandler.sendMessage(msg);
                }
            };
            mTimer.schedule(mTimerTask, 0, 1000);
        } else {
            mTimer.cancel();
            mTimer.purge();
            if (touchId.equals(touchid) && sensorChangeState) {
                sensorChangeState = false;
                touchId = "";
                isStartVoice = false;
                if (voiceDecoder != null) {
                    voiceDecoder.stopPlay();
                }
                voiceDecoder = null;
                if (iscom == 1) {
                    mImageView
                            .setImageResource(R.drawable.telvivel_yuyind03);
                } else {
                    mImageView
                            .setImageResource(R.drawable.telvivel_yuyindright_03);
                }
            } else {
                sensorChangeState = true;
                if (lastIsComMsg == 0) {
                    if (lastImageView != null) {
                        lastImageView
                                .setImageResource(R.drawable.telvivel_yuyindright_03);
                    }
                } else if (lastIsComMsg == 1) {
                    if (lastImageView != null) {
                        lastImageView
                                .setImageResource(R.drawable.telvivel_yuyind03);
                    }
                }
                isStartVoice = false;
                touchId = touchid;
                if (voiceDecoder != null) {
                    voiceDecoder.stopPlay();
                }
                voiceDecoder = null;
                switchPicture(mImageView, time, touchid, data, iscom, chat, position);
            }
        }
    }

    private void isUnreadVoice() {
        if (position < list.size() - 1) {
            TelviVel chatNext = list.get(position + 1);
            if (yuyinChat.isComMsg == 1 && chatNext.isComMsg == 1
                    && ("voice".equals(chatNext.command) || "group_voice"
                    .equals(chatNext.command))) {
                int i = chatDbManager.getVoiceState(chatNext.messagekey);
                if (i == 1) {
                    // 把未读语音变成已读 置0
                    chatDbManager.updateVoiceState(chatNext.messagekey);
                    ImageView im = (ImageView) lv
                            .findViewWithTag(position + 1 + "i");
                    View unreadView = (View) lv.findViewWithTag(position + 1
                            + "u");
                    if (unreadView != null)
                        unreadView.setVisibility(View.INVISIBLE);
                    if (im != null) {
                        playImageView = (ImageView) im;
                    } else {
                        playImageView = new ImageView(this);
                    }
                    position = position + 1;
                    switchPicture(playImageView,
                            Integer.valueOf(chatNext.msgContent.split(";")[1]),
                            String.valueOf(chatNext.messagekey), chatNext.dataname, 1, chatNext, position);
                }
            } else {
                position = position + 1;
                isUnreadVoice();
            }
        }
    }

    OnScrollListener onScrollListener = new OnScrollListener() {
        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            switch (scrollState) {
                case OnScrollListener.SCROLL_STATE_IDLE:
                    scrollPos = lv.getFirstVisiblePosition();
                    View v = lv.getChildAt(0);
                    scrollTop = (v == null) ? 0 : v.getTop();
                    isAtBottom = (view.getLastVisiblePosition() == (view
                            .getCount() - 1));
                    break;
            }
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem,
                             int visibleItemCount, int totalItemCount) {
            if (isStartVoice) {
                if (view.getChildAt(position - firstVisibleItem) != null) {
                    playImageView = (ImageView) lv.findViewWithTag(position
                            + "i");
                }
            }
        }
    };

    private GestureDetector mGesture;// 手势监听
    private static final int SWIPE_MIN_DISTANCE_Y = 25; // 滑动的最小距离
    private static final int SWIPE_THRESHOLD_VELOCITY = 90; // 滑动的最小速度

    class GestureListener extends GestureDetector.SimpleOnGestureListener {

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
                               float velocityY) {
            try {
                if ((e1.getY() - e2.getY()) > SWIPE_MIN_DISTANCE_Y
                        && Math.abs(velocityY) > SWIPE_THRESHOLD_VELOCITY) {
                    if (have_num) {
                        ll_list_more = true;
                        ll_call.setVisibility(View.VISIBLE);
                    }
                }
                if ((e2.getY() - e1.getY()) > SWIPE_MIN_DISTANCE_Y
                        && Math.abs(velocityY) > SWIPE_THRESHOLD_VELOCITY) {
                    if (have_num) {
                        ll_list_more = true;
                        ll_call.setVisibility(View.GONE);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return false;
        }

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            return false;
        }

    }

    private void getChatShowInBottom() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                ArrayList<TelviVel> chats = new ArrayList<TelviVel>();
                List<Command> commandList = ChatManager.getInstance().commandList;
                for (int i = 0; i < commandList.size(); i++) {
                    Command entity = commandList.get(i);
                    List<TelviVel> dataList = entity.showInChatWindowBottom(chat);
                    if (dataList != null && dataList.size() > 0) {
                        chats.addAll(dataList);
                    }
                }
                if (chats.size() > 0) {
                    Message message = handler.obtainMessage(C_ADD_MESSAGE_TO_BOTTOM, chats);
                    handler.sendMessage(message);
                }
            }
        }).start();
    }

    private void initMessageTypeMore() {
        final int pageSize = ChatManager.getInstance().getChatInterFaces().getchatActivityGridViewItemCount();
        MyMoreTypeViewPager mPager = (MyMoreTypeViewPager) findViewById(R.id.my_mroe_type_view_pager);
        final LinearLayout mLlDot = (LinearLayout) findViewById(R.id.ll_dot);
        int gridViewCount = CommandControl.getChatActivityGridViewCount(chat);
        int pageCount = (int) Math.ceil(gridViewCount * 1.0 / pageSize);
        ChatManager.getInstance().getChatInterFaces().createChatActivityGridViewItem(chat);
        final List<View> mPagerList = new ArrayList<View>();
        for (int i = 0; i < pageCount; i++) {
            final int l = i;
            GridView gv_message_type_more = (GridView) View.inflate(mContext, R.layout.telvivel_message_type_more_gridview, null);
            MessageTypeMoreAdapter messageTypeMoreAdapter = new MessageTypeMoreAdapter(i, pageSize);
            gv_message_type_more.setAdapter(messageTypeMoreAdapter);
            mPagerList.add(gv_message_type_more);
            gv_message_type_more.setOnItemClickListener(new OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    TelviVelUtils.hideSoftKeyBoard(ChatActivity.this);
                    rl_message_type_more.setVisibility(View.GONE);
                    ib_chat_add.setBackgroundResource(R.drawable.telvivel_chat_bottom_add);
                    currentSelectedGridCommandEntity = CommandControl.getCommandEntityByPositonForChatActivityGrid(l * pageSize + position);
                    currentSelectedGridCommandEntity.beforeChatActivityGridViewOnActivityResult(ChatActivity.this, chat, CommandControl.getPositonForChatActivityGridByPosition(l * pageSize + position));
                }
            });
        }
        mPager.setAdapter(new TypeMoreViewPagerAdapter(mPagerList));
        if (pageCount == 1) {
            mLlDot.setVisibility(View.GONE);
        } else {
            mLlDot.setVisibility(View.VISIBLE);
        }
        // 每次重新生成页面指示点
        mLlDot.removeAllViews();
        curIndex = 0;
        for (int i = 0; i < pageCount; i++) {
            mLlDot.addView(View.inflate(mContext, R.layout.telvivel_type_more_dot, null));
        }
        mLlDot.getChildAt(0).findViewById(R.id.v_dot).setBackgroundResource(R.drawable.dot_selected);

        mPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int arg0) {
                mLlDot.getChildAt(curIndex).findViewById(R.id.v_dot).setBackgroundResource(R.drawable.dot_normal);
                mLlDot.getChildAt(arg0).findViewById(R.id.v_dot).setBackgroundResource(R.drawable.dot_selected);
                curIndex = arg0;
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {

            }
        });
    }

    class MessageTypeMoreAdapter extends BaseAdapter {
        private int pageSize;
        private int curIndex;

        //获取message_type_more的总数
        private int pagecount = CommandControl.getChatActivityGridViewCount(chat);

        MessageTypeMoreAdapter(int curIndex, int pageSize) {
            this.pageSize = pageSize;
            this.curIndex = curIndex;
        }

        @Override
        public int getCount() {
            return pagecount > (curIndex + 1) * pageSize ? pageSize
                    : (pagecount - curIndex * pageSize);
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return curIndex * pageSize + position;
        }

        @Override
        public int getItemViewType(int position) {
            return curIndex * pageSize + position;
        }

        @SuppressWarnings({"unchecked", "rawtypes"})
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                Command entity = CommandControl.getCommandEntityByPositonForChatActivityGrid(curIndex * pageSize + position);

                try {
                    Class clssType = entity.getChatActivityGridViewItemWithChat(chat, CommandControl.getPositonForChatActivityGridByPosition(curIndex * pageSize + position));
                    Constructor constructor = clssType.getConstructor(new Class[]{Context.class});
                    BaseChatGridItemView view = (BaseChatGridItemView) constructor.newInstance(new Object[]{mContext});
                    view.initView();
                    view.initData(chat, curIndex * pageSize + position);
                    convertView = view;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            return convertView;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }

    private void saveDraft() {
        if (!TelviVelStringUtils.isNullOrEmpty(et_keywored.getText()
                .toString()) || isdraft) {
            TelviVel c = new TelviVel();

            if (!TelviVelStringUtils.isNullOrEmpty(this.chat.houseid)) {
                c.command = "group_chat";
                c.user_key = ChatInit.getImusername() + "_"
                        + this.chat.houseid + "chat_";
            } else {
                c.command = "chat";
                c.user_key = this.chat.username + "_"
                        + this.chat.tousername + "chat_";
            }

            if (!et_keywored.getText().toString().equals("")) {
                c.nickname = this.chat.nickname;
                c.form = this.chat.username;
                c.sendto = this.chat.tousername;
                c.username = c.form;
                c.tousername = c.sendto;
                c.type = "agent";
                c.message = et_keywored.getText().toString() + " ";
                c.clienttype = "phone";
                c.sendtime = Tools.getDate();
                c.messagetime = c.sendtime;
                c.datetime = Tools.getDateTime(c.sendtime);
                c.state = "0";
                c.newcount = 0;
                c.isComMsg = 0;
                c.City = this.chat.City;
                c.agentname = ChatInit.getNickname();
                c.agentcity = ChatInit.getUserInfo().cityname;
                c.agentId = this.chat.agentId;
                c.msgContent = c.message;
                c.housetitle = this.chat.housetitle;
                c.houseid = this.chat.houseid;
                c.purpose = this.chat.purpose;
                c.messagekey = UUID.randomUUID().toString();
                c.falg = "0";
                c.isdraft = 1;
                isdraft = true;
                chatDbManager.insertToIM(c, true, true);
            } else {
                chatDbManager.deleteDraftByKey(c.user_key);
            }
        }
    }

    @Override
    public void onConfigurationChanged(Configuration config) {
        super.onConfigurationChanged(config);
    }

    public ChatMsgViewAdapter getChatMsgViewAdapter() {
        if (adapter == null) {
            adapter = new ChatMsgViewAdapter(this, list);
        }
        return adapter;
    }

    public void trackEvent(String Label) {

    }

    public void getOnLine() {
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("command", "getonlinestate");
        map.put("form", ChatInit.getImusername());
        map.put("sendto", "");
        map.put("clienttype", "phone");
        map.put("type", "agent");
        map.put("message", chat.tousername);
        map.put("agentname", ChatInit.getNickname());
        String messagekey = UUID.randomUUID().toString();
        map.put("messagekey", messagekey);
        try {
            ChatManager.getInstance().geteBus()
                    .register(mContext, "getonlinestate", messagekey);
            messagekeyList.add(messagekey);
            ChatManager.getInstance().sendSocketMessage(
                    Tools.getJsonForMap(map), "getonlinestate");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void getonlinestateStart(String string) {
        try {
            TelviVel chat = new TelviVel(string);
            Message message = new Message();
            message.what = ONLINE_STATE;
            message.obj = chat;
            handler.sendMessage(message);
            if ("-1".equals(chat.msgContent)) {
                chat.msgContent = "0";
            }
            onLine = chat.msgContent;
            if ("0".equals(onLine) || "1".equals(onLine)) {
                imDbManager.updateOnLineState(chat.msgContent, this.chat.tousername);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void getonlinestateEnd(String string) {
    }

    private void addEmoji() {
        emojiview = new EmojiView(mContext, null, et_keywored.getText()
                .toString());
        emojiview.setonCallBack(new ICoallBack() {
            @Override
            public void onCallBack(String s) {
                et_keywored.setText(s);
                et_keywored.setSelection(s.length());
            }

        });
        ((LinearLayout) rl_bottom).addView(emojiview);
    }

    private EmojiView hasEmoji() {
        EmojiView ev = null;
        int count = ((LinearLayout) rl_bottom).getChildCount();
        for (int i = 0; i < count; i++) {
            View view = ((LinearLayout) rl_bottom).getChildAt(i);
            if (view instanceof EmojiView) {
                ev = (EmojiView) view;
                break;
            }
        }
        return ev;
    }

    private void removeEmoji(EmojiView ev) {
        if (ev != null) {
            ((LinearLayout) rl_bottom).removeView(ev);
        }
    }

}
