// Stand-in backend: the gift area's routes (gift plans, red packets, gift orders, wallet, points, tasks, credits mall).
package stubserver;

import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.torleren.platform.common.Constans;

public class GiftRoutes {

	/** Plans per page of the gift list. */
	private static final int PAGE_SIZE = 4;
	/** The gift-list task: its reward is paid on the first visit. */
	private static final String GIFT_TASK = "5";
	private static final String NOTIFY_URL = "http://i.service.example/pay/notify";

	static void register(StubServer s) {
		final Store store = s.store();

		s.route(Constans.REQUEST_GETADPLANPRODUCTLIST_URL, r -> {
			JsonObject user = store.find("users", "id", r.p("customerId"));
			if (user == null) {
				return StubServer.fail("请先登录");
			}
			String userType = Store.str(user, "userType");
			JsonObject data = Store.obj("userType", userType, "userMsg", "");
			if ("0".equals(userType) || "3".equals(userType)) {
				data.addProperty("userMsg", "0".equals(userType) ? "认证成为业主后即可参加开门有礼活动" : "您的物业还未开通此服务。");
				return StubServer.ok(data);
			}
			List<JsonObject> plans = store.findAll("giftPlans", "planStatus", "1");
			int page = Math.max(1, r.i("currentPage", 1));
			JsonArray rows = new JsonArray();
			for (int i = (page - 1) * PAGE_SIZE; i < Math.min(plans.size(), page * PAGE_SIZE); i++) {
				rows.add(Store.pick(plans.get(i), "id", "merchant_id", "plan_name", "type", "ad_desc", "price", "act_price",
						"pub_num", "small_img", "page_url", "tel"));
			}
			String villageId = Store.str(user, "defaultVillageId");
			JsonObject packet = store.find("giftPackets", "villageId", villageId);
			boolean offer = packet != null && claimOf(store, Store.str(packet, "id"), Store.str(user, "id")) == null;
			data.addProperty("randomPage", offer ? packet.get("page").getAsInt() : -1);
			data.addProperty("packetId", offer ? Store.str(packet, "id") : "");
			data.addProperty("villageId", villageId);
			data.addProperty("totalPageNum", (plans.size() + PAGE_SIZE - 1) / PAGE_SIZE);
			JsonObject task = store.find("coinTasks", "function_id", GIFT_TASK);
			boolean reward = page == 1 && task != null && !taskDone(store, Store.str(user, "id"), GIFT_TASK);
			String coin = reward ? Store.str(task, "coin") : "0";
			if (reward) {
				changeCoins(store, user, Integer.parseInt(coin), Store.str(task, "function_name"), GIFT_TASK);
			}
			data.addProperty("is_showCoin", reward ? "1" : "0");
			data.addProperty("coin", coin);
			data.addProperty("money", yuan(store, Integer.parseInt(coin)));
			data.addProperty("isFinish", reward ? "0" : "1");
			data.add("adPlanProductList", rows);
			return StubServer.ok(data);
		});

		s.route(Constans.REQUEST_GETACTINFO_URL, r -> StubServer.ok(store.object("giftActInfo")));

		s.route(Constans.REQUEST_ADDREDPACK_URL, r -> {
			JsonObject user = store.find("users", "id", r.p("customerId"));
			if (user == null) {
				return StubServer.fail("请先登录");
			}
			JsonObject packet = store.find("giftPackets", "id", r.p("paketId"));
			if (packet == null || !Store.str(packet, "villageId").equals(r.p("villageId"))) {
				return StubServer.fail("红包不存在");
			}
			String userId = Store.str(user, "id");
			if (claimOf(store, Store.str(packet, "id"), userId) != null) {
				return StubServer.fail("您已领取过该红包");
			}
			int left = packet.get("left").getAsInt();
			String money = left > 0 ? Store.str(packet, "money") : "0";
			if (left > 0) {
				packet.addProperty("left", left - 1);
				store.add("walletRecords", Store.obj("mobile", Store.str(user, "mobile"), "jtype", "1", "money", money,
						"create_time", now()));
			}
			store.add("giftPacketClaims", Store.obj("packetId", Store.str(packet, "id"), "customerId", userId, "money", money));
			return StubServer.ok(Store.obj("redPacketMoney", Double.parseDouble(money)));
		});

		s.route(Constans.REQUEST_GETADPLANPRODUCTDETAILS_URL, r -> {
			JsonObject plan = store.find("giftPlans", "id", r.p("planId"));
			if (plan == null) {
				return StubServer.fail("该活动不存在");
			}
			String userId = r.p("customerId");
			JsonArray imgs = new JsonArray();
			for (JsonElement img : plan.getAsJsonArray("imgs")) {
				imgs.add(Store.obj("img", img.getAsString()));
			}
			JsonObject details = Store.pick(plan, "id", "merchant_id", "plan_name", "type", "ad_desc", "price", "act_price",
					"pub_num", "app_num", "small_img", "page_url", "tel");
			return StubServer.ok(Store.obj("adPlanProductDetails", Store.obj("details", details,
					"isBuyOrGet", liveOrder(store, userId, r.p("planId")) == null ? "0" : "1",
					"isFavorite", favorite(store, userId, r.p("planId")) == null ? "0" : "1", "imgList", imgs)));
		});

		s.route(Constans.REQUEST_GETPLANPRODUCTCOLLECTION_URL, r -> {
			JsonObject user = store.find("users", "id", r.p("customerId"));
			if (user == null) {
				return StubServer.fail("请先登录");
			}
			if (store.find("giftPlans", "id", r.p("planId")) == null) {
				return StubServer.fail("该活动不存在");
			}
			JsonObject fav = favorite(store, r.p("customerId"), r.p("planId"));
			if ("0".equals(r.p("isCollection"))) {
				if (fav != null) {
					store.list("giftFavorites").remove(fav);
				}
			} else if (fav == null) {
				store.add("giftFavorites", Store.obj("customerId", r.p("customerId"), "planId", r.p("planId")));
			}
			return StubServer.ok(null);
		});

		s.route(Constans.REQUEST_ADDORDER_URL, r -> {
			JsonObject user = store.find("users", "id", r.p("customerId"));
			if (user == null) {
				return StubServer.fail("请先登录");
			}
			JsonObject plan = store.find("giftPlans", "id", r.p("planId"));
			if (plan == null || !"1".equals(Store.str(plan, "planStatus"))) {
				return StubServer.fail("活动已结束");
			}
			String type = Store.str(plan, "type");
			if (!type.equals(r.p("orderType")) || !("1".equals(type) || "2".equals(type))) {
				return StubServer.fail("该活动不能下单");
			}
			if (liveOrder(store, r.p("customerId"), r.p("planId")) != null) {
				return StubServer.fail("1".equals(type) ? "您已领取过" : "您已抢购过");
			}
			int left = Integer.parseInt(Store.str(plan, "pub_num"));
			if (left <= 0) {
				return StubServer.fail("已经被抢光了");
			}
			plan.addProperty("pub_num", String.valueOf(left - 1));
			JsonObject merchant = store.find("giftMerchants", "id", Store.str(plan, "merchant_id"));
			String id = store.nextId();
			String orderNo = "GF" + new SimpleDateFormat("yyyyMMdd").format(new Date()) + id;
			JsonObject order = Store.obj("id", id, "order_no", orderNo,
					"order_no_encode", Base64.getUrlEncoder().withoutPadding().encodeToString(orderNo.getBytes(StandardCharsets.UTF_8)),
					"customer_id", r.p("customerId"), "plan_id", r.p("planId"), "num", "1", "create_time", now(),
					"order_type", type, "status", "1".equals(type) ? "1" : "0", "is_get", "0", "money", Store.str(plan, "price"),
					"act_money", "1".equals(type) ? "0.00" : Store.str(plan, "act_price"), "img", Store.str(plan, "small_img"),
					"pay_type", "-1");
			copy(plan, order, "merchant_id", "plan_name", "ad_desc");
			copy(merchant, order, "merchant_name", "address", "mobile", "tel");
			store.add("giftOrders", order);
			return StubServer.ok(Store.obj("orderInfo", order.deepCopy(),
					"businessInfo", Store.pick(merchant, "merchant_name", "mobile", "tel", "address")));
		});

		s.route(Constans.REQUEST_ADPAY_URL, r -> {
			JsonObject plan = store.find("giftPlans", "id", r.p("planId"));
			if (store.find("users", "id", r.p("customerId")) == null) {
				return StubServer.fail("请先登录");
			}
			if (plan == null || !("0".equals(Store.str(plan, "type")) || "3".equals(Store.str(plan, "type")))) {
				return StubServer.fail("该活动不存在");
			}
			store.add("giftAdHits", Store.obj("customerId", r.p("customerId"), "planId", r.p("planId"), "create_time", now()));
			return StubServer.ok(null);
		});

		s.route(Constans.REQUEST_GETADAPPORDERLIST_URL, r -> {
			if (store.find("users", "id", r.p("customerId")) == null) {
				return StubServer.fail("请先登录");
			}
			List<JsonObject> orders = new ArrayList<JsonObject>(store.findAll("giftOrders", "customer_id", r.p("customerId")));
			Collections.reverse(orders);
			JsonArray rows = new JsonArray();
			for (JsonObject o : orders) {
				rows.add(synced(store, o).deepCopy());
			}
			return StubServer.ok(Store.obj("adAppOrderList", rows));
		});

		s.route(Constans.REQUEST_ADPLANPRODUCTCOLLECTIONLIST_URL, r -> {
			if (store.find("users", "id", r.p("customerId")) == null) {
				return StubServer.fail("请先登录");
			}
			JsonArray rows = new JsonArray();
			for (JsonObject fav : store.findAll("giftFavorites", "customerId", r.p("customerId"))) {
				JsonObject plan = store.find("giftPlans", "id", Store.str(fav, "planId"));
				if (plan != null) {
					JsonObject row = Store.pick(plan, "planStatus", "plan_name", "pub_num", "act_price", "type");
					row.addProperty("plan_id", Store.str(plan, "id"));
					row.addProperty("img", Store.str(plan, "small_img"));
					rows.add(row);
				}
			}
			return StubServer.ok(Store.obj("productCollectionList", rows));
		});

		s.route(Constans.REQUEST_GETPRODUCTINFO_URL, r -> {
			JsonObject order = unpaid(store, r.p("orderId"));
			if (order == null) {
				return StubServer.fail("订单不存在或已支付");
			}
			return StubServer.ok(Store.obj("partner", "", "seller_id", "", "out_trade_no", Store.str(order, "order_no"),
					"subject", Store.str(order, "plan_name"), "body", Store.str(order, "ad_desc"),
					"cash_fee", Store.str(order, "act_money"), "notify_url", NOTIFY_URL));
		});

		s.route(Constans.REQUEST_GETWXPRODUCTINFO_URL, r -> {
			JsonObject order = unpaid(store, r.p("orderId"));
			if (order == null) {
				return StubServer.fail("订单不存在或已支付");
			}
			return StubServer.ok(Store.obj("prepayid", "wx" + Store.str(order, "id"), "package", "Sign=WXPay",
					"noncestr", store.nextId(), "timestamp", String.valueOf(System.currentTimeMillis() / 1000),
					"out_trade_no", Store.str(order, "order_no")));
		});

		s.route(Constans.REQUEST_UPDATAORDER_URL, r -> {
			JsonObject order = unpaid(store, r.p("orderId"));
			if (order == null) {
				return StubServer.fail("订单不存在或已支付，不能取消");
			}
			order.addProperty("status", "3");
			JsonObject plan = store.find("giftPlans", "id", Store.str(order, "plan_id"));
			if (plan != null) {
				plan.addProperty("pub_num", String.valueOf(Integer.parseInt(Store.str(plan, "pub_num")) + 1));
			}
			return StubServer.ok(Store.obj("result", "1"));
		});

		s.route(Constans.REQUEST_GETREDPACKET_URL, r -> {
			String mobile = r.p("mobile");
			if (mobile.length() == 0) {
				return StubServer.fail("请先登录");
			}
			List<JsonObject> records = new ArrayList<JsonObject>(store.findAll("walletRecords", "mobile", mobile));
			Collections.reverse(records);
			JsonArray rows = new JsonArray();
			for (JsonObject o : records) {
				rows.add(Store.pick(o, "jtype", "money", "create_time", "isWithdraw", "kf", "cw", "kf_desc", "cw_desc"));
			}
			return StubServer.ok(Store.obj("redPackList", Store.obj("balance", String.format(Locale.ROOT, "%.2f", balance(store, mobile)),
					"isWithdraw", pending(store, mobile) ? "2" : "0", "redPacketList", rows)));
		});

		s.route(Constans.REQUEST_WITHDRAW_URL, r -> {
			JsonObject user = store.find("users", "id", r.p("customerId"));
			if (user == null) {
				return StubServer.fail("请先登录");
			}
			String mobile = Store.str(user, "mobile");
			double money;
			try {
				money = Double.parseDouble(r.p("money"));
			} catch (NumberFormatException e) {
				money = 0;
			}
			if (pending(store, mobile)) {
				return StubServer.fail("正在审核中，暂不可提现");
			} else if (money <= 0 || money > balance(store, mobile) + 0.001) {
				return StubServer.fail("提现金额不正确");
			} else if (r.p("account").trim().length() == 0 || r.p("realName").trim().length() == 0) {
				return StubServer.fail("请填写支付宝账号和真实姓名");
			}
			store.add("walletRecords", Store.obj("mobile", mobile, "jtype", "0", "money", String.format(Locale.ROOT, "%.2f", money),
					"create_time", now(), "isWithdraw", "1", "kf", "0", "cw", "0", "kf_desc", "", "cw_desc", "",
					"account", r.p("account").trim(), "realName", r.p("realName").trim()));
			return StubServer.ok(null);
		});

		s.route(Constans.REQUEST_COINCENTER_URL, r -> {
			JsonObject user = store.find("users", "id", r.p("customerId"));
			if (user == null) {
				return StubServer.fail("请先登录");
			}
			List<JsonObject> records = new ArrayList<JsonObject>(store.findAll("coinRecords", "customerId", r.p("customerId")));
			Collections.reverse(records);
			JsonArray rows = new JsonArray();
			for (JsonObject o : records) {
				rows.add(Store.pick(o, "coin", "createTime", "functionName", "type"));
			}
			return StubServer.ok(Store.obj("coin", String.valueOf(coins(user)), "coinlist", rows));
		});

		s.route(Constans.REQUEST_COINMALLURL_URL, r -> {
			if (store.find("users", "id", r.p("customerId")) == null) {
				return StubServer.fail("请先登录");
			}
			return StubServer.ok(Store.obj("url", Constans.HOME_REQUEST_URL + "creditmall?uid=" + r.p("customerId")));
		});

		s.route(Constans.HOME_REQUEST_URL + "creditmall", r -> {
			JsonObject user = store.find("users", "id", r.p("uid"));
			return StubServer.html("<html><head><title>积分商城</title></head><body>"
					+ (user == null ? "<p>请先登录</p>" : "<p>" + Store.str(user, "userName") + "，可用积分：" + coins(user)
							+ "</p>")
					+ "</body></html>");
		});

		s.route(Constans.REQUEST_GETDOC_URL, r -> {
			StringBuilder html = new StringBuilder("<html><head><title>积分规则</title></head><body><h3>积分规则</h3><ul>");
			for (JsonElement e : store.list("coinTasks")) {
				JsonObject t = e.getAsJsonObject();
				html.append("<li>").append(Store.str(t, "function_name")).append("：").append(Store.str(t, "description")).append("</li>");
			}
			return StubServer.html(html.append("</ul><p>").append(MallRoutes.ratio(store)).append("积分可抵现金1元</p></body></html>").toString());
		});

		s.route(Constans.REQUEST_GETTASKLIST_URL, r -> {
			if (store.find("users", "id", r.p("customerId")) == null) {
				return StubServer.fail("请先登录");
			}
			JsonArray rows = new JsonArray();
			for (JsonElement e : store.list("coinTasks")) {
				JsonObject t = e.getAsJsonObject().deepCopy();
				t.addProperty("status", taskDone(store, r.p("customerId"), Store.str(t, "function_id")) ? "1" : "0");
				rows.add(t);
			}
			return StubServer.ok(Store.obj("taskList", rows));
		});

		s.route(Constans.AD_REQUEST_URL + "giftpage", r -> {
			JsonObject plan = store.find("giftPlans", "id", r.p("planId"));
			return plan == null ? StubServer.html("<html><body>活动不存在</body></html>")
					: StubServer.html("<html><head><title>" + Store.str(plan, "plan_name") + "</title></head><body><p>"
							+ Store.str(plan, "ad_desc") + "</p></body></html>");
		});
	}

