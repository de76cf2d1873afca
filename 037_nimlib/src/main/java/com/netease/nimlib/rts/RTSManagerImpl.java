/*
 * Keeps a registry of real-time sessions keyed by a locally generated id, and forwards each public
 * call to the matching Session, returning false or doing nothing when the id is unknown. Outgoing
 * sessions come from start and incoming ones from notifyIncomingCall. Both make a random UUID id,
 * register the Session through createSession, and hand that id to the caller or to the
 * incoming-session observers. A connectivity monitor runs only while at least one session is
 * registered, and it asks every session to reconnect when the network comes back. A session that
 * needs an audio tunnel is refused while any registered session reports a running audio/video
 * chat.
 */
package com.netease.nimlib.rts;

import com.netease.nimlib.NimConfig;
import com.netease.nimlib.log.NimLog;
import com.netease.nimlib.rts.utils.Compatibility;
import com.netease.nimlib.rts.utils.ConnectivityMonitor;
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

public class RTSManagerImpl extends RTSManager implements IRTSManager {

    private final String TAG = "RTSManager";

    /**
     * Passed to each Session only inside createSession, so setting it later does not reach
     * sessions that already exist.
     */
    private RTSNetworkProxy mNetworkProxy;

    /**
     * A ConcurrentHashMap, so the unsynchronized lookups in the forwarding methods can run while
     * createSession or removeSession change it.
     */
    private Map<String, Session> sessionMap = new ConcurrentHashMap<>();

    private List<Observer<RTSData>> incomingSessionObservers = new ArrayList<>();
    /**
     * Channel ids that have already become incoming sessions. Nothing in this class removes an id,
     * so each channel raises at most one incoming notification for the lifetime of the manager.
     */
    private Set<Long> inValidChannels = new HashSet<>();

    /**
     * Holder idiom: the JVM initializes this class, and so builds the single instance, only on the
     * first getInstance call, and runs that initialization once.
     */
    public static class InstanceHolder {
        public final static RTSManagerImpl instance = new RTSManagerImpl();
    }

    public static RTSManagerImpl getInstance() {
        return InstanceHolder.instance;
    }

    private RTSManagerImpl() {

    }

    @Override
    public void setNetworkProxy(RTSNetworkProxy proxy) {
        this.mNetworkProxy = proxy;
    }

    @Override
    public RTSNetworkProxy getNetworkProxy() {
        return this.mNetworkProxy;
    }

    @Override
    public synchronized Session createSession(String sessionId) {
        NimLog.i(TAG, "create session:" + sessionId);
        Session session = Session.createSession(sessionId, this);
        session.setNetworkProxy(mNetworkProxy);
        sessionMap.put(sessionId, session);
        if (sessionMap.size() == 1) {
            NimLog.i(TAG, "startup connectivity monitor!");
            connectivityMonitor.startup();
        }
        return session;
    }

    @Override
    public synchronized void removeSession(String sessionId) {
        NimLog.i(TAG, "remove session:" + sessionId);
        sessionMap.remove(sessionId);
        if (sessionMap.size() == 0) {
            NimLog.i(TAG, "shutdown connectivity monitor!");
            connectivityMonitor.shutdown();
        }
    }

    @Override
    public String start(String account, List<RTSTunnelType> tunTypes, RTSOptions options, RTSNotifyOption notifyOption, RTSCallback<RTSData> callback) {
        NimLog.i(TAG, "start");
        boolean compatible = Compatibility.isCompatible(14);
        if (!compatible) {
            NimLog.i(TAG, "start failed, because api level lower!");
            return null;
        }
        if (hasAudioChannel(tunTypes) && isRunningAVChat()) {
            NimLog.i(TAG, "start failed, because app has running session channel while start channel");
            return null;
        }
        String sessionId = UUID.randomUUID().toString();
        // The session is registered before start runs, so the returned id already resolves in
        // every forwarding method.
        Session session = createSession(sessionId);
        session.start(account, tunTypes, options, notifyOption, callback);
        return sessionId;
    }

    @Override
    public boolean accept(String sessionId, RTSOptions options, RTSCallback<Boolean> callback) {
        if (sessionMap.containsKey(sessionId)) {
            List<RTSTunnelType> channelType = sessionMap.get(sessionId).getSessionInfo().getTunnelTypes();
            if (hasAudioChannel(channelType) && isRunningAVChat()) {
                sessionMap.get(sessionId).hangUp(null);
                removeSession(sessionId);
                NimLog.i(TAG, "accept failed, because app has running session channel while accept channelType =" + channelType);
                callback.onFailed(-1);
                return false;
            }
            sessionMap.get(sessionId).accept(options, callback);
            return true;
        }
        return false;
    }


    @Override
    public boolean close(String sessionId, RTSCallback<Void> callback) {
        if (sessionMap.containsKey(sessionId)) {
            sessionMap.get(sessionId).hangUp(callback);
            return true;
        }
        return false;
    }

    @Override
    public boolean sendControlCommand(String sessionId, String data, RTSCallback<Void> callback) {
        if (sessionMap.containsKey(sessionId)) {
            sessionMap.get(sessionId).sendControlCommand(data, callback);
            return true;
        }
        return false;
    }

    @Override
    public void observeIncomingSession(Observer<RTSData> observer, boolean register) {
        registerObservers(incomingSessionObservers, observer, register);
    }

    @Override
    public boolean observeChannelState(String sessionId, RTSChannelStateObserver observer, boolean register) {
        if (sessionMap.containsKey(sessionId)) {
            sessionMap.get(sessionId).observeSessionState(observer, register);
            return true;
        }
        return false;
    }

