package com.beldatro.tv.notice;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.beldatro.tv.Harness;
import com.beldatro.tv.view.pulltorefresh.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** What the notice tests share: posts on the server, finding a list's row, the latest popup. */
@Config(qualifiers = "w360dp-h8000dp")
abstract class NoticeBase extends Harness {
	private static long sort = 1000;

	/** A post stored on the server as addTNotes stores it; later posts sort higher. */
	static JSONObject post(String userID, String type, String contents, String mode, String picUrl) throws Exception {
		String cover = picUrl.split(";")[0];
		return server.store.insert("note", new JSONObject().put("userID", userID).put("contents", contents).put("type", type)
				.put("mode", mode).put("picUrl", picUrl).put("videoUrl", "3".equals(type) ? server.store.base + "files/clip.mp4" : "")
				.put("cover", cover).put("coverWidth", "0").put("coverHeight", "0").put("sortID", String.valueOf(sort++))
				.put("upNum", "0").put("status", "1").put("isEssence", "0").put("forwardID", "0"));
	}

	static String file(String name) {
		return server.store.base + "files/" + name;
	}

	/** The row of the list now showing text (the screen is tall enough to lay out every row). */
	static View row(ListView list, String text) {
		idle();
		for (int i = 0; i < list.getChildCount(); i++) {
			if (shows(list.getChildAt(i), text)) {
				return list.getChildAt(i);
			}
		}
		return null;
	}

	/** How many rows the list's own adapter holds (the list adds its pull header and footer). */
	static int count(ListView list) {
		android.widget.ListAdapter a = list.getAdapter();
		return a instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) a).getWrappedAdapter().getCount() : a.getCount();
	}

	/** What the server serves at url. */
	static byte[] fetch(String url) throws Exception {
		java.io.InputStream in = new java.net.URL(url).openStream();
		try {
			return in.readAllBytes();
		} finally {
			in.close();
		}
	}

	/** The rows of the screen's first pull-to-refresh list. */
	static ListView list(Activity screen) {
		return lists(screen.findViewById(android.R.id.content)).get(0).getRefreshableView();
	}

	/** The pull-to-refresh lists under v, in layout order. */
	static List<PullToRefreshListView> lists(View v) {
		return lists(v, new ArrayList<PullToRefreshListView>());
	}

	private static List<PullToRefreshListView> lists(View v, List<PullToRefreshListView> out) {
		if (v instanceof PullToRefreshListView) {
			out.add((PullToRefreshListView) v);
		} else if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				lists(((ViewGroup) v).getChildAt(i), out);
			}
		}
		return out;
	}

	static PopupWindow popup() {
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
	}

	static void idle() {
		shadowOf(android.os.Looper.getMainLooper()).idle();
	}
}
