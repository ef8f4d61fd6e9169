/*
 * Shows a pull-to-refresh, paged list of photo book entries for the logged-in user, backed by the
 * static list in PhotoContent. On creation it seeds that list from a per-user JSON cache on
 * external storage, then wires the views and starts a first refresh. getMicroList fetches one page
 * by offset, replaces the list for offset 0 or appends otherwise, and rewrites the cache. onResume
 * merges a post handed over through BimpConfig or reloads after a delete, and onDestroy clears
 * PhotoContent, so the shared list lasts only as long as this screen.
 */
package com.ralravia.friends.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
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

import java.util.List;

public class PhotosActivity extends Activity {
	/**
	 * Written into BimpConfig.maxSelectPhoto on every resume, so photo selection started from here
	 * is capped at 15.
	 */
	public static final int MAXPHOTO = 15;

	public static final int POSTNEWS = 0X01;
	public static final String NEWDATA = "post_new_data";

	
	private TextView tvmyphoto;
	private PullableListView listview;
	public AutographBookListAdapter mAdapter;
	private PullToRefreshLayout refreshview;
	int newsPosition;
	private boolean isFirstIn = true;
	/**
	 * Offset for the next load-more request; it is set from the offset the server returns, not
	 * counted locally.
	 */
	int now = 0;
	/**
	 * Sent as showNum; a reply with fewer items than this turns off pulling up for more.
	 */
	int pageSize = 10;
	boolean hasMore = true;

	private ImageButton ibPhoto;

