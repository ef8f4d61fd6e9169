/*
 * 替身：金山云（KSYun）播放器 SDK 的播放器。解码与渲染是设备上的事，替身不解码：
 * 它记下数据源，用 HTTP 取一次数据源判断能否连上，连上则报告准备好，否则报告 -1004 错误；
 * 播放时按时钟推进位置，每个数据源的时长按 NOMINAL_DURATION 计，播完报告完成。
 */
package com.ksyun.media.player;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Keeps the playback state of one data source and reports it on the main-thread Handler.
 * prepareAsync probes the source on a background thread, and only the newest probe, matched by
 * generation, may set prepared, call the listeners and auto-start. start schedules the completion
 * runnable for the time remaining, while pause and seekTo fold the elapsed uptime into position.
 * reset increments generation so that probe results still pending are dropped.
 */
public class KSYMediaPlayer implements IMediaPlayer {
	public static final int MEDIA_INFO_VIDEO_RENDERING_START = 3;
	public static final int MEDIA_INFO_BUFFERING_START = 701;
	public static final int MEDIA_INFO_BUFFERING_END = 702;
	public static final int MEDIA_INFO_AUDIO_RENDERING_START = 10002;
	public static final int MEDIA_INFO_RELOADED = 50001;
	/** 无法连接数据源 */
	public static final int MEDIA_ERROR_IO = -1004;
	/** 每个数据源的时长（毫秒） */
	public static final long NOMINAL_DURATION = 30 * 60000;

	public enum KSYDecodeMode {
		KSY_DECODE_MODE_AUTO, KSY_DECODE_MODE_SOFTWARE
	}

	public enum KSYReloadMode {
		KSY_RELOAD_MODE_ACCURATE
	}

	private final Handler handler = new Handler(Looper.getMainLooper());
	private String dataSource;
	private boolean prepared, playing, autoPlay = true;
	private long position, startedAt;
	private int generation;
	OnPreparedListener onPrepared;
	OnCompletionListener onCompletion;
	OnErrorListener onError;
	OnInfoListener onInfo;
	OnSeekCompleteListener onSeekComplete;

	private final Runnable completion = new Runnable() {
		@Override
		public void run() {
			position = NOMINAL_DURATION;
			playing = false;
			if (onCompletion != null) {
				onCompletion.onCompletion(KSYMediaPlayer.this);
			}
		}
	};

	void setDataSource(String path) throws IOException {
		if (path == null || path.length() == 0) {
			throw new IOException("数据源为空");
		}
		dataSource = path;
	}

	String getDataSource() {
		return dataSource;
	}

	void shouldAutoPlay(boolean autoPlay) {
		this.autoPlay = autoPlay;
	}

	/** 在后台连接数据源，结果回到主线程 */
	void prepareAsync(final int info) {
		final int current = ++generation;
		final String source = dataSource;
		new Thread() {
			@Override
			public void run() {
				final boolean ok = reachable(source);
				handler.post(new Runnable() {
					@Override
					public void run() {
						if (current != generation) {
							return;
						}
						if (!ok) {
							if (onError != null) {
								onError.onError(KSYMediaPlayer.this, MEDIA_ERROR_IO, 0);
							}
							return;
						}
						prepared = true;
						if (onPrepared != null) {
							onPrepared.onPrepared(KSYMediaPlayer.this);
						}
						if (info != 0 && onInfo != null) {
							onInfo.onInfo(KSYMediaPlayer.this, info, 0);
						}
						if (autoPlay) {
							KSYMediaPlayer.this.start();
						}
					}
				});
			}
		}.start();
	}

	private static boolean reachable(String source) {
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(source).openConnection();
			conn.setConnectTimeout(5000);
			int code = conn.getResponseCode();
			conn.disconnect();
			return code == 200;
		} catch (Exception e) {
			return false;
		}
	}

	void reload(String path) {
		boolean wasPlaying = playing || autoPlay;
		long keep = getCurrentPosition();
		reset();
		dataSource = path;
		position = keep;
		autoPlay = wasPlaying;
		prepareAsync(MEDIA_INFO_RELOADED);
	}

	public void start() {
		if (prepared && !playing) {
			playing = true;
			startedAt = SystemClock.uptimeMillis();
			handler.postDelayed(completion, NOMINAL_DURATION - position);
			if (onInfo != null) {
				onInfo.onInfo(this, MEDIA_INFO_AUDIO_RENDERING_START, 0);
			}
		}
	}

	public void pause() {
		position = getCurrentPosition();
		playing = false;
		handler.removeCallbacks(completion);
	}

	public boolean isPlaying() {
		return playing;
	}

	public long getCurrentPosition() {
		return playing ? Math.min(NOMINAL_DURATION, position + SystemClock.uptimeMillis() - startedAt) : position;
	}

	public long getDuration() {
		return prepared ? NOMINAL_DURATION : 0;
	}

	public void seekTo(long ms) {
		boolean wasPlaying = playing;
		pause();
		position = Math.max(0, Math.min(ms, NOMINAL_DURATION));
		if (wasPlaying) {
			start();
		}
		if (onSeekComplete != null) {
			handler.post(new Runnable() {
				@Override
				public void run() {
					onSeekComplete.onSeekComplete(KSYMediaPlayer.this);
				}
			});
		}
	}

	public void reset() {
		pause();
		generation++;
		prepared = false;
		position = 0;
		dataSource = null;
	}

	@Override
	public int getVideoWidth() {
		return prepared ? 640 : 0;
	}

	@Override
	public int getVideoHeight() {
		return prepared ? 360 : 0;
	}
}
