/*
 * Shows one homework assignment in detail: teacher avatar and name, subject, text, the day and
 * weekday it was added, the first work image, the student's uploaded answer with its review state,
 * and a button that opens the answer images. onCreate takes either a serialized Work or only an id
 * from the intent, binds views through Init, draws any Work it already holds with initUI, then
 * calls getStudentWork, which replaces the work field with the server's copy and draws again. The
 * confirm button opens ConfirmPopupWindows, whose confirm action runs checkWork. The upload row
 * hands off to ImageGridChooseActivity through static BimpConfig fields, and onResume fetches
 * again while BimpConfig.uploadAnswer is set.
 */
package com.ralravia.work.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.joooonho.SelectableRoundedImageView;
import com.ralravia.question.activity.ImagePagerActivity;
import com.ralravia.chat.ChatApplication;
import com.ralravia.chat.domain.User;
import com.ralravia.http.AsynHttp;
import com.ralravia.http.HttpTask;
import com.ralravia.http.MySimpleImageLoadingListener;
import com.ralravia.utils.FastjsonUtil;
import com.ralravia.widget.WaitProgressDialog;
import com.ralravia.wm.R;
import com.ralravia.work.BimpConfig;
import com.ralravia.work.WorkContent;
import com.ralravia.work.WorkHttpURL;
import com.ralravia.work.domain.StudentWork;
import com.ralravia.work.domain.StudentWorkImage;
import com.ralravia.work.domain.Work;
import com.ralravia.work.domain.WorkAnswer;
import com.ralravia.work.domain.WorkImage;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

public class WorkDetailActivity extends Activity{

	
	private TextView tvsubject;
	private SelectableRoundedImageView ivusericon;
	private TextView tvusername;
	private TextView tvcontent;
	private TextView tvimagecontent;
	
	private TextView tvmyimagecontent;
	private TextView daytime;
	private TextView weektime;
	private ImageView ivwork;
	private ImageView ivmywork;
	private TextView tvstatus;
	private Button btncheck;
	private Button btnanswer;
	private LinearLayout llupload;
	private LinearLayout llwork;
	private RelativeLayout studentAnswer;
	RelativeLayout answerImages;
	RelativeLayout workImages;
	/**
	 * Read once when the activity object is constructed, so uid and the other user fields below
	 * keep the values of the user logged in at that moment.
	 */
	private User user=ChatApplication.getInstance().getUser_2();
	int utype=user.getUsertype();
	long uid=user.getId();
	String uname=user.getName();
	String usericon=user.getLogo();
	/**
	 * Parses only the first ten characters of the add time, the yyyy-MM-dd part, to work out the
	 * weekday.
	 */
	SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
	/**
	 * Weekday names starting with Sunday, indexed by Calendar.DAY_OF_WEEK minus one because
	 * Calendar numbers Sunday as 1.
	 */
	String[] day_of_week = new String[]{"星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六"};
	
	/**
	 * Work id from the intent extra "id"; 0 when the extra is absent.
	 */
	private int wid;
	/**
	 * Replaced wholesale by each detail fetch; click listeners read this field when clicked, so
	 * they always use the latest copy.
	 */
	private Work work;
	
	/**
	 * Failed loads show load_error, results are cached in memory and on disk, and RGB_565 uses two
	 * bytes per pixel instead of four.
	 */
	DisplayImageOptions options = new DisplayImageOptions.Builder()
	.showImageOnFail(R.drawable.load_error)
	.cacheInMemory(true)
	.cacheOnDisk(true)
	.bitmapConfig(Bitmap.Config.RGB_565).build();
	
	public void back(View view) {
		finish();
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.work_activity_detail);
		Intent intent=getIntent();
		wid = intent.getIntExtra("id", 0);
		work=(Work) intent.getSerializableExtra("work");
		
