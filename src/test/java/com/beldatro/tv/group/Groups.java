package com.beldatro.tv.group;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.beldatro.tv.Harness;
import com.beldatro.tv.view.pulltorefresh.PullToRefreshListView;

import java.util.List;

import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

/** Groups on the server stand-in, and the list rows, popups and screen results the group tests use. */
abstract class Groups extends Harness {

	static JSONObject user(String phone, String nickname) {
		return server.store.newUser(phone, nickname);
	}

	/** A group as addTGroup leaves it: the owner is its member of type 1. */
	static JSONObject group(JSONObject owner, String name, String categoryID) throws Exception {
		JSONObject g = server.store.insert("group", new JSONObject().put("userID", owner.getString("id")).put("groupName", name)
				.put("contents", name + "的简介").put("picUrl", "").put("categoryID", categoryID).put("level", "1").put("grow", "0"));
		member(g, owner, "1", "1");
		return g;
	}

	static JSONObject member(JSONObject g, JSONObject u, String userType, String joinStatus) throws Exception {
		return server.store.insert("groupmember", new JSONObject().put("groupID", g.getString("id")).put("userID", u.getString("id"))
				.put("userType", userType).put("joinStatus", joinStatus));
	}

	/** The user's row in the group on the server, or null. */
	static JSONObject row(JSONObject g, JSONObject u) throws Exception {
		final String gid = g.getString("id"), uid = u.getString("id");
		List<JSONObject> rows = server.store.where("groupmember", m -> gid.equals(m.optString("groupID")) && uid.equals(m.optString("userID")));
		return rows.isEmpty() ? null : rows.get(0);
	}

	static ListView list(Activity a) {
		return ((PullToRefreshListView) a.findViewById(com.beldatro.tv.R.id.lstData)).getRefreshableView();
	}

	/** The list row showing the text, once it shows. */
	static View row(final ViewGroup list, final String text) {
		waitFor(() -> find(list, text) != null);
		return find(list, text);
	}

	static View find(ViewGroup list, String text) {
		for (int i = 0; i < list.getChildCount(); i++) {
			if (shows(list.getChildAt(i), text)) {
				return list.getChildAt(i);
			}
		}
		return null;
	}

	/** A tap on the adapter item (of a list or grid) whose row shows the text. */
	static void tapItem(AdapterView<?> view, String text) {
		View row = row(view, text);
		view.performItemClick(row, view.getPositionForView(row), 0);
	}

	/** A tap on the view under root whose text is the text. */
	static boolean tap(View root, String text) {
		if (root instanceof android.widget.TextView && text.equals(((android.widget.TextView) root).getText().toString())) {
			return root.performClick();
		}
		for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
			if (tap(((ViewGroup) root).getChildAt(i), text)) {
				return true;
			}
		}
		return false;
	}

	static PopupWindow popup() {
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
	}

	/** The screen the activity started, checked by class. */
	static Intent opened(Activity from, Class<?> screen) {
		Intent next = started(from);
		assertEquals(screen.getName(), next.getComponent().getClassName());
		return next;
	}

	/** The screen the activity started for a result answers with data. */
	static Intent answer(Activity from, Class<?> screen, int resultCode, Intent data) {
		ShadowActivity.IntentForResult next = shadowOf(from).getNextStartedActivityForResult();
		if (screen != null) {
			assertEquals(screen.getName(), next.intent.getComponent().getClassName());
		}
		shadowOf(from).callOnActivityResult(next.requestCode, resultCode, data);
		return next.intent;
	}
}
