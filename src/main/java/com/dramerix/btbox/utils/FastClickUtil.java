/*
 * Throttles clicks app-wide: one static timestamp is shared by every caller, so a pass anywhere
 * blocks all others for one second.
 */
package com.dramerix.btbox.utils;

/**
 * 防止快速重复点击
 */
public class FastClickUtil {
    private static final long INTERVAL = 1000;
    private static long lastClickTime;

    /**
     * 距上次放行超过1秒时返回true
     */
    public static boolean canClickAgain() {
        long now = System.currentTimeMillis();
        if (now - lastClickTime < INTERVAL) {
            return false;
        }
        lastClickTime = now;
        return true;
    }
}
