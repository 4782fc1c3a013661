package com.beldatro.tv.headlineask;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.beldatro.tv.Harness;
import com.beldatro.tv.R;
import com.beldatro.tv.entity.AskEntity;
import com.beldatro.tv.entity.HeadLineEntity;

import java.awt.image.BufferedImage;
import java.io.File;
import java.time.Duration;

import javax.imageio.ImageIO;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** What the headline and question tests do as a user: follow a screen's opening, answer a dialog, swipe a row, pick pictures. */
class Steps {

	/** Starts the screen that from just asked for, checking that it is cls. */
	static <T extends Activity> T follow(Activity from, Class<T> cls) {
		Intent next = Harness.started(from);
		assertEquals(cls.getName(), next.getComponent().getClassName());
		return Harness.start(cls, next);
	}

	/** Hands the result the child screen finished with to the screen that opened it. */
	static void back(Activity opener, Intent request, Activity child) {
		assertTrue(child.isFinishing());
		shadowOf(opener).receiveResult(request, shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
	}

	/** Presses the confirm button of the dialog on top, which must show text. */
	static void confirm(String text) {
		Dialog d = ShadowDialog.getLatestDialog();
		assertTrue(d.isShowing() && Harness.shows(d.getWindow().getDecorView(), text));
		d.findViewById(R.id.confirm_btn).performClick();
	}

	/** The titles of a headline or question list's rows, in its order, each followed by ";". */
	static String titles(ListView list) {
		StringBuilder out = new StringBuilder();
		for (int i = list.getHeaderViewsCount(); i < list.getCount(); i++) {
			Object item = list.getItemAtPosition(i);
			out.append(item instanceof AskEntity ? ((AskEntity) item).getTitle() : ((HeadLineEntity) item).getTitle()).append(";");
		}
		return out.toString();
	}

	/** The list row of the adapter item at position, scrolled into view. */
	static View row(ListView list, int position) {
		list.setSelection(position + list.getHeaderViewsCount());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		return list.getChildAt(position + list.getHeaderViewsCount() - list.getFirstVisiblePosition());
	}

	/** A right-to-left swipe across the row of the adapter item at position, its delete action, 删除 in the sheet. */
	static void swipeAndDelete(final ListView list, int position) {
		View row = row(list, position);
		View delete = row.findViewById(R.id.delete_action);
		assertEquals(View.GONE, delete.getVisibility());
		float y = row.getTop() + row.getHeight() / 2f, from = list.getWidth() - 20, to = 20;
		long t = SystemClock.uptimeMillis();
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, from, y, 0));
		for (int i = 1; i <= 5; i++) {
			list.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, from + (to - from) * i / 5, y, 0));
		}
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, to, y, 0));
		assertEquals(View.VISIBLE, delete.getVisibility());
		delete.performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_delete).performClick();
		final int before = list.getCount();
		Harness.waitFor(() -> list.getCount() == before - 1);
		assertEquals(View.GONE, delete.getVisibility());
	}

	/** A real picture file on the device. */
	static String picture(String name, int rgb) throws Exception {
		BufferedImage img = new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB);
		for (int x = 0; x < 40; x++) {
			for (int y = 0; y < 30; y++) {
				img.setRGB(x, y, rgb);
			}
		}
		File f = new File(RuntimeEnvironment.getApplication().getFilesDir(), name);
		ImageIO.write(img, "png", f);
		return f.getAbsolutePath();
	}
}
