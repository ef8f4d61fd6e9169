package com.ralravia.friends;

import com.ralravia.friends.domain.AutographBookData;
import com.ralravia.friends.domain.FriendNewsData;
import com.ralravia.utils.Bimp;

/**
 * 成长路与亲子圈的选图、发布状态
 */
public class BimpConfig extends Bimp {
	/** 封面是第几张图片，从1起 */
	public static int coverIndex = 0;
	/** 亲子圈发布的文字 */
	public static String content;
	/** 删除了成长路的一页，列表需刷新 */
	public static boolean deleteData = false;
	/** 刚发布的成长路 */
	public static AutographBookData postBookData;
	/** 刚发布的亲子圈动态 */
	public static FriendNewsData postNewsData;
}
