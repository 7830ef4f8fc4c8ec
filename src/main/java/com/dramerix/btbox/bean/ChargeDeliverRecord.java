/*
 * One application for a recharge reward as parsed from the server: who applied, for which server
 * and role, the recharge quota, and the resulting gift code and status. It links back to both the
 * game and the ChargeDeliver campaign the application was made under.
 */
package com.dramerix.btbox.bean;

/**
 * 充值发放申请记录
 */
public class ChargeDeliverRecord {
    private int id;
    /**礼包码，为空时配置中*/
    private String code;
    /**1已发放，其他待发放*/
    private int status;
    private String created_at;
    private String updated_at;
    private String username;
    private String service_id;
    private String role_id;
    /**充值额度*/
    private String quota;
    private GameInfo game_info;
    private ChargeDeliver recharge_delivery;

    public int getId() {
        return id;
    }

    public String getCode() {
        return code;
    }

    public int getStatus() {
        return status;
    }

    public String getCreated_at() {
        return created_at;
    }

    public String getUpdated_at() {
        return updated_at;
    }

    public String getUsername() {
        return username;
    }

    public String getService_id() {
        return service_id;
    }

    public String getRole_id() {
        return role_id;
    }

    public String getQuota() {
        return quota;
    }

    public GameInfo getGame_info() {
        return game_info;
    }

    public ChargeDeliver getRecharge_delivery() {
        return recharge_delivery;
    }
}
