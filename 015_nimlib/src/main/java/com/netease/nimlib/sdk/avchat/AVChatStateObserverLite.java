package com.netease.nimlib.sdk.avchat;

import com.netease.nimlib.sdk.avchat.model.AVChatAudioFrame;
import com.netease.nimlib.sdk.avchat.model.AVChatNetworkStats;
import com.netease.nimlib.sdk.avchat.model.AVChatSessionStats;
import com.netease.nimlib.sdk.avchat.model.AVChatVideoFrame;

import java.util.Map;

/** 音视频功能生命周期及错误监听器 基础
 */

public interface AVChatStateObserverLite {

    /**
     * 频道加入相关回调
     *
     * @param code 结果码
     * @param chatId rtc房间号
     * @param channelId 频道号
     * @param elapsed 耗时
     */
    void onJoinedChannel(int code, String chatId, String channelId, int elapsed);

    /**
     * 用于通知有人加入
     *
     * @param account 加入人员的账号
     */
    void onUserJoined(String account);

    /**
     * 用于通知有人离开
     *
     * @param account 离开人员的账号
     * @param event   离开事件
     */
    void onUserLeave(String account, int event);

    /**
     * 离开频道回调
     */
    void onLeaveChannel();

    /**
     * 协议不兼容
     * @param status 状态码
     */
    void onProtocolIncompatible(int status);

    /**
     * 与服务器断开连接
     * @param code 错误码
     */
    void onDisconnectServer(int code);


    /**
     * 网络质量回调
     */
    void onNetworkQuality(String account, int quality, AVChatNetworkStats stats);

    /**
     * 通话建立回调
     */
    void onCallEstablished();

    /**
     * 设备事件
     *
     * @param deviceEvent 设备事件
     * @param deviceName  设备名称
     */
    void onDeviceEvent(int deviceEvent, String deviceName);

    /**
     * 网络连接类型改变回调
     * @param netType - 当前已经连接网络类型
     */
    void onConnectionTypeChanged(int netType);
    /**
     * 本地或某路远端视频的第一帧可用时，会收到此回调
     *
     * @param account 对应用户account
     */
    void onFirstVideoFrameAvailable(String account);

    /**
     * 本地或某路远端视频的第一帧渲染到相应视图上时，会收到此回调
     *
     * @param account 对应用户account
     */
    void onFirstVideoFrameRendered(String account);

    /**
     * 视频分辨率发生变化回调
     *
     * @param account 对应用户account
     * @param width   视频的宽
     * @param height  视频的高
     * @param rotate  视频的旋转角度
     */
    void onVideoFrameResolutionChanged(String account, int width, int height, int rotate);

    /**
     * 视频FPS回调
     *
     * @param account 对应用户account
     * @param fps     视频的fps
     */
    void onVideoFpsReported(String account, int fps);

    /**
     * 获取视频数据上报
     *
     * @param frame   数据类
     * @param isLocal true代表本地数据
     */
    boolean onVideoFrameFilter(AVChatVideoFrame frame, boolean isLocal);

    /**
     * 获取本地音频数据上报
     *
     * @param frame 音频帧数据
     * @return 处理结果
     */
    boolean onAudioFrameFilter(AVChatAudioFrame frame);

    /**
     * 音频播放设备发生变化通知
     * @param device 当前音频播放设备类型,
     * rtc device types in {@link com.netease.nimlib.sdk.avchat.constant.AVChatAudioOutputDevice}
     */
    void onAudioDeviceChanged(int device);

    /**
     * 活跃音频信息回调
     *
     * @param volumeMap   每个用户的音量
     * @param totalVolume 总的音量
     */
    void onReportSpeaker(Map<String, Integer> volumeMap, int totalVolume);

    /**
     * 通话相关的视/音频统计信息
     * @param stats {@link AVChatSessionStats}
     */
    void onSessionStats(AVChatSessionStats stats);

    /**
     * 直播事件回调
     * @param liveEvent 直播事件
     */
    void onLiveEvent(int liveEvent);
}
