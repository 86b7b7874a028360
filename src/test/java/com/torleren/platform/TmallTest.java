/*
 * Robolectric tests of the mall screens against the stub server's Store. setUp resets the Store
 * for each test, and the tests then check it directly for ad clicks, carts, favourites, stock and
 * orders. Screens are built with Host.start and driven through the helpers at the end (click, tap,
 * touch, pull, tapAd). Each helper idles so that server replies are applied, and started reads the
 * next launched Activity while asserting its class. AppContext statics carry routing flags between
 * screens, so clearFlags runs both at the start and after each test. login makes user 1 current,
 * the customer whose cart, favourites and address book the fixtures hold.
 */
package com.torleren.platform;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.FragmentTabHost;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.torleren.platform.mall.tmall.MallActiveActivity;
import com.torleren.platform.mall.tmall.MallCartActivity;
import com.torleren.platform.mall.tmall.MallDetailActivity;
import com.torleren.platform.mall.tmall.MallOrderDetailActivity;
import com.torleren.platform.mall.tmall.MallPaySucceedActivity;
import com.torleren.platform.mall.tmall.MallProductsActivity;
import com.torleren.platform.mall.tmall.MallSeekActivity;
import com.torleren.platform.mall.tmall.MallSubmitOrderActivity;
import com.torleren.platform.mall.tmall.TMallClassActivity;
import com.torleren.platform.mall.tmall.TMallClassProductsActivity;
import com.torleren.platform.mall.tmall.TMallDetailActivity;
import com.torleren.platform.mall.tmall.TMallSubjectActivity;
import com.torleren.platform.mall.tmall.TmallCollectActivity;
import com.torleren.platform.mall.tmall.bean.tmall.TmallMainBean;
import com.torleren.platform.order.MyOrderActivity;
import com.torleren.platform.photoview.ImagePagerActivity;
import com.torleren.platform.register.LoginActivity;
import com.torleren.platform.user.MyAlterAdressActivity;
import com.torleren.platform.user.WebContentActivity;
import com.torleren.platform.widget.ShareDialog;
import com.torleren.platform.wxapi.WXPayEntryActivity;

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

import net.tsz.afinal.core.AsyncTask;

import stubserver.Store;

@RunWith(RobolectricTestRunner.class)
public class TmallTest {

	/**
	 * Shared with the stub server. Counts such as the six ad clicks in m1 assume it starts from
	 * the fixtures.
	 */
	private Store store;
	private AppContext app;

	@Before
	public void setUp() {
		store = Host.server().store();
		// Reset on every test, so an earlier test's cart adds, orders or cleared favourites never
		// leak into the next.
		store.reset();
		app = (AppContext) RuntimeEnvironment.getApplication();
		// Also run here, not only @After, so a flag left by another test class cannot steer the
		// first test of this one.
		clearFlags();
	}

	/** The mall screens leave routing flags for the main tabs in statics: clear them around each test. */
	@After
	public void clearFlags() {
		AppContext.tmallPaySuccess = "";
		AppContext.tmallOrder = "";
		// os01 is the status a fresh unpaid order has in m8 before payment.
		AppContext.tmallOrderStatus = "os01";
		AppContext.mainfrom = "";
	}

	@Test
	public void m1_adTapReportsTheClickThenOpensByType() {
		MainTabActivity main = Host.start(new Intent(app, MainTabActivity.class));
		((FragmentTabHost) main.findViewById(android.R.id.tabhost)).setCurrentTab(1);
		Host.idle();
		// Tab 1 is the 小卖部 home. In its list, child 1 holds the category tile grid and child 2 a
		// product grid, so these indexes follow the fixture data.
		AdapterView<?> home = main.getSupportFragmentManager().findFragmentByTag("小卖部").getView().findViewById(R.id.tmallAdsLv);
		tap((AdapterView<?>) home.getChildAt(1).findViewById(R.id.mall_top_gv), 1); // the category tiles: 粮油副食
		assertEquals("32", started(main, TMallClassActivity.class).getStringExtra("productClassId"));
		ViewGroup grid = home.getChildAt(2).findViewById(R.id.tmall_products_gv);
		// The category tile is not reported as an ad. This grid ad and the five strip ads below
		// make the six tmallAdClicks checked at the end, and the sixth is the expired product.
		click(grid.getChildAt(0)); // 有机西红柿: an ad that opens its category
		Intent toClass = started(main, TMallClassActivity.class);
		assertEquals("31", toClass.getStringExtra("productClassId"));

		Activity cls = Host.start(toClass);
		// Child 0 of the category's top list is its ad strip. Its five pictures open a promotion,
		// a web page, a product and a category; the fifth, an expired product, only toasts.
		View strip = ((ViewGroup) cls.findViewById(R.id.tmall_class_topLv)).getChildAt(0);
		tapAd(strip, 0);
		assertEquals("501", started(cls, MallActiveActivity.class).getStringExtra("activeId"));
		tapAd(strip, 1);
		assertTrue(started(cls, WebContentActivity.class).getStringExtra("url").startsWith("http"));
		tapAd(strip, 2);
		assertEquals("44", started(cls, TMallDetailActivity.class).getStringExtra("productId"));
		tapAd(strip, 3);
		assertEquals("32", started(cls, TMallClassActivity.class).getStringExtra("productClassId"));
		tapAd(strip, 4); // an expired product
		assertEquals("商品不存在", ShadowToast.getTextOfLatestToast());
		// Nothing opens for the expired product, yet its click is still recorded, as the count of
		// 6 shows.
		assertNull(shadowOf(cls).getNextStartedActivity());
		assertEquals(6, store.list("tmallAdClicks").size());
		assertEquals("旧款薯片", Store.str(store.list("tmallAdClicks").get(5).getAsJsonObject(), "launchName"));
	}

