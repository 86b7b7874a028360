/*
 * Data holder for one entry of the mall home list, which the mall fragment builds from the
 * "homeList" JSON array with Gson and passes to its list adapter.
 */
package com.torleren.platform.tab.fragment.bean.tmall;

import com.torleren.platform.mall.tmall.bean.MallMoudleBean;
import com.torleren.platform.mall.tmall.bean.ad.AdPositionBean;

import java.util.List;

public class TmallHomeBean {

    /**
     * Gson builds this class through its implicit no-arg constructor, so these string fields stay
     * "" rather than null when the JSON lacks the key.
     */
    public String id="";	//广告id
    public String level="";//广告位号
    public String name="";//分组名称
    public String ad_num="";//广告数量
    public String type="";//广告模板类型
    public String type_value ="";//模板类型值

    /**
     * Has no default, so it is null when absent; the mall fragment binds the adapter only when the
     * first entry has a non-null value here.
     */
    public String viewType;
    public List<MallMoudleBean> cateList;
    public List<AdPositionBean> adPosition;

}
