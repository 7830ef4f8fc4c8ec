/*
 * Callback through which a subscriber such as BaseAdapter receives a DownloadInfo.
 */
package com.dramerix.btbox.download.base;

import com.dramerix.btbox.download.bean.DownloadInfo;

public interface IDownloadSubscribe {
    void handleDownloadStatus(DownloadInfo info);
}
