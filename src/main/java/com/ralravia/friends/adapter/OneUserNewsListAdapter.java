/*
 * Binds one user's posts into a list where each row shows the post date, its text with smileys, up
 * to four thumbnails and an image count. getItemViewType picks one of five layouts by how many
 * images a post has, and getView inflates or reuses the matching layout. getView then fills the
 * row. It hides the day and month labels when the previous post has the same date, so posts are
 * grouped under a single date heading per day. Images load asynchronously through the shared
 * ImageLoader using the options built here.
 */
package com.ralravia.friends.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.Spannable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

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

/**
 * 朋友圈列表页面主adapter类
 * 
 */
public class  OneUserNewsListAdapter extends BaseAdapter {
	private static final String TAG = "MyNewsListAdapter";
	private List<FriendNewsData> mList = new ArrayList<FriendNewsData>();
	private Context mContext;
	private LayoutInflater mInflater;

	/**
	 * Scratch reference to the post being bound; getView overwrites it for every row, so it holds
	 * no state between calls.
	 */
	private FriendNewsData bean = new FriendNewsData();// 朋友圈dao

	private FriendNewsComment f = new FriendNewsComment();// 评论dao
	private String[] expressionAllImgNames;
	private int[] expressionAllImgs;
	String obSid = "";
	String sImages = "";
	int indexOf = -1;
	private String praiseflag = "";
	/**
	 * Shared image options: a failed load shows load_error, results are cached in memory and on
	 * disk, bitmaps are downsampled by an integer factor and decoded as RGB_565, which uses half
	 * the memory per pixel of ARGB_8888.
	 */
	DisplayImageOptions options = new DisplayImageOptions.Builder()
			.showImageOnFail(R.drawable.load_error).cacheInMemory(true)
			.cacheOnDisk(true).imageScaleType(ImageScaleType.IN_SAMPLE_INT)
			.bitmapConfig(Bitmap.Config.RGB_565).build();

	public static final int PANEL_STATE_GONE = 0;
	public static final int PANEL_STATE_VISIABLE = 1;
	private boolean praise = false;
	public static int panelState = PANEL_STATE_GONE;
	

	// 构造方法，完成相关初始化
	public OneUserNewsListAdapter(Context context, List<FriendNewsData> list) {
		mInflater = LayoutInflater.from(context);
		mContext = context;
		mList = list;
	}

	/**
	 * The list held so far is cleared before the reference is replaced, so mLists must be a
	 * different object; passing the same list would empty it before it is shown.
	 */
	public void notifyDataSetChangedEx(List<FriendNewsData> mLists) {
		mList.clear();
		mList = mLists;
		this.notifyDataSetChanged();

	}

	@Override
	public int getCount() {
		return mList == null ? 0 : mList.size();
	}

	/**
	 * Returns the position itself as an Integer, not the post; callers wanting data must index
	 * their own list.
	 */
	@Override
	public Object getItem(int position) {

		return  position;
	}

	@Override
	public long getItemId(int position) {

		return position;
	}

	/**
	 * View type equals the post's image count capped at 4, with null treated as 0; for example 6
	 * images gives type 4 and 2 images gives type 2. The values 0 to 4 match the five types
	 * declared by getViewTypeCount.
	 */
	@Override
	public int getItemViewType(int position) {

		return mList.get(position).getFriendimage() != null ? (mList
				.get(position).getFriendimage().size() >= 4 ? 4 : mList.get(
				position).getFriendimage().size()) : 0;
	}

