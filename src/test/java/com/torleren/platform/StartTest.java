/*
 * Robolectric tests of the start sequence against the stub server that setUp starts: where the
 * splash screen routes by the first-run preference and login state, and the guide's two ways into
 * the main tabs. startedAfterSplash builds a fresh LoadingActivity on each call, so each call sees
 * the preferences and user set just before it. Host.start and Host.idle launch the next screen and
 * let it settle, as in the other tests.
 */
package com.torleren.platform;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.support.v4.app.FragmentTabHost;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

	/**
	 * Runs before every test; Host.server() is the same call StartDriver makes before it launches
	 * any screen.
	 */
	@Before
	public void setUp() {
		Host.server();
	}

	/**
	 * Each call builds a new splash, so the stored isFirstIn value and the current user decide
	 * where it goes. 600 ms of main-looper time must be enough for it to finish, and the returned
	 * Intent is the first Activity it started.
	 */
	private Intent startedAfterSplash() {
		LoadingActivity loading = Robolectric.buildActivity(LoadingActivity.class).setup().get();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
		assertTrue(loading.isFinishing());
		return shadowOf(loading).getNextStartedActivity();
	}

	@Test
	public void c1_firstRunOpensTheGuide_laterRunsTheMainTabs() {
		// The first run goes to the guide. Only once isFirstIn is stored as false does the same
		// splash open the main tabs and set mainfrom to loading.
		assertEquals(GuideActivity.class.getName(), startedAfterSplash().getComponent().getClassName());
		RuntimeEnvironment.getApplication().getSharedPreferences("first_pref", Context.MODE_PRIVATE).edit()
				.putBoolean("isFirstIn", false).commit();
		assertEquals(MainTabActivity.class.getName(), startedAfterSplash().getComponent().getClassName());
		assertEquals("loading", AppContext.mainfrom);
		// logged in (scan status on by default): the door pass opens on top of the main tabs
		((AppContext) RuntimeEnvironment.getApplication()).setUser("1", "13800138000", "1", "张明", "1", false);
		assertEquals(com.torleren.platform.door.DoorVillageActivity.class.getName(), startedAfterSplash().getComponent().getClassName());
		// The main tabs are started through the application context rather than the splash, so
		// that Intent is read from the application's shadow.
		assertEquals(MainTabActivity.class.getName(),
				shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void c2_guideSkipStoresTheFirstRunAndOpensFourTabs() {
		GuideActivity guide = Robolectric.buildActivity(GuideActivity.class).setup().get();
		// Skip must do both things: store isFirstIn as false and start the main tabs.
		guide.findViewById(R.id.guide_skipBtn).performClick();
		assertFalse(guide.getSharedPreferences("first_pref", Context.MODE_PRIVATE).getBoolean("isFirstIn", true));
		Intent next = shadowOf(guide).getNextStartedActivity();
		assertEquals(MainTabActivity.class.getName(), next.getComponent().getClassName());

		MainTabActivity main = Host.start(next);
		FragmentTabHost tabs = main.findViewById(android.R.id.tabhost);
		// Tab tags are the Chinese titles. The first tab's fragment exists at once; the fourth's
		// exists only after switching to index 3 and idling.
		assertNotNull(main.getSupportFragmentManager().findFragmentByTag("我的小区"));
		tabs.setCurrentTab(3);
		Host.idle();
		assertEquals("个人中心", tabs.getCurrentTabTag());
		assertNotNull(main.getSupportFragmentManager().findFragmentByTag("个人中心"));
	}

	@Test
	public void c2_swipingOnFromTheLastGuidePageOpensTheMainTabsOnce() {
		GuideActivity guide = Robolectric.buildActivity(GuideActivity.class).setup().get();
		ViewPager pager = guide.findViewById(R.id.guide_viewpager);
		// The test takes page 4 as the last guide page. A down at x 300, then moves to 60 and 30,
		// drags left past the end. The test expects that drag to open the main tabs exactly once,
		// although two moves are sent.
		pager.setCurrentItem(4);
		long t = SystemClock.uptimeMillis();
		pager.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 300, 100, 0));
		pager.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 60, 100, 0));
		pager.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 30, 100, 0));
		assertEquals(MainTabActivity.class.getName(), shadowOf(guide).getNextStartedActivity().getComponent().getClassName());
		assertNull(shadowOf(guide).getNextStartedActivity()); // one main screen, not one per move
	}
}
