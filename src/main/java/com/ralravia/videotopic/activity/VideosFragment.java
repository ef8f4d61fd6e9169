/*
 * Shows a searchable, filterable, paged course list inside a fragment. The keyword box, the
 * category grid and the sort-order list each update the shared query state (key, category_id,
 * order) and call getList(1). getList builds the request URL and fetches one page asynchronously.
 * Page 1 replaces the shared list; a later page is appended and advances pageNo, and then the
 * adapter is notified. Pull-to-refresh and load-more on the custom list view go through getData to
 * getList. onResume fetches page 1 again when the logged-in user changes, and a back press first
 * closes an open filter panel.
 */
package com.ralravia.videotopic.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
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
import com.ralravia.utils.MyLog;
import com.ralravia.videotopic.adapter.JzxxVideoListAdapter;
import com.ralravia.videotopic.domain.Course;
import com.ralravia.videotopic.domain.CourseList;
import com.ralravia.videotopic.domain.CoursePage;
import com.ralravia.widget.CustomListView;
import com.ralravia.widget.NoScrollGridView;
import com.ralravia.widget.NoScrollListView;
import com.ralravia.wm.JZXXHttpURL;
import com.ralravia.wm.R;
import com.ralravia.wm.activity.BackHandledFragment;

import java.util.ArrayList;
import java.util.List;

public class VideosFragment extends BackHandledFragment{
	private InputMethodManager inputMethodManager;
	private LinearLayout llorder;
	private TextView tvorder;
	private LinearLayout lltype;
	private TextView tvtype;
	private ImageButton searchbtn;
	private EditText query;
	private LinearLayout searchtypes;
	private NoScrollGridView typeslist;
	private NoScrollListView orderslist;
	private LinearLayout resContainer;
	private TextView noresource;
	private CustomListView listview;
	private JzxxVideoListAdapter adapter;
	/**
	 * categorys_name and categorys_id are parallel arrays indexed by grid position, so tapping
	 * position 2 sets category_id to 1. Position 0 maps to id 0, which getList treats as "no
	 * category filter".
	 */
	public static String[] categorys_name = new String[]{"全部课程","亲子沟通","升学专题","成功励志","兴趣特长","智能开发","情商培养","习惯养成","社会交往","心理健康"};
	public static int[] categorys_id = new int[]{0,4,1,7,6,5,8,2,9,3};
	public static String[] orders_name = new String[]{"综合排序","热门排序","价格排序"};
	/**
	 * Parallel to orders_name by position: tapping position 1 sends order=2.
	 */
	public static int[] orders_id = new int[]{1,2,3};
	