	@Test
	public void m2_categoryShowsSectionsAndOpensASubCategory() {
		Activity cls = Host.start(new Intent(app, TMallClassActivity.class).putExtra("productClassId", "31").putExtra("name", "生鲜果蔬"));
		AdapterView<?> sections = cls.findViewById(R.id.tmall_products_lv);
		// Category 31 has two sections in the fixtures. Each section row holds a title, a product
		// grid, and a header layout that opens the sub-category.
		assertEquals(2, sections.getCount());
		View first = sections.getChildAt(0);
		assertEquals("新鲜蔬菜", text(first, R.id.tmall_class_titleTv));
		AdapterView<?> products = first.findViewById(R.id.tmall_products_gv);
		assertEquals("有机西红柿", text(products.getChildAt(0), R.id.tmall_titleTv));
		tap(products, 0);
		assertEquals("41", started(cls, TMallDetailActivity.class).getStringExtra("productId"));

		click(first.findViewById(R.id.tmall_class_topLayout));
		Activity sub = Host.start(started(cls, TMallClassProductsActivity.class));
		assertEquals("新鲜蔬菜", text(sub, R.id.title_textview));
		AdapterView<?> grid = sub.findViewById(R.id.mall_classProducts_gv);
		assertEquals(1, grid.getCount());
		tap(grid, 0);
		assertEquals("41", started(sub, TMallDetailActivity.class).getStringExtra("productId"));
		// The sub-category screen loads both its one product and its own ad list.
		assertEquals(1, ((AdapterView<?>) sub.findViewById(R.id.tmall_class_topLv)).getCount()); // the sub-category's ad
	}


	@Test
	public void m3_promotionShowsStockAndHandsItsTypeToTheProduct() {
		Activity act = Host.start(new Intent(app, MallActiveActivity.class).putExtra("activeId", "501").putExtra("name", "周末特惠"));
		assertEquals("周末特惠", text(act, R.id.title_textview));
		AdapterView<?> grid = act.findViewById(R.id.mall_active_gv);
		assertEquals(2, grid.getCount());
		assertEquals("剩余：20", text(grid.getChildAt(0), R.id.mall_act_remainderNumTv));
		tap(grid, 0);
		Intent toDetail = started(act, TMallDetailActivity.class);
		// The promotion's type travels as the actType extra. With it, the detail screen shows the
		// same remaining count of 20 as the promotion grid.
		assertEquals("1", toDetail.getStringExtra("actType"));
		TextView left = Host.start(toDetail).findViewById(R.id.tmall_remainder_numTv);
		assertEquals(View.VISIBLE, left.getVisibility());
		assertEquals("剩余：20", left.getText().toString());
	}

	@Test
	public void m4_subjectPagesByItsPageCountAndRoutesItsCards() {
		Activity sub = Host.start(new Intent(app, TMallSubjectActivity.class).putExtra("subjectId", "701"));
		AdapterView<?> cards = sub.findViewById(R.id.subject_lv);
		// The subject loads two cards first. One pull up fetches page 2, bringing the total to
		// three.
		assertEquals(2, cards.getCount());
		View scroll = sub.findViewById(R.id.subject_pulltorefreshScrollView);
		pull(scroll, -200);
		assertEquals(3, cards.getCount());
		pull(scroll, -200); // 3 rows make 2 pages: there is no page 3 to ask for
		assertEquals("没有更多数据", ShadowToast.getTextOfLatestToast());
		tap(cards, 1);
		assertEquals("43", started(sub, TMallDetailActivity.class).getStringExtra("productId"));
	}

