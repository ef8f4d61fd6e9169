/*
 * 替身：环信（Easemob）SDK 的群组管理器，群组保存在内存里。
 */
package com.easemob.chat;

import com.easemob.exceptions.EaseMobException;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class EMGroupManager {
	private static final EMGroupManager instance = new EMGroupManager();
	private Map<String, EMGroup> groups = new LinkedHashMap<String, EMGroup>();

	public static EMGroupManager getInstance() {
		return instance;
	}

	void reset() {
		groups.clear();
	}

	public void loadAllGroups() {
	}

	public List<EMGroup> getGroupsFromServer() throws EaseMobException {
		if (EMChatManager.getInstance().getCurrentUser() == null) {
			throw new EaseMobException("未登录");
		}
		return new ArrayList<EMGroup>(groups.values());
	}

	public EMGroup getGroup(String groupId) {
		return groups.get(groupId);
	}
}
