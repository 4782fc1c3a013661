/*
 * Tests for the TV tab, run against the harness's server store: its list screen with filters and
 * paging, title search and the day schedule. Each test seeds or removes rows in `server.store`
 * where it needs to, opens `MainActivity` on its TV tab and taps through to the screen under test.
 * Every next screen is reached through `opened`, which checks the intent the previous screen
 * started. The screens load their data asynchronously, so checks go through `waitFor` rather than
 * asserting straight after a tap.
 */
package com.beldatro.tv.tv;

import static com.beldatro.tv.tv.Screens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.beldatro.tv.Harness;
import com.beldatro.tv.R;
import com.beldatro.tv.activity.MainActivity;
import com.beldatro.tv.activity.TvActivity;
import com.beldatro.tv.activity.TvDayActivity;
import com.beldatro.tv.activity.TvSearchActivity;
import com.beldatro.tv.entity.DayEntity;
import com.beldatro.tv.view.pulltorefresh.PullToRefreshBase.Mode;
import com.beldatro.tv.view.pulltorefresh.PullToRefreshGridView;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONObject;
import org.junit.Test;

/** The TV tab, browsing, searching and the day schedule. */
public class TvBrowseTest extends Harness {

	@Test
	public void tvTabShowsTheLatestUpdatedAndTheMostPlayedShows() {
		MainActivity main = tvTab();
		final View tab = main.mainTvFragment.getView();
		final GridView latest = (GridView) tab.findViewById(R.id.gridNew), weekly = (GridView) tab.findViewById(R.id.gridHot);
		// Both grids must hold their seven cells before their first cells are checked; asserting
		// earlier would read empty grids.
		waitFor(() -> latest.getChildCount() == 7 && weekly.getChildCount() == 7);
		assertTrue(shows(latest.getChildAt(0), "周末大冒险"));
		assertTrue(shows(weekly.getChildAt(0), "城市之光"));
	}

	@Test
	public void browseShowsByCategoryYearAndSortAndPageUp() throws Exception {
		// Twenty shows with plays 10, 20 … 200, so the filtered list no longer fits one page: 18
		// cells arrive first and 22 once every matching show is in.
		for (int i = 1; i <= 20; i++) {
			server.store.insert("tv", show("综艺" + i, "3663", "3676", i * 10));
		}
		MainActivity main = tvTab();
		main.mainTvFragment.getView().findViewById(R.id.lblHotMore).performClick();
		TvActivity tv = opened(main, TvActivity.class);
		final PullToRefreshGridView list = (PullToRefreshGridView) tv.findViewById(R.id.lstData);
		final GridView grid = list.getRefreshableView();
		waitFor(() -> grid.getCount() == 18);

		tv.findViewById(R.id.lblCategory).performClick();
		final AdapterView<?> categories = (AdapterView<?>) popup().findViewById(R.id.gridData);
		waitFor(() -> text(categories, "综艺") != null);
		tapItem(categories, "综艺");
		tv.findViewById(R.id.lblSort).performClick();
		tap(popup(), "最多播放");
		// With plays 200, "综艺20" ranks third behind the two seeded shows this assertion expects
		// ahead of it, so the first three cells check the sort order.
		waitFor(() -> shows(grid.getChildAt(0), "周末大冒险") && grid.getCount() == 18);
		assertEquals("最多播放", ((TextView) tv.findViewById(R.id.lblSort)).getText().toString());
		assertTrue(shows(grid.getChildAt(1), "厨房里的歌"));
		assertTrue(shows(grid.getChildAt(2), "综艺20"));

		// Scrolling to cell 17, the last of the first page, and letting layout settle puts the
		// grid at its end, where the pull that loads the next page can act.
		grid.setSelection(17);
		settle();
		pull(list, false);
		waitFor(() -> grid.getCount() == 22);
		// 22 is all twenty inserted shows plus the two named above. Once the last page has come
		// in, the list must be left with pull-down only.
		assertEquals(Mode.PULL_DOWN_TO_REFRESH, list.getMode());

		// The year filter is applied on top of the category and sort already chosen, and only
		// "厨房里的歌" remains.
		tv.findViewById(R.id.lblYear).performClick();
		final AdapterView<?> years = (AdapterView<?>) popup().findViewById(R.id.gridData);
		waitFor(() -> text(years, "2025") != null);
		tapItem(years, "2025");
		waitFor(() -> grid.getCount() == 1 && shows(grid, "厨房里的歌"));
	}

