package com.netease.nimlib.sdk.msg.model;

import java.io.Serializable;

/**
 * Which device details the SDK may read, set in SDKOptions.captureDeviceInfoConfig.
 */
public class CaptureDeviceInfoConfig implements Serializable {

    private final boolean first;

    private final boolean second;

    private final boolean third;

    public CaptureDeviceInfoConfig(boolean first, boolean second, boolean third) {
        this.first = first;
        this.second = second;
        this.third = third;
    }
}
