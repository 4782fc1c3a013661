/*
 * Tests the question screens end to end: the list opened from the home tab, the add form with its
 * picture picker, the answer page, and the user's own list. Each test seeds the stub server's
 * store, drives the screens, then checks both what is shown and what the store holds. A screen is
 * reached by starting the intent its opener sent, and a finished child's result is passed back
 * with back(). waitFor and settle let background requests finish before asserting. choosePhotos
 * can only tick pictures that earlier addPicture calls put on the device.
 */
package com.beldatro.tv.headlineask;

import static com.beldatro.tv.headlineask.Steps.back;
import static com.beldatro.tv.headlineask.Steps.follow;
import static com.beldatro.tv.headlineask.Steps.row;
import static com.beldatro.tv.headlineask.Steps.titles;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.beldatro.tv.Harness;
import com.beldatro.tv.R;
import com.beldatro.tv.activity.AskActivity;
import com.beldatro.tv.activity.AskAddActivity;
import com.beldatro.tv.activity.AskInfoActivity;
import com.beldatro.tv.activity.AskMyActivity;
import com.beldatro.tv.activity.LoginActivity;
import com.beldatro.tv.activity.MainActivity;
import com.beldatro.tv.activity.PhotoView2Activity;
import com.beldatro.tv.view.pulltorefresh.PullToRefreshBase;
import com.beldatro.tv.view.pulltorefresh.PullToRefreshListView;
import com.beldatro.tv.view.pulltorefresh.PullToRefreshListView2;
import com.beldatro.tv.view.photospicker.photoselector.ui.PhotoPreviewActivity;
import com.beldatro.tv.view.photospicker.photoselector.ui.PhotoSelectorActivity;

