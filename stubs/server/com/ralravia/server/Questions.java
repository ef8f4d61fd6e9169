/*
 * 替身后台：专家问答。问题、回答与追问、点赞、收藏、专家资料与回答统计、专家改资料、意见反馈。
 */
package com.ralravia.server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import static com.ralravia.server.Content.pager;
import static com.ralravia.server.Content.pagerByPageNo;
import static com.ralravia.server.Content.where;
import static com.ralravia.server.Courses.now;
import static com.ralravia.server.WmServer.*;

public class Questions {

	static JSONObject expert(JSONObject u) {
		return obj("id", u.get("id"), "name", u.get("name"), "img", u.get("img"), "body", u.get("body"), "ease_user",
				u.get("ease_account"));
	}

	/** 某问题的回答（不含追问与回复） */
	static List<JSONObject> answers(Object questionId) {
		return where(filter("answers", "question_id", questionId), "answer_id", "0");
	}

	/** 列表中的问题带上回答数 */
	static List<JSONObject> counted(List<JSONObject> rows) {
		for (JSONObject q : rows) {
			q.put("answer_count", answers(q.get("id")).size());
		}
		return rows;
	}

	static boolean has(String table, String user, String key, Object id) {
		return where(filter(table, "user_id", user), key, String.valueOf(id)).size() > 0;
	}

	static List<JSONObject> search(List<JSONObject> rows, String key) {
		List<JSONObject> found = new ArrayList<JSONObject>();
		for (JSONObject q : rows) {
			if (key == null || q.getString("title").contains(key) || q.getString("body").contains(key)) {
				found.add(q);
			}
		}
		return found;
	}

	/** 按问题id取出某张关系表中用户的问题 */
	static List<JSONObject> questionsOf(String table, String user) {
		return linked(table, user, "questions", "question_id");
	}

	static JSONObject detail(Map<String, String> p) {
		JSONObject q = (JSONObject) find("questions", "id", p.get("id")).clone();
		q.put("is_favorite", has("question_favorites", p.get("user_id"), "question_id", q.get("id")));
		JSONArray list = new JSONArray();
		for (JSONObject a : answers(q.get("id"))) {
			JSONObject answer = (JSONObject) a.clone();
			answer.put("is_praise", has("praises", p.get("user_id"), "target", "answer" + a.get("id")));
			answer.put("append_question_list", filter("answers", "answer_id", a.get("id")));
			list.add(answer);
		}
		q.put("answer_list", list);
		q.put("answer_count", list.size());
		return q;
	}

	/** 删掉用户在某张关系表中 key 列为 ids（逗号分隔）之一的行 */
	static void remove(String table, String user, String key, String ids) {
		for (String id : ids.split(",")) {
			for (JSONObject r : filter(table, "user_id", user)) {
				if (id.equals(r.getString(key))) {
					table(table).remove(r);
				}
			}
		}
	}

