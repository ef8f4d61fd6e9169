/*
 * Shows two switchable course lists: a paged list of hot courses and a paged list of courses the
 * current user has joined, each with pull-to-refresh, load-more and keyword search. The tab
 * buttons set currentIndex. getData, the shared refresh and load listeners and the item click
 * listener read it to pick a list and a fetch method. getAllTopics and getMyTopics each request
 * pageSize courses from an offset and parse the reply into a CoursePage. They append the courses,
 * record the next offset and whether a full page came back, and update the list widget. Tapping a
 * course opens TopicDetailActivity with its id.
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
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.ralravia.chat.ChatApplication;
import com.ralravia.chat.domain.User;
import com.ralravia.http.AsynHttp;
import com.ralravia.http.HttpTask;
import com.ralravia.utils.FastjsonUtil;
import com.ralravia.videotopic.adapter.AllTopicListAdapter;
import com.ralravia.videotopic.adapter.TopicListAdapter;
import com.ralravia.videotopic.domain.Course;
import com.ralravia.videotopic.domain.CourseList;
import com.ralravia.videotopic.domain.CoursePage;
import com.ralravia.videotopic.domain.JZXXCategory;
import com.ralravia.widget.CustomListView;
import com.ralravia.widget.WaitProgressDialog;
import com.ralravia.wm.JZXXHttpURL;
import com.ralravia.wm.R;
import com.ralravia.wm.activity.BaseActivity;

import java.util.ArrayList;
import java.util.List;

public class TopicListActivity extends BaseActivity implements OnClickListener {

	private Button btn_alltopic;
	private Button btn_mytopic;

	private LinearLayout llalltopics;
	private LinearLayout llmytopics;

	private CustomListView alllist;
	private CustomListView mytopicslist;

	private EditText query;
	private ImageButton searchbtn;
	/**
	 * Search keyword shared by both tabs; while non-empty it is URL-encoded and added to every
	 * later request of either list, not only to the search that set it.
	 */
	private String key = "";

	private ArrayList<Course> allTopics = new ArrayList<Course>();
	private ArrayList<Course> myTopics = new ArrayList<Course>();

	private TopicListAdapter myTopicsAdapter;
	private AllTopicListAdapter allTopicsAdapter;

	int pageSize = 20;

	User user = ChatApplication.getInstance().getUser_2();

	/**
	 * The three arrays line up by index; initCategorys skips index 0, and ids 0 and -1 match the
	 * hot-list and all-courses branches of TopicsActivity.getList.
	 */
	public static String[] categorys_name = new String[] { "往期热门课程排行榜",
			"全部话题", "升学专题", "养成教育", "心理辅导", "青春期教育", "美德培养", "特长培养", "成功励志" };
	public static int[] categorys_id = new int[] { 0, -1, 1, 2, 3, 4, 5, 6, 7 };
	public static int[] categorys_img = new int[] { 0,R.drawable.kc_11,R.drawable.kc_13,R.drawable.kc_15,R.drawable.kc_17,R.drawable.kc_23,R.drawable.kc_24,R.drawable.kc_26,R.drawable.kc_27};

	private ArrayList<JZXXCategory> categorys;

	/**
	 * Builds one JZXXCategory for each index from 1 up, so eight from the nine-element arrays; the
	 * result goes to AllTopicListAdapter when the first hot page arrives, so this must run before
	 * that.
	 */
	public void initCategorys() {
		categorys = new ArrayList<JZXXCategory>();
		for (int i = 1; i < categorys_id.length; i++) {
			JZXXCategory c = new JZXXCategory(categorys_id[i],
					categorys_name[i], categorys_img[i]);
			categorys.add(c);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.topic_activity_list);

		initCategorys();

		initWidget();
		user = ChatApplication.getInstance().getUser_2();
	}

	private InputMethodManager inputMethodManager;

	private void initWidget() {

		inputMethodManager = (InputMethodManager) this
				.getSystemService(Context.INPUT_METHOD_SERVICE);

		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		hideSoftKeyboard();

		btn_alltopic = (Button) findViewById(R.id.btn_alltopic);
		btn_alltopic.setSelected(true);
		btn_alltopic.setOnClickListener(this);
		btn_mytopic = (Button) findViewById(R.id.btn_mytopic);
		btn_mytopic.setOnClickListener(this);

		llalltopics = (LinearLayout) findViewById(R.id.llalltopic);
		llalltopics.setVisibility(View.VISIBLE);
		alllist = (CustomListView) findViewById(R.id.alllist);

		llmytopics = (LinearLayout) findViewById(R.id.llmytopic);
		llmytopics.setVisibility(View.GONE);

		mytopicslist = (CustomListView) findViewById(R.id.mytopicslist);

		alllist.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				hideSoftKeyboard();
				return false;
			}
		});

		mytopicslist.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				hideSoftKeyboard();
				return false;
			}
		});

		alllist.setOnRefreshListener(myRefreshListener);
		alllist.setOnLoadListener(myLoadMoreListener);
		alllist.setOnItemClickListener(myListItemClickListener);

		mytopicslist.setOnRefreshListener(myRefreshListener);
		mytopicslist.setOnLoadListener(myLoadMoreListener);
		mytopicslist.setOnItemClickListener(myListItemClickListener);

		// Starts the first hot-list load at offset 0; the request is asynchronous, so its courses
		// are applied later in onFinished.
		getAllTopics(0L);

		query = (EditText) findViewById(R.id.query);
		searchbtn = (ImageButton) findViewById(R.id.searchbtn);

		searchbtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Reloading the current tab from offset 0 makes the new keyword replace what is
				// shown instead of adding to it.
				key = query.getText().toString();
				String s1 = "下拉刷新";
				getData(s1);
				hideSoftKeyboard();
			}
		});
	}

	/**
	 * 0 means the hot-course tab and 1 the joined-course tab. nowIndex0/1 hold the offset for each
	 * tab's next load-more, and hasMore0/1 record whether its last page was full.
	 */
	public int currentIndex = 0;
	int nowIndex0;
	int nowIndex1;
	boolean hasMore0;
	boolean hasMore1;

	/**
	 * The refresh marker string reloads the current tab from offset 0; any other string loads the
	 * next page from the stored offset, or turns load-more off after a short page. The complete
	 * calls here run as soon as the request is queued, and onFinished calls them again when the
	 * reply is applied.
	 */
	private void getData(String s) {
		if ("下拉刷新".equals(s)) {
			if (currentIndex == 0) {
				getAllTopics(0L);
				alllist.onRefreshComplete();
			} else {
				getMyTopics(0L);
				mytopicslist.onRefreshComplete();
			}

		} else {
			if (currentIndex == 0) {
				if (hasMore0) {
					getAllTopics(nowIndex0);
					alllist.onLoadMoreComplete();
				} else {
					alllist.setCanLoadMore(false);
				}
			} else {
				if (hasMore1) {
					getMyTopics(nowIndex1);
					mytopicslist.onLoadMoreComplete();
				} else {
					mytopicslist.setCanLoadMore(false);
				}
			}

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
	OnItemClickListener myListItemClickListener = new OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {

			if (currentIndex == 0) {
				List<Course> topics = allTopics;
				// Two rows come before the first course here, so position 2 maps to allTopics
				// index 0; with 3 courses only positions 2 to 4 open a detail screen.
				if (position > 1 && position <= topics.size() + 1) {
					Course topic = topics.get(position - 2);
					Intent intent = new Intent(TopicListActivity.this,
							TopicDetailActivity.class);

					intent.putExtra("id", topic.getId());
					startActivity(intent);
				}
			} else {
				List<Course> topics = myTopics;
				// This list has one row before the courses, so position 1 maps to myTopics index
				// 0.
				if (position > 0 && position <= topics.size()) {
					Course topic = topics.get(position - 1);
					Intent intent = new Intent(TopicListActivity.this,
							TopicDetailActivity.class);
					intent.putExtra("id", topic.getId());
					startActivity(intent);
				}
			}

		}
	};

	/**
	 * Acts only when the window's soft-input mode is not exactly STATE_HIDDEN and some view has
	 * focus, because the window token is taken from the focused view. The touch listeners return
	 * false after calling it so scrolling and clicks still reach the list.
	 */
	void hideSoftKeyboard() {
		if (this.getWindow().getAttributes().softInputMode != WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN) {
			if (this.getCurrentFocus() != null)
				inputMethodManager.hideSoftInputFromWindow(this
						.getCurrentFocus().getWindowToken(),
						InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.btn_alltopic:
			currentIndex = 0;
			llalltopics.setVisibility(View.VISIBLE);
			llmytopics.setVisibility(View.GONE);
			btn_alltopic.setSelected(true);
			btn_mytopic.setSelected(false);
			// A tab fetches only while its list is empty, so pages already loaded and their
			// offsets are kept across switches.
			if (allTopics != null && allTopics.size() != 0) {
			} else {
				getAllTopics(0L);
			}
			break;
		case R.id.btn_mytopic:
			currentIndex = 1;
			llalltopics.setVisibility(View.GONE);
			llmytopics.setVisibility(View.VISIBLE);
			btn_alltopic.setSelected(false);
			btn_mytopic.setSelected(true);
			if (myTopics != null && myTopics.size() != 0) {
			} else {
				getMyTopics(0l);
			}
			break;

		default:
			break;
		}
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	/**
	 * i == 0 means a fresh first page: allTopics is cleared when the request starts and again when
	 * a good reply is applied.
	 */
	private void getAllTopics(final long i) {
		String path = JZXXHttpURL.HOSTURL + JZXXHttpURL.COURSE_HOT_LIST + "?"
				+ "&showNum=" + pageSize + "&offset=" + i;
		if (!key.isEmpty()) {
			path += "&key=" + Uri.encode(key);
		}
		// The anonymous HttpTask keeps the parsed reply in fm between onSuccess and onFinished; an
		// empty body leaves fm null, and onFinished then only closes the progress dialog.
		new AsynHttp(new HttpTask(path, null) {
			@Override
			public void onStart() {
				WaitProgressDialog.show(TopicListActivity.this, true, true);
				if (i == 0) {
					allTopics.clear();
				}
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
					if (i == 0) {
						allTopics.clear();
					}
					if (fList != null && fList.getDatas() != null) {
						if (i == 0) {
							alllist.onRefreshComplete();
						} else
							alllist.onLoadMoreComplete();
						// A full page keeps load-more on, e.g. 20 courses with pageSize 20; 13
						// courses turns it off.
						if (fList.getDatas().size() < pageSize) {
							alllist.setCanLoadMore(false);
							hasMore0 = false;
						} else {
							alllist.setCanLoadMore(true);
							hasMore0 = true;
						}
						if (fList.getDatas().size() > 0) {
							allTopics.addAll(fList.getDatas());
							// The next load-more sends the offset text the server returned, parsed
							// to an int; it changes only when the page held at least one course.
							nowIndex0 = Integer.parseInt(fList.getOffset());
						}

					} else {
						// A reply without a course list still reports completion to the widget.
						if (i == 0) {
							alllist.onRefreshComplete();
						} else
							alllist.onLoadMoreComplete(false);
					}
					// The adapter is made once, on the first applied page, over allTopics itself;
					// since that list is changed in place, later pages need only a change
					// notification.
					if (allTopicsAdapter != null) {
						allTopicsAdapter.notifyDataSetChanged();
					} else {
						allTopicsAdapter = new AllTopicListAdapter(
								allTopics, categorys, TopicListActivity.this);
						alllist.setAdapter(allTopicsAdapter);
					}

				}
				WaitProgressDialog.hideDialog();
			}

			@Override
			public void onError() {
				WaitProgressDialog.hideDialog();
				super.onError();
			}

		});
	}

	/**
	 * Follows the same flow as getAllTopics for the joined-course tab, adding the user's id and
	 * type to the request; user must be set because both are read directly.
	 */
	private void getMyTopics(final long i) {
		String path = JZXXHttpURL.HOSTURL + JZXXHttpURL.JOINED_COURSEES
				+ "?showNum=" + pageSize + "&offset=" + i + "&user_id="
				+ user.getId() + "&user_type=" + user.getUsertype();
		if (!key.isEmpty()) {
			path += "&key=" + Uri.encode(key);
		}
		new AsynHttp(new HttpTask(path, null) {
			@Override
			public void onStart() {
				WaitProgressDialog.show(TopicListActivity.this, true, true);
				if (i == 0) {
					myTopics.clear();
				}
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
					if (i == 0) {
						myTopics.clear();
					}
					if (fList != null && fList.getDatas() != null) {
						if (i == 0) {
							mytopicslist.onRefreshComplete();
						} else
							mytopicslist.onLoadMoreComplete();
						if (fList.getDatas().size() < pageSize) {
							mytopicslist.setCanLoadMore(false);
							hasMore1 = false;
						} else {
							mytopicslist.setCanLoadMore(true);
							hasMore1 = true;
						}
						if (fList.getDatas().size() > 0) {
							myTopics.addAll(fList.getDatas());
							nowIndex1 = Integer.parseInt(fList.getOffset());
						}

					} else {
						if (i == 0) {
							mytopicslist.onRefreshComplete();
						} else
							mytopicslist.onLoadMoreComplete(false);
					}

					if (myTopicsAdapter != null) {
						myTopicsAdapter.notifyDataSetChanged();
					} else {
						myTopicsAdapter = new TopicListAdapter(myTopics,
								TopicListActivity.this);
						mytopicslist.setAdapter(myTopicsAdapter);
					}

				}
				WaitProgressDialog.hideDialog();
			}

			@Override
			public void onError() {
				WaitProgressDialog.hideDialog();
				super.onError();
			}

		});
	}

	/**
	 * Runs the toast through runOnUiThread so it can be called from a background thread.
	 */
	public void showError() {
		runOnUiThread(new Runnable() {
			public void run() {
				Toast.makeText(TopicListActivity.this, R.string.page_load_error,
						Toast.LENGTH_SHORT).show();
			}
		});
	}
}
