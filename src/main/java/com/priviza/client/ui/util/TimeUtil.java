/*
 * Formats a remaining duration in milliseconds as Chinese day, hour, minute and optional second
 * units, with leading zero units left out.
 */
package com.priviza.client.ui.util;

/**
 * 剩余时间的显示
 */
public final class TimeUtil {

	private TimeUtil() {
	}

	/**
	 * 剩余毫秒数显示为 "X天X小时X分X秒"
	 */
	public static String formatTime(long millis) {
		return formatTime(millis, "zhCN_D_H_M_S");
	}

	/**
	 * 剩余毫秒数按格式显示："zhCN_D_H_M" 为 "X天X小时X分"，"zhCN_D_H_M_S" 再加 "X秒"；前面为0的单位不显示
	 */
	public static String formatTime(long millis, String format) {
		// Negative input is clamped to zero, so an expired countdown shows zero instead of
		// negative values.
		long s = Math.max(millis, 0) / 1000;
		long day = s / 86400;
		long hour = s % 86400 / 3600;
		long minute = s % 3600 / 60;
		// A null format or one not ending in "_S" drops the seconds.
		boolean withSecond = format != null && format.endsWith("_S");
		StringBuilder sb = new StringBuilder();
		if (day > 0) {
			sb.append(day).append("天");
		}
		// Once a larger unit is printed, smaller ones follow even when zero, e.g. 3600000 ms gives
		// "1小时0分0秒".
		if (sb.length() > 0 || hour > 0) {
			sb.append(hour).append("小时");
		}
		// Without seconds the minutes are always printed, so 0 ms gives "0分"; with seconds it
		// gives "0秒".
		if (sb.length() > 0 || minute > 0 || !withSecond) {
			sb.append(minute).append("分");
		}
		if (withSecond) {
			sb.append(s % 60).append("秒");
		}
		return sb.toString();
	}

}
