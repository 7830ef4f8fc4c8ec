/*
 * Menu entry with an image resource id and a title, both set by the code that builds the menu.
 */
package com.dramerix.btbox.bean;

/**
 * 菜单项：图标和标题
 */
public class BaseMenu {
    private int img;
    private String title;

    public int getImg() {
        return img;
    }

    public void setImg(int img) {
        this.img = img;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
