/*
 * Plays a list of audio items in one KSYTextureView, starting from the item passed in the launch
 * intent and filling the list page by page from the server. onCreate builds that first item from
 * intent extras, registers the player listeners and asks the refresh layout to refresh, and
 * MyListener loads page 1 in answer. The fields course, courses and currentIndex are shared by the
 * completion listener, the next and previous handlers, list-item taps and the page loader; each of
 * them picks an item, sets course and calls resetPlayer to prepare it. On error -1004 a reload
 * timer retries playback, and the prepared or reloaded callback stops it. Opening an item's detail
 * starts ResourceAudioActivity for a result, and the extras it returns replace the current item.
 */
package com.ralravia.player.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Toast;

import com.ksyun.media.player.IMediaPlayer;
import com.ksyun.media.player.IMediaPlayer.OnCompletionListener;
import com.ksyun.media.player.IMediaPlayer.OnErrorListener;
import com.ksyun.media.player.IMediaPlayer.OnInfoListener;
import com.ksyun.media.player.IMediaPlayer.OnPreparedListener;
import com.ksyun.media.player.KSYMediaPlayer;
import com.ksyun.media.player.KSYTextureView;
import com.ralravia.chat.ChatApplication;
import com.ralravia.chat.domain.User;
import com.ralravia.http.AsynHttp;
import com.ralravia.http.HttpTask;
import com.ralravia.player.adapter.AudioListAdapter;
import com.ralravia.player.adapter.AudioListAdapter.AudioItemClickListener;
import com.ralravia.utils.FastjsonUtil;
import com.ralravia.utils.MyLog;
import com.ralravia.videotopic.domain.ResourceAudio;
import com.ralravia.videotopic.domain.ResourceAudioList;
import com.ralravia.videotopic.domain.ResourceAudioPage;
import com.ralravia.widget.pulltorefresh.PullToRefreshLayout;
import com.ralravia.widget.pulltorefresh.PullToRefreshLayout.OnRefreshListener;
import com.ralravia.widget.pulltorefresh.PullableListView;
import com.ralravia.wm.JZXXHttpURL;
import com.ralravia.wm.R;
import com.ralravia.wm.activity.BaseActivity;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Screen with an audio list and one player; also the click target for its own views, though
 * onClick does nothing.
 */
public class ResourceAudioListActivity extends BaseActivity implements OnClickListener{

    private static final String TAG = "ResourceAudioActivity";
    /**
     * Set true when the player is prepared, false on completion, and set from list taps and the
     * detail result; each change is copied into the adapter so the list shows the right state.
     */
    private boolean	playOrPause; //播放状态标志位
    /**
     * Position to seek to once the next source is prepared or reloaded; it comes from the launch
     * intent, from the player before each reload, or from the detail screen's result.
     */
    private long currentPosition;

    int isfirstWatche;
    private SharedPreferences settings;
    private String choosedecode;
    private Context mContext;

    boolean mctlIsHide;
    boolean useHwCodec;
    public static final int UPDATE_QOSMESS = 2;
    public static final int UPADTE_QOSVIEW = 3;
    public static final int CIRCLE_START = 4;
    /**
     * Count of reload attempts in the current retry round; 0 means no round is running, which is
     * one of the two conditions onError checks before starting a timer.
     */
    int reloadCount = 0;
    Timer reloadTimer;
    TimerTask reloadTimerTask;

    KSYTextureView mVideoView = null;  //播放器

    private List<ResourceAudio> courses;
    private ResourceAudio course;
    PullableListView listview;
    PullToRefreshLayout refreshview;
    User user;
    
    private AudioListAdapter adapter;
    
    /**
     * Page size sent to the server and also the threshold for hasMore: a page shorter than this is
     * taken as the last one.
     */
    private int pageSize = 10;//每页条数
    /**
     * Number of the last page merged into courses; load-more requests pageNo + 1.
     */
    private int pageNo = 1;//当前页
    /**
     * True only while the last page loaded was full, so next, completion and load-more may ask for
     * another page.
     */
    private boolean hasMore;
    
