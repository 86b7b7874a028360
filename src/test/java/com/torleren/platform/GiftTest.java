/*
 * Runs the gift, wallet, points and task screens under Robolectric against a local stub server,
 * then checks both what the screens show and what the server's Store holds after each tap. Each
 * test starts from a reset store and a logged-in user. It opens a screen with Host.start, taps
 * views, and calls Host.idle so HTTP replies and their callbacks land. It then takes the screen's
 * started intent through next, which also asserts the target class. The helpers reach views in
 * dialogs, popups and list rows. PayTask.testResult selects the Alipay outcome and is cleared
 * after every test.
 */
package com.torleren.platform;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.torleren.platform.common.Constans;
import com.torleren.platform.gift.CollectDetailActivity;
import com.torleren.platform.gift.DoorGiftActivity;
import com.torleren.platform.gift.GiftCollectActivity;
import com.torleren.platform.gift.GiftDetailsActivity;
import com.torleren.platform.gift.GiftListActivity;
import com.torleren.platform.gift.GiftListDetailActivity;
import com.torleren.platform.gift.OverOrderActivity;
import com.torleren.platform.gift.PacketLoseActivity;
import com.torleren.platform.integral.CreditActivity;
import com.torleren.platform.integral.TaskCenterActivity;
import com.torleren.platform.integral.bean.TaskBean;
import com.torleren.platform.user.AddAdressActivity;
import com.torleren.platform.user.MyAdressActivity;
import com.torleren.platform.user.MyGoldActivity;
import com.torleren.platform.user.UserMyCollectActivity;
import com.torleren.platform.user.UserWalletActivity;
import com.torleren.platform.user.WalletCashActivity;
import com.torleren.platform.user.WebContentActivity;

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

import stubserver.Store;

@RunWith(RobolectricTestRunner.class)
public class GiftTest {

	/**
	 * The stub server's data; assertions read its records by table name, such as walletRecords or
	 * giftPlans.
	 */
	private Store store;

	@Before
	public void setUp() {
		// Host.server first waits out HTTP calls left by an earlier test and routes the app's
		// traffic to the stub through proxy properties, so it must run before any screen starts.
		store = Host.server().store();
		// Reset before the user is set, so records written by an earlier test cannot change the
		// counts asserted here.
		store.reset();
		((AppContext) RuntimeEnvironment.getApplication()).setUser("1", "13800138000", "1", "张明", "1", true);
	}

	@After
	public void tearDown() {
		// testResult is static, so a success answer set in one test would otherwise make the next
		// test's first payment succeed.
		PayTask.testResult = null;
	}

	@Test
	public void o9_giftPlansPagedWithRedPacketAndGuideOnce() {
		GiftListActivity gifts = Host.start(intent(GiftListActivity.class));
		GridView grid = gifts.findViewById(R.id.giftlist_listview);
		// The first page holds four plans. The pull-up below adds one (5), and the pull-down
		// refresh returns to four.
		assertEquals(4, grid.getAdapter().getCount());
		// The guide dialog appears once, and the application flag then reads false.
		assertEquals(1, dialogs(R.id.gift_guide_ok));
		assertFalse(((AppContext) gifts.getApplication()).getGiftGuide());
		// Opening the red packet posts to the server. After idle the dialog shows the amount, and
		// the store holds four wallet records.
		Dialog wallet = dialog(R.id.open_wallet_btn);
		wallet.findViewById(R.id.open_wallet_btn).performClick();
		Host.idle();
		assertEquals("￥5.2", text(wallet, R.id.gift_wallet_tv));
		assertEquals(4, store.list("walletRecords").size());

		PullToRefreshScrollView scroll = gifts.findViewById(R.id.gift_pulltorefreshScrollView);
		// Scrolling to the bottom first makes the upward drag (dy -300) act as load-more.
		// Scrolling back to the top makes the downward drag (+300) act as refresh.
		scroll.getRefreshableView().scrollTo(0, 100000);
		pull(scroll, -300);
		assertEquals(5, grid.getAdapter().getCount());
		scroll.getRefreshableView().scrollTo(0, 0);
		pull(scroll, 300);
		assertEquals(4, grid.getAdapter().getCount());
		// After the refresh there is still only one wallet dialog and one guide dialog, so
		// reloading the list does not pop them again.
		assertEquals(1, dialogs(R.id.open_wallet_btn));
		assertEquals(1, dialogs(R.id.gift_guide_ok));

		// A tap at position 1 leads to plan 202.
		grid.performItemClick(null, 1, 1);
		assertEquals("202", next(gifts, CollectDetailActivity.class).getStringExtra("planId"));
	}

