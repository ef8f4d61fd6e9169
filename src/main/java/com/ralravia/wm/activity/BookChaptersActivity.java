/*
 * Shows the chapter list of one book as a pull-to-refresh list and opens a chapter's detail screen
 * when a row is tapped. The Book is rebuilt from the launching intent's extras and its id is used
 * as category_id for every page request. MyListener routes pull-down to getChapterList(0) and
 * pull-up to getChapterList(min_id). Each response either replaces the shared chapters list (index
 * 0) or appends to it, and the adapter reads that same list. The response also sets the next
 * offset in min_id and decides whether pull-up stays enabled.
 */
package com.ralravia.wm.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.ralravia.http.AsynHttp;
import com.ralravia.http.HttpTask;
import com.ralravia.utils.FastjsonUtil;
import com.ralravia.widget.pulltorefresh.PullToRefreshLayout;
import com.ralravia.widget.pulltorefresh.PullableListView;
import com.ralravia.wm.JZXXHttpURL;
import com.ralravia.wm.R;
import com.ralravia.wm.adapter.ChapterListAdapter;
import com.ralravia.wm.domain.Book;
import com.ralravia.wm.domain.Chapter;
import com.ralravia.wm.domain.ChapterList;
import com.ralravia.wm.domain.ChapterPage;

import java.util.ArrayList;
import java.util.List;

public class BookChaptersActivity extends BaseActivity {
	 /**
	  * Cleared right after the first autoRefresh, so initWidget starts the initial load through
	  * the refresh layout only once.
	  */
	 boolean firstIn=true;
	 private  List<Chapter> chapters = new ArrayList<Chapter>();
	 private ChapterListAdapter readsAdapter;
	 /**
	  * Sent as showNum; a returned page shorter than this is treated as the last one and disables
	  * pull-up.
	  */
	 private int pageSize = 20;
	 /**
	  * Offset for the next load-more request, copied from the offset of the last non-empty page;
	  * it starts at 0, the same value a refresh sends.
	  */
	 private int min_id=0;
	 PullableListView list;
	 PullToRefreshLayout refreshview;
	    Book book;
	    TextView tvTitle;
	 @Override
	    protected void onCreate(Bundle savedInstanceState) {
	        super.onCreate(savedInstanceState);
	        setContentView(R.layout.activity_book_chapters);
	        // Defaults to 0 when the extra is missing; this id becomes category_id in every
	        // chapter request.
	        int id = getIntent().getIntExtra("id", 0);
			String title = getIntent().getStringExtra("title");
			String subtitle = getIntent().getStringExtra("subtitle");
			String content = getIntent().getStringExtra("content");
			double price = getIntent().getDoubleExtra("price", 0);
			String img = getIntent().getStringExtra("img");
			String author = getIntent().getStringExtra("author");
			book = new Book(id, title, subtitle, content, author, price, img);
	        initWidget();
	    }
	 
	 
	 private void initWidget(){
		 tvTitle=(TextView) findViewById(R.id.tv_title);
		 tvTitle.setText(book.getTitle());
		 refreshview=(PullToRefreshLayout) findViewById(R.id.refresh_view);
		 list=(PullableListView) findViewById(R.id.listview);
		 refreshview.setOnRefreshListener(new MyListener());
		 if(firstIn){
			 refreshview.autoRefresh();
			 firstIn = false;
		 }
		 // The adapter wraps the same chapters list object, so the later clear, addAll and
		 // notifyDataSetChanged calls are what update the rows.
		 readsAdapter=new ChapterListAdapter(this.chapters,this);
		 list.setAdapter(readsAdapter);
		 list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					Intent in=new Intent(BookChaptersActivity.this,BookChapterDetailActivity.class);
                      // position indexes chapters directly because it is the adapter's own backing
                      // list.
                      in.putExtra("id", chapters.get(position).getId());
                      in.putExtra("chapter_title", chapters.get(position).getTitle());
                      in.putExtra("book_title", book.getTitle());
					in.putExtra("author", book.getAuthor());
                      // img is only put when non-null, so the detail screen's
                      // getStringExtra("img") returns null otherwise.
                      if(book.getImg()!=null){
                      	in.putExtra("img", book.getImg());
                      }
					BookChaptersActivity.this.startActivity(in);
				}
			});
	 }
	    
	 public class MyListener implements PullToRefreshLayout.OnRefreshListener {
			@Override
			public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
				// 下拉刷新操作
				getChapterList(0);
			}

			@Override
			public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
				getChapterList(min_id);
			}
		}
	 
	 
	 
	 /**
	  * index 0 means a refresh, which clears the list and finishes with refreshFinish; any other
	  * index is a load-more and finishes with loadmoreFinish.
	  */
	 private void getChapterList(final int index) {

			String path = JZXXHttpURL.HOSTURL
					+ JZXXHttpURL.BOOK_CAPTER_LIST+ "?showNum=" + pageSize+ "&offset=" + index+ "&category_id="+book.getId()+"&order=1";
			new AsynHttp(new HttpTask(path, null) {
				ChapterPage fm = null;
				ChapterList fList = null;
				@Override
				public void onSuccess(String s) {
					// fm stays null for an empty body, which sends onFinished into the failure
					// branch with code 1.
					if (!TextUtils.isEmpty(s)) {
						fm = FastjsonUtil.json2object(s, ChapterPage.class);
					}
				}

				public void onFinished() {
					// Only an error value of "0" counts as success; a null error or any other
					// value reports failure.
					if (fm != null && "0".equals(fm.getError())) {
						fList = fm.getFriendPager();
						if (fList != null&&fList.getDatas()!=null) {
								if (index == 0) {
									// Clearing and notifying before appending makes a refresh
									// replace the old rows instead of adding to them.
									chapters.clear();
									if (readsAdapter != null) {
										readsAdapter.notifyDataSetChanged();
									}
									refreshview.refreshFinish(0);
								} else {
									refreshview.loadmoreFinish(0);
								}
								// An empty page still ends the refresh or load-more with code 0,
								// but leaves min_id and the pull-up setting unchanged.
								if (fList.getDatas().size() > 0) {
									min_id = fList.getOffset();
									chapters.addAll(fList.getDatas());
									// The null branch creates and attaches the adapter if a
									// response is handled before initWidget has assigned it.
									if (readsAdapter == null) {
										readsAdapter = new ChapterListAdapter(chapters, BookChaptersActivity.this);
										list.setAdapter(readsAdapter);
									} else {
										readsAdapter.notifyDataSetChanged();
									}
									// With pageSize 20, a page of 20 chapters keeps pull-up on; a
									// page of 7 turns it off.
									if (fList.getDatas().size() < pageSize) {
										list.setCanPullUp(false);
									} else {
										list.setCanPullUp(true);
									}
								}
						} else {
							if (index == 0) {
									refreshview.refreshFinish(1);
							} else {
									refreshview.loadmoreFinish(1);
							}
						}
					}else{
						if (index == 0) {
								refreshview.refreshFinish(1);
						} else {
								refreshview.loadmoreFinish(1);
						}
                   }
					
				}
			});

		}

}
