/*
 * Holds four string fields, coin, createTime, functionName and type, and has no logic.
 */
package com.torleren.platform.user.bean;

public class GoldBean {
    public String coin;
    public String createTime;
    public String functionName;
    public String type;
}
