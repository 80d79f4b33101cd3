/*
 * Holds the host's chat settings in one Serializable bean: user info, app name, ChenJin style
 * values, target classes, package names, icon and color ints, user type and its preference key,
 * HTTP headers and extra command names. Every setter returns this, so a config is built by
 * chaining calls, and every field is also public and can be written directly. Its values mirror
 * what the split interfaces ask for, but it implements none of them. Nothing is checked or
 * defaulted: unset ints read 0, the unset boolean reads false and unset references read null.
 */
package com.calderel.zxchatinterfaces.external;

import com.calderel.telvivel.entity.TelviVelUserInfo;

import java.io.Serializable;
import java.util.Arrays;
import java.util.HashMap;

/**
 * 属性设置
 */
public class TelviVelConfigs implements Serializable {

    /**
     * Fixed so that a serialized config still reads back after the class is recompiled; change it
     * only when fields change incompatibly.
     */
    private static final long serialVersionUID = 1L;

    /**
     * The field has the same name as its type, and where that simple name appears as an expression
     * inside this class Java resolves it to this field, not the type; the setter below names the
     * type by its full package.
     */
    public TelviVelUserInfo TelviVelUserInfo;
    public String appName;

    /**
     * 既是否需要沉浸模式
     */
    public boolean isSetChenJinStyle;
    /**
     * 沉浸模式背景颜色
     */
    public int activityChenJinStyle;
    /**
     * 设置沉浸模式文字颜色
     */
    public int chenJinTextColor;

    /**
     * These classes come back through the getters and stay null until their setters run, so
     * readers must handle null.
     */
    public Class breakActivity;
    public Class chatAddFriendBySearchActivity;
    public Class chatUserDetailActivity;
    public Class notificationActivity;
    public Class tongShiListActivity;

    /**
     * 方便跳转的包名
     */
    public String[] appActivityPackage;

    public int chatIcon; // 这是个消息的 图标
    /**
     * 通知的时候的 图标
     */
    public int smallIcon;
    /**
     * Plain ints with no range check; 0 means the value was never set.
     */
    public int loading_error;
    public int loading_pic;
    public int baseActivityColor;
    public int titleBarBackgroundColor;
    /**
     * 用户类型
     */
    public String imUserType;
    /**
     * 存储用户基本信息时的 标识
     */
    public String imUserTypePref;

    /**
     * okhttp 头部信息 token 链接 http 需要添加的地方
     */
    public HashMap<String, String> httpHeaders;

    /**
     * 不拦截的消息命令
     */
    public String[] chatCommandOther;

    public TelviVelUserInfo getTelviVelUserInfo() {
        return TelviVelUserInfo;
    }

    /**
     * Assigns the field and returns this so calls chain, e.g. new
     * TelviVelConfigs().setAppName(n).setChatIcon(i) sets two values in one expression.
     */
    public TelviVelConfigs setTelviVelUserInfo(com.calderel.telvivel.entity.TelviVelUserInfo telviVelUserInfo) {
        TelviVelUserInfo = telviVelUserInfo;
        return this;
    }

    public String getAppName() {
        return appName;
    }

    public TelviVelConfigs setAppName(String appName) {
        this.appName = appName;
        return this;
    }

    /**
     * The getter and setter names (isChenJinStyle, setIsChenJinStyle) do not match the
     * IsSetChenJinStyle method of ChatInterfacesByActivityStyle, so code passing values between
     * them must map the names by hand.
     */
    public boolean isChenJinStyle() {
        return isSetChenJinStyle;
    }

    public TelviVelConfigs setIsChenJinStyle(boolean setChenJinStyle) {
        isSetChenJinStyle = setChenJinStyle;
        return this;
    }

    public int getActivityChenJinStyle() {
        return activityChenJinStyle;
    }

    public TelviVelConfigs setActivityChenJinStyle(int activityChenJinStyle) {
        this.activityChenJinStyle = activityChenJinStyle;
        return this;
    }

    public int getChenJinTextColor() {
        return chenJinTextColor;
    }

    public TelviVelConfigs setChenJinTextColor(int chenJinTextColor) {
        this.chenJinTextColor = chenJinTextColor;
        return this;
    }

    public Class getBreakActivity() {
        return breakActivity;
    }

    public TelviVelConfigs setBreakActivity(Class breakActivity) {
        this.breakActivity = breakActivity;
        return this;
    }

    public Class getChatAddFriendBySearchActivity() {
        return chatAddFriendBySearchActivity;
    }

    public TelviVelConfigs setChatAddFriendBySearchActivity(Class chatAddFriendBySearchActivity) {
        this.chatAddFriendBySearchActivity = chatAddFriendBySearchActivity;
        return this;
    }

    public Class getChatUserDetailActivity() {
        return chatUserDetailActivity;
    }

    public TelviVelConfigs setChatUserDetailActivity(Class chatUserDetailActivity) {
        this.chatUserDetailActivity = chatUserDetailActivity;
        return this;
    }

