/*
 * Chooses how a download button and progress bar look for a game by checking its os type, whether
 * it may be downloaded, the installed app's version and the download's state. setLoadStatus walks
 * these checks in order and, for a non-null game, calls exactly one styleFor hook; subclasses
 * implement the hooks to restyle the views and supply the click listeners. The game, its download
 * record and the target version code stay stored between calls.
 */
package com.dramerix.btbox.download.base;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dramerix.btbox.bean.GameInfo;
import com.dramerix.btbox.download.bean.DownloadInfo;
import com.dramerix.btbox.utils.AppUtil;

import java.io.File;

public abstract class IDownloadStatusStyle {
    private TextView tvStatus;
    private ProgressBar progressBar;
    private DownloadInfo downloadInfo;
    /**
     * -1 means no target version is known; any installed app then counts as current.
     */
    private int apkVersionCode = -1;

    public GameInfo gameInfo;

    public IDownloadStatusStyle(TextView tvStatus, ProgressBar progressBar) {
        this.tvStatus = tvStatus;
        this.progressBar = progressBar;
    }

    public TextView getTvStatus() {
        return tvStatus;
    }

    public ProgressBar getProgressBar() {
        return progressBar;
    }

    public DownloadInfo getDownloadInfo() {
        return downloadInfo;
    }

    public void setDownloadInfo(DownloadInfo downloadInfo) {
        this.downloadInfo = downloadInfo;
    }

    public void setApkVersionCode(int code) {
        this.apkVersionCode = code;
    }

    public void setLoadStatus(GameInfo gameInfo) {
        this.gameInfo = gameInfo;
        if (gameInfo == null) return;//gameInfo为null，关闭方法计算逻辑
        // Overwrites any value given earlier through setApkVersionCode.
        this.apkVersionCode = gameInfo.getPack_version();

        // Resets the default label and enables the button (a recycled row may come from a
        // deny_down game) before a branch restyles it; the status view may be null.
        if (getTvStatus() != null) {
            getTvStatus().setText("下载");
            getTvStatus().setEnabled(true);
        }
        // Os type 2 shows the open style with no package name and never looks at the download
        // record.
        if (gameInfo.getOs_type() == 2) {
            styleForOpen(null);
            return;
        }

        this.downloadInfo = gameInfo.getDownloadInfo();
        if (downloadInfo == null || gameInfo.getDeny_down() == 1) {
            styleForDenyDownload();
            return;
        }
        // An app that is not installed goes straight to the download states; otherwise its version
        // is compared with apkVersionCode, e.g. installed 5 against pack 7 is an update.
        AppUtil.AppInfo appInfo = AppUtil.getAppInfo(downloadInfo.getTag());
        if (appInfo == null) {
            //未安装或暂无该应用信息
            setStatusDownload();
        } else {
            //版本比较
            if (this.apkVersionCode == -1 || appInfo.getVersionCode() >= apkVersionCode) {
                // Reached when no target version is known or the installed version is at least the
                // target, e.g. installed 7 against pack 7.
                styleForOpen(appInfo.getPackageName());
            } else {
                //有更新
                if (downloadInfo.getStatus() > DownloadConfig.STATUS_UNKNOWN) {
                    // Any status above STATUS_UNKNOWN (error through installed) means a download
                    // of the update already exists, so its own state is shown; at STATUS_UNKNOWN
                    // or below the plain update style is used.
                    setStatusDownload();
                } else {
                    styleForUpdate();
                }
            }
        }
    }

    private void setStatusDownload() {
        // A total length of 0 counts as complete, avoiding a division by zero; otherwise 30 of 120
        // bytes gives 25.
        double progress = downloadInfo.getTotalLength() == 0 ? 100 : (double) downloadInfo.getDownloadLength() / downloadInfo.getTotalLength() * 100;
        if (getProgressBar() != null)
            getProgressBar().setProgress((int) progress);
        int status = downloadInfo.getStatus();
        // A completed download offers install only while its file is still on disk; a deleted file
        // sends the row back to the download style.
        if (status == DownloadConfig.STATUS_COMPLETE) {
            String localFilePath = downloadInfo.getLocalFilePath();
            File file = new File(localFilePath);
            if (file.exists()) {
                styleForInstall(file);
            } else {
                styleForDownload();
            }
        } else if (status == DownloadConfig.STATUS_LOADING) {
            styleForLoading();
        } else if (status == DownloadConfig.STATUS_PAUSE) {
            styleForPause();
        } else if (status == DownloadConfig.STATUS_WAITING) {
            styleForWaiting();
        } else if (status == DownloadConfig.STATUS_ERROR) {
            //已失败
            styleForRetry();
        } else {
            //未安装或未下载或未知
            styleForDownload();
        }
    }

    /**
     * @param packageName 已安装应用的包名，可为null
     */
    public void styleForOpen(String packageName) {
        //立即开启
    }

    /**
     * 更新可下载
     */
    public void styleForUpdate() {
        //更新可下载
    }

    public void styleForInstall(File file) {
        //安装完成
    }

    public abstract void styleForDownload();

    public abstract void styleForDenyDownload();

    public abstract void styleForWaiting();

    public abstract void styleForLoading();

    public abstract void styleForPause();

    public abstract void styleForRetry();

    public abstract View.OnClickListener setOnStopClickListener();
    public abstract View.OnClickListener setOnLoadClickListener();
}
