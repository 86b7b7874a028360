// Stand-in backend: the tmall area's routes (小卖部: catalogue, ads, promotions, subjects, cart, favourites, orders, pay).
package stubserver;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.torleren.platform.common.Constans;

public class TmallRoutes {

	/** How long an unpaid order may wait for its payment. */
	private static final long PAY_WINDOW = 30 * 60 * 1000L;
	private static final String ORDERS = "tmallOrders";
	private static final String CARTS = "tmallCarts";

	static void register(StubServer s) {
		final Store store = s.store();

		// ---- catalogue, ads, promotions, subjects ----
		s.route(Constans.REQUEST_TMALLCLICKAD_URL, r -> {
			store.add("tmallAdClicks", Store.obj("launchId", r.p("launchId"), "launchName", r.p("launchName")));
			return StubServer.ok(null);
		});

		s.route(Constans.REQUEST_TMALLPRODUCTSTATUS_URL, r -> {
			JsonObject p = store.find("tmallProducts", "id", r.p("productId"));
			return StubServer.ok(Store.obj("status", p == null ? 2 : p.get("status").getAsInt()));
		});

		s.route(Constans.REQUEST_TMALLACT_URL, r -> {
			JsonObject act = store.find("tmallActs", "actId", r.p("actId"));
			if (act == null) {
				return StubServer.fail("活动已结束");
			}
			List<JsonObject> list = new ArrayList<JsonObject>();
			for (JsonElement id : act.getAsJsonArray("productIds")) {
				JsonObject v = view(store, store.find("tmallProducts", "id", id.getAsString()));
				v.addProperty("product_id", Store.str(v, "id"));
				list.add(v);
			}
			return StubServer.ok(Store.obj("act", Store.pick(act, "actId", "actImg", "actName", "actType"),
					"product", page(list, r.i("pageNumber", 1), 10)));
		});

		// Read in two shapes: {topAd, category} by TMallClassActivity (categoryId) and TmallMainBean by the
		// two-pane list (mainCategoryId, pageNumber); the reply carries the fields of both.
		s.route(Constans.REQUEST_TMALLDEFAULTQUERY_URL, r -> {
			String id = r.p("categoryId", r.p("mainCategoryId"));
			if (store.find("tmallCategories", "id", id) == null) {
				return StubServer.fail("分类不存在");
			}
			JsonArray category = new JsonArray();
			JsonArray categroy = new JsonArray();
			for (JsonObject sub : store.findAll("tmallCategories", "parentId", id)) {
				category.add(Store.obj("id", Store.str(sub, "id"), "categoryId", Store.str(sub, "id"), "name", Store.str(sub, "name"),
						"description", Store.str(sub, "description"), "product", toArray(products(store, Store.str(sub, "id"))),
						"ad", ads(store, "cat_" + Store.str(sub, "id"))));
				categroy.add(Store.obj("categroyId", Store.str(sub, "id"), "categroyName", Store.str(sub, "name")));
			}
			String first = categroy.size() == 0 ? "" : Store.str(categroy.get(0).getAsJsonObject(), "categroyId");
			JsonObject d = mainBean(store, r, id, first, categroy);
			d.add("topAd", ads(store, "cat_" + id));
			d.add("category", category);
			return StubServer.ok(d);
		});

		// Read in two shapes: {product, adList} by TMallProductsFragment and TmallMainBean by the two-pane list.
		s.route(Constans.REQUEST_TMALLQUERYBYCATEGORY_URL, r -> {
			JsonObject cat = store.find("tmallCategories", "id", r.p("categroyId"));
			if (cat == null) {
				return StubServer.fail("分类不存在");
			}
			// One sub-category's page leaves "categroy" out: the two-pane list keeps its left list and its category.
			JsonObject d = mainBean(store, r, Store.str(cat, "parentId"), Store.str(cat, "id"), null);
			d.remove("categroy");
			d.add("adList", ads(store, "cat_" + Store.str(cat, "id")));
			return StubServer.ok(d);
		});

		s.route(Constans.REQUEST_ADGROUPCLICK_URL, r -> {
			JsonObject sub = store.find("tmallSubjects", "id", r.p("groupId"));
			if (sub == null) {
				return StubServer.fail("专题不存在");
			}
			JsonArray groups = new JsonArray();
			groups.add(Store.obj("id", Store.str(sub, "id"), "group_id", Store.str(sub, "id"), "name", Store.str(sub, "name"),
					"description", Store.str(sub, "description"), "adLaunch", page(launches(store, "sub_" + Store.str(sub, "id")), r.i("pageNumber", 1), 2)));
			return StubServer.ok(groups);
		});

		s.route(Constans.REQUEST_TMALLRECOMMON_URL, r -> {
			List<JsonObject> list = new ArrayList<JsonObject>();
			for (String cat : r.p("searchParams").split(",")) {
				for (JsonObject v : products(store, cat.trim())) {
					list.add(v);
				}
			}
			if (r.p("searchParams").trim().length() == 0) {
				list = products(store, null);
			}
			return StubServer.ok(page(list, r.i("pageNumber", 1), 4));
		});

		s.route(Constans.REQUEST_TMALLSEARCHGOODSLIST_URL, r -> {
			String key = r.p("searchParams").trim();
			if (key.length() == 0) {
				return StubServer.fail("请输入商品名称");
			}
			List<JsonObject> list = new ArrayList<JsonObject>();
			for (JsonObject v : products(store, null)) {
				if (Store.str(v, "name").contains(key)) {
					list.add(v);
				}
			}
			return StubServer.ok(page(list, r.i("pageNumber", 1), 4));
		});

		// ---- product detail ----
		s.route(Constans.REQUEST_TMALLPRODUCTDETAIL_URL, r -> {
			JsonObject p = store.find("tmallProducts", "id", r.p("productId"));
			if (p == null) {
				return StubServer.fail("商品不存在");
			}
			JsonObject supplier = store.find("tmallSuppliers", "id", Store.str(p, "supplier_id"));
			JsonObject rec = Store.pick(p, "id", "name", "price", "real_price", "stockNum", "subhead", "brand_name", "supplier_id", "status");
			rec.addProperty("image", Store.str(p, "img"));
			rec.addProperty("label_icon", "");
			rec.addProperty("supplier_name", Store.str(supplier, "name"));
			JsonArray imgs = new JsonArray();
			for (JsonElement img : p.getAsJsonArray("imgs")) {
				imgs.add(Store.obj("image", img.getAsString()));
			}
			String cid = r.p("customerId");
			boolean fav = cid.length() > 0 && collect(store, cid, Store.str(p, "id")) != null;
			return StubServer.ok(Store.obj("count", cartCount(store, cid), "isCollect", fav ? "1" : "0", "productRec", rec, "imgList", imgs));
		});

		StubServer.Handler page = r -> {
			JsonObject p = store.find("tmallProducts", "id", r.p("productId"));
			return p == null ? StubServer.html("<html><body>商品不存在</body></html>")
					: StubServer.html("<html><body><h3>" + Store.str(p, "name") + "</h3><p>" + Store.str(p, "subhead") + "</p></body></html>");
		};
		s.route(Constans.REQUEST_TMALLPRODUCTURL_URL, page);
		s.route(Constans.REQUEST_TMALLDETAIL_URL, page);

		s.route(Constans.REQUEST_TMALLPRODUCTSHARE_URL, r -> {
			JsonObject p = store.find("tmallProducts", "id", r.p("productId"));
			if (p == null) {
				return StubServer.fail("商品不存在");
			}
			return StubServer.ok(Store.obj("title", Store.str(p, "name"), "describe", "小卖部好物：" + Store.str(p, "name"),
					"url", Constans.REQUEST_TMALLDETAIL_URL + "?productId=" + Store.str(p, "id"), "logo", Constans.TMALL_REQUEST_URL + Store.str(p, "img")));
		});

		// isCollect is the state the user sees; the call turns it over.
		s.route(Constans.REQUEST_TMALLPRODUCTDETAILCOLLECT_URL, r -> {
			String cid = r.p("customerId");
			String pid = r.p("productId");
			if (cid.length() == 0) {
				return StubServer.fail("请先登录");
			}
			if (store.find("tmallProducts", "id", pid) == null) {
				return StubServer.fail("商品不存在");
			}
			JsonObject c = collect(store, cid, pid);
			if (c != null) {
				store.list("tmallCollects").remove(c);
				return StubServer.ok(Store.obj("isCollect", "0"));
			}
			store.list("tmallCollects").add(Store.obj("customerId", cid, "productId", pid));
			return StubServer.ok(Store.obj("isCollect", "1"));
		});

		s.route(Constans.REQUEST_TMALLCOLLECTLIST_URL, r -> {
			List<JsonObject> list = new ArrayList<JsonObject>();
			for (JsonObject c : store.findAll("tmallCollects", "customerId", r.p("customerId"))) {
				JsonObject p = store.find("tmallProducts", "id", Store.str(c, "productId"));
				if (p != null) {
					list.add(view(store, p));
				}
			}
			return StubServer.ok(Store.obj("myCollect", page(list, r.i("pageNumber", 1), 2)));
		});

		s.route(Constans.REQUEST_TMALLCLEARCOLLECT_URL, r -> {
			if (r.p("customerId").length() == 0) {
				return StubServer.fail("请先登录");
			}
			store.remove("tmallCollects", "customerId", r.p("customerId"));
			return StubServer.ok(null);
		});

		// ---- cart ----
		s.route(Constans.REQUEST_TMALLADDSHOPCAR_URL, r -> {
			String cid = r.p("customerId");
			JsonObject p = store.find("tmallProducts", "id", r.p("productId"));
			if (cid.length() == 0) {
				return StubServer.fail("请先登录");
			}
			if (p == null || p.get("status").getAsInt() == 2) {
				return StubServer.fail("商品不存在");
			}
			JsonObject row = cartRow(store, cid, Store.str(p, "id"));
			int num = (row == null ? 0 : row.get("productNum").getAsInt()) + Math.max(1, r.i("productNum", 1));
			if (num > p.get("stockNum").getAsInt()) {
				return StubServer.fail("库存不足");
			}
			if (row == null) {
				store.list(CARTS).add(Store.obj("customerId", cid, "productId", Store.str(p, "id"), "productNum", num, "status", 1));
			} else {
				row.addProperty("productNum", num);
			}
			return StubServer.ok(Store.obj("count", cartCount(store, cid)));
		});

		s.route(Constans.REQUEST_TMALLGETSHOPCAR_URL, r -> StubServer.ok(cart(store, r.p("customerId"))));

		s.route(Constans.REQUEST_TMALLUPDATESHOPCAR_URL, r -> {
			JsonObject row = cartRow(store, r.p("customerId"), r.p("productId"));
			if (row == null) {
				return StubServer.fail("购物车中没有该商品");
			}
			int num = r.i("productNum", 0);
			if (num < 1) {
				return StubServer.fail("数量不能少于1件");
			}
			if (num > store.find("tmallProducts", "id", r.p("productId")).get("stockNum").getAsInt()) {
				return StubServer.fail("库存不足");
			}
			row.addProperty("productNum", num);
			row.addProperty("status", "1".equals(r.p("status")) ? 1 : 0);
			return StubServer.ok(cart(store, r.p("customerId")));
		});

		s.route(Constans.REQUEST_SHOPCARSELECTALL_URL, r -> {
			for (JsonObject row : store.findAll(CARTS, "customerId", r.p("customerId"))) {
				row.addProperty("status", "1".equals(r.p("isSelectAll")) ? 1 : 0);
			}
			return StubServer.ok(cart(store, r.p("customerId")));
		});

		s.route(Constans.REQUEST_TMALLDELETEPRODUCT_URL, r -> {
			JsonObject row = cartRow(store, r.p("customerId"), r.p("productId"));
			if (row == null) {
				return StubServer.fail("购物车中没有该商品");
			}
			store.list(CARTS).remove(row);
			return StubServer.ok(cart(store, r.p("customerId")));
		});

		s.route(Constans.REQUEST_TMALLDELETEALLCARS_URL, r -> {
			store.remove(CARTS, "customerId", r.p("customerId"));
			return StubServer.ok(null);
		});

		// ---- ordering ----
		s.route(Constans.REQUEST_GETORDERINFO_URL, r -> {
			List<JsonObject> lines = selectedLines(store, r.p("customerId"));
			if (lines.isEmpty()) {
				return StubServer.fail("请选择要结算的商品");
			}
			return preview(store, r.p("customerId"), lines, "0");
		});

		s.route(Constans.REQUEST_TMALLPRODUCTONCEBUY_URL, r -> {
			List<JsonObject> lines = new ArrayList<JsonObject>();
			String err = buyLine(store, r.p("productId"), r.i("productNum", 0), lines);
			return err != null ? StubServer.fail(err) : preview(store, r.p("customerId"), lines, "1");
		});

		// Buy-now (productId, productNum) or the cart's chosen rows, which leave the cart. The order waits unpaid for
		// PAY_WINDOW; one with nothing to pay (a free sample) is then settled by the coin-pay call.
		s.route(Constans.REQUEST_TMALLCREATEORDER_URL, r -> {
			String cid = r.p("customerId");
			if (cid.length() == 0) {
				return StubServer.fail("请先登录");
			}
			if (r.p("contact_name").length() == 0 || r.p("contact_mobile").length() == 0 || r.p("contact_addr").length() == 0) {
				return StubServer.fail("请添加收货地址");
			}
			boolean now = r.p("productId").length() > 0;
			List<JsonObject> lines = new ArrayList<JsonObject>();
			String err = now ? buyLine(store, r.p("productId"), r.i("productNum", 0), lines) : null;
			if (!now) {
				lines = selectedLines(store, cid);
				for (JsonObject l : lines) {
					JsonObject p = store.find("tmallProducts", "id", Store.str(l, "product_id"));
					if (l.get("product_num").getAsInt() > p.get("stockNum").getAsInt()) {
						err = Store.str(p, "name") + "库存不足";
					}
				}
				if (lines.isEmpty()) {
					err = "请选择要结算的商品";
				}
			}
			if (err != null) {
				return StubServer.fail(err);
			}
			String id = store.nextId();
			JsonArray splits = new JsonArray();
			Set<String> cats = new LinkedHashSet<String>();
			BigDecimal all = BigDecimal.ZERO;
			for (Map.Entry<String, List<JsonObject>> e : bySupplier(lines).entrySet()) {
				JsonObject sup = store.find("tmallSuppliers", "id", e.getKey());
				JsonArray items = new JsonArray();
				for (JsonObject l : e.getValue()) {
					JsonObject p = store.find("tmallProducts", "id", Store.str(l, "product_id"));
					p.addProperty("stockNum", p.get("stockNum").getAsInt() - l.get("product_num").getAsInt());
					cats.add(Store.str(p, "categoryId"));
					items.add(Store.pick(l, "product_id", "product_num", "real_price", "name", "image"));
					if (!now) {
						store.list(CARTS).remove(cartRow(store, cid, Store.str(p, "id")));
					}
				}
				all = all.add(linesMoney(e.getValue())).add(new BigDecimal(Store.str(sup, "post_fee")));
				splits.add(Store.obj("order_split_id", id + "-" + (splits.size() + 1), "supplier_id", e.getKey(), "order_status", "os01",
						"delivery_type", Store.str(sup, "delivery_type"), "post_fee", Store.str(sup, "post_fee"), "productList", items));
			}
			JsonArray flat = new JsonArray();
			for (JsonObject l : lines) {
				flat.add(Store.pick(l, "name", "image", "product_id", "product_num", "real_price"));
			}
			String money = all.setScale(2).toPlainString();
			JsonObject o = Store.obj("id", id, "order_id", id, "customerId", cid, "order_status", "os01",
					"create_time", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()), "expireAt", System.currentTimeMillis() + PAY_WINDOW,
					"all_money", money, "pay_money", money, "coin", "0", "coinToMoney", "0.00", "pay_type", "",
					"contact_name", r.p("contact_name"), "contact_mobile", r.p("contact_mobile"), "contact_addr", r.p("contact_addr"),
					"description", r.p("description"), "categoryIds", String.join(",", cats), "productList", flat, "orderSplitList", splits);
			store.list(ORDERS).add(o);
			return StubServer.ok(Store.obj("pay_money", money, "order_id", id));
		});

