/*
 * WebView with a thin horizontal progress bar overlaid at its top that tracks page loading and
 * hides when loading completes.
 */
package com.ralravia.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ProgressBar;

/**
 * 顶部带加载进度条的WebView
 */
public class ProgressWebView extends WebView {
	private ProgressBar progressbar;

	public ProgressWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
		progressbar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
		// WebView's absolute layout params: full width, 6 pixels tall, at x=0, y=0.
		progressbar.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, 6, 0, 0));
		addView(progressbar);
		// Any later setWebChromeClient call on this view replaces this client and stops the bar
		// updating.
		setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				progressbar.setProgress(newProgress);
				// The bar hides only at exactly 100 and reappears as soon as a new load reports
				// less.
				progressbar.setVisibility(newProgress == 100 ? GONE : VISIBLE);
			}
		});
	}
}
