// Stand-in for the app's backend: SMS code, login and push registration id.
package stubserver;

import java.security.SecureRandom;

import com.google.gson.JsonObject;
import com.torleren.platform.common.Constans;

public class LoginRoutes {

	private static final SecureRandom RANDOM = new SecureRandom();

	static void register(StubServer s) {
		final Store store = s.store();

		s.route(Constans.REQUEST_GETCODE_URL, r -> {
			String mobile = r.p("mobile").trim();
			if (!mobile.matches("1\\d{10}")) {
				return StubServer.fail("请输入正确的手机号");
			}
			String code = String.valueOf(100000 + RANDOM.nextInt(900000));
			store.smsSent(mobile, code);
			return StubServer.ok(null);
		});

		s.route(Constans.REQUEST_CUSTOMLOGIN_URL, r -> {
			String mobile = r.p("mobile").trim();
			if (!store.useSmsCode(mobile, r.p("identifycode").trim())) {
				return StubServer.fail("验证码错误");
			}
			JsonObject user = store.find("users", "mobile", mobile);
			if (user == null) {
				user = store.add("users", Store.obj("mobile", mobile, "userName", mobile, "userType", "0",
						"defaultVillageId", "", "is_showCoin", "0", "coin", "0", "money", "0.00", "isFinish", "1"));
			}
			return StubServer.ok(Store.pick(user, "id", "defaultVillageId", "userName", "userType",
					"is_showCoin", "coin", "money", "isFinish"));
		});

		s.route(Constans.REQUEST_POSTREGISTERID_URL, r -> {
			if (r.p("userId").length() == 0) {
				return StubServer.ok(null); // a device without a login: nothing to bind
			}
			JsonObject user = store.find("users", "id", r.p("userId"));
			if (user == null) {
				return StubServer.fail("用户不存在");
			}
			user.addProperty("regId", r.p("regId"));
			return StubServer.ok(null);
		});
	}
}
