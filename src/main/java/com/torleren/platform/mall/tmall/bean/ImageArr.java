/*
 * Serializable holder pairing an integer image value with a stu string.
 */
package com.torleren.platform.mall.tmall.bean;

import java.io.Serializable;

/**
 * 
 * @ClassName: ImageArr 
 * @Description: 商品图片数据bean 
 *
 */
public class ImageArr implements Serializable {
	public int image;
	public String stu;
	
}
