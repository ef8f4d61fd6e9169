/*
 * Shows one reading chapter. The chapter title, book title and author come straight from the
 * Intent extras, while the body is fetched by chapter id and rendered as HTML. The HTTP callbacks
 * share the chapter field: onSuccess parses the response into it, and onFinished either shows its
 * content or shows a not-found toast.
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
import com.ralravia.wm.domain.Chapter;

/**
 * 读物章节正文：按章节id从后台取
 */
public class BookChapterDetailActivity extends BaseActivity {
	private TextView tvbody;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_chapter_detail);
		((TextView) findViewById(R.id.title)).setText(getIntent().getStringExtra("chapter_title"));
		((TextView) findViewById(R.id.book_title)).setText(getIntent().getStringExtra("book_title"));
		((TextView) findViewById(R.id.author)).setText(getIntent().getStringExtra("author"));
		tvbody = (TextView) findViewById(R.id.body);
		// The id extra defaults to 0 when absent; an id of 12 yields the chapter detail path
		// followed by ?id=12.
		String path = JZXXHttpURL.HOSTURL + JZXXHttpURL.BOOK_CAPTER_DETAIL + "?id=" + getIntent().getIntExtra("id", 0);
		new AsynHttp(new HttpTask(path, null) {
			Chapter chapter;

			@Override
			public void onSuccess(String response) {
				chapter = FastjsonUtil.json2object(response, Chapter.class);
			}

			@Override
			public void onFinished() {
				// A failed parse and a chapter without content both end in the not-found toast
				// rather than a blank body.
				if (chapter != null && chapter.getContent() != null) {
					tvbody.setText(Html.fromHtml(chapter.getContent()));
				} else {
					Toast.makeText(BookChapterDetailActivity.this, "章节不存在", Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void onError() {
				Toast.makeText(BookChapterDetailActivity.this, "加载失败，请稍后重试", Toast.LENGTH_SHORT).show();
			}
		});
	}
}
