/*
 * Implements the first-generation real-time session API. It keeps a map from a locally generated
 * UUID session id to an RtsSession, and forwards each per-session call to that session; for an
 * unknown id it returns false or does nothing. Outgoing sessions come from start and incoming ones
 * from addIncomingSession, and both go through createSession. The first mapped session starts the
 * shared network monitor, removeSession stops it when the map empties, and any network change
 * calls start on all mapped sessions. A new or accepted session with an audio tunnel is refused
 * while any session's engine is ready.
 */
package com.netease.nimlib.rts;

import com.netease.nimlib.NimCore;
import com.netease.nimlib.log.NimLogger;
import com.netease.nimlib.rts.network.ApiLevelUtil;
import com.netease.nimlib.rts.network.NetworkMonitor;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.rts.RTSCallback;
import com.netease.nimlib.sdk.rts.RTSChannelStateObserver;
import com.netease.nimlib.sdk.rts.RTSManager;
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

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 实时会话管理器
 */
public class RTSManagerImpl extends RTSManager implements RTSSessionRegistry {
    private final String tag = "RTSManager";
    // keyed by local session id
    private Map<String, RtsSession> sessionMap = new ConcurrentHashMap<>();
    /**
     * Registering the same observer twice adds it twice, so it is then notified twice; one
     * unregister removes one copy.
     */
    private List<Observer<RTSData>> incomingObservers = new ArrayList<>();
    /**
     * Server channel ids that addIncomingSession has already turned into local sessions. A second
     * incoming notice for the same channel id is dropped.
     */
    private Set<Long> channelIds = new HashSet<>();
    /**
     * Copied into each session when createSession builds it, so a later setNetworkProxy does not
     * reach sessions that already exist.
     */
    private RTSNetworkProxy networkProxy;
    /**
     * Built eagerly together with the manager, so NimCore.getContext() must already return a
     * usable context when Holder is first loaded.
     */
    private NetworkMonitor connectivityMonitor = new NetworkMonitor(NimCore.getContext(), new NetworkMonitor.NetworkListener() {
        @Override
        public void onDisconnected(int networkType) {
            NimLogger.info(tag, "onNetworkDisconnect");
        }

        @Override
        public void onNetworkChanged(int newType, int oldType) {
            NimLogger.info(tag, "开始重连...");
            for (RtsSession sessionHandle : sessionMap.values()) {
                // The concurrent map lets sessions be added or removed while this loop runs,
                // without ConcurrentModificationException.
                sessionHandle.start();
            }
        }
    });

    /**
     * Private so that the one instance comes from Holder.INSTANCE.
     */
    private RTSManagerImpl() {
    }

    /**
     * 创建 session 会话
     */
    public RtsSession createSession(String channelName) {
        NimLogger.info(tag, "create session:" + channelName);
        // The channelName argument is the key used in the map: start and addIncomingSession pass a
        // fresh UUID here. RtsSession.create also receives this manager.
        RtsSession sessionHandle = RtsSession.create(channelName, this);
        sessionHandle.setNetworkProxy(networkProxy);
        sessionMap.put(channelName, sessionHandle);
        // A size of 1 right after the put means the map was empty before. For example, the first
        // session goes 0 -> 1 and starts the monitor, while a second one goes 1 -> 2 and does not.
        if (sessionMap.size() == 1) { // 只有在第一个会话创建成功的时候，才开启
            NimLogger.info(tag, "startup connectivity monitor!");
            connectivityMonitor.start();
        }
        return sessionHandle;
    }

    /**
     * 移除 session 会话
     */
    @Override
    public void removeSession(String channelName) {
        NimLogger.info(tag, "remove session:" + channelName);
        sessionMap.remove(channelName);
        // The check also runs when the id was not mapped, so stop can be called while the map is
        // already empty.
        if (sessionMap.size() == 0) {
            NimLogger.info(tag, "shutdown connectivity monitor!");
            connectivityMonitor.stop();
        }
    }

    /**
     * 启动会话
     *
     * @param account    会话接收者（被叫）帐号
     * @param channelTypeList 音视频通道集合
     * @param options    会话配置
     * @param callback   网络请求异步回调
     * @return 本地会话 ID，失败时返回 null
     */
    @Override
    public String start(String account, List<RTSTunnelType> channelTypeList, RTSOptions options, RTSNotifyOption notifyOption, RTSCallback<RTSData> callback) {
        NimLogger.info(tag, "start");
        // Below API level 14, start returns null and creates no session.
        if (!ApiLevelUtil.isAtLeast(14)) {
            NimLogger.info(tag, "start failed, because api level lower!");
            return null;
        }
        // Only requests whose list contains AUDIO are checked against running sessions; a list
        // without AUDIO starts even when another engine is ready. channelTypeList must not be
        // null, because hasAudioTunnel calls contains on it.
        if (hasAudioTunnel(channelTypeList) && hasActiveSession()) {
            NimLogger.info(tag, "start failed, because app has running session channel while start channel");
            return null;
        }
        // The UUID becomes both the map key and the return value. It is returned as soon as
        // startSession has been called, so the caller can register per-session observers at once;
        // the request's outcome arrives through callback.
        String sessionId = UUID.randomUUID().toString();
        RtsSession sessionHandle = createSession(sessionId);
        sessionHandle.startSession(account, channelTypeList, options, notifyOption, callback);
        return sessionId;
    }

