/*
 * Renders one grid of home-page ad launches, each tile showing an image, the name, and the
 * description in the price slot. Every tap first posts the launch id and name for click
 * statistics, then branches on type: an activity, a web page, a product, or a large category,
 * while type "4" and unknown types do nothing more. Activity and product taps go through a server
 * request first and navigate only from its onCodeSuccess callback, so those screens open
 * asynchronously. Each helper builds its own PostParamsUtil, so separate clicks share no request
 * state.
 */
package com.torleren.platform.mall.tmall.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.torleren.library.utils.image.ShowImgUtil;
import com.torleren.platform.AppContext;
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
import com.torleren.platform.utils.Utils;
import com.torleren.platform.widget.SpanTextView;

import java.util.List;

import net.tsz.afinal.http.AjaxParams;

import org.json.JSONException;
import org.json.JSONObject;

public class TMallHomeGridAdapter extends BaseAdapter {

	private List<AdLaunchBean> lists;
	private Context mContext;
	private float rate = 1.0F;

	public TMallHomeGridAdapter(Context contex, List<AdLaunchBean> lists) {
		this.lists = lists;
		this.mContext = contex;
	}

	public void refreshDatas(List<AdLaunchBean> lists) {
		this.lists = lists;
		notifyDataSetChanged();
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
		if (convertView == null) {
			convertView = View
					.inflate(mContext, R.layout.tmall_grid_item, null);
		}

		ImageView iconIv = BaseViewHolder.get(convertView, R.id.tmall_iv);
		int width = (AppContext.screenWidth - Utils.dip2px(mContext, 4)) / 2;
		int height = (int) (width / rate);
		ViewGroup.LayoutParams lp = iconIv.getLayoutParams();
		lp.width = width;
		lp.height = height;
		iconIv.setLayoutParams(lp);

		TextView titleTv = BaseViewHolder.get(convertView, R.id.tmall_titleTv);
		SpanTextView priceTv = BaseViewHolder
				.get(convertView, R.id.tmall_priceTv);

		final AdLaunchBean adbean = lists.get(position);
		titleTv.setText(adbean.name);
		// The description field is shown after the currency sign in the price slot.
		priceTv.setSpanText("￥"+ adbean.description);

		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Sent before the branch, so a click is counted even when it leads nowhere, e.g. a
				// type "1" launch whose value lacks "http".
				clickAdStatistics(adbean.id, adbean.name);
					if (adbean.type.equals("0")) {//活动
						getActs(adbean);
					} else if (adbean.type.equals("1")) { //跳转网页
						// Only values containing "http" anywhere open the web screen; other values
						// are ignored without any message.
						if (adbean.type_value.contains("http")) {
							Intent intent3 = new Intent(mContext, WebContentActivity.class);
							intent3.putExtra("webfrom", "mallAd");
							intent3.putExtra("url", adbean.type_value);
							intent3.putExtra("name",adbean.name);
							mContext.startActivity(intent3);
						}
					} else if (adbean.type.equals("2")) {//商品详情
						if(adbean !=null){
							getProductStatus(adbean);
						}
					} else if (adbean.type.equals("3")) { //大分类
						// type_value goes straight to the category screen as its class id, with no
						// request first.
						Intent intent2 = new Intent(mContext, TMallClassActivity.class);
                        intent2.putExtra("productClassId",adbean.type_value);
                        intent2.putExtra("name",adbean.name);
                        mContext.startActivity(intent2);
					} else if (adbean.type.equals("4")) { // 品牌
					}
			}
		});
	
		// An empty img clears the drawable so a recycled tile does not keep the previous launch's
		// picture.
		if (!adbean.img.equals("")) {
			ShowImgUtil.setNoBgIcon(mContext,Constans.HOME_REQUEST_URL + adbean.img, iconIv);
		} else {
			iconIv.setImageDrawable(null);
		}

		return convertView;
	}

	/**
	 * Requests page 1 of the activity whose id is type_value. The reply is not read, and the
	 * activity screen opens with that id and name only on onCodeSuccess.
	 */
	private void getActs(final AdLaunchBean adLaunchBean){
	    AjaxParams params =new AjaxParams();
	    params.put("actId", adLaunchBean.type_value);
	    params.put("pageNumber", "1");
	    PostParamsUtil util =new PostParamsUtil(mContext);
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
                Intent intent =new Intent(mContext, MallActiveActivity.class);
                intent.putExtra("activeId", adLaunchBean.type_value);
                intent.putExtra("name",adLaunchBean.name);
                mContext.startActivity(intent);
            }
            
            @Override
            public void onCodeFail(String result) {
                
            }
        });
	    util.getData(params,Constans.REQUEST_TMALLACT_URL, "getacts", "POST");
	}
	
	/**
	 * Same status check as the category product grid but keyed by type_value: a reply without
	 * status counts as 1, statuses 1 and 3 open the detail screen with actType "0", and any other
	 * value shows a toast.
	 */
	private void getProductStatus(final AdLaunchBean productBean){
    	AjaxParams params =new AjaxParams();
    	params.put("productId", productBean.type_value);
    	PostParamsUtil utils =new PostParamsUtil(mContext);
    	utils.setRequestCallback(new PostParamsUtil.RequestCallback() {
			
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
				JSONObject jo =new JSONObject(result);
				int status =jo.optInt("status",1);
				if(status ==1 || status ==3){
					Intent intent =new Intent(mContext, TMallDetailActivity.class);
					intent.putExtra("productId", productBean.type_value);
					intent.putExtra("actType", "0");
					mContext.startActivity(intent);
				}else{
					Toast.makeText(mContext, "商品不存在", Toast.LENGTH_SHORT).show();
				}
			}
			
			@Override
			public void onCodeFail(String result) {
				
			}
		});
    	utils.getData(params, Constans.REQUEST_TMALLPRODUCTSTATUS_URL, "GETSTATUS:", "POST");
    }
	
	
	/**
	 * Statistics post: a coded-success reply is only logged, and every other callback is empty, so
	 * the tap's navigation never waits on it.
	 */
	private void clickAdStatistics(String launchId, String launchName) {
		AjaxParams params =new AjaxParams();
		params.put("launchId", launchId);
		params.put("launchName", launchName);
		PostParamsUtil util =new PostParamsUtil(mContext);
		util.setRequestCallback(new PostParamsUtil.RequestCallback() {
			
			@Override
			public void onStart() {
				
			}
			
			@Override
			public void onSuccess(String result) {
				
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
		util.getData(params,Constans.REQUEST_TMALLCLICKAD_URL, "adsta", "POST");
	}

}
