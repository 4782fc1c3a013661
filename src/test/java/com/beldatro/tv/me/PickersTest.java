/*
 * Drives picker screens that no other test screen opens, starting each one straight from an Intent
 * and reading back its answer. The province and city test chains two pickers: tapping a province
 * asks for the city screen, the test starts that screen by hand with the request, and
 * Screens.answer hands its result back so the province screen can finish with both choices. The
 * rating and splash tests check side effects instead: a comment row stored on the stub server, and
 * which screen the splash opens and when.
 */
package com.beldatro.tv.me;

import static com.beldatro.tv.me.Screens.answer;
import static com.beldatro.tv.me.Screens.next;
import static com.beldatro.tv.me.Screens.tapRow;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.beldatro.tv.Harness;
import com.beldatro.tv.R;
import com.beldatro.tv.activity.AdsActivity;
import com.beldatro.tv.activity.CitySelectActivity;
import com.beldatro.tv.activity.ColorSelectActivity;
import com.beldatro.tv.activity.CommentAddActivity;
import com.beldatro.tv.activity.MainActivity;
import com.beldatro.tv.activity.ProvinceSelectActivity;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.time.Duration;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** The pickers nothing opens, each started by its Intent: regions, colours, ratings, the splash picture. */
public class PickersTest extends Harness {

	@Test
	public void provinceThenCityPickerAnswersBoth() {
		final ProvinceSelectActivity provinces = start(ProvinceSelectActivity.class);
		final ListView list = (ListView) provinces.findViewById(R.id.lstData);
		// The rows load after start, so the test waits for the province to show; tapping earlier
		// finds no row and tapRow throws.
		waitFor(() -> shows(list, "四川省"));
		tapRow(list, "四川省");
		// Picking a province does not finish the screen; it asks for the city picker and passes
		// the province's id in the id extra.
		Intent pick = next(provinces, CitySelectActivity.class);
		assertEquals("510000", pick.getStringExtra("id"));
		final CitySelectActivity cities = start(CitySelectActivity.class, pick);
		waitFor(() -> shows(cities.findViewById(R.id.lstData), "绵阳市"));
		tapRow((ListView) cities.findViewById(R.id.lstData), "绵阳市");
		// The province screen receives the city screen's result only through this call, which does
		// what the system does when the city screen closes; the province screen then finishes with
		// both names and ids.
		answer(provinces, pick, cities);

		assertTrue(provinces.isFinishing());
		Intent result = shadowOf(provinces).getResultIntent();
		assertEquals("510000", result.getStringExtra("provinceId"));
		assertEquals("四川省", result.getStringExtra("provinceName"));
		assertEquals("510700", result.getStringExtra("cityId"));
		assertEquals("绵阳市", result.getStringExtra("cityName"));
	}

	@Test
	public void colourPickerAnswersTheChosenColour() {
		final ColorSelectActivity colours = start(ColorSelectActivity.class);
		assertEquals("车身颜色", ((TextView) colours.findViewById(R.id.top_title)).getText().toString());
		waitFor(() -> shows(colours.findViewById(R.id.lstData), "黑色"));
		tapRow((ListView) colours.findViewById(R.id.lstData), "白色");
		// One tap sets the result and opens no other screen, so the result is read straight from
		// the shadow.
		assertEquals(Activity.RESULT_OK, shadowOf(colours).getResultCode());
		assertEquals("807", shadowOf(colours).getResultIntent().getStringExtra("id"));
		assertEquals("白色", shadowOf(colours).getResultIntent().getStringExtra("name"));
	}

	@Test
	public void ratingNeedsTextThenSendsTheStarsAndText() throws Exception {
		String id = login("13700000001", "点评者").getString("userID");
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), CommentAddActivity.class)
				.putExtra("mSeriesID", "3").putExtra("mBrandID", "9").putExtra("mSeriesName", "系列").putExtra("mBrandName", "品牌");
		final CommentAddActivity rate = start(CommentAddActivity.class, intent);
		EditText text = (EditText) rate.findViewById(R.id.content);
		// The hint is built from the brand and series name extras, brand first, joined by a dash.
		assertEquals("说说你对品牌-系列的评价...", text.getHint().toString());
		rate.findViewById(R.id.btnSubmit).performClick();
		// Empty text is refused with a toast before anything is sent.
		assertEquals("请输入评价内容！", toast());

		((RatingBar) rate.findViewById(R.id.ratingBar1)).setRating(4.5f);
		text.setText("很好看");
		rate.findViewById(R.id.btnSubmit).performClick();
		waitFor(() -> rate.isFinishing());
		assertEquals("评论成功！", toast());
		assertEquals(Activity.RESULT_OK, shadowOf(rate).getResultCode());
		// The newest comment is the last row of the table; cID carries the series id extra and
		// score the stars as text.
		JSONObject sent = server.store.table("comment").get(server.store.table("comment").size() - 1);
		assertEquals("3", sent.getString("cID"));
		assertEquals("4.5", sent.getString("score"));
		assertEquals("很好看", sent.getString("contents"));
		assertEquals(id, sent.getString("userID"));
	}

	@Test
	public void splashPictureShowsWithACountdownThenMainOpens() throws Exception {
		// The splash reads its picture from this file under external storage, so the stub banner
		// is copied there first; REPLACE_EXISTING lets a rerun overwrite an earlier copy.
		File saved = new File(Environment.getExternalStorageDirectory(), "weixing/45237.jpg");
		saved.getParentFile().mkdirs();
		Files.copy(Paths.get("stubs/server/files/banner.png"), saved.toPath(), StandardCopyOption.REPLACE_EXISTING);
		AdsActivity ads = start(AdsActivity.class);
		assertNotNull(((BitmapDrawable) ((ImageView) ads.findViewById(R.id.imgAds)).getDrawable()).getBitmap());
		// After 1.5 seconds the countdown label reads 3; four more seconds let it run out and
		// start the main screen.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
		assertEquals("3", ((TextView) ads.findViewById(R.id.lblSecond)).getText().toString());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
		next(ads, MainActivity.class);
		assertTrue(ads.isFinishing());

		// The skip area opens the main screen at once.
		ads = start(AdsActivity.class);
		ads.findViewById(R.id.laySecond1).performClick();
		next(ads, MainActivity.class);
		assertTrue(ads.isFinishing());
		// The countdown is stopped, so its end opens no second main screen.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
		// No further start is reported for the splash, even after six idle seconds, which is
		// longer than the whole countdown.
		assertNull(started(ads));
	}
}