		s.route(Constans.REQUEST_TQUERYORDERDETAIL_URL, r -> {
			JsonObject o = order(store, r.p("order_id"));
			if (o == null) {
				return StubServer.fail("订单不存在");
			}
			JsonObject view = Store.pick(o, "order_id", "order_status", "create_time", "all_money", "pay_money", "coin", "coinToMoney",
					"pay_type", "contact_name", "contact_mobile", "contact_addr", "orderSplitList");
			long left = o.has("expireAt") ? o.get("expireAt").getAsLong() - System.currentTimeMillis() : 0;
			view.addProperty("down_time", "os01".equals(Store.str(o, "order_status")) ? Math.max(0, left) : 0);
			return StubServer.ok(Store.obj("categoryIds", Store.str(o, "categoryIds"), "order", view));
		});

		s.route(Constans.REQUEST_TMALLPAYINFO_URL, r -> {
			JsonObject o = order(store, r.p("order_id"));
			if (o == null) {
				return StubServer.fail("订单不存在");
			}
			return StubServer.ok(Store.obj("order_id", Store.str(o, "order_id"), "contact_name", Store.str(o, "contact_name"),
					"contact_mobile", Store.str(o, "contact_mobile"), "contact_addr", Store.str(o, "contact_addr"),
					"payMoney", Store.str(o, "pay_money"), "categoryIds", Store.str(o, "categoryIds"), "coin", Store.str(o, "coin"),
					"money", Store.str(o, "all_money")));
		});

