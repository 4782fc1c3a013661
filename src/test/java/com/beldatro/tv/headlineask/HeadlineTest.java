/*
 * Tests the headline screens: the public list with its top tiles, boosting a headline, publishing
 * one, and the user's own list. Rows are seeded with headline() in the stub server's store, and
 * screens are reached by following the intents their openers sent. The user's boosts left (upNum)
 * and publishes left (topNum) decide whether an action goes ahead or a confirm dialog leads to
 * MeBuyListActivity. The tests check what is shown and also the store rows, the user row, and the
 * page served for a headline.
 */
package com.beldatro.tv.headlineask;

import static com.beldatro.tv.headlineask.Steps.back;
import static com.beldatro.tv.headlineask.Steps.confirm;
import static com.beldatro.tv.headlineask.Steps.follow;
import static com.beldatro.tv.headlineask.Steps.titles;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.beldatro.tv.Harness;
import com.beldatro.tv.R;
import com.beldatro.tv.activity.CommonInputActivity;
import com.beldatro.tv.activity.HeadlineActivity;
import com.beldatro.tv.activity.HeadlineAddActivity;
import com.beldatro.tv.activity.MainActivity;
import com.beldatro.tv.activity.MeBuyListActivity;
import com.beldatro.tv.activity.MeHeadlineActivity;
import com.beldatro.tv.activity.WebViewActivity;
import com.beldatro.tv.view.pulltorefresh.PullToRefreshListView;
import com.beldatro.tv.view.pulltorefresh.PullToRefreshListView2;
import com.beldatro.tv.view.pulltorefresh.PullToRefreshWebView;
import com.muzhi.camerasdk.PhotoPickActivity;

import java.io.File;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;

public class HeadlineTest extends Harness {

	/** A headline on the server as a publish leaves it. */
	static JSONObject headline(JSONObject author, String title, int sortID, int boosts) throws Exception {
		// sortID orders the headlines and upNum is how many boosts a headline has. showMode "0"
		// and a white bgColor are what a plain publish leaves. The url is added after the insert
		// because it needs the new id; for example, id 7 gives base + "page/headline/7".
		JSONObject h = server.store.insert("headline", new JSONObject().put("userID", author.getString("id")).put("title", title)
				.put("contents", title + "的正文").put("picUrl", "").put("cover", "").put("status", "1").put("upNum", String.valueOf(boosts))
				.put("sortID", String.valueOf(sortID)).put("bgColor", "#FFFFFF").put("showMode", "0"));
		return h.put("url", server.store.base + "page/headline/" + h.getString("id"));
	}

	static HeadlineActivity openHeadlines(MainActivity main) {
		// The home tab's headline entry.
		main.mainHomeFragment.getView().findViewById(R.id.layHeadLine).performClick();
		return follow(main, HeadlineActivity.class);
	}

	static MeHeadlineActivity openMine(MainActivity main) {
		// The Me tab's entry for the user's own headlines.
		main.mainMeFragment.getView().findViewById(R.id.relativeLayout14).performClick();
		return follow(main, MeHeadlineActivity.class);
	}

	/** The row of the headline, scrolled into view. */
	static View rowOf(ListView list, String title) {
		// Both titles() and row() skip the header views, so a title's index in the split string is
		// the adapter position row() expects.
		View row = Steps.row(list, Arrays.asList(titles(list).split(";")).indexOf(title));
		assertTrue(shows(row, title));
		return row;
	}

	@Test
	public void browseHeadlinesFromTheHomeTabAndOpenARowAndATopTileInTheWebView() throws Exception {
		JSONObject author = server.store.newUser("13800000001", "作者");
		// sortID 1 for the plain headline and 2 for the boosted one, with one boost and showMode
		// "1" for text on its own colour.
		JSONObject plain = headline(author, "普通头条", 1, 0);
		JSONObject top = headline(author, "上榜头条", 2, 1).put("showMode", "1").put("bgColor", "#FFEECC");

		HeadlineActivity screen = openHeadlines(start(MainActivity.class));
		final ListView list = ((PullToRefreshListView) screen.findViewById(R.id.lstData)).getRefreshableView();
		// Two headlines give 4, so the list has two views besides its rows.
		waitFor(() -> list.getCount() == 4);
		// The higher sortID comes first.
		assertEquals("上榜头条;普通头条;", titles(list));
		assertTrue(shows(rowOf(list, "普通头条"), "发布：作者"));
		// the boosted one is the first top tile, in text mode: its text on its colour
		assertTrue(shows(screen.findViewById(R.id.lay1), "上榜头条的正文"));
		assertEquals(View.GONE, screen.findViewById(R.id.rlay1).getVisibility());

		// A row's item area opens the web view on that headline's url.
		rowOf(list, "普通头条").findViewById(R.id.layItem).performClick();
		WebViewActivity web = follow(screen, WebViewActivity.class);
		assertTrue(shows(web.findViewById(R.id.lblCaption), "头条详情"));
		String url = shadowOf(((PullToRefreshWebView) web.findViewById(R.id.pull_refresh_webview)).getRefreshableView()).getLastLoadedUrl();
		assertEquals(plain.getString("url"), url);
		// The URL is fetched over the stub server, and the page must carry the title and its text.
		String page = new String(new URL(url).openStream().readAllBytes(), StandardCharsets.UTF_8);
		assertTrue(page.contains("普通头条") && page.contains("普通头条的正文"));

		// Tapping the top tile starts a screen with the boosted headline's url.
		screen.findViewById(R.id.lay1).performClick();
		assertEquals(top.getString("url"), started(screen).getStringExtra("url"));
	}

