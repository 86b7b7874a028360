// Stand-in backend: the village area's routes (village choice, door-card identity, house certification, people of a room, door QR pass).
package stubserver;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.torleren.platform.common.Constans;

public class VillageRoutes {

	/** Villages farther than this from a location fix are not offered (km). */
	private static final double NEAR_KM = 5;

	static void register(StubServer s) {
		final Store store = s.store();

		// ---- village choice (MyVillageActivity, AdressListActivity, MapVillageActivity)
		s.route(Constans.REQUEST_GETVILLAGESBYXY_URL, r -> {
			final double lat, lng;
			try {
				lat = Double.parseDouble(r.p("lat"));
				lng = Double.parseDouble(r.p("lng"));
			} catch (NumberFormatException e) {
				return StubServer.fail("无法获取您的位置");
			}
			List<JsonObject> near = new ArrayList<JsonObject>();
			for (JsonElement e : store.list("villages")) {
				if (km(e.getAsJsonObject(), lat, lng) <= NEAR_KM) {
					near.add(e.getAsJsonObject());
				}
			}
			Collections.sort(near, new Comparator<JsonObject>() {
				@Override
				public int compare(JsonObject a, JsonObject b) {
					return Double.compare(km(a, lat, lng), km(b, lat, lng));
				}
			});
			return StubServer.ok(villageRows(near));
		});

		s.route(Constans.REQUEST_GETVILLAGESBYNAME_URL, r -> {
			String name = r.p("villageName").trim();
			List<JsonObject> found = new ArrayList<JsonObject>();
			for (JsonElement e : store.list("villages")) {
				if (Store.str(e.getAsJsonObject(), "name").contains(name)) {
					found.add(e.getAsJsonObject());
				}
			}
			return StubServer.ok(villageRows(found));
		});

		s.route(Constans.REQUEST_ADDVILLAGE_URL, r -> {
			String name = r.p("villageName").trim();
			if (name.length() == 0) {
				return StubServer.fail("请输入小区名称");
			}
			try {
				Double.parseDouble(r.p("lat"));
				Double.parseDouble(r.p("lng"));
			} catch (NumberFormatException e) {
				return StubServer.fail("无法获取小区位置");
			}
			if (store.find("villages", "name", name) != null) {
				return StubServer.fail("小区已存在");
			}
			JsonObject v = store.add("villages", Store.obj("name", name, "address", r.p("address"), "county", r.p("county"),
					"lat", r.p("lat"), "lng", r.p("lng")));
			return StubServer.ok(Store.obj("id", Store.str(v, "id")));
		});

		// ---- door-card identity (IdentifyActivity)
		s.route(Constans.REQUEST_IDENTIFYISEXIST_URL, r ->
				StubServer.ok(Store.obj("isExist", store.find("identifies", "mobile", r.p("mobile")) == null ? "0" : "1")));

		s.route(Constans.REQUEST_IDENTIFYGETINFO_URL, r -> {
			JsonObject info = store.find("identifies", "mobile", r.p("mobile"));
			return info == null ? StubServer.fail("没有认证信息") : StubServer.ok(info);
		});

		s.route(Constans.REQUEST_IDENTIFYGETVILLAGE_URL, r -> {
			JsonObject v = store.find("villages", "id", r.p("id"));
			return v == null ? StubServer.fail("小区不存在") : StubServer.ok(Store.pick(v, "id", "name"));
		});

		s.route(Constans.REQUEST_IDENTIFYSUBMITINFO_URL, r -> {
			if (store.find("identifies", "mobile", r.p("mobile")) != null) {
				return StubServer.fail("您已提交过认证");
			}
			String bad = checkIdentify(store, r);
			if (bad != null) {
				return StubServer.fail(bad);
			}
			JsonObject info = Store.obj("mobile", r.p("mobile"), "createtime", now("yyyy-MM-dd HH:mm:ss"), "pass", "");
			fillIdentify(info, r);
			store.add("identifies", info);
			return StubServer.ok(null);
		});

		s.route(Constans.REQUEST_IDENTIFYUPDATEINFO_URL, r -> {
			JsonObject info = store.find("identifies", "mobile", r.p("mobile"));
			if (info == null) {
				return StubServer.fail("没有认证信息");
			}
			String bad = checkIdentify(store, r);
			if (bad != null) {
				return StubServer.fail(bad);
			}
			fillIdentify(info, r);
			return StubServer.ok(null);
		});

		// ---- house certification chain (VillageSelectAvtivity ... OwnerMessageActivity)
		s.route(Constans.REQUEST_HOMEGETVILLAGEBYNAME_URL, r -> {
			JsonArray out = new JsonArray();
			for (JsonElement e : store.list("villages")) {
				if (Store.str(e.getAsJsonObject(), "name").contains(r.p("name").trim())) {
					out.add(Store.pick(e.getAsJsonObject(), "id", "name", "address"));
				}
			}
			return StubServer.ok(Store.obj("villageList", out));
		});
		s.route(Constans.REQUEST_HOMEGETTOTALPARTITION_URL, r -> StubServer.ok(Store.obj("partitionList",
				idNames(store.findAll("partitions", "villageId", r.p("villageId")), ""))));
		s.route(Constans.REQUEST_HOMEGETTOTALBUILDING_URL, r -> StubServer.ok(Store.obj("buildingList",
				idNames(store.findAll("buildings", "partitionId", r.p("partitionId")), ""))));
		s.route(Constans.REQUEST_HOMEGETTOTALCELL_URL, r -> StubServer.ok(Store.obj("cellList",
				idNames(store.findAll("cells", "buildingId", r.p("buildingId")), ""))));
		s.route(Constans.REQUEST_HOMEGETDOORPLATEBYNAME_URL, r -> StubServer.ok(Store.obj("doorplateList",
				idNames(store.findAll("doorplates", "cellId", r.p("cellId")), r.p("name").trim()))));

		s.route(Constans.REQUEST_HOMEQUERYISREPEATDOOR_URL, r -> {
			if (store.find("doorplates", "id", r.p("doorplateId")) == null) {
				return StubServer.fail("门牌不存在");
			}
			JsonObject h = houseUser(store, r.p("customerId"), r.p("doorplateId"));
			String status = Store.str(h, "audit_status");
			return StubServer.ok(Store.obj("flag", "1".equals(status) ? "1" : "0".equals(status) ? "2" : "0"));
		});

		s.route(Constans.REQUEST_HOMEQUERYCUSTOMERDOOR_URL, r -> {
			String doorplateId = r.p("doorplateId");
			if (store.find("doorplates", "id", doorplateId) == null) {
				return StubServer.fail("门牌不存在");
			}
			JsonObject c;
			if ("2".equals(r.p("flag"))) { // resubmit a failed person: their data, kept and editable
				JsonObject h = houseUser(store, r.p("customerId"), doorplateId);
				if (h == null) {
					return StubServer.fail("没有审核记录");
				}
				c = Store.pick(h, "realName", "idcardno", "mobile", "idcard_img", "idcard_front_img", "idcard_back_img",
						"lease_starttime", "lease_endtime");
				c.addProperty("audit_status", "5");
			} else if ("0".equals(r.p("flag"))) { // the owner adds a person: a blank form
				c = Store.obj("audit_status", "4");
			} else { // the user certifies himself: his own mobile, locked
				c = Store.obj("mobile", Store.str(store.find("users", "id", r.p("customerId")), "mobile"), "audit_status", "1");
			}
			c.addProperty("id", r.p("customerId"));
			c.addProperty("address", address(store, doorplateId));
			return StubServer.ok(Store.obj("customer", c));
		});

		s.route(Constans.REQUEST_DOORQUERYCUSTOMERBYMOBILE_URL, r -> {
			JsonObject h = store.find("houseUsers", "mobile", r.p("mobile"));
			JsonObject c = h == null ? new JsonObject() : Store.pick(h, "realName", "idcardno", "mobile", "idcard_img",
					"idcard_front_img", "idcard_back_img", "lease_starttime", "lease_endtime");
			return StubServer.ok(Store.obj("isEdit", h != null && "1".equals(Store.str(h, "audit_status")) ? "1" : "0", "customer", c));
		});

		s.route(Constans.REQUEST_HOMEPERSONINFOAUTH_URL, r -> {
			String doorplateId = r.p("doorplateId");
			String mobile = r.p("mobile").trim();
			if (r.p("customerId").length() == 0) {
				return StubServer.fail("请先登录");
			}
			if (store.find("doorplates", "id", doorplateId) == null) {
				return StubServer.fail("门牌不存在");
			}
			if (r.p("realName").trim().length() == 0 || !mobile.matches("1\\d{10}")) {
				return StubServer.fail("请填写正确的姓名和手机号");
			}
			if (!r.p("idcardNo").trim().matches("\\d{15}|\\d{17}[\\dXx]")) {
				return StubServer.fail("身份证号格式不正确");
			}
			if ("2".equals(r.p("userType")) && (r.p("startTime").length() == 0 || r.p("endTime").length() == 0)) {
				return StubServer.fail("请输入租期");
			}
			if (r.p("idcardImg").length() == 0 || r.p("frontImg").length() == 0 || r.p("backImg").length() == 0) {
				return StubServer.fail("请上传图片");
			}
			JsonObject person = store.find("users", "mobile", mobile);
			if (person == null) {
				person = store.add("users", Store.obj("mobile", mobile, "userName", r.p("realName").trim(), "userType", "0",
						"defaultVillageId", "", "is_showCoin", "0", "coin", "0", "money", "0.00", "isFinish", "1"));
			}
			String personId = Store.str(person, "id");
			JsonObject h = store.find("houseUsers", "id", r.p("houseId"));
			if (h == null || !doorplateId.equals(Store.str(h, "doorplateId"))) { // not a resubmission of this room
				h = houseUser(store, personId, doorplateId);
				String status = Store.str(h, "audit_status");
				if ("1".equals(status)) {
					return StubServer.fail("此门牌已认证");
				}
				if ("0".equals(status)) {
					return StubServer.fail("此门牌正在审核");
				}
				if (h == null) {
					h = store.add("houseUsers", Store.obj("customerId", personId, "doorplateId", doorplateId, "isDefault", "0",
							"regTime", now("yyyy-MM-dd")));
				}
			}
			h.addProperty("realName", r.p("realName").trim());
			h.addProperty("idcardno", r.p("idcardNo").trim());
			h.addProperty("mobile", mobile);
			h.addProperty("userType", r.p("userType"));
			h.addProperty("lease_starttime", "2".equals(r.p("userType")) ? r.p("startTime") : "");
			h.addProperty("lease_endtime", "2".equals(r.p("userType")) ? r.p("endTime") : "");
			h.addProperty("idcard_img", r.p("idcardImg"));
			h.addProperty("idcard_front_img", r.p("frontImg"));
			h.addProperty("idcard_back_img", r.p("backImg"));
			h.addProperty("addedBy", r.p("customerId"));
			h.addProperty("audit_status", "0");
			h.addProperty("AduitDesc", "");
			return StubServer.ok(null);
		});

		s.route(Constans.REQUEST_QUERYCOININFO_URL, r -> StubServer.ok(Store.pick(store.object("verifyShareCoin"), "coin", "money")));

		// ---- people of a room (PeopleListActivity)
		s.route(Constans.REQUEST_DOORGETHOUSEUSERINFO_URL, r -> {
			String room = r.p("roomId");
			JsonObject me = houseUser(store, r.p("customerId"), room);
			if (me == null || !"1".equals(Store.str(me, "audit_status"))) {
				return StubServer.fail("您不是该房屋已认证的住户");
			}
			JsonArray people = new JsonArray();
			for (JsonObject h : store.findAll("houseUsers", "doorplateId", room)) {
				people.add(Store.obj("id", Store.str(h, "customerId"), "realname", Store.str(h, "realName"), "houseId", Store.str(h, "id"),
						"regTime", Store.str(h, "regTime"), "audit_status", Store.str(h, "audit_status"),
						"user_type", "1".equals(Store.str(h, "userType")) ? "1" : "0"));
			}
			return StubServer.ok(Store.obj("isAdd", "1".equals(Store.str(me, "userType")) ? "1" : "0", "customerList", people));
		});

		s.route(Constans.REQUEST_DOORQUERYADUITDESC_URL, r -> {
			JsonObject h = houseUser(store, r.p("customerId"), r.p("doorplateId"));
			return h == null ? StubServer.fail("没有审核记录") : StubServer.ok(Store.obj("AduitDesc", Store.str(h, "AduitDesc")));
		});

		// ---- door QR pass (DoorVillageActivity, DoorScansAdapter, MainTabActivity's log upload)
		s.route(Constans.REQUEST_DOORVILLAGES_URL, r -> {
			JsonObject user = store.find("users", "id", r.p("customerId"));
			if (user == null) {
				return StubServer.fail("请先登录");
			}
			JsonArray doors = new JsonArray();
			for (JsonObject h : store.findAll("houseUsers", "customerId", r.p("customerId"))) {
				if ("1".equals(Store.str(h, "audit_status"))) {
					doors.add(door(store, h));
				}
			}
			JsonObject d = Store.pick(user, "coin", "is_showCoin", "money", "isFinish");
			d.addProperty("headimgURL", Store.str(user, "headimgURL"));
			d.addProperty("userType", doors.size() == 0 ? "0" : Store.str(user, "userType"));
			d.addProperty("userMsg", doors.size() == 0 ? "您还没有认证的房屋，认证后即可扫码开门" : "");
			d.add("qrCodeList", doors);
			return StubServer.ok(d);
		});
	}

