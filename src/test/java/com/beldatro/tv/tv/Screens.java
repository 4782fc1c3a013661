package com.beldatro.tv.tv;

import static com.beldatro.tv.Harness.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.beldatro.tv.Harness;
import com.beldatro.tv.R;
import com.beldatro.tv.activity.MainActivity;
import com.beldatro.tv.activity.TvInfoActivity;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

/** What the TV area's tests share: the TV tab, finding and tapping what a user sees. */
final class Screens {
	private Screens() {
	}

	/** MainActivity with its TV tab chosen on the activity's own tab bar. */
	static MainActivity tvTab() {
		MainActivity main = Harness.start(MainActivity.class);
		RadioGroup tabs = (RadioGroup) ((ViewGroup) main.findViewById(R.id.layMain)).getChildAt(1);
		tabs.findViewById(R.id.radioButton2).performClick();
		return main;
	}

	/** The watch screen of the show, opened from its tile in the TV tab's weekly grid. */
	static TvInfoActivity openShow(final String title) {
		MainActivity main = tvTab();
		final View grid = main.mainTvFragment.getView().findViewById(R.id.gridHot);
		Harness.waitFor(() -> Harness.shows(grid, title));
		tapTile(grid, title);
		final TvInfoActivity info = opened(main, TvInfoActivity.class);
		Harness.waitFor(() -> title.equals(((TextView) info.findViewById(R.id.lblTitle)).getText().toString()));
		return info;
	}

	static void tap(View root, String text) {
		TextView v = text(root, text);
		assertNotNull("no " + text, v);
		v.performClick();
	}

	/** Taps the show tile (item_tv) titled title. */
	static void tapTile(View root, String title) {
		View v = text(root, title);
		assertNotNull("no tile " + title, v);
		while (v.getId() != R.id.layItem) {
			v = (View) v.getParent();
		}
		v.performClick();
	}

	/** Whether the list's row at index (after its header rows) is on screen and shows text. */
	static boolean rowShows(ListView list, int index, String text) {
		View row = list.getChildAt(list.getHeaderViewsCount() + index - list.getFirstVisiblePosition());
		return row != null && Harness.shows(row, text);
	}

	/** Taps the row or cell of list that shows text, as a user's tap on it. */
	static void tapItem(AdapterView<?> list, String text) {
		for (int i = 0; i < list.getChildCount(); i++) {
			if (text(list.getChildAt(i), text) != null) {
				int position = list.getFirstVisiblePosition() + i;
				list.performItemClick(list.getChildAt(i), position, list.getItemIdAtPosition(position));
				return;
			}
		}
		throw new AssertionError("no row " + text);
	}

	/** The content of the popup shown last. */
	static View popup() {
		PopupWindow popup = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertNotNull(popup);
		return popup.getContentView();
	}

	/** The screen that from asked to open, checked to be screen, started as Android would. */
	static <T extends Activity> T opened(Activity from, Class<T> screen) {
		Intent next = Harness.started(from);
		assertEquals(screen.getName(), next.getComponent().getClassName());
		return Harness.start(screen, next);
	}
}
