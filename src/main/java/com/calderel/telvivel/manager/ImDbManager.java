/*
 * Stores and reads a chat client's local records in SQLite, using the database that
 * mDBManager.open() returns on each call: contacts, contact groups, chat groups, chat-group
 * members and a table of recent contacts. Writers bind entity fields into parameterised INSERT,
 * UPDATE and DELETE statements. Readers walk a Cursor, copy columns onto new entity objects by
 * column name and close the cursor in a finally block. Most statements add the username field as
 * an extra filter, so several accounts can share these tables. Insert paths look up an existing
 * remark name before they write a row. Most methods are synchronized on the instance; readers
 * swallow errors and return empty, partial or null results, while many update and delete methods
 * let SQL exceptions reach the caller.
 */
package com.calderel.telvivel.manager;

import android.content.Context;
import android.database.Cursor;
import android.util.Log;

import com.calderel.telvivel.chatmanager.tools.TelviVel;
import com.calderel.telvivel.comment.ChatInit;
import com.calderel.telvivel.entity.ImChatGroup;
import com.calderel.telvivel.entity.ImChatGroupMember;
import com.calderel.telvivel.entity.ImContact;
import com.calderel.telvivel.entity.ImContactGroup;
import com.calderel.telvivel.entity.SouFunIMTempContact;
import com.calderel.telvivel.utils.TelviVelStringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The synchronized methods here lock only this instance, so two ImDbManager objects built over the
 * same ChatDatabaseManager.getInstance result do not wait for each other. getMapContent,
 * getMapFriendAndBlackContact, getGroupNameCard and getMapChatgroupMember are not synchronized at
 * all.
 */
public class ImDbManager {
    private static final String TAG = "ImDbManager";
    /**
     * Assigned once in the constructor. Every method calls open() on it again rather than keeping
     * a database handle, so no method here holds a database reference between calls.
     */
    private ChatDatabaseManager mDBManager;
    /**
     * The table names are joined into the SQL text rather than bound as parameters, so they must
     * stay plain identifiers. getAllImRecentContact and deleteAllRecentContact write
     * SouFunIMTempContact and im_contact literally, so changing a constant here does not change
     * those queries.
     */
    public static final String tableContact = "im_contact";
    public static final String tableContactGroup = "im_contact_group";
    public static final String tableChatGroup = "im_chat_group";
    public static final String tableChatGroupMember = "im_chatgroup_member";
    public static final String tableSouFunIMTempContact = "SouFunIMTempContact";
    /**
     * The account key that most statements bind into their username column or name filter. It is
     * read from ChatInit when the field is declared and again in the constructor. Because it is
     * public and not final, a later assignment changes which rows every following call on this
     * instance sees. updateContactInfoNew, updateImContactInfos and updateImContactInfos2 call
     * ChatInit.getImusername() at run time instead.
     */
    public String username = ChatInit.getImusername();

    /**
     * Reads the account value again after the field initializer has run, so the instance uses
     * whatever ChatInit returns at construction time. Later changes in ChatInit reach only the
     * three update methods that call it directly.
     */
    public ImDbManager(Context ct) {
        mDBManager = ChatDatabaseManager.getInstance(ct);
        username = ChatInit.getImusername();
    }

    /**
     * 插入联系人
     *
     * @param contact
     */
    public synchronized void insertContact(ImContact contact) {
        // Gives online a default of "0" when isNullOrEmpty accepts it. This changes the caller's
        // object as well as the stored row.
        if (TelviVelStringUtils.isNullOrEmpty(contact.online)) {
            contact.online = "0";
        }
        // The remark fallback has to run before daleteContact below. getRemarkname reads
        // RemarksName from the existing row for this name, so if the delete ran first, a contact
        // re-inserted without a remark would lose the remark it already had.
        String remarksname = contact.RemarksName;
        if (TelviVelStringUtils.isNullOrEmpty(remarksname)) {
            remarksname = getRemarkname(contact.name);
        }
        contact.RemarksName = remarksname;
        // Deleting by name and account before the INSERT gives replace-by-name behaviour, so
        // repeated calls for one contact leave a single row. Any column not listed in the INSERT
        // goes back to its table default for the new row.
        daleteContact(contact.name);
        try {
            // There are 20 column names and 20 placeholders, and the Object array below must keep
            // the same order. The username slot is bound from this instance's field, not from
            // contact.username, so the row always belongs to the current account.
            String sql = "INSERT INTO " + tableContact + "(name,nickname,potrait,online,isDelete,Contact_group_id,username,agentid,imusername,usertype,SoufunId,SoufunName,LogoUrl,CityName,OrgName,Phone,TrueName,Introduction,RemarksName,isStar) VALUES(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
            mDBManager.open().execSQL(sql, new Object[]{contact.name, contact.nickname, contact.potrait, contact.online,
                    contact.isdelete, contact.contact_group_id, username, contact.agentid, contact.imusername,
                    contact.usertype, contact.SoufunId, contact.SoufunName, contact.LogoUrl, contact.CityName,
                    contact.OrgName, contact.Phone, contact.TrueName, contact.Introduction, contact.RemarksName,
                    contact.isStar});
        } catch (Exception e) {
            // The delete above ran outside this try. If the INSERT throws, the earlier row for
            // this name is already gone and only the stack trace reports it.
            e.printStackTrace();
        }
    }

