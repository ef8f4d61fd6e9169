/*
 * 替身：环信（Easemob）SDK 的联系人管理器：黑名单保存在内存里。
 */
package com.easemob.chat;

import com.easemob.exceptions.EaseMobException;

import java.util.ArrayList;
import java.util.List;

public class EMContactManager {
	private static final EMContactManager instance = new EMContactManager();
	private List<String> blackList = new ArrayList<String>();

	public static EMContactManager getInstance() {
		return instance;
	}

	void reset() {
		blackList.clear();
	}

	public List<String> getBlackListUsernames() {
		return blackList;
	}

	public List<String> getBlackListUsernamesFromServer() throws EaseMobException {
		return new ArrayList<String>(blackList);
	}

	public void saveBlackList(List<String> list) {
		blackList.clear();
		blackList.addAll(list);
	}
}
