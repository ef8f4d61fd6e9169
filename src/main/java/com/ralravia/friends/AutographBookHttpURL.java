/*
 * Holds the base host and the relative endpoint paths for two groups of requests: "/fp/" pages and
 * "/friend/" feed posts. Callers join HOSTURL with one of the paths to build a request URL. Paths
 * that end in "/" need no separator before a further segment is appended.
 */
package com.ralravia.friends;

public class AutographBookHttpURL {

	/**
	 * Every field is public, static and non-final, so code anywhere can reassign the host at
	 * runtime. Any URL built after that uses the new value.
	 */
	public static String HOSTURL = "http://c.example";
	
	
	//获取首页的签书页
	public static String PHOTOLIST = "/fp/get_pager";
	
	//获取自己的签书本
	public static String MYPHOTOLIST = "/fp/GetMyPager";
	
	//上传操作图片，添加签书页
	public static String POSTURL = "/fp/add_page";
	
	//预览页面合成图片，完成发布签书本
	public static String PREVIEWTOPOST = "/fp/modi_pager";
	
	//签书页详情
	public static String DETAILURL = "/fp/page/";
	
	//添加赞
	public static String ADDPRAISE = "/fp/add_praise";
	
	//添加收藏
	public static String ADDCOLLECT = "/fp/add_favorite";
	
	//添加评论
	public static String ADDCOMMENT = "/fp/add_comment";
	
	
	//查询赞列表
	public static String GETPRAISES = "/fp/get_praise";
	
	//查询评论列表
	public static String GETCOMMENTS = "/fp/get_comment";
	
	//查询收藏列表
	public static String GETCOLLECTES = "/fp/get_user_favorite";

	//查询我的页
	public static String GET_MY_PHOTOS = "/fp/get_my_pager";

	//删除签书页
	public static String DELETE_PHOTO = "/fp/del_pager/";
	
	//发布动态
	public static String ADD_NEWS = "/friend/add_news";

	//获取动态列表
	public static String GET_LIST= "/friend/get_list";

	//添加评论
	public static String ADD_WEQUAN_COMMENT= "/friend/add_comment";

	//添加点赞
	public static String ADD_WEQUAN_PRAISE = "/friend/add_praise";

	//删除动态
	public static String DELETE_WEQUAN = "/friend/del_news/";

	//获取朋友圈信息
	public static String GET_WEQUAN = "/friend/info";

	//删除评论
	public static String DELETE_COMMENT = "/friend/del_comment";
}
