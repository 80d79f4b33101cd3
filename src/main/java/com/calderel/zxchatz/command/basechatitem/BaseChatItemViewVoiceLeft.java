package com.calderel.zxchatz.command.basechatitem;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.soufun.chat.comment.R;
import com.calderel.telvivel.chatitembaseview.ChatItemVideoImpl;
import com.calderel.telvivel.chatmanager.tools.ChatFileCacheManager;
import com.calderel.telvivel.chatmanager.tools.Tools;
import com.calderel.telvivel.chatmanager.tools.TelviVel;
import com.calderel.telvivel.comment.manage.ChatManager;
import com.calderel.telvivel.fileoption.FilePostDown;
import com.calderel.telvivel.fileoption.FilePostUpload;
import com.calderel.telvivel.interfaces.FileBackDataI;
import com.calderel.telvivel.utils.TelviVelUtils;
import com.calderel.telvivel.voicerecord.VoiceDecoder;

import java.io.File;
import java.util.List;

public class BaseChatItemViewVoiceLeft extends ChatItemVideoImpl {
    private LinearLayout ll_chat_list_voice;
    private TextView tv_chat_list_voice_time;
    private ImageView iv_chat_list_voice;
    private LinearLayout ll_chat_list_voice_play;
    private ProgressBar pb_chat_list_voice;
    private ImageView iv_chat_voice_unread;
    FilePostUpload filePostUpload;
    VoiceDecoder voiceDecoder;
    String cVoiceFilePath = "";

    public BaseChatItemViewVoiceLeft(Context paramContext) {
        super(paramContext);
    }

    @Override
    public void initView() {
        this.getLayoutInflater().inflate(R.layout.telvivel_discut_voice_left, this, true);
        this.initCommenView();
        this.ll_chat_list_voice = (LinearLayout) this.findViewById(R.id.ll_chat_list_voice);
        this.tv_chat_list_voice_time = (TextView) this.findViewById(R.id.tv_chat_list_voice_time);
        this.iv_chat_list_voice = (ImageView) this.findViewById(R.id.iv_chat_list_voice);
        this.ll_chat_list_voice_play = (LinearLayout) this.findViewById(R.id.ll_chat_list_voice_play);
        pb_chat_list_voice = (ProgressBar) this.findViewById(R.id.pb_chat_list_voice);
        iv_chat_voice_unread = (ImageView) this.findViewById(R.id.iv_chat_voice_unread);

    }

    @Override
    public void initData(final TelviVel chat, final int position, List<TelviVel> mValues) {
        super.initCommenData(chat, position, mValues, true);

        this.dealVoiceBar(chat);
        this.handle(position, pb_chat_list_voice, iv_fail, chat, ll_chat_list_voice, iv_chat_list_voice,
                ll_chat_list_voice_play, this.iv_chat_voice_unread);
    }

    private void handle(final int position, final View bar, View fail, final TelviVel chat, View ll_chat_list_voice,
                        final ImageView im, LinearLayout ll, final ImageView unread) {
        im.setClickable(false);
        im.setTag(position + "i");
        unread.setTag(position + "u");
        if (Tools.hasSdcard() && chat.isComMsg.intValue() == 1 && !"1".equals(chat.falg)) {
            FilePostDown filePostDown = new FilePostDown(new FileBackDataI() {
                @Override
                public void onPostBack(String result, boolean suscess, Object obj) {
                    if (suscess) {
                        chat.dataname = result;
                        chat.falg = "1";

                        ChatManager.getInstance().getChatDbManager()
                                .updateColum(chat.messagekey, "falg", chat.falg);
                        ChatManager.getInstance().getChatDbManager()
                                .updateColum(chat.messagekey, "dataname", chat.dataname);

                    } else {
                        chat.falg = "2";
                        ChatManager.getInstance().getChatDbManager()
                                .updateColum(chat.messagekey, "falg", chat.falg);
                        TelviVelUtils.showToast(context, "语音下载失败，请检查网络");
                    }
                }
            });
            String cVoiceName = ChatFileCacheManager.getInstance().createVoiceFile();
            cVoiceFilePath = ChatFileCacheManager.getInstance().getVoicePath() + File.separator + cVoiceName;
            filePostDown.execute(chat.msgContent.split(";")[0], cVoiceFilePath);
        }
        bar.setVisibility(View.GONE);
        ll_chat_list_voice.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (Tools.hasSdcard()) {
                    if (chat.isComMsg.intValue() == 0) {
                        chatActivity.switchPicture(im, Integer.valueOf(chat.msgContent.split(";")[1]),
                                String.valueOf(chat.messagekey), chat.dataname, 0, chat, position);
                    } else {
                        if ("1".equals(chat.falg)) {
                            int s = 0;
                            try {

                                s = Integer.valueOf(chat.msgContent.split(";")[2]).intValue();
                            } catch (Exception e) {
                                // duration stays 0 when it cannot be read
                            }
                            unread.setVisibility(View.INVISIBLE);
                            ChatManager.getInstance().getChatDbManager().updateVoiceState(chat.messagekey);
                            chatActivity.switchPicture(im, s, String.valueOf(chat.messagekey), chat.dataname, 1,
                                    chat, position);

                        }

                    }
                } else {
                    TelviVelUtils.showToast(BaseChatItemViewVoiceLeft.this.context, "手机无SD卡,该功能无法使用");

                }

            }
        });

    }

    private void dealVoiceBar(TelviVel chat) {
        DisplayMetrics dm = new DisplayMetrics();

        chatActivity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        chatActivity.getResources().getDisplayMetrics();
        try {
            // incoming messages carry the duration in the third field, outgoing ones in the second
            if (chat.isComMsg.intValue() == 1) {
                this.tv_chat_list_voice_time.setText(" " + chat.msgContent.split(";")[2] + "''");
                int voice_long_2 = (int) (200 + Integer.valueOf(chat.msgContent.split(";")[2]) * 3);
                chatActivity.params = new LinearLayout.LayoutParams(voice_long_2, LinearLayout.LayoutParams.WRAP_CONTENT);
                this.ll_chat_list_voice_play.setLayoutParams(chatActivity.params);
                if (ChatManager.getInstance().getChatDbManager().getVoiceState(chat.messagekey) == 1) {
                    this.iv_chat_voice_unread.setVisibility(View.VISIBLE);
                } else {
                    this.iv_chat_voice_unread.setVisibility(View.INVISIBLE);

                }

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
