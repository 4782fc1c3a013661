/*
 * Robolectric tests for the coins screen and its ledger, the daily sign-in and the task centre,
 * plus the centre popup's mall link. Most screens are reached from entries on the home tab through
 * fromHomeTab, which checks which activity each entry starts. buyWithCoins completes a purchase on
 * the recharge screen and hands its result back to the screen that asked. The tests can then see
 * coins spent and tasks done on that screen.
 */
package com.beldatro.tv.points;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.beldatro.tv.Harness;
import com.beldatro.tv.R;
import com.beldatro.tv.activity.HeadlineAddActivity;
import com.beldatro.tv.activity.LoginActivity;
import com.beldatro.tv.activity.MainActivity;
import com.beldatro.tv.activity.MeBuyListActivity;
import com.beldatro.tv.activity.MePointActivity;
import com.beldatro.tv.activity.MeSigninActivity;
import com.beldatro.tv.activity.MeTaskActivity;
import com.beldatro.tv.activity.NoticeAddActivity;
import com.beldatro.tv.activity.UserNoticeActivity;
import com.beldatro.tv.activity.WebViewActivity;
import com.beldatro.tv.buy.BuyTest;
import com.beldatro.tv.view.pulltorefresh.PullToRefreshWebView;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Coins and their history, the daily sign-in, the task centre. */
public class PointsTest extends Harness {

	/** Opens the screen behind a home-tab entry and answers it. */
	static <T extends android.app.Activity> T fromHomeTab(int entry, Class<T> screen) {
		MainActivity main = start(MainActivity.class);
		main.mainHomeFragment.getView().findViewById(entry).performClick();
		Intent next = started(main);
		// Fails the test if the entry opens any other screen, such as the login screen when signed
		// out.
		assertEquals(screen.getName(), next.getComponent().getClassName());
		return start(screen, next);
	}

	/**
	 * Taps button and asserts only which activity it starts, without opening that activity.
	 */
	static void opens(android.app.Activity from, int button, Class<?> screen) {
		from.findViewById(button).performClick();
		assertEquals(screen.getName(), started(from).getComponent().getClassName());
	}

	/** Buys the first package with coins on the purchase screen that from started, and answers from with its result. */
	static void buyWithCoins(android.app.Activity from, Intent request) {
		final MeBuyListActivity buy = start(MeBuyListActivity.class, request);
		// The first tab's first package is chosen, then layDBB is tapped before layBuy. The
		// purchase screen finishing marks the buy as done.
		View page = BuyTest.firstTab(buy);
		BuyTest.choosePackage(page, 0);
		page.findViewById(R.id.layDBB).performClick();
		page.findViewById(R.id.layBuy).performClick();
		waitFor(buy::isFinishing);
		// Robolectric does not deliver a finished activity's result by itself, so the result code
		// is handed to from by hand, with no data.
		shadowOf(from).receiveResult(request, shadowOf(buy).getResultCode(), null);
	}

	@Test
	public void coinsScreenShowsTheBalanceAndLedgerAndOpensRulesAndRecharge() throws Exception {
		MainActivity main = start(MainActivity.class);
		main.mainHomeFragment.getView().findViewById(R.id.layPoint).performClick();
		// Signed out, the coins entry leads to login first.
		assertEquals(LoginActivity.class.getName(), started(main).getComponent().getClassName());

		JSONObject me = login("13800000001", "小杏");
		// The balance is set to 100 on the user record that login returned.
		me.put("pointSum", "100");
		server.store.insert("point", new JSONObject().put("userID", me.getString("id")).put("title", "签到第1天").put("point", "+5").put("type", "1"));
		// A ledger row for another user id is seeded so the screen can be checked to list only the
		// viewer's rows.
		server.store.insert("point", new JSONObject().put("userID", "999").put("title", "别人的记录").put("point", "+9").put("type", "1"));
		final MePointActivity screen = fromHomeTab(R.id.layPoint, MePointActivity.class);
		final View root = screen.findViewById(android.R.id.content);
		waitFor(() -> shows(root, "签到第1天"));
		assertTrue(shows(screen.findViewById(R.id.lblPoint), "100"));
		assertTrue(shows(root, "+5"));
		assertTrue(!shows(root, "别人的记录"));

		screen.findViewById(R.id.lblRules).performClick();
		Intent rules = started(screen);
		assertEquals(WebViewActivity.class.getName(), rules.getComponent().getClassName());
		// The rules page is opened by a fixed id passed to the web screen.
		assertEquals("45196", rules.getStringExtra("id"));
		screen.findViewById(R.id.title_right).performClick();
		Intent recharge = started(screen);
		assertEquals(MeBuyListActivity.class.getName(), recharge.getComponent().getClassName());
		// Coins spent there show here on return.
		buyWithCoins(screen, recharge);
		// The balance falls from 100 to 40, so the first package costs 60 coins.
		waitFor(() -> shows(screen.findViewById(R.id.lblPoint), "40"));
	}

