// Stand-in for the newer generation's JSON API server (the strings url1..url4), part of the stub server.
package stubserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The newer generation's JSON API, at /wo/ (data: stubs/data/wo/*.json, files under stubs/data/files/).
 * <p>
 * Request: POST /wo/url1../wo/url3, form field woservice = {"service":NAME,"args":ARGS}, NAME being
 * the request code's string and ARGS a list of strings (JsonTool's positional forms) or an object
 * (its map form). Reply: {"resultCode":"1000","desc":"成功","response":{"body":{...}}}; a bad request
 * gets another resultCode (1001 empty or bad field, 1002 wrong password, 1003 unknown user or email,
 * 1004 user exists, 1005 unknown magazine, 1009 unknown service or wrong URL) and its desc.
 * <ul>
 * <li>url1: GetMagazineList []; GetMagazineDetail [id]; GetCommentList [id]; AddComment [id, text];
 * Givefeedback {content, phone}.</li>
 * <li>url2: GetRecommendations ["1"|"3"|"6"]; GetNewsList, GetNewsListRefresh, GetNewsListLoadMore
 * [page], 0 first; GetVidoesList [].</li>
 * <li>url3: Register {username, email, password}; Login {email (or username), password}; Alogin
 * {username, nickname} (a third-party sign-in: the account is made on first use); UpdateUser
 * {username, and any of nickname, email, mobile, password, url}; Forget {email} (or the form field
 * email); AddPoint {username, point}.</li>
 * <li>url4: multipart avatar upload (fields username, image) answering {"success":"true","url":...};
 * the picture is then at GET /wo/avatar/NAME.</li>
 * </ul>
 * Paths beginning /files/ or /wo/ in the answers get http://HOST in front. Users, comments,
 * feedback, points and avatars are kept in memory while the server runs.
 */
class JsonApi implements HttpHandler {
	static final int PAGE = 8;
	private static final Map<String, String> URLS = new HashMap<String, String>();
	static {
		for (String s : "GetMagazineList GetMagazineDetail GetCommentList AddComment Givefeedback".split(" ")) {
			URLS.put(s, "url1");
		}
		for (String s : "GetRecommendations GetNewsList GetNewsListRefresh GetNewsListLoadMore GetVidoesList".split(" ")) {
			URLS.put(s, "url2");
		}
		for (String s : "Register Login UpdateUser Forget AddPoint Alogin".split(" ")) {
			URLS.put(s, "url3");
		}
	}

	private final JSONArray magazines = (JSONArray) read("magazines.json");
	private final JSONObject comments = (JSONObject) read("comments.json");
	private final JSONArray recommendations = (JSONArray) read("recommendations.json");
	private final JSONArray news = (JSONArray) read("news.json");
	private final JSONArray videos = (JSONArray) read("videos.json");
	private final Map<String, JSONObject> users = new LinkedHashMap<String, JSONObject>();
	private final List<JSONObject> feedback = new ArrayList<JSONObject>();
	private final Map<String, byte[]> avatars = new HashMap<String, byte[]>();

	JsonApi() {
		for (Object u : (JSONArray) read("users.json")) {
			users.put(((JSONObject) u).getString("username"), (JSONObject) u);
		}
	}

