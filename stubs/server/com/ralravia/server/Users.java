/*
 * 替身后台：用户、登录、注册、绑定手机、完善资料与联系人。
 */
package com.ralravia.server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.Map;

import static com.ralravia.server.WmServer.*;

public class Users {
	static Object route(String path, Map<String, String> p) {
		switch (path) {
		case "/sdwmzz/login":
			return login(p);
		case "/sdwmzz/register":
			return register(p);
		case "/sdwmzz/reset_pwd":
			return resetPwd(p);
		case "/sdwmzz/bind_telphone":
			return bindPhone(p);
		case "/sdwmzz/complete_info":
			return completeInfo(p);
		case "/sdwmzz/get_contacts":
			return contacts(p);
		case "/sdwmzz/get_schools":
			return filter("schools", "code", p.get("code"));
		case "/sdwmzz/get_grades":
			return filter("grades", "school_id", p.get("school_id"));
		case "/sdwmzz/get_users_info":
			JSONArray users = new JSONArray();
			for (String ease : p.get("ease_ids").split(",")) {
				JSONObject u = find("users", "ease_account", ease);
				if (u != null) {
					users.add(obj("user_id", u.get("id"), "user_type", u.get("user_type"), "ease_account", ease, "name",
							u.get("name"), "logo", u.get("logo")));
				}
			}
			return users;
		case "/sdwmzz/update_name":
			user(p).put("name", p.get("new_name"));
			return "ok";
		case "/sdwmzz/update_pwd":
			JSONObject owner = user(p);
			if (!owner.getString("mobile").equals(p.get("tel"))) {
				return response(false, "手机号不符");
			}
			owner.put("pwd", p.get("new_pwd"));
			return response(true, "ok");
		case "/sdwmzz/upload_portrait":
			// 上传的头像已存进 files，logo 参数是它的地址
			if (p.get("logo") == null) {
				return "err";
			}
			user(p).put("logo", p.get("logo"));
			return p.get("logo");
		case "/sdwmzz/get_version":
			return table("app_version").get(0);
		case "/sdwmzz/get_classes":
			return filter("classes", "grade_id", p.get("nj_id").split(",")[1]);
		default:
			return null;
		}
	}

	/** 按 user_id（或 id）找用户 */
	static JSONObject user(Map<String, String> p) {
		return find("users", "id", p.containsKey("user_id") ? p.get("user_id") : p.get("id"));
	}

	/** 登录接口的用户 JSON：表中的字段去掉密码，加上所在班级 bj */
	public static JSONObject userJson(JSONObject u) {
		JSONObject o = new JSONObject(true);
		o.put("result", "success");
		o.putAll(u);
		o.remove("pwd");
		o.remove("account");
		JSONArray bj = new JSONArray();
		String ids = u.getString("school_class_id");
		if (ids != null) {
			for (String id : ids.split(",")) {
				JSONObject c = find("classes", "id", id);
				if (c != null) {
					bj.add(c);
				}
			}
		}
		o.put("bj", bj);
		return o;
	}

	static Object login(Map<String, String> p) {
		JSONObject u = find("users", "account", p.get("account"));
		if (u == null) {
			u = find("users", "mobile", p.get("account"));
		}
		if (u == null || !u.getString("pwd").equals(p.get("pwd"))) {
			return obj("result", "账号或密码错误");
		}
		return userJson(u);
	}

	static Object register(Map<String, String> p) {
		String account = p.get("account");
		if (find("users", "account", account) != null || find("users", "mobile", account) != null) {
			return obj("result", "该手机号已注册");
		}
		JSONObject u = insert("users", obj("account", account, "pwd", p.get("pwd"), "user_type", 1,
				"name", account, "role_name", "家长", "mobile", account));
		u.put("ease_account", "u" + u.getLongValue("id"));
		u.put("ease_pwd", "123456");
		return userJson(u);
	}

	static Object resetPwd(Map<String, String> p) {
		JSONObject u = find("users", "mobile", p.get("tel"));
		if (u == null) {
			return response(false, "该手机号未绑定账号");
		}
		u.put("pwd", p.get("new_pwd"));
		return response(true, "ok");
	}

	static Object bindPhone(Map<String, String> p) {
		JSONObject other = find("users", "mobile", p.get("tel"));
		JSONObject u = user(p);
		if (u == null || (other != null && other != u)) {
			return response(false, "该手机号已是平台账号");
		}
		u.put("mobile", p.get("tel"));
		return response(true, "ok");
	}

	static Object completeInfo(Map<String, String> p) {
		JSONObject u = user(p);
		JSONObject school = find("schools", "S_School_ID", p.get("school"));
		JSONObject bj = find("classes", "id", p.get("bj"));
		if (u == null || school == null || bj == null) {
			return "请选择学校和班级";
		}
		u.put("district_code", p.get("Counties"));
		u.put("school_id", p.get("school"));
		u.put("unit_id", school.getLongValue("S_School_ID"));
		u.put("unit_name", school.getString("S_School_name"));
		u.put("school_class_id", p.get("bj"));
		return "ok";
	}

	/** 联系人分组：分组表给出每个用户的分组及组员的用户 id */
	static Object contacts(Map<String, String> p) {
		JSONArray groups = new JSONArray();
		for (JSONObject g : filter("contact_groups", "owner", p.get("user_id"))) {
			JSONArray contacts = new JSONArray();
			for (Object id : g.getJSONArray("members")) {
				JSONObject u = find("users", "id", id);
				contacts.add(obj("user_id", u.getLongValue("id"), "user_type", u.getIntValue("user_type"),
						"ease_userid", u.getString("ease_account"), "name", u.getString("name"), "logo", u.get("logo"),
						"subscription", "both"));
			}
			groups.add(obj("id", g.get("id"), "name", g.get("name"), "contacts", contacts));
		}
		return groups;
	}
}
