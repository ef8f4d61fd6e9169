/*
 * Shows a user's moment images in a full-screen pager, with the post's time, text, praise count
 * and comment count under it. The list of posts is read as JSON from a cache file on external
 * storage. Every post's images are flattened into one `images` list that backs the pager, and a
 * map from post id to post is used for the text fields. `sid` always names the post of the page on
 * screen. Praise, comment and reload requests update the same post objects in that map, so the
 * labels and the cache stay in step. Returning to the activity refetches the list, rewrites the
 * cache and rebuilds the pager.
 */
package com.ralravia.friends.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Spannable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.ralravia.chat.ChatApplication;
import com.ralravia.chat.domain.User;
import com.ralravia.friends.AutographBookHttpURL;
import com.ralravia.friends.domain.FriendNews;
import com.ralravia.friends.domain.FriendNewsComment;
import com.ralravia.friends.domain.FriendNewsData;
import com.ralravia.friends.domain.FriendNewsImage;
import com.ralravia.friends.domain.FriendNewsList;
import com.ralravia.friends.domain.FriendNewsPraise;
import com.ralravia.http.AsynHttp;
import com.ralravia.http.HttpTask;
import com.ralravia.utils.FastjsonUtil;
import com.ralravia.utils.FileUtils;
import com.ralravia.utils.MyLog;
import com.ralravia.utils.SmileUtils;
import com.ralravia.widget.HackyViewPager;
import com.ralravia.widget.WaitProgressDialog;
import com.ralravia.wm.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 图片详情页面
 */
public class MyImagePagerActivity extends FragmentActivity implements View.OnClickListener {
	
	/**
	 * Intent extra keys. Only the news id, user id and user type are read in this class.
	 */
	public static final String EXTRA_IMAGE_INDEX = "image_index";
	public static final String EXTRA_NEWS_ID = "image_news_id";
	public static final String EXTRA_USER_ID = "uid";
	public static final String EXTRA_USER_TYPE = "utype";
	