	@Test
	public void boostMovesAHeadlineToTheTopAndWithNoBoostsLeftTheRechargeDialogLeadsToBuying() throws Exception {
		// The user starts with one boost.
		JSONObject me = login("13800000002", "我").put("upNum", "1");
		JSONObject older = headline(me, "头条甲", 1, 0);
		headline(me, "头条乙", 2, 0);
		MainActivity main = start(MainActivity.class);

		HeadlineActivity screen = openHeadlines(main);
		final ListView list = ((PullToRefreshListView) screen.findViewById(R.id.lstData)).getRefreshableView();
		waitFor(() -> list.getCount() == 4);
		settle(); // the boosts left come by a request of their own
		assertEquals("头条乙;头条甲;", titles(list));

		// Boosting 头条甲 costs the one boost left. After it is confirmed, 甲 moves to the top of the
		// list and into the first tile, the user's upNum drops from 1 to 0, and the headline's
		// upNum rises from 0 to 1.
		rowOf(list, "头条甲").findViewById(R.id.btnUp).performClick();
		confirm("您将花费一次顶一顶");
		waitFor(() -> titles(list).equals("头条甲;头条乙;"));
		assertTrue(shows(screen.findViewById(R.id.lay1), "头条甲"));
		assertEquals("0", me.getString("upNum"));
		assertEquals("1", older.getString("upNum"));

		MeHeadlineActivity mine = openMine(main);
		final ListView myList = ((PullToRefreshListView2) mine.findViewById(R.id.lstData)).getRefreshableView();
		// Two headlines plus one extra view. The label must also show the zero boosts left before
		// the next tap.
		waitFor(() -> myList.getCount() == 3 && shows(mine.findViewById(R.id.lblUpNum), "0"));
		assertEquals("头条甲;头条乙;", titles(myList));
		// With no boosts left, the dialog leads to buying and the order stays as it was.
		rowOf(myList, "头条乙").findViewById(R.id.btnUp).performClick();
		confirm("您的顶一顶剩余数量不足，不能置顶。");
		assertEquals(MeBuyListActivity.class.getName(), started(mine).getComponent().getClassName());
		assertEquals("头条甲;头条乙;", titles(myList));
	}

	@Test
	public void publishAHeadlineWithATitleTextAndACroppedPicture() throws Exception {
		JSONObject me = login("13800000003", "我");
		HeadlineActivity screen = openHeadlines(start(MainActivity.class));
		waitFor(() -> screen.findViewById(R.id.layNoData).getVisibility() == View.VISIBLE);
		settle();
		screen.findViewById(R.id.title_right).performClick();
		Intent request = started(screen);
		HeadlineAddActivity add = start(HeadlineAddActivity.class, request);
		// lblCount is the publishes left; the form loads it after it opens.
		waitFor(() -> shows(add.findViewById(R.id.lblCount), "1"));

		((View) add.lblTitle.getParent()).performClick();
		Intent titleRequest = started(add);
		CommonInputActivity input = start(CommonInputActivity.class, titleRequest);
		((EditText) input.findViewById(R.id.txtPhone)).setText("我的头条");
		input.findViewById(R.id.title_right).performClick();
		back(add, titleRequest, input);
		assertEquals("我的头条", add.lblTitle.getText().toString());
		((EditText) add.findViewById(R.id.txtContents)).setText("头条的正文");

		addPicture(Steps.picture("photo.png", 0x3366CC));
		// The picker hands back the newest device picture, photo.png, and the form then asks the
		// crop action for it.
		add.layImgAdd.performClick();
		Intent pickRequest = started(add);
		back(add, pickRequest, start(PhotoPickActivity.class, pickRequest));
		Intent crop = started(add);
		assertEquals("com.android.camera.action.CROP", crop.getAction());
		assertTrue(crop.getData().toString().endsWith("/photo.png"));
		Uri cropped = Uri.fromFile(new File(Steps.picture("cropped.png", 0x3366CC)));
		// The crop result is fed back as the answer to the crop intent, with a separate file
		// standing as the cropped picture.
		shadowOf(add).receiveResult(crop, Activity.RESULT_OK, new Intent().setData(cropped));
		assertEquals(View.VISIBLE, add.imgAdd.getVisibility());

		add.findViewById(R.id.btnSubmit).performClick();
		waitFor(() -> add.isFinishing());
		assertEquals("保存成功！", toast());
		back(screen, request, add);
		final ListView list = ((PullToRefreshListView) screen.findViewById(R.id.lstData)).getRefreshableView();
		// One headline plus the two extra views.
		waitFor(() -> list.getCount() == 3);
		assertTrue(shows(rowOf(list, "我的头条"), "头条的正文"));

		List<JSONObject> rows = server.store.table("headline");
		assertEquals(1, rows.size());
		JSONObject h = rows.get(0);
		assertEquals("头条的正文", h.getString("contents"));
		assertEquals(server.store.base + "page/headline/" + h.getString("id"), h.getString("url"));
		String cover = h.getString("cover");
		assertTrue(cover.startsWith(server.store.base + "files/"));
		byte[] picture = server.store.file(cover.substring(cover.lastIndexOf('/') + 1));
		// FF D8 is the JPEG start marker, so the PNG crop was uploaded as a JPEG.
		assertTrue(picture.length > 0 && (picture[0] & 0xff) == 0xFF && (picture[1] & 0xff) == 0xD8);
		// The single publish used up the user's only publish.
		assertEquals("0", me.getString("topNum"));
	}

