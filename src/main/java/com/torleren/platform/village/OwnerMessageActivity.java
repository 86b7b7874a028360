/*
 * Collects an owner's or tenant's identity details for a doorplate and submits them in two
 * requests: the three photos are uploaded first, and the returned picture URLs are then sent with
 * the name, mobile, ID number and lease dates. initData fills and locks fields from the
 * IdentityBean extra according to its audit_status. For houseType "1", a mobile lookup on focus
 * loss can prefill masked data, and the real values are kept for submission. Photos come from the
 * camera, whose output file is kept in path, or from a gallery screen, after which a thread
 * started in onStart decodes the paths in the static Bimp.drr list and hands them to the
 * main-thread handler. photoFrom, set when an image view is tapped, decides which of the three
 * views receives the result, and a successful submission opens VerifyShareActivity and finishes.
 */
package com.torleren.platform.village;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.gson.Gson;
import com.torleren.library.utils.image.ShowImgUtil;
import com.torleren.platform.R;
import com.torleren.platform.TopActivity;
import com.torleren.platform.common.Constans;
import com.torleren.platform.photos.AllPicActivity;
import com.torleren.platform.photos.Bimp;
import com.torleren.platform.photos.FileUtils;
import com.torleren.platform.user.UserLifeAddressActivity;
import com.torleren.platform.utils.BitmapUtils;
import com.torleren.platform.utils.DateUtils;
import com.torleren.platform.utils.Logger;
import com.torleren.platform.utils.PostParamsUtil;
import com.torleren.platform.utils.StringUtil;
import com.torleren.platform.village.bean.IdentityBean;
import com.torleren.platform.wheel.widget.data.ShowVillageTimeData;
import com.torleren.platform.widget.MyDialog;
import com.torleren.platform.widget.MyEdittext;
import com.torleren.platform.widget.ViewClickFilter;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import net.tsz.afinal.http.AjaxParams;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Extends TopActivity, from which it uses addView, titleView, btnLeft, appContext, showToast and
 * transparentProgressBar; onClick also serves as the listener for the title's left button.
 */
