/*
 * Binds a status TextView and an optional ProgressBar to download states: each styleFor method
 * sets the label text and the click action for one state. Load clicks check forced login, then
 * start the task through ApkDownloadManger; if the record has no url, they first fetch the
 * download link from the server and store it. Stop clicks pause through the same manager. The open
 * state launches the installed app by package name, or for a game without one opens its web link
 * in the browser, fetching and caching the link the first time.
 */
package com.dramerix.btbox.download.apk;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dramerix.btbox.WanApplication;
import com.dramerix.btbox.db.DownloadDbManager;
import com.dramerix.btbox.db.GameDbManager;
import com.dramerix.btbox.download.base.IDownloadStatusStyle;
import com.dramerix.btbox.download.bean.DownloadInfo;
import com.dramerix.btbox.helper.LoginHelper;
import com.dramerix.btbox.other.config.Constants;
import com.dramerix.btbox.request.Base.ErrorRequest;
import com.dramerix.btbox.request.RequestCallBack;
import com.dramerix.btbox.request.RequestTask;
import com.dramerix.btbox.utils.AppUtil;
import com.dramerix.btbox.utils.JsonUtils;
import com.dramerix.btbox.utils.LogUtils;
import com.dramerix.btbox.utils.SpManager;
import com.dramerix.btbox.utils.ToastUtil;

import java.io.File;

public class StyleForViewDown extends IDownloadStatusStyle {

    public StyleForViewDown(TextView tvStatus, ProgressBar progressBar) {
        super(tvStatus,progressBar);
    }

