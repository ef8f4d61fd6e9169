/*
 * 替身：环信（Easemob）SDK 的日志工具，写到 android.util.Log。
 */
package com.easemob.util;

import android.util.Log;

public class EMLog {
	public static void e(String tag, String msg) {
		Log.e(tag, msg);
	}
}