	@Test
	public void m5_productDetailFavouriteCartBuyNowShareAndPictures() {
		login();
		// actType 0 here, against the promotion type 1 in m3, so no remaining count is involved.
		Activity d = Host.start(new Intent(app, TMallDetailActivity.class).putExtra("productId", "44").putExtra("actType", "0"));
		assertEquals("每日坚果", text(d, R.id.tmall_detail_titleTv));
		// 3 is the cart's piece count: one tomato and two apples, as in m6. One add of product 44
		// raises it to 4.
		assertEquals("3", text(d, R.id.tmall_cartNumTv));
		click(d.findViewById(R.id.tmall_fav_layout)); // a favourite already: the tap takes it off
		assertEquals("已取消", ShadowToast.getTextOfLatestToast());
		// Product 44 starts as a favourite, so the tap removes it. That leaves two of the three
		// favourites that customer 1 has in m11.
		assertEquals(2, store.findAll("tmallCollects", "customerId", "1").size());
		click(d.findViewById(R.id.tmall_addCartBtn));
		assertEquals("已加入购物车", ShadowToast.getTextOfLatestToast());
		assertEquals("4", text(d, R.id.tmall_cartNumTv));
		// Product 44 was not in the cart before, so one add creates its row with productNum 1.
		assertEquals(1, store.find("tmallCarts", "productId", "44").get("productNum").getAsInt());

		click(d.findViewById(R.id.title_btn_right1));
		assertTrue(ShadowDialog.getLatestDialog() instanceof ShareDialog);
		ViewPager pictures = d.findViewById(R.id.detail_viewpager);
		// instantiateItem returns the view of picture 1 for the click. The image viewer then gets
		// both picture urls and starts at index 1.
		click((View) pictures.getAdapter().instantiateItem(pictures, 1));
		Intent pager = started(d, ImagePagerActivity.class);
		assertEquals(2, pager.getStringArrayListExtra("image_urls").size());
		assertEquals(1, pager.getIntExtra("image_index", 0));

		click(d.findViewById(R.id.tmall_buyBtn));
		Dialog buy = ShadowDialog.getLatestDialog();
		click(buy.findViewById(R.id.tmall_addBtn));
		click(buy.findViewById(R.id.tmall_addBtn));
		// Two adds from the dialog's starting 1 make 3. That number is handed on as productNum,
		// with isAtonceBuy 1 marking buy-now.
		click(buy.findViewById(R.id.tmall_dilog_okBtn));
		Intent submit = started(d, MallSubmitOrderActivity.class);
		assertEquals("3", submit.getStringExtra("productNum"));
		assertEquals("1", submit.getStringExtra("isAtonceBuy"));
		click(d.findViewById(R.id.tmall_buyBtn)); // opened again: it shows the number chosen before
		buy = ShadowDialog.getLatestDialog();
		assertEquals("3", text(buy.getWindow().getDecorView(), R.id.tmall_numTv));
		click(buy.findViewById(R.id.tmall_dilog_okBtn));
		assertEquals("3", started(d, MallSubmitOrderActivity.class).getStringExtra("productNum"));
		click(d.findViewById(R.id.tmall_goCart_layout));
		// The cart badge area opens the cart screen.
		started(d, MallCartActivity.class);
	}


	@Test
	public void m6_cartChangesQuantitySelectionAndDeletes() {
		login();
		Activity cart = Host.start(new Intent(app, MallCartActivity.class));
		AdapterView<?> rows = cart.findViewById(R.id.mall_cart_listview);
		// The select-all box starts checked because every cart row is selected.
		CheckBox all = cart.findViewById(R.id.mall_cart_all_checkBox);
		assertEquals(2, rows.getCount());
		assertEquals(31.80, price(cart, R.id.mall_cart_realPayTv), 0.001); // 6.80 + 2 x 12.50
		assertTrue(all.isChecked());
		click(rows.getChildAt(0).findViewById(R.id.mall_cart_addBtn));
		// Adding to row 0 (tomatoes at 6.80) makes 2 pieces: 2 x 6.80 + 2 x 12.50 = 38.60.
		assertEquals("2", text(rows.getChildAt(0), R.id.mall_cart_buyNumTv));
		assertEquals(38.60, price(cart, R.id.mall_cart_realPayTv), 0.001);
		click(rows.getChildAt(1).findViewById(R.id.mall_cart_select_checkBox)); // leave the apples out
		// Unchecking the apples drops 25.00, leaving 13.60. The selection is also stored on the
		// server, where the row for 43 now has status 0.
		assertEquals(13.60, price(cart, R.id.mall_cart_realPayTv), 0.001);
		assertFalse(all.isChecked());
		assertEquals(0, store.find("tmallCarts", "productId", "43").get("status").getAsInt());
		// Select-all checks both rows again, which brings the total back to 38.60.
		click(all);
		assertTrue(all.isChecked());
		assertEquals(38.60, price(cart, R.id.mall_cart_realPayTv), 0.001);

		click(rows.getChildAt(1).findViewById(R.id.item_right)); // the row's swiped-out delete part
		click(ShadowDialog.getLatestDialog().findViewById(R.id.ok));
		// Confirming the dialog removes the row both from the list and from the store.
		assertEquals(1, rows.getCount());
		assertNull(store.find("tmallCarts", "productId", "43"));
		assertTrue(((AdapterView<?>) cart.findViewById(R.id.mall_recommond_gv)).getCount() > 0);
		click(cart.findViewById(R.id.mall_cartGo_Btn));
		// Checking out from the cart hands on isAtonceBuy 0 instead of a single product.
		assertEquals("0", started(cart, MallSubmitOrderActivity.class).getStringExtra("isAtonceBuy"));
	}

