/*
 * Plain holder for one person's profile record. Every field is a public String, and that includes
 * height, weight and age. Unlike the neighbouring beans it is not Serializable, so it cannot be
 * put into a Bundle with putSerializable.
 */
package com.torleren.platform.housekeeping.common.bean;

public class History {
	public String aunt_status;
	public String birth_date;
	public String constellation;
	public String create_time;
	public String education;
	public String height;
	public String icon;
	public String id;
	public String idcard_addr;
	public String idcard_img;
	public String idcard_no;

	public String marriage_status;
	public String mobile;
	public String name;
	public String nation;
	public String native_place;
	public String now_living;
	public String sex;
	public String shop_id;
	public String speciality;
	public String status;
	public String training_cert;
	public String urgency_mobile;
	public String weight;
	public String word_health;
	public String work_health_date;
	public String work_years;
	public String is_history;
	public String zodiac_sign;
	public String age;
}
