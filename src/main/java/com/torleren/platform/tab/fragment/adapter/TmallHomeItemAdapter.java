/*
 * Renders a list of ad positions, where the constructor's type string picks one row layout and one
 * nested binding for every row. "1" nests a brand list, "2" a product grid and "3" an endlessly
 * swiping pager of subject cards. "00" and "01" nest an ad list built from the whole list. Tapping
 * a pager card first posts a click-statistics request, then acts on the ad's type code. It may
 * open a web page or a class page directly, or send a request whose success callback opens an
 * activity page or the product detail. Each request sets its callback on a new PostParamsUtil
 * before calling getData.
 */
package com.torleren.platform.tab.fragment.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.torleren.library.utils.image.ShowImgUtil;
import com.torleren.platform.AppContext;
import com.torleren.platform.R;
import com.torleren.platform.common.Constans;
import com.torleren.platform.mall.tmall.MallActiveActivity;
import com.torleren.platform.mall.tmall.TMallClassActivity;
import com.torleren.platform.mall.tmall.TMallDetailActivity;
import com.torleren.platform.mall.tmall.adapter.TMallHomeGridAdapter;
import com.torleren.platform.mall.tmall.adapter.TmallAdAdapter;
import com.torleren.platform.mall.tmall.adapter.TmallBrandAdapter;
import com.torleren.platform.mall.tmall.bean.ad.AdLaunchBean;
import com.torleren.platform.mall.tmall.bean.ad.AdPositionBean;
import com.torleren.platform.user.WebContentActivity;
import com.torleren.platform.utils.BaseViewHolder;
import com.torleren.platform.utils.Logger;
import com.torleren.platform.utils.PostParamsUtil;
import com.torleren.platform.utils.StringUtil;
import com.torleren.platform.utils.Utils;
import com.torleren.platform.widget.MyGridView;
import com.torleren.platform.widget.MyListview;

import java.util.List;

import net.tsz.afinal.FinalBitmap;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONException;
import org.json.JSONObject;

public class TmallHomeItemAdapter extends BaseAdapter {

	/**
	 * Backs the row count; for types "00" and "01" the whole list is also handed to every row's
	 * nested adapter.
	 */
	private List<AdPositionBean> lists;
	private Context myContext;
	/**
	 * Fixed for the adapter's life, so a recycled convertView always carries the layout inflated
	 * for this same type.
	 */
	private String type;
	private ShowImgUtil util;


	public TmallHomeItemAdapter(Context myContext,List<AdPositionBean> lists,String type) {
		this.lists = lists;
		this.myContext = myContext;
		this.type=type;
		util=new ShowImgUtil();
	}

	@Override
	public int getCount() {
		return lists.size();
	}

	@Override
	public Object getItem(int position) {
		return lists.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Inflate only when nothing is recycled; the binding below runs on every call, fresh or
		// recycled.
		if (convertView == null) {
			if("1".equals(type))
			convertView=LayoutInflater.from(myContext).inflate(R.layout.tmall_brand_layout,parent,false);
			else if("2".equals(type))
				convertView=LayoutInflater.from(myContext).inflate(R.layout.tmall_home_products_item,parent,false);
			else if("3".equals(type))
				convertView=LayoutInflater.from(myContext).inflate(R.layout.tmall_subj_layout,parent,false);
			else if ("00".equals(type)||"01".equals(type)) {
				convertView=LayoutInflater.from(myContext).inflate(R.layout.mall_product_top_ad_layout,parent,false);
			}

		}
		//品牌广告
		if("1".equals(type)){
			// A new nested adapter is built on each getView call, so a recycled row is rebound to
			// the current position's adLaunch list.
			MyListview tmallAdLv=BaseViewHolder.get(convertView, R.id.tmallAdLv);
			TmallBrandAdapter adapter=new TmallBrandAdapter(myContext, lists.get(position).adLaunch);
			tmallAdLv.setAdapter(adapter);
		}else if ("2".equals(type)) {
			List<AdLaunchBean> bean = lists.get(position).adLaunch;
			MyGridView gv = BaseViewHolder.get(convertView, R.id.tmall_products_gv);
			TMallHomeGridAdapter tMallGridAdapter = new TMallHomeGridAdapter(myContext, bean);
			gv.setAdapter(tMallGridAdapter);
		}else if ("3".equals(type)) {
			ViewPager viewpager=BaseViewHolder.get(convertView, R.id.tmall_horScrollViewPager);
			// Keeps up to three pages alive on each side of the current one, so neighbouring cards
			// are not rebuilt on every swipe.
			viewpager.setOffscreenPageLimit(3);
			// With rate 1.5 and a 1080px screen, the pager gets a height of 720px plus 20dp.
			initSubjectParams(viewpager, (float) 1.5, myContext);
			viewpager.setAdapter(new ViewPagerAdapter(myContext, lists.get(position).adLaunch));
		}else if ("00".equals(type)) {
			MyListview mallProductLv=BaseViewHolder.get(convertView, R.id.mallProductLv);
			float scale=(float) 1.875;
			float screenScale=1;//图片宽度占据比
			// Passes the full list, not lists.get(position), so every row of this type shows all
			// positions; "01" differs only in scale 2.5 and the final flag true.
			TmallAdAdapter adapter=new TmallAdAdapter(myContext, lists, scale,screenScale,false);
			mallProductLv.setAdapter(adapter);
			
		}else if("01".equals(type)){
			MyListview mallProductLv=BaseViewHolder.get(convertView, R.id.mallProductLv);
			float scale=(float) 2.5;
			float screenScale=1;//图片宽度占据比
			
			TmallAdAdapter adapter=new TmallAdAdapter(myContext, lists, scale,screenScale,true);
			mallProductLv.setAdapter(adapter);

		}


		return convertView;
	}

