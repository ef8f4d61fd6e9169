/*
 * Binds the user's own questions to rows showing title, category, answer count, an answered or
 * unanswered panel, an unread-answer badge and the question's age relative to now. Unread counts
 * come from newmessages, keyed by question id. In the delete state each row shows a checkbox that
 * is checked when selectedIds contains the question id. setState, setSelectedIds, setQuestions and
 * notifyDataSetChangedMSG each redraw the list. setSelectedIds and setQuestions copy into the
 * lists already held, so a caller holding those lists sees the new contents.
 */
package com.ralravia.question.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralravia.question.domain.AskQuestion;
import com.ralravia.wm.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

/**
 * 
 * 查询我的问题的Adapter
 *
 */
public class MyQuestionListAdapter extends BaseAdapter {

	private static final String TAG = "AskQuestionsListAdapter";

	private ArrayList<AskQuestion> questions;
	/**
	 * Question id to unread answer count; may be null, and missing or zero entries hide the badge.
	 */
	HashMap<Long, Long> newmessages;
	private Context ctx;

	public static String[] categorys_name = { "其他", "升学专题", "习惯养成","心理健康", "亲子沟通", "智能开发", "兴趣特长", "成功励志", "情商培养", "社会交往" };
	public static int[] categorys_id = { 0, 1, 2, 3, 4, 5, 6, 7, 8, 9 };
	SimpleDateFormat format=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	String [] day_of_week = {"星期日","星期一","星期二","星期三","星期四","星期五","星期六"};
	DisplayImageOptions options = new DisplayImageOptions.Builder()
	.showImageOnFail(R.drawable.icon)
	.cacheInMemory(true).cacheOnDisk(true)
	.bitmapConfig(Bitmap.Config.RGB_565).build();
	
	/**
	 * state takes one of these two values; DELETE_STATE shows selection checkboxes.
	 */
	private static final int VIEW_STATE = 0;
	private static final int DELETE_STATE = 1;
	private int state;
	//选择的问题的id
	private ArrayList<Long> selectedIds;

	public MyQuestionListAdapter(Context ctx,
			ArrayList<AskQuestion> questions,HashMap<Long, Long> newmessages,
			int state,ArrayList<Long> selectedIds) {
		this.ctx = ctx;
		this.questions = questions;
		this.newmessages = newmessages;
		this.state = state;
		this.selectedIds = selectedIds;
	}

	/**
	 * Clears the list held so far, which is the caller's earlier list, then holds the new one by
	 * reference.
	 */
	public void notifyDataSetChangedEx(ArrayList<AskQuestion> questions) {
		this.questions.clear();
		this.questions = questions;
		notifyDataSetChanged();
	}

	public void notifyDataSetChangedMSG(HashMap<Long, Long> newmessages) {
		this.newmessages = newmessages;
		notifyDataSetChanged();
	}
	
