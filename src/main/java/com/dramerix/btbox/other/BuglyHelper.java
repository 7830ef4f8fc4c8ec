/*
 * Starts Bugly crash reporting, sending reports to the app's own SDK API host.
 */
package com.dramerix.btbox.other;

import android.content.Context;

import com.dramerix.btbox.other.config.MetaManager;
import com.tencent.bugly.crashreport.CrashReport;

/**
 * 崩溃上报 Bugly
 */
public class BuglyHelper {
    private static final String APP_ID = "btbox";

    public static void init(Context context) {
        // 上报到应用自己的服务端
        CrashReport.setServerUrl(MetaManager.instance().getBaseSdkApi() + "crash/report");
        // Debug mode follows the MetaManager flag; setServerUrl runs first so the init uses that
        // address.
        CrashReport.initCrashReport(context, APP_ID, MetaManager.instance().isDebug());
    }
}
