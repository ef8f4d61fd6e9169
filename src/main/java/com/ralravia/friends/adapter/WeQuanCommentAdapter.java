/*
 * Feeds a ListView of replies under a post: setData hands in the comment list, getView reuses or
 * inflates friends_comment_item2 rows through a ViewHolder, and bindData fills the avatar, name,
 * date and styled content for one position. Taps on the avatar, the sender name or the replied-to
 * name open a user news screen. MyNewsActivity is chosen when that user's id equals the logged-in
 * user read once in the constructor, and OneUserNewsActivity otherwise. Delete taps go back to the
 * host through FlushListView.delReply with the row position, so removing the item and refreshing
 * are left to the host.
 */
package com.ralravia.friends.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralravia.chat.ChatApplication;
import com.ralravia.chat.domain.User;
import com.ralravia.friends.activity.MyNewsActivity;
import com.ralravia.friends.activity.OneUserNewsActivity;
import com.ralravia.friends.domain.FriendNewsComment;
import com.ralravia.http.MySimpleImageLoadingListener;
import com.ralravia.utils.SmileUtils;
import com.ralravia.wm.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.List;

//评论回复列表适配器
public class WeQuanCommentAdapter extends BaseAdapter {

	/**
	 * Backing list, held by reference; it may be null until setData is called, and getCount then
	 * reports an empty list.
	 */
	private List<FriendNewsComment> comments;
	private Context context;
	/**
	 * Host callback that receives delete clicks from the rows.
	 */
	private FlushListView flush;
	/**
	 * Shared options for every avatar load: the default avatar on failure, memory and disk
	 * caching, power-of-two downsampling, and RGB_565 at two bytes per pixel to cut bitmap memory.
	 */
	DisplayImageOptions options = new DisplayImageOptions.Builder()
			.showImageOnFail(R.drawable.default_avatar)// 设置在加载失败该如何显示 .
			.cacheInMemory(true)
			.cacheOnDisk(true)
			.imageScaleType(ImageScaleType.IN_SAMPLE_INT)
			.bitmapConfig(Bitmap.Config.RGB_565)
			.build();
	/**
	 * Logged-in user captured once at construction; an existing adapter does not see a later
	 * change of user.
	 */
	User currentUser;
	public WeQuanCommentAdapter(Context context,FlushListView flush) {
		this.context = context;
		this.flush=flush;
		currentUser = ChatApplication.getInstance().getUser_2();
	}

	/**
	 * Only swaps the reference; per BaseAdapter rules the caller needs notifyDataSetChanged for
	 * the new list to be shown.
	 */
	public void setData(List<FriendNewsComment> comments) {
		this.comments = comments;

	}

	@Override
	public int getCount() {
		return comments == null ? 0 : comments.size();
	}

	@Override
	public Object getItem(int position) {
		return comments == null ? null : comments.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids are not stable when the list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder holder;
		// Inflates only when the ListView offers no recycled row; the holder is kept in the view
		// tag so recycled rows skip the findViewById lookups.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.friends_comment_item2, null);

			holder = getViewHolder(convertView);

			convertView.setTag(holder);

		} else {
			holder = (ViewHolder) convertView.getTag();

		}
		// Binding runs for both new and recycled rows, so every text, visibility and listener is
		// set again here to replace the previous item's state.
		bindData(holder, position);