    /**
     * 接听通道
     *
     * @param sessionID 连接 ID
     * @param options   通道参数
     * @param callback  网络请求异步回调
     * @return true 请求发送成功， false 请求发送失败
     */
    @Override
    public boolean accept(final String sessionID, RTSOptions options, RTSCallback<Boolean> callback) {
        // Looks up the session that addIncomingSession created for an incoming call, using the
        // local id it wrote into the RTSData.
        if (sessionMap.containsKey(sessionID)) {
            List<RTSTunnelType> channelTypeList = sessionMap.get(sessionID).getSessionInfo().getTunnelTypes();
            // If the incoming call has audio while some session's engine is ready, the call is
            // hung up, removed from the map and reported to callback as failed with code -1.
            if (hasAudioTunnel(channelTypeList) && hasActiveSession()) {
                sessionMap.get(sessionID).hangUp(null);
                removeSession(sessionID);
                NimLogger.info(tag, "accept failed, because app has running session channel while accept channelType =" + channelTypeList);
                callback.onFailed(-1);
                return false;
            }
            sessionMap.get(sessionID).acceptSession(options, callback);
            return true;
        }
        return false;
    }

    /**
     * 关闭通道
     *
     * @param channelId 本地会话 ID
     * @param callback  网络请求异步回调
     * @return 会话存在时返回 true
     */
    @Override
    public boolean close(String channelId, RTSCallback<Void> callback) {
        if (sessionMap.containsKey(channelId)) {
            // close hands the hang-up to the session but does not remove the entry from the map.
            sessionMap.get(channelId).hangUp(callback);
            return true;
        }
        return false;
    }

    /**
     * 发送控制指令
     *
     * @param channelId 本地会话 ID
     * @param command   控制指令（自定义指令）
     * @return 会话存在时返回 true
     */
    @Override
    public boolean sendControlCommand(String channelId, String command, RTSCallback<Void> callback) {
        if (sessionMap.containsKey(channelId)) {
            sessionMap.get(channelId).sendControlCommand2(command, callback);
            return true;
        }
        return false;
    }

    /**
     * 监听来电
     *
     * @param observer 来电通知
     * @param register true: 注册  false: 注销
     */
    @Override
    public void observeIncomingSession(Observer<RTSData> observer, boolean register) {
        updateObserver(incomingObservers, observer, register);
    }

    /**
     * 监听音视频通道状态通知
     *
     * @param channelName 本地会话 ID
     * @param observer    通知广播结构体
     * @param register    注册/注销
     */
    @Override
    public boolean observeChannelState(String channelName, RTSChannelStateObserver observer, boolean register) {
        if (sessionMap.containsKey(channelName)) {
            sessionMap.get(channelName).registerChannelStateObserver(observer, register);
            return true;
        }
        return false;
    }

    /**
     * 注册被叫方响应通知
     *
     * @param channelId 本地会话 ID
     * @param observer  通知广播结构体
     * @param register  注册/注销
     */
    @Override
    public boolean observeCalleeAckNotification(String channelId, Observer<RTSCalleeAckEvent> observer, boolean register) {
        if (sessionMap.containsKey(channelId)) {
            sessionMap.get(channelId).registerCalleeAckObserver(observer, register);
            return true;
        }
        return false;
    }

    /**
     * 注册在线响应通知
     *
     * @param channelId 本地会话 ID
     * @param observer  通知广播结构体
     * @param register  注册/注销
     */
    @Override
    public boolean observeOnlineAckNotification(String channelId, Observer<RTSOnlineAckEvent> observer, boolean register) {
        if (sessionMap.containsKey(channelId)) {
            sessionMap.get(channelId).registerOnlineAckObserver(observer, register);
            return true;
        }
        return false;
    }

    /**
     * 注册用户挂断通知
     *
     * @param channelId 本地会话 ID
     * @param observer  通知广播结构体
     * @param register  注册/注销
     */
    @Override
    public boolean observeHangUpNotification(String channelId, Observer<RTSCommonEvent> observer, boolean register) {
        if (sessionMap.containsKey(channelId)) {
            sessionMap.get(channelId).registerHangUpObserver(observer, register);
            return true;
        }
        return false;
    }

    /**
     * 注册控制广播通知
     *
     * @param channelId 本地会话 ID
     * @param observer  通知广播结构体
     * @param register  注册/注销
     */
    @Override
    public boolean observeControlNotification(String channelId, Observer<RTSControlEvent> observer, boolean register) {
        if (sessionMap.containsKey(channelId)) {
            sessionMap.get(channelId).registerControlObserver(observer, register);
            return true;
        }
        return false;
    }

