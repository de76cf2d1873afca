/*
 * Manages real-time sessions from one shared instance, keyed by session name. Each session is
 * given the current network proxy when it is created. The connectivity monitor is started when the
 * first session is added and shut down when the map empties, and on reconnect it asks every
 * session to reconnect. Observers registered before their session exists are parked as weak
 * references and attached by joinSession. Data, control and leave calls go straight to an existing
 * session and return false when none is found.
 */
package com.netease.nimlib.rts;

import android.text.TextUtils;
import android.util.SparseArray;

import com.netease.nimlib.NimConfig;
import com.netease.nimlib.log.NimLog;
import com.netease.nimlib.rts.utils.Compatibility;
import com.netease.nimlib.rts.utils.ConnectivityMonitor;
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

public class RTSManager2Impl extends RTSManager2 implements IRTSManager {
    private final String TAG = "RTSManager2";
    /**
     * Iterated by the reconnect callback; a ConcurrentHashMap lets that iteration proceed while
     * entries change, without ConcurrentModificationException.
     */
    private Map<String, Session> sessionMap = new ConcurrentHashMap<>();

    /**
     * Observers for sessions not yet created, keyed by session name. Each SparseArray holds at
     * most one observer per kind, at the slot given by the INDEX_ constants below. Because these
     * are weak references, an observer no longer held elsewhere may be gone by the time
     * joinSession replays it, and is then skipped.
     */
    private Map<String, SparseArray<WeakReference<Object>>> pendingObservers = new HashMap<>();
    private static final int INDEX_CHANNEL_STATE_OBSERVER = 0;
    private static final int INDEX_CONTROL_OBSERVER = 1;
    private static final int INDEX_RECEIVER_DATA_OBSERVER = 2;

    private RTSNetworkProxy mNetworkProxy;

    private ConnectivityMonitor connectivityMonitor = new ConnectivityMonitor(NimConfig.getContext(), new ConnectivityMonitor.Callback() {
        @Override
        public void onNetworkDisconnect(int oldType) {
            NimLog.i(TAG, "onNetworkDisconnect");
        }

        @Override
        public void onNetworkReconnect(int type, int oldType) {
            NimLog.i(TAG, "开始重连...");
            // Every known session is asked to reconnect; the disconnect callback above only logs.
            for(Session session : sessionMap.values()){
                session.reconnect();
            }
        }
    });

    @Override
    public Session createSession(String sessionName) {
        // A repeated name returns the existing session, so its observers and state are kept.
        if(sessionMap.containsKey(sessionName)) {
            return sessionMap.get(sessionName);
        }

        Session session = Session.createSession(sessionName, this);
        // The proxy is copied at creation, so a later setNetworkProxy call affects only sessions
        // created after it.
        session.setNetworkProxy(mNetworkProxy);
        sessionMap.put(sessionName, session);
        // A size of 1 right after the put means this is the first session, so monitoring starts;
        // removeSession stops it again once the map is empty.
        if(sessionMap.size() == 1) {
            connectivityMonitor.startup();
        }

        return session;
    }

    @Override
    public void removeSession(String sessionName) {
        sessionMap.remove(sessionName);
        if(sessionMap.size() == 0) {
            connectivityMonitor.shutdown();
        }
    }

    @Override
    public boolean sendControlCommand(String sessionId, String command, RTSCallback<Void> callback) {
        // Returns true once the command is handed to the session, and the outcome arrives through
        // the callback. An unknown id returns false without calling the callback.
        if(sessionMap.containsKey(sessionId)) {
            sessionMap.get(sessionId).sendControlCommand(command, callback);
            return true;
        }
        return false;
    }

    @Override
    public void createSession(String uuid, String extra, final RTSCallback<Void> callback) {
        NimLog.i(TAG, "createSession, name:" + uuid);
        // When the compatibility check fails, the caller learns it through onFailed(-10) and no
        // service request is made.
        if (!Compatibility.isCompatible(14)) {
            if (callback != null) {
                callback.onFailed(-10);
            }
            return;
        }

        // Only asks the service to create the session; nothing is added to sessionMap here, since
        // that happens in joinSession.
        RTSService service = NIMClient.getService(RTSService.class);
        service.createSession2(uuid, extra).setCallback(new RequestCallback<Void>() {
            @Override
            public void onSuccess(Void param) {
                if(callback != null) {
                    callback.onSuccess(null);
                }
            }

            @Override
            public void onFailed(int code) {
                if(callback != null) {
                    callback.onFailed(code);
                }
            }

            @Override
            public void onException(Throwable exception) {
                if(callback != null) {
                    callback.onException(exception);
                }
            }
        });
    }

