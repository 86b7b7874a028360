package com.torleren.platform.carmaintain.bean;

/**
 * Coupon data. Amounts, rates, dates and type codes are all strings, so parse them before any
 * arithmetic or comparison.
 */
public class CarCheap {
	//优惠券Id
	public String id;
	//优惠券类型（0服务  1配件）
	public String coupon_type;
	//优惠券面额（优惠金额） 
	public String deduction_amount;
	//折扣（非空时返回优惠券折扣率  90%） 
	public String discount_rate;
	//投放开始时间
	public String startDate;
	//投放结束时间
	public String endDate;
	//可使用条件描述（包含投放条件和使用条件）
	public String receiving_condition;
	//使用条件描述 
	public String coupon_use_describe;
	//消费类型 0美容养护1轮胎美容2雨刮器3反光镜4车内清洁5美容蜡6坐套7雾灯8发动机养护9空调养护10电热养护11轮胎维护12车内除味1314喷漆  8999整车机油21用户关注
	public String spend_type;
}
