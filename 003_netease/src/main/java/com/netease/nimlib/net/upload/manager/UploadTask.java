/*
 * A Runnable that the upload executor runs: it binds the listener to the job, runs the job's
 * upload, and passes cancel and running queries on to the job.
 */
package com.netease.nimlib.net.upload.manager;

import com.netease.nimlib.log.NimLog;
import com.netease.nimlib.net.upload.UploadListener;
import com.netease.nimlib.net.http.upload.task.UploadFileTask;
import com.netease.nimlib.net.upload.util.LogTag;

/**
 *  上传任务，上传的取消和状态查询需要用到此任务
 */
public class UploadTask implements Runnable {

    private  static final String logTag = LogTag.getTag(UploadTask.class);

    private UploadFileTask job;

    public UploadTask(UploadFileTask job, UploadListener listener) {
        // With a null job nothing is stored, so cancel does nothing and isRunning returns false.
        if (job == null) {
            return;
        }
        this.job = job;
        this.job.setListener(listener);
    }

    public void cancel() {
        NimLog.i(logTag , "uploading is canceling");
        if (job != null) {
            job.cancel();
        }
    }

    public boolean isRunning() {
        if (job == null) {
            return false;
        }
        return job.isRunning();
    }

    @Override
    public void run() {
        job.upload();
    }
}
