/*
 * 替身：ShareSDK 社会化分享 SDK 的初始化入口；分享平台不可得，初始化不做事。
 */
package cn.sharesdk.framework;

import android.content.Context;

public class ShareSDK {
	public static void initSDK(Context context) {
	}
}
