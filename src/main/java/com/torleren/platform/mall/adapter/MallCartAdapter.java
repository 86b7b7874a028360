/*
 * Shows one shop's cart rows and lets the user change a product's quantity from each row. getView
 * binds each MallCartBean either as a gift line, when it has no product id, or as a product line
 * with minus and plus buttons. Each button works out the new count and calls getDeletCart, which
 * posts it along with the customer id and the shop fields of the MallDetailBean given at
 * construction. While the request runs the shared bgView is shown. On a coded reply other than
 * "{}", the row's count is updated and the parsed MallPricesBean is sent to the Handler given at
 * construction.
 */
package com.torleren.platform.mall.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.torleren.platform.AppContext;
import com.torleren.platform.R;
import com.torleren.platform.common.Constans;
import com.torleren.platform.mall.bean.MallCartBean;
import com.torleren.platform.mall.bean.MallDetailBean;
import com.torleren.platform.mall.bean.MallPricesBean;
import com.torleren.platform.utils.BaseViewHolder;
import com.torleren.platform.utils.Logger;
import com.torleren.platform.utils.PostParamsUtil;
import com.torleren.platform.utils.PostParamsUtil.RequestCallback;
import com.torleren.platform.widget.ViewClickFilter;

import java.util.List;

import net.tsz.afinal.FinalBitmap;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONException;

/**
 * 购物车Adapter
 */
