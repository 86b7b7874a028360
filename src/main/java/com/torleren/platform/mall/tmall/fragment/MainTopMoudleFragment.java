/*
 * Shows a grid of mall module entries whose data the host pushes in through setModuleBeanList once
 * the view exists. setHell simply shows the given text as a short toast, and initData caches the
 * application context as AppContext when the view is created.
 */
package com.torleren.platform.mall.tmall.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.torleren.platform.AppContext;
import com.torleren.platform.R;
import com.torleren.platform.mall.tmall.adapter.MallModuleAdapter;
import com.torleren.platform.mall.tmall.bean.MallMoudleBean;
import com.torleren.platform.widget.MyGridView;

import java.util.List;

public class MainTopMoudleFragment extends Fragment {
	// 模块
	private MyGridView moduleGv;
	private AppContext appContext;
	// 模块数据
	private MallModuleAdapter mallModuleAdapter;
	private List<MallMoudleBean> moduleBeanList;
	private View rootView;

	public MainTopMoudleFragment() {
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.mall_top_moudle_layout, container,
				false);
		initView();
		initData();
		return rootView;
	}

	public void setModuleBeanList(List<MallMoudleBean> moduleBeanList) {
		this.moduleBeanList = moduleBeanList;
		// Each call builds a new adapter over the given list and replaces the previous one,
		// without a null check on the list. moduleGv is set only in onCreateView, so calling this
		// earlier fails.
		mallModuleAdapter = new MallModuleAdapter(getActivity(),
				moduleBeanList);
		moduleGv.setAdapter(mallModuleAdapter);
		mallModuleAdapter.notifyDataSetChanged();
	}

	public void setHell(String hell) {
		Toast.makeText(getActivity(), hell, Toast.LENGTH_SHORT).show();
	}

	private void initData() {
		// The cast throws ClassCastException if the application context is not an AppContext.
		appContext = (AppContext) getActivity().getApplicationContext();
	}

	private void initView() {
		moduleGv = (MyGridView) rootView.findViewById(R.id.mall_top_gv);
	}
}
