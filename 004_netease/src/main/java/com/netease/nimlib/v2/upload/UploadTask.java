/*
 * Wraps an UploadWorker as a Runnable so an executor can run its upload. The constructor attaches
 * the listener to the worker, and run, cancel and isUploading forward to it. With a null worker
 * every method does nothing, and isUploading returns false.
 */
package com.netease.nimlib.v2.upload;

import com.netease.nimlib.log.NimLog;
import com.netease.nimlib.net.upload.model.UploadListener;
import com.netease.nimlib.v2.nos.lbs.UploadWorker;

/**
 * 上传任务
 */
public class UploadTask implements Runnable {
    private UploadWorker worker;

    public UploadTask(UploadWorker worker, UploadListener listener) {
        // Returning early leaves worker null, so the listener is never attached.
        if (worker == null) {
            return;
        }
        this.worker = worker;
        this.worker.setListener(listener);
    }

    public void cancel() {
        NimLog.info("V2UploadTask", "uploading is canceling");
        if (worker != null) {
            worker.cancel();
        }
    }

    public boolean isUploading() {
        if (worker == null) {
            return false;
        }
        return worker.isUploading();
    }

    @Override
    public void run() {
        if (worker == null) {
            return;
        }
        worker.execute();
    }
}
