/*
 * Shows one category's products in a pull-to-refresh grid, with a list of top ads above it and a
 * back-to-top button that slides in from the right. setCategoryIds stores the category and calls
 * getProducts. Pulling down resets pageNumber to 1 and pulling up advances it, and each response
 * either fills the grid (page 1) or extends it, records totalPage and rebuilds the ad list.
 * Tapping a product first asks the server for its status and opens TMallDetailActivity only for
 * status 1 or 3. setCategoryIds needs onCreateView to have run, because the request callbacks use
 * scrollView without a null check.
 */
package com.torleren.platform.mall.tmall.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.torleren.platform.AppContext;
import com.torleren.platform.R;
import com.torleren.platform.common.Constans;
import com.torleren.platform.mall.tmall.TMallDetailActivity;
import com.torleren.platform.mall.tmall.adapter.MallRecommondAdapter;
import com.torleren.platform.mall.tmall.adapter.TmallAdAdapter;
import com.torleren.platform.mall.tmall.bean.ProductBean;
import com.torleren.platform.mall.tmall.bean.ad.AdPositionBean;
import com.torleren.platform.tab.fragment.bean.tmall.TmallHomeBean;
import com.torleren.platform.utils.Logger;
import com.torleren.platform.utils.PostParamsUtil;
import com.torleren.platform.utils.Utils;
import com.torleren.platform.widget.MyGridView;
import com.torleren.platform.widget.MyListview;
import com.torleren.platform.widget.MyScrollView;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.http.AjaxParams;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 天猫商品列表界面
 */
public class TMallProductsFragment extends Fragment implements View.OnClickListener, MyScrollView.ScrollViewListener{
	private View rootView;
	/**
	 * Sent as the "categroyId" parameter of every product request. It stays empty until
	 * setCategoryIds is called.
	 */
	private String categoryIds="";
	private PullToRefreshScrollView scrollView;
	private MyScrollView contentScrollView;
	private MyGridView productsGv;
	private List<ProductBean> productBeanList;
	private MallRecommondAdapter mallRecommondAdapter;
	
	/**
	 * Taken from the last parsed response and 0 until then, so a pull-up before any response gets
	 * pageNumber 2 > 0 and stops with "no more data".
	 */
	private int totalPage = 0;
	/**
	 * The 1-based page that the next or current request asks for. The response handler compares it
	 * with 1 to choose between replacing and appending.
	 */
	private int pageNumber = 1;
	
	private ImageView topBtn;
	private MyListview topLv;
	
	private List<TmallHomeBean> ads;
	
	private float adWidthHeightRatio = 2.5f;// 广告的宽高比例
	private float adWidthScreenRatio = 1f;// 广告的宽占屏幕宽的比例
	
	/**
	 * Records which side the button was last animated to, so the slide runs once per threshold
	 * crossing and not on every scroll event.
	 */
	private boolean isShowTopBtn = false;// 是否显示置顶按钮
	private final int SCROLL_HEIGHT = 600;// 滚动到该位置时显示返回顶部按钮
	
