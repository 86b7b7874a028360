/*
 * Holds one gift image name, in the img or image field.
 */
package com.torleren.platform.gift.bean;

public class GiftDetailImgs{

    /**
     * img : %E9%A6%99%E8%95%89%E6%B5%B7%E7%BB%B5(vw-1)(800)%282%29.jpg
     */

    public String img;
    public String image;
}
