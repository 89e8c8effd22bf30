/*
 * Exercises the settings page and what hangs off it. That covers the image and push switches, the
 * linked web pages, clearing the cache, the dictionary cache that is kept per day, search history,
 * the share QR code and the upgrade check. After each switch tap the tests read the application
 * object's flag directly, then open a page that depends on it, so the flag and its effect are
 * checked in one pass. Where a tap starts delayed work, run gives it time before the assertions.
 * The upgrade test changes what the test server offers and sets the offer back at the end.
 */
package com.priviza.client.me;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import cn.taldeno.core.util.TimeUtil;
import cn.taldeno.core.util.store.CacheService;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.priviza.client.R;
import com.priviza.client.model.SearchHistory;
import com.priviza.client.ui.me.EditBankCardActivity;
import com.priviza.client.ui.me.SettingActivity;
import com.priviza.client.ui.me.ShareAppActivity;
import com.priviza.client.ui.me.WxInfoQueryActivity;
import com.priviza.client.ui.user.FeedbackActivity;
import com.priviza.client.wxapi.WXEntryActivity;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

/** Jobs 39–41, 43, 59: settings, sharing the app, the help page, the local cache store, the version upgrade. */
public class SettingsTest extends MeBase {

	/**
	 * Returns the resource id that the ImageView's drawable was created from, read through
	 * Robolectric's drawable shadow. A picture loaded from elsewhere gives a value different from
	 * the default resource.
	 */
	private static int imageRes(Activity a, int id) {
		return shadowOf(((ImageView) a.findViewById(id)).getDrawable()).getCreatedFromResId();
	}

	@Test
	public void settingsSwitchImagesAndPushAndOpenTheirPages() throws Exception {
		login("13800000001");
		Activity settings = launch(SettingActivity.class, null);
		assertTrue(texts(settings).contains("当前版本:1.0"));
		// With images off, the avatar falls back to the default header drawable. The second check,
		// with images on, shows that this user does have an avatar.
		click(settings, R.id.enable_img_box);
		assertFalse(app().isEnableImg());
		Activity wx = launch(WxInfoQueryActivity.class, null);
		// Gives the avatar load time to finish before the image is read.
		run(1000);
		assertEquals(R.drawable.header_user_default, imageRes(wx, R.id.imgv_avatar));
		click(settings, R.id.enable_img_box);
		wx = launch(WxInfoQueryActivity.class, null);
		run(1000);
		assertNotEquals(R.drawable.header_user_default, imageRes(wx, R.id.imgv_avatar));

		// Push off stops the pull manager and clears it. Turning it on again recreates the manager
		// and starts the notification service, and turning it off once more stops that service.
		click(settings, R.id.push_msg_box);
		assertFalse(app().isEnablePushNotification());
		assertNull(app().getPullServiceManager());
		click(settings, R.id.push_msg_box);
		run(500);
		assertTrue(app().isEnablePushNotification() && app().getPullServiceManager() != null);
		// The start and the matching stop are both identified by the same service action.
		assertEquals("com.priviza.apn.client.client_notification_service", shadowOf(app()).getNextStartedService().getAction());
		click(settings, R.id.push_msg_box);
		assertNull(app().getPullServiceManager());
		assertEquals("com.priviza.apn.client.client_notification_service", shadowOf(app()).getNextStoppedService().getAction());

		Activity about = click(settings, R.id.about);
		// About and terms both open the web activity and differ only in the m parameter of the URL
		// passed as an extra.
		assertTrue(about.getIntent().getStringExtra(WXEntryActivity.INTENT_URL).contains("m=about"));
		assertTrue(texts(about).contains("关于我们"));
		assertTrue(click(settings, R.id.tv_xieyi).getIntent().getStringExtra(WXEntryActivity.INTENT_URL).contains("m=xieyi"));
		assertEquals(FeedbackActivity.class, click(settings, R.id.feedback).getClass());
		assertEquals(ShareAppActivity.class, click(settings, R.id.share_app).getClass());
	}

	@Test
	public void helpPageOpensFromTheMeTabWithoutLogin() {
		// The help entry sits on the me tab and needs no login. It loads the help site's home page
		// in the WebView.
		Activity help = click(MeTest.meTab(), R.id.tv_my_help);
		assertTrue(texts(help).contains("应用帮助"));
		String url = shadowOf((android.webkit.WebView) help.findViewById(R.id.webview)).getLastLoadedUrl();
		assertTrue(url, url.startsWith("http://www.help-site.example/index.php?m=help&c=home"));
	}

