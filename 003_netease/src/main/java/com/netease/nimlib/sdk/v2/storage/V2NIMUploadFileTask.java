/*
 * Pairs a task id with the upload parameters the task was made from, as a value that cannot
 * change. createUploadFileTask returns one, and uploadFile and cancelUploadFile take it back.
 */
package com.netease.nimlib.sdk.v2.storage;

/**
 * 上传文件任务对象
 */
public class V2NIMUploadFileTask {

    private final String taskId;
    private final V2NIMUploadFileParams uploadParams;

    /**
     * Leaves both final fields null. Because this constructor is private, code outside the class
     * cannot create a task this way.
     */
    private V2NIMUploadFileTask() {
        this.taskId = null;
        this.uploadParams = null;
    }

    /**
     * 上传文件任务
     * @param taskId 任务id
     * @param uploadParams 上传文件任务参数
     */
    public V2NIMUploadFileTask(String taskId, V2NIMUploadFileParams uploadParams) {
        this.taskId = taskId;
        this.uploadParams  =uploadParams;
    }

    /**
     * 获取任务id
     *
     * @return 任务id
     */
    public String getTaskId(){
        return this.taskId;
    }

    /**
     *  获取上传文件参数
     *
     * @return 上传文件参数
     */
    public V2NIMUploadFileParams getUploadParams(){
        return uploadParams;
    }
}
