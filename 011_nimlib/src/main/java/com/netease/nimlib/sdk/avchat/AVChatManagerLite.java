/*
 * Abstract base API for calls and rooms: enableRtc prepares the engine before a call connects and
 * disableRtc gives the held resources back. Four of the six enableRtc overloads are marked
 * deprecated, leaving the no-argument and AVChatEngineConfig forms. One-to-one calls go through
 * call2, accept2 and hangUp2, and rooms through createRoom, joinRoom2 and leaveRoom2; each reports
 * its outcome through an AVChatCallback instead of a return value. Every observe method pairs a
 * callback with a register flag, so one method both adds and removes that callback.
 */
package com.netease.nimlib.sdk.avchat;

import com.netease.nimlib.avchat.AVChatManagerImpl;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.avchat.constant.AVChatType;
import com.netease.nimlib.sdk.avchat.model.AVChatCalleeAckEvent;
import com.netease.nimlib.sdk.avchat.model.AVChatChannelInfo;
import com.netease.nimlib.sdk.avchat.model.AVChatCommonEvent;
import com.netease.nimlib.sdk.avchat.model.AVChatControlEvent;
import com.netease.nimlib.sdk.avchat.model.AVChatData;
import com.netease.nimlib.sdk.avchat.model.AVChatEngineConfig;
import com.netease.nimlib.sdk.avchat.model.AVChatLiveTaskConfig;
import com.netease.nimlib.sdk.avchat.model.AVChatNotifyOption;
import com.netease.nimlib.sdk.avchat.model.AVChatOnlineAckEvent;
import com.netease.nimlib.sdk.avchat.model.AVChatParameters;
import com.netease.nimlib.sdk.avchat.model.AVChatServerAddresses;
import com.netease.nimlib.sdk.avchat.video.AVChatVideoCapturer;
import com.netease.nrtc.video.render.IVideoRender;

import java.util.List;

/**
 * 音视频通话管理基类
 */
public abstract class AVChatManagerLite {

    /**
     * 基类单例
     */
    public static AVChatManagerLite getInstance() {
        // Reads the same holder field as AVChatManager.getInstance, so both return one object.
        // This accessor only narrows the static type to the Lite API. A caller holding it reaches
        // the AVChatManager methods only through the subclass accessor or a cast.
        return AVChatManagerImpl.InstanceHolder.instance;
    }

    /**
     * 接通视频之前必须的调用接口
     */
    public abstract boolean enableRtc();

    /**
     * 接通视频之前必须的调用接口
     *
     * @param mediaTypeSet 媒体类型
     */
    @Deprecated
    public abstract boolean enableRtc(int mediaTypeSet);

    /**
     * 接通视频之前必须的调用接口<br>
     *
     * @param addresses 服务器地址
     */
    @Deprecated
    public abstract boolean enableRtc(AVChatServerAddresses addresses);

    /**
     * 接通音频之前必须的调用接口（分别控制音视频开关）
     */
    @Deprecated
    public abstract boolean enableRtc(int mediaType, boolean videoSend);

    /**
     * 接通音频之前必须的调用接口（分别控制音视频开关）
     *
     * @param addresses 服务器地址
     */
    @Deprecated
    public abstract boolean enableRtc(int mediaType, boolean videoSend, AVChatServerAddresses addresses);

    /**
     * 接通视频之前必须的调用接口
     *
     * @param config 参数选项{链接 {@link AVChatEngineConfig}}
     * @return 是否enable成功
     */
    public abstract boolean enableRtc(AVChatEngineConfig config);


    /**
     * 主动释放SDK持有的资源
     */
    public abstract boolean disableRtc();

    /**
     * 打开视频通道，在音频通话中使用。
     */
    public abstract boolean enableVideo();

    /**
     * 关闭视频通道，在视频通话中使用。
     */
    public abstract boolean disableVideo();

    /**
     * 主动呼叫（1对1)
     */
    public abstract void call2(String account, AVChatType callType, AVChatNotifyOption option, AVChatCallback<AVChatData> callback);

    /**
     * 接听（1对1)
     */
    public abstract void accept2(long chatId, AVChatCallback<Void> callback);

    /**
     * 挂断/取消（1对1)
     */
    public abstract void hangUp2(long chatId, AVChatCallback<Void> callback);

    /**
     * 创建一个房间
     */
    public abstract void createRoom(String channelName, String customInfo, AVChatCallback<AVChatChannelInfo> callback);

    /**
     * 创建一个房间
     */
    public abstract void createRoom(String channelName, String customInfo, List<AVChatLiveTaskConfig> list, AVChatCallback<AVChatChannelInfo> callback);

    /**
     * 加入一个房间
     */
    public abstract void joinRoom2(String channelName, AVChatType callType, AVChatCallback<AVChatData> callback);

