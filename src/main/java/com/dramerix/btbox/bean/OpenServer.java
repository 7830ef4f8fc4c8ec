/*
 * One server-opening entry: server name, opening date and time as separate strings, and the event
 * title attached to it.
 */
package com.dramerix.btbox.bean;

/**
 * 开服信息
 */
public class OpenServer {
    /**区服名*/
    private String name;
    private String open_date;
    private String open_time;
    /**开服活动*/
    private String title;

    public String getName() {
        return name;
    }

    public String getOpen_date() {
        return open_date;
    }

    public String getOpen_time() {
        return open_time;
    }

    public String getTitle() {
        return title;
    }
}
