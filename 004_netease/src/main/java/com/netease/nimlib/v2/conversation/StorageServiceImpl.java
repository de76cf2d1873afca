/*
 * Implements the storage service: registering custom storage scenes in the NOS config, uploading
 * files as cancellable tasks, expanding short URLs, downloading files and message attachments, and
 * building image thumbnail and video cover URLs. Each asynchronous method takes
 * currentTransaction() when it is called and finishes by dispatching either a success reply or a
 * code and message on that transaction. Progress goes through CallbackPoster and is posted only
 * when the whole-number percentage changes. Uploads and cancels share state in CallbackCache,
 * keyed by the task id from createUploadFileTask; short URL results are cached there too.
 * Downloads go through HighAvailableManager when it is enabled, and otherwise through the
 * DownloadTaskManager queue.
 */
package com.netease.nimlib.v2.conversation;

import static com.netease.nimlib.sdk.v2.V2NIMErrorCode.V2NIM_ERROR_CODE_CANCELLED;
import static com.netease.nimlib.sdk.v2.V2NIMErrorCode.V2NIM_ERROR_CODE_FILE_DOWNLOAD_FAILED;
import static com.netease.nimlib.sdk.v2.V2NIMErrorCode.V2NIM_ERROR_CODE_FILE_NOT_FOUND;
import static com.netease.nimlib.sdk.v2.V2NIMErrorCode.V2NIM_ERROR_CODE_FILE_UPLOAD_FAILED;
import static com.netease.nimlib.sdk.v2.V2NIMErrorCode.V2NIM_ERROR_CODE_INVALID_PARAMETER;
import static com.netease.nimlib.sdk.v2.V2NIMErrorCode.V2NIM_ERROR_CODE_RESOURCE_NOT_EXIST;
import static com.netease.nimlib.sdk.v2.V2NIMErrorCode.V2NIM_ERROR_CODE_SUCCESS;

import android.text.TextUtils;

import com.netease.nim.highavailable.enums.HAvailableFCSErrorCode;
import com.netease.nimlib.NimConfig;
import com.netease.nimlib.biz.RequestDispatcher;
import com.netease.nimlib.biz.callback.RequestCallback2;
import com.netease.nimlib.biz.request.storage.ShortUrlRequest;
import com.netease.nimlib.biz.response.Response;
import com.netease.nimlib.biz.response.storage.ShortUrlResponse;
import com.netease.nimlib.biz.upload.HighAvailableManager;
import com.netease.nimlib.callback.CallbackPoster;
import com.netease.nimlib.invoke.TransactionImpl;
import com.netease.nimlib.log.NimLog;
import com.netease.nimlib.net.download.cache.DownloadTask;
import com.netease.nimlib.net.download.cache.DownloadTaskListener;
import com.netease.nimlib.net.download.cache.DownloadTaskManager;
import com.netease.nimlib.net.upload.UploadKeyBuilder;
import com.netease.nimlib.net.upload.UploadListener;
import com.netease.nimlib.net.nos.url.PathResolver;
import com.netease.nimlib.net.nos.url.ResolveMode;
import com.netease.nimlib.util.StringUtils;
import com.netease.nimlib.v2.cache.CallbackCache;
import com.netease.nimlib.v2.cache.CustomStorageScene;
import com.netease.nimlib.v2.cache.attachment.resource.MediaResourceInfoImpl;
import com.netease.nimlib.v2.cache.attachment.thumb.DownloadRequest;
import com.netease.nimlib.v2.cache.attachment.thumb.ImageThumbnailInfo;
import com.netease.nimlib.v2.cache.attachment.thumb.VideoThumbnailInfo;
import com.netease.nimlib.v2.db.AttachmentCacheHelper;
import com.netease.nimlib.v2.message.impl.attachment.FileAttachmentImpl;
import com.netease.nimlib.v2.transaction.V2Transaction;
import com.netease.nimlib.sdk.v2.V2NIMFailureCallback;
import com.netease.nimlib.sdk.v2.V2NIMProgressCallback;
import com.netease.nimlib.sdk.v2.V2NIMSuccessCallback;
import com.netease.nimlib.sdk.v2.message.attachment.V2NIMMessageAttachment;
import com.netease.nimlib.sdk.v2.storage.V2NIMStorageScene;
import com.netease.nimlib.sdk.v2.storage.V2NIMStorageService;
import com.netease.nimlib.sdk.v2.storage.V2NIMUploadFileParams;
import com.netease.nimlib.sdk.v2.storage.V2NIMUploadFileTask;
import com.netease.nimlib.sdk.v2.storage.enums.V2NIMDownloadAttachmentType;
import com.netease.nimlib.sdk.v2.storage.model.V2NIMSize;
import com.netease.nimlib.sdk.v2.storage.params.V2NIMDownloadMessageAttachmentParams;
import com.netease.nimlib.sdk.v2.storage.result.V2NIMGetMediaResourceInfoResult;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * V2 NIMStorageService 实现类
 * 资源服务模块
 */
