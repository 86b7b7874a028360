/*
 * Robolectric scenario tests for the car maintenance flow, run against a stub server whose Store
 * is reset before each test, with a logged-in user set on the app. The helpers chain screens: home
 * opens the maintenance home, spare taps its submit button, and form fills the order form by
 * confirming the time, picking two dropdown rows and typing the plate.
 */
package com.torleren.platform;

import static com.torleren.platform.Host.follow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.torleren.platform.amap.village.SideBar;
import com.torleren.platform.amap.village.SortModel;
import com.torleren.platform.car.CarBusinessListActivity;
import com.torleren.platform.car.CarSuccessActivity;
import com.torleren.platform.carmaintain.MaintainActivity;
import com.torleren.platform.carmaintain.MaintainOrderDetailActivity;
import com.torleren.platform.carmaintain.MaintainSubmitActivity;
import com.torleren.platform.carmaintain.SelectBrandActivity;
import com.torleren.platform.carmaintain.SelectDisplacementActivity;
import com.torleren.platform.carmaintain.SelectModelActivity;
import com.torleren.platform.carmaintain.SelectSpareActivity;
import com.torleren.platform.carmaintain.SelectSucceedActivity;
import com.torleren.platform.order.MyOrderActivity;
import com.torleren.platform.user.MyCheapSelectActivity;
import com.torleren.platform.widget.SwipeListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import stubserver.Store;

@RunWith(RobolectricTestRunner.class)
public class CarTest {
	private Store store;

	@Before
	public void setUp() {
		// Each test starts from store.reset, so orders placed or cars deleted by an earlier test
		// do not carry over.
		store = Host.server().store();
		store.reset();
		((AppContext) RuntimeEnvironment.getApplication()).setUser("1", "13800138000", "1", "张明", "1", true);
	}

	@After
	public void tearDown() {
		// Both pay hooks are static, so a value left set would decide the payment outcome in later
		// tests.
		PayTask.testResult = null;
		WXAPIFactory.testPayErrCode = null;
	}

	/**
	 * Class name of the next activity a started; Robolectric consumes that start, so a second call
	 * sees the one after it.
	 */
	private static String next(Activity a) {
		return shadowOf(a).getNextStartedActivity().getComponent().getClassName();
	}

	private static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	private static String text(Activity a, int id) {
		return text(a.getWindow().getDecorView(), id);
	}

	private static void click(Activity a, int id) {
		a.findViewById(id).performClick();
		Host.idle();
	}

	/** Opens the dropdown or pay popup of view id and picks row pos. */
	private static void pick(Activity a, int id, int pos) {
		// A dropdown popup has a ListView as its whole content, and the row goes through
		// performItemClick; a pay popup holds its list under paymethod_lv, and there the row view
		// itself is clicked. The row is built fresh from the adapter with a null convertView, so
		// the list need not be laid out.
		click(a, id);
		View content = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		ListView lv = content instanceof ListView ? (ListView) content : (ListView) content.findViewById(R.id.paymethod_lv);
		View row = lv.getAdapter().getView(pos, null, lv);
		if (lv == content) {
			lv.performItemClick(row, pos, pos);
		} else {
			row.performClick(); // a pay row tells the screen's handler
		}
		Host.idle();
	}

	/** The maintenance home, with the customer's car 大众朗逸 1.6L. */
	private static MaintainActivity home() {
		return Host.start(new Intent(RuntimeEnvironment.getApplication(), MaintainActivity.class));
	}

	private static SelectSpareActivity spare() {
		click(home(), R.id.carmain_submit_tv); // 立即保养
		return follow();
	}

	/** The order form for the four default parts (553 yuan), plate 浙A + the typed number. */
	private static MaintainSubmitActivity form(String plate) {
		return form(spare(), plate);
	}

	private static MaintainSubmitActivity form(SelectSpareActivity spare, String plate) {
		click(spare, R.id.select_spare_submit_tv);
		MaintainSubmitActivity form = follow();
		click(form, R.id.car_select_time);
		// Confirms the time dialog with the values its wheels start on.
		ShadowDialog.getLatestDialog().findViewById(R.id.time_ok).performClick();
		pick(form, R.id.car_select1, 0);
		pick(form, R.id.car_select2, 0);
		((EditText) form.findViewById(R.id.car_input_carcode)).setText(plate);
		return form;
	}

