/*
 * One name/content row of campaign rules, read-only once parsed.
 */
package com.dramerix.btbox.bean;

/**
 * 活动说明的一行：名称和内容
 */
public class KeyValue {
    private String key;
    private String value;

    public String getKey() {
        return key;
    }

    public String getValue() {
        return value;
    }
}
