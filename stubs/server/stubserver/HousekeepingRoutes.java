// Stand-in backend: housekeeping (HOUSE_* calls, "houseOrders") and home-service orders (the order/ screens on the
// "lifeOrders" rows of jtype home). The two families share status codes with different meanings:
// housekeeping os01 unpaid / os02 paid / os03 appointing / os04 aunt appointed / os05 contract signed / os06 done / os07 cancelled;
// home service os01 pushed / os02 accepted / os03 arrived / os04 quoted / os08 to pay / os05 paid / os06 done / os07 cancelled.
package stubserver;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.torleren.platform.common.Constans;

public class HousekeepingRoutes {

	/** How long an unpaid cleaning order can be paid, from when it is first shown. */
	static final long PAY_WINDOW = 30 * 60 * 1000L;
	private static final String[] HOME_LABELS = { "os01", "订单已提交", "os02", "服务人员已接单", "os03", "服务人员已到场", "os04", "服务人员已报价",
			"os08", "报价已确认，待付款", "os05", "订单已付款", "os06", "订单已完成", "os07", "订单已取消" };

	static void register(StubServer s) {
		final Store store = s.store();

		// ---- housekeeping: modules, shops, service page
		s.route(Constans.REQUEST_HOUSESERVICELIST_URL, r -> StubServer.ok(store.list("houseModules")));
		s.route(Constans.REQUEST_HOUSESERVICEQUERYSHOP_URL, r -> {
			JsonArray shops = new JsonArray();
			for (JsonObject o : store.findAll("houseShops", "type_id", r.p("typeId"))) {
				shops.add(Store.pick(o, "type_id", "shop_id", "name"));
			}
			return shops.size() == 0 ? StubServer.fail("该服务暂无商家") : StubServer.ok(Store.obj("shopList", shops));
		});
		s.route(Constans.REQUEST_HOUSESERVICEDETAILS_URL, r -> {
			JsonObject shop = shop(store, r.p("shopId"), r.p("typeId"));
			return StubServer.html(shop == null ? "<p>该服务暂未开通</p>" : "<h3>" + Store.str(shop, "name") + " · " + Store.str(shop, "service_name")
					+ "</h3><p>" + Store.str(shop, "service_desc") + "</p><p>￥" + Store.str(shop, "price") + Store.str(shop, "price_unit") + "</p>");
		});

		// ---- cleaning order: prices, create, pay
		s.route(Constans.REQUEST_HOUSETOCLEANER_URL, r -> {
			JsonObject shop = shop(store, r.p("shopId"), r.p("typeId"));
			if (shop == null) {
				return StubServer.fail("该服务暂未开通");
			}
			return StubServer.ok(Store.obj("address", defaultAddress(store, r.p("customerId")),
					"list", Store.pick(shop, "cleanser_price", "service_name", "price_unit", "price")));
		});
		s.route(Constans.REQUEST_HOUSECREATECLEANER_URL, r -> {
			JsonObject shop = shop(store, r.p("shopId"), r.p("typeId"));
			JsonObject module = store.find("houseModules", "id", r.p("typeId"));
			String bad = customerCheck(store, r);
			if (bad == null && (shop == null || module == null)) {
				bad = "该服务暂未开通";
			} else if (bad == null && r.p("visitTime").trim().length() == 0) {
				bad = "请选择服务上门时间";
			}
			boolean hours = "st01".equals(Store.str(module, "code"));
			int way = r.i("serviceWay", 0);
			if (bad == null && (hours ? way < 2 || way > 8 : way <= 0)) {
				bad = hours ? "服务时长为2至8小时" : "平米数必须大于0";
			}
			if (bad != null) {
				return StubServer.fail(bad);
			}
			BigDecimal cleanser = "1".equals(r.p("isTake")) ? num(Store.str(shop, "cleanser_price")) : BigDecimal.ZERO;
			BigDecimal total = num(Store.str(shop, "price")).multiply(BigDecimal.valueOf(way)).add(cleanser);
			JsonObject o = newOrder(store, r, module);
			o.addProperty("visit_time", r.p("visitTime"));
			o.addProperty("service_way", String.valueOf(way));
			o.addProperty("service_way_unit", hours ? "小时" : "㎡");
			o.addProperty("price", Store.str(shop, "price"));
			o.addProperty("price_unit", Store.str(shop, "price_unit"));
			o.addProperty("cleanser_price", plain(cleanser));
			o.addProperty("total_money", total.setScale(2).toPlainString());
			o.addProperty("pay_deadline", System.currentTimeMillis() + PAY_WINDOW);
			return StubServer.ok(Store.obj("orderNo", Store.str(o, "order_no")));
		});
		StubServer.Handler aliPay = r -> {
			JsonObject o = payable(store, r.p("orderNo"));
			return o == null ? StubServer.fail("订单已失效，请重新下单") : StubServer.ok(Store.obj("partner", "2088000000000000",
					"seller_id", "pay@service.example", "out_trade_no", Store.str(o, "order_no"), "subject", Store.str(o, "service_name"),
					"body", Store.str(o, "service_name"), "cash_fee", Store.str(o, "total_money")));
		};
		s.route(Constans.REQUEST_HOUSEALIPAY_URL, aliPay);
		s.route(Constans.REQUEST_HOUSEWXPAY_URL, r -> {
			JsonObject o = payable(store, r.p("orderNo"));
			return o == null ? StubServer.fail("订单已失效，请重新下单") : StubServer.ok(wxParams(store, Store.str(o, "order_no")));
		});

		// ---- long-term booking
		s.route(Constans.REQUEST_HOUSETOAPPOINTMENT_URL, r -> {
			if (store.find("houseModules", "id", r.p("typeId")) == null) {
				return StubServer.fail("该服务暂未开通");
			}
			JsonArray list = new JsonArray();
			for (JsonObject c : store.findAll("houseOptions", "typeId", r.p("typeId"))) {
				list.add(Store.pick(c, "name", "catId", "val"));
			}
			return StubServer.ok(Store.obj("address", defaultAddress(store, r.p("customerId")), "list", list));
		});
		s.route(Constans.REQUEST_HOUSEAPPOINTMENT_URL, r -> {
			JsonObject module = store.find("houseModules", "id", r.p("typeId"));
			String code = Store.str(module, "code");
			String bad = customerCheck(store, r);
			if (bad == null && (module == null || shop(store, r.p("shopId"), r.p("typeId")) == null)) {
				bad = "该服务暂未开通";
			} else if (bad == null && r.p("startDate").length() == 0) {
				bad = "请输入开始日期";
			} else if (bad == null && "st03".equals(code) && (r.p("rangStart").length() == 0 || r.p("rangEnd").length() == 0)) {
				bad = "请输入服务时段";
			} else if (bad == null && "st06".equals(code) && r.p("expect_date").length() == 0) {
				bad = "请选择预产期";
			}
			if (bad != null) {
				return StubServer.fail(bad);
			}
			int months = Math.max(1, r.i("serviceHour", 1));
			JsonArray items = new JsonArray();
			items.add(Store.obj("key", "服务时长", "value", months + "个月"));
			for (JsonObject c : store.findAll("houseOptions", "typeId", r.p("typeId"))) {
				for (JsonElement v : c.getAsJsonArray("val")) {
					if (Store.str(v.getAsJsonObject(), "code").equals(r.p(Store.str(c, "catId")))) {
						items.add(Store.obj("key", Store.str(c, "name"), "value", Store.str(v.getAsJsonObject(), "name")));
					}
				}
			}
			JsonObject o = newOrder(store, r, module);
			o.addProperty("start_date", r.p("startDate"));
			o.addProperty("end_date", plusMonths(r.p("startDate"), months));
			o.addProperty("rang_start", r.p("rangStart"));
			o.addProperty("rang_end", r.p("rangEnd"));
			o.addProperty("expect_date", r.p("expect_date"));
			o.add("itemList", items);
			return StubServer.ok(Store.obj("orderNo", Store.str(o, "order_no")));
		});

		// ---- housekeeping order detail and its actions
		s.route(Constans.REQUEST_HOUSEQUERYORDERDETAIL_URL, r -> {
			JsonObject o = houseOrder(store, r.p("orderNo"));
			if (o == null) {
				return StubServer.fail("订单不存在");
			}
			JsonObject details = o.deepCopy();
			for (String k : new String[] { "price", "price_unit", "service_way", "service_way_unit", "visit_time", "start_date", "end_date",
					"rang_start", "rang_end", "expect_date", "contract_id", "order_desc" }) {
				details.addProperty(k, Store.str(o, k));
			}
			details.addProperty("cleanser_price", Store.str(o, "cleanser_price").length() == 0 ? "0" : Store.str(o, "cleanser_price"));
			if (!o.has("itemList")) {
				details.add("itemList", new JsonArray());
			}
			long left = o.has("pay_deadline") ? o.get("pay_deadline").getAsLong() - System.currentTimeMillis() : 0;
			details.addProperty("down_time", String.valueOf(Math.max(0, left)));
			JsonObject aunt = store.find("houseAunts", "id", Store.str(o, "aunt_id"));
			aunt = aunt == null ? new JsonObject() : aunt.deepCopy();
			aunt.addProperty("is_history", history(o).size() > 0 ? "1" : "0");
			return StubServer.ok(Store.obj("details", details, "statusList", statusList(o), "aunt", aunt));
		});
		s.route(Constans.REQUEST_HOUSECOMPLETE_URL, r -> {
			JsonObject o = houseOrder(store, r.p("orderNo"));
			String st = Store.str(o, "status");
			if (o == null || !(isClean(o) ? "os04".equals(st) && "1".equals(Store.str(o, "is_complete")) : "os05".equals(st))) {
				return StubServer.fail(o == null ? "订单不存在" : "服务尚未结束，不能确认完成");
			}
			o.addProperty("status", "os06");
			return StubServer.ok(null);
		});
		s.route(Constans.REQUEST_HOUSESTAFFINFO_URL, r -> {
			JsonObject o = houseOrder(store, r.p("orderNo"));
			JsonObject aunt = store.find("houseAunts", "id", Store.str(o, "aunt_id"));
			if (aunt == null) {
				return StubServer.fail("该订单暂无服务人员");
			}
			List<JsonObject> comments = store.findAll("houseComments", "aunt_id", Store.str(aunt, "id"));
			double stars = 0;
			for (JsonObject c : comments) {
				stars += num(Store.str(c, "starLevel")).doubleValue();
			}
			return StubServer.ok(Store.obj("realName", Store.str(aunt, "name"), "age", Store.str(aunt, "age"), "province",
					Store.str(aunt, "native_place"), "headPic", Store.str(aunt, "icon"), "commentCount", comments.size(),
					"star_num", comments.isEmpty() ? 0 : Math.round(stars / comments.size())));
		});
		s.route(Constans.REQUEST_HOUSECOMMENT_URL, r -> {
			JsonObject o = houseOrder(store, r.p("orderNo"));
			double star = num(r.p("starLevel")).doubleValue();
			if (o == null || !"os06".equals(Store.str(o, "status")) || "1".equals(Store.str(o, "is_comment"))) {
				return StubServer.fail(o == null ? "订单不存在" : "该订单不能评价");
			} else if (star < 1 || star > 5 || r.p("content").trim().length() == 0) {
				return StubServer.fail("请评价星级并填写内容");
			}
			store.add("houseComments", Store.obj("order_no", r.p("orderNo"), "aunt_id", Store.str(o, "aunt_id"), "mobile", r.p("mobile"),
					"starLevel", r.p("starLevel"), "content", r.p("content"), "create_time", now()));
			o.addProperty("is_comment", "1");
			return StubServer.ok(null);
		});
		s.route(Constans.REQUEST_HOUSECOMPLAINT_URL, r -> {
			JsonObject o = houseOrder(store, r.p("orderNo"));
			if (o == null || !"os06".equals(Store.str(o, "status"))) {
				return StubServer.fail(o == null ? "订单不存在" : "服务完成后才能投诉");
			} else if (r.p("content").trim().length() == 0) {
				return StubServer.fail("请输入投诉内容");
			}
			store.add("houseComplaints", Store.obj("order_no", r.p("orderNo"), "mobile", r.p("mobile"), "img", r.p("img"),
					"content", r.p("content"), "create_time", now()));
			return StubServer.ok(null);
		});
		s.route(Constans.REQUEST_HOUSECHANGEAUNTLIST_URL, r -> {
			JsonObject o = houseOrder(store, r.p("orderNo"));
			if (o == null) {
				return StubServer.fail("订单不存在");
			}
			JsonArray list = new JsonArray();
			for (JsonElement id : history(o)) {
				JsonObject a = store.find("houseAunts", "id", id.getAsString());
				if (a != null) {
					list.add(a);
				}
			}
			return StubServer.ok(Store.obj("list", list));
		});
		// The shop's back office (no app screen): appoints the next aunt to an order.
		s.route("/stub/house/assign", r -> assignAunt(store, r.p("orderNo")) ? StubServer.ok(null) : StubServer.fail("该订单不能指派"));
		// The worker's app (no app screen): accept or quote a home-service order.
		s.route("/stub/home/worker", r -> worker(store, r.p("order_id"), r.p("action")) ? StubServer.ok(null) : StubServer.fail("该订单不能" + r.p("action")));

		// ---- home-service orders (order/ screens)
		s.route(Constans.REQUEST_ORDERSTATUS_URL, r -> {
			JsonObject o = homeOrder(store, r.p("order_id"));
			return o == null ? StubServer.fail("订单不存在") : StubServer.ok(Store.obj("order_status", Store.str(o, "orderStatus")));
		});
		s.route(Constans.REQUEST_ORDERDETAIL_URL, r -> {
			JsonObject o = homeOrder(store, r.p("order_id"));
			if (o == null) {
				return StubServer.fail("订单不存在");
			}
			JsonObject q = quote(o);
			JsonObject d = Store.pick(q, "man_money", "data_money", "m2", "people", "day", "long_time");
			d.addProperty("repair_name", Store.str(o, "orderTitle"));
			d.addProperty("all_money", num(Store.str(q, "all_money")));
			return StubServer.ok(d);
		});
		s.route(Constans.REQUEST_FINDORDEREMPLOYEE_URL, r -> {
			JsonObject o = homeOrder(store, r.p("order_id"));
			if (o != null && !o.has("employeeId") && !Store.str(o, "orderStatus").matches("os01|os07")) {
				o.addProperty("employeeId", Store.str(store.list("homeWorkers").get(0).getAsJsonObject(), "id")); // accepted before records were kept
			}
			JsonObject w = store.find("homeWorkers", "id", Store.str(o, "employeeId"));
			if (w == null) {
				return StubServer.fail(o == null ? "订单不存在" : "正在为您指派服务人员");
			}
			int age = Calendar.getInstance().get(Calendar.YEAR) - Integer.parseInt(Store.str(w, "brithTime").substring(0, 4));
			return StubServer.ok(Store.obj("employeeUser", w, "employeeUser_age", String.valueOf(age)));
		});
		s.route(Constans.REQUEST_SEVICEMANRECEIVE_URL, r -> homeStep(store, r.p("order_id"), "os02", "os03", "服务人员尚未接单"));
		s.route(Constans.REQUEST_GETREPAIRPRICELIST_URL, r -> {
			JsonObject o = homeOrder(store, r.p("orderId"));
			if (o == null || !o.has("quote") || !o.getAsJsonObject("quote").has("orderDetailsList")) {
				return StubServer.fail(o == null ? "订单不存在" : "服务人员尚未输入报价");
			}
			return StubServer.ok(Store.obj("allTotalPrice", Store.str(quote(o), "all_money"), "orderDetailsList", quote(o).get("orderDetailsList")));
		});
		// Accepting the quote again (the screen does it on every reload) keeps it accepted.
		s.route(Constans.REQUEST_RENOVATIONPRICECOMFIRM_URL, r -> "os08".equals(homeStatus(store, r.p("order_id"))) ? StubServer.ok(null)
				: homeStep(store, r.p("order_id"), "os04", "os08", "服务人员尚未输入报价"));
		s.route(Constans.REQUEST_CLEANCONFIRMPRICE_URL, r -> homeStep(store, r.p("order_id"), "os08", "os08", "服务尚未结束"));
		s.route(Constans.REQUEST_GETCLEANHOMEPRICE_URL, r -> {
			JsonObject o = homeOrder(store, r.p("order_id"));
			if (o == null || !o.has("quote")) {
				return StubServer.fail(o == null ? "订单不存在" : "服务人员尚未输入报价");
			}
			return StubServer.ok(Store.pick(quote(o), "m2", "all_money"));
		});
		s.route(Constans.REQUEST_RECLAMATIONPRICECOMFIRM_URL, r -> "os08".equals(homeStatus(store, r.p("order_id"))) ? StubServer.ok(null)
				: homeStep(store, r.p("order_id"), "os04", "os08", "服务人员尚未输入报价"));
		s.route(Constans.REQUEST_UPDATEALIPAYSTATUS_URL, r -> {
			String to = r.p("order_status");
			if ("os07".equals(to)) {
				return homeStep(store, r.p("order_id"), "os01", "os07", "服务人员已接单，不能取消");
			}
			// os06 without payment: only when one of the customer's coupons covers the whole price (it is used up).
			JsonObject car = store.find("carOrders", "id", r.p("order_id"));
			if (car != null) { // a car order (CarRoutes' rule): only a free order may be set paid here
				JsonObject row = store.find("lifeOrders", "orderId", r.p("order_id"));
				if (!"os05".equals(to) || !"os08".equals(Store.str(row, "orderStatus")) || num(Store.str(car, "pay_money")).signum() > 0) {
					return StubServer.fail("该订单需在线支付");
				}
				row.addProperty("orderStatus", "os05");
				return StubServer.ok(null);
			}
			JsonObject o = homeOrder(store, r.p("order_id"));
			JsonObject free = "os06".equals(to) && o != null && "os08".equals(Store.str(o, "orderStatus")) ? freeCoupon(store, o) : null;
			if (free == null) {
				return StubServer.fail(o == null ? "订单不存在" : "订单尚未付款");
			}
			o.addProperty("couponId", Store.str(free, "id"));
			setHome(store, o, "os06");
			free.addProperty("useState", "1");
			return StubServer.ok(null);
		});
		s.route(Constans.REQUEST_GETYOUHUIPRICENEW_URL, r -> {
			// Also asked by the car order form. Coupon type 3 is a discount (deduction_amount = the rate, 8 = 80 %).
			BigDecimal price = num(r.p("order_prices"));
			BigDecimal off = num(r.p("deduction_amount"));
			if (price.compareTo(num(r.p("conditon_amount"))) < 0) {
				return StubServer.fail("未满足优惠券使用条件");
			}
			BigDecimal pay = "3".equals(r.p("coupon_type")) ? price.multiply(off).divide(BigDecimal.TEN) : price.subtract(off).max(BigDecimal.ZERO);
			return StubServer.ok(Store.obj("payPrices", plain(pay), "deductionAmount", plain(price.subtract(pay))));
		});
		s.route(Constans.REQUEST_CONPONISEXPIREDBYVERSION_URL, r -> {
			JsonObject o = homeOrder(store, r.p("order_id"));
			if (o == null || !"os08".equals(Store.str(o, "orderStatus"))) {
				return StubServer.fail(o == null ? "订单不存在" : "订单当前无需付款");
			}
			o.remove("couponId");
			if ("1".equals(r.p("flag"))) {
				JsonObject c = store.find("coupons", "id", r.p("use_id"));
				if (c == null || !"0".equals(Store.str(c, "useState")) || Store.str(c, "endDate").compareTo(now()) < 0) {
					return StubServer.fail("优惠券已过期或已使用");
				}
				o.addProperty("couponId", r.p("use_id"));
			}
			return StubServer.ok(null);
		});
		s.route(Constans.REQUEST_GETALIPAYGOODSINFO_URL, r -> {
			JsonObject o = homeOrder(store, r.p("order_id"));
			if (o == null || !"os08".equals(Store.str(o, "orderStatus"))) {
				return StubServer.fail("订单当前无需付款");
			}
			return StubServer.ok(Store.obj("partner", "2088000000000000", "seller_id", "pay@service.example", "out_trade_no", r.p("order_id"),
					"subject", Store.str(o, "orderTitle"), "body", Store.str(o, "orderTitle"), "cash_fee", plain(payPrice(store, o))));
		});
		s.route(Constans.REQUEST_GETWXPAYPARAMES_URL, r -> {
			JsonObject o = homeOrder(store, r.p("order_id"));
			return o == null || !"os08".equals(Store.str(o, "orderStatus")) ? StubServer.fail("订单当前无需付款") : StubServer.ok(wxParams(store, r.p("order_id")));
		});
		s.route(Constans.REQUEST_PAYORDER_URL, r -> {
			JsonObject o = homeOrder(store, r.p("order_id"));
			if (o != null && "os08".equals(Store.str(o, "orderStatus"))) { // paid in cash to the worker, at the quoted price
				o.addProperty("payType", r.p("pay_type"));
				o.remove("couponId");
			}
			return homeStep(store, r.p("order_id"), "os08", "os05", "订单当前无需付款");
		});
		s.route(Constans.REQUEST_SUBMITCOMMENT_URL, r -> {
			int[] stars = { r.i("service_start", 0), r.i("quality_start", 0), r.i("speed_start", 0) };
			for (int star : stars) {
				if (star < 1 || star > 5) {
					return StubServer.fail("评价星级不能少于1");
				}
			}
			JsonObject o = homeOrder(store, r.p("order_id"));
			if (o != null && "os05".equals(Store.str(o, "orderStatus"))) {
				o.add("comment", Store.obj("service", stars[0], "quality", stars[1], "speed", stars[2], "isSuccess", r.p("isSuccess")));
			}
			return homeStep(store, r.p("order_id"), "os05", "os06", "订单尚未付款");
		});
		s.route(Constans.REQUEST_GETORDERFOLLOW_URL, r -> follow(store, r.p("order_id")));
		s.route(Constans.REQUEST_GETCARFOLLOW_URL, r -> follow(store, r.p("orderId")));
	}

