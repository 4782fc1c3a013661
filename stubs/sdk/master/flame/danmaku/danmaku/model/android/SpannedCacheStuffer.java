/*
 * Stand-in for DanmakuFlameMaster's SpannedCacheStuffer: measures a comment's text (plain or
 * Spanned) with a StaticLayout; drawStroke and drawBackground are the drawing hooks subclasses
 * override.
 */
package master.flame.danmaku.danmaku.model.android;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;

import master.flame.danmaku.danmaku.model.BaseDanmaku;

public class SpannedCacheStuffer extends BaseCacheStuffer {

	public SpannedCacheStuffer() {
	}

	@Override
	public void measure(BaseDanmaku danmaku, TextPaint paint, boolean fromWorkerThread) {
		CharSequence text = danmaku.text == null ? "" : danmaku.text;
		paint.setTextSize(danmaku.textSize);
		int width = (int) Math.ceil(StaticLayout.getDesiredWidth(text, paint));
		StaticLayout layout = new StaticLayout(text, paint, width, Layout.Alignment.ALIGN_NORMAL, 1.0f, 0.0f, false);
		danmaku.paintWidth = layout.getWidth() + 2 * danmaku.padding;
		danmaku.paintHeight = layout.getHeight() + 2 * danmaku.padding;
	}

	protected void drawStroke(BaseDanmaku danmaku, String lineText, Canvas canvas, float left, float top, Paint paint) {
		canvas.drawText(lineText, left, top, paint);
	}

	protected void drawBackground(BaseDanmaku danmaku, Canvas canvas, float left, float top) {
	}
}
