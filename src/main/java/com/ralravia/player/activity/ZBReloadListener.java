/*
 * Callback that the control bar's reload button calls, if one has been set.
 */
package com.ralravia.player.activity;

/**
 * 直播重新加载监听
 */
public interface ZBReloadListener {
	void reload();
}
