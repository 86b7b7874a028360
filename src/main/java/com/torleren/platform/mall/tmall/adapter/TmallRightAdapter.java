/*
 * Lists products with name, a yen-prefixed price, an image and an optional label image. The plus
 * icon adds one unit to the cart when the user is logged in; otherwise it opens the login screen.
 * A successful cart POST sends the returned count to the caller's Handler as arg1. refreshDatas
 * and addDatas change the caller's list in place and then redraw.
 */
package com.torleren.platform.mall.tmall.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.torleren.library.utils.image.ShowImgUtil;
import com.torleren.platform.AppContext;
import com.torleren.platform.R;
import com.torleren.platform.common.Constans;
import com.torleren.platform.mall.tmall.bean.ProductBean;
import com.torleren.platform.register.LoginActivity;
import com.torleren.platform.utils.BaseViewHolder;
import com.torleren.platform.utils.Logger;
import com.torleren.platform.utils.PostParamsUtil;
import com.torleren.platform.widget.SpanTextView;

import java.util.List;

import net.tsz.afinal.http.AjaxParams;

import org.json.JSONException;
import org.json.JSONObject;

public class TmallRightAdapter extends BaseAdapter{
	private List<ProductBean> productBeanList;
	private Context mContext;
	private AppContext appContext ;
	private ProgressBar progressBar;
	/**
	 * Receives one Message per successful add-to-cart, with the cart count in arg1.
	 */
	private Handler priceHandler ;
	
	public TmallRightAdapter(Context context, List<ProductBean> list,ProgressBar loadingProgressBar,Handler handler) {
		mContext = context;
		productBeanList = list;
		progressBar=loadingProgressBar;
		priceHandler = handler;
		appContext = (AppContext) mContext.getApplicationContext();
		// Calling size() here means a null list throws at construction.
		Logger.e("sizeeeeee===="+productBeanList.size());
	}
	/**
	 * @param list
	 * refresh  data list when get new data
	 */
	public void refreshDatas(List<ProductBean> list){
		// Clears and then refills the same list object the caller passed in, so the caller's list
		// changes too.
		if(productBeanList!=null){
			productBeanList.clear();
		}
		productBeanList.addAll(list);
		notifyDataSetChanged();
	}
	/**
	 * Appends rows; for example, 10 current rows plus a 10-item page gives 20.
	 */
	public void addDatas(List<ProductBean> list){
		productBeanList.addAll(list);
		notifyDataSetChanged();
	}
	@Override
	public int getCount() {
		return productBeanList.size();
	}

	@Override
	public Object getItem(int position) {
		return productBeanList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = View.inflate(mContext, R.layout.tmall_right_item, null);
		}
		ImageView ivIcon = BaseViewHolder.get(convertView, R.id.tmall_class_image);
		ImageView labeIcon = BaseViewHolder.get(convertView, R.id.tmall_label_image);
		ImageView plusIcon = BaseViewHolder.get(convertView, R.id.tmall_class_plus);
		TextView tvName = BaseViewHolder.get(convertView, R.id.tmall_class_name);
		SpanTextView tvMoney = BaseViewHolder.get(convertView, R.id.tmall_class_money);
		final ProductBean productBean =productBeanList.get(position);
		tvName.setText(productBean.name);
		tvMoney.setSpanText("￥"+productBean.real_price);
		ShowImgUtil.setNoBgIcon(mContext, Constans.TMALL_REQUEST_URL+productBean.img, ivIcon);
		// An empty label clears the image, so a recycled row does not keep the previous product's
		// label; a null label_icon throws on equals.
		if (!productBean.label_icon.equals("")) {
			ShowImgUtil.setNoBgIcon(mContext, Constans.TMALL_REQUEST_URL+productBean.label_icon, labeIcon);
		} else {
			labeIcon.setImageDrawable(null);
		}
		plusIcon.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Login is checked at tap time, not when the row is bound.
				if (appContext.isLogin()) {
					addCart(productBean);
				}else{
					Intent intent = new Intent(mContext, LoginActivity.class);
					mContext.startActivity(intent);
				}
				
			}
		});
		return convertView;
	}
	private void addCart(ProductBean productBean){
		// Each tap adds exactly one unit (productNum "1") for the logged-in customer's uid.
		AjaxParams params = new AjaxParams();
		params.put("customerId", appContext.getUid());
		params.put("productId", productBean.id);
		params.put("status", "1");
		params.put("productNum", "1");
		PostParamsUtil util = new PostParamsUtil(mContext);
		util.setRequestCallback(new PostParamsUtil.RequestCallback() {
			
			@Override
			public void onSuccess(String result) {}
			
			@Override
			public void onStart() {}
			
			@Override
			public void onFalure() {}
			
			@Override
			public void onCodeSuccess(String result) throws JSONException {
				JSONObject jsonObject = new JSONObject(result);
				// A missing count becomes 0. For example, {"count":3} sends a Message with arg1=3
				// and what left at 0.
				int count = jsonObject.optInt("count", 0);
				Message msg = new Message();
				msg.arg1= count;
				priceHandler.sendMessage(msg);
			}
			
			// Failures do nothing, so the handler gets no message.
			@Override
			public void onCodeFail(String result) {}
		});
		util.getData(params, Constans.REQUEST_TMALLADDSHOPCAR_URL, "addcarts:", "POST");
	}
}
