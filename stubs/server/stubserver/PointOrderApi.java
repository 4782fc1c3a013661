package stubserver;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Server methods of the stand-in for coins, sign-in, tasks, quotas and orders (see api.md).
 */
class PointOrderApi {
	static void register(StubServer s) {
		final Store st = s.store;
		// What the user may still do: headlines, boosts, home posts, ad-free days.
		s.on("getUserProductNum", r -> {
			JSONObject u = st.user(r.get("userID"));
			JSONObject data = Store.pick(u, "topNum upNum indexNum noadNum");
			return Store.obj(data.put("groupGrowList", new JSONArray()));
		});
	}
}
