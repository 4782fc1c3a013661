/*
 * Stand-in for the Umeng share SDK's ShareAction. Sharing is a service that is not rebuilt:
 * the action keeps what it was given, open() records it in a static list and answers
 * onResult(first platform of the display list) on the main looper.
 */
package com.umeng.socialize;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

import java.util.ArrayList;
import java.util.List;

public class ShareAction {
	private static final List<ShareAction> opened = new ArrayList<ShareAction>();

	private Activity activity;
	private SHARE_MEDIA[] displayList = new SHARE_MEDIA[0];
	private String text;
	private String title;
	private String targetUrl;
	private UMImage media;
	private UMShareListener callback;

	public ShareAction(Activity activity) {
		this.activity = activity;
	}

	public ShareAction setDisplayList(SHARE_MEDIA... list) {
		displayList = list;
		return this;
	}

	public ShareAction withText(String text) {
		this.text = text;
		return this;
	}

	public ShareAction withTitle(String title) {
		this.title = title;
		return this;
	}

	public ShareAction withTargetUrl(String targetUrl) {
		this.targetUrl = targetUrl;
		return this;
	}

	public ShareAction withMedia(UMImage media) {
		this.media = media;
		return this;
	}

	public ShareAction setCallback(UMShareListener callback) {
		this.callback = callback;
		return this;
	}

	public void open() {
		opened.add(this);
		if (callback != null && displayList.length > 0) {
			final UMShareListener listener = callback;
			final SHARE_MEDIA platform = displayList[0];
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				@Override
				public void run() {
					listener.onResult(platform);
				}
			});
		}
	}

	/** Every share opened so far, oldest first. */
	public static List<ShareAction> getOpenedShares() {
		return new ArrayList<ShareAction>(opened);
	}

	public SHARE_MEDIA[] getDisplayList() {
		return displayList;
	}

	public String getText() {
		return text;
	}

	public String getTitle() {
		return title;
	}

	public String getTargetUrl() {
		return targetUrl;
	}

	public UMImage getMedia() {
		return media;
	}
}
