/*
 * Data holder for one village message, with its type, id and title as strings.
 */
package com.torleren.platform.tab.fragment.bean.HomeNewlyBean;

public class VillageMsg {
    public String type;
    public String id;
    public String title;
}
