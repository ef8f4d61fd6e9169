/*
 * A fragment that pages news items of category 8 from NEWS_LIST into a pull-to-refresh list and
 * opens a detail screen on tap. Pull-down calls getNewsList(0), which replaces the list, and
 * pull-up calls getNewsList(min_id), which appends. The adapter is created on the first response
 * with a valid payload and wraps the shared news list, which later responses change in place.
 * Pull-up stays enabled only while full pages arrive, and onResume reloads when the logged-in user
 * changes.
 */
package com.ralravia.wm.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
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
import com.ralravia.wm.adapter.SchoolFengCaiListAdapter;
import com.ralravia.wm.domain.NewsWord;
import com.ralravia.wm.domain.NewsWordList;
import com.ralravia.wm.domain.NewsWordPage;

import java.util.ArrayList;
import java.util.List;

/**
 * 新闻资讯列表页
 * 
 */
public class SchoolFengCaiFragment extends BaseFragment {
	/**
	 * Makes the automatic first load in initWidget run once per fragment instance.
	 */
	boolean firstIn = true;
	User user;
	PullToRefreshLayout refreshview;
	PullableListView newslist;
	private SchoolFengCaiListAdapter newsAdapter;
	/**
	 * Shared by reference with the adapter once it exists; it is cleared on refresh and appended
	 * on load-more.
	 */
	private List<NewsWord> news = new ArrayList<NewsWord>();
	private int pageSize = 20;
	/**
	 * Offset reported by the last non-empty page, used as the offset of the next load-more.
	 */
	private int min_id = 0;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		return inflater.inflate(R.layout.fragment_news_list, container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		initWidget();
		user = ChatApplication.getInstance().getUser_2();
		
	}

	@Override
	public void onResume() {
		// Reloads on a login, a logout or a change of user id since the last check.
		if ((user == null && ChatApplication.getInstance().getUser_2() != null)
				|| (user != null && ChatApplication.getInstance().getUser_2() == null)
				|| (user != null
				&& ChatApplication.getInstance().getUser_2() != null && user
				.getId() != ChatApplication.getInstance().getUser_2()
				.getId())
				){
			user = ChatApplication.getInstance().getUser_2();
			refreshview.autoRefresh();
		}
		user = ChatApplication.getInstance().getUser_2();
		super.onResume();

	}

	private void initWidget() {
		refreshview = ((PullToRefreshLayout) getView().findViewById(
				R.id.refresh_view));
		newslist = ((PullableListView) getView().findViewById(android.R.id.list));

		refreshview.setOnRefreshListener(new MyListener());

		if (firstIn) {
			refreshview.autoRefresh();
			firstIn = false;
		}
		
		newslist.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {

				Intent intent = new Intent(getActivity(),
						NewsWordsDetailActivity.class);
				// The click position indexes straight into news; img is added only when present.
				intent.putExtra("id", news.get(position).getId());
				intent.putExtra("title", news.get(position).getTitle());
				if (news.get(position).getImg() != null) {
					intent.putExtra("img", news.get(position).getImg());
				}
				startActivity(intent);
			}
		});
	}

	private void getNewsList(final int index) {

		String path = JZXXHttpURL.HOSTURL + JZXXHttpURL.NEWS_LIST
				+ "?showNum=" + pageSize + "&offset="
				+ index +"&category_id=8" ;
		
		// With a logged-in user, user_id, user_type and unit_id are appended; otherwise the
		// request carries only paging and category.
		if(user != null){
			path = path + "&user_id=" + user.getId()
			+ "&user_type=" + user.getUsertype() + "&unit_id=" + user.getUnit_id();
		}
		
		new AsynHttp(new HttpTask(path, null) {
			NewsWordPage newsPage = null;
			NewsWordList newsList = null;

			@Override
			public void onSuccess(String s) {
				if (!TextUtils.isEmpty(s)) {
					newsPage = FastjsonUtil
							.json2object(s, NewsWordPage.class);
				}
			}

			// refresh result: 0 = succeeded, 1 = failed
			@Override
			public void onFinished() {
				if (newsPage != null && "0".equals(newsPage.getError())) {
					newsList = newsPage.getFriendPager();
					if (newsList != null && newsList.getDatas() != null) {
						// The list is cleared only after a valid payload, so a failed refresh
						// keeps the old items.
						if (index == 0) {
							news.clear();
							refreshview
									.refreshFinish(0);
						} else {
							refreshview
									.loadmoreFinish(0);
						}
						if (newsList.getDatas().size() > 0) {

							int position = news.size();
							news.addAll(newsList.getDatas());
							if (newsAdapter == null) {
								newsAdapter = new SchoolFengCaiListAdapter(news,true,getActivity());
								newslist.setAdapter(newsAdapter);
							} else {

								newsAdapter.notifyDataSetChanged();
							}
							// position is the list size before the append, so the view jumps to
							// the first new item; for example, with 20 items loaded, a second page
							// selects index 20, and a refresh selects 0.
							newslist.setSelection(position);
							min_id = newsList.getOffset();
							// A short page means no more data; for example, 13 items against a
							// pageSize of 20 turns pull-up off, while 20 items keeps it on.
							if (newsList.getDatas().size() < pageSize) {
								newslist.setCanPullUp(false);
							} else {
								newslist.setCanPullUp(true);
							}
						}

						// Also runs when the page is empty, so a refresh that returns nothing
						// still shows the cleared list.
						if (newsAdapter == null) {
							newsAdapter = new SchoolFengCaiListAdapter(news,true,getActivity());
							newslist.setAdapter(newsAdapter);
						} else {

							newsAdapter.notifyDataSetChanged();
						}
					} else {
						if (index == 0) {
							refreshview
									.refreshFinish(1);
						} else {
							refreshview
									.loadmoreFinish(1);

						}
					}
				} else {
					if (index == 0) {
						refreshview.refreshFinish(1);
					} else {
						refreshview.loadmoreFinish(1);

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
		public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
			getNewsList(min_id);
		}
	}

}