	@Test
	public void m7_confirmOrderTakesTheBookAddressAndTheMessage() {
		login();
		// Built with an ActivityController instead of Host.start, so the test can pause and resume
		// the form after an address is picked in the book. productNum 0 with an empty productId
		// means the whole cart.
		ActivityController<MallSubmitOrderActivity> c = Robolectric.buildActivity(MallSubmitOrderActivity.class, new Intent(app,
				MallSubmitOrderActivity.class).putExtra("productNum", "0").putExtra("productId", "").putExtra("isAtonceBuy", "0")).setup();
		Host.idle();
		Activity submit = c.get();
		assertEquals("张明", text(submit, R.id.consignee_name));
		assertEquals(36.80, price(submit, R.id.mall_all_money), 0.001); // 31.80 and the fruit shop's 5.00 post fee
		assertEquals(2, ((AdapterView<?>) submit.findViewById(R.id.mall_submit_listview)).getCount()); // one part per shop

		click(submit.findViewById(R.id.tmall_addr_framlayout));
		Activity book = Host.start(started(submit, MyAlterAdressActivity.class));
		tap((AdapterView<?>) book.findViewById(R.id.address_listview), 2); // under the list header: the second address
		c.pause().resume();
		Host.idle();
		// The picked address shows only after the form is resumed, as it would be on returning
		// from the book.
		assertEquals("王芳", text(submit, R.id.consignee_name));
		((EditText) submit.findViewById(R.id.consignee_edit)).setText("放门口");
		click(submit.findViewById(R.id.mall_submit_go));

		Intent toDetail = started(submit, MallOrderDetailActivity.class);
		assertEquals("1", toDetail.getStringExtra("type")); // the pay picker opens at once
		JsonObject order = store.find("tmallOrders", "order_id", toDetail.getStringExtra("orderid"));
		assertEquals("王芳", Store.str(order, "contact_name"));
		assertEquals("放门口", Store.str(order, "description"));
		assertEquals("36.80", Store.str(order, "pay_money"));
		// The stored order keeps one split per shop, and every cart row of customer 1 is gone once
		// it is placed.
		assertEquals(2, order.getAsJsonArray("orderSplitList").size());
		assertTrue(store.findAll("tmallCarts", "customerId", "1").isEmpty());
	}


	@Test
	public void m7_submitTappedEarlyOrTwicePlacesOneOrder() {
		login();
		int orders = store.list("tmallOrders").size();
		View go;
		synchronized (store) { // a slow server: 提交 is tapped while the form still loads, and nothing happens
			// The screen is built and touched while this test holds the store's lock. The form's
			// load can therefore still be waiting when 提交 is first touched.
			go = Robolectric.buildActivity(MallSubmitOrderActivity.class, new Intent(app, MallSubmitOrderActivity.class).putExtra("productId", "43")
					.putExtra("productNum", "1").putExtra("isAtonceBuy", "1")).setup().get().findViewById(R.id.mall_submit_go);
			touch(go);
		}
		Host.idle();
		// Two touches with only the main looper run in between, so the second lands before the
		// first reply. Exactly one new order must result.
		touch(go);
		touch(go); // again, before the reply is in
		Host.idle();
		assertEquals(orders + 1, store.list("tmallOrders").size());
	}