	// ---- helpers

	private static JsonArray villageRows(List<JsonObject> villages) {
		JsonArray out = new JsonArray();
		for (JsonObject v : villages) {
			out.add(Store.pick(v, "id", "name", "address", "lng", "lat", "province", "city", "county", "serviceType", "serviceType2"));
		}
		return out;
	}

	private static double km(JsonObject v, double lat, double lng) {
		try {
			double dLat = Math.toRadians(Double.parseDouble(Store.str(v, "lat")) - lat);
			double dLng = Math.toRadians(Double.parseDouble(Store.str(v, "lng")) - lng) * Math.cos(Math.toRadians(lat));
			return 6371 * Math.sqrt(dLat * dLat + dLng * dLng);
		} catch (NumberFormatException e) {
			return Double.MAX_VALUE;
		}
	}

	private static JsonArray idNames(List<JsonObject> rows, String nameContains) {
		JsonArray out = new JsonArray();
		for (JsonObject o : rows) {
			if (Store.str(o, "name").contains(nameContains)) {
				out.add(Store.pick(o, "id", "name"));
			}
		}
		return out;
	}

	private static List<String> names(List<JsonObject> rows) {
		List<String> out = new ArrayList<String>();
		for (JsonObject o : rows) {
			if (!out.contains(Store.str(o, "name"))) {
				out.add(Store.str(o, "name"));
			}
		}
		return out;
	}

