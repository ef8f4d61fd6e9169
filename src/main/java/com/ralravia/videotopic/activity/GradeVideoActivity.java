/*
 * Shows a paged list of course videos for one school stage, with keyword search, a grade filter
 * and a sort order. onCreate picks the grade labels and ids from the stage id, initWidget wires
 * the views, and then the first page is requested. The filters live in the fields key, grade_id
 * and order, which getList reads when it builds the request URL. Any change of filter and any
 * pull-to-refresh calls getList(1), which replaces the list. Load-more asks for pageNo + 1, and
 * pageNo moves only when a page comes back with items. Tapping a row opens the player with that
 * course's data.
 */
package com.ralravia.videotopic.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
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
import com.ralravia.player.activity.ResourceDetailPlayerActivity;
import com.ralravia.utils.FastjsonUtil;
import com.ralravia.videotopic.adapter.JzxxVideoListAdapter;
import com.ralravia.videotopic.domain.Course;
import com.ralravia.videotopic.domain.CourseList;
import com.ralravia.videotopic.domain.CoursePage;
import com.ralravia.widget.CustomListView;
import com.ralravia.widget.FlowTagLayout;
import com.ralravia.widget.NoScrollListView;
import com.ralravia.wm.JZXXHttpURL;
import com.ralravia.wm.R;
import com.ralravia.wm.activity.BaseActivity;
import com.ralravia.wm.adapter.TagAdapter;

import java.util.ArrayList;
import java.util.List;

public class GradeVideoActivity extends BaseActivity {
	private static final String TAG = "GradeVideoActivity";
	/**
	 * These two arrays are parallel and are filled in onCreate by stage. A stage id outside 1 to 3
	 * leaves them as an earlier instance set them.
	 */
	public static String[] grades_name;
	public static int[] grades_id;

	/**
	 * Also parallel. Row i of the order list sends orders_id[i] as the order parameter, so "价格排序"
	 * at index 2 sends 3.
	 */
	public static String[] orders_name = { "综合排序", "热门排序", "价格排序"};
	public static int[] orders_id = { 1, 2, 3};
	
	private CustomListView listview;
	private LinearLayout resContainer;
	private TextView noresource;
	private JzxxVideoListAdapter adapter;
	private NoScrollListView orderslist;
	private InputMethodManager inputMethodManager;

	/**
	 * When false, the soft keyboard is kept hidden on open. When true, the screen was opened for
	 * searching and the keyboard may show.
	 */
	private boolean search;
	
	private FlowTagLayout typeslist; 
	TagAdapter categorysAdapter;
    private List<String> tags;
    int xd_category_id;
    String xd_category_name;
    ArrayAdapter<String> ordersAdapter;
	TextView tvtitle;
	private EditText query;
	private ImageButton searchbtn;
	
	private LinearLayout llshaixuan;
	private LinearLayout lltype;
	private LinearLayout llorder;
	private TextView tvtype;
	private TextView tvorder;
	private LinearLayout searchtypes;
	private User user;
	/**
	 * This holds the last keyword sent. The text watcher compares against it, so only real edits
	 * trigger a reload.
	 */
	private String key = "";
	
