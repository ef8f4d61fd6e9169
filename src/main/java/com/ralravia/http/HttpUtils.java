/*
 * Fetches a URL synchronously and returns its body as UTF-8 text.
 */
package com.ralravia.http;

import org.apache.http.HttpResponse;
import org.apache.http.util.EntityUtils;

/**
 * 同步http请求
 */
public class HttpUtils {
	/** GET请求，失败时返回null */
	public static String getJson(String path) {
		try {
			HttpResponse response = new MyHttpClient().httpGet(path);
			// Any status other than 200, or any exception, yields null; a 404 response, for
			// example, returns null rather than its body.
			if (response.getStatusLine().getStatusCode() == 200) {
				return EntityUtils.toString(response.getEntity(), "UTF-8");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
}
