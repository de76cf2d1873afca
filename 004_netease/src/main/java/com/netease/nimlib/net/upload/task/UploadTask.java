/*
 * Runs an UploadExecutor on whatever thread executes this Runnable. The constructor attaches the
 * listener to the executor, run starts the upload, and cancel and isCanceled pass through to the
 * executor.
 */
package com.netease.nimlib.net.upload.task;

import com.netease.nimlib.log.NimLog;
import com.netease.nimlib.net.nos.upload.executor.UploadExecutor;
import com.netease.nimlib.net.upload.model.UploadListener;
import com.netease.nimlib.net.nos.upload.util.LogUtils;

public class UploadTask implements Runnable {
    private static final String logTag = LogUtils.makeTag(UploadTask.class);

    private UploadExecutor uploader; // 上传器

    public UploadTask(UploadExecutor uploader, UploadListener listener) {
        // A null uploader leaves the field null and attaches no listener. After that, cancel only
        // logs and isCanceled returns false.
        if (uploader == null) {
            return;
        }

        this.uploader = uploader;
        this.uploader.setListener(listener);
    }

    /**
     * The log line is written even when there is no uploader to cancel.
     */
    public void cancel() {
        NimLog.info(logTag, "uploading is canceling");
        if (uploader != null) {
            uploader.cancel();
        }
    }

    public boolean isCanceled() {
        if (uploader == null) {
            return false;
        }

        return uploader.isCanceled();
    }

    @Override
    public void run() {
        uploader.upload();
    }
}
