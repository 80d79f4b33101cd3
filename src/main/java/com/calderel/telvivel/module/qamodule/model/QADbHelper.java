/*
 * Opens one SQLite database per user, named from the form string. The database holds a single
 * qa_table of QA messages, which is created on first open and dropped and recreated on any version
 * change.
 */
package com.calderel.telvivel.module.qamodule.model;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class QADbHelper extends SQLiteOpenHelper {

    final static String DB_NAME = "_qa.db";
    public static final String qa_table_name = "qa_table";

    /**
     * Raising this version runs onUpgrade, which drops the table, so every stored message is lost
     * on upgrade.
     */
    final static int DB_VERSION = 2;
    final String form;

    public QADbHelper(Context context, String form) {
        // The file name is form plus "_qa.db", so form "abc" opens "abc_qa.db" and different form
        // strings get separate files.
        super(context, form + DB_NAME, null, DB_VERSION);
        this.form = form;
    }

    /**
     * 初始化数据库表结构
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        //创建表
        initQATable(db);
    }

    /**
     * 如果数据库需要升级，先删除已有表再创建新表
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        //如果版本号升级，就先删除旧表,在重新创建新表
        String sql = "drop table " + qa_table_name + ";";
        db.execSQL(sql);
        initQATable(db);
    }

    private void initQATable(SQLiteDatabase db) {
        //创建表
        StringBuilder sb = new StringBuilder("CREATE TABLE IF NOT EXISTS ");
        // msgkey is UNIQUE, so a second row with the same key is rejected. The from and to columns
        // are quoted with backticks because both are SQL keywords.
        sb.append(qa_table_name).append(" (")
                //主键，自增长
                .append("_id integer primary key autoincrement,")
                .append("command VARCHAR( 20 ),")
                .append("msgkey VARCHAR( 40 )   NOT NULL UNIQUE,")
                .append("msgtime VARCHAR( 20 ),")
                .append("`from` VARCHAR( 20 ),")
                .append("`to` VARCHAR( 20 ),")
                .append("conversation VARCHAR( 20 ),")
                .append("nickname VARCHAR( 20 ),")
                .append("msgbody TEXT,")
                .append("ext TEXT,")
                .append("qatype VARCHAR( 10 ),")
                .append("type VARCHAR( 10 ),")
                .append("clienttype VARCHAR( 10 ),")
                .append("msgdirection CHAR( 1 ),")
                .append("isdeliver integer,")//0：正在发送，1：已发送，-1:失败
                .append("status integer,")
                .append("readstate integer")
                .append(");");
        db.execSQL(sb.toString());
    }
}
