package stubserver;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Server methods of the stand-in for headlines and questions.
 * A headline row keeps sortID (raised by each boost; lists go by it, highest first), upNum (how
 * often it was boosted), bgColor and showMode; the boosted ones are the top tiles.
 */
class HeadlineAskApi {
	static final String ASK = "id userID nickname title contents picUrl cover coverNum answerCount status addTime updateTime";
	static final String HL = "id userID nickname headPortrait level title contents picUrl cover url upNum status statusStr addTime numID numStr startDate endDate location lat lng joinNum joinStatus";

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
		// A question; its pictures come as Base64 joined by ";" and are kept as files.
		s.on("addTAsk", r -> {
			if (r.get("title").trim().length() == 0 || r.get("contents").trim().length() == 0) {
				return Store.fail("请输入标题和内容");
			}
			StringBuilder pics = new StringBuilder();
			for (String pic : r.get("picUrl").split(";")) {
				if (pic.trim().length() > 0) {
					pics.append(pics.length() > 0 ? ";" : "").append(st.saveBase64(pic, null));
				}
			}
			st.insert("ask", new JSONObject().put("userID", r.get("userID")).put("type", r.get("type")).put("title", r.get("title"))
					.put("contents", r.get("contents")).put("picUrl", pics.toString()).put("status", "1").put("updateTime", Store.now()));
			return Store.ack();
		});
		// A question with its pictures and its answers (comments of cType 3), newest first.
		s.on("getTAskByID", r -> {
			final JSONObject a = st.byId("ask", r.get("id"));
			if (a == null) {
				return Store.fail("问题不存在");
			}
			JSONArray answers = new JSONArray();
			for (JSONObject c : Store.newest(answers(st, a.optString("id")), "id")) {
				answers.put(Store.pick(c, "id addTime contents userID headPortrait nickname replyUserContents"));
			}
			return Store.obj(Store.pick(a, ASK).put("nickname", st.user(a.optString("userID")).optString("nickname"))
					.put("commentnum", String.valueOf(answers.length())).put("commentList", answers));
		});
		// The app sends only the id, so the question goes with its answers whoever asks.
		s.on("delTAskByID", r -> {
			final String id = r.get("id");
			if (st.byId("ask", id) == null) {
				return Store.fail("问题不存在");
			}
			st.delete("ask", a -> id.equals(a.optString("id")));
			st.delete("comment", c -> "3".equals(c.optString("cType")) && id.equals(c.optString("cID")));
			return Store.ack();
		});

		// A headline spends one of the user's topNum; its page is served at page/headline/<id>.
		s.on("addTActivity", r -> {
			JSONObject u = st.byId("user", r.get("userID"));
			if (u == null || Store.number(u.optString("topNum")) <= 0) {
				return Store.fail("您的头条发布剩余数量不足，不能发布。");
			}
			if (r.get("title").trim().length() == 0 || r.get("contents").trim().length() == 0) {
				return Store.fail("请输入标题和内容");
			}
			String pic = r.get("picUrl").trim().length() == 0 ? "" : st.saveBase64(r.get("picUrl"), null);
			u.put("topNum", String.valueOf(Store.number(u.optString("topNum")) - 1));
			JSONObject h = st.insert("headline", new JSONObject().put("userID", u.optString("id")).put("title", r.get("title"))
					.put("contents", r.get("contents")).put("picUrl", pic).put("cover", pic).put("upNum", "0").put("status", "1")
					.put("bgColor", "#FFFFFF").put("showMode", "0"));
			h.put("sortID", String.valueOf(topSort(st) + 1)).put("url", st.base + "page/headline/" + h.getString("id"));
			return Store.ack();
		});
		// All headlines by sortID, and up to six boosted ones as the top tiles.
		s.on("getToppost", r -> {
			List<JSONObject> rows = new ArrayList<JSONObject>();
			JSONArray top = new JSONArray();
			for (JSONObject h : Store.newest(st.table("headline"), "sortID")) {
				rows.add(headline(st, h));
				if (Store.number(h.optString("upNum")) > 0 && top.length() < 6) {
					top.put(headline(st, h).put("bgColor", h.optString("bgColor", "#FFFFFF")).put("showMode", h.optString("showMode", "0")));
				}
			}
			JSONObject page = Store.page(rows, r);
			page.getJSONObject("data").put("toplist", top);
			return page;
		});
		s.on("getMyTActivityList", r -> {
			final String me = r.get("userID");
			List<JSONObject> rows = new ArrayList<JSONObject>();
			for (JSONObject h : Store.newest(st.where("headline", h -> me.equals(h.optString("userID"))), "sortID")) {
				rows.add(headline(st, h));
			}
			return Store.page(rows, r);
		});
		// A boost spends one of the user's upNum and moves the headline to the top.
		s.on("stickyTActivity", r -> {
			JSONObject u = st.user(r.get("userID"));
			JSONObject h = st.byId("headline", r.get("id"));
			if (h == null) {
				return Store.fail("头条不存在");
			}
			if (Store.number(u.optString("upNum")) <= 0) {
				return Store.pushed("您的顶一顶剩余数量不足，不能置顶。");
			}
			u.put("upNum", String.valueOf(Store.number(u.optString("upNum")) - 1));
			h.put("sortID", String.valueOf(topSort(st) + 1)).put("upNum", String.valueOf(Store.number(h.optString("upNum")) + 1));
			return Store.ack();
		});
		// Only its author may delete a headline.
		s.on("delTActivityByID", r -> {
			final JSONObject h = st.byId("headline", r.get("id"));
			if (h == null || !h.optString("userID").equals(r.get("userID"))) {
				return Store.fail("只能删除自己的头条");
			}
			st.delete("headline", x -> x == h);
			return Store.ack();
		});
	}

	static List<JSONObject> answers(Store st, final String askID) {
		return st.where("comment", c -> "3".equals(c.optString("cType")) && askID.equals(c.optString("cID")));
	}

	static long topSort(Store st) {
		long max = 0;
		for (JSONObject h : st.table("headline")) {
			max = Math.max(max, Store.number(h.optString("sortID")));
		}
		return max;
	}

	/** A headline as the app reads it, with its author's name, picture and level. */
	static JSONObject headline(Store st, JSONObject h) throws JSONException {
		JSONObject u = st.user(h.optString("userID"));
		return Store.pick(h, HL).put("nickname", u.optString("nickname")).put("headPortrait", u.optString("headPortrait"))
				.put("level", u.optString("level"));
	}
}