	/** The shop's back office appoints the next free aunt: a paid cleaning order goes to os04 (ready to complete); a
	 * booking goes to os04 with a contract to confirm. An aunt already on the order moves to its history. */
	public static boolean assignAunt(Store store, String orderNo) {
		JsonObject o = houseOrder(store, orderNo);
		String st = Store.str(o, "status");
		if (o == null || !(isClean(o) ? "os02".equals(st) || "os04".equals(st) : "os01".equals(st) || "os03".equals(st) || "os04".equals(st))) {
			return false;
		}
		JsonArray aunts = store.list("houseAunts");
		String current = Store.str(o, "aunt_id");
		JsonObject next = null;
		for (JsonElement a : aunts) {
			String id = Store.str(a.getAsJsonObject(), "id");
			if (!id.equals(current) && !history(o).contains(a.getAsJsonObject().get("id"))) {
				next = a.getAsJsonObject();
				break;
			}
		}
		if (next == null) {
			return false;
		}
		if (current.length() > 0) {
			history(o).add(current);
		}
		o.addProperty("aunt_id", Store.str(next, "id"));
		o.addProperty("status", "os04");
		if (isClean(o)) {
			o.addProperty("is_complete", "1");
		} else {
			String id = store.nextId();
			store.add("houseContracts", Store.obj("id", id, "mobile", Store.str(o, "customer_mobile"), "contract_name",
					Store.str(o, "service_name") + "服务合同", "status", "0", "start_time", Store.str(o, "start_date"), "end_time",
					Store.str(o, "end_date"), "order_no", orderNo, "contract_no", "C" + id));
			o.addProperty("contract_id", id);
			o.addProperty("is_show_contract", "1");
			o.addProperty("is_complete", "1");
		}
		return true;
	}

