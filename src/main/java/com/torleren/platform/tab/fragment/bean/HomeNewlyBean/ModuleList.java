/*
 * Data holder for one home-page module entry, with sort key, parameters, creation time, icon,
 * index code and name all kept as strings.
 */
package com.torleren.platform.tab.fragment.bean.HomeNewlyBean;

public class ModuleList {
    public String id;
    public String jsort;
    public String module_params;
    public String create_time;
    public String icon;
    public String index_code;
    public String name;
}
