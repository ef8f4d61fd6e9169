/*
 * 替身：环信（Easemob）SDK 的受检异常。
 */
package com.easemob.exceptions;

public class EaseMobException extends Exception {
	public EaseMobException(String message) {
		super(message);
	}
}
