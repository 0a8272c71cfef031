/*
 * Stand-in for the app's backend HTTP API (Const.HTTP_INTERFACE + path), written for this project from
 * the client's calls in tools/GlobalTools.java; it is not the original server. A small JDK HttpServer:
 * every answer is computed from stubs/server/data.json (read relative to the project root) and from
 * what was sent; users, comments, favourites, likes, sign-ups, votes, purchases and news tips are kept
 * in memory while it runs. It also serves the images named in the data (/img/NAME) and a page for the
 * push download (/push/page.html).
 * Start: java backend.Backend PORT (from the project root); tests: Backend.start(0), then
 * Const.HTTP_INTERFACE = backend.baseUrl().
 */
package backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.concurrent.Executors;

public class Backend {

	public static final String DIR = "stubs/server/";

	/** A news tip as it was stored: the sender, the text and the decoded picture (null if none). */
	public static class Tip {
		public final String userid;
		public final String content;
		public final byte[] image;

		Tip(String userid, String content, byte[] image) {
			this.userid = userid;
			this.content = content;
			this.image = image;
		}
	}

	/** The newest app versionCode the server offers; a client that sends a lower one gets it. */
	public volatile int version;

	private static final Map<String, String> TYPE = new HashMap<String, String>();
	private static final Map<String, String> TYPEID = new HashMap<String, String>();
	static {
		String[] t = { "news", "news", "1", "image", "images", "2", "town", "town", "3", "life", "life", "4",
				"video", "video", "5", "activity", "activity", "6", "topic", "topic", "7", "server", "news", "8" };
		for (int i = 0; i < t.length; i += 3) {
			TYPE.put(t[i], t[i + 1]);
			TYPEID.put(t[i], t[i + 2]);
		}
	}
	private static final List<String> HOME = Arrays.asList("news", "topic", "image", "video", "activity");
	private static final List<String> ARTICLES = Arrays.asList("news", "topic", "server", "activity");

	private final HttpServer server;
	private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();

	/** The stored data set; a test may change it (reset() reads the file again). */
	public JsonObject data;
	private List<JsonObject> items;
	private Map<String, JsonObject> byId;
	private Map<String, JsonObject> subs; // extend and join entries by extendid/joinid
	private List<JsonObject> users;
	private List<JsonObject> comments; // newest first
	private List<String[]> favourites; // {userid, infoid}, newest first
	private Map<String, Set<String>> likes, signups, voters;
	private Map<Integer, JsonObject> options;
	private Map<Integer, JsonObject> voteOfOption;
	private List<Tip> tips;

	private Backend(int port) throws IOException {
		// The server binds only to the loopback address, so only processes on the same machine can
		// reach it. Port 0 lets the system choose a free port, which port() reads back afterwards.
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.setExecutor(Executors.newCachedThreadPool(r -> {
			Thread t = new Thread(r, "backend");
			t.setDaemon(true);
			return t;
		}));
		server.createContext("/", this::handle);
		// reset() must run after the server exists, because the data's links are built from
		// host(), and host() reads the bound port.
		reset();
	}

	/** Starts the server on the port (0 = a free one). */
	public static Backend start(int port) throws IOException {
		Backend b = new Backend(port);
		b.server.start();
		return b;
	}

	public static void main(String[] args) throws IOException {
		Backend b = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
		System.out.println("Backend running: " + b.baseUrl());
	}

	public int port() {
		return server.getAddress().getPort();
	}

	public String host() {
		return "http://127.0.0.1:" + port();
	}

	/** The value for Const.HTTP_INTERFACE. */
	public String baseUrl() {
		return host() + "/Api/";
	}

	public void stop() {
		server.stop(0);
	}

	/** News tips received so far, oldest first. */
	public synchronized List<Tip> tips() {
		return new ArrayList<Tip>(tips);
	}

