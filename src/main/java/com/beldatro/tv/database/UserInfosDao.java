/*
 * Writes and reads USER_INFOS rows keyed by USERID, using a database owned and opened by the
 * caller.
 */
package com.beldatro.tv.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

/**
 * USER_INFOS 表的读写（按 userid 覆盖写入）
 */
public class UserInfosDao {

	public static final String TABLENAME = "USER_INFOS";

	private SQLiteDatabase db;

	public UserInfosDao(SQLiteDatabase db) {
		this.db = db;
	}

	/** 建表 */
	public static void createTable(SQLiteDatabase db) {
		// IF NOT EXISTS makes this call harmless when the table already exists.
		db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLENAME + " (USERID TEXT PRIMARY KEY NOT NULL, "
				+ "USERNAME TEXT, PORTRAIT TEXT, STATUS TEXT)");
	}

	/** 插入，已有同 userid 的行则覆盖 */
	public long insertOrReplace(UserInfos entity) {
		ContentValues values = new ContentValues();
		values.put("USERID", entity.getUserid());
		values.put("USERNAME", entity.getUsername());
		values.put("PORTRAIT", entity.getPortrait());
		values.put("STATUS", entity.getStatus());
		// On a USERID clash, SQLite deletes the old row and inserts this one. The result is the
		// new row id, or -1 on error.
		return db.insertWithOnConflict(TABLENAME, null, values, SQLiteDatabase.CONFLICT_REPLACE);
	}

	/** 按 userid 读取，没有则返回 null */
	public UserInfos load(String userid) {
		// A null key returns early, before any query is built.
		if (userid == null)
			return null;
		UserInfos entity = null;
		Cursor c = db.query(TABLENAME, new String[] { "USERID", "USERNAME", "PORTRAIT", "STATUS" },
				"USERID=?", new String[] { userid }, null, null, null);
		// USERID is the primary key, so there is at most one row. Indices 0 to 3 follow the
		// projection order.
		if (c.moveToFirst()) {
			entity = new UserInfos(c.getString(0), c.getString(1), c.getString(2), c.getString(3));
		}
		// The cursor is closed before returning whether or not a row was found.
		c.close();
		return entity;
	}
}
