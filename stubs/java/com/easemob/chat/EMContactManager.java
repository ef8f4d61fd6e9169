/*
 * 替身：环信（Easemob）SDK 的联系人管理器：黑名单与好友邀请保存在内存里；
 * 邀请在对方登录时交给对方的好友事件回调。
 */
package com.easemob.chat;

import com.easemob.exceptions.EaseMobException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class EMContactManager {
	private static final EMContactManager instance = new EMContactManager();
	private List<String> blackList = new ArrayList<String>();
	/** 待送达的好友邀请：被邀请人 → (邀请人 → 附言) */
	private Map<String, Map<String, String>> invitations = new HashMap<String, Map<String, String>>();
	private EMContactListener contactListener;

	public static EMContactManager getInstance() {
		return instance;
	}

	void reset() {
		blackList.clear();
		invitations.clear();
	}

	public void setContactListener(EMContactListener listener) {
		contactListener = listener;
	}

	public List<String> getBlackListUsernames() {
		return blackList;
	}

	/**
	 * Returns a copy of the local list, whereas Easemob fetches the list from its server.
	 */
	public List<String> getBlackListUsernamesFromServer() throws EaseMobException {
		return new ArrayList<String>(blackList);
	}

	public void saveBlackList(List<String> list) {
		blackList.clear();
		blackList.addAll(list);
	}

	public void addUserToBlackList(String username, boolean both) throws EaseMobException {
		if (!blackList.contains(username)) {
			blackList.add(username);
		}
	}

	public void deleteUserFromBlackList(String username) throws EaseMobException {
		blackList.remove(username);
	}

	public void deleteContact(String username) throws EaseMobException {
		// Only checks the login here, whereas Easemob also removes the contact from the server's
		// friend list.
		if (EMChatManager.getInstance().getCurrentUser() == null) {
			throw new EaseMobException("未登录");
		}
	}

	/** 发出好友邀请，对方登录时收到 */
	public void addContact(String username, String reason) throws EaseMobException {
		String me = EMChatManager.getInstance().getCurrentUser();
		if (me == null || username.equals(me)) {
			throw new EaseMobException("不能添加自己为好友");
		}
		Map<String, String> pending = invitations.get(username);
		if (pending == null) {
			pending = new LinkedHashMap<String, String>();
			invitations.put(username, pending);
		}
		pending.put(me, reason);
	}

	void deliverInvitations(String user) {
		Map<String, String> pending = invitations.remove(user);
		if (pending != null && contactListener != null) {
			for (Map.Entry<String, String> invitation : pending.entrySet()) {
				contactListener.onContactInvited(invitation.getKey(), invitation.getValue());
			}
		}
	}
}
