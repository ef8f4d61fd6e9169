/*
 * Shows a teacher's homework list in a pull-to-refresh CustomListView, filtered by a work type of
 * all, unread or read. The type and its empty-list message go into the fragment arguments and are
 * read back in onActivityCreated. init then wires the list, its listeners and the adapter, after
 * which getMicroList requests pages. getMicroList builds a URL from offset, page size, user id and
 * type, fetches it through AsynHttp, and in onFinished replaces or extends listdatas before
 * notifying the adapter. The field now keeps the server-returned offset so that a load-more
 * continues where the last page ended.
 */
package com.ralravia.work.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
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
import com.ralravia.work.WorkHttpURL;
import com.ralravia.work.adapter.TeacherWorksListAdapter;
import com.ralravia.work.domain.Work;
import com.ralravia.work.domain.WorkList;
import com.ralravia.work.domain.WorkPage;

import java.util.ArrayList;

@SuppressLint("ValidFragment")
public class TeacherWorksListFragment extends Fragment {
	/** 所有作业 */
	public static final int WORK_ALL = 0;
	/** 未批阅作业 */
	public static final int WORK_UNREAD = 1;
	/** 已批阅作业 */
	public static final int WORK_READED = 2;

	private static String TAG = "TeacherWorksListFragment";

	private boolean isFirstIn = true;

	/** 作业列表 */
	public CustomListView listview;
	private LinearLayout llnoresult;
	private TextView tvnoresult;

	private User user;
	long uid;
	int utype;

	public TeacherWorksListAdapter mAdapter;
	/**
	 * Holds every loaded work across pages; a first-page load clears it, and later pages append to
	 * it.
	 */
	ArrayList<Work> listdatas = new ArrayList<Work>();

	/** 当前获取到的页码 */
	int now = 0;
	/** 每页显示个数 */
	int pageSize = 20;

	int workType;// 作业類型
	String null_mes;

	public TeacherWorksListFragment() {
		super();
	}

	/**
	 * Picks the empty-list message for the type and stores both values in the arguments bundle,
	 * which Android keeps when it recreates the fragment through the no-argument constructor; an
	 * unknown type leaves the message null.
	 */
	public TeacherWorksListFragment(int workType) {
		super();
		this.workType = workType;
		switch (workType) {
		case WORK_ALL:
			null_mes = "还未布置任何作业，去布置作业吧！";
			break;
		case WORK_UNREAD:
			null_mes = "学生上传的作业已经批阅完成，休息一下吧！";
			break;
		case WORK_READED:
			null_mes = "还未批阅学生的作业，去批阅作业吧！";
			break;

		default:
			break;
		}
		Bundle args = new Bundle();
		args.putInt("workType", workType);
		args.putString("null_mes", null_mes);
		setArguments(args);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.work_layout_refresh_list, container,
				false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Reading from the arguments rather than the fields restores workType and null_mes after
		// the fragment has been recreated.
		workType = getArguments().getInt("workType");
		null_mes = getArguments().getString("null_mes");
		this.user = ChatApplication.getInstance().getUser_2();
		if (user != null) {
			utype = user.getUsertype();
			uid = user.getId();
		}
		init();
		getMicroList(0);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Compares the cached user with the application's current user. A new login or a changed
		// account id refreshes the cached id and type and reloads page 0, while a logout only
		// clears the cached user.
		if ((user == null) && (ChatApplication.getInstance().getUser_2() != null)) {// 未登录状态
			// 切换到登陆状态
			user = ChatApplication.getInstance().getUser_2();
			if (user != null) {
				utype = user.getUsertype();
				uid = user.getId();
				getMicroList(0);
				Log.e("AAA", "onResume: 重新加载数据");
			}

		} else if ((user != null)
				&& (ChatApplication.getInstance().getUser_2() == null)) {// 已登录状态
			// 切换到未登陆状态
			user = ChatApplication.getInstance().getUser_2();
		} else if ((user != null)
				&& (ChatApplication.getInstance().getUser_2() != null)
				&& (user.getId() != ChatApplication.getInstance().getUser_2().getId())) {// 已登录状态发生改变
			// 更换了登陆微盟号
			user = ChatApplication.getInstance().getUser_2();
			if (user != null) {
				utype = user.getUsertype();
				uid = user.getId();
				getMicroList(0);
				Log.e("AAA", "onResume: 重新加载数据");
			}
		}
		// Page 0 is requested on every resume, whichever branch above ran.
		getMicroList(0);
	}

	private void init() {
		llnoresult = (LinearLayout) getView().findViewById(R.id.noresult);
		tvnoresult = (TextView) getView().findViewById(R.id.tvnoresult);

		listview = (CustomListView) getView().findViewById(R.id.list);
		listview.setVerticalScrollBarEnabled(false);
		// Load-more stays off until a full page of pageSize items arrives in onFinished.
		listview.setCanLoadMore(false);
		listview.setDivider(null);
		listview.setDividerHeight(0);
		listview.setOnRefreshListener(myRefreshListener);
		listview.setOnLoadListener(myLoadMoreListener);
		mAdapter = new TeacherWorksListAdapter(getActivity(), listdatas);
		listview.setAdapter(mAdapter);
		getMicroList(0);

	}

