/*
 * Two static helpers for starting activities from an Activity; the result variant passes the
 * request code through so the caller's onActivityResult gets it back.
 */
package com.beldatro.tv.view.photospicker.photoselector.util;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * 图片选择器里打开界面的小工具
 */
public class CommonUtils {

	/** 打开界面，bundle 可为 null */
	public static void launchActivity(Activity context, Class<?> activity, Bundle bundle) {
		Intent intent = new Intent(context, activity);
		if (bundle != null)
			intent.putExtras(bundle);
		context.startActivity(intent);
	}

	/** 打开界面并等待结果 */
	public static void launchActivityForResult(Activity context, Intent intent, int requestCode) {
		context.startActivityForResult(intent, requestCode);
	}
}
