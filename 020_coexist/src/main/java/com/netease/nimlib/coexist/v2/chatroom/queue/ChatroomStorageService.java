/*
 * Carries out storage work for a chatroom client: it registers custom upload scenes, creates,
 * starts and cancels file uploads, turns short URLs into long ones, downloads plain files and
 * message attachments, and builds image thumbnail and video cover URLs. Each asynchronous method
 * checks its input first. A bad argument is answered through replyErrorCode, and every other
 * result goes to the transaction taken from getRequest. Running uploads are kept in the shared
 * CallbackCache under their task id so cancelUploadFile can find them, and the same cache holds
 * resolved long URLs. For attachments, thumbnails and covers, login state decides between the
 * core's managers and URLs rewritten locally by PathResolver.
 */
package com.netease.nimlib.coexist.v2.chatroom.queue;

import android.text.TextUtils;

import com.netease.nimlib.NimConfig;
import com.netease.nimlib.biz.request.storage.ShortUrlRequest;
import com.netease.nimlib.biz.response.Response;
import com.netease.nimlib.biz.response.storage.ShortUrlResponse;
import com.netease.nimlib.invoke.Transaction;
import com.netease.nim.highavailable.enums.HAvailableFCSErrorCode;
import com.netease.nimlib.log.NimLog;
import com.netease.nimlib.net.download.cache.DownloadTaskListener;
import com.netease.nimlib.net.download.cache.DownloadTaskManager;
import com.netease.nimlib.net.upload.UploadListener;
import com.netease.nimlib.net.nos.url.ResolveMode;
import com.netease.nimlib.net.nos.url.PathResolver;
import com.netease.nimlib.util.StringUtils;
import com.netease.nimlib.sdk.NosTokenSceneConfig;
import com.netease.nimlib.sdk.v2.V2NIMErrorCode;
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
import com.netease.nimlib.coexist.v2.chatroom.notify.ChatroomNotificationCenter;
import com.netease.nimlib.coexist.v2.chatroom.task.RoomTask;
import com.netease.nimlib.net.download.cache.DownloadTask;
import com.netease.nimlib.coexist.v2.invocation.CallbackTransaction;
import com.netease.nimlib.v2.cache.CustomStorageScene;
import com.netease.nimlib.v2.cache.CallbackCache;
import com.netease.nimlib.v2.cache.attachment.thumb.DownloadRequest;
import com.netease.nimlib.v2.cache.attachment.thumb.ImageThumbnailInfo;
import com.netease.nimlib.v2.cache.attachment.thumb.VideoThumbnailInfo;
import com.netease.nimlib.v2.cache.attachment.resource.MediaResourceInfoImpl;
import com.netease.nimlib.net.upload.UploadKeyBuilder;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Storage operations for a chatroom client. Each public call checks validity first, and results
 * are sent through the call's transaction (getRequest) rather than by calling the callback
 * arguments here.
 */
public class ChatroomStorageService extends ChatroomServiceBase implements V2NIMStorageService {
    /**
     * Tag written on every log line of this service. The same text also prefixes the messages
     * built by each method.
     */
    @Override
    String getLogTag() {
        return "V2NIMChatroomStorageService";
    }

    /**
     * Registers a named upload scene with its lifetime in the global NOS configuration and returns
     * a scene object for it. Only the v2 mode check can stop it, and in that case it returns null
     * instead of replying through a transaction.
     */
    @Override
    public V2NIMStorageScene addCustomStorageScene(String sceneName, long durationMilliseconds) {
        String tag = getLogTag();
        String method = "addCustomStorageScene";
        if (!checkV2Mode(tag, method)) {
            NimLog.error(tag, method + " failed, v2 mode invalid");
            return null;
        }
        // The scene is appended before the validity check, so it is registered even when the
        // client is not in a valid state.
        NosTokenSceneConfig config = NimConfig.getNosConfig().appendCustomSceneByMilliseconds(sceneName, durationMilliseconds);
        // An upload names its scene when it asks for its token, so nothing more is pushed. A
        // failed check does not stop the method, and the scene is still returned.
        boolean isLogin = checkValid(method);
        NimLog.debug(tag, method + " loginState:" + isLogin + ", scenes " + config.getNosTokenScene().keySet());
        return new CustomStorageScene(sceneName, durationMilliseconds);
    }

