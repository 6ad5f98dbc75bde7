// Stand-in for the app's JSON API backend (the "ma" interface behind WholeData.serviceJsonUrl and
// serviceJsonUrl_IOS). An in-process HTTP server on 127.0.0.1 keeps in-memory data seeded from
// /stubs/api.json and answers {status, info, data} in the shapes the app's callers parse; each write
// changes what later reads return; each user it makes gets a chat account on the local prosody. It also
// serves generated solid-colour PNGs under /img/, the films' trailer (a data file) under /video/ and plain
// HTML pages for the web views. JDK and Gson only, so it runs in a plain JVM and under Robolectric.
package stubs;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.math.BigInteger;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.ByteBuffer;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;
import java.util.function.Function;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

import static java.nio.charset.StandardCharsets.UTF_8;

/**
 * Serves the app's calls from a loopback HTTP server that start() opens once and must open first,
 * since load() writes the chosen port into the seed JSON; later calls return the same base.
 * handle() answers 503 while down is set; otherwise a POST body, JSON or form fields, goes under
 * the class lock to call(), which switches on ma and replies via res() as {status, info, data}.
 * Other paths get 3000 zero bytes for .apk, a resource under /video/, a stored or generated PNG
 * under /img/, or an HTML page. All state is static; relations are string keys from which rel()
 * derives 0 to 3.
 */
public final class ApiServer {
	private static final int FOLLOW_LIMIT = 5;
	/** Set by a test to make every request fail with HTTP 503 (a server outage). */
	public static volatile boolean down;
	private static String base;
	private static JsonObject db;
	private static List<JsonObject> users, stars, items, comments, dynamics;
	private static final List<JsonObject> messages = new ArrayList<>(), accessLog = new ArrayList<>();
	// "a|b" friend pairs (a<b), "from>to" friend requests, "uid|aid" likes and wants, "uid|star_id"
	// follows, "uid|yyyy-mm-dd" sign-ins.
	private static final Set<String> friends = new LinkedHashSet<>(), reqs = new LinkedHashSet<>(), likes = new LinkedHashSet<>(),
			wants = new LinkedHashSet<>(), follows = new LinkedHashSet<>(), signs = new LinkedHashSet<>();
	private static final Map<String, String> codes = new HashMap<>(), settings = new HashMap<>();
	private static final Set<String> marks = new LinkedHashSet<>(); // "uid|peer|type" notices marked read (1050/1073)
	private static final Map<String, JsonArray> books = new HashMap<>();
	private static final Map<String, byte[]> images = new HashMap<>();
	private static final Random random = new Random();
	private static int nextId = 1001;

