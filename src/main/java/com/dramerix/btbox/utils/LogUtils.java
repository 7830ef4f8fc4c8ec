/*
 * Sends debug, info and error messages to Logcat under one tag.
 */
package com.dramerix.btbox.utils;

import android.util.Log;

/**
 * 日志工具，固定TAG，不依赖任何配置
 */
public class LogUtils {
    private static final String TAG = "btbox";

    public static void d(String msg) {
        // String.valueOf turns a null message into the text "null".
        Log.d(TAG, String.valueOf(msg));
    }

    public static void i(String msg) {
        Log.i(TAG, String.valueOf(msg));
    }

    public static void e(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }
}
