/*
 * Search screen offering three ways into course lists: typing a keyword, tapping a saved history
 * entry, or tapping a category tag. A keyword search opens CategoryVideoActivity for all courses
 * with that key, stores the key through SearchHistoryDao and reloads the history, and a history
 * row reruns its saved key the same way. Typing filters the visible history through the adapter's
 * filter, while the clear button and per-row delete change both storage and the keys list shared
 * with KeysListAdapter. Tags map by position onto types_name and types_id, and three positions go
 * to other screens.
 */
package com.ralravia.wm.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.ralravia.chat.ChatApplication;
import com.ralravia.chat.domain.User;
import com.ralravia.question.activity.QuestionsListActivity;
import com.ralravia.videotopic.activity.CategoryVideoActivity;
import com.ralravia.videotopic.activity.GradeVideoActivity;
import com.ralravia.widget.FlowTagLayout;
import com.ralravia.widget.NoScrollListView;
import com.ralravia.wm.R;
import com.ralravia.wm.adapter.KeysListAdapter;
import com.ralravia.wm.adapter.TagAdapter;
import com.ralravia.wm.db.SearchHistoryDao;
import com.ralravia.wm.domain.SearchKey;

import java.util.ArrayList;
import java.util.List;

/**
 * 搜索页
 */
public class SearchActivity extends com.ralravia.wm.activity.BaseActivity {
	private EditText query;
	private ImageButton searchbtn;
	String key = "";
	private NoScrollListView listview;
	private LinearLayout lllist;
	private List<SearchKey> keys;
	private KeysListAdapter listAdapter;
	private User user;
	int now;
	int pageSize;
	public static String[] types_name = new String[] {"升学专题","亲子沟通","高中专题", "心理健康","情商培养", "社会交往","问专家","读物","兴趣特长"};
	/**
	 * Parallel to types_name by index. The 0 entries at positions 2, 6 and 7 are never sent as
	 * category ids, because the tag handler routes those positions to other screens.
	 */
	public static int[] types_id = new int[] {1,4,0,3,8,9,0,0,6};
	// 选择类型的列表
	private FlowTagLayout typeslist;
	private List<String> tags;
	TagAdapter categorysAdapter;
	private Button btnclearall;
	boolean hasMore;
	private InputMethodManager inputMethodManager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search);
		inputMethodManager=(InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		// Keeps the keyboard closed when the screen opens, until the user taps the search box.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		hideSoftKeyboard();
		user =ChatApplication.getInstance().getUser_2();
		getIntent();
		query = (EditText) findViewById(R.id.query);
		searchbtn=(ImageButton) findViewById(R.id.searchbtn);
		searchbtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				key = query.getText().toString();

				// Empty input does nothing, so nothing is opened or saved.
				if(key!=null&&!key.isEmpty()){
					Intent intent = new Intent(SearchActivity.this,CategoryVideoActivity.class);
					intent.putExtra("key", query.getText().toString());
					// Category 0 is sent together with the all-courses label, so the keyword is
					// not tied to one category.
					intent.putExtra("category_id", 0);
					intent.putExtra("category_name", "全部课程");
					startActivity(intent);
					SearchHistoryDao dao = new SearchHistoryDao(SearchActivity.this);
					dao.saveKey(new SearchKey(0,key));
					// Reloads history so the key just saved appears in the list.
					getKeys();
				}
			}
		});
		
		lllist= (LinearLayout) findViewById(R.id.lllist);
		listview = (NoScrollListView) findViewById(R.id.list);
		keys = new ArrayList<>();
		listAdapter = new KeysListAdapter(this, R.layout.item_search_key,keys);
		listAdapter.setFlush(new Myflush());
		listview.setAdapter(listAdapter);
				listview.setAdapter(listAdapter);
		getKeys();
			query.addTextChangedListener(new TextWatcher() {
				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {
				}
				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				}
				@Override
				public void afterTextChanged(Editable s) {
					// Limits the shown history rows to those the adapter's filter matches for the
					// current text.
					listAdapter.getFilter().filter(s.toString());
				}
			});
			
		// 选择类型的列表
		typeslist=(FlowTagLayout)findViewById(R.id.typeslist);
		tags=new ArrayList<String>();
		categorysAdapter = new TagAdapter(this,tags);
		typeslist.setAdapter(categorysAdapter);
		categorysAdapter.setLabels(types_name);
		categorysAdapter.notifyDataSetChanged();
		typeslist.setOnTagClickListener(new FlowTagLayout.OnTagClickListener() {
			@Override
			public void onItemClick(FlowTagLayout parent, View view, int position) {
				hideSoftKeyboard();
				// Position 2 opens the grade screen with stage category 3 instead of a category
				// course list.
				if(position==2){
					Intent intent = new Intent(SearchActivity.this, GradeVideoActivity.class);
					intent.putExtra("xd_category_id", 3);
					intent.putExtra("xd_category_name", "高中专题");
					startActivity(intent);
				}else if(position==6){
					// The expert-questions screen needs a logged-in user; without one, the login
					// screen opens.
					if(user!=null){
					Intent intent = new Intent(SearchActivity.this,QuestionsListActivity.class);
					startActivity(intent);
					}else{
						startActivity(new Intent(SearchActivity.this,LoginActivity.class));
					}
				//读物
				}else if(position==7){
					startActivity(new Intent(SearchActivity.this,BooksActivity.class));
				}else{
					// Other tags use the id and name at the same index; for example, position 1
					// opens category 4.
					Intent intent = new Intent(SearchActivity.this,CategoryVideoActivity.class);
					intent.putExtra("category_id", types_id[position]);
					intent.putExtra("category_name", types_name[position]);
					startActivity(intent);
				}
			}
		});
		btnclearall = (Button) findViewById(R.id.btnclearall);
		btnclearall.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				SearchHistoryDao dao = new SearchHistoryDao(SearchActivity.this);
				// Clears saved history in storage and then empties the in-memory list so the view
				// matches it.
				dao.clearKeys();
				keys.clear();
				listAdapter.notifyDataSetChanged(keys);
			}
		});
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
				Intent intent = new Intent(SearchActivity.this,CategoryVideoActivity.class);
				intent.putExtra("category_id", 0);
				intent.putExtra("category_name", "全部课程");
				// Reruns the saved keyword as an all-courses search, the same way the search
				// button does.
				intent.putExtra("key", keys.get(i).getName());
				startActivity(intent);
			}
		});
	}

	/**
	 * 隐藏软键盘
	 *
	 */
	void hideSoftKeyboard() {
		// 隐藏软键盘
		if (getWindow().getAttributes().softInputMode != WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN) {
			if (getCurrentFocus() != null)
				inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
						InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}

	public void back(View view){
		finish();
	}

	private void getKeys(){
		SearchHistoryDao dao = new SearchHistoryDao(this);
		// Replaces keys with a fresh list from storage. The adapter receives it only when it is
		// non-empty, so an empty result leaves the rows the adapter already had.
		keys = dao.getKeyList();
		if(keys!=null&&keys.size()>0) {
			listAdapter.notifyDataSetChanged(keys);
		}
	}

	/**
	 * Callbacks from KeysListAdapter rows. flush hands the current keys back to the adapter, and
	 * delete removes one saved key from storage by its id and from keys at the same position.
	 */
	private class Myflush implements KeysListAdapter.FlushListView{

		@Override
		public void flush() {
			listAdapter.notifyDataSetChanged(keys);
		}
		@Override
		public void delete(int i){
			SearchHistoryDao dao = new SearchHistoryDao(SearchActivity.this);
			dao.deleteKey(keys.get(i).getId());
			keys.remove(i);

		}
	}


}
