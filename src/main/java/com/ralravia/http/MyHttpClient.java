/*
 * Each instance holds one Apache DefaultHttpClient and uses it for GET requests with light
 * escaping and for form-encoded POST requests.
 */
package com.ralravia.http;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * http客户端：GET请求与表单POST请求
 */
public class MyHttpClient {
	/** 版本检查地址（完整URL） */
	public static String GET_SERVER_VERSION = "http://update.example/sdwmzz/get_version";

	private HttpClient client = new DefaultHttpClient();

	/** GET：地址里拼入的输入文字可含空格、换行、引号等，先转义这些字符，已有的%转义不变 */
	public HttpResponse httpGet(String url) throws IOException {
		StringBuilder escaped = new StringBuilder();
		for (char c : url.toCharArray()) {
			// Control characters, space and the listed symbols become %XX of their character code,
			// so "a b" becomes "a%20b" and a newline becomes %0A. "%" itself is left alone, so
			// existing escapes survive, and all other characters, including non-ASCII ones, pass
			// through unchanged.
			escaped.append(c <= ' ' || "\"<>\\^`{|}".indexOf(c) >= 0 ? String.format("%%%02X", (int) c) : String.valueOf(c));
		}
		return client.execute(new HttpGet(escaped.toString()));
	}

	public HttpResponse postParam(HashMap<String, String> param, String url, String enc) throws IOException {
		HttpPost post = new HttpPost(url);
		List<NameValuePair> pairs = new ArrayList<NameValuePair>();
		for (Map.Entry<String, String> entry : param.entrySet()) {
			pairs.add(new BasicNameValuePair(entry.getKey(), entry.getValue()));
		}
		// The form body is encoded with the caller's charset, such as "UTF-8". A null param map
		// fails at entrySet().
		post.setEntity(new UrlEncodedFormEntity(pairs, enc));
		return client.execute(post);
	}
}
