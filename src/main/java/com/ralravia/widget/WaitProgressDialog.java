/*
 * Keeps at most one ProgressDialog in a static field: each show dismisses the previous dialog
 * first, and hideDialog dismisses the current one and forgets it.
 */
package com.ralravia.widget;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * 等待对话框，同一时间只显示一个
 */
public class WaitProgressDialog {
	private static ProgressDialog dialog;

	public static void show(Context context, boolean cancelable, boolean cancelOnTouchOutside) {
		// Uses a fixed default waiting message.
		show(context, "请稍候……", cancelable, cancelOnTouchOutside);
	}

	public static void show(Context context, String message, boolean cancelable, boolean cancelOnTouchOutside) {
		hideDialog();
		dialog = new ProgressDialog(context);
		dialog.setMessage(message);
		dialog.setCancelable(cancelable);
		dialog.setCanceledOnTouchOutside(cancelOnTouchOutside);
		dialog.show();
	}

	public static void hideDialog() {
		if (dialog != null) {
			try {
				// dismiss can throw, for example when the dialog's window is already gone; the
				// error is printed and the field is still cleared.
				dialog.dismiss();
			} catch (Exception e) {
				e.printStackTrace();
			}
			dialog = null;
		}
	}
}
