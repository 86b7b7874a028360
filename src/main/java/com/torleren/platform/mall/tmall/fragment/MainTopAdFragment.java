/*
 * Shows a list of ad positions at the top of the mall page. The list stays empty until the host
 * calls setMallAdBeanList after the view exists; that call builds a TmallAdAdapter from this
 * fragment's fixed ratio pair with the flag set to true.
 */
package com.torleren.platform.mall.tmall.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.torleren.platform.R;
import com.torleren.platform.mall.tmall.adapter.TmallAdAdapter;
import com.torleren.platform.mall.tmall.bean.ad.AdPositionBean;
import com.torleren.platform.widget.MyListview;

import java.util.List;

public class MainTopAdFragment extends Fragment {
	// 广告列表
	private MyListview topAdLv;

	// 首页广告
	private TmallAdAdapter mallAdAdapter;
	private List<AdPositionBean> mallAdBeanList;
	private View rootView;
	
	/**
	 * Both ratios are passed unchanged to every adapter built here, while MallProductAdFragment
	 * passes 3.611… and 0.8 with the flag set to false.
	 */
	private float adWidthHeightRatio = 3.1846153846153846153846153846154f;
	private float adWidthScreenRatio = 1.0f;

	public MainTopAdFragment() {
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.mall_top_ad_layout, container,
				false);
		initView();
		initData();
		return rootView;
	}

	public void setMallAdBeanList(List<AdPositionBean> mallAdBeanList) {
		this.mallAdBeanList = mallAdBeanList;
		// A null list keeps the previous adapter. topAdLv is only found in onCreateView, so
		// calling this earlier throws a NullPointerException.
		if (mallAdBeanList != null) {
			mallAdAdapter = new TmallAdAdapter(getActivity(), mallAdBeanList, adWidthHeightRatio, adWidthScreenRatio, true);
			topAdLv.setAdapter(mallAdAdapter);
		}
	}

	private void initData() {
	}

	private void initView() {
		topAdLv = (MyListview) rootView.findViewById(R.id.mall_topAd_lv);
	}

	public TmallAdAdapter getMallAdAdapter() {
		return mallAdAdapter;
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}
}
