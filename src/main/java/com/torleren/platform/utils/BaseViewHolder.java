/*
 * The first lookup of an id on a row runs findViewById and stores the result in a SparseArray kept
 * as the row's tag; later lookups on that row reuse it.
 */
package com.torleren.platform.utils;

import android.util.SparseArray;
import android.view.View;

/**
 * 列表行的控件缓存：每行的控件按 id 存在该行 tag 中的 SparseArray 里。
 */
public class BaseViewHolder {

	@SuppressWarnings("unchecked")
	public static <T extends View> T get(View convertView, int id) {
		SparseArray<View> holder;
		Object tag = convertView.getTag();
		// A tag of any other kind is overwritten by the new cache.
		if (tag instanceof SparseArray) {
			holder = (SparseArray<View>) tag;
		} else {
			holder = new SparseArray<View>();
			convertView.setTag(holder);
		}
		View child = holder.get(id);
		if (child == null) {
			child = convertView.findViewById(id);
			holder.put(id, child);
		}
		return (T) child;
	}
}
