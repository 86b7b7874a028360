// Stand-in backend: the merchant mall (便民超市): merchants, shop products, carts, submit, orders, pay info, cancel.
package stubserver;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.torleren.platform.common.Constans;

public class MallRoutes {

	static void register(StubServer s) {
		final Store store = s.store();

		s.route(Constans.REQUEST_GETMALLBUSINESSELIST_URL, r -> {
			JsonArray list = new JsonArray();
			for (JsonObject b : store.findAll("mallBusinesses", "serviceTypeCode", r.p("serviceTypeCode"))) {
				list.add(b);
			}
			return StubServer.ok(Store.obj("businessListAndCategory", list));
		});

		s.route(Constans.REQUEST_GETCATEGORYPRODUCTLIST_URL, r -> {
			if (biz(store, r.p("businessId")) == null) {
				return StubServer.fail("商家不存在");
			}
			List<JsonObject> cart = cart(store, r.p("customerId"), r.p("businessId"));
			JsonObject products = Store.obj("productNumAll", String.valueOf(count(cart)),
					"productPriceAll", goods(store, cart).doubleValue());
			JsonArray menu = new JsonArray();
			for (JsonObject c : store.findAll("mallCategories", "business_id", r.p("businessId"))) {
				menu.add(Store.pick(c, "id", "name"));
				JsonArray rows = new JsonArray();
				for (JsonObject p : store.findAll("mallProducts", "category_id", Store.str(c, "id"))) {
					JsonObject row = p.deepCopy();
					JsonObject inCart = find(cart, Store.str(p, "id"));
					row.addProperty("product_num", inCart == null ? "0" : Store.str(inCart, "product_num"));
					rows.add(row);
				}
				products.add(Store.str(c, "id"), rows);
			}
			return StubServer.ok(Store.obj("categoryList", menu, "productList", products));
		});

		s.route(Constans.REQUEST_ADDUPDATESHOPCART_URL, r -> {
			String uid = r.p("customerId");
			JsonObject p = store.find("mallProducts", "id", r.p("productId"));
			int num = r.i("productNum", -1);
			if (uid.length() == 0) {
				return StubServer.fail("请先登录");
			}
			if (p == null || !Store.str(p, "business_id").equals(r.p("businessId"))) {
				return StubServer.fail("商品不存在");
			}
			if (num < 0) {
				return StubServer.fail("数量不正确");
			}
			List<JsonObject> cart = cart(store, uid, r.p("businessId"));
			JsonObject row = find(cart, r.p("productId"));
			if (row == null && num > 0) {
				store.add("mallCarts", Store.obj("customerId", uid, "businessId", r.p("businessId"), "serviceId", r.p("serviceId"),
						"product_id", r.p("productId"), "product_num", String.valueOf(num)));
			} else if (row != null && num > 0) {
				row.addProperty("product_num", String.valueOf(num));
			} else if (row != null) {
				store.remove("mallCarts", "id", Store.str(row, "id"));
			}
			cart = cart(store, uid, r.p("businessId"));
			return StubServer.ok(Store.obj("shopCarList", views(store, cart), "totalProduct", String.valueOf(count(cart)),
					"totalPrice", money(goods(store, cart))));
		});

		s.route(Constans.REQUEST_FINDSHOPCARTSBYID_URL, r -> {
			List<JsonObject> cart = cart(store, r.p("customerId"), r.p("businessId"));
			BigDecimal total = goods(store, cart);
			JsonArray gifts = new JsonArray();
			for (JsonObject g : gifts(biz(store, r.p("businessId")), total)) {
				gifts.add(Store.pick(g, "gift_name", "gift_price"));
			}
			return StubServer.ok(Store.obj("productList", views(store, cart), "giftList", gifts,
					"totalPrice", money(total), "totalProduct", String.valueOf(count(cart))));
		});

		s.route(Constans.REQUEST_GETCLEANSHOPCARBYBUSINESSID_URL, r -> {
			for (JsonObject row : cart(store, r.p("customerId"), r.p("businessId"))) {
				store.remove("mallCarts", "id", Store.str(row, "id"));
			}
			return StubServer.ok(null);
		});

		s.route(Constans.REQUEST_COINRATIO_URL, r -> {
			JsonObject user = store.find("users", "id", r.p("customerId"));
			if (user == null) {
				return StubServer.fail("用户不存在");
			}
			return StubServer.ok(Store.obj("coin", num(Store.str(user, "coin")).intValue(), "ratio", ratio(store)));
		});

		s.route(Constans.REQUEST_GETMALLSUBMITINFO_URL, r -> {
			JsonObject b = biz(store, r.p("businessId"));
			List<JsonObject> cart = cart(store, r.p("customerId"), r.p("businessId"));
			if (b == null || cart.isEmpty()) {
				return StubServer.fail("购物车是空的");
			}
			BigDecimal total = goods(store, cart);
			JsonArray products = new JsonArray();
			for (JsonObject v : views(store, cart)) {
				products.add(Store.obj("product_name", Store.str(v, "product_name"), "product_num", Store.str(v, "product_num"),
						"product_price", money(unit(v))));
			}
			JsonArray fees = new JsonArray();
			for (JsonObject f : fees(b)) {
				fees.add(Store.obj("name", Store.str(f, "price_desc"), "price", Store.str(f, "price")));
				total = total.add(num(Store.str(f, "price")));
			}
			JsonArray gifts = new JsonArray();
			for (JsonObject g : gifts(b, goods(store, cart))) {
				gifts.add(Store.obj("name", "赠品：" + Store.str(g, "gift_name"), "price", Store.str(g, "gift_price")));
			}
			JsonObject addr = address(store, r.p("customerId"));
			return StubServer.ok(Store.obj("address", addr == null ? new JsonObject() : addr, "productList", products,
					"feeList", Store.obj("payMoney", total.doubleValue(), "expenseList", fees, "giftList", gifts)));
		});

		s.route(Constans.REQUEST_GETMALLCONPONPRICE_URL, r -> {
			BigDecimal price = num(r.p("orderPrices"));
			if (price.compareTo(num(r.p("conditonAmount"))) < 0) {
				return StubServer.fail("订单金额未满" + r.p("conditonAmount") + "元，不能使用该优惠券");
			}
			return StubServer.ok(Store.obj("payPrices", afterCoupon(price, r.p("couponType"), r.p("deductionAmount")).doubleValue()));
		});

		s.route(Constans.REQUEST_SUBMITMALLORDER_URL, r -> {
			String uid = r.p("customerId");
			JsonObject user = store.find("users", "id", uid);
			JsonObject b = biz(store, r.p("businessId"));
			List<JsonObject> cart = cart(store, uid, r.p("businessId"));
			int coins = r.i("coin", 0);
			if (user == null) {
				return StubServer.fail("请先登录");
			}
			if (b == null || cart.isEmpty()) {
				return StubServer.fail("购物车是空的");
			}
			if (r.p("receiverAddress").trim().length() == 0) {
				return StubServer.fail("请添加收货地址");
			}
			if (r.p("serviceTime").trim().length() == 0) {
				return StubServer.fail("请选择服务时间");
			}
			BigDecimal goods = goods(store, cart);
			if (goods.compareTo(minimum(b)) < 0) {
				return StubServer.fail("未达到起送价" + money(minimum(b)) + "元");
			}
			if (coins < 0 || coins > num(Store.str(user, "coin")).intValue()) {
				return StubServer.fail("积分不足");
			}
			JsonObject coupon = null;
			if (r.p("couponId").length() > 0) {
				coupon = store.find("coupons", "id", r.p("couponId"));
				if (coupon == null || !"0".equals(Store.str(coupon, "useState"))
						|| goods.compareTo(num(Store.str(coupon, "conditionAmount"))) < 0) {
					return StubServer.fail("优惠券不可用");
				}
			}
			BigDecimal all = goods;
			JsonArray fees = new JsonArray();
			for (JsonObject f : fees(b)) {
				fees.add(Store.obj("fee_desc", Store.str(f, "price_desc"), "fee", Store.str(f, "price")));
				all = all.add(num(Store.str(f, "price")));
			}
			BigDecimal pay = all;
			if (coupon != null) {
				String type = Store.str(coupon, "couponType");
				pay = afterCoupon(all, type, Store.str(coupon, "3".equals(type) ? "discountRate" : "deductionAmount"));
				coupon.addProperty("useState", "1");
			}
			BigDecimal couponMoney = all.subtract(pay);
			BigDecimal coinYuan = new BigDecimal(coins).divide(new BigDecimal(ratio(store)), 2, BigDecimal.ROUND_HALF_UP);
			pay = pay.subtract(coinYuan).max(BigDecimal.ZERO);
			if (coins > 0) {
				GiftRoutes.changeCoins(store, user, -coins, "商城订单抵扣", null);
			}
			JsonArray products = new JsonArray();
			for (JsonObject v : views(store, cart)) {
				products.add(Store.obj("product_id", Store.str(v, "product_id"), "product_name", Store.str(v, "product_name"),
						"product_num", Store.str(v, "product_num"), "product_price", money(unit(v))));
				store.remove("mallCarts", "id", Store.str(v, "id"));
			}
			JsonArray gifts = new JsonArray();
			for (JsonObject g : gifts(b, goods)) {
				gifts.add(Store.obj("gift_ame", Store.str(g, "gift_name"), "gift_price", Store.str(g, "gift_price")));
			}
			boolean paid = pay.signum() == 0;
			String time = new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date());
			JsonObject order = store.add("mallOrders", Store.obj("customer_id", uid, "business_id", Store.str(b, "business_id"),
					"business_name", Store.str(b, "business_name"), "order_status", paid ? "os05" : "os08",
					"pay_type", paid ? "2" : r.p("payType"), "all_money", money(all), "pay_money", money(pay),
					"coin", coins == 0 ? "0" : money(coinYuan), "coins", String.valueOf(coins),
					"coupon_id", coupon == null ? "0" : Store.str(coupon, "id"), "coupon_money", money(couponMoney),
					"service_time", r.p("serviceTime"), "receiver_name", r.p("receiverName"), "receiver_mobile", r.p("receiverMobile"),
					"receiver_address", r.p("receiverAddress"), "is_invoice", r.p("isInvoice", "0"), "invoice_type", r.p("invoiceType"),
					"invoice_info", r.p("invoiceInfo"), "description", r.p("description"), "create_time", time));
			order.add("products", products);
			order.add("fees", fees);
			order.add("gifts", gifts);
			order.add("statusHistory", new JsonArray());
			track(order, "订单已提交");
			if (paid) {
				track(order, "订单已支付");
			}
			String orderId = Store.str(order, "id");
			order.addProperty("order_id", orderId);
			store.add("lifeOrders", Store.obj("id", orderId, "orderId", orderId, "customerId", uid, "jtype", "mall",
					"orderType", Store.str(b, "serviceTypeCode"), "orderStatus", Store.str(order, "order_status"),
					"orderTitle", Store.str(b, "business_name"), "orderTime", time, "address", r.p("receiverAddress"),
					"description", r.p("description")));
			return StubServer.ok(Store.obj("orderId", orderId));
		});

