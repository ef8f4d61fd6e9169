package com.ralravia.question;

import com.ralravia.utils.Bimp;

/**
 * 提问的选图状态
 */
public class BimpConfig extends Bimp {
	/** 提了新问题，列表需刷新 */
	public static boolean newQuestion = false;
}
