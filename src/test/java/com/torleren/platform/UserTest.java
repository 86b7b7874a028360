/*
 * Drives the app's user-centre screens end to end under Robolectric, against an in-process stub
 * server whose Store holds the fixture rows. Each test resets the store and then logs in a fixed
 * user, either by writing the session directly or through the SMS-code flow. It then starts an
 * activity through Host and works its views with small helpers. Results are checked through
 * toasts, the next started intent and the rows the server recorded. Every click helper runs
 * Host.idle afterwards, so queued work and server replies land before an assertion reads state.
 * List helpers shift positions past header rows, so index 0 is always the first data row.
 */
package com.torleren.platform;

import static com.torleren.platform.Host.intent;
import static com.torleren.platform.Host.start;


import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.SystemClock;
import android.support.v4.app.FragmentTabHost;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.torleren.platform.common.Constans;
import com.torleren.platform.door.DoorLoginActivity;
import com.torleren.platform.door.DoorVillageActivity;
import com.torleren.platform.register.LoginActivity;
import com.torleren.platform.user.AboutActivity;
import com.torleren.platform.user.AlterAddressActivity;
import com.torleren.platform.user.CommunityManageActivity;
import com.torleren.platform.user.ContractWebActivity;
import com.torleren.platform.user.MyAdressActivity;
import com.torleren.platform.user.MyAlterAdressActivity;
import com.torleren.platform.user.MyCheapActivity;
import com.torleren.platform.user.MyCheapSelectActivity;
import com.torleren.platform.user.MyMessageActivity;
import com.torleren.platform.user.OtherActivity;
import com.torleren.platform.user.PeopleCenterActivity;
import com.torleren.platform.user.PersonageActivity;
import com.torleren.platform.user.UserManagerActivity;
import com.torleren.platform.user.UserMyCollectActivity;
import com.torleren.platform.user.UserSettingActivity;
import com.torleren.platform.user.WebContentActivity;
import com.torleren.platform.user.Contract.ContractDetailActivity;
import com.torleren.platform.user.Contract.ContractManagersActivity;
import com.torleren.platform.user.help.HelpActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import stubserver.Store;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class UserTest {
	/**
	 * Serves as the login number typed into forms, the key for the stub server's SMS route, and
	 * the value expected back in views and stored rows.
	 */
	private static final String MOBILE = "13800138000";
	/**
	 * Fixture tables of the stub server, shared by every test in this class. Writes such as added
	 * addresses or redeemed coupons stay in it until the next reset.
	 */
	private Store store;
	private AppContext app;

	@Before
	public void setUp() {
		// The Store is taken from the shared server, so assertions read the same data the app's
		// requests change.
		store = Host.server().store();
		// Resetting before any activity starts matters, because screens fetch data as soon as they
		// are created and would otherwise see rows left by an earlier test.
		store.reset();
		app = (AppContext) RuntimeEnvironment.getApplication();
	}

	/**
	 * Puts a session in place without the network login, with uid "1". That uid matches the rows
	 * the tests later look up by id or customerId "1".
	 */
	private void login() {
		app.setUser("1", MOBILE, "1", "张明", "1", true);
	}

	/**
	 * Consumes the next intent queued by the shadow of from and starts it through Host. A second
	 * call therefore sees the following intent. The generic return lets callers assign straight to
	 * a typed variable.
	 */
	private static <T extends Activity> T follow(Activity from) {
		return Host.start(shadowOf(from).getNextStartedActivity());
	}

	/**
	 * Runs Host.idle after the click so the handler's background work and any server reply finish
	 * before the caller asserts.
	 */
	private static void click(Activity a, int id) {
		a.findViewById(id).performClick();
		Host.idle();
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/**
	 * Sets the text directly with no key events or focus change. Any behaviour tied to typing or
	 * focus is not triggered.
	 */
	private static void type(Activity a, int id, String s) {
		((TextView) a.findViewById(id)).setText(s);
	}

	/**
	 * Gives only the most recent toast, so a check must follow the action that showed it, before
	 * anything else shows another.
	 */
	private static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	/**
	 * Returns the class name for an explicit intent and the action for an implicit one, or null if
	 * nothing was started. The intent is removed from the queue either way.
	 */
	private static String next(Activity a) {
		Intent i = shadowOf(a).getNextStartedActivity();
		return i == null ? null : i.getComponent() == null ? i.getAction() : i.getComponent().getClassName();
	}

	/** Row i (0 = first item, after the headers) of a list, bound by its adapter. */
	private static View row(ListView lv, int i) {
		// For example, with one header row, row(lv, 0) binds adapter position 1. The null
		// convertView makes the adapter build a fresh view that is not one of the list's attached
		// children.
		return lv.getAdapter().getView(i + lv.getHeaderViewsCount(), null, lv);
	}

	private static void tapRow(ListView lv, int i) {
		// Position and id are both passed as the shifted position. Listeners that read either one
		// see the adapter index, header included.
		int pos = i + lv.getHeaderViewsCount();
		lv.performItemClick(lv.getAdapter().getView(pos, null, lv), pos, pos);
		Host.idle();
	}

	private static String rowText(ListView lv, int i, int id) {
		return ((TextView) row(lv, i).findViewById(id)).getText().toString();
	}

	private static int rows(ListView lv) {
		// Counts only data rows. For example, an adapter count of 4 with one header and one footer
		// gives 2. A list with no adapter yet counts as empty.
		return lv.getAdapter() == null ? 0 : lv.getAdapter().getCount() - lv.getHeaderViewsCount() - lv.getFooterViewsCount();
	}

	/** A finger drag on a pull-to-refresh view: down pulls from the top, up from the bottom (scrolled there first). */
	private static void pull(View v, boolean down) {
		// Pulling up only refreshes from the bottom edge, so the inner view is scrolled far past
		// its end first.
		if (!down) {
			((com.handmark.pulltorefresh.library.PullToRefreshBase<?>) v).getRefreshableView().scrollTo(0, 100000);
		}
		long t = SystemClock.uptimeMillis();
		// Only a down and an up event are sent, 300 ms apart, with no move events between them.
		// The finger travels 1000 px: from y 500 to 1500 when pulling down, or to -500 when
		// pulling up.
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 500, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 300, MotionEvent.ACTION_UP, 50, down ? 1500 : -500, 0));
		Host.idle();
	}

	/** Asks for a code, reads it from the server's SMS-inbox route (the phone's inbox) and logs in. */
	private static void smsLogin(Activity a) {
		type(a, R.id.login_telet, MOBILE);
		click(a, R.id.login_getcodeBtn);
		// Reads the code back over HTTP from the stub server's SMS route for MOBILE. The JSON body
		// carries the code under data.code. The code request must come first, or there is nothing
		// to read.
		try (java.io.InputStream in = new java.net.URL("http://127.0.0.1:" + StubServer.start().port() + "/stub/sms?mobile=" + MOBILE).openStream()) {
			String body = new String(in.readAllBytes(), java.nio.charset.StandardCharsets.UTF_8);
			type(a, R.id.login_code_et, com.google.gson.JsonParser.parseString(body).getAsJsonObject().getAsJsonObject("data").get("code").getAsString());
		} catch (java.io.IOException e) {
			// The I/O failure is rethrown as an assertion failure, so callers need no throws
			// clause and the test fails at this point.
			throw new AssertionError(e);
		}
		click(a, R.id.login_go);
	}

	@Test
	public void v1_smsLoginFromTheUserTab() {
		// The isFirstIn flag is stored as false before MainTabActivity starts, since the app reads
		// it at launch.
		app.getSharedPreferences("first_pref", Context.MODE_PRIVATE).edit().putBoolean("isFirstIn", false).commit();
		MainTabActivity main = Host.start(intent(MainTabActivity.class));
		((FragmentTabHost) main.findViewById(android.R.id.tabhost)).setCurrentTab(3);
		Host.idle();
		click(main, R.id.user_setting_layout);
		LoginActivity login = follow(main);
		smsLogin(login);
		// showedToast searches every toast shown so far, while toast() gives only the last one.
		// The code-sent message comes before the login-success message.
		assertTrue(ShadowToast.showedToast("验证码已发送，请留意短信。"));
		assertEquals("登录成功", toast());
		assertTrue(login.isFinishing());
		assertTrue(app.isLogin());
		assertEquals("1", app.getUid());
		// The registration id the server stored for user 1 must equal the one the push library
		// reports on this device.
		assertEquals(jpushId(), Store.str(store.find("users", "id", "1"), "regId"));
	}

	private static String jpushId() {
		return cn.jpush.android.api.JPushInterface.getRegistrationID(RuntimeEnvironment.getApplication());
	}

	@Test
	public void v1_refusedCodeAndBadMobileKeepTheScreen() {
		LoginActivity login = start(LoginActivity.class);
		// A seven-digit number is refused on the device, so no SMS is recorded for it.
		type(login, R.id.login_telet, "1380013");
		click(login, R.id.login_getcodeBtn);
		assertEquals("请输入11位有效手机号", toast());
		assertEquals(null, store.lastSms("1380013"));
		type(login, R.id.login_telet, MOBILE);
		click(login, R.id.login_getcodeBtn);
		// Picks a code certain to differ from the one sent: "111111" if the sent code is "000000",
		// otherwise "000000".
		type(login, R.id.login_code_et, "000000".equals(store.lastSms(MOBILE)) ? "111111" : "000000");
		click(login, R.id.login_go);
		assertEquals("验证码错误", toast());
		assertFalse(login.isFinishing());
		assertFalse(app.isLogin());
	}

	@Test
	public void v2_doorLoginOpensTheDoorPass() {
		DoorVillageActivity door = start(DoorVillageActivity.class);
		// Without a session, the door screen finishes itself at once and starts its login screen,
		// which follow picks up.
		assertTrue(door.isFinishing());
		DoorLoginActivity login = follow(door);
		login.findViewById(R.id.scrollview).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0)); // no field has focus
		smsLogin(login);
		assertEquals("登录成功", toast());
		// After a successful login, the door login starts the door screen again.
		assertEquals(DoorVillageActivity.class.getName(), next(login));
		assertTrue(app.isLogin());
		assertFalse(app.isOneLogin());
	}

	@Test
	public void u1_profileRenameAndAvatarUpload() {
		login();
		// Built through a controller, not Host.start, so the test can pause and resume it later
		// and make it reload the profile.
		ActivityController<PersonageActivity> c = Robolectric.buildActivity(PersonageActivity.class, intent(PersonageActivity.class)).setup();
		Host.idle();
		PersonageActivity profile = c.get();
		assertEquals("张明", text(profile, R.id.personage_name_tv));
		assertEquals(MOBILE, text(profile, R.id.personage_mobile_tv));
		assertEquals("120", text(profile, R.id.personage_coin_tv));

		click(profile, R.id.personage_name_layout);
		Activity rename = follow(profile);
		type(rename, R.id.pername_et, "张小明");
		click(rename, R.id.title_btn_right3);
		assertTrue(rename.isFinishing());
		// A pause and resume makes the profile screen fetch again, which shows the name saved on
		// the rename screen.
		c.pause().resume();
		Host.idle();
		assertEquals("张小明", text(profile, R.id.personage_name_tv));

		click(profile, R.id.user_photo_update_layout);
		Activity photo = follow(profile);
		click(photo, R.id.update_photo_camera_btn);
		// Simulates the camera app returning an 8x8 bitmap under "data" as the result of the
		// request the camera button made.
		Intent shot = new Intent().putExtra("data", Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888));
		shadowOf(photo).receiveResult(shadowOf(photo).getNextStartedActivity(), Activity.RESULT_OK, shot);
		click(photo, R.id.update_photo_submit_btn);
		assertEquals("头像修改成功", toast());
		String head = Store.str(store.find("users", "id", "1"), "headimg_url");
		// The stored avatar path is checked by prefix only, then matched exactly against the
		// user's row in the uploads table.
		assertTrue(head, head.startsWith("upload/"));
		assertEquals(head, Store.str(store.find("uploads", "userId", "1"), "path"));
	}

	@Test
	public void u2_addressBookAddEditDeleteBySwipe() {
		login();
		MyAdressActivity book = start(MyAdressActivity.class, "addrfrom", "user");
		ListView list = book.findViewById(R.id.address_listview);
		// The fixture gives user 1 two addresses.
		assertEquals(2, rows(list));
		assertEquals("张明", rowText(list, 0, R.id.myaddress_name));

		click(book, R.id.title_btn_right3);
		Activity add = follow(book);
		type(add, R.id.add_address_name, "赵六");
		click(add, R.id.address_radioone2);
		type(add, R.id.add_address_et, "星河花园2幢301");
		click(add, R.id.title_btn_right3);
		assertEquals("提交成功", toast());
		JsonObject added = store.find("addresses", "contactName", "赵六");
		assertEquals(MOBILE, Store.str(added, "mobile"));
		// The radio button clicked above is recorded as sex "0".
		assertEquals("0", Store.str(added, "sex"));

		// A fresh start reloads the list with the new address. The list variable is rebound, and
		// the delete below acts on this second screen.
		book = start(MyAdressActivity.class, "addrfrom", "user");
		list = book.findViewById(R.id.address_listview);
		assertEquals(3, rows(list));
		// Row 1 is the fixture address with id 602, and its edit button opens the edit screen
		// filled with that address.
		row(list, 1).findViewById(R.id.myaddress_edit).performClick();
		Activity edit = follow(book);
		assertEquals("王芳", text(edit, R.id.add_address_name));
		type(edit, R.id.add_address_et, "文三路121号");
		click(edit, R.id.add_address_save_btn);
		assertEquals("修改成功", toast());
		assertEquals("文三路121号", Store.str(store.find("addresses", "id", "602"), "address"));

		// The swipe-revealed delete control of row 0 (id 601) is clicked directly, with no swipe.
		// The list then drops back to two rows.
		row(list, 0).findViewById(R.id.item_right).performClick();
		Host.idle();
		assertEquals("删除地址成功", toast());
		assertEquals(null, store.find("addresses", "id", "601"));
		assertEquals(2, rows(list));
	}

	@Test
	public void u2_addressRulesRefuseBadInput() {
		login();
		Activity add = start(com.torleren.platform.user.AddAdressActivity.class, "addfrom", "add");
		type(add, R.id.add_address_name, "");
		click(add, R.id.title_btn_right3);
		assertEquals("请输入姓名", toast());
		type(add, R.id.add_address_name, "赵六");
		type(add, R.id.add_address_tel_, "12345");
		click(add, R.id.title_btn_right3);
		assertEquals("请输入11位手机号", toast());
		// Neither refused submit saved anything: user 1 still has only the two fixture addresses.
		assertEquals(2, store.findAll("addresses", "customerId", "1").size());
	}

	@Test
	public void u3_pickTheOrderAddressMakesItDefault() {
		login();
		MyAlterAdressActivity pick = start(MyAlterAdressActivity.class, "addrfrom", "repair");
		// Tapping row 1 (id 602) picks it, sets its flag to "1" and clears the flag of address
		// 601.
		tapRow((ListView) pick.findViewById(R.id.address_listview), 1);
		assertTrue(pick.isFinishing());
		assertEquals("1", Store.str(store.find("addresses", "id", "602"), "flag"));
		assertEquals("0", Store.str(store.find("addresses", "id", "601"), "flag"));
	}

	@Test
	public void u4_couponsChooseRedeemAndView() {
		login();
		// An empty conponid means no coupon starts out selected.
		MyCheapSelectActivity select = start(MyCheapSelectActivity.class, "conponfrom", "orderdetail", "orderType", "st13",
				"spenMoney", "150", "youhuifrom", "orderdetail", "conponid", "");
		ListView list = ((com.handmark.pulltorefresh.library.PullToRefreshListView) select.findViewById(R.id.mycheap_listview)).getRefreshableView();
		// Only one row shows here, though the user holds two coupons before redeeming. The full
		// list below shows three after the redeem.
		assertEquals(1, rows(list));
		assertEquals("家政立减券", rowText(list, 0, R.id.mycheap_youhui_type));

		type(select, R.id.cheap_input_et, "car8");
		click(select, R.id.cheap_input_go);
		assertEquals("兑换成功", toast());
		// The code is stored in upper case although typed in lower case. It becomes the third
		// coupon row of user 1.
		assertEquals("CAR8", Store.str(store.findAll("coupons", "customerId", "1").get(2), "code"));
		assertEquals(2, rows(list));
		click(select, R.id.cheap_input_go);
		assertEquals("该兑换码已兑换过", toast());

		// Tapping the redeemed coupon (row 1) finishes the screen with RESULT_OK and that coupon's
		// type and rate as result extras.
		tapRow(list, 1);
		assertTrue(select.isFinishing());
		Intent result = shadowOf(select).getResultIntent();
		assertEquals(Activity.RESULT_OK, shadowOf(select).getResultCode());
		assertEquals("3", result.getStringExtra("coupon_type"));
		assertEquals("8", result.getStringExtra("discountRate"));

		MyCheapActivity mine = start(MyCheapActivity.class, "conponfrom", "user", "youhuifrom", "user");
		assertEquals(3, rows(((com.handmark.pulltorefresh.library.PullToRefreshListView) mine.findViewById(R.id.mycheap_listview)).getRefreshableView()));
		mine.findViewById(R.id.mycheap_main_layout).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0)); // no field has focus
	}

	@Test
	public void u5_shareForACouponShowsTheRecommendCode() {
		login();
		MyCheapSelectActivity select = start(MyCheapSelectActivity.class, "conponfrom", "orderdetail", "orderType", "st13",
				"spenMoney", "150", "youhuifrom", "orderdetail", "conponid", "");
		click(select, R.id.cheap_share_btn);
		Activity share = follow(select);
		// The recommend code shown on the share screen comes from user 1's stored row.
		String code = Store.str(store.find("users", "id", "1"), "recommendId");
		assertEquals("您的推荐码：" + code, text(share, R.id.myshare_youhuicode_tv));
		click(share, R.id.myshare_wxfriend_btn);
		assertEquals("未安装微信，请先安装", toast());
	}

	@Test
	public void u8_housesSwitchDefaultAndMembers() {
		login();
		CommunityManageActivity hub = start(CommunityManageActivity.class);
		assertEquals("星河花园", text(hub, R.id.address_info));
		click(hub, R.id.my_community_layout);
		Activity houses = follow(hub);
		ListView list = houses.findViewById(R.id.my_life_layout);
		assertEquals(2, rows(list));
		// Tapping the second house makes houseUser 5002 the default, clears 5001 and switches the
		// session's village id to "2". A fresh hub start then shows the new village.
		tapRow(list, 1);
		assertTrue(houses.isFinishing());
		assertEquals("1", Store.str(store.find("houseUsers", "id", "5002"), "isDefault"));
		assertEquals("0", Store.str(store.find("houseUsers", "id", "5001"), "isDefault"));
		assertEquals("2", app.getVillageId());
		assertEquals("翠湖小区", text(start(CommunityManageActivity.class), R.id.address_info));

		// The first hub screen is still driven here, after the house list finished.
		click(hub, R.id.people_manage_layout);
		Activity members = follow(hub);
		ListView owned = members.findViewById(R.id.user_manager_list);
		assertEquals(1, rows(owned));
		// The single owned house opens its member screen, and the intent carries the doorplate id.
		tapRow(owned, 0);
		Intent people = shadowOf(members).getNextStartedActivity();
		assertEquals("11111", people.getStringExtra("doorplateId"));

		PeopleCenterActivity center = start(PeopleCenterActivity.class, "doorplateId", "11111");
		ListView memberList = center.findViewById(R.id.people_center_list);
		memberList.performItemClick(null, 0, 0); // the header row opens nothing
		assertEquals("审核失败", rowText(memberList, 1, R.id.pass_stus_tv));
		// Approving the member in row 1 sets audit_status "1" on houseUser 5003, and the rebound
		// row shows the passed status.
		row(memberList, 1).findViewById(R.id.pass_ok_icon).performClick();
		Host.idle();
		assertEquals("已通过审核", toast());
		assertEquals("1", Store.str(store.find("houseUsers", "id", "5003"), "audit_status"));
		assertEquals("审核通过", rowText(memberList, 1, R.id.pass_stus_tv));
		for (int i = 1; i <= 2; i++) { // only the tenant's row swipes to 删除, whichever row was bound last
			View member = memberList.getChildAt(i);
			// With i = 1 this binds adapter row 2 last, and with i = 2 it binds row 1. Each swipe
			// then follows a bind of the other row.
			memberList.getAdapter().getView(3 - i, null, memberList); // the other row is bound last
			Host.swipeLeft(memberList, member);
			boolean tenant = "李华".contentEquals(((TextView) member.findViewById(R.id.people_center_name)).getText());
			// The tenant's row must scroll open by exactly the list's right-view width, and any
			// other row must stay at scroll 0.
			assertEquals(tenant ? ((com.torleren.platform.widget.SwipeListView) memberList).getRightViewWidth() : 0, member.getScrollX());
		}
	}

	@Test
	public void u8_ownedHouseAddedAfterAnEmptyListOpensItsMembers() {
		login();
		// The row is kept so the same house can be put back after the screen has loaded an empty
		// list.
		JsonObject owned = store.find("houseUsers", "id", "5001");
		store.remove("houseUsers", "id", "5001"); // no house owned yet
		ActivityController<UserManagerActivity> c = Robolectric.buildActivity(UserManagerActivity.class, intent(UserManagerActivity.class)).setup();
		Host.idle();
		ListView owners = c.get().findViewById(R.id.user_manager_list);
		assertEquals(0, rows(owners));
		store.add("houseUsers", owned); // the house is certified meanwhile
		// A resume makes the screen fetch again, so the re-added house appears as row 0 and can be
		// tapped.
		c.pause().resume();
		Host.idle();
		tapRow(owners, 0);
		assertEquals("11111", shadowOf(c.get()).getNextStartedActivity().getStringExtra("doorplateId"));
	}

	@Test
	public void u9_mailboxShowsRefreshedMessagesAndActivities() {
		login();
		MyMessageActivity box = start(MyMessageActivity.class);
		ListView msgs = ((com.handmark.pulltorefresh.library.PullToRefreshListView) box.findViewById(R.id.mymsg_listview)).getRefreshableView();
		assertEquals(1, rows(msgs));
		// Adds a message row on the server after the first load. Only a pull-down refresh brings
		// it into the list, as the second row.
		store.add("userMessages", Store.obj("title", "缴费提醒", "content", "请于月底前缴纳物业费。", "create_time", "2024-06-20 08:00",
				"push_way_type", "0", "accept_type", "1"));
		pull(box.findViewById(R.id.mymsg_listview), true);
		assertEquals(2, rows(msgs));
		assertEquals("请于月底前缴纳物业费。", rowText(msgs, 1, R.id.mymessage_content1));

		click(box, R.id.mymessage_tab2);
		ListView acts = ((com.handmark.pulltorefresh.library.PullToRefreshListView) box.findViewById(R.id.myactivity_listview)).getRefreshableView();
		assertEquals("端午包粽子活动", rowText(acts, 0, R.id.mymessage_activity_title));
		tapRow(acts, 0);
		Intent detail = shadowOf(box).getNextStartedActivity();
		// The detail URL is built from the activity's email id 802 plus its accept and push-way
		// types.
		assertEquals(Constans.REQUEST_MYMSGDETAIL_URL + "?emailId=802&accept_type=1&push_way_type=1", detail.getStringExtra("url"));
	}

	/**
	 * Picks option pos in the most recent popup, whose content view is expected to be the option
	 * ListView itself. An idle follows so the form updates.
	 */
	private static void choose(int pos) {
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		ListView options = (ListView) popup.getContentView();
		options.performItemClick(null, pos, pos);
		Host.idle();
	}

	@Test
	public void u11_giftClaimFormCascadesAndSubmits() {
		login();
		// Sets the session village the form opens with. Room options for the cascade come from it.
		app.setVillage("星河花园", "1", "浙江省杭州市西湖区");
		AlterAddressActivity form = start(AlterAddressActivity.class, "from", "");
		assertEquals("1", text(form, R.id.getnum));
		type(form, R.id.myaddress_name_et, "张明");
		click(form, R.id.addr_ok_btn);
		// Submitting with a name but no building picked is refused at the first empty step.
		assertEquals("请选择楼号", toast());
		click(form, R.id.myaddress_addr_et1);
		// Option 1 is the second building, and the unit and room options below depend on it.
		choose(1);
		assertEquals("2幢", text(form, R.id.myaddress_addr_et1));
		click(form, R.id.myaddress_addr_et2);
		choose(0);
		click(form, R.id.myaddress_addr_et3);
		choose(0);
		assertEquals("301", text(form, R.id.myaddress_addr_et3));
		click(form, R.id.addr_ok_btn);
		assertEquals("恭喜您，领取成功！我们会在24小时之内送到您家。", toast());
		JsonObject claim = store.find("giftClaims", "mobile", MOBILE);
		assertEquals("2幢", Store.str(claim, "houseNum"));
		assertEquals("1单元", Store.str(claim, "unitNum"));
		assertEquals("301", Store.str(claim, "roomNum"));
	}

	@Test
	public void u11_changingTheVillageClearsThePickedRoom() {
		login();
		app.setVillage("星河花园", "1", "浙江省杭州市西湖区");
		AlterAddressActivity form = start(AlterAddressActivity.class, "from", "");
		type(form, R.id.myaddress_name_et, "张明");
		click(form, R.id.myaddress_addr_et1);
		choose(1);
		click(form, R.id.myaddress_addr_et2);
		choose(0);
		click(form, R.id.myaddress_addr_et3);
		choose(0);
		click(form, R.id.myaddress_village_et);
		// Choosing a different village from the form's village list must reset the building, unit
		// and room already picked.
		Host.pickRow(form, R.id.addresslist_lv, 2);
		assertEquals("翠湖小区", text(form, R.id.myaddress_village_et));
		// Joining the three fields must give an empty string, so every one of them was cleared.
		assertEquals("", text(form, R.id.myaddress_addr_et1) + text(form, R.id.myaddress_addr_et2) + text(form, R.id.myaddress_addr_et3));
		click(form, R.id.addr_ok_btn);
		assertEquals("请选择楼号", toast());
		assertEquals(null, store.find("giftClaims", "mobile", MOBILE));
	}

	@Test
	public void u12_collectionsMenuOpensBothLists() {
		login();
		UserMyCollectActivity menu = start(UserMyCollectActivity.class);
		click(menu, R.id.collect_gift_layout);
		assertEquals(com.torleren.platform.gift.GiftCollectActivity.class.getName(), next(menu));
		click(menu, R.id.collect_mall_layout);
		assertEquals(com.torleren.platform.mall.tmall.TmallCollectActivity.class.getName(), next(menu));
	}

	@Test
	public void u13_settingsScanSwitchStartsFromTheStoredStateAndLogoutClearsTheUser() {
		login();
		// The stored state is false before the screen starts, so the first toggle must turn it on
		// and the second turn it off.
		app.setScanStatus(false);
		UserSettingActivity settings = start(UserSettingActivity.class);
		click(settings, R.id.user_switch_bt);
		assertTrue(app.getScanStatus());
		click(settings, R.id.user_switch_bt);
		assertFalse(app.getScanStatus());

		OtherActivity other = start(OtherActivity.class);
		click(other, R.id.about_scan_layout);
		Activity scan = follow(other);
		// The scan screen's open control sets the same stored flag the settings switch uses.
		click(scan, R.id.scan_open_layout);
		assertTrue(app.getScanStatus());
		Activity person = start(com.torleren.platform.user.PersonMessageActivity.class);
		click(person, R.id.common_address_layout);
		assertEquals(MyAdressActivity.class.getName(), next(person));

		click(settings, R.id.user_login_tv);
		android.app.Dialog exit = org.robolectric.shadows.ShadowDialog.getLatestDialog();
		// Confirming the exit dialog logs out, shows the logout toast and finishes the settings
		// screen.
		exit.findViewById(R.id.exist_ok).performClick();
		assertTrue(toast().startsWith("您已退出"));
		assertFalse(app.isLogin());
		assertTrue(settings.isFinishing());
	}

	@Test
	public void u14_aboutCopiesRatesAndShowsPrivacy() {
		AboutActivity about = start(AboutActivity.class);
		// The version text must start with the app name followed by "V".
		assertTrue(text(about, R.id.about_version_tv).startsWith(about.getString(R.string.app_name) + "V"));
		click(about, R.id.about_copy_layout);
		assertEquals("demo_account", ((ClipboardManager) about.getSystemService(Context.CLIPBOARD_SERVICE)).getText().toString());
		click(about, R.id.about_evalute_layout);
		// The rate option starts an intent whose webfrom extra is "evaluate".
		assertEquals("evaluate", shadowOf(about).getNextStartedActivity().getStringExtra("webfrom"));
		click(about, R.id.about_introduce_layout);
		WebContentActivity page = follow(about);
		assertEquals("隐私说明", page.titleView.getText().toString());
		assertEquals(Constans.REQUEST_GETSECRET_URL, shadowOf((android.webkit.WebView) page.findViewById(R.id.ad_webview)).getLastLoadedUrl());
	}

	@Test
	public void u15_helpComplaintFaqAndHotline() {
		login();
		HelpActivity help = start(HelpActivity.class);
		click(help, R.id.user_assue_layout);
		Activity assue = follow(help);
		click(assue, R.id.assue_sumit);
		assertEquals("请输入内容", toast());
		// Runs before typing so the complaint screen sees the edit field as focused.
		shadowOf(assue).setCurrentFocus(assue.findViewById(R.id.assue_edit)); // the field being typed in
		type(assue, R.id.assue_edit, "电梯经常停运");
		click(assue, R.id.assue_sumit);
		assertEquals("电梯经常停运", Store.str(store.find("userAssues", "customerId", "1"), "content"));
		// The dialog shown after a successful submit finishes the complaint screen once its button
		// is pressed.
		org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.access_submit_tb).performClick();
		assertTrue(assue.isFinishing());

		click(help, R.id.user_assuelist_layout);
		WebContentActivity faq = follow(help);
		assertEquals(Constans.HOME_REQUEST_URL + "faq", shadowOf((android.webkit.WebView) faq.findViewById(R.id.ad_webview)).getLastLoadedUrl());
		click(help, R.id.user_myonline_layout);
		// The hotline option starts a dial intent whose data is a tel: URI for Constans.TEL.
		assertEquals("tel:" + Constans.TEL, shadowOf(help).getNextStartedActivity().getData().toString());
	}

	@Test
	public void u16_webPagesLoadPerWebfrom() {
		WebContentActivity service = start(WebContentActivity.class, "webfrom", "yunjiazheng");
		assertEquals("家政保洁", service.titleView.getText().toString());
		// The webfrom value chooses both the title and the URL. This one loads the service page
		// for type code st19.
		assertEquals(Constans.HOME_REQUEST_URL + "service?typeCode=st19",
				shadowOf((android.webkit.WebView) service.findViewById(R.id.ad_webview)).getLastLoadedUrl());
		// With webfrom "mall", the passed title and URL are used as given.
		WebContentActivity mall = start(WebContentActivity.class, "webfrom", "mall", "ptitle", "双十一特惠", "url", "http://i.service.example/home/getdoc");
		assertEquals("双十一特惠", mall.titleView.getText().toString());
		assertEquals("http://i.service.example/home/getdoc", shadowOf((android.webkit.WebView) mall.findViewById(R.id.ad_webview)).getLastLoadedUrl());
		// Removing the st20 project class makes the massage page find no service, so it shows a
		// toast.
		store.remove("projectClasses", "typeCode", "st20");
		start(WebContentActivity.class, "webfrom", "massage");
		assertEquals("暂无该服务", toast());
	}

	@Test
	public void u17_contractsPagedListViewAndConfirm() {
		login();
		ContractManagersActivity contracts = start(ContractManagersActivity.class);
		ListView list = contracts.findViewById(R.id.contract_listview);
		// The first page holds three contracts. A pull up loads one more, and a second pull up
		// reports no more data.
		assertEquals(3, rows(list));
		assertEquals("待确认", rowText(list, 0, R.id.status));
		View scroll = contracts.findViewById(R.id.contract_pulltorefreshScrollView);
		pull(scroll, false);
		assertEquals(4, rows(list));
		pull(scroll, false);
		assertEquals("没有更多数据", toast());

		// Row 0 is contract 951, which awaits confirmation, so its web view shows the confirm
		// button.
		tapRow(list, 0);
		ContractWebActivity view = follow(contracts);
		assertEquals(View.VISIBLE, view.findViewById(R.id.web_bt).getVisibility());
		click(view, R.id.web_bt);
		assertEquals("合同已确认", toast());
		assertTrue(view.isFinishing());
		assertEquals("1", Store.str(store.find("houseContracts", "id", "951"), "status"));

		ContractDetailActivity detail = start(ContractDetailActivity.class, "contractId", "954");
		click(detail, R.id.goBtn);
		assertEquals("1", Store.str(store.find("houseContracts", "id", "954"), "status"));
		// Confirming contract 954 again is refused once its status is "1".
		click(detail, R.id.goBtn);
		assertEquals("该合同无需确认", toast());
	}
}
