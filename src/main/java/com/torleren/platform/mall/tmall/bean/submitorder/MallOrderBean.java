/*
 * Serializable order-submission data: coin, total price, immediate-buy flag, total postage and
 * deduction ratio, plus per-supplier OrderListBean groups and a MyAdress address.
 */
package com.torleren.platform.mall.tmall.bean.submitorder;

import com.torleren.platform.user.bean.MyAdress;

import java.io.Serializable;
import java.util.List;

public class MallOrderBean implements Serializable{
	public String coin;//虚拟币
	public double all_money;//商品总价
	public String isAtonceBuy;//是否是立即购买，1:是，0：否
	public String post_total_fee;//运费总价
	public String deduction_ratio;//抵扣比例
	public List<OrderListBean> orderList;
	public MyAdress address;

}
