/*
 * One order: its id, paid amount and status as strings, plus the products it contains.
 */
package com.torleren.platform.tab.fragment.mallbean;

import java.util.List;

public class OrderList {


    public String order_id;
    public String pay_money;
    public String order_status;
    public List<ProductList> productList;
}
