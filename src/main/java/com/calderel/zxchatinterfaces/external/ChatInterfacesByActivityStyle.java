/*
 * Host-supplied navigation setup: package names for jumps, the ChenJin style flag with its
 * background and text colors, the classes for several screens, and the chat-or-tab jump also found
 * in ChatInterFaces.
 */
package com.calderel.zxchatinterfaces.external;

import android.content.Context;

/**
 * 和界面跳转的相关方法
 */
public interface ChatInterfacesByActivityStyle {
    String[] getAppActivityPackage();

    boolean IsSetChenJinStyle();

    int getActivityChenJinStyle();

    int getChenJinTextColor();

    Class getBreakActivity();

    Class getChatAddFriendBySearchActivity();

    Class getChatUserDetailActivity();

    Class getNotificationActivity();

    Class getTongShiListActivity();

    //from start-------------
    void jumpChatOrTabActivity(Context context);
    //from end---------------
}
