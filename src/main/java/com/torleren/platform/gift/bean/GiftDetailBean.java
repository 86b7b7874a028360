package com.torleren.platform.gift.bean;

/**
 * Plan details nested in GiftAllDetailBean. Unlike the list beans, it has no img field and is not
 * Serializable.
 */
public class GiftDetailBean{

    /**
     * id : 38
     * merchant_id : 17
     * plan_name : 计划计划~~~~
     * type : 3
     * is_forever : 1
     * mode_start_time : 2016-03-22
     * mode_end_time : 2016-04-28
     * description : 计划计划~~~~
     * ad_desc : 计划计划~~~~
     * price : 43.00
     * status : 3
     * create_time : 1459210936
     * auditor_id : 1
     * auditor_time : 1460775768
     * app_num : 12
     * pub_num : 42
     * small_img : 被触发的.jpg
     * page_url : 777
     * act_price : 0.00
     * tel : 23332
     * auditor : 管理员
     */

    public String id;
    public String merchant_id;
    public String plan_name;
    public String type;
    public String is_forever;
    public String mode_start_time;
    public String mode_end_time;
    public String description;
    public String ad_desc;
    /**
     * price and act_price are decimal strings such as 43.00 and 0.00, so they must be parsed
     * before any arithmetic.
     */
    public String price;
    public String status;
    public String create_time;
    public String auditor_id;
    public String auditor_time;
    public String app_num;
    public String pub_num;
    public String small_img;
    public String page_url;
    public String act_price;
    public String tel;
    public String auditor;
}
