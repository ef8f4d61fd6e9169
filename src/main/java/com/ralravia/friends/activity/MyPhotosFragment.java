/*
 * Shows a paged, pull-to-refresh list of AutographBookData fetched over HTTP, where listType picks
 * which endpoint feeds it. onActivityCreated reads listType back from the arguments and the user
 * id and type from the application, then init wires the views and starts the first load. Pull-down
 * reloads from offset 0 and pull-up continues from the offset the server last returned. Each
 * response is merged into listdatas, the one list shared by the adapter and the item click
 * handler.
 */
package com.ralravia.friends.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import com.ralravia.chat.ChatApplication;
import com.ralravia.chat.domain.User;
import com.ralravia.friends.AutographBookHttpURL;
import com.ralravia.friends.adapter.MyPhotosListAdapter;
import com.ralravia.friends.domain.AutographBook;
import com.ralravia.friends.domain.AutographBookData;
import com.ralravia.friends.domain.AutographBookList;
import com.ralravia.http.AsynHttp;
import com.ralravia.http.HttpTask;
import com.ralravia.utils.FastjsonUtil;
import com.ralravia.utils.MyLog;
import com.ralravia.widget.pulltorefresh.PullToRefreshLayout;
import com.ralravia.widget.pulltorefresh.PullableListView;
import com.ralravia.wm.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的相册
 * 
 */
public class MyPhotosFragment extends Fragment {

	private static String TAG = "MyPhotosFragment";
	private PullableListView listview;// 列表控件
	public MyPhotosListAdapter mAdapter;// 适配器对象
	private PullToRefreshLayout refreshview;// 刷新布局

	/**
	 * Values of listType: 1 requests the user's own photos, 2 the collected ones.
	 */
	private static final int COUNT_MYPHOTO = 1;
	private static final int COUNT_COLLECT = 2;

	private User user;

	/**
	 * Set to false after the first auto refresh, so later init calls on this same instance do not
	 * start another load.
	 */
	private boolean isFirstIn = true;
	public LinearLayout llnoresult;
	long uid;
	int utype;
	/**
	 * Backs the adapter directly, so a click position indexes this list and any change needs
	 * notifyDataSetChanged.
	 */
	List<AutographBookData> listdatas = new ArrayList<AutographBookData>();
	// 数据集合
	int now = 0;// 数据锚点--当前最后一条数据的序号
	int pageSize = 10;// 分页加载时，每页的数据量
	boolean hasMore = true;
	int listType;

	public MyPhotosFragment() {
		super();
	}
	/**
	 * The value is also stored in the arguments because onActivityCreated reads listType from
	 * there, and the framework recreates fragments with the no-argument constructor.
	 */
	@SuppressLint("ValidFragment")
	public MyPhotosFragment(int listType){
		super();
		this.listType = listType;
		Bundle args = new Bundle();
		args.putInt("listType", listType);
		setArguments(args);
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.friends_fragment_myphoto, container,
				false);
		return v;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		listType = getArguments().getInt("listType");
		user = ChatApplication.getInstance().getUser_2();
		utype = user.getUsertype();
		uid = user.getId();

		init();
	}

	/**
	 * 初始化数据和view
	 */
	private void init() {
		refreshview = (PullToRefreshLayout) getView().findViewById(
				R.id.refresh_view);
		refreshview.setOnRefreshListener(new MyListener());
		listview = (PullableListView) getView().findViewById(R.id.list);
		listview.setVerticalScrollBarEnabled(false);
		llnoresult = (LinearLayout) getView().findViewById(R.id.noresult);

		// Starts the first load through the refresh layout.
		if (isFirstIn) {
			refreshview.autoRefresh();
			isFirstIn = false;
		}

		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int position, long arg3) {
				Intent intent = new Intent(getActivity(), PhotoDetailWebViewActivity.class);
				Bundle mBundle = new Bundle();
				// Position matches listdatas because the adapter was built on this same list.
				mBundle.putSerializable("data", listdatas.get(position));
				intent.putExtra("id",listdatas.get(position).getId());
				intent.putExtra("previewState", listdatas.get(position).getStatus());
				intent.putExtras(mBundle);
				getActivity().startActivity(intent);
			}
		});

	}

	// 刷新与加载更多数据
	public class MyListener implements PullToRefreshLayout.OnRefreshListener {

		@Override
		public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
			getMicroList(0);// 刷新数据列表
		}

		@Override
		public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
			// now holds the offset the server returned with the last non-empty page.
			getMicroList(now);// 加载更多数据
		}

	}

	/**
	 * 自定义 http 请求
	 * 
	 * @param index
	 */
	private void getMicroList(final int index) {
		String path = AutographBookHttpURL.HOSTURL;
		if (listType == COUNT_MYPHOTO) {
			path += AutographBookHttpURL.GET_MY_PHOTOS;
		} else if (listType == COUNT_COLLECT) {
			path += AutographBookHttpURL.GETCOLLECTES;
		}
		// For example, index 0 with pageSize 10 appends "?offset=0&showNum=10&uid=...&utype=...".
		path += "?offset=" + index + "&showNum=" + pageSize + "&uid=" + uid
				+ "&utype=" + utype;
		new AsynHttp(new HttpTask(path, null) {
			AutographBook fm = null;
			AutographBookList fList = null;

			@Override
			public void onSuccess(String res) {

				if (!TextUtils.isEmpty(res)) {
					fm = FastjsonUtil.json2object(res, AutographBook.class);
				}
			}

			@Override
			public void onError() {

			}

			@Override
			public void onFinished() {
				// An error value of "0" marks success; any other value, or no parsed response,
				// takes the failure branch at the end.
				if (fm != null && "0".equals(fm.getError())) {
					fList = fm.getFriendPager();
					// Only a refresh clears the list, so load-more pages are appended.
					if (index == 0) {
						listdatas.clear();
					}
					if (fList != null && fList.getDatas() != null) {
						if (index == 0) {
							// Status 0 reports success when page data is present; status 1 is used
							// when data is missing or the request fails.
							refreshview.refreshFinish(0);
						} else {
							refreshview.loadmoreFinish(0);
						}

						if (fList.getDatas().size() > 0) {
							listdatas.addAll(fList.getDatas());
							// Integer.parseInt throws if the server offset is not numeric.
							now = Integer.parseInt(fList.getOffset());
							// The adapter is built on the first non-empty page and keeps the
							// listdatas reference, so later pages only need a notify.
							if (mAdapter != null) {
								mAdapter.notifyDataSetChanged();
							} else {
								mAdapter = new MyPhotosListAdapter(getActivity(), listdatas, listType);
								listview.setAdapter(mAdapter);
							}
						}

						// A short page, such as 7 of 10, turns off pull-up; a full page of 10
						// leaves it on, even if the next page turns out to be empty.
						if (fList.getDatas().size() < pageSize) {
							listview.setCanPullUp(false);
						} else {

							listview.setCanPullUp(true);
						}
					} else {
						if (index == 0) {
							refreshview.refreshFinish(1);
						} else {
							refreshview.loadmoreFinish(1);
						}
					}
					int count = listdatas.size();
					MyLog.d("cuowutishi", count+"");
					// Switches between the list and the no-result view depending on the merged
					// count.
					if (count > 0) {
						refreshview.setVisibility(View.VISIBLE);
						llnoresult.setVisibility(View.GONE);
					} else {
						refreshview.setVisibility(View.GONE);
						llnoresult.setVisibility(View.VISIBLE);
					}

				} else {
					// On failure the list is left unchanged and only the pending refresh or
					// load-more is ended with status 1.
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
