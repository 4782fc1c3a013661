package stubserver;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Server methods of the stand-in for friends and messages.
 * A friend row is a request: userID = requester, friendUserID = receiver, status 0 pending,
 * 1 friends (both ways), 2 rejected. Messages are not stored apart: each kind is read off the
 * rows it is about (posts, requests, comments, likes, answers, join requests, system messages),
 * and per-user read marks (table msgread: userID, type, lastID) tell which are new.
 */
class FriendMessageApi {
	static final String FRD = "id userID friendUserID nickname headPortrait userNickname userHeadPortrait info status statusStr addTime isSpecific groupID isFriends";
	static final String[] KINDS = { "", "朋友圈", "新朋友", "新评论", "新点赞", "新回答", "群消息", "系统消息" };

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
		// Find people: nickname or phone holds the keyword; the viewer is left out.
		s.on("getTUserList", r -> {
			final String me = r.get("userID");
			final String key = r.keyword().trim();
			List<JSONObject> rows = new ArrayList<JSONObject>();
			for (JSONObject u : Store.newest(st.where("user", u -> !me.equals(u.optString("id"))
					&& (u.optString("nickname").contains(key) || u.optString("phone").contains(key))), "id")) {
				String is = isFriends(st, me, u.optString("id"));
				rows.add(Store.pick(u, "nickname headPortrait addTime").put("userID", u.optString("id")).put("status", is).put("isFriends", is));
			}
			return Store.page(rows, r);
		});
		// A friend request from userID to friendUserID; "-2" when the other side has already asked.
		s.on("addTFriends", r -> {
			final String me = r.get("userID");
			final String other = r.get("friendUserID");
			if (me.length() == 0 || other.length() == 0 || me.equals(other) || st.byId("user", other) == null) {
				return Store.fail("不能添加该用户");
			}
			if ("1".equals(isFriends(st, me, other))) {
				return Store.fail("你们已经是好友");
			}
			if (request(st, other, me, "0") != null) {
				return Store.pushed("对方已申请加你为好友");
			}
			st.delete("friend", f -> pair(f, me, other));
			st.insert("friend", new JSONObject().put("userID", me).put("friendUserID", other).put("status", "0")
					.put("info", "请求加你为好友").put("isSpecific", "0").put("groupID", ""));
			return Store.ack();
		});
		// The receiver (userID) answers the request of friendUserID: 1 agree, 2 reject.
		s.on("updateTFriends", r -> {
			final String me = r.get("userID");
			String status = r.get("status");
			JSONObject f = request(st, r.get("friendUserID"), me, "0");
			if (f == null || !("1".equals(status) || "2".equals(status))) {
				return Store.fail("没有该好友申请");
			}
			f.put("status", status);
			JSONObject msg = st.insert("sysmsg", new JSONObject().put("userID", f.optString("userID")).put("title", "好友申请")
					.put("contents", st.user(me).optString("nickname") + ("1".equals(status) ? "同意了你的好友申请" : "拒绝了你的好友申请")));
			msg.put("url", st.base + "page/sysmsg/" + msg.optString("id"));
			return Store.ack();
		});
		s.on("delTFriendsByID", r -> {
			final String me = r.get("userID");
			final String other = r.get("friendUserID");
			if (!"1".equals(isFriends(st, me, other))) {
				return Store.fail("你们还不是好友");
			}
			st.delete("friend", f -> pair(f, me, other));
			return Store.ack();
		});
		// Requests to or from the viewer (status filters): userID is the receiver, friendUserID
		// the other party, nickname and headPortrait the other party's.
		s.on("getTFriendsList", r -> {
			final String me = r.get("userID");
			final String status = r.get("status");
			List<JSONObject> rows = new ArrayList<JSONObject>();
			for (JSONObject f : Store.newest(st.where("friend", f -> (me.equals(f.optString("userID")) || me.equals(f.optString("friendUserID")))
					&& (status.length() == 0 || status.equals(f.optString("status")))), "id")) {
				String other = me.equals(f.optString("userID")) ? f.optString("friendUserID") : f.optString("userID");
				JSONObject u = st.user(other);
				JSONObject mine = st.user(me);
				String s0 = f.optString("status");
				rows.add(Store.pick(f, FRD).put("userID", f.optString("friendUserID")).put("friendUserID", other)
						.put("nickname", u.optString("nickname")).put("headPortrait", u.optString("headPortrait"))
						.put("userNickname", mine.optString("nickname")).put("userHeadPortrait", mine.optString("headPortrait"))
						.put("statusStr", "1".equals(s0) ? "已同意" : "2".equals(s0) ? "已拒绝" : "等待验证").put("isFriends", isFriends(st, me, other)));
			}
			read(st, me, 2);
			return Store.page(rows, r);
		});
		// Another user as the viewer sees them, with the covers of their latest posts.
		s.on("getTargetUserByID", r -> {
			final String target = r.get("targetUserID");
			JSONObject u = st.byId("user", target);
			if (u == null) {
				return Store.fail("用户不存在");
			}
			org.json.JSONArray notes = new org.json.JSONArray();
			for (JSONObject n : Store.newest(st.where("note", n -> target.equals(n.optString("userID")) && n.optString("cover").length() > 0), "id")) {
				if (notes.length() < 4) {
					notes.put(new JSONObject().put("userID", target).put("cover", n.optString("cover")));
				}
			}
			return Store.obj(Store.pick(u, "nickname headPortrait userTitle signature sex").put("isFriends", isFriends(st, r.get("userID"), target))
					.put("notesList", notes.length() == 0 ? "" : notes));
		});
		// One row per kind of message, with the number of new ones and the latest one's actor.
		s.on("getMessageGroupInfo", r -> {
			final String me = r.get("userID");
			org.json.JSONArray list = new org.json.JSONArray();
			for (int type = 1; type <= 7; type++) {
				long mark = mark(st, me, type);
				List<JSONObject> items = items(st, me, type);
				int count = 0;
				for (JSONObject i : items) {
					if (Store.number(i.optString("id")) > mark && (type != 6 || "0".equals(i.optString("joinStatus")))) {
						count++;
					}
				}
				JSONObject last = items.isEmpty() ? new JSONObject() : items.get(0);
				JSONObject actor = st.user(last.optString("userID"));
				list.put(new JSONObject().put("id", String.valueOf(type)).put("type", String.valueOf(type)).put("title", KINDS[type])
						.put("contents", last.optString("contents", last.optString("title"))).put("addTime", last.optString("addTime"))
						.put("nickname", actor.optString("nickname")).put("headPortrait", actor.optString("headPortrait"))
						.put("count", String.valueOf(count)).put("icon", ""));
			}
			return Store.obj(new JSONObject().put("datalist", list));
		});
		// All messages of the user, newest first; isRead from the read marks.
		s.on("getTMessageList", r -> {
			final String me = r.get("userID");
			List<JSONObject> rows = new ArrayList<JSONObject>();
			for (int type = 1; type <= 7; type++) {
				long mark = mark(st, me, type);
				for (JSONObject i : items(st, me, type)) {
					JSONObject sys = type == 7 ? i : new JSONObject();
					rows.add(new JSONObject().put("id", type + "-" + i.optString("id")).put("type", String.valueOf(type)).put("userID", me)
							.put("title", type == 7 ? i.optString("title") : st.user(i.optString("userID")).optString("nickname") + " " + KINDS[type])
							.put("mid", i.optString("id")).put("contents", i.optString("contents")).put("addTime", i.optString("addTime"))
							.put("isRead", Store.number(i.optString("id")) > mark ? "0" : "1").put("otherID", i.optString("cID", i.optString("notesID")))
							.put("postUserID", type == 7 ? "" : i.optString("userID")).put("url", sysUrl(st, sys)));
				}
			}
			rows.sort((a, b) -> b.optString("addTime").compareTo(a.optString("addTime")));
			return Store.page(rows, r);
		});
		s.on("getSystemMsgList", r -> list(st, r, 7, (i, row) -> row.put("url", sysUrl(st, i)).put("title", i.optString("title"))));
		s.on("getNewNotesCommentList", r -> list(st, r, 3, (i, row) -> row.put("id", i.optString("cID")).put("cover", cover(st.byId("note", i.optString("cID"))))));
		s.on("getNewNotesLikeList", r -> list(st, r, 4, (i, row) -> row.put("notesID", i.optString("notesID")).put("cover", cover(st.byId("note", i.optString("notesID"))))));
		s.on("getNewCommentList", r -> list(st, r, 5, (i, row) -> {
			JSONObject ask = st.byId("ask", i.optString("cID"));
			String pics = ask == null ? "" : ask.optString("picUrl");
			row.put("askID", i.optString("cID")).put("cover", pics.split(";")[0]);
		}));
		s.on("getGroupMsgList", r -> list(st, r, 6, (i, row) -> {
			JSONObject g = st.byId("group", i.optString("groupID"));
			row.put("groupID", i.optString("groupID")).put("groupName", g == null ? "" : g.optString("groupName"))
					.put("postUserID", i.optString("userID")).put("title", "申请加入").put("applyStatus", i.optString("joinStatus"));
		}));
		s.on("AgreeGroupJoin", r -> answerJoin(st, r, "1"));
		s.on("rejectGroupJoin", r -> answerJoin(st, r, "2"));
	}

	interface Fill {
		void fill(JSONObject item, JSONObject row) throws JSONException;
	}

	/** One page of a kind of message, each row with its actor; listing marks the kind read. */
	static JSONObject list(Store st, Req r, int type, Fill fill) throws JSONException {
		String me = r.get("userID");
		List<JSONObject> rows = new ArrayList<JSONObject>();
		for (JSONObject i : items(st, me, type)) {
			JSONObject actor = st.user(i.optString("userID"));
			JSONObject row = new JSONObject().put("nickname", actor.optString("nickname")).put("headPortrait", actor.optString("headPortrait"))
					.put("contents", i.optString("contents")).put("addTime", i.optString("addTime"));
			fill.fill(i, row);
			rows.add(row);
		}
		read(st, me, type);
		return Store.page(rows, r);
	}

	/** The rows a kind of message is about, newest first; userID of each is the actor. */
	static List<JSONObject> items(final Store st, final String me, int type) {
		List<JSONObject> rows;
		switch (type) {
		case 1:
			rows = st.where("note", n -> !me.equals(n.optString("userID")) && "1".equals(isFriends(st, me, n.optString("userID"))));
			break;
		case 2:
			rows = st.where("friend", f -> me.equals(f.optString("friendUserID")) && "0".equals(f.optString("status")));
			break;
		case 3:
			rows = st.where("comment", c -> "2".equals(c.optString("cType")) && !me.equals(c.optString("userID")) && owns(st, "note", c.optString("cID"), me));
			break;
		case 4:
			rows = st.where("notelike", l -> !me.equals(l.optString("userID")) && owns(st, "note", l.optString("notesID"), me));
			break;
		case 5:
			rows = st.where("comment", c -> "3".equals(c.optString("cType")) && !me.equals(c.optString("userID")) && owns(st, "ask", c.optString("cID"), me));
			break;
		case 6:
			// Join requests to the groups the user owns or runs: pending ones and those answered here.
			rows = st.where("groupmember", m -> !me.equals(m.optString("userID")) && ("0".equals(m.optString("joinStatus")) || m.has("applyStatus"))
					&& manager(st, m.optString("groupID"), me) != null);
			break;
		default:
			rows = st.where("sysmsg", m -> me.equals(m.optString("userID")) || m.optString("userID").length() == 0);
		}
		return Store.newest(rows, "id");
	}

	/** How the viewer stands with the other user: 0 none, 1 friends, 2 my request rejected, 3 my request pending. */
	static String isFriends(Store st, final String me, final String other) {
		if (!st.where("friend", f -> pair(f, me, other) && "1".equals(f.optString("status"))).isEmpty()) {
			return "1";
		}
		JSONObject mine = request(st, me, other, null);
		return mine == null ? "0" : "2".equals(mine.optString("status")) ? "2" : "0".equals(mine.optString("status")) ? "3" : "0";
	}

	/** The request from one user to another (of the given status, any when null), or null. */
	static JSONObject request(Store st, final String from, final String to, final String status) {
		List<JSONObject> rows = st.where("friend", f -> from.equals(f.optString("userID")) && to.equals(f.optString("friendUserID"))
				&& (status == null || status.equals(f.optString("status"))));
		return rows.isEmpty() ? null : rows.get(rows.size() - 1);
	}

	static boolean pair(JSONObject f, String a, String b) {
		return (a.equals(f.optString("userID")) && b.equals(f.optString("friendUserID"))) || (b.equals(f.optString("userID")) && a.equals(f.optString("friendUserID")));
	}

	static boolean owns(Store st, String table, String id, String me) {
		JSONObject row = st.byId(table, id);
		return row != null && me.equals(row.optString("userID"));
	}

	/** The user's membership row in the group when they own (userType 1) or run (2) it, or null. */
	static JSONObject manager(Store st, final String groupID, final String me) {
		List<JSONObject> rows = st.where("groupmember", m -> groupID.equals(m.optString("groupID")) && me.equals(m.optString("userID"))
				&& "1".equals(m.optString("joinStatus")) && ("1".equals(m.optString("userType")) || "2".equals(m.optString("userType"))));
		return rows.isEmpty() ? null : rows.get(0);
	}

	/** The owner or a manager (postUserID) answers userID's request to join groupID. */
	static JSONObject answerJoin(Store st, Req r, String status) throws JSONException {
		final String groupID = r.get("groupID");
		final String applicant = r.get("userID");
		if (manager(st, groupID, r.get("postUserID")) == null) {
			return Store.fail("只有群主和管理员可以审核");
		}
		List<JSONObject> rows = st.where("groupmember", m -> groupID.equals(m.optString("groupID")) && applicant.equals(m.optString("userID")) && "0".equals(m.optString("joinStatus")));
		if (rows.isEmpty()) {
			return Store.fail("没有该入群申请");
		}
		JSONObject m = rows.get(0);
		m.put("joinStatus", status).put("applyStatus", status);
		if (m.optString("userType").length() == 0) {
			m.put("userType", "3");
		}
		return Store.ack();
	}

	static long mark(Store st, String me, int type) {
		JSONObject m = markRow(st, me, type);
		return m == null ? 0 : Store.number(m.optString("lastID"));
	}

	static JSONObject markRow(Store st, final String me, final int type) {
		List<JSONObject> rows = st.where("msgread", m -> me.equals(m.optString("userID")) && String.valueOf(type).equals(m.optString("type")));
		return rows.isEmpty() ? null : rows.get(0);
	}

	/** Marks the user's messages of that kind read (type 1 is read where friends' posts are listed). */
	static void read(Store st, String me, int type) {
		try {
			long last = 0;
			for (JSONObject i : items(st, me, type)) {
				last = Math.max(last, Store.number(i.optString("id")));
			}
			JSONObject m = markRow(st, me, type);
			if (m == null) {
				st.insert("msgread", new JSONObject().put("userID", me).put("type", String.valueOf(type)).put("lastID", String.valueOf(last)));
			} else {
				m.put("lastID", String.valueOf(last));
			}
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
	}

	static String sysUrl(Store st, JSONObject msg) {
		String url = msg.optString("url");
		return url.length() > 0 || msg.optString("id").length() == 0 ? url : st.base + "page/sysmsg/" + msg.optString("id");
	}

	static String cover(JSONObject note) {
		return note == null ? "" : note.optString("cover");
	}
}
