/*
 * Shows the signed-in user's course list, paging through a server endpoint chosen by the user's
 * role. onResume sets a role-dependent label, then loads the first page when nothing is held yet.
 * Pull-to-refresh reloads from offset 0, and load-more continues from the offset the server last
 * returned. getMicroList fills the shared listdatas, which the adapter reads directly, and updates
 * hasMore and now for the next load-more. Tapping a row opens the player screen with that course's
 * fields.
 */
package com.ralravia.my.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralravia.chat.ChatApplication;
import com.ralravia.chat.activity.BaseActivity;
import com.ralravia.chat.domain.User;
import com.ralravia.http.AsynHttp;
import com.ralravia.http.HttpTask;
import com.ralravia.my.adapter.MyClassesListAdapter;
import com.ralravia.player.activity.ResourceDetailPlayerActivity;
import com.ralravia.utils.FastjsonUtil;
import com.ralravia.videotopic.domain.Course;
import com.ralravia.videotopic.domain.CourseList;
import com.ralravia.videotopic.domain.CoursePage;
import com.ralravia.widget.CustomListView;
import com.ralravia.wm.JZXXHttpURL;
import com.ralravia.wm.R;

import java.util.ArrayList;

/**
 * <p>
 * Title: MyClassActivity
 * </p>
 * <p>
 * Description: 【我的课程】Activity
 * </p>
 */
public class MyClassActivity extends BaseActivity {
	CustomListView listview;
	LinearLayout llnoresult;
	TextView expertWatch;

	/**
	 * Offset for the next load-more request, taken from the offset field of the last non-empty
	 * page; 0 means the first page.
	 */
	int now = 0;
	int pageSize = 15;
	/**
	 * Cleared when a page returns fewer than pageSize items, e.g. 10 of 15; after that, load-more
	 * only disables loading instead of sending a request.
	 */
	boolean hasMore = true;
	User user;