    /**
     * Index of course inside courses; getCourseList sets it to -1 when the merged list does not
     * contain the playing item.
     */
    private int currentIndex = 0;
    boolean firstIn = true;

    //监听播放准备就绪
    private OnPreparedListener mOnPreparedListener = new OnPreparedListener() {
        @Override
        public void onPrepared(IMediaPlayer mp) {

            // A position of 0 means start from the beginning, so the seek is skipped; a saved
            // position (from the intent, a reload or the detail screen) resumes there.
            if (currentPosition > 0) {
                mVideoView.seekTo(currentPosition);
            }
            playOrPause = true;
            adapter.setPlayOrPause(playOrPause);
            Log.d(TAG, "OnPrepared");
            // Clearing the counter and the timer lets a later -1004 error start a new retry round;
            // without this the first round would keep reloading a source that already plays.
            reloadCount = 0;
            if ( null != reloadTimer ){
                reloadTimer.cancel();
                reloadTimer.purge();
                reloadTimer = null;
                reloadTimerTask = null;
            }

        }
    };

    //监听播放完毕
    private OnCompletionListener mOnCompletionListener = new OnCompletionListener() {
        @Override
        public void onCompletion(IMediaPlayer mp) {
        	// Moves to the next loaded item; at the end of the list it either asks for another
        	// page or reports the last item. Loading the page only extends the list and re-finds
        	// the current item, so playback does not go on by itself.
        	mVideoView.pause();
            playOrPause = false; //重置播放状态
            adapter.setPlayOrPause(playOrPause);
            // Example: with 3 loaded items and currentIndex 1, index 2 is played; at index 2, 3 <
            // 3 fails and the page check runs.
            if(currentIndex + 1 < courses.size()){
            	currentIndex = currentIndex + 1;
            	course = courses.get(currentIndex);
            	adapter.setCourseId(course.getId());
            	resetPlayer();
            }else{
            	if(hasMore){
            		getCourseList(pageNo + 1);
            	}else{
            		Toast.makeText(ResourceAudioListActivity.this, "已经是最后一节！", Toast.LENGTH_SHORT).show();
            	}
            }
        }
    };
    //监听播放错误事件
    private OnErrorListener mOnErrorListener = new OnErrorListener() {
        @Override
        public boolean onError(IMediaPlayer mp, int what, int msg) {
            // With no URL there is nothing to retry, so only a message is shown.
            if (course==null || course.getAudio_url()==null || course.getAudio_url().isEmpty()) {
                Toast.makeText(mContext, "无法加载该音频文件，文件可能已丢失!", Toast.LENGTH_SHORT).show();
            } else if (what == -1004 && reloadCount == 0){
                if (reloadTimer == null) {
                    // Daemon timer: first run after 2000 ms, then every 5000 ms, until onPrepared,
                    // MEDIA_INFO_RELOADED or videoPlayEnd cancels it.
                    reloadTimer = new Timer(true);
                    reloadTimerTask = new TimerTask() {
                        @Override
                        public void run() {
                            try {
                                if(mVideoView!=null){
                                    // Runs on the timer thread; it saves the position so the
                                    // reloaded handler can seek back to it, and it raises
                                    // reloadCount so onError will not start a second round.
                                    currentPosition = mVideoView.getCurrentPosition();
                                    reloadCount++;
                                    MyLog.v(TAG, reloadCount+"次重连！");
                                    mVideoView.reload(course.getAudio_url(), true, KSYMediaPlayer.KSYReloadMode.KSY_RELOAD_MODE_ACCURATE);
                                }
                            } catch (Exception  e){
                                e.printStackTrace();
                            }
                        }
                    };
                    reloadTimer.schedule(reloadTimerTask, 2000,5000);
                }
            }
            Log.e(TAG, "OnErrorListener, Error:" + what + ",extra:" + msg);
            return false;
        }
    };
    //设置Info事件监听
    public OnInfoListener mOnInfoListener = new OnInfoListener() {
        @Override
        public boolean onInfo(IMediaPlayer iMediaPlayer, int what, int i1) {
            switch (what) {
                case IMediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START:
                    Log.d(TAG, "Video Rendering Start");
                    break;
                case IMediaPlayer.MEDIA_INFO_BUFFERING_START:
                    Log.d(TAG, "Buffering Start.");
                    break;
                case IMediaPlayer.MEDIA_INFO_BUFFERING_END:
                    Log.d(TAG, "Buffering End.");
                    break;
                case IMediaPlayer.MEDIA_INFO_AUDIO_RENDERING_START:
                    Log.d(TAG, "Audio Rendering Start");
                    break;
                // Reload succeeded: jump back to the position saved by the timer task, then end
                // the retry round the same way onPrepared does.
                case KSYMediaPlayer.MEDIA_INFO_RELOADED:
                    Log.d(TAG, "Succeed to reload video.");
                	if(mVideoView!=null){
                		mVideoView.seekTo(currentPosition);
                	}
                    reloadCount = 0;
                    if ( null != reloadTimer ){
                        reloadTimer.cancel();
                        reloadTimer.purge();
                        reloadTimer = null;
                        reloadTimerTask = null;
                    }
                    return false;
            }
            return false;
        }
    };
    