	@Test
	public void m8_orderDetailPaysThroughTheStandInsThenConfirmsEachPart() {
		login();
		// null orders the whole cart, so the order has two shop parts.
		String id = order(null).getStringExtra("orderid");
		Activity detail = Host.start(new Intent(app, MallOrderDetailActivity.class).putExtra("orderid", id).putExtra("type", "1"));
		payWith(0); // the picker is open at once; the Alipay stand-in answers cancelled
		assertEquals("支付失败", ShadowToast.getTextOfLatestToast());
		click(detail.findViewById(R.id.tmall_topay_bt));
		payWith(1); // WeChat stand-in: cancelled as well
		// The WeChat result screen must be started for its answer to be handled. The order is
		// still os01 afterwards.
		Host.start(started(detail, WXPayEntryActivity.class));
		assertEquals("os01", Store.str(store.find("tmallOrders", "order_id", id), "order_status"));
		// With this result set, the next Alipay attempt succeeds, as the following assertions
		// show. The finally clears it, so other tests keep the cancelled answer.
		PayTask.testResult = "resultStatus={9000};memo={};result={}";
		try {
			click(detail.findViewById(R.id.tmall_topay_bt));
			payWith(0);
		} finally {
			PayTask.testResult = null;
		}
		assertEquals(id, started(detail, MallPaySucceedActivity.class).getStringExtra("order_id"));
		// paidOrders records alipay as the method the server was told about.
		assertEquals("alipay", store.paidOrders.get(id));

		// Reopened with order_stus os02, the paid state, the detail lists each shop's part with
		// its own confirm-receipt button.
		detail = Host.start(new Intent(app, MallOrderDetailActivity.class).putExtra("orderid", id).putExtra("order_stus", "os02"));
		assertEquals("已付款", text(detail, R.id.detail_order_stus));
		AdapterView<?> parts = detail.findViewById(R.id.mall_detail_listview);
		assertEquals(2, parts.getCount());
		click(parts.getChildAt(0).findViewById(R.id.tmall_seccok_bt)); // 确认收货 for the first shop's part
		assertEquals("os02", Store.str(store.find("tmallOrders", "order_id", id), "order_status"));
		click(parts.getChildAt(1).findViewById(R.id.tmall_seccok_bt));
		// The order stays os02 until both parts are confirmed, and only then becomes os03.
		assertEquals("os03", Store.str(store.find("tmallOrders", "order_id", id), "order_status"));
		assertEquals("已完成", text(detail, R.id.detail_order_stus));
		click(detail.findViewById(R.id.tmall_topay_bt)); // 再次购买
		started(detail, MallCartActivity.class);
		// Buying again puts both products of the order back into the emptied cart, making two
		// rows.
		assertEquals(2, store.findAll("tmallCarts", "customerId", "1").size());
	}


	@Test
	public void m9_orderListRowsPayCancelBuyAgainAndDelete() {
		login();
		// An order of product 43 alone, one piece. Its id is shown in the row's mall_merchant_name
		// field, where row() looks for it.
		String id = order("43").getStringExtra("orderid");
		Activity list = Host.start(new Intent(app, MyOrderActivity.class).putExtra("from", "mall"));
		AdapterView<?> rows = list.findViewById(R.id.mall_order_listview);
		click(row(rows, id).findViewById(R.id.mall_again_bt)); // 去付款
		assertEquals(id, started(list, MallOrderDetailActivity.class).getStringExtra("orderid"));
		click(row(rows, id).findViewById(R.id.mall_affirm_bt)); // 取消订单
		click(ShadowDialog.getLatestDialog().findViewById(R.id.order_exist_ok));
		assertEquals("os04", Store.str(store.find("tmallOrders", "order_id", id), "order_status"));
		// Cancelling sets os04, and the row leaves the tab that is shown.
		assertNull(row(rows, id));

		click(list.findViewById(R.id.mall_linearLayout_lin2)); // the 已取消 tab
		click(row(rows, id).findViewById(R.id.mall_again_bt)); // 再次购买
		started(list, MallCartActivity.class);
		// The store row for 43 went from 2 pieces to 3.
		assertEquals(3, store.find("tmallCarts", "productId", "43").get("productNum").getAsInt()); // 2 in the cart and 1 again
		click(row(rows, id).findViewById(R.id.mall_affirm_bt)); // 删除
		click(ShadowDialog.getLatestDialog().findViewById(R.id.order_exist_ok));
		assertNull(store.find("tmallOrders", "order_id", id));
		// Deleting removes the order from the store and its row from the 已取消 list.
		assertNull(row(rows, id));
	}


	@Test
	public void m10_payResultShowsTheOrderAndLeadsOn() {
		login();
		Intent toResult = order("47"); // a free sample: nothing to pay
		assertEquals(MallPaySucceedActivity.class.getName(), toResult.getComponent().getClassName());
		Activity done = Host.start(toResult);
		assertEquals("张明", text(done, R.id.contact_name));
		// A free order totals 0.00元 and goes straight to the result screen instead of the order
		// detail.
		assertEquals("0.00元", text(done, R.id.all_money));
		assertTrue(((AdapterView<?>) done.findViewById(R.id.mall_recommond_gv)).getCount() > 0);
		click(done.findViewById(R.id.check_detail_bt));
		assertEquals(toResult.getStringExtra("order_id"), started(done, MallOrderDetailActivity.class).getStringExtra("orderid"));
		// Started again from the same Intent, so the second button is tried on a fresh screen.
		done = Host.start(toResult);
		click(done.findViewById(R.id.return_home_bt));
		started(done, MainTabActivity.class);
		// Returning home leaves tmallPaySuccess set for the main tabs; clearFlags resets it.
		assertEquals("tmallsuccess", AppContext.tmallPaySuccess);
	}

