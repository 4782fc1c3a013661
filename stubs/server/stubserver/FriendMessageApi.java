package stubserver;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Server methods of the stand-in for friends and messages (see api.md, Friends and Messages).
 */
class FriendMessageApi {
	static final String FRD = "id userID friendUserID nickname headPortrait userNickname userHeadPortrait info status statusStr addTime isSpecific groupID isFriends";

	static void register(StubServer s) {
		final Store st = s.store;
		// The user's friends; both ids of a row name the friend. eptGroupID leaves out that group's members.
		s.on("getMyFriendsList", r -> {
			final String me = r.get("userID");
			final String group = r.get("eptGroupID");
			List<JSONObject> rows = new ArrayList<JSONObject>();
			for (JSONObject f : st.where("friend", f -> "1".equals(f.optString("status")) && (me.equals(f.optString("userID")) || me.equals(f.optString("friendUserID"))))) {
				final String other = me.equals(f.optString("userID")) ? f.optString("friendUserID") : f.optString("userID");
				if (group.length() > 0 && !st.where("groupmember", m -> group.equals(m.optString("groupID")) && other.equals(m.optString("userID"))).isEmpty()) {
					continue;
				}
				JSONObject u = st.user(other);
				JSONObject row = Store.pick(f, FRD);
				row.put("userID", other).put("friendUserID", other).put("nickname", u.optString("nickname"))
						.put("headPortrait", u.optString("headPortrait")).put("isFriends", "1").put("statusStr", "已是好友");
				rows.add(row);
			}
			return Store.page(rows, r);
		});
	}
}
