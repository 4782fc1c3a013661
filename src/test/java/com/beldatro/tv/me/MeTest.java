/*
 * Tests the Me tab and the profile and favourites screens reached from it, against the stub
 * server's store. Each test logs in, changes the user's row in the store, opens screens through
 * the Screens helpers, and hands each finished child's result back with answer(). What is shown is
 * compared with the server row and with what the app keeps in PreferencesManager. One test also
 * checks that a blank entry or a region choice backed out of leaves the server row unchanged.
 */
package com.beldatro.tv.me;

import static com.beldatro.tv.me.Screens.answer;
import static com.beldatro.tv.me.Screens.lists;
import static com.beldatro.tv.me.Screens.meTab;
import static com.beldatro.tv.me.Screens.next;
import static com.beldatro.tv.me.Screens.openFromMe;
import static com.beldatro.tv.me.Screens.tapRow;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.TextView;

import com.beldatro.tv.Harness;
import com.beldatro.tv.R;
import com.beldatro.tv.activity.CityActivity;
import com.beldatro.tv.activity.CommonInputActivity;
import com.beldatro.tv.activity.MainActivity;
import com.beldatro.tv.activity.MeCollectActivity;
import com.beldatro.tv.activity.MeInfoActivity;
import com.beldatro.tv.activity.NoticeInfoActivity;
import com.beldatro.tv.activity.TvInfoActivity;
import com.beldatro.tv.tool.PreferencesManager;
import com.beldatro.tv.tool.UtilHelper;
import com.muzhi.camerasdk.PhotoPickActivity;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;

/** The Me tab, editing the profile, the favourites. */
public class MeTest extends Harness {

	/**
	 * The app's preference store for the test application, read for the saved user name and
	 * picture URL.
	 */
	private static PreferencesManager prefs() {
		return PreferencesManager.getInstance(RuntimeEnvironment.getApplication());
	}

	@Test
	public void meTabShowsTheStoredUserThenRefreshesTitleProgressAndStoredValues() throws Exception {
		// Changing the server row after login makes the server differ from what login stored, so
		// the tab can be seen showing the stored name first and the refreshed values after.
		JSONObject me = server.store.byId("user", login("13800000001", "小明").getString("userID"));
		// 300 coins: past 观众 (100), 200 short of 影迷 (500) on the catalogue's ladder.
		me.put("nickname", "大明").put("pointSum", "300");
		MainActivity main = meTab();
		final View tab = main.mainMeFragment.getView();
		waitFor(() -> shows(tab, "影迷（还差200杏仁币）") && shows(tab, "观众"));
		assertTrue(shows(tab, "小明"));
		// The progress bar's width is checked in pixels converted from 35 dip for the test device.
		assertEquals(UtilHelper.dip2px(main, 35), tab.findViewById(R.id.layRate).getLayoutParams().width);
		// The refresh already stored the new nickname, even while the tab still shows 小明.
		assertEquals("大明", prefs().getUserName());

		// Shown again, the tab shows what the refresh stored.
		Screens.tab(main, R.id.radioButton1);
		// Leaving the tab and coming back re-shows it, now with 大明 and a score of 300.
		Screens.tab(main, R.id.radioButton4);
		waitFor(() -> shows(tab, "大明") && "300".equals(((TextView) tab.findViewById(R.id.lblScore)).getText().toString()));
	}

