package com.netease.nimlib.net.upload;

/**
 * What an upload takes from its NOS token and its caller: the bucket and object name the file is
 * stored under, the token that allows it, the file's MIME type, and whether an interrupted upload
 * of the same file may go on where it stopped.
 */
public class UploadParams {

    private final String bucketName;

    private final String objectName;

    private final String uploadToken;

    private final String contentType;

    private final boolean resumable;

    public UploadParams(String bucketName, String objectName, String uploadToken, String contentType, boolean resumable) {
        this.bucketName = bucketName;
        this.objectName = objectName;
        this.uploadToken = uploadToken;
        this.contentType = contentType;
        this.resumable = resumable;
    }

    public String getBucketName() {
        return bucketName;
    }

    public String getObjectName() {
        return objectName;
    }

    public String getUploadToken() {
        return uploadToken;
    }

    public String getContentType() {
        return contentType;
    }

    public boolean isResumable() {
        return resumable;
    }
}
