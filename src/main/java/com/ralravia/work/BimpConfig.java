package com.ralravia.work;

import com.ralravia.utils.Bimp;

/**
 * 作业的选图、上传状态
 */
public class BimpConfig extends Bimp {
	/** 当前作业ID */
	public static int wid;
	/** 老师发布了新作业 */
	public static boolean postNew = false;
	/** 学生上传了作业 */
	public static boolean uploadAnswer = false;
	/** 老师上传了答案 */
	public static boolean uploadWorkAnswer = false;
}
