/*
 * Reads the app's own version name from the package manager.
 */
package cn.taldeno.core.util;

import android.content.Context;
import android.content.pm.PackageManager;

public class PackageUtil {

	/**
	 * 当前应用的版本名称
	 */
	public static String getVersion(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			// Returns an empty string if the package lookup fails.
			return "";
		}
	}
}
