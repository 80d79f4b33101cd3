package com.calderel.zxchatz.command.basechatitem;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.soufun.chat.comment.R;
import com.calderel.telvivel.chatitembaseview.ChatItemVideoImpl;
import com.calderel.telvivel.chatmanager.tools.Tools;
import com.calderel.telvivel.chatmanager.tools.TelviVel;
import com.calderel.telvivel.comment.ChatInit;
import com.calderel.telvivel.comment.manage.ChatManager;
import com.calderel.telvivel.fileoption.FilePostUpload;
import com.calderel.telvivel.interfaces.FileBackDataI;
import com.calderel.telvivel.utils.TelviVelUtils;
import com.calderel.telvivel.voicerecord.VoiceDecoder;

import java.util.List;

public class BaseChatItemViewVoiceRight extends ChatItemVideoImpl {
    private LinearLayout ll_chat_list_voice;
    private TextView tv_chat_list_voice_time;
    private ImageView iv_chat_list_voice;
    private LinearLayout ll_chat_list_voice_play;
    private ProgressBar pb_chat_list_voice;
    FilePostUpload filePostUpload;
    VoiceDecoder voiceDecoder;
    String cVoiceFilePath = "";

    public BaseChatItemViewVoiceRight(Context paramContext) {
        super(paramContext);
    }

    @Override
    public void initView() {
        this.getLayoutInflater().inflate(R.layout.telvivel_discut_voice_right, this, true);
        this.initCommenView();
        this.ll_chat_list_voice = (LinearLayout) this.findViewById(R.id.ll_chat_list_voice);
        this.tv_chat_list_voice_time = (TextView) this.findViewById(R.id.tv_chat_list_voice_time);
        this.iv_chat_list_voice = (ImageView) this.findViewById(R.id.iv_chat_list_voice);
        this.ll_chat_list_voice_play = (LinearLayout) this.findViewById(R.id.ll_chat_list_voice_play);
        pb_chat_list_voice = (ProgressBar) this.findViewById(R.id.pb_chat_list_voice);
    }

    @Override
    public void initData(final TelviVel chat, final int position, List<TelviVel> mValues) {
        super.initCommenData(chat, position, mValues, false);

        this.dealVoiceBar(chat);
        this.handle(position, pb_chat_list_voice, iv_fail, chat, ll_chat_list_voice, iv_chat_list_voice,
                ll_chat_list_voice_play);
    }

    private void handle(final int position, final View bar, final View fail, final TelviVel chat, View ll_chat_list_voice,
            final ImageView im, LinearLayout ll) {
        im.setClickable(false);
        im.setTag(position + "i");

        ll_chat_list_voice.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (Tools.hasSdcard()) {
                    if (chat.isComMsg.intValue() == 0) {
                        chatActivity.switchPicture(im, Integer.valueOf(chat.msgContent.split(";")[1]),
                                String.valueOf(chat.messagekey), chat.dataname, 0, chat, position);
                    }
                } else {
                    TelviVelUtils.showToast(BaseChatItemViewVoiceRight.this.context, "手机无SD卡,该功能无法使用");

                }

            }
        });

        if (chat.isComMsg.intValue() == 0) {
            if ("0".equals(chat.falg)) {
                bar.setVisibility(View.VISIBLE);
                filePostUpload = new FilePostUpload(new FileBackDataI() {
                    @Override
                    public void onPostBack(String result, boolean suscess, Object obj) {
                        bar.setVisibility(View.GONE);
                        if (suscess) {
                            chat.falg = "1";
                            chat.message = result + ";" + chat.videoInfo;
                            chat.agentname = ChatInit.getNickname();
                            ChatManager.getInstance().getChatDbManager()
                                    .updateColum(chat.messagekey, "falg", chat.falg);
                            chatActivity.sendMessage(chat, position);
                        } else {
                            chat.falg = "2";
                            chatActivity.handler.sendEmptyMessage(7);
                            chat.message = "fail";
                            ChatManager.getInstance().getChatDbManager()
                                    .updateColum(chat.messagekey, "falg", chat.falg);
                            fail.setVisibility(View.VISIBLE);
                        }
                    }
                }, ChatManager.getInstance().getChatConfigs().getHttpHeaders(), ChatInit.getUserInfo().cityname);
                // mark as uploading
                chat.falg = "3";
                TelephonyManager tm = (TelephonyManager) context
                        .getSystemService(Context.TELEPHONY_SERVICE);
                String imei = tm.getDeviceId();
                filePostUpload.execute(imei, chat.dataname);

            } else if ("1".equals(chat.falg)) {
                bar.setVisibility(View.GONE);
            } else if ("2".equals(chat.falg)) {
                bar.setVisibility(View.GONE);
                fail.setVisibility(View.VISIBLE);
            }
        }
    }

    private void dealVoiceBar(TelviVel chat) {
        DisplayMetrics dm = new DisplayMetrics();
        chatActivity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        chatActivity.getResources().getDisplayMetrics();
        try {
            if (chat.isComMsg.intValue() == 1) {
                this.tv_chat_list_voice_time.setText(" " + chat.msgContent.split(";")[2] + "''");
                int voice_long_2 = (int) (200 + Integer.valueOf(chat.msgContent.split(";")[2]) * 3);
                chatActivity.params = new LinearLayout.LayoutParams(voice_long_2, LinearLayout.LayoutParams.WRAP_CONTENT);
                this.ll_chat_list_voice_play.setLayoutParams(chatActivity.params);

            } else {
                this.tv_chat_list_voice_time.setText(chat.msgContent.split(";")[1] + "'' ");
                int voice_long_1 = (int) (200 + Integer.valueOf(chat.msgContent.split(";")[1]) * 3);
                chatActivity.params = new LinearLayout.LayoutParams(voice_long_1, LinearLayout.LayoutParams.WRAP_CONTENT);
                this.ll_chat_list_voice_play.setLayoutParams(chatActivity.params);
            }
        } catch (Exception e) {
            this.tv_chat_list_voice_time.setText("");
        }
    }


}
