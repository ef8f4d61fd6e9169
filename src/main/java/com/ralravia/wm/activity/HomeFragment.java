/*
 * Home screen fragment that fills its sections from several HTTP endpoints and hosts a small audio
 * player. A pull-to-refresh runs MyListener, which starts separate requests for the slideshow, the
 * latest audio course, experts, live courses, books and up to four news feeds; each request's
 * callback clears its shared list in place and tells the matching adapter or view to redraw. Some
 * news callbacks also schedule a TimerTask on the shared timer field that picks the next headline
 * every 5 s off the main thread and posts it through mHandler, where it is shown with a slide
 * animation. The audio player, mVideoView, is prepared from the fetched course, and messageHandler
 * keeps its seek bar in step once a second. onResume reloads the logged-in user from the
 * application, refreshes when the account changed, and sets which news block and role buttons are
 * visible.
 */
package com.ralravia.wm.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;
import android.widget.Toast;

import com.ksyun.media.player.IMediaPlayer;
import com.ksyun.media.player.KSYMediaPlayer;
import com.ksyun.media.player.KSYMediaPlayer.KSYReloadMode;
import com.ksyun.media.player.KSYTextureView;
import com.ralravia.chat.ChatApplication;
import com.ralravia.chat.domain.User;
import com.ralravia.http.AsynHttp;
import com.ralravia.http.HttpTask;
import com.ralravia.http.HttpUtils;
import com.ralravia.http.MySimpleImageLoadingListener;
import com.ralravia.my.activity.ExpertMyIndexActivity;
import com.ralravia.my.activity.MyIndexActivity;
import com.ralravia.my.activity.MyLiveActivity;
import com.ralravia.player.activity.ResourceAudioActivity;
import com.ralravia.player.activity.ResourceAudioListActivity;
import com.ralravia.player.activity.ResourceDetailPlayerActivity;
import com.ralravia.question.activity.ProfessorDetailActivity;
import com.ralravia.question.activity.QuestionsListActivity;
import com.ralravia.utils.FastjsonUtil;
import com.ralravia.utils.MyLog;
import com.ralravia.videotopic.activity.CategoryVideoActivity;
import com.ralravia.videotopic.activity.GradeVideoActivity;
import com.ralravia.videotopic.activity.ZBVideosGridActivity;
import com.ralravia.videotopic.adapter.JzxxVideoGridAdapter;
import com.ralravia.videotopic.domain.Course;
import com.ralravia.videotopic.domain.CourseList;
import com.ralravia.videotopic.domain.CoursePage;
import com.ralravia.videotopic.domain.ResourceAudio;
import com.ralravia.videotopic.domain.ResourceAudioList;
import com.ralravia.videotopic.domain.ResourceAudioPage;
import com.ralravia.widget.AdDomain;
import com.ralravia.widget.NoScrollGridView;
import com.ralravia.widget.SlideShowView_School;
import com.ralravia.widget.pulltorefresh.PullToRefreshLayout;
import com.ralravia.widget.pulltorefresh.PullToRefreshLayout.OnRefreshListener;
import com.ralravia.widget.pulltorefresh.PullableScrollView;
import com.ralravia.wm.Config;
import com.ralravia.wm.JZXXHttpURL;
import com.ralravia.wm.R;
import com.ralravia.wm.adapter.ProfessorAdapter;
import com.ralravia.wm.adapter.ReadListAdapter;
import com.ralravia.wm.domain.Book;
import com.ralravia.wm.domain.BookList;
import com.ralravia.wm.domain.BookPage;
import com.ralravia.wm.domain.LimitChooseDialog;
import com.ralravia.wm.domain.LimitDialog;
import com.ralravia.wm.domain.MyDialog;
import com.ralravia.wm.domain.NewsWord;
import com.ralravia.wm.domain.NewsWordList;
import com.ralravia.wm.domain.NewsWordPage;
import com.ralravia.wm.domain.ParseJson;
import com.ralravia.wm.domain.ProfessorListBean;
import com.ralravia.wm.domain.SchoolCount;
import com.ralravia.wm.domain.SignDialog;
import com.ralravia.wm.domain.SignMotto;
import com.ralravia.wm.domain.Signed;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Formatter;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Registered as the click listener for most home views in initWidget, so onClick below switches on
 * the view id. The constructor that takes an int stores a first-login flag, which MottoAsynvTask
 * later overwrites with the server's value.
 */
public class HomeFragment extends BackHandledFragment implements OnClickListener {
	// 课程类别名称与id
	public static String[] categorys_name = {"直播课程", "升学专题", "成功励志", "兴趣特长", "智能开发","情商培养","习惯养成","社会交往","心理健康"};
 
	/**
	 * Parallel to categorys_name: index i pairs the name shown on grid slot i with the id sent to
	 * CategoryVideoActivity. For example, index 1 pairs "升学专题" with id 1 and index 2 pairs "成功励志"
	 * with id 7; both arrays must keep the same length and order.
	 */
	public static int[] categorys_id = {4,1, 7, 6, 5, 8, 2, 9, 3};
	/**
	 * One entry per course slot; initWidget sizes each of these arrays to 9 to match
	 * categorys_name and categorys_id.
	 */
	private NoScrollGridView[] gridview;
	private JzxxVideoGridAdapter[] adapter;
	private LinearLayout[] res;
	private TextView[] tvrestitle;
	private ImageButton[] btnmore;
	private ImageButton btn_ask;
	private RelativeLayout btn_count;
	private Context mContext;
	private User user;
	private LinearLayout llread;
	private ImageButton btnreadmore;
	private NoScrollGridView readlist,gv_professor;
	private ReadListAdapter readsAdapter;
	private ProfessorAdapter professorAdapter;
	private ImageView search;
	private ImageView wenjuan;
	/**
	 * Set by a grade tile click just before onSubjectClickEvent reads it; the limit dialog's
	 * confirm button also forwards its current value.
	 */
	private int grade_id;
	private ImageButton btn_zhibo;
	/**
	 * Copied from the user on create and on each resume, and set to 0 when no user is logged in.
	 */
	private long unite_id;
	/**
	 * showNum values put into request URLs: 3 for the book list and rewenSize, 5, for every news
	 * list request.
	 */
	int readSize = 3;
	int rewenSize = 5;
	int xiaoyuanSize = 2;
	/**
	 * Rotation cursors, one per feed half. Each holds the index of the next item a timer tick will
	 * show, so the headline on screen is at cursor minus one; the click handlers rely on this and
	 * ignore clicks while a cursor is still 0.
	 */
	int rewenIndex = 0;
	int zixunIndex = 0;
	int zixunIndex_xiaoyuan01 = 0;
	int rewenIndex_xiaoyuan01 = 0;
	int zixunIndex_xiaoyuan02 = 0;
	int rewenIndex_xiaoyuan02 = 0;
	/**
	 * Offset value returned with the school news page.
	 */
	int offset = 0;
	/**
	 * Keeps the automatic refresh at the end of initWidget to the first time it runs.
	 */
	boolean firstIn = true;
	ArrayList<AdDomain> ads;
	/**
	 * Nine course lists, one per grid slot, created empty in initWidget. Each adapter and item
	 * listener keeps a reference to its list, so loaders clear and refill these lists in place
	 * instead of replacing them.
	 */
	private List<List<Course>> datas = new ArrayList<List<Course>>();
	private SlideShowView_School slideshowView;
	private int min_id = 0;
	/**
	 * News feeds: rewen holds category 5, zixun category 6, xiaoyuan the school's news and
	 * xiaoyuan02 the platform news. Timer threads read them while callbacks on the main thread
	 * clear and refill them.
	 */
	private List<NewsWord> rewen;
	private List<NewsWord> zixun;
	private List<NewsWord> xiaoyuan;
	private List<NewsWord> xiaoyuan02;
	/**
	 * Shared with readsAdapter; getRead refills it in place.
	 */
	private List<Book> readwords = new ArrayList<Book>();
	private String school_id;
	private int pageSize = 3;

	PullToRefreshLayout refreshview;
	PullableScrollView scrollview;
	private TextView rwtitle, zxtitle;
	private TextView rwtitle00, zxtitle02;
	private TextView rwtitle02;
	private TextView rw_title_xiaoyuan, zx_title_xiaoyuan;
	/**
	 * Single Timer shared by every rotating news feed. Refresh and onDestroy cancel it and set it
	 * to null, and each loader creates a new one when it finds null, because a cancelled Timer
	 * cannot take new tasks.
	 */
	Timer timer;
	private List<ProfessorListBean> professorlist = new ArrayList<ProfessorListBean>();
	private int flag_class = 1;
	private ImageButton btn_professor_more;

	private ImageView ivUserInfo;
	private LinearLayout zhuanti00, zhuanti01, zhuanti02, zhuanti03, zhuanti04, zhuanti05, zhuanti06, zhuanti07, zhuanti08, zhuanti09, zhuanti10, zhuanti11;
	private LinearLayout rewenzixun01, rewenzixun00, xiaoyuanzixun, rewenzixun02, llxiaoxue, llchuzhong, llgaozhong, llprofessor;

	private LinearLayout llrewen_zixun, llrewen_zixun00, ll_xiaoyuan, llrewen_zixun02;
	private ImageView ivnews, ivnews02, ivnews_xiaoyuan, ivnews_rewen,iv_zhaunti01,iv_zhaunti02,iv_zhaunti03,iv_zhaunti04,iv_zhaunti05,iv_zhaunti06,iv_zhaunti07,iv_zhaunti08,iv_zhaunti09;

	/**
	 * Slide-up animation loaded in onActivityCreated, after initWidget, and started on each
	 * rotated news row.
	 */
	Animation showAnim;
	private String responseAuthor;
	private SignDialog signDialog;
	private LimitDialog limitDialog;

	private final int FLAG_SIGN = 1;
	private final int FLAG_LIMIT = 2;
	private LimitChooseDialog limitChooseDialog;
	/**
	 * user_type is copied from the logged-in user; user_all and user_active hold the totals from
	 * the last MyCountAsyncTask and are read by showCountDialog.
	 */
	private int user_type, user_all, user_active;
	/**
	 * choosedecode holds the decode setting read from preferences in initAudio; motto holds the
	 * text from the last MottoAsynvTask and is shown by showSignDialog.
	 */
	private String choosedecode, motto; // 获取硬解码 软解码
	/**
	 * Set to 1 when a motto arrives while no user is logged in.
	 */
	private int flag_isFirstNull; // 第一次获取标记 判断用户未登录时对格言的获取

	/** 视频播放 **/
	BroadcastReceiver mBatInfoReceiver = new BroadcastReceiver() {
		// Keys of the "reason" extra in ACTION_CLOSE_SYSTEM_DIALOGS, which tell a Home key press
		// apart from a recent-apps press. The receiver is registered in onActivityCreated and
		// unregistered in onDestroy.
		String SYSTEM_REASON = "reason";
		String SYSTEM_HOME_KEY = "homekey";
		String SYSTEM_HOME_KEY_LONG = "recentapps";

		@Override
		public void onReceive(Context context, Intent intent) {
			Log.d(TAG, "onReceive");
			String action = intent.getAction();
			// Screen-on only logs. Screen-off, unlock, Home and recent-apps each call
			// runInBackground(true); onResume calls runInForeground to undo it.
			if (Intent.ACTION_SCREEN_ON.equals(action)) {
				Log.d(TAG, "screen on");
			} else if (Intent.ACTION_SCREEN_OFF.equals(action)) {
				Log.d(TAG, "screen off");
				if (mVideoView != null) {
					mVideoView.runInBackground(true);
				}
			} else if (Intent.ACTION_USER_PRESENT.equals(action)) {
				Log.d(TAG, "screen unlock");
				if (mVideoView != null) {
					mVideoView.runInBackground(true);
				}
			} else if (Intent.ACTION_CLOSE_SYSTEM_DIALOGS.equals(intent.getAction())) {
				Log.i(TAG, " receive Intent.ACTION_CLOSE_SYSTEM_DIALOGS");
				String reason = intent.getStringExtra(SYSTEM_REASON);
				if (TextUtils.equals(reason, SYSTEM_HOME_KEY)) {
					if (mVideoView != null) {
						mVideoView.runInBackground(true);
					}
				} else if (TextUtils.equals(reason, SYSTEM_HOME_KEY_LONG)) {
					if (mVideoView != null) {
						mVideoView.runInBackground(true);
					}
				}
			}
		}
	};

