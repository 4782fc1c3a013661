package stubserver;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Server methods of the stand-in that the app's start calls: the category tree, the home tab's
 * lists and the version check.
 */
class HomeApi {
	static final String CAT = "id type parentID productID categoryName contents picUrl linkUrl sortID status addTime OutsideLink";
	static final String TV9 = "id title title_En contents picUrl addTime updateNumStr isUpdate commentnum";

	static void register(StubServer s) {
		final Store st = s.store;
		// The children of a category, by sortID.
		s.on("getTCategoryList", r -> {
			String parent = r.get("id");
			List<JSONObject> rows = Store.newest(st.where("category", c -> parent.equals(c.optString("parentID"))), "sortID");
			java.util.Collections.reverse(rows);
			return Store.page(pickAll(rows, CAT), r);
		});
		s.on("getTCategoryByID", r -> {
			JSONObject c = st.byId("category", r.get("id"));
			return c == null ? Store.fail("没有该分类") : Store.obj(Store.pick(c, CAT));
		});
		// Three pages of shows: the most played, the newest updated, the best rated.
		s.on("getHomepageList", r -> {
			JSONArray pages = new JSONArray();
			for (String key : new String[] { "plays", "updateTime", "score" }) {
				List<JSONObject> rows = TvApi.desc(st.table("tv"), key);
				pages.put(new JSONArray(pickAll(rows.subList(0, Math.min(6, rows.size())), TV9)));
			}
			return Store.obj(new JSONObject().put("datalist", pages));
		});
		// Three news groups, each with its text news and its picture news.
		s.on("getNewsHomepageList", r -> {
			JSONArray groups = new JSONArray();
			for (int g = 0; g < 3; g++) {
				final String group = String.valueOf(g);
				JSONArray news = new JSONArray(), videos = new JSONArray();
				for (JSONObject n : Store.newest(st.where("news", x -> group.equals(x.optString("group"))), "id")) {
					if (n.optString("cover").length() > 0) {
						videos.put(Store.pick(n, "id title linkUrl cover"));
					} else {
						news.put(Store.pick(n, "title linkUrl"));
					}
				}
				groups.put(new JSONObject().put("group", group).put("newslist", news).put("videolist", videos));
			}
			return Store.obj(new JSONObject().put("datalist", groups));
		});
		// The latest posts on the home page, each with its last comments.
		s.on("getNoticeHomepageList", r -> {
			JSONArray list = new JSONArray();
			List<JSONObject> notes = Store.newest(st.where("note", n -> !"2".equals(n.optString("mode"))), "sortID");
			for (JSONObject n : notes.subList(0, Math.min(5, notes.size()))) {
				JSONObject note = NoteApi.note(st, n, r.get("userID"));
				JSONArray comments = new JSONArray();
				for (JSONObject c : Store.newest(st.where("comment", c -> "2".equals(c.optString("cType")) && n.optString("id").equals(c.optString("cID"))), "id")) {
					if (comments.length() < 3) {
						comments.put(Store.pick(c, "nickname contents"));
					}
				}
				// No comments: "" hides the row's comment box.
				list.put(note.put("commentList", comments.length() == 0 ? (Object) "" : comments));
			}
			return Store.obj(new JSONObject().put("datalist", list));
		});
		// A comment on a show (cType 1), a post (2) or a question (3); rID names the comment it answers.
		s.on("addTComment", r -> {
			if (r.get("contents").trim().length() == 0) {
				return Store.fail("请输入评论内容");
			}
			JSONObject quoted = st.byId("comment", r.get("rID"));
			JSONObject u = st.user(r.get("userID"));
			st.insert("comment", new JSONObject().put("cType", r.get("cType")).put("cID", r.has("cID") ? r.get("cID") : r.get("seriesID"))
					.put("rID", quoted == null ? "0" : r.get("rID")).put("userID", r.get("userID")).put("contents", r.get("contents"))
					.put("nickname", u.optString("nickname")).put("headPortrait", u.optString("headPortrait"))
					.put("replyUserID", quoted == null ? "" : quoted.optString("userID"))
					.put("replyUserNickname", quoted == null ? "" : quoted.optString("nickname"))
					.put("replyUserContents", quoted == null ? "" : quoted.optString("contents"))
					.put("score", r.get("starSpace")).put("starInterior", r.get("starInterior")).put("starPower", r.get("starPower"))
					.put("starManipulation", r.get("starManipulation")).put("picUrl", "").put("status", "1"));
			return Store.ack();
		});
		// Only its author may delete a comment.
		s.on("delTCommentByID", r -> {
			JSONObject c = st.byId("comment", r.get("id"));
			if (c == null || !c.optString("userID").equals(r.get("userID"))) {
				return Store.fail("只能删除自己的评论");
			}
			st.delete("comment", x -> x == c);
			return Store.ack();
		});
		// The newest version of the app: the catalogue's, or the caller's own when it has none.
		s.on("getAndroid", r -> {
			List<JSONObject> v = st.table("version");
			JSONObject data = v.isEmpty() ? new JSONObject().put("version", r.get("version")).put("url", "").put("contents", "") : v.get(v.size() - 1);
			return Store.obj(Store.pick(data, "version url contents isForce"));
		});
	}

	static List<JSONObject> pickAll(List<JSONObject> rows, String keys) throws org.json.JSONException {
		List<JSONObject> out = new java.util.ArrayList<JSONObject>();
		for (JSONObject row : rows) {
			out.add(Store.pick(row, keys));
		}
		return out;
	}
}
