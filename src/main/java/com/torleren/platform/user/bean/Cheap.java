/*
 * Serializable coupon record whose amounts, rates and dates are all strings, so they need parsing
 * before any arithmetic or comparison. The fixed serialVersionUID keeps older serialized copies
 * readable while the field set is unchanged.
 */
package com.torleren.platform.user.bean;

import java.io.Serializable;

public class Cheap implements Serializable{
	private static final long serialVersionUID = 1L;
	public String useState;
	public String userId;		//userid
	public String startDate;	//获取时间
	public String spendMoney;	//消费金额
	public String id;
	public String endDate;	//到期时间	endDate
	public String codeName; //优惠券名称
	public String couponType; //优惠券类型

	public String deductionAmount;	//抵扣金额
	public String discountRate;		//折扣利率
	public String createDatetime;	//创建时间
	public String couponUseDescribe;	
	public String conditionAmount; //金额条件
	public String receiving_condition;
	public String get_type;
	
}
