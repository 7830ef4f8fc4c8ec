/*
 * Runs APK downloads through OkDownload. It builds a DownloadTask from a DownloadInfo record and
 * enqueues it with a listener. On each callback the listener looks the record up again, using the
 * task's file name as the tag, then sets its status, saves it to the database and passes it to
 * every registered subscriber. Started tasks are kept in taskList so they can be started or paused
 * together, and a finished task leaves the list and goes to the installer. Deleting a running task
 * is deferred: its tag is marked, the task is cancelled, and the cancel callback removes the
 * record instead of reporting a pause.
 */
package com.dramerix.btbox.download.apk;

import com.dramerix.btbox.WanApplication;
import com.dramerix.btbox.bean.GameInfo;
import com.dramerix.btbox.db.DownloadDbManager;
import com.dramerix.btbox.db.GameDbManager;
import com.dramerix.btbox.db.ObjectBox;
import com.dramerix.btbox.download.base.DownloadConfig;
import com.dramerix.btbox.download.base.IDownloadManger;
import com.dramerix.btbox.download.base.IDownloadSubscribe;
import com.dramerix.btbox.download.bean.DownloadInfo;
import com.dramerix.btbox.download.bean.DownloadInfo_;
import com.dramerix.btbox.utils.AppUtil;
import com.dramerix.btbox.utils.LogUtils;
import com.dramerix.btbox.utils.ToastUtil;
import com.liulishuo.okdownload.DownloadTask;
import com.liulishuo.okdownload.StatusUtil;
import com.liulishuo.okdownload.core.cause.ResumeFailedCause;
import com.liulishuo.okdownload.core.listener.DownloadListener3;

