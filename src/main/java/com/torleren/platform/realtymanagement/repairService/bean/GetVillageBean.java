/*
 * Plain holder pairing an id with a display name.
 */
package com.torleren.platform.realtymanagement.repairService.bean;

public class GetVillageBean {
    public String id;
    public String name;
}
