/*
 * One member row for PeopleCenterAdapter, which compares audit_status and user_type as string
 * codes.
 */
package com.torleren.platform.user.bean;

public class PeopleCenter {
    public String id;
    public String realname;
    public String houseId;
    public String regTime;
    public String audit_status;
    public String user_type; //0,普通用户，1管理员
}
