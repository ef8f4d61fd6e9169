/*
 * Shows a pull-to-refresh list of news items fetched in pages, and opens the detail activity for a
 * tapped item. MyListener sends pull-downs to getNewsList(0) and pull-ups to getNewsList(min_id).
 * The HTTP callback parses the page, then clears or extends the news list shared with the adapter
 * and updates the refresh indicators. user is refreshed on activity creation and on resume, so
 * each request reflects the current account.
 */
package com.ralravia.wm.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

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

public class NewsZixunFragment extends BaseFragment {
	private static final String TAG = "NewsZixunFragment";
	private SchoolNewsListAdapter newsAdapter;
	PullableListView newslist;
	PullToRefreshLayout refreshview;
	/**
	 * Set to false after the first automatic refresh, so a recreated view of the same instance
	 * shows the retained items without refetching.
	 */
	boolean firstIn = true;
	/**
	 * The same list object backs the adapter and the click handler, so it is always changed in
	 * place and never replaced.
	 */
	private List<NewsWord> news = new ArrayList<NewsWord>();
	User user;
	private int pageSize = 20;
	/**
	 * Server-supplied offset for the next pull-up. It stays at 0 until a page with items arrives.
	 */
	private int min_id = 0;
	private int type;
	private int from_xiaoyuan = 0;

	/**
	 * With this constructor, type and from_xiaoyuan stay 0, so the general list is queried with
	 * category_id=0.
	 */
	public NewsZixunFragment() {

	}

	@SuppressLint("ValidFragment")
	public NewsZixunFragment(int type, int from_xiaoyuan) {
		this.type = type;
		this.from_xiaoyuan = from_xiaoyuan;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_news_list_home, container,
				false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		user = ChatApplication.getInstance().getUser_2();
		initWidget();
	}

	@Override
	public void onResume() {
		// Keeps the request parameters in step with the current account. A null user drops the
		// user fields from the URL.
		user = ChatApplication.getInstance().getUser_2();
		super.onResume();
	}

	private void initWidget() {
		refreshview = (PullToRefreshLayout) getView().findViewById(
				R.id.refresh_view);
		newslist = (PullableListView) getView().findViewById(R.id.list);
		newsAdapter = new SchoolNewsListAdapter(news, getActivity());
		newslist.setAdapter(newsAdapter);
		refreshview.setOnRefreshListener(new MyListener());
		if (firstIn) {
			// 进入时
			refreshview.autoRefresh();
			firstIn = false;
		}
		newslist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent i = new Intent(getActivity(),
						NewsWordsDetailActivity.class);
				// Reads the tapped item by list position. The img extra is added only when the
				// item has an image.
				i.putExtra("id", news.get(position).getId());
				i.putExtra("title",news.get(position).getTitle());
				if(news.get(position).getImg() != null){
					i.putExtra("img",news.get(position).getImg());
				}
				startActivity(i);
			}
		});
	}

	/**
	 * 获取资讯列表
	 */
	private void getNewsList(final int index) {
		// When from_xiaoyuan is 1, the school endpoint is used with category_id fixed at 7 instead
		// of type, and unit_id is appended after the user fields. For example, type 5 and index 40
		// give showNum=20&offset=40&category_id=5 on the general list.
		String path = JZXXHttpURL.HOSTURL + JZXXHttpURL.NEWS_LIST
				+ "?showNum=" + pageSize + "&offset=" + index+ "&category_id="+type;
		if(from_xiaoyuan == 1){
			path = JZXXHttpURL.HOSTURL + JZXXHttpURL.SCHOOL_NEWSLIST
					+ "?showNum=" + pageSize + "&offset=" + index+ "&category_id=7";
		}
		if (user != null) {
			if(from_xiaoyuan == 1){
				path += "&user_id=" + user.getId() + "&user_type=" + user.getUsertype() + "&unit_id=" + user.getUnit_id();
			}else{
				path += "&user_id=" + user.getId() + "&user_type=" + user.getUsertype();
			}
		}
		Log.e(TAG, "\u8d44\u8baf\u63a5\u53e3--" + path);
		new AsynHttp(new HttpTask(path, null) {

			NewsWordPage fm = null;
			NewsWordList fList = null;

			@Override
			public void onSuccess(String result) {
				if (!TextUtils.isEmpty(result)) {
					fm = FastjsonUtil
							.json2object(result, NewsWordPage.class);
				}
			}

			@Override
			public void onFinished() {
				// Anything other than a parsed page with error "0" counts as failure. The offset
				// decides which indicator is finished: 0 for refresh, anything else for load-more.
				if (fm != null && "0".equals(fm.getError())) {
					fList = fm.getFriendPager();
					if (fList == null || fList.getDatas() == null) {
						if (index == 0) {
							refreshview.refreshFinish(PullToRefreshLayout.FAIL);
						} else {
							refreshview.loadmoreFinish(PullToRefreshLayout.FAIL);
						}
					} else {
						if (index == 0) {
							// Old items are dropped only once a valid page has arrived, so a
							// failed refresh keeps the previous list on screen.
							news.clear();
							newsAdapter.notifyDataSetChanged();
							refreshview
									.refreshFinish(PullToRefreshLayout.SUCCEED);
						} else {
							refreshview
									.loadmoreFinish(PullToRefreshLayout.SUCCEED);
						}
						if (fList.getDatas().size() > 0) {
							// The old size becomes the index of the first new row, and
							// setSelection scrolls there.
							int position = news.size();
							news.addAll(fList.getDatas());

							if (newsAdapter == null) {
								newsAdapter = new SchoolNewsListAdapter(news,
										getActivity());
								newslist.setAdapter(newsAdapter);
							} else {
								newsAdapter.notifyDataSetChanged();
							}
							newslist.setSelection(position);
							min_id = fList.getOffset();
							// A short page, for example 7 items against 20, marks the end and
							// disables pull-up. A full page re-enables it.
							if (fList.getDatas().size() < pageSize) {
								newslist.setCanPullUp(false);
							} else {
								newslist.setCanPullUp(true);
							}
						}
					}
				} else {
					if (index == 0) {
						refreshview.refreshFinish(PullToRefreshLayout.FAIL);
					} else {
						refreshview.loadmoreFinish(PullToRefreshLayout.FAIL);
					}
				}
			}
		});
	}

	public class MyListener implements PullToRefreshLayout.OnRefreshListener {

		@Override
		public void onRefresh(final PullToRefreshLayout pullToRefreshLayout) {
			getNewsList(0);
		}

		@Override
		public void onLoadMore(final PullToRefreshLayout pullToRefreshLayout) {
			// Passes the stored server offset, not a page count.
			getNewsList(min_id);
		}

	}
}
