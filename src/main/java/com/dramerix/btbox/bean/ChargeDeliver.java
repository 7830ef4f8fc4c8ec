/*
 * Describes one recharge-reward campaign as parsed from the server: its text and image, the game
 * it applies to, the reward tiers as money/message rows, and the explanation as key/value rows. It
 * has only getters, so it is read-only once parsed.
 */
package com.dramerix.btbox.bean;

import java.util.List;

/**
 * 充值发放活动
 */
public class ChargeDeliver {
    private int id;
    private String title;
    private String content;
    private String img_url;
    /**发放方式*/
    private String method;
    private String note;
    private String created_at;
    private String updated_at;
    private GameInfo game_info;
    /**活动奖励*/
    private List<TableInfo> reward;
    /**活动说明*/
    private List<KeyValue> kv;

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getImg_url() {
        return img_url;
    }

    public String getMethod() {
        return method;
    }

    public String getNote() {
        return note;
    }

    public String getCreated_at() {
        return created_at;
    }

    public String getUpdated_at() {
        return updated_at;
    }

    public GameInfo getGame_info() {
        return game_info;
    }

    public List<TableInfo> getReward() {
        return reward;
    }

    public List<KeyValue> getKv() {
        return kv;
    }
}