	/** The worker's app: "accept" a pushed order (os01 → os02 with a worker), "quote" on site (os03 → os04 for repairs
	 * and reclamation, os08 for cleaning, with the seed's quote for the order type). */
	public static boolean worker(Store store, String orderId, String action) {
		JsonObject o = homeOrder(store, orderId);
		String st = Store.str(o, "orderStatus");
		if (o == null) {
			return false;
		} else if ("accept".equals(action) && "os01".equals(st)) {
			o.addProperty("employeeId", Store.str(store.list("homeWorkers").get(0).getAsJsonObject(), "id"));
			setHome(store, o, "os02");
			return true;
		} else if ("quote".equals(action) && "os03".equals(st)) {
			JsonObject q = store.object("homeQuotes").getAsJsonObject(Store.str(o, "orderType"));
			o.add("quote", q == null ? new JsonObject() : q.deepCopy());
			setHome(store, o, "st03".equals(Store.str(o, "orderType")) ? "os08" : "os04");
			return true;
		}
		return false;
	}

	// ---- housekeeping helpers

	private static JsonObject shop(Store store, String shopId, String typeId) {
		for (JsonObject o : store.findAll("houseShops", "shop_id", shopId)) {
			if (Store.str(o, "type_id").equals(typeId)) {
				return o;
			}
		}
		return null;
	}

