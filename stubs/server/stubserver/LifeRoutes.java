// Stand-in backend: the life area's routes — parking and property fees (order, detail, pay info, records), community
// notices and the detail pages, express parcels, bookings, the one-page services (class, shop, house) and the old home's ads.
package stubserver;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.torleren.platform.common.Constans;

public class LifeRoutes {

	private static final String NOTIFY_URL = "http://i.service.example/pay/notify";
	/** The old home's ad list, at the address MainDynamicFragment names. */
	private static final String AD_LIST_URL = "http://i.service.example/app/ad/getAdList";

	static void register(StubServer s) {
		final Store store = s.store();

		// ---- parking fee: rows of "parkOrders" (paymentStatus 0 waiting / 1 paid)
		s.route(Constans.REQUEST_SELECTVILLAGE_URL, r -> {
			JsonArray out = new JsonArray();
			List<String> seen = new ArrayList<String>();
			for (JsonObject h : houses(store, r.p("customerId"))) {
				String vid = Store.str(h, "villageId");
				if (!seen.contains(vid)) {
					seen.add(vid);
					out.add(Store.obj("villageId", vid, "villageName", Store.str(h, "villageName")));
				}
			}
			return StubServer.ok(Store.obj("villageList", out));
		});

		s.route(Constans.REQUEST_CREATEPARKORDER_URL, r -> {
			JsonObject village = null;
			for (JsonObject h : houses(store, r.p("customerId"))) {
				village = Store.str(h, "villageId").equals(r.p("villageId")) ? h : village;
			}
			String money = money(r.p("money"));
			if (store.find("users", "id", r.p("customerId")) == null) {
				return StubServer.fail("请先登录");
			} else if (village == null) {
				return StubServer.fail("请选择小区");
			} else if (r.p("parkNo").trim().length() == 0 || r.p("plateNo").trim().length() == 0) {
				return StubServer.fail("请填写车位号和车牌号");
			} else if (money == null) {
				return StubServer.fail("请输入正确的缴纳金额");
			}
			String no = "P" + store.nextId();
			store.add("parkOrders", Store.obj("orderNo", no, "customerId", r.p("customerId"), "villageId", r.p("villageId"),
					"villageName", Store.str(village, "villageName"), "plateNo", r.p("plateNo").trim(), "parkNo", r.p("parkNo").trim(),
					"money", money, "createTime", now(), "create_time", now(), "statusTime", now(), "paymentStatus", "0"));
			return StubServer.ok(Store.obj("orderNo", no));
		});

		s.route(Constans.REQUEST_PARKDETAIL_URL, r -> {
			JsonObject o = synced(store, store.find("parkOrders", "orderNo", r.p("orderNo")), "orderNo", "paymentStatus");
			return o == null ? StubServer.fail("订单不存在") : StubServer.ok(Store.obj("park", o));
		});

		s.route(Constans.REQUEST_PARKLIST_URL, r -> {
			JsonArray out = new JsonArray();
			for (JsonObject o : newest(store.findAll("parkOrders", "customerId", r.p("customerId")))) {
				out.add(synced(store, o, "orderNo", "paymentStatus"));
			}
			return StubServer.ok(Store.obj("parkList", out));
		});

		s.route(Constans.REQUEST_PARKALIPAYINFO_URL, r -> alipay(unpaid(store, "parkOrders", "orderNo", "paymentStatus", r.p("orderId")),
				"orderNo", "停车费"));
		s.route(Constans.REQUEST_PARKWXPAYINFO_URL, r -> wxpay(store, unpaid(store, "parkOrders", "orderNo", "paymentStatus", r.p("orderId")),
				"orderNo"));

		// ---- property fee: rows of "wyOrders" (status 0 waiting / 1 paid) for the user's certified houses
		s.route(Constans.REQUEST_WYQUERYHOUSELIST_URL, r -> {
			JsonArray out = new JsonArray();
			for (JsonObject h : houses(store, r.p("customerId"))) {
				out.add(Store.pick(h, "house_id", "house_name"));
			}
			return StubServer.ok(Store.obj("houseList", out));
		});

		s.route(Constans.REQUEST_WYCREATEORDER_URL, r -> {
			JsonObject house = null;
			for (JsonObject h : houses(store, r.p("customerId"))) {
				house = Store.str(h, "house_id").equals(r.p("houseId")) ? h : house;
			}
			String money = money(r.p("money"));
			if (store.find("users", "id", r.p("customerId")) == null) {
				return StubServer.fail("请先登录");
			} else if (house == null) {
				return StubServer.fail("请选择房屋");
			} else if (money == null) {
				return StubServer.fail("请输入正确的缴纳费用");
			}
			String no = "W" + store.nextId();
			store.add("wyOrders", Store.obj("order_no", no, "customerId", r.p("customerId"), "house_id", r.p("houseId"),
					"house_name", Store.str(house, "house_name"), "money", money, "status", "0", "create_time", now(), "status_time", now()));
			return StubServer.ok(Store.obj("order_no", no));
		});

		s.route(Constans.REQUEST_WYORDERDETAIL_URL, r -> {
			JsonObject o = synced(store, store.find("wyOrders", "order_no", r.p("orderNo")), "order_no", "status");
			return o == null ? StubServer.fail("订单不存在") : StubServer.ok(Store.obj("orderDetail", o));
		});

		s.route(Constans.REQUEST_WYORDERLIST_URL, r -> {
			JsonArray out = new JsonArray();
			for (JsonObject o : newest(store.findAll("wyOrders", "customerId", r.p("customerId")))) {
				out.add(synced(store, o, "order_no", "status"));
			}
			return StubServer.ok(Store.obj("orderList", out));
		});

		s.route(Constans.REQUEST_WYALIPAYINFO_URL, r -> alipay(unpaid(store, "wyOrders", "order_no", "status", r.p("orderId")),
				"order_no", "物业费"));
		s.route(Constans.REQUEST_WYWXPAYINFO_URL, r -> wxpay(store, unpaid(store, "wyOrders", "order_no", "status", r.p("orderId")),
				"order_no"));

		// ---- community notices of the user's default village ("wyNotices") and the detail pages
		s.route(Constans.REQUEST_GETWYNOTICELIST_URL, r -> {
			JsonObject user = store.find("users", "id", r.p("customerId"));
			if (user == null) {
				// The list screen reads the refusal text from data.result.
				Map<String, Object> m = new LinkedHashMap<String, Object>();
				m.put("code", "1");
				m.put("data", Store.obj("result", "请先登录"));
				return m;
			}
			JsonArray out = new JsonArray();
			for (JsonObject n : newest(store.findAll("wyNotices", "villageId", Store.str(user, "defaultVillageId")))) {
				out.add(Store.pick(n, "id", "createtime", "title"));
			}
			return StubServer.ok(Store.obj("wyNoticeList", out, "is_showCoin", "0", "coin", Store.str(user, "coin"),
					"money", Store.str(user, "money"), "isFinish", "1"));
		});

		// type 1: a notice; any other type: a service page of "lifePages"
		s.route(Constans.RELEASE_BASE_REQUESTDETAIL_URL, r -> {
			JsonObject page = "1".equals(r.p("type")) ? store.find("wyNotices", "id", r.p("id")) : store.find("lifePages", "id", r.p("id"));
			if (page == null) {
				return new StubServer.Raw(404, "text/html;charset=UTF-8", "<html><body>内容不存在</body></html>".getBytes("UTF-8"));
			}
			return StubServer.html("<html><body><h3>" + Store.str(page, "title") + "</h3><p>" + Store.str(page, "createtime")
					+ "</p><p>" + Store.str(page, "content") + "</p></body></html>");
		});

		// the one-page services: data = the ids of the pages of a type (2 class, 3 shop, 4 house)
		s.route(Constans.REQUEST_GETURLONE_URL, r -> {
			JsonArray out = new JsonArray();
			for (JsonObject p : store.findAll("lifePages", "type", r.p("type"))) {
				out.add(Store.pick(p, "id"));
			}
			return StubServer.ok(out);
		});

		// ---- express parcels: the orders the shared create call stored in "homeOrders" with type st05
		s.route(Constans.REQUEST_ORDERLIST_URL, r -> {
			if (store.find("users", "id", r.p("user_id")) == null) {
				return StubServer.fail("请先登录");
			}
			JsonArray out = new JsonArray();
			for (JsonObject o : newest(store.findAll("homeOrders", "user_id", r.p("user_id")))) {
				if (Store.str(o, "type").equals(r.p("order_type"))) {
					out.add(Store.obj("id", Store.str(o, "order_id"), "deliver_company", Store.str(o, "deliver_company"),
							"deliver_mobile", Store.str(o, "deliver_mobile"), "customer_name", Store.str(o, "name"),
							"customer_mobile", Store.str(o, "mobile"), "address", Store.str(o, "address"),
							"order_time", Store.str(o, "create_time"), "order_status", Store.str(o, "order_status"),
							"deliver_info", Store.str(o, "deliver_info")));
				}
			}
			return StubServer.ok(out);
		});

		s.route(Constans.REQUEST_SUBMITEXPRESS_URL, r -> {
			JsonObject o = store.find("homeOrders", "order_id", r.p("order_id"));
			if (o == null || !"st05".equals(Store.str(o, "type"))) {
				return StubServer.fail("快递不存在");
			} else if ("os06".equals(Store.str(o, "order_status"))) {
				return StubServer.fail("该快递已确认收货");
			}
			o.addProperty("order_status", "os06");
			JsonObject row = store.find("lifeOrders", "orderId", r.p("order_id"));
			if (row != null) {
				row.addProperty("orderStatus", "os06");
			}
			return StubServer.ok(null);
		});

		// ---- bookings: rows of "appointments" (order_state 0 booked / 1 in progress / 2 done)
		s.route(Constans.REQUEST_GETAPPOINTMENTCOUNT_URL, r -> {
			int n = 0;
			for (JsonObject a : store.findAll("appointments", "type", r.p("type"))) {
				n += Store.str(a, "create_time").startsWith(now().substring(0, 10)) ? 1 : 0;
			}
			return StubServer.ok(String.valueOf(n));
		});

		s.route(Constans.REQUEST_SUBMITAPPOINTMENT_URL, r -> {
			JsonObject user = store.find("users", "id", r.p("customer_id"));
			if (user == null) {
				return StubServer.fail("请先登录");
			} else if (!r.p("type").matches("[0-4]")) {
				return StubServer.fail("预约类型不正确");
			} else if (r.p("user_name").trim().length() == 0 || r.p("address").trim().length() == 0) {
				return StubServer.fail("请填写姓名和地址");
			} else if (!r.p("mobile").equals(Store.str(user, "mobile"))) {
				return StubServer.fail("请使用登录手机号预约");
			}
			store.add("appointments", Store.obj("order_id", store.nextId(), "type", r.p("type"), "customer_id", r.p("customer_id"),
					"user_name", r.p("user_name").trim(), "mobile", r.p("mobile"), "address", r.p("address").trim(),
					"create_time", now(), "order_state", "0"));
			return StubServer.ok(null);
		});

		s.route(Constans.REQUEST_MYAPPOINTMENTS_URL, r -> {
			JsonArray out = new JsonArray();
			for (JsonObject a : newest(store.findAll("appointments", "customer_id", r.p("customer_id")))) {
				if (Store.str(a, "type").equals(r.p("type"))
						&& (r.p("order_state").length() == 0 || Store.str(a, "order_state").equals(r.p("order_state")))) {
					out.add(Store.pick(a, "order_id", "user_name", "mobile", "address", "create_time", "order_state"));
				}
			}
			return StubServer.ok(out);
		});

		// ---- the old home's ads ("lifeAds" per village) and their hits ("adHits")
		s.route(AD_LIST_URL, r -> {
			List<JsonObject> ads = store.findAll("lifeAds", "villageId", r.p("villageId"));
			ads.sort((a, b) -> Store.str(a, "sort").compareTo(Store.str(b, "sort")));
			JsonArray out = new JsonArray();
			for (JsonObject a : ads) {
				out.add(a);
			}
			return StubServer.ok(out);
		});

		s.route(Constans.REQUEST_BANNERHIT_URL, r -> {
			if (store.find("lifeAds", "id", r.p("bannerId")) == null) {
				return StubServer.fail("广告不存在");
			}
			store.add("adHits", Store.obj("villageId", r.p("villageId"), "bannerId", r.p("bannerId"), "time", now()));
			return StubServer.ok(null);
		});
	}

