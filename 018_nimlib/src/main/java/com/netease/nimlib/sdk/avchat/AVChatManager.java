package com.netease.nimlib.sdk.avchat;

import android.content.Context;

import com.netease.nimlib.avchat.AVChatManagerImpl;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.avchat.model.AVChatNetworkProxy;
import com.netease.nrtc.engine.rawapi.IRtcEngine;

import java.util.List;

/**
 * 音视频会话管理接口<br>
 * 提供的功能有：<br>
 * 0）初始化/反初始化AV模块<br>
 * 2）控制通话过程<br>
 * 3）设置音视频参数<br>
 * 4）网络通话质量评价<br>
 * 5）用户监控信息<br>
 */
public abstract class AVChatManager extends AVChatManagerLite {

    /**
     * Returns the same object as AVChatManagerLite.getInstance(). This method only widens the
     * static type to the full API, so settings made through either reference act on one instance.
     */
    public static AVChatManager getInstance() {
        return AVChatManagerImpl.InstanceHolder.INSTANCE;
    }

    /**
     * 设置网络代理
     *
     * @param proxy 网络代理
     */
    public abstract void setNetworkProxy(AVChatNetworkProxy proxy);

    /**
     * 获取网络代理
     *
     * @return 网络代理
     */
    public abstract AVChatNetworkProxy getNetworkProxy();

    /**
     * 使用外部数据源但使用内部采集发送模块。
     * 必须在 enableRtc 之后调用生效，enableRtc 后调用 disableRtc 会恢复默认。
     *
     * @param enable 是否使用外部音频数据
     * @return true 设置成功；false 设置失败
     */
    public abstract boolean setExternalAudioSource(boolean enable);

    /**
     * 传入外部音频数据
     *
     * @param buffer      音频数据缓冲区
     * @param length      需要填充的数据长度（设置为0会立即返回成功）
     * @param bytesPerSample 采样精度，必须为 2 (16bit)
     * @param channels    音频通道数（1为单声道，2为立体声）
     * @param sampleRate  音频采样率
     * @return 实际传入的数据长度，-1 为参数错误，0 为 AV 未初始化或内部缓冲区满
     * @throws NullPointerException     如果 buffer 是 null
     */
    public abstract int pushExternalAudioData(byte[] buffer, int length, int bytesPerSample, int channels, int sampleRate, boolean ptsMs) throws NullPointerException, IllegalArgumentException;

    /**
     * 开始AV录制
     *
     * @return true 启动录制，false 无法录制
     */
    public abstract boolean startAVRecording(final String callback);

    /**
     * 停止AV录制
     *
     * @return true 停止录制，false 无法停止录制
     */
    public abstract boolean stopAVRecording(final String callback);

    /**
     * 开始音频录制
     *
     * @return true 启动录制
     */
    public abstract boolean startAudioRecording();

    /**
     * 开始音频录制
     *
     * @param format 采样格式{@link com.netease.nimlib.sdk.avchat.constant.AVChatAudioFormat}
     * @return true 启动录制
     */
    public abstract boolean startAudioRecording(int format);

    /**
     * 停止音频录制
     *
     * @return true 停止录制
     */
    public abstract boolean stopAudioRecording();

    /**
     * 只观看模式
     *
     * @param enable true 开启
     * @return true 正确执行
     */
    public abstract boolean enableAudienceRole(boolean enable);

    /**
     * 是否只观看模式
     *
     * @return true 是
     */
    public abstract boolean isAudienceRole();

    /**
     * 申请开启通话所依赖的Android系统权限集合。GRANTED：已获得授权 ；DENIED：未被授权；RATIONALE：应用需要向用户展示请求权限的解释，让用户了解权限用途以及该权限授予后的后果。
     */
    public static List<String> checkPermission(Context context) {
        // Static and delegates straight to the engine, so it needs no manager instance and does
        // not touch the singleton.
        return IRtcEngine.checkPermission(context);
    }

    /**
     * 截取视频快照
     *
     * @param filename 保存文件名，如果文件已经存在将进行错误返回
     * @return true 截取成功 false 文件不存在或者参数错误
     */
    public abstract boolean takeSnapshot(String filename);

    /**
     * 开始音乐文件播放
     *
     * @param path     音乐文件本地路径
     * @param playback 是否本地回放。false：文件仅在远端回放；true：同时在本地回放
     * @param sendback 是否发送到远端。false：文件仅本地播放；true：文件同时发送到远端
     * @param cycle    循环播放次数
     * @param volume   播放时文件音量的大小（本地回放时有效）
     * @return 是否成功执行
     */
    public abstract boolean startAudioMixing(String path, boolean playback, boolean sendback, int cycle, float volume);

