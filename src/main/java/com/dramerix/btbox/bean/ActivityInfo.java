package com.dramerix.btbox.bean;

/**
 * 活动信息
 */
public class ActivityInfo {
    private String web_url;
    /**1为盒子(BT)活动*/
    private int is_bt;
    /**结束时间，秒级时间戳*/
    private long end_time;

    public String getWeb_url() {
        return web_url;
    }

    public boolean isBtActivity() {
        return is_bt == 1;
    }

    /**
     * Read against the clock on every call, so an activity shown earlier can end while the screen
     * is open.
     */
    public boolean isFinish() {
        return System.currentTimeMillis() / 1000 > end_time;
    }
}
