/*
 * Shows one user's posts in a pull-to-refresh list, with a header holding their name and avatar
 * and a button that starts the photo-posting flow. onCreate reads uid, utype, username and
 * usericon from the intent and seeds listdatas from a JSON cache file on external storage. init
 * then builds the views and triggers an automatic refresh. getMicroList pages through the server
 * list by offset, replaces or appends entries, and rewrites the cache on a background thread.
 * onResume prepends a post handed over in BimpConfig.postNewsData, and MyFlush drops a post once
 * the server confirms its deletion.
 */
package com.ralravia.friends.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.joooonho.SelectableRoundedImageView;
import com.ralravia.friends.AutographBookHttpURL;
import com.ralravia.friends.BimpConfig;
import com.ralravia.friends.adapter.MyNewsListAdapter;
import com.ralravia.friends.domain.FriendNews;
import com.ralravia.friends.domain.FriendNewsData;
import com.ralravia.friends.domain.FriendNewsList;
import com.ralravia.http.AsynHttp;
import com.ralravia.http.HttpTask;
import com.ralravia.http.MySimpleImageLoadingListener;
import com.ralravia.utils.FastjsonUtil;
import com.ralravia.utils.FileUtils;
import com.ralravia.utils.MyLog;
import com.ralravia.widget.pulltorefresh.PullToRefreshLayout;
import com.ralravia.widget.pulltorefresh.PullableListView;
import com.ralravia.wm.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.ArrayList;
import java.util.List;

public class MyNewsActivity extends Activity {
	public static final int MAXPHOTO = 9;
	/**
	 * Makes init start the automatic refresh only the first time it runs.
	 */
	private boolean isFirstIn = true;
	private LinearLayout llnoresult;

