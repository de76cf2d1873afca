package com.netease.nimlib.sdk.avchat;

import com.netease.nimlib.sdk.avchat.model.AVChatAudioFrame;
import com.netease.nimlib.sdk.avchat.model.AVChatNetworkStats;
import com.netease.nimlib.sdk.avchat.model.AVChatSessionStats;
import com.netease.nimlib.sdk.avchat.model.AVChatVideoFrame;
import com.netease.nrtc.sdk.common.VideoFilterParameter;
import com.netease.nrtc.sdk.video.VideoFrame;

import java.util.Map;
import java.util.Set;

/**
 * 音视频状态回调
 */
public interface AVChatStateObserverLite {
    /**
     * 加入房间回调
     * @param error 结果码
     * @param channelName 房间名
     * @param account 用户account
     * @param uid  用户在房间中的id
     */
    void onJoinedChannel(int error, String channelName, String account, int uid);

    /**
     * 远端用户加入房间<br>
     * @param account 远端用户account
     */
    void onUserJoined(String account);

    /**
     * 远端用户离开房间
     * @param account 用户account
     * @param event 离开原因
     */
    void onUserLeave(String account, int event);

    /**
     * 本地用户离开房间<br>
     */
    void onLeaveChannel();

    /**
     * 协议不兼容
     * @param protocolCode 协议码
     */
    void onProtocolIncompatible(int protocolCode);

    /**
     * 与服务器断开
     * @param error 错误码
     */
    void onDisconnectServer(int error);

    /**
     * 通话时的网络状况
     * @param account 用户account
     * @param quality 网络质量
     * @param stats 网络统计
     */
    void onNetworkQuality(String account, int quality, AVChatNetworkStats stats);

    /**
     * 通话建立 <p>
     */
    void onCallEstablished();

    /**
     * 设备事件<p>
     * @param event 事件
     * @param deviceId 设备信息
     */
    void onDeviceEvent(int event, String deviceId);

    /**
     * 网络类型变化
     * @param networkType 网络类型
     */
    void onConnectionTypeChanged(int networkType);


    /**
     * 第一帧视频可用
     * @param account 用户account
     */
    void onFirstVideoFrameAvailable(String account);

    /**
     * 第一帧视频渲染完成
     * @param account 用户account
     */
    void onFirstVideoFrameRendered(String account);

    /**
     * 视频分辨率变化
     * @param account 用户account
     * @param width 宽度
     * @param height 高度
     * @param degrees 旋转角度
     */
    void onVideoFrameResolutionChanged(String account, int width, int height, int degrees);



    /**
     * 视频帧率汇报
     * @param fps 当前帧率
     */
    void onVideoFpsReported(String account, int fps);

    /**
     * 本地视频帧处理
     * @param frame 当前视频帧
     */
    boolean onVideoFrameFilter(AVChatVideoFrame frame, boolean maybeDualInput);

    /**
     * 本地视频帧处理
     * @param src 当前捕获帧
     * @param dst 待输出帧
     * @param parameter 处理参数
     */
    boolean onVideoFrameFilter(VideoFrame src, VideoFrame[] dst, VideoFilterParameter parameter);

    /**
     * 音频帧处理
     */
    boolean onAudioFrameFilter(AVChatAudioFrame frame);

    /**
     * 音频输出设备变化
     * @param outputDevice 当前输出设备
     */
    void onAudioDeviceChanged(int outputDevice, Set<Integer> availableDevices, boolean needSwitchSuccess);

    /**
     * 说话者音量汇报
     * @param volumeMap 说话者及其音量
     * @param recordVolume 本地采集音量
     */
    void onReportSpeaker(Map<String, Integer> volumeMap, int recordVolume);

    /**
     * 通话统计信息
     */
    void onSessionStats(final AVChatSessionStats stats);

    /**
     * 直播事件
     * @param type 事件类型
     */
    void onLiveEvent(int type);
}
