/*
 * Converts dp to pixels and reads the screen width, both from the context's display metrics.
 */
package com.beldatro.tv.tool;

import android.content.Context;

/**
 * 屏幕尺寸工具
 */
public class ScreenSizeUtil {

	/** dp 转 px */
	public static int Dp2Px(Context context, int dp) {
		float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before the cast rounds to nearest: 3 dp at density 1.5 gives 4.5 + 0.5 = 5
		// px.
		return (int) (dp * scale + 0.5f);
	}

	/** 屏幕宽度（px） */
	public static int getScreenWidth(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}
}
