/*
 * Drives the purchase screens through Robolectric against the harness's server and its store. A
 * test logs in and sets fields on the returned user object, which later assertions show the server
 * reads and updates. It then opens a screen from the Me tab or directly, clicks views, and asserts
 * on toasts, started intents, that object and the store's order and point tables. firstTab must
 * come before choosePackage because it waits for the package rows to load. The Alipay test swaps
 * in PaidPayTask, which records the order string so the test can split it and check its signature
 * against the key the server hands out.
 */
package com.beldatro.tv.buy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RadioGroup;

import com.alipay.sdk.app.PayTask;
import com.beldatro.tv.Harness;
import com.beldatro.tv.R;
import com.beldatro.tv.activity.MainActivity;
import com.beldatro.tv.activity.MeBuyActivity;
import com.beldatro.tv.activity.MeBuyListActivity;
import com.beldatro.tv.activity.MeTradedetailsActivity;
import com.beldatro.tv.adapter.CoinPay2Adapter;
import com.beldatro.tv.tool.alipay.PayResult;

import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.Signature;
import java.security.interfaces.RSAPrivateCrtKey;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.RSAPublicKeySpec;
import java.util.Base64;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/** Buying quotas and coins, my purchases and orders; the Alipay order and its result. */
public class BuyTest extends Harness {

	/** Alipay answering paid, and keeping the order string the app handed it. */
	@Implements(PayTask.class)
	public static class PaidPayTask {
		/**
		 * Static so the test can read it without holding the shadow instance, and volatile so the
		 * test thread sees what pay stored.
		 */
		static volatile String payInfo;

		@Implementation
		protected String pay(String orderInfo) {
			payInfo = orderInfo;
			// Status 9000 in braces is what PayResult reads back (see
			// payResultReadsStatusMemoAndResult); the Alipay test shows this answer makes the
			// screen finish and open my purchases.
			return "resultStatus={9000};memo={};result={success=\"true\"}";
		}
	}

	/** Opens a Me-tab entry of a logged-in user and answers the screen it starts. */
	static <T extends Activity> T fromMeTab(int entry, Class<T> screen) {
		MainActivity main = start(MainActivity.class);
		// The second child of layMain is used as the tab bar, and radioButton4 shows the Me
		// fragment whose entry view is clicked next.
		RadioGroup tabs = (RadioGroup) ((ViewGroup) main.findViewById(R.id.layMain)).getChildAt(1);
		tabs.findViewById(R.id.radioButton4).performClick();
		main.mainMeFragment.getView().findViewById(entry).performClick();
		Intent next = started(main);
		// Checking the target class here makes a wrong entry id fail at this point rather than
		// inside start.
		assertEquals(screen.getName(), next.getComponent().getClassName());
		return start(screen, next);
	}

	/** The first tab's page (ad-free days, type 6) once its packages and ways to pay are shown. */
	public static View firstTab(MeBuyListActivity screen) {
		ViewGroup pager = (ViewGroup) screen.findViewById(R.id.viewpager);
		View page = null;
		// Pages are scanned rather than taken by a fixed index; the one whose adapter has tableNum
		// "1" is kept, and if several matched, the last one would win.
		for (int i = 0; i < pager.getChildCount(); i++) {
			ListView list = (ListView) pager.getChildAt(i).findViewById(R.id.lstData);
			if (list != null && ((CoinPay2Adapter) list.getAdapter()).tableNum.equals("1")) {
				page = pager.getChildAt(i);
			}
		}
		final View shown = page;
		// Both texts are awaited, the package rows and the coin balance line, so callers can click
		// a row and read the balance at once.
		waitFor(() -> shows(shown, "免广告7天") && shows(shown, "当前杏仁币"));
		return page;
	}

	/**
	 * Clicks the row-th visible child of the page's package list; in these tests row 0 is the 6.00
	 * package and row 1 the 18.00 one.
	 */
	public static void choosePackage(View page, int row) {
		((ViewGroup) page.findViewById(R.id.lstData)).getChildAt(row).performClick();
	}

	@Test
	public void buyingAdFreeDaysWithCoinsTakesTheCoinsAndAddsTheDays() throws Exception {
		JSONObject me = login("13900000001", "小杏");
		// 100 coins covers the 60-coin price, so 40 should remain after the purchase.
		me.put("pointSum", "100");
		final MeBuyListActivity screen = fromMeTab(R.id.relativeLayout11, MeBuyListActivity.class);
		View page = firstTab(screen);
		assertTrue(shows(page, "当前杏仁币：100") && shows(page, "需要支付6.00元，或者支付60杏仁币"));

		choosePackage(page, 0);
		assertTrue(shows(page.findViewById(R.id.lblPayAmount), "￥6.00"));
		// layDBB picks paying with coins, and the later layBuy click makes the purchase.
		page.findViewById(R.id.layDBB).performClick();
		page.findViewById(R.id.layBuy).performClick();
		waitFor(() -> screen.isFinishing());
		assertEquals("购买成功", toast());
		assertEquals(MeBuyActivity.class.getName(), started(screen).getComponent().getClassName());
		// 100 - 60 = 40 coins and 0 + 7 ad-free days; the order is stored with status 1 and a
		// point record of -60.
		assertEquals("40", me.getString("pointSum"));
		assertEquals("7", me.getString("noadNum"));
		assertEquals("1", server.store.table("order").get(0).getString("status"));
		assertEquals("-60", server.store.table("point").get(0).getString("point"));
	}

