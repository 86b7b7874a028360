package com.torleren.platform.village.bean;

/**
 *小区搜索的Bean 实体类
 */
public class VillageSeekBean {
	public String name; //小区名称
	public String address;//小区地址
	/**
	 * Plain field holder with no validation; any field may be null.
	 */
	public String id;
}
