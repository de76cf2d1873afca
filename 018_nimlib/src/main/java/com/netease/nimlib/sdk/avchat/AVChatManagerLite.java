package com.netease.nimlib.sdk.avchat;

import com.netease.nimlib.avchat.AVChatManagerImpl;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.avchat.constant.AVChatType;
import com.netease.nimlib.sdk.avchat.model.AVChatCalleeAckEvent;
import com.netease.nimlib.sdk.avchat.model.AVChatChannelInfo;
import com.netease.nimlib.sdk.avchat.model.AVChatCommonEvent;
import com.netease.nimlib.sdk.avchat.model.AVChatControlEvent;
import com.netease.nimlib.sdk.avchat.model.AVChatData;
import com.netease.nimlib.sdk.avchat.model.AVChatLiveTaskConfig;
import com.netease.nimlib.sdk.avchat.model.AVChatNotifyOption;
import com.netease.nimlib.sdk.avchat.model.AVChatOnlineAckEvent;
import com.netease.nimlib.sdk.avchat.model.AVChatParameters;
import com.netease.nimlib.sdk.avchat.model.AVChatServerAddresses;
import com.netease.nimlib.sdk.avchat.video.AVChatVideoCapturer;
import com.netease.nrtc.engine.rawapi.EngineConfig;
import com.netease.nrtc.video.render.IVideoRender;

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
public abstract class AVChatManagerLite {

    /**
     * Same singleton as AVChatManager.getInstance(), typed as the lite API. Code that only needs
     * call control and audio/video settings can use this type; the extra features declared in
     * AVChatManager require AVChatManager.getInstance().
     */
    public static AVChatManagerLite getInstance() {
        return AVChatManagerImpl.InstanceHolder.INSTANCE;
    }

    // -------------------------------0）初始化/反初始化AV模块----------------------------------

    /**
     * 初始化音视频模块，使用默认oferring，双方都是 peer 类型。
     *
     * @return true 使能成功，false 使能失败
     */
    public abstract boolean enableRtc();

    /**
     * 初始化音视频模块
     *
     * @param offering 非0为与服务器约定的offering，0为默认值
     * @return true 使能成功，false 使能失败
     * @deprecated Offering需要约定并注册，否则会导致不可预估的问题。此函数已经不再使用。
     */
    @Deprecated
    public abstract boolean enableRtc(int offering);

    /**
     * 初始化音视频模块
     *
     * @param offering  非0为与服务器约定的offering，0为默认值
     * @param noContact 主叫是否需要与服务器交互建立通话
     * @return true 使能成功，false 使能失败
     */
    @Deprecated
    public abstract boolean enableRtc(int offering, boolean noContact);

    /**
     * 初始化音视频模块
     *
     * @param serverAddresses 自定义的服务器地址列表，一般无须设置，由推荐服务器接口进行集中管理；该字段仅用于测试tcp和udp连接以及手机号唯一性验证等
     * @return true 使能成功，false 使能失败
     * @deprecated 此接口已经不再使用
     */
    @Deprecated
    public abstract boolean enableRtc(AVChatServerAddresses serverAddresses);

    /**
     * 初始化音视频模块
     *
     * @param offering        非0为与服务器约定的offering，0为默认值
     * @param noContact       主叫是否需要与服务器交互建立通话
     * @param serverAddresses 自定义的服务器地址列表，一般无须设置
     *                        <p><b>注意：</b>不建议使用此函数，带参数的 enableRtc 可能在接下来的版本中删除
     */
    @Deprecated
    public abstract boolean enableRtc(int offering, boolean noContact, AVChatServerAddresses serverAddresses);

    /**
     * 初始化音视频模块
     *
     * @param engineConfig 配置
     * @return true 使能成功，false 使能失败
     */
    public abstract boolean enableRtc(EngineConfig engineConfig);

    /**
     * 销毁音视频模块<br>
     * 如果在AVChatCallConfig回调之前调用该函数，或者AVChatCallConfig回调返回失败并且错误码为-4，那么可以在任意时刻调用，并取消未完成的初始化请求
     */
    public abstract boolean disableRtc();

