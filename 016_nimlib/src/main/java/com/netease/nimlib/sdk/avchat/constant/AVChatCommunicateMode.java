package com.netease.nimlib.sdk.avchat.constant;

/**
 *
 * 会话类型
 *
 */
public interface AVChatCommunicateMode {

    /**
     *
     * 点对点视频聊天
     */
    int VIDEO_MODE = 1;

    /**
     *
     * 点对点音频聊天
     */
    int AUDIO_MODE = 2;

}
