package com.torleren.platform.carmaintain.bean;

/**
 * One selectable car and package row shown by MaintainCarSwipeAdapter.
 */
public class Maintain{
    //	 车型id + 保养套餐id
    public String id;
    //	 车型名称
    public String car_name;
    //	 保养套餐名称
    public String car_type;
    //	 排量
    public String car_vol;
    //	 排量id
    public String car_vol_id;
}
