/*
 * Shows a paged list of news items in a pull-to-refresh list, where indexFrom picks which endpoint
 * and category are requested. onActivityCreated calls initWidget, which binds the views, wraps the
 * shared news list in an adapter, attaches MyListener and auto-refreshes once. A pull-down calls
 * getNewsList(0), which replaces the list. A pull-up calls getNewsList(min_id), which appends the
 * next page. onResume reloads when the logged-in user changes and toggles the empty-state view.
 */
package com.ralravia.wm.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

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
 * 新闻资讯列表页
 * 
 */
@SuppressLint("ValidFragment")
public class SchoolChildFragment extends ListFragment {
	/**
	 * Guards initWidget so only the first call on this instance triggers an automatic refresh.
	 */
	boolean firstIn = true;
	User user;
	PullToRefreshLayout refreshview;
	PullableListView newslist;
	private LinearLayout llnoresult;
	private TextView tvnoresult;
	private SchoolNewsListAdapter newsAdapter;
	/**
	 * The adapter holds this same list instance, so getNewsList changes it in place and then calls
	 * notifyDataSetChanged instead of building a new adapter.
	 */
	private List<NewsWord> news = new ArrayList<NewsWord>();
	private int pageSize = 20;
	/**
	 * Holds the offset the server returned with the last non-empty page and is sent as the offset
	 * on load-more. It stays 0 until such a page arrives.
	 */
	private int min_id = 0;
	private int user_type;
	/**
	 * Selects the URL and category in getNewsList. Values below 6 also add user_id, user_type and
	 * unit_id to the query, and values above 6 add only unit_id.
	 */
	private int indexFrom = 0;
	private String NAME = "";

	public SchoolChildFragment() {
	}

	@SuppressLint("ValidFragment")
	public SchoolChildFragment(int position,String name) {
		this.indexFrom = position;
		this.NAME =  name;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_news_list, container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// initWidget calls getView(), which is only non-null after onCreateView has returned, so
		// it runs here rather than in the constructor.
		initWidget();
		user = ChatApplication.getInstance().getUser_2();
		if(null != user){
			user_type = user.getUsertype();
		}
	}
	
	

	@Override
	public void onResume() {
		// Reloads when the cached user differs from the application's current one. That covers
		// logging in (cached null, current set), logging out (cached set, current null) and a
		// switch between accounts with different ids.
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
		// Re-read every time so that user_type, which decides area_type for cases 7 to 12, follows
		// the current account even when no reload happened.
		user = ChatApplication.getInstance().getUser_2();
		if(null != user){
			user_type = user.getUsertype();
		}
		
		if (news != null && news.size() > 0) {
			llnoresult.setVisibility(View.GONE);
		} else {
			llnoresult.setVisibility(View.VISIBLE);
			tvnoresult.setText(NAME+"暂无数据，亲去别的地方逛逛吧！");
		}
		super.onResume();

	}

