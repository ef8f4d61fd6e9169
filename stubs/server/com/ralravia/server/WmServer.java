/*
 * 替身：WM 家长学校的后台服务。真实后台不可得，这里用 JDK 自带的 HTTP 服务在 127.0.0.1 的空闲端口上
 * 应答应用调用的每个路径；数据是内存中的表，启动时从 stubs/server/data.json 读入。
 * 列表按 offset 分页，详情按 id 查找，增删、点赞、收藏改动表，登录核对账号与密码。
 */
package com.ralravia.server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.easemob.chat.EMGroupManager;
import com.ralravia.chat.ChatHttpUrl;
import com.ralravia.friends.AutographBookHttpURL;
import com.ralravia.http.MyHttpClient;
import com.ralravia.question.QuestionHttpURL;
import com.ralravia.work.WorkHttpURL;
import com.ralravia.wm.JZXXHttpURL;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WmServer implements HttpHandler {
	/** 1x1 透明 PNG：音视频与直播地址的内容 */
	private static final byte[] BLANK_PNG = Base64.getDecoder().decode(
			"iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNkYPhfDwAChwGA60e6kgAAAABJRU5ErkJggg==");
	private static HttpServer server;
	/** 服务地址，如 http://127.0.0.1:12345 */
	public static String base;
	/** 内存中的表 */
	public static JSONObject db;
	/** 上传的文件，按路径 */
	public static Map<String, byte[]> files = new HashMap<String, byte[]>();

	/** 启动（只启动一次），重新读入数据，并把应用的各个后台地址指向本服务 */
	public static synchronized String start() throws Exception {
		if (server == null) {
			server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
			server.createContext("/", new WmServer());
			server.start();
			base = "http://127.0.0.1:" + server.getAddress().getPort();
		}
		db = JSON.parseObject(new String(Files.readAllBytes(Paths.get("stubs/server/data.json")), StandardCharsets.UTF_8)
				.replace("${base}", base));
		files.clear();
		// 后台的群建在聊天服务上
		for (JSONObject g : filter("chat_groups", null, null)) {
			EMGroupManager.getInstance().putGroup(g.getString("ease_groupid"), g.getString("name"), g.getString("intro"),
					find("users", "id", g.get("master")).getString("ease_account"),
					g.getJSONArray("members").toJavaList(String.class), "1".equals(g.getString("is_public")));
		}
		ChatHttpUrl.HOSTURL = base;
		JZXXHttpURL.HOSTURL = base;
		QuestionHttpURL.HOSTURL = base;
		WorkHttpURL.HOSTURL = base;
		AutographBookHttpURL.HOSTURL = base;
		JZXXHttpURL.TEST_URL = base + "/exam/index.asp?user_type=";
		MyHttpClient.GET_SERVER_VERSION = base + "/sdwmzz/get_version";
		return base;
	}

	@Override
	public void handle(HttpExchange ex) {
		try {
			String path = ex.getRequestURI().getPath();
			Map<String, String> p = new HashMap<String, String>();
			parse(ex.getRequestURI().getRawQuery(), p);
			byte[] body = readAll(ex.getRequestBody());
			String type = ex.getRequestHeaders().getFirst("Content-Type");
			if (type != null && type.startsWith("multipart/")) {
				multipart(body, type.substring(type.indexOf("boundary=") + 9), p);
			} else if (body.length > 0) {
				parse(new String(body, StandardCharsets.UTF_8), p);
			}
			Object reply;
			synchronized (WmServer.class) {
				reply = files.containsKey(path) || path.startsWith("/img/") || path.startsWith("/media/") || path.startsWith("/apk/") ? null
						: path.startsWith("/live/") ? live(path) : route(path, p);
			}
			byte[] out;
			if (files.containsKey(path)) {
				out = files.get(path);
			} else if (path.startsWith("/img/") && Files.exists(Paths.get("stubs/server" + path))) {
				// 内容图片：每张一种颜色的图片文件
				out = Files.readAllBytes(Paths.get("stubs/server" + path));
			} else if (path.startsWith("/media/") || "live".equals(reply)) {
				out = BLANK_PNG;
			} else if (path.startsWith("/apk/")) {
				// 安装包：本应用构建出的包
				out = Files.readAllBytes(Paths.get("target/resources.ap_"));
			} else if (reply == null) {
				ex.sendResponseHeaders(404, -1);
				return;
			} else {
				String text = reply instanceof String ? (String) reply
						: JSON.toJSONString(reply, SerializerFeature.WriteMapNullValue);
				out = text.getBytes(StandardCharsets.UTF_8);
				ex.getResponseHeaders().set("Content-Type", "text/html; charset=UTF-8");
			}
			ex.sendResponseHeaders(200, out.length);
			OutputStream os = ex.getResponseBody();
			os.write(out);
			os.close();
		} catch (Exception e) {
			e.printStackTrace();
			try {
				ex.sendResponseHeaders(500, -1);
			} catch (Exception ignored) {
			}
		} finally {
			ex.close();
		}
	}

	private static byte[] readAll(InputStream in) throws Exception {
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		byte[] buf = new byte[8192];
		int n;
		while ((n = in.read(buf)) > 0) {
			bos.write(buf, 0, n);
		}
		return bos.toByteArray();
	}

	private static void parse(String query, Map<String, String> p) throws Exception {
		if (query == null) {
			return;
		}
		for (String pair : query.split("&")) {
			int i = pair.indexOf('=');
			if (i > 0) {
				p.put(URLDecoder.decode(pair.substring(0, i), "UTF-8"), URLDecoder.decode(pair.substring(i + 1), "UTF-8"));
			}
		}
	}

	/** 解析 multipart：文本域放进参数，文件存进 files，参数值为文件的地址 */
	private static void multipart(byte[] body, String boundary, Map<String, String> p) {
		String all = new String(body, StandardCharsets.ISO_8859_1);
		for (String part : all.split("--" + boundary)) {
			int head = part.indexOf("\r\n\r\n");
			if (head < 0) {
				continue;
			}
			String headers = part.substring(0, head);
			String content = part.substring(head + 4, Math.max(head + 4, part.length() - 2));
			String name = field(headers, "name=\"");
			String filename = field(headers, "filename=\"");
			if (filename == null) {
				p.put(name, new String(content.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
			} else {
				String url = "/upload/" + (files.size() + 1) + "_" + filename;
				files.put(url, content.getBytes(StandardCharsets.ISO_8859_1));
				p.put(name, base + url);
			}
		}
	}

	private static String field(String headers, String key) {
		int i = headers.indexOf(key);
		return i < 0 ? null : headers.substring(i + key.length(), headers.indexOf('"', i + key.length()));
	}

	/** 直播流：在开始与结束时间之间、且未断流（offline表）时可取，否则404 */
	static Object live(String path) {
		String id = path.substring("/live/".length());
		JSONObject course = find("offline", "id", id) == null ? find("courses", "id", id) : null;
		String now = Courses.now();
		return course != null && now.compareTo(course.getString("start_time")) >= 0
				&& now.compareTo(course.getString("end_time")) < 0 ? "live" : null;
	}

	/* ---------- 表的操作 ---------- */

	public static JSONArray table(String name) {
		JSONArray t = db.getJSONArray(name);
		if (t == null) {
			t = new JSONArray();
			db.put(name, t);
		}
		return t;
	}

	/** 表中某列等于给定值的第一行 */
	public static JSONObject find(String table, String key, Object value) {
		for (Object o : table(table)) {
			JSONObject row = (JSONObject) o;
			if (value != null && String.valueOf(value).equals(row.getString(key))) {
				return row;
			}
		}
		return null;
	}

	/** 表中某列等于给定值的所有行 */
	public static List<JSONObject> filter(String table, String key, Object value) {
		List<JSONObject> rows = new ArrayList<JSONObject>();
		for (Object o : table(table)) {
			JSONObject row = (JSONObject) o;
			if (value == null || String.valueOf(value).equals(row.getString(key))) {
				rows.add(row);
			}
		}
		return rows;
	}

	/** 某用户在关系表中的行经key列指向的target表的行，去掉重复 */
	static List<JSONObject> linked(String table, String userId, String target, String key) {
		List<JSONObject> found = new ArrayList<JSONObject>();
		for (JSONObject row : filter(table, "user_id", userId)) {
			JSONObject t = find(target, "id", row.get(key));
			if (t != null && !found.contains(t)) {
				found.add(t);
			}
		}
		return found;
	}

	/** 新增一行，id 取表中最大 id 加一 */
	public static JSONObject insert(String table, JSONObject row) {
		long id = 0;
		for (Object o : table(table)) {
			id = Math.max(id, ((JSONObject) o).getLongValue("id"));
		}
		row.put("id", id + 1);
		table(table).add(row);
		return row;
	}

	/** 从 offset 起取 num 行 */
	public static <T> List<T> page(List<T> rows, Map<String, String> p) {
		int offset = intParam(p, "offset", 0);
		int num = intParam(p, p.containsKey("showNum") ? "showNum" : "shownum", 10);
		return new ArrayList<T>(rows.subList(Math.min(offset, rows.size()), Math.min(offset + num, rows.size())));
	}

	public static int intParam(Map<String, String> p, String key, int def) {
		try {
			return Integer.parseInt(p.get(key));
		} catch (Exception e) {
			return def;
		}
	}

	public static JSONObject obj(Object... kv) {
		JSONObject o = new JSONObject(true);
		for (int i = 0; i < kv.length; i += 2) {
			o.put((String) kv[i], kv[i + 1]);
		}
		return o;
	}

	public static JSONObject response(boolean ok, String body) {
		return obj("successflag", ok ? 1 : 0, "responseBody", body);
	}

	/* ---------- 路径 ---------- */

	/** 依次交给各部分的路径表，找不到时为null（404） */
	static Object route(String path, Map<String, String> p) {
		Object reply = Users.route(path, p);
		if (reply == null) {
			reply = Content.route(path, p);
		}
		if (reply == null) {
			reply = Courses.route(path, p);
		}
		if (reply == null) {
			reply = Questions.route(path, p);
		}
		if (reply == null) {
			reply = Chat.route(path, p);
		}
		if (reply == null) {
			reply = Work.route(path, p);
		}
		if (reply == null) {
			reply = Friends.route(path, p);
		}
		return reply;
	}
}
