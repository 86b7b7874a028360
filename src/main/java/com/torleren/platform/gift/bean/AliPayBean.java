/*
 * Plain serializable holder for the string fields of an Alipay payment: partner and seller ids, a
 * key pair, the fee, and order text.
 */
package com.torleren.platform.gift.bean;

import java.io.Serializable;

public class AliPayBean implements Serializable {

    public String partner;
    public String seller_id;
    public String private_key;
    public String public_key;
    public String cash_fee;
    /**
     * 商品描述
     */
    public String body;
    /**
     * 商品的标题/交易标题/订单标题/订单关键字等
     */
    public String subject;
    /**
     * 接收通知的URL
     */
    public String notify_url;
}