	/**
	 * Single list shared with the adapter, so it is changed in place and never replaced after
	 * init.
	 */
	ArrayList<Course> listdatas;
	MyClassesListAdapter mAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_activity_classes);
		init();
	}

	public void init() {
		user = ChatApplication.getInstance().getUser_2();
		listdatas = new ArrayList<Course>();
		llnoresult = (LinearLayout) findViewById(R.id.noresult);
		listview = (CustomListView) findViewById(R.id.list);
		expertWatch=(TextView) findViewById(R.id.expertWatch);
		listview.setOnRefreshListener(new CustomListView.OnRefreshListener() {
			public void onRefresh() {
				String s = "下拉刷新";
				getData(s);
			}
		});
		listview.setOnLoadListener(new CustomListView.OnLoadMoreListener() {
			@Override
			public void onLoadMore() {
				String s = "上拉加载更多";
				getData(s);
			}
		});
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// position is one past the list index, so 0 and anything beyond the loaded rows
				// are ignored; e.g. position 3 opens listdatas.get(2).
				if (position > 0 && position <= listdatas.size()) {
					Intent intent = new Intent(MyClassActivity.this, ResourceDetailPlayerActivity.class);
					intent.putExtra("id", listdatas.get(position - 1).getId());
					intent.putExtra("title", listdatas.get(position - 1).getTitle());
					intent.putExtra("img", listdatas.get(position - 1).getImg());
					intent.putExtra("intro",listdatas.get(position - 1).getBody());
					startActivity(intent);
				}
			}
		});
	}

	/** 我的课程与收藏，可多选删除 */
	public void manage(View view) {
		startActivity(new Intent(this, MyClassesActivity.class));
	}

	@Override
	public void onResume() {
		user = ChatApplication.getInstance().getUser_2();
		// Roles other than the two named ones that show the label, including an unmatched role
		// name, hide it.
		if("家长学校专家".equals(user.getRole_name())){
			expertWatch.setVisibility(View.GONE);
		}else if("教师".equals(user.getRole_name())){
			expertWatch.setVisibility(View.VISIBLE);
			expertWatch.setText("我发布的");
		}else if("家长".equals(user.getRole_name())){
			expertWatch.setVisibility(View.VISIBLE);
			expertWatch.setText("观看历史");
		}else{
			expertWatch.setVisibility(View.GONE);
		}
		// Only an empty list triggers a fetch, so returning from another screen keeps the pages
		// already loaded.
		if (listdatas == null || listdatas.size() < 1) {
			listview.setVisibility(View.VISIBLE);
			llnoresult.setVisibility(View.GONE);
			getMicroList(0);
		}
		super.onResume();
	}

	private void getData(String s) {
		// The refresh listener's label always restarts at offset 0; any other label pages from
		// now.
		if ("下拉刷新".equals(s)) {
			getMicroList(0);
		} else {
			if (hasMore) {
				getMicroList(now);
			} else {
				listview.setCanLoadMore(false);
			}
		}
	}
	
	private void getMicroList(int min_id) {
		String path;
		// Only the middle role gets the viewing-history endpoint; every other role uses the course
		// endpoint.
		if("家长学校专家".equals(user.getRole_name())){
			path = JZXXHttpURL.HOSTURL + JZXXHttpURL.MY_COURSE;
		}else if("家长".equals(user.getRole_name())){
			path = JZXXHttpURL.HOSTURL + JZXXHttpURL.MY_COURSE_COURSE_SEE_HISTORY;
		}else{
			path = JZXXHttpURL.HOSTURL + JZXXHttpURL.MY_COURSE;
		}
		path += "?offset=" + min_id + "&showNum=" + pageSize;
		if (user != null) {
			path += "&user_id=" + user.getId() + "&user_type="
					+ user.getUsertype();
		}
		Log.e("MyClassActivity", path);
		new AsynHttp(new HttpTask(path, null) {
			CoursePage fm = null;
			CourseList fList = null;
			@Override
			public void onStart() {
				super.onStart();
			}
			@Override
			public void onSuccess(String response) {
				// fm stays null on an empty response or when onSuccess does not run, which sends
				// onFinished to its failure branch.
				if (!TextUtils.isEmpty(response))
					fm = FastjsonUtil.json2object(response, CoursePage.class);
			}

			@Override
			public void onError() {
			}

			@Override
			public void onFinished() {
				if (fm != null && "0".equals(fm.getError())) {
					// A request at offset 0 is a refresh, so old rows are dropped before the new
					// page is appended.
					if (min_id == 0) {
						listdatas.clear();
					}
					fList=fm.getFriendPager();
					if(fList!=null&&fList.getDatas()!=null){
						if (min_id == 0)
							listview.onRefreshComplete();
						else
							listview.onLoadMoreComplete();
						if (fList.getDatas().size() < pageSize) {
							listview.setCanLoadMore(false);
							hasMore = false;
						} else {
							listview.setCanLoadMore(true);
							hasMore = true;
						}
						if (fList.getDatas().size() > 0) {
							listdatas.addAll(fList.getDatas());
							// The server-supplied offset becomes the next request's start; it must
							// be numeric or parseInt throws.
							now = Integer.parseInt(fList.getOffset());
						}
						// The adapter is created on the first successful page and later only
						// notified, since it holds listdatas itself.
						if (mAdapter != null) {
							mAdapter.notifyDataSetChanged();
						} else {
							mAdapter = new MyClassesListAdapter(MyClassActivity.this,
									listdatas);
							listview.setAdapter(mAdapter);
						}
					}else{
						if (min_id == 0)
							listview.onRefreshComplete();
						else
							listview.onLoadMoreComplete(false);
					}
				} else {
					if (min_id == 0)
						listview.onRefreshComplete();
					else
						listview.onLoadMoreComplete();
				}
				// Runs on every outcome, so the empty-state view replaces the list whenever
				// nothing is loaded.
				if (listdatas != null && listdatas.size() > 0) {
					listview.setVisibility(View.VISIBLE);
					llnoresult.setVisibility(View.GONE);
				} else {
					listview.setVisibility(View.GONE);
					llnoresult.setVisibility(View.VISIBLE);
				}
			}
		});
	}
}
