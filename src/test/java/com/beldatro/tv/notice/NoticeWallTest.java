package com.beldatro.tv.notice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.beldatro.tv.R;
import com.beldatro.tv.activity.MainActivity;
import com.beldatro.tv.activity.NoticeActivity;
import com.beldatro.tv.view.pulltorefresh.PullToRefreshBase;
import com.beldatro.tv.view.pulltorefresh.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;

/** Job 19: the notice wall's two tabs, paged by pull-up and refreshed by pull-down. */
public class NoticeWallTest extends NoticeBase {

	@Test
	public void homeOpensTheWallWhoseTabsPageAndRefresh() throws Exception {
		JSONObject author = server.store.newUser("13800000001", "小林");
		String id = author.getString("id");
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
		lay(root);
		List<PullToRefreshListView> tabs = lists(root, new ArrayList<PullToRefreshListView>());
		assertEquals(2, tabs.size());
		final ListView pictures = tabs.get(0).getRefreshableView(), videos = tabs.get(1).getRefreshableView();
		waitFor(() -> count(pictures) == 20 && count(videos) == 1);
		assertNotNull(row(pictures, "墙上第21条"));
		assertNull(row(pictures, "墙上第1条"));
		assertNotNull(row(videos, "一段视频"));

		// Pull-up brings the second and last page; then only pull-down stays.
		pull(tabs.get(0), false);
		waitFor(() -> count(pictures) == 21);
		assertNotNull(row(pictures, "墙上第1条"));
		assertNull(row(pictures, "只给朋友看"));
		assertEquals(PullToRefreshBase.Mode.PULL_DOWN_TO_REFRESH, tabs.get(0).getMode());

		// Pull-down starts again at page 1 with the newest post on top.
		post(id, "1", "刚刚发布", "1", "");
		pull(tabs.get(0), true);
		waitFor(() -> count(pictures) == 20 && row(pictures, "刚刚发布") != null);
		assertTrue(tabs.get(0).getMode() == PullToRefreshBase.Mode.BOTH);
	}

	private static List<PullToRefreshListView> lists(View v, List<PullToRefreshListView> out) {
		if (v instanceof PullToRefreshListView) {
			out.add((PullToRefreshListView) v);
		} else if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				lists(((ViewGroup) v).getChildAt(i), out);
			}
		}
		return out;
	}
}
