/*
 * Plays a list of audio tracks in a player view, starting from the track and position passed in
 * the launching Intent. onCreate builds a ResourceAudio from the Intent extras, wires the player
 * callbacks and on-screen controls, requests the first page of the track list and prepares
 * playback through resetPlayer. Completion and the next/previous buttons move currentIndex through
 * courses, and fetch the next page when hasMore is set. A Handler loop refreshes the seek bar and
 * time labels about once a second, and playback errors start a Timer that retries reload until a
 * prepare or a successful reload cancels it. Leaving through back returns the current track and
 * position as the activity result, and videoPlayEnd releases the player and the timer.
 */
package com.ralravia.player.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.ksyun.media.player.IMediaPlayer;
import com.ksyun.media.player.KSYMediaPlayer;
import com.ksyun.media.player.KSYTextureView;
import com.ralravia.chat.ChatApplication;
import com.ralravia.chat.domain.User;
import com.ralravia.http.AsynHttp;
import com.ralravia.http.HttpTask;
import com.ralravia.http.MySimpleImageLoadingListener;
import com.ralravia.utils.DateUtils;
import com.ralravia.utils.FastjsonUtil;
import com.ralravia.utils.MyLog;
import com.ralravia.videotopic.domain.ResourceAudio;
import com.ralravia.videotopic.domain.ResourceAudioList;
import com.ralravia.videotopic.domain.ResourceAudioPage;
import com.ralravia.wm.JZXXHttpURL;
import com.ralravia.wm.R;
import com.ralravia.wm.activity.BaseActivity;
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
 * Implements View.OnClickListener, but the pause, next and previous buttons each get their own
 * listener field instead of this onClick.
 */
public class ResourceAudioActivity extends BaseActivity implements View.OnClickListener {

    private static final String TAG = "ResourceAudioActivity";
    public static final int UPDATE_QOSMESS = 2;
    public static final int CIRCLE_START = 4;
    public static final int UPADTE_QOSVIEW = 3;
    int isfirstWatche;

