/*
 * Groups one gift plan's details, its image list and two string flags, isBuyOrGet and isFavorite,
 * into one object. The sample above shows the response shape as a values object plus an items
 * array of img entries. Every field is public, has no default and stays null until assigned.
 */
package com.torleren.platform.gift.bean;

import java.util.List;

public class GiftAllDetailBean {

    /**
     *  values : {"id":"38","merchant_id":"17","plan_name":"计划计划~~~~","type":"3","is_forever":"1","mode_start_time":"2016-03-22","mode_end_time":"2016-04-28","description":"计划计划~~~~","ad_desc":"计划计划~~~~","price":"43.00","status":"3","create_time":"1459210936","auditor_id":"1","auditor_time":"1460775768","app_num":"12","pub_num":"42","img":"","small_img":"%E8%A2%AB%E8%A7%A6%E5%8F%91%E7%9A%84.jpg","page_url":"777","act_price":"0.00","tel":"23332","auditor":"管理员"}
     *  items : [{"img":"%E9%A6%99%E8%95%89%E6%B5%B7%E7%BB%B5(vw-1)(800)%282%29.jpg"},{"img":"%E9%A6%99%E8%95%89%E6%B5%B7%E7%BB%B5(vw-1)(800)%282%29.jpg"},{"img":"%E9%A6%99%E8%95%89%E6%B5%B7%E7%BB%B5(vw-1)(800)%282%29.jpg"}]
     */

    public GiftDetailBean details;
    public String isBuyOrGet;
    public String isFavorite;
    /**
     * img : %E9%A6%99%E8%95%89%E6%B5%B7%E7%BB%B5(vw-1)(800)%282%29.jpg
     */

    public List<GiftDetailImgs> imgList;


}
