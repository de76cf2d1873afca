package com.netease.nimlib.net.upload;

import com.netease.nimlib.NimConfig;
import com.netease.nimlib.biz.RequestDispatcher;
import com.netease.nimlib.biz.request.misc.GetNosTokenRequest;
import com.netease.nimlib.biz.response.Response;
import com.netease.nimlib.biz.response.misc.GetNosTokenResponse;
import com.netease.nimlib.biz.task.RequestTask;
import com.netease.nimlib.log.NimLog;
import com.netease.nimlib.net.http.upload.exception.UploadException;
import com.netease.nimlib.net.upload.manager.UploadManager;
import com.netease.nimlib.net.upload.manager.UploadTask;
import com.netease.nimlib.net.upload.model.NosToken;

import java.io.File;
import java.util.Collections;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The SDK's file uploads: upload asks the IM server for a token for the scene, then hands the file
 * to UploadManager, which stores it on the file server under the token's bucket and object name.
 * The listener gets the tag back with the progress, the file's URL, or the failure (the token
 * request's code when there was no token) or the cancel.
 */
public class UploadKeyBuilder {

    private static final String TAG = "UploadKeyBuilder";

    private static final UploadKeyBuilder instance = new UploadKeyBuilder();

    /**
     * An upload under way; cancel stops it before its next chunk.
     */
    public static class PendingRequest {

        private volatile boolean cancelled;

        private volatile UploadTask task;

        public void cancel() {
            cancelled = true;
            UploadTask running = task;
            if (running != null) {
                running.cancel();
            }
        }
    }

    /** The uploads started since the last clear, stopped by clear (at logout). */
    private final Set<PendingRequest> started = Collections.newSetFromMap(new ConcurrentHashMap<PendingRequest, Boolean>());

    public static UploadKeyBuilder getInstance() {
        return instance;
    }

    public static boolean hasInstance() {
        return instance != null;
    }

    public void clear() {
        for (PendingRequest request : started) {
            request.cancel();
        }
        started.clear();
    }

    public <T> PendingRequest upload(final String path, final String mimeType, final T tag, String scene, final boolean resumable,
                                     final UploadListener<T> listener) {
        final PendingRequest pending = new PendingRequest();
        started.add(pending);
        RequestDispatcher.getInstance().send(new RequestTask(new GetNosTokenRequest(scene)) {
            @Override
            public void onResponse(Response response) {
                if (pending.cancelled) {
                    listener.onCancel(tag);
                    return;
                }
                if (!response.isSuccess() || !(response instanceof GetNosTokenResponse)) {
                    NimLog.w(TAG, "no upload token: " + response.getResCode());
                    listener.onError(tag, response.getResCode(), null, "no upload token", null);
                    return;
                }
                NosToken token = ((GetNosTokenResponse) response).getToken();
                UploadParams params = new UploadParams(token.getBucket(), token.getObjectName(), token.getToken(), mimeType, resumable);
                try {
                    UploadTask task = UploadManager.upload(NimConfig.getContext(), new File(path), tag, null, null, params,
                            NimConfig.getAccount(), listener);
                    pending.task = task;
                    if (pending.cancelled && task != null) {
                        task.cancel();
                    }
                } catch (UploadException e) {
                    NimLog.w(TAG, "upload not started: " + e.getMessage());
                    listener.onError(tag, 414, null, e.getMessage(), e);
                }
            }
        });
        return pending;
    }
}
