/*
 * Pairs one merchant's details with a separate list of that merchant's expense price entries.
 */
package com.torleren.platform.mall.bean;

import java.io.Serializable;
import java.util.List;

public class MallListBean implements Serializable {

	public MallDetailBean mallBusiness;

	public List<MallPriceBean> mallBusinessExpenseList;

}
