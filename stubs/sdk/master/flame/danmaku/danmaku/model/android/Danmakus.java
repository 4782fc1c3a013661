/* Stand-in for DanmakuFlameMaster's comment collection, kept in time order. */
package master.flame.danmaku.danmaku.model.android;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import master.flame.danmaku.danmaku.model.BaseDanmaku;
import master.flame.danmaku.danmaku.model.IDanmakus;

public class Danmakus implements IDanmakus {
	private final List<BaseDanmaku> items = new ArrayList<BaseDanmaku>();

	public Danmakus() {
	}

	/**
	 * Always true here, even for a duplicate; the library's sorted set can answer false.
	 */
	@Override
	public boolean addItem(BaseDanmaku item) {
		int i = items.size();
		while (i > 0 && items.get(i - 1).time > item.time) {
			i--;
		}
		items.add(i, item);
		return true;
	}

	@Override
	public boolean removeItem(BaseDanmaku item) {
		return items.remove(item);
	}

	@Override
	public int size() {
		return items.size();
	}

	@Override
	public boolean isEmpty() {
		return items.isEmpty();
	}

	@Override
	public void clear() {
		items.clear();
	}

	@Override
	public Collection<BaseDanmaku> getCollection() {
		return items;
	}
}
