/*
 * Shows a grid of module tiles that the caller supplies. Tapping a tile opens TMallClassActivity
 * with the tile's name and type 0. onCreateView inflates the layout and finds the grid, so
 * setModuleBeanList must come after it, or moduleGv is still null.
 */
package com.torleren.platform.mall.tmall.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Toast;

import com.torleren.platform.AppContext;
import com.torleren.platform.R;
import com.torleren.platform.mall.tmall.TMallClassActivity;
import com.torleren.platform.mall.tmall.adapter.TMallModuleAdapter;
import com.torleren.platform.mall.tmall.bean.MallMoudleBean;
import com.torleren.platform.widget.MyGridView;

import java.util.List;

/**
 * 顶部模块
 */
public class TmallTopMoudleFragment extends Fragment{
	private MyGridView moduleGv;
	private TMallModuleAdapter mallModuleAdapter;
	private List<MallMoudleBean> moduleBeanList;
	
	private AppContext appContext;
	
	private View rootView;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.tmall_top_moudle_layout, container, false);
		initView();
		initData();
		return rootView;
	}
		
	/**
	 * Each call builds a new adapter around the given list instead of updating the existing one.
	 */
	public void setModuleBeanList(List<MallMoudleBean> moduleBeanList) {
		this.moduleBeanList = moduleBeanList;
		mallModuleAdapter = new TMallModuleAdapter(getActivity(), moduleBeanList);
		moduleGv.setAdapter(mallModuleAdapter);
		mallModuleAdapter.notifyDataSetChanged();
	}
	
	/**
	 * Shows the given text as a short toast.
	 */
	public void setHell(String hell){
		Toast.makeText(getActivity(), hell, Toast.LENGTH_SHORT).show();
	}

	
	private void initData(){
		appContext = (AppContext)getActivity().getApplicationContext();
		moduleGv.setOnItemClickListener(new OnItemListener());
	}

	private void initView(){
		moduleGv = (MyGridView)rootView.findViewById(R.id.mall_top_gv);
	}

	private class OnItemListener implements AdapterView.OnItemClickListener{

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int pos,
				long id) {
			// Tiles whose adapter item is null are ignored.
			MallMoudleBean mallMoudleBean = (MallMoudleBean) mallModuleAdapter.getItem(pos);
			
			// 点击进入二级页面
			if(mallMoudleBean != null){
				Intent intent = new Intent(getActivity(), TMallClassActivity.class);
				intent.putExtra("name", mallMoudleBean.name);
				// Sent as an int. The receiving activity has to read it with the int getter.
				intent.putExtra("type", 0);
				startActivity(intent);
			}
		}
	}
	
}