	/** The customer's default address as the order screens read it (MyAdress); empty when there is none. */
	private static JsonObject defaultAddress(Store store, String customerId) {
		for (JsonObject a : store.findAll("addresses", "customerId", customerId)) {
			if ("1".equals(Store.str(a, "flag"))) {
				JsonObject out = Store.pick(a, "id", "mobile", "address");
				out.addProperty("name", Store.str(a, "contactName"));
				return out;
			}
		}
		return new JsonObject();
	}

	private static String customerCheck(Store store, Request r) {
		if (store.find("users", "id", r.p("customerId")) == null) {
			return "请先登录";
		}
		return r.p("address").trim().length() == 0 || r.p("mobile").length() == 0 ? "请添加常用地址" : null;
	}

	private static JsonObject newOrder(Store store, Request r, JsonObject module) {
		String id = store.nextId();
		return store.add("houseOrders", Store.obj("id", id, "order_no", "H" + new SimpleDateFormat("yyyyMMdd").format(new Date()) + id,
				"customerId", r.p("customerId"), "shop_id", r.p("shopId"), "service_name", Store.str(module, "name"), "order_type",
				Store.str(module, "code"), "status", "os01", "create_time", now(), "customer_name", r.p("customerName"),
				"customer_mobile", r.p("mobile"), "customer_addr", r.p("address"), "order_desc", r.p("orderDesc"),
				"total_money", "0", "is_complete", "0", "is_comment", "0", "is_show_contract", "0"));
	}

