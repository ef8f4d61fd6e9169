/*
 * Runs an HttpTask on its own thread and routes its outcome to callbacks on the main thread.
 */
package com.ralravia.http;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * 异步执行http请求：先在UI线程执行onStart，再启动请求线程；
 * 请求成功（what=1）时在UI线程执行onFinished，失败（what=0）时执行onError
 */
public class AsynHttp {

	public AsynHttp(final HttpTask task) {
		task.onStart();
		// The handler is bound to the main looper and assigned before start(), so the worker
		// thread always finds it set. A message with what 1 calls onFinished, and any other value
		// calls onError.
		task.handler = new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				if (msg.what == 1) {
					task.onFinished();
				} else {
					task.onError();
				}
			}
		};
		task.start();
	}
}
