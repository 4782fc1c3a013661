/*
 * Stand-in for DanmakuFlameMaster's parser base: load() takes the data source, getDanmakus()
 * parses it once with parse() and keeps the result.
 */
package master.flame.danmaku.danmaku.parser;

import master.flame.danmaku.danmaku.model.android.DanmakuContext;
import master.flame.danmaku.danmaku.model.android.Danmakus;

public abstract class BaseDanmakuParser {
	protected IDataSource<?> mDataSource;
	protected DanmakuContext mContext;
	private Danmakus mDanmakus;

	public BaseDanmakuParser load(IDataSource<?> source) {
		mDataSource = source;
		return this;
	}

	public BaseDanmakuParser setConfig(DanmakuContext config) {
		mContext = config;
		return this;
	}

	public Danmakus getDanmakus() {
		if (mDanmakus == null) {
			mDanmakus = parse();
			if (mDataSource != null) {
				mDataSource.release();
			}
		}
		return mDanmakus;
	}

	protected abstract Danmakus parse();
}