	/** Forgets everything stored and reads the data file again. */
	public synchronized void reset() throws IOException {
		String text = new String(Files.readAllBytes(new File(DIR + "data.json").toPath()), StandardCharsets.UTF_8);
		// Each {img} and {host} in the data file is replaced with this server's own address. Image
		// and page links in the answers therefore point back here on whatever port was picked.
		data = JsonParser.parseString(text.replace("{img}", host() + "/img").replace("{host}", host())).getAsJsonObject();
		version = data.getAsJsonObject("version").get("code").getAsInt();
		items = objects(data.getAsJsonArray("items"));
		// Items are sorted by time, newest first, and every list endpoint keeps that order. An
		// item with no time member makes getAsLong fail here, so the data file cannot be loaded.
		Collections.sort(items, (a, b) -> Long.compare(b.get("time").getAsLong(), a.get("time").getAsLong()));
		byId = new HashMap<String, JsonObject>();
		subs = new HashMap<String, JsonObject>();
		for (JsonObject it : items) {
			byId.put(s(it, "id"), it);
			for (String k : new String[] { "extend", "join" })
				if (it.has(k))
					for (JsonObject sub : objects(it.getAsJsonArray(k)))
						subs.put(s(sub, k + "id"), sub);
		}
		users = objects(data.getAsJsonArray("users"));
		comments = objects(data.getAsJsonArray("comments"));
		Collections.sort(comments, (a, b) -> Long.compare(b.get("time").getAsLong(), a.get("time").getAsLong()));
		options = new HashMap<Integer, JsonObject>();
		voteOfOption = new HashMap<Integer, JsonObject>();
		for (JsonObject v : objects(data.getAsJsonArray("votes")))
			for (JsonObject o : objects(v.getAsJsonArray("options"))) {
				options.put(o.get("optionid").getAsInt(), o);
				voteOfOption.put(o.get("optionid").getAsInt(), v);
			}
		favourites = new ArrayList<String[]>();
		likes = new HashMap<String, Set<String>>();
		signups = new HashMap<String, Set<String>>();
		voters = new HashMap<String, Set<String>>();
		tips = new ArrayList<Tip>();
	}

	// ---------------------------------------------------------------- transport

	private void handle(HttpExchange ex) throws IOException {
		try {
			String path = ex.getRequestURI().getPath();
			String lower = path.toLowerCase(Locale.ROOT);
			byte[] body;
			String type = "application/json; charset=utf-8";
			int status = 200;
			if (lower.startsWith("/api/")) {
				Map<String, String> p = params(ex);
				String ep = lower.substring(5);
				while (ep.endsWith("/"))
					ep = ep.substring(0, ep.length() - 1);
				String answer;
				// Endpoints run under the Backend lock, which reset() and tips() also hold.
				// Requests therefore change the in-memory data one at a time, even though the
				// executor has many threads.
				synchronized (this) {
					answer = api(ep, p);
				}
				body = answer == null ? new byte[0] : answer.getBytes(StandardCharsets.UTF_8);
			} else if (lower.equals("/push/page.html")) {
				type = "text/html; charset=utf-8";
				// The push page is fixed text. Its picture, blue.png, is relative to /push/, and
				// the branch below serves it from stubs/server/img/.
				body = ("<html><head><meta charset=\"utf-8\"><title>宝应新闻</title></head><body>"
						+ "<h3>宝应县运河文化公园正式开园</h3><p><img src=\"blue.png\"/></p>"
						+ "<p>公园全长三公里，免费向市民开放。</p></body></html>").getBytes(StandardCharsets.UTF_8);
			} else {
				String name = path.substring(path.lastIndexOf('/') + 1);
				File f = new File(DIR + "img/" + name);
				// A file is served only under /img/ or /push/, and only when its name has nothing
				// but letters, digits, underscores, dots and hyphens and exists in
				// stubs/server/img/. Every other path gets a 404.
				if ((lower.startsWith("/img/") || lower.startsWith("/push/")) && name.matches("[\\w.-]+") && f.isFile()) {
					type = "image/png";
					body = Files.readAllBytes(f.toPath());
				} else {
					status = 404;
					type = "text/plain; charset=utf-8";
					body = "not found".getBytes(StandardCharsets.UTF_8);
				}
			}
			ex.getResponseHeaders().set("Content-Type", type);
			// Length -1 tells HttpServer that no body follows. An endpoint that returns null, such
			// as a current version check or a failed bind, therefore reaches the client as an
			// empty 200 answer.
			ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
			if (body.length > 0) {
				OutputStream os = ex.getResponseBody();
				os.write(body);
			}
		} catch (RuntimeException e) {
			e.printStackTrace();
			// Only RuntimeExceptions become a 500. An IOException thrown while reading the request
			// or a file leaves this method, and the finally block still closes the exchange.
			ex.sendResponseHeaders(500, -1);
		} finally {
			ex.close();
		}
	}

	/** Query and form (x-www-form-urlencoded) parameters, merged. */
	private static Map<String, String> params(HttpExchange ex) throws IOException {
		Map<String, String> p = new HashMap<String, String>();
		decode(ex.getRequestURI().getRawQuery(), StandardCharsets.UTF_8, p);
		InputStream in = ex.getRequestBody();
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		byte[] buf = new byte[8192];
		for (int n; (n = in.read(buf)) > 0;)
			bytes.write(buf, 0, n);
		String ct = ex.getRequestHeaders().getFirst("Content-Type");
		Charset cs = StandardCharsets.UTF_8;
		if (ct != null && ct.toLowerCase(Locale.ROOT).contains("charset="))
			cs = Charset.forName(ct.substring(ct.toLowerCase(Locale.ROOT).indexOf("charset=") + 8).split(";")[0].trim());
		if (bytes.size() > 0)
			decode(new String(bytes.toByteArray(), StandardCharsets.ISO_8859_1), cs, p);
		return p;
	}

