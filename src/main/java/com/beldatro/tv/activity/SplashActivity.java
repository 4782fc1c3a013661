/*
 * Shows the splash layout and, after a two-second timer, opens MainActivity and closes itself.
 * While the timer runs, onCreate links a stored user id to JPush as an alias. It also initialises
 * the RongCloud helpers and, when both a message token and a user id are stored, connects, saves
 * the user to the local database and refreshes the IM user-info cache. downlaodPic fetches a
 * picture list and starts downloads only for entries whose URL differs from the one recorded in
 * the "weixing_data" preferences.
 */
package com.beldatro.tv.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.beldatro.tv.R;
import com.beldatro.tv.app.App;
import com.beldatro.tv.database.DBManager;
import com.beldatro.tv.database.UserInfos;
import com.beldatro.tv.database.UserInfosDao;
import com.beldatro.tv.handler.BaseHandler;
import com.beldatro.tv.service.RongCloudEvent;
import com.beldatro.tv.service.RongIMServer;
import com.beldatro.tv.tool.AsyncTaskGetBitmap;
import com.beldatro.tv.tool.PreferencesManager;
import com.beldatro.tv.tool.StringUtil;
import com.beldatro.tv.tool.UIHelper;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.UserInfo;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SplashActivity extends Activity {

	private static final int MSG_LOADING_TIMEOUT = 0;
	/**
	 * Splash delay in milliseconds: 2000 ms, two seconds.
	 */
	private static final int LOADING_DELAYED = 2000;
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_LOADING_TIMEOUT:
				suggestLaunch();
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTheme(android.R.style.Theme_DeviceDefault_Light_NoActionBar_Fullscreen);

		setContentView(R.layout.activity_splash);

		// The countdown starts here, but the setup below runs on the same thread, so the message
		// can only be handled after onCreate returns.
		mHandler.sendEmptyMessageDelayed(MSG_LOADING_TIMEOUT, LOADING_DELAYED);
		// The alias is set only for a non-blank user id, and the callback ignores the result.
		if (!StringUtil.checkNullOrSpace(PreferencesManager.getInstance(this)
				.getUserId())) {
			JPushInterface.setAlias(this, PreferencesManager.getInstance(this)
					.getUserId(), new TagAliasCallback() {

				@Override
				public void gotResult(int arg0, String arg1, Set<String> arg2) {

				}
			});
		}

		// Both helpers are initialised before the connect call below, which goes through
		// RongIMServer.getInstance().
		RongCloudEvent.init(this);
		RongIMServer.init(this);
		
		// The IM session needs both a stored token and a user id; if either is blank, nothing is
		// connected or cached.
		if (!StringUtil.checkNullOrSpace(PreferencesManager.getInstance(this)
				.getMsgToken())
				&& !StringUtil.checkNullOrSpace(PreferencesManager.getInstance(
						this).getUserId())) {
			RongIMServer.getInstance().connect(this,
					PreferencesManager.getInstance(this).getMsgToken());
			// The local user row is built entirely from stored preferences and written with
			// insertOrReplace.
			UserInfos f = new UserInfos();
			f.setUserid(PreferencesManager.getInstance(this).getUserId());
			f.setUsername(PreferencesManager.getInstance(this).getUserName());
			f.setPortrait(PreferencesManager.getInstance(this).getPicUrl());
			f.setStatus(PreferencesManager.getInstance(this).getUserStatus());
			UserInfosDao mUserInfosDao = DBManager.getInstance(this)
					.getDaoSession().getUserInfosDao();
			mUserInfosDao.insertOrReplace(f);
			// RefreshUserInfo
			RongIM.getInstance().refreshUserInfoCache(
					new UserInfo(PreferencesManager.getInstance(this)
							.getUserId(), PreferencesManager.getInstance(this)
							.getUserName(), Uri.parse(PreferencesManager
							.getInstance(this).getPicUrl())));
		}
	}

	/**
	 * Finishing after startActivity removes the splash from the back stack.
	 */
	private void suggestLaunch() {
		Intent intent = new Intent(getApplicationContext(), MainActivity.class);
		startActivity(intent);
		finish();
	}

	/**
	 * The same map is handed to every download task that downlaodPic creates.
	 */
	private Map<String, SoftReference<Bitmap>> map = new HashMap<String, SoftReference<Bitmap>>();

	@Override
	protected void onResume() {
		super.onResume();
		JPushInterface.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		JPushInterface.onPause(this);
	}

	@Override
	protected void onDestroy() {
		// Drops the pending timeout so that a splash closed early does not start MainActivity
		// afterwards.
		mHandler.removeMessages(MSG_LOADING_TIMEOUT);
		super.onDestroy();
	}

	@SuppressWarnings("unused")
	private void downlaodPic() {
		final List<String> list = new ArrayList<String>();

		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("id", "45236"));
		BaseHandler handler = new BaseHandler(this,
				App.WsMethod.getTCategoryList, params);
		handler.hintInfo = "";
		handler.setOnPushDataListener(new BaseHandler.OnPushDataListener<JSONObject>() {

			@Override
			public void onPushDataEvent(List<JSONObject> list) {
				JSONObject json = list.get(0);
				try {
					SharedPreferences.Editor sharedata = getSharedPreferences(
							"weixing_data",
							MODE_PRIVATE).edit();
					SharedPreferences readConfig = getSharedPreferences(
							"weixing_data", MODE_PRIVATE);
					
					JSONArray jsonArray = new JSONArray(new JSONObject(json.getString("data")).getString("datalist"));
					for(int i=0;i<jsonArray.length();i++){
						JSONObject jsonObj = (JSONObject) jsonArray.opt(i);
						String picUrl = jsonObj.getString("picUrl");
						String id =jsonObj.getString("id");
						// download only pictures whose URL changed since the last run
						if (!readConfig.getString(id, "").equals(picUrl)) {
							AsyncTaskGetBitmap myAsyncTaskGetBitmap = new AsyncTaskGetBitmap(
									map, true);
							myAsyncTaskGetBitmap.targetUrl = picUrl;
							// Each picture is saved under its entry id, for example id 12 becomes
							// "12.jpg".
							myAsyncTaskGetBitmap.saveFileNmae = new StringBuilder(
									String.valueOf(id)).append(".jpg")
									.toString();
							myAsyncTaskGetBitmap.execute("");
							// The new URL is only staged in the editor here; it is committed once
							// after the loop.
							sharedata.putString(id, picUrl);
						}
					}
					// A JSONException inside the loop jumps past this commit, so no URL from that
					// run is saved.
					sharedata.commit();

				} catch (JSONException e) {
					UIHelper.shoToastMessage(SplashActivity.this,
							e.getMessage());
				}
			}
		});
		handler.Start();

	}
}
