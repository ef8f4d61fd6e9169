/*
 * Shows one user's news feed in a pull-to-refresh list whose header carries that user's name and
 * avatar. onCreate reads the viewed user from the intent extras, seeds the list from a per-user
 * JSON cache file on external storage and calls init, which builds the header and adapter and asks
 * the refresh layout for its first refresh. Pulling down requests offset 0 to replace the list,
 * and pulling up requests the offset the server last returned to append to it. Each non-empty page
 * leads to the whole list being written back to the cache file on a background thread. When no
 * icon was passed in, getUser fetches the profile and redraws the header avatar.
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
import com.ralravia.chat.ChatApplication;
import com.ralravia.chat.ChatHttpUrl;
import com.ralravia.chat.domain.User;
import com.ralravia.chat.utils.JSONUtil;
import com.ralravia.friends.AutographBookHttpURL;
import com.ralravia.friends.adapter.OneUserNewsListAdapter;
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

import org.json.JSONObject;

public class OneUserNewsActivity extends Activity {

	/**
	 * Guards the automatic refresh in init so it is requested only the first time init runs.
	 */
	private boolean isFirstIn = true;
	/**
	 * Backing list handed to the adapter; onCreate may replace it with cached data before init
	 * binds it, and afterwards it is only cleared and appended in place, so the adapter keeps
	 * seeing the same list.
	 */
	List<FriendNewsData> listdatas = new ArrayList<FriendNewsData>();
	/**
	 * Offset for the next load-more request, copied from the server's last page; stays 0 until a
	 * page arrives.
	 */
	int now = 0;
	/**
	 * Page size sent as showNum; a reply with fewer items than this disables pull-up.
	 */
	int pageSize = 15;

	boolean hasMore = true;// 标识服务器端是否还有更多数据

	private PullToRefreshLayout refreshview;
	private PullableListView listview;
	private LinearLayout llnoresult;
	private User user;
	private User currentUser;
	private long uid;
	private int utype;
	private String username;
	private String usericon;
	private ImageButton ibPhoto;
	String res = "";
	DisplayImageOptions options = new DisplayImageOptions.Builder().showImageOnFail(R.drawable.default_avatar).cacheInMemory(true).cacheOnDisk(true).imageScaleType(ImageScaleType.IN_SAMPLE_INT).bitmapConfig(Bitmap.Config.RGB_565).build();

	private View header;
	private TextView tvName;
	private SelectableRoundedImageView sivIcon;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.friends_activity_main);
		currentUser = ChatApplication.getInstance().getUser_2();
		Intent intent = getIntent();
		// A missing uid reads as 0, which takes the toast branch, so init is skipped and no views
		// are wired.
		uid = intent.getLongExtra("uid", 0);
		utype = intent.getIntExtra("utype", 1);
		username = intent.getStringExtra("username");
		usericon = intent.getStringExtra("usericon");
		user = new User();
		user.setId(uid);
		user.setUsertype(utype);
		user.setName(username);
		user.setLogo(usericon);
		if (uid > 0) {
			// Only fetches the profile when the caller passed no icon URL.
			if (usericon == null || usericon.isEmpty()) {
				getUser(uid);
			}
			// The cache is per viewed user, for example uid 42 reads "42_myimages.txt" under
			// "/myimage/".
			res = FileUtils.readFile(Environment.getExternalStorageDirectory() + "/myimage/", uid + "_" + "myimages.txt");
			if (!TextUtils.isEmpty(res)) {
				// Must run before init, since init creates the adapter around whatever list
				// listdatas points to at that moment.
				listdatas = FastjsonUtil.json2list(res, FriendNewsData.class);
			}
			init();
			MyLog.v("RalraviaFriends", "onCreate^^^^^");
		} else {
			Toast.makeText(this, "未找到该用户", Toast.LENGTH_SHORT).show();
		}
	}

	public void back(View v) {
		finish();
	}

	@Override
	protected void onResume() {
		MyLog.v("RalraviaFriends", "onResume^^^^^");
		super.onResume();
	}

	private void init() {
		ibPhoto = (ImageButton) findViewById(R.id.ib_right);
		ibPhoto.setVisibility(View.GONE);
		header = LayoutInflater.from(this).inflate(R.layout.friends_list_head, null);
		tvName = (TextView) header.findViewById(R.id.tvName);
		sivIcon = (SelectableRoundedImageView) header.findViewById(R.id.siv_img);
		tvName.setText(username);

		if (user.getLogo() != null && !TextUtils.isEmpty(user.getLogo())) {
			ImageLoader.getInstance().displayImage(user.getLogo(), sivIcon, options, new MySimpleImageLoadingListener(R.drawable.default_avatar, sivIcon));

		} else {
			sivIcon.setImageResource(R.drawable.default_avatar);
		}
		llnoresult = (LinearLayout) findViewById(R.id.noresult);
		refreshview = ((PullToRefreshLayout) findViewById(R.id.refresh_view));
		refreshview.setOnRefreshListener(new MyListener());
		listview = (PullableListView) findViewById(R.id.list);
		// The header occupies list position 0, so every data row's position is one higher than its
		// index in listdatas.
		listview.addHeaderView(header);
		// 自定义适配器
		mAdapter = new OneUserNewsListAdapter(this, listdatas);
		listview.setAdapter(mAdapter);

		if (isFirstIn) {
			refreshview.autoRefresh();
			isFirstIn = false;

		}

		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Position 0 is the header; position 3 maps to listdatas index 2. Only items that
				// carry images open the image pager.
				if (position > 0 && position <= listdatas.size()) {
					if (listdatas.get(position - 1).getFriendimage() != null && listdatas.get(position - 1).getFriendimage().size() > 0) {
						Intent i = new Intent(OneUserNewsActivity.this, MyImagePagerActivity.class);
						i.putExtra("uid", uid);
						i.putExtra("utype", utype);
						i.putExtra("image_news_id", listdatas.get(position - 1).getId());
						startActivity(i);
					}
				}
			}
		});

	}

	private void getMicroList(final int index) {
		String url = AutographBookHttpURL.HOSTURL + AutographBookHttpURL.GET_LIST;
		// uid and utype identify the viewer, while s_uid and s_utype identify the user whose news
		// is listed.
		url += "?offset=" + index + "&showNum=" + pageSize + "&uid=" + currentUser.getId() + "&utype=" + currentUser.getUsertype() + "&s_uid=" + uid + "&s_utype=" + utype;
		new AsynHttp(new HttpTask(url, null) {
			FriendNews fm = null;
			FriendNewsList fList = null;

			@Override
			public void onStart() {
				super.onStart();
			}

			@Override
			public void onSuccess(String response) {
				// fm stays null on an empty response, which onFinished then reports as a failure.
				if (!TextUtils.isEmpty(response)) {
					fm = FastjsonUtil.json2object(response, FriendNews.class);
				}
			}

			@Override
			public void onError() {
				// 1 = failed
				if (index == 0) {
					// Status 1 ends whichever gesture started this request, a refresh for offset 0
					// and a load-more otherwise.
					refreshview.refreshFinish(1);
				} else {
					refreshview.loadmoreFinish(1);
				}
			}

			@Override
			public void onFinished() {
				// Only an error code of "0" counts as success.
				if (fm != null && "0".equals(fm.getError())) {
					fList = fm.getFriendPager();
					if (index == 0) {
						// The list is cleared on a refresh before the page is checked, so a
						// refresh with no datas leaves it empty.
						listdatas.clear();
					}
					if (fList != null && fList.getDatas() != null) {
						// 0 = succeeded
						if (index == 0) {
							refreshview.refreshFinish(0);
						} else {
							refreshview.loadmoreFinish(0);
						}
						if (fList.getDatas().size() > 0) {
							listdatas.addAll(fList.getDatas());
							// Throws if the server offset is not a decimal integer.
							now = Integer.parseInt(fList.getOffset());
							if (mAdapter != null) {

								mAdapter.notifyDataSetChanged();
							} else {

								mAdapter = new OneUserNewsListAdapter(OneUserNewsActivity.this, listdatas);
								listview.setAdapter(mAdapter);
							}
							new Thread(new Runnable() {

								@Override
								public void run() {
									// 写缓存
									FileUtils.writeFile(JSON.toJSONString(listdatas), Environment.getExternalStorageDirectory() + "/myimage/", uid + "_" + "myimages.txt");
								}
							}).start();
						}
						// With pageSize 15, a page of 9 items means the server has no more, so
						// pull-up is turned off; a full page of 15 keeps it on.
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
				// Shows the empty-state view whenever nothing is listed, whether the request
				// failed or returned no rows.
				if (listdatas.size() > 0) {
					llnoresult.setVisibility(View.GONE);
				} else {
					llnoresult.setVisibility(View.VISIBLE);
				}
			}
		});
	}

	public class MyListener implements PullToRefreshLayout.OnRefreshListener {

		@Override
		public void onRefresh(final PullToRefreshLayout pullToRefreshLayout) {
			// Pull-down always reloads from the first page.
			getMicroList(0);
		}

		@Override
		public void onLoadMore(final PullToRefreshLayout pullToRefreshLayout) {

			// Pull-up continues from the offset stored by the last successful page.
			getMicroList(now);

		}

	}

	public OneUserNewsListAdapter mAdapter;

	public void getUser(long uid) {
		String url = ChatHttpUrl.HOSTURL + ChatHttpUrl.USERINFO + "?user_id=" + uid;
		new AsynHttp(new HttpTask(url, null) {

			@Override
			public void onSuccess(String response) {
				try {
					JSONObject jsonobj = new JSONObject(response);
					// On "success" the parsed fields are written into the existing user object,
					// which onFinished reads to redraw the avatar.
					if (jsonobj != null && "success".equals(jsonobj.getString("result"))) {
						JSONUtil.parseUser(jsonobj, user);
					} else {
						Toast.makeText(OneUserNewsActivity.this, "用户不存在！", 1).show();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFinished() {
				if (user != null) {
					tvName.setText(username);

					// Falls back to the default avatar when the fetched profile still has no logo.
					if (user.getLogo() != null && !TextUtils.isEmpty(user.getLogo())) {
						ImageLoader.getInstance().displayImage(user.getLogo(), sivIcon, options, new MySimpleImageLoadingListener(R.drawable.default_avatar, sivIcon));
					} else {
						sivIcon.setImageResource(R.drawable.default_avatar);
					}
				}
			}
		});
	}
}
