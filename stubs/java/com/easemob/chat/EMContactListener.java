/*
 * 替身：环信（Easemob）SDK 的好友事件回调。
 */
package com.easemob.chat;

/**
 * The SDK interface also declares onContactAdded, onContactDeleted, onContactAgreed and
 * onContactRefused; only this method exists here.
 */
public interface EMContactListener {
	void onContactInvited(String username, String reason);
}
