package com.ralravia.chat;

import android.content.Context;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChat;
import com.easemob.chat.EMChatManager;

/**
 * 环信SDK帮助类：初始化、登录状态与退出
 */
public class DemoHXSDKHelper {
	private static DemoHXSDKHelper instance;

	public DemoHXSDKHelper() {
		instance = this;
	}

	public static DemoHXSDKHelper getInstance() {
		return instance;
	}

	/** 初始化环信SDK */
	public void onInit(Context context) {
		EMChat.getInstance().init(context);
	}

	/** 是否已登录聊天服务器（重启后仍有效） */
	public boolean isLogined() {
		return EMChatManager.getInstance().getCurrentUser() != null;
	}

	/** 退出聊天服务器 */
	public void logout(EMCallBack callback) {
		EMChatManager.getInstance().logout();
		if (callback != null) {
			callback.onSuccess();
		}
	}
}
