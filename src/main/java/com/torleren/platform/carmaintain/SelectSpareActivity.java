/*
 * Lets the user choose one item from each of four part categories for a car's on-site maintenance,
 * keeps a price total, and passes the choices to the submit screen. Startup reads the car's ids
 * from the intent and posts the car id for the service price. Only a successful answer starts the
 * second request, by volume id, for the four part lists. That second response fills the lists,
 * shows each category's first item and its price, builds a drop-down picker for each category, and
 * locks any category that has no items. Checkbox clicks, the "other" box and picker choices all
 * change the shared price1–price4, pos1–pos4 and isClick fields, and each displayed total is
 * recomputed from the four prices plus the service price.
 */
package com.torleren.platform.carmaintain;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.torleren.platform.R;
import com.torleren.platform.TopActivity;
import com.torleren.platform.carmaintain.bean.ServicePriceBean;
import com.torleren.platform.common.Constans;
import com.torleren.platform.utils.ActivityManagerUtil;
import com.torleren.platform.utils.Logger;
import com.torleren.platform.utils.PostParamsUtil;
import com.torleren.platform.widget.ViewClickFilter;
import com.torleren.platform.widget.spiner.AbstractSpinerAdapter;
import com.torleren.platform.widget.spiner.CustemSpinerAdapter;
import com.torleren.platform.widget.spiner.SpinerPopWindow;
import com.torleren.platform.widget.spiner.SpinnerObject;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.http.AjaxParams;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Screen state lives in fields shared by the network callbacks and the click handler. The
 * callbacks write the lists and prices, and onClick reads and changes them.
 */
public class SelectSpareActivity extends TopActivity implements View.OnClickListener{
	// 选择机油。机滤，空气滤芯，空调滤芯等配件
	private TextView spareTV1,spareTV2,spareTV3,spareTV4,submitTV;
	/**
	 * priceTv1 and priceTv3 both show the order total (service price plus checked parts), and
	 * priceTv2 shows the service price alone. titleTv shows car name, car type and a fixed suffix.
	 */
	private TextView priceTv1,priceTv2,priceTv3,titleTv;
	private CheckBox box1,box2,box3,box4,otherBox;
	private String carName;
	private String carType;
   /**
    * Volume id from the intent extra "volumeId". It is the only parameter of the spare-list
    * request.
    */
   private String volumeId;
	/**
	 * One list per category, in the order oil, oil filter, air filter, air-conditioning filter.
	 * They are created empty, so size checks work before any response arrives.
	 */
	private List<SpinnerObject> spares1 = new ArrayList<SpinnerObject>();
	private List<SpinnerObject> spares2 = new ArrayList<SpinnerObject>();
	private List<SpinnerObject> spares3 = new ArrayList<SpinnerObject>();
	private List<SpinnerObject> spares4 = new ArrayList<SpinnerObject>();
	/**
	 * Popups and adapters are built only after the spare list has loaded and stay null until then.
	 * onClick checks each window for null before showing it.
	 */
	private SpinerPopWindow mSpinerPopWindow1,mSpinerPopWindow2,mSpinerPopWindow3,mSpinerPopWindow4;
	private AbstractSpinerAdapter<SpinnerObject> mAdapter1,mAdapter2,mAdapter3,mAdapter4;
	/**
	 * Defaults to "0" so that getTotalPrice and the price views can parse it before the response
	 * replaces it with ecarPriceService.
	 */
	private String serviceprice = "0";
	private String totalprice = "0";
	private String carVol;
	/**
	 * Payment prices from the service price response, sent on as "aliprice" and "wxprice".
	 */
	private String alipayPrice;
	private String wxpayPrice;
	private String Volume;
	private String priceService = "0";
	/**
	 * "0" selects the Lj texts and "1" the Mj texts. It stays null until the service price
	 * response arrives, and submit checks for that.
	 */
	private String priceType;
	private String aliLjText;
	private String aliMjText;
	private String wxljText;
	/**
	 * Car id from the intent extra "carId", sent as the parameter of the service price request.
	 */
	private String id;
	private String wxmjText;
	private String priceNode;
	/**
	 * 判断哪个复选框选中
	 */
	private boolean isBox1 = true,isBox2 = true,isBox3 = true, isBox4 = true;
	
	/**
	 * The layout is added to the base screen before initView looks up its views. initData writes
	 * titleTv, so it must run after initView.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addView(View.inflate(this, R.layout.activity_select_spare, null));
		initView();
		initData();
	}

	
	/**
	 * Requires the starting intent to carry extras with these keys. The car id, not the volume id,
	 * goes to the first request.
	 */
	private void initData() {
		volumeId =getIntent().getExtras().getString("volumeId");
		id =getIntent().getExtras().getString("carId");
		carName =getIntent().getExtras().getString("coaName");
		carType=getIntent().getExtras().getString("car_type");
		carVol = getIntent().getExtras().getString("car_vol");
		titleTv.setText(carName+carType+"系列上门保养");
		// Only the service price request starts here. The spare lists are requested from its
		// success callback.
		getServicePrice(id,false);
		ActivityManagerUtil.getInstance().addActivity(this);
	}
    /**
     * 初始化机油spinpopwindow
     * 
     */
	private void initSpinPopWindow1() {
		// 初始化机油数据
		if(spares1 != null){
			//初始化机油 spinpopwindow
			mAdapter1 = new CustemSpinerAdapter(this);
	  		mAdapter1.refreshData(spares1, 0);
			mSpinerPopWindow1 = new SpinerPopWindow(this);
			mSpinerPopWindow1.setAdatper(mAdapter1);
			// A pick in the popup goes to setClass with the tag "one", which replaces price1 and
			// pos1 and redraws the totals.
			mSpinerPopWindow1.setItemListener(new AbstractSpinerAdapter.IOnItemSelectListener(){
				public void onItemClick(int pos) {
					setClass(pos,spares1,spareTV1,"one");
				}
			});
		}
	}

