/*
 * One ledger line for platform coins, point cards or points; the amount keeps its sign as text so
 * it can be shown as sent.
 */
package com.dramerix.btbox.bean;

/**
 * 平台币、点卡、积分流水
 */
public class CurrencyBill {
    private String name;
    private String created_time;
    /**带符号的数额，如"+100"*/
    private String amount;

    public String getName() {
        return name;
    }

    public String getCreated_time() {
        return created_time;
    }

    public String getAmount() {
        return amount;
    }
}
