/*
 * Drives housekeeping and home-service orders: choosing a service from the home grid, placing
 * cleaning and long-term bookings, paying through Alipay, and moving orders through contract,
 * completion, comment, complaint, worker quotes and the life-order list's row actions and filter.
 * Tests seed orders in the Store and change them on the server mid-test through
 * HousekeepingRoutes, acting as the shop or the worker. They then make screens reload through
 * pause and resume and check both the screen text and stored status codes such as os01 to os08.
 * Each test starts from a reset store, a set user and cleared static flags, and tearDown clears
 * the static Alipay answer.
 */
package com.torleren.platform;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.app.FragmentTabHost;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.TimePicker;

import com.alipay.sdk.app.PayTask;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.torleren.platform.common.Constans;
import com.torleren.platform.housekeeping.common.OrderDetailActivity;
import com.torleren.platform.housekeeping.common.appointment.HouseKeepingAppointmentActivity;
import com.torleren.platform.housekeeping.common.clean.HousekeepingCleanNextActivity;
import com.torleren.platform.order.OrderFilterActivity;
import com.torleren.platform.order.OrderGoingActivity;
import com.torleren.platform.order.OrderServiceActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import net.tsz.afinal.core.AsyncTask;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import com.google.gson.JsonObject;

import stubserver.HousekeepingRoutes;
import stubserver.Store;

@RunWith(RobolectricTestRunner.class)
public class HousekeepingTest {
	/**
	 * The stub server's data, read and changed directly by the tests.
	 */
	private Store store;
	/**
	 * The application, whose shadow records every activity started and every popup shown.
	 */
	private AppContext app;

	@Before
	public void setUp() {
		store = Host.server().store();
		store.reset();
		app = (AppContext) RuntimeEnvironment.getApplication();
		app.setUser("1", "13800138000", "1", "张明", "1", false);
		// The static uid is set on its own, apart from setUser.
		AppContext.uid = "1";
		// These fields are static, so a value set during one test would otherwise still be set in
		// the next one's MainTabActivity.
		AppContext.mainfrom = AppContext.taskShare = AppContext.tmallPaySuccess = AppContext.wgdetail = AppContext.tmallOrder = ""; // tab routing flags
	}

	@After
	public void tearDown() {
		PayTask.testResult = null;
	}

	/**
	 * Extras come as name, value pairs. A trailing name without a value is ignored because the
	 * loop needs k + 1 < length.
	 */
	private Intent intent(Class<?> type, String... extras) {
		Intent i = new Intent(app, type);
		for (int k = 0; k + 1 < extras.length; k += 2) {
			i.putExtra(extras[k], extras[k + 1]);
		}
		return i;
	}

	/**
	 * Reads from the application's shadow, so it catches starts from any activity. Each call
	 * consumes one intent.
	 */
	private Intent next() {
		return shadowOf(app).getNextStartedActivity();
	}

	/**
	 * Takes an Activity or a View. A Dialog fails the cast here.
	 */
	private static String text(Object from, int id) {
		View v = from instanceof Activity ? ((Activity) from).findViewById(id) : ((View) from).findViewById(id);
		return ((TextView) v).getText().toString();
	}

	/**
	 * True only for VISIBLE. INVISIBLE and GONE both count as not shown.
	 */
	private static boolean shown(Activity a, int id) {
		return a.findViewById(id).getVisibility() == View.VISIBLE;
	}

	private static void click(Activity a, int id) {
		a.findViewById(id).performClick();
		Host.idle();
	}

	/**
	 * Only the most recently shown dialog is searched.
	 */
	private static void dialogClick(int id) {
		ShadowDialog.getLatestDialog().findViewById(id).performClick();
		Host.idle();
	}

	/** Taps a payment row (0 Alipay, 1 WeChat) of the open pay sheet and waits for the payment stand-in. */
	private static void pay(View sheet, int row) {
		// The row is built from the adapter and clicked, because the sheet's list is not laid out.
		ListView methods = sheet.findViewById(R.id.paymethod_lv);
		methods.getAdapter().getView(row, null, methods).performClick();
		Host.idle();
		// Waits up to 20 s for afinal's AsyncTask, which Host.idle does not wait for. The final
		// idle runs the result it posted.
		long end = System.currentTimeMillis() + 20000;
		while (AsyncTask.pending() > 0 && System.currentTimeMillis() < end) {
			Thread.yield();
		}
		Host.idle();
	}

