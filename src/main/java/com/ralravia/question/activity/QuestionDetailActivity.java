/*
 * Shows one question, identified by the "q_id" intent extra, along with its asker, its images and
 * its answers, and lets the current user favorite the question, praise or accept answers, and post
 * a follow-up on an answer. onCreate binds the views, loads the user and calls getQuestion. Its
 * onFinished callback parses the question, calls init to fill the header, and builds the answer
 * adapter with a Myflush callback object. Myflush and the collect and reply methods share the
 * fields question, answers, adapter and answerid, and change local state only when the server
 * returns successflag 1.
 */
package com.ralravia.question.activity;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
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
import com.ralravia.question.adapter.AnswersListAdapter;
import com.ralravia.question.adapter.NoScrollGridAdapter;
import com.ralravia.question.db.NewAnswerMessageDao;
import com.ralravia.question.domain.Answer;
import com.ralravia.question.domain.AskQuestion;
import com.ralravia.question.domain.QuestionImage;
import com.ralravia.utils.FastjsonUtil;
import com.ralravia.widget.NoScrollGridView;
import com.ralravia.widget.NoScrollListView;
import com.ralravia.widget.WaitProgressDialog;
import com.ralravia.wm.R;
import com.ralravia.wm.activity.BaseActivity;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;

public class QuestionDetailActivity extends BaseActivity{
	/**
	 * Used only in onCreate, to set readflag on the stored reply messages for this question.
	 */
	NewAnswerMessageDao answersDao;//问题对应的回复消息表
	
	private Button btncollect;
	private TextView tvtype,tvtime,tvtitle,tvcontent,tvanswerscount,tvusername;
	private SelectableRoundedImageView ivusericon;
	private NoScrollGridView gridView;
	private ImageView ivimage;
	private NoScrollListView lvanswers;
	private AnswersListAdapter adapter;
	private ArrayList<Answer> answers;
	private AskQuestion question;//问题的具体情况
	private User user;//个人信息
	/**
	 * Comes from the "q_id" intent extra and defaults to 0 when absent; every request path and
	 * every posted answer uses it.
	 */
	private Long q_id;//该问题的Id
	/**
	 * Myflush.addAnswers sets this to the tapped answer's id, addAswer sends it as answer_id, and
	 * it is reset to 0 after success, failure and error alike.
	 */
	private int answerid;//追答的answserid
	private Answer addanswer;//追加的回答

	/**
	 * init indexes this array directly by the question's type id, so each array position must
	 * equal the id listed in categorys_id.
	 */
	public static String[] categorys_name = { "其他", "升学专题", "习惯养成","心理健康","亲子沟通", "智能开发","兴趣特长","成功励志","情商培养","社会交往"};//用来获得问题对应的类型
	public static int[] categorys_id = {0,1,2,3,4,5,6,7,8,9};//用来获得问题类型的id
	
