package com.ralravia.http;

/**
 * http请求回调
 */
public interface IHttpTask {
	/** 请求成功，在请求线程中执行，参数为响应内容 */
	void onSuccess(String response);

	/** 请求开始前，在UI线程中执行 */
	void onStart();

	/** 请求成功结束后，在UI线程中执行 */
	void onFinished();

	/** 请求失败，在UI线程中执行 */
	void onError();
}
