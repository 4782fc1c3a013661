/*
 * A smoke run rather than an assertion test: it opens the splash screen from the package's
 * launcher intent, lets it hand over to MainActivity, waits for the home tab to load from the stub
 * server, then prints every visible text on that tab.
 */
package com.beldatro.tv;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.beldatro.tv.activity.MainActivity;
import com.beldatro.tv.activity.SplashActivity;

import java.time.Duration;
import java.util.LinkedHashSet;
import java.util.Set;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * Starts the app as its users start it here: the server stand-in on loopback, then the launcher
 * intent under Robolectric; prints the screen reached and what the home tab shows.
 * Run: mvn -q test -Dtest=StartApp
 */
public class StartApp extends Harness {

	@Test
	public void run() {
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage("com.beldatro.tv");
		Activity splash = Robolectric.buildActivity(SplashActivity.class, launch).setup().get();
		System.out.println("Started " + splash.getClass().getSimpleName() + " against " + server.apiUrl());
		// Advances the main looper two seconds so the splash can ask for its next screen;
		// started() then reads that intent.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		MainActivity main = start(MainActivity.class, started(splash));
		final View home = main.mainHomeFragment.getView();
		waitFor(() -> shows(home, "资讯"));
		// Lets the rest of the home tab's requests land before its texts are read.
		settle();
		System.out.println("Screen reached: " + main.getClass().getSimpleName() + ", home tab");
		Set<String> texts = new LinkedHashSet<String>();
		collect(home, texts);
		System.out.println("The home tab shows: " + String.join(" | ", texts));
	}

	/**
	 * Depth-first, skipping hidden subtrees and empty texts; the LinkedHashSet keeps first-seen
	 * order and drops repeated labels.
	 */
	private static void collect(View v, Set<String> out) {
		if (v.getVisibility() != View.VISIBLE) {
			return;
		}
		if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
			out.add(((TextView) v).getText().toString());
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				collect(((ViewGroup) v).getChildAt(i), out);
			}
		}
	}
}
