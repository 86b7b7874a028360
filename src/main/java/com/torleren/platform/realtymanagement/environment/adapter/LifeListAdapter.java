/*
 * Reuses the repair assessment adapter unchanged: the constructor passes the context and list
 * straight up, so rows, counts and null handling all come from AssessListAdapter.
 */
package com.torleren.platform.realtymanagement.environment.adapter;

import android.content.Context;

import com.torleren.platform.realtymanagement.repairService.adapter.AssessListAdapter;
import com.torleren.platform.realtymanagement.repairService.bean.AssessListBean;

import java.util.List;

/**
 * 环境服务人员的评价列表，与维修的评价列表相同。
 */
public class LifeListAdapter extends AssessListAdapter {

	public LifeListAdapter(Context context, List<AssessListBean> lists) {
		super(context, lists);
	}
}
