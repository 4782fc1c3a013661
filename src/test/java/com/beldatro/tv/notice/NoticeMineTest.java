/*
 * Robolectric tests for the friends circle and the two my-notices screens, each run against the
 * stub server's store. Every test logs in, seeds users, friend links and posts straight into
 * server.store, and starts the screen. It then polls with waitFor until the asynchronous page load
 * shows the expected rows. Assertions read both the widgets and the store afterwards, so a passing
 * test shows that the client sent each change and that the server kept it.
 */
package com.beldatro.tv.notice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.beldatro.tv.R;
import com.beldatro.tv.activity.MainActivity;
import com.beldatro.tv.activity.MeBuyListActivity;
import com.beldatro.tv.activity.MeNotice2Activity;
import com.beldatro.tv.activity.MeNoticeActivity;
import com.beldatro.tv.activity.UserNoticeActivity;
import com.beldatro.tv.view.pulltorefresh.PullToRefreshListView;
import com.umeng.socialize.ShareAction;

import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** The friends circle; my notices, boosted, shared, liked and deleted. */
public class NoticeMineTest extends NoticeBase {

	/**
	 * Four users seed five posts, and only three should come back: the viewer's own and the
	 * accepted friend's two.
	 */
	@Test
	public void theFriendsCircleShowsTheUsersAndFriendsPostsOnly() throws Exception {
		String me = login("13900000002", "观众").getString("id");
		String friend = server.store.newUser("13800000001", "小林").getString("id");
		String asker = server.store.newUser("13800000003", "小王").getString("id");
		String stranger = server.store.newUser("13800000004", "路人").getString("id");
		// Status "1" links the viewer to the friend. The next link points the other way with
		// status "0", and that user's post must stay hidden, so a pending request does not count
		// as friendship.
		server.store.insert("friend", new JSONObject().put("userID", me).put("friendUserID", friend).put("status", "1"));
		server.store.insert("friend", new JSONObject().put("userID", asker).put("friendUserID", me).put("status", "0"));
		post(me, "1", "我的日常", "2", "");
		post(friend, "2", "朋友的照片", "2", file("banner.png"));
		post(friend, "3", "朋友的视频", "1", file("poster.png"));
		post(asker, "1", "还没通过", "1", "");
		post(stranger, "1", "陌生人说", "1", "");

		MainActivity main = start(MainActivity.class);
		main.findViewById(R.id.imgHome).performClick();
		// The centre button's popup holds the entry at layItem5, which starts the circle.
		// started(main) hands that intent to the new activity.
		popup().getContentView().findViewById(R.id.layItem5).performClick();
		UserNoticeActivity circle = start(UserNoticeActivity.class, started(main));
		final ListView rows = list(circle);
		waitFor(() -> count(rows) == 3);
		for (String shown : new String[] { "我的日常", "朋友的照片", "朋友的视频" }) {
			assertTrue(shown, row(rows, shown) != null);
		}
		assertNull(row(rows, "还没通过"));
		assertNull(row(rows, "陌生人说"));
		// The post seeded with second argument "3" and a poster is the row expected to show the
		// play icon.
		assertEquals(View.VISIBLE, row(rows, "朋友的视频").findViewById(R.id.imgPlay).getVisibility());
		assertTrue(shows(rows, "观众"));
	}