	private final int SCROLL_TIME = 500;// 动画执行时间
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The view is inflated once per fragment instance, so a recreated view hierarchy keeps the
		// loaded products, and initView and initData run only once.
		if(rootView == null){
			rootView = View.inflate(getActivity(), R.layout.tmall_class_detail_list_layout, null);
			initView();
			initData();
		}
		// A reused rootView may still belong to its previous container, and adding a view that
		// already has a parent throws IllegalStateException, so it is removed from that parent.
		ViewGroup vp = (ViewGroup) rootView.getParent();
		if(vp!=null){
			vp.removeView(rootView);
		}
		return rootView;
	}

	/**
	 * Binds the adapter to an empty list until the first response. The back-to-top button starts
	 * hidden.
	 */
	private void initData(){
		productBeanList = new ArrayList<ProductBean>();
		mallRecommondAdapter = new MallRecommondAdapter(getActivity(), productBeanList);
		productsGv.setAdapter(mallRecommondAdapter);
		
		topBtn = (ImageView)rootView.findViewById(R.id.mall_top_btn);
		topBtn.setVisibility(View.GONE);
		topBtn.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				// Once the scroll passes back below SCROLL_HEIGHT, onScrollChanged slides the
				// button out again.
				contentScrollView.smoothScrollTo(0, 0);
			}
		});
	}
	
	public List<ProductBean> getProductBeanList() {
		return productBeanList;
	}
	
	public int getTotalPage() {
		return totalPage;
	}
	
	@Override
	public void onResume() {
		super.onResume();
	}
	
	/**
	 * The request uses whatever pageNumber currently holds. That value is 1 unless a pull-up has
	 * advanced it.
	 */
	public void setCategoryIds(String categoryIds) {
		this.categoryIds = categoryIds;
		getProducts();
	}
	
	private void initView(){
		scrollView = (PullToRefreshScrollView)rootView.findViewById(R.id.pulltorefreshScrollView);
		// BOTH enables both gestures handled below: pull-down reloads and pull-up loads the next
		// page.
		scrollView.setMode(PullToRefreshBase.Mode.BOTH);
		contentScrollView = (MyScrollView)scrollView.getRefreshableView();
		contentScrollView.setScrollViewListener(this);
		productsGv = (MyGridView)rootView.findViewById(R.id.mall_classProducts_gv);
		topLv = (MyListview)rootView.findViewById(R.id.tmall_class_topLv);
		
		productsGv.setOnItemClickListener(new RecommondOnitemListener());
		scrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {

			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ScrollView> refreshView) {
				// The reset happens even when the network check fails. In that case the next
				// pull-up asks for page 2.
				pageNumber = 1;
				if(!Utils.checkNetwork(getActivity())){
					Toast.makeText(getActivity(), "网络貌似有问题，请稍后再试", Toast.LENGTH_SHORT).show();
					scrollView.onRefreshComplete();
				}else{
					getProducts();
				}
			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ScrollView> refreshView) {
				// The increment is undone when no request is sent or the request fails. A
				// pull-down sets pageNumber back to 1.
				pageNumber++;
				if(!Utils.checkNetwork(getActivity())){
					pageNumber--;
					Toast.makeText(getActivity(), "网络貌似有问题，请稍后再试", Toast.LENGTH_SHORT).show();
					scrollView.onRefreshComplete();
				}else if(pageNumber > totalPage){
					pageNumber--;
					scrollView.onRefreshComplete();
					Toast.makeText(getActivity(), "没有更多数据", Toast.LENGTH_SHORT).show();
				}else{
					getProducts();
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
	}

	
	@Override
	public void onScrollChanged(int x, int y, int oldx, int oldy) {
		Logger.e("yyyy==="+y);
		// VISIBLE is set on every event past 600 px. The slide-in and the enabling happen only on
		// the first crossing.
		if(y >= SCROLL_HEIGHT){
			topBtn.setVisibility(View.VISIBLE);
			if(!isShowTopBtn){
				// Starts 20 dp beyond the screen width, which puts it off-screen to the right, and
				// ends at its laid-out position.
				animateTop(AppContext.screenWidth + Utils.dip2px(getActivity(), 20), 0);
				isShowTopBtn = true;
				topBtn.setEnabled(true);
			}
		}else{
			if(isShowTopBtn){
				animateTop(0, AppContext.screenWidth + Utils.dip2px(getActivity(), 20));
				isShowTopBtn = false;
				topBtn.setEnabled(false);
			}
		}
	}
	/**
	 * Moves the button horizontally over SCROLL_TIME ms. fillAfter keeps the drawn position at the
	 * end of the slide, because the animation does not move the view's layout. That is why the
	 * callers also toggle setEnabled. The listener callbacks do nothing.
	 */
	private void animateTop(int fromXDelta, int toXDelta){
		TranslateAnimation translateAnimation = new TranslateAnimation(
				fromXDelta, toXDelta,
                0, 0);
		translateAnimation.setDuration(SCROLL_TIME);
		translateAnimation.setFillAfter(true);
		topBtn.startAnimation(translateAnimation);
		translateAnimation.setAnimationListener(new Animation.AnimationListener() {
			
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
		
	/**
	 * Item条目点击事件
	 *
	 */
	class RecommondOnitemListener implements AdapterView.OnItemClickListener{

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// The position indexes the adapter's list directly, so it must match the grid's item
			// order.
			ProductBean productBean = (ProductBean) mallRecommondAdapter.getLists().get(position);
			if(productBean != null){
				Logger.e("productId1==="+productBean.id);
				getProductStatus(productBean);
			}
		}
		
	}
	/**
	 * 获取商品状态
	 * @param productBean
	 */
	private void getProductStatus(final ProductBean productBean){
		AjaxParams params = new AjaxParams();
		params.put("productId", productBean.id);
		PostParamsUtil paramsUtil = new PostParamsUtil(getActivity());
		paramsUtil.setRequestCallback(new PostParamsUtil.RequestCallback(){

			@Override
			public void onStart() {
				
			}

			@Override
			public void onSuccess(String data) {
				scrollView.onRefreshComplete();
			}

			@Override
			public void onFalure() {
				scrollView.onRefreshComplete();
			}

			@Override
			public void onCodeFail(String data) {
				
			}

			@Override
			public void onCodeSuccess(String data) throws JSONException {
				JSONObject object = new JSONObject(data);
				// A reply without "status" counts as 1 and so opens the detail screen.
				int status = object.optInt("status", 1);
				Logger.e("status==="+status);
				Logger.e("productId==="+productBean.id);
				if(status == 1 || status == 3){
					Intent intent = new Intent(getActivity(), TMallDetailActivity.class);
					intent.putExtra("productId", productBean.id);
					intent.putExtra("actType", "0");
					startActivity(intent);
				}else{
					Toast.makeText(getActivity(), "商品不存在", Toast.LENGTH_SHORT).show();
				}
			
			}
			
		});
		paramsUtil.getData(params, Constans.REQUEST_TMALLPRODUCTSTATUS_URL, "GETSTATUS:", "POST");
	}
	
	/**
	 * 获取商品列表数据
	 */
	private void getProducts(){
		AjaxParams params = new AjaxParams();
		params.put("customerId", AppContext.uid);
		params.put("categroyId", categoryIds);// 类目ID
		params.put("pageNumber", ""+pageNumber);
		PostParamsUtil paramsUtil = new PostParamsUtil(getActivity());
		paramsUtil.setRequestCallback(new PostParamsUtil.RequestCallback() {
			
			@Override
			public void onSuccess(String data) {
				scrollView.onRefreshComplete();
			}
			
			@Override
			public void onStart() {
			}
			
			@Override
			public void onFalure() {
				// Undoes a pull-up's increment, never going below 1. For example, a failed page 2
				// request returns pageNumber to 1, so the next pull-up asks for page 2 again.
				if(pageNumber > 1){
					pageNumber--;
				}
				scrollView.onRefreshComplete();
			}
			
			@Override
			public void onCodeSuccess(String data) throws JSONException {
				JSONObject object = new JSONObject(data);
				// getJSONObject and getJSONArray throw JSONException for an absent key. A response
				// without "adList" still shows its products, since that key is read optionally.
				JSONObject productObj = object.getJSONObject("product");
				if(productObj != null){
					// Defaults to 0 when the key is missing, which makes every later pull-up
					// report no more data.
					totalPage = productObj.optInt("totalPage");
					JSONArray jsonArray = productObj.getJSONArray("list");
					JSONArray adJsonArray = object.optJSONArray("adList");

					if(jsonArray != null){
						Gson gson = new Gson();
						List<ProductBean> tempBeans = null;
						tempBeans = gson.fromJson(jsonArray.toString(), new TypeToken<ArrayList<ProductBean>>(){}.getType());
						// The field now refers to just the page that was parsed, so
						// getProductBeanList returns the last page received.
						productBeanList = tempBeans;
						if(productBeanList != null){
							Logger.e("lsitsize===="+productBeanList.size());
							// The choice uses pageNumber as it stands when the response arrives.
							if(pageNumber == 1){
								if (mallRecommondAdapter!=null) {
									mallRecommondAdapter.getList(productBeanList);
								}
							}else{
								if (mallRecommondAdapter!=null) {
									mallRecommondAdapter.addList(productBeanList);
								}
							}
						}
					}
					
					if(adJsonArray != null){
						Gson gson = new Gson();
						ads = gson.fromJson(adJsonArray.toString(), new TypeToken<ArrayList<TmallHomeBean>>(){}.getType());
						if(ads != null){
							fillTopAds();
						}
					}
				}
			}
			
			@Override
			public void onCodeFail(String data) {
				// Rolls the page back the same way onFalure does. The refresh indicator is not
				// ended here.
				if(pageNumber > 1){
					pageNumber--;
				}
			}
		});
		paramsUtil.getData(params, Constans.REQUEST_TMALLQUERYBYCATEGORY_URL, "getproducts:", "POST");
	}
	
	/**
	 * 填充细分类顶部广告
	 */
	private void fillTopAds() {
		if(ads != null){
			List<AdPositionBean> mallApositionList = new ArrayList<AdPositionBean>();// 所有广告
			if(ads.size() > 0){
				// Each pass appends the element's adPosition entries to mallApositionList.
				for(int i=0; i<ads.size(); i++){
					if(ads.get(i).adPosition != null){
						mallApositionList.addAll(ads.get(i).adPosition);
					}
				}
			}
			if(mallApositionList != null){
				List<AdPositionBean> topAdList = new ArrayList<AdPositionBean>();

				if(mallApositionList.size() > 0){
					for(int i=0; i<mallApositionList.size(); i++){
						// Calling equals on the literal means a null status is skipped instead of
						// throwing.
						if("1".equals(mallApositionList.get(i).status)){
							AdPositionBean adPositionBean = mallApositionList.get(i);
							topAdList.add(adPositionBean);
						}
					}
				}
				
				if(topAdList != null){
					TmallAdAdapter adAdapter = new TmallAdAdapter(getActivity(), topAdList, adWidthHeightRatio, adWidthScreenRatio, false);
					topLv.setAdapter(adAdapter);
				}
			}
		}
	
	}
	
}
