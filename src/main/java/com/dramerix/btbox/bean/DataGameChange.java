/*
 * Game-switch home data: the user's switch points and the list of games with their gifts.
 */
package com.dramerix.btbox.bean;

import java.util.List;

/**
 * 转游首页数据
 */
public class DataGameChange {
    /**转游点*/
    private int points;
    private List<GameAndGiftInfo> new_journey;

    public int getPoints() {
        return points;
    }

    public List<GameAndGiftInfo> getNew_journey() {
        return new_journey;
    }
}
