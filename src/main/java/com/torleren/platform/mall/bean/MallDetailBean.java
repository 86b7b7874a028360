/*
 * Plain data holder for one merchant: its identity, rating, logo and background images,
 * description, address and phones, service category fields and its list of price entries. Every
 * value is kept as a public String with no behaviour, and because the class is Serializable its
 * nested list element type, MallPriceBean, is Serializable as well.
 */
package com.torleren.platform.mall.bean;

import java.io.Serializable;
import java.util.List;

public class MallDetailBean implements Serializable {

	public String business_id;
	public String business_name;
	public String business_starlevel;
	public String bussiness_servicetime;
	public String business_logo;
	public String business_bgimg;
	public String business_info;
	public String business_desc;
	public String business_addr;
	public String business_tel;
	public String business_mobile;

	public String serivce_name;
	public String service_id;
	public String service_code;
	public String service_sort;
	public String service_pid;
	public String service_desc;
	public String main_business;
	public String business_servicetype;
	public String business_isinfo;
	public String business_entertxt;

	/**
	 * Has no initialiser, so it stays null until something assigns the list.
	 */
	public List<MallPriceBean> expensesList;

}
