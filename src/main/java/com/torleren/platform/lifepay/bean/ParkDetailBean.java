package com.torleren.platform.lifepay.bean;

/**
 * 功能描述：停车缴费 Bean
 */
public class ParkDetailBean{
	/*订单号*/
	public String orderNo;
	/*地区 id*/
	public String villageId;
	/*地区名称*/
	public String villageName;
	/*车牌号*/
	public String plateNo;
	/*车主名称*/
	public String customerName;
	/*收费金额，单位：元*/
	public String money;
	/*创建时间*/
	public String createTime;
	/*交易状态变更时间*/
	public String statusTime;
	/*停车场编号*/
	public String parkNo;
	/*交易状态：0:等待付款 1：交易成功 2：交易失败 3：交易取消*/
	public String paymentStatus;
	/*缴费者ID*/
	public String custermerId;
	/**
	 * Kept as a String like every other field here, with no format enforced.
	 */
	public String mobile;
	
	
}
