/*
 * Robolectric tests for posting a notice, from the chooser screen through the text, photo and
 * video editors to the stored record. The chooser is reached either from the home popup, which
 * passes mode "1", or from the friends circle's title button. Each test checks how that starting
 * point carries into the saved note's mode and the home-post quota. After the success toast, each
 * test reads the note back from server.store; where files were uploaded, it fetches them from the
 * stub server to compare.
 */
package com.beldatro.tv.notice;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.beldatro.tv.R;
import com.beldatro.tv.activity.MainActivity;
import com.beldatro.tv.activity.MeNoticeActivity;
import com.beldatro.tv.activity.MediaRecorderActivity;
import com.beldatro.tv.activity.NoticeActivity;
import com.beldatro.tv.activity.NoticeAdd1Activity;
import com.beldatro.tv.activity.NoticeAdd2Activity;
import com.beldatro.tv.activity.NoticeAdd3Activity;
import com.beldatro.tv.activity.NoticeAddActivity;
import com.beldatro.tv.activity.UserNoticeActivity;
import com.beldatro.tv.view.photospicker.photoselector.ui.PhotoPreviewActivity;
import com.beldatro.tv.view.photospicker.photoselector.ui.PhotoSelectorActivity;

import io.vov.vitamio.widget.VideoView;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

/** Choosing what to post, and posting text, photos and a video. */
public class NoticePostTest extends NoticeBase {

