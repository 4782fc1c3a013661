/*
 * Callback with one method, taking no arguments, that reports a single tap-up.
 */
package com.beldatro.tv.view;

public interface ListViewonSingleTapUpListenner {
		public void onSingleTapUp();
}
