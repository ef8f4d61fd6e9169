/*
 * 替身后台：聊天相关。用户资料、群组（我的群、公开群、建群、群成员）、删除好友、群聊标签。
 */
package com.ralravia.server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.easemob.chat.EMGroup;
import com.easemob.chat.EMGroupManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import static com.ralravia.server.WmServer.*;

public class Chat {

	static JSONObject groupPager(List<JSONObject> groups, Map<String, String> p) {
		List<JSONObject> datas = new ArrayList<JSONObject>();
		for (JSONObject g : page(groups, p)) {
			datas.add(obj("ease_groupid", g.get("ease_groupid"), "name", g.get("name")));
		}
		return obj("error", "0", "groupPager", obj("offset", "" + (intParam(p, "offset", 0) + datas.size()), "datas", datas));
	}

	static Object route(String path, Map<String, String> p) {
		switch (path) {
		case "/sdwmzz/get_user_info":
			JSONObject u = p.containsKey("ease_id") ? find("users", "ease_account", p.get("ease_id")) : find("users", "id", p.get("user_id"));
			return u == null ? obj("result", "用户不存在") : Users.userJson(u);
		case "/sdwmzz/get_groups":
			JSONObject me = find("users", "id", p.get("user_id"));
			List<JSONObject> mine = new ArrayList<JSONObject>();
			for (JSONObject g : filter("chat_groups", null, null)) {
				// 群成员以聊天服务为准（在应用里加入的群）
				EMGroup onChat = EMGroupManager.getInstance().getGroup(g.getString("ease_groupid"));
				if ((onChat == null ? g.getJSONArray("members") : onChat.getMembers()).contains(me.getString("ease_account"))) {
					mine.add(g);
				}
			}
			p.put("showNum", "100");
			return groupPager(mine, p);
		case "/sdwmzz/get_public_groups":
			List<JSONObject> groups = filter("chat_groups", "is_public", "1");
			if (p.get("ease_groupid") != null) {
				groups = Content.where(groups, "ease_groupid", p.get("ease_groupid"));
			}
			return groupPager(groups, p);
		case "/sdwmzz/get_group_members":
			JSONArray members = new JSONArray();
			JSONObject group = find("chat_groups", "ease_groupid", p.get("ease_groupid"));
			for (Object ease : group == null ? new JSONArray() : group.getJSONArray("members")) {
				JSONObject m = find("users", "ease_account", ease);
				members.add(obj("user_id", m.get("id"), "user_type", m.get("user_type"), "ease_id", ease, "name", m.get("name"),
						"logo", m.get("logo")));
			}
			return members;
		case "/sdwmzz/create_group":
			if (p.get("name") == null || p.get("name").isEmpty()) {
				return "error";
			}
			table("chat_groups").add(obj("ease_groupid", p.get("ease_groupid"), "name", p.get("name"), "intro", p.get("intro"),
					"master", p.get("master"), "is_public", p.get("is_public"),
					"members", new JSONArray(new ArrayList<Object>(Arrays.asList(p.get("ease_ids").split(","))))));
			return "ok";
		case "/sdwmzz/remove_friend":
			JSONObject owner = find("users", "ease_account", p.get("ease_id"));
			JSONObject friend = find("users", "ease_account", p.get("friend_ease_id"));
			for (JSONObject g : filter("contact_groups", "owner", owner.get("id"))) {
				g.getJSONArray("members").remove(friend.get("id"));
			}
			return "ok";
		case "/sdwmzz/get_chat_labels":
			List<JSONObject> labels = new ArrayList<JSONObject>();
			for (JSONObject l : filter("chat_labels", "ease_groupid", p.get("ease_groupid"))) {
				labels.add(obj("e_key", l.getString("id"), "e_value", l.get("topic"), "user_id", l.getString("user_id"),
						"user_type", l.getString("user_type")));
			}
			return labels;
		case "/sdwmzz/add_chat_label":
			if (p.get("topic") == null || p.get("topic").isEmpty()) {
				return response(false, "标签不能为空");
			}
			JSONObject label = insert("chat_labels", obj("ease_groupid", p.get("ease_groupid"), "user_id", p.get("user_id"),
					"user_type", p.get("user_type"), "topic", p.get("topic")));
			return response(true, label.getString("id"));
		case "/sdwmzz/del_chat_label":
			JSONObject removed = find("chat_labels", "id", p.get("id"));
			return removed != null && table("chat_labels").remove(removed) ? "ok" : "error";
		default:
			return null;
		}
	}
}
