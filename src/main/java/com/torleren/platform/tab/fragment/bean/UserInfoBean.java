package com.torleren.platform.tab.fragment.bean;

/**
 * 主页的用户资料实体
 */
public class UserInfoBean {

	/**余额*/
	public String money;
	/**金币*/
	public String coin;
	/**优惠券*/
	public String couponNum;
}
