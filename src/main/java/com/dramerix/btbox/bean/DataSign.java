/*
 * Sign-in state made of two int flags, a day count and two lists of SignInfo, one named base and
 * one named card. hasCard and isSign treat only the value 1 as true.
 */
package com.dramerix.btbox.bean;

import java.util.List;

public class DataSign {

    private int has_card;
    private int week_continuous_days;
    private int today_has_sign_in;
    private List<SignInfo> base;
    private List<SignInfo> card;

    public List<SignInfo> getBase() {
        return base;
    }

    public void setBase(List<SignInfo> base) {
        this.base = base;
    }

    public List<SignInfo> getCard() {
        return card;
    }

    public void setCard(List<SignInfo> card) {
        this.card = card;
    }

    public int getHas_card() {
        return has_card;
    }

    public void setHas_card(int has_card) {
        this.has_card = has_card;
    }

    /**
     * The accessor name drops the week_ prefix, so callers use getContinuous_days while the stored
     * field is week_continuous_days.
     */
    public int getContinuous_days() {
        return week_continuous_days;
    }

    public void setContinuous_days(int continuous_days) {
        this.week_continuous_days = continuous_days;
    }

    public int getToday_has_sign_in() {
        return today_has_sign_in;
    }

    public void setToday_has_sign_in(int today_has_sign_in) {
        this.today_has_sign_in = today_has_sign_in;
    }

    public boolean hasCard() {
        return has_card == 1;
    }

    /**
     * Any value other than 1 counts as not signed in, including 0, 2 or -1.
     */
    public boolean isSign() {
        return today_has_sign_in == 1;
    }
}
