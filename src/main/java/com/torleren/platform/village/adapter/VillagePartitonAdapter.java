package com.torleren.platform.village.adapter;

import android.content.Context;

import com.torleren.platform.village.bean.PartitionBean;

import java.util.List;

/**
 * 分区列表
 */
public class VillagePartitonAdapter extends VillageNameAdapter<PartitionBean> {

	public VillagePartitonAdapter(Context context, List<PartitionBean> list) {
		super(context, list);
	}

	@Override
	protected String getName(PartitionBean bean) {
		return bean.name;
	}
}
