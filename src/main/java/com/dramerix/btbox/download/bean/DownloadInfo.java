/*
 * A download record stored in ObjectBox, one per game: where the file comes from and goes to, the
 * version fetched, a status code, and how many bytes are done out of the total. Every field has a
 * plain getter and setter, so the download code can update a record and put it back.
 */
package com.dramerix.btbox.download.bean;

import io.objectbox.annotation.Entity;
import io.objectbox.annotation.Id;

/**
 * 下载记录，id为游戏的app_id，tag为包名
 */
@Entity
public class DownloadInfo {
    /**
     * assignable lets the code set the id itself, here the game's app id, so saving again with the
     * same id replaces that game's record instead of adding a new one.
     */
    @Id(assignable = true)
    private long id;
    private String tag;
    private String fileName;
    private String url;
    private String localFilePath;
    private int version;
    private int status;
    /**
     * Bytes written so far; together with totalLength it gives progress, e.g. 25 of 100 is 25%.
     */
    private long downloadLength;
    private long totalLength;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getLocalFilePath() {
        return localFilePath;
    }

    public void setLocalFilePath(String localFilePath) {
        this.localFilePath = localFilePath;
    }

    public int getVersion() {
        return version;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public long getDownloadLength() {
        return downloadLength;
    }

    public void setDownloadLength(long downloadLength) {
        this.downloadLength = downloadLength;
    }

    public long getTotalLength() {
        return totalLength;
    }

    public void setTotalLength(long totalLength) {
        this.totalLength = totalLength;
    }
}
