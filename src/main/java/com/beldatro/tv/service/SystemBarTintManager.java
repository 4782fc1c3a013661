package com.beldatro.tv.service;

import android.app.Activity;
import android.view.Window;
import android.view.WindowManager;

/** Colours the status bar of an activity's window (plain Window APIs). */
public class SystemBarTintManager {

	private final Window mWindow;
	private boolean mStatusBarTintEnabled;

	public SystemBarTintManager(Activity activity) {
		mWindow = activity.getWindow();
	}

	public void setStatusBarTintEnabled(boolean enabled) {
		mStatusBarTintEnabled = enabled;
		if (enabled) {
			mWindow.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			mWindow.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
		}
	}

	/** Sets the status bar to the colour resource colorRes (when tinting is enabled). */
	@SuppressWarnings("deprecation")
	public void setStatusBarTintResource(int colorRes) {
		if (mStatusBarTintEnabled) {
			mWindow.setStatusBarColor(mWindow.getContext().getResources().getColor(colorRes));
		}
	}
}