	/**
     * 初始化机滤spinpopwindow
     * 
     */
	private void initSpinPopWindow2() {
		// Same wiring as the oil picker, with the tag "two" routing picks to price2 and pos2.
		if(spares2 != null){
			//初始化机滤 spinpopwindow
			mAdapter2 = new CustemSpinerAdapter(this);
	  		mAdapter2.refreshData(spares2, 0);
			mSpinerPopWindow2 = new SpinerPopWindow(this);
			mSpinerPopWindow2.setAdatper(mAdapter2);
			mSpinerPopWindow2.setItemListener(new AbstractSpinerAdapter.IOnItemSelectListener(){
				public void onItemClick(int pos) {
					setClass(pos,spares2,spareTV2,"two");
				}
			});
		}
	}

	/**
     * 初始化空气滤器spinpopwindow
     * 
     */
	private void initSpinPopWindow3() {
		// Same wiring, with the tag "three" routing picks to price3 and pos3.
		if(spares3 != null){
			//初始化空气滤器 spinpopwindow
			mAdapter3 = new CustemSpinerAdapter(this);
	  		mAdapter3.refreshData(spares3, 0);
			mSpinerPopWindow3 = new SpinerPopWindow(this);
			mSpinerPopWindow3.setAdatper(mAdapter3);
			mSpinerPopWindow3.setItemListener(new AbstractSpinerAdapter.IOnItemSelectListener(){
				public void onItemClick(int pos) {
					setClass(pos,spares3,spareTV3,"three");
				}
			});
		}
	}
	
	/**
     * 初始化空调滤芯spinpopwindow
     * 
     */
	private void initSpinPopWindow4() {
		// Same wiring, with the tag "four" routing picks to price4 and pos4.
		if(spares4 != null){
			//初始化空调滤芯 spinpopwindow
			mAdapter4 = new CustemSpinerAdapter(this);
	  		mAdapter4.refreshData(spares4, 0);
			mSpinerPopWindow4 = new SpinerPopWindow(this);
			mSpinerPopWindow4.setAdatper(mAdapter4);
			mSpinerPopWindow4.setItemListener(new AbstractSpinerAdapter.IOnItemSelectListener(){
				public void onItemClick(int pos) {
					setClass(pos,spares4,spareTV4,"four");
				}
			});
		}
	}
	
