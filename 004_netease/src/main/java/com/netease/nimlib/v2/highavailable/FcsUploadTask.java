/*
 * Upload handle returned by FcsNextManager.uploadFile; run does no work, and the task only tracks
 * an id, a tag and a cancelled flag, while cancel routes back to the manager and notifies the
 * listener.
 */
package com.netease.nimlib.v2.highavailable;

import com.netease.nimlib.biz.upload.AbstractV2FCSManager;
import com.netease.nimlib.biz.upload.TaskInfo;
import com.netease.nimlib.net.upload.UploadListener;
import com.netease.nimlib.v2.upload.UploadTask;

public class FcsUploadTask extends UploadTask implements TaskInfo {

    private AbstractV2FCSManager manager;
    private long taskId = 0;
    private Object userObject = null;
    private UploadListener<Object> callback;
    /**
     * Volatile so isUploading sees a cancel made on another thread; it is never reset, so a
     * cancelled task stays non-uploading.
     */
    private volatile boolean cancelled = false;
    private String tag;

    public FcsUploadTask(AbstractV2FCSManager manager, Object userObject, UploadListener<Object> callback) {
        super(null, null);
        this.manager = manager;
        this.userObject = userObject;
        this.callback = callback;
    }

    @Override
    public void run() {

    }

    @Override
    public long getTaskId() {
        return taskId;
    }

    @Override
    public void setTaskId(long taskId) {
        this.taskId = taskId;
    }

    @Override
    public String getTag() {
        return tag;
    }

    @Override
    public void setTag(String tag) {
        this.tag = tag;
    }

    @Override
    public void cancel() {
        cancelled = true;
        // The manager is told first, so the plugin stops the upload before the listener's onCancel
        // receives the user object.
        manager.setConnectionState(this);
        if (callback != null) {
            callback.onCancel(userObject);
        }
    }

    @Override
    public boolean isUploading() {
        return !cancelled;
    }
}
