/*
 * Collects a repair order (type, sub-class with estimated price, service time, address, at most
 * one photo), posts it, then opens OrderGoingActivity. It starts in home-repair mode (repairtype
 * "1", ordertype "st02") with sub-classes loaded from the server. Type position 0 switches to
 * "2"/"st01", where the address comes from a village and cascading building, unit and room lists,
 * each requested after the previous pick. Photo paths sit in the static Bimp lists; they are
 * decoded on a background thread from onResume and cleared in onDestroy. When there is a photo, it
 * is uploaded first and its URL is passed into the order request.
 */
package com.torleren.platform.homerepair;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.gson.Gson;
import com.torleren.platform.AppContext;
import com.torleren.platform.R;
import com.torleren.platform.TopActivity;
import com.torleren.platform.common.Constans;
import com.torleren.platform.order.OrderGoingActivity;
import com.torleren.platform.photos.AllPicActivity;
import com.torleren.platform.photos.Bimp;
import com.torleren.platform.photos.FileUtils;
import com.torleren.platform.photos.PhotoActivity;
import com.torleren.platform.user.AddAdressActivity;
import com.torleren.platform.user.MyAlterAdressActivity;
import com.torleren.platform.user.MyVillageActivity;
import com.torleren.platform.user.bean.MyAdress;
import com.torleren.platform.utils.Logger;
import com.torleren.platform.utils.PostParamsUtil;
import com.torleren.platform.utils.Utils;
import com.torleren.platform.wheel.widget.data.ShowTimeData;
import com.torleren.platform.widget.MyGridView;
import com.torleren.platform.widget.ViewClickFilter;
import com.torleren.platform.widget.spiner.AbstractSpinerAdapter;
import com.torleren.platform.widget.spiner.CustemSpinerAdapter;
import com.torleren.platform.widget.spiner.SpinerPopWindow;
import com.torleren.platform.widget.spiner.SpinnerObject;
import com.torleren.platform.widget.time.TimeConformDialog;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the click listener for every tappable view on the form and as the item listener of the
 * repair type popup (mSpinerPopWindow), so both onClick and onItemClick below are entry points
 * driven by the UI.
 */
public class RepairHomeActivity extends TopActivity implements View.OnClickListener,AbstractSpinerAdapter.IOnItemSelectListener {
	
	private MyGridView noScrollgridview;
	private GridAdapter adapter;
	private SimpleAdapter simpleAdapter;//适配器
	private TextView nextButton,selectTimeTv;

	/**
	 * Shows the chosen village name; its text is the first part of the address built at submit
	 * time in village mode.
	 */
	private TextView selectAddrTv;
	private EditText detailET;
	/**
	 * Filled from the create-order response and passed on to OrderGoingActivity as "orderid".
	 */
	private String order_id;
	private ProgressBar loadingBar;
	private TextView selectHomeRepairAddrTV;
	private LinearLayout repairLayout;
	private LinearLayout repairMainLayout;
	private String villageString;
	/**
	 * Code and service type of the chosen sub-class, set in setSubClass and read again by
	 * getpriceHandler when the area changes; both stay null until a sub-class is picked.
	 */
	private String classCode;
	private LinearLayout classLayout;
	private LinearLayout priceLayout;
	private TextView priceTv;
	private Spinner selectFenleiTv;
	private String classType;
	private EditText areaET;
	private AppContext appContext;
	private RelativeLayout areaLyout;
	private TextView homeTV;
	private TextView unitTV;
	private TextView roomTV;
	/**
	 * Building/unit/room block. Whether it is shown decides, at submit time, whether the address
	 * is built from the three picks or taken from the default address.
	 */
	private LinearLayout louUnitRoomLayout;
	
	private View lineTopView;
	TextView nameTextView;
	TextView telTextView;
	TextView addrTextView;
	/**
	 * Row that shows the default address; it and noDefaultTextView are toggled so that only one of
	 * them is visible after getDefaultAddress answers.
	 */
	RelativeLayout defaultLayout;
	TextView noDefaultTextView;
	private LinearLayout repairAddrLayout;
	private FrameLayout repair_addr_framlayout;
	
	private View repairSelectLine;
	
	//维修类型：物业维修或家庭维修
	private String ordertype="";
	/**
	 * Label of the chosen sub-class; tapping it opens mClassSpinerPopWindow, and setSubClass
	 * restyles it per position group.
	 */
	private TextView subClassTV;
	private TextView selectClassTV;
	/**
	 * Repair type entries read from the repair_class_name string array; only positions 0 and 1
	 * change the form mode in setClass(int).
	 */
	private List<SpinnerObject> nameList = new ArrayList<SpinnerObject>();
	/**
	 * Sub-classes returned by getRepairList, holding NAME as data plus CODE and service_type; the
	 * class popup is rebuilt over this list after each load.
	 */
	private List<SpinnerObject> classNameList = new ArrayList<SpinnerObject>();
	
	/**
	 * The house, unit and room popups stay null until the matching server list arrives non-empty;
	 * the show methods return early while they are null.
	 */
	private SpinerPopWindow mSpinerPopWindow,mHomeSpinerPopWindow,mUnitSpinerPopWindow,mRoomSpinerPopWindow;
	private SpinerPopWindow mClassSpinerPopWindow;
	private AbstractSpinerAdapter<SpinnerObject> mAdapter,mHomeAdapter,mUnitAdapter,mRoomAdapter;
	private AbstractSpinerAdapter<SpinnerObject> mClassAdapter;
	/**
	 * Village id sent with the building, unit and room requests; taken from AppContext at start
	 * and replaced by the village picker result in onActivityResult.
	 */
	private String vid;
	/**
	 * Sent as repair_type with the order: "1" in home mode (initData and setClass(1)), "2" after
	 * type position 0 is chosen.
	 */
	private String repairtype="1";
	/**
	 * Index of the chosen sub-class, forwarded with each price request so it matches the stored
	 * classCode and classType.
	 */
	private int classPos;
	private LinearLayout repairLinearLayout;
	/**
	 * Building, unit and room entries of the current village; each list is cleared and refilled by
	 * its own request and then wrapped by a new popup.
	 */
	private List<SpinnerObject> homeList = new ArrayList<SpinnerObject>();
	private List<SpinnerObject> unitList = new ArrayList<SpinnerObject>();
	private List<SpinnerObject> roomList = new ArrayList<SpinnerObject>();
	
