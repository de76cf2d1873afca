package com.netease.nimlib.sdk.rts;

import com.netease.nimlib.rts.RTSManager2Impl;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.rts.model.RTSControlEvent;
import com.netease.nimlib.sdk.rts.model.RTSData;
import com.netease.nimlib.sdk.rts.model.RTSNetworkProxy;
import com.netease.nimlib.sdk.rts.model.RTSTunData;

/**
 * Video/Audio RTS
 */
public abstract class RTSManager2 {

    /**
     * Returns the single instance held by RTSManagerV2Impl.Holder. Here the caller supplies the
     * session ID to createSession and then joins it with joinSession. The observe* methods return
     * nothing, unlike those in RTSManager.
     */
    public static RTSManager2 getInstance() {
        return RTSManager2Impl.getInstance();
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
     * 发送控制命令，会触发对端本回话通道控制消息的通知
     *
     * @param sessionID  会话ID
     * @param jsonString 用户自定义json content
     * @param callback   回调
     * @return 是否成功
     */
    public abstract boolean sendControlCommand(String sessionID, String jsonString, RTSCallback<Void> callback);

    /**
     * 创建音视频会话
     *
     * @param sessionID  会话ID
     * @param jsonConfig 用户自定义会话参数
     * @param callBack   回调
     */
    public abstract void createSession(String sessionID, String jsonConfig, RTSCallback<Void> callBack);

    /**
     * 加入音视频会话
     *
     * @param sessionID 会话ID
     * @param join      加入
     * @param callBack  回调
     * @return 是否成功
     */
    public abstract boolean joinSession(String sessionID, boolean join, RTSCallback<RTSData> callBack);

    /**
     * 离开或挂断, 通话过程中, 或者等待被接听状态下都可以使用
     *
     * @param sessionID 会话ID
     * @param callBack  回调
     * @return 是否成功
     */
    public abstract boolean leaveSession(String sessionID, RTSCallback<Void> callBack);

    /**
     * 观察音视频会话中对方渠道状态的变化，如：断网
     *
     * @param sessionID 会话ID
     * @param observer  观察者
     * @param register  true为注册，false为注销
     */
    public abstract void observeChannelState(String sessionID, RTSChannelStateObserver observer, boolean register);

    /**
     * 观察音视频会话中对方控制事件
     *
     * @param sessionID 会话ID
     * @param observer  观察者
     * @param register  true为注册，false为注销
     */
    public abstract void observeControlNotification(String sessionID, Observer<RTSControlEvent> observer, boolean register);

    /**
     * 发送数据
     * @param data 向对端发送的数据
     */
    public abstract boolean sendData(RTSTunData data);

    /**
     * 监听连接收到的消息
     */
    public abstract void observeReceiveData(String sessionID, Observer<RTSTunData> observer, boolean register);

}
