/*
 * Shows live-stream courses in a grid with pull-to-refresh and pull-up loading. initWidget
 * connects the refresh layout to MyListener and starts one automatic refresh. A refresh requests
 * page 1 and a pull-up requests pageNo + 1, both through getList, which fetches up to 20 items and
 * replaces or extends the shared list. After every response, successful or not, a "no live
 * streams" panel shows whenever the list is empty. Tapping a cell opens the player with that
 * course's id, title, image and body.
 */
package com.ralravia.videotopic.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralravia.chat.ChatApplication;
import com.ralravia.chat.domain.User;
import com.ralravia.http.AsynHttp;
import com.ralravia.http.HttpTask;
import com.ralravia.player.activity.ResourceDetailPlayerActivity;
import com.ralravia.utils.FastjsonUtil;
import com.ralravia.videotopic.adapter.JzxxVideoGridAdapter;
import com.ralravia.videotopic.domain.Course;
import com.ralravia.videotopic.domain.CourseList;
import com.ralravia.videotopic.domain.CoursePage;
import com.ralravia.widget.pulltorefresh.PullToRefreshLayout;
import com.ralravia.widget.pulltorefresh.PullableGridView;
import com.ralravia.wm.JZXXHttpURL;
import com.ralravia.wm.R;
import com.ralravia.wm.activity.BaseActivity;

import java.util.ArrayList;
import java.util.List;

/***
 * 视频直播
 */
public class ZBVideosGridActivity extends BaseActivity{
	/**
	 * Set to false after the first autoRefresh so it fires once per activity instance.
	 */
	boolean firstIn = true;
	User user;
	private PullToRefreshLayout refreshview;
	private PullableGridView gridview;
	private JzxxVideoGridAdapter mAdapter;
	/**
	 * First visible grid position, recorded before a load-more so the grid can scroll after items
	 * are appended.
	 */
	private int first_list;
	private LinearLayout llnoresult;
	private TextView tvnoresult;
	
	private List<Course> list = new ArrayList<Course>();
	private int pageSize = 20;
	private int pageNo = 1;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_jzxx_grid);
		user = ChatApplication.getInstance().getUser_2();
		initWidget();
	}
	
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	private void initWidget() {
		llnoresult = (LinearLayout)findViewById(R.id.noresult);
		tvnoresult = (TextView)findViewById(R.id.tvnoresult);
		refreshview = (PullToRefreshLayout) findViewById(R.id.refresh_view);
		gridview = (PullableGridView) findViewById(R.id.gridview);
		refreshview.setOnRefreshListener(new MyListener());
		if (firstIn) {
			refreshview.autoRefresh();
			firstIn = false;
		}
		mAdapter = new JzxxVideoGridAdapter(list,this,0);
		gridview.setAdapter(mAdapter);
		gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
				// The grid has no offset row, so positions map straight to list indices; the bound
				// check ignores any extra cell.
				if (position < list.size()) {
					Intent intent = new Intent(ZBVideosGridActivity.this,ResourceDetailPlayerActivity.class);
					intent.putExtra("id",list.get(position).getId());
					intent.putExtra("title",list.get(position).getTitle());
					intent.putExtra("img",list.get(position).getImg());
					intent.putExtra("intro",list.get(position).getBody());
					startActivity(intent);
				}
				
			}
		});
		
	}
	@Override
	public void back(View view) {
		finish();
	}
	
	
	public class MyListener implements PullToRefreshLayout.OnRefreshListener {

		@Override
		public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
			getList(1);
		}

		@Override
		public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
			// Captured before the request starts, while the grid still shows the old last page.
			first_list = gridview.getFirstVisiblePosition();
			getList(pageNo+1);
		}
	}
	private void getList(final int page) {
		String path = JZXXHttpURL.HOSTURL + JZXXHttpURL.ZHIBO_COURSELIST;
		// Only paging and user parameters are sent here; there is no keyword, order or category.
		path += "?showNum=" + pageSize + "&pageno=" + page;
		if (user != null) {
			path += "&user_id=" + user.getId() + "&user_type=" + user.getUsertype();
		}
		new AsynHttp(new HttpTask(path,null) {
			CoursePage fm = null;
			CourseList fList = null;
			
			public void onSuccess(String result) {
				if(!TextUtils.isEmpty(result)) {
					fm = FastjsonUtil.json2object(result, CoursePage.class);
				}
			}
			
			public void onFinished() {
				if (fm != null && "0".equals(fm.getError())) {
					fList = fm.getFriendPager();
					if(fList != null && fList.getDatas()!=null) {
						// Finish code 0 is used whenever a page parsed, even an empty one; code 1
						// is used for missing data, a non-"0" error or a request error.
						if (page == 1)
							refreshview.refreshFinish(0);
						else 
							refreshview.loadmoreFinish(0);
						// An empty first page clears stale items so the no-result panel appears;
						// an empty later page leaves list and pageNo unchanged.
						if (page == 1 && fList.getDatas().size() == 0) {
							list.clear();
							pageNo = page;
							if (mAdapter != null)
								mAdapter.notifyDataSetChanged();
						}
						if(fList.getDatas().size() > 0) {
							if (page == 1) {
								list.clear();
							}
							// pageNo is assigned from page, not incremented, so it always matches
							// the page just appended.
							pageNo = page;
							list.addAll(fList.getDatas());	
							
							if (mAdapter != null)
								mAdapter.notifyDataSetChanged();
							else{
								mAdapter = new JzxxVideoGridAdapter(list,ZBVideosGridActivity.this,0);
								gridview.setAdapter(mAdapter);
							}
								
							
							// Scrolls two cells past the earlier first visible cell: if first_list
							// was 12, the grid selects position 14.
							if (page > 1)
								gridview.setSelection(first_list + 2);
						} 
						
						// Unlike the list fragment, this also runs for an empty page: 20 items
						// keep pull-up on, while 0 to 19 turn it off.
						if (fList.getDatas().size() < pageSize) {
							gridview.setCanPullUp(false);
						} else {
							gridview.setCanPullUp(true);
						}
					} else {
						if (page == 1)
							refreshview.refreshFinish(1);
						else { 
							refreshview.loadmoreFinish(1);
							
						}
					}
					
				} else {
					if (page == 1)
						refreshview.refreshFinish(1);
					else 
						refreshview.loadmoreFinish(1);
				}
				// Runs after every outcome, so the panel reflects the list even when a request
				// failed and the list kept older items.
				if (list != null && list.size() >= 1) {
					llnoresult.setVisibility(View.GONE);
				} else {
					llnoresult.setVisibility(View.VISIBLE);
					tvnoresult.setText("暂无直播");
				}
				
			}
			// Mirrors the failure branch of onFinished, including the empty-list panel update.
			public void onError() {
				if (page == 1)
					refreshview.refreshFinish(1);
				else 
					refreshview.loadmoreFinish(1);
				if (list != null && list.size() >= 1) {
					llnoresult.setVisibility(View.GONE);
				}  else {
					llnoresult.setVisibility(View.VISIBLE);
					tvnoresult.setText("暂无直播");
				}
				
			}
		});
		
		
		
	}
	
}
