package com.torleren.platform.village.adapter;

import android.content.Context;

import com.torleren.platform.village.bean.DoorBean;

import java.util.List;

/**
 * 门牌列表
 */
public class VillageDoorAdapter extends VillageNameAdapter<DoorBean> {

	public VillageDoorAdapter(Context context, List<DoorBean> list) {
		super(context, list);
	}

	@Override
	protected String getName(DoorBean bean) {
		return bean.name;
	}
}
