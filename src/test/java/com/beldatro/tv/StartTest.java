package com.beldatro.tv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.beldatro.tv.activity.MainActivity;
import com.beldatro.tv.activity.SplashActivity;

import java.time.Duration;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class StartTest extends Harness {

	@Test
	public void launcherOpensSplashThenMainWithTheHomeTabFilledFromTheServer() throws Exception {
		server.store.insert("tv", new JSONObject("{title:'测试剧场',title_En:'Test',contents:'',picUrl:'',updateNumStr:'更新至3集',isUpdate:'1',commentnum:'0',plays:'99999',score:'9.9',updateTime:'2030-01-01 00:00:00'}"));
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage("com.beldatro.tv");
		assertEquals(SplashActivity.class.getName(), launch.getComponent().getClassName());

		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, launch).setup().get();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		Intent next = started(splash);
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(splash.isFinishing());

		MainActivity main = start(MainActivity.class, next);
		final View home = main.mainHomeFragment.getView();
		waitFor(() -> shows(home, "测试剧场") && shows(home, "资讯标题"));
	}
}
