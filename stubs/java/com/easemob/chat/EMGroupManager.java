/*
 * 替身：环信（Easemob）SDK 的群组管理器，群组保存在内存里，群主是创建者。
 */
package com.easemob.chat;

import com.easemob.exceptions.EaseMobException;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class EMGroupManager {
	private static final EMGroupManager instance = new EMGroupManager();
	private Map<String, EMGroup> groups = new LinkedHashMap<String, EMGroup>();
	private int nextId = 1;

	public static EMGroupManager getInstance() {
		return instance;
	}

	void reset() {
		groups.clear();
	}

	/**
	 * Empty here, whereas Easemob loads the stored groups into memory.
	 */
	public void loadAllGroups() {
	}

	/** 当前用户所在的群 */
	public List<EMGroup> getGroupsFromServer() throws EaseMobException {
		String user = EMChatManager.getInstance().getCurrentUser();
		if (user == null) {
			throw new EaseMobException("未登录");
		}
		List<EMGroup> mine = new ArrayList<EMGroup>();
		for (EMGroup group : groups.values()) {
			if (group.members.contains(user)) {
				mine.add(group);
			}
		}
		return mine;
	}

	public EMGroup getGroup(String groupId) {
		return groups.get(groupId);
	}

	public EMGroup createPublicGroup(String name, String desc, String[] members, boolean needApproval)
			throws EaseMobException {
		// needApproval is ignored here, unlike Easemob, where such a group admits new members only
		// with the owner's approval.
		return create(name, desc, members, true);
	}

	public EMGroup createPrivateGroup(String name, String desc, String[] members, boolean allowInvite)
			throws EaseMobException {
		// allowInvite is ignored here, whereas Easemob lets members invite others only when it is
		// true.
		return create(name, desc, members, false);
	}

	private EMGroup create(String name, String desc, String[] members, boolean isPublic) throws EaseMobException {
		String owner = EMChatManager.getInstance().getCurrentUser();
		if (owner == null) {
			throw new EaseMobException("未登录");
		}
		List<String> all = new ArrayList<String>();
		all.add(owner);
		all.addAll(Arrays.asList(members));
		return putGroup(String.valueOf(System.currentTimeMillis() * 100 + nextId++), name, desc, owner, all, isPublic);
	}

	/** 聊天服务上已有的群：应用的后台建群时放入 */
	public EMGroup putGroup(String groupId, String name, String desc, String owner, List<String> members, boolean isPublic) {
		EMGroup group = new EMGroup();
		group.groupId = groupId;
		group.groupName = name;
		group.description = desc;
		group.owner = owner;
		group.isPublic = isPublic;
		group.members.addAll(members);
		groups.put(groupId, group);
		return group;
	}

	/** 群主解散群，成员退出群 */
	public void exitAndDeleteGroup(String groupId) throws EaseMobException {
		EMGroup group = groups.get(groupId);
		if (group == null) {
			throw new EaseMobException("群不存在");
		}
		if (group.owner.equals(EMChatManager.getInstance().getCurrentUser())) {
			groups.remove(groupId);
		} else {
			group.members.remove(EMChatManager.getInstance().getCurrentUser());
		}
	}

	/** 加入公开群 */
	public void joinGroup(String groupId) throws EaseMobException {
		EMGroup group = groups.get(groupId);
		if (group == null || !group.isPublic) {
			throw new EaseMobException("群不存在或不公开");
		}
		if (!group.members.contains(EMChatManager.getInstance().getCurrentUser())) {
			group.members.add(EMChatManager.getInstance().getCurrentUser());
		}
	}
}
