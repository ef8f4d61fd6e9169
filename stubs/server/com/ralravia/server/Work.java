/*
 * 替身后台：作业。老师布置作业、上传答案、批阅；家长替孩子查看、上传作业、检查确认。
 * 作业按班级发给 school_class_id 含该班的家长账号。
 */
package com.ralravia.server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import static com.ralravia.server.Content.pager;
import static com.ralravia.server.Courses.now;
import static com.ralravia.server.WmServer.*;

/**
 * Stub of the homework routes: route strips the /work/ prefix and dispatches on the rest,
 * returning null for any other path, and reads and writes the works and work_answers tables
 * through filter, find and insert. view clones a work and adds the viewer's own answer, its flags,
 * and counts of enrolled parents, answers and read answers. views reverses that list before pager
 * slices it. images builds attachments from the numbered attach and content parameters, from 1 up
 * to count.
 */
public class Work {

	/** 班上做作业的家长账号 */
	static List<JSONObject> students(Object classId) {
		List<JSONObject> found = new ArrayList<JSONObject>();
		for (JSONObject u : filter("users", "role_name", "家长")) {
			String classes = u.getString("school_class_id");
			if (classes != null && Arrays.asList(classes.split(",")).contains(String.valueOf(classId))) {
				found.add(u);
			}
		}
		return found;
	}

	static JSONObject answer(Object wid, Object userId) {
		List<JSONObject> found = Content.where(filter("work_answers", "wid", wid), "user_id", String.valueOf(userId));
		return found.isEmpty() ? null : found.get(0);
	}

	/** 某用户看到的作业：自己的提交、答案与批阅统计 */
	static JSONObject view(JSONObject work, Object userId) {
		JSONObject w = (JSONObject) work.clone();
		JSONObject mine = answer(work.get("id"), userId);
		List<JSONObject> answers = filter("work_answers", "wid", work.get("id"));
		w.put("my_answer", mine);
		w.put("uploaduploadflag", mine == null ? 0 : 1);
		w.put("parentcheckflag", mine == null ? 0 : mine.getIntValue("parentcheckflag"));
		w.put("uploadanswerflag", work.getJSONArray("workanswerimages").isEmpty() ? 0 : 1);
		w.put("answer_total", students(work.get("class_id")).size());
		w.put("answer_count", answers.size());
		w.put("read_count", Content.where(answers, "read", "1").size());
		return w;
	}

	static List<JSONObject> views(List<JSONObject> works, Object userId) {
		List<JSONObject> rows = new ArrayList<JSONObject>();
		for (JSONObject w : works) {
			rows.add(view(w, userId));
		}
		Collections.reverse(rows);
		return rows;
	}

	static JSONArray images(Map<String, String> p) {
		JSONArray images = new JSONArray();
		for (int i = 1; i <= intParam(p, "count", 0); i++) {
			images.add(obj("attach", p.get("attach" + i), "content", p.get("content" + i), "readflag", 0));
		}
		return images;
	}

	static Object route(String path, Map<String, String> p) {
		if (!path.startsWith("/work/")) {
			return null;
		}
		switch (path.substring("/work/".length())) {
		case "get_work":
			JSONObject user = find("users", "id", p.get("uid"));
			List<JSONObject> mine = new ArrayList<JSONObject>();
			for (JSONObject w : filter("works", null, null)) {
				if (students(w.get("class_id")).contains(user)) {
					mine.add(w);
				}
			}
			List<JSONObject> rows = views(mine, p.get("uid"));
			return pager(p.get("flag") == null ? rows : Content.where(rows, "uploaduploadflag", p.get("flag")), p);
		case "get_work_teacher":
			List<JSONObject> published = views(filter("works", "teacherid", p.get("uid")), p.get("uid"));
			List<JSONObject> typed = new ArrayList<JSONObject>();
			for (JSONObject w : published) {
				boolean unread = w.getIntValue("answer_count") > w.getIntValue("read_count");
				if ("0".equals(p.get("type")) || "1".equals(p.get("type")) == unread) {
					typed.add(w);
				}
			}
			return pager(typed, p);
		case "work_info":
			return view(find("works", "id", p.get("id")), p.get("uid"));
		case "work_parentcheck":
			JSONObject checked = answer(p.get("id"), p.get("user_id"));
			if (checked == null) {
				return "error";
			}
			checked.put("parentcheckflag", 1);
			return "ok";
		case "get_class_list":
			JSONObject teacher = find("users", "id", p.get("user_id"));
			JSONArray classes = new JSONArray();
			for (JSONObject c : filter("classes", "unit_id", teacher.get("unit_id"))) {
				classes.add(obj("id", c.get("id"), "name", c.get("name")));
			}
			return classes;
		case "get_work_answer":
			JSONObject work = find("works", "id", p.get("wid"));
			if ("4".equals(p.get("tid"))) {
				JSONArray missing = new JSONArray();
				for (JSONObject s : students(work.get("class_id"))) {
					if (answer(work.get("id"), s.get("id")) == null) {
						missing.add(obj("user_id", s.get("id"), "wid", work.get("id"), "user_name", s.get("name"), "user_icon",
								s.get("logo")));
					}
				}
				return missing;
			}
			return filter("work_answers", "wid", p.get("wid"));
		case "get_student_answer":
			return answer(p.get("wid"), p.get("user_id"));
		case "work_read":
			JSONObject read = answer(p.get("wid"), p.get("user_id"));
			read.put("read", 1);
			for (Object image : read.getJSONArray("studentimages")) {
				((JSONObject) image).put("readflag", 1);
				((JSONObject) image).put("readContent", p.get("content"));
			}
			return "ok";
		case "add_work":
			String[] end = p.get("endtime").split("-");
			insert("works", obj("teacherid", intParam(p, "teacherid", 0), "teachername", find("users", "id", p.get("teacherid"))
					.get("name"), "teachericon", null, "subject", "作业", "class_id", intParam(p, "class_id", 0), "content",
					p.get("content"), "checkable", intParam(p, "checkable", 0), "workimages", images(p), "workanswerimages",
					new JSONArray(), "addtime_str", now(), "endtime_str", String.format("%s-%02d-%02d 23:59:59", end[0],
							Integer.parseInt(end[1]), Integer.parseInt(end[2]))));
			return response(true, "发布成功");
		case "add_answer":
			JSONObject student = find("users", "id", p.get("user_id"));
			insert("work_answers", obj("wid", intParam(p, "id", 0), "user_id", student.get("id"), "user_name", student.get("name"),
					"user_icon", student.get("logo"), "read", 0, "parentcheckflag", 0, "studentimages", images(p)));
			return response(true, "上传成功");
		case "add_work_answer":
			find("works", "id", p.get("id")).put("workanswerimages", images(p));
			return response(true, "上传成功");
		default:
			return null;
		}
	}
}
