/*
 * Opens the local user cache database once per process and hands out a single DaoSession built on
 * its writable connection.
 */
package com.beldatro.tv.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 本地用户缓存库（聊天昵称/头像）的单例入口
 */
public class DBManager {

	private static final String DB_NAME = "userinfos.db";
	private static final int DB_VERSION = 1;

	private static DBManager instance;
	private DaoSession daoSession;

	private DBManager(Context context) {
		// Uses the application context, so the long-lived singleton holds no activity.
		SQLiteOpenHelper helper = new SQLiteOpenHelper(context.getApplicationContext(), DB_NAME, null, DB_VERSION) {
			@Override
			public void onCreate(SQLiteDatabase db) {
				UserInfosDao.createTable(db);
			}

			@Override
			public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
				// An upgrade drops the table and creates it again, so every cached row is lost
				// when the version changes.
				db.execSQL("DROP TABLE IF EXISTS " + UserInfosDao.TABLENAME);
				onCreate(db);
			}
		};
		// The database is opened here, so onCreate or onUpgrade runs inside the first getInstance
		// call.
		daoSession = new DaoSession(helper.getWritableDatabase());
	}

	public static synchronized DBManager getInstance(Context context) {
		if (instance == null) {
			instance = new DBManager(context);
		}
		return instance;
	}

	public DaoSession getDaoSession() {
		return daoSession;
	}
}
