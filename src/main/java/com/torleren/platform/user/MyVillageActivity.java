/*
 * Lets the user pick a residential community from a server list, loaded either by the device's
 * current coordinates or by a name typed into editText. Continuous AMap location drives the
 * coordinate path: each fix while editText is empty calls getVillageList("xy"), whose callback
 * parses the JSON array with Gson into mlist and passes it to fillData. Typing into editText
 * switches to the name path, and clearing it restarts location. The "vfrom" extra, kept in from,
 * decides what a tapped row does: store the village in appContext, open MainTabActivity, or return
 * vid and vname as the result. searchEditText only filters the last loaded mlist locally.
 */
package com.torleren.platform.user;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.torleren.platform.AppContext;
import com.torleren.platform.MainTabActivity;
import com.torleren.platform.R;
import com.torleren.platform.TopActivity;
import com.torleren.platform.common.Constans;
import com.torleren.platform.user.adapter.MyVillageAdapter;
import com.torleren.platform.user.bean.Myvillage;
import com.torleren.platform.utils.ActivityManagerUtil;
import com.torleren.platform.utils.Logger;
import com.torleren.platform.utils.PostParamsUtil;
import com.torleren.platform.utils.Utils;
import com.torleren.platform.widget.ViewClickFilter;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.http.AjaxParams;

/**
 * 小区列表
 */
public class MyVillageActivity extends TopActivity implements	View.OnClickListener, AMapLocationListener{
	/**
	 * 选择我的小区UI
	 */
	public final static int REPAIR_ADDR=1;
	
	private LinearLayout myvillageMainLayout;
	private ListView mListView;
	private ProgressBar loadingBar;
	
	private EditText searchEditText;		//搜索框
	private EditText editText;				//查询框
	private RelativeLayout noLayout;		//图标无小区时提示语
	private RelativeLayout bottomLayout;	//底部显示地图的布局

	private TextView topTV;					//顶部搜索 相关 结果显示
	private TextView goMapTV;				//跳转到地图
	private ImageView clearIV;				//清除查询框内容
	
	private MyVillageAdapter myVillageAdapter;
	private AppContext appContext;
	
