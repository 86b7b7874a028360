/*
 * Shows one product category in a pull-to-refresh scroll view. On every resume, and on each
 * pull-down that passes the network check, it posts the customer id and the category id from the
 * launching intent. It then parses the reply's "topAd" and "category" arrays with Gson and hands
 * both lists to the fragment declared in the layout. Scroll position drives a back-to-top button
 * that slides in from the right past a fixed height and slides back out below it. isShowTopBtn
 * keeps the slide from restarting on every scroll event.
 */
package com.torleren.platform.mall.tmall;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.torleren.platform.AppContext;
import com.torleren.platform.R;
import com.torleren.platform.TopActivity;
import com.torleren.platform.common.Constans;
import com.torleren.platform.mall.tmall.bean.tmall.TmallClassBean;
import com.torleren.platform.mall.tmall.fragment.TMallClassProductsFragment;
import com.torleren.platform.tab.fragment.bean.tmall.TmallHomeBean;
import com.torleren.platform.utils.Logger;
import com.torleren.platform.utils.PostParamsUtil;
import com.torleren.platform.utils.PostParamsUtil.RequestCallback;
import com.torleren.platform.utils.Utils;
import com.torleren.platform.widget.MyScrollView;
import com.torleren.platform.widget.MyScrollView.ScrollViewListener;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.http.AjaxParams;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 商品分类列表
 *
 */
public class TMallClassActivity extends TopActivity implements OnClickListener,ScrollViewListener{
	private TMallClassProductsFragment tMallClassProductsFragment;
	private PullToRefreshScrollView scrollView;
	private MyScrollView refreshableScrollView;
	/**
	 * True while the back-to-top button is in its slid-in position; onScrollChanged flips it only
	 * when the offset crosses SCROLL_HEIGHT.
	 */
	private boolean isShowTopBtn=false;
	/**
	 * Vertical scroll offset in pixels at which the button appears: t=599 keeps it hidden, t=600
	 * shows it.
	 */
	private final int SCROLL_HEIGHT=600;
	/**
	 * Duration in milliseconds of each slide in or out.
	 */
	private final int SCROLL_TIME=500;
	
