/*
 * One VIP card offer: price fields, coin amounts, an icon tag and a product id. It is plain data
 * with getters and setters.
 */
package com.dramerix.btbox.bean;

/**
 * 游戏豆VIP卡
 */
public class VipCard {
    private String desc;
    /**
     * Integer amounts as given by the data; no conversion is done here.
     */
    private int days;
    private int money;
    private int original_price;
    /**额外赠送*/
    private int extra_give_coins;
    private int total_coins;
    private int today_coins;
    private int times_coins;
    /**VIP卡图标提示*/
    private String tag;
    /**
     * Kept as a String; nothing here reads it.
     */
    private String product_id;
    public int getDays() {
        return days;
    }
    public void setDays(int days) {
        this.days = days;
    }
    public int getMoney() {
        return money;
    }
    public void setMoney(int money) {
        this.money = money;
    }
    public int getOriginal_price() {
        return original_price;
    }
    public void setOriginal_price(int original_price) {
        this.original_price = original_price;
    }
    public int getExtra_give_coins() {
        return extra_give_coins;
    }
    public void setExtra_give_coins(int extra_give_coins) {
        this.extra_give_coins = extra_give_coins;
    }
    public int getTotal_coins() {
        return total_coins;
    }
    public void setTotal_coins(int total_coins) {
        this.total_coins = total_coins;
    }
    public int getToday_coins() {
        return today_coins;
    }
    public void setToday_coins(int today_coins) {
        this.today_coins = today_coins;
    }
    public int getTimes_coins() {
        return times_coins;
    }
    public void setTimes_coins(int times_coins) {
        this.times_coins = times_coins;
    }
    public String getTag() {
        return tag;
    }
    public void setTag(String tag) {
        this.tag = tag;
    }
    public String getProduct_id() {
        return product_id;
    }
    public void setProduct_id(String product_id) {
        this.product_id = product_id;
    }
    public String getDesc() {
        return desc;
    }
    public void setDesc(String desc) {
        this.desc = desc;
    }
}
