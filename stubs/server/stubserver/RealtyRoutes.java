// Stand-in backend: the realty area's routes (repair, environment and security orders of the property service, "wg"),
// the older repair booking's lists and price, and fallbacks for the shared calls it makes when no other area answers them.
package stubserver;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.torleren.platform.common.Constans;

public class RealtyRoutes {

	/** How long a new order waits for a worker to respond (the detail screens count it down). */
	static final long RESPONSE_WINDOW = 15 * 60 * 1000L;
	static final String NOTIFY_URL = "http://i.service.example/pay/notify";

	static void register(final StubServer s) {
		final Store store = s.store();

		s.route(Constans.REQUEST_GETLABEL_URL, r -> {
			JsonArray labels = new JsonArray();
			List<JsonObject> all = store.findAll("wgLabels", "type", r.p("type"));
			all.sort((a, b) -> Float.compare(num(Store.str(a, "seq")), num(Store.str(b, "seq"))));
			all.forEach(labels::add);
			JsonObject data = Store.obj("label", labels);
			if (r.has("customerId")) {
				JsonObject user = store.find("users", "id", r.p("customerId"));
				if (user == null) {
					return StubServer.fail("请先登录");
				}
				JsonObject v = store.find("villages", "id", Store.str(user, "defaultVillageId"));
				data.add("village", Store.obj("village_id", Store.str(v, "id"), "village_name", Store.str(v, "name"),
						"address", Store.str(v, "address")));
			}
			return StubServer.ok(data);
		});

		s.route(Constans.REQUEST_GETVILLAGELIST_URL, r -> {
			JsonArray list = new JsonArray();
			for (JsonElement e : store.list("villages")) {
				JsonObject v = e.getAsJsonObject();
				list.add(Store.obj("area", Store.str(v, "county"), "village_name", Store.str(v, "name"),
						"address", Store.str(v, "address"), "village_id", Store.str(v, "id")));
			}
			return StubServer.ok(Store.obj("villageList", list));
		});

		s.route(Constans.REQUEST_QUERYBLOCK_URL, r -> {
			String vid = r.p("village_id");
			if (store.find("villages", "id", vid) == null) {
				return StubServer.fail("请先选择小区");
			}
			JsonArray blocks = new JsonArray();
			for (JsonObject p : store.findAll("partitions", "villageId", vid)) {
				blocks.add(Store.obj("id", Store.str(p, "id"), "name", Store.str(p, "name"), "blockImg", "",
						"part_id", Store.str(p, "id"), "part_name", Store.str(p, "name")));
			}
			return StubServer.ok(Store.obj("blockList", blocks, "blockImg", "images/wg_block_" + vid + ".png"));
		});

		s.route(Constans.REQUEST_PLACEORDER_URL, r -> {
			String type = r.p("order_type");
			String vid = r.p("village_id");
			if (store.find("users", "id", r.p("customerId")) == null) {
				return StubServer.fail("请先登录");
			} else if (!type.matches("st01|st03|st21")) {
				return StubServer.fail("不支持的服务类型");
			} else if (store.find("villages", "id", vid) == null) {
				return StubServer.fail("请选择小区");
			} else if ("st03".equals(type) && !vid.equals(Store.str(store.find("partitions", "id", r.p("part_id")), "villageId"))) {
				return StubServer.fail("请选择区域");
			} else if (r.p("service_time").length() == 0) {
				return StubServer.fail("请选择服务时间");
			} else if (r.p("label_name").trim().length() == 0 && r.p("order_desc").trim().length() == 0) {
				return StubServer.fail("请选择标签或者填写服务需求");
			}
			String id = store.nextId();
			boolean atOnce = "AT_ONCE".equals(r.p("service_time"));
			JsonObject order = Store.obj("id", id, "order_no", "WG" + id, "order_type", type, "status", "os01",
					"customer_id", r.p("customerId"), "emp_id", "", "village_id", vid, "addr", r.p("addr"),
					"address", r.p("addr"), "part_id", r.p("part_id"), "part_name", r.p("part_name"),
					"label_id", r.p("label_id"), "label_name", r.p("label_name"), "order_desc", r.p("order_desc"),
					"img", r.p("img"), "is_atonce", atOnce ? "1" : "0", "service_time", atOnce ? "" : r.p("service_time"),
					"create_time", now(), "created", System.currentTimeMillis(), "isComment", "0");
			store.add("wgOrders", order);
			String title = r.p("label_name").length() > 0 ? r.p("label_name") : r.p("order_desc");
			store.add("lifeOrders", Store.obj("orderId", "WG" + id, "customerId", r.p("customerId"), "jtype", "wg", "orderType", type,
					"orderStatus", "os01", "orderTitle", title, "orderTime", now(), "address", r.p("addr"), "description", r.p("order_desc")));
			return StubServer.ok(Store.obj("order_no", "WG" + id));
		});

		s.route(Constans.REQUEST_QUERYORDERDETAIL_URL, r -> {
			JsonObject order = store.find("wgOrders", "order_no", r.p("order_no"));
			if (order == null) {
				return StubServer.fail("订单不存在");
			}
			JsonObject detail = order.deepCopy();
			detail.remove("created");
			long left = 0;
			if ("os01".equals(Store.str(order, "status")) && order.has("created")) {
				left = Math.max(0, order.get("created").getAsLong() + RESPONSE_WINDOW - System.currentTimeMillis());
			}
			detail.addProperty("down_time", left);
			JsonObject emp = employee(store, Store.str(order, "emp_id"));
			detail.addProperty("emp_mobile", Store.str(emp, "mobile"));
			detail.addProperty("emp_username", Store.str(emp, "realName"));
			return StubServer.ok(Store.obj("orderDetail", detail, "employeeUser", emp == null ? new JsonObject() : emp));
		});

		s.route(Constans.REQUEST_CANCELORDER_URL, r -> {
			JsonObject order = store.find("wgOrders", "order_no", r.p("order_no"));
			if (order == null) {
				return StubServer.fail("订单不存在");
			} else if (!Store.str(order, "status").matches("os01|os02|os09")) {
				return StubServer.fail("订单已完成，不能取消");
			}
			order.addProperty("status", "os07");
			JsonObject row = store.find("lifeOrders", "orderId", r.p("order_no"));
			if (row != null) {
				row.addProperty("orderStatus", "os07");
			}
			return StubServer.ok(null);
		});

		s.route(Constans.REQUEST_SAVEORDERCOMMENT_URL, r -> {
			JsonObject order = store.find("wgOrders", "order_no", r.p("order_no"));
			int star = Math.round(num(r.p("star_num")));
			if (order == null) {
				return StubServer.fail("订单不存在");
			} else if (!"os06".equals(Store.str(order, "status"))) {
				return StubServer.fail("服务完成后才能评价");
			} else if ("1".equals(Store.str(order, "isComment"))) {
				return StubServer.fail("该订单已评价");
			} else if (star < 1 || star > 5) {
				return StubServer.fail("请先给师傅评价星级");
			} else if (r.p("content").trim().length() == 0) {
				return StubServer.fail("请输入对师傅的评价");
			}
			store.add("wgComments", Store.obj("order_no", r.p("order_no"), "emp_id", Store.str(order, "emp_id"),
					"label_id", r.p("label_id"), "label_name", r.p("label_name"), "content", r.p("content"),
					"star_num", star, "status", "1", "create_time", now()));
			order.addProperty("isComment", "1");
			JsonObject user = store.find("users", "id", Store.str(order, "customer_id"));
			JsonObject reply = Store.pick(user == null ? new JsonObject() : user, "is_showCoin", "coin", "money", "isFinish");
			reply.addProperty("saveStatus", "1");
			return StubServer.ok(reply);
		});

		s.route(Constans.REQUEST_QUERYCOMMENTLIST_URLl, r -> {
			List<JsonObject> mine = store.findAll("wgComments", "emp_id", r.p("empId"));
			mine.sort((a, b) -> Store.str(b, "create_time").compareTo(Store.str(a, "create_time")));
			JsonArray list = new JsonArray();
			mine.forEach(list::add);
			return StubServer.ok(Store.obj("commentList", list));
		});

		s.route(Constans.REQUEST_SAVECOMPLAINT_URL, r -> {
			if (store.find("wgOrders", "order_no", r.p("order_no")) == null) {
				return StubServer.fail("订单不存在");
			} else if (r.p("content").trim().length() == 0) {
				return StubServer.fail("请填写投诉内容");
			}
			store.add("wgComplaints", Store.obj("order_no", r.p("order_no"), "content", r.p("content"), "create_time", now()));
			return StubServer.ok(Store.obj("saveStatus", "1"));
		});

		s.route(Constans.REQUEST_GETPAYINFO_URL, r -> {
			JsonObject order = payOrder(store, r, "alipay");
			if (order == null) {
				return StubServer.fail("订单不存在或金额不在1到200元之间");
			}
			return StubServer.ok(Store.obj("partner", "2088000000000001", "seller_id", "pay@service.example",
					"out_trade_no", r.p("order_no"), "subject", "安保服务费", "body", Store.str(order, "label_name"),
					"cash_fee", r.p("money"), "notify_url", NOTIFY_URL));
		});

		s.route(Constans.REQUEST_GETWXPAYINFO_URL, r -> {
			JsonObject order = payOrder(store, r, "weixin");
			if (order == null) {
				return StubServer.fail("订单不存在或金额不在1到200元之间");
			}
			String prepay = "wx" + store.nextId();
			return StubServer.ok(Store.obj("appid", "wx0000000000000001", "partnerid", "1900000001", "prepayid", prepay,
					"packageValue", "Sign=WXPay", "noncestr", prepay, "timestamp", String.valueOf(System.currentTimeMillis() / 1000),
					"sign", Integer.toHexString((prepay + r.p("money")).hashCode()), "out_trade_no", r.p("order_no")));
		});

		s.route(Constans.REQUEST_GETREPAIRLIST_URL, r -> {
			JsonArray list = new JsonArray();
			for (JsonObject t : store.findAll("repairTypes", "service_type", r.p("service_type"))) {
				list.add(Store.pick(t, "NAME", "CODE", "service_type"));
			}
			return StubServer.ok(list);
		});

		s.route(Constans.REQUEST_GETREPAIRYUGUPRICE_URL, r -> {
			JsonObject t = store.find("repairTypes", "CODE", r.p("service_code"));
			if (t == null) {
				return StubServer.fail("请先选择维修类型");
			}
			if ("1".equals(r.p("isSize"))) {
				int size = r.i("servicing_Size", 0);
				if (size < 3 || size > 9999) {
					return StubServer.fail("平米数须在3到9999之间");
				}
				return StubServer.ok(String.format(Locale.US, "%.2f", num(Store.str(t, "unit_price")) * size));
			}
			return StubServer.ok(String.format(Locale.US, "%.2f", num(Store.str(t, "price"))));
		});

		registerShared(s, store);
	}

