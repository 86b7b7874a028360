package com.torleren.platform.carmaintain.bean;

/**
 *保养列表详细信息
 */
public class MaintainDetail {
	//保养订单ID
	public String id;
	//车型
	public String carname;
	//发动机号
	public String engine_no;
	//VIN码
	public String vinnum;
	//订单总价
	public String all_money;
	//订单状态
	public String order_status;
	//服务时间
	public String server_time;
	//客户联系方式id
	public String customer_contact_id;
	//下单时间
	public String order_time;
	//支付方式
	public String pay_type;
	//服务价格
	public String server_price;
	//使用优惠券id
	public String use_coupon_id;
	//优惠券类型
	public String pay_coupon_type;
	//优惠券金额
	public String coupon_money;
	//支付时间
	public String pay_time;
	//支付宝交易号
	public String alipay_trade_no;
	//订单类型
	public String order_type;
	//微信交易号
	public String wxpay_trade_no;
	//客户Id
	public String customer_id;
	//发票信息
	public String invoice_info;
	//保养取消时间
	public String cancel_time;
	//等待付款时间
	public String stay_pay_time;
	//保养完成时间
	public String complete_time;
	//备注
	public String remark;
	//机油
	public String jiyou;
	//机油价格
	public String jiyou_price;
	//机滤
	public String jilv;
	//机滤价格
	public String jilv_price;
	//空气滤芯
	public String kongqi;
	//空气滤芯价格
	public String kongqi_price;
	//空调滤芯
	public String kongtiao;
	//空调滤芯价格
	public String kongtiao_price;
	//是否开具发票
	public String is_invoice;
	//保养卡类型
	public String coupon_type;
}
