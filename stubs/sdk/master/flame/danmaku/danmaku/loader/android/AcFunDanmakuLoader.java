/* Stand-in for DanmakuFlameMaster's AcFun loader: reads the stream into a JSONSource. */
package master.flame.danmaku.danmaku.loader.android;

import java.io.InputStream;

import master.flame.danmaku.danmaku.loader.ILoader;
import master.flame.danmaku.danmaku.loader.IllegalDataException;
import master.flame.danmaku.danmaku.parser.android.JSONSource;

/**
 * Constructible here; DanmakuFlameMaster's loader is a singleton got through instance().
 */
public class AcFunDanmakuLoader implements ILoader {
	private JSONSource dataSource;

	@Override
	public JSONSource getDataSource() {
		return dataSource;
	}

	@Override
	public void load(InputStream in) throws IllegalDataException {
		try {
			dataSource = new JSONSource(in);
		} catch (Exception e) {
			throw new IllegalDataException(e);
		}
	}
}
