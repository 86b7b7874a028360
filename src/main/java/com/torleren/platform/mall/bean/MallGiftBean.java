/*
 * Holds one gift's name, count and price, all as Strings.
 */
package com.torleren.platform.mall.bean;

/**
 * 一个赠品
 */
public class MallGiftBean  {

    public String gift_ame;
    public String gift_num;
    public String gift_price;

}