	/** The order with what has happened since: a payment the notify route took, a contract the customer confirmed. */
	static JsonObject houseOrder(Store store, String orderNo) {
		JsonObject o = store.find("houseOrders", "order_no", orderNo);
		if (o == null) {
			return null;
		}
		String st = Store.str(o, "status");
		if ("os01".equals(st) && isClean(o) && store.paidOrders.containsKey(orderNo)) {
			o.addProperty("status", "os02");
			o.addProperty("pay_type", store.paidOrders.get(orderNo));
			o.remove("pay_deadline");
		} else if ("os01".equals(st) && isClean(o) && !o.has("pay_deadline")) {
			o.addProperty("pay_deadline", System.currentTimeMillis() + PAY_WINDOW);
		}
		JsonObject c = store.find("houseContracts", "id", Store.str(o, "contract_id"));
		if ("os04".equals(st) && "1".equals(Store.str(c, "status"))) {
			o.addProperty("status", "os05");
			o.addProperty("is_show_contract", "0");
		}
		return o;
	}

	/** An unpaid cleaning order still within its pay window. */
	private static JsonObject payable(Store store, String orderNo) {
		JsonObject o = houseOrder(store, orderNo);
		return o != null && "os01".equals(Store.str(o, "status")) && isClean(o) && o.get("pay_deadline").getAsLong() > System.currentTimeMillis() ? o : null;
	}