	ArrayAdapter<String> categorysAdapter;
	ArrayAdapter<String> ordersAdapter;
	/**
	 * Starts as an empty string rather than null, so the equals check in afterTextChanged and
	 * Uri.encode in getList always get a value.
	 */
	private String key = "";
	private int order = 1;
	private int pageSize = 10;
	/**
	 * Number of the last page that arrived non-empty; load-more requests pageNo + 1.
	 */
	private int pageNo = 1;
	boolean hasMore;
	private List<Course> list = new ArrayList<Course>();
	private User user;
	private boolean search;
	int category_id;
	String category_name;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.activity_jzxx, container, false);
	}
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// These defaults apply each time the activity is created; category 0 leaves category_id
		// out of the request.
		category_id = 0;
		category_name = "全部课程";
		initWidget();
		// Read before the first getList so that request already carries user_id and user_type when
		// someone is logged in.
		user = ChatApplication.getInstance().getUser_2();
		getList(1);
	}
	
	@Override
	public void onResume() {
		// Fetches page 1 again when the login state changed since the last check: someone logged
		// in, someone logged out, or a different id is now logged in.
		if (user == null && ChatApplication.getInstance().getUser_2() != null || user != null && ChatApplication.getInstance().getUser_2() == null ||
				user != null && ChatApplication.getInstance().getUser_2() != null && user.getId() != ChatApplication.getInstance().getUser_2().getId()) {
			user = ChatApplication.getInstance().getUser_2();
			getList(1);
		}
		// Updated unconditionally, so the next onResume compares against the current user.
		user = ChatApplication.getInstance().getUser_2();
		super.onResume();
	}
	
	private void initWidget() {
		inputMethodManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
		if (!search) {
			getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
			hideSoftKeyboard();
		}
		
		getView().findViewById(R.id.llback).setVisibility(View.GONE);
		// 话题与热门课程
		getView().findViewById(R.id.btn_topics).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(getActivity(), TopicListActivity.class));
			}
		});
		getView().findViewById(R.id.btn_hot).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(getActivity(), JzxxActivity.class).putExtra("category_id", -1)
						.putExtra("category_name", "热门课程"));
			}
		});
		lltype = (LinearLayout)getView().findViewById(R.id.lltype);
		tvtype = (TextView)getView().findViewById(R.id.tvtype);
		lltype.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				hideSoftKeyboard();
				// Both filter lists share the searchtypes panel. Opening the type grid hides the
				// order list, so at most one of them shows at a time, and the second tap on the
				// same header closes the panel.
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
		llorder = (LinearLayout)getView().findViewById(R.id.llorder);
		tvorder = (TextView)getView().findViewById(R.id.tvorder);
		llorder.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				hideSoftKeyboard();
				if (orderslist.getVisibility() == View.GONE) {
					searchtypes.setVisibility(View.VISIBLE);
					typeslist.setVisibility(View.GONE);
					orderslist.setVisibility(View.VISIBLE);
					lltype.setSelected(false);
					llorder.setSelected(true);
				} else {
					searchtypes.setVisibility(View.GONE);
					orderslist.setVisibility(View.GONE);
					llorder.setSelected(false);
				}
				
			}
		});
		
		if (category_id == -1) {
			tvtype.setText("全部课程");
		} 
		query = (EditText)getView().findViewById(R.id.query);
		query.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				// Runs after every edit, so each real change of text starts a page-1 request. The
				// comparison skips a request when the text equals the current key.
				if (!key.equals(s.toString())) {
					key = s.toString();
					getList(1);
				}
			}
		});
		searchbtn = (ImageButton)getView().findViewById(R.id.searchbtn);
		searchbtn.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Unlike the text watcher, the button fetches page 1 even when the key is
				// unchanged.
				key = query.getText().toString();
				getList(1);
				hideSoftKeyboard();
			}
		});
		
		searchtypes = (LinearLayout)getView().findViewById(R.id.searchtypes);
		typeslist = (NoScrollGridView)getView().findViewById(R.id.typeslist);
		orderslist = (NoScrollListView)getView().findViewById(R.id.orderslist);
		categorysAdapter = new ArrayAdapter<String>(getActivity(),R.layout.shaixuan_item_text, R.id.tvlabel,categorys_name);
		typeslist.setAdapter(categorysAdapter);
		ordersAdapter = new ArrayAdapter<String>(getActivity(), R.layout.order_item_text, R.id.tvlabel,orders_name);
		orderslist.setAdapter(ordersAdapter);
				
		orderslist.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
				hideSoftKeyboard();
				// order is set before getList so the new request already uses the chosen sort.
				order = orders_id[position];
				getList(1);
				searchtypes.setVisibility(View.GONE);
				orderslist.setVisibility(View.GONE);
				tvorder.setText(orders_name[position]);
				llorder.setSelected(false);
			}
		});
		typeslist.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				hideSoftKeyboard();
				category_id = categorys_id[position];
				getList(1);
				searchtypes.setVisibility(View.GONE);
				typeslist.setVisibility(View.GONE);
				tvtype.setText(categorys_name[position]);
				lltype.setSelected(false);
			}
		});
		resContainer = (LinearLayout)getView().findViewById(R.id.resContainer);
		noresource = (TextView)getView().findViewById(R.id.noresource);
		listview = (CustomListView) getView().findViewById(R.id.reslist); 
		listview.setClickable(true);
		listview.setOnItemClickListener(new OnItemClickListener() {
			
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position,
					long arg3) {
				// The list view's first row is not a course, so row n maps to list entry n-1; row
				// 0 and rows past list.size() are ignored.
				if (position != 0 && position <= list.size()) {
					Intent intent = new Intent(getActivity(),ResourceDetailPlayerActivity.class);
					intent.putExtra("id",list.get(position - 1).getId());
					intent.putExtra("title",list.get(position - 1).getTitle());
					intent.putExtra("img",list.get(position - 1).getImg());
					intent.putExtra("intro",list.get(position - 1).getBody());
					startActivity(intent);
				}
				
			}
		});
		
		listview.setOnRefreshListener(myRefreshListener);
		listview.setOnLoadListener(myLoadMoreListener);
		
	}
	
	void hideSoftKeyboard() {
		// Hides the keyboard only when soft input is not already in the hidden state and a view
		// has focus, since the focused view supplies the window token.
		if(getActivity().getWindow().getAttributes().softInputMode != WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN) {
			if(getActivity().getCurrentFocus()!=null)
				inputMethodManager.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
	    }
	}
	
	
	
	
	//  下拉刷新  
	CustomListView.OnRefreshListener myRefreshListener = new CustomListView.OnRefreshListener(){  

		@Override  
	    public void onRefresh() {    
	    	String data = "下拉刷新";    
	    	getData(data);  
	    }  
	};  
	      
	// 上拉加载更多  
	CustomListView.OnLoadMoreListener myLoadMoreListener = new CustomListView.OnLoadMoreListener(){  
		  
		@Override  
		public void onLoadMore() {  
	    	String data = "上拉加载更多";   
	        getData(data);  
	    }  
	};  
	      
	      
	// 下拉或上拉后，加载数据  
	private void getData(String data){  
	    // The label string picks the branch: the refresh label reloads page 1 and any other label
	    // loads the next page.
	    if ("下拉刷新".equals(data)) {
	    	getList(1);
	    }  
	    else {  
	    	getList(pageNo + 1);
	    }     
	}  
	/**
	 * Ignores its View argument and reloads from page 1 with the current filters.
	 */
	public void reloadData(View view) {
		getList(1);
	}
	private void getList(final int page) {
		String path = JZXXHttpURL.HOSTURL + JZXXHttpURL.COURSE_LIST;
		
		// Example with key "a b" on page 1 and the default order:
		// ?showNum=10&pageno=1&key=a%20b&order=1.
		path += "?showNum=" + pageSize + "&pageno=" + page + "&key=" + Uri.encode(key) + "&order=" + order;
		if (category_id != 0) {
			path += "&category_id=" + category_id;
		}
		if (user != null) {
			path += "&user_id=" + user.getId() + "&user_type=" + user.getUsertype();
		}
		
		// onSuccess only parses the body into fm; onFinished decides the outcome. A blank body
		// leaves fm null and follows the failure branch.
		new AsynHttp(new HttpTask(path,null) {
			CoursePage fm = null;
			CourseList fList = null;
			
			public void onSuccess(String result) {
				if(!TextUtils.isEmpty(result)) {
					fm = FastjsonUtil.json2object(result, CoursePage.class);
				}
			}
			
			public void onFinished() {
				// An error value of "0" marks a successful response; anything else only stops the
				// refresh or load indicator.
				if (fm != null && "0".equals(fm.getError())) {
					fList = fm.getFriendPager();
					if(fList != null && fList.getDatas()!=null) {
						// On page 1 the list is cleared even when the new page is empty, so an
						// empty first page empties the screen.
						if (page == 1) {
							list.clear();
							listview.onRefreshComplete();
						} else 
							listview.onLoadMoreComplete();
						// pageNo moves only when items arrive, so an empty load-more leaves it as
						// is and the next pull asks for the same page again.
						if(fList.getDatas().size() > 0) {
							if (page == 1) {
								pageNo  = 1;
							} else
								pageNo++;
							list.addAll(fList.getDatas());	
							
							// A short page ends paging: with pageSize 10, a page of 7 disables
							// load-more, while a page of exactly 10 keeps it on. An empty page
							// skips this block and leaves the flag unchanged.
							if (fList.getDatas().size() < pageSize) {
								listview.setCanLoadMore(false);
								hasMore = false;
							} else {
								listview.setCanLoadMore(true);
								hasMore = true;
							}
						} 
						
						// The adapter is created on the first response with data and bound to
						// list; later responses change list and only notify.
						if (adapter != null) 
							adapter.notifyDataSetChanged();
						else {
							adapter = new JzxxVideoListAdapter(list,false,getActivity());
							listview.setAdapter(adapter);
						}
						
					} else {
						if (page == 1)
							listview.onRefreshComplete();
						else { 
							// The false argument distinguishes a failed load-more from the
							// successful no-argument call above.
							listview.onLoadMoreComplete(false);
							
						}
					}
					
				} else {
					if (page == 1)
						listview.onRefreshComplete();
					else 
						listview.onLoadMoreComplete(false);
				}
				
			}
			// Ends whichever indicator this request started, leaving list and pageNo untouched.
			public void onError() {
				if (page == 1)
					listview.onRefreshComplete();
				else 
					listview.onLoadMoreComplete(false);
				
			}
		});
		
		
		
	}
	@Override
	protected boolean onBackPressed() {
		MyLog.v("onBackPressed", "back key click!");
		boolean handle = false;
		// Returns true only when it closed the open filter panel; otherwise it returns false and
		// leaves the back press unhandled.
		if (searchtypes.getVisibility() == View.VISIBLE) {
			searchtypes.setVisibility(View.GONE);
			typeslist.setVisibility(View.GONE);
			orderslist.setVisibility(View.GONE);
			lltype.setSelected(false);
			llorder.setSelected(false);
			handle = true;
		}
		return handle;
	}
	
	
	
}
