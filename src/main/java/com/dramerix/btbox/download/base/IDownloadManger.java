/*
 * Contract for starting or pausing a single download task or every task at once.
 */
package com.dramerix.btbox.download.base;

import com.dramerix.btbox.download.bean.DownloadInfo;

public interface IDownloadManger {

    void startTask(DownloadInfo info);

    void pauseTask(DownloadInfo info);

    void startAllTasks();

    void pauseAllTasks();
}
