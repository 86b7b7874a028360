package com.torleren.platform.gift.bean;

import java.io.Serializable;

/**
 * Collected plan row: the GiftListBean fields without villageId, plus img, planStatus and plan_id.
 */
public class GiftCollectListBean implements Serializable {

    /**
     * id : 1
     * merchant_id : 17
     * plan_name : 地方党风==
     * type : 9
     * is_forever : 1
     * mode_start_time : 2016-04-01
     * mode_end_time : 2016-04-29
     * description : ==反对===
     * ad_desc : 分涉及哥哥分反对反对!考虑好==
     * price : 0.00
     * status : 0
     * create_time : 1459214404
     * auditor_id :
     * auditor_time :
     * app_num : 33
     * pub_num : 3
     * img :
     * small_img : %E8%A2%AB%E8%A7%A6%E5%8F%91%E7%9A%84.jpg
     * page_url : fghj
     * act_price : 0.00
     * tel : 2333
     * auditor :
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
    public String price;
    public String status;
    /**
     * create_time and auditor_time arrive as digit strings such as 1459214404, while
     * mode_start_time and mode_end_time use yyyy-MM-dd. auditor_time can be empty.
     */
    public String create_time;
    public String auditor_id;
    public String auditor_time;
    public String app_num;
    public String pub_num;
    public String img;
    public String small_img;
    public String page_url;
    public String act_price;
    public String tel;
    public String auditor;
    public String planStatus;
    public String plan_id;
}