	private void initWidget() {
		llnoresult = (LinearLayout) getView().findViewById(R.id.noresult);
		tvnoresult = (TextView) getView().findViewById(R.id.tvnoresult);

		refreshview = ((PullToRefreshLayout) getView().findViewById(
				R.id.refresh_view));
		newslist = ((PullableListView) getView().findViewById(android.R.id.list));
		
		// The adapter is given the same news list that the request callbacks fill.
		newsAdapter = new SchoolNewsListAdapter(news, getActivity());
		setListAdapter(newsAdapter);

		refreshview.setOnRefreshListener(new MyListener());

		// Returning false leaves touch events unconsumed, so the layout's own pull handling still
		// receives them.
		refreshview.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {

				return false;

			}

		});

		if (firstIn) {
			refreshview.autoRefresh();
			firstIn = false;
		}
	}
	
	
	

	@Override
	public void onListItemClick(ListView l, View v, int position, long id) {

		super.onListItemClick(l, v, position, id);
		Intent intent = new Intent(getActivity(),
				NewsWordsDetailActivity.class);
		// The extras are taken from the news entry at the clicked position; img is added only when
		// it is non-null.
		intent.putExtra("id", news.get(position).getId());
		intent.putExtra("title", news.get(position).getTitle());
		if (news.get(position).getImg() != null) {
			intent.putExtra("img", news.get(position).getImg());
		}
		startActivity(intent);
	}

	/**
	 * Builds the request URL, starts an asynchronous GET and applies the result in onFinished. An
	 * index of 0 means refresh, so the list is cleared before the new data is added; any other
	 * index is a load-more offset.
	 */
	private void getNewsList(final int index) {
		
		String path="";
		
		
		// For example, with indexFrom 2 and index 0 the query is
		// "?showNum=20&offset=0&category_id=13". Values that match no case, such as 0 or 6, leave
		// path empty.
		switch (indexFrom) {
		case 1:
			path = JZXXHttpURL.HOSTURL + JZXXHttpURL.SCHOOL_NEWSLIST
					+ "?showNum=" + pageSize + "&offset="
					+ index ;
			break;
			case 2:
				path = JZXXHttpURL.HOSTURL + JZXXHttpURL.SCHOOL_NEWSLIST
				+ "?showNum=" + pageSize + "&offset="
				+ index +"&category_id=13" ;
				break;
			case 3:
				path = JZXXHttpURL.HOSTURL + JZXXHttpURL.SCHOOL_NEWSLIST
				+ "?showNum=" + pageSize + "&offset="
				+ index +"&category_id=12" ;
				break;
			case 4:
				path = JZXXHttpURL.HOSTURL + JZXXHttpURL.SCHOOL_NEWSLIST
				+ "?showNum=" + pageSize + "&offset="
				+ index +"&category_id=7" ;
				break;
			case 5:
				path = JZXXHttpURL.HOSTURL + JZXXHttpURL.SCHOOL_NEWSLIST
				+ "?showNum=" + pageSize + "&offset="
				+ index +"&category_id=8" ;
				break;
			case 7:
				path = JZXXHttpURL.HOSTURL + JZXXHttpURL.JYJ_ARTICLE
				+ "?showNum=" + pageSize + "&offset="
				+ index +"&area_type=0&category_id=11" ;
				// For a user with user_type 1, area_type changes from 0 to 1 for cases 7 and 8, to
				// 2 for cases 9 and 10, and to 3 for cases 11 and 12.
				if(user_type == 1){
					path = JZXXHttpURL.HOSTURL + JZXXHttpURL.JYJ_ARTICLE
							+ "?showNum=" + pageSize + "&offset="
							+ index +"&area_type=1&category_id=11" ;
				}
				break;
			case 8:
				path = JZXXHttpURL.HOSTURL + JZXXHttpURL.JYJ_ARTICLE
				+ "?showNum=" + pageSize + "&offset="
				+ index +"&area_type=0&category_id=10" ;
				if(user_type == 1){
					path = JZXXHttpURL.HOSTURL + JZXXHttpURL.JYJ_ARTICLE
							+ "?showNum=" + pageSize + "&offset="
							+ index +"&area_type=1&category_id=10" ;
				}
				break;
			case 9:
				path = JZXXHttpURL.HOSTURL + JZXXHttpURL.JYJ_ARTICLE
				+ "?showNum=" + pageSize + "&offset="
				+ index +"&area_type=0&category_id=11" ;
				if(user_type == 1){
					path = JZXXHttpURL.HOSTURL + JZXXHttpURL.JYJ_ARTICLE
							+ "?showNum=" + pageSize + "&offset="
							+ index +"&area_type=2&category_id=11" ;
				}
				break;
			case 10:
				path = JZXXHttpURL.HOSTURL + JZXXHttpURL.JYJ_ARTICLE
				+ "?showNum=" + pageSize + "&offset="
				+ index +"&area_type=0&category_id=10" ;
				if(user_type == 1){
					path = JZXXHttpURL.HOSTURL + JZXXHttpURL.JYJ_ARTICLE
							+ "?showNum=" + pageSize + "&offset="
							+ index +"&area_type=2&category_id=10" ;
				}
				break;
			case 11:
				path = JZXXHttpURL.HOSTURL + JZXXHttpURL.JYJ_ARTICLE
				+ "?showNum=" + pageSize + "&offset="
				+ index +"&area_type=0&category_id=11" ;
				if(user_type == 1){
					path = JZXXHttpURL.HOSTURL + JZXXHttpURL.JYJ_ARTICLE
							+ "?showNum=" + pageSize + "&offset="
							+ index +"&area_type=3&category_id=11" ;
				}
				break;
			case 12:
				path = JZXXHttpURL.HOSTURL + JZXXHttpURL.JYJ_ARTICLE
				+ "?showNum=" + pageSize + "&offset="
				+ index +"&area_type=0&category_id=10" ;
				if(user_type == 1){
					path = JZXXHttpURL.HOSTURL + JZXXHttpURL.JYJ_ARTICLE
							+ "?showNum=" + pageSize + "&offset="
							+ index +"&area_type=3&category_id=10" ;
				}
				break;
			// Cases 13 to 18 always use area_type 0, whatever the user type.
			case 13:
				path = JZXXHttpURL.HOSTURL + JZXXHttpURL.JYJ_ARTICLE
				+ "?showNum=" + pageSize + "&offset="
				+ index +"&area_type=0&category_id=15" ;
				break;
			case 14:
				path = JZXXHttpURL.HOSTURL + JZXXHttpURL.JYJ_ARTICLE
				+ "?showNum=" + pageSize + "&offset="
				+ index +"&area_type=0&category_id=14" ;
				break;
			case 15:
				path = JZXXHttpURL.HOSTURL + JZXXHttpURL.JYJ_ARTICLE
				+ "?showNum=" + pageSize + "&offset="
				+ index +"&area_type=0&category_id=15" ;
				break;
			case 16:
				path = JZXXHttpURL.HOSTURL + JZXXHttpURL.JYJ_ARTICLE
				+ "?showNum=" + pageSize + "&offset="
				+ index +"&area_type=0&category_id=14" ;
				break;
			case 17:
				path = JZXXHttpURL.HOSTURL + JZXXHttpURL.JYJ_ARTICLE
				+ "?showNum=" + pageSize + "&offset="
				+ index +"&area_type=0&category_id=15" ;
				break;
			case 18:
				path = JZXXHttpURL.HOSTURL + JZXXHttpURL.JYJ_ARTICLE
				+ "?showNum=" + pageSize + "&offset="
				+ index +"&area_type=0&category_id=14" ;
				break;
		
		default:
			break;
		}
		
		// If indexFrom is exactly 6 or no user is logged in, nothing is appended.
		if(user != null &&indexFrom < 6){
			path = path + "&user_id=" + user.getId()
			+ "&user_type=" + user.getUsertype() + "&unit_id=" + user.getUnit_id();
		}else if(user != null &&indexFrom > 6){
			path = path + "&unit_id=" + user.getUnit_id();
		}
		
		Log.e("AAA", "getNewsList: " + NAME + "--接口--" + path);
		
		new AsynHttp(new HttpTask(path, null) {
			// onSuccess fills newsPage, and onFinished later reads it to update the list and end
			// the refresh indicator.
			NewsWordPage newsPage = null;
			NewsWordList newsList = null;

			@Override
			public void onSuccess(String s) {
				// An empty body leaves newsPage null, which onFinished treats as a failed load.
				if (!TextUtils.isEmpty(s)) {
					newsPage = FastjsonUtil
							.json2object(s, NewsWordPage.class);
				}
			}

			// 1 = failed, 0 = succeeded
			@Override
			public void onError() {
				// Ends whichever indicator this request started: refresh for offset 0, load-more
				// otherwise.
				if(index == 0){
					refreshview.refreshFinish(1);
				}else{
					refreshview.loadmoreFinish(1);
				}
			}

			@Override
			public void onFinished() {
				
				// A page counts as successful only when its error field is exactly the string "0".
				if (newsPage != null && "0".equals(newsPage.getError())) {
					newsList = newsPage.getFriendPager();
					if (newsList != null && newsList.getDatas() != null) {
						if (index == 0) {
							// The clear happens only once a valid response has arrived, so a
							// failed refresh keeps the old items on screen.
							news.clear();
							refreshview
									.refreshFinish(0);
						} else {
							refreshview
									.loadmoreFinish(0);
						}
						// An empty page still ends the indicator as a success but leaves news and
						// min_id unchanged, so the next load-more asks for the same offset.
						if (newsList.getDatas().size() > 0) {

							int position = news.size();
							news.addAll(newsList.getDatas());
							if (newsAdapter == null) {
								newsAdapter = new SchoolNewsListAdapter(news,getActivity());
								setListAdapter(newsAdapter);
							} else {

								newsAdapter.notifyDataSetChanged();
							}
							
							// The next load-more requests from this server-given offset rather
							// than from a count of the items held locally.
							min_id = newsList.getOffset();

						}
					} else {
						// A missing pager or data list is reported to the layout as a failure.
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

				// Runs after every finished request, so the empty-state view matches the list even
				// after a failure.
				if (news != null && news.size() > 0) {
					llnoresult.setVisibility(View.GONE);
				} else {
					llnoresult.setVisibility(View.VISIBLE);
					tvnoresult.setText(NAME+"暂无数据，亲去别的地方逛逛吧！");
				}
				

			}
		});

	}

	/**
	 * Connects the layout's two gestures to getNewsList: a pull-down reloads from offset 0, and a
	 * pull-up continues from min_id.
	 */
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
