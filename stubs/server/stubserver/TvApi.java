package stubserver;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Server methods of the stand-in for the TV area: shows and their episodes from the catalogue,
 * bullet comments, show comments, favourites, news and the leaderboards.
 */
class TvApi {
	static final String TV = "id categoryID yearID title title_En maxNum picUrl director starring score plays commentnum contents status addTime updateTime name series updateNumStr isUpdate";
	static final String EPISODE = "id tvID tvNum title isUpdate tvUrl mp4Url mp4Bytes totalbytes duration adSeconds";
	static final String CMT = "id cType cID rID userID nickname headPortrait contents score picUrl addTime status replyUserID replyUserNickname replyUserContents";
	static final String NEWS = "id title picUrl abstractStr contents status addTime sortID type videoUrl cover updateTime linkUrl shareTitle shareDesc shareImage shareLink";
	/** The sort menu of the show list: 0 latest update, 1 plays, 2 score, 3 newest. */
	static final String[] SORT = { "updateTime", "plays", "score", "addTime" };

	static void register(StubServer s) {
		final Store st = s.store;
		// Shows of a category and year, found by title, or the recommended ones (istop=1).
		s.on("getTTvList", r -> {
			final String cat = r.get("categoryID"), year = r.get("yearID"), key = r.keyword().trim().toLowerCase();
			final boolean top = "1".equals(r.get("istop"));
			List<JSONObject> rows = st.where("tv", t -> (cat.length() == 0 || cat.equals(t.optString("categoryID")))
					&& (year.length() == 0 || year.equals(t.optString("yearID"))) && (!top || "1".equals(t.optString("istop")))
					&& (t.optString("title").toLowerCase().contains(key) || t.optString("title_En").toLowerCase().contains(key)));
			int sort = r.num("sortID", 0);
			return Store.page(shows(st, desc(rows, SORT[sort >= 0 && sort < SORT.length ? sort : 0]), TV), r);
		});
		// One show to watch: counts the play, and gives its episodes and newest comments.
		s.on("getTTvByID", r -> {
			final JSONObject t = st.byId("tv", r.get("id"));
			if (t == null) {
				return Store.fail("没有该剧");
			}
			final String id = t.getString("id"), viewer = r.get("userID");
			t.put("plays", String.valueOf(Store.number(t.optString("plays")) + 1));
			List<JSONObject> episodes = episodes(st, id);
			JSONArray tvlist = new JSONArray();
			for (JSONObject e : episodes) {
				tvlist.put(Store.pick(e, EPISODE).put("totalbytes", e.optString("mp4Bytes")).put("adSeconds", "0"));
			}
			JSONArray comments = new JSONArray();
			for (JSONObject c : comments(st, id)) {
				if (comments.length() < 10) {
					comments.put(Store.pick(c, CMT));
				}
			}
			JSONObject out = Store.pick(t, "title plays maxNum picUrl");
			out.put("currentnum", episodes.isEmpty() ? "0" : episodes.get(episodes.size() - 1).optString("tvNum"));
			out.put("url", st.base + "page/tv/" + id).put("shareUrl", st.base + "page/tv/" + id);
			out.put("shareTitle", t.optString("title")).put("shareDesc", t.optString("contents")).put("shareCover", t.optString("picUrl"));
			out.put("adsUrl", "").put("adsLink", "");
			out.put("isCollect", st.where("tvcollect", c -> id.equals(c.optString("cID")) && viewer.equals(c.optString("userID"))).isEmpty() ? "0" : "1");
			return Store.obj(out.put("tvlist", tvlist).put("commentList", comments));
		});
		// The TV tab's grids: the latest updated shows, and the most played.
		s.on("getNewTTvList", r -> Store.page(shows(st, desc(st.table("tv"), "updateTime"), HomeApi.TV9), r));
		s.on("getWeeklyTTvList", r -> Store.page(shows(st, desc(st.table("tv"), "plays"), HomeApi.TV9), r));
		// The shows that had an episode out on the date (yyyy-MM-dd), found by title.
		s.on("getScheduleTTvList", r -> {
			final String date = r.get("date").trim(), key = r.keyword().trim().toLowerCase();
			List<JSONObject> rows = new ArrayList<JSONObject>();
			for (JSONObject t : desc(st.table("tv"), "updateTime")) {
				final String id = t.optString("id");
				if (date.length() > 0 && t.optString("title").toLowerCase().contains(key)
						&& !st.where("episode", e -> id.equals(e.optString("tvID")) && e.optString("updateDate").startsWith(date)).isEmpty()) {
					rows.add(Store.pick(t, "title picUrl maxNum addTime updateTime updateNumStr isUpdate").put("tvID", id)
							.put("commentnum", String.valueOf(comments(st, id).size())));
				}
			}
			return Store.page(rows, r);
		});
		// A bullet comment at a time (seconds) of an episode.
		s.on("addTBarrage", r -> {
			if (r.get("contents").trim().length() == 0 || st.byId("episode", r.get("tvdID")) == null) {
				return Store.fail("请输入弹幕内容");
			}
			st.insert("barrage", new JSONObject().put("userID", r.get("userID")).put("tvdID", r.get("tvdID")).put("contents", r.get("contents"))
					.put("time", String.valueOf(r.num("time", 0))).put("color", r.get("color")).put("fontsize", r.get("fontsize")));
			return Store.ack();
		});
		// The bullet comments of an episode with time <= t < time + timeSpan, in time order.
		s.on("getTBarrageList", r -> {
			final String tvd = r.get("tvdID");
			final double from = seconds(r.get("time")), to = from + seconds(r.get("timeSpan"));
			List<JSONObject> rows = st.where("barrage", b -> tvd.equals(b.optString("tvdID")) && seconds(b.optString("time")) >= from && seconds(b.optString("time")) < to);
			Collections.sort(rows, Comparator.comparingDouble(b -> seconds(b.optString("time"))));
			JSONArray list = new JSONArray();
			for (JSONObject b : rows) {
				list.put(Store.pick(b, "time contents color fontsize"));
			}
			return Store.obj(new JSONObject().put("datalist", list));
		});
		// A show's comments, newest first; with maxID only those newer than it, unpaged.
		s.on("getTvCommentList", r -> {
			List<JSONObject> rows = new ArrayList<JSONObject>();
			final long max = Store.number(r.get("maxID"));
			for (JSONObject c : comments(st, r.get("tvID"))) {
				if (!r.has("maxID") || Store.number(c.optString("id")) > max) {
					rows.add(Store.pick(c, CMT));
				}
			}
			if (r.has("maxID")) {
				return Store.obj(new JSONObject().put("pageTotal", 1).put("datalist", new JSONArray(rows)));
			}
			return Store.page(rows, r);
		});
		s.on("addCollection", r -> {
			final String user = r.get("userID"), cID = r.get("cID");
			if (user.length() == 0 || st.byId("tv", cID) == null) {
				return Store.fail("收藏失败");
			}
			if (st.where("tvcollect", c -> user.equals(c.optString("userID")) && cID.equals(c.optString("cID"))).isEmpty()) {
				st.insert("tvcollect", new JSONObject().put("userID", user).put("cID", cID));
			}
			return Store.ack();
		});
		s.on("delCollection", r -> {
			final String user = r.get("userID"), cID = r.get("cID");
			st.delete("tvcollect", c -> user.equals(c.optString("userID")) && cID.equals(c.optString("cID")));
			return Store.ack();
		});
		s.on("getTNewsList", r -> Store.page(HomeApi.pickAll(desc(st.table("news"), "sortID"), NEWS), r));
		// A leaderboard (a child of category 45187): users by their points (45188) or posts (45189).
		s.on("getRankList", r -> {
			final String cat = r.get("categoryID");
			if (!"45188".equals(cat) && !"45189".equals(cat)) {
				return Store.fail("没有该排行榜");
			}
			List<JSONObject> rows = new ArrayList<JSONObject>();
			for (JSONObject u : st.table("user")) {
				final String id = u.optString("id");
				long num = "45188".equals(cat) ? Store.number(u.optString("pointSum")) : st.where("note", n -> id.equals(n.optString("userID"))).size();
				if (num > 0) {
					rows.add(new JSONObject().put("id", id).put("title", u.optString("nickname")).put("subTitle", u.optString("signature"))
							.put("cover", u.optString("headPortrait")).put("kpi", "45188".equals(cat) ? "积分" : "发帖").put("num", String.valueOf(num))
							.put("type", "1").put("addTime", u.optString("addTime")));
				}
			}
			return Store.page(desc(rows, "num"), r);
		});
	}

