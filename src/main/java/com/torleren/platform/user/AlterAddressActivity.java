/*
 * Lets a user fill in a name and home address (village, building, unit, room) and submit it to the
 * server. The village comes from the app context or from AdressListActivity through
 * onActivityResult. Each lower level is filled by a server lookup that depends on the choices
 * above it: picking a building fetches its units and clears unit and room, and picking a unit
 * fetches its rooms and clears room. Each lookup rebuilds its drop-down popup and only then wires
 * the matching text view to onClick, so taps before any reply do nothing. When opened from the
 * main screen, the user's saved record may prefill and lock the form, and onClick validates the
 * form and posts it.
 */
package com.torleren.platform.user;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torleren.platform.AppContext;
import com.torleren.platform.MainTabActivity;
import com.torleren.platform.R;
import com.torleren.platform.TopActivity;
import com.torleren.platform.common.Constans;
import com.torleren.platform.user.adapter.MyVillageAdapter;
import com.torleren.platform.user.bean.Myvillage;
import com.torleren.platform.user.bean.UserEggInfo;
import com.torleren.platform.utils.Logger;
import com.torleren.platform.widget.ViewClickFilter;
import com.torleren.platform.widget.spiner.AbstractSpinerAdapter;
import com.torleren.platform.widget.spiner.CustemSpinerAdapter;
import com.torleren.platform.widget.spiner.SpinerPopWindow;
import com.torleren.platform.widget.spiner.SpinnerObject;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 修改自己的地址
 * 
 */