public class StorageServiceImpl extends BaseV2Service implements V2NIMStorageService {


    /**
     * Checks run in order: V2 mode, then a non-empty name, then a non-negative expiry. Any failure
     * is logged and returns null; nothing is thrown and no failure code is reported. An expiry of
     * 0 passes. Unlike most methods here, no login is needed, only V2 mode.
     */
    @Override
    public V2NIMStorageScene addCustomStorageScene(String customStorageSceneName, long defaultExpireTime) {
        final String methodName = "addCustomStorageScene";
        if (!checkV2Mode("V2NIMStorageService", methodName)) {
            NimLog.warn("V2NIMStorageService", methodName + " failed, v2 mode invalid");
            return null;
        }
        if (TextUtils.isEmpty(customStorageSceneName)) {
            NimLog.warn("V2NIMStorageService", methodName + " failed, sceneName is invalid, sceneName: " + customStorageSceneName);
            return null;
        }
        if (defaultExpireTime < 0) {
            NimLog.warn("V2NIMStorageService", methodName + " failed, expireTime is invalid, expireTime: " + defaultExpireTime);
            return null;
        }

        // The config returned by appendCustomSceneByMilliseconds is handed back to applyNosConfig,
        // so the new scene is registered in the applied NOS configuration. The expiry is appended
        // as milliseconds. The returned CustomStorageScene only holds the same name and expiry.
        NimConfig.applyNosConfig(
                NimConfig.getNosConfig().appendCustomSceneByMilliseconds(customStorageSceneName, defaultExpireTime));
        return new CustomStorageScene(customStorageSceneName, defaultExpireTime);
    }

    /**
     * Returns null if V2 mode or login fails, or if the params are null or fail isValid().
     * Otherwise the task gets a freshly generated UUID as its id. uploadFile and cancelUploadFile
     * use that id as their CallbackCache key, so each created task is a separate upload handle.
     */
    @Override
    public V2NIMUploadFileTask createUploadFileTask(V2NIMUploadFileParams uploadFileParams) {
        final String methodName = "createUploadFileTask";
        if (!checkV2ModeAndLogin(methodName)) {
            NimLog.warn("V2NIMStorageService", methodName + " failed, v2 mode invalid");
            return null;
        }

        if (uploadFileParams == null || !uploadFileParams.isValid()) {
            NimLog.warn("V2NIMStorageService", methodName + " failed, fileTask uploadFileParams is invalid");
            return null;
        }

        V2NIMUploadFileTask uploadFileTask = new V2NIMUploadFileTask(StringUtils.generateUuid(), uploadFileParams);
        return uploadFileTask;
    }

