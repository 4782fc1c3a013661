/*
 * Stand-in for DanmakuFlameMaster's AcFun parser: reads an array of {"c":"time,color,mode,size,...",
 * "m":"text"} objects (time in seconds, color as a decimal RGB int) into Danmakus. Items that do
 * not parse or whose mode the factory does not know are skipped.
 */
package master.flame.danmaku.danmaku.parser.android;

import android.graphics.Color;

import org.json.JSONArray;
import org.json.JSONObject;

import master.flame.danmaku.danmaku.model.BaseDanmaku;
import master.flame.danmaku.danmaku.model.android.Danmakus;
import master.flame.danmaku.danmaku.parser.BaseDanmakuParser;

public class AcFunDanmakuParser extends BaseDanmakuParser {

	public AcFunDanmakuParser() {
	}

	@Override
	protected Danmakus parse() {
		Danmakus danmakus = new Danmakus();
		if (!(mDataSource instanceof JSONSource)) {
			return danmakus;
		}
		JSONArray array = ((JSONSource) mDataSource).data();
		for (int i = 0; i < array.length(); i++) {
			JSONObject obj = array.optJSONObject(i);
			if (obj == null) {
				continue;
			}
			String[] values = obj.optString("c").split(",");
			if (values.length < 4) {
				continue;
			}
			try {
				long time = (long) (Double.parseDouble(values[0]) * 1000);
				int color = Integer.parseInt(values[1]) | 0xFF000000;
				int type = Integer.parseInt(values[2]);
				float textSize = Float.parseFloat(values[3]);
				BaseDanmaku item = mContext.mDanmakuFactory.createDanmaku(type, mContext);
				if (item == null) {
					continue;
				}
				item.time = time;
				item.textSize = textSize;
				item.textColor = color;
				item.textShadowColor = color <= Color.BLACK ? Color.WHITE : Color.BLACK;
				item.text = obj.optString("m");
				item.index = i;
				danmakus.addItem(item);
			} catch (NumberFormatException e) {
				// a malformed item is skipped
			}
		}
		return danmakus;
	}
}
