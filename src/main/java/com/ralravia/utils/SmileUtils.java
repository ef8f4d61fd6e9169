/*
 * Wraps text unchanged in a SpannableString and turns null into an empty string; context is not
 * read.
 */
package com.ralravia.utils;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;

/**
 * 表情文字：工程没有表情图片，文字原样显示
 */
public class SmileUtils {
	public static Spannable getSmiledText(Context context, String text) {
		return new SpannableString(text == null ? "" : text);
	}
}
