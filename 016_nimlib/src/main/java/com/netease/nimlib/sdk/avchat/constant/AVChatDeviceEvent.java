package com.netease.nimlib.sdk.avchat.constant;

/**
 *
 * 设备当前状态回调
 *
 */
public interface AVChatDeviceEvent {
    /**
     *
     * 相机正在打开回调
     *
     */
    int VIDEO_CAMERA_OPENING = 1001;

    /**
     *
     * 相机打开失败
     *
     */
    int VIDEO_CAMERA_OPEN_ERROR = 1002;


    /**
     *
     * 相机卡死
     *
     */
    int VIDEO_CAMERA_RUNNING_FREEZED = 1003;


    /**
     *
     * 相机已关闭
     *
     */
    int VIDEO_CAMERA_CLOSED = 1004;

    /**
     *
     * 相机已打开
     *
     */
    int VIDEO_CAMERA_OPENED = 1005;


    /**
     *
     * 双摄切换成功回调
     *
     */
    int VIDEO_CAMERA_SWITCH_OK = 1110;

    /**
     *
     * 双摄切换失败回调
     *
     */
    int VIDEO_CAMERA_SWITCH_ERROR = 1111;

    /**
     *
     * 录音将要打开
     *
     */
    int AUDIO_RECORDER_OPENING = 3001;


    /**
     *
     * 录音打开失败
     *
     */
    int AUDIO_RECORDER_OPEN_ERROR = 3002;


    /**
     *
     * 录音已关闭
     *
     */
    int AUDIO_RECORDER_CLOSED = 3004;

    /**
     *
     * 录音已打开
     *
     */
    int AUDIO_RECORDER_OPENED = 3005;


    /**
     * 录音通路卡死
     *
     */
    int AUDIO_RECORDER_RUNNING_FREEZED = 3003;

    /**
     *
     * 开始混音时通知
     *
     */
    int AUDIO_MIXING_STARTED = 3101;

    /**
     *
     * 通知混音出错
     *
     */
    int AUDIO_MIXING_ERROR = 3102;

    /**
     *
     * 通知文件混音结束
     *
     */
    int AUDIO_MIXING_FINISHED = 3104;
}
