/* Stand-in for DanmakuFlameMaster's loader factory; only the AcFun JSON loader is kept. */
package master.flame.danmaku.danmaku.loader.android;

import master.flame.danmaku.danmaku.loader.ILoader;

public class DanmakuLoaderFactory {
	public static final String TAG_ACFUN = "acfun";

	/** null for a tag other than TAG_ACFUN. */
	public static ILoader create(String tag) {
		if (TAG_ACFUN.equalsIgnoreCase(tag)) {
			return new AcFunDanmakuLoader();
		}
		return null;
	}
}
