package com.netease.nimlib.sdk.avchat;

import android.content.Context;

import com.netease.nimlib.avchat.AVChatManagerImpl;
import com.netease.nimlib.sdk.Observer;
import com.netease.nrtc.engine.rawapi.IRtcEngine;

import java.util.List;

/** 实时音视频功能管理类,音视频高级接口
 */

public abstract class AVChatManager extends AVChatManagerLite {

    /**
     * 获取实例对象
     *
     * @return 返回实例
     */
    public static AVChatManager getInstance() {
        // Returns the same singleton as AVChatManagerLite.getInstance. This static method hides
        // the parent's and narrows the return type.
        return AVChatManagerImpl.InstanceHolder.INSTANCE;
    }

    public abstract boolean startAudioRecording();

    public abstract boolean stopAudioRecording();

    /**
     * 本地开启视频录制
     *
     * @param filePath 文件路径
     * @return 录制是否成功
     * </br>返回true时表示已经启动录制，可以通过{@link #stopAVRecording(String)}关闭
     */
    public abstract boolean startAVRecording(final String filePath);

    /**
     * 停止录制
     *
     * @param filePath 文件路径
     * @return 停止录制是否成功
     */
    public abstract boolean stopAVRecording(final String filePath);

    /**
     * 激活听众模式
     *
     * @param enable 是否进入听众模式
     * @return 设置是否成功
     */
    public abstract boolean enableAudienceRole(boolean enable);

    /**
     * 获取当前是否是听众模式
     *
     * @return 是否是听众模式
     */
    public abstract boolean isAudienceRole();

    /**
     * 检查音视频权限
     *
     * @param context 上下文
     * @return 没有权限的名字列表
     */
    public static List<String> checkPermission(final Context context) {
        // Static, so it can run before the manager is used. It delegates to IRtcEngine.
        return IRtcEngine.checkPermission(context);
    }

    public abstract boolean takeSnapshot(final String filePath);

    /**
     * stopAudioMixing, pauseAudioMixing and resumeAudioMixing act on the mix started here.
     */
    public abstract boolean startAudioMixing(final String filePath, final boolean send, final boolean playback, final int loopCount, final float sendVolume);

    public abstract boolean stopAudioMixing();

    public abstract boolean resumeAudioMixing();

    public abstract boolean pauseAudioMixing();

    /**
     * 监听音视频超时未连接回调
     * @param observer 音视频超时未连接观察者对象
     * @param registerOrUnregister true:注册observer   false:注销observer
     */
    @Deprecated
    public abstract void observeTimeoutNotification(Observer<Long> observer, boolean registerOrUnregister);

    /**
     * 开始本地播放采集的音频
     * @return true:成功 false:失败
     */
    public abstract boolean startPlayCapturedAudio();

    /**
     * 停止本地播放采集的音频
     * @return true:成功 false:失败
     */
    public abstract boolean stopPlayCapturedAudio();

    /**
     * 设置采集音频的本地播放音量
     * @param volume 音量
     * @return true:成功 false:失败
     */
    public abstract boolean setPlayCapturedAudioVolume(float volume);

    /**
     * 设置视频通信中主画面显示的用户
     * @param account 需要设置为主画面的用户
     * @param callback 设置的结果回调
     */
    public abstract void setAsMainArea(String account, AVChatRoomServerCallback callback);

    /**
     * 自定义采集音频
     *
     * @param buffer     音频数据所在的内存
     * @param readOffset 数据指针的偏移位置
     * @param length     数据长度
     * @param sampleRate 采样率
     * @param channel    声道数
     * @param flush      是否清除之前的音频数据
     * @return 错误码
     */
    public abstract int pushExternalAudioData(byte[] buffer, int readOffset, int length, int sampleRate, int channel, boolean flush) throws NullPointerException, IllegalArgumentException;
    
    /**
     * 推送外部音频数据
     * 
     * @param buffer
     *          音频数据所在的内存
     * @param readOffset
     *          数据指针的偏移位置
     * @param length
     *          数据长度
     * @param sampleRate
     *          采样率
     * @param channel
     *          声道数
     * @param timestamp
     *          时间戳
     * @return 错误码
     */
    @Deprecated
    public abstract int pushExternalAudioData(byte[] buffer, int readOffset, int length, int sampleRate, int channel, long timestamp) throws NullPointerException, IllegalArgumentException;
}
