package com.bytedance.hume.readapk;

import android.content.Context;

/**
 * Stand-in for the Toutiao channel reader: this build carries no channel in its APK, so "".
 */
public class HumeSDK {
    public static String getChannel(Context context) {
        return "";
    }
}
