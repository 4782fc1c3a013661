package stubserver;

import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Server methods of the stand-in for accounts and users.
 */
class AccountApi {
	static final String USER = "userID phone msg_token nickname sex viewPhone email city age signature headPortrait acceptTvPush acceptFriendPush acceptSysPush userTitle targetUserTitle targetRemainder targetRate loginID status picUrl username provinceID province cityID areaID area level friendsCount pointSum groupNum wxOpenID qqOpenID weiboOpenID lat lng updateTime";

	/** How long an SMS code stays good. */
	static final long CODE_LIFE = 10 * 60 * 1000;

	private static final Random random = new Random();

	static void register(StubServer s) {
		final Store st = s.store;
		s.on("getTUserByID", r -> {
			JSONObject u = st.byId("user", r.get("userID"));
			return u == null ? Store.fail("用户不存在") : Store.obj(user(st, u));
		});
		// There is no real SMS: the code is made and kept per phone, and answered to the app.
		s.on("getSMS", r -> {
			final String phone = r.get("phone").trim();
			if (phone.length() == 0) {
				return Store.fail("请输入手机号码");
			}
			if ("1".equals(r.get("type")) && st.find("user", "phone", phone) != null) {
				return Store.fail("该手机号已注册");
			}
			String code = String.format("%06d", random.nextInt(1000000));
			st.delete("sms", m -> phone.equals(m.optString("phone")));
			st.insert("sms", new JSONObject().put("phone", phone).put("code", code).put("expires", String.valueOf(System.currentTimeMillis() + CODE_LIFE)));
			return Store.ack().put("verificationCode", code);
		});
		s.on("register", r -> {
			String phone = r.get("phone").trim();
			if (phone.length() == 0 || r.get("password").length() == 0) {
				return Store.fail("请输入手机号码和密码");
			}
			if (!codeOk(st, phone, r.get("code"))) {
				return Store.fail("验证码不正确");
			}
			if (st.find("user", "phone", phone) != null) {
				return Store.fail("该手机号已注册");
			}
			JSONObject u = st.newUser(phone, phone).put("password", r.get("password"));
			return Store.obj(user(st, u));
		});
		s.on("Login", r -> {
			String phone = r.get("phone").trim();
			if (phone.length() == 0 || r.get("code").length() == 0) {
				return Store.fail("请输入手机号码和验证码");
			}
			if (!codeOk(st, phone, r.get("code"))) {
				return Store.fail("验证码不正确");
			}
			JSONObject u = st.find("user", "phone", phone);
			return Store.obj(user(st, u != null ? u : st.newUser(phone, phone)));
		});
		s.on("LoginQQ", r -> social(st, "qqOpenID", r.get("openid")));
		s.on("login_wx", r -> social(st, "wxOpenID", r.get("openid")));
		s.on("login_weibo", r -> social(st, "weiboOpenID", r.get("openid")));
		// The app sends no userID: the phone names the account.
		s.on("bindUserPhone", r -> {
			String phone = r.get("phone").trim();
			if (phone.length() == 0 || !codeOk(st, phone, r.get("code"))) {
				return Store.fail("验证码不正确");
			}
			JSONObject u = st.find("user", "phone", phone);
			if (u == null) {
				String nickname = r.get("nickname").length() > 0 ? r.get("nickname") : phone;
				u = st.newUser(phone, nickname).put("headPortrait", r.get("headPortrait"));
			}
			String key = openIdKey(r.get("type"));
			if (key != null && r.get("openID").length() > 0) {
				u.put(key, r.get("openID"));
			}
			return Store.obj(user(st, u));
		});
		s.on("updatePassWord", r -> {
			JSONObject u = st.byId("user", r.get("userID"));
			if (u == null) {
				return Store.fail("用户不存在");
			}
			String old = u.optString("password");
			if (old.length() > 0 && !old.equals(r.get("oldpassword"))) {
				return Store.fail("旧密码不正确");
			}
			if (r.get("password").length() == 0) {
				return Store.fail("请输入新密码");
			}
			u.put("password", r.get("password"));
			return Store.ack();
		});
	}

	/** Whether code is the one last sent to phone and still good; a good code is used up. */
	static boolean codeOk(Store st, final String phone, String code) {
		JSONObject m = st.find("sms", "phone", phone);
		if (m == null || code.length() == 0 || !code.equals(m.optString("code")) || Store.number(m.optString("expires")) < System.currentTimeMillis()) {
			return false;
		}
		st.delete("sms", x -> phone.equals(x.optString("phone")));
		return true;
	}

	/** The user bound to that sign-in, or data {"userID":""}: the app then asks for a phone. */
	static JSONObject social(Store st, String key, String openid) throws JSONException {
		if (openid.length() == 0) {
			return Store.fail("登录失败");
		}
		JSONObject u = st.find("user", key, openid);
		return Store.obj(u != null ? user(st, u) : new JSONObject().put("userID", ""));
	}

	/** The user key that keeps a sign-in's openid, by LoginBindActivity's type: 3 WeChat, 4 QQ, 5 Weibo. */
	static String openIdKey(String type) {
		return "3".equals(type) ? "wxOpenID" : "4".equals(type) ? "qqOpenID" : "5".equals(type) ? "weiboOpenID" : null;
	}

	/** A user as the app stores it, with the counts computed from what the server holds. */
	static JSONObject user(Store st, JSONObject u) throws JSONException {
		final String id = u.optString("id");
		JSONObject out = Store.pick(u, USER);
		out.put("userID", id);
		// The chat stand-in takes a plain user id as its token.
		out.put("msg_token", id);
		out.put("picUrl", u.optString("headPortrait"));
		out.put("username", u.optString("nickname"));
		out.put("friendsCount", String.valueOf(st.where("friend", f -> "1".equals(f.optString("status")) && (id.equals(f.optString("userID")) || id.equals(f.optString("friendUserID")))).size()));
		out.put("groupNum", String.valueOf(st.where("groupmember", m -> "1".equals(m.optString("joinStatus")) && id.equals(m.optString("userID"))).size()));
		// The title the user's coins have reached on the catalogue's ladder, and how far the next one is.
		long coins = Store.number(u.optString("pointSum"));
		JSONObject now = null, next = null;
		for (JSONObject t : st.table("title")) {
			if (Store.number(t.optString("point")) <= coins) {
				now = t;
			} else if (next == null) {
				next = t;
			}
		}
		out.put("userTitle", now == null ? "" : now.optString("title"));
		out.put("level", String.valueOf(now == null ? 1 : st.table("title").indexOf(now) + 1));
		if (next == null) {
			out.put("targetUserTitle", "").put("targetRemainder", "").put("targetRate", "1");
		} else {
			long from = now == null ? 0 : Store.number(now.optString("point")), to = Store.number(next.optString("point"));
			out.put("targetUserTitle", next.optString("title")).put("targetRemainder", "（还差" + (to - coins) + "杏仁币）")
					.put("targetRate", String.valueOf((float) (coins - from) / (to - from)));
		}
		return out;
	}
}