import java.time.Duration;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class AskTest extends Harness {

	/**
	 * Seeds a question with type and status "1". pictures is a ";"-joined list of URLs, or "" for
	 * none. contents is derived from title, so a test can look for "<title>的描述". Callers use the
	 * returned row's "id" to check intents and answers.
	 */
	static JSONObject ask(JSONObject author, String title, String pictures) throws Exception {
		return server.store.insert("ask", new JSONObject().put("userID", author.getString("id")).put("type", "1").put("title", title)
				.put("contents", title + "的描述").put("picUrl", pictures).put("status", "1"));
	}

	/**
	 * Taps the home tab's question entry, then starts the screen that tap asked for; follow fails
	 * unless that screen is AskActivity.
	 */
	static AskActivity openAsk(MainActivity main) {
		main.mainHomeFragment.getView().findViewById(R.id.layAsk).performClick();
		return follow(main, AskActivity.class);
	}

	/**
	 * performItemClick needs the row's view, and a list's children are counted from its first
	 * visible position, so the position is shifted. For example, position 5 with position 3 first
	 * visible uses child 2. The row must already be on screen, or getChildAt gives null.
	 */
	static void tap(AdapterView<?> view, int position) {
		view.performItemClick(view.getChildAt(position - view.getFirstVisiblePosition()), position, position);
	}

	/** The add cell, 相册, a tick on each of the device's pictures at cells, 确定. */
	static void choosePhotos(AskAddActivity add, int... cells) {
		GridView grid = (GridView) add.findViewById(R.id.gridView);
		// The add cell is the grid's last item, so its index is count - 1; with nothing picked
		// yet, that is index 0.
		tap(grid, grid.getAdapter().getCount() - 1);
		// The source choice opens as a popup window rather than a dialog, so it is found through
		// the application shadow.
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.btn2).performClick();
		// The request is kept so that back() can deliver the selector's result as the answer to
		// this same intent.
		Intent pick = started(add);
		PhotoSelectorActivity selector = start(PhotoSelectorActivity.class, pick);
		for (int cell : cells) {
			// Cells index the selector's grid in its own order, so the pictures added for the test
			// must be there before this.
			tap((GridView) selector.findViewById(R.id.gv_photos_ar), cell);
		}
		selector.findViewById(R.id.btn_right_lh).performClick();
		// back() asserts the selector is finishing, so the 确定 click has to close it.
		back(add, pick, selector);
		// Runs the main looper's posted work, so the form's grid is rebuilt before the caller
		// counts it.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
	}

	@Test
	public void browseQuestionsTwentyAPageAndOpenOne() throws Exception {
		JSONObject asker = server.store.newUser("13800000011", "提问人");
		// Twenty-one questions, one more than a page. Only the last, which becomes the newest,
		// carries two picture URLs.
		for (int i = 1; i <= 21; i++) {
			ask(asker, "问题" + i, i == 21 ? server.store.base + "files/poster.png;" + server.store.base + "files/head.png" : "");
		}
		AskActivity screen = openAsk(start(MainActivity.class));
		final PullToRefreshListView pull = (PullToRefreshListView) screen.findViewById(R.id.lstData);
		final ListView list = pull.getRefreshableView();
		// The count includes one view besides the rows, so 21 is the first page of 20 questions.
		waitFor(() -> list.getCount() == 21);
		// The newest question comes first. Its two-URL picUrl shows as "2" with its picture strip,
		// while 问题20 has no pictures and its strip is GONE.
		View first = row(list, 0);
		assertTrue(shows(first, "问题21") && shows(first, "提问人：提问人"));
		assertEquals("2", ((TextView) first.findViewById(R.id.lblPicNum)).getText().toString());
		assertEquals(View.VISIBLE, first.findViewById(R.id.layImg).getVisibility());
		assertEquals(View.GONE, row(list, 1).findViewById(R.id.layImg).getVisibility());

		// Scrolls to the first page's last row (index 19) before pulling for the next page.
		row(list, 19);
		pull(pull, false);
		// The second page adds only 问题1: 21 questions plus the extra view give 22.
		waitFor(() -> list.getCount() == 22);
		assertTrue(titles(list).endsWith("问题2;问题1;"));
		// Once every question is loaded, only pull-down refresh is left.
		assertEquals(PullToRefreshBase.Mode.PULL_DOWN_TO_REFRESH, pull.getMode());

		// Position 1, not 0, because the extra view sits ahead of the rows, so this is the newest
		// question, id 21.
		list.performItemClick(row(list, 0), 1, 0);
		Intent info = started(screen);
		assertEquals(AskInfoActivity.class.getName(), info.getComponent().getClassName());
		assertEquals("21", info.getStringExtra("id"));
	}

	@Test
	public void askAQuestionWithTwoPhotosFromTheDevice() throws Exception {
		login("13800000012", "我");
		AskActivity screen = openAsk(start(MainActivity.class));
		// A new user with no questions sees the empty view, and that view must be up before the
		// add button is used.
		waitFor(() -> screen.findViewById(R.id.layNoData).getVisibility() == View.VISIBLE);
		screen.findViewById(R.id.title_right).performClick();
		Intent request = started(screen);
		AskAddActivity add = start(AskAddActivity.class, request);
		((EditText) add.findViewById(R.id.txtTitle)).setText("怎么看直播");
		((EditText) add.findViewById(R.id.txtContents)).setText("找不到入口");

		addPicture(Steps.picture("a.png", 0xCC3333));
		addPicture(Steps.picture("b.png", 0x33CC33));
		// Both pictures are ticked, so the grid holds two photos plus the add cell, 3 in all.
		choosePhotos(add, 0, 1);
		GridView grid = (GridView) add.findViewById(R.id.gridView);
		assertEquals(3, grid.getCount());

		// Cell 0 is the first chosen photo, and the preview counts it as 1 of 2.
		tap(grid, 0);
		PhotoPreviewActivity preview = follow(add, PhotoPreviewActivity.class);
		assertTrue(shows(preview.findViewById(R.id.tv_percent_app), "1/2"));

		add.findViewById(R.id.btnSubmit).performClick();
		waitFor(() -> add.isFinishing());
		assertEquals("保存成功！", toast());
		// Hands the form's result back, which makes the list load again and show the new question.
		back(screen, request, add);
		final ListView list = ((PullToRefreshListView) screen.findViewById(R.id.lstData)).getRefreshableView();
		// One question plus the extra view gives 2.
		waitFor(() -> list.getCount() == 2);
		assertTrue(shows(row(list, 0), "怎么看直播"));
		assertEquals("2", ((TextView) row(list, 0).findViewById(R.id.lblPicNum)).getText().toString());

		// The store holds only this question. Each URL's file name, after its last '/', must have
		// stored bytes, which shows that both pictures were uploaded.
		JSONObject saved = server.store.table("ask").get(0);
		String[] urls = saved.getString("picUrl").split(";");
		assertEquals(2, urls.length);
		for (String url : urls) {
			assertTrue(server.store.file(url.substring(url.lastIndexOf('/') + 1)).length > 0);
		}
	}

	@Test
	public void askingNeedsATitleAndATextAndTakesFourPhotosAtMost() throws Exception {
		login("13800000013", "我");
		AskAddActivity add = start(AskAddActivity.class);
		add.findViewById(R.id.btnSubmit).performClick();
		// With the title empty, the title check comes first; with a title and no text, the content
		// check comes next.
		assertEquals("请输入标题！", toast());
		((EditText) add.findViewById(R.id.txtTitle)).setText("标题");
		add.findViewById(R.id.btnSubmit).performClick();
		assertEquals("请输入内容！", toast());
		// Lets any request that might have been started finish, so the empty table shows that
		// nothing was sent.
		settle();
		assertTrue(server.store.table("ask").isEmpty());

		for (int i = 1; i <= 5; i++) {
			// Five distinct colours, 0x101010 * i; for example, i = 3 gives 0x303030.
			addPicture(Steps.picture("p" + i + ".png", 0x101010 * i));
		}
		choosePhotos(add, 0, 1, 2, 3, 4);
		// Ticking a fifth picture is refused with a toast, leaving four chosen.
		assertEquals("最多只能选择4张图片", toast());
		// four chosen: no add cell is left
		assertEquals(4, ((GridView) add.findViewById(R.id.gridView)).getAdapter().getCount());
	}

	@Test
	public void answerAQuestionAndSeeTheAnswersReload() throws Exception {
		JSONObject asker = server.store.newUser("13800000014", "提问人");
		// A question with one picture, so its page's picture strip should hold exactly one entry.
		JSONObject q = ask(asker, "哪里能看回放", server.store.base + "files/poster.png");
		login("13800000015", "回答者");
		AskActivity screen = openAsk(start(MainActivity.class));
		final ListView list = ((PullToRefreshListView) screen.findViewById(R.id.lstData)).getRefreshableView();
		// One question plus the extra view.
		waitFor(() -> list.getCount() == 2);
		list.performItemClick(row(list, 0), 1, 0);
		AskInfoActivity info = follow(screen, AskInfoActivity.class);
		final View page = info.getWindow().getDecorView();
		// The page loads after it opens, so the test waits for the description before checking the
		// asker and the zero answer count.
		waitFor(() -> shows(page, "哪里能看回放的描述"));
		assertTrue(shows(page, "提问人") && shows(page, "回答（0）"));
		final AdapterView<?> pictures = (AdapterView<?>) info.findViewById(R.id.horizon_listview);
		assertEquals(1, pictures.getAdapter().getCount());

		((EditText) info.findViewById(R.id.txtComments)).setText("看回放频道");
		info.findViewById(R.id.btnComments).performClick();
		// Sending an answer reloads the page: the count goes to 1 and the answer is listed. The
		// input is cleared, and the picture strip still has its one entry.
		waitFor(() -> shows(page, "回答（1）") && shows(info.findViewById(R.id.lstComments), "看回放频道"));
		assertEquals("评论成功！", toast());
		assertEquals("", ((TextView) info.findViewById(R.id.txtComments)).getText().toString());
		assertEquals(1, pictures.getAdapter().getCount());
		// Answers are stored as comments with cType "3", and their cID is the question's id.
		List<JSONObject> answers = server.store.where("comment", c -> "3".equals(c.optString("cType")));
		assertEquals(1, answers.size());
		assertEquals(q.getString("id"), answers.get(0).getString("cID"));

		// Tapping the picture opens the full-size viewer with that picture's URL.
		tap(pictures, 0);
		Intent viewer = started(info);
		assertEquals(PhotoView2Activity.class.getName(), viewer.getComponent().getClassName());
		assertEquals(server.store.base + "files/poster.png", viewer.getStringExtra("url"));
	}

	@Test
	public void answeringNeedsALoginAndAText() throws Exception {
		JSONObject q = ask(server.store.newUser("13800000016", "提问人"), "问题", "");
		// Opened straight from an intent carrying the question id, with nobody logged in.
		AskInfoActivity info = start(AskInfoActivity.class, new Intent(RuntimeEnvironment.getApplication(), AskInfoActivity.class).putExtra("id", q.getString("id")));
		waitFor(() -> shows(info.getWindow().getDecorView(), "问题的描述"));
		assertTrue(shows(info.findViewById(R.id.lstComments), "暂无数据"));
		((EditText) info.findViewById(R.id.txtComments)).setText("回答");
		info.findViewById(R.id.btnComments).performClick();
		// Answering while logged out sends the user to the login screen instead.
		assertEquals(LoginActivity.class.getName(), started(info).getComponent().getClassName());

		login("13800000017", "我");
		((EditText) info.findViewById(R.id.txtComments)).setText("  ");
		// Two spaces count as no text, so the check refuses them.
		info.findViewById(R.id.btnComments).performClick();
		assertEquals("请输入评论内容！", toast());
		settle();
		// settle first, so that a stray request would have reached the store before it is checked.
		assertTrue(server.store.table("comment").isEmpty());
	}

	@Test
	public void myQuestionsOnlyMineAndASwipeDeletesOne() throws Exception {
		JSONObject me = login("13800000018", "我");
		// Two questions of the user's own and one of someone else's; only the first two may be
		// listed.
		ask(me, "我的问题1", "");
		JSONObject second = ask(me, "我的问题2", "");
		ask(server.store.newUser("13800000019", "别人"), "别人的问题", "");
		MainActivity main = start(MainActivity.class);
		main.mainMeFragment.getView().findViewById(R.id.relativeLayout2).performClick();
		AskMyActivity mine = follow(main, AskMyActivity.class);
		final ListView list = ((PullToRefreshListView2) mine.findViewById(R.id.lstData)).getRefreshableView();
		// Two questions plus the extra view; the newest comes first, with no answers yet.
		waitFor(() -> list.getCount() == 3);
		assertEquals("我的问题2;我的问题1;", titles(list));
		assertTrue(shows(row(list, 0), "回答：0"));

		list.performItemClick(row(list, 0), 1, 0);
		// Position 1 is the first row, the newer question.
		assertEquals(second.getString("id"), started(mine).getStringExtra("id"));

		// Row 1 is 我的问题1. Deleting it removes it from the list and the store, but leaves the other
		// user's question.
		Steps.swipeAndDelete(list, 1);
		assertEquals("我的问题2;", titles(list));
		assertEquals(2, server.store.table("ask").size());
		assertFalse(server.store.table("ask").toString().contains("我的问题1"));
	}
}