    /**
     * Adds one row per call and removes nothing first, so calling it twice for the same pair of
     * names gives two rows. getImRecentContact then returns the last one the cursor yields. The
     * timestamp is stored in whatever form the caller gives it.
     */
    public synchronized void insertSouFunIMTempContact(SouFunIMTempContact contact) {
        try {
            String sql = "INSERT INTO " + tableSouFunIMTempContact
                    + "(contactGroupName,logoUrl,nickName,remark,userName,imuserName,timeStamp)" + "VALUES(?,?,?,?,?,?,?)";
            mDBManager.open().execSQL(sql, new Object[]{contact.contactGroupName, contact.logoUrl, contact.nickName,
                    contact.remark, contact.userName, contact.imuserName, contact.timestamp});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 插入联系人分组
     *
     * @param contactGroup
     */
    public synchronized void insertContactGroup(ImContactGroup contactGroup) {
        try {
            // num_member is stored as given. No earlier row with the same name is removed, so
            // repeated inserts add duplicate groups to getListContactGroup.
            String sql = "INSERT INTO " + tableContactGroup + "(name,num_member,username) VALUES(?,?,?)";
            mDBManager.open().execSQL(sql, new Object[]{contactGroup.name, contactGroup.num_member, username});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 删除联系人分组信息
     *
     * @param groupname
     */
    public synchronized void deleteContactGroup(String groupname) {
        // Removes the group only for the current account. Any exception from execSQL is ignored
        // without a trace, so a caller cannot tell whether the delete took effect.
        String sql = "DELETE FROM " + tableContactGroup + " WHERE name = ? and username = ?";
        try {
            mDBManager.open().execSQL(sql, new Object[]{groupname, username});
        } catch (Exception e) {
        }
    }

    /**
     * 插入群聊分组
     *
     * @param chatGroup
     */
    public synchronized void insertChatGroup(ImChatGroup chatGroup) {
        // Does not delete an existing row with the same serverid first. Repeated calls add rows:
        // getMapChatGroup keeps the last one per serverid, getChatGroupByID returns the last one
        // the cursor gives, and getListChatGroup lists them all.
        try {
            String sql = "INSERT INTO " + tableChatGroup
                    + "(name,potrait,description,Count,serverid,num_member,username,group_manager,notifyState) VALUES(?,?,?,?,?,?,?,?,?)";
            mDBManager.open().execSQL(sql,
                    new Object[]{chatGroup.name, chatGroup.potrait, chatGroup.description, chatGroup.count,
                            chatGroup.serverid, chatGroup.num_member, username, chatGroup.grouphost_agentid, chatGroup.notifyState});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 插入群聊成员
     *
     * @param chatGroupMember
     */
    public synchronized void insertChatGroupMember(ImChatGroupMember chatGroupMember) {
        // When the incoming member has no remark, the remark stored on an earlier row for the same
        // group, name and account is reused. The result is also written back onto the caller's
        // object.
        String remarksname = chatGroupMember.RemarksName;
        if (TelviVelStringUtils.isNullOrEmpty(remarksname)) {
            remarksname = getGroupMemRemark(chatGroupMember);
        }
        chatGroupMember.RemarksName = remarksname;
        // Unlike insertChatGroupMember_ZX, this does not delete an earlier row for the member, so
        // calling it twice leaves two rows. getGroupMemRemark and getChatGroupNameCard then read
        // the one with the highest _id.
        try {
            String sql = "INSERT INTO "
                    + tableChatGroupMember
                    + "(Contact_id,Chat_group_id,name,nickname,online,company,tel,district,comarea,city,Chat_group_name,Chat_group_name_card,Chat_group_potrait,username,joinTime,jobskill,interest,motto,imusername,usertype,SoufunId,SoufunName,LogoUrl,CityName,OrgName,Phone,TrueName,Introduction,RemarksName) VALUES(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
            // There are 29 placeholders. The account username is the fourteenth value, between
            // chat_group_potrait and joinTime; adding a column means changing both lists in the
            // same place.
            mDBManager.open().execSQL(
                    sql,
                    new Object[]{chatGroupMember.contact_id, chatGroupMember.chat_group_id, chatGroupMember.name,
                            chatGroupMember.nickname, chatGroupMember.online, chatGroupMember.company,
                            chatGroupMember.tel, chatGroupMember.district, chatGroupMember.comarea, chatGroupMember.city,
                            chatGroupMember.chat_group_name, chatGroupMember.chat_group_name_card,
                            chatGroupMember.chat_group_potrait, username,
                            chatGroupMember.joinTime, chatGroupMember.jobskill, chatGroupMember.interest,
                            chatGroupMember.motto, chatGroupMember.imusername, chatGroupMember.usertype,
                            chatGroupMember.SoufunId, chatGroupMember.SoufunName, chatGroupMember.LogoUrl,
                            chatGroupMember.CityName, chatGroupMember.OrgName, chatGroupMember.Phone,
                            chatGroupMember.TrueName, chatGroupMember.Introduction, chatGroupMember.RemarksName});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Copies a contact's profile onto every chat-group member row that has this name for the
     * account, in every group, since the WHERE has no Chat_group_id condition. The contact's
     * photourl goes into Chat_group_potrait.
     */
    public synchronized void updateGroupMember(ImContact imcontact) {
        String remarksname = imcontact.RemarksName;
        // The fallback remark comes from the contact table through getRemarkname, not from the
        // member table. A missing remark is therefore filled from the stored contact, and may stay
        // null if the contact table has none.
        if (TelviVelStringUtils.isNullOrEmpty(remarksname)) {
            remarksname = getRemarkname(imcontact.name);
        }
        imcontact.RemarksName = remarksname;
        try {
            String sql = "update " + tableChatGroupMember
                    + " set nickname=?,online=?,Chat_group_potrait=?,imusername=?, usertype=?,SoufunId=?,SoufunName=?,LogoUrl=?,CityName=?,OrgName=?,Phone=?,TrueName=?,Introduction=?,RemarksName=? where name = ? and username = ?";
            mDBManager.open().execSQL(sql,
                    new Object[]{imcontact.nickname, imcontact.online, imcontact.photourl, imcontact.imusername,
                            imcontact.usertype, imcontact.SoufunId, imcontact.SoufunName, imcontact.LogoUrl, imcontact.CityName,
                            imcontact.OrgName, imcontact.Phone, imcontact.TrueName, imcontact.Introduction, imcontact.RemarksName,
                            imcontact.name, username});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 获得联系人列表
     *
     * @return
     */
    public synchronized List<ImContact> getListContact() {
        // Returns the current account's rows whose Contact_group_id is the friends-group literal
        // and whose isDelete is '1'. They come newest _id first. If nothing matches, or the query
        // fails before the first row, the list is empty and never null.
        List<ImContact> listContact = new ArrayList<ImContact>();
        String sqlonline = "select * from " + tableContact + " where username=?"
                + " and Contact_group_id='我的好友' and isDelete='1' order by _id desc ";
        Cursor cursor = null;
        try {
            cursor = mDBManager.open().rawQuery(sqlonline, new String[]{username});
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    ImContact contactonline = new ImContact();
                    contactonline._id = cursor.getInt(cursor.getColumnIndex("_id"));
                    contactonline.name = cursor.getString(cursor.getColumnIndex("name"));
                    // Rows with a missing name are skipped before any other column is read, so
                    // they never reach the list. The _id read just above is dropped along with the
                    // object.
                    if (TelviVelStringUtils.isNullOrEmpty(contactonline.name)) {
                        continue;
                    }
                    contactonline.nickname = cursor.getString(cursor.getColumnIndex("nickname"));
                    contactonline.potrait = cursor.getString(cursor.getColumnIndex("potrait"));
                    contactonline.online = cursor.getString(cursor.getColumnIndex("online"));
                    contactonline.isdelete = cursor.getString(cursor.getColumnIndex("isDelete"));
                    contactonline.contact_group_id = cursor.getString(cursor.getColumnIndex("Contact_group_id"));
                    contactonline.agentid = cursor.getString(cursor.getColumnIndex("agentid"));
                    contactonline.agentid = cursor.getString(cursor.getColumnIndex("agentid"));
                    contactonline.imusername = cursor.getString(cursor.getColumnIndex("imusername"));
                    contactonline.username = cursor.getString(cursor.getColumnIndex("username"));
                    contactonline.usertype = cursor.getString(cursor.getColumnIndex("usertype"));
                    contactonline.SoufunId = cursor.getString(cursor.getColumnIndex("SoufunId"));
                    contactonline.SoufunName = cursor.getString(cursor.getColumnIndex("SoufunName"));
                    contactonline.LogoUrl = cursor.getString(cursor.getColumnIndex("LogoUrl"));
                    contactonline.CityName = cursor.getString(cursor.getColumnIndex("CityName"));
                    contactonline.OrgName = cursor.getString(cursor.getColumnIndex("OrgName"));
                    contactonline.Phone = cursor.getString(cursor.getColumnIndex("Phone"));
                    contactonline.TrueName = cursor.getString(cursor.getColumnIndex("TrueName"));
                    contactonline.Introduction = cursor.getString(cursor.getColumnIndex("Introduction"));
                    contactonline.RemarksName = cursor.getString(cursor.getColumnIndex("RemarksName"));
                    contactonline.isStar = cursor.getString(cursor.getColumnIndex("isStar"));
                    listContact.add(contactonline);
                }
            }
        } catch (Exception e) {
            // The catch does not clear the list. A failure part way through returns the contacts
            // read so far.
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return listContact;
    }

    /**
     * Has the same column mapping and name-skip rule as getListContact, but selects the blacklist
     * group literal. Exceptions here are ignored without printing, so an error simply gives an
     * empty or partial list.
     */
    public synchronized List<ImContact> getListBlackContact() {
        List<ImContact> listContact = new ArrayList<ImContact>();
        String sqlonline = "select * from " + tableContact + " where username=?"
                + " and Contact_group_id='黑名单'and isDelete='1' order by _id desc ";
        Cursor cursor = null;
        try {
            cursor = mDBManager.open().rawQuery(sqlonline, new String[]{username});
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    ImContact contactonline = new ImContact();
                    contactonline._id = cursor.getInt(cursor.getColumnIndex("_id"));
                    contactonline.name = cursor.getString(cursor.getColumnIndex("name"));
                    if (TelviVelStringUtils.isNullOrEmpty(contactonline.name)) {
                        continue;
                    }
                    contactonline.nickname = cursor.getString(cursor.getColumnIndex("nickname"));
                    contactonline.potrait = cursor.getString(cursor.getColumnIndex("potrait"));
                    contactonline.online = cursor.getString(cursor.getColumnIndex("online"));
                    contactonline.isdelete = cursor.getString(cursor.getColumnIndex("isDelete"));
                    contactonline.contact_group_id = cursor.getString(cursor.getColumnIndex("Contact_group_id"));
                    contactonline.agentid = cursor.getString(cursor.getColumnIndex("agentid"));
                    contactonline.agentid = cursor.getString(cursor.getColumnIndex("agentid"));
                    contactonline.imusername = cursor.getString(cursor.getColumnIndex("imusername"));
                    contactonline.username = cursor.getString(cursor.getColumnIndex("username"));
                    contactonline.usertype = cursor.getString(cursor.getColumnIndex("usertype"));
                    contactonline.SoufunId = cursor.getString(cursor.getColumnIndex("SoufunId"));
                    contactonline.SoufunName = cursor.getString(cursor.getColumnIndex("SoufunName"));
                    contactonline.LogoUrl = cursor.getString(cursor.getColumnIndex("LogoUrl"));
                    contactonline.CityName = cursor.getString(cursor.getColumnIndex("CityName"));
                    contactonline.OrgName = cursor.getString(cursor.getColumnIndex("OrgName"));
                    contactonline.Phone = cursor.getString(cursor.getColumnIndex("Phone"));
                    contactonline.TrueName = cursor.getString(cursor.getColumnIndex("TrueName"));
                    contactonline.Introduction = cursor.getString(cursor.getColumnIndex("Introduction"));
                    contactonline.RemarksName = cursor.getString(cursor.getColumnIndex("RemarksName"));
                    contactonline.isStar = cursor.getString(cursor.getColumnIndex("isStar"));
                    listContact.add(contactonline);
                }
            }
        } catch (Exception e) {
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return listContact;
    }

    /**
     * Loads every contact row for the account, whatever its group or isDelete value, and keys it
     * by name. There is no ORDER BY, so when two rows share a name, whichever the cursor returns
     * last takes the key. A row with a null name goes under the null key.
     */
    public HashMap<String, ImContact> getMapContent() {
        HashMap<String, ImContact> hashMap = new HashMap<String, ImContact>();
        String sql = "select * from " + tableContact + " where  username=?";
        Cursor cursor = null;
        try {
            cursor = mDBManager.open().rawQuery(sql, new String[]{username});
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    ImContact contact = new ImContact();
                    contact._id = cursor.getInt(cursor.getColumnIndex("_id"));
                    contact.name = cursor.getString(cursor.getColumnIndex("name"));
                    contact.nickname = cursor.getString(cursor.getColumnIndex("nickname"));
                    contact.potrait = cursor.getString(cursor.getColumnIndex("potrait"));
                    contact.online = cursor.getString(cursor.getColumnIndex("online"));
                    contact.isdelete = cursor.getString(cursor.getColumnIndex("isDelete"));
                    contact.contact_group_id = cursor.getString(cursor.getColumnIndex("Contact_group_id"));
                    contact.agentid = cursor.getString(cursor.getColumnIndex("agentid"));
                    contact.imusername = cursor.getString(cursor.getColumnIndex("imusername"));
                    contact.username = cursor.getString(cursor.getColumnIndex("username"));
                    contact.usertype = cursor.getString(cursor.getColumnIndex("usertype"));
                    contact.SoufunId = cursor.getString(cursor.getColumnIndex("SoufunId"));
                    contact.SoufunName = cursor.getString(cursor.getColumnIndex("SoufunName"));
                    contact.LogoUrl = cursor.getString(cursor.getColumnIndex("LogoUrl"));
                    contact.CityName = cursor.getString(cursor.getColumnIndex("CityName"));
                    contact.OrgName = cursor.getString(cursor.getColumnIndex("OrgName"));
                    contact.Phone = cursor.getString(cursor.getColumnIndex("Phone"));
                    contact.TrueName = cursor.getString(cursor.getColumnIndex("TrueName"));
                    contact.Introduction = cursor.getString(cursor.getColumnIndex("Introduction"));
                    contact.RemarksName = cursor.getString(cursor.getColumnIndex("RemarksName"));
                    contact.isStar = cursor.getString(cursor.getColumnIndex("isStar"));
                    hashMap.put(contact.name, contact);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return hashMap;
    }

    /**
     * Overwrites six columns, including RemarksName and isStar, with whatever the object holds,
     * nulls included. The account value comes from ChatInit.getImusername() at call time, not from
     * the field. An exception from execSQL goes straight to the caller.
     */
    public synchronized void updateContactInfoNew(ImContact imcontact) {
        String sql = "update " + tableContact
                + " set RemarksName = ?,imusername = ?,Contact_group_id = ?,online = ?,isDelete = ?,isStar = ?  where name = ? and username = ?";
        mDBManager.open().execSQL(sql,
                new Object[]{imcontact.RemarksName, imcontact.imusername, imcontact.contact_group_id, imcontact.online,
                        imcontact.isdelete, imcontact.isStar, imcontact.name, ChatInit.getImusername()});
    }

    /**
     * Searches the account's friend-group contacts with isDelete 1 by substring across name,
     * RemarksName, nickname, SoufunName and TrueName. A row matches if any one of them contains
     * the text.
     */
    public synchronized List<ImContact> searchImcontact(String str) {
        List<ImContact> listContact = new ArrayList<ImContact>();
        String sql = "select * from " + tableContact + " where  username=? and (name like ? or RemarksName like ? or nickname like ? or  SoufunName like ? or TrueName like ?)" + " and isDelete=1 and Contact_group_id='我的好友'";
        // With str "li", the same pattern "%li%" is bound five times. By SQLite's default LIKE it
        // also matches "LI" for ASCII letters. Any % or _ inside str acts as a wildcard, and a
        // null str becomes the pattern "%null%".
        String likeArg = "%" + str + "%";
        // Logs only the SQL text with its ? placeholders. The search term is not printed.
        Log.d("sql", sql);
        Cursor cursor = null;
        try {
            cursor = mDBManager.open().rawQuery(sql, new String[]{username, likeArg, likeArg, likeArg, likeArg, likeArg});
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    ImContact contactonline = new ImContact();
                    contactonline._id = cursor.getInt(cursor.getColumnIndex("_id"));
                    contactonline.name = cursor.getString(cursor.getColumnIndex("name"));
                    // Leaves out the current account's own entry. If name is null, equals throws
                    // inside this inner try, the exception is ignored and the row is still added
                    // to the results.
                    try {
                        if (contactonline.name.equals(username)) {
                            continue;
                        }
                    } catch (Exception e) {
                    }
                    contactonline.nickname = cursor.getString(cursor.getColumnIndex("nickname"));
                    contactonline.potrait = cursor.getString(cursor.getColumnIndex("potrait"));
                    contactonline.online = cursor.getString(cursor.getColumnIndex("online"));
                    contactonline.isdelete = cursor.getString(cursor.getColumnIndex("isDelete"));
                    contactonline.contact_group_id = cursor.getString(cursor.getColumnIndex("Contact_group_id"));
                    contactonline.agentid = cursor.getString(cursor.getColumnIndex("agentid"));
                    contactonline.imusername = cursor.getString(cursor.getColumnIndex("imusername"));
                    contactonline.username = cursor.getString(cursor.getColumnIndex("username"));
                    contactonline.usertype = cursor.getString(cursor.getColumnIndex("usertype"));
                    contactonline.SoufunId = cursor.getString(cursor.getColumnIndex("SoufunId"));
                    contactonline.SoufunName = cursor.getString(cursor.getColumnIndex("SoufunName"));
                    contactonline.LogoUrl = cursor.getString(cursor.getColumnIndex("LogoUrl"));
                    contactonline.CityName = cursor.getString(cursor.getColumnIndex("CityName"));
                    contactonline.OrgName = cursor.getString(cursor.getColumnIndex("OrgName"));
                    contactonline.Phone = cursor.getString(cursor.getColumnIndex("Phone"));
                    contactonline.TrueName = cursor.getString(cursor.getColumnIndex("TrueName"));
                    contactonline.Introduction = cursor.getString(cursor.getColumnIndex("Introduction"));
                    contactonline.RemarksName = cursor.getString(cursor.getColumnIndex("RemarksName"));
                    contactonline.isStar = cursor.getString(cursor.getColumnIndex("isStar"));
                    listContact.add(contactonline);
                }
            }
        } catch (Exception e) {
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return listContact;
    }

    /**
     * 获得联系人分组列表
     *
     * @return
     */
    public synchronized List<ImContactGroup> getListContactGroup() {
        // The list is created inside the try before the query runs, so an error still returns an
        // empty list rather than null. Groups come back in ascending _id order, which is the order
        // they were stored when _id grows with each insert.
        List<ImContactGroup> listContactGroup = null;
        String sql = "select * from " + tableContactGroup + " where username=? order by _id asc";
        Cursor cursor = null;
        try {
            listContactGroup = new ArrayList<ImContactGroup>();
            cursor = mDBManager.open().rawQuery(sql, new String[]{username});
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    ImContactGroup contactGroup = new ImContactGroup();
                    contactGroup._id = cursor.getInt(cursor.getColumnIndex("_id"));
                    contactGroup.name = cursor.getString(cursor.getColumnIndex("name"));
                    contactGroup.num_member = cursor.getString(cursor.getColumnIndex("num_member"));
                    listContactGroup.add(contactGroup);
                }
            }
        } catch (Exception e) {
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return listContactGroup;
    }

    /**
     * Keys each chat group by serverid. With ascending _id order, a later row that shares a
     * serverid replaces the earlier one. _id is not copied onto these objects.
     */
    public synchronized HashMap<String, ImChatGroup> getMapChatGroup() {
        String sql = "select * from " + tableChatGroup + " where username=? order by _id asc";
        HashMap<String, ImChatGroup> mapChatGroup = new HashMap<String, ImChatGroup>();
        Cursor cursor = null;
        try {
            cursor = mDBManager.open().rawQuery(sql, new String[]{username});
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    ImChatGroup chatInfo = new ImChatGroup();
                    chatInfo.name = cursor.getString(cursor.getColumnIndex("name"));
                    chatInfo.serverid = cursor.getString(cursor.getColumnIndex("serverid"));
                    chatInfo.notifyState = cursor.getString(cursor.getColumnIndex("notifyState"));
                    chatInfo.potrait = cursor.getString(cursor.getColumnIndex("potrait"));
                    chatInfo.description = cursor.getString(cursor.getColumnIndex("description"));
                    chatInfo.count = cursor.getString(cursor.getColumnIndex("Count"));
                    chatInfo.num_member = cursor.getString(cursor.getColumnIndex("num_member"));
                    chatInfo.grouphost_agentid = cursor.getString(cursor.getColumnIndex("group_manager"));
                    chatInfo.notifyState = cursor.getString(cursor.getColumnIndex("notifyState"));
                    mapChatGroup.put(chatInfo.serverid, chatInfo);
                }
            }
        } catch (Exception e) {
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return mapChatGroup;
    }

    /**
     * Returns the account's friend-group and blacklist rows with isDelete '1', keyed by name. The
     * query orders by _id descending, so if a name appears twice, the older row is put last and
     * wins the key.
     */
    public HashMap<String, ImContact> getMapFriendAndBlackContact() {
        String sql = "select * from " + tableContact + " where  username=? and (Contact_group_id='黑名单'"
                + "or Contact_group_id='我的好友')and isDelete='1' order by _id desc";
        HashMap<String, ImContact> mapFriendAndBlack = new HashMap<String, ImContact>();
        Cursor cursor = null;
        try {
            cursor = mDBManager.open().rawQuery(sql, new String[]{username});
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    ImContact contact = new ImContact();
                    contact._id = cursor.getInt(cursor.getColumnIndex("_id"));
                    contact.name = cursor.getString(cursor.getColumnIndex("name"));
                    contact.nickname = cursor.getString(cursor.getColumnIndex("nickname"));
                    contact.potrait = cursor.getString(cursor.getColumnIndex("potrait"));
                    contact.online = cursor.getString(cursor.getColumnIndex("online"));
                    contact.isdelete = cursor.getString(cursor.getColumnIndex("isDelete"));
                    contact.contact_group_id = cursor.getString(cursor.getColumnIndex("Contact_group_id"));
                    contact.agentid = cursor.getString(cursor.getColumnIndex("agentid"));
                    contact.imusername = cursor.getString(cursor.getColumnIndex("imusername"));
                    contact.username = cursor.getString(cursor.getColumnIndex("username"));
                    contact.usertype = cursor.getString(cursor.getColumnIndex("usertype"));
                    contact.SoufunId = cursor.getString(cursor.getColumnIndex("SoufunId"));
                    contact.SoufunName = cursor.getString(cursor.getColumnIndex("SoufunName"));
                    contact.LogoUrl = cursor.getString(cursor.getColumnIndex("LogoUrl"));
                    contact.CityName = cursor.getString(cursor.getColumnIndex("CityName"));
                    contact.OrgName = cursor.getString(cursor.getColumnIndex("OrgName"));
                    contact.Phone = cursor.getString(cursor.getColumnIndex("Phone"));
                    contact.TrueName = cursor.getString(cursor.getColumnIndex("TrueName"));
                    contact.Introduction = cursor.getString(cursor.getColumnIndex("Introduction"));
                    contact.RemarksName = cursor.getString(cursor.getColumnIndex("RemarksName"));
                    contact.isStar = cursor.getString(cursor.getColumnIndex("isStar"));
                    mapFriendAndBlack.put(contact.name, contact);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return mapFriendAndBlack;
    }

    /**
     * 获得群分组
     *
     * @return
     */
    public synchronized List<ImChatGroup> getListChatGroup() {
        // Lists every chat group of the account in ascending _id order, duplicate serverids
        // included, and copies the same columns as getMapChatGroup plus _id. An error returns
        // whatever was read so far.
        List<ImChatGroup> listChatGroup = null;
        String sql = "select * from " + tableChatGroup + " where username=? order by _id asc";
        Cursor cursor = null;
        try {
            listChatGroup = new ArrayList<ImChatGroup>();
            cursor = mDBManager.open().rawQuery(sql, new String[]{username});
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    ImChatGroup chatInfo = new ImChatGroup();
                    chatInfo._id = cursor.getInt(cursor.getColumnIndex("_id"));
                    chatInfo.name = cursor.getString(cursor.getColumnIndex("name"));
                    chatInfo.num_member = cursor.getString(cursor.getColumnIndex("num_member"));
                    chatInfo.potrait = cursor.getString(cursor.getColumnIndex("potrait"));
                    chatInfo.description = cursor.getString(cursor.getColumnIndex("description"));
                    chatInfo.serverid = cursor.getString(cursor.getColumnIndex("serverid"));
                    chatInfo.count = cursor.getString(cursor.getColumnIndex("Count"));
                    chatInfo.grouphost_agentid = cursor.getString(cursor.getColumnIndex("group_manager"));
                    chatInfo.notifyState = cursor.getString(cursor.getColumnIndex("notifyState"));
                    listChatGroup.add(chatInfo);
                }
            }
        } catch (Exception e) {
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return listChatGroup;
    }

    /**
     * Each matching row replaces chatInfo, so with ascending _id the newest row for this serverid
     * is returned. When no row matches or the query fails, the result is null.
     */
    public synchronized ImChatGroup getChatGroupByID(String serverid) {
        String sql = "select * from " + tableChatGroup + " where username=? and serverid=? order by _id asc";
        Cursor cursor = null;
        ImChatGroup chatInfo = null;
        try {
            cursor = mDBManager.open().rawQuery(sql, new String[]{username, serverid});
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    chatInfo = new ImChatGroup();
                    chatInfo._id = cursor.getInt(cursor.getColumnIndex("_id"));
                    chatInfo.name = cursor.getString(cursor.getColumnIndex("name"));
                    chatInfo.num_member = cursor.getString(cursor.getColumnIndex("num_member"));
                    chatInfo.potrait = cursor.getString(cursor.getColumnIndex("potrait"));
                    chatInfo.description = cursor.getString(cursor.getColumnIndex("description"));
                    chatInfo.serverid = cursor.getString(cursor.getColumnIndex("serverid"));
                    chatInfo.count = cursor.getString(cursor.getColumnIndex("Count"));
                    chatInfo.grouphost_agentid = cursor.getString(cursor.getColumnIndex("group_manager"));
                    chatInfo.notifyState = cursor.getString(cursor.getColumnIndex("notifyState"));
                }
            }
        } catch (Exception e) {
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return chatInfo;
    }

    /**
     * 获得群聊分组成员列表
     *
     * @param chat_group_id
     * @return
     */
    public synchronized List<ImChatGroupMember> getListChatGroupMember(String chat_group_id) {
        // Returns the members of one group for the current account in ascending _id order,
        // including the account's own row. The list is never null.
        List<ImChatGroupMember> listChatGroupMember = null;
        // The lower-case chat_group_id here matches the Chat_group_id column, because SQLite
        // compares column names without regard to case.
        String sql = "select * from " + tableChatGroupMember + " where username=?"
                + " and chat_group_id=? order by _id asc";
        Cursor cursor = null;
        try {
            listChatGroupMember = new ArrayList<ImChatGroupMember>();
            cursor = mDBManager.open().rawQuery(sql, new String[]{username, chat_group_id});
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    ImChatGroupMember chatGroupMember = new ImChatGroupMember();
                    chatGroupMember._id = cursor.getInt(cursor.getColumnIndex("_id"));
                    chatGroupMember.name = cursor.getString(cursor.getColumnIndex("name"));
                    chatGroupMember.nickname = cursor.getString(cursor.getColumnIndex("nickname"));
                    chatGroupMember.contact_id = cursor.getString(cursor.getColumnIndex("Contact_id"));
                    chatGroupMember.chat_group_id = cursor.getString(cursor.getColumnIndex("Chat_group_id"));
                    chatGroupMember.chat_group_name = cursor.getString(cursor.getColumnIndex("Chat_group_name"));
                    chatGroupMember.chat_group_name_card = cursor.getString(cursor.getColumnIndex("Chat_group_name_card"));
                    chatGroupMember.chat_group_potrait = cursor.getString(cursor.getColumnIndex("Chat_group_potrait"));
                    chatGroupMember.isdelete = cursor.getString(cursor.getColumnIndex("isDelete"));
                    chatGroupMember.online = cursor.getString(cursor.getColumnIndex("online"));
                    chatGroupMember.company = cursor.getString(cursor.getColumnIndex("company"));
                    chatGroupMember.tel = cursor.getString(cursor.getColumnIndex("tel"));
                    chatGroupMember.district = cursor.getString(cursor.getColumnIndex("district"));
                    chatGroupMember.comarea = cursor.getString(cursor.getColumnIndex("comarea"));
                    chatGroupMember.city = cursor.getString(cursor.getColumnIndex("city"));
                    chatGroupMember.jobskill = cursor.getString(cursor.getColumnIndex("jobskill"));
                    chatGroupMember.interest = cursor.getString(cursor.getColumnIndex("interest"));
                    chatGroupMember.motto = cursor.getString(cursor.getColumnIndex("motto"));
                    chatGroupMember.imusername = cursor.getString(cursor.getColumnIndex("imusername"));
                    chatGroupMember.username = cursor.getString(cursor.getColumnIndex("username"));
                    chatGroupMember.usertype = cursor.getString(cursor.getColumnIndex("usertype"));
                    chatGroupMember.SoufunId = cursor.getString(cursor.getColumnIndex("SoufunId"));
                    chatGroupMember.SoufunName = cursor.getString(cursor.getColumnIndex("SoufunName"));
                    chatGroupMember.LogoUrl = cursor.getString(cursor.getColumnIndex("LogoUrl"));
                    chatGroupMember.CityName = cursor.getString(cursor.getColumnIndex("CityName"));
                    chatGroupMember.OrgName = cursor.getString(cursor.getColumnIndex("OrgName"));
                    chatGroupMember.Phone = cursor.getString(cursor.getColumnIndex("Phone"));
                    chatGroupMember.TrueName = cursor.getString(cursor.getColumnIndex("TrueName"));
                    chatGroupMember.Introduction = cursor.getString(cursor.getColumnIndex("Introduction"));
                    chatGroupMember.RemarksName = cursor.getString(cursor.getColumnIndex("RemarksName"));
                    listChatGroupMember.add(chatGroupMember);
                }
            }
        } catch (Exception e) {
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return listChatGroupMember;
    }

    /**
     * 获得自己在群中的成员信息（含群名片）
     *
     * @param chat_group_id
     * @return
     */
    public synchronized ImChatGroupMember getChatGroupNameCard(String chat_group_id) {
        // Finds the member row whose name equals this account's username in the given group, which
        // is the account's own membership. Unlike most queries, it does not also filter the
        // username column.
        String sql = "select * from " + tableChatGroupMember
                + " where name=? and Chat_group_id=? order by _id asc";
        Cursor cursor = null;
        // The object is created before the query and returned even when nothing matches, so
        // callers get an empty ImChatGroupMember, never null. When several rows match, the fields
        // end up with the values of the highest _id.
        ImChatGroupMember chatGroupMember = new ImChatGroupMember();
        try {
            cursor = mDBManager.open().rawQuery(sql, new String[]{username, chat_group_id});
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    chatGroupMember._id = cursor.getInt(cursor.getColumnIndex("_id"));
                    chatGroupMember.name = cursor.getString(cursor.getColumnIndex("name"));
                    chatGroupMember.nickname = cursor.getString(cursor.getColumnIndex("nickname"));
                    chatGroupMember.contact_id = cursor.getString(cursor.getColumnIndex("Contact_id"));
                    chatGroupMember.chat_group_id = cursor.getString(cursor.getColumnIndex("Chat_group_id"));
                    chatGroupMember.chat_group_name = cursor.getString(cursor.getColumnIndex("Chat_group_name"));
                    chatGroupMember.chat_group_name_card = cursor.getString(cursor.getColumnIndex("Chat_group_name_card"));
                    chatGroupMember.chat_group_potrait = cursor.getString(cursor.getColumnIndex("Chat_group_potrait"));
                    chatGroupMember.isdelete = cursor.getString(cursor.getColumnIndex("isDelete"));
                    chatGroupMember.online = cursor.getString(cursor.getColumnIndex("online"));
                    chatGroupMember.company = cursor.getString(cursor.getColumnIndex("company"));
                    chatGroupMember.tel = cursor.getString(cursor.getColumnIndex("tel"));
                    chatGroupMember.district = cursor.getString(cursor.getColumnIndex("district"));
                    chatGroupMember.comarea = cursor.getString(cursor.getColumnIndex("comarea"));
                    chatGroupMember.city = cursor.getString(cursor.getColumnIndex("city"));
                    chatGroupMember.jobskill = cursor.getString(cursor.getColumnIndex("jobskill"));
                    chatGroupMember.interest = cursor.getString(cursor.getColumnIndex("interest"));
                    chatGroupMember.motto = cursor.getString(cursor.getColumnIndex("motto"));
                    chatGroupMember.imusername = cursor.getString(cursor.getColumnIndex("imusername"));
                    chatGroupMember.username = cursor.getString(cursor.getColumnIndex("username"));
                    chatGroupMember.usertype = cursor.getString(cursor.getColumnIndex("usertype"));
                    chatGroupMember.SoufunId = cursor.getString(cursor.getColumnIndex("SoufunId"));
                    chatGroupMember.SoufunName = cursor.getString(cursor.getColumnIndex("SoufunName"));
                    chatGroupMember.LogoUrl = cursor.getString(cursor.getColumnIndex("LogoUrl"));
                    chatGroupMember.CityName = cursor.getString(cursor.getColumnIndex("CityName"));
                    chatGroupMember.OrgName = cursor.getString(cursor.getColumnIndex("OrgName"));
                    chatGroupMember.Phone = cursor.getString(cursor.getColumnIndex("Phone"));
                    chatGroupMember.TrueName = cursor.getString(cursor.getColumnIndex("TrueName"));
                    chatGroupMember.Introduction = cursor.getString(cursor.getColumnIndex("Introduction"));
                    chatGroupMember.RemarksName = cursor.getString(cursor.getColumnIndex("RemarksName"));
                }
            }
        } catch (Exception e) {
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return chatGroupMember;
    }

    /**
     * Runs the same lookup as getChatGroupNameCard but keeps only Chat_group_name_card. The result
     * is null when no row matches or the query fails, and the highest _id wins when several rows
     * match.
     */
    public String getGroupNameCard(String chat_group_id) {
        String sql = "select * from " + tableChatGroupMember
                + " where name=? and Chat_group_id=? order by _id asc";
        Cursor cursor = null;
        String cardname = null;
        try {
            cursor = mDBManager.open().rawQuery(sql, new String[]{username, chat_group_id});
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    cardname = cursor.getString(cursor.getColumnIndex("Chat_group_name_card"));
                }
            }
        } catch (Exception e) {
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return cardname;
    }

    /**
     * Sets the card on the current account's own member row, using the username field as the
     * member name. Only Chat_group_id and name filter the rows, not the username column.
     * Exceptions reach the caller.
     */
    public synchronized void updateGroupNameCard(ImChatGroupMember chatGroupMember) {
        String sql = "update " + tableChatGroupMember + " set Chat_group_name_card = ? where Chat_group_id = ? and name = ?";
        mDBManager.open().execSQL(sql,
                new Object[]{chatGroupMember.chat_group_name_card, chatGroupMember.chat_group_id, username});
    }

    /**
     * Uses the same statement as updateGroupNameCard, but the name comes from the member object,
     * so it can change any member's card in that group.
     */
    public synchronized void updateOthersGroupNameCard(ImChatGroupMember chatGroupMember) {
        String sql = "update " + tableChatGroupMember + " set Chat_group_name_card = ? where Chat_group_id = ? and name = ?";
        mDBManager.open().execSQL(sql,
                new Object[]{chatGroupMember.chat_group_name_card, chatGroupMember.chat_group_id, chatGroupMember.name});
    }

    /**
     * 获得群聊分组成员列表（不含自己）
     *
     * @param chat_group_id
     * @return
     */
    public synchronized List<ImChatGroupMember> getListChatGroupMember_removeMyself(String chat_group_id) {
        // Lists a group's members for the current account minus the row named after the account
        // itself. The username value is bound twice: once for the username column and once for
        // name!=.
        List<ImChatGroupMember> listChatGroupMember = null;
        String sql = "select * from " + tableChatGroupMember + " where username=? and name!=?"
                + " and chat_group_id=? order by _id asc";
        Cursor cursor = null;
        try {
            listChatGroupMember = new ArrayList<ImChatGroupMember>();
            cursor = mDBManager.open().rawQuery(sql, new String[]{username, username, chat_group_id});
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    ImChatGroupMember chatGroupMember = new ImChatGroupMember();
                    chatGroupMember._id = cursor.getInt(cursor.getColumnIndex("_id"));
                    chatGroupMember.name = cursor.getString(cursor.getColumnIndex("name"));
                    chatGroupMember.nickname = cursor.getString(cursor.getColumnIndex("nickname"));
                    chatGroupMember.contact_id = cursor.getString(cursor.getColumnIndex("Contact_id"));
                    chatGroupMember.chat_group_id = cursor.getString(cursor.getColumnIndex("Chat_group_id"));
                    // Chat_group_name_card is not copied here, so the card field stays unset on
                    // members returned by this method, unlike getListChatGroupMember.
                    chatGroupMember.chat_group_name = cursor.getString(cursor.getColumnIndex("Chat_group_name"));
                    chatGroupMember.chat_group_potrait = cursor.getString(cursor.getColumnIndex("Chat_group_potrait"));
                    chatGroupMember.isdelete = cursor.getString(cursor.getColumnIndex("isDelete"));
                    chatGroupMember.online = cursor.getString(cursor.getColumnIndex("online"));
                    chatGroupMember.company = cursor.getString(cursor.getColumnIndex("company"));
                    chatGroupMember.tel = cursor.getString(cursor.getColumnIndex("tel"));
                    chatGroupMember.district = cursor.getString(cursor.getColumnIndex("district"));
                    chatGroupMember.comarea = cursor.getString(cursor.getColumnIndex("comarea"));
                    chatGroupMember.city = cursor.getString(cursor.getColumnIndex("city"));
                    chatGroupMember.jobskill = cursor.getString(cursor.getColumnIndex("jobskill"));
                    chatGroupMember.interest = cursor.getString(cursor.getColumnIndex("interest"));
                    chatGroupMember.motto = cursor.getString(cursor.getColumnIndex("motto"));
                    chatGroupMember.imusername = cursor.getString(cursor.getColumnIndex("imusername"));
                    chatGroupMember.username = cursor.getString(cursor.getColumnIndex("username"));
                    chatGroupMember.usertype = cursor.getString(cursor.getColumnIndex("usertype"));
                    chatGroupMember.SoufunId = cursor.getString(cursor.getColumnIndex("SoufunId"));
                    chatGroupMember.SoufunName = cursor.getString(cursor.getColumnIndex("SoufunName"));
                    chatGroupMember.LogoUrl = cursor.getString(cursor.getColumnIndex("LogoUrl"));
                    chatGroupMember.CityName = cursor.getString(cursor.getColumnIndex("CityName"));
                    chatGroupMember.OrgName = cursor.getString(cursor.getColumnIndex("OrgName"));
                    chatGroupMember.Phone = cursor.getString(cursor.getColumnIndex("Phone"));
                    chatGroupMember.TrueName = cursor.getString(cursor.getColumnIndex("TrueName"));
                    chatGroupMember.Introduction = cursor.getString(cursor.getColumnIndex("Introduction"));
                    chatGroupMember.RemarksName = cursor.getString(cursor.getColumnIndex("RemarksName"));
                    listChatGroupMember.add(chatGroupMember);
                }
            }
        } catch (Exception e) {
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return listChatGroupMember;
    }

    /**
     * Maps one group's members by name. If a name repeats, the highest _id wins because the order
     * is ascending. nickname, online, company, tel, district, comarea and city are not read, so
     * those fields stay unset in the map values.
     */
    public HashMap<String, ImChatGroupMember> getMapChatgroupMember(String chatGroup_id) {
        HashMap<String, ImChatGroupMember> mapChatgroupMember = new HashMap<String, ImChatGroupMember>();
        String sql = "select * from " + tableChatGroupMember + " where username=?"
                + " and chat_group_id=? order by _id asc";
        Cursor cursor = null;
        try {
            cursor = mDBManager.open().rawQuery(sql, new String[]{username, chatGroup_id});
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    ImChatGroupMember chatGroupMember = new ImChatGroupMember();
                    chatGroupMember._id = cursor.getInt(cursor.getColumnIndex("_id"));
                    chatGroupMember.name = cursor.getString(cursor.getColumnIndex("name"));
                    chatGroupMember.contact_id = cursor.getString(cursor.getColumnIndex("Contact_id"));
                    chatGroupMember.chat_group_id = cursor.getString(cursor.getColumnIndex("Chat_group_id"));
                    chatGroupMember.chat_group_name = cursor.getString(cursor.getColumnIndex("Chat_group_name"));
                    chatGroupMember.chat_group_name_card = cursor.getString(cursor.getColumnIndex("Chat_group_name_card"));
                    chatGroupMember.chat_group_potrait = cursor.getString(cursor.getColumnIndex("Chat_group_potrait"));
                    chatGroupMember.isdelete = cursor.getString(cursor.getColumnIndex("isDelete"));
                    chatGroupMember.jobskill = cursor.getString(cursor.getColumnIndex("jobskill"));
                    chatGroupMember.interest = cursor.getString(cursor.getColumnIndex("interest"));
                    chatGroupMember.motto = cursor.getString(cursor.getColumnIndex("motto"));
                    chatGroupMember.imusername = cursor.getString(cursor.getColumnIndex("imusername"));
                    chatGroupMember.username = cursor.getString(cursor.getColumnIndex("username"));
                    chatGroupMember.usertype = cursor.getString(cursor.getColumnIndex("usertype"));
                    chatGroupMember.SoufunId = cursor.getString(cursor.getColumnIndex("SoufunId"));
                    chatGroupMember.SoufunName = cursor.getString(cursor.getColumnIndex("SoufunName"));
                    chatGroupMember.LogoUrl = cursor.getString(cursor.getColumnIndex("LogoUrl"));
                    chatGroupMember.CityName = cursor.getString(cursor.getColumnIndex("CityName"));
                    chatGroupMember.OrgName = cursor.getString(cursor.getColumnIndex("OrgName"));
                    chatGroupMember.Phone = cursor.getString(cursor.getColumnIndex("Phone"));
                    chatGroupMember.TrueName = cursor.getString(cursor.getColumnIndex("TrueName"));
                    chatGroupMember.Introduction = cursor.getString(cursor.getColumnIndex("Introduction"));
                    chatGroupMember.RemarksName = cursor.getString(cursor.getColumnIndex("RemarksName"));
                    mapChatgroupMember.put(chatGroupMember.name, chatGroupMember);
                }
            }
        } catch (Exception e) {
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return mapChatgroupMember;
    }

