/*
 * Robolectric tests that drive small helpers through a launched Activity and check what a user or
 * the system would see. They cover the call-confirmation dialog and the number it dials, a
 * centered two-line toast, an insert and query on the app database, the install, download and open
 * flow for files, the Wi-Fi prompts, a tab-change broadcast, the device digest, and the regex and
 * number-format rules. wifi() fakes the active network's type, and click() presses a dialog view
 * and then drains the main looper so the click's effects land before the assertions.
 */
package com.priviza.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;
import android.view.Gravity;
import android.view.View;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;

import cn.taldeno.core.action.ActionTag;
import cn.taldeno.core.action.TabChangeReceiver;
import cn.taldeno.core.action.TabChanger;
import cn.taldeno.core.constant.CorePreferences;
import cn.taldeno.core.helper.InstallAppHelper;
import cn.taldeno.core.helper.PackageHelper;
import cn.taldeno.core.security.SecurityFunction;
import cn.taldeno.core.util.MathUtil;
import cn.taldeno.core.util.RegexUtil;
import cn.taldeno.core.util.db.DataBaseService;

import com.priviza.client.db.FangyaDBService;
import com.priviza.client.tools.CustomToastUtil;
import com.priviza.client.tools.TelUtil;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

/** Jobs 52 (TelUtil, CustomToastUtil, FangyaDBService), 60, 69 and 70: the helpers a caller calls. */
public class HelpersTest extends AppTestBase {

