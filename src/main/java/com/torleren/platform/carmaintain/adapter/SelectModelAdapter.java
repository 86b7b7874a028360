/*
 * Model list for SelectNameAdapter, where each row shows the item's name field.
 */
package com.torleren.platform.carmaintain.adapter;

import android.content.Context;

import com.torleren.platform.carmaintain.bean.Model;

import java.util.List;

/**
 * 车型列表，每行显示车型名称。
 */
public class SelectModelAdapter extends SelectNameAdapter<Model> {

	public SelectModelAdapter(Context context, List<Model> lists) {
		super(context, lists);
	}

	/**
	 * The text comes straight from the field; a null name shows an empty row.
	 */
	@Override
	protected String name(Model item) {
		return item.name;
	}
}
