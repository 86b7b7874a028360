/*
 * Drives the app's life-service screens under Robolectric: each test starts activities through
 * Host, clicks their views, follows the intents they start, and checks both the shown text and the
 * records in the shared Store. setUp resets the Store and signs in a user with a village before
 * every test. tearDown clears the static pay hooks on PayTask and WXAPIFactory so one test's pay
 * outcome cannot leak into the next. Private helpers carry the common moves: pick returns a
 * picker's result to its form, pay taps through the pay sheet and waits for background work, next
 * asserts and returns the next started intent, and rows, row and text read list rows and labels.
 */
package com.torleren.platform;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.torleren.platform.ad.AdCotentActivity;
import com.torleren.platform.bean.VillageBean;
import com.torleren.platform.common.Constans;
import com.torleren.platform.express.ExpressSubmitActivity;
import com.torleren.platform.express.MyExpressActivity;
import com.torleren.platform.housekeeping.HouseMainActivity;
import com.torleren.platform.lifepay.MainLifeActivity;
import com.torleren.platform.lifepay.park.ParkAddressActivity;
import com.torleren.platform.lifepay.park.ParkDetailActivity;
import com.torleren.platform.lifepay.park.ParkMainActivity;
import com.torleren.platform.lifepay.park.ParkNotesActivity;
import com.torleren.platform.lifepay.tenement.TenementAddressActivity;
import com.torleren.platform.lifepay.tenement.TenementDetailActivity;
import com.torleren.platform.lifepay.tenement.TenementMainActivity;
import com.torleren.platform.lifepay.tenement.TenementOrderActivity;
import com.torleren.platform.lifepay.water.WaterMainActivity;
import com.torleren.platform.main.InsuranceActivity;
import com.torleren.platform.main.RetreadActivity;
import com.torleren.platform.mall.MallListActivity;
import com.torleren.platform.mall.MallProductActivity;
import com.torleren.platform.newclass.ClassActivity;
import com.torleren.platform.newclass.ClassResultActivity;
import com.torleren.platform.newclass.MyClassActivity;
import com.torleren.platform.newhouse.HouseActivity;
import com.torleren.platform.newhouse.MyHouseActivity;
import com.torleren.platform.newhouse.NewHouseAppointMentActivity;
import com.torleren.platform.newhouse.NewHouseResultActivity;
import com.torleren.platform.register.LoginActivity;
import com.torleren.platform.shop.ShopActivity;
import com.torleren.platform.tab.fragment.MainDynamicFragment;
import com.torleren.platform.user.AreaListActivity;
import com.torleren.platform.wuye.WuyeActivity;
import com.torleren.platform.wuye.WuyeDetailActivity;
import com.torleren.platform.wxapi.WXPayEntryActivity;

import net.tsz.afinal.core.AsyncTask;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

import stubserver.Store;

@RunWith(RobolectricTestRunner.class)
public class LifeTest {

	/**
	 * Shared with Host's server, so tests can read the records the screens sent and edit them
	 * directly to set up a case.
	 */
	private Store store;
	private AppContext app;

	@Before
	public void setUp() {
		// Resetting first gives every test the same starting records, which the counts asserted
		// below depend on.
		store = Host.server().store();
		store.reset();
		app = (AppContext) RuntimeEnvironment.getApplication();
		// User id "1" is the customer_id that s14 later counts appointments by, and the mobile set
		// here is what forms prefill.
		app.setUser("1", "13800138000", "1", "张明", "1", true);
		app.setVillage("星河花园", "1", "st05,st07,st08,st10");
	}

	@After
	public void tearDown() {
		// Both hooks are static fields, so they outlive the test that set them unless cleared
		// here.
		PayTask.testResult = null;
		WXAPIFactory.testPayErrCode = null;
	}