	private int order = 1;//综合排序 1，热门排序 2，价格排序 3
	/**
	 * Zero means all grades. getList then leaves out the grade_id parameter.
	 */
	private int grade_id = 0;
	private int pageSize = 10;
	/**
	 * This is the last page loaded successfully with items. Load-more requests the page after it.
	 */
	private int pageNo = 1;
	boolean hasMore;
	/**
	 * This single list backs the adapter and is cleared and refilled in place, never replaced, so
	 * notifyDataSetChanged is enough to show new content.
	 */
	private List<Course> list = new ArrayList<Course>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_jzxx_list);	
		
		Intent intent=getIntent();
		// With no extra, stage 1 is used, which gives the primary-school grades 一年级 to 六年级.
		xd_category_id = intent.getIntExtra("xd_category_id", 1);
		xd_category_name = intent.getStringExtra("xd_category_name");
		if(xd_category_name==null){
			xd_category_name = "小学专题";
		}
		// 按学段设置可选年级
		switch (xd_category_id){
		// Each stage starts with "全部" as id 0. After it come that stage's grade ids, for example
		// stage 2 maps tag index 2 to grade id 8.
		case 1:
			grades_name = new String[]{"全部","一年级","二年级","三年级","四年级"
		            ,"五年级","六年级"};
			grades_id = new int[]{0,1,2,3,4,5,6};
			break;
		case 2:
			grades_name = new String[]{"全部","初一年级","初二年级","初三年级","初四年级"};
			grades_id = new int[]{0,7,8,9,10};
			break;
		case 3:
			grades_name = new String[]{"全部","高一年级","高二年级","高三年级"};
			grades_id = new int[]{0,11,12,13};
			break;
		default:
			break;
		}
		search=intent.getBooleanExtra("search", false);
		initWidget();
		user = ChatApplication.getInstance().getUser_2();
		// The user is read before the first request so that the request can carry user_id and
		// user_type.
		getList(1);
	}
		
	@Override
	protected void onDestroy() {
		
		super.onDestroy();
	}
	
	private void initWidget() {
		inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		if(!search){
			getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
			hideSoftKeyboard();
		}
		
		tvtitle = (TextView) findViewById(R.id.tvtitle);
		if(xd_category_name!=null)
			tvtitle.setText(xd_category_name);
		query = (EditText) findViewById(R.id.query);
		query.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// This fires on every keystroke, so each change of text starts a new first-page
				// request with the current text.
				if(!key.equals(s.toString())){
					key=s.toString();
					getList(1);
				}
			}});
		
		searchbtn = (ImageButton) findViewById(R.id.searchbtn);
		searchbtn.setOnClickListener(new View.OnClickListener() {	
			@Override
			public void onClick(View v) {
				// Unlike the watcher, the button reloads even when the keyword has not changed.
				key=query.getText().toString();
				getList(1);
				hideSoftKeyboard();
			}
			
		});
		
		lltype = (LinearLayout) findViewById(R.id.lltype);
		tvtype = (TextView) findViewById(R.id.tvtype);
		llorder = (LinearLayout) findViewById(R.id.llorder);
		tvorder = (TextView) findViewById(R.id.tvorder);

		searchtypes = (LinearLayout) findViewById(R.id.searchtypes);
		llshaixuan = (LinearLayout) findViewById(R.id.llshaixuan);
		typeslist = (FlowTagLayout) findViewById(R.id.typeslist);
		orderslist = (NoScrollListView) findViewById(R.id.orderslist);
		
		llorder.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				hideSoftKeyboard();
				// The order panel and the grade panel share the searchtypes container. Opening one
				// hides the other, and tapping the open one again closes the container.
				if(orderslist.getVisibility()==View.GONE){
					searchtypes.setVisibility(View.VISIBLE);
					llshaixuan.setVisibility(View.GONE);
					orderslist.setVisibility(View.VISIBLE);
					lltype.setSelected(false);
					llorder.setSelected(true);
				}else{
					searchtypes.setVisibility(View.GONE);
					orderslist.setVisibility(View.GONE);
					llorder.setSelected(false);
				}
			}
		});
		
		lltype.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				hideSoftKeyboard();
				if(llshaixuan.getVisibility()==View.GONE){
					searchtypes.setVisibility(View.VISIBLE);
					llshaixuan.setVisibility(View.VISIBLE);
					orderslist.setVisibility(View.GONE);
					lltype.setSelected(true);
					llorder.setSelected(false);
				}else{
					searchtypes.setVisibility(View.GONE);
					llshaixuan.setVisibility(View.GONE);
					lltype.setSelected(false);
				}
			}
		});
		
		tags = new ArrayList<String>();
        categorysAdapter = new TagAdapter(this,tags);
        typeslist.setAdapter(categorysAdapter);
        // The tags appear in grades_name order, so a tag's position is a valid index into
        // grades_id.
        categorysAdapter.setLabels(grades_name);
        categorysAdapter.notifyDataSetChanged();
		typeslist.setOnTagClickListener(new FlowTagLayout.OnTagClickListener() {
			@Override
			public void onItemClick(FlowTagLayout parent, View view, int position) {
				hideSoftKeyboard();
				// For example, tapping "全部" at index 0 sets grade_id to 0, which drops the grade
				// filter from the next request.
				grade_id=grades_id[position];
				getList(1);
				searchtypes.setVisibility(View.GONE);
				llshaixuan.setVisibility(View.GONE);
				tvtype.setText(grades_name[position]);
				lltype.setSelected(false);
			}
		});
		ordersAdapter = new ArrayAdapter<String>(this, R.layout.order_item_text,R.id.tvlabel, orders_name);
        orderslist.setAdapter(ordersAdapter);
        orderslist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
				hideSoftKeyboard();
				order = orders_id[position];
				getList(1);
				searchtypes.setVisibility(View.GONE);
				orderslist.setVisibility(View.GONE);
				tvorder.setText(orders_name[position]);
				llorder.setSelected(false);
			}
		});
        resContainer = (LinearLayout) findViewById(R.id.resContainer);
		noresource = (TextView)findViewById(R.id.noresource);
		
		listview = (CustomListView) findViewById(R.id.reslist);
		listview.setClickable(true);
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int pos,long id) {
				// 第0项是下拉刷新的头部
				if(pos==0)
					return;
				// Position 0 is the refresh header, so position pos shows list[pos - 1]; pos 1
				// opens the first course. Positions past list.size() have no course and are
				// ignored.
				if (pos <= list.size()){
					Intent intent = new Intent(GradeVideoActivity.this,ResourceDetailPlayerActivity.class);
					intent.putExtra("id", list.get(pos-1).getId());
					intent.putExtra("title", list.get(pos-1).getTitle());
					intent.putExtra("img", list.get(pos-1).getImg());
					intent.putExtra("intro", list.get(pos-1).getBody());
					startActivity(intent);
				}
			}

		});
		listview.setOnRefreshListener(myRefreshListener);
		listview.setOnLoadListener(myLoadMoreListener);
	}
	
	void hideSoftKeyboard() {
		// The window token of the focused view is needed to hide the keyboard, so nothing is done
		// when no view has focus.
		if (getWindow().getAttributes().softInputMode != WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN) {
			if (getCurrentFocus() != null)
				inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}
	
	@Override
	public void back(View v){
		finish();
	}
	
	CustomListView.OnRefreshListener myRefreshListener = new CustomListView.OnRefreshListener() {
		@Override
		public void onRefresh() {

			String msg = "下拉刷新";
			getData(msg);
		}
	};
	CustomListView.OnLoadMoreListener myLoadMoreListener = new CustomListView.OnLoadMoreListener() {
		@Override
		public void onLoadMore() {
			String msg = "上拉加载更多";
			getData(msg);
		}
	};

	/**
	 * Only the exact refresh text restarts at page 1. Any other text loads the next page, so with
	 * pageNo at 2 page 3 is requested.
	 */
	private void getData(String msg) {

		if ("下拉刷新".equals(msg)) {
			getList(1);
		} else {
			getList(pageNo + 1);
		}
	}
		
	public void reloadData(View view) {//重新加载数据
		getList(1);
	}
	
	private void getList(final int page) {
		String requestUrl = JZXXHttpURL.HOSTURL + JZXXHttpURL.COURSE_LIST;
		// With the defaults this becomes ?showNum=10&pageno=1&key=&xd_category_id=1&order=1.
		// Uri.encode keeps spaces and Chinese in the keyword valid in the query.
		String param = "?showNum="+pageSize+"&pageno=" + page + "&key=" + Uri.encode(key)+"&xd_category_id="+xd_category_id+"&order="+order;
		if(grade_id>0){
			param+="&grade_id="+grade_id;
		}
		if(user!=null){
			param+="&user_id="+user.getId()+"&user_type="+user.getUsertype();
		}
		requestUrl += param;
		// onSuccess only parses the body into fm. onFinished then reads fm and updates the list
		// and the refresh or load-more state.
		new AsynHttp(new HttpTask(requestUrl, null) {
			CoursePage fm = null;
			CourseList fList = null;

			@Override
			public void onSuccess(String str) {
				if (!TextUtils.isEmpty(str)) {
					fm = FastjsonUtil.json2object(str, CoursePage.class);
				}
			}

			@Override
			public void onFinished() {
				if (fm != null) {
					// An error code of "0" is success. Every other branch below just closes the
					// refresh or load-more indicator and keeps the current items.
					if("0".equals(fm.getError())){
						fList = fm.getFriendPager();
						if ( fList!= null && fList.getDatas() != null) {
							// A first-page result clears the old items first, so a new filter
							// replaces the list instead of appending to it.
							if (page == 1) {
								list.clear();
								listview.onRefreshComplete();
							} else {
								listview.onLoadMoreComplete();
							}
							// An empty page leaves pageNo and the load-more setting unchanged, so
							// the next load-more asks for the same page number again.
							if (fList.getDatas().size() > 0) {
								if (page == 1) {
									pageNo = 1;
								}else{
									pageNo++;
								}
								Log.e(TAG,"onFinished: " + fList.getDatas().toString());
								list.addAll(fList.getDatas());
								// A short page means the last page, for example 7 items against a
								// page size of 10 turns load-more off. A last page of exactly 10
								// leaves it on until an empty page comes back.
								if(fList.getDatas().size()<pageSize){
									listview.setCanLoadMore(false);
									hasMore= false;
								}else{
									listview.setCanLoadMore(true);
									hasMore= true;
								}
							}
							// The adapter is created on the first successful response and bound to
							// the shared list. After that it is only notified.
							if (adapter != null) {
								adapter.notifyDataSetChanged();
							} else {
								adapter = new JzxxVideoListAdapter(list,false, GradeVideoActivity.this);
								listview.setAdapter(adapter);
							}
						}else{
							if (page == 1) {
								listview.onRefreshComplete();
							}else{
								listview.onLoadMoreComplete(false);
							}
						}
					}else{
						if (page == 1) {
							listview.onRefreshComplete();
						}else{
							listview.onLoadMoreComplete(false);
						}
					}
				}else{
					if (page == 1) {
						listview.onRefreshComplete();
					}else{
						listview.onLoadMoreComplete(false);
					}
				}
			}

			@Override
			public void onError() {
				if (page == 1) {
					listview.onRefreshComplete();
				}else{
					listview.onLoadMoreComplete(false);
				}
			}
		});
	}
		
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back closes an open filter panel and clears both tab selections before it finishes the
		// activity.
		if (keyCode == KeyEvent.KEYCODE_BACK && searchtypes.getVisibility() == View.VISIBLE) {
			searchtypes.setVisibility(View.GONE);
			llshaixuan.setVisibility(View.GONE);
			orderslist.setVisibility(View.GONE);
			lltype.setSelected(false);
			llorder.setSelected(false);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
