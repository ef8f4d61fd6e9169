/*
 * Shows a course detail screen with an embedded video player that plays an on-demand video, counts
 * down to a scheduled live broadcast, or plays the live stream and later its recording. onCreate
 * fills a Course from the intent extras, builds the views and player listeners, then getCourse
 * fetches the full course; its reply replaces res and drives initData and setPlayer. getTime
 * classifies the course by comparing its start and end times with the current time in GMT+08, and
 * sets status, time and the countdown digits that setPlayer and the player listeners read. Several
 * Timers run on background threads and reach the UI through mHandler messages or runOnUiThread;
 * videoPlayEnd cancels them and releases the player. Guests are stopped once the playback position
 * reaches five minutes, checked every ten seconds.
 */
package com.ralravia.player.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.OrientationEventListener;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ksyun.media.player.IMediaPlayer;
import com.ksyun.media.player.KSYMediaMeta;
import com.ksyun.media.player.KSYMediaPlayer;
import com.ksyun.media.player.KSYTextureView;
import com.ksyun.media.player.misc.KSYQosInfo;
import com.ralravia.chat.ChatApplication;
import com.ralravia.chat.activity.BaseActivity;
import com.ralravia.chat.domain.User;
import com.ralravia.http.AsynHttp;
import com.ralravia.http.HttpTask;
import com.ralravia.http.MySimpleImageLoadingListener;
import com.ralravia.player.util.QosObject;
import com.ralravia.player.util.QosThread;
import com.ralravia.utils.FastjsonUtil;
import com.ralravia.utils.MyLog;
import com.ralravia.videotopic.domain.Course;
import com.ralravia.wm.JZXXHttpURL;
import com.ralravia.wm.R;
import com.ralravia.wm.activity.LoginActivity;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 课程详情
 * 
 */
