package com.netease.nimlib.sdk.avchat.constant;

/**
 * Detection targets: AUDIO is -1, and video codes 0 to 6 follow AVChatVideoQuality numbering,
 * where 720P is 5 and 540P is 6.
 */
public interface AVChatNetDetectType {

    /**
     *  音频
     */
    int AUDIO = -1;

    /**
     * 默认画质
     */
    int VIDEO_QUALITY_DEFAULT = 0;

    /**
     *
     * 视频编码480×360 15fps
     *
     */
    int VIDEO_QUALITY_LOW = 1;


    /**
     *
     * 视频编码640×480 15fps
     *
     */
    int VIDEO_QUALITY_MEDIUM = 2;

    /**
     *
     * 视频编码960×540 30fps
     *
     */
    int VIDEO_QUALITY_HIGH = 3;


    /**
     *
     * 视频编码480×360 15fps（内部测试使用）
     *
     */
    int VIDEO_QUALITY_480P = 4;

    /**
     *
     * 视频编码1280×720 15fps
     *
     */
    int VIDEO_QUALITY_720P = 5;

    /**
     *
     * 视频编码960×540 15fps
     *
     */
    int VIDEO_QUALITY_540P = 6;

}
