/*
 * A month's bill page: the server's total and the BillInfo lines.
 */
package com.dramerix.btbox.bean;

import java.util.List;

/**
 * 某月账单
 */
public class DataBill {
    private int total;
    private List<BillInfo> logs;

    public int getTotal() {
        return total;
    }

    public List<BillInfo> getLogs() {
        return logs;
    }
}
