/*
 * 替身：环信（Easemob）SDK 的透传消息体。
 */
package com.easemob.chat;

import java.util.Map;

public class CmdMessageBody {
	public String action;
	public Map<String, String> params;

	public CmdMessageBody(String action, Map<String, String> params) {
		this.action = action;
		this.params = params;
	}
}
