/* Stand-in for the Umeng share SDK's image media: keeps the image URL. */
package com.umeng.socialize.media;

import android.content.Context;

public class UMImage {
	private String url;

	public UMImage(Context context, String url) {
		this.url = url;
	}

	public String toUrl() {
		return url;
	}
}
