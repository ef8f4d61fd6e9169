/*
 * 替身：金山云（KSYun）播放器 SDK 的播放器接口与回调。播放器是设备上的解码与渲染，这里只是让应用能运行的简单替身。
 */
package com.ksyun.media.player;

/**
 * Unlike the SDK interface, no playback methods such as start or pause are declared here.
 */
public interface IMediaPlayer {
	int MEDIA_INFO_VIDEO_RENDERING_START = 3;
	int MEDIA_INFO_BUFFERING_START = 701;
	int MEDIA_INFO_BUFFERING_END = 702;
	int MEDIA_INFO_AUDIO_RENDERING_START = 10002;

	int getVideoWidth();

	int getVideoHeight();

	interface OnPreparedListener {
		void onPrepared(IMediaPlayer mp);
	}

	interface OnCompletionListener {
		void onCompletion(IMediaPlayer mp);
	}

	interface OnErrorListener {
		boolean onError(IMediaPlayer mp, int what, int extra);
	}

	interface OnInfoListener {
		boolean onInfo(IMediaPlayer mp, int what, int extra);
	}

	interface OnBufferingUpdateListener {
		void onBufferingUpdate(IMediaPlayer mp, int percent);
	}

	interface OnVideoSizeChangedListener {
		void onVideoSizeChanged(IMediaPlayer mp, int width, int height, int sarNum, int sarDen);
	}

	interface OnSeekCompleteListener {
		void onSeekComplete(IMediaPlayer mp);
	}

	interface OnLogEventListener {
		void onLogEvent(IMediaPlayer mp, String log);
	}
}
