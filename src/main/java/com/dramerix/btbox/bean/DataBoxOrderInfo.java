/*
 * Order created for a platform-coin purchase: the product and order ids to pay against and the
 * amount as a float.
 */
package com.dramerix.btbox.bean;

/**
 * 平台币充值订单
 */
public class DataBoxOrderInfo {
    private String product_id;
    private String order_id;
    private float money;

    public String getProduct_id() {
        return product_id;
    }

    public String getOrder_id() {
        return order_id;
    }

    public float getMoney() {
        return money;
    }
}
