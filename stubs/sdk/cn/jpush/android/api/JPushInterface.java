/*
 * Stand-in for the JPush SDK (push is a service that is not rebuilt; nothing is ever pushed).
 * setAlias keeps the alias and answers success; the rest are no-ops. The constants name the
 * custom-message broadcast that the app's receiver takes.
 */
package cn.jpush.android.api;

import android.content.Context;

import java.util.HashSet;

public class JPushInterface {
	public static final String ACTION_MESSAGE_RECEIVED = "cn.jpush.android.intent.MESSAGE_RECEIVED";
	public static final String EXTRA_MESSAGE = "cn.jpush.android.MESSAGE";
	public static final String EXTRA_EXTRA = "cn.jpush.android.EXTRA";

	private static String alias;

	public static void init(Context context) {
	}

	public static void setDebugMode(boolean debug) {
	}

	public static void onResume(Context context) {
	}

	public static void onPause(Context context) {
	}

	public static void setAlias(Context context, String newAlias, TagAliasCallback callback) {
		alias = newAlias;
		if (callback != null) {
			callback.gotResult(0, newAlias, new HashSet<String>());
		}
	}

	public static String getAlias() {
		return alias;
	}
}
