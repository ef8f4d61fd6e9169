/*
 * 替身：环信（Easemob）SDK 的聊天管理器，在内存中工作。环信服务器不可得：替身按账号保存每人的会话，
 * 发出的消息落在自己的会话里，并作为未读消息送进对方（群聊为每个群成员）的会话。
 * 透传消息（CMD）不进对方的会话，对方登录时交给已注册的事件监听。
 */
package com.easemob.chat;

import android.text.TextUtils;

import com.easemob.EMCallBack;
import com.easemob.EMEventListener;
import com.easemob.EMNotifierEvent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

public class EMChatManager {
	private static final EMChatManager instance = new EMChatManager();
	private String currentUser;
	private String nick;
	/** 每个账号的会话 */
	private Map<String, Hashtable<String, EMConversation>> mailboxes = new HashMap<String, Hashtable<String, EMConversation>>();
	private Hashtable<String, EMConversation> conversations = new Hashtable<String, EMConversation>();
	/** 每个账号尚未送达的透传消息 */
	private Map<String, List<EMMessage>> cmds = new HashMap<String, List<EMMessage>>();
	private List<EMEventListener> listeners = new ArrayList<EMEventListener>();

	public static EMChatManager getInstance() {
		return instance;
	}

	void reset(String user) {
		mailboxes.clear();
		cmds.clear();
		listeners.clear();
		currentUser = user;
		conversations = mailbox(user);
	}

	private Hashtable<String, EMConversation> mailbox(String user) {
		Hashtable<String, EMConversation> box = mailboxes.get(user);
		if (box == null) {
			box = new Hashtable<String, EMConversation>();
			mailboxes.put(user, box);
		}
		return box;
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
				currentUser = user;
				conversations = mailbox(user);
				EMChat.getInstance().saveUser(user);
				EMContactManager.getInstance().deliverInvitations(user);
				deliverCmds(user);
				callback.onSuccess();
			}
		}.start();
	}

	public void registerEventListener(EMEventListener listener, EMNotifierEvent.Event[] events) {
		// The events filter is ignored here, unlike Easemob, which notifies a listener only of the
		// events it registered for.
		listeners.add(listener);
	}

	/** 把发给某账号的透传消息交给监听 */
	private void deliverCmds(String user) {
		List<EMMessage> pending = cmds.remove(user);
		if (pending != null) {
			for (EMMessage message : pending) {
				for (EMEventListener listener : new ArrayList<EMEventListener>(listeners)) {
					listener.onEvent(new EMNotifierEvent(EMNotifierEvent.Event.EventNewCMDMessage, message));
				}
			}
		}
	}

	public void logout() {
		currentUser = null;
		nick = null;
		conversations = new Hashtable<String, EMConversation>();
		EMChat.getInstance().saveUser(null);
	}

	public void endCall() {
	}

	/**
	 * Empty here, whereas Easemob loads the stored conversations from its local database into
	 * memory.
	 */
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
		return conversation(conversations, username, type);
	}

	private static EMConversation conversation(Hashtable<String, EMConversation> box, String username,
			EMConversation.EMConversationType type) {
		EMConversation conversation = box.get(username);
		if (conversation == null) {
			conversation = new EMConversation(username, type);
			box.put(username, conversation);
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

	/** 发送消息：存进自己的会话，并作为未读送给对方或群成员 */
	public void sendMessage(EMMessage message, EMCallBack callback) {
		message.from = currentUser;
		if (message.getChatType() == EMMessage.ChatType.GroupChat) {
			EMGroup group = EMGroupManager.getInstance().getGroup(message.getTo());
			conversation(conversations, message.getTo(), EMConversation.EMConversationType.GroupChat).add(message, false);
			if (group != null) {
				for (String member : group.getMembers()) {
					if (!member.equals(currentUser)) {
						conversation(mailbox(member), message.getTo(), EMConversation.EMConversationType.GroupChat)
								.add(message, true);
					}
				}
			}
		} else if (message.getType() == EMMessage.Type.CMD) {
			if (!cmds.containsKey(message.getTo())) {
				cmds.put(message.getTo(), new ArrayList<EMMessage>());
			}
			cmds.get(message.getTo()).add(message);
		} else {
			conversation(conversations, message.getTo(), EMConversation.EMConversationType.Chat).add(message, false);
			if (!message.getTo().equals(currentUser)) {
				conversation(mailbox(message.getTo()), currentUser, EMConversation.EMConversationType.Chat).add(message, true);
			}
		}
		// onSuccess runs at once on the caller's thread and onError never runs, whereas Easemob
		// sends on its own thread and can report a failure.
		callback.onSuccess();
	}
}