    /**
     * 通道超时通知
     */
    @Override
    public boolean observeTimeoutNotification(String channelId, Observer<RTSTimeOutEvent> observer, boolean register) {
        if (sessionMap.containsKey(channelId)) {
            sessionMap.get(channelId).registerTimeoutObserver(observer, register);
            return true;
        }
        return false;
    }

    /**
     * Turns an incoming-session notice into a local session. It ignores null info and channel ids
     * already seen, records the channel id, creates a session under a fresh UUID, binds the info
     * to it, writes the UUID back into the info and then notifies incoming observers.
     */
    public void addIncomingSession(RTSSessionInfo sessionInfo) {
        if(sessionInfo == null){
            NimLogger.info(tag, "session info is null");
            return;
        }

        if(channelIds.contains(sessionInfo.getChannelId())){
            NimLogger.info(tag, "session " + sessionInfo.getChannelId() + " is already exist");
            return;
        }

        channelIds.add(sessionInfo.getChannelId());
        String sessionId = UUID.randomUUID().toString();

        RtsSession rtsSession = createSession(sessionId);
        rtsSession.bindSessionInfo(sessionInfo);
        // Set before observers are notified, so they can pass getLocalSessionId straight to
        // accept, close or the observe methods.
        sessionInfo.setLocalSessionId(sessionId);
        notifyObservers(incomingObservers, sessionInfo);
    }

    /**
     * 发送透传数据
     */
    @Override
    public boolean sendData(RTSTunData data) {
        // getSessionId must carry the local session id, which is the map key, not the server
        // channel id; an unmapped id returns false.
        String channelID = data.getSessionId();
        RtsSession sessionHandle = sessionMap.get(channelID);
        if (sessionHandle != null) {
            return sessionHandle.sendTunData(data);
        }
        return false;
    }

    /**
     * 监听会话透传数据
     */
    @Override
    public boolean observeReceiveData(String channelId, Observer<RTSTunData> observer, boolean register) {
        if (sessionMap.containsKey(channelId)) {
            sessionMap.get(channelId).registerTunDataObserver(observer, register);
            return true;
        }
        return false;
    }

    @Override
    public void setMute(String sessionId, boolean muted) {
        if (sessionMap.containsKey(sessionId)) {
            sessionMap.get(sessionId).muteLocalAudio(muted);
        }
    }

    @Override
    public void setSpeaker(String sessionId, boolean on) {
        if (sessionMap.containsKey(sessionId)) {
            sessionMap.get(sessionId).setSpeakerphone(on);
        }
    }

    @Override
    public boolean isMuted(String sessionId) {
        // An unknown id reads as not muted.
        return sessionMap.containsKey(sessionId) && sessionMap.get(sessionId).isLocalAudioMuted();
    }

    @Override
    public boolean isSpeakerOn(String sessionId) {
        // An unknown id reads as speaker off.
        return sessionMap.containsKey(sessionId) && sessionMap.get(sessionId).isSpeakerphoneOn();
    }

    /**
     * Scans all mapped sessions. In accept this includes the session being accepted, because it is
     * already in the map.
     */
    private boolean hasActiveSession() {
        for (Map.Entry<String, RtsSession> entry : sessionMap.entrySet()) {
            if (entry.getValue().isEngineReady()) {
                return true;
            }
        }
        return false;
    }

    private boolean hasAudioTunnel(List<RTSTunnelType> channelTypeList) {
        return channelTypeList.contains(RTSTunnelType.AUDIO);
    }

    private <T> void updateObserver(List<Observer<T>> observerList, Observer<T> observer, boolean register) {
        // A null list or a null observer is ignored without logging.
        if (observerList == null || observer == null) {
            return;
        }
        if (register) {
            observerList.add(observer);
        } else {
            observerList.remove(observer);
        }
    }

    private <T> void notifyObservers(List<Observer<T>> observerList, T event) {
        if (observerList == null || observerList.isEmpty()) {
            return;
        }
        // iterate over a copy so observers may unregister during the callback
        List<Observer<T>> notifyList = new ArrayList<>(observerList.size());
        notifyList.addAll(observerList);
        for (Observer<T> observer : notifyList) {
            // Observers run synchronously on the thread that called addIncomingSession.
            observer.onEvent(event);
        }
    }

    public static class Holder {
        /**
         * Holder idiom: class initialization of Holder creates the instance, and with it the
         * NetworkMonitor, once, on first access.
         */
        public static final RTSManagerImpl INSTANCE = new RTSManagerImpl();
    }

    @Override
    public void setNetworkProxy(RTSNetworkProxy rtsNetworkProxy) {
        this.networkProxy = rtsNetworkProxy;
    }

    @Override
    public RTSNetworkProxy getNetworkProxy() {
        return this.networkProxy;
    }
}
