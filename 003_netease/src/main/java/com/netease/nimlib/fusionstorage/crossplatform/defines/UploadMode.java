package com.netease.nimlib.fusionstorage.crossplatform.defines;

/**
 * 上传方式
 */
public interface UploadMode {
    /**
     * region上载方式
     */
    int UPLOAD_WITH_REGION = 1;
    /**
     * endpoint上载方式
     */
    int UPLOAD_WITH_ENDPOINT = 2;
}
