/*
 * Wraps PackageManager queries through the application context from WanApplication: this app's
 * version, lookup of an installed package, the list of installed packages, launching an app, and
 * handing an APK to the system installer. Lookups go through getPackageInfo, which turns a null
 * name or an absent package into null, so callers test for null instead of catching.
 */
package com.dramerix.btbox.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;

import androidx.core.content.FileProvider;

import com.dramerix.btbox.WanApplication;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 本应用版本、APK安装、已安装应用的查询与打开
 */
public class AppUtil {

    public static String getVersionName() {
        PackageInfo info = getPackageInfo(WanApplication.getContext().getPackageName());
        return info == null ? "" : info.versionName;
    }

    public static int getVersionCode() {
        PackageInfo info = getPackageInfo(WanApplication.getContext().getPackageName());
        return info == null ? 0 : info.versionCode;
    }

    /**
     * 通过清单中的FileProvider(包名.fileprovider)交给系统安装
     */
    public static void installApk(Context context, String filePath) {
        // The authority must match the provider declared in the manifest, or getUriForFile throws
        // IllegalArgumentException.
        Uri uri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", new File(filePath));
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        // NEW_TASK lets a non-activity context start the installer, and the read grant lets it
        // open the content URI.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        context.startActivity(intent);
    }

    /**
     * 未安装时返回null
     */
    public static AppInfo getAppInfo(String packageName) {
        PackageInfo info = getPackageInfo(packageName);
        return info == null ? null : new AppInfo(info);
    }

    public static List<AppInfo> getAppsInfo() {
        List<AppInfo> list = new ArrayList<>();
        // Flags 0 asks for basic package info only; the list holds every package the system
        // returns, not just launchable apps.
        for (PackageInfo info : WanApplication.getContext().getPackageManager().getInstalledPackages(0)) {
            list.add(new AppInfo(info));
        }
        return list;
    }

    public static void openApp(String packageName) {
        Context context = WanApplication.getContext();
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
        // Packages with no launcher activity give null, and the call then does nothing.
        if (intent == null) return;
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    private static PackageInfo getPackageInfo(String packageName) {
        if (packageName == null) return null;
        try {
            return WanApplication.getContext().getPackageManager().getPackageInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    public static class AppInfo {
        private String packageName;
        private int versionCode;

        /**
         * Copies the two fields at construction, so the object does not follow later installs.
         */
        AppInfo(PackageInfo info) {
            packageName = info.packageName;
            versionCode = info.versionCode;
        }

        public String getPackageName() {
            return packageName;
        }

        public int getVersionCode() {
            return versionCode;
        }
    }
}