	private static void decode(String s, Charset cs, Map<String, String> out) {
		if (s == null)
			return;
		for (String kv : s.split("&")) {
			if (kv.isEmpty())
				continue;
			int i = kv.indexOf('=');
			out.put(unescape(i < 0 ? kv : kv.substring(0, i), cs), unescape(i < 0 ? "" : kv.substring(i + 1), cs));
		}
	}

	// percent-decoding over bytes, so raw (unencoded) UTF-8 in the text is kept as well
	private static String unescape(String s, Charset cs) {
		byte[] raw = s.getBytes(StandardCharsets.ISO_8859_1);
		if (!s.equals(new String(raw, StandardCharsets.ISO_8859_1)))
			raw = s.getBytes(cs); // already characters, not bytes
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		for (int i = 0; i < raw.length; i++) {
			if (raw[i] == '+')
				out.write(' ');
			else if (raw[i] == '%' && i + 2 < raw.length && Character.digit(raw[i + 1], 16) >= 0
					&& Character.digit(raw[i + 2], 16) >= 0) {
				out.write(Character.digit(raw[i + 1], 16) * 16 + Character.digit(raw[i + 2], 16));
				i += 2;
			} else
				out.write(raw[i]);
		}
		return new String(out.toByteArray(), cs);
	}

	// ---------------------------------------------------------------- endpoints

	private String api(String ep, Map<String, String> p) {
		JsonElement r;
		switch (ep) {
		case "article": r = moduleList(p); break;
		case "article/androidlist": r = newsList(p); break;
		case "article/newtogether": r = converge(p); break;
		case "article/together": r = together(p); break;
		case "article/vote": r = voteList(p); break;
		case "content/news": r = article(p.get("infoid")); break;
		case "content/images": r = gallery(p.get("infoid")); break;
		case "content/town": r = town(p.get("infoid")); break;
		case "content/newlife": r = life(p.get("infoid"), p.get("columnid")); break;
		case "content/food": r = food(p.get("extendid"), "extendid"); break;
		case "content/coupon": r = food(p.get("joinid"), "joinid"); break;
		case "content/option": r = vote(byVoteId(p.get("voteid")), p.get("userid")); break;
		case "action/choose": r = choose(p.get("optionid"), p.get("userid")); break;
		case "user": r = register(p); break;
		case "user/login": r = login(p); break;
		case "user/otherlogin": r = otherLogin(p); break;
		case "user/saveinfo": r = saveInfo(p); break;
		case "action/bound": r = bound(p); break;
		case "action/pay": r = pay(p.get("userid"), p.get("joinid")); break;
		case "mine/favorite": r = favouriteList(p); break;
		case "action/activity": r = mark(signups, "activity", p, "您已经报名过了", "报名成功"); break;
		case "action/favorite": r = favourite(p.get("userid"), p.get("infoid")); break;
		case "action/good": r = mark(likes, null, p, "您已经赞过了", "点赞成功"); break;
		case "action/getcomment": r = commentList(p); break;
		case "action/comment": r = comment(p.get("userid"), p.get("infoid"), p.get("content")); break;
		case "search": r = search(p); break;
		case "action/newsbroke": r = newsBroke(p.get("userid"), p.get("content"), p.get("imgfile")); break;
		case "action/version": r = appVersion(p.get("version")); break;
		case "action/open": r = info(data.getAsJsonArray("open")); break;
		case "action/roll": r = roll(); break;
		case "weather": r = weather(p.get("city")); break;
		default: r = msg("error", "接口不存在"); break;
		}
		return r == null ? null : gson.toJson(r);
	}

	/** Article?applyid=A[&columnid=C][&page&pagesize]: a module's columns, adverts and items. */
	private JsonObject moduleList(Map<String, String> p) {
		String app = p.get("applyid");
		if (app == null || !data.getAsJsonObject("modules").has(app))
			return global(new JsonArray(), new JsonArray(), new ArrayList<JsonObject>(), p);
		return moduleList(app, data.getAsJsonObject("modules").get(app).getAsString(), p);
	}

	/** Article/androidlist: the news module; columnid 0 = all news, else the items of that column. */
	private JsonObject newsList(Map<String, String> p) {
		return moduleList("166", "news", p);
	}

