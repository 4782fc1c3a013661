/*
 * Callback contract for creating a database's tables and migrating it between version numbers.
 */
package com.beldatro.tv.db;

import android.database.sqlite.SQLiteDatabase;

/**
 * 数据库操作回调接口 用于生成表和数据库更新
 *
 */
public interface OnOperationDataBase {
	public void createTable(SQLiteDatabase db);

	
	public void updateDataBase(SQLiteDatabase db, int oldVersion, int newVersion);
}
