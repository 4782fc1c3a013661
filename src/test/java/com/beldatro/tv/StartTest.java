/*
 * Robolectric tests of the app's first screens against the stub server. They cover the launcher
 * path from splash to a filled home tab, back on splash, the login gate on the Messages and Me
 * tabs, BaseHandler's reply handling, the home tab's offline panel and the centre button's popup.
 * Each test starts from the empty catalogue and no stored user that Harness sets up.
 */
package com.beldatro.tv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import android.support.v4.view.ViewPager;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.beldatro.tv.activity.AskAddActivity;
import com.beldatro.tv.activity.GroupAddActivity;
import com.beldatro.tv.activity.HeadlineActivity;
import com.beldatro.tv.activity.LoginActivity;
import com.beldatro.tv.activity.MainActivity;
import com.beldatro.tv.activity.MeBuyListActivity;
import com.beldatro.tv.activity.NewsActivity;
import com.beldatro.tv.activity.NoticeAddActivity;
import com.beldatro.tv.activity.SplashActivity;
import com.beldatro.tv.activity.TvActivity;
import com.beldatro.tv.activity.UserNoticeActivity;
import com.beldatro.tv.activity.WebViewActivity;

import com.beldatro.tv.app.App;
import com.beldatro.tv.entity.TvEntity;
import com.beldatro.tv.handler.BaseHandler;

import java.net.ServerSocket;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

public class StartTest extends Harness {

	@Test
	public void launcherOpensSplashThenMainWithTheHomeTabFilledFromTheServer() throws Exception {
		// The inserted show carries the latest updateTime and the top score, so it leads both TV
		// pages checked below, ahead of the catalogue's own shows.
		server.store.insert("tv", new JSONObject("{title:'测试剧场',title_En:'Test',contents:'',picUrl:'',updateNumStr:'更新至3集',isUpdate:'1',commentnum:'0',plays:'99999',score:'9.9',updateTime:'2030-01-01 00:00:00'}"));
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage("com.beldatro.tv");
		assertEquals(SplashActivity.class.getName(), launch.getComponent().getClassName());

		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, launch).setup().get();
		// Two seconds of looper time let the splash ask for MainActivity and finish itself.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		Intent next = started(splash);
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(splash.isFinishing());

