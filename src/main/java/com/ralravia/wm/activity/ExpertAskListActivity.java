/*
 * Lists expert questions for one category, or searches them, with pull-to-refresh and load-more
 * paging. The intent supplies the category and whether the screen was opened for searching. Every
 * text change, search tap, refresh or load-more resets or moves pageNo and calls getList, which
 * POSTs the filters and fills the shared list behind the adapter. Each request takes a sequence
 * number, and only the newest request's reply is applied, so quick typing cannot mix pages from
 * older keys. A failed load-more rolls pageNo back so that the next pull asks for the same page
 * again.
 */
package com.ralravia.wm.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralravia.chat.ChatApplication;
import com.ralravia.chat.domain.User;
import com.ralravia.http.AsynHttp;
import com.ralravia.http.HttpTask;
import com.ralravia.question.QuestionHttpURL;
import com.ralravia.question.adapter.ExpertAskListAdapter;
import com.ralravia.question.domain.AskQuestion;
import com.ralravia.question.domain.QuestionList;
import com.ralravia.question.domain.QuestionPage;
import com.ralravia.utils.FastjsonUtil;
import com.ralravia.widget.CustomListView;
import com.ralravia.widget.WaitProgressDialog;
import com.ralravia.wm.R;

import java.util.ArrayList;
import java.util.HashMap;

public class ExpertAskListActivity extends BaseActivity{
	private InputMethodManager inputMethodManager;
	int category_id;
	String category_name;
	private User user;
	boolean hasMore;
	private boolean search;
	private String key = "";
	private int order = 1;
	/**
	 * Page size for this screen; a reply with fewer rows turns off load-more.
	 */
	private int pageSize = 10;
	private int pageNo = 1;
	/**
	 * Increased on every getList call; a reply whose captured value no longer matches is dropped.
	 */
	private int requestSeq = 0;
	private TextView noresource;
	private EditText query;
	private ImageButton searchbtn;
	private CustomListView listview;
	private LinearLayout resContainer;
	
	private TextView title;
	
