package com.netease.nimlib.sdk.avchat.constant;

/**
 *
 * 网络质量
 *
 */
public interface AVChatNetworkQuality {


    /**
     *
     * 视频关闭
     *
     */
    int VIDEO_OFF = -1;


    /**
     *
     * 很好
     *
     */
    int EXCELLENT = 0;

    /**
     *
     * 普通
     *
     */
    int ORDINARY = 1;


    /**
     *
     * 差
     *
     */
    int BAD = 2;


}
