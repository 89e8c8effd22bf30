/*
 * Tests the address map screen in Robolectric. Each test first sets up the phone: `fix` gives a
 * GPS fix or none, and `install` adds navigation handlers. It then opens the screen on one fixed
 * house, taps the house's info window and reads back the latest dialog, toast or started activity
 * through shadows. One test installs an app after the screen is already open, and the second tap
 * still finds it, so the handler lookup is repeated on each tap.
 */
package com.priviza.client.ui.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.widget.ListView;


import com.baidu.mapapi.map.MapView;
import com.priviza.client.AppTestBase;
import com.priviza.client.R;
import com.priviza.client.model.House;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Jobs 48 and 49: a house on the map, and the navigation apps offered from its info window. */
public class AddressMapTest extends AppTestBase {

	/**
	 * The house sits at 32.0, 118.7, and the navigation URI assertions below expect exactly these
	 * numbers as the destination.
	 */
	private AddressMapActivity open() {
		House house = new House();
		house.setName("江南花园");
		house.setAddress("南京市建邺区江东中路1号");
		house.setLat(32.0);
		house.setLng(118.7);
		return launch(AddressMapActivity.class, new Intent().putExtra(AddressMapActivity.INTENT_HOUSE, house));
	}

	/** Gives the phone a GPS fix (or none), as its location service would. */
	private static void fix(boolean has) {
		Context app = RuntimeEnvironment.getApplication();
		// Permission is granted first so the screen's location lookup is not refused before it
		// reaches the provider settings below.
		shadowOf((android.app.Application) app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
		LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
		shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, has);
		// The network provider is switched off so GPS is the only source; with `has` false no
		// provider is enabled at all.
		shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
		Location l = new Location(LocationManager.GPS_PROVIDER);
		l.setLatitude(32.05);
		l.setLongitude(118.78);
		l.setTime(System.currentTimeMillis());
		// For `has` false the last known location is null, so the screen finds no fix.
		shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, has ? l : null);
	}

	/** Makes an app with that package answer the given scheme, as if it were installed. */
	private static void install(String pkg, String scheme) {
		Context app = RuntimeEnvironment.getApplication();
		// The component name is built from the package; the assertions read only
		// `Intent.getPackage`.
		ComponentName c = new ComponentName(pkg, pkg + ".Main");
		IntentFilter f = new IntentFilter(Intent.ACTION_VIEW);
		// Implicit resolution with MATCH_DEFAULT_ONLY skips filters that lack CATEGORY_DEFAULT.
		f.addCategory(Intent.CATEGORY_DEFAULT);
		f.addDataScheme(scheme);
		// The activity has to be registered before a filter can be attached to it.
		shadowOf(app.getPackageManager()).addActivityIfNotPresent(c);
		shadowOf(app.getPackageManager()).addIntentFilterForActivity(c, f);
	}

	/** The house's info window on the map; a tap on it asks for navigation. */
	private static View infoWindow(AddressMapActivity map) {
		MapView view = (MapView) map.findViewById(R.id.mapview);
		// Scans only the map's direct children and returns the first whose tree holds the name
		// view; if none does it returns null, and the caller's `performClick` then throws.
		for (int i = 0; i < view.getChildCount(); i++) {
			if (view.getChildAt(i).findViewById(R.id.tv_name) != null) {
				return view.getChildAt(i);
			}
		}
		return null;
	}

	@Test
	public void theHouseShowsWithItsMarkerAndItsInfoWindowOffersTheInstalledNavigationApps() throws Exception {
		fix(true);
		install("com.baidu.BaiduMap", "bdapp");
		install("com.autonavi.minimap", "androidamap");
		AddressMapActivity map = open();
		assertTrue(texts(map).containsAll(java.util.Arrays.asList("江南花园", "南京市建邺区江东中路1号")));
		// The map view holds two direct children, and one of them is the info window found by
		// `infoWindow`.
		assertEquals(2, ((MapView) map.findViewById(R.id.mapview)).getChildCount());
		infoWindow(map).performClick();
		// Lets work posted by the click run, so the dialog exists before it is read.
		run(0);
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		ListView items = dialog.getListView();
		// Both installed apps are offered, at positions 0 and 1; position 1 is picked next.
		assertEquals("百度地图", items.getAdapter().getItem(0));
		assertEquals("高德地图", items.getAdapter().getItem(1));
		shadowOf(items).performItemClick(1);
		Intent nav = shadowOf(map).getNextStartedActivity();
		assertEquals("com.autonavi.minimap", nav.getPackage());
		assertTrue(nav.getDataString().startsWith("androidamap://navi?"));
		// The destination is the house's own coordinates from `open`, not the phone's fix.
		assertTrue(nav.getDataString().contains("&lat=32.0&lon=118.7&"));
		// The fix from `fix(true)`, latitude 32.05, is also kept on the application object.
		assertEquals(32.05, ((com.priviza.client.application.FyApplication) map.getApplication()).getLocation().getLatitude(), 0);
	}

	@Test
	public void oneInstalledAppStartsAtOnceAndNoneToastsItsMessage() {
		fix(true);
		AddressMapActivity map = open();
		infoWindow(map).performClick();
		run(0);
		// Nothing is installed yet, so the tap only toasts; the same open screen is tapped again
		// after `install`.
		assertEquals(map.getString(R.string.no_navigation_app), ShadowToast.getTextOfLatestToast());
		install("com.baidu.BaiduMap", "bdapp");
		infoWindow(map).performClick();
		run(0);
		Intent nav = shadowOf(map).getNextStartedActivity();
		assertEquals("com.baidu.BaiduMap", nav.getPackage());
		// With a single app no chooser appears; the origin 32.05,118.78 comes from the GPS fix and
		// the destination 32.0,118.7 from the house.
		assertTrue(nav.getDataString().startsWith("bdapp://map/direction?origin=32.05,118.78&destination=32.0,118.7&"));
	}

	@Test
	public void noLocationFixToastsTheLocationError() {
		fix(false);
		AddressMapActivity map = open();
		infoWindow(map).performClick();
		run(0);
		// No app is installed here either, yet the toast is the location error, so the location
		// check comes before the app lookup.
		assertEquals(map.getString(R.string.text_location_error), ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(map).getNextStartedActivity());
	}
}
