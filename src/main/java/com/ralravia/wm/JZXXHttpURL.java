/*
 * Holds two absolute URLs and many relative API paths as public static, non-final strings, so any
 * code can read them or reassign them at runtime. Each relative path begins with a slash. Most sit
 * under /default, and the rest under /jzpx, /sdwmzz or /home.
 */
package com.ralravia.wm;

public  class JZXXHttpURL {
	/*
	 * html5 URL
	 */
	public static String HOSTURL ="http://parents.example";
/*
 * 在线考试测试版本
 */
	public static String TEST_URL="http://exam.example/index.asp?user_type=";
	
/**API接口*/
	/** 专家讲堂 */
	public static String EXPERT_LIST="/default/get_expert_list";
	//我的课程(收藏的课程)
	public static String MY_COURSE="/default/my_course";
	//我的课程(观看历史）
	public static String MY_COURSE_COURSE_SEE_HISTORY="/default/my_course_see_history";
	//我的收藏
	public static String MY_FAVORITE="/jzpx/my_favorite";
	//删除我的课程
	public static String DEL_MY_COURSE="/jzpx/del_my_course";
	//删除我的收藏
	public static String DEL_MY_FAVORITE="/jzpx/del_my_favorite";

	
	public static String COURSE_HOT_LIST="/jzpx/course_hot_list";
	public static String COURSE_LIST="/default/get_course_list";
	public static String ZHIBO_COURSELIST="/default/get_zhibo_course_list";
	/**
	 * The only path under /home.
	 */
	public static String ABOUT_SHARE_URL="/home/index_fx";
	
	public static String SET_COURSE_JOIN="/default/set_course_join";
	/**查看课程详情,传入课程ID，即course_id*/
	public static String COURSE_DETAIL= "/default/get_course_detail_new";
	/**
	 * Lives under /jzpx, while ZHIBO_COURSELIST above uses /default, so each constant must be used
	 * exactly as written.
	 */
	public static String COURSE_ZB_LIST= "/jzpx/course_zb_list";
	public static String JOINED_COURSEES= "/jzpx/my_topic_list";
	/**
	 * The only path that ends in a slash, so anything appended to it follows the slash directly.
	 */
	public static String DETAIL= "/jzpx/topic_detail/";
	public static String GET_COMMENTS="/jzpx/topic_comment";
	public static String ADD_COMMENT="/jzpx/add_topic_comment";
	public static String USER_COMMENTS="/jzpx/my_topic_comment";
	public static String DELETE_COMMENT="/jzpx/del_topic_comment";
	public static String NEWS_LIST="/default/get_article_list";
	public static String PLATFORM="/default/get_platform_article_list";
	public static String SCHOOL_NEWSLIST="/default/get_school_article_list";
	public static String NEWS_DETAIL="/default/article_detail";
	
    public static String BOOK_LIST="/default/get_books_list";
    public static String BOOK_DETAIL="/default/get_book_detail";
    public static String BOOK_CAPTER_LIST="/default/get_books_chapter_list";
    public static String BOOK_CAPTER_DETAIL="/default/get_books_chapter_detail";
    /**
     * GET_USER_COUNT, SIGN and GET_MOTTO are the only paths under /sdwmzz.
     */
    public static String GET_USER_COUNT="/sdwmzz/get_user_count";
    public static String JYJ_ARTICLE="/default/get_level_article_list";
    public static String SIGN="/sdwmzz/sign";
    public static String GET_MOTTO="/sdwmzz/get_motto";
    public static String JYJ_KECHENG="/default/get_level_course_list";
    public static String SLIDER_LIST="/default/slider_list";  //轮播图片
    public static String SLIDER_SCHOOL="/default/slider_school_list";  //学校轮播图片
    
    public static String AUDIO_LIST="/default/get_audio_list";  //听课列表
    public static String AUDIO_DETAIL="/default/get_audio_detail";  //听课详情
	public static String COURSE_NOTE_DETAIL = "/default/get_detail_info";//直播课笔记
    public static String MY_LIVE_LIST="/default/get_teacher_zhibo";//我的直播课，老师的直播课
	public static String LIVEEND="/default/end_course_detail";
}