	/**
	 * Each of the three chooser entries is tapped in turn, and its started intent is checked to
	 * carry mode "1" onward.
	 */
	@Test
	public void theCentrePopupOpensTheChooserOfThreeKindsWithTheHomeQuota() throws Exception {
		login("13900000002", "观众");
		MainActivity main = start(MainActivity.class);
		main.findViewById(R.id.imgHome).performClick();
		popup().getContentView().findViewById(R.id.layItem4).performClick();
		Intent next = started(main);
		assertEquals(NoticeAddActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("1", next.getStringExtra("mode"));

		NoticeAddActivity add = start(NoticeAddActivity.class, next);
		assertEquals("首页发布", ((TextView) add.findViewById(R.id.lblCaption)).getText().toString());
		final TextView left = (TextView) add.findViewById(R.id.lblNum);
		// The quota label loads asynchronously, hence the wait. 3 is the home-post allowance
		// expected for a new login.
		waitFor(() -> "3".equals(left.getText().toString()));
		add.findViewById(R.id.layItem1).performClick();
		// The photo entry starts the selector for a result rather than plainly. Its intent
		// therefore comes from getNextStartedActivityForResult, with request code 10010 and a
		// limit of 9 pictures.
		ShadowActivity.IntentForResult picker = shadowOf(add).getNextStartedActivityForResult();
		assertEquals(PhotoSelectorActivity.class.getName(), picker.intent.getComponent().getClassName());
		assertEquals(10010, picker.requestCode);
		assertEquals(9, picker.intent.getIntExtra("key_max", 0));
		assertEquals("1", picker.intent.getStringExtra("mode"));
		add.findViewById(R.id.layItem2).performClick();
		next = started(add);
		assertEquals(MediaRecorderActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("1", next.getStringExtra("mode"));
		add.findViewById(R.id.layItem3).performClick();
		next = started(add);
		assertEquals(NoticeAdd1Activity.class.getName(), next.getComponent().getClassName());
		assertEquals("1", next.getStringExtra("mode"));
	}

	@Test
	public void aTextNoticeIsPostedOnTheHomePageThenTheFriendsCircleShowsIt() throws Exception {
		final String me = login("13900000002", "观众").getString("id");
		NoticeAddActivity add = start(NoticeAddActivity.class, new Intent().putExtra("mode", "1"));
		add.findViewById(R.id.layItem3).performClick();
		NoticeAdd1Activity text = start(NoticeAdd1Activity.class, started(add));

		// Submitting with no content is refused with a toast, and the button stays enabled so the
		// user can retry.
		text.findViewById(R.id.btnSubmit).performClick();
		assertEquals("发布内容不能为空", toast());
		assertTrue(text.findViewById(R.id.btnSubmit).isEnabled());
		((EditText) text.findViewById(R.id.txtContent)).setText("今晚的剧真好看");
		// The counter shows the characters typed out of 500: the seven characters of the entered
		// text give 7/500.
		assertEquals("7/500", ((TextView) text.findViewById(R.id.lblNum)).getText().toString());
		text.findViewById(R.id.btnSubmit).performClick();
		waitFor(() -> "提交成功！".equals(toast()));
		Intent next = started(text);
		assertEquals(UserNoticeActivity.class.getName(), next.getComponent().getClassName());
		// On success the editor opens the circle and finishes itself.
		assertTrue(text.isFinishing());
		JSONObject note = server.store.find("note", "userID", me);
		assertEquals("1", note.getString("type"));
		assertEquals("1", note.getString("mode"));
		// A home post spends one of the quota, so indexNum goes from 3 to 2.
		assertEquals("2", server.store.user(me).getString("indexNum"));

		UserNoticeActivity circle = start(UserNoticeActivity.class, next);
		final ListView rows = list(circle);
		waitFor(() -> row(rows, "今晚的剧真好看") != null);
		assertTrue(shows(row(rows, "今晚的剧真好看"), "观众"));
	}

	@Test
	public void aTextNoticeFromTheFriendsCircleChooserStaysOffTheWallAndKeepsTheHomeQuota() throws Exception {
		final String me = login("13900000002", "观众").getString("id");
		UserNoticeActivity circle = start(UserNoticeActivity.class);
		circle.findViewById(R.id.title_right).performClick();
		NoticeAddActivity add = start(NoticeAddActivity.class, started(circle));
		// Opened from the circle, the chooser is captioned for the circle and hides the quota
		// block. Posts made from here leave indexNum unchanged.
		assertEquals("朋友圈发布", ((TextView) add.findViewById(R.id.lblCaption)).getText().toString());
		assertEquals(View.GONE, add.findViewById(R.id.layCount).getVisibility());
		add.findViewById(R.id.layItem3).performClick();
		NoticeAdd1Activity text = start(NoticeAdd1Activity.class, started(add));
		((EditText) text.findViewById(R.id.txtContent)).setText("只给朋友看");
		text.findViewById(R.id.btnSubmit).performClick();
		waitFor(() -> "提交成功！".equals(toast()));
		// No mode was passed, and the note is stored with mode "2". indexNum staying at 3 shows
		// the quota was not spent.
		assertEquals("2", server.store.find("note", "userID", me).getString("mode"));
		assertEquals("3", server.store.user(me).getString("indexNum"));

		NoticeActivity wall = start(NoticeActivity.class);
		// layNoData is a sibling of the first list, found through that list's parent. It shows
		// once the wall loads and finds nothing to list.
		final View noData = ((View) lists(wall.findViewById(android.R.id.content)).get(0).getParent()).findViewById(R.id.layNoData);
		waitFor(() -> noData.getVisibility() == View.VISIBLE);
		assertEquals(0, count(list(wall)));
		circle = start(UserNoticeActivity.class);
		final ListView rows = list(circle);
		waitFor(() -> row(rows, "只给朋友看") != null);
	}

	@Test
	public void aPhotoNoticeFromThePickerIsStoredAndServedBack() throws Exception {
		final String me = login("13900000002", "观众").getString("id");
		for (String name : new String[] { "banner.png", "head.png" }) {
			// Both stub images are copied into the app's files directory and passed to addPicture;
			// the selector's grid is then expected to list exactly two.
			File pic = new File(RuntimeEnvironment.getApplication().getFilesDir(), name);
			Files.copy(Paths.get("stubs/server/files", name), pic.toPath());
			addPicture(pic.getPath());
		}
		UserNoticeActivity circle = start(UserNoticeActivity.class);
		circle.findViewById(R.id.title_right).performClick();
		NoticeAddActivity add = start(NoticeAddActivity.class, started(circle));
		add.findViewById(R.id.layItem1).performClick();
		PhotoSelectorActivity selector = start(PhotoSelectorActivity.class, started(add));
		GridView all = (GridView) selector.findViewById(R.id.gv_photos_ar);
		// idle runs pending main-looper work so that the grid's adapter has loaded before it is
		// counted.
		idle();
		assertEquals(2, all.getAdapter().getCount());
		all.performItemClick(all.getChildAt(0), 0, 0);
		all.performItemClick(all.getChildAt(1), 1, 1);
		TextView ok = (TextView) selector.findViewById(R.id.btn_right_lh);
		// The confirm button counts the picks against the limit of 9.
		assertEquals("确定(2/9)", ok.getText().toString());
		ok.performClick();
		// With pictures picked, the selector starts the photo editor directly instead of returning
		// a result.
		Intent next = started(selector);
		assertEquals(NoticeAdd2Activity.class.getName(), next.getComponent().getClassName());

		NoticeAdd2Activity photos = start(NoticeAdd2Activity.class, next);
		GridView chosen = (GridView) photos.findViewById(R.id.gridView);
		idle();
		// The editor's grid holds the two picked photos plus one further cell, so it has 3
		// entries.
		assertEquals(3, chosen.getAdapter().getCount());
		chosen.performItemClick(chosen.getChildAt(0), 0, 0);
		next = started(photos);
		assertEquals(PhotoPreviewActivity.class.getName(), next.getComponent().getClassName());
		PhotoPreviewActivity preview = start(PhotoPreviewActivity.class, next);
		// The preview opens on the tapped first photo of two, hence 1/2.
		assertEquals("1/2", ((TextView) preview.findViewById(R.id.tv_percent_app)).getText().toString());

		photos.findViewById(R.id.btnSubmit).performClick();
		assertEquals("发布内容不能为空", toast());
		assertTrue(photos.findViewById(R.id.btnSubmit).isEnabled());
		((EditText) photos.findViewById(R.id.txtContent)).setText("两张剧照");
		photos.findViewById(R.id.btnSubmit).performClick();
		waitFor(() -> "提交成功！".equals(toast()));
		assertEquals(UserNoticeActivity.class.getName(), started(photos).getComponent().getClassName());
		JSONObject note = server.store.find("note", "userID", me);
		assertEquals("2", note.getString("mode"));
		// picUrl keeps the uploaded photos joined by semicolons, and the cover is the first of
		// them. Each URL must fetch non-empty bytes from the stub server.
		String[] urls = note.getString("picUrl").split(";");
		assertEquals(2, urls.length);
		assertEquals(urls[0], note.getString("cover"));
		for (String url : urls) {
			assertTrue(fetch(url).length > 0);
		}

		circle = start(UserNoticeActivity.class);
		final ListView rows = list(circle);
		waitFor(() -> row(rows, "两张剧照") != null);
		// The circle row shows a grid with one cell per stored URL.
		assertEquals(2, ((GridView) row(rows, "两张剧照").findViewById(R.id.grdPic)).getAdapter().getCount());
	}

	@Test
	public void aRecordedVideoNoticeIsStoredAndServedBackThenMyNoticesShowIt() throws Exception {
		final String me = login("13900000002", "观众").getString("id");
		NoticeAddActivity add = start(NoticeAddActivity.class, new Intent().putExtra("mode", "1"));
		add.findViewById(R.id.layItem2).performClick();
		Intent recorder = started(add);
		assertEquals(MediaRecorderActivity.class.getName(), recorder.getComponent().getClassName());
		// The recorder's result: a recorded file handed on as "output" with the mode.
		byte[] clip = new byte[5000];
		// The bytes follow a varying pattern, so the byte-for-byte comparison further down would
		// catch a truncated or reordered upload.
		for (int i = 0; i < clip.length; i++) {
			clip[i] = (byte) (i * 7);
		}
		File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), "clip.mp4");
		Files.write(file.toPath(), clip);
		// The editor is started by hand with the intent the recorder would produce, passing on the
		// mode the chooser gave the recorder.
		NoticeAdd3Activity video = start(NoticeAdd3Activity.class, new Intent().putExtra("output", file.getPath())
				.putExtra("mode", recorder.getStringExtra("mode")));
		assertEquals(file.getPath(), ((VideoView) video.findViewById(R.id.surface_view)).getVideoPath());

		video.findViewById(R.id.btnSubmit).performClick();
		assertEquals("发布内容不能为空", toast());
		assertTrue(video.findViewById(R.id.btnSubmit).isEnabled());
		((EditText) video.findViewById(R.id.txtContent)).setText("我拍的片花");
		video.findViewById(R.id.btnSubmit).performClick();
		waitFor(() -> "提交成功！".equals(toast()));
		Intent next = started(video);
		// Text and photo posts open the circle after success, but the video editor opens the
		// my-notices screen.
		assertEquals(MeNoticeActivity.class.getName(), next.getComponent().getClassName());
		JSONObject note = server.store.find("note", "userID", me);
		assertEquals("3", note.getString("type"));
		assertEquals("1", note.getString("mode"));
		// The uploaded video must come back byte for byte, and its picture is the stub server's
		// poster under base plus files/.
		assertArrayEquals(clip, fetch(note.getString("videoUrl")));
		assertEquals(server.store.base + "files/poster.png", note.getString("picUrl"));

		MeNoticeActivity mine = start(MeNoticeActivity.class, next);
		final ListView rows = list(mine);
		waitFor(() -> row(rows, "我拍的片花") != null);
		// Video rows show the play icon.
		assertEquals(View.VISIBLE, row(rows, "我拍的片花").findViewById(R.id.imgPlay).getVisibility());
	}
}
