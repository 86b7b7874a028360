/*
 * Robolectric tests that build MainTabActivity and check its tabs, dialogs, started activities,
 * toasts and the records left in a stub server's Store. setUp resets that store and the static
 * fields of AppContext and MainTabActivity that can carry state between tests, so each test starts
 * from the same data. Small helpers log a user in, build the activity, switch tabs, click views
 * and read back the next started Intent, and each of them calls Host.idle before the test inspects
 * the result. texts and rows flatten view trees into strings that assertions can search, while
 * pull and waitFor drive paging gestures and wait for background downloads.
 */
package com.torleren.platform;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.database.Cursor;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.FragmentTabHost;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.torleren.platform.common.Constans;
import com.torleren.platform.db.DBManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import stubserver.Store;

/**
 * Runs under Robolectric, so views, dialogs, toasts and the package manager are shadowed inside
 * the JVM.
 */
@RunWith(RobolectricTestRunner.class)
public class CoreTest {

	/**
	 * Stub server data that tests edit directly, both to set up server-side records and to check
	 * what the app wrote.
	 */
	private Store store;
	private AppContext app;

	@Before
	public void setUp() {
		store = Host.server().store();
		// The store is shared, so it is cleared before every test to stop records added or changed
		// by one test from leaking into the next.
		store.reset();
		app = (AppContext) RuntimeEnvironment.getApplication();
		// These fields are static and survive between tests in the same JVM, so they are cleared
		// here to keep one test's start tab, share return and mall listeners out of the next.
		AppContext.mainfrom = "";
		AppContext.taskShare = "";
		AppContext.tmallOrderStatus = "os01";
		MainTabActivity.mallClickListener = null;
		MainTabActivity.mallOrderClickListener = null;
	}

	private void login(String userType) {
		// Logs in as user id 1 with mobile 13800138000, the same id and mobile that the tests
		// later look up in the store, with the caller's user type.
		app.setUser("1", "13800138000", "1", "张明", userType, false);
	}

	private ActivityController<MainTabActivity> main() {
		// setup drives the activity through create, start and resume; Host.idle follows so that
		// effects of startup, such as the server calls the tests check, are already visible.
		ActivityController<MainTabActivity> c = Robolectric.buildActivity(MainTabActivity.class).setup();
		Host.idle();
		return c;
	}

	private static FragmentTabHost tabs(Activity main) {
		return main.findViewById(android.R.id.tabhost);
	}

	private static void tab(Activity main, int index) {
		tabs(main).setCurrentTab(index);
		Host.idle();
	}

	private void click(Activity a, int id) {
		a.findViewById(id).performClick();
		Host.idle();
	}

	private Intent next() {
		// Pops the next Intent started through the application, so each call consumes one; it
		// returns null when nothing was started.
		return shadowOf(app).getNextStartedActivity();
	}

	private static String cls(Intent i) {
		// Works only on Intents that name an explicit component; an implicit Intent has no
		// component and this would throw.
		return i.getComponent().getClassName();
	}

	private static boolean back(Activity a) {
		// Sends only the ACTION_DOWN event; the result tells whether the activity consumed the
		// back key.
		return a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
	}

