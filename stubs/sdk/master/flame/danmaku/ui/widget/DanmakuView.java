/*
 * Stand-in for DanmakuFlameMaster's DanmakuView. Rendering is not rebuilt: the view draws
 * nothing; it keeps the parsed and added comments, answers Callback.prepared() on the main
 * looper after prepare(), and tracks start/pause/resume/show/hide/release with a play clock
 * that runs from start().
 */
package master.flame.danmaku.ui.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

import master.flame.danmaku.controller.DrawHandler;
import master.flame.danmaku.controller.IDanmakuView;
import master.flame.danmaku.danmaku.model.BaseDanmaku;
import master.flame.danmaku.danmaku.model.IDanmakus;
import master.flame.danmaku.danmaku.model.android.DanmakuContext;
import master.flame.danmaku.danmaku.model.android.Danmakus;
import master.flame.danmaku.danmaku.parser.BaseDanmakuParser;

public class DanmakuView extends View implements IDanmakuView {
	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	private DrawHandler.Callback callback;
	private OnDanmakuClickListener clickListener;
	private DanmakuContext config;
	private final Danmakus danmakus = new Danmakus();
	private boolean prepared;
	private boolean started;
	private boolean paused;
	private boolean danmakuVisible = true;
	private boolean showFps;
	private boolean drawingCache;
	private long elapsed;
	private long runningSince;

	private final Runnable preparedTask = new Runnable() {
		@Override
		public void run() {
			prepared = true;
			if (callback != null) {
				callback.prepared();
			}
		}
	};

	public DanmakuView(Context context) {
		super(context);
	}

	public DanmakuView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public DanmakuView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public void setCallback(DrawHandler.Callback callback) {
		this.callback = callback;
	}

	/**
	 * Kept but never called here; the library's view reports taps on comments to it.
	 */
	@Override
	public void setOnDanmakuClickListener(OnDanmakuClickListener listener) {
		clickListener = listener;
	}

	/**
	 * Parses on the caller's thread and posts only prepared(); the library parses on its drawing
	 * thread and also sends timer callbacks.
	 */
	@Override
	public void prepare(BaseDanmakuParser parser, DanmakuContext config) {
		mainHandler.removeCallbacks(preparedTask);
		this.config = config;
		prepared = false;
		started = false;
		paused = false;
		elapsed = 0;
		danmakus.clear();
		parser.setConfig(config);
		IDanmakus parsed = parser.getDanmakus();
		if (parsed != null) {
			for (BaseDanmaku item : parsed.getCollection()) {
				danmakus.addItem(item);
			}
		}
		mainHandler.post(preparedTask);
	}

	@Override
	public boolean isPrepared() {
		return prepared;
	}

	/**
	 * This flag and the drawing-cache one are only stored here; the library acts on both when
	 * drawing.
	 */
	@Override
	public void showFPS(boolean show) {
		showFps = show;
	}

	@Override
	public void enableDanmakuDrawingCache(boolean enable) {
		drawingCache = enable;
	}

	@Override
	public void start() {
		started = true;
		paused = false;
		elapsed = 0;
		runningSince = SystemClock.uptimeMillis();
	}

	@Override
	public void pause() {
		if (started && !paused) {
			elapsed = getCurrentTime();
			paused = true;
		}
	}

	@Override
	public void resume() {
		if (started && paused) {
			runningSince = SystemClock.uptimeMillis();
			paused = false;
		}
	}

	@Override
	public boolean isPaused() {
		return paused;
	}

	@Override
	public void release() {
		mainHandler.removeCallbacks(preparedTask);
		prepared = false;
		started = false;
		paused = false;
		elapsed = 0;
	}

	@Override
	public void show() {
		danmakuVisible = true;
		invalidate();
	}

	@Override
	public void hide() {
		danmakuVisible = false;
		invalidate();
	}

	/** false after hide(), until show(). */
	public boolean isDanmakuVisible() {
		return danmakuVisible;
	}

	public boolean isStarted() {
		return started;
	}

	@Override
	public void addDanmaku(BaseDanmaku item) {
		danmakus.addItem(item);
	}

	/** The parsed and added comments, in time order. */
	public Danmakus getDanmakus() {
		return danmakus;
	}

	/**
	 * Ignores item and remeasure; the library remeasures the item when remeasure is true.
	 */
	@Override
	public void invalidateDanmaku(BaseDanmaku item, boolean remeasure) {
		postInvalidate();
	}

	/** Play time in ms since start(), not counting pauses; 0 before start. */
	@Override
	public long getCurrentTime() {
		if (!started) {
			return 0;
		}
		return paused ? elapsed : elapsed + SystemClock.uptimeMillis() - runningSince;
	}
}
