/*
 * Shows a paginated grid of recommended products and opens a product's detail page when an item is
 * tapped. The host calls setCategoryIds or loadingMoreDatas, passing its PullToRefreshScrollView,
 * and each call sends a POST with the category ids and the stored page number. When the response
 * arrives, page 1 replaces the adapter's content and any other page is appended, then the
 * section's visibility is updated. Tapping an item first asks the server for the product's status
 * and only then starts TMallDetailActivity. The scroll view must be supplied before any request
 * finishes, because every completion callback ends its refresh on it.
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
import android.widget.LinearLayout;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.torleren.platform.R;
import com.torleren.platform.common.Constans;
import com.torleren.platform.mall.tmall.TMallDetailActivity;
import com.torleren.platform.mall.tmall.adapter.MallRecommondAdapter;
import com.torleren.platform.mall.tmall.bean.ProductBean;
import com.torleren.platform.utils.PostParamsUtil;
import com.torleren.platform.utils.PostParamsUtil.RequestCallback;
import com.torleren.platform.widget.MyGridView;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.http.AjaxParams;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MainRecommondFragment extends Fragment {
	private View rootView;

	// 猜你喜欢部分
	private MyGridView recommondGv;
	/**
	 * Starts as the adapter's backing list, but each page response replaces it with only that
	 * page's parsed items. After a load, the getter therefore returns the latest page, not
	 * everything the grid shows.
	 */
	private List<ProductBean> productBeanList;
	private MallRecommondAdapter mallRecommondAdapter;
	// 所属的父类
	private PullToRefreshScrollView scrollView;
	private LinearLayout recommondLayout;
	private String categoryIds = "";
	/**
	 * Read from the last list response with optInt, so it stays 0 until a response arrives or when
	 * the key is absent.
	 */
	private int totalPage = 0;

	/**
	 * Page number sent with the next list request. A value of 1 makes the response replace the
	 * grid content, and it also lets an empty result hide the section.
	 */
	private int pageNumber = 1;

	public MainRecommondFragment() {

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The view is built once and cached, so initView and initData run only once and the grid
		// keeps its adapter and items when the view is recreated.
		if (rootView == null) {
			rootView = View.inflate(getActivity(),
					R.layout.product_recommond_layout, null);
			initView();
			initData();
		}
		// A reused rootView may still sit in the old container, and Android refuses to add a view
		// that already has a parent, so it is removed from that parent first.
		ViewGroup parent = (ViewGroup) rootView.getParent();
		if (parent != null) {
			parent.removeView(rootView);
		}
		return rootView;
	}

	private void initData() {
		productBeanList = new ArrayList<ProductBean>();
		mallRecommondAdapter = new MallRecommondAdapter(getActivity(),
				productBeanList);
		recommondGv.setAdapter(mallRecommondAdapter);
	}

	public List<ProductBean> getProductBeanList() {
		return productBeanList;
	}

	public int getTotalPage() {
		return totalPage;
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	/**
	 * The request reuses categoryIds from the last setCategoryIds call, or an empty string if that
	 * was never called.
	 */
	public void loadingMoreDatas(int pageNumberTemp,
			PullToRefreshScrollView scrollViewTemp) {
		this.pageNumber = pageNumberTemp;
		this.scrollView = scrollViewTemp;
		getRecommondList(categoryIds);
	}

	/**
	 * Only stores the page number and scroll view, without sending a request; for example, setting
	 * 1 here makes the next setCategoryIds response replace the grid content.
	 */
	public void initDatas(int pageNumberTemp,
			PullToRefreshScrollView scrollViewTemp) {
		this.pageNumber = pageNumberTemp;
		this.scrollView = scrollViewTemp;
	}

	/**
	 * 设置数据
	 * 
	 * @param categoryIdsTemp
	 */
	public void setCategoryIds(String categoryIdsTemp,
			PullToRefreshScrollView scrollViewTemp) {
		// The request uses whatever pageNumber is currently stored, because this method does not
		// reset it to 1.
		this.categoryIds = categoryIdsTemp;
		this.scrollView = scrollViewTemp;
		getRecommondList(categoryIdsTemp);
	}

	/**
	 * 找到控件
	 */
	private void initView() {
		recommondGv = (MyGridView) rootView
				.findViewById(R.id.mall_recommond_gv);
		recommondGv.setOnItemClickListener(new RecommondOnitemListener());
		recommondLayout = (LinearLayout) rootView
				.findViewById(R.id.recommond_layout);
	}

	class RecommondOnitemListener implements OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			ProductBean productBean = (ProductBean) mallRecommondAdapter
					.getItem(position);
			if (productBean != null) {
				getProductStatus(productBean);
			}
		}
	}

	/**
	 * Posts the product id to the status endpoint and opens the detail page only if the reply
	 * allows it.
	 */
	private void getProductStatus(final ProductBean productBean) {
		AjaxParams params = new AjaxParams();
		params.put("productId", productBean.id);
		PostParamsUtil utils = new PostParamsUtil(getActivity());
		utils.setRequestCallback(new RequestCallback() {

			@Override
			public void onCodeSuccess(String result) throws JSONException {
				JSONObject object = new JSONObject(result);
				// A missing "status" defaults to 1, so a reply of {} opens the detail page, while
				// a status of 2 shows the "product missing" toast instead.
				int status = object.optInt("status", 1);
				if (status == 1 || status == 3) {
					Intent intent = new Intent(getActivity(),
							TMallDetailActivity.class);
					intent.putExtra("productId", productBean.id);
					intent.putExtra("actType", "0");
					startActivity(intent);
					// The host activity is finished right after the detail activity is started.
					getActivity().finish();
				} else {
					Toast.makeText(getActivity(), "商品不存在", Toast.LENGTH_SHORT)
							.show();
				}
			}

			@Override
			public void onCodeFail(String result) {
			}

			@Override
			public void onSuccess(String json) {
				// Both success and failure end the pull-to-refresh indicator, so scrollView must
				// already be set by one of the three setters.
				scrollView.onRefreshComplete();
			}

			@Override
			public void onStart() {
			}

			@Override
			public void onFalure() {
				scrollView.onRefreshComplete();
			}
		});
		utils.getData(params, Constans.REQUEST_TMALLPRODUCTSTATUS_URL,
				"GETSTATUS:", "POST");
	}

	private void getRecommondList(String searchParams) {
		AjaxParams params = new AjaxParams();
		// The page number is sent as a string; for example, page 3 becomes "3".
		params.put("searchParams", searchParams);
		params.put("pageNumber", pageNumber + "");
		PostParamsUtil utils = new PostParamsUtil(getActivity());
		utils.setRequestCallback(new RequestCallback() {

			@Override
			public void onCodeSuccess(String result) throws JSONException {
				JSONObject mallListObj = new JSONObject(result);
				if (mallListObj != null) {
					totalPage = mallListObj.optInt("totalPage");
					// getJSONArray throws JSONException when "list" is missing or is not an array,
					// so the callback exits before the adapter or visibility is touched.
					JSONArray mallListArray = mallListObj.getJSONArray("list");
					if (mallListArray != null) {
						Gson gson = new Gson();
						productBeanList = gson.fromJson(
								mallListArray.toString(),
								new TypeToken<ArrayList<ProductBean>>() {
								}.getType());
						// Page 1 goes to the adapter's getList and any later page to addList; for
						// example, pageNumber 3 with five items calls addList with those five.
						if (pageNumber == 1) {
							if (mallRecommondAdapter != null) {
								mallRecommondAdapter.getList(productBeanList);
							}
						} else {
							if (mallRecommondAdapter != null) {
								mallRecommondAdapter.addList(productBeanList);
							}
						}
						// fillDatas sees only this page's items, so an empty page 2 leaves the
						// section visible.
						fillDatas();
					}
				}
			}

			@Override
			public void onCodeFail(String result) {
			}

			@Override
			public void onSuccess(String json) {
				scrollView.onRefreshComplete();
			}

			@Override
			public void onStart() {
			}

			@Override
			public void onFalure() {
				scrollView.onRefreshComplete();
			}
		});
		utils.getData(params, Constans.REQUEST_TMALLRECOMMON_URL,
				"getRecommonds:", "POST");
	}

	/**
	 * An empty first page hides the section; an empty later page or a null list leaves visibility
	 * as it was.
	 */
	private void fillDatas() {
		if (productBeanList != null) {
			if (productBeanList.size() == 0) {
				if (pageNumber == 1) {
					recommondLayout.setVisibility(View.GONE);
				}
			} else {
				recommondLayout.setVisibility(View.VISIBLE);
			}
		}
	}
}
