/*
 * Carries the app key, bucket, account and chatroom identity for one upload, and derives the
 * address cache key from the app key and bucket. All fields are fixed at construction, and the
 * string fields may be null.
 */
package com.netease.nimlib.net.nos.lbs;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * 上传请求上下文。
 */
public class UploadContext {

    private final String appKey;

    private final String bucket;

    private final String account;

    private final boolean isChatroom;

    private final String roomId;

    private final int chatroomClientId;

    public UploadContext(@Nullable String appKey, @Nullable String bucket, @Nullable String account, boolean isChatroom,
                         @Nullable String roomId, int chatroomClientId) {
        this.appKey = appKey;
        this.bucket = bucket;
        this.account = account;
        this.isChatroom = isChatroom;
        this.roomId = roomId;
        this.chatroomClientId = chatroomClientId;
    }

    @Nullable
    public String getAccount() {
        return account;
    }

    /**
     * Builds a new key on every call through UploadCacheKey.of, so a null app key or bucket is
     * normalized there rather than here.
     */
    @NonNull
    public UploadCacheKey getCacheKey() {
        return UploadCacheKey.of(appKey, bucket);
    }

    @Override
    public String toString() {
        return "IMNosUploadContext{" +
                "appKey='" + appKey + '\'' +
                ", bucket='" + bucket + '\'' +
                ", account='" + account + '\'' +
                ", chatroom=" + isChatroom +
                ", roomId='" + roomId + '\'' +
                ", chatroomClientId=" + chatroomClientId +
                '}';
    }

}
