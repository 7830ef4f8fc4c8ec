/*
 * One row of a reward table: the recharge condition and the reward text, both settable.
 */
package com.dramerix.btbox.bean;

/**
 * 奖励表格的一行：充值条件和奖励
 */
public class TableInfo {
    private String money;
    private String msg;

    public String getMoney() {
        return money;
    }

    public void setMoney(String money) {
        this.money = money;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }
}
