package com.beldatro.tv.webview;

import android.content.Context;
import android.webkit.JavascriptInterface;

import com.beldatro.tv.activity.WebViewActivity;

/**
 * The "android" object that WebViewActivity's pages call: share(pic, title, content) opens the
 * share panel and show() calls WebViewActivity.Show(). Calls arrive off the UI thread.
 */
public class MJavascriptInterface {

	private Context context;

	public MJavascriptInterface(Context context) {
		this.context = context;
	}

	@JavascriptInterface
	public void share(final String pic, final String title, final String content) {
		final WebViewActivity activity = (WebViewActivity) context;
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				activity.showShare(pic, title, content);
			}
		});
	}

	@JavascriptInterface
	public void show() {
		final WebViewActivity activity = (WebViewActivity) context;
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				activity.Show();
			}
		});
	}
}
