/*
 * A horizontal control bar for a player. For on-demand video it shows a play/pause button, a seek
 * bar on a 0–1000 scale and a position/duration label; for live streams it shows a reload button
 * instead, and the fullscreen button appears in both modes. The player comes in through
 * setMediaPlayer. show, hide, onStart and onPause start or cancel a Runnable that refreshes the
 * bar once a second through a Handler, and that Runnable re-posts itself only while a player is
 * set and the bar is visible.
 */
package com.ralravia.player.activity;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.ksyun.media.player.IMediaController;
import com.ralravia.utils.DateUtils;

/**
 * 播放控制条：点播时有播放/暂停、进度条与时间，直播时有刷新按钮；另有全屏按钮
 */
public class MyMediaController extends LinearLayout implements IMediaController {
	private MediaPlayerControl player;
	private Button btnPause, btnReload, btnFullscreen;
	private SeekBar seekBar;
	private TextView tvTime;
	private boolean live;
	private ZBReloadListener zbReloadListener;
	/**
	 * Takes the looper of the thread that creates the view, so every refresh tick runs on that
	 * thread.
	 */
	private Handler handler = new Handler();
	private Runnable updateProgress = new Runnable() {
		@Override
		public void run() {
			if (player != null && isShowing()) {
				long duration = player.getDuration();
				// Progress is in thousandths of the duration: 30 000 ms of a 120 000 ms clip gives
				// 1000*30000/120000 = 250, and a zero or unknown duration gives 0.
				seekBar.setProgress(duration > 0 ? (int) (1000 * player.getCurrentPosition() / duration) : 0);
				tvTime.setText(DateUtils.stringToTime(player.getCurrentPosition()) + "/" + DateUtils.stringToTime(duration));
				btnPause.setText(player.isPlaying() ? "暂停" : "播放");
				// Each tick schedules the next one, and the guard above ends the chain once the
				// bar is hidden or no player is set.
				handler.postDelayed(this, 1000);
			}
		}
	};

	public MyMediaController(Context context, AttributeSet attrs) {
		super(context, attrs);
		setGravity(Gravity.CENTER_VERTICAL);
		btnPause = addButton("播放");
		btnPause.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (player.isPlaying()) {
					player.pause();
				} else {
					player.start();
				}
				// Refreshes at once so the button label matches the new playing state without
				// waiting for the next tick.
				updateProgress.run();
			}
		});
		seekBar = new SeekBar(context);
		// The refresh Runnable and the seek listener both depend on this 1000 scale.
		seekBar.setMax(1000);
		seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
				if (fromUser && player != null) {
					// Only drags by the user seek, so setProgress calls from the refresh loop do
					// not seek back. Progress 250 of a 120 000 ms clip maps to 120000*250/1000 =
					// 30 000 ms.
					player.seekTo(player.getDuration() * progress / 1000);
				}
			}

			@Override
			public void onStartTrackingTouch(SeekBar bar) {
			}

			@Override
			public void onStopTrackingTouch(SeekBar bar) {
			}
		});
		// Zero width with weight 1 makes the seek bar take whatever space the buttons and label
		// leave.
		addView(seekBar, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
		tvTime = new TextView(context);
		addView(tvTime);
		btnReload = addButton("刷新");
		btnReload.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (zbReloadListener != null) {
					zbReloadListener.reload();
				}
			}
		});
		btnFullscreen = addButton("全屏");
		// The bar starts in on-demand mode until a caller switches it to live.
		setFlag(false);
	}

	private Button addButton(String text) {
		Button button = new Button(getContext());
		button.setText(text);
		addView(button);
		return button;
	}

	public void setFullscreenListener(OnClickListener listener) {
		btnFullscreen.setOnClickListener(listener);
	}

	/** true为直播：只有刷新与全屏；false为点播 */
	public void setFlag(boolean live) {
		// Kept so that show() knows whether to start the refresh loop.
		this.live = live;
		// Pause, seek bar and time are shown only for on-demand and reload only for live, so
		// exactly one of the two sets is visible.
		int vod = live ? GONE : VISIBLE;
		btnPause.setVisibility(vod);
		seekBar.setVisibility(vod);
		tvTime.setVisibility(vod);
		btnReload.setVisibility(live ? VISIBLE : GONE);
	}

	public void setZbReloadListener(ZBReloadListener listener) {
		zbReloadListener = listener;
	}

	@Override
	public void setMediaPlayer(MediaPlayerControl player) {
		this.player = player;
	}

	@Override
	public void setAnchorView(View view) {
	}

	@Override
	public void show() {
		setVisibility(VISIBLE);
		// Cancels any pending tick first so that repeated show calls do not run several loops at
		// once.
		handler.removeCallbacks(updateProgress);
		// Live mode has no seek bar or time label to update, so no loop is started.
		if (!live) {
			updateProgress.run();
		}
	}

	@Override
	public void hide() {
		setVisibility(GONE);
		handler.removeCallbacks(updateProgress);
	}

	@Override
	public boolean isShowing() {
		// Only this view's own visibility counts; a hidden parent does not.
		return getVisibility() == VISIBLE;
	}

	@Override
	public void onStart() {
		show();
	}

	@Override
	public void onPause() {
		// Stops the refresh loop but leaves the bar visible; the next show or onStart restarts it.
		handler.removeCallbacks(updateProgress);
	}
}