	/** Shows with the given keys, their comment count taken from the comments held. */
	static List<JSONObject> shows(Store st, List<JSONObject> rows, String keys) throws JSONException {
		List<JSONObject> out = new ArrayList<JSONObject>();
		for (JSONObject t : rows) {
			out.add(Store.pick(t, keys).put("commentnum", String.valueOf(comments(st, t.optString("id")).size())));
		}
		return out;
	}

	static List<JSONObject> episodes(Store st, final String tvID) {
		List<JSONObject> rows = st.where("episode", e -> tvID.equals(e.optString("tvID")));
		Collections.sort(rows, Comparator.comparingLong(e -> Store.number(e.optString("tvNum"))));
		return rows;
	}

	/** The comments on a show, newest first. */
	static List<JSONObject> comments(Store st, final String tvID) {
		return Store.newest(st.where("comment", c -> "1".equals(c.optString("cType")) && tvID.equals(c.optString("cID"))), "id");
	}

	/** Largest first: by number where both are numbers, else by text (dates). */
	static List<JSONObject> desc(List<JSONObject> rows, final String key) {
		List<JSONObject> out = new ArrayList<JSONObject>(rows);
		Collections.sort(out, new Comparator<JSONObject>() {
			@Override
			public int compare(JSONObject a, JSONObject b) {
				String x = a.optString(key), y = b.optString(key);
				try {
					return Double.compare(Double.parseDouble(y), Double.parseDouble(x));
				} catch (NumberFormatException e) {
					return y.compareTo(x);
				}
			}
		});
		return out;
	}

	static double seconds(String s) {
		try {
			return Double.parseDouble(s.trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}
}
