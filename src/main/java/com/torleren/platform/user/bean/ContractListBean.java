/*
 * One page of ContractList items with paging counts held as strings, and first and last flags as
 * Boolean, which may be null.
 */
package com.torleren.platform.user.bean;

import com.torleren.platform.user.ContractList;

import java.util.List;

public class ContractListBean {
    public List<ContractList> list ;
    public String pageNumber;
    public String pageSize;
    public String totalPage;
    public String totalRow;
    public Boolean firstPage;
    public Boolean lastPage;
}