	/** The wallet's balance: the red packets claimed less the withdrawals that have not failed. */
	private static double balance(Store store, String mobile) {
		double balance = 0;
		for (JsonObject o : store.findAll("walletRecords", "mobile", mobile)) {
			double money = Double.parseDouble(Store.str(o, "money"));
			if ("1".equals(Store.str(o, "jtype"))) {
				balance += money;
			} else if (!failed(o)) {
				balance -= money;
			}
		}
		return balance;
	}

	/** Whether a withdrawal is still under review (neither failed nor paid out). */
	private static boolean pending(Store store, String mobile) {
		for (JsonObject o : store.findAll("walletRecords", "mobile", mobile)) {
			if ("0".equals(Store.str(o, "jtype")) && !failed(o) && !"1".equals(Store.str(o, "cw"))) {
				return true;
			}
		}
		return false;
	}

	private static boolean failed(JsonObject withdrawal) {
		return "2".equals(Store.str(withdrawal, "kf")) || "2".equals(Store.str(withdrawal, "cw"));
	}

	/**
	 * Changes the user's points and records the change in the points history ("coinRecords", type "1" earned, "0"
	 * spent); a task's reward (functionId not null) also marks the task done.
	 */
	static void changeCoins(Store store, JsonObject user, int change, String functionName, String functionId) {
		user.addProperty("coin", String.valueOf(coins(user) + change));
		if (functionId != null) {
			store.add("coinTaskDone", Store.obj("customerId", Store.str(user, "id"), "function_id", functionId));
		}
		store.add("coinRecords", Store.obj("customerId", Store.str(user, "id"), "coin", String.valueOf(Math.abs(change)),
				"createTime", now(), "functionName", functionName, "type", change < 0 ? "0" : "1"));
	}

