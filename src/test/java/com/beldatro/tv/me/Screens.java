package com.beldatro.tv.me;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.beldatro.tv.Harness;
import com.beldatro.tv.R;
import com.beldatro.tv.activity.MainActivity;

import java.util.ArrayList;
import java.util.List;

/** Ways into the Me screens and through their lists, shared by this package's tests. */
final class Screens {
	private Screens() {
	}

	/** MainActivity on its Me tab (radioButton4 of the activity's own tab bar). */
	static MainActivity meTab() {
		MainActivity main = Harness.start(MainActivity.class);
		tab(main, R.id.radioButton4);
		return main;
	}

	/** Taps a tab of the activity's own tab bar (the fragments hold other views of the same ids). */
	static void tab(MainActivity main, int id) {
		RadioGroup tabs = (RadioGroup) ((ViewGroup) main.findViewById(R.id.layMain)).getChildAt(1);
		((RadioButton) tabs.findViewById(id)).performClick();
	}

	/** Taps a row of the Me tab and answers the screen it asked for. */
	static Intent openFromMe(MainActivity main, int row, Class<? extends Activity> expected) {
		main.mainMeFragment.getView().findViewById(row).performClick();
		Intent next = Harness.started(main);
		assertEquals(expected.getName(), next.getComponent().getClassName());
		return next;
	}

	/** The screen an activity asked for, checked against the expected class. */
	static Intent next(Activity from, Class<? extends Activity> expected) {
		Intent next = Harness.started(from);
		assertNotNull(next);
		assertEquals(expected.getName(), next.getComponent().getClassName());
		return next;
	}

	/** Hands the finished screen's result back to the screen that asked for it. */
	static void answer(Activity caller, Intent request, Activity done) {
		shadowOf(caller).receiveResult(request, shadowOf(done).getResultCode(), shadowOf(done).getResultIntent());
	}

	/** The list views under root, in layout order. */
	static List<ListView> lists(View root) {
		List<ListView> out = new ArrayList<ListView>();
		if (root instanceof ListView) {
			out.add((ListView) root);
		} else if (root instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				out.addAll(lists(((ViewGroup) root).getChildAt(i)));
			}
		}
		return out;
	}

	/** Taps the row of the list that shows text, as a user's finger would. */
	static void tapRow(ListView list, String text) {
		ListAdapter a = list.getAdapter();
		for (int i = 0; i < a.getCount(); i++) {
			View row = a.getView(i, null, list);
			if (Harness.shows(row, text)) {
				if (row.hasOnClickListeners()) {
					row.performClick();
				} else {
					list.performItemClick(row, i, a.getItemId(i));
				}
				return;
			}
		}
		throw new AssertionError("no row shows " + text);
	}
}