    /**
     * Validation order is task, task id, params, file path, then file existence. The first failure
     * reports INVALID_PARAMETER, except a missing file, which reports FILE_NOT_FOUND. Once the
     * checks pass, the upload starts through UploadKeyBuilder, and its pending request is stored
     * under the task id for cancelUploadFile. The outcome is delivered only by dispatching the
     * transaction captured here.
     */
    @Override
    public void uploadFile(V2NIMUploadFileTask fileTask, V2NIMSuccessCallback<String> successCallback, V2NIMFailureCallback failureCallback, V2NIMProgressCallback progressCallback) {
        final String methodName = "uploadFile";
        if (!checkV2ModeAndLogin(methodName)) {
            return;
        }

        if (fileTask == null) {
            NimLog.warn("V2NIMStorageService", methodName + " failed, fileTask is invalid");
            failWithErrorCode(V2NIM_ERROR_CODE_INVALID_PARAMETER);
            return;
        }

        if (TextUtils.isEmpty(fileTask.getTaskId())) {
            NimLog.warn("V2NIMStorageService", methodName + " failed, fileTask taskId is invalid");
            failWithErrorCode(V2NIM_ERROR_CODE_INVALID_PARAMETER);
            return;
        }

        V2NIMUploadFileParams uploadFileParams = fileTask.getUploadParams();
        if (uploadFileParams == null || !uploadFileParams.isValid()) {
            NimLog.warn("V2NIMStorageService", methodName + " failed, fileTask uploadFileParams is invalid");
            failWithErrorCode(V2NIM_ERROR_CODE_INVALID_PARAMETER);
            return;
        }

        // The scene name is passed straight to the uploader. An invalid scene is detected only
        // later, through the listener's onError.
        String nosScene = uploadFileParams.getSceneName();
        String filePath = uploadFileParams.getFilePath();
        if (TextUtils.isEmpty(filePath)) {
            NimLog.warn("V2NIMStorageService", methodName + " failed, fileTask filePath is invalid");
            failWithErrorCode(V2NIM_ERROR_CODE_INVALID_PARAMETER);
            return;
        }
        File file = new File(filePath);
        if (!file.exists()) {
            NimLog.warn("V2NIMStorageService", methodName + " failed, file not exist");
            failWithErrorCode(V2NIM_ERROR_CODE_FILE_NOT_FOUND);
            return;
        }
        // Captured before the upload starts so the listener callbacks, which fire later, dispatch
        // this call's result on this call's transaction.
        final TransactionImpl transaction = currentTransaction();
        UploadKeyBuilder.PendingRequest pendingRequest = UploadKeyBuilder
                .getInstance()
                .upload(filePath, "", transaction, nosScene, true, new UploadListener<Object>() {
                    // Starts at -1 so the first computed percentage, even 0, differs and is always
                    // posted.
                    private int lastProgress = -1;

                    @Override
                    public void onProgress(Object extension, long current, long total) {
                        // Progress is reported only when the captured transaction is a
                        // V2Transaction, because that type supplies the progress callback. Other
                        // transaction types get no progress, only the final result.
                        if (!(transaction instanceof V2Transaction)) {
                            return;
                        }
                        V2Transaction v2Transaction = (V2Transaction) transaction;
                        V2NIMProgressCallback progressCallback = v2Transaction.getProgressCallback();
                        if (progressCallback == null) {
                            return;
                        }
                        // Float math, truncated by the cast: current 512 of total 2048 gives 25.
                        // Current 1023 of 2048 gives 49.95, which truncates to 49.
                        final int progress = (int) (current * 100.0f / total);
                        // Drops repeated percentages, so the caller gets at most one event per
                        // whole percent, however many chunk callbacks arrive.
                        if (progress == lastProgress) {
                            return;
                        }
                        lastProgress = progress;
                        // The callback is handed to CallbackPoster instead of being called
                        // directly from the upload listener. The final progress value is captured
                        // into the Runnable.
                        CallbackPoster.post(new Runnable() {
                            @Override
                            public void run() {
                                progressCallback.onProgress(progress);
                            }
                        });
                    }

                    @Override
                    public void onSuccess(Object extension, String url) {
                        // The cache entry is removed before dispatching, so a later
                        // cancelUploadFile on a finished task finds no pending request and reports
                        // RESOURCE_NOT_EXIST.
                        CallbackCache.getInstance().removeRequest(fileTask.getTaskId());
                        if (transaction != null) {
                            transaction.setSuccessReply(url).dispatch();
                        }
                    }

                    @Override
                    public void onError(Object extension, int errorCode, HAvailableFCSErrorCode fcsErrorCode, String fcsErrorMsg, Throwable tr) {
                        // The cache entry is cleared even when there is no transaction to report
                        // to, so failed tasks do not stay registered.
                        CallbackCache.getInstance().removeRequest(fileTask.getTaskId());
                        if (transaction == null) {
                            return;
                        }
                        // An errorCode of 5 or an FCS tag of kInvalidTag is reported as
                        // INVALID_PARAMETER with a "scene invalid" message. Every other failure
                        // becomes FILE_UPLOAD_FAILED. Both messages carry the extension, both
                        // error codes, the FCS message and the throwable for diagnosis.
                        if (errorCode == 5 || fcsErrorCode == HAvailableFCSErrorCode.kInvalidTag) {
                            transaction.setCodeAndMessage(V2NIM_ERROR_CODE_INVALID_PARAMETER.getCode(), String.format("scene invalid: %s %s %s %s,exception: %s", extension, errorCode, fcsErrorCode, fcsErrorMsg, tr)).dispatch();
                        } else {
                            transaction.setCodeAndMessage(V2NIM_ERROR_CODE_FILE_UPLOAD_FAILED.getCode(), String.format("upload onFailure: %s %s %s %s,exception: %s", extension, errorCode, fcsErrorCode, fcsErrorMsg, tr)).dispatch();
                        }
                    }

                    @Override
                    public void onCancel(Object extension) {
                        // Cancellation clears the cache entry the same way and reports CANCELLED
                        // on the upload's own transaction. That is separate from the success that
                        // cancelUploadFile dispatches on its own transaction.
                        CallbackCache.getInstance().removeRequest(fileTask.getTaskId());
                        if (transaction != null) {
                            transaction.setCodeAndMessage(V2NIM_ERROR_CODE_CANCELLED.getCode(), "onCanceled: " + extension).dispatch();
                        }
                    }
                });
        // Registered after upload() returns a pending request. This is the only place an entry is
        // added, and each listener outcome removes it again.
        CallbackCache.getInstance().addRequest(fileTask.getTaskId(), pendingRequest);
    }

