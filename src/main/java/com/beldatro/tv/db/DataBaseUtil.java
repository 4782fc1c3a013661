/*
 * Static helpers that store and read download records in table_down through the OperationDataBase
 * from App.getOperationDataBase(). Each DownLoadBean field maps to a column: id to down_id,
 * appName to down_name, appSize to down_file_size, currentSize to down_file_size_ing, and so on.
 * Every method is synchronized on the class, so calls never interleave. The readers close the
 * cursor and then the helper. Records are split by down_state: getDownLoadByNow excludes state 4,
 * while getDownLoadByWhere and getDownLoadByTvID select only state 4.
 */
package com.beldatro.tv.db;

import android.database.Cursor;
import android.text.TextUtils;

import com.beldatro.tv.app.App;

import java.util.ArrayList;

/**
 * 数据库操作工具类
 * 
 */
public class DataBaseUtil {
	
	/** 插入数据 **/
	public static synchronized void insertDown(DownLoadBean downLoadBean) {
		String TABLE_DOWN = "table_down";
		OperationDataBase mhelper = App.getOperationDataBase();
		// TITLES and VALUES are parallel arrays: VALUES[i] is stored under TITLES[i], so both must
		// keep the same order and length.
		String TITLES[] = { "tv_id", "tv_name",
				"tv_num", "down_id", "down_name", "down_icon",
				"down_file_url", "down_state", "down_file_size",
				"down_file_size_ing" };
		// Each field is turned into text by appending "". A null field is therefore stored as the
		// text "null", and numbers as their decimal digits.
		String VALUES[] = { downLoadBean.tv_id + "",
				downLoadBean.tv_name + "", downLoadBean.tv_num + "",
				downLoadBean.id + "", downLoadBean.appName + "", downLoadBean.appIcon+"",
				downLoadBean.url + "",
				downLoadBean.downloadState + "",
				downLoadBean.appSize + "",
				downLoadBean.currentSize + "",};
		mhelper.insert(true, TABLE_DOWN, TITLES, VALUES);
	}

	/** 根据 downloadID 查询数据 **/
	public synchronized static DownLoadBean getDownLoadById(String downloadID) {
		// Stays null when no row has this down_id, so callers must check for null.
		DownLoadBean mDownloadBean2 = null;
		OperationDataBase mhelper = App.getOperationDataBase();

		Cursor mCursor = mhelper.select("table_down",
				new String[] { "*" }, "down_id = ? ",
				new String[] { downloadID }, null, null, null, null);

		// A new cursor sits before the first row, so this single moveToNext reads only the first
		// match, or returns false when nothing matches.
		if (mCursor.moveToNext()) {
			mDownloadBean2 = new DownLoadBean();
			mDownloadBean2.id = mCursor.getString(mCursor.getColumnIndex("down_id"));
			mDownloadBean2.appName = mCursor.getString(mCursor.getColumnIndex("down_name"));
			mDownloadBean2.appIcon = mCursor.getString(mCursor.getColumnIndex("down_icon"));
			mDownloadBean2.tv_id = mCursor.getString(mCursor.getColumnIndex("tv_id"));
			mDownloadBean2.tv_name = mCursor.getString(mCursor.getColumnIndex("tv_name"));
			mDownloadBean2.tv_num = mCursor.getString(mCursor.getColumnIndex("tv_num"));
			mDownloadBean2.url = mCursor.getString(mCursor.getColumnIndex("down_file_url"));
			// insertDown wrote these values as text; getInt and getLong convert them back to
			// numbers.
			mDownloadBean2.downloadState = mCursor
					.getInt(mCursor.getColumnIndex("down_state"));
			mDownloadBean2.appSize = mCursor.getLong(mCursor
					.getColumnIndex("down_file_size"));
			mDownloadBean2.currentSize = mCursor
					.getLong(mCursor.getColumnIndex("down_file_size_ing"));
		}
		// The cursor is closed before the helper it came from.
		mCursor.close();
		mhelper.close();
		return mDownloadBean2;
	}

