/*
 * 替身：环信（Easemob）SDK 的入口。环信的服务器不可得，替身把会话、群组和黑名单放在内存里，
 * 只把当前登录的环信账号存在本机（应用重启后仍算已登录）。
 */
package com.easemob.chat;

import android.content.Context;
import android.content.SharedPreferences;

public class EMChat {
	private static final EMChat instance = new EMChat();
	private SharedPreferences prefs;

	public static EMChat getInstance() {
		return instance;
	}

	/** 初始化：清空内存中的状态，恢复本机保存的登录账号 */
	public void init(Context context) {
		prefs = context.getSharedPreferences("easemob", 0);
		EMChatManager.getInstance().reset(prefs.getString("user", null));
		EMGroupManager.getInstance().reset();
		EMContactManager.getInstance().reset();
	}

	void saveUser(String user) {
		if (prefs != null) {
			prefs.edit().putString("user", user).commit();
		}
	}
}