	String[] day_of_week = new String[] { "星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六" };
	/**
	 * Used for the asker's avatar, which falls back to default_avatar on failure; RGB_565 uses two
	 * bytes per pixel instead of four.
	 */
	DisplayImageOptions options1 = new DisplayImageOptions.Builder()
			.showImageOnFail(R.drawable.default_avatar)
			.cacheInMemory(true)
			.cacheOnDisk(true)
			.bitmapConfig(Bitmap.Config.RGB_565)
			.build();
	/**
	 * Used for a question that has exactly one image, with load_error as the fallback.
	 */
	DisplayImageOptions options2 = new DisplayImageOptions.Builder()
	.showImageOnFail(R.drawable.load_error)//如果加载失败的时候显示什么图片
	.cacheInMemory(true)
	.cacheOnDisk(true)
	.bitmapConfig(Bitmap.Config.RGB_565)
	.build();
	//回复内容
	private LinearLayout reply;
	private EditText etreply;
	private Button sendBtn;
	private InputMethodManager inputMethodManager;
	/**
	 * Holds the reply box text between addQuest reading it and building the Answer.
	 */
	private String answer_body = null;
	private static final String TAG = "QuestionDetailActivity";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.question_activity_detail);
		q_id = getIntent().getLongExtra("q_id", 0);
		initWidget();
		// This must run before getQuestion, because the request path reads user.getId() and
		// user.getUsertype().
		user = ChatApplication.getInstance().getUser_2();//获得用户基本信息
		getQuestion();
		
		// This runs on every creation, whatever the fetch result, and sets readflag to 1 on all
		// stored reply messages for q_id.
		answersDao = new NewAnswerMessageDao(this);
		ContentValues values = new ContentValues();
		values.put("readflag", 1);
		answersDao.updateMessage(q_id,values);//将该问题的回复消息标记为已读
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/*
	 * 加载布局组件，各种输入，点击监听器，以及点击后的处理事件
	 */
	private void initWidget()
	{
		btncollect= (Button) findViewById(R.id.collect);
		
		reply = (LinearLayout) findViewById(R.id.reply);
		etreply = (EditText) findViewById(R.id.etreply);
		
		sendBtn = (Button)findViewById(R.id.send_msg);
		sendBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Log.v(TAG, "sendbtn clicked!");
				addQuest();
			}
		});
		
		tvtype = (TextView) findViewById(R.id.tvtype);
		tvtime = (TextView) findViewById(R.id.tvtime);
		tvtitle = (TextView) findViewById(R.id.tvtitle);
		tvcontent = (TextView) findViewById(R.id.tvcontent);
		tvanswerscount = (TextView) findViewById(R.id.tvanswerscount);
		ivusericon = (SelectableRoundedImageView) findViewById(R.id.ivusericon);
		tvusername = (TextView) findViewById(R.id.tvusername);
		gridView = (NoScrollGridView) findViewById(R.id.gridView);
		ivimage = (ImageView) findViewById(R.id.ivimage);
		lvanswers = (NoScrollListView) findViewById(R.id.lvanswers);
		// A touch on the answer list hides the keyboard and collapses the reply bar; returning
		// false leaves the touch to the list for scrolling and item clicks.
		lvanswers.setOnTouchListener(new View.OnTouchListener() {
          @Override
          public boolean onTouch(View v, MotionEvent event)
          {
        	  hideKeyboard();
        	  reply.setVisibility(View.GONE);
              return false;
          }
      });
		
		inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		// Keeps the keyboard hidden when the screen opens; Myflush.addAnswers is the only place
		// that toggles it open.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

		
	}
	
	
	
	/**
	 * 用来进行图片网格浏览跳转使用
	 * @param position
	 * @param question
	 */
	protected void imageBrower(int position,AskQuestion question) {
		// URLs are added in the order of getImgs(), so the position passed in matches the image's
		// index in that list.
		ArrayList<QuestionImage> fimage = question.getImgs();//获得该问题图片集合
		Intent intent = new Intent(this,ImagePagerActivity.class);
		ArrayList<String> urls = new ArrayList<String>();
		for (QuestionImage image : fimage) {
			urls.add(image.getImg());
		}
		intent.putExtra("content",question.getBody());
		// 图片的地址集合
		intent.putExtra("image_urls", urls);
		intent.putExtra("title", question.getTitle());
		intent.putExtra("image_index", position);

		startActivity(intent);
	}

	
	/**
	 * Called only from getQuestion's onFinished when question is non-null, so it runs again after
	 * every reload and replaces the earlier listeners.
	 */
	public void init(){
		if(question.isIs_favorite()){
			btncollect.setText("取消收藏");
		}else{
			btncollect.setText("收藏");
		}
		
		// The flag is read at click time, so once addCollect or removeCollect flips it, the next
		// click does the opposite action.
		btncollect.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(question.isIs_favorite()){
					removeCollect();
				}else{
					addCollect();
				}
				
			}
		});
		
		
	/////////////////////////////////////////////////////////////问题信息///////////////////////////////////////////////////////////
		ivusericon.setScaleType(ImageView.ScaleType.CENTER_CROP);
		ivusericon.setOval(true);
		// Image loading starts only for a non-empty URL; a null or empty icon shows the default
		// avatar directly.
		if(question.getUser_icon() != null && !question.getUser_icon().isEmpty()){
			ImageLoader.getInstance().displayImage(question.getUser_icon(), ivusericon,options1,new MySimpleImageLoadingListener(R.drawable.default_avatar, ivusericon));
		}else{
			ivusericon.setImageResource(R.drawable.default_avatar);
		}
		tvusername.setText(question.getUser_name());
		String strTime = question.getAddtime_str().trim();
		// Shows the eleven characters from index 5 up to, but not including, index 16 of the
		// trimmed time string.
		tvtime.setText(strTime.substring(5, 16));//用来处理问题的提问时间
		tvtitle.setText(question.getTitle());
		tvcontent.setText(question.getBody());
		
		// Type 0 shows empty text rather than the first category name.
		if(question.getType_id() != 0){
			tvtype.setText(categorys_name[question.getType_id()]);
		}else{
			tvtype.setText("");
		}
		
		tvanswerscount.setText(question.getAnswer_count()+"回答");
		
		ArrayList<QuestionImage> fImage = question.getImgs();
		// With no images, both views are hidden. With exactly one, the single ImageView is used;
		// with more, the grid is used, with 2 columns for 4 images (2x2) and 3 columns otherwise,
		// e.g. 5 images gives rows of 3 and 2.
		if(fImage == null || fImage.size() == 0)
	    {
			gridView.setVisibility(View.GONE);
			ivimage.setVisibility(View.GONE);
	    }
	    else if(fImage.size() > 1)
	    {
	    	ivimage.setVisibility(View.GONE);
	    	gridView.setVisibility(View.VISIBLE);
	    	if(fImage.size()==4){
				gridView.setNumColumns(2);
			}else{
				gridView.setNumColumns(3);
			}
			gridView.setAdapter(new NoScrollGridAdapter(QuestionDetailActivity.this,fImage));
	    }
	    else
	    {
	    	ivimage.setVisibility(View.VISIBLE);
	    	gridView.setVisibility(View.GONE);
	    	ImageLoader.getInstance().displayImage(fImage.get(0).getImg(), ivimage,options2,new MySimpleImageLoadingListener(R.drawable.load_error, ivimage));
	    }
		// The grid position is passed straight through, which matches the index in getImgs().
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				imageBrower(position,question);
			}
		});
		ivimage.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				imageBrower(0,question);
			}
		});
		
	}
	

	@Override
	public void back(View v) {
		finish();
	}
	
	
	/*
	 * 根据问题的Id获得问题的具体信息
	 */
	private void getQuestion() {
		// The question id and the user's id and type are sent as query parameters on the path.
		final String path = QuestionHttpURL.HOSTURL+QuestionHttpURL.GET_QUESTION_DETAIL+"?id=" +q_id+"&user_id="+user.getId()+"&user_type="+user.getUsertype();
		new AsynHttp(new HttpTask(path,null) {
			@Override
			public void onStart() {

					// The wait dialog is hidden in both onError and onFinished.
					WaitProgressDialog.show(QuestionDetailActivity.this, true, true);

				super.onStart();
			}

			@Override
			public void onSuccess(String response) {
				// An empty response leaves question unchanged, so on a reload the previously shown
				// question stays on screen.
				if (!TextUtils.isEmpty(response)) {
					question = FastjsonUtil.json2object(response, AskQuestion.class);
				}
			}

			@Override
			public void onError() {
				WaitProgressDialog.hideDialog();
			}

			@Override
			public void onFinished() {
				WaitProgressDialog.hideDialog();
				if(question != null){
					init();
					// A null answer list becomes an empty list, so the adapter and the Myflush
					// methods always have a list to index.
					answers = question.getAnswer_list();
					if (answers == null) answers = new ArrayList<Answer>();
					// Each load creates a new adapter and a new Myflush, and the Myflush methods
					// read the outer answers field, which now points at the fresh list.
					adapter = new AnswersListAdapter(QuestionDetailActivity.this, answers,question,new Myflush());
					lvanswers.setAdapter(adapter);
				}
			}
		});
		
	}
	
	
	
	/*
	 * 回答列表中各项操作的回调
	 */
	private class Myflush implements AnswersListAdapter.FlushListView{
	
		/* (non-Javadoc)
		 * @see com.ralravia.question.adapter.AnswersListAdapter.FlushListView#flush()
		 */
		@Override
		public void flush() {
		}
		

		
		/* (non-Javadoc)
		 * @see com.ralravia.question.adapter.AnswersListAdapter.FlushListView#addAnswerParise(int)
		 */
		@Override
		public void addAnswerParise(final int position) {
			// The position comes from the adapter and indexes answers; the request marks the
			// target with type=answer.
			Answer answer = answers.get(position);
			final String path = QuestionHttpURL.HOSTURL+QuestionHttpURL.ADD_PRAISE+"?id=" +answer.getId()+"&user_id="+user.getId()+"&user_type="+user.getUsertype()+"&type="+"answer";
			new AsynHttp(new HttpTask(path,null) {
				MyResponse myresponse ;
				@Override
				public void onSuccess(String response) {
					if(!TextUtils.isEmpty(response)){
						myresponse = FastjsonUtil.json2object(response,MyResponse.class);
						
					}
				}

				@Override
				public void onFinished() {
					// Local state changes only on successflag 1, and the count is bumped without a
					// refetch, e.g. 3 becomes 4.
					if(myresponse != null && myresponse.getSuccessflag() == 1){
						answers.get(position).setIs_praise(true);
						answers.get(position).setPraise_count(answers.get(position).getPraise_count()+1);
						
						adapter.notifyDataSetChanged();
					}
				}
			});
		}

		/* (non-Javadoc)
		 * @see com.ralravia.question.adapter.AnswersListAdapter.FlushListView#delAnswerParise(int)
		 */
		@Override
		public void delAnswerParise(final int position) {
			Answer answer = answers.get(position);
			final String path = QuestionHttpURL.HOSTURL+QuestionHttpURL.REMOVE_PRAISE+"?id=" +answer.getId()+"&user_id="+user.getId()+"&user_type="+user.getUsertype()+"&type="+"answer";
			new AsynHttp(new HttpTask(path,null) {
				MyResponse myresponse ;
				@Override
				public void onSuccess(String response) {
					if(!TextUtils.isEmpty(response)){
						myresponse = FastjsonUtil.json2object(response,MyResponse.class);
						
					}
				}

				@Override
				public void onFinished() {
					// The mirror of addAnswerParise: on success the praise flag is cleared and the
					// count drops by one, e.g. 4 becomes 3.
					if(myresponse != null && myresponse.getSuccessflag() == 1){
						answers.get(position).setIs_praise(false);
						answers.get(position).setPraise_count(answers.get(position).getPraise_count()-1);
						
						adapter.notifyDataSetChanged();
					}
				}
			});
		}

		/* (non-Javadoc)
		 * @see com.ralravia.question.adapter.AnswersListAdapter.FlushListView#acceptAnswer(int)
		 */
		@Override
		public void acceptAnswer(final int position) {
			Answer answer = answers.get(position);
			// The request carries no type parameter, unlike the praise requests.
			final String path = QuestionHttpURL.HOSTURL+QuestionHttpURL.ACCEPT_ANSWER+"?id=" +answer.getId()+"&user_id="+user.getId()+"&user_type="+user.getUsertype();
			new AsynHttp(new HttpTask(path,null) {
				MyResponse myresponse ;
				@Override
				public void onSuccess(String response) {
					if(!TextUtils.isEmpty(response)){
						myresponse = FastjsonUtil.json2object(response,MyResponse.class);
						
					}
				}

				@Override
				public void onFinished() {
					if(myresponse != null && myresponse.getSuccessflag() == 1){
						// The question is marked finished and the answer accepted locally, and the
						// list is notified. The getQuestion call that follows then reloads from
						// the server and replaces the adapter.
						question.setIs_finish(1);
						answers.get(position).setIs_accept(1);//采纳该回复
						adapter.notifyDataSetChanged();
						
						getQuestion();//接受回答后，重新加载数据
	
					}
				}
			});
		}

		/* (non-Javadoc)
		 * @see com.ralravia.question.adapter.AnswersListAdapter.FlushListView#addAnswers(int)
		 */
		@Override
		public void addAnswers(final int position) {
			// Remembers which answer the follow-up targets, then opens the reply bar with an
			// empty, focused input.
			answerid = answers.get(position).getId();

			reply.setVisibility(View.VISIBLE);
			etreply.setText("");

			etreply.setHint("回答追问:请输入您的问题(少于500字)...");

			etreply.setFocusable(true);

			etreply.requestFocus();

			inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			// toggleSoftInput shows the keyboard here because the window starts with it hidden.
			inputMethodManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
			
		}
	}
	//收藏此问题
		public void addCollect(){
			// On successflag 1, the favorite flag and the button text flip together; any other
			// outcome leaves both as they were.
			final String path = QuestionHttpURL.HOSTURL+QuestionHttpURL.ADD_COLLECT+"?id=" +q_id+"&user_id="+user.getId()+"&user_type="+user.getUsertype();
			new AsynHttp(new HttpTask(path,null) {
				MyResponse myresponse ;
				@Override
				public void onSuccess(String response) {
					if(!TextUtils.isEmpty(response)){
						myresponse = FastjsonUtil.json2object(response,MyResponse.class);
						
					}
				}

				@Override
				public void onFinished() {
					if(myresponse != null && myresponse.getSuccessflag() == 1){
						question.setIs_favorite(true);
						btncollect.setText("取消收藏");
					}
				}
			});
		}
		//取消收藏此问题
	public void removeCollect(){
		// The reverse of addCollect: on successflag 1, the flag is cleared and the button goes
		// back to the collect label.
		final String path = QuestionHttpURL.HOSTURL+QuestionHttpURL.REMOVE_COLLECT+"?id=" +q_id+"&user_id="+user.getId()+"&user_type="+user.getUsertype();
		new AsynHttp(new HttpTask(path,null) {
			MyResponse myresponse ;
			@Override
			public void onSuccess(String response) {
				if(!TextUtils.isEmpty(response)){
					myresponse = FastjsonUtil.json2object(response,MyResponse.class);
					
				}
			}

			@Override
			public void onFinished() {
				if(myresponse != null && myresponse.getSuccessflag() == 1){
					question.setIs_favorite(false);
					btncollect.setText("收藏");
				}
			}
		});
	}
	
	// 非单字节字符按两个长度计算
	private static int getWordCount(String s){
		// Each character outside 0x00–0xff becomes two asterisks, so it counts as two. For
		// example, two Latin letters plus two CJK characters give 2 + 4 = 6.
		int length = s.replaceAll("[^\\x00-\\xff]","**").length();
		return length;
	}
	
	private void hideKeyboard() {
		// Uses the reply box's window token, so it hides the keyboard whichever view currently has
		// focus.
		inputMethodManager.hideSoftInputFromWindow(etreply.getWindowToken(), 0);
	}
	public void addQuest() {
		// Sending with an empty box still reaches the checks below, which reject it.
		answer_body = etreply.getText().toString();

		
		hideKeyboard();
		
		// The limit is in weighted units: 250 CJK characters give exactly 500 and pass, while 251
		// give 502 and are rejected.
		if(getWordCount(answer_body)>500){
			Toast.makeText(QuestionDetailActivity.this,"输入内容太长，已经超出500字",Toast.LENGTH_SHORT).show();
			return;
		}
		// Neither rejection resets answerid, so the follow-up target is kept for the next attempt.
		if(answer_body==null || answer_body.isEmpty()){
			Toast.makeText(QuestionDetailActivity.this, R.string.answer_null_error, Toast.LENGTH_SHORT).show();
			return;
		}else{
			addanswer = new Answer();
			// The Long id is narrowed to int for the Answer model.
			addanswer.setQuestion_id(q_id.intValue());
			addanswer.setAnswer_id(answerid);
			addanswer.setUser_type(user.getUsertype());
			addanswer.setUser_id((int) user.getId());
			addanswer.setBody(answer_body);
			addAswer(addanswer);
				
		}	

	}
	
	public void addAswer(final Answer addanswer){
		// Unlike the other requests, this one passes its parameters as a data map instead of a
		// query string.
		final String path = QuestionHttpURL.HOSTURL+QuestionHttpURL.ADD_ANSWER;
		HashMap<String, String> datas = new HashMap<String, String>();
		datas.put("user_id", ""+user.getId());
		datas.put("user_type", ""+user.getUsertype());
		datas.put("question_id", ""+addanswer.getQuestion_id());
		datas.put("answer_id", ""+addanswer.getAnswer_id());
		// Every post made from this screen sends is_ask as "1".
		datas.put("is_ask", "1");
		datas.put("body", addanswer.getBody());
		new AsynHttp(new HttpTask(path,datas) {
			MyResponse myresponse;
			@Override
			public void onStart() {
					WaitProgressDialog.show(QuestionDetailActivity.this, "提交信息……", true, true);

				super.onStart();
			}

			@Override
			public void onSuccess(String response) {
				if(!TextUtils.isEmpty(response)){
					myresponse = FastjsonUtil.json2object(response, MyResponse.class);
				}
			}

			@Override
			public void onError() {
				
				WaitProgressDialog.hideDialog();
				// Resetting here means a retry goes out with answer_id 0 unless addAnswers runs
				// again.
				answerid = 0;
				Toast.makeText(QuestionDetailActivity.this, "回复失败，请稍后重试", Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onFinished() {
				WaitProgressDialog.hideDialog();
				if(myresponse != null && myresponse.getSuccessflag() == 1){
					Toast.makeText(QuestionDetailActivity.this, "回复成功", Toast.LENGTH_SHORT).show();
					answerid = 0;
					etreply.setText("");
					reply.setVisibility(View.GONE);
					
					// getQuestion then refetches the question and builds a new adapter, so the
					// newly posted follow-up appears after the reload.
					adapter.notifyDataSetChanged();//提交回复后，重新加载问题问答列表信息
					getQuestion();
				}else{
					// A response that is missing or has a non-1 successflag still clears the
					// target but keeps the typed text and the open reply bar.
					answerid = 0;
					Toast.makeText(QuestionDetailActivity.this, "回复失败，请稍后重试", Toast.LENGTH_SHORT).show();

				}
			}
		});
	}
}