	@Test
	public void publishNeedsATitleATextAndAPublishLeft() throws Exception {
		JSONObject me = login("13800000004", "我");
		MainActivity main = start(MainActivity.class);
		MeHeadlineActivity mine = openMine(main);
		// The Me screen shows one publish left before its add button is used.
		waitFor(() -> shows(mine.findViewById(R.id.lblAddNum), "1"));
		mine.findViewById(R.id.title_right).performClick();
		HeadlineAddActivity add = follow(mine, HeadlineAddActivity.class);
		waitFor(() -> shows(add.findViewById(R.id.lblCount), "1"));
		add.findViewById(R.id.btnSubmit).performClick();
		assertEquals("请输入标题！", toast());
		((View) add.lblTitle.getParent()).performClick();
		// The title result is handed back directly as the "data" extra, without running the input
		// screen.
		shadowOf(add).receiveResult(started(add), Activity.RESULT_OK, new Intent().putExtra("data", "标题"));
		add.findViewById(R.id.btnSubmit).performClick();
		assertEquals("请输入内容！", toast());
		settle();
		// settle, then an empty table: neither refused submit reached the server.
		assertTrue(server.store.table("headline").isEmpty());

		// none left: the openers and the form offer buying instead
		me.put("topNum", "0");
		// With topNum at 0, the list's add button shows the buy dialog instead of the form.
		HeadlineActivity screen = openHeadlines(main);
		waitFor(() -> screen.findViewById(R.id.layNoData).getVisibility() == View.VISIBLE);
		settle();
		screen.findViewById(R.id.title_right).performClick();
		confirm("您的头条发布剩余数量不足，不能发布。");
		assertEquals(MeBuyListActivity.class.getName(), started(screen).getComponent().getClassName());

		// Opened directly, the form still loads 0 and refuses on submit with the same dialog.
		HeadlineAddActivity blocked = start(HeadlineAddActivity.class);
		waitFor(() -> shows(blocked.findViewById(R.id.lblCount), "0"));
		blocked.findViewById(R.id.btnSubmit).performClick();
		confirm("您的头条发布剩余数量不足，不能发布。");
		assertEquals(MeBuyListActivity.class.getName(), started(blocked).getComponent().getClassName());
	}

	@Test
	public void myHeadlinesOnlyMineAndASwipeDeletesOne() throws Exception {
		JSONObject me = login("13800000005", "我");
		headline(me, "头条甲", 1, 0);
		JSONObject mine2 = headline(me, "头条乙", 2, 0);
		// The other user's headline has the highest sortID, but it must not be listed.
		headline(server.store.newUser("13800000006", "别人"), "别人的头条", 3, 0);

		MeHeadlineActivity mine = openMine(start(MainActivity.class));
		final ListView list = ((PullToRefreshListView2) mine.findViewById(R.id.lstData)).getRefreshableView();
		// Two rows plus one extra view. The labels are the user's boosts and publishes left, as
		// loaded from the store.
		waitFor(() -> list.getCount() == 3 && shows(mine.findViewById(R.id.lblUpNum), "3"));
		assertEquals("头条乙;头条甲;", titles(list));
		assertTrue(shows(mine.findViewById(R.id.lblAddNum), "1"));

		View row = rowOf(list, "头条乙");
		// Position 1 is the first row, the newer 头条乙.
		list.performItemClick(row, 1, 1);
		assertEquals(mine2.getString("url"), started(mine).getStringExtra("url"));

		// Row 1 is 头条甲; deleting it leaves the other two headlines in the store.
		Steps.swipeAndDelete(list, 1);
		assertEquals("头条乙;", titles(list));
		assertEquals(2, server.store.table("headline").size());
		assertFalse(server.store.table("headline").toString().contains("头条甲"));
	}
}