    /**
     * 设置伴奏播放音量的大小
     *
     * @param volume 播放时文件音量的大小
     * @return true 正确执行
     */
    public abstract boolean setAudioMixingPlaybackVolume(float volume);

    /**
     * 设置伴奏远端回传音量的大小
     *
     * @param volume 回传时文件音量的大小
     * @return true 正确执行
     */
    public abstract boolean setAudioMixingSendVolume(float volume);

    /**
     * 修改伴奏播放进度
     *
     * @param timestamp 相对伴奏起始位置的时间偏移，单位ms
     * @return true 正确执行
     */
    public abstract boolean seekAudioMixing(long timestamp);

    /**
     * 停止伴奏
     *
     * @return true 正确执行
     */
    public abstract boolean stopAudioMixing();

    /**
     * 恢复音乐文件的播放
     *
     * @return 是否成功执行
     */
    public abstract boolean resumeAudioMixing();

    /**
     * 暂停音乐文件的播放
     *
     * @return 是否成功执行
     */
    public abstract boolean pauseAudioMixing();

    /**
     * 预加载音效文件
     *
     * @param soundID  音效ID
     * @param filePath 文件路径
     */
    public abstract void preloadAudioEffect(int soundID, String filePath);

    /**
     * 播放音效
     *
     * @param soundID  音效ID
     * @param cycle    播放次数
     * @param send     是否传输到远端
     * @param vol      播放音量
     * @return true 正确执行
     */
    public abstract boolean playAudioEffect(int soundID, int cycle, boolean send, float vol);

    /**
     * 停止播放音频
     *
     * @param soundID 音效ID
     * @return true 正确执行
     */
    public abstract boolean stopPlayAudioEffect(int soundID);

    /**
     * 设置通话超时监听
     *
     * @param observer 监听回调
     * @param register true开启，false关闭监听
     * @deprecated 此接口已经不在使用
     */
    @Deprecated
    public abstract void observeTimeoutNotification(Observer<Long> observer, boolean register);

    /**
     * 开始采集并播放系统音频
     */
    public abstract boolean startPlayCapturedAudio();

    /**
     * 停止采集并播放系统音频
     */
    public abstract boolean stopPlayCapturedAudio();

    /**
     * 设置远端音调大小
     *
     * @param volume 音量大小
     */
    public abstract boolean setPlayCapturedAudioVolume(float volume);

    /**
     * 设置大小画面
     */
    public abstract void setAsMainArea(String account, AVChatRoomServerCallback callback);

    /**
     * 使用外部音频流但使用内部采集发送模块
     *
     * @param enable            是否开启
     * @param pushAudioMixing   是否推送伴音流
     * @param playMixedExternal 是否播放外部伴音
     * @return true 设置成功；false 设置失败
     */
    public abstract boolean setExternalAudioMixingStream(boolean enable, boolean pushAudioMixing, boolean playMixedExternal);

    /**
     * 传入外部伴奏音频数据
     *
     * @param buffer      音频数据缓冲区
     * @param length      需要填充的数据长度
     * @param sampleRate  音频采样率
     * @return 实际传入的数据长度，-1 为参数错误，0 为 AV 未初始化或内部缓冲区满
     */
    public abstract int pushExternalAudioMixingStream(byte[] buffer, int length, int sampleRate, int channels);

    /**
     * 设置自动订阅策略
     *
     * @param autoPublish       是否自动推流
     * @param autoSubscribe     是否自动订阅
     */
    public abstract int setAutoPublish(boolean autoPublish, boolean autoSubscribe);

    /**
     * 是否自动推流
     */
    public abstract boolean isAutoPublishVideo();

    /**
     * 是否自动订阅画面
     */
    public abstract boolean isAutoSubscribeVideo();

    /**
     * 是否自动订阅音频
     */
    public abstract boolean isAutoSubscribeAudio();

    /**
     * 设置视频推流模式
     *
     * @param mode       推流档位模式，值和详细解释参见 enum SimulcastMode
     */
    public abstract int setLocalVideoSimulcastModel(int mode);

    /**
     * 发布视频数据
     */
    public abstract int publishVideo();

    /**
     * 不发布视频数据
     */
    public abstract int unpublishVideo();

    /**
     * 订阅大画面指定流
     *
     * @param streamID       流id
     * @param uid            用户id
     */
    public abstract int subscribeVideo(String streamID, int uid);

    /**
     * 取消订阅大画面指定流
     *
     * @param streamID       流id
     */
    public abstract int unsubscribeVideo(String streamID);

    /**
     * 订阅混合流
     */
    public abstract int subscribeActiveAudio();

    /**
     * 取消订阅混合流
     */
    public abstract int unsubscribeActiveAudio();

    /**
     * 设置推流回退选项
     *
     * @param option       回退模式，值和详细解释参见 enum PublishFallbackOption
     */
    public abstract int setPublishFallbackOption(int option);
}
