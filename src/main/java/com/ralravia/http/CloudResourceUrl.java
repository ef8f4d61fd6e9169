package com.ralravia.http;

/**
 * Paths relative to the server root. The first three are final. The rest are non-final statics and
 * can be reassigned at runtime.
 */
public class CloudResourceUrl  {
	//教学
	public static final String GET_JX_ACTIONS = "/home/jx_list";//获取教学资源类型
	
	public static final String GET_JY_ACTIONS = "/home/jy_list";//获取教育资源类型
	
	public static final String GET_XS_ACTIONS = "/home/xs_list";//获取线上资源类型
	
	// 学生专区
	public static String SELFSTUDY = "/home/zixi_1"; // 自习室
	
	public static String SHUOKE = "/home/shuoke"; // 名师说课
	
	public static String JZXX = "/home/jzpx"; // 家长学校
	
	public static String GKK = "/home/gkk"; // 高考库
	
	// 教师专区
	public static String BLOG = "/home/blog"; // 教研成果
	
	public static String BK = "/home/bk";   // 本地校本课程
	
	public static String WENDANG = "/home/gwzj";  //集备文档

	public static String PINGKE = "/home/pingke"; // 评课
	
	public static String HUDONGJY = "/home/hudongjy";   // 互动教研
	
	public static String TONGBU = "/home/tongbu";   // 同步课程

	// 公用
	public static String JPKC = "/home/jpkc";   // 金牌课程
	
	public static String TONGKE = "/home/tongke";   // 同课异构
	
	// 资源详情
	public static String GETRESDETAIL = "/home/get_res";   // 资源详情
	
	// 添加资源评论
	public static String ADDCOMMENT = "/home/add_comment";   
	
	// 添加收藏
	public static String FAVORITE = "/home/favorite";
	
	// 取消收藏
	public static String CANCELFAVORITE = "/home/favorite_remove";
	
	// 收藏列表
	public static String FAVLIST = "/home/favorite_list";
	
	// 获取学生在线学习人数
	public static String STUDENTCOUNT = "/home/get_course_num";
	// 获取各板块资源数
	public static String ZIYUAN = "/home/get_numbers";
	
}
