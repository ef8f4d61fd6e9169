/*
 * Shows a searchable list of experts fetched from the server, and opens a detail screen for the
 * tapped expert. The search box, the search button, pull-down refresh and reloadData all call
 * getList(0). Pull-up calls getList(pageNo), where pageNo holds the offset returned with the last
 * page. getList's callback clears or extends professorlist, which the adapter shares, updates the
 * list's refresh and load-more state, and hides the list while it is empty.
 */
package com.ralravia.wm.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralravia.chat.ChatApplication;
import com.ralravia.chat.domain.User;
import com.ralravia.http.AsynHttp;
import com.ralravia.http.HttpTask;
import com.ralravia.question.activity.ProfessorDetailActivity;
import com.ralravia.utils.FastjsonUtil;
import com.ralravia.widget.CustomListView;
import com.ralravia.widget.FlowTagLayout;
import com.ralravia.widget.NoScrollListView;
import com.ralravia.wm.JZXXHttpURL;
import com.ralravia.wm.R;
import com.ralravia.wm.adapter.ProfessorAdapter;
import com.ralravia.wm.adapter.TagAdapter;
import com.ralravia.wm.domain.ProfessorListBean;
import com.ralravia.wm.domain.ProfessorListBeanList;
import com.ralravia.wm.domain.ProfessorListBeanPage;

import java.util.ArrayList;
import java.util.List;

/**
 * 部分专家列表
 */
public class ProfesserListActivity extends BaseActivity {

