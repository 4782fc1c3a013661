/* Stand-in for DanmakuFlameMaster's clock helper, over android.os.SystemClock. */
package master.flame.danmaku.danmaku.util;

public class SystemClock {
	public static long uptimeMillis() {
		return android.os.SystemClock.elapsedRealtime();
	}

	public static void sleep(long ms) {
		android.os.SystemClock.sleep(ms);
	}
}
