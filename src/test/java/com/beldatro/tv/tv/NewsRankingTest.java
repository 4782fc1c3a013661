/*
 * Robolectric tests for the news screen, the leaderboards, and how a fresh query or board resets
 * paging. They open screens through the home and TV tabs and seed users, posts and shows in
 * server.store. They then wait on row counts until the asynchronous pages arrive. The helpers at
 * the end seed ranked users and search a view tree by type.
 */
package com.beldatro.tv.tv;

import static com.beldatro.tv.tv.Screens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListView;

import com.beldatro.tv.Harness;
import com.beldatro.tv.R;
import com.beldatro.tv.activity.MainActivity;
import com.beldatro.tv.activity.NewsActivity;
import com.beldatro.tv.activity.RankingActivity;
import com.beldatro.tv.activity.TvSearchActivity;
import com.beldatro.tv.activity.UserInfoActivity;
import com.beldatro.tv.view.pulltorefresh.PullToRefreshGridView;
import com.beldatro.tv.view.pulltorefresh.PullToRefreshListView;

import org.json.JSONObject;
import org.junit.Test;

/** News with the top shows, the leaderboards, and the first page of a new query. */
public class NewsRankingTest extends Harness {

	@Test
	public void newsListsTheNewsAndItsSecondTabTheRecommendedShows() {
		MainActivity main = start(MainActivity.class);
		main.mainHomeFragment.getView().findViewById(R.id.lblHotGroupMore).performClick();
		NewsActivity news = opened(main, NewsActivity.class);
		final PullToRefreshListView list = (PullToRefreshListView) find(news.findViewById(R.id.viewpager), PullToRefreshListView.class);
		// Six news rows are expected, with the one titled 资讯标题6 first.
		waitFor(() -> TvWatchTest.rows(list) == 6 && rowShows(list.getRefreshableView(), 0, "资讯标题6"));

		news.findViewById(R.id.radioButton2).performClick();
		final GridView grid = ((PullToRefreshGridView) find(news.findViewById(R.id.viewpager), PullToRefreshGridView.class)).getRefreshableView();
		// Waiting on the child count as well as the adapter count makes sure all four cells are
		// laid out before their text is searched.
		waitFor(() -> grid.getCount() == 4 && grid.getChildCount() == 4);
		assertTrue(shows(grid, "山海之间") && shows(grid, "周末大冒险") && shows(grid, "远方的家") && shows(grid, "夜航"));
	}

	@Test
	public void leaderboardsRankUsersByPointsAndByPostsAndOpenTheirPages() throws Exception {
		user("甲", 50, 2);
		JSONObject b = user("乙", 120, 1);
		RankingActivity ranking = openRanking();
		final ListView list = ((PullToRefreshListView) ranking.findViewById(R.id.lstData)).getRefreshableView();
		// The points board lists 乙 first, with 120 against 甲's 50. The label carries two spaces.
		waitFor(() -> list.getCount() == 3 && rowShows(list, 0, "乙") && rowShows(list, 0, "积分  120"));
		assertTrue(rowShows(list, 1, "甲"));

		tapItem((AdapterView<?>) ranking.findViewById(R.id.lstCategory), "发帖榜");
		// On the posts board, 甲's 2 posts put it above 乙's 1.
		waitFor(() -> list.getCount() == 3 && rowShows(list, 0, "甲") && rowShows(list, 0, "发帖  2"));
		tapTile(list, "乙");
		Intent profile = started(ranking);
		assertEquals(UserInfoActivity.class.getName(), profile.getComponent().getClassName());
		// Tapping a row opens that user's profile, passing the user's id.
		assertEquals(b.getString("id"), profile.getStringExtra("id"));
	}

	@Test
	public void aNewSearchOrAnotherLeaderboardStartsAtTheFirstPage() throws Exception {
		for (int i = 0; i < 20; i++) {
			server.store.insert("tv", TvBrowseTest.show("城市剧" + i, "3662", "3676", i));
		}
		MainActivity main = tvTab();
		main.mainTvFragment.getView().findViewById(R.id.btnSearch).performClick();
		TvSearchActivity search = opened(main, TvSearchActivity.class);
		PullToRefreshGridView found = (PullToRefreshGridView) search.findViewById(R.id.lstData);
		final GridView grid = found.getRefreshableView();
		TvBrowseTest.search(search, "城市");
		// The search's first page shows 18 results.
		waitFor(() -> grid.getCount() == 18);
		// Selecting the last cell and settling brings the grid to its end before the pull-up.
		grid.setSelection(17);
		settle();
		pull(found, false);
		waitFor(() -> grid.getCount() == 21);
		TvBrowseTest.search(search, "星际");
		// A new query replaces the grid with its own first page rather than appending to it, so
		// one result shows.
		waitFor(() -> grid.getCount() == 1 && shows(grid, "星际小队"));

		user("发帖人", 0, 1);
		for (int i = 1; i <= 25; i++) {
			user("用户" + i, i, 0);
		}
		RankingActivity ranking = openRanking();
		final PullToRefreshListView board = (PullToRefreshListView) ranking.findViewById(R.id.lstData);
		// A board page holds 20 rows, and the pull-up adds the remaining 5.
		waitFor(() -> TvWatchTest.rows(board) == 20);
		board.getRefreshableView().setSelection(20);
		settle();
		pull(board, false);
		waitFor(() -> TvWatchTest.rows(board) == 25);
		tapItem((AdapterView<?>) ranking.findViewById(R.id.lstCategory), "发帖榜");
		// Switching boards restarts at page one. The posts board lists only the one user who has a
		// post.
		waitFor(() -> TvWatchTest.rows(board) == 1 && shows(board, "发帖人"));
	}

	static RankingActivity openRanking() {
		MainActivity main = start(MainActivity.class);
		main.mainHomeFragment.getView().findViewById(R.id.btnPaihang).performClick();
		return opened(main, RankingActivity.class);
	}

	/** A user with points and posts. */
	static JSONObject user(String nickname, int points, int posts) throws Exception {
		// The phone number takes the clock's low digits, so each call gets a number without a
		// counter. The remainder is not zero-padded: 1234567 gives 1391234567.
		JSONObject u = server.store.newUser("139" + System.nanoTime() % 100000000, nickname).put("pointSum", String.valueOf(points));
		for (int i = 0; i < posts; i++) {
			// Each post is a type "1", mode "1" note, counted on the posts board.
			server.store.insert("note", new JSONObject().put("userID", u.getString("id")).put("contents", "帖子").put("type", "1").put("mode", "1"));
		}
		return u;
	}

	/**
	 * Depth-first search in child order. It returns root itself when root matches, else the first
	 * matching descendant, or null if none matches.
	 */
	static View find(View root, Class<?> type) {
		if (type.isInstance(root)) {
			return root;
		}
		if (root instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				View v = find(((ViewGroup) root).getChildAt(i), type);
				if (v != null) {
					return v;
				}
			}
		}
		return null;
	}
}
