/*
 * Shows one user's comments on a topic in a list that supports pull-to-refresh and load-more,
 * fetching them from the server in pages of pageSize. onCreate reads the topic id, user id, user
 * type, name and icon from the Intent, fills the header with the name and avatar, then requests
 * the first page at offset 0. Refresh restarts at offset 0, while load-more continues from
 * nowIndex, the offset the server returns. hasMore is true only after a full page arrives. A long
 * press on a comment stores its position in deletePosition and opens a popup that can copy the
 * comment's text, or delete it on the server and drop it from the list when the signed-in user
 * wrote it.
 */
package com.ralravia.videotopic.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.ClipboardManager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.joooonho.SelectableRoundedImageView;
import com.ralravia.chat.ChatApplication;
import com.ralravia.chat.domain.User;
import com.ralravia.http.AsynHttp;
import com.ralravia.http.HttpTask;
import com.ralravia.http.MySimpleImageLoadingListener;
import com.ralravia.utils.FastjsonUtil;
import com.ralravia.videotopic.adapter.UserCommentsAdapter;
import com.ralravia.videotopic.domain.CommentList;
import com.ralravia.videotopic.domain.CommentPage;
import com.ralravia.videotopic.domain.CourseComment;
import com.ralravia.widget.CustomListView;
import com.ralravia.wm.JZXXHttpURL;
import com.ralravia.wm.R;
import com.ralravia.wm.activity.BaseActivity;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class UserTopicCommentsActivity extends BaseActivity{
	private CustomListView lv_comments;
	private UserCommentsAdapter commentAdapter;
	private ArrayList<CourseComment> comments;
	private long course_id;// 话题id
	long uid;
	String uname;
	String usericon;
	private TextView tvusername;
	private ClipboardManager clipboard;
	private SelectableRoundedImageView ivusericon;// 发表人头像
	/**
	 * Set after each successful page: true only when the page held at least pageSize items.
	 * Load-more checks it before making a request.
	 */
	private boolean hasMore;
	/**
	 * 删除评论的位置
	 */
	int deletePosition; 
	private int pageSize = 20;
	/**
	 * Offset for the next load-more request, taken from the server's last non-empty page. It
	 * starts at 0.
	 */
	private long nowIndex = 0;
	/**
	 * Read once when the activity is created; only its id is used, to decide whether the delete
	 * option appears in the popup.
	 */
	User user = ChatApplication.getInstance().getUser_2();
	int utype;
	CustomListView.OnRefreshListener myRefreshListener = new CustomListView.OnRefreshListener() {
		@Override
		public void onRefresh() {
			getData("下拉刷新");
		}

	};
	CustomListView.OnLoadMoreListener myLoadMoreListener = new CustomListView.OnLoadMoreListener() {
		public void onLoadMore() {
			getData("上拉加载更多");
		}

	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.topic_activity_usercomments);
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		course_id = intent.getLongExtra("id",0);
		utype = intent.getIntExtra("usertype",1);
		uid = intent.getLongExtra("userid",0);
		uname = intent.getStringExtra("username");
		usericon = intent.getStringExtra("usericon");
		initWidget();
		initData();
		getTopicComments(0);
	}

	public void initWidget() {
		clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
		
		ivusericon = (SelectableRoundedImageView) findViewById(R.id.usericon);
		tvusername = (TextView) findViewById(R.id.username);
		lv_comments = (CustomListView) findViewById(R.id.lv_comments);
		lv_comments.setOnRefreshListener(myRefreshListener);
		lv_comments.setOnLoadListener(myLoadMoreListener);
		lv_comments.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent,
					View view, int position, long id) {
				// Comment rows start at list position 1, so position 3 maps to comments.get(2).
				// Position 0 and positions beyond the loaded comments open no popup.
				if(position>0&&position<=comments.size()){
				deletePosition = position;
				new DeletePopupWindows(UserTopicCommentsActivity.this, lv_comments);
				}
				return true;
			}
		});

		comments = new ArrayList<CourseComment>();
	}

	public void initData() {
		DisplayImageOptions options = new DisplayImageOptions.Builder().showImageOnFail(R.drawable.default_avatar).cacheInMemory(true).cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565).build();
		ivusericon.setScaleType(ImageView.ScaleType.CENTER_CROP);
		ivusericon.setOval(true);
		if (usericon!=null) {
			ImageLoader.getInstance().displayImage(usericon, ivusericon, options, new MySimpleImageLoadingListener(R.drawable.default_avatar, ivusericon));
		} else {
			ivusericon.setImageResource(R.drawable.default_avatar);
		}
		tvusername.setText(uname);
	}

	/**
	 * 获取更新数据
	 */
	private void getData(String status) {
		// Only the exact refresh string restarts from offset 0; any other status is treated as
		// load-more.
		if ("下拉刷新".equals(status)) {
			getTopicComments(0);
			lv_comments.onRefreshComplete();
		} else {
			if (hasMore) {
				getTopicComments(nowIndex);
				lv_comments.onLoadMoreComplete();
			} else {
				// With no further pages, load-more is turned off and no request is sent.
				lv_comments.setCanLoadMore(false);
			}
		}
	}
	/**
	 * 分页获取该用户的话题评论
	 */
	private void getTopicComments(final long now) {
		// For example, a first request sends showNum=20&offset=0 along with the topic id, user id
		// and user type.
		String path = JZXXHttpURL.HOSTURL + JZXXHttpURL.USER_COMMENTS + "?showNum="
				+ pageSize + "&offset=" + now + "&id=" + course_id + "&user_id=" + uid + "&user_type=" + utype;
		new AsynHttp(new HttpTask(path, null) {
			CommentPage fm = null;
			CommentList fList = null;
			@Override
			public void onStart() {
				// A request at offset 0 empties the list before loading, so a refresh replaces the
				// rows instead of appending to them. Notifying the adapter keeps it in step with
				// the now empty list.
				if (now == 0) {
					comments.clear();
					if (commentAdapter != null) commentAdapter.notifyDataSetChanged();
				}
			}

			@Override
			public void onSuccess(String response1) {
				if (!TextUtils.isEmpty(response1)) {
					fm = FastjsonUtil.json2object(response1, CommentPage.class);
				}
			}

			@Override
			public void onFinished() {
				// A response counts as a success only when its error field is the string "0". For
				// any other response, the list's indicators and hasMore are left unchanged.
				if (fm != null && "0".equals(fm.getError())) {
					fList = fm.getFriendPager();
					if (fList != null && fList.getDatas() != null) {
						if (now == 0) {
							lv_comments.onRefreshComplete();
						} else {
							lv_comments.onLoadMoreComplete();
						}
						// A full page of 20 suggests more data may exist; a page of 7 means the
						// end has been reached, so load-more is disabled.
						if (fList.getDatas().size() < pageSize) {//如果全部获取数据，则没有分页了。
							lv_comments.setCanLoadMore(false);
							hasMore = false;
						} else {
							lv_comments.setCanLoadMore(true);
							hasMore = true;
						}
						if (fList.getDatas().size() > 0) {
							comments.addAll(fList.getDatas());
							// The server returns the next offset as a string. On an empty page
							// nowIndex keeps its earlier value.
							nowIndex = Integer.parseInt(fList.getOffset());
						}
					} else {
						if (now == 0) {
							lv_comments.onRefreshComplete();
						} else {
							lv_comments.onLoadMoreComplete(false);
						}
					}
				}

				// The adapter is created on the first non-empty result and then reused. After
				// that, changes to the shared comments list only need a notification.
				if (comments.size() > 0) {
					if (commentAdapter == null) {
						commentAdapter = new UserCommentsAdapter(UserTopicCommentsActivity.this,comments);
						lv_comments.setAdapter(commentAdapter);
					} else {
						commentAdapter.notifyDataSetChanged();
					}
				}
			}

			@Override
			public void onError() {
				super.onError();
			}
		});
	}

	/**
	 * 实现删除评论的方法
	 * @param deletePosition 要删除的评论的位置
	 */
	public void deleteComment(final int deletePosition){
		// Returns early when the list is null or the position lies past its end. List positions
		// are one-based here, as in the long-press handler.
		if(comments==null||comments.size()<deletePosition){return;}
		CourseComment comment = comments.get(deletePosition-1);
		String path = JZXXHttpURL.HOSTURL + JZXXHttpURL.DELETE_COMMENT + "?id=" +comment.getId();
		new AsynHttp(new HttpTask(path, null) {
			@Override
			public void onError() {
				Toast.makeText(UserTopicCommentsActivity.this, R.string.Delete_failed, Toast.LENGTH_SHORT).show();
			}
			@Override
			public void onFinished() {
				// Subtracting one turns the list position into the index in comments, matching the
				// lookup above.
				comments.remove(deletePosition-1);
				commentAdapter.notifyDataSetChanged();
			}
		});
	}
	/**
	 * 弹出删除窗口
	 *
	 */
	public class DeletePopupWindows extends PopupWindow {
		public DeletePopupWindows(final Context mContext, View parent) {
			View view = View.inflate(mContext, R.layout.topic_delete_popupwindows, null);
			view.startAnimation(AnimationUtils.loadAnimation(mContext, R.anim.fade_ins));
			LinearLayout ll_popup = (LinearLayout) view.findViewById(R.id.ll_popup);
			ll_popup.startAnimation(AnimationUtils.loadAnimation(mContext, R.anim.push_bottom_in_2));
			setWidth(ViewGroup.LayoutParams.FILL_PARENT);
			setHeight(ViewGroup.LayoutParams.FILL_PARENT);
			setBackgroundDrawable(new BitmapDrawable());
			setFocusable(true);
			setOutsideTouchable(true);
			setContentView(view);
			showAtLocation(parent, Gravity.BOTTOM, 0, 0);
			update();
			// deletePosition is the outer field set by the long-press handler just before this
			// popup is built.
			final CourseComment comment = comments.get(deletePosition-1);
			TextView line = (TextView) view.findViewById(R.id.line);
			TextView btcopy = (TextView) view.findViewById(R.id.copy);
			TextView btdelete = (TextView) view.findViewById(R.id.delete);
			// The delete button and its separator appear only when the comment's user id equals
			// the signed-in user's id.
			if (comment.getUser_id()==user.getId()) {
				btdelete.setVisibility(View.VISIBLE);
				line.setVisibility(View.VISIBLE);
			}else{
				btdelete.setVisibility(View.GONE);
				line.setVisibility(View.GONE);
			}
			btcopy.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					// Copies the comment body to the system clipboard, confirms with a toast, then
					// closes the popup.
					clipboard.setText(comment.getBody());
					Toast.makeText(mContext, R.string.alreadyCopyMessage, Toast.LENGTH_SHORT).show();
					dismiss();
				}
			});
			btdelete.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					deleteComment(deletePosition);
					dismiss();
				}
			});
		}
	}
}
