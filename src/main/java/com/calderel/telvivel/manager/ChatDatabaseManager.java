package com.calderel.telvivel.manager;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.calderel.telvivel.manager.database.ChatDatabaseHelper;

/**
 * 聊天数据库（soufun_telvivel.db）的唯一入口，整个进程共用一个连接
 */
public class ChatDatabaseManager {
    private static ChatDatabaseManager mInstance;
    private ChatDatabaseHelper mHelper;
    private SQLiteDatabase mDatabase;

    private ChatDatabaseManager(Context context) {
        mHelper = new ChatDatabaseHelper(context.getApplicationContext());
    }

    public static synchronized ChatDatabaseManager getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new ChatDatabaseManager(context);
        }
        return mInstance;
    }

    /**
     * 打开数据库，已打开时直接返回同一个连接
     *
     * @return 可读写的数据库
     */
    public synchronized SQLiteDatabase open() {
        if (mDatabase == null || !mDatabase.isOpen()) {
            mDatabase = mHelper.getWritableDatabase();
        }
        return mDatabase;
    }
}