    /**
     * 群聊中获取头像
     *
     * @param chat
     * @return
     */
    public synchronized String getphotourlforchat(TelviVel chat) {
        // Picks a picture URL for the chat partner in chat.tousername. It tries the member table's
        // portrait, then its LogoUrl, then the contact table's potrait, then its LogoUrl. For
        // example, a member row with an empty portrait and LogoUrl "a" returns "a" and the contact
        // table is never queried.
        String photourl = null;
        String sql = "select chat_group_potrait,LogoUrl from " + tableChatGroupMember + " where username=?"
                + " and name=?";
        Cursor cursor1 = null;
        Cursor cursor2 = null;
        try {
            // This query has no group filter, so member rows for that name from every group are
            // read. The last row sets photourl, and if its portrait is empty it falls back to that
            // same row's LogoUrl.
            cursor1 = mDBManager.open().rawQuery(sql, new String[]{username, chat.tousername});
            if (cursor1 != null) {
                while (cursor1.moveToNext()) {
                    photourl = cursor1.getString(cursor1.getColumnIndex("Chat_group_potrait"));
                    if (photourl == null || "".equals(photourl)) {
                        photourl = cursor1.getString(cursor1.getColumnIndex("LogoUrl"));
                    }
                }
            }
        } catch (Exception e) {
        } finally {
            if (cursor1 != null) {
                cursor1.close();
            }
        }
        // The contact table is queried only when the member table gave nothing usable. Any
        // exception in either query is ignored, and the result stays null if no source has a
        // value.
        if (TelviVelStringUtils.isNullOrEmpty(photourl)) {
            String sq = "select potrait,LogoUrl from " + tableContact + " where username=?"
                    + " and name=?";
            try {
                cursor2 = mDBManager.open().rawQuery(sq, new String[]{username, chat.tousername});
                if (cursor2 != null) {
                    while (cursor2.moveToNext()) {
                        photourl = cursor2.getString(cursor2.getColumnIndex("potrait"));
                        if (photourl == null || "".equals(photourl)) {
                            photourl = cursor2.getString(cursor2.getColumnIndex("LogoUrl"));
                        }
                    }
                }
            } catch (Exception e) {
            } finally {
                if (cursor2 != null) {
                    cursor2.close();
                }
            }
        }
        return photourl;
    }