	/** The user's certified houses: house_id, house_name (village and room), villageId, villageName. */
	private static List<JsonObject> houses(Store store, String customerId) {
		List<JsonObject> out = new ArrayList<JsonObject>();
		for (JsonObject h : store.findAll("houseUsers", "customerId", customerId)) {
			JsonObject door = store.find("doorplates", "id", Store.str(h, "doorplateId"));
			JsonObject cell = store.find("cells", "id", Store.str(door, "cellId"));
			JsonObject building = store.find("buildings", "id", Store.str(cell, "buildingId"));
			JsonObject part = store.find("partitions", "id", Store.str(building, "partitionId"));
			JsonObject village = store.find("villages", "id", Store.str(part, "villageId"));
			if ("1".equals(Store.str(h, "audit_status")) && village != null) {
				out.add(Store.obj("house_id", Store.str(h, "id"), "villageId", Store.str(village, "id"),
						"villageName", Store.str(village, "name"), "house_name", Store.str(village, "name") + Store.str(part, "name")
								+ Store.str(building, "name") + Store.str(cell, "name") + Store.str(door, "name")));
			}
		}
		return out;
	}

	/** The order marked paid ("1") once the payment service has notified its number; null stays null. */
	private static JsonObject synced(Store store, JsonObject order, String noField, String statusField) {
		if (order != null && "0".equals(Store.str(order, statusField)) && store.paidOrders.containsKey(Store.str(order, noField))) {
			order.addProperty(statusField, "1");
			order.addProperty("status".equals(statusField) ? "status_time" : "statusTime", now());
		}
		return order;
	}

