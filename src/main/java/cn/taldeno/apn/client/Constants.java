/*
 * Builds the push client's broadcast action strings by joining a prefix stored in
 * client_preferences with a fixed suffix. When no prefix has been saved, the app's package name is
 * used as the prefix.
 */
package cn.taldeno.apn.client;

import android.content.Context;

/**
 * 推送常量
 */
public final class Constants {

	/** 推送配置的SharedPreferences文件 **/
	public static final String SHARED_PREFERENCE_NAME = "client_preferences";
	/** 保存Action广播前缀的键 **/
	public static final String ACTION_PREFIX = "ACTION_PREFIX";
	/** 通知数据的Extra键 **/
	public static final String NOTIFICATION_DATA = "NOTIFICATION_DATA";

	/**
	 * 推送账户变更的广播
	 */
	public static String getActionPullaccountChange(Context context) {
		return getAction(context, "ACTION_PULLACCOUNT_CHANGE");
	}

	/**
	 * 心跳广播
	 */
	public static String getActionHeartbeat(Context context) {
		return getAction(context, "ACTION_HEARTBEAT");
	}

	/**
	 * 显示通知的广播
	 */
	public static String getActionShowNotification(Context context) {
		return getAction(context, "ACTION_SHOW_NOTIFICATION");
	}

	/**
	 * Reads the prefix again on every call, so a newly saved prefix applies at once. Example:
	 * package "a.b" with no saved prefix and name ACTION_HEARTBEAT gives "a.b.ACTION_HEARTBEAT".
	 */
	private static String getAction(Context context, String name) {
		String prefix = context.getSharedPreferences(SHARED_PREFERENCE_NAME, Context.MODE_PRIVATE)
				.getString(ACTION_PREFIX, context.getPackageName());
		return prefix + "." + name;
	}
}
