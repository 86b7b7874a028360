// Stand-in backend: the core area's routes (version, user info, home dashboard, mall home, share, messages, door logs,
// coins, and the order lists of the orders tab).
package stubserver;

import java.net.URI;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.torleren.platform.common.Constans;

public class CoreRoutes {

	/** Life and housekeeping orders in these states are listed as finished. */
	private static final List<String> DONE = Arrays.asList("os06", "os07");

	static void register(final StubServer s) {
		final Store store = s.store();

		// The update is fetched by Apache's DefaultHttpClient, which ignores the proxy settings, so the
		// package URL points straight at this server.
		s.route(Constans.REQUEST_GETVERSION_URL, r -> {
			JsonObject v = store.object("version").deepCopy();
			String path = URI.create(Store.str(v, "version_url")).getPath();
			v.addProperty("version_url", "http://127.0.0.1:" + s.port() + path);
			return StubServer.ok(v);
		});

		// The home dashboard: the shared panels plus the name of the user's village (none when logged out).
		s.route(Constans.REQUEST_CLEARINGMYCOLLECT, r -> {
			JsonObject d = store.object("homeDashboard").deepCopy();
			JsonObject user = "1".equals(r.p("type")) ? store.find("users", "id", r.p("customerId")) : null;
			JsonObject village = user == null ? null : store.find("villages", "id", Store.str(user, "defaultVillageId"));
			d.addProperty("villageName", Store.str(village, "name"));
			return StubServer.ok(d);
		});

		s.route(Constans.REQUEST_TMALLHOME_URL, r -> StubServer.ok(Store.obj("homeList", store.list("tmallHome"))));

		// Share texts by type (A notice, B door pass, C order, D the app, E car-owner check); the link names the shared thing.
		s.route(Constans.REQUEST_HOOMGETSHAREINFO_URL, r -> {
			JsonElement template = store.object("shareInfo").get(r.p("type"));
			if (template == null) {
				return StubServer.fail("暂无分享内容");
			}
			JsonObject info = template.getAsJsonObject().deepCopy();
			String url = Store.str(info, "url");
			if (url.endsWith("=")) {
				info.addProperty("url", url + r.p("article_id", r.p("qrcode", r.p("order_no"))));
			}
			info.addProperty("describe", Store.str(info, "describe") + r.p("addr"));
			return StubServer.ok(info);
		});

		s.route(Constans.REQUEST_SENDMESSAGE_URL, r -> {
			if (r.p("mobile").length() == 0) {
				return StubServer.fail("请先登录");
			}
			JsonArray out = new JsonArray();
			for (JsonObject m : store.findAll("pushMessages", "mobile", r.p("mobile"))) {
				out.add(Store.pick(m, "content", "ctime"));
			}
			return StubServer.ok(out);
		});

		// Door-open logs kept on the phone: every row needs its user and time, else nothing is stored.
		s.route(Constans.REQUEST_DOOR_SYNCLOG_URL, r -> {
			JsonArray rows = JsonParser.parseString(r.p("logJson", "[]")).getAsJsonArray();
			for (JsonElement e : rows) {
				if (Store.str(e.getAsJsonObject(), "customerId").length() == 0 || Store.str(e.getAsJsonObject(), "openTime").length() == 0) {
					return StubServer.fail("开门记录不完整");
				}
			}
			for (JsonElement e : rows) {
				store.add("doorSyncLogs", e.getAsJsonObject());
			}
			return StubServer.ok(null);
		});

		s.route(Constans.REQUEST_COINGETCOIN_URL, r -> addCoin(store, r.p("customerId"), store.object("coreCoinRules").get("share").getAsInt()));

		s.route(Constans.REQUEST_AUTHADDCOIN_URL, r -> addCoin(store, r.p("customerId"), r.i("coin", -1)));

		s.route(Constans.REQUEST_UNFINISHEDLIST_URL, r -> lifeOrders(store, r, false, "unfinishedList"));
		s.route(Constans.REQUEST_FINISHEDLIST_URL, r -> lifeOrders(store, r, true, "finishedList"));
		s.route(Constans.REQUEST_SEARCHLISTNEW_URL, r -> StubServer.ok(store.object("orderSearch")));

		s.route(Constans.REQUEST_GETORDERLIST_URL, r -> {
			List<JsonObject> mine = new ArrayList<JsonObject>();
			for (JsonObject o : store.findAll("tmallOrders", "customerId", r.p("customerId"))) {
				if (Store.str(o, "order_status").equals(r.p("order_status"))) {
					mine.add(Store.pick(o, "order_id", "pay_money", "order_status", "productList"));
				}
			}
			int page = Math.max(1, r.i("pageNumber", 1));
			int total = pages(mine.size());
			JsonObject orderPage = Store.obj("pageSize", "10", "totalRow", String.valueOf(mine.size()), "pageNumber", String.valueOf(page),
					"totalPage", total, "firstPage", page == 1, "lastPage", page >= total, "list", page(mine, page));
			return StubServer.ok(Store.obj("orderPage", orderPage));
		});

		s.route(Constans.REQUEST_HOUSEMYORDERLIST_URL, r -> {
			boolean done = "1".equals(r.p("orderStatus"));
			List<JsonObject> mine = new ArrayList<JsonObject>();
			for (JsonObject o : store.findAll("houseOrders", "customerId", r.p("customerId"))) {
				HousekeepingRoutes.houseOrder(store, Store.str(o, "order_no"));
				if (DONE.contains(Store.str(o, "status")) == done) {
					mine.add(o);
				}
			}
			int page = Math.max(1, r.i("pageNumber", 1));
			return StubServer.ok(Store.obj("orderPage", Store.obj("totalPage", pages(mine.size()), "list", page(mine, page))));
		});

		s.route(Constans.REQUEST_HOUSECANCELORDER_URL, r -> {
			JsonObject o = HousekeepingRoutes.houseOrder(store, r.p("orderNo"));
			if (o == null) {
				return StubServer.fail("订单不存在");
			}
			if (!"os01".equals(Store.str(o, "status"))) {
				return StubServer.fail("订单已在服务中，不能取消");
			}
			o.addProperty("status", "os07");
			return StubServer.ok(null);
		});

		s.route(Constans.REQUEST_HOUSEDELETEORDER_URL, r -> {
			JsonObject o = store.find("houseOrders", "order_no", r.p("orderNo"));
			if (o == null || !DONE.contains(Store.str(o, "status"))) {
				return StubServer.fail(o == null ? "订单不存在" : "进行中的订单不能删除");
			}
			store.remove("houseOrders", "order_no", r.p("orderNo"));
			return StubServer.ok(null);
		});
	}

