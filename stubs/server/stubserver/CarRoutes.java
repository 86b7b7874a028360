// Stand-in backend: the car area's routes (my cars, brands / models / volumes, parts and prices, maintenance orders with
// their payment, cancel and success coupon). A car order is stored in "carOrders" and listed in "lifeOrders" (jtype ecar),
// whose row holds its status. HousekeepingRoutes answers the calls the car screens share with the home-service orders:
// GETYOUHUIPRICENEW (the price after a coupon) and UPDATEALIPAYSTATUS (a free car order set paid, os05).
package stubserver;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.Arrays;
import java.util.List;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.torleren.platform.common.Constans;

/**
 * Serves the car screens from the in-memory Store: every route reads and writes its collections,
 * and a car order's status lives in its lifeOrders row. No real payment takes place. An order
 * becomes paid only when the notify route records it in store.paidOrders. status() applies that
 * record (os08 to os05, with pay_type and pay_time) the next time any route reads the order.
 */
public class CarRoutes {

	private static final String[] KINDS = { "jiyou", "jilv", "kongqi", "kongtiao" };
	/** Province, letter, then 5 or 6 letters/digits: 浙A12345. */
	private static final String PLATE = "[\\u4e00-\\u9fa5][A-Z][A-Z0-9]{5,6}";
	private static final String NOTIFY = Constans.HOME_REQUEST_URL + "carpaynotify";

