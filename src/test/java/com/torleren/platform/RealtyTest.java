/*
 * Exercises the property-service screens (repair, environment and security orders, ratings,
 * complaints, photo picking and the older repair booking) under Robolectric against the server
 * store. Each test resets the store, empties the static Bimp photo lists, signs in user 1 and
 * selects village 1. Forms are started through Host, run by clicks followed by Host.idle, and
 * checked both on screen and in the wgOrders, lifeOrders, wgComments, wgComplaints, uploads and
 * homeOrders rows. Child screens are reached through the next started intent of their parent, and
 * their results are fed back with receiveResult.
 */
package com.torleren.platform;

import static com.torleren.platform.Host.intent;
import static com.torleren.platform.Host.start;


import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.google.gson.JsonObject;
import com.torleren.platform.homerepair.RepairHomeActivity;
import com.torleren.platform.order.OrderGoingActivity;
import com.torleren.platform.photos.AllPicActivity;
import com.torleren.platform.photos.Bimp;
import com.torleren.platform.photos.ImageGridActivity;
import com.torleren.platform.photos.PhotoActivity;
import com.torleren.platform.realtymanagement.RealtyHomeActivity;
import com.torleren.platform.realtymanagement.environment.EnvironmentAddressActivity;
import com.torleren.platform.realtymanagement.environment.EnvironmentComplaintActivity;
import com.torleren.platform.realtymanagement.environment.EnvironmentComplaintSucActivity;
import com.torleren.platform.realtymanagement.environment.EnvironmentOrderActivity;
import com.torleren.platform.realtymanagement.environment.ReportEnvironmentSActivity;
import com.torleren.platform.realtymanagement.repairService.RepairComplaintActivity;
import com.torleren.platform.realtymanagement.repairService.RepairComplaintSuccessActivity;
import com.torleren.platform.realtymanagement.repairService.RepairEvaluateActivity;
import com.torleren.platform.realtymanagement.repairService.RepairEvaluateListActivity;
import com.torleren.platform.realtymanagement.repairService.RepairSubmitActivity;
import com.torleren.platform.realtymanagement.repairService.RepairSubmitOkActivity;
import com.torleren.platform.realtymanagement.security.ComplaintSuccessActivity;
import com.torleren.platform.realtymanagement.security.OrderDetailsActivity;
import com.torleren.platform.realtymanagement.security.SecurityAddressActivity;
import com.torleren.platform.realtymanagement.security.SecurityComplaintActivity;
import com.torleren.platform.realtymanagement.security.SecuritySubmitActivity;
import com.torleren.platform.user.help.AssueActivity;
import com.torleren.platform.wheel.widget.WheelView;
import com.torleren.platform.widget.ShareDialog;

import java.awt.image.BufferedImage;
import java.io.File;
import java.time.Duration;
import java.util.Collections;

import javax.imageio.ImageIO;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.Store;

@RunWith(RobolectricTestRunner.class)
public class RealtyTest {
	private Store store;

	@Before
	public void setUp() {
		store = Host.server().store();
		store.reset();
		// Bimp keeps the picked photos in static fields, so they are cleared here. Otherwise one
		// test's photos would carry into the next form's grid.
		Bimp.bmp.clear();
		Bimp.drr.clear();
		Bimp.max = 0;
		AppContext app = (AppContext) RuntimeEnvironment.getApplication();
		app.setUser("1", "13800138000", "1", "张明", "1", true);
		app.setVillage("星河花园", "1", "浙江省杭州市西湖区");
	}

	private static <T extends Activity> ActivityController<T> build(Class<T> type) {
		// Built through a controller so pickFromAlbum can drive the form's pause, stop, restart
		// and resume, which Host.start would not let the test do.
		ActivityController<T> c = Robolectric.buildActivity(type, intent(type)).setup();
		Host.idle();
		return c;
	}

