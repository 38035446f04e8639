// Stand-in for the 特卖猪 shop server, which can't be had. It answers the calls the app makes
// (util.Md5.HOST + path, HTTP GET with a signed query string, or POST with the same form in its
// body, JSON answers) from an in-memory store seeded from seed.json next to this file, and serves
// the placeholder images in images/.
package shopserver;

import com.example.temaizhu.util.Md5;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Predicate;
import java.util.stream.Collectors;

/**
 * The shop server replacement. Every answer is {"success":1|0,"msg":...,"data":...}; each request's
 * sign is checked the way util.Md5 makes it, then the values are URL-decoded. Records are kept as
 * JSONObjects in lists, in the shape the seed file gives them.
 */
public class ShopServer {
	private final HttpServer server;
	private final ExecutorService pool;

	private List<JSONObject> categories, banners, items, skus, members, addresses, orders, logistics,
			reviews, alerts, carts, advices, returns;
	private JSONObject props;
	private Map<Integer, JSONObject> propvalues;
	private int tradeSeq;

	private ShopServer(HttpServer server, ExecutorService pool) {
		this.server = server;
		this.pool = pool;
	}

	/** Starts serving on 127.0.0.1 (port 0 picks a free port) with the store freshly seeded. */
	public static ShopServer start(int port) throws IOException {
		HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		ExecutorService pool = Executors.newFixedThreadPool(4);
		ShopServer shop = new ShopServer(http, pool);
		shop.reset();
		http.createContext("/", shop::handle);
		http.setExecutor(pool);
		http.start();
		return shop;
	}

	public int getPort() {
		return server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
		pool.shutdownNow();
	}

	/** Port from args[0], else from the setting temaizhu.host, else 8080. */
	public static void main(String[] args) throws IOException {
		int port = 8080;
		String host = System.getProperty("temaizhu.host");
		if (args.length > 0) {
			port = Integer.parseInt(args[0]);
		} else if (host != null && URI.create(host).getPort() > 0) {
			port = URI.create(host).getPort();
		}
		ShopServer shop = start(port);
		System.out.println("特卖猪 shop server stand-in serving http://127.0.0.1:" + shop.getPort() + "/");
	}

	// ---------------------------------------------------------------- store

	/** Reloads the whole store from seed.json. */
	public synchronized void reset() {
		try (InputStream in = ShopServer.class.getResourceAsStream("seed.json")) {
			JSONObject seed = new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
			categories = list(seed, "categories");
			banners = list(seed, "banners");
			items = list(seed, "items");
			members = list(seed, "members");
			addresses = list(seed, "addresses");
			orders = list(seed, "orders");
			logistics = list(seed, "logistics");
			reviews = list(seed, "reviews");
			alerts = list(seed, "alerts");
			carts = list(seed, "carts");
			advices = new ArrayList<>();
			returns = new ArrayList<>();
			props = seed.getJSONObject("props");
			propvalues = new HashMap<>();
			for (JSONObject v : list(seed, "propvalues")) {
				propvalues.put(v.getInt("fid"), v);
			}
			// an item's SKUs are [skuid, saleprice, propvalue fid, ...]; "fids" keeps the fids sorted
			skus = new ArrayList<>();
			for (JSONObject item : items) {
				JSONArray a = item.getJSONArray("skus");
				for (int i = 0; i < a.length(); i++) {
					JSONArray s = a.getJSONArray(i);
					List<String> fids = new ArrayList<>();
					for (int j = 2; j < s.length(); j++) {
						fids.add(s.getString(j));
					}
					skus.add(new JSONObject().put("skuid", s.getInt(0)).put("saleprice", s.getDouble(1))
							.put("itemcode", item.getString("itemcode")).put("fids", fidKey(String.join(",", fids))));
				}
			}
			tradeSeq = 1000;
		} catch (IOException | JSONException e) {
			throw new IllegalStateException("seed.json could not be loaded", e);
		}
	}

	private static List<JSONObject> list(JSONObject seed, String key) throws JSONException {
		List<JSONObject> l = new ArrayList<>();
		JSONArray a = seed.getJSONArray(key);
		for (int i = 0; i < a.length(); i++) {
			l.add(a.getJSONObject(i));
		}
		return l;
	}

	private static List<JSONObject> where(List<JSONObject> l, Predicate<JSONObject> p) {
		return l.stream().filter(p).collect(Collectors.toCollection(ArrayList::new));
	}

	private static JSONObject first(List<JSONObject> l, String key, Object value) {
		for (JSONObject o : l) {
			if (o.optString(key).equals(String.valueOf(value))) {
				return o;
			}
		}
		return null;
	}

