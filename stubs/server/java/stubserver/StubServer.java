/*
 * Stand-in for the app's server: the dzkhd API (http://203.0.113.10:8080/dzkhd/), the weather service
 * (www.weather.com.cn / m.weather.com.cn) and the image, video, splash, apk and page files they serve.
 * It runs on 127.0.0.1 only, loads its content from stubs/server/data.json and serves stubs/server/files/.
 * Users, SMS codes, votes, comments and collections live in memory while it runs.
 * Requests: <path>?sign=<URL-encoded JSON object>, GET or POST alike, or a POST with sign=<the same> in its form body;
 * answers in the JSON shapes that JsonController and the screens read.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URISyntaxException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Pattern;

public final class StubServer {

	private static final Map<String, String> LAST_CODES = new ConcurrentHashMap<String, String>();
	private static volatile String latestVersionOverride;
	private static volatile long codeTtlMillis = 5 * 60 * 1000L;
	private static final Pattern FILE_NAME = Pattern.compile("[\\w.-]+\\.(jpg|jpeg|png|gif|mp4|apk|html?)");
	private static final SecureRandom RANDOM = new SecureRandom();

	private final HttpServer server;
	private final ExecutorService executor;
	private final File dir;
	private final File filesDir;
	private final JsonObject data;
	private final Set<String> namedFiles = new HashSet<String>();

	// content (from data.json)
	private final Map<String, JsonObject> columns = new LinkedHashMap<String, JsonObject>();
	private final Map<String, JsonObject> articles = new LinkedHashMap<String, JsonObject>();
	private final Map<String, List<JsonObject>> columnArticles = new HashMap<String, List<JsonObject>>();
	private final Map<String, List<JsonObject>> columnTops = new HashMap<String, List<JsonObject>>();
	private final Map<String, String> articleTopic = new HashMap<String, String>();
	private final Map<String, JsonObject> topics = new LinkedHashMap<String, JsonObject>();
	private final Map<String, JsonObject> interactions = new LinkedHashMap<String, JsonObject>();
	private final Map<String, JsonObject> posts = new LinkedHashMap<String, JsonObject>();

	// state kept while it runs
	private final Map<String, String> users = new HashMap<String, String>();
	private final Map<String, String[]> codes = new HashMap<String, String[]>(); // dn -> {code, millis}
	private final Map<String, Set<String>> voters = new HashMap<String, Set<String>>(); // interaction or "obj:"+id -> voters
	private final List<JsonObject> comments = new ArrayList<JsonObject>(); // {id,conId,dn,ctime,summary}
	private final List<JsonObject> webComments = new ArrayList<JsonObject>(); // {webId,name,ctime,content}
	private final Map<String, List<String>> collections = new HashMap<String, List<String>>();
	private int nextId = 100000;

	private StubServer(int port) throws IOException {
		dir = findDir();
		filesDir = new File(dir, "files");
		data = JsonParser.parseString(new String(Files.readAllBytes(new File(dir, "data.json").toPath()),
				StandardCharsets.UTF_8)).getAsJsonObject();
		collectNames(data);
		load();
		executor = Executors.newFixedThreadPool(4, r -> {
			Thread t = new Thread(r, "stubserver");
			t.setDaemon(true);
			return t;
		});
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/", this::handle);
		server.setExecutor(executor);
		server.start();
	}

	/** Starts a server on 127.0.0.1; port 0 takes any free port. */
	public static StubServer start(int port) {
		try {
			return new StubServer(port);
		} catch (IOException e) {
			throw new IllegalStateException("stub server could not start: " + e, e);
		}
	}

	public int port() {
		return server.getAddress().getPort();
	}

	public String host() {
		return "http://127.0.0.1:" + port();
	}

	public void stop() {
		server.stop(0);
		executor.shutdownNow();
	}

	/** The last SMS code sent to this number by any running server, or null. */
	public static String lastCode(String phone) {
		return LAST_CODES.get(phone);
	}

	/** Changes the version the update check answers with (all servers); null goes back to data.json's. */
	public static void setLatestVersion(String version) {
		latestVersionOverride = version;
	}

	/** How long an SMS code stays valid (default 5 minutes). */
	public static void setCodeTtlMillis(long millis) {
		codeTtlMillis = millis;
	}

	public static void main(String[] args) throws InterruptedException {
		StubServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
		System.out.println(s.host());
		Thread.currentThread().join();
	}

	// ---------------------------------------------------------------- loading

	private static File findDir() {
		String prop = System.getProperty("stubserver.dir");
		if (prop != null) {
			return new File(prop);
		}
		List<File> starts = new ArrayList<File>();
		starts.add(new File(System.getProperty("user.dir")).getAbsoluteFile());
		try {
			starts.add(new File(StubServer.class.getProtectionDomain().getCodeSource().getLocation().toURI()));
		} catch (URISyntaxException | RuntimeException e) {
			// no code source: the working directory alone is searched
		}
		for (File f : starts) {
			for (; f != null; f = f.getParentFile()) {
				File d = new File(f, "stubs/server");
				if (new File(d, "data.json").isFile()) {
					return d;
				}
			}
		}
		throw new IllegalStateException("stubs/server/data.json not found (set -Dstubserver.dir)");
	}

	private void collectNames(JsonElement e) {
		if (e.isJsonObject()) {
			for (Map.Entry<String, JsonElement> en : e.getAsJsonObject().entrySet()) {
				collectNames(en.getValue());
			}
		} else if (e.isJsonArray()) {
			for (JsonElement c : e.getAsJsonArray()) {
				collectNames(c);
			}
		} else if (e.isJsonPrimitive()) {
			for (String part : e.getAsString().split(",")) {
				if (FILE_NAME.matcher(part.trim()).matches()) {
					namedFiles.add(part.trim());
				}
			}
		}
	}

	private void load() {
		for (JsonElement e : data.getAsJsonArray("users")) {
			users.put(str(e, "dn"), str(e, "pwd"));
		}
		for (JsonElement e : data.getAsJsonArray("columns")) {
			columns.put(str(e, "id"), e.getAsJsonObject());
			columnArticles.put(str(e, "id"), new ArrayList<JsonObject>());
			columnTops.put(str(e, "id"), new ArrayList<JsonObject>());
		}
		buildArticles();
		for (JsonElement e : data.getAsJsonArray("topics")) {
			topics.put(str(e, "id"), e.getAsJsonObject());
		}
		for (JsonElement e : data.getAsJsonArray("interactions")) {
			interactions.put(str(e, "id"), e.getAsJsonObject().deepCopy());
		}
		for (JsonElement e : sortByCtime(data.getAsJsonArray("releasePosts"))) {
			posts.put(str(e, "id"), e.getAsJsonObject());
		}
		for (JsonElement e : data.getAsJsonArray("comments")) {
			comments.add(e.getAsJsonObject().deepCopy());
		}
		for (JsonElement e : data.getAsJsonArray("webComments")) {
			webComments.add(e.getAsJsonObject().deepCopy());
		}
		for (JsonElement e : data.getAsJsonArray("collections")) {
			List<String> ids = new ArrayList<String>();
			for (JsonElement id : e.getAsJsonObject().getAsJsonArray("articles")) {
				ids.add(id.getAsString());
			}
			collections.put(str(e, "dn"), ids);
		}
	}

	/** Articles of each articleSet: id = columnId + 2-digit index, newest first, edition from the set's list. */
	private void buildArticles() {
		JsonArray subjects = data.getAsJsonArray("subjects");
		JsonArray paragraphs = data.getAsJsonArray("paragraphs");
		JsonObject media = data.getAsJsonObject("media");
		JsonArray banners = data.getAsJsonArray("banners");
		SimpleDateFormat f = dateFormat();
		int setNo = 0;
		for (JsonElement se : data.getAsJsonArray("articleSets")) {
			JsonObject set = se.getAsJsonObject();
			String col = str(set, "columnId");
			JsonObject column = columns.get(col);
			long start;
			try {
				start = f.parse(str(set, "start")).getTime();
			} catch (java.text.ParseException e) {
				throw new IllegalStateException("bad start in articleSet " + col, e);
			}
			int count = set.get("count").getAsInt();
			JsonArray editions = set.getAsJsonArray("editions");
			for (int i = 0; i < count; i++) {
				String edition = editions.get(i % editions.size()).getAsString();
				JsonObject m = media.getAsJsonObject(media.has(edition) ? edition : "0");
				String subject = subjects.get((i + setNo) % subjects.size()).getAsString();
				JsonObject a = new JsonObject();
				a.addProperty("id", col + String.format("%02d", i + 1));
				a.addProperty("title", subject);
				a.addProperty("columnid", col);
				a.addProperty("ctime", f.format(new Date(start - i * 60000L * set.get("stepMinutes").getAsInt())));
				a.addProperty("smallpic", pick(m, "smallpic", i));
				a.addProperty("isClick", "1");
				a.addProperty("isHot", contains(set, "hotAt", i) ? "1" : "0");
				a.addProperty("isTj", contains(set, "tjAt", i) ? "1" : "0");
				a.addProperty("iscollect", "0");
				a.addProperty("originalpic", pick(m, "originalpic", i));
				a.addProperty("isContact", "0");
				a.addProperty("isAudit", "1");
				a.addProperty("topicColumnId", "");
				a.addProperty("edition", edition);
				a.addProperty("fileContent", str(m, "fileContent"));
				a.addProperty("source", str(set, "source"));
				a.addProperty("textColor", "#000000");
				a.addProperty("textBgColor", "#ffffff");
				a.addProperty("summary", subject + "。" + paragraphs.get(i % paragraphs.size()).getAsString());
				a.addProperty("smallpicWidth", str(m, "width"));
				a.addProperty("smallpicHeight", str(m, "height"));
				boolean topic = set.has("topicAt") && set.get("topicAt").getAsInt() == i;
				a.addProperty("isTopic", topic ? 1 : contains(set, "hotAt", i) ? 3 : contains(set, "tjAt", i) ? 2 : 0);
				a.addProperty("video", m.has("video") ? pick(m, "video", i) : "");
				a.addProperty("style", column == null ? "0" : str(column, "style"));
				StringBuilder body = new StringBuilder("<p>" + subject + "</p>");
				for (JsonElement p : paragraphs) {
					body.append("<p>").append(p.getAsString()).append("</p>");
				}
				a.addProperty("content", body.toString());
				if (topic) {
					articleTopic.put(str(a, "id"), str(set, "topicId"));
				}
				articles.put(str(a, "id"), a);
				columnArticles.computeIfAbsent(col, k -> new ArrayList<JsonObject>()).add(a);
			}
			if (set.has("bannerAt")) {
				int k = 0;
				for (JsonElement b : set.getAsJsonArray("bannerAt")) {
					JsonObject a = columnArticles.get(col).get(b.getAsInt());
					JsonObject t = new JsonObject();
					for (String key : new String[] { "id", "title", "originalpic", "columnid", "ctime", "isClick", "isHot",
							"isTj", "iscollect", "smallpic", "summary", "video" }) {
						t.addProperty(key, str(a, key));
					}
					t.addProperty("originalpic", banners.get(k++ % banners.size()).getAsString());
					columnTops.computeIfAbsent(col, x -> new ArrayList<JsonObject>()).add(t);
				}
			}
			setNo++;
		}
	}

	private static String pick(JsonObject m, String key, int i) {
		JsonArray a = m.getAsJsonArray(key);
		return a.get(i % a.size()).getAsString();
	}

	private static boolean contains(JsonObject set, String key, int i) {
		if (set.has(key)) {
			for (JsonElement e : set.getAsJsonArray(key)) {
				if (e.getAsInt() == i) {
					return true;
				}
			}
		}
		return false;
	}

	// ---------------------------------------------------------------- HTTP

	private void handle(HttpExchange ex) throws IOException {
		try {
			String path = ex.getRequestURI().getPath().replaceAll("/{2,}", "/");
			if ("true".equals(System.getProperty("stubserver.log"))) {
				System.out.println("stubserver " + ex.getRequestMethod() + " " + ex.getRequestURI());
			}
			if (path.equals("/data/cityinfo/101190501.html")) {
				send(ex, 200, "application/json; charset=UTF-8", data.get("weather").toString());
				return;
			}
			if (path.startsWith("/dzkhd/upload/") || path.startsWith("/dzkhd/apk_conf/") || path.startsWith("/img/")
					|| path.startsWith("/dzkhd/page/") || path.startsWith("/dzkhd/bmfw/")) {
				serveFile(ex, path);
				return;
			}
			JsonObject p = params(ex);
			JsonObject answer;
			synchronized (this) {
				answer = api(path, p, ex.getRequestHeaders().getFirst("Host"));
			}
			if (answer == null) {
				send(ex, 404, "text/plain; charset=UTF-8", "Not Found");
			} else {
				send(ex, 200, "application/json; charset=UTF-8", answer.toString());
			}
		} catch (RuntimeException e) {
			e.printStackTrace();
			send(ex, 500, "text/plain; charset=UTF-8", "Server Error: " + e);
		} finally {
			ex.close();
		}
	}

	private static JsonObject params(HttpExchange ex) throws IOException {
		String sign = formValue(ex.getRequestURI().getRawQuery());
		if (sign == null) {
			try (InputStream in = ex.getRequestBody()) {
				sign = formValue(new String(in.readAllBytes(), StandardCharsets.UTF_8));
			}
		}
		if (sign == null || sign.trim().isEmpty()) {
			return new JsonObject();
		}
		try {
			JsonElement e = JsonParser.parseString(sign);
			return e.isJsonObject() ? e.getAsJsonObject() : new JsonObject();
		} catch (RuntimeException e) {
			return new JsonObject();
		}
	}

	private static String formValue(String form) {
		if (form == null) {
			return null;
		}
		for (String pair : form.split("&")) {
			if (pair.startsWith("sign=")) {
				return URLDecoder.decode(pair.substring(5), StandardCharsets.UTF_8);
			}
		}
		return null;
	}

	private void serveFile(HttpExchange ex, String path) throws IOException {
		String name = URLDecoder.decode(path.substring(path.lastIndexOf('/') + 1), StandardCharsets.UTF_8);
		File f = new File(filesDir, name);
		int dot = name.lastIndexOf('.');
		if (!FILE_NAME.matcher(name).matches() || dot < 0) {
			send(ex, 404, "text/plain; charset=UTF-8", "Not Found");
			return;
		}
		String ext = name.substring(dot + 1).toLowerCase();
		if (!f.isFile() && namedFiles.contains(name)) {
			f = new File(filesDir, "placeholder." + ("jpeg".equals(ext) ? "jpg" : ext));
		}
		if (!f.isFile()) {
			send(ex, 404, "text/plain; charset=UTF-8", "Not Found");
			return;
		}
		String type = "png".equals(ext) ? "image/png" : "gif".equals(ext) ? "image/gif"
				: "mp4".equals(ext) ? "video/mp4" : "apk".equals(ext) ? "application/vnd.android.package-archive"
				: ext.startsWith("htm") ? "text/html; charset=UTF-8" : "image/jpeg";
		send(ex, 200, type, Files.readAllBytes(f.toPath()));
	}

	private static void send(HttpExchange ex, int status, String type, String body) throws IOException {
		send(ex, status, type, body.getBytes(StandardCharsets.UTF_8));
	}

	private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		boolean head = "HEAD".equals(ex.getRequestMethod());
		ex.sendResponseHeaders(status, head ? -1 : body.length == 0 ? -1 : body.length);
		if (!head && body.length > 0) {
			try (OutputStream out = ex.getResponseBody()) {
				out.write(body);
			}
		}
	}

	// ---------------------------------------------------------------- API

	private JsonObject api(String path, JsonObject p, String hostHeader) {
		String host = hostHeader == null || hostHeader.isEmpty() ? host() : "http://" + hostHeader;
		switch (path) {
		case "/dzkhd/api/column/securi_tagColumn": {
			JsonArray a = new JsonArray();
			for (JsonObject c : columns.values()) {
				a.add(c);
			}
			return ok(a);
		}
		case "/dzkhd/api/article/securi_news": {
			String col = str(p, "columnId");
			if (!columns.containsKey(col)) {
				return reply("1000", "栏目不存在");
			}
			int cur = num(p, "curpage", 1);
			JsonObject o = new JsonObject();
			o.add("list", page(columnArticles.get(col), cur, num(p, "psize", 10), true));
			o.add("top", cur == 1 ? page(columnTops.get(col), 1, Integer.MAX_VALUE, false) : new JsonArray());
			return ok(o);
		}
		case "/dzkhd/api/article/securi_newsdetail": {
			JsonObject a = articles.get(str(p, "id"));
			return a == null ? reply("1000", "文章不存在") : ok(a);
		}
		case "/dzkhd/api/article/securi_3SmallDetail": {
			JsonObject a = articles.get(str(p, "articleId"));
			if (a == null) {
				return reply("1000", "文章不存在");
			}
			JsonObject o = new JsonObject();
			for (String k : new String[] { "originalpic", "title", "fileContent" }) {
				o.addProperty(k, str(a, k));
			}
			return ok(o);
		}
		case "/dzkhd/api/article/securi_topicdetails":
			return topic(str(p, "id"));
		case "/dzkhd/advertise/get": {
			JsonObject ads = data.getAsJsonObject("ads");
			JsonArray list = new JsonArray();
			if (ads.has(str(p, "type"))) {
				for (JsonElement e : ads.getAsJsonArray(str(p, "type"))) {
					JsonObject ad = e.getAsJsonObject().deepCopy();
					ad.addProperty("linkaddr", str(ad, "linkaddr").replace("{host}", host));
					list.add(ad);
				}
			}
			JsonObject o = new JsonObject();
			o.add("list", list);
			return ok(o);
		}
		case "/dzkhd/api/resolution/securi_getResolution": {
			String res = str(p, "imgResolution");
			JsonObject item = new JsonObject();
			item.addProperty("image_resolution", res.isEmpty() ? "720_1280" : res);
			item.addProperty("image_address", str(data, "splashImage"));
			JsonArray a = new JsonArray();
			a.add(item);
			JsonObject o = new JsonObject();
			o.addProperty("code", 2000);
			o.add("obj", a);
			return o;
		}
		case "/dzkhd/apkupdate/forceUpdate": {
			JsonObject v = new JsonObject();
			String override = latestVersionOverride;
			v.addProperty("version", override != null ? override : str(data, "latestVersion"));
			v.addProperty("apkPath", host + "/dzkhd/apk_conf/" + str(data, "apkFile"));
			JsonObject o = new JsonObject();
			o.addProperty("success", true);
			o.add("obj", v);
			return o;
		}
		case "/dzkhd/api/interactive/securi_interactiveList": {
			List<JsonObject> list = new ArrayList<JsonObject>();
			for (JsonObject i : interactions.values()) {
				JsonObject c = i.deepCopy();
				c.remove("options");
				list.add(c);
			}
			return ok(page(list, num(p, "curpage", 1), num(p, "psize", 10), false));
		}
		case "/dzkhd/api/interactive/securi_interactiveOption": {
			JsonObject i = interactions.get(str(p, "onlineId"));
			return i == null ? reply("1000", "活动不存在") : ok(i);
		}
		case "/dzkhd/api/interactive/securi_votingToPerson":
			return vote(p);
		case "/dzkhd/api/push/history": {
			List<JsonObject> rows = new ArrayList<JsonObject>();
			String from = str(p, "start"), to = str(p, "end");
			for (JsonElement e : sortByCtime(data.getAsJsonArray("pushHistory"))) {
				String day = str(e, "ctime").substring(0, 10);
				if ((from.length() < 10 || day.compareTo(from.substring(0, 10)) >= 0)
						&& (to.length() < 10 || day.compareTo(to.substring(0, 10)) <= 0)) {
					rows.add(e.getAsJsonObject());
				}
			}
			JsonObject o = new JsonObject();
			o.add("rows", page(rows, num(p, "page", 1), num(p, "rows", 10), false));
			return ok(o);
		}
		case "/dzkhd/api/webcomment/securi_timeline": {
			JsonObject o = new JsonObject();
			o.add("statuses", page(new ArrayList<JsonObject>(posts.values()), num(p, "page", 1), num(p, "count", 10), false));
			return ok(o);
		}
		case "/dzkhd/api/webcomment/show": {
			String webId = str(p, "webId");
			if (!posts.containsKey(webId)) {
				return reply("1000", "内容不存在");
			}
			List<JsonObject> list = new ArrayList<JsonObject>();
			for (JsonObject c : webComments) {
				if (webId.equals(str(c, "webId"))) {
					JsonObject r = new JsonObject();
					for (String k : new String[] { "ctime", "content", "name" }) {
						r.addProperty(k, str(c, k));
					}
					list.add(r);
				}
			}
			list.sort(Comparator.comparing((JsonObject c) -> str(c, "ctime")).reversed());
			return ok(page(list, num(p, "page", 1), num(p, "count", 10), false));
		}
		case "/dzkhd/api/webcomment/securi_sendcmt": {
			String dn = login(p);
			if (dn == null) {
				return reply("1004", "请先登录");
			}
			if (!posts.containsKey(str(p, "webId")) || str(p, "summary").trim().isEmpty()) {
				return reply("1000", "评论失败");
			}
			JsonObject c = new JsonObject();
			c.addProperty("webId", str(p, "webId"));
			c.addProperty("name", dn);
			c.addProperty("ctime", now());
			c.addProperty("content", str(p, "summary"));
			webComments.add(c);
			return reply("2000", "评论成功");
		}
		case "/dzkhd/api/comment/securi_sendcmt": {
			String dn = login(p);
			if (dn == null) {
				return reply("1004", "请先登录");
			}
			if (!articles.containsKey(str(p, "conId")) || str(p, "summary").trim().isEmpty()) {
				return reply("1000", "评论失败");
			}
			JsonObject c = new JsonObject();
			c.addProperty("id", String.valueOf(nextId++));
			c.addProperty("conId", str(p, "conId"));
			c.addProperty("dn", dn);
			c.addProperty("ctime", now());
			c.addProperty("summary", str(p, "summary"));
			comments.add(c);
			return reply("2000", "评论成功");
		}
		case "/dzkhd/api/comment/listReq": {
			String dn = login(p);
			if (dn == null) {
				return reply("1004", "请先登录");
			}
			return ok(reviews("dn", dn, p));
		}
		case "/dzkhd/api/comment/listReqById":
			return ok(reviews("conId", str(p, "conId"), p));
		case "/dzkhd/api/collect/securi_collect": {
			String dn = login(p);
			if (dn == null) {
				return reply("1004", "请先登录");
			}
			if (!articles.containsKey(str(p, "id"))) {
				return reply("1000", "文章不存在");
			}
			List<String> ids = collections.computeIfAbsent(dn, k -> new ArrayList<String>());
			if (ids.contains(str(p, "id"))) {
				return reply("1005", "已收藏");
			}
			ids.add(0, str(p, "id"));
			return reply("2000", "收藏成功");
		}
		case "/dzkhd/api/collect/securi_collectList": {
			String dn = login(p);
			if (dn == null) {
				return reply("1004", "请先登录");
			}
			List<JsonObject> list = new ArrayList<JsonObject>();
			for (String id : collections.getOrDefault(dn, new ArrayList<String>())) {
				JsonObject a = articles.get(id).deepCopy();
				a.addProperty("iscollect", "1");
				list.add(a);
			}
			return ok(page(list, num(p, "curpage", 1), num(p, "psize", 10), true));
		}
		case "/dzkhd/api/user/securi_dncode":
			return smsCode(str(p, "dn"), str(p, "op"));
		case "/dzkhd/api/user/securi_validateCode": {
			String[] c = codes.get(str(p, "dn"));
			if (c == null || !c[0].equals(str(p, "code"))) {
				return reply("1004", "验证码错误");
			}
			if (System.currentTimeMillis() - Long.parseLong(c[1]) > codeTtlMillis) {
				return reply("1003", "验证码已过期");
			}
			codes.remove(str(p, "dn"));
			return reply("2000", "验证成功");
		}
		case "/dzkhd/api/user/securi_reguser": {
			String dn = str(p, "dn"), pwd = str(p, "pwd");
			if (!dn.matches("\\d{11}") || pwd.isEmpty()) {
				return reply("1000", "参数错误");
			}
			if (users.containsKey(dn)) {
				return reply("1004", "帐户已被注册");
			}
			users.put(dn, pwd);
			return reply("2000", "注册成功");
		}
		case "/dzkhd/api/user/securi_resetpwd": {
			String dn = str(p, "dn"), pwd = str(p, "pwd");
			if (!users.containsKey(dn)) {
				return reply("1004", "该手机号未注册");
			}
			if (pwd.isEmpty()) {
				return reply("1000", "参数错误");
			}
			users.put(dn, pwd);
			return reply("2000", "密码已重置");
		}
		case "/dzkhd/api/user/securi_login":
			return login(p) == null ? reply("1004", "用户名密码错误") : reply("2000", "登录成功");
		default:
			return null;
		}
	}

	private JsonObject topic(String id) {
		JsonObject t = topics.get(articleTopic.containsKey(id) ? articleTopic.get(id) : id);
		if (t == null) {
			return reply("1000", "专题不存在");
		}
		JsonObject pc = new JsonObject();
		for (String k : new String[] { "id", "title", "summary", "smallpic" }) {
			pc.addProperty(k, str(t, k));
		}
		JsonArray groups = new JsonArray();
		for (JsonElement ge : t.getAsJsonArray("groups")) {
			JsonObject g = new JsonObject();
			for (String k : new String[] { "id", "name", "disorder", "textColor", "textBgColor" }) {
				g.addProperty(k, str(ge, k));
			}
			g.addProperty("pcontentId", str(t, "id"));
			g.addProperty("isDel", "0");
			g.addProperty("ctime", str(t, "ctime"));
			JsonArray items = new JsonArray();
			for (JsonElement ae : ge.getAsJsonObject().getAsJsonArray("articles")) {
				JsonObject a = articles.get(ae.getAsString());
				if (a != null) {
					JsonObject c = a.deepCopy();
					c.remove("content");
					items.add(c);
				}
			}
			g.add("pcontents", items);
			groups.add(g);
		}
		pc.add("topicList", groups);
		JsonObject o = new JsonObject();
		o.add("pcontent", pc);
		return ok(o);
	}

	private JsonObject vote(JsonObject p) {
		String dn = login(p);
		if (p.has("voteObjectId") && !p.has("onlineId")) {
			if (dn == null) {
				return reply("1004", "请先登录");
			}
			if (str(p, "voteObjectId").isEmpty()) {
				return reply("1000", "投票失败");
			}
			return voters.computeIfAbsent("obj:" + str(p, "voteObjectId"), k -> new HashSet<String>()).add(dn)
					? reply("2000", "投票成功") : reply("1005", "您已投票");
		}
		JsonObject i = interactions.get(str(p, "onlineId"));
		if (i == null || !"1".equals(str(i, "status"))) {
			return reply("1000", "投票失败");
		}
		if ("1".equals(str(i, "isnDl")) && dn == null) {
			return reply("1004", "请先登录");
		}
		Set<String> chosen = new LinkedHashSet<String>();
		for (String o : str(p, "opt").split(",")) {
			if (!o.trim().isEmpty()) {
				chosen.add(o.trim());
			}
		}
		Map<String, JsonObject> options = new HashMap<String, JsonObject>();
		for (JsonElement o : i.getAsJsonArray("options")) {
			options.put(str(o, "id"), o.getAsJsonObject());
		}
		if (chosen.isEmpty() || !options.keySet().containsAll(chosen) || ("0".equals(str(i, "isOp")) && chosen.size() > 1)) {
			return reply("1000", "投票失败");
		}
		String voter = dn != null ? dn : "ip:" + str(p, "ip");
		if (!voters.computeIfAbsent(str(i, "id"), k -> new HashSet<String>()).add(voter)) {
			return reply("1005", "您已投票");
		}
		for (String o : chosen) {
			options.get(o).addProperty("cmsCount", String.valueOf(num(options.get(o), "cmsCount", 0) + 1));
		}
		i.addProperty("usrCount", String.valueOf(num(i, "usrCount", 0) + 1));
		return reply("2000", "投票成功");
	}

	private JsonArray reviews(String key, String value, JsonObject p) {
		List<JsonObject> list = new ArrayList<JsonObject>();
		for (JsonObject c : comments) {
			JsonObject a = articles.get(str(c, "conId"));
			if (!value.equals(str(c, key)) || a == null) {
				continue;
			}
			JsonObject r = new JsonObject();
			r.addProperty("id", str(c, "id"));
			r.addProperty("ctime", str(c, "ctime"));
			r.addProperty("summary", str(c, "summary"));
			r.addProperty("cmttype", "0");
			r.addProperty("isAudit", "1");
			r.addProperty("isdel", "0");
			JsonObject user = new JsonObject();
			user.addProperty("dn", str(c, "dn"));
			r.add("puser", user);
			JsonObject col = new JsonObject();
			JsonObject column = columns.get(str(a, "columnid"));
			col.addProperty("id", str(a, "columnid"));
			col.addProperty("fun", column == null ? "1" : str(column, "fun"));
			col.addProperty("style", column == null ? "0" : str(column, "style"));
			JsonObject pc = new JsonObject();
			pc.addProperty("id", str(a, "id"));
			pc.addProperty("title", str(a, "title"));
			pc.add("columnId", col);
			r.add("pcontent", pc);
			r.add("pcid", new JsonObject());
			list.add(r);
		}
		list.sort(Comparator.comparing((JsonObject c) -> str(c, "ctime")).reversed());
		return page(list, num(p, "curpage", 1), num(p, "psize", 10), false);
	}

	private JsonObject smsCode(String dn, String op) {
		if (!dn.matches("\\d{11}")) {
			return reply("1008", "获取验证码失败");
		}
		if ("0".equals(op) && users.containsKey(dn)) {
			return reply("1004", "该手机号已注册");
		}
		if ("1".equals(op) && !users.containsKey(dn)) {
			return reply("1006", "该手机号未注册");
		}
		if (!"0".equals(op) && !"1".equals(op)) {
			return reply("1000", "参数错误");
		}
		String code = String.format("%06d", RANDOM.nextInt(1000000));
		codes.put(dn, new String[] { code, String.valueOf(System.currentTimeMillis()) });
		LAST_CODES.put(dn, code);
		System.out.println("SMS code for " + dn + ": " + code);
		return reply("2000", "验证码已发送");
	}

	/** The user's number when loginname+pwd match a user, else null. */
	private String login(JsonObject p) {
		String dn = str(p, "loginname");
		String pwd = users.get(dn);
		return pwd != null && pwd.equals(str(p, "pwd")) ? dn : null;
	}

	// ---------------------------------------------------------------- helpers

	private static JsonObject ok(JsonElement obj) {
		JsonObject o = reply("2000", "成功");
		o.add("obj", obj);
		return o;
	}

	private static JsonObject reply(String code, String msg) {
		JsonObject o = new JsonObject();
		o.addProperty("code", code);
		o.addProperty("msg", msg);
		return o;
	}

	/** One page (1-based) of copies; articles of a list lose their body when stripContent. */
	private static JsonArray page(List<JsonObject> list, int cur, int size, boolean stripContent) {
		JsonArray a = new JsonArray();
		long from = (long) (Math.max(cur, 1) - 1) * Math.max(size, 1);
		for (long i = from; i < list.size() && i < from + Math.max(size, 1); i++) {
			JsonObject c = list.get((int) i).deepCopy();
			if (stripContent) {
				c.remove("content");
			}
			a.add(c);
		}
		return a;
	}

	private static List<JsonObject> sortByCtime(JsonArray arr) {
		List<JsonObject> list = new ArrayList<JsonObject>();
		for (JsonElement e : arr) {
			list.add(e.getAsJsonObject());
		}
		list.sort(Comparator.comparing((JsonObject c) -> str(c, "ctime")).reversed());
		return list;
	}

	/** A value as a string ("" when missing or null); numbers and strings alike. */
	private static String str(JsonElement o, String key) {
		JsonElement e = o.getAsJsonObject().get(key);
		return e == null || e.isJsonNull() ? "" : e.isJsonPrimitive() ? e.getAsString() : e.toString();
	}

	private static int num(JsonObject o, String key, int def) {
		try {
			return Integer.parseInt(str(o, key).trim());
		} catch (NumberFormatException e) {
			return def;
		}
	}

	private static String now() {
		return dateFormat().format(new Date());
	}

	private static SimpleDateFormat dateFormat() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	}
}