    private View.OnTouchListener mTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View view, MotionEvent motionEvent) {
        	// Returning false leaves touch events unconsumed, so the view's own handling still
        	// runs.
        	return false;
        }
    };

    //监听播放暂停、停止按钮
    private PauseButtonListener mPauseButtonListener = new PauseButtonListener() {
        @Override
        public void pause() {
            MyLog.v(TAG,"PauseButtonListener pause");
        }

        @Override
        public void start() {
            MyLog.v(TAG,"PauseButtonListener start");
            // When the last item is playing and no page is left, start wraps round to the first
            // item; with 5 items and currentIndex 4, index 0 is prepared.
            if(currentIndex == courses.size() - 1 && !hasMore){
            	currentIndex = 0;
            	course = courses.get(currentIndex);
            	resetPlayer();
            }
        }

    };

    //跳转下一个音频
    private OnClickListener mNextButtonLinstener = new OnClickListener() {
        @Override
        public void onClick(View view) {
        	// Same order as completion: the next loaded item if there is one, otherwise the next
        	// page while hasMore, otherwise a message.
        	if(currentIndex + 1 < courses.size()){
        		currentIndex = currentIndex + 1;
            	course = courses.get(currentIndex);
            	resetPlayer();
            }else if(hasMore){
            		getCourseList(pageNo + 1);
            }else{
        		Toast.makeText(ResourceAudioListActivity.this, "已经是最后一节！", Toast.LENGTH_SHORT).show();
        	}

        }
    };
    //跳转上一个音频
    private OnClickListener mPreButtonLinstener = new OnClickListener() {
        @Override
        public void onClick(View view) {
        	// Steps back only inside the loaded list; no earlier page is ever requested.
        	if(currentIndex > 0){
        		currentIndex = currentIndex - 1;
            	course = courses.get(currentIndex);
            	resetPlayer();
            }else{
        		Toast.makeText(ResourceAudioListActivity.this, "已经是第一节！", Toast.LENGTH_SHORT).show();
        	}
        }
    };

    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.myres_player_audiolist);
        
        user = ChatApplication.getInstance().getUser_2();
        
        
        Intent intent = getIntent();
        // A one-item list is built from the extras so playback can start before any page arrives;
        // a missing id defaults to 0, which resetPlayer rejects.
        currentPosition = intent.getLongExtra("currentPosition", 0);
        course = new ResourceAudio();
        course.setId(intent.getLongExtra("id", 0L));
        course.setTitle(intent.getStringExtra("title"));
        course.setBody(intent.getStringExtra("body"));
        course.setLen(intent.getIntExtra("len", 0));
        course.setAudio_url(intent.getStringExtra("audio_url"));
        course.setAddtime_str(intent.getStringExtra("addtime"));
        courses = new ArrayList<ResourceAudio>();
        courses.add(course);

        
        // The application context outlives this activity and is used for the toasts.
        mContext = getApplicationContext();
        mVideoView = (KSYTextureView) findViewById(R.id.audio_view);

        mVideoView.setOnTouchListener(mTouchListener);
        mVideoView.setKeepScreenOn(true);

        setVolumeControlStream(AudioManager.STREAM_MUSIC); //设置声音键控制音效流
        //注册各种回调函数
        mVideoView.setOnCompletionListener(mOnCompletionListener);
        mVideoView.setOnPreparedListener(mOnPreparedListener);
        mVideoView.setOnInfoListener(mOnInfoListener);
        mVideoView.setOnErrorListener(mOnErrorListener);
        mVideoView.setScreenOnWhilePlaying(true); //视频显示时，屏幕常亮
        
        //初始化设置值
        mVideoView.setBufferTimeMax(2);  //最大缓冲时长
        
        mVideoView.setTimeout(5, 30);  //网络播放，连接及读取超时设置
        
        settings = getSharedPreferences("SETTINGS", 0);
        // Only the exact stored value "useharddecode" picks automatic decoding; a missing key or
        // any other value picks software decoding, and resetPlayer reads the same flag.
        choosedecode = settings.getString("choose_decode", "undefind");
        if (choosedecode.equals("useharddecode")){
            useHwCodec = true;
        } else {
            useHwCodec = false;
        }
        if (useHwCodec) {
            Log.e(TAG, "Hardware !!!!!!!!");
            mVideoView.setDecodeMode(KSYMediaPlayer.KSYDecodeMode.KSY_DECODE_MODE_AUTO);
        } else {
            Log.e(TAG, "Software !!!!!!!!");
            mVideoView.setDecodeMode(KSYMediaPlayer.KSYDecodeMode.KSY_DECODE_MODE_SOFTWARE);
        }
        
        
        refreshview = (PullToRefreshLayout) findViewById(R.id.refresh_view);
        listview = (PullableListView) findViewById(R.id.list);
        refreshview.setOnRefreshListener(new MyListener());
        // firstIn starts true, so each new instance asks the layout to refresh; MyListener answers
        // a refresh by loading page 1, which replaces the one-item list.
        if(firstIn){
        	refreshview.autoRefresh();
        	firstIn = false;
        }
        
        // The adapter holds the same courses list that getCourseList later clears and fills before
        // calling notifyDataSetChanged.
        adapter = new AudioListAdapter(courses, this, course.getId(), new MyAudioItemClickListener());
        listview.setAdapter(adapter);
        resetPlayer();

    }

    @Override
    public void onClick(View view) {
    }
    
    @Override
	public void back(View view){
    	// Releases the player and stops any reload timer before the activity closes.
    	videoPlayEnd();
     	finish();
	}
    
    @Override  
	 protected void onActivityResult(int requestCode, int resultCode, Intent data) {  
	        super.onActivityResult(requestCode, resultCode, data);  
	        // The detail screen's extras replace course and the saved position; currentIndex keeps
	        // the value toDetail set, and playback restarts here only if the detail screen
	        // reported it was playing.
	        currentPosition = data.getLongExtra("currentPosition",0);
			playOrPause = data.getBooleanExtra("playOrPause", false);
	        course = new ResourceAudio();
	        course.setId(data.getLongExtra("id", 0L));
	        course.setTitle(data.getStringExtra("title"));
	        course.setBody(data.getStringExtra("body"));
	        course.setLen(data.getIntExtra("len", 0));
	        course.setAudio_url(data.getStringExtra("audio_url"));
	        course.setAddtime_str(data.getStringExtra("addtime"));
	        adapter.setCourseId(course.getId());
	        adapter.setPlayOrPause(playOrPause);
	        if(playOrPause){
	        	resetPlayer();
	        } 
	 } 
    /**
     * 设置播放数据
     *
     */
    private void setPlayer() {
    	 if (course==null || course.getId()<=0 || course.getAudio_url()==null || course.getAudio_url().isEmpty()) {
             Toast.makeText(mContext, "播放失败", Toast.LENGTH_SHORT).show();
         } else {
            MyLog.v(TAG, course.getAudio_url());
            try {
                mVideoView.setDataSource(course.getAudio_url());
            } catch (IOException e) {
                e.printStackTrace();
            }
            if(mVideoView != null)
            	mVideoView.prepareAsync();
        }
    }
    /**
     * 重置播放数据
     *
     */
    public void resetPlayer() {
    	// Rejects an item with id 0 or less, or with no URL, with a message. Otherwise reset drops
    	// the old source and settings, so buffer time, timeouts and decode mode are set again
    	// before the new source is prepared; onPrepared then seeks and marks playback as running.
    	if (course==null || course.getId()<=0 || course.getAudio_url()==null || course.getAudio_url().isEmpty()) {
            Toast.makeText(mContext, "播放失败", Toast.LENGTH_SHORT).show();
        } else {
    		if(mVideoView != null){
				mVideoView.reset();
		        //初始化设置值
		        mVideoView.setBufferTimeMax(2);  //最大缓冲时长
		        
		        mVideoView.setTimeout(5, 30);  //网络播放，连接及读取超时设置

		        if (useHwCodec) {
		            Log.e(TAG, "Hardware !!!!!!!!");
		            mVideoView.setDecodeMode(KSYMediaPlayer.KSYDecodeMode.KSY_DECODE_MODE_AUTO);
		        } else {
		            Log.e(TAG, "Software !!!!!!!!");
		            mVideoView.setDecodeMode(KSYMediaPlayer.KSYDecodeMode.KSY_DECODE_MODE_SOFTWARE);
		        }
		        
		        try {
		            mVideoView.setDataSource(course.getAudio_url());
		        } catch (IOException e) {
		            e.printStackTrace();
		        }
		        if(mVideoView != null)
		        	mVideoView.prepareAsync();
    		}
        }
    }

    @Override
    public void onDestroy(){
        super.onDestroy();
        // Covers exits that skip back and the back key; after one of those has already released,
        // the null checks turn this call into a no-op.
        videoPlayEnd();
    }
    
    /**
     * Pauses without releasing, so the same source can be started again without preparing it.
     */
    public void stopPlay(){
        if(mVideoView!=null){ 
            mVideoView.pause();
            adapter.setPlayOrPause(false); //重置播放状态
            mctlIsHide = true;
        }
    }
    @Override
    public void onStop() {
        if(null!=mVideoView){
            // Hidden activity: the player switches to background mode, and onResume switches it
            // back with runInForeground.
            mVideoView.runInBackground(true);
        }
        super.onStop();
    }
    @Override
    public void onResume() {
        super.onResume();
        if(null!=mVideoView){
            mVideoView.runInForeground();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) { //监听返回键和键控音量键
        // Volume keys step the music stream by one and show the system volume UI; back releases
        // and closes. Every key returns true, so it is always reported as handled.
        AudioManager mAudioManager=(AudioManager)getSystemService(AUDIO_SERVICE);
        int currentVolume=mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        switch (keyCode){
            case KeyEvent.KEYCODE_VOLUME_DOWN:  //减小音量
                mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC,currentVolume-1,AudioManager.FLAG_SHOW_UI);
                break;

            case KeyEvent.KEYCODE_VOLUME_UP: //增大音量
                mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC,currentVolume+1,AudioManager.FLAG_SHOW_UI);
                break;

            case KeyEvent.KEYCODE_BACK: {//退出销毁
            	videoPlayEnd();
                finish();
                break;
            }
            default:
                break;
        }
        return true;
    }

    /**
     * After release the field is null, so later callbacks and handlers that check it skip the
     * player. A second call finds both fields null and does nothing.
     */
    public void videoPlayEnd() {
        if (null != mVideoView) {
            mVideoView.release();
            mVideoView = null;
        }
        if ( null != reloadTimer ){
            reloadTimer.cancel();
            reloadTimer.purge();
            reloadTimer = null;
            reloadTimerTask = null;
        }
    }
    
    public void getCourseList(final int page){
		// Example: with pageSize 10 and page 3 the query ends in "?showNum=10&pageno=3".
		String path = JZXXHttpURL.HOSTURL + JZXXHttpURL.AUDIO_LIST + "?showNum="+pageSize+"&pageno="+page;
		new AsynHttp(new HttpTask(path,null){
                ResourceAudioPage fm = null;
                ResourceAudioList fList = null;
                @Override
                public void onSuccess(String response) {
                	// The response is only parsed here; onFinished acts on the result, and an
                	// empty or unparsed response leaves fm null, which ends in onError.
                	if (!TextUtils.isEmpty(response)) {
                		fm = (ResourceAudioPage) FastjsonUtil.json2object(response,ResourceAudioPage.class);
                	}
                }  
                @Override
                public void onError() {
                	if(page == 1){
                		refreshview.refreshFinish(PullToRefreshLayout.FAIL);
                	}else{
                		refreshview.loadmoreFinish(PullToRefreshLayout.FAIL);
                	}
                }
                 @Override
                public void onFinished(){
                    if (null != fm) {
                    	// Only the error string "0" counts as success; any other value is handled
                    	// as a failure.
                    	if ("0".equals(fm.getError())) {
                    		fList = fm.getFriendPager();
                                if(null!=fList && null!=fList.getDatas()){
                                	if(page == 1){
                                		refreshview.refreshFinish(PullToRefreshLayout.SUCCEED);
                                	}else{
                                		refreshview.loadmoreFinish(PullToRefreshLayout.SUCCEED);
                                	}
                                    // Page 1 replaces the list and sets pageNo to 1; any other
                                    // page appends and advances pageNo by one.
                                    if(fList.getDatas().size()>0){
                                        if(page == 1){
                                            courses.clear();
                                            pageNo = 1;
                                        }else{
                                        	pageNo = pageNo + 1;
                                        }
                                        courses.addAll(fList.getDatas());
                                        // The merged list holds new objects, so the playing item
                                        // is found again by id and course is pointed at the list's
                                        // copy.
                                        boolean found = false;
                                        for (int i = 0; i < courses.size(); i++) {
                                        	 ResourceAudio audio = courses.get(i);
                                        	 if(audio.getId() ==  course.getId()){
                                        		 currentIndex = i;
                                        		 found = true;
                                        		 break;
                                        	 }
                                        }
                                        if(found){
                                        	course = courses.get(currentIndex);
                                        }else{
                                        	currentIndex = -1;
                                        }
                                        if(adapter != null){
                                        	adapter.notifyDataSetChanged();
                                        	adapter.setCourseId(course.getId());
                                        }else{
                                        	adapter = new AudioListAdapter(courses, ResourceAudioListActivity.this, course.getId(), new MyAudioItemClickListener());
                                        	listview.setAdapter(adapter);
                                        }
                                        
                                    }
                                    // Example: 7 items on a 10-item page ends paging and turns off
                                    // pull-up; exactly 10 keeps hasMore true. An empty page counts
                                    // as short and also ends paging.
                                    if(fList.getDatas().size()<pageSize){
                                      listview.setCanPullUp(false);
                                      hasMore = false;
                                    }else{
                                      listview.setCanPullUp(true);
                                      hasMore = true;
                                    }
                                }else{
                                	if(page == 1){
                                		refreshview.refreshFinish(PullToRefreshLayout.FAIL);
                                	}else{
                                		refreshview.loadmoreFinish(PullToRefreshLayout.FAIL);
                            		}
                                }
                    	}else{
                    		onError();
                    	}
                    }else{
                    	onError();
                    }
                }
            });
	}
    
    public void getCourse(){
		String path = JZXXHttpURL.HOSTURL + JZXXHttpURL.AUDIO_DETAIL + "?id="+course.getId();
        new AsynHttp(new HttpTask(path,null) {
            @Override
            public void onSuccess(String response) {
            	if (!TextUtils.isEmpty(response)) {
            		try {
	                    course = (ResourceAudio) FastjsonUtil.json2object(response,ResourceAudio.class);
            		} catch (Exception e) {
						e.printStackTrace();
					}
                }
            }  
             @Override
            public void onFinished() {
                if(course != null){
                	resetPlayer();
                }else{
                	Toast.makeText(ResourceAudioListActivity.this, "课程加载失败，请稍后重试！", Toast.LENGTH_SHORT).show();
                }
            	super.onFinished();
            }
        });
	}
    
    //列表项点击：播放/暂停当前项，或打开详情页
    class MyAudioItemClickListener implements AudioItemClickListener{
		@Override
		public void play(int position,boolean playing) {
			playOrPause = playing;
			if(course.getId() ==  courses.get(position).getId())
				if(playOrPause){
					mVideoView.start();
					course = courses.get(position);
					adapter.setCourseId(course.getId());
					adapter.setPlayOrPause(true);
	    		}
				else{
					mVideoView.pause();
					course = courses.get(position);
					adapter.setCourseId(course.getId());
					adapter.setPlayOrPause(false);
	    		}
			else{
				currentPosition = 0;
				currentIndex = position;
				course = courses.get(position);
				adapter.setCourseId(course.getId());
				resetPlayer();
			}
		}

		@Override
		public void toDetail(int position) {
			Intent intent = new Intent(ResourceAudioListActivity.this,ResourceAudioActivity.class);
			// For the item now loaded, its current position goes to the detail screen; for any
			// other item the position sent is 0. In both cases the list player is paused.
			if(course.getId() ==  courses.get(position).getId()){
				if(mVideoView!=null){
					currentPosition = mVideoView.getCurrentPosition();
					intent.putExtra("currentPosition", currentPosition);
					mVideoView.pause();
				}
			}else{
				if(mVideoView!=null){
					currentPosition = 0;
					intent.putExtra("currentPosition", currentPosition);
					mVideoView.pause();
				}
			}
			currentIndex = position;
			course = courses.get(position);
			adapter.setCourseId(course.getId());
			adapter.setPlayOrPause(false);
			intent.putExtra("id", course.getId());
	    	intent.putExtra("title", course.getTitle());
	    	// A null body or URL is sent as an empty string.
	    	intent.putExtra("body", course.getBody()!=null ? course.getBody() : "");
	    	intent.putExtra("audio_url", course.getAudio_url() !=null ? course.getAudio_url() : "");
	    	intent.putExtra("len", course.getLen());
	    	intent.putExtra("addtime", course.getAddtime_str());
	    	
			// Request code 100; the result comes back through onActivityResult.
			ResourceAudioListActivity.this.startActivityForResult(intent,100);
		 }
    }
    
    public class MyListener implements OnRefreshListener {
        @Override
        public void onRefresh(final PullToRefreshLayout pullToRefreshLayout) {
        	// Pull-down loads page 1, replacing the whole list.
        	getCourseList(1);
        }
        @Override
        public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
        	 // Pull-up asks for the page after the last one merged.
        	 getCourseList(pageNo + 1);
        }

    }
   
}
