/*
 * Stand-in for DanmakuFlameMaster's BaseCacheStuffer: measures one comment for drawing. The
 * stand-in view draws nothing, so the stuffer and its proxy run only when something calls them.
 */
package master.flame.danmaku.danmaku.model.android;

import android.text.TextPaint;

import master.flame.danmaku.danmaku.model.BaseDanmaku;

public abstract class BaseCacheStuffer {

	public static abstract class Proxy {
		public abstract void prepareDrawing(BaseDanmaku danmaku, boolean fromWorkerThread);

		public abstract void releaseResource(BaseDanmaku danmaku);
	}

	protected Proxy mProxy;

	public void setProxy(Proxy proxy) {
		mProxy = proxy;
	}

	/** Sets danmaku.paintWidth and paintHeight. */
	public abstract void measure(BaseDanmaku danmaku, TextPaint paint, boolean fromWorkerThread);

	public void clearCaches() {
	}
}
