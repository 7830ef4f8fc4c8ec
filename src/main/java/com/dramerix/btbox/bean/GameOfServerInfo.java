package com.dramerix.btbox.bean;

/**
 * 开服表中的游戏
 */
public class GameOfServerInfo extends GameInfo {
    /**开服状态文字*/
    private String status;
    /**
     * Not sent by the server: OpenServerDetail.getAll sets it, false for prev and true for other.
     */
    private boolean open;

    public String getStatus() {
        return status;
    }

    public boolean isOpen() {
        return open;
    }

    public void setOpen(boolean open) {
        this.open = open;
    }
}