	public static synchronized String start() {
		if (base != null)
			return base;
		try {
			HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
			base = "http://127.0.0.1:" + server.getAddress().getPort();
			load();
			server.createContext("/", ApiServer::handle);
			server.start();
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
		return base;
	}

	/** The SMS code last sent to a mobile (what the phone would receive). */
	public static synchronized String smsCode(String mobile) {
		return codes.get(mobile);
	}

	/** Whether uid has marked peer's notices of a type read (ma 1050, e.g. "msg" when leaving a chat). */
	public static synchronized boolean markedRead(String uid, String peer, String type) {
		return marks.contains(uid + "|" + peer + "|" + type);
	}

	/** How many app access logs (ma 1065) a user has sent. */
	public static synchronized int accessLogs(String uid) {
		return (int) accessLog.stream().filter(l -> str(l, "uid").equals(uid)).count();
	}

	private static void load() throws IOException {
		String text;
		try (InputStream in = ApiServer.class.getResourceAsStream("/stubs/api.json")) {
			text = new String(in.readAllBytes(), UTF_8);
		}
		db = JsonParser.parseString(text.replace("{base}", base)).getAsJsonObject();
		users = list("users");
		stars = list("stars");
		items = list("items");
		comments = list("comments");
		dynamics = list("dynamics");
		for (JsonElement e : db.getAsJsonArray("friends"))
			friends.add(pair(e.getAsJsonArray().get(0).getAsString(), e.getAsJsonArray().get(1).getAsString()));
		pairs("requests", reqs, ">");
		pairs("likes", likes, "|");
		pairs("follows", follows, "|");
		for (JsonObject u : users) {
			if (!u.has("auth"))
				u.addProperty("auth", token());
			if (!u.has("loginCode"))
				u.addProperty("loginCode", token());
			nextId = Math.max(nextId, Integer.parseInt(str(u, "uid")) + 1);
		}
	}

	private static List<JsonObject> list(String key) {
		List<JsonObject> l = new ArrayList<>();
		for (JsonElement e : db.getAsJsonArray(key))
			l.add(e.getAsJsonObject());
		return l;
	}

	private static void pairs(String key, Set<String> set, String sep) {
		for (JsonElement e : db.getAsJsonArray(key))
			set.add(e.getAsJsonArray().get(0).getAsString() + sep + e.getAsJsonArray().get(1).getAsString());
	}

	// ---- HTTP ----

	private static void handle(HttpExchange ex) throws IOException {
		try {
			if (down) {
				ex.sendResponseHeaders(503, -1);
				return;
			}
			String path = ex.getRequestURI().getPath();
			byte[] out;
			String type = "text/html; charset=utf-8";
			if ("POST".equals(ex.getRequestMethod())) {
				String body = new String(ex.getRequestBody().readAllBytes(), UTF_8).trim();
				Map<String, String> p = body.startsWith("{") ? fromJson(body) : fromForm(body);
				JsonObject r;
				synchronized (ApiServer.class) {
					try {
						r = call(Integer.parseInt(s(p, "ma")), p);
					} catch (NumberFormatException e) {
						r = res(0, "unknown ma", null);
					} catch (RuntimeException e) {
						r = res(0, "服务器错误: " + e, null);
					}
				}
				out = r.toString().getBytes(UTF_8);
				type = "application/json; charset=utf-8";
			} else if (path.endsWith(".apk")) { // an app package to download: 3000 bytes
				out = new byte[3000];
				type = "application/vnd.android.package-archive";
			} else if (path.startsWith("/video/")) { // a film's trailer, a data file
				try (InputStream in = ApiServer.class.getResourceAsStream("/stubs/" + path.substring(7))) {
					out = in.readAllBytes();
				}
				type = "video/mp4";
			} else if (path.startsWith("/img/")) {
				out = image(path.substring(5));
				type = "image/png";
			} else {
				synchronized (ApiServer.class) {
					out = page(path, fromForm(ex.getRequestURI().getRawQuery())).getBytes(UTF_8);
				}
			}
			ex.getResponseHeaders().set("Content-Type", type);
			ex.sendResponseHeaders(200, out.length);
			ex.getResponseBody().write(out);
		} finally {
			ex.close();
		}
	}

	private static Map<String, String> fromForm(String body) {
		Map<String, String> m = new HashMap<>();
		if (body != null)
			for (String kv : body.split("&")) {
				int i = kv.indexOf('=');
				if (!kv.isEmpty())
					m.put(URLDecoder.decode(i < 0 ? kv : kv.substring(0, i), UTF_8), i < 0 ? "" : URLDecoder.decode(kv.substring(i + 1), UTF_8));
			}
		return m;
	}

	private static Map<String, String> fromJson(String body) {
		Map<String, String> m = new HashMap<>();
		for (Map.Entry<String, JsonElement> e : JsonParser.parseString(body).getAsJsonObject().entrySet()) {
			JsonElement v = e.getValue();
			m.put(e.getKey(), v.isJsonNull() ? null : v.isJsonPrimitive() ? v.getAsString() : v.toString());
		}
		return m;
	}

	/** A plain page: for a user (uid or userId in the query) it lists their posts and comments. */
	private static String page(String path, Map<String, String> q) {
		if (path.endsWith("/StarNewsTrends"))
			return personal(q);
		if (path.endsWith("/TrendsDetail"))
			return trends(q);
		JsonObject u = user(s(q, "uid").isEmpty() ? s(q, "userId") : s(q, "uid"));
		StringBuilder b = new StringBuilder("<html><head><meta charset='utf-8'></head><body><h3>").append(esc(path)).append("</h3>");
		if (u != null) {
			b.append("<h4>").append(esc(str(u, "name"))).append("</h4><ul>");
			for (JsonObject d : dynamics)
				if (str(d, "uid").equals(str(u, "uid")))
					b.append("<li>").append(esc(str(d, "content"))).append("</li>");
			for (JsonObject c : comments)
				if (str(c, "uid").equals(str(u, "uid")))
					b.append("<li>评论《").append(esc(str(item(str(c, "aid")), "title"))).append("》：").append(esc(str(c, "content"))).append("</li>");
			b.append("</ul>");
		}
		return b.append("</body></html>").toString();
	}

	/** The app's bridge on the personal page: it calls androidWebView and the app calls iBridge. */
	private static final String BRIDGE = "function post(o,f){var x=new XMLHttpRequest();o.userId=ME;x.open('POST','/Android/Page/index');"
			+ "x.onload=function(){f(JSON.parse(x.responseText));};x.send(JSON.stringify(o));}"
			+ "var iBridge={replyWb:function(wb,cm,uid,text,name){post({ma:6004,wb_id:wb,content:text},function(){location.reload();});},"
			+ "delWb:function(id){androidWebView.deleteDynamicResult('1');location.href+='&del='+id;},"
			+ "changeMyBg:function(img,id){document.getElementById('bg').style.backgroundImage='url('+img+')';},"
			+ "relFriend:function(){androidWebView.deleteUser(UID);location.href+='&unfriend=1';},"
			+ "addFriend:function(){post({ma:5004,friend_uid:UID},function(r){androidWebView.changeRelation(r.data.code==2?3:1);location.reload();});}};";

	/**
	 * The personal page, StarNewsTrends?userId=me[&uid=other]: skin, head, relation (as ma 1051),
	 * followed stars, comments and posts with their replies. The query may first delete one's own
	 * post (del=id) or end a friendship (unfriend=1).
	 */
	private static String personal(Map<String, String> q) {
		String my = s(q, "userId"), uid = s(q, "uid").isEmpty() ? my : s(q, "uid");
		JsonObject u = user(uid);
		if (u == null)
			return "<html><body>用户不存在</body></html>";
		boolean own = uid.equals(my);
		dynamics.removeIf(d -> own && str(d, "id").equals(s(q, "del")) && str(d, "uid").equals(my));
		if ("1".equals(s(q, "unfriend")))
			friends.remove(pair(my, uid));
		String head = img(str(u, "uhead")), name = esc(str(u, "name"));
		JsonObject sk = skin(str(u, "skin").isEmpty() ? "1" : str(u, "skin"));
		StringBuilder b = new StringBuilder("<html><head><meta charset='utf-8'><script>var ME='" + my + "',UID='" + uid + "';" + BRIDGE
				+ "</script></head><body><div id='bg' style=\"background-image:url('" + img(str(sk, "img_url")) + "')\"><img src='" + head
				+ "' onclick=\"androidWebView.toBigImg('" + head + "')\"/><h3>" + name + "</h3>");
		int rel = rel(my, uid);
		if (own)
			b.append("<a onclick='androidWebView.setBackgroundImg()'>设置背景</a>");
		else
			b.append("<p class='relation'>").append(new String[] { "还不是好友", "已发送好友请求", "等待你的验证", "好友" }[rel]).append("</p>")
					.append(rel == 3 ? "<a onclick=\"androidWebView.toFriendsComment(UID,'" + head + "','" + name + "')\">聊天</a> "
							+ "<a onclick=\"androidWebView.deleteUser('')\">删除好友</a>" : "<a onclick='iBridge.addFriend()'>加为好友</a>");
		b.append("</div><h4>追的明星</h4><ul>");
		for (String f : follows)
			if (f.startsWith(uid + "|")) {
				JsonObject st = star(f.substring(uid.length() + 1));
				b.append("<li onclick=\"androidWebView.toStarHome('").append(str(st, "star_id")).append("','").append(esc(str(st, "ch_name")))
						.append("','1')\">").append(esc(str(st, "ch_name"))).append("</li>");
			}
		b.append("</ul><h4>动态</h4><ul>");
		for (JsonObject c : comments)
			if (str(c, "uid").equals(uid)) {
				JsonObject i = item(str(c, "aid"));
				b.append("<li onclick=\"androidWebView.toPosterDetail('").append(str(i, "aid")).append("','").append(str(i, "type")).append("','")
						.append(esc(str(i, "title"))).append("','").append(img(str(i, "litpic"))).append("')\">评论《").append(esc(str(i, "title")))
						.append("》：").append(esc(str(c, "content"))).append("</li>");
			}
		for (JsonObject d : dynamics)
			if (str(d, "uid").equals(uid) && str(d, "wb_id").isEmpty()) {
				String id = str(d, "id");
				b.append("<li>").append(esc(str(d, "content"))).append(" <a onclick='androidWebView.callLike()'>赞</a> <a onclick=\"androidWebView.openDynamicInput('")
						.append(id).append("','','").append(uid).append("','").append(name).append("')\">回复</a>");
				if (own)
					b.append(" <a onclick='androidWebView.deleteDynamic(").append(id).append(")'>删除</a>");
				for (JsonObject r : dynamics)
					if (str(r, "wb_id").equals(id))
						b.append("<p>").append(esc(str(user(str(r, "uid")), "name"))).append("：").append(esc(str(r, "content"))).append("</p>");
				b.append("</li>");
			}
		return b.append("</ul></body></html>").toString();
	}

	/** A post and its replies, TrendsDetail?userId=me&weiboid=id; the app's reply box calls iBridge.replyDetailWb. */
	private static String trends(Map<String, String> q) {
		JsonObject d = null;
		for (JsonObject x : dynamics)
			if (str(x, "id").equals(s(q, "weiboid")))
				d = x;
		if (d == null)
			return "<html><body>动态不存在</body></html>";
		StringBuilder b = new StringBuilder("<html><head><meta charset='utf-8'><script>var ME='" + s(q, "userId") + "',UID='';" + BRIDGE
				+ "iBridge.replyDetailWb=iBridge.replyWb;</script></head><body>");
		for (JsonObject r : dynamics)
			if (r == d || str(r, "wb_id").equals(str(d, "id"))) {
				String uid = str(r, "uid"), name = esc(str(user(uid), "name"));
				b.append("<p><a onclick=\"androidWebView.openDynamicPerson('").append(uid).append("','").append(name).append("')\">").append(name)
						.append("</a>：").append(esc(str(r, "content"))).append(" <a onclick=\"androidWebView.openDynamicInput('").append(str(d, "id"))
						.append("','").append(str(r, "id")).append("','").append(uid).append("','回复:").append(name).append("')\">回复</a></p>");
			}
		return b.append("</body></html>").toString();
	}

	private static String esc(String t) {
		return t.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}

	/** An uploaded image, or a solid PNG whose colour comes from the name and size from "_WxH" in it. */
	private static synchronized byte[] image(String name) throws IOException {
		byte[] b = images.get(name);
		if (b != null)
			return b;
		int w = 48, h = 48, c = name.hashCode() | 0x404040;
		Matcher m = Pattern.compile("_(\\d{1,3})x(\\d{1,3})").matcher(name);
		if (m.find()) {
			w = Math.max(1, Integer.parseInt(m.group(1)));
			h = Math.max(1, Integer.parseInt(m.group(2)));
		}
		byte[] raw = new byte[h * (1 + 3 * w)];
		for (int y = 0, i = 0; y < h; y++) {
			raw[i++] = 0;
			for (int x = 0; x < w; x++) {
				raw[i++] = (byte) (c >> 16);
				raw[i++] = (byte) (c >> 8);
				raw[i++] = (byte) c;
			}
		}
		ByteArrayOutputStream z = new ByteArrayOutputStream();
		try (DeflaterOutputStream d = new DeflaterOutputStream(z)) {
			d.write(raw);
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		out.write(new byte[] { (byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n' });
		chunk(out, "IHDR", ByteBuffer.allocate(13).putInt(w).putInt(h).put(new byte[] { 8, 2, 0, 0, 0 }).array());
		chunk(out, "IDAT", z.toByteArray());
		chunk(out, "IEND", new byte[0]);
		images.put(name, b = out.toByteArray());
		return b;
	}

	private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
		CRC32 crc = new CRC32();
		byte[] t = type.getBytes(UTF_8);
		crc.update(t);
		crc.update(data);
		out.write(ByteBuffer.allocate(4).putInt(data.length).array());
		out.write(t);
		out.write(data);
		out.write(ByteBuffer.allocate(4).putInt((int) crc.getValue()).array());
	}

	// ---- the "ma" interface ----

	private static JsonObject call(int ma, Map<String, String> p) {
		JsonObject me = me(p);
		String my = me == null ? "" : str(me, "uid");
		String aid = s(p, "aid");
		JsonObject it = item(aid);
		List<JsonObject> rows = new ArrayList<>();
		switch (ma) {
		case 3013: { // start poster for the screen model
			JsonObject poster = db.getAsJsonObject("poster");
			return res(1, "ok", img(str(poster, poster.has(s(p, "model")) ? s(p, "model") : "android_840")));
		}
		case 8001: case 8002: case 8003: case 8004: case 8023: case 12006: { // flows
			for (JsonObject i : items) {
				String t = str(i, "type");
				if (ma == 8001 || ma == 8002 && t.equals("film") && num(i, "state") == filmState(p) || ma == 8003 && t.equals("show")
						&& str(i, "city_id").equals(s(p, "cityId")) || ma == 8004 && t.equals("ent")
						|| ma == 8023 && hasStar(i, s(p, "star_id")) || ma == 12006 && followsAny(my, i))
					rows.add(i);
			}
			return flow(sort(rows, s(p, "order")), p, me);
		}
		case 7002: case 7005: { // keyword search / related content, type "all" or one type
			String type = s(p, "type");
			for (JsonObject i : items)
				if (!str(i, "type").equals("advert") && (type.isEmpty() || type.equals("all") || type.equals(str(i, "type")))
						&& !str(i, "aid").equals(aid) && match(i, s(p, "keyword")))
					rows.add(i);
			return flow(sort(rows, "pubdate"), p, me);
		}
		case 8012: case 8016: case 7003: case 7004: { // ticket lists: shows by city, films hot/coming, searches
			String type = ma == 8016 || ma == 7003 ? "film" : "show";
			for (JsonObject i : items)
				if (str(i, "type").equals(type) && (ma != 8016 || num(i, "state") == filmState(p))
						&& (ma != 8012 || str(i, "city_id").equals(s(p, "cityId"))) && (ma < 7003 || ma > 7004 || match(i, s(p, "keyword"))))
					rows.add(i);
			String kind = "city";
			if (ma == 8012 && rows.isEmpty()) { // nothing in this city: the hot shows elsewhere
				kind = "hot";
				for (JsonObject i : items)
					if (str(i, "type").equals("show"))
						rows.add(i);
			}
			JsonObject d = page(sort(rows, "whot"), p, 10, ApiServer::ticketRow);
			d.addProperty("type", kind);
			return res(1, "ok", d);
		}
		case 8009:
			return res(1, "ok", db.get("cities"));
		case 8019: // advert click
			if (it == null && (it = item(s(p, "id"))) == null)
				return res(0, "内容不存在", null);
			it.addProperty("click", num(it, "click") + 1);
			return res(1, "ok", null);
		case 8005: case 8006: case 8013: { // detail
			if (it == null)
				return res(0, "内容不存在", null);
			it.addProperty("click", num(it, "click") + 1);
			JsonObject d = it.deepCopy();
			d.remove("stars");
			d.addProperty("litpic", "img/" + str(it, "litpic"));
			if (!str(it, "prevue").isEmpty())
				d.addProperty("prevue", base + "/video/" + str(it, "prevue"));
			d.addProperty("isliked", likes.contains(my + "|" + aid) ? "1" : "0");
			d.addProperty("sayGood", likeCount(aid));
			d.addProperty("scores", str(it, "myscores"));
			JsonArray sl = new JsonArray();
			for (JsonElement e : it.getAsJsonArray("stars")) {
				JsonObject st = star(e.getAsString());
				sl.add(obj("star_id", str(st, "star_id"), "ch_name", str(st, "ch_name")));
			}
			d.add("starlist", sl);
			return res(1, "ok", d);
		}
		case 8007: { // short info plus who liked it
			if (it == null)
				return res(0, "内容不存在", null);
			JsonArray l = new JsonArray();
			for (String k : likes) {
				JsonObject u = user(k.split("\\|")[0]);
				if (k.endsWith("|" + aid) && u != null && l.size() < n(p, "limit", 4))
					l.add(obj("uid", str(u, "uid"), "username", str(u, "name"), "uhead", img(str(u, "uhead"))));
			}
			return res(1, "ok", obj("info", obj("title", str(it, "title"), "description", str(it, "description"), "litpic", "img/" + str(it, "litpic"), "state", num(it, "state")),
					"sayGood", obj("count", likeCount(aid), "list", l)));
		}
		case 6002: case 6003: { // like / want to see
			if (me == null)
				return res(0, "请先登录", null);
			if (it == null)
				return res(0, "内容不存在", null);
			if (!(ma == 6002 ? likes : wants).add(my + "|" + aid))
				return res(0, ma == 6002 ? "已经喜欢过了" : "已经想看过了", null);
			return res(1, ma == 6002 ? "喜欢成功" : "已加入想看", null);
		}
		case 6004: { // comment on an item (aid), a circle (group_id), or a status of one's own
			String c = s(p, "content").trim();
			if (me == null || c.isEmpty())
				return res(0, me == null ? "请先登录" : "请输入内容", obj("msg", me == null ? "请先登录" : "请输入内容"));
			if (!aid.isEmpty() && !aid.equals("0")) {
				if (it == null)
					return res(0, "内容不存在", obj("msg", "内容不存在"));
				comments.add(obj("aid", aid, "uid", my, "content", c, "ctime", now(), "source", s(p, "source")));
				return res(1, "评论成功", null);
			}
			dynamics.add(obj("id", nextId++, "uid", my, "content", c, "ctime", now(), "group_id", s(p, "group_id"), "wb_id", s(p, "wb_id")));
			return res(1, "发表成功", null);
		}
		case 6005: { // comments of an item, newest first
			for (int i = comments.size() - 1; i >= 0; i--)
				if (str(comments.get(i), "aid").equals(aid))
					rows.add(comments.get(i));
			return res(1, "ok", page(rows, p, 10, c -> {
				JsonObject u = user(str(c, "uid"));
				return obj("uid", str(c, "uid"), "username", str(u, "name"), "avatar", img(str(u, "uhead")), "content", str(c, "content"),
						"ctime", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(1000L * num(c, "ctime"))));
			}));
		}
		case 9007: { // share text
			String t = s(p, "type"), title = it == null ? "" : str(it, "title");
			String text = "6".equals(t) ? "我评论了《" + title + "》：" + s(p, "content") : "4".equals(t) ? "我喜欢《" + title + "》"
					: "我在玩ipiao，可以看到偶像最新的消息，大家一起来玩吧。";
			return res(1, "ok", obj("content", text, "litpic", img(it == null ? str(db.getAsJsonObject("poster"), "android_840") : str(it, "litpic")),
					"invite_url", base + "/html/invite.html"));
		}
		case 9004:
			return me == null ? res(0, "请先登录", null) : res(1, "邀请成功", null);
		case 5021: { // Weibo friends matched with accounts
			JsonArray out = new JsonArray();
			for (JsonElement e : JsonParser.parseString(s(p, "oauth_list").isEmpty() ? "[]" : s(p, "oauth_list")).getAsJsonArray()) {
				JsonObject w = e.getAsJsonObject();
				String id = first(w, "id", "uid", "oauth_uid");
				JsonObject u = find("sina_uid", id);
				out.add(obj("uid", u == null ? id : str(u, "uid"), "nick_name", u == null ? first(w, "name", "nick_name", "screen_name") : str(u, "name"),
						"uhead", u == null ? first(w, "profile_image_url", "uhead", "avatar") : img(str(u, "uhead")),
						"relation", u == null ? "0" : String.valueOf(rel(my, str(u, "uid"))), "bind_status", u == null ? "0" : "1"));
			}
			return res(1, "ok", out);
		}
		case 12000: { // star details
			JsonObject st = star(aid);
			return st == null ? res(0, "明星不存在", null) : res(1, "ok", starRow(st, my));
		}
		case 12001: { // a star's items
			String type = s(p, "source_type");
			for (JsonObject i : items)
				if (hasStar(i, aid) && (!List.of("ent", "film", "show").contains(type) || type.equals(str(i, "type"))))
					rows.add(i);
			return res(1, "ok", page(sort(rows, "pubdate"), p, 10, i -> obj("id", str(i, "aid"), "title", str(i, "title"), "litpic", "img/" + str(i, "litpic"),
					"pubdate", str(i, "pubdate"), "description", str(i, "description"), "source_type", str(i, "type"), "url", url(i))));
		}
		case 12002: case 12003: case 7001: { // star list (follow 0 all, 1 followed, 2 not followed; keyword; order hot), a user's stars, star search
			String who = ma == 12003 && !s(p, "uid").isEmpty() ? s(p, "uid") : my, follow = ma == 12003 ? "1" : s(p, "follow");
			for (JsonObject st : stars) {
				boolean f = follows.contains(who + "|" + str(st, "star_id"));
				if ((follow.equals("1") ? f : !follow.equals("2") || !f) && (str(st, "ch_name") + " " + str(st, "en_name")).toLowerCase().contains(s(p, "keyword").toLowerCase()))
					rows.add(st);
			}
			if ("hot".equals(s(p, "order")))
				rows.sort(Comparator.comparingInt(st -> -fans(str(st, "star_id"))));
			JsonObject d = page(rows, p, 10, st -> ma == 7001 ? obj("aid", str(st, "star_id"), "title", str(st, "ch_name"), "litpic", img(str(st, "cover_url")),
					"status", follows.contains(my + "|" + str(st, "star_id")) ? "1" : "0") : starRow(st, my));
			return res(rows.isEmpty() && ma != 7001 ? 0 : 1, rows.isEmpty() ? "暂无数据" : "ok", d);
		}
		case 12004: case 3009: { // follow a star: 1 ok, 2 over the limit, 3 already
			if (me == null)
				return res(0, "请先登录", obj("code", 0));
			if (star(aid) == null)
				return res(0, "明星不存在", obj("code", 0));
			if (follows.contains(my + "|" + aid))
				return res(3, "已追过", obj("code", 3));
			if (follows.stream().filter(k -> k.startsWith(my + "|")).count() >= FOLLOW_LIMIT)
				return res(2, "关注数量超出上限", obj("code", 2));
			follows.add(my + "|" + aid);
			return res(1, "追星成功", obj("code", 1));
		}
		case 12005:
			return follows.remove(my + "|" + aid) ? res(1, "已取消追星", null) : res(0, "还没有追这位明星", null);
		// ---- users ----
		case 1006: { // e-mail login
			JsonObject u = find("email", s(p, "email"));
			return u == null || s(p, "password").isEmpty() || !s(p, "password").equals(str(u, "password")) ? res(0, "邮箱或密码错误", null)
					: res(1, "登录成功", login(u));
		}
		case 1082: { // guest sign-up
			if (s(p, "nick_name").trim().isEmpty())
				return res(0, "请输入昵称", null);
			JsonObject u = newUser(s(p, "nick_name").trim(), s(p, "gender"));
			u.addProperty("reg_step", "3");
			return res(1, "注册成功", login(u));
		}
		case 1054: { // send an SMS code (the stand-in puts it in the reply text)
			String mob = s(p, "mobile");
			if (!mob.matches("1\\d{10}"))
				return res(2, "请输入正确手机号", null);
			JsonObject owner = find("mobile", mob);
			if (s(p, "sign").contains("bind") && owner != null && owner != me)
				return res(0, "该手机号已经被绑定过", null);
			String code = String.format("%06d", random.nextInt(1000000));
			codes.put(mob, code);
			return res(1, "验证码发送成功：" + code, null);
		}
		case 1068: { // log in with a mobile and the account's password
			JsonObject u = find("mobile", s(p, "mobile"));
			if (u == null || s(p, "password").isEmpty() || !s(p, "password").equals(str(u, "password")))
				return res(0, "手机号或密码错误", obj("code", "1"));
			JsonObject d = login(u);
			d.addProperty("success", str(u, "name").isEmpty() ? "info_not_complete" : "login_success");
			return res(1, "登录成功", d);
		}
		case 1057:
			return find("mobile", s(p, "mobile")) != null ? res(0, "该手机号已经被绑定过", null) : res(1, "该手机号可以绑定", null);
		case 1055: case 1059: { // bind a mobile / log in or sign up with a mobile
			String mob = s(p, "mobile");
			if (s(p, "code").isEmpty() || !s(p, "code").equals(codes.get(mob)))
				return res(0, "验证码不正确", null);
			JsonObject owner = find("mobile", mob);
			if (ma == 1055) {
				if (me == null || owner != null && owner != me)
					return res(0, me == null ? "请先登录" : "该手机号已经被绑定过", null);
				codes.remove(mob);
				me.addProperty("mobile", mob);
				return res(1, "绑定成功", null);
			}
			codes.remove(mob);
			if (owner == null)
				(owner = newUser("", "1")).addProperty("mobile", mob);
			JsonObject d = login(owner);
			d.addProperty("success", str(owner, "name").isEmpty() ? "info_not_complete" : "login_success");
			return res(1, "登录成功", d);
		}
		case 1080: case 1044: case 1022: { // third-party sign-in: one step, bind an old account, make a new account
			String type = s(p, "type").isEmpty() ? "sina" : s(p, "type");
			JsonObject u = ma == 1080 ? find(type + "_uid", s(p, "oauth_uid")) : find("email", s(p, ma == 1044 ? "email" : "nemail"));
			if (ma == 1044 && (u == null || !str(u, "password").equals(s(p, "password"))))
				return res(0, "邮箱或密码错误", obj("code", "1"));
			if (ma == 1022 && u != null)
				return res(0, "该邮箱已被注册", obj("code", "2"));
			if (ma == 1080 && u == null && !s(p, "email").isEmpty() && find("email", s(p, "email")) != null)
				return res(0, "该邮箱已被注册", obj("code", "-5"));
			if (u == null) {
				u = newUser(s(p, "name"), s(p, "sex"));
				u.addProperty("email", s(p, ma == 1022 ? "nemail" : "email"));
				u.addProperty("password", s(p, "npassword"));
			}
			if (!s(p, "oauth_uid").isEmpty())
				u.addProperty(type + "_uid", s(p, "oauth_uid"));
			u.addProperty(type + "_token", s(p, "token"));
			return res(1, "登录成功", login(u));
		}
		case 1031: { // bind a third-party account to the user
			if (me == null)
				return res(0, "请先登录", null);
			String type = s(p, "type");
			me.addProperty(type + "_uid", s(p, "oauth_uid"));
			String name = s(p, "oauth_info"); // the third party's profile (JSON) or a plain name
			try {
				name = first(JsonParser.parseString(name).getAsJsonObject(), "nickname", "screen_name", "name");
			} catch (RuntimeException e) {
			}
			me.addProperty(type + "_name", name.isEmpty() ? s(p, "oauth_uid") : name);
			me.addProperty(type + "_token", s(p, "token"));
			return res(1, "绑定成功", obj("type", type, "result", "1"));
		}
		case 1063: { // personal page skins, the user's own marked selected
			String mine = str(me, "skin").isEmpty() ? "1" : str(me, "skin");
			for (JsonElement e : db.getAsJsonArray("skins"))
				rows.add(e.getAsJsonObject());
			return res(1, "ok", page(rows, p, 20, k -> obj("skin_id", str(k, "skin_id"), "title", str(k, "title"), "banner_url", img(str(k, "banner_url")),
					"img_url", img(str(k, "img_url")), "selected", str(k, "skin_id").equals(mine) ? 1 : 0)));
		}
		case 1072: // save the chosen skin
			if (me == null)
				return res(0, "请先登录", null);
			if (skin(s(p, "skin_id")) == null)
				return res(0, "背景不存在", null);
			me.addProperty("skin", s(p, "skin_id"));
			return res(1, "设置成功", null);
		case 1069: { // bind status
			if (me == null)
				return res(0, "请先登录", null);
			JsonObject d = new JsonObject();
			for (String t : new String[] { "mobile", "sina", "qq_connect" }) {
				String v = t.equals("mobile") ? str(me, "mobile") : str(me, t + "_uid");
				d.add(t, obj("status", v.isEmpty() ? "0" : "1", "mobile", t.equals("mobile") ? v : "", "name", t.equals("mobile") ? v : str(me, t + "_name")));
			}
			return res(1, "ok", d);
		}
		case 1017: case 1023: { // profile (own, or uid's)
			JsonObject u = user(s(p, "uid")) != null ? user(s(p, "uid")) : me;
			if (u == null)
				return res(0, "请先登录", null);
			String uid = str(u, "uid");
			JsonObject d = obj("uid", uid, "name", str(u, "name"), "username", str(u, "name"), "uhead", img(str(u, "uhead")), "sex", str(u, "sex"),
					"checkin_status", signs.contains(uid + "|" + LocalDate.now()) ? "1" : "0", "email", str(u, "email"), "mobile", str(u, "mobile"),
					"location", str(u, "location"), "bio", str(u, "bio"));
			if (ma == 1023)
				d = obj("userinfo", d, "workinfo", obj("company", str(u, "company")), "eduinfo", obj("school", str(u, "school")));
			return res(1, "ok", d);
		}
		case 1009: { // update profile
			if (me == null)
				return res(0, "请先登录", null);
			for (String k : new String[] { "name", "sex", "mobile" })
				if (!s(p, k).trim().isEmpty())
					me.addProperty(k, s(p, k).trim());
			if ("2".equals(str(me, "reg_step")) && !str(me, "name").isEmpty())
				me.addProperty("reg_step", "3");
			return res(1, "修改成功", null);
		}
		case 1010: { // upload avatar: Base64 image plus the MD5 of that text
			if (me == null)
				return res(0, "请先登录", null);
			String b64 = s(p, "img");
			if (b64.isEmpty() || !s(p, "md5").isEmpty() && !s(p, "md5").equalsIgnoreCase(md5(b64)))
				return res(0, "图片校验失败", null);
			String name = "up_" + my + "_" + images.size() + ".png";
			images.put(name, Base64.getMimeDecoder().decode(b64));
			me.addProperty("uhead", name);
			return res(1, "上传成功", img(name));
		}
		case 13001: { // daily sign-in
			if (me == null)
				return res(0, "请先登录", null);
			if (!signs.add(my + "|" + LocalDate.now()))
				return res(0, "今天已经签到过了，请明天再来", null);
			return res(1, "签到成功", "签到成功，已累计签到" + signs.stream().filter(k -> k.startsWith(my + "|")).count() + "天");
		}
		case 1078: // registration step: stars chosen
			if (me == null)
				return res(0, "请先登录", null);
			me.addProperty("reg_step", "100");
			return res(1, "ok", null);
		case 1065: // app access log
			accessLog.add(obj("uid", s(p, "uid"), "imei", s(p, "imei"), "model", s(p, "model"), "status", s(p, "status"), "ctime", now()));
			return res(1, "ok", null);
		case 1074: case 1070: // sync settings
			if (me == null)
				return res(0, "请先登录", null);
			settings.put(my + "|" + (ma == 1070 ? "setting" : s(p, "type") + "|" + s(p, "sync")), ma == 1070 ? s(p, "setting") : s(p, "value"));
			return res(1, "设置成功", null);
		case 1075: { // sync settings of one binding
			String t = s(p, "type").isEmpty() ? s(p, "name") : s(p, "type"), k = my + "|" + t + "|";
			JsonArray a = new JsonArray();
			a.add(obj("name", t, "userId", my, "want", setting(k + "wanna_program"), "love", setting(k + "like_program"), "comment", setting(k + "cmt_program"),
					"love_diagrams", setting(k + "like_news"), "comment_diagrams", setting(k + "cmt_news"), "status", 1));
			return res(1, "ok", a);
		}
		// ---- friends ----
		case 5001: { // friend list
			for (JsonObject u : users)
				if (rel(my, str(u, "uid")) == 3)
					rows.add(u);
			return res(1, "ok", page(rows, p, 20, u -> obj("uid", str(u, "uid"), "name", str(u, "name"), "uhead", img(str(u, "uhead")),
					"location", str(u, "location"), "sex", num(u, "sex"), "ctime", num(u, "ctime"))));
		}
		case 1051: // relation: 0 none, 1 asked, 2 was asked, 3 friends
			return res(1, "ok", rel(my, s(p, "uid")));
		case 1077: // registration step: befriend the chosen users at once (uids joined by ",", maybe none)
			if (me == null)
				return res(0, "请先登录", null);
			for (String f : s(p, "friend_uid").split(","))
				if (user(f) != null && !f.equals(my)) {
					reqs.remove(f + ">" + my);
					reqs.remove(my + ">" + f);
					friends.add(pair(my, f));
				}
			return res(1, "ok", null);
		case 5004: { // add a friend
			String f = s(p, "friend_uid");
			if (me == null || user(f) == null || f.equals(my))
				return res(0, me == null ? "请先登录" : "用户不存在", obj("code", 0));
			if (rel(my, f) == 3)
				return res(1, "你们已经是好友了", obj("code", 3));
			if (reqs.remove(f + ">" + my)) {
				reqs.remove(my + ">" + f);
				friends.add(pair(my, f));
				return res(1, "已成为好友", obj("code", 2));
			}
			reqs.add(my + ">" + f);
			return res(1, "已发送好友请求，等待对方验证", obj("code", 4));
		}
		case 1034: // refuse a friend request
			return reqs.remove(s(p, "friend_uid") + ">" + my) ? res(1, "已拒绝", null) : res(0, "没有这个请求", null);
		case 1050: case 1073: // mark notifications read
			if (me == null)
				return res(0, "请先登录", null);
			for (String t : s(p, "type").split(","))
				marks.add(my + "|" + s(p, "uid") + "|" + t);
			return res(1, "1", null);
		case 4003: { // cinemas showing aid (all when none), grouped by city
			JsonArray out = new JsonArray();
			for (JsonElement e : db.getAsJsonArray("cities")) {
				JsonArray l = new JsonArray();
				for (JsonElement c : db.getAsJsonArray("cinemas")) {
					JsonObject ci = c.getAsJsonObject();
					if (str(ci, "city_id").equals(str(e.getAsJsonObject(), "city_id"))
							&& (aid.isEmpty() || aid.equals("0") || ci.getAsJsonArray("films").contains(new JsonPrimitive(aid))))
						l.add(obj("aid", aid, "cinemaid", str(ci, "cinemaid"), "title", str(ci, "title"), "tel", str(ci, "tel"),
								"address", str(ci, "address"), "minprice", str(ci, "minprice")));
				}
				if (l.size() > 0)
					out.add(obj("city_id", str(e.getAsJsonObject(), "city_id"), "city_name", str(e.getAsJsonObject(), "city_name"), "cinema_list", l));
			}
			return res(1, "ok", out);
		}
		case 2020: { // a circle's photos, paged
			for (JsonElement e : db.getAsJsonArray("photos"))
				if (str(e.getAsJsonObject(), "gid").equals(s(p, "gid")))
					rows.add(e.getAsJsonObject());
			return res(1, "ok", page(rows, p, 10, ph -> obj("photo_id", str(ph, "photo_id"), "uid", str(ph, "uid"), "savepath", "img/" + str(ph, "savepath"))));
		}
		case 1011: case 1079: case 5016: case 5015: { // recommended users (1079: at sign-up), user search, Weibo friends with accounts
			for (JsonObject u : users)
				if (!str(u, "uid").equals(my) && (ma != 1011 && ma != 1079 || rel(my, str(u, "uid")) != 3) && (ma != 5016 || str(u, "name").contains(s(p, "keyword")))
						&& (ma != 5015 || !str(u, "sina_uid").isEmpty()))
					rows.add(u);
			if (ma == 5015 && rows.isEmpty())
				return res(1, "ok", "");
			return res(1, "ok", page(rows, p, 20, u -> obj("uid", str(u, "uid"), "name", str(u, "name"), "uhead", img(str(u, "uhead")),
					"sex", str(u, "sex"), "location", str(u, "location"), "relation", rel(my, str(u, "uid")), "status", String.valueOf(rel(my, str(u, "uid"))))));
		}
		case 5013: { // Weibo friends without accounts
			for (JsonElement e : db.getAsJsonArray("weibo_contacts"))
				if (find("sina_uid", str(e.getAsJsonObject(), "id")) == null)
					rows.add(e.getAsJsonObject());
			return res(1, "ok", page(rows, p, 10, w -> w));
		}
		case 1026: { // upload the address book, answer the contacts who have accounts
			if (me == null)
				return res(0, "请先登录", null);
			JsonArray book = "1".equals(s(p, "clear")) || !books.containsKey(my) ? new JsonArray() : books.get(my);
			for (JsonElement e : JsonParser.parseString(s(p, "mobile").isEmpty() ? "[]" : s(p, "mobile")).getAsJsonArray())
				book.add(e);
			books.put(my, book);
			List<JsonObject> found = bookRows(my, true);
			return found.isEmpty() ? res(1, "ok", "") : res(1, "ok", page(found, p, 20, r -> r));
		}
		case 5007: case 5009: // address-book contacts with / without accounts
			return res(1, "ok", page(bookRows(my, ma == 5007), p, 20, r -> r));
		case 9001: { // films to choose as "want to see"
			for (JsonObject i : items)
				if (str(i, "type").equals("film") && num(i, "state") == 1 && rows.size() < n(p, "limit", 20))
					rows.add(i);
			JsonArray a = new JsonArray();
			for (JsonObject i : rows)
				a.add(obj("aid", str(i, "aid"), "title", str(i, "title"), "type", "film", "litpic", img(str(i, "litpic"))));
			return res(1, "ok", a);
		}
		case 1027: // chat message
			if (me == null || s(p, "content").isEmpty())
				return res(0, me == null ? "请先登录" : "请输入内容", null);
			messages.add(obj("message_id", messages.size() + 1, "from_uid", my, "to_uid", s(p, "to_uid"), "content", s(p, "content"), "ctime", now(), "type", "msg"));
			return res(1, "发送成功", messages.size());
		default:
			return res(0, "unknown ma", null);
		}
	}

	// ---- helpers ----

	private static JsonObject res(int status, String info, Object data) {
		JsonObject o = obj("status", status, "info", info);
		if (data != null)
			o.add("data", el(data));
		return o;
	}

	private static JsonElement el(Object v) {
		if (v == null)
			return JsonNull.INSTANCE;
		if (v instanceof JsonElement)
			return (JsonElement) v;
		if (v instanceof Number)
			return new JsonPrimitive((Number) v);
		return new JsonPrimitive(v.toString());
	}

	private static JsonObject obj(Object... kv) {
		JsonObject o = new JsonObject();
		for (int i = 0; i < kv.length; i += 2)
			o.add((String) kv[i], el(kv[i + 1]));
		return o;
	}

	/** A request value; missing, JSON null and the text "null" all read as "". */
	private static String s(Map<String, String> p, String k) {
		String v = p.get(k);
		return v == null || v.equals("null") ? "" : v;
	}

	private static int n(Map<String, String> p, String k, int def) {
		try {
			return Integer.parseInt(s(p, k).trim());
		} catch (NumberFormatException e) {
			return def;
		}
	}

	private static String str(JsonObject o, String k) {
		JsonElement e = o == null ? null : o.get(k);
		return e == null || e.isJsonNull() ? "" : e.isJsonPrimitive() ? e.getAsString() : e.toString();
	}

	private static int num(JsonObject o, String k) {
		try {
			return Integer.parseInt(str(o, k));
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	private static String first(JsonObject o, String... keys) {
		for (String k : keys)
			if (!str(o, k).isEmpty())
				return str(o, k);
		return "";
	}

	private static long now() {
		return System.currentTimeMillis() / 1000;
	}

	private static String token() {
		return UUID.randomUUID().toString().replace("-", "");
	}

	private static String img(String name) {
		return name.startsWith("http") ? name : base + "/img/" + (name.isEmpty() ? "head_48x48.png" : name);
	}

	private static String url(JsonObject i) {
		return str(i, "url").isEmpty() ? base + "/html/" + str(i, "type") + "/" + str(i, "aid") + ".html" : str(i, "url");
	}

	/** The same digest text the app's Md5.makeMD5 gives (hex without leading zeros). */
	private static String md5(String text) {
		try {
			return new BigInteger(1, MessageDigest.getInstance("MD5").digest(text.getBytes(UTF_8))).toString(16);
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	private static JsonObject me(Map<String, String> p) {
		JsonObject u = user(s(p, "userId"));
		return u != null || s(p, "loginCode").isEmpty() ? u : find("loginCode", s(p, "loginCode"));
	}

	private static JsonObject user(String uid) {
		return uid.isEmpty() ? null : find("uid", uid);
	}

	private static JsonObject find(String key, String value) {
		if (!value.isEmpty())
			for (JsonObject u : users)
				if (str(u, key).equals(value))
					return u;
		return null;
	}

	private static JsonObject newUser(String name, String sex) {
		JsonObject u = obj("uid", String.valueOf(nextId++), "name", name, "sex", sex.isEmpty() ? "1" : sex, "email", "", "password", "", "mobile", "",
				"uhead", "", "location", "", "bio", "", "reg_step", "2", "ctime", now(), "auth", token(), "loginCode", token());
		users.add(u);
		chatAccount(str(u, "uid"));
		return u;
	}

	/**
	 * The real backend makes each user's chat account with the user: registers uid on the local chat server
	 * (prosody, run from the project's root) as prosody/start.sh does, with the password MessageService logs in with.
	 */
	private static void chatAccount(String uid) {
		try {
			new ProcessBuilder("prosodyctl", "--config", "prosody/prosody.cfg.lua", "register", uid, "localhost", "XMPP_PASSWORD_PLACEHOLDER")
					.inheritIO().start().waitFor();
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}

	private static JsonObject login(JsonObject u) {
		return obj("uid", str(u, "uid"), "email", str(u, "email"), "auth", str(u, "auth"), "loginCode", str(u, "loginCode"), "name", str(u, "name"),
				"reg_step", str(u, "reg_step"));
	}

	private static String pair(String a, String b) {
		return a.compareTo(b) < 0 ? a + "|" + b : b + "|" + a;
	}

	private static int rel(String a, String b) {
		return friends.contains(pair(a, b)) ? 3 : reqs.contains(a + ">" + b) ? 1 : reqs.contains(b + ">" + a) ? 2 : 0;
	}

	private static JsonObject item(String aid) {
		for (JsonObject i : items)
			if (str(i, "aid").equals(aid))
				return i;
		return null;
	}

	private static JsonObject skin(String id) {
		for (JsonElement e : db.getAsJsonArray("skins"))
			if (str(e.getAsJsonObject(), "skin_id").equals(id))
				return e.getAsJsonObject();
		return null;
	}

	private static JsonObject star(String id) {
		for (JsonObject st : stars)
			if (str(st, "star_id").equals(id))
				return st;
		return null;
	}

	private static boolean hasStar(JsonObject i, String starId) {
		return i.getAsJsonArray("stars").contains(new JsonPrimitive(starId));
	}

	private static boolean followsAny(String uid, JsonObject i) {
		for (JsonElement e : i.getAsJsonArray("stars"))
			if (follows.contains(uid + "|" + e.getAsString()))
				return true;
		return false;
	}

	private static int filmState(Map<String, String> p) {
		return "2".equals(s(p, "type")) ? 0 : 1; // type 1 showing now (bookable), 2 coming soon
	}

	private static int likeCount(String aid) {
		return num(item(aid), "good") + (int) likes.stream().filter(k -> k.endsWith("|" + aid)).count();
	}

	private static int fans(String starId) {
		return num(star(starId), "fans") + (int) follows.stream().filter(k -> k.endsWith("|" + starId)).count();
	}

	private static String setting(String key) {
		return settings.getOrDefault(key, "0");
	}

	/** Every keyword token (split on commas and spaces) may match the title or the keywords; none given matches all. */
	private static boolean match(JsonObject i, String keyword) {
		String hay = (str(i, "title") + " " + str(i, "keywords")).toLowerCase();
		boolean any = false;
		for (String t : keyword.toLowerCase().split("[,，\\s]+"))
			if (!t.isEmpty()) {
				if (hay.contains(t))
					return true;
				any = true;
			}
		return !any;
	}

	private static List<JsonObject> sort(List<JsonObject> rows, String order) {
		rows.sort(Comparator.comparingLong(i -> -Long.parseLong(order.equals("whot") ? String.valueOf(num(i, "click")) : str(i, "pubdate"))));
		return rows;
	}

	/** One page of rows: data{list, page{curPage,totalPages,totalRows,listRows}, count, recordCount, curPage, ctime}. */
	private static JsonObject page(List<JsonObject> rows, Map<String, String> p, int def, Function<JsonObject, JsonObject> f) {
		int limit = Math.max(1, n(p, "limit", def)), cur = Math.max(1, n(p, "p", 1)), total = rows.size();
		JsonArray list = new JsonArray();
		for (int i = (cur - 1) * limit; i < Math.min(total, cur * limit); i++)
			list.add(f.apply(rows.get(i)));
		return obj("list", list, "page", obj("curPage", cur, "totalPages", Math.max(1, (total + limit - 1) / limit), "totalRows", total, "listRows", limit),
				"count", total, "recordCount", total, "curPage", cur, "ctime", now());
	}

	private static JsonObject flow(List<JsonObject> rows, Map<String, String> p, JsonObject me) {
		JsonObject d = page(rows, p, 10, i -> {
			JsonObject o = obj("aid", num(i, "aid"), "title", str(i, "title"), "type", str(i, "type"), "litpic", img(str(i, "litpic")), "url", url(i),
					"sayGood", String.valueOf(likeCount(str(i, "aid"))), "click", str(i, "click"), "img_width", num(i, "img_width"),
					"img_height", num(i, "img_height"));
			JsonObject a = active(me, str(i, "aid"));
			if (a != null)
				o.add("active", a);
			return o;
		});
		d.addProperty("flash", 0);
		return res(1, "ok", d);
	}

	/** A friend's latest comment (type "6") or like (type "4") on the item, shown on the flow card. */
	private static JsonObject active(JsonObject me, String aid) {
		if (me == null)
			return null;
		String who = null, type = "6";
		for (JsonObject c : comments)
			if (str(c, "aid").equals(aid) && rel(str(me, "uid"), str(c, "uid")) == 3)
				who = str(c, "uid");
		for (String k : likes)
			if (who == null && k.endsWith("|" + aid) && rel(str(me, "uid"), k.split("\\|")[0]) == 3) {
				who = k.split("\\|")[0];
				type = "4";
			}
		JsonObject u = who == null ? null : user(who);
		return u == null ? null : obj("uid", who, "username", str(u, "name"), "name", str(u, "name"), "uhead", img(str(u, "uhead")), "type", type);
	}

	private static JsonObject ticketRow(JsonObject i) {
		JsonObject o = i.deepCopy();
		o.remove("body");
		o.remove("stars");
		o.addProperty("litpic", img(str(i, "litpic")));
		if (i.has("show_date")) // lists show the release day (the detail page keeps epoch seconds)
			o.addProperty("show_date", new SimpleDateFormat("yyyy-MM-dd").format(new Date(Long.parseLong(str(i, "show_date")) * 1000)));
		return o;
	}

	private static JsonObject starRow(JsonObject st, String my) {
		String id = str(st, "star_id"), active = "";
		for (JsonObject i : sort(new ArrayList<>(items), "pubdate"))
			if (active.isEmpty() && hasStar(i, id))
				active = str(i, "title");
		return obj("star_id", id, "ch_name", str(st, "ch_name"), "en_name", str(st, "en_name"), "sex", str(st, "sex"), "cover_url", img(str(st, "cover_url")),
				"desc", str(st, "desc"), "active", active, "fans_count", fans(id), "status", follows.contains(my + "|" + id) ? "1" : "0");
	}

	/** The user's uploaded contacts: with accounts {relation,uid,sex,name,uhead,mobile}, or without {id,friends_name,friends_mobile}. */
	private static List<JsonObject> bookRows(String my, boolean withAccount) {
		List<JsonObject> rows = new ArrayList<>();
		JsonArray book = books.getOrDefault(my, new JsonArray());
		for (int i = 0; i < book.size(); i++) {
			JsonObject c = book.get(i).getAsJsonObject();
			JsonObject u = find("mobile", str(c, "num"));
			if (withAccount && u != null && !str(u, "uid").equals(my))
				rows.add(obj("relation", String.valueOf(rel(my, str(u, "uid"))), "uid", str(u, "uid"), "sex", str(u, "sex"), "name", str(u, "name"),
						"uhead", img(str(u, "uhead")), "mobile", str(c, "num")));
			else if (!withAccount && u == null)
				rows.add(obj("id", String.valueOf(i + 1), "friends_name", str(c, "name"), "friends_mobile", str(c, "num")));
		}
		return rows;
	}
}
