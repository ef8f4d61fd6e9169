/*
 * Binds a list of asked questions to rows that show the asker's avatar, an answered badge, the
 * title, body, category, answer count, a shortened time and any attached images. getView reuses
 * rows through a Holder stored as the row's tag, so each bind resets every view's text, visibility
 * and listeners from the current question rather than trusting what a recycled row still holds.
 * Tapping the content or answers area opens the detail screen with the question id. Tapping an
 * image calls imageBrower, which opens the pager at that image's index. All image loads go through
 * the shared ImageLoader using the options field.
 */
package com.ralravia.question.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.joooonho.SelectableRoundedImageView;
import com.ralravia.http.MySimpleImageLoadingListener;
import com.ralravia.question.activity.ImagePagerActivity;
import com.ralravia.question.domain.AskQuestion;
import com.ralravia.question.domain.QuestionImage;
import com.ralravia.widget.NoScrollGridView;
import com.ralravia.wm.R;
import com.ralravia.wm.activity.ExpertAskDetailActivity;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class ExpertAskListAdapter extends BaseAdapter {

	private ArrayList<AskQuestion> questions;
	private Context ctx;
	/**
	 * getView reads categorys_name[type_id] directly, so a type id of 3 shows the fourth name;
	 * categorys_id mirrors these indices.
	 */
	public static String[] categorys_name = { "其他", "升学专题", "习惯养成","心理健康", "亲子沟通", "智能开发", "兴趣特长", "成功励志", "情商培养", "社会交往" };
	public static int[] categorys_id = { 0, 1, 2, 3, 4, 5, 6, 7, 8, 9 };

	public ExpertAskListAdapter(Context ctx,
			ArrayList<AskQuestion> questions) {
		this.ctx = ctx;
		this.questions = questions;
	}

	/**
	 * Empties the list held so far, which is the object the constructor or the previous call
	 * received, then keeps a reference to the new list and redraws.
	 */
	public void notifyDataSetChangedEx(ArrayList<AskQuestion> questions) {
		this.questions.clear();
		this.questions = questions;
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
		// The row position doubles as the id; it is not the question's id.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup par) {

		Holder holder;
		// Inflating and findViewById run only for a fresh row; a recycled row gets its cached
		// Holder back from the tag.
		if (null == convertView) {
			holder = new Holder();
			convertView = View.inflate(ctx, R.layout.expert_item_question,
					null);

			holder.answers = (LinearLayout) convertView.findViewById(R.id.answers);
			holder.tvtype = (TextView) convertView.findViewById(R.id.tvtype);
			holder.tvtime = (TextView) convertView.findViewById(R.id.tvtime);
			holder.llcontent = (LinearLayout) convertView.findViewById(R.id.llcontent);
			holder.tvtitle = (TextView) convertView.findViewById(R.id.tvtitle);
			holder.yihuida = (TextView) convertView.findViewById(R.id.yihuida);
			holder.tvcontent = (TextView) convertView.findViewById(R.id.tvcontent);
			holder.ivusericon = (SelectableRoundedImageView) convertView.findViewById(R.id.ivusericon);
			holder.tvusername = (TextView) convertView.findViewById(R.id.tvusername);
			holder.gridview = (NoScrollGridView) convertView.findViewById(R.id.gridView);
			holder.ivimage = (ImageView) convertView.findViewById(R.id.ivimage);
			holder.tvanswerscount = (TextView) convertView.findViewById(R.id.tvanswerscount);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		final AskQuestion question = getItem(position);

		holder.ivusericon.setScaleType(ImageView.ScaleType.CENTER_CROP);
		holder.ivusericon.setOval(true);

		//判断这个问题是否已被回答
		if(1==question.getIs_finish()){
			holder.yihuida.setVisibility(View.VISIBLE);
		}else{
			holder.yihuida.setVisibility(View.GONE);
		}
		
		//需要加载头像
		if (null != question.getUser_icon()&& !question.getUser_icon().isEmpty()) {
			ImageLoader.getInstance().displayImage(
					 question.getUser_icon(),
					holder.ivusericon,
					options,
					new MySimpleImageLoadingListener(
							R.drawable.default_avatar,
							holder.ivusericon));
		} else {
			// 不需要加载头像
			holder.ivusericon.setImageResource(R.drawable.default_avatar);
		}
		//点击问题进入详情
			holder.llcontent.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(ctx,ExpertAskDetailActivity.class);
					intent.putExtra("q_id", question.getId());
					ctx.startActivity(intent);
				}
			});
		//点击问题进入详情
		holder.answers.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(ctx,ExpertAskDetailActivity.class);
				intent.putExtra("q_id", question.getId());
				ctx.startActivity(intent);
			}
		});
		//相册
		ArrayList<QuestionImage> fImage =question.getImgs();
		//取到图片数量
		//大于1使用GridView,1张图片直接使用ImageView，0张不用加载
		if(null != fImage && fImage.size()!=0 ){
			// Column choice: 4 images give a 2x2 grid, while 2, 3 or 5 and more give 3 columns;
			// exactly one image uses the single ImageView instead.
			if(fImage.size()>1){
				holder.ivimage.setVisibility(View.GONE);
				holder.gridview.setVisibility(View.VISIBLE);
				if(fImage.size()==4){
					holder.gridview.setNumColumns(2);
				}else{
					holder.gridview.setNumColumns(3);
				}
				holder.gridview.setAdapter(new NoScrollGridAdapter(ctx, fImage));
			}else {
				holder.ivimage.setVisibility(View.VISIBLE);
				holder.gridview.setVisibility(View.GONE);
				ImageLoader.getInstance().displayImage(
						 fImage.get(0).getImg(),
						holder.ivimage,
						options,
						new MySimpleImageLoadingListener(
								R.drawable.default_avatar,
								holder.ivimage));
			}
		}else{
			holder.gridview.setVisibility(View.GONE);
			holder.ivimage.setVisibility(View.GONE);
		}
		//gridview点击预览
		holder.gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				imageBrower(position, question);
			}
		});
		//imageview点击预览
		holder.ivimage.setOnClickListener(new View.OnClickListener() {
			@Override
				public void onClick(View v) {
					imageBrower(0, question);
				}
		});
		//设置问题的信息
		holder.tvusername.setText(question.getUser_name()+"家长");
		String strTime = question.getAddtime_str().trim();
		// For a yyyy-MM-dd HH:mm:ss value this keeps characters 5 to 15, i.e. MM-dd HH:mm; strings
		// shorter than 16 characters are shown whole.
		holder.tvtime.setText(strTime.length() >= 16 ? strTime.substring(5, 16) : strTime);
		holder.tvtitle.setText(question.getTitle());
		holder.tvcontent.setText(question.getBody());
		// Type id 0 leaves the category label blank instead of showing the first name.
		if(question.getType_id()!=0){
			holder.tvtype.setText(categorys_name[question.getType_id()]);
		}else{
			holder.tvtype.setText("");
		}
		holder.tvanswerscount.setText(question.getAnswer_count()+"人回答");
		return convertView;
	}
	//点击图片预览
	 protected void imageBrower(int position, AskQuestion question) {
		 ArrayList<QuestionImage> fimage = question.getImgs();
		 Intent intent = new Intent(ctx, ImagePagerActivity.class);
		 ArrayList<String> urls = new ArrayList<String>();
		 String contents= "",ivcontents="";
		 for(QuestionImage image : fimage){
			 urls.add(image.getImg());
			 ivcontents = question.getTitle();
			 contents = question.getBody();
		 }
		 intent.putExtra("content", contents);
		 intent.putExtra("image_urls", urls);
		 intent.putExtra("title", ivcontents);
		 intent.putExtra("image_index", position);
		 ctx.startActivity(intent);
	}
	//图片加载器参数
	DisplayImageOptions options = new DisplayImageOptions.Builder()
	.showImageOnFail(R.drawable.default_avatar)
	.cacheInMemory(true).cacheOnDisk(true)
	.bitmapConfig(Bitmap.Config.RGB_565).build();

	/**
	 * Cached child views of one row, set once when the row is inflated.
	 */
	class Holder {
		private LinearLayout llcontent,answers;
		private SelectableRoundedImageView ivusericon;
		private ImageView ivimage;
		private TextView yihuida,
				tvusername, tvtime, tvtitle,tvcontent,tvanswerscount,tvtype;
		private NoScrollGridView gridview;
	}
}
