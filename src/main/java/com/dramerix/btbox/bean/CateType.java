/*
 * Category id and display name as sent by the server.
 */
package com.dramerix.btbox.bean;

/**
 * 分类：资讯分类、问题分类、热门游戏分类
 */
public class CateType {
    private int id;
    private String name;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
