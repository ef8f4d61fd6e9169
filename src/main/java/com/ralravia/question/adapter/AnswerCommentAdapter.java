/*
 * A list adapter for the follow-ups and replies under one answer. Each row shows the user name, a
 * label chosen by is_ask, and the body. Clicking any row calls onReply with the answer's position,
 * which by default passes it to FlushListView.addAnswers; subclasses can override onReply to send
 * it elsewhere.
 */
package com.ralravia.question.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ralravia.question.domain.AnswerComment;
import com.ralravia.wm.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 回答下的追问与回复；点一行即在这个回答下继续追问或回复
 */
public class AnswerCommentAdapter extends BaseAdapter {
	private Context ctx;
	private AnswersListAdapter.FlushListView flush;
	private List<AnswerComment> comments = new ArrayList<AnswerComment>();
	private int answerPosition;

	public AnswerCommentAdapter(Context ctx, AnswersListAdapter.FlushListView flush) {
		this.ctx = ctx;
		this.flush = flush;
	}

	public void setData(List<AnswerComment> comments, int answerPosition) {
		// Swaps the list without calling notifyDataSetChanged, so the caller has to refresh the
		// view.
		this.comments = comments;
		this.answerPosition = answerPosition;
	}

	/** 在第answerPosition个回答下追问或回复 */
	protected void onReply(int answerPosition) {
		flush.addAnswers(answerPosition);
	}

	@Override
	public int getCount() {
		return comments.size();
	}

	@Override
	public AnswerComment getItem(int position) {
		return comments.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(ctx).inflate(R.layout.question_item_comment, parent, false);
		}
		AnswerComment comment = comments.get(position);
		((TextView) convertView.findViewById(R.id.tvcomment)).setText(comment.getUser_name()
				+ (comment.getIs_ask() == 1 ? " 追问：" : " 回复：") + comment.getBody());
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Every row reports the same answer position, not its own row index.
				onReply(answerPosition);
			}
		});
		return convertView;
	}
}
