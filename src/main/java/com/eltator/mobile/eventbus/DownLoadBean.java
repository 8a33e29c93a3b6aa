/*
 * Carries one download-progress update as a value with no setters: the three-argument constructor
 * sets message, progress and status, and the five-argument one delegates to it before adding the
 * current and total byte counts, which stay 0 when the short form is used.
 */
package com.eltator.mobile.eventbus;

/**
 * 下载进度事件，status 同 DownloadManager.STATUS_*（2 下载中，8 已完成）
 */
public class DownLoadBean {
    private String msg;
    private int updateProgress;
    private int status;
    private long currentBytes;
    private long totalBytes;

    public DownLoadBean(String msg, int updateProgress, int status) {
        this.msg = msg;
        this.updateProgress = updateProgress;
        this.status = status;
    }

    public DownLoadBean(String msg, int updateProgress, int status, long currentBytes, long totalBytes) {
        this(msg, updateProgress, status);
        this.currentBytes = currentBytes;
        this.totalBytes = totalBytes;
    }

    public int getUpdateProgress() {
        return updateProgress;
    }

    public int getStatus() {
        return status;
    }

    public long getCurrentBytes() {
        return currentBytes;
    }

    public long getTotalBytes() {
        return totalBytes;
    }
}
