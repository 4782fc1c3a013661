/*
 * Tests the settings screen reached from the Me tab and the screens it opens: push switches saved
 * on the stub server's user row, the hotline dial, the about page, cache clearing, feedback with a
 * category picker, a short-video link form, and reminder settings. Each test reaches the screen
 * through openSettings, which keeps the stored user row in me so that assertions can read the
 * flags and the id the screens write. Checks go against server tables and Robolectric shadows
 * rather than the screens' own state.
 */
package com.beldatro.tv.me;

import static com.beldatro.tv.me.Screens.answer;
import static com.beldatro.tv.me.Screens.meTab;
import static com.beldatro.tv.me.Screens.next;
import static com.beldatro.tv.me.Screens.openFromMe;
import static com.beldatro.tv.me.Screens.tapRow;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.beldatro.tv.Harness;
import com.beldatro.tv.R;
import com.beldatro.tv.activity.Feedback2Activity;
import com.beldatro.tv.activity.FeedbackActivity;
import com.beldatro.tv.activity.IndustrySelectActivity;
import com.beldatro.tv.activity.MessageSettingActivity;
import com.beldatro.tv.activity.SettingActivity;
import com.beldatro.tv.activity.WebViewActivity;
import com.beldatro.tv.tool.PreferencesManager;

import java.io.File;
import java.nio.file.Files;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Settings, feedback, a short-video link, reminder settings. */
public class SettingsTest extends Harness {
	/**
	 * This is the stub server's row for the logged-in user; the screens' requests change it, so
	 * reads after a waitFor see their writes.
	 */
	private JSONObject me;

	/**
	 * Logs in only while me is null, so a test that set me itself keeps its row; JUnit creates a
	 * new instance for each test, so every test starts with me null.
	 */
	private SettingActivity openSettings() throws Exception {
		if (me == null) {
			me = server.store.byId("user", login("13900000001", "设置者").getString("userID"));
		}
		return start(SettingActivity.class, openFromMe(meTab(), R.id.relativeLayout5, SettingActivity.class));
	}

	@Test
	public void settingsSendPushSwitchesDialTheHotlineOpenAboutAndClearTheCache() throws Exception {
		// hadSdcard records whether /sdcard existed beforehand, so the finally block removes it
		// only when this test created it.
		File cache = new File("/sdcard/weixing/");
		boolean hadSdcard = cache.getParentFile().exists();
		cache.mkdirs();
		// A 4096-byte file in the cache directory; the size label later reads 4K for it (4096 /
		// 1024).
		Files.write(new File(cache, "45237.jpg").toPath(), new byte[4096]);
		try {
			// Friend push is turned off on the stored row before the screen loads, so the switches
			// must follow the server's flags.
			me = server.store.byId("user", login("13900000001", "设置者").getString("userID")).put("acceptFriendPush", "0");
			final SettingActivity setting = openSettings();
			final CheckBox tv = (CheckBox) setting.findViewById(R.id.cbacceptTvPush);
			final CheckBox friend = (CheckBox) setting.findViewById(R.id.cbacceptFriendPush);
			// Waits until the hotline and the stored flags have loaded: TV push on, friend push
			// off.
			waitFor(() -> shows(setting.findViewById(R.id.lblServiceTel), "4008001234") && tv.isChecked() && !friend.isChecked());
			assertTrue(((CheckBox) setting.findViewById(R.id.cbacceptSysPush)).isChecked());
			tv.performClick();
			// Turning TV push off is saved on the server, while the other two flags keep their
			// earlier values.
			waitFor(() -> "0".equals(me.optString("acceptTvPush")));
			assertEquals("0", me.getString("acceptFriendPush"));
			assertEquals("1", me.getString("acceptSysPush"));

			((View) setting.findViewById(R.id.lblServiceTel).getParent()).performClick();
			// The hotline first asks for confirmation in a dialog; only its confirm button starts
			// a dial intent carrying the number shown.
			ShadowDialog.getLatestDialog().findViewById(R.id.confirm_btn).performClick();
			Intent dial = started(setting);
			assertEquals(Intent.ACTION_DIAL, dial.getAction());
			assertEquals("tel:4008001234", dial.getDataString());

			setting.findViewById(R.id.layItem2).performClick();
			assertEquals("5", next(setting, WebViewActivity.class).getStringExtra("id"));

			assertEquals("4K", ((TextView) setting.findViewById(R.id.lblSize)).getText().toString());
			setting.findViewById(R.id.layItem4).performClick();
			// Clearing removes the weixing directory itself, not just its files, and the label
			// drops to 0K.
			assertFalse(cache.exists());
			assertEquals("0K", ((TextView) setting.findViewById(R.id.lblSize)).getText().toString());
		} finally {
			new File(cache, "45237.jpg").delete();
			cache.delete();
			if (!hadSdcard) {
				cache.getParentFile().delete();
			}
		}
	}