	private static int nextId(List<JSONObject> l, String key) {
		int max = 0;
		for (JSONObject o : l) {
			max = Math.max(max, o.optInt(key));
		}
		return max + 1;
	}

	/** A new object with those fields of from (JSON null where from has none). */
	private static JSONObject pick(JSONObject from, String... keys) throws JSONException {
		JSONObject o = new JSONObject();
		for (String k : keys) {
			o.put(k, from.has(k) ? from.get(k) : JSONObject.NULL);
		}
		return o;
	}

	private static List<JSONObject> picks(List<JSONObject> l, String... keys) throws JSONException {
		List<JSONObject> out = new ArrayList<>();
		for (JSONObject o : l) {
			out.add(pick(o, keys));
		}
		return out;
	}

	/** Property value fids as the app sends them ("12,15", "15,12", "12,"), sorted: "12,15". */
	private static String fidKey(String s) {
		return Arrays.stream(s.split(",")).map(String::trim).filter(x -> !x.isEmpty()).map(Integer::valueOf)
				.sorted().map(String::valueOf).collect(Collectors.joining(","));
	}

	private static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}

	private static double round2(double d) {
		return Math.round(d * 100) / 100.0;
	}

	private static Comparator<JSONObject> newestFirst(String key) {
		return Comparator.comparing((JSONObject o) -> o.optString(key)).reversed();
	}

	private JSONObject member(String code) {
		return code.isEmpty() ? null : first(members, "membercode", code);
	}

	private JSONObject item(String itemcode) {
		return first(items, "itemcode", itemcode);
	}

	private JSONObject sku(Object skuid) {
		return first(skus, "skuid", skuid);
	}

	/** The item's SKU made of exactly these property values, or null. */
	private JSONObject skuOf(String itemcode, String fids) {
		String key = fidKey(fids);
		for (JSONObject s : skus) {
			if (s.optString("itemcode").equals(itemcode) && s.optString("fids").equals(key)) {
				return s;
			}
		}
		return null;
	}

	/** "颜色:红色;尺码:M;" for a SKU. */
	private String propName(JSONObject sku) {
		StringBuilder sb = new StringBuilder();
		for (String fid : sku.optString("fids").split(",")) {
			JSONObject v = propvalues.get(Integer.valueOf(fid));
			sb.append(props.optString(v.optString("propid"))).append(':').append(v.optString("propvalue")).append(';');
		}
		return sb.toString();
	}

	// ---------------------------------------------------------------- HTTP

	private void handle(HttpExchange ex) throws IOException {
		try {
			String path = ex.getRequestURI().getPath().substring(1);
			byte[] body;
			String type = "application/json;charset=UTF-8";
			int status = 200;
			if (path.startsWith("images/")) {
				try (InputStream in = ShopServer.class.getResourceAsStream(path)) {
					body = in == null ? new byte[0] : in.readAllBytes();
					status = in == null ? 404 : 200;
					type = "image/png";
				}
			} else {
				String host = ex.getRequestHeaders().getFirst("Host");
				host = "http://" + (host == null ? "127.0.0.1:" + getPort() : host) + "/";
				JSONObject out;
				String query = "POST".equals(ex.getRequestMethod())
						? new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)
						: ex.getRequestURI().getRawQuery();
				synchronized (this) {
					out = call(path, query, host);
				}
				if (out == null) {
					status = 404;
					out = answer(0, "没有这个接口", null);
				}
				body = out.toString().getBytes(StandardCharsets.UTF_8);
			}
			ex.getResponseHeaders().set("Content-Type", type);
			ex.getResponseHeaders().set("Cache-Control", "no-cache");
			ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
			try (OutputStream os = ex.getResponseBody()) {
				os.write(body);
			}
		} finally {
			ex.close();
		}
	}

	/** Checks the sign, decodes the parameters and answers the call (null: no such path). */
	private JSONObject call(String path, String rawQuery, String host) {
		try {
			if (!signed(rawQuery)) {
				return answer(0, "签名错误", null);
			}
			Map<String, String> p = new HashMap<>();
			for (String pair : rawQuery.split("&")) {
				String[] kv = pair.split("=", 2);
				if (!kv[0].equals("sign")) {
					p.put(URLDecoder.decode(kv[0], "UTF-8"), kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "");
				}
			}
			return route(path, p, host);
		} catch (Exception e) {
			return answer(0, "请求参数有误", null);
		}
	}

	/**
	 * The sign util.Md5 makes: the query's pairs without sign, as received (still URL-encoded),
	 * sorted by key, joined with &, MD5 upper-case hex. Md5.sortInfo does exactly the sorting and
	 * hashing, so the pairs go to it as the app passed them.
	 */
	private static boolean signed(String rawQuery) {
		if (rawQuery == null) {
			return false;
		}
		String sign = null;
		List<String> rest = new ArrayList<>();
		for (String pair : rawQuery.split("&")) {
			if (pair.split("=", 2)[0].equals("sign")) {
				sign = pair.substring(Math.min(pair.length(), 5));
			} else {
				rest.add(pair);
			}
		}
		return sign != null && sign.equals(Md5.sortInfo(String.join("&", rest)));
	}

	private static JSONObject answer(int success, String msg, Object data) {
		try {
			return new JSONObject().put("success", success).put("msg", msg)
					.put("data", data == null ? JSONObject.NULL : data);
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
	}

	private static JSONObject ok(String msg, Object data) {
		return answer(1, msg, data);
	}

	private static JSONObject ok(Object data) {
		return answer(1, "成功", data);
	}

	private static JSONObject fail(String msg) {
		return answer(0, msg, null);
	}

	private static String str(Map<String, String> p, String key) {
		return p.getOrDefault(key, "");
	}

	private static int num(Map<String, String> p, String key, int otherwise) {
		String v = str(p, key);
		return v.isEmpty() ? otherwise : Integer.parseInt(v);
	}

	/** {list:[...]}: page pagenumber (from 1) of pagesize rows; past the end an empty list. */
	private static JSONObject page(List<JSONObject> rows, Map<String, String> p) throws JSONException {
		int size = num(p, "pagesize", 10);
		int from = Math.min(Math.max(num(p, "pagenumber", 1) - 1, 0) * size, rows.size());
		return new JSONObject().put("list", new JSONArray(rows.subList(from, Math.min(from + size, rows.size()))));
	}

	private JSONObject route(String path, Map<String, String> p, String host) throws Exception {
		switch (path) {
		case "pageIndexItems":
			return ok(page(itemRows(where(items, i -> i.optInt("isindex") == 1)), p));
		case "findBanners": {
			JSONArray a = new JSONArray();
			for (JSONObject b : banners) {
				a.put(new JSONObject().put("src", host + b.getString("src")));
			}
			return ok(a);
		}
		case "category/findCategorysByFatherId":
			return ok(new JSONArray(picks(where(categories, c -> c.optString("fatherid").equals(str(p, "fatherid"))),
					"fid", "categoryname", "fatherid")));
		case "category/pageCategoryItems":
			return categoryItems(p);
		case "item/findItem":
			return findItem(p, host);
		case "evaluate/itemevaluate":
			return itemEvaluate(p);
		case "evaluate/allEvaluate":
			return allEvaluate(p);
		case "evaluate/confirm":
			return confirmEvaluate(p);
		case "shopcart/addShopCart": {
			JSONObject m = member(str(p, "membercode"));
			JSONObject s = sku(str(p, "skuid"));
			return m == null ? fail("请先登录") : s == null ? fail("该商品规格不存在") : addToCart(m, s, num(p, "buyqty", 1));
		}
		case "shopcart/addShopCartFromQuick": {
			JSONObject m = member(str(p, "membercode"));
			JSONObject s = skuOf(str(p, "itemcode"), str(p, "skuid"));
			return m == null ? fail("请先登录") : s == null ? fail("未添加任何数据") : addToCart(m, s, num(p, "buyqty", 1));
		}
		case "shopcart/findShopCartItems":
			return cartItems(p);
		case "trade/saveTrade":
			return saveTrade(p);
		case "trade/findTrade":
			return findTrade(p);
		case "trade/cancelTrade":
			return cancelTrade(p);
		case "trade/updatewl":
			return confirmReceipt(p);
		case "trade/trade_returned":
			return returnTrade(p);
		case "wl/getWlAlert": {
			List<JSONObject> l = where(logistics, w -> w.optString("tradeno").equals(str(p, "tradeno")));
			l.sort(newestFirst("create_time"));
			return ok(new JSONArray(picks(l, "logistics_msg", "logistics_no", "create_time", "logistics_name")));
		}
		case "member/findMember":
			return findMember(p, host);
		case "member/bangdingMobile":
			return bindMobile(p);
		case "member/defaultAddress": {
			String code = str(p, "membercode");
			JSONObject a = null;
			for (JSONObject x : addresses) {
				if (x.optString("membercode").equals(code) && x.optInt("isdefault") == 1) {
					a = pick(x, "fid", "consignee", "mobilecode", "province", "town", "address");
				}
			}
			return ok(a);
		}
		case "member/findAddress":
			return findAddress(p);
		case "member/newAddress":
			return newAddress(p);
		case "member/updateAddress":
			return updateAddress(p);
		case "member/delAddress": {
			JSONObject a = address(p);
			if (a == null) {
				return fail("地址不存在");
			}
			addresses.remove(a);
			return ok("删除成功", null);
		}
		case "member/commitAdvice": {
			JSONObject m = member(str(p, "membercode"));
			if (m == null) {
				return fail("会员不存在");
			}
			advices.add(new JSONObject().put("membercode", str(p, "membercode")).put("memo", str(p, "memo"))
					.put("mobilecode", str(p, "mobilecode")).put("qq", str(p, "qq"))
					.put("fullname", str(p, "fullname")).put("createtime", now()));
			return ok("提交成功", null);
		}
		case "invitation/allFriends":
			return ok(page(picks(level(str(p, "membercode"), 1), "createtime", "nickname", "mobilecode", "membercode"), p));
		case "invitation/pageFriends":
			return ok(page(picks(level(str(p, "membercode"), num(p, "level", 1)), "createtime", "nickname", "membercode"), p));
		case "invitation/pageTradeFriends":
			return friendTrades(p);
		case "invitation/memberRedate": {
			JSONObject m = member(str(p, "membercode"));
			return m == null ? fail("会员不存在") : ok(pick(m, "havingrebate", "havedrebate"));
		}
		case "invitation/findRebate": {
			List<JSONObject> l = new ArrayList<>(members);
			l.sort(Comparator.comparingDouble((JSONObject m) -> rebate(m)).reversed());
			JSONArray a = new JSONArray();
			for (JSONObject m : l.subList(0, Math.min(10, l.size()))) {
				a.put(new JSONObject().put("nickname", m.getString("nickname")).put("memberrebate", (int) Math.round(rebate(m))));
			}
			return ok(a);
		}
		case "trade/withdrawals":
			return withdraw(p);
		case "alert/getAlert": {
			List<JSONObject> l = where(alerts, a -> a.optString("membercode").equals(str(p, "membercode")));
			l.sort(newestFirst("add_time"));
			return ok(new JSONArray(picks(l, "fid", "memo", "is_display", "mobilecode", "ver", "add_time", "is_read", "type_id")));
		}
		default:
			return null;
		}
	}

	// ---------------------------------------------------------------- catalogue

	/** Share of good reviews (score 4-5) of the item, 0 without reviews. */
	private double rate(String itemcode) {
		List<JSONObject> l = where(reviews, r -> r.optString("itemcode").equals(itemcode));
		long good = l.stream().filter(r -> level(r) == 1).count();
		return l.isEmpty() ? 0 : Math.round(1000.0 * good / l.size()) / 1000.0;
	}

	private List<JSONObject> itemRows(List<JSONObject> l) throws JSONException {
		List<JSONObject> rows = new ArrayList<>();
		for (JSONObject i : l) {
			rows.add(pick(i, "itemdesc", "saleprice", "saleqty", "itemname", "marketprice", "src", "shuliang",
					"itemcode", "itemrebate").put("rate", rate(i.getString("itemcode"))));
		}
		return rows;
	}

	private JSONObject categoryItems(Map<String, String> p) throws JSONException {
		int category = num(p, "categoryid", 0);
		String keyword = str(p, "itemname");
		String field = str(p, "sortfield");
		List<JSONObject> l = where(items, i -> (category == 0 || i.optInt("categoryid") == category)
				&& i.optString("itemname").contains(keyword));
		if (field.equals("isnew")) {
			l.sort(Comparator.comparingInt((JSONObject i) -> -i.optInt("isnew")));
		} else if (field.equals("saleqty") || field.equals("saleprice")) {
			Comparator<JSONObject> c = Comparator.comparingDouble((JSONObject i) -> i.optDouble(field));
			l.sort(str(p, "sortway").equalsIgnoreCase("DESC") ? c.reversed() : c);
		}
		return ok(page(itemRows(l), p));
	}

	private JSONObject findItem(Map<String, String> p, String host) throws JSONException {
		JSONObject it = item(str(p, "itemcode"));
		if (it == null) {
			return fail("商品不存在");
		}
		String code = it.getString("itemcode");
		if (p.containsKey("skupropids")) {
			JSONObject s = skuOf(code, str(p, "skupropids"));
			return ok(s == null ? null : new JSONObject().put("saleprice", s.getDouble("saleprice"))
					.put("marketprice", it.getInt("marketprice")).put("skuid", s.getInt("skuid")));
		}
		TreeSet<Integer> fids = new TreeSet<>();
		TreeSet<Integer> propIds = new TreeSet<>();
		List<String> combos = new ArrayList<>();
		for (JSONObject s : where(skus, s -> s.optString("itemcode").equals(code))) {
			combos.add(s.getString("fids"));
			for (String f : s.getString("fids").split(",")) {
				fids.add(Integer.valueOf(f));
			}
		}
		JSONArray values = new JSONArray();
		for (int f : fids) {
			JSONObject v = propvalues.get(f);
			propIds.add(v.getInt("propid"));
			values.put(new JSONObject().put("fid", f).put("propname", props.getString(v.getString("propid")))
					.put("propvalue", v.getString("propvalue")));
		}
		JSONArray names = new JSONArray();
		for (int id : propIds) {
			names.put(new JSONObject().put("propname", props.getString(String.valueOf(id))));
		}
		return ok(pick(it, "itemcode", "itemname", "itemdesc", "itemdetails", "saleprice", "marketprice", "saleqty", "src")
				.put("imageurl", host + it.getString("src"))
				.put("propids", propIds.stream().map(String::valueOf).collect(Collectors.joining(",")))
				.put("skupropids", String.join(";", combos)).put("propnames", names).put("propvalues", values));
	}

	// ---------------------------------------------------------------- reviews

	/** 1 good (score 4-5), 2 middle (3), 3 bad (1-2). */
	private static int level(JSONObject review) {
		int score = Integer.parseInt(review.optString("eva_statusid", "5"));
		return score >= 4 ? 1 : score == 3 ? 2 : 3;
	}

	private List<JSONObject> itemReviews(String itemcode) {
		List<JSONObject> l = where(reviews, r -> r.optString("itemcode").equals(itemcode));
		l.sort(newestFirst("time"));
		return l;
	}

	private JSONObject itemEvaluate(Map<String, String> p) throws JSONException {
		String code = str(p, "itemcode");
		List<JSONObject> l = itemReviews(code);
		double rate = rate(code);
		JSONArray a = new JSONArray();
		for (JSONObject r : l) {
			a.put(pick(r, "nickname", "time", "eva_statusid", "content", "prop_name", "buytime")
					.put("rate", rate).put("size", l.size()));
		}
		return ok(a);
	}

	private JSONObject allEvaluate(Map<String, String> p) throws JSONException {
		List<JSONObject> l = itemReviews(str(p, "itemcode"));
		int[] sizes = new int[4];
		for (JSONObject r : l) {
			sizes[level(r)]++;
		}
		int wanted = num(p, "level", 1);
		JSONArray a = new JSONArray();
		for (JSONObject r : l) {
			if (level(r) == wanted) {
				a.put(pick(r, "fid", "nickname", "time", "eva_statusid", "content", "prop_name", "buytime")
						.put("good_size", sizes[1]).put("modile_size", sizes[2]).put("bad_size", sizes[3]));
			}
		}
		return ok(a);
	}

	/** The member's order tradeno, or null. */
	private JSONObject order(Map<String, String> p) {
		JSONObject o = first(orders, "tradeno", str(p, "tradeno"));
		return o != null && o.optString("membercode").equals(str(p, "membercode")) ? o : null;
	}

	private JSONObject confirmEvaluate(Map<String, String> p) throws JSONException {
		JSONObject o = order(p);
		if (o == null) {
			return fail("订单不存在");
		}
		// the order line of that item, the one of that SKU when the app names it
		JSONObject line = null;
		JSONArray childs = o.getJSONArray("childs");
		for (int i = 0; i < childs.length(); i++) {
			JSONObject c = childs.getJSONObject(i);
			if (sku(c.get("skuid")).getString("itemcode").equals(str(p, "itemcode"))
					&& (line == null || c.optString("skuid").equals(str(p, "skuid")))) {
				line = c;
			}
		}
		if (line == null) {
			return fail("订单中没有该商品");
		}
		for (JSONObject r : reviews) {
			if (r.optString("tradeno").equals(o.getString("tradeno")) && r.optInt("tradeitem_id") == line.getInt("tradeitem_id")) {
				return answer(2, "该商品已评价", "该商品已评价");
			}
		}
		reviews.add(new JSONObject().put("fid", nextId(reviews, "fid")).put("itemcode", str(p, "itemcode"))
				.put("membercode", o.getString("membercode")).put("nickname", str(p, "nickname"))
				.put("eva_statusid", str(p, "statusid")).put("content", str(p, "content"))
				.put("prop_name", propName(sku(line.get("skuid")))).put("time", now())
				.put("buytime", o.getString("createtime")).put("tradeno", o.getString("tradeno"))
				.put("tradeitem_id", line.getInt("tradeitem_id")));
		return ok("评价成功", null);
	}

	// ---------------------------------------------------------------- cart and orders

	private JSONObject addToCart(JSONObject member, JSONObject sku, int qty) throws JSONException {
		String code = member.getString("membercode");
		for (JSONObject c : carts) {
			if (c.optString("membercode").equals(code) && c.optInt("skuid") == sku.getInt("skuid")) {
				c.put("buyqty", c.getInt("buyqty") + qty);
				return ok("已加入购物车", null);
			}
		}
		carts.add(new JSONObject().put("fid", nextId(carts, "fid")).put("membercode", code)
				.put("skuid", sku.getInt("skuid")).put("buyqty", qty));
		return ok("已加入购物车", null);
	}

	private JSONObject cartItems(Map<String, String> p) throws JSONException {
		if (member(str(p, "membercode")) == null) {
			return fail("请先登录");
		}
		JSONArray a = new JSONArray();
		for (JSONObject c : where(carts, c -> c.optString("membercode").equals(str(p, "membercode")))) {
			JSONObject s = sku(c.get("skuid"));
			JSONObject it = item(s.getString("itemcode"));
			a.put(new JSONObject().put("fid", c.getInt("fid")).put("saleprice", s.getDouble("saleprice"))
					.put("itemname", it.getString("itemname")).put("src", it.getString("src"))
					.put("buyqty", c.getInt("buyqty")).put("itemcode", it.getString("itemcode")));
		}
		return ok(a);
	}

	private JSONObject saveTrade(Map<String, String> p) throws JSONException {
		String code = str(p, "membercode");
		JSONObject a = first(addresses, "fid", str(p, "addressid"));
		if (member(code) == null || a == null || !a.optString("membercode").equals(code)) {
			return fail("收货地址不存在");
		}
		Set<String> ids = new HashSet<>(Arrays.asList(str(p, "cartids").split(",")));
		List<JSONObject> lines = where(carts, c -> c.optString("membercode").equals(code) && ids.contains(c.optString("fid")));
		if (lines.isEmpty()) {
			return fail("没有要结算的商品");
		}
		int lineId = 0;
		for (JSONObject o : orders) {
			JSONArray cs = o.getJSONArray("childs");
			for (int i = 0; i < cs.length(); i++) {
				lineId = Math.max(lineId, cs.getJSONObject(i).getInt("tradeitem_id"));
			}
		}
		JSONArray childs = new JSONArray();
		for (JSONObject c : lines) {
			childs.put(new JSONObject().put("tradeitem_id", ++lineId).put("skuid", c.getInt("skuid"))
					.put("buyqty", c.getInt("buyqty")).put("saleprice", sku(c.get("skuid")).getDouble("saleprice")));
		}
		String tradeno = "TM" + new SimpleDateFormat("yyyyMMddHHmm").format(new Date()) + String.format("%04d", ++tradeSeq);
		JSONObject o = pick(a, "consignee", "mobilecode", "province", "city", "town", "address")
				.put("tradeno", tradeno).put("membercode", code).put("statusid", 1).put("createtime", now())
				.put("childs", childs);
		orders.add(o);
		carts.removeAll(lines);
		return ok("下单成功", new JSONObject().put("tradeno", tradeno));
	}

	private double amount(JSONObject order) throws JSONException {
		double sum = 0;
		JSONArray cs = order.getJSONArray("childs");
		for (int i = 0; i < cs.length(); i++) {
			sum += cs.getJSONObject(i).getDouble("saleprice") * cs.getJSONObject(i).getInt("buyqty");
		}
		return round2(sum);
	}

	private List<JSONObject> ordersOf(String membercode) {
		List<JSONObject> l = where(orders, o -> o.optString("membercode").equals(membercode));
		l.sort(Comparator.comparing((JSONObject o) -> o.optString("createtime"))
				.thenComparing(o -> o.optString("tradeno")).reversed());
		return l;
	}

	/**
	 * statusid 0: every order; 4 (the app's 待收货 tab): orders awaiting receipt, statuses 2, 3 and 4;
	 * otherwise that status.
	 */
	private JSONObject findTrade(Map<String, String> p) throws JSONException {
		int status = num(p, "statusid", 0);
		List<JSONObject> l = where(ordersOf(str(p, "membercode")), o -> status == 0 || o.optInt("statusid") == status
				|| status == 4 && o.optInt("statusid") >= 2 && o.optInt("statusid") <= 4);
		List<JSONObject> rows = new ArrayList<>();
		for (JSONObject o : l) {
			JSONArray childs = new JSONArray();
			JSONArray cs = o.getJSONArray("childs");
			for (int i = 0; i < cs.length(); i++) {
				JSONObject c = cs.getJSONObject(i);
				JSONObject s = sku(c.get("skuid"));
				JSONObject it = item(s.getString("itemcode"));
				childs.put(pick(c, "saleprice", "buyqty", "skuid", "tradeitem_id", "statusid")
						.put("createtime", o.getString("createtime")).put("itemname", it.getString("itemname"))
						.put("src", it.getString("src")).put("tradeno", o.getString("tradeno"))
						.put("itemcode", it.getString("itemcode")).put("prop_name", propName(s)));
			}
			rows.add(pick(o, "statusid", "createtime", "tradeno", "consignee", "mobilecode", "province", "city", "address")
					.put("orderamount", amount(o)).put("childs", childs));
		}
		return ok(page(rows, p));
	}

	private JSONObject cancelTrade(Map<String, String> p) throws JSONException {
		JSONObject o = order(p);
		if (o == null || o.getInt("statusid") != 1) {
			return fail("只有待支付的订单可以取消");
		}
		o.put("statusid", -2);
		return ok("订单已取消", null);
	}

	private JSONObject confirmReceipt(Map<String, String> p) throws JSONException {
		JSONObject o = first(orders, "tradeno", str(p, "tradeno"));
		int status = o == null ? 0 : o.getInt("statusid");
		if (status < 2 || status > 4) {
			return fail("该订单不是待收货状态");
		}
		o.put("statusid", 5);
		return ok("已确认收货", null);
	}

	private JSONObject returnTrade(Map<String, String> p) throws JSONException {
		JSONObject o = order(p);
		if (o == null || o.getInt("statusid") != 5) {
			return fail("只有交易成功的订单可以申请退货");
		}
		JSONObject line = null;
		JSONArray cs = o.getJSONArray("childs");
		for (int i = 0; i < cs.length(); i++) {
			if (cs.getJSONObject(i).optString("tradeitem_id").equals(str(p, "tradeitem_id"))) {
				line = cs.getJSONObject(i);
			}
		}
		if (line == null) {
			return fail("订单中没有该商品");
		}
		returns.add(new JSONObject().put("tradeno", o.getString("tradeno")).put("tradeitem_id", line.getInt("tradeitem_id"))
				.put("membercode", str(p, "membercode")).put("memo", str(p, "memo")).put("mobile", str(p, "mobile"))
				.put("name", str(p, "name")).put("r_int", str(p, "r_int")).put("createtime", now()));
		line.put("statusid", 3);
		o.put("statusid", -3);
		return ok("申请退货成功，请等待审核", null);
	}

	// ---------------------------------------------------------------- member

	private JSONObject findMember(Map<String, String> p, String host) throws JSONException {
		JSONObject m = member(str(p, "membercode"));
		if (m == null) {
			return fail("会员不存在");
		}
		String head = m.getString("headimgurl");
		String alipay = m.getString("alipaycode");
		return ok(pick(m, "membercode", "nickname", "mobilecode", "sex", "age")
				.put("headimgurl", head.startsWith("http") ? head : host + head)
				.put("alipaycode", alipay.isEmpty() ? "未绑定" : alipay));
	}

	/** Binds the WeChat openid to the member with that mobile (password must match), or makes one. */
	private JSONObject bindMobile(Map<String, String> p) throws JSONException {
		JSONObject m = first(members, "mobilecode", str(p, "mobilecode"));
		if (m != null && !m.getString("password").equals(str(p, "password"))) {
			return fail("手机号已注册，密码不正确");
		}
		if (m == null) {
			String mobile = str(p, "mobilecode");
			m = new JSONObject().put("membercode", "M" + (10000 + members.size() + 1))
					.put("nickname", "特卖猪" + mobile.substring(Math.max(0, mobile.length() - 4)))
					.put("mobilecode", mobile).put("password", str(p, "password")).put("sex", "").put("age", "")
					.put("alipaycode", "").put("inviter", "").put("createtime", now())
					.put("havingrebate", 0.0).put("havedrebate", 0.0);
			members.add(m);
		}
		m.put("openid", str(p, "openid")).put("headimgurl", str(p, "headimgurl"));
		return ok("绑定成功", new JSONObject().put("membercode", m.getString("membercode")));
	}

	/** The member's address named by fid, or null. */
	private JSONObject address(Map<String, String> p) {
		JSONObject a = first(addresses, "fid", str(p, "fid"));
		return a != null && a.optString("membercode").equals(str(p, "membercode")) ? a : null;
	}

	/** Makes a the member's only default address. */
	private void makeDefault(JSONObject a) throws JSONException {
		for (JSONObject x : addresses) {
			if (x.optString("membercode").equals(a.getString("membercode"))) {
				x.put("isdefault", 0);
			}
		}
		a.put("isdefault", 1);
	}

	private JSONObject findAddress(Map<String, String> p) throws JSONException {
		String code = str(p, "membercode");
		int fid = num(p, "fid", 0);
		JSONArray out = new JSONArray();
		for (JSONObject a : where(addresses, a -> a.optString("membercode").equals(code) && (fid == 0 || a.optInt("fid") == fid))) {
			out.put(pick(a, "fid", "updatetime", "isdefault", "consignee", "mobilecode", "city", "createtime", "address",
					"province", "town", "membercode")
					.put("fuuid", UUID.nameUUIDFromBytes(("address" + a.getInt("fid")).getBytes(StandardCharsets.UTF_8)).toString())
					.put("desc", "").put("country", "中国").put("createuser", code).put("updateuser", code));
		}
		return ok(out);
	}

	private JSONObject newAddress(Map<String, String> p) throws JSONException {
		if (member(str(p, "membercode")) == null) {
			return fail("会员不存在");
		}
		JSONObject a = new JSONObject().put("fid", nextId(addresses, "fid")).put("isdefault", 0)
				.put("createtime", now()).put("updatetime", now());
		for (String k : new String[] { "membercode", "consignee", "mobilecode", "province", "city", "town", "address" }) {
			a.put(k, str(p, k));
		}
		addresses.add(a);
		if (str(p, "isdefault").equals("1")) {
			makeDefault(a);
		}
		return ok("新增地址成功", new JSONObject().put("fid", a.getInt("fid")));
	}

	private JSONObject updateAddress(Map<String, String> p) throws JSONException {
		JSONObject a = address(p);
		if (a == null) {
			return fail("地址不存在");
		}
		for (String k : new String[] { "consignee", "mobilecode", "province", "city", "town", "address" }) {
			if (p.containsKey(k)) {
				a.put(k, str(p, k));
			}
		}
		a.put("updatetime", now());
		String msg = "地址已修改";
		if (str(p, "isdefault").equals("1")) {
			makeDefault(a);
			msg = "已设为默认地址";
		} else if (str(p, "isdefault").equals("0")) {
			a.put("isdefault", 0);
			msg = "已取消默认地址";
		}
		return ok(msg, null);
	}

	// ---------------------------------------------------------------- invitation and commission

	/** The members level steps down the invitation tree from membercode (1: those it invited). */
	private List<JSONObject> level(String membercode, int level) {
		Set<String> codes = new HashSet<>(Arrays.asList(membercode));
		List<JSONObject> found = new ArrayList<>();
		for (int i = 0; i < level && !codes.isEmpty(); i++) {
			Set<String> upper = codes;
			found = where(members, m -> upper.contains(m.optString("inviter")));
			codes = found.stream().map(m -> m.optString("membercode")).collect(Collectors.toSet());
		}
		return found;
	}

	private JSONObject friendTrades(Map<String, String> p) throws JSONException {
		String friend = str(p, "friendcode");
		boolean customer = false;
		for (int i = 1; i <= 3; i++) {
			customer |= first(level(str(p, "membercode"), i), "membercode", friend) != null;
		}
		if (!customer) {
			return fail("该会员不是您的顾客");
		}
		List<JSONObject> rows = new ArrayList<>();
		for (JSONObject o : ordersOf(friend)) {
			rows.add(pick(o, "createtime", "statusid").put("orderamount", amount(o)));
		}
		return ok(page(rows, p));
	}

	private static double rebate(JSONObject m) {
		return m.optDouble("havingrebate") + m.optDouble("havedrebate");
	}

	private JSONObject withdraw(Map<String, String> p) throws JSONException {
		JSONObject m = member(str(p, "membercode"));
		if (m == null) {
			return fail("会员不存在");
		}
		double amount = Double.parseDouble(str(p, "amount"));
		if (m.getString("alipaycode").isEmpty()) {
			return fail("您还未绑定支付宝账号");
		}
		if (amount > m.getDouble("havedrebate")) {
			return fail("可提现佣金不足");
		}
		m.put("havedrebate", round2(m.getDouble("havedrebate") - amount));
		return ok("提现成功", null);
	}
}
