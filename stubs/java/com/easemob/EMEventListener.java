/*
 * 替身：环信（Easemob）SDK 的事件监听。
 */
package com.easemob;

public interface EMEventListener {
	void onEvent(EMNotifierEvent event);
}
