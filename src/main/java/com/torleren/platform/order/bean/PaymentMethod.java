/*
 * A two-string holder read by OrderPayMethodAdapter, where getPid decides the icon and getName the
 * row text.
 */
package com.torleren.platform.order.bean;

/**
 * 支付方式：name 为显示文字，pid 为 "alipay" 或 "weixin"。
 */
public class PaymentMethod {
	private String name;
	private String pid;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPid() {
		return pid;
	}

	public void setPid(String pid) {
		this.pid = pid;
	}
}
