/* Stand-in for DanmakuFlameMaster's comment collection interface. */
package master.flame.danmaku.danmaku.model;

import java.util.Collection;

public interface IDanmakus {
	boolean addItem(BaseDanmaku item);

	boolean removeItem(BaseDanmaku item);

	int size();

	boolean isEmpty();

	void clear();

	Collection<BaseDanmaku> getCollection();
}