		MainActivity main = start(MainActivity.class, next);
		final View home = main.mainHomeFragment.getView();
		// Data arrives on worker threads; waiting for both the new show and a news title means
		// both requests have answered.
		waitFor(() -> shows(home, "测试剧场") && shows(home, "资讯标题"));
		ViewPager tv = (ViewPager) home.findViewById(R.id.viewpager2);
		// Both pages start with the inserted show and then differ, each listing six titles from
		// its own ordering of the catalogue.
		assertEquals("[测试剧场, 周末大冒险, 城市之光, 厨房里的歌, 山海之间, 星际小队]", titles(tv, 1));
		assertEquals("[测试剧场, 山海之间, 星际小队, 夜航, 城市之光, 远方的家]", titles(tv, 2));
	}

	@Test
	public void backOnTheSplashScreenLeavesTheApp() {
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage("com.beldatro.tv");
		ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class, launch).setup();
		splash.get().onBackPressed();
		// The whole lifecycle runs and the looper passes the splash delay; because back was
		// pressed first, no next screen may be asked for.
		splash.pause().stop().destroy();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertNull(started(splash.get()));
	}

	/** The titles on a TV page of the home tab, once swiped to it: the newest updated, then the best rated. */
	private static String titles(ViewPager pager, int page) {
		// Switching pages without smoothing, plus one idle, brings the page's views into place.
		pager.setCurrentItem(page, false);
		shadowOf(Looper.getMainLooper()).idle();
		List<String> out = new ArrayList<String>();
		for (int i = 0; i < pager.getChildCount(); i++) {
			// The pager also keeps neighbouring pages as children; only the one whose left edge
			// equals the scroll offset is on screen.
			if (pager.getChildAt(i).getLeft() == pager.getScrollX()) {
				GridView grid = (GridView) pager.getChildAt(i).findViewById(R.id.gridNew);
				for (int j = 0; j < grid.getCount(); j++) {
					out.add(((TvEntity) grid.getItemAtPosition(j)).getTitle());
				}
			}
		}
		return out.toString();
	}

	@Test
	public void messagesAndMeTabsOpenLoginWhenNoUserIsStored() {
		MainActivity main = start(MainActivity.class);
		// The tab bar is the activity's own RadioGroup; the fragments hold other views of the same ids.
		RadioGroup tabs = (RadioGroup) ((ViewGroup) main.findViewById(R.id.layMain)).getChildAt(1);
		// Each tab click must open login and leave the bar on the first tab, so the second pass
		// starts from the same state.
		for (int tab : new int[] { R.id.radioButton3, R.id.radioButton4 }) {
			((RadioButton) tabs.findViewById(tab)).performClick();
			Intent next = started(main);
			assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
			assertEquals(R.id.radioButton1, tabs.getCheckedRadioButtonId());
		}
	}

	@Test
	public void baseHandlerPushesSuccessAndPushedRepliesAndShowsOtherErrorsOnlyWhenAsked() throws Exception {
		final List<JSONObject> pushed = new ArrayList<JSONObject>();
		BaseHandler handler = new BaseHandler(RuntimeEnvironment.getApplication(), App.WsMethod.getSMS, null);
		handler.setOnPushDataListener(new BaseHandler.OnPushDataListener<JSONObject>() {
			@Override
			public void onPushDataEvent(List<JSONObject> objects) {
				pushed.addAll(objects);
			}
		});
		// errCode 0 and -2 both reach the listener; errCode 1 is dropped and toasts its errMsg
		// only once showNoneMessage is set.
		reply(handler, "{errCode:'0',errMsg:'ok'}");
		reply(handler, "{errCode:'-2',errMsg:'asked'}");
		assertEquals(2, pushed.size());

		reply(handler, "{errCode:'1',errMsg:'silent'}");
		assertEquals(2, pushed.size());
		assertEquals(null, toast());
		handler.showNoneMessage = true;
		reply(handler, "{errCode:'1',errMsg:'refused'}");
		assertEquals(2, pushed.size());
		assertEquals("refused", toast());

		// A reply that is not JSON pushes nothing and toasts a message containing JSONObject.
		reply(handler, "<html>busy</html>");
		assertEquals(2, pushed.size());
		assertTrue(toast().contains("JSONObject"));

		// A request that finds no server ends in the error toast.
		ServerSocket closed = new ServerSocket(0);
		closed.close();
		String url = App.serverUrl;
		App.serverUrl = "http://localhost:" + closed.getLocalPort() + "/";
		try {
			handler.Start();
			final String error = RuntimeEnvironment.getApplication().getString(R.string.process_error);
			// The error toast ends with the process_error string; the finally block restores the
			// stub server's URL for later tests.
			waitFor(() -> toast().endsWith(error));
		} finally {
			App.serverUrl = url;
		}
		assertEquals(2, pushed.size());
	}

	private static void reply(BaseHandler handler, String text) {
		// Hands the text straight to handleMessage as message 0's object, so replies are tested
		// without a request.
		handler.handleMessage(handler.obtainMessage(0, text));
	}

	@Test
	public void homeTabWithoutNetworkShowsThePanelAndReloadsOnceConnected() {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo online = cm.getActiveNetworkInfo();
		// A null active network makes the app see itself offline; the saved NetworkInfo brings it
		// back later.
		shadowOf(cm).setActiveNetworkInfo(null);
		MainActivity main = start(MainActivity.class);
		View home = main.mainHomeFragment.getView();
		settle();
		assertEquals(View.VISIBLE, home.findViewById(R.id.layNoWifi).getVisibility());
		assertEquals(View.VISIBLE, home.findViewById(R.id.layLoadingInfo).getVisibility());

		shadowOf(cm).setActiveNetworkInfo(online);
		// Reload hides both panels at once, before any reply; the news title then appears once the
		// request completes.
		home.findViewById(R.id.btnReload).performClick();
		assertEquals(View.GONE, home.findViewById(R.id.layNoWifi).getVisibility());
		assertEquals(View.GONE, home.findViewById(R.id.layLoadingInfo).getVisibility());
		waitFor(() -> shows(home, "资讯标题1"));
	}

	@Test
	public void centreButtonAsksForLoginThenItsPopupOpensEachScreen() throws Exception {
		MainActivity main = start(MainActivity.class);
		// With nobody stored, the centre button opens login and shows no popup.
		main.findViewById(R.id.imgHome).performClick();
		assertEquals(LoginActivity.class.getName(), started(main).getComponent().getClassName());
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow());

		login("13800000000", "观众");
		Class<?>[] screens = { GroupAddActivity.class, AskAddActivity.class, TvActivity.class, NoticeAddActivity.class,
				UserNoticeActivity.class, WebViewActivity.class, MeBuyListActivity.class, HeadlineActivity.class, NewsActivity.class };
		int[] items = { R.id.layItem1, R.id.layItem2, R.id.layItem3, R.id.layItem4, R.id.layItem5, R.id.layItem6, R.id.layItem7, R.id.layItem8, R.id.layItem9 };
		// Each pass reopens the popup, since tapping an item dismisses it; the i-th item must open
		// the i-th entry of screens.
		for (int i = 0; i < items.length; i++) {
			main.findViewById(R.id.imgHome).performClick();
			PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
			popup.getContentView().findViewById(items[i]).performClick();
			assertFalse(popup.isShowing());
			assertEquals(screens[i].getName(), started(main).getComponent().getClassName());
		}
	}
}
