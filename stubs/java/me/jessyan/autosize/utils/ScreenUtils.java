package me.jessyan.autosize.utils;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * Small replacement for the AutoSize library's ScreenUtils: the screen size from the display
 * metrics.
 */
public class ScreenUtils {
    /**
     * {width, height} in pixels.
     */
    public static int[] getScreenSize(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return new int[]{metrics.widthPixels, metrics.heightPixels};
    }
}