	/**
	 * Each part checkbox, each picker text, the "other" box and the submit and back buttons all
	 * route to onClick. The price views only display values.
	 */
	private void initView() {
		titleView.setText("选择配件");
		btnLeft.setOnClickListener(this);
		submitTV = (TextView) findViewById(R.id.select_spare_submit_tv);
		submitTV.setOnClickListener(this);
		spareTV1 = (TextView) findViewById(R.id.spare_tv1);
		spareTV2 = (TextView) findViewById(R.id.spare_tv2);
		spareTV3 = (TextView) findViewById(R.id.spare_tv3);
		spareTV4 = (TextView) findViewById(R.id.spare_tv4);
		spareTV1.setOnClickListener(this);
		spareTV2.setOnClickListener(this);
		spareTV3.setOnClickListener(this);
		spareTV4.setOnClickListener(this);
		box1 = (CheckBox) findViewById(R.id.box1);
		box2 = (CheckBox) findViewById(R.id.box2);
		box3 = (CheckBox) findViewById(R.id.box3);
		box4 = (CheckBox) findViewById(R.id.box4);
		otherBox = (CheckBox) findViewById(R.id.other);
		
		box1.setOnClickListener(this);
		box2.setOnClickListener(this);
		box3.setOnClickListener(this);
		box4.setOnClickListener(this);
		otherBox.setOnClickListener(this);
		
		priceTv1 = (TextView) findViewById(R.id.spare_price_tv1);
		priceTv2 = (TextView) findViewById(R.id.spare_price_tv2);
		priceTv3 = (TextView) findViewById(R.id.spare_price_tv3);
		titleTv = (TextView) findViewById(R.id.select_spare_name);
	}
     /**
      * 获取服务价格
      */
	private void getServicePrice(String id,boolean flag) {
		// All work happens in onCodeSuccess, and the other callbacks leave the screen as it is. If
		// the request fails, prices stay at "0" and the part lists are never requested.
		AjaxParams params = new AjaxParams();
		params.put("id",id);
		PostParamsUtil util = new PostParamsUtil(this);
		util.setRequestCallback(new PostParamsUtil.RequestCallback() {
			
			@Override
			public void onCodeSuccess(String json) throws JSONException {
				// The spare-list request starts first, so it goes out even if a getString call
				// below throws on a missing key.
				getSpareList(volumeId);
				JSONObject obj = new JSONObject(json);
				ServicePriceBean bean = new ServicePriceBean();
				bean.ecarPriceWxpay = obj.getString("ecarPriceWxpay");
				bean.ecarPriceNode = obj.getString("ecarPriceNode");
				bean.ecarPriceAlipay = obj.getString("ecarPriceAlipay");
				bean.ecarPriceInfoLjByAlipay = obj.getString("ecarPriceInfoLjByAlipay");
				bean.ecarPriceInfoLjByWxpay = obj.getString("ecarPriceInfoLjByWxpay");
				bean.ecarPriceInfoMjByAlipay = obj.getString("ecarPriceInfoMjByAlipay");
				bean.ecarPriceInfoMjByWxpay = obj.getString("ecarPriceInfoMjByWxpay");
				bean.ecarPriceService = obj.getString("ecarPriceService");
				bean.ecarPriceType = obj.getString("ecarPriceType");
				alipayPrice = bean.ecarPriceAlipay;
				wxpayPrice = bean.ecarPriceWxpay;
				priceType = bean.ecarPriceType;
				priceNode = bean.ecarPriceNode;
				priceService = bean.ecarPriceService;
				// Type "0" keeps only the Lj texts and type "1" keeps only the Mj texts. Any other
				// value keeps neither, and submit then sends no text extras.
				if(priceType.equals("0")){
					wxljText = bean.ecarPriceInfoLjByWxpay;
					aliLjText = bean.ecarPriceInfoLjByAlipay;
				}else if(priceType.equals("1")){
					wxmjText = bean.ecarPriceInfoMjByWxpay;
					aliMjText = bean.ecarPriceInfoMjByAlipay;
				}
				serviceprice = bean.ecarPriceService;
				priceTv2.setText(serviceprice);
				Logger.e("serviceprice:"+serviceprice);
				// parseInt throws unless the service price is a plain integer string. Example:
				// "120" makes tprice 120, and totalprice adds whatever part prices are already set
				// (all 0 if the spare list has not loaded yet).
				tprice = Integer.parseInt(serviceprice);
				totalprice = String.valueOf(Integer.parseInt(serviceprice)+price1+price2+price3+price4);
			}
			
			@Override
			public void onSuccess(String json) {
				
			}
			
			@Override
			public void onStart() {
				
			}
			
			@Override
			public void onFalure() {
				
			}
			
			@Override
			public void onCodeFail(String json) {
				
			}
		});
		util.getData(params, Constans.REQUEST_GETSERVICEPRICE_URL,"getserviceprice:", "POST");
		
	}
	
