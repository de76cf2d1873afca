/*
 * Maps the attachment download kinds (source file, thumbnail and video cover) to the codes 0, 1
 * and 2. typeOfValue finds a kind from its code.
 */
package com.netease.nimlib.sdk.v2.storage.enums;

/**
 * 消息下载附件下载类型
 */
public enum V2NIMDownloadAttachmentType {

    V2NIM_DOWNLOAD_ATTACHMENT_TYPE_SOURCE(0),

    V2NIM_DOWNLOAD_ATTACHMENT_TYPE_THUMBNAIL(1),

    V2NIM_DOWNLOAD_ATTACHMENT_TYPE_VIDEO_COVER(2);

    V2NIMDownloadAttachmentType(int value) {
        this.value = value;
    }

    private final int value;

    public static V2NIMDownloadAttachmentType typeOfValue(int value) {
        for (V2NIMDownloadAttachmentType status : V2NIMDownloadAttachmentType.values()) {
            if (status.value == value) {
                return status;
            }
        }
        // An unknown code falls back to SOURCE instead of returning null, so typeOfValue(5)
        // returns SOURCE.
        return V2NIM_DOWNLOAD_ATTACHMENT_TYPE_SOURCE;
    }

    public int getValue() {
        return value;
    }
}
