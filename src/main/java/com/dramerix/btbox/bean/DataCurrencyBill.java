/*
 * A month's coin ledger: summed income and spending as whole numbers, and the CurrencyBill lines
 * behind them.
 */
package com.dramerix.btbox.bean;

import java.util.List;

/**
 * 某月流水：收入、支出合计与明细
 */
public class DataCurrencyBill {
    private int plus;
    private int minus;
    private List<CurrencyBill> logs;

    public int getPlus() {
        return plus;
    }

    public int getMinus() {
        return minus;
    }

    public List<CurrencyBill> getLogs() {
        return logs;
    }
}