	@Test
	public void profileEditsNameSexAgeCityAndPictureEachSavedOnTheServer() throws Exception {
		final JSONObject me = server.store.byId("user", login("13800000002", "小红").getString("userID"));
		// openFromMe gives the intent the tab started; the profile screen is started from it.
		final MeInfoActivity info = start(MeInfoActivity.class, openFromMe(meTab(), R.id.layHead, MeInfoActivity.class));
		final TextView name = (TextView) info.findViewById(R.id.lblName);
		waitFor(() -> "小红".equals(name.getText().toString()));

		// Nickname through the one-field editor.
		((View) name.getParent()).performClick();
		// next checks which screen was requested and returns the intent, whose title extra names
		// the field being edited.
		Intent edit = next(info, CommonInputActivity.class);
		assertEquals("昵称", edit.getStringExtra("title"));
		CommonInputActivity input = start(CommonInputActivity.class, edit);
		((EditText) input.findViewById(R.id.txtPhone)).setText(" 小红花 ");
		input.findViewById(R.id.title_right).performClick();
		answer(info, edit, input);
		// The surrounding spaces are trimmed before saving: " 小红花 " becomes 小红花, both on screen
		// and in the row.
		waitFor(() -> "小红花".equals(name.getText().toString()));
		assertEquals("小红花", me.getString("nickname"));

		// Sex from the list dialog.
		((View) info.findViewById(R.id.lblSex).getParent()).performClick();
		// The sex choice is a list dialog, and item 1 is 女.
		Dialog sex = ShadowDialog.getLatestDialog();
		((ListView) sex.findViewById(R.id.lstItem)).performItemClick(null, 1, 1);
		waitFor(() -> shows(info.findViewById(R.id.lblSex), "女"));
		assertEquals("女", me.getString("sex"));

		// Age from the picker popup.
		((View) info.findViewById(R.id.lblAge).getParent()).performClick();
		// The age picker is a popup window, not a dialog, so it is found through the application
		// shadow.
		PopupWindow age = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		((NumberPicker) age.getContentView().findViewById(R.id.picker)).setValue(30);
		age.getContentView().findViewById(R.id.sure).performClick();
		waitFor(() -> shows(info.findViewById(R.id.lblAge), "30"));
		assertEquals("30", me.getString("age"));

		// Home city: province, city and district from the app's own tables.
		((View) info.findViewById(R.id.lblCity).getParent()).performClick();
		Intent pick = next(info, CityActivity.class);
		CityActivity city = start(CityActivity.class, pick);
		ListView regions = (ListView) city.findViewById(R.id.lstData);
		// Three taps walk from province to city to district; picking the district closes the
		// screen.
		tapRow(regions, "浙江省");
		tapRow(regions, "杭州市");
		tapRow(regions, "西湖区");
		assertTrue(city.isFinishing());
		answer(info, pick, city);
		waitFor(() -> "浙江省-杭州市-西湖区".equals(me.optString("city")) && shows(info.findViewById(R.id.lblCity), "浙江省-杭州市-西湖区"));
		// areaID holds the chosen district's code.
		assertEquals("330106", me.getString("areaID"));
		// Saving the city leaves the nickname saved earlier unchanged.
		assertEquals("小红花", me.getString("nickname"));

		// Picture: the picker hands back the newest picture, the crop app a 400x400 copy of it.
		File dir = RuntimeEnvironment.getApplication().getCacheDir();
		File photo = new File(dir, "photo.png"), cropped = new File(dir, "cropped.png");
		// A PNG from the stub server's files becomes the device's picture, and a copy of it stands
		// as the cropped result.
		Files.copy(Paths.get("stubs/server/files/head.png"), photo.toPath(), StandardCopyOption.REPLACE_EXISTING);
		Files.copy(photo.toPath(), cropped.toPath(), StandardCopyOption.REPLACE_EXISTING);
		addPicture(photo.getAbsolutePath());
		((View) info.findViewById(R.id.imgHead).getParent()).performClick();
		IntentForResult picker = shadowOf(info).getNextStartedActivityForResult();
		assertEquals(PhotoPickActivity.class.getName(), picker.intent.getComponent().getClassName());
		// The picker is started for a result with request code 200.
		assertEquals(200, picker.requestCode);
		answer(info, picker.intent, Robolectric.buildActivity(PhotoPickActivity.class, picker.intent).setup().get());
		IntentForResult crop = shadowOf(info).getNextStartedActivityForResult();
		assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
		// Only paths are compared, since the crop intent's URI may be built differently from
		// Uri.fromFile.
		assertEquals(Uri.fromFile(photo).getPath(), crop.intent.getData().getPath());
		shadowOf(info).receiveResult(crop.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(cropped)));
		// The upload ends with the new URL saved in preferences, and it must match the server row.
		// The file it names must be in the store.
		waitFor(() -> prefs().getPicUrl().length() > 0);
		assertEquals(me.getString("headPortrait"), prefs().getPicUrl());
		assertNotNull(server.store.file(prefs().getPicUrl().substring(prefs().getPicUrl().lastIndexOf('/') + 1)));
	}

	@Test
	public void blankEntriesAndBackedOutRegionsSaveNothing() throws Exception {
		final JSONObject me = server.store.byId("user", login("13800000003", "小刚").getString("userID"));
		me.put("email", "gang@example.com");
		// Opened directly, not from the tab.
		final MeInfoActivity info = start(MeInfoActivity.class, new Intent(RuntimeEnvironment.getApplication(), MeInfoActivity.class));
		final TextView email = (TextView) info.findViewById(R.id.lblEmail);
		waitFor(() -> "gang@example.com".equals(email.getText().toString()));

		((View) email.getParent()).performClick();
		Intent edit = next(info, CommonInputActivity.class);
		assertEquals("gang@example.com", edit.getStringExtra("content"));
		CommonInputActivity input = start(CommonInputActivity.class, edit);
		((EditText) input.findViewById(R.id.txtPhone)).setText("   ");
		input.findViewById(R.id.title_right).performClick();
		// Spaces only: the input screen closes as cancelled, so the profile has nothing to save.
		assertTrue(input.isFinishing());
		assertEquals(Activity.RESULT_CANCELED, shadowOf(input).getResultCode());
		answer(info, edit, input);

		// Back steps from the cities up to the provinces, and from there closes without a region.
		((View) info.findViewById(R.id.lblCity).getParent()).performClick();
		Intent pick = next(info, CityActivity.class);
		CityActivity city = start(CityActivity.class, pick);
		tapRow((ListView) city.findViewById(R.id.lstData), "广东省");
		// A province shows its cities, with its name as the caption. The first back returns to the
		// province list, and only the second closes the screen.
		assertEquals("广东省", ((TextView) city.findViewById(R.id.lblCaption)).getText().toString());
		city.findViewById(R.id.btnBack).performClick();
		assertEquals("选择省份", ((TextView) city.findViewById(R.id.lblCaption)).getText().toString());
		assertFalse(city.isFinishing());
		city.findViewById(R.id.btnBack).performClick();
		assertTrue(city.isFinishing());
		answer(info, pick, city);

		// settle, then the email and city are both as before.
		settle();
		assertEquals("gang@example.com", me.getString("email"));
		assertEquals("gang@example.com", email.getText().toString());
		assertEquals("", me.getString("city"));
	}

	@Test
	public void favouritesListShowsAndNotesEachOpeningItsScreen() throws Exception {
		String id = login("13800000004", "小丽").getString("userID");
		JSONObject author = server.store.newUser("13800000005", "作者");
		JSONObject note = server.store.insert("note", new JSONObject().put("userID", author.getString("userID")).put("contents", "值得收藏的留言")
				.put("type", "1").put("mode", "1").put("picUrl", "").put("videoUrl", "").put("cover", "").put("coverWidth", "0").put("coverHeight", "0")
				.put("sortID", "1").put("upNum", "0").put("status", "1"));
		// The user's own favourite programme (cID 4) and favourite note, plus another user's
		// favourite (cID 1), which must not be listed.
		server.store.insert("tvcollect", new JSONObject().put("userID", id).put("cID", "4"));
		server.store.insert("notecollect", new JSONObject().put("userID", id).put("notesID", note.getString("id")));
		server.store.insert("tvcollect", new JSONObject().put("userID", author.getString("userID")).put("cID", "1"));

		MeCollectActivity collect = start(MeCollectActivity.class, openFromMe(meTab(), R.id.relativeLayout1, MeCollectActivity.class));
		final View pages = collect.findViewById(R.id.viewpager);
		// The programme row shows the catalogue's name, rating and category, and the note page
		// shows the note's text.
		waitFor(() -> shows(pages, "星际小队") && shows(pages, "评分：8.8") && shows(pages, "动漫") && shows(pages, "值得收藏的留言"));
		assertFalse(shows(pages, "山海之间"));

		// The first page's list holds programmes; a tap opens the programme screen with id 4.
		tapRow(lists(pages).get(0), "星际小队");
		assertEquals("4", next(collect, TvInfoActivity.class).getStringExtra("id"));
		((RadioButton) collect.findViewById(R.id.radioButton2)).performClick();
		// After switching to the second page, a tap opens the note's screen with its id.
		tapRow(lists(pages).get(1), "值得收藏的留言");
		assertEquals(note.getString("id"), next(collect, NoticeInfoActivity.class).getStringExtra("id"));
	}
}