public class AlterAddressActivity extends TopActivity implements View.OnClickListener {
	/**
	 * Request code passed to startActivityForResult when opening the village picker and matched
	 * again in onActivityResult.
	 */
	public static final int REPAIR_ADDR = 1;
	private List<Myvillage> mlist;
	private TextView unitTV, roomTV, seleceVillageTV, okTv, telTV,
			numTextView, intoMainTextView, homeTV;
	private EditText nameEditText;
	private AppContext appContext;
	private String response;
	private MyVillageAdapter myaddressAdapter;
	/**
	 * Village id sent with every lookup and with the submission; initData replaces this default
	 * with the app context's value, and onActivityResult replaces it with the picked village.
	 */
	private String vid = "0";
	/**
	 * Value of the "from" extra; only "main" triggers loading the user's saved record.
	 */
	private String from;
	  /**
	   * Holds the building, unit and room fields; visible only when the current village has at
	   * least one building.
	   */
	  private LinearLayout homeUnitRoomLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addView(View.inflate(this, R.layout.add_addressinfo, null));
		appContext = ((AppContext) getApplicationContext());
		// appContext is set before initView because initView reads the mobile number and village
		// name from it, and initView runs before initData because the network callbacks write into
		// the views it looks up.
		initView();
		initData();
		getRegisterNum();
	}

	private void initData() {
		vid = appContext.getVillageId();
		if(getIntent() !=null){
			from = getIntent().getExtras().getString("from");
			// Only when the screen is opened from the main screen is the user's saved record
			// fetched; other callers start with an empty form.
			if(from.equals("main")){
				getEggInfo(appContext.getUid());
			}
		}
		// An empty village id skips the building lookup, so the building field has no click
		// listener until a village is picked.
		if (!vid.equals("")) {
			getHouseNum(vid);
		}

	}

	/**
	 * 获取用户自己填写的信息
	 * 
	 * @param userid
	 *            用户id
	 */
	private void getEggInfo(String userid) {
		AjaxParams params = new AjaxParams();
		params.put("userId", userid);
		FinalHttp fh = new FinalHttp();
		fh.post(Constans.REQUEST_GETUSERINFOJIDAN_URL, params,
				new AjaxCallBack<String>() {
					@Override
					public void onLoading(long count, long current) {
						super.onLoading(count, current);
					}

					@Override
					public void onStart() {
						super.onStart();
					}

					@Override
					public void onSuccess(String t) {
						String response = t;
						Logger.e("getuserinfojidan:" + response);
						try {
							JSONObject jsonObject = new JSONObject(response);
							if (jsonObject != null) {
								String code = jsonObject.getString("code");
								// A code of "0" means success; any other code shows the server's
								// "result" text as a toast.
								if ("0".equals(code)) {
									JSONObject datajJsonObject = jsonObject
											.getJSONObject("data");
									UserEggInfo userinfo = new UserEggInfo();
									userinfo.setAddress(datajJsonObject
											.optString("address", ""));
									userinfo.setRealName(datajJsonObject
											.optString("realName", ""));
									userinfo.setHouseNum(datajJsonObject
											.optString("houseNum", ""));
									userinfo.setUnitNum(datajJsonObject
											.optString("unitNum", ""));
									userinfo.setRoomNum(datajJsonObject
											.optString("roomNum", ""));
									// The village name from the response is stored through
									// setVillageId and later shown as text in the village field.
									userinfo.setVillageId(datajJsonObject
											.optString("villageName", ""));
									String isgift = datajJsonObject.optString("isGift", "");
									// isGift "1" means a claim is already on record: the form is
									// filled from the server and every field is disabled, so taps
									// on them no longer reach onClick; the flag also selects the
									// toast shown after submission.
									if (isgift.equals("1")){
										isGift = true;
										nameEditText.setText(userinfo
												.getRealName());
										seleceVillageTV.setText(userinfo.getVillageId());
										homeTV
												.setText(userinfo.getHouseNum());
										unitTV.setText(userinfo.getUnitNum());
										roomTV.setText(userinfo.getRoomNum());
										nameEditText.setEnabled(false);
										seleceVillageTV.setEnabled(false);
										homeTV.setEnabled(false);
										unitTV.setEnabled(false);
										roomTV.setEnabled(false);
									}else {
										// The other fields become editable, but the village stays
										// disabled, so the village picker cannot be opened from
										// this screen in this case.
										isGift = false;
										nameEditText.setEnabled(true);
										seleceVillageTV.setEnabled(false);
										homeTV.setEnabled(true);
										unitTV.setEnabled(true);
										roomTV.setEnabled(true);
									}
								} else {
									String content = jsonObject.optString(
											"result", "");
									showToast(content);
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}

					}

					@Override
					public void onFailure(Throwable t, int errorNo, String strMsg) {
						super.onFailure(t, errorNo, strMsg);
						showToast(AlterAddressActivity.this.getResources().getString(
								R.string.sever_error));
					}

				});
	}
	/**
	 * Set only by getEggInfo; it stays false when that call is not made or fails, and postInfos
	 * reads it to choose its success message.
	 */
	private boolean isGift = false;
	/*
	 * 获取当前领取人数
	 */
	private void getRegisterNum() {
		// The request carries no parameters; the count displayed is the server's
		// customRegisterNum.
		AjaxParams params = new AjaxParams();
		FinalHttp fh = new FinalHttp();
		fh.post(Constans.REQUEST_GETREGISTERNUM_URL, params,
				new AjaxCallBack<String>() {
					@Override
					public void onLoading(long count, long current) {
						super.onLoading(count, current);
					}

					@Override
					public void onStart() {
						super.onStart();
					}

					@Override
					public void onSuccess(String t) {
						String response = t;
						Logger.e("getnum:" + response);
						try {
							JSONObject jsonObject = new JSONObject(response);
							if (jsonObject != null) {
								String code = jsonObject.getString("code");
								if ("0".equals(code)) {
									JSONObject datajJsonObject = jsonObject
											.getJSONObject("data");
									String num = datajJsonObject.optString(
											"customRegisterNum", "");
									// The value is parsed and printed again, so "007" shows as 7;
									// an empty or non-numeric value throws NumberFormatException,
									// which is caught and leaves numTextView unchanged.
									try {
										numTextView.setText(Integer.parseInt(num)
												+ "");
									} catch (NumberFormatException e) {
										e.printStackTrace();
									}
								} else {
									String content = jsonObject.optString(
											"result", "");
									showToast(content);
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}

					}

					@Override
					public void onFailure(Throwable t, int errorNo, String strMsg) {
						super.onFailure(t, errorNo, strMsg);
						showToast(AlterAddressActivity.this.getResources().getString(
								R.string.sever_error));
					}

				});
	}

	/**
	 * Each level has its own adapter, popup and backing list; a lookup fills its list, and the
	 * popup is rebuilt after each non-empty fill.
	 */
	private AbstractSpinerAdapter<SpinnerObject> mHomeAdapter;
	private SpinerPopWindow mHomeSpinerPopWindow;
	private AbstractSpinerAdapter<SpinnerObject> mUnitAdapter;
	private SpinerPopWindow mUnitSpinerPopWindow;
	private AbstractSpinerAdapter<SpinnerObject> mRoomAdapter;
	private SpinerPopWindow mRoomSpinerPopWindow;
	private List<SpinnerObject> homeList = new ArrayList<SpinnerObject>();
	private List<SpinnerObject> unitList = new ArrayList<SpinnerObject>();
	private List<SpinnerObject> roomList = new ArrayList<SpinnerObject>();

	/**
	 * Builds a fresh building popup from homeList after a non-empty building lookup. Picking a
	 * building writes it to homeTV, clears unit and room because they belonged to the old
	 * building, and requests the units of the new building.
	 */
	private void initHomeSpinPopWindow() {
		mHomeAdapter = new CustemSpinerAdapter(this);
		mHomeAdapter.refreshData(homeList, 0);
		mHomeSpinerPopWindow = new SpinerPopWindow(this);
		mHomeSpinerPopWindow.setAdatper(mHomeAdapter);
		mHomeSpinerPopWindow
				.setItemListener(new AbstractSpinerAdapter.IOnItemSelectListener() {
					public void onItemClick(int pos) {
						if (!ViewClickFilter.filter()) {
							setClass(pos, homeList, homeTV);
							unitTV.setText("");
							roomTV.setText("");
							getUnitNum(vid, homeTV.getText()
									.toString());
						}
					}
				});
	}

	/**
	 * Copies the picked entry's text into the given field, but only when pos falls inside the
	 * range the condition checks.
	 */
	private void setClass(int pos, List<SpinnerObject> list, TextView tv) {
		if (pos >= 0 && pos <= list.size()) {
			SpinnerObject value = list.get(pos);
			tv.setText(value.toString());
		}

	}

	/**
	 * Picking a unit clears the room, then requests the rooms for the current village, building
	 * text and unit text.
	 */
	private void initUnitSpinPopWindow() {
		mUnitAdapter = new CustemSpinerAdapter(this);
		mUnitAdapter.refreshData(unitList, 0);
		mUnitSpinerPopWindow = new SpinerPopWindow(this);
		mUnitSpinerPopWindow.setAdatper(mUnitAdapter);
		mUnitSpinerPopWindow
				.setItemListener(new AbstractSpinerAdapter.IOnItemSelectListener() {
					public void onItemClick(int pos) {
						if (!ViewClickFilter.filter()) {
							setClass(pos, unitList, unitTV);
							roomTV.setText("");
							getRoomNum(vid,
									homeTV.getText().toString(),
									unitTV.getText().toString());
						}
					}
				});
	}

	/**
	 * Last level of the chain: picking a room only writes it to roomTV and starts no further
	 * lookup.
	 */
	private void initRoomSpinPopWindow() {
		mRoomAdapter = new CustemSpinerAdapter(this);
		mRoomAdapter.refreshData(roomList, 0);
		mRoomSpinerPopWindow = new SpinerPopWindow(this);
		mRoomSpinerPopWindow.setAdatper(mRoomAdapter);
		mRoomSpinerPopWindow
				.setItemListener(new AbstractSpinerAdapter.IOnItemSelectListener() {
					public void onItemClick(int pos) {
						if (!ViewClickFilter.filter()) {
							setClass(pos, roomList, roomTV);
						}
					}
				});
	}

	// 显示小区楼号信息
	private void getHouseNum(String villageid) {
		// Posts the village id. On success it clears homeList and refills it with each entry's
		// house_num, using an empty string when that key is missing.
		AjaxParams params = new AjaxParams();
		params.put("villageId", villageid);
		Logger.e("villageId" + villageid);
		FinalHttp fh = new FinalHttp();
		fh.post(Constans.REQUEST_GETALLHOUSENUM_URL, params,
				new AjaxCallBack<String>() {
					@Override
					public void onLoading(long count, long current) {
						super.onLoading(count, current);
					}

					@Override
					public void onStart() {
						super.onStart();
					}

					@Override
					public void onSuccess(String t) {
						String response = t;
						Logger.e("getHouseNum:" + response);
						// The building field becomes clickable as soon as any reply arrives,
						// whatever its content; before that, onClick never receives taps from it.
						homeTV.setOnClickListener(AlterAddressActivity.this);
						JSONObject jsonObject;
						try {
							jsonObject = new JSONObject(t);
							String code = jsonObject.getString("code");
							if ("0".equals(code)) {
								// "data" must hold a JSON array; otherwise the JSONException is
								// caught before the clear, so homeList keeps its previous entries.
								JSONArray jsonArray = new JSONArray(jsonObject
										.getString("data"));
								if (jsonArray != null) {
									if (homeList != null) {
										homeList.clear();
									}
									// With no buildings the building/unit/room block is hidden, a
									// toast reports that the village has no building data, and no
									// popup is built.
									if (jsonArray.length() > 0) {
										homeUnitRoomLayout.setVisibility(View.VISIBLE);
										for (int i = 0; i < jsonArray.length(); i++) {
											JSONObject dataJsonObject = jsonArray
													.getJSONObject(i);
											SpinnerObject object = new SpinnerObject();
											object.data = dataJsonObject
													.optString("house_num", "");
											homeList.add(object);
										}
										initHomeSpinPopWindow();
									}else{
										homeUnitRoomLayout.setVisibility(View.GONE);
										showToast("本小区暂无楼号数据");
									}
								}
							} else {
								showToast(jsonObject.optString("result", ""));
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}

					}

					@Override
					public void onFailure(Throwable t, int errorNo, String strMsg) {
						super.onFailure(t, errorNo, strMsg);
						showToast(AlterAddressActivity.this.getResources().getString(
								R.string.sever_error));
					}

				});
	}

	// 显示小区单元号信息
	private void getUnitNum(String villageid, String housenum) {
		// Follows the same flow as getHouseNum for the units of one building, reading unit_num. An
		// empty reply leaves unitList cleared and keeps the earlier popup object, with no layout
		// change and no toast.
		AjaxParams params = new AjaxParams();
		params.put("villageId", villageid);
		params.put("houseNum", housenum);
		FinalHttp fh = new FinalHttp();
		fh.post(Constans.REQUEST_GETALLUNITNUM_URL, params,
				new AjaxCallBack<String>() {
					@Override
					public void onLoading(long count, long current) {
						super.onLoading(count, current);
					}

					@Override
					public void onStart() {
						super.onStart();
					}

					@Override
					public void onSuccess(String t) {
						// As with buildings, the unit field's listener is attached on any
						// successful reply.
						unitTV.setOnClickListener(AlterAddressActivity.this);
						String response = t;
						Logger.e("getHouseNum:" + response);
						JSONObject jsonObject;

						try {
							jsonObject = new JSONObject(t);
							String code = jsonObject.getString("code");
							if ("0".equals(code)) {
								JSONArray jsonArray = new JSONArray(jsonObject
										.getString("data"));
								if (jsonArray != null) {
									if (unitList != null) {
										unitList.clear();
									}
									if (jsonArray.length() > 0) {
										for (int i = 0; i < jsonArray.length(); i++) {
											JSONObject dataJsonObject = jsonArray
													.getJSONObject(i);
											SpinnerObject object = new SpinnerObject();
											object.data = dataJsonObject
													.optString("unit_num", "");
											unitList.add(object);
										}
										initUnitSpinPopWindow();
									}
								}
							} else {
								showToast(jsonObject.optString("result", ""));
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}

					}

					// A failure only runs the base callback, so no toast appears and the unit
					// field keeps its earlier state.
					@Override
					public void onFailure(Throwable t, int errorNo, String strMsg) {
						super.onFailure(t, errorNo, strMsg);
					}

				});
	}

	// 显示小区房间号信息
	private void getRoomNum(String villageid, String housenum, String unitnum) {
		// Sends all three keys so the server can narrow the rooms to one unit of one building;
		// each entry's room_num becomes a room choice.
		AjaxParams params = new AjaxParams();
		params.put("villageId", villageid);
		params.put("houseNum", housenum);
		params.put("unitNum", unitnum);
		FinalHttp fh = new FinalHttp();
		fh.post(Constans.REQUEST_GETALLROOMNUM_URL, params,
				new AjaxCallBack<String>() {
					@Override
					public void onLoading(long count, long current) {
						super.onLoading(count, current);
					}

					@Override
					public void onStart() {
						super.onStart();
					}

					@Override
					public void onSuccess(String t) {
						roomTV.setOnClickListener(AlterAddressActivity.this);
						String response = t;
						Logger.e("getHouseNum:" + response);
						JSONObject jsonObject;
						try {
							jsonObject = new JSONObject(t);
							String code = jsonObject.getString("code");
							if ("0".equals(code)) {
								JSONArray jsonArray = new JSONArray(jsonObject
										.getString("data"));
								if (jsonArray != null) {
									if (roomList != null) {
										roomList.clear();
									}
									if (jsonArray.length() > 0) {
										for (int i = 0; i < jsonArray.length(); i++) {
											JSONObject dataJsonObject = jsonArray
													.getJSONObject(i);
											SpinnerObject object = new SpinnerObject();
											object.data = dataJsonObject
													.optString("room_num", "");
											roomList.add(object);
										}
										initRoomSpinPopWindow();
									}
								}
							} else {
								showToast(jsonObject.optString("result", ""));
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}

					}

					// A failure here is also silent apart from the base callback.
					@Override
					public void onFailure(Throwable t, int errorNo, String strMsg) {
						super.onFailure(t, errorNo, strMsg);
					}

				});
	}

	/**
	 * Looks up the views and attaches click listeners to the name, village, submit and main-screen
	 * views and to the title's left button; building, unit and room get their listeners from the
	 * lookups. The phone and village fields are filled from appContext.
	 */
	private void initView() {
		titleView.setText("详细信息");
		titileleftTextView.setVisibility(View.GONE);
		titleArrow.setVisibility(View.GONE);
		btnLeft.setOnClickListener(this);
		nameEditText = (EditText) findViewById(R.id.myaddress_name_et);
		nameEditText.setOnClickListener(this);
		homeTV = (TextView) findViewById(R.id.myaddress_addr_et1);
		unitTV = (TextView) findViewById(R.id.myaddress_addr_et2);
		roomTV = (TextView) findViewById(R.id.myaddress_addr_et3);
		okTv = (TextView) findViewById(R.id.addr_ok_btn);
		okTv.setOnClickListener(this);
		seleceVillageTV = (TextView)findViewById(R.id.myaddress_village_et);
		seleceVillageTV.setOnClickListener(this);
		telTV = (TextView) findViewById(R.id.myaddress_tel_et);
		if (appContext != null) {
			telTV.setText(appContext.getMobile());
			seleceVillageTV.setText(appContext.getVillageName());
		}
		/*
		 * 领取人数
		 */
		numTextView = (TextView) findViewById(R.id.getnum);

		intoMainTextView = (TextView) findViewById(R.id.address_intomain);
		intoMainTextView.setOnClickListener(this);
		homeUnitRoomLayout = (LinearLayout)findViewById(R.id.agg_home_unit_room_layout);
	}

	/**
	 * Sends the form with the mobile number taken from appContext rather than from telTV, and
	 * always sends isGift as "1". On code "0" the screen finishes and isGift picks the toast: a
	 * user with an earlier claim sees the repeat-submission notice, and other users see the
	 * success notice.
	 */
	private void postInfos(String name, String id, String housenum,
			String unitnum, String roomnum) {
		FinalHttp fh = new FinalHttp();
		AjaxParams params = new AjaxParams();
		params.put("mobile", appContext.getMobile());
		params.put("realName", name);
		params.put("villageId", id);
		params.put("houseNum", housenum);
		params.put("unitNum", unitnum);
		params.put("roomNum", roomnum);
		params.put("isGift", "1");
		Logger.e("mobile" + appContext.getMobile());
		Logger.e("realName" + name);
		Logger.e("villageId" + id);
		Logger.e("houseNum" + housenum);
		Logger.e("unitNum" + unitnum);
		Logger.e("roomNum" + roomnum);
		String url = Constans.REQUEST_UPDATEINFOS_URL;
		fh.post(url, params, new AjaxCallBack<String>() {
			@Override
			public void onLoading(long count, long current) {
				super.onLoading(count, current);
			}

			@Override
			public void onSuccess(String t) {
				Logger.e("addinfo:" + t);
				JSONObject obj;
				try {
					obj = new JSONObject(t);
					if (obj != null) {
						String code = obj.getString("code");
						if ("0".equals(code)) {
							// getJSONObject throws when "data" is missing or not an object, so a
							// success reply without it skips both finish and the toast.
							obj.getJSONObject("data");
							finish();
							if (isGift) {
								showToast("您已经领取，请勿重复提交。");
							}else {
							showToast("恭喜您，领取成功！我们会在24小时之内送到您家。");
							}
						} else {
							String content = obj.optString("result", "");
							showToast(content);
						}
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}

			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				showToast(AlterAddressActivity.this.getResources().getString(
						R.string.sever_error));
			}

		});
	}

	@Override
	protected void onDestroy() {

		super.onDestroy();
	}
	
	@Override
	protected void onActivityResult(int requestcode, int responsecode,
			Intent intent) {
		// Only RESULT_OK replies are handled; a REPAIR_ADDR reply carries the new village's id and
		// name in the extras "vid" and "vname".
		if (responsecode == RESULT_OK) {
			switch (requestcode) {
			case REPAIR_ADDR:
				vid = intent.getExtras().getString("vid");
				seleceVillageTV.setText(intent.getExtras().getString("vname"));
				// The lower fields are cleared because they belonged to the previous village, and
				// then the new village's buildings are loaded.
				homeTV.setText("");
				unitTV.setText("");
				roomTV.setText("");
				getHouseNum(vid);
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Does nothing until the building lookup has built the popup; after that it opens the popup
	 * under homeTV at the same width.
	 */
	private void showHomeSpinWindow() {
		Log.e("", "showSpinWindow");
		if (mHomeSpinerPopWindow == null) {
			return;
		}
		mHomeSpinerPopWindow.setWidth(homeTV.getWidth());
		mHomeSpinerPopWindow.showAsDropDown(homeTV);
	}

	/**
	 * Returns early until a unit lookup has built the popup; the popup then opens under unitTV at
	 * that field's width.
	 */
	private void showUnitSpinWindow() {
		Log.e("", "showSpinWindow");
		if (mUnitSpinerPopWindow == null) {
			return;
		}
		mUnitSpinerPopWindow.setWidth(unitTV.getWidth());
		mUnitSpinerPopWindow.showAsDropDown(unitTV);
	}

	/**
	 * Returns early until a room lookup has built the popup; the popup then opens under roomTV at
	 * that field's width.
	 */
	private void showRoomSpinWindow() {
		Log.e("", "showSpinWindow");
		if (mRoomSpinerPopWindow == null) {
			return;
		}
		mRoomSpinerPopWindow.setWidth(roomTV.getWidth());
		mRoomSpinerPopWindow.showAsDropDown(roomTV);
	}

	@Override
	public void onClick(View v) {
		// When ViewClickFilter.filter() returns true, the click is dropped and none of the cases
		// run.
		if (!ViewClickFilter.filter()) {
		Intent intent;
		switch (v.getId()) {
		case R.id.myaddress_village_et:		
			intent = new Intent(this, AdressListActivity.class);			
			startActivityForResult(intent, REPAIR_ADDR);
			break;
		case R.id.myaddress_addr_et1:

			showHomeSpinWindow();
			break;
		case R.id.myaddress_addr_et2:
			// The unit list depends on the building, so the popup opens only after a building is
			// chosen.
			if (homeTV.getText().toString().length() == 0) {				
				showToast("请选择楼号");
			} else {
				showUnitSpinWindow();
			}
			break;
		case R.id.myaddress_addr_et3:
			// Rooms depend on both the building and the unit, which are checked in that order.
			if (homeTV.getText().toString().length() == 0) {				
				showToast("请选择楼号");
			} else if (unitTV.getText().toString().length() == 0) {				
				showToast("请选择单元号或楼层号");
			} else {
				showRoomSpinWindow();
			}
			break;
		case R.id.addr_ok_btn:
			// Fields are checked from top to bottom, and only the first empty one is reported; for
			// example, with a name and village but no building, the building toast appears and
			// nothing is sent.
			if (nameEditText.getText().toString().length() == 0) {
				showToast("请输入您的姓名");				
			} else if (seleceVillageTV.getText().toString().length()==0){
				showToast("请选择小区");
			}else if (homeTV.getText().toString().length() == 0) {				
				showToast("请选择楼号");
			} else if (unitTV.getText().toString().length() == 0) {				
				showToast("请选择单元");
			} else if (roomTV.getText().toString().length() == 0) {				
				showToast("请选择房号");
			} else if (telTV.getText().toString().length() == 0) {				
				showToast("请填写手机号");
			} else {
				// vid, not the village field's text, is sent as the village id.
				postInfos(nameEditText.getText().toString(), vid,
						homeTV.getText().toString(), unitTV.getText()
								.toString(), roomTV.getText().toString());
			}
			break;
		// This case and the title's left button do the same thing: open MainTabActivity with
		// AppContext.mainfrom set to "address", then close this screen.
		case R.id.address_intomain:
			Intent mainIntent2 = new Intent(AlterAddressActivity.this,
					MainTabActivity.class);
			AppContext.mainfrom = "address";
			startActivity(mainIntent2);
			finish();
			break;
		case R.id.title_btn_left:
			Intent mainIntent = new Intent(AlterAddressActivity.this,
					MainTabActivity.class);
			AppContext.mainfrom = "address";
			startActivity(mainIntent);
			finish();
			break;
		}
		
		}
	}
	
	@Override
	public void onBackPressed() {
		// Back does the same navigation, and super.onBackPressed then closes this activity.
		Intent mainIntent = new Intent(AlterAddressActivity.this,
				MainTabActivity.class);
		AppContext.mainfrom = "address";
		startActivity(mainIntent);
		super.onBackPressed();
	}

}
