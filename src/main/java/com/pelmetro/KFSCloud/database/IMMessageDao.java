/*
 * Gives IMMessage storage scoped to the signed-in user. The constructor must run first to fetch
 * the helper, the Dao and the application object. add, update and delete act on rows by messageid.
 * Each query adds a sendto filter built from the current user's name and sorts by messagetime,
 * greatest text first. Every SQLException is printed and swallowed: writes just return, and reads
 * return null.
 */
package com.pelmetro.KFSCloud.database;

import android.content.Context;

import com.pelmetro.KFSCloud.SouFunApplication;
import com.pelmetro.KFSCloud.utils.StringUtils;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.Where;

import java.sql.SQLException;
import java.util.List;

public class IMMessageDao {

    private DatabaseHelper helper;
    private Dao<IMMessage, String> mIMMessageDao;
    private SouFunApplication mApp;
    private Context mContext;

    /**
     * If getDao throws, the exception is only printed, and mApp stays null because it is assigned
     * after that call.
     */
    public IMMessageDao(Context context){
        mContext = context;
        try {
            helper = DatabaseHelper.getHelper(context);
            mIMMessageDao = helper.getDao(IMMessage.class);
            mApp = SouFunApplication.getSelf();
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * An existing messageid makes create throw; that exception is printed and dropped.
     */
    public void add(IMMessage iMessage){
        try {
            mIMMessageDao.create(iMessage);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public void delete(IMMessage entity){
        try {
            mIMMessageDao.delete(entity);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public void update(IMMessage iMessage){
        try {
            mIMMessageDao.update(iMessage);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public List<IMMessage> query(String key,Object value){
        List<IMMessage> list = null;
        try {
            // false sorts in descending order, so the row with the greatest messagetime text comes
            // first.
            Where<IMMessage, String> where = mIMMessageDao.queryBuilder().orderBy("messagetime",false).where();
            // With a null or empty key, only the user filter applies. Otherwise key names a column
            // that must equal value; for example, query("read", false) gives the user's unread
            // rows.
            if (StringUtils.isNullOrEmpty(key)){
                // For a user named abc, this matches sendto equal to "gw:abc".
                list = where.eq("sendto","gw:"+mApp.getUserInfo().PassportUserName).query();
            }else {
                list = where.eq(key, value).and().eq("sendto","gw:"+mApp.getUserInfo().PassportUserName).query();
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return list;
    }

    public List<IMMessage> queryForUnRead(String key,Object value){
        List<IMMessage> list = null;
        try {
            // Unlike query, this always adds key as a condition, joined by AND with read being
            // false and the user filter.
            list = mIMMessageDao.queryBuilder().orderBy("messagetime",false).where().eq(key,value).and().eq("read",false).and().eq("sendto","gw:"+mApp.getUserInfo().PassportUserName).query();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * Returns the user's row with the greatest messagetime text, or null when there is none or the
     * query fails.
     */
    public IMMessage queryForFirst(){
        IMMessage iMessage = null;
        try {
            iMessage = mIMMessageDao.queryBuilder().orderBy("messagetime",false).where().eq("sendto","gw:"+mApp.getUserInfo().PassportUserName).queryForFirst();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return iMessage;
    }
}
