/*
 * Holds the device id passed to getRTCChannelToken when asking for an RTC room token.
 */
package com.netease.nimlib.qchat.inner.sdk.param;

import androidx.annotation.NonNull;

public class QChatGetRTCChannelTokenParam {

    @NonNull
    private final String deviceId;

    public QChatGetRTCChannelTokenParam(@NonNull String deviceId) {
        this.deviceId = deviceId;
    }

    @NonNull
    public String getDeviceId() {
        return deviceId;
    }
}