	/** An order screen as the order list opens it. */
	private static <T extends Activity> T order(Class<T> type, String orderNo) {
		// The extras are type "1" and orderId. This matches how the order screens are opened, and
		// order numbers such as WG601 and 501 come from the seeded wgOrders.
		return start(type, "type", "1", "orderId", orderNo);
	}

	private static <T extends Activity> T follow(Activity from) {
		// Unlike Host.follow, this takes the next intent started by the given activity, so a chain
		// of screens can be followed one parent at a time.
		return Host.start(shadowOf(from).getNextStartedActivity());
	}

	private static void click(Activity a, int id) {
		a.findViewById(id).performClick();
		Host.idle();
	}

	private static Dialog clickInDialog(int id) {
		Dialog d = ShadowDialog.getLatestDialog();
		d.findViewById(id).performClick();
		Host.idle();
		return d;
	}

	private static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	private static String text(Activity a, int id) {
		return text(a.getWindow().getDecorView(), id);
	}

	private static void type(Activity a, int id, String s) {
		((TextView) a.findViewById(id)).setText(s);
	}

	private static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	private static String next(Activity a) {
		Intent i = shadowOf(a).getNextStartedActivity();
		// Implicit intents such as the dial intent carry no component, so their data string is
		// returned instead (for example "tel:13900000501").
		return i.getComponent() == null ? i.getDataString() : i.getComponent().getClassName();
	}

	/** Picks entry pos of the drop-down list shown last. */
	private static void choose(int pos) {
		ListView options = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		// The popup's content view is itself the ListView. The click passes a null view and only
		// the position and id.
		options.performItemClick(null, pos, pos);
		Host.idle();
	}

	/** Ticks label i of a check-box label grid. */
	private static void tick(Activity a, int gridId, int i) {
		GridView grid = a.findViewById(gridId);
		// Row i is built fresh through the adapter and its label is clicked. This works only
		// because the label's click handler is set inside getView and updates the grid's shared
		// selection.
		grid.getAdapter().getView(i, null, grid).findViewById(R.id.service_girdview_text).performClick();
		Host.idle();
	}

	private JsonObject wgOrder(String orderNo) {
		return store.find("wgOrders", "order_no", orderNo);
	}

