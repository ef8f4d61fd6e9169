/*
 * Binds a list of AskQuestion entries to rows of the question_item_question layout, reusing row
 * views through a Holder kept as the view tag. Each getView call reads the current user, shows the
 * delete and edit buttons only on that user's own unfinished questions, and fills in the text,
 * avatar and attached images. Its clicks open the edit screen, the detail screen and the image
 * pager. Deleting goes through a confirm dialog, then delQuest sends the request and, on a success
 * flag of 1, drops the question from the list and redraws, using the user that getView last
 * stored.
 */
package com.ralravia.question.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.joooonho.SelectableRoundedImageView;
import com.ralravia.chat.ChatApplication;
import com.ralravia.chat.domain.User;
import com.ralravia.http.AsynHttp;
import com.ralravia.http.HttpTask;
import com.ralravia.http.MyResponse;
import com.ralravia.http.MySimpleImageLoadingListener;
import com.ralravia.question.QuestionHttpURL;
import com.ralravia.question.activity.ImagePagerActivity;
import com.ralravia.question.activity.NewQuestionActivity;
import com.ralravia.question.activity.QuestionDetailActivity;
import com.ralravia.question.domain.AskQuestion;
import com.ralravia.question.domain.QuestionImage;
import com.ralravia.utils.FastjsonUtil;
import com.ralravia.widget.CustomDialog;
import com.ralravia.widget.NoScrollGridView;
import com.ralravia.wm.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class AskQuestionsListAdapter extends BaseAdapter {
	private static final String TAG = "AskQuestionsListAdapter";
	private Context ctx;
	private ArrayList<AskQuestion> questions;
	private CustomDialog.Builder updateDialogBuilder;
	/**
	 * A question's type id is used directly as an index into categorys_name, so ids must stay
	 * within 0 to 9; type 3, for example, shows the fourth name.
	 */
	public static int[] categorys_id = { 0, 1, 2, 3, 4, 5, 6, 7, 8, 9 };
	public static String[] categorys_name = { "其他", "升学专题", "习惯养成", "心理健康", "亲子沟通",
			"智能开发", "兴趣特长", "成功励志", "情商培养", "社会交往" };
	User user;

	String[] day_of_week = {"星期日","星期一","星期二","星期三","星期四","星期五","星期六"};
	/**
	 * Failed loads fall back to default_avatar, results are cached in memory and on disk, and
	 * RGB_565 decodes at two bytes per pixel instead of four.
	 */
	DisplayImageOptions options = new DisplayImageOptions.Builder()
			.showImageOnFail(R.drawable.default_avatar).cacheInMemory(true)
			.cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565).build();

	FlushListView flush;

	/**
	 * Keeps the given list object itself rather than a copy, so later changes made by either side
	 * show up here.
	 */
	public AskQuestionsListAdapter(Context ctx,
			ArrayList<AskQuestion> questions, FlushListView flush) {
		this.ctx = ctx;
		this.questions = questions;
		this.flush = flush;
	}

	/**
	 * Clears the list held so far before switching to the new one, so passing in the very list
	 * already held leaves the adapter empty.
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
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		Holder holder;
		// Child views are looked up once per inflated row; recycled rows get them back from the
		// tag.
		if (convertView == null) {
			holder = new Holder();
			convertView = View.inflate(ctx, R.layout.question_item_question,
					null);
			holder.deleteQuest = (Button) convertView
					.findViewById(R.id.deleteQuest);
			holder.editQuest = (Button) convertView.findViewById(R.id.editQuest);
			holder.tvtype = (TextView) convertView.findViewById(R.id.tvtype);
			holder.tvtime = (TextView) convertView.findViewById(R.id.tvtime);
			holder.llcontent = (LinearLayout) convertView
					.findViewById(R.id.llcontent);
			holder.tvtitle = (TextView) convertView.findViewById(R.id.tvtitle);
			holder.tvcontent = (TextView) convertView
					.findViewById(R.id.tvcontent);
			holder.ivusericon = (SelectableRoundedImageView) convertView
					.findViewById(R.id.ivusericon);
			holder.tvusername = (TextView) convertView
					.findViewById(R.id.tvusername);
			holder.gridview = (NoScrollGridView) convertView
					.findViewById(R.id.gridView);
			holder.ivfinished = (ImageView) convertView
					.findViewById(R.id.ivfinished);
			holder.ivimage = (ImageView) convertView.findViewById(R.id.ivimage);
			holder.tvanswerscount = (TextView) convertView.findViewById(R.id.tvanswerscount);

			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		// Stored in the field so delQuest, which runs later from the dialog, builds its query with
		// this user; a null user fails at getId below.
		user = ChatApplication.getInstance().getUser_2();
		final AskQuestion question = getItem(position);
		holder.ivusericon.setScaleType(ImageView.ScaleType.CENTER_CROP);
		holder.ivusericon.setOval(true);
		// Row views are recycled, so both branches set visibility and a row never keeps the
		// buttons of the question it showed before.
		if (question.getUser_id() == user.getId() && question.getIs_finish() != 1) {
			holder.deleteQuest.setVisibility(View.VISIBLE);
			holder.editQuest.setVisibility(View.VISIBLE);
		}else{
			holder.deleteQuest.setVisibility(View.GONE);
			holder.editQuest.setVisibility(View.GONE);
		}
		if (question.getUser_icon() != null && !question.getUser_icon().isEmpty())
			ImageLoader.getInstance().displayImage(question.getUser_icon(),
					holder.ivusericon, options,
					new MySimpleImageLoadingListener(
							R.drawable.default_avatar, holder.ivusericon));
		else
			holder.ivusericon.setImageResource(R.drawable.default_avatar);
		if (question.getIs_finish() == 1) {
			holder.ivfinished.setVisibility(View.VISIBLE);
		} else {
			holder.ivfinished.setVisibility(View.GONE);
		}
		// The question captured here is the one bound to this row; the positive button sends its
		// id as a string to delQuest, and the negative one only closes the dialog.
		holder.deleteQuest.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				updateDialogBuilder = new CustomDialog.Builder(ctx);
				updateDialogBuilder.setTitle("是否确认删除？");
				updateDialogBuilder.setMessage(" ");
				updateDialogBuilder.setPositiveButton("删除",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
								delQuest(question.getId()+"");
							}
						});

				updateDialogBuilder.setNegativeButton("取消",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
							}
						});
				updateDialogBuilder.create().show();
			}
		});
		holder.editQuest.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				Intent intent = new Intent(ctx,
						NewQuestionActivity.class);
				// The long id is narrowed with intValue, so the edit screen receives an int.
				intent.putExtra("id", new Long(question.getId()).intValue());
				intent.putExtra(
						"title", question.getTitle());
				intent.putExtra(
						"categorys_id",
						question.getType_id());
				intent.putExtra("content",question.getBody());
				intent.putExtra("catname", categorys_name[question
						.getType_id()]);
				ctx.startActivity(intent);
			}
		});
		holder.llcontent.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(ctx, QuestionDetailActivity.class);
				intent.putExtra("q_id", question.getId());
				ctx.startActivity(intent);
			}
		});
		ArrayList<QuestionImage> fImage = question.getImgs();// 问题附带的图片
		// One image goes in ivimage, two or more in the grid, and none hides both. Exactly four
		// use two columns, a 2 by 2 block; any other count uses three, so five images fill one row
		// of three and one of two.
		if (fImage != null && fImage.size() != 0) {
			if (fImage.size() > 1) {
				holder.ivimage.setVisibility(View.GONE);
				holder.gridview.setVisibility(View.VISIBLE);
				if (fImage.size() == 4) {
					holder.gridview.setNumColumns(2);
				} else {
					holder.gridview.setNumColumns(3);
				}
				holder.gridview.setAdapter(new NoScrollGridAdapter(ctx, fImage));
			} else {
				holder.ivimage.setVisibility(View.VISIBLE);
				holder.gridview.setVisibility(View.GONE);
				ImageLoader.getInstance().displayImage(fImage.get(0).getImg(),
						holder.ivimage, options,
						new MySimpleImageLoadingListener(
								R.drawable.default_avatar, holder.ivimage));
			}
		} else {
			holder.gridview.setVisibility(View.GONE);
			holder.ivimage.setVisibility(View.GONE);
		}
		// The tapped cell's position becomes the pager's start index, while the single image
		// always opens at index 0.
		holder.gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				imageBrower(position, question);
			}
		});
		holder.ivimage.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				imageBrower(0, question);
			}
		});

		holder.tvusername.setText(question.getUser_name());
		String strTime = question.getAddtime_str().trim();
		// Characters 5 through 15 of a time shaped like yyyy-MM-dd HH:mm:ss give MM-dd HH:mm; a
		// trimmed string shorter than 16 characters makes substring throw.
		holder.tvtime.setText(strTime.substring(5,16));

		holder.tvtitle.setText(question.getTitle());
		holder.tvcontent.setText(question.getBody());
		// Type 0 gets no label in the list, though the edit screen still receives its name.
		if (question.getType_id() != 0)
			holder.tvtype.setText(categorys_name[question.getType_id()]);
		else
			holder.tvtype.setText("");
		holder.tvanswerscount.setText(question.getAnswer_count()+"回答");
		return convertView;
	}

	/**
	 * onSuccess parses the reply into MyResponse and onFinished acts on it; if nothing was parsed,
	 * myresponse stays null and neither branch runs. A flag of 1 removes entries whose id, as a
	 * string, equals questId and redraws; any other flag shows the server's responseBody in a
	 * toast.
	 */
	public void delQuest(final String questId){
		String path = QuestionHttpURL.HOSTURL + QuestionHttpURL.DELETE_QUESTIONS
				+ "?user_id=" + user.getId() + "&user_type="
				+ user.getUsertype() + "&question_id=" + questId;
		AsynHttp http = new AsynHttp(new HttpTask(path, null) {
			MyResponse myresponse;

			@Override
			public void onSuccess(String response) {
				myresponse = FastjsonUtil.json2object(response,
						MyResponse.class);
				super.onSuccess(response);
			}

			@Override
			public void onStart() {
				super.onStart();
			}

			@Override
			public void onFinished() {

				if (myresponse != null && myresponse.getSuccessflag() == 1) {
					for(int i=0;i<questions.size();i++){
						if(questId.equals(questions.get(i).getId()+"")){
							questions.remove(questions.get(i));
						}
					}
					notifyDataSetChanged();
				} else if (myresponse != null) {
					Toast.makeText(ctx, myresponse.getResponseBody(),
							Toast.LENGTH_SHORT).show();
				}
				super.onFinished();
			}

			@Override
			public void onError() {
				Toast.makeText(ctx, "操作失败，请稍后再试！", Toast.LENGTH_SHORT).show();
				super.onError();
			}
		});
	}
	/**
	 * Collects every attached image URL in order and opens the pager at the given index, along
	 * with the title and body. These two are only set inside the loop, so with no images they stay
	 * empty strings.
	 */
	protected void imageBrower(int position, AskQuestion question) {
		ArrayList<QuestionImage> fimage = question.getImgs();
		Intent intent = new Intent(ctx, ImagePagerActivity.class);
		ArrayList<String> urls = new ArrayList<String>();
		String contents = "";
		String ivcontents = "";
		for (QuestionImage image : fimage) {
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

	class Holder {
		private ImageView ivfinished;
		private Button deleteQuest;
		private Button editQuest;
		private TextView tvtype;
		private TextView tvtime;
		private LinearLayout llcontent;
		private TextView tvtitle;
		private TextView tvcontent;
		private SelectableRoundedImageView ivusericon;
		private TextView tvusername;
		private NoScrollGridView gridview;
		private ImageView ivimage;
		private TextView tvanswerscount;
	}

	/**
	 * Callback interface the hosting screen passes to the constructor; every method but flush
	 * takes a row position.
	 */
	public interface FlushListView {
		public void addCollect(int position);// 添加收藏

		public void delCollect(int position);// 删除收藏

		public void addParise(int position);// 添加赞

		public void delParise(int position);// 删除赞

		public void flush();// 刷新
	}

}
