package com.torleren.platform.gift.bean;

import java.io.Serializable;

/**
 * Every field is a string, so type codes (1 to 4, 9) and is_forever (0 or 1) must be compared as
 * text, not as numbers.
 */
public class GiftListBean implements Serializable {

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
     * small_img : %E8%A2%AB%E8%A7%A6%E5%8F%91%E7%9A%84.jpg
     * page_url : fghj
     * act_price : 0.00
     * tel : 2333
     * auditor :
     */

    // 礼品券活动id
    public String id;
    // 商家id
    public String merchant_id;
    // 礼品券活动名称
    public String plan_name;
    // 礼品券类型; 1:单品类；2：红包类； 3:积分、金币类；4：其他类；9：其他
    public String type;
    // 是否无限期(0:否；1：是)
    public String is_forever;
    // 活动有效起始日期
    public String mode_start_time;
    // 活动有效结束日期
    public String mode_end_time;
    // 簡介
    public String description;
    // 广告语
    public String ad_desc;
    // 原价
    public String price;
    // 状态
    public String status;
    // 创建时间
    public String create_time;
    // 审核人id
    public String auditor_id;
    // 审核日期
    public String auditor_time;
    // 需使用礼品券数（份）
    public String app_num;
    // 已发布礼品券数（份）
    public String pub_num;
    // 图片id（小图）
    public String small_img;
    // 外链网址
    public String page_url;
    // 优惠价
    public String act_price;
    // 客服电话
    public String tel;
    // 审核人
    public String auditor;
    /**
     * villageId is not among the sample keys, so Gson leaves it null unless the response carries
     * it.
     */
    public String villageId;

}
