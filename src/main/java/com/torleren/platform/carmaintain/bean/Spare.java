/*
 * Plain holder for a maintenance spare part: id, name, volume and money, all as strings.
 */
package com.torleren.platform.carmaintain.bean;

/**
 * 保养配件
 */
public class Spare {
    public String id;
    public String name;
    public String volume;
    public String money;
}