    /**
     * The parameter shadows the field, so it is the contact name being deleted, while
     * this.username supplies the account filter. The result is the same as daleteContact.
     * Exceptions are ignored.
     */
    public synchronized void daleteContactByUserName(String username) {
        String sql = "DELETE FROM " + tableContact + " WHERE name = ? and username = ?";
        try {
            mDBManager.open().execSQL(sql, new Object[]{username, this.username});
        } catch (Exception e) {
        }
    }

    /**
     * Removes the contact row or rows with this name for the account. insertContact calls it to
     * replace a contact. Exceptions are ignored without a trace.
     */
    public synchronized void daleteContact(String name) {
        String sql = "DELETE FROM " + tableContact + " WHERE name = ? and username = ?";
        try {
            mDBManager.open().execSQL(sql, new Object[]{name, username});
        } catch (Exception e) {
        }
    }

    /**
     * Matches on the member's name and chat_group_id plus the account. insertChatGroupMember_ZX
     * uses it to make its insert a replacement. Errors are ignored.
     */
    public synchronized void daleteChatGroupMember(ImChatGroupMember chatGroupMember) {
        String sql = "DELETE FROM " + tableChatGroupMember
                + " WHERE name = ? and Chat_group_id = ? and username = ?";
        try {
            mDBManager.open().execSQL(sql, new Object[]{chatGroupMember.name, chatGroupMember.chat_group_id,
                    username});
        } catch (Exception e) {
        }
    }