	private static Object addCoin(Store store, String customerId, int coin) {
		JsonObject user = store.find("users", "id", customerId);
		if (user == null) {
			return StubServer.fail("用户不存在");
		}
		if (coin <= 0) {
			return StubServer.fail("积分数目不正确");
		}
		GiftRoutes.changeCoins(store, user, coin, "分享奖励", null);
		return StubServer.ok(Store.obj("coin", Integer.parseInt(Store.str(user, "coin"))));
	}

	/** One page of the customer's life orders, newest first, filtered by the order filter (types, states, a date
	 * range code 0/1/2 = last 7/30/90 days) when given. */
	private static Object lifeOrders(Store store, Request r, boolean done, String key) {
		List<String> types = codes(r.p("codes"));
		List<String> states = codes(r.p("states"));
		int[] days = { 7, 30, 90 };
		int d = r.i("dates", -1);
		String since = d < 0 || d >= days.length ? "" : LocalDateTime.now().minusDays(days[d]).format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm"));
		List<JsonObject> mine = new ArrayList<JsonObject>();
		for (JsonObject o : store.findAll("lifeOrders", "customerId", r.p("customerId"))) {
			// A payment the notify route took moves an unpaid order on.
			if ("os08".equals(Store.str(o, "orderStatus")) && store.paidOrders.containsKey(Store.str(o, "orderId"))) {
				o.addProperty("orderStatus", "os05");
			}
			if (DONE.contains(Store.str(o, "orderStatus")) == done && (types.isEmpty() || types.contains(Store.str(o, "orderType")))
					&& (states.isEmpty() || states.contains(Store.str(o, "orderStatus"))) && Store.str(o, "orderTime").compareTo(since) >= 0) {
				mine.add(o);
			}
		}
		mine.sort((a, b) -> Store.str(b, "orderTime").compareTo(Store.str(a, "orderTime")));
		int size = Math.max(1, r.i("pageSize", 10));
		int page = Math.max(1, r.i("currentPage", 1));
		JsonArray list = new JsonArray();
		for (int i = (page - 1) * size; i < Math.min(mine.size(), page * size); i++) {
			list.add(mine.get(i));
		}
		return StubServer.ok(Store.obj("totalPageNum", (mine.size() + size - 1) / size, key, list));
	}

	private static List<String> codes(String joined) {
		List<String> out = new ArrayList<String>();
		for (String c : joined.split(",")) {
			if (c.trim().length() > 0) {
				out.add(c.trim());
			}
		}
		return out;
	}

	private static int pages(int rows) {
		return (rows + 9) / 10;
	}

	private static JsonArray page(List<JsonObject> rows, int page) {
		JsonArray out = new JsonArray();
		for (int i = (page - 1) * 10; i < Math.min(rows.size(), page * 10); i++) {
			out.add(rows.get(i));
		}
		return out;
	}
}
