/*
 * Stand-in for the Umeng login SDK's UMShareAPI. Third-party sign-in is a service that is not
 * rebuilt: oauth answers success and the profile is a local stand-in identity per platform
 * (stable ids, every key the app reads present), both on the main looper.
 */
package com.umeng.socialize;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.HashMap;
import java.util.Map;

public class UMShareAPI {
	private static final UMShareAPI instance = new UMShareAPI();
	private final Handler mainHandler = new Handler(Looper.getMainLooper());

	public static UMShareAPI get(Context context) {
		return instance;
	}

	public void doOauthVerify(Activity activity, SHARE_MEDIA platform, UMAuthListener listener) {
		answer(platform, UMAuthListener.ACTION_AUTHORIZE, listener);
	}

	public void getPlatformInfo(Activity activity, SHARE_MEDIA platform, UMAuthListener listener) {
		answer(platform, UMAuthListener.ACTION_GET_PROFILE, listener);
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	}

	private void answer(final SHARE_MEDIA platform, final int action, final UMAuthListener listener) {
		final Map<String, String> data = identity(platform);
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				listener.onComplete(platform, action, data);
			}
		});
	}

	private static Map<String, String> identity(SHARE_MEDIA platform) {
		Map<String, String> map = new HashMap<String, String>();
		switch (platform) {
			case QQ:
				map.put("openid", "standin-qq-openid");
				map.put("screen_name", "QQ用户");
				map.put("profile_image_url", "");
				break;
			case WEIXIN:
				map.put("unionid", "standin-weixin-unionid");
				map.put("openid", "standin-weixin-openid");
				map.put("nickname", "微信用户");
				map.put("headimgurl", "");
				break;
			case SINA:
				map.put("result", "{\"id\":\"standin-sina-id\",\"screen_name\":\"微博用户\",\"profile_image_url\":\"\"}");
				break;
			default:
				break;
		}
		return map;
	}
}