	private static JsonObject claimOf(Store store, String packetId, String userId) {
		for (JsonObject c : store.findAll("giftPacketClaims", "packetId", packetId)) {
			if (Store.str(c, "customerId").equals(userId)) {
				return c;
			}
		}
		return null;
	}

	private static boolean taskDone(Store store, String userId, String functionId) {
		for (JsonObject d : store.findAll("coinTaskDone", "customerId", userId)) {
			if (Store.str(d, "function_id").equals(functionId)) {
				return true;
			}
		}
		return false;
	}

	private static JsonObject favorite(Store store, String userId, String planId) {
		for (JsonObject f : store.findAll("giftFavorites", "customerId", userId)) {
			if (Store.str(f, "planId").equals(planId)) {
				return f;
			}
		}
		return null;
	}

	/** The user's order of the plan that is not cancelled, or null. */
	private static JsonObject liveOrder(Store store, String userId, String planId) {
		for (JsonObject o : store.findAll("giftOrders", "customer_id", userId)) {
			if (Store.str(o, "plan_id").equals(planId) && !"3".equals(Store.str(synced(store, o), "status"))) {
				return o;
			}
		}
		return null;
	}

	/** The order awaiting payment (status 0 or 2) with this order number, or null. */
	private static JsonObject unpaid(Store store, String orderNo) {
		JsonObject order = store.find("giftOrders", "order_no", orderNo);
		if (order == null) {
			return null;
		}
		String status = Store.str(synced(store, order), "status");
		return "0".equals(status) || "2".equals(status) ? order : null;
	}

	/** Marks the order paid once the payment service has notified its number. */
	private static JsonObject synced(Store store, JsonObject order) {
		String channel = store.paidOrders.get(Store.str(order, "order_no"));
		String status = Store.str(order, "status");
		if (channel != null && ("0".equals(status) || "2".equals(status))) {
			order.addProperty("status", "1");
			order.addProperty("pay_type", channel);
			order.addProperty("pay_time", now());
		}
		return order;
	}

	/** The user's points balance (the users' "coin", which other areas' routes also change). */
	private static int coins(JsonObject user) {
		String coin = Store.str(user, "coin");
		return coin.length() == 0 ? 0 : Integer.parseInt(coin);
	}

	private static void copy(JsonObject from, JsonObject to, String... fields) {
		for (String f : fields) {
			to.addProperty(f, Store.str(from, f));
		}
	}

	/** The points' worth in yuan, at the mall's points-to-money ratio. */
	static String yuan(Store store, int coin) {
		return String.format(Locale.ROOT, "%.2f", coin / (double) MallRoutes.ratio(store));
	}

	private static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date());
	}
}
