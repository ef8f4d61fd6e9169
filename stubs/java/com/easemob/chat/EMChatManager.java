/*
 * 替身：环信（Easemob）SDK 的聊天管理器，在内存中工作：登录账号、会话、消息与未读数。
 */
package com.easemob.chat;

import android.text.TextUtils;

import com.easemob.EMCallBack;

import java.util.Hashtable;

public class EMChatManager {
	private static final EMChatManager instance = new EMChatManager();
	private String currentUser;
	private String nick;
	private Hashtable<String, EMConversation> conversations = new Hashtable<String, EMConversation>();

	public static EMChatManager getInstance() {
		return instance;
	}

	void reset(String user) {
		currentUser = user;
		conversations.clear();
	}

	/** 登录：账号与密码都不能为空；回调在后台线程中执行 */
	public void login(final String user, final String pwd, final EMCallBack callback) {
		new Thread() {
			@Override
			public void run() {
				if (TextUtils.isEmpty(user) || TextUtils.isEmpty(pwd)) {
					callback.onError(-1, "账号或密码为空");
					return;
				}
				if (!user.equals(currentUser)) {
					conversations.clear();
				}
				currentUser = user;
				EMChat.getInstance().saveUser(user);
				callback.onSuccess();
			}
		}.start();
	}

	public void logout() {
		currentUser = null;
		nick = null;
		conversations.clear();
		EMChat.getInstance().saveUser(null);
	}

	public void endCall() {
	}

	public void loadAllConversations() {
	}

	public boolean updateCurrentUserNick(String nick) {
		this.nick = nick;
		return currentUser != null;
	}

	public String getCurrentUser() {
		return currentUser;
	}

	public Hashtable<String, EMConversation> getAllConversations() {
		return conversations;
	}

	public EMConversation getConversationByType(String username, EMConversation.EMConversationType type) {
		EMConversation conversation = conversations.get(username);
		if (conversation == null) {
			conversation = new EMConversation(username, type);
			conversations.put(username, conversation);
		}
		return conversation;
	}

	public boolean deleteConversation(String username, boolean isGroup) {
		return conversations.remove(username) != null;
	}

	public int getUnreadMsgsCount() {
		int count = 0;
		for (EMConversation conversation : conversations.values()) {
			count += conversation.getUnreadMsgCount();
		}
		return count;
	}
}
