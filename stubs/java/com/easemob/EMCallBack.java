/*
 * 替身：环信（Easemob）即时通讯 SDK 的回调接口。环信 SDK 不在任何仓库中，此处只写工程调用到的成员。
 */
package com.easemob;

public interface EMCallBack {
	void onSuccess();

	void onError(int code, String message);

	void onProgress(int progress, String status);
}