    /**
     * 开启视频采集和编码<br>
     * 在创建视频通话时，默认是关闭视频采集和编码的，之后可以在通话中使用此函数开关视频。<br>
     * 注意，视频切换事件会通知对方。如果要停止视频通话，请使用离开房间{@link AVChatManagerLite#leaveRoom2(String, AVChatCallback)}接口
     * <p>
     * 异常情况：<br>
     * 如果此时对方已经离开，自身调用此函数将没有任何回调，也不会通知对方(同时回调参数不为null)<br>
     *
     * @return true 开启成功，false 开启失败
     */
    public abstract boolean enableVideo();

    /**
     * 关闭视频采集和编码
     *
     * @return true 关闭成功，false 关闭失败
     */
    public abstract boolean disableVideo();

    // -------------------------------2）控制通话过程----------------------------------

    /**
     * 直接呼叫，使用指定Notify和通道类型<br>
     * 成功后创建创建视音频服务通道，返回control notify结果
     *
     * @param account    账号
     * @param callType   呼叫类型 (音频或视频) {@link AVChatType AVChatType}
     * @param notifyOpt  Notify{@link AVChatNotifyOption}
     * @param AVCallback {@link AVChatData}
     */
    public abstract void call2(final String account, final AVChatType callType, final AVChatNotifyOption notifyOpt, AVChatCallback<AVChatData> AVCallback);

    /**
     * 发起者直接接听，完成被叫流程，并创建创建视音频技术通道<br>
     * 失败的返回码见{@link AVChatResCode AVChatResCode}
     *
     * @param chatId 会话信息{@link AVChatData}
     * @param AVCallback 回调函数
     */
    public abstract void accept2(long chatId, AVChatCallback<Void> AVCallback);

    /**
     * 挂断及通话结束时调用
     * 当一方挂断、另一方将立刻收到通知<br>
     * 失败的返回码见{@link AVChatResCode AVChatResCode}
     *
     * @param chatId     会话ID
     * @param AVCallback 回调函数
     */
    public abstract void hangUp2(long chatId, AVChatCallback<Void> AVCallback);

    /**
     * 聊天室模式：客户端创建房间，向AVS申请房间号<br>
     * 房间号为10进制，最多19位，默认从100位数字开始，不同的字节组合可能对应一个文字
     *
     * @param channelName AVS返回的房间号{@link AVChatChannelInfo AVChatChannelInfo}
     */
    public abstract void createRoom(String channelName, String extra, final AVChatCallback<AVChatChannelInfo> AVCallback);

    /**
     * 聊天室模式：创建房间。该接口支持下传直播推流、录制任务
     */
    public abstract void createRoom(String channelName, String extra, List<AVChatLiveTaskConfig> liveTasks, final AVChatCallback<AVChatChannelInfo> AVCallback);

    /**
     * 聊天室模式：指定房间号加入房间，并创建创建视音频技术通道
     *
     * @param channelName 房间信息{@link AVChatChannelInfo AVChatChannelInfo}
     * @param type        呼叫类型 {@link AVChatChannelInfo}
     */
    public abstract void joinRoom2(final String channelName, final AVChatType type, final AVChatCallback<AVChatData> AVCallback);

    /**
     * 聊天室模式：退出并销毁房间
     *
     * @param channelName 房间号
     */
    public abstract void leaveRoom2(final String channelName, final AVChatCallback<Void> AVCallback);

    /**
     * 发送动作指令<br>
     *
     * @param chatId   {@link AVChatControlEvent#getChatId()}
     * @param command  指令值, APP层定义
     * @param callback 回调函数，<br>
     *                 AVChatCallback.onSuccess 发送成功<br>
     *                 AVChatCallback.onFailed 发送失败<br>
     *                 AVChatCallback.onException 发送异常<br>
     */
    public abstract void sendControlCommand(long chatId, final byte command, final AVChatCallback<Void> callback);

    /**
     * 获取当前会话的chatId, 若无音视频会话则返回AVCHAT_NO_SESSION
     *
     * @return current chatId
     */
    public abstract long getCurrentChatId();

    /**
     * 获取uid, 自己的uid不能用此接口获得
     */
    public abstract Long getUidByAccount(final String account);

