/*
 * Top-level wrapper of an order-list response, holding just the page of orders.
 */
package com.torleren.platform.tab.fragment.mallbean;

public class MallOrderListBean {


    public OrderPage orderPage;
}
