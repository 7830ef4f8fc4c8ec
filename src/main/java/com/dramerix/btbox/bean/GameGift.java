/*
 * A game's gift pack as parsed from the server, with the share already claimed and the game it
 * belongs to.
 */
package com.dramerix.btbox.bean;

/**
 * 游戏礼包
 */
public class GameGift {
    private int id;
    private String name;
    private String content;
    /**已领取百分比*/
    private int percent;
    /**礼包码，领取后才有*/
    private String code;
    private GameInfo game_info;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getContent() {
        return content;
    }

    public int getPercent() {
        return percent;
    }

    public String getCode() {
        return code;
    }

    /**
     * Writable so a code obtained later can be stored on the item already held.
     */
    public void setCode(String code) {
        this.code = code;
    }

    public GameInfo getGame_info() {
        return game_info;
    }
}