	/**
	 * Non-static, so page clicks can reach the outer myContext and the request helpers.
	 */
	class ViewPagerAdapter extends PagerAdapter{

		/**
		 * The card image height is the screen width divided by this value: a 1080px screen gives
		 * 1080 / 1.8571428 = 581px after the int cast.
		 */
		private float rate=1.8571428f;
		private List<AdLaunchBean> beans;
		private FinalBitmap finalBitmap;
		private Context ctx;
		public ViewPagerAdapter(Context ctx,List<AdLaunchBean> beans){
			this.beans=beans;
			this.ctx=ctx;
			finalBitmap = FinalBitmap.create(ctx);
		}
		@Override
		public int getCount() {
			// Integer.MAX_VALUE lets the user keep swiping in either direction while
			// instantiateItem wraps the index; an empty list reports 0 so no page is ever built.
			return beans.isEmpty() ? 0 : Integer.MAX_VALUE;
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			// Each page's key object is the page view itself, because instantiateItem returns the
			// inflated layout.
			return arg0 == arg1;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// Inflated without a parent; it is attached to the container further down.
			View layout = View.inflate(ctx, R.layout.tmall_hor_viewpager_item, null);
			TextView tv=(TextView)layout.findViewById(R.id.titleTv);
			TextView descTv=(TextView)layout.findViewById(R.id.descTv);
			ImageView iv=(ImageView)layout.findViewById(R.id.viewpagerIv);
			LinearLayout.LayoutParams params=(LinearLayout.LayoutParams) iv.getLayoutParams();
			// Width is the screen less 50dp, but height uses the full screen width, so at density
			// 3 a 1080px screen gives 930 by 581.
			params.width=AppContext.screenWidth-Utils.dip2px(ctx, 50);
			params.height=(int)((float)AppContext.screenWidth/rate);
			iv.setLayoutParams(params);

			// Wraps the position. With 3 beans, position 7 shows beans[1]. An empty list gives a
			// count of 0, so this is never reached without an entry.
			final AdLaunchBean adbean=beans.get(position%beans.size());
			tv.setText(adbean.name);
			descTv.setText(adbean.description);
			layout.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Statistics are posted on every tap, before and independent of any navigation
					// below.
					clickAdStatistics(adbean.id, adbean.name);
					//0代表主题，1URL，2商品，3分类，4搜索
					if(adbean.type.equals("0")){
						getActs(adbean);
					}else if (adbean.type.equals("1")) {
						// Type "1" opens only when the value contains "http"; otherwise the tap
						// only records statistics, and type "4" does the same.
						if(adbean.type_value.contains("http")){
							Intent intent=new Intent(myContext, WebContentActivity.class);
							intent.putExtra("webfrom", "mallAd");
							intent.putExtra("url", adbean.type_value);//url
							intent.putExtra("name", adbean.name);
							myContext.startActivity(intent);
						}
					}else if(adbean.type.equals("2")){
						if(adbean!=null){
							getProductStatus(adbean);//判断商品状态才跳转到商品详情
						}
					}else if (adbean.type.equals("3")) {
						// For type "3" the ad's type_value is the class id handed to the class
						// page.
						Intent intent=new Intent(myContext, TMallClassActivity.class);
						intent.putExtra("productClassId", adbean.type_value);
						intent.putExtra("name", adbean.name);
						myContext.startActivity(intent);
					}else if (adbean.type.equals("4")) {

					}
				}
			});
			// With a blank img the request is skipped and the ImageView keeps whatever the layout
			// gives it; otherwise the path is resolved against HOME_REQUEST_URL.
			if(!StringUtil.isNullOrBlank(adbean.img)){
				ShowImgUtil.setRoundOrCircleIcon(ctx, Constans.HOME_REQUEST_URL+adbean.img, iv, R.drawable.transparent_drawable, R.drawable.transparent_drawable);
			}
			container.addView(layout,0);



			return layout;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object)
		{ 
			View view = (View)object; 
			// Removes exactly the view that instantiateItem added and returned for this page.
			container.removeView(view); 
		}

	}

	private void initSubjectParams(ViewPager viewpager,float rate,Context ctx){
		// The cast requires the pager's parent to be a RelativeLayout; any other parent makes it
		// throw ClassCastException.
		RelativeLayout.LayoutParams params=(RelativeLayout.LayoutParams) viewpager.getLayoutParams();
		params.width=AppContext.screenWidth;
		params.height=(int)((float)AppContext.screenWidth/rate)+Utils.dip2px(ctx, 20);//高度为屏幕宽度除以比例，再加20dp
		viewpager.setLayoutParams(params);
	}
	/**
	 * Navigation to the detail page happens only inside onCodeSuccess; the other callbacks do
	 * nothing, so a failed request leaves the tap with no visible effect.
	 */
	private void getProductStatus(AdLaunchBean bean) {
		AjaxParams params = new AjaxParams();
		params.put("productId", bean.type_value);
		PostParamsUtil util = new PostParamsUtil(myContext);
		util.setRequestCallback(new PostParamsUtil.RequestCallback() {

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
			public void onCodeSuccess(String json) throws JSONException {
				JSONObject obj = new JSONObject(json);
				// A missing status defaults to 1, so such a response still opens the detail page;
				// only 1 or 3 open it, and any other value shows a "product does not exist" toast.
				int status = obj.optInt("status", 1);
				if(status == 1 || status == 3){
					Intent intent=new Intent(myContext,TMallDetailActivity.class);
					intent.putExtra("productId",bean.type_value);
					intent.putExtra("actType", "0");
					myContext.startActivity(intent);
				}else{
					Toast.makeText(myContext, "商品不存在", Toast.LENGTH_SHORT).show();
				}
			}
			

			@Override
			public void onCodeFail(String json) {
			}
		});

		util.getData(params, Constans.REQUEST_TMALLPRODUCTSTATUS_URL,
				"GETSTATUS:", "POST");
	}
	/**
	 * Asks for page 1 of the activity named by type_value, then opens the activity page on a
	 * success code.
	 */
	private void getActs(final AdLaunchBean adLaunchBean){
		AjaxParams params=new AjaxParams();
		//此处请求actId的信息 
		params.put("actId", adLaunchBean.type_value);
		params.put("pageNumber", "1");
		PostParamsUtil util=new PostParamsUtil(myContext);
		util.setRequestCallback(new PostParamsUtil.RequestCallback() {

			@Override
			public void onStart() {

			}

			@Override
			public void onSuccess(String json) {

			}

			@Override
			public void onCodeSuccess(String json) throws JSONException {
				// The response body is not read; the page receives the id and name from the tapped
				// ad.
				Intent intent=new Intent(myContext, MallActiveActivity.class);
				intent.putExtra("activeId", adLaunchBean.type_value);
				intent.putExtra("name", adLaunchBean.name);
				myContext.startActivity(intent);
			}

			@Override
			public void onCodeFail(String json) {

			}

			@Override
			public void onFalure() {

			}
		});
		util.getData(params, Constans.REQUEST_TMALLACT_URL, "getacts", "POST");
	}
	/**
	 * 广告统计
	 * @param launchId
	 * @param launchName
	 */
	private void clickAdStatistics(String launchId,String launchName){

		// Sends the tapped ad's id and name.
		AjaxParams params=new AjaxParams();
		params.put("launchId", launchId);
		params.put("launchName", launchName);

		PostParamsUtil util=new PostParamsUtil(myContext);
		util.setRequestCallback(new PostParamsUtil.RequestCallback() {

			@Override
			public void onStart() {

			}

			@Override
			public void onSuccess(String json) {

			}

			@Override
			public void onCodeSuccess(String json) throws JSONException {
				// The only effect of a successful statistics call is this log line.
				Logger.e("json:"+json);
			}

			@Override
			public void onCodeFail(String json) {

			}

			@Override
			public void onFalure() {

			}
		});
		util.getData(params, Constans.REQUEST_TMALLCLICKAD_URL, "adsta", "POST");
	}

}
