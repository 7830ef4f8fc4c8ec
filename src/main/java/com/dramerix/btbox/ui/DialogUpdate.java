/*
 * Offers an app update described in the SDK init JSON, downloads the package with OkDownload and
 * starts installation. setUpdateInfo parses the update fields and builds and shows the dialog only
 * when update_status is positive. Status 2 makes the update forced, which hides the skip button
 * and blocks cancelling. The update button either installs a file that is already downloaded or
 * starts the download, whose listener drives the progress bar and the button text. On completion
 * the listener records the version in shared preferences, and isDownloadFinish compares that
 * version with the offered one.
 */
package com.dramerix.btbox.ui;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.dramerix.btbox.R;
import com.dramerix.btbox.WanApplication;
import com.dramerix.btbox.base.BaseDialog;
import com.dramerix.btbox.download.base.DownloadConfig;
import com.dramerix.btbox.other.union.WanSdkHelper;
import com.dramerix.btbox.utils.AppUtil;
import com.dramerix.btbox.utils.JsonUtils;
import com.dramerix.btbox.utils.SpUtil;
import com.liulishuo.okdownload.DownloadTask;
import com.liulishuo.okdownload.core.cause.ResumeFailedCause;
import com.liulishuo.okdownload.core.listener.DownloadListener3;

import java.io.File;

/**
 * Describe: 软件整包下载更新提示
 */
public class DialogUpdate extends BaseDialog {
    TextView tvVersion, tvMsg, tvUpdate, tvSkip;
    ProgressBar pb_download;
    DownloadTask downloadTask;
    boolean isMustUpdate;   //强制更新
    String update_version, update_url,update_msg;

    public static DialogUpdate setUpdateInfo(Context context) {
        String initInfo = WanSdkHelper.getInstance().initInfo;
        // Missing init data, or a status of zero or below, returns null and shows nothing, so
        // callers must handle a null result.
        if (!TextUtils.isEmpty(initInfo)) {
            int status = JsonUtils.getIntValue(initInfo, "update_status");
            String update_msg = JsonUtils.getStringValue(initInfo, "update_notice");
            String version = JsonUtils.getStringValue(initInfo, "update_version");
            String downloadUrl = JsonUtils.getStringValue(initInfo, "update_url");

            if (status > 0) {
                // status 2 means a forced update
                DialogUpdate updateDialog = new DialogUpdate(context, status == 2, downloadUrl, version,update_msg);
                updateDialog.show();
                return updateDialog;
            }
        }
        return null;
    }

    public DialogUpdate(Context context, boolean isMustUpdate, String url, String version,String msg) {
        super(context);
        setCanceledOnTouchOutside(false);
        // A forced update cannot be closed with back press; outside touches are off in every case.
        setCancelable(!isMustUpdate);
        this.isMustUpdate = isMustUpdate;
        update_url = url;
        update_version = version;
        update_msg = msg;
    }

    @Override
    public void initView() {
        tvVersion = findView(R.id.tv_update_version);
        tvMsg = findView(R.id.tv_update_msg);
        tvUpdate = findViewAndSetOnClick(R.id.tv_update_btn);
        tvSkip = findViewAndSetOnClick(R.id.tv_update_skip);
        pb_download = findView(R.id.pb_download);
    }

    @Override
    public void setViewOnClick(int viewId) {
        if (viewId == R.id.tv_update_skip) {
            dismiss();
        } else if (viewId == R.id.tv_update_btn) {
            // Without a URL the button does nothing: it neither installs nor downloads.
            if (TextUtils.isEmpty(update_url))
                return;

            if (isDownloadFinish()) {
                AppUtil.installApk(WanApplication.getContext(), DownloadConfig.UPDATE_FILE_PATH);
            } else {
                downLoad();
            }
        }
    }


    @Override
    public int getLayoutId() {
        return R.layout.dialog_of_update;
    }



    @Override
    public void initData() {
        tvVersion.setText("v " + update_version);
        // The notice is rendered as HTML, so tags in it format the text.
        tvMsg.setText(Html.fromHtml(update_msg));
        if (isMustUpdate) {
            // INVISIBLE rather than GONE keeps the skip button's space in the layout.
            tvSkip.setVisibility(View.INVISIBLE);
        }
        if (isDownloadFinish()) {
            tvUpdate.setText("立即安装");
        }
    }

    private String getVersion() {
        return (String) SpUtil.get("apk_update_version", "");
    }

    private void saveVersion(String version) {
        SpUtil.put("apk_update_version", version);
    }

    private boolean isDownloadFinish() {
        File file = new File(DownloadConfig.UPDATE_FILE_PATH);
        String sp_version = getVersion();
        // Both checks are needed because the file alone could be left from an earlier version. The
        // preference written after a completed download must also equal update_version.
        if (file.exists() && !TextUtils.isEmpty(sp_version) && sp_version.equals(update_version)) {
            return true;
        } else {
            return false;
        }
    }


    /**
     * 下载更新
     */
    private void downLoad() {
        // The task is built once and enqueued again on each retry.
        // setPassIfAlreadyCompleted(false) makes every enqueue download again instead of reporting
        // an existing file as done.
        if (downloadTask == null) {
            downloadTask = new DownloadTask.Builder(update_url, DownloadConfig.getParentFile())
                    .setMinIntervalMillisCallbackProcess(300)//回调频率
                    .setFilename("update.apk")
                    .setPassIfAlreadyCompleted(false)
                    .setConnectionCount(1)
                    .setPriority(10)
                    .build();
        }
        downloadTask.enqueue(new DownloadListener3() {
            @Override
            protected void started(@NonNull DownloadTask task) {
                tvUpdate.setEnabled(false);
                // Skip is hidden while downloading; error shows it again only for updates that are
                // not forced.
                tvSkip.setVisibility(View.INVISIBLE);
            }

            @Override
            protected void completed(@NonNull DownloadTask task) {
                tvUpdate.setText("立即安装");
                tvUpdate.setEnabled(true);
                // The version is saved before installing, so a later showing of the dialog offers
                // installation directly.
                saveVersion(update_version);
                AppUtil.installApk(WanApplication.getContext(), DownloadConfig.UPDATE_FILE_PATH);
            }

            @Override
            protected void canceled(@NonNull DownloadTask task) {

            }

            @Override
            protected void error(@NonNull DownloadTask task, @NonNull Exception e) {
                tvUpdate.setEnabled(true);
                tvUpdate.setText("重试");
                if (!isMustUpdate) {
                    tvSkip.setVisibility(View.VISIBLE);
                }
            }

            @Override
            protected void warn(@NonNull DownloadTask task) {

            }

            @Override
            public void connected(@NonNull DownloadTask task, int blockCount, long currentOffset, long totalLength) {
            }

            @Override
            public void progress(@NonNull DownloadTask task, long currentOffset, long totalLength) {
                // The long multiplication comes before the division to keep precision: 512 of 2048
                // bytes gives 51200 / 2048 = 25.
                int progress = (int) (currentOffset * 100 / totalLength);
                pb_download.setProgress(progress);
                tvUpdate.setText(progress+"%");
            }

            @Override
            public void retry(@NonNull DownloadTask task, @NonNull ResumeFailedCause cause) {
            }
        });
    }


}
