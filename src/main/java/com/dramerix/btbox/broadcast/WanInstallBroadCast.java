/*
 * Receives package-added and package-removed broadcasts, strips the scheme from the intent data to
 * get the package name, and passes it to DownloadDbManager's install or uninstall handler; any
 * other action is ignored.
 */
package com.dramerix.btbox.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.dramerix.btbox.db.DownloadDbManager;
import com.dramerix.btbox.utils.LogUtils;

/**
 * 描述:apk安装、卸载 广播接收、处理
 */
public class WanInstallBroadCast extends BroadcastReceiver {

    private static final String INSTALL_ACTION = "android.intent.action.PACKAGE_ADDED";
    private static final String UNINSTALL_ACTION = "android.intent.action.PACKAGE_REMOVED";

    @Override
    public void onReceive(final Context context, Intent intent) {
        String action = intent.getAction();
        LogUtils.d("action --> " + action + ",,  intent.getDataString(): " + intent.getDataString());
        // Cutting after the first colon turns "package:com.example.game" into "com.example.game";
        // with no colon, indexOf gives -1, so the +1 makes the start 0 and the whole string is
        // kept.
        String packageName = intent.getDataString();
        // 去掉 "package:" 前缀，得到包名
        packageName = packageName.substring(packageName.indexOf(":")+1);
        if (action.equals(INSTALL_ACTION)) {
            DownloadDbManager.apkInstall(packageName);
        }else if (action.equals(UNINSTALL_ACTION)){
            DownloadDbManager.apkUnInstall(packageName);
        }
    }

}
