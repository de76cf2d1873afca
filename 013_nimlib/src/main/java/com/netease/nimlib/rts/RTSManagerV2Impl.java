/*
 * Implements the second-generation, named-channel session API, with RtsSession objects keyed by
 * the caller's channel name. createSession only forwards to RTSService.createSession2, and the
 * local session is created by joinSession. Observers registered for a channel with no local
 * session are parked in pendingObservers through weak references, in slot 0 (channel state), 1
 * (control) or 2 (tunnel data), and are attached when joinSession creates the session. As in the
 * first-generation manager, the network monitor runs while at least one session is mapped, and a
 * network change calls start on all mapped sessions.
 */
package com.netease.nimlib.rts;

import android.text.TextUtils;
import android.util.SparseArray;

import com.netease.nimlib.log.NimLogger;
import com.netease.nimlib.NimCore;
import com.netease.nimlib.rts.network.ApiLevelUtil;
import com.netease.nimlib.rts.network.NetworkMonitor;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.rts.RTSCallback;
import com.netease.nimlib.sdk.rts.RTSChannelStateObserver;
import com.netease.nimlib.sdk.rts.RTSManager2;
import com.netease.nimlib.sdk.rts.model.RTSControlEvent;
import com.netease.nimlib.sdk.rts.model.RTSData;
import com.netease.nimlib.sdk.rts.model.RTSNetworkProxy;
import com.netease.nimlib.sdk.rts.model.RTSTunData;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class RTSManagerV2Impl extends RTSManager2 implements RTSSessionRegistry {
    private final String tag = "RTSManager2";
    // keyed by channel name
    private Map<String, RtsSession> sessionMap = new ConcurrentHashMap<>();
    // channelName -> <observer type, observer>, applied once the session is joined
    private Map<String, SparseArray<WeakReference<Object>>> pendingObservers = new HashMap<>();
    private RTSNetworkProxy networkProxy;
    /**
     * Built with the manager, so NimCore.getContext() must be usable when Holder is first loaded.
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
                sessionHandle.start();
            }
        }
    });

    /**
     * 创建 session 会话
     */
    public RtsSession createSessionHandle(String channelName) {
        // No UUID is generated here: the channel name is the key. Joining the same name twice
        // replaces the mapped RtsSession and leaves the map size, and so the monitor, unchanged.
        RtsSession sessionHandle = RtsSession.create(channelName, this);
        sessionHandle.setNetworkProxy(networkProxy);
        sessionMap.put(channelName, sessionHandle);
        if (sessionMap.size() == 1) { // 只有在第一个会话创建成功的时候，才开启
            connectivityMonitor.start();
        }
        return sessionHandle;
    }

    /**
     * 移除 session 会话
     */
    @Override
    public void removeSession(String channelName) {
        sessionMap.remove(channelName);
        if (sessionMap.size() == 0){
            connectivityMonitor.stop();
        }
    }

    /**
     * 发送控制指令
     *
     * @param channelName 通道名称
     * @param command     控制指令（自定义指令）
     * @return 会话存在时返回 true
     */
    @Override
    public boolean sendControlCommand(String channelName, String command, RTSCallback<Void> callback) {
        if (sessionMap.containsKey(channelName)) {
            sessionMap.get(channelName).sendControlCommand2(command, callback);
            return true;
        }
        return false;
    }

    /**
     * 创建会话
     *
     * @param channelName 会话名称
     * @param callback    结果反馈
     */
    @Override
    public void createSession(String channelName, String extension, final RTSCallback<Void> callback) {
        NimLogger.info(tag, "createSession, name:" + channelName);

        // Below API level 14 the callback gets code -10 and no request is sent.
        if (!ApiLevelUtil.isAtLeast(14)) {
            if (callback != null) {
                callback.onFailed(-10);
            }
            return;
        }
        // No local RtsSession is created here; joinSession does that.
        RTSService rtsService = NIMClient.getService(RTSService.class);
        // Adapts the RequestCallback to the caller's RTSCallback. It passes null on success, and
        // all three paths tolerate a null callback.
        rtsService.createSession2(channelName, extension).setCallback(new RequestCallback<Void>() {
            @Override
            public void onSuccess(Void param) {
                if (callback != null) {
                    callback.onSuccess(null);
                }
            }

            @Override
            public void onFailed(int code) {
                if (callback != null) {
                    callback.onFailed(code);
                }
            }

            @Override
            public void onException(Throwable exception) {
                if (callback != null) {
                    callback.onException(exception);
                }
            }
        });
    }

    /**
     * 加入会话
     *
     * @param channelName 会话名称
     * @return false: API 级别过低
     */
    @Override
    public boolean joinSession(String channelName, boolean disableAv, final RTSCallback<RTSData> callback) {
        NimLogger.info(tag, "joinSession, sessionId:" + channelName);

        // Returns false below API level 14 without touching the map or the parked observers.
        if (!ApiLevelUtil.isAtLeast(14)) {
            NimLogger.info(tag, "start failed, because api level lower!");
            return false;
        }

        // create sessionhandle
        RtsSession sessionHandle = createSessionHandle(channelName);
        // Parked observers are attached before sessionHandle.joinSession runs. The entry is
        // removed from the map, so each parked set is applied once.
        if (pendingObservers.containsKey(channelName)) {
            // The local variable shadows the field of the same name; the field is reached through
            // this.
            SparseArray<WeakReference<Object>> pendingObservers = this.pendingObservers.remove(channelName);
            if (pendingObservers != null) {
                for (int i = 0; i < pendingObservers.size(); i++) {
                    int nKey = pendingObservers.keyAt(i);
                    // The slot numbers match those written by observeChannelState (0),
                    // observeControlNotification (1) and observeReceiveData (2); any other key
                    // falls through the switch.
                    switch (nKey) {
                        case 0:
                            // A cleared weak reference means the observer was garbage-collected
                            // while parked, so it is skipped.
                            Object object1 = pendingObservers.valueAt(i).get();
                            if (object1 != null) {
                                sessionHandle.registerChannelStateObserver((RTSChannelStateObserver) object1, true);
                            }
                            break;
                        case 1:
                            Object object2 = pendingObservers.valueAt(i).get();
                            if (object2 != null) {
                                sessionHandle.registerControlObserver((Observer<RTSControlEvent>) object2, true);
                            }
                            break;
                        case 2:
                            Object object3 = pendingObservers.valueAt(i).get();
                            if (object3 != null) {
                                sessionHandle.registerTunDataObserver((Observer<RTSTunData>) object3, true);
                            }
                            break;
                    }
                }
            }
        }
        // Returns true as soon as the join has been started; the outcome of the join arrives
        // through callback.
        sessionHandle.joinSession(callback, disableAv);
        return true;
    }

    /**
     * 退出会话
     */
    @Override
    public boolean leaveSession(String channelName, RTSCallback<Void> callback) {
        // A null or empty name returns false, and so does a name with no mapped session.
        if(TextUtils.isEmpty(channelName)) return false;

        RtsSession session = sessionMap.get(channelName);
        if (session != null) {
            // The result comes from RtsSession.leaveSession; the map entry is not removed here.
            return session.leaveSession(callback);
        }
        return false;
    }

    /**
     * 监听会话通道状态通知
     *
     * @param channelName 通道名称
     * @param observer    通知广播结构体
     * @param register    注册/注销
     */
    @Override
    public void observeChannelState(String channelName, RTSChannelStateObserver observer, boolean register) {
        // If no session exists yet, the observer is held only through a WeakReference, so the
        // caller must keep its own reference until joinSession or the observer may be lost.
        if (sessionMap.containsKey(channelName)) {
            sessionMap.get(channelName).registerChannelStateObserver(observer, register);
        } else {
            SparseArray<WeakReference<Object>> pendingObserver = pendingObservers.get(channelName);
            if (pendingObserver == null) {
                pendingObserver = new SparseArray<>();
                pendingObservers.put(channelName, pendingObserver);
            }

            if (register) {
                // Each slot holds one observer: registering again replaces the parked one, and
                // unregistering clears the slot whichever observer is passed.
                pendingObserver.put(0, new WeakReference<>((Object) observer));
            } else {
                pendingObserver.remove(0);
            }
        }
    }

    /**
     * 注册会话控制广播通知
     *
     * @param channelName 通道名称
     * @param observer    通知广播结构体
     * @param register    注册/注销
     */
    @Override
    public void observeControlNotification(String channelName, Observer<RTSControlEvent> observer, boolean register) {
        // Same parking scheme as observeChannelState, using slot 1.
        if (sessionMap.containsKey(channelName)) {
            sessionMap.get(channelName).registerControlObserver(observer, register);
        } else {
            SparseArray<WeakReference<Object>> pendingObserver = pendingObservers.get(channelName);

            if (pendingObserver == null) {
                pendingObserver = new SparseArray<>();
                pendingObservers.put(channelName, pendingObserver);
            }

            if (register) {
                pendingObserver.put(1, new WeakReference<>((Object) observer));
            } else {
                pendingObserver.remove(1);
            }
        }
    }

    /**
     * 发送会话透传数据
     */
    @Override
    public boolean sendData(RTSTunData data) {
        // getSessionId must hold the channel name here, because that is the map key.
        RtsSession sessionHandle = sessionMap.get(data.getSessionId());
        if (sessionHandle != null) {
            return sessionHandle.sendTunData(data);
        }
        return false;
    }

    /**
     * 监听会话透传数据
     */
    @Override
    public void observeReceiveData(String channelName, Observer<RTSTunData> observer, boolean register) {
        // Same parking scheme as observeChannelState, using slot 2.
        if (sessionMap.containsKey(channelName)) {
            sessionMap.get(channelName).registerTunDataObserver(observer, register);
        } else {
            SparseArray<WeakReference<Object>> pendingObserver = pendingObservers.get(channelName);
            if (pendingObserver == null) {
                pendingObserver = new SparseArray<>();
                pendingObservers.put(channelName, pendingObserver);
            }

            if (register) {
                pendingObserver.put(2, new WeakReference<>((Object) observer));
            } else {
                pendingObserver.remove(2);
            }
        }
    }

    public static class Holder {
        /**
         * Holder idiom: the instance and its monitor are built on first access to Holder.
         */
        public static final RTSManagerV2Impl INSTANCE = new RTSManagerV2Impl();
    }

    @Override
    public void setNetworkProxy(RTSNetworkProxy rtsNetworkProxy){
        this.networkProxy = rtsNetworkProxy;
    }

    @Override
    public RTSNetworkProxy getNetworkProxy(){
        return this.networkProxy;
    }
}
