/*
 * Displacement list for SelectNameAdapter, where each row shows the item's volume.
 */
package com.torleren.platform.carmaintain.adapter;

import android.content.Context;

import com.torleren.platform.carmaintain.bean.Displacement;

import java.util.List;

/**
 * 排量列表，每行显示排量。
 */
public class SelectDisplacementAdapter extends SelectNameAdapter<Displacement> {

	public SelectDisplacementAdapter(Context context, List<Displacement> lists) {
		super(context, lists);
	}

	/**
	 * The volume text is shown as it is, with no unit added.
	 */
	@Override
	protected String name(Displacement item) {
		return item.volume;
	}
}
