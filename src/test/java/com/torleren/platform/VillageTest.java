/*
 * Robolectric tests that drive the village screens end to end against an in-process stub server
 * whose Store is reset before each test. Each test starts screens with Host.start, taps views,
 * runs Host.idle, and follows each started intent through shadowOf(...).getNextStartedActivity.
 * Results travel back by hand through receiveResult. The tests then check both what the screens
 * show and the records the stub server holds. Helpers at the end wrap the common gestures: tap and
 * idle, read text, choose a popup row, turn a date wheel, and answer a camera intent with a
 * written JPEG.
 */
package com.torleren.platform;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.torleren.platform.bean.ShareBean;
import com.torleren.platform.door.DoorVillageActivity;
import com.torleren.platform.identify.IdentifyActivity;
import com.torleren.platform.user.MapVillageActivity;
import com.torleren.platform.user.MyVillageActivity;
import com.torleren.platform.user.bean.Myvillage;
import com.torleren.platform.village.PeopleListActivity;
import com.torleren.platform.village.VillageDoorActivity;
import com.torleren.platform.village.VillageIdentityActivity;
import com.torleren.platform.village.VerifyShareActivity;
import com.torleren.platform.village.VillageSelectAvtivity;
import com.torleren.platform.wheel.widget.WheelView;
import com.torleren.platform.widget.ShareDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.List;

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
public class VillageTest {

	/**
	 * Stub server data shared by all tests. Tests read submitted records from it and also edit
	 * records in place to act as the server side, for example approving a card.
	 */
	private Store store;
	/**
	 * The running application cast to AppContext. Tests set the logged-in user through it and read
	 * back the chosen village.
	 */
	private AppContext app;

	@Before
	public void setUp() {
		store = Host.server().store();
		// Tests add and change villages, identifies, houseUsers and doorSyncLogs records. Counts
		// such as "2 villages" or "3 logs" only hold when every test starts from the same seed.
		store.reset();
		app = (AppContext) RuntimeEnvironment.getApplication();
		// These are statics, so they survive from one test to the next in the same JVM; clearing
		// them keeps an earlier tap from steering this test's people list.
		PeopleListActivity.HOUSEID = ""; // statics a people-list tap leaves behind
		PeopleListActivity.HOUSE_YTPE = "";
	}

	@Test
	public void u10_chooseVillageByLocationByNameAndAddOneOnTheMap() {
		// The caller passes "repair", and later in the test the vid chosen on the map must come
		// back as this screen's own result.
		MyVillageActivity my = Host.start(new Intent(app, MyVillageActivity.class).putExtra("vfrom", "repair"));
		ListView list = my.findViewById(R.id.myvillage_listview);
		assertEquals("星河花园", village(list, 0).name); // nearest to the fix first
		assertEquals(2, list.getAdapter().getCount());
		((EditText) my.findViewById(R.id.myvillage_et)).setText("阳光");
		// The typed name matches nothing, so the list empties and the bottom layout offering to
		// add a village appears.
		Host.idle();
		assertEquals(0, list.getAdapter().getCount());
		assertEquals(View.VISIBLE, my.findViewById(R.id.myvillage_bottom_layout).getVisibility());

		// The intent is kept so that receiveResult can later deliver the map's answer to the same
		// request.
		click(my, R.id.myvillage_bottom_layout);
		Intent toMap = shadowOf(my).getNextStartedActivity();
		Activity map = Host.start(toMap);
		((EditText) map.findViewById(R.id.map_village_name_et)).setText("阳光小区");
		// A long press on the map picks a place, and its address text is expected to end with 附近.
		map.findViewById(R.id.mapview).performLongClick();
		Host.idle();
		assertTrue(text(map, R.id.map_addr_tv).endsWith("附近"));
		click(map, R.id.map_go);
		// Submitting the map stores a new village record. Its lat must be 30.27, and its id must
		// equal the vid in the map's result intent.
		JsonObject added = store.find("villages", "name", "阳光小区");
		assertEquals("30.27", Store.str(added, "lat"));
		assertEquals(Store.str(added, "id"), shadowOf(map).getResultIntent().getStringExtra("vid"));
		// Robolectric does not deliver results between activities by itself, so the map's result
		// is handed to MyVillageActivity, which must pass the same vid on as its own result.
		shadowOf(my).receiveResult(toMap, Activity.RESULT_OK, shadowOf(map).getResultIntent());
		assertEquals(Store.str(added, "id"), shadowOf(my).getResultIntent().getStringExtra("vid"));

		// the added village is offered near the fix; a local search and a tap choose it
		my = Host.start(new Intent(app, MyVillageActivity.class).putExtra("vfrom", "other"));
		list = my.findViewById(R.id.myvillage_listview);
		// Three rows now: the two seed villages near the fix plus the one just added.
		assertEquals(3, list.getAdapter().getCount());
		EditText search = my.findViewById(R.id.myvillage_search_et);
		search.setText("阳光");
		Host.idle();
		// The search action filters the list to the single match. Tapping row 0 then sets the
		// app's village name and finishes the screen.
		search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		assertEquals(1, list.getAdapter().getCount());
		list.performItemClick(null, 0, 0);
		assertEquals("阳光小区", app.getVillageName());
		assertTrue(my.isFinishing());
	}

