// Stand-in backend: the user area's routes (profile, avatar, addresses, coupons, houses, mailbox, gift form, help, pages, contracts).
package stubserver;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.torleren.platform.common.Constans;

public class UserRoutes {

	/** Contracts per page of the contract list. */
	static final int CONTRACT_PAGE = 3;
	/** Coins the first address of a user earns (the task centre's address task). */
	static final int FIRST_ADDRESS_COIN = 10;
	static final String ADDRESS_TASK = "9";
	static final String SERVICE_PAGE = Constans.HOME_REQUEST_URL + "service";
	static final String SHARE_PAGE = "sharecoupon";
	static final String FAQ_PAGE = "faq";

	static void register(StubServer s) {
		final Store store = s.store();

		// ---- profile and avatar; userAddr is the user's default village
		s.route(Constans.REQUEST_GETUSERINFO_URL, r -> {
			JsonObject user = store.find("users", "id", r.p("userId"));
			if (user == null) {
				return StubServer.fail("用户不存在");
			}
			JsonObject info = Store.obj("id", Store.str(user, "id"), "mobile", Store.str(user, "mobile"),
					"user_type", Store.str(user, "userType"), "headimg_url", Store.str(user, "headimg_url"),
					"userName", Store.str(user, "userName"));
			String addr = Store.str(user, "userAddr");
			if (addr.length() == 0) {
				addr = Store.str(store.find("villages", "id", Store.str(user, "defaultVillageId")), "name");
			}
			return StubServer.ok(Store.obj("userAddr", addr, "userInfo", info));
		});
		s.route(Constans.REQUEST_GETUESERCENTERINFO_URL, r -> {
			JsonObject user = store.find("users", "id", r.p("customerId"));
			return user == null ? StubServer.fail("用户不存在") : StubServer.ok(Store.obj("coin", Store.str(user, "coin")));
		});
		s.route(Constans.REQUEST_USERUPDATEUSERNAME_URL, r -> {
			JsonObject user = store.find("users", "id", r.p("userId"));
			if (user == null) {
				return StubServer.fail("用户不存在");
			}
			if (r.p("userName").trim().length() == 0) {
				return StubServer.fail("昵称不能为空");
			}
			user.addProperty("userName", r.p("userName").trim());
			return StubServer.ok(null);
		});
		// Stores the files; with a userId the first file becomes that user's avatar.
		s.route(Constans.REQUEST_UPLOADFILES_URL, r -> {
			if (r.files.isEmpty()) {
				return StubServer.fail("请选择要上传的图片");
			}
			JsonObject user = null;
			if (r.p("userId").length() > 0) {
				user = store.find("users", "id", r.p("userId"));
				if (user == null) {
					return StubServer.fail("用户不存在");
				}
			}
			JsonArray urls = new JsonArray();
			for (Request.Upload f : r.files.values()) {
				String name = f.fileName.replaceAll("[^A-Za-z0-9._-]", "");
				String path = "upload/" + store.nextId() + "_" + (name.length() == 0 ? "file.jpg" : name);
				store.add("uploads", Store.obj("path", path, "field", f.field, "size", f.bytes.length, "userId", r.p("userId")));
				urls.add(path);
			}
			if (user != null) {
				user.addProperty("headimg_url", urls.get(0).getAsString());
			}
			return StubServer.ok(Store.obj("picurl", urls));
		});

		// ---- address book (rows: id, customerId, contactName, sex, mobile, address, flag "1" = default)
		s.route(Constans.REQUEST_ADDRESSLIST_URL, r -> {
			JsonArray out = new JsonArray();
			for (JsonObject a : store.findAll("addresses", "customerId", r.p("customerId"))) {
				out.add(address(a));
			}
			return StubServer.ok(out);
		});
		s.route(Constans.REQUEST_ADDADDR_URL, r -> {
			String bad = checkAddress(r);
			if (bad != null) {
				return StubServer.fail(bad);
			}
			JsonObject user = store.find("users", "id", r.p("customerId"));
			if (user == null) {
				return StubServer.fail("请先登录");
			}
			boolean first = store.findAll("addresses", "customerId", r.p("customerId")).isEmpty();
			JsonObject a = store.add("addresses", Store.obj("customerId", r.p("customerId")));
			fillAddress(store, a, r, first ? "1" : r.p("flag", "0"));
			if (!first) {
				return StubServer.ok(Store.obj("is_showCoin", "0", "coin", "0", "money", "0.00", "isFinish", "1"));
			}
			GiftRoutes.changeCoins(store, user, FIRST_ADDRESS_COIN, "完善地址", ADDRESS_TASK);
			return StubServer.ok(Store.obj("is_showCoin", "1", "coin", String.valueOf(FIRST_ADDRESS_COIN),
					"money", GiftRoutes.yuan(store, FIRST_ADDRESS_COIN), "isFinish", "0"));
		});
		s.route(Constans.REQUEST_ALTERADDR_URL, r -> {
			JsonObject a = ownAddress(store, r.p("id"), r.p("customerId"));
			if (a == null) {
				return StubServer.fail("地址不存在");
			}
			String bad = checkAddress(r);
			if (bad != null) {
				return StubServer.fail(bad);
			}
			fillAddress(store, a, r, r.p("flag", Store.str(a, "flag")));
			return StubServer.ok(null);
		});
		s.route(Constans.REQUEST_DELETEADDR_URL, r -> {
			return store.remove("addresses", "id", r.p("id")) == 0 ? StubServer.fail("地址不存在") : StubServer.ok(null);
		});
		s.route(Constans.REQUEST_UPDATEDEFAULTADDR_URL, r -> {
			JsonObject a = ownAddress(store, r.p("id"), r.p("customerId"));
			if (a == null) {
				return StubServer.fail("地址不存在");
			}
			setDefault(store, a, "1".equals(r.p("flag")));
			return StubServer.ok(null);
		});
		// The default address, or the text "null" when the customer has none (what the order screens test).
		s.route(Constans.REQUEST_DEFAULTADDR_URL, r -> {
			for (JsonObject a : store.findAll("addresses", "customerId", r.p("customerId"))) {
				if ("1".equals(Store.str(a, "flag"))) {
					return StubServer.ok(address(a));
				}
			}
			return StubServer.ok("null");
		});

		// ---- coupons ("coupons": owned, useState "0" = usable; "couponCodes": what a code redeems)
		s.route(Constans.REQUEST_GETCOUPONSECAR_URL, r -> StubServer.ok(toArray(store.findAll("coupons", "customerId", r.p("customerId")))));
		s.route(Constans.REQUEST_SELECTCOUPONSECAR_URL, r -> {
			double spent = parseDouble(r.p("spenMoney"), Double.MAX_VALUE);
			List<JsonObject> out = new ArrayList<JsonObject>();
			for (JsonObject c : store.findAll("coupons", "customerId", r.p("customerId"))) {
				String type = Store.str(c, "codeType");
				if ("0".equals(Store.str(c, "useState")) && (type.length() == 0 || type.equals(r.p("codeType")))
						&& parseDouble(Store.str(c, "conditionAmount"), 0) <= spent) {
					out.add(c);
				}
			}
			return StubServer.ok(toArray(out));
		});
		s.route(Constans.REQUEST_EXCHANGECOUPON_URL, r -> {
			String code = r.p("coupon_id").trim().toUpperCase();
			JsonObject def = store.find("couponCodes", "code", code);
			if (def == null) {
				return StubServer.fail("兑换码无效");
			}
			for (JsonObject c : store.findAll("coupons", "customerId", r.p("customer_id"))) {
				if (code.equals(Store.str(c, "code"))) {
					return StubServer.fail("该兑换码已兑换过");
				}
			}
			Calendar cal = Calendar.getInstance();
			String start = day(cal.getTime());
			cal.add(Calendar.DAY_OF_MONTH, parseInt(Store.str(def, "days")));
			JsonObject c = Store.pick(def, "code", "codeName", "couponType", "deductionAmount", "discountRate",
					"conditionAmount", "codeType", "couponUseDescribe");
			c.addProperty("customerId", r.p("customer_id"));
			c.addProperty("startDate", start);
			c.addProperty("endDate", day(cal.getTime()));
			c.addProperty("useState", "0");
			return StubServer.ok(store.add("coupons", c));
		});
		s.route(Constans.REQUEST_COUPONSHARE_URL, r -> {
			JsonObject user = store.find("users", "id", r.p("customerId"));
			if (user == null) {
				return StubServer.fail("请先登录");
			}
			if (Store.str(user, "recommendId").length() == 0) {
				user.addProperty("recommendId", "R" + Store.str(user, "id") + store.nextId());
			}
			return StubServer.ok(Store.obj("url", SHARE_PAGE, "recommendId", Store.str(user, "recommendId")));
		});
		s.route(Constans.HOME_REQUEST_URL + SHARE_PAGE, r -> {
			JsonObject user = store.find("users", "recommendId", r.p("recommendId"));
			return StubServer.html(page("分享得优惠", user == null ? "推荐码无效" : "好友推荐码：" + r.p("recommendId") + "，注册即得优惠券"));
		});

		// ---- houses and members (rows of "houseUsers": customerId, doorplateId, userType 1 owner / 2 tenant, audit_status, isDefault)
		s.route(Constans.REQUEST_HOMEMYVILLAGE_URL, r -> {
			JsonArray houses = new JsonArray();
			for (JsonObject h : store.findAll("houseUsers", "customerId", r.p("customerId"))) {
				if (!"1".equals(r.p("isMember")) || "1".equals(Store.str(h, "userType"))) {
					houses.add(house(store, h));
				}
			}
			return StubServer.ok(Store.obj("isAdd", "1", "houseList", houses));
		});
		s.route(Constans.REQUEST_DOOR_DEFAULT_LIFE_URL, r -> {
			JsonObject h = store.find("houseUsers", "id", r.p("houseId"));
			if (h == null || !Store.str(h, "customerId").equals(r.p("customerId"))) {
				return StubServer.fail("房产不存在");
			}
			if (!"1".equals(Store.str(h, "audit_status"))) {
				return StubServer.fail("房产尚未认证通过");
			}
			for (JsonObject o : store.findAll("houseUsers", "customerId", r.p("customerId"))) {
				o.addProperty("isDefault", o == h ? "1" : "0");
			}
			JsonObject user = store.find("users", "id", r.p("customerId"));
			JsonObject[] chain = chain(store, Store.str(h, "doorplateId"));
			if (user != null && chain[4] != null) {
				user.addProperty("defaultVillageId", Store.str(chain[4], "id"));
			}
			return StubServer.ok(null);
		});
		// Type 1 approves the member's certification, type 2 removes the member from the house.
		s.route(Constans.REQUEST_DOORDATAUSER_URL, r -> {
			JsonObject h = store.find("houseUsers", "id", r.p("houseId"));
			if (h == null) {
				return StubServer.fail("该成员不存在");
			}
			if ("1".equals(r.p("type"))) {
				h.addProperty("audit_status", "1");
				h.addProperty("AduitDesc", "");
			} else if ("2".equals(r.p("type"))) {
				store.remove("houseUsers", "id", r.p("houseId"));
			} else {
				return StubServer.fail("操作类型错误");
			}
			return StubServer.ok(null);
		});

		// ---- mailbox
		s.route(Constans.REQUEST_MYMSG_URL, r -> {
			List<JsonObject> out = new ArrayList<JsonObject>();
			for (JsonObject m : store.findAll("userMessages", "push_way_type", r.p("push_way_type"))) {
				if (Store.str(m, "accept_type").equals(r.p("accept_type"))) {
					out.add(m);
				}
			}
			return StubServer.ok(toArray(out));
		});
		s.route(Constans.REQUEST_MYMSGDETAIL_URL, r -> {
			JsonObject m = store.find("userMessages", "id", r.p("emailId"));
			return m == null ? StubServer.html(page("活动详情", "活动不存在")) : StubServer.html(page(Store.str(m, "title"), Store.str(m, "content")));
		});

		// ---- gift claim form: counts, the user's claim, building / unit / room of a village, submit
		s.route(Constans.REQUEST_GETREGISTERNUM_URL, r -> StubServer.ok(Store.obj("customRegisterNum", String.valueOf(store.list("giftClaims").size()))));
		s.route(Constans.REQUEST_GETUSERINFOJIDAN_URL, r -> {
			JsonObject user = store.find("users", "id", r.p("userId"));
			if (user == null) {
				return StubServer.fail("用户不存在");
			}
			JsonObject claim = store.find("giftClaims", "mobile", Store.str(user, "mobile"));
			if (claim == null) {
				return StubServer.ok(Store.obj("isGift", "0", "realName", Store.str(user, "userName")));
			}
			JsonObject out = Store.pick(claim, "realName", "houseNum", "unitNum", "roomNum", "isGift");
			JsonObject village = store.find("villages", "id", Store.str(claim, "villageId"));
			out.addProperty("villageName", Store.str(village, "name"));
			out.addProperty("address", Store.str(village, "address"));
			return StubServer.ok(out);
		});
		s.route(Constans.REQUEST_GETALLHOUSENUM_URL, r -> {
			if (store.find("villages", "id", r.p("villageId")) == null) {
				return StubServer.fail("小区不存在");
			}
			return StubServer.ok(names(buildings(store, r.p("villageId")), "house_num"));
		});
		s.route(Constans.REQUEST_GETALLUNITNUM_URL, r -> {
			List<JsonObject> cells = new ArrayList<JsonObject>();
			for (JsonObject b : named(buildings(store, r.p("villageId")), r.p("houseNum"))) {
				cells.addAll(store.findAll("cells", "buildingId", Store.str(b, "id")));
			}
			return StubServer.ok(names(cells, "unit_num"));
		});
		s.route(Constans.REQUEST_GETALLROOMNUM_URL, r -> {
			List<JsonObject> rooms = new ArrayList<JsonObject>();
			for (JsonObject b : named(buildings(store, r.p("villageId")), r.p("houseNum"))) {
				for (JsonObject c : named(store.findAll("cells", "buildingId", Store.str(b, "id")), r.p("unitNum"))) {
					rooms.addAll(store.findAll("doorplates", "cellId", Store.str(c, "id")));
				}
			}
			return StubServer.ok(names(rooms, "room_num"));
		});
		s.route(Constans.REQUEST_UPDATEINFOS_URL, r -> {
			for (String k : new String[] { "mobile", "realName", "villageId", "houseNum", "unitNum", "roomNum" }) {
				if (r.p(k).trim().length() == 0) {
					return StubServer.fail("请填写完整的领取信息");
				}
			}
			if (store.find("villages", "id", r.p("villageId")) == null) {
				return StubServer.fail("小区不存在");
			}
			JsonObject claim = store.find("giftClaims", "mobile", r.p("mobile"));
			if (claim == null) {
				claim = store.add("giftClaims", Store.obj("mobile", r.p("mobile")));
			}
			for (String k : new String[] { "realName", "villageId", "houseNum", "unitNum", "roomNum", "isGift" }) {
				claim.addProperty(k, r.p(k));
			}
			return StubServer.ok(Store.obj("id", Store.str(claim, "id")));
		});

		// ---- help, complaint and pages
		s.route(Constans.REQUEST_SUBMITASSUE_URL, r -> {
			if (r.p("content").trim().length() == 0) {
				return StubServer.fail("请输入内容");
			}
			store.add("userAssues", Store.obj("customerId", r.p("customerId"), "content", r.p("content"), "type", r.p("type"),
					"createTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date())));
			return StubServer.ok(null);
		});
		s.route(Constans.REQUEST_ASSUELIST_URL, r -> StubServer.ok(FAQ_PAGE));
		s.route(Constans.HOME_REQUEST_URL + FAQ_PAGE, r -> StubServer.html(page("常见问题", Store.str(store.object("userPages"), "faq"))));
		s.route(Constans.REQUEST_GETSECRET_URL, r -> StubServer.html(page("隐私说明", Store.str(store.object("userPages"), "secret"))));
		s.route(Constans.REQUEST_GETPROJECTCLASS_URL, r -> {
			JsonObject p = store.find("projectClasses", "typeCode", r.p("typeCode"));
			if (p == null) {
				return StubServer.fail("暂无该服务");
			}
			JsonObject out = p.deepCopy();
			out.addProperty("url", SERVICE_PAGE + "?typeCode=" + Store.str(p, "typeCode"));
			return StubServer.ok(out);
		});
		s.route(SERVICE_PAGE, r -> {
			JsonObject p = store.find("projectClasses", "typeCode", r.p("typeCode"));
			return StubServer.html(p == null ? page("服务", "暂无该服务") : page(Store.str(p, "name"), Store.str(p, "description")));
		});

		// ---- contracts (rows of "houseContracts": status 0 awaiting confirmation, 1 in effect, 2 void)
		s.route(Constans.REQUEST_HOUSECONTRACTADMINLIST_URL, r -> {
			List<JsonObject> all = store.findAll("houseContracts", "mobile", r.p("mobile"));
			int page = Math.max(1, r.i("pageNumber", 1));
			int from = Math.min(all.size(), (page - 1) * CONTRACT_PAGE);
			List<JsonObject> rows = all.subList(from, Math.min(all.size(), from + CONTRACT_PAGE));
			int total = (all.size() + CONTRACT_PAGE - 1) / CONTRACT_PAGE;
			return StubServer.ok(Store.obj("contractPage", Store.obj("list", toArray(rows), "totalPage", total, "pageNumber", page)));
		});
		s.route(Constans.REQUEST_HOUSECONTRACTADMINDETAILS_URL, r -> {
			JsonObject c = store.find("houseContracts", "id", r.p("contractId"));
			return StubServer.html(c == null ? page("合同详情", "合同不存在") : page(Store.str(c, "contract_name"),
					"合同编号：" + Store.str(c, "contract_no") + "，服务期：" + Store.str(c, "start_time") + "至" + Store.str(c, "end_time")));
		});
		s.route(Constans.REQUEST_HOUSECONFIRM_URL, r -> {
			JsonObject c = store.find("houseContracts", "id", r.p("contractId"));
			if (c == null) {
				return StubServer.fail("合同不存在");
			}
			if (!"0".equals(Store.str(c, "status"))) {
				return StubServer.fail("该合同无需确认");
			}
			c.addProperty("status", "1");
			return StubServer.ok(null);
		});
	}

	private static String checkAddress(Request r) {
		if (r.p("contactName").trim().length() == 0) {
			return "请输入姓名";
		}
		if (!r.p("mobile").matches("1\\d{10}")) {
			return "请输入11位有效手机号";
		}
		if (r.p("address").trim().length() == 0) {
			return "请输入详细地址";
		}
		return null;
	}

	private static void fillAddress(Store store, JsonObject a, Request r, String flag) {
		for (String k : new String[] { "contactName", "sex", "mobile", "address" }) {
			a.addProperty(k, r.p(k));
		}
		setDefault(store, a, "1".equals(flag));
	}

	private static void setDefault(Store store, JsonObject a, boolean isDefault) {
		if (isDefault) {
			for (JsonObject o : store.findAll("addresses", "customerId", Store.str(a, "customerId"))) {
				o.addProperty("flag", "0");
			}
		}
		a.addProperty("flag", isDefault ? "1" : "0");
	}

	private static JsonObject ownAddress(Store store, String id, String customerId) {
		JsonObject a = store.find("addresses", "id", id);
		return a != null && Store.str(a, "customerId").equals(customerId) ? a : null;
	}

	/** An address row as the app's MyAdress reads it. */
	private static JsonObject address(JsonObject a) {
		JsonObject out = Store.pick(a, "id", "sex", "mobile", "address", "flag");
		out.addProperty("name", Store.str(a, "contactName"));
		return out;
	}

	/** doorplate, cell, building, partition, village of a doorplate id (missing links are null). */
	private static JsonObject[] chain(Store store, String doorplateId) {
		JsonObject[] c = new JsonObject[5];
		c[0] = store.find("doorplates", "id", doorplateId);
		c[1] = store.find("cells", "id", Store.str(c[0], "cellId"));
		c[2] = store.find("buildings", "id", Store.str(c[1], "buildingId"));
		c[3] = store.find("partitions", "id", Store.str(c[2], "partitionId"));
		c[4] = store.find("villages", "id", Store.str(c[3], "villageId"));
		return c;
	}

	/** A houseUsers row as the house lists read it. */
	private static JsonObject house(Store store, JsonObject h) {
		JsonObject[] c = chain(store, Store.str(h, "doorplateId"));
		return Store.obj("houseId", Store.str(h, "id"), "doorplateId", Store.str(h, "doorplateId"),
				"doorplate", Store.str(c[0], "name"), "cellId", Store.str(c[1], "id"), "cell", Store.str(c[1], "name"),
				"buildingId", Store.str(c[2], "id"), "building", Store.str(c[2], "name"), "partition", Store.str(c[3], "name"),
				"villageId", Store.str(c[4], "id"), "village", Store.str(c[4], "name"), "province", Store.str(c[4], "province"),
				"city", Store.str(c[4], "city"), "county", Store.str(c[4], "county"),
				"typename", "1".equals(Store.str(h, "userType")) ? "业主" : "租户", "auditstatus", Store.str(h, "audit_status"),
				"isdefault", Store.str(h, "isDefault"),
				"roomUserNum", String.valueOf(store.findAll("houseUsers", "doorplateId", Store.str(h, "doorplateId")).size()));
	}

	private static List<JsonObject> buildings(Store store, String villageId) {
		List<JsonObject> out = new ArrayList<JsonObject>();
		for (JsonObject p : store.findAll("partitions", "villageId", villageId)) {
			out.addAll(store.findAll("buildings", "partitionId", Store.str(p, "id")));
		}
		return out;
	}

	private static List<JsonObject> named(List<JsonObject> rows, String name) {
		List<JsonObject> out = new ArrayList<JsonObject>();
		for (JsonObject o : rows) {
			if (Store.str(o, "name").equals(name)) {
				out.add(o);
			}
		}
		return out;
	}

	/** [{key: name}] with each name once, in order. */
	private static JsonArray names(List<JsonObject> rows, String key) {
		JsonArray out = new JsonArray();
		List<String> seen = new ArrayList<String>();
		for (JsonObject o : rows) {
			String n = Store.str(o, "name");
			if (!seen.contains(n)) {
				seen.add(n);
				out.add(Store.obj(key, n));
			}
		}
		return out;
	}

	private static JsonArray toArray(List<JsonObject> rows) {
		JsonArray out = new JsonArray();
		for (JsonObject o : rows) {
			out.add(o);
		}
		return out;
	}

	private static String page(String title, String body) {
		return "<html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h3>" + title + "</h3><p>"
				+ body + "</p></body></html>";
	}

	private static String day(Date d) {
		return new SimpleDateFormat("yyyy-MM-dd").format(d);
	}

	private static int parseInt(String s) {
		try {
			return Integer.parseInt(s.trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	private static double parseDouble(String s, double def) {
		try {
			return Double.parseDouble(s.trim());
		} catch (NumberFormatException e) {
			return def;
		}
	}
}