	@Test
	public void buyingNeedsAnAmountAWayAndEnoughCoins() throws Exception {
		JSONObject me = login("13900000002", "小杏");
		me.put("pointSum", "10");
		MeBuyListActivity screen = start(MeBuyListActivity.class);
		View page = firstTab(screen);
		page.findViewById(R.id.layBuy).performClick();
		assertEquals("请选择充值金额", toast());
		choosePackage(page, 0);
		page.findViewById(R.id.layBuy).performClick();
		assertEquals("请选择支付方式", toast());
		page.findViewById(R.id.layDBB).performClick();
		page.findViewById(R.id.layBuy).performClick();
		waitFor(() -> "杏仁币不足".equals(toast()));
		assertFalse(screen.isFinishing());
		assertEquals("10", me.getString("pointSum"));
		assertEquals("0", me.getString("noadNum"));
		// When coins fall short, no order is stored at all.
		assertTrue(server.store.table("order").isEmpty());
	}

	@Test
	public void alipayAndWeChatOrdersStayUnpaidAndNothingIsBought() throws Exception {
		JSONObject me = login("13900000003", "小杏");
		MeBuyListActivity screen = start(MeBuyListActivity.class);
		View page = firstTab(screen);
		// Row 1 is the 18.00 package, checked against each stored order below.
		choosePackage(page, 1);
		for (int way : new int[] { R.id.layAlipay, R.id.layWeixin }) {
			// Counting orders first lets each pass check only the order it adds, which sits at
			// index before.
			final int before = server.store.table("order").size();
			page.findViewById(way).performClick();
			page.findViewById(R.id.layBuy).performClick();
			waitFor(() -> server.store.table("order").size() == before + 1);
			// Follow-up work runs before the test asserts that no screen was started.
			settle();
			assertNull(started(screen));
			assertFalse(screen.isFinishing());
			// Status 0 marks the order unpaid; the coin purchase above stored status 1.
			assertEquals("0", server.store.table("order").get(before).getString("status"));
			assertEquals("18.00", server.store.table("order").get(before).getString("amount"));
		}
		assertEquals("0", me.getString("noadNum"));
	}