    public Class getNotificationActivity() {
        return notificationActivity;
    }

    public TelviVelConfigs setNotificationActivity(Class notificationActivity) {
        this.notificationActivity = notificationActivity;
        return this;
    }

    public Class getTongShiListActivity() {
        return tongShiListActivity;
    }

    public TelviVelConfigs setTongShiListActivity(Class tongShiListActivity) {
        this.tongShiListActivity = tongShiListActivity;
        return this;
    }

    /**
     * Returns the stored array itself, so changing its elements changes this config.
     */
    public String[] getAppActivityPackage() {
        return appActivityPackage;
    }

    /**
     * Keeps the caller's array reference rather than a copy, so later edits to that array also
     * show up here.
     */
    public TelviVelConfigs setAppActivityPackage(String[] appActivityPackage) {
        this.appActivityPackage = appActivityPackage;
        return this;
    }

    public int getChatIcon() {
        return chatIcon;
    }

    public TelviVelConfigs setChatIcon(int chatIcon) {
        this.chatIcon = chatIcon;
        return this;
    }

    public int getSmallIcon() {
        return smallIcon;
    }

    public TelviVelConfigs setSmallIcon(int smallIcon) {
        this.smallIcon = smallIcon;
        return this;
    }

    /**
     * Spelled getLoading_error here while ChatInterFacesByView declares getloading_error, so the
     * names differ in case.
     */
    public int getLoading_error() {
        return loading_error;
    }

    public TelviVelConfigs setLoading_error(int loading_error) {
        this.loading_error = loading_error;
        return this;
    }

    public int getLoading_pic() {
        return loading_pic;
    }

    public TelviVelConfigs setLoading_pic(int loading_pic) {
        this.loading_pic = loading_pic;
        return this;
    }

    public int getBaseActivityColor() {
        return baseActivityColor;
    }

    public TelviVelConfigs setBaseActivityColor(int baseActivityColor) {
        this.baseActivityColor = baseActivityColor;
        return this;
    }

    public int getTitleBarBackgroundColor() {
        return titleBarBackgroundColor;
    }

    public TelviVelConfigs setTitleBarBackgroundColor(int titleBarBackgroundColor) {
        this.titleBarBackgroundColor = titleBarBackgroundColor;
        return this;
    }

    /**
     * Same value that ChatInterFacesBySocketAndHttp returns from imUserType; null until set.
     */
    public String getImUserType() {
        return imUserType;
    }

    public TelviVelConfigs setImUserType(String imUserType) {
        this.imUserType = imUserType;
        return this;
    }

    public String getImUserTypePref() {
        return imUserTypePref;
    }

    public TelviVelConfigs setImUserTypePref(String imUserTypePref) {
        this.imUserTypePref = imUserTypePref;
        return this;
    }

    /**
     * Returns the live map, so headers added through it change this config.
     */
    public HashMap<String, String> getHttpHeaders() {
        return httpHeaders;
    }

    /**
     * Stores the map reference as given, null included.
     */
    public TelviVelConfigs setHttpHeaders(HashMap<String, String> httpHeaders) {
        this.httpHeaders = httpHeaders;
        return this;
    }

    public String[] getChatCommandOther() {
        return chatCommandOther;
    }

    /**
     * Stores the array reference as given, like setAppActivityPackage.
     */
    public TelviVelConfigs setChatCommandOther(String[] chatCommandOther) {
        this.chatCommandOther = chatCommandOther;
        return this;
    }

    @Override
    public String toString() {
        // Lists every field except TelviVelUserInfo and httpHeaders. Arrays go through
        // Arrays.toString so their elements print instead of an identity hash, and a null array
        // prints as null.
        return "TelviVelConfigs{" +
                ", appName='" + appName + '\'' +
                ", isSetChenJinStyle=" + isSetChenJinStyle +
                ", activityChenJinStyle=" + activityChenJinStyle +
                ", chenJinTextColor=" + chenJinTextColor +
                ", breakActivity=" + breakActivity +
                ", chatAddFriendBySearchActivity=" + chatAddFriendBySearchActivity +
                ", chatUserDetailActivity=" + chatUserDetailActivity +
                ", notificationActivity=" + notificationActivity +
                ", tongShiListActivity=" + tongShiListActivity +
                ", appActivityPackage=" + Arrays.toString(appActivityPackage) +
                ", chatIcon=" + chatIcon +
                ", smallIcon=" + smallIcon +
                ", loading_error=" + loading_error +
                ", loading_pic=" + loading_pic +
                ", baseActivityColor=" + baseActivityColor +
                ", titleBarBackgroundColor=" + titleBarBackgroundColor +
                ", imUserType='" + imUserType + '\'' +
                ", imUserTypePref='" + imUserTypePref + '\'' +
                ", chatCommandOther=" + Arrays.toString(chatCommandOther) +
                '}';
    }
}
