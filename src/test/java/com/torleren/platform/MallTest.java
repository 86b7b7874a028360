/*
 * Drives the mall screens end to end under Robolectric, from the merchant list through shop, cart,
 * order form, payment and order detail, and checks both the views and the rows the server store
 * records. Each test resets the store from Host.server() and signs in user 1, so tests share no
 * data. Helpers chain screens through Host.start and Host.follow. The Alipay and WeChat outcomes
 * are set through the static fields PayTask.testResult and WXAPIFactory.testPayErrCode. The
 * store's carts, orders, coupons and users rows are keyed by customerId or id "1".
 */
package com.torleren.platform;

import static com.torleren.platform.Host.follow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.torleren.platform.mall.MallCartActivity;
import com.torleren.platform.mall.MallDetailActivity;
import com.torleren.platform.mall.MallListActivity;
import com.torleren.platform.mall.MallOrderDetailActivity;
import com.torleren.platform.mall.MallProductActivity;
import com.torleren.platform.mall.MallSubmitActivity;
import com.torleren.platform.mall.MallSuccessActivity;
import com.torleren.platform.mall.bean.MallDetailBean;
import com.torleren.platform.mall.tmall.MallNewlyCartActivity;
import com.torleren.platform.order.MyOrderActivity;
import com.torleren.platform.user.AddAdressActivity;
import com.torleren.platform.user.MyCheapSelectActivity;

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

import java.time.Duration;

import stubserver.Store;

@RunWith(RobolectricTestRunner.class)
public class MallTest {
	private Store store;

	@Before
	public void setUp() {
		// The store is reset before the user is set, so every test starts from the same seeded
		// merchants, products, addresses, coupons and the user's 120 points.
		store = Host.server().store();
		store.reset();
		((AppContext) RuntimeEnvironment.getApplication()).setUser("1", "13800138000", "1", "张明", "1", true);
	}

	@After
	public void tearDown() {
		// Both pay results are static, so clearing them after each test keeps one test's payment
		// outcome out of the next.
		PayTask.testResult = null;
		WXAPIFactory.testPayErrCode = null;
	}

	private static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	private static String text(Activity a, int id) {
		return text(a.getWindow().getDecorView(), id);
	}

	private static void click(Activity a, int id) {
		a.findViewById(id).performClick();
		// Drains the main looper after the click, so the screen's responses to the click have run
		// before the caller asserts.
		Host.idle();
	}

	/**
	 * The merchant list needs both extras. The code picks which merchants are listed, and with a
	 * single merchant the list opens that shop at once (see m14).
	 */
	private static MallListActivity merchants(String code) {
		return Host.start(new Intent(RuntimeEnvironment.getApplication(), MallListActivity.class)
				.putExtra("malltype", code).putExtra("mallname", "便民超市"));
	}

	/** The shop of 星河便利店, chosen in the merchant list of 便民超市 (st23). */
	private static MallProductActivity shop() {
		ListView list = merchants("st23").findViewById(R.id.mall_listview);
		list.performItemClick(list.getChildAt(0), 0, 0);
		return follow();
	}

	/** Taps a button (+ / -) on the shown row of the product or cart line named name. */
	private static void tap(ListView list, int nameId, String name, int button) {
		// Advances the main looper clock by 50 ms so tasks posted with a short delay run before
		// the visible rows are read.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
		for (int i = 0; i < list.getChildCount(); i++) {
			View row = list.getChildAt(i);
			// An empty name matches the first visible row that has the name view, which is how an
			// unnamed row such as a coupon checkbox is tapped.
			if (row.findViewById(nameId) != null && (name.length() == 0 || name.equals(text(row, nameId)))) {
				row.findViewById(button).performClick();
				Host.idle();
				return;
			}
		}
		// Only rows currently laid out as children are searched, so a product scrolled out of view
		// fails here even if the adapter holds it.
		fail("no row " + name);
	}

	private static void shopTap(MallProductActivity shop, String name, int button) {
		tap((ListView) shop.findViewById(R.id.pinnedListView), R.id.mall_class_name, name, button);
	}

	/**
	 * Opens the service time dialog and confirms its default choice. The form refuses to submit
	 * without a time (see m17).
	 */
	private static void pickTime(MallSubmitActivity submit) {
		click(submit, R.id.select_servicetime_layout);
		ShadowDialog.getLatestDialog().findViewById(R.id.time_ok).performClick();
	}

