/*
 * Shows books in a pull-to-refresh grid and opens a book's intro screen on tap. MyListener sends
 * pull-down to getNewsList(0) and pull-up to getNewsList(min_id). Each response either replaces or
 * extends the shared readwords list, which the grid adapter displays. The response also sets the
 * next offset in min_id and whether pull-up stays enabled. When a user is available from
 * ChatApplication, its id and type are added to each request.
 */
package com.ralravia.wm.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import com.ralravia.chat.ChatApplication;
import com.ralravia.chat.domain.User;
import com.ralravia.http.AsynHttp;
import com.ralravia.http.HttpTask;
import com.ralravia.utils.FastjsonUtil;
import com.ralravia.widget.pulltorefresh.PullToRefreshLayout;
import com.ralravia.widget.pulltorefresh.PullableGridView;
import com.ralravia.wm.JZXXHttpURL;
import com.ralravia.wm.R;
import com.ralravia.wm.adapter.ReadGridAdapter;
import com.ralravia.wm.domain.Book;
import com.ralravia.wm.domain.BookList;
import com.ralravia.wm.domain.BookPage;

import java.util.ArrayList;
import java.util.List;

public class BooksActivity extends BaseActivity {
	boolean firstIn = true;
	private List<Book> readwords = new ArrayList<Book>();
	private ReadGridAdapter readsAdapter;
	private int pageSize = 20;
	private int min_id = 0;
	PullableGridView readlist;
	PullToRefreshLayout refreshview;
	/**
	 * May be null; requests then omit the user parameters.
	 */
	User user;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_book_list);
		user=ChatApplication.getInstance().getUser_2();
		initWidget();
	}
   
	@Override
	protected void onResume() {
		// Re-read on every resume so requests made after returning to this screen use the current
		// user.
		user = ChatApplication.getInstance().getUser_2();
		super.onResume();
	}


	private void initWidget() {
		refreshview = (PullToRefreshLayout) findViewById(R.id.refresh_view);
		readlist = (PullableGridView) findViewById(R.id.gridview);
		refreshview.setOnRefreshListener(new MyListener());
		// Cleared after the first autoRefresh, so initWidget starts the initial load only once.
		if (firstIn) {
			refreshview.autoRefresh();
			firstIn = false;
		}
		// The adapter wraps the same readwords list that the response handler clears and appends
		// to.
		readsAdapter = new ReadGridAdapter(readwords, this);
		readlist.setAdapter(readsAdapter);
		readlist.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent in=new Intent(BooksActivity.this,BookIntroActivity.class);
				 // The extras are read from readwords at the tapped position; the intro screen
				 // rebuilds its Book from them and then fetches the full record by id.
				 in.putExtra("id", readwords.get(position).getId());
				 in.putExtra("title", readwords.get(position).getTitle());
                 in.putExtra("subtitle", readwords.get(position).getSubtitle());
                 in.putExtra("content", readwords.get(position).getContent());
                 in.putExtra("author", readwords.get(position).getAuthor());
                 // img is put only when non-null, so the intro screen gets null and shows the
                 // load_error image.
                 if(readwords.get(position).getImg()!=null){
                 	in.putExtra("img", readwords.get(position).getImg());
                 }
				BooksActivity.this.startActivity(in);
			}
		});
	}

	public class MyListener implements PullToRefreshLayout.OnRefreshListener {
		@Override
		public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
			// 下拉刷新操作
			getNewsList(0);
		}

		@Override
		public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
			getNewsList(min_id);
		}
	}

	private void getNewsList(final int index) {

		String path = JZXXHttpURL.HOSTURL
				+ JZXXHttpURL.BOOK_LIST+ "?showNum=" + pageSize+ "&offset=" + index;
		// user_id and user_type are appended only when a user is known.
		if(user!=null){
			path+="&user_id="+user.getId()+"&user_type="+user.getUsertype();
		}
		new AsynHttp(new HttpTask(path, null) {
			BookPage fm=null;
			BookList fList=null;
			@Override
			public void onSuccess(String s) {
				if (!TextUtils.isEmpty(s)) {
					// fm stays null for an empty body, so onFinished reports failure with code 1.
					fm = FastjsonUtil.json2object(s, BookPage.class);
				}
			}

			public void onFinished() {
				if (fm != null && "0".equals(fm.getError())) {
					fList = fm.getFriendPager();
					if (fList != null&&fList.getDatas()!=null) {
							if (index == 0) {
								// A refresh clears and notifies first, so the new page replaces
								// the old grid rather than adding to it.
								readwords.clear();
								if (readsAdapter != null) {
									readsAdapter.notifyDataSetChanged();
								}
								refreshview.refreshFinish(0);
							} else {
								refreshview.loadmoreFinish(0);
							}
							if (fList.getDatas().size() > 0) {
								readwords.addAll(fList.getDatas());
								if (readsAdapter == null) {
									readsAdapter = new ReadGridAdapter(readwords, BooksActivity.this);
									readlist.setAdapter(readsAdapter);
								} else {
									readsAdapter.notifyDataSetChanged();
								}
								// min_id only advances on a non-empty page; an empty page still
								// ends with code 0 but keeps the old offset and pull-up setting.
								min_id=fList.getOffset();
								// With pageSize 20, a page of 20 books keeps pull-up enabled and a
								// page of 12 disables it.
								if(fList.getDatas().size()<pageSize){
									readlist.setCanPullUp(false);
								}else{
									readlist.setCanPullUp(true);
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
					// A null response, an unparsed body or an error other than "0" all end the
					// current action with code 1.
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
