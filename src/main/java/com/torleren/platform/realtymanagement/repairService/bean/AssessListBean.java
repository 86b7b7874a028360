/*
 * Holds one comment from the commentList reply; Gson fills these fields by matching JSON keys to
 * their names.
 */
package com.torleren.platform.realtymanagement.repairService.bean;

public class AssessListBean {
    public String id;
    public String order_no;
    public String label_name;
    public String label_id;
    public String content;
    public String create_time;
    public String status;
    public int star_num;

}
