/*
 * Plain holder for the description of an app update: names, a float version code, size, prompt
 * text, an update flag, a forced-update flag and the package path. All fields are exposed through
 * getters and setters with no checks.
 */
package com.ralravia.chat.domain;

public class AppVersion {
	private String appname;	// app名称
	private String apkname; // apk名称
	private String versionName; // 软件版本_name
	/**
	 * Held as a float, so a code such as 3 is stored as 3.0f.
	 */
	private float versionCode; // 软件版本_code
	private String size; // 软件安装文件大小
	private String context;	// 更新提示
	private String versionFlag;  //更新标识
	private String forced;       //是否强制更新 
	private String apppath; // 软件source路径
	
	/**
	 * Leaves every String field null and versionCode at 0.
	 */
	public AppVersion() {
	}
	
	public String getForced() {
		return forced;
	}

	public void setForced(String forced) {
		this.forced = forced;
	}

	/**
	 * The argument order differs from the field order: versionFlag comes before size, and forced
	 * before context. Positional callers must follow this signature, not the field list.
	 */
	public AppVersion(String appname, String apkname, String versionName,
			float versionCode, String versionFlag, String size, String forced, String context,
			String apppath) {
		this.appname = appname;
		this.apkname = apkname;
		this.versionName = versionName;
		this.versionCode = versionCode;
		this.versionFlag = versionFlag;
		this.forced = forced;
		this.size = size;
		this.context = context;
		this.apppath = apppath;
	}

	public String getAppname() {
		return appname;
	}

	public void setAppname(String appname) {
		this.appname = appname;
	}

	public String getApkname() {
		return apkname;
	}

	public void setApkname(String apkname) {
		this.apkname = apkname;
	}

	public String getVersionName() {
		return versionName;
	}

	public void setVersionName(String versionName) {
		this.versionName = versionName;
	}

	public float getVersionCode() {
		return versionCode;
	}

	public void setVersionCode(float versionCode) {
		this.versionCode = versionCode;
	}

	public String getSize() {
		return size;
	}

	public void setSize(String size) {
		this.size = size;
	}

	public String getContext() {
		return context;
	}

	public void setContext(String context) {
		this.context = context;
	}

	public String getVersionFlag() {
		return versionFlag;
	}

	public void setVersionFlag(String versionFlag) {
		this.versionFlag = versionFlag;
	}

	public String getApppath() {
		return apppath;
	}

	public void setApppath(String apppath) {
		this.apppath = apppath;
	}
	
}
