/*
 * Aggregates home data: top and center MallAdBean lists, MallMoudleBean entries in cateList,
 * MallGrabBean entries in actList, and AdListBean groups.
 */
package com.torleren.platform.mall.tmall.bean;

import com.torleren.platform.mall.tmall.bean.ad.AdListBean;

import java.util.List;

public class MallHomeBean {
	public List<MallAdBean> mallTopAdBeanList;
	public List<MallAdBean> mallCenterAdBeanList;
	public List<MallMoudleBean> cateList;
	public List<MallGrabBean> actList;
	public List<AdListBean> adList;
}