	@Test
	public void s8_lifeHubOpensPropertyAndParkingOnly() {
		MainLifeActivity hub = Host.start(intent(MainLifeActivity.class));
		// Water is not offered here: the tap only shows a toast, and the null check below proves
		// nothing was started.
		hub.findViewById(R.id.water_id).performClick();
		assertEquals("本市暂未开通该服务", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(hub).getNextStartedActivity());
		hub.findViewById(R.id.wuye_id).performClick();
		// next takes the intent off the started queue, so the car tap is checked on its own.
		next(hub, TenementMainActivity.class);
		hub.findViewById(R.id.car_id).performClick();
		next(hub, ParkMainActivity.class);
	}

	@Test
	public void s9_parkingOrderPaidByAlipayShowsInRecords() {
		ParkMainActivity form = Host.start(intent(ParkMainActivity.class));
		pick(form, R.id.park_chack_layout, R.id.park_listview, 1);
		assertEquals("翠湖小区", text(form, R.id.park_name_tv));
		type(form, R.id.park_stall_et, "A-101");
		type(form, R.id.park_plate_et, "浙A88888");
		// An amount of "0" is refused with a toast, and the same form is reused with a valid
		// amount.
		type(form, R.id.park_money_et, "0");
		form.findViewById(R.id.park_next_bt).performClick();
		Host.idle();
		assertEquals("请输入正确的缴纳金额", ShadowToast.getTextOfLatestToast());
		type(form, R.id.park_money_et, "15");
		form.findViewById(R.id.park_next_bt).performClick();
		Host.idle();
		ParkDetailActivity detail = Host.start(next(form, ParkDetailActivity.class));
		assertEquals("翠湖小区", text(detail, R.id.detail_village_name));
		assertEquals("￥15.00", text(detail, R.id.detail_pay_money));

		// PayTask.testResult is still null from tearDown, so this pay attempt fails and the order
		// stays unpaid.
		pay(detail, R.id.park_goto_pay, 0);
		assertEquals("支付失败", ShadowToast.getTextOfLatestToast());
		// The order already exists after the failed pay, found by plate, with paymentStatus "0".
		JsonObject order = store.find("parkOrders", "plateNo", "浙A88888");
		assertEquals("0", Store.str(order, "paymentStatus"));
		// With this result string set, the next pay through method 0 succeeds.
		PayTask.testResult = "resultStatus={9000};memo={};result={}";
		pay(detail, R.id.park_goto_pay, 0);
		ParkNotesActivity notes = Host.start(next(detail, ParkNotesActivity.class));
		ListView records = notes.findViewById(R.id.park_notes_listview);
		// Two records are listed, and the new order is in row 0.
		assertEquals(2, records.getAdapter().getCount());
		assertEquals("浙A88888", text(row(records, 0), R.id.park_notes_plate));
		assertEquals("交易成功", text(row(records, 0), R.id.park_notes_status));
		// paidOrders maps the order number to the pay channel the Store saw.
		assertEquals("alipay", store.paidOrders.get(Store.str(order, "orderNo")));

		// Tapping a paid record reopens the detail screen, where the pay button shows the status
		// and is disabled.
		records.performItemClick(null, 0, 0);
		ParkDetailActivity paid = Host.start(next(notes, ParkDetailActivity.class));
		assertEquals("交易成功", text(paid, R.id.park_goto_pay));
		assertFalse(paid.findViewById(R.id.park_goto_pay).isEnabled());
	}

