/*
 * Shows one course topic, fetched by the id passed in the launching intent, together with a paged
 * list of its comments, and lets the user post, copy or delete comments. onCreate reads the id and
 * wires the views in initWidget. It then starts two independent requests: getTopicDetail fills the
 * header through initData once a Course parses, and getTopicComments(0) loads the first page.
 * Comments live in one shared list that getTopicComments, deleteComment and the send listener all
 * change before refreshing the single CommentsAdapter, which whichever callback finishes first
 * creates. min_id carries the offset returned by the last page so pull-up loading can ask for the
 * next one.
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
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.ralravia.chat.ChatApplication;
import com.ralravia.chat.domain.User;
import com.ralravia.http.AsynHttp;
import com.ralravia.http.HttpTask;
import com.ralravia.http.MySimpleImageLoadingListener;
import com.ralravia.player.activity.ResourceDetailPlayerActivity;
import com.ralravia.utils.FastjsonUtil;
import com.ralravia.videotopic.adapter.CommentsAdapter;
import com.ralravia.videotopic.domain.CommentList;
import com.ralravia.videotopic.domain.CommentPage;
import com.ralravia.videotopic.domain.Course;
import com.ralravia.videotopic.domain.CourseComment;
import com.ralravia.widget.NoScrollExpandableListView;
import com.ralravia.widget.NoScrollListView;
import com.ralravia.widget.WaitProgressDialog;
import com.ralravia.widget.pulltorefresh.PullToRefreshLayout;
import com.ralravia.wm.JZXXHttpURL;
import com.ralravia.wm.R;
import com.ralravia.wm.activity.BaseActivity;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

public class TopicDetailActivity extends BaseActivity {
	private Course topic;
	/**
	 * Defaults to 0 when the intent carries no "id" extra, and is appended as-is to the detail and
	 * comments URLs.
	 */
	private long course_id;
	private TextView title;
	private TextView author;
	private TextView tvcommentcount;
	private TextView tvtime;
	private TextView tvcontent;
	private NoScrollExpandableListView lv_chapters;
	private ArrayList<CourseComment> comments;
	private CommentsAdapter commentAdapter;
	private NoScrollListView lv_comments;
	private ImageView ivtip;
	private Button btnSend;
	private InputMethodManager inputMethodManager;
	PullToRefreshLayout refreshview;
	private EditText etReply;
	private ClipboardManager clipboard;
	/**
	 * Position of the long-pressed comment; DeletePopupWindows reads it when it is built and again
	 * when its delete button is tapped.
	 */
	int deletePosition;
	/**
	 * Number of comments requested per page, sent as showNum.
	 */
	private int pageSize = 20;
	
	/**
	 * Offset the server reported for the last non-empty page, sent as the offset when loading
	 * more; an empty page leaves it unchanged.
	 */
	private long min_id = 0;

	/**
	 * Read once when the activity object is constructed, before onCreate, so the fields derived
	 * below hold the user's id, type, name and logo as they were at that moment.
	 */
	private User user = ChatApplication.getInstance().getUser_2();
	int utype = user.getUsertype();
	long uid = user.getId();
	String uname = user.getName();
	String usericon = user.getLogo();
	String replyId = uid + "";
	String replyutype = utype + "";
	String replyName = uname;
	String replyusericon = usericon;

	String isReplyId = "0";
	String isReplyutype = "0";
	String isReplyName = "";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		setContentView(R.layout.topic_activity_detail);
		super.onCreate(savedInstanceState);
		course_id = getIntent().getLongExtra("id", 0);
		initWidget();
		getTopicDetail();
		// Offset 0 clears the list before the first page is added.
		getTopicComments(0);
	}

	@Override
	protected void onRestart() {
		// Reloads from offset 0 each time the activity returns to the foreground, which replaces
		// the list rather than appending to it.
		getTopicComments(0);
		super.onRestart();

	}

	public void initWidget() {
		refreshview = (PullToRefreshLayout) findViewById(R.id.refresh_view);
		refreshview.setOnRefreshListener(new MyListener());
		etReply = (EditText) findViewById(R.id.reply);
		btnSend = (Button) findViewById(R.id.send_msg);
		btnSend.setOnClickListener(new SendCommentListener());
		ivtip = (ImageView) findViewById(R.id.homelistimage);
		title = (TextView) findViewById(R.id.title);
		author = (TextView) findViewById(R.id.author);
		tvcommentcount = (TextView) findViewById(R.id.tvcommentcount);
		tvtime = (TextView) findViewById(R.id.tvtime);
		tvcontent = (TextView) findViewById(R.id.tvcontent);
		lv_chapters = (NoScrollExpandableListView) findViewById(R.id.chapters);
		lv_chapters
				.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
					@Override
					public boolean onGroupClick(ExpandableListView parent,
							View v, int groupPosition, long id) {
						// Returning true consumes group clicks, so chapter groups neither expand
						// nor collapse on tap.
						return true;
					}
				});
		lv_chapters
				.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
					@Override
					public boolean onChildClick(ExpandableListView parent,
							View v, int groupPosition, int childPosition,
							long id) {
					    // Every child row opens the player with the whole topic's id, title, image
					    // and body; the group and child positions are not used, and topic is set
					    // only by getTopicDetail's callback.
					    Intent intent = new Intent(TopicDetailActivity.this,ResourceDetailPlayerActivity.class);
		                intent.putExtra("id", topic.getId());
		                intent.putExtra("title", topic.getTitle());
		                intent.putExtra("img", topic.getImg());
		                intent.putExtra("intro", topic.getBody());
		                startActivity(intent);
						return false;
					}

				});
		lv_chapters.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Returning false lets the list still handle the touch after the keyboard is
				// hidden.
				hideSoftKeyboard();
				return false;
			}
		});
		lv_comments = (NoScrollListView) findViewById(R.id.lv_comments);
		comments = new ArrayList<CourseComment>();
		lv_comments.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				hideSoftKeyboard();
				return false;
			}
		});
		lv_comments.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, final View view,
					final int position, long id) {
				// The position indexes into the same list the adapter displays, which is non-empty
				// only after a page or a posted comment has been added.
				if(comments != null && comments.size()>0) {
					Intent intent = new Intent(TopicDetailActivity.this,UserTopicCommentsActivity.class);
					CourseComment comment = comments.get(position);
					
					intent.putExtra("id", comment.getCourse_id());
					intent.putExtra("username", comment.getUser_name());
					intent.putExtra("userid", comment.getUser_id());
					intent.putExtra("usertype", comment.getUser_type());
					intent.putExtra("usericon", comment.getUser_icon());
					startActivity(intent);
				}
		
			}
		});
		lv_comments.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Kept in a field because the popup and deleteComment read it from there rather
				// than from a parameter.
				deletePosition = position;
				// Constructing the popup also shows it; no reference to it is kept.
				new DeletePopupWindows(TopicDetailActivity.this, lv_comments);
				return true;
			}

		});
		clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
		inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		// Starts with the keyboard hidden so the reply field does not raise it when the screen
		// opens.
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		hideSoftKeyboard();
		hideSoftKeyboard();
	}
	public void initData(){
		// RGB_565 uses half the memory per pixel of ARGB_8888; the same placeholder drawable is
		// used on load failure and when the topic has no image.
		DisplayImageOptions options = new DisplayImageOptions.Builder().showImageOnFail(R.drawable.video_page) // resource
				.cacheInMemory(true) // default false
				.cacheOnDisk(true) // default false
				.bitmapConfig(Bitmap.Config.RGB_565).build();
		if(topic.getImg()!=null){
			ImageLoader.getInstance().displayImage(topic.getImg(),
					ivtip, 
					options, new MySimpleImageLoadingListener(R.drawable.video_page, ivtip));
		}else{
			ivtip.setImageResource(R.drawable.video_page);
		}

		title.setText(topic.getTitle());
		tvcommentcount.setText(""+topic.getComment_count());
		author.setText(topic.getAuthor().trim());
		// Cuts the time string at its last colon, so a value ending in 12:30:45 is shown ending in
		// 12:30.
		tvtime.setText(topic.getAddtime().substring(0,topic.getAddtime().lastIndexOf(":")));
		tvcontent.setText(topic.getBody());
		
	}
	private void getTopicDetail(){
		String path = JZXXHttpURL.HOSTURL+JZXXHttpURL.DETAIL+course_id;
		new AsynHttp(new HttpTask(path,null){
			@Override
			public void onSuccess(String result) {
				
				if (!TextUtils.isEmpty(result)){
					// The views are filled in onFinished instead; if the body is empty topic stays
					// null and onFinished skips initData.
					topic =  FastjsonUtil.json2object(result, Course.class);
				}
			}

			@Override
			public void onFinished() {
				if (topic != null) {
					initData();
				}
			}
		});
	}
	private void getTopicComments(final long now) {

		// now is the server offset: 0 for the first page, otherwise the min_id from the previous
		// page.
		String path = JZXXHttpURL.HOSTURL + JZXXHttpURL.GET_COMMENTS
				+ "?showNum=" + pageSize + "&offset=" + now + "&id=" + course_id;
		new AsynHttp(new HttpTask(path,null) {
			CommentPage fm = null;
			CommentList fList = null;

			@Override
			public void onStart() {
				// Only a request from offset 0 clears the list; load-more requests append to it.
				if (now == 0) {
					comments.clear();
				}
			}
			@Override
			public void onSuccess(String result) {
				if (!TextUtils.isEmpty(result)) {
					fm = FastjsonUtil.json2object(result, CommentPage.class);
				}
			}

			@Override
			public void onFinished() {
				if (fm != null) {
					// "0" in the error field marks success; any other value leaves the list as it
					// was after onStart.
					if("0".equals(fm.getError())){
						fList = fm.getFriendPager();
						if (fList != null && fList.getDatas() != null) {
							if (fList.getDatas().size() > 0 ) {
								comments.addAll(fList.getDatas());
								// The offset string is parsed as an int and widened into min_id,
								// only when the page has rows, so an empty last page keeps the old
								// offset.
								min_id = Integer.parseInt(fList.getOffset());
							}
						}
					}
					
				}
				// The adapter is created or notified even when nothing was added, so a cleared
				// list is redrawn empty.
				if (commentAdapter == null)//适配器尚未创建
				{
					commentAdapter = new CommentsAdapter(TopicDetailActivity.this, comments);
					lv_comments.setAdapter(commentAdapter);//绑定数据源（数据与布局的绑定）
				} else {
					commentAdapter.notifyDataSetChanged();
				}
			}

			@Override
			public void onError() {
				super.onError();
			}
		});
	}
	void hideSoftKeyboard() {
		// Skips the call when the window's soft input mode is the hidden state;
		// hideSoftInputFromWindow also needs a focused view to supply the window token.
		if (getWindow().getAttributes().softInputMode 
				!= WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN) {
			if (getCurrentFocus() != null)
				inputMethodManager.hideSoftInputFromWindow(
						getCurrentFocus().getWindowToken(),
						InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}

	/**
	 * Full-screen popup anchored at the bottom that offers copy for any comment and delete only
	 * for the current user's own.
	 */
	public class DeletePopupWindows extends PopupWindow {
		public DeletePopupWindows(final Context mContext, View parent) {
			View view = View.inflate(mContext, R.layout.topic_delete_popupwindows,
					null);
			view.startAnimation(AnimationUtils.loadAnimation(mContext,
					R.anim.fade_ins));
			LinearLayout ll_popup = (LinearLayout) view
					.findViewById(R.id.ll_popup);
			ll_popup.startAnimation(AnimationUtils.loadAnimation(mContext,
					R.anim.push_bottom_in_2));

			setWidth(LayoutParams.FILL_PARENT);
			setHeight(LayoutParams.FILL_PARENT);
			// With a non-null background, the focusable and outside-touchable popup closes when
			// the user touches outside it or presses back.
			setBackgroundDrawable(new BitmapDrawable());
			setFocusable(true);
			setOutsideTouchable(true);
			setContentView(view);
			showAtLocation(parent, Gravity.BOTTOM, 0, 0);
			update();
			final CourseComment comment = comments.get(deletePosition);
			TextView line = (TextView) view.findViewById(R.id.line);
			TextView btcopy = (TextView) view.findViewById(R.id.copy);
			TextView btdelete = (TextView) view.findViewById(R.id.delete);
			// Delete and its divider are shown only when the comment's author id equals the
			// logged-in user's id.
			if(comment.getUser_id()==user.getId()){
				btdelete.setVisibility(View.VISIBLE);
				line.setVisibility(View.VISIBLE);
			}else{
				btdelete.setVisibility(View.GONE);
				line.setVisibility(View.GONE);
			}
			btcopy.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					clipboard.setText(comment.getBody());
					Toast.makeText(mContext, R.string.alreadyCopyMessage,
							Toast.LENGTH_SHORT).show();
					dismiss();
				}
			});
			btdelete.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Reads the shared deletePosition when tapped, not a copy taken when the popup
					// opened.
					deleteComment(deletePosition);
					dismiss();
				}
			});
		}
	}
	public void deleteComment(final int deletePosition) {
		// Skips the request when the position is beyond the current list, for example after a
		// refresh has shortened it.
		if(comments != null && comments.size() > deletePosition ) {
			CourseComment comment = comments.get(deletePosition);
			String  path =JZXXHttpURL.HOSTURL + JZXXHttpURL.DELETE_COMMENT
					+ "?id=" + comment.getId() ;
			new AsynHttp(new HttpTask(path, null) {

				@Override
				public void onError() {
					Toast.makeText(TopicDetailActivity.this, R.string.Delete_failed, Toast.LENGTH_SHORT).show();
				}

				@Override
				public void onFinished() {
					// Removes the row at the position passed in when the request was made, then
					// redraws the list.
					comments.remove(deletePosition);
					commentAdapter.notifyDataSetChanged();
				}
			});
		}

		
	}
	class SendCommentListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			// Empty text only shows a toast; the text is not trimmed, so whitespace-only input
			// passes this check.
			if (etReply.getText().toString().isEmpty()) {
				Toast.makeText(TopicDetailActivity.this, "评论内容不能为空！", Toast.LENGTH_SHORT).show();
			} else {
				// The local copy gets a minute-precision timestamp so it can be shown at once
				// without a reload.
				SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm");
				final CourseComment newComment = new CourseComment();
				newComment.setBody(etReply.getText().toString());
				newComment.setCourse_id(course_id);
				newComment.setUser_id(user.getId());
				newComment.setUser_icon(user.getLogo());
				newComment.setUser_name(user.getName());
				newComment.setAddtime_str(formatter.format(new Date()));
				
				// Only the course id, user id, user type and body are posted; the icon, name and
				// time fields serve the local copy inserted after the request.
				submitComment(newComment);
			}
		}

		private void submitComment(final CourseComment newComment) {
			String path = JZXXHttpURL.HOSTURL + JZXXHttpURL.ADD_COMMENT;
			HashMap<String, String> param = new HashMap<String, String>();
			param.put("id", newComment.getCourse_id()+"");
			param.put("user_id", user.getId()+"");
			param.put("user_type", user.getUsertype()+"");
			param.put("body", newComment.getBody());
			new AsynHttp(new HttpTask(path, param) {

				@Override
				public void onError() {
					WaitProgressDialog.hideDialog();
				}

				@Override
				public void onFinished() {
					// The new comment goes in at index 0 so it shows first, and the reply box is
					// then cleared.
					WaitProgressDialog.hideDialog();
					comments.add(0, newComment);
					if (commentAdapter == null) {
						commentAdapter = new CommentsAdapter(TopicDetailActivity.this,comments);
						lv_comments.setAdapter(commentAdapter);
					} else {
						commentAdapter.notifyDataSetChanged();
					}
					etReply.setText("");
				}

				@Override
				public void onStart() {
					// Shows the progress dialog that onError and onFinished both hide.
					WaitProgressDialog.show(TopicDetailActivity.this,true,true);
					super.onStart();
				}
				
			});
		}

	}
	/**
		  * 下拉刷新 上拉加载更多
		  */
	public class MyListener implements
			PullToRefreshLayout.OnRefreshListener {

		@Override
		public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
			// Pull-down reloads the first page; refreshFinish(0) is called straight away, without
			// waiting for the asynchronous request.
			getTopicComments(0);
			refreshview.refreshFinish(0);
		}
		@Override
		public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
			// Pull-up requests the page starting at min_id; loading is marked finished
			// immediately, as with refresh.
			getTopicComments(min_id);
			refreshview.loadmoreFinish(0);
		}

	}
	
}
