/*
 * Value-card list with the lines of text that explain it.
 */
package com.dramerix.btbox.bean;

import java.util.List;

/**
 * 超值卡列表与说明
 */
public class DataVipCard {
    private List<VipCard> list;
    private List<String> spec;

    public List<VipCard> getList() {
        return list;
    }

    public List<String> getSpec() {
        return spec;
    }
}
