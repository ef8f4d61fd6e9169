/*
 * AlertDialog subclass built through its nested Builder. The Builder's setters record a title, a
 * message and up to two buttons, each returning the builder for chaining, and create copies them
 * onto a new dialog. create does not show the dialog; the caller calls show on the result.
 */
package com.ralravia.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * 带标题、内容和确定、取消按钮的提示框
 */
public class CustomDialog extends AlertDialog {

	public CustomDialog(Context context) {
		super(context);
	}

	/**
	 * Collects dialog settings; nothing touches a dialog until create runs.
	 */
	public static class Builder {
		private Context context;
		private String title;
		private String message;
		private String positiveText, negativeText;
		private DialogInterface.OnClickListener positiveListener, negativeListener;

		public Builder(Context context) {
			this.context = context;
		}

		public Builder setTitle(String title) {
			this.title = title;
			return this;
		}

		public Builder setMessage(String message) {
			this.message = message;
			return this;
		}

		public Builder setPositiveButton(String text, DialogInterface.OnClickListener listener) {
			positiveText = text;
			positiveListener = listener;
			return this;
		}

		public Builder setNegativeButton(String text, DialogInterface.OnClickListener listener) {
			negativeText = text;
			negativeListener = listener;
			return this;
		}

		/**
		 * A button is added only when its text was set, so a listener given with null text is
		 * dropped; a null listener with text still adds a button, and tapping it closes the dialog
		 * as AlertDialog does by default.
		 */
		public CustomDialog create() {
			CustomDialog dialog = new CustomDialog(context);
			// Title and message are applied even when they were never set and are null.
			dialog.setTitle(title);
			dialog.setMessage(message);
			if (positiveText != null) {
				dialog.setButton(BUTTON_POSITIVE, positiveText, positiveListener);
			}
			if (negativeText != null) {
				dialog.setButton(BUTTON_NEGATIVE, negativeText, negativeListener);
			}
			return dialog;
		}
	}
}
