/*
 * A comment adapter that sends row clicks to an expert-side FlushListView. The parent gets a null
 * listener, which it never reaches because onReply is overridden here.
 */
package com.ralravia.question.adapter;

import android.content.Context;

/**
 * 专家看到的追问与回复；点一行即回复这个回答下的追问
 */
public class ExpertCommentAdapter extends AnswerCommentAdapter {
	private ExpertAnswersListAdapter.FlushListView flush;

	public ExpertCommentAdapter(Context ctx, ExpertAnswersListAdapter.FlushListView flush) {
		super(ctx, null);
		this.flush = flush;
	}

	@Override
	protected void onReply(int answerPosition) {
		flush.addAnswers(answerPosition);
	}
}
