/*
 * Passes each page title the WebView receives to WebViewActivity.setHeadTitle; the context given
 * must be that activity, or the cast throws ClassCastException.
 */
package com.beldatro.tv.webview;

import android.content.Context;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.beldatro.tv.activity.WebViewActivity;

/** Shows the page title in WebViewActivity's caption. */
public class MWebChromeClient extends WebChromeClient {

	private Context context;

	public MWebChromeClient(Context context) {
		this.context = context;
	}

	@Override
	public void onReceivedTitle(WebView view, String title) {
		super.onReceivedTitle(view, title);
		((WebViewActivity) context).setHeadTitle(title);
	}
}
