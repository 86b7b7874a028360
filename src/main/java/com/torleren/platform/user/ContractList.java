/*
 * Holds one contract record as public string fields, including order and contract numbers,
 * customer and aunt contact details, price, status, type and start and end times.
 */
package com.torleren.platform.user;

public class ContractList {
	public String description;
	public String service_price;
	public String creat_time;
	public String customer_id_card;
	public String order_no;
	public String contract_no;
	public String customer_mobile;
	public String aunt_mobile;
	public String end_time;
	public String aunt_id;
	public String content;
	public String customer_name;
	public String status;
	public String contract_type;
	public String contract_name;
	public String aunt_name;
	public String start_time;
	public String id;
}
