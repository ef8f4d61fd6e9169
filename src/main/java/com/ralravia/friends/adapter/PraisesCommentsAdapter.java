/*
 * Feeds a list whose first row summarises the likes and whose later rows show one comment each.
 * Likes go into an avatar grid with a count, or a placeholder text when there are none. Each
 * comment row shows the avatar, a styled name line (sender, optionally "回复" and the replied-to
 * name), the date and the text. getView picks the row kind by position and delegates comment
 * rendering to bindData through the shared comment field.
 */
package com.ralravia.friends.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.joooonho.SelectableRoundedImageView;
import com.ralravia.friends.domain.AutographBookComment;
import com.ralravia.friends.domain.AutographBookPraise;
import com.ralravia.http.MySimpleImageLoadingListener;
import com.ralravia.widget.NoScrollGridView;
import com.ralravia.wm.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.ArrayList;

public class PraisesCommentsAdapter extends BaseAdapter{

	private ArrayList<AutographBookPraise> praises;
	private ArrayList<AutographBookComment> comments;
	private Context context;
	private AutographBookComment comment;
	/**
	 * Either list may be null; getCount and getView both handle a null comments list.
	 */
	public PraisesCommentsAdapter(Context context, ArrayList<AutographBookPraise> praises,ArrayList<AutographBookComment> comments){
		this.context = context;
		this.comments = comments;
		this.praises = praises;
	}

	/**
	 * Only replaces the reference; callers must call notifyDataSetChanged to redraw.
	 */
	public void setData(ArrayList<AutographBookComment> comments){
		this.comments = comments;
	}

	public ArrayList<AutographBookPraise> getPraises() {
		return praises;
	}

	public void setPraises(ArrayList<AutographBookPraise> praises) {
		this.praises = praises;
	}

	/**
	 * One row for likes plus one per comment; a null comments list still yields 2 rows so a "no
	 * comments" placeholder can show, while an empty list yields only the likes row.
	 */
	@Override
	public int getCount() {
		return comments==null?2:comments.size()+1;
	}

