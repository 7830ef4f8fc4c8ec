/*
 * Recharge-rebate campaign as parsed from the server: its title and game, the reward tiers as
 * TableInfo rows, and the rules as KeyValue rows.
 */
package com.dramerix.btbox.bean;

import java.util.List;

/**
 * 充值返利活动
 */
public class RebateInfo {
    private int id;
    private String title;
    private GameInfo game_info;
    /**返利档位*/
    private List<TableInfo> reward;
    /**活动说明*/
    private List<KeyValue> content;

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public GameInfo getGame_info() {
        return game_info;
    }

    public List<TableInfo> getReward() {
        return reward;
    }

    public List<KeyValue> getContent() {
        return content;
    }
}