	@Test
	public void m11_favouritesPageByTheirPageCountOpenAndClear() {
		login();
		Activity fav = Host.start(new Intent(app, TmallCollectActivity.class));
		AdapterView<?> grid = fav.findViewById(R.id.tmall_collect_lv);
		assertEquals(2, grid.getCount());
		View scroll = fav.findViewById(R.id.collect_pulltorefreshScrollView);
		pull(scroll, -200);
		// As in m4, the first page shows two items and one pull up brings page 2's third.
		assertEquals(3, grid.getCount());
		pull(scroll, -200); // 3 favourites make 2 pages: there is no page 3 to ask for
		assertEquals("没有更多数据", ShadowToast.getTextOfLatestToast());
		tap(grid, 2);
		// The third favourite, from page 2, is product 41.
		assertEquals("41", started(fav, TMallDetailActivity.class).getStringExtra("productId"));
		click(fav.findViewById(R.id.title_btn_right3)); // 清空
		assertEquals("已清空", ShadowToast.getTextOfLatestToast());
		assertTrue(store.findAll("tmallCollects", "customerId", "1").isEmpty());
		// Once cleared, the empty-state layout is shown and the store holds no favourites for
		// customer 1.
		assertEquals(View.VISIBLE, fav.findViewById(R.id.tmall_collect_nolayout).getVisibility());
	}