    /**
     * Repeats uploadFile's task, id and params checks, but not the file checks. removeRequest both
     * looks up and unregisters the pending request, so a second cancel of the same task reports
     * RESOURCE_NOT_EXIST. A task that was never uploaded, or has already finished, reports the
     * same.
     */
    @Override
    public void cancelUploadFile(V2NIMUploadFileTask fileTask, V2NIMSuccessCallback<Void> successCallback, V2NIMFailureCallback failureCallback) {
        final String methodName = "cancelUploadFile";
        if (!checkV2ModeAndLogin(methodName)) {
            return;
        }

        if (fileTask == null) {
            NimLog.warn("V2NIMStorageService", methodName + " failed, fileTask is invalid");
            failWithErrorCode(V2NIM_ERROR_CODE_INVALID_PARAMETER);
            return;
        }

        if (TextUtils.isEmpty(fileTask.getTaskId())) {
            NimLog.warn("V2NIMStorageService", methodName + " failed, fileTask taskId is invalid");
            failWithErrorCode(V2NIM_ERROR_CODE_INVALID_PARAMETER);
            return;
        }

        V2NIMUploadFileParams uploadFileParams = fileTask.getUploadParams();
        if (uploadFileParams == null || !uploadFileParams.isValid()) {
            NimLog.warn("V2NIMStorageService", methodName + " failed, fileTask uploadFileParams is invalid");
            failWithErrorCode(V2NIM_ERROR_CODE_INVALID_PARAMETER);
            return;
        }

        UploadKeyBuilder.PendingRequest pendingRequest = CallbackCache.getInstance().removeRequest(fileTask.getTaskId());
        if (pendingRequest == null) {
            NimLog.warn("V2NIMStorageService", methodName + " failed, fileTask uploadRunnable is invalid");
            failWithErrorCode(V2NIM_ERROR_CODE_RESOURCE_NOT_EXIST);
            return;
        }

        pendingRequest.cancel();

        // Success is dispatched on this call's transaction as soon as cancel() returns, without
        // waiting for the upload listener's onCancel.
        currentTransaction().setErrorCode(V2NIM_ERROR_CODE_SUCCESS).dispatch();
    }

    /**
     * Returns null outside V2 mode, and does not require login. Otherwise it builds a new list
     * with one CustomStorageScene per name/expiry entry in the NOS config's scene map. The map is
     * a HashMap, so the list order is unspecified and need not match the order scenes were added.
     */
    @Override
    public List<V2NIMStorageScene> getStorageSceneList() {
        final String methodName = "getStorageSceneList";
        if (!checkV2Mode("V2NIMStorageService", methodName)) {
            NimLog.warn("V2NIMStorageService", methodName + " failed, v2 mode invalid");
            return null;
        }

        HashMap<String, Long> sceneMap = NimConfig.getNosConfig().getNosTokenScene();
        List<V2NIMStorageScene> sceneList = new ArrayList<>();
        for (HashMap.Entry<String, Long> entry : sceneMap.entrySet()) {
            sceneList.add(new CustomStorageScene(entry.getKey(), entry.getValue()));
        }

        return sceneList;
    }

