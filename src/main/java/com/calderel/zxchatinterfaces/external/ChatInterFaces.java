/*
 * Declares the full set of callbacks a host app gives the chat library. They cover the chat grid
 * and list views, jumps to the chat, tab and feedback screens, the notification decision, socket
 * state and disconnect reports, user lookups and the application context. The split interfaces
 * repeat parts of these signatures between their from start and from end markers.
 */
package com.calderel.zxchatinterfaces.external;

import android.content.Context;
import android.view.View;

import com.calderel.telvivel.chatmanager.tools.TelviVel;
import com.calderel.telvivel.comment.bean.ChatUserInfo;
import com.calderel.telvivel.comment.bean.ChatUsers;

/**
 * 对外的回调方法都在这里
 */
public interface ChatInterFaces {
    //from start------------
    int getchatActivityGridViewItemCount();

    void createChatActivityGridViewItem(TelviVel telviVel);

    View getChatListItemTag(View imageTags, TelviVel telviVel);

    void jumpChatOrTabActivity(Context context);

    void getTelviVelFromService(TelviVel telviVel);

    boolean isShouldShowNotification(TelviVel telviVel);

    void sendChatSocketState(boolean state);

    void jumpFeedbackActivity(Context context);

    ChatUsers getMassUserInfo(String type);

    ChatUserInfo getUserInfo(String user);

    Context getApplication();

    void chatSocketBreak();
    //from end-------------
}
