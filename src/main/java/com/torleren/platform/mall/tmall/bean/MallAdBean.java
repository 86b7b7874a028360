/*
 * Serializable holder pairing a status string with a list of MallAdItemBean entries.
 */
package com.torleren.platform.mall.tmall.bean;

import java.io.Serializable;
import java.util.List;

public class MallAdBean implements Serializable {
	public String status;
	public List<MallAdItemBean> mallAdItemBeanList;

}
