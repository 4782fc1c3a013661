/* Stand-in for DanmakuFlameMaster's display settings; the fluent setters keep the values. */
package master.flame.danmaku.danmaku.model.android;

import java.util.Map;

import master.flame.danmaku.danmaku.model.IDisplayer;

public class DanmakuContext {
	public final DanmakuFactory mDanmakuFactory = new DanmakuFactory();
	public int danmakuStyle = IDisplayer.DANMAKU_STYLE_DEFAULT;
	public float[] danmakuStyleValues;
	public boolean duplicateMergingEnabled;
	public float scrollSpeedFactor = 1.0f;
	public float scaleTextSize = 1.0f;
	public BaseCacheStuffer cacheStuffer;
	public BaseCacheStuffer.Proxy cacheStufferProxy;
	public Map<Integer, Integer> maximumLines;
	public Map<Integer, Boolean> overlappingEnabled;

	public static DanmakuContext create() {
		return new DanmakuContext();
	}

	public DanmakuContext setDanmakuStyle(int style, float... values) {
		danmakuStyle = style;
		danmakuStyleValues = values;
		return this;
	}

	public DanmakuContext setDuplicateMergingEnabled(boolean enable) {
		duplicateMergingEnabled = enable;
		return this;
	}

	public DanmakuContext setScrollSpeedFactor(float factor) {
		scrollSpeedFactor = factor;
		return this;
	}

	public DanmakuContext setScaleTextSize(float scale) {
		scaleTextSize = scale;
		return this;
	}

	public DanmakuContext setCacheStuffer(BaseCacheStuffer stuffer, BaseCacheStuffer.Proxy proxy) {
		cacheStuffer = stuffer;
		cacheStufferProxy = proxy;
		if (stuffer != null) {
			stuffer.setProxy(proxy);
		}
		return this;
	}

	/**
	 * Only stores the map here; the library also registers a filter from it, or unregisters it for
	 * null, and preventOverlapping does the same.
	 */
	public DanmakuContext setMaximumLines(Map<Integer, Integer> pairs) {
		maximumLines = pairs;
		return this;
	}

	public DanmakuContext preventOverlapping(Map<Integer, Boolean> pairs) {
		overlappingEnabled = pairs;
		return this;
	}
}
