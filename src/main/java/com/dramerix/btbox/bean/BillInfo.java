/*
 * One bill line as parsed from the server: item name, pay time and amount, all kept as text.
 */
package com.dramerix.btbox.bean;

/**
 * 账单流水
 */
public class BillInfo {
    private String name;
    private String pay_time;
    private String money;

    public String getName() {
        return name;
    }

    public String getPay_time() {
        return pay_time;
    }

    public String getMoney() {
        return money;
    }
}
