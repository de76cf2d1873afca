/*
 * Receives a DownloadTask's events: its start, its whole length, the bytes it holds so far, and
 * success, failure or expiry with a status text, or cancel; each call passes the task itself.
 */
package com.netease.nimlib.net.download.cache;

/**
 * A DownloadTask's listener, called on the main thread.
 */
public interface DownloadTaskListener {

    void onStart(DownloadTask task);

    void onGetLength(DownloadTask task, long contentLength);

    void onProgress(DownloadTask task, long currentSize);

    void onOK(DownloadTask task);

    void onFail(DownloadTask task, String status);

    void onExpire(DownloadTask task, String status);

    void onCancel(DownloadTask task);
}
