package com.netease.nimlib.sdk.avchat;

import com.netease.nimlib.avchat.AVChatManagerImpl;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.avchat.constant.AVChatType;
import com.netease.nimlib.sdk.avchat.model.AVChatCalleeAckEvent;
import com.netease.nimlib.sdk.avchat.model.AVChatChannelInfo;
import com.netease.nimlib.sdk.avchat.model.AVChatCommonEvent;
import com.netease.nimlib.sdk.avchat.model.AVChatControlEvent;
import com.netease.nimlib.sdk.avchat.model.AVChatData;
import com.netease.nimlib.sdk.avchat.model.AVChatNotifyOption;
import com.netease.nimlib.sdk.avchat.model.AVChatOnlineAckEvent;
import com.netease.nimlib.sdk.avchat.model.AVChatParameters;
import com.netease.nimlib.sdk.avchat.model.AVChatVideoCapturer;
import com.netease.nrtc.video.render.IVideoRender;

/** 实时音视频功能管理类,音视频 基础接口
 */

public abstract class AVChatManagerLite {
    /**
     * 获取实例对象
     *
     * @return 返回实例
     */
    public static AVChatManagerLite getInstance() {
        // Both getInstance methods return AVChatManagerImpl.InstanceHolder.INSTANCE, so
        // AVChatManager callers and Lite callers share one object.
        return AVChatManagerImpl.InstanceHolder.INSTANCE;
    }

    /**
     * Paired with disableRtc.
     */
    public abstract boolean enableRtc();

    public abstract boolean disableRtc();

    /**
     * 开启视频
     *
     * @return true:成功
     */
    public abstract boolean enableVideo();

    /**
     * 关闭视频
     *
     * @return true:成功
     */
    public abstract boolean disableVideo();

    /**
     * 发起通话<br>
     *
     * @param account           呼叫账户id
     * @param callType          通话类型（视频或语音）
     * @param notifyOption      扩展配置{@link AVChatNotifyOption}
     * @param callback          回调
     */
    public abstract void call2(final String account, final AVChatType callType, final AVChatNotifyOption notifyOption, final AVChatCallback<AVChatData> callback);

    /**
     * 接听通话<br>
     *
     * @param chatId   呼叫id {@link AVChatData#getChatId()}
     * @param callback 回调
     */
    public abstract void accept2(final long chatId, final AVChatCallback<Void> callback);

    /**
     * 挂断<br>
     *
     * @param chatId   呼叫id {@link AVChatData#getChatId()}
     * @param callback 回调
     */
    public abstract void hangUp2(final long chatId, final AVChatCallback<Void> callback);

    /**
     * 创建频道
     * @param channelName 频道名
     * @param extension 扩展信息
     * @param callback 结果回调
     *
     */
    public abstract void createRoom(final String channelName, final String extension, final AVChatCallback<AVChatChannelInfo> callback);

    /** 加入房间
     * @param roomId 房间号
     * @param avChatType 通话类型
     * @param callback 结果回调
     */
    public abstract void joinRoom2(final String roomId, final AVChatType avChatType, final AVChatCallback<AVChatData> callback);

    /**
     * 离开房间
     * @param roomId 房间号
     * @param callback 回调
     */
    public abstract void leaveRoom2(final String roomId, final AVChatCallback<Void> callback);

    /**
     * 发送控制指令
     *
     * @param chatId         会话id
     * @param controlCommand 控制指令 {@link com.netease.nimlib.sdk.avchat.constant.AVChatControlCommand}
     * @param callback       操作的结果回调
     */
    public abstract void sendControlCommand(final long chatId, final byte controlCommand, AVChatCallback<Void> callback);



    /**
     * 获取当前语音视频id<br>
     *
     * @return 返回当前通话id
     */
    public abstract long getCurrentChatId();
    /**
     * 设置SDK运行的频道模式
     *
     * @param mode 频道模式
     * @return 是否设置成功
     */
    public abstract boolean setChannelProfile(int mode);

    /**
     * 设置视频清晰度策略
     *
     * @param mode 清晰度策略
     * @return 是否设置成功
     */
    public abstract boolean setVideoQualityStrategy(int mode);