	static void register(StubServer s) {
		final Store store = s.store();

		// ---- my cars (rows of "carUserCars": id, customerId, car_name, car_type, car_vol, car_vol_id)
		s.route(Constans.REQUEST_GETCARS_URL, r -> {
			JsonArray out = new JsonArray();
			for (JsonObject c : store.findAll("carUserCars", "customerId", r.p("customerId"))) {
				out.add(Store.pick(c, "id", "car_name", "car_type", "car_vol", "car_vol_id"));
			}
			return StubServer.ok(out);
		});
		s.route(Constans.REQUEST_CARGUIDELIST_URL, r -> StubServer.ok(store.list("carGuides")));
		s.route(Constans.REQUEST_DELETECAR_URL,
				r -> store.remove("carUserCars", "id", r.p("id")) == 0 ? StubServer.fail("车辆不存在") : StubServer.ok(null));

		// Brands as "name,id" texts grouped by their index letter.
		s.route(Constans.REQUEST_GETALLCARS_URL, r -> {
			JsonObject groups = new JsonObject();
			for (JsonElement e : store.list("carBrands")) {
				JsonObject b = e.getAsJsonObject();
				String letter = Store.str(b, "letter");
				if (!groups.has(letter)) {
					groups.add(letter, new JsonArray());
				}
				groups.getAsJsonArray(letter).add(Store.str(b, "name") + "," + Store.str(b, "id"));
			}
			return StubServer.ok(groups);
		});
		s.route(Constans.REQUEST_GETCARTYPE_URL, r -> StubServer.ok(array(store.findAll("carModels", "carup", r.p("carUp")))));
		s.route(Constans.REQUEST_GETCARDISPLACEMENT_URL, r -> StubServer.ok(array(store.findAll("carVolumes", "typeup", r.p("typeUp")))));
		s.route(Constans.REQUEST_ADDCAR_URL, r -> {
			if (store.find("users", "id", r.p("customerId")) == null) {
				return StubServer.fail("请先登录");
			}
			JsonObject vol = store.find("carVolumes", "id", r.p("volId"));
			if (vol == null || r.p("carName").length() == 0 || r.p("carType").length() == 0) {
				return StubServer.fail("请选择品牌、型号和排量");
			}
			JsonObject car = store.add("carUserCars", Store.obj("customerId", r.p("customerId"), "car_name", r.p("carName"),
					"car_type", r.p("carType"), "car_vol", Store.str(vol, "volume"), "car_vol_id", Store.str(vol, "id")));
			return StubServer.ok(Store.pick(car, "id", "car_name", "car_type", "car_vol"));
		});

		// ---- parts and prices
		s.route(Constans.REQUEST_GETSERVICEPRICE_URL, r -> store.find("carUserCars", "id", r.p("id")) == null
				? StubServer.fail("车辆不存在") : StubServer.ok(store.object("carServicePrice")));
		s.route(Constans.REQUEST_SELECTSPARE_URL, r -> {
			JsonObject out = new JsonObject();
			for (String k : KINDS) {
				out.add(k + "List", new JsonArray());
			}
			for (JsonElement e : store.list("carSpares")) {
				JsonObject p = e.getAsJsonObject();
				if (Arrays.asList(Store.str(p, "volIds").split(",")).contains(r.p("volumeId"))) {
					out.getAsJsonArray(Store.str(p, "kind") + "List").add(Store.pick(p, "id", "name", "money", "volume"));
				}
			}
			return StubServer.ok(out);
		});

		// ---- orders
		s.route(Constans.REQUEST_CARCREATEORDER_URL, r -> {
			String cid = r.p("customerId");
			if (store.find("users", "id", cid) == null) {
				return StubServer.fail("请先登录");
			}
			String bad = r.p("address").trim().length() == 0 ? "请添加地址" : r.p("serverTime").length() == 0 ? "请选择服务时间"
					: !r.p("carname").matches(PLATE) ? "车牌号格式不正确" : !r.p("payType").matches("[01]") ? "请选择支付方式" : null;
			if (bad != null) {
				return StubServer.fail(bad);
			}
			JsonObject price = store.object("carServicePrice");
			String id = store.nextId();
			JsonObject o = Store.obj("id", id, "customer_id", cid, "order_type", "st13", "car", r.p("car"), "carname", r.p("carname"),
					"engine_no", r.p("engineNo"), "vinnum", r.p("vinnum"), "volume", r.p("volume"), "name", r.p("name"),
					"mobile", r.p("mobile"), "address", r.p("address"), "customer_contact_id", r.p("customerContactId"),
					"server_time", r.p("serverTime"), "order_time", now(), "pay_type", r.p("payType"), "is_invoice", r.p("isInvoice"),
					"invoiceInfo", r.p("invoiceInfo"), "remark", r.p("remark"), "server_price", Store.str(price, "ecarPriceService"));
			double all = num(Store.str(price, "ecarPriceService"));
			for (String k : KINDS) {
				// A part comes as its label "name[￥money]"; its price is the stored one.
				String label = r.p(k);
				JsonObject part = label.length() == 0 ? null : store.find("carSpares", "name", label.replaceAll("\\[.*$", ""));
				if (label.length() > 0 && (part == null || !Store.str(part, "kind").equals(k))) {
					return StubServer.fail("配件已下架，请重新选择");
				}
				o.addProperty(k, label);
				o.addProperty(k + "_price", Store.str(part, "money"));
				all += num(Store.str(part, "money"));
			}
			JsonObject coupon = null;
			double off;
			if ("2".equals(r.p("payCouponType"))) {
				coupon = store.find("coupons", "id", r.p("useCouponId"));
				String type = Store.str(coupon, "codeType");
				if (coupon == null || !cid.equals(Store.str(coupon, "customerId")) || !"0".equals(Store.str(coupon, "useState"))
						|| !(type.length() == 0 || type.equals("st13")) || Store.str(coupon, "endDate").compareTo(LocalDate.now().toString()) < 0) {
					return StubServer.fail("优惠券不可用");
				}
				if (all < num(Store.str(coupon, "conditionAmount"))) {
					return StubServer.fail("未满足优惠券使用条件");
				}
				boolean rate = "3".equals(Store.str(coupon, "couponType"));
				off = deduction(all, Store.str(coupon, "couponType"), Store.str(coupon, rate ? "discountRate" : "deductionAmount"), "0");
			} else {
				// The channel discount of the chosen way to pay.
				off = Math.min(all, num(Store.str(price, "1".equals(r.p("payType")) ? "ecarPriceAlipay" : "ecarPriceWxpay")));
			}
			o.addProperty("pay_coupon_type", r.p("payCouponType"));
			o.addProperty("use_coupon_id", coupon == null ? "" : Store.str(coupon, "id"));
			o.addProperty("coupon_type", coupon == null ? "" : Store.str(coupon, "couponType"));
			o.addProperty("coupon_money", money(off));
			o.addProperty("all_money", money(all));
			o.addProperty("pay_money", money(all - off));
			store.add("carOrders", o);
			if (coupon != null) {
				coupon.addProperty("useState", "1");
			}
			store.list("lifeOrders").add(Store.obj("orderId", id, "customerId", cid, "jtype", "ecar", "orderType", "st13",
					"orderStatus", "os08", "orderTitle", r.p("car"), "orderTime", now(), "address", r.p("address"), "description", r.p("remark")));
			return StubServer.ok(id);
		});
		s.route(Constans.REQUEST_INDENTDETAILS_URL, r -> {
			JsonObject o = store.find("carOrders", "id", r.p("orderId"));
			if (o == null) {
				return StubServer.fail("订单不存在");
			}
			JsonObject out = o.deepCopy();
			out.addProperty("order_status", status(store, o));
			return StubServer.ok(out);
		});
		s.route(Constans.REQUEST_GETALIPAYGOODSINFONEW_URL, r -> payInfo(store, r, true));
		s.route(Constans.REQUEST_GETWXPAYPARAMESNEW_URL, r -> payInfo(store, r, false));
		// Alipay's notice of a paid order (the notify_url of the pay info).
		s.route(NOTIFY, r -> {
			JsonObject o = store.find("carOrders", "id", r.p("out_trade_no"));
			if (o == null) {
				return new StubServer.Raw(404, "text/plain", "fail".getBytes());
			}
			store.paidOrders.put(r.p("out_trade_no"), r.p("channel"));
			status(store, o);
			return StubServer.text("success");
		});
		// Cancel: orderStatus is the state the order must still be in (os08, unpaid); a used coupon comes back.
		s.route(Constans.REQUEST_ECHEBOCANCEL_URL, r -> {
			JsonObject o = store.find("carOrders", "id", r.p("orderId"));
			if (o == null) {
				return StubServer.fail("订单不存在");
			}
			String st = status(store, o);
			if (!st.equals(r.p("orderStatus"))) {
				return StubServer.fail("os07".equals(st) ? "订单已取消" : "订单已支付，不能取消");
			}
			store.find("lifeOrders", "orderId", Store.str(o, "id")).addProperty("orderStatus", "os07");
			JsonObject coupon = store.find("coupons", "id", Store.str(o, "use_coupon_id"));
			if (coupon != null) {
				coupon.addProperty("useState", "0");
			}
			return StubServer.ok("订单已取消");
		});
		// A paid order earns one coupon (carReward); sharing would earn the share price.
		s.route(Constans.REQUEST_GETSUCCESSYOUHUI_URL, r -> {
			JsonObject o = store.find("carOrders", "id", r.p("orderId"));
			if (o == null || !"os05".equals(status(store, o))) {
				return StubServer.fail(o == null ? "订单不存在" : "订单未支付");
			}
			JsonObject rw = store.object("carReward");
			JsonObject c = store.find("coupons", "orderId", Store.str(o, "id"));
			if (c == null) {
				c = Store.pick(rw, "codeName", "couponType", "deductionAmount", "discountRate", "conditionAmount", "codeType", "couponUseDescribe");
				c.addProperty("customerId", Store.str(o, "customer_id"));
				c.addProperty("orderId", Store.str(o, "id"));
				c.addProperty("startDate", LocalDate.now().toString());
				c.addProperty("endDate", LocalDate.now().plusDays(rw.get("days").getAsLong()).toString());
				c.addProperty("useState", "0");
				store.add("coupons", c);
			}
			JsonObject coupon = Store.obj("id", Store.str(c, "id"), "coupon_type", Store.str(c, "couponType"),
					"deduction_amount", Store.str(c, "deductionAmount"), "discount_rate", Store.str(c, "discountRate"),
					"startDate", Store.str(c, "startDate"), "endDate", Store.str(c, "endDate"),
					"coupon_use_describe", Store.str(c, "couponUseDescribe"), "spend_type", Store.str(rw, "spendType"));
			return StubServer.ok(Store.obj("coupon", coupon, "price", Store.str(rw, "sharePrice"), "couponType", Store.str(rw, "shareCouponType")));
		});
	}