	@Test
	public void v3_doorCardIdentitySubmittedApprovedAndPassShown() {
		app.setUser("9001", "13900139001", "", "王芳", "1", true);
		IdentifyActivity id = Host.start(new Intent(app, IdentifyActivity.class));
		// With no identify record stored for this mobile, the empty form layout is shown.
		assertEquals(View.VISIBLE, id.findViewById(R.id.identify_layout1).getVisibility());
		click(id, R.id.identify_village_et);
		Intent toPicker = shadowOf(id).getNextStartedActivity();
		Activity picker = Host.start(toPicker);
		ListView villages = picker.findViewById(R.id.addresslist_lv);
		assertEquals(3, villages.getCount()); // header + the two villages near the fix
		// Position 1 because position 0 is the header row.
		villages.performItemClick(null, 1, 0);
		// The picker's result code and intent are passed back by hand so the form can fill in the
		// village.
		shadowOf(id).receiveResult(toPicker, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
		Host.idle();
		assertEquals("星河花园", text(id, R.id.identify_village_et));

		((EditText) id.findViewById(R.id.identify_name_et)).setText("王芳");
		// Building row 0, unit row 0 and room row 1 give 1幢, 1单元 and 102, as the stored record
		// below confirms.
		choose(id, R.id.identify_addr_et1, 0);
		choose(id, R.id.identify_addr_et2, 0);
		choose(id, R.id.identify_addr_et3, 1);
		click(id, R.id.addr_ok_btn);
		assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
		assertEquals(View.VISIBLE, id.findViewById(R.id.identify_status_layout1).getVisibility());
		JsonObject info = store.find("identifies", "mobile", "13900139001");
		// The fields are joined with | so that one assertion covers them all; status 0 is the
		// state right after submission.
		assertEquals("1|1幢|1单元|102|0", Store.str(info, "village_id") + "|" + Store.str(info, "house_num") + "|"
				+ Store.str(info, "unit_num") + "|" + Store.str(info, "room_num") + "|" + Store.str(info, "status"));

		// The record is changed in place in the store, so a freshly started IdentifyActivity reads
		// it and shows the approved layout instead of the pending one.
		info.addProperty("status", "1"); // the property office approves
		id = Host.start(new Intent(app, IdentifyActivity.class));
		assertEquals(View.VISIBLE, id.findViewById(R.id.identify_status_layout2).getVisibility());
		// Two taps lead from the approved status to the pass screen; the second tap's started
		// intent is the pass activity.
		click(id, R.id.identy_go_btn2);
		click(id, R.id.identypass_go_btn);
		Activity pass = Host.start(shadowOf(id).getNextStartedActivity());
		assertEquals("星河花园1幢1单元102", text(pass, R.id.identify_code_addr_tv));
		assertEquals("业主", text(pass, R.id.identify_code_type_tv));
	}

	@Test
	public void v4_ownerCertifiesAHouseThroughTheChainWithACameraPhoto() throws Exception {
		app.setUser("1", "13800138000", "1", "张明", "1", true);
		Activity a = Host.start(new Intent(app, VillageSelectAvtivity.class));
		// Each pickRow taps a row and starts the screen it opens, so the chain goes village,
		// partition, building, unit, door.
		a = pickRow(a, R.id.village_seek_listview, 0); // 星河花园
		a = pickRow(a, R.id.partition_listview, 0); // 一期
		a = pickRow(a, R.id.build_listview, 0); // 1幢
		a = pickRow(a, R.id.cell_listview, 0); // 1单元
		a = pickRow(a, R.id.door_listview, 1); // 102, not yet certified
		click(a, R.id.identity_owner_tv);
		Activity owner = Host.start(shadowOf(a).getNextStartedActivity());
		assertEquals("星河花园一期1幢1单元102", text(owner, R.id.address_title));
		assertEquals("13800138000", text(owner, R.id.owner_mobile));
		((EditText) owner.findViewById(R.id.owner_name)).setText("张明");
		((EditText) owner.findViewById(R.id.owner_idnumber)).setText("330106198001011234");

		// The photo is answered with a real JPEG file so the submit step has an image to upload.
		takePhoto(owner, R.id.owner_hand_iv);
		click(owner, R.id.owner_submit_tv);

		Activity share = Host.start(shadowOf(owner).getNextStartedActivity());
		assertEquals("分享得50积分，可抵物业费5.00元", text(share, R.id.default_share_tv));
		// 11112 is the door chosen above; the first houseUsers record for it is the owner's new
		// certification.
		JsonObject house = store.findAll("houseUsers", "doorplateId", "11112").get(0);
		assertEquals("1|张明|1|0", Store.str(house, "customerId") + "|" + Store.str(house, "realName") + "|"
				+ Store.str(house, "userType") + "|" + Store.str(house, "audit_status"));
		// The stored image path starts with upload/, which shows the photo went through the upload
		// step.
		assertTrue(Store.str(house, "idcard_img").startsWith("upload/"));
	}

	@Test
	public void v5_peopleOfARoomShowStatusFailureReasonAndResubmit() {
		app.setUser("1", "13800138000", "1", "张明", "1", true);
		Activity people = Host.start(new Intent(app, PeopleListActivity.class).putExtra("doorplateId", "11111"));
		ListView list = people.findViewById(R.id.people_center_list);
		assertEquals(3, list.getCount()); // header, 张明 (approved owner), 李华 (refused tenant)
		// Tapping the header must not start anything or open a dialog.
		list.performItemClick(null, 0, 0); // the header row does nothing
		// The adapter builds row 2 directly, so its name and status texts can be read without the
		// list laying it out.
		View row = list.getAdapter().getView(2, null, list);
		assertEquals("李华", ((TextView) row.findViewById(R.id.people_center_name)).getText().toString());
		assertEquals("审核失败", ((TextView) row.findViewById(R.id.pass_stus_tv)).getText().toString());
		assertEquals("添加人员", text(people, R.id.title_btn_right3)); // the owner may add people

		// Tapping the refused tenant opens a dialog with the refusal reason. Its OK button starts
		// the identity screen for the same room.
		list.performItemClick(null, 2, 2);
		Host.idle();
		Dialog reason = ShadowDialog.getLatestDialog();
		assertEquals("身份证照片不清晰，请重新上传", ((TextView) reason.findViewById(R.id.version_content)).getText().toString());
		reason.findViewById(R.id.loser_ok).performClick();
		Activity identity = Host.start(shadowOf(people).getNextStartedActivity());
		click(identity, R.id.identity_lessee_tv);
		Activity form = Host.start(shadowOf(identity).getNextStartedActivity());
		assertEquals("李华", text(form, R.id.owner_name)); // the refused data comes back to be corrected
		assertEquals("租户", text(form, R.id.title_textview));
	}

	@Test
	public void v6_doorPassStoredShownOfflineOpensWithALogAndShares() {
		app.setUser("1", "13800138000", "1", "张明", "1", true);
		// Adds the B entry to shareInfo so the door page's share action has title, text, url and
		// logo to use.
		store.object("shareInfo").add("B", Store.obj("title", "门禁通行证", "describe", "访客扫码开门", "url",
				"http://i.service.example/home/share/door", "logo", "http://i.service.example/home/images/share/logo.png"));
		DoorVillageActivity door = Host.start(new Intent(app, DoorVillageActivity.class));
		app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION)); // sticky on a device
		Host.idle();
		app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION)); // WiFi to mobile data: the doors reload
		Host.idle();
		ViewPager pager = door.findViewById(R.id.door_viewpager);
		assertEquals(2, pager.getAdapter().getCount()); // both approved houses
		View page = page(pager, "星河花园一期1幢");
		assertEquals("1单元101", ((TextView) page.findViewById(R.id.doors_village_cellNameTv)).getText().toString());
		assertNotNull(((ImageView) page.findViewById(R.id.scan_code_img)).getDrawable()); // the QR code
		for (int i = 0; i < 2; i++) { // a refresh redraws its own page's code only
			// Children 0 and 1 are the two pages; 1 - i picks the page that was not refreshed.
			ImageView own = pager.getChildAt(i).findViewById(R.id.scan_code_img);
			ImageView other = pager.getChildAt(1 - i).findViewById(R.id.scan_code_img);
			Drawable before = own.getDrawable();
			Drawable kept = other.getDrawable();
			pager.getChildAt(i).findViewById(R.id.door_refresh_layout).performClick();
			assertNotSame(before, own.getDrawable());
			assertSame(kept, other.getDrawable());
		}

		page.findViewById(R.id.scan_code_img).performClick(); // open: location, log, dialog with the address
		Host.idle();
		assertEquals("浙江省杭州市西湖区", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.door_dialog_tv)).getText().toString());
		page.findViewById(R.id.scan_code_img).performClick();
		Host.idle();
		// Two taps give two logs for room 11111. The second log, index 1, carries customerId 1.
		List<JsonObject> logs = store.findAll("doorSyncLogs", "roomId", "11111");
		assertEquals(2, logs.size()); // one per opening
		assertEquals("1", Store.str(logs.get(1), "customerId"));
		page.findViewById(R.id.door_share_layout).performClick();
		Host.idle();
		assertTrue(ShadowDialog.getLatestDialog() instanceof ShareDialog);

		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo online = cm.getActiveNetworkInfo();
		// The current network is saved before it is cleared, so it can be restored later. With no
		// active network, the broadcast makes the screen toast and load its pages from SQLite.
		shadowOf(cm).setActiveNetworkInfo(null);
		app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		Host.idle();
		assertEquals("您的网络开小差了，请检查网络哦！", ShadowToast.getTextOfLatestToast());
		assertEquals(2, pager.getAdapter().getCount()); // from SQLite
		assertNotNull(((ImageView) page(pager, "翠湖小区东区3幢").findViewById(R.id.scan_code_img)).getDrawable());

		// closed and back online: the tabs upload the stored open logs, one for the two loads within 10 s
		door.findViewById(R.id.doors_close_btn).performClick();
		// The network is restored before the tabs start, so the stored logs can be uploaded: the 2
		// logs sent while online plus 1 uploaded make 3.
		shadowOf(cm).setActiveNetworkInfo(online);
		Host.start(new Intent(app, MainTabActivity.class));
		assertEquals(3, store.findAll("doorSyncLogs", "roomId", "11111").size());
	}

	@Test
	public void v4_tenantPicksTheLeaseOnTheDayWheel_anEndBeforeTheStartIsRefused_andSharesTheHouse() throws Exception {
		app.setUser("1", "13800138000", "1", "张明", "1", true);
		// The room with door 11112 is opened directly, with from set to "0", skipping the village
		// chain.
		Activity identity = Host.start(new Intent(app, VillageIdentityActivity.class).putExtra("doorId", "11112").putExtra("from", "0"));
		click(identity, R.id.identity_lessee_tv);
		Activity tenant = Host.start(shadowOf(identity).getNextStartedActivity());
		assertEquals("租户", text(tenant, R.id.title_textview));
		((EditText) tenant.findViewById(R.id.owner_name)).setText("张明");
		((EditText) tenant.findViewById(R.id.owner_idnumber)).setText("330106198001011234");
		String start = pickDay(tenant, R.id.date_start_tv, 0); // the wheel opens on today
		// The end is set one day before where the wheel opens, which is earlier than the start, so
		// submitting must be refused with a toast.
		pickDay(tenant, R.id.date_end_tv, -1);
		click(tenant, R.id.owner_submit_tv);
		assertEquals("结束日期不能小于开始日期", ShadowToast.getTextOfLatestToast());
		// The returned strings are whatever the fields show, and they are compared with the stored
		// lease start and end times.
		String end = pickDay(tenant, R.id.date_end_tv, 366); // the wheel opens on the field's day
		click(tenant, R.id.owner_submit_tv);

		Activity share = Host.start(shadowOf(tenant).getNextStartedActivity());
		JsonObject house = store.findAll("houseUsers", "doorplateId", "11112").get(0);
		// A tenant submission is stored with userType 2, unlike the owner's 1 in the owner test.
		assertEquals("2|" + start + "|" + end, Store.str(house, "userType") + "|" + Store.str(house, "lease_starttime") + "|"
				+ Store.str(house, "lease_endtime"));
		click(share, R.id.default_share_btn);
		// The dialog's share data sits in the private field bean, which is read by reflection to
		// check the share title.
		Field bean = ShareDialog.class.getDeclaredField("bean");
		bean.setAccessible(true);
		assertEquals("我通过了房屋认证", ((ShareBean) bean.get(ShadowDialog.getLatestDialog())).title);
	}

	@Test
	public void v5_resubmitKeepsTheStoredPhotos_backListsTheRoom_andAnAddedPersonIsANewRecord() throws Exception {
		app.setUser("1", "13800138000", "1", "张明", "1", true);
		PeopleListActivity people = Host.start(new Intent(app, PeopleListActivity.class).putExtra("doorplateId", "11111"));
		((ListView) people.findViewById(R.id.people_center_list)).performItemClick(null, 2, 2); // 李华, refused
		Host.idle();
		ShadowDialog.getLatestDialog().findViewById(R.id.loser_ok).performClick();
		Activity identity = Host.start(shadowOf(people).getNextStartedActivity());
		click(identity, R.id.identity_lessee_tv);
		Activity form = Host.start(shadowOf(identity).getNextStartedActivity());
		ImageView stored = form.findViewById(R.id.owner_right_iv);
		// Polls for at most 10 s, sleeping 20 ms and running Host.idle each round, until the slot
		// no longer holds a BitmapDrawable. If time runs out, the assertion after the loop fails.
		long until = System.currentTimeMillis() + 10000;
		while (stored.getDrawable() instanceof BitmapDrawable && System.currentTimeMillis() < until) {
			Thread.sleep(20); // Glide fetches the stored photos
			Host.idle();
		}
		assertFalse(stored.getDrawable() instanceof BitmapDrawable);
		takePhoto(form, R.id.owner_hand_iv); // only the hand-held photo is retaken
		click(form, R.id.owner_submit_tv);
		Activity share = Host.start(shadowOf(form).getNextStartedActivity());
		// Record 5003 is 李华's. Resubmitting updates this same record and sets audit_status back to
		// 0.
		JsonObject li = store.find("houseUsers", "id", "5003");
		assertEquals("李华|0", Store.str(li, "realName") + "|" + Store.str(li, "audit_status"));

		// Going back from the share screen starts the room's people list again, which still has
		// header plus two people.
		share.onBackPressed();
		PeopleListActivity back = Host.start(shadowOf(share).getNextStartedActivity());
		assertEquals(3, ((ListView) back.findViewById(R.id.people_center_list)).getCount());
		click(back, R.id.title_btn_right3); // 添加人员
		identity = Host.start(shadowOf(back).getNextStartedActivity());
		click(identity, R.id.identity_owner_tv);
		form = Host.start(shadowOf(identity).getNextStartedActivity());
		((EditText) form.findViewById(R.id.owner_name)).setText("王强");
		((EditText) form.findViewById(R.id.owner_mobile)).setText("13700137005");
		((EditText) form.findViewById(R.id.owner_idnumber)).setText("330106199001011235");
		click(form, R.id.owner_submit_tv);
		// Only the target class of the started intent is checked; the share screen itself is not
		// started here.
		assertEquals(VerifyShareActivity.class.getName(), shadowOf(form).getNextStartedActivity().getComponent().getClassName());
		// 李华's record is untouched, and 王强 becomes a separate record on doorplate 11111.
		assertEquals("李华", Store.str(store.find("houseUsers", "id", "5003"), "realName"));
		assertEquals("11111", Store.str(store.find("houseUsers", "realName", "王强"), "doorplateId"));
	}

	@Test
	public void v5_anAddedPersonFoundByMobileIsSentWithTheRealNameAndIdNotTheMaskedOnes() {
		app.setUser("1", "13800138000", "1", "张明", "1", true);
		PeopleListActivity people = Host.start(new Intent(app, PeopleListActivity.class).putExtra("doorplateId", "11111"));
		click(people, R.id.title_btn_right3); // 添加人员
		Activity identity = Host.start(shadowOf(people).getNextStartedActivity());
		click(identity, R.id.identity_owner_tv);
		Activity form = Host.start(shadowOf(identity).getNextStartedActivity());
		EditText mobile = form.findViewById(R.id.owner_mobile);
		// Focusing the mobile field first and then moving focus away triggers the lookup by
		// number.
		mobile.requestFocus();
		mobile.setText("13700137001"); // 李华's number
		form.findViewById(R.id.owner_idnumber).requestFocus(); // leaving the field looks her up
		Host.idle();
		assertTrue(text(form, R.id.owner_idnumber).contains("*")); // shown masked
		click(form, R.id.owner_submit_tv);
		// The added record is found through addedBy 1. It must hold the unmasked id number even
		// though the form showed it with *.
		JsonObject added = store.find("houseUsers", "addedBy", "1");
		assertEquals("李华|330106199205063321", Store.str(added, "realName") + "|" + Store.str(added, "idcardno"));
	}

	@Test
	public void u10_mapRefusesAnEmptyOrAKnownVillageName_aLongPressedPlaceKeepsItsAddress() {
		// The activity is built with a controller, not Host.start, so the test can pause and
		// resume it to deliver the next location fix.
		ActivityController<MapVillageActivity> c = Robolectric.buildActivity(MapVillageActivity.class,
				new Intent(app, MapVillageActivity.class).putExtra("sfrom", "other")).setup();
		Host.idle();
		Activity map = c.get();
		map.findViewById(R.id.mapview).performLongClick();
		Host.idle();
		String picked = text(map, R.id.map_addr_tv);
		assertTrue(picked.endsWith("附近"));
		c.pause().resume(); // the next fix
		Host.idle();
		// The next fix must not overwrite an address already picked by a long press.
		assertEquals(picked, text(map, R.id.map_addr_tv));
		click(map, R.id.map_go);
		// An empty name is refused before any request is made.
		assertEquals("请输入小区名称", ShadowToast.getTextOfLatestToast());
		((EditText) map.findViewById(R.id.map_village_name_et)).setText("星河花园");
		click(map, R.id.map_go);
		assertEquals("小区已存在", ShadowToast.getTextOfLatestToast());
		// Neither refused submission added a village; the store still holds the 2 seed villages.
		assertEquals(2, store.list("villages").size());
	}

	@Test
	public void v3_identityFormChecksAndARefusedCardIsResubmitted() {
		app.setUser("9001", "13900139001", "", "王芳", "1", true);
		IdentifyActivity id = Host.start(new Intent(app, IdentifyActivity.class));
		// Without a chosen village there are no buildings, so the building field only toasts.
		click(id, R.id.identify_addr_et1);
		assertEquals("请先选择小区", ShadowToast.getTextOfLatestToast()); // no village, no buildings
		click(id, R.id.addr_ok_btn);
		assertEquals("请输入您的姓名", ShadowToast.getTextOfLatestToast());

		// A stored card with status "2" makes the form open on the refused layout, with a button
		// to resubmit.
		store.add("identifies", Store.obj("mobile", "13900139001", "username", "王芳", "village_id", "1", "house_num", "1幢",
				"unit_num", "1单元", "room_num", "101", "type", "1", "status", "2"));
		id = Host.start(new Intent(app, IdentifyActivity.class));
		assertEquals(View.VISIBLE, id.findViewById(R.id.identify_status_layout3).getVisibility());
		click(id, R.id.identy_go_btn3); // 重新认证: the stored card fills the form
		assertEquals("星河花园", text(id, R.id.identify_village_et));
		choose(id, R.id.identify_addr_et1, 1); // 2幢: the stored 1单元 101 is not in it
		click(id, R.id.addr_ok_btn);
		// Changing the building clears a unit that is not in it, so submitting asks for a unit.
		assertEquals("请选择单元", ShadowToast.getTextOfLatestToast());
		choose(id, R.id.identify_addr_et1, 0);
		choose(id, R.id.identify_addr_et2, 0);
		choose(id, R.id.identify_addr_et3, 0); // 101
		choose(id, R.id.identify_addr_et2, 1); // 2单元: 101 is not in it
		click(id, R.id.addr_ok_btn);
		assertEquals("请选择房号", ShadowToast.getTextOfLatestToast());
		choose(id, R.id.identify_addr_et3, 0);
		click(id, R.id.addr_ok_btn);
		JsonObject info = store.find("identifies", "mobile", "13900139001");
		// Trace: the last choices are 2单元 and that unit's row 0, which is 201, and resubmission
		// resets status to 0.
		assertEquals("2单元|201|0", Store.str(info, "unit_num") + "|" + Store.str(info, "room_num") + "|" + Store.str(info, "status"));
		// Still one record: a resubmission replaces the refused card instead of adding a second
		// one.
		assertEquals(1, store.list("identifies").size());
	}

	@Test
	public void v4_certifiedDoorAnEmptyNameAndABadIdNumberAreRefused() {
		app.setUser("1", "13800138000", "1", "张明", "1", true);
		// cell_id 1111 lists that unit's doors; row 0 is 101, already certified by this user.
		Activity doors = Host.start(new Intent(app, VillageDoorActivity.class).putExtra("cell_id", "1111"));
		((ListView) doors.findViewById(R.id.door_listview)).performItemClick(null, 0, 0);
		Host.idle();
		assertEquals("此门牌已认证", ShadowToast.getTextOfLatestToast()); // 101 is his already

		Activity identity = Host.start(new Intent(app, VillageIdentityActivity.class).putExtra("doorId", "11112").putExtra("from", "0"));
		click(identity, R.id.identity_owner_tv);
		Activity owner = Host.start(shadowOf(identity).getNextStartedActivity());
		// The empty name is refused first. The 5-digit id number is then refused as badly
		// formatted.
		click(owner, R.id.owner_submit_tv);
		assertEquals("姓名不能为空", ShadowToast.getTextOfLatestToast());
		((EditText) owner.findViewById(R.id.owner_name)).setText("张明");
		((EditText) owner.findViewById(R.id.owner_idnumber)).setText("12345");
		click(owner, R.id.owner_submit_tv);
		assertEquals("身份证号格式不正确", ShadowToast.getTextOfLatestToast());
		// Neither refused submission reached the store.
		assertTrue(store.findAll("houseUsers", "doorplateId", "11112").isEmpty());
	}

	@Test
	public void v6_aUserWithoutAnApprovedHouseSeesTheMessageInsteadOfAPass() {
		// store.add gives back the record with its new id, and the user is logged in under that
		// id.
		JsonObject user = store.add("users", Store.obj("mobile", "13900139002", "userName", "赵六", "userType", "0"));
		app.setUser(Store.str(user, "id"), "13900139002", "", "赵六", "0", true);
		DoorVillageActivity door = Host.start(new Intent(app, DoorVillageActivity.class));
		app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		Host.idle();
		// With no approved house, the message layout shows instead of the pager.
		assertEquals(View.VISIBLE, door.findViewById(R.id.doorvillage_no_layout).getVisibility());
		assertEquals("您还没有认证的房屋，认证后即可扫码开门", text(door, R.id.doorvillage_notip_tv));
	}

	// ---- small helpers

	/** Taps the photo slot, 拍照, and answers as the camera does: a picture where the app asked. */
	private static void takePhoto(Activity form, int slot) throws Exception {
		// The form's slot opens a popup. Its camera item fires an ACTION_IMAGE_CAPTURE intent
		// whose EXTRA_OUTPUT names the file to fill.
		click(form, slot);
		popupView(R.id.item_popupwindows_camera).performClick();
		Intent camera = shadowOf(form).getNextStartedActivity();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		File shot = new File(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
		FileOutputStream out = new FileOutputStream(shot);
		// A 64×40 bitmap is compressed to JPEG at quality 90 into that file, as a camera would
		// write it.
		Bitmap.createBitmap(64, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		out.close();
		// The result data is null because the picture is already at the path the app chose.
		shadowOf(form).receiveResult(camera, Activity.RESULT_OK, null);
	}

	/** Taps the date field, turns the day wheel by days from where it opens, confirms, and gives the field's day. */
	private static String pickDay(Activity a, int field, int days) {
		// The tap opens a dialog whose id_month wheel is used here as the day wheel.
		click(a, field);
		Dialog wheelDialog = ShadowDialog.getLatestDialog();
		WheelView wheel = wheelDialog.findViewById(R.id.id_month);
		// Moves by days relative to the wheel's opening item; for example, 366 from the field's
		// day lands a year and a day later.
		wheel.setCurrentItem(wheel.getCurrentItem() + days);
		wheelDialog.findViewById(R.id.time_ok).performClick();
		Host.idle();
		// Returns the field text after confirming, so callers compare exactly what the form will
		// submit.
		return text(a, field);
	}

	/** Taps row pos of the list and starts the screen the tap opens. */
	private static Activity pickRow(Activity a, int list, int pos) {
		((ListView) a.findViewById(list)).performItemClick(null, pos, pos);
		// Lets the tap's work finish so the started intent is there to be read.
		Host.idle();
		return Host.start(shadowOf(a).getNextStartedActivity());
	}

	/**
	 * Reads a view from the application's most recent popup window, such as the photo source menu.
	 */
	private static View popupView(int id) {
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(id);
	}

	/** The pager page whose first line reads name. */
	private static View page(ViewPager pager, String name) {
		// Only pages the pager has already created are searched; if none shows the name, the test
		// fails.
		for (int i = 0; i < pager.getChildCount(); i++) {
			TextView tv = pager.getChildAt(i).findViewById(R.id.doors_village_nameTV);
			if (tv != null && name.equals(tv.getText().toString())) {
				return pager.getChildAt(i);
			}
		}
		throw new AssertionError("no page " + name);
	}

	/**
	 * Every tap is followed by Host.idle, so the checks after a click see its results.
	 */
	private static void click(Activity a, int id) {
		a.findViewById(id).performClick();
		Host.idle();
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/**
	 * The adapter's items are Myvillage beans, which the first test reads directly.
	 */
	private static Myvillage village(ListView list, int i) {
		return (Myvillage) list.getAdapter().getItem(i);
	}

	/** Taps a spinner field and the row pos of the popup it opens. */
	private static void choose(Activity a, int field, int pos) {
		click(a, field);
		// The spinner's popup content is itself the ListView of choices.
		ListView rows = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		assertNotNull(rows);
		rows.performItemClick(null, pos, pos);
		Host.idle();
	}
}
