/*
 * Lists either courses or favourites for the user with offset paging, and supports a selection
 * mode for deleting rows. Type 0 picks the course endpoint, and any other type picks the favourite
 * endpoint. The host switches modes through updateState: in DELETE_STATE, taps toggle ids in
 * selectedIds and the header check box selects all or none; otherwise, taps open the player.
 * deleteData sends the selected ids, removes them from listdatas on an "ok" reply and calls the
 * registered OnDeleteFinishListener. Refresh restarts at offset 0, load-more continues from now,
 * and every load clears the selection.
 */
package com.ralravia.my.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ralravia.chat.ChatApplication;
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
import com.ralravia.widget.WaitProgressDialog;
import com.ralravia.wm.JZXXHttpURL;
import com.ralravia.wm.R;

import java.util.ArrayList;

/**
 * <p>
 * Title: MyClassesFragment
 * </p>
 * <p>
 * Description: 【我的课程】主界面
 * </p>
 */
public class MyClassesFragment extends Fragment {
	CheckBox cball;
	TextView btndelete;
	LinearLayout message_title;
	CustomListView listview;
	LinearLayout llnoresult;
	/**
	 * Value of state that turns row taps into selection toggles; any other value, including the
	 * initial 0, is normal browse mode.
	 */
	static final int DELETE_STATE = 1;
	int state, now = 0;
	int pageSize = 15;
	boolean hasMore = true;
	int type; // 页面类型 0：我的课程 1：我的收藏
	User user;

	/**
	 * A fragment recreated by the system goes through this constructor, so type stays 0 and the
	 * course endpoint is used.
	 */
	public MyClassesFragment(){}
	@SuppressLint("ValidFragment")
	public MyClassesFragment(int type) {
		super();
		this.type = type;
	}