		s.route(Constans.REQUEST_TMALLALIPAY_URL, r -> {
			JsonObject o = unpaid(store, r.p("order_id"));
			if (o == null) {
				return StubServer.fail("订单不是待支付状态");
			}
			return StubServer.ok(Store.obj("partner", "2088000000000000", "seller_id", "pay@i.service.example", "out_trade_no", Store.str(o, "order_id"),
					"subject", "小卖部订单" + Store.str(o, "order_id"), "body", "小卖部商品", "cash_fee", Store.str(o, "pay_money"),
					"notify_url", "http://i.service.example/pay/notify"));
		});

		s.route(Constans.REQUEST_TMALLWXPAY_URL, r -> {
			JsonObject o = unpaid(store, r.p("order_id"));
			if (o == null) {
				return StubServer.fail("订单不是待支付状态");
			}
			// The sign field is a fixed text, not a signature computed over these fields, and the
			// prepayid is made from the order id rather than issued by WeChat Pay; WeChat Pay
			// checks both on a real payment request, so this reply cannot start a real WeChat
			// payment.
			return StubServer.ok(Store.obj("appid", "wx0000000000000000", "partnerid", "1900000000", "prepayid", "wx" + Store.str(o, "order_id"),
					"packageValue", "Sign=WXPay", "noncestr", store.nextId(), "timestamp", String.valueOf(System.currentTimeMillis() / 1000),
					"sign", "stub", "out_trade_no", Store.str(o, "order_id")));
		});

