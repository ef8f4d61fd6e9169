/*
 * Shows a paged grid of courses that can be filtered by search text, expert, topic category and
 * sort order, plus a separately paged list of experts used as one of those filters. Launch extras
 * set the starting category, grade, search text and whether search mode leaves the keyboard alone,
 * and onCreate then loads page 1 of courses and offset 0 of experts. Three header tabs share one
 * drop-down panel (searchtypes), which shows one of three lists at a time. Picking an item stores
 * the filter, calls getList(1) and collapses the panel. Course paging runs through
 * PullToRefreshLayout and MyListener, and expert paging through the CustomListView refresh and
 * load-more listeners.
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
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;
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
import com.ralravia.videotopic.adapter.JzxxVideoGridAdapter;
import com.ralravia.videotopic.adapter.JzxxVideoListAdapter;
import com.ralravia.videotopic.domain.Course;
import com.ralravia.videotopic.domain.CourseList;
import com.ralravia.videotopic.domain.CoursePage;
import com.ralravia.widget.CustomListView;
import com.ralravia.widget.NoScrollGridView;
import com.ralravia.widget.NoScrollListView;
import com.ralravia.widget.pulltorefresh.PullToRefreshLayout;
import com.ralravia.widget.pulltorefresh.PullToRefreshLayout.OnRefreshListener;
import com.ralravia.widget.pulltorefresh.PullableGridView;
import com.ralravia.wm.JZXXHttpURL;
import com.ralravia.wm.R;
import com.ralravia.wm.activity.BaseActivity;
import com.ralravia.wm.adapter.ProfessorAdapter;
import com.ralravia.wm.domain.LimitDialog;
import com.ralravia.wm.domain.ProfessorListBean;
import com.ralravia.wm.domain.ProfessorListBeanList;
import com.ralravia.wm.domain.ProfessorListBeanPage;

import java.util.ArrayList;
import java.util.List;

public class CategoryVideoActivity extends BaseActivity {
	private static final String TAG = "CategoryVideoActivity";
	private JzxxVideoListAdapter adapter;
	/**
	 * llprofress is the expert tab, bound to R.id.lltype; resContainer and noresource hold the
	 * empty-state views.
	 */
	private LinearLayout llprofress, llfenlei, llorder, searchtypes,resContainer;
	/**
	 * Backs professorAdapter; getProfressList clears it or appends to it in place, so the adapter
	 * always sees the same list instance.
	 */
	private List<ProfessorListBean> professorlist = new ArrayList<ProfessorListBean>();
	private CustomListView profresslistview;
	private ProfessorAdapter professorAdapter;
	private TextView tvorder, tvtype,noresource;
	private InputMethodManager inputMethodManager;
	private NoScrollListView orderslist;
	private NoScrollGridView zhuantilist;
	/**
	 * Parallel to categorys_id: a category click at position 3 sets category_id to categorys_id[3]
	 * = 3, and position 0 sets 0, which getList leaves out of the query.
	 */
	public static String categorys_name[] = { "全部课程", "升学专题", "习惯养成", "心理健康",
			"亲子沟通", "智能开发", "兴趣特长", "成功励志", "情商培养", "社会交往" };
	/**
	 * Grade labels pair by index with the grade_id arrays below, e.g. categorys_name_gaozhong[0]
	 * with grade_id_gaozhong[0] = 11.
	 */
	public static String categorys_name_xiaoxue[] = { "一年级", "二年级", "三年级",
			"四年级", "五年级", "六年级", };
	public static String categorys_name_chuzhong[] = { "六年级", "七年级", "八年级",
			"九年级", };
	public static String categorys_name_gaozhong[] = { "高一年级", "高二年级", "高三年级", };
	public static int categorys_id[] = { 0, 1, 2, 3, 4, 5, 6, 7, 8, 9 };
	public static int grade_id_xiaoxue[] = { 1, 2, 3, 4, 5, 6 };
	public static int grade_id_chuzhong[] = { 6, 7, 8, 9 };
	public static int grade_id_gaozhong[] = { 11, 12, 13 };
	/**
	 * Parallel to orders_id; the sort list click maps position 1 to order 2.
	 */
	public static String orders_name[] = { "综合排序", "热门排序", "价格排序" };
	public static int orders_id[] = { 1, 2, 3 };
	ArrayAdapter<String> categorysAdapter;
	ArrayAdapter<String> ordersAdapter;
	private ImageButton searchbtn;
	private EditText query;
	/**
	 * Zero means no expert filter, because getList adds expert_id only when the value is positive.
	 */
	private int professorId = 0;
	/**
	 * Shared by both requests, so the expert list is filtered by the same search text as the
	 * courses.
	 */
	private String key = "";
	TextView tvtitle;
	/**
	 * Zero leaves the title at its layout text and adds no grade_id to the course query.
	 */
	int grade_id = 0;
	/**
	 * Always sent as the order parameter; defaults to 1, the first entry of orders_id.
	 */
	private int order = 1;
	private int xd_category_id = 0;
	int category_id;
	String category_name;
	private int intFrom_zhibomore;

	public CategoryVideoActivity() {
	}

	public CategoryVideoActivity(int intFrom_zhibomore) {
		super();
		this.intFrom_zhibomore = intFrom_zhibomore;

	}

	/**
	 * Page size for both requests; a reply shorter than this turns off further load-more for that
	 * list.
	 */
	private int pageSize = 10;// 分页大小

	/**
	 * Last course page that returned data; onLoadMore asks for pageNo + 1.
	 */
	private int pageNo = 1;// 课程当前页
	/**
	 * Expert paging offset; after a non-empty reply it is replaced by the offset the server
	 * returns.
	 */
	private int pageNoProfress = 0;// 专家当前页
	private PullableGridView gridview;

	private JzxxVideoGridAdapter mAdapter;
	private PullToRefreshLayout refreshview;
	private User user;
	/**
	 * When true, initWidget does not force the keyboard hidden, so the search box can keep it
	 * open.
	 */
	private boolean search;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_category_video);
		Intent intent = getIntent();
		xd_category_id = intent.getIntExtra("xd_category_id", 0);
		flag_allsb = intent.getIntExtra("flag_allsb", 0);
		category_id = intent.getIntExtra("category_id", 0);
		grade_id = intent.getIntExtra("grade_id", 0);
		category_name = intent.getStringExtra("category_name");
		// A missing extra becomes an empty string, so key.equals in the text watcher and
		// Uri.encode in both requests always get a non-null value.
		key = intent.getStringExtra("key");
		if(key == null){
			key = "";
		}
		search = intent.getBooleanExtra("search", false);
		// The views must be bound before any request, since the request callbacks use refreshview,
		// gridview, noresource and profresslistview.
		initWidget();
		// Read before getList so the first course request can carry user_id and user_type.
		user = ChatApplication.getInstance().getUser_2();
		getList(1);
		getProfressList(0);

	}
	
	@Override
	protected void onDestroy(){
		super.onDestroy();
	}

	private void initWidget() {

		// Must be set before any hideSoftKeyboard call, which uses it directly.
		inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

		if(!search){
		this.getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		// 隐藏软键盘
		hideSoftKeyboard();
		}

		tvtitle = (TextView) findViewById(R.id.tvtitle);

		// Maps grade ids 1 to 9 and 11 to 13 to their titles; any other value, 0 and 10 included,
		// leaves the title unchanged.
		switch (grade_id) {
		case 1:
			tvtitle.setText("一年级");
			break;
		case 2:
			tvtitle.setText("二年级");
			break;
		case 3:
			tvtitle.setText("三年级");
			break;
		case 4:
			tvtitle.setText("四年级");
			break;
		case 5:
			tvtitle.setText("五年级");
			break;
		case 6:
			tvtitle.setText("六年级");
			break;

		case 7:
			tvtitle.setText("七年级");
			break;
		case 8:
			tvtitle.setText("八年级");
			break;
		case 9:
			tvtitle.setText("九年级");
			break;
		case 11:
			tvtitle.setText("高一年级");
			break;
		case 12:
			tvtitle.setText("高二年级");
			break;
		case 13:
			tvtitle.setText("高三年级");
			break;
		}

		query = (EditText) findViewById(R.id.query);
		// Set before the watcher is attached, so the starting text does not trigger a second
		// page-1 load.
		query.setText(key);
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
				// Reloads page 1 on every edit that changes the text; the equality check skips
				// edits that leave the text the same.
				if(!key.equals(s.toString())){
					key = s.toString();
					getList(1);	
				}

			}
		});
		searchbtn = (ImageButton) findViewById(R.id.searchbtn);
		searchbtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Unlike the watcher, the button reloads even when the text has not changed.
				key = query.getText().toString();
				getList(1);
				hideSoftKeyboard();
			}
		});
		llprofress = (LinearLayout) findViewById(R.id.lltype);
		tvtype = (TextView) findViewById(R.id.tvtype);
		// tvtype is shared by the expert and category filters, so it shows whichever of the two
		// was picked last.
		tvtype.setText("全部课程");

		tvorder = (TextView) findViewById(R.id.tvorder);
		llfenlei = (LinearLayout) findViewById(R.id.llfenlei);
		llorder = (LinearLayout) findViewById(R.id.llorder);
		searchtypes = (LinearLayout) findViewById(R.id.searchtypes);
		profresslistview = (CustomListView) findViewById(R.id.profresslist);
		profresslistview.setVisibility(View.GONE);
		orderslist = (NoScrollListView) findViewById(R.id.orderslist);

		zhuantilist = (NoScrollGridView) findViewById(R.id.zhuantiList);

		// Each tab uses the visibility of its own list as its toggle state. If the list is hidden,
		// the tab opens the panel with only its list and marks only itself selected; otherwise it
		// closes the whole panel.
		llfenlei.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				hideSoftKeyboard();
				if (zhuantilist.getVisibility() == View.GONE) {
					searchtypes.setVisibility(View.VISIBLE);
					profresslistview.setVisibility(View.GONE);
					orderslist.setVisibility(View.GONE);
					zhuantilist.setVisibility(View.VISIBLE);
					llprofress.setSelected(false);
					llfenlei.setSelected(true);
					llorder.setSelected(false);
					Log.e("AAA", "onClick: 显示");
				} else {
					searchtypes.setVisibility(View.GONE);
					orderslist.setVisibility(View.GONE);
					zhuantilist.setVisibility(View.GONE);
					profresslistview.setVisibility(View.GONE);
					
					// Only this tab needs deselecting here, because opening it already deselected
					// the other two.
					llfenlei.setSelected(false);
					Log.e("AAA", "onClick: 隐藏");
				}

			}
		});

		// Same toggle pattern as the category tab, for the sort list.
		llorder.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				hideSoftKeyboard();
				if (orderslist.getVisibility() == View.GONE) {
					searchtypes.setVisibility(View.VISIBLE);
					profresslistview.setVisibility(View.GONE);
					zhuantilist.setVisibility(View.GONE);
					orderslist.setVisibility(View.VISIBLE);
					
					llprofress.setSelected(false);
					llfenlei.setSelected(false);
					llorder.setSelected(true);
				} else {
					searchtypes.setVisibility(View.GONE);
					orderslist.setVisibility(View.GONE);
					zhuantilist.setVisibility(View.GONE);
					profresslistview.setVisibility(View.GONE);
					
					llorder.setSelected(false);

				}

			}
		});

		// Same toggle pattern, for the expert list.
		llprofress.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				hideSoftKeyboard();
				if (profresslistview.getVisibility() == View.GONE) {
					searchtypes.setVisibility(View.VISIBLE);
					profresslistview.setVisibility(View.VISIBLE);
					orderslist.setVisibility(View.GONE);
					zhuantilist.setVisibility(View.GONE);
					llprofress.setSelected(true);
					
					llorder.setSelected(false);
					llfenlei.setSelected(false);
					Log.e("AAA", "onClick: 显示");
				} else {
					searchtypes.setVisibility(View.GONE);
					orderslist.setVisibility(View.GONE);
					profresslistview.setVisibility(View.GONE);
					zhuantilist.setVisibility(View.GONE);
					llprofress.setSelected(false);
					Log.e("AAA", "onClick: 隐藏");
				}

			}
		});

		professorAdapter = new ProfessorAdapter(CategoryVideoActivity.this,
				professorlist, 2);
		profresslistview.setAdapter(professorAdapter);

		// Pull-down reloads experts from offset 0; load-more continues from pageNoProfress, both
		// through getData.
		profresslistview.setOnRefreshListener(myRefreshListener);
		profresslistview.setOnLoadListener(myLoadMoreListener);
		profresslistview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

							@Override
							public void onItemClick(AdapterView<?> parent,
									View view, int position, long id) {
								hideSoftKeyboard();
								// Position 0 clears the expert filter; any other position reads
								// professorlist at position - 1, so position 2 reads
								// professorlist.get(1).
								if(position==0){
									professorId = 0;
								}else{
								professorId = professorlist
										.get(position - 1).getId();
								}
								// The request is asynchronous, so the panel collapses right away
								// and the grid updates later in onFinished.
								getList(1);
								searchtypes.setVisibility(View.GONE);
								profresslistview.setVisibility(View.GONE);
								zhuantilist.setVisibility(View.GONE);
								orderslist.setVisibility(View.GONE);

								if(position==0){
									tvtype.setText("全部");
								}else{
								tvtype.setText(professorlist.get(position - 1)
										.getName());
								}
								llprofress.setSelected(false);
							}
						});

		categorysAdapter = new ArrayAdapter<String>(this,
				R.layout.shaixuan_item_text, R.id.tvlabel, categorys_name);

		zhuantilist.setAdapter(categorysAdapter);
		zhuantilist
				.setOnItemClickListener(new android.widget.AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						hideSoftKeyboard();
						// category_id comes from categorys_id by position, and its label is copied
						// into the shared tvtype.
						category_id = categorys_id[position];
						getList(1);
						searchtypes.setVisibility(View.GONE);
						profresslistview.setVisibility(View.GONE);
						zhuantilist.setVisibility(View.GONE);
						orderslist.setVisibility(View.GONE);

						tvtype.setText(categorys_name[position]);
						llfenlei.setSelected(false);
					}
				});

		ordersAdapter = new ArrayAdapter<String>(this,
				R.layout.order_item_text, R.id.tvlabel, orders_name);
		orderslist.setAdapter(ordersAdapter);
		orderslist
				.setOnItemClickListener(new android.widget.AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						hideSoftKeyboard();
						// Example: tapping the third entry sets order = orders_id[2] = 3 and
						// tvorder shows the matching label.
						order = orders_id[position];
						getList(1);
						searchtypes.setVisibility(View.GONE);
						// Only the sort list needs hiding here, because the panel only ever shows
						// one list at a time.
						orderslist.setVisibility(View.GONE);
						tvorder.setText(orders_name[position]);
						llorder.setSelected(false);

					}
				});
		//缺省内容
		resContainer = (LinearLayout) findViewById(R.id.resContainer);
		noresource=(TextView)findViewById(R.id.noresource);
		//刷新控件
		refreshview = ((PullToRefreshLayout) findViewById(R.id.refresh_view));
		refreshview.setOnRefreshListener(new MyListener());
		
		// firstIn is true only on the first setup, so autoRefresh runs once per activity instance.
		if (firstIn) {
			refreshview.autoRefresh();
			firstIn = false;
		}
		gridview=(PullableGridView)findViewById(R.id.reslist);
		gridview.setClickable(true);

		// The adapter holds the same list object that getList clears and fills in place, so that
		// list must not be replaced by a new one.
		mAdapter = new JzxxVideoGridAdapter(list,CategoryVideoActivity.this,1);
		gridview.setAdapter(mAdapter);
		gridview.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(CategoryVideoActivity.this,
						ResourceDetailPlayerActivity.class);
				// Passes the tapped course's id, title, image and body to the player screen as
				// extras.
				intent.putExtra("id", list.get(position).getId());
				intent.putExtra("title", list.get(position)
						.getTitle());
				intent.putExtra("img", list.get(position)
						.getImg());
				intent.putExtra("intro", list.get(position)
						.getBody());
				startActivity(intent);
			}
		});

	}

	/**
	 * 限制收看弹出框
	 */
	public void showLimitDialog() {

		// Makes both the activity window and the dialog window match their parent and centres the
		// dialog; the confirm button only dismisses it.
		final LimitDialog limitDialog = new LimitDialog(this);
		Window window = limitDialog.getWindow();
		this.getWindow().setLayout(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);
		LayoutParams lp = window.getAttributes();
		lp.width = LayoutParams.MATCH_PARENT;// 定义宽度
		lp.height = LayoutParams.MATCH_PARENT;// 定义高度
		window.setLayout(lp.width, lp.height);
		window.setAttributes(lp);
		window.setGravity(Gravity.CENTER);
		limitDialog.setData("您目前无法收看此课程!");
		limitDialog.setOnYesClickListener("确定",
				new LimitDialog.onYesClickListener() {
					@Override
					public void onYesClick() {
						limitDialog.dismiss();
					}
				});
		limitDialog.show();

	}

	@Override
	public void back(View v) {
		// Closes the screen with no other clean-up.
		finish();
	}

	CustomListView.OnRefreshListener myRefreshListener = new CustomListView.OnRefreshListener() {

		@Override
		public void onRefresh() {
			// The flag tells getData to restart the expert list at offset 0.
			String action_flag = PULL_DOWN_REFRESH;
			getData(action_flag);

		}
	};
	
	

	CustomListView.OnLoadMoreListener myLoadMoreListener = new CustomListView.OnLoadMoreListener() {

		@Override
		public void onLoadMore() {
			// The flag tells getData to continue from the stored expert offset.
			String action_flag = PULL_UP_REFRESH_MORE;
			getData(action_flag);
		}
	};

	/**
	 * These strings only tell the two paging actions apart; getData compares them with equals.
	 */
	private static final String PULL_DOWN_REFRESH = "下拉刷新";
	private static final String PULL_UP_REFRESH_MORE = "上拉加载更多";

	/**
	 * Pull-down always requests offset 0; any other flag requests the current pageNoProfress.
	 */
	private void getData(String action_flag) {
		if (PULL_DOWN_REFRESH.equals(action_flag)) {
			getProfressList(0);
		} else {
			getProfressList(pageNoProfress);
		}

	}
	/**
	 * True when the last expert reply filled a whole page.
	 */
	boolean hasMore;
	private void getProfressList(final int pages) {
		String path = JZXXHttpURL.HOSTURL + JZXXHttpURL.EXPERT_LIST;

		// Example: offset 0 and key "abc" give ?showNum=10&key=abc&offset=0&has_course=1 on the
		// expert list endpoint.
		path += "?showNum=" + pageSize + "&key=" + Uri.encode(key) + "&offset=" + pages
				+"&has_course=1" ;

		Log.e("CategoryVideoActivity", "getList: 专家更多接口--" + path);
		new AsynHttp(new HttpTask(path, null) {
			ProfessorListBeanPage fm = null;
			ProfessorListBeanList fList = null;

			@Override
			public void onSuccess(String response) {
				// onSuccess only parses the reply; all UI work happens in onFinished. An empty
				// reply leaves fm null, which clears the list.
				if (!TextUtils.isEmpty(response)) {
					fm = FastjsonUtil.json2object(response,
							ProfessorListBeanPage.class);
				}
			}

			@Override
			public void onFinished() {
				// An error field of "0" means success; any other reply empties the expert list.
				if (fm != null && "0".equals(fm.getError())) {
					// Offset 0 replaces the list; later offsets append to it.
					if (pages == 0) {
						professorlist.clear();
					}
					fList = ((ProfessorListBeanPage) fm).getFriendPager();

					if (fList != null && fList.getDatas() != null) {
						if (pages == 0) {
							profresslistview.onRefreshComplete();// 刷新完成
						} else {
							profresslistview.onLoadMoreComplete();// 加载更多完成
						}
						if (pages == 0) {
							// This counter is overwritten by the server's offset whenever data
							// arrives, so the reply drives the next load-more request.
							pageNoProfress = 0;
						} else {
							pageNoProfress = pageNoProfress + 1;
						}
						// Example: 7 experts with pageSize 10 turn off load-more until the next
						// pull-down refresh.
						if (fList.getDatas().size() < pageSize) {
							profresslistview.setCanLoadMore(false);
							hasMore = false;
						} else {
							profresslistview.setCanLoadMore(true);
							hasMore = true;
						}
						if (fList.getDatas().size() > 0) {
							// Adds a synthetic "全部" entry with id 0 before each batch of experts.
							professorlist.add(new ProfessorListBean(0, "", "全部", "", "", ""));
							professorlist.addAll(fList.getDatas());
							pageNoProfress = fList.getOffset();
							Log.e("AAA", "onFinished: "+professorlist.get(0).getName());
						} else {
							if (pages == 0) {
								professorlist.clear();
							}
							professorAdapter.notifyDataSetChanged();
						}
						if (professorAdapter != null) {
							professorAdapter.notifyDataSetChanged();
						} else {
							professorAdapter = new ProfessorAdapter(
									CategoryVideoActivity.this, professorlist,
									2);
							profresslistview.setAdapter(professorAdapter);
						}
					} else {
						// A success reply without pager data still ends the refresh or load-more
						// indicator, then empties the list.
						if (pages == 0) {
							profresslistview.onRefreshComplete();// 刷新完成
						} else {
							profresslistview.onLoadMoreComplete(false);// 加载完成
						}
						professorlist.clear();
						professorAdapter.notifyDataSetChanged();
					}

				} else {
					professorlist.clear();
					professorAdapter.notifyDataSetChanged();
				}
			}
		});
	}

	private List<Course> list = new ArrayList<Course>();
	boolean firstIn = true;
	private void getList( final int page) {
		String path = JZXXHttpURL.HOSTURL + JZXXHttpURL.COURSE_LIST;

		// Example: page 2, key "abc", order 1 gives ?showNum=10&pageno=2&key=abc&order=1 before
		// the optional filters.
		path += "?showNum=" + pageSize + "&pageno=" + page + "&key=" + Uri.encode(key)
				+ "&order=" + order;
		
		// Each filter is added only when positive, so 0 means unfiltered for category, expert and
		// grade.
		if(category_id>0){
			path+="&category_id="+ category_id;
		}
		if(professorId>0){
			path+="&expert_id="+ professorId;
		}
		if(grade_id>0){
			path+="&grade_id="+ grade_id;
		}
		// User parameters are sent only while someone is logged in; onResume refreshes user for
		// later requests.
		if(user != null){
			path+="&user_id="+ user.getId()+"&user_type="+user.getUsertype();

		}

		Log.e("AAA", "九大专题接口--" + path);
		new AsynHttp(new HttpTask(path, null) {
			CoursePage fm = null;
			CourseList fList = null;

			@Override
			public void onSuccess(String response) {
				if (!TextUtils.isEmpty(response)) {
					fm = FastjsonUtil.json2object(response,
							CoursePage.class);
				}
			}

			// refreshFinish / loadmoreFinish: 0 = success, 1 = failure
			@Override
			public void onFinished() {
				// An error field of "0" marks success; anything else, or a null parse, reports
				// failure code 1 to the refresh layout.
				if (fm != null && "0".equals(fm.getError())) {

					fList = ((CoursePage) fm).getFriendPager();

					if (fList != null && fList.getDatas() != null) {
						// Success code 0 is reported as soon as the pager is present, even if it
						// holds no courses.
						if(page==1){
							refreshview.refreshFinish(0);
						}else{
							refreshview.loadmoreFinish(0);
						}
						if (fList.getDatas().size() > 0) {
							// Page 1 replaces the grid contents and later pages append; pageNo
							// moves only when courses arrive, so an empty load-more retries the
							// same page next time.
							if(page==1){
								list.clear();
							}
							pageNo = page;
							list.addAll(fList.getDatas());
							if (mAdapter != null) {
								mAdapter.notifyDataSetChanged();
							} else {
								mAdapter = new JzxxVideoGridAdapter(list,CategoryVideoActivity.this,1);
								gridview.setAdapter(mAdapter);
							}
							if(page>1){
								// Scrolls relative to the first visible position saved in
								// onLoadMore; if the first visible position was 8, position 10 is
								// selected.
								gridview.setSelection(first_list+2);
							}
						} else {
							if(page==1){
								list.clear();
							}
							mAdapter.notifyDataSetChanged();
						}
						// A short page, such as 4 courses with pageSize 10, turns off pull-up
						// until a later full page turns it back on.
						if (fList.getDatas().size() < pageSize) {
							gridview.setCanPullUp(false);
						} else {
							gridview.setCanPullUp(true);
						}
					} else {
						// A success reply with no pager data counts as a failed load.
						if(page==1){
							refreshview.refreshFinish(1);
						}else{
							refreshview.loadmoreFinish(1);
						}
					
					}

				} else {
					if(page==1){
						refreshview.refreshFinish(1);
					}else{
						refreshview.loadmoreFinish(1);
					}

					
				}
				// The empty-state text depends on what the list holds, not on the reply, so a
				// failed load that keeps earlier courses leaves it hidden.
				if (list != null && list.size() >= 1) {
	        		noresource.setVisibility(View.GONE);
	        	} else {
	        		noresource.setVisibility(View.VISIBLE);
	        	}
			}
			@Override
			public void onError() {
				
				// A network error only reports failure; the list keeps its current courses.
				if(page==1){
					refreshview.refreshFinish(1);
				}else{
					refreshview.loadmoreFinish(1);
				}
				if (list != null && list.size() >= 1) {
	        		noresource.setVisibility(View.GONE);
	        	} else {
	        		noresource.setVisibility(View.VISIBLE);
	        	}
			}
		});
	}
	/**
	 * First visible grid position, saved just before a load-more so the grid can be repositioned
	 * after appending.
	 */
	private int first_list;
	private int flag_allsb= 0;
	/**
	 * 下拉刷新 上拉加载更多
	 *
	 */
	public class MyListener implements OnRefreshListener {


		/**
		 * Pull-down always restarts the courses at page 1 with the current filters.
		 */
		@Override
		public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
			// 下拉刷新操作
			getList(1);
		}

		@Override
		public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
			// 加载操作
			first_list = gridview.getFirstVisiblePosition();
			getList(pageNo + 1);
			
		}
	}
	/**
	 * Skips when the window's soft input mode is SOFT_INPUT_STATE_HIDDEN, and acts only when a
	 * view has focus, because the window token is taken from the focused view.
	 */
	void hideSoftKeyboard() {
		if (CategoryVideoActivity.this.getWindow().getAttributes().softInputMode != WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN) {
			if (CategoryVideoActivity.this.getCurrentFocus() != null)
				inputMethodManager.hideSoftInputFromWindow(
						CategoryVideoActivity.this.getCurrentFocus()
								.getWindowToken(),
						InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}


	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = true;
		// While the filter panel is open, Back closes it and clears every tab's selection,
		// consuming the event instead of leaving the screen.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (searchtypes.getVisibility() == View.VISIBLE) {
				searchtypes.setVisibility(View.GONE);
				profresslistview.setVisibility(View.GONE);
				orderslist.setVisibility(View.GONE);
				zhuantilist.setVisibility(View.GONE);
				llprofress.setSelected(false);
				llorder.setSelected(false);
				llfenlei.setSelected(false);
			
			} else {
				result = super.onKeyDown(keyCode, event);
			}

		} else {
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Re-reads the logged-in user on each resume so later course requests send the current
		// user's id and type.
		user = ChatApplication.getInstance().getUser_2();
	}
}
