/*
 * Ad group with a code and AdPositionBean slots, as parsed by HomeAdFragment.
 */
package com.torleren.platform.mall.tmall.bean.ad;

import java.util.List;

public class AdListBean {
	public String id;
	public String code;
	public String ad_num;
	public List<AdPositionBean> adPosition;
	
}