    /**
     * Returns null when the client is not valid or the params are null or fail isValid. Each task
     * gets a freshly generated UUID, so two calls with identical params still produce distinct
     * task ids, and uploadFile and cancelUploadFile key their cache entries on that id.
     */
    @Override
    public V2NIMUploadFileTask createUploadFileTask(V2NIMUploadFileParams uploadFileParams) {
        String tag = getLogTag();
        String method = "createUploadFileTask";
        if (!checkValid(method)) {
            NimLog.error(tag, method + " failed, v2 mode invalid");
            return null;
        }
        if (uploadFileParams == null || !uploadFileParams.isValid()) {
            NimLog.error(tag, method + " failed, fileTask uploadFileParams is invalid");
            return null;
        }
        return new V2NIMUploadFileTask(StringUtils.generateUuid(), uploadFileParams);
    }

    /**
     * Checks run in this order: client validity, task not null, non-empty task id, valid upload
     * params, non-empty path, and an existing file. The callback arguments are not called
     * directly. Every outcome is dispatched through the transaction, and a missing file is
     * reported as FILE_NOT_FOUND rather than INVALID_PARAMETER.
     */
    @Override
    public void uploadFile(V2NIMUploadFileTask fileTask, V2NIMSuccessCallback<String> successCallback, V2NIMFailureCallback failureCallback, V2NIMProgressCallback progressCallback) {
        String tag = getLogTag();
        String method = "uploadFile";
        if (!checkValid(method)) {
            return;
        }
        if (fileTask == null) {
            NimLog.error(tag, method + " failed, fileTask is invalid");
            replyErrorCode(V2NIMErrorCode.V2NIM_ERROR_CODE_INVALID_PARAMETER);
            return;
        }
        if (TextUtils.isEmpty(fileTask.getTaskId())) {
            NimLog.error(tag, method + " failed, fileTask taskId is invalid");
            replyErrorCode(V2NIMErrorCode.V2NIM_ERROR_CODE_INVALID_PARAMETER);
            return;
        }
        V2NIMUploadFileParams v2NIMUploadFileParams = fileTask.getUploadParams();
        if (v2NIMUploadFileParams == null || !v2NIMUploadFileParams.isValid()) {
            NimLog.error(tag, method + " failed, fileTask uploadFileParams is invalid");
            replyErrorCode(V2NIMErrorCode.V2NIM_ERROR_CODE_INVALID_PARAMETER);
            return;
        }
        String filePath = v2NIMUploadFileParams.getFilePath();
        if (TextUtils.isEmpty(filePath)) {
            NimLog.error(tag, method + " failed, fileTask filePath is invalid");
            replyErrorCode(V2NIMErrorCode.V2NIM_ERROR_CODE_INVALID_PARAMETER);
            return;
        }
        File localFile = new File(filePath);
        if (!localFile.exists()) {
            NimLog.error(tag, method + " failed, file not exist");
            replyErrorCode(V2NIMErrorCode.V2NIM_ERROR_CODE_FILE_NOT_FOUND);
            return;
        }
        // The transaction is taken before the upload starts because the listener below holds on to
        // it and answers through it later, after this method has returned.
        Transaction eventParams = getRequest();
        boolean isLogin = chatroomCore.isLoggedIn();
        // Set by every terminal listener callback. It lets the code after the upload call tell
        // whether the upload already ended before its handle was cached.
        final AtomicBoolean finished = new AtomicBoolean(false);
        // Starts the upload with the file path, the transaction and the task's scene name. The
        // returned handle is the only way to cancel the upload later.
        UploadKeyBuilder.PendingRequest uploadTask = chatroomCore.getUploadManager().upload(filePath, "", eventParams, v2NIMUploadFileParams.getSceneName(), true, new UploadListener<Object>() {
            // Starts at -1 so the first computed percentage, even 0, differs and is posted.
            private int lastProgress = -1;

            @Override
            public void onProgress(Object backTag, long bytesWritten, long totalSize) {
                NimLog.verbose(tag, "upload progress: " + bytesWritten + "/" + totalSize);
                // Progress is reported only when the transaction is a CallbackTransaction that
                // carries a progress callback. Other transactions get no progress at all.
                if (eventParams instanceof CallbackTransaction) {
                    V2NIMProgressCallback progressCallback = ((CallbackTransaction) eventParams).getProgressCallback();
                    if (progressCallback == null) {
                        return;
                    }
                    // Float arithmetic keeps the fraction before truncation. For example, 1023 of
                    // 2048 bytes gives 49.95, which is cast to 49, and 1024 of 2048 gives 50.
                    int progress = (int) (100.0f * bytesWritten / totalSize);
                    // Many byte-level updates map to the same whole percent, so the callback fires
                    // at most once per percent value.
                    if (progress == lastProgress) {
                        return;
                    }
                    lastProgress = progress;
                    // The callback is posted through the notification center together with the
                    // transaction instead of being called on the thread that reports upload
                    // progress.
                    ChatroomNotificationCenter.postWithHandler(new Runnable() {
                        @Override
                        public void run() {
                            progressCallback.onProgress(progress);
                        }
                    }, eventParams);
                }
            }

            @Override
            public void onSuccess(Object backTag, String urlName) {
                // The cache entry is dropped before replying. A later cancel for this task
                // therefore finds nothing and answers RESOURCE_NOT_EXIST instead of cancelling a
                // finished upload. The reply value is the urlName the uploader reported.
                finished.set(true);
                CallbackCache.getInstance().removeRequest(fileTask.getTaskId());
                if (eventParams != null) {
                    eventParams.withSuccessReply(urlName).dispatch();
                }
            }

            @Override
            public void onError(Object taskTag, int errorCode, HAvailableFCSErrorCode fcsErrorCode, String resultMsg, Throwable exception) {
                finished.set(true);
                CallbackCache.getInstance().removeRequest(fileTask.getTaskId());
                if (eventParams == null) {
                    return;
                }
                // Error code 5 or an FCS kInvalidTag result is reported as INVALID_PARAMETER with
                // a scene-invalid message. Every other failure becomes FILE_UPLOAD_FAILED. Both
                // messages embed the tag, both codes, the server message and the exception.
                if (errorCode == 5 || fcsErrorCode == HAvailableFCSErrorCode.kInvalidTag) {
                    eventParams.withCodeAndMessage(V2NIMErrorCode.V2NIM_ERROR_CODE_INVALID_PARAMETER.getCode(), String.format("scene invalid: %s %s %s %s,exception: %s", taskTag, errorCode, fcsErrorCode, resultMsg, exception)).dispatch();
                } else {
                    eventParams.withCodeAndMessage(V2NIMErrorCode.V2NIM_ERROR_CODE_FILE_UPLOAD_FAILED.getCode(), String.format("upload onFailure: %s %s %s %s,exception: %s", taskTag, errorCode, fcsErrorCode, resultMsg, exception)).dispatch();
                }
            }

            @Override
            public void onCancel(Object tag) {
                // Cancellation answers the upload's own transaction with CANCELLED. This is
                // separate from the success reply that cancelUploadFile sends on its own
                // transaction.
                finished.set(true);
                CallbackCache.getInstance().removeRequest(fileTask.getTaskId());
                if (eventParams == null) {
                    return;
                }
                eventParams.withCodeAndMessage(V2NIMErrorCode.V2NIM_ERROR_CODE_CANCELLED.getCode(), "onCanceled: " + tag).dispatch();
            }
        });
        // keep the running upload so cancelUploadFile can find it by task id
        CallbackCache.getInstance().addRequest(fileTask.getTaskId(), uploadTask);
        // If the upload ended synchronously inside the upload call, the listener removed the entry
        // before it was added, so addRequest would leave a stale handle behind. Removing it again
        // keeps the cache holding only running uploads.
        if (finished.get()) {
            CallbackCache.getInstance().removeRequest(fileTask.getTaskId());
        }
    }

