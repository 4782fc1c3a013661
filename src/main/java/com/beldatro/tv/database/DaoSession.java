/*
 * Wraps one open database and gives out the single UserInfosDao built on it.
 */
package com.beldatro.tv.database;

import android.database.sqlite.SQLiteDatabase;

/**
 * 本地用户缓存库的会话，持有各表的 Dao
 */
public class DaoSession {

	private UserInfosDao userInfosDao;

	public DaoSession(SQLiteDatabase db) {
		userInfosDao = new UserInfosDao(db);
	}

	public UserInfosDao getUserInfosDao() {
		return userInfosDao;
	}
}
