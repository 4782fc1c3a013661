/*
 * Holds one download record as public fields read through plain getters, with downloadState
 * starting at DownLoadManager.STATE_NONE; getPath is the only method that computes anything,
 * turning id into a file under external storage and creating its folder on the way.
 */
package com.beldatro.tv.db;

import android.os.Environment;

import com.beldatro.tv.down.executors.DownLoadManager;

import java.io.File;

/**
 * 下载记录（table_down 的一行），状态取 DownLoadManager.STATE_* 值
 */
public class DownLoadBean {

	public String id;
	public String appName;
	public String appIcon;
	public String url;
	public String tv_id;
	public String tv_name;
	public String tv_num;
	/** 新记录为 STATE_NONE（未开始），点一下才开始下载 */
	public int downloadState = DownLoadManager.STATE_NONE;
	/** 文件总字节数 */
	public long appSize;
	/** 已下载字节数 */
	public long currentSize;

	public String getId() {
		return id;
	}

	public String getAppName() {
		return appName;
	}

	public String getAppIcon() {
		return appIcon;
	}

	public String getTv_id() {
		return tv_id;
	}

	public String getTv_name() {
		return tv_name;
	}

	public String getTv_num() {
		return tv_num;
	}

	public long getAppSize() {
		return appSize;
	}

	public long getCurrentSize() {
		return currentSize;
	}

	/** 本地文件：<sdcard>/weixing/down/<id>.mp4，目录不存在时先建好 */
	public String getPath() {
		// For id "42" this gives <external storage>/weixing/down/42.mp4, so two records with the
		// same id share one file.
		File file = new File(Environment.getExternalStorageDirectory(), "weixing/down/" + id + ".mp4");
		File dir = file.getParentFile();
		if (!dir.exists())
			dir.mkdirs();
		return file.getPath();
	}
}