	String res = "";
	private User user;
	long uid;
	int utype;
	private LinearLayout llnoresult;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.friends_fragment_main);
		user = ChatApplication.getInstance().getUser_2();
		// With no logged-in user nothing is initialized, so the views get no listeners and
		// mAdapter stays null.
		if(user != null){
			utype=user.getUsertype();
			uid=user.getId();
			// The cache file is per user id, e.g. user 42 reads myimage/42_photos_home.txt; an
			// empty or missing result leaves PhotoContent as it was.
			res = FileUtils.readFile(Environment.getExternalStorageDirectory()+ "/myimage/", user.getId()+"_photos_home.txt");
			if (!TextUtils.isEmpty(res)) {
				List<AutographBookData> listdatas = FastjsonUtil.json2list(res,AutographBookData.class);
				PhotoContent.setPhotoes(listdatas);
			}
			init();
			MyLog.v("RalraviaFriends", "onCreate^^^^^");
		}
	}

	
	@Override
	protected void onResume() {
		MyLog.v("RalraviaFriends", "onResume^^^^^");
		BimpConfig.maxSelectPhoto = MAXPHOTO;
		// A post made on the publish screen comes back through BimpConfig; it goes to the top of
		// the list and into the id map, then is cleared so a later resume does not add it again.
		if (BimpConfig.postBookData != null) {
			PhotoContent.PHOTOES.add(0, BimpConfig.postBookData);
			PhotoContent.PHOTOES_MAP.put(BimpConfig.postBookData.getId(), BimpConfig.postBookData);
			BimpConfig.postBookData = null;
		}else if(BimpConfig.deleteData){
			getMicroList(0);
			BimpConfig.deleteData = false;
		}
		// Checked because onCreate skips init when there is no user.
		if (mAdapter != null) {
			mAdapter.notifyDataSetChanged();
		}
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		// Clears the shared static photo list so its entries do not carry over to the next screen
		// that uses PhotoContent.
		PhotoContent.clearData();
		super.onDestroy();
	}


	private void init() {
		tvmyphoto = (TextView) findViewById(R.id.tvmyphoto);
		tvmyphoto.setVisibility(View.VISIBLE);
		tvmyphoto.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(PhotosActivity.this, MyPhotoActivity.class);
				startActivity(intent);
			}
		});
		
		ibPhoto = (ImageButton) findViewById(R.id.ib_right);
		ibPhoto.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// These static BimpConfig flags are set before the publish screen is started.
				BimpConfig.act_bool = true;
				BimpConfig.POSTACTIVITY = 1;
				Intent intent = new Intent(PhotosActivity.this, PublishAutographBookActivity.class);
				startActivity(intent);
			}
		});
		llnoresult = (LinearLayout) findViewById(R.id.noresult);
		refreshview = (PullToRefreshLayout) findViewById(R.id.refresh_view);
		refreshview.setOnRefreshListener(new MyListener());
		listview = (PullableListView) findViewById(R.id.list);
		mAdapter = new AutographBookListAdapter(PhotosActivity.this,PhotoContent.PHOTOES);
		listview.setAdapter(mAdapter);
		// Only the first init starts an automatic refresh; later loads come from the pull gestures
		// handled by MyListener.
		if (isFirstIn) {
			refreshview.autoRefresh();
			isFirstIn = false;
		}
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
									long id) {
				Intent intent = new Intent(PhotosActivity.this, PhotoDetailWebViewActivity.class);
				// The clicked position indexes PhotoContent.PHOTOES directly, the list the adapter
				// was built from, and the entry's id is passed to the detail page.
				intent.putExtra("id", PhotoContent.PHOTOES.get(position).getId());
				startActivity(intent);
			}
		});
	}

	public void back(View v) {
		finish();
	}
	
	/**
	 * 成长册 0为第一页
	 */
	private void getMicroList(final int index) {
		String path = AutographBookHttpURL.HOSTURL+AutographBookHttpURL.PHOTOLIST;
			// E.g. a load-more with now = 10 sends offset=10&showNum=10 plus the user's id and
			// type.
			path += "?offset=" + index + "&showNum=" + pageSize + "&uid="+ uid + "&utype=" + utype;
		new AsynHttp(new HttpTask(path, null) {
			AutographBook fm = null;
			AutographBookList fList = null;

			@Override
			public void onStart() {
				super.onStart();
			}

			@Override
			public void onSuccess(String ret) {
				// Only parses the reply here; all UI updates wait for onFinished, which reads fm.
				if (!TextUtils.isEmpty(ret)) {
					fm = FastjsonUtil.json2object(ret,AutographBook.class);
				}
			}

			@Override
			public void onError() {
				// Status 1 finishes the pull-down when the request was for the first page,
				// otherwise the pull-up.
				if (0 == index)
					refreshview.refreshFinish(1);
				else
					refreshview.loadmoreFinish(1);
			}

			@Override
			public void onFinished() {
				// Success requires a parsed reply whose error field is the string "0"; anything
				// else ends the pull with status 1.
				if (fm != null && "0".equals(fm.getError())) {// 成功了
					fList = fm.getFriendPager();
					if (fList != null && fList.getDatas() != null) {
						if (0 == index)
							refreshview.refreshFinish(0);
						else
							refreshview.loadmoreFinish(0);
						// An empty page still ends the pull with status 0 but leaves the list and
						// cache untouched.
						if (fList.getDatas().size() > 0) {
							// Offset 0 replaces the whole list; any other offset appends the page.
							if (0 == index)
								PhotoContent.setPhotoes(fList.getDatas());
							else
								PhotoContent.addPhotoes(fList.getDatas());
							now = Integer.parseInt(fList.getOffset()); // 当前偏移量
							if (mAdapter != null) {
								mAdapter.notifyDataSetChanged();
							} else {
								mAdapter = new AutographBookListAdapter(PhotosActivity.this,PhotoContent.PHOTOES);
								listview.setAdapter(mAdapter);
							}
							// Writes the whole list as JSON to the per-user cache, not just this
							// page, on a new thread off the UI thread.
							new Thread(new Runnable() {
						           public void run() {
						        	   FileUtils.writeFile(JSON.toJSONString(PhotoContent.PHOTOES), Environment.
						        			   getExternalStorageDirectory()+ "/myimage/", user.getId()+"_photos_home.txt");
						        }
							}).start();
						}
						// E.g. 7 items with pageSize 10 means there is no further page, so pull-up
						// is turned off; a full page of 10 keeps it on.
						if (fList.getDatas().size() < pageSize) {
								listview.setCanPullUp(false);
						} else {
							listview.setCanPullUp(true);
						}
					} else {
						if (0 == index)
							refreshview.refreshFinish(1);
						else
							refreshview.loadmoreFinish(1);
					}
				} else {
					if (0 == index)
						refreshview.refreshFinish(1);
					else
						refreshview.loadmoreFinish(1);
				}
				// The empty-state view follows the list size after every finished request, whether
				// it succeeded or not.
				if (PhotoContent.PHOTOES.size()>0) {
					llnoresult.setVisibility(View.GONE);
				} else {
					llnoresult.setVisibility(View.VISIBLE);
				}
			}
		});
	}

	public class MyListener implements PullToRefreshLayout.OnRefreshListener {

		@Override
		public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
			getMicroList(0);
		}

		@Override
		public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
			// Load-more resumes at the offset stored by the last non-empty successful page.
			getMicroList(now);
		}
	}

}
