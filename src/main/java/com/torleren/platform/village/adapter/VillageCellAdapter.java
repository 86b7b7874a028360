package com.torleren.platform.village.adapter;

import android.content.Context;

import com.torleren.platform.village.bean.CellBean;

import java.util.List;

/**
 * 单元列表
 */
public class VillageCellAdapter extends VillageNameAdapter<CellBean> {

	public VillageCellAdapter(Context context, List<CellBean> list) {
		super(context, list);
	}

	@Override
	protected String getName(CellBean bean) {
		return bean.name;
	}
}