   /**
    * 获取配件列表数据
    */
	private void getSpareList(String volumeId) {
		// Parses the four category arrays into the spare lists, shows defaults and prices, then
		// builds the pickers. A missing array key throws before any list is changed.
		AjaxParams params = new AjaxParams();
		params.put("volumeId", volumeId);
		PostParamsUtil util = new PostParamsUtil(this);
		util.setRequestCallback(new PostParamsUtil.RequestCallback() {
			
			@Override
			public void onCodeSuccess(String json) throws JSONException {
				Logger.e("json:"+json);
				JSONObject obj = new JSONObject(json);
				JSONArray array1 = obj.getJSONArray("jiyouList");
				JSONArray array2 = obj.getJSONArray("jilvList");
				JSONArray array3 = obj.getJSONArray("kongqiList");
				JSONArray array4 = obj.getJSONArray("kongtiaoList");
				Logger.e("size1:"+array1.length());
				Logger.e("size2:"+array2.length());
				Logger.e("size3:"+array3.length());
				Logger.e("size4:"+array4.length());
				// Clearing first means a repeated response replaces the lists instead of adding to
				// them.
				if(spares1.size() > 0){
					spares1.clear();
				}
				if(spares2.size() > 0){
					spares2.clear();
				}
				if(spares3.size() > 0){
					spares3.clear();
				}
				if(spares4.size() > 0){
					spares4.clear();
				}
				for(int i = 0; i < array1.length(); i++){
					JSONObject object = array1.getJSONObject(i);
					SpinnerObject bean = new SpinnerObject();
					// Label example: name "X" with money "300" gives "X[￥300]". data and name hold
					// the same label, and money is kept separately for pricing.
					bean.data = object.getString("name")+"[￥"+object.getString("money")+"]";
					bean.name = object.getString("name")+"[￥"+object.getString("money")+"]";
					bean.id = object.getString("id");
					bean.money = object.getString("money");
					bean.volume = object.getString("volume");
					spares1.add(bean);
				}

				for(int i = 0; i < array2.length(); i++){
					JSONObject object = array2.getJSONObject(i);
					SpinnerObject bean = new SpinnerObject();
					bean.data = object.getString("name")+"[￥"+object.getString("money")+"]";
					bean.name = object.getString("name")+"[￥"+object.getString("money")+"]";
					bean.id = object.getString("id");
					bean.money = object.getString("money");
					bean.volume = object.getString("volume");
					spares2.add(bean);
				}

				for(int i = 0; i < array3.length(); i++){
					JSONObject object = array3.getJSONObject(i);
					SpinnerObject bean = new SpinnerObject();
					bean.data = object.getString("name")+"[￥"+object.getString("money")+"]";
					bean.name = object.getString("name")+"[￥"+object.getString("money")+"]";
					bean.id = object.getString("id");
					bean.money = object.getString("money");
					bean.volume = object.getString("volume");
					spares3.add(bean);
				}

				for(int i = 0; i < array4.length(); i++){
					JSONObject object = array4.getJSONObject(i);
					SpinnerObject bean = new SpinnerObject();
					bean.data = object.getString("name")+"[￥"+object.getString("money")+"]";
					bean.name = object.getString("name")+"[￥"+object.getString("money")+"]";
					bean.id = object.getString("id");
					bean.money = object.getString("money");
					bean.volume = object.getString("volume");
					spares4.add(bean);
				}
				// Each non-empty category shows its first item and takes that item's money as its
				// part price, which matches the pos defaults of 0. An empty category shows "暂无"
				// and keeps its previous price.
				if(spares1.size() > 0){
					spareTV1.setText(spares1.get(0).name);
					// money must be an integer string, or parseInt throws.
					price1 = Integer.parseInt(spares1.get(0).money);
				}else{
					spareTV1.setText("暂无");
				}
				
				if(spares2.size() > 0){
					spareTV2.setText(spares2.get(0).name);
					price2 = Integer.parseInt(spares2.get(0).money);
				}else{
					spareTV2.setText("暂无");
				}
				
				if(spares3.size() > 0){
					spareTV3.setText(spares3.get(0).name);
					price3 = Integer.parseInt(spares3.get(0).money);
				}else{
					spareTV3.setText("暂无");
				}
				
				if(spares4.size() > 0){
					spareTV4.setText(spares4.get(0).name);
					price4 = Integer.parseInt(spares4.get(0).money);
				}else{
					spareTV4.setText("暂无");
				}
                // While "other" is unchecked (isClick true) and at least one box is checked, the
                // total includes the parts. Otherwise only the service price is shown.
                if(isClick){
                	if(box1.isChecked() || box2.isChecked() || box3.isChecked() || box4.isChecked()){
        				priceTv1.setText(""+(getTotalPrice()));
        				priceTv3.setText(""+(getTotalPrice()));
        			}else{
        				priceTv1.setText(serviceprice);
        				priceTv3.setText(serviceprice);
					}
				}else{
					priceTv1.setText(serviceprice);
    				priceTv3.setText(serviceprice);
				}
				// The popups are rebuilt from the refreshed lists on each response. isHave(false)
				// then locks empty categories without touching the totals.
				initSpinPopWindow1();
				initSpinPopWindow2();
				initSpinPopWindow3();
				initSpinPopWindow4();
				isHave(false);
			}
			
			@Override
			public void onSuccess(String json) {

				
			}
			
			@Override
			public void onStart() {

				
			}
			
			@Override
			public void onFalure() {
				
			}
			
			@Override
			public void onCodeFail(String json) {

				
			}
		});
		util.getData(params, Constans.REQUEST_SELECTSPARE_URL, "getSparelList:", "POST");
	}
	/**
	 * 显示spinpopwindow
	 * @param v
	 * @param sv
	 */
	private void showSpinWindow(TextView v,SpinerPopWindow sv) {
		Log.e("", "showSpinWindow");
		// The popup is sized to its anchor text view so it drops down at the same width.
		sv.setWidth(v.getWidth());
		sv.showAsDropDown(v);
	}
	/**
	 * 设置spinpopwindow的选中项的值
	 * @param pos
	 * @param list
	 * @param tv
	 */
     int pos1,pos2,pos3,pos4;
	/**
	 * A pos outside the list is ignored. The type tag picks which price and position to replace,
	 * and tprice swaps the old price for the new one. Example: service 100, price1 300, others 0;
	 * picking an oil that costs 250 sets price1 to 250 and both totals to 350.
	 */
	private void setClass(int pos,List<SpinnerObject> list,TextView tv,String type){
		if(pos >= 0 && pos < list.size()){
			SpinnerObject value = list.get(pos);
			tv.setText(value.data.toString());
			Logger.e("value.money:"+value.money);
			if(type.equals("one")){
				tprice -= price1;
				price1 = Integer.parseInt(value.money.toString());
				// The position is remembered so that re-checking the box later restores this
				// item's price.
				pos1 = pos;
				tprice += price1;
			}
			if(type.equals("two")){
				tprice -= price2;
				price2 = Integer.parseInt(value.money.toString());
				pos2 = pos;
				tprice += price2;
			}
			if(type.equals("three")){
				tprice -= price3;
				price3 = Integer.parseInt(value.money.toString());
				pos3 = pos;
				tprice += price3;
			}
			if(type.equals("four")){
				tprice -= price4;
				price4 = Integer.parseInt(value.money.toString());
				pos4 = pos;
				tprice += price4;
			}
			Logger.e("totalprice:"+getTotalPrice());
			priceTv1.setText(""+getTotalPrice());
			priceTv3.setText(""+getTotalPrice());
		}
	}
	
	/**
	 * Running total changed by setClass and the box handlers. getTotalPrice does not read it, so
	 * the displayed totals come only from the four prices and serviceprice.
	 */
	private int tprice;
	/**
	 * Unchecked parts have price 0, so they drop out of the sum. Example: service "100" with
	 * prices 300, 50, 0, 0 gives "450". serviceprice must parse as an integer.
	 */
	private String getTotalPrice(){
		return String.valueOf(price1+price2+price3+price4+Integer.parseInt(serviceprice));
	}
	
	
	@Override
	protected void onResume() {
		super.onResume();
	} 
	
