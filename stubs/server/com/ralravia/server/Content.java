/*
 * 替身后台：首页与学校页的内容——轮播图、格言与签到、用户统计、专家、文章、读物与章节。
 */
package com.ralravia.server;

import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static com.ralravia.server.WmServer.*;

public class Content {

	/** 列表分页：{error, friendPager:{offset(下一页起点), total, datas}} */
	static JSONObject pager(List<JSONObject> rows, Map<String, String> p) {
		List<JSONObject> datas = page(rows, p);
		return obj("error", "0", "friendPager", obj("offset", intParam(p, "offset", 0) + datas.size(),
				"total", rows.size(), "datas", datas));
	}

	/** 按页码（从1起）分页 */
	static JSONObject pagerByPageNo(List<JSONObject> rows, Map<String, String> p) {
		int num = intParam(p, p.containsKey("showNum") ? "showNum" : "shownum", 10);
		p.put("offset", "" + (Math.max(intParam(p, "pageno", 1), 1) - 1) * num);
		return pager(rows, p);
	}

	/** 某列等于参数值的行，参数缺省时不筛选 */
	static List<JSONObject> where(List<JSONObject> rows, String key, String value) {
		if (value == null || value.length() == 0) {
			return rows;
		}
		List<JSONObject> found = new ArrayList<JSONObject>();
		for (JSONObject row : rows) {
			if (value.equals(row.getString(key))) {
				found.add(row);
			}
		}
		return found;
	}

	/** 层级：area_type 为0时取请求单位（教育局）所在的层级 */
	static String areaType(Map<String, String> p) {
		JSONObject unit = find("units", "id", p.get("unit_id"));
		return "0".equals(p.get("area_type")) && unit != null ? unit.getString("area_type") : p.get("area_type");
	}

	public static String today() {
		return Courses.now().substring(0, 10);
	}

	static Object route(String path, Map<String, String> p) {
		List<JSONObject> articles = filter("articles", null, null);
		switch (path) {
		case "/default/slider_list":
			return filter("sliders", "unit_id", 0);
		case "/default/slider_school_list":
			return filter("sliders", "unit_id", p.get("unit_id"));
		case "/sdwmzz/get_motto":
			List<JSONObject> mottos = filter("mottos", null, null);
			JSONObject motto = mottos.get((int) (System.currentTimeMillis() / 86400000L % mottos.size()));
			boolean first = p.get("user_id") != null && !signed(p.get("user_id"));
			return obj("successflag", first ? 1 : 0, "responseBody", motto.get("body"), "responseAuthor", motto.get("author"));
		case "/sdwmzz/sign":
			if (signed(p.get("user_id"))) {
				return response(false, "今天已经签到过了");
			}
			table("signs").add(obj("user_id", p.get("user_id"), "date", today()));
			return response(true, "签到成功");
		case "/sdwmzz/get_user_count":
			List<JSONObject> users = where(filter("users", null, null), "school_id", p.get("s_school_id"));
			int active = 0;
			for (JSONObject u : users) {
				active += signed(u.getString("id")) ? 1 : 0;
			}
			return obj("user_all", users.size(), "user_active", active);
		case "/default/get_expert_list":
			List<JSONObject> experts = new ArrayList<JSONObject>();
			for (JSONObject u : filter("users", "role_name", "家长学校专家")) {
				if (p.get("key") == null || u.getString("name").contains(p.get("key"))) {
					experts.add(obj("id", u.get("id"), "name", u.get("name"), "body", u.get("body"), "img", u.get("img"),
							"subtitle", u.get("subtitle")));
				}
			}
			return pager(experts, p);
		case "/default/get_article_list":
			return pager(where(where(articles, "unit_id", p.containsKey("unit_id") ? p.get("unit_id") : "0"), "category_id",
					p.get("category_id")), p);
		case "/default/get_school_article_list":
			return pager(where(where(articles, "unit_id", p.get("unit_id")), "category_id", p.get("category_id")), p);
		case "/default/get_platform_article_list":
			return pager(where(articles, "unit_id", "0"), p);
		case "/default/get_level_article_list":
			return pager(where(where(articles, "area_type", areaType(p)), "category_id", p.get("category_id")), p);
		case "/default/article_detail":
			return find("articles", "id", p.get("id"));
		case "/default/get_books_list":
			return pager(filter("books", null, null), p);
		case "/default/get_book_detail":
			return filter("books", "id", p.get("id"));
		case "/default/get_books_chapter_list":
			List<JSONObject> chapters = new ArrayList<JSONObject>(filter("chapters", "book_id", p.get("category_id")));
			if ("2".equals(p.get("order"))) {
				java.util.Collections.reverse(chapters);
			}
			return pager(chapters, p);
		case "/exam/index.asp":
			return "<html><body><h1>" + ("2".equals(p.get("user_type")) ? "学生" : "家长") + "测试问卷</h1></body></html>";
		case "/default/get_books_chapter_detail":
			return find("chapters", "id", p.get("id"));
		default:
			return null;
		}
	}

	static boolean signed(String userId) {
		for (JSONObject sign : filter("signs", "user_id", userId)) {
			if (today().equals(sign.getString("date"))) {
				return true;
			}
		}
		return false;
	}
}