	/**
	 * The no-argument Handler binds to the looper of the thread that constructs the fragment. This
	 * lets TimerTasks running on the timer's background thread hand headline text over to be
	 * applied to views.
	 */
	Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Each message code maps to one feed: UPDATE_TIME to the general news rows,
			// UPDATE_TIME02 to the school headline and UPDATE_TIME03 to the platform headline;
			// msg.obj is the two-string array built by the task.
			switch (msg.what) {
			case UPDATE_TIME:
				updateZixunRewen((String[]) msg.obj);
				break;
			case UPDATE_TIME02:
				updateZixunXiaoYuan((String[]) msg.obj);
				break;
			case UPDATE_TIME03:
				updateZixunXiaoYuan02((String[]) msg.obj);
				break;

			}
		}

	};
	private static final String TAG = "HomeFragment";
	public RelativeLayout errorItem;
	public TextView errorText;
	/**
	 * Raw screen coordinates saved on ACTION_DOWN; the slideshow touch listener compares later
	 * MOVE events against them.
	 */
	int lastX, lastY; // 触摸时的点
	private static final int sDefaultTimeout = 3000;
	/**
	 * Message code for messageHandler's self-repeating progress update.
	 */
	private static final int SHOW_PROGRESS = 2; // 用于刷新播放进度
	/**
	 * Target time in ms computed while the seek bar thumb is dragged, applied once on release.
	 */
	private long mSeekposition; // 用于设置播放拖来拖去的时的位置
	/**
	 * The reload timer exists only while a reconnect is pending. onPrepared, MEDIA_INFO_RELOADED
	 * and videoPlayEnd cancel it and clear it to null.
	 */
	Timer reloadTimer; // 重连延时器
	TimerTask reloadTimerTask; // 计时任务
	int reloadCount = 0; // 重连次数
	boolean useHwCodec; // 是否为硬解解码
	boolean mctlIsHide; // 控制面板是否隐藏标记
	KSYTextureView mVideoView = null; // 视频播放布局
	/**
	 * Playback position in ms. It is saved before each reload and before opening an audio screen,
	 * and set from onActivityResult; onPrepared and the reloaded event seek back to it.
	 */
	private long currentPosition; // 接收当前播放的时间位置
	private boolean mDragging; // 标记是否正在拖动进度条
	/**
	 * Reused buffer behind mFormatter; stringForTime clears it before each format, so one
	 * formatted string never carries text from the previous one.
	 */
	StringBuilder mFormatBuilder; // 播放总时长设置
	Formatter mFormatter;
	/**
	 * The single latest audio course loaded by getAudioCourse; it stays null until a request
	 * returns at least one item.
	 */
	private ResourceAudio course; // 接收课程
	private TextView tvtitle, mEndTime; // 播放课程标题,播放总时长
	private ImageView ivcover;
	private RelativeLayout rlaudio;
	private LinearLayout llaudio;
	// 播放暂停按钮,更多音频按钮
	private ImageButton mPauseButton, btnAudioMore;
	private SeekBar mProgress;
	/**
	 * what codes sent by the three feed TimerTasks to mHandler.
	 */
	public static final int UPDATE_TIME = 0x01;
	public static final int UPDATE_TIME02 = 0x02;
	public static final int UPDATE_TIME03 = 0x03;
	private SharedPreferences settings;
	/**
	 * Options shared by image loads: memory and disk cache, images decoded at reduced sample size,
	 * and RGB_565, which uses two bytes per pixel instead of four.
	 */
	DisplayImageOptions options = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).imageScaleType(ImageScaleType.IN_SAMPLE_INT)
			.bitmapConfig(Bitmap.Config.RGB_565).build();
	ImageLoader imageLoader = ImageLoader.getInstance();
	/**
	 * Cover image URL; initAudio appends "?vercode=" plus the app version code once.
	 */
	String audio_zj = JZXXHttpURL.HOSTURL + "/content/audio_index.png";
	private Handler messageHandler = new MessageHandler(); // 自定义Handler
	/**
	 * Runs when prepareAsync completes: refreshes the seek bar, resumes at a saved position if
	 * there is one, and clears any reconnect state because the source is reachable again.
	 */
	private IMediaPlayer.OnPreparedListener mOnPreparedListener = new IMediaPlayer.OnPreparedListener() {
		public void onPrepared(IMediaPlayer mp) {

			setProgress();
			// 判断是否是断点播放，如果是从指定位置开始播放
			if (currentPosition > 0) {
				mVideoView.seekTo(currentPosition);
			}
			Log.d(TAG, "OnPrepared");
			// Resetting the count lets the error listener start a new reload timer if the
			// connection fails again later.
			reloadCount = 0; // 重连次数
			if (reloadTimer != null) { // 判断重连计时器是否为空
				reloadTimer.cancel();
				reloadTimer.purge();
				reloadTimer = null;
				reloadTimerTask = null;
			}
		}
	};

	/**
	 * At the end of the track it rewinds to 0 and shows the play icon, so the next press starts
	 * the track from the beginning.
	 */
	private IMediaPlayer.OnCompletionListener mOnCompletionListener = new IMediaPlayer.OnCompletionListener() {
		public void onCompletion(IMediaPlayer mp) {
			mVideoView.pause();
			mPauseButton.setImageResource(R.drawable.bofang);
			mVideoView.seekTo(0);
			mProgress.setProgress(0);
		}
	};

	/**
	 * Sets up delayed reconnects for one error code and logs all errors; the listener always
	 * returns false.
	 */
	private IMediaPlayer.OnErrorListener mOnErrorListener = new IMediaPlayer.OnErrorListener() {
		public boolean onError(IMediaPlayer mp, int what, int extra) {

			// Without a course or audio URL there is nothing to reload, so the user only gets a
			// toast.
			if (course == null || course.getAudio_url() == null || course.getAudio_url().isEmpty()) {
				Toast.makeText(mContext, "无法加载该音频文件，文件可能已丢失!", Toast.LENGTH_SHORT).show();
			} else {
				// Only this code schedules reconnects, and only when none is pending (reloadCount
				// 0 and no timer). The timer fires first at 2000 ms and then every 5000 ms: a
				// failure at t=0 gives reload attempts at 2 s, 7 s, 12 s and so on, until
				// onPrepared or MEDIA_INFO_RELOADED cancels it.
				if (what == -1004) {// 如果是连接不上
					// 这段逻辑功能是延迟一段时间后进行重新连接操作
					if (reloadCount == 0 && reloadTimer == null) {
						// A daemon Timer (true) does not keep the process alive if the fragment
						// goes away.
						reloadTimer = new Timer(true);
						reloadTimerTask = new TimerTask() {
							@Override
							public void run() {
								// 具体的任务
								try {
									if (mVideoView != null) {
										// Saves the position before each reload so the reloaded
										// handler can seek back to the same point.
										currentPosition = mVideoView.getCurrentPosition();
										reloadCount++;
										MyLog.v(TAG, reloadCount + "次重连！");
										mVideoView.reload(course.getAudio_url(), true, KSYReloadMode.KSY_RELOAD_MODE_ACCURATE);
									}
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
						};
						// 第一次重连尝试前延时2000ms
						reloadTimer.schedule(reloadTimerTask, 2000, 5000);
					}
				}
			}
			// Every error is logged, including the ones that schedule a reconnect.
			Log.e(TAG, "OnErrorListener, Error:" + what + "," + "extra:" + extra);
			return false;
		}
	};

	/**
	 * All events except a completed reload only log.
	 */
	public IMediaPlayer.OnInfoListener mOnInfoListener = new IMediaPlayer.OnInfoListener() {
		public boolean onInfo(IMediaPlayer mp, int what, int extra) {
			switch (what) {
			case KSYMediaPlayer.MEDIA_INFO_BUFFERING_START:
				Log.d(TAG, "Buffering Start.");
				break;
			case KSYMediaPlayer.MEDIA_INFO_BUFFERING_END:
				Log.d(TAG, "Buffering End.");
				break;
			case KSYMediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START:
				Log.d(TAG, "Video Rendering Start");
				break;
			case KSYMediaPlayer.MEDIA_INFO_AUDIO_RENDERING_START:
				Log.d(TAG, "Audio Rendering Start");
				break;
			case KSYMediaPlayer.MEDIA_INFO_RELOADED:// 连接成功后
				Log.d(TAG, "Succeed to reload video.");
				if (mVideoView != null) {
					// A reload restarts the stream, so playback jumps back to the position saved
					// just before the reload call.
					mVideoView.seekTo(currentPosition);
				}
				reloadCount = 0;// 重连次数
				if (reloadTimer != null) { // 判断重连任务是否为空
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

	/**
	 * Toggles play or pause, then refreshes the bar and starts the progress loop.
	 */
	private View.OnClickListener mPauseListener = new View.OnClickListener() {
		public void onClick(View v) {
			doPauseResume();
			show(3000);
		}
	};

	private OnSeekBarChangeListener mSeekListener = new OnSeekBarChangeListener() {
		// Stops the periodic progress messages while the user drags, so setProgress does not move
		// the thumb under the finger; setProgress also returns early while mDragging is true.
		public void onStartTrackingTouch(SeekBar bar) {
			show(3600000);

			mDragging = true;
			messageHandler.removeMessages(SHOW_PROGRESS);
		}

		public void onProgressChanged(SeekBar bar, int progress, boolean fromuser) {
			// Only user drags change the target; the changes setProgress makes itself arrive with
			// fromuser false and are ignored.
			if (mVideoView == null || !fromuser) {
				return;
			}
			long duration = mVideoView.getDuration();
			// Progress runs from 0 to 1000, set by setMax in initAudio. For a 240000 ms track,
			// progress 250 gives 240000 × 250 / 1000 = 60000 ms.
			long newposition = (duration * progress) / 1000L;
			mSeekposition = newposition;
		}

		public void onStopTrackingTouch(SeekBar bar) {
			mDragging = false;
			// Seeks once, on release, to the last position computed during the drag, then restarts
			// the once-a-second updates.
			mVideoView.seekTo(mSeekposition);
			setProgress();
			show(3000);

			messageHandler.sendEmptyMessage(SHOW_PROGRESS);
		}
	};

	/**
	 * Returns false, so touches on the player view are not consumed.
	 */
	private OnTouchListener mTouchListener = new OnTouchListener() {
		public boolean onTouch(View v, MotionEvent event) {

			return false;
		}
	};
	/**
	 * Set by the constructor and replaced with the server's successflag in MottoAsynvTask; 1 makes
	 * the sign dialog appear.
	 */
	private int flag_isTodayFirstLogin;

	/**
	 * A fragment rebuilt by the framework uses the no-argument constructor instead, so this flag
	 * is not restored then; it stays 0 until MottoAsynvTask sets it.
	 */
	@SuppressLint("ValidFragment")
	public HomeFragment(int flag_isTodayFirstLogin) {
		this.flag_isTodayFirstLogin = flag_isTodayFirstLogin;
		Log.e("AAA", "HomeFragment: " + flag_isTodayFirstLogin);
	}

	public HomeFragment() {

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The layout is inflated without attaching it; views are looked up through getView once
		// onActivityCreated runs.
		return inflater.inflate(R.layout.fragment_home, container, false);
	}

	/**
	 * The order matters: the user is read first because initWidget sets button visibility by role.
	 * initWidget needs the inflated view, and the receiver is registered last, after the player
	 * exists.
	 */
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {

		super.onActivityCreated(savedInstanceState);
		// Adds keep-screen-on to the host activity's window, not only to this fragment's views.
		getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		// The user is null when nobody is logged in; the ids are then left at their defaults.
		user = ChatApplication.getInstance().getUser_2();
		if (user != null) {
			unite_id = user.getUnit_id();
			school_id = user.getSchool_id();
			user_type = user.getUsertype();
		}

		initWidget();
		getAdDomains();
		showAnim = AnimationUtils.loadAnimation(getActivity(), R.anim.slide_bottom_to_top);

		/** 视频播放广播注册 **/
		IntentFilter filter = new IntentFilter();
		filter.addAction(Intent.ACTION_SCREEN_OFF);
		filter.addAction(Intent.ACTION_SCREEN_ON);
		filter.addAction(Intent.ACTION_USER_PRESENT);
		filter.addAction(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
		Log.d(TAG, "registerReceiver");
		// Paired with unregisterReceiver in onDestroy.
		getActivity().registerReceiver(mBatInfoReceiver, filter);
	}

	// 首页统计接口
	private void initCountData() {
		// Adds the school filter only for a logged-in user. MyCountAsyncTask fetches the totals on
		// a background thread and then opens showCountDialog.
		String path = JZXXHttpURL.HOSTURL + JZXXHttpURL.GET_USER_COUNT;
		if (user != null) {
			path += "?s_school_id=" + school_id;
		}
		Log.e("AAA", "首页数据统计接口--" + path);
		new MyCountAsyncTask().execute(path);
	}

	// 显示首页统计内容
	public void showCountDialog() {
		// Sizes the dialog to fill the screen and centers it, then shows the totals stored by
		// MyCountAsyncTask.
		final MyDialog dialog = new MyDialog(getActivity());
		Window window = dialog.getWindow();
		// This resizes the host activity's window to match parent as well, not only the dialog's.
		getActivity().getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		WindowManager.LayoutParams layoutParams = window.getAttributes();
		layoutParams.width = LayoutParams.MATCH_PARENT;
		layoutParams.height = LayoutParams.MATCH_PARENT;
		window.setLayout(layoutParams.width, layoutParams.height);
		window.setAttributes(layoutParams);
		window.setGravity(Gravity.CENTER);
		dialog.setData(user_all + "", user_active + "");
		dialog.show();
		dialog.setOnYesClickListener("确定", new com.ralravia.wm.domain.MyDialog.onYesClickListener() {

			@Override
			public void onYesClick() {
				dialog.dismiss();
			}
		});
	}

	// 显示签到内容
	public void showSignDialog() {
		// Opened only from MottoAsynvTask, when the server's flag is 1 and a user is logged in.
		signDialog = new SignDialog(getActivity());

		Window window = signDialog.getWindow();
		getActivity().getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		WindowManager.LayoutParams layoutParams = window.getAttributes();
		layoutParams.width = LayoutParams.MATCH_PARENT;
		layoutParams.height = LayoutParams.MATCH_PARENT;
		window.setLayout(layoutParams.width, layoutParams.height);
		window.setAttributes(layoutParams);
		window.setGravity(Gravity.CENTER);
		// Not cancelable, so the dialog can only be closed with its button, which also sends the
		// sign request.
		signDialog.setCancelable(false);
		// Two ideographic spaces indent the motto's first line.
		signDialog.setData("　　" + motto);
		signDialog.setAuthor(responseAuthor);
		signDialog.show();
		signDialog.setOnYesClickListener("确定", new com.ralravia.wm.domain.SignDialog.onYesClickListener() {

			@Override
			public void onYesClick() {
				// Dismisses first, then posts the sign-in through initSign.
				signDialog.dismiss();
				initSign();
			}
		});
	}

	// 显示直播权限dialog
	public void showLimitDialog() {
		// The confirm button closes the dialog and still opens the grade course list for the
		// current grade_id, pausing the audio first.
		limitDialog = new LimitDialog(getActivity());

		Window window = limitDialog.getWindow();
		getActivity().getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		WindowManager.LayoutParams layoutParams = window.getAttributes();
		layoutParams.width = LayoutParams.MATCH_PARENT;
		layoutParams.height = LayoutParams.MATCH_PARENT;
		window.setLayout(layoutParams.width, layoutParams.height);
		window.setAttributes(layoutParams);
		window.setGravity(Gravity.CENTER);
		limitDialog.setData(" 您并非学校用户，\n暂不能使用此功能!");
		limitDialog.setOnYesClickListener("确定", new LimitDialog.onYesClickListener() {

			@Override
			public void onYesClick() {
				limitDialog.dismiss();

				Intent intent = new Intent();
				intent.setClass(getActivity(), CategoryVideoActivity.class);
				intent.putExtra("grade_id", grade_id);
				getActivity().startActivity(intent);
				if (mVideoView != null) {
					mVideoView.pause();
					mPauseButton.setImageResource(R.drawable.bofang);
				}
			}
		});
		limitDialog.show();
	}

	// 签到回调
	private void initSign() {
		// A logged-in user sends user id and type to the sign endpoint; with no user the button
		// opens the login screen instead.
		String path = JZXXHttpURL.HOSTURL + JZXXHttpURL.SIGN;
		if (user != null) {
			path = path + "?user_id=" + user.getId() + "&user_type=" + user.getUsertype();

			Log.e("AAA", "签到接口--" + path);
			new SignAsyncTask().execute(path);
		} else {
			Intent intent = new Intent(getActivity(), LoginActivity.class);
			startActivity(intent);
		}
	}

	// 获取格言
	private void getMotto() {
		// Called on every onResume. User params are added only when logged in, and the reply
		// decides whether the sign dialog opens.
		String path = JZXXHttpURL.HOSTURL + JZXXHttpURL.GET_MOTTO;
		if (user != null) {
			path = path + "?user_id=" + user.getId() + "&user_type=" + user.getUsertype();
		}
		Log.e("AAA", "获取格言接口--" + path);
		new MottoAsynvTask().execute(path);
	}

	/**
	 * Binds every view, click handler and adapter. It must run after onCreateView because it uses
	 * getView, and initAudio inside it sets mContext, which the toasts and the live button use
	 * later.
	 */
	private void initWidget() {
		ivUserInfo = (ImageView) getView().findViewById(R.id.userinfo);
		ivUserInfo.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The expert role opens ExpertMyIndexActivity; any other role, and a logged-out
				// user, opens MyIndexActivity. The audio is paused either way.
				if (user != null && "家长学校专家".equals(user.getRole_name())) {
					Intent intent = new Intent(getActivity(), ExpertMyIndexActivity.class);
					getActivity().startActivity(intent);
					if (mVideoView != null) {
						mVideoView.pause();
						mPauseButton.setImageResource(R.drawable.bofang);
					}
				} else {
					Intent intent = new Intent(getActivity(), MyIndexActivity.class);
					getActivity().startActivity(intent);
					if (mVideoView != null) {
						mVideoView.pause();
						mPauseButton.setImageResource(R.drawable.bofang);
					}
				}
			}
		});
		// 搜索
		search = (ImageView) getView().findViewById(R.id.search);
		search.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(), SearchActivity.class);
				getActivity().startActivity(intent);
				if (mVideoView != null) {
					mVideoView.pause();
					mPauseButton.setImageResource(R.drawable.bofang);
				}
			}
		});
		wenjuan = (ImageView) getView().findViewById(R.id.wenjuan);
		wenjuan.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				startActivity(new Intent(getActivity(), TestActivity.class));
				if (mVideoView != null) {
					mVideoView.pause();
					mPauseButton.setImageResource(R.drawable.bofang);
				}
			}
		});
		// errorItem and errorText are public fields that this class only looks up here.
		errorItem = (RelativeLayout) getView().findViewById(R.id.rl_error_item);
		errorText = (TextView) errorItem.findViewById(R.id.tv_connect_errormsg);
		// 顶部下拉刷新也上拉加载
		refreshview = (PullToRefreshLayout) getView().findViewById(R.id.refresh_view);
		scrollview = (PullableScrollView) getView().findViewById(R.id.pullableScrollView);
		// Only pull-down refresh is used; MyListener.onLoadMore is empty.
		scrollview.setCanPullUp(false);
		refreshview.setOnRefreshListener(new MyListener());
		slideshowView = (SlideShowView_School) getView().findViewById(R.id.slideshowView);

		// Any touch on the scroll view allows the parent to intercept again, undoing a block left
		// by the slideshow.
		scrollview.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				slideshowView.getParent().requestDisallowInterceptTouchEvent(false);
				return false;
			}
		});
		slideshowView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
			}
		});

		slideshowView.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// 把轮播图的父容器禁止掉全局的点击分发
				slideshowView.getParent().requestDisallowInterceptTouchEvent(true);

				// The slideshow blocks parent interception at the start of each event. On MOVE it
				// gives the gesture back only when vertical travel is more than ten times the
				// horizontal: dx=3, dy=40 gives 30 < 40, so the page scrolls; dx=5, dy=40 gives 50
				// ≥ 40, so the slideshow keeps it.
				int x = (int) event.getRawX();
				int y = (int) event.getRawY();
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					lastX = x;
					lastY = y;

					break;
				case MotionEvent.ACTION_MOVE:
					int offsetY = y - lastY;
					int offsetX = x - lastX;
					if (Math.abs(offsetX) * 10 < Math.abs(offsetY)) {
						// 如果以竖直方向滑动为主，把全局分发打开
						slideshowView.getParent().requestDisallowInterceptTouchEvent(false);
					} else {
						slideshowView.getParent().requestDisallowInterceptTouchEvent(true);
					}

					break;

				default:
					break;
				}
				// Returns false so the slideshow still handles its own swipe.
				return false;
			}
		});

		rewenzixun01 = (LinearLayout) getView().findViewById(R.id.rewenzixun01);
		// Starts hidden; getZixun, getRewen's error path, getXiaoyuan and onResume decide whether
		// it shows.
		rewenzixun01.setVisibility(View.GONE);
		rewenzixun00 = (LinearLayout) getView().findViewById(R.id.rewenzixun00);
		xiaoyuanzixun = (LinearLayout) getView().findViewById(R.id.xiaoyuanzixun);
		rewenzixun02 = (LinearLayout) getView().findViewById(R.id.rewenzixun02);

		// Each grade section opens GradeVideoActivity with its own category id and name; see
		// onClick.
		llxiaoxue = (LinearLayout) getView().findViewById(R.id.llxiaoxue);
		llxiaoxue.setOnClickListener(this);
		llchuzhong = (LinearLayout) getView().findViewById(R.id.llchuzhong);
		llchuzhong.setOnClickListener(this);
		llgaozhong = (LinearLayout) getView().findViewById(R.id.llgaozhong);
		llgaozhong.setOnClickListener(this);
		llprofessor = (LinearLayout) getView().findViewById(R.id.llprofessor);
		llprofessor.setOnClickListener(this);

		llrewen_zixun = (LinearLayout) getView().findViewById(R.id.llrewen_zixun);
		llrewen_zixun00 = (LinearLayout) getView().findViewById(R.id.llrewen_zixun00);
		ll_xiaoyuan = (LinearLayout) getView().findViewById(R.id.ll_xiaoyuan);
		llrewen_zixun02 = (LinearLayout) getView().findViewById(R.id.llrewen_zixun02);
		rwtitle = (TextView) getView().findViewById(R.id.rw_title);
		rwtitle00 = (TextView) getView().findViewById(R.id.rw_title00);
		rw_title_xiaoyuan = (TextView) getView().findViewById(R.id.rw_title_xiaoyuan);
		rwtitle02 = (TextView) getView().findViewById(R.id.rw_title02);
		zxtitle = (TextView) getView().findViewById(R.id.zx_title);
		zx_title_xiaoyuan = (TextView) getView().findViewById(R.id.zx_title_xiaoyuan);
		zxtitle02 = (TextView) getView().findViewById(R.id.zx_title02);
		ivnews = (ImageView) getView().findViewById(R.id.ivnews);
		ivnews02 = (ImageView) getView().findViewById(R.id.ivnews02);
		ivnews_xiaoyuan = (ImageView) getView().findViewById(R.id.ivnews_xiaoyuan);
		ivnews_rewen = (ImageView) getView().findViewById(R.id.ivnews_rewen);
		// All news titles and icons route to onClick, which tells them apart by view id.
		rwtitle.setOnClickListener(this);
		rwtitle00.setOnClickListener(this);
		rw_title_xiaoyuan.setOnClickListener(this);
		rwtitle02.setOnClickListener(this);
		zxtitle.setOnClickListener(this);
		zx_title_xiaoyuan.setOnClickListener(this);
		zxtitle02.setOnClickListener(this);
		ivnews.setOnClickListener(this);
		ivnews02.setOnClickListener(this);
		ivnews_xiaoyuan.setOnClickListener(this);
		ivnews_rewen.setOnClickListener(this);
		// New empty feed lists; the loaders later clear and refill these same objects.
		rewen = new ArrayList<NewsWord>();
		zixun = new ArrayList<NewsWord>();
		xiaoyuan = new ArrayList<NewsWord>();
		xiaoyuan02 = new ArrayList<NewsWord>();
		// Nine slots to match categorys_name; datas gets its nine empty lists before any adapter
		// is built from them.
		tvrestitle = new TextView[9];
		btnmore = new ImageButton[9];
		res = new LinearLayout[9];
		gridview = new NoScrollGridView[9];
		adapter = new JzxxVideoGridAdapter[9];
		for (int i = 0; i < 9; i++) {
			List<Course> list = new ArrayList<Course>();
			datas.add(list);
		}
		// Sets up the player and its controls before the grids; mContext is assigned inside.
		initAudio();
		// 名师
		btn_professor_more = (ImageButton) getView().findViewById(R.id.btnmore_zhuanjia);
		btn_professor_more.setOnClickListener(this);
		gv_professor = (NoScrollGridView) getView().findViewById(R.id.gridview_zhuanjia);
		// The adapter shares professorlist; MyAsyncTask refills it in place and calls
		// notifyDataSetChanged.
		professorAdapter = new ProfessorAdapter(getActivity(), professorlist, 1);
		gv_professor.setAdapter(professorAdapter);

		gv_professor.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(getActivity(), ProfessorDetailActivity.class);
				// The position indexes professorlist directly, which is the same list the adapter
				// displays.
				int p_id = professorlist.get(position).getId();
				intent.putExtra("p_id", p_id);
				startActivity(intent);
				if (mVideoView != null) {
					mVideoView.pause();
					mPauseButton.setImageResource(R.drawable.bofang);
				}
			}
		});

		// 课程
		tvrestitle[0] = (TextView) getView().findViewById(R.id.tvrestitle1);
		btnmore[0] = (ImageButton) getView().findViewById(R.id.btnmore1);
		res[0] = (LinearLayout) getView().findViewById(R.id.res1);
		gridview[0] = (NoScrollGridView) getView().findViewById(R.id.gridview1);
		// Slots follow the same pattern: title from categorys_name[i], an adapter over
		// datas.get(i), and an item listener holding that same list.
		tvrestitle[0].setText(categorys_name[0]);
		adapter[0] = new JzxxVideoGridAdapter(datas.get(0), getActivity(), 0);
		gridview[0].setAdapter(adapter[0]);
		gridview[0].setOnItemClickListener(new MyOnItemClickListener(datas.get(0), adapter[0]));

		// Slot 0's more button goes through onClick (case btnmore1, opening ZBVideosGridActivity)
		// instead of MoreOnClickListener; slots 1 to 8 open CategoryVideoActivity with
		// categorys_id[i].
		btnmore[0].setOnClickListener(this);
		// Layout ids are numbered i+1, so slot 1 uses tvrestitle2, btnmore2, res2 and gridview2.
		tvrestitle[1] = (TextView) getView().findViewById(R.id.tvrestitle2);
		btnmore[1] = (ImageButton) getView().findViewById(R.id.btnmore2);
		res[1] = (LinearLayout) getView().findViewById(R.id.res2);
		gridview[1] = (NoScrollGridView) getView().findViewById(R.id.gridview2);
		tvrestitle[1].setText(categorys_name[1]);
		adapter[1] = new JzxxVideoGridAdapter(datas.get(1), getActivity(), 0);
		gridview[1].setAdapter(adapter[1]);
		gridview[1].setOnItemClickListener(new MyOnItemClickListener(datas.get(1), adapter[1]));
		btnmore[1].setOnClickListener(new MoreOnClickListener(1));
		tvrestitle[2] = (TextView) getView().findViewById(R.id.tvrestitle3);
		btnmore[2] = (ImageButton) getView().findViewById(R.id.btnmore3);
		res[2] = (LinearLayout) getView().findViewById(R.id.res3);
		gridview[2] = (NoScrollGridView) getView().findViewById(R.id.gridview3);
		tvrestitle[2].setText(categorys_name[2]);
		adapter[2] = new JzxxVideoGridAdapter(datas.get(2), getActivity(), 0);
		gridview[2].setAdapter(adapter[2]);
		gridview[2].setOnItemClickListener(new MyOnItemClickListener(datas.get(2), adapter[2]));
		btnmore[2].setOnClickListener(new MoreOnClickListener(2));
		tvrestitle[3] = (TextView) getView().findViewById(R.id.tvrestitle4);
		btnmore[3] = (ImageButton) getView().findViewById(R.id.btnmore4);
		res[3] = (LinearLayout) getView().findViewById(R.id.res4);
		gridview[3] = (NoScrollGridView) getView().findViewById(R.id.gridview4);
		tvrestitle[3].setText(categorys_name[3]);
		adapter[3] = new JzxxVideoGridAdapter(datas.get(3), getActivity(), 0);
		gridview[3].setAdapter(adapter[3]);
		gridview[3].setOnItemClickListener(new MyOnItemClickListener(datas.get(3), adapter[3]));
		btnmore[3].setOnClickListener(new MoreOnClickListener(3));
		tvrestitle[4] = (TextView) getView().findViewById(R.id.tvrestitle5);
		btnmore[4] = (ImageButton) getView().findViewById(R.id.btnmore5);
		res[4] = (LinearLayout) getView().findViewById(R.id.res5);
		gridview[4] = (NoScrollGridView) getView().findViewById(R.id.gridview5);
		tvrestitle[4].setText(categorys_name[4]);
		adapter[4] = new JzxxVideoGridAdapter(datas.get(4), getActivity(), 0);
		gridview[4].setAdapter(adapter[4]);
		gridview[4].setOnItemClickListener(new MyOnItemClickListener(datas.get(4), adapter[4]));
		btnmore[4].setOnClickListener(new MoreOnClickListener(4));
		tvrestitle[5] = (TextView) getView().findViewById(R.id.tvrestitle6);
		btnmore[5] = (ImageButton) getView().findViewById(R.id.btnmore6);
		res[5] = (LinearLayout) getView().findViewById(R.id.res6);
		gridview[5] = (NoScrollGridView) getView().findViewById(R.id.gridview6);
		tvrestitle[5].setText(categorys_name[5]);
		adapter[5] = new JzxxVideoGridAdapter(datas.get(5), getActivity(), 0);
		gridview[5].setAdapter(adapter[5]);
		gridview[5].setOnItemClickListener(new MyOnItemClickListener(datas.get(5), adapter[5]));
		btnmore[5].setOnClickListener(new MoreOnClickListener(5));
		tvrestitle[6] = (TextView) getView().findViewById(R.id.tvrestitle7);
		btnmore[6] = (ImageButton) getView().findViewById(R.id.btnmore7);
		res[6] = (LinearLayout) getView().findViewById(R.id.res7);
		gridview[6] = (NoScrollGridView) getView().findViewById(R.id.gridview7);
		tvrestitle[6].setText(categorys_name[6]);
		adapter[6] = new JzxxVideoGridAdapter(datas.get(6), getActivity(), 0);
		gridview[6].setAdapter(adapter[6]);
		gridview[6].setOnItemClickListener(new MyOnItemClickListener(datas.get(6), adapter[6]));
		btnmore[6].setOnClickListener(new MoreOnClickListener(6));
		tvrestitle[7] = (TextView) getView().findViewById(R.id.tvrestitle8);
		btnmore[7] = (ImageButton) getView().findViewById(R.id.btnmore8);
		res[7] = (LinearLayout) getView().findViewById(R.id.res8);
		gridview[7] = (NoScrollGridView) getView().findViewById(R.id.gridview8);
		tvrestitle[7].setText(categorys_name[7]);
		adapter[7] = new JzxxVideoGridAdapter(datas.get(7), getActivity(), 0);
		gridview[7].setAdapter(adapter[7]);
		gridview[7].setOnItemClickListener(new MyOnItemClickListener(datas.get(7), adapter[7]));
		btnmore[7].setOnClickListener(new MoreOnClickListener(7));
		tvrestitle[8] = (TextView) getView().findViewById(R.id.tvrestitle9);
		btnmore[8] = (ImageButton) getView().findViewById(R.id.btnmore9);
		res[8] = (LinearLayout) getView().findViewById(R.id.res9);
		gridview[8] = (NoScrollGridView) getView().findViewById(R.id.gridview9);
		tvrestitle[8].setText(categorys_name[8]);
		adapter[8] = new JzxxVideoGridAdapter(datas.get(8), getActivity(), 0);
		gridview[8].setAdapter(adapter[8]);
		gridview[8].setOnItemClickListener(new MyOnItemClickListener(datas.get(8), adapter[8]));
		btnmore[8].setOnClickListener(new MoreOnClickListener(8));
		//年级专题分类
		zhuanti00 = (LinearLayout) getView().findViewById(R.id.zhuanti00);
		zhuanti01 = (LinearLayout) getView().findViewById(R.id.zhuanti01);
		zhuanti02 = (LinearLayout) getView().findViewById(R.id.zhuanti02);
		zhuanti03 = (LinearLayout) getView().findViewById(R.id.zhuanti03);
		zhuanti04 = (LinearLayout) getView().findViewById(R.id.zhuanti04);
		zhuanti05 = (LinearLayout) getView().findViewById(R.id.zhuanti05);
		zhuanti06 = (LinearLayout) getView().findViewById(R.id.zhuanti06);
		zhuanti07 = (LinearLayout) getView().findViewById(R.id.zhuanti07);
		zhuanti08 = (LinearLayout) getView().findViewById(R.id.zhuanti08);
		zhuanti09 = (LinearLayout) getView().findViewById(R.id.zhuanti09);
		zhuanti10 = (LinearLayout) getView().findViewById(R.id.zhuanti10);
		zhuanti11 = (LinearLayout) getView().findViewById(R.id.zhuanti11);
		// Twelve grade tiles; onClick maps them to grade_id 1 to 9 and then 11 to 13, skipping 10,
		// before opening the grade course list.
		zhuanti00.setOnClickListener(this);
		zhuanti01.setOnClickListener(this);
		zhuanti02.setOnClickListener(this);
		zhuanti03.setOnClickListener(this);
		zhuanti04.setOnClickListener(this);
		zhuanti05.setOnClickListener(this);
		zhuanti06.setOnClickListener(this);
		zhuanti07.setOnClickListener(this);
		zhuanti08.setOnClickListener(this);
		zhuanti09.setOnClickListener(this);
		zhuanti10.setOnClickListener(this);
		zhuanti11.setOnClickListener(this);
		
		iv_zhaunti01 = (ImageView) getView().findViewById(R.id.iv_zhaunti01);
		iv_zhaunti02= (ImageView) getView().findViewById(R.id.iv_zhaunti02);
		iv_zhaunti03 = (ImageView) getView().findViewById(R.id.iv_zhaunti03);
		iv_zhaunti04 = (ImageView) getView().findViewById(R.id.iv_zhaunti04);
		iv_zhaunti05 = (ImageView) getView().findViewById(R.id.iv_zhaunti05);
		iv_zhaunti06 = (ImageView) getView().findViewById(R.id.iv_zhaunti06);
		iv_zhaunti07 = (ImageView) getView().findViewById(R.id.iv_zhaunti07);
		iv_zhaunti08 = (ImageView) getView().findViewById(R.id.iv_zhaunti08);
		iv_zhaunti09 = (ImageView) getView().findViewById(R.id.iv_zhaunti09);
		// 推荐阅读
		btnreadmore = (ImageButton) getView().findViewById(R.id.btnreadmore);
		btnreadmore.setOnClickListener(this);
		llread = (LinearLayout) getView().findViewById(R.id.llread);
		readlist = (NoScrollGridView) getView().findViewById(R.id.readlist);
		// Bound to readwords; getRead refills the list in place.
		readsAdapter = new ReadListAdapter(readwords, getActivity());
		readlist.setAdapter(readsAdapter);
		readlist.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(getActivity(), BookIntroActivity.class);
				// Passes id and title always, and the image only when it is not null.
				intent.putExtra("id", readwords.get(position).getId());
				intent.putExtra("title", readwords.get(position).getTitle());
				if (readwords.get(position).getImg() != null) {
					intent.putExtra("img", readwords.get(position).getImg());
				}
				startActivity(intent);
				if (mVideoView != null) {
					mVideoView.pause();
					mPauseButton.setImageResource(R.drawable.bofang);
				}
			}
		});
		btn_ask = (ImageButton) getView().findViewById(R.id.btn_ask);
		btn_ask.setOnClickListener(this);
		btn_count = (RelativeLayout) getView().findViewById(R.id.btn_count);
		btn_count.setOnClickListener(this);
		// The count button shows only for the role name "管理员"; onResume repeats this check.
		if (user != null) {
			Log.e("AAA", "账号Role_name--" + user.getRole_name());
			if (user.getRole_name().equals("管理员")) {
				btn_count.setVisibility(View.VISIBLE);
			} else {
				btn_count.setVisibility(View.GONE);
			}
		} else {
			btn_count.setVisibility(View.GONE);
		}
		btn_zhibo = (ImageButton) getView().findViewById(R.id.btn_zhibo);
		btn_zhibo.setOnClickListener(this);

		// The ask button shows for the roles "家长" and "家长学校专家"; onResume repeats these visibility
		// rules when the account changes.
		if (user != null && ("家长".equals(user.getRole_name()) || "家长学校专家".equals(user.getRole_name()))) {
			btn_ask.setVisibility(View.VISIBLE);
		} else {
			btn_ask.setVisibility(View.GONE);
		}

		// The live button shows only for the role "教师".
		if (user != null && "教师".equals(user.getRole_name())) {
			btn_zhibo.setVisibility(View.VISIBLE);
		} else {
			btn_zhibo.setVisibility(View.GONE);
		}
		// firstIn limits this automatic refresh to the first initWidget call; later refreshes come
		// from user pulls or from onResume.
		if (firstIn) {
			refreshview.autoRefresh();
			firstIn = false;
		}
	}

	/**
	 * Most branches start another screen and then pause the audio and set the play icon, so
	 * playback does not continue behind the new screen.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// The expert role opens ExpertAskActivity, other logged-in users open
		// QuestionsListActivity, and a logged-out user is sent to the login screen.
		case R.id.btn_ask:
			if (user != null) {
				if (user != null && "家长学校专家".equals(user.getRole_name())) {
					Intent intent = new Intent(getActivity(), ExpertAskActivity.class);
					getActivity().startActivity(intent);
					if (mVideoView != null) {
						mVideoView.pause();
						mPauseButton.setImageResource(R.drawable.bofang);
					}
				} else {
					Intent intent = new Intent(getActivity(), QuestionsListActivity.class);
					getActivity().startActivity(intent);
					if (mVideoView != null) {
						mVideoView.pause();
						mPauseButton.setImageResource(R.drawable.bofang);
					}
				}
			} else {
				Intent intent = new Intent(getActivity(), LoginActivity.class);
				getActivity().startActivity(intent);
				if (mVideoView != null) {
					mVideoView.pause();
					mPauseButton.setImageResource(R.drawable.bofang);
				}
			}
			break;
		// 专题
		case R.id.llxiaoxue:
			// The three grade sections pass xd_category_id 1, 2 and 3 with matching names to
			// GradeVideoActivity.
			Intent intent1 = new Intent(getActivity(), GradeVideoActivity.class);
			intent1.putExtra("xd_category_id", 1);
			intent1.putExtra("xd_category_name", "小学专题");
			getActivity().startActivity(intent1);
			if (mVideoView != null) {
				mVideoView.pause();
				mPauseButton.setImageResource(R.drawable.bofang);
			}
			break;
		case R.id.llchuzhong:
			Intent intent2 = new Intent(getActivity(), GradeVideoActivity.class);
			intent2.putExtra("xd_category_id", 2);
			intent2.putExtra("xd_category_name", "初中专题");
			getActivity().startActivity(intent2);
			if (mVideoView != null) {
				mVideoView.pause();
				mPauseButton.setImageResource(R.drawable.bofang);
			}
			break;
		case R.id.llgaozhong:
			Intent intent3 = new Intent(getActivity(), GradeVideoActivity.class);
			intent3.putExtra("xd_category_id", 3);
			intent3.putExtra("xd_category_name", "高中专题");
			getActivity().startActivity(intent3);
			if (mVideoView != null) {
				mVideoView.pause();
				mPauseButton.setImageResource(R.drawable.bofang);
			}
			break;
		case R.id.llprofessor:
			// Opens the same expert list, with the same extras, as btnmore_zhuanjia.
			Intent intent_professor = new Intent(getActivity(), ProfesserListActivity.class);
			intent_professor.putExtra("xd_category_id", 4);
			intent_professor.putExtra("xd_category_name", "专家简介");
			getActivity().startActivity(intent_professor);
			if (mVideoView != null) {
				mVideoView.pause();
				mPauseButton.setImageResource(R.drawable.bofang);
			}
			break;

		// 热文 资讯
		case R.id.ivnews:
			// from_xiaoyuan 0 opens the general news list; only ivnews_xiaoyuan passes 1.
			Intent intent001 = new Intent(getActivity(), NewsActivity.class);
			intent001.putExtra("from_xiaoyuan", 0);
			startActivity(intent001);
			if (mVideoView != null) {
				mVideoView.pause();
				mPauseButton.setImageResource(R.drawable.bofang);
			}
			break;
		// Opens the headline currently in rwtitle, which is rewen[rewenIndex - 1].
		case R.id.rw_title:
			// A cursor of 0 means no tick has run yet, so the click is ignored. For 5 items, after
			// the fifth tick rewenIndex is 5 and the click opens item 4; the next tick wraps the
			// cursor to 0, shows item 0 and sets it to 1.
			if (rewen != null && rewenIndex > 0 && rewenIndex <= rewen.size()) {
				Intent intent4 = new Intent(getActivity(), NewsWordsDetailActivity.class);
				intent4.putExtra("id", rewen.get(rewenIndex - 1).getId());
				intent4.putExtra("title", rewen.get(rewenIndex - 1).getTitle());
				if (rewen.get(rewenIndex - 1).getImg() != null) {
					intent4.putExtra("img", rewen.get(rewenIndex - 1).getImg());
				}
				startActivity(intent4);
				if (mVideoView != null) {
					mVideoView.pause();
					mPauseButton.setImageResource(R.drawable.bofang);
				}
			}
			break;
		case R.id.zx_title:
			if (zixun != null && zixunIndex > 0 && zixunIndex <= zixun.size()) {
				Intent intent5 = new Intent(getActivity(), NewsWordsDetailActivity.class);
				intent5.putExtra("id", zixun.get(zixunIndex - 1).getId());
				intent5.putExtra("title", zixun.get(zixunIndex - 1).getTitle());
				if (zixun.get(zixunIndex - 1).getImg() != null) {
					intent5.putExtra("img", zixun.get(zixunIndex - 1).getImg());
				}
				startActivity(intent5);
				if (mVideoView != null) {
					mVideoView.pause();
					mPauseButton.setImageResource(R.drawable.bofang);
				}
			}
			break;
		// 校园资讯 +更多
		case R.id.ivnews_rewen:
			Intent intent004 = new Intent(getActivity(), NewsActivity.class);
			intent004.putExtra("from_xiaoyuan", 0);
			startActivity(intent004);
			if (mVideoView != null) {
				mVideoView.pause();
				mPauseButton.setImageResource(R.drawable.bofang);
			}
			break;
		// The only news-list button that passes from_xiaoyuan 1.
		case R.id.ivnews_xiaoyuan:
			Intent intent003 = new Intent(getActivity(), NewsActivity.class);
			intent003.putExtra("from_xiaoyuan", 1);
			startActivity(intent003);
			if (mVideoView != null) {
				mVideoView.pause();
				mPauseButton.setImageResource(R.drawable.bofang);
			}
			break;
		// This title is fed from the platform list xiaoyuan02 through its own cursor, not from the
		// school list.
		case R.id.zx_title_xiaoyuan:
			if (xiaoyuan02 != null && zixunIndex_xiaoyuan02 > 0 && zixunIndex_xiaoyuan02 <= xiaoyuan02.size()) {
				Intent intent5 = new Intent(getActivity(), NewsWordsDetailActivity.class);
				intent5.putExtra("id", xiaoyuan02.get(zixunIndex_xiaoyuan02 - 1).getId());
				intent5.putExtra("title", xiaoyuan02.get(zixunIndex_xiaoyuan02 - 1).getTitle());
				if (xiaoyuan02.get(zixunIndex_xiaoyuan02 - 1).getImg() != null) {
					intent5.putExtra("img", xiaoyuan02.get(zixunIndex_xiaoyuan02 - 1).getImg());
				}
				startActivity(intent5);
				if (mVideoView != null) {
					mVideoView.pause();
					mPauseButton.setImageResource(R.drawable.bofang);
				}
			}
			break;
		// The school headline uses xiaoyuan with rewenIndex_xiaoyuan01, under the same
		// cursor-minus-one rule as rw_title.
		case R.id.rw_title_xiaoyuan:
			if (xiaoyuan != null && rewenIndex_xiaoyuan01 > 0 && rewenIndex_xiaoyuan01 <= xiaoyuan.size()) {
				Intent intent4 = new Intent(getActivity(), NewsWordsDetailActivity.class);
				intent4.putExtra("id", xiaoyuan.get(rewenIndex_xiaoyuan01 - 1).getId());
				intent4.putExtra("title", xiaoyuan.get(rewenIndex_xiaoyuan01 - 1).getTitle());
				if (xiaoyuan.get(rewenIndex_xiaoyuan01 - 1).getImg() != null) {
					intent4.putExtra("img", xiaoyuan.get(rewenIndex_xiaoyuan01 - 1).getImg());
				}
				startActivity(intent4);
				if (mVideoView != null) {
					mVideoView.pause();
					mPauseButton.setImageResource(R.drawable.bofang);
				}
			}
			break;

		// Slot 0's more button, which is the live course list.
		case R.id.btnmore1:
			startActivity(new Intent(getActivity(), ZBVideosGridActivity.class));
			if (mVideoView != null) {
				mVideoView.pause();
				mPauseButton.setImageResource(R.drawable.bofang);
			}
			break;
		// Each tile stores its grade id, and onSubjectClickEvent forwards it.
		case R.id.zhuanti00: // 小学一年级
			grade_id = 1;
			onSubjectClickEvent();
			break;
		case R.id.zhuanti01: // 小学二年级
			grade_id = 2;
			onSubjectClickEvent();
			break;
		case R.id.zhuanti02:// 小学三年级
			grade_id = 3;
			onSubjectClickEvent();
			break;
		case R.id.zhuanti03: // 小学四年级
			grade_id = 4;
			onSubjectClickEvent();
			break;
		case R.id.zhuanti04: // 小学五年级
			grade_id = 5;
			onSubjectClickEvent();
			break;
		case R.id.zhuanti05: // 小学六年级
			grade_id = 6;
			onSubjectClickEvent();
			break;
		case R.id.zhuanti06: // 初中 一年级
			grade_id = 7;
			onSubjectClickEvent();
			break;
		case R.id.zhuanti07:// 初中 二年级
			grade_id = 8;
			onSubjectClickEvent();
			break;
		case R.id.zhuanti08: // 初中 三年级
			grade_id = 9;
			onSubjectClickEvent();
			break;
		// The high-school tiles use ids 11 to 13; no tile in this switch uses 10.
		case R.id.zhuanti09:// 高中 一年级
			grade_id = 11;
			onSubjectClickEvent();
			break;
		case R.id.zhuanti10: // 高中 二年级
			grade_id = 12;
			onSubjectClickEvent();
			break;
		case R.id.zhuanti11:// 高中 三年级
			grade_id = 13;
			onSubjectClickEvent();
			break;
		// Same target and extras as llprofessor.
		case R.id.btnmore_zhuanjia: // 名师
			Intent btnmore_zhuanjia = new Intent(getActivity(), ProfesserListActivity.class);
			btnmore_zhuanjia.putExtra("xd_category_id", 4);
			btnmore_zhuanjia.putExtra("xd_category_name", "专家简介");
			getActivity().startActivity(btnmore_zhuanjia);
			if (mVideoView != null) {
				mVideoView.pause();
				mPauseButton.setImageResource(R.drawable.bofang);
			}
			break;
		case R.id.btnreadmore:
			startActivity(new Intent(getActivity(), BooksActivity.class));
			if (mVideoView != null) {
				mVideoView.pause();
				mPauseButton.setImageResource(R.drawable.bofang);
			}
			break;
		case R.id.ivnews02:
			Intent intent002 = new Intent(getActivity(), NewsActivity.class);
			intent002.putExtra("from_xiaoyuan", 0);
			startActivity(intent002);
			if (mVideoView != null) {
				mVideoView.pause();
				mPauseButton.setImageResource(R.drawable.bofang);
			}
			break;

		// Unlike rw_title and zx_title, these two titles open the news list instead of a detail
		// screen.
		case R.id.rw_title02:
			Intent intent_rw01 = new Intent(getActivity(), NewsActivity.class);
			intent_rw01.putExtra("from_xiaoyuan", 0);
			startActivity(intent_rw01);
			if (mVideoView != null) {
				mVideoView.pause();
				mPauseButton.setImageResource(R.drawable.bofang);
			}
			break;

		case R.id.zx_title02:
			Intent intent_zx02 = new Intent(getActivity(), NewsActivity.class);
			intent_zx02.putExtra("from_xiaoyuan", 0);
			startActivity(intent_zx02);
			if (mVideoView != null) {
				mVideoView.pause();
				mPauseButton.setImageResource(R.drawable.bofang);
			}
			break;

		// 首页统计
		case R.id.btn_count:
			// User type 1 gets a dialog with the totals; any other type opens CountActivity.
			if (user_type == 1) {
				initCountData();
			} else {
				Intent intent_count = new Intent(getActivity(), CountActivity.class);
				startActivity(intent_count);
			}
			break;

		// Opens the teacher's live screen from the application context; this branch does not pause
		// the audio.
		case R.id.btn_zhibo:
			Intent intent = new Intent(mContext, MyLiveActivity.class);
			startActivity(intent);
			break;
		}
	}

	/**
	 * Reads grade_id, which the tile click stored just before.
	 */
	private void onSubjectClickEvent() {
		Intent intent = new Intent();
		intent.setClass(getActivity(), CategoryVideoActivity.class);
		intent.putExtra("grade_id", grade_id);
		getActivity().startActivity(intent);
		if (mVideoView != null) {
			mVideoView.pause();
			mPauseButton.setImageResource(R.drawable.bofang);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// The news block is hidden first, and the rules further down decide whether it shows
		// again.
		rewenzixun01.setVisibility(View.GONE);
		// Detects a login, a logout, or a switch to another account (compared by id) since the
		// last resume. Only then does it force a refresh and re-apply the ask and live button
		// rules.
		if ((user == null && ChatApplication.getInstance().getUser_2() != null)
				|| (user != null && ChatApplication.getInstance().getUser_2() == null)
				|| (user != null && ChatApplication.getInstance().getUser_2() != null && user.getId() != ChatApplication.getInstance().getUser_2()
						.getId())) {
			user = ChatApplication.getInstance().getUser_2();
			refreshview.autoRefresh();
			if (user != null && ("家长".equals(user.getRole_name()) || "家长学校专家".equals(user.getRole_name()))) {
				btn_ask.setVisibility(View.VISIBLE);
			} else {
				btn_ask.setVisibility(View.GONE);
			}
			if (user != null && "教师".equals(user.getRole_name())) {
				btn_zhibo.setVisibility(View.VISIBLE);
			} else {
				btn_zhibo.setVisibility(View.GONE);
			}
		}
		// Always reloads the current user so the fields below, and the later requests, use the
		// latest account.
		user = ChatApplication.getInstance().getUser_2();
		if (user != null) {
			unite_id = user.getUnit_id();
			school_id = user.getSchool_id();
			user_type = user.getUsertype();
			Log.e("AAA", "unite_id--" + unite_id + "--signed--" + user.getSigned() + "--userType--" + user.getUsertype() + "--school_id--"
					+ user.getSchool_id());

		} else {
			// A logged-out state resets unite_id, which the school news rules treat as having no
			// unit.
			unite_id = 0;
		}

		// The motto, and with it the sign dialog, is fetched again on every resume.
		getMotto();

		// Re-fetches the category 6 news on each resume; its callback applies the block visibility
		// rules again.
		getZixun(0);
		if (user != null) {
			Log.e("AAA", "账号Role_name--" + user.getRole_name());
			if (user.getRole_name().equals("管理员")) {
				btn_count.setVisibility(View.VISIBLE);
			} else {
				btn_count.setVisibility(View.GONE);
			}
		} else {
			btn_count.setVisibility(View.GONE);
		}
		// With a unit and school news loaded, non-expert users see the school block, but user type
		// 2 sees the general block instead. For the expert role, the school block's visibility is
		// left as it was. With no school news, or no unit, or no user, the general block shows.
		if (user != null && user.getUnit_id() != 0) {
			rewenzixun01.setVisibility(View.GONE);
			if (xiaoyuan.size() > 0) {

				// Matches the check in MyListener, where this role never triggers getXiaoyuan.
				if (!"家长学校专家".equals(user.getRole_name())) {
					rewenzixun01.setVisibility(View.GONE);
					xiaoyuanzixun.setVisibility(View.VISIBLE);
					if (user.getUsertype() == 2) {
						xiaoyuanzixun.setVisibility(View.GONE);
						rewenzixun01.setVisibility(View.VISIBLE);
					}
				}
			} else {
				rewenzixun01.setVisibility(View.VISIBLE);
				xiaoyuanzixun.setVisibility(View.GONE);
			}
			rewenzixun02.setVisibility(View.GONE);
		} else {
			rewenzixun01.setVisibility(View.VISIBLE);
			xiaoyuanzixun.setVisibility(View.GONE);
			rewenzixun02.setVisibility(View.GONE);
		}

		// Undoes the runInBackground calls made by mBatInfoReceiver.
		if (mVideoView != null)
			mVideoView.runInForeground();
	}

	/**
	 * The slideshow only cycles while the fragment is started; onStop stops it.
	 */
	@Override
	public void onStart() {
		slideshowView.startPlay();
		super.onStart();
	}

	@Override
	public void onStop() {
		slideshowView.stopPlay();
		super.onStop();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	/**
	 * Unregisters the receiver, frees slideshow bitmaps, stops all headline rotation, and then
	 * releases the player and any pending reconnect through videoPlayEnd.
	 */
	@Override
	public void onDestroy() {
		getActivity().unregisterReceiver(mBatInfoReceiver);
		slideshowView.stopPlay();
		slideshowView.destoryBitmaps();
		// Cancelling stops every feed's rotating task at once, because they all share this one
		// timer.
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
		super.onDestroy();
		/** 视频播放 **/
		videoPlayEnd();
	}

	/**
	 * Loads up to 4 live courses (page 1) into datas.get(index). MyListener only calls it with 0,
	 * so slot 0 is the only slot this class fills.
	 */
	private void getList(final int index) {
		// Identifies the user to the server only when someone is logged in.
		String path = JZXXHttpURL.HOSTURL + JZXXHttpURL.ZHIBO_COURSELIST + "?showNum=4&pageno=1";
		if (user != null) {
			path += "&user_id=" + user.getId() + "&user_type=" + user.getUsertype();
		}
		Log.e("HomeFragment", "getList: 直播课程接口" + path);
		new AsynHttp(new HttpTask(path, null) {
			CoursePage fm = null;
			CourseList fList = null;

			// Runs before onFinished. If the request fails or returns an empty body, fm stays null
			// and onFinished keeps the old list.
			public void onSuccess(String response) {
				if (!TextUtils.isEmpty(response)) {
					fm = FastjsonUtil.json2object(response, CoursePage.class);
				}
			};

			// On error code "0" the slot's list is cleared and refilled. The slot's visibility
			// then follows whatever the list holds, so after a failed request it keeps showing
			// earlier results.
			public void onFinished() {
				if (fm != null && "0".equals(fm.getError())) {
					fList = fm.getFriendPager();
					datas.get(index).clear();
					if (fList != null && fList.getDatas() != null) {
						if (fList.getDatas().size() > 0) {
							datas.get(index).addAll(fList.getDatas());
						}
					}
				}
				// An empty slot is hidden.
				if (datas.get(index).size() < 1) {
					res[index].setVisibility(View.GONE);
				} else {
					res[index].setVisibility(View.VISIBLE);
					// When the live slot has items, category slots 1 to 8 are hidden.
					res[1].setVisibility(View.GONE);
					res[2].setVisibility(View.GONE);
					res[3].setVisibility(View.GONE);
					res[4].setVisibility(View.GONE);
					res[5].setVisibility(View.GONE);
					res[6].setVisibility(View.GONE);
					res[7].setVisibility(View.GONE);
					res[8].setVisibility(View.GONE);
					if (adapter == null) {
						adapter[index] = new JzxxVideoGridAdapter(datas.get(index), getActivity(), 0);
						gridview[index].setAdapter(adapter[index]);
					} else {
						adapter[index].notifyDataSetChanged();
					}
				}
			}

		});
	}

	/**
	 * Asks for the first 3 experts; MyAsyncTask fetches them on a background thread.
	 */
	private void getProfessorData() {
		String path = JZXXHttpURL.HOSTURL + JZXXHttpURL.EXPERT_LIST + "?showNum=" + 3 + "&offset=" + 0;
		new MyAsyncTask().execute(path);
	}

	/**
	 * A new ads list is created on each call; the slideshow is hidden when the request fails or
	 * returns no items.
	 */
	private void getAdDomains() {
		ads = new ArrayList<AdDomain>();
		String path = JZXXHttpURL.HOSTURL + JZXXHttpURL.SLIDER_LIST;
		
		Log.e("HomeFragment", "getAdDomains: 首页轮播图片接口：" + path);
		new AsynHttp(new HttpTask(path, null) {
			ArrayList<AdDomain> datas;
			public void onSuccess(String response) {
				if (!TextUtils.isEmpty(response)) {
					datas = FastjsonUtil.json2list(response, AdDomain.class);
				}
			};

			public void onFinished() {
				if (datas != null && datas.size() > 0) {
					// The slideshow is stopped before its data is replaced and restarted after
					// setDatas.
					ads.clear();
					slideshowView.stopPlay();
					ads.addAll(datas);
					slideshowView.setVisibility(View.VISIBLE);
					slideshowView.setDatas(ads);
					slideshowView.startPlay();
				} else {
					slideshowView.setVisibility(View.GONE);
				}
			}

		});
	}

	/**
	 * Loads category 5 news and starts the headline rotation, which cycles through both rewen and
	 * zixun. getZixun only fills zixun and schedules nothing, so zixun headlines only rotate once
	 * this task runs.
	 */
	private void getRewen(final int index) {
		// 热文资讯
		String path = JZXXHttpURL.HOSTURL + JZXXHttpURL.NEWS_LIST + "?showNum=" + rewenSize + "&offset=" + index
				+ "&category_id=5";
		// The user id and type are sent only when logged in.
		if (user != null) {
			path += "&user_id=" + user.getId() + "&user_type=" + user.getUsertype();
		}
		Log.e("HomeFragment", "getRewen: 热文资讯接口--" + path);
		new AsynHttp(new HttpTask(path, null) {
			NewsWordPage fm = null;
			NewsWordList fList = null;

			public void onSuccess(String response) {
				if (!TextUtils.isEmpty(response)) {
					fm = FastjsonUtil.json2object(response, NewsWordPage.class);
				}
			};

			// A failed request hides the general news block.
			public void onError() {
				super.onError();
				Log.e("HomeFragment", "onError: 数据加载失败");
				rewenzixun01.setVisibility(View.GONE);
			};

			// On error code "0" with a non-null list, rewen is replaced. Only a non-empty result
			// sets the first title and schedules a new rotation task.
			public void onFinished() {
				if (fm != null && "0".equals(fm.getError())) {
					fList = fm.getFriendPager();
					if (fList != null && fList.getDatas() != null) {
						rewen.clear();
						if (fList.getDatas().size() > 0) {
							rewen.addAll(fList.getDatas());
							// 设置默认内容
							if (rewen.size() > 0) {
								// Shows item 0 at once, as "title：subtitle", or the title alone
								// when the subtitle is empty; the first tick one second later
								// shows item 0 again.
								StringBuffer content = new StringBuffer(rewen.get(0).getTitle());
								if (rewen.get(0).getSubtitle() != null && !TextUtils.isEmpty(rewen.get(0).getSubtitle())) {
									content.append("：" + rewen.get(0).getSubtitle());
								}
								rwtitle.setText(content.toString());
								rwtitle02.setText(content.toString());
							}
							// MyListener cancels the timer and sets it to null before this runs,
							// so a new Timer is created here; scheduling on a cancelled Timer
							// would throw IllegalStateException.
							if (timer == null) {
								timer = new Timer();
							}
							// Both cursors restart so the new lists are shown from item 0.
							rewenIndex = 0;
							zixunIndex = 0;
							// First run after 1000 ms, then every 5000 ms, on the timer's own
							// thread.
							timer.schedule(new TimerTask() {

								@Override
								public void run() {
									// An empty list leaves its slot as "". For 3 items, the ticks
									// at 1 s, 6 s and 11 s show items 0, 1 and 2; at 16 s the
									// cursor equals the size and wraps to 0.
									final String[] rewen_zixun = { "", "" };
									if (rewen.size() > 0) {
										if (rewenIndex == rewen.size()) {
											rewenIndex = 0;
										}
										StringBuffer content = new StringBuffer(rewen.get(rewenIndex).getTitle());
										if (rewen.get(rewenIndex).getSubtitle() != null
												&& !TextUtils.isEmpty(rewen.get(rewenIndex).getSubtitle())) {
											content.append("：" + rewen.get(rewenIndex).getSubtitle());
										}
										rewen_zixun[0] = content.toString();
										rewenIndex++;
									}
									if (zixun.size() > 0) {
										if (zixunIndex == zixun.size()) {
											zixunIndex = 0;
										}
										StringBuffer content = new StringBuffer(zixun.get(zixunIndex).getTitle());
										if (zixun.get(zixunIndex).getSubtitle() != null
												&& !TextUtils.isEmpty(zixun.get(zixunIndex).getSubtitle())) {
											content.append("：" + zixun.get(zixunIndex).getSubtitle());
										}
										rewen_zixun[1] = content.toString();
										zixunIndex++;
									}
									// The strings are built here but applied to views only in
									// mHandler.
									try {
										Message message = new Message();
										message.what = UPDATE_TIME;
										message.obj = rewen_zixun;
										if (mHandler != null && message != null)
											mHandler.sendMessage(message);

									} catch (NullPointerException e) {
										e.printStackTrace();
									}
								}

							}, 1000, 5000);
						}

					} else {
						// A page without data hides the general block.
						Log.e("HomeFragment", "onFinished: " + "数据为空");
						rewenzixun01.setVisibility(View.GONE);
					}

				}
			}

		});
	}

	/**
	 * Loads the school's news filtered by unit. MyListener calls it only for users with a unit who
	 * are not experts. On success it chains the platform news request and starts the school
	 * headline rotation.
	 */
	private void getXiaoyuan(final int index) {
		// Uses rewenSize, 5, like the other news feeds; the unit id is added only for a logged-in
		// user.
		String path = JZXXHttpURL.HOSTURL + JZXXHttpURL.SCHOOL_NEWSLIST + "?showNum=" + rewenSize + "&offset=" + index;
		if (user != null) {
			path += "&user_id=" + user.getId() + "&user_type=" + user.getUsertype() + "&unit_id=" + user.getUnit_id();
		}
		Log.e("HomeFragment", "getXiaoyuan: 校园资讯接口--" + path);
		new AsynHttp(new HttpTask(path, null) {
			NewsWordPage fm = null;
			NewsWordList fList = null;

			public void onSuccess(String response) {
				if (!TextUtils.isEmpty(response)) {
					fm = FastjsonUtil.json2object(response, NewsWordPage.class);
				}
			};

			// Both school lists are cleared together, so platform news does not outlive a new
			// school page.
			public void onFinished() {
				if (fm != null && "0".equals(fm.getError())) {
					fList = fm.getFriendPager();
					if (fList != null && fList.getDatas() != null) {
						Log.e("HomeFragment", "onFinished: 啦啦啦");
						xiaoyuan.clear();
						xiaoyuan02.clear();
						if (fList.getDatas().size() > 0) {
							xiaoyuan.addAll(fList.getDatas());
							// Stores the offset reported by the server page.
							offset = fList.getOffset();

							// Platform news is requested only after the school news comes back
							// with items.
							getXiaoyuan02(0);

							// User type 2 sees the general block instead of the school block, the
							// same rule as in onResume and getZixun.
							if (xiaoyuan.size() > 0) {
								rewenzixun01.setVisibility(View.GONE);
								xiaoyuanzixun.setVisibility(View.VISIBLE);
								// Reads user without a null check; it relies on user being set
								// when the request was started.
								if (user.getUsertype() == 2) {
									xiaoyuanzixun.setVisibility(View.GONE);
									rewenzixun01.setVisibility(View.VISIBLE);
								}
								// 设置默认内容
								StringBuffer content = new StringBuffer(xiaoyuan.get(0).getTitle());
								if (xiaoyuan.get(0).getSubtitle() != null && !TextUtils.isEmpty(xiaoyuan.get(0).getSubtitle())) {
									content.append("：" + xiaoyuan.get(0).getSubtitle());
								}
								rw_title_xiaoyuan.setText(content.toString());
							} else {
								rewenzixun01.setVisibility(View.VISIBLE);
								xiaoyuanzixun.setVisibility(View.GONE);
							}
							if (timer == null) {
								timer = new Timer();
							}
							rewenIndex_xiaoyuan01 = 0;
							zixunIndex_xiaoyuan01 = 0;
							// Both halves draw from xiaoyuan with cursors reset together, so they
							// hold the same item. updateZixunXiaoYuan reads only index 0, and
							// rw_title_xiaoyuan's click uses the first cursor.
							timer.schedule(new TimerTask() {

								@Override
								public void run() {
									final String[] rewen_zixun = { "", "" };

									if (xiaoyuan.size() > 0) {
										if (rewenIndex_xiaoyuan01 == xiaoyuan.size()) {
											rewenIndex_xiaoyuan01 = 0;
										}
										StringBuffer content = new StringBuffer(xiaoyuan.get(rewenIndex_xiaoyuan01).getTitle());
										if (xiaoyuan.get(rewenIndex_xiaoyuan01).getSubtitle() != null
												&& !TextUtils.isEmpty(xiaoyuan.get(rewenIndex_xiaoyuan01).getSubtitle())) {
											content.append("：" + xiaoyuan.get(rewenIndex_xiaoyuan01).getSubtitle());
										}
										rewen_zixun[0] = content.toString();
										rewenIndex_xiaoyuan01++;
									}
									if (xiaoyuan.size() > 0) {
										if (zixunIndex_xiaoyuan01 == xiaoyuan.size()) {
											zixunIndex_xiaoyuan01 = 0;
										}
										StringBuffer content = new StringBuffer(xiaoyuan.get(zixunIndex_xiaoyuan01).getTitle());
										if (xiaoyuan.get(zixunIndex_xiaoyuan01).getSubtitle() != null
												&& !TextUtils.isEmpty(xiaoyuan.get(zixunIndex_xiaoyuan01).getSubtitle())) {
											content.append("：" + xiaoyuan.get(zixunIndex_xiaoyuan01).getSubtitle());
										}
										rewen_zixun[1] = content.toString();
										zixunIndex_xiaoyuan01++;
									}
									try {
										Message message = new Message();
										message.what = UPDATE_TIME02;
										message.obj = rewen_zixun;
										if (mHandler != null && message != null)
											mHandler.sendMessage(message);

									} catch (NullPointerException e) {
										e.printStackTrace();
									}
								}

							}, 1000, 5000);
						} else {
							xiaoyuanzixun.setVisibility(View.GONE);
						}

					}
				}
			}

		});
	}

	/**
	 * Updates both general blocks at once: it hides each row, sets the two titles, waits 100 ms on
	 * the calling thread, then plays the slide-in animation as it shows the rows again.
	 */
	private void updateZixunRewen(String[] rewen_zixun) {
		llrewen_zixun.setVisibility(View.GONE);
		rwtitle.setText(rewen_zixun[0]);
		zxtitle.setText(rewen_zixun[1]);
		llrewen_zixun02.setVisibility(View.GONE);
		rwtitle02.setText(rewen_zixun[0]);
		zxtitle02.setText(rewen_zixun[1]);
		// The sleep runs on the thread that handles mHandler messages, so it pauses that thread
		// for 100 ms on every tick.
		try {
			Thread.sleep(100);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		// Starting the animation just before making the row visible makes the new headline slide
		// in.
		llrewen_zixun.startAnimation(showAnim);
		llrewen_zixun.setVisibility(View.VISIBLE);
		llrewen_zixun02.startAnimation(showAnim);
		llrewen_zixun02.setVisibility(View.VISIBLE);
	}

	/**
	 * Updates only the school headline, from index 0 of the array.
	 */
	private void updateZixunXiaoYuan(String[] rewen_zixun) {
		ll_xiaoyuan.setVisibility(View.GONE);
		rw_title_xiaoyuan.setText(rewen_zixun[0]);
		try {
			Thread.sleep(100);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		ll_xiaoyuan.startAnimation(showAnim);
		ll_xiaoyuan.setVisibility(View.VISIBLE);
	}

	/**
	 * Animates the same ll_xiaoyuan row as the school update, so that row slides on both the
	 * UPDATE_TIME02 and UPDATE_TIME03 ticks.
	 */
	private void updateZixunXiaoYuan02(String[] rewen_zixun) {
		ll_xiaoyuan.setVisibility(View.GONE);
		zx_title_xiaoyuan.setText(rewen_zixun[0]);
		try {
			Thread.sleep(100);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		ll_xiaoyuan.startAnimation(showAnim);
		ll_xiaoyuan.setVisibility(View.VISIBLE);
	}

	/**
	 * Loads category 6 news into zixun and sets the first title on both general blocks. Rotation
	 * comes from the task scheduled in getRewen, which reads zixun on every tick.
	 */
	private void getZixun(int index) {
		String path = JZXXHttpURL.HOSTURL + JZXXHttpURL.NEWS_LIST + "?showNum=" + rewenSize + "&offset=" + index
				+ "&category_id=6";
		if (user != null) {
			path += "&user_id=" + user.getId() + "&user_type=" + user.getUsertype();
		}
		Log.e("HomeFragment", "getZixun: 最新资讯接口" + path);
		new AsynHttp(new HttpTask(path, null) {
			NewsWordPage fm = null;
			NewsWordList fList = null;

			public void onSuccess(String response) {
				if (!TextUtils.isEmpty(response)) {
					fm = FastjsonUtil.json2object(response, NewsWordPage.class);
				}
			};

			// Visibility is re-applied only when the page carries a list. A failed request leaves
			// zixun and the blocks as they were.
			public void onFinished() {
				if (fm != null && "0".equals(fm.getError())) {
					fList = fm.getFriendPager();
					if (fList != null && fList.getDatas() != null) {
						zixun.clear();
						if (fList.getDatas().size() > 0) {
							zixun.addAll(fList.getDatas());
							// 设置默认内容
							if (zixun.size() > 0) {
								StringBuffer content = new StringBuffer(zixun.get(0).getTitle());
								if (zixun.get(0).getSubtitle() != null && !TextUtils.isEmpty(zixun.get(0).getSubtitle())) {
									content.append("：" + zixun.get(0).getSubtitle());
								}
								zxtitle.setText(content.toString());
								zxtitle02.setText(content.toString());
							}
						}
						// Without a user or a unit, only the general block shows; otherwise the
						// rules match onResume.
						if (user == null || user.getUnit_id() == 0) {
							rewenzixun01.setVisibility(View.VISIBLE);
							xiaoyuanzixun.setVisibility(View.GONE);
							rewenzixun02.setVisibility(View.GONE);
						} else {
							rewenzixun01.setVisibility(View.GONE);

							if (xiaoyuan.size() > 0) {
								if (!"家长学校专家".equals(user.getRole_name())) {
									rewenzixun01.setVisibility(View.GONE);
									xiaoyuanzixun.setVisibility(View.VISIBLE);
									if (user.getUsertype() == 2) {
										xiaoyuanzixun.setVisibility(View.GONE);
										rewenzixun01.setVisibility(View.VISIBLE);
									}
								}
							} else {
								rewenzixun01.setVisibility(View.VISIBLE);
								xiaoyuanzixun.setVisibility(View.GONE);
							}
							rewenzixun02.setVisibility(View.GONE);
						}
					}
				}
			}

		});
	}

	/**
	 * 平台资讯
	 * 
	 * @param index
	 */
	private void getXiaoyuan02(final int index) {
		// Platform news takes no user parameters. A successful result rotates zx_title_xiaoyuan
		// through UPDATE_TIME03.
		String path = JZXXHttpURL.HOSTURL + JZXXHttpURL.PLATFORM + "?showNum=" + rewenSize + "&offset=" + index;
		Log.e("HomeFragment", "getXiaoyuan: 平台资讯热文--" + path);
		new AsynHttp(new HttpTask(path, null) {
			NewsWordPage fm = null;
			NewsWordList fList = null;

			public void onSuccess(String response) {
				if (!TextUtils.isEmpty(response)) {
					fm = FastjsonUtil.json2object(response, NewsWordPage.class);
				}
			};

			// On failure the block's visibility is decided by whatever xiaoyuan02 still holds from
			// an earlier load.
			public void onError() {
				super.onError();
				if (xiaoyuan02.size() > 0) {
					xiaoyuanzixun.setVisibility(View.VISIBLE);
					if (user.getUsertype() == 2) {
						xiaoyuanzixun.setVisibility(View.GONE);
						rewenzixun01.setVisibility(View.VISIBLE);
					}
				} else {
					xiaoyuanzixun.setVisibility(View.GONE);
				}
			};

			// A non-empty page shows the school block (or the general block for user type 2), sets
			// the first platform title, and schedules a 1 s / 5 s rotation on the shared timer.
			public void onFinished() {
				if (fm != null && "0".equals(fm.getError())) {
					fList = fm.getFriendPager();
					if (fList != null && fList.getDatas() != null) {
						xiaoyuan02.clear();
						if (fList.getDatas().size() > 0) {
							xiaoyuanzixun.setVisibility(View.VISIBLE);
							if (user.getUsertype() == 2) {
								xiaoyuanzixun.setVisibility(View.GONE);
								rewenzixun01.setVisibility(View.VISIBLE);
							}
							xiaoyuan02.addAll(fList.getDatas());
							// zx_title_xiaoyuan 设置默认内容
							if (xiaoyuan02.size() > 0) {
								StringBuffer content = new StringBuffer(xiaoyuan02.get(0).getTitle());
								if (xiaoyuan02.get(0).getSubtitle() != null && !TextUtils.isEmpty(xiaoyuan02.get(0).getSubtitle())) {
									content.append("：" + xiaoyuan02.get(0).getSubtitle());
								}
								zx_title_xiaoyuan.setText(content.toString());
							}
							if (timer == null) {
								timer = new Timer();
							}
							zixunIndex_xiaoyuan02 = 0;
							rewenIndex_xiaoyuan02 = 0;
							// Like the school task, both halves read xiaoyuan02 with cursors reset
							// together; updateZixunXiaoYuan02 uses only index 0.
							timer.schedule(new TimerTask() {

								@Override
								public void run() {
									final String[] rewen_zixun = { "", "" };

									if (xiaoyuan02.size() > 0) {
										if (rewenIndex_xiaoyuan02 == xiaoyuan02.size()) {
											rewenIndex_xiaoyuan02 = 0;
										}
										StringBuffer content = new StringBuffer(xiaoyuan02.get(rewenIndex_xiaoyuan02).getTitle());
										if (xiaoyuan02.get(rewenIndex_xiaoyuan02).getSubtitle() != null
												&& !TextUtils.isEmpty(xiaoyuan02.get(rewenIndex_xiaoyuan02).getSubtitle())) {
											content.append("：" + xiaoyuan02.get(rewenIndex_xiaoyuan02).getSubtitle());
										}
										rewen_zixun[0] = content.toString();
										rewenIndex_xiaoyuan02++;
									}
									if (xiaoyuan02.size() > 0) {
										if (zixunIndex_xiaoyuan02 == xiaoyuan02.size()) {
											zixunIndex_xiaoyuan02 = 0;
										}
										StringBuffer content = new StringBuffer(xiaoyuan02.get(zixunIndex_xiaoyuan02).getTitle());
										if (xiaoyuan02.get(zixunIndex_xiaoyuan02).getSubtitle() != null
												&& !TextUtils.isEmpty(xiaoyuan02.get(zixunIndex_xiaoyuan02).getSubtitle())) {
											content.append("：" + xiaoyuan02.get(zixunIndex_xiaoyuan02).getSubtitle());
										}
										rewen_zixun[1] = content.toString();
										zixunIndex_xiaoyuan02++;
									}
									try {
										Message message = new Message();
										message.what = UPDATE_TIME03;
										message.obj = rewen_zixun;
										if (mHandler != null && message != null)
											mHandler.sendMessage(message);

									} catch (NullPointerException e) {
										e.printStackTrace();
									}
								}

							}, 1000, 5000);
						} else {
							xiaoyuanzixun.setVisibility(View.GONE);
						}

					}
				}
			}

		});
	}

	/**
	 * Loads up to 3 books; a successful page replaces readwords, and any other reply keeps the old
	 * list.
	 */
	private void getRead(final int index) {

		String path = JZXXHttpURL.HOSTURL + JZXXHttpURL.BOOK_LIST + "?showNum=" + readSize + "&offset=" + index;
		if (user != null) {
			path += "&user_id=" + user.getId() + "&user_type=" + user.getUsertype();
		}
		new AsynHttp(new HttpTask(path, null) {
			BookPage fm = null;
			BookList fList = null;

			public void onSuccess(String response) {
				if (!TextUtils.isEmpty(response)) {
					fm = FastjsonUtil.json2object(response, BookPage.class);
				}
			};

			public void onFinished() {
				if (fm != null && "0".equals(fm.getError())) {
					fList = fm.getFriendPager();
					if (fList != null && fList.getDatas() != null) {
						readwords.clear();
						if (fList.getDatas().size() > 0) {
							readwords.addAll(fList.getDatas());
						}
					}
				}
				// The book section is hidden while readwords is empty, including after a first
				// load that failed.
				if (readwords.size() < 1) {
					llread.setVisibility(View.GONE);
				} else {
					llread.setVisibility(View.VISIBLE);
					if (readsAdapter == null) {
						readsAdapter = new ReadListAdapter(readwords, getActivity());
						readlist.setAdapter(readsAdapter);
					} else {
						readsAdapter.notifyDataSetChanged();
					}
				}
			}

		});
	}

	/**
	 * Opens the category list for a fixed slot index; the no-argument constructor leaves index at
	 * 0.
	 */
	class MoreOnClickListener implements OnClickListener {
		int index;

		/**
		 * No-argument form; index keeps its default of 0.
		 */
		public MoreOnClickListener() {
		}

		public MoreOnClickListener(int index) {
			this.index = index;
		}

		@Override
		public void onClick(View v) {
			// Indexes beyond the 9 configured categories do nothing.
			if (index < categorys_id.length) {
				Intent intent = new Intent();
				intent.setClass(getActivity(), CategoryVideoActivity.class);
				intent.putExtra("category_id", categorys_id[index]);
				intent.putExtra("category_name", categorys_name[index]);
				getActivity().startActivity(intent);
				if (mVideoView != null) {
					mVideoView.pause();
					mPauseButton.setImageResource(R.drawable.bofang);
				}
			}
		}
	}

	/**
	 * Holds the same list object its grid's adapter shows, so the clicked position matches the
	 * displayed course.
	 */
	class MyOnItemClickListener implements OnItemClickListener {
		List<Course> datas;
		JzxxVideoGridAdapter adapter;

		public MyOnItemClickListener() {
		}

		public MyOnItemClickListener(List<Course> datas, JzxxVideoGridAdapter adapter) {
			this.datas = datas;
			this.adapter = adapter;
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// Ignores positions beyond the list, for example a click that arrives after a refresh
			// shrank it.
			if (position < datas.size()) {
				Intent intent = new Intent(getActivity(), ResourceDetailPlayerActivity.class);
				intent.putExtra("id", datas.get(position).getId());
				intent.putExtra("title", datas.get(position).getTitle());
				intent.putExtra("img", datas.get(position).getImg());
				intent.putExtra("intro", datas.get(position).getBody());
				startActivity(intent);
				if (mVideoView != null) {
					mVideoView.pause();
					mPauseButton.setImageResource(R.drawable.bofang);
				}
			}
		}
	}

	public class MyListener implements OnRefreshListener {

		@Override
		public void onRefresh(final PullToRefreshLayout pullToRefreshLayout) {
			// Starts every section's request. The loaders run independently and each one updates
			// its own views when its reply arrives.
			getAudioCourse();
			// 轮播图
			getAdDomains();
			// 名师简介
			getProfessorData();

			// Only slot 0 is requested; min_id is reset to 0 as part of the refresh.
			getList(0);
			min_id = 0;
			// The shared timer must be cancelled before the feed loaders run: it stops the old
			// rotation tasks, and the loaders create a fresh Timer when they find null.
			if (timer != null) {
				timer.cancel();
				timer = null;
			}
			getRewen(0);
			getZixun(0);
			// School news is requested only for logged-in users with a unit who are not experts.
			if (user != null && user.getUnit_id() != 0 && !"家长学校专家".equals(user.getRole_name())) {
				getXiaoyuan(0);
			}
			getRead(0);
			// The refresh indicator closes after a fixed 1000 ms, whether or not the requests have
			// finished.
			new Handler() {
				@Override
				public void handleMessage(Message msg) {
					pullToRefreshLayout.refreshFinish(PullToRefreshLayout.SUCCEED);
				}
			}.sendEmptyMessageDelayed(0, 1000);
		}

		@Override
		public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
		}

	}

	/**
	 * Fetches the expert list on a background thread and parses it; a null body yields null.
	 */
	private class MyAsyncTask extends AsyncTask<String, Void, List<ProfessorListBean>> {

		@Override
		protected List<ProfessorListBean> doInBackground(String... params) {
			String path = params[0];
			Log.e("HomeFragment", "获取专家列表接口: " + path);
			String jsonStr = HttpUtils.getJson(path);
			Log.e("HomeFragment", "json数据: " + jsonStr);
			// A null body skips parsing and returns null.
			return jsonStr != null ? ParseJson.getProfessorListBean(jsonStr) : null;
		}

		@Override
		protected void onPostExecute(List<ProfessorListBean> result) {
			super.onPostExecute(result);
			// A null or empty result keeps the experts already shown.
			if (result != null && result.size() > 0) {
				professorlist.clear();
				professorlist.addAll(result);
				professorAdapter.notifyDataSetChanged();
			}
		}
	}

	/**
	 * Returns false, so this fragment does not consume the back press.
	 */
	@Override
	protected boolean onBackPressed() {
		return false;
	}

	/**
	 * Request code used when opening ResourceAudioActivity from rlaudio.
	 */
	private static final int REQUEST_CODE = 101;

	// 在接收的地方不用做其他，直接得到当前播放的位置，然后seekTo这个位置接着播放
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any returned result with data is handled, whatever requestCode or resultCode it carries.
		super.onActivityResult(requestCode, resultCode, data);
		if (data == null) {
			return;
		}
		// A position above 0 resumes playback at that point; a missing extra gives 0, and then
		// nothing happens.
		currentPosition = data.getLongExtra("currentPosition", 0);
		if (currentPosition > 0 && mVideoView != null) {
			mVideoView.seekTo(currentPosition);
			mVideoView.start();
		}
	}

	/* ------------------------------------------音频播放控制事件处理--start------------------------------------- */
	private void initAudio() {
		// mContext is the application context, which the toasts and the live button use later.
		mContext = getActivity().getApplicationContext();
		float versionCode = Config.getVersionCode(getActivity());
		// Float version code; for example 12 is appended as "?vercode=12.0".
		audio_zj += "?vercode=" + versionCode;
		mVideoView = (KSYTextureView) getView().findViewById(R.id.audio_view);
		// Wires the four player listeners defined above; resetPlayer re-applies the buffer,
		// timeout and decode settings after reset.
		mVideoView.setOnTouchListener(mTouchListener);
		mVideoView.setKeepScreenOn(true);
		getActivity().setVolumeControlStream(AudioManager.STREAM_MUSIC);
		mVideoView.setOnCompletionListener(mOnCompletionListener);
		mVideoView.setOnPreparedListener(mOnPreparedListener);
		mVideoView.setOnInfoListener(mOnInfoListener);
		mVideoView.setOnErrorListener(mOnErrorListener);
		mVideoView.setScreenOnWhilePlaying(true);
		// 2.0 s maximum buffer, and 5 s connect and 30 s read timeouts, the same values
		// resetPlayer sets again.
		mVideoView.setBufferTimeMax(2.0f);
		mVideoView.setTimeout(5, 30);
		mPauseButton = (ImageButton) getView().findViewById(R.id.pause);
		if (mPauseButton != null) {
			mPauseButton.requestFocus();
			mPauseButton.setOnClickListener(mPauseListener);
		}
		mProgress = (SeekBar) getView().findViewById(R.id.mediacontroller_progress);
		if (mProgress != null) {
			if (mProgress instanceof SeekBar) {
				SeekBar seeker = (SeekBar) mProgress;
				seeker.setOnSeekBarChangeListener(mSeekListener);
			}
			// A maximum of 1000 puts the bar on a per-mille scale, which setProgress and the seek
			// listener both assume.
			mProgress.setMax(1000);
		}
		mEndTime = (TextView) getView().findViewById(R.id.time);
		mFormatBuilder = new StringBuilder();
		mFormatter = new Formatter(mFormatBuilder, Locale.getDefault());
		settings = getActivity().getSharedPreferences(
				"SETTINGS", Activity.MODE_PRIVATE);
		// 默认软解码
		choosedecode = settings.getString("choose_decode", "undefind");
		// Only the exact value "useharddecode" enables hardware decoding; a missing key gives
		// "undefind" and software decoding.
		if (choosedecode.equals("useharddecode"))
			useHwCodec = true;
		else
			useHwCodec = false;
		// The chosen mode is applied here and again in resetPlayer.
		if (useHwCodec) {
			Log.e(TAG, "Hardware !!!!!!!!");
			// 如果需要硬解，则解码模式需要设置为KSY_DECODE_MODE_AUTO,否则无法获取到硬解码图像
			mVideoView.setDecodeMode(KSYMediaPlayer.KSYDecodeMode.KSY_DECODE_MODE_AUTO);
		} else {
			Log.e(TAG, "Software !!!!!!!!");
			mVideoView.setDecodeMode(KSYMediaPlayer.KSYDecodeMode.KSY_DECODE_MODE_SOFTWARE);
		}
		llaudio = (LinearLayout) getView().findViewById(R.id.llaudio);
		btnAudioMore = (ImageButton) getView().findViewById(R.id.btnmore_audio);
		rlaudio = (RelativeLayout) getView().findViewById(R.id.rlaudio);
		ivcover = (ImageView) getView().findViewById(R.id.ivcover);
		tvtitle = (TextView) getView().findViewById(R.id.tvtitle);

		// Opens the audio list for the current course and passes the paused position. It reads
		// course directly, so course must already be set.
		btnAudioMore.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(), ResourceAudioListActivity.class);
				intent.putExtra("id", course.getId());
				intent.putExtra("title", course.getTitle());
				intent.putExtra("body", course.getBody() != null ? course.getBody() : "");
				intent.putExtra("audio_url", course.getAudio_url() != null ? course.getAudio_url() : "");
				intent.putExtra("len", course.getLen());
				intent.putExtra("addtime", course.getAddtime_str());
				if (mVideoView != null) {
					mVideoView.pause();
					mPauseButton.setImageResource(R.drawable.bofang);
					// The position is taken after pausing so it matches where playback stopped.
					currentPosition = mVideoView.getCurrentPosition();
					intent.putExtra("currentPosition", currentPosition);
				}
				startActivity(intent);
				if (mVideoView != null) {
					mVideoView.pause();
					mPauseButton.setImageResource(R.drawable.bofang);
				}
			}
		});

		rlaudio.setClickable(true);

		// Opens the single-audio screen for a result, so onActivityResult can resume at the
		// position it returns.
		rlaudio.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) { // 点击音频播放
				Intent intent = new Intent(getActivity(), ResourceAudioActivity.class);
				intent.putExtra("id", course.getId());
				intent.putExtra("title", course.getTitle());
				intent.putExtra("body", course.getBody() != null ? course.getBody() : "");
				intent.putExtra("audio_url", course.getAudio_url() != null ? course.getAudio_url() : "");
				intent.putExtra("len", course.getLen());
				intent.putExtra("addtime", course.getAddtime_str());
				if (mVideoView != null) {
					mVideoView.pause();
					mPauseButton.setImageResource(R.drawable.bofang);
					currentPosition = mVideoView.getCurrentPosition();
					intent.putExtra("currentPosition", currentPosition);
				}
				// Started with REQUEST_CODE, unlike the list screen, which is started without a
				// result.
				startActivityForResult(intent, REQUEST_CODE);
				if (mVideoView != null) {
					mVideoView.pause();
					mPauseButton.setImageResource(R.drawable.bofang);
				}
			}
		});
	}

	/**
	 * Shows zanting while playing and bofang while paused; it does nothing before the player and
	 * button exist.
	 */
	public void updatePausePlay() {
		if (null == mPauseButton || null == mVideoView)
			return;
		if (mVideoView.isPlaying()) {
			mPauseButton.setImageResource(R.drawable.zanting);
		} else {
			mPauseButton.setImageResource(R.drawable.bofang);
		}
	}

	/**
	 * Toggles on the player's current state and sets the icon to match.
	 */
	private void doPauseResume() {
		if (mVideoView != null) {
			if (mVideoView.isPlaying()) {
				mVideoView.pause();
				mPauseButton.setImageResource(R.drawable.bofang);
			} else {
				mVideoView.start();
				mPauseButton.setImageResource(R.drawable.zanting);
			}
		}
	}

	/**
	 * Returns the position in ms for messageHandler's timing. It returns 0, without touching the
	 * bar, when there is no player or a drag is in progress.
	 */
	private int setProgress() {
		if (mVideoView == null || mDragging) {
			return 0;
		}
		// Reads position and duration once, so the bar and the label use the same values.
		long position = mVideoView.getCurrentPosition();
		long duration = mVideoView.getDuration();
		if (mProgress != null) {
			// A zero duration, before prepare, would divide by zero, so the bar is left alone. At
			// 90000 of 360000 ms the bar goes to 1000 × 90000 / 360000 = 250.
			if (duration > 0) {
				// 定义播放时间总数为1000
				long pos = 1000L * position / duration;
				mProgress.setProgress((int) pos);
			}
			// The buffer percentage is 0 to 100, so multiplying by 10 maps it onto the 1000 scale;
			// 45% becomes 450.
			int percent = mVideoView.getBufferPercentage();
			// 对缓冲百分比进行处理
			mProgress.setSecondaryProgress(percent * 10);
		}
		// The label shows the total duration, not the elapsed time.
		if (mEndTime != null)
			mEndTime.setText(stringForTime(duration)); // 视频播放时间总长
		return (int) position;
	}

	/**
	 * Disables the pause button when the player reports it cannot pause.
	 */
	private void disableUnsupportedButtons() {
		if (mVideoView == null) {
			return;
		}
		// An IncompatibleClassChangeError from these calls is caught and ignored, leaving the
		// button enabled.
		try {
			if (mPauseButton != null && !mVideoView.canPause()) {
				mPauseButton.setEnabled(false);
			}
		} catch (IncompatibleClassChangeError ex) {
		}
	}

	/**
	 * 刷新播放进度，并开始定时更新进度
	 */
	public void show(int timeout) {
		// Refreshes the bar at once and starts the once-a-second SHOW_PROGRESS loop.
		setProgress();
		disableUnsupportedButtons();
		messageHandler.sendEmptyMessage(SHOW_PROGRESS);
	}

	/**
	 * Formats ms as h:mm:ss once it reaches an hour, otherwise as mm:ss. 3725000 ms gives 3725 s,
	 * which is 1:02:05; 125000 ms gives 02:05.
	 */
	private String stringForTime(long timeMs) {
		long totalSeconds = timeMs / 1000;

		long seconds = totalSeconds % 60;
		long minutes = (totalSeconds / 60) % 60;
		long hours = totalSeconds / 3600;

		// Clears the shared builder so the Formatter writes into an empty buffer.
		mFormatBuilder.setLength(0);
		if (hours > 0) {
			return mFormatter.format("%d:%02d:%02d", hours, minutes, seconds).toString();
		} else {
			return mFormatter.format("%02d:%02d", minutes, seconds).toString();
		}

	}

	// 初始化课程信息
	private void initCourseInfo() {
		// Does nothing if initAudio has not bound the cover view yet.
		if (ivcover == null)
			return;
		// Loads the versioned cover URL; the listener is given audio_zj as the fallback drawable.
		// The title is set only when a course is present.
		imageLoader.displayImage(audio_zj, ivcover, options, new MySimpleImageLoadingListener(R.drawable.audio_zj, ivcover));
		if (course != null)
			tvtitle.setText(course.getTitle());
	}
	/* ------------------------------------------音频播放控制事件处理--end------------------------------------- */

	/**
	 * 播放音频
	 */
	private void setPlayer() {
		// A missing course, an id below 1, or a null or empty URL only shows a toast; otherwise
		// the source is set and prepared asynchronously.
		if (course == null || course.getId() < 1 || course.getAudio_url() == null || course.getAudio_url().isEmpty()) {
			Toast.makeText(mContext, "该课程没有上传音频文件", Toast.LENGTH_SHORT).show();

		} else {
			MyLog.v(TAG, course.getAudio_url());
			try {
				mVideoView.setDataSource(course.getAudio_url());
			} catch (IOException e) {
				e.printStackTrace();
			}
			if (mVideoView != null)
				mVideoView.prepareAsync();
		}
	}

	/**
	 * 重新设置播放器
	 */
	public void resetPlayer() {
		// Same guard as setPlayer. It resets the player and re-applies buffer, timeout and decode
		// mode, turns off autoplay so nothing plays until the pause button is pressed, then
		// prepares; onPrepared then seeks to any saved position.
		if (course == null || course.getId() < 1 || course.getAudio_url() == null || course.getAudio_url().isEmpty()) {
			Toast.makeText(mContext, "该课程没有上传音频文件", Toast.LENGTH_SHORT).show();
		} else {
			if (mVideoView != null) {
				mProgress.setProgress(0);
				mPauseButton.setImageResource(R.drawable.bofang);
				// Progress and icon are reset first so the controls match the stopped state while
				// the new source prepares.
				mVideoView.reset();
				// 设置播放前的最大缓冲时间
				mVideoView.setBufferTimeMax(2.0f);
				// 设置连接超时与读取超时时间
				mVideoView.setTimeout(5, 30);
				// Re-applies the decode mode chosen in initAudio from preferences.
				if (useHwCodec) {
					Log.e(TAG, "Hardware !!!!!!!!");
					mVideoView.setDecodeMode(KSYMediaPlayer.KSYDecodeMode.KSY_DECODE_MODE_AUTO);
				} else {
					Log.e(TAG, "Software !!!!!!!!");
					mVideoView.setDecodeMode(KSYMediaPlayer.KSYDecodeMode.KSY_DECODE_MODE_SOFTWARE);
				}
				// 是否自动播放为false
				mVideoView.shouldAutoPlay(false);
				try {
					mVideoView.setDataSource(course.getAudio_url());
				} catch (IOException e) {
					e.printStackTrace();
				}
				// Asynchronous prepare; mOnPreparedListener runs when it completes.
				mVideoView.prepareAsync();
			}
		}
	}

	/* ---------------------------暂停播放---------------------------- */
	public void stopPlay() {
		// Pauses without releasing, so playback can resume later.
		if (mVideoView != null) {
			mVideoView.pause();
			mPauseButton.setImageResource(R.drawable.bofang);
		}
	}

	/* ---------------------------回收播放器对象---------------------------- */
	public void videoPlayEnd() {
		// Setting the field to null after release makes every mVideoView null check skip the
		// player from then on.
		if (mVideoView != null) {
			mVideoView.release();
			mVideoView = null;
		}

		// Cancels a pending reconnect so its task cannot call reload on the released player.
		if (reloadTimer != null) {
			reloadTimer.cancel();
			reloadTimer.purge();
			reloadTimer = null;
			reloadTimerTask = null;
		}
	}

	/* ---------------------------加载最近的音频播放---------------------------- */
	public void getAudioCourse() {
		// Requests one audio item from page 1; on success it replaces course and prepares the
		// player.
		String path = JZXXHttpURL.HOSTURL + JZXXHttpURL.AUDIO_LIST + "?shownum=1&pageno=1";
		new AsynHttp(new HttpTask(path, null) {
			ResourceAudioPage fm = null;
			ResourceAudioList fList = null;

			public void onSuccess(String response) {
				if (!TextUtils.isEmpty(response)) {
					fm = FastjsonUtil.json2object(response, ResourceAudioPage.class);
				}
			}

			@Override
			public void onFinished() {
				// Only a successful page with at least one item replaces course; otherwise the
				// course from an earlier load stays.
				if (fm != null && "0".equals(fm.getError())) {
					fList = fm.getFriendPager();
					if (fList != null && fList.getDatas() != null && fList.getDatas().size() > 0) {
						// 对象赋值
						course = fList.getDatas().get(0);

					}
				}
				// Hides the audio section when no course has ever been loaded or its id is below
				// 1; otherwise shows it, loads the cover and title, and prepares the player.
				if (course == null || course.getId() < 1) {
					llaudio.setVisibility(View.GONE);

				} else {
					llaudio.setVisibility(View.VISIBLE);
					initCourseInfo();
					resetPlayer();
				}
			}

			// A failed request hides the audio section even if a course is still loaded.
			@Override
			public void onError() {
				llaudio.setVisibility(View.GONE);
			}

		});
	}

	/**
	 * Repeats itself while the player exists. Each delay lines the next update up with the next
	 * whole second of playback: at 61300 ms, 1000 − 300 = 700 ms.
	 */
	private class MessageHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SHOW_PROGRESS:
				if (mVideoView != null) {
					int pos = setProgress();
					// The loop ends on its own once videoPlayEnd sets mVideoView to null.
					sendMessageDelayed(obtainMessage(SHOW_PROGRESS), 1000 - (pos % 1000));
				}
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Sends the sign request on a background thread; successflag 1 gives the success toast and any
	 * other value the failure toast.
	 */
	private class SignAsyncTask extends AsyncTask<String, Void, Signed> {

		@Override
		protected Signed doInBackground(String... params) {
			String path = params[0];
			String jsonStr = HttpUtils.getJson(path);

			return jsonStr != null ? ParseJson.getSigned(jsonStr) : null;
		}

		@Override
		protected void onPostExecute(Signed signed) {
			super.onPostExecute(signed);
			// A null result, from an empty body or failed parse, shows no toast.
			if (null != signed) {
				int successflag = signed.getSuccessflag();
				signed.getResponseBody();
				Log.e("AAA", "是否签到成功" + successflag);
				if (successflag == 1) {
					Toast.makeText(mContext, "签到成功！", Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(mContext, "签到失败！", Toast.LENGTH_SHORT).show();
				}
			}
		}
	}

	/**
	 * Stores the motto and author for the sign dialog and takes the server's successflag as the
	 * first-login flag.
	 */
	private class MottoAsynvTask extends AsyncTask<String, Void, SignMotto> {

		@Override
		protected SignMotto doInBackground(String... params) {
			String path = params[0];
			String jsonStr = HttpUtils.getJson(path);

			return jsonStr != null ? ParseJson.getSignMotto(jsonStr) : null;
		}

		@Override
		protected void onPostExecute(SignMotto signMotto) {
			super.onPostExecute(signMotto);
			if (null != signMotto) {
				motto = signMotto.getResponseBody();// 格言内容
				responseAuthor = signMotto.getResponseAuthor();
				// The server's flag replaces the value passed to the constructor.
				flag_isTodayFirstLogin = signMotto.getSuccessflag();
				
				Log.e("AAA", "格言--" + motto + "——" + responseAuthor);
				// Without a user the flag is forced to 0, so a logged-out visitor never sees the
				// sign dialog.
				if (user == null) {// 用户为null不加载dialog
					flag_isTodayFirstLogin = 0;
				}
				if (flag_isTodayFirstLogin == 1) {// 判断是否显示dialog
					showSignDialog();
				}
				if (user == null) {
					flag_isFirstNull = 1;
				}
			} else {
				Log.e("AAA", "格言为空--" + motto);
			}
		}
	}

	/**
	 * Fetches the user totals on a background thread and opens the count dialog with them.
	 */
	protected class MyCountAsyncTask extends AsyncTask<String, Void, SchoolCount> {

		@Override
		protected SchoolCount doInBackground(String... params) {
			String path = params[0];
			String jsonStr = HttpUtils.getJson(path);
			return jsonStr != null ? ParseJson.getSchoolCount(jsonStr) : null;
		}

		@Override
		protected void onPostExecute(SchoolCount result) {
			super.onPostExecute(result);
			// A null result opens no dialog and leaves the old totals unchanged.
			if (result == null) {
				return;
			}
			user_all = result.getUser_all();
			user_active = result.getUser_active();
			showCountDialog();
		}
	}
}
