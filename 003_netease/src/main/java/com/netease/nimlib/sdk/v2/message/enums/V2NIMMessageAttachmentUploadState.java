/*
 * Pairs each upload state of a message's attachment with a code from 0 to 3 and maps codes back to
 * states.
 */
package com.netease.nimlib.sdk.v2.message.enums;

/**
 * Upload state of a message's file.
 */
public enum V2NIMMessageAttachmentUploadState {
    V2NIM_MESSAGE_ATTACHMENT_UPLOAD_STATE_UNKNOWN(0),
    V2NIM_MESSAGE_ATTACHMENT_UPLOAD_STATE_SUCCEEDED(1),
    V2NIM_MESSAGE_ATTACHMENT_UPLOAD_STATE_FAILED(2),
    V2NIM_MESSAGE_ATTACHMENT_UPLOAD_STATE_UPLOADING(3);

    private final int value;

    V2NIMMessageAttachmentUploadState(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    /**
     * Unknown codes fall back to UNKNOWN (code 0): typeOfValue(3) gives UPLOADING, typeOfValue(8)
     * gives UNKNOWN, never null.
     */
    public static V2NIMMessageAttachmentUploadState typeOfValue(int value) {
        for (V2NIMMessageAttachmentUploadState type : values()) {
            if (type.value == value) {
                return type;
            }
        }
        return V2NIM_MESSAGE_ATTACHMENT_UPLOAD_STATE_UNKNOWN;
    }
}