	@Test
	public void o10_planDetailFavouritesAndClaimsFree() {
		CollectDetailActivity detail = Host.start(intent(CollectDetailActivity.class).putExtra("planId", "201"));
		assertEquals("精洗车一次", text(detail, R.id.gift_title_tv));
		TextView claim = detail.findViewById(R.id.detail_pay_bt);
		assertEquals("免费领取", claim.getText().toString());
		detail.btnRight1.performClick();
		Host.idle();
		assertEquals("收藏成功", ShadowToast.getTextOfLatestToast());
		// Three favourites for customer 1 after the tap.
		assertEquals(3, store.findAll("giftFavorites", "customerId", "1").size());

		claim.performClick();
		Host.idle();
		assertEquals("您已领取过", claim.getText().toString());
		// The plan's pub_num reads 9 after the claim.
		assertEquals("9", Store.str(store.find("giftPlans", "id", "201"), "pub_num"));
		DoorGiftActivity mine = Host.start(next(detail, DoorGiftActivity.class));
		// Position 0 of this list is a header row, so the first gift is at 1.
		View row = row(mine.findViewById(R.id.door_gift_list), 1);
		assertEquals("精洗车一次", text(row, R.id.gift_list_name));
		assertEquals("未使用", text(row, R.id.gift_list_arrow));
	}

	@Test
	public void o10_callAndLinkPlansRegisterTheVisit_oldDetailScreenFavourites() {
		CollectDetailActivity call = Host.start(intent(CollectDetailActivity.class).putExtra("planId", "203"));
		call.findViewById(R.id.detail_pay_bt).performClick();
		popup().findViewById(R.id.item_popupwindows_weibo).performClick();
		Host.idle();
		// Picking the item in the claim popup shows a dialog holding the phone number.
		assertEquals("0571-88880001", text(dialog(R.id.exist_ok), R.id.version_content));

		CollectDetailActivity link = Host.start(intent(CollectDetailActivity.class).putExtra("planId", "204"));
		link.findViewById(R.id.detail_pay_bt).performClick();
		Host.idle();
		assertEquals("http://i.service.example/ad/giftpage?planId=204", next(link, WebContentActivity.class).getStringExtra("url"));
		assertEquals(2, store.list("giftAdHits").size());

		GiftListDetailActivity old = Host.start(intent(GiftListDetailActivity.class).putExtra("planId", "205"));
		assertEquals("果汁两杯", text(old, R.id.gift_title_tv));
		old.btnRight1.performClick();
		Host.idle();
		// Favouriting from the older screen leaves the same count of three.
		assertEquals(3, store.findAll("giftFavorites", "customerId", "1").size());
	}

	@Test
	public void o11_boughtGiftPaysThenOpensItsDetail() {
		OverOrderActivity order = buy("202");
		assertEquals("￥49.90", text(order, R.id.over_all_money));
		// The order number is read before paying because it is the key into store.paidOrders.
		String no = text(order, R.id.over_order_no);
		payByAlipay(order);
		assertEquals("支付失败", ShadowToast.getTextOfLatestToast());
		assertFalse(order.isFinishing());

		PayTask.testResult = "resultStatus={9000};memo={};result={}";
		payByAlipay(order);
		// paidOrders maps the order number to the pay channel.
		assertEquals("alipay", store.paidOrders.get(no));
		GiftDetailsActivity paid = Host.start(next(order, GiftDetailsActivity.class));
		assertEquals("出示二维码", text(paid, R.id.detail_pay_bt));
		assertTrue(order.isFinishing());
	}

