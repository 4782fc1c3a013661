package stubserver;

import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.security.KeyPairGenerator;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Server methods of the stand-in for coins, sign-in, tasks, quotas and orders.
 * Coins are the user's pointSum, with a ledger in the table point. The catalogue holds the
 * packages (package: type, num, amount, point), the ways to pay per type (paymethod), the merchant
 * keys (merchant), the daily tasks (task) and the sign-in rewards (signreward). Package types:
 * 1 headlines (topNum), 2 boosts (upNum), 3 coins (pointSum), 4 a group level, 5 home posts
 * (indexNum), 6 ad-free days (noadNum). Alipay and WeChat orders stay unpaid: nothing here pays them.
 */
class PointOrderApi {
	static final String POINT = "id type userID title point addTime ruleID otherID";
	static final String ORDER = "id type userID orderNo title amount amountFmt num point paymentTerms paymentTermsStr paymentDate status statusStr statusColor remarks trade_no trade_status unionID startDate endDate addTime";
	static final String[] QUOTA = { "", "topNum", "upNum", "pointSum", "", "indexNum", "noadNum" };
	static final String[] TERMS = { "", "支付宝", "微信", "杏仁币" };

	static void register(StubServer s) {
		final Store st = s.store;
		// The key Alipay orders are signed with: one pair for this server, the private half sent as Base64 PKCS8.
		final String alipayKey = rsaKey();
		// What the user may still do: headlines, boosts, home posts, ad-free days; and the level of each group the user owns.
		s.on("getUserProductNum", r -> {
			JSONObject u = st.user(r.get("userID"));
			JSONObject data = Store.pick(u, "topNum upNum indexNum noadNum");
			JSONArray groups = new JSONArray();
			for (JSONObject g : owned(st, r.get("userID"))) {
				groups.put(new JSONObject().put("id", g.optString("id")).put("groupName", g.optString("groupName")).put("num", g.optString("level", "1")));
			}
			return Store.obj(data.put("groupGrowList", groups));
		});
		// The coin balance and the ledger, newest first.
		s.on("getTPointList", r -> {
			final String me = r.get("userID");
			List<JSONObject> rows = HomeApi.pickAll(Store.newest(st.where("point", p -> me.equals(p.optString("userID"))), "id"), POINT);
			JSONObject reply = Store.page(rows, r);
			reply.getJSONObject("data").put("point", st.user(me).optString("pointSum", "0"));
			return reply;
		});
		// The 7-day grid: the days of the running streak are signed.
		s.on("getSignInfo", r -> {
			final String me = r.get("userID");
			JSONObject today = signOn(st, me, Store.today());
			JSONObject last = today != null ? today : signOn(st, me, LocalDate.now().minusDays(1).toString());
			int done = last == null ? 0 : (int) Store.number(last.optString("day"));
			if (today == null && done == 7) {
				done = 0;
			}
			List<JSONObject> days = new ArrayList<JSONObject>();
			for (JSONObject w : st.table("signreward")) {
				days.add(new JSONObject().put("day", "第" + w.optString("day") + "天").put("desc", w.optString("desc"))
						.put("isSign", Store.number(w.optString("day")) <= done ? "1" : "0"));
			}
			JSONObject reply = Store.page(days, r);
			reply.getJSONObject("data").put("point", st.user(me).optString("pointSum", "0")).put("todaySignStatus", today == null ? "0" : "1");
			return reply;
		});
		// Once a day: the streak's next day of rewards goes to the balance and the ledger.
		s.on("sign", r -> {
			final String me = r.get("userID");
			JSONObject u = st.byId("user", me);
			if (u == null) {
				return Store.fail("请先登录");
			}
			if (signOn(st, me, Store.today()) != null) {
				return Store.fail("今天已经签到过了");
			}
			JSONObject last = signOn(st, me, LocalDate.now().minusDays(1).toString());
			String day = String.valueOf(last == null ? 1 : Store.number(last.optString("day")) % 7 + 1);
			JSONObject reward = st.find("signreward", "day", day);
			long point = reward == null ? 0 : Store.number(reward.optString("point"));
			JSONObject row = st.insert("sign", new JSONObject().put("userID", me).put("date", Store.today()).put("day", day).put("point", String.valueOf(point)));
			String balance = credit(st, u, "签到第" + day + "天", point, reward == null ? "" : reward.optString("id"), row.optString("id"));
			return Store.envelope("0", "签到成功，获得" + point + "杏仁币").put("data", new JSONObject().put("point", balance));
		});
		// The tasks of the catalogue, each done when the user wrote a matching row today.
		s.on("getTTaskList", r -> {
			final String me = r.get("userID");
			JSONArray list = new JSONArray();
			for (JSONObject t : st.table("task")) {
				final String[] m = t.optString("match").split("=", 2);
				boolean done = !st.where(t.optString("table"), x -> me.equals(x.optString("userID")) && x.optString("addTime").startsWith(Store.today())
						&& (m.length < 2 || (m[0].endsWith("!") ? !m[1].equals(x.optString(m[0].substring(0, m[0].length() - 1))) : m[1].equals(x.optString(m[0]))))).isEmpty();
				list.put(new JSONObject().put("tab", t.optString("tab")).put("ruleName", t.optString("ruleName")).put("statusStr", done ? "已完成" : "未完成"));
			}
			return Store.obj(new JSONObject().put("datalist", list));
		});
		// The ways to pay and the packages of one type.
		s.on("getPaymentInfo", r -> {
			final String type = r.get("type");
			JSONArray pays = new JSONArray();
			for (JSONObject p : payments(st, type)) {
				pays.put(new JSONObject().put("paymentTerms", p.optString("paymentTerms"))
						.put("desc", p.optString("desc").replace("{point}", st.user(r.get("userID")).optString("pointSum", "0"))));
			}
			JSONArray packages = new JSONArray();
			for (JSONObject p : st.where("package", p -> type.equals(p.optString("type")))) {
				packages.put(Store.pick(p, "num amount point icon pointDesc"));
			}
			return Store.obj(new JSONObject().put("payList", pays).put("datalist", packages));
		});
		// An order for the package of that type and amount. Coins pay at once; Alipay and WeChat get an unpaid order and their keys.
		s.on("addTOrder", r -> {
			final String type = r.get("type");
			final String terms = r.get("paymentTerms");
			JSONObject u = st.byId("user", r.get("userID"));
			if (u == null) {
				return Store.fail("请先登录");
			}
			JSONObject pkg = null;
			for (JSONObject p : st.where("package", p -> type.equals(p.optString("type")))) {
				if (sameAmount(p.optString("amount"), r.get("amount"))) {
					pkg = p;
				}
			}
			if (pkg == null) {
				return Store.fail("请选择充值金额");
			}
			boolean allowed = false;
			for (JSONObject p : payments(st, type)) {
				allowed |= terms.equals(p.optString("paymentTerms"));
			}
			if (!allowed) {
				return Store.fail("请选择支付方式");
			}
			long price = Store.number(pkg.optString("point"));
			JSONObject group = null;
			if ("3".equals(terms)) {
				if (Store.number(u.optString("pointSum")) < price) {
					return Store.fail("杏仁币不足");
				}
				if ("4".equals(type)) {
					group = st.byId("group", r.get("groupID"));
					List<JSONObject> mine = owned(st, u.optString("id"));
					if (group == null || !mine.contains(group)) {
						group = mine.isEmpty() ? null : mine.get(0);
					}
					if (group == null) {
						return Store.fail("您还没有自己的微圈");
					}
				}
			}
			JSONObject order = st.insert("order", new JSONObject().put("userID", u.optString("id")).put("type", type).put("title", pkg.optString("pointDesc"))
					.put("num", pkg.optString("num")).put("amount", pkg.optString("amount")).put("point", pkg.optString("point")).put("paymentTerms", terms)
					.put("status", "0").put("paymentDate", "").put("trade_no", "").put("trade_status", "").put("unionID", "").put("startDate", "").put("endDate", ""));
			String orderNo = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + order.optString("id");
			order.put("orderNo", orderNo);
			JSONObject merchant = st.find("merchant", "paymentTerms", terms);
			if ("1".equals(terms)) {
				return Store.ack().put("orderNo", orderNo).put("partner", merchant.optString("partner")).put("seller", merchant.optString("seller"))
						.put("notifyurl", merchant.optString("notifyurl")).put("privateKey", alipayKey);
			}
			if ("2".equals(terms)) {
				String nonce = Long.toHexString(new SecureRandom().nextLong());
				String time = String.valueOf(System.currentTimeMillis() / 1000);
				String prepay = "wx" + orderNo;
				String sign = md5("appid=" + merchant.optString("AppID") + "&noncestr=" + nonce + "&package=Sign=WXPay&partnerid=" + merchant.optString("partner")
						+ "&prepayid=" + prepay + "&timestamp=" + time + "&key=" + merchant.optString("privateKey"));
				return Store.ack().put("partner", merchant.optString("partner")).put("AppID", merchant.optString("AppID")).put("AppSecret", merchant.optString("AppSecret"))
						.put("privateKey", merchant.optString("privateKey")).put("sign", sign).put("prepay_id", prepay).put("nonce_str", nonce).put("TimeStamp", time);
			}
			credit(st, u, "购买" + pkg.optString("pointDesc"), -price, "", order.optString("id"));
			long num = Store.number(pkg.optString("num"));
			if (group != null) {
				group.put("level", String.valueOf(Store.number(group.optString("level", "1")) + num));
			} else {
				String key = QUOTA[(int) Store.number(type)];
				u.put(key, String.valueOf(Store.number(u.optString(key)) + ("3".equals(type) ? Store.number(pkg.optString("point")) : num)));
			}
			order.put("status", "1").put("paymentDate", Store.now());
			return Store.ack().put("errMsg", "购买成功");
		});
		// The user's orders, newest first, as the list shows them.
		s.on("getTOrderList", r -> {
			final String me = r.get("userID");
			List<JSONObject> rows = new ArrayList<JSONObject>();
			for (JSONObject o : Store.newest(st.where("order", o -> me.equals(o.optString("userID"))), "id")) {
				boolean paid = "1".equals(o.optString("status"));
				int terms = (int) Store.number(o.optString("paymentTerms"));
				String termsStr = terms > 0 && terms < TERMS.length ? TERMS[terms] : "";
				rows.add(Store.pick(o, ORDER).put("paymentTermsStr", termsStr).put("statusStr", paid ? "已支付" : "未支付")
						.put("statusColor", paid ? "#D8383A" : "#999999").put("amountFmt", terms == 3 ? "-" + o.optString("point") + "杏仁币" : "￥" + o.optString("amount"))
						.put("remarks", o.optString("title") + "（" + termsStr + "，" + (paid ? "已支付" : "未支付") + "）"));
			}
			return Store.page(rows, r);
		});
	}

