/*
 * Shows the logged-in user's door entries as ViewPager pages with a dot indicator, caches them in
 * local SQLite tables, and writes a door-open log row when a page comes into view. Loading is
 * driven by a connectivity broadcast receiver: with a network it requests the door list from the
 * server, clears door_customer and door_code, stores the new rows and rebuilds the pager; without
 * one it rebuilds from door_customer. fillDatas is where both paths end: it recreates the adapter,
 * picks the default door and calls isOutTime before addLogsDatas, which adds a door_logs row only
 * when the last row for that village and room is empty or at least 10 seconds old. Sharing looks
 * up a currently valid code in door_code. Screen brightness is raised to full in onResume and put
 * back in onDestroy.
 */
package com.torleren.platform.door;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.torleren.platform.AppContext;
import com.torleren.platform.BaseActivity;
import com.torleren.platform.R;
import com.torleren.platform.bean.ShareBean;
import com.torleren.platform.common.Constans;
import com.torleren.platform.db.DBHelper;
import com.torleren.platform.db.DBManager;
import com.torleren.platform.door.adapter.DoorScansAdapter;
import com.torleren.platform.door.bean.CodeBean;
import com.torleren.platform.door.bean.CodeLogBean;
import com.torleren.platform.door.bean.DoorBean;
import com.torleren.platform.gift.GiftListActivity;
import com.torleren.platform.utils.Logger;
import com.torleren.platform.utils.PostParamsUtil;
import com.torleren.platform.utils.Utils;
import com.torleren.platform.widget.MyDialog;
import com.torleren.platform.widget.ShareDialog;
import com.torleren.platform.widget.StatusBarCompat;
import com.torleren.platform.widget.ViewClickFilter;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.Tencent;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.http.AjaxParams;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint({ "NewApi", "NewApi", "NewApi", "NewApi" })
public class DoorVillageActivity extends BaseActivity implements OnClickListener,
		OnPageChangeListener {
	private ViewPager viewPager;

	private DBHelper helper;
	private DBManager dbManager;
	public SQLiteDatabase db;

	// Static, so it outlives this instance; showDialog() displays it and onDestroy resets it to
	// null.
	public static String addr;// 当前开门信息

	private IWXAPI api;
	private DoorScansAdapter doorScansAdapter;
	private List<DoorBean> doors;
	private DoorBean doorBean;
	private ShareBean shareBean;
	private ShareDialog shareDialog;

	private RelativeLayout doorAdLayout;

	private ImageView[] tips;
	private ViewGroup group;
	private RelativeLayout noVillageRelLayout;
	private ImageView closeIV;

	// Measured height of the pager, stored statically each time fillDatas runs.
	public static int viewPagerHeight;// viewpager的高;
	// Passed into each new DoorScansAdapter; the network receiver sets it before it reloads.
	private boolean isNet = true;
	private NetworkInfo netInfo;
	private int currPos = 0;
	private TextView noTipTv;
	// These five values are filled from the server response in getNetDoors and handed to the
	// adapter in fillDatas; on the offline path they keep their last values or these defaults.
	private String coinIsShow = "0";
	private String coin = "0";
	private String money = "0.00";
	private String isFinish = "1";
	private String userImg = "";
	// Minimum gap in milliseconds between two door_logs rows for the same village and room,
	// compared in isOutTime.
	private int addLogTime = 10 * 1000; // 10s之后可以再次添加开门记录log

	// Receives messages from DoorScansAdapter, which gets this handler in fillDatas; msg.obj must
	// be a CodeLogBean, and the dialog is skipped once the activity is finishing so it is never
	// shown on a closing window.
	Handler showdialogHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.obj != null) {

				CodeLogBean logBean = (CodeLogBean) msg.obj;
				
				if (logBean != null) {
					if(!DoorVillageActivity.this.isFinishing()){
					showDialog(logBean);
					}
				}
			}
		}

	};
	private ConnectivityManager mConnectivityManager;
	private List<CodeLogBean> logBeans;
	// Width-to-height ratio for the ad strip in initView: a 1060 px wide strip gets 1060 /
	// 4.034091 = 262 px of height after the int cast.
	float rate = 4.034091F;
	MyDialog myDialog;

	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.scan_doorvillage_layout);
		// initView must run first because initDatas registers the network receiver, whose
		// callbacks use the views found there.
		initView();
		initDatas();

		// Views and the receiver are already set up at this point; finishing here still reaches
		// onDestroy, which unregisters the receiver and closes the helper.
		if (!appContext.isLogin()) {
			Intent intent = new Intent(DoorVillageActivity.this,
					DoorLoginActivity.class);
			startActivity(intent);
			finish();
		}
		StatusBarCompat.compat(this, Color.parseColor("#373737"));
	}

	/**
	 * 从本地数据库读取项目
	 */
	private void getLocalDoors() {
		// Offline path: rebuilds the pager from door_customer, ordered by _id, which keeps the
		// order in which addCodeDatas inserted the rows.
		if (doors != null) {
			doors.clear();
		}
		doors = dbManager.DoorList("select * from door_customer  order by _id asc");
		if (doors != null) {
			fillDatas();
		}
	}

	/**
	 * 根据用户Id 获取用户所应该拥有的门禁
	 */
	public List<DoorBean> getNetDoors() {
		// Posts the customer id and, in onCodeSuccess, replaces both cached tables with the
		// response. The returned list is the doors field as it stands when getData returns, not
		// necessarily the parsed response.
		AjaxParams params = new AjaxParams();
		params.put("customerId", appContext.getUid());
		Logger.e("idid:" + appContext.getUid());
		PostParamsUtil util = new PostParamsUtil(this);
		util.setRequestCallback(new PostParamsUtil.RequestCallback() {
			@Override
			public void onSuccess(String data) {
				noVillageRelLayout.setVisibility(View.GONE);
				hideLoadDialog();
			}

			@Override
			public void onStart() {
				showLoadDialog();
			}

			@Override
			public void onFalure() {
				hideLoadDialog();
			}

			@Override
			public void onCodeSuccess(String data) {
				// 先清空本地保存的门禁数据
				deleteAll();
				try {
					JSONObject obj = new JSONObject(data);
					coin = obj.optString("coin", "0");
					coinIsShow = obj.optString("is_showCoin", "0");
					money = obj.optString("money", "0.00");
					isFinish = obj.optString("isFinish", "1");
					userImg = obj.optString("headimgURL", "");
					JSONArray doorArray = obj.getJSONArray("qrCodeList");
					String userType = obj.optString("userType", "");

					String msg = obj.optString("userMsg", "");
					// User types "0" and "3" get the no-village panel with the server message; the
					// pager and the doors list are left untouched in that case.
					if (("0".equals(userType)) || ("3".equals(userType))) {
						noVillageRelLayout.setVisibility(View.VISIBLE);
						noTipTv.setText(msg);
					} else {
						noVillageRelLayout.setVisibility(View.GONE);
						if (doorArray != null) {
							// Gson maps each element of qrCodeList onto a DoorBean, including its
							// nested house list of codes that addCodeDatas reads.
							doors = new Gson().fromJson(doorArray.toString(),
									new TypeToken<ArrayList<DoorBean>>() {
									}.getType());
						}
		
						if (doors != null) {
							if (doors.size() > 0) {
								for (int i = 0; i < doors.size(); i++) {
								}
							}
							addCodeDatas(doors);
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onCodeFail(String data) {
			}
		});
		util.getData(params, Constans.REQUEST_DOORVILLAGES_URL, "getdoors",
				"POST");
		return doors;
	}

	/**
	 * 将服务器返回的数据全部添加至数据库
	 * 
	 * @param doorBeans
	 */
	private void addCodeDatas(List<DoorBean> doorBeans) {
		// For each door, writes one door_code row per code in its house list and then one
		// door_customer row, both keyed by houseId, so getCodeByVillageId can later join a code to
		// its door. fillDatas runs once after all inserts.
		for (int i = 0; i < doorBeans.size(); i++) {
			String houseId = doorBeans.get(i).houseId;
			List<CodeBean> codeBeans = doorBeans.get(i).house;
		
			for (int j = 0; j < codeBeans.size(); j++) {
				dbManager.add("door_code", "houseId,qrcode,beginTime,endTime",
						new Object[] {

						houseId, codeBeans.get(j).qrcode,
								codeBeans.get(j).beginTime,
								codeBeans.get(j).endTime });
			}
			dbManager
					.add("door_customer",
							"houseId,province,city,county,villageName,buildingName,partitionName,cellName,roomName",
							new Object[] { houseId,
									doorBeans.get(i).province,
									doorBeans.get(i).city,
									doorBeans.get(i).county,
									doorBeans.get(i).villageName,

									doorBeans.get(i).buildingName,
									doorBeans.get(i).partitionName,
									doorBeans.get(i).cellName,
									doorBeans.get(i).roomName });
		}
		fillDatas();
	}

	// 显示当前的开门信息

	private void showDialog() {
		// Shows the static addr in the door dialog; the close icon goes through ViewClickFilter so
		// rapid repeated taps are ignored.
		myDialog = new MyDialog(DoorVillageActivity.this,
				R.style.mydialog, R.layout.door_dialog);
		myDialog.setCanceledOnTouchOutside(false);
		myDialog.show();
		ImageView dialogImage = (ImageView) myDialog
				.findViewById(R.id.door_dialog_cancel);
		dialogImage.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!ViewClickFilter.filter()) {
				myDialog.dismiss();
				}
			}
		});
		TextView dialogTv = (TextView) myDialog
				.findViewById(R.id.door_dialog_tv);
		dialogTv.setText(addr);
	}

	// Writes one door_logs row for the given door with the current user and the current time;
	// nothing is written when the door is null or its villageId is null or empty, because
	// isOutTime looks up earlier rows by villageId and roomId.
	private void addLogsDatas(DoorBean doorBean) {
		
			CodeLogBean logBean = new CodeLogBean();
			logBean.customerId = appContext.getUid();
			logBean.customerName = appContext.getNickName();
			logBean.mobile = appContext.getMobile();
			if (doorBean != null) {
				if (doorBean.villageId != null
						&& (!"".equals(doorBean.villageId))) {
					logBean.houseNum = doorBean.buildingName;
					logBean.partition = doorBean.partitionName;
					logBean.unitNum = doorBean.cellName;
					// isOutTime parses this value with the yyyy-MM-dd HH:mm:ss pattern, so
					// Utils.convertToTime must produce that same format.
					logBean.openTime = Utils.convertToTime(System.currentTimeMillis());
					logBean.roomNum = doorBean.roomName;
					logBean.userIdentity = doorBean.userType;
					logBean.villageId = doorBean.villageId;
					logBean.roomId = doorBean.roomId;
					dbManager
							.add("door_logs",
									"openTime,customerId,customerName,mobile,villageId,partition,houseNum,unitNum,roomNum,userIdentity,roomId",
									new Object[] { logBean.openTime,
											logBean.customerId,
											logBean.customerName,
											logBean.mobile, logBean.villageId,
											logBean.partition, logBean.houseNum,
											logBean.unitNum, logBean.roomNum,
											logBean.userIdentity,
											logBean.roomId });
		
				}
			}
		
	}

	// Clears only the door and code caches; door_logs is kept so the 10-second spacing still holds
	// across reloads.
	private void deleteAll() {
		dbManager.deleteAll("door_customer");
		dbManager.deleteAll("door_code");
	}

	// The DBManager and the writable database from DBHelper are separate handles; only the helper
	// is closed in onDestroy.
	private void initDatas() {
		dbManager = new DBManager(this);
		helper = new DBHelper(this);
		db = helper.getWritableDatabase();
		doorBean = new DoorBean();
		api = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID", false);
		regToWX();
		// Starts as an empty list so later size checks and the right-arrow bound in onClick have a
		// list to read before any data arrives.
		doors = new ArrayList<DoorBean>();
		// 注册接受网络广播信息
		IntentFilter mFilter = new IntentFilter();
		mFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		// From here on, every connectivity broadcast reloads the doors; onDestroy unregisters this
		// receiver.
		registerReceiver(myNetReceiver, mFilter);
	}

	private void regToWX() {
		if (api != null) {
			api.registerApp("YOUR_WX_APP_ID");
		}
	}

	// Results are handed to the Tencent SDK with ShareDialog's shared listener; super is not
	// called, so other result handling in base classes does not run here.
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// QQ登陆和分享是需要加入这段代码
		Tencent.onActivityResultData(requestCode, resultCode, data,
				ShareDialog.baseUiListener);

	}

	/* 显示当前的开门信息 */
	private void showDialog(CodeLogBean logBean) {
		// Same dialog as showDialog(), but the text comes from the log bean sent through
		// showdialogHandler.
		myDialog = new MyDialog(DoorVillageActivity.this, R.style.mydialog,
				R.layout.door_dialog);
		myDialog.setCanceledOnTouchOutside(false);
		myDialog.show();
		ImageView dialogImage = (ImageView) myDialog
				.findViewById(R.id.door_dialog_cancel);
		dialogImage.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!ViewClickFilter.filter()) {
				myDialog.dismiss();
				}
			}
		});
		TextView dialogTv = (TextView) myDialog
				.findViewById(R.id.door_dialog_tv);
		dialogTv.setText(logBean.addrName);
	}

	/**
	 * 填充数据
	 */
	private void fillDatas() {
		// A new adapter is built on every reload so it picks up the current doors, isNet flag and
		// account values.
		doorScansAdapter = new DoorScansAdapter(DoorVillageActivity.this,doors,isNet,coinIsShow,coin,money,isFinish,showdialogHandler,userImg);
		
		viewPager.setAdapter(doorScansAdapter);

		// Measuring with UNSPECIFIED specs gives the pager's wanted height independent of its
		// parent, and that value is stored in viewPagerHeight.
		int w = View.MeasureSpec.makeMeasureSpec(0,
				View.MeasureSpec.UNSPECIFIED);
		int h = View.MeasureSpec.makeMeasureSpec(0,
				View.MeasureSpec.UNSPECIFIED);
		viewPager.measure(w, h);
		viewPagerHeight = viewPager.getMeasuredHeight();
		Logger.e("viewpagerHeight:" + viewPagerHeight);
		Logger.e("126x38:" + Utils.dip2px(this, 166));
		Logger.e("height:" + Utils.dip2px(this, 166) + viewPagerHeight);

		initDoors();

		if (doors != null) {
			if (doors.size() > 0) {
				// Starts from the page currently shown; the loop below then overrides it with the
				// door flagged isDefault "1", and if several are flagged the last one wins.
				doorBean = doors.get(viewPager.getCurrentItem());
				for (int i = 0; i < doors.size(); i++) {
					
					// isDefault must be non-null for every door, since equals is called on it
					// directly.
					if (doors.get(i).isDefault.equals("1")) {
						
						viewPager.setCurrentItem(i);
						setImageBackground(i % doors.size());
						doorBean = doors.get(i);
						currPos = i;
					}
				}
				// 隐藏左右的箭头
				hideArrowView();
			}
		}

		// The listener is attached only after the default page is set, but setCurrentItem above
		// runs before any listener is attached, so that first selection is logged by the check
		// below instead.
		viewPager.setOnPageChangeListener(this);
		// 开门直接添加log
		try {
			// Logs an open for the door shown first; a ParseException from a stored openTime only
			// prints a stack trace and skips the log.
			if (isOutTime(doorBean)) {
				addLogsDatas(doorBean);
			}
		} catch (ParseException e) {
			e.printStackTrace();
		}

	}

	// Rebuilds the dot indicator: one 8dp dot per door with 5 px side margins, the first one
	// selected. Each dot's id is its index, and tapping it jumps the pager to that page.
	private void initDoors() {
		group = (ViewGroup) findViewById(R.id.door_viewGroup);
		if (group.getChildCount() > 0) {
			for (int i = 0; i < group.getChildCount(); i++) {
				group.removeAllViews();
			}
		}
		if (doors != null) {
			if (doors.size() > 0) {
				tips = new ImageView[doors.size()];
				for (int i = 0; i < tips.length; i++) {
					final int index = i;
					ImageView imageView = new ImageView(this);
					imageView.setLayoutParams(new LinearLayout.LayoutParams(
							Utils.dip2px(this, 1),
							Utils.dip2px(this, 1)));
					imageView.setId(i);
					imageView.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View view) {
							if (!ViewClickFilter.filter()) {
							viewPager.setCurrentItem(index);
							}
						}
					});
					tips[i] = imageView;
					if (i == 0) {
						tips[i].setImageResource(R.drawable.code_selected);
					} else {
						tips[i].setImageResource(R.drawable.code_normal);
					}
					LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
							new ViewGroup.LayoutParams(
									Utils.dip2px(this, 8),
									Utils.dip2px(
											this, 8)));
					layoutParams.leftMargin = 5;
					layoutParams.rightMargin = 5;
					group.addView(imageView, layoutParams);
				}
			}
		}
	}

	private void initView() {
		viewPager = (ViewPager) findViewById(R.id.door_viewpager);

		closeIV = (ImageView) findViewById(R.id.doors_close_btn);
		closeIV.setOnClickListener(this);

		// 手机广告得色条
		doorAdLayout = (RelativeLayout) findViewById(R.id.door_ad_iv);
		// The ad strip spans the screen width less 20dp, and its height follows from rate, so its
		// shape stays the same on every screen width.
		android.view.ViewGroup.LayoutParams params = doorAdLayout
				.getLayoutParams();
		int width = AppContext.screenWidth - Utils.dip2px(this,20);
		int height = (int) (width / rate);
		params.width = width;
		params.height = height;
		doorAdLayout.setLayoutParams(params);
		doorAdLayout.setOnClickListener(this);
		noVillageRelLayout = (RelativeLayout) findViewById(R.id.doorvillage_no_layout);
		noTipTv = (TextView) findViewById(R.id.doorvillage_notip_tv);
	}

	/**
	 * viewpager左右箭头相关事件
	 */
	private void initViewPosParams(ImageView leftIv, ImageView rightIv) {
		// Puts both arrows at the vertical middle of a 182dp band: top margin = 182dp/2 -
		// arrowHeight/2; at density 2 with a 60 px arrow that is 364/2 - 30 = 152 px. The arrows'
		// parents must use FrameLayout params for the casts to work.
		int w = View.MeasureSpec.makeMeasureSpec(0,
				View.MeasureSpec.UNSPECIFIED);
		int h = View.MeasureSpec.makeMeasureSpec(0,
				View.MeasureSpec.UNSPECIFIED);
		leftIv.measure(w, h);
		rightIv.measure(w, h);
		int height = leftIv.getMeasuredHeight();
		FrameLayout.LayoutParams leftparams = (FrameLayout.LayoutParams) leftIv
				.getLayoutParams();
		leftparams.height = height;
		leftparams.gravity = Gravity.LEFT;
		leftparams.setMargins(0, Utils.dip2px(this, 182) / 2
				- height / 2, 0, 0);
		leftIv.setLayoutParams(leftparams);
		FrameLayout.LayoutParams rightparams = (FrameLayout.LayoutParams) rightIv
				.getLayoutParams();
		rightparams.height = height;
		rightparams.gravity = Gravity.RIGHT;
		rightparams.setMargins(0, Utils.dip2px(this, 182) / 2
				- height / 2, 0, 0);
		rightIv.setLayoutParams(rightparams);
	}

	@SuppressWarnings("deprecation")
	@Override
	protected void onResume() {
		super.onResume();
		Utils utils = new Utils(DoorVillageActivity.this);
		// The current brightness is saved in appContext before being forced to 255, and onDestroy
		// reads it back.
		appContext.setScreenBrightness(utils.getScreenBrightness());
		utils.setScreenBrightness(255);
	}

	// The receiver is unregistered and the dialog dismissed so neither holds this activity after
	// it is gone; brightness is restored only when getScreenMode returns 0.
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (myNetReceiver != null) {
			unregisterReceiver(myNetReceiver);
		}
		addr = null;
		if (myDialog != null) {
			myDialog.dismiss();
		}
		if (helper != null) {
			helper.close();
		}
		Utils utils = new Utils(DoorVillageActivity.this);
		if (utils.getScreenMode() == 0) {
			utils.setScreenBrightness(appContext.getBrightness());
		} else if (utils.getScreenMode() == 1) {
		}
	}

	@SuppressWarnings("deprecation")
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.menu_door_village, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		int id = item.getItemId();

		if (id == R.id.action_settings) {
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	// Dispatches by view id; the left and right arrows move one page within 0..doors.size()-1, and
	// refresh hands the pager to the adapter before updating the current door's item.
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.door_ad_iv:
			Intent intent = new Intent(this, GiftListActivity.class);
			startActivity(intent);
			break;
		case R.id.doors_close_btn:
			finish();
			break;
		case R.id.doors_share_btn:
			getShareContent();
			break;
		case R.id.doors_refresh_btn:// 刷新当前门禁
			if (doorBean != null) {
				if (doorScansAdapter != null) {
					doorScansAdapter.setViewPager(viewPager);
					doorScansAdapter.updateItem(doorBean);
				}
			}
			break;
		case R.id.scan_left_btn:
			if (viewPager != null) {
				if (currPos > 0) {
					viewPager.setCurrentItem(currPos - 1);
				}
				hideArrowView();
			}
			break;
		case R.id.scan_right_btn:
			if (viewPager != null) {
				if (currPos < doors.size() - 1) {
					viewPager.setCurrentItem(currPos + 1);
				}
				hideArrowView();
			}
			break;
		case R.id.title_btn_left:
			finish();
			break;
		default:
			break;
		}
	}

	/**
	 * 获取分享信息
	 */
	private void getShareContent() {
		// Sharing needs a currently valid code for the shown door; without one no request is made.
		// The addr parameter joins village, partition, building, cell and room names in that order
		// with no separators.
		if (doorBean != null) {
			CodeBean codeBean = getCodeByVillageId(doorBean.houseId);
			if (codeBean != null) {
				AjaxParams params = new AjaxParams();
				// 分享内容的类型
				params.put("type", "B");
				params.put("addr", doorBean.villageName + doorBean.partitionName
						+ doorBean.buildingName + doorBean.cellName
						+ doorBean.roomName);
				params.put("qrcode", codeBean.qrcode);
				Logger.e("addrcontent" + addr);
				Logger.e("qrcode" + codeBean.qrcode);
				PostParamsUtil util = new PostParamsUtil(this);
				util.setRequestCallback(new PostParamsUtil.RequestCallback() {
					@Override
					public void onStart() {
					}

					@Override
					public void onSuccess(String data) {
					}

					@Override
					public void onCodeSuccess(String data)
							throws JSONException {
						JSONObject object = new JSONObject(data);
						// The response object is re-serialized and mapped onto ShareBean, which
						// then fills the share dialog.
						shareBean = new Gson().fromJson(object.toString(),
								ShareBean.class);
						if (shareBean != null) {
							shareDialog = new ShareDialog(
									DoorVillageActivity.this,R.style.mydialog,
									shareBean);
							shareDialog.show();
						}
					}

					@Override
					public void onCodeFail(String data) {
					}

					@Override
					public void onFalure() {
					}

				});
				util.getData(params, Constans.REQUEST_HOOMGETSHAREINFO_URL,
						"getShareContent", "POST");
			}
		}

	}

	private void hideArrowView() {
		if (currPos == 0) {
			if (doors != null) {
			}
		}
	}

	// Looks up door_code by houseId and accepts a code only if its window covers the time five
	// minutes ahead in local time: with beginTime 10:00 and endTime 10:30, a request at 10:20
	// checks 10:25 and matches, but one at 10:26 checks 10:31 and does not.
	private CodeBean getCodeByVillageId(String vid) {
		
		 CodeBean codeBean = (CodeBean) dbManager.sql2VO(
		 "select qrcode from door_code where houseId = ? and beginTime <= datetime('now','localtime','+5 minute') AND endTime > datetime('now','localtime','+5 minute')",
		 new String[] { vid }, CodeBean.class);
		 return codeBean;
		
	}

	@Override
	public void onPageScrolled(int position, float positionOffset,
			int positionOffsetPixels) {
	}

	// Moves the selected dot, makes the page's door current and tries to log an open for it;
	// currPos is updated even when doors is empty.
	@Override
	public void onPageSelected(int position) {
		// 改变下标的
		if (doors != null) {
			if (doors.size() > 0) {
				// The modulo keeps the index inside tips; with 3 doors, position 2 gives dot 2.
				setImageBackground(position % doors.size());
				doorBean = doors.get(position);
				try {
					// 判断时间差，满足则新添加开门记录
					if (isOutTime(doorBean)) {
						addLogsDatas(doorBean);
					}
				} catch (ParseException e) {
					e.printStackTrace();
				}
			}
		}
		currPos = position;
		hideArrowView();
	}

	/**
	 * 根据当前的位置判定是否添加开门记录
	 * 
	 * @param doorBean
	 * @return 是否添加开门记录
	 * @throws ParseException
	 */
	private boolean isOutTime(DoorBean doorBean) throws ParseException {
		// Returns true when the latest openTime is an empty string or lies at least addLogTime in
		// the past, and false for a null result. Example: last open 12:00:00, now 12:00:07 gives
		// 7000 ms, under 10000, so false; at 12:00:12 it gives 12000, so true.
		boolean isAdd = false;
		String logsOpenTimeSql = "select openTime from door_logs where villageId = ? and roomId = ? order by _id desc";
		String openTime = getOpenTime(logsOpenTimeSql, doorBean);
		if (openTime != null) {
			if (openTime.equals("")) {
				isAdd = true;
			} else {
				@SuppressLint("SimpleDateFormat")
				SimpleDateFormat format = new SimpleDateFormat(
						"yyyy-MM-dd HH:mm:ss");
				long openTimeMills = format.parse(openTime).getTime();
				long currTimeMills = System.currentTimeMillis();
				
				Logger.e("openTimeMills:" + openTimeMills);
				Logger.e("currTimeMills:" + currTimeMills);
				Logger.e("currTimeMills-open:" + (currTimeMills - openTimeMills));
				Logger.e("opennnn=====" + openTime);
				Logger.e("currmmmmm=====" + Utils.convertToTime(System.currentTimeMillis()));
				if ((currTimeMills - openTimeMills) >= addLogTime) {
					isAdd = true;
				} else {
					isAdd = false;
				}
			}
		}
		return isAdd;
	}

	// Because the query orders by _id descending, this reads the newest openTime for the door's
	// villageId and roomId.
	private String getOpenTime(String sql, DoorBean doorBean) {
		String openTime = dbManager.queryString(sql, new String[] {
				doorBean.villageId, doorBean.roomId }, "openTime");
		return openTime;
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}

	/**
	 * 改变下面的小圆点的选中状态
	 */
	private void setImageBackground(int selectItems) {
		// Marks only the dot at selectItems as selected; an index outside tips leaves every dot
		// unselected.
		if (tips != null) {
			if (tips.length > 0) {
				for (int i = 0; i < tips.length; i++) {
					if (i == selectItems) {
						tips[i].setImageResource(R.drawable.code_selected);
					} else {
						tips[i].setImageResource(R.drawable.code_normal);
					}
				}
			}
		}
	}

	/**
	 * 监听网络状态变化
	 */
	private BroadcastReceiver myNetReceiver = new BroadcastReceiver() {
		// Only CONNECTIVITY_ACTION is handled. An available network sets isNet and reloads from
		// the server; no network shows a toast, clears isNet and reloads from the local cache.
		// Both reloads happen only while logged in.
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals(
					ConnectivityManager.CONNECTIVITY_ACTION)) {

				mConnectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
				netInfo = mConnectivityManager.getActiveNetworkInfo();
				if (netInfo != null && netInfo.isAvailable()) {
					netInfo.getTypeName();
					if (netInfo.getType() == ConnectivityManager.TYPE_WIFI) {
						// WiFi网络
					} else if (netInfo.getType() == ConnectivityManager.TYPE_ETHERNET) {
						// 有线网络
					} else if (netInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
						// 3g网络
					}
					if (appContext.isLogin()) {
						isNet = true;
						getNetDoors();
					}
				} else {
					showToast("您的网络开小差了，请检查网络哦！");
					if (appContext.isLogin()) {
						isNet = false;
						getLocalDoors();
					}
				}
			}
		}
	};
}
