/* Stand-in for DanmakuFlameMaster's JSON data source: the whole stream read as a JSON array. */
package master.flame.danmaku.danmaku.parser.android;

import org.json.JSONArray;
import org.json.JSONException;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import master.flame.danmaku.danmaku.parser.IDataSource;
import master.flame.danmaku.danmaku.util.IOUtils;

public class JSONSource implements IDataSource<JSONArray> {
	private JSONArray array;

	public JSONSource(InputStream in) throws IOException, JSONException {
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			int n;
			while ((n = in.read(buf)) != -1) {
				out.write(buf, 0, n);
			}
			String text = out.toString("UTF-8").trim();
			array = text.length() == 0 ? new JSONArray() : new JSONArray(text);
		} finally {
			IOUtils.closeQuietly(in);
		}
	}

	@Override
	public JSONArray data() {
		return array;
	}

	/**
	 * Empty here, so data() keeps the array; the library's release also drops its array and
	 * stream.
	 */
	@Override
	public void release() {
	}
}