		s.route(Constans.REQUEST_GETMALLORDERDETAIL_URL, r -> {
			JsonObject o = order(store, r.p("orderId"));
			if (o == null) {
				return StubServer.fail("订单不存在");
			}
			JsonObject info = o.deepCopy();
			info.remove("products");
			info.remove("fees");
			info.remove("gifts");
			info.remove("statusHistory");
			return StubServer.ok(Store.obj("orderInfo", info, "productList", o.get("products"), "feeList", o.get("fees"),
					"giftList", o.get("gifts"), "exchangeMoney", Store.str(o, "coins")));
		});

		StubServer.Handler payInfo = r -> {
			JsonObject o = order(store, r.p("orderId"));
			String refused = o == null ? "订单不存在" : "os05".equals(Store.str(o, "order_status")) ? "订单已支付"
					: "os07".equals(Store.str(o, "order_status")) ? "订单已取消" : null;
			if (refused != null) {
				return StubServer.fail(refused);
			}
			String id = Store.str(o, "id");
			if (r.path.endsWith("alipayinfo")) {
				return StubServer.ok(Store.obj("partner", "2088000000000000", "seller_id", "mall@service.example", "out_trade_no", id,
						"subject", Store.str(o, "business_name"), "body", "便民超市订单" + id, "cash_fee", Store.str(o, "pay_money"),
						"notify_url", Constans.MALL_REQUEST_URL + "paynotify"));
			}
			// The sign field here is the fixed text "stub", and the prepay id is built from the
			// order id. In WeChat Pay's app payment, by contrast, the prepay id is issued by
			// WeChat, and the sign is computed over these fields with the merchant key.
			JsonObject wx = Store.obj("appid", "wx0000000000000000", "partnerid", "1200000000", "prepayid", "wx" + id,
					"noncestr", store.nextId(), "timestamp", String.valueOf(System.currentTimeMillis() / 1000), "sign", "stub",
					"out_trade_no", id);
			wx.addProperty("package", "Sign=WXPay");
			return StubServer.ok(wx);
		};
		s.route(Constans.REQUEST_GETMALLALIPAYINFO_URL, payInfo);
		s.route(Constans.REQUEST_GETMALLWXPAYINFO_URL, payInfo);

