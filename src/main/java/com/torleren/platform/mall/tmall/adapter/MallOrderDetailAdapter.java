/*
 * Binds an order's split sub-orders into list rows, each showing its split id, delivery kind,
 * postage and a nested list of that split's products. The row's order_status picks the action
 * button. For "os02" a click posts the order id and split id to the confirm-receipt URL, and a
 * code success sends what=1 to the caller's Handler. For "os03" a click sends what=0 to that
 * Handler without any request. Tapping a nested product posts its id to the product-status URL
 * and, when the returned status allows it, opens TMallDetailActivity for that product.
 */
package com.torleren.platform.mall.tmall.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.torleren.platform.R;
import com.torleren.platform.common.Constans;
import com.torleren.platform.mall.tmall.TMallDetailActivity;
import com.torleren.platform.mall.tmall.bean.orderdetail.DetailProductList;
import com.torleren.platform.mall.tmall.bean.orderdetail.MallOrder;
import com.torleren.platform.mall.tmall.bean.orderdetail.OrderSplitList;
import com.torleren.platform.utils.BaseViewHolder;
import com.torleren.platform.utils.PostParamsUtil;
import com.torleren.platform.widget.MyListview;
import com.torleren.platform.widget.SpanTextView;

import java.util.List;

import net.tsz.afinal.FinalBitmap;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONException;
import org.json.JSONObject;

public class MallOrderDetailAdapter extends BaseAdapter{
	
	private Context myContext;
	private List<OrderSplitList> list;
	/**
	 * Reassigned on every getView call, so once binding is done it refers to whichever row was
	 * bound last; click handlers therefore read the captured position or a captured local instead.
	 */
	private OrderSplitList spBean;
	
	/**
	 * Like tmallseccBt, this is overwritten per row and ends up pointing at the last-bound row's
	 * views; listeners are attached to the local view found for each row.
	 */
	private RelativeLayout tmall_seccok_layout;
	TextView tmallseccBt;
	
	private MallOrder mOrder;
	/**
	 * Receives what=0 when an "os03" row's button is tapped and what=1 after a confirm-receipt
	 * request reports code success; nothing else is sent to it here.
	 */
	private Handler quHandler;
	