	private static void wifi(Context context, boolean on) {
		// The network is always reported as connected; only its type changes, and the install and
		// download prompts in these tests depend on that type.
		NetworkInfo net = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				on ? ConnectivityManager.TYPE_WIFI : ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED);
		shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(net);
	}

	private static void click(Dialog dialog, int id) {
		dialog.findViewById(id).performClick();
		// run(0) lets posted work such as the dialog's dismissal and the started Intent finish
		// before the caller asserts.
		run(0);
	}

	@Test
	public void callConfirmDialsTheCleanedNumber() {
		Activity activity = launch(Activity.class, null);
		// The expected number shows the rule: dashes and spaces are dropped, only the number
		// before the slash is dialed, and the extension after 转 follows a comma, which dialers
		// treat as a pause.
		TelUtil.getCallIntent("025-8888 1234转5/025-6666", activity, "");
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals("拨打电话", ((TextView) dialog.findViewById(R.id.dialog_title)).getText().toString());
		click(dialog, R.id.dialog_button_ok);
		Intent call = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:02588881234,5", call.getData().toString());
		assertFalse(dialog.isShowing());
		// A text with no digits is expected to map to a fixed fallback number.
		assertEquals("4008", TelUtil.filterTel("暂无"));
	}

	@Test
	public void customToastShowsTitleAndMessageInTheMiddle() {
		Activity activity = launch(Activity.class, null);
		CustomToastUtil.showToast(activity, "提示", "任务已提交", Toast.LENGTH_LONG);
		Toast toast = ShadowToast.getLatestToast();
		assertEquals(Gravity.CENTER, toast.getGravity());
		assertEquals("提示", ((TextView) toast.getView().findViewById(R.id.title)).getText().toString());
		assertEquals("任务已提交", ((TextView) toast.getView().findViewById(R.id.content)).getText().toString());
	}

	@Test
	public void fangyaDatabaseKeepsAlarms() {
		FangyaDBService db = new FangyaDBService(launch(Activity.class, null));
		// The alarm table and its four columns must exist as soon as the service is constructed,
		// because the test creates no schema itself.
		db.execute("INSERT INTO alarm (addtime, message, customer_id, status) VALUES (?, ?, ?, ?)", new Object[] { 1000L, "回访", "c1", 0 });
		Object message = db.query("SELECT message FROM alarm WHERE customer_id = ?", new String[] { "c1" }, new DataBaseService.DBQuery() {
			@Override
			public Object onQueryResult(Cursor cursor) {
				return cursor.moveToFirst() ? cursor.getString(0) : null;
			}
		});
		assertEquals("回访", message);
	}

	@Test
	public void openFileInstallsTheMissingAppThenDownloadsAndOpensTheFile() {
		Activity activity = launch(Activity.class, null);
		// Files are served from the img/ folder beside the API script of the local test server.
		String base = server.getBaseUrl().replace("api.php", "img/");
		wifi(activity, true);
		new InstallAppHelper(activity, "com.example.reader", "阅读器", base + "reader.apk").openFile(base + "a.png");
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("您还没有安装阅读器，是否下载安装？", shadowOf(confirm).getMessage().toString());
		confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Accepting starts the APK download, and run(500) lets it finish and the install Intent
		// start.
		run(500);
		Intent install = shadowOf(activity).getNextStartedActivity();
		assertEquals("application/vnd.android.package-archive", install.getType());
		// The APK is saved in the app's temporary SD path under the last segment of its URL.
		assertTrue(new File(CorePreferences.getAppTmpSDPath(), "reader.apk").exists());

		// the app itself is installed: the file is downloaded at once on Wi-Fi, then opened
		assertTrue(PackageHelper.isInstalledApp(activity, activity.getPackageName()));
		assertEquals("1.0", PackageHelper.getCurrentVersion(activity).versionName);
		// Using the app's own package, which is installed, skips the missing-app prompt, so
		// openFile goes straight to the file.
		InstallAppHelper helper = new InstallAppHelper(activity, activity.getPackageName(), "", "");
		helper.openFile(base + "b.png");
		run(500);
		// The first openFile only downloads: even after the download finishes, no viewer Intent
		// has been started.
		assertNull(shadowOf(activity).getNextStartedActivity());
		// A second openFile for the same URL finds the file at getFilePath and opens it with a
		// type taken from its .png extension.
		helper.openFile(base + "b.png");
		Intent open = shadowOf(activity).getNextStartedActivity();
		assertEquals("image/png", open.getType());
		assertEquals(new File(helper.getFilePath(base + "b.png")).getAbsolutePath(), open.getData().getPath());
	}

	@Test
	public void withoutWifiInstallOnlyWarnsAndDownloadAsksFirst() {
		Activity activity = launch(Activity.class, null);
		wifi(activity, false);
		// The URLs point at local port 1; the test checks only which dialog appears, not any
		// download.
		new InstallAppHelper(activity, "com.example.other", "其他", "http://127.0.0.1:1/x.apk").openFile("x.png");
		AlertDialog warn = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("当前不是WiFi网络，请连接WiFi后再下载安装", shadowOf(warn).getMessage().toString());
		// The warning has no cancel button, so the user can only acknowledge it.
		assertEquals(View.GONE, warn.getButton(DialogInterface.BUTTON_NEGATIVE).getVisibility());

		// With the app installed, a file download off Wi-Fi asks first and offers a 下载 button.
		new InstallAppHelper(activity, activity.getPackageName(), "", "").openFile("http://127.0.0.1:1/c.png");
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(activity.getString(R.string.confirm_wifinet_msg), shadowOf(ask).getMessage().toString());
		assertEquals("下载", ask.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
	}

	@Test
	public void changeTabBroadcastSwitchesTheMenuTab() {
		Activity menu = launch(MenuActivity.class, null);
		final TabHost tabs = (TabHost) menu.findViewById(android.R.id.tabhost);
		// The receiver hands the broadcast's tab_index to the TabChanger, which the test wires to
		// the menu's own TabHost.
		menu.registerReceiver(new TabChangeReceiver(new TabChanger() {
			@Override
			public void changeTab(int tabId) {
				tabs.setCurrentTab(tabId);
			}
		}), new IntentFilter(ActionTag.INTENT_ACTION_CHANGE_TAB));
		menu.sendBroadcast(new Intent(ActionTag.INTENT_ACTION_CHANGE_TAB).putExtra("tab_index", 2));
		run(0);
		assertEquals(2, tabs.getCurrentTab());
		// The action string is scoped under the app's package name.
		assertTrue(ActionTag.INTENT_ACTION_CHANGE_TAB.startsWith(menu.getPackageName()));
	}

	@Test
	public void deviceDigestComesFromTheNativeLibraryAndFollowsTheDevice() {
		Activity activity = launch(Activity.class, null);
		// Two ANDROID_ID values must give two different 32-hex-digit digests, and repeated calls
		// with the same value must agree.
		Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3");
		String digest = new SecurityFunction().getDevDigest(activity);
		assertTrue(digest, digest.matches("[0-9a-f]{32}"));
		assertEquals(digest, new SecurityFunction().getDevDigest(activity));
		Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, "d4e5f6");
		assertNotEquals(digest, new SecurityFunction().getDevDigest(activity));
	}

	@Test
	public void regexAndMathRules() {
		// Mobile numbers must be exactly 11 digits: 10 digits, 12 digits or a letter all fail.
		assertTrue(RegexUtil.isMobileNumber("13800138000"));
		assertFalse(RegexUtil.isMobileNumber("1380013800"));
		assertFalse(RegexUtil.isMobileNumber("138001380001"));
		assertFalse(RegexUtil.isMobileNumber("1380013800a"));
		// Letters and digits totalling 6 to 16 characters pass, while 5 characters fail.
		assertTrue(RegexUtil.isNumCharCombinationWithLen("abc123", 6, 16));
		assertFalse(RegexUtil.isNumCharCombinationWithLen("abc12", 6, 16));
		assertTrue(RegexUtil.isChineseLength("张三", 2, 4));
		// A digit in the name fails the Chinese-only rule even at an allowed length.
		assertFalse(RegexUtil.isChineseLength("张3", 2, 4));
		// convertDouble keeps 2 decimal places, so 3.14159 gives 3.14; d2StrWith2Dec groups
		// thousands with commas and shows two decimals, or the count given, so 1234.56 rounds to
		// 1,234.6.
		assertEquals(3.14, MathUtil.convertDouble(3.14159, 2), 0);
		assertEquals("1,234,567.50", MathUtil.d2StrWith2Dec(1234567.5));
		assertEquals("1,234.6", MathUtil.d2StrWith2Dec(1234.56, 1));
	}
}
