/*
 * Stand-in for the app's content server (api.php and its pages, pictures and the update download),
 * which can't be had. It runs in-process on 127.0.0.1 at the port of the JVM's http.proxyPort, so the
 * app's made-up server hosts reach it through that proxy setting; it routes api.php calls on op and
 * action alone, whatever the host. The content comes from a JSON data file (content.json beside this
 * class, or one that a test hands in, which may also name actions to refuse); likes, questions and
 * feedback are kept in memory.
 */
package contentserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Predicate;

import javax.imageio.ImageIO;

public final class ContentServer {

	private static final String[] MONTHS = { "一月", "二月", "三月", "四月", "五月", "六月", "七月", "八月",
			"九月", "十月", "十一月", "十二月" };
	// the channels that have an action of their own
	private static final Map<String, String> CHANNEL_ACTIONS = new HashMap<String, String>();
	static {
		CHANNEL_ACTIONS.put("getWorldHistorySubscription", "35");
		CHANNEL_ACTIONS.put("getAstroSubscription", "50");
		CHANNEL_ACTIONS.put("getDreamSubscription", "69");
		CHANNEL_ACTIONS.put("getPeopleSubscription", "46");
	}

	// the parameters an action can't do without
	private static final Map<String, String[]> REQUIRED = new HashMap<String, String[]>();
	static {
		REQUIRED.put("public/getCategoryList", new String[] { "catid" });
		REQUIRED.put("public/getNewsDetail", new String[] { "id" });
		REQUIRED.put("public/doLike", new String[] { "id", "machineCode", "type" });
		REQUIRED.put("public/getFaqList", new String[] { "machineCode" });
		REQUIRED.put("public/addFaq", new String[] { "title", "machineCode" });
		REQUIRED.put("public/addFeedback", new String[] { "feedback" });
		REQUIRED.put("public/getSearch", new String[] { "keyword" });
		REQUIRED.put("public/getHistorySubscription", new String[] { "catid" });
		REQUIRED.put("event/getChaoDaiEvent", new String[] { "id" });
		REQUIRED.put("event/getYearEvent", new String[] { "year" });
		REQUIRED.put("event/getTodayEvent", new String[] { "month", "day" });
		REQUIRED.put("holiday/getHolidayByMonth", new String[] { "month" });
		REQUIRED.put("holiday/getHolidayByCatid", new String[] { "catid" });
		REQUIRED.put("holiday/getHolidayNews", new String[] { "catid" });
		REQUIRED.put("holiday/getFlashNews", new String[] { "catid" });
		REQUIRED.put("holiday/getRecommendNews", new String[] { "catid" });
		REQUIRED.put("top/getTopList", new String[] { "catid" });
		REQUIRED.put("war/getWarInfo", new String[] { "catid" });
		REQUIRED.put("war/getWarList", new String[] { "catid" });
	}

	private final HttpServer server;
	private final JsonObject data;
	private final List<JsonObject> articles = new ArrayList<JsonObject>();
	private final Map<String, JsonObject> categories = new LinkedHashMap<String, JsonObject>();
	// votes: "id/type" -> the machines that voted
	private final Map<String, Set<String>> votes = new HashMap<String, Set<String>>();
	private final List<JsonObject> faqs = new ArrayList<JsonObject>();
	/** the feedback received, for the tests */
	public final List<Map<String, String>> feedback = new ArrayList<Map<String, String>>();
	// the actions refused so far, for tests to wait on
	public final List<String> refused = Collections.synchronizedList(new ArrayList<String>());

	private ContentServer(JsonObject data) throws IOException {
		this.data = data;
		for (JsonElement e : data.getAsJsonArray("articles")) {
			articles.add(e.getAsJsonObject());
		}
		for (JsonElement e : data.getAsJsonArray("categories")) {
			categories.put(str(e.getAsJsonObject(), "catid"), e.getAsJsonObject());
		}
		for (JsonElement e : data.getAsJsonArray("faqs")) {
			faqs.add(e.getAsJsonObject());
		}
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", Integer.getInteger("http.proxyPort")), 0);
		server.createContext("/", this::handle);
		server.start();
	}

