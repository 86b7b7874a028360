package com.torleren.platform.gift.bean;

/**
 * One gift line; every field, count included, is held as a string.
 */
public class DoorGiftOrderBean {


    /**
     * id : 2
     * type : 2
     * name : 妇女节礼品
     * image :
     * count : 1
     */

    public String id;
    public String type;
    public String name;
    public String image;
    public String count;
}
