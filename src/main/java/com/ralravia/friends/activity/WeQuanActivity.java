/*
 * Shows the newest page of news entries and handles likes, comments, replies and deletions through
 * callbacks from MyListAdapter. flush fetches up to 15 entries and replaces the list only when the
 * parsed result's error field is "0". Every change goes through post, which calls flush when its
 * request finishes, so the list is reloaded from the server instead of edited locally. Commenting
 * takes two steps: showDiscussDialog records the target entry and optional comment, and
 * sendComment builds the comment from them.
 */
package com.ralravia.friends.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import com.ralravia.chat.activity.BaseActivity;
import com.ralravia.friends.AutographBookHttpURL;
import com.ralravia.friends.BimpConfig;
import com.ralravia.friends.adapter.MyListAdapter;
import com.ralravia.friends.domain.FriendNews;
import com.ralravia.friends.domain.FriendNewsComment;
import com.ralravia.friends.domain.FriendNewsData;
import com.ralravia.http.AsynHttp;
import com.ralravia.http.HttpTask;
import com.ralravia.utils.FastjsonUtil;
import com.ralravia.wm.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 亲子圈：大家的动态，点赞、评论与回复，删除自己的动态；可发新动态
 */
public class WeQuanActivity extends BaseActivity implements MyListAdapter.FlushListView {
	/**
	 * The same list instance is handed to the adapter, so it is changed in place and then
	 * notifyDataSetChanged is called.
	 */
	private List<FriendNewsData> news = new ArrayList<FriendNewsData>();
	private MyListAdapter adapter;
	private ListView listView;
	private EditText etComment;
	/**
	 * Set by showDiscussDialog and read by sendComment. Neither field is reset after sending, so a
	 * later send goes to the same target.
	 */
	private FriendNewsData commenting;
	private FriendNewsComment replyTo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.friends_activity_wequan);
		listView = (ListView) findViewById(R.id.list);
		etComment = (EditText) findViewById(R.id.etcomment);
		adapter = new MyListAdapter(this, news, this);
		listView.setAdapter(adapter);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reloading on every resume also shows an entry just posted from PublishedActivity.
		flush();
	}

	/** 发动态 */
	public void publish(View view) {
		// Sets the photo limit before opening the publish screen.
		BimpConfig.maxSelectPhoto = MyNewsActivity.MAXPHOTO;
		startActivity(new Intent(this, PublishedActivity.class));
	}

	@Override
	public void flush() {
		// The offset is always 0 with 15 items, so only the newest page is ever loaded.
		String path = AutographBookHttpURL.HOSTURL + AutographBookHttpURL.GET_LIST + "?offset=0&showNum=15&uid="
				+ user.getId() + "&utype=" + user.getUsertype();
		new AsynHttp(new HttpTask(path, null) {
			FriendNews result;

			@Override
			public void onSuccess(String response) {
				// result stays null if parsing yields nothing, and onFinished then leaves the list
				// unchanged.
				result = FastjsonUtil.json2object(response, FriendNews.class);
			}

			@Override
			public void onFinished() {
				if (result != null && "0".equals(result.getError())) {
					news.clear();
					news.addAll(result.getFriendPager().getDatas());
					adapter.notifyDataSetChanged();
				}
			}
		});
	}

	/** 提交后重新取动态 */
	private void post(String path, HashMap<String, String> param) {
		new AsynHttp(new HttpTask(AutographBookHttpURL.HOSTURL + path, param) {
			@Override
			public void onFinished() {
				flush();
			}
		});
	}

	@Override
	public void getViewPosition(int position) {
		listView.setSelection(position);
	}

	/** 评论一条动态，replyIndex不小于0时回复它的第replyIndex条评论 */
	@Override
	public void showDiscussDialog(int position, int replyIndex) {
		commenting = news.get(position);
		// For example, a replyIndex of 2 targets the third comment, and -1 means a plain comment
		// on the entry.
		replyTo = replyIndex < 0 ? null : commenting.getFriendcomment().get(replyIndex);
		etComment.setHint(replyTo == null ? "评论" : "回复" + replyTo.getReplyName());
		etComment.requestFocus();
	}

	@Override
	public void getReplyByTrendId(Object sid) {
		flush();
	}

	@Override
	public void handReply(int position, int reply) {
		showDiscussDialog(position, reply);
	}

	private void praise(int pos, String v) {
		HashMap<String, String> param = new HashMap<String, String>();
		param.put("sid", news.get(pos).getId());
		param.put("uid", "" + user.getId());
		param.put("utype", "" + user.getUsertype());
		// v is 1 to add a like and 0 to remove it.
		param.put("v", v);
		post(AutographBookHttpURL.ADD_WEQUAN_PRAISE, param);
	}

	@Override
	public void addParise(int pos) {
		praise(pos, "1");
	}

	@Override
	public void delParise(int pos) {
		praise(pos, "0");
	}

	@Override
	public void delReply(int position, int index) {
		// The comment is found by list position and index. The server then identifies it by entry
		// id, author id and reply time.
		FriendNewsComment comment = news.get(position).getFriendcomment().get(index);
		HashMap<String, String> param = new HashMap<String, String>();
		param.put("sid", comment.getSid());
		param.put("replyid", comment.getReplyId());
		param.put("replytime", comment.getReplytime());
		post(AutographBookHttpURL.DELETE_COMMENT, param);
	}

	@Override
	public void saveReply(FriendNewsComment comment) {
		HashMap<String, String> param = new HashMap<String, String>();
		param.put("sid", comment.getSid());
		param.put("replyid", comment.getReplyId());
		param.put("replyutype", comment.getReplyutype());
		// Missing reply-target fields are sent as 0, which is what a plain comment sends.
		param.put("isreplyid", comment.getIsReplyId() == null ? "0" : comment.getIsReplyId());
		param.put("isreplyutype", comment.getIsReplyutype() == null ? "0" : comment.getIsReplyutype());
		param.put("comment", comment.getComment());
		post(AutographBookHttpURL.ADD_WEQUAN_COMMENT, param);
	}

	@Override
	public void delTrendById(String currentUserID, int pos) {
		// The entry id is appended to the path, and no parameters are sent.
		post(AutographBookHttpURL.DELETE_WEQUAN + news.get(pos).getId(), null);
	}

	/** 发送评论或回复，空的不发 */
	public void sendComment(View view) {
		String text = etComment.getText().toString().trim();
		if (TextUtils.isEmpty(text)) {
			Toast.makeText(this, "评论内容不能为空", Toast.LENGTH_SHORT).show();
			return;
		}
		// Without an earlier showDiscussDialog call there is no target entry, so nothing is sent.
		if (commenting == null) {
			return;
		}
		FriendNewsComment comment = new FriendNewsComment();
		comment.setSid(commenting.getId());
		comment.setComment(text);
		comment.setReplyId("" + user.getId());
		comment.setReplyutype("" + user.getUsertype());
		if (replyTo != null) {
			comment.setIsReplyId(replyTo.getReplyId());
			comment.setIsReplyutype(replyTo.getReplyutype());
		}
		// The input is cleared before the request goes out.
		etComment.setText("");
		saveReply(comment);
	}
}
