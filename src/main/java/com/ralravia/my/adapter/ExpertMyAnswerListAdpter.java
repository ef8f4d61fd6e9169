/*
 * Reuses the expert question row and points its content and answers areas at the question detail
 * screen in "my answer" mode.
 */
package com.ralravia.my.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.ralravia.question.adapter.ExpertAskListAdapter;
import com.ralravia.question.domain.AskQuestion;
import com.ralravia.wm.R;
import com.ralravia.wm.activity.ExpertAskDetailActivity;

import java.util.ArrayList;

/**
 * 我回答过的问题：点问题打开“我的回答”
 */
public class ExpertMyAnswerListAdpter extends ExpertAskListAdapter {
	private Context ctx;

	public ExpertMyAnswerListAdpter(Context ctx, ArrayList<AskQuestion> questions) {
		super(ctx, questions);
		this.ctx = ctx;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = super.getView(position, convertView, parent);
		// The id is captured on each bind, so a recycled row opens its current question, sent as
		// q_id with my=1. This listener replaces whatever the base row set on those two views.
		final long id = getItem(position).getId();
		View.OnClickListener open = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ctx.startActivity(new Intent(ctx, ExpertAskDetailActivity.class).putExtra("q_id", id).putExtra("my", 1));
			}
		};
		view.findViewById(R.id.llcontent).setOnClickListener(open);
		view.findViewById(R.id.answers).setOnClickListener(open);
		return view;
	}
}