    /**
     * Runs the same task checks as uploadFile but does not look at the file. It then takes the
     * cached handle, cancels it and replies success on this call's transaction.
     */
    @Override
    public void cancelUploadFile(V2NIMUploadFileTask fileTask, V2NIMSuccessCallback<Void> successCallback, V2NIMFailureCallback failureCallback) {
        String tag = getLogTag();
        String method = "cancelUploadFile";
        if (!checkValid(method)) {
            return;
        }
        if (fileTask == null) {
            NimLog.error(tag, method + " failed, fileTask is invalid");
            replyErrorCode(V2NIMErrorCode.V2NIM_ERROR_CODE_INVALID_PARAMETER);
            return;
        }
        if (TextUtils.isEmpty(fileTask.getTaskId())) {
            NimLog.error(tag, method + " failed, fileTask taskId is invalid");
            replyErrorCode(V2NIMErrorCode.V2NIM_ERROR_CODE_INVALID_PARAMETER);
            return;
        }
        V2NIMUploadFileParams v2NIMUploadFileParams = fileTask.getUploadParams();
        if (v2NIMUploadFileParams == null || !v2NIMUploadFileParams.isValid()) {
            NimLog.error(tag, method + " failed, fileTask uploadFileParams is invalid");
            replyErrorCode(V2NIMErrorCode.V2NIM_ERROR_CODE_INVALID_PARAMETER);
            return;
        }
        // The entry is removed rather than read. A second cancel, or a cancel after the upload
        // finished, finds null and gets RESOURCE_NOT_EXIST.
        UploadKeyBuilder.PendingRequest uploadRunnable = CallbackCache.getInstance().removeRequest(fileTask.getTaskId());
        if (uploadRunnable == null) {
            NimLog.error(tag, method + " failed, fileTask uploadRunnable is invalid");
            replyErrorCode(V2NIMErrorCode.V2NIM_ERROR_CODE_RESOURCE_NOT_EXIST);
            return;
        }
        // The handle is cancelled before this call replies. The upload's own transaction is
        // answered by the listener's onCancel if the upload manager reports the cancellation.
        uploadRunnable.cancel();
        Transaction eventParams = getRequest();
        // Success is sent as the SUCCESS error code, because the Void result has no value to
        // carry.
        eventParams.withErrorCode(V2NIMErrorCode.V2NIM_ERROR_CODE_SUCCESS).dispatch();
    }

