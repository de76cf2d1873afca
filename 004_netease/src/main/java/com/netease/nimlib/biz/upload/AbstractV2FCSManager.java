/*
 * Defines the contract for a manager that uploads and downloads files through the
 * high-availability FCS layer, leaving upload, chunked download and send, cancellation and
 * task-status handling to subclasses. Its one concrete piece, buildUploadCallback, adapts FCS
 * upload events to an UploadListener. Progress is forwarded, resumes are recorded with
 * ReportManager under a key built from scene and URL, and a result becomes onSuccess or onError.
 * Every other event is only logged.
 */
package com.netease.nimlib.biz.upload;

import androidx.annotation.NonNull;

import com.netease.nim.highavailable.FCSUploadCallback;
import com.netease.nim.highavailable.enums.HAvailableFCSErrorCode;
import com.netease.nim.highavailable.enums.HAvailableFCSUploadPluginTag;
import com.netease.nimlib.NimConfig;
import com.netease.nimlib.invoke.Transaction;
import com.netease.nimlib.log.NimLog;
import com.netease.nimlib.log.desensitize.LogDesensitizer;
import com.netease.nimlib.net.upload.UploadKeyBuilder;
import com.netease.nimlib.net.upload.UploadListener;
import com.netease.nimlib.report.ReportManager;
import com.netease.nimlib.sdk.misc.model.LogDesensitizationConfig;
import com.netease.nimlib.v2.highavailable.FcsDownloadTask;
import com.netease.nimlib.v2.highavailable.FcsUploadTask;
import com.netease.nimlib.v2.upload.UploadTask;

public abstract class AbstractV2FCSManager {

    public abstract UploadTask uploadFile(String cdnRequestUrl, String filePath, String nosTag, String fileMd5, Object userObject, boolean finishWhenFileUploaded, UploadListener<Object> uploadListener);

    public abstract void onUploadFailed(int taskId, String errorCode);

    public abstract void downloadFile(Transaction transaction, String sessionId, int totalLen, int chunkSize);

    public abstract void cancelUpload(int taskId);

    public abstract void handleTask(FcsDownloadTask task);

    public abstract void setConnectionState(FcsUploadTask task);

    /**
     * The same userObject is handed back unchanged on every listener call. If uploadListener is
     * null, the callback still logs every event and still reports resumes.
     */
    @NonNull
    protected static FCSUploadCallback buildUploadCallback(String scene, final String url, final Object userObject, final UploadListener<Object> uploadListener) {
        // The key is built once per callback, so every resume report for this upload shares the
        // same key.
        final String uploadKey = UploadKeyBuilder.buildKey(scene, url);
        return new FCSUploadCallback() {
            @Override
            public void onUploadProgress(long uploadSize, long fileSize) {
                NimLog.verbose(AbstractV2FCSManager.class.getSimpleName(), "V2_FCS_UPLOAD onUploadProgress uploadSize = " + uploadSize + ",fileSize = " + fileSize);
                // Progress with fileSize of 0 or less is logged but never forwarded, so the
                // listener sees only calls with a positive total.
                if (uploadListener != null && fileSize > 0) {
                    uploadListener.onProgress(userObject, uploadSize, fileSize);
                }
            }

            @Override
            public void onUploadResume(long transferFileSize, long fileSize, HAvailableFCSUploadPluginTag uploadPluginTag) {
                NimLog.d(AbstractV2FCSManager.class.getSimpleName(), "" + String.format("%s onUploadResume transferred = %s, fileSize = %s, uploadPluginTag = %s, uploadKey = %s",
                        AbstractV2FCSManager.class.getSimpleName(), transferFileSize, fileSize, uploadPluginTag, uploadKey));
                // This report is made whether or not a listener exists.
                ReportManager.getInstance().recordUploadResume(uploadKey, fileSize, transferFileSize);
            }

            @Override
            public void onUploadResult(HAvailableFCSErrorCode resultCode, int httpCode, String fcsUrl) {
                // The configuration is read at result time and used only to mask the URL in the
                // log line; onSuccess still receives the raw fcsUrl.
                LogDesensitizationConfig config = NimConfig.getOptions().logDesensitizationConfig;
                NimLog.d(AbstractV2FCSManager.class.getSimpleName(),
                        String.format("%s onUploadResult resultCode = %s,httpCode = %s,url = %s", "V2_FCS_UPLOAD", resultCode.getValue(),
                                httpCode, LogDesensitizer.desensitizeDownloadUrl(fcsUrl, config)));
                // The result codes split three ways: kOK goes to onSuccess; kError, kErrorMoveFile
                // and kInvalidTag go to onError; any other code is logged only, and the listener
                // gets no completion call.
                if (resultCode == HAvailableFCSErrorCode.kOK) {
                    if (uploadListener != null) {
                        uploadListener.onSuccess(userObject, fcsUrl);
                    }
                } else if (resultCode == HAvailableFCSErrorCode.kError || resultCode == HAvailableFCSErrorCode.kErrorMoveFile || resultCode == HAvailableFCSErrorCode.kInvalidTag) {
                    if (uploadListener != null) {
                        // The listener receives the HTTP code and the FCS result code, with an
                        // empty message and null for the last argument.
                        uploadListener.onError(userObject, httpCode, resultCode, "", null);
                    }
                }
            }

            @Override
            public void onUploadSpeed(long speed) {
                // Speed samples are logged at verbose level and not passed on.
                NimLog.verbose(AbstractV2FCSManager.class.getSimpleName(), "V2_FCS_UPLOAD onUploadSpeed speed = " + speed);
            }
        };
    }

    public abstract void notifyTaskStatus(FcsDownloadTask task, int status, int resourceType);

    public abstract void notifyTaskError(FcsDownloadTask task, int status, int resourceType);

    public abstract void onUploadFinished(int taskId, String sessionId, String FcsUrl);

    public abstract void sendFile(Transaction transaction, String sessionId, int chunkOffset, int size);
}
