/*
 * Formats milliseconds as h:mm:ss, or mm:ss under an hour: 3 725 000 ms gives "1:02:05" and 65 000
 * ms gives "01:05".
 */
package com.ralravia.utils;

/**
 * 时间格式
 */
public class DateUtils {
	/** 毫秒转为 时:分:秒，不足一小时为 分:秒 */
	public static String stringToTime(long ms) {
		long seconds = ms / 1000;
		long hours = seconds / 3600;
		if (hours > 0) {
			return String.format("%d:%02d:%02d", hours, seconds % 3600 / 60, seconds % 60);
		}
		return String.format("%02d:%02d", seconds / 60, seconds % 60);
	}
}
