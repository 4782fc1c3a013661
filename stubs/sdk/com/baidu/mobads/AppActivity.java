/* Stand-in for the Baidu Mobads SDK's ad landing page; only the action bar theme is kept. */
package com.baidu.mobads;

import android.app.Activity;

public class AppActivity extends Activity {

	public enum ActionBarColorTheme {
		ACTION_BAR_WHITE_THEME
	}

	private static ActionBarColorTheme actionBarColorTheme;

	public static void setActionBarColorTheme(ActionBarColorTheme theme) {
		actionBarColorTheme = theme;
	}

	public static ActionBarColorTheme getActionBarColorTheme() {
		return actionBarColorTheme;
	}
}