	private static final String TAG = "ProfesserListActivity";
	private CustomListView listView;
	/**
	 * Paired with orders_id by index; the order field starts at the first entry's id, 1.
	 */
	public static String[] orders_name = { "\u7efc\u5408\u6392\u5e8f", "\u70ed\u95e8\u6392\u5e8f", "\u4ef7\u683c\u6392\u5e8f" };
	public static int[] orders_id = { 1, 2, 3 };
	public static String[] grades_name;
	public static int[] grades_id;
	private ProfessorAdapter professorAdapter;
	private LinearLayout llorder, resContainer;
	private InputMethodManager inputMethodManager;
	boolean hasMore;
	private TextView noresource, tvorder;
	private NoScrollListView orderslist;
	ArrayAdapter<String> ordersAdapter;
	TagAdapter categorysAdapter;
	/**
	 * Current search text. It is URL-encoded into each request, and it is compared with the box
	 * content so an unchanged text does not refetch.
	 */
	private String key = "";
	private int order = 1;
	private int grade_id = 0;
	private EditText query;
	private ImageButton searchbtn;
	/**
	 * Items requested per call. A page shorter than this ends load-more.
	 */
	private int pageSize = 100;
	/**
	 * Offset for the next load-more. Normally it is the server's offset from the last non-empty
	 * page.
	 */
	private int pageNo = 0;
	private List<ProfessorListBean> professorlist = new ArrayList<ProfessorListBean>();
	private User user;
	int xd_category_id;
	String xd_category_name;
	TextView tvtitle;
	private FlowTagLayout typeslist;
	private TextView tvtype;
	private LinearLayout lltype, searchtypes;
	private List<String> tags;
	private boolean search;
	private LinearLayout ll_noUse;
	private int page;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_jzxx_list);
		Intent intent = getIntent();
		xd_category_id = intent.getIntExtra("xd_category_id", 1);
		xd_category_name = intent.getStringExtra("xd_category_name");
		search = intent.getBooleanExtra("search", false);
		initWidget();
		// user is set before the first getList call so the initial request already carries the
		// user parameters.
		user = ChatApplication.getInstance().getUser_2();
		getList(0);
	}

	private void initWidget() {
		inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		// Unless the screen was opened for searching, the soft keyboard is kept hidden on entry.
		if(!search){
			// 隐藏键盘
			getWindow().setSoftInputMode(
					WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
			//隐藏键盘
			hideSoftKeyboard();
		}
		tvtitle = (TextView) findViewById(R.id.tvtitle);
		if (xd_category_name != null) {
			tvtitle.setText(xd_category_name);
		}
		query = (EditText) findViewById(R.id.query);
		query.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Requests only when the text really differs from key. Because every other edit
				// that changes the text triggers a fresh search from offset 0, typing fetches once
				// per change.
				if (!key.equals(s.toString())) {
					key = s.toString();
					getList(0);
				}
			}
		});
		searchbtn = (ImageButton) findViewById(R.id.searchbtn);
		searchbtn.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				// Sets key before reloading, so the watcher sees no difference afterwards and does
				// not send a second request.
				key = query.getText().toString();
				getList(0);
				hideSoftKeyboard();
			}
		});
		ll_noUse = (LinearLayout) findViewById(R.id.llquery);
		// The llquery container is hidden, so the search box inside it is not shown on this
		// screen.
		ll_noUse.setVisibility(View.GONE);
		tvtype = (TextView) findViewById(R.id.tvtype);
		tvtype.setText("\u90e8\u5206\u4e13\u5bb6\u7b80\u4ecb");
		listView = (CustomListView) findViewById(R.id.reslist);
		listView.setClickable(true);
		professorAdapter = new ProfessorAdapter(this, professorlist, 0);
		listView.setAdapter(professorAdapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent in = new Intent(ProfesserListActivity.this,
						ProfessorDetailActivity.class);
				// 列表带有头部视图，位置需减一
				int p_id = professorlist.get(position - 1).getId();
				in.putExtra("p_id", p_id);
				startActivity(in);
			}
		});
		listView.setOnRefreshListener(myRefreshListener);
		listView.setOnLoadListener(myLoadMoreListener);
	}

	@Override
	public void back(View v) {
		finish();
	}

	/**
	 * 下拉上拉刷新
	 */
	CustomListView.OnRefreshListener myRefreshListener = new CustomListView.OnRefreshListener() {
		@Override
		public void onRefresh() {
			String s = "\u4e0b\u62c9\u5237\u65b0";
			getData(s);
		}
	};

	CustomListView.OnLoadMoreListener myLoadMoreListener = new CustomListView.OnLoadMoreListener() {
		@Override
		public void onLoadMore() {
			String s = "\u4e0a\u62c9\u52a0\u8f7d\u66f4\u591a";
			getData(s);
		}
	};

	/**
	 * 获取数据
	 */
	private void getData(String s) {
		// Only the exact pull-down label passed by myRefreshListener restarts from offset 0. Any
		// other string, such as the load-more label, continues from pageNo.
		if ("\u4e0b\u62c9\u5237\u65b0".equals(s)) {
			getList(0);
		} else {
			getList(pageNo);
		}
	}

	/**
	 * 重新加载
	 * 
	 * @param view
	 */
	public void reloadData(View view) {
		getList(0);
	}

	/**
	 * 隐藏软键盘
	 */
	void hideSoftKeyboard() {
		// Skips the call when the window is already in the hidden state. It also needs a focused
		// view, because the window token comes from getCurrentFocus().
		if (getWindow().getAttributes().softInputMode != WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN) {
			if (getCurrentFocus() != null)
				inputMethodManager.hideSoftInputFromWindow(
						getCurrentFocus().getWindowToken(),
						InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}

	/**
	 * 获取列表
	 * 
	 * @param pages
	 */
	public void getList(final int pages) {
		// Example: key "ab" with no user gives showNum=100&key=ab&offset=0. Uri.encode escapes
		// spaces and other reserved characters in key.
		String path = JZXXHttpURL.HOSTURL + JZXXHttpURL.EXPERT_LIST
				+ "?showNum=" + pageSize + "&key="+Uri.encode(key)+"&offset=" + pages;
		if (user != null) {
			path += "&user_id=" + user.getId() + "&user_type="
					+ user.getUsertype();
		}
		Log.e("AAA", "getList: \u4e13\u5bb6\u66f4\u591a\u63a5\u53e3--"+path );
		new AsynHttp(new HttpTask(path, null) {
				
			ProfessorListBeanPage fm = null;
			ProfessorListBeanList fList = null;

			@Override
			public void onSuccess(String result) {
				if (!TextUtils.isEmpty(result)) {
					fm = FastjsonUtil.json2object(result, ProfessorListBeanPage.class);
				}
			}

			@Override
			public void onFinished() {
				if (fm != null && "0".equals(fm.getError())) {
					// On a successful response to a refresh, old items are dropped before the page
					// is checked. A refresh that returns no data list therefore leaves the list
					// empty.
					if (pages == 0) {
						professorlist.clear();
					}
					fList = fm.getFriendPager();
					if (fList == null || fList.getDatas() == null) {
						if (pages == 0) {
							listView.onRefreshComplete();
						} else {
							listView.onLoadMoreComplete(false);
						}
					} else {
						if (pages == 0) {
							listView.onRefreshComplete();
						} else {
							listView.onLoadMoreComplete();
						}
						if (pages == 0) {
							// Trace: a refresh returns 100 items with offset 100, so pageNo goes
							// to 0 and then 100. A load returns 40 items with offset 140, so
							// pageNo goes to 101 and then 140, and 40 < 100 stops load-more. An
							// empty page only adds one.
							pageNo = 0;
						} else {
							pageNo++;
						}
						if (fList.getDatas().size() < pageSize) {
							listView.setCanLoadMore(false);
							hasMore = false;
						} else {
							listView.setCanLoadMore(true);
							hasMore = true;
						}
						if (fList.getDatas().size() > 0) {
							professorlist.addAll(fList.getDatas());
							pageNo =fList.getOffset();
						}
						if (professorAdapter != null) {
							professorAdapter.notifyDataSetChanged();
						} else {
							professorAdapter = new ProfessorAdapter(
									ProfesserListActivity.this, professorlist, 0);
							listView.setAdapter(professorAdapter);
						}
					}
				} else if (pages == 0) {
					listView.onRefreshComplete();
				} else {
					listView.onLoadMoreComplete();
				}
				// Runs after every response, so the list is hidden whenever it is empty, whether
				// the request failed or returned nothing.
				if (professorlist != null
						&& professorlist.size() > 0) {
					listView.setVisibility(View.VISIBLE);
				} else {
					listView.setVisibility(View.GONE);
				}
			}
		});
	}
}