	/** Drags a pull-to-refresh view by dy pixels (down > 0: refresh, up < 0: next page). */
	private static void pull(PullToRefreshBase<ScrollView> v, float dy) {
		// Puts the inner ScrollView at the edge where a drag in that direction is accepted: the
		// top for a downward refresh, or the bottom for an upward page load, since ScrollView
		// clamps the large offset to its end.
		v.getRefreshableView().scrollTo(0, dy < 0 ? 100000 : 0);
		long t = SystemClock.uptimeMillis();
		// The down event at y=400 and the up event 100 ms later at 400+dy, so dy=-300 ends at
		// y=100, an upward drag.
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 400, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 100, 400 + dy, 0));
		Host.idle();
	}

	/** All texts of a view tree, joined by "|". */
	private static String texts(View v) {
		// A TextView ends the recursion and appends a trailing '|', which lets tests match whole
		// values such as 'H701|' rather than prefixes.
		if (v instanceof TextView) {
			return ((TextView) v).getText() + "|";
		}
		StringBuilder sb = new StringBuilder();
		// A view that is neither text nor a group adds an empty string.
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				sb.append(texts(((ViewGroup) v).getChildAt(i)));
			}
		}
		return sb.toString();
	}

	/** The texts of every row of a list, row by row. */
	private static String rows(AdapterView<?> list) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			// Passing no recycled view makes each row inflate fresh from the adapter's current
			// data, including any header or footer rows the adapter counts.
			sb.append(texts(list.getAdapter().getView(i, null, list))).append("\n");
		}
		return sb.toString();
	}

	private static void waitFor(java.util.function.BooleanSupplier done) throws InterruptedException {
		// Polls up to 500 times with 20 ms sleeps, about 10 seconds, and runs main-looper tasks
		// each time so results posted from a background thread reach the UI; on timeout it returns
		// quietly and leaves the next assertion to fail.
		for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	@Test
	public void c3_tabFlagsUserTypeRefreshAndBackRules() {
		login("0");
		// With mainfrom set to "order", the activity opens on the order tab instead of the first
		// tab.
		AppContext.mainfrom = "order";
		ActivityController<MainTabActivity> c = main();
		MainTabActivity main = c.get();
		assertEquals("我的订单", tabs(main).getCurrentTabTag());
		assertEquals("1", app.getUserType()); // the tab change asked the server (user 1 is an owner)
		// Back on a tab other than the first is consumed and returns to tab 0 rather than leaving
		// the app.
		assertTrue(back(main));
		assertEquals(0, tabs(main).getCurrentTab());

		AppContext.taskShare = "taskShare"; // back from the task centre's share lands on the user tab
		// pause then resume runs onResume again, which is where the taskShare value takes effect.
		c.pause().resume();
		Host.idle();
		assertEquals("个人中心", tabs(main).getCurrentTabTag());
		back(main);
		// In this state the back key starts TaskCenterActivity instead of switching tabs.
		assertEquals("com.torleren.platform.integral.TaskCenterActivity", cls(next()));
		AppContext.taskShare = "home";
		c.pause().resume();
		assertEquals(0, tabs(main).getCurrentTab());

		// On the first tab, the first back press only shows the exit toast, and the second press
		// within the window finishes the activity.
		back(main);
		assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
		assertFalse(main.isFinishing());
		back(main);
		assertTrue(main.isFinishing());
	}

	@Test
	public void c4_newerVersionDownloadsWithProgressAndOpensTheInstaller() throws Exception {
		// A version_code of 2 on the server makes startup offer an update, with
		// update_version_info shown as the dialog text.
		store.object("version").addProperty("version_code", 2);
		store.object("version").addProperty("update_version_info", "1.新增扫码开门");
		// Robolectric cannot read an APK: tell the package manager what it would read from a genuine
		// update, signed like the installed app.
		Signature sig = new Signature(new byte[] { 1, 2, 3 });
		// The installed app and the downloaded archive report the same signature; the next test
		// leaves this out, and its download is rejected.
		shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).signatures = new Signature[] { sig };
		PackageInfo update = new PackageInfo();
		update.packageName = app.getPackageName();
		update.signatures = new Signature[] { sig };
		File apk = new File(app.getFilesDir(), "SeverClient.apk"); // app-private: no other app can swap it
		shadowOf(app.getPackageManager()).setPackageArchiveInfo(apk.getAbsolutePath(), update);

		MainTabActivity main = main().get();
		Dialog ask = ShadowDialog.getLatestDialog();
		assertEquals("1.新增扫码开门", ((TextView) ask.findViewById(R.id.version_content)).getText().toString());
		ask.findViewById(R.id.version_update).performClick();
		// Clicking update replaces the question with a progress dialog, which is kept so its final
		// percent can be read later.
		Dialog progress = ShadowDialog.getLatestDialog();
		// The download runs off the main thread, so the test waits until an install Intent has
		// been started.
		waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);

		Intent install = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		// The installer gets a content: URI rather than a file path.
		assertEquals("content", install.getData().getScheme());
		// 256 * 1024 = 262144 bytes, so the file on disk must be the complete download.
		assertEquals(256 * 1024, apk.length());
		assertEquals("已为您加载了：100%", ((TextView) progress.findViewById(R.id.version_percent)).getText().toString());
		assertFalse(progress.isShowing());
	}

	@Test
	public void c4_anUpdateNotSignedLikeTheAppIsDeletedAndReported() throws Exception {
		// No signatures are registered here, so the downloaded archive does not match the app and
		// is rejected.
		store.object("version").addProperty("version_code", 2);
		main();
		ShadowDialog.getLatestDialog().findViewById(R.id.version_update).performClick();
		waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals("更新包下载失败", ShadowToast.getTextOfLatestToast());
		// The rejected archive is deleted from app storage, not left for a later install.
		assertFalse(new File(app.getFilesDir(), "SeverClient.apk").exists());
	}

	@Test
	public void c5_loggedInStartRegistersThePushId() {
		login("1");
		main();
		// The push registration id from the SDK must be saved both on the server's user 1 record
		// and in AppContext.
		String regId = cn.jpush.android.api.JPushInterface.getRegistrationID(app);
		assertEquals(regId, Store.str(store.find("users", "id", "1"), "regId"));
		assertEquals(regId, app.getRegisterId());
	}

	@Test
	public void c6_doorLogsAreUploadedOnResumeAndKeptWhenRefused() {
		login("1");
		DBManager db = new DBManager(app);
		// A queued door-open record that has a customerId is uploaded at startup and then removed
		// from the local door_logs table.
		db.add("door_logs", "openTime,customerId,mobile,villageId,roomId", new Object[] { "2024-05-06 08:00:00", "1", "13800138000", "1", "11111" });
		ActivityController<MainTabActivity> c = main();
		assertEquals("2024-05-06 08:00:00", Store.str(store.list("doorSyncLogs").get(0).getAsJsonObject(), "openTime"));
		Cursor left = db.query("select * from door_logs");
		assertEquals(0, left.getCount());

		db.add("door_logs", "openTime,mobile", new Object[] { "2024-05-06 09:00:00", "13800138000" }); // no user
		// The record below lacks a customerId, so the upload is refused: the server still holds 1
		// log and the local row is kept for a later retry.
		c.pause().resume();
		Host.idle();
		assertEquals(1, store.list("doorSyncLogs").size());
		assertEquals(1, db.query("select * from door_logs").getCount());
	}

	@Test
	public void c7_titleButtonsDialServiceAndOpenSystemMessages() {
		login("1");
		MainTabActivity main = main().get();
		click(main, R.id.title_btn_left);
		Dialog dial = ShadowDialog.getLatestDialog();
		assertEquals(Constans.TEL, ((TextView) dial.findViewById(R.id.dial_tv)).getText().toString());
		// Confirming the dialog starts ACTION_DIAL with the service number, which opens the dialer
		// rather than placing the call.
		dial.findViewById(R.id.ok).performClick();
		Intent call = next();
		assertEquals(Intent.ACTION_DIAL, call.getAction());
		assertEquals("tel:" + Constans.TEL, call.getDataString());

		click(main, R.id.title_btn_right1);
		// Host.start runs the activity named by the Intent so that its message list can be read.
		Activity messages = Host.start(next());
		ListView list = messages.findViewById(R.id.message_lv);
		assertEquals(3, list.getAdapter().getCount()); // header + the two messages sent to this mobile
		assertTrue(rows(list).contains("2024-05-06 09:30|您的报修单已受理，维修师傅将尽快上门|"));
	}

	@Test
	public void c10_shareTheAppEarnsCoinsWhenLoggedIn() {
		login("1");
		MainTabActivity main = main().get();
		tab(main, 3);
		click(main, R.id.userShareTv);
		Dialog share = ShadowDialog.getLatestDialog();
		assertTrue(share.isShowing());
		share.findViewById(R.id.share_qq_bt).performClick();
		Host.idle();
		// Sharing credits coins on the server even though the QQ send itself fails, and the dialog
		// closes either way.
		assertEquals("130", Store.str(store.find("users", "id", "1"), "coin"));
		assertEquals("发送失败", ShadowToast.getTextOfLatestToast()); // QQ is not installed
		assertFalse(share.isShowing());
	}

	@Test
	public void t1_homeDashboardAndItsEntries() {
		login("1");
		MainTabActivity main = main().get();
		assertEquals("星河花园", ((TextView) main.findViewById(R.id.titleTv)).getText().toString());
		assertEquals("18°~26°", ((TextView) main.findViewById(R.id.home_weater_tmp)).getText().toString());
		assertEquals("本周六上午停水检修，请提前储水", ((TextView) main.findViewById(R.id.home_msg_text)).getText().toString());
		assertEquals(1, ((ListView) main.findViewById(R.id.home_pager_listview)).getAdapter().getCount()); // the banner
		AdapterView<?> grid = main.findViewById(R.id.home_newly_gridview);
		assertEquals(6, grid.getAdapter().getCount());
		// Position 0 of the six-entry grid opens the repair submission screen.
		grid.performItemClick(null, 0, 0);
		assertEquals("com.torleren.platform.realtymanagement.repairService.RepairSubmitActivity", cls(next()));
		click(main, R.id.home_msg_layout);
		Intent notice = next();
		assertEquals("com.torleren.platform.wuye.WuyeDetailActivity", cls(notice));
		assertEquals("1", notice.getStringExtra("id"));
		click(main, R.id.home_door_btn);
		assertEquals("com.torleren.platform.door.DoorVillageActivity", cls(next()));
		click(main, R.id.home_scan_icon);
		assertEquals("com.dtr.zxing.activity.CaptureActivity", cls(next()));

		app.setUserType("0"); // not yet a certified resident: the notice asks to certify first
		click(main, R.id.home_msg_layout);
		// The certification dialog's button leads to village selection.
		ShadowDialog.getLatestDialog().findViewById(R.id.village_dialog_bt).performClick();
		assertEquals("com.torleren.platform.village.VillageSelectAvtivity", cls(next()));
	}

	@Test
	public void t2_mallTabShowsTheStoreHomeAndOpensCategories() {
		MainTabActivity main = main().get();
		tab(main, 1);
		ListView rows = main.findViewById(R.id.tmallAdsLv);
		assertEquals(3, rows.getAdapter().getCount());
		View categories = rows.getAdapter().getView(1, null, rows);
		AdapterView<?> grid = categories.findViewById(R.id.mall_top_gv);
		assertTrue(rows(grid).contains("粮油副食"));
		// Position 1 of the category grid opens TMallClassActivity with productClassId 32 from the
		// stub data.
		grid.performItemClick(null, 1, 1);
		Intent open = next();
		assertEquals("com.torleren.platform.mall.tmall.TMallClassActivity", cls(open));
		assertEquals("32", open.getStringExtra("productClassId"));
		rows.getAdapter().getView(2, null, rows).findViewById(R.id.tmall_subject_layout).performClick();
		assertEquals("今日推荐", next().getStringExtra("name"));
	}

	/**
	 * Switches to the order tab, clicks the given entry and starts whatever activity it requested,
	 * so callers get the order list screen.
	 */
	private Activity orders(MainTabActivity main, int row) {
		tab(main, 2);
		click(main, row);
		return Host.start(next());
	}

	@Test
	public void t3_lifeOrdersLoadPageAndFilter() {
		login("1");
		for (int i = 0; i < 10; i++) {
			// Ten added life orders and the two already in the stub make 12 in total: the first
			// page shows 10 of them plus a header, and pulling up adds the last 2.
			store.add("lifeOrders", Store.obj("orderId", "6" + i, "customerId", "1", "jtype", "home", "orderType", "st02",
					"orderStatus", "os01", "orderTitle", "保洁" + i, "orderTime", "2024-03-0" + i + " 10:00", "address", "", "description", ""));
		}
		Activity life = orders(main().get(), R.id.myorder_life_layout);
		assertEquals("生活订单", ((TextView) life.findViewById(R.id.title_textview)).getText().toString());
		ListView list = life.findViewById(R.id.myorder_listview);
		assertEquals(1 + 10, list.getAdapter().getCount()); // header + first page
		assertTrue(rows(list).contains("厨房水管漏水"));
		// An upward drag loads the next page and appends it to the same list.
		pull(life.findViewById(R.id.service_updata_scrollview), -300);
		assertTrue(rows(list).contains("保洁0")); // the oldest order is on page 2
		assertEquals(1 + 12, list.getAdapter().getCount());

		click(life, R.id.title_btn_rightorder);
		Dialog filter = ShadowDialog.getLatestDialog();
		AdapterView<?> types = filter.findViewById(R.id.search_gridview);
		types.getAdapter().getView(0, null, types).findViewById(R.id.order_search_checkbox).performClick(); // 报修
		// Applying the filter leaves one matching order, so the list is 1 + 1 with the header.
		filter.findViewById(R.id.order_search_btn).performClick();
		Host.idle();
		assertEquals(1 + 1, list.getAdapter().getCount());
		assertTrue(rows(list).contains("厨房水管漏水"));

		// Switching to finished orders keeps the chosen type filter.
		click(life, R.id.myorder_finished_layout);
		assertFalse(rows(list).contains("小保养")); // the type filter still holds
	}

	@Test
	public void t3_mallAndHousekeepingOrderListsCancelAndDelete() {
		login("1");
		MainTabActivity main = main().get();
		Activity mall = orders(main, R.id.myorder_mall_layout);
		ListView mallList = mall.findViewById(R.id.mall_order_listview);
		assertTrue(rows(mallList).contains("801"));
		click(mall, R.id.mall_linearLayout_lin2);
		assertTrue(rows(mallList).contains("802"));
		assertFalse(rows(mallList).contains("801"));
		// Clicks the blank row under the orders; the test only requires that this does not throw.
		mallList.performItemClick(mallList.getChildAt(mallList.getChildCount() - 1), mallList.getCount() - 1, 0); // the blank row under the list
		Host.idle();

		for (int i = 0; i < 10; i++) { // 11 unpaid orders make two pages
			JsonObject more = store.find("tmallOrders", "order_id", "801").deepCopy();
			more.addProperty("order_id", "81" + i);
			store.add("tmallOrders", more);
		}
		click(mall, R.id.mall_linearLayout_lin1);
		pull(mall.findViewById(R.id.tmall_order_pullscrollview), -300); // page 2 shown
		// After both pages are loaded, row 0 is still order 801, whose confirm button cancels it.
		mallList.getAdapter().getView(0, null, mallList).findViewById(R.id.mall_affirm_bt).performClick(); // 取消订单 on 801
		ShadowDialog.getLatestDialog().findViewById(R.id.order_exist_ok).performClick();
		Host.idle();
		// 11 unpaid orders less the cancelled 801 leave 10, plus the footer row.
		assertEquals(10 + 1, mallList.getAdapter().getCount()); // the 10 left unpaid and the footer
		assertFalse(rows(mallList).contains("801"));

		click(main, R.id.myorder_homekeeping_layout);
		Activity house = Host.start(next());
		ListView list = house.findViewById(R.id.lv);
		View row = list.getAdapter().getView(0, null, list);
		assertTrue(texts(row).contains("H701|"));
		row.findViewById(R.id.cancelBtn).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.order_exist_ok).performClick();
		Host.idle();
		assertEquals("取消成功", ShadowToast.getTextOfLatestToast());
		// The cancel is written to the server as status os07 on H701.
		assertEquals("os07", Store.str(store.find("houseOrders", "order_no", "H701"), "status"));
		// H701 was the only order in this list, so the list ends up empty.
		assertEquals(0, list.getAdapter().getCount());

		click(house, R.id.finished_layout);
		row = list.getAdapter().getView(1, null, list);
		assertTrue(texts(row).contains("H702|"));
		row.findViewById(R.id.cancelBtn).performClick(); // 删除
		ShadowDialog.getLatestDialog().findViewById(R.id.order_exist_ok).performClick();
		Host.idle();
		assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
		// Deleting removes the record from the server, not just from the list.
		assertEquals(null, store.find("houseOrders", "order_no", "H702"));
		assertEquals(1, list.getAdapter().getCount());

		for (int i = 0; i < 10; i++) { // 11 finished orders make two pages
			JsonObject more = store.find("houseOrders", "order_no", "H701").deepCopy();
			more.addProperty("order_no", "H71" + i);
			store.add("houseOrders", more);
		}
		// Refresh first so the list restarts from page 1 with the 11 finished orders, then pull up
		// to load page 2.
		pull(house.findViewById(R.id.refresh), 300);
		pull(house.findViewById(R.id.refresh), -300); // page 2 shown
		list.getAdapter().getView(0, null, list).findViewById(R.id.cancelBtn).performClick(); // 删除 H701
		ShadowDialog.getLatestDialog().findViewById(R.id.order_exist_ok).performClick();
		Host.idle();
		// 11 finished orders less the deleted H701 leave 10.
		assertEquals(10, list.getAdapter().getCount());
		assertFalse(rows(list).contains("H701|"));
	}

	@Test
	public void t3_aRefusedCancelShowsTheServersMessage() {
		login("1");
		Activity house = orders(main().get(), R.id.myorder_homekeeping_layout);
		ListView list = house.findViewById(R.id.lv);
		View row = list.getAdapter().getView(0, null, list);
		store.find("houseOrders", "order_no", "H701").addProperty("status", "os03"); // a worker was sent meanwhile
		row.findViewById(R.id.cancelBtn).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.order_exist_ok).performClick();
		Host.idle();
		assertEquals("订单已在服务中，不能取消", ShadowToast.getTextOfLatestToast());
		// The server refused the cancel, so its status stays unchanged and the toast shows the
		// server's own message.
		assertEquals("os03", Store.str(store.find("houseOrders", "order_no", "H701"), "status"));
	}

	@Test
	public void t4_userTabShowsTheServersProfileAndGatesEntries() {
		MainTabActivity main = main().get();
		tab(main, 3);
		// While logged out, the profile shows a login prompt and gated entries open LoginActivity.
		assertEquals("立即登录", ((TextView) main.findViewById(R.id.user_name_tv)).getText().toString());
		click(main, R.id.user_collect_layout);
		assertEquals("com.torleren.platform.register.LoginActivity", cls(next()));

		login("1");
		store.find("users", "id", "1").addProperty("userName", "张明明");
		// Leaving the tab and coming back makes it fetch the profile again, so the name changed on
		// the server appears.
		tab(main, 0);
		tab(main, 3);
		assertEquals("张明明", ((TextView) main.findViewById(R.id.user_name_tv)).getText().toString());
		assertEquals("13800138000", ((TextView) main.findViewById(R.id.user_mobile_tv)).getText().toString());
		click(main, R.id.user_collect_layout);
		assertEquals("com.torleren.platform.user.UserMyCollectActivity", cls(next()));
	}
}
