/*
 * Shows one merchant's products as two linked lists, a category menu on the left and a sectioned
 * product list on the right, above a cart bar. The merchant record arrives as a serialized intent
 * extra and is kept in a static field, which also supplies the minimum order price. Each onResume
 * fetches categories and products by POST. The response repaints the cart bar and builds one
 * product map per category, and then fillDatas creates both adapters. The product adapter reports
 * cart changes through three handlers: updateHandler repaints the cart bar, while addHandler and
 * minusHandler fly a small badge toward the cart. The shared isScroll flag and the saved list
 * states keep the two lists' selection in step.
 */
package com.torleren.platform.mall;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.torleren.library.utils.image.ShowImgUtil;
import com.torleren.platform.R;
import com.torleren.platform.TopActivity;
import com.torleren.platform.common.Constans;
import com.torleren.platform.mall.adapter.MallMenuAdapter;
import com.torleren.platform.mall.adapter.MallSectionedAdapter;
import com.torleren.platform.mall.bean.MallCartBean;
import com.torleren.platform.mall.bean.MallDetailBean;
import com.torleren.platform.mall.bean.MallMenuBean;
import com.torleren.platform.mall.bean.MallPriceBean;
import com.torleren.platform.mall.bean.MallPricesBean;
import com.torleren.platform.mall.bean.MallProductBean;
import com.torleren.platform.mall.tmall.MallSeekActivity;
import com.torleren.platform.utils.ActivityManagerUtil;
import com.torleren.platform.utils.Logger;
import com.torleren.platform.utils.PostParamsUtil;
import com.torleren.platform.utils.PostParamsUtil.RequestCallback;
import com.torleren.platform.utils.Utils;
import com.torleren.platform.widget.CircleImageView;
import com.torleren.platform.widget.ViewClickFilter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.tsz.afinal.FinalBitmap;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 超市商品界面
 *
 */
