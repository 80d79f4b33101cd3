/*
 * Host-supplied look of the chat screens: color, icon and image values returned as ints, plus the
 * grid-item and list-tag view hooks also declared in ChatInterFaces.
 */
package com.calderel.zxchatinterfaces.external;

import android.view.View;

import com.calderel.telvivel.chatmanager.tools.TelviVel;

/**
 * 和背景颜色 图标 等相关的布局
 */
public interface ChatInterFacesByView {

    int getBaseActivityColor();
    int getTitleBarBackgroundColor();
    int getChatIcon();
    int getSmallIcon();
    int getloading_error();
    int getloading_pic();

    //from start------------
    void createChatActivityGridViewItem(TelviVel telviVel);

    View getChatListItemTag(View imageTags, TelviVel telviVel);
    //from end-------------
}
