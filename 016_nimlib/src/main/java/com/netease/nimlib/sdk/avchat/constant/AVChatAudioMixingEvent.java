package com.netease.nimlib.sdk.avchat.constant;

/**
 *
 * 混音事件
 *
 */
public interface AVChatAudioMixingEvent {

    /**
     *
     * 开始混音时通知
     *
     */
    int MIXING_STARTED = 3101;

    /**
     *
     * 通知混音出错
     *
     */
    int MIXING_ERROR = 3102;


    /**
     *
     * 通知文件混音结束（本地文件混音会有结束回调，网络文件和麦克风混音不会有）
     *
     */
    int MIXING_FINISHED = 3104;
}
