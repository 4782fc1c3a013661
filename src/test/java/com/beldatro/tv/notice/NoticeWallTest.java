/*
 * Robolectric tests for the notice wall opened from the home page. Its two tabs load pages of
 * posts, load more on pull-up and restart on pull-down, and each row can like, collect and share.
 * Posts are seeded in server.store, and the tests poll with waitFor until the asynchronous loads
 * show the expected rows or counts.
 */
package com.beldatro.tv.notice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.beldatro.tv.R;
import com.beldatro.tv.activity.LoginActivity;
import com.beldatro.tv.activity.MainActivity;
import com.beldatro.tv.activity.NoticeActivity;
import com.beldatro.tv.view.pulltorefresh.PullToRefreshBase;
import com.beldatro.tv.view.pulltorefresh.PullToRefreshListView;
import com.umeng.socialize.ShareAction;

import java.util.List;

import org.json.JSONObject;
import org.junit.Test;

/** The notice wall's two tabs, paged and refreshed; like, collect and share from a row. */
public class NoticeWallTest extends NoticeBase {

	@Test
	public void homeOpensTheWallWhoseTabsPageAndRefresh() throws Exception {
		JSONObject author = server.store.newUser("13800000001", "小林");
		String id = author.getString("id");
		// Twenty-one posts alternate between second argument "2" with a banner and "1" without,
		// all with mode "1". Together with the video and the mode-"2" post below, the first tab
		// expects 21 rows in all and the second tab 1.
		for (int i = 1; i <= 21; i++) {
			post(id, i % 2 == 0 ? "2" : "1", "墙上第" + i + "条", "1", i % 2 == 0 ? file("banner.png") : "");
		}
		post(id, "3", "一段视频", "1", file("poster.png"));
		post(id, "1", "只给朋友看", "2", "");

		MainActivity main = start(MainActivity.class);
		main.mainHomeFragment.getView().findViewById(R.id.layNoticeHotMore).performClick();
		Intent next = started(main);
		assertEquals(NoticeActivity.class.getName(), next.getComponent().getClassName());

		NoticeActivity wall = start(NoticeActivity.class, next);
		View root = wall.findViewById(android.R.id.content);
		List<PullToRefreshListView> tabs = lists(root);
		assertEquals(2, tabs.size());
		final ListView pictures = tabs.get(0).getRefreshableView(), videos = tabs.get(1).getRefreshableView();
		// The first page holds 20 of the 21 picture-tab posts, newest first. Post 21 therefore
		// shows, while post 1 waits for page two.
		waitFor(() -> count(pictures) == 20 && count(videos) == 1);
		assertNotNull(row(pictures, "墙上第21条"));
		assertNull(row(pictures, "墙上第1条"));
		assertNotNull(row(videos, "一段视频"));

		// Pull-up brings the second and last page; then only pull-down stays.
		pull(tabs.get(0), false);
		waitFor(() -> count(pictures) == 21);
		assertNotNull(row(pictures, "墙上第1条"));
		// The mode-"2" post never reaches the wall, even after the last page.
		assertNull(row(pictures, "只给朋友看"));
		assertEquals(PullToRefreshBase.Mode.PULL_DOWN_TO_REFRESH, tabs.get(0).getMode());

		// Pull-down starts again at page 1 with the newest post on top.
		post(id, "1", "刚刚发布", "1", "");
		pull(tabs.get(0), true);
		waitFor(() -> count(pictures) == 20 && row(pictures, "刚刚发布") != null);
		// Reloading page 1 restores pull-up along with pull-down.
		assertTrue(tabs.get(0).getMode() == PullToRefreshBase.Mode.BOTH);
	}

	@Test
	public void wallRowsLikeCollectAndShareOnceTheUserIsLoggedIn() throws Exception {
		JSONObject author = server.store.newUser("13800000001", "小林");
		String id = post(author.getString("id"), "1", "好看的剧", "1", "").getString("id");

		NoticeActivity wall = start(NoticeActivity.class);
		ListView list = list(wall);
		waitFor(() -> row(list, "好看的剧") != null);
		// Without a login, tapping like opens the login screen instead of sending the like.
		row(list, "好看的剧").findViewById(R.id.lbllikeCount).performClick();
		assertEquals(LoginActivity.class.getName(), started(wall).getComponent().getClassName());

		String me = login("13900000002", "观众").getString("id");
		wall = start(NoticeActivity.class);
		ListView rows = list(wall);
		waitFor(() -> row(rows, "好看的剧") != null);
		final TextView like = (TextView) row(rows, "好看的剧").findViewById(R.id.lbllikeCount);
		final TextView collect = (TextView) row(rows, "好看的剧").findViewById(R.id.lblCollect);
		like.performClick();
		waitFor(() -> "1".equals(like.getText().toString()));
		// rebind redraws the rows, so the count is read from the adapter's data rather than from
		// the tapped view.
		rebind(rows);
		assertTrue(shows(row(rows, "好看的剧").findViewById(R.id.lbllikeCount), "1"));
		assertEquals(1, server.store.where("notelike", x -> me.equals(x.optString("userID")) && id.equals(x.optString("notesID"))).size());
		// A second tap undoes the like and removes its notelike row. Collect toggles the same way
		// with notecollect.
		like.performClick();
		waitFor(() -> "0".equals(like.getText().toString()));
		assertTrue(server.store.table("notelike").isEmpty());

		collect.performClick();
		waitFor(() -> "1".equals(collect.getText().toString()));
		assertEquals(me, server.store.table("notecollect").get(0).optString("userID"));
		collect.performClick();
		waitFor(() -> "0".equals(collect.getText().toString()));
		assertTrue(server.store.table("notecollect").isEmpty());

		row(rows, "好看的剧").findViewById(R.id.lblShare).performClick();
		waitFor(() -> " 分享成功".equals(toast()));
		List<ShareAction> shares = ShareAction.getOpenedShares();
		ShareAction share = shares.get(shares.size() - 1);
		assertEquals(server.store.base + "page/note/" + id, share.getTargetUrl());
		// The share carries the note's page URL, and its content as the text.
		assertEquals("好看的剧", share.getText());
	}
}