    /**
     * Resolution has three steps: a cache hit, then passing through any URL that is not short,
     * then a server request. Only the last step touches the network. The first two dispatch
     * synchronously on the caller's transaction.
     */
    @Override
    public void shortUrlToLong(String shortUrl, final V2NIMSuccessCallback<String> successCallback, final V2NIMFailureCallback failureCallback) {
        final String methodName = "shortUrlToLong";
        if (!checkV2ModeAndLogin(methodName)) {
            return;
        }

        if (TextUtils.isEmpty(shortUrl)) {
            NimLog.warn("V2NIMStorageService", methodName + " failed, url is invalid");
            failWithErrorCode(V2NIM_ERROR_CODE_INVALID_PARAMETER);
            return;
        }

        TransactionImpl transaction = currentTransaction();
        // 优先从缓存中取
        String cachedUrl = CallbackCache.getInstance().getCachedString(shortUrl);
        // A cached long URL is returned at once. An empty cached value counts as a miss and falls
        // through.
        if (!TextUtils.isEmpty(cachedUrl)) {
            NimLog.debug("V2NIMStorageService", methodName + " get from cache success, longUrl: " + cachedUrl);
            transaction.setSuccessReply(cachedUrl).dispatch();
            return;
        }
        // A URL that DownloadTaskManager does not classify as short is returned unchanged, then
        // cached mapped to itself, so the next call for it is a cache hit.
        if (!DownloadTaskManager.isShortUrl(shortUrl)) {
            NimLog.debug("V2NIMStorageService", methodName + " url is not short url: " + shortUrl);
            transaction.setSuccessReply(shortUrl).dispatch();
            // 将短链作为长链缓存
            CallbackCache.getInstance().cacheString(shortUrl, shortUrl);
            return;
        }

        // The request carries the transaction, so the request and callback path produce the reply.
        final ShortUrlRequest request = new ShortUrlRequest(shortUrl);
        request.setTransaction(transaction);
        RequestDispatcher.getInstance().send(new RequestCallback2(request) {
            @Override
            public void onResponse(Response response) {
                // super.onResponse runs first, and the override only adds caching. Failed
                // responses and empty long URLs are not cached, so the same short URL is sent to
                // the server again next time.
                super.onResponse(response);
                if (!response.isSuccess()) {
                    return;
                }
                if (response instanceof ShortUrlResponse) {
                    ShortUrlResponse shortUrlResponse = (ShortUrlResponse) response;
                    if (!TextUtils.isEmpty(shortUrlResponse.getLongUrl())) {
                        CallbackCache.getInstance().cacheString(shortUrl, shortUrlResponse.getLongUrl());
                    }
                }
            }
        });
    }

