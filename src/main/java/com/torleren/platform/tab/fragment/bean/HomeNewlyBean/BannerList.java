/*
 * Data holder for one banner group: its id, level, name, ad count and type as strings, plus the
 * list of ad positions that it shows.
 */
package com.torleren.platform.tab.fragment.bean.HomeNewlyBean;

import com.torleren.platform.mall.tmall.bean.ad.AdPositionBean;

import java.util.List;

public class BannerList {
    public String id;
    public String level;
    public String name;
    public String ad_num;
    public String type;

    public List<AdPositionBean> adPosition;

}
