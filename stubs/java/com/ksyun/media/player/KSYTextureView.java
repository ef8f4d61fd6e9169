/*
 * 替身：金山云（KSYun）播放器 SDK 的播放视图。它是一个空白的 FrameLayout，播放交给 KSYMediaPlayer 替身。
 */
package com.ksyun.media.player;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.ksyun.media.player.misc.KSYQosInfo;

import java.io.IOException;

/**
 * Passes playback calls and listener registrations to one private KSYMediaPlayer, which holds all
 * of the state. Buffering, video-size and log listeners, buffer and timeout settings, and decode
 * and scaling modes are accepted and ignored, and the view adds no rendering view of its own.
 */
public class KSYTextureView extends FrameLayout implements IMediaController.MediaPlayerControl {
	private final KSYMediaPlayer player = new KSYMediaPlayer();

	public KSYTextureView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnPreparedListener(IMediaPlayer.OnPreparedListener l) {
		player.onPrepared = l;
	}

	public void setOnCompletionListener(IMediaPlayer.OnCompletionListener l) {
		player.onCompletion = l;
	}

	public void setOnErrorListener(IMediaPlayer.OnErrorListener l) {
		player.onError = l;
	}

	public void setOnInfoListener(IMediaPlayer.OnInfoListener l) {
		player.onInfo = l;
	}

	public void setOnSeekCompleteListener(IMediaPlayer.OnSeekCompleteListener l) {
		player.onSeekComplete = l;
	}

	public void setOnBufferingUpdateListener(IMediaPlayer.OnBufferingUpdateListener l) {
	}

	public void setOnVideoSizeChangedListener(IMediaPlayer.OnVideoSizeChangedListener l) {
	}

	public void setOnLogEventListener(IMediaPlayer.OnLogEventListener l) {
	}

	public void setMediaController(IMediaController controller) {
		if (controller != null) {
			controller.setMediaPlayer(this);
			controller.setAnchorView(this);
			controller.setEnabled(true);
		}
	}

	public void setDataSource(String path) throws IOException {
		player.setDataSource(path);
	}

	public void prepareAsync() {
		player.prepareAsync(0);
	}

	public void shouldAutoPlay(boolean autoPlay) {
		player.shouldAutoPlay(autoPlay);
	}

	public void reload(String path, boolean flush, KSYMediaPlayer.KSYReloadMode mode) {
		player.reload(path);
	}

	public void setBufferTimeMax(float seconds) {
	}

	public void setTimeout(int prepareTimeout, int readTimeout) {
	}

	public void setDecodeMode(KSYMediaPlayer.KSYDecodeMode mode) {
	}

	public void setScreenOnWhilePlaying(boolean screenOn) {
		setKeepScreenOn(screenOn);
	}

	public void setVideoScalingMode(int mode) {
	}

	public void runInBackground(boolean keepAudio) {
		if (!keepAudio) {
			player.pause();
		}
	}

	public void runInForeground() {
	}

	@Override
	public void start() {
		player.start();
	}

	@Override
	public void pause() {
		player.pause();
	}

	public void stop() {
		player.pause();
		player.seekTo(0);
	}

	public void reset() {
		player.reset();
	}

	public void release() {
		player.reset();
	}

	@Override
	public boolean isPlaying() {
		return player.isPlaying();
	}

	@Override
	public long getCurrentPosition() {
		return player.getCurrentPosition();
	}

	@Override
	public long getDuration() {
		return player.getDuration();
	}

	@Override
	public void seekTo(long pos) {
		player.seekTo(pos);
	}

	@Override
	public int getBufferPercentage() {
		return player.getDuration() > 0 ? 100 : 0;
	}

	@Override
	public boolean canPause() {
		return true;
	}

	public int getVideoWidth() {
		return player.getVideoWidth();
	}

	public int getVideoHeight() {
		return player.getVideoHeight();
	}

	public String getServerAddress() {
		return player.getDataSource() == null ? null : Uri.parse(player.getDataSource()).getHost();
	}

	public Bundle getMediaMeta() {
		return new Bundle();
	}

	public String getVersion() {
		return "stand-in";
	}

	public long getDecodedDataSize() {
		return 0;
	}

	public KSYQosInfo getStreamQosInfo() {
		return new KSYQosInfo();
	}

	public float getVideoOutputFramesPerSecond() {
		return 0;
	}
}
