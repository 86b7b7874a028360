/*
 * Runs the resident identity check for the logged-in mobile number. On start it asks the server
 * whether a record exists, then either shows the blank entry form or loads the record and picks a
 * panel by its status. The entry form takes a village from AdressListActivity, then building, unit
 * and room from three chained requests; each choice clears the lower levels and fetches the next
 * list into shared lists that back popup dropdowns. Submitting posts the form to the submit or
 * update URL depending on the update flag, and every request shows the server's "result" text when
 * its "code" is not "0".
 */
package com.torleren.platform.identify;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.torleren.platform.AppContext;
import com.torleren.platform.R;
import com.torleren.platform.TopActivity;
import com.torleren.platform.common.Constans;
import com.torleren.platform.identify.bean.IdentifyInfo;
import com.torleren.platform.user.AdressListActivity;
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
 * Acts as its own click listener: every view registered in initView routes to onClick, which
 * dispatches on the view id.
 */
public class IdentifyActivity extends TopActivity implements View.OnClickListener {

	private AppContext appContext;

	private EditText nameEditText1;
	private TextView telTextView1;
	private TextView villageEditText1;
	private TextView addrSpinner1;
	private TextView addrSpinner2;
	private TextView addrSpinner3;

	private RadioButton radio1, radio2;

	private TextView layout1GoTv;

	/**
	 * Entry form container; shown when no record exists or after the re-identify button, and
	 * hidden again after a successful submit.
	 */
	LinearLayout layout1;

	/**
	 * Status panels for record status "0", "1" and "2" respectively, chosen in updateView; after a
	 * successful submit statusLayout1 is shown as well.
	 */
	private LinearLayout statusLayout1, statusLayout2, statusLayout3;

	private int status = 0;
	/**
	 * Value of radioGroup1, "1" for radio1 and "2" for radio2, sent as "type" by addInfos;
	 * getInfos checks a radio, which reaches this field through the group's listener.
	 */
	private String type1 = "1";
	/**
	 * Value of radioGroup2, "1" for radioPass1 and "0" for radioPass2, passed as the "type" extra
	 * to IdentifyCodeActivity.
	 */
	private String type2 = "1";

	/**
	 * Village id shared by the building, unit and room requests and by addInfos; set from the
	 * loaded record in getInfos or from the village picker result.
	 */
	private String vid;

	private TextView statusBtn1, statusBtn2, statusBtn3;

	private RadioGroup radioGroup1, radioGroup2;

	private EditText namePassEt;

	private TextView telPassET;

	private EditText addrPassET;

	private RadioButton radioPass1, radioPass2;

	private TextView passGoTV;

	private SpinerPopWindow mHomeSpinerPopWindow;
	private AbstractSpinerAdapter<SpinnerObject> mHomeAdapter;
	private SpinerPopWindow mUnitSpinerPopWindow;
	private AbstractSpinerAdapter<SpinnerObject> mUnitAdapter;
	private SpinerPopWindow mRoomSpinerPopWindow;
	private AbstractSpinerAdapter<SpinnerObject> mRoomAdapter;
	/**
	 * Backing lists for the three dropdowns; each response clears and refills its list in place,
	 * so the adapters built over them see the new entries.
	 */
	private List<SpinnerObject> homeList = new ArrayList<SpinnerObject>();
	private List<SpinnerObject> unitList = new ArrayList<SpinnerObject>();
	private List<SpinnerObject> roomList = new ArrayList<SpinnerObject>();