	public int getState() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
		notifyDataSetChanged();
	}

	public ArrayList<Long> getSelectedIds() {
		return selectedIds;
	}

	public void setSelectedIds(ArrayList<Long> selectedIds) {
		this.selectedIds.clear();
		this.selectedIds.addAll(selectedIds);
		notifyDataSetChanged();
	}

	public ArrayList<AskQuestion> getQuestions() {
		return questions;
	}

	public void setQuestions(ArrayList<AskQuestion> questions) {
		this.questions.clear();
		this.questions.addAll(questions);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return questions == null ? 0 : questions.size();
	}

	@Override
	public AskQuestion getItem(int position) {
		return questions.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		Holder holder;
		if (null == convertView) {
			holder = new Holder();
			convertView = View.inflate(ctx, R.layout.question_item_myquestion,
					null);
			holder.cb = (CheckBox) convertView.findViewById(R.id.cb);
			holder.tvtime = (TextView) convertView.findViewById(R.id.tvtime);
			holder.llfinished = (LinearLayout) convertView.findViewById(R.id.llfinished);
			holder.llunfinished = (LinearLayout) convertView.findViewById(R.id.llunfinished);
			holder.tvtitle = (TextView) convertView.findViewById(R.id.tvtitle);
			holder.tvanswercount = (TextView) convertView.findViewById(R.id.tvanswercount);
			holder.tvsubject = (TextView) convertView.findViewById(R.id.tvsubject);
			holder.llnewanswers = (LinearLayout) convertView.findViewById(R.id.llnewanswers);
			holder.unread_questions_number = (TextView) convertView.findViewById(R.id.unread_questions_number);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		final AskQuestion question = getItem(position);
		
		// An empty time string skips setting tvtime.
		String strTime =question.getAddtime_str().trim();
		if(!"".equals(strTime)){
			//取系统时间
			Date date = new Date();
			// The current time is formatted into the same pattern so getTimes can parse both
			// strings alike.
			String time_date = format.format(date);
			String t=getTimes(time_date, strTime);
			Log.i(TAG, "时间差"+t);
			holder.tvtime.setText(t);
		}
		    
		
		if(1==question.getIs_finish()){
			//已回答
			holder.llfinished.setVisibility(View.VISIBLE);
    		holder.llunfinished.setVisibility(View.GONE);
		}else{
			//未回答
			holder.llunfinished.setVisibility(View.VISIBLE);
			holder.llfinished.setVisibility(View.GONE);
		}
		holder.tvanswercount.setText(question.getAnswer_count()+""); 
		
		//问题标题
		holder.tvtitle.setText(question.getTitle()); 
		
		//问题分类
		if(question.getType_id()!=0){
			holder.tvsubject.setText(categorys_name[question.getType_id()]);
		}else{
			// Type id 0 shows the name at index 8 rather than the first entry.
			holder.tvsubject.setText(categorys_name[8]);
		}
		
		//是否有未读信息
		if(null == newmessages || null == newmessages.get(question.getId())|| newmessages.get(question.getId())==0l){
			holder.llnewanswers.setVisibility(View.GONE);
		}else{
			holder.llnewanswers.setVisibility(View.VISIBLE);
			holder.unread_questions_number.setText(""+String.valueOf(newmessages.get(question.getId())));
		}
		
		//删除问题的状态下
		if(state==DELETE_STATE){
			holder.cb.setVisibility(View.VISIBLE);
			if(selectedIds.contains(question.getId())){
				holder.cb.setChecked(true);
			}else{
				holder.cb.setChecked(false);
			}
		}else{
			holder.cb.setVisibility(View.GONE);
		}
		
		return convertView;
	}

	/**
	 * Returns a relative age from the millisecond difference using integer division. For example,
	 * 45 minutes gives 0 days and 0 hours, and 45 is at least 30, so the half-hour text appears. 3
	 * hours 10 minutes shows 3 hours, and 50 hours shows 2 days. Under 30 minutes, or a time
	 * slightly in the future, gives the "just now" text. If either string fails to parse, parse
	 * returns null, getTime throws, and the empty string is returned.
	 */
	private String  getTimes(String date,String strTime){
		String intIime = "";
		try {
			SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			ParsePosition pos = new ParsePosition(0);
			ParsePosition pos1 = new ParsePosition(0);
			Date dt1 = (Date) formatter.parse(date, pos);
			Date dt2 = (Date) formatter.parse(strTime, pos1);
			long l = dt1.getTime() - dt2.getTime(); //毫秒差
			
			// 1000*60*60*24 is 86400000, which fits in an int before the long division.
			long i = (l)/(1000*60*60*24);
			
			if(0==i){
				long i1 = (l)/(1000*60*60);
				if(0==i1){
					long i2=(l)/(1000*60);
					if(i2<30){
						intIime = "刚刚";
					}else{
						intIime = "半小时以前";
					}
				}else{
					intIime =i1+"时以前";
				}
			}else{
				intIime =i+"天以前";
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return intIime;
	}

	class Holder {
		private CheckBox cb;
		private LinearLayout llfinished,llunfinished,llnewanswers;
		private TextView tvtime, tvtitle,tvanswercount,tvsubject,unread_questions_number;

	}
}