	private JsonObject moduleList(String app, String module, Map<String, String> p) {
		String c = p.get("columnid");
		List<Integer> own = new ArrayList<Integer>();
		JsonArray columns = new JsonArray();
		for (JsonObject col : objects(data.getAsJsonArray("columns")))
			if (s(col, "app").equals(app)) {
				own.add(col.get("columnid").getAsInt());
				JsonObject o = copy(col, "columnid", "title", "thumb");
				o.addProperty("columnid", col.get("columnid").getAsInt());
				columns.add(o);
			}
		List<JsonObject> list = new ArrayList<JsonObject>();
		for (JsonObject it : items) {
			List<Integer> cols = cols(it);
			if (absent(c) ? s(it, "m").equals(module) || !Collections.disjoint(cols, own)
					: cols.contains(num(c, Integer.MIN_VALUE)))
				list.add(it);
		}
		JsonArray adverts = data.getAsJsonObject("adverts").has(app)
				? data.getAsJsonObject("adverts").getAsJsonArray(app) : new JsonArray();
		return global(columns, adverts, list, p);
	}

	private JsonObject global(JsonArray columns, JsonArray adverts, List<JsonObject> list, Map<String, String> p) {
		JsonObject o = new JsonObject();
		o.add("column", columns);
		o.add("advert", adverts);
		JsonArray rows = new JsonArray();
		for (JsonObject it : page(list, p))
			rows.add(row(it, p.get("userid")));
		if (!pastEnd(rows, p))
			o.add("info", rows);
		return o;
	}

	/** Article/newtogether: the home feed, items grouped by day; pages count the day groups. */
	private JsonObject converge(Map<String, String> p) {
		Map<String, JsonArray> days = new LinkedHashMap<String, JsonArray>();
		for (JsonObject it : items)
			if (HOME.contains(s(it, "m"))) {
				String day = time(it.get("time").getAsLong(), "yyyy-MM-dd");
				if (!days.containsKey(day))
					days.put(day, new JsonArray());
				JsonObject r = row(it, null);
				r.addProperty("createtime", s(it, "time"));
				if (it.has("files")) {
					JsonArray files = new JsonArray();
					for (JsonObject f : objects(it.getAsJsonArray("files")))
						files.add(copy(f, "url"));
					r.add("file", files);
				}
				days.get(day).add(r);
			}
		List<JsonObject> groups = new ArrayList<JsonObject>();
		for (Map.Entry<String, JsonArray> e : days.entrySet()) {
			JsonObject g = new JsonObject();
			g.addProperty("date", e.getKey());
			g.add("list", e.getValue());
			groups.add(g);
		}
		JsonObject o = new JsonObject();
		o.add("advert", homeAdverts());
		JsonArray info = new JsonArray();
		for (JsonObject g : page(groups, p))
			info.add(g);
		if (!pastEnd(info, p))
			o.add("info", info);
		return o;
	}

	/** Article/together: the home items as one list. */
	private JsonObject together(Map<String, String> p) {
		List<JsonObject> list = new ArrayList<JsonObject>();
		for (JsonObject it : items)
			if (HOME.contains(s(it, "m")))
				list.add(it);
		return global(newsList(new HashMap<String, String>()).getAsJsonArray("column"), homeAdverts(), list, p);
	}

	private JsonArray homeAdverts() {
		JsonArray a = new JsonArray();
		for (JsonElement id : data.getAsJsonArray("homeadvert"))
			a.add(row(byId.get(id.getAsString()), null));
		return a;
	}

	private JsonObject voteList(Map<String, String> p) {
		JsonArray rows = new JsonArray();
		for (JsonObject v : page(objects(data.getAsJsonArray("votes")), p)) {
			JsonObject r = copy(v, "voteid", "title");
			r.addProperty("sum", String.valueOf(sum(v)));
			r.addProperty("createtime", time(v.get("time").getAsLong(), "yyyy-MM-dd HH:mm"));
			rows.add(r);
		}
		return pastEnd(rows, p) ? new JsonObject() : info(rows);
	}

	/** Content/news: an article (news, topic, service, activity or video) with its HTML. */
	private JsonObject article(String id) {
		JsonObject it = byId.get(id);
		if (it == null || !(ARTICLES.contains(s(it, "m")) || s(it, "m").equals("video")))
			return null;
		JsonObject r = row(it, null);
		r.addProperty("content", it.has("content") ? s(it, "content") : html(s(it, "intro"), s(it, "pic")));
		if (it.has("advert"))
			r.add("advert", it.get("advert"));
		return r;
	}

