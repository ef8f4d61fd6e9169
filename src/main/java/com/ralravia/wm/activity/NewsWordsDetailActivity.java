/*
 * Shows one article. The title from the Intent is shown at once, and then the article fetched by
 * id replaces the title, subtitle and HTML body. onSuccess parses the response into the shared
 * news field, and onFinished either renders it or reports the article as missing.
 */
package com.ralravia.wm.activity;

import android.os.Bundle;
import android.text.Html;
import android.widget.TextView;
import android.widget.Toast;

import com.ralravia.http.AsynHttp;
import com.ralravia.http.HttpTask;
import com.ralravia.utils.FastjsonUtil;
import com.ralravia.wm.JZXXHttpURL;
import com.ralravia.wm.R;
import com.ralravia.wm.domain.NewsWord;

/**
 * 文章详情：按id从后台取文章
 */
public class NewsWordsDetailActivity extends BaseActivity {
	private TextView tvtitle, tvsubtitle, tvbody;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_news_detail);
		tvtitle = (TextView) findViewById(R.id.title);
		tvsubtitle = (TextView) findViewById(R.id.subtitle);
		tvbody = (TextView) findViewById(R.id.body);
		// Gives the screen a title before the request finishes.
		tvtitle.setText(getIntent().getStringExtra("title"));
		String path = JZXXHttpURL.HOSTURL + JZXXHttpURL.NEWS_DETAIL + "?id=" + getIntent().getIntExtra("id", 0);
		new AsynHttp(new HttpTask(path, null) {
			NewsWord news;

			@Override
			public void onSuccess(String response) {
				news = FastjsonUtil.json2object(response, NewsWord.class);
			}

			@Override
			public void onFinished() {
				// A null title counts as a missing article even when a body came back.
				if (news != null && news.getTitle() != null) {
					tvtitle.setText(news.getTitle());
					tvsubtitle.setText(news.getSubtitle());
					// A null body becomes an empty string before HTML parsing, so the body text is
					// cleared instead of failing.
					tvbody.setText(Html.fromHtml(news.getBody() == null ? "" : news.getBody()));
				} else {
					Toast.makeText(NewsWordsDetailActivity.this, "文章不存在", Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void onError() {
				Toast.makeText(NewsWordsDetailActivity.this, "加载失败，请稍后重试", Toast.LENGTH_SHORT).show();
			}
		});
	}
}
