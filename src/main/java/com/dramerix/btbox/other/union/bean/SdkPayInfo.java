/*
 * Carries the fields of one payment order and turns them into a string-keyed map whose keys match
 * the field names. Setting the product money also sets the real money, so any different real money
 * has to be set afterwards.
 */
package com.dramerix.btbox.other.union.bean;

import java.util.HashMap;
import java.util.Map;

public class SdkPayInfo {

    private float product_money;//支付金额
    private String product_name;//product_name
    private String product_id;//商品的id
    private String role_name;//游戏内角色姓名
    private int server_id;//区服id
    private String extra_info;//扩展信息
    /**
     * Coins and coupon id start at 0 and keep that value in the map until they are set.
     */
    private int coins = 0;//游戏币
    private int coupon_id = 0;//代金券id, 默认为0
    private float real_money;

    /**
     * Builds a new HashMap on each call and boxes the floats and ints. String fields left unset go
     * in as null values rather than being left out.
     */
    public Map<String, Object> getMap() {
        Map<String, Object> map = new HashMap<>();
        map.put("product_money", product_money);
        map.put("product_name", product_name);
        map.put("product_id", product_id);
        map.put("role_name", role_name);
        map.put("server_id", server_id);
        map.put("extra_info", extra_info);
        map.put("coins", coins);
        map.put("coupon_id", coupon_id);
        map.put("real_money", real_money);
        return map;
    }

    public float getProduct_money() {
        return product_money;
    }

    /**
     * Also overwrites real_money. For example, setProduct_money(6.0f) followed by
     * setReal_money(5.0f) leaves real_money at 5.0, but the reverse order leaves it at 6.0.
     */
    public void setProduct_money(float product_money) {
        this.product_money = product_money;
        setReal_money(product_money);
    }

    public String getProduct_name() {
        return product_name;
    }

    public void setProduct_name(String product_name) {
        this.product_name = product_name;
    }

    public String getProduct_id() {
        return product_id;
    }

    public void setProduct_id(String product_id) {
        this.product_id = product_id;
    }

    public String getRole_name() {
        return role_name;
    }

    public void setRole_name(String role_name) {
        this.role_name = role_name;
    }

    public int getServer_id() {
        return server_id;
    }

    public void setServer_id(int server_id) {
        this.server_id = server_id;
    }

    public String getExtra_info() {
        return extra_info;
    }

    public void setExtra_info(String extra_info) {
        this.extra_info = extra_info;
    }

    public int getCoins() {
        return coins;
    }

    public void setCoins(int coins) {
        this.coins = coins;
    }

    public int getCoupon_id() {
        return coupon_id;
    }

    public void setCoupon_id(int coupon_id) {
        this.coupon_id = coupon_id;
    }

    public float getReal_money() {
        return real_money;
    }

    public void setReal_money(float real_money) {
        this.real_money = real_money;
    }

}
