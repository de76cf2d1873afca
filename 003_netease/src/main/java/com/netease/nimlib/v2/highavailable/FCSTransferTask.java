/*
 * Upload handle returned by FCSNextManager.upload. It holds the request details set through
 * bindRequest, the task id and file key, and the finishExtData passed to the transfer callback. A
 * single atomic state decides which end wins: 0 is open, tryStart moves it to 1 and tryCancel
 * moves it to 2, and only the first successful change counts. cancel and abort call the callback's
 * onFinish only when they win that race, so they finish a task at most once.
 */
package com.netease.nimlib.v2.highavailable;

import com.netease.nimlib.biz.fcs.FCSManager;
import com.netease.nimlib.biz.fcs.FCSUploadTask;
import com.netease.nimlib.net.transfer.callback.TransferCallback;
import com.netease.nimlib.v2.transfer.task.TransferTask;

import java.util.concurrent.atomic.AtomicInteger;

public class FCSTransferTask extends TransferTask implements FCSUploadTask {

    /**
     * Stays 0 until set. FCSNextManager.upload sets it to -1 when the upload could not be started.
     */
    private long taskId = 0L;
    private String fileKey;
    private String appKey;
    private boolean useAccountStorage;
    private String account;
    private int roomClientId;
    private Object data = null;
    private TransferCallback<Object> callback;
    private FCSManager manager;
    private final AtomicInteger state = new AtomicInteger(0);

    public FCSTransferTask(FCSManager manager, Object data, TransferCallback<Object> callback) {
        super(null, null);
        this.manager = manager;
        this.data = data;
        this.callback = callback;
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
    public String getFileKey() {
        return fileKey;
    }

    @Override
    public void setFileKey(String fileKey) {
        this.fileKey = fileKey;
    }

    public void bindRequest(String appKey, boolean useAccountStorage, String account, int roomClientId) {
        this.appKey = appKey;
        this.useAccountStorage = useAccountStorage;
        this.account = account;
        this.roomClientId = roomClientId;
    }

    @Override
    public String getAppKey() {
        return appKey;
    }

    @Override
    public boolean isUseAccountStorage() {
        return useAccountStorage;
    }

    @Override
    public String getAccount() {
        return account;
    }

    @Override
    public int getRoomClientId() {
        return roomClientId;
    }

    // 仅在状态从 0 切换成功时取消上传，并回调结果
    @Override
    public void cancel() {
        // Returns at once if the state has already left 0, so a second cancel does nothing.
        if (!tryStart()) {
            return;
        }
        try {
            manager.cancelUpload(this);
        } finally {
            notifyResult();
        }
    }

    @Override
    public void run() {

    }

    /**
     * True only in state 1, which is reached through cancel or abort, not through tryCancel.
     */
    @Override
    public boolean isCanceled() {
        return state.get() == 1;
    }

    public boolean tryCancel() {
        return state.compareAndSet(0, 2);
    }

    public boolean tryStart() {
        return state.compareAndSet(0, 1);
    }

    public void abort() {
        if (tryStart()) {
            notifyResult();
        }
    }

    private void notifyResult() {
        if (callback != null) {
            callback.onFinish(data);
        }
    }
}
