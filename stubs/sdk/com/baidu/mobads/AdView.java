/*
 * Stand-in for the Baidu Mobads SDK's banner view. The ad service is not rebuilt: the view stays
 * empty and the listener later gets onAdFailed, posted to the main looper.
 */
package com.baidu.mobads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

public class AdView extends View {
	private String adPlaceId;
	private AdViewListener listener;

	public AdView(Context context, String adPlaceId) {
		super(context);
		this.adPlaceId = adPlaceId;
	}

	public static void setAppSid(Context context, String appSid) {
	}

	public void setListener(AdViewListener adViewListener) {
		listener = adViewListener;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (listener != null) {
					listener.onAdFailed("no ad service (stand-in)");
				}
			}
		});
	}

	public String getAdPlaceId() {
		return adPlaceId;
	}

	public void destroy() {
	}
}
