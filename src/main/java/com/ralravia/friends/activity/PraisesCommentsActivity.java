/*
 * Shows the likes and comments for one autograph-book entry and lets the logged-in user like or
 * unlike it and post comments or replies. The entry comes from the launching intent. init wires
 * the views and calls getMicroList, which starts a like request and a paged comment request. Every
 * result handler and the send and like handlers change the shared praises and comments lists that
 * the adapter is built over, then refresh the adapter and copy counts into the
 * PhotoContent.PHOTOES_MAP entry for the same id. Paging state is kept in now, pageSize and
 * hasMore, and the reply target in the isReply fields.
 */
package com.ralravia.friends.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.ralravia.chat.ChatApplication;
import com.ralravia.chat.domain.User;
import com.ralravia.friends.AutographBookHttpURL;
import com.ralravia.friends.PhotoContent;
import com.ralravia.friends.adapter.PraisesCommentsAdapter;
import com.ralravia.friends.domain.AutographBookComment;
import com.ralravia.friends.domain.AutographBookData;
import com.ralravia.friends.domain.AutographBookPraise;
import com.ralravia.friends.domain.CommentList;
import com.ralravia.friends.domain.CommentPage;
import com.ralravia.http.AsynHttp;
import com.ralravia.http.HttpTask;
import com.ralravia.utils.FastjsonUtil;
import com.ralravia.utils.MyLog;
import com.ralravia.widget.CustomListView;
import com.ralravia.widget.WaitProgressDialog;
import com.ralravia.wm.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

public class PraisesCommentsActivity extends Activity{

	private CustomListView listview;
	private Button btnSend;
	private EditText etReply;
	private ImageView ivPraise;

	/**
	 * Built over praises and comments. Each handler that changes those lists calls
	 * notifyDataSetChanged, or builds the adapter and sets it on the list if it is still null.
	 */
	public PraisesCommentsAdapter mAdapter;
	//点赞列表
	ArrayList<AutographBookPraise> praises = new ArrayList<AutographBookPraise>();
	//评论列表
	ArrayList<AutographBookComment> comments = new ArrayList<AutographBookComment>(); 
	/**
	 * Offset sent to the comment service. It is reset to 0 on refresh and replaced by the server's
	 * returned offset after each non-empty page.
	 */
	int now = 0;
	int pageSize = 10;
	/**
	 * Becomes false after a page shorter than pageSize. While false, load-more only disables
	 * loading.
	 */
	boolean hasMore = true;

	private AutographBookData data;
	private InputMethodManager inputMethodManager;
	
	//登录用户、评论用户即被回复用户
	private User user = ChatApplication.getInstance().getUser_2();
	/**
	 * Read once, from the user ChatApplication holds when this instance is constructed, and not
	 * refreshed later.
	 */
	int utype = user.getUsertype();
	long uid = user.getId();
	String username = user.getName();
	String usericon = user.getLogo();
	
	//评论用户即被回复用户
	String replyId = ""+uid;
	String replyutype = ""+utype;
	String replyName = username;
	String replyusericon = usericon;
	