	/**
	 * isFees flag of the chosen room. "1" greys out and disables the submit button, "0" enables
	 * it; a new village resets it to "0".
	 */
	private String wuyeIsFree="0";
	private TextView isfreeTV;
	/**
	 * Only one of these two rows is visible: the home address field in home mode, the village
	 * picker after type position 0.
	 */
	private LinearLayout repair_select_homerepairaddress_layout;
	private LinearLayout repair_select_address_layout;
	/**
	 * Address text of the default address, or "" when none exists. It is the order address
	 * whenever the building/unit/room block is hidden, and an empty value blocks submission.
	 */
	private String addrName="";
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// initView must run before initData and the popup builders, because they use the views it
		// looks up. initData starts getRepairList, and that request answers after onCreate
		// returns, replacing the empty class popup built here.
		super.onCreate(savedInstanceState);
		addView(View.inflate(this, R.layout.repair_main, null));
		appContext = (AppContext) getApplication();
		initView();
		initData();
		initSpinPopWindow();
		initClassSpinPopWindow();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Starts decoding any photo paths added since the last pass, such as a camera shot kept in
		// onActivityResult, so the grid shows them after returning here.
		adapter.update();
		if (!Utils.checkNetwork(this)) {
			showToast("网络好像没有连接哦，尝试连接网络吧");
		} else {
			// The village name comes from the "myvillage" entry of the "user" cache and fills the
			// home-repair address field.
			SharedPreferences vPreferences = appContext.getLocalCache("user");
			String vname = vPreferences.getString("myvillage", "");
			selectHomeRepairAddrTV.setText(vname);
			// The default address is fetched again on every resume, so an address added or chosen
			// on the address screens is shown when the user comes back.
			if(Utils.checkNetwork(this)&&appContext.isLogin()){
				getDefaultAddress(appContext.getUid());
			}
			// 设置遮罩层不可见
			bgView.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Loads the user's default address through PostParamsUtil; the loading bar is shown on start
	 * and hidden on both success and failure.
	 */
	private void getDefaultAddress(String userId) {
		AjaxParams params = new AjaxParams();
		params.put("customerId", userId);
		PostParamsUtil postParamsUtil = new PostParamsUtil(this);
		postParamsUtil.setRequestCallback(new PostParamsUtil.RequestCallback() {
			
			@Override
			public void onSuccess(String strResult) {
				loadingBar.setVisibility(View.GONE);
			}
			
			@Override
			public void onStart() {
				loadingBar.setVisibility(View.VISIBLE);
			}
			
			@Override
			public void onFalure() {
				loadingBar.setVisibility(View.GONE);
			}
			
			@Override
			public void onCodeSuccess(String json) {
				Logger.e("json:"+json);
				// The body "null", rather than a JSON object, means the user has no default
				// address: the add-address prompt replaces the address row and addrName is
				// cleared.
				if(!json.equals("null")){
					noDefaultTextView.setVisibility(View.GONE);
					defaultLayout.setVisibility(View.VISIBLE);
					
						// Gson maps the JSON onto MyAdress; its address field is kept in addrName
						// for use when the order is submitted.
						MyAdress adress=new Gson().fromJson(json, MyAdress.class);
						nameTextView.setText(adress.name);
						telTextView.setText(adress.mobile);
						addrTextView.setText(adress.address);
						addrName=adress.address;
					
				}else{
					addrName="";
					noDefaultTextView.setVisibility(View.VISIBLE);
					defaultLayout.setVisibility(View.GONE);
				}
			}
			
			@Override
			public void onCodeFail(String failCause) {
				
			}
		});
		// The request is a POST tagged "getDefaultAddr"; the callbacks above run when it answers,
		// after onResume has returned.
		postParamsUtil.getData(params, Constans.REQUEST_DEFAULTADDR_URL, "getDefaultAddr", "POST");
	}
	
	/**
	 * Puts the screen into its starting home-repair state, the same state setClass(1) sets: submit
	 * enabled, the home address row shown, the village and building rows hidden, then the
	 * sub-classes of service type "2" are requested.
	 */
	private void initData() {
		//获取当前时间
		Calendar calendar = Calendar.getInstance();
		int mYear = calendar.get(Calendar.YEAR);
		int mMonth = calendar.get(Calendar.MONTH)+1;//得到月，因为从0开始的，所以要加1
		int mDay = calendar.get(Calendar.DAY_OF_MONTH);
		int mhour=calendar.get(Calendar.HOUR_OF_DAY);
		int minu=calendar.get(Calendar.MINUTE);
		String month="";
		if(mMonth<10){
			month=0+""+mMonth;
		}else{
			month=mMonth+"";
		}
		String day="";
		if(mDay<10){
			day=0+""+mDay;
		}else{
			day=mDay+"";
		}
		String hours = "";
		if (mhour < 10) {
			hours = 0 + "" + mhour;
		} else {
			hours = mhour + "";
		}
		String minute = "";
		if (minu < 10) {
			minute = 0 + "" + minu;
		} else {
			minute = minu + "";
		}
		String time1 = mYear + "-" + month + "-" + day + " "+ hours + ":" + minute ;
		// Village name and id start from AppContext; picking a village in MyVillageActivity
		// replaces both.
		villageString = appContext.getVillageName();
		vid=appContext.getVillageId();
		selectAddrTv.setText(villageString);
			nextButton.setEnabled(true);
			nextButton.setBackgroundResource(R.drawable.bg_yellow_corner);
			repairtype="1";
			ordertype="st02";
			repair_select_homerepairaddress_layout.setVisibility(View.VISIBLE);
			repair_select_address_layout.setVisibility(View.GONE);
			louUnitRoomLayout.setVisibility(View.GONE);
			isfreeTV.setVisibility(View.VISIBLE);
			repairLinearLayout.setVisibility(View.VISIBLE);
			if(Utils.checkNetwork(this)){
				getRepairList("2");
			}
		
	}

	/**
	 * Builds the repair type popup from string resources with this activity as its listener, so a
	 * pick reaches onItemClick and then setClass(int).
	 */
	private void initSpinPopWindow() {
		String[] nameStrings = getResources().getStringArray(R.array.repair_class_name);
		for (int i = 0; i < nameStrings.length; i++) {
			SpinnerObject user = new SpinnerObject();
			user.data = nameStrings[i];
			nameList.add(user);
		}
		mAdapter=new CustemSpinerAdapter(this);
		mAdapter.refreshData(nameList, 0);
		mSpinerPopWindow = new SpinerPopWindow(this);
		mSpinerPopWindow.setAdatper(mAdapter);
		mSpinerPopWindow.setItemListener(this);
	}
	
	// 实例化下拉列表
	private void initClassSpinPopWindow() {
		// Creates a new adapter and popup over classNameList. It is called at startup with an
		// empty list and again after each successful getRepairList, so the popup always wraps the
		// latest list.
		mClassAdapter = new CustemSpinerAdapter(this);
		mClassAdapter.refreshData(classNameList, 0);
		mClassSpinerPopWindow = new SpinerPopWindow(this);
		mClassSpinerPopWindow.setAdatper(mClassAdapter);
		mClassSpinerPopWindow.setItemListener(new AbstractSpinerAdapter.IOnItemSelectListener() {
					public void onItemClick(int pos) {
						// When ViewClickFilter.filter() returns true the pick is dropped, as with
						// every other click guarded this way in the class.
						if(!ViewClickFilter.filter()){
							setSubClass(pos);
						}
					}
				});
	}
	
	/**
	 * Looks up the views and attaches listeners. The three building/unit/room views get their
	 * click listener only later, in getHouseNum.
	 */
	private void initView() {
		titleView.setText("维修服务");
		titleArrow.setVisibility(View.GONE);
		titileleftTextView.setVisibility(View.GONE);
		btnLeft.setOnClickListener(this);
		selectTimeTv=(TextView) findViewById(R.id.repair_select_time_tv);
		selectTimeTv.setOnClickListener(this);
		selectAddrTv=(TextView) findViewById(R.id.repair_select_address_tv);
		selectAddrTv.setOnClickListener(this);
		selectHomeRepairAddrTV=(EditText) findViewById(R.id.repair_select_homerepairaddress_tv);
		detailET=(EditText) findViewById(R.id.repair_desc_et);
		nextButton=(TextView) findViewById(R.id.repair_next_btn);
		nextButton.setOnClickListener(this);
		noScrollgridview = (MyGridView) findViewById(R.id.noScrollgridview);
		noScrollgridview.setSelector(new ColorDrawable(Color.TRANSPARENT));
		adapter = new GridAdapter(this);
		noScrollgridview.setAdapter(adapter);
		// The last cell, whose index equals Bimp.bmp.size(), is the add-photo button: it hides the
		// keyboard and opens the camera/album chooser. Any other cell opens PhotoActivity with its
		// index as "ID".
		noScrollgridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> arg0,View arg1, int arg2, long arg3) {
				if(!ViewClickFilter.filter()){
					if (arg2 == Bimp.bmp.size()) {
						InputMethodManager imm = (InputMethodManager) RepairHomeActivity.this.getSystemService(Context.INPUT_METHOD_SERVICE);  
					    imm.hideSoftInputFromWindow(noScrollgridview.getWindowToken(), 0);
						new PopupWindows(RepairHomeActivity.this, noScrollgridview);
					} else {
						Intent intent = new Intent(RepairHomeActivity.this,PhotoActivity.class);
						intent.putExtra("ID", arg2);
						startActivity(intent);
					}
				}
			}
		});
		loadingBar=(ProgressBar) findViewById(R.id.repair_loadingbar);
		selectClassTV=(TextView) findViewById(R.id.repair_select_zhonglei_tv);
		selectClassTV.setOnClickListener(this);
		subClassTV=(TextView) findViewById(R.id.repair_select_classzhonglei_tv);
		subClassTV.setOnClickListener(this);
		classLayout=(LinearLayout) findViewById(R.id.repair_main_subclass_layout);
		priceTv=(TextView) findViewById(R.id.repair_price_tv);
		priceLayout=(LinearLayout) findViewById(R.id.repair_price_layout);
		areaET=(EditText) findViewById(R.id.repair_aream_et);
		areaLyout=(RelativeLayout) findViewById(R.id.repair_aream_layout);
		repairMainLayout=(LinearLayout) findViewById(R.id.repairHome_layout);
		// Touching the form background hides the keyboard. The touch is consumed only when some
		// view had focus and the keyboard was actually hidden.
		repairMainLayout.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View arg0, MotionEvent arg1) {
				InputMethodManager imm = (InputMethodManager) RepairHomeActivity.this.getSystemService(Context.INPUT_METHOD_SERVICE);  
			   View focus = RepairHomeActivity.this.getCurrentFocus();
			   return	focus != null && imm.hideSoftInputFromWindow(focus.getWindowToken(), 0); 
			}
		});
		repairLayout=(LinearLayout) findViewById(R.id.repairHome_layout);
		// Every edit of the area field schedules a price check 100 ms later through
		// getpriceHandler.
		areaET.addTextChangedListener(textWatcher);
		louUnitRoomLayout=(LinearLayout) findViewById(R.id.homerepair_lou_unit_room_layout);
		homeTV=(TextView) findViewById(R.id.myaddress_addr_et1);
		unitTV=(TextView) findViewById(R.id.myaddress_addr_et2);
		roomTV=(TextView) findViewById(R.id.myaddress_addr_et3);
		isfreeTV=(TextView) findViewById(R.id.repiar_main_isfree_tv);
		repair_select_address_layout=(LinearLayout) findViewById(R.id.repair_select_address_layout);
		repair_select_homerepairaddress_layout=(LinearLayout) findViewById(R.id.repair_select_homerepairaddress_layout);
		repairLinearLayout=(LinearLayout) findViewById(R.id.repair_line_layout);
		lineTopView=(View)findViewById(R.id.repair_linetop);
		
		
		defaultLayout=(RelativeLayout) findViewById(R.id.repair_addr_layout);
		nameTextView=(TextView) findViewById(R.id.repair_addr_name);
		telTextView=(TextView) findViewById(R.id.repair_addr_tel);
		addrTextView=(TextView) findViewById(R.id.repair_addr_addr);
		noDefaultTextView=(TextView) findViewById(R.id.repair_addr_add);
		noDefaultTextView.setOnClickListener(this);
		defaultLayout.setOnClickListener(this);
		repair_addr_framlayout=(FrameLayout) findViewById(R.id.repair_addr_framlayout);
		repairAddrLayout=(LinearLayout) findViewById(R.id.repair_addr_layout_root);
		
		repairSelectLine=(View) findViewById(R.id.repair_select_line);
		
		
	}

	/**
	 * Only afterTextChanged acts, and it runs once per edit; messages are not merged, so each
	 * keystroke leads to its own check.
	 */
	private TextWatcher textWatcher = new TextWatcher() {

			public void onTextChanged(CharSequence s, int start, int before,int count) {
			}

			public void beforeTextChanged(CharSequence s, int start, int count,int after) {
			}

			public void afterTextChanged(Editable s) {
				getpriceHandler.sendEmptyMessageDelayed(1, 100);
			}
		};
		
		
		/**
		 * Checks the area before asking for a price: empty, below 3 or above 9999 clears the price
		 * and shows a toast. Typing "120" posts three messages: "1" is rejected, while "12" and
		 * "120" each call getRepairPrice(classType, classCode, "1", area, classPos), and priceTv
		 * keeps whichever reply arrives last.
		 */
		Handler getpriceHandler=new Handler(){
			
			@SuppressLint("HandlerLeak")
			public void handleMessage(Message msg){
				if (areaET.getText()
						.toString().length() == 0) {
					showToast("请输入平米数");
					priceTv.setText("");
				}else if(Integer.parseInt(areaET.getText().toString()) < 3){
					showToast("平米数不能小于3");
					priceTv.setText("");
				}else if(Integer.parseInt(areaET.getText()
						.toString()) > 9999){
				    showToast("平米数不能大于9999");
				    priceTv.setText("");
				}
				else{
					getRepairPrice(classType,classCode,"1",areaET.getText().toString(),classPos);
				}
			}
			
		};
	
	/**
	 * Touches that reach the activity without being consumed by a view hide the soft keyboard on
	 * finger down.
	 */
	public boolean onTouchEvent(MotionEvent paramMotionEvent) {
		if (paramMotionEvent.getAction() == MotionEvent.ACTION_DOWN) {
			Utils.hideInput(this);
		}
		return super.onTouchEvent(paramMotionEvent);
	}

	public String getString(String s) {
		String path = null;
		if (s == null)
			return "";
		for (int i = s.length() - 1; i > 0; i--) {
			s.charAt(i);
		}
		return path;
	}

	/**
	 * Paths added to Bimp.drr are decoded and the grid is refreshed in onResume, which runs after
	 * onActivityResult.
	 */
	protected void onRestart() {
		super.onRestart();
	}

	/**
	 * Full-screen chooser that shows itself at the bottom of the parent as soon as it is
	 * constructed. The empty BitmapDrawable background, together with focusable and
	 * outside-touchable, lets a touch outside dismiss it.
	 */
	public class PopupWindows extends PopupWindow {

		public PopupWindows(Context mContext, View parent) {

			View view = View
					.inflate(mContext, R.layout.item_popupwindows, null);
			view.startAnimation(AnimationUtils.loadAnimation(mContext,
					R.anim.fade_ins));
			LinearLayout ll_popup = (LinearLayout) view
					.findViewById(R.id.ll_popup);
			ll_popup.startAnimation(AnimationUtils.loadAnimation(mContext,
					R.anim.push_bottom_in_2));

			setWidth(ViewGroup.LayoutParams.FILL_PARENT);
			setHeight(ViewGroup.LayoutParams.FILL_PARENT);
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
			// photo() launches the camera before the chooser closes; the shot comes back in
			// onActivityResult under TAKE_PICTURE.
			bt1.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					if(!ViewClickFilter.filter()){
						photo();
						dismiss();
					}
				}
			});
			// AllPicActivity is started without a request code, so nothing returns through
			// onActivityResult; the grid is refreshed by adapter.update() in onResume instead.
			bt2.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					if(!ViewClickFilter.filter()){
						Intent intent = new Intent(RepairHomeActivity.this,
								AllPicActivity.class);
						startActivity(intent);
						dismiss();
					}
				}
			});
			bt3.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					if(!ViewClickFilter.filter()){
						dismiss();
					}
				}
			});

		}
	}
	
	/**
	 * Camera request code; it differs from REPAIR_ADDR (1), so onActivityResult can tell the two
	 * results apart.
	 */
	private static final int TAKE_PICTURE = 0;
	/**
	 * Path of the file handed to the camera in photo(); read back in onActivityResult to record
	 * the shot.
	 */
	private String path = "";

	/**
	 * Builds a .jpg file named after the current milliseconds under servantimage on external
	 * storage, creating the directory first. The camera app is asked to write there through
	 * EXTRA_OUTPUT, so the result intent carries no image and the stored path is what is kept.
	 */
	public void photo() {
		Intent openCameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		File dir = new File(Environment.getExternalStorageDirectory()
				+ "/servantimage/");
		File file = new File(dir, String.valueOf(System.currentTimeMillis())
				+ ".jpg");
		if (!file.exists()) {
			File vDirPath = file.getParentFile();
			vDirPath.mkdirs();
		}
		path = file.getPath();
		Uri imageUri = Uri.fromFile(file);
		openCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
		startActivityForResult(openCameraIntent, TAKE_PICTURE);
	}

	
	public static final int REPAIR_ADDR=1;
	/**
	 * Handles both the camera and the village picker results; REPAIR_ADDR is read only when
	 * resultCode is RESULT_OK, because data is used without a null check.
	 */
	@SuppressLint("HandlerLeak")
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case TAKE_PICTURE:
			// A shot is recorded only when the result is OK and Bimp.drr is still empty, so the
			// camera path never adds a second photo.
			if (Bimp.drr.size() < 1 && resultCode == RESULT_OK) {
				Bimp.drr.add(path);
			}
			break;
		}
		if(resultCode==RESULT_OK){
			switch (requestCode) {
			case REPAIR_ADDR:
				// The picker returns the village as vname and vid; the old building, unit and room
				// text is cleared and the fee flag reset before the new village's buildings are
				// requested.
				Logger.e("vname:"+data.getExtras().getString("vname"));
				selectAddrTv.setText(data.getExtras().getString("vname"));
				vid=data.getExtras().getString("vid");
				homeTV.setText("");
				unitTV.setText("");
				roomTV.setText("");
				wuyeIsFree="0";
				isfreeTV.setVisibility(View.GONE);
				nextButton.setEnabled(true);
				nextButton.setBackgroundResource(R.drawable.bg_yellow_corner);
				// An empty vid skips the building request, so the building/unit/room block keeps
				// whatever visibility it had.
				if(!vid.equals("")){
					getHouseNum(vid);
				}
				break;
			}
		}
	}
	
	/**
	 * Rebuilt after each building list load. Choosing a building disables unit and room via
	 * setClass, requests that building's units, and clears the unit and room text.
	 */
	private void initHomeSpinPopWindow() {
		mHomeAdapter = new CustemSpinerAdapter(this);
		mHomeAdapter.refreshData(homeList, 0);
		mHomeSpinerPopWindow = new SpinerPopWindow(this);
		mHomeSpinerPopWindow.setAdatper(mHomeAdapter);
		mHomeSpinerPopWindow.setItemListener(new AbstractSpinerAdapter.IOnItemSelectListener() {

					public void onItemClick(int pos) {
						setClass(pos, homeList, homeTV,"house");
						if(Utils.checkNetwork(RepairHomeActivity.this)){
							getUnitNum(vid, homeTV.getText().toString());
						}
						unitTV.setText("");
						roomTV.setText("");
					}
				});
	}
	
	/**
	 * Shows the chosen entry in tv and ignores an index outside the list. "house" disables unit
	 * and room until getUnitNum succeeds, "unit" disables room until getRoomNum succeeds, and
	 * "room" applies that room's isFree flag to the submit button; values other than "0" and "1"
	 * leave the button as it was.
	 */
	private void setClass(int pos,List<SpinnerObject> list,TextView tv,String type) {
		if (pos >= 0 && pos < list.size()) {
			SpinnerObject value = list.get(pos);
			tv.setText(value.data.toString());
			if(type.equals("house")){//楼号
				unitTV.setEnabled(false);
				roomTV.setEnabled(false);
			}
			if(type.equals("unit")){//单元号
				roomTV.setEnabled(false);
			}
			if(type.equals("room")){//房间号
				wuyeIsFree=value.isFree;
				if(wuyeIsFree.equals("1")){
					isfreeTV.setVisibility(View.VISIBLE);
					isfreeTV.setText("您所在的位置暂时未开通物业维修服务，请您选择家庭维修");
					nextButton.setEnabled(false);
					nextButton.setBackgroundResource(R.drawable.bg_gray_corner);
				}else if(wuyeIsFree.equals("0")){
					isfreeTV.setVisibility(View.GONE);
					nextButton.setEnabled(true);
					nextButton.setBackgroundResource(R.drawable.bg_yellow_corner);
				}
			}
		}
	}

	/**
	 * Rebuilt after each unit list load. A pick clears the room text and requests the rooms of the
	 * chosen building and unit.
	 */
	private void initUnitSpinPopWindow() {
		mUnitAdapter = new CustemSpinerAdapter(this);
		mUnitAdapter.refreshData(unitList, 0);
		mUnitSpinerPopWindow = new SpinerPopWindow(this);
		mUnitSpinerPopWindow.setAdatper(mUnitAdapter);
		mUnitSpinerPopWindow.setItemListener(new AbstractSpinerAdapter.IOnItemSelectListener() {

					public void onItemClick(int pos) {
						setClass(pos, unitList, unitTV,"unit");
						roomTV.setText("");
						if(Utils.checkNetwork(RepairHomeActivity.this)){
							getRoomNum(vid, homeTV.getText().toString(),unitTV.getText().toString());
						}
					}
				});
	}
	
	/**
	 * Rebuilt after each room list load; a pick sets the room text and the fee flag through
	 * setClass(..., "room").
	 */
	private void initRoomSpinPopWindow() {
		mRoomAdapter = new CustemSpinerAdapter(this);
		mRoomAdapter.refreshData(roomList, 0);
		mRoomSpinerPopWindow = new SpinerPopWindow(this);
		mRoomSpinerPopWindow.setAdatper(mRoomAdapter);
		mRoomSpinerPopWindow.setItemListener(new AbstractSpinerAdapter.IOnItemSelectListener() {

					public void onItemClick(int pos) {
						setClass(pos, roomList, roomTV,"room");
						
					}
				});
	}
	
	/**
	 * 请求楼号
	 * @param villageid
	 */
	private void getHouseNum(String villageid){
		// Requests the building numbers of a village. Code "0" refills homeList from house_num and
		// rebuilds the building popup. An empty array hides the building/unit/room block, which
		// also makes submission fall back to the default address.
		AjaxParams params=new AjaxParams();
		params.put("villageId", villageid);
		Logger.e("villageId"+villageid);
		FinalHttp fh=new FinalHttp();
		fh.post(Constans.REQUEST_GETALLHOUSENUM_URL, params, new AjaxCallBack<String>() {
			public void onLoading(long count, long current) {
				super.onLoading(count, current);
			}

			public void onStart() {
				super.onStart();
				loadingBar.setVisibility(View.VISIBLE);
			}

			public void onSuccess(String t) {
				loadingBar.setVisibility(View.GONE);
				String response=t;
				Logger.e("getHouseNum:"+response);
				// The three click listeners are attached on any successful HTTP response, before
				// the code is checked, so the views do nothing when tapped until the first
				// building request answers.
				homeTV.setOnClickListener(RepairHomeActivity.this);
				unitTV.setOnClickListener(RepairHomeActivity.this);
				roomTV.setOnClickListener(RepairHomeActivity.this);
				try {
					JSONObject jsonObject=new JSONObject(t);
					String code=jsonObject.getString("code");
					if("0".equals(code)){
						// optString gives "" when data is absent, and the JSONArray constructor
						// then throws, ending in the catch below without touching the lists.
						JSONArray jsonArray = new JSONArray(jsonObject.optString("data", ""));
						if (jsonArray != null) {
							if(homeList !=null)
								homeList.clear();
							if(jsonArray.length() > 0){
								louUnitRoomLayout.setVisibility(View.VISIBLE);
								for(int i = 0; i < jsonArray.length();i++){
									JSONObject dataJsonObject = jsonArray.getJSONObject(i);
									SpinnerObject object = new SpinnerObject();
									object.data = dataJsonObject.optString("house_num", "");
									homeList.add(object);
									
								}
								initHomeSpinPopWindow();
							}else{
								louUnitRoomLayout.setVisibility(View.GONE);
							}
						}
					}else{
						showToast(jsonObject.optString("result", ""));
					}
				} catch (JSONException e) {
					e.printStackTrace();
					loadingBar.setVisibility(View.GONE);
				}
			}
			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				loadingBar.setVisibility(View.GONE);
				showToast(getResources().getString(R.string.sever_error));
			}
		});
	}
	
	/**
	 * 请求单元号或楼层号
	 * @param villageid
	 * @param housenum
	 */
	private void getUnitNum(String villageid,String housenum){
		// Requests the units of one building. Code "0" re-enables the unit view and, for a
		// non-empty list, refills unitList and rebuilds its popup. A network failure reaches only
		// the base callback, so the unit view stays disabled.
		AjaxParams params=new AjaxParams();
		params.put("villageId", villageid);
		params.put("houseNum", housenum);
		FinalHttp fh=new FinalHttp();
		fh.post(Constans.REQUEST_GETALLUNITNUM_URL, params, new AjaxCallBack<String>() {
			public void onLoading(long count, long current) {
				super.onLoading(count, current);
			}

			public void onStart() {
				super.onStart();
			}

			public void onSuccess(String t) {
				String response=t;
				Logger.e("getHouseNum:"+response);
				try {
					JSONObject jsonObject=new JSONObject(t);
					String code=jsonObject.getString("code");
					if("0".equals(code)){
						unitTV.setEnabled(true);
						JSONArray jsonArray = new JSONArray(jsonObject.optString("data", ""));
						if (jsonArray != null) {
							if(unitList !=null)
								unitList.clear();
							if(jsonArray.length() > 0){
								for(int i = 0; i < jsonArray.length();i++){
									JSONObject dataJsonObject = jsonArray.getJSONObject(i);
									SpinnerObject object = new SpinnerObject();
									object.data = dataJsonObject.optString("unit_num", "");
									unitList.add(object);
								}
								initUnitSpinPopWindow();
							}
						}
					}else{
						showToast(jsonObject.optString("result", ""));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
			}
		});
	}

	/**
	 * 请求房号
	 * @param villageid
	 * @param housenum
	 * @param unitnum
	 */
	private void getRoomNum(String villageid,String housenum,String unitnum){
		// Requests the rooms of one unit. Each room also keeps its isFees value, which
		// setClass(..., "room") later copies into wuyeIsFree.
		AjaxParams params=new AjaxParams();
		params.put("villageId", villageid);
		params.put("houseNum", housenum);
		params.put("unitNum", unitnum);
		FinalHttp fh=new FinalHttp();
		fh.post(Constans.REQUEST_GETALLROOMNUM_URL, params, new AjaxCallBack<String>() {
			public void onLoading(long count, long current) {
				super.onLoading(count, current);
			}

			public void onStart() {
				super.onStart();
			}

			public void onSuccess(String t) {
				String response=t;
				Logger.e("getHouseNum:"+response);
				try {
					JSONObject jsonObject=new JSONObject(t);
					String code=jsonObject.getString("code");
					if("0".equals(code)){
						roomTV.setEnabled(true);
						JSONArray jsonArray = new JSONArray(jsonObject.optString("data", ""));
						if (jsonArray != null) {
							if(roomList !=null)
								roomList.clear();
							if(jsonArray.length() > 0){
								for(int i = 0; i < jsonArray.length();i++){
									JSONObject dataJsonObject = jsonArray.getJSONObject(i);
									SpinnerObject object = new SpinnerObject();
									object.data = dataJsonObject.optString("room_num", "");
									// isFees becomes "" when the field is missing, which matches
									// neither "0" nor "1" in setClass, so the submit button keeps
									// its current state.
									object.isFree=dataJsonObject.optString("isFees", "");
									roomList.add(object);
								}
								initRoomSpinPopWindow();
							}
						}
					}else{
						showToast(jsonObject.optString("result", ""));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
			}
		});
	}

	// 弹出时间选择,
	private void setTime() {
		// Opens the time dialog seeded with the current text of selectTimeTv. OK writes
		// ShowTimeData's result back into it, and the submit check later passes that same text to
		// Utils.isOutTime.
		final TimeConformDialog myDialog = new TimeConformDialog(this, R.style.mydialog);
		myDialog.setCanceledOnTouchOutside(false); // 设置点击屏幕Dialog不消失
		myDialog.show();
		final ShowTimeData timeData = new ShowTimeData(this, myDialog, selectTimeTv.getText().toString());
		TextView ok = (TextView) myDialog.findViewById(R.id.time_ok);
		TextView cancel = (TextView) myDialog.findViewById(R.id.time_cancel);
		ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if(!ViewClickFilter.filter()){
					selectTimeTv.setText(timeData.getSelectedResult());
					myDialog.dismiss();
				}
			}
		});

		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if(!ViewClickFilter.filter()){
					myDialog.dismiss();
				}
			}
		});
	}
	
	/**
	 * Posts the order with the user id from AppContext. While it runs, the submit button is
	 * disabled and bgView covers the form. Code "0" opens OrderGoingActivity with type ordertype,
	 * status "os01", from "createorder" and the returned order_id, then closes this screen.
	 */
	private void submitInfos(String mobile,String type,String time,String address,String descr,String pic,String repair_type,String picurl) throws FileNotFoundException {
		AjaxParams params = new AjaxParams();
		params.put("user_id", appContext.getUid());
		params.put("mobile", mobile);
		params.put("type", type);
		params.put("time", time);
		params.put("address", address);
		params.put("descr",descr);
		params.put("repair_type",repair_type);
			
				// picurl is added only when non-empty; both callers pass either "" or the first
				// uploaded URL, never null.
				if(!picurl.equals("")){
					params.put("picurl", picurl);
				}
				Logger.e("mobile"+mobile);
				Logger.e("type"+type);
				Logger.e("time"+time);
				Logger.e("address"+address);
				Logger.e("descr"+descr);
				Logger.e("pic"+pic);
				Logger.e("repair_type"+repair_type);
				FinalHttp fh = new FinalHttp();
				fh.post(Constans.REQUEST_CREATEORDER_URL, params,new AjaxCallBack<String>() {
							public void onLoading(long count, long current) {
								super.onLoading(count, current);
							}

							public void onStart() {
								super.onStart();
								loadingBar.setVisibility(View.VISIBLE);
								nextButton.setEnabled(false);
									bgView.setVisibility(View.VISIBLE);
							}

							public void onSuccess(String t) {
								
								loadingBar.setVisibility(View.GONE);
								bgView.setVisibility(View.GONE);
								// Button and overlay are restored before the body is parsed, so an
								// order the server rejects can be submitted again.
								nextButton.setEnabled(true);
								String response = t;
								Logger.e("repairhomeaddorder:" + response);
								try {
									JSONObject jsonObject = new JSONObject(response);
									if (jsonObject != null) {
										String code = jsonObject.getString("code");
										if ("0".equals(code)) {
											nextButton.setEnabled(true);
											JSONObject dataJsonObject=jsonObject.getJSONObject("data");
											order_id=dataJsonObject.optString(
													"order_id", "");
											showToast("订单提交成功");
											Intent sendIntent = new Intent(RepairHomeActivity.this,OrderGoingActivity.class);
											sendIntent.putExtra("type", ordertype);
											sendIntent.putExtra("status", "os01");
											sendIntent.putExtra("from", "createorder");
											sendIntent.putExtra("orderid", order_id);
											startActivity(sendIntent);
											RepairHomeActivity.this.finish();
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
								loadingBar.setVisibility(View.GONE);
								bgView.setVisibility(View.GONE);
								nextButton.setEnabled(true);
								showToast(getResources().getString(R.string.sever_error));
							}
						});

			
		
	}

	/**
	 * Uploads one photo as the multipart field myfile, then chains into submitInfos with the first
	 * URL from data.picurl and the address built in onClick. A missing file makes params.put throw
	 * FileNotFoundException before any request is sent, which is shown as a toast.
	 */
	private void submitFile(File file,final String addr) {
		AjaxParams params = new AjaxParams();
		try {
			params.put("myfile", file);
			FinalHttp fh = new FinalHttp();
			fh.post(Constans.REQUEST_UPLOADFILES_URL, params,new AjaxCallBack<String>() {
								public void onLoading(long count, long current) {
									super.onLoading(count, current);
								}

								public void onStart() {
									super.onStart();
									loadingBar.setVisibility(View.VISIBLE);
									nextButton.setEnabled(false);
								}

								public void onSuccess(String t) {
									String response = t;
									Logger.e("uploadImg:" + response);
									try {
										JSONObject jsonObject = new JSONObject(response);
										if (jsonObject != null) {
											String code = jsonObject.getString("code");
											if ("0".equals(code)) {
												showToast("图片上传成功");
												nextButton.setEnabled(true);
												JSONObject dataJsonObject=jsonObject.getJSONObject("data");
												
												// 图片上传成功后，用返回的第一个图片地址提交订单
												try {
													JSONObject dataObject=new JSONObject(dataJsonObject.toString());
													if(dataObject!=null){
														// getJSONArray throws when picurl is absent; that
														// JSONException skips the inner catch and reaches
														// the outer handler, which hides the loading bar and
														// re-enables the button.
														JSONArray array=dataObject.getJSONArray("picurl");
														List<String> imgUrls=new ArrayList<String>();
														if(array!=null&&array.length()>0){
															for(int i=0;i<array.length();i++){
																String url=(String) array.get(i);
																Logger.e("urlurl====="+url);
																imgUrls.add(url);
															}
														}
														if(imgUrls!=null&&imgUrls.size()>0){
															submitInfos(appContext.getMobile(), ordertype,
																	selectTimeTv.getText()
																			.toString(), addr,
																	detailET.getText()
																			.toString(),
																	"",repairtype,imgUrls.get(0));
														}
													}
												} catch (FileNotFoundException e) {
													
													e.printStackTrace();
												}
												
											} else {
												String content = jsonObject.optString("result", "");
												showToast(content);
												loadingBar.setVisibility(View.GONE);
												nextButton.setEnabled(true);
											}
										}

									} catch (JSONException e) {
										e.printStackTrace();
										loadingBar.setVisibility(View.GONE);
										nextButton.setEnabled(true);
									}
								}

								@Override
								public void onFailure(Throwable t,int errorNo, String strMsg) {
									super.onFailure(t, errorNo, strMsg);
									nextButton.setEnabled(true);
									loadingBar.setVisibility(View.GONE);
									showToast(getResources().getString(R.string.sever_error));
								}
							});
		} catch (FileNotFoundException e1) {
			e1.printStackTrace();
			showToast("图片文件不存在，请重新选择");
		}
	}
	
	/**
	 * Matches the popup width to the anchor view and opens the popup just below it; the class
	 * popup below works the same way.
	 */
	private void showSpinWindow() {
		Log.e("", "showSpinWindow");
		mSpinerPopWindow.setWidth(selectClassTV.getWidth());
		mSpinerPopWindow.showAsDropDown(selectClassTV);
	}
	
	private void showClassSpinWindow() {
		Log.e("", "showSpinWindow");
		mClassSpinerPopWindow.setWidth(subClassTV.getWidth());
		mClassSpinerPopWindow.showAsDropDown(subClassTV);
	}
	
	private void showHomeSpinWindow() {
		Log.e("", "showSpinWindow");
		// These popups exist only after a non-empty list has been loaded, so a tap before that
		// does nothing.
		if (mHomeSpinerPopWindow == null) {
			return;
		}
		mHomeSpinerPopWindow.setWidth(homeTV.getWidth());
		mHomeSpinerPopWindow.showAsDropDown(homeTV);
	}
	
	private void showUnitSpinWindow() {
		Log.e("", "showSpinWindow");
		if (mUnitSpinerPopWindow == null) {
			return;
		}
		mUnitSpinerPopWindow.setWidth(unitTV.getWidth());
		mUnitSpinerPopWindow.showAsDropDown(unitTV);
	}
	
	private void showRoomSpinWindow() {
		Log.e("", "showSpinWindow");
		if (mRoomSpinerPopWindow == null) {
			return;
		}
		mRoomSpinerPopWindow.setWidth(roomTV.getWidth());
		mRoomSpinerPopWindow.showAsDropDown(roomTV);
	}
	
	
	/**
	 * 点击类型
	 * @param pos
	 */
	private void setClass(int pos) {
		// Switches the form mode; other valid positions only update the label. Position 0 sets
		// ordertype "st01" and repairtype "2", hides the sub-class and price rows, shows the
		// village picker and requests its buildings. Position 1 restores the home-repair state of
		// initData and reloads the sub-classes.
		if (pos >= 0 && pos < nameList.size()) {
			if(pos==0){
				ordertype="st01";
				repairtype="2";
				classLayout.setVisibility(View.GONE);
				priceLayout.setVisibility(View.GONE);
				repair_select_homerepairaddress_layout.setVisibility(View.GONE);
				repair_select_address_layout.setVisibility(View.VISIBLE);
				isfreeTV.setVisibility(View.GONE);
				if(Utils.checkNetwork(this)){
					getHouseNum(vid);
				}
				// wuyeIsFree still holds the flag of the last chosen room, so switching back to
				// this mode restores the matching button state.
				if(wuyeIsFree.equals("1")){
					nextButton.setEnabled(false);
					nextButton.setBackgroundResource(R.drawable.bg_gray_corner);
				}else if(wuyeIsFree.equals("0")){
					nextButton.setEnabled(true);
					nextButton.setBackgroundResource(R.drawable.bg_yellow_corner);
				}
				repairLinearLayout.setVisibility(View.GONE);
			}
			if(pos==1){
				nextButton.setEnabled(true);
				nextButton.setBackgroundResource(R.drawable.bg_yellow_corner);
				repairtype="1";
				ordertype="st02";
				repair_select_homerepairaddress_layout.setVisibility(View.VISIBLE);
				repair_select_address_layout.setVisibility(View.GONE);
				louUnitRoomLayout.setVisibility(View.GONE);
				isfreeTV.setVisibility(View.VISIBLE);
				repairLinearLayout.setVisibility(View.VISIBLE);
				if(Utils.checkNetwork(this)){
					getRepairList("2");
				}
			}
			SpinnerObject value = nameList.get(pos);
			selectClassTV.setText(value.toString());
		}
	}
	
	/**
	 * 点击子类型
	 * @param pos
	 */
	private void setSubClass(int pos) {
		// Stores the code, service type and index of the chosen sub-class. Positions 0–2 are
		// priced by area: the area row is shown, and a price is requested with isSize "1" only
		// when an area is already entered. Positions 3–5 are priced without area: isSize "0", an
		// empty size, and a hidden area row. Other positions only store the values and set the
		// label.
		if (pos >= 0 && pos < classNameList.size()) {
			classCode = classNameList.get(pos).code;
			classType = classNameList.get(pos).serviceType;
			classPos=pos;
			if (pos == 0) {
				areaLyout.setVisibility(View.VISIBLE);
				priceLayout.setVisibility(View.VISIBLE);
				// With no area yet the price stays blank; typing one later triggers
				// getpriceHandler, which reuses the classType, classCode and classPos stored
				// above.
				if (areaET.getText()
						.toString().length() == 0) {
					priceTv.setText("");
				}else{
				if(Utils.checkNetwork(this)){
					getRepairPrice(classNameList.get(pos).serviceType, classNameList.get(pos).code,"1",areaET.getText().toString(),pos);
				}
				}
				
				subClassTV.setBackgroundResource(R.drawable.repair_m_bg);
				classLayout.setBackgroundColor(getResources().getColor(R.color.bg_line));
				LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) subClassTV.getLayoutParams();
				params.setMargins(Utils.dip2px(this, 10), Utils.dip2px(this, 0),  0, Utils.dip2px(this, 0));
				params.gravity=Gravity.CENTER;
				subClassTV.setLayoutParams(params);
				lineTopView.setVisibility(View.GONE);
				repairSelectLine.setVisibility(View.GONE);
				
				subClassTV.setGravity(Gravity.CENTER);
			} else if (pos == 1) {
				areaLyout.setVisibility(View.VISIBLE);
				priceLayout.setVisibility(View.VISIBLE);
				if (areaET.getText()
						.toString().length() == 0) {
					priceTv.setText("");
				}else{
				if(Utils.checkNetwork(this)){
					getRepairPrice(classNameList.get(pos).serviceType, classNameList.get(pos).code,"1",areaET.getText().toString(),pos);
				}
				}
				subClassTV.setBackgroundResource(R.drawable.repair_m_bg);
				classLayout.setBackgroundColor(getResources().getColor(R.color.bg_line));
				LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) subClassTV.getLayoutParams();
				params.setMargins(Utils.dip2px(this, 10), Utils.dip2px(this, 0),  0, Utils.dip2px(this, 0));
				params.gravity=Gravity.CENTER;
				subClassTV.setLayoutParams(params);
				lineTopView.setVisibility(View.GONE);
				repairSelectLine.setVisibility(View.GONE);
				subClassTV.setGravity(Gravity.CENTER);
			} else if (pos == 2) {
				areaLyout.setVisibility(View.VISIBLE);
				priceLayout.setVisibility(View.VISIBLE);
				if (areaET.getText()
						.toString().length() == 0) {
					priceTv.setText("");
				}else{
				if(Utils.checkNetwork(this)){
					getRepairPrice(classNameList.get(pos).serviceType, classNameList.get(pos).code,"1",areaET.getText().toString(),pos);
				}
				}
				subClassTV.setBackgroundResource(R.drawable.repair_m_bg);
				classLayout.setBackgroundColor(getResources().getColor(R.color.bg_line));
				LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) subClassTV.getLayoutParams();
				params.setMargins(Utils.dip2px(this, 10), Utils.dip2px(this, 0),  0, Utils.dip2px(this, 0));
				params.gravity=Gravity.CENTER;
				subClassTV.setLayoutParams(params);
				subClassTV.setGravity(Gravity.CENTER);
				lineTopView.setVisibility(View.GONE);
				repairSelectLine.setVisibility(View.GONE);
			}else if(pos == 3){
				areaLyout.setVisibility(View.GONE);
				priceLayout.setVisibility(View.VISIBLE);
				if(Utils.checkNetwork(this)){
					getRepairPrice(classNameList.get(pos).serviceType, classNameList.get(pos).code,"0","",pos);
				}
				// The flat-priced group drops the centred, indented look of positions 0–2 and
				// shows the separator lines instead.
				subClassTV.setBackgroundColor(getResources().getColor(R.color.white));
				LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) subClassTV.getLayoutParams();
				params.setMargins(Utils.dip2px(this, 0), Utils.dip2px(this, 0),  0, Utils.dip2px(this, 0));
				subClassTV.setLayoutParams(params);
				lineTopView.setVisibility(View.VISIBLE);
				subClassTV.setGravity(Gravity.LEFT);
				repairSelectLine.setVisibility(View.VISIBLE);
			}else if(pos == 4){
				areaLyout.setVisibility(View.GONE);
				priceLayout.setVisibility(View.VISIBLE);
				if(Utils.checkNetwork(this)){
					getRepairPrice(classNameList.get(pos).serviceType, classNameList.get(pos).code,"0","",pos);
				}
				subClassTV.setBackgroundColor(getResources().getColor(R.color.white));
				LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) subClassTV.getLayoutParams();
				params.setMargins(Utils.dip2px(this, 0), Utils.dip2px(this, 0),  0, Utils.dip2px(this, 0));
				subClassTV.setLayoutParams(params);
				lineTopView.setVisibility(View.VISIBLE);
				subClassTV.setGravity(Gravity.LEFT);
				repairSelectLine.setVisibility(View.VISIBLE);
			}else if(pos == 5){
				areaLyout.setVisibility(View.GONE);
				priceLayout.setVisibility(View.VISIBLE);
				if(Utils.checkNetwork(this)){
					getRepairPrice(classNameList.get(pos).serviceType, classNameList.get(pos).code,"0","",pos);
				}
				
				subClassTV.setBackgroundColor(getResources().getColor(R.color.white));
				LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) subClassTV.getLayoutParams();
				params.setMargins(Utils.dip2px(this, 0), Utils.dip2px(this, 0),  0, Utils.dip2px(this, 0));
				subClassTV.setLayoutParams(params);
				lineTopView.setVisibility(View.VISIBLE);
				subClassTV.setGravity(Gravity.LEFT);
				repairSelectLine.setVisibility(View.VISIBLE);
			}
			SpinnerObject value = classNameList.get(pos);
			subClassTV.setText(value.toString());
		}
	}
	
	/**
	 * 获取维修类型
	 */
	private void getRepairList(String servictype){
		// Loads the repair sub-classes of a service type. Code "0" shows the sub-class row. A
		// non-empty data array replaces classNameList and rebuilds the popup; an empty one keeps
		// the previous list.
		AjaxParams params=new AjaxParams();
		params.put("service_type", servictype);
		FinalHttp fh=new FinalHttp();
		fh.post(Constans.REQUEST_GETREPAIRLIST_URL, params, new AjaxCallBack<String>() {
			public void onLoading(long count, long current) {
				super.onLoading(count, current);
			}

			public void onStart() {
				super.onStart();
				loadingBar.setVisibility(View.VISIBLE);
			}
			
			@Override
			public void onSuccess(String t) {
				loadingBar.setVisibility(View.GONE);
				String response=t;
				Logger.e("getRepairList:"+response);
				try {
					JSONObject jsonObject=new JSONObject(response);
					if(jsonObject!=null){
						String code=jsonObject.getString("code");
						if("0".equals(code)){
							classLayout.setVisibility(View.VISIBLE);
							JSONArray dataArray=jsonObject.getJSONArray("data");
							if(dataArray.length()>0){
								if (classNameList != null)
									classNameList.clear(); 
								for(int i=0;i<dataArray.length();i++){
									 JSONObject dataJsonObject=dataArray.getJSONObject(i);
									 SpinnerObject object = new SpinnerObject();
									 // Entries use upper-case NAME and CODE but lower-case
									 // service_type; missing keys become "".
									 object.data = dataJsonObject.optString("NAME", "");
									 object.code=dataJsonObject.optString("CODE", "");
									 object.serviceType=dataJsonObject.optString("service_type", "");
									 classNameList.add(object);
								}
								initClassSpinPopWindow();
							}
						}else{
							String content=jsonObject.optString("result", "");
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
				loadingBar.setVisibility(View.GONE);
				showToast(getResources().getString(R.string.sever_error));
			}
		});
	}
	
	
	/**
	 * 获取预估价格
	 * @param servertype
	 * @param code
	 * @param issize
	 * @param size
	 */
	private void getRepairPrice(String servertype,String code,String issize,String size,final int pos){
		// Asks the server for an estimated price; servicing_Size carries the area when isSize is
		// "1" and "" when it is "0".
		AjaxParams params=new AjaxParams();
		params.put("service_type", servertype);
		params.put("service_code", code);
		params.put("isSize", issize);
		params.put("servicing_Size", size);
		Logger.e("service_type:"+servertype);
		Logger.e("service_code:"+code);
		Logger.e("isSize:"+issize);
		Logger.e("servicing_Size:"+size);
		FinalHttp fh=new FinalHttp();
		fh.post(Constans.REQUEST_GETREPAIRYUGUPRICE_URL, params, new AjaxCallBack<String>() {
			public void onLoading(long count, long current) {
				super.onLoading(count, current);
			}

			public void onStart() {
				super.onStart();
			}
			
			@Override
			public void onSuccess(String t) {
				String response=t;
				Logger.e("getRepairPrice:"+response);
				try {
					JSONObject jsonObject=new JSONObject(response);
					if(jsonObject!=null){
						String code=jsonObject.getString("code");
						if("0".equals(code)){
							
							// The data value is shown as received, with no formatting or unit
							// added.
							priceTv.setText(jsonObject.optString("data", ""));
							
						}else{
							String content=jsonObject.optString("result", "");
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
				showToast(getResources().getString(R.string.sever_error));
			}
		});
	}
	
	/**
	 * Single dispatcher for all tappable views; a click is dropped whenever
	 * ViewClickFilter.filter() returns true.
	 */
	public void onClick(View v) {
		if(!ViewClickFilter.filter()){
			switch(v.getId()){
			case R.id.myaddress_addr_et1:
				showHomeSpinWindow();
				break;
			case R.id.myaddress_addr_et2:
				// Unit needs a building first; room needs both, and they are checked in that
				// order.
				if(homeTV.getText().toString().length()==0){
					showToast("请选择楼号");
				}else{
					showUnitSpinWindow();
				}
				break;
			case R.id.myaddress_addr_et3:
				if(homeTV.getText().toString().length()==0){
					showToast("请选择楼号");
				}else if(unitTV.getText().toString().length()==0){
					showToast("请选择单元号或楼层号");
				}else{
					showRoomSpinWindow();
				}
				break;
			case R.id.title_btn_left:
				RepairHomeActivity.this.finish();
				break;
			// The address screens are started without a result; a changed default address is
			// picked up by getDefaultAddress in onResume.
			case R.id.repair_addr_layout:
				Intent addrlistIntent=new Intent(RepairHomeActivity.this,MyAlterAdressActivity.class);
				addrlistIntent.putExtra("addrfrom", "repair");
				startActivity(addrlistIntent);
				break;
			case R.id.repair_addr_add:
				Intent addrIntent=new Intent(RepairHomeActivity.this,AddAdressActivity.class);
				addrIntent.putExtra("addfrom","addone");
				addrIntent.putExtra("isSize",false);
				startActivity(addrIntent);
				break;
			case R.id.repair_select_zhonglei_tv:
				showSpinWindow();
				break;
			case R.id.repair_select_time_tv:
				if (!RepairHomeActivity.this.isFinishing()) {
				setTime();
				}
				break;
			// Only the village picker uses startActivityForResult; its answer comes back under
			// REPAIR_ADDR.
			case R.id.repair_select_address_tv:
				Intent intent = new Intent(RepairHomeActivity.this,MyVillageActivity.class);
				intent.putExtra("vfrom", "repair");
				startActivityForResult(intent, REPAIR_ADDR);
				break;
			case R.id.repair_select_classzhonglei_tv:
				showClassSpinWindow();
				break;	
			case R.id.repair_next_btn:
				// Checks run in this order: time set, time not in the past, no special characters,
				// at most 400 characters, address, then network. A ParseException from isOutTime
				// is only logged and the submit continues.
				if(selectTimeTv.getText().toString().length()==0){
					showToast("请选择服务时间");
				}else{
					boolean isoutTime=false;
					try {
						isoutTime = Utils.isOutTime(selectTimeTv.getText().toString(), System.currentTimeMillis());
						if (isoutTime) {
							showToast("您的预约时间小于当前系统时间，请重新选择。");
							return;
						}
					} catch (ParseException e) {
						e.printStackTrace();
					}
					if(Utils.isFchar(detailET.getText().toString())){
						showToast("描述不能包含特殊字符");
					}else if(detailET.getText().toString().length() > 400){
						showToast("昵称不能大于400个字符");
					}else {
						File cFile = null;
						InputMethodManager imm = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);  
				        imm.hideSoftInputFromWindow(noScrollgridview.getWindowToken(), 0);
						// Each picked path is mapped to its saved copy by taking the base name
						// between the last "/" and the last "." (the name loading() passes to
						// FileUtils.saveBitmap) and appending it to FileUtils.SDPATH with ".jpg".
						// For example ".../servantimage/123.jpg" gives SDPATH + "123.jpg". Only
						// the first file is uploaded.
						if (Bimp.drr.size() > 0) {
								List<String> list = new ArrayList<String>();
								for (int i = 0; i < Bimp.drr.size(); i++) {
									String Str = Bimp.drr.get(i).substring(
											Bimp.drr.get(i).lastIndexOf("/") + 1,
											Bimp.drr.get(i).lastIndexOf("."));
									list.add(FileUtils.SDPATH + Str + ".jpg");
								}
								List<File> files = new ArrayList<File>();
								for (int i = 0; i < list.size(); i++) {
									File file = new File(list.get(i).toString());
									files.add(file);
								}
								cFile = files.get(0);
						}
						String addrString="";
						// When the building/unit/room block is visible, all three picks are
						// required and the address is village + building + unit + room with no
						// separator; for example "A" + "3" + "2" + "501" gives "A32501". When the
						// block is hidden, the default address must exist and is used as is.
						if(louUnitRoomLayout.isShown()){
							if(homeTV.getText().toString().length()==0){
								showToast("请选择楼号");
								return;
							}
							if(unitTV.getText().toString().length()==0){
								showToast("请选择单元");
								return;
							}
							if(roomTV.getText().toString().length()==0){
								showToast("请选择房号");
								return;
							}
							addrString = selectAddrTv.getText().toString()+ homeTV.getText().toString()+ unitTV.getText().toString()+ roomTV.getText().toString();
							if(selectAddrTv.getText().toString().length()==0){
								showToast("请选择小区");
								return;
							}
						}else{
							if(addrName.equals("")){
								showToast("请添加地址");
								return;
							}else{
								addrString=addrName;
							}
						}
						
						if(!Utils.checkNetwork(this)){
							showToast("网络好像没有连接哦，尝试连接网络吧");
						}else {
							if (Utils.checkNetwork(this)) {
								// With a photo, submitFile sends the order itself after the upload
								// succeeds; without one, the order goes out directly with an empty
								// picurl.
								if (cFile != null) {
									submitFile(cFile,addrString);
								} else {
									try {
										submitInfos(appContext.getMobile(), ordertype,
												selectTimeTv.getText()
														.toString(), addrString,
												detailET.getText().toString(),
												"",repairtype,"");
									} catch (FileNotFoundException e) {
										e.printStackTrace();
									}
								}
							}
						}
						
					}
					
					
				}
				break;
			}
		}
		
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		Bimp.bmp.clear();
		Bimp.drr.clear();
		Bimp.max=0;
		FileUtils.deleteDir();
	}

	@SuppressLint("HandlerLeak")
	public class GridAdapter extends BaseAdapter {
		private LayoutInflater inflater;
		private boolean shape;
		private int selectedPosition = -1;

		public boolean isShape() {
			return shape;
		}

		public void setShape(boolean shape) {
			this.shape = shape;
		}

		public GridAdapter(Context context) {
			inflater = LayoutInflater.from(context);
		}

		public void update() {
			loading();
		}

		public int getCount() {
			// 末尾多出一项作为添加图片按钮
			return (Bimp.bmp.size() + 1);
		}

		public Object getItem(int arg0) {

			return null;
		}

		public long getItemId(int arg0) {

			return 0;
		}

		public void setSelectedPosition(int position) {
			selectedPosition = position;
		}

		public int getSelectedPosition() {
			return selectedPosition;
		}

		/**
		 * Reuses rows through ViewHolder. The add cell is hidden when it sits at position 1, that
		 * is once one photo exists, and shown at position 0, so the grid allows a single photo.
		 */
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			if (convertView == null) {

				convertView = inflater.inflate(R.layout.item_published_grida,
						parent, false);
				holder = new ViewHolder();
				holder.image = (ImageView) convertView
						.findViewById(R.id.item_grida_image);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			Logger.e("Bimp.bmp.size():"+Bimp.bmp.size());
			if (position ==Bimp.bmp.size()) {
				holder.image.setImageBitmap(BitmapFactory.decodeResource(
						getResources(), R.drawable.icon_addpic_focused1));
				if(position==1){
					holder.image.setVisibility(View.GONE);
				}
				if (position == 0) {
					holder.image.setVisibility(View.VISIBLE);
				}
				
			} else {
				holder.image.setVisibility(View.VISIBLE);
				holder.image.setImageBitmap(Bimp.bmp.get(position));
			}

			return convertView;
		}

		public class ViewHolder {
			public ImageView image;
		}

		/**
		 * The handler is created on the main thread together with the adapter, so the background
		 * loader posts message 1 here instead of touching the adapter from its own thread.
		 */
		Handler handler = new Handler() {
			public void handleMessage(android.os.Message msg) {
				switch (msg.what) {
				case 1:
					adapter.notifyDataSetChanged();
					break;
				}
				super.handleMessage(msg);
			}
		};

		/**
		 * Decodes every path in Bimp.drr from index Bimp.max onward on a background thread. Each
		 * one that loads is added to Bimp.bmp, saved as a copy under its base name, and max is
		 * advanced; one that fails is removed from drr.
		 * Invariant: max counts the decoded entries, so it equals Bimp.bmp.size(). Message 1 is
		 * posted after each image and once more when max catches up with drr.
		 */
		public void loading() {
			new Thread(new Runnable() {
				public void run() {
					while (true) {
						// Reaching drr.size() ends the thread after one final refresh; with
						// nothing new to decode, it only refreshes once.
						if (Bimp.max == Bimp.drr.size()) {
							Message message = new Message();
							message.what = 1;
							handler.sendMessage(message);
							break;
						} else {
							try {
								// Each pass decodes one path, adds the bitmap, saves a copy under
								// its base name, advances max and requests a refresh.
								String path = Bimp.drr.get(Bimp.max);
								System.out.println(path);
								Bitmap bm = Bimp.revitionImageSize(path);
								Bimp.bmp.add(bm);
								String newStr = path.substring(
										path.lastIndexOf("/") + 1,
										path.lastIndexOf("."));
								FileUtils.saveBitmap(bm, "" + newStr);
								Bimp.max += 1;
								Message message = new Message();
								message.what = 1;
								handler.sendMessage(message);
							} catch (IOException e) {
								// A path that fails to decode is removed without advancing max, so
								// the next path moves into index max and is tried on the following
								// pass.
								Bimp.drr.remove(Bimp.max);

								e.printStackTrace();
							}
						}
					}
				}
			}).start();
		}
	}

	/**
	 * Callback of the repair type popup registered in initSpinPopWindow; it forwards the picked
	 * index to setClass(int).
	 */
	public void onItemClick(int pos) {
		setClass(pos);
		
	}

	
	
}
