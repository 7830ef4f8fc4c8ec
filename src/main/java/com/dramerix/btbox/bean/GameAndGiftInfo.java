/*
 * Extends GameInfo with one GiftInfo, reachable as a public field and through its getter and
 * setter.
 */
package com.dramerix.btbox.bean;

public class GameAndGiftInfo extends GameInfo {
    public GiftInfo gift;

    public GiftInfo getGift() {
        return gift;
    }

    public void setGift(GiftInfo gift) {
        this.gift = gift;
    }
}
