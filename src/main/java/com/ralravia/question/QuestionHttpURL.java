/*
 * Holds the server base address and the relative endpoint paths of the question-and-expert service
 * as public static strings. Callers build a request URL by joining HOSTURL with one of these paths
 * and appending their own query string, as MyCollectFragment does for the favorites list and for
 * removing favorites.
 */
package com.ralravia.question;

public class QuestionHttpURL {

	/**
	 * Has no trailing slash and every path below starts with one, so plain concatenation gives a
	 * well-formed URL. The fields are not final, so reassigning one changes every URL built after
	 * that point.
	 */
	public static String HOSTURL = "http://c.host.example";
	
	public static String ADD_FEEDBACK = "/expertsdwmzz/add_feedback";
	
	public static String GET_MY_ANSWER = "/expertsdwmzz/get_my_answer";
	
	public static String MY_ANSWER_OVERVIEW = "/expertsdwmzz/my_answer_overview";
	
	public static String MOD_INFO = "/expertsdwmzz/chg_info";
	
	public static String EXPERT_DETAIL = "/expertsdwmzz/expert_detail";  //专家详情
	
	public static String DELETE_QUESTIONS = "/expertsdwmzz/del_question"; //删除问题
	
	/**
	 * Unlike the other paths, this one sits under /question rather than /expertsdwmzz.
	 */
	public static String GET_SUBJECTS = "/question/get_subject"; //提问专家科目
	
	public static String NEW_QUESTION = "/expertsdwmzz/add_question"; //提出问题
	
	public static String GET_MY_QUESTIONS = "/expertsdwmzz/get_my_question"; //已提问列表
	
	public static String GET_QUESTIONS_LIST = "/expertsdwmzz/get_question"; //问题列表
	
	public static String GET_QUESTION_DETAIL = "/expertsdwmzz/question_detail"; //问题详情
	
	public static String CAN_ANSWER = "/expertsdwmzz/can_answer"; //判断能否回答问题
	
	public static String GET_MY_ANSWERS = "/expertsdwmzz/get_my_answer"; //已回答列表
	
	public static String ADD_ANSWER = "/expertsdwmzz/add_answer"; //专家回复提问者
	
	public static String ADD_COLLECT = "/expertsdwmzz/add_favorite"; //添加收藏
	
	public static String REMOVE_COLLECT = "/expertsdwmzz/remove_favorite"; //移除收藏
	
	public static String ADD_PRAISE = "/expertsdwmzz/add_praise"; //添加点赞
	
	public static String REMOVE_PRAISE = "/expertsdwmzz/remove_praise"; //取消点赞
	
	public static String ACCEPT_ANSWER = "/expertsdwmzz/accept_answer";//采纳答案
	
	public static String GET_MY_COLLECT = "/expertsdwmzz/get_my_favorite"; //我的收藏
	
	public static String GET_EXPERTS = "/expertsdwmzz/get_expert_1"; //专家列表
	
}
