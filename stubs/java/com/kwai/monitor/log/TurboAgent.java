/*
 * Every method only logs; init also asks any OAID proxy it is given.
 */
package com.kwai.monitor.log;

import android.util.Log;

/**
 * Stand-in for the Kuaishou analytics SDK: logs what it is given.
 */
public class TurboAgent {
    private static final String TAG = "TurboAgent";

    public static void init(TurboConfig config) {
        Log.d(TAG, "init appId=" + config.appId + " appName=" + config.appName + " channel=" + config.appChannel
                + " oaid=" + (config.oaidProxy == null ? null : config.oaidProxy.getOAID()) + " debug=" + config.enableDebug);
    }

    public static void onAppActive() {
        Log.d(TAG, "onAppActive");
    }

    public static void onRegister() {
        Log.d(TAG, "onRegister");
    }

    public static void onPay(int amount) {
        Log.d(TAG, "onPay " + amount);
    }
}