  /**
   * With click true, it first redraws the totals. If all four prices are 0 and every category has
   * items, the prices are restored from the remembered positions; otherwise the current sum is
   * shown. Then every empty category is locked.
   */
  private void isHave(boolean click){
	  // 如果有一部分配件为空
	  if(click){
		  if((price1+price2+price3+price4) == 0){
				// All four lists must hold items here, because each get(posN) below reads from its
				// list.
				if(spares1.size() > 0 && spares2.size() > 0 && spares3.size() > 0 && spares4.size() > 0){
					priceTv1.setText(""+(Integer.parseInt(serviceprice)+Integer.parseInt(spares1.get(pos1).money)+Integer.parseInt(spares2.get(pos2).money)+Integer.parseInt(spares3.get(pos3).money)+Integer.parseInt(spares4.get(pos4).money)));
					priceTv3.setText(""+(Integer.parseInt(serviceprice)+Integer.parseInt(spares1.get(pos1).money)+Integer.parseInt(spares2.get(pos2).money)+Integer.parseInt(spares3.get(pos3).money)+Integer.parseInt(spares4.get(pos4).money)));
					price1 = Integer.parseInt(spares1.get(pos1).money);
					price2 = Integer.parseInt(spares2.get(pos2).money);
					price3 = Integer.parseInt(spares3.get(pos3).money);
					price4 = Integer.parseInt(spares4.get(pos4).money);
				}
			}else{
				priceTv1.setText(""+getTotalPrice());
				priceTv3.setText(""+getTotalPrice());
			}
	  }
	  
	  if(spares1.size() == 0){
		  box1.setChecked(false);
		  box1.setEnabled(false);
		  spareTV1.setEnabled(false);
		  spareTV1.setText("暂无");
		  // setCompoundDrawables draws with the drawable's own bounds, so the bounds are set to
		  // its minimum size first; otherwise the gray arrow would not show.
		  Drawable nav_up=getResources().getDrawable(R.drawable.carsubmit_a_gray);
		  nav_up.setBounds(0, 0, nav_up.getMinimumWidth(), nav_up.getMinimumHeight());
		  spareTV1.setCompoundDrawables(null, null, nav_up, null); 
	  }
	  if(spares2.size() == 0){
		  box2.setChecked(false);
		  box2.setEnabled(false);
		  spareTV2.setEnabled(false);
		  spareTV2.setText("暂无");
		  Drawable nav_up=getResources().getDrawable(R.drawable.carsubmit_a_gray);
		  nav_up.setBounds(0, 0, nav_up.getMinimumWidth(), nav_up.getMinimumHeight());
		  spareTV2.setCompoundDrawables(null, null, nav_up, null); 
	  }
	  if(spares3.size() == 0){
		  box3.setChecked(false);
		  box3.setEnabled(false);
		  spareTV3.setEnabled(false);
		  spareTV3.setText("暂无");
		  Drawable nav_up=getResources().getDrawable(R.drawable.carsubmit_a_gray);
		  nav_up.setBounds(0, 0, nav_up.getMinimumWidth(), nav_up.getMinimumHeight());
		  spareTV3.setCompoundDrawables(null, null, nav_up, null); 
	  }
	  if(spares4.size() == 0){
		  box4.setChecked(false);
		  box4.setEnabled(false);
		  spareTV4.setEnabled(false);
		  spareTV4.setText("暂无");
		  Drawable nav_up=getResources().getDrawable(R.drawable.carsubmit_a_gray);
		  nav_up.setBounds(0, 0, nav_up.getMinimumWidth(), nav_up.getMinimumHeight());
		  spareTV4.setCompoundDrawables(null, null, nav_up, null); 
	  }
  }
  