public class OwnerMessageActivity extends TopActivity {
	private TextView address, endTv;
	private EditText name, idNumber;
	private MyEdittext mobile;
	private ImageView oneIv, twoIv, threeIv;
	/**
	 * Identity record from the "identityBean" extra; when it is null, no field is prefilled and
	 * nothing is locked.
	 */
	private IdentityBean bean;
	private ProgressBar photoBar;
	/**
	 * doorId comes from the "door_id" extra and is sent as doorplateId in every request; houseType
	 * "1" enables the lookup by mobile.
	 */
	private String doorId, house_id, houseType;
	/**
	 * type "1" means owner, with the lease dates hidden and not checked, and "2" means tenant,
	 * with required lease dates; photoFrom is "one", "two" or "three" and routes an incoming photo
	 * to oneIv, twoIv or threeIv.
	 */
	private String type, photoFrom;
	private TextWatcher textWatcher = new TextWatcher() {
		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {

		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		@Override
		public void afterTextChanged(Editable s) {
		}

	};
	/**
	 * While true, the thread started by loading() keeps decoding Bimp.drr; the handler clears it
	 * once a photo has been shown, and the gallery button sets it again before leaving the screen.
	 */
	boolean loadingActive = true;
	/**
	 * Full path of the file the camera is told to write into; onActivityResult decodes the picture
	 * from here, since it is written to that file rather than carried in the result.
	 */
	private String path = "";
	private String imgurl = "";
	private Uri imgUri;
	/**
	 * Request code for the camera intent; onActivityResult also handles CROP_FROM_CAMERA.
	 */
	private static final int TAKE_PICTURE = 0;
	private File outputFile = null;
	private File oldf;
	private static final int PICK_FROM_CAMERA = 1;
	private static final int CROP_FROM_CAMERA = 2;
	private static final int PICK_FROM_FILE = 3;

	/**
	 * Runs on the main thread and receives what=1 from the loading thread, either after each
	 * decoded image or once the list is exhausted.
	 */
	Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				// Nothing is shown until at least one bitmap was decoded, so a message sent for an
				// empty Bimp.drr is ignored.
				if (Bimp.bmp.size() > 0) {
					// Only the first chosen path is used, since each view holds one photo; it is
					// downscaled again from the file path rather than taken from Bimp.bmp.
					if ("one".equals(photoFrom)) {
						try {
							oneIv.setImageBitmap(BitmapUtils
									.revitionImageSize(Bimp.drr.get(0)));
						} catch (IOException e) {
							e.printStackTrace();
						}

					}
					if ("two".equals(photoFrom)) {
						try {
							twoIv.setImageBitmap(BitmapUtils
									.revitionImageSize(Bimp.drr.get(0)));
						} catch (IOException e) {
							e.printStackTrace();
						}

					}
					if ("three".equals(photoFrom)) {
						try {
							threeIv.setImageBitmap(BitmapUtils
									.revitionImageSize(Bimp.drr.get(0)));
						} catch (IOException e) {
							e.printStackTrace();
						}

					}
					// Stops later loading threads from looping and drops queued what=1 messages,
					// so the same image isn't set again.
					loadingActive = false;
					handler.removeMessages(1);
				}
				break;
			}
			super.handleMessage(msg);
		}

	};
	private TextView startTv;
	private LinearLayout dateLayout;
	private Calendar calendar;// 定义日历类
	private static final int DATE_DIALOG_ID = 1;// 日期Dialog ID值
	private int mYear;// 定义年
	private int mMonth;// 定义月
	private int mDay;// 定义日
	private TextView ownerSubmitTv;
	/**
	 * Files written by getPaths for oneIv, twoIv and threeIv; if any is null, submit stops with a
	 * toast instead of uploading.
	 */
	private String path1, path2, path3;
	List<File> files; // 存放上传的图片
	/**
	 * Last bitmaps taken from the three views; they keep their values between submissions.
	 */
	private Bitmap oneBitmap;
	private Bitmap twoBitmap;
	private Bitmap threeBitmap;
	private Calendar currentCalendar; // 定义日历类
	private String tName, tMobile, tIdNumber; // name 姓名 mobile 手机号 idnumber 身份证号
	/**
	 * Real and masked name and ID number from the last mobile lookup; submit swaps a field back to
	 * its real value only if its text still equals the mask.
	 */
	private String lookupName, lookupMaskedName, lookupIdNumber, lookupMaskedId;
	/**
	 * Guards the static Bimp state shared between clearBitmap on the main thread and the loading
	 * thread.
	 */
	private static final Object BIMP_LOCK = new Object();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be added before initView looks up its views, and initView must run
		// before initData fills them.
		addView(View.inflate(this, R.layout.owner_message_layout, null));
		initView();
		initData();
	}

	/**
	 * Reads the extras, picks owner or tenant mode, then prefills and locks fields by
	 * audit_status.
	 */
	private void initData() {
		titleView.setText("业主");
		btnLeft.setOnClickListener(this);
		Intent intent = getIntent();
		bean = (IdentityBean) intent.getSerializableExtra("identityBean");
		doorId = intent.getExtras().getString("door_id");
		type = intent.getExtras().getString("type");
		house_id = UserLifeAddressActivity.HOUSE_ID;
		// The second assignment wins: house_id ends up as PeopleListActivity.HOUSEID, which
		// personInfoAuth sends as houseId.
		house_id = PeopleListActivity.HOUSEID;
		houseType = PeopleListActivity.HOUSE_YTPE;
		Logger.e("houseid" + house_id);
		Logger.e("hoouseType" + houseType);
		// Owner mode hides the lease-date block; any other type shows it, but submit checks lease
		// dates only for type "2".
		if ("1".equals(type)) {
			dateLayout.setVisibility(View.GONE);
			titleView.setText("业主");
		} else {
			dateLayout.setVisibility(View.VISIBLE);
			titleView.setText("租户");
		}

		if (bean != null) {
			address.setText(bean.address);
			// audit_status "1" prefills and locks only the mobile; name, ID and photos stay
			// editable.
			if ("1".equals(bean.audit_status)) {
				// 手机号不可输入
				mobile.setText(bean.mobile);
				mobile.setEnabled(false);
			} else if ("2".equals(bean.audit_status)) {
				// 不可更改所有信息
				name.setText(bean.realName);
				idNumber.setText(bean.idcardno);
				mobile.setText(bean.mobile);
				ShowImgUtil.setIcon(OwnerMessageActivity.this,
						Constans.DOOR_REQUEST_URL + bean.idcard_img, oneIv,
						R.drawable.hand_zhe_photo, R.drawable.hand_zhe_photo);
				ShowImgUtil.setIcon(OwnerMessageActivity.this,
						Constans.DOOR_REQUEST_URL + bean.idcard_front_img,
						twoIv, R.drawable.right_id_phote,
						R.drawable.right_id_phote);
				ShowImgUtil.setIcon(OwnerMessageActivity.this,
						Constans.DOOR_REQUEST_URL + bean.idcard_back_img,
						threeIv, R.drawable.against_id_phote,
						R.drawable.against_id_phote);
				startTv.setText(bean.lease_starttime);
				endTv.setText(bean.lease_endtime);
				// Every input is disabled, including the three image views, so none of them fires
				// its click to open the photo chooser.
				name.setEnabled(false);
				idNumber.setEnabled(false);
				mobile.setEnabled(false);
				oneIv.setEnabled(false);
				twoIv.setEnabled(false);
				threeIv.setEnabled(false);
			} else if ("3".equals(bean.audit_status)) {
				// audit_status "3" prefills everything and locks only the mobile, so name, ID
				// number and photos can still be changed.
				mobile.setText(bean.mobile);
				mobile.setEnabled(false);
				name.setText(bean.realName);
				idNumber.setText(bean.idcardno);
				mobile.setText(bean.mobile);
				startTv.setText(bean.lease_starttime);
				endTv.setText(bean.lease_endtime);
				ShowImgUtil.setIcon(OwnerMessageActivity.this,
						Constans.DOOR_REQUEST_URL + bean.idcard_img, oneIv,
						R.drawable.hand_zhe_photo, R.drawable.hand_zhe_photo);
				ShowImgUtil.setIcon(OwnerMessageActivity.this,
						Constans.DOOR_REQUEST_URL + bean.idcard_front_img,
						twoIv, R.drawable.right_id_phote,
						R.drawable.right_id_phote);
				ShowImgUtil.setIcon(OwnerMessageActivity.this,
						Constans.DOOR_REQUEST_URL + bean.idcard_back_img,
						threeIv, R.drawable.against_id_phote,
						R.drawable.against_id_phote);

			} else if ("4".equals(bean.audit_status)) {
				// 清空所有信息
				mobile.setText("");
				// audit_status "4" clears the text fields; no images are loaded, so the views keep
				// their layout drawables and stay enabled.
				name.setText("");
				idNumber.setText("");
				mobile.setText("");
				startTv.setText("");
				endTv.setText("");
			} else if ("5".equals(bean.audit_status)) {
				// 信息保留，手机号可修改
				mobile.setText(bean.mobile);
				name.setText(bean.realName);
				idNumber.setText(bean.idcardno);
				mobile.setText(bean.mobile);
				startTv.setText(bean.lease_starttime);
				endTv.setText(bean.lease_endtime);
				ShowImgUtil.setIcon(OwnerMessageActivity.this,
						Constans.DOOR_REQUEST_URL + bean.idcard_img, oneIv,
						R.drawable.hand_zhe_photo, R.drawable.hand_zhe_photo);
				ShowImgUtil.setIcon(OwnerMessageActivity.this,
						Constans.DOOR_REQUEST_URL + bean.idcard_front_img,
						twoIv, R.drawable.right_id_phote,
						R.drawable.right_id_phote);
				ShowImgUtil.setIcon(OwnerMessageActivity.this,
						Constans.DOOR_REQUEST_URL + bean.idcard_back_img,
						threeIv, R.drawable.against_id_phote,
						R.drawable.against_id_phote);
			} else if ("6".equals(bean.audit_status)) {
				// 只能查看，不可编辑
				mobile.setText(bean.mobile);
				name.setText(bean.realName);
				idNumber.setText(bean.idcardno);
				startTv.setText(bean.lease_starttime);
				endTv.setText(bean.lease_endtime);
				ShowImgUtil.setIcon(OwnerMessageActivity.this,
						Constans.DOOR_REQUEST_URL + bean.idcard_img, oneIv,
						R.drawable.hand_zhe_photo, R.drawable.hand_zhe_photo);
				ShowImgUtil.setIcon(OwnerMessageActivity.this,
						Constans.DOOR_REQUEST_URL + bean.idcard_front_img,
						twoIv, R.drawable.right_id_phote,
						R.drawable.right_id_phote);
				ShowImgUtil.setIcon(OwnerMessageActivity.this,
						Constans.DOOR_REQUEST_URL + bean.idcard_back_img,
						threeIv, R.drawable.against_id_phote,
						R.drawable.against_id_phote);
				name.setEnabled(false);
				mobile.setEnabled(false);
				idNumber.setEnabled(false);
				oneIv.setEnabled(false);
				twoIv.setEnabled(false);
				threeIv.setEnabled(false);
			}
		}
		// The lookup is bound to focus loss only for houseType "1"; for other house types, nothing
		// here calls queryCustomerByMobile.
		if ("1".equals(houseType)) {
			// 失去焦点时按手机号查询
			mobile.setOnFocusChangeListener(new View.OnFocusChangeListener() {

				@Override
				public void onFocusChange(View view, boolean b) {
					// b is false when the field loses focus, for example when the user moves to
					// another field; the lookup then uses whatever was typed, even an empty
					// string.
					if (!b) {
						// 此处为失去焦点时的处理内容
						queryCustomerByMobile(mobile.getText().toString());
					}
				}
			});
		}

	}

	private void initView() {
		ownerSubmitTv = (TextView) findViewById(R.id.owner_submit_tv);
		ownerSubmitTv.setOnClickListener(this);
		dateLayout = (LinearLayout) findViewById(R.id.date_layout);
		// The picker date fields start at today's date, with mMonth zero-based as in Calendar.
		Calendar c = Calendar.getInstance();
		mYear = c.get(Calendar.YEAR);
		mMonth = c.get(Calendar.MONTH);
		mDay = c.get(Calendar.DAY_OF_MONTH);
		address = (TextView) findViewById(R.id.address_title);
		name = (EditText) findViewById(R.id.owner_name);
		mobile = (MyEdittext) findViewById(R.id.owner_mobile);
		idNumber = (EditText) findViewById(R.id.owner_idnumber);
		startTv = (TextView) findViewById(R.id.date_start_tv);
		endTv = (TextView) findViewById(R.id.date_end_tv);
		startTv.setOnClickListener(this);
		endTv.setOnClickListener(this);
		oneIv = (ImageView) findViewById(R.id.owner_hand_iv);
		twoIv = (ImageView) findViewById(R.id.owner_right_iv);
		threeIv = (ImageView) findViewById(R.id.owner_against_iv);
		oneIv.setOnClickListener(this);
		twoIv.setOnClickListener(this);
		threeIv.setOnClickListener(this);

		// Touching an image view first closes the soft keyboard; when that returns true the
		// listener consumes the touch, so that tap may not also reach the click handler that opens
		// the chooser.
		oneIv.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View arg0, MotionEvent arg1) {
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				View focus = getCurrentFocus();
				return focus != null && imm.hideSoftInputFromWindow(
						focus.getWindowToken(), 0);
			}
		});
		twoIv.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View arg0, MotionEvent arg1) {
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				View focus = getCurrentFocus();
				return focus != null && imm.hideSoftInputFromWindow(
						focus.getWindowToken(), 0);
			}
		});

		threeIv.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View arg0, MotionEvent arg1) {
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				View focus = getCurrentFocus();
				return focus != null && imm.hideSoftInputFromWindow(
						focus.getWindowToken(), 0);
			}
		});
	}

	/**
	 * 按手机号查询住户信息
	 * 
	 * @param mobileEt
	 */
	private void queryCustomerByMobile(String mobileEt) {
		// Sends the typed mobile with the current user's id and the doorplate; the response
		// decides whether the form is prefilled and whether it is locked.
		AjaxParams params = new AjaxParams();
		params.put("mobile", mobileEt);
		params.put("customerId", appContext.getUid());
		params.put("doorplateId", doorId);
		Logger.e("door_id" + doorId);
		PostParamsUtil util = new PostParamsUtil(OwnerMessageActivity.this);
		util.setRequestCallback(new PostParamsUtil.RequestCallback() {

			@Override
			public void onSuccess(String result) {

			}

			@Override
			public void onStart() {

			}

			@Override
			public void onFalure() {

			}

			@Override
			public void onCodeSuccess(String json) throws JSONException {
				JSONObject object = new JSONObject(json);
				// isEdit and customer are read with getString and getJSONObject, so a missing key
				// throws JSONException out of this callback.
				String isEdit = object.getString("isEdit");
				JSONObject obj = object.getJSONObject("customer");
				// An empty customer object, serialised as {}, means no match, and the form is left
				// untouched.
				if (!"{}".equals(obj.toString())) {
					IdentityBean bean = new Gson().fromJson(obj.toString(),
							IdentityBean.class);
					if (bean != null) {
						if ("1".equals(isEdit)) {
							// isEdit==1信息不允许编辑
							mobile.setText(bean.mobile);
							strBuffer(name, bean.realName); // 姓名变*显示
							// IDs shorter than 18 characters are shown as they are; longer ones go
							// through strIdcardBuff, which needs at least 14 characters.
							if (bean.idcardno.length() < 18) {
								idNumber.setText(bean.idcardno);
							} else {
								strIdcardBuff(idNumber, bean.idcardno);
							}
							startTv.setText(bean.lease_starttime);
							endTv.setText(bean.lease_endtime);
							ShowImgUtil util = new ShowImgUtil();
							util.setShowImgInterface(new ShowImgUtil.ShowImgInterface() {

								@Override
								public void onLoadingStarted(String imageUri,
										View view) {
								}

								@Override
								public void onLoadingComplete(String imageUri,
										View view, Bitmap loadedImage) {
								}
							});
							ShowImgUtil util2 = new ShowImgUtil();
							util2.setShowImgInterface(new ShowImgUtil.ShowImgInterface() {

								@Override
								public void onLoadingStarted(String imageUri,
										View view) {

								}

								@Override
								public void onLoadingComplete(String imageUri,
										View view, Bitmap loadedImage) {
								}
							});
							ShowImgUtil.setIcon(OwnerMessageActivity.this,
									Constans.DOOR_REQUEST_URL
											+ bean.idcard_img, oneIv,
									R.drawable.hand_zhe_photo,
									R.drawable.hand_zhe_photo);
							ShowImgUtil.setIcon(OwnerMessageActivity.this,
									Constans.DOOR_REQUEST_URL
											+ bean.idcard_front_img, twoIv,
									R.drawable.right_id_phote,
									R.drawable.right_id_phote);
							ShowImgUtil.setIcon(OwnerMessageActivity.this,
									Constans.DOOR_REQUEST_URL
											+ bean.idcard_back_img, threeIv,
									R.drawable.against_id_phote,
									R.drawable.against_id_phote);
							// With isEdit "1" the prefilled data can't be changed, so submit sees
							// exactly the masked text and replaces it with the real values.
							name.setEnabled(false);
							mobile.setEnabled(false);
							idNumber.setEnabled(false);
							oneIv.setEnabled(false);
							twoIv.setEnabled(false);
							threeIv.setEnabled(false);
						} else {
							// Otherwise the same masked values are filled in but stay editable;
							// any edit breaks the match with the stored mask, and the typed text
							// is submitted instead.
							mobile.setText(bean.mobile);
							strBuffer(name, bean.realName);// 姓名变*显示
							if (bean.idcardno.length() < 18) {
								idNumber.setText(bean.idcardno);
							} else {
								strIdcardBuff(idNumber, bean.idcardno);
							}
							startTv.setText(bean.lease_starttime);
							endTv.setText(bean.lease_endtime);
							ShowImgUtil.setIcon(OwnerMessageActivity.this,
									Constans.DOOR_REQUEST_URL
											+ bean.idcard_img, oneIv,
									R.drawable.hand_zhe_photo,
									R.drawable.hand_zhe_photo);
							ShowImgUtil.setIcon(OwnerMessageActivity.this,
									Constans.DOOR_REQUEST_URL
											+ bean.idcard_front_img, twoIv,
									R.drawable.right_id_phote,
									R.drawable.right_id_phote);
							ShowImgUtil.setIcon(OwnerMessageActivity.this,
									Constans.DOOR_REQUEST_URL
											+ bean.idcard_back_img, threeIv,
									R.drawable.against_id_phote,
									R.drawable.against_id_phote);
						}
						// Saved after masking, so submit can compare the on-screen text with
						// exactly what this lookup displayed.
						lookupName = bean.realName;
						lookupMaskedName = name.getText().toString();
						lookupIdNumber = bean.idcardno;
						lookupMaskedId = idNumber.getText().toString();
					}
				}

			}

			@Override
			public void onCodeFail(String json) {
				// A failed lookup empties the mobile field, so the user has to enter it again.
				mobile.setText("");
			}
		});
		util.getData(params, Constans.REQUEST_DOORQUERYCUSTOMERBYMOBILE_URL,
				"queryByMobile", "POST");
	}

	/**
	 * Masks all but the last character, so "abc" becomes "**c"; the argument must be non-empty,
	 * since an empty one makes the substring call throw.
	 */
	public void strBuffer(TextView textView, String str) {
		String strMobile = str.substring(str.length() - 1, str.length());
		StringBuffer buffer = new StringBuffer();
		for (int i = 0; i < str.length() - 1; i++) {
			textView.setText(buffer.append("*"));
		}
		textView.setText(buffer.toString() + strMobile);
	}

	/**
	 * Keeps the first six characters and everything from index 14 on, replacing the eight between
	 * with stars: "abcdef12345678wxyz" becomes "abcdef********wxyz"; idStr must have at least 14
	 * characters.
	 */
	public void strIdcardBuff(TextView tv, String idStr) {
		String strId = idStr.substring(6, 14);
		StringBuffer buffer = new StringBuffer();
		for (int i = 0; i < strId.length(); i++) {
			tv.setText(buffer.append("*"));
		}
		tv.setText(idStr.substring(0, 6) + buffer.toString()
				+ idStr.substring(14, idStr.length()));

	}

	@Override
	public void onClick(View v) {
		// One handler serves the title button, both date views, the three image views and the
		// submit button.
		switch (v.getId()) {
		case R.id.title_btn_left:
			this.finish();
			break;
		case R.id.date_start_tv:
			// Avoids opening the time dialog on an activity that is already finishing.
			if (!isFinishing()) {
				getTime(startTv);

			}
			break;
		case R.id.date_end_tv:
			if (!isFinishing()) {
				getTime(endTv);
			}
			break;
		case R.id.owner_hand_iv:
			// Old Bimp state is cleared before choosing, so a gallery pick can't reuse paths from
			// an earlier choice.
			clearBitmap();
			new PopupWindows(OwnerMessageActivity.this, oneIv);
			// photoFrom is set after the popup is built but before the user can tap in it, so both
			// the camera result and the gallery handler see the right target.
			photoFrom = "one";
			break;
		case R.id.owner_right_iv:
			clearBitmap();
			new PopupWindows(OwnerMessageActivity.this, twoIv);
			photoFrom = "two";
			break;
		case R.id.owner_against_iv:
			clearBitmap();
			new PopupWindows(OwnerMessageActivity.this, threeIv);
			photoFrom = "three";
			break;
		case R.id.owner_submit_tv:
			// The fields are read in this order and checked before anything is uploaded; the first
			// empty one stops the submit with a toast.
			tName = name.getText().toString();
			tMobile = mobile.getText().toString();
			tIdNumber = idNumber.getText().toString();
			// Undoes the lookup masking: if the shown name or ID still equals the mask exactly,
			// the real value is submitted. Before any lookup the stored masks are null and never
			// match.
			if (tName.equals(lookupMaskedName)) {
				tName = lookupName;
			}
			if (tIdNumber.equals(lookupMaskedId)) {
				tIdNumber = lookupIdNumber;
			}
			if (StringUtil.isNullOrBlank(tName)) {
				showToast("姓名不能为空");
				return;
			}
			if (StringUtil.isNullOrBlank(tMobile)) {
				showToast("手机号不能为空");
				return;
			}
			if (StringUtil.isNullOrBlank(tIdNumber)) {
				showToast("身份证不能为空");
				return;
			}
			// Lease dates are required only for tenants, type "2".
			if ("2".equals(type)) {
				
				if (StringUtil.isNullOrBlank(startTv.getText().toString())) {
					showToast("请输入租期");
					return;
				}
				if (StringUtil.isNullOrBlank(endTv.getText().toString())) {
					showToast("请输入租期");
					return;
				}
				// Today's date as yyyy-MM-dd, compared through DateUtils.DateCompare with the text
				// of the end date view.
				long currTime = System.currentTimeMillis();
				SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd");
				Date date = new Date(currTime);
				String currStringTime = sf.format(date);

				// A true result from either DateUtils.DateCompare call stops the submit with a
				// toast; if a comparison throws, the stack trace is printed and the submit goes
				// on.
				try {
					if (DateUtils.DateCompare(startTv.getText().toString(),
							endTv.getText().toString())) {
						showToast("结束日期不能小于开始日期");
						return;
					}
					if (DateUtils.DateCompare(currStringTime, endTv.getText()
							.toString())) {
						showToast("结束日期不能小于等于当前日期");
						return;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			// The list holds the files in the order oneIv, twoIv, threeIv; submitPhotos posts them
			// as myfile0 to myfile2, and personInfoAuth maps the returned URLs by that same index.
			files = new ArrayList<File>();
			try {
				// An IOException while writing or downscaling the images ends the submit with only
				// a stack trace.
				getPaths();
				if (path1 != null && path2 != null && path3 != null) {
					File file1 = new File(path1);
					File file2 = new File(path2);
					File file3 = new File(path3);
					files.add(file1);
					files.add(file2);
					files.add(file3);
					if (files != null && files.size() == 3) {
						submitPhotos(files);
					}
				} else {
					showToast("请上传图片");
					return;
				}

			} catch (IOException e) {
				e.printStackTrace();
			}
			break;
		}
	}

	

	/**
	 * Resets the shared gallery state: chosen paths, decoded bitmaps and the loading index.
	 */
	private void clearBitmap(){
		synchronized (BIMP_LOCK) {
		Bimp.bmp.clear();
		Bimp.drr.clear();
		Bimp.max=0;
		}
	}
	
	/**
	 * Turns each ImageView's current drawable into a file: save, downscale, save again. A path is
	 * null only when the view has no drawable; a default placeholder still counts. Any drawable
	 * works: a prefilled photo shown through Glide is drawn into a new bitmap.
	 */
	private void getPaths() throws IOException {
		// A view whose drawable is null keeps its earlier bitmap field, so the path below is null
		// only if that view had no drawable in this or any earlier submit.
		oneIv.buildDrawingCache();
		if (oneIv.getDrawable() != null) {
			oneBitmap = bitmapOf(oneIv.getDrawable());
			oneIv.setDrawingCacheEnabled(false);
		}
		twoIv.buildDrawingCache();
		if (twoIv.getDrawable() != null) {
			twoBitmap = bitmapOf(twoIv.getDrawable());
			twoIv.setDrawingCacheEnabled(false);
		}
		threeIv.buildDrawingCache();
		if (threeIv.getDrawable() != null) {
			threeBitmap = bitmapOf(threeIv.getDrawable());
			threeIv.setDrawingCacheEnabled(false);
		}
		if (oneBitmap != null) {
			// The image is saved, downscaled from that saved file by
			// BitmapUtils.revitionImageSize, then saved again, and the second path is the one
			// uploaded; file names come from the current millisecond.
			String bitmapPath = FileUtils.getSaveBitmapPath(oneBitmap, "" + System.currentTimeMillis());
			Bitmap bitmap1 = BitmapUtils.revitionImageSize(bitmapPath);
			path1 = FileUtils.getSaveBitmapPath(bitmap1, "" + System.currentTimeMillis());
			
		}else{
			path1 = null;
		}

		if (twoBitmap != null) {
			String bitmapPath = FileUtils.getSaveBitmapPath(twoBitmap, "" + System.currentTimeMillis());
			Bitmap bitmap1 = BitmapUtils.revitionImageSize(bitmapPath);
			path2 = FileUtils.getSaveBitmapPath(bitmap1, "" + System.currentTimeMillis());
		}else{
			path2 = null;
		}
		if (threeBitmap != null) {
			String bitmapPath = FileUtils.getSaveBitmapPath(threeBitmap, "" + System.currentTimeMillis());
			Bitmap bitmap1 = BitmapUtils.revitionImageSize(bitmapPath);
			path3 = FileUtils.getSaveBitmapPath(bitmap1, "" + System.currentTimeMillis());
		}else{
			path3 = null;
		}
	}

	private Bitmap bitmapOf(Drawable drawable) {
		// A BitmapDrawable already holds a bitmap, which is returned as it is.
		if (drawable instanceof BitmapDrawable) {
			return ((BitmapDrawable) drawable).getBitmap();
		}
		// Other drawables are drawn into a new ARGB_8888 bitmap of their intrinsic size, with
		// sizes below 1 raised to 1, so a drawable reporting -1 by -1 gives a 1 by 1 bitmap.
		Bitmap bitmap = Bitmap.createBitmap(Math.max(drawable.getIntrinsicWidth(), 1),
				Math.max(drawable.getIntrinsicHeight(), 1), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
		drawable.draw(canvas);
		return bitmap;
	}

	/**
	 * Shows the time dialog for one date view, seeded with that view's current text; OK writes the
	 * selection back into the same view.
	 */
	private void getTime(final TextView tv) {

		final MyDialog myDialog = new MyDialog(OwnerMessageActivity.this,
				R.style.mydialog, R.layout.village_select_time_dialog);
		myDialog.setCanceledOnTouchOutside(false);
		myDialog.show();

		final ShowVillageTimeData timeData = new ShowVillageTimeData(this,
				myDialog, tv.getText().toString());
		TextView ok = (TextView) myDialog.findViewById(R.id.time_ok);
		TextView cancel = (TextView) myDialog.findViewById(R.id.time_cancel);
		ok.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Clicks for which ViewClickFilter.filter() returns true are ignored.
				if (!ViewClickFilter.filter()) {
					tv.setText(timeData.getSelectedResult());
					myDialog.dismiss();
				}
			}
		});
		cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (!ViewClickFilter.filter()) {
					myDialog.dismiss();
				}
			}
		});

	}

	/**
	 * Uploads the image files in one POST and, on a success code, passes the returned picurl list
	 * to personInfoAuth; the other callbacks do nothing.
	 */
	private void submitPhotos(List<File> files) {
		AjaxParams params = new AjaxParams();
		try {
			for (int i = 0; i < files.size(); i++) {
				// Parameter names follow list order, myfile0, myfile1, myfile2; a
				// FileNotFoundException ends the upload with only a stack trace.
				params.put("myfile" + i, files.get(i));
			}
			PostParamsUtil util = new PostParamsUtil(
					OwnerMessageActivity.this);
			util.setRequestCallback(new PostParamsUtil.RequestCallback() {

				@Override
				public void onSuccess(String result) {

				}

				@Override
				public void onStart() {

				}

				@Override
				public void onFalure() {
				}

				@Override
				public void onCodeSuccess(String json) throws JSONException {
					try {
						JSONObject object = new JSONObject(json);

						JSONArray array = object.getJSONArray("picurl");
						List<String> imgUrls = new ArrayList<String>();
						// Each entry is cast to String; an empty array means personInfoAuth isn't
						// called and the form stays open.
						if (array != null && array.length() > 0) {
							for (int i = 0; i < array.length(); i++) {
								String imgUrl = (String) array.get(i);
								Logger.e("urlurl=====" + imgUrl);
								imgUrls.add(imgUrl);
							}
						}
						if (imgUrls != null && imgUrls.size() > 0) {
							personInfoAuth(imgUrls);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}

				}

				@Override
				public void onCodeFail(String json) {

				}
			});
			util.getData(params, Constans.REQUEST_UPLOADFILES_URL,
					"uploadphotos", "POST");
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
	}

	// 填充要上传的File数据
	private void fillFileDatas(String filaname, Bitmap bitmap) {

		File file = new File(filaname);
		FileOutputStream fOut = null;
		try {
			file.createNewFile();
			fOut = new FileOutputStream(outputFile);
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, fOut);
			fOut.flush();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				fOut.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		if (file != null) {
			files.add(file);
		}
	}

	public void photo() {
		Intent openCameraIntent = new Intent(
				MediaStore.ACTION_IMAGE_CAPTURE);
		File file = new File(Environment.getExternalStorageDirectory()
				+ "/servantimage/", String.valueOf(System.currentTimeMillis())
				+ ".jpg");
		// mkdirs on the parent makes sure the servantimage folder exists before the camera writes
		// into it.
		if (!file.exists()) {
			File vDirPath = file.getParentFile();
			vDirPath.mkdirs();
		}
		// path is stored before launching, because onActivityResult has no other way to find the
		// file.
		path = file.getPath();
		Uri imageUri = Uri.fromFile(file);
		openCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
		startActivityForResult(openCameraIntent, TAKE_PICTURE);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		// A cancelled or failed capture returns here, leaving every image view unchanged.
		if (resultCode != RESULT_OK) {
			return;
		}
		switch (requestCode) {
		case TAKE_PICTURE:
			// The camera picture is routed by photoFrom and decoded from path, the same way the
			// gallery handler routes its first image.
			if ("one".equals(photoFrom)) {
				try {
					oneIv.setImageBitmap(BitmapUtils
							.revitionImageSize(path));
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if ("two".equals(photoFrom)) {
				try {
					twoIv.setImageBitmap(BitmapUtils
							.revitionImageSize(path));
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if ("three".equals(photoFrom)) {
				try {
					threeIv.setImageBitmap(BitmapUtils
							.revitionImageSize(path));
				} catch (IOException e) {
					e.printStackTrace();
				}
			}

			break;
		// CROP_FROM_CAMERA also decodes from path, but only when result data is present.
		case CROP_FROM_CAMERA:
			if (data != null) {
				if ("one".equals(photoFrom)) {
					try {
						oneIv.setImageBitmap(BitmapUtils
								.revitionImageSize(path));
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				if ("two".equals(photoFrom)) {
					try {
						twoIv.setImageBitmap(BitmapUtils
								.revitionImageSize(path));
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				if ("three".equals(photoFrom)) {
					try {
						threeIv.setImageBitmap(BitmapUtils
								.revitionImageSize(path));
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
			break;
		}

	}

	/**
	 * Sends the values captured at submit together with the three uploaded URLs; imgUrls must hold
	 * at least three entries, mapped by index to idcardImg, frontImg and backImg.
	 */
	private void personInfoAuth(List<String> imgUrls) {
		AjaxParams params = new AjaxParams();
		params.put("customerId", appContext.getUid());
		params.put("mobile", tMobile);
		params.put("realName", tName);
		params.put("idcardNo", tIdNumber);
		params.put("userType", type);
		params.put("doorplateId", doorId);
		// Lease dates are sent as displayed for every type; for owners, the views are hidden but
		// may still hold values from the bean or a lookup.
		params.put("startTime", startTv.getText().toString());
		params.put("endTime", endTv.getText().toString());
		params.put("idcardImg", imgUrls.get(0).toString());
		params.put("frontImg", imgUrls.get(1).toString());
		params.put("backImg", imgUrls.get(2).toString());
		params.put("houseId", house_id);
		Logger.e("this_log" + params.toString());

		PostParamsUtil util = new PostParamsUtil(OwnerMessageActivity.this);
		util.setRequestCallback(new PostParamsUtil.RequestCallback() {

			@Override
			public void onSuccess(String result) {
				// The overlay progress bar is shown on start and hidden again on both transport
				// success and transport failure.
				transparentProgressBar.setVisibility(View.GONE);

			}

			@Override
			public void onStart() {
				transparentProgressBar.setVisibility(View.VISIBLE);
			}

			@Override
			public void onFalure() {
				transparentProgressBar.setVisibility(View.GONE);
			}

			@Override
			public void onCodeSuccess(String json) throws JSONException {
				// A success code leads to VerifyShareActivity with the same doorplate id, and this
				// screen finishes, so back doesn't return to the filled form.
				Intent intent = new Intent(OwnerMessageActivity.this,
						VerifyShareActivity.class);
				intent.putExtra("doorplateId", doorId);
				startActivity(intent);
				finish();
			}

			@Override
			public void onCodeFail(String json) {

			}
		});
		util.getData(params, Constans.REQUEST_HOMEPERSONINFOAUTH_URL,
				"personInfoAuth", "POST");

	}

	MyDialog submitDialog;

	private void showSubmitDialog() {
		submitDialog = new MyDialog(OwnerMessageActivity.this, R.style.mydialog,
				R.layout.village_submit);
		submitDialog.setCanceledOnTouchOutside(false);
		submitDialog.show();
		TextView submitContent = (TextView) submitDialog
				.findViewById(R.id.submit_content);
		TextView submitOk = (TextView) submitDialog.findViewById(R.id.submit_ok);
		submitContent.setText("审核需要1-3个工作日");
		submitOk.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if ("1".equals(houseType)) {
					Intent intent = new Intent(OwnerMessageActivity.this,
							PeopleListActivity.class);
					startActivity(intent);
					finish();
				} else {
					Intent intent = new Intent(OwnerMessageActivity.this,
							UserLifeAddressActivity.class);
					startActivity(intent);
					finish();

				}
			}
		});
	}

	/**
	 * Decodes chosen gallery paths on a new thread, one per pass, and reports to handler after
	 * each; it stops after the final report, or at once if loadingActive is false before a pass.
	 */
	public void loading() {
		new Thread(new Runnable() {
			public void run() {
				while (loadingActive) {
					// The lock is held for each pass, so clearBitmap can't empty the lists between
					// the size check and the get.
					synchronized (BIMP_LOCK) {
					// Bimp.max counts paths already decoded: with two paths it goes 0, 1, 2, and
					// at 2 the final message is sent and the thread ends; an empty list ends it on
					// the first pass.
					if (Bimp.max == Bimp.drr.size()) {
						Message message = new Message();
						message.what = 1;
						handler.sendMessage(message);
						break;
					} else {
						try {
							String path = Bimp.drr.get(Bimp.max);
							Bitmap bm = Bimp.revitionImageSize(path);
							Bimp.bmp.add(bm);
							// File name without folder or extension, so "/dir/pic_7.jpg" gives
							// "pic_7", used as the name for FileUtils.saveBitmap.
							String newStr = path.substring(
									path.lastIndexOf("/") + 1,
									path.lastIndexOf("."));
							FileUtils.saveBitmap(bm, "" + newStr);
							Bimp.max += 1;
							Message message = new Message();
							message.what = 1;
							handler.sendMessage(message);
						} catch (IOException e) {
							e.printStackTrace();
							// A path that fails to decode is removed instead of advancing
							// Bimp.max, so the next pass tries the path that moved into its slot.
							Bimp.drr.remove(Bimp.max);
						}
					}
					}
				}
			}
		}).start();
	}

	/**
	 * Bottom sheet with camera, gallery and cancel buttons; it shows itself from the constructor,
	 * anchored at the bottom of the given view's window.
	 */
	public class PopupWindows extends PopupWindow {

		@SuppressWarnings("deprecation")
		public PopupWindows(Context mContext, View parent) {

			View view = View.inflate(mContext, R.layout.item_popupwindows, null);
			view.startAnimation(AnimationUtils.loadAnimation(mContext,
					R.anim.fade_ins));
			LinearLayout ll_popup = (LinearLayout) view
					.findViewById(R.id.ll_popup);
			ll_popup.startAnimation(AnimationUtils.loadAnimation(mContext,
					R.anim.push_bottom_in_2));

			setWidth(LayoutParams.FILL_PARENT);
			setHeight(LayoutParams.FILL_PARENT);
			// An empty BitmapDrawable background lets outside touches and the back key dismiss the
			// window on older platform versions.
			setBackgroundDrawable(new BitmapDrawable());
			setFocusable(true);
			setOutsideTouchable(true);
			setContentView(view);
			showAtLocation(parent, Gravity.BOTTOM, 0, 0);
			update();

			Button bt1 = (Button) view
					.findViewById(R.id.item_popupwindows_camera);
			Button bt2 = (Button) view
					.findViewById(R.id.item_popupwindows_Photo);
			Button bt3 = (Button) view
					.findViewById(R.id.item_popupwindows_cancel);

			bt1.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					if (!ViewClickFilter.filter()) {
						// Stale gallery paths are dropped, so the loading thread won't show them
						// over the camera photo.
						if (Bimp.drr.size() > 0) {
							Bimp.drr.clear();
						}
						photo();
						dismiss();
					}
				}
			});
			bt2.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					if (!ViewClickFilter.filter()) {
						// Re-arms the loading flag, so the thread that onStart starts when this
						// activity is shown again after the gallery screen will run.
						loadingActive = true;
						if (Bimp.drr.size() > 0) {
							Bimp.drr.clear();
						}
						Intent intent = new Intent(OwnerMessageActivity.this,
								AllPicActivity.class);
						startActivity(intent);
						dismiss();
					}
				}
			});
			bt3.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					if (!ViewClickFilter.filter()) {
						dismiss();
					}
				}
			});
		}
	}

	Handler saleHandler = new Handler() {

		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SHOW_DATAPICK:
				new DatePickerDialog(OwnerMessageActivity.this,
						mDateSetListener, mYear, mMonth, mDay).show();
				break;
			}
		}
	};

	private static final int SHOW_DATAPICK = 0;

	class DateButtonOnClickListener implements View.OnClickListener {
		public void onClick(View v) {
			Message msg = new Message();
			if (startTv.equals((Button) v)) {
				msg.what = SHOW_DATAPICK;
			}
			saleHandler.sendMessage(msg);
		}
	}

	/**
	 * Stores the picked year, month and day, then shows them in startTv through updateDisplay.
	 */
	private DatePickerDialog.OnDateSetListener mDateSetListener = new DatePickerDialog.OnDateSetListener() {
		@Override
		public void onDateSet(DatePicker view, int year, int monthOfYear,
				int dayOfMonth) {
			mYear = year;
			mMonth = monthOfYear;
			mDay = dayOfMonth;
			updateDisplay();
		}
	};

	@Override
	protected void onStart() {
		super.onStart();
		// A new loading thread starts each time the activity becomes visible, for example on
		// return from the gallery or the camera; it exits at once if loadingActive is false.
		loading();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		// Static Bimp state outlives this activity, so it is reset here before FileUtils.deleteDir
		// is called.
		clearBitmap();
		FileUtils.deleteDir();
	}

	public String getString(String s) {
		String path = null;
		if (s == null) {
			return "";
		}
		for (int i = s.length() - 1; i > 0; i--) {
			s.charAt(i);
		}
		return path;
	}

	/** 获取当前日期 **/
	private void setDateTime() {
		final Calendar c = Calendar.getInstance();
		mYear = c.get(Calendar.YEAR);
		mMonth = c.get(Calendar.MONTH);
		mDay = c.get(Calendar.DAY_OF_MONTH);
	}

	/** 更新日期显示 **/
	private void updateDisplay() {
		// Writes year, month and day with no separators; the zero-based month is raised by one and
		// padded, so index 2 becomes 03 and day 7 becomes 07.
		startTv.setText(new StringBuilder().append(mYear)
				.append((mMonth + 1) < 10 ? "0" + (mMonth + 1) : (mMonth + 1))
				.append((mDay < 10) ? "0" + mDay : mDay));
	}

	class MyTextWatcher implements TextWatcher {

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		@Override
		public void afterTextChanged(Editable s) {
			// Only text longer than ten characters triggers the lookup: ten digits do nothing, an
			// eleventh queries, and then the mobile field's text listeners are cleared.
			if (s.toString().length() > 10) {
				queryCustomerByMobile(s.toString());
				mobile.clearTextChangedListeners();
			}

		}
	}
}
