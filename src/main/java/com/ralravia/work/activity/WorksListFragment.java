/*
 * Shows one page-by-page list of homework for the logged-in user, filtered by workType (0, 1 or
 * 2). The int constructor stores workType in the fragment arguments; onActivityCreated reads it
 * back, and init wires the list, picks the adapter over the matching WorkContent list and loads
 * the first page. getMicroList is the single fetch path for start-up, user change in onResume,
 * pull-to-refresh and load-more. Its callback writes results into WorkContent, updates the next
 * offset in now, notifies the adapter and toggles the empty-result view.
 */
package com.ralravia.work.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralravia.chat.ChatApplication;
import com.ralravia.chat.domain.User;
import com.ralravia.http.AsynHttp;
import com.ralravia.http.HttpTask;
import com.ralravia.utils.FastjsonUtil;
import com.ralravia.utils.MyLog;
import com.ralravia.widget.CustomListView;
import com.ralravia.wm.R;
import com.ralravia.work.WorkContent;
import com.ralravia.work.WorkHttpURL;
import com.ralravia.work.adapter.WorksListAdapter;
import com.ralravia.work.domain.WorkList;
import com.ralravia.work.domain.WorkPage;

/**
 * The fragment has a non-default constructor, so workType is also copied into the arguments, which
 * survive when the platform recreates it through the empty constructor.
 */
@SuppressLint("ValidFragment") 
public class WorksListFragment extends Fragment  {
	
	private static String TAG = "WorksListFragment";
	
	public WorksListAdapter mAdapter;
	public CustomListView listview;
	private boolean isFirstIn = true;
	int utype;
	long uid;
	private User user;
	private LinearLayout llnoresult;
	private TextView tvnoresult;
	
	/**
	 * Offset for the next load-more, taken from the server's reply rather than counted locally.
	 */
	int now = 0;
	/**
	 * Rows requested per page; a reply shorter than this turns load-more off.
	 */
	int pageSize = 20;
	
	int workType;
	
	/**
	 * Message shown in the empty-result view; it depends on workType and is set again in init.
	 */
	String null_mes;

	public WorksListFragment(){
	}

	//0:全部作业    1:未完成	2:已完成
	public WorksListFragment(int workType){
		this.workType = workType;
		// Fields are lost when the fragment is recreated through the empty constructor, but the
		// arguments are not; onActivityCreated reads workType back from here.
		Bundle args = new Bundle();
		args.putInt("workType", workType);
		setArguments(args);
		
		switch(workType){
		case 0:
			null_mes = "老师还未布置作业，休息一下吧！";
			break;
		case 1:
			null_mes = "作业已全部完成，休息一下吧！";
			break;
		case 2:
			null_mes = "还没有完成任何作业，赶紧去做作业吧！";
			break;
		}
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
		return inflater.inflate(R.layout.work_layout_refresh_list, container, false);
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// After recreation the workType field is 0, so the value from the arguments is the one
		// that counts.
		workType = getArguments().getInt("workType");

		user = ChatApplication.getInstance().getUser_2();
		if(user!=null){
			utype = user.getUsertype();
			uid = user.getId();
		}

		init();
	}
	
	@Override
	public void onResume(){
		// Reloads only when the logged-in user has changed: logged in, logged out, or another id.
		// Example: a cached user with id 5 and a current user with id 7 triggers a reload from
		// offset 0.
		if((user==null && ChatApplication.getInstance().getUser_2()!=null)
			||(user!=null && ChatApplication.getInstance().getUser_2()==null)
			||(user!=null && ChatApplication.getInstance().getUser_2()!=null  && user.getId() != ChatApplication.getInstance().getUser_2().getId())){
			user = ChatApplication.getInstance().getUser_2();
			if(user!=null){
				utype = user.getUsertype();
				uid = user.getId();
			}
			getMicroList(0);
		}
		
		super.onResume();
	}
	
	private void init() {
		llnoresult = (LinearLayout) getView().findViewById(R.id.noresult);
		tvnoresult = (TextView) getView().findViewById(R.id.tvnoresult);
		
		listview = (CustomListView) getView().findViewById(R.id.list);
		listview.setVerticalScrollBarEnabled(false);
		listview.setOnRefreshListener(myRefreshListener);
		listview.setOnLoadListener(myLoadMoreListener);
		
		// Each workType gets its own WorkContent list, so the three tabs keep separate data.
		switch(workType){
		case 0:
			mAdapter = new WorksListAdapter(getActivity(),WorkContent.ALL_WORKS);
			null_mes = "老师还未布置作业，休息一下吧！";
			break;
		case 1:
			mAdapter = new WorksListAdapter(getActivity(),WorkContent.UNDO_WORKS);
			null_mes = "作业已全部完成，休息一下吧！";
			break;
		case 2:
			mAdapter = new WorksListAdapter(getActivity(),WorkContent.DONE_WORKS);
			null_mes = "还没有完成任何作业，赶紧去做作业吧！";
			break;
		}
		
		listview.setAdapter(mAdapter);
			
		getMicroList(0);

	}

	CustomListView.OnRefreshListener myRefreshListener = new CustomListView.OnRefreshListener() {

		@Override
		public void onRefresh() {
			String s = "下拉刷新";
			getData(s);
		}
	};

	CustomListView.OnLoadMoreListener myLoadMoreListener = new CustomListView.OnLoadMoreListener() {

		@Override
		public void onLoadMore() {
			String s = "上拉加载更多";
			getData(s);
		}
	};

