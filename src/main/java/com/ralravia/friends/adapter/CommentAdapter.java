/*
 * Renders a post's comments as single lines of the form "name 回复 target：text", with emoji
 * converted by SmileUtils. A tap on any line is forwarded to the FlushListView callback with both
 * the post position and the comment position. setData swaps in a new comment list and post index
 * but does not refresh the view itself.
 */
package com.ralravia.friends.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ralravia.friends.domain.FriendNewsComment;
import com.ralravia.utils.SmileUtils;
import com.ralravia.wm.R;

import java.util.ArrayList;

/**
 * 亲子圈动态下的评论：“某某 回复 某某：内容”，点一条即回复它
 */
public class CommentAdapter extends BaseAdapter {
	private Context context;
	private MyListAdapter.FlushListView flush;
	private ArrayList<FriendNewsComment> comments = new ArrayList<FriendNewsComment>();
	/**
	 * Index of the owning post in the outer list. Every row of this adapter reports the same
	 * value.
	 */
	private int newsPosition;

	public CommentAdapter(Context context, MyListAdapter.FlushListView flush) {
		this.context = context;
		this.flush = flush;
	}

	public void setData(ArrayList<FriendNewsComment> comments, int newsPosition) {
		this.comments = comments;
		this.newsPosition = newsPosition;
	}

	@Override
	public int getCount() {
		return comments == null ? 0 : comments.size();
	}

	@Override
	public FriendNewsComment getItem(int position) {
		return comments.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.friends_comment_item2, parent, false);
		}
		FriendNewsComment comment = comments.get(position);
		// The reply part appears only when a target name exists and the target id is not "0". For
		// example, replyName "A", isReplyName "B" and isReplyId "7" give "A 回复 B：hi", while
		// isReplyId "0" gives "A：hi".
		String to = comment.getIsReplyName() != null && !"0".equals(comment.getIsReplyId())
				? " 回复 " + comment.getIsReplyName() : "";
		((TextView) convertView.findViewById(R.id.tvcomment))
				.setText(SmileUtils.getSmiledText(context, comment.getReplyName() + to + "：" + comment.getComment()));
		// The listener is replaced on every bind, so a recycled row reports its current position
		// rather than the one it was first created for.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				flush.handReply(newsPosition, position);
			}
		});
		return convertView;
	}
}