	/** Adds a photo to MediaStore, then picks it: add tile → 相册 → the album → the photo → 完成 → back to the form. */
	private static void pickFromAlbum(ActivityController<? extends Activity> c, int gridId) throws Exception {
		Activity form = c.get();
		ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
		ContentValues row = new ContentValues();
		row.put(MediaStore.Images.Media.DISPLAY_NAME, "room.jpg");
		row.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
		// Inserting the row gives its content URI. Querying DATA on that URI yields the file path
		// the album screens will read.
		Cursor cur = resolver.query(resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, row),
				new String[] { MediaStore.Images.Media.DATA }, null, null, null);
		cur.moveToFirst();
		File jpg = new File(cur.getString(0));
		cur.close();
		jpg.getParentFile().mkdirs();
		// A 64 by 48 JPEG is written at that path, so the album has a real image file to list and
		// load.
		ImageIO.write(new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB), "jpg", jpg);

		GridView photos = form.findViewById(gridId);
		// The add tile is the last grid item, so its position is the count minus one. It opens a
		// popup whose 相册 entry starts AllPicActivity.
		photos.performItemClick(null, photos.getAdapter().getCount() - 1, 0);
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.item_popupwindows_Photo).performClick();
		AllPicActivity albums = follow(form);
		GridView buckets = albums.findViewById(R.id.gridview);
		assertEquals(1, buckets.getAdapter().getCount());
		buckets.performItemClick(null, 0, 0);
		// Choosing an album finishes the album list and opens that album's image grid.
		assertTrue(albums.isFinishing());
		ImageGridActivity images = follow(albums);
		GridView grid = (GridView) ((ViewGroup) images.findViewById(R.id.view_contenner)).getChildAt(0);
		grid.performItemClick(null, 0, 0);
		assertEquals("完成(1)", text(images, R.id.title_btn_right3));
		click(images, R.id.title_btn_right3);
		// 完成 puts the chosen path into Bimp.drr, the list the form reads its photos from.
		assertEquals(Collections.singletonList(jpg.getPath()), Bimp.drr);

		// Returning to the form is simulated by this lifecycle sequence, so the form reloads its
		// photo grid from Bimp as it would after the picker closes.
		c.pause().stop().restart().resume();
		long end = System.currentTimeMillis() + 10000;
		// Polls in real time, up to 10 seconds, until Bimp.max reaches the number of picked paths.
		// If that never happens the loop simply ends and the later grid assertions fail.
		while (Bimp.max < Bimp.drr.size() && System.currentTimeMillis() < end) {
			Thread.sleep(20);
		}
		Host.idle();
	}

	@Test
	public void r1_complaintsHubOpensSecurityEnvironmentAndSuggestions() {
		// Each of the hub's three entries opens a different screen, and only the intent each click
		// queues is checked.
		RealtyHomeActivity hub = start(RealtyHomeActivity.class);
		assertEquals("投诉建议", text(hub, R.id.title_textview));
		click(hub, R.id.realty_help_layout);
		assertEquals(SecuritySubmitActivity.class.getName(), next(hub));
		click(hub, R.id.realty_clean_layout);
		assertEquals(ReportEnvironmentSActivity.class.getName(), next(hub));
		click(hub, R.id.realty_per_layout);
		assertEquals(AssueActivity.class.getName(), next(hub));
	}

	@Test
	public void r2_repairOrderWithAlbumPhotoIsUploadedPlacedAndTracked() throws Exception {
		ActivityController<RepairSubmitActivity> c = build(RepairSubmitActivity.class);
		RepairSubmitActivity form = c.get();
		assertEquals("星河花园滨江路88号", text(form, R.id.anbao_chick_village));
		assertEquals("张明", text(form, R.id.addr_name));
		// The repair form lists two labels from the seed data. Label 0 (水管漏水) is ticked and
		// becomes label_name in the order.
		assertEquals(2, ((GridView) form.findViewById(R.id.service_gridView)).getAdapter().getCount());
		tick(form, R.id.service_gridView, 0);
		type(form, R.id.service_detail_tv, "卫生间下水管漏水");
		pickFromAlbum(c, R.id.noScrollgridview);
		// The grid shows the one photo plus the add tile.
		assertEquals(2, ((GridView) form.findViewById(R.id.noScrollgridview)).getAdapter().getCount());

		click(form, R.id.submit_service_order);
		assertEquals("下单成功", toast());
		Intent next = shadowOf(form).getNextStartedActivity();
		JsonObject order = wgOrder(next.getStringExtra("order_no"));
		assertEquals("st01", Store.str(order, "order_type"));
		assertEquals("1", Store.str(order, "village_id"));
		assertEquals("水管漏水", Store.str(order, "label_name"));
		assertEquals("卫生间下水管漏水", Store.str(order, "order_desc"));
		assertEquals("1", Store.str(order, "is_atonce"));
		// The photo is uploaded once before the order is placed, and the order stores the upload
		// path, which starts with upload/.
		assertTrue(Store.str(order, "img").startsWith("upload/"));
		assertEquals(1, store.list("uploads").size());
		// Placing a repair order also creates a matching life order with status os01.
		assertEquals("os01", Store.str(store.find("lifeOrders", "orderId", Store.str(order, "order_no")), "orderStatus"));

		RepairSubmitOkActivity track = Host.start(next);
		assertEquals("水管漏水", text(track, R.id.service_type_tv));
		assertEquals("立即", text(track, R.id.detail_create_time));
		assertEquals(View.VISIBLE, track.findViewById(R.id.service_down_time).getVisibility());
		// An immediate order shows 立即 as its time and a visible countdown in mm:ss form.
		assertTrue(text(track, R.id.service_down_time).matches("\\d\\d:\\d\\d"));
	}

	@Test
	public void r3_pickMyVillageForTheRepairOrder() {
		RepairSubmitActivity form = start(RepairSubmitActivity.class);
		click(form, R.id.relative_address_layout);
		Intent pick = shadowOf(form).getNextStartedActivity();
		SecurityAddressActivity list = Host.start(pick);
		ListView villages = list.findViewById(R.id.security_address_listview);
		assertEquals(2, villages.getAdapter().getCount());
		villages.performItemClick(null, 1, 1);
		assertTrue(list.isFinishing());
		// The village list finishes with its result, which is passed back to the form under the
		// original request intent. Row 1 is the second village, whose village_id is 2.
		shadowOf(form).receiveResult(pick, shadowOf(list).getResultCode(), shadowOf(list).getResultIntent());
		assertEquals("翠湖小区文三路120号", text(form, R.id.anbao_chick_village));

		type(form, R.id.service_detail_tv, "楼道灯不亮");
		click(form, R.id.submit_service_order);
		assertEquals("2", Store.str(store.find("wgOrders", "order_desc", "楼道灯不亮"), "village_id"));
	}

	@Test
	public void r4_trackRepairOrderDialCommentsComplainAndCancel() {
		RepairSubmitOkActivity done = order(RepairSubmitOkActivity.class, "WG601");
		assertEquals("水管漏水", text(done, R.id.service_type_tv));
		assertEquals("李师傅", text(done, R.id.real_name));
		assertEquals("1人评价", text(done, R.id.some_people_assess));
		// WG601 has a worker assigned, so the worker card is shown and the title button offers 投诉.
		assertTrue(done.findViewById(R.id.real_name).isShown());
		click(done, R.id.service_phone_icon);
		// The dial dialog shows the worker's phone. Confirming it starts an intent whose data is
		// that tel: URI.
		assertEquals("13900000501", text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.dial_tv));
		clickInDialog(R.id.ok);
		assertEquals("tel:13900000501", next(done));
		click(done, R.id.assess_detail_layout);
		assertEquals(RepairEvaluateListActivity.class.getName(), next(done));
		assertEquals("投诉", text(done, R.id.title_btn_right3));
		click(done, R.id.title_btn_right3);
		assertEquals(RepairComplaintActivity.class.getName(), next(done));

		RepairSubmitOkActivity waiting = order(RepairSubmitOkActivity.class, "501");
		// Order 501 has no worker assigned, so none of the worker views are shown and the title
		// button cancels instead.
		assertEquals("水管漏水", text(waiting, R.id.service_type_tv)); // no worker has it yet: no worker card
		for (int worker : new int[] { R.id.real_name, R.id.real_age, R.id.some_people_assess, R.id.header_image, R.id.service_phone_icon }) {
			assertFalse(waiting.findViewById(worker).isShown());
		}
		assertEquals("取消订单", text(waiting, R.id.title_btn_right3));
		click(waiting, R.id.title_btn_right3);
		clickInDialog(R.id.exist_ok);
		assertEquals("取消订单成功", toast());
		assertTrue(waiting.isFinishing());
		// Cancelling sets os07 both on the wg order and on its life order.
		assertEquals("os07", Store.str(wgOrder("501"), "status"));
		assertEquals("os07", Store.str(store.find("lifeOrders", "orderId", "501"), "orderStatus"));
	}

	@Test
	public void r5_rateTheWorkerOfRepairEnvironmentAndSecurityOrders() {
		// Each row lists the detail screen, the order, the rate button, the label grid, the rating
		// bar, the text field and the submit button, so repair, environment and security are
		// checked with the same steps.
		Object[][] services = {
				{ RepairSubmitOkActivity.class, "WG601", R.id.submit_service_assess, R.id.assess_gridView, R.id.big_ratingBar, R.id.emp_desc_et, R.id.submit_service_order },
				{ EnvironmentOrderActivity.class, "WG602", R.id.life_submit_assess, R.id.life_gridView, R.id.go_ratingBar, R.id.anbao_desc_et, R.id.submit_life_order },
				{ OrderDetailsActivity.class, "WG603", R.id.anbao_go_assess, R.id.anbao_gridView, R.id.go_ratingBar, R.id.anbao_desc_et, R.id.submit_anbao_order } };
		for (Object[] s : services) {
			@SuppressWarnings("unchecked")
			Activity detail = order((Class<Activity>) s[0], (String) s[1]);
			click(detail, (Integer) s[2]);
			Activity rate = follow(detail);
			GridView labels = rate.findViewById((Integer) s[3]);
			assertEquals(2, labels.getAdapter().getCount());
			// Label 1 of each grid is picked. The loop after this one checks that its id and name
			// (302, 312 or 322) were saved.
			labels.performItemClick(null, 1, 1);
			((RatingBar) rate.findViewById((Integer) s[4])).setRating(4);
			type(rate, (Integer) s[5], "服务很好");
			click(rate, (Integer) s[6]);
			assertEquals("评价成功", toast());
			// The rating screen returns RESULT_OK and marks the order isComment "1".
			assertEquals(Activity.RESULT_OK, shadowOf(rate).getResultCode());
			assertEquals("1", Store.str(wgOrder((String) s[1]), "isComment"));
		}
		assertEquals(3, store.findAll("wgComments", "content", "服务很好").size());
		for (String[] tapped : new String[][] { { "WG601", "302|电路故障" }, { "WG602", "312|绿化损坏" }, { "WG603", "322|车辆乱停" } }) {
			JsonObject comment = store.find("wgComments", "order_no", tapped[0]);
			assertEquals(tapped[1], Store.str(comment, "label_id") + "|" + Store.str(comment, "label_name"));
		}

		RepairSubmitOkActivity rated = order(RepairSubmitOkActivity.class, "WG601");
		// After rating, WG601 counts two ratings and its rate button turns into 分享, which opens a
		// ShareDialog.
		assertEquals("2人评价", text(rated, R.id.some_people_assess));
		assertEquals("分享", text(rated, R.id.submit_service_assess));
		click(rated, R.id.submit_service_assess);
		assertTrue(ShadowDialog.getLatestDialog() instanceof ShareDialog);
	}

	@Test
	public void r6_workerCommentsOrTheNoCommentsText() {
		RepairSubmitOkActivity repair = order(RepairSubmitOkActivity.class, "WG601");
		click(repair, R.id.assess_detail_layout);
		Activity list = follow(repair);
		assertEquals("李师傅", text(list, R.id.emp_detail_name));
		ListView comments = list.findViewById(R.id.assess_detail_listview);
		assertEquals(1, comments.getAdapter().getCount());
		// WG601's worker has one saved comment. WG602's worker has none, so the empty text is
		// shown and the list hidden.
		assertEquals("修得很快", text(comments.getAdapter().getView(0, null, comments), R.id.assess_item_content));

		EnvironmentOrderActivity env = order(EnvironmentOrderActivity.class, "WG602");
		click(env, R.id.life_assess_layout);
		Activity none = follow(env);
		assertEquals("王阿姨", text(none, R.id.emp_detail_name));
		assertEquals(View.VISIBLE, none.findViewById(R.id.assess_tv).getVisibility());
		assertEquals(View.GONE, none.findViewById(R.id.life_assess_listview).getVisibility());
	}

	@Test
	public void r7_complaintsAreSavedAndEchoedOnTheSuccessScreens() {
		// Each row lists the complaint form, the order, the text field, the submit button, the
		// expected success screen and the view on it that echoes the text.
		Object[][] forms = {
				{ RepairComplaintActivity.class, "WG601", R.id.desc_et, R.id.submit_service_complaint, RepairComplaintSuccessActivity.class, R.id.com_desc },
				{ EnvironmentComplaintActivity.class, "WG602", R.id.life_desc_et, R.id.life_submit_complaint, EnvironmentComplaintSucActivity.class, R.id.com_text },
				{ SecurityComplaintActivity.class, "WG603", R.id.anbao_desc_et, R.id.submit_complaint_tv, ComplaintSuccessActivity.class, R.id.com_text } };
		for (Object[] f : forms) {
			@SuppressWarnings("unchecked")
			Activity form = start((Class<Activity>) f[0], "order_no", (String) f[1]);
			type(form, (Integer) f[2], "师傅迟到了一小时");
			click(form, (Integer) f[3]);
			assertEquals("投诉成功", toast());
			Activity ok = follow(form);
			assertEquals(((Class<?>) f[4]).getName(), ok.getClass().getName());
			assertEquals("师傅迟到了一小时", text(ok, (Integer) f[5]));
			// The complaint is saved under the order number as well as echoed on the success
			// screen.
			assertEquals("师傅迟到了一小时", Store.str(store.find("wgComplaints", "order_no", (String) f[1]), "content"));
		}
	}

	@Test
	public void r8_trackEnvironmentOrderWorkerDialAndComplaint() {
		EnvironmentOrderActivity env = order(EnvironmentOrderActivity.class, "WG602");
		assertEquals("垃圾堆放", text(env, R.id.life_type_tv));
		assertEquals("星河花园滨江路88号一期", text(env, R.id.life_address_tv));
		assertEquals("楼下垃圾未清", text(env, R.id.life_desc_tv));
		assertEquals("王阿姨", text(env, R.id.life_emp_name));
		// The environment order has a worker, so rating is offered. The complaint button passes
		// the order number on as order_no.
		assertEquals(View.VISIBLE, env.findViewById(R.id.life_submit_assess).getVisibility());
		click(env, R.id.life_phone_icon);
		clickInDialog(R.id.ok);
		assertEquals("tel:13900000502", next(env));
		click(env, R.id.title_btn_right3);
		Intent complain = shadowOf(env).getNextStartedActivity();
		assertEquals(EnvironmentComplaintActivity.class.getName(), complain.getComponent().getClassName());
		assertEquals("WG602", complain.getStringExtra("order_no"));
	}

	@Test
	public void r9_securityOrderPaysWithAlipayWhenPaid_WeChatStandInLeavesItUnpaid() {
		OrderDetailsActivity sec = order(OrderDetailsActivity.class, "WG603");
		assertEquals("陌生人徘徊", text(sec, R.id.anbao_service_type));
		assertEquals("赵保安", text(sec, R.id.anbao_emp_name));
		// No WeChat result is set here, so the payment is left unpaid. pay_channel records weixin,
		// no payment is stored and the screen stays open.
		payWith(sec, 1);
		assertEquals("weixin", Store.str(wgOrder("WG603"), "pay_channel"));
		assertFalse(store.paidOrders.containsKey("WG603"));
		assertFalse(sec.isFinishing());

		PayTask.testResult = "resultStatus={9000};memo={};result={}";
		// This class has no tearDown, so the static Alipay result is cleared in finally even if
		// paying throws.
		try {
			payWith(sec, 0);
		} finally {
			PayTask.testResult = null;
		}
		assertEquals("支付成功", toast());
		assertTrue(sec.isFinishing());
		assertEquals("alipay", store.paidOrders.get("WG603"));
		// The Alipay path records the payment under the order number, with the 11 chosen in the
		// amount dialog.
		assertEquals("11", Store.str(wgOrder("WG603"), "pay_money"));
	}

	/** 打赏: the amount dialog (10, +1 = 11), then the pay method row (0 Alipay, 1 WeChat). */
	private static void payWith(Activity sec, int method) {
		click(sec, R.id.anbao_pay);
		Dialog amount = clickInDialog(R.id.add_iv);
		// The dialog starts at 10, and one tap on add makes it 11.
		assertEquals("11", text(amount.getWindow().getDecorView(), R.id.money_tv));
		clickInDialog(R.id.exist_ok);
		ListView methods = ShadowDialog.getLatestDialog().findViewById(R.id.paymethod_lv);
		// The method row is built through the adapter and clicked directly, so position 0 means
		// Alipay and 1 means WeChat, in that list's order.
		methods.getAdapter().getView(method, null, methods).performClick();
		Host.idle();
		Host.idle();
	}

	@Test
	public void r10_reportEnvironmentProblemAndBookSecurity() {
		ReportEnvironmentSActivity env = start(ReportEnvironmentSActivity.class);
		assertEquals("星河花园滨江路88号", text(env, R.id.anbao_chick_village));
		click(env, R.id.life_submit_btn);
		// A report without a region is refused before anything is sent.
		assertEquals("请选择区域", toast());
		click(env, R.id.life_block_layout);
		Intent pick = shadowOf(env).getNextStartedActivity();
		EnvironmentAddressActivity blocks = Host.start(pick);
		ListView parts = blocks.findViewById(R.id.service_address_listview);
		assertEquals(2, parts.getAdapter().getCount());
		// Row 1 is 二期, saved as part_id 12 on the report.
		parts.performItemClick(null, 1, 1);
		shadowOf(env).receiveResult(pick, shadowOf(blocks).getResultCode(), shadowOf(blocks).getResultIntent());
		assertEquals("二期", text(env, R.id.life_block_tv));
		tick(env, R.id.life_label_gridview, 0);
		click(env, R.id.life_submit_btn);
		assertEquals("上报成功", toast());
		Intent track = shadowOf(env).getNextStartedActivity();
		JsonObject report = wgOrder(track.getStringExtra("order_no"));
		assertEquals("st03", Store.str(report, "order_type"));
		assertEquals("12", Store.str(report, "part_id"));
		assertEquals("垃圾堆放", Store.str(report, "label_name"));
		EnvironmentOrderActivity shown = Host.start(track);
		assertEquals("垃圾堆放", text(shown, R.id.life_type_tv));
		// The new environment report is shown with a visible countdown.
		assertEquals(View.VISIBLE, shown.findViewById(R.id.life_down_time).getVisibility());

		SecuritySubmitActivity book = start(SecuritySubmitActivity.class);
		tick(book, R.id.anbao_label_gridview, 1);
		type(book, R.id.anbao_submit_desc_et, "周末活动需要保安");
		click(book, R.id.anbao_submit_btn);
		assertEquals("下单成功", toast());
		Intent detail = shadowOf(book).getNextStartedActivity();
		assertEquals(OrderDetailsActivity.class.getName(), detail.getComponent().getClassName());
		JsonObject guard = wgOrder(detail.getStringExtra("order_no"));
		assertEquals("st21", Store.str(guard, "order_type"));
		assertEquals("车辆乱停", Store.str(guard, "label_name"));
		assertEquals("周末活动需要保安", Store.str(guard, "order_desc"));
		// Booking security creates an st21 order with label 1 (车辆乱停) and a life order of jtype
		// "wg".
		assertEquals("wg", Store.str(store.find("lifeOrders", "orderId", Store.str(guard, "order_no")), "jtype"));
	}

	@Test
	public void r11_olderRepairBookingEstimatesThenCreatesAPropertyRepair() {
		RepairHomeActivity home = start(RepairHomeActivity.class);
		click(home, R.id.repair_select_classzhonglei_tv);
		choose(0);
		assertEquals("墙面翻新", text(home, R.id.repair_select_classzhonglei_tv));
		type(home, R.id.repair_aream_et, "12");
		// Advances the looper clock 200 ms after typing the area, so a price update posted with a
		// delay has run. An area of 12 gives 360.00, that is 30 per unit.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
		Host.idle();
		assertEquals("360.00", text(home, R.id.repair_price_tv));

		click(home, R.id.repair_select_zhonglei_tv);
		choose(0);
		// Building, unit and room each open their own drop-down, and the first entry is picked
		// each time.
		for (int id : new int[] { R.id.myaddress_addr_et1, R.id.myaddress_addr_et2, R.id.myaddress_addr_et3 }) {
			click(home, id);
			choose(0);
		}
		click(home, R.id.repair_select_time_tv);
		((WheelView) ShadowDialog.getLatestDialog().findViewById(R.id.id_month)).setCurrentItem(1);
		clickInDialog(R.id.time_ok);
		type(home, R.id.repair_desc_et, "阳台漏水");
		click(home, R.id.repair_next_btn);
		assertEquals("订单提交成功", toast());
		Intent going = shadowOf(home).getNextStartedActivity();
		assertEquals(OrderGoingActivity.class.getName(), going.getComponent().getClassName());
		assertEquals("st01", going.getStringExtra("type"));
		JsonObject created = store.find("homeOrders", "order_id", going.getStringExtra("orderid"));
		// The saved address joins the village name with the chosen building, unit and room, in
		// that order.
		assertEquals("星河花园" + text(home, R.id.myaddress_addr_et1) + text(home, R.id.myaddress_addr_et2)
				+ text(home, R.id.myaddress_addr_et3), Store.str(created, "address"));
		assertEquals("2", Store.str(created, "repair_type"));
		assertEquals(text(home, R.id.repair_select_time_tv), Store.str(created, "time"));
		// The booking also creates a life order titled 物业维修.
		assertEquals("物业维修", Store.str(store.find("lifeOrders", "orderId", Store.str(created, "order_id")), "orderTitle"));

		// another village: the old building, unit and room are not sent with it
		click(home, R.id.repair_select_address_tv);
		// Changing village clears the building choice, so the next submit is refused and no second
		// home order is stored.
		Host.pickRow(home, R.id.myvillage_listview, 1);
		assertEquals("翠湖小区", text(home, R.id.repair_select_address_tv));
		click(home, R.id.repair_next_btn);
		assertEquals("请选择楼号", toast());
		assertEquals(1, store.list("homeOrders").size());
	}

	@Test
	public void c12_albumPhotoPreviewAndDeleteOnTheRepairForm() throws Exception {
		ActivityController<RepairSubmitActivity> c = build(RepairSubmitActivity.class);
		RepairSubmitActivity form = c.get();
		pickFromAlbum(c, R.id.noScrollgridview);
		GridView photos = form.findViewById(R.id.noScrollgridview);
		photos.performItemClick(null, 0, 0);
		PhotoActivity preview = follow(form);
		// Tapping the photo tile opens the preview for photo 1 of 1. Deleting there finishes the
		// preview and empties both Bimp lists, so the grid shows only the add tile again.
		assertEquals("1/1", text(preview, R.id.title_textview));
		click(preview, R.id.title_btn_right3);
		assertTrue(preview.isFinishing());
		assertTrue(Bimp.drr.isEmpty() && Bimp.bmp.isEmpty());
		assertEquals(1, photos.getAdapter().getCount());
	}

	@Test
	public void rules_missingFieldsAreRefusedAndTheServersRefusalIsShown() {
		RepairSubmitActivity form = start(RepairSubmitActivity.class);
		click(form, R.id.submit_service_order);
		// An empty repair form is refused with a message that it needs a label or a description.
		assertEquals("请选择标签或者填写维修事项", toast());

		RepairEvaluateActivity rate = start(RepairEvaluateActivity.class, "order_no", "WG601");
		click(rate, R.id.submit_service_order);
		// The rating screen needs a star rating first and then a comment. Each refusal shows its
		// own message.
		assertEquals("请先给师傅评价星级", toast());
		((RatingBar) rate.findViewById(R.id.big_ratingBar)).setRating(3);
		click(rate, R.id.submit_service_order);
		assertEquals("请输入对师傅的评价", toast());

		SecurityComplaintActivity complain = start(SecurityComplaintActivity.class, "order_no", "WG603");
		click(complain, R.id.submit_complaint_tv);
		assertEquals("请填写投诉内容", toast());
		assertFalse(complain.isFinishing());
		// None of the refusals changed the store. The four seeded wg orders stay, no complaint is
		// saved and WG601 is still unrated.
		assertEquals(4, store.list("wgOrders").size());
		assertEquals(0, store.list("wgComplaints").size());
		assertEquals("0", Store.str(wgOrder("WG601"), "isComment"));
	}
}
