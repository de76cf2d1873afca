/*
 * Declares the base call API as abstract methods, with getInstance returning the implementation
 * held by AVChatManagerImpl. The contract falls into four groups: engine lifecycle through the
 * enableRtc overloads and disableRtc; point-to-point calls and multi-party rooms, whose outcome
 * comes back through an AVChatCallback; local and remote audio/video controls, whose results, if
 * any, come from the return value; and observer registration, where one method both adds and
 * removes a listener depending on its register flag. Beyond the instance lookup, the class holds
 * no state and no logic.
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
 * AVChatManager extends this class with the extended features such as recording, mixing and stream
 * publishing. Every method here is abstract. Room methods identify the room by a String name,
 * while accept2, hangUp2 and sendControlCommand take a long channel id, which is the form
 * getCurrentChatId returns.
 */
public abstract class AVChatManagerLite {

    //获取单例对象
    public static AVChatManagerLite getInstance() {
        // Reads the same static field as AVChatManager.getInstance, so both accessors hand out one
        // object, typed here as the base class. The field lives in a nested holder class. By
        // Java's class-initialization rules, that holder is initialized on the first access to the
        // field, not when AVChatManagerLite itself is loaded.
        return AVChatManagerImpl.InstanceHolder.instance;
    }

    /**
     * 开启音视频引擎
     */
    public abstract boolean enableRtc();

    /**
     * 开启音视频引擎
     */
    @Deprecated
    public abstract boolean enableRtc(int channelType);

    /**
     * 开启音视频引擎，指定服务器地址
     */
    @Deprecated
    public abstract boolean enableRtc(AVChatServerAddresses server);

    /**
     * 开启音视频引擎
     */
    @Deprecated
    public abstract boolean enableRtc(int channelType, boolean enableAlRecording);

    /**
     * Deprecated overload taking all three legacy inputs at once: the channel type, the recording
     * flag and a server address set. The other deprecated overloads each take a subset of these.
     * Engine settings are otherwise passed through enableRtc(AVChatEngineConfig), and enableRtc()
     * takes none.
     */
    @Deprecated
    public abstract boolean enableRtc(int channelType, boolean enableAlRecording, AVChatServerAddresses server);

    /**
     * 开启音视频引擎
     *
     * @param config 引擎配置参数
     */
    public abstract boolean enableRtc(AVChatEngineConfig config);

    /**
     * 关闭音视频引擎
     */
    public abstract boolean disableRtc();

    /**
     * 启用视频功能
     */
    public abstract boolean enableVideo();

    /**
     * 关闭视频功能
     */
    public abstract boolean disableVideo();

    /**
     * 发起点对点呼叫<br>
     *
     * @param account 被叫账号
     * @param callTypeEnum 通话类型，音频或视频<br>
     * @param notifyOption 通知选项
     * @param callback 拨打的结果回调
     */
    public abstract void call2(String account, final AVChatType callTypeEnum, AVChatNotifyOption notifyOption, final AVChatCallback<AVChatData> callback);

    /**
     * 接听点对点呼叫 <br>
     *
     * @param channelId 通话id<br>
     * @param callback 接听结果回调
     */
    public abstract void accept2(final long channelId, final AVChatCallback<Void> callback);

    /**
     * 挂断点对点通话
     */
    public abstract void hangUp2(long channelId, AVChatCallback<Void> callback);

    /**
     * 创建多人通话房间
     */
    public abstract void createRoom(String name, String extra, final AVChatCallback<AVChatChannelInfo> callback);

    /**
     * 创建多人通话房间，并带上直播任务配置
     */
    public abstract void createRoom(String name, String extra, List<AVChatLiveTaskConfig> config, final AVChatCallback<AVChatChannelInfo> callback);

    /**
     * 加入房间
     *
     * @param channelId 房间名
     * @param type 通话类型
     * @param callback 结果回调
     */
    public abstract void joinRoom2(final String channelId, AVChatType type, final AVChatCallback<AVChatData> callback);

    /**
     * 离开房间
     */
    public abstract void leaveRoom2(String name, final AVChatCallback<Void> callback);

    /**
     * 发送控制命令
     *
     * @param channelId 通话id
     * @param controlCommand 控制命令
     */
    public abstract void sendControlCommand(long channelId, byte controlCommand, AVChatCallback<Void> callback);

    /**
     * 获取当前通话id
     */
    public abstract long getCurrentChatId();

    /**
     * 根据account获取uid
     */
    public abstract Long getUidByAccount(String account);


    /**
     * 设置通话模式
     * @param mode 通话模式
     */
    public abstract boolean setChannelProfile(int mode);