	/**
	 * String flag, not boolean: "true" sends addInfos to the update URL, and anything else sends
	 * it to the submit URL.
	 */
	private String update = "false";
	/**
	 * Panel shown for an accepted record once the identify flag is already "true", or after
	 * statusBtn2 is tapped.
	 */
	LinearLayout layout3;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addView(loadingView);
		addView(View.inflate(this, R.layout.identify, null));
		initView();
		initData();
		// Order matters: initView must find the views before initData writes the phone number into
		// them, and isExist needs appContext, which initData sets.
		isExist();
	}

	private void initData() {
		// appContext supplies the mobile number that isExist, getInfos and addInfos all post, and
		// holds the identify flag read by updateView.
		appContext = (AppContext) getApplicationContext();
		telTextView1.setText(appContext.getMobile());
		telPassET.setText(appContext.getMobile());
	}

	/**
	 * Builds a new adapter and popup over homeList each time a non-empty building list arrives,
	 * replacing any earlier popup.
	 */
	private void initHomeSpinPopWindow() {
		mHomeAdapter = new CustemSpinerAdapter(this);
		mHomeAdapter.refreshData(homeList, 0);
		mHomeSpinerPopWindow = new SpinerPopWindow(this);
		mHomeSpinerPopWindow.setAdatper(mHomeAdapter);
		// 添加Item点击监听
		mHomeSpinerPopWindow
				.setItemListener(new AbstractSpinerAdapter.IOnItemSelectListener() {
					public void onItemClick(int pos) {
						if (!ViewClickFilter.filter()) {
							setClass(pos, homeList, addrSpinner1);
							addrSpinner2.setText("");
							addrSpinner3.setText("");
							// The building is read back from the TextView, so this sends the text
							// setClass has just written for the chosen position.
							getUnitNum(vid, addrSpinner1.getText().toString());
						}
					}
				});
	}

	/**
	 * Writes the chosen item's toString into the target TextView; negative positions are ignored
	 * and nothing else changes.
	 */
	private void setClass(int pos, List<SpinnerObject> list, TextView tv) {
		if (pos >= 0 && pos <= list.size()) {
			SpinnerObject value = list.get(pos);
			tv.setText(value.toString());
		}
	}

	private void initUnitSpinPopWindow() {
		mUnitAdapter = new CustemSpinerAdapter(this);
		mUnitAdapter.refreshData(unitList, 0);
		mUnitSpinerPopWindow = new SpinerPopWindow(this);
		mUnitSpinerPopWindow.setAdatper(mUnitAdapter);
		// 添加Item点击监听
		mUnitSpinerPopWindow
				.setItemListener(new AbstractSpinerAdapter.IOnItemSelectListener() {
					public void onItemClick(int pos) {
						if (!ViewClickFilter.filter()) {
							setClass(pos, unitList, addrSpinner2);
							// A new unit invalidates the room, so the room text is cleared before
							// the room list for village, building and unit is requested.
							addrSpinner3.setText("");
							getRoomNum(vid, addrSpinner1.getText().toString(),
									addrSpinner2.getText().toString());
						}
					}
				});
	}

	private void initRoomSpinPopWindow() {
		mRoomAdapter = new CustemSpinerAdapter(this);
		mRoomAdapter.refreshData(roomList, 0);
		mRoomSpinerPopWindow = new SpinerPopWindow(this);
		mRoomSpinerPopWindow.setAdatper(mRoomAdapter);
		// 添加Item点击监听
		mRoomSpinerPopWindow
				.setItemListener(new AbstractSpinerAdapter.IOnItemSelectListener() {
					public void onItemClick(int pos) {
						if (!ViewClickFilter.filter()) {
							// Room is the last level, so a selection only fills the text and sends
							// no request.
							setClass(pos, roomList, addrSpinner3);
						}
					}
				});
	}

	/**
	 * Loads the building numbers of one village into homeList and, when any arrive, rebuilds the
	 * building popup.
	 */
	private void getHouseNum(String villageid) {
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
						JSONObject jsonObject;
						try {
							jsonObject = new JSONObject(t);
							String code = jsonObject.getString("code");
							if ("0".equals(code)) {
								// "data" is read as a string and re-parsed; if it is missing,
								// optString gives "" and the JSONArray constructor throws, which
								// the catch below absorbs with homeList untouched.
								JSONArray jsonArray = new JSONArray(
										jsonObject.optString("data", ""));
								if (jsonArray != null) {
									if (homeList != null) {
										// Cleared before refilling; an empty array leaves homeList
										// empty while mHomeSpinerPopWindow is neither rebuilt nor
										// reset.
										homeList.clear();
									}
									if (jsonArray.length() > 0) {
										for (int i = 0; i < jsonArray.length(); i++) {
											JSONObject dataJsonObject = jsonArray
													.getJSONObject(i);
											SpinnerObject object = new SpinnerObject();
											object.data = dataJsonObject
													.optString("house_num", "");
											homeList.add(object);
										}
										// The popup and adapter are rebuilt only when at least one
										// house entry arrived. Until then mHomeSpinerPopWindow
										// stays null and showHomeSpinWindow refuses the tap.
										initHomeSpinPopWindow();
									}
								}

							} else {
								// Any code other than "0" shows the server's "result" text and
								// leaves the list as it was.
								showToast(jsonObject.optString("result", ""));
							}
						} catch (JSONException e) {
							// Malformed JSON is only printed; the user sees nothing and the
							// dropdown keeps its old state.
							e.printStackTrace();
						}

					}

					@Override
					public void onFailure(Throwable t, int errorNo,
							String strMsg) {
						// Network failures here reach only the superclass: no toast and no loading
						// view, unlike the record and submit requests.
						super.onFailure(t, errorNo, strMsg);
					}
				});
	}

	/**
	 * Same flow as getHouseNum for units of one building: reads "unit_num" entries into unitList
	 * and rebuilds the unit popup when the array is non-empty.
	 */
	private void getUnitNum(String villageid, String housenum) {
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
						String response = t;

						Logger.e("getHouseNum:" + response);
						JSONObject jsonObject;
						try {
							jsonObject = new JSONObject(t);
							String code = jsonObject.getString("code");
							if ("0".equals(code)) {
								JSONArray jsonArray = new JSONArray(
										jsonObject.optString("data", ""));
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

					@Override
					public void onFailure(Throwable t, int errorNo,
							String strMsg) {
						super.onFailure(t, errorNo, strMsg);
					}
				});
	}

	/**
	 * Same flow for rooms of one unit: reads "room_num" entries into roomList and rebuilds the
	 * room popup when the array is non-empty.
	 */
	private void getRoomNum(String villageid, String housenum, String unitnum) {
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
						String response = t;

						Logger.e("getHouseNum:" + response);
						JSONObject jsonObject;
						try {
							jsonObject = new JSONObject(t);
							String code = jsonObject.getString("code");
							if ("0".equals(code)) {
								JSONArray jsonArray = new JSONArray(
										jsonObject.optString("data", ""));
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

					@Override
					public void onFailure(Throwable t, int errorNo,
							String strMsg) {
						super.onFailure(t, errorNo, strMsg);
					}
				});
	}

	/**
	 * Binds every view and listener; both radio groups start with the field defaults "1" until a
	 * check change arrives.
	 */
	private void initView() {
		btnLeft.setOnClickListener(this);
		titileleftTextView.setVisibility(View.GONE);
		titleArrow.setVisibility(View.GONE);
		titleView.setText("用户认证");
		nameEditText1 = (EditText) findViewById(R.id.identify_name_et);
		villageEditText1 = (TextView) findViewById(R.id.identify_village_et);
		addrSpinner1 = (TextView) findViewById(R.id.identify_addr_et1);
		addrSpinner2 = (TextView) findViewById(R.id.identify_addr_et2);
		addrSpinner3 = (TextView) findViewById(R.id.identify_addr_et3);
		telTextView1 = (TextView) findViewById(R.id.identify_tel_et);
		radio1 = (RadioButton) findViewById(R.id.radio1);
		radio2 = (RadioButton) findViewById(R.id.radio2);
		layout1GoTv = (TextView) findViewById(R.id.addr_ok_btn);
		layout1GoTv.setOnClickListener(this);
		villageEditText1.setOnClickListener(this);
		addrSpinner1.setOnClickListener(this);
		addrSpinner2.setOnClickListener(this);
		addrSpinner3.setOnClickListener(this);

		statusLayout1 = (LinearLayout) findViewById(R.id.identify_status_layout1);
		statusLayout2 = (LinearLayout) findViewById(R.id.identify_status_layout2);
		statusLayout3 = (LinearLayout) findViewById(R.id.identify_status_layout3);
		statusBtn1 = (TextView) findViewById(R.id.identy_go_btn1);
		statusBtn2 = (TextView) findViewById(R.id.identy_go_btn2);
		statusBtn3 = (TextView) findViewById(R.id.identy_go_btn3);
		statusBtn1.setOnClickListener(this);
		statusBtn2.setOnClickListener(this);
		statusBtn3.setOnClickListener(this);

		namePassEt = (EditText) findViewById(R.id.identifypass_name_et);
		telPassET = (TextView) findViewById(R.id.identifypass_tel_et);
		addrPassET = (EditText) findViewById(R.id.identifypass_addr_et);
		radioPass1 = (RadioButton) findViewById(R.id.radiopass1);
		radioPass2 = (RadioButton) findViewById(R.id.radiopass2);
		passGoTV = (TextView) findViewById(R.id.identypass_go_btn);
		passGoTV.setOnClickListener(this);

		layout1 = (LinearLayout) findViewById(R.id.identify_layout1);

		layout3 = (LinearLayout) findViewById(R.id.identify_layout3);

		// radioGroup1 belongs to the entry form and feeds type1; radio ids other than radio1 and
		// radio2 leave type1 unchanged.
		radioGroup1 = (RadioGroup) findViewById(R.id.identify_radiogroupone);

		radioGroup1
				.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(RadioGroup group, int checkedId) {
						if (checkedId == radio1.getId()) {
							type1 = "1";
							Logger.e("type11:" + type1);
						} else if (checkedId == radio2.getId()) {
							type1 = "2";
							Logger.e("type12:" + type1);
						}
					}
				});

		radioGroup2 = (RadioGroup) findViewById(R.id.identifypass_radiogrouptwo);

		// radioGroup2 belongs to the accepted-record panel and feeds type2, which only the enter
		// button uses.
		radioGroup2
				.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(RadioGroup group, int checkedId) {
						if (checkedId == radioPass1.getId()) {
							type2 = "1";
						} else if (checkedId == radioPass2.getId()) {
							type2 = "0";
						}
					}
				});

	}

	/**
	 * Fetches the stored record for this mobile, chooses the status panel, refills the entry form
	 * from it and reloads the building list for its village.
	 */
	private void getInfos() {
		AjaxParams params = new AjaxParams();
		params.put("mobile", appContext.getMobile());
		FinalHttp fh = new FinalHttp();
		fh.post(Constans.REQUEST_IDENTIFYGETINFO_URL, params,
				new AjaxCallBack<String>() {
					@Override
					public void onLoading(long count, long current) {
						super.onLoading(count, current);
					}

					@Override
					public void onStart() {
						super.onStart();
						loadingView.setVisibility(View.VISIBLE);
					}

					@Override
					public void onSuccess(String t) {
						loadingView.setVisibility(View.GONE);
						String response = t;
						Logger.e("getinfos:" + response);
						JSONObject jsonObject;
						try {
							jsonObject = new JSONObject(response);
							if (jsonObject != null) {
								String code = jsonObject.getString("code");
								if ("0".equals(code)) {
									JSONObject infoJsonObject = jsonObject
											.getJSONObject("data");
									IdentifyInfo info = new IdentifyInfo();
									info.setCreatetime(infoJsonObject
											.optString("createtime", ""));
									info.setHouse_num(infoJsonObject.optString(
											"house_num", ""));
									info.setId(infoJsonObject
											.optString("id", ""));
									info.setMobile(infoJsonObject.optString(
											"mobile", ""));
									info.setPass(infoJsonObject.optString("pass",
											""));
									info.setRoom_num(infoJsonObject.optString(
											"room_num", ""));
									info.setStatus(infoJsonObject.optString(
											"status", ""));
									info.setType(infoJsonObject.optString(
											"type", ""));
									info.setUnit_num(infoJsonObject.optString(
											"unit_num", ""));
									info.setUsername(infoJsonObject.optString(
											"username", ""));
									info.setVillage_id(infoJsonObject.optString(
											"village_id", ""));
									// updateView receives the identify flag as it was before this
									// response; e.g. stored "false" with status "1" shows
									// statusLayout2 and then stores "true", so the next visit goes
									// straight to layout3.
									updateView(info,appContext.getIdentify());
									if (info.getStatus().equals("1")) {
										appContext.setIdentify("true");
									} else {
										appContext.setIdentify("false");
									}
									nameEditText1.setText(infoJsonObject
											.optString("username", ""));
									addrSpinner1.setText(infoJsonObject
											.optString("house_num", ""));
									addrSpinner2.setText(infoJsonObject
											.optString("unit_num", ""));
									addrSpinner3.setText(infoJsonObject
											.optString("room_num", ""));
									telTextView1.setText(infoJsonObject
											.optString("mobile", ""));
									vid = infoJsonObject.optString("village_id",
											"");
									// Reloading the building list lets the prefilled form be
									// edited; unit and room lists load only when a building is
									// picked again.
									getHouseNum(vid);
									// Any type other than "1", including a missing one, checks
									// radio2.
									if (infoJsonObject.optString("type", "")
											.equals("1")) {
										radio1.setChecked(true);
										radio2.setChecked(false);
									} else {
										radio2.setChecked(true);
										radio1.setChecked(false);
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
					public void onFailure(Throwable t, int errorNo,
							String strMsg) {
						super.onFailure(t, errorNo, strMsg);
						loadingView.setVisibility(View.GONE);
						showToast(getResources().getString(R.string.sever_error));
					}
				});
	}

	/**
	 * Statuses other than "0", "1" and "2", including an empty one, change no panel.
	 */
	private void updateView(IdentifyInfo info,String identify) {
		if (info.getStatus().equals("0") || info.getStatus().equals("1")
				|| info.getStatus().equals("2")) {
			if (info.getStatus().equals("0")) {
				// Status "0" resets update, so a later submit from this screen goes to the submit
				// URL unless re-identify is tapped.
				update = "false";
				statusLayout1.setVisibility(View.VISIBLE);
			} else if (info.getStatus().equals("1")) {

				if (identify.equals("true")) {
					statusLayout2.setVisibility(View.GONE);
					layout3.setVisibility(View.VISIBLE);
				} else {
					statusLayout2.setVisibility(View.VISIBLE);
				}

				namePassEt.setText(info.getUsername());
				telPassET.setText(info.getMobile());
				// Fills the village name into the accepted panel's address and the entry form's
				// village field once it arrives.
				getVillages(info.getVillage_id(), info);
			} else if (info.getStatus().equals("2")) {
				// Status "2" also loads the village name so the form is complete if the user
				// re-identifies.
				getVillages(info.getVillage_id(), info);
				statusLayout3.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * Looks up a village by id and fills its name into the entry form and, joined with the
	 * record's building, unit and room, into the accepted panel's address.
	 */
	private void getVillages(String id, final IdentifyInfo info) {
		AjaxParams params = new AjaxParams();
		params.put("id", id);
		FinalHttp fh = new FinalHttp();
		fh.post(Constans.REQUEST_IDENTIFYGETVILLAGE_URL, params,
				new AjaxCallBack<String>() {
					@Override
					public void onLoading(long count, long current) {
						super.onLoading(count, current);
					}

					@Override
					public void onStart() {
						super.onStart();
						loadingView.setVisibility(View.VISIBLE);
					}

					@Override
					public void onSuccess(String t) {
						loadingView.setVisibility(View.GONE);
						String response = t;
						Logger.e("getvillageinfos:" + response);
						JSONObject jsonObject;
						try {
							jsonObject = new JSONObject(response);
							if (jsonObject != null) {
								String code = jsonObject.getString("code");
								if ("0".equals(code)) {
									JSONObject dataJsonObject = jsonObject
											.getJSONObject("data");
									// Parts are joined with no separator: name "A" with house "3",
									// unit "2" and room "501" gives "A32501".
									addrPassET.setText(dataJsonObject.optString(
											"name", "")
											+ info.getHouse_num()
											+ info.getUnit_num()
											+ info.getRoom_num());
									villageEditText1.setText(dataJsonObject
											.optString("name", ""));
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
					public void onFailure(Throwable t, int errorNo,
							String strMsg) {
						super.onFailure(t, errorNo, strMsg);
						loadingView.setVisibility(View.GONE);
						showToast(getResources().getString(R.string.sever_error));
					}
				});
	}

	/**
	 * The update parameter shadows the field; onClick passes the field's current value.
	 */
	private void addInfos(String name, String housenum, String unitnum,
			String roomnum, String update) {
		Logger.e("update:" + update);
		AjaxParams params = new AjaxParams();
		params.put("username", name);
		params.put("mobile", appContext.getMobile());
		params.put("village_id", vid);
		params.put("house_num", housenum);
		params.put("unit_num", unitnum);
		params.put("room_num", roomnum);
		// type1 holds the last radioGroup1 choice, "1" unless radio2 was checked.
		params.put("type", type1);

		Logger.e("username==" + name);
		Logger.e("mobile==" + appContext.getMobile());
		Logger.e("village_id==" + vid);
		Logger.e("house_num==" + housenum);
		Logger.e("unit_num==" + unitnum);
		Logger.e("room_num==" + roomnum);
		Logger.e("type==" + type1);
		String url;
		// Only the exact string "true" selects the update URL.
		if (update.equals("true")) {
			Logger.e("1111111");
			url = Constans.REQUEST_IDENTIFYUPDATEINFO_URL;
		} else {
			Logger.e("22submit");
			url = Constans.REQUEST_IDENTIFYSUBMITINFO_URL;
		}
		FinalHttp fh = new FinalHttp();
		fh.post(url, params, new AjaxCallBack<String>() {
			@Override
			public void onLoading(long count, long current) {
				super.onLoading(count, current);
			}

			@Override
			public void onStart() {
				super.onStart();
				loadingView.setVisibility(View.VISIBLE);
			}

			@Override
			public void onSuccess(String t) {
				loadingView.setVisibility(View.GONE);
				String response = t;
				Logger.e("submitinfos:" + response);
				JSONObject jsonObject;
				try {
					jsonObject = new JSONObject(response);
					if (jsonObject != null) {
						String code = jsonObject.getString("code");
						if ("0".equals(code)) {
							showToast("提交成功");
							// After success the form closes and the panel for status "0" opens,
							// the same panel updateView shows for that status.
							layout1.setVisibility(View.GONE);
							statusLayout1.setVisibility(View.VISIBLE);
						} else {
							String content = jsonObject.optString("result", "");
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
				loadingView.setVisibility(View.GONE);
				showToast(getResources().getString(R.string.sever_error));
			}
		});
	}

	/**
	 * First request of the screen: decides between loading an existing record and showing the
	 * empty form.
	 */
	private void isExist() {
		AjaxParams params = new AjaxParams();
		params.put("mobile", appContext.getMobile());
		FinalHttp fh = new FinalHttp();
		fh.post(Constans.REQUEST_IDENTIFYISEXIST_URL, params,
				new AjaxCallBack<String>() {
					@Override
					public void onLoading(long count, long current) {
						super.onLoading(count, current);
					}

					@Override
					public void onStart() {
						super.onStart();
						loadingView.setVisibility(View.VISIBLE);
					}

					@Override
					public void onSuccess(String t) {
						loadingView.setVisibility(View.GONE);
						String response = t;
						Logger.e("isexist:" + response);
						JSONObject jsonObject;
						try {
							jsonObject = new JSONObject(response);
							if (jsonObject != null) {
								String code = jsonObject.getString("code");
								if ("0".equals(code)) {
									// A missing "data" object throws JSONException, which is only
									// printed, so neither form nor record is shown.
									if (jsonObject.getJSONObject("data")
											.optString("isExist", "").equals("1")) {
										getInfos();
									} else {
										// Any isExist value other than "1" counts as no record and
										// opens the blank form.
										layout1.setVisibility(View.VISIBLE);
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
					public void onFailure(Throwable t, int errorNo,
							String strMsg) {
						super.onFailure(t, errorNo, strMsg);
						loadingView.setVisibility(View.GONE);
						showToast(getResources().getString(R.string.sever_error));
					}
				});
	}

	@Override
	protected void onActivityResult(int requestcode, int responsecode,
			Intent intent) {
		super.onActivityResult(requestcode, responsecode, intent);
		// Request 1 is AdressListActivity, which returns RESULT_OK with "vid" and "vname".
		if (requestcode == 1 && responsecode == RESULT_OK && intent != null) {
			vid = intent.getStringExtra("vid");
			villageEditText1.setText(intent.getStringExtra("vname"));
			// Another village: its buildings are loaded and the old building/unit/room dropped.
			addrSpinner1.setText("");
			addrSpinner2.setText("");
			addrSpinner3.setText("");
			// Unit and room popups from the previous village stay built, but onClick refuses them
			// while the building text is empty.
			getHouseNum(vid);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	};

	private void showHomeSpinWindow() {
		Log.e("", "showSpinWindow");
		// The popup exists only once a non-empty list has arrived.
		if (mHomeSpinerPopWindow == null) {
			showToast("请先选择小区");
			return;
		}
		// Matches the popup width to its anchor field before dropping it below that field.
		mHomeSpinerPopWindow.setWidth(addrSpinner1.getWidth());
		mHomeSpinerPopWindow.showAsDropDown(addrSpinner1);
	}

	private void showUnitSpinWindow() {
		Log.e("", "showSpinWindow");
		// The popup exists only once a non-empty list has arrived.
		if (mUnitSpinerPopWindow == null) {
			showToast("请先选择楼号");
			return;
		}
		mUnitSpinerPopWindow.setWidth(addrSpinner2.getWidth());
		mUnitSpinerPopWindow.showAsDropDown(addrSpinner2);
	}

	private void showRoomSpinWindow() {
		Log.e("", "showSpinWindow");
		// The popup exists only once a non-empty list has arrived.
		if (mRoomSpinerPopWindow == null) {
			showToast("请先选择单元");
			return;
		}
		mRoomSpinerPopWindow.setWidth(addrSpinner3.getWidth());
		mRoomSpinerPopWindow.showAsDropDown(addrSpinner3);
	}

	@Override
	public void onClick(View v) {
		// When ViewClickFilter.filter() returns true the click is dropped entirely.
		if (!ViewClickFilter.filter()) {
			Intent intent;
			switch (v.getId()) {
			case R.id.addr_ok_btn:// 用户认证
				// Fields are checked top to bottom and only the first empty one is reported; the
				// phone field was prefilled by initData.
				if (nameEditText1.getText().toString().length() == 0) {
					showToast("请输入您的姓名");
				} else if (villageEditText1.getText().toString().length() == 0) {
					showToast("请选择小区");
				} else if (addrSpinner1.getText().toString().length() == 0) {
					showToast("请选择楼号");
				} else if (addrSpinner2.getText().toString().length() == 0) {
					showToast("请选择单元");
				} else if (addrSpinner3.getText().toString().length() == 0) {
					showToast("请选择房号");
				} else if (telTextView1.getText().toString().length() == 0) {
					showToast("请填写手机号");
				} else {
					// Sends the current update flag, which is "true" only after re-identify.
					addInfos(nameEditText1.getText().toString(), addrSpinner1
							.getText().toString(), addrSpinner2.getText()
							.toString(), addrSpinner3.getText().toString(),
							update);
				}

				break;
			case R.id.title_btn_left:
				finish();
				break;
			case R.id.identify_village_et:// 小区列表
				Intent addressintent = new Intent(this, AdressListActivity.class);
				startActivityForResult(addressintent, 1);
				break;
			case R.id.identify_addr_et1:// 楼号
				showHomeSpinWindow();
				break;
			case R.id.identify_addr_et2:// 单元
				// Unit needs a building first; without one the unit popup is never opened even if
				// it exists.
				if (addrSpinner1.getText().toString().length() == 0) {
					showToast("请选择楼号");
				} else {
					showUnitSpinWindow();
				}
				break;
			case R.id.identify_addr_et3:// 房号
				// Room needs both building and unit, checked in that order.
				if (addrSpinner1.getText().toString().length() == 0) {
					showToast("请选择楼号");
				} else if (addrSpinner2.getText().toString().length() == 0) {
					showToast("请选择单元号或楼层号");
				} else {
					showRoomSpinWindow();
				}
				break;
			// Leaves the status-1 notice panel for the accepted-record panel.
			case R.id.identy_go_btn2:
				statusLayout2.setVisibility(View.GONE);
				layout3.setVisibility(View.VISIBLE);
				break;
			case R.id.identy_go_btn3:// 重新认证
				// Re-identify reuses the entry form but makes the next submit go to the update
				// URL.
				update = "true";
				statusLayout3.setVisibility(View.GONE);
				layout1.setVisibility(View.VISIBLE);
				break;
			case R.id.identypass_go_btn:// 进入
				// Passes the accepted panel's name, phone, combined address and type2 to
				// IdentifyCodeActivity.
				intent = new Intent(this, IdentifyCodeActivity.class);
				intent.putExtra("name", namePassEt.getText().toString());
				intent.putExtra("tel", telPassET.getText().toString());
				intent.putExtra("addr", addrPassET.getText().toString());
				intent.putExtra("type", type2);
				startActivity(intent);
				break;
			default:
				break;
			}
		}
	}

}