	private static boolean isClean(JsonObject o) {
		String t = Store.str(o, "order_type");
		return "st01".equals(t) || "st02".equals(t);
	}

	private static JsonArray history(JsonObject o) {
		if (!o.has("aunt_history")) {
			o.add("aunt_history", new JsonArray());
		}
		return o.getAsJsonArray("aunt_history");
	}

	/** The progress dots: cleaning 下单 / 付款 / 服务 / 完成, bookings 预约 / 指派 / 签约 / 完成. */
	private static JsonArray statusList(JsonObject o) {
		String[] names = isClean(o) ? new String[] { "下单", "付款", "服务", "完成" } : new String[] { "预约", "指派", "签约", "完成" };
		String[][] reached = isClean(o) ? new String[][] { {}, { "os02", "os03", "os04", "os05", "os06" }, { "os04", "os05", "os06" }, { "os06" } }
				: new String[][] { {}, { "os04", "os05", "os06" }, { "os05", "os06" }, { "os06" } };
		String st = Store.str(o, "status");
		JsonArray out = new JsonArray();
		for (int i = 0; i < names.length; i++) {
			boolean on = i == 0 || Arrays.asList(reached[i]).contains(st);
			out.add(Store.obj("name", names[i], "order_status", st, "status", on ? "1" : "0"));
		}
		return out;
	}