	@Test
	public void feedbackNeedsTextAndIsSentWithTheUserAndCategory() throws Exception {
		SettingActivity setting = openSettings();
		setting.findViewById(R.id.layItem3).performClick();
		final FeedbackActivity feedback = start(FeedbackActivity.class, next(setting, FeedbackActivity.class));
		feedback.findViewById(R.id.btnSubmit).performClick();
		assertEquals("请输入意见反馈内容", toast());

		feedback.findViewById(R.id.rayCategory).performClick();
		Intent pick = next(feedback, IndustrySelectActivity.class);
		// The category picker is asked for with this fixed id, while the stored categoryID is the
		// id of the row that was picked.
		assertEquals("45211", pick.getStringExtra("id"));
		final IndustrySelectActivity kinds = start(IndustrySelectActivity.class, pick);
		waitFor(() -> shows(kinds.findViewById(R.id.lstData), "内容问题"));
		tapRow((ListView) kinds.findViewById(R.id.lstData), "内容问题");
		answer(feedback, pick, kinds);
		assertEquals("内容问题", ((TextView) feedback.findViewById(R.id.lblCategory)).getText().toString());

		((EditText) feedback.findViewById(R.id.txtContent)).setText("希望多些纪录片");
		// The counter shows the typed length over 200, so seven characters give 7/200.
		assertEquals("7/200", ((TextView) feedback.findViewById(R.id.lblNum)).getText().toString());
		// Nothing has been sent yet, so get(0) below is this feedback.
		assertTrue(server.store.table("feedback").isEmpty());
		feedback.findViewById(R.id.btnSubmit).performClick();
		waitFor(() -> feedback.isFinishing());
		assertEquals("提交成功！", toast());
		JSONObject sent = server.store.table("feedback").get(0);
		assertEquals("希望多些纪录片", sent.getString("feedback"));
		assertEquals(me.getString("id"), sent.getString("userID"));
		assertEquals("45213", sent.getString("categoryID"));
	}

	@Test
	public void shortVideoLinkNeedsATitleThenALink() throws Exception {
		SettingActivity setting = openSettings();
		setting.findViewById(R.id.layItem6).performClick();
		final Feedback2Activity link = start(Feedback2Activity.class, next(setting, Feedback2Activity.class));
		EditText title = (EditText) link.findViewById(R.id.txtTitle);
		EditText url = (EditText) link.findViewById(R.id.txtContent);
		url.setText("http://v.example.com/1");
		link.findViewById(R.id.btnSubmit).performClick();
		// A title is checked before the link, so a link alone is refused.
		assertEquals("请输入推荐的段视频名称", toast());
		title.setText("猫咪合集");
		// A link made only of a space is refused like an empty one.
		url.setText(" ");
		link.findViewById(R.id.btnSubmit).performClick();
		assertEquals("请输入想要投递的短视频链接", toast());
		// settle runs pending work before the table is checked, so the empty table shows that
		// neither refused submit reached the server.
		settle();
		assertTrue(server.store.table("contribute").isEmpty());

		url.setText("http://v.example.com/1");
		link.findViewById(R.id.btnSubmit).performClick();
		waitFor(() -> link.isFinishing());
		JSONObject sent = server.store.table("contribute").get(0);
		assertEquals("猫咪合集", sent.getString("title"));
		assertEquals("http://v.example.com/1", sent.getString("contents"));
		assertEquals(me.getString("id"), sent.getString("userID"));
	}

	@Test
	public void reminderSettingsSetQuietHoursAndToneAndKeepBothFlags() throws Exception {
		SettingActivity setting = openSettings();
		text(setting.getWindow().getDecorView(), "消息提醒").performClick();
		Intent open = next(setting, MessageSettingActivity.class);
		PreferencesManager prefs = PreferencesManager.getInstance(RuntimeEnvironment.getApplication());
		RongIMClient rong = RongIM.getInstance().getRongIMClient();
		MessageSettingActivity screen = start(MessageSettingActivity.class, open);
		CheckBox push = (CheckBox) screen.findViewById(R.id.chkPush);
		CheckBox tone = (CheckBox) screen.findViewById(R.id.chkVoice);
		assertTrue(push.isChecked() && tone.isChecked());

		// Turning push off sets quiet hours from midnight for 1439 minutes, one short of a full
		// day (24 × 60 − 1), and saves the flag in the preferences.
		push.performClick();
		assertEquals("00:00:00", rong.getNotificationQuietHoursStartTime());
		assertEquals(1439, rong.getNotificationQuietHoursSpanMinutes());
		tone.performClick();
		assertFalse(RongIM.getInstance().isReceiveMessageSound());
		assertFalse(prefs.IsPush() || prefs.IsTone());

		// Starting the screen again with the same intent shows both switches off, read back from
		// the saved preferences.
		screen = start(MessageSettingActivity.class, open);
		push = (CheckBox) screen.findViewById(R.id.chkPush);
		tone = (CheckBox) screen.findViewById(R.id.chkVoice);
		assertFalse(push.isChecked() || tone.isChecked());
		push.performClick();
		tone.performClick();
		// Turning push back on clears the quiet hours, so no start time is left.
		assertNull(rong.getNotificationQuietHoursStartTime());
		assertTrue(RongIM.getInstance().isReceiveMessageSound());
		assertTrue(prefs.IsPush() && prefs.IsTone());
	}
}
