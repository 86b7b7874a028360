/*
 * Plain record holding a single type string.
 */
package com.torleren.platform.realtymanagement.repairService.bean;

public class SerGridviewBean {
    public String type;

}
