/*
 * Shows a list of ads in the product area of the mall. Each fillAdData call builds a new
 * TmallAdAdapter over the given list, using this fragment's ratio pair with the flag set to false,
 * and replaces the list's adapter.
 */
package com.torleren.platform.mall.tmall.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.torleren.platform.R;
import com.torleren.platform.mall.tmall.adapter.TmallAdAdapter;
import com.torleren.platform.mall.tmall.bean.ad.AdPositionBean;

import java.util.ArrayList;
import java.util.List;

public class MallProductAdFragment extends Fragment {
	private View rootView;
	private ListView lv;
	private List<AdPositionBean> adList;
	private TmallAdAdapter tmallAdAdapter;
	
	private float adWidthHeightRatio = 3.6111111111111111111111111111111f;
	/**
	 * Passed as-is to the adapter together with adWidthHeightRatio; it differs from the 1.0 used
	 * by MainTopAdFragment.
	 */
	private float adWidthScreenRatio = 0.8f;
	
	public MallProductAdFragment() {
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.mall_products_ad_layout,
				container, false);
		initView();
		initData();
		return rootView;
	}

	private void initData() {
		adList = new ArrayList<AdPositionBean>();
	}

	private void initView() {
		lv = (ListView) rootView.findViewById(R.id.mallProductLv);
	}

	/**
	 * Must be called after onCreateView, because lv is looked up there; the list passed in is
	 * handed to the adapter without a null check.
	 */
	public void fillAdData(List<AdPositionBean> adList) {
		tmallAdAdapter = new TmallAdAdapter(getActivity(), adList, adWidthHeightRatio, adWidthScreenRatio, false);
		lv.setAdapter(tmallAdAdapter);
	}
}
