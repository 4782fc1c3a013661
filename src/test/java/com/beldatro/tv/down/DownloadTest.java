/*
 * Exercises downloads end to end through Robolectric, using the static helpers of Downloads to
 * open a show's watch page, tap cells in its download popup and open the in-progress list.
 * DataBaseUtil reads back the stored download rows, and the server store supplies the episodes and
 * the file bytes to compare. Each test queues episodes first, because the in-progress and
 * downloaded lists only show what the popup stored. The pause test puts a Relay in front of the
 * file URL to stall the transfer partway and records the Range headers the app sends when it
 * resumes.
 */
package com.beldatro.tv.down;

import static com.beldatro.tv.down.Downloads.*;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.beldatro.tv.Harness;
import com.beldatro.tv.R;
import com.beldatro.tv.activity.MainActivity;
import com.beldatro.tv.activity.MeDownLoad3Activity;
import com.beldatro.tv.activity.MeDownLoadActivity;
import com.beldatro.tv.activity.TvInfoActivity;
import com.beldatro.tv.db.DataBaseUtil;
import com.beldatro.tv.db.DownLoadBean;

import io.vov.vitamio.widget.VideoView;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** Downloads: queue episodes, run, pause and delete downloads, watch what is downloaded. */
public class DownloadTest extends Harness {

	@Test
	public void queueOneEpisodeOrAllFromTheWatchPagesPopup() throws Exception {
		TvInfoActivity info = openShow("周末大冒险");
		View popup = downloadPopup(info);
		// Before anything is queued, no cell shows 已缓存.
		assertNull(text(popup, "已缓存"));
		tap(popup, "2");
		// Show id "3" is the show opened above; the test compares the stored row against this
		// episode.
		JSONObject ep2 = episode("3", "2");
		DownLoadBean b = DataBaseUtil.getDownLoadById(ep2.getString("id"));
		assertEquals("周末大冒险", b.tv_name);
		assertEquals("周末大冒险 第2集", b.appName);
		assertEquals("2", b.tv_num);
		assertEquals(ep2.getString("mp4Url"), b.url);
		// The file is 65536 bytes, which the lists display as 64.00K.
		assertEquals(65536, b.appSize);
		assertEquals(1, DataBaseUtil.getDownLoad().size());
		assertTrue(shows(item(popup, "2"), "已缓存"));
		assertFalse(shows(item(popup, "3"), "已缓存"));

		tap(popup, "缓存全部");
		tap(popup, "缓存全部");
		// One episode already queued plus 11 more gives 12, so the second tap added no duplicates.
		assertEquals(12, DataBaseUtil.getDownLoad().size());
		for (DownLoadBean row : DataBaseUtil.getDownLoad()) {
			assertEquals("周末大冒险", row.tv_name);
			assertEquals("周末大冒险 第" + row.tv_num + "集", row.appName);
		}
		tap(popup, "查看缓存");
		assertEquals(MeDownLoadActivity.class.getName(), started(info).getComponent().getClassName());
	}

	@Test
	public void aTapRunsAQueuedDownloadWhoseProgressShowsAndDeleteRemovesRowAndFile() throws Exception {
		ActivityController<MeDownLoadActivity> mine = queue("周末大冒险", "缓存全部");
		ListView list = inProgress(mine.get());
		View row = list.getChildAt(0);
		// A queued row starts at 0M of 64.00K and waits for a tap.
		assertTrue(shows(row, "周末大冒险 第1集") && shows(row, "点击下载") && shows(row, "0M / 64.00K"));
		assertTrue(shows(list.getChildAt(1), "周末大冒险 第2集"));
		runToEnd(list, "周末大冒险 第1集");
		assertTrue(shows(row(list, "周末大冒险 第1集"), "64.00K / 64.00K"));
		// the finished download rebinds the rows: the first still heads the show's group, the next not
		assertNotNull(text(list.getChildAt(0), "周末大冒险"));
		assertNull(text(list.getChildAt(1), "周末大冒险"));
		File file = new File(DataBaseUtil.getDownLoadById(episode("3", "1").getString("id")).getPath());
		// The file on disk must match the served file byte for byte.
		assertArrayEquals(server.store.file("episode.mp4"), Files.readAllBytes(file.toPath()));

		// back to 我的缓存 and into 正在缓存 again: the new list shows its rows' progress
		((Activity) list.getContext()).finish();
		// Restart brings 我的缓存 back, where it recounts finished downloads and gets 1.
		mine.pause().stop().restart().resume();
		assertEquals("已缓存（1）", ((TextView) mine.get().findViewById(R.id.lblTotal)).getText().toString());
		list = inProgress(mine.get());
		// The finished episode no longer appears in the in-progress list.
		assertNull(row(list, "周末大冒险 第1集"));
		runToEnd(list, "周末大冒险 第2集");

		String ep2 = episode("3", "2").getString("id");
		file = new File(DataBaseUtil.getDownLoadById(ep2).getPath());
		assertTrue(file.exists());
		row(list, "周末大冒险 第2集").findViewById(R.id.btn_delete).performClick();
		// Idling lets the delete click's work finish before the database and the file are checked.
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(DataBaseUtil.getDownLoadById(ep2));
		assertFalse(file.exists());
		row = row(list, "周末大冒险 第2集");
		// The row returns to its queued look, and only the stored row goes: 12 - 1 = 11.
		assertTrue(shows(row, "点击下载") && shows(row, "0M / 64.00K"));
		assertEquals(11, DataBaseUtil.getDownLoad().size());
	}