	private JsonObject order() {
		// Each test here places at most one car order, so the first in the store is the one just
		// placed.
		return store.list("carOrders").get(0).getAsJsonObject();
	}

	private String status() {
		// The order status lives on the lifeOrders row whose orderId matches the car order's id,
		// not on the car order itself.
		return Store.str(store.find("lifeOrders", "orderId", Store.str(order(), "id")), "orderStatus");
	}

	@Test
	public void s1_homeListsMyCars_helpShowsTheGuide_swipeDeletesACar() {
		MaintainActivity home = home();
		SwipeListView lv = home.findViewById(R.id.maintain_lv);
		View row = lv.getChildAt(1); // below the header
		assertEquals("大众 朗逸", text(row, R.id.maintain_name));
		assertEquals("1.6L", text(row, R.id.maintain_desc));
		assertEquals("立即保养", text(home, R.id.carmain_submit_tv));

		home.btnRight1.performClick(); // help
		assertEquals(View.VISIBLE, home.findViewById(R.id.maintain_guide_layout).getVisibility());
		assertEquals(3, ((ViewPager) home.findViewById(R.id.carmain_viewpager)).getAdapter().getCount());
		assertEquals(3, ((ViewGroup) home.findViewById(R.id.viewGroup)).getChildCount());
		home.btnRight2.performClick(); // 跳过
		assertEquals(View.VISIBLE, home.findViewById(R.id.maintain_lv_layout).getVisibility());

		// Swiping the row left slides it open by exactly the list's right view width, exposing the
		// delete button.
		Host.swipeLeft(lv, row);
		assertEquals(lv.getRightViewWidth(), row.getScrollX());
		row.findViewById(R.id.item_right).performClick();
		Host.idle();
		assertEquals("删除车辆成功", ShadowToast.getTextOfLatestToast());
		assertTrue(store.findAll("carUserCars", "customerId", "1").isEmpty());
		// With no car left, the guide shows again and the submit button switches to placing an
		// order, which leads to brand selection.
		assertEquals(View.VISIBLE, home.findViewById(R.id.maintain_guide_layout).getVisibility());
		assertEquals("立即下单", text(home, R.id.carmain_submit_tv));
		click(home, R.id.carmain_submit_tv);
		assertEquals(SelectBrandActivity.class.getName(), next(home));
	}

