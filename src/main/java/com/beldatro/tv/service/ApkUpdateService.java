/*
 * checkUpdateInfo starts an UpdateApkHandler request, and its listener reads the first JSON reply.
 * It calls showUpdate only for an errCode of "0" and a version that compareVersion ranks above
 * UIHelper.getApkVer. Confirming the InfoDialog calls download, which fetches the file on a new
 * thread. That thread then posts either a failure toast or the installer intent through
 * App.runOnUIThread.
 */
package com.beldatro.tv.service;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;

import com.beldatro.tv.app.App;
import com.beldatro.tv.handler.BaseHandler;
import com.beldatro.tv.handler.UpdateApkHandler;
import com.beldatro.tv.tool.UIHelper;
import com.beldatro.tv.view.InfoDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Version check (getAndroid): when the server names a newer version than the installed one, asks
 * the user, downloads the APK to weixing/ on external storage and opens the installer.
 */
public class ApkUpdateService {
	private Context context;

	public ApkUpdateService(Context context) {
		this.context = context;
	}

	public void checkUpdateInfo() {
		UpdateApkHandler handler = new UpdateApkHandler(context, new ArrayList<NameValuePair>());
		handler.hintInfo = "";
		handler.setOnPushDataListener(new BaseHandler.OnPushDataListener<JSONObject>() {
			@Override
			public void onPushDataEvent(List<JSONObject> list) {
				try {
					JSONObject json = list.get(0);
					// optString returns an empty string when errCode is missing, so such a reply
					// is ignored like any non-zero code.
					if (!json.optString("errCode").equals("0")) {
						return;
					}
					// Reply data: version, url (the APK) and contents (what is new).
					JSONObject data = new JSONObject(json.getString("data"));
					String version = data.getString("version");
					if (compareVersion(version, UIHelper.getApkVer(context)) > 0) {
						showUpdate(version, data.getString("url"), data.optString("contents"));
					}
				} catch (JSONException e) {
					UIHelper.shoToastMessage(context, e.getMessage());
				}
			}
		});
		handler.Start();
	}

	/**
	 * Compares dotted versions number by number: "1.10" is newer than "1.9".
	 */
	private static int compareVersion(String a, String b) {
		String[] pa = a.split("\\."), pb = b.split("\\.");
		// Missing parts count as 0. For "2.0.1" against "2.0", the parts 2 and 0 match, then 1
		// beats the padded 0 and the method returns 1.
		for (int i = 0; i < Math.max(pa.length, pb.length); i++) {
			int na = i < pa.length ? toInt(pa[i]) : 0;
			int nb = i < pb.length ? toInt(pb[i]) : 0;
			if (na != nb) {
				return na > nb ? 1 : -1;
			}
		}
		return 0;
	}

	private static int toInt(String s) {
		try {
			// A non-numeric part such as "3beta" counts as 0.
			return Integer.parseInt(s.trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	private void showUpdate(String version, final String url, String contents) {
		InfoDialog dialog = new InfoDialog(context, "发现新版本 " + version, contents);
		dialog.setConfirmButtonClickListener(new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface d, int which) {
				UIHelper.shoToastMessage(context, "正在下载新版本...");
				download(url);
			}
		});
		dialog.show();
	}

	private void download(final String url) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				// The path is fixed, so each download overwrites the previous update.apk.
				final File file = new File(new File(Environment.getExternalStorageDirectory(), "weixing"),
						"update.apk");
				try {
					file.getParentFile().mkdirs();
					HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
					try {
						conn.setConnectTimeout(5000);
						// The nested finally blocks close the file, then the stream, then
						// disconnect, so each is released even if a later step fails.
						InputStream in = conn.getInputStream();
						try {
							FileOutputStream out = new FileOutputStream(file);
							try {
								byte[] buffer = new byte[8192];
								int len;
								while ((len = in.read(buffer)) != -1) {
									out.write(buffer, 0, len);
								}
							} finally {
								out.close();
							}
						} finally {
							in.close();
						}
					} finally {
						conn.disconnect();
					}
				} catch (Exception e) {
					// Any failure, including an HTTP error status thrown by getInputStream, shows
					// this toast and returns before the installer is opened.
					App.runOnUIThread(new Runnable() {
						@Override
						public void run() {
							UIHelper.shoToastMessage(context, "下载失败");
						}
					});
					return;
				}
				App.runOnUIThread(new Runnable() {
					@Override
					public void run() {
						Intent intent = new Intent(Intent.ACTION_VIEW);
						intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						context.startActivity(intent);
					}
				});
			}
		}).start();
	}
}
