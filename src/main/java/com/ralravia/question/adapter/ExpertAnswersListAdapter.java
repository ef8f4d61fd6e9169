/*
 * Binds the answers to one question to rows of the expert_question_item_answer layout, reusing row
 * views through a Holder tag. Each bind reads the current user and compares it with the question's
 * author to decide whether the follow-up link shows. It also marks the accepted answer, fills in
 * avatar, body, time and praise count, and nests a comment list when the answer has appended
 * comments. Praise taps go to the FlushListView the host supplies, identified by row position, and
 * the same callbacks are passed on to each comment adapter.
 */
package com.ralravia.question.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.joooonho.SelectableRoundedImageView;
import com.ralravia.chat.ChatApplication;
import com.ralravia.chat.domain.User;
import com.ralravia.http.MySimpleImageLoadingListener;
import com.ralravia.question.activity.ProfessorDetailActivity;
import com.ralravia.question.domain.Answer;
import com.ralravia.question.domain.AnswerComment;
import com.ralravia.question.domain.AskQuestion;
import com.ralravia.widget.NoScrollListView;
import com.ralravia.wm.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class ExpertAnswersListAdapter extends BaseAdapter {
	private static final String TAG = "AnswersListAdapter";
	private Context ctx;
	private ArrayList<Answer> answers;
	/**
	 * Held only so its author id can be compared with the current user in getView.
	 */
	private AskQuestion question;

	User user;
	String[] day_of_week = { "星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六" };
	DisplayImageOptions options = new DisplayImageOptions.Builder()
			.showImageOnFail(R.drawable.default_avatar).cacheInMemory(true)
			.cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565).build();
	private boolean praise = false;

	FlushListView flush;

	public ExpertAnswersListAdapter(Context ctx, ArrayList<Answer> answers,
			AskQuestion question, FlushListView flush) {
		this.ctx = ctx;
		this.answers = answers;
		this.question = question;
		this.flush = flush;
	}

	/**
	 * Clears the list held so far before switching, so passing the list already held leaves the
	 * adapter empty.
	 */
	public void notifyDataSetChangedEx(ArrayList<Answer> answers) {
		this.answers.clear();
		this.answers = answers;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return answers == null ? 0 : answers.size();
	}

	@Override
	public Answer getItem(int position) {
		return answers.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// Read on each bind; when it is null the whole author and accepted-answer block below is
		// skipped.
		user = ChatApplication.getInstance().getUser_2();
		final Holder holder;
		if (convertView == null) {
			holder = new Holder();
			convertView = View.inflate(ctx,
					R.layout.expert_question_item_answer, null);

			holder.jpai = (ImageView) convertView.findViewById(R.id.jpai);
			holder.othbg = (View) convertView.findViewById(R.id.othbg);
			holder.topname = (TextView) convertView.findViewById(R.id.topname);
			holder.anscontent = (TextView) convertView
					.findViewById(R.id.anscontent);
			holder.layout01 = (LinearLayout) convertView
					.findViewById(R.id.layout01);
			holder.comment_list = (NoScrollListView) convertView
					.findViewById(R.id.comment_list);
			holder.comment_more = (TextView) convertView
					.findViewById(R.id.comment_more);
			holder.proinfo = (LinearLayout) convertView
					.findViewById(R.id.proinfo);
			holder.ivusericon = (SelectableRoundedImageView) convertView
					.findViewById(R.id.ivusericon);
			holder.ivusername = (TextView) convertView
					.findViewById(R.id.ivusername);
			holder.tvtime = (TextView) convertView.findViewById(R.id.tvtime);
			holder.answer_ask = (TextView) convertView
					.findViewById(R.id.answer_ask);
			holder.llpraise = (LinearLayout) convertView
					.findViewById(R.id.llpraise);
			holder.tvpraisecount = (TextView) convertView
					.findViewById(R.id.tvpraisecount);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		final Answer answer = getItem(position);
		ArrayList<AnswerComment> answercomments = answer
				.getAppend_question_list();

		holder.ivusericon.setScaleType(ImageView.ScaleType.CENTER_CROP);
		holder.ivusericon.setOval(true);
		if (answer.getUser_icon() != null && !answer.getUser_icon().isEmpty())
			ImageLoader.getInstance().displayImage(answer.getUser_icon(),
					holder.ivusericon, options,
					new MySimpleImageLoadingListener(
							R.drawable.default_avatar, holder.ivusericon));
		else
			holder.ivusericon.setImageResource(R.drawable.default_avatar);

		holder.ivusername.setText(answer.getUser_name());
		if (user != null) {
			// The question's author sees answer_ask on every answer and other users never do. In
			// both cases an answer with is_accept 1 shows jpai with the best-answer title and
			// hides othbg, and any other answer does the reverse.
			if (user.getId() == question.getUser_id()) {// 学生看老师的回答
				if (answer.getIs_accept() == 1) {
					holder.jpai.setVisibility(View.VISIBLE);
					holder.othbg.setVisibility(View.GONE);
					holder.topname.setText("最佳回答");
					holder.answer_ask.setVisibility(View.VISIBLE);
				} else {
					holder.jpai.setVisibility(View.GONE);
					holder.othbg.setVisibility(View.VISIBLE);
					holder.topname.setText("回答");
					holder.answer_ask.setVisibility(View.VISIBLE);
				}
			} else {
				// 其他用户查看老师的回答
				if (answer.getIs_accept() == 1) {
					holder.jpai.setVisibility(View.VISIBLE);
					holder.othbg.setVisibility(View.GONE);
					holder.topname.setText("最佳回答");
					holder.answer_ask.setVisibility(View.GONE);
				} else {
					holder.jpai.setVisibility(View.GONE);
					holder.othbg.setVisibility(View.VISIBLE);
					holder.topname.setText("回答");
					holder.answer_ask.setVisibility(View.GONE);
				}
			}
		}
		holder.anscontent.setText(answer.getBody());
		String strTime = answer.getAddtime_str().trim();
		// Characters 5 to 15 of the trimmed time are shown, as in the question list; a string
		// shorter than 16 characters makes substring throw.
		holder.tvtime.setText(strTime.substring(5, 16));

		holder.llpraise.setVisibility(View.VISIBLE);
		holder.tvpraisecount.setText("" + answer.getPraise_count());
		// A tap at once replaces the count with a label and calls the del or add callback
		// according to the answer's current flag. The flag is not changed here, so the selected
		// state set below only follows once the row is bound again.
		holder.llpraise.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (answer.isIs_praise()) {
					holder.tvpraisecount.setText("点赞");
					flush.delAnswerParise(position);
				} else {
					holder.tvpraisecount.setText("取消赞");
					flush.addAnswerParise(position);
				}
			}
		});
		if (answer.isIs_praise()) {
			holder.tvpraisecount.setSelected(true);
		} else {
			holder.tvpraisecount.setSelected(false);
		}
		// 进入老师资料
		holder.proinfo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Opens the answerer's profile, passing the answer's user id as p_id.
				Intent intent = new Intent(ctx, ProfessorDetailActivity.class);
				intent.putExtra("p_id", answer.getUser_id());
				ctx.startActivity(intent);
			}
		});

		holder.answer_ask.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
			}
		});

		holder.comment_more.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
			}
		});
		// A new ExpertCommentAdapter is built on each bind and given the same callbacks; setData
		// receives this row's position with the comments so they can be tied back to this answer.
		if (answercomments != null && answercomments.size() > 0) {
			holder.layout01.setVisibility(View.VISIBLE);
			ExpertCommentAdapter commentAdapter = new ExpertCommentAdapter(ctx,
					flush);
			commentAdapter.setData(answercomments, position);
			holder.comment_list.setAdapter(commentAdapter);
		} else {
			holder.layout01.setVisibility(View.GONE);
		}
		return convertView;
	}

	class Holder {
		private TextView answer_ask;
		private ImageView jpai;
		private LinearLayout proinfo;
		private SelectableRoundedImageView ivusericon;
		private TextView ivusername;
		private TextView tvtime;
		private TextView comment_more;
		private NoScrollListView comment_list;
		private TextView anscontent;
		private TextView topname;
		private LinearLayout layout01;
		private View othbg;
		private LinearLayout llpraise;
		private TextView tvpraisecount;
	}

	/**
	 * Callbacks the host screen implements; the praise methods receive this adapter's row
	 * position.
	 */
	public interface FlushListView {
		public void addAnswerParise(int position);// 添加赞

		public void delAnswerParise(int position);// 删除赞

		public void acceptAnswer(int position);// 采纳最佳

		public void flush();// 刷新

		public void addAnswers(int position);// 回复追问
	}

}
