/*
 * Shows one circle post with its images, praises and comments, and lets the user praise or cancel,
 * comment and delete comments. Every change is posted to the server, then refresh() refetches the
 * whole post and show() redraws from it, so data is always the server's copy and never patched
 * locally. commentCount and praiseCount collect what changed and are handed back to the caller in
 * finish(). Each request callback's onSuccess only stores a result on the request thread;
 * onFinished applies it on the UI thread.
 */
package com.ralravia.friends.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.ralravia.chat.activity.BaseActivity;
import com.ralravia.friends.AutographBookHttpURL;
import com.ralravia.friends.adapter.NoScrollGridAdapter;
import com.ralravia.friends.adapter.WeQuanCommentAdapter;
import com.ralravia.friends.domain.FriendNewsComment;
import com.ralravia.friends.domain.FriendNewsData;
import com.ralravia.http.AsynHttp;
import com.ralravia.http.HttpTask;
import com.ralravia.utils.FastjsonUtil;
import com.ralravia.utils.SmileUtils;
import com.ralravia.wm.R;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 一条亲子圈动态及其评论：点赞或取消，发表评论，删除自己的评论。
 * 返回时带上新增的评论数commentCount与点赞变化praiseCount（1点赞，-1取消）
 */
public class WeQuanDetailActivity extends BaseActivity implements WeQuanCommentAdapter.FlushListView {
	private FriendNewsData data;
	private WeQuanCommentAdapter commentAdapter;
	private TextView tvpraise;
	private EditText etComment;
	/**
	 * commentCount is the net count of comments added minus deleted here; praiseCount holds only
	 * the last successful praise change, 1 or -1, not a running total, and stays 0 if none
	 * succeeded.
	 */
	private int commentCount, praiseCount;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.friends_activity_wequan_detail);
		// The caller must put a serialized FriendNewsData under "data"; every later step reads its
		// id and lists.
		data = (FriendNewsData) getIntent().getSerializableExtra("data");
		((TextView) findViewById(R.id.tvname)).setText(data.getUname());
		((TextView) findViewById(R.id.tvtime)).setText(data.getSendtime());
		((TextView) findViewById(R.id.tvcontent)).setText(SmileUtils.getSmiledText(this, data.getContent()));
		((GridView) findViewById(R.id.gridview)).setAdapter(new NoScrollGridAdapter(this, data.getFriendimage()));
		tvpraise = (TextView) findViewById(R.id.tvpraise);
		etComment = (EditText) findViewById(R.id.etcomment);
		commentAdapter = new WeQuanCommentAdapter(this, this);
		((ListView) findViewById(R.id.list)).setAdapter(commentAdapter);
		show();
		refresh();
	}

	private void show() {
		// The label toggles on praiseflag "Y" and appends the praise count, e.g. three praises
		// with the flag set gives "取消赞（3）".
		tvpraise.setText(("Y".equals(data.getPraiseflag()) ? "取消赞" : "点赞") + "（" + data.getFriendpraise().size() + "）");
		// The adapter gets the current post's comment list, which delReply later indexes by
		// position.
		commentAdapter.setData(data.getFriendcomment());
		commentAdapter.notifyDataSetChanged();
	}

	/** 从后台取这条动态的最新内容 */
	private void refresh() {
		// GET request with id, uid and utype in the query string and no body parameters.
		new AsynHttp(new HttpTask(AutographBookHttpURL.HOSTURL + AutographBookHttpURL.GET_WEQUAN + "?id=" + data.getId()
				+ "&uid=" + user.getId() + "&utype=" + user.getUsertype(), null) {
			// Written in onSuccess on the request thread and read in onFinished on the UI thread.
			FriendNewsData fresh;

			@Override
			public void onSuccess(String response) {
				fresh = FastjsonUtil.json2object(response, FriendNewsData.class);
			}

			@Override
			public void onFinished() {
				// The view changes only when the response parsed into a post with an id, so an
				// empty or unparsable reply keeps what is shown.
				if (fresh != null && fresh.getId() != null) {
					data = fresh;
					show();
				}
			}
		});
	}

	/**
	 * Called back by the comment adapter to reload the post.
	 */
	@Override
	public void flush() {
		refresh();
	}

	/** 点赞或取消 */
	public void praise(View view) {
		// The direction comes from the current flag: not yet praised means add and sends v=1,
		// otherwise cancel and sends v=0.
		final boolean add = !"Y".equals(data.getPraiseflag());
		HashMap<String, String> param = new HashMap<String, String>();
		param.put("sid", data.getId());
		param.put("uid", "" + user.getId());
		param.put("utype", "" + user.getUsertype());
		param.put("v", add ? "1" : "0");
		new AsynHttp(new HttpTask(AutographBookHttpURL.HOSTURL + AutographBookHttpURL.ADD_WEQUAN_PRAISE, param) {
			boolean ok;

			@Override
			public void onSuccess(String response) {
				// Only a body of exactly "ok" counts as success.
				ok = "ok".equals(response);
			}

			@Override
			public void onFinished() {
				if (ok) {
					praiseCount = add ? 1 : -1;
					refresh();
				}
			}
		});
	}

	/** 发表评论，空评论不发 */
	public void sendComment(View view) {
		// Trimmed first, so a comment of only spaces is rejected as empty.
		String comment = etComment.getText().toString().trim();
		if (TextUtils.isEmpty(comment)) {
			Toast.makeText(this, "评论内容不能为空", Toast.LENGTH_SHORT).show();
			return;
		}
		HashMap<String, String> param = new HashMap<String, String>();
		param.put("sid", data.getId());
		param.put("replyid", "" + user.getId());
		param.put("replyutype", "" + user.getUsertype());
		// Both replied-to fields are sent as "0", so every comment made here is a top-level one.
		param.put("isreplyid", "0");
		param.put("isreplyutype", "0");
		param.put("comment", comment);
		new AsynHttp(new HttpTask(AutographBookHttpURL.HOSTURL + AutographBookHttpURL.ADD_WEQUAN_COMMENT, param) {
			boolean ok;

			@Override
			public void onSuccess(String response) {
				ok = "ok".equals(response);
			}

			@Override
			public void onFinished() {
				if (ok) {
					// The input is cleared only on success, so failed text stays for another try;
					// the refresh below runs either way.
					commentCount++;
					etComment.setText("");
				}
				refresh();
			}
		});
	}

	@Override
	public void delReply(int position) {
		// Position indexes the comment list last given to the adapter by show(); the comment is
		// identified to the server by post id, author id and reply time.
		FriendNewsComment comment = data.getFriendcomment().get(position);
		HashMap<String, String> param = new HashMap<String, String>();
		param.put("sid", comment.getSid());
		param.put("replyid", comment.getReplyId());
		param.put("replytime", comment.getReplytime());
		new AsynHttp(new HttpTask(AutographBookHttpURL.HOSTURL + AutographBookHttpURL.DELETE_COMMENT, param) {
			@Override
			public void onFinished() {
				// The count drops without checking the response body, unlike praise and comment.
				commentCount--;
				refresh();
			}
		});
	}

	@Override
	public void finish() {
		// Caller reads these two extras to update its own list without refetching.
		setResult(RESULT_OK, new Intent().putExtra("commentCount", commentCount).putExtra("praiseCount", praiseCount));
		super.finish();
	}
}
