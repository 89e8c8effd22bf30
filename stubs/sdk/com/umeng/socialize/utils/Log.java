/*
 * Stand-in for the Umeng social SDK 4.x (umeng_social_sdk.jar, never on Maven Central).
 * Only QQ sharing is used: it needs the QQ client, which a post hands the content to;
 * without it (as here) the post reports a failure through its listener.
 */
package com.umeng.socialize.utils;

/**
 * The SDK's log switch: debug output only while LOG is true.
 */
public class Log {
	public static boolean LOG = false;

	public static void d(String tag, String msg) {
		if (LOG) {
			android.util.Log.d(tag, msg);
		}
	}
}
