package com.torleren.platform.carmaintain.bean;

/**
 * 保养订单实体
 *
 */
public class MaintainOrderBean {
	
	/**
	 * Every field is a string as received. Money fields such as all_money, coupon_money and the
	 * part prices must be parsed before summing or comparing.
	 */
	public String id;
	public String name;
	public String mobile;
	public String address;
	public String invoiceInfo;
	public String orderId;
	public String car;
	/**
	 * Time fields here and below are plain text, so parse them before comparing dates.
	 */
	public String server_time;
	//保养卡类型
	public String coupon_type;
	public String remark;
	//客户联系方式id
    public String customer_contact_id;
	
    //	车型
    public String carname;
    //	发动机号
    public String engine_no;
    //	VIN码
    public String vinnum;
    //	订单总价
    public String all_money;
    //	实付金额
    public String pay_money;
    //	订单状态
    public String order_status;
    //	下单时间
    public String order_time;
    //	支付方式
    public String pay_type;
    //	服务价格
    public String server_price;
    //	使用优惠券id
    public String use_coupon_id;
    //	优惠券类型
    public String pay_coupon_type;
    //	优惠券金额
    public String coupon_money;
    //	支付时间
    public String pay_time;
    //	支付宝交易号
    public String alipay_trade_no;
    //	订单类型
    public String order_type;
    //	微信交易号
    public String wxpay_trade_no;
    //	客户Id
    public String customer_id;
    //	保养取消时间
    public String cancel_time;
    //	等待付款时间
    public String stay_pay_time;
    //	保养完成时间
    public String complete_time;
    //	机油
    public String jiyou;
    //	机油价格
    public String jiyou_price;
    //	机滤
    public String jilv;
    //	机滤价格
    public String jilv_price;
    //	空气滤芯
    public String kongqi;
    //	空气滤芯价格
    public String kongqi_price;
    //	空调滤芯
    public String kongtiao;
    //	空调滤芯价格
    public String kongtiao_price;
    //	是否开具发票 1开具   2不开具
    public String is_invoice;
}
