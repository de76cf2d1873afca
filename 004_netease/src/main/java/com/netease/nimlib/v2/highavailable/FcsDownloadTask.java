/*
 * Download task that also carries an int task id, which FcsNextManager uses as the key grouping
 * downloads for later cancellation; the id stays 0 until setTaskId is called.
 */
package com.netease.nimlib.v2.highavailable;

import com.netease.nimlib.biz.upload.DownloadTask;
import com.netease.nimlib.net.download.cache.DownloadTaskListener;
import com.netease.nimlib.v2.common.TaskIdAware;

public class FcsDownloadTask extends DownloadTask implements TaskIdAware {
    private int taskId;

    public FcsDownloadTask(String md5, String saveName, DownloadTaskListener callback) {
        super(md5, saveName, callback);
    }

    public int getTaskId() {
        return taskId;
    }

    @Override
    public void setTaskId(int taskId) {
        this.taskId = taskId;
    }
}