    /**
     * 聊天室模式：设置直播模式
     *
     * @param type 直播类型 {@link ChannelProfile}
     */
    public abstract boolean setChannelProfile(final int type);

    // -------------------------------3）设置音视频参数----------------------------------

    /**
     * 视频画质策略设置
     */
    public abstract boolean setVideoQualityStrategy(int strategy);

    /**
     * 设置采集接口，如视频采集、屏幕录制等
     *
     * @return true 设置成功，false 设置失败，VideoCapturer为null的时候为清空capturer
     */
    public abstract boolean setupVideoCapturer(AVChatVideoCapturer captureVideo);

    /**
     * 启动视频预览
     */
    public abstract boolean startVideoPreview();

    /**
     * 停止视频预览
     */
    public abstract boolean stopVideoPreview();

    /**
     * 设置参数值<br>
     * 在调用该函数前请先创建parameters对象，方式：<br>
     * AVChatParameters parameters = new AVChatParameters();<br>
     * <p>
     * 使用样例：<br>
     * AVChatParameters parameters = new AVChatParameters(); <br>
     * parameters.set(KEY_AUDIO_REPORT_SPEAKER, 1);
     *
     * @throws IllegalArgumentException 如果参数不合法
     */
    public abstract void setParameters(AVChatParameters parameters) throws IllegalArgumentException;

    /**
     * 简化参数设置<br>
     * 使用样例：<br>
     * setParameter(AVChatParameters.KEY_AUDIO_REPORT_SPEAKER, 1);
     *
     * @param key   设置项{@link AVChatParameters#Key}
     * @param value 设置值
     */
    public abstract <T> void setParameter(AVChatParameters.Key<T> key, T value) throws IllegalArgumentException;

    /**
     * 获取参数值<br>
     * 在调用该函数前请先创建parameters对象，方式：<br>
     * AVChatParameters parameters = new AVChatParameters();<br>
     *
     * @param parameters 要设置哪些参数就加哪些参数
     * @return result 设置结果
     */
    public abstract AVChatParameters getParameters(AVChatParameters parameters);

    /**
     * 简化参数获取,这个方法是阻塞式的<br>
     * 使用样例：<br>
     * KEY_AUDIO_REPORT_SPEAKER获得当前扬声器设置，1为扬声器，6蓝牙
     *
     * @param key 获取项ey{@link AVChatParameters#Key}
     * @return 查询得到的值
     */
    public abstract <T> T getParameter(AVChatParameters.Key<T> key);

    // -------------------------------4）音视频 及 网络通话质量评价----------------------------------

    /**
     * 本地麦克风状态
     *
     * @return true 关闭麦克风， false 打开麦克风
     */
    public abstract boolean isLocalAudioMuted();

    /**
     * 本地相机状态
     *
     * @return true 关闭相机， false 打开相机
     */
    public abstract boolean isLocalVideoMuted();

    /**
     * 关闭/打开麦克风
     *
     * @param muted true 关闭麦克风， false 打开麦克风
     */
    public abstract void muteLocalAudio(boolean muted);

    /**
     * 关闭/打开摄像机
     *
     * @param muted true 关闭摄像机， false 打开摄像机
     */
    @Deprecated
    public abstract void muteLocalVideo(boolean muted);

    /**
     * 打开/关闭扬声器
     *
     * @param mode true 打开扬声器，false 关闭扬声器
     */
    public abstract void setSpeaker(boolean mode);

    /**
     * 扬声器状态
     *
     * @return true 打开扬声器， false 关闭扬声器
     */
    public abstract boolean speakerEnabled();

    /**
     * 对方麦克风状态
     *
     * @param account 对方账号
     * @return true 关闭麦克风， false 打开麦克风
     */
    public abstract boolean isRemoteAudioMuted(String account);

    /**
     * 设置是否为静音
     */
    public abstract void setMicrophoneMute(boolean isMute);

    /**
     * 麦克风是否静音
     *
     * @return true 麦克为静音， false 不是静音
     */
    public abstract boolean isMicrophoneMute();

    /**
     * 对方摄像头状态
     *
     * @param account 对方账号
     * @return true 关闭相机， false 打开相机
     */
    public abstract boolean isRemoteVideoMuted(String account);

