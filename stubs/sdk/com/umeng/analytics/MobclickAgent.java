/* Stand-in for Umeng analytics (a statistics service, not rebuilt): page hooks are no-ops. */
package com.umeng.analytics;

import android.content.Context;

public class MobclickAgent {
	public static void onResume(Context context) {
	}

	public static void onPause(Context context) {
	}
}
