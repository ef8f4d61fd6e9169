/*
 * Opens the questionnaire web page for the user type given in the extras by appending that type to
 * the test URL in a WebView with JavaScript enabled.
 */
package com.ralravia.wm.activity;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.ralravia.wm.JZXXHttpURL;
import com.ralravia.wm.R;

/**
 * 测试问卷网页：user_type 1 家长问卷，2 学生问卷
 */
public class TestDetailWebViewActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_test_detail);
		((TextView) findViewById(R.id.title)).setText(getIntent().getStringExtra("title"));
		WebView webView = (WebView) findViewById(R.id.webview);
		webView.getSettings().setJavaScriptEnabled(true);
		// A plain WebViewClient keeps link navigation inside this WebView instead of handing it to
		// a browser.
		webView.setWebViewClient(new WebViewClient());
		// user_type defaults to 1, so a missing extra loads the type-1 page.
		webView.loadUrl(JZXXHttpURL.TEST_URL + getIntent().getIntExtra("user_type", 1));
	}
}