    /**
     * Builds a new list with one CustomStorageScene per entry of the configured scene map, made
     * from the scene name and its duration. The order follows HashMap iteration, not insertion
     * order, and the method returns null when the v2 mode check fails.
     */
    @Override
    public List<V2NIMStorageScene> getStorageSceneList() {
        String tag = getLogTag();
        String method = "getStorageSceneList";
        if (!checkV2Mode(tag, method)) {
            NimLog.error(tag, method + " failed, v2 mode invalid");
            return null;
        }
        HashMap<String, Long> nosTokenScene = NimConfig.getNosConfig().getNosTokenScene();
        List<V2NIMStorageScene> scenes = new ArrayList<>();
        for (Map.Entry<String, Long> entry : nosTokenScene.entrySet()) {
            CustomStorageScene scene = new CustomStorageScene(entry.getKey(), entry.getValue());
            scenes.add(scene);
        }
        return scenes;
    }

    /**
     * Resolves the URL in one of three ways: a cached long URL is returned at once, a URL that is
     * not short is returned unchanged and cached as mapping to itself, and only a real short URL
     * goes to the server.
     */
    @Override
    public void shortUrlToLong(String url, V2NIMSuccessCallback<String> successCallback, V2NIMFailureCallback failureCallback) {
        String tag = getLogTag();
        String method = "shortUrlToLong";
        if (!checkValid(method)) {
            return;
        }
        if (TextUtils.isEmpty(url)) {
            NimLog.error(tag, method + " failed, url is invalid");
            replyErrorCode(V2NIMErrorCode.V2NIM_ERROR_CODE_INVALID_PARAMETER);
            return;
        }
        Transaction eventParams = getRequest();
        String cachedLongUrl = CallbackCache.getInstance().getCachedString(url);
        // An empty cached value counts as a miss, so the lookup falls through to the short-URL
        // test.
        if (!TextUtils.isEmpty(cachedLongUrl)) {
            NimLog.debug(tag, method + " get from cache success, longUrl: " + cachedLongUrl);
            eventParams.withSuccessReply(cachedLongUrl).dispatch();
            return;
        }
        if (!DownloadTaskManager.isShortUrl(url)) {
            NimLog.debug(tag, method + " url is not short url: " + cachedLongUrl);
            eventParams.withSuccessReply(url).dispatch();
            // The cache is written after the reply is dispatched, so repeat calls for the same URL
            // take the cache path above.
            CallbackCache.getInstance().cacheString(url, url);
            return;
        }
        ShortUrlRequest request = new ShortUrlRequest(url);
        // The request runs as a RoomTask on this chatroom's core. The override only adds caching
        // on top of the base dispatch.
        sendChatroomRequest(new RoomTask(chatroomCore, request) {
            @Override
            public void dispatchEvent(Response response) {
                // The base dispatch runs first, for failures as well as successes. Caching below
                // happens only after it.
                super.dispatchEvent(response);
                if (!response.isSuccess()) {
                    return;
                }
                // Failed responses, responses of another type and empty long URLs leave the cache
                // untouched, so the next call asks the server again.
                if ((Object) response instanceof ShortUrlResponse) {
                    ShortUrlResponse shortUrlResponse = (ShortUrlResponse) (Object) response;
                    if (!TextUtils.isEmpty(shortUrlResponse.getLongUrl())) {
                        CallbackCache.getInstance().cacheString(url, shortUrlResponse.getLongUrl());
                    }
                }
            }
        });
    }

