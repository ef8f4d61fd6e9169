/*
 * 替身后台：课程、直播、话题与评论、音频课、我的课程与收藏、老师的直播课。
 */
package com.ralravia.server;

import com.alibaba.fastjson.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

import static com.ralravia.server.Content.pager;
import static com.ralravia.server.Content.pagerByPageNo;
import static com.ralravia.server.Content.where;
import static com.ralravia.server.WmServer.*;

public class Courses {

	/** 有页码参数时按页码分页，否则按offset */
	static JSONObject list(List<JSONObject> rows, Map<String, String> p) {
		return p.containsKey("pageno") ? pagerByPageNo(rows, p) : pager(rows, p);
	}

	static List<JSONObject> courses() {
		return filter("courses", null, null);
	}

	/** 关键字筛选，按order排序：2热门，其他按发布先后 */
	static List<JSONObject> search(List<JSONObject> rows, Map<String, String> p) {
		List<JSONObject> found = new ArrayList<JSONObject>();
		for (JSONObject c : rows) {
			if (p.get("key") == null || c.getString("title").contains(p.get("key"))) {
				found.add(c);
			}
		}
		if ("2".equals(p.get("order"))) {
			Collections.sort(found, new Comparator<JSONObject>() {
				public int compare(JSONObject a, JSONObject b) {
					return b.getIntValue("hot") - a.getIntValue("hot");
				}
			});
		}
		return found;
	}

	/** 某用户在某张关系表中的课程 */
	static List<JSONObject> mine(String table, String userId) {
		return linked(table, userId, "courses", "course_id");
	}

	static String remove(String table, Map<String, String> p) {
		Questions.remove(table, p.get("user_id"), "course_id", p.get("id"));
		return "ok";
	}

	/** 评论新的在前 */
	static List<JSONObject> newest(List<JSONObject> rows) {
		Collections.reverse(rows);
		return rows;
	}

	/** 后台用中国时间，与应用一致，不随机器的时区 */
	static String now() {
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		format.setTimeZone(TimeZone.getTimeZone("GMT+08:00"));
		return format.format(new Date());
	}

	static Object route(String path, Map<String, String> p) {
		if (path.startsWith("/jzpx/topic_detail/")) {
			return find("courses", "id", path.substring("/jzpx/topic_detail/".length()));
		}
		switch (path) {
		case "/default/get_course_list":
			List<JSONObject> rows = courses();
			for (String key : new String[] { "category_id", "expert_id", "grade_id", "xd_category_id", "unit_id" }) {
				if (!"0".equals(p.get(key))) {
					rows = where(rows, key, p.get(key));
				}
			}
			return list(search(rows, p), p);
		case "/jzpx/course_hot_list":
			p.put("order", "2");
			return list(search(courses(), p), p);
		case "/default/get_zhibo_course_list":
			return list(filter("courses", "type", 1), p);
		case "/jzpx/my_topic_list":
			List<JSONObject> topics = new ArrayList<JSONObject>();
			for (JSONObject comment : filter("comments", "user_id", p.get("user_id"))) {
				JSONObject c = find("courses", "id", comment.get("course_id"));
				if (!topics.contains(c)) {
					topics.add(c);
				}
			}
			return list(search(topics, p), p);
		case "/default/get_course_detail_new":
			return find("courses", "id", p.get("id"));
		case "/default/set_course_join":
			if (p.get("user_id") != null) {
				table("course_history").add(obj("user_id", p.get("user_id"), "course_id", p.get("id"), "time", now()));
			}
			return "ok";
		case "/jzpx/topic_comment":
			return pager(newest(filter("comments", "course_id", p.get("id"))), p);
		case "/jzpx/my_topic_comment":
			return pager(newest(where(filter("comments", "course_id", p.get("id")), "user_id", p.get("user_id"))), p);
		case "/jzpx/add_topic_comment":
			JSONObject user = find("users", "id", p.get("user_id"));
			JSONObject course = find("courses", "id", p.get("id"));
			insert("comments", obj("course_id", course.getLongValue("id"), "user_id", user.getLongValue("id"),
					"user_type", user.getIntValue("user_type"), "user_name", user.get("name"), "user_icon", user.get("logo"),
					"body", p.get("body"), "addtime_str", now()));
			course.put("comment_count", course.getIntValue("comment_count") + 1);
			return "ok";
		case "/jzpx/del_topic_comment":
			JSONObject comment = find("comments", "id", p.get("id"));
			if (comment == null) {
				return "error";
			}
			table("comments").remove(comment);
			JSONObject topic = find("courses", "id", comment.get("course_id"));
			topic.put("comment_count", topic.getIntValue("comment_count") - 1);
			return "ok";
		case "/default/get_audio_list":
			List<JSONObject> audios = filter("audios", null, null);
			Collections.reverse(audios); // 最新的在前
			return pagerByPageNo(audios, p);
		case "/default/get_audio_detail":
			return find("audios", "id", p.get("id"));
		case "/default/my_course":
			List<JSONObject> my = mine("my_courses", p.get("user_id"));
			my.addAll(filter("courses", "teacher_id", p.get("user_id")));
			return pager(my, p);
		case "/default/my_course_see_history":
			List<JSONObject> history = mine("course_history", p.get("user_id"));
			Collections.reverse(history);
			return pager(history, p);
		case "/jzpx/my_favorite":
			return pager(mine("favorites", p.get("user_id")), p);
		case "/jzpx/del_my_course":
			return remove("my_courses", p);
		case "/jzpx/del_my_favorite":
			return remove("favorites", p);
		case "/default/get_teacher_zhibo":
			return list(where(filter("courses", "type", 1), "teacher_id", p.get("user_id")), p);
		case "/default/get_level_course_list":
			return pager(where(courses(), "area_type", Content.areaType(p)), p);
		default:
			return null;
		}
	}
}
