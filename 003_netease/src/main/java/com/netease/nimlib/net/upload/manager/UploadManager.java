/*
 * Static entry point for uploads. upload builds a file-upload job from the parameters, wraps it
 * with the listener in an UploadTask, queues it on a shared executor created on first use, and
 * returns the task at once so the caller can cancel it or query it. shutdown drops the executor,
 * and the next upload creates a fresh one.
 */
package com.netease.nimlib.net.upload.manager;

import android.content.Context;

import com.netease.nimlib.threading.TaskExecutor;
import com.netease.nimlib.net.upload.UploadListener;
import com.netease.nimlib.net.upload.UploadParams;
import com.netease.nimlib.net.http.upload.exception.UploadException;
import com.netease.nimlib.net.http.upload.task.UploadFileTask;
import com.netease.nimlib.net.upload.util.LogTag;

import java.io.File;

/**
 * 上传管理器入口
 */
public class UploadManager {


    /**
     * All uploads share this; it is null until the first upload and again after shutdown.
     */
    private static TaskExecutor executor;

    /**
     *  不再使用上传模块，可停止掉相应的线程池
     */
    public static void shutdown() {
        if (executor != null) {
            executor.shutdown();
            executor = null;
        }
    }

    /**
     * @param context      主Context
     * @param file         待上传的文件
     * @param placeId      上传的目的地在哪里
     * @param uploadParams 上传参数信息，包含各种预设的上传参数信息
     * @param listener     上传进度、结果等回调信息
     * @return 上传任务 UploadTask，这里可以对上传过程进行取消、查询等操作
     */
    public static UploadTask upload(Context context, File file, Object placeId, String uploadUrl, String accessToken,
                                    UploadParams uploadParams, String userId, UploadListener listener) throws UploadException {
        // The arguments are checked before any job is built.
        LogTag.checkArgs(context, file, placeId, uploadParams, listener);
        UploadFileTask uploadFileTask = new UploadFileTask(
                context,
                uploadParams.getBucketName(),
                uploadParams.getObjectName(),
                uploadParams.getUploadToken(),
                file,
                placeId,
                uploadUrl,
                accessToken,
                uploadParams,
                userId
        );
        UploadTask task = new UploadTask(uploadFileTask, listener);
        // The upload itself runs on an executor thread, so this method returns without waiting for
        // it.
        getExecutor().execute(task);
        return task;
    }


    private static TaskExecutor getExecutor() {
        if (executor == null) {
            // The executor is named NosUploadManager and uses the default configuration.
            executor = new TaskExecutor("NosUploadManager", TaskExecutor.defaultConfig, true);
        }
        return executor;
    }


}