	/** The older repair booking's create call, shared with the express form. */
	private static void registerShared(StubServer s, final Store store) {
		s.route(Constans.REQUEST_CREATEORDER_URL, r -> {
			if (store.find("users", "id", r.p("user_id")) == null) {
				return StubServer.fail("请先登录");
			} else if (r.p("type").length() == 0 || !"st05".equals(r.p("type")) && r.p("address").trim().length() == 0) {
				// A parcel (st05) is stored as sent: its form sends the cached village name, empty until one is picked.
				return StubServer.fail("请填写服务地址");
			}
			JsonObject order = new JsonObject();
			for (Map.Entry<String, String> e : r.params.entrySet()) {
				order.addProperty(e.getKey(), e.getValue());
			}
			String id = store.nextId();
			order.addProperty("order_id", id);
			order.addProperty("order_status", "os01");
			order.addProperty("create_time", now());
			store.add("homeOrders", order);
			store.add("lifeOrders", Store.obj("orderId", id, "customerId", r.p("user_id"), "jtype", "home", "orderType", r.p("type"),
					"orderStatus", "os01", "orderTitle", title(r.p("type"), r.p("descr")), "orderTime", now(), "address", r.p("address"),
					"description", r.p("descr")));
			return StubServer.ok(Store.obj("order_id", id));
		});
	}