public class ResourceDetailPlayerActivity extends BaseActivity implements
		OnClickListener, SectionChangeListener {
	/**
	 * Log tag shared by every MyLog call in this activity.
	 */
	private static final String TAG = "ResourceDetailPlayerActivity";
	RelativeLayout layout;
	private LinearLayout llplayer;
	private ImageButton btnClose, btnTry;
	private TextView tverror, tvreload, tvshixue;
	private Button btnSignUp;
	private RelativeLayout llmediaplayer, rltime;
	private RelativeLayout rlshixue;
	private FrameLayout llmes;
	private ImageView ivcover, ivcover1, blacktip;
	private TextView tvday, tvhour, tvminute, tvsecond;
	private InputMethodManager inputMethodManager;
	private int screenHeight = 0;// 屏幕高度
	private int keyHeight = 0; // 软件盘弹起后所占高度
	protected static final int COLLECT_LOGIN_REQUEST_RESOURCEDETAIL = 102;
	private Context mContext;
	private LinearLayout llcontent;
	/**
	 * Cover images are cached in memory and on disk, decoded with integer subsampling and stored
	 * as RGB_565, which uses two bytes per pixel instead of the four bytes of ARGB_8888.
	 */
	DisplayImageOptions options = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true)
			.imageScaleType(ImageScaleType.IN_SAMPLE_INT).bitmapConfig(Bitmap.Config.RGB_565).build();
	ImageLoader imageLoader = ImageLoader.getInstance();
	/**
	 * The course on screen. It starts with only the intent extras and is replaced as a whole by
	 * each non-null reply in getCourse or getCourseTime, so aboutFragment has to be handed the new
	 * object through initData.
	 */
	private Course res;
	/**
	 * Seconds until the start time while the course has not started, 0 while it is live, and -1
	 * once it has ended or has no start time. setPlayer starts the countdown only when this is
	 * above zero, and the countdown task decrements it on the timer thread.
	 */
	long time;
	/**
	 * day, hour, minute and second hold the countdown broken into units. getTime fills them and
	 * updateTime counts them down one second per UPDATE_TIME message.
	 */
	long day;
	long hour;
	long minute;
	long second;
	private long now;
	String resCover;
	/**
	 * One of four Chinese labels set by getTime: not started, ended, live, or on-demand. Other
	 * code compares it only by string equality with the "ended" label.
	 */
	String status;

	/**
	 * True only when getTime finds the course ended, with a video URL, on any call after the
	 * first. The completion, error and getCourseTime paths use it to choose between the "still
	 * transcoding" message and the "recording finished" message.
	 */
	boolean iszbvideo;
	// 播放器

	public static final int SCREENENABLE = 1;
	/**
	 * mHandler message codes. The handler's switch matches UPDATE_COURSE and UPDATE_COURSE_TIME by
	 * their literal values 5 and 6.
	 */
	public static final int UPDATE_QOSMESS = 2;
	public static final int UPADTE_QOSVIEW = 3;
	public static final int UPDATE_TIME = 4;
	public static final int UPDATE_COURSE = 5;
	public static final int UPDATE_COURSE_TIME = 6;

	int tryTimeCount = 0;
	/**
	 * Counts ticks of the retry timer. A value of 0 means no retry loop has ticked yet, and the
	 * error and polling paths start a new loop only in that case.
	 */
	int reloadCount = 0;
	/**
	 * The one retry timer, shared by the stream-reload loop in onError and the course-polling
	 * loops in setPlayer. Every path that gets a working stream cancels it and sets it back to
	 * null.
	 */
	Timer reloadTimer;
	TimerTask reloadTimerTask;

	/**
	 * Stays true until the first getTime call ends, so the URL present on that first
	 * classification of an ended course is not taken to be a recording.
	 */
	boolean firstIn = true;
	private int isfirstWatche = 0;// 进入后台时置1，返回时据此继续播放

	/**
	 * Set to null by videoPlayEnd. This is why almost every player call first checks it for null.
	 */
	KSYTextureView mVideoView = null;
	MyMediaController mctl;

	/**
	 * Fires once per second while counting down to the start time. It is reused if it already
	 * exists, and it cancels itself when time reaches zero.
	 */
	private Timer countTimer = null;
	private TimerTask countTimerTask = null;
	/**
	 * Last sampled playback position in whole seconds. Both the ten-second handler check and
	 * onResume compare it against the 300-second guest limit.
	 */
	long currentTime;

	// 当前的视频片段
	private int chapterPosition;
	private int notePosition;

	User user;
	int is_finish;

	// 内容部分

	private LinearLayout llDatas;
	// 播放器相关
	private QosThread mQosThread;
	/**
	 * cpuUsage, pss, bits and info form the latest QoS snapshot. updateQosInfo fills them and
	 * updateQosView only logs them.
	 */
	private String cpuUsage;
	private int pss;
	private long bits;
	private KSYQosInfo info;
	/**
	 * The two tab headers. The second one is hidden in initView, and the pager holds one page.
	 */
	private RelativeLayout[] tabs;
	// 页面数据相关
	private ViewPager mViewPager;
	private FragmentPagerAdapter mAdapter;
	private List<Fragment> mFragments;
	ResourceAboutFragment aboutFragment;

	/**
	 * Shared formatter for course times. getTime sets its zone to GMT+08 on every call before
	 * using it to format or parse.
	 */
	SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

	private boolean mPlayerPanelShow = false;
	/**
	 * mPause, mPauseStartTime and mPausedTime are the pause bookkeeping read by the bitrate
	 * formula in updateQosInfo.
	 */
	private boolean mPause = false;
	private boolean mmute = false;
	private long mStartTime = 0;
	private long mPauseStartTime = 0;
	private long mPausedTime = 0;

	private Handler mHandler;
	/**
	 * Set on prepare and compared in the size-change listener. Until both are above zero, size
	 * changes are ignored.
	 */
	private int mVideoWidth = 0;
	private int mVideoHeight = 0;
	/**
	 * The parity of this index picks the next scaling mode. It is shared by the scale button and
	 * the size-change listener, so each one advances the alternation for the other.
	 */
	private int mVideoScaleIndex = 0;
	/**
	 * Read from the SETTINGS preferences in initView. When true, every reset reapplies the AUTO
	 * decode mode; otherwise it reapplies the SOFTWARE decode mode.
	 */
	boolean useHwCodec = false;
	private String choosedecode;
	private String choosedebug;
	private SharedPreferences settings;
	/**
	 * Posts UPADTE_QOSVIEW first after 2 s and then every 10 s. That message drives the QoS log
	 * and the guest time limit.
	 */
	private Timer timer = null;
	private TimerTask timerTask = null;
	private int rotatenum = 0;

	/**
	 * Once the player is prepared it starts playback, clears all retry and countdown state, hides
	 * the cover and black overlays, starts the QoS thread if it is not running, and logs
	 * connection metadata.
	 */
	private IMediaPlayer.OnPreparedListener mOnPreparedListener = new IMediaPlayer.OnPreparedListener() {
		@Override
		public void onPrepared(IMediaPlayer mp) {

			MyLog.d(TAG, "OnPrepared");

			mVideoWidth = mVideoView.getVideoWidth();
			mVideoHeight = mVideoView.getVideoHeight();
			mVideoView.setVideoScalingMode(1);

			mVideoView.start();
			tryTimeCount = 0;
			tverror.setVisibility(View.GONE);
			tvreload.setVisibility(View.GONE);
			reloadCount = 0;
			// A successful prepare ends the 5-second reload loop started by onError, so no stale
			// reload can hit the newly opened stream.
			if (reloadTimer != null) {
				reloadTimer.cancel();
				reloadTimer.purge();
				reloadTimer = null;
				reloadTimerTask = null;
			}
			// Once a stream is prepared the countdown is no longer needed, so it is stopped here
			// even if it had not reached zero.
			if (countTimer != null) {
				countTimer.cancel();
				countTimer.purge();
				countTimer = null;
				countTimerTask = null;
			}
			blacktip.setVisibility(View.GONE);
			ivcover1.setVisibility(View.GONE);

			/* 开始播放线程来实时通知状态变化 */
			if (mQosThread != null && !mQosThread.isAlive()) {
				mQosThread.start();
			}

			if (mVideoView.getServerAddress() != null) {
				MyLog.d(TAG, "ServerIP: " + mVideoView.getServerAddress());
			}

			// The media metadata bundle is parsed only for logging. When parse returns null, the
			// connect and DNS times are skipped.
			Bundle bundle = mVideoView.getMediaMeta();
			KSYMediaMeta meta = KSYMediaMeta.parse(bundle);
			if (meta != null) {
				if (meta.mHttpConnectTime > 0) {
					double http_connection_time = Double.valueOf(meta.mHttpConnectTime);
					MyLog.d(TAG, "HTTP Connection Time: " + ((int) http_connection_time));
				}
				int dns_time = meta.mAnalyzeDnsTime;
				if (dns_time > 0) {
					MyLog.d(TAG, "DNS time: " + dns_time);
				}
			}
			MyLog.d(TAG, "SDK version: " + mVideoView.getVersion());
			MyLog.d(TAG, "Resolution:" + mVideoView.getVideoWidth() + "x" + mVideoView.getVideoHeight());
			// The start of the bitrate averaging window used by updateQosInfo.
			mStartTime = System.currentTimeMillis();
			choosedebug = settings.getString("choose_debug", "");

		}
	};

	private IMediaPlayer.OnBufferingUpdateListener mOnBufferingUpdateListener = new IMediaPlayer.OnBufferingUpdateListener() {
		@Override
		public void onBufferingUpdate(IMediaPlayer mp, int percent) {
		}
	};

	private IMediaPlayer.OnVideoSizeChangedListener mOnVideoSizeChangeListener = new IMediaPlayer.OnVideoSizeChangedListener() {
		public void onVideoSizeChanged(IMediaPlayer mp, int width, int height, int sarNum, int sarDen) {
			// Reacts only after onPrepared has recorded a size and only when the new size differs.
			// It then advances the same parity toggle as the scale button: with index 0 it sets
			// mode 1 and the index becomes 1, and the next change sets mode 2.
			if (mVideoWidth > 0 && mVideoHeight > 0) {
				if (width != mVideoWidth || height != mVideoHeight) {
					mVideoWidth = mp.getVideoWidth();
					mVideoHeight = mp.getVideoHeight();
					if (mVideoView != null) {
						int mode = mVideoScaleIndex % 2;
						mVideoScaleIndex += 1;
						if (mVideoView != null) {
							if (mode == 1) {
								mVideoView.setVideoScalingMode(2);
							} else {
								mVideoView.setVideoScalingMode(1);
							}
						}
					}
				}
			}
		}
	};

	private IMediaPlayer.OnSeekCompleteListener mOnSeekCompletedListener = new IMediaPlayer.OnSeekCompleteListener() {
		@Override
		public void onSeekComplete(IMediaPlayer mp) {
			MyLog.e(TAG, "onSeekComplete...............");
		}
	};

	private IMediaPlayer.OnLogEventListener mOnLogEventListener = new IMediaPlayer.OnLogEventListener() {
		@Override
		public void onLogEvent(IMediaPlayer mp, String message) {
			MyLog.e(TAG, "onLogEvent : " + message);
		}
	};

	private IMediaPlayer.OnCompletionListener mOnCompletionListener = new IMediaPlayer.OnCompletionListener() {
		@Override
		public void onCompletion(IMediaPlayer mp) {
			// A course with a start time is a scheduled live course. For one without a start time,
			// reaching the end simply pauses and reports completion.
			if (res != null && res.getStart_time() != null && !res.getStart_time().isEmpty()) {
				// getTime reclassifies using the current res right away. getCourseTime also
				// fetches a fresh course and reclassifies again when its reply arrives, so the
				// branch below is based on the old course times.
				getTime();
				getCourseTime();
				// If the broadcast has ended, the message depends on iszbvideo. Otherwise the
				// stream stopped before the end time, so the same URL is prepared again to rejoin
				// the live stream.
				if ("已结束".equals(status)) {
					if (!iszbvideo) {
						tverror.setText("直播已结束，视频正在转码中，请稍候^-^");
						tvreload.setVisibility(View.GONE);
					} else {
						tverror.setText("直播录像已播放结束^-^");
						tvreload.setVisibility(View.GONE);
					}
					sectionComplete();
				} else {
					if (mctl != null) {
						// setFlag(true) matches what getTime sets for courses that have not
						// started or are live.
						mctl.setFlag(true);
					}
					if (mVideoView != null) {
						// After reset, the same buffer, timeout, controller and decode settings
						// used in initView are applied again before the data source is set.
						mVideoView.reset();
						mVideoView.setBufferTimeMax(0);
						mVideoView.setTimeout(5, 30);
						mVideoView.setMediaController(mctl);
						if (useHwCodec) {
							MyLog.e(TAG, "Hardware !!!!!!!!");
							mVideoView.setDecodeMode(KSYMediaPlayer.KSYDecodeMode.KSY_DECODE_MODE_AUTO);
						} else {
							MyLog.e(TAG, "Software !!!!!!!!");
							mVideoView.setDecodeMode(KSYMediaPlayer.KSYDecodeMode.KSY_DECODE_MODE_SOFTWARE);
						}
						llmediaplayer.setVisibility(View.VISIBLE);
						rltime.setVisibility(View.GONE);
						tverror.setText("视频加载中，请稍后……");
						tverror.setVisibility(View.VISIBLE);
						tvreload.setVisibility(View.GONE);
						// A fresh prepare clears any pending reload loop, so a later error starts
						// its own loop with reloadCount at 0.
						reloadCount = 0;
						if (reloadTimer != null) {
							reloadTimer.cancel();
							reloadTimer.purge();
							reloadTimer = null;
							reloadTimerTask = null;
						}
						MyLog.v("VideoFragment ", "设置播放地址并准备" + res.getVideo());
						try {
							mVideoView.setDataSource(res.getVideo());
						} catch (IOException e) {
							e.printStackTrace();
						}
						mVideoView.prepareAsync();
					}
					mctl.hide();
				}
				// Runs for both the ended and the restart branches. The message stays on screen
				// until onPrepared or a successful reload hides it.
				tverror.setVisibility(View.VISIBLE);
				blacktip.setVisibility(View.VISIBLE);
			} else {
				mVideoView.pause();
				sectionComplete();
			}

		}
	};

	private IMediaPlayer.OnErrorListener mOnErrorListener = new IMediaPlayer.OnErrorListener() {
		@Override
		public boolean onError(IMediaPlayer mp, int what, int extra) {
			// Both calls reclassify the course. getCourseTime may later show the transcoding
			// message after its reply, even if the branch below starts retries.
			getCourseTime();
			getTime();

			MyLog.v("status", status);
			MyLog.v("iszbvideo", iszbvideo + "");
			if ("已结束".equals(status) && !iszbvideo) {
				tverror.setText("直播已结束，视频正在转码中，请稍候^-^");
				tvreload.setVisibility(View.GONE);
				sectionComplete();
			} else {
				// Only the first error starts a retry loop. While reloadCount is above 0 or the
				// timer exists, further errors just refresh the overlay.
				if (reloadCount == 0) {

					tverror.setText("视频加载中，请稍后……");

					tvreload.setVisibility(View.VISIBLE);
					if (reloadTimer == null) {
						// A daemon timer, so it cannot keep the process alive. Its task calls the
						// player directly from the timer thread.
						reloadTimer = new Timer(true);
						reloadTimerTask = new TimerTask() {
							@Override
							public void run() {
								try {
									if (mVideoView != null) {
										reloadCount++;
										MyLog.v(TAG, reloadCount + "次重连！");
										mVideoView.reload(res.getVideo(), true, KSYMediaPlayer.KSYReloadMode.KSY_RELOAD_MODE_ACCURATE); // 自动重连
										// With ticks at 2, 7, 12 and 17 seconds, the fourth tick
										// at 17 s posts a course-time refresh, the eighth at 37 s
										// posts the next one, and so on, unless the course has
										// ended.
										if (reloadCount % 4 == 0 && !"已结束".equals(status) && mHandler != null) {
											Message mes = mHandler.obtainMessage(UPDATE_COURSE_TIME);
											// Removing queued messages before sending keeps at
											// most one course-time refresh pending in the handler.
											mHandler.removeMessages(UPDATE_COURSE_TIME);
											mHandler.sendMessage(mes);
										}
									}
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
						};
						reloadTimer.schedule(reloadTimerTask, 2000, 5 * 1000);
					}
				}
				mctl.hide();
			}
			tverror.setVisibility(View.VISIBLE);
			blacktip.setVisibility(View.VISIBLE);
			MyLog.e(TAG, "OnErrorListener, Error:" + what + ",extra:" + extra);
			return false;
		}
	};

	public IMediaPlayer.OnInfoListener mOnInfoListener = new IMediaPlayer.OnInfoListener() {

		@Override
		public boolean onInfo(IMediaPlayer mp, int what, int extra) {
			// The numeric info codes are handled by the labels logged for each. Only reload
			// success (50001) and the reload suggestion (40020) change any state.
			switch (what) {
			case 701:
				MyLog.d(TAG, "Buffering Start.");
				break;
			case 702:
				MyLog.d(TAG, "Buffering End.");
				break;
			case 3:
				MyLog.d(TAG, "Video Rendering Start");
				break;
			case 10002:
				MyLog.d(TAG, "Audio Rendering Start");
				break;

			case 50001:
				MyLog.d(TAG, "Succeed to reload video.");

				// A successful reload clears the overlays and stops the retry loop the same way
				// onPrepared does, because no new prepare follows a reload.
				tverror.setVisibility(View.GONE);
				blacktip.setVisibility(View.GONE);
				ivcover1.setVisibility(View.GONE);

				tvreload.setVisibility(View.GONE);
				reloadCount = 0;
				if (reloadTimer != null) {
					reloadTimer.cancel();
					reloadTimer.purge();
					reloadTimer = null;
					reloadTimerTask = null;
				}
				return false;
			case 40020:
				MyLog.d(TAG, "media info suggest reload");
				// reload()要使用accurate模式
				mVideoView.reload(res.getVideo(), true, KSYMediaPlayer.KSYReloadMode.KSY_RELOAD_MODE_ACCURATE);
				break;
			default:
				break;
			}
			return false;
		}
	};

	/**
	 * Alternates the video scaling mode each click using the parity of mVideoScaleIndex, starting
	 * with mode 1 when the index is even.
	 */
	private OnClickListener mVideoScaleButton = new OnClickListener() {
		@Override
		public void onClick(View v) {
			// 调整视频比例
			int mode = mVideoScaleIndex % 2;
			mVideoScaleIndex += 1;
			if (mVideoView != null) {
				if (mode == 1) {
					mVideoView.setVideoScalingMode(2);
				} else {
					mVideoView.setVideoScalingMode(1);
				}
			}
		}
	};

	/**
	 * Flips between portrait and landscape on request. The sensor listener is disabled first so it
	 * does not revert the choice right away, and a delayed SCREENENABLE message turns it back on.
	 */
	private OnClickListener mFullScreenButton = new OnClickListener() {
		@Override
		public void onClick(View v) {
			MyLog.v("fullscreenButton onclick :", "true");
			mOrientationListener.disable();
			if (mVideoView != null) {
				if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
					setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
				} else {
					setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
				}
			}

			mctl.hide();
			// 5秒后重新启用屏幕方向监听
			Message msg = mHandler.obtainMessage(SCREENENABLE);
			// Clearing any pending SCREENENABLE restarts the 5-second window, so repeated taps
			// keep the sensor off until 5 s after the last tap.
			mHandler.removeMessages(SCREENENABLE);
			mHandler.sendMessageDelayed(msg, 5000);
		}
	};

	/**
	 * Given to the controller by getTime for courses that have not started or are live. It reloads
	 * the stream only when the course has a start time.
	 */
	private ZBReloadListener zbReloadListener = new ZBReloadListener() {

		@Override
		public void reload() {
			if (res != null && res.getStart_time() != null && !res.getStart_time().isEmpty()) {
				if (mVideoView != null) {
					tverror.setText("视频加载中，请稍后……");
					tverror.setVisibility(View.VISIBLE);
					tvreload.setVisibility(View.GONE);
					// Reloads with the flush flag false, unlike the retry loop in onError, which
					// passes true.
					mVideoView.reload(res.getVideo(), false, KSYMediaPlayer.KSYReloadMode.KSY_RELOAD_MODE_ACCURATE);
				}
			}
		}
	};

	/**
	 * ext:(横竖屏切换)
	 * 
	 */
	OrientationEventListener mOrientationListener;

	/**
	 * Views must exist before initData and setPlayer touch them, so initView runs first. The
	 * intent extras fill res so the cover and intro show before getCourse replaces it. An id extra
	 * that is missing becomes 0, and setPlayer treats that as no course.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.myres_player_detail);
		// The user is null for a guest. The null user gates the five-minute trial and decides
		// whether user parameters go into the request URLs.
		user = ChatApplication.getInstance().getUser_2();

		mContext = getApplicationContext();
		Intent intent = getIntent();
		// 先用传入的数据初始化，请求数据后会被重新赋值
		res = new Course();
		res.setId(intent.getLongExtra("id", 0));
		res.setImg(intent.getStringExtra("img"));
		res.setTitle(intent.getStringExtra("title"));

		res.setBody(intent.getStringExtra("intro"));
		initView();
		initData();

		getCourse();// 请求数据后，重新赋值课程详情，初始化播放界面
		addHistory();// 向服务器发送课程ID

		/**
		 * 监听传感器事件，根据手机旋转角度切换横竖屏
		 */
		mOrientationListener = new OrientationEventListener(this) {

			@Override
			public void onOrientationChanged(int rotation) {
				Log.i("旋转角度：", "rotation = " + rotation);
				// Rotations from 0 to 45 or from 315 up lock portrait, 225 to 315 locks landscape,
				// and 45 to 135 locks reverse landscape. At 45 and 315 the later test wins, giving
				// reverse landscape and landscape. Values from 136 to 224, and -1 when the device
				// lies flat, change nothing.
				if ((rotation >= 0 && rotation <= 45) || rotation >= 315) {
					if (getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
						setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);// 锁定竖屏
					}
				}
				if (rotation >= 225 && rotation <= 315) {
					if (getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
						setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);// 锁定横屏
					}
				}
				if (rotation >= 45 && rotation <= 135) { // 反向横屏
					if (getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE) {
						setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
					}
				}

			}
		};
		mOrientationListener.enable();

		inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		// Keeps the soft keyboard hidden whenever this window gains focus. hideSoftKeyboard also
		// closes one already open for the focused view.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		hideSoftKeyboard();// 隐藏软键盘

		mViewPager.setOnPageChangeListener(new OnPageChangeListener() {
			public void onPageScrollStateChanged(int arg0) {
			}

			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			// Only page 0 is handled, because the adapter holds just the intro fragment.
			public void onPageSelected(int position) {
				switch (position) {
				case 0:
					tabs[0].setSelected(true);
					tabs[1].setSelected(false);
					break;
				}
			}
		});

	}

	/**
	 * Runs once from onCreate. It creates mHandler on the UI thread, schedules the QoS and trial
	 * timer, creates the QoS thread, wires every player listener, reads the decode preference, and
	 * builds the tab pager. The timer task can be scheduled only once, so this must not be called
	 * again.
	 */
	private void initView() {
		layout = (RelativeLayout) findViewById(R.id.layout);

		llplayer = (LinearLayout) findViewById(R.id.llplayer);
		llplayer.setOnTouchListener(myTouchListener);

		mHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {

				case UPDATE_QOSMESS:
					if (msg.obj instanceof QosObject) {
						updateQosInfo((QosObject) msg.obj);
					}
					break;
				case UPADTE_QOSVIEW:
					updateQosView();

					if (mVideoView != null) {
						currentTime = mVideoView.getCurrentPosition() / 1000;
						// Guest trial limit: a position of 305000 ms gives 305 s, which is at
						// least 300, so playback pauses and the sign-up overlay replaces the
						// player. Because this check runs every 10 s, a guest may watch up to
						// about ten seconds past five minutes.
						if (user == null && currentTime >= 5 * 60) {
							stopPlay();
							llmediaplayer.setVisibility(View.GONE);
							rlshixue.setVisibility(View.VISIBLE);
							btnTry.setVisibility(View.GONE);
							ivcover1.setVisibility(View.VISIBLE);
							tvshixue.setVisibility(View.VISIBLE);
							btnSignUp.setVisibility(View.VISIBLE);
							tvshixue.setText("试学已结束，请登录后再看！");
						}
					}
					break;
				case UPDATE_TIME:
					updateTime();
					break;
				// Code 5 (UPDATE_COURSE) refetches the whole course, and setPlayer then rebuilds
				// playback. Code 6 (UPDATE_COURSE_TIME) only refreshes the times and status.
				case 5:
					getCourse();
					break;
				case SCREENENABLE:
					// Re-enables the sensor 5 s after a fullscreen tap, completing
					// mFullScreenButton.
					mOrientationListener.enable();
					break;
				case 6:
					getCourseTime();
					break;
				default:
					break;
				}
			}
		};
		if (timerTask == null) {
			timerTask = new TimerTask() {
				@Override
				public void run() {
					try {
						// The task runs on the timer thread. It only posts a message, so
						// updateQosView and the trial check run on the UI thread.
						Message message = new Message();
						message.what = UPADTE_QOSVIEW;
						if (mHandler != null && message != null) {
							mHandler.sendMessage(message);
						}
					} catch (NullPointerException e) {
						e.printStackTrace();
					}
				}
			};
		}
		if (timer == null) {
			timer = new Timer(true);
		}
		timer.schedule(timerTask, 2000, 10000);
		// The QoS thread is handed mHandler, whose UPDATE_QOSMESS case accepts QosObject payloads.
		// onPrepared starts the thread when playback first prepares.
		mQosThread = new QosThread(mContext, mHandler);

		mVideoView = (KSYTextureView) findViewById(R.id.texture_view);
		mVideoView.setOnTouchListener(mTouchListener);

		mVideoView.setKeepScreenOn(true);
		mVideoView.setOnBufferingUpdateListener(mOnBufferingUpdateListener);
		mVideoView.setOnCompletionListener(mOnCompletionListener);
		mVideoView.setOnPreparedListener(mOnPreparedListener);
		mVideoView.setOnInfoListener(mOnInfoListener);
		mVideoView.setOnVideoSizeChangedListener(mOnVideoSizeChangeListener);
		mVideoView.setOnErrorListener(mOnErrorListener);
		mVideoView.setOnSeekCompleteListener(mOnSeekCompletedListener);
		mVideoView.setOnLogEventListener(mOnLogEventListener);
		// Besides setKeepScreenOn, this keeps the screen on during playback. The zero buffer cap
		// and the 5 and 30 timeouts set here are reapplied after every reset elsewhere.
		mVideoView.setScreenOnWhilePlaying(true);
		mVideoView.setBufferTimeMax(0);
		mVideoView.setTimeout(5, 30);

		mctl = (MyMediaController) findViewById(R.id.media_control);
		mctl.setFullscreenListener(mFullScreenButton);
		mVideoView.setMediaController(mctl);

		// Any stored value other than exactly "useharddecode", including the missing-key default,
		// selects software decoding.
		settings = getSharedPreferences("SETTINGS", 0);
		choosedecode = settings.getString("choose_decode", "undefind");
		if (choosedecode.equals("useharddecode")) {
			useHwCodec = true;
		} else {
			useHwCodec = false;
		}
		if (useHwCodec) {
			MyLog.e(TAG, "Hardware !!!!!!!!");
			mVideoView.setDecodeMode(KSYMediaPlayer.KSYDecodeMode.KSY_DECODE_MODE_AUTO);
		} else {
			MyLog.e(TAG, "Software !!!!!!!!");
			mVideoView.setDecodeMode(KSYMediaPlayer.KSYDecodeMode.KSY_DECODE_MODE_SOFTWARE);
		}

		btnClose = (ImageButton) findViewById(R.id.btn_close);
		btnClose.setOnClickListener(this);

		tvreload = (TextView) findViewById(R.id.tvreload);
		tvreload.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// With no URL yet, the tap asks the handler to refetch the course. With a URL, the
				// current stream is reloaded without flushing.
				if (res.getVideo() == null || res.getVideo().isEmpty()) {
					if (mHandler != null) {
						Message mes = mHandler.obtainMessage(UPDATE_COURSE);
						mHandler.removeMessages(UPDATE_COURSE);
						mHandler.sendMessage(mes);
					}

				} else {
					if (mVideoView != null) {
						tverror.setText("视频加载中，请稍后……");
						tverror.setVisibility(View.VISIBLE);
						tvreload.setVisibility(View.GONE);
						mVideoView.reload(res.getVideo(), false, KSYMediaPlayer.KSYReloadMode.KSY_RELOAD_MODE_ACCURATE);
					}
				}
			}
		});
		// Starts visible and empty, so the message area is in place before setPlayer writes its
		// first text.
		tverror = (TextView) findViewById(R.id.tverror);
		tverror.setText("");
		tverror.setVisibility(View.VISIBLE);
		llplayer = (LinearLayout) findViewById(R.id.llplayer);

		llmediaplayer = (RelativeLayout) findViewById(R.id.llmediaplayer);
		rlshixue = (RelativeLayout) findViewById(R.id.rlshixue);
		tvshixue = (TextView) findViewById(R.id.tvshixue);
		ivcover1 = (ImageView) findViewById(R.id.ivcover1);
		btnTry = (ImageButton) findViewById(R.id.btntry);

		rltime = (RelativeLayout) findViewById(R.id.rltime);
		ivcover = (ImageView) findViewById(R.id.ivcover);

		tvday = (TextView) findViewById(R.id.day);
		tvhour = (TextView) findViewById(R.id.hour);
		tvminute = (TextView) findViewById(R.id.minute);
		tvsecond = (TextView) findViewById(R.id.second);

		blacktip = (ImageView) findViewById(R.id.blacktip);

		llcontent = (LinearLayout) findViewById(R.id.llcontent);

		llDatas = (LinearLayout) findViewById(R.id.lldatas);

		// 围绕试学的按钮
		btnSignUp = (Button) findViewById(R.id.sign_up);
		btnSignUp.setVisibility(View.GONE);

		// 选项卡
		tabs = new RelativeLayout[2];
		tabs[0] = (RelativeLayout) findViewById(R.id.tab_recomend);
		tabs[1] = (RelativeLayout) findViewById(R.id.tab_live);
		tabs[1].setVisibility(View.GONE);
		llmes = (FrameLayout) findViewById(R.id.llmes);
		// Consumes every touch so it never reaches the views beneath this frame.
		llmes.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return true;
			}
		});
		mViewPager = (ViewPager) findViewById(R.id.vp);

		tabs[0].setSelected(true);
		tabs[1].setSelected(false);
		// 介绍
		aboutFragment = new ResourceAboutFragment(res);
		mFragments = new ArrayList<Fragment>();

		mFragments.add(aboutFragment);
		// A fixed adapter over mFragments. getCount follows the list, which holds only
		// aboutFragment.
		mAdapter = new FragmentPagerAdapter(getSupportFragmentManager()) {
			@Override
			public int getCount() {
				return mFragments.size();
			}

			@Override
			public Fragment getItem(int position) {
				return mFragments.get(position);
			}
		};

		// Returning true swallows all touches on the pager, so pages cannot be swiped and change
		// only through setCurrentItem.
		mViewPager.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {

				return true;
			}
		});
		mViewPager.setAdapter(mAdapter);
		mViewPager.setCurrentItem(0);
	}

	/**
	 * Restarts playback from the current URL after hiding the trial and countdown panels. Unlike
	 * the other prepare paths, it hides the error text and black overlay before the prepare
	 * completes.
	 */
	public void tryPlay(View v) {
		MyLog.v(TAG, "tryPlay");
		if (mVideoView != null) {
			rlshixue.setVisibility(View.GONE);
			ivcover1.setVisibility(View.GONE);
			btnTry.setVisibility(View.GONE);
			tvshixue.setVisibility(View.GONE);
			rltime.setVisibility(View.GONE);
			llmediaplayer.setVisibility(View.VISIBLE);

			tverror.setText("视频加载中，请稍后……");
			tverror.setVisibility(View.VISIBLE);
			tvreload.setVisibility(View.GONE);

			mVideoView.reset();
			mVideoView.setBufferTimeMax(0);
			mVideoView.setTimeout(5, 30);
			mVideoView.setMediaController(mctl);
			if (useHwCodec) {
				MyLog.e(TAG, "Hardware !!!!!!!!");
				mVideoView.setDecodeMode(KSYMediaPlayer.KSYDecodeMode.KSY_DECODE_MODE_AUTO);
			} else {
				MyLog.e(TAG, "Software !!!!!!!!");
				mVideoView.setDecodeMode(KSYMediaPlayer.KSYDecodeMode.KSY_DECODE_MODE_SOFTWARE);
			}
			MyLog.v("VideoFragment ", "设置播放地址并准备");
			try {
				mVideoView.setDataSource(res.getVideo());

			} catch (Exception e) {

				e.printStackTrace();
			}

			tverror.setVisibility(View.GONE);
			blacktip.setVisibility(View.GONE);
			mVideoView.prepareAsync();

		}
	}

	/**
	 * Loads the course cover into the cover views, or shows the video_page placeholder when the
	 * image URL is null or empty. It does nothing if ivcover is not found.
	 */
	private void initSectionInfo() {
		resCover = res.getImg();
		if (ivcover != null) {
			if (resCover != null && !TextUtils.isEmpty(resCover)) {
				imageLoader.displayImage(resCover, ivcover, options,
						new MySimpleImageLoadingListener(R.drawable.video_page, ivcover));
				imageLoader.displayImage(resCover, ivcover, options,
						new MySimpleImageLoadingListener(R.drawable.video_page, ivcover1));
			} else {
				ivcover.setImageResource(R.drawable.video_page);
				ivcover1.setImageResource(R.drawable.video_page);
			}

		}
	}

	/**
	 * Decides what the player area shows from the course state. It clears retries first, then for
	 * a valid id calls getTime. A future start time leads to a countdown; no URL on a live course
	 * leads to polling; otherwise the known URL is prepared. A course with an id of 0 or less
	 * shows the "not open yet" message.
	 */
	public void setPlayer() {
		reloadCount = 0;
		if (reloadTimer != null) {
			reloadTimer.cancel();
			reloadTimer.purge();
			reloadTimer = null;
			reloadTimerTask = null;
		}
		if (res != null && res.getId() > 0) {
			if (mVideoView != null) {
				// Stops and resets whatever was playing before, so a refetch that calls this again
				// starts from an idle player.
				mVideoView.stop();
				mVideoView.reset();
				mVideoView.setBufferTimeMax(0);
				mVideoView.setTimeout(5, 30);
				mVideoView.setMediaController(mctl);
				if (useHwCodec) {
					MyLog.v(TAG, "Hardware !!!!!!!!");
					mVideoView.setDecodeMode(KSYMediaPlayer.KSYDecodeMode.KSY_DECODE_MODE_AUTO);
				} else {
					MyLog.v(TAG, "Software !!!!!!!!");
					mVideoView.setDecodeMode(KSYMediaPlayer.KSYDecodeMode.KSY_DECODE_MODE_SOFTWARE);
				}
				rlshixue.setVisibility(View.GONE);
				ivcover1.setVisibility(View.VISIBLE);
				btnTry.setVisibility(View.GONE);
				tvshixue.setVisibility(View.GONE);
				llmediaplayer.setVisibility(View.VISIBLE);
				rltime.setVisibility(View.GONE);
				tverror.setVisibility(View.GONE);
				blacktip.setVisibility(View.VISIBLE);
				tvreload.setVisibility(View.GONE);
			}
			getTime();
			if (time > 0) {
				MyLog.v(TAG, "initSectionInfo 直播倒计时");
				llmediaplayer.setVisibility(View.GONE);
				rlshixue.setVisibility(View.GONE);
				rltime.setVisibility(View.VISIBLE);
				// Each unit is zero-padded to two digits. A countdown of 90061 s shows 01 days, 01
				// h, 01 min, 01 s.
				tvday.setText(day < 10 ? "0" + day : "" + day);
				tvhour.setText(hour < 10 ? "0" + hour : "" + hour);
				tvminute.setText(minute < 10 ? "0" + minute : "" + minute);
				tvsecond.setText(second < 10 ? "0" + second : "" + second);
				if (countTimer == null) {
					countTimer = new Timer(true);
				}
				// The task decrements time on the timer thread and posts UPDATE_TIME for the
				// display. When time hits zero it cancels its own timer and switches to playback
				// on the UI thread.
				countTimerTask = new TimerTask() {
					@Override
					public void run() {
						time--;
						try {
							Message message = new Message();
							message.what = UPDATE_TIME;
							if (mHandler != null && message != null) {
								mHandler.sendMessage(message);
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
						if (time == 0) {
							if (countTimer != null) {
								countTimer.cancel();
								countTimer.purge();
								countTimer = null;
								countTimerTask = null;
							}
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									try {
										// At zero the stream is prepared if the course already has
										// a URL. Otherwise the course is polled for one.
										if (res.getVideo() != null && !TextUtils.isEmpty(res.getVideo())) {
											if (mVideoView != null) {
												mVideoView.reset();
												mVideoView.setBufferTimeMax(0);
												mVideoView.setTimeout(5, 30);
												mVideoView.setMediaController(mctl);
												if (useHwCodec) {
													MyLog.v(TAG, "Hardware !!!!!!!!");
													mVideoView.setDecodeMode(
															KSYMediaPlayer.KSYDecodeMode.KSY_DECODE_MODE_AUTO);
												} else {
													MyLog.v(TAG, "Software !!!!!!!!");
													mVideoView.setDecodeMode(
															KSYMediaPlayer.KSYDecodeMode.KSY_DECODE_MODE_SOFTWARE);
												}
												rlshixue.setVisibility(View.GONE);
												ivcover1.setVisibility(View.GONE);
												btnTry.setVisibility(View.GONE);
												tvshixue.setVisibility(View.GONE);
												llmediaplayer.setVisibility(View.VISIBLE);
												rltime.setVisibility(View.GONE);
												tverror.setText("视频加载中，请稍后……");
												tverror.setVisibility(View.VISIBLE);
												blacktip.setVisibility(View.VISIBLE);
												tvreload.setVisibility(View.GONE);
												reloadCount = 0;
												if (reloadTimer != null) {
													reloadTimer.cancel();
													reloadTimer.purge();
													reloadTimer = null;
													reloadTimerTask = null;
												}
												MyLog.v("mVideoView ",
														mVideoView != null ? "设置播放地址并准备" : "null");
												mVideoView.setDataSource(res.getVideo());
												mVideoView.prepareAsync();

											}
										} else {
											if (reloadCount == 0) {
												rlshixue.setVisibility(View.GONE);
												ivcover1.setVisibility(View.GONE);
												btnTry.setVisibility(View.GONE);
												tvshixue.setVisibility(View.GONE);
												llmediaplayer.setVisibility(View.VISIBLE);
												rltime.setVisibility(View.GONE);

												tverror.setText("视频加载中，请稍后……");
												tverror.setVisibility(View.VISIBLE);
												tvreload.setVisibility(View.VISIBLE);
												// Each tick refetches the course through
												// UPDATE_COURSE. A non-null reply re-enters
												// setPlayer, which cancels this timer and may
												// schedule a new one.
												if (reloadTimer == null) {
													reloadTimer = new Timer(true);
													reloadTimerTask = new TimerTask() {
														@Override
														public void run() {
															reloadCount++;
															if (mHandler != null) {
																Message mes = mHandler.obtainMessage(UPDATE_COURSE);
																mHandler.removeMessages(UPDATE_COURSE);
																mHandler.sendMessage(mes);
															}
														}
													};
													reloadTimer.schedule(reloadTimerTask, 2000, 30 * 1000);
												}
											}
										}

									} catch (Exception e) {
										e.printStackTrace();
									}
								}
							});
						}
					}
				};
				countTimer.schedule(countTimerTask, 1000, 1000);

			} else {
				MyLog.v(TAG, "initSectionInfo 无需倒计时（点播/直播进行中/直播已结束）");
				if (mVideoView != null) {
					rlshixue.setVisibility(View.GONE);
					ivcover1.setVisibility(View.GONE);
					btnTry.setVisibility(View.GONE);
					tvshixue.setVisibility(View.GONE);
					llmediaplayer.setVisibility(View.VISIBLE);
					rltime.setVisibility(View.GONE);

					// No URL yet. For a live course (type 1), an ended broadcast shows the
					// transcoding message, and any other state polls for a URL. For other types,
					// the black overlay and the current error text are shown.
					if (res.getVideo() == null || res.getVideo().isEmpty()) {
						MyLog.v(TAG, "initSectionInfo 播放地址为空");
						if (res.getType() == 1) {
							if ("已结束".equals(status)) {
								MyLog.v(TAG, "initSectionInfo 播放地址为空 直播已结束");
								rlshixue.setVisibility(View.GONE);
								ivcover1.setVisibility(View.GONE);
								btnTry.setVisibility(View.GONE);
								tvshixue.setVisibility(View.GONE);
								llmediaplayer.setVisibility(View.VISIBLE);
								rltime.setVisibility(View.GONE);
								tverror.setText("直播已结束，视频正在转码中，请稍候^-^");
								tverror.setVisibility(View.VISIBLE);
								blacktip.setVisibility(View.VISIBLE);
								tvreload.setVisibility(View.GONE);

							} else {
								MyLog.v("VideoFragment ", "无播放地址 循环取地址");
								MyLog.v(TAG, "reloadCount" + reloadCount);
								// A successful refetch calls setPlayer again, which resets
								// reloadCount to 0 and cancels this timer before it can tick
								// again. While replies keep arriving, the next poll therefore
								// follows about 2 s after each response. The 30 s period applies
								// only while fetches return no data.
								if (reloadCount == 0) {
									rlshixue.setVisibility(View.GONE);
									ivcover1.setVisibility(View.GONE);
									btnTry.setVisibility(View.GONE);
									tvshixue.setVisibility(View.GONE);
									llmediaplayer.setVisibility(View.VISIBLE);
									rltime.setVisibility(View.GONE);

									tverror.setVisibility(View.VISIBLE);
									tverror.setText("直播尚未开始，请稍候……");
									tvreload.setVisibility(View.GONE);
									if (reloadTimer == null) {
										reloadTimer = new Timer(true);
										reloadTimerTask = new TimerTask() {
											@Override
											public void run() {
												reloadCount++;
												if (mHandler != null) {
													Message mes = mHandler.obtainMessage(UPDATE_COURSE);
													mHandler.removeMessages(UPDATE_COURSE);
													mHandler.sendMessage(mes);
												}
											}
										};
										reloadTimer.schedule(reloadTimerTask, 2000, 30 * 1000);
									}
								}
							}
						} else {
							MyLog.v(TAG, "initSectionInfo 播放地址为空  点播未上传视频或视频转码中");
							rlshixue.setVisibility(View.GONE);
							ivcover1.setVisibility(View.GONE);
							btnTry.setVisibility(View.GONE);
							tvshixue.setVisibility(View.GONE);
							llmediaplayer.setVisibility(View.VISIBLE);
							rltime.setVisibility(View.GONE);
							blacktip.setVisibility(View.VISIBLE);
							tverror.setVisibility(View.VISIBLE);
							tvreload.setVisibility(View.GONE);
						}

					} else {
						// A URL is known and no countdown is needed, so the stream is prepared
						// right away. onPrepared hides the loading message.
						mVideoView.reset();
						mVideoView.setBufferTimeMax(0);
						mVideoView.setTimeout(5, 30);
						mVideoView.setMediaController(mctl);
						if (useHwCodec) {
							MyLog.v(TAG, "Hardware !!!!!!!!");
							mVideoView.setDecodeMode(KSYMediaPlayer.KSYDecodeMode.KSY_DECODE_MODE_AUTO);
						} else {
							MyLog.v(TAG, "Software !!!!!!!!");
							mVideoView.setDecodeMode(KSYMediaPlayer.KSYDecodeMode.KSY_DECODE_MODE_SOFTWARE);
						}
						rlshixue.setVisibility(View.GONE);
						ivcover1.setVisibility(View.GONE);
						btnTry.setVisibility(View.GONE);
						tvshixue.setVisibility(View.GONE);
						llmediaplayer.setVisibility(View.VISIBLE);
						rltime.setVisibility(View.GONE);
						tverror.setText("视频加载中，请稍后……");
						tverror.setVisibility(View.VISIBLE);
						blacktip.setVisibility(View.VISIBLE);
						tvreload.setVisibility(View.GONE);
						reloadCount = 0;
						if (reloadTimer != null) {
							reloadTimer.cancel();
							reloadTimer.purge();
							reloadTimer = null;
							reloadTimerTask = null;
						}
						MyLog.v("VideoFragment ", "设置播放地址并准备");
						try {
							mVideoView.setDataSource(res.getVideo());
						} catch (Exception e) {
							e.printStackTrace();
						}

						mVideoView.prepareAsync();
					}

				}
			}
		} else {
			MyLog.v(TAG, "initSectionInfo 课程为null");
			rlshixue.setVisibility(View.GONE);
			ivcover1.setVisibility(View.GONE);
			btnTry.setVisibility(View.GONE);
			tvshixue.setVisibility(View.GONE);
			llmediaplayer.setVisibility(View.VISIBLE);
			rltime.setVisibility(View.GONE);
			tverror.setText("课程暂未开放，敬请期待!");
			tverror.setVisibility(View.VISIBLE);
			blacktip.setVisibility(View.VISIBLE);
			tvreload.setVisibility(View.GONE);
		}
	}

	/**
	 * Counts the displayed countdown down by one second, borrowing across units and redrawing only
	 * the units that change. From 1 day 00:00:00 it goes to 0 days 23:59:59. The day count stops
	 * at 0.
	 */
	private void updateTime() {
		if (second == 0) {
			second = 59l;
			if (minute == 0) {
				minute = 59l;
				if (hour == 0) {
					hour = 23l;
					if (day > 0) {
						day--;
					}
					tvday.setText(day < 10 ? "0" + day : "" + day);
				} else {
					hour--;
				}
				tvhour.setText(hour < 10 ? "0" + hour : "" + hour);
			} else {
				minute--;
			}
			tvminute.setText(minute < 10 ? "0" + minute : "" + minute);
		} else {
			second--;
		}
		tvsecond.setText(second < 10 ? "0" + second : "" + second);
	}

	private void getTime() {
		// now is formatted in GMT+08 and parsed back, which drops the milliseconds. This makes it
		// comparable to course times, which are given to the second.
		format.setTimeZone(TimeZone.getTimeZone("GMT+08"));
		Date now = new Date();
		String ee = format.format(now);

		System.out.println("ee=" + ee);
		try {
			now = format.parse(ee);
		} catch (ParseException e) {

			e.printStackTrace();
		}
		// Only a course with an id above 0 is classified. Otherwise status, time and the countdown
		// fields keep their previous values.
		if (res != null && res.getId() > 0) {
			// Only the first 19 characters, in yyyy-MM-dd HH:mm:ss form, are parsed, so anything
			// after the seconds is ignored. A start time that is missing or shorter than that
			// makes the course on-demand.
			if (res.getStart_time() != null && res.getStart_time().length() >= 19) {
				try {
					if (format.parse(res.getStart_time().substring(0, 19)).after(now)) {// 直播未开始
						// A start time 1 h 2 min 3 s ahead gives time 3723, which splits into 0
						// days, 1 hour, 2 minutes and 3 seconds.
						time = (format.parse(res.getStart_time().substring(0, 19)).getTime() - now.getTime()) / 1000;
						day = time / (24 * 3600);// 得到天
						hour = (time % (24 * 3600)) / (3600);// 得到小时
						minute = (((time % (24 * 3600)) % (3600))) / 60;// 得到分钟
						second = ((time % (24 * 3600)) % (3600)) % 60; // 得到秒
						status = "未开始";
						iszbvideo = false;
						mctl.setFlag(true);
						mctl.setZbReloadListener(zbReloadListener);
					} else {
						// The course counts as ended only when an end time is present and earlier
						// than now. A missing or short end time leaves a started course live.
						if (res.getEnd_time() != null && res.getEnd_time().length() >= 19
								&& format.parse(res.getEnd_time().substring(0, 19)).before(now)) {// 直播已结束
							time = -1;
							status = "已结束";
							// An ended course's URL counts as a recording only after the first
							// classification, so a URL already present at entry does not set
							// iszbvideo here.
							if (!firstIn && res.getVideo() != null && !TextUtils.isEmpty(res.getVideo())) {
								iszbvideo = true;
							}
							mctl.setFlag(false);
						} else {// 直播进行中
							time = 0;
							status = "直播中";
							iszbvideo = false;
							mctl.setFlag(true);
							mctl.setZbReloadListener(zbReloadListener);
						}
					}
				} catch (ParseException e) {
					e.printStackTrace();
				}
			} else {
				time = -1;
				status = "点播";
				mctl.setFlag(false);
			}
		}
		MyLog.v(TAG, "status" + status);
		// Cleared after any call, including calls where res has no valid id.
		firstIn = false;
	}

	/**
	 * Refreshes the cover and hands the current res to the intro tab. Playback is started
	 * separately by setPlayer.
	 */
	public void initData() {
		initSectionInfo();
		if (aboutFragment != null) {
			aboutFragment.setRes(res);
		}

	}

	/**
	 * 开始播放的回调函数
	 */
	@Override
	public void sectionChanged(int chapterPosition, int notePosition) {
	}

	/**
	 * 更新课程信息
	 */
	@Override
	public void updateRes(Course res) {
	}

	/**
	 * 播放结束后
	 */
	@Override
	public void sectionComplete() {
	}

	/**
	 * Part of SectionChangeListener. None of the four listener methods has a body in this class.
	 */
	@Override
	public void updateSectionTime(long sectionId, long overtime) {
	}

	// 点击事件
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.btn_close:
			// The player and timers are released before finish, so nothing keeps playing while the
			// activity closes.
			videoPlayEnd();
			finish();
			break;
		case R.id.tab_recomend:
			tabs[0].setSelected(true);
			tabs[1].setSelected(false);
			mViewPager.setCurrentItem(0);
			break;
		case R.id.tab_live:
			tabs[0].setSelected(false);
			tabs[1].setSelected(true);
			mViewPager.setCurrentItem(1);
			break;
		}
	}

	/**
	 * Hides the keyboard only when the window is not already in the hidden input state and some
	 * view has focus, because the window token comes from that view.
	 */
	void hideSoftKeyboard() {
		// 隐藏软件盘
		if (getWindow().getAttributes().softInputMode != WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN) {
			if (getCurrentFocus() != null)
				// 隐藏软件盘
				inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
						InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}

	/**
	 * Releases the player and timers, turns off the sensor, and drops any pending sensor
	 * re-enable. mHandler is set to null so timer tasks, which check it, stop posting.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		videoPlayEnd();
		if (mOrientationListener != null) {
			mOrientationListener.disable();
		}
		if (mHandler != null) {
			mHandler.removeMessages(SCREENENABLE);
		}
		mHandler = null;
	}

	/**
	 * Pauses without releasing, and stops the retry timer. reloadCount keeps its value, so a later
	 * error starts a new retry loop only if the count was still 0.
	 */
	public void stopPlay() {
		if (mVideoView != null) {
			mVideoView.pause();
			mctl.hide();
			if (reloadTimer != null) {
				reloadTimer.cancel();
				reloadTimer = null;
				reloadTimerTask = null;
			}
		}
	}

	/**
	 * The controller is shown only when the countdown panel is gone.
	 */
	public void showMctl() {
		if (mVideoView != null) {
			if (rltime.getVisibility() == View.GONE) {
				mctl.show();
			}

		}
	}

	public void hideMctl() {
		if (mVideoView != null) {
			mctl.hide();
		}

	}

	/**
	 * Marks that playback was interrupted, so onResume knows to resume it. onPause sets the same
	 * flag.
	 */
	@Override
	protected void onStop() {
		if (mVideoView != null) {
			isfirstWatche = 1;
			mVideoView.pause();
		}

		super.onStop();

	}

	@Override
	public void onPause() {
		// Activity onPause时暂停播放
		super.onPause();
		if (mVideoView != null) {
			isfirstWatche = 1;
			mVideoView.pause();
		}
	}

	/**
	 * Reloads the user, since signUp may have led to a login. A guest past the trial keeps the
	 * sign-up button. Otherwise playback resumes only if onPause or onStop ran before.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		btnTry.setVisibility(View.GONE);
		user = ChatApplication.getInstance().getUser_2();
		if (user == null && currentTime >= 5 * 60) {
			btnSignUp.setVisibility(View.VISIBLE);
		} else {
			btnSignUp.setVisibility(View.GONE);
			if (isfirstWatche == 1) {
				isfirstWatche = 0;
				// A scheduled course is rebuilt through setPlayer so a live stream rejoins at the
				// current point. The countdown timer is cancelled first because setPlayer creates
				// a new one. An on-demand course continues where it paused.
				if (res.getStart_time() != null && !res.getStart_time().isEmpty()) {
					if (countTimer != null) {
						countTimer.cancel();
						countTimer.purge();
						countTimer = null;
						countTimerTask = null;
					}
					setPlayer();
				} else {

					mVideoView.start();
				}
			}
		}
	}

	/**
	 * The volume keys move the music stream by one step, show the system volume UI, and consume
	 * the event. Home pauses playback and Back finishes the activity, and both then fall through
	 * to the default handling.
	 */
	@Override
	public boolean onKeyDown(int paramInt, KeyEvent paramKeyEvent) {
		boolean flag = true;
		AudioManager mAudioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
		int currentVolume = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
		switch (paramInt) {
		case KeyEvent.KEYCODE_VOLUME_UP:
			mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, currentVolume + 1, AudioManager.FLAG_SHOW_UI);
			return flag;

		case KeyEvent.KEYCODE_VOLUME_DOWN:
			mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, currentVolume - 1, AudioManager.FLAG_SHOW_UI);
			return flag;

		case KeyEvent.KEYCODE_HOME: // home无作用
			stopPlay();
			break;

		case KeyEvent.KEYCODE_BACK:
			finish();
			break;
		}
		return super.onKeyDown(paramInt, paramKeyEvent);
	}

	@Override
	public int getChangingConfigurations() {
		return super.getChangingConfigurations();
	}

	/**
	 * In landscape the content below the player is hidden and the player fills the height. In
	 * portrait the video height goes back to the photo_height dimension and the content is shown
	 * again.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// 横竖屏切换
		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			llcontent.setVisibility(View.GONE);

			ViewGroup.LayoutParams lp = mVideoView.getLayoutParams();

			lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
			mVideoView.setLayoutParams(lp);

			ViewGroup.LayoutParams lp1 = llplayer.getLayoutParams();
			lp1.height = ViewGroup.LayoutParams.MATCH_PARENT;
			// blacktip is given the same layout params object as llplayer, so both share one
			// height.
			blacktip.setLayoutParams(lp1);
			llplayer.setLayoutParams(lp1);

		} else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
			llcontent.setVisibility(View.VISIBLE);

			ViewGroup.LayoutParams lp = mVideoView.getLayoutParams();
			lp.height = getResources().getDimensionPixelSize(R.dimen.photo_height);
			mVideoView.setLayoutParams(lp);

			ViewGroup.LayoutParams lp1 = llplayer.getLayoutParams();
			lp1.height = ViewGroup.LayoutParams.WRAP_CONTENT;
			blacktip.setLayoutParams(lp);
			llplayer.setLayoutParams(lp1);
		}
	}

	/**
	 * Hides the keyboard on any touch in the player area. Returning false lets the touch carry on
	 * to other handlers.
	 */
	private OnTouchListener myTouchListener = new OnTouchListener() {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			hideSoftKeyboard();
			return false;
		}
	};

	private OnTouchListener mTouchListener = new OnTouchListener() {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			return false;
		}
	};

	/**
	 * Only flips mPlayerPanelShow; no view changes here.
	 */
	private void dealTouchEvent(View v, MotionEvent event) {
		mPlayerPanelShow = !mPlayerPanelShow;
	}

	/**
	 * Bits divided by elapsed milliseconds equals kilobits per second. For example, 1,250,000
	 * decoded bytes after 10,000 ms of play gives 8 × 1,250,000 / 10,000 = 1000 kb/s. When paused,
	 * the window ends at the pause start.
	 */
	private void updateQosInfo(QosObject obj) {
		cpuUsage = obj.cpuUsage;
		pss = obj.pss;
		if (mVideoView != null) {
			bits = (8 * mVideoView.getDecodedDataSize()) / (mPause ? (mPauseStartTime - mPausedTime - mStartTime)
					: (System.currentTimeMillis() - mPausedTime - mStartTime));
			info = mVideoView.getStreamQosInfo();
		}
	}

	/**
	 * Logs the last QoS snapshot, and the buffer lengths only when stream QoS info has been read.
	 */
	private void updateQosView() {
		// 日志打印
		MyLog.d(TAG, "Cpu usage:" + cpuUsage);
		MyLog.d(TAG, "Memory:" + pss + " KB");
		if (mVideoView != null) {
			MyLog.d(TAG, "Bitrate: " + bits + " kb/s");
			MyLog.d(TAG, "VideoOutputFrameRate:" + mVideoView.getVideoOutputFramesPerSecond());
			if (info != null) {
				MyLog.d(TAG, "VideoBufferTime:" + info.videoBufferTimeLength + "(ms)");
				MyLog.d(TAG, "AudioBufferTime:" + info.audioBufferTimeLength + "(ms)");
			}
		}
	}

	/**
	 * Returns the 32-character lowercase hex MD5 of the string's bytes in the platform default
	 * charset. Each byte is padded to two digits, so 0x0a becomes "0a".
	 */
	private String md5(String string) { // md5算法
		byte[] hash;

		try {
			hash = MessageDigest.getInstance("MD5").digest(string.getBytes());
		} catch (NoSuchAlgorithmException e) {
			throw new RuntimeException("Huh, MD5 should be supported?", e);
		}

		StringBuilder hex = new StringBuilder(hash.length * 2);
		for (byte b : hash) {
			if ((b & 0xFF) < 0x10)
				hex.append("0");
			hex.append(Integer.toHexString(b & 0xFF));
		}
		return hex.toString();
	}

	/**
	 * Stops the countdown, retry and QoS timers, stops the QoS thread, and releases the player.
	 * Every step checks for null first, so calling it again from onDestroy after the close button
	 * is harmless.
	 */
	public void videoPlayEnd() {
		if (countTimer != null) {
			countTimer.cancel();
			countTimer.purge();
			countTimer = null;
			countTimerTask = null;
		}
		reloadCount = 0;
		if (reloadTimer != null) {
			reloadTimer.cancel();
			reloadTimer.purge();
			reloadTimer = null;
			reloadTimerTask = null;
		}
		if (mVideoView != null) {
			mctl.hide();
			mVideoView.release();
			mVideoView = null;
		}

		if (mQosThread != null) {
			mQosThread.stopThread();
			mQosThread = null;
		}
		if (timer != null) {
			timer.cancel();
			timer.purge();
			timer = null;
			timerTask = null;
		}
	}

	/**
	 * Saves the bitmap as a JPEG at quality 100, named after the current time in milliseconds,
	 * into a folder on external storage. mkdir creates only that one folder level, and write
	 * errors are only printed.
	 */
	public void savebitmap(Bitmap bitmap) {
		// 保存文件,首先新建一个文件夹
		File appDir = new File(Environment.getExternalStorageDirectory(), "com.ksy.recordlib.demo.demo");
		if (!appDir.exists()) {
			appDir.mkdir();
		}
		// 用当前的时间给保存的图片命名
		String fileName = System.currentTimeMillis() + ".jpg";
		File file = new File(appDir, fileName);
		try {
			FileOutputStream fos = new FileOutputStream(file);
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
			fos.flush();
			fos.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	/**
	 * Tells the server the course was opened, with detail_id fixed at 0 and user fields added when
	 * logged in. The response is not used.
	 */
	private void addHistory() {
		// 设置历史地址
		String path = JZXXHttpURL.HOSTURL + JZXXHttpURL.SET_COURSE_JOIN + "?id=" + res.getId() + "&detail_id=0";
		if (user != null) {
			path += "&user_id=" + user.getId() + "&user_type=" + user.getUsertype();
		}
		new AsynHttp(new HttpTask(path, null) {
			@Override
			public void onStart() {
				super.onStart();
			}

			@Override
			public void onSuccess(String response) {
			}

			@Override
			public void onFinished() {
			}
		});
	}

	/**
	 * Fetches the full course. The reply is parsed in onSuccess and applied in onFinished, so an
	 * empty or unparsable response leaves res unchanged and does not call setPlayer.
	 */
	private void getCourse() {
		String path = JZXXHttpURL.HOSTURL + JZXXHttpURL.COURSE_DETAIL + "?id=" + res.getId();
		if (user != null) {
			path += "&user_id=" + user.getId() + "&user_type=" + user.getUsertype();
		}
		Log.e("AAA", "getCourse: 课程详细接口--" + path);
		new AsynHttp(new HttpTask(path, null) {
			Course data;

			@Override
			public void onStart() {
				super.onStart();
			}

			@Override
			public void onSuccess(String response) {
				if (!TextUtils.isEmpty(response)) {
					data = FastjsonUtil.json2object(response, Course.class);
				}
			}

			@Override
			public void onFinished() {
				if (data != null) {
					res = data;
					initData();
					setPlayer();
				}

			}
		});
	}

	/**
	 * Sends the same detail request as getCourse but only refreshes res and its classification. It
	 * shows the transcoding message if the broadcast has ended without a recording, and never
	 * restarts the player or the cover.
	 */
	private void getCourseTime() {
		String path = JZXXHttpURL.HOSTURL + JZXXHttpURL.COURSE_DETAIL + "?id=" + res.getId();
		if (user != null) {
			path += "&user_id=" + user.getId() + "&user_type=" + user.getUsertype();
		}
		new AsynHttp(new HttpTask(path, null) {
			Course data;

			@Override
			public void onStart() {
				super.onStart();
			}

			@Override
			public void onSuccess(String response) {
				if (!TextUtils.isEmpty(response)) {
					data = FastjsonUtil.json2object(response, Course.class);
				}
			}

			@Override
			public void onFinished() {
				if (data != null) {
					res = data;
					getTime();

					if ("已结束".equals(status) && !iszbvideo) {
						tverror.setText("直播已结束，视频正在转码中，请稍候^-^");
						tvreload.setVisibility(View.GONE);
						sectionComplete();
					}
				}
			}
		});
	}

	/**
	 * Opens the login screen and pauses playback. onResume reads the user again when this screen
	 * returns.
	 */
	public void signUp(View v) {
		startActivity(new Intent(this, LoginActivity.class));
		stopPlay();
	}

}
