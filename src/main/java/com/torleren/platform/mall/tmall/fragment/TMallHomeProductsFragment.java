/*
 * Shows a product list inside a pull-to-refresh scroll view and opens a product's detail screen
 * after looking up its status. Pulling down resets currPage to 1 and pulling up advances it;
 * either one then calls setProducts, which rebinds the list from AdPositionBeanList through
 * fillData without a request, and ends the refresh animation at once. onSearchOnitemClik takes a
 * tapped row's product and passes it to getProductStatus, whose status reply starts
 * MallDetailActivity with the id, name and status.
 */
package com.torleren.platform.mall.tmall.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ScrollView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.torleren.platform.R;
import com.torleren.platform.common.Constans;
import com.torleren.platform.mall.tmall.MallDetailActivity;
import com.torleren.platform.mall.tmall.adapter.TMallHomeProductsAdapter;
import com.torleren.platform.mall.tmall.bean.ProductBean;
import com.torleren.platform.mall.tmall.bean.ad.AdPositionBean;
import com.torleren.platform.utils.PostParamsUtil;
import com.torleren.platform.utils.PostParamsUtil.RequestCallback;
import com.torleren.platform.utils.Utils;
import com.torleren.platform.widget.MyListview;

import java.util.List;

import net.tsz.afinal.http.AjaxParams;

import org.json.JSONException;
import org.json.JSONObject;

public class TMallHomeProductsFragment extends Fragment implements
		OnClickListener {

	private View rootView;
	private PullToRefreshScrollView searchScrollview;
	private MyListview productsLv;
	private TMallHomeProductsAdapter tMallProductsAdapter;
	private List<AdPositionBean> AdPositionBeanList;
	private ProductBean productBean;

	/**
	 * 1-based page counter; while it is 1, fillData rebuilds the adapter instead of only
	 * refreshing it.
	 */
	private int currPage = 1;
	/**
	 * Upper bound for pull-up paging. It starts at 0 and is not assigned in this class, so the
	 * first pull-up moves currPage to 2, which exceeds it, and the no-more-data toast shows.
	 */
	private int totalPageNum;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(
				R.layout.tmall_home_products_fragment_layout, container, false);
		initView();
		initData();
		return rootView;
	}

	private void initData() {
	}

	private void initView() {
		searchScrollview = (PullToRefreshScrollView) rootView
				.findViewById(R.id.pulltorefreshScrollView);
		searchScrollview.setMode(Mode.BOTH);
		searchScrollview
				.setOnRefreshListener(new OnRefreshListener2<ScrollView>() {

					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ScrollView> refreshView) {
						currPage = 1;
						if (!Utils.checkNetwork(getActivity())) {
							Toast.makeText(getActivity(), "网络貌似有问题，请稍后再试",
									Toast.LENGTH_SHORT).show();
							searchScrollview.onRefreshComplete();
						} else {
							setProducts();
							// The refresh animation is ended right after the call because
							// setProducts runs synchronously and has no callback to end it.
							searchScrollview.onRefreshComplete();
						}
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ScrollView> refreshView) {
						// Raised before the bound check, so currPage is the page about to be
						// shown.
						currPage++;
						if (!Utils.checkNetwork(getActivity())) {
							Toast.makeText(getActivity(), "网络貌似有问题，请稍后再试",
									Toast.LENGTH_SHORT).show();
							searchScrollview.onRefreshComplete();
						} else {
							if (currPage > totalPageNum) {
								searchScrollview.onRefreshComplete();
								Toast.makeText(getActivity(), "没有更多数据",
										Toast.LENGTH_SHORT).show();
							} else {
								setProducts();
								searchScrollview.onRefreshComplete();
							}
						}
					}

				});
		productsLv = (MyListview) rootView.findViewById(R.id.tmall_products_lv);
	}

	public void setProducts() {
		fillData();
	}

	// 获取商品状态后打开商品详情
	private void getProductStatus(final ProductBean productBean) {
		AjaxParams params = new AjaxParams();
		params.put("productId", productBean.id);
		PostParamsUtil utils = new PostParamsUtil(getActivity());
		utils.setRequestCallback(new RequestCallback() {

			@Override
			public void onSuccess(String successMsg) {
				// The success and network-failure callbacks both end any running pull-to-refresh
				// animation.
				searchScrollview.onRefreshComplete();
			}

			@Override
			public void onStart() {
			}

			@Override
			public void onFalure() {
				searchScrollview.onRefreshComplete();
			}

			@Override
			public void onCodeSuccess(String jsonStr) throws JSONException {
				JSONObject jsonObject = new JSONObject(jsonStr);
				// A reply without status counts as status 1, and the detail screen receives it
				// with the product id and name.
				int productStatus = jsonObject.optInt("status", 1);
				Intent intent = new Intent(getActivity(),
						MallDetailActivity.class);
				intent.putExtra("productId", productBean.id);
				intent.putExtra("productName", productBean.name);
				intent.putExtra("productStatus", productStatus);
				startActivity(intent);
			}

			@Override
			public void onCodeFail(String jsonStr) {
			}
		});
		utils.getData(params, Constans.REQUEST_TMALLPRODUCTSTATUS_URL,
				"GETSTATUS:", "POST");
	}

	@Override
	public void onClick(View v) {
		v.getId();
	}

	private void fillData() {
		if (tMallProductsAdapter == null) {
			tMallProductsAdapter = new TMallHomeProductsAdapter(
					getActivity(), AdPositionBeanList);
			productsLv.setAdapter(tMallProductsAdapter);
		} else {
			// On page 1 a new adapter is built over AdPositionBeanList and rebound; on later pages
			// the existing adapter is only told that its data changed.
			if (currPage == 1) {
				tMallProductsAdapter = new TMallHomeProductsAdapter(
						getActivity(), AdPositionBeanList);
				productsLv.setAdapter(tMallProductsAdapter);
			}
			tMallProductsAdapter.notifyDataSetChanged();
		}

	}

	class onSearchOnitemClik implements OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// The tapped row's item is cast to ProductBean and passed on for the status lookup.
			ProductBean productBean = (ProductBean) tMallProductsAdapter
					.getItem(position);
			getProductStatus(productBean);
		}
	}

}
