package com.netease.nimlib.coexist.sdk.v2.storage;

import com.netease.nimlib.sdk.v2.storage.V2NIMUploadFileTask;

import com.netease.nimlib.coexist.sdk.v2.V2NIMFailureCallback;
import com.netease.nimlib.coexist.sdk.v2.V2NIMProgressCallback;
import com.netease.nimlib.coexist.sdk.v2.V2NIMSuccessCallback;
import com.netease.nimlib.sdk.v2.message.attachment.V2NIMMessageAttachment;
import com.netease.nimlib.coexist.sdk.v2.storage.model.V2NIMSize;
import com.netease.nimlib.coexist.sdk.v2.storage.params.V2NIMDownloadMessageAttachmentParams;
import com.netease.nimlib.coexist.sdk.v2.storage.result.V2NIMGetMediaResourceInfoResult;

import java.util.List;

/**
 * Upload is two steps. First build a task with createUploadFileTask, then pass that same task
 * object to uploadFile. cancelUploadFile takes the same task, so keep the reference until the
 * upload finishes. A task's params fall back to the DEFAULT_PROFILE scene when no scene name is
 * given, so message files need an explicit scene such as DEFAULT_IM. addCustomStorageScene takes
 * expireTime in milliseconds, where 0 means permanent storage. Results of the asynchronous methods
 * arrive only through the success or failure callbacks. downloadFile and downloadAttachment report
 * the absolute local path of the saved file, and uploadFile reports the file access URL.
 */
public interface V2NIMStorageService {

    /**
     * 添加自定义文件存储场景
     * @param sceneName 文件存储场景名称
     * @param expireTime 存储对象过期时间（有效时长，单位毫秒，默认值为0，表示永久存储）
     * @return 存储空间对象（内部包含存储空间名称 sceneName、过期时间 expireTime）
     */
    V2NIMStorageScene addCustomStorageScene(
        String sceneName,
        long expireTime
    );

    /**
     * 创建上传文件任务对象。返回值为上传文件任务对象，用于后续控制任务状态。
     *
     * @param params 上传文件参数
     * @return 上传文件任务对象
     */
    V2NIMUploadFileTask createUploadFileTask(V2NIMUploadFileParams params);

    /**
     * 上传文件，支持取消上传、获取上传进度等功能。
     *
     * @param uploadFileTask 上传文件任务对象
     * @param callback      异步回调（返回文件访问 URL: String）
     * @param failureCallback       失败参数（抛出对应的 code 和 msg）
     * @param progressCallback  进度回调
     */
    void uploadFile(
        V2NIMUploadFileTask uploadFileTask,
        V2NIMSuccessCallback<String> callback,
        V2NIMFailureCallback failureCallback,
        V2NIMProgressCallback progressCallback
    );

    /**
     * 取消上传文件
     *
     * @param uploadFileTask 上传文件任务对象
     * @param callback       异步回调（发起取消否）
     * @param failureCallback        失败参数（抛出对应的 code 和 msg）
     */
    void cancelUploadFile(
        V2NIMUploadFileTask uploadFileTask,
        V2NIMSuccessCallback<Void> callback,
        V2NIMFailureCallback failureCallback
    );

    /**
     * 获取私有存储空间列表
     * @return 私有存储空间列表
     */
    List<V2NIMStorageScene> getStorageSceneList();

    /**
     * 短域名 nosurl 转换为长域名
     *
     * @param nosUrl   经过短域名 nosurl 转换的文件访问 URL
     * @param callback 异步回调（解析出来的 nosUrl）
     * @param failureCallback  失败参数
     */
    void shortUrlToLong(
        String nosUrl,
        V2NIMSuccessCallback<String> callback,
        V2NIMFailureCallback failureCallback
    );

    /**
     * 下载指定链接的文件到本地。
     *
     * @param url             文件链接
     * @param saveAs          文件存储本地路径
     * @param callback        异步回调（文件下载成功保存在本地的绝对路径）
     * @param failureCallback 失败参数
     * @param progressCallback      进度回调
     */
    void downloadFile(
        String url,
        String saveAs,
        V2NIMSuccessCallback<String> callback,
        V2NIMFailureCallback failureCallback,
        V2NIMProgressCallback progressCallback
    );

    /**
     * 下载消息附件，支持进度回调。
     * @param queryParams 下载消息附件参数
     * @param callback        异步回调（文件下载成功保存在本地的绝对路径）
     * @param failureCallback 失败参数
     * @param progressCallback      进度回调
     */
    void downloadAttachment(
        V2NIMDownloadMessageAttachmentParams queryParams,
        V2NIMSuccessCallback<String> callback,
        V2NIMFailureCallback failureCallback,
        V2NIMProgressCallback progressCallback
    );
    /**
     * 获取图片文件的缩略图 URL。该功能允许开发者通过主动式查询获取图片的缩略图 URL，与被动式查询不同，主动式查询更加灵活，适用于需要主动获取文件缩略图的场景。
     * @param messageAttachment 图片附件
     * @param thumbSize 缩略图尺寸
     * @param callback        异步回调（文件信息）
     * @param failureCallback 失败参数
     */
    void getImageThumbUrl(
        V2NIMMessageAttachment messageAttachment,
        V2NIMSize thumbSize,
        V2NIMSuccessCallback<V2NIMGetMediaResourceInfoResult> callback,
        V2NIMFailureCallback failureCallback
    );

    /**
     * 获取视频文件的封面 URL。该功能允许开发者通过主动式查询获取视频的封面 URL，与被动式查询不同，主动式查询更加灵活，适用于需要主动获取文件封面的场景。
     * @param messageAttachment 视频附件
     * @param thumbSize 封面图尺寸
     * @param callback        异步回调（文件信息）
     * @param failureCallback 失败参数
     */
    void getVideoCoverUrl(
        V2NIMMessageAttachment messageAttachment,
        V2NIMSize thumbSize,
        V2NIMSuccessCallback<V2NIMGetMediaResourceInfoResult> callback,
        V2NIMFailureCallback failureCallback
    );

}
