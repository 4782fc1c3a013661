package com.beldatro.tv;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.beldatro.tv.app.App;
import com.beldatro.tv.tool.PreferencesManager;

import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

/**
 * What the app's tests share: the server stand-in on a free loopback port (emptied to its
 * catalogue before each test), the app pointed at it, no stored user, and ways to wait for
 * replies, start screens, log in and pull lists.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class Harness {
	protected static StubServer server;

	@Before
	public void startServer() throws Exception {
		if (server == null) {
			server = StubServer.start(0);
		}
		server.store.reset();
		App.serverUrl = server.apiUrl();
		PreferencesManager.getInstance(RuntimeEnvironment.getApplication()).clear();
	}

	/** Runs the main looper until cond holds: replies arrive from worker threads. */
	public static void waitFor(BooleanSupplier cond) {
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (cond.getAsBoolean()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				fail("timed out waiting");
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
	}

	/** Lets the requests now under way finish and their replies run. */
	public static void settle() {
		long end = System.currentTimeMillis() + 400;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
	}

	public static <T extends Activity> T start(Class<T> screen) {
		return start(screen, new Intent(RuntimeEnvironment.getApplication(), screen));
	}

	public static <T extends Activity> T start(Class<T> screen, Intent intent) {
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	/** The screen the activity asked to open last, or null. */
	public static Intent started(Activity from) {
		return shadowOf(from).getNextStartedActivity();
	}

	public static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	/** Whether a visible text under root contains text. */
	public static boolean shows(View root, String text) {
		if (root.getVisibility() != View.VISIBLE) {
			return false;
		}
		if (root instanceof TextView && ((TextView) root).getText().toString().contains(text)) {
			return true;
		}
		if (root instanceof ViewGroup) {
			ViewGroup g = (ViewGroup) root;
			for (int i = 0; i < g.getChildCount(); i++) {
				if (shows(g.getChildAt(i), text)) {
					return true;
				}
			}
		}
		return false;
	}

	/** The visible text view under root whose text is text, or null. */
	public static TextView text(View root, String text) {
		if (root.getVisibility() != View.VISIBLE) {
			return null;
		}
		if (root instanceof TextView && ((TextView) root).getText().toString().equals(text)) {
			return (TextView) root;
		}
		if (root instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				TextView found = text(((ViewGroup) root).getChildAt(i), text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	private static Object pictureDevice;

	/** Puts the picture file into the device's MediaStore (the tests' Pictures provider), as its newest. */
	public static void addPicture(String path) {
		if (pictureDevice != RuntimeEnvironment.getApplication()) {
			pictureDevice = RuntimeEnvironment.getApplication();
			Robolectric.setupContentProvider(Pictures.class, MediaStore.AUTHORITY);
		}
		ContentValues row = new ContentValues();
		row.put(MediaStore.Images.Media.DATA, path);
		RuntimeEnvironment.getApplication().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, row);
	}

	/** A user on the server, stored in the app as a login stores it. */
	public static JSONObject login(String phone, String nickname) throws Exception {
		JSONObject user = server.store.newUser(phone, nickname);
		App.saveOrUpdateUserInfo(RuntimeEnvironment.getApplication(), user);
		return user;
	}

	/** A user's drag on a pull-to-refresh view: down from its top, or up from its bottom. */
	/** Binds a pull list's rows again, as scrolling them off and back does. */
	public static void rebind(ListView list) {
		((BaseAdapter) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter()).notifyDataSetChanged();
	}

	public static void pull(View view, boolean fromStart) {
		float x = view.getWidth() / 2f + 1;
		float from = fromStart ? 10 : Math.max(view.getHeight(), 600) - 10;
		float to = fromStart ? from + 500 : from - 500;
		long t = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, from, 0));
		for (int i = 1; i <= 10; i++) {
			view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x, from + (to - from) * i / 10, 0));
		}
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, x, to, 0));
	}
}
