/*
 * Stand-in for DanmakuFlameMaster's BaseDanmaku (the bullet-comment renderer is not rebuilt):
 * one comment, its type and the public fields the app sets and reads.
 */
package master.flame.danmaku.danmaku.model;

public class BaseDanmaku {
	public static final int TYPE_SCROLL_RL = 1;
	public static final int TYPE_FIX_BOTTOM = 4;
	public static final int TYPE_FIX_TOP = 5;
	public static final int TYPE_SCROLL_LR = 6;
	public static final int TYPE_SPECIAL = 7;

	private final int type;
	public long time;
	public CharSequence text;
	public int textColor;
	public int textShadowColor;
	public int borderColor;
	public float textSize = 25f;
	public int padding;
	public byte priority;
	public boolean isLive;
	public float paintWidth = -1;
	public float paintHeight = -1;
	public int index;

	public BaseDanmaku(int type) {
		this.type = type;
	}

	public int getType() {
		return type;
	}

	public long getTime() {
		return time;
	}
}