@SuppressLint("HandlerLeak")
public class MallProductActivity extends TopActivity implements OnClickListener{
	private View rootView;
	private List<MallMenuBean> menuBeans;
	private List<MallCartBean> cartBeans;
	private MyMallListView right_listview;
	private ListView left_listView;
	/**
	 * One map per category, in the same order as menuBeans, each holding that category's products
	 * under the key "class"; the list is cleared and refilled on every load.
	 */
	private List<Map<String, List<MallProductBean>>> classBeans;
	private TextView mallCartCountTV,nameTV,timeTV,mallCartPriceTv;
	private CircleImageView iconIV;
	private LinearLayout mall_detail_bg_layout;
	private MallSectionedAdapter sectionedAdapter;
	private RelativeLayout mall_cart_go;
	private MallMenuAdapter mallMenuAdapter;
	private FinalBitmap finalBitmap;
	private TextView  mallOkTv;
	private List<MallPriceBean> pricesBeans;
	private Bitmap loadingBitmap;
	/**
	 * Set from the "malllist" intent extra in initData; getProducts and onClick read its ids, so
	 * it must be set before onResume runs.
	 */
	public static MallDetailBean detailBean;
	private ViewGroup anim_mask_layout;
	private TextView animDotTv;
	/**
	 * Duration in milliseconds shared by the badge flight and the cart pulse.
	 */
	private final int ANIM_TIME=300;
	/**
	 * While false, the next onScroll of the product list only sets it back to true and skips
	 * syncing the menu; menu taps and finger lifts clear it.
	 */
	private boolean isScroll=true;
	/**
	 * Minimum order price as text; only the exact text "0" selects the no-minimum branches,
	 * because every check compares the string with "0".
	 */
	private String q_price="0";
	private MallPricesBean pricesBean;
	private int pos=0;
	private ProgressBar loadingBar;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		rootView=View.inflate(this, R.layout.activity_mall_product, null);
		this.addView(rootView);
		initView();
		initData();
	}

	/**
	 * Reads the merchant record and fills the header; if no record is passed, the header keeps its
	 * layout defaults.
	 */
	private void initData() {
		titleArrow.setVisibility(View.GONE);
		btnLeft.setOnClickListener(this);
		finalBitmap=FinalBitmap.create(this);
		classBeans=new ArrayList<Map<String,List<MallProductBean>>>();
		detailBean=(MallDetailBean) getIntent().getSerializableExtra("malllist");
		if(detailBean!=null){
			pricesBeans=detailBean.expensesList;
			if(pricesBeans!=null&&pricesBeans.size()>0){
				// Later entries overwrite earlier ones, so the last entry with price_type "1"
				// wins; with no such entry the price stays "0".
				for(int i=0;i<pricesBeans.size();i++){
					if(pricesBeans.get(i).price_type.equals("1")){
						q_price=pricesBeans.get(i).price;
					}
				}
				
			}
	    	// Names longer than 10 characters are cut to their first 11 characters plus "...": a
	    	// 15-character name shows 11 characters and the ellipsis, while a 10-character name
	    	// shows in full.
	    	if(detailBean.business_name.length()>10){
	    		titleView.setText(detailBean.business_name.substring(0, 11)+"...");
	    	}else{
	    		titleView.setText(detailBean.business_name);
	    	}
			nameTV.setText(detailBean.business_name);
			timeTV.setText(detailBean.bussiness_servicetime);
			Resources res = getResources(); 
			// Decoded once and used as both the loading and the failure image for the background;
			// onDestroy recycles it.
			if(loadingBitmap==null){
			    loadingBitmap = BitmapFactory.decodeResource(res, R.drawable.mall_derault_bg);
			}
			ShowImgUtil.setIcon(this, Constans.MALL_REQUEST_URL+detailBean.business_logo, iconIV, R.drawable.scan_default_user_icon, R.drawable.scan_default_user_icon);
			finalBitmap.display(mall_detail_bg_layout, Constans.MALL_REQUEST_URL+detailBean.business_bgimg, loadingBitmap,loadingBitmap);
		}
		anim_mask_layout=createAnimLayout();
	}
	@Override
	protected void onResume() {
		super.onResume();
		bgView.setVisibility(View.GONE);
		getProducts();
	}
	@Override
	protected void onPause() {
		super.onPause();
	}
	/**
	 * Adds a full-screen transparent LinearLayout on top of the window's decor view, so the badge
	 * can move over any other content; each call adds one more layer.
	 */
	private ViewGroup createAnimLayout() {
		ViewGroup rootView = (ViewGroup) getWindow().getDecorView();   
		LinearLayout animLayout = new LinearLayout(this);
		LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		animLayout.setLayoutParams(lp);
		animLayout.setId(Integer.MAX_VALUE);
		animLayout.setBackgroundResource(android.R.color.transparent);
		rootView.addView(animLayout);
		return animLayout;
	}

	/**
	 * Places the view at the given coordinates through its left and top margins, which the
	 * LinearLayout layer applies as its offset from the layer's corner.
	 */
	private View addViewToAnimLayout(final ViewGroup vg, final View view,
			int[] location) {
		int x = location[0];
		int y = location[1];
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		lp.leftMargin = x;
		lp.topMargin = y;
		view.setLayoutParams(lp);
		return view;
	}
	/**
	 * Flies the badge from the tapped button toward the cart. The horizontal move is linear and
	 * the vertical move accelerates, so together they trace a curve.
	 */
	private void setAnim(final View v, int[] start_location){
		anim_mask_layout = null;
		anim_mask_layout=createAnimLayout();
		anim_mask_layout.addView(v);
		final View view = addViewToAnimLayout(anim_mask_layout, v,
				start_location);
		int[] end_location = new int[2];
		mallCartCountTV.getLocationInWindow(end_location);
		Logger.e("startx:"+start_location[0]);
		// The badge ends 30dp from the left edge: if it starts at x 600px and 30dp is 60px, then
		// endX is -600 + 60 = -540.
		int endX = 0 - start_location[0] + Utils.dip2px(this, 30);
		Logger.e("endX:"+endX);
		// The start comes from screen coordinates and the end from window coordinates; the
		// vertical distance is their difference.
		int endY = end_location[1] - start_location[1];
		TranslateAnimation translateAnimationX = new TranslateAnimation(0, endX, 0,
				0);
		translateAnimationX.setInterpolator(new LinearInterpolator());
		translateAnimationX.setRepeatCount(0);
		translateAnimationX.setFillAfter(true);
		TranslateAnimation translateAnimationY = new TranslateAnimation(0, 0,
				0, endY);
		translateAnimationY.setInterpolator(new AccelerateInterpolator());
		translateAnimationY.setRepeatCount(0);
		translateAnimationX.setFillAfter(true);

		// Passing false lets each child keep its own interpolator, while the set's duration
		// applies to both moves.
		AnimationSet set = new AnimationSet(false);
		set.setFillAfter(false);
		set.addAnimation(translateAnimationY);
		set.addAnimation(translateAnimationX);
		set.setDuration(ANIM_TIME);
		view.startAnimation(set);
		set.setAnimationListener(new AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
				v.setVisibility(View.VISIBLE);
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				// The badge is hidden on arrival and the cart bar then pulses.
				v.setVisibility(View.GONE);
				setCartScale();
			}
		});
	}
	private void setCartScale(){
		// Grows the cart bar to 117% around its centre; fillAfter is left unset, so it snaps back
		// when the pulse ends.
		ScaleAnimation scaleAnimation=new ScaleAnimation(1.0f, 1.17f, 1.0f, 1.17f, Animation.RELATIVE_TO_SELF, .5f, Animation.RELATIVE_TO_SELF, .5f);
		scaleAnimation.setDuration(ANIM_TIME);
		mall_cart_go.startAnimation(scaleAnimation);
	}

	/**
	 * 获取超市商品
	 */
	private void getProducts(){
		// Both lists are emptied first because onCodeSuccess appends to classBeans, and a reload
		// would otherwise stack new categories after the old ones.
		if(menuBeans!=null){
			menuBeans.clear();
		}
		if(classBeans!=null){
			classBeans.clear();
		}
		AjaxParams params=new AjaxParams();
		params.put("customerId", appContext.getUid());
		params.put("businessId", detailBean.business_id);
		params.put("serviceId", detailBean.service_id);
		Logger.e("customerId"+appContext.getUid());
		Logger.e("businessId"+detailBean.business_id);
		PostParamsUtil utils=new PostParamsUtil(this);
		// onStart shows the spinner and the bgView overlay, and onFalure hides both; onCodeSuccess
		// does the parsing and hides the spinner only after all parsing is done.
		utils.setRequestCallback(new RequestCallback() {
			@Override
			public void onSuccess(String json) {
				bgView.setVisibility(View.GONE);
			}
			@Override
			public void onStart() {
				loadingBar.setVisibility(View.VISIBLE);
				bgView.setVisibility(View.VISIBLE);
			}
			@Override
			public void onFalure() {
				loadingBar.setVisibility(View.GONE);
				bgView.setVisibility(View.GONE);
			}

			@Override
			public void onCodeSuccess(String json) throws JSONException {
				JSONObject obj=new JSONObject(json);
				JSONArray menuArray=obj.getJSONArray("categoryList");
				JSONObject productObj=obj.getJSONObject("productList");
				allNum=productObj.getString("productNumAll");
				allPrice=String.valueOf(productObj.getDouble("productPriceAll"));
				// Four cases: a minimum is set or not, and the cart is empty or not. For example,
				// with q_price "20", allNum "3" and allPrice 15.5, Utils.sub gives -4.5, so the
				// button is disabled and shows the minimum text.
				if(!q_price.equals("0")){//起送价不为0
					if(allNum.equals("0")){//总数为0
						mall_cart_go.setBackgroundResource(R.drawable.mall_cart_bg);
						mall_cart_go.setEnabled(false);
						mallCartCountTV.setEnabled(false);
						mallCartCountTV.setVisibility(View.GONE);
						mallCartPriceTv.setText("购物车是空的");
						mallOkTv.setEnabled(false);
						// With an empty cart the button is always disabled, but its text and
						// colours change only when the total is below the minimum; otherwise they
						// keep the previous state.
						if(Utils.sub(Double.parseDouble(allPrice), Double.parseDouble(q_price))<0){
							mallOkTv.setText("满"+q_price+"元起送");
							mallOkTv.setTextColor(getResources().getColor(R.color.textColor_666666));
							mallOkTv.setBackgroundColor(getResources().getColor(R.color.cccccc));
						}
					}else{
						mall_cart_go.setBackgroundResource(R.drawable.mall_cart_select_bg);
						mall_cart_go.setEnabled(true);
						mallCartCountTV.setEnabled(true);
						mallCartCountTV.setVisibility(View.VISIBLE);
						if(Utils.sub(Double.parseDouble(allPrice), Double.parseDouble(q_price))>=0){
							mallOkTv.setEnabled(true);
							mallOkTv.setText("选好了");
							mallOkTv.setTextColor(getResources().getColor(R.color.white));
							mallOkTv.setBackgroundColor(getResources().getColor(R.color.topbar_textcolor));
						}else{
							mallOkTv.setEnabled(false);
							mallOkTv.setText("满"+q_price+"元起送");
							mallOkTv.setTextColor(getResources().getColor(R.color.textColor_666666));
							mallOkTv.setBackgroundColor(getResources().getColor(R.color.cccccc));
						}
						mallCartPriceTv.setText("￥"+Utils.convertDoubleTwo(Double.valueOf(Double.parseDouble(allPrice))));
					}
				}else{
					// With no minimum, an empty cart shows "0元起送" on a grey button, and any item
					// enables the "选好了" button.
					if(allNum.equals("0")){//总数为0
						mall_cart_go.setBackgroundResource(R.drawable.mall_cart_bg);
						mall_cart_go.setEnabled(false);
					    mallCartCountTV.setVisibility(View.GONE);
					    mallOkTv.setVisibility(View.VISIBLE);
					    mallOkTv.setEnabled(false);
				    	mallOkTv.setText("0元起送");
				    	mallOkTv.setTextColor(getResources().getColor(R.color.textColor_666666));
				        mallOkTv.setBackgroundColor(getResources().getColor(R.color.cccccc));
					    mallCartPriceTv.setText("购物车是空的");
					}else{
						mall_cart_go.setBackgroundResource(R.drawable.mall_cart_select_bg);
						mallCartCountTV.setEnabled(true);
						mall_cart_go.setEnabled(true);
						mallCartCountTV.setVisibility(View.VISIBLE);
						mallOkTv.setVisibility(View.VISIBLE);
						mallOkTv.setEnabled(true);
				    	mallOkTv.setText("选好了");
				    	mallOkTv.setTextColor(getResources().getColor(R.color.white));
				        mallOkTv.setBackgroundColor(getResources().getColor(R.color.topbar_textcolor));
				        mallCartPriceTv.setText("￥"+Utils.convertDoubleTwo(Double.valueOf(Double.parseDouble(allPrice))));
				        mallCartCountTV.setText(""+allNum);
					}
				}
				// The count label gets the raw count in every branch, even where it is hidden.
				mallCartCountTV.setText(allNum);
				menuBeans=new Gson().fromJson(menuArray.toString(), new TypeToken<ArrayList<MallMenuBean>>(){}.getType());
				if(menuBeans!=null&&menuBeans.size()>0){
					for(int i=0;i<menuBeans.size();i++){
						// Each category id must also be a key in productList, or getJSONArray
						// throws a JSONException that ends this callback before fillDatas runs and
						// before the spinner is hidden.
						JSONArray productArray=productObj.getJSONArray(menuBeans.get(i).id);
						Map<String, List<MallProductBean>> map=new HashMap<String, List<MallProductBean>>();
						List<MallProductBean> productBeans=new ArrayList<MallProductBean>();
						List<MallProductBean> classs=new Gson().fromJson(productArray.toString(), new TypeToken<ArrayList<MallProductBean>>(){}.getType());
						map.put("class", classs);
						classBeans.add(map);
					}
				// Reached only when categoryList parses to at least one entry; otherwise the
				// adapters are not rebuilt.
				if(menuBeans!=null&&classBeans!=null)
				  fillDatas();
				}
				loadingBar.setVisibility(View.GONE);
			}

			@Override
			public void onCodeFail(String json) {
				loadingBar.setVisibility(View.GONE);
			}
		});
		utils.getData(params, Constans.REQUEST_GETCATEGORYPRODUCTLIST_URL, "MallClassdata:","POST");
	}
	/**
	 * Count and total from the latest product response, kept as text and compared with "0".
	 */
	private String allNum;
	private String allPrice;
	/**
	 * Saved scroll states of the menu and product lists, restored by fillDatas so that a reload
	 * keeps both positions.
	 */
	private Parcelable menuState;
	private Parcelable classState;
	/**
	 * Receives a MallPricesBean from the product adapter after each cart change. It repaints the
	 * cart bar with the same four-way logic as onCodeSuccess, using totalProduct and totalPrice.
	 */
	Handler updateHandler=new Handler(){
		
		public void handleMessage(Message msg) {
			MallPricesBean pricesBean=(MallPricesBean) msg.obj;
			if(pricesBean!=null){
				if(!q_price.equals("0")){//起送价不为0
					if(pricesBean.totalProduct.equals("0")){//总数为0
						mall_cart_go.setBackgroundResource(R.drawable.mall_cart_bg);
						mallOkTv.setEnabled(false);
						mall_cart_go.setEnabled(false);
						mallCartCountTV.setEnabled(false);
						mallCartCountTV.setVisibility(View.GONE);
						mallCartPriceTv.setText("购物车是空的");
						if(Utils.sub(Double.parseDouble(pricesBean.totalPrice), Double.parseDouble(q_price))<0){
							mallOkTv.setText("满"+q_price+"元起送");
							mallOkTv.setBackgroundColor(getResources().getColor(R.color.cccccc));
							mallOkTv.setTextColor(getResources().getColor(R.color.textColor_666666));
						}
					}else{
						mall_cart_go.setBackgroundResource(R.drawable.mall_cart_select_bg);
						mall_cart_go.setEnabled(true);
						mallCartCountTV.setEnabled(true);
						mallCartCountTV.setVisibility(View.VISIBLE);
						if(Utils.sub(Double.parseDouble(pricesBean.totalPrice), Double.parseDouble(q_price))>=0){
							mallOkTv.setEnabled(true);
							mallOkTv.setText("选好了");
							mallOkTv.setTextColor(getResources().getColor(R.color.white));
							mallOkTv.setBackgroundColor(getResources().getColor(R.color.topbar_textcolor));
						}else{
							mallOkTv.setEnabled(false);
							mallOkTv.setText("满"+q_price+"元起送");
							mallOkTv.setBackgroundColor(getResources().getColor(R.color.cccccc));
							mallOkTv.setTextColor(getResources().getColor(R.color.textColor_666666));
						}
						mallCartPriceTv.setText("￥"+Utils.convertDoubleTwo(Double.valueOf(Double.parseDouble(pricesBean.totalPrice))));
					}
					
				}else{
					if(pricesBean.totalProduct.equals("0")){//总数为0
						mall_cart_go.setBackgroundResource(R.drawable.mall_cart_bg);
						mall_cart_go.setEnabled(false);
					    mallCartCountTV.setVisibility(View.GONE);
					    mallOkTv.setVisibility(View.VISIBLE);
					    mallOkTv.setEnabled(false);
				    	mallOkTv.setText("0元起送");
				    	mallOkTv.setTextColor(getResources().getColor(R.color.textColor_666666));
				        mallOkTv.setBackgroundColor(getResources().getColor(R.color.cccccc));
					    mallCartPriceTv.setText("购物车是空的");
					}else{
						mall_cart_go.setBackgroundResource(R.drawable.mall_cart_select_bg);
						mall_cart_go.setEnabled(true);
						// The raw total set here is replaced a few lines below by the formatted
						// total.
						mallCartPriceTv.setText(pricesBean.totalPrice);
						mallOkTv.setVisibility(View.VISIBLE);
						mallCartCountTV.setEnabled(true);
						mallCartCountTV.setVisibility(View.VISIBLE);
						mallOkTv.setEnabled(true);
				    	mallOkTv.setText("选好了");
				    	mallOkTv.setTextColor(getResources().getColor(R.color.white));
				        mallOkTv.setBackgroundColor(getResources().getColor(R.color.topbar_textcolor));
				        mallCartPriceTv.setText("￥"+Utils.convertDoubleTwo(Double.valueOf(Double.parseDouble(pricesBean.totalPrice))));
				        mallCartCountTV.setText(""+pricesBean.totalProduct);
					}
				}
			}
			mallCartCountTV.setText(pricesBean.totalProduct);
		}
	};
	/**
	 * rightPos is the section last synced from the product list, and menuPos is the selected menu
	 * entry, which is also used to restore the selection after a reload.
	 */
	int rightPos=0;
	int menuPos=0;
	/**
	 * Builds fresh adapters on every load and hands the three handlers to the product adapter, so
	 * its add, remove and total events come back to this screen.
	 */
	private void fillDatas(){
		sectionedAdapter=new MallSectionedAdapter(MallProductActivity.this, menuBeans, classBeans,addHandler,minusHandler,detailBean,updateHandler,bgView);
		right_listview.setAdapter(sectionedAdapter);
		if(sectionedAdapter!=null){
			sectionedAdapter.notifyDataSetChanged();
		}
		mallMenuAdapter=new MallMenuAdapter(MallProductActivity.this, menuBeans);
		left_listView.setAdapter(mallMenuAdapter);
		if(mallMenuAdapter!=null){
			mallMenuAdapter.notifyDataSetChanged();
		}
		// Restoring after a reload re-marks the selected menu entry and jumps the product list to
		// that section. Each section takes its product count plus one header row: with sections of
		// 3 and 5 products and menuPos 2, the position is (3+1)+(5+1) = 10.
		if(menuState!=null){
			MallMenuBean bean=(MallMenuBean) mallMenuAdapter.getItem(menuPos);
			bean.isSelect="1";
			mallMenuAdapter.setList(bean, menuPos);
			mallMenuAdapter.notifyDataSetChanged();
			int rightSection = 0;  
            for (int i = 0; i < menuPos; i++) {  
                rightSection += sectionedAdapter.getCountForSection(i) + 1;  
            }  
            right_listview.setSelection(rightSection); 
			// The saved scroll states are applied after setSelection, so an exact saved position
			// takes precedence over the section jump.
			left_listView.onRestoreInstanceState(menuState);
		}
		if(classState!=null){
			right_listview.onRestoreInstanceState(classState);
		}
		// A transparent selector leaves the highlight to the isSelect flag that the menu adapter
		// draws.
		left_listView.setSelector(new ColorDrawable(0));
		left_listView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View view, int position,
					long arg3) {
				// Taps rejected by ViewClickFilter.filter() are ignored.
				if(!ViewClickFilter.filter()){
					menuPos=position;
					// Clearing the flag stops the scroll caused by setSelection from syncing the
					// menu back to a different section.
					isScroll=false;
					MallMenuBean bean=(MallMenuBean) mallMenuAdapter.getItem(position);
					bean.isSelect="1";
					mallMenuAdapter.setList(bean, position);
					mallMenuAdapter.notifyDataSetChanged();
					int rightSection = 0;  
		            // Same header-plus-rows sum as in the restore step, giving the flat position
		            // of the tapped category's header.
		            for (int i = 0; i < position; i++) {  
		                rightSection += sectionedAdapter.getCountForSection(i) + 1;  
		            }  
		            right_listview.setSelection(rightSection);  
					// Saved at once so that a reload returns to the jumped-to section.
					classState=right_listview.onSaveInstanceState();
				}
			}
		});
		left_listView.setOnScrollListener(new OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView absListView, int i) {
				// Saves the menu position on every scroll state change.
				menuState=left_listView.onSaveInstanceState();
			}

			@Override
			public void onScroll(AbsListView absListView, int i, int i1, int i2) {

			}
		});
		
		right_listview.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View view, MotionEvent motionEvent) {
				// A finger lift clears the flag, so the first scroll callback after it is skipped.
				// Returning false still lets the list handle the touch.
				if(motionEvent.getAction()==MotionEvent.ACTION_UP){
					isScroll=false;
				}
				return false;
			}
		});
		right_listview.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView arg0, int arg1) {
				classState=right_listview.onSaveInstanceState();
			}
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// When the first visible row belongs to a section other than rightPos, that menu
				// entry is marked selected and the menu scrolls to it. Clearing the flag
				// afterwards means syncs happen at most on every other scroll callback.
				if (isScroll) {
						if(sectionedAdapter.getSectionForPosition(firstVisibleItem)!=rightPos){
							// The loop only looks for the index equal to the visible section;
							// indexes outside menuBeans match nothing, and only the menu scroll
							// runs.
							for (int i = 0; i < menuBeans.size(); i++) {
								if (i == sectionedAdapter.getSectionForPosition(firstVisibleItem)) {
									menuState=left_listView.onSaveInstanceState();
									menuPos=sectionedAdapter.getSectionForPosition(firstVisibleItem);
									rightPos =sectionedAdapter.getSectionForPosition(firstVisibleItem);
									MallMenuBean bean=(MallMenuBean) mallMenuAdapter.getItem(sectionedAdapter.getSectionForPosition(firstVisibleItem));
									bean.isSelect="1";
									mallMenuAdapter.setList(bean, sectionedAdapter.getSectionForPosition(firstVisibleItem));
									mallMenuAdapter.notifyDataSetChanged();
									isScroll=false;
								}
							}
							left_listView.setSelection(menuPos);
							isScroll=false;
						}
				} else {
					isScroll=true;
				}
			}
		});
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Frees the shared placeholder bitmap that was decoded in initData.
		if(loadingBitmap!=null){
			loadingBitmap.recycle();
		}
	}

	


	/**
	 * Looks up the views and wires their clicks, and registers this screen with
	 * ActivityManagerUtil. The search button is hidden but still opens MallSeekActivity.
	 */
	private void initView() {
		right_listview=(MyMallListView) findViewById(R.id.pinnedListView);
		mallCartCountTV=(TextView) findViewById(R.id.mall_cart_count_tv);
		mallCartCountTV.setOnClickListener(this);
		iconIV=(CircleImageView) findViewById(R.id.mall_class_img);
		nameTV=(TextView) findViewById(R.id.mall_class_name);
		timeTV=(TextView) findViewById(R.id.mall_class_time);
		mall_detail_bg_layout=(LinearLayout) findViewById(R.id.mall_detail_bg_layout);
		mall_detail_bg_layout.setOnClickListener(this);
		left_listView=(ListView) findViewById(R.id.left_listview);
		mall_cart_go=(RelativeLayout) findViewById(R.id.mall_cart_go);
		mall_cart_go.setOnClickListener(this);
		mallCartPriceTv=(TextView) findViewById(R.id.mall_cart_go_tips);
		mallOkTv=(TextView) findViewById(R.id.mall_cart_is_ok);
		loadingBar=(ProgressBar) findViewById(R.id.mall_product_loadingbar);
		mallOkTv.setOnClickListener(this);
		ActivityManagerUtil.getInstance().addActivity(this);
		btnRight1.setVisibility(View.GONE);
		btnRight1.setImageResource(R.drawable.mall_search_btn);
		btnRight1.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent=new Intent(MallProductActivity.this, MallSeekActivity.class);
				startActivity(intent);
			}
		});
	}
	
	/**
	 * msg.obj must be the tapped ImageView; a "1" badge starts from its on-screen position and
	 * flies to the cart.
	 */
	Handler addHandler=new Handler(){
		public void handleMessage(Message msg) {
			ImageView iv=(ImageView) msg.obj;
			final int[] start_location = new int[2];// 一个整型数组，用来存储按钮的在屏幕的X、Y坐标
			iv.getLocationOnScreen(start_location);
			animDotTv = new TextView(MallProductActivity.this);
			animDotTv.setText("1");
			animDotTv.setTextColor(getResources().getColor(R.color.white));
			animDotTv.setGravity(Gravity.CENTER);
			animDotTv.setBackgroundResource(R.drawable.mall_cart_count_bg);
			setAnim(animDotTv, start_location);// 开始执行动画
		};
	};
	
	/**
	 * Same as addHandler but with a "-1" badge, which also flies toward the cart.
	 */
	Handler minusHandler=new Handler(){
		public void handleMessage(Message msg) {
			ImageView iv=(ImageView) msg.obj;
			final int[] start_location = new int[2];// 一个整型数组，用来存储按钮的在屏幕的X、Y坐标
			iv.getLocationOnScreen(start_location);
			animDotTv = new TextView(MallProductActivity.this);
			animDotTv.setText("-1");
			animDotTv.setTextColor(getResources().getColor(R.color.white));
			animDotTv.setGravity(Gravity.CENTER);
			animDotTv.setBackgroundResource(R.drawable.mall_cart_count_bg);
			setAnim(animDotTv, start_location);// 开始执行动画
		};
	};

	/**
	 * Routes taps after the click filter: back closes the screen, the header opens the detail
	 * screen, and the ok text opens the submit screen. The count badge and the cart bar both open
	 * the cart with the business id and q_price. Each target gets detailBean under the key
	 * "detailBean".
	 */
	@Override
	public void onClick(View v) {
		if(!ViewClickFilter.filter()){
		switch (v.getId()) {
		case R.id.title_btn_left:
			finish();
			break;
		case R.id.mall_detail_bg_layout:
			Intent detailintent=new Intent(MallProductActivity.this, MallDetailActivity.class);
			Bundle detailbundle = new Bundle();
			detailbundle.putSerializable("detailBean", detailBean);
			detailintent.putExtras(detailbundle);
			startActivity(detailintent);
			break;
		case R.id.mall_cart_is_ok:
			Intent submitintent=new Intent(MallProductActivity.this, MallSubmitActivity.class);
			Bundle submitbundle = new Bundle();
			submitbundle.putSerializable("detailBean", detailBean);
			submitintent.putExtras(submitbundle);
			startActivity(submitintent);
			break;
		case R.id.mall_cart_count_tv:
		case R.id.mall_cart_go:
			Intent intent=new Intent(MallProductActivity.this, MallCartActivity.class);
			intent.putExtra("businessId", detailBean.business_id);
			intent.putExtra("q_price", q_price);
			Bundle bundle = new Bundle();
			bundle.putSerializable("detailBean", detailBean);
			intent.putExtras(bundle);
			startActivity(intent);
			break;
		default:
			break;
		}
		}
	}
	/**
	 * Inflates bg_pop as a full-screen popup that does not take focus, plays the enter animation
	 * on the content and its inner layout, and shows it at the bottom of the parent as soon as it
	 * is constructed.
	 */
	class BgPopupWindows extends PopupWindow {

		public BgPopupWindows(Context mContext, View parent) {

			View view = View.inflate(mContext, R.layout.bg_pop, null);

			view.startAnimation(AnimationUtils.loadAnimation(mContext, R.anim.share_ani_in));

			LinearLayout ll_popup = (LinearLayout) view
					.findViewById(R.id.ll_popup);
			ll_popup.startAnimation(AnimationUtils.loadAnimation(mContext,
					R.anim.share_ani_in));
			setFocusable(false);
			setWidth(LayoutParams.MATCH_PARENT);
			setHeight(LayoutParams.MATCH_PARENT);

			setContentView(view);
			showAtLocation(parent, Gravity.BOTTOM, 0, 0);
		}

	}
}