	/** Records the amount and channel of a security-order payment; null when the order or amount is not payable. */
	private static JsonObject payOrder(Store store, Request r, String channel) {
		JsonObject order = store.find("wgOrders", "order_no", r.p("order_no"));
		int money = r.i("money", 0);
		if (order == null || money < 1 || money > 200) {
			return null;
		}
		order.addProperty("pay_money", String.valueOf(money));
		order.addProperty("pay_channel", channel);
		return order;
	}

	/** The worker with star_num (rounded average of the comments) and commentCount; null when there is none. */
	private static JsonObject employee(Store store, String id) {
		JsonObject e = store.find("wgEmployees", "id", id);
		if (e == null) {
			return null;
		}
		e = e.deepCopy();
		List<JsonObject> comments = store.findAll("wgComments", "emp_id", id);
		int sum = 0;
		for (JsonObject c : comments) {
			sum += num(Store.str(c, "star_num"));
		}
		e.addProperty("star_num", comments.isEmpty() ? 0 : Math.round((float) sum / comments.size()));
		e.addProperty("commentCount", String.valueOf(comments.size()));
		return e;
	}

	/** The list title of a booking: the repair kind (st01 property, st02 home), else its description. */
	private static String title(String type, String descr) {
		return "st01".equals(type) ? "物业维修" : "st02".equals(type) ? "居家维修" : descr;
	}

	private static float num(String s) {
		try {
			return Float.parseFloat(s.trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	private static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date());
	}
}
