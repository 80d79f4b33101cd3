/*
 * Host hook that decides whether a TelviVel shows a notification and supplies extra command
 * strings.
 */
package com.calderel.zxchatinterfaces.external;

import com.calderel.telvivel.chatmanager.tools.TelviVel;

public interface ChatInterFacesByCommand {
    boolean isShouldShowNotification(TelviVel telviVel);

    /**
     * 一些特殊的指令去设置
     */
    String[] getChatCommandOther();
}
