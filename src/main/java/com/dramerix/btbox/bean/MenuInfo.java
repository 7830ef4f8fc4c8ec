/*
 * BaseMenu plus a subtitle and a message count, set by the code that builds the menu.
 */
package com.dramerix.btbox.bean;

/**
 * 带副标题和消息数的菜单项
 */
public class MenuInfo extends BaseMenu {
    private String subTitle;
    private int msgNum;

    public String getSubTitle() {
        return subTitle;
    }

    public void setSubTitle(String subTitle) {
        this.subTitle = subTitle;
    }

    public int getMsgNum() {
        return msgNum;
    }

    public void setMsgNum(int msgNum) {
        this.msgNum = msgNum;
    }
}