    /**
     * 验证是否我的联系人
     *
     * @param name
     * @param contactGroup
     * @return
     */
    public synchronized boolean isMyContact(String name, String contactGroup) {
        // True only when the account has a row for this name in the given group value, such as the
        // friends or blacklist literal used elsewhere, with isDelete '1'. The first matching row
        // settles the answer.
        String sql = "select * from " + tableContact
                + " where name=? and username=? and isDelete=? and contact_group_id=? order by _id desc ";
        String[] strings = new String[]{name, username, "1", contactGroup};
        Cursor cursor = null;
        try {
            cursor = mDBManager.open().rawQuery(sql, strings);
            // If rawQuery returned null, this line throws and the catch reports false. A database
            // error therefore reads the same as "not a contact".
            if (cursor.moveToNext()) {
                return true;
            } else {
                return false;
            }
        } catch (Exception e) {
            return false;
        } finally {
            // The finally block still runs after either return above and closes the cursor.
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
    }

    /**
     * True when a live row (isDelete '1') for this name and account has isStar equal to the bound
     * text '1'. Errors give false.
     */
    public synchronized boolean isStarContact(String name) {
        String sql = "select * from " + tableContact
                + " where name=? and username=? and isDelete=? and isStar=? order by _id desc ";
        String[] strings = new String[]{name, username, "1", "1"};
        Cursor cursor = null;
        try {
            cursor = mDBManager.open().rawQuery(sql, strings);
            if (cursor.moveToNext()) {
                return true;
            } else {
                return false;
            }
        } catch (Exception e) {
            return false;
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
    }

    /**
     * 根据serverId删除chatgroup
     *
     * @param serverId
     */
    public synchronized void deleteChatGroupMy(String serverId) {
        // Removes only the chat-group row. Member rows with this serverid remain until
        // deleteChatGroup is called. The exception from execSQL is not caught.
        String sql = "DELETE FROM " + tableChatGroup + " WHERE serverid=? and username=?";
        mDBManager.open().execSQL(sql, new Object[]{serverId, username});
    }

    /**
     * Returns Contact_group_id of the newest row by _id for this name. It gives "" when no row
     * exists or the query fails, and null when the stored column is null.
     */
    public synchronized String getGroupName(String name) {
        String sql = "select * from " + tableContact
                + " where name=? and username=? order by _id desc ";
        String[] strings = new String[]{name, username};
        Cursor cursor = null;
        String contactGroup = "";
        try {
            cursor = mDBManager.open().rawQuery(sql, strings);
            if (cursor != null) {
                if (cursor.moveToNext()) {
                    contactGroup = cursor.getString(cursor
                            .getColumnIndex("Contact_group_id"));
                    return contactGroup;
                } else {
                    return contactGroup;
                }
            }
        } catch (Exception e) {
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return contactGroup;
    }

    /**
     * 从群成员中删除
     *
     * @param serverId
     * @param name
     */
    public synchronized void deleteMemeberFromChatGroup(String serverId, String name) {
        // Removes one member from one group for the account. Unlike daleteChatGroupMember, this
        // lets an SQL exception reach the caller.
        String sql = "DELETE FROM " + tableChatGroupMember + " WHERE Chat_group_id=? and name=? and username=?";
        mDBManager.open().execSQL(sql, new Object[]{serverId, name, username});
    }

    /**
     * 从联系人中删除
     *
     * @param name
     */
    public synchronized void deleteMemeberFromGroup(String name) {
        // Runs the same delete as daleteContact, but does not catch exceptions.
        String sql = "DELETE FROM " + tableContact + " WHERE name=? and username=?";
        mDBManager.open().execSQL(sql, new Object[]{name, username});
    }

    /**
     * 删除群的全部成员
     *
     * @param serverId
     */
    public synchronized void deleteChatGroup(String serverId) {
        // Despite its name, this deletes the group's member rows for the account, not the
        // chat-group row. Fully removing a group takes both this and deleteChatGroupMy.
        String sql = "DELETE FROM " + tableChatGroupMember
                + " WHERE Chat_group_id=? and username=?";
        mDBManager.open().execSQL(sql, new Object[]{serverId, username});
    }

    /**
     * 更新群名称
     *
     * @param groupinfo
     */
    public synchronized void updateGroupName(ImChatGroup groupinfo) {
        // Renames the group for the current account only. Compare updateQunName, which does not
        // filter by account.
        String sql = "update " + tableChatGroup + " set name = ? where serverid = ? and username = ?";
        mDBManager.open().execSQL(sql, new Object[]{groupinfo.name, groupinfo.serverid, username});
    }

    /**
     * 获取联系人信息
     *
     * @param name
     * @return
     */
    public synchronized ImContact getContact(String name) {
        // Looks up a live contact (isDelete '1') by name. The object is created before the query
        // and returned even if no row matches. Callers cannot test for null and must check a field
        // such as name instead. When several rows match, the last one the cursor gives sets the
        // fields.
        String sql = "select * from " + tableContact + " where username=?"
                + " and isDelete='1' and name=?";
        ImContact contact = null;
        Cursor cursor = null;
        try {
            contact = new ImContact();
            cursor = mDBManager.open().rawQuery(sql, new String[]{username, name});
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    contact._id = cursor.getInt(cursor.getColumnIndex("_id"));
                    contact.name = cursor.getString(cursor.getColumnIndex("name"));
                    contact.nickname = cursor.getString(cursor.getColumnIndex("nickname"));
                    contact.potrait = cursor.getString(cursor.getColumnIndex("potrait"));
                    contact.online = cursor.getString(cursor.getColumnIndex("online"));
                    contact.isdelete = cursor.getString(cursor.getColumnIndex("isDelete"));
                    contact.contact_group_id = cursor.getString(cursor
                            .getColumnIndex("Contact_group_id"));
                    contact.agentid = cursor.getString(cursor.getColumnIndex("agentid"));
                    contact.imusername = cursor.getString(cursor.getColumnIndex("imusername"));
                    contact.username = cursor.getString(cursor.getColumnIndex("username"));
                    contact.usertype = cursor.getString(cursor.getColumnIndex("usertype"));
                    contact.SoufunId = cursor.getString(cursor.getColumnIndex("SoufunId"));
                    contact.SoufunName = cursor.getString(cursor.getColumnIndex("SoufunName"));
                    contact.LogoUrl = cursor.getString(cursor.getColumnIndex("LogoUrl"));
                    contact.CityName = cursor.getString(cursor.getColumnIndex("CityName"));
                    contact.OrgName = cursor.getString(cursor.getColumnIndex("OrgName"));
                    contact.Phone = cursor.getString(cursor.getColumnIndex("Phone"));
                    contact.TrueName = cursor.getString(cursor.getColumnIndex("TrueName"));
                    contact.Introduction = cursor.getString(cursor.getColumnIndex("Introduction"));
                    contact.RemarksName = cursor.getString(cursor.getColumnIndex("RemarksName"));
                    contact.isStar = cursor.getString(cursor.getColumnIndex("isStar"));
                }
            }
        } catch (Exception e) {
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return contact;
    }

    /**
     * 获取联系人信息
     *
     * @param name
     * @return
     */
    public synchronized ImContact getAllContact(String name) {
        // Unlike getContact, this ignores isDelete and returns null when nothing matches or the
        // query fails. An object is created only for a row that exists, and the last matching row
        // wins.
        String sql = "select * from " + tableContact + " where username=? and name=?";
        ImContact contact = null;
        Cursor cursor = null;
        try {
            cursor = mDBManager.open().rawQuery(sql, new String[]{username, name});
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    contact = new ImContact();
                    contact._id = cursor.getInt(cursor.getColumnIndex("_id"));
                    contact.name = cursor.getString(cursor.getColumnIndex("name"));
                    contact.nickname = cursor.getString(cursor.getColumnIndex("nickname"));
                    contact.potrait = cursor.getString(cursor.getColumnIndex("potrait"));
                    contact.online = cursor.getString(cursor.getColumnIndex("online"));
                    contact.isdelete = cursor.getString(cursor.getColumnIndex("isDelete"));
                    contact.contact_group_id = cursor.getString(cursor
                            .getColumnIndex("Contact_group_id"));
                    contact.agentid = cursor.getString(cursor.getColumnIndex("agentid"));
                    contact.imusername = cursor.getString(cursor.getColumnIndex("imusername"));
                    contact.username = cursor.getString(cursor.getColumnIndex("username"));
                    contact.usertype = cursor.getString(cursor.getColumnIndex("usertype"));
                    contact.SoufunId = cursor.getString(cursor.getColumnIndex("SoufunId"));
                    contact.SoufunName = cursor.getString(cursor.getColumnIndex("SoufunName"));
                    contact.LogoUrl = cursor.getString(cursor.getColumnIndex("LogoUrl"));
                    contact.CityName = cursor.getString(cursor.getColumnIndex("CityName"));
                    contact.OrgName = cursor.getString(cursor.getColumnIndex("OrgName"));
                    contact.Phone = cursor.getString(cursor.getColumnIndex("Phone"));
                    contact.TrueName = cursor.getString(cursor.getColumnIndex("TrueName"));
                    contact.Introduction = cursor.getString(cursor.getColumnIndex("Introduction"));
                    contact.RemarksName = cursor.getString(cursor.getColumnIndex("RemarksName"));
                    contact.isStar = cursor.getString(cursor.getColumnIndex("isStar"));
                }
            }
        } catch (Exception e) {
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return contact;
    }

    /**
     * 更新某位联系人在线状态
     *
     * @param online
     * @param name
     */
    public synchronized void updateOnLineState(String online, String name) {
        // Updates online for every row of this name in the account. The value is stored as given,
        // while insertContact defaults a missing one to "0".
        String sql = "update " + tableContact + " set online = ? where name = ? and username = ?";
        mDBManager.open().execSQL(sql, new Object[]{online, name, username});
    }

    /**
     * 更新群聊的Count字段
     *
     * @param count
     * @param serverid
     */
    public synchronized void updateChatGroupCount(String count, String serverid) {
        // Writes the Count column of the account's group rows with this serverid. count is a
        // string, as getMapChatGroup and getListChatGroup read it back.
        String sql = "update " + tableChatGroup + " set Count = ? where serverid = ? and username=?";
        mDBManager.open().execSQL(sql, new Object[]{count, serverid, username});
    }

    /**
     * Returns the RemarksName of the last row for this name in the account, whatever its group or
     * isDelete value. It gives null when there is no row. The new ImContact made here is never
     * filled or returned.
     */
    public synchronized String getRemarkname(String name) {
        String sql = "select * from " + tableContact + " where username=?"
                + " and name=?";
        ImContact contact = null;
        Cursor cursor = null;
        String remarksname = null;
        try {
            contact = new ImContact();
            cursor = mDBManager.open().rawQuery(sql, new String[]{username, name});
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    remarksname = cursor.getString(cursor.getColumnIndex("RemarksName"));
                }
            }
        } catch (Exception e) {
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return remarksname;
    }

