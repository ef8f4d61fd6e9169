/*
 * Turns JSON objects from the server into Contact and User objects. The three contact parsers
 * differ only in which key holds the chat account ID: "ease_userid", "ease_account" or "ease_id".
 * parseUser fills a User that the caller passes in rather than returning a new one, and builds its
 * GradeClass array from the "bj" array. Each read uses opt or isNull, so a missing key gives a
 * default value (0 or an empty string) or null instead of throwing.
 */
package com.ralravia.chat.utils;

import com.ralravia.chat.domain.Contact;
import com.ralravia.chat.domain.GradeClass;
import com.ralravia.chat.domain.User;

import org.json.JSONArray;
import org.json.JSONObject;

public class JSONUtil {
	/**
	 * 将contact的json拼接成contact对象
	 * @param dataObj Contact的jsonObject对象封装
	 * @return Contact	返回的是组装完成的Contact的java对象|错误为null
	 * @throws Exception
	 */
	public static Contact parseContact(JSONObject dataObj) throws Exception {
		// The method returns null only when dataObj is null; otherwise every field is set, even if
		// the object has none of the expected keys.
		Contact contact = null;
		if (dataObj != null) {
			contact = new Contact();
			// optLong returns 0 when "user_id" is absent or cannot be converted, so a contact with
			// user ID 0 can mean the key was missing.
			contact.setUserid(dataObj.optLong("user_id"));//数据库 id
			contact.setUsertype(dataObj.optInt("user_type"));//用户类型
			contact.setEase_userid(dataObj.optString("ease_userid"));//环信ID
			contact.setName(dataObj.optString("name"));//名称(姓名或校区名称)
			// isNull is true both for a missing key and for JSON null, so either case stores null
			// instead of the optString fallback.
			contact.setLogo(dataObj.isNull("logo") ? null : dataObj.optString("logo"));//logo可能为空
		}
		return contact;
	}
	
	/**
	 * 将联系人的JOSNObject拼装成Contact
	 * @throws Exception
	 */
	public static Contact parseContactInfo(JSONObject dataObj) throws Exception {
		Contact contact = null;
		if (dataObj != null) {
			contact = new Contact();
			contact.setUserid(dataObj.optLong("user_id"));//数据库 id
			contact.setUsertype(dataObj.optInt("user_type"));//用户类型
			// This is the only contact parser that reads the chat ID from "ease_account".
			contact.setEase_userid(dataObj.optString("ease_account"));//环信ID
			contact.setName(dataObj.optString("name"));//名称(姓名或校区名称)
			contact.setLogo(dataObj.isNull("logo") ? null : dataObj.optString("logo"));//logo可能为空
		}
		return contact;
	}
	
	
	/**
	 * 将groupmember拼接为Contact
	 * @throws Exception
	 */
	public static Contact parseGroupMember(JSONObject dataObj) throws Exception {
		Contact contact = null;
		if (dataObj != null) {
			contact = new Contact();
			contact.setUserid(dataObj.optLong("user_id"));//数据库 id
			contact.setUsertype(dataObj.optInt("user_type"));//用户类型
			// Group member objects carry the chat ID under "ease_id".
			contact.setEase_userid(dataObj.optString("ease_id"));//环信ID
			contact.setName(dataObj.optString("name"));//名称(姓名或校区名称)
			contact.setLogo(dataObj.isNull("logo") ? null : dataObj.optString("logo"));//logo可能为空
		}
		return contact;
	}
	