	@Test
	public void clearCacheEmptiesTheApiCacheAndShowsTheGuideAgain() throws Exception {
		login("13800000001");
		// Opening the bank form fetches the dictionary into the API cache. The bank name proves
		// the entry is there.
		launch(EditBankCardActivity.class, null);
		CacheService cache = app().getCacheService();
		assertTrue(cache.getCache("apicache_common.getDict").contains("招商银行"));
		// Set to false first so that clearing the cache can be seen setting it back to true.
		app().setIsFirstVersion(false);
		Activity settings = launch(SettingActivity.class, null);
		click(settings, R.id.clear_cache);
		confirm();
		// Clearing runs after the dialog, so run waits for it before the toast is read.
		run(500);
		assertEquals("缓存已清除", toast());
		assertNull(cache.getCache("apicache_common.getDict"));
		assertTrue(app().isFirstVersion());
	}

	@Test
	public void apiDictionaryCacheServesForADayAndSearchHistoryKeepsOneOfEach() throws Exception {
		login("13800000001");
		CacheService cache = app().getCacheService();
		// Seeds a dictionary with one made-up bank and marks it as fetched today. The screen must
		// then serve it from the cache, so wheel index 0 shows the cached bank rather than a
		// fetched one.
		cache.addCache("apicache_common.getDict", "[{\"dkey\":\"bank_list\",\"conds\":[{\"dkey\":\"9\",\"dvalue\":\"昨日缓存银行\"}]}]");
		cache.addCache("apicache_last_request_date_common.getDict", TimeUtil.toDate());
		Activity edit = launch(EditBankCardActivity.class, null);
		click(edit, R.id.tv_bank);
		wheel(0);
		assertEquals("昨日缓存银行", text(edit, R.id.tv_bank));

		// Back-dating the fetch date makes the cache stale. The screen fetches again, index 0
		// becomes the first bank of the server's list, and the date is rewritten to today.
		cache.addCache("apicache_last_request_date_common.getDict", "2000-01-01");
		edit = launch(EditBankCardActivity.class, null);
		click(edit, R.id.tv_bank);
		wheel(0);
		assertEquals("中国工商银行", text(edit, R.id.tv_bank));
		assertEquals(TimeUtil.toDate(), cache.getCache("apicache_last_request_date_common.getDict"));

		// Adding the same keyword twice keeps one entry, so three adds with one duplicate give a
		// size of 2.
		app().addSearchHistory(new SearchHistory("拉面"));
		app().addSearchHistory(new SearchHistory("拉面"));
		app().addSearchHistory(new SearchHistory("优衣库"));
		assertEquals(2, app().getSearchHistory().size());
		app().clearSearchHistory();
		assertTrue(app().getSearchHistory().isEmpty());
	}

	@Test
	public void shareAppShowsTheQrCodeOfTheDownloadPage() throws Exception {
		Activity share = launch(ShareAppActivity.class, null);
		Bitmap qr = ((BitmapDrawable) ((ImageView) share.findViewById(R.id.iv_qrcode)).getDrawable()).getBitmap();
		int[] pixels = new int[qr.getWidth() * qr.getHeight()];
		qr.getPixels(pixels, 0, qr.getWidth(), 0, 0, qr.getWidth(), qr.getHeight());
		// Reads the shown bitmap's pixels and decodes them with ZXing's QR reader, so the encoded
		// link is checked rather than the image bytes.
		String text = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(qr.getWidth(), qr.getHeight(), pixels)))).getText();
		assertTrue(text, text.startsWith("http://www.app-site.example/index.php?m=touch&c=download"));
	}

	@Test
	public void checkVersionSaysLatestThenDownloadsTheOfferedApkAndHandsItToTheInstaller() throws Exception {
		Activity settings = launch(SettingActivity.class, null);
		// With nothing newer on offer, the check answers with an already-latest dialog.
		click(settings, R.id.check_version);
		run(500);
		assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().contains("已是最新版本"));

		// Any bytes serve as the package. The test only compares the downloaded file with them
		// byte for byte.
		byte[] apk = "PK\3\4 priviza 2.0".getBytes("UTF-8");
		server.offerVersion(2, "2.0", apk);
		click(settings, R.id.check_version);
		run(500);
		AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("发现新版本：2.0", shadowOf(offer).getTitle().toString());
		// Accepting the offer downloads the package and hands the file to the installer as a view
		// intent with the package-archive type.
		offer.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		run(1500);
		Intent install = shadowOf(settings).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		// The intent's path points to the downloaded copy, whose content must equal the offered
		// bytes.
		assertArrayEquals(apk, Files.readAllBytes(new File(install.getData().getPath()).toPath()));

		// Launching the menu activity runs its own version check, which raises a new offer dialog
		// with the same title.
		launch(com.priviza.client.MenuActivity.class, null);
		run(500);
		assertNotEquals(offer, ShadowAlertDialog.getLatestAlertDialog());
		assertEquals("发现新版本：2.0", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
		// Returns the offer to version 1, which is the version the settings page reports as
		// current.
		server.offerVersion(1, "1.0", apk);
	}
}
