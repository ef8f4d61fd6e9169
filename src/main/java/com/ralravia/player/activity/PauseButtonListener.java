/*
 * A pair of callbacks for a play/pause control, one to pause playback and one to start it.
 */
package com.ralravia.player.activity;

/**
 * 播放、暂停按钮监听
 */
public interface PauseButtonListener {
	void pause();

	void start();
}
