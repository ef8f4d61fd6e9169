/*
 * Shows a paged list of education-bureau courses for the signed-in user, with pull-down refresh
 * and pull-up loading. getNewsList builds the request URL from the page size, the offset, an area
 * type and the user's unit id. It then merges the parsed page into the shared news list, which
 * backs the adapter. onResume starts a new refresh when the signed-in user has changed since the
 * last check. An empty-state message built from NAME is shown whenever the list is empty.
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
import com.ralravia.player.activity.ResourceDetailPlayerActivity;
import com.ralravia.utils.FastjsonUtil;
import com.ralravia.videotopic.adapter.JzxxVideoListAdapter;
import com.ralravia.videotopic.domain.Course;
import com.ralravia.videotopic.domain.CourseList;
import com.ralravia.videotopic.domain.CoursePage;
import com.ralravia.widget.pulltorefresh.PullToRefreshLayout;
import com.ralravia.widget.pulltorefresh.PullableListView;
import com.ralravia.wm.JZXXHttpURL;
import com.ralravia.wm.R;

import java.util.ArrayList;
import java.util.List;

public class EducationVideoFragment extends ListFragment {
	PullToRefreshLayout refreshview;
	PullableListView newslist;
	User user;
	private int user_type;

	boolean firstIn=true;
	private TextView tvnoresult;
	private LinearLayout llnoresult;
	private JzxxVideoListAdapter newsAdapter;
	private List<Course> news = new ArrayList<Course>();
	private int pageSize = 20;

	private int min_id = 0;

	private int indexFrom = 0;
	private String NAME="";

	public EducationVideoFragment() {
	}

	/**
	 * indexFrom and NAME are kept only in fields. A fragment re-created by the system through the
	 * empty constructor therefore gets indexFrom 0 and an empty NAME.
	 */
	@SuppressLint("ValidFragment")
	public EducationVideoFragment(int indexFrom,String NAME) {
		this.indexFrom = indexFrom;
		this.NAME=NAME;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflate the layout for this fragment
		return inflater.inflate(R.layout.fragment_news_list, container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		initWidget();
		user = ChatApplication.getInstance().getUser_2();
		if (user != null) {
			user_type = user.getUsertype();
		}
	}

	@Override
	public void onResume() {
		// Because && binds tighter than ||, this triggers when a user has signed in, has signed
		// out, or has been replaced by one with a different id. In each case the list is refreshed
		// for the new user.
		if (user == null
				&& ChatApplication.getInstance().getUser_2() != null|| (user != null && ChatApplication
						.getInstance().getUser_2() == null) || (user != null && ChatApplication
								.getInstance().getUser_2() != null)
								&& user.getId() != ChatApplication.getInstance().getUser_2().getId()) {
			user = ChatApplication.getInstance().getUser_2();
			refreshview.autoRefresh();
			if (user != null) {
				user_type = user.getUsertype();
			}
		}
		if(news!=null&&news.size()>0){
			llnoresult.setVisibility(View.GONE);
		}else{
			llnoresult.setVisibility(View.VISIBLE);
			tvnoresult.setText(NAME+"暂无数据，亲去别的地方逛逛吧！");
		}
		user = ChatApplication.getInstance().getUser_2();
		super.onResume();
	}
	/**
	 * 初始化控件、
	 */
	private void initWidget() {
		llnoresult = (LinearLayout) getView().findViewById(R.id.noresult);
		tvnoresult = (TextView) getView().findViewById(R.id.tvnoresult);
		refreshview = (PullToRefreshLayout) getView().findViewById(R.id.refresh_view);
		newslist = (PullableListView) getView().findViewById(android.R.id.list);
		newsAdapter = new JzxxVideoListAdapter(news,false,getActivity());
		setListAdapter(newsAdapter);
		refreshview.setOnRefreshListener(new EducationVideoFragment.MyListener());
		refreshview.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return false;
			}

		});
		// Only the first time the view is built triggers an automatic refresh. Later user changes
		// are picked up by onResume instead.
		if (firstIn) {
			refreshview.autoRefresh();
			firstIn = false;
		}
	}

	@Override
	public void onListItemClick(ListView l, View v, int position, long id) {
		super.onListItemClick(l, v, position, id);
		Intent intent = new Intent(getActivity(), ResourceDetailPlayerActivity.class);
		// The course's id, title and body go to the player screen as extras named id, title and
		// intro. The image extra is added only when the image is non-null.
		intent.putExtra("id",news.get(position).getId());
		intent.putExtra("title", news.get(position).getTitle());
		if(news.get(position).getImg() !=null)
			intent.putExtra("img", news.get(position).getImg());
		intent.putExtra("intro", news.get(position).getBody());
		startActivity(intent);
	}

	/**
	 * 获取教育局课程
	 */
	private void getNewsList(final int index) {

		// By default the area type is 0. Users of type 1 send this fragment's indexFrom instead.
		// The offset is the number of courses already loaded, for example 40 after two full pages
		// of 20.
		String path = JZXXHttpURL.HOSTURL + JZXXHttpURL.JYJ_KECHENG +"?showNum="+pageSize+"&offset="+
				index+"&area_type="+0;
		if (user_type == 1) {
			path = JZXXHttpURL.HOSTURL + JZXXHttpURL.JYJ_KECHENG +"?showNum="+pageSize+"&offset="+
					index+"&area_type="+indexFrom;
		}

		if (user != null) {
			//用户有单位
			path+="&unit_id="+user.getUnit_id();
		}

		Log.e("AAA", "getNewsList: " + indexFrom+"--教育局课程--" + path);
		new AsynHttp(new HttpTask(path, null) {
			CoursePage coursePage = null;
			CourseList courseList = null;
			@Override
			public void onSuccess(String response) {

				if (!TextUtils.isEmpty(response)) {
					coursePage = FastjsonUtil.json2object(response,
							CoursePage.class);
				}
			}

			@Override
			public void onError() {
				super.onError();
				refreshview.refreshFinish(PullToRefreshLayout.FAIL);
				refreshview.loadmoreFinish(PullToRefreshLayout.FAIL);
			}

			@Override
			public void onFinished() {
				// A page counts as valid only when its error field is the string "0" and it
				// carries a data list. Anything else ends the refresh or the load-more with FAIL
				// and leaves the existing courses in place.
				if (coursePage != null
						&& "0".equals(coursePage.getError())) {
					courseList = coursePage
							.getFriendPager();
					if (courseList != null && courseList.getDatas() != null) {
						// Offset 0 is a refresh, so the old courses are cleared before the new
						// page is appended. Other offsets append to the end of the current list.
						if (index == 0) {
							news.clear();
							if (newsAdapter != null) {
								newsAdapter.notifyDataSetChanged();
							}
							refreshview.refreshFinish(PullToRefreshLayout.SUCCEED);
						} else {
							refreshview
							.loadmoreFinish(PullToRefreshLayout.SUCCEED);
						}
						if (courseList.getDatas().size() > 0) {
							news.size();
							news.addAll(courseList.getDatas());
							if (newsAdapter == null) {
								newsAdapter = new JzxxVideoListAdapter(news,false,getActivity());
								setListAdapter(newsAdapter);
							} else
								newsAdapter.notifyDataSetChanged();
						}
					} else {
						if (index == 0) {
							refreshview
							.refreshFinish(PullToRefreshLayout.FAIL);
						} else {
							refreshview
							.loadmoreFinish(PullToRefreshLayout.FAIL);
						}
					}

				} else {
					if (index == 0) {
						refreshview.refreshFinish(PullToRefreshLayout.FAIL);
					} else {
						refreshview.loadmoreFinish(PullToRefreshLayout.FAIL);
					}
				}
				if(news!=null&&news.size()>0){
					llnoresult.setVisibility(View.GONE);
				}else{
					llnoresult.setVisibility(View.VISIBLE);
					tvnoresult.setText(NAME+"暂无数据，亲去别的地方逛逛吧！");
				}
				
			}
		});
	}

	/**
	 * 下拉刷新数据
	 */
	public class MyListener implements PullToRefreshLayout.OnRefreshListener {

		@Override
		public void onRefresh(final PullToRefreshLayout pullToRefreshLayout) {
			getNewsList(0);
		}

		@Override
		public void onLoadMore(
				PullToRefreshLayout pullToRefreshLayout) {
			// The next offset equals the number of courses already held, so each load-more
			// continues from the end of the current list.
			min_id = news.size();
			getNewsList(min_id);
		}

	}

}
