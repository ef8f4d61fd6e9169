package com.ralravia.chat;

import android.content.Context;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChat;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMContactListener;
import com.easemob.chat.EMContactManager;
import com.ralravia.chat.db.InviteMessgeDao;
import com.ralravia.chat.domain.InviteMessage;

/**
 * 环信SDK帮助类：初始化、好友邀请、登录状态与退出
 */
public class DemoHXSDKHelper {
	private static DemoHXSDKHelper instance;

	public DemoHXSDKHelper() {
		instance = this;
	}

	public static DemoHXSDKHelper getInstance() {
		return instance;
	}

	/** 初始化环信SDK，收到的好友邀请存进邀请表并计入新朋友数 */
	public void onInit(final Context context) {
		EMChat.getInstance().init(context);
		EMContactManager.getInstance().setContactListener(new EMContactListener() {
			@Override
			public void onContactInvited(String username, String reason) {
				InviteMessage msg = new InviteMessage();
				msg.setFrom(username);
				msg.setReason(reason);
				msg.setTime(System.currentTimeMillis());
				new InviteMessgeDao(context).saveMessage(msg);
				ChatApplication.getInstance().setNewFriendsCount(ChatApplication.getInstance().getNewFriendsCount() + 1);
			}
		});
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
