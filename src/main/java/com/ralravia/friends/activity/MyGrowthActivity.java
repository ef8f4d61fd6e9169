/*
 * Shows a paged, pull-to-refresh list of growth-record photo posts, either for the logged-in user
 * or, when started with flag_fromclass 110, for the user given in the intent extras. onCreate
 * seeds the PhotoContent.MYPHOTOES list from a JSON cache on external storage, and init wires the
 * views and starts one automatic refresh. MyListener sends pull-down and pull-up gestures into
 * getMicroList, which fetches one page, replaces or appends to that list, updates the adapter,
 * stores the next offset in now and rewrites the cache. onResume applies a new post or a deletion
 * flagged in BimpConfig and reloads from offset zero.
 */
package com.ralravia.friends.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.ralravia.chat.ChatApplication;
import com.ralravia.chat.domain.User;
import com.ralravia.friends.AutographBookHttpURL;
import com.ralravia.friends.BimpConfig;
import com.ralravia.friends.PhotoContent;
import com.ralravia.friends.adapter.AutographBookListAdapter;
import com.ralravia.friends.domain.AutographBook;
import com.ralravia.friends.domain.AutographBookData;
import com.ralravia.friends.domain.AutographBookList;
import com.ralravia.http.AsynHttp;
import com.ralravia.http.HttpTask;
import com.ralravia.utils.FastjsonUtil;
import com.ralravia.utils.FileUtils;
import com.ralravia.utils.MyLog;
import com.ralravia.widget.pulltorefresh.PullToRefreshLayout;
import com.ralravia.widget.pulltorefresh.PullableListView;
import com.ralravia.wm.R;
import com.ralravia.wm.activity.BaseActivity;

import java.util.List;

public class MyGrowthActivity extends BaseActivity {

