/*
 * Reports app start, registration and purchase events to the GDTAction SDK, using an action set ID
 * and secret read from MetaManager. init must run first: it sets the shared isGDTinit flag only
 * when both values are non-empty. Every reporting method returns silently while that flag is
 * false. Each event method builds a small JSONObject and passes it, with an event type, to
 * loginAction, which makes the actual SDK call.
 */
package com.dramerix.btbox.other.gdt;

import android.content.Context;
import android.text.TextUtils;

import com.dramerix.btbox.other.config.MetaManager;
import com.qq.gdt.action.GDTAction;
import com.youth.banner.util.LogUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 广点通 数据上报
 */
public class GDTHelper {
    private static final String TAG = "GDTHelper";
    /**
     * Set by init only after both parameters pass the empty check, and never reset. Every report
     * method reads it as a gate, so events sent before a successful init are dropped without any
     * log.
     */
    private static boolean isGDTinit = false;

    /**
     * 初始化
     */
    public static void init(Context context) {
        String GDT_Set_Id = MetaManager.instance().getGdtActionId();
        String GDT_App_Secret = MetaManager.instance().getGdtAppSecret();
        setLog("******* GDT **********");
        setLog("setId: " + GDT_Set_Id);
        // 不在日志中输出密钥明文
        setLog("appSecret: " + (TextUtils.isEmpty(GDT_App_Secret) ? "" : "******"));
        if (TextUtils.isEmpty(GDT_Set_Id) || TextUtils.isEmpty(GDT_App_Secret)) {
            setLog("GDT params error!");
            return;
        }
        isGDTinit = true;
        GDTAction.init(context, GDT_Set_Id, GDT_App_Secret);
        setLog("GDT init success!");
    }

    /**
     * 应用启动
     */
    public static void startApp() {
        if(!isGDTinit) return;
        try {
            JSONObject json = new JSONObject();
            json.put("length_of_stay", 1);
            loginAction("START_APP", json);
            setLog("GDT startApp!");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 注册事件
     */
    public static void register(String id) {
        if(!isGDTinit) return;
        try {
            JSONObject json = new JSONObject();
            json.put("outer_action_id", id);
            loginAction("REGISTER", json);
            setLog("GDT register：" + id);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 付费事件
     */
    public static void pay(int amount) {
        if(!isGDTinit) return;
        try {
            JSONObject json = new JSONObject();
            // The amount is scaled by 100 before sending, so pay(12) sends value 1200, and the log
            // prints the scaled figure.
            amount = amount * 100;
            json.put("value", amount);
            loginAction("PURCHASE", json);
            setLog("GDT pay，amount(100):" + amount);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 调用 SDK 上报
     */
    private static void loginAction(String type, JSONObject json) {
        setLog("loginAction");
        // Repeats the init check so the SDK is never called before init. An empty event type is
        // also dropped without reporting.
        if(!isGDTinit) return;
        if (TextUtils.isEmpty(type)) {
            return;
        }
        GDTAction.logAction(type, json);
    }

    /**
     * 日志输出
     */
    private static void setLog(String str) {
        LogUtils.d(TAG + " --> " + str);
    }
}
