/*
 * Serializable holder pairing a type code with a list of village entries.
 */
package com.torleren.platform.tab.fragment.bean;

import com.torleren.platform.bean.VillageBean;

import java.io.Serializable;
import java.util.List;

/**
 * 服务平台列表
 */
public class Service implements Serializable {
	/**
	 * 1：小区列表  2：业主认证
	 */
	public String type;
	public List<VillageBean> service;

}
