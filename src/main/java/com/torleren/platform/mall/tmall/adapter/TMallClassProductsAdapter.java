/*
 * Builds one list row per category: a tappable header with the name and an optional description, a
 * grid of the category's products, and a list of its active ad positions. Tapping the header opens
 * the category's product screen. Tapping a product first posts its id to the product-status
 * endpoint, and the detail screen opens only if the reply's status allows it. getView wires all
 * three parts on each call and builds fresh child adapters, so a recycled row never keeps another
 * category's products or ads.
 */
package com.torleren.platform.mall.tmall.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.torleren.platform.R;
import com.torleren.platform.common.Constans;
import com.torleren.platform.mall.tmall.TMallClassProductsActivity;
import com.torleren.platform.mall.tmall.TMallDetailActivity;
import com.torleren.platform.mall.tmall.bean.ProductBean;
import com.torleren.platform.mall.tmall.bean.ad.AdPositionBean;
import com.torleren.platform.mall.tmall.bean.tmall.TmallClassBean;
import com.torleren.platform.tab.fragment.bean.tmall.TmallHomeBean;
import com.torleren.platform.utils.BaseViewHolder;
import com.torleren.platform.utils.PostParamsUtil;
import com.torleren.platform.utils.StringUtil;
import com.torleren.platform.widget.MyGridView;
import com.torleren.platform.widget.MyListview;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.http.AjaxParams;

import org.json.JSONException;
import org.json.JSONObject;

public class TMallClassProductsAdapter extends BaseAdapter {

	private List<TmallClassBean> tmallClassBeanList;
	private Context myContext;
	/**
	 * Fixed sizing ratios handed unchanged to each TmallAdAdapter built in getAdsDatas; nothing in
	 * this class changes them.
	 */
	private float adWidthHeightRatio = 2.5F;
	private float adWidthScreenRatio = 1.0F;
	private Handler classHandler;

	public TMallClassProductsAdapter(Context context, List<TmallClassBean> beans) {
		tmallClassBeanList = beans;
		this.myContext = context;
	}

	/**
	 * Only positions whose status is "1" reach the ad list. If ad is null, or the chosen
	 * adPosition is null, lv is left with no adapter.
	 */
	private void getAdsDatas(List<TmallHomeBean> ad, MyListview lv) {
		// Cleared first because the row view may be recycled: without this, a category whose ad is
		// null would keep showing the previous row's ads.
		lv.setAdapter(null);
		if (ad != null) {
			List<AdPositionBean> mallApositionList = new ArrayList<AdPositionBean>();
			if (ad.size() > 0) {
				// Every entry's adPosition is added. An empty ad leaves the list empty.
				for (int i = 0; i < ad.size(); i++) {
					if (ad.get(i).adPosition != null) {
						mallApositionList.addAll(ad.get(i).adPosition);
					}
				}
			}
			if (mallApositionList != null) {
				List<AdPositionBean> topAdList = new ArrayList<AdPositionBean>();
				if (mallApositionList.size() > 0) {
					for (int i = 0; i < mallApositionList.size(); i++) {
						if ("1".equals(mallApositionList.get(i).status)) {
							AdPositionBean adPositionBean = mallApositionList
									.get(i);
							topAdList.add(adPositionBean);
						}
					}
				}

				// Reached whenever ad is non-null, even when no position passed the status filter,
				// so the list then gets an adapter over an empty list rather than none.
				if (topAdList != null) {
					TmallAdAdapter adAdapter = new TmallAdAdapter(myContext,
							topAdList, adWidthHeightRatio, adWidthScreenRatio,
							false);
					lv.setAdapter(adAdapter);
				}
			}
		}
	}

	/**
	 * Clears and refills the list object passed to the constructor, so the caller's list changes
	 * too, then asks attached views to redraw.
	 */
	public void refreshDatas(List<TmallClassBean> tmallClassBeanList) {
		if (this.tmallClassBeanList != null) {
			this.tmallClassBeanList.clear();
		}
		this.tmallClassBeanList.addAll(tmallClassBeanList);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return tmallClassBeanList.size();
	}

	@Override
	public Object getItem(int position) {
		return tmallClassBeanList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		if (convertView == null) {
			convertView = View.inflate(myContext,
					R.layout.tmall_class_products_item, null);
		}
		LinearLayout topLayout = BaseViewHolder.get(convertView,
				R.id.tmall_class_topLayout);
		TmallClassBean bean = tmallClassBeanList.get(position);
		TextView titleTv = BaseViewHolder.get(convertView,
				R.id.tmall_class_titleTv);
		TextView descTv = BaseViewHolder
				.get(convertView, R.id.tmall_class_descTv);

		MyGridView gv = BaseViewHolder.get(convertView,
				R.id.tmall_products_gv);
		// A new grid adapter is built on every call and kept final so the click listener reads
		// products from this row's adapter, not from one left by a row that used the view earlier.
		final TMallGridAdapter tMallGridAdapter = new TMallGridAdapter(
				myContext, bean.product);
		gv.setAdapter(tMallGridAdapter);
		gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int itemPosition,
					long itemId) {
				// itemPosition indexes the grid adapter's product list; a null entry sends no
				// request.
				ProductBean productBean = (ProductBean)tMallGridAdapter.getItem(itemPosition);
				if(productBean !=null){
					getProductStatus(productBean);
				}
			}
			
		});

		titleTv.setText(bean.name);
		if (StringUtil.isNullOrBlank(bean.description)) {
			descTv.setVisibility(View.GONE);
		} else {
			descTv.setVisibility(View.VISIBLE);
			descTv.setText(bean.description);
		}

		MyListview adLv = BaseViewHolder
				.get(convertView, R.id.tmall_class_adLv);
		getAdsDatas(tmallClassBeanList.get(position).ad, adLv);

		// The bean is read again by the captured position at click time, so if the list was
		// refreshed before the tap, whatever category then sits at that position is opened.
		topLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				TmallClassBean bean = tmallClassBeanList.get(position);
				Intent intent = new Intent(myContext,
						TMallClassProductsActivity.class);
				intent.putExtra("categoryId", bean.categoryId);
				intent.putExtra("name", bean.name);
				myContext.startActivity(intent);
			}
		});

		return convertView;
	}
	
	/**
	 * Posts the product id to the status endpoint. Only onCodeSuccess acts; the other callbacks
	 * are empty, so a failed request gives no feedback.
	 */
	private void getProductStatus(final ProductBean productBean){
    	AjaxParams params =new AjaxParams();
    	params.put("productId", productBean.id);
    	PostParamsUtil utils =new PostParamsUtil(myContext);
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
				// A reply without status counts as 1. Statuses 1 and 3 open the detail screen with
				// actType "0"; any other value, e.g. 2, only shows a short toast.
				int status =jo.optInt("status",1);
				if(status ==1 || status ==3){
					Intent intent =new Intent(myContext, TMallDetailActivity.class);
					intent.putExtra("productId", productBean.id);
					intent.putExtra("actType", "0");
					myContext.startActivity(intent);
				}else{
					Toast.makeText(myContext, "商品不存在", Toast.LENGTH_SHORT).show();
				}
			}
			
			@Override
			public void onCodeFail(String result) {
				
			}
		});
    	utils.getData(params, Constans.REQUEST_TMALLPRODUCTSTATUS_URL, "GETSTATUS:", "POST");
    }
}