	/**
	 * Holds the "vfrom" extra read in initData; "loading", "main" and "repair" pick the row-tap
	 * and map behaviour, any other value just stores the village. It stays "" when there is no
	 * network at creation, because initData is then skipped.
	 */
	private String from="";
	/**
	 * Set only from the map screen's result in onActivityResult and forwarded to this screen's
	 * caller.
	 */
	String vname,vid;
		
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addView(View.inflate(this, R.layout.myvillage, null));
		ActivityManagerUtil.getInstance().addActivity(this);
		appContext = (AppContext) getApplicationContext();
		initView();
		// With no network at creation neither initData nor initLocation runs, so the list stays
		// empty until the connectivity receiver sees a network and calls initLocation.
		if (!Utils.checkNetwork(MyVillageActivity.this)) {
			loadingView.setVisibility(View.GONE);
		}else{
			initData();
			initLocation();
		}

	}
	
	/**
	 * Stops any running client first, then starts continuous high-accuracy location every 2000 ms.
	 * Each successful fix while the query field is empty reloads the list from the server (see
	 * onLocationChanged), so while the client runs the list is refetched about every 2 s.
	 */
	private void initLocation() {
		// 先停止上一次的定位，避免多个定位client同时运行
		stopLocation();
		mLocationClient = new AMapLocationClient(getApplicationContext());//声明定位client类对象
		mLocationOption = new AMapLocationClientOption();//初始化定位参数
		mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);//设置定位模式为高精度模式
		mLocationClient.setLocationListener(this);//直接实现amaplocationlistener接口，并覆写amaplocationchanged方法
		mLocationOption.setNeedAddress(true);//设置定位结果是否包含地址信息
		mLocationOption.setOnceLocation(false);		//设置为连续定位
		mLocationOption.setWifiActiveScan(true);	//设置连续定位模式下client是否主动联网获取定位。
		mLocationOption.setMockEnable(false);		//设置定位是否允许模拟位置
		mLocationOption.setInterval(2000);			//设置定位间隔时间
		mLocationClient.setLocationOption(mLocationOption);//给定位client设置定位参数
		mLocationClient.startLocation();	//开始定位
		
		// Only the request callbacks in getVillageList hide the bar, so it stays visible until a
		// successful fix leads to a request.
		loadingBar.setVisibility(View.VISIBLE);
	}

	/**初始化显示数据*/
	private void initData() {

		if (getIntent() != null) {
			
			from = getIntent().getExtras().getString("vfrom");
			
			// From "loading" the back button is hidden; from "main" it is shown. Other values
			// leave it as it was.
			if ("loading".equals(from)) {
				btnLeft.setVisibility(View.GONE);
			} else if ("main".equals(from)) {
				btnLeft.setVisibility(View.VISIBLE);
				btnLeft.setOnClickListener(this);
			}
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		
		//注册要监听的网络状态 
		IntentFilter mFilter = new IntentFilter();
		mFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		// CONNECTIVITY_ACTION is a sticky broadcast, so registering here can deliver the current
		// state at once. When it does and a network is available, onReceive restarts location on
		// every resume. That is why initLocation stops any existing client first.
		registerReceiver(myNetReceiver, mFilter);
		
	}

	@Override
	protected void onPause() {
		super.onPause();
		unregisterReceiver(myNetReceiver);
		// Location is stopped on every pause; it comes back through the receiver registered in
		// onResume or through clearing editText.
		stopLocation();
	}

	/**实例化控件*/
	private void initView() {
		
		titleView.setText("选择小区");
		
		mListView = (ListView) findViewById(R.id.myvillage_listview);
		// A transparent selector removes the default highlight on pressed rows.
		mListView.setSelector(new ColorDrawable(Color.TRANSPARENT));
		
		titileleftTextView.setVisibility(View.GONE);
		titleArrow.setVisibility(View.GONE);
		
		btnLeft.setOnClickListener(this);
		
		searchEditText = (EditText) findViewById(R.id.myvillage_search_et);
		searchEditText.setOnEditorActionListener(new OnEditorActionListener());
		// Both fields share textWatcher, but afterTextChanged acts only on edits to editText.
		searchEditText.addTextChangedListener(textWatcher);
		
		noLayout = (RelativeLayout) findViewById(R.id.myvillage_no_layout);
		goMapTV = (TextView) findViewById(R.id.myvillage_map_go);
		goMapTV.setOnClickListener(this);
		
		editText = (EditText) findViewById(R.id.myvillage_et);
		clearIV = (ImageView) findViewById(R.id.village_clear_btn);
		clearIV.setOnClickListener(this);
		
		editText.addTextChangedListener(textWatcher);
		
		loadingBar = (ProgressBar) findViewById(R.id.myvillage_loadingbar);
		
		topTV = (TextView) findViewById(R.id.myvillage_top_tv);
		bottomLayout = (RelativeLayout) findViewById(R.id.myvillage_bottom_layout);
		bottomLayout.setOnClickListener(this);
		
		//隐藏软键盘
		myvillageMainLayout = (LinearLayout) findViewById(R.id.myvillage_top_layout);
		// Touching the top area hides the soft keyboard. Returning false when nothing has focus
		// lets the touch pass on.
		myvillageMainLayout.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
				View focusView = getCurrentFocus();
				if (focusView == null) {
					return false;
				}
				return imm.hideSoftInputFromWindow(focusView
						.getWindowToken(), 0); 
			}
		});
		
	}
	
	class OnEditorActionListener implements android.widget.TextView.OnEditorActionListener{

		@Override
		public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
			// Reacts to the keyboard's search action or a hardware Enter key on searchEditText.
			if (actionId == EditorInfo.IME_ACTION_SEARCH || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
				
				String keywords = searchEditText.getText().toString();
				// An empty keyword shows a toast and returns false, so the key event is not
				// consumed.
				if(keywords.length()==0){
					showToast("小区关键词不能为空。");
				}else{
					searchList(keywords);
					return true;
				}
				
	        }
			return false;
		}
		
	}
	
	/*填充数据 及 设置监听事件*/
	private void fillData(List<Myvillage> mlist) {
		// A null list leaves the current adapter in place. An empty list hides the keyboard, shows
		// the no-result tip and the bottom map link, and hides the list.
		if (mlist != null) {
			if(mlist.size()==0){
				
				InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
				
				bottomLayout.setVisibility(View.VISIBLE);
				
				noLayout.setVisibility(View.VISIBLE);
				mListView.setVisibility(View.GONE);
			}else{
				
				bottomLayout.setVisibility(View.GONE);
				
				noLayout.setVisibility(View.GONE);
				mListView.setVisibility(View.VISIBLE);
			}
			myVillageAdapter = new MyVillageAdapter(this, mlist);
			mListView.setAdapter(myVillageAdapter);
		}
		// The click listener is re-attached on every call, including when mlist is null.
		mListView.setOnItemClickListener(new ItemListener());
	}
	
	class ItemListener implements AdapterView.OnItemClickListener{

		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1, int position,
				long arg3) {
			
			if (!ViewClickFilter.filter()) {
				// The row tapped in the list shown (after a local search, the filtered one).
				Myvillage village = (Myvillage) myVillageAdapter.getItem(position);
				String myvillage = village.name;
				String vid = village.id;
				// from chooses the outcome. "loading" stores the village and opens the main tabs,
				// "repair" returns id and name to the caller without touching appContext, and
				// "main" and the default only store it. Every branch then finishes this screen.
				if ("loading".equals(from)) {
					appContext.setVillage(myvillage, vid, village.serviceType2);
					Intent intent = new Intent(MyVillageActivity.this,MainTabActivity.class);
					AppContext.mainfrom = "myvillage";
					startActivity(intent);
				} else if("repair".equals(from)){
					Intent intent=new Intent();
					intent.putExtra("vid", village.id);
					intent.putExtra("vname", village.name);
					setResult(RESULT_OK,intent);
				} else if("main".equals(from)){
					appContext.setVillage(myvillage, vid, village.serviceType2);
					AppContext.mainfrom = "main";
				}else {
					appContext.setVillage(myvillage, vid, village.serviceType2);
				}
				finish();
			}
		}
		
	}
	
	/**
	 * Replaced by each server response; searchList filters this list, not the adapter's contents.
	 */
	private List<Myvillage> mlist;
	
	private String response;
	public AMapLocationClient mLocationClient = null;
	public AMapLocationClientOption mLocationOption = null;
	private Double geoLat;       //获取纬度
	private Double geoLng;       //获取经度
	
	/**网络请求*/
	private void getVillageList(final String flag, Double lat, Double lng) {

		// Reset to an empty list before each request, so a local search made while a request is
		// pending matches nothing.
		mlist = new ArrayList<Myvillage>();
		
		AjaxParams params = new AjaxParams();
		// For "xy" the coordinates are sent as strings, e.g. 30.5 becomes "30.5". For "name" the
		// current editText text is sent. Any other flag sends no request at all, because only
		// these two flags reach util.getData below.
		if(flag.equals("xy")){
			params.put("lng", String.valueOf(lng));
			params.put("lat", String.valueOf(lat));
			Logger.e("lnggggggggg:" + geoLng);
		}
		if(flag.equals("name")){
			params.put("villageName", editText.getText().toString());
		}
		
		PostParamsUtil util = new PostParamsUtil(this);
		util.setRequestCallback(new PostParamsUtil.RequestCallback() {
			
			@Override
			public void onSuccess(String t) {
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
			public void onCodeSuccess(String t) {
				if(mlist.size()>0){
					mlist.clear();
				}
				// Gson builds a new list from the JSON array, replacing the one cleared above. If
				// Gson yields null, fillData keeps the previous list on screen.
				mlist = new Gson().fromJson(t,
						new TypeToken<ArrayList<Myvillage>>() {
						}.getType());
				
				// The header reflects the source; typing 花园 gives 搜索"花园"相关结果, while a
				// location-driven load shows 自动定位.
				if(flag.equals("xy")){
					topTV.setText("自动定位");
				}else{
					topTV.setText("搜索\""+editText.getText().toString()+"\"相关结果");
				}
				
				fillData(mlist);
			}

			@Override
			public void onCodeFail(String t) {
			}
		});
		if(flag.equals("xy")){
			util.getData(params, Constans.REQUEST_GETVILLAGESBYXY_URL, "getMyvillageXYList", "POST");
		}
		if(flag.equals("name")){
			util.getData(params, Constans.REQUEST_GETVILLAGESBYNAME_URL, "getMyvillageNAMEList", "POST");
		}
	}
	
	/**搜索列表*/
    @SuppressWarnings("static-access")
	private void searchList(String key)
    {//关键字查询
    	// Case-sensitive substring match on name over the last server result. For example, key 花园
    	// keeps 阳光花园 and drops 阳光小区.
    	List<Myvillage> list = new ArrayList<Myvillage>();
    	for(int i=0;mlist!=null && i<mlist.size();i++){
    		if(mlist.get(i).name.indexOf(key)!=-1){
    			list.add(mlist.get(i));
    		}
    	}
    	// Only the adapter is replaced, not fillData, so the no-result layout is left as it was.
    	// Row taps then resolve against this filtered adapter.
    	myVillageAdapter = new MyVillageAdapter(this, list);
		mListView.setAdapter(myVillageAdapter);
    }
    
    /**停止定位*/
    private void stopLocation(){
        // 停止定位
    	if (mLocationClient != null){
    		mLocationClient.stopLocation();
    		// onDestroy releases the client; nulling the field makes later stopLocation calls
    		// no-ops and lets initLocation build a fresh client.
    		mLocationClient.onDestroy();
    		mLocationClient = null;
    	}
    }
    
    /**搜索输入框监听事件*/
    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // These log lines always read searchEditText, whichever of the two fields actually
            // changed.
            System.out.println("-1-onTextChanged-->" + searchEditText.getText().toString() + "<--");
        }
 
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            System.out.println("-2-beforeTextChanged-->" + searchEditText.getText().toString() + "<--");
        }
 
        @Override
        public void afterTextChanged(Editable s) {
            // The Editable passed in is the same instance the changed field's getText() returns,
            // so a reference comparison tells editText apart from searchEditText.
            if (s != editText.getText()) {
            	return;
            }
            // Each keystroke in editText sends a name request. Emptying the field restarts
            // location instead, which brings back the coordinate-based list.
            if(editText.getText().toString().length()>0){
            	getVillageList("name", null, null);
            }else{
            	initLocation();
            }
        }
    };

	@Override
	public void onLocationChanged(AMapLocation aMapLocation) {
		
		if (aMapLocation != null) {
			// Fixes with an error code, or any fix while editText holds text, are ignored. This
			// keeps location results from overwriting a name search, even though the client keeps
			// running during typing.
			if (aMapLocation.getErrorCode() == 0 && editText.getText().length() == 0) {
				//可在其中解析amapLocation获取相应内容。
				
				//获取纬度
		        geoLat=aMapLocation.getLatitude();
		        //获取经度
		        geoLng= aMapLocation.getLongitude();
		        
		        String cityCode = "";
		        String desc = "";
		        // Without extras, citycode and desc stay "" in the logged summary.
		        Bundle locBundle = aMapLocation.getExtras();
		        if (locBundle != null) {
		            cityCode = locBundle.getString("citycode");
		            desc = locBundle.getString("desc");
		        }
		        String str = ("定位成功:(" + geoLng + "," + geoLat + ")"
		                + "\n精    度    :" + aMapLocation.getAccuracy() + "米"
		                + "\n定位方式:" + aMapLocation.getProvider() + "\n定位时间:"
		                + Utils.convertToTime(aMapLocation.getTime()) + "\n城市编码:" + cityCode
		                + "\n位置描述:" + desc + "\n省:" + aMapLocation.getProvince() + "\n市:"
		                + aMapLocation.getCity() + "\n区(县):"
		                + aMapLocation.getDistrict() + "\n区域编码:" + aMapLocation.getAdCode());
		        Logger.e("dingwei:"+str);
		        
		        // Every accepted fix, about every 2 s, sends a new request and rebuilds the list.
		        getVillageList("xy", aMapLocation.getLatitude(), aMapLocation.getLongitude());
			} 
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only a RESULT_OK reply to the REPAIR_ADDR map request is handled: its vid and vname are
		// passed straight back to this screen's caller, and this screen closes. Other codes are
		// ignored.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case REPAIR_ADDR:
				vname=data.getExtras().getString("vname");
				vid=data.getExtras().getString("vid");
				Intent intent=new Intent();
				intent.putExtra("vid", vid);
	        	intent.putExtra("vname", vname);
				setResult(RESULT_OK,intent);
				finish();
				break;
			}
		}
	}
	
	/**监听网络变化的广播*/
	private ConnectivityManager mConnectivityManager;
	private NetworkInfo netInfo;
	/*监听网络变化的广播*/
	private BroadcastReceiver myNetReceiver=new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if(intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION)){
				mConnectivityManager = (ConnectivityManager)MyVillageActivity.this.getSystemService(Context.CONNECTIVITY_SERVICE);
				netInfo = mConnectivityManager.getActiveNetworkInfo();
				// When a network becomes available, location restarts and with it the
				// coordinate-based loading; a lost network only shows a toast.
				if(netInfo != null && netInfo.isAvailable()) {
					
					initLocation();
					
					netInfo.getTypeName();
					
					if(netInfo.getType()==ConnectivityManager.TYPE_WIFI
							|| netInfo.getType()==ConnectivityManager.TYPE_ETHERNET
							|| netInfo.getType()!=ConnectivityManager.TYPE_MOBILE){
					}
					
				} else {
					showToast("网络已断开");
				}
			}
		}
	};
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		
		// Normally already stopped by onPause, in which case this call does nothing.
		stopLocation();
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	@Override
	public void onClick(View v) {
		if (!ViewClickFilter.filter()) {
			switch (v.getId()) {
			// 左上角返回按钮
			case R.id.title_btn_left:
				finish();
				break;
			case R.id.village_clear_btn:
				editText.setText("");
				break;
			case R.id.myvillage_top_tv:
				Intent intentmain = new Intent(MyVillageActivity.this,
						MainTabActivity.class);
				startActivity(intentmain);
				break;
			// Both the map text and the bottom layout open the map. For "repair" it starts for a
			// result, tagged sfrom "other", so the pick comes back through onActivityResult;
			// otherwise it starts plainly with an empty sfrom.
			case R.id.myvillage_map_go:
			case R.id.myvillage_bottom_layout:

				Intent intent = new Intent(MyVillageActivity.this,
						MapVillageActivity.class);
				Bundle bundle=new Bundle();	
				bundle.putSerializable("myvillages", getClass());
				if("repair".equals(from)){
					intent.putExtra("sfrom", "other");
					startActivityForResult(intent, REPAIR_ADDR);
				}else{
					intent.putExtra("sfrom", "");
					startActivity(intent);
				}
				
				// Clearing editText fires afterTextChanged, which calls initLocation; onPause then
				// stops it once the map screen covers this one.
				editText.setText("");
				
				break;

			}
		}
	}
}
