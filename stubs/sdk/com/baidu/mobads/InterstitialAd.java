/*
 * Stand-in for the Baidu Mobads SDK's video interstitial. The ad service is not rebuilt: a load
 * never yields an ad. Like a network that times out, onAdFailed comes FAIL_AFTER_MS later on the
 * main looper (never synchronously), so the player's page has had its reply by then; destroy()
 * drops a pending answer.
 */
package com.baidu.mobads;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.RelativeLayout;

public class InterstitialAd {
	public static final long FAIL_AFTER_MS = 3000;

	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	private final Runnable failed = new Runnable() {
		@Override
		public void run() {
			if (listener != null) {
				listener.onAdFailed("no ad service (stand-in)");
			}
		}
	};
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
		mainHandler.removeCallbacks(failed);
		mainHandler.postDelayed(failed, FAIL_AFTER_MS);
	}

	public boolean isAdReady() {
		return false;
	}

	public void showAdInParentForVideoApp(Activity activity, RelativeLayout parent) {
	}

	public void destroy() {
		mainHandler.removeCallbacks(failed);
	}

	public AdSize getAdSize() {
		return adSize;
	}

	public String getAdPlaceId() {
		return adPlaceId;
	}
}