		// Coins pay only an order whose whole amount they already cover (pay_money 0).
		s.route(Constans.REQUEST_TMALLCOINPAY_URL, r -> {
			JsonObject o = unpaid(store, r.p("order_id"));
			if (o == null || new BigDecimal(Store.str(o, "pay_money")).signum() != 0) {
				return StubServer.fail(o == null ? "订单不是待支付状态" : "请选择支付方式");
			}
			setStatus(o, "os02");
			o.addProperty("pay_type", "coin");
			return StubServer.ok(null);
		});

		s.route(Constans.REQUEST_TMALLCANCELORDER_URL, r -> {
			JsonObject o = unpaid(store, r.p("order_id"));
			if (o == null) {
				return StubServer.fail("订单已付款，不能取消");
			}
			cancel(store, o);
			return StubServer.ok(null);
		});

		// Receipt is confirmed per split (order_split_id) or for the whole order; when every split is received the order is done.
		s.route(Constans.REQUEST_TMALLCONFIRMORDER_URL, r -> {
			JsonObject o = order(store, r.p("order_id"));
			if (o == null || !"os02".equals(Store.str(o, "order_status"))) {
				return StubServer.fail("订单未付款，不能确认收货");
			}
			boolean done = true;
			for (JsonElement e : o.getAsJsonArray("orderSplitList")) {
				JsonObject split = e.getAsJsonObject();
				if (r.p("order_split_id").length() == 0 || Store.str(split, "order_split_id").equals(r.p("order_split_id"))) {
					split.addProperty("order_status", "os03");
				}
				done &= "os03".equals(Store.str(split, "order_status"));
			}
			if (done) {
				o.addProperty("order_status", "os03");
			}
			return StubServer.ok(null);
		});