    /**
     * Sets the capturer that supplies local video; see startVideoPreview for showing it.
     */
    public abstract boolean setupVideoCapturer(AVChatVideoCapturer videoCapturer);

    /**
     * 开启本地视频预览<br>
     * 可以通过{@link #setupLocalVideoRender(IVideoRender, boolean, int)} 设置渲染容器
     *
     * @return true: 成功
     */
    public abstract boolean startVideoPreview();

    /**
     * 关闭视频预览
     *
     * @return true: 成功
     * @see #startVideoPreview()
     */
    public abstract boolean stopVideoPreview();

    /**
     * 设置参数
     * @param parameter 通过 AVChatParameters 类的 Key 来设置不同的参数
     * @throws IllegalArgumentException 参数不合法
     */
    public abstract void setParameters(AVChatParameters parameter) throws IllegalArgumentException;

    /**
     * 设置单个参数
     *
     * @param key    AVChatParameters类中包含的配置项键值
     * @param object 配置的内容
     * @param <T>    配置项的类型
     * @throws IllegalArgumentException 参数不合法
     * @see #setParameters(AVChatParameters)
     */
    public abstract <T> void setParameter(AVChatParameters.Key<T> key, T object) throws IllegalArgumentException;

    /**
     * 获取配置参数
     *
     * @param parameters 需要获取的配置项
     * @return parameters 返回的参数
     **/
    public abstract AVChatParameters getParameters(AVChatParameters parameters);

    /**
     * 获取单个配置参数
     *
     * @param tKey AVChatParameters 中的配置项键值
     * @param <T>  配置项的类型
     * @return 配置的内容
     **/
    public abstract <T> T getParameter(AVChatParameters.Key<T> tKey);

    /**
     * Reports the flag set by muteLocalAudio. isMicrophoneMute is a separate getter for
     * setMicrophoneMute.
     */
    public abstract boolean isLocalAudioMuted();

    public abstract boolean isLocalVideoMuted();

    /**
     * Paired with isLocalAudioMuted.
     */
    public abstract void muteLocalAudio(boolean mute);

    public abstract void muteLocalVideo(boolean mute);

    /**
     * Paired with speakerEnabled.
     */
    public abstract void setSpeaker(boolean enable);

    public abstract boolean speakerEnabled();

    /**
     * Paired with isMicrophoneMute, not with isLocalAudioMuted.
     */
    public abstract void setMicrophoneMute(boolean mute);

    public abstract boolean isMicrophoneMute();

    /**
     * Remote mute state is addressed per account string. isRemoteAudioMuted and isRemoteVideoMuted
     * read it back with the same account.
     */
    public abstract void muteRemoteAudio(String account, boolean mute);

    public abstract void muteRemoteVideo(String account, boolean mute);

    public abstract boolean isRemoteAudioMuted(String account);

    public abstract boolean isRemoteVideoMuted(String account);

    /**
     * scalingType is a raw int. The local render takes no account, while setupRemoteVideoRender
     * needs the remote user's account.
     */
    public abstract boolean setupLocalVideoRender(IVideoRender render, boolean mirror, int scalingType);

    public abstract boolean setupRemoteVideoRender(String account, IVideoRender render, boolean mirror, int scalingType);

    /**
     * For every observe method, register true registers the observer and false unregisters it, as
     * observeTimeoutNotification documents.
     */
    public abstract void observeIncomingCall(Observer<AVChatData> observer, boolean register);

    /**
     * The parameter type is the Lite interface, so an AVChatStateObserver can also be passed here.
     */
    public abstract void observeAVChatState(AVChatStateObserverLite observer, boolean register);

    public abstract void observeCalleeAckNotification(Observer<AVChatCalleeAckEvent> observer, boolean register);

    public abstract void observeOnlineAckNotification(Observer<AVChatOnlineAckEvent> observer, boolean register);

    public abstract void observeHangUpNotification(Observer<AVChatCommonEvent> observer, boolean register);

    public abstract void observeControlNotification(Observer<AVChatControlEvent> observer, boolean register);
}
