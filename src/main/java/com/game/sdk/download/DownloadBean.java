/*
 * Records one download tracked by DownloadM: the id returned by the system DownloadManager, the
 * source URL, the latest progress text and a done flag.
 */
package com.game.sdk.download;

public class DownloadBean {

    /**
     * 用来标识任务
     */
    private long downloadId;
    /**
     * 进度
     */
    private String progress;
    /**
     * 下载文件的地址
     */
    private String downloadUrl;
    /**
     * 文件大小
     */
    private String fileTotalSize;
    /**
     * 下载是否完成
     */
    private boolean isDone;

    /**
     * progress and fileTotalSize start as null and isDone as false until DownloadM polls or marks
     * the task.
     */
    public DownloadBean(long downloadId, String downloadUrl) {
        this.downloadId = downloadId;
        this.downloadUrl = downloadUrl;
    }


    public long getDownloadId() {
        return downloadId;
    }

    public void setDownloadId(long downloadId) {
        this.downloadId = downloadId;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    public String getFileTotalSize() {
        return fileTotalSize;
    }

    public void setFileTotalSize(String fileTotalSize) {
        this.fileTotalSize = fileTotalSize;
    }

    public boolean isDone() {
        return isDone;
    }

    /**
     * This flag only moves one way. Once a task is marked done, nothing here clears it.
     */
    public void setDone() {
        isDone = true;
    }

    public String getProgress() {
        return progress;
    }

    /**
     * DownloadM stores a two-decimal ratio such as "0.25", or "" while the total size is still
     * unknown.
     */
    public void setProgress(String progress) {
        this.progress = progress;
    }

}
