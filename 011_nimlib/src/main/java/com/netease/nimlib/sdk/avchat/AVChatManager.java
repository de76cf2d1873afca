/*
 * Abstract full call-manager API that extends AVChatManagerLite with a network proxy, external
 * audio input and mixing streams, audio/video recording, snapshots, audio mixing files and sound
 * effects, and captured-audio playback. It also adds video publish/subscribe with simulcast and
 * fallback, remote and playback audio callbacks, record observers and communicate-mode switching.
 * Most operations report their outcome as a boolean or an int status, and some of their docs set
 * an order, such as setting captured-audio volume only after joining a channel. getInstance hands
 * out the shared implementation instance, while checkPermission is static and works without it.
 */
package com.netease.nimlib.sdk.avchat;

import android.content.Context;

import com.netease.nimlib.avchat.AVChatManagerImpl;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.avchat.model.AVChatNetworkProxy;
import com.netease.nrtc.engine.rawapi.IRtcEngine;

import java.util.List;

/**
 * 音视频通话管理基类
 */
public abstract class AVChatManager extends AVChatManagerLite {

    /**
     * 基类单例
     */
    public static AVChatManager getInstance() {
        // Returns the same holder field as AVChatManagerLite.getInstance, so both accessors yield
        // one object. Since this method compiles with an AVChatManager return type, that object
        // also carries every method declared here. As a static method it hides the superclass one,
        // so the class named at the call site decides which accessor runs.
        return AVChatManagerImpl.InstanceHolder.instance;
    }

    /**
     * 设置网络代理, 不设置代理，可不调用
     */
    public abstract void setNetworkProxy(AVChatNetworkProxy proxy);

    /**
     * Read counterpart to setNetworkProxy. What it reports, including before any proxy is set, is
     * left to the implementation.
     */
    public abstract AVChatNetworkProxy getNetworkProxy();

    /**
     * 开启/关闭外部音频源
     */
    public abstract boolean setExternalAudioSource(boolean enable);

    /**
     * 上插语音数据
     */
    public abstract int pushExternalAudioData(byte[] data, int offset, int length, int sampleRate, int channel, boolean isFragment) throws NullPointerException, IllegalArgumentException;

    /**
     * 开始音视频混合录制。
     */
    public abstract boolean startAVRecording(String recordPath);

    /**
     * 停止音视频混合录制
     */
    public abstract boolean stopAVRecording(String recordFilePath);

    /**
     * 开始音频录制
     */
    public abstract boolean startAudioRecording();

    /**
     * 开始音频录制,可设置录制样本率
     */
    public abstract boolean startAudioRecording(int sampleRate);

    /**
     * 停止音频录制
     */
    public abstract boolean stopAudioRecording();

    /**
     * 观众模式
     */
    public abstract boolean enableAudienceRole(boolean isEnable);

    /**
     * 是否观众模式
     */
    public abstract boolean isAudienceRole();

    /**
     * 检测是否拥有必须的权限。
     */
    public static List<String> checkPermission(Context context) {
        // Static and independent of the singleton, so it needs no manager instance. It returns the
        // list from IRtcEngine.checkPermission for the given context as is, with no filtering
        // here.
        return IRtcEngine.checkPermission(context);
    }

    /**
     * 获取当前视频截图
     */
    public abstract boolean takeSnapshot(String recordPath);

    /**
     * 开始播放混音文件
     */
    public abstract boolean startAudioMixing(String mixPath, boolean onlyLocalPlayback, boolean mute, int loopCount, float pitch);

    /**
     * 设置混音文件本端回放音量
     */
    public abstract boolean setAudioMixingPlaybackVolume(float volume);

    /**
     * 设置混音文件远端传输音量
     */
    public abstract boolean setAudioMixingSendVolume(float volume);

    /**
     * 设置混音文件当前播放进度
     */
    public abstract boolean seekAudioMixing(long time);

    /**
     * 停止混音播放
     */
    public abstract boolean stopAudioMixing();

    /**
     * 恢复混音播放
     */
    public abstract boolean resumeAudioMixing();

    /**
     * 暂停混音播放
     */
    public abstract boolean pauseAudioMixing();

    /**
     * 预加载音效
     */
    public abstract void preloadAudioEffect(int effectId, String effectPath);

    /**
     * 播放音效
     */
    public abstract boolean playAudioEffect(int effectId, int loopCount, boolean isOnlyLocalPlayback, float pitch);

    /**
     * 停止播放音效
     */
    public abstract boolean stopPlayAudioEffect(int effectId);

    /**
     * 超时事件通知
     */
    @Deprecated
    public abstract void observeTimeoutNotification(Observer<Long> callback, boolean register);

    /**
     * 开始播放采集音频
     */
    public abstract boolean startPlayCapturedAudio();

    /**
     * 停止播放采集音频
     */
    public abstract boolean stopPlayCapturedAudio();

    /**
     * 设置播放采集音频音量（该方法请在加入频道后调用）
     */
    public abstract boolean setPlayCapturedAudioVolume(float volume);

    /**
     * 设置自己是否为主会场
     */
    public abstract void setAsMainArea(String account, AVChatRoomServerCallback callback);

    /**
     * 开启/关闭外部混音源
     */
    public abstract boolean setExternalAudioMixingStream(boolean enable, boolean isSendOut, boolean isLocalPlayback);

    /**
     * 上插混音数据
     */
    public abstract int pushExternalAudioMixingStream(byte[] data, int offset, int length, int sampleRate);

    /**
     * 设置自动推拉流
     */
    public abstract int setAutoPublish(boolean autoPublishVideo, boolean autoSubscribeAudio);

    /**
     * 获取自动推流的设置
     */
    public abstract boolean isAutoPublishVideo();

    /**
     * 获取自动拉流的设置
     */
    public abstract boolean isAutoSubscribeVideo();

    /**
     * 获取自动拉流的设置
     */
    public abstract boolean isAutoSubscribeAudio();

    /**
     * 设置本地视频大小流
     */
    public abstract int setLocalVideoSimulcastModel(int model);

    /**
     * 主动推流
     */
    public abstract int publishVideo();

    /**
     * 取消推流
     */
    public abstract int unpublishVideo();

    /**
     * 订阅指定用户的视频流
     */
    public abstract int subscribeVideo(String account, int streamType);

    /**
     * 取消订阅指定用户的视频流
     */
    public abstract int unsubscribeVideo(String account);

    /**
     * 订阅所有当前会议中的音频流
     */
    public abstract int subscribeActiveAudio();

    /**
     * 取消订阅所有当前会议中的音频流
     */
    public abstract int unsubscribeActiveAudio();

    /**
     * 设置推流失败时的降级回退选项
     */
    public abstract int setPublishFallbackOption(int option);

    /**
     * 注册远端用户的音频数据回调
     *
     * @param account  --  远端用户
     * @param callBack --  回调
     */
    public abstract boolean registerRemoteAudioCallBack(String account, IAVChatRemoteAudioCallBack callBack);

    /**
     * 注册麦克风收集的音频数据回调
     *
     * @param callBack --  回调
     */
    public abstract boolean registerPlayAudioCallBack(IAVChatPlayAudioCallBack callBack);

    /**
     * 注册会话录制观察者
     */
    public abstract void registerAVChatRecordObserver(IAVChatRecordObserver observer, boolean register);

    /**
     *  连接状态检测
     *
     */
    public abstract int getConnectStatus();


    /**
     * 切换互动直播模式和语聊房模式
     */
    public abstract int switchCommunicateMode(int communicateMode);
}