    /**
     * Both the URL and the target path must be non-empty. If a file already exists at the path,
     * the method replies with that path without downloading or checking its contents.
     */
    @Override
    public void downloadFile(String url, String path, V2NIMSuccessCallback<String> successCallback, V2NIMFailureCallback failureCallback, V2NIMProgressCallback progressCallback) {
        String tag = getLogTag();
        String method = "downloadFile";
        if (!checkValid(method)) {
            return;
        }
        if (TextUtils.isEmpty(url)) {
            NimLog.error(tag, method + " failed, url is invalid");
            replyErrorCode(V2NIMErrorCode.V2NIM_ERROR_CODE_INVALID_PARAMETER);
            return;
        }
        if (TextUtils.isEmpty(path)) {
            NimLog.error(tag, method + " failed, filePath is invalid");
            replyErrorCode(V2NIMErrorCode.V2NIM_ERROR_CODE_INVALID_PARAMETER);
            return;
        }
        // The cast relies on getRequest returning a CallbackTransaction here. Any other type
        // fails with ClassCastException.
        CallbackTransaction eventParams = (CallbackTransaction) getRequest();
        File localFile = new File(path);
        if (localFile.exists()) {
            NimLog.debug(tag, method + " file already exists, filePath: " + path);
            eventParams.withSuccessReply(path).dispatch();
            return;
        }
        DownloadTaskListener callback = new DownloadTaskListener() {
            // Stays 0 until onGetLength reports the size. Progress is suppressed until then.
            private long totalLength;
            private int lastProgress = -1;

            @Override
            public void onStart(DownloadTask request) {
                NimLog.debug(tag, method + " onStart");
            }

            @Override
            public void onOK(DownloadTask request) {
                // Success passes the task key to notifyDownloadSuccess as the reply value.
                notifyDownloadSuccess(eventParams, request.getTaskKey());
            }

            @Override
            public void onFail(DownloadTask request, String msg) {
                // Failure and expiry both map to FILE_DOWNLOAD_FAILED and carry the downloader's
                // message.
                notifyDownloadFailure(eventParams, V2NIMErrorCode.V2NIM_ERROR_CODE_FILE_DOWNLOAD_FAILED.getCode(), msg);
            }

            @Override
            public void onCancel(DownloadTask request) {
                // Cancellation is reported with the CANCELLED code and that code's own description
                // as the message.
                notifyDownloadFailure(eventParams, V2NIMErrorCode.V2NIM_ERROR_CODE_CANCELLED.getCode(), V2NIMErrorCode.V2NIM_ERROR_CODE_CANCELLED.getDescription());
            }

            @Override
            public void onProgress(DownloadTask request, long currentSize) {
                V2NIMProgressCallback progressCallback = eventParams.getProgressCallback();
                if (progressCallback == null) {
                    return;
                }
                // Without a known length no percentage can be computed, and this guard keeps the
                // division below from running with a zero divisor.
                if (totalLength == 0) {
                    return;
                }
                // For example, 300 bytes of 1200 gives 25, and 1199 of 1200 gives 99.91, which is
                // cast to 99.
                int progress = (int) (currentSize * 100.0f / totalLength);
                if (progress == lastProgress) {
                    return;
                }
                lastProgress = progress;
                ChatroomNotificationCenter.postWithHandler(() -> progressCallback.onProgress(progress), eventParams);
            }

            @Override
            public void onGetLength(DownloadTask request, long total) {
                NimLog.debug(tag, method + " onGetLength length: " + total);
                totalLength = total;
            }

            @Override
            public void onExpire(DownloadTask request, String msg) {
                notifyDownloadFailure(eventParams, V2NIMErrorCode.V2NIM_ERROR_CODE_FILE_DOWNLOAD_FAILED.getCode(), msg);
            }
        };
        DownloadTask downloader;
        if (chatroomCore.isLoggedIn()) {
            downloader = new DownloadTask(url, path, callback);
        } else {
            downloader = new DownloadTask(url, path, callback);
        }
        // The task is tagged with the room id as text before it is handed to the core's download
        // manager.
        downloader.setTag(String.valueOf(getRoomId()));
        getChatroomCore().getDownloadManager().download(downloader);
    }

