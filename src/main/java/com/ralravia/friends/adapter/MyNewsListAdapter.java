/*
 * Backs a list view whose first row is a fixed header that opens PublishedActivity and whose other
 * rows each show one FriendNewsData entry from mList, offset by one. getItemViewType picks a row
 * layout from the entry's image count. getView fills in the date, the text from SmileUtils, up to
 * four thumbnails and an image count. It hides the date when the previous entry falls on the same
 * day. The adapter does not delete anything itself: the delete button passes the user id and list
 * index to the FlushListView supplied by the host.
 */
package com.ralravia.friends.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.Spannable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralravia.chat.ChatApplication;
import com.ralravia.chat.domain.User;
import com.ralravia.friends.BimpConfig;
import com.ralravia.friends.activity.PublishedActivity;
import com.ralravia.friends.domain.FriendNewsComment;
import com.ralravia.friends.domain.FriendNewsData;
import com.ralravia.friends.domain.FriendNewsImage;
import com.ralravia.http.MySimpleImageLoadingListener;
import com.ralravia.utils.NumberFormat;
import com.ralravia.utils.SmileUtils;
import com.ralravia.wm.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.text.ParseException;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class MyNewsListAdapter extends BaseAdapter {



	private LayoutInflater mInflater;
	private Context mContext;
	private static final String TAG = "MyNewsListAdapter";
	private boolean praise = false;
	private List<FriendNewsData> mList = new ArrayList<FriendNewsData>();
	/**
	 * Scratch reference to the entry being bound; getView overwrites it for each data row, so it
	 * carries nothing between calls.
	 */
	private FriendNewsData bean = new FriendNewsData();
	private FriendNewsComment f = new FriendNewsComment();
	String obSid = "";
	String sImages = "";
	int indexOf = -1;
	private String praiseflag = "";
	/**
	 * Shared by every thumbnail load: cached in memory and on disk, decoded as RGB_565, scaled
	 * down by integer sample factors, with load_error shown if loading fails.
	 */
	DisplayImageOptions options = new DisplayImageOptions.Builder()
			.showImageOnFail(R.drawable.load_error).cacheInMemory(true)
			.cacheOnDisk(true)
			.imageScaleType(ImageScaleType.IN_SAMPLE_INT)
			.bitmapConfig(Bitmap.Config.RGB_565).build();
	SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
	/**
	 * Only the date part is parsed, so two entries on the same calendar day compare equal whatever
	 * their times.
	 */
	SimpleDateFormat dateformat = new SimpleDateFormat("yyyy-MM-dd");

	/**
	 * Host callback; the delete handler in getView calls it, so it must be non-null by the time a
	 * data row's delete button can be tapped.
	 */
	FlushListView flush;

	/**
	 * 面板隐藏
	 * */
	public static final int PANEL_STATE_GONE = 0;

	/**
	 * 面板可见
	 * */
	public static final int PANEL_STATE_VISIABLE = 1;

    /**面板的隐藏或显示状态*/
    public static int panelState = PANEL_STATE_GONE;

	private String[] expressionAllImgNames;

	private int[] expressionAllImgs;
	
	User currentUser;

	public MyNewsListAdapter(Context context, List<FriendNewsData> list,FlushListView flush) {
		mInflater = LayoutInflater.from(context);
		mContext = context;
		this.mList = list;
		this.flush = flush;
		// Read once here, so the id sent by the delete handler is the user who was logged in when
		// the adapter was built.
		currentUser = ChatApplication.getInstance().getUser_2();
	}

	/**
	 * Clears the previously held list before swapping references; the constructor kept the
	 * caller's list itself, so that caller's list is emptied too.
	 */
	public void notifyDataSetChangedEx(List<FriendNewsData> mLists) {
		mList.clear();
		mList = mLists;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// One extra row for the header at position 0, so a null or empty list still shows the
		// header; 3 entries give a count of 4.
		return mList == null ? 1 : mList.size()+1;
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself, not an entry; data rows map to mList index position-1.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	@Override
	public int getItemViewType(int position) {
		// The header gets -1; a data row gets its image count capped at 4, and a null image list
		// counts as 0. For example, 7 images give 4, 2 give 2, and none give 0.
		return position==0 ? -1:(mList.get(position-1).getFriendimage() != null ? (mList.get(position-1).getFriendimage().size()>=4 ? 4 : mList.get(position-1).getFriendimage().size()) : 0);
	}

	@Override
	public int getViewTypeCount() {
		return 6;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		switch (getItemViewType(position)) {
		case -1:
			// A fresh header layout is inflated when convertView is null or has no value under
			// this layout's key; otherwise the holder is read from that key.
			if (convertView == null || convertView.getTag(R.layout.friends_item_gridview_new) == null) {
				holder = new ViewHolder();
				convertView = mInflater.inflate(R.layout.friends_item_gridview_new, null);
				holder.llimages = (LinearLayout) convertView.findViewById(R.id.llimages);
				// The BimpConfig fields are set before the activity starts, so they are already in
				// place when PublishedActivity is launched.
				holder.llimages.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						BimpConfig.act_bool = true;
						BimpConfig.POSTACTIVITY = 2;
						BimpConfig.content = null; 
						Intent intent = new Intent(mContext, PublishedActivity.class);
					    mContext.startActivity(intent);
					}
				});
				convertView.setTag(R.layout.friends_item_gridview_new);
			} else
				holder = (ViewHolder) convertView.getTag(R.layout.friends_item_gridview_new);
			break;
		// Zero and one image share the single-image layout; for zero, image1 later gets the
		// load_error drawable.
		case 0:
			if (convertView == null || convertView.getTag(R.layout.friends_item_gridview1) == null) {
				holder = new ViewHolder();
				convertView = mInflater.inflate(R.layout.friends_item_gridview1, null);
				holder.image1 = (ImageView) convertView.findViewById(R.id.iv_image1);
				holder.tvDay = (TextView) convertView.findViewById(R.id.tv_day);
				holder.tvMonth = (TextView) convertView.findViewById(R.id.tv_month);
				holder.tvContent = (TextView) convertView.findViewById(R.id.tv_content);
				holder.tvCount = (TextView) convertView.findViewById(R.id.tv_count);
				holder.tvdelete = (TextView) convertView.findViewById(R.id.tvdelete);
				convertView.setTag(R.layout.friends_item_gridview1);
			} else
				holder = (ViewHolder) convertView.getTag(R.layout.friends_item_gridview1);
			break;
		case 1:
			if (convertView == null || convertView.getTag(R.layout.friends_item_gridview1) == null) {
				holder = new ViewHolder();
				convertView = mInflater.inflate(R.layout.friends_item_gridview1, null);
				holder.image1 = (ImageView) convertView.findViewById(R.id.iv_image1);
				holder.tvDay = (TextView) convertView.findViewById(R.id.tv_day);
				holder.tvMonth = (TextView) convertView.findViewById(R.id.tv_month);
				holder.tvContent = (TextView) convertView.findViewById(R.id.tv_content);
				holder.tvCount = (TextView) convertView.findViewById(R.id.tv_count);
				holder.tvdelete = (TextView) convertView.findViewById(R.id.tvdelete);
				convertView.setTag(R.layout.friends_item_gridview1);
			} else
				holder = (ViewHolder) convertView.getTag(R.layout.friends_item_gridview1);
			break;
		case 2:
			if (convertView == null || convertView.getTag(R.layout.friends_item_gridview2) == null) {
				holder = new ViewHolder();
				convertView = mInflater.inflate(R.layout.friends_item_gridview2, null);
				holder.image1 = (ImageView) convertView.findViewById(R.id.iv_image1);
				holder.image2 = (ImageView) convertView.findViewById(R.id.iv_image2);
				holder.tvDay = (TextView) convertView.findViewById(R.id.tv_day);
				holder.tvMonth = (TextView) convertView.findViewById(R.id.tv_month);
				holder.tvContent = (TextView) convertView.findViewById(R.id.tv_content);
				holder.tvCount = (TextView) convertView.findViewById(R.id.tv_count);
				holder.tvdelete = (TextView) convertView.findViewById(R.id.tvdelete);
				convertView.setTag(R.layout.friends_item_gridview2);
			} else
				holder = (ViewHolder) convertView.getTag(R.layout.friends_item_gridview2);
			break;
		case 3:
			if (convertView == null || convertView.getTag(R.layout.friends_item_gridview3) == null) {
				holder = new ViewHolder();
				convertView = mInflater.inflate(R.layout.friends_item_gridview3, null);
				holder.image1 = (ImageView) convertView.findViewById(R.id.iv_image1);
				holder.image2 = (ImageView) convertView.findViewById(R.id.iv_image2);
				holder.image3 = (ImageView) convertView.findViewById(R.id.iv_image3);
				holder.tvDay = (TextView) convertView.findViewById(R.id.tv_day);
				holder.tvMonth = (TextView) convertView.findViewById(R.id.tv_month);
				holder.tvContent = (TextView) convertView.findViewById(R.id.tv_content);
				holder.tvCount = (TextView) convertView.findViewById(R.id.tv_count);
				holder.tvdelete = (TextView) convertView.findViewById(R.id.tvdelete);
				convertView.setTag(R.layout.friends_item_gridview3);
			} else
				holder = (ViewHolder) convertView.getTag(R.layout.friends_item_gridview3);
			break;
		case 4:
			if (convertView == null || convertView.getTag(R.layout.friends_item_gridview4) == null) {
				holder = new ViewHolder();
				convertView = mInflater.inflate(R.layout.friends_item_gridview4, null);
				holder.image1 = (ImageView) convertView.findViewById(R.id.iv_image1);
				holder.image2 = (ImageView) convertView.findViewById(R.id.iv_image2);
				holder.image3 = (ImageView) convertView.findViewById(R.id.iv_image3);
				holder.image4 = (ImageView) convertView.findViewById(R.id.iv_image4);
				holder.tvDay = (TextView) convertView.findViewById(R.id.tv_day);
				holder.tvMonth = (TextView) convertView.findViewById(R.id.tv_month);
				holder.tvContent = (TextView) convertView.findViewById(R.id.tv_content);
				holder.tvCount = (TextView) convertView.findViewById(R.id.tv_count);
				holder.tvdelete = (TextView) convertView.findViewById(R.id.tvdelete);
				convertView.setTag(R.layout.friends_item_gridview4);
			} else
				holder = (ViewHolder) convertView.getTag(R.layout.friends_item_gridview4);
			break;
		// Not reached for the values getItemViewType returns, since every one of -1 to 4 has its
		// own case.
		default:
			holder = new ViewHolder();
			break;
		}
		// The header needs no binding. For data rows, image2 to image4 are touched only when there
		// are that many images, and the layout picked for that count has those views.
		if(position > 0){

			bean = mList.get(position-1);
			ArrayList<FriendNewsImage> fImage = bean.getFriendimage();
			Calendar c2 = Calendar.getInstance();
			try {
				// Only the first ten characters (yyyy-MM-dd) are parsed; if parsing fails, the
				// calendar keeps the current time and the row shows today's day and month.
				c2.setTime(dateformat.parse(bean.getSendtime().substring(0, 10)));
			} catch (ParseException e) {
				e.printStackTrace();
			}
			// The day of month is zero-padded to two digits: the 5th shows as 05, the 12th as 12.
			if(c2.get(Calendar.DAY_OF_MONTH) < 10){
				holder.tvDay.setText("0"+c2.get(Calendar.DAY_OF_MONTH));
			}else{
				holder.tvDay.setText(""+c2.get(Calendar.DAY_OF_MONTH));	
			}
			// Calendar.MONTH is zero-based, so January (0) is passed on as 1.
			holder.tvMonth.setText(NumberFormat.foematInteger(c2.get(Calendar.MONTH)+1)+"月");
			// Day and month appear only on the first entry of each day; a second consecutive post
			// from the same day has them hidden. Both branches set visibility explicitly because a
			// reused row may keep the state from its earlier position.
			if(position > 1){
				FriendNewsData lastbean = mList.get(position -2);
				Calendar c1 = Calendar.getInstance();
				try {
					c1.setTime(dateformat.parse(lastbean.getSendtime().substring(0, 10)));
				} catch (ParseException e) {
					e.printStackTrace();
				}
				if(c1.getTimeInMillis() == c2.getTimeInMillis()){
					holder.tvDay.setVisibility(View.INVISIBLE);
					holder.tvMonth.setVisibility(View.INVISIBLE);
				}else{
					holder.tvDay.setVisibility(View.VISIBLE);
					holder.tvMonth.setVisibility(View.VISIBLE);				
				}
				
			}else{
				holder.tvDay.setVisibility(View.VISIBLE);
				holder.tvMonth.setVisibility(View.VISIBLE);
			}
			String strExpression = bean.getContent();
			Spannable span=SmileUtils.getSmiledText(mContext, 
					strExpression);
			holder.tvContent.setText(span); 
			
			// With no images the layout still has image1, so only it gets the error drawable.
			if(fImage == null || fImage.size() == 0){
				holder.image1.setImageResource(R.drawable.load_error);
			}
			// Each slot loads only when the list has that many entries; images past the fourth are
			// never displayed.
			if (fImage != null && fImage.size() > 0 ) {
				ImageLoader.getInstance().displayImage(
						fImage.get(0).getAttach(), holder.image1, options,
						new MySimpleImageLoadingListener(
								R.drawable.load_error, holder.image1));
			}
			if (fImage != null && fImage.size() > 1 ) {
				ImageLoader.getInstance().displayImage(
						fImage.get(1).getAttach(), holder.image2, options,
						new MySimpleImageLoadingListener(
								R.drawable.load_error, holder.image2));
			}
			if (fImage != null && fImage.size() > 2 ) {
				ImageLoader.getInstance().displayImage(
						fImage.get(2).getAttach(), holder.image3, options,
						new MySimpleImageLoadingListener(
								R.drawable.load_error, holder.image3));
			}
			if (fImage != null && fImage.size() > 3 ) {
				ImageLoader.getInstance().displayImage(
						fImage.get(3).getAttach(), holder.image4, options,
						new MySimpleImageLoadingListener(
								R.drawable.load_error, holder.image4));
			}
			// The count uses the full list size, so a post with 7 images shows four thumbnails but
			// reads 共7张.
			holder.tvCount.setText("共" + (fImage == null ?  0 : fImage.size()) +"张");
			holder.tvdelete.setVisibility(View.VISIBLE);
			// A new listener is bound on each call so the captured position matches this row. The
			// host gets the current user's id and the list index position-1, and does the
			// deletion.
			holder.tvdelete.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					flush.delTrendById(""+currentUser.getId(),position-1);
				}
			});
		}
		return convertView;
	}
	
	
	
	/**
	 * Turns the gap date minus strTime (both yyyy-MM-dd HH:mm:ss) into a label. It gives whole
	 * days if at least one, else whole hours, else 刚刚 under 30 minutes and 半小时以前 from 30 up. A
	 * 45-minute gap gives 0 days, 0 hours, 45 minutes → 半小时以前; 26 hours gives 1天以前. A negative gap
	 * under an hour gives 刚刚. Any parse failure ends in the catch and returns an empty string.
	 */
	private String getTimes(String date,String strTime){
		String intIime = "";
		
		try {
			SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss"); 
			ParsePosition pos = new ParsePosition(0); 
			ParsePosition pos1 = new ParsePosition(0); 
			Date dt1 = formatter.parse(date, pos);
			Date dt2 = formatter.parse(strTime, pos1);
			
			long l = dt1.getTime() - dt2.getTime(); 
			long i = l/(24 * 60 * 60 * 1000); 
			if(0 == i){
				i = l/(60 * 60 * 1000);
				if(0 == i){
					i = l/(60 * 1000);
					if(i < 30){
							intIime = "刚刚"; 
					}else{
						intIime = "半小时以前";
					}
				}else{
					intIime = i +"时以前";
				}		
			}else{
				intIime = i +"天以前";
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		
		
		return intIime;
	}
	/**
	 * Implemented by the host screen; delTrendById receives the user id as a string and the index
	 * into the entry list, not the row position.
	 */
	public interface FlushListView{
		public void flush();
		public void delTrendById(final String uid, final int position);
	}
	/**
	 * Holds only the views the chosen layout has: the header fills llimages alone, and data rows
	 * fill image1 up to image4 by image count.
	 */
	private static class ViewHolder {
		public ImageView image1,image2,image3,image4;
		public TextView tvDay, tvMonth, tvContent,tvCount,tvdelete;
		public LinearLayout llimages;
	}
}