	private static Object read(String name) {
		try {
			return JSON.parse(new String(Files.readAllBytes(new File(StubServer.DATA, "wo/" + name).toPath()),
					StandardCharsets.UTF_8));
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	/** A bad request: its resultCode and desc. */
	static class Bad extends RuntimeException {
		final String code;

		Bad(String code, String desc) {
			super(desc);
			this.code = code;
		}
	}

	public synchronized void handle(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getPath();
		byte[] in = readAll(ex.getRequestBody());
		String base = "http://" + ex.getRequestHeaders().getFirst("Host");
		if (path.startsWith("/wo/avatar/")) {
			send(ex, 200, avatars.get(path.substring("/wo/avatar/".length())), "image/jpeg");
			return;
		}
		JSONObject reply;
		if (path.equals("/wo/url4")) {
			reply = upload(ex.getRequestHeaders().getFirst("Content-Type"), in, base);
		} else {
			reply = new JSONObject();
			try {
				JSONObject body = answer(path.substring("/wo/".length()), form(in));
				reply.put("resultCode", "1000");
				reply.put("desc", "成功");
				reply.put("response", new JSONObject().fluentPut("body", withHost(body, base)));
			} catch (Bad b) {
				reply.put("resultCode", b.code);
				reply.put("desc", b.getMessage());
				reply.put("response", new JSONObject().fluentPut("body", new JSONObject()));
			}
		}
		send(ex, 200, reply.toJSONString().getBytes(StandardCharsets.UTF_8), "application/json; charset=utf-8");
	}

	private JSONObject answer(String url, Map<String, String> form) {
		JSONObject ws;
		try {
			ws = JSON.parseObject(form.get("woservice"));
		} catch (RuntimeException e) {
			ws = null;
		}
		if (ws == null) {
			throw new Bad("1001", "缺少woservice");
		}
		String service = ws.getString("service");
		Object args = ws.get("args");
		if (!url.equals(URLS.get(service))) {
			throw new Bad("1009", "未知服务：" + service);
		}
		JSONObject body = new JSONObject();
		if (service.equals("GetMagazineList")) {
			JSONArray list = new JSONArray();
			for (Object o : magazines) {
				JSONObject m = (JSONObject) ((JSONObject) o).clone();
				String folder = (String) m.remove("folder");
				m.remove("chapters");
				m.put("downLoadUrl", "/files/" + folder + ".zip");
				m.put("coverUrl", "/files/" + folder + ".zip");
				m.put("size", zipSize(folder));
				list.add(m);
			}
			body.put("magazineList", list);
		} else if (service.equals("GetMagazineDetail")) {
			JSONObject m = magazine(arg(args, 0));
			JSONArray list = new JSONArray();
			for (Object o : m.getJSONArray("chapters")) {
				JSONObject c = (JSONObject) o;
				String folder = m.getString("folder") + "/" + c.getString("folder");
				list.add(new JSONObject().fluentPut("magazineId", m.getString("id")).fluentPut("id", c.getString("id"))
						.fluentPut("name", c.getString("name")).fluentPut("summary", c.getString("summary"))
						.fluentPut("chapterUrl", "/files/" + folder + ".zip").fluentPut("size", zipSize(folder))
						.fluentPut("state", false));
			}
			body.put("chapterList", list);
		} else if (service.equals("GetCommentList")) {
			body.put("commentList", commentsOf(magazine(arg(args, 0)).getString("id")));
		} else if (service.equals("AddComment")) {
			String id = magazine(arg(args, 0)).getString("id");
			String text = need(arg(args, 1), "评论内容不能为空");
			commentsOf(id).add(new JSONObject().fluentPut("reviewer", "北京用戶").fluentPut("content", text)
					.fluentPut("reviewTime", now()));
			body.put("sucess", "true");
		} else if (service.equals("Givefeedback")) {
			need(field(args, "content"), "反馈内容不能为空");
			feedback.add(new JSONObject().fluentPut("content", field(args, "content"))
					.fluentPut("phone", field(args, "phone")).fluentPut("time", now()));
			body.put("sucess", "true");
		} else if (service.equals("GetRecommendations")) {
			String group = need(arg(args, 0), "推荐类型不能为空");
			JSONArray list = new JSONArray();
			for (Object o : recommendations) {
				JSONObject r = (JSONObject) ((JSONObject) o).clone();
				if (group.equals(r.remove("group"))) {
					list.add(r);
				}
			}
			body.put("recommendList", list);
		} else if (service.startsWith("GetNewsList")) {
			int page;
			try {
				page = Integer.parseInt(arg(args, 0));
			} catch (NumberFormatException e) {
				throw new Bad("1001", "页码错误");
			}
			if (page < 0) {
				throw new Bad("1001", "页码错误");
			}
			int from = Math.min(page * PAGE, news.size());
			int to = Math.min(from + PAGE, news.size());
			body.put("newsList", new JSONArray(news.subList(from, to)));
			body.put("haveMore", String.valueOf((news.size() - to + PAGE - 1) / PAGE));
		} else if (service.equals("GetVidoesList")) {
			body.put("videoList", videos);
		} else if (service.equals("Register")) {
			String name = field(args, "username"), mail = field(args, "email"), psw = field(args, "password");
			if (name.isEmpty() || mail.isEmpty() || psw.isEmpty()) {
				throw new Bad("1001", "用户名、邮箱和密码不能为空");
			}
			if (users.containsKey(name) || byMail(mail) != null) {
				throw new Bad("1004", "用户已存在");
			}
			users.put(name, newUser(name, name).fluentPut("email", mail).fluentPut("password", psw));
			body.put("sucess", "true");
		} else if (service.equals("Login")) {
			String account = field(args, "email").isEmpty() ? field(args, "username") : field(args, "email");
			String psw = field(args, "password");
			if (account.isEmpty() || psw.isEmpty()) {
				throw new Bad("1001", "邮箱和密码不能为空");
			}
			JSONObject u = users.containsKey(account) ? users.get(account) : byMail(account);
			if (u == null) {
				throw new Bad("1003", "用户不存在");
			}
			if (!psw.equals(u.getString("password"))) {
				throw new Bad("1002", "密码错误");
			}
			body = login(u);
		} else if (service.equals("Alogin")) {
			String name = need(field(args, "username"), "用户名不能为空");
			if (!users.containsKey(name)) {
				String nick = field(args, "nickname");
				users.put(name, newUser(name, nick.isEmpty() ? name : nick));
			}
			body = login(users.get(name));
		} else if (service.equals("UpdateUser")) {
			JSONObject u = user(field(args, "username"));
			for (String k : new String[] { "nickname", "email", "mobile", "password", "url" }) {
				if (!field(args, k).isEmpty()) {
					u.put(k, field(args, k));
				}
			}
			body.put("sucess", "true");
		} else if (service.equals("Forget")) {
			String mail = field(args, "email").isEmpty() ? nz(form.get("email")) : field(args, "email");
			need(mail, "邮箱不能为空");
			if (byMail(mail) == null) {
				throw new Bad("1003", "该邮箱未注册");
			}
			body.put("sucess", "true");
		} else if (service.equals("AddPoint")) {
			JSONObject u = user(field(args, "username"));
			int add;
			try {
				add = Integer.parseInt(field(args, "point"));
			} catch (NumberFormatException e) {
				throw new Bad("1001", "积分错误");
			}
			u.put("point", String.valueOf(Integer.parseInt(u.getString("point")) + add));
			body.put("sucess", "true");
			body.put("point", u.getString("point"));
		}
		return body;
	}

	private JSONObject upload(String contentType, byte[] in, String base) {
		Map<String, String> fields = new HashMap<String, String>();
		byte[] image = null;
		String imageName = null;
		Matcher bm = Pattern.compile("boundary=\"?([^\";]+)").matcher(nz(contentType));
		if (bm.find()) {
			String all = new String(in, StandardCharsets.ISO_8859_1);
			for (String part : all.split(Pattern.quote("--" + bm.group(1)))) {
				int head = part.indexOf("\r\n\r\n");
				Matcher nm = Pattern.compile("name=\"([^\"]*)\"").matcher(part);
				if (head < 0 || !nm.find() || nm.start() > head) {
					continue;
				}
				String value = part.substring(head + 4, Math.max(head + 4, part.length() - 2));
				Matcher fm = Pattern.compile("filename=\"([^\"]*)\"").matcher(part.substring(0, head));
				if (fm.find()) {
					image = value.getBytes(StandardCharsets.ISO_8859_1);
					imageName = fm.group(1).substring(fm.group(1).lastIndexOf('/') + 1);
				} else {
					fields.put(nm.group(1), new String(value.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
				}
			}
		}
		JSONObject u = users.get(nz(fields.get("username")));
		if (u == null || image == null || image.length == 0 || imageName.isEmpty()) {
			return new JSONObject().fluentPut("success", "false").fluentPut("desc", u == null ? "用户不存在" : "没有图片");
		}
		avatars.put(imageName, image);
		u.put("url", base + "/wo/avatar/" + imageName);
		return new JSONObject().fluentPut("success", "true").fluentPut("url", u.getString("url"));
	}

	private JSONObject login(JSONObject u) {
		u.put("loginCount", String.valueOf(Integer.parseInt(u.getString("loginCount")) + 1));
		JSONObject body = new JSONObject();
		for (String k : new String[] { "username", "nickname", "point", "email", "loginCount", "mobile", "createtime", "url" }) {
			body.put(k, nz(u.getString(k)));
		}
		return body;
	}

	private JSONObject newUser(String name, String nick) {
		return new JSONObject().fluentPut("username", name).fluentPut("nickname", nick).fluentPut("password", "")
				.fluentPut("email", "").fluentPut("mobile", "").fluentPut("point", "0").fluentPut("loginCount", "0")
				.fluentPut("createtime", now()).fluentPut("url", "");
	}

	private JSONObject user(String name) {
		need(name, "用户名不能为空");
		if (!users.containsKey(name)) {
			throw new Bad("1003", "用户不存在");
		}
		return users.get(name);
	}

	private JSONObject byMail(String mail) {
		for (JSONObject u : users.values()) {
			if (mail.equals(u.getString("email"))) {
				return u;
			}
		}
		return null;
	}

	private JSONObject magazine(String id) {
		for (Object o : magazines) {
			if (((JSONObject) o).getString("id").equals(id)) {
				return (JSONObject) o;
			}
		}
		throw new Bad("1005", "杂志不存在");
	}

	private JSONArray commentsOf(String id) {
		if (comments.getJSONArray(id) == null) {
			comments.put(id, new JSONArray());
		}
		return comments.getJSONArray(id);
	}

	/** The size of the zip the files handler makes of stubs/data/files/FOLDER, e.g. "3.2KB". */
	private static String zipSize(String folder) {
		File dir = new File(StubServer.DATA, "files/" + folder);
		try {
			return dir.isDirectory() ? String.format("%.1fKB", FilesHandler.zip(dir, true).length / 1024.0) : "";
		} catch (IOException e) {
			return "";
		}
	}

	private static String arg(Object args, int i) {
		return args instanceof JSONArray && ((JSONArray) args).size() > i ? nz(((JSONArray) args).getString(i)).trim() : "";
	}

	private static String field(Object args, String name) {
		return args instanceof JSONObject ? nz(((JSONObject) args).getString(name)).trim() : "";
	}

	private static String need(String v, String desc) {
		if (v.isEmpty()) {
			throw new Bad("1001", desc);
		}
		return v;
	}

	private static String nz(String s) {
		return s == null ? "" : s;
	}

	private static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}

	/** A copy of o with "/files/…" and "/wo/…" strings made absolute. */
	private static Object withHost(Object o, String base) {
		if (o instanceof JSONObject) {
			JSONObject c = new JSONObject();
			for (Map.Entry<String, Object> e : ((JSONObject) o).entrySet()) {
				c.put(e.getKey(), withHost(e.getValue(), base));
			}
			return c;
		}
		if (o instanceof JSONArray) {
			JSONArray c = new JSONArray();
			for (Object v : (JSONArray) o) {
				c.add(withHost(v, base));
			}
			return c;
		}
		if (o instanceof String && (((String) o).startsWith("/files/") || ((String) o).startsWith("/wo/"))) {
			return base + o;
		}
		return o;
	}

	private static Map<String, String> form(byte[] in) throws IOException {
		Map<String, String> m = new HashMap<String, String>();
		for (String kv : new String(in, StandardCharsets.US_ASCII).split("&")) {
			int eq = kv.indexOf('=');
			if (eq > 0) {
				m.put(URLDecoder.decode(kv.substring(0, eq), "UTF-8"), URLDecoder.decode(kv.substring(eq + 1), "UTF-8"));
			}
		}
		return m;
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		byte[] buf = new byte[8192];
		int n;
		while ((n = in.read(buf)) > 0) {
			bos.write(buf, 0, n);
		}
		return bos.toByteArray();
	}

	private static void send(HttpExchange ex, int code, byte[] body, String type) throws IOException {
		if (body == null) {
			ex.sendResponseHeaders(404, -1);
			ex.close();
			return;
		}
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(code, body.length);
		OutputStream os = ex.getResponseBody();
		os.write(body);
		os.close();
	}
}
