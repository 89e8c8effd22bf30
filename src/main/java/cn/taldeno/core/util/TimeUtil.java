/*
 * Formats epoch seconds as date text in the China locale. A string overload returns non-numeric
 * input unchanged.
 */
package cn.taldeno.core.util;

import android.text.TextUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 时间格式化, 时间参数均为秒
 */
public class TimeUtil {

	/**
	 * 当前日期 yyyy-MM-dd
	 */
	public static String toDate() {
		return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date());
	}

	/**
	 * 秒数转为 yyyy-MM-dd HH:mm
	 */
	public static String toDateAndTime(long seconds) {
		return toDateWithFormat(seconds, "yyyy-MM-dd HH:mm");
	}

	public static String toDateWithFormat(long seconds, String format) {
		// Multiplies seconds by 1000 for Date. Each call builds its own SimpleDateFormat, since
		// one instance is not safe to share across threads.
		return new SimpleDateFormat(format, Locale.CHINA).format(new Date(seconds * 1000));
	}

	/**
	 * 秒数(字符串)按格式显示, 不是数字时原样返回
	 */
	public static String toDateWithFormat(String seconds, String format) {
		// Empty or null input gives "". " 0 " is trimmed and parsed, while "abc" comes back
		// unchanged.
		if (TextUtils.isEmpty(seconds)) {
			return "";
		}
		try {
			return toDateWithFormat(Long.parseLong(seconds.trim()), format);
		} catch (NumberFormatException e) {
			return seconds;
		}
	}
}
