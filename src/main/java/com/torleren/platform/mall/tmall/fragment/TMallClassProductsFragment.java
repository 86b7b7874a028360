/*
 * Shows a category page with a list of ad banners on top and a list of category entries below,
 * both filled by the caller through setAds and setTmallClassBeanList rather than by a request made
 * here. The root view is inflated once and reused on later onCreateView calls, so both lists and
 * their adapters survive the fragment's view being recreated. Both setters write straight to topLv
 * and productsLv, so onCreateView must run before either is called.
 */
package com.torleren.platform.mall.tmall.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;

import com.torleren.platform.R;
import com.torleren.platform.mall.tmall.adapter.TMallClassProductsAdapter;
import com.torleren.platform.mall.tmall.adapter.TmallAdAdapter;
import com.torleren.platform.mall.tmall.bean.ProductBean;
import com.torleren.platform.mall.tmall.bean.ad.AdPositionBean;
import com.torleren.platform.mall.tmall.bean.tmall.TmallClassBean;
import com.torleren.platform.tab.fragment.bean.tmall.TmallHomeBean;
import com.torleren.platform.widget.MyListview;

import java.util.ArrayList;
import java.util.List;

public class TMallClassProductsFragment extends Fragment implements
		OnClickListener {

	private View rootView;
	private MyListview productsLv;
	private TMallClassProductsAdapter tMallProductsAdapter;
	private List<TmallClassBean> tmallClassBeanList;
	private List<TmallHomeBean> ads;
	private int currPage = 1;
	private MyListview topLv;
	private float adWidthHeightRatio = 2.5f;
	private float adWidthScreenRatio = 1.0f;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		if (rootView == null) {
			rootView = inflater.inflate(R.layout.tmall_class_products_fragment_layout, null);
			initView();
			initData();
		}
		ViewGroup parent = (ViewGroup) rootView.getParent();
		// A view that still has a parent cannot be added to a new container, so rootView is
		// removed from the old parent.
		if (parent != null) {
			parent.removeView(rootView);
		}
		return rootView;
	}
	public void setAds(List<TmallHomeBean> ads) {
		this.ads = ads;
		fillTopAds();
	}
	//填充分类广告
	private void fillTopAds(){
		// When ads is null nothing is rebuilt. Otherwise the adPosition lists of every home bean
		// are joined, and only positions whose status is the string "1" are kept; for example,
		// beans with 3 and 2 positions, four of which have status "1", give four banners.
		if (ads != null) {
			List<AdPositionBean> mallApositionList = new ArrayList<AdPositionBean>();
			if (ads.size() > 0) {
				for (int i = 0; i < ads.size(); i++) {
					if (ads.get(i).adPosition != null) {
						mallApositionList.addAll(ads.get(i).adPosition);
					}
				}
			}
			if (mallApositionList != null) {
				List<AdPositionBean> topAdList = new ArrayList<AdPositionBean>();

				if (mallApositionList.size() > 0) {
					for (int i = 0; i < mallApositionList.size(); i++) {

						if ("1".equals(mallApositionList.get(i).status)) {
							AdPositionBean adPositionBean = mallApositionList.get(i);
							topAdList.add(adPositionBean);
						}
					}
				}
				if (topAdList != null) {
					// The kept banners go to TmallAdAdapter together with the two ratio fields,
					// and each call with non-null ads replaces the earlier adapter with a new one.
					TmallAdAdapter adAdapter = new TmallAdAdapter(getActivity(), topAdList,adWidthHeightRatio,adWidthScreenRatio,false);
					topLv.setAdapter(adAdapter);
				}
			}
		}
		
	}

	public void setTmallClassBeanList(List<TmallClassBean> tmallClassBeanList) {
		this.tmallClassBeanList = tmallClassBeanList;
		fillDatas();
	}

	private void fillDatas() {
		if (tMallProductsAdapter == null) {
			tMallProductsAdapter = new TMallClassProductsAdapter(
					getActivity(), tmallClassBeanList);
			productsLv.setAdapter(tMallProductsAdapter);
		} else {
			// currPage stays 1 in this class, so each call after the first builds a new adapter
			// around the list just passed in.
			if (currPage == 1) {
				tMallProductsAdapter = new TMallClassProductsAdapter(
						getActivity(), tmallClassBeanList);
				productsLv.setAdapter(tMallProductsAdapter);
			}
			tMallProductsAdapter.notifyDataSetChanged();
		}
	}

	private void initData() {
	}

	private void initView() {
		productsLv = (MyListview) rootView.findViewById(R.id.tmall_products_lv);
		topLv = (MyListview) rootView.findViewById(R.id.tmall_class_topLv);
	}

	@Override
	public void onClick(View v) {
		v.getId();
	}

	class onSearchOnitemClik implements OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			ProductBean productBean = (ProductBean) tMallProductsAdapter
					.getItem(position);
		}
	}

}