	/**
	 * Bundle keys used by onSaveInstanceState and read back at the end of onCreate.
	 */
	private static final String STATE_POSITION = "STATE_POSITION";
	private static final String STATE_NEWS_ID = "STATE_NEWS_ID";
	private static final String TAG = "MyImagePagerActivity";
	private TextView tvcontent;
	private TextView tvtime;
	private TextView tvpraise;
	private TextView tvpraise_count;
	private TextView tvcomment_count;
	User currentUser;
	/**
	 * Owner of the moments being browsed, taken from the intent. It is part of the cache file name
	 * and the list request, as s_uid and s_utype.
	 */
	private long uid;
	private int utype;
	ImagePagerAdapter mAdapter;
	private HackyViewPager mPager;
	/**
	 * 1-based position of the current image within its own post, as shown in the indicator. It is
	 * not the pager index.
	 */
	private int pagerPosition;
	private TextView indicator;
	/**
	 * Posts in server order. The next two collections are derived from it and must be rebuilt with
	 * it, as getMicroList does.
	 */
	List<FriendNewsData> listdatas=new ArrayList<FriendNewsData>();
	/**
	 * Post id as a string mapped to its post, so a FriendNewsImage sid can be used as a key.
	 */
	HashMap<String,FriendNewsData> news=new HashMap<>();
	ArrayList<FriendNewsImage> images=new ArrayList<>();
	int now=0;
	int count=0;
	private String sid;
	String res="";
	/**
	 * Pager index of the first image of the post named by sid.
	 */
	private int currentPosition=0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.friends_activity_photo_detail);
		// currentUser is used below for every request and for local praise or comment records,
		// with no null check except in addParise.
		currentUser = ChatApplication.getInstance().getUser_2();
		uid=getIntent().getLongExtra(EXTRA_USER_ID, 0);
		utype=getIntent().getIntExtra(EXTRA_USER_TYPE, 1);
	    sid=getIntent().getStringExtra(EXTRA_NEWS_ID);
		// Same file that getMicroList rewrites, so this shows whatever list was last fetched for
		// this uid.
		res=FileUtils.readFile(Environment.getExternalStorageDirectory()+"/myimage/",  uid+"_"+"myimages.txt");
		// A missing or unparsable file leaves listdatas null, and the next lines replace it with
		// an empty list.
		listdatas=JSON.parseArray(res, FriendNewsData.class);
		if(listdatas==null){
			listdatas=new ArrayList<FriendNewsData>();
		}
		if(listdatas!=null&&listdatas.size()>0){
			for(FriendNewsData data:listdatas){
				if(data.getFriendimage()!=null&&data.getFriendimage().size()>0){
					images.addAll(data.getFriendimage());
				}
					news.put(data.getId()+"", data);
			}
		}
		// Counts images until the first one whose sid matches. Example: post A has 2 images and
		// post B has 3, with sid = B, so currentPosition = 2. If no image matches, it ends at
		// images.size().
		if (images!= null&&images.size()>0){
			for (FriendNewsImage fimage : images) {
				if(sid.equals(fimage.getSid())){
					break;
				}else{
					currentPosition++;
				}
			}
		}
		tvtime = (TextView) findViewById(R.id.tvtime);
		indicator = (TextView) findViewById(R.id.indicator);
		mPager = (HackyViewPager) findViewById(R.id.viewpager);
	    tvcontent=(TextView) findViewById(R.id.tvcontent);
		tvpraise=(TextView) findViewById(R.id.tvpraise);
		tvpraise_count=(TextView) findViewById(R.id.tvpraise_count);
		tvcomment_count=(TextView) findViewById(R.id.tvcomment_count);
		pagerPosition =1;
		// The adapter holds this same list instance, so later clear/addAll calls in getMicroList
		// change the pager's data directly.
		mAdapter = new ImagePagerAdapter(getSupportFragmentManager(),images);
		mPager.setAdapter(mAdapter);
		if(news!=null&&news.get(sid)!=null){
			// substring(5, 16) of a "yyyy-MM-dd HH:mm:ss" value keeps "MM-dd HH:mm". Shorter
			// strings would throw, hence the length check.
			if(news.get(sid).getSendtime()!=null&&news.get(sid).getSendtime().length()>=16){
				tvtime.setText(news.get(sid).getSendtime().substring(5, 16));
			}else{
				tvtime.setText("未知时间");
			}
			String strExpression=news.get(sid).getContent();
			Spannable span = SmileUtils.getSmiledText(this, strExpression);
			tvcontent.setText(span);
			tvcomment_count.setText((news.get(sid).getFriendcomment()==null?0:news.get(sid).getFriendcomment().size())+"");
			tvpraise_count.setText(news.get(sid).getFriendpraise().size()+"");
			tvpraise.setText(("Y".equals(news.get(sid).getPraiseflag())?"取消":"点赞"));
			CharSequence text = getString(R.string.viewpager_indicator, 1, news.get(sid).getFriendimage().size());
			indicator.setText(text);
		}
		mPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener(){

			@Override
			public void onPageScrollStateChanged(int arg0) {
				
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
				
			} 

			// Derives the in-post position from the direction of one swipe. Forward within the
			// same post gives +1, and forward into a new post gives 1. Backward within the same
			// post gives −1, and backward into an earlier post gives that post's image count.
			// Example: with A(2) and B(3), going from index 2 (B, 1) back to index 1 gives A's
			// size, 2. sid here still holds the post being left.
			@Override
			public void onPageSelected(int arg0) {
				if(currentPosition!=arg0){
					if(currentPosition<arg0){
						if(sid.equals(images.get(arg0).getSid())){
							pagerPosition++;
						}else{
							pagerPosition=1;
						}
					}if(currentPosition>arg0){
						if(sid.equals(images.get(arg0).getSid())){
							pagerPosition--;
						}else{
							pagerPosition=news.get(images.get(arg0).getSid()).getFriendimage().size();
						}
					}
				}else{
					pagerPosition=1;
				}
				// sid switches to the newly shown post only after the comparison above, which
				// needs the old value.
				sid=images.get(arg0).getSid();
				CharSequence text = getString(R.string.viewpager_indicator,
						pagerPosition, news.get(sid).getFriendimage().size());
					indicator.setText(text);
					currentPosition=arg0;
					if(news.get(sid).getSendtime()!=null&&news.get(sid).getSendtime().length()>=16){
						tvtime.setText(news.get(sid).getSendtime().substring(5, 16));
					}else{
						tvtime.setText("未知时间");
					}
					tvcontent.setText(news.get(sid).getContent());
					tvcomment_count.setText(news.get(sid).getFriendcomment().size()+"");
					tvpraise_count.setText(news.get(sid).getFriendpraise().size()+"");
					tvpraise.setText(("Y".equals(news.get(sid).getPraiseflag())?"取消":"点赞"));
			}
			
		});
		// This runs after the listener is set, so the restored values overwrite what onCreate
		// computed. currentPosition itself is still the one from the intent sid.
		if (savedInstanceState != null) {
			pagerPosition = savedInstanceState.getInt(STATE_POSITION);
			sid = savedInstanceState.getString(STATE_NEWS_ID);
		}
		mPager.setCurrentItem(currentPosition);
	}
	
	@Override
	protected void onRestart() {
		// Refetches the first page when returning, for example from WeQuanDetailActivity. This
		// reloads praise and comment changes made there.
		getMicroList(0);
		super.onRestart();
	}

	public void back (View v){
		finish();
	}

	

	/**
	 * Creates one ImageDetailFragment per flattened image, using its attach URL. As a
	 * FragmentStatePagerAdapter, it keeps only nearby fragments alive and saves the state of the
	 * rest.
	 */
	private class ImagePagerAdapter extends FragmentStatePagerAdapter {

		public ArrayList <FriendNewsImage> images;

		public ImagePagerAdapter(FragmentManager fm,ArrayList<FriendNewsImage> images) {
			super(fm);
			this.images=images;
		}

		@Override
		public int getCount() {
			return images == null ? 0 : images.size();
		}

		@Override
		public Fragment getItem(int position) {
			
			String url = images.get(position).getAttach();
			return ImageDetailFragment.newInstance(url);
		}
		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			super.destroyItem(container, position, object);
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			return super.instantiateItem(container, position);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// The label flips at once, but the post's flag and praise list change only when the server
		// answers "ok". A flag that is neither "Y" nor "N" does nothing.
		case R.id.btnPraise:
			FriendNewsData data=news.get(sid);
			if("Y".equals(data.getPraiseflag())){
				delParise(sid);
				tvpraise.setText("点赞");
			}else if("N".equals(data.getPraiseflag())){
			addParise(sid);
			tvpraise.setText("取消");
			}
			break;
		// The popup shows itself from its constructor, so the instance needs no reference.
		case R.id.btnComment:
			new CommentInputPopupWindows(this, mPager);
			break;
		case R.id.llcount:
    		   // Request code 1. onActivityResult reads the commentCount and praiseCount extras
    		   // from the result rather than checking the code.
    		   Intent intent = new Intent(this, WeQuanDetailActivity.class);
    		   Bundle mBundle = new Bundle();  
    		   mBundle.putSerializable("data",news.get(sid));  
    		   intent.putExtras(mBundle);
    		   startActivityForResult(intent, 1);
			break;
		default:
			break;
		}
		
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(resultCode==RESULT_OK){
			int commentCount=data.getIntExtra("commentCount", 0);
			int praiseCount=data.getIntExtra("praiseCount", 0);
			if(praiseCount>0){
				tvpraise.setText("取消");
				news.get(sid).setPraiseflag("Y");
				ArrayList<FriendNewsPraise> friendpraises=news.get(sid).getFriendpraise();
				FriendNewsPraise praise=new FriendNewsPraise();
				praise.setSid(news.get(sid).getId());
				praise.setUid(currentUser.getId() + "");
				praise.setUname(currentUser.getName());
				if(friendpraises==null){
					friendpraises=new ArrayList<FriendNewsPraise>();
					news.get(sid).setFriendpraise(friendpraises);
				}
				friendpraises.add(praise);
				String praiseName=news.get(sid).getPraiseusers();
				if(praiseName==null){
					praiseName="";
				}
				// Appends "," plus the name, so a null or empty list gives a leading comma, for
				// example ",Li".
				news.get(sid).setPraiseusers(praiseName+","+currentUser.getName());
				tvpraise_count.setText(news.get(sid).getFriendpraise().size()+"");
			}else if(praiseCount<0){
				tvpraise.setText("点赞");
				news.get(sid).setPraiseflag("N");
				ArrayList<FriendNewsPraise> friendpraises=news.get(sid).getFriendpraise();
				if(friendpraises!=null&&friendpraises.size()>0){
					FriendNewsPraise delPraise=null;
					StringBuffer uName=new StringBuffer("");
					// Rebuilds the name string from every other praiser, each followed by " ,".
					// Example: Li and Wang remain, giving "Li ,Wang ,". deleteCharAt then leaves
					// "Li ,Wang ".
					for(FriendNewsPraise praise:friendpraises){
					if((currentUser.getId() + "").equals(praise.getUid())){
						delPraise=praise;
					}else{
						uName.append(praise.getUname()+" ,");
					}
				}
					if(uName.length()>0){
						uName.deleteCharAt(uName.length()-1);
					}
				news.get(sid).setPraiseusers(uName.toString());
				// delPraise stays null when the user is not found. List.remove(null) then removes
				// nothing unless the list holds a null.
				friendpraises.remove(delPraise);
				}
				tvpraise_count.setText(news.get(sid).getFriendpraise().size()+"");
			}

			// The local comment list is not changed here, so this number is its size plus the
			// delta from the detail screen.
			tvcomment_count.setText((news.get(sid).getFriendcomment().size()+commentCount)+"");
		}
	}

	/**
	 * Sends v=1 to the praise endpoint. success stays false unless onSuccess saw exactly "ok", and
	 * onFinished applies the local update only in that case.
	 */
	public void addParise(final String sid){
	if(currentUser!=null){
		MyLog.v(TAG, "点赞：sid "+sid);
		// The post is captured now, so the reply updates this post even if the user has swiped to
		// another one.
		final FriendNewsData data=news.get(sid);
		String path = AutographBookHttpURL.HOSTURL + AutographBookHttpURL.ADD_WEQUAN_PRAISE;
		HashMap<String, String> param = new HashMap<String, String>();
		param.put("sid", sid);
		param.put("uid", currentUser.getId() + "");
		param.put("utype", currentUser.getUsertype() + "");
		param.put("v", "1");
		new AsynHttp(new HttpTask(path, param) {
			boolean success=false;
			@Override
			public void onSuccess(String response) {
				if("ok".equals(response)){
					success=true;
				}
			}
			@Override
			public void onFinished() {
				if(success){
					data.setPraiseflag("Y");
					ArrayList<FriendNewsPraise> friendpraises=data.getFriendpraise();
					FriendNewsPraise praise=new FriendNewsPraise();
					praise.setSid(data.getId());
					praise.setUid(currentUser.getId() + "");
					praise.setUname(currentUser.getName());
					if(friendpraises==null){
						friendpraises=new ArrayList<FriendNewsPraise>();
						data.setFriendpraise(friendpraises);
					}
					friendpraises.add(praise);
					String praiseName=data.getPraiseusers();
					if(praiseName==null){
						praiseName="";
					}
					data.setPraiseusers(praiseName+","+currentUser.getName());
					tvpraise_count.setText(data.getFriendpraise().size()+"");
				}
			}
		});
	}
	}

	/**
	 * Same endpoint as addParise with v=0. On an "ok" reply it removes the current user's praise
	 * and rebuilds the name string in the same way as onActivityResult.
	 */
	public void delParise(final String sid){
		MyLog.v(TAG, "取消点赞 ："+" sid "+sid);
		final FriendNewsData data=news.get(sid);
		String path = AutographBookHttpURL.HOSTURL + AutographBookHttpURL.ADD_WEQUAN_PRAISE;
		HashMap<String, String> param = new HashMap<String, String>();
		param.put("sid", sid);
		param.put("uid", currentUser.getId() + "");
		param.put("utype", currentUser.getUsertype() + "");
		param.put("v", "0");
		new AsynHttp(new HttpTask(path, param) {
			boolean success=false;
			@Override
			public void onSuccess(String response) {
				if("ok".equals(response)){
					success=true;
				}
			}
			@Override
			public void onFinished() {
				if(success){
					data.setPraiseflag("N");
					ArrayList<FriendNewsPraise> friendpraises=data.getFriendpraise();
					if(friendpraises!=null&&friendpraises.size()>0){
						FriendNewsPraise delPraise=null;
						StringBuffer uName=new StringBuffer("");
						for(FriendNewsPraise praise:friendpraises){
						if((currentUser.getId() + "").equals(praise.getUid())){
							delPraise=praise;
						}else{
							uName.append(praise.getUname()+" ,");
						}
					}
						if(uName.length()>0){
							uName.deleteCharAt(uName.length()-1);
						}
					data.setPraiseusers(uName.toString());
					friendpraises.remove(delPraise);
					}
					tvpraise_count.setText(data.getFriendpraise().size()+"");
				}
			}
		});
	
}

	/**
	 * Full-screen comment input shown from the bottom of the given view. The constructor builds,
	 * animates and shows it. Sure validates and posts a top-level comment, and Cancel dismisses
	 * it.
	 */
	public class CommentInputPopupWindows extends PopupWindow {
		EditText etreply ;
		Button btnsure;
		Button btncancel;
		public CommentInputPopupWindows(final Context mContext, View parent) {
			View view = View.inflate(mContext, R.layout.friends_commentinput_popupwindows, null);
			view.startAnimation(AnimationUtils.loadAnimation(mContext, R.anim.fade_ins));
			LinearLayout ll_popup = (LinearLayout) view.findViewById(R.id.ll_popup);
			ll_popup.startAnimation(AnimationUtils.loadAnimation(mContext, R.anim.push_bottom_in_2));
			setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
			setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
			// PopupWindow needs a background drawable for outside touches and the back key to
			// dismiss it when focusable and outside-touchable.
			setBackgroundDrawable(new BitmapDrawable());
			setFocusable(true);
			setOutsideTouchable(true);
			setContentView(view);
			showAtLocation(parent, Gravity.BOTTOM, 0, 0);
			update();
			etreply = (EditText) view.findViewById(R.id.reply);
			btnsure = (Button) view.findViewById(R.id.item_popupwindows_sure);
			btncancel = (Button) view.findViewById(R.id.item_popupwindows_cancel);
			btnsure.setOnClickListener(new View.OnClickListener(){

				@Override
				public void onClick(View v) {
					if(  TextUtils.isEmpty(etreply.getText().toString()) ){
						Toast.makeText(mContext, "回复内容不能为空", Toast.LENGTH_SHORT).show();
					}else{
						FriendNewsComment newComment = new FriendNewsComment();
						newComment.setComment(etreply.getText().toString());
						newComment.setSid(sid);
						newComment.setReplyId(currentUser.getId()+"");
						newComment.setReplyutype(currentUser.getUsertype()+"");
						newComment.setReplyName(currentUser.getName());
						newComment.setUser_icon(currentUser.getLogo());
						newComment.setUsercommentflag("Y");
						// The null reply fields mark a comment on the post itself, not a reply to
						// another comment.
						newComment.setIsReplyId(null);
						newComment.setIsReplyutype(null);
						newComment.setIsReplyName(null);
						submitComment(newComment);
					}
				}
				
			});
			
			btncancel.setOnClickListener(new View.OnClickListener(){

				@Override
				public void onClick(View v) {
					dismiss();
				}
				
			});
			}
		
		private void submitComment(final FriendNewsComment newComment) {
			String path = AutographBookHttpURL.HOSTURL + AutographBookHttpURL.ADD_WEQUAN_COMMENT;
			HashMap<String, String> param = new HashMap<String, String>();
			param.put("sid", newComment.getSid());
			param.put("replyid", newComment.getReplyId());
			param.put("replyutype", newComment.getReplyutype());
			// 回复评论
			if(!"0".equals(newComment.getIsReplyId())){
			param.put("isreplyid", newComment.getIsReplyId());
			param.put("isreplyutype", newComment.getIsReplyutype());
			}
			param.put("comment", newComment.getComment());
			new AsynHttp(new HttpTask(path, param) {
				
				@Override
				public void onStart() {
					WaitProgressDialog.show(MyImagePagerActivity.this, true, true);
					super.onStart();
				}
				@Override
				public void onError() {
					WaitProgressDialog.hideDialog();
				}
				// Appends the comment to the post that sid names when the request ends, then shows
				// the new list size. The response body is not read.
				@Override
				public void onFinished() {
					WaitProgressDialog.hideDialog();
					FriendNewsData data = news.get(sid);
					if(data.getFriendcomment()!=null){
					data.getFriendcomment().add(newComment);
					}else{
						ArrayList<FriendNewsComment> comments=new ArrayList<FriendNewsComment>();
						comments.add(newComment);
						data.setFriendcomment(comments);
					}
					tvcomment_count.setText(news.get(sid).getFriendcomment().size()+"");
				}
				
			});

		}
		
	}
	@Override
	public void onSaveInstanceState(Bundle outState) {
		outState.putInt(STATE_POSITION, pagerPosition);
		outState.putString(STATE_NEWS_ID, sid);
	}
	
	
	/**
	 * Requests up to 15 posts starting at index for the browsed owner, as a GET query. A non-empty
	 * result replaces listdatas, images and news, and rewrites the cache file.
	 */
	private void getMicroList(int index) {
		String path = AutographBookHttpURL.HOSTURL + AutographBookHttpURL.GET_LIST;
		path = path + "?offset=" + index + "&showNum=15" + "&uid=" + currentUser.getId() + "&utype=" + currentUser.getUsertype()
				+"&s_uid=" + uid + "&s_utype=" + utype;
		new AsynHttp(new HttpTask(path, null) {
			FriendNews fm = null;
			FriendNewsList fList = null;
			@Override
			public void onStart() {
				super.onStart();
			}

			@Override
			public void onSuccess(String response) {
				if (!TextUtils.isEmpty(response)) {
					fm = FastjsonUtil.json2object(response, FriendNews.class);
				}
			}

			@Override
			public void onFinished() {
				// The list is replaced only when the error code is "0" and at least one post comes
				// back. Otherwise the current data stays.
				if (fm != null && "0".equals(fm.getError())) {
					fList = fm.getFriendPager();
					if (fList != null && fList.getDatas() != null) {
						if (fList.getDatas().size() > 0) {
							listdatas.clear();
							images.clear();
							news.clear();
							currentPosition=0;
							listdatas.addAll(fList.getDatas());
							for(FriendNewsData data:listdatas){
								if(data.getFriendimage()!=null&&data.getFriendimage().size()>0){
									images.addAll(data.getFriendimage());
								}
									news.put(data.getId()+"", data);
							}
							// Serializes listdatas on a background thread, so onCreate's next read
							// of the cache sees this page.
							new Thread(new Runnable() {
								
								@Override
								public void run() {
									FileUtils.writeFile(JSON.toJSONString(listdatas), Environment.getExternalStorageDirectory()+"/myimage/", uid+"_"+"myimages.txt");
								}
							}).start();
						}
						// Recomputes the first pager index of sid's post against the new images,
						// in the same way as onCreate.
						if (images!= null&&images.size()>0){
							for (FriendNewsImage fimage : images) {
								if(sid.equals(fimage.getSid())){
									break;
								}else{
									currentPosition++;
								}
							}
						}
						// The pages must be reloaded because the shared images list was changed in
						// place.
						mAdapter.notifyDataSetChanged();
					if(news.get(sid)!=null){
					// This line trims sendtime without the length check that onCreate and
					// onPageSelected use.
					tvtime.setText(news.get(sid).getSendtime().substring(5, 16));
					String strExpression=news.get(sid).getContent();
					Spannable span = SmileUtils.getSmiledText(MyImagePagerActivity.this, strExpression);
					tvcontent.setText(span);
					tvcomment_count.setText(news.get(sid).getFriendcomment().size()+"");
					tvpraise_count.setText(news.get(sid).getFriendpraise().size()+"");
					tvpraise.setText(("Y".equals(news.get(sid).getPraiseflag())?"取消":"点赞"));
					CharSequence text = getString(R.string.viewpager_indicator, 1, news.get(sid).getFriendimage().size());
					indicator.setText(text);
					}
					// Moves the pager to sid's first image. The indicator above is reset to 1 to
					// match it.
					mPager.setCurrentItem(currentPosition);
					}
				}
			}
		});
	}
}
