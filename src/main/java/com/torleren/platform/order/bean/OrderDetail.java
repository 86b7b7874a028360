/*
 * Serializable holder for one order: its details, the list of its status steps and the assigned
 * Aunt record. Every nested class is a non-static inner class, so an instance can only be created
 * through an existing OrderDetail, and serializing it also writes that enclosing OrderDetail.
 */
package com.torleren.platform.order.bean;

import com.torleren.platform.housekeeping.common.bean.ItemList;

import java.io.Serializable;
import java.util.List;

public class OrderDetail implements Serializable {
	public Details details;
	public List<StatusList> statusList;
	public Aunt aunt;
	
	/**
	 * All values, including money, prices and times, are kept as String, so callers parse them
	 * before doing arithmetic or comparisons.
	 */
	public class Details implements Serializable{
		public String shop_id;
		public String order_desc;
		public String id;
		public String order_no;
		public String service_name;
		public String start_date;
		public String end_date;
		public String order_type;
		public String pay_type;
		public String contract_id;
		public String total_money;
		public String cleanser_price;
		public String price;
		public String price_unit;
		public String rang_start;
		public String rang_end;
		public String service_way;
		public String service_way_unit;
		public String order_channel;
		public String src_terminal;
		public String sys_user_id;
		public String status;
		public String status_time;
		public String create_time;
		public String trade_no;
		public String customer_id;
		public String customer_name;
		public String customer_mobile;
		public String customer_addr;
		public String visit_time;
		public String expect_date;
		public String is_delete;
		public String is_complete;
		public String is_comment;
		public String is_show_contract;
		public String down_time;
		/**
		 * The only nested list here; its element type ItemList must also be serializable for a
		 * non-empty list to serialize with the order.
		 */
		public List<ItemList> itemList;
	}
	public class StatusList implements Serializable{
		public String name;
		public String order_status;
		public String status;
	}
	/**
	 * Every field is a String, including age, height, weight and dates.
	 */
	public class Aunt implements Serializable{
		public String id;
		public String shop_id;
		public String name;
		public String mobile;
		public String sex;
		public String icon;
		public String aunt_status;
		public String status;
		public String create_time;
		public String is_history;
		public String idcard_no;
		public String idcard_img;
		public String idcard_addr;
		public String training_cert;
		public String birth_date;
		public String age;
		public String native_place;
		public String nation;
		public String urgency_mobile;
		public String work_health_date;
		public String word_health;
		public String weight;
		public String height;
		public String constellation;
		public String zodiac_sign;
		public String education;
		public String speciality;
		public String work_years;
		public String marriage_status;
		public String now_living;
	}
}
