/*
 * Runs at process start: stores the application context for getContext, opens the ObjectBox store,
 * resets downloads left running by a killed process, and listens for package install and removal.
 */
package com.dramerix.btbox;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.dramerix.btbox.broadcast.WanInstallBroadCast;
import com.dramerix.btbox.db.DownloadDbManager;
import com.dramerix.btbox.db.ObjectBox;

/**
 * 应用入口：保存全局Context，打开数据库，监听应用安装与卸载
 */
public class WanApplication extends Application {

    private static Context context;

    public static Context getContext() {
        return context;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        context = getApplicationContext();
        ObjectBox.init(this);
        // 应用被杀时仍在下载的任务改为暂停
        DownloadDbManager.resetDownLoadInfoForAppRestart();
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_PACKAGE_ADDED);
        filter.addAction(Intent.ACTION_PACKAGE_REMOVED);
        // Package broadcasts carry a package: data URI, so without this scheme the filter would
        // match none of them.
        filter.addDataScheme("package");
        registerReceiver(new WanInstallBroadCast(), filter);
    }
}
