/* Stand-in for DanmakuFlameMaster's IDanmakuView (the members the app calls). */
package master.flame.danmaku.controller;

import master.flame.danmaku.danmaku.model.BaseDanmaku;
import master.flame.danmaku.danmaku.model.IDanmakus;
import master.flame.danmaku.danmaku.model.android.DanmakuContext;
import master.flame.danmaku.danmaku.parser.BaseDanmakuParser;

public interface IDanmakuView {

	interface OnDanmakuClickListener {
		void onDanmakuClick(BaseDanmaku latest);

		void onDanmakuClick(IDanmakus danmakus);
	}

	void setCallback(DrawHandler.Callback callback);

	void setOnDanmakuClickListener(OnDanmakuClickListener listener);

	void prepare(BaseDanmakuParser parser, DanmakuContext config);

	boolean isPrepared();

	void showFPS(boolean show);

	void enableDanmakuDrawingCache(boolean enable);

	void start();

	void pause();

	void resume();

	boolean isPaused();

	void release();

	void show();

	void hide();

	void addDanmaku(BaseDanmaku item);

	void invalidateDanmaku(BaseDanmaku item, boolean remeasure);

	long getCurrentTime();
}
