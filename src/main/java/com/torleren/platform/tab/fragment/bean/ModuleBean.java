package com.torleren.platform.tab.fragment.bean;

/**
 * item的实体
 */
public class ModuleBean {
	
	/** 模块ID */
	public String  id;
	/** 模块类型(1:快建模块；2：服务模块) */
	public String  index_code;
	/** 模块名称 */
	public String  name;
	/** 模块图标 */
	public String  icon;
	/** 备用图标 */
	public int    img;
	/** 为null是显示 */
	public String  icon_hot;
	/** 动态访问路径 */
	public String  module_params;
	/** 是否热门 */
	public String  is_hot;
	/**是否显示，NULL&0显示，1不显示*/
	public String is_show;
	/** 排序 */
	public String  jsort;
	/** 时间标识 */
	public String  create_time;
	
	
}
