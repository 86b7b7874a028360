/*
 * Data holder for the vehicle-limit info: an int flag and three number strings.
 */
package com.torleren.platform.tab.fragment.bean.HomeNewlyBean;

public class VehicleLimit {

    public int isNum;
    public String firstNum;
    public String secondNum;
    public String number;
}
