/*
 * Shows one book's details, a link to its latest chapter and a button that opens its chapter list.
 * The Book is first built from intent extras and drawn by initData. getBook then asks the server
 * for the full record and, on success, replaces book and calls initData again. getChapterList asks
 * for a single chapter in order=2 and stores it in lastChapter and the total in count, which fill
 * the latest-chapter label. Both click handlers read the current book and lastChapter fields, so
 * they use whatever the responses have set by the time of the click.
 */
package com.ralravia.wm.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ralravia.http.AsynHttp;
import com.ralravia.http.HttpTask;
import com.ralravia.http.MySimpleImageLoadingListener;
import com.ralravia.utils.FastjsonUtil;
import com.ralravia.wm.JZXXHttpURL;
import com.ralravia.wm.R;
import com.ralravia.wm.domain.Book;
import com.ralravia.wm.domain.Chapter;
import com.ralravia.wm.domain.ChapterList;
import com.ralravia.wm.domain.ChapterPage;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class BookIntroActivity extends BaseActivity {
	TextView title;
	TextView subtitle;
	LinearLayout llsubtitle;
	/**
	 * A failed cover load falls back to video_page; images are cached in memory and on disk and
	 * decoded as RGB_565.
	 */
	DisplayImageOptions options = new DisplayImageOptions.Builder()
			.showImageOnFail(R.drawable.video_page).cacheInMemory(true)
			.cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565).build();
	TextView author;
	TextView price;
	TextView intro;
	TextView tvLastChapter;
	Button btnread;
	ImageView ivcover;
	/**
	 * Total chapter count from the latest-chapter response, shown as the chapter number in the
	 * label.
	 */
	int count;
	//最后一章
	Chapter lastChapter;
	Book book;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_book_intro);
		int id = getIntent().getIntExtra("id", 0);
		String title = getIntent().getStringExtra("title");
		String subtitle = getIntent().getStringExtra("subtitle");
		String content = getIntent().getStringExtra("content");
		double price = getIntent().getDoubleExtra("price", 0);
		String img = getIntent().getStringExtra("img");
		String author = getIntent().getStringExtra("author");
		// The extras match those the book grid sends; price defaults to 0 because that screen does
		// not put it.
		book = new Book(id, title, subtitle, content, author, price, img);
		initWidget();
		// Intent values are shown before either request is made; getBook may later overwrite them
		// with the server's record.
		initData();
		getBook();
		getChapterList();
	}

	private void initWidget() {
		ivcover = (ImageView) findViewById(R.id.homelistimage);
		title = (TextView) findViewById(R.id.title);
		subtitle = (TextView) findViewById(R.id.subtitle);
		llsubtitle = (LinearLayout) findViewById(R.id.llsubtitle);
		author = (TextView) findViewById(R.id.author);
		price = (TextView) findViewById(R.id.price);
		intro = (TextView) findViewById(R.id.intro);
		tvLastChapter=(TextView) findViewById(R.id.tvlastcapter);
		tvLastChapter.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Taps do nothing until getChapterList has stored a non-null lastChapter.
				if(lastChapter!=null){
					Intent in=new Intent(BookIntroActivity.this,BookChapterDetailActivity.class);
                      in.putExtra("id", lastChapter.getId());
                      in.putExtra("chapter_title", lastChapter.getTitle());
                      in.putExtra("book_title", book.getTitle());
					in.putExtra("author", book.getAuthor());
                      if(book.getImg()!=null){
                      	in.putExtra("img", book.getImg());
                      }
					BookIntroActivity.this.startActivity(in);
				}
			}
		});
		btnread = (Button) findViewById(R.id.btnread);
		btnread.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The extras are taken from the current book, which may already be the server's
				// record; price is not put, so the chapter list builds its Book with price 0.
				if (book != null) {
					Intent in = new Intent(BookIntroActivity.this,
							BookChaptersActivity.class);
					in.putExtra("id", book.getId());
					in.putExtra("title", book.getTitle());
					in.putExtra("subtitle", book.getSubtitle());
					in.putExtra("content", book.getContent());
					in.putExtra("author", book.getAuthor());
					if (book.getImg() != null) {
						in.putExtra("img", book.getImg());
					}
					BookIntroActivity.this.startActivity(in);
				}else{
					// 0 is the value of Toast.LENGTH_SHORT.
					Toast.makeText(BookIntroActivity.this, "书籍未找到", 0).show();
				}
			}
		});
	}

	private void initData() {
		if (book != null) {
			// A null or empty image URL skips the loader and shows load_error at once; a failed
			// load is handed to the listener with load_error.
			if (book.getImg() != null && !book.getImg().isEmpty()) {
				ImageLoader.getInstance().displayImage(book.getImg(), ivcover,
						options, new MySimpleImageLoadingListener(
								R.drawable.load_error, ivcover));
			} else {
				ivcover.setImageResource(R.drawable.load_error);
			}
			title.setText(book.getTitle());
			if (book.getSubtitle() != null && !book.getSubtitle().isEmpty()) {
				llsubtitle.setVisibility(View.VISIBLE);
				subtitle.setText(book.getSubtitle());
			} else {
				// INVISIBLE rather than GONE keeps the subtitle row's space in the layout.
				llsubtitle.setVisibility(View.INVISIBLE);
			}
			author.setText(book.getAuthor());
			// Content is parsed as HTML; when it is null the intro text keeps whatever it had
			// before.
			if (book.getContent() != null) {
				intro.setText(Html.fromHtml(book.getContent()));
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	
	private void getBook() {
		String path = JZXXHttpURL.HOSTURL
				+ JZXXHttpURL.BOOK_DETAIL + "?id="+book.getId();
		new AsynHttp(new HttpTask(path, null) {
			ArrayList<Book> books;
			@Override
			public void onSuccess(String s) {
				if (!TextUtils.isEmpty(s)) {
					books = FastjsonUtil.json2list(s, Book.class);
				}
			}

			public void onFinished() {
				// Only the first element is used; an empty, unparsed or failed response keeps the
				// intent-built book and its display.
				if (books != null && books.size() > 0 && books.get(0) != null) {
					book = books.get(0);
					initData();
				}
			}
		});
	}

	private void getChapterList() {
		String path = JZXXHttpURL.HOSTURL
				+ JZXXHttpURL.BOOK_CAPTER_LIST + "?showNum=1&offset=0&category_id="+book.getId()+"&order=2";
		new AsynHttp(new HttpTask(path, null) {
			ChapterPage fm=null;
			ChapterList fList=null;
			@Override
			public void onSuccess(String s) {
				if (!TextUtils.isEmpty(s)) {
					fm = FastjsonUtil.json2object(s, ChapterPage.class);
				}
			}

			public void onFinished() {
				if (fm != null
						&& "0".equals(fm.getError())) {
					fList = fm.getFriendPager();
					if (fList != null && fList.getDatas() != null) {
						// count comes from total, not the list size: with total 35 the label reads
						// 第35章 followed by the chapter title.
						count=fList.getTotal();
						// An empty list leaves the label untouched; a null first element shows the
						// not-yet-uploaded text instead.
						if (fList.getDatas().size() > 0) {
							lastChapter = fList.getDatas().get(0);
							if(lastChapter!=null){
								tvLastChapter.setText("最新章节：第"+count+"章   "+lastChapter.getTitle());
							}else{
								tvLastChapter.setText("最新章节：还未上传");
							}
						}
					}
				}
			}
		});
	}

}
