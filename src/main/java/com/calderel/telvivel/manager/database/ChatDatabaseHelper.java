/*
 * Creates and migrates the app's local SQLite database: two chat tables sharing one schema, tables
 * for IM contacts, contact groups, chat groups and their members, a temporary contact table, and a
 * table pairing user_key with business_id. onCreate builds all eight tables inside one
 * transaction. onUpgrade adds columns step by step from the old version, then re-runs the CREATE
 * IF NOT EXISTS statements for the last two tables. The public helpers query sqlite_master to tell
 * whether a table exists, or whether a column name appears in a table's definition.
 */
package com.calderel.telvivel.manager.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class ChatDatabaseHelper extends SQLiteOpenHelper {
	public static final String DB_NAME = "soufun_telvivel.db";
	/**
	 * Existing databases with a lower stored version go through onUpgrade when opened; a new value
	 * needs a matching case there, and any added column should also go into the create statement
	 * for fresh installs.
	 */
	public static final int DB_VERSION = 5;

	public ChatDatabaseHelper(Context context) {
		// A null cursor factory makes SQLite use its default cursors.
		super(context, DB_NAME, null, DB_VERSION);

	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// If any CREATE throws, setTransactionSuccessful is skipped and endTransaction rolls every
		// table back, so no partial schema is left.
		db.beginTransaction();
		try {
			createChat(db);
			creatImChatGroup(db);
			creatImChatGroupMember(db);
			creatImContact(db);
			creatImContactGroup(db);
			creatSouFunIMTempContact(db);
			creatBusiness(db);
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		db.beginTransaction();
		try {
			// The cases have no breaks, so each old version runs its own step and every later one:
			// from version 2 all five column adds run, while from version 4 only the timeStamp
			// column is added.
			switch (oldVersion) {
				case 0:
				case 1:
				case 2:
					// These columns already exist in the create statements, so only databases made
					// by older versions need the ALTER.
					db.execSQL(updateChatTable("chat", "groupnickname"));
					db.execSQL(updateChatTable("chat_trust", "groupnickname"));
					db.execSQL(updateChatTable("im_chatgroup_member", "Chat_group_name_card"));
				case 3:
					db.execSQL(updateChatTable("im_contact", "isStar"));
				case 4:	
					db.execSQL(updateChatTable("SouFunIMTempContact", "timeStamp"));
				default:
					break;
			}
			// CREATE IF NOT EXISTS adds these two tables when absent and leaves existing ones,
			// including their columns, unchanged.
			creatSouFunIMTempContact(db);
			creatBusiness(db);
			// Reached only if every statement succeeded; an exception skips it and the whole
			// upgrade is rolled back.
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
	}

	/**
	 * The message tables chat and chat_trust get identical columns from one builder.
	 */
	private void createChat(SQLiteDatabase db) {
		chat(db, "chat");
		chat(db, "chat_trust");
	}
	
	private String updateQunTable(String tableName, String colum) {
		StringBuffer sBuffer = new StringBuffer();
		// Builds the same statement as updateChatTable.
		sBuffer.append("alter table " + tableName + " add " + colum + " varchar");
		return sBuffer.toString();
	}

	private String updateChatTable(String tableName, String colum) {
		StringBuffer sBuffer = new StringBuffer();
		// For example updateChatTable("im_contact", "isStar") gives "alter table im_contact add
		// isStar varchar"; the names are concatenated into the SQL, not bound as parameters.
		sBuffer.append("alter table " + tableName + " add " + colum + " varchar");
		return sBuffer.toString();
	}
	
	
	
	
	private void chat(SQLiteDatabase db, String table) {
		// The _id column is the BaseColumns key with AUTOINCREMENT; several counters and flags
		// default to 0, so rows inserted without them read back as zero.
		db.execSQL("CREATE TABLE IF NOT EXISTS "
				+ table
				+ " ("
				+ android.provider.BaseColumns._ID
				+ " INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,"
				+ "command varchar(20),"
				+ "messageid varchar(20), "
				+ "nickname varchar(100), "
				+ "form varchar(20), "
				+ "sendto varchar(20), "
				+ "message TEXT, "
				+ "messagetime varchar(30),"
				+ "datetime varchar(30),"
				+ "type varchar(30),"
				+ "ip varchar(30),"
				+ "houseid varchar(30),"
				+ "clienttype varchar(30),"
				+ "sendtime varchar(30),"
				+ "state integer default 0,"
				+ "typeid varchar(20),"
				+ "port integer,"
				+ "City varchar(10),"
				+ "isComMsg integer default 0,"
				+ "newcount integer default 0,"
				+ "username varchar(20),"
				+ "tousername varchar(20),"
				+ "groupnickname varchar(30),"
				+ "user_key varchar(200),"
				+ "business_id varchar(20),"
				+ "token varchar(100),"
				+ "projname varchar(100),"
				+ "projinfo TEXT,"
				+ "housetype varchar(20),"
				+ "name varchar(20),"
				+ "customerId varchar(20),"
				+ "agentId varchar(20),"
				+ "saleorLease varchar(20),"
				+ "shopType varchar(50),"
				+ "shopID varchar(20),"
				+ "msgPageName varchar(200),"
				+ "mallName varchar(20),"
				+ "msgContent TEXT,"
				+ "housetitle varchar(50),"
				+ "comarea varchar(50),"
				+ "houseprice varchar(50),"
				+ "housecity varchar(20),"
				+ "purpose varchar(20),"
				+ "falg varchar(4),"
				+ "messagekey varchar(50),"
				+ "callstate varchar(50), "
				+ "isdraft integer default 0,"
				+ "videoinfo varchar(200),"
				+ "dataname varchar(200),"
				+ "messagetype varchar(200),"
				+ "issort integer default 0"
				+ ")");
	}
	/**
	 * Returns false for a null table name; a null column name throws inside the try and also
	 * yields false, as does any query error.
	 */
	public boolean isColumnExist(SQLiteDatabase db, String tableName, String columnName) {
		boolean result = false;
		if (tableName == null) {
			return false;
		}
		Cursor cursor = null;
		try {
			// The check is a substring match on the table's stored CREATE text using LIKE, which
			// SQLite compares case-insensitively for ASCII, so "star" counts as present in
			// im_contact because of isStar.
			String sql = "select count(1) as c from sqlite_master where type ='table' and name = ? and sql like ?";
			cursor = db.rawQuery(sql, new String[] { tableName.trim(), "%" + columnName.trim() + "%" });
			if (cursor.moveToNext()) {
				int count = cursor.getInt(0);
				if (count > 0) {
					result = true;
				}
			}
			cursor.close();
		} catch (Exception e) {
		}
		return result;
	}

	private void creatImContact(SQLiteDatabase db) {
		// The isStar column here is the one onUpgrade adds for databases at version 3 or below.
		db.execSQL("CREATE TABLE IF NOT EXISTS im_contact(" + android.provider.BaseColumns._ID + " INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, " + "name"
				+ " varchar(30)," + "nickname" + " varchar(30)," + "username" + " varchar(30)," + "agentid" + " varchar(30)," + "potrait"
				+ " varchar(100)," + "online" + " varchar(100)," + "company" + " varchar(50)," + "tel" + " varchar(30)," + "district"
				+ " varchar(100)," + "comarea" + " varchar(100)," + "city" + " varchar(50)," + "platform" + " varchar(100)," + "isDelete"
				+ " varchar(30)," + "jobskill" + " varchar(100)," + "interest" + " varchar(100)," + "motto" + " varchar(100)," + "Contact_group_id"
				+ " varchar(50)," + "imusername" + " varchar(100)," + "usertype" + " varchar(100)," + "SoufunId" + " varchar(100)," + "SoufunName"
				+ " varchar(100)," + "LogoUrl" + " varchar(100)," + "CityName" + " varchar(100)," + "OrgName" + " varchar(100)," + "Phone"
				+ " varchar(100)," + "TrueName" + " varchar(100)," + "Introduction" + " varchar(500)," + "RemarksName" + " varchar(50)," + "isStar"
				+ " varchar(10)" + ")");
	}

	private void creatImContactGroup(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE IF NOT EXISTS im_contact_group(" + android.provider.BaseColumns._ID + " INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, "
				+ "name" + " varchar(30)," + "username" + " varchar(30)," + "num_member" + " varchar(30)" + ")");
	}

	private void creatImChatGroup(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE IF NOT EXISTS im_chat_group(" + android.provider.BaseColumns._ID + " INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, " + "name"
				+ " varchar(30)," + "potrait" + " varchar(100)," + "username" + " varchar(30)," + "description" + " varchar(100)," + "Count" + " varchar(50),"
				+ "group_manager" + " varchar(100)," + "serverid" + " varchar(30)," + "num_member" + " varchar(30)," + "notifyState" + " varchar(30)" + ")");
	}

	private void creatImChatGroupMember(SQLiteDatabase db) {
		// Chat_group_name_card here is also the column onUpgrade adds for databases at version 2
		// or below.
		db.execSQL("CREATE TABLE IF NOT EXISTS im_chatgroup_member(" + android.provider.BaseColumns._ID + " INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, " + "Contact_id"
				+ " varchar(30)," + "Chat_group_id" + " varchar(30)," + "name" + " varchar(100)," + "nickname" + " varchar(30)," + "username" + " varchar(30),"
				+ "Chat_group_name" + " varchar(100)," + "Chat_group_name_card" + " varchar(30)," + "isDelete" + " varchar(30)," + "joinTime" + " varchar(30)," + "online"
				+ " varchar(100)," + "company" + " varchar(50)," + "tel" + " varchar(30)," + "district" + " varchar(100)," + "comarea" + " varchar(100)," + "city"
				+ " varchar(50)," + "jobskill" + " varchar(100)," + "interest" + " varchar(100)," + "motto" + " varchar(100)," + "Chat_group_potrait" + " varchar(50),"
				+ "imusername" + " varchar(100)," + "usertype" + " varchar(100)," + "SoufunId" + " varchar(100)," + "SoufunName" + " varchar(100),"
				+ "LogoUrl" + " varchar(100)," + "CityName" + " varchar(100)," + "OrgName" + " varchar(100)," + "Phone" + " varchar(100)," + "TrueName"
				+ " varchar(100)," + "Introduction" + " varchar(500)," + "RemarksName" + " varchar(50)" + ")");
	}
	
	private void creatSouFunIMTempContact(SQLiteDatabase db) {
		// timeStamp here is the column onUpgrade adds for databases at version 4 or below.
		db.execSQL("CREATE TABLE IF NOT EXISTS SouFunIMTempContact(" + android.provider.BaseColumns._ID + " INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, " +
				"contactGroupName"+" varchar(30),"+"logoUrl"+" varchar(30),"+"nickName"+" varchar(30),"+"remark"+" varchar(30)," + "userName"+" varchar(30)," + "imuserName"+" varchar(30)," +
				"timeStamp"+" varchar(30)"  +")" );
	}
	/**
	 * Stores user_key and business_id pairs; the chat tables carry the same two columns.
	 */
	private void creatBusiness(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE IF NOT EXISTS soufunimcallagent(" + android.provider.BaseColumns._ID + " INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, " +
				"user_key"+" varchar(30),"+"business_id"+" varchar(30)"  +")" );
	}
	
	/**
	 * Neither onCreate nor onUpgrade creates visiter_relationship, so the table exists only after
	 * a caller runs this.
	 */
	public void creatMyVisiter(SQLiteDatabase db){
		db.execSQL("CREATE TABLE IF NOT EXISTS visiter_relationship(" + android.provider.BaseColumns._ID + " INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, " + 
				"relationship varchar(100)"+")" );
	}
	
	
	public boolean tabbleIsExist(SQLiteDatabase db, String tableName) {
		boolean result = false;
		if (tableName == null) {
			return false;
		}
		Cursor cursor = null;
		try {
			// Counts tables whose name equals the trimmed argument; a query failure is swallowed
			// and reported as false.
			String sql = "select count(*) as c from sqlite_master where type ='table' and name = ? ";
			cursor = db.rawQuery(sql, new String[] { tableName.trim() });
			if (cursor.moveToNext()) {
				int count = cursor.getInt(0);
				if (count > 0) {
					result = true;
				}
			}
			cursor.close();
		} catch (Exception e) {
		}
		return result;
	}
}
