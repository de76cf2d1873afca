/*
 * Uploads a chat-room client's file attachments through the shared UploadKeyBuilder and keeps the
 * account and room client id for logging. Update swaps both under the object's lock, and release
 * logs them under the same lock, so release never sees half of an update.
 */
package com.netease.nimlib.coexist.v2.media;

import android.content.Context;

import com.netease.nimlib.log.NimLog;
import com.netease.nimlib.net.upload.UploadKeyBuilder;
import com.netease.nimlib.net.upload.UploadListener;
import com.netease.nimlib.v2.message.impl.attachment.FileAttachmentImpl;

/**
 * The files a chat-room client sends: for which account and client it uploads. An upload goes
 * through the SDK's upload (a token for the attachment's scene, then the file).
 */
public class RoomMediaHelper {

    private final Context context;

    private String accountId;

    private int roomClientId;

    public RoomMediaHelper(Context context, String accountId, int roomClientId) {
        this.context = context;
        this.accountId = accountId;
        this.roomClientId = roomClientId;
    }

    public synchronized void update(String accountId, int roomClientId) {
        this.accountId = accountId;
        this.roomClientId = roomClientId;
    }

    public UploadKeyBuilder.PendingRequest upload(boolean linked, int clientId, FileAttachmentImpl attachment, Object tag,
                                                  UploadListener<Object> listener) {
        NimLog.d("RoomMediaHelper", "upload " + attachment.getPath() + " for " + accountId + " " + clientId + ", linked " + linked);
        // The attachment's path and scene name pick the file and its upload token; the returned
        // request is the handle that cancel later takes.
        return UploadKeyBuilder.getInstance().upload(attachment.getPath(), null, tag, attachment.getSceneName(), false, listener);
    }

    public void cancel(UploadKeyBuilder.PendingRequest upload) {
        // Cancel acts only on the request that upload returned, so callers must keep that handle
        // to stop an upload.
        upload.cancel();
    }

    public synchronized void release() {
        NimLog.d("RoomMediaHelper", "release " + accountId + " " + roomClientId);
    }
}