    /**
     * Reads the remark stored for this member in this group. It gives null when no row exists, so
     * insertChatGroupMember then stores a null remark.
     */
    public synchronized String getGroupMemRemark(ImChatGroupMember chatGroupMember) {
        String sql = "select * from " + tableChatGroupMember + " WHERE Chat_group_id=? and name=? and username=?";
        Cursor cursor = null;
        String remarksname = null;
        try {
            cursor = mDBManager.open().rawQuery(sql,
                    new String[]{chatGroupMember.chat_group_id, chatGroupMember.name, username});
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    remarksname = cursor.getString(cursor.getColumnIndex("RemarksName"));
                }
            }
        } catch (Exception e) {
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return remarksname;
    }

    /**
     * The WHERE has only serverid, so rows with this serverid are renamed under every account
     * stored in the table, not just the current one as in updateGroupName.
     */
    public synchronized void updateQunName(String qunname, String serverid) {
        String sql = "update " + tableChatGroup + " set name = ? where serverid = ?";
        mDBManager.open().execSQL(sql, new Object[]{qunname, serverid});
    }

    /**
     * Sets notifyState for the account's rows with this serverid. getMapChatGroup,
     * getListChatGroup and getChatGroupByID read it back as a string.
     */
    public synchronized void updateQunState(String qunState, String serverid) {
        String sql = "update " + tableChatGroup + " set notifyState = ? where serverid = ? and username=?";
        mDBManager.open().execSQL(sql, new Object[]{qunState, serverid, username});
    }

    /**
     * Replaces a member row: the row with the same name, group and account is deleted, then the
     * full row is inserted. Unlike insertChatGroupMember, it does not fill a missing remark from
     * the earlier row.
     */
    public synchronized void insertChatGroupMember_ZX(ImChatGroupMember chatGroupMember) {
        try {
            String remarksname = chatGroupMember.RemarksName;
            daleteChatGroupMember(chatGroupMember);
            chatGroupMember.RemarksName = remarksname;
            // Uses the same 29-column statement as insertChatGroupMember, so the two column lists
            // must be changed together.
            String sql = "INSERT INTO " + tableChatGroupMember + "(Contact_id,Chat_group_id,name,nickname,online,company,tel,district,comarea,city,Chat_group_name,Chat_group_name_card,Chat_group_potrait,username,joinTime,jobskill,interest,motto,imusername,usertype,SoufunId,SoufunName,LogoUrl,CityName,OrgName,Phone,TrueName,Introduction,RemarksName) VALUES(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
            mDBManager.open().execSQL(
                    sql,
                    new Object[]{chatGroupMember.contact_id, chatGroupMember.chat_group_id, chatGroupMember.name,
                            chatGroupMember.nickname, chatGroupMember.online, chatGroupMember.company,
                            chatGroupMember.tel, chatGroupMember.district, chatGroupMember.comarea, chatGroupMember.city,
                            chatGroupMember.chat_group_name, chatGroupMember.chat_group_name_card,
                            chatGroupMember.chat_group_potrait, username,
                            chatGroupMember.joinTime, chatGroupMember.jobskill, chatGroupMember.interest,
                            chatGroupMember.motto, chatGroupMember.imusername, chatGroupMember.usertype,
                            chatGroupMember.SoufunId, chatGroupMember.SoufunName, chatGroupMember.LogoUrl,
                            chatGroupMember.CityName, chatGroupMember.OrgName, chatGroupMember.Phone,
                            chatGroupMember.TrueName, chatGroupMember.Introduction, chatGroupMember.RemarksName});
        } catch (Exception e) {
            // If the insert fails after the delete has run, the member is left with no row in that
            // group.
            e.printStackTrace();
        }
    }

    /**
     * 更新联系人备注名
     */
    public synchronized void updateImContactRemarksName(String remarksName, String contact) {
        // Changes only the contact table. The same person's member rows keep their own RemarksName
        // unless updateGroupMemberRemarksName is also called.
        String sql = "update " + tableContact + " set RemarksName = ? where name = ? and username = ?";
        mDBManager.open().execSQL(sql, new Object[]{remarksName, contact, username});
    }

    /**
     * 更新联系人星标记
     */
    public synchronized void updateImContactStarMark(int starMark, String contact) {
        // Binds starMark as an integer. isStarContact compares isStar with the text '1'.
        String sql = "update " + tableContact + " set isStar = ? where name = ? and username = ?";
        mDBManager.open().execSQL(sql, new Object[]{starMark, contact, username});
    }

    /**
     * 更新群成员备注名
     */
    public synchronized void updateGroupMemberRemarksName(String remarksName, String contact) {
        // Sets the remark on this name's member rows in every group of the account, because the
        // WHERE has no Chat_group_id condition.
        String sql = "update " + tableChatGroupMember + " set RemarksName = ? where name = ? and username = ?";
        mDBManager.open().execSQL(sql, new Object[]{remarksName, contact, username});
    }

    /**
     * Picks a display name for chat.tousername from member rows in any group. It tries the group
     * card, then nickname, then TrueName, each step only if the previous value is null or "". The
     * last row read decides the result, which stays null when no row matches.
     */
    public synchronized String getNickNameforchatGroup(TelviVel chat) {
        String sql = "select nickname,TrueName,chat_group_name_card from " + tableChatGroupMember + " where username=? and name=?";
        String nickname = null;
        Cursor cursor1 = null;
        try {
            cursor1 = mDBManager.open().rawQuery(sql, new String[]{username, chat.tousername});
            if (cursor1 != null) {
                while (cursor1.moveToNext()) {
                    nickname = cursor1.getString(cursor1.getColumnIndex("chat_group_name_card"));
                    if (nickname == null || "".equals(nickname)) {
                        nickname = cursor1.getString(cursor1.getColumnIndex("nickname"));
                    }
                    if (nickname == null || "".equals(nickname)) {
                        nickname = cursor1.getString(cursor1.getColumnIndex("TrueName"));
                    }
                }
            }
        } catch (Exception e) {
        } finally {
            if (cursor1 != null) {
                cursor1.close();
            }
        }
        return nickname;
    }

    /**
     * Updates name and group_manager together. group_manager is filled from grouphost_agentid, the
     * same pairing insertChatGroup uses.
     */
    public synchronized void updateChatGroup(ImChatGroup chatInfo) {
        String sql = "update " + tableChatGroup + " set name = ?, group_manager = ? where serverid = ? and username = ?";
        mDBManager.open().execSQL(sql, new Object[]{chatInfo.name, chatInfo.grouphost_agentid, chatInfo.serverid, username});
    }

    /**
     * Lists the recent-contact rows whose imuserName column equals the current account. In this
     * table userName holds the other party. The list is created before the query, so it is never
     * null.
     */
    public synchronized List<SouFunIMTempContact> getAllImRecentContact() {
        String sql = "select * from SouFunIMTempContact where SouFunIMTempContact.imuserName = ? ";
        List<SouFunIMTempContact> listContact = null;
        Cursor cursor = null;
        try {
            listContact = new ArrayList<SouFunIMTempContact>();
            cursor = mDBManager.open().rawQuery(sql, new String[]{username});
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    SouFunIMTempContact contact = new SouFunIMTempContact();
                    // Only four columns are copied here. logoUrl and remark stay unset until the
                    // second query below fills them.
                    contact.nickName = cursor.getString(cursor.getColumnIndex("nickName"));
                    contact.userName = cursor.getString(cursor.getColumnIndex("userName"));
                    contact.imuserName = cursor.getString(cursor.getColumnIndex("imuserName"));
                    contact.timestamp = cursor.getString(cursor.getColumnIndex("timeStamp"));
                    listContact.add(contact);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        // 从联系人表补全头像和备注名
        String sqlname = "select LogoUrl,RemarksName from im_contact where im_contact.imusername=? and im_contact.username = ?";
        Cursor cursorname = null;
        try {
            // Runs one query per recent contact, so the cost grows with the list length. A contact
            // with no match keeps null logoUrl and remark.
            for (SouFunIMTempContact contact : listContact) {
                cursorname = mDBManager.open().rawQuery(sqlname, new String[]{contact.userName, username});
                if (cursorname != null) {
                    while (cursorname.moveToNext()) {
                        contact.logoUrl = cursorname.getString(cursorname.getColumnIndex("LogoUrl"));
                        contact.remark = cursorname.getString(cursorname.getColumnIndex("RemarksName"));
                    }
                    // Each cursor is closed as soon as its loop ends, so the finally block only
                    // has to deal with the last one.
                    cursorname.close();
                }
            }
        } catch (Exception e) {
            // An exception stops enrichment for the remaining contacts, but the list is still
            // returned with the values filled so far.
            e.printStackTrace();
        } finally {
            if (cursorname != null) {
                cursorname.close();
            }
        }

        return listContact;
    }

    /**
     * Finds the recent-contact row for the other party's name under this account, copying every
     * stored column. The last matching row wins, and the result is null when none matches or on
     * error.
     */
    public synchronized SouFunIMTempContact getImRecentContact(String name) {
        String sql = "select * from SouFunIMTempContact where imuserName=? and userName=?";
        SouFunIMTempContact recentcontact = null;
        Cursor cursor = null;
        try {
            cursor = mDBManager.open().rawQuery(sql, new String[]{username, name});
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    recentcontact = new SouFunIMTempContact();
                    recentcontact.contactGroupName = cursor.getString(cursor.getColumnIndex("contactGroupName"));
                    recentcontact.logoUrl = cursor.getString(cursor.getColumnIndex("logoUrl"));
                    recentcontact.nickName = cursor.getString(cursor.getColumnIndex("nickName"));
                    recentcontact.remark = cursor.getString(cursor.getColumnIndex("remark"));
                    recentcontact.userName = cursor.getString(cursor.getColumnIndex("userName"));
                    recentcontact.imuserName = cursor.getString(cursor.getColumnIndex("imuserName"));
                    recentcontact.timestamp = cursor.getString(cursor.getColumnIndex("timeStamp"));
                }
            }
        } catch (Exception e) {
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return recentcontact;
    }

    /**
     * 更新联系人非核心信息
     * nickname,SoufunId,SoufunName,LogoUrl
     *
     * @param contact
     */
    public synchronized void updateImContactInfos(ImContact contact) {
        // Overwrites all four columns, even when the object holds null or empty values. The
        // account comes from ChatInit.getImusername() at call time. Exceptions propagate.
        String sql = "update " + tableContact + " set nickname = ?,SoufunId = ?,SoufunName = ?,LogoUrl = ?  where name = ? and username = ?";
        mDBManager.open().execSQL(sql,
                new Object[]{contact.nickname, contact.SoufunId, contact.SoufunName, contact.LogoUrl, contact.name, ChatInit.getImusername()});
    }

    /**
     * 更新联系人非核心信息1
     * nickname,SoufunId,SoufunName,LogoUrl ,CityName,OrgName,Phone,Introduction
     *
     * @param contact
     */
    public synchronized void updateImContactInfos2(ImContact contact) {
        // The order of bindArgs must match the placeholders: six fixed columns first, then
        // nickname and LogoUrl only when present, then name and account last for the WHERE.
        List<Object> bindArgs = new ArrayList<Object>();
        bindArgs.add(contact.SoufunId);
        bindArgs.add(contact.SoufunName);
        bindArgs.add(contact.CityName);
        bindArgs.add(contact.OrgName);
        bindArgs.add(contact.Phone);
        bindArgs.add(contact.Introduction);
        StringBuffer sb = new StringBuffer();
        // nickname and LogoUrl are added to the SET only when non-empty, so an empty value keeps
        // the stored one. The six fixed columns are always overwritten, null included.
        if (!TelviVelStringUtils.isNullOrEmpty(contact.nickname)) {
            sb.append(",nickname = ?");
            bindArgs.add(contact.nickname);
        }
        if (!TelviVelStringUtils.isNullOrEmpty(contact.LogoUrl)) {
            sb.append(",LogoUrl = ?");
            bindArgs.add(contact.LogoUrl);
        }
        bindArgs.add(contact.name);
        bindArgs.add(ChatInit.getImusername());
        // For example, with an empty nickname and LogoUrl "u", the SET becomes the six fixed
        // columns plus ",LogoUrl = ?", and there are nine bind values: six, then "u", then name
        // and account.
        String sql = "update " + tableContact + " set SoufunId = ?,SoufunName = ?,CityName = ?,OrgName = ?,Phone = ?,Introduction = ?" + sb.toString() + " where name = ? and username = ?";
        mDBManager.open().execSQL(sql, bindArgs.toArray());
    }

    /**
     * There is no WHERE, so this removes every recent-contact row for every account stored in the
     * table, not only the current one.
     */
    public synchronized void deleteAllRecentContact() {
        String sql = "DELETE FROM SouFunIMTempContact";
        mDBManager.open().execSQL(sql);
    }
}
