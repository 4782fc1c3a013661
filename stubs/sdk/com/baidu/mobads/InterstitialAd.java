/*
 * Stand-in for the Baidu Mobads SDK's video interstitial. The ad service is not rebuilt: a load
 * never yields an ad; onAdFailed is posted to the main looper (never called synchronously).
 */
package com.baidu.mobads;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.RelativeLayout;

public class InterstitialAd {
	private AdSize adSize;
	private String adPlaceId;
	private InterstitialAdListener listener;

	public InterstitialAd(Context context, AdSize adSize, String adPlaceId) {
		this.adSize = adSize;
		this.adPlaceId = adPlaceId;
	}

	public void setListener(InterstitialAdListener listener) {
		this.listener = listener;
	}

	public void loadAdForVideoApp(int width, int height) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (listener != null) {
					listener.onAdFailed("no ad service (stand-in)");
				}
			}
		});
	}

	public boolean isAdReady() {
		return false;
	}

	public void showAdInParentForVideoApp(Activity activity, RelativeLayout parent) {
	}

	public void destroy() {
	}

	public AdSize getAdSize() {
		return adSize;
	}

	public String getAdPlaceId() {
		return adPlaceId;
	}
}
