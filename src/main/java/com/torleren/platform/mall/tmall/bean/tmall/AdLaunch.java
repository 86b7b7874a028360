/*
 * Serializable page of AdGroupList entries; pageNumber and totalRow are ints, the other paging
 * fields strings.
 */
package com.torleren.platform.mall.tmall.bean.tmall;

import java.io.Serializable;
import java.util.List;

public class AdLaunch implements Serializable{
	public List<AdGroupList> list;
	public int pageNumber;
	public String pageSize;
	public String lastPage;
	public String totalPage;
	public String firstPage;
	public int totalRow;

}
