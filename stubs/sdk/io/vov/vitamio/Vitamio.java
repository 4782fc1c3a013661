/* Stand-in for the Vitamio player library's initialiser: nothing native to load. */
package io.vov.vitamio;

import android.content.Context;

public class Vitamio {
	public static boolean isInitialized(Context context) {
		return true;
	}
}