public class MallCartAdapter extends BaseAdapter implements OnClickListener{
	private Context myContext;
	private List<MallCartBean> list;
	/**
	 * One holder shared by all getView calls; it is replaced only when a new row view is inflated,
	 * and its view fields are looked up again on every call.
	 */
	public ViewHolder viewHolder;
	/**
	 * Supplies the business id, business name and service id sent with every quantity change.
	 */
	private MallDetailBean detailBean;
	private AppContext appContext;
	private FinalBitmap finalBitmap;
	/**
	 * Receives a Message whose obj is the MallPricesBean from each accepted quantity change.
	 */
	private Handler addUpdateHanlder;
	/**
	 * Overlay made visible when a quantity request starts and hidden when it succeeds or fails.
	 */
	private View bgView;
	public MallCartAdapter(Context context,List<MallCartBean> lists,MallDetailBean detailBean,Handler handler,View bgView) {
		myContext = context;
		list = lists;
		this.detailBean = detailBean;
		appContext = (AppContext) myContext.getApplicationContext();
		this.addUpdateHanlder = handler;
		this.bgView = bgView;
		finalBitmap = FinalBitmap.create(myContext);
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View converView, ViewGroup viewGroup) {
		// A recycled view keeps the current holder, whose fields are then pointed at that view's
		// children by the lookups below.
		if(converView == null){
			viewHolder = new ViewHolder();
			converView = LayoutInflater.from(myContext).inflate(R.layout.mall_cart_item, null);
		}
		
		viewHolder.cartType = (TextView) converView.findViewById(R.id.mall_cart_type);
		viewHolder.mallCartLayout = (LinearLayout) converView.findViewById(R.id.mall_cart_operation_layout);
		viewHolder.cartMoney = (TextView) converView.findViewById(R.id.mall_cart_money);
		viewHolder.cartCount = (TextView) converView.findViewById(R.id.mall_cart_count);
		viewHolder.mallCartMinus = (ImageView) converView.findViewById(R.id.mall_cart_minus);
		viewHolder.mallCartPlus = (ImageView) converView.findViewById(R.id.mall_cart_plus);
		viewHolder.carBoxLayout = (LinearLayout) converView.findViewById(R.id.mall_cart_fuhao_layout);
		
		
		final MallCartBean bean = list.get(position);
		// A null product_id marks a gift line, which shows the gift price and name; INVISIBLE
		// hides the minus, count and plus box while keeping its space in the row.
		if(bean.product_id == null){
			viewHolder.cartMoney.setText("￥"+bean.gift_price);
			viewHolder.cartType.setText(bean.gift_name);
			viewHolder.carBoxLayout.setVisibility(View.INVISIBLE);
		}else{
			viewHolder.carBoxLayout.setVisibility(View.VISIBLE);
			viewHolder.cartCount.setText(bean.product_num);
			viewHolder.cartMoney.setText(bean.product_price);
			viewHolder.cartType.setText(bean.product_name);
			// is_promo must not be null here; a value of "1" shows promo_price, replacing the
			// plain price set just above.
			if(bean.is_promo.equals("1")){
				viewHolder.cartMoney.setText("￥"+bean.promo_price);
			}else{
				viewHolder.cartMoney.setText("￥"+bean.product_price);
			}
			// Counts of one or two digits use 14sp and three digits use 12sp; any other length
			// keeps whatever size the recycled view last had.
			if(bean.product_num.length() == 1){
				viewHolder.cartCount.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f);
			}
			if(bean.product_num.length() == 2){
				viewHolder.cartCount.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f);
			}
			if(bean.product_num.length() == 3){
				viewHolder.cartCount.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12f);
			}
		}
		
		viewHolder.mallCartMinus.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(ViewClickFilter.filter()) return;
				// The count is parsed from the row's string, so a non-numeric product_num throws
				// here. Subtracting from "0" gives -1, which is clamped back to 0, so a negative
				// count is never sent.
				int num = Integer.parseInt(bean.product_num);
				num--;
				if(num == -1){
					num = 0;
				}
				getDeletCart(bean, String.valueOf(num));
			}
		});
		
		viewHolder.mallCartPlus.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(ViewClickFilter.filter()) return;
				// No upper limit is applied: "3" becomes "4" and is sent as it is.
				int num = Integer.parseInt(bean.product_num);
				num++;
				getDeletCart(bean,String.valueOf(num));
			}
		});
		
		// The view_layout band is hidden on the first row and shown on every later row.
		LinearLayout view_layout = BaseViewHolder.get(converView, R.id.view_layout);
		if(position == 0){
			view_layout.setVisibility(View.GONE);
		}else {
			view_layout.setVisibility(View.VISIBLE);
		}
		
		return converView;
	}
	
	class ViewHolder{
		private TextView cartType,cartCount,cartMoney;
		private LinearLayout mallCartLayout;
		private ImageView mallCartMinus,mallCartPlus;
		private TextView cartOtherType,cartOtherCount,cartOtherMoney;
		private LinearLayout carBoxLayout;
	}
	
	/**
	 * Posts the requested count for one product. bean.product_num changes only after the coded
	 * reply is accepted, so the row keeps showing the old count until the list is drawn again.
	 */
	public void getDeletCart(final MallCartBean bean,final String num){
		AjaxParams params = new AjaxParams();
		params.put("customerId", appContext.getUid());
		params.put("businessId", detailBean.business_id);
		params.put("businessName", detailBean.business_name);
		params.put("productNum", num);
		params.put("serviceId", detailBean.service_id);
		params.put("productId", bean.product_id);
		Logger.e("customerId" + appContext.getUid());
		Logger.e("businessId" + detailBean.business_id);
		Logger.e("bussniessName" + detailBean.business_name);
		Logger.e("productNum" + bean.product_num);
		Logger.e("productId" + bean.product_id);
		Logger.e("serviceId" + detailBean.service_id);
		PostParamsUtil util = new PostParamsUtil(myContext);
		util.setRequestCallback(new RequestCallback() {
			@Override
			public void onSuccess(String json) {
				bgView.setVisibility(View.GONE);
			}
			@Override
			public void onStart() {
				bgView.setVisibility(View.VISIBLE);
			}

			@Override
			public void onFalure() {
				bgView.setVisibility(View.GONE);
			}

			@Override
			public void onCodeSuccess(String json) throws JSONException {
				// A reply of exactly "{}" is ignored: the count is not updated and the handler
				// gets no message.
				if(!json.equals("{}")){
					MallPricesBean mallPricesBean = new MallPricesBean();
					mallPricesBean = new Gson().fromJson(json, MallPricesBean.class);
					bean.product_num = String.valueOf(num);
					// The handler's receiver gets the new price data through msg.obj; no what code
					// is set.
					Message msg = new Message();
					msg.obj = mallPricesBean;
					addUpdateHanlder.sendMessage(msg);
				}
			}

			@Override
			public void onCodeFail(String json) {
			}
		});
		util.getData(params, Constans.REQUEST_ADDUPDATESHOPCART_URL, "mallCartDelet", "POST");
	}

	@Override
	public void onClick(View v) {
		// Clicks are throttled by ViewClickFilter, and since no view id is matched, every click
		// ends in the default branch.
		if(ViewClickFilter.filter()) return;
		switch (v.getId()) {
		default:
			break;
		} 
	}
}