	private static List<JsonObject> buildingsOf(Store store, String villageId) {
		List<JsonObject> out = new ArrayList<JsonObject>();
		for (JsonObject p : store.findAll("partitions", "villageId", villageId)) {
			out.addAll(store.findAll("buildings", "partitionId", Store.str(p, "id")));
		}
		return out;
	}

	private static List<JsonObject> cellsOf(Store store, String villageId, String houseNum) {
		List<JsonObject> out = new ArrayList<JsonObject>();
		for (JsonObject b : buildingsOf(store, villageId)) {
			if (Store.str(b, "name").equals(houseNum)) {
				out.addAll(store.findAll("cells", "buildingId", Store.str(b, "id")));
			}
		}
		return out;
	}

	private static List<JsonObject> roomsOf(Store store, String villageId, String houseNum, String unitNum) {
		List<JsonObject> out = new ArrayList<JsonObject>();
		for (JsonObject c : cellsOf(store, villageId, houseNum)) {
			if (Store.str(c, "name").equals(unitNum)) {
				out.addAll(store.findAll("doorplates", "cellId", Store.str(c, "id")));
			}
		}
		return out;
	}

	/** Refusal text for an identity form, or null when the room exists in the village. */
	private static String checkIdentify(Store store, Request r) {
		if (r.p("username").trim().length() == 0) {
			return "请输入您的姓名";
		}
		if (store.find("villages", "id", r.p("village_id")) == null) {
			return "请选择小区";
		}
		if (!names(roomsOf(store, r.p("village_id"), r.p("house_num"), r.p("unit_num"))).contains(r.p("room_num"))) {
			return "该小区没有这个房号";
		}
		return null;
	}

