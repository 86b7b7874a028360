/*
 * Binds the order-submission screen with one row per supplier order, showing its delivery type,
 * postage, product subtotal and a nested list of that supplier's products. Each bind builds a
 * fresh MallSubmitDetailAdapter over the row's suppProductList and attaches it to the row's inner
 * ListView. That inner adapter loads each product image through FinalBitmap. The proLists and
 * mall_submit_item_listview fields are overwritten on each getView call and hold only the most
 * recently bound row.
 */
package com.torleren.platform.mall.tmall.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.torleren.platform.R;
import com.torleren.platform.common.Constans;
import com.torleren.platform.mall.tmall.bean.submitorder.OrderListBean;
import com.torleren.platform.mall.tmall.bean.submitorder.ProductListBean;
import com.torleren.platform.utils.BaseViewHolder;
import com.torleren.platform.widget.SpanTextView;

import java.util.List;

import net.tsz.afinal.FinalBitmap;

public class MallSubmitAdapter extends BaseAdapter {

	private Context myContext;
	private List<OrderListBean> lists ;
	private List<ProductListBean>proLists;
	private ListView mall_submit_item_listview;

	public MallSubmitAdapter(Context context, List<OrderListBean> orderList) {
		lists = orderList;
		myContext = context;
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
	public View getView(int position, View view, ViewGroup parent) {
		
        if (view == null) {
            view = View.inflate(myContext, R.layout.new_mall_submit_item, null);
        }
        OrderListBean orderListBean = lists.get(position);
        mall_submit_item_listview =BaseViewHolder.get(view, R.id.mall_submit_item_listview);
        TextView delivery_type = BaseViewHolder.get(view, R.id.mall_delivery_type);
        SpanTextView post_fee = BaseViewHolder.get(view, R.id.post_fee);
       
        SpanTextView supplier_product_money = BaseViewHolder.get(view, R.id.supplier_product_money);
        
        if(orderListBean != null){
        	//0 快递，1自有物流
        	if("0".equals(orderListBean.delivery_type)){
        		delivery_type.setText("快递");
        	}else{
        		delivery_type.setText("自有物流");
        	}
        	post_fee.setSpanText("￥" + orderListBean.post_fee);
        	// Amounts are shown as received strings with a yen sign prefixed; no rounding or
        	// formatting is applied.
        	supplier_product_money.setSpanText("￥" + orderListBean.supplier_product_money);
        	proLists = orderListBean.suppProductList;
        	// A new adapter per bind keeps the inner list on this row's products even for recycled
        	// views; suppProductList must be non-null, because getCount reads its size.
        	MallSubmitDetailAdapter adapter = new MallSubmitDetailAdapter(myContext, proLists);
        	mall_submit_item_listview.setAdapter(adapter);
        }

        return view;
    }

	/**
	 * Nested adapter for one supplier's products; each instance creates its own FinalBitmap.
	 */
	class MallSubmitDetailAdapter extends BaseAdapter {
		
		private Context mContext;
		private List<ProductListBean> proList;
		private FinalBitmap finalBitmap;
		
		
		public MallSubmitDetailAdapter(Context context, List<ProductListBean> suppProductList) {
			this.mContext = context;
			this.proList = suppProductList;
			finalBitmap = FinalBitmap.create(mContext);
		}

		@Override
		public int getCount() {
			return proList.size();
		}

		@Override
		public Object getItem(int position) {
			return proList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Inflates only when no view is offered for reuse; otherwise the recycled view is
			// refilled below.
			if(convertView == null){
				convertView = View.inflate(mContext, R.layout.mall_submit_detail_item, null);
			}
			ProductListBean productListBean = proList.get(position);
			SpanTextView real_price =  BaseViewHolder.get(convertView, R.id.real_price);
			TextView product_num =  BaseViewHolder.get(convertView, R.id.product_num);
			TextView product_name =  BaseViewHolder.get(convertView, R.id.product_name);
			ImageView product_image =  BaseViewHolder.get(convertView, R.id.product_image);
			
			real_price.setSpanText("￥" + productListBean.real_price);
			// Quantity is prefixed with x, so a product_num of 2 shows as x2.
			product_num.setText("x" + productListBean.product_num);
			product_name.setText(productListBean.name);
			if(finalBitmap != null){
	    	   // The image field is appended to TMALL_REQUEST_URL to form the address handed to
	    	   // FinalBitmap.
	    	   finalBitmap.display(product_image, Constans.TMALL_REQUEST_URL + productListBean.image);
	       }
			return convertView;
		}
		
	}

}
