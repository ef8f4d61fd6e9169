/*
 * Shows a pull-to-refresh list of news items fetched page by page from the server, with
 * category_id fixed at 7. A pull-down or autoRefresh calls getNewsList(0), which replaces the
 * shared news list, while a pull-up calls getNewsList(min_id) to append the next page; both update
 * the adapter bound to news. onResume compares the cached user with the application's current one
 * and reloads when the login state or user id has changed. Tapping a row opens
 * NewsWordsDetailActivity with that item's fields.
 */
package com.ralravia.wm.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.ralravia.chat.ChatApplication;
import com.ralravia.chat.domain.User;
import com.ralravia.http.AsynHttp;
import com.ralravia.http.HttpTask;
import com.ralravia.utils.FastjsonUtil;
import com.ralravia.widget.pulltorefresh.PullToRefreshLayout;
import com.ralravia.widget.pulltorefresh.PullableListView;
import com.ralravia.wm.JZXXHttpURL;
import com.ralravia.wm.R;
import com.ralravia.wm.adapter.SchoolNewsListAdapter;
import com.ralravia.wm.domain.NewsWord;
import com.ralravia.wm.domain.NewsWordList;
import com.ralravia.wm.domain.NewsWordPage;

import java.util.ArrayList;
import java.util.List;

/**
 * 教育动态管理
 */
public class SchoolNewsFragment extends ListFragment{
	/**
	 * Makes initWidget start an automatic refresh only the first time it runs for this fragment
	 * instance.
	 */
	boolean firstIn = true;
	PullToRefreshLayout refreshview;
	PullableListView newslist;
	private SchoolNewsListAdapter newsAdapter;
	User user;
	private List<NewsWord> news = new ArrayList<NewsWord>();
	private int pageSize = 20 ; 
	/**
	 * Offset for the next load-more request, taken from the offset returned with the last
	 * non-empty page; for example, a reply carrying offset 20 makes the next pull-up ask for
	 * offset=20.
	 */
	private int min_id = 0 ;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_news_list, container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		initWidget();
		user =ChatApplication.getInstance().getUser_2();
	}
	@Override
	public void onResume() {
		// Reloads only when the user changed: logged out to logged in, logged in to logged out, or
		// a different id. If both are null or the ids match, the current list is kept.
		if((user==null&&ChatApplication.getInstance().getUser_2()!=null)||(user!=null&&ChatApplication.getInstance().getUser_2()==null)||(user!=null&&ChatApplication.getInstance().getUser_2()!=null&&user.getId()!=ChatApplication.getInstance().getUser_2().getId())){
			user =ChatApplication.getInstance().getUser_2();
			refreshview.autoRefresh();
		}
		user =ChatApplication.getInstance().getUser_2();
		super.onResume();

	}
	private void initWidget(){
		refreshview = (PullToRefreshLayout) getView().findViewById(R.id.refresh_view);
		newslist = (PullableListView) getView().findViewById(android.R.id.list);
		newsAdapter = new SchoolNewsListAdapter(news,getActivity());
		setListAdapter(newsAdapter);
		refreshview.setOnRefreshListener(new MyListener());
		refreshview.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View view, MotionEvent motionEvent) {
				// Returning false consumes no touch, so the layout's own pull handling still
				// receives every event.
				return false;
			}
		});
		if(firstIn){
			refreshview.autoRefresh();
			firstIn = false;
		}

	}

	@Override
	public void onListItemClick(ListView l, View v, int position, long id) {
		super.onListItemClick(l, v, position, id);
		Intent intent = new Intent(getActivity(),
				NewsWordsDetailActivity.class);
		// The position indexes news, the adapter's backing list, to find the tapped item; the body
		// is sent under the key "intro".
		intent.putExtra("id", news.get(position).getId());
		intent.putExtra("title", news.get(position).getTitle());
		intent.putExtra("img", news.get(position).getImg());
		intent.putExtra("intro", news.get(position).getBody());
		startActivity(intent);
	}
	private void getNewsList(final int index){
		// pageSize sets how many items one request asks for, and index is the server offset, where
		// 0 means a fresh first page.
		String path = JZXXHttpURL.HOSTURL+JZXXHttpURL.SCHOOL_NEWSLIST+"?showNum="+pageSize+"&offset="+index+"&category_id=7";
		if(user!=null){
			path = path+"&user_id="+user.getId()+"&user_type="+user.getUsertype()+"&unit_id="+user.getUnit_id();
		}

		new AsynHttp(new HttpTask(path,null) {
			NewsWordPage fm = null;
			NewsWordList fList = null;
			@Override
			public void onSuccess(String httpContent) {
				// An empty body leaves fm null, which onFinished treats as a failure.
				if(!TextUtils.isEmpty(httpContent)){
					fm = FastjsonUtil.json2object(httpContent,
							NewsWordPage.class);
				}
			}
			@Override
			public void onFinished() {
				// Success needs a parsed reply whose error field is "0"; any other outcome ends
				// the pending refresh or load-more with status 1.
				if(fm!=null&&"0".equals(fm.getError())){
					fList = fm.getFriendPager();
					if(fList!=null&&fList.getDatas()!=null){
						// Index 0 means a refresh, so old items are dropped before the new page is
						// added and the list shows only the latest first page.
						if(index==0){
							news.clear();
							if(newsAdapter != null){
								newsAdapter.notifyDataSetChanged();
							}
							refreshview.refreshFinish(0);
						}else{
							refreshview.loadmoreFinish(0);
						}
						// An empty page still ends the spinner with status 0 but leaves news and
						// min_id unchanged.
						if(fList.getDatas().size()>0){
							int sizeg = news.size();
							news.addAll(fList.getDatas());
							if(newsAdapter == null){
								newsAdapter = new SchoolNewsListAdapter(news,getActivity());
								setListAdapter(newsAdapter);
							}else{
								newsAdapter.notifyDataSetChanged();
							}
							min_id = fList.getOffset();
						}
					}else{
						if(index==0){
							refreshview.refreshFinish(1);
						}else{
							refreshview.loadmoreFinish(1);
						}
					}
				}else {
					if(index==0){
						refreshview.refreshFinish(1);
					}else{
						refreshview.loadmoreFinish(1);
					}
				}
			}
		});
	}
	/**
	 * Connects the two pull gestures to getNewsList: pull-down restarts at offset 0, and pull-up
	 * continues from min_id.
	 */
	public class MyListener implements PullToRefreshLayout.OnRefreshListener{
		@Override
		public void onRefresh(final PullToRefreshLayout pullToRefreshLayout) {
			getNewsList(0);
		}
		@Override
		public void onLoadMore(final PullToRefreshLayout pullToRefreshLayout) {
			getNewsList(min_id);
		}
	}
}