	private PullableListView listview;
	private LinearLayout llnoresult;
	/**
	 * Copied into BimpConfig.maxSelectPhoto on every onResume.
	 */
	public static final int MAXPHOTO = 15;// 最大发布图片数
	public static final int POSTNEWS = 1; // 上传新闻标识
	/**
	 * 通知修改数据
	 */
	public static final String NEWDATA = "post_new_data";
	public AutographBookListAdapter mAdapter;
	private PullToRefreshLayout refreshview;
	private boolean isFirstIn = true;
	/**
	 * Offset for the next load-more request; it is taken from the offset field of the last
	 * non-empty page.
	 */
	int now = 0;
	int pageSize = 10;
	boolean hasMore = true;
	private User user;
	String res = "";
	private ImageButton ib_back;
	private ImageButton ib_ren;
	/**
	 * Filled from the logged-in user in onCreate and sent as uid and utype unless flag_fromclass
	 * is 110.
	 */
	long uid;// WM用户id
	int utype;// WM用户type
	private String user_name;
	private String user_id;
	private String user_type;
	private TextView tvtitle;
	int newsPosition;
	private ImageButton ibPhoto;
	private TextView tvmyphoto;
	/**
	 * The value 110 switches the screen to another user's list: the title shows user_name, and
	 * getMicroList queries GET_MY_PHOTOS with the intent's user_id and user_type.
	 */
	private int flag_fromclass = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_myphotos);

		user = ChatApplication.getInstance().getUser_2();
		// With no logged-in user, init is never run, so no views are bound and no request is made.
		if (user == null) {
			return;
		} else {
			utype = user.getUsertype();
			uid = user.getId();

			res = FileUtils.readFile(Environment.getExternalStorageDirectory()
					+ "/myimage/", user.getId() + "_myphotos_home.txt");
			// The cache holds the logged-in user's list, so it is only loaded when this is not the
			// 110 mode for another user.
			if (!TextUtils.isEmpty(res) && getIntent().getIntExtra("flag_fromclass", 0) != 110) {
				List<AutographBookData> listdatas = FastjsonUtil.json2list(res,
						AutographBookData.class);
				PhotoContent.setMyPhotoes(listdatas);
			}
			init();
			MyLog.v("RalraviaFriends", "onCreate^^^^^");

		}

	}

	private void init() {
		Intent intent = getIntent();
		flag_fromclass = intent.getIntExtra("flag_fromclass", 0);
		user_name = intent.getStringExtra("user_name");
		user_id = intent.getStringExtra("user_id");
		user_type = intent.getStringExtra("user_type");

		tvtitle = (TextView) findViewById(R.id.tvtitle);
		if (flag_fromclass==110) {
			tvtitle.setText(user_name + "");
		}
		ib_back = (ImageButton) findViewById(R.id.ib_back);
		ib_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		ib_ren = (ImageButton) findViewById(R.id.ib_ren);
		ib_ren.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(MyGrowthActivity.this,
						ClassGrowthActivity.class);
				startActivity(intent);
			}
		});
		llnoresult = (LinearLayout) findViewById(R.id.noresult);
		refreshview = (PullToRefreshLayout) findViewById(R.id.refresh_view);
		refreshview.setOnRefreshListener(new MyListener());
		listview = (PullableListView) findViewById(R.id.list);
		mAdapter = new AutographBookListAdapter(this, PhotoContent.MYPHOTOES);
		listview.setAdapter(mAdapter);
		// Makes autoRefresh, and so the first getMicroList(0), run once per activity instance.
		if (isFirstIn) {
			refreshview.autoRefresh();
			isFirstIn = false;
		}

		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(MyGrowthActivity.this,
						PhotoDetailWebViewActivity.class);
				// The position indexes PhotoContent.MYPHOTOES directly because the adapter is
				// backed by that same list.
				intent.putExtra("id", PhotoContent.MYPHOTOES.get(position)
						.getId());
				startActivity(intent);
				
			}
		});
	}

	/**
	 * An index of 0 means a refresh that replaces the list; any other index is an offset whose
	 * page is appended.
	 */
	private void getMicroList(final int index) {
		String path = AutographBookHttpURL.HOSTURL
				+ AutographBookHttpURL.MYPHOTOLIST;
		path += ("?offset=" + index + "&showNum=" + this.pageSize + "&uid="
				+ uid + "&utype=" + utype);
		
		if (flag_fromclass==110) {
			path = AutographBookHttpURL.HOSTURL
					+ AutographBookHttpURL.GET_MY_PHOTOS;
			path += ("?offset=" + index + "&showNum=" + this.pageSize + "&uid="
					+ user_id + "&utype=" + user_type);
		}
		Log.e("AAA", "我的成长路接口--"+path);
		new AsynHttp(new HttpTask(path, null) {

			// onSuccess only parses the response into fm; all UI work happens in onFinished, which
			// reads these fields.
			AutographBook fm = null;
			AutographBookList fList = null;

			@Override
			public void onStart() {
				super.onStart();
			}

			@SuppressWarnings("unchecked")
			@Override
			public void onSuccess(String response) {
				if (!TextUtils.isEmpty(response)) {
					fm = FastjsonUtil.json2object(response,
							AutographBook.class);
				}
			}

			@Override
			public void onError() {
				// The argument 1 marks the refresh or load-more as failed; the success path passes
				// 0.
				if (index == 0) {
					refreshview.refreshFinish(1);
				} else {
					refreshview.loadmoreFinish(1);
				}

			}

			@Override
			public void onFinished() {

				// A page is accepted only when the error field equals the string "0" and the pager
				// and its data list are present; otherwise the pending gesture ends as failed.
				if (null != fm && "0".equals(fm.getError())) {
					fList = fm.getFriendPager();
					if (null != fList && null != fList.getDatas()) {

						if (index == 0) {
							refreshview.refreshFinish(0);
						} else {
							refreshview
									.loadmoreFinish(0);
						}

						if (fList.getDatas().size() > 0) {
							if (index == 0) {
								PhotoContent.setMyPhotoes(fList.getDatas());
							} else {
								PhotoContent.addMyPhotoes(fList.getDatas());
							}
							// Integer.parseInt throws NumberFormatException if the server's offset
							// is not numeric.
							now = Integer.parseInt(fList.getOffset());

							if (mAdapter != null) {
								mAdapter.notifyDataSetChanged();
							} else {
								mAdapter = new AutographBookListAdapter(
										MyGrowthActivity.this,
										PhotoContent.MYPHOTOES);
								listview.setAdapter(mAdapter);
							}
							// Writes the whole merged list, not just this page, on a background
							// thread to the same file onCreate reads.
							new Thread(new Runnable() {

								@Override
								public void run() {
									FileUtils
											.writeFile(
													JSON.toJSONString(PhotoContent.MYPHOTOES),
													Environment
															.getExternalStorageDirectory()
															+ "/myimage/",
													user.getId()
															+ "_myphotos_home.txt");
								}
							}).start();
						} else {
							Log.e("AAA", "onFinished: 成长路数据为0");
							// An empty first page clears the list; an empty later page leaves the
							// loaded items in place.
							if (index == 0) {
								PhotoContent.setMyPhotoes(fList.getDatas());
							}
							if (mAdapter != null) {
								mAdapter.notifyDataSetChanged();
							} else {
								mAdapter = new AutographBookListAdapter(
										MyGrowthActivity.this,
										PhotoContent.MYPHOTOES);
								listview.setAdapter(mAdapter);
							}
							llnoresult.setVisibility(View.VISIBLE);
						}
						// A short page means nothing more to load. For example, with pageSize 10,
						// a page of 7 items turns pull-up off, and a full page of 10 keeps it on.
						if (fList.getDatas().size() < pageSize) {
							listview.setCanPullUp(false);
						} else {
							listview.setCanPullUp(true);
						}
					} else {
						if (index == 0) {
							refreshview.refreshFinish(1);
						} else {
							refreshview
									.loadmoreFinish(1);
						}
					}
				} else {
					if (index == 0) {
						refreshview.refreshFinish(1);
					} else {
						refreshview.loadmoreFinish(1);
					}
				}
				// The empty view depends on the final list size, so it is hidden again when an
				// earlier list remains after a failure.
				if (PhotoContent.MYPHOTOES.size() > 0) {
					llnoresult.setVisibility(View.GONE);
				} else {
					llnoresult.setVisibility(View.VISIBLE);
				}
			}
		});
	}

	@Override
	public void onResume() {
		MyLog.v("RalraviaFriends", "onResume^^^^^");
		BimpConfig.maxSelectPhoto = MAXPHOTO;
		// A pending post is shown at the top and stored in MYPHOTOES_MAP by id at once. The flag
		// is then cleared so the post is added only once, and a reload from offset 0 replaces it
		// with server data.
		if (BimpConfig.postBookData != null) {
			PhotoContent.MYPHOTOES.add(0, BimpConfig.postBookData);
			PhotoContent.MYPHOTOES_MAP.put(BimpConfig.postBookData.getId(),
					BimpConfig.postBookData);
			BimpConfig.postBookData = null;
			getMicroList(0);
		} else if (BimpConfig.deleteData) {
			getMicroList(0);
			BimpConfig.deleteData = false;
		}

		// Redraws the list even when nothing was reloaded, so changes made to the list elsewhere
		// show up.
		mAdapter.notifyDataSetChanged();
		super.onResume();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	/**
	 * Pull-down restarts at offset 0; pull-up continues from the offset saved in now.
	 */
	public class MyListener implements PullToRefreshLayout.OnRefreshListener {
		@Override
		public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
			getMicroList(0);
		}

		@Override
		public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
			getMicroList(now);
		}
	}
}
