/*
 * One product line in an order: name, image, product id, quantity and price, all kept as strings.
 */
package com.torleren.platform.tab.fragment.mallbean;

public class ProductList {

    public String name;
    public String image;
    public String product_id;
    public String product_num;
    public String real_price;

}
