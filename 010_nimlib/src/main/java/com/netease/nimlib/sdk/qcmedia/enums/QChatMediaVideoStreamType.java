package com.netease.nimlib.sdk.qcmedia.enums;

/**
 * A member's video stream: the full one or the small one.
 */
public enum QChatMediaVideoStreamType {
    HIGH,
    LOW
}