    /**
     * Needs V2 mode, login, a non-empty URL and a non-empty target path; a missing one reports
     * INVALID_PARAMETER. If a file already exists at the target path, that path is returned as
     * success without downloading, whatever the file contains. Otherwise one listener is built and
     * handed to either the high-availability manager or the download queue.
     */
    @Override
    public void downloadFile(String url, String filePath, V2NIMSuccessCallback<String> successCallback, V2NIMFailureCallback failureCallback, V2NIMProgressCallback progressCallback) {
        final String methodName = "downloadFile";
        if (!checkV2ModeAndLogin(methodName)) {
            return;
        }

        if (TextUtils.isEmpty(url)) {
            NimLog.warn("V2NIMStorageService", methodName + " failed, url is invalid");
            failWithErrorCode(V2NIM_ERROR_CODE_INVALID_PARAMETER);
            return;
        }

        if (TextUtils.isEmpty(filePath)) {
            NimLog.warn("V2NIMStorageService", methodName + " failed, filePath is invalid");
            failWithErrorCode(V2NIM_ERROR_CODE_INVALID_PARAMETER);
            return;
        }

        // The cast requires currentTransaction() to be a V2Transaction. The listener reads the
        // progress callback from it and dispatches the result on it.
        final V2Transaction transaction = (V2Transaction) currentTransaction();

        File file = new File(filePath);
        if (file.exists()) {
            transaction.setSuccessReply(filePath).dispatch();
            return;
        }

        DownloadTaskListener downloadTaskListener = new DownloadTaskListener() {
            private int lastProgress = -1;

            // Stays 0 until onGetLength reports a content length, so no progress is posted before
            // then.
            private long totalLength = 0L;

            @Override
            public void onStart(DownloadTask task) {
                NimLog.debug("V2NIMStorageService", methodName + " onStart: " + task.getUrl());
            }

            @Override
            public void onOK(DownloadTask task) {
                // The success path is the task's key, not the filePath argument.
                String resultFilePath = task.getTaskKey();
                onDownloadSuccess(transaction, resultFilePath);
            }

            @Override
            public void onFail(DownloadTask task, String status) {
                // onFail and onExpire both map to FILE_DOWNLOAD_FAILED, with the downloader's
                // status string as the message.
                onDownloadFailure(transaction, V2NIM_ERROR_CODE_FILE_DOWNLOAD_FAILED.getCode(), status);
            }

            @Override
            public void onCancel(DownloadTask task) {
                onDownloadFailure(transaction, V2NIM_ERROR_CODE_CANCELLED.getCode(),
                        V2NIM_ERROR_CODE_CANCELLED.getDescription());
            }

            @Override
            public void onProgress(DownloadTask task, long currentSize) {
                V2NIMProgressCallback progressCallback = transaction.getProgressCallback();
                if (progressCallback == null) {
                    return;
                }

                // totalLength为0时不回调
                if (totalLength == 0L) {
                    return;
                }

                // currentSize 750 of totalLength 1000 gives 75. A repeat of 75 is then dropped by
                // the lastProgress check.
                final int progress = (int) (currentSize * 100.0f / totalLength);
                if (progress == lastProgress) {
                    return;
                }
                lastProgress = progress;
                CallbackPoster.post(() -> progressCallback.onProgress(progress));
            }

            @Override
            public void onGetLength(DownloadTask task, long contentLength) {
                NimLog.debug("V2NIMStorageService", methodName + " onGetLength: " + contentLength);
                totalLength = contentLength;
            }

            @Override
            public void onExpire(DownloadTask task, String status) {
                onDownloadFailure(transaction, V2NIM_ERROR_CODE_FILE_DOWNLOAD_FAILED.getCode(), status);
            }
        };

        // With high availability enabled, the same listener goes to HighAvailableManager and the
        // local queue is skipped entirely.
        if (HighAvailableManager.getInstance().isEnabled()) {
            HighAvailableManager.getInstance().download(url, filePath, downloadTaskListener);
            return;
        }

        // 走下载队列
        DownloadTask task = new DownloadTask(url, filePath, downloadTaskListener);
        DownloadTaskManager.getInstance().enqueue(task);
    }

