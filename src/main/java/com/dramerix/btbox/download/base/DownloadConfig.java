/*
 * Holds the download file location and the integer status codes shared by the download classes;
 * the codes rise from 95 to 101, which lets callers compare them by order.
 */
package com.dramerix.btbox.download.base;

import android.content.Context;

import com.dramerix.btbox.WanApplication;

import java.io.File;

/*
 * 文件下载配置
 *
 */

public class DownloadConfig {

    /*****
     *  文件下载
     *******/
    public static final String UPDATE_FILE_NAME = "update.apk";
    /**
     * Built when the class is first loaded, so the application context must already be available
     * at that point.
     */
    public static final String UPDATE_FILE_PATH = DownloadConfig.getParentFile() + "/" + UPDATE_FILE_NAME;


    /**
     * 下载状态:[未知]
     **/
    public static int STATUS_UNKNOWN = 95;
    /**
     * 下载状态:[出错]
     **/
    public static int STATUS_ERROR = 96;

    /**
     * 下载状态:[暂停]
     **/
    public static int STATUS_PAUSE = 97;

    /**
     * 下载状态:[下载中]
     **/
    public static int STATUS_LOADING = 98;

    /**
     * 下载状态:[等待下载]
     **/
    public static int STATUS_WAITING = 99;
    /**
     * 下载状态:[下载完成]
     **/
    public static int STATUS_COMPLETE = 100;

    /**
     * 下载状态:[安装完成]
     **/
    public static int STATUS_INSTALLED = 101;


    public static File getParentFile() {
        Context context = WanApplication.getContext();
        File parentFile = context.getExternalCacheDir();
        // getExternalCacheDir returns null when external storage is unavailable, so the app's
        // internal cache is used instead.
        if (parentFile == null) {
            parentFile = context.getCacheDir();
        }
        return parentFile;
    }
}
