/*
 * Shows CourseComment entries as rows with the body text and a shortened add time. getView reuses
 * a row only when it carries a CommentViewHolder under the topic_item_comment tag key, and
 * inflates a new one otherwise. It then stores the current comment in a field that bindData reads,
 * so that assignment must come before the binding. setData replaces the whole backing list.
 */
package com.ralravia.videotopic.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ralravia.videotopic.domain.CourseComment;
import com.ralravia.wm.R;

import java.util.ArrayList;

public class UserCommentsAdapter  extends BaseAdapter {
	private Context context;
	/**
	 * Set by getView for the row being bound, and only meaningful during that call.
	 */
	private CourseComment comment;
	private ArrayList<CourseComment> comments;
	public UserCommentsAdapter(Context context,
			ArrayList<CourseComment> comments) {
		super();
		this.context = context;
		this.comments = comments;
	}
	public void setData(ArrayList<CourseComment> comments){
		this.comments=comments;
	}
	@Override
	public int getCount() {
		// A null list counts as empty, so no rows are requested.
		return comments == null ? 0 : comments.size();
	}

	@Override
	public Object getItem(int position) {
		return comments.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		CommentViewHolder cvh;
		// The keyed tag lets a row carry other tags. Any view without this key is replaced rather
		// than cast.
		if (convertView != null && convertView.getTag(R.layout.topic_item_comment) != null) {
			cvh = (CommentViewHolder) convertView.getTag(R.layout.topic_item_comment);
		} else {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.topic_item_comment, null);
			cvh = getCommentViewHolder(convertView);
			convertView.setTag(R.layout.topic_item_comment, cvh);
		}
		comment = comments.get(position);
		bindData(cvh);
		return convertView;
	}
	/**
	 * 
	 * 功能:绑定
	 */
	private void bindData(CommentViewHolder cvh) {
		cvh.tvcomment.setText(comment.getBody());
	       // Keeps the first ten characters of the add time. A null value or one shorter than ten
	       // shows as empty text, so subSequence is never asked for more than exists.
	       cvh.tvtime.setText((comment.getAddtime_str()==null||comment.getAddtime_str().length()<10)?"":comment.getAddtime_str().subSequence(0,10));
	}

	private CommentViewHolder getCommentViewHolder(View retView) {
		CommentViewHolder cvh = new CommentViewHolder();
		cvh.tvcomment = (TextView) retView.findViewById(R.id.tvcomment);
		cvh.tvtime=(TextView) retView.findViewById(R.id.tvtime);
		return cvh;
	}

	private class CommentViewHolder {
		public TextView tvcomment;
		public TextView tvtime;
	}
}