	ArrayList<Course> listdatas;
	/**
	 * Ids of rows chosen for deletion; cleared on each mode change and at the start of every list
	 * load, so it does not carry ids across reloads.
	 */
	ArrayList<Long> selectedIds;
	MyClassesListAdapter mAdapter;
	OnDeleteFinishListener deleteFinishListener;

	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.my_fragment_classes, container, false);
	}

	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		user = ChatApplication.getInstance().getUser_2();
		listdatas = new ArrayList<Course>();
		selectedIds = new ArrayList<Long>();
		cball = (CheckBox) getView().findViewById(R.id.cball);
		cball.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The box's new checked state decides between selecting every loaded row and
				// clearing the selection.
				if (cball.isChecked()) {
					chooseAll();
				} else {
					chooseNone();
				}
			}
		});
			
		btndelete = (TextView) getView().findViewById(R.id.btndelete);
		btndelete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				deleteData();
			}
		});
		message_title = (LinearLayout) getView().findViewById(R.id.message_title);
		llnoresult = (LinearLayout) getView().findViewById(R.id.noresult);
		listview = (CustomListView) getView().findViewById(R.id.list);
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
				// position is one past the list index, so position 0 and taps beyond the loaded
				// rows are ignored.
				if (position > 0 && position <= listdatas.size()) {
					if (state == DELETE_STATE) {
						CheckBox cb = (CheckBox) view.findViewById(R.id.cb);
						if (selectedIds.contains(listdatas.get(position - 1)
								.getId())) {
							// 已存在，从集合中删除
							selectedIds.remove(listdatas.get(position - 1)
									.getId());
							cb.setChecked(false);
							// Unchecking any single row means not all rows are selected, so the
							// select-all box is cleared; checking a row does not re-tick it even
							// if every row becomes selected.
							cball.setChecked(false);
						} else {
							// 不存在，添加到集合中
							selectedIds.add(listdatas.get(position - 1).getId());
							cb.setChecked(true);
						}
					} else {
						Intent intent = new Intent(getActivity(), ResourceDetailPlayerActivity.class);
						intent.putExtra("id", listdatas.get(position - 1).getId());
						intent.putExtra("title", listdatas.get(position - 1).getTitle());
						intent.putExtra("img", listdatas.get(position - 1).getImg());
						intent.putExtra("intro",listdatas.get(position - 1).getBody());
						startActivity(intent);
					}
				}
			}
		});
	}

	@Override
	public void onResume() {
		if (listdatas == null || listdatas.size() < 1) {
			listview.setVisibility(View.VISIBLE);
			llnoresult.setVisibility(View.GONE);
			getMicroList(0);
		}
		super.onResume();
	}

	/**
	 * 初始化页面
	 * @param min_id
	 */
	private void getMicroList(int min_id) {
		String path = JZXXHttpURL.HOSTURL;
		if (type == 0) {
			path += JZXXHttpURL.MY_COURSE; 
		} else {
			path += JZXXHttpURL.MY_FAVORITE;
		}
		path += "?offset=" + min_id + "&showNum=" + pageSize;
		if (user != null) {
			path += "&user_id=" + user.getId() + "&user_type="
					+ user.getUsertype();
		}
		Log.e("MyClassesFragment", path);
		new AsynHttp(new HttpTask(path, null) {
			CoursePage fm = null;
			CourseList fList = null;
			@Override
			public void onStart() {
				// Any pending selection is dropped because the rows may change under it.
				selectedIds.clear();
				WaitProgressDialog.show(getActivity(), "玩命搜索中……", true, true);
				super.onStart();
			}

			@Override
			public void onSuccess(String response) {
				if (!TextUtils.isEmpty(response))
					fm = FastjsonUtil.json2object(response, CoursePage.class);
			}

			@Override
			public void onError() {
				WaitProgressDialog.hideDialog();
			}

			@Override
			public void onFinished() {
				WaitProgressDialog.hideDialog();
				// fm is only set from a non-empty response in onSuccess, so an error or empty
				// reply falls to the final else and just stops the refresh or load-more indicator.
				if (fm != null && "0".equals(fm.getError())) {
					if (min_id == 0) {
						listdatas.clear();
					}
					fList=fm.getFriendPager();
					if(fList!=null&&fList.getDatas()!=null){
						if (min_id == 0)
							listview.onRefreshComplete();
						else
							listview.onLoadMoreComplete();
						// A short page, e.g. 7 of 15, marks the end: hasMore false stops getData
						// from requesting again.
						if (fList.getDatas().size() < pageSize) {
							listview.setCanLoadMore(false);
							hasMore = false;
						} else {
							listview.setCanLoadMore(true);
							hasMore = true;
						}
						if (fList.getDatas().size() > 0) {
							listdatas.addAll(fList.getDatas());
							// The next load-more starts at the offset the server returns, which
							// must parse as an integer.
							now = Integer.parseInt(fList.getOffset());
						}
						if (mAdapter != null) {
							mAdapter.notifyDataSetChanged();
						} else {
							mAdapter = new MyClassesListAdapter(getActivity(), listdatas);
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
				// Checked on every outcome, so the no-result view appears whenever the list is
				// empty.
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
	
    private void getData(String s) {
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

	/***
	 * 修改页面状态
	 * @param state  0：正常状态  1：编辑状态
	 */
	public void updateState(int state) {
		this.state = state;
		selectedIds.clear();
		if (mAdapter != null)
			mAdapter.notifyDataSetChanged();
		// Refresh and load-more are switched off while selecting, since a reload would clear
		// selectedIds in onStart and change rows during selection.
		if (state == DELETE_STATE) {
			message_title.setVisibility(View.VISIBLE);
			listview.setCanRefresh(false);
			listview.setCanLoadMore(false);
		} else {
			message_title.setVisibility(View.GONE);
			cball.setChecked(false);
			listview.setCanRefresh(true);
			listview.setCanLoadMore(true);
		}
	}

	/**
	 * 全选
	 */
	public void chooseAll() {
		if (listdatas != null && listdatas.size() > 0) {
			// Clearing first keeps ids unique when select-all is pressed again; e.g. three loaded
			// rows give exactly three ids.
			selectedIds.clear();
			for (int i = 0; i < listdatas.size(); i++) {
				selectedIds.add(listdatas.get(i).getId());
			}
		}
		if (mAdapter != null)
			mAdapter.notifyDataSetChanged();
	}

	/**
	 * 全选取消
	 */
	public void chooseNone() {
		selectedIds.clear();
		if (mAdapter != null)
			mAdapter.notifyDataSetChanged();
	}

	/**
	 * 删除选中的课程或收藏
	 */
	public void deleteData() {
		String path = JZXXHttpURL.HOSTURL;
		if (type == 0) {
			path += JZXXHttpURL.DEL_MY_COURSE + "?user_type="+user.getUsertype()+"&user_id="+user.getId();
		} else {
			path += JZXXHttpURL.DEL_MY_FAVORITE + "?user_type="+user.getUsertype()+"&user_id="+user.getId();
		}
		StringBuffer sb = new StringBuffer();
		// Builds a comma list, then drops the trailing comma: ids 5 and 9 give "5,9". With nothing
		// selected, the request goes out with an empty id value.
		if (selectedIds != null && selectedIds.size() > 0) {
			for (Long id : selectedIds) {
				sb.append(id + ",");
			}
		}
		if (sb.length() > 0) {
			sb.deleteCharAt(sb.length() - 1);
		}
		path += "&id=" + sb.toString();
		new AsynHttp(new HttpTask(path, null) {

			String myresponse;

			@Override
			public void onSuccess(String response) {
				// Only the exact body "ok" counts as success; onFinished reads this flag rather
				// than the response.
				if ("ok".equals(response)) {
					myresponse = "1";
				} else {
					myresponse = "0";
				}
				super.onSuccess(response);
			}

			@Override
			public void onStart() {
				WaitProgressDialog.show(getActivity(), true, true);
				super.onStart();
			}

			@Override
			public void onFinished() {
				WaitProgressDialog.hideDialog();
				if ("1".equals(myresponse)) {
					if (selectedIds != null && selectedIds.size() > 0) {
						for (Long id : selectedIds) {
							// Each selected id removes at most one matching row, and the break
							// leaves the loop right after remove, so iteration never continues
							// over the modified list.
							for(Course res : listdatas){
								if(id==res.getId()){
									listdatas.remove(res);
									break;
								}
							}
						}
					}

					// A listener must have been registered through setOnDeleteFinishListener
					// before a delete succeeds, as it is called without a null check.
					deleteFinishListener.onFinish();
				} else {
					Toast.makeText(getActivity(), "删除失败，请稍后再试！",
							Toast.LENGTH_SHORT).show();
				}
				super.onFinished();
			}

			@Override
			public void onError() {
				WaitProgressDialog.hideDialog();
				Toast.makeText(getActivity(), "操作失败，请稍后再试！",
						Toast.LENGTH_SHORT).show();
				super.onError();
			}

		});
	}

	/**
	 * Callback the fragment's owner supplies to react after a successful delete.
	 */
	public interface OnDeleteFinishListener {
		void onFinish();
	}

	public void setOnDeleteFinishListener(
			OnDeleteFinishListener deleteFinishListener) {
		this.deleteFinishListener = deleteFinishListener;
	}
	
}
