/* Stand-in for the Umeng share SDK's log helper: forwards to android.util.Log. */
package com.umeng.socialize.utils;

public class Log {
	private static final String TAG = "umengsocial";

	public static void d(String tag, String msg) {
		android.util.Log.d(tag, msg);
	}

	public static void e(String tag, String msg) {
		android.util.Log.e(tag, msg);
	}

	public static void e(String msg) {
		android.util.Log.e(TAG, msg);
	}
}
