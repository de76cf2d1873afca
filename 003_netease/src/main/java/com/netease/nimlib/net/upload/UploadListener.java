/*
 * Callbacks an uploader reports to: a start with tag, objectName and scene, progress as an offset
 * out of the total bytes, and a success, failure or cancel outcome, each delivered with an
 * UploadResult.
 */
package com.netease.nimlib.net.upload;

public interface UploadListener {
    /**
     * 上传开始回调
     *
     * @param tag        上传的文件标识
     * @param objectName 上传文件的objectName
     * @param scene      上传文件的scene
     */
    void onStart(Object tag, String objectName, String scene);

    /**
     * 上传进度回调
     *
     * @param tag    上传的文件标识
     * @param offset 已上传的文件大小
     * @param total  文件总大小
     */
    void onProgress(Object tag, long offset, long total);

    /**
     * 文件上传成功
     */
    void onSuccess(UploadResult result);

    /**
     * 上传出错
     */
    void onFailure(UploadResult result);

    void onCancel(UploadResult result);
}
