/*
 * Strategy codes chosen when joining a channel: favour a steady frame rate, favour image clarity,
 * or use low-bitrate settings for screen sharing.
 */
package com.netease.nimlib.sdk.avchat.constant;

public interface AVChatVideoQualityStrategy {

    /**
     *
     * 加入通道时视频模块提供稳定帧率策略
     *
     */
    int PreferFrameRate = 1;

    /**
     *
     * 加入通道时视频模块提供清晰图像策略
     *
     */
    int PreferImageQuality = 2;



    /**
     *
     * 加入通道时视频模块会配置低码率和低帧率的参数
     *
     */
    int ScreenSharing   = 3;


}
