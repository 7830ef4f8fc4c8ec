/*
 * Fans app start, register, login and pay events out to the JrttHelper, KsHelper and GDTHelper
 * trackers; each call forwards only to the helpers that take that event, so e.g. login reaches
 * JrttHelper alone.
 */
package com.dramerix.btbox.other;

import android.app.Activity;
import android.content.Context;

import com.dramerix.btbox.other.gdt.GDTHelper;
import com.dramerix.btbox.other.jrtt.JrttHelper;
import com.dramerix.btbox.other.ks.KsHelper;
import com.dramerix.btbox.other.oaid.OaidHelper;

/**
 * 数据上报：头条、快手、广点通
 */
public class EventCountUtil {

    /**
     * OAID first: the Kuaishou init reads it.
     */
    public static void activityOnCreate(Context context) {
        OaidHelper.getInstance().init(context);
        JrttHelper.init(context);
        KsHelper.init(context);
        GDTHelper.init(context);
    }

    /**
     * Only KsHelper and GDTHelper receive the start event.
     */
    public static void startApp(Activity activity) {
        KsHelper.startApp();
        GDTHelper.startApp();
    }

    /**
     * Only GDTHelper takes the user id.
     */
    public static void register(String userId) {
        JrttHelper.register();
        KsHelper.register();
        GDTHelper.register(userId);
    }

    public static void login(String userId) {
        JrttHelper.login();
    }

    /**
     * 头条上报发起与成功，快手、广点通只上报成功的付费
     */
    public static void setPurchase(boolean isSuccess, int amount) {
        JrttHelper.pay(isSuccess, amount);
        if (isSuccess) {
            KsHelper.pay(amount);
            GDTHelper.pay(amount);
        }
    }
}
