/*
 * Reuses the repair assessment adapter unchanged, passing context and list straight to
 * AssessListAdapter, so every row, count and null rule is inherited.
 */
package com.torleren.platform.realtymanagement.security.adapter;

import android.content.Context;

import com.torleren.platform.realtymanagement.repairService.adapter.AssessListAdapter;
import com.torleren.platform.realtymanagement.repairService.bean.AssessListBean;

import java.util.List;

/**
 * 安保人员的评价列表，与维修的评价列表相同。
 */
public class AnbaoListAdapter extends AssessListAdapter {

	public AnbaoListAdapter(Context context, List<AssessListBean> lists) {
		super(context, lists);
	}
}
