package stubserver;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Server methods of the stand-in for posts ("notices"): see api.md, Notes / posts.
 */
class NoteApi {
	static final String NOTE = "id userID nickname headPortrait contents type status isEssence addTime month day picUrl videoUrl cover coverWidth coverHeight sortID upNum likeCount collectCount commentCount isLike isCollect forwardID forwardTxt forwardHistory forwardNickname url shareTitle shareCover shareDesc shareUrl";

	static void register(StubServer s) {
		final Store st = s.store;
		// One author's posts (targetUserID, else userID), of the given types, newest first.
		s.on("getTNotesList", r -> {
			final String author = r.has("targetUserID") ? r.get("targetUserID") : r.get("userID");
			final String types = r.has("type") ? "," + r.get("type") + "," : "";
			List<JSONObject> rows = new ArrayList<JSONObject>();
			for (JSONObject n : Store.newest(st.where("note", n -> author.equals(n.optString("userID")) && (types.length() == 0 || types.contains("," + n.optString("type") + ","))), "sortID")) {
				rows.add(note(st, n, r.get("userID")));
			}
			return Store.page(rows, r);
		});
	}

	/** A post as the app reads it, with its author, counts and the viewer's like and collect. */
	static JSONObject note(Store st, JSONObject n, String viewer) throws JSONException {
		final String id = n.optString("id");
		JSONObject u = st.user(n.optString("userID"));
		JSONObject out = Store.pick(n, NOTE);
		out.put("nickname", u.optString("nickname"));
		out.put("headPortrait", u.optString("headPortrait"));
		out.put("likeCount", String.valueOf(st.where("notelike", x -> id.equals(x.optString("notesID"))).size()));
		out.put("collectCount", String.valueOf(st.where("notecollect", x -> id.equals(x.optString("notesID"))).size()));
		out.put("commentCount", String.valueOf(st.where("comment", x -> "2".equals(x.optString("cType")) && id.equals(x.optString("cID"))).size()));
		out.put("isLike", st.where("notelike", x -> id.equals(x.optString("notesID")) && viewer.equals(x.optString("userID"))).isEmpty() ? "0" : "1");
		out.put("isCollect", st.where("notecollect", x -> id.equals(x.optString("notesID")) && viewer.equals(x.optString("userID"))).isEmpty() ? "0" : "1");
		out.put("forwardID", "0");
		String date = n.optString("addTime");
		out.put("month", date.length() >= 7 ? Integer.parseInt(date.substring(5, 7)) + "月" : "");
		out.put("day", date.length() >= 10 ? date.substring(8, 10) : "");
		out.put("url", st.base + "page/note/" + id);
		out.put("shareUrl", st.base + "page/note/" + id);
		out.put("shareTitle", u.optString("nickname"));
		out.put("shareDesc", n.optString("contents"));
		out.put("shareCover", n.optString("cover"));
		return out;
	}
}