  /**
   * Current price of each part, set from the chosen item's money and reset to 0 while its box is
   * unchecked.
   */
  private int price1,price2,price3,price4;
	/**
	 * The default back behavior runs first, then MaintainActivity is started.
	 */
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		Intent intent = new Intent(this,MaintainActivity.class);
		startActivity(intent);
	}

	/**
	 * False while "other" is checked. It decides whether the totals include parts and how the box
	 * handlers recompute tprice.
	 */
	boolean isClick = true;
	@Override
	public void onClick(View view) {
		// When ViewClickFilter.filter() returns true, the click is dropped entirely.
		if (ViewClickFilter.filter()) {
			return;
		}
		switch(view.getId()){
		case R.id.other:
			// Checking "other" unchecks and locks every part. The part prices are left unchanged,
			// but all three price views show only the service price, and submit sends empty part
			// extras because no box is checked.
			if(otherBox.isChecked()){
				isClick = false;
				box1.setChecked(false);
				box2.setChecked(false);
				box3.setChecked(false);
				box4.setChecked(false);
				box1.setEnabled(false);
				box2.setEnabled(false);
				box3.setEnabled(false);
				box4.setEnabled(false);
				Drawable nav_up=getResources().getDrawable(R.drawable.carsubmit_a_gray);
				nav_up.setBounds(0, 0, nav_up.getMinimumWidth(), nav_up.getMinimumHeight());
				spareTV1.setCompoundDrawables(null, null, nav_up, null); 
				spareTV2.setCompoundDrawables(null, null, nav_up, null); 
				spareTV3.setCompoundDrawables(null, null, nav_up, null); 
				spareTV4.setCompoundDrawables(null, null, nav_up, null); 
				spareTV1.setEnabled(false);
				spareTV2.setEnabled(false);
				spareTV3.setEnabled(false);
				spareTV4.setEnabled(false);
				priceTv1.setText(serviceprice);
				priceTv2.setText(serviceprice);
				priceTv3.setText(serviceprice);
			}else{
				// Unchecking "other" checks and enables all four parts at once, including empty
				// categories, until isHave below locks those again.
				box1.setChecked(true);
				box2.setChecked(true);
				box3.setChecked(true);
				box4.setChecked(true);
				box1.setEnabled(true);
				box2.setEnabled(true);
				box3.setEnabled(true);
				box4.setEnabled(true);
				Drawable nav_up=getResources().getDrawable(R.drawable.carsubmit_a);
				nav_up.setBounds(0, 0, nav_up.getMinimumWidth(), nav_up.getMinimumHeight());
				spareTV1.setCompoundDrawables(null, null, nav_up, null); 
				spareTV2.setCompoundDrawables(null, null, nav_up, null); 
				spareTV3.setCompoundDrawables(null, null, nav_up, null); 
				spareTV4.setCompoundDrawables(null, null, nav_up, null); 
				spareTV1.setEnabled(true);
				spareTV2.setEnabled(true);
				spareTV3.setEnabled(true);
				spareTV4.setEnabled(true);
				isClick = true;
				// Each re-checked part is priced again from its remembered choice, as its own box does.
				price1 = spares1.size() > 0 ? Integer.parseInt(spares1.get(pos1).money) : 0;
				price2 = spares2.size() > 0 ? Integer.parseInt(spares2.get(pos2).money) : 0;
				price3 = spares3.size() > 0 ? Integer.parseInt(spares3.get(pos3).money) : 0;
				price4 = spares4.size() > 0 ? Integer.parseInt(spares4.get(pos4).money) : 0;
				if(box1.isChecked() || box2.isChecked() || box3.isChecked() || box4.isChecked()){
					priceTv1.setText(""+getTotalPrice());
					priceTv2.setText(serviceprice);
					priceTv3.setText(""+getTotalPrice());
				}else{
					priceTv1.setText(serviceprice);
					priceTv2.setText(serviceprice);
					priceTv3.setText(serviceprice);
				}
				// isHave then redraws the totals and re-locks the empty categories.
				isHave(isClick);
			}
			break;
		case R.id.box1:
			// Only a non-empty list can restore a price from pos1. The picker is re-enabled with
			// the normal arrow.
			if(box1.isChecked()){
				if(spares1.size() > 0){
					price1 = Integer.parseInt(spares1.get(pos1).money);
					tprice += price1;
					isBox1 = true;
					spareTV1.setEnabled(true);
					Drawable nav_up=getResources().getDrawable(R.drawable.carsubmit_a);
					nav_up.setBounds(0, 0, nav_up.getMinimumWidth(), nav_up.getMinimumHeight());
					spareTV1.setCompoundDrawables(null, null, nav_up, null); 
				}
			}else{
				// With "other" unchecked, tprice is rebuilt from the displayed total, which must
				// parse as an integer, minus this part's price. Example: display "450" with price1
				// 300 gives tprice 150.
				if(isClick){
					tprice = Integer.parseInt(priceTv1.getText().toString())-price1;
				}else{
					tprice -= price1;
				}
				isBox1 = false;
				priceTv3.setText(""+getTotalPrice());
				price1 = 0;
				spareTV1.setEnabled(false);
				Drawable nav_up=getResources().getDrawable(R.drawable.carsubmit_a_gray);
				nav_up.setBounds(0, 0, nav_up.getMinimumWidth(), nav_up.getMinimumHeight());
				spareTV1.setCompoundDrawables(null, null, nav_up, null); 
				// When the last part is unchecked, "other" is checked automatically and every part
				// control is locked. While any part remains priced, "other" is cleared, the boxes
				// of non-empty categories are enabled and only checked parts keep their picker.
				if((price1+price2+price3+price4) == 0){
					otherBox.setChecked(true);
					box1.setEnabled(false);
					box2.setEnabled(false);
					box3.setEnabled(false);
					box4.setEnabled(false);
					spareTV1.setEnabled(false);
					spareTV2.setEnabled(false);
					spareTV3.setEnabled(false);
					spareTV4.setEnabled(false);
				}else{
					otherBox.setChecked(false);
					box1.setEnabled(true);
					box2.setEnabled(spares2.size() > 0);
					box3.setEnabled(spares3.size() > 0);
					box4.setEnabled(spares4.size() > 0);
					spareTV1.setEnabled(false);
					spareTV2.setEnabled(box2.isChecked());
					spareTV3.setEnabled(box3.isChecked());
					spareTV4.setEnabled(box4.isChecked());
				}
			}
			// These final totals are written after price1 is reset to 0, so they leave out the
			// unchecked oil.
			priceTv1.setText(getTotalPrice());
			priceTv3.setText(getTotalPrice());
			break;
		case R.id.spare_tv1:
			// Before the spare list has loaded there is no popup, so a tap on the picker does
			// nothing.
			if (mSpinerPopWindow1 != null) {
				showSpinWindow(spareTV1,mSpinerPopWindow1);
			}
			break;
		case R.id.box2:
			// Requires spares2 to hold an item at pos2. Once the lists have loaded, isHave keeps
			// box2 disabled when its list is empty.
			if(box2.isChecked()){
				tprice += price2;
				price2 = Integer.parseInt(spares2.get(pos2).money);
				isBox2 = true;
				spareTV2.setEnabled(true);
				Drawable nav_up=getResources().getDrawable(R.drawable.carsubmit_a);
				nav_up.setBounds(0, 0, nav_up.getMinimumWidth(), nav_up.getMinimumHeight());
				spareTV2.setCompoundDrawables(null, null, nav_up, null); 
			}else{
				isBox2 = false;
				price2 = 0;
				if(isClick){
					tprice = Integer.parseInt(priceTv1.getText().toString())-price2;
				}else{
					tprice -= price2;
				}
				spareTV2.setEnabled(false);
				Drawable nav_up=getResources().getDrawable(R.drawable.carsubmit_a_gray);
				nav_up.setBounds(0, 0, nav_up.getMinimumWidth(), nav_up.getMinimumHeight());
				spareTV2.setCompoundDrawables(null, null, nav_up, null); 
				// Same locking rule as for the oil box. box2 itself stays enabled so it can be
				// re-checked, and its picker stays off while it is unchecked.
				if((price1+price2+price3+price4) == 0){
					otherBox.setChecked(true);
					box1.setEnabled(false);
					box2.setEnabled(false);
					box3.setEnabled(false);
					box4.setEnabled(false);
					spareTV1.setEnabled(false);
					spareTV2.setEnabled(false);
					spareTV3.setEnabled(false);
					spareTV4.setEnabled(false);
				}else{
					otherBox.setChecked(false);
					box1.setEnabled(spares1.size() > 0);
					box2.setEnabled(true);
					box3.setEnabled(spares3.size() > 0);
					box4.setEnabled(spares4.size() > 0);
					spareTV1.setEnabled(box1.isChecked());
					spareTV2.setEnabled(false);
					spareTV3.setEnabled(box3.isChecked());
					spareTV4.setEnabled(box4.isChecked());
				}
			}
			priceTv1.setText(""+getTotalPrice());
			priceTv3.setText(""+getTotalPrice());
			Logger.e("price2:"+tprice);
			break;
		case R.id.spare_tv2:
			if (mSpinerPopWindow2 != null) {
				showSpinWindow(spareTV2,mSpinerPopWindow2);
			}
			break;
		case R.id.box3:
			// Requires spares3 to hold an item at pos3, which isHave ensures after loading by
			// disabling box3 for an empty list.
			if(box3.isChecked()){
				tprice += price3;
				price3 = Integer.parseInt(spares3.get(pos3).money);
				isBox3 = true;
				spareTV3.setEnabled(true);
				Drawable nav_up=getResources().getDrawable(R.drawable.carsubmit_a);
				nav_up.setBounds(0, 0, nav_up.getMinimumWidth(), nav_up.getMinimumHeight());
				spareTV3.setCompoundDrawables(null, null, nav_up, null); 
			}else{
				isBox3 = false;
				price3 = 0;
				if(isClick){
					tprice = Integer.parseInt(priceTv1.getText().toString())-price3;
				}else{
					tprice -= price3;
				}
				spareTV3.setEnabled(false);
				Drawable nav_up=getResources().getDrawable(R.drawable.carsubmit_a_gray);
				nav_up.setBounds(0, 0, nav_up.getMinimumWidth(), nav_up.getMinimumHeight());
				spareTV3.setCompoundDrawables(null, null, nav_up, null); 
				// Same locking rule, with box3 kept enabled for re-checking and its own picker
				// off.
				if((price1+price2+price3+price4) == 0){
					otherBox.setChecked(true);
					box1.setEnabled(false);
					box2.setEnabled(false);
					box3.setEnabled(false);
					box4.setEnabled(false);
					spareTV1.setEnabled(false);
					spareTV2.setEnabled(false);
					spareTV3.setEnabled(false);
					spareTV4.setEnabled(false);
				}else{
					otherBox.setChecked(false);
					box1.setEnabled(spares1.size() > 0);
					box2.setEnabled(spares2.size() > 0);
					box3.setEnabled(true);
					box4.setEnabled(spares4.size() > 0);
					spareTV1.setEnabled(box1.isChecked());
					spareTV2.setEnabled(box2.isChecked());
					spareTV3.setEnabled(false);
					spareTV4.setEnabled(box4.isChecked());
				}
			}
			priceTv1.setText(""+getTotalPrice());
			priceTv3.setText(""+getTotalPrice());
			Logger.e("price3:"+tprice);
			break;
		case R.id.spare_tv3:
			if (mSpinerPopWindow3 != null) {
				showSpinWindow(spareTV3,mSpinerPopWindow3);
			}
			break;
		case R.id.box4:
			// Requires spares4 to hold an item at pos4, which isHave ensures after loading by
			// disabling box4 for an empty list.
			if(box4.isChecked()){
				tprice += price4;
				price4 = Integer.parseInt(spares4.get(pos4).money);
				isBox4 = true;
				spareTV4.setEnabled(true);
				Drawable nav_up=getResources().getDrawable(R.drawable.carsubmit_a);
				nav_up.setBounds(0, 0, nav_up.getMinimumWidth(), nav_up.getMinimumHeight());
				spareTV4.setCompoundDrawables(null, null, nav_up, null); 
			}else{
				isBox4 = false;
				price4 = 0;
				if(isClick){
					tprice = Integer.parseInt(priceTv1.getText().toString())-price4;
				}else{
					tprice -= price4;
				}
				spareTV4.setEnabled(false);
				Drawable nav_up=getResources().getDrawable(R.drawable.carsubmit_a_gray);
				nav_up.setBounds(0, 0, nav_up.getMinimumWidth(), nav_up.getMinimumHeight());
				spareTV4.setCompoundDrawables(null, null, nav_up, null); 
				// Same locking rule, with box4 kept enabled for re-checking and its own picker
				// off.
				if((price1+price2+price3+price4) == 0){
					otherBox.setChecked(true);
					box1.setEnabled(false);
					box2.setEnabled(false);
					box3.setEnabled(false);
					box4.setEnabled(false);
					spareTV1.setEnabled(false);
					spareTV2.setEnabled(false);
					spareTV3.setEnabled(false);
					spareTV4.setEnabled(false);
				}else{
					otherBox.setChecked(false);
					box1.setEnabled(spares1.size() > 0);
					box2.setEnabled(spares2.size() > 0);
					box3.setEnabled(spares3.size() > 0);
					box4.setEnabled(true);
					spareTV1.setEnabled(box1.isChecked());
					spareTV2.setEnabled(box2.isChecked());
					spareTV3.setEnabled(box3.isChecked());
					spareTV4.setEnabled(false);
				}
			}
			priceTv1.setText(""+getTotalPrice());
			priceTv3.setText(""+getTotalPrice());
			Logger.e("price4:"+tprice);
			break;
		case R.id.spare_tv4:
			if (mSpinerPopWindow4 != null) {
				showSpinWindow(spareTV4,mSpinerPopWindow4);
			}
			break;
		case R.id.select_spare_submit_tv:
			// A checked part whose picker has no text stops the submit with a toast naming that
			// part. Empty categories show "暂无" and are unchecked, so they never trigger this
			// check.
			if(box1.isChecked() && spareTV1.getText().toString().length() == 0){
				showToast("请选择机油品牌");
				return;
			}
			if(box2.isChecked() && spareTV2.getText().toString().length() == 0){
				showToast("请选择机滤");
				return;
			}
			if(box3.isChecked() && spareTV3.getText().toString().length() == 0){
				showToast("请选择空气滤清器");
				return;
			}
			if(box4.isChecked() && spareTV4.getText().toString().length() == 0){
				showToast("请选择空调滤清器");
				return;
			}
			Intent intent = new Intent(this,MaintainSubmitActivity.class);
			intent.putExtra("car", titleTv.getText().toString());
			intent.putExtra("serverPrice", serviceprice);
			// Unchecked parts are still sent, as an empty name and an empty price, so the next
			// screen receives every part key either way.
			if(box1.isChecked()){
				intent.putExtra("jiyou", spareTV1.getText().toString());
				intent.putExtra("jiyouPrice", ""+price1);
			}else{
				intent.putExtra("jiyou", "");
				intent.putExtra("jiyouPrice", "");
			}
			if(box2.isChecked()){
				intent.putExtra("jilv", spareTV2.getText().toString()	);
				intent.putExtra("jilvPrice", ""+price2);
			}else{
				intent.putExtra("jilv", "");
				intent.putExtra("jilvPrice", "");
			}
			if(box3.isChecked()){
				intent.putExtra("kongqi", spareTV3.getText().toString()	);
				intent.putExtra("kongqiPrice", ""+price3);
			}else{
				intent.putExtra("kongqi", "");
				intent.putExtra("kongqiPrice", "");
			}
			if(box4.isChecked()){
				intent.putExtra("kongtiao", spareTV4.getText().toString()	);
				intent.putExtra("kongtiaoPrice", ""+price4);
			}else{
				intent.putExtra("kongtiao", "");
				intent.putExtra("kongtiaoPrice", "");
			}
			// The total is taken from the displayed text rather than recomputed, so it matches
			// what the screen shows.
			intent.putExtra("totalprice",priceTv1.getText().toString());
			// These extras are put before the priceType check. If that check stops the submit, the
			// intent is dropped without being sent.
			intent.putExtra("wxprice",wxpayPrice);
			intent.putExtra("aliprice",alipayPrice);
			// priceType is set only by the service price response. Without that response there
			// are no prices to send, so submit stops here.
			if(priceType == null){
				showToast("网络貌似有问题，请稍后再试");
				return;
			}
			// Type "0" sends the Lj texts and type "1" sends the Mj texts, as stored by
			// getServicePrice. Any other type sends no wxtext or alitext.
			if(priceType.equals("0")){
				intent.putExtra("wxtext", wxljText);
				intent.putExtra("alitext", aliLjText);
			}else if(priceType.equals("1")){
				intent.putExtra("wxtext", wxmjText);
				intent.putExtra("alitext", aliMjText);
			}
			intent.putExtra("priceType", priceType);
			intent.putExtra("carVol",carVol);
			startActivity(intent);
			break;
		// The title bar's back button opens MaintainActivity and finishes this screen.
		case R.id.title_btn_left:
			Intent intentback = new Intent(this,MaintainActivity.class);
			startActivity(intentback);
			finish();
			break;
		}
	}
	

}