	/**
	 * 下拉刷新和上拉加载数据
	 */
	CustomListView.OnRefreshListener myRefreshListener = new CustomListView.OnRefreshListener() {
		@Override
		public void onRefresh() {
			String mode = "下拉刷新";
			getData(mode);
		}
	};

	CustomListView.OnLoadMoreListener myLoadMoreListener = new CustomListView.OnLoadMoreListener() {
		@Override
		public void onLoadMore() {
			String mode = "上拉加载更多";
			getData(mode);
		}
	};

	/**
	 * 分发方法
	 * 
	 * @param mode
	 */
	private void getData(String mode) {
		// Pull-to-refresh restarts at offset 0; any other mode continues from now, the offset of
		// the last non-empty page.
		if ("下拉刷新".equals(mode)) {
			getMicroList(0);
		} else {
			getMicroList(now);
		}
	}

	/**
	 * 获取作业数据列表
	 * 
	 * @param index
	 *            起始页码
	 */
	public void getMicroList(final int index) {
		MyLog.v(TAG, "getMicroList");
		// User id and type are re-read on each request, so the uid parameter follows the current
		// login; with no user, the last uid is kept, which starts at zero.
		user = ChatApplication.getInstance().getUser_2();
		if (user != null) {
			utype = user.getUsertype();
			uid = user.getId();
		}
		String path = WorkHttpURL.HOSTURL
				+ WorkHttpURL.WORK_LIST+"?offset="
				+ index + "&showNum=" + pageSize
				+ "&uid=" + uid;
		// The type parameter mirrors the workType constants; an unknown workType sends no type at
		// all.
		switch (workType) {
		case WORK_ALL:
			path += "&type=0";
			break;
		case WORK_UNREAD:
			path += "&type=1";
			break;
		case WORK_READED:
			path += "&type=2";
			break;

		default:
			break;
		}
		new AsynHttp(new HttpTask(path, null) {
			WorkPage workPage = null;
			WorkList workList = null;

			@Override
			public void onSuccess(String result) {
				// Only parses the response here. List and view updates happen in onFinished, where
				// a null workPage counts as a failed load.
				if (!TextUtils.isEmpty(result)) {
					workPage = FastjsonUtil.json2object(result, WorkPage.class);
				}
			}

			@Override
			public void onError() {
				// Index 0 means a refresh is pending and any other index means a load-more, so the
				// matching indicator is closed.
				if (index == 0) {
					listview.onRefreshComplete();
				} else {
					listview.onLoadMoreComplete(false);
				}
			}

			@Override
			public void onFinished() {
				// The server signals success with error "0"; any other value, or a missing page,
				// falls through to the failure branch.
				if (workPage != null && "0".equals(workPage.getError())) {
					workList = workPage.getFriendPager();
					if (workList != null && workList.getDatas() != null) {

						if (index == 0) {// 第一页
							// A first page replaces the list, so clearing it before the append
							// keeps a refresh from duplicating earlier pages.
							listdatas.clear();
							if (mAdapter != null) {
								mAdapter.notifyDataSetChanged();
							}
							listview.onRefreshComplete();
						} else {
							listview.onLoadMoreComplete();
						}
						if (workList.getDatas().size() > 0) {// 有数据

							// position is the row count before appending, so setSelection places
							// the reader at the first new row; after a refresh it is 0, the top.
							int position = listdatas.size();
							listdatas.addAll(workList.getDatas());
							// For example, an offset of "20" in the response sets now to 20, and
							// the next load-more then requests offset=20.
							now = Integer.parseInt(workList.getOffset());

							if (mAdapter != null) {
								mAdapter.notifyDataSetChanged();
							} else {
								mAdapter = new TeacherWorksListAdapter(
										getActivity(), listdatas);
								listview.setAdapter(mAdapter);
							}

							listview.setSelection(position);// 定位到刷新前阅读的位置

						}
						// A short page marks the end: with pageSize 20, a page of 7 items turns
						// load-more off, while a page of 20 turns it on.
						if (workList.getDatas().size() < pageSize) {// 无更多数据可加载
							listview.setCanLoadMore(false);

						} else {// 还有更多数据
							listview.setCanLoadMore(true);

						}
					} else {// 数据加载失败
						if (index == 0) {// 第一页
							listview.onRefreshComplete();
						} else {
							listview.onLoadMoreComplete(false);
						}
					}
				} else {// 数据加载失败
					if (index == 0) {
						listview.onRefreshComplete();
					} else {
						listview.onLoadMoreComplete(false);
					}
				}
				// The empty view reflects the whole list, not just this page, so a failed
				// load-more over existing rows keeps the list visible.
				if (listdatas != null && listdatas.size() > 0) {
					llnoresult.setVisibility(View.GONE);

				} else {// 没有数据
					llnoresult.setVisibility(View.VISIBLE);
					tvnoresult.setText(null_mes);
				}
			}
		});
	}

}
