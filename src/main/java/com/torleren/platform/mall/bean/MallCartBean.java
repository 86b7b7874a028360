package com.torleren.platform.mall.bean;

import java.io.Serializable;

/**
 * 一个商品信息
 */
public class MallCartBean implements Serializable {

    /**
     * 商品id
     */
    public String product_id;
    /**
     * 商品名称
     */
    public String product_name;
    /**
     * 商品价格
     */
    public String product_price;
    /**
     * 促销价格
     */
    public String promo_price;
    /**
     * 商品数量
     */
    public String product_num;
    /**
     * 是否促销商品 是为1，否为0
     */
    public String is_promo;
    /**
     * 赠品名称
     */
    public String gift_name;
    /**
     * 赠品价格
     */
    public String gift_price;


}
