/*
 * Reports whether the active network is connected, and whether it is Wi-Fi, through the system
 * connectivity service.
 */
package cn.taldeno.core.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class DeviceUtil {

	/**
	 * 是否有可用网络
	 */
	public static boolean isNetConnect(Context context) {
		NetworkInfo info = getActiveNetwork(context);
		return info != null && info.isConnected();
	}

	/**
	 * 当前网络是否为WIFI
	 */
	public static boolean isWifiConnect(Context context) {
		NetworkInfo info = getActiveNetwork(context);
		return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
	}

	private static NetworkInfo getActiveNetwork(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A missing service yields null, which both checks treat as not connected.
		return cm == null ? null : cm.getActiveNetworkInfo();
	}
}
