/*
 * Shows a pull-to-refresh, paged list of questions that can be filtered by category, expert and
 * sort order and searched by keyword. Every filter change, search, refresh and load-more goes
 * through getList, which builds a query URL from the filter fields and merges the parsed page into
 * the datas list shared with the list adapter. The expert filter is loaded asynchronously by
 * getExperts, which also fills the name and id arrays passed to the new-question screen. Like,
 * unlike, collect and uncollect requests come back from the adapter through Myflush and change an
 * item's flag only after the server reports success.
 */
package com.ralravia.question.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.View.OnTouchListener;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.ralravia.chat.ChatApplication;
import com.ralravia.chat.domain.User;
import com.ralravia.http.AsynHttp;
import com.ralravia.http.HttpTask;
import com.ralravia.http.MyResponse;
import com.ralravia.question.BimpConfig;
import com.ralravia.question.QuestionHttpURL;
import com.ralravia.question.adapter.AskQuestionsListAdapter;
import com.ralravia.question.adapter.AskQuestionsListAdapter.FlushListView;
import com.ralravia.question.db.NewAnswerMessageDao;
import com.ralravia.question.domain.AskQuestion;
import com.ralravia.question.domain.Expert;
import com.ralravia.question.domain.QuestionList;
import com.ralravia.question.domain.QuestionPage;
import com.ralravia.utils.FastjsonUtil;
import com.ralravia.utils.MyLog;
import com.ralravia.widget.NoScrollGridView;
import com.ralravia.widget.pulltorefresh.PullToRefreshLayout;
import com.ralravia.widget.pulltorefresh.PullToRefreshLayout.OnRefreshListener;
import com.ralravia.widget.pulltorefresh.PullableListView;
import com.ralravia.wm.R;
import com.ralravia.wm.activity.BaseActivity;

import java.util.ArrayList;

public class QuestionsListActivity extends BaseActivity {
	private static final String TAG = "QuestionListActivity";
	/**
	 * Parsed expert list, replaced on each getExperts response; once non-empty it gets one extra
	 * entry appended, so its positions line up with the expert filter rows.
	 */
	public ArrayList<Expert> experts;
	ArrayAdapter<String> expertsAdapter;
	/**
	 * Parallel to experts, index for index; stays null until a getExperts response with at least
	 * one expert has finished, and is passed as is to NewQuestionActivity.
	 */
	public String[] experts_name;
	public String[] experts_id;
	/**
	 * Category labels shown in the type grid; categorys_id below must keep the same length and
	 * order because a clicked position indexes both arrays.
	 */
	public static String[] categorys_name = new String[] { "全部问题", "亲子沟通",
			"升学专题", "成功励志", "兴趣特长", "智能开发", "情商培养", "习惯养成", "社会交往", "心理健康" };
	/**
	 * Server type ids for each category label; 0 is never sent, so the first entry means no type
	 * filter, while position 1 sends type_id=4.
	 */
	public static int[] categorys_id = new int[] { 0, 4, 1, 7, 6, 5, 8, 2, 9,
			3 };
	/**
	 * Sort labels whose positions map one to one onto orders_id.
	 */
	public static String[] orders_name = new String[] { "综合排序", "热门排序",
			"最新排序" };
	public static int[] orders_id = new int[] { 1, 2, 3 };
	/**
	 * Written into BimpConfig on every resume to cap how many photos can be picked.
	 */
	public final static int MAXPHOTO = 9;