	static Object route(String path, Map<String, String> p) {
		if (!path.startsWith("/expertsdwmzz/")) {
			return null;
		}
		String user = p.containsKey("user_id") ? p.get("user_id") : p.get("uid");
		switch (path.substring("/expertsdwmzz/".length())) {
		case "get_expert_1":
			List<JSONObject> experts = new ArrayList<JSONObject>();
			for (JSONObject u : filter("users", "role_name", "家长学校专家")) {
				experts.add(expert(u));
			}
			return experts;
		case "get_question":
			// offset 为页码
			List<JSONObject> rows = search(counted(filter("questions", null, null)), p.get("key"));
			String expert = p.get("expert_user_id");
			if (expert != null && !"null".equals(expert) && !"0".equals(expert)) {
				rows = where(rows, "expert_user_id", expert);
			}
			rows = where(where(rows, "type_id", p.get("type_id")), "is_finish", p.get("is_finish"));
			final String order = p.get("order");
			Collections.sort(rows, new Comparator<JSONObject>() {
				public int compare(JSONObject a, JSONObject b) {
					return "2".equals(order) ? b.getIntValue("answer_count") - a.getIntValue("answer_count")
							: b.getString("addtime_str").compareTo(a.getString("addtime_str"));
				}
			});
			p.put("pageno", p.get("offset"));
			return pagerByPageNo(rows, p);
		case "question_detail":
			return detail(p);
		case "get_my_question":
			return pager(search(counted(filter("questions", "user_id", user)), p.get("key")), p);
		case "get_my_favorite":
			return pager(search(counted(questionsOf("question_favorites", user)), p.get("key")), p);
		case "get_my_answer":
			return pager(search(counted(questionsOf("answers", user)), p.get("key")), p);
		case "del_question":
			for (String id : p.get("question_id").split(",")) {
				table("questions").removeAll(where(filter("questions", "id", id), "user_id", user));
			}
			return response(true, "删除成功");
		case "add_favorite":
			table("question_favorites").add(obj("user_id", user, "question_id", p.get("id")));
			return response(true, "收藏成功");
		case "remove_favorite":
			remove("question_favorites", user, "question_id", p.get("id"));
			return response(true, "已取消收藏");
		case "add_praise":
		case "remove_praise":
			boolean add = path.endsWith("add_praise");
			String target = p.get("type") + p.get("id");
			if (add == has("praises", user, "target", target)) {
				return response(false, add ? "已赞过" : "未赞过");
			}
			if (add) {
				table("praises").add(obj("user_id", user, "target", target));
			} else {
				remove("praises", user, "target", target);
			}
			JSONObject praised = "answer".equals(p.get("type")) ? find("answers", "id", p.get("id")) : null;
			if (praised != null) {
				praised.put("praise_count", praised.getIntValue("praise_count") + (add ? 1 : -1));
			}
			return response(true, add ? "点赞成功" : "已取消");
		case "accept_answer":
			JSONObject answer = find("answers", "id", p.get("id"));
			JSONObject question = find("questions", "id", answer.get("question_id"));
			if (question.getIntValue("is_finish") == 1) {
				return response(false, "问答已完成");
			}
			if (!question.getString("user_id").equals(user)) {
				return response(false, "只有提问者可以采纳");
			}
			answer.put("is_accept", 1);
			question.put("is_finish", 1);
			return response(true, "采纳成功");
		case "can_answer":
			JSONObject asked = find("questions", "id", p.get("question_id"));
			JSONObject expertUser = find("users", "id", user);
			String to = asked.getString("expert_user_id");
			return String.valueOf(asked.getIntValue("is_finish") != 1 && "家长学校专家".equals(expertUser.get("role_name"))
					&& (to == null || "0".equals(to) || to.equals(user)));
		case "add_answer":
			JSONObject u = find("users", "id", user);
			insert("answers", obj("question_id", Long.parseLong(p.get("question_id")), "answer_id",
					Integer.parseInt(p.get("answer_id")), "is_ask", Integer.parseInt(p.get("is_ask")), "user_id", u.get("id"),
					"user_type", u.get("user_type"), "user_name", u.get("name"), "user_icon", u.get("logo"), "body",
					p.get("body"), "addtime_str", now(), "is_accept", 0, "praise_count", 0));
			return response(true, "回复成功");
		case "expert_detail":
			return expert(find("users", "id", user));
		case "my_answer_overview":
			List<JSONObject> mine = where(where(filter("answers", "user_id", user), "answer_id", "0"), "is_ask", "0");
			int accepted = 0, praised2 = 0;
			for (JSONObject a : mine) {
				accepted += a.getIntValue("is_accept");
				praised2 += a.getIntValue("praise_count");
			}
			return obj("answer_count", mine.size(), "accept_count", accepted, "praise_count", praised2);
		case "chg_info":
			JSONObject me = find("users", "id", user);
			for (String key : Arrays.asList("name", "sign", "sex")) {
				if (p.containsKey(key)) {
					me.put("sex".equals(key) ? "gender" : key, p.get(key));
				}
			}
			return response(true, "修改成功");
		case "add_feedback":
			if (p.get("body") == null || p.get("body").isEmpty()) {
				return response(false, "请输入反馈内容");
			}
			insert("feedback", obj("user_id", user, "body", p.get("body"), "contact_info", p.get("contact_info")));
			return response(true, "提交成功");
		case "add_question":
			JSONArray imgs = new JSONArray();
			for (int i = 1; p.containsKey("attach" + i); i++) {
				imgs.add(obj("img", p.get("attach" + i)));
			}
			JSONObject asker = find("users", "id", user);
			JSONObject q = p.containsKey("id") ? find("questions", "id", p.get("id"))
					: insert("questions", obj("user_id", asker.get("id"), "user_type", asker.get("user_type"), "user_name",
							asker.get("name"), "user_icon", asker.get("logo"), "ease_account", asker.get("ease_account"),
							"is_finish", 0, "addtime_str", now(), "imgs", imgs));
			q.put("title", p.get("title"));
			q.put("body", p.get("body"));
			q.put("type_id", Integer.parseInt(p.get("type_id")));
			q.put("expert_user_id", p.get("expert_user_id"));
			if (imgs.size() > 0) {
				q.put("imgs", imgs);
			}
			return response(true, "提交成功");
		}
		return null;
	}
}
