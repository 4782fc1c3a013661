package stubserver;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Server methods of the stand-in for the user's own profile, favourites and feedback.
 */
class MeApi {
	static final String TVC = "id categoryID yearID title title_En maxNum picUrl director starring score plays commentnum contents status addTime updateTime name series updateNumStr isUpdate categoryName";
	/** The profile fields one updateUserInfo may change, each sent alone. */
	static final String[] FIELDS = { "nickname", "sex", "viewPhone", "email", "age", "signature", "acceptTvPush", "acceptFriendPush", "acceptSysPush" };

	static void register(StubServer s) {
		final Store st = s.store;
		// Changes only the field sent; a home region is sent as its three ids, and city is rebuilt
		// as "省-市-区" from the names of those region categories.
		s.on("updateUserInfo", r -> {
			JSONObject u = st.byId("user", r.get("userID"));
			if (u == null) {
				return Store.fail("用户不存在");
			}
			for (String f : FIELDS) {
				if (r.has(f)) {
					u.put(f, r.get(f));
				}
			}
			if (r.has("provinceID")) {
				String province = name(st, r.get("provinceID")), city = name(st, r.get("cityID")), area = name(st, r.get("areaID"));
				u.put("provinceID", r.get("provinceID")).put("cityID", r.get("cityID")).put("areaID", r.get("areaID"));
				u.put("province", province).put("area", area);
				String home = province;
				for (String part : new String[] { city, area }) {
					home += part.length() > 0 ? "-" + part : "";
				}
				u.put("city", home);
			}
			u.put("updateTime", Store.now());
			return Store.ack();
		});
		// The picture arrives as Base64; it is stored as a file and becomes the user's portrait.
		s.on("updatePic", r -> {
			JSONObject u = st.byId("user", r.get("userID"));
			if (u == null) {
				return Store.fail("用户不存在");
			}
			if (r.get("headPortrait").trim().length() == 0) {
				return Store.fail("请选择头像");
			}
			String url = st.saveBase64(r.get("headPortrait"), null);
			u.put("headPortrait", url);
			return Store.obj(new JSONObject().put("picurl", url));
		});
		// The user's favourite shows, the last favoured first.
		s.on("getTTvCollectionList", r -> {
			List<JSONObject> rows = new ArrayList<JSONObject>();
			for (JSONObject c : mine(st, "tvcollect", r.get("userID"))) {
				JSONObject tv = st.byId("tv", c.optString("cID"));
				if (tv != null) {
					JSONObject row = Store.pick(tv, TVC);
					row.put("categoryName", name(st, tv.optString("categoryID")));
					rows.add(row);
				}
			}
			return Store.page(rows, r);
		});
		// The user's favourite posts, the last favoured first.
		s.on("getMyCollection", r -> {
			List<JSONObject> rows = new ArrayList<JSONObject>();
			for (JSONObject c : mine(st, "notecollect", r.get("userID"))) {
				JSONObject n = st.byId("note", c.optString("notesID"));
				if (n != null) {
					rows.add(NoteApi.note(st, n, r.get("userID")));
				}
			}
			return Store.page(rows, r);
		});
		s.on("addTAppFeedback", r -> {
			if (r.get("feedback").trim().length() == 0) {
				return Store.fail("请输入意见反馈内容");
			}
			st.insert("feedback", new JSONObject().put("userID", r.get("userID")).put("feedback", r.get("feedback")).put("categoryID", r.get("categoryID")));
			return Store.ack();
		});
		// A short video the user recommends: its name and its link.
		s.on("addTContribute", r -> {
			if (r.get("title").trim().length() == 0 || r.get("contents").trim().length() == 0) {
				return Store.fail("请输入短视频名称和链接");
			}
			st.insert("contribute", new JSONObject().put("userID", r.get("userID")).put("title", r.get("title")).put("contents", r.get("contents")));
			return Store.ack();
		});
	}

	/** The user's rows of a favourites table, newest first. */
	private static List<JSONObject> mine(Store st, String table, final String userID) {
		return Store.newest(st.where(table, c -> userID.equals(c.optString("userID"))), "id");
	}

	/** The name of a category (a region, a show's category), or "". */
	private static String name(Store st, String id) {
		JSONObject c = id.length() == 0 ? null : st.byId("category", id);
		return c == null ? "" : c.optString("categoryName");
	}
}