	/**  查询所有数据 **/
	public synchronized static ArrayList<DownLoadBean> getDownLoad() {
		// Returns an empty list, never null, when the table has no rows.
		ArrayList<DownLoadBean> myArrayList = new ArrayList<DownLoadBean>();
		OperationDataBase mhelper = App.getOperationDataBase();
		Cursor mCursor = mhelper.select("table_down",
				new String[] { "*" }, null, null, null, null, null, null);
		// Because the cursor starts before the first row, moveToNext visits every row, including
		// the first.
		while (mCursor.moveToNext()) {
			DownLoadBean mDownloadBean2 = new DownLoadBean();
			mDownloadBean2.id = mCursor.getString(mCursor.getColumnIndex("down_id"));
			mDownloadBean2.tv_id = mCursor.getString(mCursor.getColumnIndex("tv_id"));
			mDownloadBean2.tv_name = mCursor.getString(mCursor.getColumnIndex("tv_name"));
			mDownloadBean2.tv_num = mCursor.getString(mCursor.getColumnIndex("tv_num"));
			mDownloadBean2.appName = mCursor.getString(mCursor.getColumnIndex("down_name"));
			mDownloadBean2.url = mCursor.getString(mCursor.getColumnIndex("down_file_url"));
			mDownloadBean2.downloadState = mCursor
					.getInt(mCursor.getColumnIndex("down_state"));
			mDownloadBean2.appSize = mCursor.getLong(mCursor
					.getColumnIndex("down_file_size"));
			mDownloadBean2.currentSize = mCursor
					.getLong(mCursor.getColumnIndex("down_file_size_ing"));
			mDownloadBean2.appIcon = mCursor.getString(mCursor
					.getColumnIndex("down_icon"));
			myArrayList.add(mDownloadBean2);
		}
		mCursor.close();
		mhelper.close();
		return myArrayList;
	}
	/**
	 * Uses the same mapping as getDownLoad, but leaves out rows whose down_state is 4 and sorts by
	 * tv_id and then tv_num, both ascending.
	 */
	public synchronized static ArrayList<DownLoadBean> getDownLoadByNow() {
		ArrayList<DownLoadBean> myArrayList = new ArrayList<DownLoadBean>();
		OperationDataBase mhelper = App.getOperationDataBase();
		Cursor mCursor = mhelper.select("table_down",
				new String[] { "*" }, " down_state<>4", null, null, null, "tv_id asc,tv_num asc", null);
		while (mCursor.moveToNext()) {
			DownLoadBean mDownloadBean2 = new DownLoadBean();
			mDownloadBean2.id = mCursor.getString(mCursor.getColumnIndex("down_id"));
			mDownloadBean2.tv_id = mCursor.getString(mCursor.getColumnIndex("tv_id"));
			mDownloadBean2.tv_name = mCursor.getString(mCursor.getColumnIndex("tv_name"));
			mDownloadBean2.tv_num = mCursor.getString(mCursor.getColumnIndex("tv_num"));
			mDownloadBean2.appName = mCursor.getString(mCursor.getColumnIndex("down_name"));
			mDownloadBean2.url = mCursor.getString(mCursor.getColumnIndex("down_file_url"));
			mDownloadBean2.downloadState = mCursor
					.getInt(mCursor.getColumnIndex("down_state"));
			mDownloadBean2.appSize = mCursor.getLong(mCursor
					.getColumnIndex("down_file_size"));
			mDownloadBean2.currentSize = mCursor
					.getLong(mCursor.getColumnIndex("down_file_size_ing"));
			mDownloadBean2.appIcon = mCursor.getString(mCursor
					.getColumnIndex("down_icon"));
			myArrayList.add(mDownloadBean2);
		}
		mCursor.close();
		mhelper.close();
		return myArrayList;
	}
	/**
	 * Groups state-4 rows by tv_id, giving one bean per tv_id. The row count comes back under the
	 * alias down_file_size_ing and the size total under down_file_size, so currentSize holds the
	 * count and appSize the total. For example, three rows of sizes 100, 200 and 300 with one
	 * tv_id give currentSize 3 and appSize 600. tv_name and down_icon come from one row of the
	 * group, chosen by SQLite.
	 */
	public synchronized static ArrayList<DownLoadBean> getDownLoadByWhere() {
		ArrayList<DownLoadBean> myArrayList = new ArrayList<DownLoadBean>();
		OperationDataBase mhelper = App.getOperationDataBase();
		Cursor mCursor = mhelper.select("table_down",
				new String[] { "tv_name,tv_id,count(1) as down_file_size_ing,sum(down_file_size) as down_file_size,down_icon" }, "down_state=4", null,"tv_id", null, null, null);
		while (mCursor.moveToNext()) {
			DownLoadBean mDownloadBean2 = new DownLoadBean();
			// id, tv_num, url and downloadState are not selected, so those bean fields keep their
			// defaults.
			mDownloadBean2.tv_id = mCursor.getString(mCursor.getColumnIndex("tv_id"));
			mDownloadBean2.tv_name = mCursor.getString(mCursor.getColumnIndex("tv_name"));
			mDownloadBean2.appSize = mCursor.getLong(mCursor.getColumnIndex("down_file_size"));
			mDownloadBean2.appIcon = mCursor.getString(mCursor.getColumnIndex("down_icon"));
			mDownloadBean2.currentSize = mCursor.getLong(mCursor.getColumnIndex("down_file_size_ing"));
			myArrayList.add(mDownloadBean2);
		}
		mCursor.close();
		mhelper.close();
		return myArrayList;
	}
	public synchronized static ArrayList<DownLoadBean> getDownLoadByTvID(String tv_id) {
		ArrayList<DownLoadBean> myArrayList = new ArrayList<DownLoadBean>();
		OperationDataBase mhelper = App.getOperationDataBase();
		// A null tv_id matches rows where the column is SQL NULL or holds the text "null".
		// insertDown writes "null" for a null tv_id because it appends "" to the field.
		String selection = tv_id != null ? "down_state=4 and  tv_id=?" : "down_state=4 and  (tv_id is null or tv_id='null')";
		// There are no bind arguments in the null case, because that selection has no placeholder.
		String[] selectionArgs = tv_id != null ? new String[] { tv_id } : null;
		Cursor mCursor = mhelper.select("table_down",
				new String[] { "*" }, selection, selectionArgs, null, null, null, null);
		while (mCursor.moveToNext()) {
			DownLoadBean mDownloadBean2 = new DownLoadBean();
			mDownloadBean2.id = mCursor.getString(mCursor.getColumnIndex("down_id"));
			mDownloadBean2.tv_id = mCursor.getString(mCursor.getColumnIndex("tv_id"));
			mDownloadBean2.tv_name = mCursor.getString(mCursor.getColumnIndex("tv_name"));
			mDownloadBean2.tv_num = mCursor.getString(mCursor.getColumnIndex("tv_num"));
			mDownloadBean2.appName = mCursor.getString(mCursor.getColumnIndex("down_name"));
			mDownloadBean2.url = mCursor.getString(mCursor.getColumnIndex("down_file_url"));
			mDownloadBean2.downloadState = mCursor
					.getInt(mCursor.getColumnIndex("down_state"));
			mDownloadBean2.appSize = mCursor.getLong(mCursor
					.getColumnIndex("down_file_size"));
			mDownloadBean2.currentSize = mCursor
					.getLong(mCursor.getColumnIndex("down_file_size_ing"));
			mDownloadBean2.appIcon = mCursor.getString(mCursor
					.getColumnIndex("down_icon"));
			myArrayList.add(mDownloadBean2);
		}
		mCursor.close();
		mhelper.close();
		return myArrayList;
	}
	
	/** 根据 downloadID  更新 DownLoad Table  **/
	public synchronized static void UpdateDownLoadById(DownLoadBean downLoadBean) {
		// Only down_state and down_file_size_ing change; the row's other columns keep their
		// values. If no row has this down_id, nothing is updated.
		OperationDataBase mhelper = App.getOperationDataBase();
		String[] title = { "down_state", "down_file_size_ing" };
		String[] values = { downLoadBean.downloadState + "",downLoadBean.currentSize + "" };
		String whereClause = "down_id =? ";
		String[] whereArgs = new String[] { downLoadBean.id };
		mhelper.update(true, "table_down", title, values,
				whereClause, whereArgs);
	}
	
	/** 根据 downloadID 删除 DownLoad Table  **/
	public synchronized static void DeleteDownLoadById(String downloadID) {
		OperationDataBase mhelper = App.getOperationDataBase();
		// A null or empty downloadID deletes every row of table_down, not none.
		if (!TextUtils.isEmpty(downloadID)){
			String whereClause = "down_id =? ";
			String[] whereArgs = new String[] { downloadID };
			mhelper.delete(true, "table_down", whereClause, whereArgs);
		}else{
			mhelper.delete(true, "table_down", null, null);
		}
		
	}
	
}
