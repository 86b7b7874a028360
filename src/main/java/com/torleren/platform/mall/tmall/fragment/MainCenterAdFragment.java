/*
 * Shows ad slots handed in from outside in a MyListview and loads nothing itself. onCreateView
 * inflates the layout and binds the list, after which setMallAdBeanList builds a TmallAdAdapter
 * from the given slots.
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

public class MainCenterAdFragment extends Fragment {
	private View rootView;
	private MyListview centerAdLv;
	/**
	 * Passed unchanged to each TmallAdAdapter.
	 */
	private float adWidthHeightRatio = 3.1846154f;
	private float adWidthScreenRatio = 1.0f;
	private TmallAdAdapter mallAdAdapter;
	private List<AdPositionBean> mallAdBeanList;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.mall_center_ad_layout, container, false);
		initView();
		initData();
		return rootView;
	}

	private void initData() {
		
	}
	/**
	 * Call only after onCreateView, since centerAdLv is bound there; null clears the stored list
	 * but leaves the current adapter in place.
	 */
	public void setMallAdBeanList(List<AdPositionBean> mallAdList){
		this.mallAdBeanList = mallAdList;
		if (mallAdBeanList != null) {
			mallAdAdapter = new TmallAdAdapter(getActivity(), mallAdList, adWidthHeightRatio, adWidthScreenRatio,true);
			centerAdLv.setAdapter(mallAdAdapter);
		}
	}
	
	private void initView() {
		centerAdLv = (MyListview) rootView.findViewById(R.id.mall_centerAd_lv);
	}
}
