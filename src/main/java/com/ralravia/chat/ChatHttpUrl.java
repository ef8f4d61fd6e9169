/*
 * Holds the chat back end's base address and the relative paths of its endpoints. Callers build a
 * request address by joining HOSTURL, one path and, where needed, a query string, as ChatActivity
 * and GroupSimpleDetailActivity do with GET_CHAT_LABELS and GET_GROUP_MEMBERS followed by
 * ?ease_groupid=.
 */
package com.ralravia.chat;

/**
 * 聊天及用户后台接口
 */
public class ChatHttpUrl {
	/** 后台地址，末尾无斜杠 */
	public static String HOSTURL = "http://chat.example";

	/** 登录 */
	public static String LOGIN_URL = "/sdwmzz/login";
	/** 注册 */
	public static String REGISTER = "/sdwmzz/register";
	/** 找回密码 */
	public static String RESET_PWD = "/sdwmzz/reset_pwd";
	/** 联系人 */
	public static String GET_CONTACTS = "/sdwmzz/get_contacts";
	/** 用户信息 */
	public static String USERINFO = "/sdwmzz/get_user_info";
	/** 多个用户信息 */
	public static String USERSINFO = "/sdwmzz/get_users_info";
	/** 学校、年级、班级 */
	public static String GET_SCHOOLS = "/sdwmzz/get_schools";
	/**
	 * These fields are public static and not final, so any code can reassign them at runtime, and
	 * every request built afterwards uses the new value.
	 */
	public static String GET_GRADES = "/sdwmzz/get_grades";
	public static String GET_CLASSES = "/sdwmzz/get_classes";
	/** 完善资料 */
	public static String COMPLETE_INFO = "/sdwmzz/complete_info";
	/** 上传头像、修改姓名、修改密码 */
	public static String UPLOAD_PORTRAIT = "/sdwmzz/upload_portrait";
	public static String UPDATE_NAME = "/sdwmzz/update_name";
	public static String UPDATE_PWD = "/sdwmzz/update_pwd";
	/** 删除好友 */
	public static String REMOVE_FRIEND = "/sdwmzz/remove_friend";
	/** 群组 */
	public static String GET_GROUPS = "/sdwmzz/get_groups";
	public static String GET_PUBLIC_GROUPS = "/sdwmzz/get_public_groups";
	public static String GET_GROUP_MEMBERS = "/sdwmzz/get_group_members";
	public static String CREATE_GROUP = "/sdwmzz/create_group";
	/** 群聊标签 */
	public static String GET_CHAT_LABELS = "/sdwmzz/get_chat_labels";
	public static String ADD_CHAT_LABEL = "/sdwmzz/add_chat_label";
	public static String DELETE_CHAT_LABEL = "/sdwmzz/del_chat_label";
}
