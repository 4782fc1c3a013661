/*
 * Tests for watching a show: playback after the pre-roll ad, offline playback, bullet comments,
 * written comments, favourites and sharing. Most tests open "城市之光", stored with id "2", through
 * `openShow`. They drive time by idling the main looper: the interstitial's failure arrives 3000
 * ms after its load, and bullet comments follow the playback clock. Actions that need a user first
 * start `LoginActivity`, then work after the harness's `login`. Results are checked both on screen
 * and in `server.store`. The static helpers read labels, episodes, bullet texts and icons, and
 * build the offline intent.
 */
package com.beldatro.tv.tv;

import static com.beldatro.tv.tv.Screens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import com.beldatro.tv.Harness;
import com.beldatro.tv.R;
import com.beldatro.tv.activity.LoginActivity;
import com.beldatro.tv.activity.TvCommentActivity;
import com.beldatro.tv.activity.TvInfoActivity;
import com.beldatro.tv.view.pulltorefresh.PullToRefreshListView;
import com.umeng.socialize.ShareAction;

import io.vov.vitamio.widget.VideoView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import master.flame.danmaku.danmaku.model.BaseDanmaku;
import master.flame.danmaku.ui.widget.DanmakuView;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** Watching a show: playback, bullet comments, comments, favourite and share. */
public class TvWatchTest extends Harness {

	@Test
	public void theLastEpisodePlaysOnceThePreRollAdHasFailed() {
		TvInfoActivity info = openShow("城市之光");
		// The plays label must show the same count the store holds for show "2".
		assertEquals("播放：8801", label(info, R.id.lblPlays));
		assertEquals("更新至30集/共 30集", label(info, R.id.lblTvInfo));
		assertEquals("8801", server.store.byId("tv", "2").optString("plays"));
		assertEquals(30, ((AdapterView<?>) info.findViewById(R.id.horizon_listview)).getAdapter().getCount());
		VideoView video = (VideoView) info.findViewById(R.id.surface_view);
		// No episode is set before the pre-roll ad has answered.
		assertNull(video.getVideoPath());

		// `InterstitialAd` posts `onAdFailed` `FAIL_AFTER_MS` (3000 ms) after `loadAdForVideoApp`.
		// Idling three seconds runs it, and only then does the last episode, number 30, start with
		// its stored `tvUrl`.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		assertEquals(episode("2", "30").optString("tvUrl"), video.getVideoPath());
		assertTrue(video.isPlaying());
		assertEquals(View.GONE, info.findViewById(R.id.rayInfo).getVisibility());
	}

	@Test
	public void offlineTheDownloadedPathPlaysAndAnEmptyPathIsRefused() {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		// With no active network info the app treats the device as offline.
		shadowOf(cm).setActiveNetworkInfo(null);
		// The intent from `offline` carries a local path, which must be played as it is while the
		// no-wifi bar shows and the info block hides.
		TvInfoActivity info = start(TvInfoActivity.class, offline("/sdcard/weixing/1.mp4"));
		shadowOf(Looper.getMainLooper()).idle();
		VideoView video = (VideoView) info.findViewById(R.id.surface_view);
		assertEquals("/sdcard/weixing/1.mp4", video.getVideoPath());
		assertTrue(video.isPlaying());
		assertEquals(View.VISIBLE, info.findViewById(R.id.layNoWifi).getVisibility());
		assertEquals(View.GONE, info.findViewById(R.id.rayTvInfo).getVisibility());

		// With an empty path nothing is played and the app shows its toast instead.
		info = start(TvInfoActivity.class, offline(""));
		assertNull(((VideoView) info.findViewById(R.id.surface_view)).getVideoPath());
		assertTrue(toast().startsWith("Please edit VideoViewDemo Activity"));
	}