	private JsonObject gallery(String id) {
		JsonObject it = byId.get(id);
		if (it == null || !s(it, "m").equals("image"))
			return null;
		JsonObject r = copy(it, "title", "source", "pic", "intro");
		r.addProperty("infoid", id);
		r.addProperty("createtime", time(it.get("time").getAsLong(), "yyyy-MM-dd HH:mm"));
		r.add("infofile", it.get("files"));
		return r;
	}

	/** Content/town: a town with its columns, each listing the items filed under that column. */
	private JsonObject town(String id) {
		JsonObject it = byId.get(id);
		if (it == null || !s(it, "m").equals("town"))
			return null;
		JsonObject r = copy(it, "title", "pic", "intro");
		r.addProperty("infoid", id);
		JsonArray columns = new JsonArray();
		for (JsonObject tc : objects(it.getAsJsonArray("tcol"))) {
			JsonObject c = copy(tc, "columnid", "title");
			c.addProperty("applyid", "171");
			JsonArray article = new JsonArray();
			for (JsonObject a : items)
				if (cols(a).contains(num(s(tc, "columnid"), -1)))
					article.add(row(a, null));
			c.add("article", article);
			columns.add(c);
		}
		r.add("column", columns);
		return r;
	}

	/** Content/newlife: a merchant; "about" lists the other merchants of the given (or its own) column. */
	private JsonObject life(String id, String columnid) {
		JsonObject it = byId.get(id);
		if (it == null || !s(it, "m").equals("life"))
			return msg("error", "商家不存在");
		List<Integer> in = absent(columnid) || num(columnid, -1) < 0 ? cols(it)
				: Collections.singletonList(num(columnid, -1));
		JsonArray about = new JsonArray();
		for (JsonObject o : items)
			if (s(o, "m").equals("life") && o != it && !Collections.disjoint(cols(o), in)) {
				JsonObject a = copy(o, "title");
				a.addProperty("infoid", s(o, "id"));
				a.addProperty("columnid", String.valueOf(in.get(0)));
				about.add(a);
			}
		JsonObject r = copy(it, "title", "tel", "address", "pic", "score", "gps", "intro");
		r.add("about", about);
		r.addProperty("infoid", id);
		r.addProperty("num", String.valueOf(commentsOf(id).size()));
		r.addProperty("favour", String.valueOf(set(likes, id).size()));
		r.addProperty("content", html(s(it, "intro") + " 地址：" + s(it, "address"), s(it, "pic")));
		r.add("extend", it.has("extend") ? it.get("extend") : new JsonArray());
		r.add("join", it.has("join") ? it.get("join") : new JsonArray());
		return r;
	}

	/** Content/food and Content/coupon: a food item (extendid) or a deal (joinid). */
	private JsonObject food(String id, String key) {
		JsonObject sub = subs.get(id);
		if (sub == null || !sub.has(key))
			return null;
		JsonObject r = copy(sub, "title", "desc", "price", "click", "endtime", "type", "status");
		r.addProperty("url", s(sub, "pic"));
		r.addProperty("content", html(s(sub, "desc"), s(sub, "pic")));
		return r;
	}

	private JsonObject byVoteId(String id) {
		for (JsonObject v : objects(data.getAsJsonArray("votes")))
			if (s(v, "voteid").equals(id))
				return v;
		return null;
	}

	/** Content/option: a vote with its counts; ischoose = 1 when this user has voted. */
	private JsonObject vote(JsonObject v, String userid) {
		if (v == null)
			return null;
		JsonObject r = copy(v, "voteid", "title");
		r.addProperty("sum", String.valueOf(sum(v)));
		r.addProperty("ischoose", set(voters, s(v, "voteid")).contains(userid) ? 1 : 0);
		JsonArray opts = new JsonArray();
		for (JsonObject o : objects(v.getAsJsonArray("options"))) {
			JsonObject c = copy(o, "title", "count");
			c.addProperty("optionid", o.get("optionid").getAsInt());
			opts.add(c);
		}
		r.add("option", opts);
		return r;
	}

	/** Action/choose: one vote per user and vote; answers the vote as it now stands. */
	private JsonObject choose(String optionid, String userid) {
		if (user(userid) == null)
			return msg("error", "请先登录");
		int id = num(optionid, -1);
		JsonObject v = voteOfOption.get(id);
		if (v == null)
			return msg("error", "选项不存在");
		if (set(voters, s(v, "voteid")).add(userid))
			options.get(id).addProperty("count", options.get(id).get("count").getAsInt() + 1);
		return vote(v, userid);
	}

	// ---------------------------------------------------------------- users

