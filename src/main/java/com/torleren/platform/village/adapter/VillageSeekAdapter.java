package com.torleren.platform.village.adapter;

import android.content.Context;

import com.torleren.platform.village.bean.VillageSeekBean;

import java.util.List;

/**
 * 小区搜索结果: name and address
 */
public class VillageSeekAdapter extends VillageNameAdapter<VillageSeekBean> {

	public VillageSeekAdapter(Context context, List<VillageSeekBean> list) {
		super(context, list);
	}

	@Override
	protected String getName(VillageSeekBean bean) {
		return bean.name;
	}

	@Override
	protected String getDesc(VillageSeekBean bean) {
		return bean.address;
	}
}
