/*
 * Shows one paged, searchable course list for the category named in the starting Intent, with
 * pull-to-refresh and load-more, and opens TopicDetailActivity for a tapped course. getList builds
 * the request from category_id, page number, keyword and user. Its HttpTask parses the reply into
 * a CoursePage and appends the courses to topics, which the single adapter displays. pageNo holds
 * the last page that returned courses, and load-more counts on from it.
 */
package com.ralravia.videotopic.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.ralravia.chat.ChatApplication;
import com.ralravia.chat.domain.User;
import com.ralravia.http.AsynHttp;
import com.ralravia.http.HttpTask;
import com.ralravia.utils.FastjsonUtil;
import com.ralravia.videotopic.adapter.TopicListAdapter;
import com.ralravia.videotopic.domain.Course;
import com.ralravia.videotopic.domain.CourseList;
import com.ralravia.videotopic.domain.CoursePage;
import com.ralravia.widget.CustomListView;
import com.ralravia.widget.WaitProgressDialog;
import com.ralravia.wm.JZXXHttpURL;
import com.ralravia.wm.R;
import com.ralravia.wm.activity.BaseActivity;

import java.util.ArrayList;
import java.util.List;

public class TopicsActivity extends BaseActivity {

	int category_id;
	String category_name;

	private TextView title;

	private CustomListView listview;
	private TopicListAdapter adapter;

	private EditText query;
	private ImageButton searchbtn;
	private String key = "";
	boolean hasMore;

	private int pageSize = 20;
	private int pageNo = 1;
	private List<Course> topics = new ArrayList<Course>();

	User user = ChatApplication.getInstance().getUser_2();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.topic_activity_topics);

		Intent intent = getIntent();
		// A missing category_id defaults to 0, which getList turns into the hot-course request.
		category_id = intent.getIntExtra("category_id", 0);
		category_name = intent.getStringExtra("category_name");

		initWidget();
		getList(0);
	}

	private InputMethodManager inputMethodManager;

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	private void initWidget() {

		inputMethodManager = (InputMethodManager) this
				.getSystemService(Context.INPUT_METHOD_SERVICE);

		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		hideSoftKeyboard();

		title = (TextView) findViewById(R.id.title);
		title.setText(category_name);
		listview = (CustomListView) findViewById(R.id.alllist);
		listview.setClickable(true);
		listview.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// One row precedes the courses, so position 1 maps to topics index 0; positions
				// outside 1 to size are ignored.
				if (position > 0 && position <= topics.size()) {
					Course topic = topics.get(position - 1);
					Intent intent = new Intent(TopicsActivity.this,
							TopicDetailActivity.class);
					intent.putExtra("id", topic.getId());
					startActivity(intent);
				}
			}
		});

		listview.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				hideSoftKeyboard();
				return false;
			}
		});
		listview.setOnRefreshListener(myRefreshListener);
		listview.setOnLoadListener(myLoadMoreListener);

		query = (EditText) findViewById(R.id.query);
		searchbtn = (ImageButton) findViewById(R.id.searchbtn);

		searchbtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				key = query.getText().toString();
				// Reloading from page 0 with the new keyword replaces the shown courses instead of
				// appending.
				getList(0);
				hideSoftKeyboard();
			}
		});

	}

	void hideSoftKeyboard() {
		if (this.getWindow().getAttributes().softInputMode != WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN) {
			if (this.getCurrentFocus() != null)
				inputMethodManager.hideSoftInputFromWindow(this
						.getCurrentFocus().getWindowToken(),
						InputMethodManager.HIDE_NOT_ALWAYS);
		}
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
	 * The refresh marker reloads page 0; any other string asks for the page after pageNo, e.g.
	 * pageNo 1 requests page 2.
	 */
	private void getData(String s) {
		if ("下拉刷新".equals(s)) {
			getList(0);
			listview.onRefreshComplete();
		} else {
			getList(pageNo + 1);
			listview.onLoadMoreComplete();
		}

	}

	/**
	 * Reloads page 0 the same way a refresh does; its View parameter fits the form Android uses
	 * for click handlers.
	 */
	public void reloadData(View v) {
		getList(0);
		listview.onRefreshComplete();
	}

	private void getList(final int page) {
		String path = JZXXHttpURL.HOSTURL;
		// 0 selects the hot-course list, -1 the full course list with no category filter, and any
		// other id the course list filtered by that category.
		if (category_id == 0) {
			path += JZXXHttpURL.COURSE_HOT_LIST + "?" + "showNum=" + pageSize
					+ "&pageno=" + page;
		} else if (category_id == -1) {
			path += JZXXHttpURL.COURSE_LIST + "?showNum=" + pageSize
					+ "&pageno=" + page;
		} else {
			path += JZXXHttpURL.COURSE_LIST + "?" + "showNum=" + pageSize
					+ "&pageno=" + page + "&category_id=" + category_id;
		}
		if (!key.isEmpty()) {
			path += "&key=" + Uri.encode(key);
		}
		// The user's id and type are sent only when a user is set.
		if (user != null)
			path += "&user_id=" + user.getId() + "&user_type="
					+ user.getUsertype();
		new AsynHttp(new HttpTask(path, null) {

			@Override
			public void onStart() {
				WaitProgressDialog.show(TopicsActivity.this, true, true);
			}

			@Override
			public void onSuccess(String response) {
				if (!TextUtils.isEmpty(response)) {
					fm = FastjsonUtil.json2object(response, CoursePage.class);
				}
			}

			CoursePage fm = null;
			CourseList fList = null;

			@Override
			public void onFinished() {
				if (fm != null && "0".equals(fm.getError())) {
					fList = fm.getFriendPager();
					if (fList != null && fList.getDatas() != null) {
						// topics is cleared only here, once a usable page 0 arrives, so the old
						// rows stay visible while the request runs.
						if (page == 0) {
							topics.clear();
							listview.onRefreshComplete();
						} else
							listview.onLoadMoreComplete();
						if (fList.getDatas().size() > 0) {
							// Pages 0 and 1 reset pageNo to 1 and later pages add one, e.g. from
							// pageNo 2 a load-more requests 3 and a non-empty reply sets pageNo to
							// 3. An empty page leaves pageNo and hasMore as they were, so the next
							// load-more asks for the same page again.
							if (page <= 1)
								pageNo = 1;
							else
								++pageNo;
							topics.addAll(fList.getDatas());

							// Fewer than pageSize courses, e.g. 13 of 20, turns load-more off.
							if (fList.getDatas().size() < pageSize) {
								listview.setCanLoadMore(false);
								hasMore = false;
							} else {
								listview.setCanLoadMore(true);
								hasMore = true;
							}
						}

						// The adapter wraps topics itself, so later pages need only a change
						// notification.
						if (adapter != null) {
							adapter.notifyDataSetChanged();
						} else {
							adapter = new TopicListAdapter(topics,
									TopicsActivity.this);
							listview.setAdapter(adapter);
						}

					} else {
						if (page == 0) {
							listview.onRefreshComplete();
						} else
							listview.onLoadMoreComplete(false);
					}

				}
				// The progress dialog closes whether or not the reply was applied; onError closes
				// it too.
				WaitProgressDialog.hideDialog();
			}

			@Override
			public void onError() {
				WaitProgressDialog.hideDialog();
				super.onError();
			}

		});
	}

}