	private JsonObject register(Map<String, String> p) {
		String name = p.get("name"), password = p.get("password");
		if (absentText(name) || absentText(password))
			return msg("error", "用户名和密码不能为空");
		for (JsonObject u : users)
			if (s(u, "name").equals(name) && !u.has("openid"))
				return msg("error", "用户名已存在");
		return userJson(newUser(name, password, p.get("email"), p.get("phone"), null));
	}

	private JsonObject login(Map<String, String> p) {
		for (JsonObject u : users)
			if (!u.has("openid") && s(u, "name").equals(p.get("name")) && s(u, "password").equals(p.get("password")))
				return userJson(u);
		return msg("error", "用户名或密码错误");
	}

	/** User/otherlogin: finds the user by the platform's user id, or creates one. */
	private JsonObject otherLogin(Map<String, String> p) {
		String id = p.get("id");
		if (absentText(id))
			return msg("error", "第三方登录失败");
		for (JsonObject u : users)
			if (id.equals(s(u, "openid")))
				return userJson(u);
		String name = p.get("name");
		return userJson(newUser(absentText(name) ? "用户" + id : name, "", "", "", id));
	}

	private JsonObject saveInfo(Map<String, String> p) {
		JsonObject u = user(p.get("userid"));
		if (u == null)
			return msg("error", "用户不存在");
		if (!absentText(p.get("password")))
			u.addProperty("password", p.get("password"));
		for (String k : new String[] { "email", "phone" })
			if (p.get(k) != null)
				u.addProperty(k, p.get(k));
		return userJson(u);
	}

	/** Action/bound: any answer counts as success on the client, so a failure is an empty body. */
	private JsonObject bound(Map<String, String> p) {
		JsonObject u = user(p.get("userid"));
		if (u == null || absentText(p.get("phone")))
			return null;
		u.addProperty("phone", p.get("phone"));
		return userJson(u);
	}

	private JsonObject newUser(String name, String password, String email, String phone, String openid) {
		int max = 0;
		for (JsonObject u : users)
			max = Math.max(max, num(s(u, "userid"), 0));
		JsonObject u = new JsonObject();
		// A new user id is one more than the highest numeric id so far, but never below 100. With
		// ids 1 to 3 in the data, the next users get 100 and then 101.
		u.addProperty("userid", String.valueOf(Math.max(max + 1, 100)));
		u.addProperty("name", name);
		u.addProperty("password", password);
		u.addProperty("email", email == null ? "" : email);
		u.addProperty("phone", phone == null ? "" : phone);
		if (openid != null)
			u.addProperty("openid", openid);
		users.add(u);
		return u;
	}

	private JsonObject user(String userid) {
		for (JsonObject u : users)
			if (s(u, "userid").equals(userid))
				return u;
		return null;
	}

	private static JsonObject userJson(JsonObject u) {
		return copy(u, "userid", "name", "password", "email", "phone");
	}

	// ---------------------------------------------------------------- actions

	private JsonObject pay(String userid, String joinid) {
		if (user(userid) == null)
			return msg("error", "请先登录");
		JsonObject j = subs.get(joinid);
		if (j == null || !j.has("joinid"))
			return msg("error", "团购不存在");
		if (num(s(j, "status"), 0) == 0)
			return msg("error", "该团购已售罄");
		j.addProperty("click", String.valueOf(num(s(j, "click"), 0) + 1));
		return msg("success", "购买成功");
	}

	/** Action/activity and Action/good: one mark per user and item. */
	private JsonObject mark(Map<String, Set<String>> marks, String module, Map<String, String> p, String again,
			String done) {
		String userid = p.get("userid"), infoid = p.get("infoid");
		if (user(userid) == null)
			return msg("error", "请先登录");
		JsonObject it = byId.get(infoid);
		if (it == null || module != null && !s(it, "m").equals(module))
			return msg("error", "信息不存在");
		return set(marks, infoid).add(userid) ? msg("success", done) : msg("error", again);
	}

	private JsonObject favourite(String userid, String infoid) {
		if (user(userid) == null)
			return msg("error", "请先登录");
		if (!byId.containsKey(infoid))
			return msg("error", "信息不存在");
		for (String[] f : favourites)
			if (f[0].equals(userid) && f[1].equals(infoid))
				return msg("error", "您已经收藏过了");
		favourites.add(0, new String[] { userid, infoid });
		return msg("success", "收藏成功");
	}

	/** Mine/favorite: the user's favourites, newest first; typeid is the item's module. */
	private JsonObject favouriteList(Map<String, String> p) {
		List<JsonObject> list = new ArrayList<JsonObject>();
		for (String[] f : favourites)
			if (f[0].equals(p.get("userid")))
				list.add(byId.get(f[1]));
		return global(new JsonArray(), new JsonArray(), list, p);
	}

