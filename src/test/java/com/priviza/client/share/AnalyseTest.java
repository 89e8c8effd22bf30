/*
 * Checks that UI events are written to the analytics store and sent in batches to the test
 * server's collector. Each test starts from an empty store, read through reflection on the static
 * store field. It then taps clear cache on the settings page and compares the stored rows with the
 * list the server received. Up to nine rows stay in the store. The tenth triggers an upload that
 * removes them, but rows whose upload fails are kept.
 */
package com.priviza.client.share;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import cn.taldeno.app.analyse.AnalyseConfig;
import cn.taldeno.app.analyse.HouseAnalyse;
import cn.taldeno.app.analyse.dao.AnalyticsDao;
import cn.taldeno.app.analyse.data.AnalyseMetaData;
import cn.taldeno.core.application.BaseApplication;

import com.google.gson.JsonObject;
import com.priviza.client.AppTestBase;
import com.priviza.client.R;
import com.priviza.client.ui.me.SettingActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.List;

/** Job 56: HouseAnalyse records the app's events and uploads them to the backend replacement's collector. */
public class AnalyseTest extends AppTestBase {

	/** The store HouseAnalyse writes to (made when the app's first event came). */
	private static AnalyticsDao store() throws Exception {
		// get is passed null because the field is read as a static one.
		Field field = HouseAnalyse.class.getDeclaredField("mAnalyticsDao");
		field.setAccessible(true);
		return (AnalyticsDao) field.get(null);
	}

	private static Activity settings() throws Exception {
		Activity settings = launch(SettingActivity.class, null);
		// Cleared after the launch, so any rows written while the page starts do not count.
		store().clear();
		return settings;
	}

	/** Settings → clear cache → OK, then waits for the upload check it starts. */
	private static void clearCache(Activity settings) throws InterruptedException {
		settings.findViewById(R.id.clear_cache).performClick();
		// Presses OK in the confirmation dialog, and run lets the click's work proceed.
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_button_ok).performClick();
		run(100);
		// Polls the upload flag every 50 ms for at most 200 rounds, about 10 seconds, and
		// continues as soon as it drops.
		for (int i = 0; i < 200 && HouseAnalyse.getAync(); i++) {
			Thread.sleep(50);
		}
	}

	@Test
	public void clearCacheRecordsItsClick() throws Exception {
		Activity settings = settings();
		clearCache(settings);
		List<AnalyseMetaData> rows = store().select();
		// One clear-cache tap gives exactly one row: event code 4, the button's label as the event
		// object, and the app name as the page.
		assertEquals(1, rows.size());
		assertEquals(4, rows.get(0).getEvent());
		assertEquals("清除缓存", rows.get(0).getEventobj());
		assertEquals(settings.getString(R.string.app_name), rows.get(0).getPage());
	}

	@Test
	public void aFullBufferIsUploadedAndRemoved() throws Exception {
		Activity settings = settings();
		int stored = server.getAnalytics().size();
		// Nine taps stay in the store and nothing reaches the server. The tenth sends all ten, so
		// the server count rises from stored to stored + 10 and the store ends empty.
		for (int i = 0; i < 9; i++) {
			clearCache(settings);
		}
		assertEquals(9, store().select().size());
		assertEquals(stored, server.getAnalytics().size());

		clearCache(settings);
		assertEquals(0, store().select().size());
		List<JsonObject> got = server.getAnalytics();
		assertEquals(stored + 10, got.size());
		JsonObject last = got.get(got.size() - 1);
		assertEquals("清除缓存", last.get("eventobj").getAsString());
		// Each uploaded row carries the application's digest.
		assertEquals(((BaseApplication) settings.getApplication()).getDigest(), last.get("_digest").getAsString());
	}

	@Test
	public void aFailedUploadKeepsTheRows() throws Exception {
		Activity settings = settings();
		int stored = server.getAnalytics().size();
		// Points uploads at a local port with nothing listening, so the upload fails and the
		// single row must remain.
		HouseAnalyse.setInitConfig(new AnalyseConfig("http://127.0.0.1:1/analyse", settings.getResources().getDisplayMetrics(), "示例应用", 1, ""));
		clearCache(settings);
		assertEquals(1, store().select().size());
		assertEquals(stored, server.getAnalytics().size());
	}
}