	@Test
	public void signingAddsTheDaysCoinsOnceAndMarksTheDay() throws Exception {
		JSONObject me = login("13800000002", "小杏");
		final MeSigninActivity screen = fromHomeTab(R.id.laySign, MeSigninActivity.class);
		final ViewGroup grid = (ViewGroup) screen.findViewById(R.id.gridSign);
		// The grid fills in asynchronously: seven cells, one per day, with the seventh worth 30
		// coins.
		waitFor(() -> grid.getChildCount() == 7);
		assertTrue(shows(grid, "第7天") && shows(grid, "+30杏仁币"));
		assertEquals(View.VISIBLE, screen.findViewById(R.id.btn1).getVisibility());
		// Day one is not marked yet, and the sign button is showing.
		assertEquals(View.GONE, grid.getChildAt(0).findViewById(R.id.img1).getVisibility());

		// Signing marks day one, shows the reward of 5, swaps the button for the signed label and
		// leaves day two unmarked. The store's pointSum becomes 5.
		screen.findViewById(R.id.btn1).performClick();
		waitFor(() -> grid.getChildAt(0).findViewById(R.id.img1).getVisibility() == View.VISIBLE);
		assertEquals("签到成功，获得5杏仁币", toast());
		assertEquals(View.VISIBLE, screen.findViewById(R.id.lblSignIn).getVisibility());
		assertEquals(View.GONE, screen.findViewById(R.id.btn1).getVisibility());
		assertTrue(shows(screen.findViewById(R.id.lblPoint), "5"));
		assertEquals(View.GONE, grid.getChildAt(1).findViewById(R.id.img1).getVisibility());
		assertEquals("5", server.store.user(me.getString("id")).getString("pointSum"));

		// Opened again the same day: signed, no button.
		MeSigninActivity again = start(MeSigninActivity.class);
		waitFor(() -> again.findViewById(R.id.lblSignIn).getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, again.findViewById(R.id.btn1).getVisibility());
	}

	@Test
	public void aSecondSignTheSameDayIsRefusedWithTheServersMessage() throws Exception {
		JSONObject me = login("13800000003", "小杏");
		MeSigninActivity screen = start(MeSigninActivity.class);
		waitFor(() -> ((ViewGroup) screen.findViewById(R.id.gridSign)).getChildCount() == 7);
		// Both taps land before the first reply hides the button.
		screen.findViewById(R.id.btn1).performClick();
		screen.findViewById(R.id.btn1).performClick();
		// Two toasts arrive, one per reply. settle lets any remaining work finish, and then both
		// texts are checked in no fixed order.
		waitFor(() -> ShadowToast.shownToastCount() >= 2);
		settle();
		assertTrue(ShadowToast.showedToast("今天已经签到过了") && ShadowToast.showedToast("签到成功，获得5杏仁币"));
		assertEquals("5", server.store.user(me.getString("id")).getString("pointSum"));
		// Only one ledger row and 5 coins result, so the server refused the second sign.
		assertEquals(1, server.store.where("point", p -> p.optString("userID").equals(me.optString("id"))).size());
	}

	@Test
	public void taskCentreShowsTodaysDoneTasksAndOpensTheOthersScreens() throws Exception {
		JSONObject me = login("13800000004", "小杏");
		// A question by the viewer is the only activity seeded, and only the fourth task is then
		// expected to show as done, with its button hidden.
		server.store.insert("ask", new JSONObject().put("userID", me.getString("id")).put("title", "今天的问题"));
		final MeTaskActivity screen = fromHomeTab(R.id.layTask, MeTaskActivity.class);
		waitFor(() -> screen.findViewById(R.id.lblT14).getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, screen.findViewById(R.id.btn4).getVisibility());
		assertTrue(shows(screen.findViewById(R.id.lblT1), "发布一条首页动态"));
		for (int done : new int[] { R.id.lblT11, R.id.lblT12, R.id.lblT13, R.id.lblT15 }) {
			assertEquals(View.GONE, screen.findViewById(done).getVisibility());
		}

		screen.findViewById(R.id.btn1).performClick();
		Intent post = started(screen);
		assertEquals(NoticeAddActivity.class.getName(), post.getComponent().getClassName());
		// The post task opens the chooser in home mode.
		assertEquals("1", post.getStringExtra("mode"));
		opens(screen, R.id.btn2, HeadlineAddActivity.class);
		opens(screen, R.id.btn3, UserNoticeActivity.class);
		// A purchase made from the task shows as done on return.
		me.put("pointSum", "100");
		screen.findViewById(R.id.btn5).performClick();
		Intent buying = started(screen);
		buyWithCoins(screen, buying);
		// The fifth task turns to done once the purchase result returns.
		waitFor(() -> screen.findViewById(R.id.lblT15).getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, screen.findViewById(R.id.btn5).getVisibility());
	}

	@Test
	public void theCentrePopupsMicroMallOpensTheShopLinkFromItsCategory() throws Exception {
		login("13800000009", "逛街");
		MainActivity main = start(MainActivity.class);
		main.findViewById(R.id.imgHome).performClick();
		// The popup is fetched from the application's shadow as the latest popup window shown;
		// layItem6 opens the web screen.
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.layItem6).performClick();
		WebViewActivity mall = start(WebViewActivity.class, started(main));
		final WebView web = ((PullToRefreshWebView) mall.findViewById(R.id.pull_refresh_webview)).getRefreshableView();
		// The expected link is read from category 45186 in the store, and the test waits until the
		// web view has loaded it.
		final String link = server.store.byId("category", "45186").getString("OutsideLink");
		waitFor(() -> link.equals(shadowOf(web).getLastLoadedUrl()));
		assertEquals("微商城", ((TextView) mall.findViewById(R.id.lblCaption)).getText().toString());
	}
}
