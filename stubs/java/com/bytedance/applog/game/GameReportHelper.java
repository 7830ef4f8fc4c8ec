/*
 * Each method only logs; the purchase log leaves out type, id, name and order id.
 */
package com.bytedance.applog.game;

import android.util.Log;

/**
 * Stand-in for the Toutiao analytics SDK's game events: logs what it is given.
 */
public class GameReportHelper {
    private static final String TAG = "GameReportHelper";

    public static void onEventRegister(String method, boolean isSuccess) {
        Log.d(TAG, "register " + method + " " + isSuccess);
    }

    public static void onEventLogin(String method, boolean isSuccess) {
        Log.d(TAG, "login " + method + " " + isSuccess);
    }

    public static void onEventPurchase(String type, String id, String name, int number,
                                       String orderId, String currency, boolean isSuccess, int amount) {
        Log.d(TAG, "purchase " + currency + amount + " x" + number + " success=" + isSuccess);
    }
}