		Init();
		// A passed Work is drawn at once; otherwise a stub holding only the id is built so
		// getStudentWork can form its URL.
		if(null!=work){
			initUI();
		}else if(wid>0){
			work = new Work();
			work.setId(wid);
		}
		// Runs in both cases so the screen ends up showing the server's current data.
		getStudentWork();
	}
	
	@Override
	protected void onResume() {
		// Refetches after returning from the upload screen; the flag is not reset here.
		if(BimpConfig.uploadAnswer) getStudentWork();
		super.onResume();
	}

	/**
	 * Binds views and sets the upload and confirm listeners; initUI depends on these fields, so it
	 * must run after this.
	 */
	public void Init() {
		llwork=(LinearLayout) findViewById(R.id.llwork);
		ivusericon = (SelectableRoundedImageView) findViewById(R.id.ivusericon);
		tvusername = (TextView) findViewById(R.id.tvusername);
		tvsubject = (TextView) findViewById(R.id.tvsubject);
		tvcontent = (TextView) findViewById(R.id.tvcontent);
		daytime = (TextView) findViewById(R.id.daytime);
		weektime = (TextView) findViewById(R.id.weektime);
		workImages=(RelativeLayout) findViewById(R.id.workimages);
		ivwork = (ImageView) findViewById(R.id.ivwork);
		tvimagecontent = (TextView) findViewById(R.id.tvimagecontent);
		llupload=(LinearLayout) findViewById(R.id.llupload);
		llupload.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				// The chooser is started without extras, so the work id and mode markers travel
				// through static BimpConfig fields.
				BimpConfig.wid=work.getId();
				BimpConfig.POSTACTIVITY=1;
				BimpConfig.act_bool=true;
				Intent intent=new Intent(WorkDetailActivity.this,ImageGridChooseActivity.class);
				startActivity(intent);
			}
		});
		studentAnswer=(RelativeLayout) findViewById(R.id.student_answer);
		tvstatus = (TextView) findViewById(R.id.tvstatus);
		answerImages=(RelativeLayout) findViewById(R.id.answerimages);
		ivmywork = (ImageView) findViewById(R.id.ivmywork);
		tvmyimagecontent = (TextView) findViewById(R.id.tvmyimagecontent);
		btncheck = (Button) findViewById(R.id.btncheck);
		btncheck.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				// The popup's constructor shows itself, anchored to the work layout.
				new ConfirmPopupWindows(WorkDetailActivity.this, llwork);
				
			}
		});
		btnanswer = (Button) findViewById(R.id.btnanswer);
	}
	/**
	 * Can run more than once, after the intent copy and after each fetch, so each branch sets
	 * visibility both ways rather than only showing views.
	 */
	public void initUI(){
		ivusericon.setScaleType(ImageView.ScaleType.CENTER_CROP);
		ivusericon.setOval(true);
		if(null==work.getTeachericon()||work.getTeachericon().isEmpty())
			ivusericon.setImageResource(R.drawable.default_avatar);
		else
			ImageLoader.getInstance().displayImage(work.getTeachericon(), ivusericon,
					options, new MySimpleImageLoadingListener(R.drawable.default_avatar, ivusericon));
		tvsubject.setText("【"+work.getSubject()+"】");
		tvusername.setText(work.getTeachername());
		tvcontent.setText(work.getContent());
		// Characters 5 to 9 of a yyyy-MM-dd prefix are the MM-dd part; a string shorter than ten
		// characters throws here.
		daytime.setText(	work.getAddtime_str().substring(5, 10));
		Calendar c = Calendar.getInstance();//获得当前日期对象
        try {
			// If parsing fails, c keeps the current time, so the weekday shown is today's.
			c.setTime(format.parse(work.getAddtime_str().substring(0, 10)));
		} catch (ParseException e) {
			e.printStackTrace();
		}
        // Example: a Sunday gives DAY_OF_WEEK 1, index 0, the first name in the array.
        String dayofweek = day_of_week[c.get(Calendar.DAY_OF_WEEK) - 1];
        weektime.setText(dayofweek);
        
        // Only the first work image is shown inline; the moreImgs marker appears when there are
        // two or more.
        if(null!=work.getWorkimages()&&work.getWorkimages().size()>0 ){
        	this.workImages.setVisibility(View.VISIBLE);
        	String path=work.getWorkimages().get(0).getAttach();
    		if(path==null||path.isEmpty()){
    		}else{
    			ImageLoader.getInstance().displayImage(path, ivwork,
    					options, new MySimpleImageLoadingListener(R.drawable.load_error, ivwork));
    		}
    		if(work.getWorkimages().get(0).getContent()!=null)
    		tvimagecontent.setText(work.getWorkimages().get(0).getContent());
    		
	    	if(work.getWorkimages().size()>1){
	    		findViewById(R.id.moreImgs).setVisibility(View.VISIBLE);
	    	}else{
	    		findViewById(R.id.moreImgs).setVisibility(View.GONE);
	    	}
        }else{
        	workImages.setVisibility(View.GONE);
        }
    	// Opens the pager at the first work image, listing every image of the current work.
    	ivwork.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				imageBrower(0,work);
			}
	    });
    	// Status priority: teacher read wins, then parent checked, else just done; the confirm
    	// button shows only in the last case and only when checkable is 1.
    	if(work.getUploaduploadflag()==1){
    		studentAnswer.setVisibility(View.VISIBLE);
    		llupload.setVisibility(View.GONE);
    		if(work.getMy_answer().getRead()==1){
    			btncheck.setVisibility(View.GONE);
        	
        		tvstatus.setText(R.string.teacher_readwork);
				tvstatus.setBackgroundResource(R.drawable.work_read_bg);
        	}else if(work.getParentcheckflag()==1){
        		tvstatus.setText(R.string.parent_checkwork);
        		tvstatus.setBackgroundResource(R.drawable.work_check_bg);
        		btncheck.setVisibility(View.GONE);
        	}else{
        		tvstatus.setText(R.string.student_donework);
        		tvstatus.setBackgroundResource(R.drawable.work_done_bg);
        		if(work.getCheckable()==1){//可确认
        			btncheck.setVisibility(View.VISIBLE);
        		}else{
        			btncheck.setVisibility(View.GONE);
        		}
        	}

        	// Shows the first answer image inline, or hides the answer image area when there are
        	// none.
        	StudentWork myanswer=work.getMy_answer();
        	if(myanswer.getStudentimages()==null||myanswer.getStudentimages().size()==0){
        		answerImages.setVisibility(View.GONE);
        	}else{
        		setImages(work,0);
        	}
        	ivmywork.setOnClickListener(new OnClickListener(){
				@Override
				public void onClick(View v) {
					studentAnswerImageBrower(0,work);
				}
			});
    	}else{
    		studentAnswer.setVisibility(View.GONE);
    		llupload.setVisibility(View.VISIBLE);
    	}
    	
    	// The answer button is enabled only when the answer flag is 1 and at least one answer
    	// image exists; otherwise it reads as no answer and ignores taps.
    	if(work.getUploadanswerflag()==1&&work.getWorkanswerimages()!=null&&work.getWorkanswerimages().size()>0){
    		btnanswer.setText(R.string.check_work_answer);
    		btnanswer.setBackgroundResource(R.drawable.work_answer_bj);
    		btnanswer.setClickable(true);
    		btnanswer.setOnClickListener(new OnClickListener(){
				@Override
				public void onClick(View v) {
					answerImageBrower(0,work);
				}
			});
    	}else{//无答案呀
    		btnanswer.setText("无答案");
    		btnanswer.setBackgroundResource(R.drawable.work_nudo_bg);
    		btnanswer.setClickable(false);
    	}
	}
	
	/**
	 * 显示作业图片
	 * @param position
	 * @param work
	 */
	protected void imageBrower(int position, Work work) {
		// Builds three parallel lists, one entry per work image; contents repeats the work text
		// for every image, and position picks the starting page.
		ArrayList<WorkImage> fimage=work.getWorkimages();
		Intent intent = new Intent(this, ImagePagerActivity.class);
		ArrayList<String> urls = new ArrayList<String>();
		ArrayList<String> contents = new ArrayList<String>();
		ArrayList<String> ivcontents = new ArrayList<String>();
			for(WorkImage image :fimage){
				urls.add(image.getAttach());//路径
				ivcontents.add(image.getContent());
				contents.add(work.getContent());
			}
		intent.putExtra("contents", contents);
		intent.putExtra("image_urls", urls);
		intent.putExtra("image_contents", ivcontents);
		intent.putExtra("image_index", position);
		startActivity(intent);
	}
	
	/**
	 * Returns without opening the pager when the answer has no images.
	 */
	protected void studentAnswerImageBrower(int position, Work work) {
		StudentWork myanswer=work.getMy_answer();
		ArrayList<StudentWorkImage> fimage =myanswer.getStudentimages();
		Intent intent = new Intent(this, ImagePagerActivity.class);
		ArrayList<String> urls = new ArrayList<String>();
		ArrayList<String> contents = new ArrayList<String>();
		ArrayList<String> ivcontents = new ArrayList<String>();
		if(null!=fimage&&fimage.size()>0)
			for(StudentWorkImage image :fimage){
				String path;
				String readcontent;
				// An unreviewed image shows the original upload; a reviewed one shows the
				// teacher's annotated copy when present, else the original, with the review
				// comment added to the note when one exists.
				if(image.getReadflag()==0){
					path=image.getAttach();
					readcontent="老师尚未批阅";
				}else{
					if(image.getReadContent()!=null&&!image.getReadContent().isEmpty())
					readcontent="老师已批阅，批语："+image.getReadContent();
					else readcontent="老师已批阅";
					if(image.getReadAttach()!=null&&!image.getReadAttach().isEmpty())
					path=image.getReadAttach();//老师批注的作业
					else path=image.getAttach();//老师没做批注
				}
				urls.add(path);//路径
				contents.add(image.getContent());//内容
				ivcontents.add(readcontent);//老师批阅信息
			}else{
				return;
			}
		intent.putExtra("contents", contents);
		intent.putExtra("image_urls", urls);
		intent.putExtra("image_contents", ivcontents);
		intent.putExtra("image_index", position);
		startActivity(intent);
	}
	
	/**
	 * Only urls and image_contents are filled from the answer images; contents is sent as an empty
	 * list.
	 */
	protected void answerImageBrower(int position, Work work) {
		ArrayList<WorkAnswer> answers=work.getWorkanswerimages();
		Intent intent = new Intent(this, ImagePagerActivity.class);
		ArrayList<String> urls = new ArrayList<String>();
		ArrayList<String> contents = new ArrayList<String>();
		ArrayList<String> ivcontents = new ArrayList<String>();
			for(WorkAnswer answer :answers){
				urls.add(answer.getAttach());//路径
				ivcontents.add(answer.getContent());
			}
		intent.putExtra("contents", contents);
		intent.putExtra("image_urls", urls);
		intent.putExtra("image_contents", ivcontents);
		intent.putExtra("image_index", position);
		startActivity(intent);
	}
	
	/**
	 * currentIndex must lie within the student's image list; the path and review note are chosen
	 * by the same rules as studentAnswerImageBrower.
	 */
	public void setImages(Work work, int currentIndex){
		StudentWork myanswer=work.getMy_answer();
        	if(null!=myanswer.getStudentimages()&&myanswer.getStudentimages().size()>0){
        		StudentWorkImage image =myanswer.getStudentimages().get(currentIndex);
        		String path;
        		String readcontent;
				if(image.getReadflag()==0){
					path=image.getAttach();
					readcontent="老师尚未批阅";
				}else{
					if(image.getReadContent()!=null&&!image.getReadContent().isEmpty())
					readcontent="老师已批阅，批语："+image.getReadContent();
					else readcontent="老师已批阅";
					if(image.getReadAttach()!=null&&!image.getReadAttach().isEmpty())
					path=image.getReadAttach();//老师批注的作业
					else path=image.getAttach();//老师没做批注
				}
        		if(path==null||path.isEmpty()){
        		}else{
        			ImageLoader.getInstance().displayImage(path, ivmywork,
        					options, new MySimpleImageLoadingListener(R.drawable.load_error, ivmywork));
        		}
        		// The caption is set only when the image has content, joining it and the review
        		// note on two lines.
        		if(image.getContent()!=null)
                	tvmyimagecontent.setText(image.getContent()+"\n"+readcontent);
        	
        		// The moreMyImgs marker shows when the answer has two or more images.
        		if(myanswer.getStudentimages().size()>1){
        			findViewById(R.id.moreMyImgs).setVisibility(View.VISIBLE);
        		}else{
        			findViewById(R.id.moreMyImgs).setVisibility(View.GONE);
        		}
        	}
	}
	
	/**
	 * 孩子确认做作业
	 */
	public void checkWork(){
		// Sends the parent confirmation with user_id, flag=1 and the work id as query parameters.
		String path = WorkHttpURL.HOSTURL+WorkHttpURL.PARENT_CHECK+"?user_id="+uid+"&flag=1&id="+work.getId();
		new AsynHttp(new HttpTask(path, null) {
	
			// Set only by onSuccess and read in onFinished, where the UI is updated.
			boolean success=false;
			@Override
			public void onStart() {
				WaitProgressDialog.show(WorkDetailActivity.this,true, true);
				super.onStart();
			}
			@Override
			public void onSuccess(String response) {
				if (!TextUtils.isEmpty(response)) {
					// Only a body of exactly "ok" counts as success.
					if ("ok".equals(response)) {
						success=true;
					}
				}
			}

			@Override
			public void onError() {
				WaitProgressDialog.hideDialog();
				Toast.makeText(WorkDetailActivity.this, "服务器连接异常请稍后重试", 0).show();
			}

			@Override
			public void onFinished() {
				WaitProgressDialog.hideDialog();
				// On success the screen switches to the parent-checked state without refetching.
				if(success){
					tvstatus.setText(R.string.parent_checkwork);
					tvstatus.setBackgroundResource(R.drawable.work_check_bg);
					btncheck.setVisibility(View.GONE);
					// Marks the cached copies in both shared maps as checked so other screens show
					// it; ids missing from a map are skipped.
					if(WorkContent.ALL_WORKS_MAP.get(work.getId())!=null)
					WorkContent.ALL_WORKS_MAP.get(work.getId()).setParentcheckflag(1);
					if(WorkContent.DONE_WORKS_MAP.get(work.getId())!=null)
					WorkContent.DONE_WORKS_MAP.get(work.getId()).setParentcheckflag(1);
				}else{
					Toast.makeText(WorkDetailActivity.this, "操作异常，请稍后重试", 0).show();
				}
			}
		});
	}
	
	/**
	 * 获取作业详情
	 */
	public void getStudentWork(){
		// Requests the detail by work id and current user id.
		String path = WorkHttpURL.HOSTURL+WorkHttpURL.WORK_DETAIL+"?id="+work.getId()+"&uid="+uid;
		new AsynHttp(new HttpTask(path, null) {
			
			@Override
			public void onSuccess(String response) {
				// The parsed result is assigned straight to the field; onFinished redraws only
				// when it is not null.
				work=FastjsonUtil.json2object(response, Work.class);
			}
			@Override
			public void onFinished() {
				if(null!=work){
					initUI();
				}
			}
			@Override
			public void onError() {
				super.onError();
			}
		});
	}
	
	/**
	 * Full-screen confirmation popup that shows itself as soon as it is constructed.
	 */
	public class ConfirmPopupWindows extends PopupWindow{

		public ConfirmPopupWindows(Context mContext, View parent) {
			View view = View.inflate(mContext, R.layout.confirm_popupwindows, null);

			view.startAnimation(AnimationUtils.loadAnimation(mContext,R.anim.fade_ins));
			LinearLayout ll_popup = (LinearLayout) view.findViewById(R.id.ll_popup);
			ll_popup.startAnimation(AnimationUtils.loadAnimation(mContext,R.anim.push_bottom_in_2));
			setWidth(LayoutParams.MATCH_PARENT);
			setHeight(LayoutParams.MATCH_PARENT);

			// A background drawable lets outside touches dismiss the popup together with
			// setOutsideTouchable.
			setBackgroundDrawable(new BitmapDrawable());
			setFocusable(true);
			setOutsideTouchable(true);
			setContentView(view);
			// Shown before the title and buttons are set up; the views are live, so the later
			// settings still take effect.
			showAtLocation(parent, Gravity.BOTTOM, 0, 0);
			update();
			TextView  confrimTitle= (TextView) view.findViewById(R.id.confrimTitle);
			confrimTitle.setText(R.string.confirm_check_work);
			TextView bt1 = (TextView) view.findViewById(R.id.sure);
			TextView bt2 = (TextView) view.findViewById(R.id.cancel);
			
			bt1.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					// Starts the confirmation request and closes the popup; the request goes on
					// and reports back through checkWork's callbacks.
					checkWork();
					dismiss();
				}
			});
			bt2.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					dismiss();
				}
			});

		}
	}
}