	/** One juice from 星河便利店, 10 points, the first service time; the WeChat stand-in answers cancelled. */
	private static MallSubmitActivity placeOrder() {
		MallProductActivity shop = shop();
		shopTap(shop, "鲜榨橙汁1L", R.id.mall_class_plus);
		click(shop, R.id.mall_cart_is_ok);
		MallSubmitActivity submit = follow();
		pickTime(submit);
		((EditText) submit.findViewById(R.id.coin_input_et)).setText("10");
		// The form is set to 25 for the juice plus 5 delivery, less 1.00 for the 10 points (29.00,
		// checked in m18).
		click(submit, R.id.mall_submit_go);
		follow(); // WXPayEntryActivity
		return submit;
	}

	@Test
	public void m14_merchantListOpensAShop_aSingleMerchantOpensDirectly() {
		MallListActivity list = merchants("st23");
		ListView lv = list.findViewById(R.id.mall_listview);
		// Merchant code st23 lists two merchants. Clicking row 1 (翠湖生鲜) passes its MallDetailBean
		// with business_id 502 to the shop screen.
		assertEquals(2, lv.getAdapter().getCount());
		assertEquals("翠湖生鲜", text(lv.getChildAt(1), R.id.mall_list_factory));
		lv.performItemClick(lv.getChildAt(1), 1, 1);
		Intent shop = shadowOf(list).getNextStartedActivity();
		assertEquals("502", ((MallDetailBean) shop.getSerializableExtra("malllist")).business_id);

		// st24 has a single merchant, so creating the list screen already queues
		// MallProductActivity for 一品水果 without any click.
		Intent direct = shadowOf(merchants("st24")).getNextStartedActivity();
		assertEquals(MallProductActivity.class.getName(), direct.getComponent().getClassName());
		assertEquals("一品水果", ((MallDetailBean) direct.getSerializableExtra("malllist")).business_name);
	}

	@Test
	public void m15_shopListsSectionsAndHoldsTheMinimumOrder() {
		MallProductActivity shop = shop();
		ListView lv = shop.findViewById(R.id.pinnedListView);
		assertEquals(5, lv.getAdapter().getCount()); // 饮料 + 2 products, 零食 + 1 product
		assertEquals("零食", text(lv.getAdapter().getView(3, null, lv), R.id.class_title));
		// The cart button shows the minimum order text and stays disabled until the cart total
		// reaches 20.
		assertEquals("满20元起送", text(shop, R.id.mall_cart_is_ok));

		shopTap(shop, "薯片", R.id.mall_class_plus);
		// Chips alone stay below the minimum. 32.00 with the juice less 25 for the juice makes the
		// chips 7.
		assertEquals("满20元起送", text(shop, R.id.mall_cart_is_ok));
		assertFalse(shop.findViewById(R.id.mall_cart_is_ok).isEnabled());
		shopTap(shop, "鲜榨橙汁1L", R.id.mall_class_plus);
		assertEquals("选好了", text(shop, R.id.mall_cart_is_ok));
		assertEquals("￥32.00", text(shop, R.id.mall_cart_go_tips));
		assertEquals("2", text(shop, R.id.mall_cart_count_tv));
		shopTap(shop, "薯片", R.id.mall_class_minus);
		assertEquals("1", text(shop, R.id.mall_cart_count_tv));
		// After the chips are removed, the only cart row left in the store is the juice, product
		// 50102.
		assertEquals("50102", Store.str(store.find("mallCarts", "customerId", "1"), "product_id"));
		assertEquals(1, store.findAll("mallCarts", "customerId", "1").size());

		click(shop, R.id.mall_detail_bg_layout);
		MallDetailActivity info = follow();
		ListView fees = info.findViewById(R.id.mall_detail_listview);
		assertEquals("配送费", text(fees.getAdapter().getView(1, null, fees), R.id.mall_price_name));
		assertEquals("￥5", text(fees.getAdapter().getView(1, null, fees), R.id.mall_price_money));
	}

