/*
 * Pairs a template type string with the list of ad positions shown under that type.
 */
package com.torleren.platform.tab.fragment.bean.tmall;

import com.torleren.platform.mall.tmall.bean.ad.AdPositionBean;

import java.util.List;

public class TmallAdsBean {
    public String type;
    public List<AdPositionBean> adPositionBeanList;
}