		s.route(Constans.REQUEST_DELETEORDER_URL, r -> {
			JsonObject o = order(store, r.p("order_id"));
			String st = Store.str(o, "order_status");
			if (!"os03".equals(st) && !"os04".equals(st)) {
				return StubServer.fail(o == null ? "订单不存在" : "进行中的订单不能删除");
			}
			store.list(ORDERS).remove(o);
			return StubServer.ok(null);
		});

		s.route(Constans.REQUEST_BUYAGAIN_URL, r -> {
			JsonObject o = order(store, r.p("order_id"));
			String cid = r.p("customerId");
			if (o == null || !Store.str(o, "customerId").equals(cid)) {
				return StubServer.fail("订单不存在");
			}
			for (JsonObject row : store.findAll(CARTS, "customerId", cid)) {
				row.addProperty("status", 0);
			}
			for (JsonElement e : o.getAsJsonArray("productList")) {
				JsonObject l = e.getAsJsonObject();
				JsonObject row = cartRow(store, cid, Store.str(l, "product_id"));
				if (row == null) {
					store.list(CARTS).add(row = Store.obj("customerId", cid, "productId", Store.str(l, "product_id"), "productNum", 0));
				}
				row.addProperty("productNum", row.get("productNum").getAsInt() + l.get("product_num").getAsInt());
				row.addProperty("status", 1);
			}
			return StubServer.ok(null);
		});
	}

	/** A product as the lists read it (ProductBean). */
	private static JsonObject view(Store store, JsonObject p) {
		JsonObject v = Store.pick(p, "id", "name", "img", "price", "real_price", "stockNum", "subhead", "categoryId", "supplier_id", "status");
		v.addProperty("image", Store.str(p, "img"));
		v.addProperty("label_icon", "");
		return v;
	}

	/** The products on sale in a category (all categories when null). */
	private static List<JsonObject> products(Store store, String categoryId) {
		List<JsonObject> out = new ArrayList<JsonObject>();
		for (JsonElement e : store.list("tmallProducts")) {
			JsonObject p = e.getAsJsonObject();
			if (p.get("status").getAsInt() != 2 && (categoryId == null || Store.str(p, "categoryId").equals(categoryId))) {
				out.add(view(store, p));
			}
		}
		return out;
	}

	private static JsonArray toArray(List<JsonObject> list) {
		JsonArray a = new JsonArray();
		for (JsonObject o : list) {
			a.add(o);
		}
		return a;
	}

	/** One page of a list: {list, pageNumber, pageSize, totalRow, totalPage, firstPage, lastPage}. */
	private static JsonObject page(List<JsonObject> all, int pageNumber, int size) {
		int total = (all.size() + size - 1) / size;
		int n = Math.max(1, pageNumber);
		List<JsonObject> part = new ArrayList<JsonObject>();
		for (int i = (n - 1) * size; i < all.size() && i < n * size; i++) {
			part.add(all.get(i));
		}
		return Store.obj("list", toArray(part), "pageNumber", n, "pageSize", size, "totalRow", all.size(), "totalPage", total,
				"firstPage", n == 1, "lastPage", n >= total);
	}

	private static List<JsonObject> launches(Store store, String place) {
		List<JsonObject> out = new ArrayList<JsonObject>();
		for (JsonObject l : store.findAll("tmallAdLaunches", "place", place)) {
			out.add(Store.pick(l, "id", "name", "img", "type", "type_value", "description"));
		}
		return out;
	}

	/** The ads of a place as a list of ad groups (TmallHomeBean) with one shown position; empty when it has none. */
	private static JsonArray ads(Store store, String place) {
		JsonArray out = new JsonArray();
		List<JsonObject> l = launches(store, place);
		if (!l.isEmpty()) {
			JsonArray position = new JsonArray();
			position.add(Store.obj("id", place, "status", "1", "adLaunch", toArray(l)));
			out.add(Store.obj("id", place, "name", "", "viewType", "0", "code", "cat_a", "adPosition", position));
		}
		return out;
	}

	/** TmallMainBean: the main category's sub-categories, its banner, the cart count and a page of one sub-category. */
	private static JsonObject mainBean(Store store, Request r, String main, String sub, JsonArray categroy) {
		return Store.obj("mainCategoryId", main, "shopCarNum", cartCount(store, r.p("customerId")), "banner", ads(store, "cat_" + main),
				"categroy", categroy, "product", page(products(store, sub), r.i("pageNumber", 1), 10));
	}

	private static JsonObject collect(Store store, String cid, String pid) {
		for (JsonObject c : store.findAll("tmallCollects", "customerId", cid)) {
			if (Store.str(c, "productId").equals(pid)) {
				return c;
			}
		}
		return null;
	}

	private static JsonObject cartRow(Store store, String cid, String pid) {
		for (JsonObject c : store.findAll(CARTS, "customerId", cid)) {
			if (Store.str(c, "productId").equals(pid)) {
				return c;
			}
		}
		return null;
	}

	private static int cartCount(Store store, String cid) {
		int n = 0;
		for (JsonObject c : store.findAll(CARTS, "customerId", cid)) {
			n += c.get("productNum").getAsInt();
		}
		return n;
	}

	/** The cart as it is read: {categoryIds, totalPrice (selected rows in stock), isSelectAll, productList}. */
	private static JsonObject cart(Store store, String cid) {
		JsonArray list = new JsonArray();
		BigDecimal total = BigDecimal.ZERO;
		boolean all = true;
		Set<String> cats = new LinkedHashSet<String>();
		for (JsonObject row : store.findAll(CARTS, "customerId", cid)) {
			JsonObject p = store.find("tmallProducts", "id", Store.str(row, "productId"));
			JsonObject v = view(store, p);
			v.add("productNum", row.get("productNum"));
			v.add("status", row.get("status"));
			list.add(v);
			cats.add(Store.str(p, "categoryId"));
			if (p.get("stockNum").getAsInt() > 0) {
				if (row.get("status").getAsInt() == 1) {
					total = total.add(new BigDecimal(Store.str(p, "real_price")).multiply(new BigDecimal(row.get("productNum").getAsInt())));
				} else {
					all = false;
				}
			}
		}
		return Store.obj("categoryIds", String.join(",", cats), "totalPrice", total.setScale(2).toPlainString(),
				"isSelectAll", all && list.size() > 0 ? 1 : 0, "productList", list);
	}

	/** An order line {product_id, supplier_id, product_num, real_price, name, image}. */
	private static JsonObject line(JsonObject p, int num) {
		return Store.obj("product_id", Store.str(p, "id"), "supplier_id", Store.str(p, "supplier_id"), "product_num", num,
				"real_price", Store.str(p, "real_price"), "name", Store.str(p, "name"), "image", Store.str(p, "img"));
	}

	private static List<JsonObject> selectedLines(Store store, String cid) {
		List<JsonObject> out = new ArrayList<JsonObject>();
		for (JsonObject row : store.findAll(CARTS, "customerId", cid)) {
			JsonObject p = store.find("tmallProducts", "id", Store.str(row, "productId"));
			if (row.get("status").getAsInt() == 1 && p.get("stockNum").getAsInt() > 0) {
				out.add(line(p, row.get("productNum").getAsInt()));
			}
		}
		return out;
	}

	/** Adds the buy-now line to lines; returns the refusal, or null. */
	private static String buyLine(Store store, String pid, int num, List<JsonObject> lines) {
		JsonObject p = store.find("tmallProducts", "id", pid);
		if (p == null || p.get("status").getAsInt() == 2) {
			return "商品不存在";
		}
		if (num < 1) {
			return "请选择购买数量";
		}
		if (num > p.get("stockNum").getAsInt()) {
			return "库存不足";
		}
		lines.add(line(p, num));
		return null;
	}

	private static Map<String, List<JsonObject>> bySupplier(List<JsonObject> lines) {
		Map<String, List<JsonObject>> out = new LinkedHashMap<String, List<JsonObject>>();
		for (JsonObject l : lines) {
			String sup = Store.str(l, "supplier_id");
			if (!out.containsKey(sup)) {
				out.put(sup, new ArrayList<JsonObject>());
			}
			out.get(sup).add(l);
		}
		return out;
	}

	private static BigDecimal linesMoney(List<JsonObject> lines) {
		BigDecimal m = BigDecimal.ZERO;
		for (JsonObject l : lines) {
			m = m.add(new BigDecimal(Store.str(l, "real_price")).multiply(new BigDecimal(l.get("product_num").getAsInt())));
		}
		return m;
	}

	/** The order preview (MallOrderBean): the lines split by supplier, the default address and the user's coins. */
	private static Object preview(Store store, String cid, List<JsonObject> lines, String atOnce) {
		JsonArray orderList = new JsonArray();
		BigDecimal all = BigDecimal.ZERO;
		BigDecimal post = BigDecimal.ZERO;
		for (Map.Entry<String, List<JsonObject>> e : bySupplier(lines).entrySet()) {
			JsonObject sup = store.find("tmallSuppliers", "id", e.getKey());
			BigDecimal money = linesMoney(e.getValue());
			post = post.add(new BigDecimal(Store.str(sup, "post_fee")));
			all = all.add(money).add(new BigDecimal(Store.str(sup, "post_fee")));
			orderList.add(Store.obj("supplier_id", e.getKey(), "post_fee", Store.str(sup, "post_fee"), "delivery_type", Store.str(sup, "delivery_type"),
					"supplier_product_money", money.setScale(2).toPlainString(), "suppProductList", toArray(e.getValue())));
		}
		JsonObject address = new JsonObject();
		for (JsonObject a : store.findAll("addresses", "customerId", cid)) {
			if (address.size() == 0 || "1".equals(Store.str(a, "flag"))) {
				address = Store.obj("name", Store.str(a, "contactName"), "mobile", Store.str(a, "mobile"), "address", Store.str(a, "address"));
			}
		}
		String coin = Store.str(store.find("users", "id", cid), "coin");
		return StubServer.ok(Store.obj("coin", coin.length() == 0 ? "0" : coin, "all_money", all.setScale(2).toPlainString(), "isAtonceBuy", atOnce,
				"post_total_fee", post.setScale(2).toPlainString(), "deduction_ratio", "0", "orderList", orderList, "address", address));
	}

	/**
	 * An order by id, brought up to date: an unpaid order that the payment service has reported paid becomes paid
	 * (os02), one past its payment window is cancelled (os04); an order stored without splits gets one per supplier.
	 */
	private static JsonObject order(Store store, String id) {
		JsonObject o = store.find(ORDERS, "order_id", id);
		if (o == null) {
			return null;
		}
		if (!o.has("orderSplitList")) {
			JsonArray splits = new JsonArray();
			List<JsonObject> lines = new ArrayList<JsonObject>();
			for (JsonElement e : o.getAsJsonArray("productList")) {
				JsonObject p = store.find("tmallProducts", "id", Store.str(e.getAsJsonObject(), "product_id"));
				JsonObject l = e.getAsJsonObject().deepCopy();
				l.addProperty("supplier_id", p == null ? "1" : Store.str(p, "supplier_id"));
				lines.add(l);
			}
			for (Map.Entry<String, List<JsonObject>> e : bySupplier(lines).entrySet()) {
				JsonObject sup = store.find("tmallSuppliers", "id", e.getKey());
				splits.add(Store.obj("order_split_id", id + "-" + (splits.size() + 1), "supplier_id", e.getKey(), "order_status",
						Store.str(o, "order_status"), "delivery_type", Store.str(sup, "delivery_type"), "post_fee", Store.str(sup, "post_fee"),
						"productList", toArray(e.getValue())));
			}
			o.add("orderSplitList", splits);
			if (!o.has("all_money")) {
				o.add("all_money", o.get("pay_money"));
			}
		}
		if ("os01".equals(Store.str(o, "order_status"))) {
			String channel = store.paidOrders.get(id);
			if (channel != null) {
				setStatus(o, "os02");
				o.addProperty("pay_type", channel);
			} else if (o.has("expireAt") && o.get("expireAt").getAsLong() < System.currentTimeMillis()) {
				cancel(store, o);
			}
		}
		return o;
	}

	private static JsonObject unpaid(Store store, String id) {
		JsonObject o = order(store, id);
		return o != null && "os01".equals(Store.str(o, "order_status")) ? o : null;
	}

	/** Cancels an order and puts its pieces back in stock. */
	private static void cancel(Store store, JsonObject o) {
		for (JsonElement e : o.getAsJsonArray("productList")) {
			JsonObject p = store.find("tmallProducts", "id", Store.str(e.getAsJsonObject(), "product_id"));
			if (p != null) {
				p.addProperty("stockNum", p.get("stockNum").getAsInt() + e.getAsJsonObject().get("product_num").getAsInt());
			}
		}
		setStatus(o, "os04");
	}

	private static void setStatus(JsonObject o, String status) {
		o.addProperty("order_status", status);
		for (JsonElement e : o.getAsJsonArray("orderSplitList")) {
			e.getAsJsonObject().addProperty("order_status", status);
		}
	}
}
