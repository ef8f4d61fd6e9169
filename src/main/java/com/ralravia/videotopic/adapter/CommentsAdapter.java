/*
 * Shows the comments for a course, one row per CourseComment, or a single placeholder row when the
 * list is null or empty. getCount and getView share that rule: with no data the row shows
 * tvcomment and hides the reply block, otherwise it fills avatar, name, body and date from
 * comments.get(position). Each row reuses a CommentViewHolder stored under the topic_comment_item
 * tag key. setData swaps the list without notifying the view, so rows refresh only on a later
 * notifyDataSetChanged.
 */
package com.ralravia.videotopic.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.joooonho.SelectableRoundedImageView;
import com.ralravia.http.MySimpleImageLoadingListener;
import com.ralravia.videotopic.domain.CourseComment;
import com.ralravia.widget.NoScrollGridView;
import com.ralravia.wm.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class CommentsAdapter extends BaseAdapter implements View.OnClickListener {
    private CourseComment comment;
    private Context context;
    /**
     * Avatar loads are cached in memory and on disk, decoded as RGB_565 (two bytes per pixel), and
     * fall back to the default avatar when they fail.
     */
    DisplayImageOptions options = new DisplayImageOptions.Builder()
    			.showImageOnFail(R.drawable.default_avatar)
    			.cacheInMemory(true).cacheOnDisk(true)
    			.bitmapConfig(Bitmap.Config.RGB_565).build();
    private ArrayList<CourseComment> comments;

    public CommentsAdapter(Context context,ArrayList<CourseComment>  comments){
        this.context = context;
        this.comments = comments;
    }
    
    public void setData(ArrayList<CourseComment> comments ){
    	this.comments = comments;
    }

    @Override
    public int getCount() {
    	// Zero comments still yields one row so the empty-state text can be drawn.
    	return comments == null || comments.size() == 0 ? 1 : comments.size();
    }

    @Override
    public Object getItem(int position) {
        return comments == null ? null : comments.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
    	 CommentViewHolder holder;
    	 if (convertView == null || convertView.getTag(R.layout.topic_comment_item) == null) {
             convertView = LayoutInflater.from(context).inflate(R.layout.topic_comment_item, null);
             holder = getCommentViewHolder(convertView);
             convertView.setTag(R.layout.topic_comment_item, holder);
     	 }
          else {
              holder = (CommentViewHolder) convertView.getTag(R.layout.topic_comment_item);
          }
     	// ivtip is hidden in both the placeholder and the comment case.
     	holder.ivtip.setVisibility(View.GONE);
       if(comments != null && comments.size()>0){
    	   holder.tvcomment.setVisibility(View.GONE);
    	   holder.llreply.setVisibility(View.VISIBLE);
    	   // Kept in a field, so it holds whichever comment was bound last.
    	   comment = comments.get(position);
    	   holder.avator.setScaleType(ImageView.ScaleType.CENTER_CROP );
    	   holder.avator.setOval(true);
    	   // Resetting to the default first clears the picture a recycled row had before the new
    	   // icon loads.
    	   holder.avator.setImageResource(R.drawable.default_avatar);
    	   // A null or empty icon URL skips the loader and leaves the default avatar.
    	   if(comment.getUser_icon() == null || comment.getUser_icon().isEmpty())
    		   holder.avator.setImageResource(R.drawable.default_avatar);
    	   else
    		   ImageLoader.getInstance().displayImage(comment.getUser_icon(), holder.avator, options, new MySimpleImageLoadingListener(R.drawable.default_avatar, holder.avator));
           holder.sendName.setText(comment.getUser_name());
           holder.content.setText(comment.getBody());
           // Reply name and reply text are always hidden, so each row renders as a plain comment.
           holder.replyName.setVisibility(View.GONE);
           holder.replyTemp.setVisibility(View.GONE);
           // Shows the first ten characters of addtime_str, such as the "yyyy-MM-dd" part of a
           // longer timestamp; null or shorter strings give an empty date rather than a substring
           // error.
           holder.tvtime.setText(comment.getAddtime_str()==null||comment.getAddtime_str().length()<10?"":comment.getAddtime_str().subSequence(0, 10));
       }else{
    	   holder.tvcomment.setVisibility(View.VISIBLE);
    	   holder.llreply.setVisibility(View.GONE);
       }
    	 
    	return convertView;
    }
    
    /**
     * Looks up the gv_avatars grid and the two praise labels in a given row view and bundles them
     * into a holder.
     */
    private PraisesViewHolder getPraisesViewHolder(View convertView){
    	PraisesViewHolder holder = new PraisesViewHolder();
    	holder.gv_avatars = (NoScrollGridView) convertView.findViewById(R.id.gv_avatars);
    	holder.tvpraise = (TextView) convertView.findViewById(R.id.tvpraise);
    	holder.tvpraisecount = (TextView) convertView.findViewById(R.id.tvpraisecount);
    	return holder;
    }
    
    /**
     * Resolves every view of topic_comment_item once, so later binds of a recycled row need no
     * further lookups.
     */
    private CommentViewHolder getCommentViewHolder(View convertView){
    	CommentViewHolder holder = new CommentViewHolder();
    	holder.ivtip = (ImageView) convertView.findViewById(R.id.ivtip);
    	holder.tvcomment = (TextView)convertView.findViewById(R.id.tvcomment);
    	holder.llreply = (LinearLayout) convertView.findViewById(R.id.llreply);
        holder.avator = (SelectableRoundedImageView) convertView.findViewById(R.id.avator);
        holder.replyName = (TextView) convertView.findViewById(R.id.reply_name);
        holder.sendName = (TextView) convertView.findViewById(R.id.send_name);
        holder.tvtime = (TextView) convertView.findViewById(R.id.tvtime);
        holder.content = (TextView) convertView.findViewById(R.id.content);
        holder.replyTemp = (TextView) convertView.findViewById(R.id.reply_temp);
        return holder;
    }

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		default:
			break;
			
		}
		
	}
	
	/**
	 * Treats null, the empty string and the literal text "null" alike as empty.
	 */
	private boolean isEmpty(String str){
		return str == null || "".equals(str) || "null".equals(str);
	}
	
	private class PraisesViewHolder{
		public NoScrollGridView gv_avatars;
		public TextView tvpraise;
		public TextView tvpraisecount;
	}
	
	private class CommentViewHolder{
		public ImageView ivtip;
		public TextView tvcomment;
		public LinearLayout llreply;
		public SelectableRoundedImageView avator;
		public TextView replyName;
		public TextView sendName;
		public TextView tvtime;
		public TextView content;
		public TextView replyTemp;
	}
}
