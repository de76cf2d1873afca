package com.netease.nimlib.sdk.avchat;

import android.content.Context;

import com.netease.nimlib.avchat.AVChatManagerImpl;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.avchat.model.AVChatNetworkProxy;
import com.netease.nrtc.engine.rawapi.IRtcEngine;

import java.util.List;

/**
 * 音视频功能对象 <br>
 */
public abstract class AVChatManager extends AVChatManagerLite{

    /**
     * 获取单例对象
     */
    public static AVChatManager getInstance() {
        // This returns the same holder field as AVChatManagerLite.getInstance(), so both methods
        // hand out one object. The field is returned here as an AVChatManager without a cast, so
        // the object always has the full API below, not only the Lite one.
        return AVChatManagerImpl.InstanceHolder.instance;
    }

    /**
     * 设置网络代理服务器地址
     */
    public abstract void setNetworkProxy(AVChatNetworkProxy proxy);

    /**
     * 获取网络代理服务器地址
     */
    public abstract AVChatNetworkProxy getNetworkProxy();

    /**
     * 启用或关闭外部音频数据源，外部音频数据通过{@link #pushExternalAudioData}输入。
     *
     * @param enable true为enable, false为disable
     */
    public abstract boolean setExternalAudioSource(boolean enable);

    /**
     * 输入外部音频数据
     *
     * @param buffer 外部输入音频数据内容
     * @param offset 音频数据在buffer中的偏移量
     * @param sz     输入的音频数据大小
     * @param sample_rate 采样率
     * @param channel 通道数
     * @param syncMode 是否以同步阻塞方式投递音频数据
     */
    public abstract int pushExternalAudioData(byte[] buffer,int offset, int sz, int sample_rate, int channel, boolean syncMode)
            throws NullPointerException, IllegalArgumentException;

    /**
     * 开始音视频录制
     * @param account 录制对应的account
     * @return 是否正确启动录制
     */
    public abstract boolean startAVRecording(String account);

    /**
     * 结束音视频录制
     * @param account 录制对应的account
     * @return 是否正确停止录制
     */
    public abstract boolean stopAVRecording(String account);

    /**
     * 开始音频录制
     * @return 是否正确启动录制
     */
    public abstract boolean startAudioRecording();

    /**
     * 开始音频录制
     * @param channel 录制的音频类型
     * @return 是否正确启动录制
     */
    public abstract boolean startAudioRecording(int channel);

    /**
     * 关闭音频录制
     * @return 是否正确关闭
     */
    public abstract boolean stopAudioRecording();

    /**
     * 开关观众角色
     * @param open 是否开启
     */
    public abstract boolean enableAudienceRole(boolean open);

    /**
     * 判断当前是否是观众角色
     */
    public abstract boolean isAudienceRole();

    /**
     * 权限检测辅助函数
     * @param ctx android上下文
     * @return 未获得权限的项列表
     */
    public static List<String> checkPermission(Context ctx) {
        // This is static and goes straight to IRtcEngine, so it needs no manager instance and no
        // enabled engine. It can be called before enableRtc to find which permissions are still
        // missing.
        return IRtcEngine.checkPermission(ctx);
    }


    /**
     * 截取指定account的当前视频画面
     *
     * @param account 指定截取的account
     */
    public abstract boolean takeSnapshot(String account);


    /**
     * 开启本地音频混音
     *
     * @param  path 文件路径
     * @param  loopback 是否回环
     * @param  replace 是否替代麦克风采音
     * @param  cycle 播放周期
     * @param  volume 音量
     */
    public abstract boolean startAudioMixing(String path, boolean loopback, boolean replace, int cycle, float volume);

    /**
     * 调整混音本地播放的音量
     * @param volume 音量
     */
    public abstract boolean setAudioMixingPlaybackVolume(float volume);

    /**
     * 调整混音发送的音量
     * @param volume 音量
     */
    public abstract boolean setAudioMixingSendVolume(float volume);

    /**
     * 混音seek到某个位置
     * @param timeMs seek到的时间点
     */
    public abstract boolean seekAudioMixing(long timeMs);

