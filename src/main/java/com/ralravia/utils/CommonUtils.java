/*
 * A static network check that delegates to NetUtil.checkNet.
 */
package com.ralravia.utils;

import android.content.Context;

public class CommonUtils {
	/** 网络是否连接 */
	public static boolean isNetWorkConnected(Context context) {
		return NetUtil.checkNet(context);
	}
}
