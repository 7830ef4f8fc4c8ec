/*
 * Reports app-active, registration and payment events through TurboAgent. init reads the app ID
 * and name from MetaManager and stops if either is empty; otherwise it starts TurboAgent and sets
 * the shared isKSInit flag. Every event method returns without reporting until that flag is true.
 * The SDK gets the OAID on demand from the OaidHelper singleton.
 */
package com.dramerix.btbox.other.ks;

import android.content.Context;
import android.text.TextUtils;

import com.dramerix.btbox.other.config.MetaManager;
import com.dramerix.btbox.other.oaid.OaidHelper;
import com.kwai.monitor.log.OAIDProxy;
import com.kwai.monitor.log.TurboAgent;
import com.kwai.monitor.log.TurboConfig;
import com.youth.banner.util.LogUtils;

/**
 * 快手 数据上报
 */
public class KsHelper {
    private static final String TAG = "KSHelper";
    private static boolean isKSInit = false;

    /**
     * 初始化
     */
    public static void init(Context context) {
        String ks_appId = MetaManager.instance().getKsAppId();
        String ks_appName = MetaManager.instance().getKsAppName();
        setLog("******** 快手 *********");
        setLog("KS appId: " + ks_appId);
        setLog("KS appName: " + ks_appName);
        if (TextUtils.isEmpty(ks_appId) || TextUtils.isEmpty(ks_appName)) {
            setLog("KS params error!");
            return;
        }
        TurboAgent.init(TurboConfig.TurboConfigBuilder.create(context)
                .setAppId(ks_appId) // 应用 Id
                .setAppName(ks_appName)  // 游戏名称
                .setAppChannel("kuaishou") // 渠道
                .setOAIDProxy(new OAIDProxy() {
                    @Override
                    public String getOAID() {
                        return OaidHelper.getInstance().getOaid();
                    }
                })
                .setEnableDebug(true) // 开启调试日志
                .build()
        );
        // Raised only after TurboAgent.init returns, so an early return on missing parameters
        // leaves every event method disabled.
        isKSInit = true;
    }

    /**
     * 应用启动 应用活跃事件
     */
    public static void startApp() {
        if(!isKSInit) return;
        setLog("KS onAppActive: 应\u2f64活跃事件");
        TurboAgent.onAppActive();
    }

    /**
     * 注册事件
     */
    public static void register() {
        if(!isKSInit) return;
        setLog("KS register: 注册账号事件");
        TurboAgent.onRegister();
    }

    /**
     * 支付事件
     */
    public static void pay(int payAmount){
        if(!isKSInit) return;
        setLog("KS pay: 付费事件"+payAmount+"元");
        // The amount goes through unscaled, in whole yuan as the log text states.
        TurboAgent.onPay(payAmount); // 加入支付金额
    }

    /**
     * 日志输出
     */
    private static void setLog(String str) {
        LogUtils.d(TAG + " --> " + str);
    }

}