	private ArrayList<AskQuestion> list = new ArrayList<AskQuestion>();
	private ExpertAskListAdapter adapter;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.expert_ask_list_activity);
		Intent intent = getIntent();
		// Defaults to 0 when the extra is absent, and getList sends no type_id for 0, so all
		// categories are listed.
		category_id = intent.getIntExtra("category_id", 0);
		category_name = intent.getStringExtra("category_name");
		search = intent.getBooleanExtra("search", false);
		initWidget();
		// The user must be set before getList, because getList reads user.getId() without a null
		// check.
		user = ChatApplication.getInstance().getUser_2();
		pageNo = 1;
		getList();
	}
	
	@Override
    protected void onDestroy() {
        super.onDestroy();
    }
	
	private void initWidget(){
		inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		// Only screens not opened for searching force the keyboard hidden on start.
		if(!search){
			getWindow().setSoftInputMode(
					WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
			hideSoftKeyboard();
		}
		title = (TextView) findViewById(R.id.title);
		title.setText(category_name);
		query = (EditText) findViewById(R.id.query);
		query.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}
			@Override
			public void afterTextChanged(Editable s) {
				// Runs on every edit, but refetches only when the text really differs from the
				// last key, restarting at page 1. Typing "abc" sends three requests, and only the
				// last one's reply is kept.
				if (!key.equals(s.toString())){
					key = s.toString();
					pageNo = 1;
					getList();
				}
			}
		});
		
		searchbtn = (ImageButton) findViewById(R.id.searchbtn);
		searchbtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The button re-sends the current text even when it is unchanged, which gives a
				// manual retry.
				key = query.getText().toString();
				pageNo = 1;
				getList();
				hideSoftKeyboard();
			}
		});
		
		resContainer = (LinearLayout) findViewById(R.id.resContainer);
		noresource = (TextView) findViewById(R.id.noresource);
		listview = (CustomListView) findViewById(R.id.reslist);
		listview.setClickable(true);
		// Returns false so the list still scrolls and handles clicks after the keyboard has been
		// dismissed.
		listview.setOnTouchListener(new View.OnTouchListener() {
			 
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				hideSoftKeyboard();
				return false;
			}
		});
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Positions are shifted by one: position 0 is skipped and position n opens list
				// entry n-1. The upper bound keeps positions past the data rows from being read.
				if(position > 0 && position<=list.size()){
					Intent intent = new Intent(ExpertAskListActivity.this, ExpertAskDetailActivity.class);
					intent.putExtra("q_id", list.get(position - 1).getId());
					startActivity(intent);
				}
			}
		});
		listview.setOnRefreshListener(myRefreshListener);
        listview.setOnLoadListener(myLoadMoreListener);
	}
	
	void hideSoftKeyboard() {
		// Hides the keyboard only when the window's mode is not already hidden and some view has
		// focus to supply a window token.
		if(getWindow().getAttributes().softInputMode != WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN) {
			if(getCurrentFocus()!=null)
				inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
				      InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}
	
	/**
	 * 返回按钮设置监听
	 */
	@Override
	public void back(View v) {
		finish();
	}
	
	/**
	 * 刷新加载更多接口调用
	 * @param action
	 */
	private void getData(String action) {
		// Matches the exact string sent by myRefreshListener. Any other action is treated as
		// load-more and moves to the next page before fetching.
		if("下拉刷新".equals(action)){
			pageNo = 1;
			getList();
		}else{
			pageNo++;
			getList();
		}
	}
	
	private void getList(){
		String path = QuestionHttpURL.HOSTURL + QuestionHttpURL.GET_QUESTIONS_LIST;
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("offset", ""+pageNo);
		params.put("showNum", ""+pageSize);
		params.put("uid", ""+user.getId());
		if (key != null && !key.isEmpty()) {
			params.put("key", key);
		}
		if(category_id>0){
			params.put("type_id", ""+category_id);
		}
		if(order>0){
			params.put("order", ""+order);
		}
		// The page and sequence are captured at send time, because pageNo and requestSeq can
		// change before the reply arrives.
		final int requestPage = pageNo;
		final int seq = ++requestSeq;
		new AsynHttp(new HttpTask(path, params) {
			QuestionPage fm = null;
			QuestionList fList = null;
			@Override
			public void onStart() {
				WaitProgressDialog.show(ExpertAskListActivity.this, true, true);
				super.onStart();
			}
			
			@Override
			public void onSuccess(String response) {
				WaitProgressDialog.hideDialog();
				if(!TextUtils.isEmpty(response)){
					fm = FastjsonUtil.json2object(response, QuestionPage.class);
				}				
			}
			
			@Override
	        public void onError() {
				WaitProgressDialog.hideDialog();
				// A stale reply is ignored entirely; the newer request will finish the refresh or
				// load-more state.
				if(seq != requestSeq){
					return;
				}
				if(requestPage == 1){
					listview.onRefreshComplete();
            	}else{
            		// Undoes the increment made in getData. For example, a failed page 3 sets
            		// pageNo back to 2, so the next pull asks for page 3 again.
            		pageNo = requestPage - 1;
            		listview.onLoadMoreComplete(false);
            	}
			}
			
			@Override
			public void onFinished() {
				WaitProgressDialog.hideDialog();
				if(seq != requestSeq){
					return;
				}
				// fm is non-null only when onSuccess parsed a non-empty body, and an error field
				// of "0" marks success.
				if(fm!=null && "0".equals(fm.getError())){
					fList = fm.getFriendPager();
					if(fList!=null && fList.getDatas()!=null){
						
						if(requestPage==1){
							// On page 1 the list is cleared before appending, so a refresh or a
							// new key replaces the old results instead of adding to them.
							list.clear();
							listview.onRefreshComplete();
						}else{
							listview.onLoadMoreComplete();
						}
						
						
						if(fList.getDatas().size()>0){
							
							//刷新listview
							int position = list.size();
							list.addAll(fList.getDatas());
							if(adapter != null){
								adapter.notifyDataSetChanged();
							}else{
								adapter = new ExpertAskListAdapter(ExpertAskListActivity.this, list);
								listview.setAdapter(adapter);
							}
							listview.setSelection(position);
						}

						// For example, 7 rows with pageSize 10 stops load-more, while exactly 10
						// leaves it enabled.
						if(fList.getDatas().size() < pageSize){
							listview.setCanLoadMore(false);
						}else{
							listview.setCanLoadMore(true);
						}
						
					}else{
						if(requestPage==1){
							listview.onRefreshComplete();
		            	}else{
		            		pageNo = requestPage - 1;
		            		listview.onLoadMoreComplete(false);
		            	}
					}
				}else{
					if(requestPage==1){
						listview.onRefreshComplete();
	            	}else{
	            		pageNo = requestPage - 1;
	            		listview.onLoadMoreComplete(false);
	            	}
				}
			}
		});
	}
	
	/**
	 * Both listeners send a fixed label to getData, which uses it to choose between restarting at
	 * page 1 and moving to the next page.
	 */
	CustomListView.OnRefreshListener myRefreshListener = new CustomListView.OnRefreshListener() {
    	
    	/**
    	 * 刷新数据处理（也就是从服务器加载新数据进来）
    	 */
		public void onRefresh() {
			String s = "下拉刷新";
			getData(s);
		}
	};
    
    CustomListView.OnLoadMoreListener myLoadMoreListener = new CustomListView.OnLoadMoreListener() {

    	
        public void onLoadMore() {
            String s = "上拉加载更多";
            getData(s);
        }
    };

}
