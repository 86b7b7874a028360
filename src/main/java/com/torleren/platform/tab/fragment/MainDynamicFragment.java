/*
 * Home tab fragment that shows a sliding ad banner above a grid of service icons. On each resume
 * it sizes the banner from the screen width, starts the auto-slide timer, posts the village id to
 * the ad endpoint, and rebuilds the grid from the comma-separated service codes returned by
 * appContext.getVillageString(). The HTTP callback fills adList and messages connectHanlder, which
 * binds the list to the ViewPager. adSwitchRunnable moves the pager back and forth every 5
 * seconds; it is stopped while the user drags and on pause or destroy. A grid tap maps the tapped
 * drawable id back to a service code through iconsMap and opens the matching screen, or the login
 * screen when the user is not logged in.
 */
package com.torleren.platform.tab.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;
import android.widget.Toast;

import com.torleren.platform.AppContext;
import com.torleren.platform.R;
import com.torleren.platform.ad.AdBean;
import com.torleren.platform.ad.MainAdAdapter;
import com.torleren.platform.ad.PageIndicatorView;
import com.torleren.platform.adapter.MyGridAdapter;
import com.torleren.platform.housekeeping.HouseMainActivity;
import com.torleren.platform.express.ExpressSubmitActivity;
import com.torleren.platform.homerepair.RepairHomeActivity;
import com.torleren.platform.identify.IdentifyActivity;
import com.torleren.platform.newclass.ClassActivity;
import com.torleren.platform.newhouse.HouseActivity;
import com.torleren.platform.newhouse.NewHouseAppointMentActivity;
import com.torleren.platform.register.LoginActivity;
import com.torleren.platform.shop.ShopActivity;
import com.torleren.platform.utils.Logger;
import com.torleren.platform.widget.MyGridView;
import com.torleren.platform.wuye.WuyeActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MainDynamicFragment extends Fragment implements View.OnClickListener{
	
	
	private ViewPager adViewPager;//广告Pager
	private MainAdAdapter adAdapter;
	private PageIndicatorView pagepoint;

	private MyGridView mGridView;

	private ArrayList<AdBean> adList;//广告集合
	private TextView main_ad_no_tips;//广告无提示信息

	private float adWidthScreenWidthRatio = 1f;//广告Pager的宽度和屏幕宽度比
	private float adWidthHeightRatio = 1.379f;//广告Pager的宽度和高度比
	
	private final int UPDATE_TIME = 5000;//广告图片自动切换间隔
	/**
	 * True moves toward the last page and false toward the first; adSwitchRunnable flips it at
	 * either end.
	 */
	private boolean isAdd = true;//广告图片自动切换方向标识

	/**
	 * Comma-separated service codes read in onResume. It must be set before initGridData and
	 * setGridViewAdapter run, since both split it.
	 */
	private String villageString;	
	
	/**
	 * Inflated once and reused by later onCreateView calls, so the view references set in initView
	 * stay valid.
	 */
	private View layoutView;
	private AppContext appContext;

	/**
	 * Maps service code to drawable id and is rebuilt on each resume. Several codes share one
	 * drawable, so ItemClickListener compares drawable ids rather than codes.
	 */
	private Map<String, Integer> iconsMap = null;

	public MainDynamicFragment() {
		super();
	}


	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The cast requires the application class to be AppContext; any other class throws
		// ClassCastException here.
		appContext = (AppContext) getActivity().getApplication();
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		// Inflation and initView run only on the first call. Later calls return the same view
		// tree.
		if (layoutView == null) {
			layoutView = (View) inflater.inflate(
					R.layout.main_dynamic_fragment, null);
			layoutView.setFocusable(true);
			layoutView.setFocusableInTouchMode(true);
			layoutView.requestFocus();
			initView();
		}
		// A reused view can still be attached to its previous container. Detaching it here avoids
		// the "child already has a parent" IllegalStateException when the fragment manager adds it
		// again.
		ViewGroup parent = (ViewGroup) layoutView.getParent();
		if (parent != null) {
			parent.removeView(layoutView);
		}
		return layoutView;
	}
	

	@Override
	public void onResume() {
		super.onResume();
		// Each resume resizes the pager, posts the auto-slide runnable again and replaces the
		// page-change listener. onPause removes every pending post, so resumes do not stack
		// timers.
		initParams();
		getBannerAd();
		//动态服务类型，用在home页gridview的显示
		villageString = appContext.getVillageString();
			initGridData();
			setGridViewAdapter();
	}
	
	
	private void getBannerAd() {
		
		Logger.e("appContext.getVillageId():"+appContext.getVillageId());
		// A fresh list replaces adList before each request, which lets the callback recognise
		// responses that belong to an older request.
		adList = new ArrayList<AdBean>();
		getAdList(appContext.getVillageId());
		
	}
	
	private void getAdList(String villageid) {
		// Captures the list this request will fill. If another getBannerAd call replaced adList
		// before the response arrives, onSuccess sees a mismatch and discards the response.
		final ArrayList<AdBean> requestList = adList;
		AjaxParams params = new AjaxParams();
		params.put("villageId", villageid);
		FinalHttp fh = new FinalHttp();
		fh.post("http://i.service.example/app/ad/getAdList", params, new AjaxCallBack<String>() {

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
				Logger.e("getADList:"+t);
				// The response is also dropped when the fragment is detached, because
				// getActivity() is needed for the Toast and the adapter.
				if(requestList != adList || getActivity() == null){
					return;
				}
				try {
					JSONObject jsonObject  = new JSONObject(t);
					if(jsonObject!=null){
						// getString throws JSONException when "code" is missing, and the catch
						// below handles it. Only "0" counts as success.
						String code = jsonObject.getString("code");
						if("0".equals(code)){
							//加载成功
							JSONArray dataArray = jsonObject.getJSONArray("data");
							// An empty data array shows the no-ad tip. The fill message is still
							// sent, so the pager gets an empty adapter and the indicator gets a
							// count of 0.
							if(dataArray.length()>0){
								main_ad_no_tips.setVisibility(View.GONE);
								for(int i = 0;i<dataArray.length();i++){
									JSONObject dataJsonObject = dataArray.getJSONObject(i);
									AdBean adBean = new AdBean();
									// optString turns each missing key into an empty string. The
									// server's "sort" field is stored as the bean's order.
									adBean.setEnd_time(dataJsonObject.optString("end_time", ""));
									adBean.setId(dataJsonObject.optString("id", ""));
									adBean.setLink_url(dataJsonObject.optString("link_url", ""));
									adBean.setName(dataJsonObject.optString("name", ""));
									adBean.setOrder(dataJsonObject.optString("sort", ""));
									// pic is kept as the server's relative path: MainAdAdapter
									// puts HOME_REQUEST_URL in front. A missing pic stays empty.
									adBean.setPic(dataJsonObject.optString("pic", ""));
									adBean.setStart_time(dataJsonObject.optString("start_time", ""));
									adBean.setStatus(dataJsonObject.optString("status", ""));
									adBean.setText(dataJsonObject.optString("text", ""));
									adBean.setType(dataJsonObject.optString("type", ""));
									adBean.setVid(dataJsonObject.optString("vid", ""));
									adBean.setClasses(dataJsonObject.optString("classes", ""));
									// adList is the same list as requestList here, because the
									// identity check above passed.
									adList.add(adBean);
								}
								
							}else{
								main_ad_no_tips.setVisibility(View.VISIBLE);
							}
							//开始填充数据
							connectHanlder.sendEmptyMessage(0);
						}else{
							//加载失败，提示返回的错误信息
							String content = jsonObject.optString("result", "");
							// Shows the server's "result" text for any non-zero code, or an empty
							// toast when that key is absent.
							Toast.makeText(getActivity(),content, Toast.LENGTH_SHORT).show();
						}
					}
				} catch (JSONException e) {
					// Malformed JSON is only printed. Ads parsed before the failure stay in
					// adList, but no fill message is sent for them.
					e.printStackTrace();
				}
				
			}

			

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				// A network failure does nothing beyond super, so the banner keeps its previous
				// content and the no-ad tip is not changed.
				super.onFailure(t, errorNo, strMsg);
			}

		});
		
	}

	/**
	 * Binds adList after parsing. It checks getActivity() again because the fragment can detach
	 * between sending and handling the message.
	 */
	@SuppressLint("HandlerLeak")
	private Handler connectHanlder = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			if(adList!=null && getActivity()!=null){
				fillAdData(adList);
			}
		}
		
	};
	
	/**
	 * 广告图片自动切换处理
	 */
	private Handler adSwitchHandler = new Handler();
	/**
	 * Moves the banner back and forth instead of wrapping around. With 3 ads, starting at 0 with
	 * isAdd true, the pages run 0, 1, 2, then 1 (isAdd flips to false), 0, then 1 (isAdd flips to
	 * true), and so on.
	 */
	private Runnable adSwitchRunnable = new Runnable(){

		@Override
		public void run() {
			// With no ads or no pager it skips the move but still reschedules itself, so the timer
			// keeps running until it is removed.
			if(adViewPager!=null && adList!=null && adList.size()>0){
				int currentItem = adViewPager.getCurrentItem();
				int nextPosition;
				if(isAdd){
					if(currentItem == adList.size()-1){
						nextPosition = --currentItem;
						isAdd = false;
					}else{
						nextPosition = ++currentItem;
					}
				}else{
					if(currentItem ==0){
						nextPosition = ++currentItem;
						isAdd = true;
					}else{
						nextPosition = --currentItem;
					}
				}
				adViewPager.setCurrentItem(nextPosition, true);
			}
			// Removing before posting leaves exactly one pending post of this runnable, even if it
			// was also posted from elsewhere.
			adSwitchHandler.removeCallbacks(adSwitchRunnable);
			adSwitchHandler.postDelayed(adSwitchRunnable, UPDATE_TIME);
		}
	};
	@SuppressWarnings("deprecation")
	private void initParams(){
		int adWidth = AppContext.screenWidth;
		// The height follows the width-to-height ratio. For example, a 1080-pixel-wide screen
		// gives 1080 / 1.379 = 783.2, which truncates to 783.
		int adHeight = (int) (adWidth / adWidthHeightRatio);
		ViewGroup.LayoutParams params = adViewPager.getLayoutParams();
		// With a ratio of 1 the pager spans the full screen width.
		params.width=(int)(adWidth* adWidthScreenWidthRatio);
		params.height=adHeight;
		Log.e("paramswidth:",params.width+"");

		// Starts the first 5-second countdown. Later posts come from the runnable itself and from
		// the scroll-state listener.
		adSwitchHandler.postDelayed(adSwitchRunnable, UPDATE_TIME);
		adViewPager.setLayoutParams(params);
        adViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			
			@Override
			public void onPageSelected(int arg0) {
				// Keeps the indicator dot in step with swipes as well as automatic moves.
				pagepoint.setCurrentPosition(arg0);
			}
			
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
				
			}
			
			@Override
			public void onPageScrollStateChanged(int arg0) {
				// Dragging cancels the auto-slide. Any other state (idle or settling) restarts a
				// full 5-second wait, so the pager never moves right after the user lets go.
				if(arg0 == ViewPager.SCROLL_STATE_DRAGGING){
					adSwitchHandler.removeCallbacks(adSwitchRunnable);
				}else{
					adSwitchHandler.removeCallbacks(adSwitchRunnable);
					adSwitchHandler.postDelayed(adSwitchRunnable, UPDATE_TIME);
				}
			}
		});
	}
	
	private void fillAdData(ArrayList<AdBean> list){
		// Sets the indicator to one dot per ad, with the first dot active.
		pagepoint.setPropertise(list.size(), 0);
		// A new adapter is built on every fill, so the pager shows exactly the list from the
		// latest accepted response.
		adAdapter = new MainAdAdapter(getActivity(), list);
		adViewPager.setAdapter(adAdapter);
		adViewPager.setCurrentItem(0);
		adViewPager.invalidate();
	}
	
	
	private void initView() {
		// Called once per inflation. The fields set here are reused on every later resume.
		adViewPager = (ViewPager) layoutView.findViewById(R.id.main_ad_viewpager);
		pagepoint = (PageIndicatorView)layoutView.findViewById(R.id.main_ad_pagepoint); 
		mGridView = (MyGridView) layoutView.findViewById(R.id.main_gridview);
		// A fully transparent selector hides the grid's default pressed highlight.
		mGridView.setSelector(new ColorDrawable(Color.parseColor("#00000000")));
		main_ad_no_tips = (TextView) layoutView.findViewById(R.id.main_ad_no_tips);
	}
	
	private void initGridData(){
		iconsMap = new HashMap<String, Integer>();
		// An unknown code gets no entry. st01/st02 and st03/st04 share one drawable each, so they
		// collapse into a single map value.
		String dynamicTypes[] = villageString.split(",");
		for(int i=0;i<dynamicTypes.length;i++){
			if(dynamicTypes[i].equals("st01")){
				iconsMap.put(dynamicTypes[i], R.drawable.main_repair_icon);
			}
			if(dynamicTypes[i].equals("st02")){
				iconsMap.put(dynamicTypes[i], R.drawable.main_repair_icon);
			}
			if(dynamicTypes[i].equals("st03")){
				iconsMap.put(dynamicTypes[i], R.drawable.main_clean_icon);
			}
			if(dynamicTypes[i].equals("st04")){
				iconsMap.put(dynamicTypes[i], R.drawable.main_clean_icon);
			}
			if(dynamicTypes[i].equals("st05")){
				iconsMap.put(dynamicTypes[i], R.drawable.main_express_icon);
			}
			if(dynamicTypes[i].equals("st06")){
				iconsMap.put(dynamicTypes[i], R.drawable.main_pass_icon);
			}
			if(dynamicTypes[i].equals("st07")){
				iconsMap.put(dynamicTypes[i], R.drawable.main_wuye_icon);
			}
			if(dynamicTypes[i].equals("st08")){
				iconsMap.put(dynamicTypes[i], R.drawable.main_shop_icon);
			}
			if(dynamicTypes[i].equals("st09")){
				iconsMap.put(dynamicTypes[i], R.drawable.main_house_icon);
			}
			if(dynamicTypes[i].equals("st10")){
				iconsMap.put(dynamicTypes[i], R.drawable.main_class_icon);
			}
			if(dynamicTypes[i].equals("st11")){
				iconsMap.put(dynamicTypes[i], R.drawable.main_computer_icon);
			}
			if(dynamicTypes[i].equals("st12")){
				iconsMap.put(dynamicTypes[i], R.drawable.main_xiyi_icon);
			}
			if(dynamicTypes[i].equals("st13")){
				iconsMap.put(dynamicTypes[i], R.drawable.main_xiche_icon);
			}
		}
		setGridViewAdapter();
	}

	private void setGridViewAdapter() {
		// Builds the icon list in code order. For example, "st01,st02,st05" gives [repair, repair,
		// express], which deduplicates to [repair, express]. Codes with no entry add null, and at
		// most one null survives deduplication.
		String dynamicTypes[] = villageString.split(",");
		Logger.e("villageString:"+villageString);
		List<Integer> lstImageItem = new ArrayList<Integer>();
		for(int i=0;i<dynamicTypes.length;i++){
			lstImageItem.add(iconsMap.get(dynamicTypes[i]));

		}

		List<Integer> newList = removeDuplicateWithOrder(lstImageItem);
		// The grid adapter is replaced on every call and kept in myGridAdapter.
		myGridAdapter = new MyGridAdapter(getActivity(), newList);
		mGridView.setAdapter(myGridAdapter);
		mGridView.setOnItemClickListener(new ItemClickListener());
	}
	
	/**
	 * 去除list中的重复元素，且保留顺序
	 */
	public List removeDuplicateWithOrder(List list) {  
	    // HashSet.add returns false for an element already seen, so only first occurrences are
	    // copied and their order is kept. Integer ids compare by value through equals and
	    // hashCode.
	    Set set = new HashSet();  
	    List newList = new ArrayList();  
	    for (Iterator iter = list.iterator(); iter.hasNext();) {  
	        Object element = iter.next();  
	        if (set.add(element))  
	            newList.add(element);  
	    }  
	    return newList;  
	}  
	
	/**
	 * Maps the tapped drawable id back to services. Each check is a separate if, and a shared
	 * drawable such as the one for st01/st02 matches either code.
	 */
	class ItemClickListener implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
								long id) {
			// The cast expects the grid adapter's items to be the Integer drawable ids passed to
			// it.
			Integer item = (Integer) parent.getItemAtPosition(position); 
			Logger.e("itemm:"+item);
			if(item!=null){
				// iconsMap.get returns null for codes this village lacks. item.equals(null) is
				// false, so those branches never fire.
				if(item.equals(iconsMap.get("st01"))  || item.equals(iconsMap.get("st02"))){
					if(appContext.isLogin()){
						Intent repairintent = new Intent(getActivity(),
								RepairHomeActivity.class);
						startActivity(repairintent);
					}else{
						//跳转到登录界面
						gotoLogin();
					}
					
				}
				if(item.equals(iconsMap.get("st03")) || item.equals(iconsMap.get("st04"))){
					if(appContext.isLogin()){
						Intent bxintent = new Intent(getActivity(),
								HouseMainActivity.class);
						startActivity(bxintent);
					}else{
						//跳转到登录界面
						gotoLogin();
					}
					
				}
				if(item.equals(iconsMap.get("st05"))){
					if(appContext.isLogin()){
					Intent repairintent = new Intent(getActivity(),
							ExpressSubmitActivity.class);
					startActivity(repairintent);
					}else{
						//跳转到登录界面
						gotoLogin();
					}
				}
				if(item.equals(iconsMap.get("st06"))){
					if(appContext.isLogin()){
					Intent classintent = new Intent(getActivity(),
							IdentifyActivity.class);
					startActivity(classintent);
					}else{
						//跳转到登录界面
						gotoLogin();
					}
				}
				if(item.equals(iconsMap.get("st07"))){
					if(appContext.isLogin()){
					Intent wuyeintent = new Intent(getActivity(),
							WuyeActivity.class);
					// WuyeActivity and ShopActivity receive the same type and paramType extras as
					// in onClick.
					wuyeintent.putExtra("type", "1");
					wuyeintent.putExtra("paramType", "1");
					startActivity(wuyeintent);
					}else{
						//跳转到登录界面
						gotoLogin();
					}
				}
				if(item.equals(iconsMap.get("st08"))){
					if(appContext.isLogin()){
					Intent shopintent = new Intent(getActivity(),
							ShopActivity.class);
					shopintent.putExtra("type", "3");
					shopintent.putExtra("paramType", "2");
					startActivity(shopintent);
					}else{
						//跳转到登录界面
						gotoLogin();
					}
				}
				// st09 through st13 all open NewHouseAppointMentActivity and differ only in the
				// type extra: st09 "0", st10 "1", st11 "2", st12 "4" and st13 "3".
				if(item.equals(iconsMap.get("st09"))){
					if(appContext.isLogin()){
					Intent newintent = new Intent(getActivity(),
							NewHouseAppointMentActivity.class);
					newintent.putExtra("type", "0");
					startActivity(newintent);
					}else{
						//跳转到登录界面
						gotoLogin();
					}
				}
				if(item.equals(iconsMap.get("st10"))){
					if(appContext.isLogin()){
					Intent newintent = new Intent(getActivity(),
							NewHouseAppointMentActivity.class);
					newintent.putExtra("type", "1");
					startActivity(newintent);
					}else{
						//跳转到登录界面
						gotoLogin();
					}
				}
				if(item.equals(iconsMap.get("st11"))){
					if(appContext.isLogin()){
					Intent newintent = new Intent(getActivity(),
							NewHouseAppointMentActivity.class);
					newintent.putExtra("type", "2");
					startActivity(newintent);
					}else{
						//跳转到登录界面
						gotoLogin();
					}
				}
				if(item.equals(iconsMap.get("st12"))){
					if(appContext.isLogin()){
					Intent newintent = new Intent(getActivity(),
							NewHouseAppointMentActivity.class);
					newintent.putExtra("type", "4");
					startActivity(newintent);
					}else{
						//跳转到登录界面
						gotoLogin();
					}
				}
				if(item.equals(iconsMap.get("st13"))){
					if(appContext.isLogin()){
					Intent newintent = new Intent(getActivity(),
							NewHouseAppointMentActivity.class);
					newintent.putExtra("type", "3");
					startActivity(newintent);
					}else{
						//跳转到登录界面
						gotoLogin();
					}
				}
			}
		}
	}

	/**
	 * Shared path for users who are not logged in: it shows a short toast and opens LoginActivity,
	 * and the requested screen is not opened.
	 */
	private void gotoLogin() {
		Toast.makeText(getActivity(), "您尚未登录", Toast.LENGTH_SHORT).show();
		Intent loginIntent = new Intent(getActivity(), LoginActivity.class);
		startActivity(loginIntent);
	}
	
	/**
	 * Replaced on every setGridViewAdapter call.
	 */
	private MyGridAdapter myGridAdapter;
	

	/**
	 * Routes taps on fixed icon views by view id, each behind the same login check. The targets
	 * differ from the grid's: the house icon opens HouseActivity with type "4", and the class icon
	 * opens ClassActivity.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.main_repair_iv:
			if(appContext.isLogin()){
				Intent repairintent = new Intent(getActivity(),
						RepairHomeActivity.class);
				startActivity(repairintent);
			}else{
				//跳转到登录界面
				gotoLogin();
			}
			
			break;
		case R.id.main_clean_iv:
			if(appContext.isLogin()){
				Intent bxintent = new Intent(getActivity(),
						HouseMainActivity.class);
				startActivity(bxintent);
			}else{
				//跳转到登录界面
				gotoLogin();
			}
			
			break;
		case R.id.main_express_iv:
			if(appContext.isLogin()){
				Intent repairintent = new Intent(getActivity(),
						ExpressSubmitActivity.class);
				startActivity(repairintent);
			}else{
				//跳转到登录界面
				gotoLogin();
			}
			
			break;
		case R.id.main_wuye_iv:
			if(appContext.isLogin()){
				Intent wuyeintent = new Intent(getActivity(),
						WuyeActivity.class);
				wuyeintent.putExtra("type", "1");
				wuyeintent.putExtra("paramType", "1");
				startActivity(wuyeintent);
			}else{
				//跳转到登录界面
				gotoLogin();
			}
			
			break;
		case R.id.main_shop_iv:
			if(appContext.isLogin()){
				Intent shopintent = new Intent(getActivity(),
						ShopActivity.class);
				shopintent.putExtra("type", "3");
				shopintent.putExtra("paramType", "2");
				startActivity(shopintent);
			}else{
				//跳转到登录界面
				gotoLogin();
			}
			
			break;
		case R.id.main_house_iv:
			if(appContext.isLogin()){
				Intent newintent = new Intent(getActivity(),
						HouseActivity.class);
				newintent.putExtra("type", "4");
				newintent.putExtra("paramType", "2");
				startActivity(newintent);
			}else{
				//跳转到登录界面
				gotoLogin();
			}
			
			break;
		case R.id.main_identify_iv:
			if(appContext.isLogin()){
				Intent classintent = new Intent(getActivity(),
						IdentifyActivity.class);
				startActivity(classintent);
			}else{
				//跳转到登录界面
				gotoLogin();
			}
			
			break;
		case R.id.main_class_iv:
			if(appContext.isLogin()){
				Intent classintent = new Intent(getActivity(),
						ClassActivity.class);
				classintent.putExtra("type", "2");
				classintent.putExtra("paramType", "2");
				startActivity(classintent);
			}else{
				//跳转到登录界面
				gotoLogin();
			}
			
			break;
		case R.id.main_computer_iv:
			if(appContext.isLogin()){
				Intent classintent = new Intent(getActivity(),
						NewHouseAppointMentActivity.class);
				classintent.putExtra("type", "2");
				// Only this branch passes a title extra; the grid's st11 path sends the same type
				// without one.
				classintent.putExtra("title", "电脑维修");
				startActivity(classintent);
			}else{
				//跳转到登录界面
				gotoLogin();
			}
			
			break;
		default:
			break;
		}
		
	}
	
	@Override
	public void onPause() {
		super.onPause();
		// Stops the auto-slide while the fragment is not in the foreground. onResume posts it
		// again through initParams.
		if(adSwitchHandler!=null && adSwitchRunnable!=null){
			adSwitchHandler.removeCallbacks(adSwitchRunnable);
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Removes any pending slide so the runnable cannot run against a destroyed fragment's
		// views.
		if(adSwitchHandler!=null && adSwitchRunnable!=null){
			adSwitchHandler.removeCallbacks(adSwitchRunnable);
		}
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	@Override
	public void onDetach() {
		super.onDetach();
	}

}