	@Test
	public void s2_addACar_brandsByPinyinWithTheLetterBar_thenModelAndVolume() {
		click(home(), R.id.maintain_addcar_btn);
		SelectBrandActivity brands = follow();
		ListView lv = brands.findViewById(R.id.select_brand_lv);
		StringBuilder names = new StringBuilder();
		for (int i = 0; i < lv.getAdapter().getCount(); i++) {
			names.append(((SortModel) lv.getAdapter().getItem(i)).getName()).append(' ');
		}
		// Expected order follows the pinyin initial of each name, with the Latin-script name
		// placed by its own first letter.
		assertEquals("奥迪 宝马 本田 大众 Jeep ", names.toString());
		// Only the first row of each letter shows the catalog header: row 1 starts B, and row 2
		// shares that letter and hides it.
		assertEquals("B", text(lv.getChildAt(1), R.id.sort_catalog));
		assertEquals(View.GONE, lv.getChildAt(2).findViewById(R.id.sort_catalog).getVisibility());
		SideBar bar = brands.findViewById(R.id.sidrbar);
		// Y is the middle of the fourth of 27 equal bands of the bar; after 100 ms of idling the
		// list selection is row 3.
		bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, bar.getHeight() * 3.5f / 27, 0)); // D
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		assertEquals(3, lv.getSelectedItemPosition());

		lv.performItemClick(lv.getChildAt(1), 1, 1); // 宝马
		SelectModelActivity models = follow();
		ListView mlv = models.findViewById(R.id.select_model_lv);
		assertEquals("3系", text(mlv.getChildAt(0), R.id.select_model_name_tv));
		mlv.performItemClick(mlv.getChildAt(0), 0, 0);
		SelectDisplacementActivity vols = follow();
		ListView vlv = vols.findViewById(R.id.select_displacement_lv);
		assertEquals("2.0T", text(vlv.getChildAt(0), R.id.select_model_name_tv));
		vlv.performItemClick(vlv.getChildAt(0), 0, 0);
		Host.idle();
		assertEquals("添加车辆成功", ShadowToast.getTextOfLatestToast());
		// Index 1: the customer already owns the car shown on the home list in s1, so the new one
		// comes second.
		JsonObject car = store.findAll("carUserCars", "customerId", "1").get(1);
		assertEquals("宝马 3系 2.0T 331", Store.str(car, "car_name") + " " + Store.str(car, "car_type") + " "
				+ Store.str(car, "car_vol") + " " + Store.str(car, "car_vol_id"));
		// Choosing a volume finishes both picker screens and opens parts selection for the new
		// car.
		assertTrue(vols.isFinishing() && brands.isFinishing());
		SelectSpareActivity spare = follow();
		assertEquals("宝马3系系列上门保养", text(spare, R.id.select_spare_name));
		assertEquals("暂无", text(spare, R.id.spare_tv4)); // no cabin filter for this volume
		assertFalse(spare.findViewById(R.id.box4).isEnabled());
	}

	@Test
	public void s3_partsArePricedPerChoice_otherLeavesTheServiceOnly() {
		SelectSpareActivity spare = spare();
		assertEquals("大众朗逸系列上门保养", text(spare, R.id.select_spare_name));
		assertEquals("嘉实多极护5W-40[￥298]", text(spare, R.id.spare_tv1));
		assertEquals("80", text(spare, R.id.spare_price_tv2));
		assertEquals("553", text(spare, R.id.spare_price_tv1)); // 80 + 298 + 45 + 60 + 70
		pick(spare, R.id.spare_tv1, 1);
		assertEquals("美孚1号0W-40[￥398]", text(spare, R.id.spare_tv1));
		// Switching the oil to row 1 adds the price difference: 553 - 298 + 398 = 653.
		assertEquals("653", text(spare, R.id.spare_price_tv1));
		click(spare, R.id.box4);
		// Unchecking box4 drops its 70, giving 583 in the third price field.
		assertEquals("583", text(spare, R.id.spare_price_tv3));

		click(spare, R.id.select_spare_submit_tv);
		Intent go = shadowOf(spare).getNextStartedActivity();
		// The intent carries the chosen oil and its price, an empty kongtiao for the unchecked
		// part, the 583 total and a 10 WeChat discount.
		assertEquals("美孚1号0W-40[￥398]|398||583|10", go.getStringExtra("jiyou") + "|" + go.getStringExtra("jiyouPrice") + "|"
				+ go.getStringExtra("kongtiao") + "|" + go.getStringExtra("totalprice") + "|" + go.getStringExtra("wxprice"));
		click(spare, R.id.box1); // oil off too: no unchecked part keeps its picker
		assertFalse(spare.findViewById(R.id.spare_tv1).isEnabled());
		assertFalse(spare.findViewById(R.id.spare_tv4).isEnabled());
		click(spare, R.id.box2);
		assertFalse(spare.findViewById(R.id.spare_tv1).isEnabled());
		assertFalse(spare.findViewById(R.id.spare_tv2).isEnabled());
		// The other option leaves only the 80 service fee.
		click(spare, R.id.other);
		assertEquals("80", text(spare, R.id.spare_price_tv1));
		click(spare, R.id.other); // off again: all four parts, each at its chosen price
		assertEquals("653", text(spare, R.id.spare_price_tv3));
		MaintainSubmitActivity form = form(spare, "12345");
		// 643 is the 653 total less the 10 WeChat discount, WeChat being the form's starting pay
		// method.
		assertEquals("643元", text(form, R.id.car_yingfu_price_tv));
		click(form, R.id.car_echebo_submit_go);
		// The stored order keeps the full 653 and the 643 actually due.
		assertEquals("653|643", Store.str(order(), "all_money") + "|" + Store.str(order(), "pay_money"));
	}

	@Test
	public void s4_orderWithPlateInvoiceAndAlipay_paidGoesToSuccess() {
		MaintainSubmitActivity form = form("12345");
		assertEquals("张明", text(form, R.id.car_echebo_addr_name));
		assertEquals("微信支付立减10元", text(form, R.id.car_pay_youhui_tv));
		// The starting 543 is 553 less 10 for WeChat; after picking row 0, Alipay, the amount due
		// becomes 548, so that method takes off 5.
		assertEquals("543元", text(form, R.id.car_yingfu_price_tv));
		pick(form, R.id.car_select_paytype_lv, 0);
		assertEquals("支付宝支付", text(form, R.id.car_select_paytype_lv));
		assertEquals("548元", text(form, R.id.car_yingfu_price_tv));
		((EditText) form.findViewById(R.id.car_input_fdjcode)).setText("E123456");
		((EditText) form.findViewById(R.id.car_vin_code)).setText("LSVAB2BM0FN123456");
		click(form, R.id.radiobutton_a);
		assertEquals(View.VISIBLE, form.findViewById(R.id.car_submit_fapiao_layout).getVisibility());
		((EditText) form.findViewById(R.id.car_submit_fapiao)).setText("星河科技");
		// This hook makes the Alipay step return status 9000, which the form treats as paid and
		// moves on to the success screen.
		PayTask.testResult = "resultStatus={9000};memo={};result={}";
		click(form, R.id.car_echebo_submit_go);
		assertEquals(SelectSucceedActivity.class.getName(), next(form));

		JsonObject o = order();
		// The plate is saved with the province prefix before the typed digits, invoice flag 1 with
		// its title, and pay_type 1 for Alipay.
		assertEquals("浙A12345|E123456|LSVAB2BM0FN123456|1|星河科技|张明|1", Store.str(o, "carname") + "|" + Store.str(o, "engine_no") + "|"
				+ Store.str(o, "vinnum") + "|" + Store.str(o, "is_invoice") + "|" + Store.str(o, "invoiceInfo") + "|"
				+ Store.str(o, "name") + "|" + Store.str(o, "pay_type"));
		// Paid order: status os05 on the matching lifeOrders row.
		assertEquals("553|548|os05", Store.str(o, "all_money") + "|" + Store.str(o, "pay_money") + "|" + status());
		assertEquals("ecar", Store.str(store.find("lifeOrders", "orderId", Store.str(o, "id")), "jtype"));
	}

	@Test
	public void s4_formChecksItsFields_andTheServerRefusesABadPlate() {
		click(spare(), R.id.select_spare_submit_tv);
		MaintainSubmitActivity form = follow();
		// Submitting with nothing chosen stops at the service time check first.
		click(form, R.id.car_echebo_submit_go);
		assertEquals("请选择服务时间", ShadowToast.getTextOfLatestToast());
		// A two-digit plate passes the form's own checks but is refused by the server, and no car
		// order is stored.
		form = form("12");
		click(form, R.id.car_echebo_submit_go);
		assertEquals("车牌号格式不正确", ShadowToast.getTextOfLatestToast());
		assertTrue(store.list("carOrders").isEmpty());
	}

	@Test
	public void s4_submitTappedBeforeTheAddressArrivesAsksForOne() {
		click(spare(), R.id.select_spare_submit_tv);
		MaintainSubmitActivity form;
		// The activity is built and submit tapped while this thread holds the lock on store, so
		// the form has no address yet when the submit check runs.
		synchronized (store) { // a slow server: the default address is still on its way
			form = Robolectric.buildActivity(MaintainSubmitActivity.class, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity())
					.setup().get();
			form.findViewById(R.id.car_echebo_submit_go).performClick();
		}
		assertEquals("请添加地址", ShadowToast.getTextOfLatestToast());
		// Idling after the lock is released lets the delayed address reply be processed before the
		// test ends.
		Host.idle();
	}

	@Test
	public void s4_aCouponCoveringThePriceSkipsPayment() {
		// A 600 coupon with no threshold, unused and owned by this customer, so it covers the 553
		// price in full.
		store.add("coupons", Store.obj("customerId", "1", "codeName", "保养全免券", "couponType", "1", "deductionAmount", "600",
				"discountRate", "", "conditionAmount", "0", "codeType", "st13", "couponUseDescribe", "保养全免",
				"startDate", "2024-01-01", "endDate", "2099-12-31", "useState", "0"));
		MaintainSubmitActivity form = form("12345");
		click(form, R.id.car_select_youhui);
		// The coupon screen is started by hand from the form's intent, and its result is fed back
		// through receiveResult with that same intent.
		Intent pick = shadowOf(form).getNextStartedActivity();
		MyCheapSelectActivity cheap = Host.start(pick);
		ListView coupons = ((PullToRefreshListView) cheap.findViewById(R.id.mycheap_listview)).getRefreshableView();
		// Starts at 1 to skip the list header, and clicks the row whose description matches the
		// free coupon.
		for (int i = 1; i < coupons.getChildCount(); i++) {
			if ("保养全免".equals(text(coupons.getChildAt(i), R.id.mycheap_youhui_desc))) {
				coupons.performItemClick(coupons.getChildAt(i), i, i);
			}
		}
		shadowOf(form).receiveResult(pick, Activity.RESULT_OK, shadowOf(cheap).getResultIntent());
		Host.idle();
		assertEquals("0元", text(form, R.id.car_yingfu_price_tv));
		click(form, R.id.car_echebo_submit_go);
		assertEquals(SelectSucceedActivity.class.getName(), next(form));
		// Nothing to pay: pay_money 0, coupon_money the whole 553, status paid, and the coupon
		// marked used.
		assertEquals("0|553|os05", Store.str(order(), "pay_money") + "|" + Store.str(order(), "coupon_money") + "|" + status());
		assertEquals("1", Store.str(store.find("coupons", "codeName", "保养全免券"), "useState"));
	}

	@Test
	public void s5_detailFromTheOrderList_unpaidPayStays_cancel() {
		MaintainSubmitActivity form = form("12345");
		click(form, R.id.car_echebo_submit_go);
		follow(); // WXPayEntryActivity: the WeChat stand-in answers cancelled
		// A cancelled WeChat payment sends the form to the order detail screen instead of the
		// success screen.
		assertEquals(MaintainOrderDetailActivity.class.getName(), next(form));
		MyOrderActivity orders = Host.start(new Intent(RuntimeEnvironment.getApplication(), MyOrderActivity.class).putExtra("from", "life"));
		ListView lv = orders.findViewById(R.id.myorder_listview);
		lv.performItemClick(lv.getChildAt(1), 1, 1); // newest first, below the header
		MaintainOrderDetailActivity detail = follow();
		assertEquals("浙A12345|大众朗逸系列上门保养|嘉实多极护5W-40[￥298]|553元|543元|微信支付", text(detail, R.id.show_car_number) + "|"
				+ text(detail, R.id.show_car) + "|" + text(detail, R.id.show_jy_type) + "|" + text(detail, R.id.show_all_money) + "|"
				+ text(detail, R.id.show_pay_money) + "|" + text(detail, R.id.order_detail_paytype_tv));

		// Switches to Alipay on the detail screen; with no Alipay hook set the payment fails and
		// the order becomes os08.
		pick(detail, R.id.order_detail_paytype_tv, 0);
		assertEquals("支付宝支付", text(detail, R.id.order_detail_paytype_tv));
		click(detail, R.id.car_echebo_submit_go);
		assertEquals("支付失败", ShadowToast.getTextOfLatestToast());
		assertEquals("os08", status());

		detail.btnRight2.performClick(); // 取消
		Host.idle();
		assertEquals("取消成功", ShadowToast.getTextOfLatestToast());
		assertEquals(MainTabActivity.class.getName(), next(detail));
		// Cancelling sets os07 and returns to the main tab.
		assertEquals("os07", status());
	}

	@Test
	public void s6_successShowsTheEarnedCoupon_shareNeedsWeChat() {
		MaintainSubmitActivity form = form("12345");
		// errCode 0 makes the WeChat pay callback report success.
		WXAPIFactory.testPayErrCode = 0;
		click(form, R.id.car_echebo_submit_go);
		follow(); // WXPayEntryActivity: paid
		SelectSucceedActivity ok = follow();
		assertEquals("os05", status());
		// A paid order earns a 20 coupon with a 200 minimum, stored for this customer as unused.
		assertEquals("20元|满200元可用|分享可互相再获得10元优惠券", text(ok, R.id.succeed_money_number) + "|"
				+ text(ok, R.id.mycheap_youhui_desc) + "|" + text(ok, R.id.succeed_again_textview));
		JsonObject coupon = store.find("coupons", "orderId", Store.str(order(), "id"));
		assertEquals("1|0|20", Store.str(coupon, "customerId") + "|" + Store.str(coupon, "useState") + "|" + Store.str(coupon, "deductionAmount"));
		click(ok, R.id.succeed_wx_friend);
		// Sharing needs WeChat installed; here the check fails and a toast asks the user to
		// install it.
		assertEquals("未安装微信，请先安装", ShadowToast.getTextOfLatestToast());
		click(ok, R.id.succeed_check);
		assertEquals(MainTabActivity.class.getName(), next(ok));
	}

	@Test
	public void s5_paidOrdersCannotBeCancelled_unpaidOnesEarnNoCoupon() {
		MaintainSubmitActivity form = form("12345");
		click(form, R.id.car_echebo_submit_go);
		follow(); // cancelled: unpaid
		// The success screen opened directly for the unpaid order refuses it with a toast.
		Intent success = new Intent(RuntimeEnvironment.getApplication(), SelectSucceedActivity.class).putExtra("orderid", Store.str(order(), "id"));
		Host.start(success);
		assertEquals("订单未支付", ShadowToast.getTextOfLatestToast());
		// Marks the order paid on the server side, so the cancel below is refused and the status
		// stays os05.
		store.paidOrders.put(Store.str(order(), "id"), "weixin");
		// The refused success screen moves on to the order detail.
		MaintainOrderDetailActivity detail = follow();
		detail.btnRight2.performClick();
		Host.idle();
		assertEquals("订单已支付，不能取消", ShadowToast.getTextOfLatestToast());
		assertEquals("os05", status());
	}

	@Test
	public void s7_oldCarServicesLeadToTheOrderFormAndSuccess() {
		CarBusinessListActivity list = Host.start(new Intent(RuntimeEnvironment.getApplication(), CarBusinessListActivity.class));
		ListView lv = list.findViewById(R.id.carbusiness_list);
		// Three older car services; the test walks the first through its description and detail
		// screens to the submit screen.
		assertEquals(3, lv.getAdapter().getCount());
		lv.performItemClick(lv.getChildAt(0), 0, 0);
		Activity desc = follow();
		ListView dlv = desc.findViewById(R.id.desc_listview);
		dlv.performItemClick(dlv.getChildAt(0), 0, 0);
		click(follow(), R.id.detail_button);
		Activity submit = follow();
		// The submit screen arrives with the default address filled in.
		assertEquals("张明|滨江路88号星河花园1幢101", text(submit, R.id.car_addr_name) + "|" + text(submit, R.id.car_addr_addr));
		click(submit, R.id.car_submit_time);
		ShadowDialog.getLatestDialog().findViewById(R.id.time_ok).performClick();
		// The confirmed time is written back into the time field.
		assertTrue(text(submit, R.id.car_submit_time).length() > 0);
		click(submit, R.id.shop_now_button);
		CarSuccessActivity done = follow();
		assertEquals("下单成功，客服将尽快与您联系确认服务时间", text(done, R.id.car_success_tv));
		click(done, R.id.car_success_go);
		// Confirming on the success screen closes it.
		assertTrue(done.isFinishing());
	}
}