	private PullableListView listview;// 列表控件
	public MyNewsListAdapter mAdapter;// 适配器对象
	private PullToRefreshLayout refreshview;// 刷新布局
	private ImageButton ibPhoto;
	private long uid;
	private int utype;
	/**
	 * Shared by reference with mAdapter, so onCreate may replace it from the cache only before
	 * init builds the adapter; later changes must mutate it in place and then call
	 * notifyDataSetChanged.
	 */
	List<FriendNewsData> listdatas = new ArrayList<FriendNewsData>();
	// 数据集合
	int now = 0;// 数据锚点--当前最后一条数据的序号
	/**
	 * Also decides whether load-more stays possible: a page with fewer than 15 entries turns
	 * pull-up off.
	 */
	int pageSize = 15;// 分页加载时，每页的数据量
	/**
	 * Raw cached JSON; when it is empty the list starts empty.
	 */
	String res = "";
	private SelectableRoundedImageView sivIcon;
	private String usericon;
	private TextView tvName;
	private String username;
	private View header;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.friends_activity_main);
		Intent intent = getIntent();
		// A missing uid becomes 0, which the check below treats as no user; utype falls back to 1.
		uid = intent.getLongExtra("uid", 0);
		utype = intent.getIntExtra("utype", 1);
		username = intent.getStringExtra("username");
		usericon = intent.getStringExtra("usericon");

		// With no user only a toast is shown; init never runs, so no views are bound and no
		// request is sent.
		if (uid <= 0) {
			Toast.makeText(MyNewsActivity.this, "未找到该用户", Toast.LENGTH_SHORT)
					.show();
		} else {
			// Same file getMicroList writes after each non-empty page; for uid 42 it is
			// /myimage/42_myimages.txt under external storage.
			res = FileUtils.readFile(Environment.getExternalStorageDirectory()
					+ "/myimage/", uid + "_myimages.txt");
			if (!TextUtils.isEmpty(res)) {
				listdatas = FastjsonUtil.json2list(res, FriendNewsData.class);
			}
			init();
			MyLog.v("RalraviaFriends", "onCreate^^^^^");
		}

	}

	public void back(View v) {
		finish();
	}

	@Override
	protected void onResume() {
		MyLog.v("RalraviaFriends", "onResume^^^^^");
		// Resets the photo picker limit to 9 each time this screen comes to the front.
		BimpConfig.maxSelectPhoto = 9;
		// A post created in the posting flow arrives through this static field; it is inserted at
		// the top and then cleared so it is added only once.
		if (BimpConfig.postNewsData != null) {
			listdatas.add(0, BimpConfig.postNewsData);
			mAdapter.notifyDataSetChanged();
			BimpConfig.postNewsData = null;
		}

		super.onResume();
	}

	/**
	 * 初始化数据和view
	 */
	private void init() {
		ibPhoto = (ImageButton) findViewById(R.id.ib_right);
		ibPhoto.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Resets shared BimpConfig state read by the posting flow before
				// ImageGridChooseActivity opens.
				BimpConfig.act_bool = true;
				BimpConfig.POSTACTIVITY = 2;
				BimpConfig.content = null;

				Intent intent = new Intent(MyNewsActivity.this,
						ImageGridChooseActivity.class);
				startActivity(intent);
			}
		});

		header = LayoutInflater.from(MyNewsActivity.this).inflate(
				R.layout.friends_list_head, null);
		tvName = (TextView) header.findViewById(R.id.tvName);
		tvName.setText(username);
		sivIcon = (SelectableRoundedImageView) header
				.findViewById(R.id.siv_img);
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.showImageOnFail(R.drawable.default_avatar).cacheInMemory(true)
				.cacheOnDisk(true)
				.imageScaleType(ImageScaleType.IN_SAMPLE_INT)
				.bitmapConfig(Bitmap.Config.RGB_565).build();

		// With no icon URL the default avatar is set directly; on a failed load the options and
		// listener also fall back to it.
		if (usericon != null && !TextUtils.isEmpty(usericon)) {
			ImageLoader
					.getInstance()
					.displayImage(
							usericon,
							sivIcon,
							options,
							new MySimpleImageLoadingListener(
									R.drawable.default_avatar, sivIcon));
		} else {
			sivIcon.setImageResource(R.drawable.default_avatar);
		}
		llnoresult = (LinearLayout) findViewById(R.id.noresult);

		refreshview = ((PullToRefreshLayout) findViewById(R.id.refresh_view));
		refreshview.setOnRefreshListener(new MyListener());
		listview = (PullableListView) findViewById(R.id.list);
		listview.addHeaderView(header);
		mAdapter = new MyNewsListAdapter(MyNewsActivity.this, listdatas,
				new MyFlush());
		listview.setAdapter(mAdapter);
		// autoRefresh ends in onRefresh and getMicroList(0), so cached entries show first and are
		// then replaced by the server's first page.
		if (isFirstIn) {
			refreshview.autoRefresh();
			isFirstIn = false;
		}

		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position,
					long arg3) {
				// Rows are offset by two against listdatas: position 2 maps to listdatas[0] and
				// position size+1 to the last entry, while positions 0 and 1 are ignored. Only
				// posts with at least one image open the image pager.
				if (position > 1 && position <= listdatas.size() + 1
						&& listdatas.get(position - 2).getFriendimage() != null
						&& listdatas.get(position - 2).getFriendimage().size() > 0) {

					Intent intent = new Intent(MyNewsActivity.this,
							MyImagePagerActivity.class);
					intent.putExtra("uid", uid);
					intent.putExtra("utype", utype);
					intent.putExtra("image_news_id",
							listdatas.get(position - 2).getId());
					startActivity(intent);
				}

			}
		});

	}

	/**
	 * Callbacks handed to the adapter; flush does nothing here.
	 */
	private class MyFlush implements MyNewsListAdapter.FlushListView {

		@Override
		public void flush() {

		}
		@Override
		public void delTrendById(String uid, final int position) {
			// The uid argument is not used; the post is found by its index in listdatas.
			MyLog.v("RalraviaChat", "删除一条亲子圈动态 ： sid " + listdatas.get(position).getId());

			String path = AutographBookHttpURL.HOSTURL
					+ AutographBookHttpURL.DELETE_WEQUAN + listdatas.get(position).getId();
			// The entry is removed only in onFinished, and only when the response body is exactly
			// "ok"; any other reply leaves the list unchanged.
			new AsynHttp(new HttpTask(path, null) {
				boolean success = false;

				@Override
				public void onSuccess(String res) {
					if ("ok".equals(res)) {
						success = true;
					}
				}

				@Override
				public void onFinished() {
					if (success) {
						// Removes by the index captured when the delete was requested.
						listdatas.remove(position);
						mAdapter.notifyDataSetChanged();
					}
				}
			});

		}

	}

	// 刷新与加载更多数据
	public class MyListener implements PullToRefreshLayout.OnRefreshListener {

		@Override
		public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
			// Offset 0 marks a refresh: on success it clears the list before adding the new page.
			getMicroList(0);// 刷新数据列表
		}

		@Override
		public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
			getMicroList(now);// 加载更多数据
		}

	}

	/**
	 * 自定义 http 请求
	 * 
	 * @param index
	 */
	private void getMicroList(final int index) {
		String path = AutographBookHttpURL.HOSTURL
				+ AutographBookHttpURL.GET_LIST;

		// Example: index 0, uid 42 and utype 1 give
		// ?offset=0&showNum=15&uid=42&utype=1&s_uid=42&s_utype=1.
		path += "?offset=" + index + "&showNum=" + pageSize + "&uid=" + uid
				+ "&utype=" + utype + "&s_uid=" + uid + "&s_utype=" + utype;
		new AsynHttp(new HttpTask(path, null) {
			FriendNews fm = null;
			FriendNewsList fList = null;

			@Override
			public void onStart() {
				super.onStart();
			}

			@Override
			public void onSuccess(String res) {
				if (!TextUtils.isEmpty(res)) {
					fm = FastjsonUtil.json2object(res, FriendNews.class);
				}
			}

			@Override
			public void onError() {
				// index 0 tells a refresh from a load-more, so the matching spinner is ended; this
				// code passes 1 on failure and 0 on success.
				if (index == 0) {
					refreshview.refreshFinish(1);
				} else {
					refreshview.loadmoreFinish(1);
				}
			}

			@Override
			public void onFinished() {
				// Counts as success only when the body parsed and its error field is "0".
				if (fm != null && "0".equals(fm.getError())) {
					fList = fm.getFriendPager();
					if (index == 0) {
						listdatas.clear();
						mAdapter.notifyDataSetChanged();
					}
					if (fList != null && fList.getDatas() != null) {
						if (index == 0) {
							refreshview.refreshFinish(0);
						} else {
							refreshview.loadmoreFinish(0);
						}
						if (fList.getDatas().size() > 0) {
							listdatas.addAll(fList.getDatas());
							// The next load-more starts from the offset the server returns;
							// Integer.parseInt throws if it is not a plain integer.
							now = Integer.parseInt(fList.getOffset());

							if (mAdapter != null) {
								mAdapter.notifyDataSetChanged();
							} else {
								mAdapter = new MyNewsListAdapter(
										MyNewsActivity.this, listdatas,
										new MyFlush());
								listview.setAdapter(mAdapter);
							}
							// Saves the whole list, not just this page, to the cache file read by
							// onCreate.
							new Thread(new Runnable() {
								@Override
								public void run() {
									FileUtils.writeFile(
											JSON.toJSONString(listdatas),
											Environment
													.getExternalStorageDirectory()
													+ "/myimage/", uid
													+ "_myimages.txt");
								}
							}).start();
						}

						// Example: 15 entries keep pull-up on; 7 turn it off because no further
						// page is expected.
						if (fList.getDatas().size() < pageSize) {
							listview.setCanPullUp(false);
						} else {

							listview.setCanPullUp(true);
						}
					} else {
						if (index == 0) {
							refreshview.refreshFinish(1);
						} else {
							refreshview.loadmoreFinish(1);
						}
					}
				} else {
					if (index == 0) {
						refreshview.refreshFinish(1);
					} else {
						refreshview.loadmoreFinish(1);
					}
				}

				// Runs after every response, failures included, so the empty view tracks whatever
				// listdatas holds.
				if (listdatas.size() > 0) {
					llnoresult.setVisibility(View.GONE);
				} else {
					llnoresult.setVisibility(View.VISIBLE);
				}
			}

		});
	}

}
