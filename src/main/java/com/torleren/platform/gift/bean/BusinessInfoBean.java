package com.torleren.platform.gift.bean;

import java.io.Serializable;

/**
 * Merchant contact details; mobile and tel can arrive as empty strings, as the sample shows.
 */
public class BusinessInfoBean implements Serializable {

    /**
     * merchant_name : 开发人员
     * mobile :
     * tel :
     * address : 平台
     */
    public String merchant_name;
    public String mobile;
    public String tel;
    public String address;
}