	/** Action/getcomment?userid= (a user's comments) or ?infoid= (an item's), newest first. */
	private JsonObject commentList(Map<String, String> p) {
		boolean byUser = !absent(p.get("userid"));
		List<JsonObject> list = byUser ? new ArrayList<JsonObject>() : commentsOf(p.get("infoid"));
		if (byUser)
			for (JsonObject c : comments)
				if (s(c, "userid").equals(p.get("userid")))
					list.add(c);
		JsonArray rows = new JsonArray();
		for (JsonObject c : page(list, p)) {
			JsonObject r = copy(c, "infoid", "userid", "content");
			JsonObject u = user(s(c, "userid"));
			r.addProperty("name", u == null ? "" : s(u, "name"));
			r.addProperty("createtime", time(c.get("time").getAsLong(), "yyyy-MM-dd HH:mm"));
			r.addProperty("title", title(s(c, "infoid")));
			rows.add(r);
		}
		return pastEnd(rows, p) ? new JsonObject() : info(rows);
	}

	private JsonObject comment(String userid, String infoid, String content) {
		if (user(userid) == null)
			return msg("error", "请先登录");
		if (title(infoid).isEmpty())
			return msg("error", "信息不存在");
		if (absentText(content) || content.trim().isEmpty())
			return msg("error", "评论内容不能为空");
		JsonObject c = new JsonObject();
		c.addProperty("infoid", infoid);
		c.addProperty("userid", userid);
		c.addProperty("content", content);
		c.addProperty("time", System.currentTimeMillis() / 1000);
		comments.add(0, c);
		return msg("success", "评论成功");
	}

	private List<JsonObject> commentsOf(String infoid) {
		List<JsonObject> list = new ArrayList<JsonObject>();
		for (JsonObject c : comments)
			if (s(c, "infoid").equals(infoid))
				list.add(c);
		return list;
	}

	/** Search: articles whose title or intro holds the key. */
	private JsonObject search(Map<String, String> p) {
		String key = p.get("key") == null ? "" : p.get("key").trim();
		List<JsonObject> list = new ArrayList<JsonObject>();
		for (JsonObject it : items)
			if (!key.isEmpty() && ARTICLES.contains(s(it, "m"))
					&& (s(it, "title").contains(key) || s(it, "intro").contains(key)))
				list.add(it);
		return global(new JsonArray(), new JsonArray(), list, p);
	}

	/** Action/newsbroke: stores the tip with its picture (Base64 in imgfile) decoded. */
	private JsonObject newsBroke(String userid, String content, String imgfile) {
		if (user(userid) == null)
			return msg("error", "请先登录");
		boolean noText = content == null || content.trim().isEmpty();
		if (noText && absentText(imgfile))
			return msg("error", "爆料内容不能为空");
		byte[] image = null;
		if (!absentText(imgfile))
			try {
				// The picture is decoded with the MIME decoder, which skips line breaks. Spaces
				// are first turned back into '+', since a '+' that was not percent-encoded in a
				// form reaches this method as a space.
				image = Base64.getMimeDecoder().decode(imgfile.replace(' ', '+'));
			} catch (IllegalArgumentException e) {
				return msg("error", "图片格式错误");
			}
		tips.add(new Tip(userid, content == null ? "" : content, image));
		return msg("success", "爆料成功，感谢您的参与");
	}

	/** Action/version: empty when the sent versionCode is current, else the new version. */
	private JsonObject appVersion(String sent) {
		// The sent code is compared with the field version. With version 5, a client that sends 5
		// or 6 gets an empty answer. A client that sends 4, or text that does not parse and so
		// counts as 0, gets url, log and "5".
		if (num(sent, 0) >= version)
			return null;
		JsonObject v = copy(data.getAsJsonObject("version"), "url", "log");
		v.addProperty("version", String.valueOf(version));
		return v;
	}

	private JsonObject roll() {
		JsonArray rows = new JsonArray();
		for (JsonElement t : data.getAsJsonArray("roll")) {
			JsonObject r = new JsonObject();
			r.addProperty("title", t.getAsString());
			rows.add(r);
		}
		return info(rows);
	}

	/** weather?city=: the city's weather, dated today; the client drops answers holding "error". */
	private JsonObject weather(String city) {
		JsonObject all = data.getAsJsonObject("weather");
		if (city == null || !all.has(city.trim()))
			return msg("error", "暂无该城市天气");
		JsonObject r = all.getAsJsonObject(city.trim()).deepCopy();
		long now = System.currentTimeMillis() / 1000;
		r.addProperty("date", time(now, "yyyy-MM-dd"));
		r.addProperty("week", time(now, "EEEE"));
		return r;
	}

