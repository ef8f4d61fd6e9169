/*
 * Runs one HTTP request on its own thread through MyHttpClient: a GET when no parameters were
 * given, otherwise a POST of the parameter map encoded as UTF-8. A 200 response body goes to
 * onSuccess, which subclasses override. The optional handler then receives a message whose what is
 * 1 for success and 0 for any other status or an exception. The handler field must be set before
 * start(), because run reads it at the start and again in finally.
 */
package com.ralravia.http;

import android.os.Handler;
import android.os.Message;

import com.alibaba.fastjson.JSON;
import com.ralravia.utils.MyLog;

import java.util.HashMap;

import org.apache.http.HttpResponse;
import org.apache.http.util.EntityUtils;

/**
 * http请求封装，有参数时发送Post请求，否则发送Get请求
 */
public class HttpTask extends Thread implements IHttpTask {
	private String path; // 请求路径
	private HashMap<String, String> param; // 请求参数
	private String enc = "UTF-8";
	private MyHttpClient http = new MyHttpClient();
	/**
	 * Handler
	 */
	public Handler handler;

	/**
	 * @param path
	 *            请求路径
	 * @param param
	 *            请求参数
	 */
	public HttpTask(String path, HashMap<String, String> param) {
		this.param = param;
		this.path = path;
	}

	@Override
	public void run() {
		Message msg = null;
		if (handler != null) {
			// Obtained up front so the finally block has a message to send whatever happens.
			msg = handler.obtainMessage();
		}
		try {
			// 请求响应
			HttpResponse response;
			MyLog.v("response path", path);
			if (param == null) {
				response = http.httpGet(path);
			} else {
				MyLog.v("response param", JSON.toJSONString(param));
				response = http.postParam(param, path, enc);
			}


			int status = response.getStatusLine().getStatusCode();
			MyLog.v("response status", status + "");
			// 请求成功
			if (status == 200) {
				String json = EntityUtils.toString(response.getEntity());

				MyLog.v("response", json);

				// onSuccess runs on this worker thread, not on the handler's thread.
				onSuccess(json);
				if (msg != null) {
					msg.what = 1;
				}
			} else {
				if (msg != null) {
					msg.what = 0;
				}
				String s=EntityUtils.toString(response.getEntity());
					MyLog.v("response", s);
			}
		} catch (Exception e) {
			if (msg != null) {
				msg.what = 0;
			}
			// 网络未连接异常,数据处理异常
			e.printStackTrace();
		} finally {
			if (handler != null) {
				// Sent from finally, so the handler hears back even after an exception.
				handler.sendMessage(msg);
			}
		}

	}

	@Override
	public void onSuccess(String response) {
		
	}

	@Override
	public void onStart() {
	
	}

	@Override
	public void onFinished() {
		
	}

	@Override
	public void onError() {
	
	}
}