	/**
	 * The label passed by the listener decides the offset: a refresh restarts at 0, and a
	 * load-more continues from now.
	 */
	private void getData(String s) {
		if ("下拉刷新".equals(s)) {
			getMicroList(0);
		} else {
			getMicroList(now);
		}
	}
	
	public void getMicroList(final int index) {
		MyLog.v(TAG, "getMicroList");
		
		user = ChatApplication.getInstance().getUser_2();
		if(user!=null){
			utype = user.getUsertype();
			uid = user.getId();
		}
		
		// Example: index 0 and pageSize 20 give offset=0&showNum=20&uid=<id>. Type 1 adds flag=0,
		// type 2 adds flag=1, and type 0 adds no flag.
		String path = WorkHttpURL.HOSTURL + WorkHttpURL.GET_WORKS + "?offset=" + index + "&showNum=" + pageSize + "&uid="+uid;
		switch(workType){
		case 1:
			path += "&flag=" +0;
			break;
		case 2:
			path += "&flag=" +1;
			break;
		}
		
		new AsynHttp(new HttpTask(path, null) {

			// fm stays null unless onSuccess parsed a non-empty body, and a null fm sends
			// onFinished to its failure branch.
			WorkPage fm = null;
			WorkList fList = null;

			@Override
			public void onSuccess(final String str) {
				if (!TextUtils.isEmpty(str)) {
					fm = FastjsonUtil.json2object(str,
							WorkPage.class);
				}
			}

			@Override
			public void onError() {
				
				// No new data on error, so only the empty-result view is updated, based on what
				// the cached list already holds.
				switch(workType){
				case 0:
					if(WorkContent.ALL_WORKS!=null && WorkContent.ALL_WORKS.size()>0){
						llnoresult.setVisibility(View.GONE);
					}else{
						llnoresult.setVisibility(View.VISIBLE);
						tvnoresult.setText(null_mes);
					}
					break;
				case 1:
					if(WorkContent.ALL_WORKS!=null && WorkContent.UNDO_WORKS.size()>0){
						llnoresult.setVisibility(View.GONE);
					}else{
						llnoresult.setVisibility(View.VISIBLE);
						tvnoresult.setText(null_mes);
					}
					break;
				case 2:
					if(WorkContent.ALL_WORKS!=null && WorkContent.DONE_WORKS.size()>0){
						llnoresult.setVisibility(View.GONE);
					}else{
						llnoresult.setVisibility(View.VISIBLE);
						tvnoresult.setText(null_mes);
					}
					break;
				}
			}

			@Override
			public void onFinished() {
				if (fm != null) {
					// The error value "0" marks a successful reply; any other value is handled
					// like a failed request.
					if ("0".equals(fm.getError())) {
						fList = fm.getFriendPager();
						if (fList != null && fList.getDatas() != null) {
							if (index == 0) {
								listview.onRefreshComplete();
							} else {
								listview.onLoadMoreComplete();
							}

							// An empty first page still replaces the list, which clears it. An
							// empty load-more page leaves the list and now unchanged.
							if (fList.getDatas().size() > 0 || index == 0) {
								if(index==0){
									WorkContent.setWorks(
											fList.getDatas(),workType);
								}else{
									WorkContent.addWorks(fList.getDatas(),workType);
								}
								
								// Integer.parseInt throws NumberFormatException if the offset is
								// not a decimal number.
								now = Integer.parseInt(fList.getOffset());
								mAdapter.notifyDataSetChanged();
							}

							// Example: 20 rows returned keeps load-more on; 7 rows means the last
							// page was reached.
							if (fList.getDatas().size() < pageSize) {
								listview.setCanLoadMore(false);
							} else {
								listview.setCanLoadMore(true);
							}
						} else {
							// On any failure the pending refresh or load-more indicator is still
							// closed, so the list is never left spinning.
							if (index == 0) {
								listview.onRefreshComplete();
							} else {
								listview.onLoadMoreComplete(false);
							}
						}
					} else {
						if (index == 0) {
							listview.onRefreshComplete();
						} else {
							listview.onLoadMoreComplete(false);
						}
					}
				} else {
					if (index == 0) {
						listview.onRefreshComplete();
					} else {
						listview.onLoadMoreComplete(false);
					}
				}
				
				// Runs after every request, so the empty-result view always matches the list as it
				// stands now.
				switch(workType){
				case 0:
					if(WorkContent.ALL_WORKS!=null && WorkContent.ALL_WORKS.size()>0){
						llnoresult.setVisibility(View.GONE);
					}else{
						llnoresult.setVisibility(View.VISIBLE);
						tvnoresult.setText(null_mes);
					}
					break;
				case 1:
					if(WorkContent.ALL_WORKS!=null && WorkContent.UNDO_WORKS.size()>0){
						llnoresult.setVisibility(View.GONE);
					}else{
						llnoresult.setVisibility(View.VISIBLE);
						tvnoresult.setText(null_mes);
					}
					break;
				case 2:
					if(WorkContent.ALL_WORKS!=null && WorkContent.DONE_WORKS.size()>0){
						llnoresult.setVisibility(View.GONE);
					}else{
						llnoresult.setVisibility(View.VISIBLE);
						tvnoresult.setText(null_mes);
					}
					break;
				}
			}
		});
	}

}