	// ---- home-service helpers

	/** A home-service row of lifeOrders, with a payment the notify route took since applied. */
	private static JsonObject homeOrder(Store store, String orderId) {
		JsonObject o = store.find("lifeOrders", "orderId", orderId);
		if (o == null || !"home".equals(Store.str(o, "jtype"))) {
			return null;
		}
		if ("os08".equals(Store.str(o, "orderStatus")) && store.paidOrders.containsKey(orderId)) {
			o.addProperty("payType", store.paidOrders.get(orderId));
			setHome(store, o, "os05");
		}
		return o;
	}

	private static String homeStatus(Store store, String orderId) {
		return Store.str(homeOrder(store, orderId), "orderStatus");
	}

	private static Object homeStep(Store store, String orderId, String from, String to, String refusal) {
		JsonObject o = homeOrder(store, orderId);
		if (o == null || !from.equals(Store.str(o, "orderStatus"))) {
			return StubServer.fail(o == null ? "订单不存在" : refusal);
		}
		if (!from.equals(to)) {
			setHome(store, o, to);
		}
		return StubServer.ok(null);
	}

	/** Sets a life order's status, logs the step for the timeline, keeps the booking record in step and uses up the
	 * coupon of a paid order. */
	static void setHome(Store store, JsonObject o, String status) {
		o.addProperty("orderStatus", status);
		if (!o.has("follow")) {
			o.add("follow", new JsonArray());
		}
		o.getAsJsonArray("follow").add(Store.obj("time", now(), "status", status));
		JsonObject booking = store.find("homeOrders", "order_id", Store.str(o, "orderId"));
		if (booking != null) {
			booking.addProperty("order_status", status);
		}
		JsonObject coupon = store.find("coupons", "id", Store.str(o, "couponId"));
		if ("os05".equals(status) && coupon != null) {
			coupon.addProperty("useState", "1");
		}
	}