	/**
	 * Position 0 returns the whole likes list; with null comments the second row returns the
	 * Integer 1 rather than a comment.
	 */
	@Override
	public Object getItem(int position) {
		return position==0?praises:comments==null?1:comments.get(position-1);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if(position ==0){
			PraisesViewHolder holder = null;
			if (convertView != null	&& convertView.getTag(R.layout.friends_item_praisees) != null) {
				holder = (PraisesViewHolder) convertView.getTag(R.layout.friends_item_praisees);
			} else {
				convertView = LayoutInflater.from(context).inflate(R.layout.friends_item_praisees, null);
				holder = getPraisesViewHolder(convertView);
				convertView.setTag(R.layout.friends_item_praisees, holder);
			}
			// With likes present, a fresh GridPraisesAdapter is set on every bind and the count
			// reads e.g. "3人"; otherwise the grid is hidden and the placeholder shows "0人".
			if (praises != null&&praises.size()!=0) {
				holder.gv_avatars.setVisibility(View.VISIBLE);
				holder.tvpraise.setVisibility(View.GONE);
				holder.gv_avatars.setAdapter(new GridPraisesAdapter(context, praises));
				holder.tvpraisecount.setText(praises.size()+"人");
			} else {
				holder.gv_avatars.setVisibility(View.GONE);
				holder.tvpraise.setVisibility(View.VISIBLE);
				holder.tvpraisecount.setText("0人");
			}

			holder.gv_avatars.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
										int position, long id) {
				}
			});
		}else{//评论
			CommentViewHolder holder = null;
			if (convertView != null	&& convertView.getTag(R.layout.friends_comment_item) != null) {
				holder = (CommentViewHolder) convertView.getTag(R.layout.friends_comment_item);
			} else {
				convertView = LayoutInflater.from(context).inflate(R.layout.friends_comment_item, null);
				holder = getCommentViewHolder(convertView);
				convertView.setTag(R.layout.friends_comment_item1, holder);
			}
			// Only the first comment row shows the tip icon; others use INVISIBLE so their layout
			// keeps its alignment.
			if(position==1){
				holder.ivtip.setVisibility(View.VISIBLE);
			}else{
				holder.ivtip.setVisibility(View.INVISIBLE);
			}

			if (comments != null&&comments.size()>0) {
				holder.tvcomment.setVisibility(View.GONE);
				holder.llreply.setVisibility(View.VISIBLE);
				// comment must be set before bindData, which reads this field rather than a
				// parameter.
				comment = comments.get(position-1);
				bindData(holder);
			} else {
				holder.tvcomment.setVisibility(View.VISIBLE);
				holder.llreply.setVisibility(View.GONE);
			}
		}

		return convertView;
	}

	DisplayImageOptions options = new DisplayImageOptions.Builder()
			.showImageOnFail(R.drawable.default_avatar)
			.cacheInMemory(true).cacheOnDisk(true)
			.imageScaleType(ImageScaleType.IN_SAMPLE_INT)
			.bitmapConfig(Bitmap.Config.RGB_565).build();

	/**
	 * Fills a comment row from the comment field. A missing or empty icon URL shows default_avatar
	 * directly instead of starting a load. The name line is one SpannableStringBuilder whose span
	 * offsets advance with each appended part.
	 */
	@SuppressWarnings("deprecation")
	private void bindData(CommentViewHolder holder) {
		if(comment!=null) {
			holder.avator.setScaleType(ImageView.ScaleType.CENTER_CROP);
			holder.avator.setOval(true);
			if (comment.getUsericon() != null && !comment.getUsericon().isEmpty()) {
				ImageLoader.getInstance().displayImage(comment.getUsericon(),	holder.avator, options, new MySimpleImageLoadingListener(R.drawable.default_avatar, holder.avator));
			} else {
				holder.avator.setImageResource(R.drawable.default_avatar);
			}

			SpannableStringBuilder word = new SpannableStringBuilder();
			String sendName = comment.getReplyName();
			word.append(sendName);
			int start = 0;
			int end = sendName.length();
			word.setSpan(new ClickableSpan() {
				@Override
				public void updateDrawState(TextPaint ds) {
					super.updateDrawState(ds);
					ds.setColor (Color.rgb(105,127,177));
					ds.setUnderlineText(false);
				}
				@Override
				public void onClick(View widget) {
				}
			}, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

			// The reply segment is added only when the target id is present, not "0" and different
			// from the sender's id. For example sender "A" replying to "B" gives "A回复B" with spans
			// [0,1), [1,3) and [3,4).
			if(!isEmpty(comment.getIsReplyId())
					&&!"0".equals(comment.getIsReplyId())
					&&!comment.getReplyId().equals(comment.getIsReplyId())) {
				word.append("回复");
				start = end;
				end += "回复".length();
				word.setSpan(new ForegroundColorSpan(Color.BLACK), start, end,Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

				String replyName = comment.getIsReplyName();
				word.append(replyName);
				start = end;
				end += replyName.length();
				word.setSpan(new ClickableSpan() {
					@Override
					public void updateDrawState(TextPaint ds) {
						super.updateDrawState(ds);
						ds.setColor(Color.rgb(105, 127, 177));
						ds.setUnderlineText(false);
					}
					@Override
					public void onClick(View widget) {
					}
				}, start, end,Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			}

			holder.sendName.setText( word);
			// Shows only the leading 10 characters, the date part; shorter or null times leave the
			// field blank so a recycled row shows no stale value.
			if(comment.getReplytime()!=null&&comment.getReplytime().length()>=10){
				holder.sendTime.setText(comment.getReplytime().substring(0,10));
			}else{
				holder.sendTime.setText("");
			}
			holder.content.setText(comment.getComment());
		}
	}

	private PraisesViewHolder getPraisesViewHolder(View convertView) {
		PraisesViewHolder holder = new PraisesViewHolder();
		holder.gv_avatars = (NoScrollGridView) convertView.findViewById(R.id.gv_avatars);
		holder.tvpraise = (TextView) convertView.findViewById(R.id.tvpraise);
		holder.tvpraisecount = (TextView)convertView.findViewById(R.id.tvpraisecount);
		return holder;
	}

	private CommentViewHolder getCommentViewHolder(View convertView) {
		CommentViewHolder holder = new CommentViewHolder();
		holder.ivtip = (ImageView) convertView.findViewById(R.id.ivtip);
		holder.tvcomment = (TextView) convertView.findViewById(R.id.tvcomment);
		holder.llreply = (LinearLayout) convertView.findViewById(R.id.llreply);
		holder.avator = (SelectableRoundedImageView) convertView.findViewById(R.id.avator);
		holder.sendName = (TextView) convertView.findViewById(R.id.send_name);
		holder.sendTime = (TextView) convertView.findViewById(R.id.send_time);
		holder.content = (TextView) convertView.findViewById(R.id.content);
		return holder;
	}

	private class PraisesViewHolder {
		public NoScrollGridView gv_avatars;
		public TextView tvpraise;
		public TextView tvpraisecount;
	}

	private class CommentViewHolder {
		public ImageView ivtip;
		public TextView tvcomment;
		public LinearLayout llreply;
		public SelectableRoundedImageView avator;
		public TextView sendName;
		public TextView sendTime;
		public TextView content;
	}

	/**
	 * Treats null, "" and the literal text "null" as empty.
	 */
	private boolean isEmpty(String str){
		return str==null||"".equals(str)||"null".equals(str);
	}
}