	@Test
	public void searchFindsShowsByTitle() {
		MainActivity main = tvTab();
		main.mainTvFragment.getView().findViewById(R.id.btnSearch).performClick();
		TvSearchActivity search = opened(main, TvSearchActivity.class);
		final GridView grid = ((PullToRefreshGridView) search.findViewById(R.id.lstData)).getRefreshableView();
		search(search, "城市");
		waitFor(() -> grid.getCount() == 1 && shows(grid, "城市之光"));
		// "star" has to find "星际小队", whose shown title does not contain it, so the search matches
		// more than the displayed title.
		search(search, "star");
		waitFor(() -> grid.getCount() == 1 && shows(grid, "星际小队"));
		search(search, "没有的剧");
		// A search with no hits must both empty the grid and show the no-data layout.
		waitFor(() -> grid.getCount() == 0 && search.findViewById(R.id.layNoData).getVisibility() == View.VISIBLE);
	}

	@Test
	public void scheduleOpensOnTodayAndShowsTheShowsOfTheChosenDay() throws Exception {
		SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd");
		// Both dates use the device's default time zone; yesterday is 86400000 ms, that is 24 × 60
		// × 60 × 1000, before now.
		String today = day.format(new Date()), yesterday = day.format(new Date(System.currentTimeMillis() - 86400000L));
		// `insert` returns the stored row with its new `id`, which `episode` reads to tie the
		// episode to its show.
		episode(server.store.insert("tv", show("今日新剧", "3662", "3676", 1)), today);
		episode(server.store.insert("tv", show("昨日新剧", "3662", "3676", 1)), yesterday);
		MainActivity main = tvTab();
		main.mainTvFragment.getView().findViewById(R.id.btnPaihang).performClick();
		TvDayActivity schedule = opened(main, TvDayActivity.class);
		final GridView grid = ((PullToRefreshGridView) schedule.findViewById(R.id.lstData)).getRefreshableView();
		waitFor(() -> shows(grid, "今日新剧"));
		assertFalse(shows(grid, "昨日新剧"));

		ViewGroup days = (ViewGroup) schedule.findViewById(R.id.naviga_view);
		// Each day tab carries a `DayEntity` tag. Only the tab whose date equals yesterday is
		// clicked; if none matches, nothing is clicked and the `waitFor` below fails.
		for (int i = 0; i < days.getChildCount(); i++) {
			if (((DayEntity) days.getChildAt(i).getTag()).getDate().equals(yesterday)) {
				days.getChildAt(i).performClick();
			}
		}
		waitFor(() -> shows(grid, "昨日新剧") && !shows(grid, "今日新剧"));
	}

	@Test
	public void scheduleOpeningOnADayWithoutShowsSaysSo() {
		final String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
		// Removing every episode whose update date starts with today leaves the schedule's opening
		// day empty.
		server.store.delete("episode", e -> e.optString("updateDate").startsWith(today));
		MainActivity main = tvTab();
		main.mainTvFragment.getView().findViewById(R.id.btnPaihang).performClick();
		TvDayActivity schedule = opened(main, TvDayActivity.class);
		final View noData = schedule.findViewById(R.id.layNoData);
		waitFor(() -> noData.getVisibility() == View.VISIBLE);
	}

	/**
	 * A complete tv row with the given category and year ids and play count. `plays` is stored as
	 * a string, like the other fields.
	 */
	static JSONObject show(String title, String category, String year, int plays) throws Exception {
		return new JSONObject().put("categoryID", category).put("yearID", year).put("title", title).put("title_En", "").put("name", title)
				.put("series", "").put("maxNum", "1").put("picUrl", "").put("director", "").put("starring", "").put("score", "5")
				.put("plays", String.valueOf(plays)).put("contents", "").put("status", "1").put("updateTime", "2099-01-01 00:00:00")
				.put("updateNumStr", "更新至1集").put("isUpdate", "1").put("istop", "0");
	}

	/**
	 * The episode is dated at 20:00:00 on the given day, the prefix the schedule and the delete
	 * above match on.
	 */
	static void episode(JSONObject show, String date) throws Exception {
		server.store.insert("episode", new JSONObject().put("tvID", show.getString("id")).put("tvNum", "1").put("title", "第1集").put("isUpdate", "1")
				.put("tvUrl", "").put("mp4Url", "").put("mp4Bytes", "0").put("duration", "0").put("updateDate", date + " 20:00:00"));
	}

	/**
	 * The search runs on the keyboard's send action, not on typing, so the text is set first and
	 * the editor action is fired afterwards.
	 */
	static void search(TvSearchActivity screen, String keyword) {
		EditText box = (EditText) screen.findViewById(R.id.txtKeyword);
		box.setText(keyword);
		box.onEditorAction(EditorInfo.IME_ACTION_SEND);
	}
}