    /**
     * 设置视频画质策略
     */
    public abstract boolean setVideoQualityStrategy(int strategy);

    /**
     * 设置视频采集器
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
     * 设置通话参数
     *
     * @param avChatParameters 参数
     */
    public abstract void setParameters(AVChatParameters avChatParameters) throws IllegalArgumentException;

    /**
     * 设置单个通话参数
     *
     * @param key 参数键
     */
    public abstract <T> void setParameter(AVChatParameters.Key<T> key, T value) throws IllegalArgumentException;

    /**
     * 获取通话参数
     */
    public abstract AVChatParameters getParameters(AVChatParameters avChatParameters);

    /**
     * 获取单个通话参数
     */
    public abstract <T> T getParameter(AVChatParameters.Key<T> key);

    /**
     * 本地音频是否被禁用
     */
    public abstract boolean isLocalAudioMuted();

    /**
     * 本地视频是否被禁用
     */
    public abstract boolean isLocalVideoMuted();

    /**
     * 禁用或启用本地音频
     *
     * @param muted 是否禁用
     */
    public abstract void muteLocalAudio(boolean muted);

    /**
     * 禁用或启用本地视频
     */
    @Deprecated
    public abstract void muteLocalVideo(boolean muted);

    /**
     * 开启/关闭扬声器
     *
     * @param enable true :扬声器播放, false :听筒播放
     */
    public abstract void setSpeaker(boolean enable);

    /**
     * @return 是否开启了扬声器
     */
    public abstract boolean speakerEnabled();

    /**
     * 设置麦克风静音
     *
     * @param mute 是否静音
     */
    public abstract void setMicrophoneMute(boolean mute);

    /**
     * 判断麦克风是否静音
     */
    public abstract boolean isMicrophoneMute();

    /**
     * 远端某个用户声音播放的启用和禁用
     *
     * @param account 远端用户的帐号
     * @param muted 是否禁用
     */
    public abstract void muteRemoteAudio(String account, boolean muted);

    /**
     * 远端所有用户声音播放的启用和禁用
     *
     * @param muted 是否禁用
     */
    public abstract void muteAllRemoteAudio(boolean muted);


    /**
     * 切换音频输出设备
     *
     * @param audio_output_device_xxx 音频输出设备
     */
    public abstract void selectAudioDevice(int audio_output_device_xxx);

    /**
     * 禁用或启用远端视频
     */
    @Deprecated
    public abstract void muteRemoteVideo(String account, boolean muted);

    /**
     * 远端音频播放是否被禁用
     */
    public abstract boolean isRemoteAudioMuted(String account);

    /**
     * A query paired by name with muteAllRemoteAudio and kept apart from the per-account
     * isRemoteAudioMuted(String). Whether the two agree is left to the implementation, since this
     * class declares only the signature.
     */
    public abstract boolean isAllRemoteAudioMuted();

    /**
     * 远端视频是否被禁用
     */
    public abstract boolean isRemoteVideoMuted(String account);

    /**
     * 设置本地视频渲染
     *
     * @param render 渲染对象
     * @param mirror 是否镜像
     * @param zOrderMediaOverlay 显示层级
     */
    public abstract boolean setupLocalVideoRender(IVideoRender render, boolean mirror, int zOrderMediaOverlay);

    /**
     * 设置远端视频渲染
     *
     * @param account 远端用户的帐号
     * @return 是否设置成功
     */
    public abstract boolean setupRemoteVideoRender(String account, IVideoRender render, boolean mirror, int zOrderMediaOverlay);

    /**
     * 观察或注销来电通知
     */
    public abstract void observeIncomingCall(Observer<AVChatData> observer, boolean register);

    /**
     * 注册或注销通话状态观察者
     */
    public abstract void observeAVChatState(AVChatStateObserverLite observer, boolean register);

    /**
     * 观察被叫方回应通知
     */
    public abstract void observeCalleeAckNotification(Observer<AVChatCalleeAckEvent> observer, boolean register);

    /**
     * 观察在线回应通知
     */
    public abstract void observeOnlineAckNotification(Observer<AVChatOnlineAckEvent> ackObserver, boolean register);

    /**
     * 观察或注销挂断通知
     */
    public abstract void observeHangUpNotification(Observer<AVChatCommonEvent> observer, boolean register);

    /**
     * 观察控制命令通知
     */
    public abstract void observeControlNotification(Observer<AVChatControlEvent> observer, boolean register);

    /**
     * 对通话评分
     *
     * @param score 分数
     * @param tag 问题描述
     */
    public abstract void rate(int score, String tag);

}