	private static void fillIdentify(JsonObject info, Request r) {
		for (String f : new String[] { "username", "village_id", "house_num", "unit_num", "room_num", "type" }) {
			info.addProperty(f, r.p(f).trim());
		}
		info.addProperty("status", "0");
	}

	/** The person's record for a doorplate, or null. */
	private static JsonObject houseUser(Store store, String customerId, String doorplateId) {
		for (JsonObject h : store.findAll("houseUsers", "doorplateId", doorplateId)) {
			if (Store.str(h, "customerId").equals(customerId)) {
				return h;
			}
		}
		return null;
	}

	/** doorplate, cell, building, partition and village of a doorplate id (missing ones are empty objects). */
	private static JsonObject[] chain(Store store, String doorplateId) {
		JsonObject d = orEmpty(store.find("doorplates", "id", doorplateId));
		JsonObject c = orEmpty(store.find("cells", "id", Store.str(d, "cellId")));
		JsonObject b = orEmpty(store.find("buildings", "id", Store.str(c, "buildingId")));
		JsonObject p = orEmpty(store.find("partitions", "id", Store.str(b, "partitionId")));
		JsonObject v = orEmpty(store.find("villages", "id", Store.str(p, "villageId")));
		return new JsonObject[] { d, c, b, p, v };
	}

