package com.torleren.platform.village.adapter;

import android.content.Context;

import com.torleren.platform.village.bean.BuildBean;

import java.util.List;

/**
 * 楼栋列表
 */
public class VillageBuildAdapter extends VillageNameAdapter<BuildBean> {

	public VillageBuildAdapter(Context context, List<BuildBean> list) {
		super(context, list);
	}

	@Override
	protected String getName(BuildBean bean) {
		return bean.name;
	}
}
