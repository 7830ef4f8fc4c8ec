/*
 * Holds a game's server-opening entries in two lists, prev and other. getAll joins them into one
 * list and marks each entry's open flag by the list it came from.
 */
package com.dramerix.btbox.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * 游戏的开服图清单数据
 */
public class OpenServerDetail {
    /**
     * 历史开服
     */
    private List<GameOfServerInfo> prev;
    /**
     * 其他开服
     */
    private List<GameOfServerInfo> other;

    public List<GameOfServerInfo> getPrev() {
        return prev;
    }

    public void setPrev(List<GameOfServerInfo> prev) {
        this.prev = prev;
    }

    public List<GameOfServerInfo> getOther() {
        return other;
    }

    public void setOther(List<GameOfServerInfo> other) {
        this.other = other;
    }

    /**
     * Puts prev entries first, each with setOpen(false), then other entries, each with
     * setOpen(true); two prev and three other give five entries, the first two false. The returned
     * list is new, but its elements are the same objects, now changed.
     */
    public List<GameOfServerInfo> getAll() {
        List<GameOfServerInfo> allData = new ArrayList<>();
        // A null or empty list is skipped, so with both absent the result is an empty list, not
        // null.
        if (prev != null && prev.size() > 0) {
            allData.addAll(getOpenSeverDate(prev, false));
        }
        if (other != null && other.size() > 0) {
            allData.addAll(getOpenSeverDate(other, true));
        }
        return allData;
    }

    /**
     * Sets the flag on every element in place and returns the same list it was given.
     */
    private List<GameOfServerInfo> getOpenSeverDate(List<GameOfServerInfo> gameOfServerInfo, boolean isOpenGame) {
        for (int i = 0; i < gameOfServerInfo.size(); i++) {
            gameOfServerInfo.get(i).setOpen(isOpenGame);
        }
        return gameOfServerInfo;
    }
}