	/**
	 * One test walks the whole row menu in order, because each step leaves the store and the boost
	 * count as the next step expects them.
	 */
	@Test
	public void myNoticesAreBoostedSharedLikedAndDeletedAndOfferRechargeWithoutBoosts() throws Exception {
		final String me = login("13900000002", "观众").getString("id");
		final JSONObject older = post(me, "1", "旧的一条", "1", "");
		final JSONObject newer = post(me, "2", "新的一条", "1", file("banner.png"));

		MainActivity main = start(MainActivity.class);
		// The tab bar is found as the second child of layMain rather than by id. radioButton4
		// shows the fragment whose relativeLayout4 entry leads here.
		RadioGroup tabs = (RadioGroup) ((ViewGroup) main.findViewById(R.id.layMain)).getChildAt(1);
		((RadioButton) tabs.findViewById(R.id.radioButton4)).performClick();
		main.mainMeFragment.getView().findViewById(R.id.relativeLayout4).performClick();
		Intent next = started(main);
		assertEquals(MeNoticeActivity.class.getName(), next.getComponent().getClassName());

		MeNoticeActivity mine = start(MeNoticeActivity.class, next);
		final PullToRefreshListView list = lists(mine.findViewById(android.R.id.content)).get(0);
		final ListView rows = list.getRefreshableView();
		final TextView boosts = (TextView) mine.findViewById(R.id.lblUpNum);
		// A fresh login is expected to show 3 boosts and 3 home posts left. The condition also
		// waits for both rows, because the counts and the page arrive separately.
		waitFor(() -> "3".equals(boosts.getText().toString()) && count(rows) == 2);
		assertEquals("3", ((TextView) mine.findViewById(R.id.lblIndexNum)).getText().toString());
		assertTrue(position(rows, "新的一条") < position(rows, "旧的一条"));
		// The list takes the boosts left from the counts when a page arrives: a refresh after both.
		pull(list, true);
		assertTrue(shows(list, "正在加载…"));
		waitFor(() -> !shows(list, "正在加载…"));

		// A boost costs one. The confirm dialog must appear first, and only its confirm button
		// spends the boost, taking the counter from 3 to 2 and moving the older row above the
		// newer one.
		row(rows, "旧的一条").findViewById(R.id.lblUp).performClick();
		Dialog confirm = ShadowDialog.getLatestDialog();
		assertTrue(shows(confirm.findViewById(android.R.id.content), "您将花费一次顶一顶"));
		confirm.findViewById(R.id.confirm_btn).performClick();
		waitFor(() -> "2".equals(boosts.getText().toString()) && row(rows, "旧的一条") != null && position(rows, "旧的一条") < position(rows, "新的一条"));
		assertEquals("1", older.getString("upNum"));

		row(rows, "新的一条").findViewById(R.id.lblMore).performClick();
		popup().getContentView().findViewById(R.id.menu1).performClick();
		// The toast text starts with a space, and the comparison is exact.
		waitFor(() -> " 分享成功".equals(toast()));
		List<ShareAction> shares = ShareAction.getOpenedShares();
		assertEquals(server.store.base + "page/note/" + newer.getString("id"), shares.get(shares.size() - 1).getTargetUrl());

		final TextView like = (TextView) row(rows, "新的一条").findViewById(R.id.lbllikeCount);
		like.performClick();
		waitFor(() -> "1".equals(like.getText().toString()));
		assertEquals(me, server.store.find("notelike", "notesID", newer.getString("id")).getString("userID"));
		// rebind makes the adapter redraw the rows. This checks that the like count comes from the
		// row's data and not just from the tapped view's text.
		rebind(rows);
		assertTrue(shows(row(rows, "新的一条").findViewById(R.id.lbllikeCount), "1"));

		row(rows, "新的一条").findViewById(R.id.lblMore).performClick();
		popup().getContentView().findViewById(R.id.menu2).performClick();
		waitFor(() -> count(rows) == 1);
		// Deleting through menu2 must remove the record from the store, not only the row.
		assertNull(server.store.byId("note", newer.getString("id")));

		// With upNum forced to 0, a new screen started without an intent shows 0, and a boost tap
		// offers recharge instead of spending.
		server.store.user(me).put("upNum", "0");
		mine = start(MeNoticeActivity.class);
		final ListView again = list(mine);
		final TextView none = (TextView) mine.findViewById(R.id.lblUpNum);
		waitFor(() -> "0".equals(none.getText().toString()) && row(again, "旧的一条") != null);
		row(again, "旧的一条").findViewById(R.id.lblUp).performClick();
		Dialog recharge = ShadowDialog.getLatestDialog();
		assertTrue(shows(recharge.findViewById(android.R.id.content), "您的顶一顶剩余数量不足"));
		recharge.findViewById(R.id.confirm_btn).performClick();
		assertEquals(MeBuyListActivity.class.getName(), started(mine).getComponent().getClassName());
		// The earlier boost still stands at 1, so the recharge path spent nothing.
		assertEquals("1", older.getString("upNum"));
	}

	@Test
	public void myNoticesSecondListOpenedByItsIntentShowsTheCountsAndMyPosts() throws Exception {
		String me = login("13900000002", "观众").getString("id");
		post(me, "1", "我的一条", "1", "");
		post(server.store.newUser("13800000001", "小林").getString("id"), "1", "别人的一条", "1", "");
		MeNotice2Activity mine = start(MeNotice2Activity.class);
		final ListView rows = list(mine);
		final TextView left = (TextView) mine.findViewById(R.id.lblIndexNum);
		// This second screen also shows 3 home posts left, and of the two seeded posts it lists
		// only the viewer's.
		waitFor(() -> "3".equals(left.getText().toString()) && count(rows) == 1);
		assertTrue(row(rows, "我的一条") != null);
		assertEquals(View.GONE, mine.findViewById(R.id.layLoading).getVisibility());
	}

	/** Where the row showing text stands in the list. */
	private static int position(ListView rows, String text) {
		// indexOfChild counts among the ListView's current child views, not adapter positions, so
		// the result holds only while both rows are on screen. A missing row gives null and thus
		// -1.
		return rows.indexOfChild(row(rows, text));
	}
}
