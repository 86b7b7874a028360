/*
 * Adapts the property-payment house list to ChickAddressAdapter. Each TenementBean becomes a row
 * titled with house_name, getItem returns the bean at that index, and the constructor preselects
 * the row whose house_id matches the caller's house.
 */
package com.torleren.platform.lifepay.adapter;

import android.content.Context;

import com.torleren.platform.lifepay.bean.TenementBean;
import com.torleren.platform.realtymanagement.environment.adapter.ChickAddressAdapter;
import com.torleren.platform.realtymanagement.environment.bean.ChickAddressBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 物业缴费的房屋列表。未点选前勾选调用方当前的房屋（houseId），点选后勾选点中的一行。行与勾选沿用 ChickAddressAdapter，getItem 给出
 * TenementBean。
 */
public class TenementAdapter extends ChickAddressAdapter {
	private List<TenementBean> lists;

	public TenementAdapter(Context context, List<TenementBean> lists, String currentHouseId) {
		super(context, rows(lists));
		this.lists = lists;
		// setClickItem is called for every matching index, so with duplicate house_id values the
		// last match is the final call. A null or empty currentHouseId makes no call at all.
		for (int i = 0; i < lists.size(); i++) {
			if (currentHouseId != null && currentHouseId.length() > 0 && currentHouseId.equals(lists.get(i).house_id)) {
				setClickItem(i);
			}
		}
	}

	/** 每套房屋一行，标题为房屋名 */
	private static List<ChickAddressBean> rows(List<TenementBean> lists) {
		List<ChickAddressBean> rows = new ArrayList<ChickAddressBean>();
		for (TenementBean bean : lists) {
			ChickAddressBean row = new ChickAddressBean();
			row.part_name = bean.house_name;
			rows.add(row);
		}
		return rows;
	}

	@Override
	public Object getItem(int position) {
		return lists.get(position);
	}
}