    /**
     * Wraps the caller's params in a DownloadRequest that supplies the target path, the file URL,
     * the attachment type and the thumbnail size. Anything it does not consider downloadable is
     * rejected with INVALID_PARAMETER.
     */
    @Override
    public void downloadAttachment(V2NIMDownloadMessageAttachmentParams downloadMessageAttachmentParams, V2NIMSuccessCallback<String> successCallback, V2NIMFailureCallback failureCallback, V2NIMProgressCallback progressCallback) {
        String tag = getLogTag();
        String method = "downloadAttachment";
        if (!checkValid(method)) {
            return;
        }
        DownloadRequest params = new DownloadRequest(downloadMessageAttachmentParams);
        if (!params.isDownloadable()) {
            NimLog.error(tag, method + " failed, downloadParam is invalid");
            replyErrorCode(V2NIMErrorCode.V2NIM_ERROR_CODE_INVALID_PARAMETER);
            return;
        }
        CallbackTransaction eventParams = (CallbackTransaction) getRequest();
        String localPath = params.getTargetPath();
        // A null target path skips the shortcut and is passed to the DownloadTask as it is. An
        // existing file is returned by path without any download.
        if (localPath != null && new File(localPath).exists()) {
            eventParams.withSuccessReply(localPath).dispatch();
            return;
        }
        String downloadUrl = params.getFileUrl();
        // Callbacks behave the same way as in downloadFile: success is answered with the task key,
        // failure and expiry with FILE_DOWNLOAD_FAILED, and cancellation with CANCELLED. Progress
        // is deduplicated per whole percent once the length is known.
        DownloadTaskListener callback = new DownloadTaskListener() {
            private long totalLength;
            private int lastProgress = -1;

            @Override
            public void onStart(DownloadTask request) {
                NimLog.debug(tag, method + " onStart");
            }

            @Override
            public void onOK(DownloadTask request) {
                notifyDownloadSuccess(eventParams, request.getTaskKey());
            }

            @Override
            public void onFail(DownloadTask request, String msg) {
                notifyDownloadFailure(eventParams, V2NIMErrorCode.V2NIM_ERROR_CODE_FILE_DOWNLOAD_FAILED.getCode(), msg);
            }

            @Override
            public void onCancel(DownloadTask request) {
                notifyDownloadFailure(eventParams, V2NIMErrorCode.V2NIM_ERROR_CODE_CANCELLED.getCode(), V2NIMErrorCode.V2NIM_ERROR_CODE_CANCELLED.getDescription());
            }

            @Override
            public void onProgress(DownloadTask request, long currentSize) {
                V2NIMProgressCallback progressCallback = eventParams.getProgressCallback();
                if (progressCallback == null) {
                    return;
                }
                if (totalLength == 0) {
                    return;
                }
                int progress = (int) (currentSize * 100.0f / totalLength);
                if (progress == lastProgress) {
                    return;
                }
                lastProgress = progress;
                ChatroomNotificationCenter.postWithHandler(() -> progressCallback.onProgress(progress), eventParams);
            }

            @Override
            public void onGetLength(DownloadTask request, long total) {
                NimLog.debug(tag, method + " onGetLength length: " + total);
                totalLength = total;
            }

            @Override
            public void onExpire(DownloadTask request, String msg) {
                notifyDownloadFailure(eventParams, V2NIMErrorCode.V2NIM_ERROR_CODE_FILE_DOWNLOAD_FAILED.getCode(), msg);
            }
        };
        // When logged in, the task keeps the original URL, and the thumbnail or cover size is
        // passed to the download manager along with it.
        if (chatroomCore.isLoggedIn()) {
            DownloadTask downloader = new DownloadTask(downloadUrl, localPath, callback);
            downloader.setTag(String.valueOf(getRoomId()));
            V2NIMDownloadAttachmentType downloadAttachmentType = params.getDownloadTypeOrSource();
            // Thumbnails and video covers go through the size-taking download and downloadCover
            // calls. Every other type downloads the file as it is.
            switch (downloadAttachmentType) {
                case V2NIM_DOWNLOAD_ATTACHMENT_TYPE_THUMBNAIL:
                    getChatroomCore().getDownloadManager().download(downloader, params.getThumbWidth(), params.getThumbHeight());
                    break;
                case V2NIM_DOWNLOAD_ATTACHMENT_TYPE_VIDEO_COVER:
                    getChatroomCore().getDownloadManager().downloadCover(downloader, params.getThumbWidth(), params.getThumbHeight());
                    break;
                default:
                    getChatroomCore().getDownloadManager().download(downloader);
                    break;
            }
        } else {
            V2NIMDownloadAttachmentType downloadAttachmentType = params.getDownloadTypeOrSource();
            // without the high available service the resized resource is addressed through the NOS url
            switch (downloadAttachmentType) {
                case V2NIM_DOWNLOAD_ATTACHMENT_TYPE_THUMBNAIL:
                    // The URL is rewritten for the requested width and height before the task is
                    // built, so the task below fetches the resized resource.
                    downloadUrl = PathResolver.resolveThumbUrl(downloadUrl, ResolveMode.Internal, params.getThumbWidth(), params.getThumbHeight());
                    break;
                case V2NIM_DOWNLOAD_ATTACHMENT_TYPE_VIDEO_COVER:
                    downloadUrl = PathResolver.resolveVideoCoverUrl(downloadUrl, params.getThumbWidth(), params.getThumbHeight());
                    break;
                default:
                    break;
            }
            DownloadTask downloader = new DownloadTask(downloadUrl, localPath, callback);
            downloader.setTag(String.valueOf(getRoomId()));
            // Even with a rewritten URL, the same size-taking manager calls are used as in the
            // logged-in branch.
            switch (downloadAttachmentType) {
                case V2NIM_DOWNLOAD_ATTACHMENT_TYPE_THUMBNAIL:
                    getChatroomCore().getDownloadManager().download(downloader, params.getThumbWidth(), params.getThumbHeight());
                    break;
                case V2NIM_DOWNLOAD_ATTACHMENT_TYPE_VIDEO_COVER:
                    getChatroomCore().getDownloadManager().downloadCover(downloader, params.getThumbWidth(), params.getThumbHeight());
                    break;
                default:
                    getChatroomCore().getDownloadManager().download(downloader);
                    break;
            }
        }
    }