	/** Adds points (or takes them when negative) and writes the ledger row; answers the new balance. */
	static String credit(Store st, JSONObject u, String title, long point, String ruleID, String otherID) throws JSONException {
		String balance = String.valueOf(Store.number(u.optString("pointSum")) + point);
		u.put("pointSum", balance);
		st.insert("point", new JSONObject().put("userID", u.optString("id")).put("title", title).put("point", (point >= 0 ? "+" : "") + point)
				.put("type", point >= 0 ? "1" : "2").put("ruleID", ruleID).put("otherID", otherID));
		return balance;
	}

	static JSONObject signOn(Store st, final String userID, final String date) {
		List<JSONObject> rows = st.where("sign", x -> userID.equals(x.optString("userID")) && date.equals(x.optString("date")));
		return rows.isEmpty() ? null : rows.get(0);
	}

	/** The groups the user owns, newest first. */
	static List<JSONObject> owned(Store st, final String userID) {
		return Store.newest(st.where("group", g -> userID.equals(g.optString("userID"))), "id");
	}

	static List<JSONObject> payments(Store st, final String type) {
		return st.where("paymethod", p -> ("," + p.optString("types") + ",").contains("," + type + ","));
	}

	static boolean sameAmount(String a, String b) {
		try {
			return new BigDecimal(a.trim()).compareTo(new BigDecimal(b.trim())) == 0;
		} catch (NumberFormatException e) {
			return false;
		}
	}

	static String rsaKey() {
		try {
			KeyPairGenerator g = KeyPairGenerator.getInstance("RSA");
			g.initialize(1024);
			return Base64.getEncoder().encodeToString(g.generateKeyPair().getPrivate().getEncoded());
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	static String md5(String text) {
		try {
			StringBuilder out = new StringBuilder();
			for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
				out.append(String.format("%02X", b));
			}
			return out.toString();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}
}