    /**
     * 离开一个房间
     */
    public abstract void leaveRoom2(String channelName, AVChatCallback<Void> callback);

    /**
     * 发送控制指令(仅在已经接通的情况下才可以使用)
     */
    public abstract void sendControlCommand(long chatId, byte command, AVChatCallback<Void> callback);

    /**
     * 获取当前通话id
     */
    public abstract long getCurrentChatId();

    /**
     * 多人通话获取对应账号的uid
     */
    public abstract Long getUidByAccount(String account);


    /**
     * 设置频道场景
     */
    public abstract boolean setChannelProfile(int channelProfile);

    /**
     * 设置视频质量策略
     */
    public abstract boolean setVideoQualityStrategy(int strategy);

    /**
     * 设置原始视频帧的视频采集模块。采集模块自己实现视频采集，开发者可以使用自己的采集模块替换默认的采集模块。
     */
    public abstract boolean setupVideoCapturer(AVChatVideoCapturer videoCapturer);

    /**
     * 开始视频预览
     */
    public abstract boolean startVideoPreview();

    /**
     * 停止视频预览
     */
    public abstract boolean stopVideoPreview();

    /**
     * 设置通用参数
     */
    public abstract void setParameters(AVChatParameters parameters) throws IllegalArgumentException;

    /**
     * 设置AVChatParameters key相应的值。
     */
    public abstract <T> void setParameter(AVChatParameters.Key<T> key, T value) throws IllegalArgumentException;

    /**
     * 获取通用参数
     */
    public abstract AVChatParameters getParameters(AVChatParameters parameters);

    /**
     * 获取通用参数
     */
    public abstract <T> T getParameter(AVChatParameters.Key<T> key);

    /**
     * 本地音频是否静音
     */
    public abstract boolean isLocalAudioMuted();

    /**
     * 本地视频是否关闭
     */
    public abstract boolean isLocalVideoMuted();

    /**
     * 静音/恢复音频
     */
    public abstract void muteLocalAudio(boolean mute);

    /**
     * 静音/恢复视频
     */
    @Deprecated
    public abstract void muteLocalVideo(boolean mute);

    /**
     * 打开/关闭扬声器
     */
    public abstract void setSpeaker(boolean enabled);

    /**
     * 扬声器是否打开
     */
    public abstract boolean speakerEnabled();

    /**
     * 静音/恢复麦克风
     */
    public abstract void setMicrophoneMute(boolean mute);

    /**
     * 麦克风是否关闭
     */
    public abstract boolean isMicrophoneMute();

    /**
     * 多人场景中，用于控制某个成员音频的播放与停止
     */
    public abstract void muteRemoteAudio(String account, boolean muted);

    /**
     * 多人场景中，停止播放整个会话的语音
     */
    public abstract void muteAllRemoteAudio(boolean muted);

    /**
     * 动态切换音频输入通道
     */
    public abstract void selectAudioDevice(int device);

    /**
     * 多人场景中停止播放某个成员的视频
     */
    @Deprecated
    public abstract void muteRemoteVideo(String account, boolean muted);

    /**
     * 远端音频是否关闭(多人）
     */
    public abstract boolean isRemoteAudioMuted(String account);

    /**
     * 远端音频是否已关闭
     */
    public abstract boolean isAllRemoteAudioMuted();

    /**
     * 远端视频是否关闭（多人）
     */
    public abstract boolean isRemoteVideoMuted(String account);

    /**
     * 设置显示本地视频的窗口
     */
    public abstract boolean setupLocalVideoRender(IVideoRender render, boolean mirror, int mode);

    /**
     * 设置显示远端视频的窗口
     */
    public abstract boolean setupRemoteVideoRender(String account, IVideoRender render, boolean mirror, int mode);

    /**
     * 来电观察者
     */
    public abstract void observeIncomingCall(Observer<AVChatData> callback, boolean register);

    /**
     * 音视频连接状态回调
     */
    public abstract void observeAVChatState(AVChatStateObserverLite callback, boolean register);

    /**
     * 应答事件通知(被叫)
     */
    public abstract void observeCalleeAckNotification(Observer<AVChatCalleeAckEvent> callback, boolean register);

    /**
     * 接通事件通知（双方）
     */
    public abstract void observeOnlineAckNotification(Observer<AVChatOnlineAckEvent> callback, boolean register);

    /**
     * 挂断事件通知(双方)
     */
    public abstract void observeHangUpNotification(Observer<AVChatCommonEvent> callback, boolean register);

    /**
     * 网络通话控制事件通知
     */
    public abstract void observeControlNotification(Observer<AVChatControlEvent> callback, boolean register);

    /**
     * 通话结束后可调用此方法进行对通话评级
     */
    public abstract void rate(int score, String extra);
}