	@Test
	public void m16_cartChangesQuantitiesAndClearsAll() {
		MallProductActivity shop = shop();
		shopTap(shop, "薯片", R.id.mall_class_plus);
		shopTap(shop, "鲜榨橙汁1L", R.id.mall_class_plus);
		click(shop, R.id.mall_cart_go);
		MallCartActivity cart = follow();
		ListView lv = cart.findViewById(R.id.mall_cart_listview);
		// The 32-yuan cart passes the 30-yuan threshold, so a gift row (环保购物袋) is listed after the
		// two products.
		assertEquals(4, lv.getAdapter().getCount()); // header, 2 products, the gift from 30 yuan
		assertEquals("环保购物袋", text(lv.getChildAt(3), R.id.mall_cart_type));
		assertEquals("选好了", text(cart, R.id.mall_cart_Ago));

		tap(lv, R.id.mall_cart_type, "鲜榨橙汁1L", R.id.mall_cart_minus);
		// Without the juice the cart holds only the 7-yuan chips. The gift row and the "ready"
		// state both go, leaving the header and one product.
		assertEquals(2, lv.getAdapter().getCount());
		assertEquals("满20起送", text(cart, R.id.mall_cart_Ago));
		assertEquals("50103", Store.str(store.find("mallCarts", "customerId", "1"), "product_id"));

		// btnRight2 clears the whole cart. The screen finishes, the store has no cart rows for the
		// user, and the newer cart screen still opens with an empty cart.
		cart.btnRight2.performClick();
		Host.idle();
		assertTrue(cart.isFinishing());
		assertTrue(store.findAll("mallCarts", "customerId", "1").isEmpty());
		assertFalse(Host.start(new Intent(cart, MallNewlyCartActivity.class)).isFinishing());
	}

