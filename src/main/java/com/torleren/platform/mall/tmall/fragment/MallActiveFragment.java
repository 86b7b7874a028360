/*
 * Shows a grid of products belonging to one activity, which the host supplies as an ActMainBean.
 * The adapter receives the whole bean, not just the product list. Tapping an item posts the
 * product's product_id to the status endpoint. A status of 1 or 3, or no status at all, opens
 * TMallDetailActivity with the activity's own actType; any other value shows a toast. Unlike the
 * recommendation grid, it leaves the host activity running and does no refresh handling.
 */
package com.torleren.platform.mall.tmall.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Toast;

import com.torleren.platform.R;
import com.torleren.platform.common.Constans;
import com.torleren.platform.mall.tmall.TMallDetailActivity;
import com.torleren.platform.mall.tmall.adapter.MallActiveAdapter;
import com.torleren.platform.mall.tmall.bean.ProductBean;
import com.torleren.platform.mall.tmall.bean.act.ActMainBean;
import com.torleren.platform.utils.PostParamsUtil;
import com.torleren.platform.utils.PostParamsUtil.RequestCallback;
import com.torleren.platform.widget.MyGridView;

import java.util.List;

import net.tsz.afinal.http.AjaxParams;

import org.json.JSONException;
import org.json.JSONObject;

public class MallActiveFragment extends Fragment {
	private View rootView;
	// 活动
	private MyGridView activeGv;
	private MallActiveAdapter mallActiveAdapter;
	/**
	 * Kept so the click handler can read act.actType. It is always set whenever a click can
	 * happen, because the adapter that makes items clickable is created only in
	 * setMallProductBeanList.
	 */
	private ActMainBean actMainBean;
	private List<ProductBean> mallProductBeanList;

	public MallActiveFragment() {
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.mall_active_layout, container,
				false);
		initView();
		initData();
		return rootView;
	}

	public void setMallProductBeanList(ActMainBean actMainBeanTemp) {
		this.actMainBean = actMainBeanTemp;
		// actMainBeanTemp and its product field must be non-null here. A null list skips adapter
		// creation, so the grid keeps whatever adapter it had before, or none.
		this.mallProductBeanList = actMainBeanTemp.product.list;
		if (mallProductBeanList != null) {
			mallActiveAdapter = new MallActiveAdapter(getActivity(),
					actMainBeanTemp);
			activeGv.setAdapter(mallActiveAdapter);
		}
	}

	private void initData() {
	}

	private void initView() {
		activeGv = (MyGridView) rootView.findViewById(R.id.mall_active_gv);
		activeGv.setOnItemClickListener(new ActiveOnitemListener());
	}
	
	class ActiveOnitemListener implements OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> parent, View view,
				int position, long id) {
			ProductBean productBean = (ProductBean) mallActiveAdapter.getItem(position);
			if (productBean != null) {
				getProductStatus(productBean);
			}
		}
	}
	
	private void getProductStatus(final ProductBean productBean) {
		AjaxParams params = new AjaxParams();
		// The status request and the detail intent both use product_id, whereas the recommendation
		// grid uses id.
		params.put("productId", productBean.product_id);
		PostParamsUtil  utils = new PostParamsUtil(getActivity());
		utils.setRequestCallback(new RequestCallback() {
			
			// There is no scroll view here, so the start, success and failure callbacks have
			// nothing to finish.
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
			public void onCodeSuccess(String result) throws JSONException {
				JSONObject object = new JSONObject(result);
				// A missing "status" defaults to 1 and is treated as available, the same rule the
				// recommendation grid applies.
				int status = object.optInt("status", 1);
				if (status == 1 || status == 3) {
					Intent intent = new Intent(getActivity(),TMallDetailActivity.class);
					intent.putExtra("productId", productBean.product_id);
					// Passes the activity's actType instead of the fixed "0" used for
					// recommendations, and it does not finish the current activity.
					intent.putExtra("actType", actMainBean.act.actType);
					startActivity(intent);
				} else {
					Toast.makeText(getActivity(), "商品不存在", Toast.LENGTH_SHORT).show();
				}
			}
			
			@Override
			public void onCodeFail(String json) {
			}
		});
		utils.getData(params, Constans.REQUEST_TMALLPRODUCTSTATUS_URL, "GETSTATUS:", "POST");
	}
}
