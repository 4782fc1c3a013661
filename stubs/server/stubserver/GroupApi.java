package stubserver;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Server methods of the stand-in for groups (see api.md, Groups).
 */
class GroupApi {
	static final String GRP = "id userID groupName contents picUrl categoryID categoryName level joinNum addTime joinStatus joinStatusStr userType";

	static void register(StubServer s) {
		final Store st = s.store;
		// All groups (of a category when one is given), newest first, as the viewer sees them.
		s.on("getTGroupList", r -> {
			final String cat = r.get("categoryID");
			List<JSONObject> rows = new ArrayList<JSONObject>();
			for (JSONObject g : Store.newest(st.where("group", g -> cat.length() == 0 || cat.equals(g.optString("categoryID"))), "id")) {
				rows.add(group(st, g, r.get("userID")));
			}
			return Store.page(rows, r);
		});
	}

	/** A group as the viewer sees it: members, and the viewer's join status and role. */
	static JSONObject group(Store st, JSONObject g, final String viewer) throws JSONException {
		final String id = g.optString("id");
		JSONObject out = Store.pick(g, GRP);
		JSONObject cat = st.byId("category", g.optString("categoryID"));
		out.put("categoryName", cat == null ? "" : cat.optString("categoryName"));
		out.put("joinNum", String.valueOf(st.where("groupmember", m -> id.equals(m.optString("groupID")) && "1".equals(m.optString("joinStatus"))).size()));
		JSONObject mine = null;
		for (JSONObject m : st.where("groupmember", m -> id.equals(m.optString("groupID")) && viewer.equals(m.optString("userID")))) {
			mine = m;
		}
		String status = mine == null ? "-1" : mine.optString("joinStatus");
		out.put("joinStatus", status);
		out.put("joinStatusStr", "1".equals(status) ? "已加入" : "0".equals(status) ? "等待验证" : "2".equals(status) ? "已拒绝" : "加入");
		out.put("userType", mine == null || !"1".equals(status) ? "" : mine.optString("userType"));
		return out;
	}
}