	/** Alipay order fields or WeChat prepay parameters of an unpaid car order (order_id). */
	private static Object payInfo(Store store, Request r, boolean alipay) {
		JsonObject o = store.find("carOrders", "id", r.p("order_id"));
		String st = o == null ? "" : status(store, o);
		if (!"os08".equals(st)) {
			return StubServer.fail(o == null ? "订单不存在" : "os07".equals(st) ? "订单已取消" : "订单已支付");
		}
		String id = Store.str(o, "id");
		if (alipay) {
			// Partner, seller, appid and partnerid are fixed values, and the WeChat sign is the
			// literal text stub rather than a signature computed over the fields, so these answers
			// are not a signed payment order; the order only turns paid through the notify route.
			return StubServer.ok(Store.obj("partner", "2088000000000000", "seller_id", "car@service.example", "out_trade_no", id,
					"subject", "汽车上门保养", "body", Store.str(o, "car"), "cash_fee", Store.str(o, "pay_money"), "notify_url", NOTIFY));
		}
		JsonObject wx = Store.obj("appid", "wx0000000000000000", "partnerid", "1200000000", "prepayid", "wx" + id,
				"noncestr", store.nextId(), "timestamp", String.valueOf(System.currentTimeMillis() / 1000), "sign", "stub", "out_trade_no", id);
		wx.addProperty("package", "Sign=WXPay");
		return StubServer.ok(wx);
	}

	/** The order's status (its life-order row), with a payment the pay notice has taken since applied. */
	private static String status(Store store, JsonObject o) {
		String id = Store.str(o, "id");
		JsonObject row = store.find("lifeOrders", "orderId", id);
		String channel = store.paidOrders.get(id);
		if (channel != null && "os08".equals(Store.str(row, "orderStatus"))) {
			row.addProperty("orderStatus", "os05");
			o.addProperty("pay_type", "alipay".equals(channel) ? "1" : "0");
			o.addProperty("pay_time", now());
		}
		return Store.str(row, "orderStatus");
	}

	/** What a coupon takes off price: type 3 a discount rate (8 = 80 %), else an amount; nothing below its condition. */
	private static double deduction(double price, String type, String amount, String condition) {
		double a = num(amount);
		if (price < num(condition) || a <= 0) {
			return 0;
		}
		if ("3".equals(type)) {
			return a >= 10 ? 0 : price - Math.round(price * a * 10) / 100.0;
		}
		return Math.min(a, price);
	}

	private static double num(String s) {
		try {
			return Double.parseDouble(s.trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	/** Whole yuan as "553", else "442.40". */
	private static String money(double v) {
		return v == Math.rint(v) ? String.valueOf((long) v) : String.format("%.2f", v);
	}

	private static String now() {
		return LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm"));
	}

	private static JsonArray array(List<JsonObject> rows) {
		JsonArray out = new JsonArray();
		for (JsonObject o : rows) {
			out.add(o);
		}
		return out;
	}
}
