/*
 * Shows a paged, filterable course list fetched from the server and opens the player screen for a
 * tapped course. onCreate reads the starting category and search flag from the intent and wires
 * the category, ordering and search controls in initWidget. It then loads page 1. Every control
 * change, pull-to-refresh, load-more and reload goes through getList. getList builds the query
 * from the shared fields category_id, order, key and pageSize, then replaces or extends list and
 * ends the list view's refresh or load-more state. pageNo advances only after a non-empty later
 * page succeeds, so a failed load-more asks for the same page again.
 */
package com.ralravia.videotopic.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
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
import com.ralravia.widget.CustomListView;
import com.ralravia.widget.NoScrollGridView;
import com.ralravia.widget.NoScrollListView;
import com.ralravia.wm.JZXXHttpURL;
import com.ralravia.wm.R;
import com.ralravia.wm.activity.BaseActivity;

import java.util.ArrayList;
import java.util.List;

public class JzxxActivity extends BaseActivity {

	/**
	 * Parallel to categorys_id: a grid tap at position i shows categorys_name[i] and sets
	 * category_id to categorys_id[i], so both arrays must keep the same length and order; id 0
	 * makes getList leave out the category_id parameter.
	 */
	public static String[] categorys_name = { "全部课程", "亲子沟通", "升学专题", "成功励志",
			"兴趣特长", "智能开发", "情商培养", "习惯养成", "社会交往", "心理健康" };
	public static int[] categorys_id = { 0, 4, 1, 7, 6, 5, 8, 2, 9, 3 };
	/**
	 * Parallel to orders_id: the tapped position picks the value sent as the order parameter and
	 * the label shown in tvorder.
	 */
	public static String[] orders_name = { "综合排序", "热门排序", "价格排序" };
	public static int[] orders_id = { 1, 2, 3 };
	private LinearLayout searchtypes, lltype, llorder;
	private NoScrollGridView typeslist;
	private NoScrollListView orderslist;
	ArrayAdapter<String> categorysAdapter, ordersAdapter;
	/**
	 * Sent as showNum, and also the threshold for paging: a page with fewer than pageSize items
	 * turns load-more off.
	 */
	private int pageSize = 10;
	private User user;
	private CustomListView listview;
	private LinearLayout resContainer;
	private TextView noresource;
	private JzxxVideoListAdapter adapter;
	/**
	 * Last page merged into list; load-more requests pageNo + 1.
	 */
	private int pageNo = 1;
	/**
	 * Records whether load-more was left enabled after the last usable response.
	 */
	boolean hasMore;
	/**
	 * Backing list handed to the adapter; it is changed in place so notifyDataSetChanged is enough
	 * to show new items.
	 */
	private List<Course> list = new ArrayList<Course>();
	private InputMethodManager inputMethodManager;
    private EditText query;
    private ImageButton searchbtn;
    private TextView tvtype, tvorder;
    /**
     * Holds the last searched text; afterTextChanged compares against it so only a real change
     * triggers a reload.
     */
    private String key  = "";
    private int order = 1;//排序
    int category_id;
    String category_name;//课程名称
    private boolean search;//是否搜索进入
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_jzxx);
		Intent intent = getIntent();
		// With no extra the default 0 requests the list without a category filter.
		category_id = intent.getIntExtra("category_id", 0);
		category_name = intent.getStringExtra("category_name");
		search = intent.getBooleanExtra("search", false);
		initWidget();
		// The user is read before the first getList so that request already carries user_id and
		// user_type when someone is logged in.
		user = ChatApplication.getInstance().getUser_2();
		getList(1);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	private void initWidget() {
		inputMethodManager = (InputMethodManager) this
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		// Outside search mode the keyboard is kept hidden so it does not pop up over the list on
		// entry.
		if(!search){
			getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_UNSPECIFIED);
			hideSoftKeyboard();
		}
		lltype = (LinearLayout) findViewById(R.id.lltype);
		tvtype = (TextView) findViewById(R.id.tvtype);
		lltype.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Both panels live inside searchtypes, so opening the category grid also hides the
				// order list and moves the selected state to lltype.
				if (typeslist.getVisibility() == View.GONE) {
					searchtypes.setVisibility(View.VISIBLE);
					typeslist.setVisibility(View.VISIBLE);
					orderslist.setVisibility(View.GONE);
					lltype.setSelected(true);
					llorder.setSelected(false);
				} else {
					searchtypes.setVisibility(View.GONE);
					typeslist.setVisibility(View.GONE);
					lltype.setSelected(false);
				}
			}
		});
		llorder = (LinearLayout) findViewById(R.id.llorder);
		tvorder = (TextView) findViewById(R.id.tvorder);
		llorder.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (orderslist.getVisibility() == View.GONE) {
					searchtypes.setVisibility(View.VISIBLE);
					typeslist.setVisibility(View.GONE);
					orderslist.setVisibility(View.VISIBLE);
					lltype.setSelected(false);
					llorder.setSelected(true);
				} else {
					// Closing the panel hides the shared container as well, otherwise an empty
					// strip would stay visible.
					searchtypes.setVisibility(View.GONE);
					orderslist.setVisibility(View.GONE);
					llorder.setSelected(false);
				}
			}
		});
		// -1 selects the hot course list
		if(category_id == -1){
			tvtype.setText("全部课程");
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
				// Each edit that changes the text reloads page 1, so typing runs one request per
				// keystroke.
				if (!key.equals(s.toString())) {
					key = s.toString();
					getList(1);
				}
			}
		});
		searchbtn = (ImageButton) findViewById(R.id.searchbtn);
		searchbtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Unlike the text watcher, the button reloads even when the text is unchanged.
				key = query.getText().toString();
				getList(1);
				hideSoftKeyboard();
			}
		});
		searchtypes = (LinearLayout) findViewById(R.id.searchtypes);
		typeslist = (NoScrollGridView) findViewById(R.id.typeslist);
		orderslist = (NoScrollListView) findViewById(R.id.orderslist);
		categorysAdapter = new ArrayAdapter<String>(this,
				R.layout.question_item_text, R.id.tvlabel, categorys_name);
		typeslist.setAdapter(categorysAdapter);
		ordersAdapter = new ArrayAdapter<String>(this,
				R.layout.question_item_text, R.id.tvlabel, orders_name);
		orderslist.setAdapter(ordersAdapter);
		orderslist.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {
				// Changing the order restarts from page 1 so pages with different sort orders are
				// never mixed.
				order = orders_id[position];
				getList(1);
				searchtypes.setVisibility(View.GONE);
				orderslist.setVisibility(View.GONE);
				tvorder.setText(orders_name[position]);
				llorder.setSelected(false);
			}
		});
		typeslist.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {
				category_id = categorys_id[position];
				getList(1);
				searchtypes.setVisibility(View.GONE);
				typeslist.setVisibility(View.GONE);
				tvtype.setText(categorys_name[position]);
				lltype.setSelected(false);
			}
		});
		resContainer = (LinearLayout) findViewById(R.id.resContainer);
		noresource = (TextView) findViewById(R.id.noresource);
		listview = (CustomListView) findViewById(R.id.reslist);
		listview.setClickable(true);
		listview.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Row 0 is ignored and the rest are shifted down by one, so tapping position 3
				// opens list.get(2); the size check ignores rows past the data.
				if(position == 0){
					return;
				}
				position--;
				if(position<list.size()){
					Intent intent = new Intent(JzxxActivity.this,
							ResourceDetailPlayerActivity.class);
					intent.putExtra("id", list.get(position).getId());
					intent.putExtra("title", list.get(position).getTitle());
					intent.putExtra("img", list.get(position).getImg());
					intent.putExtra("intro", list.get(position).getBody());
					startActivity(intent);
				}
			}
		});
		listview.setOnRefreshListener(myRefreshListener);
		listview.setOnLoadListener(myLoadMoreListener);
	}
	void hideSoftKeyboard() {
		// The keyboard can only be hidden through a window token, so nothing happens when no view
		// has focus.
		if (getWindow().getAttributes().softInputMode != WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN) {
			if (getCurrentFocus() != null)
				inputMethodManager.hideSoftInputFromWindow(getCurrentFocus()
						.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}
	// 刷新
	CustomListView.OnRefreshListener myRefreshListener = new CustomListView.OnRefreshListener() {

		@Override
		public void onRefresh() {
			// This exact label is what getData compares against; changing one without the other
			// turns refresh into load-more.
			String s = "下拉刷新";
			getData(s);
		}
	};

	// 加载更多数据
	CustomListView.OnLoadMoreListener myLoadMoreListener = new CustomListView.OnLoadMoreListener() {

		@Override
		public void onLoadMore() {
			String s = "上拉加载更多";
			getData(s);
		}
	};
	@Override
	public void back(View v) {
		finish();
	}
	
	/**
	 * The refresh label reloads page 1; any other label loads the page after pageNo.
	 */
	private void getData(String s) {
		if ("下拉刷新".equals(s)) {
			getList(1);
		} else {
			getList(pageNo + 1);
		}
	}
	
	public void reloadData(View v) {
		getList(1);
	}
	
	private void getList(final int page) {
		String path = JZXXHttpURL.HOSTURL;
		// Example: category_id 4, page 2, order 1 gives HOSTURL + COURSE_LIST +
		// "?showNum=10&category_id=4&pageno=2&key=…&order=1", plus user parameters when logged in.
		if (category_id == -1) {
			path += JZXXHttpURL.COURSE_HOT_LIST + "?showNum=" + pageSize;
		} else {
			if(category_id == 0){
				path += JZXXHttpURL.COURSE_LIST + "?showNum=" + pageSize;
			}else{
				path += JZXXHttpURL.COURSE_LIST + "?showNum=" + pageSize
						+ "&category_id=" + category_id;
			}
		}
		// Uri.encode escapes the search text so spaces or "&" in it cannot break the query string.
		path += "&pageno=" + page + "&key=" + Uri.encode(key) + "&order=" + order;
		if(user != null){
			path += "&user_id=" + user.getId() + "&user_type=" + user.getUsertype();
		}
		// onSuccess only parses into fm; onFinished decides from fm, so an empty or unparsed
		// response leaves fm null and takes the failure branch.
		new AsynHttp(new HttpTask(path, null) {
			CoursePage fm = null;
			CourseList fList = null;

			@Override
			public void onSuccess(String response) {
				if (!TextUtils.isEmpty(response)) {
					fm = FastjsonUtil.json2object(response, CoursePage.class);
				}
			}

			@Override
			public void onFinished() {
				// An error field equal to "0" marks a usable response; anything else only ends the
				// running refresh or load-more.
				if (fm != null && "0".equals(fm.getError())) {
					fList = fm.getFriendPager();
					if (fList != null && fList.getDatas() != null) {
						// 下拉刷新
						if (page == 1) {
							listview.onRefreshComplete();
						} else {
							listview.onLoadMoreComplete();
						}
						if (fList.getDatas().size() > 0) {
							if (page == 1)// 首页手动刷新需重新设置数据，
							{
								// Page 1 replaces the list and resets pageNo; later pages append
								// and advance pageNo by one.
								list.clear();
								pageNo = 1;
							} else {
								pageNo++;
							}
							// The old size is the index of the first new row, so the view scrolls
							// to it; after a page-1 reload it is 0.
							int position = list.size();
							list.addAll(fList.getDatas());
							if (adapter != null) {
								adapter.notifyDataSetChanged();
							} else {
								// The adapter is created only once, so the category_id == 0 flag
								// passed here stays fixed at its value from the first non-empty
								// load.
								adapter = new JzxxVideoListAdapter(
										list,
										category_id == 0, JzxxActivity.this);
								listview.setAdapter(adapter);
							}
							listview.setSelection(position);
						} else if (page == 1) {
							list.clear();
							pageNo = 1;
							if (adapter != null) {
								adapter.notifyDataSetChanged();
							}
						}
						// Example: 7 items with pageSize 10 turns load-more off; exactly 10 keeps
						// it on, even if no further page exists.
						if (fList.getDatas().size() < pageSize) {
							listview.setCanLoadMore(false);
							hasMore = false;
						} else {
							listview.setCanLoadMore(true);
							hasMore = true;
						}
					} else {
						if (page == 1) {
							listview.onRefreshComplete();
						} else {
							listview.onLoadMoreComplete(false);
						}
					}
				} else {
					if (page == 1) {
						listview.onRefreshComplete();
					} else {
						listview.onLoadMoreComplete(false);
					}
				}
			}

			@Override
			public void onError() {
				// A network error only ends whichever indicator is running; list and pageNo stay
				// as they were.
				if (page == 1) {
					listview.onRefreshComplete();
				} else {
					listview.onLoadMoreComplete(false);
				}
			}
		});
	}
}
