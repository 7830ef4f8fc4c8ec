/*
 * One in-app message as parsed from the server, with an HTML body and an int read flag.
 */
package com.dramerix.btbox.bean;

/**
 * 站内消息
 */
public class WanMsg {
    private int id;
    private String title;
    private String date;
    /**html*/
    private String content;
    /**0未读，1已读*/
    private int status;

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getDate() {
        return date;
    }

    public String getContent() {
        return content;
    }

    public int getStatus() {
        return status;
    }
}
