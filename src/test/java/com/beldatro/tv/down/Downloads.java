package com.beldatro.tv.down;

import static com.beldatro.tv.Harness.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.beldatro.tv.Harness;
import com.beldatro.tv.R;
import com.beldatro.tv.activity.MainActivity;
import com.beldatro.tv.activity.MeDownLoad2Activity;
import com.beldatro.tv.activity.MeDownLoadActivity;
import com.beldatro.tv.activity.TvInfoActivity;

import com.sun.net.httpserver.HttpServer;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URL;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** Ways through the download screens, shared by this package's tests. */
final class Downloads {
	private Downloads() {
	}

	/** The show's watch page, opened from its tile in the TV tab's weekly grid. */
	static TvInfoActivity openShow(final String title) {
		MainActivity main = Harness.start(MainActivity.class);
		RadioGroup tabs = (RadioGroup) ((ViewGroup) main.findViewById(R.id.layMain)).getChildAt(1);
		tabs.findViewById(R.id.radioButton2).performClick();
		final View grid = main.mainTvFragment.getView().findViewById(R.id.gridHot);
		Harness.waitFor(() -> text(grid, title) != null);
		tap(grid, title);
		final TvInfoActivity info = opened(main, TvInfoActivity.class).get();
		Harness.waitFor(() -> title.equals(((TextView) info.findViewById(R.id.lblTitle)).getText().toString()));
		return info;
	}

	/** The watch page's download popup (its 缓存 button). */
	static View downloadPopup(TvInfoActivity info) {
		info.findViewById(R.id.btnDown).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		return popup.getContentView();
	}

	/** Taps the cells of the show's download popup (episode numbers, 缓存全部), then 查看缓存. */
	static ActivityController<MeDownLoadActivity> queue(String title, String... cells) {
		TvInfoActivity info = openShow(title);
		View popup = downloadPopup(info);
		for (String cell : cells) {
			tap(popup, cell);
		}
		tap(popup, "查看缓存");
		return opened(info, MeDownLoadActivity.class);
	}

	/** The cell or row (layItem) that shows text, or the text view itself outside one. */
	static View item(View root, String text) {
		View v = text(root, text);
		assertNotNull("no " + text, v);
		for (View up = v; up != root; up = (View) up.getParent()) {
			if (up.getId() == R.id.layItem) {
				return up;
			}
		}
		return v;
	}

	static void tap(View root, String text) {
		item(root, text).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The screen that from asked to open, checked to be screen, started as Android would. */
	static <T extends Activity> ActivityController<T> opened(Activity from, Class<T> screen) {
		Intent next = Harness.started(from);
		assertEquals(screen.getName(), next.getComponent().getClassName());
		return Robolectric.buildActivity(screen, next).setup();
	}

	/** 正在缓存 (layItem) of 我的缓存. */
	static ListView inProgress(Activity mine) {
		mine.findViewById(R.id.layItem).performClick();
		MeDownLoad2Activity running = opened(mine, MeDownLoad2Activity.class).get();
		shadowOf(Looper.getMainLooper()).idle();
		return (ListView) running.findViewById(R.id.listview);
	}

	/** The row of the in-progress list whose episode title is name, or null. */
	static View row(ListView list, String name) {
		for (int i = 0; i < list.getChildCount(); i++) {
			TextView t = (TextView) list.getChildAt(i).findViewById(R.id.txt_name);
			if (t.getText().toString().equals(name)) {
				return list.getChildAt(i);
			}
		}
		return null;
	}

	/** Taps the row of the in-progress list and waits until it shows the download finished. */
	static void runToEnd(final ListView list, final String name) {
		row(list, name).performClick();
		Harness.waitFor(() -> Harness.shows(row(list, name), "下载完成"));
	}

	/**
	 * A loopback relay in front of the server stand-in's files: it passes each request on with its
	 * Range, notes the Range, and can hold the first reply after its first holdAfter bytes until
	 * release().
	 */
	static final class Relay {
		final List<String> ranges = new CopyOnWriteArrayList<String>();
		private final CountDownLatch released = new CountDownLatch(1);
		private final HttpServer http;

		Relay(final String base, final int holdAfter) throws Exception {
			http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
			http.createContext("/", ex -> {
				String range = ex.getRequestHeaders().getFirst("Range");
				ranges.add(String.valueOf(range));
				HttpURLConnection c = (HttpURLConnection) new URL(base + ex.getRequestURI().getPath().substring(1)).openConnection();
				if (range != null) {
					c.setRequestProperty("Range", range);
				}
				int code = c.getResponseCode();
				byte[] body;
				try (InputStream in = code < 400 ? c.getInputStream() : c.getErrorStream()) {
					body = in == null ? new byte[0] : in.readAllBytes();
				}
				if (c.getHeaderField("Content-Range") != null) {
					ex.getResponseHeaders().set("Content-Range", c.getHeaderField("Content-Range"));
				}
				ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
				OutputStream out = ex.getResponseBody();
				int first = ranges.size() == 1 ? Math.min(holdAfter, body.length) : 0;
				out.write(body, 0, first);
				out.flush();
				try {
					if (first > 0) {
						released.await();
					}
				} catch (InterruptedException e) {
					throw new RuntimeException(e);
				}
				out.write(body, first, body.length - first);
				ex.close();
			});
			http.setExecutor(Executors.newCachedThreadPool());
			http.start();
		}

		String url(String path) {
			return "http://127.0.0.1:" + http.getAddress().getPort() + "/" + path;
		}

		void release() {
			released.countDown();
		}

		void stop() {
			release();
			http.stop(0);
		}
	}
}
