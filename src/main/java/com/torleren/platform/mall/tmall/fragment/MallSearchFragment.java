/*
 * Searches products by keyword and shows paged results in a grid inside a pull-to-refresh scroll
 * view, then opens a product's detail screen when an item is tapped. The search button and a
 * pull-down start from page 1, and a pull-up moves currPage forward until it passes totalPageNum;
 * each of these requests goes through seekGoodsList, which posts searchParams and the page number.
 * The reply either replaces or extends seekData, and fillData then shows an empty-state panel or
 * binds the grid adapter. A tapped item first goes through getProductStatus, whose reply starts
 * MallDetailActivity with the product's id, name and status.
 */
package com.torleren.platform.mall.tmall.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.torleren.platform.R;
import com.torleren.platform.common.Constans;
import com.torleren.platform.mall.tmall.MallDetailActivity;
import com.torleren.platform.mall.tmall.adapter.MallSearchAdapter;
import com.torleren.platform.mall.tmall.bean.ProductBean;
import com.torleren.platform.utils.PostParamsUtil;
import com.torleren.platform.utils.PostParamsUtil.RequestCallback;
import com.torleren.platform.utils.Utils;
import com.torleren.platform.widget.MyGridView;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.http.AjaxParams;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MallSearchFragment extends Fragment implements OnClickListener {

	private View rootView;
	private EditText seekEdittext;
	private MyGridView searchGv;
	private TextView searcTv;
	private MallSearchAdapter mallSearchAdapter;
	/**
	 * Current result list: replaced when a reply for page 1 arrives, appended to for later pages,
	 * and emptied by the clear button.
	 */
	private List<ProductBean> seekData;
	private ProductBean productBean;
	private LinearLayout defaultLayout;
	private PullToRefreshScrollView searchScrollview;
	private ImageView clearBtn;
	/**
	 * 1-based page that was last requested or is about to be requested; pull-up raises it before
	 * sending, and the failure handlers can lower it back.
	 */
	private int currPage = 1;
	/**
	 * Keyword sent with every page request; only the search and clear buttons copy it from the
	 * text box, so pulls reuse the last submitted keyword.
	 */
	private String searchParams = "";
	/**
	 * Page count from the latest reply: 0 before any reply, and -1 when the reply has no
	 * totalPage; pull-up stops once currPage exceeds it.
	 */
	private int totalPageNum;
	private ProgressBar searchProgress;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.mall_search_fragment_layout, container,
				false);
		initView();
		initData();
		return rootView;
	}

	private void initData() {
	}

	private void initView() {
		searchProgress = (ProgressBar) rootView
				.findViewById(R.id.search_progress);
		seekEdittext = (EditText) rootView.findViewById(R.id.seek_edittext);
		searchGv = (MyGridView) rootView.findViewById(R.id.mall_search_gv);
		searcTv = (TextView) rootView.findViewById(R.id.mall_search_tv);
		searcTv.setOnClickListener(this);
		searchGv.setOnItemClickListener(new onSearchOnitemClik());
		searchScrollview = (PullToRefreshScrollView) rootView
				.findViewById(R.id.mall_search_pulltorefreshScrollView);
		// Both directions are enabled: pulling down reloads page 1 and pulling up fetches the next
		// page.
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
							// The emptiness check reads the box's current text, while the request
							// itself sends searchParams.
							if (seekEdittext.getText().toString().length() == 0) {
								Toast.makeText(getActivity(), "请输入商品名称",
										Toast.LENGTH_SHORT).show();
								searchScrollview.onRefreshComplete();

							} else {
								seekGoodsList();
							}
						}
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ScrollView> refreshView) {
						// The counter is raised first so the request asks for the next page;
						// without network it is lowered again so the same page is tried on the
						// next pull.
						currPage++;
						if (!Utils.checkNetwork(getActivity())) {
							currPage--;
							Toast.makeText(getActivity(), "网络貌似有问题，请稍后再试",
									Toast.LENGTH_SHORT).show();
							searchScrollview.onRefreshComplete();
						} else {
							// With totalPageNum 3 and currPage going from 3 to 4, no request is
							// sent, the refresh animation ends and a no-more-data toast appears.
							if (currPage > totalPageNum) {
								searchScrollview.onRefreshComplete();
								Toast.makeText(getActivity(), "没有更多数据",
										Toast.LENGTH_SHORT).show();
							} else {
								seekGoodsList();
							}
						}
					}
				});
		defaultLayout = (LinearLayout) rootView
				.findViewById(R.id.default_layout);

		clearBtn = (ImageView) rootView.findViewById(R.id.search_clearBtn);
		clearBtn.setOnClickListener(this);
	}

	// 获取商品状态后打开商品详情
	private void getProductStatus(final ProductBean productBean) {
		AjaxParams params = new AjaxParams();
		params.put("productId", productBean.id);
		PostParamsUtil utils = new PostParamsUtil(getActivity());
		utils.setRequestCallback(new RequestCallback() {

			@Override
			public void onSuccess(String successMsg) {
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
				// A reply without status counts as status 1, and the value is handed on to the
				// detail screen.
				int productStatus = jsonObject.optInt("status", 1);
				Intent intent = new Intent(getActivity(),
						MallDetailActivity.class);
				intent.putExtra("productId", productBean.id);
				intent.putExtra("productName", productBean.name);
				intent.putExtra("productStatus", productStatus);
				startActivity(intent);
			}

			// A failure code does nothing here, so the detail screen is not opened.
			@Override
			public void onCodeFail(String jsonStr) {
			}
		});
		utils.getData(params, Constans.REQUEST_TMALLPRODUCTSTATUS_URL,
				"GETSTATUS:", "POST");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.search_clearBtn:
			seekEdittext.setText("");
			// searchParams is read back from the emptied box so that it matches the cleared field.
			searchParams = seekEdittext.getText().toString();
			if (seekData != null) {
				seekData.clear();
				if (mallSearchAdapter != null) {
					// The adapter redraws with the now empty list, so the grid clears without a
					// request.
					mallSearchAdapter.refreshDatas(seekData);
				}
			}
			break;
		case R.id.mall_search_tv:
			searchParams = seekEdittext.getText().toString();
			currPage = 1;
			
			InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(
					Context.INPUT_METHOD_SERVICE);
			// The keyboard is hidden using the clicked button's window token before the request
			// goes out.
			imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
			
			seekGoodsList();
			break;
		}
	}

	private void seekGoodsList() {
		AjaxParams params = new AjaxParams();
		params.put("searchParams", searchParams);
		params.put("pageNumber", String.valueOf(currPage));
		// requestPage holds the page this request was for, so the callbacks can tell whether
		// currPage moved while the request was in flight.
		final int requestPage = currPage;
		PostParamsUtil util = new PostParamsUtil(getActivity());
		util.setRequestCallback(new RequestCallback() {

			@Override
			public void onStart() {
				searchProgress.setVisibility(View.VISIBLE);
			}

			@Override
			public void onSuccess(String successMsg) {
				searchProgress.setVisibility(View.GONE);
				searchScrollview.onRefreshComplete();
			}

			@Override
			public void onCodeSuccess(String jsonStr) throws JSONException {
				// A later page that arrives after the counter was reset to page 1 is ignored.
				if (requestPage > currPage) {
					return;
				}
				JSONObject jsObj = new JSONObject(jsonStr);
				JSONArray array = jsObj.getJSONArray("list");
				totalPageNum = jsObj.optInt("totalPage", -1);

				// Page 1 replaces the list with a fresh one parsed by Gson; later pages parse the
				// array the same way and append it, so results build up in page order.
				if (currPage == 1) {
					seekData = new Gson()
							.fromJson(
									array.toString(),
									new TypeToken<ArrayList<ProductBean>>() {
									}.getType());
				} else {
					seekData
							.addAll(new Gson()
									.fromJson(
											array.toString(),
											new TypeToken<ArrayList<ProductBean>>() {
											}.getType()));
				}
				if (seekData != null) {
					fillData();
				}
			}

			@Override
			public void onCodeFail(String jsonStr) {
				// Only a failed later page that is still current is rolled back. For example, page
				// 3 failing while currPage is 3 sets it to 2, so the next pull-up asks for page 3
				// again; a failed page 1, or a page overtaken by a reset, leaves the counter
				// alone.
				if (requestPage > 1 && requestPage == currPage) {
					currPage--;
				}
			}

			@Override
			public void onFalure() {
				// Same rollback as for a failure code, then the refresh animation and the spinner
				// are stopped.
				if (requestPage > 1 && requestPage == currPage) {
					currPage--;
				}
				searchScrollview.onRefreshComplete();
				searchProgress.setVisibility(View.GONE);
			}
		});
		util.getData(params, Constans.REQUEST_TMALLSEARCHGOODSLIST_URL,
				"seekGoodsList", "POST");
	}

	private void fillData() {
		// An empty result shows the default panel with the search icon and no-products text and
		// hides its go button; these views are found through the activity rather than through
		// rootView.
		if (seekData.size() == 0) {
			defaultLayout.setVisibility(View.VISIBLE);
			TextView defaultTv1 = (TextView) getActivity().findViewById(R.id.default_tv1);
			TextView defaultTv2 = (TextView) getActivity().findViewById(R.id.default_tv2);
			ImageView defaultImg = (ImageView) getActivity().findViewById(
					R.id.default_icon_bg);
			defaultImg.setImageResource(R.drawable.search_default_icon);
			defaultTv1.setText("暂无商品");
			defaultTv2.setText("试试其他关键词吧");
			ImageView goBtn = (ImageView) getActivity().findViewById(R.id.default_go_btn);
			goBtn.setVisibility(View.GONE);
		} else {
			defaultLayout.setVisibility(View.GONE);
		}
		if (mallSearchAdapter == null) {
			searchProgress.setVisibility(View.GONE);
			mallSearchAdapter = new MallSearchAdapter(getActivity(),
					seekData);
			searchGv.setAdapter(mallSearchAdapter);
		} else {
			// On page 1 seekData has been replaced by a new list, so a new adapter is built around
			// it and rebound; on later pages the existing list was appended to, and
			// notifyDataSetChanged redraws the grid.
			if (currPage == 1) {
				searchProgress.setVisibility(View.GONE);
				mallSearchAdapter = new MallSearchAdapter(
						getActivity(), seekData);
				searchGv.setAdapter(mallSearchAdapter);
			}
			mallSearchAdapter.notifyDataSetChanged();
		}
	}

	class onSearchOnitemClik implements OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// The item at the tapped position is taken from the adapter and cast to ProductBean
			// before the status lookup that opens its detail page.
			ProductBean productBean = (ProductBean) mallSearchAdapter
					.getItem(position);
			getProductStatus(productBean);
		}
	}
}
