package com.torleren.platform.user.bean;

/**
 * UserManagerAdapter shows the row content only when auditstatus is "1".
 */
public class UserManager {
    public String building; //楼栋名称
    public String auditstatus; //地址状态 0:没通过， 1：通过
    public String isdefault; //默认状态  0:不是默认地址，1：是默认地址
    public String province; //省份编码
    public String city; //城市编码
    public String county; //区县编码
    public String village; //小区名称
    public String partition; //分区名称
    public String cell; //单元名称
    public String doorplate; //门牌名称
    public String roomUserNum; //成员个数
    public String buildingId;
    public String cellId;
    public String doorplateId;
    public String houseId;
    public String villageId;

}
