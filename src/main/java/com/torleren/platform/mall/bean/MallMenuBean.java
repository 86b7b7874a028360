/*
 * One product-category entry with parent, code, ordering and visibility fields, all kept as
 * Strings.
 */
package com.torleren.platform.mall.bean;

/**
 * 商品类型列表
 */
public class MallMenuBean {

    public String id;
    public String name;
    public String pid;
    public String code;
    public String description;
    public String recommend;
    public String jsort;
    public String is_show;

    /**
     * Defaults to "0", so a new entry starts unselected until set to "1".
     */
    public String isSelect = "0";  // 是否被选中  1代表选中

}
