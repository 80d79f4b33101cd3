/*
 * Fills one chat-list row for newhouses messages with an avatar, time, display name, unread badge
 * and a one-line label. initView creates the single-line text view for the label, and initData
 * later fills it along with the inherited tv_time, tv_name, iv_left_icon and tv_pic views, using
 * imDbManager for the avatar URL and the group lookup. For chat rows, the name comes from group
 * data or Tools nickname helpers and falls back to the form field, cut to ten characters. Non-chat
 * rows show only the form field.
 */
package com.telvivel.command.basechatlistitemview;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.pelmetro.KFSCloud.R;
import com.calderel.telvivel.chatmanager.tools.Tools;
import com.calderel.telvivel.chatmanager.tools.TelviVel;
import com.calderel.telvivel.entity.ImChatGroup;
import com.calderel.telvivel.manager.image.ImageUtils;
import com.calderel.telvivel.utils.TelviVelStringUtils;
import com.calderel.zxchatz.command.basechatlistitem.BaseChatListItemView;

import java.util.List;

/**
 * 楼盘推荐消息展示
 */
public class BaseChatListItemViewBuildingRedPackgeMsg extends BaseChatListItemView {
    private TextView tv_message;
    /**
     * Reset to empty at the start of each initData call, so one row's name never carries into the
     * next.
     */
    private String nickName;

    public BaseChatListItemViewBuildingRedPackgeMsg(Context context) {
        super(context);
    }

    @Override
    public View initView() {
        tv_message = new TextView(context);
        tv_message.setSingleLine();
        return tv_message;
    }

    @Override
    public void initData(TelviVel chat, int position, List<TelviVel> mValues) {
        tv_time.setVisibility(View.VISIBLE);
        tv_name.setVisibility(View.VISIBLE);
        iv_left_icon.setVisibility(View.VISIBLE);
        String photourl = imDbManager.getphotourlforchat(chat);
        //头像获取
        ImageUtils.setImage(photourl, R.drawable.telvivel_user_avater_default, iv_left_icon);
        tv_message.setVisibility(View.VISIBLE);
        tv_pic.setVisibility(View.VISIBLE);
        tv_time.setText(Tools.getChatImListDate(chat.messagetime));

            nickName = "";
            // Tools.isChat picks the branch; non-chat rows skip the badge and label logic, so
            // those views keep what was set above.
            boolean isChat = Tools.isChat(chat);
            if (isChat) {
                if (TelviVelStringUtils.isNullOrEmpty(nickName)) {
                    try {
                        // For group chats, the database group name beats housetitle, and "群聊" is
                        // the last fallback; otherwise isComMsg 1 uses Tools.getNickName and any
                        // other value uses Tools.getChatNickName. An exception keeps whatever
                        // value nickName held at that point.
                        if (Tools.isGroupChat(chat)) {
                            ImChatGroup ImChatGroup = imDbManager.getChatGroupByID(chat.houseid);
                            if (!TelviVelStringUtils.isNullOrEmpty(chat.housetitle)) {
                                nickName = chat.housetitle;
                            }
                            if (ImChatGroup != null) {
                                nickName = ImChatGroup.name;
                            }
                            if (TelviVelStringUtils.isNullOrEmpty(nickName)) {
                                nickName = "群聊";
                            }
                        } else if (1 == chat.isComMsg) {
                            nickName = Tools.getNickName(chat, context);
                        } else {
                            nickName = Tools.getChatNickName(chat, context);
                        }
                    } catch (Exception e) {
                    }

                }
                // With no nickname, deleteMH(form) is shown, cut to ten characters plus "..." when
                // longer: a 14-character form shows its first 10 characters and "...". A null or
                // empty form leaves tv_name unchanged.
                if (TelviVelStringUtils.isNullOrEmpty(nickName)) {
                    if (!TelviVelStringUtils.isNullOrEmpty(TelviVelStringUtils.deleteMH(chat.form)) && TelviVelStringUtils.deleteMH(chat.form).length() > 10) {
                        tv_name.setText(TelviVelStringUtils.deleteMH(chat.form).substring(0, 10) + "...");
                    } else {
                        if (!TelviVelStringUtils.isNullOrEmpty(chat.form)) {
                            tv_name.setText(TelviVelStringUtils.deleteMH(chat.form));
                        }
                    }
                } else {
                    try {
                        // The same ten-character cut applies to the nickname; an exception here
                        // leaves tv_name unchanged.
                        tv_name.setText(TelviVelStringUtils.deleteMH(nickName).length() > 10 ? TelviVelStringUtils.deleteMH(nickName).substring(0, 10) + "..." : TelviVelStringUtils.deleteMH(nickName));
                    } catch (Exception e) {
                    }
                }
                // The badge appears only when state is "1": counts above 99 show "99+", 1 to 99
                // show the number, and 0 or less hide it.
                if ("1".equals(chat.state)) {
                    tv_pic.setVisibility(View.VISIBLE);
                    tv_pic.setBackgroundResource(R.drawable.telvivel_new_message_count_icon);
                    if (chat.newcount > 99) {
                        tv_pic.setVisibility(View.VISIBLE);
                        tv_pic.setText("99+");
                    } else {
                        if (chat.newcount > 0) {
                            tv_pic.setVisibility(View.VISIBLE);
                            tv_pic.setText(chat.newcount+"");
                        } else {
                            tv_pic.setVisibility(View.GONE);
                        }
                    }
                } else {
                    tv_pic.setVisibility(View.GONE);
                }
                // Only newhouses commands get a label, chosen by purpose; other commands or
                // purposes leave tv_message unchanged.
                if ("newhouses".equals(chat.command)) {
                    if ("xfb_house".equals(chat.purpose)) {
                        tv_message.setText("[推荐楼盘]");
                    } else if ("xfb_huxing".equals(chat.purpose)) {
                        tv_message.setText("[推荐户型]");
                    } else if ("xfb_soufun_redbag".equals(chat.purpose)) {
                        tv_message.setText("[楼盘红包]");
                    }
                }

          
        } else {
            // Non-chat rows show deleteMH(form), cut the same way at ten characters.
            if (TelviVelStringUtils.deleteMH(chat.form).length() > 10) {
                tv_name.setText(TelviVelStringUtils.deleteMH(chat.form).substring(0, 10) + "...");
            } else {
                tv_name.setText(TelviVelStringUtils.deleteMH(chat.form));
            }
        }

    }
}
