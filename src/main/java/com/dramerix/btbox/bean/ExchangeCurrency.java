/*
 * A points-mall item: its id, the platform coins it gives and the points it costs.
 */
package com.dramerix.btbox.bean;

/**
 * 积分商城商品：用积分兑换平台币
 */
public class ExchangeCurrency {
    private int id;
    private int coins;
    private int integral;

    public int getId() {
        return id;
    }

    public int getCoins() {
        return coins;
    }

    public int getIntegral() {
        return integral;
    }
}