		return convertView;

	}

	private void bindData(ViewHolder holder, final int position) {

		FriendNewsComment comment = comments.get(position);

		if (comment != null) {

			// 用户头像
			if (comment.getUser_icon() == null||comment.getUser_icon().isEmpty()) {

				holder.avator.setImageResource(R.drawable.default_avatar);

			} else {
				ImageLoader.getInstance().displayImage(comment.getUser_icon(),
						holder.avator, options,
						new MySimpleImageLoadingListener(R.drawable.default_avatar,
								holder.avator));
			}

			// The listener looks the comment up again at click time and checks that the position
			// still fits, since the list may have been replaced after binding; the sender-name
			// span below repeats the same lookup.
			holder.avator.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent();
					if (null!=comments&&comments.size()>=position+1) {
						FriendNewsComment comment = comments.get(position);
						// The reply author's id is a numeric string parsed to long and compared
						// with the current user's id to choose between the own-news screen and
						// another user's screen.
						if (currentUser.getId()==Long.parseLong(comment.getReplyId())) {
							intent.setClass(context, MyNewsActivity.class);
						}else {
							intent.setClass(context, OneUserNewsActivity.class);
						}
						intent.putExtra("uid", Long.parseLong(comment.getReplyId()));
						intent.putExtra("utype", comment.getReplyutype() );
						intent.putExtra("username", comment.getReplyName());
						intent.putExtra("usericon", comment.getUser_icon());
						context.startActivity(intent);
					}
				}
			});
			// The sender line is one clickable span over the whole name, from 0 to its length; for
			// example a 4-character name gives the span [0, 4).
			SpannableStringBuilder word = new SpannableStringBuilder();
			int start = 0;
			// 发布人
			String sendName = comment.getReplyName();
			word.append(sendName);
			int end = start;
			end += sendName.length();
			word.setSpan(new ClickableSpan() {

				@Override
				public void updateDrawState(TextPaint ds) {

					super.updateDrawState(ds);
					// Link colour fixed to RGB(105, 127, 177) with no underline, so the name reads
					// as a name and not as a web link.
					ds.setColor(Color.rgb(105, 127, 177));
					ds.setUnderlineText(false);
				}

				@Override
				public void onClick(View widget) {
					Intent intent = new Intent();
					if (null!=comments&&comments.size()>=position+1) {
						FriendNewsComment comment = comments.get(position);
						if (currentUser.getId()==Long.parseLong(comment.getReplyId())) {
							intent.setClass(context, MyNewsActivity.class);
						}else {
							intent.setClass(context, OneUserNewsActivity.class);
						}
						intent.putExtra("uid", Long.parseLong(comment.getReplyId()));
						intent.putExtra("utype", comment.getReplyutype() );
						intent.putExtra("username", comment.getReplyName());
						intent.putExtra("usericon", comment.getUser_icon());
						context.startActivity(intent);
					}
				}
			}, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

			holder.sendName.setText(word);
			// LinkMovementMethod is needed for taps on a ClickableSpan to reach its onClick.
			holder.sendName.setMovementMethod(LinkMovementMethod.getInstance());

			// 发布时间
			if (comment.getReplytime() != null && comment.getReplytime().length() >= 10) {

				holder.sendTime.setText(comment.getReplytime().substring(0,
						10));

			} else {

				holder.sendTime.setText("");
			}

			SpannableStringBuilder word1 = new SpannableStringBuilder();
			// Reset because word1 is a new builder; before each span, start takes the previous
			// end.
			end = 0;
			// 回复谁
			if (!(isEmpty(comment.getIsReplyId()) || "0".equals(comment
					.getIsReplyId()))
					&& !(comment.getReplyId()
							.equals(comment.getIsReplyId()))) {
				String huifu = "回复";
				word1.append(huifu);
				start = end;
				end += huifu.length();
				word1.setSpan(new ForegroundColorSpan(Color.BLACK), start, end,
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

				String replyName = comment.getIsReplyName();
				word1.append(replyName);
				start = end;
				end += replyName.length();
				// Tapping the target's name opens that user's screen using the IsReply fields;
				// unlike the author links, no icon extra is passed.
				word1.setSpan(new ClickableSpan() {

					@Override
					public void updateDrawState(TextPaint ds) {

						super.updateDrawState(ds);
						ds.setColor(Color.rgb(105, 127, 177));
						ds.setUnderlineText(false);
					}

					@Override
					public void onClick(View widget) {
						Intent intent = new Intent();
						final FriendNewsComment comment = comments.get(position);
						if (currentUser.getId()==Long.parseLong(comment.getIsReplyId())) {
							intent.setClass(context, MyNewsActivity.class);
						}else {
							intent.setClass(context, OneUserNewsActivity.class);
						}
						intent.putExtra("uid", Long.parseLong(comment.getIsReplyId()));
						intent.putExtra("utype", comment.getIsReplyutype() );
						intent.putExtra("username", comment.getIsReplyName());
						context.startActivity(intent);
					}
				}, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);


				// 冒号
				String maohao = "：";
				word1.append(maohao);
				start = end;
				end += maohao.length();
				word1.setSpan(new ForegroundColorSpan(Color.BLACK), start, end,
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			}

			// 回复内容
			String content = comment.getComment();

			// 生成表情
			Spannable span = SmileUtils.getSmiledText(context, content);

			// The smiley Spannable is appended with its own spans, then black covers
			// content.length() characters after the prefix; for example "回复" + "Tom" + "：" sets
			// end to 6, so the content is coloured over [6, 6 + length).
			word1.append(span);
			start = end;
			end += content.length();
			word1.setSpan(new ForegroundColorSpan(Color.BLACK), start, end,
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

			holder.content.setText(word1);
			holder.content.setMovementMethod(LinkMovementMethod.getInstance());


			//动态回复删除
			if (currentUser!=null&&currentUser.getId() == Integer.parseInt(comment.getReplyId())) {
				holder.tvdelete.setVisibility(View.VISIBLE);
			}else {
				// Hidden explicitly in the other case, since a recycled row may have had it
				// visible.
				holder.tvdelete.setVisibility(View.GONE);
			}
			holder.tvdelete.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					// Passes only the row position; the host decides what to delete and how to
					// refresh.
					flush.delReply(position);
				}
			});
		}
	}

	private ViewHolder getViewHolder(View view) {
		ViewHolder holder = new ViewHolder();

		holder.avator = (ImageView) view.findViewById(R.id.avator);
		holder.sendName = (TextView) view.findViewById(R.id.send_name);
		holder.sendTime = (TextView) view.findViewById(R.id.send_time);
		holder.content = (TextView) view.findViewById(R.id.content);
		holder.tvdelete = (TextView) view.findViewById(R.id.tvdelete);
		return holder;
	}

	private class ViewHolder {
		public ImageView avator;
		public TextView sendName;
		public TextView sendTime;
		public TextView content;
		public TextView tvdelete;
	}

	/**
	 * Treats null, the empty string and the literal text "null" alike as empty.
	 */
	private boolean isEmpty(String s) {
		return s == null || "".equals(s) || "null".equals(s);
	}

	/**
	 * Implemented by the screen that owns the list; delReply receives the tapped row's position.
	 */
	public interface FlushListView {

		public void flush();
		public void delReply(int position);
	}

}
