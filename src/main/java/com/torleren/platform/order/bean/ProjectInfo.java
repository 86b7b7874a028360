/*
 * A plain data holder for one quote item. Material and service each have a name and a code, and
 * totalPrice is kept as a string, so any arithmetic needs the caller to parse it. The setters
 * accept any value.
 */
package com.torleren.platform.order.bean;

/**
 * 报价项目：维修报价单里的一行。
 */
public class ProjectInfo {
	private String material_name;
	private String service_name;
	private String totalPrice;
	private String material_code;
	private String service_code;

	public String getMaterial_name() {
		return material_name;
	}

	public void setMaterial_name(String material_name) {
		this.material_name = material_name;
	}

	public String getService_name() {
		return service_name;
	}

	public void setService_name(String service_name) {
		this.service_name = service_name;
	}

	public String getTotalPrice() {
		return totalPrice;
	}

	public void setTotalPrice(String totalPrice) {
		this.totalPrice = totalPrice;
	}

	public String getMaterial_code() {
		return material_code;
	}

	public void setMaterial_code(String material_code) {
		this.material_code = material_code;
	}

	public String getService_code() {
		return service_code;
	}

	public void setService_code(String service_code) {
		this.service_code = service_code;
	}
}
