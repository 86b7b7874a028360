/*
 * Shows up to three ad beans as one row, with a left tile and two right tiles filled from list
 * positions 0, 1 and 2. Each tile's click handler sends a click-statistics POST and then routes by
 * the bean's type string. Type "0" fetches the activity and opens it on a coded success. Type "1"
 * opens a web page, type "2" checks the product status before opening its detail, and type "3"
 * opens the category screen. Tile images load through FinalBitmap under HOME_REQUEST_URL, while
 * the image-cycle listener uses TMALL_REQUEST_URL and sends its clicks through the same routing in
 * clickAd. The list is kept by reference, so later changes by the caller affect both drawing and
 * clicks.
 */
package com.torleren.platform.mall.tmall.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.torleren.platform.R;
import com.torleren.platform.common.Constans;
import com.torleren.platform.mall.tmall.MallActiveActivity;
import com.torleren.platform.mall.tmall.TMallClassActivity;
import com.torleren.platform.mall.tmall.TMallDetailActivity;
import com.torleren.platform.mall.tmall.bean.ad.AdLaunchBean;
import com.torleren.platform.user.WebContentActivity;
import com.torleren.platform.utils.BaseViewHolder;
import com.torleren.platform.utils.Logger;
import com.torleren.platform.utils.PostParamsUtil;
import com.torleren.platform.widget.ImageCycleView;

import java.util.List;

import net.tsz.afinal.FinalBitmap;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONException;
import org.json.JSONObject;

public class TmallBrandAdapter extends BaseAdapter{
	/**
	 * Bean order decides the slot: index 0 fills the left tile, 1 fills rightOne and 2 fills
	 * rightTwo; click handlers read this list again when tapped.
	 */
	private List<AdLaunchBean> lists;
	private Context mContext;
	private FinalBitmap finalBitmap;
	
	public TmallBrandAdapter(Context contex, List<AdLaunchBean> list) {
		this.lists = list;
		this.mContext = contex;
		// Created once per adapter; the display calls below still check it for null before
		// loading.
		finalBitmap = FinalBitmap.create(mContext);
		// Reading list.size() here means a null list throws NullPointerException at construction.
		Logger.e("sizeeee:"+list.size());
		
	}
	@Override
	public int getCount() {
		// The whole list is drawn as a single row, so getView is only asked for position 0.
		// An empty list draws no row.
		return lists.isEmpty() ? 0 : 1;
	}

	@Override
	public Object getItem(int i) {
		return lists.get(i);
	}

