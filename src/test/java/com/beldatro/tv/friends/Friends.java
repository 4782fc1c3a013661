package com.beldatro.tv.friends;

import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.beldatro.tv.Harness;
import com.beldatro.tv.R;
import com.beldatro.tv.activity.MainActivity;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

import org.json.JSONObject;

/** What the friends and messages tests share: rows on the server, its answers, the Messages tab. */
abstract class Friends extends Harness {

	/** A row put straight into the server's table (what other users did). */
	static JSONObject row(String table, String json) throws Exception {
		return server.store.insert(table, new JSONObject(json));
	}

	static String id(JSONObject row) {
		return row.optString("id");
	}

	/** The server's answer to a method, as another client would ask it: name, value, name, value... */
	static JSONObject call(String method, String... params) throws Exception {
		StringBuilder body = new StringBuilder("itype=android");
		for (int i = 0; i < params.length; i += 2) {
			body.append('&').append(params[i]).append('=').append(URLEncoder.encode(params[i + 1], "UTF-8"));
		}
		HttpURLConnection c = (HttpURLConnection) new URL(server.apiUrl() + method).openConnection();
		c.setDoOutput(true);
		try (OutputStream out = c.getOutputStream()) {
			out.write(body.toString().getBytes(StandardCharsets.UTF_8));
		}
		try (InputStream in = c.getInputStream()) {
			return new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
		}
	}

	/** The Messages tab opened from the tab bar of a started MainActivity: its fragment's view. */
	static View messagesTab(MainActivity main) {
		RadioGroup tabs = (RadioGroup) ((ViewGroup) main.findViewById(R.id.layMain)).getChildAt(1);
		((RadioButton) tabs.findViewById(R.id.radioButton3)).performClick();
		settle();
		return MainActivity.mainMessageFragment.getView();
	}
}