	@Test
	public void o11_unpaidGiftCancelsBackOnSale_secondCancelRefused() {
		OverOrderActivity order = buy("202");
		assertEquals("4", Store.str(store.find("giftPlans", "id", "202"), "pub_num"));
		order.btnRight2.performClick();
		Host.idle();
		assertEquals("订单取消成功", ShadowToast.getTextOfLatestToast());
		assertEquals("5", Store.str(store.find("giftPlans", "id", "202"), "pub_num"));
		DoorGiftActivity mine = Host.start(next(order, DoorGiftActivity.class));
		// The cancelled order shows in the user's gift list at row 1, after the header.
		assertEquals("已取消", text(row(mine.findViewById(R.id.door_gift_list), 1), R.id.gift_list_arrow));

		order.btnRight2.performClick();
		Host.idle();
		assertEquals("订单不存在或已支付，不能取消", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void o12_myGiftOrdersOpenTheRedeemQr() {
		DoorGiftActivity mine = Host.start(intent(DoorGiftActivity.class));
		ListView list = mine.findViewById(R.id.door_gift_list);
		View row = row(list, 1);
		assertEquals("果汁两杯", text(row, R.id.gift_list_name));
		assertEquals("已支付(未使用)", text(row, R.id.gift_list_arrow));
		list.performItemClick(null, 0, 0); // the header row opens nothing
		assertNull(shadowOf(mine).getNextStartedActivity());
		list.performItemClick(row, 1, 1);
		GiftDetailsActivity detail = Host.start(next(mine, GiftDetailsActivity.class));
		assertEquals("GF20240501601", text(detail, R.id.gift_details_num));
		detail.findViewById(R.id.detail_pay_bt).performClick();
		assertNotNull(((ImageView) dialog(R.id.pass_word_image).findViewById(R.id.pass_word_image)).getDrawable());
	}

	@Test
	public void o13_favouritesOpenLivePlansOnly() {
		UserMyCollectActivity hub = Host.start(intent(UserMyCollectActivity.class));
		hub.findViewById(R.id.collect_gift_layout).performClick();
		GiftCollectActivity favs = Host.start(next(hub, GiftCollectActivity.class));
		ListView list = favs.findViewById(R.id.gift_collect_list);
		assertEquals("时令水果礼盒", text(row(list, 1), R.id.collect_name));
		list.performItemClick(null, 0, 0); // the header row opens nothing
		assertNull(shadowOf(favs).getNextStartedActivity());
		list.performItemClick(null, 2, 2);
		assertEquals("广告计划已终止", ShadowToast.getTextOfLatestToast());
		list.performItemClick(null, 1, 1);
		// Position 1 leads to plan 202.
		assertEquals("202", next(favs, CollectDetailActivity.class).getStringExtra("planId"));
	}

	@Test
	public void o14_failedWithdrawalsShowTheirReason() {
		UserWalletActivity wallet = Host.start(intent(UserWalletActivity.class));
		ListView list = wallet.findViewById(R.id.wallet_lv);
		list.performItemClick(null, 2, 2);
		PacketLoseActivity kf = Host.start(next(wallet, PacketLoseActivity.class));
		assertEquals("5.00", text(kf, R.id.packet_lose_money));
		assertEquals("支付宝账号与姓名不符", text(kf, R.id.packet_lose_reason));
		list.performItemClick(null, 1, 1);
		PacketLoseActivity cw = Host.start(next(wallet, PacketLoseActivity.class));
		assertEquals("打款失败，收款账户已冻结", text(cw, R.id.packet_lose_reason));
		list.performItemClick(null, 3, 3);
		assertNull(shadowOf(wallet).getNextStartedActivity());
		list.performItemClick(null, 4, 4); // the footer under the list opens nothing
		assertNull(shadowOf(wallet).getNextStartedActivity());
	}

	@Test
	public void u6_pointsCentreShowsBalanceHistoryAndRules() {
		MyGoldActivity gold = Host.start(intent(MyGoldActivity.class));
		assertEquals("120", text(gold, R.id.goid_center_coin));
		assertEquals(2, ((ListView) gold.findViewById(R.id.gold_center_listview)).getAdapter().getCount());
		gold.findViewById(R.id.gold_state_tv).performClick();
		assertEquals(Constans.REQUEST_GETDOC_URL + "?villageId=1", next(gold, WebContentActivity.class).getStringExtra("url"));
	}

	@Test
	public void u7_walletFromTheRedPacketWithdrawsAndShowsItPending() {
		GiftListActivity gifts = Host.start(intent(GiftListActivity.class));
		dialog(R.id.look_mywallet_btn).findViewById(R.id.look_mywallet_btn).performClick();
		ActivityController<UserWalletActivity> c = Robolectric.buildActivity(UserWalletActivity.class,
				next(gifts, UserWalletActivity.class)).setup();
		Host.idle();
		UserWalletActivity wallet = c.get();
		// The balance here is 8.80.
		assertEquals("8.80", text(wallet, R.id.wallet_red_packet));
		ListView list = wallet.findViewById(R.id.wallet_lv);
		assertEquals(5, list.getAdapter().getCount());
		wallet.btnRight2.performClick();
		WalletCashActivity cash = Host.start(next(wallet, WalletCashActivity.class));
		assertEquals("可提现金额：￥8.80", text(cash, R.id.wallet_cash_balance_tv));
		// 9 is more than 8.80, so it is refused before any post.
		withdraw(cash, "9", "zm@example.com", "张明");
		assertEquals("提现金额不能大于可提现金额", ShadowToast.getTextOfLatestToast());
		withdraw(cash, "5", "", "张明");
		assertEquals("请输入支付宝账号", ShadowToast.getTextOfLatestToast());
		// Still three records, so neither refused attempt wrote anything to the server.
		assertEquals(3, store.list("walletRecords").size());
		withdraw(cash, "5", "zm@example.com", "张明");
		assertTrue(cash.isFinishing());
		// The accepted withdrawal is stored with money formatted as 5.00.
		assertEquals("5.00", Store.str(store.findAll("walletRecords", "account", "zm@example.com").get(0), "money"));

		c.pause().resume();
		Host.idle();
		// After the reload the balance is 8.80 − 5.00 = 3.80, and row 1 shows the pending
		// withdrawal.
		assertEquals("3.80", text(wallet, R.id.wallet_red_packet));
		assertEquals("待审核", text(row(list, 1), R.id.wallet_money_tv));
		wallet.btnRight2.performClick();
		// While a withdrawal is pending, a new one is refused.
		assertEquals("正在审核中，暂不可提现", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void s17_taskCentreRoutesTasksByFunctionId() {
		store.remove("addresses", "customerId", "1");
		ActivityController<TaskCenterActivity> c = Robolectric.buildActivity(TaskCenterActivity.class).setup();
		Host.idle();
		TaskCenterActivity tasks = c.get();
		ListView list = tasks.findViewById(R.id.taskcenter_listview);
		// Three tasks. Position 2 starts nothing, position 1 is the address task, and position 0
		// leads to the gift list.
		assertEquals(3, list.getAdapter().getCount());
		list.performItemClick(null, 2, 2);
		assertNull(shadowOf(tasks).getNextStartedActivity());
		list.performItemClick(null, 1, 1);
		MyAdressActivity book = Host.start(next(tasks, MyAdressActivity.class));
		book.btnRight2.performClick();
		Intent addIntent = next(book, AddAdressActivity.class);
		AddAdressActivity add = Host.start(addIntent);
		((TextView) add.findViewById(R.id.add_address_name)).setText("张明");
		((TextView) add.findViewById(R.id.add_address_et)).setText("星河花园1幢101");
		add.btnRight2.performClick();
		Host.idle();
		// Robolectric does not pass results between separately built activities, so the add
		// screen's result code and intent are handed to the book by hand.
		shadowOf(book).receiveResult(addIntent, shadowOf(add).getResultCode(), shadowOf(add).getResultIntent());
		// Finishing the task shows a dialog for 10 points.
		assertEquals("获得积分+10，可抵现金1.00元", text(dialog(R.id.itegral_getnum_tv), R.id.itegral_getnum_tv));
		c.pause().resume();
		Host.idle();
		// After the reload, the address task's status reads "1".
		assertEquals("1", ((TaskBean) list.getAdapter().getItem(1)).status);
		MyGoldActivity gold = Host.start(intent(MyGoldActivity.class));
		// 120 + 10 = 130 points.
		assertEquals("130", text(gold, R.id.goid_center_coin));
		assertEquals("完善地址", text(row(gold.findViewById(R.id.gold_center_listview), 0), R.id.gold_type));

		list.performItemClick(null, 0, 0);
		Host.start(next(tasks, GiftListActivity.class));
		// Opening the gift list from the task stores a coinTaskDone record with function_id 5.
		assertNotNull(store.find("coinTaskDone", "function_id", "5"));
	}

	@Test
	public void s18_creditsMallOpensFromThePointsCentre() {
		MyGoldActivity gold = Host.start(intent(MyGoldActivity.class));
		gold.findViewById(R.id.gotomall_btn).performClick();
		Host.idle();
		CreditActivity mall = Host.start(next(gold, CreditActivity.class));
		WebView web = find(mall.getWindow().getDecorView(), WebView.class);
		assertEquals(Constans.HOME_REQUEST_URL + "creditmall?uid=1", shadowOf(web).getLastLoadedUrl());
		// Opening the mall sets the static credits listener.
		assertNotNull(CreditActivity.creditsListener);
	}

	@Test
	public void c11_rewardPopupAfterTheGiftVisitLeadsToTheMall() {
		GiftListActivity gifts = Host.start(intent(GiftListActivity.class));
		Dialog reward = dialog(R.id.itegral_getnum_tv);
		assertEquals("获得积分+20，可抵现金2.00元", text(reward, R.id.itegral_getnum_tv));
		assertEquals("140", Store.str(store.find("users", "id", "1"), "coin"));
		reward.findViewById(R.id.gotomall_btn).performClick();
		Host.idle();
		assertFalse(reward.isShowing());
		assertEquals(Constans.HOME_REQUEST_URL + "creditmall?uid=1", next(gifts, CreditActivity.class).getStringExtra("url"));

		Host.start(intent(GiftListActivity.class));
		// ShadowDialog keeps every dialog shown in the test, so a count of one means the second
		// visit added no reward dialog.
		assertEquals(1, dialogs(R.id.itegral_getnum_tv));
	}

	/**
	 * Fills amount, account and name, then submits. The idle lets the server reply and its toast
	 * land before the caller asserts.
	 */
	private static void withdraw(WalletCashActivity cash, String money, String account, String name) {
		((TextView) cash.findViewById(R.id.wallet_cash_money_et)).setText(money);
		((TextView) cash.findViewById(R.id.wallet_cash_account_et)).setText(account);
		((TextView) cash.findViewById(R.id.wallet_cash_name_et)).setText(name);
		cash.findViewById(R.id.wallet_cash_submit_btn).performClick();
		Host.idle();
	}

	/**
	 * Opens the plan detail, taps its pay button, then starts and returns the order screen it
	 * opened. By then the server holds the order, as the pub_num check after it shows.
	 */
	private OverOrderActivity buy(String planId) {
		CollectDetailActivity detail = Host.start(intent(CollectDetailActivity.class).putExtra("planId", planId));
		detail.findViewById(R.id.detail_pay_bt).performClick();
		Host.idle();
		return Host.start(next(detail, OverOrderActivity.class));
	}

	/** Picks 支付宝 in the pay sheet and waits for the pay task (afinal AsyncTask, which Host.idle does not wait for). */
	private static void payByAlipay(OverOrderActivity order) {
		order.findViewById(R.id.goto_pay).performClick();
		ListView methods = popup().findViewById(R.id.paymethod_lv);
		// The row is built from the adapter and clicked directly, because the popup's list is not
		// laid out. Row 0 is Alipay.
		methods.getAdapter().getView(0, null, methods).performClick();
		Host.idle();
		// Waits up to 20 s for afinal's AsyncTask to finish, yielding the thread. The second idle
		// then runs the result the task posted to the main looper.
		long end = System.currentTimeMillis() + 20000;
		while (AsyncTask.pending() > 0 && System.currentTimeMillis() < end) {
			Thread.yield();
		}
		Host.idle();
	}

	private static View popup() {
		// The latest PopupWindow shown anywhere in the app.
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
	}

	private static void pull(View view, float dy) {
		// A press at y 400 and a release 10 ms later at 400 + dy, with no move events between. A
		// negative dy drags upward.
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 400, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, 10, 400 + dy, 0));
		Host.idle();
	}

	private static Intent intent(Class<?> type) {
		// Extras are added by the callers.
		return new Intent(RuntimeEnvironment.getApplication(), type);
	}

	private static Intent next(Activity from, Class<?> expected) {
		// Takes the next intent this activity started, consuming it. If none was started, the
		// getComponent call throws.
		Intent next = shadowOf(from).getNextStartedActivity();
		assertEquals(expected.getName(), next.getComponent().getClassName());
		return next;
	}

	private static View row(ListView list, int position) {
		// Builds the row fresh from the adapter, so header rows and rows that are not laid out can
		// be read too.
		return list.getAdapter().getView(position, null, list);
	}

	private static String text(Object in, int id) {
		// Accepts an Activity, a Dialog or a View. Any other type fails the cast.
		View v = in instanceof Activity ? ((Activity) in).findViewById(id) : in instanceof Dialog ? ((Dialog) in).findViewById(id) : ((View) in).findViewById(id);
		return ((TextView) v).getText().toString();
	}

	/** The latest shown dialog holding the view. */
	private static Dialog dialog(int id) {
		// Scans from newest to oldest, so when several dialogs hold the view id, the latest one
		// wins.
		for (int i = ShadowDialog.getShownDialogs().size() - 1; i >= 0; i--) {
			Dialog d = ShadowDialog.getShownDialogs().get(i);
			if (d.findViewById(id) != null) {
				return d;
			}
		}
		throw new AssertionError("no dialog with the view");
	}

	/**
	 * Counts every dialog shown in the test, dismissed or not, that holds the view. Tests use it
	 * to prove a dialog appeared only once.
	 */
	private static int dialogs(int id) {
		int n = 0;
		for (Dialog d : ShadowDialog.getShownDialogs()) {
			n += d.findViewById(id) != null ? 1 : 0;
		}
		return n;
	}

	/**
	 * A depth-first search in child order that returns the first view of the type, or null if
	 * there is none.
	 */
	private static <T extends View> T find(View root, Class<T> type) {
		if (type.isInstance(root)) {
			return type.cast(root);
		}
		for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
			T found = find(((ViewGroup) root).getChildAt(i), type);
			if (found != null) {
				return found;
			}
		}
		return null;
	}
}
