package stubserver;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Server methods of the stand-in for headlines and questions (see api.md, Headlines and Ask).
 */
class HeadlineAskApi {
	static final String ASK = "id userID nickname title contents picUrl cover coverNum answerCount status addTime updateTime";

	static void register(StubServer s) {
		final Store st = s.store;
		// Questions, newest first; userID, when sent, keeps one author's.
		s.on("getTAskList", r -> {
			final String author = r.get("userID");
			List<JSONObject> rows = new ArrayList<JSONObject>();
			for (JSONObject a : Store.newest(st.where("ask", a -> author.length() == 0 || author.equals(a.optString("userID"))), "id")) {
				final String id = a.optString("id");
				String[] pics = a.optString("picUrl").length() == 0 ? new String[0] : a.optString("picUrl").split(";");
				rows.add(Store.pick(a, ASK).put("nickname", st.user(a.optString("userID")).optString("nickname"))
						.put("cover", pics.length > 0 ? pics[0] : "").put("coverNum", String.valueOf(pics.length))
						.put("answerCount", String.valueOf(st.where("comment", c -> "3".equals(c.optString("cType")) && id.equals(c.optString("cID"))).size())));
			}
			return Store.page(rows, r);
		});
	}
}