	private static String address(Store store, String doorplateId) {
		JsonObject[] ch = chain(store, doorplateId);
		return Store.str(ch[4], "name") + Store.str(ch[3], "name") + Store.str(ch[2], "name") + Store.str(ch[1], "name")
				+ Store.str(ch[0], "name");
	}

	/** One page of the door pass: the house and a code valid from an hour ago to a day ahead. */
	private static JsonObject door(Store store, JsonObject h) {
		JsonObject[] ch = chain(store, Store.str(h, "doorplateId"));
		JsonObject v = ch[4];
		String owner = "1".equals(Store.str(h, "userType")) ? "1" : "2";
		JsonObject d = Store.obj("houseId", Store.str(h, "id"), "roomId", Store.str(ch[0], "id"), "customerId", Store.str(h, "customerId"),
				"villageId", Store.str(v, "id"), "villageName", Store.str(v, "name"), "province", Store.str(v, "province"),
				"city", Store.str(v, "city"), "county", Store.str(v, "county"), "partitionName", Store.str(ch[3], "name"),
				"buildingName", Store.str(ch[2], "name"), "cellName", Store.str(ch[1], "name"), "roomName", Store.str(ch[0], "name"),
				"auditStatus", Store.str(h, "audit_status"), "isDefault", Store.str(h, "isDefault"), "userType", owner,
				"typeName", "1".equals(owner) ? "业主" : "租户");
		long t = System.currentTimeMillis();
		SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		String code = String.format("%08X%08X%08X", Long.parseLong("0" + Store.str(ch[0], "id").replaceAll("\\D", "")),
				Long.parseLong("0" + Store.str(h, "customerId").replaceAll("\\D", "")), t / 3600000L);
		JsonArray house = new JsonArray();
		house.add(Store.obj("qrcode", code, "beginTime", f.format(new Date(t - 3600000L)), "endTime", f.format(new Date(t + 86400000L))));
		d.add("house", house);
		return d;
	}

	private static JsonObject orEmpty(JsonObject o) {
		return o == null ? new JsonObject() : o;
	}

	private static String now(String pattern) {
		return new SimpleDateFormat(pattern).format(new Date());
	}
}
