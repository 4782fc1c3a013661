package stubserver;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Server methods of the stand-in for groups and group tasks.
 * Tables: group (userID = owner, groupName contents picUrl categoryID level grow), groupmember
 * (groupID userID userType 1 owner / 2 admin / 3 member, joinStatus 0 pending / 1 member / 2
 * rejected), grouptask, taskanswer (taskID userID answer isOK) and groupsign (groupID userID day).
 */
class GroupApi {
	static final String GRP = "id userID groupName contents picUrl categoryID categoryName level joinNum addTime joinStatus joinStatusStr userType";
	static final String TASK = "id title contents addTime groupID userID nickname taskType taskTypeStr answer questionA questionB questionC questionD status isOK";
	/** Growth a sign-in gives; a group rises a level each time its growth reaches level x 100. */
	static final int SIGN_GROW = 10;

	static void register(StubServer s) {
		final Store st = s.store;
		// All groups (of a category, with the keyword in the name, when given), as the viewer sees
		// them. sortID: 1 newest, 2 most members, 3 highest level, 4 most growth, 5 by name; else newest.
		s.on("getTGroupList", r -> {
			final String cat = r.get("categoryID");
			final String key = r.keyword().trim();
			List<JSONObject> rows = new ArrayList<JSONObject>();
			for (JSONObject g : Store.newest(st.where("group", g -> (cat.length() == 0 || cat.equals(g.optString("categoryID"))) && g.optString("groupName").contains(key)), "id")) {
				rows.add(group(st, g, r.get("userID")).put("grow", g.optString("grow")));
			}
			final String sort = r.get("sortID");
			final String by = "2".equals(sort) ? "joinNum" : "3".equals(sort) ? "level" : "4".equals(sort) ? "grow" : "";
			if (by.length() > 0) {
				rows = Store.newest(rows, by);
			} else if ("5".equals(sort)) {
				Collections.sort(rows, Comparator.comparing(g -> g.optString("groupName")));
			}
			return Store.page(rows, r);
		});
		// The groups the viewer is a member of, newest first.
		s.on("getMyTGroupList", r -> {
			final String me = r.get("userID");
			final String key = r.keyword().trim();
			List<JSONObject> rows = new ArrayList<JSONObject>();
			for (JSONObject g : Store.newest(st.where("group", g -> member(st, g.optString("id"), me) != null && g.optString("groupName").contains(key)), "id")) {
				rows.add(group(st, g, me));
			}
			return Store.page(rows, r);
		});
		// A new group: its creator becomes its owner, at level 1.
		s.on("addTGroup", r -> {
			String err = checkGroup(st, r);
			if (err != null) {
				return Store.fail(err);
			}
			JSONObject g = st.insert("group", new JSONObject().put("userID", r.get("userID")).put("level", "1").put("grow", "0"));
			fill(st, g, r);
			st.insert("groupmember", new JSONObject().put("groupID", g.getString("id")).put("userID", r.get("userID")).put("userType", "1").put("joinStatus", "1"));
			return Store.ack();
		});
		// The owner changes the name, intro, category, and the logo when a new one is sent.
		s.on("updateTGroup", r -> {
			JSONObject g = st.byId("group", r.get("id"));
			if (g == null || !g.optString("userID").equals(r.get("userID"))) {
				return Store.fail("只有群主可以修改群信息");
			}
			String err = checkGroup(st, r);
			if (err != null) {
				return Store.fail(err);
			}
			fill(st, g, r);
			return Store.ack();
		});
		// The owner deletes the group with its members, tasks, answers and sign-ins.
		s.on("delTGroup", r -> {
			final String id = r.get("id");
			JSONObject g = st.byId("group", id);
			if (g == null || !g.optString("userID").equals(r.get("userID"))) {
				return Store.fail("只有群主可以删除该群");
			}
			for (JSONObject t : st.where("grouptask", t -> id.equals(t.optString("groupID")))) {
				st.delete("taskanswer", a -> t.optString("id").equals(a.optString("taskID")));
			}
			st.delete("grouptask", t -> id.equals(t.optString("groupID")));
			st.delete("groupmember", m -> id.equals(m.optString("groupID")));
			st.delete("groupsign", x -> id.equals(x.optString("groupID")));
			st.delete("group", x -> x == g);
			return Store.ack();
		});
		// The group page: the group, its tasks, growth, today's sign-in, the next level, its members.
		s.on("getTGroupByID", r -> {
			final String id = r.get("id");
			final String me = r.get("userID");
			JSONObject g = st.byId("group", id);
			if (g == null) {
				return Store.fail("该群不存在");
			}
			int level = (int) Store.number(g.optString("level"));
			long grow = Store.number(g.optString("grow"));
			long need = level * 100L;
			JSONObject out = group(st, g, me);
			out.put("taskNum", String.valueOf(st.where("grouptask", t -> id.equals(t.optString("groupID"))).size()));
			out.put("grow", String.valueOf(grow));
			out.put("isSign", signedToday(st, id, me) ? "1" : "0");
			out.put("targetLevel", String.valueOf(level + 1));
			out.put("targetRemainder", "还差" + Math.max(0, need - grow) + "成长值");
			out.put("targetRate", String.valueOf(Math.min(1.0, (double) grow / need)));
			JSONArray users = new JSONArray();
			for (JSONObject m : members(st, id, "", "")) {
				users.put(guser(st, m));
			}
			return Store.obj(out.put("userList", users));
		});
		// Members (joinStatus 1), owner first, then admins; userType and keyword filter.
		s.on("getTGroupUserList", r -> {
			List<JSONObject> rows = new ArrayList<JSONObject>();
			for (JSONObject m : members(st, r.get("id"), r.get("userType"), r.keyword().trim())) {
				rows.add(guser(st, m));
			}
			return Store.page(rows, r);
		});
		// The members as the chat's member list reads them.
		s.on("getTUserInfoByGID", r -> {
			JSONArray list = new JSONArray();
			for (JSONObject m : members(st, r.get("groupID"), "", "")) {
				JSONObject u = st.user(m.optString("userID"));
				list.put(new JSONObject().put("userId", m.optString("userID")).put("name", u.optString("nickname"))
						.put("portraitUri", u.optString("headPortrait")).put("userType", m.optString("userType")));
			}
			return Store.obj(new JSONObject().put("datalist", list));
		});
		// A request to join: a pending member row (joinStatus 0) that the owner and admins answer.
		s.on("addTGroupJoin", r -> {
			final String id = r.get("groupID");
			final String me = r.get("userID");
			if (me.length() == 0 || st.byId("user", me) == null) {
				return Store.fail("请先登录");
			}
			if (st.byId("group", id) == null) {
				return Store.fail("该群不存在");
			}
			JSONObject row = row(st, id, me);
			if (row != null && "1".equals(row.optString("joinStatus"))) {
				return Store.fail("您已是该群成员");
			}
			if (row != null && "0".equals(row.optString("joinStatus"))) {
				return Store.fail("已申请，等待验证");
			}
			if (row == null) {
				row = st.insert("groupmember", new JSONObject().put("groupID", id).put("userID", me));
			}
			row.put("userType", "3").put("joinStatus", "0").put("addTime", Store.now());
			return Store.ack();
		});
		// The owner or an admin adds friends to the group as members.
		s.on("addTGroupRequst", r -> {
			final String id = r.get("groupID");
			JSONObject inviter = member(st, id, r.get("userID"));
			if (inviter == null || "3".equals(inviter.optString("userType"))) {
				return Store.fail("只有群主和管理员可以邀请好友");
			}
			for (String u : ids(r.get("userIDList"))) {
				if (st.byId("user", u) == null) {
					continue;
				}
				JSONObject row = row(st, id, u);
				if (row == null) {
					row = st.insert("groupmember", new JSONObject().put("groupID", id).put("userID", u).put("userType", "3"));
				}
				row.put("joinStatus", "1");
			}
			return Store.ack();
		});
		// A member leaves (postUserID in userIDList), or the owner or an admin removes members.
		// The owner cannot leave.
		s.on("delTGroupJoin", r -> {
			final String id = r.get("id");
			final String me = r.get("postUserID");
			JSONObject g = st.byId("group", id);
			JSONObject actor = member(st, id, me);
			if (g == null || actor == null) {
				return Store.fail("您不是该群成员");
			}
			for (final String u : ids(r.get("userIDList"))) {
				if (u.equals(g.optString("userID"))) {
					return Store.fail("群主不能退出群");
				}
				if (!u.equals(me) && "3".equals(actor.optString("userType"))) {
					return Store.fail("只有群主和管理员可以移除成员");
				}
			}
			for (final String u : ids(r.get("userIDList"))) {
				st.delete("groupmember", m -> id.equals(m.optString("groupID")) && u.equals(m.optString("userID")));
			}
			return Store.ack();
		});
		// The listed members become admins.
		s.on("setManager", r -> {
			for (String u : ids(r.get("userIDList"))) {
				JSONObject m = member(st, r.get("id"), u);
				if (m != null && "3".equals(m.optString("userType"))) {
					m.put("userType", "2");
				}
			}
			return Store.ack();
		});
		// The admin becomes a plain member again.
		s.on("cancelManager", r -> {
			JSONObject m = member(st, r.get("id"), r.get("userID"));
			if (m == null || !"2".equals(m.optString("userType"))) {
				return Store.fail("该用户不是管理员");
			}
			m.put("userType", "3");
			return Store.ack();
		});
		// A member signs in once a day; the group grows, and rises a level at level x 100 growth.
		s.on("groupSign", r -> {
			final String id = r.get("groupID");
			final String me = r.get("userID");
			JSONObject g = st.byId("group", id);
			if (g == null || member(st, id, me) == null) {
				return Store.fail("请先加入该群");
			}
			if (signedToday(st, id, me)) {
				return Store.fail("今天已签到");
			}
			st.insert("groupsign", new JSONObject().put("groupID", id).put("userID", me).put("day", Store.today()));
			long grow = Store.number(g.optString("grow")) + SIGN_GROW;
			long level = Math.max(1, Store.number(g.optString("level")));
			while (grow >= level * 100) {
				level++;
			}
			g.put("grow", String.valueOf(grow)).put("level", String.valueOf(level));
			return Store.ack();
		});
		// The owner or an admin sets a task: 1 choice (answer A-D), 2 yes/no (是/否), 3 fill-in.
		s.on("addTGrouptask", r -> {
			JSONObject m = member(st, r.get("groupID"), r.get("userID"));
			if (m == null || "3".equals(m.optString("userType"))) {
				return Store.fail("只有群主和管理员可以发布任务");
			}
			String type = r.get("taskType");
			if (!type.matches("[123]") || r.get("title").trim().length() == 0 || r.get("contents").trim().length() == 0 || r.get("answer").trim().length() == 0) {
				return Store.fail("请填写完整的任务");
			}
			JSONObject t = new JSONObject().put("status", "1");
			for (String k : "groupID userID taskType title contents answer questionA questionB questionC questionD".split(" ")) {
				t.put(k, r.get(k));
			}
			st.insert("grouptask", t);
			return Store.ack();
		});
		// A group's tasks, newest first; isOK: the viewer has answered.
		s.on("getTGrouptaskList", r -> {
			final String gid = r.get("groupID");
			final String key = r.keyword().trim();
			List<JSONObject> rows = new ArrayList<JSONObject>();
			for (JSONObject t : Store.newest(st.where("grouptask", t -> gid.equals(t.optString("groupID")) && t.optString("title").contains(key)), "id")) {
				rows.add(task(st, t, r.get("userID")));
			}
			return Store.page(rows, r);
		});
		// One task; isOK: the viewer has answered, myAnswer: what they answered.
		s.on("getTGrouptaskByID", r -> {
			JSONObject t = st.byId("grouptask", r.get("id"));
			if (t == null) {
				return Store.fail("该任务不存在");
			}
			JSONObject mine = answer(st, t.optString("id"), r.get("userID"));
			return Store.obj(task(st, t, r.get("userID")).put("myAnswer", mine == null ? "" : mine.optString("answer")));
		});
		// One answer a user: isOK "1" when it matches the task's answer.
		s.on("addTGrouptaskAnswer", r -> {
			JSONObject t = st.byId("grouptask", r.get("taskID"));
			String given = r.get("answer").trim();
			if (t == null) {
				return Store.fail("该任务不存在");
			}
			if (given.length() == 0) {
				return Store.fail("请输入答案");
			}
			if (answer(st, t.optString("id"), r.get("userID")) != null) {
				return Store.fail("您已回答过该任务");
			}
			String ok = given.equalsIgnoreCase(t.optString("answer").trim()) ? "1" : "0";
			st.insert("taskanswer", new JSONObject().put("taskID", t.optString("id")).put("userID", r.get("userID")).put("answer", given).put("isOK", ok));
			return Store.ack().put("isOK", ok);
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

	/** Why the group can't be saved, or null: a name, an intro and a group category are needed. */
	private static String checkGroup(Store st, Req r) {
		JSONObject cat = st.byId("category", r.get("categoryID"));
		if (st.byId("user", r.get("userID")) == null) {
			return "请先登录";
		}
		if (r.get("groupName").trim().length() == 0) {
			return "请输入群名称";
		}
		if (r.get("contents").trim().length() == 0) {
			return "请输入群简介";
		}
		if (cat == null || !"3688".equals(cat.optString("parentID"))) {
			return "请选择群类别";
		}
		return null;
	}

	private static void fill(Store st, JSONObject g, Req r) throws JSONException {
		g.put("groupName", r.get("groupName").trim()).put("contents", r.get("contents")).put("categoryID", r.get("categoryID"));
		if (r.get("picUrl").trim().length() > 0) {
			g.put("picUrl", st.saveBase64(r.get("picUrl"), null));
		} else if (!g.has("picUrl")) {
			g.put("picUrl", "");
		}
	}

	/** The user's row in the group, whatever its status, or null. */
	private static JSONObject row(Store st, final String groupID, final String userID) {
		List<JSONObject> rows = st.where("groupmember", m -> groupID.equals(m.optString("groupID")) && userID.equals(m.optString("userID")));
		return rows.isEmpty() ? null : rows.get(0);
	}

	/** The user's row when they are a member (joinStatus 1), or null. */
	private static JSONObject member(Store st, String groupID, String userID) {
		JSONObject m = row(st, groupID, userID);
		return m != null && "1".equals(m.optString("joinStatus")) ? m : null;
	}

	/** Members of the group, owner first, then admins, then by joining; filtered by type and nickname. */
	private static List<JSONObject> members(final Store st, final String groupID, final String type, final String key) {
		List<JSONObject> rows = st.where("groupmember", m -> groupID.equals(m.optString("groupID")) && "1".equals(m.optString("joinStatus"))
				&& (type.length() == 0 || type.equals(m.optString("userType"))) && st.user(m.optString("userID")).optString("nickname").contains(key));
		Collections.sort(rows, Comparator.comparing((JSONObject m) -> m.optString("userType")).thenComparing(m -> Store.number(m.optString("id"))));
		return rows;
	}

	private static JSONObject guser(Store st, JSONObject m) throws JSONException {
		JSONObject u = st.user(m.optString("userID"));
		return new JSONObject().put("userID", m.optString("userID")).put("nickname", u.optString("nickname"))
				.put("headPortrait", u.optString("headPortrait")).put("userType", m.optString("userType"));
	}

	private static boolean signedToday(Store st, final String groupID, final String userID) {
		final String day = Store.today();
		return !st.where("groupsign", x -> groupID.equals(x.optString("groupID")) && userID.equals(x.optString("userID")) && day.equals(x.optString("day"))).isEmpty();
	}

	private static JSONObject answer(Store st, final String taskID, final String userID) {
		List<JSONObject> rows = st.where("taskanswer", a -> taskID.equals(a.optString("taskID")) && userID.equals(a.optString("userID")));
		return rows.isEmpty() ? null : rows.get(0);
	}

	private static JSONObject task(Store st, JSONObject t, String viewer) throws JSONException {
		String type = t.optString("taskType");
		return Store.pick(t, TASK).put("nickname", st.user(t.optString("userID")).optString("nickname"))
				.put("taskTypeStr", "1".equals(type) ? "选择题" : "2".equals(type) ? "是非题" : "填空题")
				.put("isOK", answer(st, t.optString("id"), viewer) == null ? "0" : "1");
	}

	private static List<String> ids(String list) {
		List<String> out = new ArrayList<String>();
		for (String id : list.split(",")) {
			if (id.trim().length() > 0 && !out.contains(id.trim())) {
				out.add(id.trim());
			}
		}
		return out;
	}
}
