package com.netease.nimlib.sdk.avchat.constant;

/**
 * 视频图像类型
 */

public interface AVChatImageFormat {

    /**
     * YUV 420 planar
     */
    int I420 = 1;

    /**
     * YUV NV21 (YCrCb420 semi-planar)
     */
    int NV21 = 13;
}