	// ---------------------------------------------------------------- helpers

	/** An ArticleDao row; activities also carry their sign-up count (and ischoose for the userid sent). */
	private JsonObject row(JsonObject it, String userid) {
		JsonObject r = copy(it, "title", "intro", "pic", "source", "click", "score", "link");
		String m = s(it, "m");
		r.addProperty("infoid", s(it, "id"));
		List<Integer> cols = cols(it);
		r.addProperty("columnid", cols.isEmpty() ? "" : String.valueOf(cols.get(0)));
		r.addProperty("createtime", time(it.get("time").getAsLong(), "yyyy-MM-dd HH:mm"));
		r.addProperty("type", TYPE.get(m));
		r.addProperty("typeid", TYPEID.get(m));
		if (m.equals("activity")) {
			r.addProperty("activityid", s(it, "id"));
			r.addProperty("author", s(it, "author"));
			r.addProperty("count", String.valueOf(set(signups, s(it, "id")).size()));
			r.addProperty("ischoose", set(signups, s(it, "id")).contains(userid) ? "1" : "0");
		}
		return r;
	}

	/** The title of an item, food item or deal; "" when the id is unknown. */
	private String title(String id) {
		JsonObject o = byId.containsKey(id) ? byId.get(id) : subs.get(id);
		return o == null ? "" : s(o, "title");
	}

	private static int sum(JsonObject vote) {
		int n = 0;
		for (JsonObject o : objects(vote.getAsJsonArray("options")))
			n += o.get("count").getAsInt();
		return n;
	}

	/** The page asked for (1-based page, pagesize items); no page or page 0 = everything. */
	private static <T> List<T> page(List<T> list, Map<String, String> p) {
		int page = num(p.get("page"), 0), size = num(p.get("pagesize"), 0);
		if (page <= 0 || size <= 0)
			return list;
		int from = (page - 1) * size;
		// Pages count from 1. Over 15 items with pagesize 10, page 2 returns items 10 to 14. Page
		// 3 returns an empty list, and pastEnd then leaves out info.
		return from >= list.size() ? new ArrayList<T>() : list.subList(from, Math.min(list.size(), from + size));
	}

	/** A page after the last one (page > 1, nothing left) is answered without info: the clients' sign of the end. */
	private static boolean pastEnd(JsonArray rows, Map<String, String> p) {
		return rows.size() == 0 && num(p.get("page"), 0) > 1;
	}

	private static String html(String text, String pic) {
		return "<p>" + text + "</p>" + (pic.isEmpty() ? "" : "<p><img src=\"" + pic + "\"/></p>");
	}

	private static String time(long seconds, String pattern) {
		SimpleDateFormat f = new SimpleDateFormat(pattern, Locale.CHINA);
		f.setTimeZone(TimeZone.getTimeZone("Asia/Shanghai"));
		return f.format(new Date(seconds * 1000));
	}

	private static JsonObject info(JsonArray rows) {
		JsonObject o = new JsonObject();
		o.add("info", rows);
		return o;
	}

	private static JsonObject msg(String key, String text) {
		JsonObject o = new JsonObject();
		o.addProperty(key, text);
		return o;
	}

	/** The named members of o as strings (missing ones left out). */
	private static JsonObject copy(JsonObject o, String... keys) {
		JsonObject r = new JsonObject();
		for (String k : keys)
			if (o.has(k) && !o.get(k).isJsonNull())
				r.addProperty(k, o.get(k).getAsString());
		return r;
	}

	private static String s(JsonObject o, String k) {
		return o.has(k) && !o.get(k).isJsonNull() ? o.get(k).getAsString() : "";
	}

	private static List<Integer> cols(JsonObject it) {
		List<Integer> l = new ArrayList<Integer>();
		if (it.has("col"))
			for (JsonElement e : it.getAsJsonArray("col"))
				l.add(e.getAsInt());
		return l;
	}

	private static List<JsonObject> objects(JsonArray a) {
		List<JsonObject> l = new ArrayList<JsonObject>();
		for (JsonElement e : a)
			l.add(e.getAsJsonObject());
		return l;
	}

	private static Set<String> set(Map<String, Set<String>> m, String key) {
		if (!m.containsKey(key))
			m.put(key, new HashSet<String>());
		return m.get(key);
	}

	private static int num(String s, int def) {
		try {
			return Integer.parseInt(s.trim());
		} catch (RuntimeException e) {
			return def;
		}
	}

	/** The client sends missing ids as "null", "" or "0". */
	private static boolean absent(String v) {
		return absentText(v) || v.equals("0");
	}

	private static boolean absentText(String v) {
		return v == null || v.isEmpty() || v.equals("null");
	}
}