    /**
     * 停止播放混音
     */
    public abstract boolean stopAudioMixing();

    /**
     * 恢复播放混音
     */
    public abstract boolean resumeAudioMixing();

    /**
     * 暂停播放混音
     */
    public abstract boolean pauseAudioMixing();

    /**
     * 预加载指定音效文件
     *
     * @param id 指定音效id
     * @param filepath 音效文件路径
     */
    public abstract void preloadAudioEffect(int id, String filepath);

    /**
     * 播放指定音效
     * @param id 指定音效id
     * @param cycle 音效的循环次数
     * @param loopback 是否在本地播放
     * @param volume 音量
     */
    public abstract boolean playAudioEffect(int id, int cycle, boolean loopback, float volume);

    /**
     * 停止播放指定音效
     * @param id 指定音效id
     */
    public abstract boolean stopPlayAudioEffect(int id);

    /**
     * 观察通话超时通知
     */
    @Deprecated
    public abstract void observeTimeoutNotification(Observer<Long> observer, boolean register);

    /**
     * 开启采集音频的播放
     */
    public abstract boolean startPlayCapturedAudio();

    /**
     * 停止采集音频的播放
     */
    public abstract boolean stopPlayCapturedAudio();

    /**
     * 设置采集音频播放的音量
     * @param volume 音量
     */
    public abstract boolean setPlayCapturedAudioVolume(float volume);

    /**
     * 设置指定account成为主屏
     */
    public abstract void setAsMainArea(String account, AVChatRoomServerCallback chatRoomServerCallback);

    /**
     * 开启外部音频源混音
     * @param enable 是否开启
     * @param replace 是否替代麦克风采音
     * @param oneshot 是否播放完成后自动结束
     */
    public abstract boolean setExternalAudioMixingStream(boolean enable, boolean replace, boolean oneshot);


    /**
     * 输入外部混音音频数据
     * @param buffer 音频数据
     * @param offset 音频数据偏移量
     * @param sz 音频数据长度
     * @param sample_rate 音频采样率
     */
    public abstract int pushExternalAudioMixingStream(byte[] buffer, int offset, int sz, int sample_rate);

    /**
     * 自动推流的设置
     * @param autoPublish 设置是否自动推流
     * @param muteStream 设置是否自动订阅
     */
    public abstract int setAutoPublish(boolean autoPublish, boolean muteStream);

    /**
     * 是否自动推视频流
     */
    public abstract boolean isAutoPublishVideo();

    /**
     * 是否自动拉视频流
     */
    public abstract boolean isAutoSubscribeVideo();

    /**
     * 是否自动拉音频流
     */
    public abstract boolean isAutoSubscribeAudio();

    /**
     * 设置本地发送的视频流模式
     * @param config 配置
     */
    public abstract int setLocalVideoSimulcastModel(int config);

    /**
     * 开启视频流推送
     */
    public abstract int publishVideo();

    /**
     * 关闭视频流推送
     */
    public abstract int unpublishVideo();

    /**
     * 订阅指定account的视频流
     * @param account 要订阅视频的account
     * @param config 画质配置
     */
    public abstract int subscribeVideo(String account, int config);

    /**
     * 取消视频流订阅
     */
    public abstract int unsubscribeVideo(String account);

    /**
     * 订阅音频流
     */
    public abstract int subscribeActiveAudio();

    /**
     * 取消订阅音频流
     */
    public abstract int unsubscribeActiveAudio();

    /**
     * 设置推流回退选项
     * @param state 回退选项
     */
    public abstract int setPublishFallbackOption(int state);

    /**
     * 注册远端音频回调
     * @param accound 用户的account
     * @param register 回调
     */
    public abstract boolean registerRemoteAudioCallBack(String accound, IAVChatRemoteAudioCallBack register);

    /**
     * 注册音频播放回调
     * @param register 回调
     */
    public abstract boolean registerPlayAudioCallBack(IAVChatPlayAudioCallBack register);

    /**
     * 获取连接状态
     */
    public abstract int getConnectStatus();

    /**
     * 切换通话模式
     * @param mode 模式
     */
    public abstract int switchCommunicateMode(int mode);

}
