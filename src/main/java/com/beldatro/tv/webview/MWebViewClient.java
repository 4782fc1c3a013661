/*
 * Loads http and https links in the same WebView and returns true; any other scheme returns false
 * and is left to the WebView's default handling.
 */
package com.beldatro.tv.webview;

import android.content.Context;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/** Keeps http(s) links of WebViewActivity's page inside its WebView. */
public class MWebViewClient extends WebViewClient {

	private WebView webView;
	private Context context;

	public MWebViewClient(WebView webView, Context context) {
		this.webView = webView;
		this.context = context;
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		if (url.startsWith("http://") || url.startsWith("https://")) {
			view.loadUrl(url);
			return true;
		}
		return false;
	}
}