	/**
	 * 解析得到dataObj封装为user
	 * @throws Exception 
	 */
	public static void parseUser(JSONObject dataObj, User user) throws Exception {
		if(dataObj != null){
			// The -1 default acts as a guard: when "id" is absent or equal to -1, nothing is
			// written to user, including the classes. user must be non-null whenever dataObj is
			// non-null.
			long userId = dataObj.optLong("id", -1);
			if( userId != -1){
				user.setId(userId);//id，数据库表user中ID
				user.setUsertype(dataObj.optInt("user_type"));//用户类型
				user.setName(dataObj.optString("name"));//姓名
				user.setRole_name(dataObj.optString("role_name"));//角色名称
				user.setEmail(dataObj.isNull("email") ? null : dataObj.optString("email"));//邮箱
				user.setMobile(dataObj.isNull("mobile") ? null : dataObj.optString("mobile"));//手机号
				user.setUnit_name(dataObj.optString("unit_name"));//所属校区或园区名称
				user.setUnit_type_name(dataObj.optString("unit_type_name"));//单位类型名称
				user.setGender(dataObj.isNull("gender") ? null : dataObj.optString("gender"));//性别
				// Only the part before the first space is kept. For example, "1990-05-01 00:00:00"
				// becomes "1990-05-01". A value that has no space, such as "1990-05-01", is stored
				// as null.
				user.setBirthday(dataObj.isNull("birthday") ? null : dataObj.optString("birthday").indexOf(" ")!= -1 ? dataObj.optString("birthday").substring(0,dataObj.optString("birthday").indexOf(" ")) : null);//出生日期，只取日期部分
				user.setNation_name(dataObj.isNull("nation_name") ? null : dataObj.optString("nation_name"));//民族
				user.setDuty_name(dataObj.isNull("duty_name") ? null : dataObj.optString("duty_name"));//职务
				user.setUnit_id(dataObj.optLong("unit_id"));//用户所属的校区或园区
				user.setSigned(dataObj.optInt("signed"));
				user.setLogo(dataObj.isNull("logo") ? null : dataObj.optString("logo"));//logo
				user.setOld_id(dataObj.optLong("old_id"));
				user.setEase_account(dataObj.optString("ease_account"));//环信账号
				user.setEase_pwd(dataObj.optString("ease_pwd"));//环信密码
				user.setProvince_code(dataObj.isNull("province_code") ? null : dataObj.optString("province_code"));//省份
				user.setCity_code(dataObj.isNull("city_code") ? null : dataObj.optString("city_code"));//城市
				user.setDistrict_code(dataObj.isNull("district_code") ? null : dataObj.optString("district_code"));//地区
				user.setSchool_id(dataObj.isNull("school_id") ? null : dataObj.optString("school_id"));//学校ID
				user.setCountry_code(dataObj.isNull("country_code") ? null : dataObj.optString("country_code"));//国家代码
				user.setSchool_class_id(dataObj.isNull("school_class_id") ? null : dataObj.optString("school_class_id"));
				// When "bj" is missing or empty, setClasses is not called, so the User keeps
				// whatever classes it already had.
				JSONArray classJsonArray = dataObj.optJSONArray("bj");
				if (classJsonArray != null && classJsonArray.length() > 0) {
					GradeClass[] classArray = new GradeClass[classJsonArray.length()];
					for (int i=0; i<classJsonArray.length(); i++) {
						JSONObject classObj = classJsonArray.optJSONObject(i);
						GradeClass gradeClass = new GradeClass();
						gradeClass.setId(classObj.optLong("id"));
						gradeClass.setUnitId(classObj.optLong("unit_id"));
						gradeClass.setName(classObj.optString("name"));
						gradeClass.setYear(classObj.optInt("year"));
						// A null or missing "grade_id" maps to -1, not to the 0 that optLong would
						// give, so -1 is how a class with no grade is recognised.
						gradeClass.setGradeId(classObj.isNull("grade_id") ? -1 : classObj.optLong("grade_id"));
						gradeClass.setStatus(classObj.optInt("status"));
						gradeClass.setCreateAt(classObj.isNull("create_at") ? null : classObj.optString("create_at"));
						gradeClass.setUpdatedAt(classObj.isNull("updated_at") ? null : classObj.optString("updated_at"));
						gradeClass.setRankId(classObj.optLong("rank_id"));
						classArray[i] = gradeClass;
					}
					user.setClasses(classArray);
				}
			}
		}
	}
}