	/**
	 * The list is held by reference, not copied; order supplies the order_id sent with every
	 * confirm request and must be non-null by then.
	 */
	public MallOrderDetailAdapter(Context context, List<OrderSplitList> lists, MallOrder order,Handler quHandler){
		this.list = lists;
		this.myContext = context;
		this.mOrder = order;
		this.quHandler = quHandler;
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
	public View getView(final int position, View view, ViewGroup parent) {
		
        // A recycled row keeps its previous listener and visibility, so each status branch below
        // resets them; the final else hides the layout so a reused row does not keep a stale
        // button.
        if (view == null) {
            view = View.inflate(myContext, R.layout.mall_detailorder_item, null);
        }
        tmall_seccok_layout = (RelativeLayout) BaseViewHolder.get(view, R.id.tmall_seccok_layout);
        TextView order_split_id = (TextView) BaseViewHolder.get(view, R.id.order_split_id);
        TextView delivery_type = (TextView) BaseViewHolder.get(view, R.id.delivery_type);
        SpanTextView post_fee = (SpanTextView) BaseViewHolder.get(view, R.id.post_fee);
        spBean = list.get(position);
        order_split_id.setText(spBean.order_split_id);
        tmallseccBt = (TextView) BaseViewHolder.get(view, R.id.tmall_seccok_bt);
        // Exact string match on order_status; any other value, null included, falls to the else
        // branch and hides the button.
        if("os02".equals(spBean.order_status)){
        	tmallseccBt.setText("确认收货");
        	tmallseccBt.setTextColor(myContext.getResources().getColor(R.color.bg_mall_bt));
        	tmallseccBt.setBackgroundResource(R.drawable.bg_green_cornen);
        	tmall_seccok_layout.setVisibility(View.VISIBLE);
        	tmallseccBt.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Looks up the bean by the position captured for this row at click time, not
					// through spBean, which by then holds the last row bound.
					OrderSplitList bean=list.get(position);
					confirmOrder(bean);
				}
			});
        }else if("os03".equals(spBean.order_status)){
        	tmallseccBt.setText("退货");
        	tmallseccBt.setTextColor(myContext.getResources().getColor(R.color.textColor_666666));
        	tmallseccBt.setBackgroundResource(R.drawable.affirm_consignee_btn);
        	tmall_seccok_layout.setVisibility(View.VISIBLE);
        	
        	tmallseccBt.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					//退货
					Message msg = new Message();
					msg.what=0;
					quHandler.sendMessage(msg);
				}
			});
        }else{
        	tmall_seccok_layout.setVisibility(View.GONE);
        }
        
        
        // Only "1" shows own logistics; any other value, null included, shows express delivery.
        if("1".equals(spBean.delivery_type)){
        	delivery_type.setText("自有物流");
        }else{
        	delivery_type.setText("快递");
        }
        // The fee string is concatenated as received with no number formatting, so "8.0" shows as
        // ￥8.0.
        post_fee.setSpanText("￥" + spBean.post_fee);
        MyListview son_order_listview = (MyListview) BaseViewHolder.get(view, R.id.son_order_listview);
        // Keeps the nested list from taking focus so the outer row still receives its own focus
        // and touch handling.
        son_order_listview.setFocusable(false);
        // A fresh SplitAdapter per bind makes the nested list follow this row's productList even
        // when the view is recycled.
        SplitAdapter adapter = new SplitAdapter(myContext, spBean.productList);
        son_order_listview.setAdapter(adapter);
        // 子列表点击需使用本行的拆分订单，而非最后绑定的那一行
        final OrderSplitList rowBean = spBean;
        son_order_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				
				// The nested list's position indexes productList directly, because SplitAdapter
				// maps positions one to one onto that list.
				if(rowBean.productList != null){
					
					DetailProductList bean = rowBean.productList.get(position);
					if(bean != null){
						getProductStatus(bean);
					}
				}
			}
		});
		return view;
	}

	/**
	 * Nested adapter for one split's products; each instance creates its own FinalBitmap to load
	 * product images.
	 */
	class SplitAdapter extends BaseAdapter {
			
		private List<DetailProductList> list;
		private Context spContext;
		private DetailProductList proBean;
		
		private FinalBitmap finalBitmap;
		
	    public SplitAdapter(Context context, List<DetailProductList> productList) {
	        this.list = productList;
	        this.spContext = context;
	        finalBitmap = FinalBitmap.create(spContext);
	        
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
	    public View getView(int position, View view, ViewGroup parent) {
			
	        if (view == null) {
	            view = View.inflate(spContext, R.layout.mall_order_detail_item, null);
	        }
	       // Overwritten on each call and only used within that call.
	       proBean = list.get(position);
	       TextView spitName = BaseViewHolder.get(view, R.id.spit_name);
	       SpanTextView spitPrice = BaseViewHolder.get(view, R.id.spit_price);
	       TextView spitProcuteNum = BaseViewHolder.get(view, R.id.spit_product_num);
	       spitName.setText(proBean.name);
	       spitPrice.setSpanText("￥" + proBean.real_price);
	       spitProcuteNum.setText("x" + proBean.product_num);
	       ImageView siptImage = BaseViewHolder.get(view, R.id.spit_image);
	       if(finalBitmap != null){
	    	   // The image value is appended to TMALL_REQUEST_URL to form the address FinalBitmap
	    	   // loads.
	    	   finalBitmap.display(siptImage, Constans.TMALL_REQUEST_URL + proBean.image);
	       }
	        return view;
	    }
	    
	}
	
	/**
	 * Posts productId to the status URL; only onCodeSuccess acts, so a failed request or a
	 * non-success code leaves the screen unchanged.
	 */
	private void getProductStatus(final DetailProductList productBean){
		AjaxParams params = new AjaxParams();
		params.put("productId", productBean.product_id);
		PostParamsUtil utils = new PostParamsUtil(myContext);
		utils.setRequestCallback(new PostParamsUtil.RequestCallback() {
			
			@Override
			public void onSuccess(String t) {
				
			}

			@Override
			public void onStart() {
				
			}

			@Override
			public void onFalure() {
				
			}

			@Override
			public void onCodeSuccess(String t) throws JSONException {
				JSONObject job = new JSONObject(t);
				// A missing status defaults to 1 and so opens the page; for example {"status":3}
				// opens it, while {"status":2} shows the not-found toast.
				int status = job.optInt("status",1);
				if(status == 1 || status == 3){
					Intent intent = new Intent(myContext, TMallDetailActivity.class);
					intent.putExtra("productId", productBean.product_id);
					intent.putExtra("actType", "0");
					myContext.startActivity(intent);
				}else{
					Toast.makeText(myContext, "商品不存在", Toast.LENGTH_SHORT).show();
				}
				
			}

			@Override
			public void onCodeFail(String t) {
				
			}
		});
		utils.getData(params, Constans.REQUEST_TMALLPRODUCTSTATUS_URL, "GETSTATUS:", "POST");
	}
	
	/**
	 * 确认收货
	 */
	private void confirmOrder(OrderSplitList bean){
		
		AjaxParams params = new AjaxParams();
		params.put("order_id", mOrder.order_id);
		params.put("order_split_id", bean.order_split_id);
		PostParamsUtil util = new PostParamsUtil(myContext);
		util.setRequestCallback(new PostParamsUtil.RequestCallback() {
			@Override
			public void onStart() {
				
			}
			
			@Override
			public void onSuccess(String t) {
				
			}
			
			@Override
			public void onCodeSuccess(String t) throws JSONException {
				// Only code success reaches the Handler; onCodeFail and onFalure send nothing, so
				// the caller is told only about confirmed receipts.
				Message msg = new Message();
				msg.what = 1;
				quHandler.sendMessage(msg);
			}
			
			@Override
			public void onCodeFail(String t) {
				
			}
			
			@Override
			public void onFalure() {
				
			}
		});
		util.getData(params, Constans.REQUEST_TMALLCONFIRMORDER_URL, "confirmorder", "POST");
	}
}