    /**
     * 关闭/打开特定账号的麦克风
     *
     * @param account 成员账号
     * @param muted   true 关闭麦克风， false 打开麦克风
     */
    public abstract void muteRemoteAudio(String account, boolean muted);

    /**
     * 关闭/打开所有连接对象的麦克风
     *
     * @param muted true则为关闭麦克风；false则为打开麦克风。
     */
    public abstract void muteAllRemoteAudio(boolean muted);

    /**
     * 是否关闭所有远端的声音
     *
     * @return true 为关闭远端声音，false 打开远端声音
     */
    public abstract boolean isAllRemoteAudioMuted();

    /**
     * 选择音频的输入设备模式。
     *
     * @param mode 输入设备模式
     * @value 8 听筒模式
     * @value 11 有线耳机模式
     * @value 1 扬声器模式
     * @value 6 蓝牙耳机模式
     */
    public abstract void selectAudioDevice(int mode);

    /**
     * 关闭特定账号的视频流<br>
     * 不接收特定用户视频，缺省为false<br>
     * 此设置重启视频专用流后需要重新设置<br>
     *
     * @param account 成员账号
     * @param muted   true 关闭视频，false 打开视频
     * @deprecated 视频mute处理改为底层内部处理，接口请使用 AVChatManager#subscribeVideo 与 AVChatManager#unsubscribeVideo
     */
    @Deprecated
    public abstract void muteRemoteVideo(String account, boolean muted);

    /**
     * 渲染本地数据
     *
     * @param surface 渲染容器 null 停止渲染
     * @param mirror  是否需要镜像，在选择前置摄像头时，默认镜像，后置不镜像
     * @param setMode 是否渲染全屏{@link AVChatVideoScalingType}，如果是非全屏模式，数据完整
     * @return false 设置失败
     */
    public abstract boolean setupLocalVideoRender(IVideoRender surface, boolean mirror, int setMode);

    /**
     * 渲染远端数据
     *
     * @param account 用户账号
     * @param surface 渲染容器 null 停止渲染
     * @param saveFlg 是否需要保存帧图片
     * @param setMode 是否保持完整{@link AVChatVideoScalingType}
     * @return false 设置失败
     */
    public abstract boolean setupRemoteVideoRender(String account, IVideoRender surface, boolean saveFlg, int setMode);

    // -------------------------------5）用户监控信息----------------------------------

    /**
     * 设置来电（视频、音频）通知监听<br>
     * 在收到通话通知后，可通过AVChatData取得账号和通道ID等基本信息，如果想取得更多信息，请到通知信息中获取并调用相关函数<br>
     * 注意：如果来电提示是通过START_NOTIFY broadcast的方式传递<br>
     *
     * @param register true开启，false关闭监听
     */
    public abstract void observeIncomingCall(Observer<AVChatData> callEvent, boolean register);

    /**
     * 注册音视频状态回调
     *
     * @param register true开启，false关闭监听
     */
    public abstract void observeAVChatState(AVChatStateObserverLite callEvent, boolean register);

    /**
     * 监听对方已经接听情况
     *
     * @param register true开启，false关闭监听
     */
    public abstract void observeCalleeAckNotification(Observer<AVChatCalleeAckEvent> notifyEvent, boolean register);

    /**
     * 设置对方在线状态监听
     *
     * @param register true开启，false关闭监听
     */
    public abstract void observeOnlineAckNotification(Observer<AVChatOnlineAckEvent> onlineEvent, boolean register);

    /**
     * 设置电话挂断通知回调(结束音视频通话过程)
     *
     * @param register true开启，false关闭监听
     */
    public abstract void observeHangUpNotification(Observer<AVChatCommonEvent> callerClose, boolean register);

    /**
     * 监听AV控制通知，如果本地不支持收到通知时在SDK内部会自动回复“不支持”<br>
     * 如果本地支持且非20以内数值，也需要在此接口中回复“不支持”<br>
     *
     * @param register true开启，false关闭监听
     */
    public abstract void observeControlNotification(Observer<AVChatControlEvent> controlEvent, boolean register);

    /**
     * 评价网络质量
     *
     * @param score 评价分数（1-5）
     * @param tags  评价标签
     */
    public abstract void rate(int score, String tags);

}
