/*
 * Game category id and name from the server.
 */
package com.dramerix.btbox.bean;

/**
 * 游戏分类
 */
public class GameType {
    private int id;
    private String name;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