import io.objectbox.Box;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ApkDownloadManger implements IDownloadManger {

    /**
     * The holder class is initialised only on the first getInstance call, so the instance is
     * created lazily and the JVM's class initialisation builds it exactly once.
     */
    private static class SingletonHolder {
        private static final ApkDownloadManger INSTANCE = new ApkDownloadManger();
    }

    public static ApkDownloadManger getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * Tags whose records must be deleted when their cancel callback arrives; deleteDownloadRecord
     * adds to it and canceled() drains it.
     */
    private List<String> deleteList = new ArrayList<>();

    private ApkDownloadManger() {

    }

    /**
     * Stays null until the first addSubscribe, which is why onSubscribeNext and removeSubscribe
     * check for null; null subscribers and duplicates (by equals) are not added.
     */
    List<IDownloadSubscribe> downloadSubscribes;

    public void addSubscribe(IDownloadSubscribe subscribe) {
        if (downloadSubscribes == null) {
            downloadSubscribes = new ArrayList<>();
        }
        if (subscribe != null) {
            if (!downloadSubscribes.contains(subscribe)) {
                downloadSubscribes.add(subscribe);
            }
        }
    }

    public void removeSubscribe(IDownloadSubscribe subscribe) {
        if (subscribe != null && downloadSubscribes != null) {
            downloadSubscribes.remove(subscribe);
        }
    }

    /**
     * 任务状态有变化后调用,通知订阅该资源的观察者刷新页面
     */
    public void onSubscribeNext(DownloadInfo downloadInfo) {
        if (downloadSubscribes != null && downloadInfo != null) {
            // Every subscriber receives the same DownloadInfo instance, in registration order.
            for (IDownloadSubscribe subscribe : downloadSubscribes) {
                subscribe.handleDownloadStatus(downloadInfo);
            }
        }
    }

    /**
     * 从数据库获取DownloadInfo
     */
    public DownloadInfo getDownloadInfo(String url, String tag) {
        Box<DownloadInfo> downloadInfoBox = ObjectBox.get().boxFor(DownloadInfo.class);
        DownloadInfo downloadInfo = null;
        if (downloadInfoBox != null) {
            // The lookup uses the tag alone, so when a stored record exists the url argument is
            // ignored and the stored url is kept.
            downloadInfo = downloadInfoBox.query().equal(DownloadInfo_.tag, tag).build().findFirst();
        }
        if (downloadInfo == null) {
            downloadInfo = new DownloadInfo();
            downloadInfo.setFileName(tag);
            downloadInfo.setTag(tag);
            downloadInfo.setUrl(url);
            // A new record uses the tag as its file name, so this path is the parent folder plus
            // the tag, for example tag "abc" gives parent + "/abc", which is the same file getTask
            // writes; completed() installs from this path.
            downloadInfo.setLocalFilePath(DownloadConfig.getParentFile()+"/"+tag);
            // 记录id为游戏的app_id
            GameInfo gameInfo = GameDbManager.getGameInfo(tag);
            // If no game info is cached under this tag, the id is left unset.
            if (gameInfo != null) downloadInfo.setId(gameInfo.getApp_id());
        }
        return downloadInfo;
    }

    /**
     * 从downloadInfo生成task
     */
    private DownloadTask getTask(DownloadInfo downloadInfo) {
        // Every call builds a new task object. Progress callbacks come at most every 300 ms, one
        // connection is used, and the file is downloaded again even if it is already complete.
        return new DownloadTask.Builder(downloadInfo.getUrl(), DownloadConfig.getParentFile())
                .setMinIntervalMillisCallbackProcess(300)
                .setFilename(downloadInfo.getFileName())
                .setPassIfAlreadyCompleted(false)
                .setConnectionCount(1)
                .setPriority(10)
                .build();
    }

    /**
     * 开始一个下载任务
     */
    @Override
    public void startTask(DownloadInfo downloadInfo) {
        DownloadTask task = getTask(downloadInfo);
        // A task is added only if no task with the same file name is listed, so repeated starts
        // don't create duplicate entries; the new task is enqueued either way.
        if (isContainsTask(downloadInfo) == -1) taskList.add(task);
        startDownload(task);
    }

    /**
     * 暂停一个下载任务
     */
    @Override
    public void pauseTask(DownloadInfo downloadInfo) {
        DownloadTask task = getTask(downloadInfo);
        // Cancels through a freshly built task, not the instance held in taskList; canceled() then
        // chooses between pause and delete.
        task.cancel();
    }

    /**
     * 开始全部下载任务
     */
    @Override
    public void startAllTasks() {
        // Only tasks still listed are restarted; completed() removes finished ones.
        for (DownloadTask task : taskList) {
            startDownload(task);
        }
    }

    /**
     * 暂停全部下载任务
     */
    @Override
    public void pauseAllTasks() {
        for (DownloadTask task : taskList) {
            stopDownload(task);
        }
    }

    List<DownloadTask> taskList = new ArrayList<>();

    /**
     * Relies on the task's file name being the record's tag, since that is the lookup key.
     */
    private DownloadInfo getDownLoadInfo(DownloadTask task) {
        return getDownloadInfo(task.getUrl(), task.getFilename());
    }

    private void startDownload(DownloadTask task) {
        if(task == null) return;
        try {
            task.enqueue(new DownloadListener3() {

                @Override
                protected void started(DownloadTask task) {
                    DownloadInfo downloadInfo = getDownLoadInfo(task);
                    // started() reports WAITING; the status becomes LOADING only at the first
                    // progress callback.
                    downloadInfo.setStatus(DownloadConfig.STATUS_WAITING);
                    sendDownloadMessage(downloadInfo);
                }

                @Override
                protected void completed(DownloadTask task) {
                    DownloadInfo downloadInfo = getDownLoadInfo(task);
                    downloadInfo.setStatus(DownloadConfig.STATUS_COMPLETE);
                    sendDownloadMessage(downloadInfo);
                    // The finished task is dropped so startAllTasks won't enqueue it again.
                    taskList.remove(task);
                    String localFilePath = downloadInfo.getLocalFilePath();
                    File file = new File(localFilePath);
                    // The installer is called only if the file exists at the record's stored path.
                    if(file.exists()) {
                        AppUtil.installApk(WanApplication.getContext(),file.getAbsolutePath());
                    }
                }

                @Override
                protected void canceled(DownloadTask task) {
                    DownloadInfo downloadInfo = getDownLoadInfo(task);
                    String tag = downloadInfo.getTag();
                    // If the tag was marked by deleteDownloadRecord, the record and file are
                    // removed and the mark is cleared, so a later ordinary cancel of the same tag
                    // is reported as a pause.
                    if (deleteList.contains(tag)) {
                        deleteDbInfoAndUpdate(downloadInfo);
                        deleteList.remove(tag);
                    } else {
                        downloadInfo.setStatus(DownloadConfig.STATUS_PAUSE);
                        sendDownloadMessage(downloadInfo);
                    }
                }

                @Override
                protected void error(DownloadTask task, Exception e) {
                    DownloadInfo downloadInfo = getDownLoadInfo(task);
                    downloadInfo.setStatus(DownloadConfig.STATUS_ERROR);
                    sendDownloadMessage(downloadInfo);
                    LogUtils.e("download error:" + e.getMessage());
                }

                @Override
                protected void warn(DownloadTask task) {

                }

                @Override
                public void retry(DownloadTask task, ResumeFailedCause cause) {

                }

                @Override
                public void connected(DownloadTask task, int blockCount, long currentOffset, long totalLength) {
                    LogUtils.e("download connected:" + totalLength);
                }

                @Override
                public void progress(DownloadTask task, long currentOffset, long totalLength) {
                    DownloadInfo downloadInfo = getDownLoadInfo(task);
                    // Each progress tick saves the record and notifies all subscribers, at the 300
                    // ms rate set in getTask.
                    downloadInfo.setTotalLength(totalLength);
                    downloadInfo.setDownloadLength(currentOffset);
                    downloadInfo.setStatus(DownloadConfig.STATUS_LOADING);
                    sendDownloadMessage(downloadInfo);
                }
            });
        } catch (Throwable throwable) {
            // A throwable from enqueue is shown as a toast with its message instead of propagating
            // to the caller.
            ToastUtil.show(throwable.getMessage());
        }
    }

    /**
     * 暂停下载
     */
    private void stopDownload(DownloadTask task) {
        if(task == null) return;
        task.cancel();
    }

    /**
     * The record is saved before subscribers are notified, so a subscriber that reads the database
     * sees the new status.
     */
    private void sendDownloadMessage(DownloadInfo info) {
        DownloadDbManager.saveDownLoadInfo(info);
        onSubscribeNext(info);
    }

    /**
     * Returns the index of the first task whose file name equals the record's, or -1 for a null
     * record or no match.
     */
    private int isContainsTask(DownloadInfo downloadInfo) {
        if (downloadInfo != null) {
            for (int i = 0; i < taskList.size(); i++) {
                if (taskList.get(i).getFilename().equals(downloadInfo.getFileName())) {
                    return i;
                }
            }
        }
        return -1;
    }

    /**
     * 删除数据库记录并刷新
     */
    public void deleteDbInfoAndUpdate(DownloadInfo downloadInfo) {
        // The database row is deleted by tag, then observers get status UNKNOWN and length 0 so
        // they show the not-downloaded state; last, the file at the task's location is deleted,
        // ignoring the result.
        if (downloadInfo == null) return;
        DownloadDbManager.deleteDownLoadInfo(downloadInfo.getTag());
        downloadInfo.setStatus(DownloadConfig.STATUS_UNKNOWN);
        downloadInfo.setTotalLength(0);
        getInstance().onSubscribeNext(downloadInfo);
        DownloadTask downLoadTask = getTask(downloadInfo);
        taskList.remove(downLoadTask);
        if (downLoadTask != null) {
            downLoadTask.getFile().delete();
        }
    }

    /**
     * An idle task is deleted at once. A pending or running task is only marked and cancelled,
     * because deleting it now would let its later callbacks save the record again through
     * sendDownloadMessage.
     */
    public void deleteDownloadRecord(DownloadInfo downloadInfo) {
        if (downloadInfo != null) {
            // 没有在下载或排队的任务时直接删除
            if (!StatusUtil.isSameTaskPendingOrRunning(getTask(downloadInfo))) {
                ApkDownloadManger.getInstance().deleteDbInfoAndUpdate(downloadInfo);
            } else {
                // 下载中的任务先取消，在取消回调里再删除记录
                if (!deleteList.contains(downloadInfo.getTag())) {
                    deleteList.add(downloadInfo.getTag());
                }
                pauseTask(downloadInfo);
            }
        }
    }
}
