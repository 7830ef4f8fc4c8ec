package com.dramerix.btbox.db;

import android.text.TextUtils;

import com.dramerix.btbox.download.apk.ApkDownloadManger;
import com.dramerix.btbox.download.base.DownloadConfig;
import com.dramerix.btbox.download.bean.DownloadInfo;
import com.dramerix.btbox.download.bean.DownloadInfo_;

import io.objectbox.Box;

import java.io.File;
import java.util.List;

public class DownloadDbManager {
    /**
     * Each call fetches the DownloadInfo box from the shared ObjectBox store; every method here
     * goes through it.
     */
    private static Box<DownloadInfo> getInstance() {
        return ObjectBox.get().boxFor(DownloadInfo.class);
    }

    /**
     * Get the download information according to id
     */
    public static DownloadInfo getDownloadInfo(int id) {
        // findFirst gives null when no record matches; if several share the id, only the first is
        // returned.
        return getInstance().query().equal(DownloadInfo_.id,
                id).build().findFirst();
    }

    /**
     * Get the download information based on the tag
     */
    public static DownloadInfo getDownloadInfo(String tag) {
        return getInstance().query().equal(DownloadInfo_.tag,
                tag).build().findFirst();
    }

    /**
     * Get all the download information in the database
     */
    public static List<DownloadInfo> getAllDownloadInfo() {
        return getInstance().query()
                .build().find();
    }

    /**
     * Save file to database, create a new one if it does not exist, and update the content if it exists
     */
    public static void saveDownLoadInfo(DownloadInfo info) {
        // A null info is ignored; put inserts or overwrites by entity id.
        if(info!=null) {
            getInstance().put(info);
        }
    }

    /**
     * Delete file information from database, delete corresponding record according to tag
     */
    public static void deleteDownLoadInfo(String tag) {
        // A null or empty tag does nothing. Otherwise only the first record with that tag is
        // removed.
        if(!TextUtils.isEmpty(tag)) {
            DownloadInfo downloadInfo = getDownloadInfo(tag);
            if(downloadInfo!=null) getInstance().remove(downloadInfo);
        }
    }

    /**
     * Marks downloads that were loading or waiting as paused
     */
    public static void resetDownLoadInfoForAppRestart() {
        Box<DownloadInfo> downloadInfoBox = getInstance();
        List<DownloadInfo> downloadInfoBoxAll = downloadInfoBox.getAll();
        if(downloadInfoBoxAll!=null){
            for (DownloadInfo info: downloadInfoBoxAll) {
                // Only loading and waiting records change; each is written back with its own put.
                if (info.getStatus() == DownloadConfig.STATUS_LOADING || info.getStatus() == DownloadConfig.STATUS_WAITING) {
                    info.setStatus(DownloadConfig.STATUS_PAUSE);
                    downloadInfoBox.put(info);
                }
            }
        }

    }

    public static void apkInstall(String tag) {
        DownloadInfo downloadInfo = getDownloadInfo(tag);
        // An unknown tag does nothing.
        if(downloadInfo==null) return;
        // The installed status goes to the download manager but is not put into the box here. The
        // local file is then deleted if it exists.
        downloadInfo.setStatus(DownloadConfig.STATUS_INSTALLED);
        ApkDownloadManger.getInstance().onSubscribeNext(downloadInfo);
        File file = new File(downloadInfo.getLocalFilePath());
        if(file.exists()) file.delete();
    }

    public static void apkUnInstall(String tag) {
        DownloadInfo downloadInfo = getDownloadInfo(tag);
        if(downloadInfo==null) return;
        ApkDownloadManger.getInstance().deleteDbInfoAndUpdate(downloadInfo);
    }

}