	/** with the shipped data file */
	public static ContentServer start() throws IOException {
		return new ContentServer(shippedData());
	}

	/** with the content a test gives (the data file's form) */
	public static ContentServer start(JsonObject data) throws IOException {
		return new ContentServer(data);
	}

	/** the shipped data file, for a test to add to */
	public static JsonObject shippedData() {
		InputStream in = ContentServer.class.getResourceAsStream("content.json");
		return JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
	}

	public void stop() {
		server.stop(0);
	}

	private void handle(HttpExchange ex) throws IOException {
		try {
			String path = ex.getRequestURI().getPath();
			JsonObject shown = path.startsWith("/page/") ? article(path.replaceAll(".*/([^/]+)\\.html$", "$1")) : null;
			if (path.endsWith("/api.php")) {
				Map<String, String> p = params(ex);
				String key = p.get("op") + "/" + p.get("action");
				JsonObject answer = api(p.get("op"), p.get("action"), p, ex.getRequestURI());
				send(ex, 200, "application/json; charset=utf-8", answer.toString().getBytes(StandardCharsets.UTF_8));
				// a refusal is noted once it has been sent
				if (data.has("refusals") && data.getAsJsonObject("refusals").has(key)) {
					refused.add(key);
				}
			} else if (path.endsWith(".png") || path.endsWith(".jpg")) {
				send(ex, 200, "image/png", picture(path));
			} else if (shown != null) {
				send(ex, 200, "text/html; charset=utf-8", page(shown));
			} else if (path.startsWith("/download/")) {
				StringBuilder apk = new StringBuilder();
				while (apk.length() < 16 * 1024) {
					apk.append("update package ").append(path).append('\n');
				}
				send(ex, 200, "application/vnd.android.package-archive", apk.toString().getBytes(StandardCharsets.UTF_8));
			} else {
				send(ex, 404, "text/plain; charset=utf-8", "not found".getBytes(StandardCharsets.UTF_8));
			}
		} catch (RuntimeException e) {
			e.printStackTrace();
			send(ex, 500, "text/plain; charset=utf-8", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
		}
	}

	private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, body.length);
		OutputStream out = ex.getResponseBody();
		out.write(body);
		out.close();
	}

	// the query's and the form's parameters
	private static Map<String, String> params(HttpExchange ex) throws IOException {
		Map<String, String> p = new HashMap<String, String>();
		decode(ex.getRequestURI().getRawQuery(), p);
		decode(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), p);
		return p;
	}

	private static void decode(String form, Map<String, String> into) {
		if (form == null || form.isEmpty()) {
			return;
		}
		for (String pair : form.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				into.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
						URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
			}
		}
	}

	// the article's page
	private static byte[] page(JsonObject a) {
		return ("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + str(a, "title")
				+ "</title></head><body><h1>" + str(a, "title") + "</h1><p>" + str(a, "text")
				+ "</p></body></html>").getBytes(StandardCharsets.UTF_8);
	}

	// a picture of one solid shape, its colour taken from its path
	private static byte[] picture(String path) throws IOException {
		BufferedImage image = new BufferedImage(120, 90, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = image.createGraphics();
		g.setColor(Color.WHITE);
		g.fillRect(0, 0, 120, 90);
		g.setColor(Color.getHSBColor((path.hashCode() & 0xff) / 255f, 0.5f, 0.85f));
		g.fillOval(15, 0, 90, 90);
		g.dispose();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(image, "png", out);
		return out.toByteArray();
	}

	// ---- api.php ----

	private JsonObject api(String op, String action, Map<String, String> p, URI uri) {
		String key = op + "/" + action;
		// the data may have the server refuse an action, with its message
		if (data.has("refusals") && data.getAsJsonObject("refusals").has(key)) {
			return refuse(data.getAsJsonObject("refusals").get(key).getAsString());
		}
		for (String name : REQUIRED.getOrDefault(key, new String[0])) {
			String v = p.get(name);
			if (v == null || v.isEmpty() || v.equals("null")) {
				return refuse("缺少参数 " + name);
			}
		}
		switch (key) {
			case "public/getSubscriptionCategory":
				return listOf(channels());
			case "public/getCategoryList":
				return listOf(children(p.get("catid")));
			case "public/getVersion": {
				JsonObject v = ok();
				for (Map.Entry<String, JsonElement> e : data.getAsJsonObject("version").entrySet()) {
					v.add(e.getKey(), e.getValue());
				}
				return v;
			}
			case "public/getNewsDetail":
				return detail(p.get("id"), uri);
			case "public/doLike":
				return like(p);
			case "public/getFaqList":
				return faqList(p);
			case "public/addFaq":
				return addFaq(p);
			case "public/addFeedback":
				return addFeedback(p);
			case "public/getSearch":
				return rows(p, newest(a -> inScope(a, p.get("catid")) && str(a, "title").contains(p.get("keyword"))));
			case "public/getHotSearch": {
				JsonArray words = new JsonArray();
				for (JsonElement e : data.getAsJsonArray("hotwords")) {
					if (inScope(e.getAsJsonObject(), p.get("catid"))) {
						words.add(e);
					}
				}
				return listOf(words);
			}
			case "public/getHistorySubscription":
				return channel(p.get("catid"), p);
			case "public/getWorldHistorySubscription":
			case "public/getAstroSubscription":
			case "public/getDreamSubscription":
			case "people/getPeopleSubscription":
				return channel(CHANNEL_ACTIONS.get(action), p);
			case "history/getChinaHistory":
				return rows(p, newest(a -> p.get("catid") == null || inScope(a, p.get("catid"))));
			case "history/historyAd": {
				JsonObject ad = ok();
				ad.addProperty("info", data.get("ad").getAsString());
				ad.add("list", new JsonArray());
				return ad;
			}
			case "history/getBaiJiaXing":
				return page(p, map(newest(a -> "30".equals(str(a, "catid"))), a -> {
					JsonObject s = pick(a, "id", "catid", "letter");
					s.addProperty("subtitle", str(a, "title"));
					return s;
				}));
			case "history/getErShiSiXiao":
				return listOf(map(oldest(a -> "92".equals(str(a, "catid"))),
						a -> pick(a, "id", "catid", "title", "subtitle", "thumb")));
			case "history/getHuangDi":
				return listOf(map(oldest(a -> "93".equals(str(a, "catid"))),
						a -> pick(a, "id", "catid", "title", "image", "start", "end")));
			case "event/getChaoDai":
				return listOf(data.getAsJsonArray("dynasties"));
			case "event/getChaoDaiEvent":
				return rows(p, newest(a -> p.get("id").equals(str(a, "dynasty"))));
			case "event/getYearEvent":
				return rows(p, newest(a -> p.get("year").equals(year(a))));
			case "event/getYear": {
				JsonArray years = new JsonArray();
				for (JsonElement y : data.getAsJsonArray("years")) {
					JsonObject o = new JsonObject();
					o.add("year", y);
					years.add(o);
				}
				return listOf(years);
			}
			case "event/getTodayEvent":
				return rows(p, newest(a -> onDay(a, p.get("month"), p.get("day"))
						&& (p.get("catid") == null || inScope(a, p.get("catid")))));
			case "holiday/getHolidayByMonth":
				return listOf(map(oldest(a -> isHoliday(a) && p.get("month").equals(str(a, "month"))), ContentServer::warItem));
			case "holiday/getHolidayByCatid":
				return rows(p, oldest(a -> p.get("catid").equals(str(a, "catid"))));
			case "holiday/getFlashHoliday":
				return banners(p.get("catid") == null ? "7" : p.get("catid"));
			case "holiday/getRecommendHoliday":
				return rows(p, oldest(a -> isHoliday(a) && flag(a, "recommend")));
			case "holiday/getHoliday":
				return holidayMonths();
			case "holiday/getHolidayNews":
				return rows(p, newest(a -> p.get("catid").equals(str(a, "catid"))));
			case "holiday/getFlashNews":
				return banners(p.get("catid"));
			case "holiday/getRecommendNews":
				return listOf(map(newest(a -> p.get("catid").equals(str(a, "catid")) && flag(a, "recommend")), this::row));
			case "people/getRecommendPeople":
				return rows(p, newest(a -> "28".equals(str(a, "catid")) && flag(a, "recommend")));
			case "people/getHotPeople":
				return rows(p, hottest(a -> "28".equals(str(a, "catid"))));
			case "people/getFlashPeople":
				return banners("28");
			case "people/getPeople":
				return rows(p, newest(a -> inScope(a, p.get("catid"))));
			case "top/getTopList":
				return rows(p, newest(a -> inScope(a, p.get("catid"))));
			case "top/getFlashTop":
				return banners(p.get("catid") == null ? "81" : p.get("catid"));
			case "top/getHotTop":
				return rows(p, hottest(a -> inScope(a, "81")));
			case "war/getWarInfo":
				return page(p, map(oldest(a -> p.get("catid").equals(str(a, "catid"))
						&& inPeriod(a, p.get("startTime"), p.get("endTime"))), ContentServer::warItem));
			case "war/getWarList":
				return warPeriods(p.get("catid"));
			case "war/getZhanShi":
				return rows(p, newest(a -> inScope(a, p.get("catid") == null ? "95" : p.get("catid"))));
			default:
				return refuse("未知的请求");
		}
	}

	private static JsonObject ok() {
		JsonObject o = new JsonObject();
		o.addProperty("result", "0");
		o.addProperty("msg", "");
		return o;
	}

	private static JsonObject refuse(String msg) {
		JsonObject o = new JsonObject();
		o.addProperty("result", "1");
		o.addProperty("msg", msg);
		o.add("list", new JsonArray());
		return o;
	}

	private static JsonObject listOf(JsonArray list) {
		JsonObject o = ok();
		o.add("list", list);
		return o;
	}

	// page `page` (from 1) of `num` items; all of them when num is not given
	private static JsonObject page(Map<String, String> p, JsonArray all) {
		if (p.get("num") == null) {
			return listOf(all);
		}
		int num = Integer.parseInt(p.get("num"));
		int page = p.get("page") == null ? 1 : Integer.parseInt(p.get("page"));
		JsonArray list = new JsonArray();
		for (int i = (page - 1) * num; i < Math.min(all.size(), page * num); i++) {
			list.add(all.get(i));
		}
		return listOf(list);
	}

	private JsonObject rows(Map<String, String> p, List<JsonObject> items) {
		return page(p, map(items, this::row));
	}

	private JsonObject row(JsonObject a) {
		JsonObject r = pick(a, "id", "catid", "title", "date", "view", "image");
		r.addProperty("catname", catname(str(a, "catid")));
		return r;
	}

	private static JsonObject warItem(JsonObject a) {
		JsonObject w = pick(a, "id", "catid", "title");
		w.addProperty("subtitle", str(a, "title"));
		return w;
	}

	private static JsonObject pick(JsonObject a, String... fields) {
		JsonObject o = new JsonObject();
		for (String f : fields) {
			if (a.has(f)) {
				o.add(f, a.get(f));
			}
		}
		return o;
	}

	private static JsonArray map(List<JsonObject> items, java.util.function.Function<JsonObject, JsonObject> f) {
		JsonArray out = new JsonArray();
		for (JsonObject a : items) {
			out.add(f.apply(a));
		}
		return out;
	}

	private static String str(JsonObject o, String field) {
		return o.has(field) && !o.get(field).isJsonNull() ? o.get(field).getAsString() : null;
	}

	private static boolean flag(JsonObject o, String field) {
		return o.has(field) && o.get(field).getAsBoolean();
	}

	private JsonObject article(String id) {
		for (JsonObject a : articles) {
			if (id.equals(str(a, "id"))) {
				return a;
			}
		}
		return null;
	}

	private String catname(String catid) {
		JsonObject c = categories.get(catid);
		return c == null ? "" : str(c, "catname");
	}

	// the category and the ones below it
	private boolean inScope(JsonObject item, String catid) {
		if (catid == null) {
			return true;
		}
		for (String c = str(item, "catid"); c != null; c = categories.containsKey(c) ? str(categories.get(c), "parentid") : null) {
			if (c.equals(catid)) {
				return true;
			}
		}
		return false;
	}

	private List<JsonObject> select(Predicate<JsonObject> filter, Comparator<JsonObject> order) {
		List<JsonObject> out = new ArrayList<JsonObject>();
		for (JsonObject a : articles) {
			if (filter.test(a)) {
				out.add(a);
			}
		}
		Collections.sort(out, order);
		return out;
	}

	private List<JsonObject> newest(Predicate<JsonObject> filter) {
		return select(filter, (a, b) -> str(b, "date").compareTo(str(a, "date")));
	}

	private List<JsonObject> oldest(Predicate<JsonObject> filter) {
		return select(filter, (a, b) -> str(a, "date").compareTo(str(b, "date")));
	}

	private List<JsonObject> hottest(Predicate<JsonObject> filter) {
		return select(filter, (a, b) -> Integer.parseInt(str(b, "view")) - Integer.parseInt(str(a, "view")));
	}

	// an article's date is yyyy-MM-dd; wars carry their "year" too (before Christ: negative)
	private static String year(JsonObject a) {
		return str(a, "date").substring(0, 4).replaceFirst("^0+", "");
	}

	private static boolean onDay(JsonObject a, String month, String day) {
		String[] d = str(a, "date").split("-");
		return Integer.parseInt(d[1]) == Integer.parseInt(month) && Integer.parseInt(d[2]) == Integer.parseInt(day);
	}

	private static boolean inPeriod(JsonObject a, String start, String end) {
		if (start == null || end == null || !a.has("year")) {
			return true;
		}
		int y = a.get("year").getAsInt();
		return y >= Integer.parseInt(start) && y <= Integer.parseInt(end);
	}

	private boolean isHoliday(JsonObject a) {
		return a.has("month") && inScope(a, "7");
	}

	private JsonArray children(String parent) {
		JsonArray out = new JsonArray();
		for (JsonObject c : categories.values()) {
			if (parent.equals(str(c, "parentid"))) {
				out.add(pick(c, "catid", "catname", "image"));
			}
		}
		return out;
	}

	// the subscription channels, each with the title of its newest article
	private JsonArray channels() {
		JsonArray out = new JsonArray();
		for (JsonObject c : categories.values()) {
			if (flag(c, "channel")) {
				JsonObject ch = pick(c, "catid", "catname", "image");
				JsonArray latest = new JsonArray();
				List<JsonObject> items = newest(a -> str(c, "catid").equals(str(a, "catid")));
				if (!items.isEmpty()) {
					latest.add(pick(items.get(0), "title"));
				}
				ch.add("data", latest);
				out.add(ch);
			}
		}
		return out;
	}

	private JsonObject channel(String catid, Map<String, String> p) {
		JsonObject c = categories.get(catid);
		if (c == null) {
			return refuse("频道不存在");
		}
		JsonObject o = rows(p, newest(a -> catid.equals(str(a, "catid"))));
		o.addProperty("catname", str(c, "catname"));
		o.addProperty("author", str(c, "author"));
		o.addProperty("subscription", str(c, "subscription"));
		o.addProperty("caticon", str(c, "image"));
		return o;
	}

	private JsonObject banners(String catid) {
		return listOf(map(newest(a -> flag(a, "banner") && inScope(a, catid)), a -> pick(a, "id", "catid", "title", "image")));
	}

	private JsonObject holidayMonths() {
		JsonArray months = new JsonArray();
		for (int m = 1; m <= 12; m++) {
			String month = String.valueOf(m);
			JsonArray holidays = map(oldest(a -> isHoliday(a) && month.equals(str(a, "month"))), a -> pick(a, "id", "catid", "title"));
			if (holidays.size() > 0) {
				JsonObject g = new JsonObject();
				g.addProperty("name", MONTHS[m - 1]);
				g.addProperty("month", month);
				g.add("holiday", holidays);
				months.add(g);
			}
		}
		return listOf(months);
	}

	private JsonObject warPeriods(String catid) {
		JsonArray out = new JsonArray();
		for (JsonElement e : data.getAsJsonArray("warPeriods")) {
			JsonObject period = e.getAsJsonObject();
			if (catid.equals(str(period, "catid"))) {
				JsonObject o = pick(period, "name", "startTime", "endTime");
				o.add("warList", map(oldest(a -> catid.equals(str(a, "catid"))
						&& inPeriod(a, str(period, "startTime"), str(period, "endTime"))), ContentServer::warItem));
				out.add(o);
			}
		}
		return listOf(out);
	}

	private JsonObject detail(String id, URI uri) {
		JsonObject a = article(id);
		if (a == null) {
			return refuse("文章不存在");
		}
		String page = "http://" + uri.getHost() + "/page/" + str(a, "catid") + "/" + id + ".html";
		JsonObject o = ok();
		for (String f : new String[] { "title", "date", "view", "description" }) {
			o.addProperty(f, str(a, f));
		}
		o.addProperty("catname", catname(str(a, "catid")));
		o.addProperty("thumb", str(a, "image"));
		o.addProperty("likenum", String.valueOf(count(a, "0")));
		o.addProperty("opposenum", String.valueOf(count(a, "1")));
		o.addProperty("content", page);
		o.addProperty("url", page.replace("/page/", "/show/"));
		JsonArray related = new JsonArray();
		for (JsonObject r : newest(b -> str(a, "catid").equals(str(b, "catid")) && !id.equals(str(b, "id")))) {
			if (related.size() < 3) {
				related.add(pick(r, "id", "catid", "title"));
			}
		}
		o.add("relation", related);
		return o;
	}

	// likes (type 0) or dislikes (type 1) of an article: the data's own and one per machine since
	private int count(JsonObject a, String type) {
		String base = str(a, type.equals("0") ? "likenum" : "opposenum");
		Set<String> machines = votes.get(str(a, "id") + "/" + type);
		return (base == null ? 0 : Integer.parseInt(base)) + (machines == null ? 0 : machines.size());
	}

	private synchronized JsonObject like(Map<String, String> p) {
		JsonObject a = article(p.get("id"));
		if (a == null) {
			return refuse("文章不存在");
		}
		votes.computeIfAbsent(p.get("id") + "/" + p.get("type"), k -> new HashSet<String>()).add(p.get("machineCode"));
		JsonObject o = ok();
		o.addProperty("num", String.valueOf(count(a, p.get("type"))));
		return o;
	}

	private synchronized JsonObject faqList(Map<String, String> p) {
		JsonArray mine = new JsonArray();
		for (JsonObject q : faqs) {
			if (p.get("machineCode").equals(str(q, "machineCode"))) {
				mine.add(pick(q, "title", "replyInfo"));
			}
		}
		return page(p, mine);
	}

	private synchronized JsonObject addFaq(Map<String, String> p) {
		JsonObject q = new JsonObject();
		q.addProperty("machineCode", p.get("machineCode"));
		q.addProperty("title", p.get("title"));
		q.addProperty("content", p.get("content"));
		q.addProperty("replyInfo", "");
		faqs.add(q);
		JsonObject o = ok();
		o.addProperty("msg", "提问成功，请耐心等待解答");
		o.add("list", new JsonArray());
		return o;
	}

	private synchronized JsonObject addFeedback(Map<String, String> p) {
		Map<String, String> f = new HashMap<String, String>(p);
		f.remove("op");
		f.remove("action");
		feedback.add(f);
		JsonObject o = ok();
		o.addProperty("msg", "反馈成功，感谢你的意见");
		o.add("list", new JsonArray());
		return o;
	}
}
