/*
 * One page of orders with its paging info; only totalPage is an int, and the first/last flags are
 * boxed, so they can be null.
 */
package com.torleren.platform.tab.fragment.mallbean;

import java.util.List;

public class OrderPage {
    public String pageSize;
    public String totalRow;
    public String pageNumber;
    public int totalPage;
    public List<OrderList> list;
    public Boolean firstPage;
    public Boolean lastPage;
}