	/**
	 * Tries up to 500 times, 20 ms apart, running the looper each time. On timeout it returns
	 * without failing, so callers assert the condition afterwards.
	 */
	private static void waitFor(java.util.function.BooleanSupplier done) throws InterruptedException {
		for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
			Thread.sleep(20);
			Host.idle();
		}
	}

	private static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	/**
	 * The housekeeping order record keyed by order_no.
	 */
	private JsonObject house(String orderNo) {
		return store.find("houseOrders", "order_no", orderNo);
	}

	/**
	 * The orderStatus code of a life order, such as os05.
	 */
	private String homeStatus(String orderId) {
		return Store.str(store.find("lifeOrders", "orderId", orderId), "orderStatus");
	}

	/** A home-service order as the repair booking (R11) places it. */
	private void placeHomeOrder(String id, String type, String status) {
		// The jtype of "home" marks a home order, as opposed to the "ecar" car orders added in o8.
		store.add("lifeOrders", Store.obj("orderId", id, "customerId", "1", "jtype", "home", "orderType", type, "orderStatus", status,
				"orderTitle", "家庭保洁", "orderTime", "2024-05-07 09:00", "address", "星河花园1幢101", "description", "厨房油污"));
	}

	@Test
	public void o1_servicesOpenTheFirstShopsPage() {
		ActivityController<MainTabActivity> main = Robolectric.buildActivity(MainTabActivity.class).setup();
		Host.idle();
		((AdapterView<?>) main.get().findViewById(R.id.home_newly_gridview)).performItemClick(null, 4, 4); // 家政保洁
		Activity houseMain = Host.start(next());
		ListView modules = houseMain.findViewById(R.id.lv);
		assertEquals(4, modules.getAdapter().getCount());
		assertEquals("临时保洁", text(modules.getAdapter().getView(0, null, modules), R.id.titleTv));

		modules.performItemClick(null, 0, 0);
		Host.idle();
		Intent page = next();
		// The module tap passes shop 61 to the page.
		assertEquals("61", page.getStringExtra("shopId"));
		Activity web = Host.start(page);
		assertEquals("洁家家政", text(web, R.id.title));
		assertEquals("立即下单", text(web, R.id.goBtn));
		// The page loads the service-detail URL with the shop and type ids.
		assertEquals(Constans.REQUEST_HOUSESERVICEDETAILS_URL + "?shopId=61&typeId=51",
				shadowOf((WebView) web.findViewById(R.id.ad_webview)).getLastLoadedUrl());
		click(web, R.id.goBtn);
		Intent order = next();
		assertEquals(HousekeepingCleanNextActivity.class.getName(), order.getComponent().getClassName());
		// Ordering from the page opens the order screen with type code st01.
		assertEquals("st01", order.getStringExtra("typeCode"));

		modules.performItemClick(null, 3, 3); // 月嫂: a booking
		Host.idle();
		assertEquals("立即预约", text(Host.start(next()), R.id.goBtn));
	}

	/**
	 * Opens the order screen for shop 61 with the given service type.
	 */
	private Activity cleanNext(String typeId, String code, String name) {
		return Host.start(intent(HousekeepingCleanNextActivity.class, "shopId", "61", "typeId", typeId, "typeCode", code, "title", "洁家家政",
				"serviceName", name));
	}

	/**
	 * Opens the time dialog and accepts its default time.
	 */
	private static void pickTime(Activity a) {
		click(a, R.id.time_layout);
		dialogClick(R.id.time_ok);
	}

	@Test
	public void o2_cleaningOrderIsCreatedThenPaid() {
		Activity next = cleanNext("51", "st01", "临时保洁");
		assertEquals("张明", text(next, R.id.name_tv));
		assertEquals("自带清洁剂（+20元）", text(next, R.id.cleanMoreTv));
		click(next, R.id.addBtn);
		click(next, R.id.addBtn);
		assertEquals("4小时", text(next, R.id.monthTv));
		click(next, R.id.checkBox);
		pickTime(next);
		// The picked time is kept so it can be compared with the stored visit_time.
		String time = text(next, R.id.timeTv);
		((EditText) next.findViewById(R.id.desc_et)).setText("顺便擦窗");
		click(next, R.id.goBtn);

		Activity confirm = Host.start(next());
		assertEquals("应付金额：￥220.0", text(confirm, R.id.allPriceTv)); // 4 h × 50 + cleanser 20
		click(confirm, R.id.createBtn);
		// The last houseOrders record is the one just created.
		JsonObject order = store.list("houseOrders").get(store.list("houseOrders").size() - 1).getAsJsonObject();
		assertEquals("220.00", Store.str(order, "total_money"));
		assertEquals(time, Store.str(order, "visit_time"));
		assertEquals("os01", Store.str(order, "status"));

		// With testResult null the first Alipay attempt does not pay, and the rpay tap reopens
		// payment.
		pay(ShadowDialog.getLatestDialog().findViewById(R.id.ll_popup), 0); // Alipay: the stand-in answers unpaid
		dialogClick(R.id.rpay);
		PayTask.testResult = "resultStatus={9000};memo={};result={}";
		pay(ShadowDialog.getLatestDialog().findViewById(R.id.ll_popup), 0);
		assertTrue(confirm.isFinishing());
		Activity success = Host.start(next());
		assertEquals("￥220.0", text(success, R.id.priceTv));
		click(success, R.id.goDetailBtn);
		Activity detail = Host.start(next());
		// The same JsonObject fetched before paying is read again, so this relies on the server
		// updating the record in place.
		assertEquals("os02", Store.str(order, "status"));
		assertEquals("alipay", Store.str(order, "pay_type"));
		assertEquals("4小时", text(detail, R.id.tem_serviceTimesTv));
		// Once paid, the detail shows no action button.
		assertFalse(shown(detail, R.id.keep_goBtn));
	}

	@Test
	public void o2_areaMustBeGivenAndTheServerChecksTheOrder() {
		Activity next = cleanNext("52", "st02", "周期保洁");
		assertEquals("服务单价：4元/㎡", text(next, R.id.ncleanMoreTv));
		pickTime(next);
		click(next, R.id.goBtn);
		assertEquals("平米数必须大于0", toast());

		((EditText) next.findViewById(R.id.numEt)).setText("80");
		click(next, R.id.goBtn);
		Activity confirm = Host.start(next());
		// 80 ㎡ × 4 = 320.
		assertEquals("应付金额：￥320.0", text(confirm, R.id.allPriceTv));
		store.find("houseShops", "type_id", "52").addProperty("type_id", "0"); // the shop stops the service meanwhile
		click(confirm, R.id.createBtn);
		assertEquals("该服务暂未开通", toast());
	}

	@Test
	public void o3_longTermBookingOpensItsOrder() {
		Activity book = Host.start(intent(HouseKeepingAppointmentActivity.class, "shopId", "62", "typeId", "53", "typeCode", "st03",
				"title", "安心家政", "serviceName", "钟点工"));
		click(book, R.id.goBtn);
		assertEquals("请输入开始日期", toast());
		pickTime(book);
		click(book, R.id.goBtn);
		assertEquals("请输入开始时间", toast());
		for (int id : new int[] { R.id.start_time_layout, R.id.end_time_layout }) {
			click(book, id);
			TimePicker picker = ShadowDialog.getLatestDialog().findViewById(R.id.timePicker);
			picker.setCurrentHour(id == R.id.start_time_layout ? 9 : 18);
			picker.setCurrentMinute(0);
			dialogClick(R.id.time_ok);
		}
		click(book, R.id.addBtn);
		// Advances the clock 100 ms so the delayed option list is built before its children are
		// read.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		ListView options = book.findViewById(R.id.lv);
		assertEquals("房屋面积", text(options.getChildAt(0), R.id.nameTv));
		((AdapterView<?>) options.getChildAt(0).findViewById(R.id.gv)).performItemClick(null, 1, 1); // 90㎡以上
		click(book, R.id.goBtn);

		assertEquals("预约成功", toast());
		Intent open = next();
		assertEquals(OrderDetailActivity.class.getName(), open.getComponent().getClassName());
		// The booking's order number comes from the intent that opens its detail.
		JsonObject order = house(open.getStringExtra("orderNo"));
		assertEquals("st03", Store.str(order, "order_type"));
		assertTrue(Store.str(order, "start_date").matches("\\d{4}-\\d{2}-\\d{2} \\d{2}:\\d{2}")); // the picked day and time
		assertEquals("9:0", Store.str(order, "rang_start"));
		// The add tap raised the duration to two months, and the picked area follows it in the
		// list.
		assertEquals("[{\"key\":\"服务时长\",\"value\":\"2个月\"},{\"key\":\"房屋面积\",\"value\":\"90㎡以上\"}]", order.get("itemList").toString());
		Activity detail = Host.start(open);
		assertTrue(shown(detail, R.id.lin_homework));
		assertEquals("每天9:0-18:0时", text(detail, R.id.home_serviceTime));
		// The detail lists the two chosen options.
		assertEquals(2, ((ListView) detail.findViewById(R.id.detail_listview)).getAdapter().getCount());
	}

	@Test
	public void o3_anOptionClearedByTheReloadIsNotBooked() {
		ActivityController<HouseKeepingAppointmentActivity> c = Robolectric.buildActivity(HouseKeepingAppointmentActivity.class,
				intent(HouseKeepingAppointmentActivity.class, "shopId", "62", "typeId", "53", "typeCode", "st03", "title", "安心家政",
						"serviceName", "钟点工")).setup();
		Host.idle();
		HouseKeepingAppointmentActivity book = c.get();
		pickTime(book);
		for (int id : new int[] { R.id.start_time_layout, R.id.end_time_layout }) {
			click(book, id);
			dialogClick(R.id.time_ok);
		}
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		ListView options = book.findViewById(R.id.lv);
		((AdapterView<?>) options.getChildAt(0).findViewById(R.id.gv)).performItemClick(null, 1, 1); // 90㎡以上
		click(book, R.id.addr_layout); // to the address list and back: the options reload unchecked
		click(Host.start(next()), R.id.title_btn_left);
		c.pause().resume();
		Host.idle();
		click(book, R.id.goBtn);
		assertEquals("[{\"key\":\"服务时长\",\"value\":\"1个月\"}]", house(next().getStringExtra("orderNo")).get("itemList").toString());
	}

	@Test
	public void o4_bookingGoesThroughAuntContractCompletionCommentAndComplaint() throws Exception {
		store.add("houseOrders", Store.obj("order_no", "H900", "customerId", "1", "service_name", "钟点工", "order_type", "st03", "status", "os01",
				"create_time", "2024-05-06 10:00", "customer_name", "张明", "customer_mobile", "13800138000", "customer_addr", "星河花园1幢101",
				"start_date", "2024-06-01", "end_date", "2024-08-01", "rang_start", "9:0", "rang_end", "18:0", "is_comment", "0"));
		assertTrue(HousekeepingRoutes.assignAunt(store, "H900")); // the shop appoints an aunt, then changes her
		assertTrue(HousekeepingRoutes.assignAunt(store, "H900"));
		ActivityController<OrderDetailActivity> c = Robolectric.buildActivity(OrderDetailActivity.class,
				intent(OrderDetailActivity.class, "orderNo", "H900")).setup();
		Host.idle();
		OrderDetailActivity detail = c.get();
		// After the second assignment the current aunt is the newer one, and the history list
		// shows the earlier one at row 0.
		assertEquals("王桂芳", text(detail, R.id.staff_name_tv));
		assertEquals("去签合同", text(detail, R.id.keep_goBtn));
		click(detail, R.id.history_btn);
		ListView history = Host.start(next()).findViewById(R.id.lv);
		assertEquals("李秀兰", text(history.getAdapter().getView(0, null, history), R.id.staff_name_tv));

		click(detail, R.id.keep_goBtn);
		Activity contract = Host.start(next());
		click(contract, R.id.goBtn); // 确认合同
		// Resume reloads the order after the contract screen has confirmed it.
		c.pause().resume();
		Host.idle();
		assertEquals("os05", Store.str(house("H900"), "status"));
		click(detail, R.id.keep_goBtn); // 确认完成
		assertEquals("os06", Store.str(house("H900"), "status"));
		assertEquals("评价", text(detail, R.id.keep_goBtn));

		click(detail, R.id.keep_goBtn);
		Activity comment = Host.start(next());
		assertEquals("王桂芳", text(comment, R.id.staff_name_tv));
		((RatingBar) comment.findViewById(R.id.ratingBar)).setRating(4);
		((EditText) comment.findViewById(R.id.desc_et)).setText("干活利索");
		click(comment, R.id.goBtn);
		assertEquals("已评价", toast());
		assertEquals("4.0", Store.str(store.find("houseComments", "order_no", "H900"), "starLevel"));
		c.pause().resume();
		Host.idle();
		// Once commented, the action button is hidden.
		assertFalse(shown(detail, R.id.keep_goBtn));

		click(detail, R.id.right_text); // 投诉
		Activity complaint = Host.start(next());
		AdapterView<?> photos = complaint.findViewById(R.id.gv);
		photos.getAdapter().getView(0, null, (ViewGroup) photos).findViewById(R.id.iv).performClick();
		dialogClick(R.id.camera);
		Intent camera = shadowOf(complaint).getNextStartedActivity();
		// The camera intent names an output file, and three bytes are written there so the later
		// upload has a file to send.
		File shot = new File(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
		FileOutputStream out = new FileOutputStream(shot);
		out.write(new byte[] { 1, 2, 3 });
		out.close();
		shadowOf(complaint).receiveResult(camera, Activity.RESULT_OK, new Intent());
		Host.idle();
		// The photo grid grows to two items after the photo is returned.
		assertEquals(2, photos.getAdapter().getCount());
		((EditText) complaint.findViewById(R.id.complaint_et)).setText("迟到半小时");
		click(complaint, R.id.submitBtn);
		JsonObject filed = store.find("houseComplaints", "order_no", "H900");
		assertEquals("迟到半小时", Store.str(filed, "content"));
		// The stored image path is under upload/, so the photo went up with the complaint.
		assertTrue(Store.str(filed, "img").startsWith("upload/"));
		assertTrue(complaint.isFinishing());
	}

	@Test
	public void o4_unpaidCleaningCountsDownAndCancels() throws Exception {
		ActivityController<OrderDetailActivity> c = Robolectric.buildActivity(OrderDetailActivity.class,
				intent(OrderDetailActivity.class, "orderNo", "H701")).setup();
		OrderDetailActivity detail = c.get();
		waitFor(() -> text(detail, R.id.keep_goBtn).startsWith("去付款（"));
		assertTrue(text(detail, R.id.keep_goBtn).startsWith("去付款（"));
		assertEquals("日常保洁", text(detail, R.id.title));
		assertEquals(9, ((ViewGroup) detail.findViewById(R.id.line_layout)).getChildCount()); // 4 status dots and their lines
		click(detail, R.id.right_text); // 取消订单
		dialogClick(R.id.order_exist_ok);
		assertEquals("取消成功", toast());
		// Cancelling sets os07 and hides both the pay button and the cancel action.
		assertEquals("os07", Store.str(house("H701"), "status"));
		assertFalse(shown(detail, R.id.keep_goBtn));
		assertFalse(shown(detail, R.id.right_text)); // no second 取消订单
		c.destroy(); // stops the countdown
	}

	@Test
	public void o5_waitingScreenPollsUntilAWorkerAccepts() throws Exception {
		placeHomeOrder("9101", "st03", "os01");
		ActivityController<OrderGoingActivity> c = Robolectric.buildActivity(OrderGoingActivity.class,
				intent(OrderGoingActivity.class, "type", "st03", "status", "os01", "orderid", "9101", "from", "createorder")).setup();
		Activity going = c.get();
		String pushing = app.getString(R.string.order_going_txt);
		// While no worker has taken the order, the screen shows the pushing text and keeps the
		// button disabled.
		waitFor(() -> pushing.equals(text(going, R.id.order_going_txtone)));
		assertFalse(going.findViewById(R.id.ordergoing_btn).isEnabled());

		assertTrue(HousekeepingRoutes.worker(store, "9101", "accept"));
		c.pause().resume(); // the next poll
		waitFor(() -> going.findViewById(R.id.ordergoing_btn).isEnabled());
		assertEquals(app.getString(R.string.order_going_oktxt), text(going, R.id.order_going_txtone));
		click(going, R.id.ordergoing_btn);
		Intent service = next();
		assertEquals(OrderServiceActivity.class.getName(), service.getComponent().getClassName());
		assertEquals("os02", service.getStringExtra("status"));
	}

	/**
	 * Opens the service screen as the order list would, and returns the controller so callers can
	 * pause and resume it.
	 */
	private ActivityController<OrderServiceActivity> service(String id, String type, String status) {
		ActivityController<OrderServiceActivity> c = Robolectric.buildActivity(OrderServiceActivity.class,
				intent(OrderServiceActivity.class, "type", type, "status", status, "orderid", id, "from", "orderlist")).setup();
		Host.idle();
		return c;
	}

	@Test
	public void o6_repairOrderArrivesQuotesTakesACouponPaysAndIsRated() {
		ActivityController<OrderServiceActivity> c = service("502", "st02", "os02");
		OrderServiceActivity s = c.get();
		assertEquals("赵建国", text(s, R.id.orderservice_name));
		assertEquals("确 定 到 场", text(s, R.id.orderservicegoing_btn));
		click(s, R.id.orderservicegoing_btn);
		assertEquals("os03", homeStatus("502"));
		assertEquals("获 取 报 价", text(s, R.id.orderservicegoing_btn));
		click(s, R.id.orderservicegoing_btn);
		// Before the worker quotes, asking for the price gives a toast.
		assertEquals("服务人员尚未输入报价", toast());

		assertTrue(HousekeepingRoutes.worker(store, "502", "quote"));
		click(s, R.id.orderservicegoing_btn); // 获取报价 again, on the same screen
		assertEquals("125元", text(s, R.id.repair_price_tv));
		c.pause().resume();
		Host.idle();
		assertEquals("os08", homeStatus("502"));
		assertEquals("125元", text(s, R.id.repair_price_tv));
		assertTrue(shown(s, R.id.repair_pay_btn_layout));

		click(s, R.id.repair_youhui_layout);
		Intent pick = shadowOf(s).getNextStartedActivity();
		Activity cheap = Host.start(pick);
		// Advances the clock 50 ms so the coupon list lays out its rows before row 1 is read.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
		ListView coupons = ((PullToRefreshListView) cheap.findViewById(R.id.mycheap_listview)).getRefreshableView();
		coupons.getChildAt(1).findViewById(R.id.mycheap_checkbox).performClick(); // 家政立减券: 20 off from 100
		Host.idle();
		// The picked coupon reaches the service screen only through this hand-off of the coupon
		// screen's result intent.
		shadowOf(s).receiveResult(pick, Activity.RESULT_OK, shadowOf(cheap).getResultIntent());
		Host.idle();
		assertEquals("105元", text(s, R.id.repair_pay_price_tv));

		click(s, R.id.orderservice_repaironpay_btn);
		pay(shadowOf(app).getLatestPopupWindow().getContentView(), 0);
		assertEquals("支付失败", toast());
		// A failed payment leaves the status at os08.
		assertEquals("os08", homeStatus("502"));
		PayTask.testResult = "resultStatus={9000};memo={};result={}";
		click(s, R.id.orderservice_repaironpay_btn);
		pay(shadowOf(app).getLatestPopupWindow().getContentView(), 0);
		assertEquals("支付成功", toast());
		assertTrue(shown(s, R.id.orderservice_evaluate_layout));
		assertFalse(shown(s, R.id.repair_pay_btn_layout));
		c.pause().resume();
		Host.idle();
		assertEquals("os05", homeStatus("502"));
		// The coupon is marked used only after a successful payment.
		assertEquals("1", Store.str(store.find("coupons", "id", "701"), "useState"));
		assertTrue(shown(s, R.id.orderservice_evaluate_layout));

		click(s, R.id.orderservice_submitevaluate_btn);
		// Submitting an evaluation requires choosing resolved or unresolved first.
		assertEquals("请选择已解决或未解决，谢谢您", toast());
		for (int id : new int[] { R.id.orderservice_fuwu_ratingbar, R.id.orderservice_quality_ratingbar, R.id.orderservice_speed_ratingbar }) {
			((RatingBar) s.findViewById(id)).setRating(5);
		}
		click(s, R.id.orderservice_radioone1);
		click(s, R.id.orderservice_submitevaluate_btn);
		assertEquals("评价成功", toast());
		assertEquals("该订单已完成", text(s, R.id.orderservice_finished));
		assertEquals("os06", homeStatus("502"));
	}

	@Test
	public void o6_cleaningIsQuotedWhenServiceEndsAndPaidOffline() {
		placeHomeOrder("9102", "st03", "os03");
		// The order is given an employee, as an assigned order would have.
		store.find("lifeOrders", "orderId", "9102").addProperty("employeeId", "81");
		OrderServiceActivity s = service("9102", "st03", "os03").get();
		click(s, R.id.orderservicegoing_btn);
		assertEquals("服务尚未结束", toast());
		assertTrue(HousekeepingRoutes.worker(store, "9102", "quote"));
		click(s, R.id.orderservicegoing_btn);
		assertEquals("os08", homeStatus("9102"));
		assertTrue(shown(s, R.id.clean_pay_btn_layout));
		assertEquals("150元", text(s, R.id.orderservice_cleantotalprice));
		click(s, R.id.orderservice_cleanoffpay_btn);
		assertEquals("支付成功", toast());
		assertEquals("os05", homeStatus("9102"));
		assertEquals("pt01", Store.str(store.find("lifeOrders", "orderId", "9102"), "payType"));
	}

	@Test
	public void o7_timelinesOfFinishedHomeAndCarOrders() {
		placeHomeOrder("9103", "st03", "os01");
		ActivityController<MainTabActivity> main = Robolectric.buildActivity(MainTabActivity.class).setup();
		Host.idle();
		Activity life = lifeOrders(main.get());
		ListView list = life.findViewById(R.id.myorder_listview);
		row(list, "9103").findViewById(R.id.order_status_btn).performClick(); // 取消订单
		Host.idle();
		click(life, R.id.myorder_finished_layout);
		// The row view and its index from the adapter are passed, so the click handler gets the
		// same position a tap on the row would give.
		list.performItemClick(row(list, "9103"), index(list, "9103"), 0);
		Activity follow = Host.start(next());
		assertEquals("已取消", text(follow, R.id.order_follow_status));
		ListView steps = follow.findViewById(R.id.order_follow_lv);
		assertTrue(text(steps.getAdapter().getView(0, null, steps), R.id.follow_item_tv).endsWith(" 订单已取消"));
		assertEquals("2024-05-07 09:00 订单已提交", text(steps.getAdapter().getView(1, null, steps), R.id.follow_item_tv));

		list.performItemClick(row(list, "503"), index(list, "503"), 0); // 小保养, done
		Intent car = next();
		assertEquals("ecar", car.getStringExtra("carfrom"));
		steps = Host.start(car).findViewById(R.id.order_follow_lv);
		assertEquals("订单已完成", text(steps.getAdapter().getView(0, null, steps), R.id.follow_item_tv));
	}

	/**
	 * Switches the main tabs to index 2, then opens the life-order list.
	 */
	private Activity lifeOrders(MainTabActivity main) {
		((FragmentTabHost) main.findViewById(android.R.id.tabhost)).setCurrentTab(2);
		Host.idle();
		click(main, R.id.myorder_life_layout);
		return Host.start(next());
	}

	private static int index(ListView list, String orderId) {
		// Starts at 1 to skip the header row. The match is on the "订单号：" label and fails the test
		// if the order is absent.
		for (int i = 1; i < list.getAdapter().getCount(); i++) {
			if (text(list.getAdapter().getView(i, null, list), R.id.order_id_tv).equals("订单号：" + orderId)) {
				return i;
			}
		}
		throw new AssertionError("no order " + orderId);
	}

	/**
	 * Builds a fresh view of the order's row from the adapter.
	 */
	private static View row(ListView list, String orderId) {
		return list.getAdapter().getView(index(list, orderId), null, list);
	}

	@Test
	public void o8_rowActionsFollowTheKindOfOrder() {
		placeHomeOrder("9104", "st03", "os05");
		store.add("lifeOrders", Store.obj("orderId", "9105", "customerId", "1", "jtype", "ecar", "orderType", "st13", "orderStatus", "os05",
				"orderTitle", "洗车", "orderTime", "2024-05-07 08:00", "address", "", "description", ""));
		store.add("carOrders", Store.obj("id", "9106")); // placed by the car maintenance screens (CarRoutes)
		store.add("lifeOrders", Store.obj("orderId", "9106", "customerId", "1", "jtype", "ecar", "orderType", "st13", "orderStatus", "os08",
				"orderTitle", "大保养", "orderTime", "2024-05-07 07:00", "address", "", "description", ""));
		ActivityController<MainTabActivity> main = Robolectric.buildActivity(MainTabActivity.class).setup();
		Host.idle();
		Activity life = lifeOrders(main.get());
		ListView list = life.findViewById(R.id.myorder_listview);
		assertEquals(View.GONE, row(list, "9105").findViewById(R.id.myorder_status_btn_layout).getVisibility()); // a paid car order is not rated here
		View paidHome = row(list, "9104");
		assertEquals("评价订单", text(paidHome, R.id.order_status_btn));
		paidHome.findViewById(R.id.order_status_btn).performClick();
		Intent rate = next();
		assertEquals(OrderServiceActivity.class.getName(), rate.getComponent().getClassName());
		// The rating is done on the service screen for that order.
		assertEquals("9104", rate.getStringExtra("orderid"));

		View unpaidCar = row(list, "9106");
		assertEquals("取消订单", text(unpaidCar, R.id.order_status_btn));
		unpaidCar.findViewById(R.id.order_status_btn).performClick();
		dialogClick(R.id.exist_ok);
		assertEquals("订单已取消", toast());
		// Cancelling sets os07 in the lifeOrders record.
		assertEquals("os07", homeStatus("9106"));

		click(life, R.id.title_btn_rightorder);
		Dialog filter = ShadowDialog.getLatestDialog();
		AdapterView<?> states = filter.findViewById(R.id.search_status_gridview);
		states.getAdapter().getView(1, null, (ViewGroup) states).findViewById(R.id.order_search_checkbox).performClick(); // 已接单
		filter.findViewById(R.id.order_search_btn).performClick();
		Host.idle();
		// One header row plus the single order at the accepted status.
		assertEquals(1 + 1, list.getAdapter().getCount());
		assertEquals("订单号：502", text(list.getAdapter().getView(1, null, list), R.id.order_id_tv));

		Activity old = Host.start(intent(OrderFilterActivity.class));
		// The older filter screen opens on its own and closes with its back button.
		assertEquals("筛选", text(old, R.id.title_textview));
		click(old, R.id.title_btn_left);
		assertTrue(old.isFinishing());
	}

	@Test
	public void o8_aHomeOrderThatWasAcceptedCannotBeCancelled() {
		placeHomeOrder("9107", "st03", "os01");
		ActivityController<MainTabActivity> main = Robolectric.buildActivity(MainTabActivity.class).setup();
		Host.idle();
		ListView list = lifeOrders(main.get()).findViewById(R.id.myorder_listview);
		View row = row(list, "9107");
		HousekeepingRoutes.worker(store, "9107", "accept"); // meanwhile a worker takes it
		row.findViewById(R.id.order_status_btn).performClick();
		Host.idle();
		assertEquals("服务人员已接单，不能取消", toast());
		assertEquals("os02", homeStatus("9107"));
	}
}