	@Test
	public void s10_propertyFeeForAPickedHousePaidByWeChatShowsInHistory() {
		TenementMainActivity form = Host.start(intent(TenementMainActivity.class));
		pick(form, R.id.tenement_chack_layout, R.id.tenement_address_listview, 0);
		// The picked house's address replaces the empty label on the form.
		assertEquals("星河花园一期1幢1单元101", text(form, R.id.tenement_name_tv));
		// the picker opens again with the chosen house checked
		form.findViewById(R.id.tenement_chack_layout).performClick();
		// The picker is opened for result again, so the intent comes from the for-result queue.
		TenementAddressActivity houses = Host.start(shadowOf(form).getNextStartedActivityForResult().intent);
		ListView list = houses.findViewById(R.id.tenement_address_listview);
		// Only the house picked before shows the check image; the other row's image is GONE.
		assertEquals(View.VISIBLE, row(list, 0).findViewById(R.id.security_chick_img).getVisibility());
		assertEquals(View.GONE, row(list, 1).findViewById(R.id.security_chick_img).getVisibility());

		// Three decimals are typed; the detail screen and the stored order both hold two decimals,
		// 320.555 shown as ￥320.55.
		type(form, R.id.money_et, "320.555");
		form.findViewById(R.id.tenement_next_bt).performClick();
		Host.idle();
		TenementDetailActivity detail = Host.start(next(form, TenementDetailActivity.class));
		assertEquals("￥320.55", text(detail, R.id.priceTv));
		// Error code 0 is the value this hook holds for the WeChat pay path to succeed.
		WXAPIFactory.testPayErrCode = 0;
		pay(detail, R.id.tenement_submit_tv, 1);
		// The pay entry activity must be started before the detail screen goes on to the history
		// screen.
		Host.start(next(detail, WXPayEntryActivity.class));
		TenementOrderActivity history = Host.start(next(detail, TenementOrderActivity.class));
		ListView orders = history.findViewById(R.id.tenement_detail_listview);
		assertEquals(2, orders.getAdapter().getCount());
		assertEquals("￥320.55", text(row(orders, 0), R.id.moneyTv));
		assertEquals("交易成功", text(row(orders, 0), R.id.statusTv));
		// The paid property order is found by its two-decimal money and carries status "1".
		assertEquals("1", Store.str(store.find("wyOrders", "money", "320.55"), "status"));
	}

	@Test
	public void s11_waterFeeScreenShowsTheCityAndGoesBack() {
		WaterMainActivity water = Host.start(intent(WaterMainActivity.class));
		assertEquals("水费", water.titleView.getText().toString());
		// The right button shows the city name.
		assertEquals("北京市", water.btnRight2.getText().toString());
		water.btnLeft.performClick();
		assertTrue(water.isFinishing());
	}