	private static JsonObject quote(JsonObject o) {
		return o.has("quote") ? o.getAsJsonObject("quote") : new JsonObject();
	}

	/** What is left to pay: the quote less the coupon chosen for the order. */
	private static BigDecimal payPrice(Store store, JsonObject o) {
		BigDecimal all = num(Store.str(quote(o), "all_money"));
		JsonObject c = store.find("coupons", "id", Store.str(o, "couponId"));
		if (c == null) {
			return all;
		}
		if ("3".equals(Store.str(c, "couponType"))) {
			return all.multiply(num(Store.str(c, "discountRate"))).divide(BigDecimal.TEN);
		}
		return all.subtract(num(Store.str(c, "deductionAmount"))).max(BigDecimal.ZERO);
	}

	private static JsonObject freeCoupon(Store store, JsonObject o) {
		BigDecimal all = num(Store.str(quote(o), "all_money"));
		for (JsonObject c : store.findAll("coupons", "customerId", Store.str(o, "customerId"))) {
			if ("0".equals(Store.str(c, "useState")) && !"3".equals(Store.str(c, "couponType")) && Store.str(c, "endDate").compareTo(now()) >= 0
					&& num(Store.str(c, "deductionAmount")).compareTo(all) >= 0 && num(Store.str(c, "conditionAmount")).compareTo(all) <= 0) {
				return c;
			}
		}
		return null;
	}

	/** The timeline of a life order, newest first: the logged steps, or the submission and the current state. */
	private static Object follow(Store store, String orderId) {
		JsonObject o = store.find("lifeOrders", "orderId", orderId);
		if (o == null) {
			return StubServer.fail("订单不存在");
		}
		homeOrder(store, orderId);
		JsonArray steps = new JsonArray();
		steps.add(Store.obj("time", Store.str(o, "orderTime"), "status", "os01"));
		if (o.has("follow")) {
			steps.addAll(o.getAsJsonArray("follow"));
		} else if (!"os01".equals(Store.str(o, "orderStatus"))) {
			steps.add(Store.obj("time", "", "status", Store.str(o, "orderStatus")));
		}
		JsonArray date = new JsonArray();
		for (int i = steps.size() - 1; i >= 0; i--) {
			JsonObject step = steps.get(i).getAsJsonObject();
			date.add((Store.str(step, "time") + " " + label(Store.str(step, "status"))).trim());
		}
		return StubServer.ok(Store.obj("date", date));
	}

	private static String label(String status) {
		for (int i = 0; i < HOME_LABELS.length; i += 2) {
			if (HOME_LABELS[i].equals(status)) {
				return HOME_LABELS[i + 1];
			}
		}
		return status;
	}

	// ---- shared

	private static JsonObject wxParams(Store store, String outTradeNo) {
		// The prepay id is built here from the clock and a store id, and sign is fixed text. With
		// WeChat Pay itself, the prepay id comes back from its unified-order call, and sign must
		// be a signature over these fields made with the merchant's key.
		long ts = System.currentTimeMillis() / 1000;
		return Store.obj("appid", "wx0000000000000000", "partnerid", "1900000000", "prepayid", "wx" + ts + store.nextId(), "package",
				"Sign=WXPay", "noncestr", Long.toHexString(ts), "timestamp", String.valueOf(ts), "sign", "stand-in", "out_trade_no", outTradeNo);
	}

	private static BigDecimal num(String s) {
		try {
			return new BigDecimal(s.trim());
		} catch (NumberFormatException e) {
			return BigDecimal.ZERO;
		}
	}

	/** 160.00 → "160", 12.50 → "12.5", 0 → "0". */
	private static String plain(BigDecimal b) {
		return b.signum() == 0 ? "0" : b.stripTrailingZeros().toPlainString();
	}

	private static String plusMonths(String date, int months) {
		try {
			SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
			Calendar c = Calendar.getInstance();
			c.setTime(f.parse(date));
			c.add(Calendar.MONTH, months);
			return f.format(c.getTime());
		} catch (java.text.ParseException e) {
			return "";
		}
	}

	private static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date());
	}
}