	/** Two juices from the shop's cart to the order form. */
	private static ActivityController<MallSubmitActivity> twoJuicesOrderForm() {
		MallProductActivity shop = shop();
		shopTap(shop, "鲜榨橙汁1L", R.id.mall_class_plus);
		shopTap(shop, "鲜榨橙汁1L", R.id.mall_class_plus);
		click(shop, R.id.mall_cart_is_ok);
		// The form is built through an ActivityController rather than Host.start, so
		// redeemWelcomeCoupon can pause and resume it around the coupon result.
		ActivityController<MallSubmitActivity> c = Robolectric.buildActivity(MallSubmitActivity.class,
				shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup();
		Host.idle();
		return c;
	}

	/** The coupon screen the form opened: WELCOME10 is redeemed and ticked, and the result comes back to the paused form. */
	private static void redeemWelcomeCoupon(ActivityController<MallSubmitActivity> c, Intent pick) {
		// The form is paused before the coupon screen starts and resumed after receiveResult. This
		// order lets the result be delivered as Android would deliver it, before onResume.
		c.pause();
		MyCheapSelectActivity cheap = Host.start(pick);
		((EditText) cheap.findViewById(R.id.cheap_input_et)).setText("WELCOME10");
		click(cheap, R.id.cheap_input_go);
		ListView coupons = ((PullToRefreshListView) cheap.findViewById(R.id.mycheap_listview)).getRefreshableView();
		tap(coupons, R.id.mycheap_checkbox, "", R.id.mycheap_checkbox); // tick the redeemed coupon
		// The coupon screen's result intent is handed to the form under the original request
		// intent, with RESULT_OK.
		shadowOf(c.get()).receiveResult(pick, Activity.RESULT_OK, shadowOf(cheap).getResultIntent());
		c.resume();
		Host.idle();
	}

	@Test
	public void m17_submitWithTimeAddressCouponPointsInvoiceAndWeChatPay() {
		ActivityController<MallSubmitActivity> c = twoJuicesOrderForm();
		MallSubmitActivity submit = c.get();
		assertEquals("张明", text(submit, R.id.mall_addr_name));
		// 张明 and the 120 points come from the seeded user. Two juices at 25 plus 5 delivery give
		// 55.0.
		assertEquals("55.0", text(submit, R.id.mall_total_price)); // 2 x 25 + 5 delivery
		assertEquals("积分数量：120", text(submit, R.id.mall_coinNumTv));
		pickTime(submit);
		String time = text(submit, R.id.mall_help_time);
		assertTrue(time.length() > 0);

		click(submit, R.id.mall_select_coupon_tv);
		Intent pick = shadowOf(submit).getNextStartedActivity();
		// The coupon screen gets the pre-discount total as spenMoney. After WELCOME10, 55.0 drops
		// to 45.0, so the coupon is worth 10.
		assertEquals("55.0", pick.getStringExtra("spenMoney"));
		redeemWelcomeCoupon(c, pick);
		assertEquals("45.0", text(submit, R.id.mall_total_price));

		((EditText) submit.findViewById(R.id.coin_input_et)).setText("10");
		// 10 points are priced at 1.00 yuan and taken off the 45.0 total, giving 44.0.
		assertEquals("1.00元", text(submit, R.id.coin_price_tv));
		assertEquals("44.0", text(submit, R.id.mall_total_price));
		click(submit, R.id.invoice_door_btn);
		((RadioButton) submit.findViewById(R.id.radiobutton_company)).setChecked(true);
		((EditText) submit.findViewById(R.id.mall_submit_desc)).setText("放门口");
		// An error code of 0 makes the WeChat pay entry screen report success, so the form moves
		// on to MallSuccessActivity.
		WXAPIFactory.testPayErrCode = 0;
		click(submit, R.id.mall_submit_go);
		follow(); // WXPayEntryActivity: paid
		assertEquals(MallSuccessActivity.class.getName(), shadowOf(submit).getNextStartedActivity().getComponent().getClassName());

		// The order is sent with the pay amount, the chosen time, the seeded address and the
		// invoice fields. Submitting also spends the coupon and 10 of the 120 points, records the
		// payment, adds a "mall" life order and empties the cart.
		JsonObject order = store.list("mallOrders").get(0).getAsJsonObject();
		String id = Store.str(order, "id");
		assertEquals("44.00", Store.str(order, "pay_money"));
		assertEquals(time, Store.str(order, "service_time"));
		assertEquals("滨江路88号星河花园1幢101", Store.str(order, "receiver_address"));
		assertEquals("1|2|公司|放门口", Store.str(order, "is_invoice") + "|" + Store.str(order, "invoice_type") + "|"
				+ Store.str(order, "invoice_info") + "|" + Store.str(order, "description"));
		assertEquals("1", Store.str(store.find("coupons", "code", "WELCOME10"), "useState"));
		assertEquals("110", Store.str(store.find("users", "id", "1"), "coin"));
		assertTrue(store.paidOrders.containsKey(id));
		assertEquals("mall", Store.str(store.find("lifeOrders", "orderId", id), "jtype"));
		assertTrue(store.findAll("mallCarts", "customerId", "1").isEmpty());
	}

	@Test
	public void m17_pointsTypedBeforeTheCouponStayOffTheTotal_aTypedInvoiceTitleIsSent_aGiftWithoutFeesIsShown() {
		ActivityController<MallSubmitActivity> c = twoJuicesOrderForm();
		MallSubmitActivity submit = c.get();
		pickTime(submit);
		((EditText) submit.findViewById(R.id.coin_input_et)).setText("10");

		click(submit, R.id.mall_select_coupon_tv);
		Intent pick = shadowOf(submit).getNextStartedActivity();
		redeemWelcomeCoupon(c, pick);
		// Points typed before the coupon was chosen still count after the coupon's result returns.
		// The result matches m17's total of 44.0.
		assertEquals("44.0", text(submit, R.id.mall_total_price)); // 55 - 10 coupon - 1.00 for the points

		click(submit, R.id.invoice_door_btn);
		((EditText) submit.findViewById(R.id.car_submit_invoice)).setText("星河科技有限公司");
		click(submit, R.id.mall_submit_go);
		JsonObject order = store.list("mallOrders").get(0).getAsJsonObject();
		assertEquals("星河科技有限公司", Store.str(order, "invoice_info"));
		// The order is given an empty fees array before its detail screen opens, and the price
		// layout must still be visible.
		order.add("fees", new com.google.gson.JsonArray()); // the gift of a 50 yuan order, and no fees
		MallOrderDetailActivity detail = Host.start(new Intent(RuntimeEnvironment.getApplication(), MallOrderDetailActivity.class)
				.putExtra("orderId", Store.str(order, "id")));
		assertEquals(View.VISIBLE, detail.findViewById(R.id.mall_detail_priceLayout).getVisibility());
	}

	@Test
	public void m17_submitAsksForAnAddressAndAServiceTimeFirst() {
		MallProductActivity shop = shop();
		shopTap(shop, "鲜榨橙汁1L", R.id.mall_class_plus);
		JsonObject home = store.find("addresses", "id", "601");
		store.remove("addresses", "customerId", "1"); // a customer with no address yet
		click(shop, R.id.mall_cart_is_ok);
		MallSubmitActivity submit = follow();
		click(submit, R.id.mall_submit_go);
		assertEquals("请添加地址", ShadowToast.getTextOfLatestToast());
		click(submit, R.id.mall_submit_addr_add);
		assertEquals(AddAdressActivity.class.getName(), shadowOf(submit).getNextStartedActivity().getComponent().getClassName());

		store.list("addresses").add(home);
		// Tapping the shop's button again opens a new form, which loads the restored address. The
		// missing service time is then the only thing refused.
		click(shop, R.id.mall_cart_is_ok);
		click(follow(), R.id.mall_submit_go);
		assertEquals("请选择服务时间", ShadowToast.getTextOfLatestToast());
		// Neither refused submit created an order.
		assertTrue(store.list("mallOrders").isEmpty());
	}

	@Test
	public void m18_lifeOrderOpensTheMerchantOrder_payByAlipay() {
		placeOrder();
		// Earlier screens queued by placeOrder are cleared, so the follow() after the list click
		// returns the order detail screen.
		shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
		MyOrderActivity orders = Host.start(new Intent(RuntimeEnvironment.getApplication(), MyOrderActivity.class).putExtra("from", "life"));
		ListView lv = orders.findViewById(R.id.myorder_listview);
		lv.performItemClick(lv.getChildAt(1), 1, 1); // newest first, below the header
		MallOrderDetailActivity detail = follow();
		String id = Store.str(store.list("mallOrders").get(0).getAsJsonObject(), "id");
		// 25 + 5 - 1.00 for the 10 points, the same points rate as in m17.
		assertEquals("￥29.00", text(detail, R.id.odetail_all_money)); // 25 + 5 delivery - 10 points
		assertEquals("微信支付", text(detail, R.id.odetail_pay_type));
		assertEquals("鲜榨橙汁1L", text(((ListView) detail.findViewById(R.id.mall_detailorderdetail_list)).getChildAt(0), R.id.mall_submit_type));

		click(detail, R.id.odetail_pay_type);
		ListView methods = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.paymethod_lv);
		// Row 0 of the pay method popup switches the order to Alipay before paying.
		methods.getAdapter().getView(0, null, methods).performClick();
		Host.idle();
		assertEquals("支付宝支付", text(detail, R.id.odetail_pay_type));
		// With this PayTask result the payment succeeds. The detail screen opens
		// MallSuccessActivity and both the life order and the mall order move to os05.
		PayTask.testResult = "resultStatus={9000};memo={};result={}";
		click(detail, R.id.detail_button);
		assertEquals(MallSuccessActivity.class.getName(), shadowOf(detail).getNextStartedActivity().getComponent().getClassName());
		assertEquals("os05", Store.str(store.find("lifeOrders", "orderId", id), "orderStatus"));
		assertEquals("os05", Store.str(store.find("mallOrders", "id", id), "order_status"));
	}

	@Test
	public void m18_cancelGivesBackThePoints_aCancelledOrderIsNotPaid() {
		placeOrder();
		assertEquals("110", Store.str(store.find("users", "id", "1"), "coin"));
		// After the WeChat payment fails, the next activity started from the application is the
		// order detail screen, carrying the new orderId.
		Intent open = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		MallOrderDetailActivity detail = Host.start(open);
		detail.btnRight2.performClick();
		Host.idle();
		assertEquals("取消成功", ShadowToast.getTextOfLatestToast());
		assertTrue(detail.isFinishing());
		String id = open.getStringExtra("orderId");
		assertEquals("os07", Store.str(store.find("lifeOrders", "orderId", id), "orderStatus"));
		// Cancelling moves the life order to os07 and returns the 10 spent points, 110 back to
		// 120.
		assertEquals("120", Store.str(store.find("users", "id", "1"), "coin"));

		// A new detail screen for the cancelled order refuses to pay and shows 订单已取消.
		click(Host.start(open), R.id.detail_button);
		assertEquals("订单已取消", ShadowToast.getTextOfLatestToast());
	}
}