    @Override
    public boolean observeCalleeAckNotification(String sessionId, Observer<RTSCalleeAckEvent> observer, boolean register) {
        if (sessionMap.containsKey(sessionId)) {
            sessionMap.get(sessionId).observeCalleeAckNotification(observer, register);
            return true;
        }
        return false;
    }

    @Override
    public boolean observeOnlineAckNotification(String sessionId, Observer<RTSOnlineAckEvent> observer, boolean register) {
        if (sessionMap.containsKey(sessionId)) {
            sessionMap.get(sessionId).observeOnlineAckNotification(observer, register);
            return true;
        }
        return false;
    }

    @Override
    public boolean observeHangUpNotification(String sessionId, Observer<RTSCommonEvent> observer, boolean register) {
        if (sessionMap.containsKey(sessionId)) {
            sessionMap.get(sessionId).observeHangUpNotification(observer, register);
            return true;
        }
        return false;
    }

    @Override
    public boolean observeControlNotification(String sessionId, Observer<RTSControlEvent> observer, boolean register) {
        if (sessionMap.containsKey(sessionId)) {
            sessionMap.get(sessionId).observeControlNotification(observer, register);
            return true;
        }
        return false;
    }

    @Override
    public boolean observeTimeoutNotification(String sessionId, Observer<RTSTimeOutEvent> observer, boolean register) {
        if (sessionMap.containsKey(sessionId)) {
            sessionMap.get(sessionId).observeTimeoutNotification(observer, register);
            return true;
        }
        return false;
    }

    public void notifyIncomingCall(RTSDataImpl info) {

        if (info == null) {
            NimLog.i(TAG, "session info is null");
            return;
        }

        if (inValidChannels.contains(info.getChannelId())) {
            NimLog.i(TAG, "session " + info.getChannelId() + " is already exist");
            return;
        }
        // The channel is marked before the session is created, so a duplicate notification
        // arriving later is dropped at the check above.
        inValidChannels.add(info.getChannelId());

        final String sessionId = UUID.randomUUID().toString();
        Session session = createSession(sessionId);
        session.initIncomingSession(info);
        // The local id is stored on the data before observers run, so they can pass it to accept,
        // close and the observe methods.
        info.setLocalSessionId(sessionId);
        notifyObservers(incomingSessionObservers, info);
    }

    @Override
    public boolean sendData(RTSTunData data) {
        // False when the data's session id has no entry, or when the Session itself reports
        // failure.
        Session session = sessionMap.get(data.getSessionId());
        return session != null && session.sendData(data);
    }

    @Override
    public boolean observeReceiveData(String sessionId, Observer<RTSTunData> observer, boolean register) {
        if (sessionMap.containsKey(sessionId)) {
            sessionMap.get(sessionId).observeRecvDataNotification(observer, register);
            return true;
        }
        return false;
    }

    @Override
    public void setMute(String sessionId, boolean mute) {
        if (sessionMap.containsKey(sessionId)) {
            sessionMap.get(sessionId).setMute(mute);
        }
    }

    @Override
    public void setSpeaker(String sessionId, boolean enable) {
        if (sessionMap.containsKey(sessionId)) {
            sessionMap.get(sessionId).setSpeaker(enable);
        }
    }

    @Override
    public boolean isMuted(String sessionId) {
        // An unknown id reads as not muted rather than raising an error; isSpeakerOn below does
        // the same.
        return sessionMap.containsKey(sessionId) && sessionMap.get(sessionId).isMute();
    }

    @Override
    public boolean isSpeakerOn(String sessionId) {
        return sessionMap.containsKey(sessionId) && sessionMap.get(sessionId).speakerEnabled();
    }

    /**
     * Built during singleton construction, so NimConfig must already hold a context when
     * getInstance is first called.
     */
    private ConnectivityMonitor connectivityMonitor = new ConnectivityMonitor(NimConfig.getContext(), new ConnectivityMonitor.Callback() {
        @Override
        public void onNetworkDisconnect(int old) {
            NimLog.i(TAG, "onNetworkDisconnect");
        }

        @Override
        public void onNetworkReconnect(int current, int old) {
            NimLog.i(TAG, "开始重连...");
            // Iterating a ConcurrentHashMap view does not throw if sessions are added or removed
            // during the loop.
            for (Session s : sessionMap.values()) {
                s.reconnect();
            }
        }
    });


    private boolean isRunningAVChat() {
        // An empty map gives false.
        for (Map.Entry<String, Session> entry : sessionMap.entrySet()) {
            if (entry.getValue().isRunningAVChat()) {
                return true;
            }
        }
        return false;
    }

    private boolean hasAudioChannel(List<RTSTunnelType> types) {
        // Only AUDIO counts, so a list holding just DATA passes both audio checks.
        return types.contains(RTSTunnelType.AUDIO);
    }

    private <T> void registerObservers(List<Observer<T>> observers, Observer<T> observer, boolean register) {
        // Registering the same observer twice adds it twice, and each unregister removes one
        // occurrence.
        if (observers == null || observer == null) {
            return;
        }
        if (register) {
            observers.add(observer);
        } else {
            observers.remove(observer);
        }
    }

    private <T> void notifyObservers(List<Observer<T>> observers, T result) {
        if (observers == null || observers.isEmpty()) {
            return;
        }
        // Iterates over a snapshot, so an observer that registers or unregisters inside onEvent
        // cannot cause a ConcurrentModificationException in this loop.
        List<Observer<T>> copy = new ArrayList<>(observers.size());
        copy.addAll(observers);
        for (Observer<T> o : copy) {
            o.onEvent(result);
        }
    }
}
