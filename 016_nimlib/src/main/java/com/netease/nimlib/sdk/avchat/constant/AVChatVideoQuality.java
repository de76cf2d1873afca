package com.netease.nimlib.sdk.avchat.constant;

/**
 *
 * 视频编码分辨率
 *
 */
public interface AVChatVideoQuality {

    /**
     * 默认画质 480 * 360 15fps,
     */
    int QUALITY_DEFAULT = 0;

    /**
     * 480x360 15fps
     */
    int QUALITY_LOW = 1;

    /**
     * 640x480 15fps
     */
    int QUALITY_MEDIUM = 2;

    /**
     * 960x540 30fps
     */
    int QUALITY_HIGH = 3;

    /**
     *
     * 480x360 30fps
     *
     */
    int QUALITY_480P = 4;

    /**
     *
     * 960x540 15fps
     *
     */
    int QUALITY_540P = 6;

    /**
     *
     * 1280x720 15fps
     *
     */
    int QUALITY_720P = 5;
}