    @Override
    public synchronized boolean joinSession(String sessionName, boolean isResume, RTSCallback<RTSData> callback) {
        NimLog.i(TAG, "joinSession, sessionId:" + sessionName);
        if (!Compatibility.isCompatible(14)) {
            NimLog.i(TAG, "start failed, because api level lower!");
            return false;
        }
        // Reuses an existing session of that name, or creates one and starts the monitor if it is
        // the first.
        Session session = createSession(sessionName);
        /**
         * 先处理因为session没有创建而进来的observer的回调
         */
        if(pendingObservers.containsKey(sessionName)) {
            // remove both reads and clears the parked entry, so each parked observer is replayed
            // at most once.
            SparseArray<WeakReference<Object>> observers = pendingObservers.remove(sessionName);
            if(observers != null) {
                for(int i = 0; i < observers.size(); i ++) {
                    switch (observers.keyAt(i)) {
                        case INDEX_CHANNEL_STATE_OBSERVER:
                            Object channelStateObserver = observers.valueAt(i).get();
                            if(channelStateObserver != null) {
                                session.observeSessionState((RTSChannelStateObserver) channelStateObserver, true);
                            }
                            break;
                        case INDEX_CONTROL_OBSERVER:
                            Object controlObserver = observers.valueAt(i).get();
                            if(controlObserver != null) {
                                session.observeControlNotification((Observer<RTSControlEvent>) controlObserver, true);
                            }
                            break;
                        case INDEX_RECEIVER_DATA_OBSERVER:
                            Object receiveDataObserver = observers.valueAt(i).get();
                            if(receiveDataObserver != null) {
                                session.observeRecvDataNotification((Observer<RTSTunData>) receiveDataObserver, true);
                            }
                            break;
                    };
                }
            }
        }

        // Joining comes after the parked observers are attached, so they are already registered
        // when the join starts.
        session.joinSession(callback, isResume);
        return true;
    }

    @Override
    public boolean leaveSession(String sessionId, RTSCallback<Void> callback) {
        // A null or empty id, or an unknown session, returns false; otherwise the session's own
        // result is returned.
        if(TextUtils.isEmpty(sessionId)) {
            return false;
        }
        Session session = sessionMap.get(sessionId);

        return session != null && session.leaveSession(callback);
    }

    @Override
    public void observeChannelState(String sessionId, RTSChannelStateObserver observer, boolean register) {
        // With no session yet, the observer is parked for joinSession. Registering again replaces
        // the earlier observer of this kind, and unregistering clears the slot but leaves the
        // array, possibly empty, in pendingObservers.
        if(sessionMap.containsKey(sessionId)) {
            sessionMap.get(sessionId).observeSessionState(observer, register);
        } else {
            SparseArray<WeakReference<Object>> observers = pendingObservers.get(sessionId);
            if(observers == null) {
                observers = new SparseArray<>();
                pendingObservers.put(sessionId, observers);
            }

            if(register) {
                observers.put(INDEX_CHANNEL_STATE_OBSERVER, new WeakReference<>((Object)observer));
            } else {
                observers.remove(INDEX_CHANNEL_STATE_OBSERVER);
            }
        }
    }

    @Override
    public void observeControlNotification(String sessionId, Observer<RTSControlEvent> observer, boolean register) {
        // Follows the same parking rule as observeChannelState, using the control slot.
        if(sessionMap.containsKey(sessionId)) {
            sessionMap.get(sessionId).observeControlNotification(observer, register);
        } else {
            SparseArray<WeakReference<Object>> observers = pendingObservers.get(sessionId);
            if(observers == null) {
                observers = new SparseArray<>();
                pendingObservers.put(sessionId, observers);
            }

            if(register) {
                observers.put(INDEX_CONTROL_OBSERVER, new WeakReference<>((Object)observer));
            } else {
                observers.remove(INDEX_CONTROL_OBSERVER);
            }
        }
    }

    @Override
    public boolean sendData(RTSTunData tunData) {
        // Routed by the session id carried inside the data; returns false when no session of that
        // id exists, otherwise the session's result.
        Session session = sessionMap.get(tunData.getSessionId());

        return session != null && session.sendData(tunData);
    }

    @Override
    public void observeReceiveData(String sessionId, Observer<RTSTunData> observer, boolean register) {
        // Follows the same parking rule as observeChannelState, using the receive-data slot.
        if(sessionMap.containsKey(sessionId)) {
            sessionMap.get(sessionId).observeRecvDataNotification(observer, register);
        } else {
            SparseArray<WeakReference<Object>> observers = pendingObservers.get(sessionId);
            if(observers == null) {
                observers = new SparseArray<>();
                pendingObservers.put(sessionId, observers);
            }

            if(register) {
                observers.put(INDEX_RECEIVER_DATA_OBSERVER, new WeakReference<>((Object)observer));
            } else {
                observers.remove(INDEX_RECEIVER_DATA_OBSERVER);
            }
        }
    }

    /**
     * The instance is built when getInstance first touches this holder class, and JVM class
     * initialisation ensures it is constructed once.
     */
    public static class InstanceHolder {
        public static final RTSManager2Impl instance = new RTSManager2Impl();
    }

    public static RTSManager2Impl getInstance() {
        return InstanceHolder.instance;
    }

    @Override
    public void setNetworkProxy(RTSNetworkProxy proxy) {
        // Stored for sessions created afterwards; existing sessions keep the proxy they were given
        // at creation.
        mNetworkProxy = proxy;
    }

    @Override
    public RTSNetworkProxy getNetworkProxy() {
        return mNetworkProxy;
    }
}
