/* Stand-in for DanmakuFlameMaster's loaded-data holder. */
package master.flame.danmaku.danmaku.parser;

public interface IDataSource<T> {
	T data();

	void release();
}
