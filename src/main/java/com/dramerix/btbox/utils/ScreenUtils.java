/*
 * Reports the display size from the application's resources, and the status bar height from the
 * system's own dimension resource, all in pixels.
 */
package com.dramerix.btbox.utils;

import android.content.res.Resources;

import com.dramerix.btbox.WanApplication;

/**
 * 屏幕宽高与状态栏高度(px)
 */
public class ScreenUtils {

    public static int getScreenWidth() {
        return WanApplication.getContext().getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight() {
        return WanApplication.getContext().getResources().getDisplayMetrics().heightPixels;
    }

    public static int getStatusBarHeight() {
        Resources resources = Resources.getSystem();
        int id = resources.getIdentifier("status_bar_height", "dimen", "android");
        // getIdentifier returns 0 when the platform has no such dimension, and that becomes a
        // height of 0.
        return id > 0 ? resources.getDimensionPixelSize(id) : 0;
    }
}