	@Test
	public void s12_noticesListOpensTheDetailPageThatSharesAndDials() {
		WuyeActivity notices = Host.start(intent(WuyeActivity.class).putExtra("paramType", "1"));
		ListView list = notices.findViewById(R.id.wuye_lv);
		// rows skips the header, so only the notice rows are counted.
		assertEquals(2, rows(list).getCount()); // the two notices of 星河花园, newest first
		assertEquals("本周六上午停水检修，请提前储水", text(row(list, 0), R.id.wuye_title));
		// Position 1 on the ListView is the first notice, since the header sits at position 0.
		list.performItemClick(null, 1, 0); // position 0 is the list's header
		WuyeDetailActivity detail = Host.start(next(notices, WuyeDetailActivity.class));
		WebView page = detail.findViewById(R.id.wuyedetail_webview);
		// The detail page loads the notice id and type added to the base detail URL.
		assertEquals(Constans.RELEASE_BASE_REQUESTDETAIL_URL + "1&type=1", shadowOf(page).getLastLoadedUrl());

		// The share button opens a dialog after idle, which holds the share button that is checked
		// below.
		detail.btnRight2.performClick();
		Host.idle();
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.share_weixin_bt));
		detail.findViewById(R.id.wuyedetail_tel_btn).performClick();
		// The phone button starts a dial intent, not a call, with the number as a tel: URI.
		Intent dial = shadowOf(detail).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:400-888-6666", dial.getDataString());
	}

	@Test
	public void s13_expressSubmittedWithTheTypedPhoneIsListedAndConfirmed() {
		ExpressSubmitActivity form = express("13900139000");
		assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
		// The order keeps the phone typed into the form, not the signed-in user's mobile, and
		// takes the village name as its address.
		JsonObject order = store.find("homeOrders", "type", "st05");
		assertEquals("13900139000", Store.str(order, "mobile"));
		assertEquals("星河花园", Store.str(order, "address"));
		assertEquals("2", Store.str(order, "deliver_info"));

		// Kept so the list screen can be started a second time below.
		Intent toMine = next(form, MyExpressActivity.class);
		MyExpressActivity mine = Host.start(toMine);
		ListView list = ((PullToRefreshListView) mine.findViewById(R.id.myexpress_lv)).getRefreshableView();
		View row = row(list, 0);
		assertEquals("13900139000", text(row, R.id.myexpress_tel_tv));
		assertEquals("顺丰速运", text(row, R.id.myexpress_company_tv));
		assertEquals("到付", text(row, R.id.myexpress_type_tv));
		assertEquals("确认收货", text(row, R.id.myexpress_tel_btn_tv));
		// Confirming receipt updates both the row label and the stored order status after idle.
		row.findViewById(R.id.myexpress_btn_layout).performClick();
		Host.idle();
		assertEquals("已完成", text(row, R.id.myexpress_tel_btn_tv));
		assertEquals("os06", Store.str(order, "order_status"));
		// A second tap on a finished order only shows a toast and leaves the label as it was.
		row.findViewById(R.id.myexpress_btn_layout).performClick();
		Host.idle();
		assertEquals("该快递已确认收货", ShadowToast.getTextOfLatestToast());
		// Passing the old row as the convertView checks that a recycled row is rebound from the
		// data.
		assertEquals("已完成", text(rows(list).getView(0, row, list), R.id.myexpress_tel_btn_tv)); // scrolled off and back
		// Editing the stored object directly sets a status that gets neither the confirm label nor
		// the done label.
		order.addProperty("order_status", "os07"); // cancelled: neither confirm nor done
		ListView again = ((PullToRefreshListView) Host.start(toMine).findViewById(R.id.myexpress_lv)).getRefreshableView();
		// The recycled row held 已完成 from before, so an empty label shows the view was rebound and
		// not reused with stale text.
		assertEquals("", text(rows(again).getView(0, row, again), R.id.myexpress_tel_btn_tv)); // not the recycled row's 已完成

		// A new user with no default village, added to the Store so the order can be matched to
		// their id.
		JsonObject fresh = store.add("users", Store.obj("mobile", "13700137000", "userType", "0", "defaultVillageId", ""));
		app.setUser(Store.str(fresh, "id"), "13700137000", "", "13700137000", "0", true); // just logged in: no village picked
		// Empty village name, id and service list, as right after login.
		app.setVillage("", "", "");
		express("13700137000");
		assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
		// Even without a village the order is saved, under the new user's id.
		assertEquals(Store.str(fresh, "id"), Store.str(store.find("homeOrders", "mobile", "13700137000"), "user_id"));
	}

	@Test
	public void s14_bookingCountsTodaySubmitsAndListsByState() {
		NewHouseAppointMentActivity form = Host.start(intent(NewHouseAppointMentActivity.class).putExtra("type", "0").putExtra("title", "家具换新"));
		// The count starts at 0 because the Store was reset in setUp.
		assertEquals("今日已有0人预约", text(form, R.id.newhouse_num_tv));
		assertEquals("13800138000", text(form, R.id.newhouse_tel_et));
		// The phone field is filled from the signed-in user and locked.
		assertFalse(form.findViewById(R.id.newhouse_tel_et).isEnabled());
		type(form, R.id.newhouse_name_et, "张明");
		type(form, R.id.newhouse_addr_et, "星河花园二期5幢502");
		form.findViewById(R.id.newhouse_submit_btn).performClick();
		Host.idle();
		assertEquals("提交预约成功", ShadowToast.getTextOfLatestToast());
		NewHouseResultActivity result = Host.start(next(form, NewHouseResultActivity.class));
		result.findViewById(R.id.newhouse_result_go).performClick();
		MyHouseActivity mine = Host.start(next(result, MyHouseActivity.class));
		ListView list = ((PullToRefreshListView) mine.findViewById(R.id.myhouse_lv)).getRefreshableView();
		// Three bookings are listed, the new one first.
		assertEquals(3, rows(list).getCount());
		assertEquals("地址：星河花园二期5幢502", text(row(list, 0), R.id.myhouse_address_tv));
		assertEquals("状态：预约", text(row(list, 0), R.id.myhouse_status_tv));

		mine.btnClassTV.performClick();
		// The state filter shows its choices in a popup whose content view is the list.
		ListView states = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		// Choosing row 3 sets the filter label and leaves a single row on screen.
		states.performItemClick(null, 3, 3);
		Host.idle();
		assertEquals("已完成", mine.btnClassTV.getText().toString());
		assertEquals(1, rows(list).getCount());
		assertEquals("状态：已完成", text(row(list, 0), R.id.myhouse_status_tv));
		// The Store still holds all three bookings, so the filter changes only what is listed.
		assertEquals(3, store.findAll("appointments", "customer_id", "1").size());
	}

	@Test
	public void s15_schoolAndHousePagesShowTheirFirstPage_classBookingsListRows() {
		ClassActivity school = Host.start(intent(ClassActivity.class).putExtra("type", "2").putExtra("paramType", "2"));
		// Type "2" on the school page loads page id 31.
		assertEquals(Constans.RELEASE_BASE_REQUESTDETAIL_URL + "31&type=2",
				shadowOf((WebView) school.findViewById(R.id.newclass_webview)).getLastLoadedUrl());
		HouseActivity house = Host.start(intent(HouseActivity.class).putExtra("type", "4").putExtra("paramType", "2"));
		assertEquals("家具换新", house.titleView.getText().toString());
		// Type "4" gives this title and loads page id 33.
		assertEquals(Constans.RELEASE_BASE_REQUESTDETAIL_URL + "33&type=2",
				shadowOf((WebView) house.findViewById(R.id.shop_webview)).getLastLoadedUrl());

		// express() submits one order, which the bookings list below shows as its only row.
		express("13900139000");
		ClassResultActivity done = Host.start(intent(ClassResultActivity.class));
		// The right button is shown on the result screen and leads to the list of bookings.
		assertEquals(View.VISIBLE, done.btnRight2.getVisibility());
		done.btnRight2.performClick();
		MyClassActivity mine = Host.start(next(done, MyClassActivity.class));
		ListView list = ((PullToRefreshListView) mine.findViewById(R.id.myclass_lv)).getRefreshableView();
		assertEquals(1, rows(list).getCount());
		assertEquals("张明", text(row(list, 0), R.id.myhouse_name_tv));
		assertEquals("13900139000", text(row(list, 0), R.id.myhouse_tel_tv));
	}

	@Test
	public void s16_shopPageShowsTheShopPageAndDials() {
		ShopActivity shop = Host.start(intent(ShopActivity.class).putExtra("type", "3").putExtra("paramType", "2"));
		// Type "3" loads page id 32.
		assertEquals(Constans.RELEASE_BASE_REQUESTDETAIL_URL + "32&type=2",
				shadowOf((WebView) shop.findViewById(R.id.shop_webview)).getLastLoadedUrl());
		shop.findViewById(R.id.shop_tel_btn).performClick();
		// The shop's phone button starts an intent with the same tel: URI as the notice page.
		assertEquals("tel:400-888-6666", shadowOf(shop).getNextStartedActivity().getDataString());
	}

	@Test
	public void c8_allServicesRouteByCodeAndMallListsMerchants() {
		// services() turns each code-type pair into a service row; the rows are clicked from
		// position 1 onward.
		MainMoreActivity more = Host.start(intent(MainMoreActivity.class).putExtra("eightBean", "st19-other")
				.putExtra("villages", services("st05-other", "st07-other", "st00-", "st23-mall", "st24-mall", "st25-mall")));
		ListView list = more.findViewById(R.id.service_listview);
		// Each click is checked with next at once, so each route is checked alone.
		list.performItemClick(null, 1, 0);
		next(more, ExpressSubmitActivity.class);
		list.performItemClick(null, 2, 0);
		assertEquals("1", next(more, WuyeActivity.class).getStringExtra("paramType"));
		list.performItemClick(null, 3, 0);
		next(more, HouseMainActivity.class);
		list.performItemClick(null, 4, 0);
		// Mall rows are checked only after Host.idle, so their outcome comes after queued work has
		// run.
		Host.idle();
		assertEquals("st23", next(more, MallListActivity.class).getStringExtra("malltype"));
		list.performItemClick(null, 5, 0);
		Host.idle();
		next(more, MallProductActivity.class);
		list.performItemClick(null, 6, 0);
		Host.idle();
		// The last mall row yields a toast and starts no activity.
		assertEquals("暂无商家", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(more).getNextStartedActivity());

		// With user type "0" the express row shows the door tip toast instead of opening the form.
		app.setUserType("0");
		list.performItemClick(null, 1, 0);
		assertEquals(app.getString(R.string.door_noget_tips), ShadowToast.getTextOfLatestToast());
		// Signed out, the same row goes to the login screen.
		app.setUser("", "", "", "", "", false);
		list.performItemClick(null, 1, 0);
		next(more, LoginActivity.class);
	}

	@Test
	public void c9_oldHomeBannersCountTheHitAndOpenTheirPages_gridOpensServices() {
		// A bare FragmentActivity hosts the fragment so the home page can be tested on its own.
		FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		MainDynamicFragment home = new MainDynamicFragment();
		// commitNow adds the fragment at once; the idle that follows lets the banner load finish.
		host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, home).commitNow();
		Host.idle();
		ViewPager pager = home.getView().findViewById(R.id.main_ad_viewpager);
		// Two banners load, so the no-banner tip stays hidden.
		assertEquals(2, pager.getAdapter().getCount());
		assertEquals(View.GONE, home.getView().findViewById(R.id.main_ad_no_tips).getVisibility());

		((View) pager.getAdapter().instantiateItem(pager, 0)).findViewById(R.id.ad_image).performClick();
		Host.idle();
		// The first banner opens the express form, not a web page.
		next(host, ExpressSubmitActivity.class);
		((View) pager.getAdapter().instantiateItem(pager, 1)).findViewById(R.id.ad_image).performClick();
		Host.idle();
		Intent ad = next(host, AdCotentActivity.class);
		// The second banner opens the ad screen with the URL of its release page.
		assertEquals("http://i.service.example/home/releasedetail?id=34&type=2", ad.getStringExtra("url"));
		// Each banner tap is logged once in adHits, with the village id from setUp.
		assertEquals(1, store.findAll("adHits", "bannerId", "71").size());
		assertEquals("1", Store.str(store.find("adHits", "bannerId", "72"), "villageId"));

		// a tel: link tapped in the ad page goes to the dialer, and the page stays
		AdCotentActivity page = Host.start(ad);
		WebView web = page.findViewById(R.id.ad_webview);
		// The package manager must be able to resolve a tel: view intent to some activity, so a
		// dialer is registered for it here.
		ResolveInfo dialer = new ResolveInfo();
		dialer.activityInfo = new ActivityInfo();
		dialer.activityInfo.packageName = "com.android.dialer";
		dialer.activityInfo.name = "com.android.dialer.DialtactsActivity";
		shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("tel:400-888-6666")), dialer);
		// The ad page's WebViewClient is called directly, as if the page had followed a tel: link.
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "tel:400-888-6666");
		assertEquals("tel:400-888-6666", shadowOf(page).getNextStartedActivity().getDataString());
		// The web view's last loaded URL is still the ad URL, so the tel: link did not replace the
		// page.
		assertEquals(ad.getStringExtra("url"), shadowOf(web).getLastLoadedUrl());

		GridView grid = home.getView().findViewById(R.id.main_gridview);
		// The grid has four entries; entry 2 opens the shop page with type "3".
		assertEquals(4, grid.getAdapter().getCount());
		grid.performItemClick(null, 2, 2);
		assertEquals("3", next(host, ShopActivity.class).getStringExtra("type"));
	}

	@Test
	public void c13_insurancePageAndRenovationAreaPicker() {
		InsuranceActivity insurance = Host.start(intent(InsuranceActivity.class));
		assertEquals("装修保险", insurance.titleView.getText().toString());
		insurance.findViewById(R.id.insurance_btn_tv).performClick();
		// The insurance button starts nothing.
		assertNull(shadowOf(insurance).getNextStartedActivity());

		RetreadActivity retread = Host.start(intent(RetreadActivity.class));
		retread.findViewById(R.id.retrea_area).performClick();
		// The area picker is opened for result, so the request intent is kept to hand back the
		// result.
		Intent request = shadowOf(retread).getNextStartedActivityForResult().intent;
		AreaListActivity areas = Host.start(request);
		((ListView) areas.findViewById(R.id.arealist_lv)).performItemClick(null, 4, 4);
		// Tapping row 4 sets a result and finishes the picker.
		assertTrue(areas.isFinishing());
		// receiveResult delivers the picker's code and data to the retread screen's result
		// handler.
		shadowOf(retread).receiveResult(request, shadowOf(areas).getResultCode(), shadowOf(areas).getResultIntent());
		assertEquals("西湖区", text(retread, R.id.retrea_area));
	}

	@Test
	public void formsRefuseEmptyFieldsAndShowTheServersRefusal() {
		ParkMainActivity park = Host.start(intent(ParkMainActivity.class));
		park.findViewById(R.id.park_next_bt).performClick();
		// Each form checks its fields on the click itself, before any request, so no idle is
		// needed.
		assertEquals("请选择小区", ShadowToast.getTextOfLatestToast());
		TenementMainActivity fee = Host.start(intent(TenementMainActivity.class));
		fee.findViewById(R.id.tenement_next_bt).performClick();
		assertEquals("请选择房屋", ShadowToast.getTextOfLatestToast());
		NewHouseAppointMentActivity booking = Host.start(intent(NewHouseAppointMentActivity.class).putExtra("type", "1").putExtra("title", "洋村学堂"));
		// Eight characters, one over the seven-character limit the toast states.
		type(booking, R.id.newhouse_name_et, "张明明明明明明明");
		booking.findViewById(R.id.newhouse_submit_btn).performClick();
		assertEquals("姓名最多7个字符", ShadowToast.getTextOfLatestToast());

		ExpressSubmitActivity express = Host.start(intent(ExpressSubmitActivity.class));
		express.findViewById(R.id.express_submit_btn).performClick();
		assertEquals("姓名不能为空", ShadowToast.getTextOfLatestToast());

		// A user with id "9" and an empty name; opening the notices screen yields the login prompt
		// toast.
		app.setUser("9", "13700000000", "1", "", "1", true);
		Host.start(intent(WuyeActivity.class).putExtra("paramType", "1"));
		assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
	}

	/** Fills and submits the express form (name 张明, 顺丰速运, cash on delivery) with the typed contact phone. */
	private ExpressSubmitActivity express(String phone) {
		// The contact phone starts as the signed-in mobile; the assert checks that before the
		// field is overwritten.
		ExpressSubmitActivity form = Host.start(intent(ExpressSubmitActivity.class));
		assertEquals(app.getMobile(), text(form, R.id.express_submit_tel1));
		type(form, R.id.express_submit_name, "张明");
		type(form, R.id.express_submit_tel1, phone);
		type(form, R.id.express_submit_ename, "顺丰速运");
		type(form, R.id.express_submit_tel2, "95338");
		((RadioButton) form.findViewById(R.id.radioone2)).setChecked(true);
		form.findViewById(R.id.express_submit_btn).performClick();
		// Idle lets the submission run before the caller reads the toast or the Store.
		Host.idle();
		return form;
	}

	/** Opens a picker for result from the form, taps a row and hands the picker's result back to the form. */
	private static void pick(Activity form, int opener, int listId, int position) {
		form.findViewById(opener).performClick();
		// Taken from the for-result queue, so receiveResult can be matched to this request.
		Intent request = shadowOf(form).getNextStartedActivityForResult().intent;
		Activity picker = Host.start(request);
		((ListView) picker.findViewById(listId)).performItemClick(null, position, position);
		// The picker must have set its result during the tap; its code and data are handed to the
		// form's result handler.
		shadowOf(form).receiveResult(request, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
	}

	/** Taps the pay button, picks 支付宝 (0) or 微信 (1) in the pay sheet and waits for the pay task. */
	private static void pay(Activity detail, int button, int method) {
		// Opening the pay sheet puts it in a popup window, the latest one the application holds.
		detail.findViewById(button).performClick();
		ListView methods = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.paymethod_lv);
		// The row view is built and clicked directly, not through the list's item click.
		methods.getAdapter().getView(method, null, methods).performClick();
		Host.idle();
		// Pay work runs on background AsyncTasks, so this waits up to 20000 ms for the pending
		// count to reach 0; if time runs out it goes on anyway and the caller's asserts see the
		// unfinished state.
		long end = System.currentTimeMillis() + 20000;
		while (AsyncTask.pending() > 0 && System.currentTimeMillis() < end) {
			Thread.yield();
		}
		// A second idle runs what the finished tasks posted to the main looper.
		Host.idle();
	}

	/**
	 * Builds service rows from "code-type" strings: "st23-mall" gives code st23 and type mall, and
	 * "st00-" gives type "". Without a '-', indexOf is -1, so both code and type are the whole
	 * string.
	 */
	private static ArrayList<VillageBean> services(String... codes) {
		ArrayList<VillageBean> list = new ArrayList<VillageBean>();
		for (String code : codes) {
			VillageBean v = new VillageBean();
			v.serviceCode = code.split("-")[0];
			v.serviceType = code.substring(code.indexOf('-') + 1);
			v.serviceName = v.serviceCode;
			// The name is the code too, and the icon path is built from the code.
			v.smlIco = "images/service/" + v.serviceCode + ".png";
			list.add(v);
		}
		return list;
	}

	private static Intent intent(Class<?> type) {
		// An explicit intent built on the application context, as Host.start expects.
		return new Intent(RuntimeEnvironment.getApplication(), type);
	}

	private static Intent next(Activity from, Class<?> expected) {
		// Takes the intent off the started queue; if nothing was started this is null and the next
		// line throws instead of failing the assert.
		Intent next = shadowOf(from).getNextStartedActivity();
		assertEquals(expected.getName(), next.getComponent().getClassName());
		return next;
	}

	/** The list's own adapter, without the header rows. */
	private static ListAdapter rows(ListView list) {
		// Unwraps a HeaderViewListAdapter so positions count data rows only, without the headers.
		ListAdapter a = list.getAdapter();
		return a instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) a).getWrappedAdapter() : a;
	}

	private static View row(ListView list, int position) {
		// Passes a null convertView, so each call builds a fresh row view.
		return rows(list).getView(position, null, list);
	}

	/**
	 * Sets the text directly, with no key events.
	 */
	private static void type(Activity in, int id, String text) {
		((EditText) in.findViewById(id)).setText(text);
	}

	private static String text(Object in, int id) {
		// Searches an Activity or a View for the id; any other type fails the cast, and so does a
		// found view that is not a TextView.
		View v = in instanceof Activity ? ((Activity) in).findViewById(id) : ((View) in).findViewById(id);
		return ((TextView) v).getText().toString();
	}
}
