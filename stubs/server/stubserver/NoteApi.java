package stubserver;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

import javax.imageio.ImageIO;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Server methods of the stand-in for posts ("notices").
 */
class NoteApi {
	static final String CMT = "id cType cID rID userID nickname headPortrait contents score picUrl addTime status replyUserID replyUserNickname replyUserContents";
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
		// A new post: text (type 1), pictures sent as Base64 joined by ";" (type 2) or a video file
		// in Base64 (type 3, shown by the placeholder poster). mode "1" is a home-page post and uses
		// one of the user's home posts; "2" is for friends only.
		s.on("addTNotes", r -> {
			final JSONObject u = st.byId("user", r.get("userID"));
			if (u == null) {
				return Store.fail("请先登录");
			}
			if (r.get("contents").trim().length() == 0) {
				return Store.fail("发布内容不能为空");
			}
			String type = r.get("type"), picUrl = "", videoUrl = "", cover = "", size = "0 0";
			if ("2".equals(type)) {
				for (String pic : r.get("picUrl").split(";")) {
					if (pic.trim().length() > 0) {
						String url = st.saveBase64(pic, null);
						if (picUrl.length() == 0) {
							cover = url;
							size = size(st, url);
						}
						picUrl += (picUrl.length() == 0 ? "" : ";") + url;
					}
				}
			} else if ("3".equals(type)) {
				videoUrl = r.get("videoUrl").trim().length() == 0 ? "" : st.saveBase64(r.get("videoUrl"), "mp4");
				picUrl = cover = st.base + "files/poster.png";
				size = size(st, cover);
			}
			synchronized (st) {
				if ("1".equals(r.get("mode")) && Store.number(u.optString("indexNum")) > 0) {
					u.put("indexNum", String.valueOf(Store.number(u.optString("indexNum")) - 1));
				}
			}
			st.insert("note", new JSONObject().put("userID", r.get("userID")).put("contents", r.get("contents")).put("type", type)
					.put("mode", r.get("mode")).put("picUrl", picUrl).put("videoUrl", videoUrl).put("cover", cover)
					.put("coverWidth", size.split(" ")[0]).put("coverHeight", size.split(" ")[1])
					.put("sortID", String.valueOf(System.currentTimeMillis())).put("upNum", "0").put("status", "1")
					.put("isEssence", "0").put("forwardID", "0"));
			return Store.ack();
		});
		// The public wall: every post of the given types but those for friends only, by sortID.
		s.on("getMoreTNotesList", r -> {
			final Predicate<JSONObject> ofType = types(r);
			return notes(st, st.where("note", n -> !"2".equals(n.optString("mode")) && ofType.test(n)), r);
		});
		// The friends circle: the viewer's posts and those of the viewer's friends (accepted requests).
		s.on("getFriendshipNotesList", r -> {
			final String me = r.get("userID");
			final List<String> circle = new ArrayList<String>();
			circle.add(me);
			for (JSONObject f : st.where("friend", f -> "1".equals(f.optString("status")) && (me.equals(f.optString("userID")) || me.equals(f.optString("friendUserID"))))) {
				circle.add(me.equals(f.optString("userID")) ? f.optString("friendUserID") : f.optString("userID"));
			}
			final Predicate<JSONObject> ofType = types(r);
			// Seen: the Messages tab's count of friends' new posts starts again from here.
			FriendMessageApi.read(st, me, 1);
			return notes(st, st.where("note", n -> circle.contains(n.optString("userID")) && ofType.test(n)), r);
		});
		s.on("getTNotesByID", r -> {
			JSONObject n = st.byId("note", r.get("id"));
			return n == null ? Store.fail("该发布不存在") : Store.obj(note(st, n, r.get("userID")));
		});
		// Only its author may delete a post; its likes, collections and comments go with it.
		s.on("delTNotesByID", r -> {
			final JSONObject n = st.byId("note", r.get("id"));
			if (n == null || !n.optString("userID").equals(r.get("userID"))) {
				return Store.fail("只能删除自己的发布");
			}
			final String id = n.optString("id");
			st.delete("note", x -> x == n);
			st.delete("notelike", x -> id.equals(x.optString("notesID")));
			st.delete("notecollect", x -> id.equals(x.optString("notesID")));
			st.delete("comment", x -> "2".equals(x.optString("cType")) && id.equals(x.optString("cID")));
			return Store.ack();
		});
		// The same call likes and unlikes.
		s.on("addTNotesLike", r -> {
			final String user = r.get("userID"), id = r.get("notesID");
			if (st.byId("note", id) == null) {
				return Store.fail("该发布不存在");
			}
			synchronized (st) {
				Predicate<JSONObject> mine = x -> id.equals(x.optString("notesID")) && user.equals(x.optString("userID"));
				if (st.where("notelike", mine).isEmpty()) {
					st.insert("notelike", new JSONObject().put("userID", user).put("notesID", id));
				} else {
					st.delete("notelike", mine);
				}
			}
			return Store.ack();
		});
		s.on("addTNotesCollect", r -> {
			final String user = r.get("userID"), id = r.get("notesID");
			if (st.byId("note", id) == null) {
				return Store.fail("该发布不存在");
			}
			synchronized (st) {
				if (st.where("notecollect", x -> id.equals(x.optString("notesID")) && user.equals(x.optString("userID"))).isEmpty()) {
					st.insert("notecollect", new JSONObject().put("userID", user).put("notesID", id));
				}
			}
			return Store.ack();
		});
		s.on("delTNotesCollect", r -> {
			final String user = r.get("userID"), id = r.get("notesID");
			st.delete("notecollect", x -> id.equals(x.optString("notesID")) && user.equals(x.optString("userID")));
			return Store.ack();
		});
		// A boost ("顶一顶") uses one of the user's boosts and moves the post to the top.
		s.on("stickyTNotes", r -> {
			JSONObject u = st.user(r.get("userID"));
			JSONObject n = st.byId("note", r.get("id"));
			if (n == null) {
				return Store.pushed("该发布不存在");
			}
			synchronized (st) {
				long left = Store.number(u.optString("upNum"));
				if (left <= 0) {
					return Store.pushed("您的顶一顶剩余数量不足");
				}
				u.put("upNum", String.valueOf(left - 1));
				n.put("sortID", String.valueOf(System.currentTimeMillis()));
				n.put("upNum", String.valueOf(Store.number(n.optString("upNum")) + 1));
			}
			return Store.ack();
		});
		// The comments on a post, newest first.
		s.on("getTNotesCommentList", r -> {
			final String id = r.get("notesID");
			List<JSONObject> rows = new ArrayList<JSONObject>();
			for (JSONObject c : Store.newest(st.where("comment", c -> "2".equals(c.optString("cType")) && id.equals(c.optString("cID"))), "id")) {
				rows.add(Store.pick(c, CMT));
			}
			return Store.page(rows, r);
		});
	}

	/** The request's types (a comma list; all when none is sent). */
	private static Predicate<JSONObject> types(Req r) {
		final String types = "," + r.get("type") + ",";
		return n -> r.get("type").length() == 0 || types.contains("," + n.optString("type") + ",");
	}

	/** A page of posts, highest sortID first, as the viewer (userID) sees them. */
	private static JSONObject notes(Store st, List<JSONObject> found, Req r) throws JSONException {
		List<JSONObject> rows = new ArrayList<JSONObject>();
		for (JSONObject n : Store.newest(found, "sortID")) {
			rows.add(note(st, n, r.get("userID")));
		}
		return Store.page(rows, r);
	}

	/** "width height" of a stored picture, or "0 0" when it can't be read (then the app skips sizing). */
	private static String size(Store st, String url) {
		try {
			BufferedImage img = ImageIO.read(new ByteArrayInputStream(st.file(url.substring(url.lastIndexOf('/') + 1))));
			return img == null ? "0 0" : img.getWidth() + " " + img.getHeight();
		} catch (Exception e) {
			return "0 0";
		}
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
