/*
 * 替身后台：成长路（签书本，/fp/*）与亲子圈（/friend/*）。
 * 页面与动态存在表里，点赞、收藏、评论各有一张表，列表按查看者加上是否已赞、已收藏与计数。
 */
package com.ralravia.server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import static com.ralravia.server.Content.pager;
import static com.ralravia.server.Content.where;
import static com.ralravia.server.Courses.now;
import static com.ralravia.server.WmServer.*;

public class Friends {

	static boolean mine(String table, Object sid, String uid) {
		return !where(filter(table, "sid", sid), "uid", uid).isEmpty();
	}

	/** 查看者看到的页面 */
	static List<JSONObject> pages(List<JSONObject> rows, String viewer) {
		List<JSONObject> views = new ArrayList<JSONObject>();
		for (JSONObject page : rows) {
			JSONObject v = (JSONObject) page.clone();
			v.put("praiseflag", mine("page_praises", page.get("id"), viewer) ? "Y" : "N");
			v.put("collectionflag", mine("page_favorites", page.get("id"), viewer) ? "Y" : "N");
			v.put("praiseCount", filter("page_praises", "sid", page.get("id")).size());
			v.put("collectionCount", filter("page_favorites", "sid", page.get("id")).size());
			v.put("commentCount", filter("page_comments", "sid", page.get("id")).size());
			views.add(v);
		}
		Collections.reverse(views);
		return views;
	}

	/** 查看者看到的动态，图片、点赞与评论都是数组 */
	static JSONObject news(JSONObject post, String viewer) {
		JSONObject v = (JSONObject) post.clone();
		JSONArray images = new JSONArray();
		for (Object attach : post.getJSONArray("images")) {
			images.add(obj("sid", post.get("id"), "attach", attach));
		}
		List<JSONObject> praises = filter("news_praises", "sid", post.get("id"));
		StringBuilder users = new StringBuilder();
		for (JSONObject p : praises) {
			users.append(users.length() > 0 ? "," : "").append(p.get("uname"));
		}
		v.put("friendimage", images);
		v.put("friendpraise", praises);
		v.put("praiseusers", users.toString());
		v.put("praiseflag", mine("news_praises", post.get("id"), viewer) ? "Y" : "N");
		v.put("friendcomment", filter("news_comments", "sid", post.get("id")));
		v.remove("images");
		return v;
	}

	/** 赞或收藏，v=1 加上，v=0 取消 */
	static String toggle(String table, Map<String, String> p) {
		for (JSONObject row : where(filter(table, "sid", p.get("sid")), "uid", p.get("uid"))) {
			table(table).remove(row);
		}
		if ("1".equals(p.get("v"))) {
			JSONObject u = find("users", "id", p.get("uid"));
			table(table).add(obj("sid", p.get("sid"), "uid", p.get("uid"), "utype", intParam(p, "utype", 1), "uname",
					u.get("name"), "usericon", u.get("logo")));
		}
		return "ok";
	}

	static JSONObject comment(Map<String, String> p) {
		JSONObject author = find("users", "id", p.get("replyid"));
		JSONObject to = find("users", "id", p.get("isreplyid"));
		return obj("sid", p.get("sid"), "comment", p.get("comment"), "replyId", p.get("replyid"), "replyutype",
				p.get("replyutype"), "replyName", author.get("name"), "usericon", author.get("logo"), "user_icon",
				author.get("logo"), "isReplyId", to == null ? "0" : p.get("isreplyid"), "isReplyutype", p.get("isreplyutype"),
				"isReplyName", to == null ? null : to.get("name"), "replytime", now());
	}

	static JSONArray photos(Map<String, String> p) {
		JSONArray photos = new JSONArray();
		for (int i = 1; p.containsKey("attach" + i); i++) {
			photos.add(obj("attach", p.get("attach" + i), "content", p.get("content" + i)));
		}
		return photos;
	}

