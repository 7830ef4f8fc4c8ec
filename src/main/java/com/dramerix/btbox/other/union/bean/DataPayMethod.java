/*
 * Pay method entry as parsed from pay init: a display name, the type string and the config id to
 * pay with.
 */
package com.dramerix.btbox.other.union.bean;

/**
 * One pay method from pay init; pay_type "alipay" or "wechat" tells which it is.
 */
public class DataPayMethod {

    private String name;
    private String pay_type;
    private int pay_config_id;

    /**
     * Compares with the literal first, so a null pay_type gives false rather than an exception; a
     * type that is neither value makes both checks false.
     */
    public boolean isAliPay() {
        return "alipay".equals(pay_type);
    }

    public boolean isWeChat() {
        return "wechat".equals(pay_type);
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPay_type() {
        return pay_type;
    }

    public void setPay_type(String pay_type) {
        this.pay_type = pay_type;
    }

    public int getPay_config_id() {
        return pay_config_id;
    }

    public void setPay_config_id(int pay_config_id) {
        this.pay_config_id = pay_config_id;
    }
}
