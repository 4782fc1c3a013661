/* Stand-in for DanmakuFlameMaster's comment factory: a new comment for each known type. */
package master.flame.danmaku.danmaku.model.android;

import master.flame.danmaku.danmaku.model.BaseDanmaku;

public class DanmakuFactory {

	public BaseDanmaku createDanmaku(int type) {
		return createDanmaku(type, null);
	}

	/** null for an unknown type. */
	public BaseDanmaku createDanmaku(int type, DanmakuContext context) {
		switch (type) {
			case BaseDanmaku.TYPE_SCROLL_RL:
			case BaseDanmaku.TYPE_SCROLL_LR:
			case BaseDanmaku.TYPE_FIX_TOP:
			case BaseDanmaku.TYPE_FIX_BOTTOM:
			case BaseDanmaku.TYPE_SPECIAL:
				return new BaseDanmaku(type);
			default:
				return null;
		}
	}
}
