package com.netease.nimlib.sdk.v2.storage;

import com.netease.nimlib.sdk.v2.V2NIMFailureCallback;
import com.netease.nimlib.sdk.v2.V2NIMProgressCallback;
import com.netease.nimlib.sdk.v2.V2NIMSuccessCallback;
import com.netease.nimlib.sdk.v2.message.attachment.V2NIMMessageAttachment;
import com.netease.nimlib.sdk.v2.storage.model.V2NIMSize;
import com.netease.nimlib.sdk.v2.storage.params.V2NIMDownloadMessageAttachmentParams;
import com.netease.nimlib.sdk.v2.storage.result.V2NIMGetMediaResourceInfoResult;

import java.util.List;

/**
 * <p>附件存储相关的接口。</p>
 *
 * <p>该模块主要用于管理如何将消息中的图片、音频、视频等附件上传到 IM 服务器以及如何将这些附件下载到本地。</p>
 *
 */

public interface V2NIMStorageService {

    /**
     * 创建一个上传文件任务，用于上传文件
     *
     * <p>若需要取消上传，可使用{@link #cancelUploadFile(V2NIMUploadFileTask, V2NIMSuccessCallback, V2NIMFailureCallback)}
     *
     * @return 上传任务 {@link V2NIMUploadFileTask}
     */
    V2NIMUploadFileTask createUploadFileTask(V2NIMUploadFileParams param);

    /**
     * 上传一个本地文件，并返回该文件在服务器上的存储地址。
     *
     * @param task            上传任务 {@link V2NIMUploadFileTask}
     * @param successCallback 成功回调， 返回存储地址 url
     * @param failureCallback 失败回调
     * @param progressCallback 进度回调
     */
    void uploadFile(V2NIMUploadFileTask task,
                    V2NIMSuccessCallback<String> successCallback,
                    V2NIMFailureCallback failureCallback,
                    V2NIMProgressCallback progressCallback);

    /**
     * 取消上传一个本地文件
     *
     * <p>通过 {@link #createUploadFileTask(V2NIMUploadFileParams)} 得到一个任务，
     * 然后调用 {@link #cancelUploadFile(V2NIMUploadFileTask, V2NIMSuccessCallback, V2NIMFailureCallback)} 取消该任务
     *
     * @param task            待取消 {@link V2NIMUploadFileTask}
     * @param successCallback 成功回调
     * @param failureCallback 失败回调
     */
    void cancelUploadFile(V2NIMUploadFileTask task,
                          V2NIMSuccessCallback<Void> successCallback,
                          V2NIMFailureCallback failureCallback);

    /**
     * 获取应用下所有的自定义场景
     *
     * @return 场景 list
     */
    List<V2NIMStorageScene> getStorageSceneList();

    /**
     * 创建自定义场景
     *
     * @param sceneName  场景名称
     * @param expireTime 过期时间
     */
    V2NIMStorageScene addCustomStorageScene(String sceneName, long expireTime);

    /**
     * 短链接转长链接
     *
     * @param shortLink     短链接的访问地址
     * @param successCallback  成功回调
     * @param failureCallback  失败回调
     */
    void shortUrlToLong(String shortLink,
                        V2NIMSuccessCallback<String> successCallback,
                        V2NIMFailureCallback failureCallback);

    /**
     * 下载文件
     *
     * @param url            文件的访问地址
     * @param path           文件的本地存储位置
     * @param progressCallback 下载进度回调 {@link V2NIMProgressCallback}
     * @param successCallback   成功回调
     * @param failureCallback   失败回调
     */
    void downloadFile(String url, String path,
                      V2NIMSuccessCallback<String> successCallback,
                      V2NIMFailureCallback failureCallback,
                      V2NIMProgressCallback progressCallback);

    /**
     * 下载消息附件
     *
     * @param param    下载消息附件参数 {@link V2NIMDownloadMessageAttachmentParams}
     * @param successCallback 成功回调
     * @param failureCallback 失败回调
     * @param progressCallback 下载进度回调
     */
    void downloadAttachment(V2NIMDownloadMessageAttachmentParams param,
                            V2NIMSuccessCallback<String> successCallback,
                            V2NIMFailureCallback failureCallback,
                            V2NIMProgressCallback progressCallback);

    /**
     * 生成图像的缩略图
     *
     * @param attachment 附件 {@link V2NIMMessageAttachment}
     * @param thumbSize  缩略图大小 {@link V2NIMSize}
     * @param successCallback 成功回调，返回缩略图的资源信息
     * @param failureCallback 失败回调
     */
    void getImageThumbUrl(V2NIMMessageAttachment attachment,
                                 V2NIMSize thumbSize,
                                 V2NIMSuccessCallback<V2NIMGetMediaResourceInfoResult> successCallback,
                                 V2NIMFailureCallback failureCallback);

    /**
     * 截取视频的缩略图
     *
     * @param attachment 附件 {@link V2NIMMessageAttachment}
     * @param thumbSize  缩略图大小  {@link V2NIMSize}
     * @param successCallback 成功回调，返回缩略图的资源信息
     * @param failureCallback 失败回调
     */
    void getVideoCoverUrl(V2NIMMessageAttachment attachment,
                         V2NIMSize thumbSize,
                         V2NIMSuccessCallback<V2NIMGetMediaResourceInfoResult> successCallback,
                         V2NIMFailureCallback failureCallback);

}
