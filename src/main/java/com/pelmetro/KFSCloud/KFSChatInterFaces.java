package com.pelmetro.KFSCloud;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.calderel.telvivel.chatmanager.tools.TelviVel;
import com.calderel.telvivel.chatmanager.tools.Tools;
import com.calderel.telvivel.comment.bean.ChatUserInfo;
import com.calderel.telvivel.comment.bean.ChatUsers;
import com.calderel.telvivel.comment.manage.net.ChatHttpApi;
import com.calderel.telvivel.entity.TelviVelUserInfo;
import com.calderel.zxchatinterfaces.external.ChatInterFaces;
import com.calderel.zxchatinterfaces.external.ChatInterFacesBySocketAndHttp;
import com.calderel.zxchatz.command.CommandControl;
import com.pelmetro.KFSCloud.activity.MainTabActivity;
import com.pelmetro.KFSCloud.database.IMMessage;
import com.pelmetro.KFSCloud.entity.Userinfo;
import com.pelmetro.KFSCloud.net.Apn;
import com.pelmetro.KFSCloud.utils.StringUtils;
import com.pelmetro.KFSCloud.utils.UtilsLog;
import com.telvivel.command.CommandSecretary;

import java.util.HashMap;
import java.util.Map;

/**
 * 应用交给聊天模块的实现：登录用户、用户资料的查询、页面跳转和长连接状态
 */
public class KFSChatInterFaces implements ChatInterFaces, ChatInterFacesBySocketAndHttp {

    /**
     * 置业顾问在聊天中的用户类型
     */
    public static final String IM_USER_TYPE = "consultant";
    /**
     * 置业顾问的聊天用户名前缀
     */
    public static final String IM_USER_TYPE_PREF = "gw:";

    /**
     * 聊天"更多"面板每页的项数
     */
    private static final int GRID_PAGE_SIZE = 8;

    private final SouFunApplication app;

    public KFSChatInterFaces(SouFunApplication app) {
        this.app = app;
    }

    /**
     * 聊天用户：当前登录的用户
     */
    public TelviVelUserInfo getTelviVelUserInfo() {
        Userinfo user = app.getUserInfo();
        TelviVelUserInfo info = new TelviVelUserInfo();
        info.username = user.PassportUserName;
        info.agentname = StringUtils.isNullOrEmpty(user.PassportNickname) ? user.PassportUserName : user.PassportNickname;
        info.soufunid = user.PassportID;
        info.photourl = user.PassportAvartar;
        info.cityname = user.getProjectCity();
        return info;
    }

    @Override
    public String imUserType() {
        return IM_USER_TYPE;
    }

    @Override
    public String imUserTypePref() {
        return IM_USER_TYPE_PREF;
    }

    /**
     * 请求聊天的http接口时带上应用的请求头
     */
    @Override
    public HashMap<String, String> getHttpHeaders() {
        HashMap<String, String> headers = new HashMap<String, String>();
        for (Map.Entry<String, String> entry : Apn.getHeadsNoZip().entrySet()) {
            if (entry.getValue() != null) {
                headers.put(entry.getKey(), entry.getValue());
            }
        }
        return headers;
    }

    @Override
    public int getchatActivityGridViewItemCount() {
        return GRID_PAGE_SIZE;
    }

    @Override
    public void createChatActivityGridViewItem(TelviVel telviVel) {
        // 应用没有额外的"更多"项，全部来自消息命令
    }

    @Override
    public View getChatListItemTag(View imageTags, TelviVel telviVel) {
        return imageTags;
    }

    @Override
    public void jumpChatOrTabActivity(Context context) {
        Intent intent = new Intent(context, MainTabActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);
    }

    @Override
    public void getTelviVelFromService(TelviVel telviVel) {
        UtilsLog.i("chat", "收到 " + telviVel.command + " from " + telviVel.form);
        saveSecretaryNotice(telviVel);
    }

    /**
     * 不在应用界面上（或锁屏）时通知新消息
     */
    @Override
    public boolean isShouldShowNotification(TelviVel telviVel) {
        return !Tools.isAppOnForeground(app);
    }

    @Override
    public void sendChatSocketState(boolean state) {
        UtilsLog.i("chat", state ? "聊天已连接" : "聊天已断开");
    }

    @Override
    public void jumpFeedbackActivity(Context context) {
        Intent intent = new Intent();
        intent.setClassName(context, "com.pelmetro.KFSCloud.activity.FeedBackActivity");
        context.startActivity(intent);
    }

    /**
     * 批量取用户资料
     *
     * @param type 用户名(不带前缀)，逗号分隔
     */
    @Override
    public ChatUsers getMassUserInfo(String type) {
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("messagename", "getMassUserInfo");
        map.put("usernames", type);
        return (ChatUsers) ChatHttpApi.HttpGet(map, ChatUsers.class);
    }

    /**
     * 取一个用户的资料
     *
     * @param user 用户名(不带前缀)
     */
    @Override
    public ChatUserInfo getUserInfo(String user) {
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("messagename", "getUserInfo");
        map.put("username", user);
        return (ChatUserInfo) ChatHttpApi.HttpGet(map, ChatUserInfo.class);
    }

    @Override
    public Context getApplication() {
        return app;
    }

    @Override
    public void chatSocketBreak() {
        UtilsLog.i("chat", "聊天连接中断，等待重连");
    }

    /**
     * 工作台小秘书的通知（公告、抢客户、跟进提醒）存入小秘书消息库：聊天列表的小秘书一行和小秘书界面从中显示
     */
    private void saveSecretaryNotice(TelviVel telviVel) {
        if (telviVel.isComMsg != null && telviVel.isComMsg == 1
                && CommandControl.getCommandEntityByCommand(telviVel) instanceof CommandSecretary) {
            app.getImMessageDao().add(new IMMessage(telviVel));
        }
    }
}