    /**
     * 下载/继续 点击监听
     */
    @Override
    public View.OnClickListener setOnLoadClickListener() {
        // A new listener is returned on each call; the download record is read when the click
        // happens, not when the listener is built.
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 拦截:如果需要强制登录
                if(LoginHelper.getInstance().isForceLogin()) {
                    // When login is forced and the user isn't logged in, the click ends here
                    // without starting anything.
                    if(!LoginHelper.getInstance().isLogin(v.getContext())) {
                        return;
                    }
                }
                startDownload();
            }
        };
    }


    /**
     * 暂停 点击监听
     */
    @Override
    public View.OnClickListener setOnStopClickListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pauseDownload();
            }
        };
    }

    @Override
    public void styleForDownload() {
        getTvStatus().setText("下载");
        getTvStatus().setOnClickListener(setOnLoadClickListener());
    }

    @Override
    public void styleForUpdate() {
        getTvStatus().setText("更新");
        getTvStatus().setOnClickListener(setOnLoadClickListener());
    }

    @Override
    public void styleForLoading() {
        // Without a progress bar the label says pause; with one it shows the bar's current value,
        // for example 42 gives "42%". Either way a click pauses.
        String txt = "暂停";
        if(getProgressBar() != null) {
            txt = getProgressBar().getProgress()+"%";
        }
        getTvStatus().setText(txt);
        getTvStatus().setOnClickListener(setOnStopClickListener());
    }

    @Override
    public void styleForPause() {
        getTvStatus().setText("继续");
        getTvStatus().setOnClickListener(setOnLoadClickListener());
    }

    @Override
    public void styleForWaiting() {
        getTvStatus().setText("等待");
        // Waiting uses the stop listener, so a queued task can be cancelled.
        getTvStatus().setOnClickListener(setOnStopClickListener());
    }

    @Override
    public void styleForRetry() {
        getTvStatus().setText("重试");
        // Retry uses the load listener, so a failed link request or download can be started again.
        getTvStatus().setOnClickListener(setOnLoadClickListener());
    }

    @Override
    public void styleForInstall(File file) {
        getTvStatus().setText("安装");
        getTvStatus().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Installs the file passed to styleForInstall, which the listener captures.
                AppUtil.installApk(WanApplication.getContext(),file.getAbsolutePath());
            }
        });
    }

    /**
     * 使用手机浏览器打开连接
     */
    public static void openSystemWeb(Context context, String url) {
        LogUtils.d("浏览器打开: "+ url);
        Intent intent = new Intent();
        intent.setAction(android.content.Intent.ACTION_VIEW);
        intent.setData(Uri.parse(url));
        // The intent is started only if some activity can handle it; otherwise a toast is shown
        // instead of starting it.
        if (intent.resolveActivity(context.getPackageManager()) != null) {
            context.startActivity(intent);
        } else {
            ToastUtil.show("未找到手机浏览器");
        }
    }

    @Override
    public void styleForDenyDownload() {
        // Only disables the views and zeroes the bar; the label and click listener are left as
        // they were.
        getTvStatus().setEnabled(false);
        if(getProgressBar() != null) {
            getProgressBar().setEnabled(false);
            getProgressBar().setProgress(0);
        }
    }

    @Override
    public void styleForOpen(final String packageName) {
        getTvStatus().setText("打开");
        getTvStatus().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(!TextUtils.isEmpty(packageName)) {
                    AppUtil.openApp(packageName);
                } else {
                    // 获取本地缓存的游戏网页链接
                    final int gameId = gameInfo.getApp_id();
                    // Links are cached per game id, so only the first open of a game requests one.
                    String cacheLink = SpManager.getGameUrlForH5(gameId);
                    if(TextUtils.isEmpty(cacheLink)) {
                        // 请求游戏网页链接
                        new RequestTask.Builder(Constants.GET_GAME_DOWNLOAD_URL)
                                .setParam("app_id", gameId)
                                .setRequestCallBack(new RequestCallBack<String>() {
                                    @Override
                                    protected void onSuccess(String response) {
                                        // An empty link does nothing, and onError is empty, so a
                                        // failed request leaves the button as it is.
                                        String url = JsonUtils.getStringValue(response, "link");
                                        if(!TextUtils.isEmpty(url)) {
                                            // 缓存下载链接
                                            SpManager.setGameUrlForH5(gameId,url);
                                            ToastUtil.show("H5游戏："+url);
                                            openSystemWeb(getTvStatus().getContext(), url);
                                        }
                                    }

                                    @Override
                                    protected void onError(ErrorRequest error) {

                                    }
                                }).post();
                    } else {
                        // 使用手机浏览器打开
                        openSystemWeb(getTvStatus().getContext(), cacheLink);
                    }
                }
            }
        });
    }

    /**
     * 开始下载
     */
    private void startDownload() {
        final DownloadInfo downloadInfo = getDownloadInfo();
        // 下载对象不为空，判断下载链接
        if(downloadInfo != null) {
            // An empty url means the link must be fetched before startTask can build a task.
            if(TextUtils.isEmpty(downloadInfo.getUrl())) {
                // 获取游戏下载链接
                new RequestTask.Builder(Constants.GET_GAME_DOWNLOAD_URL)
                        .setParam("app_id", downloadInfo.getId())
                        .setRequestCallBack(new RequestCallBack<String>() {
                            @Override
                            protected void onSuccess(String response) {
                                String url = JsonUtils.getStringValue(response, "link");
                                if(!TextUtils.isEmpty(url)) {
                                    // 设置下载链接
                                    DownloadInfo newInfo = getDownloadInfo();
                                    newInfo.setUrl(url);
                                    // 保存下载链接到数据库
                                    setDownloadInfo(newInfo);
                                    DownloadDbManager.saveDownLoadInfo(newInfo);
                                    // 保存游戏信息
                                    if(gameInfo != null && GameDbManager.getGameInfo(gameInfo.getPack_name()) == null) {
                                        GameDbManager.saveGameInfo(gameInfo);
                                    }
                                    // 开始下载
                                    ApkDownloadManger.getInstance().startTask(getDownloadInfo());
                                }
                            }

                            @Override
                            protected void onError(ErrorRequest error) {
                                // A failed link request turns the button into retry.
                                styleForRetry();
                                LogUtils.e("get url error: "+error.msg);
                            }
                        }).post();
            } else {
                ApkDownloadManger.getInstance().startTask(getDownloadInfo());
            }
        }
    }

    /**
     * 暂停下载
     */
    private void pauseDownload() {
        // Pausing with no bound record does nothing.
        if (getDownloadInfo() != null) {
            ApkDownloadManger.getInstance().pauseTask(getDownloadInfo());
        }
    }

}
