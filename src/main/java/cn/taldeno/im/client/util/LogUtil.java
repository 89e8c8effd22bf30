/*
 * Builds log tags as "im_" plus the simple class name, e.g. "im_HeartbeatReceiver".
 */
package cn.taldeno.im.client.util;

public class LogUtil {

	public static String makeLogTag(Class cls) {
		return "im_" + cls.getSimpleName();
	}
}
