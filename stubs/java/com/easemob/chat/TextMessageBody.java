/*
 * 替身：环信（Easemob）SDK 的文字消息体。
 */
package com.easemob.chat;

public class TextMessageBody {
	private String message;

	public TextMessageBody(String message) {
		this.message = message;
	}

	public String getMessage() {
		return message;
	}
}