		// Alipay's notice of a paid order (the notify_url given above).
		s.route(Constans.MALL_REQUEST_URL + "paynotify", r -> {
			if (store.find("mallOrders", "id", r.p("out_trade_no")) == null) {
				return new StubServer.Raw(404, "text/plain", "fail".getBytes());
			}
			store.paidOrders.put(r.p("out_trade_no"), r.p("channel"));
			order(store, r.p("out_trade_no"));
			return StubServer.text("success");
		});

		s.route(Constans.REQUEST_GETCANCELORDER_UTL, r -> {
			JsonObject o = order(store, r.p("orderId"));
			if (o == null) {
				return StubServer.fail("订单不存在");
			}
			if (!"os08".equals(Store.str(o, "order_status"))) {
				return StubServer.fail("os07".equals(Store.str(o, "order_status")) ? "订单已取消" : "订单已支付，不能取消");
			}
			setStatus(store, o, "os07");
			JsonObject user = store.find("users", "id", Store.str(o, "customer_id"));
			int coins = num(Store.str(o, "coins")).intValue();
			if (user != null && coins > 0) {
				GiftRoutes.changeCoins(store, user, coins, "商城订单取消退还", null);
			}
			return StubServer.ok(null);
		});

		s.route(Constans.REQUEST_GETMALLORDERTRACK_URL, r -> {
			JsonObject o = order(store, r.p("orderId"));
			return o == null ? StubServer.fail("订单不存在") : StubServer.ok(Store.obj("statusHistory", o.get("statusHistory")));
		});