	@Test
	public void bulletCommentsOfThePlayedWindowShowAndASentOneIsKept() throws Exception {
		String tvd = episode("2", "30").getString("id");
		// Bullets at time 5 and time 40: only the first falls in the window played after the ad,
		// so the second must stay hidden at first.
		barrage(tvd, "5", "前方高能");
		barrage(tvd, "40", "稍后再看");
		TvInfoActivity info = openShow("城市之光");
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		View player = info.findViewById(R.id.flayVideo);
		final DanmakuView danmaku = (DanmakuView) info.findViewById(R.id.sv_danmaku);
		// The first tap turns bullets on. The next two taps turn them off and on again; the
		// one-each counts below check that this toggling does not add a bullet twice.
		tap(player, "弹幕");
		waitFor(() -> texts(danmaku).contains("前方高能"));
		assertFalse(texts(danmaku).contains("稍后再看"));
		tap(player, "弹幕");
		tap(player, "弹幕");
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
		waitFor(() -> texts(danmaku).contains("稍后再看"));
		settle();
		assertEquals(1, Collections.frequency(texts(danmaku), "前方高能"));
		assertEquals(1, Collections.frequency(texts(danmaku), "稍后再看"));

		// Opening the send box must pause the video; `layCircle2` and `lblDMT2` choose the colour
		// and size stored as "#fe0000" and "20".
		tap(player, "发弹幕");
		VideoView video = (VideoView) info.findViewById(R.id.surface_view);
		assertFalse(video.isPlaying());
		View input = popup();
		((EditText) input.findViewById(R.id.txtComments)).setText("好看");
		input.findViewById(R.id.layCircle2).performClick();
		input.findViewById(R.id.lblDMT2).performClick();
		input.findViewById(R.id.btnComments).performClick();
		waitFor(() -> !server.store.where("barrage", b -> "好看".equals(b.optString("contents"))).isEmpty());
		JSONObject sent = server.store.find("barrage", "contents", "好看");
		assertEquals(tvd, sent.getString("tvdID"));
		assertEquals("#fe0000", sent.getString("color"));
		assertEquals("20", sent.getString("fontsize"));
		assertTrue(texts(danmaku).contains("好看"));
		// Playback resumes once the bullet is sent.
		assertTrue(video.isPlaying());
	}

	@Test
	public void commentOnAShowReplyToACommentAndPageThroughAllOfThem() throws Exception {
		TvInfoActivity info = openShow("城市之光");
		// Without a user the comment button only starts `LoginActivity`; after `login`, an empty
		// box is refused with a toast.
		info.findViewById(R.id.btnComments).performClick();
		assertEquals(LoginActivity.class.getName(), started(info).getComponent().getClassName());
		JSONObject me = login("13800000001", "观众甲");
		info.findViewById(R.id.btnComments).performClick();
		assertEquals("请输入评论内容！", toast());

		final AdapterView<?> comments = (AdapterView<?>) info.findViewById(R.id.lstComments);
		EditText box = (EditText) info.findViewById(R.id.txtComments);
		box.setText("第一条");
		info.findViewById(R.id.btnComments).performClick();
		waitFor(() -> shows(comments, "第一条"));
		assertEquals("评论成功！", toast());
		JSONObject first = server.store.find("comment", "contents", "第一条");
		assertEquals("1", first.getString("cType"));
		// `cType` "1" with `cID` "2" ties the comment to this show.
		assertEquals("2", first.getString("cID"));
		assertEquals(me.getString("id"), first.getString("userID"));

		// Tapping a comment addresses the next one to its author, shown as "@nickname", and stores
		// `rID` as the tapped comment's id.
		tapItem(comments, "第一条");
		assertEquals("@观众甲", box.getHint().toString());
		box.setText("同意");
		info.findViewById(R.id.btnComments).performClick();
		waitFor(() -> shows(comments, "同意"));
		assertEquals(first.getString("id"), server.store.find("comment", "contents", "同意").getString("rID"));

		// Thirty more top-level comments make 32: the comment screen shows 30 first and the pull
		// at its end brings the last 2, "同意" among them.
		for (int i = 0; i < 30; i++) {
			server.store.insert("comment", new JSONObject().put("cType", "1").put("cID", "2").put("rID", "0").put("userID", "")
					.put("nickname", "路人").put("headPortrait", "").put("contents", "评论" + i).put("replyUserContents", ""));
		}
		info.findViewById(R.id.lblCommentMore).performClick();
		TvCommentActivity all = opened(info, TvCommentActivity.class);
		final PullToRefreshListView list = (PullToRefreshListView) all.findViewById(R.id.lstData);
		waitFor(() -> rows(list) == 30);
		list.getRefreshableView().setSelection(30);
		settle();
		pull(list, false);
		waitFor(() -> rows(list) == 32 && shows(list, "同意"));
	}

