/*
 * Adapts the park-payment village list to ChickAddressAdapter. Each ParkMainBean becomes a
 * ChickAddressBean row titled with its villageName, and getItem hands back the original bean at
 * the same index.
 */
package com.torleren.platform.lifepay.adapter;

import android.content.Context;

import com.torleren.platform.lifepay.bean.ParkMainBean;
import com.torleren.platform.realtymanagement.environment.adapter.ChickAddressAdapter;
import com.torleren.platform.realtymanagement.environment.bean.ChickAddressBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 停车缴费的小区列表，点中的一行显示勾选标记。行与勾选沿用 ChickAddressAdapter（secaddress_item），getItem 给出 ParkMainBean。
 */
public class ParkAdapter extends ChickAddressAdapter {
	private List<ParkMainBean> lists;

	public ParkAdapter(Context context, List<ParkMainBean> lists) {
		// rows is static because it must run before the superclass constructor. A null lists
		// throws in its for-each loop.
		super(context, rows(lists));
		this.lists = lists;
	}

	/** 每个小区一行，标题为小区名 */
	private static List<ChickAddressBean> rows(List<ParkMainBean> lists) {
		List<ChickAddressBean> rows = new ArrayList<ChickAddressBean>();
		for (ParkMainBean bean : lists) {
			ChickAddressBean row = new ChickAddressBean();
			row.part_name = bean.villageName;
			rows.add(row);
		}
		return rows;
	}

	@Override
	public Object getItem(int position) {
		return lists.get(position);
	}
}
