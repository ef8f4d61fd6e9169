/*
 * Backs a list of AutographBookData entries, each shown with a cover thumbnail, HTML title, status
 * marker, send time and praise, comment and collection counts. The listType given at construction
 * decides what the row button does. For COUNT_MYPHOTO it asks for confirmation and then deletes
 * the entry on the server. Otherwise it asks for confirmation and then cancels the user's
 * collection of the entry. Both server calls go through AsynHttp, and they remove the item from
 * mList and redraw only after the server answers exactly "ok".
 */
package com.ralravia.friends.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralravia.chat.ChatApplication;
import com.ralravia.chat.domain.User;
import com.ralravia.friends.AutographBookHttpURL;
import com.ralravia.friends.BimpConfig;
import com.ralravia.friends.domain.AutographBookData;
import com.ralravia.friends.domain.AutographBookPhoto;
import com.ralravia.http.AsynHttp;
import com.ralravia.http.HttpTask;
import com.ralravia.http.MySimpleImageLoadingListener;
import com.ralravia.utils.MyLog;
import com.ralravia.widget.CustomDialog;
import com.ralravia.wm.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MyPhotosListAdapter extends BaseAdapter {



	private LayoutInflater mInflater;
	private Context mContext;
	private static final String TAG = "MyPhotosListAdapter";
	private List<AutographBookData> mList = new ArrayList<AutographBookData>();
	private AutographBookData bean = new AutographBookData();
	String obSid = "";
	String sImages = "";
	DisplayImageOptions options = new DisplayImageOptions.Builder()
			.showImageOnFail(R.drawable.load_error).cacheInMemory(true)
			.cacheOnDisk(true)
			.imageScaleType(ImageScaleType.IN_SAMPLE_INT)
			.bitmapConfig(Bitmap.Config.RGB_565).build();
	
	private final static int COUNT_MYPHOTO = 1;
	private final static int COUNT_COLLECT = 2;
	/**
	 * Compared only with COUNT_MYPHOTO; any other value, COUNT_COLLECT included, gives the
	 * cancel-collection button.
	 */
	int listType = -1;
	
	User currentUser;
	private CustomDialog.Builder updateDialogBuilder;
	public MyPhotosListAdapter(Context context, List<AutographBookData> list, int listType ) {
		mInflater = LayoutInflater.from(context);
		mContext = context;
		this.mList = list;
		this.listType = listType;
		// Read once; cancelCollectById sends this user's id and user type.
		currentUser = ChatApplication.getInstance().getUser_2();
	}

	/**
	 * Empties the previously held list, which is the caller's own list from the constructor,
	 * before taking the new reference.
	 */
	public void notifyDataSetChangedEx(List<AutographBookData> mLists) {
		mList.clear();
		mList = mLists;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mList == null ? 0 : mList.size();
	}

	@Override
	public AutographBookData getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are strings and must parse as a decimal int, or this throws NumberFormatException;
		// "42" gives 42.
		return Integer.parseInt(getItem(position).getId());
	}
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// The holder is stored as the plain tag when the row is first inflated and read back when
		// the view is reused.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.friends_photo_mylist_item, null);
			holder.image = (ImageView) convertView.findViewById(R.id.image0);
			holder.title = (TextView) convertView.findViewById(R.id.tvtitle);
			holder.status = (TextView) convertView.findViewById(R.id.tvstatus);
			holder.time = (TextView) convertView.findViewById(R.id.tvtime);
			holder.praise = (TextView) convertView.findViewById(R.id.tvparse);
			holder.comment = (TextView) convertView.findViewById(R.id.tvcomment);
			holder.collect = (TextView) convertView.findViewById(R.id.tvcollect);
			holder.tvdelete = (TextView) convertView.findViewById(R.id.tvdelete);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		// Listeners are rebound on every call because a reused row may now show another position;
		// the captured position is the list index.
		if(this.listType == COUNT_MYPHOTO){
			holder.tvdelete.setText("删除");
			holder.tvdelete.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// A new dialog builder is made per tap; only the positive button leads to the
					// server call.
					updateDialogBuilder = new CustomDialog.Builder(mContext);
					updateDialogBuilder.setTitle("是否确认删除？");
					updateDialogBuilder.setMessage(" ");
					updateDialogBuilder.setPositiveButton("删除",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(final DialogInterface dialog,
										int which) {
									dialog.dismiss();
									delTrendById(position);
								}
							});
					updateDialogBuilder.setNegativeButton("取消",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(
										final DialogInterface dialog, int which) {
									dialog.dismiss();
								}
							});
					updateDialogBuilder.create().show();
				}
			});
		}else{
			holder.tvdelete.setText("取消收藏");
			holder.tvdelete.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					updateDialogBuilder = new CustomDialog.Builder(mContext);
					updateDialogBuilder.setTitle("是否确认取消收藏？");
					updateDialogBuilder.setMessage(" ");
					updateDialogBuilder.setPositiveButton("确认",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(final DialogInterface dialog,
										int which) {
									dialog.dismiss();
									cancelCollectById(position);
								}
							});
					updateDialogBuilder.setNegativeButton("取消",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(
										final DialogInterface dialog, int which) {
									dialog.dismiss();
								}
							});
					updateDialogBuilder.create().show();
				}
			});
		}
			bean = getItem(position);
			AutographBookPhoto coverImage = bean.getCover();
			// Falls back to load_error when the entry has no cover or the cover has no attach URL.
			if (coverImage != null && coverImage.getAttach() != null) {
				ImageLoader.getInstance().displayImage(
						coverImage.getAttach(), holder.image, options,
						new MySimpleImageLoadingListener(
								R.drawable.load_error, holder.image));
			} else {
				holder.image.setImageResource(R.drawable.load_error);
			}
			// The title is parsed as HTML, so markup in it is rendered rather than shown
			// literally.
			holder.title.setText(Html.fromHtml(bean.getTitle())); 		
			// The status marker is hidden only for status 1 and shown for every other value.
			if(bean.getStatus() == 1){
				holder.status.setVisibility(View.GONE);
			}else{
				holder.status.setVisibility(View.VISIBLE);
			}
			holder.time.setText(bean.getSendtime());
			holder.praise.setText("" + bean.getPraiseCount());
			holder.comment.setText("" + bean.getCommentCount());
			holder.collect.setText("" + bean.getCollectionCount());
		return convertView;		
	}
	/**
	 * 点击删除时
	 * */
	public void delTrendById(final int position){
		
		// The entry object is captured so that success removes that object, not whatever sits at
		// this position when the response arrives.
		final AutographBookData delItem = mList.get(position);
		MyLog.v("RalraviaPhoto", "删除一条成长路 ： sid " + mList.get(position).getId());
		// The id is appended straight to the delete path, and no parameters are sent.
		String path = AutographBookHttpURL.HOSTURL 
				+ AutographBookHttpURL.DELETE_PHOTO
				+ mList.get(position).getId();
		
		new AsynHttp(new HttpTask(path,null) {
			boolean success = false;
			
			@Override
			public void onSuccess(String entity) {
				// Only a body of exactly "ok" counts as success; any other reply leaves the list
				// untouched.
				if("ok".equals(entity)){
					success = true;
				}
			}
			@Override
			public void onFinished() {
				if(success == true){
					mList.remove(delItem);
					notifyDataSetChanged();
					// Records the deletion in shared static BimpConfig state, which outlives this
					// adapter.
					BimpConfig.deleteData = true;
				}
			}
		});
	}
	/**
	 * 点击取消收藏时对成长路的处理
	 * */
	public void cancelCollectById(final int position){
		
		final AutographBookData cancelItem = mList.get(position);
		MyLog.v("RalraviaPhoto", "取消一条对成长路的收藏 ： sid " + mList.get(position).getId());
		// Posts to the ADDCOLLECT endpoint with v set to 0, along with the entry's sid and the
		// user's id and type.
		String path = AutographBookHttpURL.HOSTURL + AutographBookHttpURL.ADDCOLLECT;
		HashMap<String,String> param = new HashMap<String,String>();
		param.put("sid", mList.get(position).getId());
		param.put("uid", ""+currentUser.getId());
		param.put("utype", ""+currentUser.getUsertype());
		param.put("v", "0");
		
		new AsynHttp(new HttpTask(path, param) {
			boolean success = false;
			
			@Override
			public void onSuccess(String entity) {
				if("ok".equals(entity)){
					success = true;
				}
			}
			@Override
			public void onFinished() {
				// Same rule as deletion: the captured item is removed only if onSuccess saw "ok".
				// No BimpConfig flag is set here.
				if(success == true){
					mList.remove(cancelItem);
					notifyDataSetChanged();
				}
			}
		});
	}
	/**
	 * One holder per inflated row, reused for whatever position the row shows next.
	 */
	private static class ViewHolder {
		public ImageView image;
		public TextView title, status, time, praise, comment, collect, tvdelete;
	}




}