	/** The order when it is still waiting for payment, else null. */
	private static JsonObject unpaid(Store store, String key, String noField, String statusField, String no) {
		JsonObject o = synced(store, store.find(key, noField, no), noField, statusField);
		return o != null && "0".equals(Store.str(o, statusField)) ? o : null;
	}

	private static Object alipay(JsonObject order, String noField, String subject) {
		if (order == null) {
			return StubServer.fail("订单不存在或已支付");
		}
		return StubServer.ok(Store.obj("partner", "2088000000000000", "seller_id", "pay@i.service.example",
				"out_trade_no", Store.str(order, noField), "subject", subject, "body", subject + Store.str(order, noField),
				"cash_fee", Store.str(order, "money"), "notify_url", NOTIFY_URL));
	}

	private static Object wxpay(Store store, JsonObject order, String noField) {
		if (order == null) {
			return StubServer.fail("订单不存在或已支付");
		}
		// The prepay id is built here from a store id, and sign is a plain Java hash of that id
		// and the amount. With WeChat Pay itself, the prepay id comes back from its unified-order
		// call, and sign must be a signature over the fields made with the merchant's key.
		String prepay = "wx" + store.nextId();
		return StubServer.ok(Store.obj("appid", "wx0000000000000000", "partnerid", "1900000000", "prepayid", prepay,
				"packageValue", "Sign=WXPay", "noncestr", prepay, "timestamp", String.valueOf(System.currentTimeMillis() / 1000),
				"sign", Integer.toHexString((prepay + Store.str(order, "money")).hashCode()), "out_trade_no", Store.str(order, noField)));
	}

	/** The amount with two decimals, or null when it is not a positive number of yuan. */
	private static String money(String text) {
		try {
			double v = Double.parseDouble(text.trim());
			return v > 0 && v <= 100000 ? String.format(Locale.US, "%.2f", v) : null;
		} catch (NumberFormatException e) {
			return null;
		}
	}

	/** The rows in reverse order of storing: the newest first. */
	private static List<JsonObject> newest(List<JsonObject> rows) {
		List<JsonObject> out = new ArrayList<JsonObject>();
		for (JsonObject o : rows) {
			out.add(0, o);
		}
		return out;
	}

	private static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date());
	}
}
