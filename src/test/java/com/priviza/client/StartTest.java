/*
 * Walks the app's opening path through the shared launch, run and follow helpers: the splash hands
 * over to the guide or the menu, and the menu is left with two back presses. The first test relies
 * on order within itself, since its second splash must skip the guide that the first one already
 * showed.
 */
package com.priviza.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.KeyEvent;
import android.widget.TabHost;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** Jobs 1–3: the splash, the first-run guide, the menu and leaving it. */
public class StartTest extends AppTestBase {

	/**
	 * Lets 3.5 seconds of main-looper time pass so the splash's delay elapses, requires the splash
	 * to have finished itself, and returns the screen it started.
	 */
	private Activity splash() {
		Activity splash = launch(SplashActivity.class, null);
		run(3500);
		assertTrue(splash.isFinishing());
		return follow(splash);
	}

	@Test
	public void firstRunShowsTheGuideThenTheMenuAndLaterRunsGoStraightToTheMenu() {
		Activity guide = splash();
		assertEquals(UserGuideActivity.class, guide.getClass());
		assertTrue(texts(guide).contains("海量任务 随手可做"));
		guide.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		Activity menu = follow(guide);
		assertEquals(MenuActivity.class, menu.getClass());
		TabHost tabs = (TabHost) menu.findViewById(android.R.id.tabhost);
		assertEquals(3, tabs.getTabWidget().getTabCount());
		assertTrue(texts(menu).containsAll(java.util.Arrays.asList("首页", "任务", "我的")));

		assertEquals(MenuActivity.class, splash().getClass());
	}

	@Test
	public void backTwiceWithinTwoSecondsLeaves() {
		Activity menu = launch(MenuActivity.class, null);
		KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
		menu.onKeyDown(KeyEvent.KEYCODE_BACK, back);
		run(0);
		assertEquals(menu.getString(R.string.app_exit), ShadowToast.getTextOfLatestToast());
		assertFalse(menu.isFinishing());
		menu.onKeyDown(KeyEvent.KEYCODE_BACK, back);
		run(0);
		assertTrue(menu.isFinishing());
	}
}
