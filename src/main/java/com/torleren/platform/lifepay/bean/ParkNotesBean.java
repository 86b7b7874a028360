package com.torleren.platform.lifepay.bean;

/**
 * 功能描述：停车缴费记录 Bean
 */
public class ParkNotesBean{

	/*缴费订单号*/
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
	/*创建时间（订单生成时间）*/
	public String createTime;
	/*交易状态变更时间*/
	public String statusTime;
	/*停车场编号*/
	public String parkNo;
	/*交易状态：0:等待付款 1：交易成功 2：交易失败 3：交易取消*/
	public String paymentStatus;
	/*用户ID*/
	public String custermerId;
	/*手机号码*/
	public String mobile;
	/*记录创建时间（列表显示）*/
	public String create_time;
}
