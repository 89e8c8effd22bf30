/*
 * Builds log tags from a class's simple name, e.g. LogUtil.class gives "apn_LogUtil".
 */
package cn.taldeno.apn.client.util;

public class LogUtil {
	public static String makeLogTag(Class cls) {
		return "apn_" + cls.getSimpleName();
	}		

}
