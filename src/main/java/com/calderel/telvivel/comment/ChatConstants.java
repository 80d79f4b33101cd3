package com.calderel.telvivel.comment;

/**
 * 聊天模块常量
 */
public interface ChatConstants {

    /**
     * 聊天里的 ViewPager 是否可以左右滑动
     */
    boolean isCanScroll = true;
}