	@Override
	public int getViewTypeCount() {
		return 5;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder viewHolder = null;
		switch (getItemViewType(position)) {
			// Zero images falls through to the one-image layout, so image1 exists and can show the
			// load_error placeholder.
			case 0:
			default:
				if (convertView != null && convertView.getTag(R.layout.friends_item_gridview1)!= null) {
					viewHolder = (ViewHolder) convertView
							.getTag(R.layout.friends_item_gridview1);
				} else {
					viewHolder = new ViewHolder();
					convertView = mInflater.inflate(R.layout.friends_item_gridview1, null);
					viewHolder.image1 = (ImageView) convertView.findViewById(R.id.iv_image1);
					viewHolder.tvDay = (TextView) convertView.findViewById(R.id.tv_day);
					viewHolder.tvMonth = (TextView) convertView.findViewById(R.id.tv_month);
					viewHolder.tvContent = (TextView) convertView.findViewById(R.id.tv_content);
					viewHolder.tvCount = (TextView) convertView.findViewById(R.id.tv_count);
					viewHolder.tvdelete = (TextView) convertView.findViewById(R.id.tvdelete);

				
					convertView.setTag(R.layout.friends_item_gridview1);
				}
				break;

			case 1:
				if (convertView != null && convertView.getTag(R.layout.friends_item_gridview1)!= null) {
					viewHolder = (ViewHolder) convertView
							.getTag(R.layout.friends_item_gridview1);
				} else {
					viewHolder = new ViewHolder();
					convertView = mInflater.inflate(R.layout.friends_item_gridview1, null);
					viewHolder.image1 = (ImageView) convertView.findViewById(R.id.iv_image1);
					viewHolder.tvDay = (TextView) convertView.findViewById(R.id.tv_day);
					viewHolder.tvMonth = (TextView) convertView.findViewById(R.id.tv_month);
					viewHolder.tvContent = (TextView) convertView.findViewById(R.id.tv_content);
					viewHolder.tvCount = (TextView) convertView.findViewById(R.id.tv_count);
					viewHolder.tvdelete = (TextView) convertView.findViewById(R.id.tvdelete);

					convertView.setTag(R.layout.friends_item_gridview1);
				}
				break;
			case 2:
				if (convertView != null && convertView.getTag(R.layout.friends_item_gridview2)!= null) {
					viewHolder = (ViewHolder) convertView
							.getTag(R.layout.friends_item_gridview2);
				} else {
					viewHolder = new ViewHolder();
					convertView = mInflater.inflate(R.layout.friends_item_gridview2, null);
					viewHolder.image1 = (ImageView) convertView.findViewById(R.id.iv_image1);
					viewHolder.image2 = (ImageView) convertView.findViewById(R.id.iv_image2);
					viewHolder.tvDay = (TextView) convertView.findViewById(R.id.tv_day);
					viewHolder.tvMonth = (TextView) convertView.findViewById(R.id.tv_month);
					viewHolder.tvContent = (TextView) convertView.findViewById(R.id.tv_content);
					viewHolder.tvCount = (TextView) convertView.findViewById(R.id.tv_count);
					viewHolder.tvdelete = (TextView) convertView.findViewById(R.id.tvdelete);

				

					convertView.setTag(R.layout.friends_item_gridview2);
				}
				break;

			case 3:
				if (convertView != null && convertView.getTag(R.layout.friends_item_gridview3)!= null) {
					viewHolder = (ViewHolder) convertView
							.getTag(R.layout.friends_item_gridview3);
				} else {
					viewHolder = new ViewHolder();
					convertView = mInflater
							.inflate(R.layout.friends_item_gridview3, null);
					
					viewHolder.image1 = (ImageView) convertView.findViewById(R.id.iv_image1);
					viewHolder.image2 = (ImageView) convertView.findViewById(R.id.iv_image2);
					viewHolder.image3 = (ImageView) convertView.findViewById(R.id.iv_image3);
					viewHolder.tvDay = (TextView) convertView.findViewById(R.id.tv_day);
					viewHolder.tvMonth = (TextView) convertView.findViewById(R.id.tv_month);
					viewHolder.tvContent = (TextView) convertView.findViewById(R.id.tv_content);
					viewHolder.tvCount = (TextView) convertView.findViewById(R.id.tv_count);
					viewHolder.tvdelete = (TextView) convertView.findViewById(R.id.tvdelete);
					

				

					convertView.setTag(R.layout.friends_item_gridview3);
				}
				break;

			case 4:
				if (convertView != null && convertView.getTag(R.layout.friends_item_gridview4)!= null) {
					viewHolder = (ViewHolder) convertView
							.getTag(R.layout.friends_item_gridview4);
				} else {
					viewHolder = new ViewHolder();
					convertView = mInflater.inflate(R.layout.friends_item_gridview4, null);
					viewHolder.image1 = (ImageView) convertView.findViewById(R.id.iv_image1);
					viewHolder.image2 = (ImageView) convertView.findViewById(R.id.iv_image2);
					viewHolder.image3 = (ImageView) convertView.findViewById(R.id.iv_image3);
					viewHolder.image4 = (ImageView) convertView.findViewById(R.id.iv_image4);
					viewHolder.tvDay = (TextView) convertView.findViewById(R.id.tv_day);
					viewHolder.tvMonth = (TextView) convertView.findViewById(R.id.tv_month);
					viewHolder.tvContent = (TextView) convertView.findViewById(R.id.tv_content);
					viewHolder.tvCount = (TextView) convertView.findViewById(R.id.tv_count);
					viewHolder.tvdelete = (TextView) convertView.findViewById(R.id.tvdelete);
					

		
					convertView.setTag(R.layout.friends_item_gridview4);
				}
				break;

		}

		// viewHolder is set on every path above, so this block runs for every row.
		if (viewHolder != null) {
			bean = mList.get(position);
			ArrayList<FriendNewsImage> fImage = bean.getFriendimage();// 图片集合

			Calendar ca2 = Calendar.getInstance();
			try {

				// Only the first 10 characters (the yyyy-MM-dd part) are parsed, so every post on
				// the same day maps to midnight of that day. If parsing fails, the calendar keeps
				// the current time.
				ca2.setTime(dateformat.parse(bean.getSendtime().substring(0, 10)));

			} catch (ParseException e2) {
				e2.printStackTrace();
			}

			if (ca2.get(Calendar.DAY_OF_MONTH) < 10) {
				viewHolder.tvDay.setText("0" + ca2.get(Calendar.DAY_OF_MONTH));
			} else {
				viewHolder.tvDay.setText("" + ca2.get(Calendar.DAY_OF_MONTH));
			}
			

			// Calendar.MONTH is zero-based, so 1 is added; a January post gives 0 + 1 = 1.
			viewHolder.tvMonth.setText(NumberFormat
					.foematInteger((ca2.get(Calendar.MONTH))+1)
					+ "月");
			
			// Compares with the previous row's date at day precision; for example posts on the
			// 5th, 5th and 3rd show the date on rows 0 and 2 only. Both branches set visibility
			// explicitly because a recycled row may carry the previous state.
			if (position>0){
				Calendar ca1 = Calendar.getInstance();
				FriendNewsData  lastbean = mList.get(position-1);
				try {
					ca1.setTime(dateformat.parse(lastbean.getSendtime().substring(0, 10)));
				} catch (ParseException e) {
					e.printStackTrace();
				}
				
				if (ca1.getTimeInMillis()==ca2.getTimeInMillis()){
					viewHolder.tvDay.setVisibility(View.INVISIBLE);
					viewHolder.tvMonth.setVisibility(View.INVISIBLE);
				}else{
					viewHolder.tvDay.setVisibility(View.VISIBLE);
					viewHolder.tvMonth.setVisibility(View.VISIBLE);
				}
			}else{
				viewHolder.tvDay.setVisibility(View.VISIBLE);
				viewHolder.tvMonth.setVisibility(View.VISIBLE);
			}
			
			String strExpression = bean.getContent();
			Spannable span = SmileUtils.getSmiledText(mContext, strExpression);
			viewHolder.tvContent.setText(span);
			// A post without images still gets the error placeholder in the first slot.
			if(fImage==null||fImage.size()==0){
			viewHolder.image1.setImageResource(R.drawable.load_error);
			}
			// Each slot is loaded only when the list holds that many images, matching the layout
			// chosen by getItemViewType.
			if (fImage != null && fImage.size() > 0) {
				ImageLoader.getInstance().displayImage(
						fImage.get(0).getAttach(), viewHolder.image1, options,
						new MySimpleImageLoadingListener(R.drawable.load_error,
								viewHolder.image1));
			
			}
			if (fImage != null && fImage.size() > 1) {
				ImageLoader.getInstance().displayImage(
						fImage.get(1).getAttach(), viewHolder.image2, options,
						new MySimpleImageLoadingListener(R.drawable.load_error,
								viewHolder.image2));
			}
			if (fImage != null && fImage.size() > 2) {
				ImageLoader.getInstance().displayImage(
						fImage.get(2).getAttach(), viewHolder.image3, options,
						new MySimpleImageLoadingListener(R.drawable.load_error,
								viewHolder.image3));
			}
			if (fImage != null && fImage.size() > 3) {
				ImageLoader.getInstance().displayImage(
						fImage.get(3).getAttach(), viewHolder.image4, options,
						new MySimpleImageLoadingListener(R.drawable.load_error,
								viewHolder.image4));
			}
			
			// Shows the full image count, not the capped one; 6 images fill four slots but the
			// label reads 6.
			viewHolder.tvCount.setText("共"+(fImage==null?"0":fImage.size())+"张");
			viewHolder.tvdelete.setVisibility(View.GONE);
		}
		return convertView;
	}