    boolean mctlIsHide;
    /**
     * Message code for the periodic seek-bar refresh; MessageHandler reposts it to itself for as
     * long as mVideoView is non-null.
     */
    private static final int SHOW_PROGRESS = 2;
    private static final int sDefaultTimeout = 3000;
    /**
     * Non-null only while a reload retry loop is scheduled. onPrepared, the reload-success info
     * case and videoPlayEnd cancel it and reset it and its task to null, and onError starts a new
     * loop only when it is null.
     */
    Timer reloadTimer;
    TimerTask reloadTimerTask;
    /**
     * Counts reload attempts made by the timer task. It is reset to 0 on prepare or on a
     * successful reload, and onError schedules retries only when it is 0.
     */
    int reloadCount = 0;
    private ImageButton nextButton;
    private ImageButton preButton;
    KSYTextureView mVideoView = null;
    /**
     * Target time in milliseconds, computed while the user drags the seek bar and applied only
     * when the drag ends.
     */
    private long mSeekposition = 0;
    private SharedPreferences settings;
    private String choosedecode;
    /**
     * Read once in onCreate and applied again by resetPlayer after each reset.
     */
    boolean useHwCodec;
    /**
     * Writes into mFormatBuilder; stringForTime empties the builder before each use so that only
     * the latest string is returned.
     */
    Formatter mFormatter;
    StringBuilder mFormatBuilder;
    private Context mContext;
    private SeekBar mProgress;
    private TextView mEndTime;
    private TextView mCurrentTime;
    /**
     * While true, setProgress does nothing, so the refresh loop cannot move the thumb under the
     * user's finger.
     */
    private boolean mDragging;
    private ImageButton mPauseButton;
    /**
     * Position in milliseconds to restore. It comes from the Intent extra on entry, is saved
     * before each reload and is set to 0 on a track switch; onPrepared and the reload-success info
     * case seek to it.
     */
    private long currentPosition;
    private ImageView ivcover;
    private TextView tvtitle;
    private TextView tvtime;
    private TextView tvbody;
    // 图片缓存
    DisplayImageOptions options = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).imageScaleType(ImageScaleType.IN_SAMPLE_INT)
            .bitmapConfig(Bitmap.Config.RGB_565).build();
    ImageLoader imageLoader = ImageLoader.getInstance();

    /**
     * One cover image URL is used for every track, with a local drawable as the fallback in
     * initCourseInfo.
     */
    String audio_zj = JZXXHttpURL.HOSTURL + "/content/audio_zj.jpg";

    /**
     * Track currently shown and played. It is replaced by list entries when switching tracks, and
     * its id is used to locate its index after page 1 loads.
     */
    private ResourceAudio course;
    /**
     * Set from the last fetched page: true when that page was full, meaning another page may
     * exist.
     */
    private boolean hasMore;
    private int pageSize = 10;
    /**
     * Highest page number loaded so far; getCourseList requests pageNo + 1 to append more.
     */
    private int pageNo = 1;
    User user;
    /**
     * All loaded pages in request order; currentIndex points into this list.
     */
    private List<ResourceAudio> courses = new ArrayList<ResourceAudio>();
    private int currentIndex = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.myres_player_audio);
        user = ChatApplication.getInstance().getUser_2();
        Intent intent = this.getIntent();
        // A missing extra gives 0, which means start from the beginning, because onPrepared seeks
        // only when the value is positive.
        currentPosition = intent.getLongExtra("currentPosition", 0);
        course = new ResourceAudio();
        // A missing id gives 0, which resetPlayer treats as having nothing to play.
        course.setId(intent.getLongExtra("id", 0));
        course.setAudio_url(intent.getStringExtra("audio_url"));
        course.setTitle(intent.getStringExtra("title"));
        course.setBody(intent.getStringExtra("body"));
        course.setLen(intent.getIntExtra("len", 0));
        course.setAddtime_str(intent.getStringExtra("addtime"));

        mContext = this.getApplicationContext();
        mVideoView = (KSYTextureView) findViewById(R.id.audio_view);
        mVideoView.setOnTouchListener(mTouchListener);
        mVideoView.setKeepScreenOn(true);
        // 设置音量控制类型
        this.setVolumeControlStream(AudioManager.STREAM_MUSIC);

        mVideoView.setOnCompletionListener(mOnCompletionListener);
        mVideoView.setOnPreparedListener(mOnPreparedListener);
        mVideoView.setOnInfoListener(mOnInfoListener);
        mVideoView.setOnErrorListener(mOnErrorListener);
        mVideoView.setScreenOnWhilePlaying(true);
        // The same buffer and timeout values are set again in resetPlayer after each reset.
        mVideoView.setBufferTimeMax(2.0f);
        mVideoView.setTimeout(5, 30);

        //控制
        mPauseButton = (ImageButton) findViewById(R.id.pause);
        nextButton = (ImageButton) this.findViewById(R.id.next_btn);
        preButton = (ImageButton) this.findViewById(R.id.pre_btn);
        if (mPauseButton != null) {
            mPauseButton.requestFocus();
            mPauseButton.setOnClickListener(mPauseListener);
        }
        if (nextButton != null) {
            nextButton.setOnClickListener(mNextButtonLinstener);
        }
        if (preButton != null) {
            preButton.setOnClickListener(mPreButtonLinstener);
        }
        mProgress = (SeekBar) findViewById(R.id.mediacontroller_progress);
        if (mProgress != null) {
            if (mProgress instanceof SeekBar) {
                SeekBar seeker = (SeekBar) mProgress;
                seeker.setOnSeekBarChangeListener(mSeekListener);
            }
            // The bar runs from 0 to 1000 as permille of the duration; setProgress and
            // onProgressChanged convert between position and bar value on this scale.
            mProgress.setMax(1000);
        }
        mEndTime = (TextView) findViewById(R.id.time);
        mCurrentTime = (TextView) findViewById(R.id.time_current);
        mFormatBuilder = new StringBuilder();
        mFormatter = new Formatter(mFormatBuilder, Locale.getDefault());

        //解码方式
        settings = getSharedPreferences("SETTINGS", 0);
        // Only the exact stored value "useharddecode" selects auto decode mode; any other or
        // absent value falls back to software decoding.
        choosedecode = settings.getString("choose_decode", "undefind");
        if (choosedecode.equals("useharddecode")) {
            useHwCodec = true;
        } else {
            useHwCodec = false;
        }
        if(useHwCodec) {
            Log.e(TAG, "Hardware !!!!!!!!");
            mVideoView.setDecodeMode(KSYMediaPlayer.KSYDecodeMode.KSY_DECODE_MODE_AUTO);
        } else {
            Log.e(TAG, "Software !!!!!!!!");
            mVideoView.setDecodeMode(KSYMediaPlayer.KSYDecodeMode.KSY_DECODE_MODE_SOFTWARE);
        }

        ivcover = (ImageView) this.findViewById(R.id.ivcover);
        tvtitle = (TextView) this.findViewById(R.id.tvtitle);
        tvtime = (TextView) this.findViewById(R.id.tvtime);
        tvbody = (TextView) this.findViewById(R.id.tvbody);
        // The header shows the Intent data at once. The list request finishes later and sets
        // currentIndex. The refresh loop starts here, and resetPlayer begins asynchronous
        // preparation.
        initCourseInfo();
        getCourseList(1);
        show(sDefaultTimeout);
        resetPlayer();
    }

    @Override
    public void back(View view) {
        Intent data = new Intent();
        if (mVideoView != null) {
            currentPosition = mVideoView.getCurrentPosition();
            data.putExtra("currentPosition", currentPosition);
            MyLog.v(TAG, "*************ID***********" + course.getId());
            MyLog.v(TAG, "*************playOrPause***********" + mVideoView.isPlaying());
            data.putExtra("id", course.getId());
            data.putExtra("title", course.getTitle());
            data.putExtra("body", course.getBody() != null ? course.getBody() : "");
            data.putExtra("audio_url", course.getAudio_url() != null ? course.getAudio_url() : "");
            data.putExtra("len", course.getLen());
            data.putExtra("addtime", course.getAddtime_str());
            data.putExtra("playOrPause", mVideoView.isPlaying());
        }
        // Must come after the reads above, because it releases mVideoView and sets it to null.
        videoPlayEnd();
        setResult(Activity.RESULT_OK, data);
        this.finish();
    }

    // 更新暂停播放状态
    public void updatePausePlay() {
        if (mPauseButton == null || mVideoView == null) {
            return;
        }
        if (mVideoView.isPlaying()) {
            mPauseButton.setImageResource(R.drawable.pause);
        } else {
            mPauseButton.setImageResource(R.drawable.play);
        }
    }

    /**
     * Toggles between playing and paused and swaps the button icon to match the new state.
     */
    private void doPauseResume() {
        if (mVideoView != null) {
            if (mVideoView.isPlaying()) {
                mVideoView.pause();
                mPauseButton.setImageResource(R.drawable.play);
            } else {
                mVideoView.start();
                mPauseButton.setImageResource(R.drawable.pause);
            }
        }
    }

    private IMediaPlayer.OnPreparedListener mOnPreparedListener = new IMediaPlayer.OnPreparedListener() {
        @Override
        public void onPrepared(IMediaPlayer mp) {

            // 给mCurrentTime和mEndTime框填上当前时间和视频总时间。
            setProgress();
            // 更新暂停播放状态
            updatePausePlay();

            //seek至上次的播放位置
            if (currentPosition > 0) {
                mVideoView.seekTo(currentPosition);
            }
            Log.d(TAG, "OnPrepared");
            // A successful prepare ends any retry loop. The counter and timer are reset so that a
            // later error can start a fresh loop.
            reloadCount = 0;
            // 已准备好播放，停止重连计时器
            if (reloadTimer != null) {
                reloadTimer.cancel();
                reloadTimer.purge();
                reloadTimer = null;
                reloadTimerTask = null;
            }
        }
    };

    private IMediaPlayer.OnCompletionListener mOnCompletionListener = new IMediaPlayer.OnCompletionListener() {
        @Override
        public void onCompletion(IMediaPlayer mp) {
            if (mVideoView != null) {
                mVideoView.pause();
                updatePausePlay();
                mVideoView.seekTo(0);
                mProgress.setProgress(0);
            }
            // 播放下一节
            if (currentIndex + 1 < courses.size()) {
                currentIndex = currentIndex + 1;
                course = courses.get(currentIndex);
                currentPosition = 0;
                initCourseInfo();
                resetPlayer();
            } else if (hasMore) {
                getCourseList(pageNo + 1);
            } else {
                Toast.makeText(ResourceAudioActivity.this, "已经是最后一节！", Toast.LENGTH_SHORT).show();
            }
        }
    };

    private IMediaPlayer.OnErrorListener mOnErrorListener = new IMediaPlayer.OnErrorListener() {
        @Override
        public boolean onError(IMediaPlayer mp, int what, int extra) {
            // Without a URL there is nothing to reload, so only a toast is shown.
            if (course == null || course.getAudio_url() == null || course.getAudio_url().isEmpty()) {
                Toast.makeText(mContext, "无法加载该音频文件，文件可能已丢失!", Toast.LENGTH_SHORT).show();
            } else if (what == -10012 || what == -10016) {
                // 这两种错误不触发reload
            } else { // 其他错误触发reload
                // Starts only one loop at a time. The task first runs after 2 s and then every 5
                // s. Each run saves the position and reloads the same URL in accurate mode, until
                // onPrepared, the reload-success info or videoPlayEnd cancels it.
                if (0 == reloadCount && reloadTimer == null) {
                    // The argument makes the timer thread a daemon, and the task runs on that
                    // thread rather than the UI thread.
                    reloadTimer = new Timer(true);
                    reloadTimerTask = new TimerTask() {
                        public void run() {
                            try {
                                if (mVideoView != null) {
                                    currentPosition = mVideoView.getCurrentPosition();
                                    reloadCount++;
                                    MyLog.v(TAG, reloadCount + "次重连！");
                                    mVideoView.reload(course.getAudio_url(), true,
                                            KSYMediaPlayer.KSYReloadMode.KSY_RELOAD_MODE_ACCURATE);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    };
                    reloadTimer.schedule(reloadTimerTask, 2000, 5000);
                }
            }
            Log.e(TAG, "OnErrorListener, Error:" + what + ",extra:" + extra);
            // Reports the error as handled only while a retry timer exists.
            return reloadTimer != null;
        }
    };

    public IMediaPlayer.OnInfoListener mOnInfoListener = new IMediaPlayer.OnInfoListener() {
        // Only the reload-success case does any work; every other case just logs, and the method
        // returns false for all of them.
        public boolean onInfo(IMediaPlayer mp, int what, int extra) {
            switch (what) {

                case 701:
                    Log.d(TAG, "Buffering Start.");
                    break;
                case 702:
                    Log.d(TAG, "Buffering End.");
                    break;
                case 10002:
                    Log.d(TAG, "Audio Rendering Start");
                    break;
                case 3:
                    Log.d(TAG, "Video Rendering Start");
                    break;
                case 50001:
                    Log.d(TAG, "Succeed to reload video.");
                    // 重连成功后回到重连前的播放位置
                    if (mVideoView != null) {
                        updatePausePlay();
                        mVideoView.seekTo(currentPosition);
                    }
                    reloadCount = 0;
                    if (reloadTimer != null) {
                        reloadTimer.cancel();
                        reloadTimer.purge();
                        reloadTimer = null;
                        reloadTimerTask = null;
                    }
                    break;
                default:
                    break;
            }
            return false;
        }
    };

    private View.OnClickListener mNextButtonLinstener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            MyLog.v(TAG, "mNextButtonLinstener next");
            if (mVideoView != null) {
                mVideoView.pause();
                mPauseButton.setImageResource(R.drawable.play);
            }
            // 播放下一节
            if (currentIndex + 1 < courses.size()) {
                currentIndex = currentIndex + 1;
                course = courses.get(currentIndex);
                currentPosition = 0;
                initCourseInfo();
                mVideoView.seekTo(0);
                mProgress.setProgress(0);
                resetPlayer();
            } else if (hasMore) {
                getCourseList(pageNo + 1);
            } else {
                Toast.makeText(ResourceAudioActivity.this, "已经是最后一节！", Toast.LENGTH_SHORT).show();
            }
        }
    };

    private View.OnClickListener mPreButtonLinstener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            MyLog.v(TAG, "mPreButtonLinstener pre");
            // 播放上一节
            if (mVideoView != null) {
                mVideoView.pause();
                mPauseButton.setImageResource(R.drawable.play);
            }
            if (currentIndex > 0) {
                currentIndex = currentIndex - 1;
                course = courses.get(currentIndex);
                currentPosition = 0;
                initCourseInfo();
                mVideoView.seekTo(0);
                mProgress.setProgress(0);
                resetPlayer();
            } else {
                Toast.makeText(ResourceAudioActivity.this, "已经是第一节！", Toast.LENGTH_SHORT).show();
            }
        }
    };

    private View.OnClickListener mPauseListener = new View.OnClickListener() {
        public void onClick(View v) {
            doPauseResume();
            show(3000);
        }
    };

    private SeekBar.OnSeekBarChangeListener mSeekListener = new SeekBar.OnSeekBarChangeListener() {
        public void onStartTrackingTouch(SeekBar bar) {
            // Stops the periodic refresh during the drag so that it cannot fight the user's thumb
            // position.
            show(3600000);

            mDragging = true;
            messageHandler.removeMessages(SHOW_PROGRESS);
        }

        public void onProgressChanged(SeekBar bar, int progress, boolean fromuser) {
            // Ignores changes made by setProgress itself and records only the target, deferring
            // the seek until release. Example: a duration of 180000 ms and progress 250 gives
            // 180000 * 250 / 1000 = 45000 ms.
            if (mVideoView == null || !fromuser) {
                return;
            }
            long newposition = 0;
            long duration = mVideoView.getDuration();
            newposition = (duration * progress) / 1000L;
            mSeekposition = newposition;
        }

        public void onStopTrackingTouch(SeekBar bar) {
            // mDragging is cleared before setProgress, which would otherwise return without
            // updating.
            mDragging = false;
            mVideoView.seekTo(mSeekposition);
            setProgress();
            show(3000);
            // 重新开始周期性刷新进度
            messageHandler.sendEmptyMessage(SHOW_PROGRESS);
        }
    };

    /**
     * Syncs the bar and time labels with the player and returns the position in milliseconds, or 0
     * while dragging or when there is no player. Example: position 45000 and duration 180000 give
     * a bar value of 250.
     */
    private int setProgress() {
        if (mVideoView == null || mDragging) {
            return 0;
        }

        long position = mVideoView.getCurrentPosition();
        long duration = mVideoView.getDuration();
        if (mProgress != null) {
            if (duration > 0) {
                // use long to avoid overflow
                long pos = 1000L * position / duration;
                mProgress.setProgress((int) pos);
            }
            int percent = mVideoView.getBufferPercentage();
            // The buffer percentage (0 to 100) is multiplied by 10 to match the bar's 0 to 1000
            // scale.
            mProgress.setSecondaryProgress(percent * 10);
        }
        if (mEndTime != null)
            mEndTime.setText(stringForTime(duration));
        if (mCurrentTime != null)
            mCurrentTime.setText(stringForTime(position));
        return (int) position;
    }

    private View.OnTouchListener mTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Returning false leaves the touch unconsumed, so it passes on to any other handling.
            return false;
        }
    };

    /**
     * Disables the pause button only when the player reports that it cannot pause.
     */
    private void disableUnsupportedButtons() {
        try {
            if (mVideoView != null) {
                if (mPauseButton != null && !mVideoView.canPause()) {
                    mPauseButton.setEnabled(false);
                }
            }
        } catch (IncompatibleClassChangeError ex) {
            // 接口不支持canPause时保持按钮可用
        }
    }

    private class MessageHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {

            switch (msg.what) {
                case SHOW_PROGRESS:
                    if (mVideoView != null) {
                        int pos = setProgress();
                        msg = obtainMessage(SHOW_PROGRESS);
                        // Schedules the next tick at the next whole second of playback. Example:
                        // at position 45300 the next tick comes after 1000 - 300 = 700 ms. The
                        // chain stops once videoPlayEnd sets mVideoView to null.
                        sendMessageDelayed(msg, 1000 - (pos % 1000));
                    }
                    break;
            }
        }
    }

    /**
     * Bound to the looper of the thread that constructs the activity, so ticks run on the UI
     * thread.
     */
    private Handler messageHandler = new MessageHandler();


    /**
     * Refreshes once, updates the pause button's enabled state and posts a refresh message that
     * starts the periodic chain.
     */
    public void show(int timeout) {
        setProgress();
        disableUnsupportedButtons();
        messageHandler.sendEmptyMessage(SHOW_PROGRESS);
    }

    /**
     * Example: 3725000 ms is 3725 s, shown as 1:02:05; 125000 ms is shown as 02:05. Hours are not
     * wrapped, and setLength(0) is needed because the Formatter appends to the shared builder.
     */
    private String stringForTime(long timeMs) {
        long totalSeconds = timeMs / 1000;

        long seconds = totalSeconds % 60;
        long minutes = (totalSeconds / 60) % 60;
        long hours = totalSeconds / 3600;

        mFormatBuilder.setLength(0);
        return hours > 0 ? mFormatter.format("%d:%02d:%02d", hours, minutes, seconds).toString()
                : mFormatter.format("%02d:%02d", minutes, seconds).toString();
    }

    /**
     * Updates the header only when the cover view exists. len is in minutes and is converted to
     * milliseconds for DateUtils, for example 5 becomes 300000. The title gets a fixed prefix, and
     * the body is indented with two full-width spaces.
     */
    private void initCourseInfo() {
        if (ivcover != null) {
            imageLoader.displayImage(audio_zj, ivcover,
                    options, new MySimpleImageLoadingListener(R.drawable.audio_zj, ivcover));
            if (course != null) {
                tvtitle.setText("李文华：" + (course.getTitle() != null ? course.getTitle() : ""));
                tvtime.setText("时长： " + DateUtils.stringToTime(course.getLen() * 60 * 1000));
                if (course.getBody() != null) {
                    tvbody.setText("　　" + course.getBody());
                } else {
                    tvbody.setText("");
                }
            }
        }
    }

    /**
     * Sets the source and prepares without resetting the player first or reapplying its settings,
     * unlike resetPlayer.
     */
    private void setPlayer() {
        if (course == null || course.getId() <= 0 || course.getAudio_url() == null
                || course.getAudio_url().isEmpty()) {
            Toast.makeText(mContext, "该课程没有上传音频文件", Toast.LENGTH_SHORT).show();
        } else { // 需要播放的url地址为course.getAudio_url()
            MyLog.v(TAG, course.getAudio_url());
            try {
                mVideoView.setDataSource(course.getAudio_url());
            } catch (IOException e) {
                e.printStackTrace();
            }
            if (mVideoView != null) {
                mVideoView.prepareAsync();
            }
        }
    }

    /**
     * 重置播放器并加载当前课程的音频
     */
    public void resetPlayer() {
        // Needs a positive id and a non-empty URL; otherwise it shows a toast and leaves the
        // player as it is. Preparation is asynchronous, and onPrepared continues from there.
        if (course == null || course.getId() <= 0 || course.getAudio_url() == null
                || course.getAudio_url().isEmpty()) {
            Toast.makeText(mContext, "该课程没有上传音频文件", Toast.LENGTH_SHORT).show();
        } else { // 需要播放的url地址为course.getAudio_url()
            if (mVideoView != null) {
                // The reset comes before the settings so that the buffer, timeout and decode mode
                // are set again for the new source.
                mVideoView.reset();
                mVideoView.setBufferTimeMax(2.0f);
                mVideoView.setTimeout(5, 30);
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
                if (mVideoView != null) {
                    mVideoView.prepareAsync();
                }
            }
        }
    }

    @Override
    public void onDestroy() {
        // Drops pending progress ticks before releasing the player.
        messageHandler.removeCallbacksAndMessages(null);
        videoPlayEnd();
        super.onDestroy();
    }

    /**
     * 停止播放
     */
    public void stopPlay() {
        if (mVideoView != null) {
            mVideoView.pause();
            updatePausePlay();
        }
    }

    /**
     * 切换到后台
     */
    @Override
    public void onStop() {
        if (mVideoView != null) {
            mVideoView.runInBackground(true);
        }
        super.onStop();
    }

    /**
     * resume的时候重新显示
     */
    @Override
    public void onResume() {
        super.onResume();
        if (mVideoView != null) {
            mVideoView.runInForeground();
        }
    }

    // 监听音量变化
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        AudioManager mAudioManager = (AudioManager) ResourceAudioActivity.this
                .getSystemService(Context.AUDIO_SERVICE);
        int currentVolume = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        switch (keyCode) {
            case KeyEvent.KEYCODE_VOLUME_UP:
                // Raise the volume by one step
                mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, currentVolume + 1,
                        AudioManager.FLAG_SHOW_UI);
                break;
            case KeyEvent.KEYCODE_VOLUME_DOWN:
                // Lower the volume by one step
                mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, currentVolume - 1,
                        AudioManager.FLAG_SHOW_UI);
                break;

            case KeyEvent.KEYCODE_BACK:
                Intent data = new Intent();
                if (mVideoView != null) {
                    // Position and playing state must be read before videoPlayEnd releases the
                    // player and sets the field to null.
                    currentPosition = mVideoView.getCurrentPosition();
                    data.putExtra("currentPosition", currentPosition);
                    MyLog.v(TAG, "*************ID***********" + course.getId());
                    MyLog.v(TAG, "*************playOrPause***********" + mVideoView.isPlaying());
                    data.putExtra("id", course.getId());
                    data.putExtra("title", course.getTitle());
                    data.putExtra("body", course.getBody() != null ? course.getBody() : "");
                    data.putExtra("audio_url", course.getAudio_url() != null ? course.getAudio_url() : "");
                    data.putExtra("len", course.getLen());
                    data.putExtra("addtime", course.getAddtime_str());
                    data.putExtra("playOrPause", mVideoView.isPlaying());
                }
                setResult(Activity.RESULT_OK, data);
                videoPlayEnd();
                finish();
                break;
        }
        return true;
    }

    /**
     * Releases the player and sets the field to null, so every later null check skips player
     * calls; also stops any retry timer. A second call finds both null and does nothing.
     */
    public void videoPlayEnd() {
        if (mVideoView != null) {
            mVideoView.release();
            mVideoView = null;
        }
        if (reloadTimer != null) {
            reloadTimer.cancel();
            reloadTimer.purge();
            reloadTimer = null;
            reloadTimerTask = null;
        }
    }


    @Override
    public void onClick(View v) {

    }

    /**
     * Fetches one page of pageSize items. Page 1 replaces the list and finds the current track's
     * index by id, keeping the old index if there is no match. Later pages are appended and
     * playback moves to the first new item. hasMore is set from whether the page was full: 10
     * items with pageSize 10 leave it true, while 7 items set it false.
     */
    public void getCourseList(final int page) {
        String path = JZXXHttpURL.HOSTURL + JZXXHttpURL.AUDIO_LIST + "?shownum=" + pageSize + "&pageno=" + page;
        HttpTask params = new HttpTask(path, null) {
            ResourceAudioPage fm = null;
            ResourceAudioList fList = null;

            @Override
            public void onSuccess(String response) {
                if (!TextUtils.isEmpty(response)) {
                    // Parsed here and used in onFinished; the result is accepted only when its
                    // error field is "0".
                    fm = FastjsonUtil.json2object(response, ResourceAudioPage.class);
                }
            }

            @Override
            public void onFinished() {
                if (fm != null && "0".equals(fm.getError())) {
                    fList = fm.getFriendPager();
                    if (fList != null && fList.getDatas() != null) {
                        if (fList.getDatas().size() > 0) {
                            if (page == 1) { // 刷新
                                courses.clear();
                                courses.addAll(fList.getDatas());
                                for (int i = 0; i < courses.size(); i++) {
                                    ResourceAudio course = courses.get(i);
                                    if (course.getId() == ResourceAudioActivity.this.course.getId()) {
                                        currentIndex = i;
                                        break;
                                    }
                                }
                                pageNo = 1;
                            } else {
                                courses.addAll(fList.getDatas());
                                // The request is made from the last item, so adding one points at
                                // the first item of the appended page.
                                currentIndex++;
                                pageNo++;
                                course = courses.get(currentIndex);
                                initCourseInfo();
                                currentPosition = 0;
                                if (mVideoView != null) {
                                    mVideoView.seekTo(0);
                                }
                                mProgress.setProgress(0);
                                resetPlayer();
                            }
                        } else {
                            if(page == 1) {
                                Toast.makeText(ResourceAudioActivity.this, "暂无故事！", Toast.LENGTH_SHORT).show();
                            } else {
                                Toast.makeText(ResourceAudioActivity.this, "已经是最后一节！", Toast.LENGTH_SHORT).show();
                            }
                        }
                        if (fList.getDatas().size() < pageSize) {
                            hasMore = false;
                        } else {
                            hasMore = true;
                        }
                    }
                }
            }
        };
        new AsynHttp(params);
    }

    /**
     * Fetches one track's details by id, adding user_id when a user is present, then refreshes the
     * header and player. If parsing fails, course keeps its previous value.
     */
    public void getCourse() {
        String path = JZXXHttpURL.HOSTURL + JZXXHttpURL.AUDIO_DETAIL
                + "?id=" + course.getId();
        if (user != null) {
            path += "&user_id=" + user.getId();
        }
        HttpTask params = new HttpTask(path, null) {

            @Override
            public void onSuccess(String response) {
                if (!TextUtils.isEmpty(response)) {
                    try {
                        course = FastjsonUtil.json2object(response, ResourceAudio.class);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFinished() {
                if (course != null) {
                    initCourseInfo();
                    resetPlayer();
                } else {
                    Toast.makeText(ResourceAudioActivity.this, "课程加载失败，请稍后重试！", Toast.LENGTH_SHORT).show();
                }
                super.onFinished();
            }

        };
        new AsynHttp(params);
    }
}
