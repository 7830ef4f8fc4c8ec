/*
 * A newbie task as parsed from the server: its text and image, the points it pays, whether it is
 * one-time, and a status from 0 to 2.
 */
package com.dramerix.btbox.bean;

/**
 * 新手任务
 */
public class TaskInfo {
    private int id;
    private String name;
    private String note;
    /**0未完成，1可领取，2已领取*/
    private int status;
    /**1为一次性任务*/
    private int is_one;
    private int integral;
    private String img_url;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getNote() {
        return note;
    }

    public int getStatus() {
        return status;
    }

    /**
     * Writable so the held item can change state, e.g. from 1 to 2.
     */
    public void setStatus(int status) {
        this.status = status;
    }

    public int getIs_one() {
        return is_one;
    }

    public int getIntegral() {
        return integral;
    }

    public String getImg_url() {
        return img_url;
    }
}