	/**
	 * Builds a relative-time label from the gap between two "yyyy-MM-dd HH:mm:ss" strings (date
	 * minus strTime). Whole days win first, then whole hours, then minutes under 30 versus 30 or
	 * more. For example a 90-minute gap gives 0 days and 1 hour, so the label is "1时以前". A gap of
	 * 45 minutes gives "半小时以前". A negative gap under an hour gives "刚刚". An unparseable string
	 * yields a null Date, and the exception is caught, so "" is returned.
	 */
	private String getTimes(String date, String strTime) {
		String intIime = "";
		try {
			SimpleDateFormat formatter = new SimpleDateFormat(
					"yyyy-MM-dd HH:mm:ss");
			ParsePosition pos = new ParsePosition(0);
			ParsePosition pos1 = new ParsePosition(0);

			Date dt1 = formatter.parse(date, pos);
			Date dt2 = formatter.parse(strTime, pos1);

			long l = dt1.getTime() - dt2.getTime();
			long i = (l / (24 * 60 * 60 * 1000));
			if (0 == i) {
				long i1 = (l / (60 * 60 * 1000));
				if (0 == i1) {
					long i2 = (l / (60 * 1000));

					if (i2 < 30) {
						intIime = "刚刚";
					} else {
						intIime = "半小时以前";
					}
				} else {
					intIime = i1 + "时以前";
				}
			} else {
				intIime = i + "天以前";
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		return intIime;
	}

	/**
	 * Caches a row's child views so they are looked up once per inflated layout; the image slots
	 * beyond the layout's count stay null.
	 */
	private static class ViewHolder {

		public TextView tvDay;
		public TextView tvMonth;
		public TextView tvContent;
		public ImageView image1;
		public ImageView image2;
		public ImageView image3;
		public ImageView image4;
		public TextView tvCount;
		public TextView tvdelete;
		public LinearLayout llimages;

	}

	/**
	 * SimpleDateFormat instances are not thread-safe; these are used only from getView on the UI
	 * thread.
	 */
	SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
	SimpleDateFormat dateformat = new SimpleDateFormat("yyyy-MM-dd");

}
