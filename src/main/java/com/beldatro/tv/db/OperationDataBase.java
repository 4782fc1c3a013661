package com.beldatro.tv.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 数据库操作帮助类，建表和升级交给 OnOperationDataBase 回调。
 * The boolean of insert/update/delete picks a writable (true) or readable database; the writes
 * close the database when done, select leaves it open for the cursor until close().
 */
public class OperationDataBase extends SQLiteOpenHelper {

	private OnOperationDataBase onOperation;

	public OperationDataBase(Context context, String name, int version, OnOperationDataBase onOperation) {
		super(context, name, null, version);
		this.onOperation = onOperation;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		if (onOperation != null)
			onOperation.createTable(db);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		if (onOperation != null)
			onOperation.updateDataBase(db, oldVersion, newVersion);
	}

	private SQLiteDatabase getDataBase(boolean writable) {
		return writable ? getWritableDatabase() : getReadableDatabase();
	}

	private static ContentValues toValues(String[] cols, String[] vals) {
		ContentValues values = new ContentValues();
		for (int i = 0; i < cols.length; i++) {
			values.put(cols[i], vals[i]);
		}
		return values;
	}

	/** 插入一行，cols 与 vals 按位置对应 */
	public void insert(boolean writable, String table, String[] cols, String[] vals) {
		SQLiteDatabase db = getDataBase(writable);
		db.insert(table, null, toValues(cols, vals));
		db.close();
	}

	/** 查询，调用者用完关闭 Cursor 并 close() */
	public Cursor select(String table, String[] cols, String selection, String[] selArgs,
			String groupBy, String having, String orderBy, String limit) {
		SQLiteDatabase db = getReadableDatabase();
		return db.query(table, cols, selection, selArgs, groupBy, having, orderBy, limit);
	}

	/** 更新，cols 与 vals 按位置对应 */
	public void update(boolean writable, String table, String[] cols, String[] vals,
			String where, String[] whereArgs) {
		SQLiteDatabase db = getDataBase(writable);
		db.update(table, toValues(cols, vals), where, whereArgs);
		db.close();
	}

	/** 删除，where 为 null 时删除全部 */
	public void delete(boolean writable, String table, String where, String[] whereArgs) {
		SQLiteDatabase db = getDataBase(writable);
		db.delete(table, where, whereArgs);
		db.close();
	}
}
