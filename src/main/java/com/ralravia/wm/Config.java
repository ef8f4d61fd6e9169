/*
 * Holds app settings: the camera image folder under external storage, and getVersionCode, which
 * reads versionCode from the package info and returns 0 on any failure.
 */
package com.ralravia.wm;

import android.content.Context;
import android.os.Environment;

/**
 * 应用配置
 */
public class Config {
	/** 拍照图片目录 */
	public static String IMAGE_FILE_FOLDER = Environment.getExternalStorageDirectory() + "/campusChat/image/";

	/** 当前版本号，取不到时为0 */
	public static float getVersionCode(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
		} catch (Exception e) {
			return 0;
		}
	}
}