	private String id,name;
	private ImageView topBtn;
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    // The layout must be added before initView, because initView looks up the fragment and
	    // views inside it.
	    addView(View.inflate(this, R.layout.tmall_class_layout, null));
	    initView();
	    initData();
    }
	/**
	 * Reads the category id and title from the intent extras; initData runs in onCreate, so id is
	 * set before the first getClasses call in onResume.
	 */
	private void initData(){
		Intent intent=getIntent();
		if(intent!=null){
			id=intent.getExtras().getString("productClassId");
			name=intent.getExtras().getString("name");
			titleView.setText(name);
			Logger.e("idid==="+id);
		}
		btnLeft.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
	@Override
	protected void onResume() {
	    super.onResume();
	    // Fetching here rather than in onCreate reloads the category every time the screen comes
	    // back to the foreground.
	    getClasses();
	}
	/*
	 * 获取商品分类列表
	 * */
	private void getClasses(){
		AjaxParams params=new AjaxParams();
		params.put("customerId", AppContext.uid);
		params.put("categoryId", id);
		PostParamsUtil util=new PostParamsUtil(this);
		util.setRequestCallback(new RequestCallback() {
			
			@Override
			public void onSuccess(String responseInfo) {
				// Only closes the pull-to-refresh header; the reply body is parsed in
				// onCodeSuccess.
				scrollView.onRefreshComplete();
			}
			
			@Override
			public void onStart() {
				
			}
			
			@Override
			public void onFalure() {
				// Closing the header on failure too keeps the spinner from staying open after a
				// failed request.
				scrollView.onRefreshComplete();
			}
			
			@Override
			public void onCodeSuccess(String responseInfo) throws JSONException {
				JSONObject object=new JSONObject(responseInfo);
				if(object!=null){
					// getJSONArray throws JSONException when a key is absent or not an array, so
					// both "topAd" and "category" must be present for either list to reach the
					// fragment.
					JSONArray adArrays=object.getJSONArray("topAd"); 
					JSONArray classLists=object.getJSONArray("category");
					if(adArrays!=null){
						Gson gson=new Gson();
						// The anonymous TypeToken carries the generic element type, so Gson builds
						// TmallHomeBean objects and not generic maps.
						List<TmallHomeBean> ads=gson.fromJson(adArrays.toString(), new TypeToken<ArrayList<TmallHomeBean>>(){}.getType());
						if(ads!=null){
							tMallClassProductsFragment.setAds(ads);
						}
					}
					if(classLists!=null){
						Gson gson=new Gson();
						List<TmallClassBean> classs=gson.fromJson(classLists.toString(), new TypeToken<ArrayList<TmallClassBean>>(){}.getType());
						if(classs!=null){
							tMallClassProductsFragment.setTmallClassBeanList(classs);
						}
					}
				}
			}
			
			@Override
			public void onCodeFail(String responseInfo) {
				
			}
		});
		util.getData(params,Constans.REQUEST_TMALLDEFAULTQUERY_URL, "getclasses", "POST");
	}
	
	private void initView(){
		// The fragment is declared in the layout, so it already exists once addView has run in
		// onCreate.
		tMallClassProductsFragment=(TMallClassProductsFragment) getSupportFragmentManager().findFragmentById(R.id.tmall_class_fragment);
		//下拉刷新
		scrollView=(PullToRefreshScrollView) findViewById(R.id.pulltorefreshScrollView);
		// Only pull-down refresh is enabled, which is why onPullUpToRefresh is left empty.
		scrollView.setMode(Mode.PULL_FROM_START);
		refreshableScrollView=(MyScrollView) scrollView.getRefreshableView();
		refreshableScrollView.setScrollViewListener(this);
		scrollView.setOnRefreshListener(new OnRefreshListener2<ScrollView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
				if(!Utils.checkNetwork(TMallClassActivity.this)){
					Toast.makeText(TMallClassActivity.this, "网络貌似有问题，请稍后再试", Toast.LENGTH_SHORT).show();
					// With no network, the header is closed at once instead of waiting for a
					// request that is never sent.
					scrollView.onRefreshComplete();
					return;
				}
				getClasses();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
				
			}
		});
		topBtn=(ImageView) findViewById(R.id.mall_top_btn);
		// The button stays hidden until the first scroll past SCROLL_HEIGHT.
		topBtn.setVisibility(View.GONE);
		topBtn.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				refreshableScrollView.smoothScrollTo(0, 0);
			}
		});
	}
	@Override
	public void onBackPressed() {
		// Pops fragment back-stack entries one per press before letting the activity close.
		if(getSupportFragmentManager().getBackStackEntryCount()>0){
			getSupportFragmentManager().popBackStack();
		}else{
			super.onBackPressed();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_btn_left:
			finish();
			break;

		default:
			break;
		}
	}
	@Override
	public void onScrollChanged(int l, int t, int oldl, int oldt) {
		Logger.e("yyyy==="+t);
		if(t>=SCROLL_HEIGHT){
			topBtn.setVisibility(View.VISIBLE);
			if(!isShowTopBtn){
				// Starts at screen width plus 20dp, just past the right edge, and slides to the
				// button's laid-out position.
				animateTop(AppContext.screenWidth+Utils.dip2px(TMallClassActivity.this, 20), 0);
				isShowTopBtn=true;
				topBtn.setEnabled(true);
			}
		}else{
			if(isShowTopBtn){
				animateTop(0, AppContext.screenWidth+Utils.dip2px(TMallClassActivity.this, 20));
				isShowTopBtn=false;
				topBtn.setEnabled(false);
			}
		}
	}
	private void animateTop(int sx,int ex){
		TranslateAnimation translateAnimation=new TranslateAnimation(sx, ex, 0, 0);
		translateAnimation.setDuration(SCROLL_TIME);
		// setFillAfter keeps the final offset, but the view's own bounds do not move, so
		// onScrollChanged disables the slid-out button to stop clicks at its old spot.
		translateAnimation.setFillAfter(true);
		topBtn.startAnimation(translateAnimation);
		translateAnimation.setAnimationListener(new AnimationListener() {
			
			@Override
			public void onAnimationStart(Animation animation) {
				
			}
			
			@Override
			public void onAnimationRepeat(Animation animation) {
				
			}
			
			@Override
			public void onAnimationEnd(Animation animation) {
				
			}
		});
	}
    
}