	static Object route(String path, Map<String, String> p) {
		if (path.startsWith("/fp/page/")) {
			JSONObject page = find("pages", "id", path.substring("/fp/page/".length()));
			StringBuilder html = new StringBuilder("<html><body><h1>" + page.getString("title") + "</h1>");
			for (Object photo : page.getJSONArray("photos")) {
				html.append("<p><img src=\"" + ((JSONObject) photo).get("attach") + "\"/>" + ((JSONObject) photo).get("content") + "</p>");
			}
			return html.append("<p>" + page.getString("endDesc") + "</p></body></html>").toString();
		}
		if (path.startsWith("/fp/del_pager/")) {
			table("pages").remove(find("pages", "id", path.substring("/fp/del_pager/".length())));
			return "ok";
		}
		if (path.startsWith("/friend/del_news/")) {
			table("news").remove(find("news", "id", path.substring("/friend/del_news/".length())));
			return "ok";
		}
		switch (path) {
		case "/fp/get_pager":
			return pager(pages(where(filter("pages", "status", 1), "ispublic", "1"), p.get("uid")), p);
		case "/fp/GetMyPager":
		case "/fp/get_my_pager":
			return pager(pages(filter("pages", "uid", p.get("uid")), p.get("uid")), p);
		case "/fp/get_user_favorite":
			List<JSONObject> favorites = new ArrayList<JSONObject>();
			for (JSONObject f : filter("page_favorites", "uid", p.get("uid"))) {
				favorites.add(find("pages", "id", f.get("sid")));
			}
			Collections.reverse(favorites);
			return pager(pages(favorites, p.get("uid")), p);
		case "/fp/add_page":
			JSONObject u = find("users", "id", p.get("uid"));
			JSONObject page = p.get("id") != null ? find("pages", "id", p.get("id")) : insert("pages", obj("uid", p.get("uid"),
					"utype", intParam(p, "utype", 1), "uname", u.get("name"), "usericon", u.get("logo")));
			JSONArray photos = photos(p);
			page.put("title", p.get("title"));
			page.put("endDesc", p.get("endDesc"));
			page.put("typelabel", p.get("typelabel"));
			page.put("sendtime", now().substring(0, 16));
			page.put("status", intParam(p, "status", 0));
			for (String key : new String[] { "commentable", "shareable", "ispublic" }) {
				page.put(key, intParam(p, key, 0));
			}
			page.put("photos", photos);
			page.put("cover", photos.isEmpty() ? obj("attach", null) : photos.get(Math.max(intParam(p, "cover", 1), 1) - 1));
			page.put("id", page.getString("id"));
			return response(true, page.getString("id"));
		case "/fp/modi_pager":
			find("pages", "id", p.get("id")).put("status", intParam(p, "status", 1));
			return "ok";
		case "/fp/add_praise":
			return toggle("page_praises", p);
		case "/fp/add_favorite":
			return toggle("page_favorites", p);
		case "/fp/add_comment":
			if (p.get("comment") == null || p.get("comment").isEmpty()) {
				return "error";
			}
			table("page_comments").add(comment(p));
			return "ok";
		case "/fp/get_praise":
			return filter("page_praises", "sid", p.get("sid"));
		case "/fp/get_comment":
			return pager(filter("page_comments", "sid", p.get("sid")), p);
		case "/friend/get_list":
			List<JSONObject> posts = new ArrayList<JSONObject>();
			for (JSONObject post : p.get("s_uid") == null ? filter("news", null, null) : filter("news", "uid", p.get("s_uid"))) {
				posts.add(news(post, p.get("uid")));
			}
			Collections.reverse(posts);
			return pager(posts, p);
		case "/friend/info":
			return news(find("news", "id", p.get("id")), p.get("uid"));
		case "/friend/add_news":
			JSONObject author = find("users", "id", p.get("uid"));
			JSONArray images = new JSONArray();
			for (int i = 1; p.containsKey("attach" + i); i++) {
				images.add(p.get("attach" + i));
			}
			JSONObject post = insert("news", obj("uid", p.get("uid"), "utype", intParam(p, "utype", 1), "uname", author.get("name"),
					"usericon", author.get("logo"), "content", p.get("content"), "sendtime", now(), "images", images));
			post.put("id", post.getString("id"));
			return response(true, post.getString("id"));
		case "/friend/add_praise":
			return toggle("news_praises", p);
		case "/friend/add_comment":
			if (p.get("comment") == null || p.get("comment").isEmpty()) {
				return "error";
			}
			table("news_comments").add(comment(p));
			return "ok";
		case "/friend/del_comment":
			for (JSONObject c : where(where(filter("news_comments", "sid", p.get("sid")), "replyId", p.get("replyid")),
					"replytime", p.get("replytime"))) {
				table("news_comments").remove(c);
			}
			return "ok";
		default:
			return null;
		}
	}
}