    /**
     * DownloadRequest derives validity, target path, file URL, download type and thumbnail size
     * from the params. A request that is not downloadable reports INVALID_PARAMETER. An existing
     * file at the target path is returned at once. A null target path skips that check and is
     * passed on unchanged to the downloader.
     */
    @Override
    public void downloadAttachment(V2NIMDownloadMessageAttachmentParams downloadParams, V2NIMSuccessCallback<String> successCallback, V2NIMFailureCallback failureCallback, V2NIMProgressCallback progressCallback) {
        final String methodName = "downloadAttachment";
        if (!checkV2ModeAndLogin(methodName)) {
            return;
        }

        final DownloadRequest request = new DownloadRequest(downloadParams);
        if (!request.isDownloadable()) {
            NimLog.warn("V2NIMStorageService", methodName + " failed, downloadParam is invalid");
            failWithErrorCode(V2NIM_ERROR_CODE_INVALID_PARAMETER);
            return;
        }
        final V2Transaction transaction = (V2Transaction) currentTransaction();
        final String filePath = request.getTargetPath();
        if (filePath != null && new File(filePath).exists()) {
            transaction.setSuccessReply(filePath).dispatch();
            return;
        }

        final String fileUrl = request.getFileUrl();
        DownloadTaskListener downloadTaskListener = new DownloadTaskListener() {
            // Same progress state as downloadFile: -1 so the first percentage posts, and a length
            // of 0 until onGetLength.
            private int lastProgress = -1;

            private long totalLength = 0L;

            @Override
            public void onStart(DownloadTask task) {
                NimLog.debug("V2NIMStorageService", methodName + " onStart: " + task.getUrl());
            }

            @Override
            public void onOK(DownloadTask task) {
                String messageClientId = request.getMessageClientId();
                V2NIMMessageAttachment attachment = request.getAttachment();
                // After a source download of a FileAttachmentImpl with a non-empty message client
                // id, the attachment's path is set to the downloaded file and persisted through
                // AttachmentCacheHelper. That happens before the success dispatch, so the stored
                // attachment already points at the local file. Thumbnail and video-cover downloads
                // are never written back.
                if (request.getDownloadTypeOrSource() == V2NIMDownloadAttachmentType.V2NIM_DOWNLOAD_ATTACHMENT_TYPE_SOURCE
                        && StringUtils.isNotEmpty(messageClientId)
                        && attachment instanceof FileAttachmentImpl) {
                    ((FileAttachmentImpl) attachment).setPath(task.getTaskKey());
                    AttachmentCacheHelper.updateAttachment(messageClientId, attachment);
                }
                onDownloadSuccess(transaction, task.getTaskKey());
            }

            @Override
            public void onFail(DownloadTask task, String status) {
                onDownloadFailure(transaction, V2NIM_ERROR_CODE_FILE_DOWNLOAD_FAILED.getCode(), status);
            }

            @Override
            public void onCancel(DownloadTask task) {
                onDownloadFailure(transaction, V2NIM_ERROR_CODE_CANCELLED.getCode(),
                        V2NIM_ERROR_CODE_CANCELLED.getDescription());
            }

            @Override
            public void onProgress(DownloadTask task, long currentSize) {
                V2NIMProgressCallback progressCallback = transaction.getProgressCallback();
                if (progressCallback == null) {
                    return;
                }

                // totalLength为0时不回调
                if (totalLength == 0L) {
                    return;
                }

                // Worked the same way as in downloadFile: 300 of 1200 bytes posts 25. Nothing is
                // posted until a nonzero length arrives.
                final int progress = (int) (currentSize * 100.0f / totalLength);
                if (progress == lastProgress) {
                    return;
                }
                lastProgress = progress;
                CallbackPoster.post(() -> progressCallback.onProgress(progress));
            }

            @Override
            public void onGetLength(DownloadTask task, long contentLength) {
                NimLog.debug("V2NIMStorageService", methodName + " onGetLength: " + contentLength);
                totalLength = contentLength;
            }

            @Override
            public void onExpire(DownloadTask task, String status) {
                onDownloadFailure(transaction, V2NIM_ERROR_CODE_FILE_DOWNLOAD_FAILED.getCode(), status);
            }
        };

        // With high availability enabled, the download type chooses the call. Video covers and
        // thumbnails pass the source URL together with the requested width and height; every other
        // type downloads the file URL as is.
        if (HighAvailableManager.getInstance().isEnabled()) {
            switch (request.getDownloadTypeOrSource()) {
                case V2NIM_DOWNLOAD_ATTACHMENT_TYPE_VIDEO_COVER:
                    HighAvailableManager.getInstance().downloadVideoCover(fileUrl, filePath, request.getThumbWidth(), request.getThumbHeight(), downloadTaskListener);
                    break;
                case V2NIM_DOWNLOAD_ATTACHMENT_TYPE_THUMBNAIL:
                    HighAvailableManager.getInstance().downloadThumbnail(fileUrl, filePath, request.getThumbWidth(), request.getThumbHeight(), downloadTaskListener);
                    break;
                default:
                    HighAvailableManager.getInstance().download(fileUrl, filePath, downloadTaskListener);
            }
            return;
        }

        // Without high availability, the URL is built locally. Video covers use
        // resolveVideoCoverUrl, thumbnails use resolveThumbUrl in Internal mode with the requested
        // size, and every other type keeps the raw file URL.
        String url = null;
        switch (request.getDownloadTypeOrSource()) {
            case V2NIM_DOWNLOAD_ATTACHMENT_TYPE_VIDEO_COVER:
                url = PathResolver.resolveVideoCoverUrl(fileUrl, request.getThumbWidth(), request.getThumbHeight());
                break;
            case V2NIM_DOWNLOAD_ATTACHMENT_TYPE_THUMBNAIL:
                url = PathResolver.resolveThumbUrl(fileUrl, ResolveMode.Internal, request.getThumbWidth(), request.getThumbHeight());
                break;
            default:
                url = fileUrl;
        }

        // 走下载队列
        DownloadTask task = new DownloadTask(url, filePath, downloadTaskListener);
        DownloadTaskManager.getInstance().enqueue(task);
    }