	@Test
	public void m12_searchFindsByNameAndItsPageAddsToTheCart() {
		login();
		Activity seek = Host.start(new Intent(app, MallSeekActivity.class));
		((EditText) seek.findViewById(R.id.seek_edittext)).setText("苹果");
		click(seek.findViewById(R.id.mall_search_tv));
		AdapterView<?> found = seek.findViewById(R.id.mall_search_gv);
		// The name search for 苹果 matches only the apples.
		assertEquals(1, found.getCount());
		assertEquals("红富士苹果", text(found.getChildAt(0), R.id.mall_search_titleTv));
		tap(found, 0);
		Activity page = Host.start(started(seek, MallDetailActivity.class));
		click(page.findViewById(R.id.mall_detail_addCartBtn));
		assertEquals("已加入购物车", ShadowToast.getTextOfLatestToast());
		// The apples were already in the cart with 2 pieces, so this add raises the same row to 3.
		assertEquals(3, store.find("tmallCarts", "productId", "43").get("productNum").getAsInt());
		click(page.findViewById(R.id.mall_detail_goCarBtn));
		started(page, MallCartActivity.class);

		((EditText) seek.findViewById(R.id.seek_edittext)).setText("");
		click(seek.findViewById(R.id.mall_search_tv));
		// An empty query only toasts and does not search.
		assertEquals("请输入商品名称", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void m13_twoPaneListSwitchesCategoryAndAddsToTheCart() {
		login();
		// The bean is built here from JSON: main category 32 with sub-categories 321 and 322, and
		// an empty first product page.
		TmallMainBean handed = new Gson().fromJson("{mainCategoryId:'32',shopCarNum:3,product:{list:[],totalPage:1},"
				+ "categroy:[{categroyId:'321',categroyName:'米面粮油'},{categroyId:'322',categroyName:'休闲零食'}]}", TmallMainBean.class);
		ActivityController<MallProductsActivity> c = Robolectric.buildActivity(MallProductsActivity.class, new Intent(app,
				MallProductsActivity.class).putExtra("title", "粮油副食").putExtra("tmallMainBean", handed)).setup();
		Host.idle();
		Activity two = c.get();
		AdapterView<?> left = two.findViewById(R.id.left_listview);
		AdapterView<?> right = two.findViewById(R.id.pinnedListView);
		assertEquals(2, left.getCount());
		// Tapping the second sub-category loads its products into the right-hand list.
		tap(left, 1);
		assertEquals(2, right.getCount()); // 每日坚果 and the sample; the expired chips are not offered
		assertEquals("每日坚果", text(right.getChildAt(0), R.id.tmall_class_name));
		click(right.getChildAt(0).findViewById(R.id.tmall_class_plus));
		// The plus adds product 44 to the cart and raises the badge from 3 to 4.
		assertEquals("4", text(two, R.id.tmall_cart_count_tv));
		assertEquals(1, store.find("tmallCarts", "productId", "44").get("productNum").getAsInt());
		tap(right, 0);
		assertEquals("44", started(two, TMallDetailActivity.class).getStringExtra("productId"));

		click(two.findViewById(R.id.tmall_goCart_btn));
		Activity cart = Host.start(started(two, MallCartActivity.class));
		click(((AdapterView<?>) cart.findViewById(R.id.mall_cart_listview)).getChildAt(0).findViewById(R.id.item_right));
		click(ShadowDialog.getLatestDialog().findViewById(R.id.ok)); // 有机西红柿 out of the cart
		c.pause().resume(); // back on the list: the badge is asked for again
		Host.idle();
		// Removing the tomato row, one piece, takes the badge from 4 back to 3.
		assertEquals("3", text(two, R.id.tmall_cart_count_tv));

		for (int i = 0; i < 10; i++) { // 12 snacks make two pages of 10
			JsonObject more = store.find("tmallProducts", "id", "44").deepCopy();
			// Copies of product 44 with new ids 900 to 909 are put into the same sub-category,
			// bringing it to 12 products.
			more.addProperty("id", "90" + i);
			store.add("tmallProducts", more);
		}
		tap(left, 1);
		assertEquals(10, right.getCount());
		PullToRefreshScrollView scroll = two.findViewById(R.id.rightScrollView);
		// Scrolling the inner view to the bottom first puts the list where a pull up asks for the
		// next page.
		scroll.getRefreshableView().scrollTo(0, 100000);
		pull(scroll, -200);
		assertEquals(12, right.getCount()); // page 2 of 休闲零食, not of the first sub-category
		// The left list still shows its two sub-categories after paging.
		assertEquals(2, left.getCount());
	}

	@Test
	public void buyingNeedsALoginAndStaysWithinTheStock() {
		Activity d = Host.start(new Intent(app, TMallDetailActivity.class).putExtra("productId", "41"));
		click(d.findViewById(R.id.tmall_addCartBtn));
		// Without a login, adding to the cart toasts and opens the login screen instead.
		assertEquals("您尚未登录", ShadowToast.getTextOfLatestToast());
		started(d, LoginActivity.class);

		login();
		d = Host.start(new Intent(app, TMallDetailActivity.class).putExtra("productId", "41")); // 2 in stock, 1 in the cart
		click(d.findViewById(R.id.tmall_addCartBtn));
		click(d.findViewById(R.id.tmall_addCartBtn));
		assertEquals("库存不足", ShadowToast.getTextOfLatestToast());
		// The first add reaches the stock of 2. The second is refused with 库存不足, and the stored
		// row stays at 2.
		assertEquals(2, store.find("tmallCarts", "productId", "41").get("productNum").getAsInt());
		click(d.findViewById(R.id.tmall_buyBtn));
		Dialog buy = ShadowDialog.getLatestDialog();
		click(buy.findViewById(R.id.tmall_addBtn));
		click(buy.findViewById(R.id.tmall_addBtn));
		click(buy.findViewById(R.id.tmall_dilog_okBtn));
		// Raising buy-now from 1 to 3 also exceeds the stock of 2, so nothing opens.
		assertEquals("库存不足", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(d).getNextStartedActivity());

		Activity cart = Host.start(new Intent(app, MallCartActivity.class));
		View tomatoes = ((AdapterView<?>) cart.findViewById(R.id.mall_cart_listview)).getChildAt(0);
		click(tomatoes.findViewById(R.id.mall_cart_addBtn));
		assertEquals("库存不足", ShadowToast.getTextOfLatestToast());
		assertEquals("2", text(tomatoes, R.id.mall_cart_buyNumTv)); // put back as the server keeps it
		assertFalse(Host.start(new Intent(app, TMallDetailActivity.class).putExtra("productId", "46"))
				.findViewById(R.id.tmall_buyBtn).isEnabled()); // sold out
	}

	@Test
	public void ordersNeedAnAddressCancelGivesTheStockBackAndCoinsPayAFreeOrder() {
		app.setUser("2", "13700137000", "1", "新用户", "1", false); // no address in the book yet
		// The same pair of calls as login(), here for user 2.
		app.isLogin();
		Activity submit = Host.start(new Intent(app, MallSubmitOrderActivity.class).putExtra("productId", "42").putExtra("productNum", "1")
				.putExtra("isAtonceBuy", "1"));
		// User 2 has no address, so the add-address view shows. Submitting only toasts, and no
		// order is created for customer 2.
		assertEquals(View.VISIBLE, submit.findViewById(R.id.tmall_addr_add).getVisibility());
		click(submit.findViewById(R.id.mall_submit_go));
		assertEquals("请添加收货地址", ShadowToast.getTextOfLatestToast());
		assertTrue(store.findAll("tmallOrders", "customerId", "2").isEmpty());

		login();
		String id = order("42").getStringExtra("orderid");
		// Ordering one piece of product 42 lowers its stock to 1. Cancelling gives it back, making
		// 2.
		assertEquals(1, store.find("tmallProducts", "id", "42").get("stockNum").getAsInt());
		Activity detail = Host.start(new Intent(app, MallOrderDetailActivity.class).putExtra("orderid", id).putExtra("order_stus", "os01"));
		click(detail.findViewById(R.id.mall_query_bt)); // 取消订单
		click(ShadowDialog.getLatestDialog().findViewById(R.id.order_exist_ok));
		assertEquals("已取消", text(detail, R.id.detail_order_stus));
		assertEquals(2, store.find("tmallProducts", "id", "42").get("stockNum").getAsInt());

		// The free order's result screen carries its id as order_id, not orderid.
		id = order("47").getStringExtra("order_id");
		detail = Host.start(new Intent(app, MallOrderDetailActivity.class).putExtra("orderid", id).putExtra("order_stus", "os01"));
		click(detail.findViewById(R.id.tmall_topay_bt)); // nothing left to pay: coins settle it
		started(detail, MallPaySucceedActivity.class);
		assertEquals("coin", Store.str(store.find("tmallOrders", "order_id", id), "pay_type"));
		// Paid with coins, the order is stored with pay_type coin and moves to os02.
		assertEquals("os02", Store.str(store.find("tmallOrders", "order_id", id), "order_status"));
	}

	// ---- helpers ----

	/** Host.idle, also waiting for the afinal AsyncTasks (the pay task, the order-list parsing) that it does not wait for. */
	private static void settle() {
		// Idles first, then waits up to 20000 ms of wall time until no afinal AsyncTask is
		// pending. It idles again so that work those tasks handed back to the main thread also
		// runs.
		Host.idle();
		long end = System.currentTimeMillis() + 20000;
		while (AsyncTask.pending() > 0 && System.currentTimeMillis() < end) {
			Thread.yield();
		}
		Host.idle();
	}

	/** The shown row of an order list for the order id, or null. */
	private static View row(AdapterView<?> rows, String orderId) {
		settle(); // the list is parsed off the main thread
		for (int i = 0; i < rows.getChildCount(); i++) {
			// Rows without that view are skipped; the order id is compared as text.
			TextView id = rows.getChildAt(i).findViewById(R.id.mall_merchant_name);
			if (id != null && orderId.equals(id.getText().toString())) {
				return rows.getChildAt(i);
			}
		}
		return null;
	}

	/** Orders through the confirm-order screen: the product now (productId, 1 piece), or the cart when null; returns what it opens next. */
	private Intent order(String productId) {
		// With an id: that product, one piece, isAtonceBuy 1. With null: productId empty,
		// productNum 0 and isAtonceBuy 0, which means the cart.
		Activity submit = Host.start(new Intent(app, MallSubmitOrderActivity.class).putExtra("productId", productId == null ? "" : productId)
				.putExtra("productNum", productId == null ? "0" : "1").putExtra("isAtonceBuy", productId == null ? "0" : "1"));
		click(submit.findViewById(R.id.mall_submit_go));
		// Returns the order detail Intent, or for a free order the result screen, since either may
		// be what submitting opens.
		return shadowOf(submit).getNextStartedActivity();
	}

	/** Taps a row of the open pay picker: 0 Alipay, 1 WeChat. */
	private static void payWith(int row) {
		ListView methods = ShadowDialog.getLatestDialog().findViewById(R.id.paymethod_lv);
		// The row view is built from the list's adapter and clicked directly. settle then waits
		// for the pay task.
		methods.getAdapter().getView(row, null, methods).performClick();
		settle();
	}

	/** A money text such as "￥31.8" as a number. */
	private static double price(Activity a, int id) {
		// Drops the first character, the currency sign: "￥31.8" gives 31.8. Any text without that
		// leading sign would parse wrongly or throw.
		return Double.parseDouble(text(a, id).substring(1));
	}

	private void login() {
		app.setUser("1", "13800138000", "1", "张明", "1", false);
		app.isLogin();
	}

	/** A finger drag over a pull-to-refresh view: dy below 0 pulls up (next page), above 0 pulls down. */
	private static void pull(View v, int dy) {
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 300, 0));
		// Only a down at y 300 and an up at y 300 + dy are sent, so -200 releases at y 100, above
		// the start.
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 10, 300 + dy, 0));
		Host.idle();
	}

	/** A finger tap on v, as Android delivers it: a disabled view takes no click. Runs the main looper only, so a reply may still be out. */
	private static void touch(View v) {
		long t = SystemClock.uptimeMillis();
		// Unlike click, this goes through dispatchTouchEvent at (1, 1). Only the main looper is
		// then run, not Host.idle, so tests can act before a reply arrives.
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 1, 1, 0));
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static void click(View v) {
		v.performClick();
		// performClick works even on a disabled view; touch is the helper that respects enabled
		// state.
		Host.idle();
	}

	private static void tap(AdapterView<?> list, int i) {
		// getChildAt counts from the first visible row, so i is shifted by
		// getFirstVisiblePosition. The position i is passed as the row id as well.
		list.performItemClick(list.getChildAt(i - list.getFirstVisiblePosition()), i, i);
		Host.idle();
	}

	/** Taps the i-th picture of an ad carousel row. */
	private static void tapAd(View row, int i) {
		// The carousel's ViewPager is the first child of the row's ad_view.
		ViewPager pager = (ViewPager) ((ViewGroup) row.findViewById(R.id.ad_view)).getChildAt(0);
		click((View) pager.getAdapter().instantiateItem(pager, i));
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	/** The next Activity a started, which must be of the given class. */
	private static Intent started(Activity a, Class<?> type) {
		// getNextStartedActivity removes what it returns, so each call uses up one started
		// Activity, and the next call sees the one after it.
		Intent i = shadowOf(a).getNextStartedActivity();
		assertEquals(type.getName(), i.getComponent().getClassName());
		return i;
	}
}
