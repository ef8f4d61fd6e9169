/*
 * Mutable profile of the logged-in user, filled through setters or the two-argument constructor.
 * It holds the app account and password, a separate pair of chat-service credentials, personal and
 * unit details, and region codes. Class membership is kept twice: as a comma-separated id string
 * and as an array of GradeClass records. No method here keeps the two in step or checks any field.
 * Every getter returns its field directly.
 */
package com.ralravia.chat.domain;

/**
 * 登录用户
 */
public class User {
	private String account;	// 账号
	/**
	 * Kept as given by the caller. No method here transforms or clears it.
	 */
	private String password;	// 密码
	private long id;	// 用户ID
	private int usertype;	// 用户类型
	private String name;	// 姓名
	private String role_name;	// 角色
	private String email;
	private String mobile;	// 手机号
	private String unit_name;	// 所属单位
	private String unit_type_name;	// 单位类型
	private String gender;	// 性别
	private String birthday;	// 出生日期
	private String nation_name;	// 民族
	private String duty_name;	// 职务
	private String logo;	// 头像
	private long old_id;
	/**
	 * Chat-service credentials, stored separately from account and password.
	 */
	private String ease_account;	// 环信账号
	private String ease_pwd;	// 环信密码
	private long unit_id;	// 所属单位ID
	/**
	 * Numeric flag. This class gives it no meaning beyond holding the value.
	 */
	private int signed;	// 是否已签到
	private String province_code;	// 省份代码
	private String city_code;	// 城市代码
	private String district_code;	// 区县代码
	/**
	 * Kept as a string, while unit_id is a long.
	 */
	private String school_id;	// 学校ID
	private String country_code;	// 国家代码
	/**
	 * Comma-separated, so a user in two classes has an id string such as 1,2. Split it before
	 * comparing single ids.
	 */
	private String school_class_id;	// 班级ID，逗号分隔
	/**
	 * The getter returns this same array and the setter stores the array it is passed, so callers
	 * share it.
	 */
	private GradeClass[] classes;	// 所在班级

	public User() {
	}

	/**
	 * Builds a user with only account and password set. Numeric fields stay 0 and the rest stay
	 * null.
	 */
	public User(String account, String password) {
		this.account = account;
		this.password = password;
	}

	public String getAccount() {
		return account;
	}

	public void setAccount(String account) {
		this.account = account;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public int getUsertype() {
		return usertype;
	}

	public void setUsertype(int usertype) {
		this.usertype = usertype;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getRole_name() {
		return role_name;
	}

	public void setRole_name(String role_name) {
		this.role_name = role_name;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getUnit_name() {
		return unit_name;
	}

	public void setUnit_name(String unit_name) {
		this.unit_name = unit_name;
	}

	public String getUnit_type_name() {
		return unit_type_name;
	}

	public void setUnit_type_name(String unit_type_name) {
		this.unit_type_name = unit_type_name;
	}

	public String getGender() {
		return gender;
	}

	public void setGender(String gender) {
		this.gender = gender;
	}

	public String getBirthday() {
		return birthday;
	}

	public void setBirthday(String birthday) {
		this.birthday = birthday;
	}

	public String getNation_name() {
		return nation_name;
	}

	public void setNation_name(String nation_name) {
		this.nation_name = nation_name;
	}

	public String getDuty_name() {
		return duty_name;
	}

	public void setDuty_name(String duty_name) {
		this.duty_name = duty_name;
	}

	public String getLogo() {
		return logo;
	}

	public void setLogo(String logo) {
		this.logo = logo;
	}

	public long getOld_id() {
		return old_id;
	}

	public void setOld_id(long old_id) {
		this.old_id = old_id;
	}

	public String getEase_account() {
		return ease_account;
	}

	public void setEase_account(String ease_account) {
		this.ease_account = ease_account;
	}

	public String getEase_pwd() {
		return ease_pwd;
	}

	public void setEase_pwd(String ease_pwd) {
		this.ease_pwd = ease_pwd;
	}

	public long getUnit_id() {
		return unit_id;
	}

	public void setUnit_id(long unit_id) {
		this.unit_id = unit_id;
	}

	public int getSigned() {
		return signed;
	}

	public void setSigned(int signed) {
		this.signed = signed;
	}

	public String getProvince_code() {
		return province_code;
	}

	public void setProvince_code(String province_code) {
		this.province_code = province_code;
	}

	public String getCity_code() {
		return city_code;
	}

	public void setCity_code(String city_code) {
		this.city_code = city_code;
	}

	public String getDistrict_code() {
		return district_code;
	}

	public void setDistrict_code(String district_code) {
		this.district_code = district_code;
	}

	public String getSchool_id() {
		return school_id;
	}

	public void setSchool_id(String school_id) {
		this.school_id = school_id;
	}

	public String getCountry_code() {
		return country_code;
	}

	public void setCountry_code(String country_code) {
		this.country_code = country_code;
	}

	public String getSchool_class_id() {
		return school_class_id;
	}

	public void setSchool_class_id(String school_class_id) {
		this.school_class_id = school_class_id;
	}

	public GradeClass[] getClasses() {
		return classes;
	}

	public void setClasses(GradeClass[] classes) {
		this.classes = classes;
	}
}
