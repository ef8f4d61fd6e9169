/*
 * Lists experts in one of three modes, fixed at construction by type. Types 0 and 2 inflate
 * item_professor_adapter and type 1 inflates item_professor_adapter_home. Types 0 and 1 show
 * avatar, name and HTML body, while type 2 shows only a restyled name and hides the other views.
 * Rows reuse a ViewHolder kept in the view tag, and the add methods change the caller's list in
 * place.
 */
package com.ralravia.wm.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.joooonho.SelectableRoundedImageView;
import com.ralravia.http.MySimpleImageLoadingListener;
import com.ralravia.wm.R;
import com.ralravia.wm.domain.ProfessorListBean;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class ProfessorAdapter extends BaseAdapter {
	private static final String TAG = "ProfessorAdapter";
	private Context context;
	private List<ProfessorListBean> list;
	/**
	 * Set only by the constructor, so every row of one adapter takes the same layout and branch,
	 * and a recycled view never needs its hidden views shown again.
	 */
	private int type = 0;
	DisplayImageOptions options = new DisplayImageOptions.Builder()
			.showImageOnFail(R.drawable.video_page).cacheInMemory(true)
			.cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565).build();
	/**
	 * Leaves list and context null. getCount then returns 0, so no row is ever built.
	 */
	public ProfessorAdapter() {
	}

	/**
	 * @param context
	 * @param list
	 * @param type
	 *            0是来自新闻详介绍的专家,1是来自首页的专家
	 */
	public ProfessorAdapter(Context context, List<ProfessorListBean> list,
			int type) {
		this.context = context;
		this.list = list;
		this.type = type;
	}

	@Override
	public int getCount() {
		return list == null ? 0 : list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("ViewHolder")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView != null) {
			viewHolder = (ViewHolder) convertView.getTag();
		} else {
			// Only 0, 1 and 2 inflate a layout. Passing parent with false takes its layout
			// parameters without attaching the row.
			if(type==0||type==2)
				convertView = LayoutInflater.from(context).inflate(
						R.layout.item_professor_adapter, parent, false);
			else if(type==1)
				convertView = LayoutInflater.from(context).inflate(
						R.layout.item_professor_adapter_home, parent, false);
			viewHolder = new ViewHolder();
			viewHolder.iv_head = (SelectableRoundedImageView) convertView
					.findViewById(R.id.iv_head_itemPro);
			viewHolder.tv_name = (TextView) convertView
					.findViewById(R.id.tv_name_itemPro);
			viewHolder.tv_body = (TextView) convertView
					.findViewById(R.id.tv_body_itemPro);
			viewHolder.tv_detail = (TextView) convertView
					.findViewById(R.id.tv_detail);
			viewHolder.view = convertView
					.findViewById(R.id.view);
			convertView.setTag(viewHolder);
		}
		ProfessorListBean date = list.get(position);
		if(type!=2){
			// A null image URL shows the zhuanjia drawable directly. Otherwise zhuanjia is the
			// placeholder given to the loading listener.
			if (date.getImg() != null) {
				ImageLoader.getInstance().displayImage(date.getImg(), viewHolder.iv_head, options, new MySimpleImageLoadingListener(R.drawable.zhuanjia, viewHolder.iv_head));
			} else {
				viewHolder.iv_head.setImageResource(R.drawable.zhuanjia);
			}
			viewHolder.tv_name.setText(list.get(position).getName());
			// Html.fromHtml turns the body's markup into styled text. The else branch clears any
			// body left on a recycled row.
			if (list.get(position).getBody() != null&&list.get(position).getBody()!="") {
				viewHolder.tv_body.setText(Html.fromHtml(list.get(position)
						.getBody()));
			}else{
				viewHolder.tv_body.setText("");
			}
		}else{
			viewHolder.tv_name.setText(list.get(position).getName());
			viewHolder.iv_head.setVisibility(View.GONE);
			viewHolder.tv_body.setVisibility(View.GONE);
			viewHolder.tv_detail.setVisibility(View.GONE);
			viewHolder.view.setVisibility(View.GONE);
			// Text size 14 is in sp. The padding of 30 on the left and 20 on the other sides is in
			// pixels.
			viewHolder.tv_name.setTextSize(14);
			viewHolder.tv_name.setPadding(30, 20, 20, 20);
			viewHolder.tv_name.setTextColor(context.getResources().getColor(R.color.select_text_color));
		}
		return convertView;
	}

	class ViewHolder {
		private SelectableRoundedImageView iv_head;
		private TextView tv_name;
		private TextView tv_body;
		private TextView tv_detail;
		private View view;
	}

	/**
	 * Appends to the shared list and refreshes. addMoreDataAtHeader inserts a single expert at
	 * index 0.
	 */
	public void addMoreData(List<ProfessorListBean> moreDatas) {
		list.addAll(moreDatas);
		ProfessorAdapter.this.notifyDataSetChanged();

	}
	public void addMoreDataAtHeader(ProfessorListBean data) {
		list.add(0, data);
		ProfessorAdapter.this.notifyDataSetChanged();
	}
}