    /**
     * Only computes a URL, with no download. Params are checked through ImageThumbnailInfo. With
     * high availability enabled, the transaction is handed to HighAvailableManager.getThumbUrl to
     * complete. Otherwise the URL is resolved locally and dispatched immediately.
     */
    @Override
    public void getImageThumbUrl(V2NIMMessageAttachment attachment, V2NIMSize size, V2NIMSuccessCallback<V2NIMGetMediaResourceInfoResult> successCallback, V2NIMFailureCallback failureCallback) {
        final String methodName = "getImageThumbUrl";
        if (!checkV2ModeAndLogin(methodName)) {
            return;
        }

        final ImageThumbnailInfo thumbnailInfo = new ImageThumbnailInfo(attachment, size);
        if (!thumbnailInfo.isValid()) {
            NimLog.warn("V2NIMStorageService", methodName + " failed, getImageThumbUrl params are invalid");
            failWithErrorCode(V2NIM_ERROR_CODE_INVALID_PARAMETER);
            return;
        }

        V2Transaction transaction = (V2Transaction) currentTransaction();
        if (HighAvailableManager.getInstance().isEnabled()) {
            NimLog.debug("V2NIMStorageService", "getImageThumbUrl from high available manager");
            HighAvailableManager.getInstance().getThumbUrl(transaction, thumbnailInfo.getImageUrl(), thumbnailInfo.getWidth(), thumbnailInfo.getHeight());
            return;
        }

        NimLog.debug("V2NIMStorageService", "getImageThumbUrl from nos");
        String thumUrl = PathResolver.resolveThumbUrl(thumbnailInfo.getImageUrl(), ResolveMode.Internal, thumbnailInfo.getWidth(), thumbnailInfo.getHeight());
        // The second part of the result is an empty map, with capacity 0, on this local path.
        transaction.setSuccessReply(new MediaResourceInfoImpl(thumUrl, new HashMap<>(0))).dispatch();
    }

    /**
     * Mirrors getImageThumbUrl for video covers. The check goes through VideoThumbnailInfo, the
     * high-availability manager completes the transaction when enabled, and otherwise the cover
     * URL is resolved locally and returned with an empty map.
     */
    @Override
    public void getVideoCoverUrl(V2NIMMessageAttachment attachment, V2NIMSize size, V2NIMSuccessCallback<V2NIMGetMediaResourceInfoResult> successCallback, V2NIMFailureCallback failureCallback) {
        final String methodName = "getVideoCoverUrl";
        if (!checkV2ModeAndLogin(methodName)) {
            return;
        }

        final VideoThumbnailInfo thumbnailInfo = new VideoThumbnailInfo(attachment, size);
        if (!thumbnailInfo.isValid()) {
            NimLog.warn("V2NIMStorageService", methodName + " failed, getVideoCoverUrl params are invalid");
            failWithErrorCode(V2NIM_ERROR_CODE_INVALID_PARAMETER);
            return;
        }

        V2Transaction transaction = (V2Transaction) currentTransaction();
        if (HighAvailableManager.getInstance().isEnabled()) {
            NimLog.debug("V2NIMStorageService", "getVideoCoverUrl from high available manager");
            HighAvailableManager.getInstance().getVideoCoverUrl(transaction, thumbnailInfo.getVideoUrl(), thumbnailInfo.getWidth(), thumbnailInfo.getHeight());
            return;
        }

        NimLog.debug("V2NIMStorageService", "getVideoCoverUrl from nos");
        String thumUrl = PathResolver.resolveVideoCoverUrl(thumbnailInfo.getVideoUrl(), thumbnailInfo.getWidth(), thumbnailInfo.getHeight());
        transaction.setSuccessReply(new MediaResourceInfoImpl(thumUrl, new HashMap<>(0))).dispatch();
    }

    /**
     * Every download listener success ends here, so the result is always the local file path
     * string.
     */
    private void onDownloadSuccess(V2Transaction transaction, String filePath) {
        transaction.setSuccessReply(filePath).dispatch();
    }

    /**
     * Shared by fail, expire and cancel, each passing its own code and message to the transaction.
     */
    private void onDownloadFailure(V2Transaction transaction, int code, String message) {
        transaction.setCodeAndMessage(code, message).dispatch();
    }
}
