package stubserver;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Server methods of the stand-in for accounts and users (see api.md, User and account).
 */
class AccountApi {
	static final String USER = "userID phone msg_token nickname sex viewPhone email city age signature headPortrait acceptTvPush acceptFriendPush acceptSysPush userTitle targetUserTitle targetRemainder targetRate loginID status picUrl username provinceID province cityID areaID area level friendsCount pointSum groupNum wxOpenID qqOpenID weiboOpenID lat lng updateTime";

	static void register(StubServer s) {
		final Store st = s.store;
		s.on("getTUserByID", r -> {
			JSONObject u = st.byId("user", r.get("userID"));
			return u == null ? Store.fail("用户不存在") : Store.obj(user(st, u));
		});
	}

	/** A user as the app stores it, with the counts computed from what the server holds. */
	static JSONObject user(Store st, JSONObject u) throws JSONException {
		final String id = u.optString("id");
		JSONObject out = Store.pick(u, USER);
		out.put("userID", id);
		out.put("picUrl", u.optString("headPortrait"));
		out.put("username", u.optString("nickname"));
		out.put("friendsCount", String.valueOf(st.where("friend", f -> "1".equals(f.optString("status")) && (id.equals(f.optString("userID")) || id.equals(f.optString("friendUserID")))).size()));
		out.put("groupNum", String.valueOf(st.where("groupmember", m -> "1".equals(m.optString("joinStatus")) && id.equals(m.optString("userID"))).size()));
		return out;
	}
}
