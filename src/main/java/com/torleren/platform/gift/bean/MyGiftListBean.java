package com.torleren.platform.gift.bean;

import java.io.Serializable;

/**
 * A user's gift order. order_no and order_no_encode are distinct values. money and act_money are
 * strings such as 0 and 0.00, not numbers.
 */
public class MyGiftListBean implements Serializable {


    /**
     * id : 181
     * customer_id : 50
     * is_get : 0
     * order_no_encode : DZQakeK61YJ
     * plan_id : 32
     * merchant_id : 90
     * plan_name :
     * num : 1
     * confirm_time : 1462867889
     * create_time : 1462867889
     * source : 2
     * tel :
     * description :
     * ad_desc :
     * order_no : 1605101335111719
     * act_money : 0.00
     * mobile :
     * address :
     * status : 0
     * money : 0
     * img :
     * pay_type : -1
     * pay_time :
     * app_version :
     * merchant_name :
     */

    public String id;
    public String customer_id;
    public String is_get;
    public String order_no_encode;
    public String plan_id;
    public String merchant_id;
    public String plan_name;
    public String num;
    public String confirm_time;
    public String create_time;
    public String source;
    public String tel;
    public String description;
    public String ad_desc;
    public String order_no;
    public String act_money;
    public String mobile;
    public String address;
    public String status;
    public String money;
    public String img;
    public String pay_type;
    public String pay_time;
    public String app_version;
    public String merchant_name;
    /**
     * order_type is absent from the sample keys and stays null when the response omits it.
     */
    public String order_type;

}
