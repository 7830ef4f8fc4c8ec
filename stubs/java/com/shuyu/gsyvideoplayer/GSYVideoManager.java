package com.shuyu.gsyvideoplayer;

import android.util.Log;

/**
 * Stand-in for the GSY video player's manager: nothing plays, so releasing only logs.
 */
public class GSYVideoManager {
    public static void releaseAllVideos() {
        Log.d("GSYVideoManager", "releaseAllVideos");
    }
}
