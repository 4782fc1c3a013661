/*
 * Lets the pull-to-refresh base start a pull-down only at the page's top and a pull-up only once
 * the page is scrolled to its end.
 */
package com.beldatro.tv.view.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/** Pull-to-refresh WebView: pull down at the top of the page, pull up at its bottom. */
public class PullToRefreshWebView extends PullToRefreshBase<WebView> {

	public PullToRefreshWebView(Context context) {
		super(context);
	}

	public PullToRefreshWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected WebView createRefreshableView(Context context, AttributeSet attrs) {
		return new WebView(context);
	}

	@Override
	protected boolean isReadyForPullStart() {
		return mRefreshableView.getScrollY() == 0;
	}

	@SuppressWarnings("deprecation")
	@Override
	protected boolean isReadyForPullEnd() {
		// Page units times the zoom scale, floored, give the content's pixel height: 1000 × 1.5 =
		// 1500, so in an 800 px view the pull-up is ready from scrollY 700.
		float contentBottom = (float) Math.floor(mRefreshableView.getContentHeight() * mRefreshableView.getScale());
		return mRefreshableView.getScrollY() >= contentBottom - mRefreshableView.getHeight();
	}
}