	@Override
	public long getItemId(int i) {
		return i;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.tmall_brand_item, parent, false);
		}
		// Position is always 0, and getCount is 0 for an empty list, so this read always finds a
		// bean. It happens before the null and size checks below.
		final AdLaunchBean b = lists.get(position);
		// The three clickable containers and their name, description and image views pair up slot
		// by slot: left with one, rightOne with two, rightTwo with three.
		LinearLayout left = BaseViewHolder.get(convertView, R.id.leftLayout);
		LinearLayout rightOne = BaseViewHolder.get(convertView, R.id.rightOneLayout);
		LinearLayout rightTwo = BaseViewHolder.get(convertView, R.id.rightTwoLayout);
		TextView brand_oneNameTv = BaseViewHolder.get(convertView, R.id.brand_oneNameTv);
		TextView brand_twoNameTv = BaseViewHolder.get(convertView, R.id.brand_twoNameTv);
		TextView brand_tweeNameTv = BaseViewHolder.get(convertView, R.id.brand_threeNameTv);
		TextView desc_one = BaseViewHolder.get(convertView, R.id.tmallOneDescTV);
		TextView desc_two = BaseViewHolder.get(convertView, R.id.topTwoDescTv);
		TextView desc_three = BaseViewHolder.get(convertView, R.id.topThreeDescTv);
		ImageView brand_one = BaseViewHolder.get(convertView, R.id.topOneIV);
		ImageView brand_two = BaseViewHolder.get(convertView, R.id.topTwoIV);
		ImageView brand_thr = BaseViewHolder.get(convertView, R.id.topThreeIV);
		// Slots are filled by the list size. With 1 or 2 beans the unused slots keep their
		// layout defaults. With more than 3 beans, the first three are shown and clickable.
		if (lists != null) {
			if (lists.size()==1) {
				brand_oneNameTv.setText(lists.get(0).name);
				desc_one.setText(lists.get(0).description);
				if (finalBitmap != null) {
					// The image address is HOME_REQUEST_URL followed by the bean's img path.
					finalBitmap.display(brand_one, Constans.HOME_REQUEST_URL + lists.get(0).img);
				}
			}else if (lists.size()==2) {
				brand_oneNameTv.setText(lists.get(0).name);
				desc_one.setText(lists.get(0).description);
				brand_twoNameTv.setText(lists.get(1).name);
				desc_two.setText(lists.get(1).description);
				if (finalBitmap != null) {
					finalBitmap.display(brand_one, Constans.HOME_REQUEST_URL + lists.get(0).img);
					finalBitmap.display(brand_two, Constans.HOME_REQUEST_URL + lists.get(1).img);

				}
			}else if (lists.size()>=3) {
				brand_oneNameTv.setText(lists.get(0).name);
				desc_one.setText(lists.get(0).description);
				brand_twoNameTv.setText(lists.get(1).name);
				desc_two.setText(lists.get(1).description);
				brand_tweeNameTv.setText(lists.get(2).name);
				desc_three.setText(lists.get(2).description);
				if (finalBitmap != null) {
					finalBitmap.display(brand_one, Constans.HOME_REQUEST_URL + lists.get(0).img);
					finalBitmap.display(brand_two, Constans.HOME_REQUEST_URL + lists.get(1).img);
					finalBitmap.display(brand_thr, Constans.HOME_REQUEST_URL + lists.get(2).img);
				}
			}
			// Listeners follow the same size cases as the text: 1 bean wires only left, 2 beans
			// wire left and rightOne, and 3 or more wire all three tiles.
			if (lists.size()>0) {
				if (lists.size()==1) {
					left.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View view) {
							// The bean is looked up when the tile is tapped, not when the row is
							// bound, so the tap uses whatever sits at index 0 at that moment.
							AdLaunchBean bean = lists.get(0);
							if (bean != null) {
								setOnClick(bean);
							}
						}
					});
				}else if (lists.size()==2) {
					left.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View view) {
							AdLaunchBean bean = lists.get(0);
							if (bean != null) {
								setOnClick(bean);
							}
						}
					});
					rightOne.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View view) {
							AdLaunchBean bean = lists.get(1);
							if (bean != null) {
								setOnClick(bean);
							}
						}
					});
				}else if (lists.size()>=3) {
					left.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View view) {
							AdLaunchBean bean = lists.get(0);
							if (bean != null) {
								setOnClick(bean); 
							}
						}
					});
					rightOne.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View view) {
							AdLaunchBean bean = lists.get(1);
							if (bean != null) {
								setOnClick(bean);
							}
						}
					});
					rightTwo.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View view) {
							AdLaunchBean bean = lists.get(2);
							if (bean != null) {
								setOnClick(bean);
							}
						}
					});
				}
			}
			
		}
		return convertView;
	}
	/**
	 * @param bean ad bean
	 * 
	 */
	private void setOnClick(AdLaunchBean bean){
		// The statistics request goes out first for every bean, whatever its type, and its result
		// does not affect the navigation below.
		clickAdStatistics(bean.id,bean.name);
		// The type is compared by equals on bean.type, so a null type throws before any branch
		// runs; the statistics call has already been made by then.
		if (bean.type.equals("0")) {//全馆广告
			getActs(bean);
		}else if (bean.type.equals("1")) {//链接url
			if (bean.type_value.contains("http")) {
				Intent intent = new Intent(mContext,WebContentActivity.class);
				intent.putExtra("webfrom", "mallAd");
				intent.putExtra("url", bean.type_value);
				intent.putExtra("name", bean.name);
				mContext.startActivity(intent);
			}
		}else if (bean.type.equals("2")) {//商品
			if (bean != null) {
				getProductStatus(bean);
			}
		}else if (bean.type.equals("3")) {//商品分类
			Intent intent = new Intent(mContext, TMallClassActivity.class);
			intent.putExtra("productClassId", bean.type_value);
			intent.putExtra("name", bean.name);
			mContext.startActivity(intent);
		}else if (bean.type.equals("4")) {//品牌
			
		}
	}
	/**
	 * @param productBean productId值
	 * get the product status
	 */
	private void getProductStatus(final AdLaunchBean productBean){
		// Posts productId=type_value to the product-status URL; only onCodeSuccess acts, and the
		// other callbacks do nothing.
		AjaxParams params = new AjaxParams();
		params.put("productId", productBean.type_value);
		PostParamsUtil util = new PostParamsUtil(mContext);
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
			public void onCodeSuccess(String result) throws JSONException {
				JSONObject json = new JSONObject(result);
				// A missing status defaults to 1. For example, {} or {"status":3} opens the detail
				// screen with actType "0", while {"status":2} shows a toast instead.
				int statusPro = json.optInt("status", 1);
				if (statusPro==1 ||statusPro==3) {
					Intent intent = new Intent(mContext,TMallDetailActivity.class);
					intent.putExtra("productId", productBean.type_value);
					intent.putExtra("actType", "0");
					mContext.startActivity(intent);
				}else {
					Toast.makeText(mContext, "商品不存在", Toast.LENGTH_SHORT).show();
				}
			}
			
			@Override
			public void onCodeFail(String result) {
				
			}
		});
		util.getData(params, Constans.REQUEST_TMALLPRODUCTSTATUS_URL, "GETSTATUS:", "POST");
	}
	
	/**
	 * @param adLaunchBean
	 * 
	 * get the acts of the acttype
	 */
	private void getActs(final AdLaunchBean adLaunchBean){
		// Posts actId=type_value with pageNumber "1"; the response body is not read, and only a
		// coded success opens MallActiveActivity with activeId set to type_value.
		AjaxParams params = new AjaxParams();
		params.put("actId", adLaunchBean.type_value);
		params.put("pageNumber", "1");
		PostParamsUtil util = new PostParamsUtil(mContext);
		util.setRequestCallback(new PostParamsUtil.RequestCallback() {
			
			@Override
			public void onStart() {
				
			}
			
			@Override
			public void onSuccess(String result) {
				
			}
			
			@Override
			public void onCodeSuccess(String result) throws JSONException {
				Intent intent = new Intent(mContext,MallActiveActivity.class);
				intent.putExtra("activeId", adLaunchBean.type_value);
				intent.putExtra("name", adLaunchBean.name);
				mContext.startActivity(intent);
			}
			
			@Override
			public void onCodeFail(String result) {
				
			}
			
			@Override
			public void onFalure() {
				
			}
		});
		util.getData(params, Constans.REQUEST_TMALLACT_URL, "getacts", "POST");
	}
	/**
	 * @param cId  广告id
	 * @param cName1  广告名称
	 * click ad's statistics 
	 */
	private void clickAdStatistics(String cId,String cName1){
		// Sends launchId and launchName; a coded success only logs the response, and no other
		// callback does anything.
		AjaxParams params = new AjaxParams();
		params.put("launchId",cId);
		params.put("launchName", cName1);
		PostParamsUtil util = new PostParamsUtil(mContext);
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
			public void onCodeSuccess(String result) throws JSONException {
				Logger.e("json:"+result);
			}
			
			@Override
			public void onCodeFail(String result) {
				
			}
		});
		util.getData(params, Constans.REQUEST_TMALLCLICKAD_URL, "adsta", "POST");
	}
	/**
	 * @param b ad bean, type (0 all  1 url  2 product  3 productClass  4 brand)
	 * click ad to event
	 */
	private void clickAd(AdLaunchBean b){
		 // Same type routing as setOnClick, branch for branch, so a change to either routing needs
		 // the same change in the other.
		 clickAdStatistics(b.id,b.name);
		if (b.type.equals("0")) {//全馆广告
			 getActs(b);
		}else if (b.type.equals("1")) {//链接url
			if (b.type_value.contains("http")) {
				Intent intent = new Intent(mContext,WebContentActivity.class);
				intent.putExtra("webfrom", "mallAd");
				intent.putExtra("url", b.type_value);
				intent.putExtra("name", b.name);
				mContext.startActivity(intent);
			}
		}else if (b.type.equals("2")) {//商品
			if (b != null) {
				getProductStatus(b);
			}
			
		}else if (b.type.equals("3")) {//商品分类
			Intent intent = new Intent(mContext, TMallClassActivity.class);
			intent.putExtra("productClassId", b.type_value);
			intent.putExtra("name", b.name);
			mContext.startActivity(intent);
		}else if (b.type.equals("4")) {//品牌
			
		}
	}
	/**
	 * onImageClick routes the tapped bean through clickAd, skipping null entries; displayImage
	 * prefixes TMALL_REQUEST_URL, not the HOME_REQUEST_URL used for the tiles.
	 */
	private ImageCycleView.ImageCycleViewListener mAdCycleViewListener = new ImageCycleView.ImageCycleViewListener() {

		@Override
		public void onImageClick(List<AdLaunchBean> list,
    			int postion, View imageView) {
			AdLaunchBean b = list.get(postion);
			if (b != null) {
				clickAd(b);
			}
		}

		@Override
		public void displayImage(String pathName, ImageView imageView) {
			if (finalBitmap != null) {
				finalBitmap.display(imageView, Constans.TMALL_REQUEST_URL+pathName);
			}
		}
	};
	
}