	@Test
	public void favouriteAShowAndTakeItBack() throws Exception {
		TvInfoActivity info = openShow("城市之光");
		final TextView favourite = (TextView) info.findViewById(R.id.btnCollection);
		// Favouriting also needs a user. Each tap after login toggles the icon and adds or removes
		// the user's `tvcollect` row.
		favourite.performClick();
		assertEquals(LoginActivity.class.getName(), started(info).getComponent().getClassName());
		final JSONObject me = login("13800000001", "观众甲");
		favourite.performClick();
		waitFor(() -> icon(favourite) == R.drawable.icon_shixin);
		assertEquals("2", server.store.find("tvcollect", "userID", me.optString("id")).optString("cID"));
		favourite.performClick();
		waitFor(() -> icon(favourite) == R.drawable.icon_tvxin);
		assertNull(server.store.find("tvcollect", "userID", me.optString("id")));
	}

	@Test
	public void shareAShowThroughTheShareSheet() {
		TvInfoActivity info = openShow("城市之光");
		info.findViewById(R.id.btnShare).performClick();
		// The last opened share is the one this tap made; its link is the store's base plus
		// "page/tv/2", and the sheet offers 6 platforms.
		List<ShareAction> shares = ShareAction.getOpenedShares();
		ShareAction share = shares.get(shares.size() - 1);
		assertEquals("城市之光", share.getTitle());
		assertEquals("城市之光的剧情简介。", share.getText());
		assertEquals(server.store.base + "page/tv/2", share.getTargetUrl());
		assertEquals(6, share.getDisplayList().length);
	}

	/** The rows of a list, its pull-down header row left out. */
	static int rows(PullToRefreshListView list) {
		// `getCount` includes header rows, so they are subtracted to count data rows only.
		return list.getRefreshableView().getCount() - list.getRefreshableView().getHeaderViewsCount();
	}

	static String label(TvInfoActivity info, int id) {
		return ((TextView) info.findViewById(id)).getText().toString();
	}

	static JSONObject episode(String tvID, String num) {
		// `get(0)` throws `IndexOutOfBoundsException` when no episode matches.
		return server.store.where("episode", e -> tvID.equals(e.optString("tvID")) && num.equals(e.optString("tvNum"))).get(0);
	}

	static void barrage(String tvd, String time, String text) throws Exception {
		// A seeded bullet stores its colour without '#' and font size 25.
		server.store.insert("barrage", new JSONObject().put("tvdID", tvd).put("time", time).put("contents", text).put("color", "fe0000").put("fontsize", "25"));
	}

	static List<String> texts(DanmakuView view) {
		List<String> out = new ArrayList<String>();
		for (BaseDanmaku d : view.getDanmakus().getCollection()) {
			// `String.valueOf` turns a null text into "null", not an exception.
			out.add(String.valueOf(d.text));
		}
		return out;
	}

	static int icon(TextView view) {
		// Index 0 is the left drawable; 0 stands for none, otherwise the resource id Robolectric
		// recorded for it.
		return view.getCompoundDrawables()[0] == null ? 0 : shadowOf(view.getCompoundDrawables()[0]).getCreatedFromResId();
	}

	static Intent offline(String path) {
		// Extras for show "2", episode "3", that episode's id and the local file path.
		return new Intent(RuntimeEnvironment.getApplication(), TvInfoActivity.class).putExtra("id", "2").putExtra("num", "3")
				.putExtra("tvdid", episode("2", "3").optString("id")).putExtra("path", path);
	}
}