	private InputMethodManager inputMethodManager;
	private EditText query;
	private TextView unreadQuestionsLabel;
	private ImageButton ibnew;
	private ImageButton searchbtn;
	private NoScrollGridView typeslist;
	private ListView expertslist;
	private ListView orderslist;
	private LinearLayout lltype, llexpert, llorder, searchtypes;
	private TextView tvtype, tvexpert, tvorder;
	private ImageView btmore;
	public PullableListView listview;
	public PullToRefreshLayout refreshview;
	/**
	 * Next page number for load-more; a refresh resets it to 1 and each non-empty page raises it
	 * by one, so after the first page it is 2.
	 */
	private long min_id;
	private AskQuestionsListAdapter adapter;
	/**
	 * Search keyword, copied from the query box only when the search button is pressed; an empty
	 * key adds no key parameter.
	 */
	private String key = "";
	/**
	 * Category filter; 0 leaves type_id out of the request.
	 */
	private long type_id = 0;
	private String answer_username = "";
	private int answer_userid = 0;
	private String expert_user_id;
	/**
	 * Negative means the is_finish parameter is left out; nothing in this class changes it.
	 */
	private int is_finish = -1;
	/**
	 * Sort id from orders_id; starts at 1, the first sort option.
	 */
	private int order = 1;
	/**
	 * Page size sent as showNum and also the threshold that decides whether load-more stays
	 * enabled.
	 */
	private int pageSize = 20;
	private boolean isFirstIn = true;
	ArrayAdapter<String> categorysAdapter;
	ArrayAdapter<String> ordersAdapter;
	private User user;
	private NewAnswerMessageDao answersDao;
	/**
	 * The same list instance is handed to the adapter, so it must be changed in place
	 * (clear/addAll) and never replaced.
	 */
	private ArrayList<AskQuestion> datas = new ArrayList<AskQuestion>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.question_activity_questionlist);
		// Views and listeners are set up before the expert request so the response can fill
		// expertslist.
		initWidget();
		user = ChatApplication.getInstance().getUser_2();
		getExperts();
		answersDao = new NewAnswerMessageDao(this);
	}

	public void updateUnreadAnswersLabel() {
		// Wrapped in runOnUiThread so the label can be updated even when this is called from a
		// non-UI thread.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// 获得未接收问题条数，等于0不显示，大于0显示数值。
				int count = answersDao.getMessagesList().size();
				if (count > 0) {
					unreadQuestionsLabel.setText(count + "");
					unreadQuestionsLabel.setVisibility(View.VISIBLE);
				} else {
					// INVISIBLE rather than GONE keeps the label's layout space while hiding it.
					unreadQuestionsLabel.setVisibility(View.INVISIBLE);
				}
			}
		});
	}

	@Override
	public void onResume() {
		// Reset on every resume, so a limit changed by another screen does not stay in effect
		// here.
		BimpConfig.maxSelectPhoto = MAXPHOTO;
		// A flag set elsewhere when a new question was posted; it is cleared here so it triggers
		// one refresh only.
		if (BimpConfig.newQuestion) {
			refreshview.autoRefresh();
			BimpConfig.newQuestion = false;
		}
		updateUnreadAnswersLabel();
		// Every resume, including the first, starts a refresh; that refresh is what loads the
		// first page.
		if (refreshview != null) {
			refreshview.autoRefresh();
		}
		super.onResume();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@SuppressWarnings("deprecation")
	private void initWidget() {
		inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		// The keyboard is kept hidden when the screen opens so the search box does not pop it up.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		hideSoftKeyboard();

		unreadQuestionsLabel = (TextView) findViewById(R.id.unread_questions_number);
		btmore = (ImageView) findViewById(R.id.btmore);
		btmore.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(QuestionsListActivity.this,
						MyQuestionsListActivity.class);
				startActivity(intent);
			}
		});
		ibnew = (ImageButton) findViewById(R.id.btn_new_question);
		ibnew.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(QuestionsListActivity.this,
						NewQuestionActivity.class);
				intent.putExtra("experts_name", experts_name);
				intent.putExtra("experts_id", experts_id);
				startActivity(intent);
			}
		});

		// 类型
		lltype = (LinearLayout) findViewById(R.id.lltype);
		tvtype = (TextView) findViewById(R.id.tvtype);
		// The type, expert and order headers share one searchtypes panel: opening one shows only
		// its own list and selects only its header, while clicking the open one collapses the
		// panel.
		lltype.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (typeslist.getVisibility() == View.GONE) {
					searchtypes.setVisibility(View.VISIBLE);
					typeslist.setVisibility(View.VISIBLE);
					expertslist.setVisibility(View.GONE);
					orderslist.setVisibility(View.GONE);
					lltype.setSelected(true);
					llexpert.setSelected(false);
					llorder.setSelected(false);
				} else {
					searchtypes.setVisibility(View.GONE);
					typeslist.setVisibility(View.GONE);
					lltype.setSelected(false);
				}

			}
		});
		// 专家
		llexpert = (LinearLayout) findViewById(R.id.llexpert);
		tvexpert = (TextView) findViewById(R.id.tvexpert);
		llexpert.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (expertslist.getVisibility() == View.GONE) {
					searchtypes.setVisibility(View.VISIBLE);
					typeslist.setVisibility(View.GONE);
					expertslist.setVisibility(View.VISIBLE);
					orderslist.setVisibility(View.GONE);
					lltype.setSelected(false);
					llexpert.setSelected(true);
					llorder.setSelected(false);
					// A list with no rows means the earlier expert request failed or returned
					// nothing, so the request is sent again.
					if (expertslist.getChildCount() <= 0) {
						getExperts();
					}
				} else {
					searchtypes.setVisibility(View.GONE);
					expertslist.setVisibility(View.GONE);
					llexpert.setSelected(false);
				}

			}
		});

		// 排序
		llorder = (LinearLayout) findViewById(R.id.llorder);
		tvorder = (TextView) findViewById(R.id.tvorder);
		llorder.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (orderslist.getVisibility() == View.GONE) {
					searchtypes.setVisibility(View.VISIBLE);
					typeslist.setVisibility(View.GONE);
					expertslist.setVisibility(View.GONE);
					orderslist.setVisibility(View.VISIBLE);
					lltype.setSelected(false);
					llorder.setSelected(true);
					llexpert.setSelected(false);
				} else {
					searchtypes.setVisibility(View.GONE);
					orderslist.setVisibility(View.GONE);
					llorder.setSelected(false);
				}

			}
		});
		query = (EditText) findViewById(R.id.query);
		query.setOnFocusChangeListener(new OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					inputMethodManager.toggleSoftInput(0,
							InputMethodManager.HIDE_NOT_ALWAYS);
				} else {
					inputMethodManager.toggleSoftInput(0,
							InputMethodManager.HIDE_NOT_ALWAYS);
				}
			}
		});
		searchbtn = (ImageButton) findViewById(R.id.searchbtn);
		searchbtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The keyword is read here only; text typed without pressing search does not
				// change the query.
				key = query.getText().toString();
				refreshview.autoRefresh();
				hideSoftKeyboard();
			}
		});
		searchtypes = (LinearLayout) findViewById(R.id.searchtypes);
		typeslist = (NoScrollGridView) findViewById(R.id.typeslist);
		expertslist = (ListView) findViewById(R.id.expertslist);
		orderslist = (ListView) findViewById(R.id.orderslist);
		categorysAdapter = new ArrayAdapter<String>(this,
				R.layout.shaixuan_item_text, R.id.tvlabel, categorys_name);
		typeslist.setAdapter(categorysAdapter);
		ordersAdapter = new ArrayAdapter<String>(this,
				R.layout.order_question_item_text, R.id.tvlabel, orders_name);
		orderslist.setAdapter(ordersAdapter);
		// 排序
		orderslist.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// Each choice re-queries from page 1 so the list is rebuilt under the new filter
				// rather than appended to.
				order = orders_id[position];
				getList(1);
				searchtypes.setVisibility(View.GONE);
				orderslist.setVisibility(View.GONE);
				tvorder.setText(orders_name[position]);
				llorder.setSelected(false);
			}
		});

		// 专家
		expertslist.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// Position indexes experts directly, which works because the adapter was built
				// from experts_name, which has the same order and length.
				answer_userid = experts.get(position).getId();
				answer_username = experts.get(position).getName();
				expert_user_id = "" + experts.get(position).getId();
				getList(1);
				searchtypes.setVisibility(View.GONE);
				expertslist.setVisibility(View.GONE);
				tvexpert.setText(answer_username);
				llexpert.setSelected(false);
			}
		});

		typeslist.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				type_id = categorys_id[position];
				getList(1);
				searchtypes.setVisibility(View.GONE);
				typeslist.setVisibility(View.GONE);
				tvtype.setText(categorys_name[position]);
				lltype.setSelected(false);
			}
		});

		// 问题列表
		refreshview = (PullToRefreshLayout) findViewById(R.id.refresh_view);
		refreshview.setOnRefreshListener(new MyListener());
		listview = (PullableListView) findViewById(R.id.list);
		listview.setVerticalScrollBarEnabled(false);
		listview.setDivider(null);
		listview.setDividerHeight(0);
		// Returning false lets the list still scroll after hiding the keyboard.
		listview.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				hideSoftKeyboard();
				return false;
			}
		});
		refreshview.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				hideSoftKeyboard();
				return false;
			}
		});
	}

	void hideSoftKeyboard() {
		// The keyboard is hidden only when some view holds focus, since the window token comes
		// from the focused view.
		if (getWindow().getAttributes().softInputMode != WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN) {
			if (getCurrentFocus() != null)
				inputMethodManager.hideSoftInputFromWindow(getCurrentFocus()
						.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}

	// 专家列表
	public void getExperts() {
		String url = QuestionHttpURL.HOSTURL + QuestionHttpURL.GET_EXPERTS;
		// Without a logged-in user the request goes out with no user_id.
		if (user != null) {
			url += "?user_id=" + user.getId();
		}
		Log.e("AAA", "专家筛选接口--" + url);
		new AsynHttp(new HttpTask(url, null) {
			@Override
			public void onSuccess(String message) {
				experts = FastjsonUtil.json2list(message, Expert.class);
			}

			@Override
			public void onFinished() {
				// The extra entry is appended only when the server returned at least one expert,
				// so a failed or empty response leaves the arrays null and the filter list empty.
				if (experts != null && experts.size() > 0) {
					Expert e1 = new Expert();
					e1.setName("全部");
					experts.add(e1);
					experts_name = new String[experts.size()];
					experts_id = new String[experts.size()];
					for (int i = 0; i < experts.size(); i++) {
						experts_name[i] = experts.get(i).getName();
						experts_id[i] = "" + experts.get(i).getId();
					}
					MyLog.e("shuzu", "" + experts_name[0]);
					MyLog.e("shuzu2", "" + experts_id[0]);
					expertsAdapter = new ArrayAdapter<String>(
							QuestionsListActivity.this,
							R.layout.order_question_item_text, R.id.tvlabel,
							experts_name);
					expertslist.setAdapter(expertsAdapter);
				}
			}

			@Override
			public void onError() {
				super.onError();
			}
		});
	}

	/**
	 * 列表
	 * 
	 * @param i 页码，1 为刷新
	 */
	private void getList(final long i) {
		// Offset is a page number, not an item count: 1 reloads from the start, while load-more
		// passes min_id, such as 2 for the second page.
		String url = QuestionHttpURL.HOSTURL + QuestionHttpURL.GET_QUESTIONS_LIST + "?offset="
				+ i;
		url += "&showNum=" + pageSize + "&expert_user_id=" + expert_user_id;
		if (user != null) {
			url += "&user_id=" + user.getId() + "&user_type="
					+ user.getUsertype();
		}
		if (key != null && !key.isEmpty()) {
			url += "&key=" + Uri.encode(key);
		}
		if (type_id > 0) {
			url += "&type_id=" + type_id;
		}
		if (is_finish >= 0) {
			url += "&is_finish=" + is_finish;
		}
		if (order > 0) {
			url += "&order=" + order;
		}
		// onSuccess only parses; all list and UI changes happen in onFinished, which is also where
		// failed or unparsed responses end the refresh with status 1.
		new AsynHttp(new HttpTask(url, null) {
			QuestionPage fm = null;
			QuestionList fList = null;

			@Override
			public void onStart() {
				super.onStart();
			}

			@Override
			public void onSuccess(String message) {
				if (!TextUtils.isEmpty(message)) {
					fm = FastjsonUtil.json2object(message, QuestionPage.class);
				}
			}

			@Override
			public void onError() {
				if (i == 1) {
					refreshview.refreshFinish(1);
				} else {
					refreshview.loadmoreFinish(1);
				}
			}

			@Override
			public void onFinished() {
				// Only an error code of "0" counts as success; anything else, or an unparsed
				// reply, ends the pending refresh or load-more with status 1.
				if (fm != null && "0".equals(fm.getError())) {
					fList = fm.getFriendPager();
					if (fList != null && fList.getDatas() != null) {
						if (i == 1) {
							// On page 1 old items are dropped and the page counter restarts at 1,
							// so after one non-empty page it becomes 2.
							datas.clear();
							min_id = 1;
							refreshview.refreshFinish(0);
						} else {
							refreshview.loadmoreFinish(0);
						}
						if (fList.getDatas().size() > 0) {
							// p is the first new item's index, so setSelection scrolls to the
							// start of the new page, which is 0 after a refresh.
							int p = datas.size();
							datas.addAll(fList.getDatas());
							min_id += 1;
							if (adapter != null) {
								adapter.notifyDataSetChanged();
							} else {
								// The adapter is created lazily with the shared datas list and a
								// Myflush callback, then reused for later pages.
								adapter = new AskQuestionsListAdapter(
										QuestionsListActivity.this, datas,
										new Myflush());
								listview.setAdapter(adapter);
							}
							listview.setSelection(p);
						}
						// A short page means no more data: 13 items with pageSize 20 disables
						// pull-up, while exactly 20 keeps it on.
						if (fList.getDatas().size() < pageSize) {
							listview.setCanPullUp(false);
						} else {
							listview.setCanPullUp(true);
						}
					} else {
						if (i == 1) {
							refreshview.refreshFinish(1);
						} else {
							refreshview.loadmoreFinish(1);
						}
					}
				} else {
					if (i == 1) {
						refreshview.refreshFinish(1);
					} else {
						refreshview.loadmoreFinish(1);
					}
				}

			}
		});
	}

	/**
	 * Position indexes datas, so it must come from the current adapter rows; user is dereferenced,
	 * so a logged-in user is required.
	 */
	public void addPraise(final int position) {
		AskQuestion evl = datas.get(position);
		String url = QuestionHttpURL.HOSTURL + QuestionHttpURL.ADD_PRAISE
				+ "?id=" + evl.getId() + "&user_id=" + user.getId()
				+ "&user_type=" + user.getUsertype() + "&type=question";
		new AsynHttp(new HttpTask(url, null) {
			MyResponse myresponse;

			@Override
			public void onSuccess(String message) {
				if (!TextUtils.isEmpty(message)) {
					myresponse = FastjsonUtil.json2object(message,
							MyResponse.class);
				}
			}

			@Override
			public void onFinished() {
				// The praise flag is set only after the server reports success, so the list never
				// shows a like the server refused.
				if (myresponse != null && myresponse.getSuccessflag() == 1) {
					datas.get(position).setIs_praise(true);
					adapter.notifyDataSetChanged();
				}
			}
		});
	}

	public void removePraise(final int position) {
		AskQuestion evl = datas.get(position);
		String url = QuestionHttpURL.HOSTURL + QuestionHttpURL.REMOVE_PRAISE
				+ "?id=" + evl.getId() + "&user_id=" + user.getId()
				+ "&user_type=" + user.getUsertype() + "&type=question";
		new AsynHttp(new HttpTask(url, null) {
			MyResponse myresponse;

			@Override
			public void onSuccess(String message) {
				if (!TextUtils.isEmpty(message)) {
					myresponse = FastjsonUtil.json2object(message,
							MyResponse.class);
				}
			}

			@Override
			public void onFinished() {
				// Clears the praise flag only when the server confirms with successflag 1.
				if (myresponse != null && myresponse.getSuccessflag() == 1) {
					datas.get(position).setIs_praise(false);
					adapter.notifyDataSetChanged();
				}
			}
		});
	}

	/**
	 * Same pattern as addPraise, but without a type parameter, and it sets the favorite flag.
	 */
	public void addCollect(final int position) {
		AskQuestion evl = datas.get(position);
		String url = QuestionHttpURL.HOSTURL + QuestionHttpURL.ADD_COLLECT
				+ "?id=" + evl.getId() + "&user_id=" + user.getId()
				+ "&user_type=" + user.getUsertype();
		new AsynHttp(new HttpTask(url, null) {
			MyResponse myresponse;

			@Override
			public void onSuccess(String message) {
				if (!TextUtils.isEmpty(message)) {
					myresponse = FastjsonUtil.json2object(message,
							MyResponse.class);
				}
			}

			@Override
			public void onFinished() {
				if (myresponse != null && myresponse.getSuccessflag() == 1) {
					datas.get(position).setIs_favorite(true);
					adapter.notifyDataSetChanged();
				}
			}
		});
	}

	public void removeCollect(final int position) {
		AskQuestion evl = datas.get(position);
		String url = QuestionHttpURL.HOSTURL + QuestionHttpURL.REMOVE_COLLECT
				+ "?id=" + evl.getId() + "&user_id=" + user.getId()
				+ "&user_type=" + user.getUsertype();
		new AsynHttp(new HttpTask(url, null) {
			MyResponse myresponse;

			@Override
			public void onSuccess(String message) {
				if (!TextUtils.isEmpty(message)) {
					myresponse = FastjsonUtil.json2object(message,
							MyResponse.class);
				}
			}

			@Override
			public void onFinished() {
				if (myresponse != null && myresponse.getSuccessflag() == 1) {
					// Clears the favorite flag only when the server confirms with successflag 1.
					datas.get(position).setIs_favorite(false);
					adapter.notifyDataSetChanged();
				}
			}
		});
	}

	// 返回键先收起筛选面板
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back first collapses an open filter panel and consumes the key; only when the panel is
		// hidden does it reach the default handling.
		boolean isConsume = false;
		if ((keyCode == KeyEvent.KEYCODE_BACK)
				&& (searchtypes.getVisibility() == View.VISIBLE)) {
			searchtypes.setVisibility(View.GONE);
			typeslist.setVisibility(View.GONE);
			expertslist.setVisibility(View.GONE);
			orderslist.setVisibility(View.GONE);
			lltype.setSelected(false);
			llexpert.setSelected(false);
			llorder.setSelected(false);
			isConsume = true;
		} else {
			isConsume = super.onKeyDown(keyCode, event);
		} // 事件交给android处理
		return isConsume;
	}

	/**
	 * Adapter callbacks route each row action to the activity's request methods by position; flush
	 * does nothing here.
	 */
	private class Myflush implements FlushListView {

		@Override
		public void flush() {
		}

		@Override
		public void addParise(int position) {
			Log.v(TAG, "点赞：position " + position);
			QuestionsListActivity.this.addPraise(position);
		}

		@Override
		public void delParise(int position) {
			Log.v(TAG, "取消点赞 ： position " + position);
			removePraise(position);
		}

		@Override
		public void addCollect(int position) {
			QuestionsListActivity.this.addCollect(position);
		}

		@Override
		public void delCollect(int position) {
			removeCollect(position);
		}
	}

	public class MyListener implements OnRefreshListener {
		@Override
		public void onRefresh(final PullToRefreshLayout pullToRefreshLayout) {
			// getList runs asynchronously, so min_id is reset right after the request is sent and
			// set again to 1 when page 1 arrives.
			getList(1);
			min_id = 1;
		}

		@Override
		public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
			// Asks for the page after the last loaded one, for example page 3 after two successful
			// pages.
			getList(min_id);
		}
	}
}
