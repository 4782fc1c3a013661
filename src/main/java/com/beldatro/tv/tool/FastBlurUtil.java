/*
 * GetUrlBitmap downloads an image, shrinks it by scaleRatio and passes it to doBlur with RADIUS.
 * doBlur runs two rounds of a horizontal then a vertical box blur through boxBlur. boxBlur uses
 * clamp and index to walk rows or columns of one flat pixel array.
 */
package com.beldatro.tv.tool;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 网络图片模糊处理（背景图用），联网和模糊都较慢，须在子线程调用
 */
public class FastBlurUtil {

	private static final int RADIUS = 8;

	/**
	 * 下载图片，按 scaleRatio 缩小后模糊；失败返回 null
	 */
	public static Bitmap GetUrlBitmap(String url, int scaleRatio) {
		Bitmap original = null;
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(10000);
			InputStream is = conn.getInputStream();
			original = BitmapFactory.decodeStream(is);
			is.close();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (conn != null)
				conn.disconnect();
		}
		if (original == null)
			return null;
		// A ratio below 1 is treated as 1. For example, a 400x300 image with ratio 4 becomes
		// 100x75, and Math.max keeps each side at least one pixel.
		if (scaleRatio < 1)
			scaleRatio = 1;
		int w = Math.max(1, original.getWidth() / scaleRatio);
		int h = Math.max(1, original.getHeight() / scaleRatio);
		Bitmap scaled = Bitmap.createScaledBitmap(original, w, h, false);
		// createScaledBitmap can return the source itself when the size is unchanged, so the
		// original is recycled only when a new bitmap was made.
		if (scaled != original)
			original.recycle();
		return doBlur(scaled, RADIUS);
	}

	/** 水平、垂直各做两遍盒式模糊，近似高斯模糊 */
	public static Bitmap doBlur(Bitmap source, int radius) {
		// Copying leaves source untouched and gives a mutable ARGB_8888 bitmap that setPixels can
		// write.
		Bitmap bitmap = source.copy(Bitmap.Config.ARGB_8888, true);
		int w = bitmap.getWidth();
		int h = bitmap.getHeight();
		int[] pix = new int[w * h];
		int[] tmp = new int[w * h];
		bitmap.getPixels(pix, 0, w, 0, 0, w, h);
		for (int pass = 0; pass < 2; pass++) {
			boxBlur(pix, tmp, w, h, radius, true);
			// The horizontal pass writes into tmp and the vertical pass writes back into pix, so
			// each round ends with its result in pix.
			boxBlur(tmp, pix, w, h, radius, false);
		}
		bitmap.setPixels(pix, 0, w, 0, 0, w, h);
		return bitmap;
	}

	/** 一维盒式模糊，horizontal 为 true 时沿行，否则沿列 */
	private static void boxBlur(int[] in, int[] out, int w, int h, int r, boolean horizontal) {
		int lines = horizontal ? h : w;
		int len = horizontal ? w : h;
		// With r = 8 the window spans 17 pixels, and each channel sum is divided by that count.
		int div = r * 2 + 1;
		for (int line = 0; line < lines; line++) {
			int a = 0, red = 0, g = 0, b = 0;
			// Window sums start centred on index 0, with the edge pixel repeated.
			for (int i = -r; i <= r; i++) {
				int c = in[index(line, clamp(i, len), w, horizontal)];
				a += (c >>> 24); red += (c >> 16) & 0xff; g += (c >> 8) & 0xff; b += c & 0xff;
			}
			for (int i = 0; i < len; i++) {
				// The average is written before the window slides: the pixel at i - r leaves and
				// the one at i + r + 1 enters, both clamped to the edge.
				out[index(line, i, w, horizontal)] = ((a / div) << 24) | ((red / div) << 16) | ((g / div) << 8) | (b / div);
				int cOut = in[index(line, clamp(i - r, len), w, horizontal)];
				int cIn = in[index(line, clamp(i + r + 1, len), w, horizontal)];
				a += (cIn >>> 24) - (cOut >>> 24);
				red += ((cIn >> 16) & 0xff) - ((cOut >> 16) & 0xff);
				g += ((cIn >> 8) & 0xff) - ((cOut >> 8) & 0xff);
				b += (cIn & 0xff) - (cOut & 0xff);
			}
		}
	}

	private static int clamp(int i, int len) {
		return i < 0 ? 0 : (i >= len ? len - 1 : i);
	}

	private static int index(int line, int i, int w, boolean horizontal) {
		return horizontal ? line * w + i : i * w + line;
	}
}
