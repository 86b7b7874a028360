package com.torleren.platform.gift.bean;

import java.io.Serializable;

/**
 * 收货人
 */
public class GiftUserBean implements Serializable {

    /**
     * name : 开发
     * mobile :
     * address : 平台1号1栋1门
     * customer_id : 1
     */

    public String name;
    /**
     * mobile can arrive as an empty string, as in the sample.
     */
    public String mobile;
    public String address;
    public String customer_id;
}
