/*
 * Tests the notice detail screen against posts and comments seeded straight into the stub server's
 * tables through NoticeBase.post and store.insert. A row on the notice wall opens the detail by
 * id. The detail shows the text, its comments and their count, and its more link opens the full
 * comment list, where the viewer can delete their own comments. A picture post opens the photo
 * viewer at the tapped picture and saves it, and a video post opens the player. Rows are found by
 * their text through NoticeBase.row, which idles the main looper first, and counts come from the
 * wrapped adapter, so pull headers and footers are left out.
 */
package com.beldatro.tv.notice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.beldatro.tv.R;
import com.beldatro.tv.activity.NoticeActivity;
import com.beldatro.tv.activity.NoticeCommentsActivity;
import com.beldatro.tv.activity.NoticeInfoActivity;
import com.beldatro.tv.activity.NoticeTvActivity;
import com.beldatro.tv.activity.PhotoView2Activity;

import io.vov.vitamio.widget.VideoView;

import java.io.File;

import org.json.JSONObject;
import org.junit.Test;

/** A notice in full with its comments; its pictures and its video. */
public class NoticeInfoTest extends NoticeBase {

	@Test
	public void aRowOpensTheNoticeWhereTheUserCommentsAndDeletesOwnComment() throws Exception {
		JSONObject author = server.store.newUser("13800000001", "小林");
		final String id = post(author.getString("id"), "1", "今晚看什么", "1", "").getString("id");
		// cType 2 with cID set to the post id ties this comment to the notice; the later check for
		// the viewer's comment uses the same fields.
		server.store.insert("comment", new JSONObject().put("cType", "2").put("cID", id).put("rID", "0").put("userID", author.getString("id"))
				.put("nickname", "小林").put("headPortrait", "").put("contents", "先看第一集").put("status", "1"));
		final String me = login("13900000002", "观众").getString("id");

		NoticeActivity wall = start(NoticeActivity.class);
		final ListView rows = list(wall);
		waitFor(() -> row(rows, "今晚看什么") != null);
		// The click is taken by the row's layItem, and the detail is asked for with the post id.
		row(rows, "今晚看什么").findViewById(R.id.layItem).performClick();
		Intent next = started(wall);
		assertEquals(NoticeInfoActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(id, next.getStringExtra("id"));

		NoticeInfoActivity info = start(NoticeInfoActivity.class, next);
		final View root = info.findViewById(android.R.id.content);
		final ListView comments = (ListView) info.findViewById(R.id.lstComments);
		waitFor(() -> shows(root, "今晚看什么") && shows(root, "小林") && count(comments) == 1);
		// The count label matches the single seeded comment.
		assertEquals("1", ((TextView) info.findViewById(R.id.lblCommentsCount)).getText().toString());

		info.findViewById(R.id.btnComments).performClick();
		assertEquals("请输入评论内容！", toast());
		((EditText) info.findViewById(R.id.txtComments)).setText("我来说两句");
		info.findViewById(R.id.btnComments).performClick();
		waitFor(() -> "评论成功！".equals(toast()) && count(comments) == 2);
		// Exactly one comment by the viewer is stored on this post, so the send posted once.
		assertEquals(1, server.store.where("comment", c -> me.equals(c.optString("userID")) && id.equals(c.optString("cID")) && "2".equals(c.optString("cType"))).size());
		// The delete link shows only on the viewer's own comment, not on the author's.
		assertEquals(View.VISIBLE, row(comments, "我来说两句").findViewById(R.id.lblDel).getVisibility());
		assertEquals(View.GONE, row(comments, "先看第一集").findViewById(R.id.lblDel).getVisibility());

		info.findViewById(R.id.lblMore).performClick();
		next = started(info);
		assertEquals(NoticeCommentsActivity.class.getName(), next.getComponent().getClassName());
		NoticeCommentsActivity all = start(NoticeCommentsActivity.class, next);
		final ListView list = list(all);
		waitFor(() -> count(list) == 2);
		row(list, "我来说两句").findViewById(R.id.lblDel).performClick();
		waitFor(() -> "删除成功！".equals(toast()) && count(list) == 1);
		// After the delete, no comment by the viewer is left on the server.
		assertTrue(server.store.where("comment", c -> me.equals(c.optString("userID"))).isEmpty());
	}

	@Test
	public void twoOwnCommentsDeletedBeforeEitherReplyLeaveTheOthersComment() throws Exception {
		JSONObject author = server.store.newUser("13800000001", "小林");
		final String id = post(author.getString("id"), "1", "今晚看什么", "1", "").getString("id");
		final String me = login("13900000002", "观众").getString("id");
		// Two comments by the viewer and one by the author, so a correct pair of deletes must
		// leave exactly the author's row.
		for (String[] c : new String[][] { { me, "观众", "第一条" }, { me, "观众", "第二条" }, { author.getString("id"), "小林", "先看第一集" } }) {
			server.store.insert("comment", new JSONObject().put("cType", "2").put("cID", id).put("rID", "0").put("userID", c[0])
					.put("nickname", c[1]).put("headPortrait", "").put("contents", c[2]).put("status", "1"));
		}
		NoticeInfoActivity info = start(NoticeInfoActivity.class, new Intent().putExtra("id", id));
		waitFor(() -> count((ListView) info.findViewById(R.id.lstComments)) == 3);
		info.findViewById(R.id.lblMore).performClick();
		NoticeCommentsActivity all = start(NoticeCommentsActivity.class, started(info));
		final ListView list = list(all);
		waitFor(() -> count(list) == 3);

		// The upper row's delete, then the lower one's, before the first reply is handled.
		View one = row(list, "第一条");
		View two = row(list, "第二条");
		// The upper row is found by its child index in the list, because the list's order need not
		// follow insert order.
		boolean oneFirst = list.indexOfChild(one) < list.indexOfChild(two);
		(oneFirst ? one : two).findViewById(R.id.lblDel).performClick();
		final String gone = oneFirst ? "第一条" : "第二条";
		// Polls for up to ten seconds and leaves the loop once the server has removed the first
		// comment while the main looper still has work queued; the second delete is then clicked
		// before the first reply is handled.
		long end = System.currentTimeMillis() + 10000;
		while (!server.store.where("comment", c -> gone.equals(c.optString("contents"))).isEmpty()
				|| shadowOf(Looper.getMainLooper()).isIdle()) {
			assertTrue(System.currentTimeMillis() < end);
			Thread.sleep(10);
		}
		(oneFirst ? two : one).findViewById(R.id.lblDel).performClick();
		// Both of the viewer's comments must be gone from the server, and the one row left is the
		// author's.
		waitFor(() -> server.store.where("comment", c -> me.equals(c.optString("userID"))).isEmpty() && count(list) == 1);
		assertTrue(shows(list, "先看第一集"));
	}

	@Test
	public void picturesPageAndSaveAndAVideoPlays() throws Exception {
		JSONObject author = server.store.newUser("13800000001", "小林");
		String pictures = post(author.getString("id"), "2", "两张图", "1", file("banner.png") + ";" + file("head.png")).getString("id");
		JSONObject video = post(author.getString("id"), "3", "一段视频", "1", file("poster.png"));
		// A 400 by 200 cover, so the single picture should be laid out with a height of half its
		// width (200 / 400).
		video.put("coverWidth", "400").put("coverHeight", "200");

		NoticeInfoActivity info = start(NoticeInfoActivity.class, new Intent().putExtra("id", pictures));
		final GridView grid = (GridView) info.findViewById(R.id.grdPic);
		waitFor(() -> grid.getVisibility() == View.VISIBLE && grid.getAdapter().getCount() == 2);
		// Tapping the second picture opens the viewer on page 2/2.
		grid.getChildAt(1).findViewById(R.id.imgPic).performClick();
		Intent next = started(info);
		assertEquals(PhotoView2Activity.class.getName(), next.getComponent().getClassName());
		// The viewer gets every picture URL joined by |, while the post stored them joined by ;.
		assertEquals(file("banner.png") + "|" + file("head.png"), next.getStringExtra("url"));

		PhotoView2Activity viewer = start(PhotoView2Activity.class, next);
		TextView page = (TextView) viewer.findViewById(R.id.lblPage);
		assertEquals("2/2", page.getText().toString());
		((ViewPager) viewer.findViewById(R.id.viewpager)).setCurrentItem(0);
		assertEquals("1/2", page.getText().toString());
		viewer.findViewById(R.id.lblSave).performClick();
		assertTrue(toast().startsWith("保存成功，位置："));
		// The toast ends with the saved file's path.
		final File saved = new File(toast().substring("保存成功，位置：".length()));
		// The copy takes the picture's base name with a jpg extension.
		assertEquals("banner.jpg", saved.getName());
		// The file may still be written after the toast appears, so the test waits for its length.
		waitFor(() -> saved.length() > 0);

		info = start(NoticeInfoActivity.class, new Intent().putExtra("id", video.getString("id")));
		final View play = info.findViewById(R.id.imgPlay);
		// The play mark shows over the picture of the video post.
		waitFor(() -> play.getVisibility() == View.VISIBLE);
		// the one picture takes its cover's shape
		ViewGroup.LayoutParams size = info.findViewById(R.id.imgBig1).getLayoutParams();
		assertEquals(size.width / 2, size.height);
		info.findViewById(R.id.imgBig1).performClick();
		next = started(info);
		assertEquals(NoticeTvActivity.class.getName(), next.getComponent().getClassName());
		NoticeTvActivity player = start(NoticeTvActivity.class, next);
		final VideoView screen = (VideoView) player.findViewById(R.id.surface_view);
		// The player is given the post's videoUrl, which post fills in only for type 3.
		assertEquals(video.getString("videoUrl"), screen.getVideoPath());
		waitFor(() -> screen.isPlaying());

		// turning the phone keeps the video playing
		Configuration land = new Configuration(player.getResources().getConfiguration());
		land.orientation = Configuration.ORIENTATION_LANDSCAPE;
		// onConfigurationChanged is called on the same activity instance, so playback has to
		// survive the turn without the activity being recreated.
		player.onConfigurationChanged(land);
		assertTrue(screen.isPlaying());
	}
}