	//评论用户回复的用户即被评论用户
	String isReplyId = "0";
	String isReplyutype = "0";
	String isReplyName = "";

	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.friends_activity_praises_comments);
		// init and every request read data, so the intent must carry a "data" extra.
		data = (AutographBookData) getIntent().getSerializableExtra("data");
		init();
		MyLog.v("RalraviaFriends", "onCreate^^^^^");
	}
	@Override
	protected void onResume() {
		MyLog.v("RalraviaFriends", "onResume^^^^^");
		super.onResume();
	}
	
	private void init() {
		etReply = (EditText) findViewById(R.id.reply);
		ivPraise = (ImageView) findViewById(R.id.praise);
		ivPraise.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// "Y" means the user has already liked the entry, so a tap sends 0 to unlike; any
				// other flag sends 1 to like.
				if ("Y".equals(data.getPraiseflag())) {
					praise(0);
				} else {
					praise(1);
				}
			}
		});
		btnSend = (Button) findViewById(R.id.send_msg);
		btnSend.setOnClickListener(new SendCommentListener());
		
		listview = (CustomListView) findViewById(R.id.list);
		listview.setVerticalScrollBarEnabled(false);
		listview.setDivider(null);
		mAdapter = new PraisesCommentsAdapter(PraisesCommentsActivity.this,praises, comments);
		listview.setAdapter(mAdapter);
		// Initial load with page 0, so it takes the refresh path: the list is cleared and refilled
		// from offset 0.
		getMicroList(0);

		listview.setOnRefreshListener(new CustomListView.OnRefreshListener() {
			@Override
			public void onRefresh() {
				String s = "下拉刷新";
				getData(s);
			}
		});

		listview.setOnLoadListener(new CustomListView.OnLoadMoreListener() {
			@Override
			public void onLoadMore() {
				String s = "上拉加载更多";
				getData(s);
			}
		});
		
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
				// The first two positions and the last position do not map to comments, so
				// position p reads comments[p-2]. For example, position 2 gives comments.get(0).
				if(position>1&&position!=parent.getCount()-1){
					AutographBookComment fc = comments.get(position-2);
					isReplyId = fc.getReplyId();
					isReplyutype = fc.getReplyutype();
					isReplyName = fc.getReplyName();
					showDiscuss();
				}
			}
		});
		
		inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE); 
	}
	
	public void back(View v){
		finish();
	}
	/**
	 * 点赞
	 */
	public void praise(final int praiseflag){
		// Sends v=praiseflag. Only the exact response "ok" counts as success, and only then does
		// onFinished change the local state and the icon.
		String path = AutographBookHttpURL.HOSTURL + AutographBookHttpURL.ADDPRAISE;
		HashMap<String, String> param = new HashMap<String, String>();
		param.put("sid", data.getId());
		param.put("uid", uid+"");
		param.put("utype", ""+utype);
		param.put("v", ""+praiseflag);
		new AsynHttp(new HttpTask(path,param){
			boolean success = false;
			@Override
			public void onSuccess(String result) {
				if("ok".equals(result)){
					success = true;
				}
			}
			@Override
			public void onFinished() {
				if(success){
					// Unliking removes the first praise whose uid matches the current user. The
					// break leaves the loop right after remove, so the iterator never advances
					// over the changed list.
					if(praiseflag == 0){
						data.setPraiseflag("N");
						data.setPraiseCount(data.getPraiseCount()-1);
						
						ivPraise.setSelected(false);
						for(AutographBookPraise praise:praises){
							if(praise.getUid().equals(uid+"")){
								praises.remove(praise);
								break;
							}
						}
					}else{
						data.setPraiseflag("Y");
						data.setPraiseCount(data.getPraiseCount()+1);
						
						ivPraise.setSelected(true);
						// Liking appends a record built locally from the current user instead of
						// reloading the list from the server.
						AutographBookPraise v = new AutographBookPraise();
						v.setSid(data.getId());
						v.setUid(uid+"");
						v.setUname(username);
						v.setUsericon(usericon);
						v.setUtype(utype);
						praises.add(v);
					}
					if(mAdapter != null){
						mAdapter.notifyDataSetChanged();
					}else{
						mAdapter = new PraisesCommentsAdapter(PraisesCommentsActivity.this,praises, comments);
						listview.setAdapter(mAdapter);
					}
					// Copies the new flag and count into the cached map entry for this id, if
					// there is one.
					if(PhotoContent.PHOTOES_MAP.get(data.getId())!=null){
						PhotoContent.PHOTOES_MAP.get(data.getId()).setPraiseflag(data.getPraiseflag());
						PhotoContent.PHOTOES_MAP.get(data.getId()).setPraiseCount(data.getPraiseCount());
					}
				}
			}
		});
	}


	/**
	 * 获取点赞列表和评论列表
	 */
	private void getMicroList(int page) {
		// Page 0 restarts paging from offset 0. Otherwise getData passes the current offset as
		// page, and any nonzero page takes the append path in getComments.
		if (page == 0) {
			now = 0;
		}
		getPraises();
		getComments(page);
	}
	
	/**
	 * 获取评论列表
	 */
	private void getComments(final int page){
		String path = AutographBookHttpURL.HOSTURL + AutographBookHttpURL.GETCOMMENTS;
		// Requests pageSize comments starting at offset now for this entry.
		path += "?offset=" + now + "&showNum=" + pageSize+"&sid="+data.getId();
		new AsynHttp(new HttpTask(path, null) {
			CommentPage fm = null;
			CommentList fList = null;
			@Override
			public void onSuccess(String result) {
				if (!TextUtils.isEmpty(result)) {
					fm = FastjsonUtil.json2object(result, CommentPage.class);
				}
			}

			@Override
			public void onError() {
				if (page == 0) {
					listview.onRefreshComplete();
				} else {
					listview.onLoadMoreComplete(false);
				}
			}

			@Override
			public void onFinished() {
				// Only a parsed page whose error is "0" is used. Anything else just ends the
				// refresh or load-more spinner.
				if (fm != null && "0".equals(fm.getError())) {
					fList = fm.getFriendPager();
					if(fList != null && fList.getDatas() != null){
						// On refresh the old comments are cleared before the new page is added.
						// Other pages are appended to the end.
						if(page ==0){
							comments.clear();
							if (mAdapter != null) {
								mAdapter.notifyDataSetChanged();
							}
							listview.onRefreshComplete();
						}else{
							listview.onLoadMoreComplete();
						}
						if(fList.getDatas().size() > 0) {
							comments.addAll(fList.getDatas());
							// The next offset comes from the server as a string. Parsing a
							// non-numeric value throws NumberFormatException.
							now = Integer.parseInt(fList.getOffset());
							if (mAdapter != null) {
								mAdapter.notifyDataSetChanged();
							} else {
								mAdapter = new PraisesCommentsAdapter(PraisesCommentsActivity.this,praises, comments);
								listview.setAdapter(mAdapter);
							}

							// A short page ends paging. With pageSize 10 and 7 rows returned,
							// load-more is disabled, and the cached comment count is set to
							// comments.size() because the whole list is now loaded.
							if(fList.getDatas().size() < pageSize){
								listview.setCanLoadMore(false);
								hasMore = false;
								if(PhotoContent.PHOTOES_MAP.get(data.getId()) != null){
									PhotoContent.PHOTOES_MAP.get(data.getId()).setCommentCount(comments.size());
								}
							}else {
								listview.setCanLoadMore(true);
								hasMore = true;
							}
						}
					}else if (page == 0) {
						comments.clear();
						if (mAdapter != null) {
							mAdapter.notifyDataSetChanged();
						}
						listview.onRefreshComplete();
					} else {
						listview.onLoadMoreComplete(false);
					}
				} else if (page == 0) {
					listview.onRefreshComplete();
				} else {
					listview.onLoadMoreComplete(false);
				}
			}
		});
	}
	
	/**
	 * 获取点赞列表
	 */
	private void getPraises(){
		String path = AutographBookHttpURL.HOSTURL + AutographBookHttpURL.GETPRAISES;
		path += "?sid=" + data.getId();
		new AsynHttp(new HttpTask(path, null) {
			ArrayList<AutographBookPraise> datas = new ArrayList<AutographBookPraise>();
			@Override
			public void onSuccess(String result) {
				if (!TextUtils.isEmpty(result)) {
					datas = FastjsonUtil.json2list(result, AutographBookPraise.class);
				}
			}

			@Override
			public void onError() {
			}
			@Override
			public void onFinished() {
				// An empty or unparsable response leaves the current praises as they are.
				// Otherwise the list is replaced.
				if(datas != null && datas.size() > 0){
					praises.clear();
					praises.addAll(datas);
					if (mAdapter != null) {
						mAdapter.notifyDataSetChanged();
					} else {
						mAdapter = new PraisesCommentsAdapter(PraisesCommentsActivity.this,praises, comments);
						listview.setAdapter(mAdapter);
					}
					if(PhotoContent.PHOTOES_MAP.get(data.getId()) != null){
						// The cached like count is set to the size of the list just loaded.
						PhotoContent.PHOTOES_MAP.get(data.getId()).setPraiseCount(praises.size());
					}
				}
			}
		});
	}
	private void getData(String s) {
		// Any label other than the pull-to-refresh one is treated as load-more.
		if ("下拉刷新".equals(s)) {
			getMicroList(0);
		} else {
			if (hasMore) {
				getMicroList(now);
			} else {
				listview.setCanLoadMore(false);
			}

		}
	}
	
	private void showDiscuss() {
		// A null isReplyName gives the plain comment hint. Tapping a row normally supplies a name,
		// giving "回复name：".
		if (isReplyName != null) {
			etReply.setHint("回复" + isReplyName + "：");
		} else {
			etReply.setHint("评论");
		}
		etReply.setFocusable(true);
		etReply.requestFocus();
		inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE); 
		// toggleSoftInput toggles the keyboard, so it opens it when it is hidden.
		inputMethodManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
	}
	private void hideKeyboard() {
		inputMethodManager.hideSoftInputFromWindow(etReply.getWindowToken(),
				0);
	}
	
	class SendCommentListener implements View.OnClickListener{
		@Override
		public void onClick(View v) {
			// isEmpty checks length only, so whitespace-only text is still sent.
			if(TextUtils.isEmpty(etReply.getText().toString())){
				Toast.makeText(PraisesCommentsActivity.this, "回复内容不能为空", Toast.LENGTH_SHORT).show();
			}else{
				hideKeyboard();
				// The comment is built locally so it can be appended without reloading the comment
				// list.
				final AutographBookComment newComment = new AutographBookComment();
				newComment.setComment(etReply.getText().toString());
				newComment.setSid(data.getId());
				newComment.setReplyId(replyId);
				newComment.setReplyutype(replyutype);
				newComment.setReplyName(replyName);
				newComment.setUsericon(replyusericon);
				newComment.setIsReplyId(isReplyId);
				newComment.setIsReplyutype(isReplyutype);
				newComment.setIsReplyName(isReplyName);
				submitComment(newComment);
			}
		}
		private void submitComment(final AutographBookComment newComment){
			final String path = AutographBookHttpURL.HOSTURL + AutographBookHttpURL.ADDCOMMENT;
			HashMap<String, String> param = new HashMap<String, String>();
			param.put("sid", newComment.getSid());
			param.put("replyid", newComment.getReplyId());
			param.put("replyutype",newComment.getReplyutype());
			// The reply target is sent only when a comment row was chosen.
			if(!"0".equals(newComment.getIsReplyId())){
				param.put("isreplyid",newComment.getIsReplyId());
				param.put("isreplyutype",newComment.getIsReplyutype());
			}
			param.put("comment",newComment.getComment());
			
			new AsynHttp(new HttpTask(path, param) {
				@Override
				public void onStart() {
					WaitProgressDialog.show(PraisesCommentsActivity.this, true, true);
					super.onStart();
				}
				
				@Override
				public void onError() {
					WaitProgressDialog.hideDialog();
				}
				@Override
				public void onFinished() {
					WaitProgressDialog.hideDialog();
					// Appends the locally built comment, clears the input and adds one to the
					// cached comment count. The response body is not read here.
					comments.add(newComment);
					if (mAdapter != null) {
						mAdapter.notifyDataSetChanged();
					} else {
						mAdapter = new PraisesCommentsAdapter(PraisesCommentsActivity.this,praises, comments);
						listview.setAdapter(mAdapter);
					}
					etReply.setText("");
					if(PhotoContent.PHOTOES_MAP.get(data.getId()) != null){
						PhotoContent.PHOTOES_MAP.get(data.getId()).setCommentCount(PhotoContent.PHOTOES_MAP.get(data.getId()).getCommentCount()+1);
					}
				}
			});
		}
	}
}