    /**
     * The attachment and requested size are checked through ImageThumbnailInfo. When logged in,
     * the transaction is handed to the core's high-available manager along with the image URL and
     * size. Otherwise the thumbnail URL is built locally and answered at once.
     */
    @Override
    public void getImageThumbUrl(V2NIMMessageAttachment messageAttachment, V2NIMSize size, V2NIMSuccessCallback<V2NIMGetMediaResourceInfoResult> successCallback, V2NIMFailureCallback failureCallback) {
        String tag = getLogTag();
        String method = "getImageThumbUrl";
        if (!checkValid(method)) {
            return;
        }
        ImageThumbnailInfo thumbnailParams = new ImageThumbnailInfo(messageAttachment, size);
        if (!thumbnailParams.isValid()) {
            NimLog.error(tag, method + " failed, getImageThumbUrl params are invalid");
            replyErrorCode(V2NIMErrorCode.V2NIM_ERROR_CODE_INVALID_PARAMETER);
            return;
        }
        Transaction eventParams = getRequest();
        if (chatroomCore.isLoggedIn()) {
            NimLog.debug(tag, method + " getImageThumbUrl from high available manager");
            getChatroomCore().getHighAvailableManager().getThumbUrl(eventParams, thumbnailParams.getImageUrl(), thumbnailParams.getWidth(), thumbnailParams.getHeight());
        } else {
            NimLog.debug(tag, method + " getImageThumbUrl from nos");
            String thumbUrl = PathResolver.resolveThumbUrl(thumbnailParams.getImageUrl(), ResolveMode.Internal, thumbnailParams.getWidth(), thumbnailParams.getHeight());
            // A locally built URL is returned with an empty map, so the result carries the URL and
            // no extra entries.
            eventParams.withSuccessReply(new MediaResourceInfoImpl(thumbUrl, new HashMap<>(0))).dispatch();
        }
    }

