/*
 * Groups the user's current and next VipLevelInfo, the gap and growth numbers, and the list of
 * VipTitle privileges that WanVipBannerAdapter displays. Every value is stored and returned
 * exactly as set.
 */
package com.dramerix.btbox.bean;

import java.util.List;

public class DataUserVipInfo {

    private VipLevelInfo curr;
    private VipLevelInfo next;
    private int gap;
    private int growth;
    private List<VipTitle> privileges;

    public VipLevelInfo getCurr() {
        return curr;
    }

    public void setCurr(VipLevelInfo curr) {
        this.curr = curr;
    }

    public VipLevelInfo getNext() {
        return next;
    }

    public void setNext(VipLevelInfo next) {
        this.next = next;
    }

    public int getGrowth() {
        return growth;
    }

    public void setGrowth(int growth) {
        this.growth = growth;
    }

    public int getGap() {
        return gap;
    }

    public void setGap(int gap) {
        this.gap = gap;
    }

    public List<VipTitle> getPrivileges() {
        return privileges;
    }

    public void setPrivileges(List<VipTitle> privileges) {
        this.privileges = privileges;
    }

}
