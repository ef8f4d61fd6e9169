/*
 * Binds a question's answers to list rows and reuses inflated rows through a Holder stored in each
 * view's tag. Each row shows the answerer's avatar, name, answer body, time and praise count, plus
 * its follow-up comments in a nested list. That nested list is cut to three entries unless the row
 * is expanded, and the expanded flag is kept per answer id in mp. Headers and the accept control
 * are shown or hidden by the row position, by whether the first answer is accepted, and by whether
 * the current user asked the question. Praise, follow-up and accept clicks are passed to the
 * FlushListView callback with the row position, and only the answerer's profile screen is opened
 * directly.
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
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AnswersListAdapter extends BaseAdapter {
	
	/**
	 * Receives the row actions; every click handler except the profile one reports its row
	 * position through this callback.
	 */
	FlushListView flush;
    
    public interface FlushListView{
        void flush();
        void addAnswers(int position);
        void addAnswerParise(int position);
        void acceptAnswer(int position);
        void delAnswerParise(int position);
    }
	private static final String TAG = "AnswersListAdapter";
	private Context ctx;

	User user;
	String[] day_of_week = new String[] { "星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六" };

	private ArrayList<Answer> answers;
	/**
	 * Failed loads fall back to the default avatar; RGB_565 stores two bytes per pixel instead of
	 * four.
	 */
	DisplayImageOptions options=new DisplayImageOptions.Builder()
	.showImageOnFail(R.drawable.default_avatar)
	.cacheInMemory(true)
	.cacheOnDisk(true)
	.bitmapConfig(Bitmap.Config.RGB_565)
	.build();
	/**
	 * Maps an answer id, as a string, to true when that row's comments are expanded; a missing key
	 * reads as collapsed because lookups go through Boolean.TRUE.equals.
	 */
	Map<String, Boolean> mp = new HashMap<String, Boolean>();
	private boolean praise = false;
	private AskQuestion question;
	
	/**
	 * Seeds mp with false for every answer, so each row starts collapsed; answers must be non-null
	 * because the loop iterates it.
	 */
	public AnswersListAdapter(Context ctx, ArrayList<Answer> answers,
			AskQuestion question,FlushListView flush) {
		super();
		this.ctx = ctx;
		this.answers = answers;
		this.question = question;
		this.flush = flush;
		for(Answer as : answers){
			mp.put(as.getId()+"",false);
		}
	}

	/**
	 * Replaces the backing list; answers whose ids were never put in mp still read as collapsed.
	 */
	public void notifyDataSetChangedEx(ArrayList<Answer> answers) {
		this.answers.clear();
		this.answers = answers;
		this.notifyDataSetChanged();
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
		// Ids are row positions, not answer ids.
		return position;
	}
	
	/**
	 * View references looked up once per inflated row and kept in the row's tag.
	 */
	class Holder{
		private ImageView jpai;
		private View othbg;
		private TextView topname;
		private TextView anscontent;
		private LinearLayout layout01;
		private NoScrollListView comment_list ;
        private TextView comment_more ;
        private LinearLayout proinfo ;
        private SelectableRoundedImageView ivusericon ;
        private TextView ivusername ;
        private TextView tvtime ;
        private TextView goask ;
        private TextView goask2 ;
        private LinearLayout chosego ;
        private TextView choseanswer ;
        private LinearLayout llpraise ;
        private ImageView praiseimg ;
        private TextView tvpraisecount ;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// Re-read on every bind, so a change of signed-in user shows on the next redraw.
		user = ChatApplication.getInstance().getUser_2();
		
		Holder holder;
		
		// A recycled row keeps the previous row's visibilities, which is why the steps below set
		// visibility explicitly.
		if (convertView == null) {
			holder = new Holder();
			convertView = View.inflate(ctx, R.layout.question_item_answer, null);
			
			holder.jpai = (ImageView) convertView.findViewById(R.id.jpai);
			holder.othbg = (View) convertView.findViewById(R.id.othbg);
			
			holder.topname = (TextView) convertView.findViewById(R.id.topname);
			holder.anscontent = (TextView) convertView.findViewById(R.id.anscontent);
			holder.layout01 = (LinearLayout) convertView.findViewById(R.id.layout01);
			holder.comment_list = (NoScrollListView)convertView.findViewById(R.id.comment_list);
			holder.comment_more = (TextView)convertView.findViewById(R.id.comment_more);
			holder.proinfo = (LinearLayout) convertView.findViewById(R.id.proinfo);
			holder.ivusericon = (SelectableRoundedImageView) convertView.findViewById(R.id.ivusericon);
			holder.ivusername = (TextView) convertView.findViewById(R.id.ivusername);
			holder.tvtime = (TextView) convertView.findViewById(R.id.tvtime);
			holder.goask = (TextView) convertView.findViewById(R.id.goask);
			holder.goask2 = (TextView) convertView.findViewById(R.id.goask2);
			holder.chosego = (LinearLayout) convertView.findViewById(R.id.chosego);
			holder.choseanswer = (TextView) convertView.findViewById(R.id.choseanswer);
			holder.llpraise = (LinearLayout) convertView.findViewById(R.id.llpraise);
			holder.praiseimg = (ImageView) convertView.findViewById(R.id.praiseimg);
			holder.tvpraisecount = (TextView) convertView.findViewById(R.id.tvpraisecount);
			convertView.setTag(holder);
		}else{
			holder = (Holder) convertView.getTag();
		}
		
		final Answer answer = getItem(position);
		final ArrayList<AnswerComment> answercomments = answer.getAppend_question_list();
		// A fresh comment adapter for each bind; it is attached to the nested list near the end.
		final AnswerCommentAdapter commentAdapter = new AnswerCommentAdapter(ctx,flush);
		// Filled only when there are more than three comments; for example, 5 comments give
		// indices 0 to 2, while 3 or fewer leave it empty.
		final List<AnswerComment> ac = new ArrayList<AnswerComment>();
		if(answercomments.size()>3){
			for(int i =0;i<3;i++){
				ac.add(answercomments.get(i));
			}
		}
		//显示头像
		holder.ivusericon.setScaleType(ImageView.ScaleType.CENTER_CROP);
		holder.ivusericon.setOval(true);
		// An empty or null URL sets the default avatar directly, so a recycled row never keeps
		// another user's picture.
		if(answer.getUser_icon()!=null&&!answer.getUser_icon().isEmpty())
			ImageLoader.getInstance().displayImage(answer.getUser_icon(), holder.ivusericon,options,new MySimpleImageLoadingListener(
					R.drawable.default_avatar,holder.ivusericon));
		else 
			holder.ivusericon.setImageResource(R.drawable.default_avatar);
		holder.ivusername.setText(answer.getUser_name());
		// First pass: only the asker sees the accept container on an unaccepted answer, and
		// accepted answers hide it for everyone. With no user, these views keep their recycled
		// state.
		if(user!=null){
			if(user.getId()==question.getUser_id()){
				if(answer.getIs_accept()==1){
					holder.jpai.setVisibility(View.GONE);
					holder.othbg.setVisibility(View.GONE);
					holder.topname.setText("回答");
					holder.goask.setVisibility(View.GONE);
					holder.chosego.setVisibility(View.GONE);
				}else{
					holder.jpai.setVisibility(View.GONE);
					holder.othbg.setVisibility(View.VISIBLE);
					holder.topname.setText("回答");
					holder.goask.setVisibility(View.GONE);
					holder.chosego.setVisibility(View.VISIBLE);
				}
			}else{
				if(answer.getIs_accept()==1){
					holder.jpai.setVisibility(View.GONE);
					holder.othbg.setVisibility(View.GONE);
					holder.topname.setText("回答");
					holder.goask.setVisibility(View.GONE);
					holder.chosego.setVisibility(View.GONE);
				}else{
					holder.jpai.setVisibility(View.GONE);
					holder.othbg.setVisibility(View.VISIBLE);
					holder.topname.setText("回答");
					holder.goask.setVisibility(View.GONE);
					holder.chosego.setVisibility(View.GONE);
				}
			}
		
		}
		// The steps from here run in order and override the first pass, so the headers appear only
		// on the top rows.
		if(position>0){
			holder.jpai.setVisibility(View.GONE);
			holder.othbg.setVisibility(View.GONE);
			holder.topname.setVisibility(View.GONE);
		}
		// The accept button appears on the first row only, and only for the asker.
		if(position ==0 && user!=null && user.getId()==question.getUser_id()){
			holder.choseanswer.setVisibility(View.VISIBLE);
		}else{
			holder.choseanswer.setVisibility(View.GONE);
		}
		//设置回答和选择回答
		if(position==0&&answer.getIs_accept()==0){
			holder.jpai.setVisibility(View.GONE);
			holder.othbg.setVisibility(View.GONE);
			holder.topname.setVisibility(View.VISIBLE);
		}
		if(position>0&&answer.getIs_accept()==0){
			holder.jpai.setVisibility(View.GONE);
			holder.othbg.setVisibility(View.GONE);
			holder.topname.setVisibility(View.GONE);
		}
		// When the first answer is accepted, the second row opens the other-answers section; for
		// example, with row 0 accepted, row 1 shows its header and background.
		if(getItem(0).getIs_accept()==1&&position==1){
			holder.jpai.setVisibility(View.GONE);
			holder.othbg.setVisibility(View.VISIBLE);
			holder.topname.setVisibility(View.VISIBLE);
			holder.chosego.setVisibility(View.GONE);
			holder.topname.setText("其它回答");
		}
		if(answer.getIs_accept()==1&&position==0){
			holder.jpai.setVisibility(View.GONE);
			holder.othbg.setVisibility(View.GONE);
			holder.chosego.setVisibility(View.GONE);
			holder.topname.setVisibility(View.VISIBLE);
		}
		// Once the top answer is accepted, no other row offers the accept container.
		if(getItem(0).getIs_accept()==1&&position>0){
			holder.chosego.setVisibility(View.GONE);
		}
		
		holder.anscontent.setText(answer.getBody());
		String t = answer.getAddtime_str().trim();// yyyy-MM-dd HH:mm:ss
		// Characters 5 to 15 keep the month, day, hour and minute and drop the year and seconds;
		// the string must have at least 16 characters.
		holder.tvtime.setText(t.substring(5, 16));
		
		
		//显示点赞栏目
		holder.llpraise.setVisibility(View.VISIBLE);	
		holder.tvpraisecount.setText(""+answer.getPraise_count());
		// A final copy of the holder for the click listeners to capture.
		final Holder holder1 = holder ;
		// Only the displayed count and icon change here; for example, 7 unpraised shows 8 and
		// calls addAnswerParise. The answer object itself is not changed in this method.
		holder.llpraise.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(answer.isIs_praise()){
					holder1.tvpraisecount.setText((answer.getPraise_count()-1)+"");
					holder1.praiseimg.setImageResource(R.drawable.question_praise);
					flush.delAnswerParise(position);
					
				}else{
					holder1.tvpraisecount.setText((answer.getPraise_count()+1)+"");
					holder1.praiseimg.setImageResource(R.drawable.question_praise_s);
					flush.addAnswerParise(position);
				}
				
			}
		});
		// The icon is reset from the answer on every bind, undoing any state left on a recycled
		// row.
		if(answer.isIs_praise()){
			holder.praiseimg.setImageResource(R.drawable.question_praise_s);
		}else{
			holder.praiseimg.setImageResource(R.drawable.question_praise);
		}
		
		holder.tvpraisecount.setText(""+answer.getPraise_count());
		
		//跳转到大牛详细页面
		holder.proinfo.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(ctx, ProfessorDetailActivity.class);
		        // The answerer's user id is passed under the key p_id.
		        intent.putExtra("p_id", answer.getUser_id());
		        ctx.startActivity(intent);
			}
		});
		
		//跳转到补充追问页
		holder.goask.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				flush.addAnswers(position);
			}
		});
		// Both follow-up links forward to the same addAnswers callback.
		holder.goask2.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				flush.addAnswers(position);
				
			}
		});
		
		//选择回答
		holder.choseanswer.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// After forwarding the acceptance, the whole list is refreshed so the visibility
				// rules above run again.
				flush.acceptAnswer(position);
				holder1.goask.setVisibility(View.GONE);
				holder1.goask2.setVisibility(View.GONE);
				notifyDataSetChanged();
				
			}
		});
		
		//展开全部追问
		holder.comment_more.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The current label decides the direction. The new state is written to mp, so the
				// rebind triggered by notifyDataSetChanged rebuilds the same choice.
				if("展开全部".equals(holder1.comment_more.getText().toString())){
					holder1.comment_more.setText("收起全部");
					commentAdapter.setData(answercomments,position);
					mp.put(answer.getId()+"", true);
				}else{
					holder1.comment_more.setText("展开全部");
					commentAdapter.setData(ac,position);
					mp.put(answer.getId()+"", false);
				}
				commentAdapter.notifyDataSetChanged();
				notifyDataSetChanged();
			}
		});
		
		//追问集合
		if (answercomments!=null&&answercomments.size() > 0) {
			holder.layout01.setVisibility(View.VISIBLE);
			// An expanded row gets every comment; a collapsed row gets the first three when there
			// are more than three, otherwise all of them.
			if(Boolean.TRUE.equals(mp.get(answer.getId()+""))){
				commentAdapter.setData(answercomments,position);
			}else{
				if(answercomments.size()>3){
					commentAdapter.setData(ac,position);
				}else{
					commentAdapter.setData(answercomments,position);
				}
			}
			holder.comment_list.setAdapter(commentAdapter);
		} else {
			holder.layout01.setVisibility(View.GONE);
		}
		// The expand link appears only when trimming actually hides comments.
		if(answercomments.size()>3){
			holder.comment_more.setVisibility(View.VISIBLE);
		}else{
			holder.comment_more.setVisibility(View.GONE);
		}
		
		return convertView;
	}

}
