/*
 * One SVIP level: its name, number and the growth value needed to reach it.
 */
package com.dramerix.btbox.bean;

/**
 * SVIP等级
 */
public class VipLevelInfo {
    private String name;
    private int lv;
    /**该等级所需成长值*/
    private int growth;

    public String getName() {
        return name;
    }

    public int getLv() {
        return lv;
    }

    public int getGrowth() {
        return growth;
    }
}