	/**
	 * instrumentedPackages loads the Alipay SDK through Robolectric so that PaidPayTask can
	 * replace PayTask.pay.
	 */
	@Test
	@Config(shadows = PaidPayTask.class, instrumentedPackages = "com.alipay.sdk")
	public void alipayGetsTheOrderSignedWithTheServersKeyAndAPaidAnswerOpensMyPurchases() throws Exception {
		JSONObject me = login("13900000004", "小杏");
		final MeBuyListActivity screen = start(MeBuyListActivity.class);
		View page = firstTab(screen);
		choosePackage(page, 0);
		page.findViewById(R.id.layAlipay).performClick();
		page.findViewById(R.id.layBuy).performClick();
		waitFor(() -> screen.isFinishing());
		assertEquals(MeBuyActivity.class.getName(), started(screen).getComponent().getClassName());

		String orderNo = server.store.table("order").get(0).getString("orderNo");
		String info = PaidPayTask.payInfo;
		// The 7 characters of &sign=" precede the URL-encoded signature, and everything before at
		// is the signed content.
		int at = info.indexOf("&sign=\"");
		String content = info.substring(0, at);
		// The fields must appear in exactly this order and quoting; total_fee matches the 6.00
		// package and notify_url is built from the server base.
		assertEquals("partner=\"2088000000000000\"&seller_id=\"pay@beldatro.example\"&out_trade_no=\"" + orderNo
				+ "\"&subject=\"在线充值\"&body=\"在线充值\"&total_fee=\"6.00\"&notify_url=\"" + server.store.base + "notify/alipay"
				+ "\"&service=\"mobile.securitypay.pay\"&payment_type=\"1\"&_input_charset=\"utf-8\"&it_b_pay=\"15d\"&return_url=\"m.alipay.com\"", content);
		String tail = "\"&sign_type=\"RSA\"";
		assertTrue(info.endsWith(tail));
		// The part between the signature's opening quote and the tail is URL-decoded to give
		// Base64 text.
		String sign = URLDecoder.decode(info.substring(at + 7, info.length() - tail.length()), "UTF-8");

		// The server's key, as any Alipay order gets it; its public half checks the app's signature.
		HttpURLConnection c = (HttpURLConnection) new URL(server.apiUrl() + "addTOrder").openConnection();
		c.setDoOutput(true);
		// Type 6 with paymentTerms 1, the value the order list shows as 支付宝.
		c.getOutputStream().write(("userID=" + me.getString("id") + "&type=6&amount=6.00&paymentTerms=1").getBytes(StandardCharsets.UTF_8));
		String key = new JSONObject(new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8)).getString("privateKey");
		KeyFactory rsa = KeyFactory.getInstance("RSA");
		// The key is Base64 PKCS#8; its CRT form carries the modulus and public exponent, which
		// rebuild the public key without another request.
		RSAPrivateCrtKey priv = (RSAPrivateCrtKey) rsa.generatePrivate(new PKCS8EncodedKeySpec(Base64.getDecoder().decode(key)));
		Signature check = Signature.getInstance("SHA1withRSA");
		check.initVerify(rsa.generatePublic(new RSAPublicKeySpec(priv.getModulus(), priv.getPublicExponent())));
		check.update(content.getBytes(StandardCharsets.UTF_8));
		assertTrue(check.verify(Base64.getDecoder().decode(sign)));
	}

	@Test
	public void payResultReadsStatusMemoAndResult() {
		// Each value sits in braces after its key; the result keeps its quotes, & signs and the
		// signature's / + = characters unchanged.
		PayResult paid = new PayResult("resultStatus={9000};memo={处理成功};result={partner=\"2088\"&success=\"true\"&sign=\"a/b+c=\"}");
		assertEquals("9000", paid.getResultStatus());
		assertEquals("处理成功", paid.getMemo());
		assertEquals("partner=\"2088\"&success=\"true\"&sign=\"a/b+c=\"", paid.getResult());
		PayResult cancelled = new PayResult("resultStatus={6001};memo={用户取消};result={}");
		assertEquals("6001", cancelled.getResultStatus());
		// Empty braces give an empty string, while a string without the keys gives a null status.
		assertEquals("", cancelled.getResult());
		assertNull(new PayResult("").getResultStatus());
	}

	@Test
	public void myPurchasesShowTheQuotasAndGroupLevelsAndOpenTheOrders() throws Exception {
		JSONObject me = login("13900000005", "小杏");
		me.put("topNum", "4").put("upNum", "6").put("indexNum", "8").put("noadNum", "30");
		String id = me.getString("id");
		server.store.insert("group", new JSONObject().put("userID", id).put("groupName", "追剧小组").put("level", "2"));
		// This group belongs to user 999, so it must not appear on this user's screen.
		server.store.insert("group", new JSONObject().put("userID", "999").put("groupName", "别人的圈").put("level", "5"));
		// paymentTerms 3 with status 1 shows as 杏仁币 and 已支付; paymentTerms 1 with status 0 shows as
		// 支付宝 and 未支付.
		server.store.insert("order", new JSONObject().put("userID", id).put("type", "1").put("title", "头条发布1条").put("amount", "5.00").put("point", "50").put("paymentTerms", "3").put("status", "1"));
		server.store.insert("order", new JSONObject().put("userID", id).put("type", "6").put("title", "免广告7天").put("amount", "6.00").put("point", "60").put("paymentTerms", "1").put("status", "0"));

		final MeBuyActivity mine = fromMeTab(R.id.relativeLayout12, MeBuyActivity.class);
		final View root = mine.findViewById(android.R.id.content);
		waitFor(() -> shows(root, "追剧小组"));
		assertFalse(shows(root, "别人的圈"));
		assertTrue(shows(mine.findViewById(R.id.lblTopNum), "4") && shows(mine.findViewById(R.id.lblUpNum), "6"));
		assertTrue(shows(mine.findViewById(R.id.lblIndexNum), "8") && shows(mine.findViewById(R.id.lblNoadNum), "30"));

		// Inside my purchases, relativeLayout12 opens the order list.
		mine.findViewById(R.id.relativeLayout12).performClick();
		Intent next = started(mine);
		assertEquals(MeTradedetailsActivity.class.getName(), next.getComponent().getClassName());
		final View orders = start(MeTradedetailsActivity.class, next).findViewById(R.id.lstData);
		waitFor(() -> shows(orders, "免广告7天（支付宝，未支付）"));
		// A coin order shows its coin amount negated, so point 50 appears as -50杏仁币.
		assertTrue(shows(orders, "￥6.00") && shows(orders, "头条发布1条（杏仁币，已支付）") && shows(orders, "-50杏仁币"));
	}
}