		s.route(Constans.REQUEST_GETPRODUCTDETAIL_URL, r -> {
			JsonObject p = store.find("mallProducts", "id", r.p("productId"));
			return p == null ? StubServer.html("<p>商品不存在</p>")
					: StubServer.html("<h3>" + Store.str(p, "product_name") + "</h3><p>￥" + money(unit(p)) + "</p>");
		});
	}

	/** The order, with a payment the pay-notify route has taken since applied. */
	private static JsonObject order(Store store, String id) {
		JsonObject o = store.find("mallOrders", "id", id);
		if (o != null && store.paidOrders.containsKey(id) && "os08".equals(Store.str(o, "order_status"))) {
			setStatus(store, o, "os05");
		}
		return o;
	}

	private static void setStatus(Store store, JsonObject order, String status) {
		order.addProperty("order_status", status);
		track(order, "os07".equals(status) ? "订单已取消" : "订单已支付");
		JsonObject row = store.find("lifeOrders", "orderId", Store.str(order, "id"));
		if (row != null) {
			row.addProperty("orderStatus", status);
		}
	}

	private static void track(JsonObject order, String what) {
		order.getAsJsonArray("statusHistory").add(Store.obj("status_time", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()),
				"jstatus", what));
	}

	private static JsonObject biz(Store store, String id) {
		return store.find("mallBusinesses", "business_id", id);
	}

	/** The customer's default address as {name, mobile, address}, or null. */
	private static JsonObject address(Store store, String uid) {
		for (JsonObject a : store.findAll("addresses", "customerId", uid)) {
			if ("1".equals(Store.str(a, "flag"))) {
				return Store.obj("name", Store.str(a, "contactName"), "mobile", Store.str(a, "mobile"), "address", Store.str(a, "address"));
			}
		}
		return null;
	}

	private static List<JsonObject> cart(Store store, String uid, String businessId) {
		List<JsonObject> out = new ArrayList<JsonObject>();
		for (JsonObject row : store.findAll("mallCarts", "customerId", uid)) {
			if (Store.str(row, "businessId").equals(businessId)) {
				out.add(row);
			}
		}
		return out;
	}

	private static JsonObject find(List<JsonObject> cart, String productId) {
		for (JsonObject row : cart) {
			if (Store.str(row, "product_id").equals(productId)) {
				return row;
			}
		}
		return null;
	}

	/** Cart rows with their product's name and prices. */
	private static List<JsonObject> views(Store store, List<JsonObject> cart) {
		List<JsonObject> out = new ArrayList<JsonObject>();
		for (JsonObject row : cart) {
			JsonObject p = store.find("mallProducts", "id", Store.str(row, "product_id"));
			JsonObject v = Store.pick(p, "product_name", "product_price", "promo_price", "is_promo");
			for (String f : new String[] { "id", "product_id", "product_num" }) {
				v.add(f, row.get(f));
			}
			out.add(v);
		}
		return out;
	}

	private static int count(List<JsonObject> cart) {
		int n = 0;
		for (JsonObject row : cart) {
			n += num(Store.str(row, "product_num")).intValue();
		}
		return n;
	}

	private static BigDecimal goods(Store store, List<JsonObject> cart) {
		BigDecimal sum = BigDecimal.ZERO;
		for (JsonObject v : views(store, cart)) {
			sum = sum.add(unit(v).multiply(num(Store.str(v, "product_num"))));
		}
		return sum;
	}

	private static BigDecimal unit(JsonObject product) {
		return num(Store.str(product, "1".equals(Store.str(product, "is_promo")) ? "promo_price" : "product_price"));
	}

	/** Charged fees: every expense but the minimum order (price_type 1). */
	private static List<JsonObject> fees(JsonObject biz) {
		List<JsonObject> out = new ArrayList<JsonObject>();
		for (JsonElement e : biz.getAsJsonArray("expensesList")) {
			if (!"1".equals(Store.str(e.getAsJsonObject(), "price_type"))) {
				out.add(e.getAsJsonObject());
			}
		}
		return out;
	}

	private static BigDecimal minimum(JsonObject biz) {
		BigDecimal min = BigDecimal.ZERO;
		for (JsonElement e : biz.getAsJsonArray("expensesList")) {
			if ("1".equals(Store.str(e.getAsJsonObject(), "price_type"))) {
				min = num(Store.str(e.getAsJsonObject(), "price"));
			}
		}
		return min;
	}

	/** The merchant's gifts whose condition the goods total reaches. */
	private static List<JsonObject> gifts(JsonObject biz, BigDecimal goods) {
		List<JsonObject> out = new ArrayList<JsonObject>();
		if (biz != null) {
			for (JsonElement e : biz.getAsJsonArray("giftList")) {
				if (goods.compareTo(num(Store.str(e.getAsJsonObject(), "condition"))) >= 0) {
					out.add(e.getAsJsonObject());
				}
			}
		}
		return out;
	}

	/** Type 3 is a discount rate (8.5 or 0.85 = 85 %); other types take the amount off; no type leaves the price. */
	private static BigDecimal afterCoupon(BigDecimal price, String type, String amount) {
		BigDecimal a = num(amount);
		if (type.length() == 0) {
			return price;
		}
		if ("3".equals(type)) {
			BigDecimal rate = a.compareTo(BigDecimal.ONE) > 0 ? a.divide(BigDecimal.TEN) : a;
			return price.multiply(rate).setScale(2, BigDecimal.ROUND_HALF_UP);
		}
		return price.subtract(a).max(BigDecimal.ZERO);
	}

	static int ratio(Store store) {
		return Math.max(1, num(Store.str(store.object("mallCoinRatio"), "ratio")).intValue());
	}

	private static BigDecimal num(String s) {
		try {
			return new BigDecimal(s.trim());
		} catch (NumberFormatException e) {
			return BigDecimal.ZERO;
		}
	}

	private static String money(BigDecimal v) {
		return v.setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString();
	}
}
