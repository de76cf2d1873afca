package com.netease.nimlib.sdk.rts;

import com.netease.nimlib.rts.RTSManagerImpl;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.rts.constant.RTSTimeOutEvent;
import com.netease.nimlib.sdk.rts.constant.RTSTunnelType;
import com.netease.nimlib.sdk.rts.model.RTSCalleeAckEvent;
import com.netease.nimlib.sdk.rts.model.RTSCommonEvent;
import com.netease.nimlib.sdk.rts.model.RTSControlEvent;
import com.netease.nimlib.sdk.rts.model.RTSData;
import com.netease.nimlib.sdk.rts.model.RTSNetworkProxy;
import com.netease.nimlib.sdk.rts.model.RTSNotifyOption;
import com.netease.nimlib.sdk.rts.model.RTSOnlineAckEvent;
import com.netease.nimlib.sdk.rts.model.RTSOptions;
import com.netease.nimlib.sdk.rts.model.RTSTunData;

import java.util.List;

/**
 * Video/Audio RTS interface
 */
public abstract class RTSManager {

    /**
     * Returns the single instance held by RTSManagerImpl.Holder. The session-scoped calls below
     * take the session ID returned by start() on the caller side, or the one received for accept()
     * on the callee side. observe* methods add the observer when register is true and remove it
     * when false.
     */
    public static RTSManager getInstance() {
        return RTSManagerImpl.getInstance();
    }

    /**
     * 设置代理
     */
    public abstract void setNetworkProxy(RTSNetworkProxy proxy);

    /**
     * Read counterpart of setNetworkProxy.
     */
    public abstract RTSNetworkProxy getNetworkProxy();

    /**
     * 发起音视频请求，主动方使用
     *
     * @param accountId       被呼叫人的账号
     * @param tunnelTypeList  需要建立的隧道类型
     * @param rtsOptions      音视频控制参数
     * @param rtsNotifyOption 消息通知参数
     * @param callBack        回调
     * @return 会话ID
     */
    public abstract String start(String accountId, List<RTSTunnelType> tunnelTypeList, RTSOptions rtsOptions, RTSNotifyOption rtsNotifyOption, RTSCallback<RTSData> callBack);

    /**
     * 接听/接受请求，被呼叫方使用
     *
     * @param sessionID  会话ID
     * @param rtsOptions 音视频控制参数
     * @param callBack   回调
     * @return 是否成功
     */
    public abstract boolean accept(String sessionID, RTSOptions rtsOptions, RTSCallback<Boolean> callBack);

    /**
     * 关闭或拒绝, 通话过程中, 或者等待被接听状态下都可以使用
     *
     * @param sessionID 会话ID
     * @param callBack  回调
     * @return 是否成功
     */
    public abstract boolean close(String sessionID, RTSCallback<Void> callBack);

    /**
     * 发送控制命令，触发对端通知
     *
     * @param sessionID  会话ID
     * @param jsonString 控制内容（json字符串）
     * @param callback   回调
     * @return 是否成功
     */
    public abstract boolean sendControlCommand(String sessionID, String jsonString, RTSCallback<Void> callback);

    /**
     * 观察VideoChat过程中的来电通知
     *
     * @param observer 观察者
     * @param register true为注册，false为注销
     */
    public abstract void observeIncomingSession(Observer<RTSData> observer, boolean register);

    /**
     * 观察VideoChat过程中对方握手状态的变化
     *
     * @param sessionID 会话ID
     * @param observer  观察者
     * @param register  true为注册，false为注销
     * @return 是否成功
     */
    public abstract boolean observeCalleeAckNotification(String sessionID, Observer<RTSCalleeAckEvent> observer, boolean register);

    /**
     * 观察VideoChat过程中对方在线状态的变化
     *
     * @param sessionID 会话ID
     * @param observer  观察者
     * @param register  true为注册，false为注销
     * @return 是否成功
     */
    public abstract boolean observeOnlineAckNotification(String sessionID, Observer<RTSOnlineAckEvent> observer, boolean register);

    /**
     * 观察VideoChat过程中对方的挂断事件
     *
     * @param sessionID 会话ID
     * @param observer  观察者
     * @param register  true为注册，false为注销
     * @return 是否成功
     */
    public abstract boolean observeHangUpNotification(String sessionID, Observer<RTSCommonEvent> observer, boolean register);

    /**
     * 观察VideoChat过程中渠道状态的变化，如：断网
     *
     * @param sessionID 会话ID
     * @param observer  观察者
     * @param register  true为注册，false为注销
     * @return 是否成功
     */
    public abstract boolean observeChannelState(String sessionID, RTSChannelStateObserver observer, boolean register);

    /**
     * 观察VideoChat过程中对方控制事件
     *
     * @param sessionID 会话ID
     * @param observer  观察者
     * @param register  true为注册，false为注销
     * @return 是否成功
     */
    public abstract boolean observeControlNotification(String sessionID, Observer<RTSControlEvent> observer, boolean register);

    /**
     * 观察VideoChat过程中呼叫/接听超时事件
     *
     * @param sessionID 会话ID
     * @param observer  观察者
     * @param register  true为注册，false为注销
     * @return 是否成功
     */
    public abstract boolean observeTimeoutNotification(String sessionID, Observer<RTSTimeOutEvent> observer, boolean register);

    /**
     * 发送数据
     * @param data 向对端发送的数据
     */
    public abstract boolean sendData(RTSTunData data);

    /**
     * 监听连接收到的消息
     */
    public abstract boolean observeReceiveData(String sessionID, Observer<RTSTunData> observer, boolean register);

    /**
     * 设置麦克风静音
     */
    public abstract void setMute(String sessionID, boolean mute);

    /**
     * 麦克风设置是否是静音
     */
    public abstract boolean isMuted(String sessionID);

    /**
     * 设置是否打开前置扬声器，打开后，声音会从外放扬声器发出
     */
    public abstract void setSpeaker(String sessionID, boolean enabled);

    /**
     * 扬声器是否打开，true 外放，false 听筒。
     */
    public abstract boolean isSpeakerOn(String sessionID);

}
