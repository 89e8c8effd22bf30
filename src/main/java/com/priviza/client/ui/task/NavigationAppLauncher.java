/*
 * Builds launch intents for two installed map apps that can give turn-by-turn directions, and
 * reports which of them the device can actually open. findNavigationApps calls each create method
 * to turn coordinates into an intent wrapped in an App. It then runs checkAppLaunchable on each
 * and keeps only those that resolve to an activity. A create method that fails returns null, and
 * the launchability check treats that as not installed.
 */
package com.priviza.client.ui.task;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import cn.taldeno.core.constant.CorePreferences;

import java.util.ArrayList;
import java.util.List;

/**
 * App launcher
 */
public class NavigationAppLauncher {

	/**
	 * Returns the apps in a fixed order, the createBaiduAppInfo result first and the
	 * createAmapAppInfo result second. The list is empty, never null, when neither app resolves.
	 */
	public static List<App> findNavigationApps(Context mContext, double srcLatitude, double srcLongitude,
			double destLatitude, double destLongitude, String city, String destPlace) {
		List<App> apps = new ArrayList<App>();

		App baidu = createBaiduAppInfo(mContext, srcLatitude, srcLongitude, destLatitude, destLongitude, city, destPlace);
		if (checkAppLaunchable(mContext, baidu)) {
			CorePreferences.DEBUG("Navigation app found: baidu");
			apps.add(baidu);
		}
		
		App amap = createAmapAppInfo(mContext, srcLatitude, srcLongitude, destLatitude, destLongitude, city, destPlace);
		if (checkAppLaunchable(mContext, amap)) {
			CorePreferences.DEBUG("Navigation app found: amap");
			apps.add(amap);
		}

		return apps;
	}

	/**
	 * An app counts as launchable only if the package manager finds at least one activity for its
	 * intent. A null App, a null intent, an empty query result or any exception all give false.
	 */
	public static boolean checkAppLaunchable(Context mContext, App app) {
		boolean appInstalled = false;
		try {
			if (app != null && app.intent != null) {
				PackageManager manager = mContext.getPackageManager();
				List<ResolveInfo> temp = manager.queryIntentActivities(app.intent, 0);
				if (temp != null && !temp.isEmpty()) {
					appInstalled = true;
				}
			}
		} catch (Exception e) {
			CorePreferences.ERROR("Failed to check app launch config.");
		}
		return appInstalled;
	}

	/**
	 * Joins the coordinates into an intent URI and parses it into an Intent. For example, source
	 * 31.2,121.5 becomes "origin=31.2,121.5", because Java prints the doubles as decimal text. Any
	 * exception, including one from parsing, is logged and gives null.
	 */
	public static App createBaiduAppInfo(Context mContext, double srcLatitude, double srcLongitude,
			double destLatitude, double destLongitude, String city, String destPlace) {
		try {
			StringBuilder keyBuilder = new StringBuilder();
			keyBuilder.append("intent://map/direction");
			keyBuilder.append("?origin=" + srcLatitude + "," + srcLongitude);
			keyBuilder.append("&destination=" + destLatitude + "," + destLongitude);
			keyBuilder.append("&mode=driving");
			keyBuilder.append("&region=" + city);
			keyBuilder.append("&output=html");
			keyBuilder.append("&src=" + CorePreferences.getInstance(mContext).getCoreConfig().getAppName());
			// The package in this fragment binds the parsed intent to that one app, so the
			// launchability check fails when the app is not installed.
			keyBuilder.append("#Intent;scheme=bdapp;package=com.baidu.BaiduMap;end");

			CorePreferences.DEBUG("Baidu uri: " + keyBuilder.toString());

			App app = new App();
			app.setName("百度地图");
			app.setIntent(Intent.getIntent(keyBuilder.toString()));
			return app;
		} catch (Exception e) {
			CorePreferences.ERROR("Failed to get baidu navigation intent.", e);
		}
		return null;
	}

	/**
	 * Only the destination coordinates go into this URI. The source coordinates and city are not
	 * part of the request.
	 */
	public static App createAmapAppInfo(Context mContext, double srcLatitude, double srcLongitude, 
			double destLatitude, double destLongitude, String city, String destPlace) {
		try {
			StringBuilder keyBuilder = new StringBuilder();
			keyBuilder.append("androidamap://navi");
			keyBuilder.append("?sourceApplication=" + CorePreferences.getInstance(mContext).getCoreConfig().getAppName());
			keyBuilder.append("&lat=" + destLatitude);
			keyBuilder.append("&lon=" + destLongitude);
			keyBuilder.append("&dev=" + 0);
			keyBuilder.append("&style=0");

			CorePreferences.DEBUG("Amap uri: " + keyBuilder.toString());

			App app = new App();
			app.setName("高德地图");
			app.setIntent(new Intent());
			app.getIntent().addCategory("android.intent.category.DEFAULT");
			// Setting the package limits resolution to that app alone, so queryIntentActivities
			// returns nothing when it is not installed.
			app.getIntent().setPackage("com.autonavi.minimap");
			app.getIntent().setData(Uri.parse(keyBuilder.toString()));
			return app;
		} catch (Exception e) {
			CorePreferences.ERROR("Failed to get amap navigation intent.", e);
		}
		return null;
	}

	/**
	 * Pairs a display name with the intent that starts that app.
	 */
	public static class App {
		private String name;
		private Intent intent;

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}

		public Intent getIntent() {
			return intent;
		}

		public void setIntent(Intent intent) {
			this.intent = intent;
		}
	}

}