    /**
     * Mirrors getImageThumbUrl for video covers. VideoThumbnailInfo checks the input, and a
     * logged-in core answers through its high-available manager. Otherwise a cover URL is built
     * locally from the video URL and size and is returned with an empty map.
     */
    @Override
    public void getVideoCoverUrl(V2NIMMessageAttachment messageAttachment, V2NIMSize size, V2NIMSuccessCallback<V2NIMGetMediaResourceInfoResult> successCallback, V2NIMFailureCallback failureCallback) {
        String tag = getLogTag();
        String method = "getVideoCoverUrl";
        if (!checkValid(method)) {
            return;
        }
        VideoThumbnailInfo videoCoverParams = new VideoThumbnailInfo(messageAttachment, size);
        if (!videoCoverParams.isValid()) {
            NimLog.error(tag, method + " failed, getVideoCoverUrl params are invalid");
            replyErrorCode(V2NIMErrorCode.V2NIM_ERROR_CODE_INVALID_PARAMETER);
            return;
        }
        Transaction eventParams = getRequest();
        if (chatroomCore.isLoggedIn()) {
            NimLog.debug(tag, method + " getVideoCoverUrl from high available manager");
            getChatroomCore().getHighAvailableManager().getVideoCoverUrl(eventParams, videoCoverParams.getVideoUrl(), videoCoverParams.getWidth(), videoCoverParams.getHeight());
        } else {
            NimLog.debug(tag, method + " getVideoCoverUrl from nos");
            String videoCoverUrl = PathResolver.resolveVideoCoverUrl(videoCoverParams.getVideoUrl(), videoCoverParams.getWidth(), videoCoverParams.getHeight());
            eventParams.withSuccessReply(new MediaResourceInfoImpl(videoCoverUrl, new HashMap<>(0))).dispatch();
        }
    }
}
