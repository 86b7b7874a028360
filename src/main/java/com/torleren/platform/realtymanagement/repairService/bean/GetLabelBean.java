/*
 * Holds one label; both grid adapters show label_name, and the selection Handler receives the
 * whole object.
 */
package com.torleren.platform.realtymanagement.repairService.bean;

public class GetLabelBean {
    public String id;
    public String label_name;
    public String seq;
    public String create_time;
    public String status;
    public String type;

}
