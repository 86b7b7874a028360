package com.torleren.platform.wheel.widget;

/**
 * 滚动条的数据模型
 */
public interface WheelAdapter {
	
	/** 
	 * 获取项目
	 * @param index 项目的索引
	 * @return 项目文字
	 */
    public String getItem(int index);
    
	/**
	 * 获取项目的数量
	 * @return 项目数量
	 */
    public int getItemsCount();
    
	/**
	 * 获取项目最大的长度
	 * @return 文字的最大长度
	 */
	public int getMaximumLength();
}
