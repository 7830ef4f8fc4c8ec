/*
 * A gift offered for switching games: its text, the claimed percentage and the switch points it
 * costs.
 */
package com.dramerix.btbox.bean;

/**
 * 转游礼包
 */
public class GiftInfo {
    private String name;
    private String content;
    /**已领取百分比*/
    private int percent;
    /**所需转游点*/
    private int points;

    public String getName() {
        return name;
    }

    public String getContent() {
        return content;
    }

    public int getPercent() {
        return percent;
    }

    public int getPoints() {
        return points;
    }
}
