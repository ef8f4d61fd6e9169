/*
 * 替身：金山云（KSYun）播放器 SDK 的播放控制条接口。
 */
package com.ksyun.media.player;

import android.view.View;

public interface IMediaController {
	void setMediaPlayer(MediaPlayerControl player);

	void setAnchorView(View view);

	void setEnabled(boolean enabled);

	void show();

	void hide();

	boolean isShowing();

	void onStart();

	void onPause();

	interface MediaPlayerControl {
		void start();

		void pause();

		long getDuration();

		long getCurrentPosition();

		void seekTo(long pos);

		boolean isPlaying();

		int getBufferPercentage();

		boolean canPause();
	}
}
