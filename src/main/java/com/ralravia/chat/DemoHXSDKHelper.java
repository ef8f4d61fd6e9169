/*
 * Wraps the chat SDK for the app. onInit starts the SDK and registers two listeners: one saves
 * each incoming friend invitation in the local invite table and adds one to the application's
 * new-friends counter, and the other turns new-answer command messages into a notification. The
 * instance is published through a static field set by the constructor, so getInstance returns null
 * until one is built, and the most recently constructed object wins.
 */
package com.ralravia.chat;

import android.content.Context;

import com.alibaba.fastjson.JSONObject;
import com.easemob.EMCallBack;
import com.easemob.EMEventListener;
import com.easemob.EMNotifierEvent;
import com.easemob.chat.CmdMessageBody;
import com.easemob.chat.EMChat;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMContactListener;
import com.easemob.chat.EMContactManager;
import com.easemob.chat.EMMessage;
import com.ralravia.chat.db.InviteMessgeDao;
import com.ralravia.chat.domain.InviteMessage;
import com.ralravia.utils.NotificationUtil;

import java.util.HashMap;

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

	/** 初始化环信SDK，收到的好友邀请存进邀请表并计入新朋友数，专家回答了提问的透传消息存为新回答提醒 */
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
				// This reads the counter and writes it back, so each invitation adds exactly one.
				ChatApplication.getInstance().setNewFriendsCount(ChatApplication.getInstance().getNewFriendsCount() + 1);
			}
		});
		EMChatManager.getInstance().registerEventListener(new EMEventListener() {
			@Override
			public void onEvent(EMNotifierEvent event) {
				// Only EventNewCMDMessage is subscribed below, so the event payload is cast
				// straight to a message with a command body.
				CmdMessageBody body = (CmdMessageBody) ((EMMessage) event.getData()).getBody();
				if (NotificationUtil.QUESTION_NEW_ANSWER.equals(body.action)) {
					// The command parameters are copied into a HashMap so they can back the
					// fastjson JSONObject handed to the notifier.
					NotificationUtil.notifyNewAnswerMessage(context, new JSONObject(new HashMap<String, Object>(body.params)));
				}
			}
		}, new EMNotifierEvent.Event[] { EMNotifierEvent.Event.EventNewCMDMessage });
	}

	/** 是否已登录聊天服务器（重启后仍有效） */
	public boolean isLogined() {
		return EMChatManager.getInstance().getCurrentUser() != null;
	}

	/** 退出聊天服务器 */
	public void logout(EMCallBack callback) {
		// The callback is reported as successful as soon as logout returns, and no failure path
		// reaches it.
		EMChatManager.getInstance().logout();
		if (callback != null) {
			callback.onSuccess();
		}
	}
}