	@Test
	public void aPausedDownloadResumesFromTheBytesAlreadyWritten() throws Exception {
		JSONObject ep = episode("3", "1");
		// The transfer stalls at 16384 bytes, a quarter of the 65536-byte file, until release.
		Relay relay = new Relay(server.store.base, 16384);
		try {
			// This is set before queueing because the popup copies mp4Url into the stored row.
			ep.put("mp4Url", relay.url("files/episode.mp4"));
			final ListView list = inProgress(queue("周末大冒险", "1").get());
			final File file = new File(DataBaseUtil.getDownLoadById(ep.getString("id")).getPath());
			row(list, "周末大冒险 第1集").performClick();
			waitFor(() -> shows(row(list, "周末大冒险 第1集"), "16.00K / 64.00K"));
			assertTrue(shows(row(list, "周末大冒险 第1集"), "下载中"));

			// This tap pauses while the relay is still holding; release then frees its handler,
			// and the file stays at 16384 bytes.
			row(list, "周末大冒险 第1集").performClick();
			relay.release();
			waitFor(() -> shows(row(list, "周末大冒险 第1集"), "暂停中"));
			assertEquals(16384, file.length());
			DownLoadBean b = DataBaseUtil.getDownLoadById(ep.getString("id"));
			assertEquals(3, b.downloadState);
			// State 3 goes with the row's 暂停中, and currentSize equals the bytes on disk.
			assertEquals(16384, b.currentSize);

			runToEnd(list, "周末大冒险 第1集");
			// The first request asks from 0, and the resume asks from 16384, the bytes already
			// written.
			assertEquals(Arrays.asList("bytes=0-65536", "bytes=16384-65536"), relay.ranges);
			assertArrayEquals(server.store.file("episode.mp4"), Files.readAllBytes(file.toPath()));
			assertEquals(4, DataBaseUtil.getDownLoadById(ep.getString("id")).downloadState);
		} finally {
			// stop releases the latch first, so a handler still waiting on it can finish.
			relay.stop();
		}
	}

	@Test
	public void aDownloadLeftRunningWhenTheAppWasClosedRunsAgainOnATap() throws Exception {
		ActivityController<MeDownLoadActivity> mine = queue("周末大冒险", "5");
		DownLoadBean b = DataBaseUtil.getDownLoadById(episode("3", "5").getString("id"));
		// downloading, as the run that the app's close cut short left it
		b.downloadState = 2;
		// The stored state is overwritten, so the tap below must start a row that is already
		// marked downloading.
		DataBaseUtil.UpdateDownLoadById(b);
		runToEnd(inProgress(mine.get()), "周末大冒险 第5集");
	}

	@Test
	public void downloadedShowsOpenTheirEpisodesWhichPlayTheFileOffline() throws Exception {
		// Only episode 1 is run; episode 2 stays queued and unfinished.
		runToEnd(inProgress(queue("周末大冒险", "1", "2").get()), "周末大冒险 第1集");

		login("13800000001", "观众甲");
		MainActivity main = start(MainActivity.class);
		((RadioGroup) ((ViewGroup) main.findViewById(R.id.layMain)).getChildAt(1)).findViewById(R.id.radioButton4).performClick();
		main.mainMeFragment.getView().findViewById(R.id.relativeLayout13).performClick();
		MeDownLoadActivity mine = opened(main, MeDownLoadActivity.class).get();
		assertEquals("已缓存（1）", ((TextView) mine.findViewById(R.id.lblTotal)).getText().toString());
		View show = item(mine.findViewById(R.id.lstData), "周末大冒险");
		assertTrue(shows(show, "1个视频") && shows(show, "占用空间64.00K"));
		show.performClick();
		MeDownLoad3Activity episodes = opened(mine, MeDownLoad3Activity.class).get();
		// The show id "3" travels to the episode screen in the intent.
		assertEquals("3", episodes.getIntent().getStringExtra("id"));
		assertEquals("周末大冒险", ((TextView) episodes.findViewById(R.id.lblCaption)).getText().toString());
		View listed = episodes.findViewById(R.id.listview);
		// An unfinished episode is not listed among the downloads.
		assertNull(text(listed, "周末大冒险 第2集"));
		assertTrue(shows(item(listed, "周末大冒险 第1集"), "未观看"));
		tap(listed, "周末大冒险 第1集");
		Intent watch = started(episodes);
		String path = DataBaseUtil.getDownLoadById(episode("3", "1").getString("id")).getPath();
		// The play intent carries the local file path and the episode id.
		assertEquals(path, watch.getStringExtra("path"));
		assertEquals(episode("3", "1").getString("id"), watch.getStringExtra("tvdid"));

		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo network = cm.getActiveNetworkInfo();
		// A null active network makes the watch page start offline.
		shadowOf(cm).setActiveNetworkInfo(null);
		TvInfoActivity offline = start(TvInfoActivity.class, watch);
		VideoView video = (VideoView) offline.findViewById(R.id.surface_view);
		assertEquals(path, video.getVideoPath());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		// Three seconds later the path is still the local file, it is playing, and no toast
		// appeared.
		assertEquals(path, video.getVideoPath());
		assertTrue(video.isPlaying());
		assertNull(toast());

		// online, the page plays and marks the chosen episode, not the last one
		shadowOf(cm).setActiveNetworkInfo(network);
		final TvInfoActivity online = start(TvInfoActivity.class, watch);
		waitFor(() -> "周末大冒险".equals(((TextView) online.findViewById(R.id.lblTitle)).getText().toString()));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		View strip = online.findViewById(R.id.horizon_listview);
		assertNull(text(strip, "1"));
		assertNotNull(text(strip, "2"));
	}

	static JSONObject episode(String tvID, String num) {
		// Throws when no episode matches; the object returned is the one in the store, so putting
		// a field on it changes what the server serves.
		return server.store.where("episode", e -> tvID.equals(e.optString("tvID")) && num.equals(e.optString("tvNum"))).get(0);
	}
}
