/*
 * doInBackground ignores its params and downloads targetUrl, so targetUrl must be set before
 * execute. It reads the whole body into memory and decodes it. It then caches a soft reference
 * under targetUrl and, when save is true and saveFileNmae is set, writes the same bytes to disk.
 * Any exception makes the task's result null.
 */
package com.beldatro.tv.tool;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Environment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

/**
 * 后台下载图片（启动广告图等），放入缓存，并保存为 <sdcard>/weixing/saveFileNmae
 */
public class AsyncTaskGetBitmap extends AsyncTask<String, Void, Bitmap> {

	/** 图片地址 */
	public String targetUrl;
	/** 保存的文件名，如 "45237.jpg" */
	public String saveFileNmae;

	private Map<String, SoftReference<Bitmap>> cache;
	private boolean save;

	/**
	 * @param cache 以 targetUrl 为键的图片缓存
	 * @param save 是否保存到 sd 卡
	 */
	public AsyncTaskGetBitmap(Map<String, SoftReference<Bitmap>> cache, boolean save) {
		this.cache = cache;
		this.save = save;
	}

	@Override
	protected Bitmap doInBackground(String... params) {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(targetUrl).openConnection();
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(10000);
			InputStream is = conn.getInputStream();
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int len;
			while ((len = is.read(buffer)) != -1) {
				bos.write(buffer, 0, len);
			}
			is.close();
			// The raw bytes are kept so the saved file is the downloaded original, not a
			// re-encoded bitmap.
			byte[] data = bos.toByteArray();
			Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
			// A body that does not decode as an image is neither cached nor saved.
			if (bitmap == null)
				return null;
			if (cache != null)
				cache.put(targetUrl, new SoftReference<Bitmap>(bitmap));
			if (save && saveFileNmae != null) {
				File dir = new File(Environment.getExternalStorageDirectory(), "weixing");
				if (!dir.exists())
					dir.mkdirs();
				FileOutputStream fos = new FileOutputStream(new File(dir, saveFileNmae));
				try {
					fos.write(data);
				} finally {
					fos.close();
				}
			}
			return bitmap;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			if (conn != null)
				conn.disconnect();
		}
	}
}
