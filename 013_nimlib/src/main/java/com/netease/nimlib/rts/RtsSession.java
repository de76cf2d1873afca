/*
 * Runs one real-time session that can carry an audio tunnel through IRtcEngine and a data tunnel
 * through RTSEngine. An outgoing session starts with startSession, an incoming one with
 * handleIncomingSession followed by acceptSession or hangUp, and a multi-user one with joinSession
 * and leaveSession. Each of these paths binds an RTSSessionInfo and registers the server-event and
 * online-status observers. Server events, matched by channel id, and callbacks from both engines
 * update the shared state (sessionInfo, accountIds, establishment flags) and are passed on to the
 * registered observer lists. Timers on a main-looper Handler drive call timeouts, keep-calling
 * notifies and account lookups, and closeSession is the common teardown that cancels all of them,
 * stops both engines and clears the session.
 */
package com.netease.nimlib.rts;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import com.netease.nimlib.NimCore;
import com.netease.nimlib.log.NimLogger;
import com.netease.nimlib.rts.internal.RTSConfig;
import com.netease.nimlib.rts.internal.RTSEngine;
import com.netease.nimlib.rts.internal.RTSEngineListener;
import com.netease.nimlib.rts.network.RtcConfigBuilder;
import com.netease.nimlib.rts.protocol.packet.response.model.TunnelConfig;
import com.netease.nimlib.sdk.AbortableFuture;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.StatusCode;
import com.netease.nimlib.sdk.auth.AuthServiceObserver;
import com.netease.nimlib.sdk.rts.RTSCallback;
import com.netease.nimlib.sdk.rts.RTSChannelStateObserver;
import com.netease.nimlib.sdk.rts.constant.RTSEventType;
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
import com.netease.nimlib.storage.dir.StorageType;
import com.netease.nimlib.storage.dir.StorageUtil;
import com.netease.nrtc.engine.rawapi.IRtcEngine;
import com.netease.nrtc.engine.rawapi.IRtcEventHandler;
import com.netease.nrtc.engine.rawapi.RtcConfig;
import com.netease.nrtc.engine.rawapi.RtcNetworkProxy;
import com.netease.nrtc.engine.rawapi.RtcParameters;
import com.netease.nrtc.sdk.audio.AudioFrame;
import com.netease.nrtc.sdk.common.VideoFilterParameter;
import com.netease.nrtc.sdk.common.VideoFrame;
import com.netease.nrtc.sdk.common.statistics.NetStats;
import com.netease.nrtc.sdk.common.statistics.RtcStats;
import com.netease.nrtc.sdk.common.statistics.SessionStats;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;
import java.util.concurrent.ConcurrentHashMap;

class RtsSession {
    /**
     * Log tag shared by every message from this session.
     */
    private final String TAG = "Session";

    /**
     * Delay between keep-calling notifies, 5000 ms. The task posts itself again only while the
     * server still reports accounts.
     */
    private final int keepCallingIntervalMs = 5 * 1000;
    /**
     * How long an outgoing call waits for a callee ack before outgoingTimeoutTask hangs up: 40000
     * ms after the create request succeeds.
     */
    private final int callingTimeoutMs = 40 * 1000;
    /**
     * How long an incoming session may stay unanswered before incomingTimeoutTask closes it: 40000
     * ms after handleIncomingSession.
     */
    private final int answerTimeoutMs = 40 * 1000;

    /**
     * Engine uids that joined the data channel before their account was known. Vector is
     * synchronized. Entries leave only through handleAccountMapping, and queryAccountsTask keeps
     * querying while any remain.
     */
    private List<Long> pendingUserIds;
    /**
     * Maps account name to engine uid. It is filled from the session's ack times and from mapping
     * events. ConcurrentHashMap rejects null keys and values, so every map merged in must be free
     * of nulls.
     */
    private Map<String,Long> accountIds;
    /**
     * True once an incoming session has been bound. While neither tunnel has connected, hangUp
     * rejects the session instead of hanging it up. start, join and reset set it back to false.
     */
    private boolean sessionResponded;
    /**
     * Set only by joinSession. It blocks accept and hangUp and enables leaveSession. It also
     * decides when the data channel counts as established (own login versus first peer join) and
     * whether a peer leaving closes the channels.
     */
    private boolean multiUserSession;
    /**
     * Set the first time the data tunnel is established, so onChannelEstablished fires once per
     * session. hangUp treats it as proof that the session connected.
     */
    private boolean channelEstablished;

    // 会话id
    private String sessionId;

    // 会话信息
    private RTSSessionInfo sessionInfo;
    /**
     * Recording choices read when the engine configs are built. joinSession replaces it only when
     * needRecord is true.
     */
    private RTSOptions options;

    // 会话连接监听
    private List<RTSChannelStateObserver> channelStateObservers;

    // 相关通知监听
    private List<Observer<RTSCalleeAckEvent>> calleeAckObservers;
    private List<Observer<RTSOnlineAckEvent>> onlineAckObservers;
    private List<Observer<RTSCommonEvent>> commonEventObservers;
    private List<Observer<RTSControlEvent>> controlObservers;
    private List<Observer<RTSTimeOutEvent>> timeoutObservers;
    private List<Observer<RTSTunData>> tunDataObservers;

    //音频
    private RtcConfig rtcConfig;
    private IRtcEngine rtcEngine;
    /**
     * Set by the audio engine's onCallEstablished. Until then, mute and speaker requests are
     * stored in the pending fields instead of reaching the engine.
     */
    private boolean callEstablished;
    // -1 表示未设置，通话建立后再应用
    private byte pendingSpeakerState = -1;
    /**
     * Same encoding as the speaker field: 1 means mute, 0 means unmute, and -1 means no request is
     * waiting.
     */
    private byte pendingMuteState = -1;

    //数据
    private RTSConfig rtsConfig;
    private RTSEngine rtsEngine;

    /**
     * Registry from which closeSession removes this session by its id.
     */
    private RTSSessionRegistry sessionRegistry;

    /**
     * Pending create or join request. Each of its callbacks clears it, and hangUp or leaveSession
     * aborts it if it is still outstanding.
     */
    private AbortableFuture<RTSSessionInfo> joinFuture;
    /**
     * Bound to the main looper, so every timer task below runs on the main thread.
     */
    private Handler handler;

    /**
     * Copied field by field into the data and audio configs at engine start. It must be set before
     * an engine starts for it to apply.
     */
    private RTSNetworkProxy networkProxy;

    /**
     * Builds only empty state. sessionInfo stays null until bindSessionInfo, so most methods fail
     * checkSession until a start, join or incoming session binds one.
     */
    private RtsSession(Context context, String sessionId, RTSSessionRegistry sessionRegistry) {
        this.pendingUserIds = new Vector<>();
        this.accountIds = new ConcurrentHashMap<>();
        this.sessionResponded = false;
        this.multiUserSession = false;
        this.channelEstablished = false;
        this.channelStateObservers = new ArrayList<>(1);

        this.calleeAckObservers = new ArrayList<>();
        this.onlineAckObservers = new ArrayList<>();
        this.commonEventObservers = new ArrayList<>();
        this.controlObservers = new ArrayList<>();
        this.timeoutObservers = new ArrayList<>();
        this.tunDataObservers = new ArrayList<>();

        this.callEstablished = false;

        rtcConfig = new RtcConfig();

        // Uses the context's main looper, not the caller's thread, so the timer tasks never depend
        // on the calling thread having a looper.
        handler = new Handler(context.getMainLooper());
        this.sessionId = sessionId;
        this.sessionRegistry = sessionRegistry;
    }

    /**
     * Takes the application context from NimCore, which is what the main-looper handler needs.
     */
    static RtsSession create(String sessionId, RTSSessionRegistry sessionRegistry) {
        return new RtsSession(NimCore.getContext(), sessionId, sessionRegistry);
    }

    void setNetworkProxy(RTSNetworkProxy networkProxy){
        this.networkProxy = networkProxy;
    }

    /**
     * Returns false, without sending, when there is no data engine, when the target account has no
     * known uid, or when the session has no data tunnel. Otherwise it returns the engine's own
     * send result.
     */
    boolean sendTunData(RTSTunData tunData) {
        if(rtsEngine == null) {
            return false;
        }
        boolean res = false;
        long taccountId = -1;

        // A null account is sent with target uid 0. A named account must already be in accountIds;
        // for example, an account that never acked leaves res false and nothing is sent.
        if(tunData.getAccount() == null) {
            res = true;
            taccountId = 0;
        }else if(accountIds.containsKey(tunData.getAccount())){
            res = true;
            taccountId = getAccountUid(tunData.getAccount());
        }

        if(res && hasDataTunnel()) {
            return rtsEngine.sendData(tunData.getData(), tunData.getLength(), taccountId);
        }else {
            return false;
        }
    }

    /**
     * Joins a multi-user session, which always uses only the data tunnel. Unlike startSession, the
     * engine starts as soon as the server confirms the join, with no peer ack to wait for.
     */
    void joinSession(final RTSCallback<RTSData> callback, boolean needRecord) {
        NimLogger.info(TAG, "joinSession called");
        // These flags are set before the request, so any event arriving later already sees a
        // multi-user session.
        sessionResponded = false;
        multiUserSession = true;

        if(needRecord) {
            options = new RTSOptions();
            options.setRecordDataTun(needRecord);
        }
        this.joinFuture = NIMClient.<RTSService>getService(RTSService.class).joinSession2(sessionId);
        this.joinFuture.setCallback(new RequestCallback<RTSSessionInfo>() {
            @Override
            public void onSuccess(RTSSessionInfo sessionInfo) {
                joinFuture = null;
                // 加入成功，设置session参数
                sessionInfo.setLocalSessionId(sessionId);
                // Forcing the tunnel list to DATA makes hasDataTunnel true and hasAudioTunnel
                // false for the rest of this session.
                sessionInfo.setTunnelTypes(Collections.singletonList(RTSTunnelType.DATA));
                sessionInfo.setAccount(null);

                // Binding comes before registering the observers, because rtsEventObserver drops
                // every event while sessionInfo is null.
                bindSessionInfo(sessionInfo);

                NIMClient.getService(RTSObserver.class).observeEvent(rtsEventObserver, true);
                NIMClient.getService(AuthServiceObserver.class).observeOnlineStatus(onlineStatusObserver, true);

                // startRts creates the data engine and starts it from the DATA tunnel config. A
                // false result reaches the caller as failure code -1.
                if (startRts()) {
                    notifySuccess(callback, sessionInfo);
                    NimLogger.info(TAG, "joinSession success");
                } else {
                    notifyFailed(callback, -1);
                    NimLogger.info(TAG, "joinSession failed");
                }
            }

            @Override
            public void onFailed(int code) {
                joinFuture = null;
                // closeSession unregisters this session and clears any partial state before the
                // caller hears of the failure.
                closeSession();
                notifyFailed(callback, code);
                NimLogger.info(TAG, "joinSession failed " + code);
            }

            @Override
            public void onException(Throwable exception) {
                joinFuture = null;
                closeSession();
                notifyException(callback, exception);
            }
        });
    }

    /**
     * Valid only for multi-user sessions. It sends no server request: it aborts a join still in
     * flight, tears down locally and reports success at once. It returns false when it reports an
     * error through the callback instead.
     */
    boolean leaveSession(RTSCallback<Void> callback) {
        NimLogger.info(TAG, "leaveSession");
        if (!checkSession(callback, "current session info is null when invoke leaveSession")) {
            return false;
        }

        //只能用于多人会话
        if(!multiUserSession) {
            notifyException(callback, new RuntimeException("leaveSession only work in multi user session!"));
            return false;
        }

        if (joinFuture != null) {
            NimLogger.info(TAG, "hang up before call has response, now abort call and hang up automatically");
            joinFuture.abort();
            joinFuture = null;
        }
        closeSession();
        notifySuccess(callback, null);
        return true;
    }

    /**
     * Places an outgoing call. Success only means the invite was accepted by the server. The
     * engines start later, in handleCalleeAck, when the callee agrees.
     */
    public void startSession(final String account, final List<RTSTunnelType> tunnelTypes, RTSOptions options, RTSNotifyOption notifyOption, final RTSCallback<RTSData> callback) {
        sessionResponded = false;

        this.options = options;

        // 发送会话
        this.joinFuture = NIMClient.<RTSService>getService(RTSService.class).createSession1(tunnelTypes, account, notifyOption);
        this.joinFuture.setCallback(new RequestCallback<RTSSessionInfo>() {
            @Override
            public void onSuccess(RTSSessionInfo sessionInfo) {
                joinFuture = null;
                // 发出邀请成功，设置session参数
                sessionInfo.setLocalSessionId(sessionId);
                sessionInfo.setTunnelTypes(tunnelTypes);
                sessionInfo.setAccount(account);
                bindSessionInfo(sessionInfo);
                // This arms the first keep-calling notify only if the returned session lists
                // users.
                startKeepCalling(); // 开始 keep calling
                // 注册通知
                NIMClient.getService(RTSObserver.class).observeEvent(rtsEventObserver, true);
                NIMClient.getService(AuthServiceObserver.class).observeOnlineStatus(onlineStatusObserver, true);
                // 呼叫成功
                notifySuccess(callback, sessionInfo);
                // Armed after the success callback. handleCalleeAck or closeSession cancel it, and
                // otherwise the call is hung up after 40 s.
                startOutgoingTimeout();
                NimLogger.info(TAG, "start success");
            }

            @Override
            public void onFailed(int code) {
                joinFuture = null;
                closeSession();
                notifyFailed(callback, code);
                NimLogger.info(TAG, "start failed " + code);
            }

            @Override
            public void onException(Throwable exception) {
                joinFuture = null;
                closeSession();
                notifyException(callback, exception);
            }
        });
    }

    /**
     * Accepts an incoming 1:1 session. After the server confirms, it starts every requested tunnel
     * and passes the caller true only if all of them started.
     */
    public void acceptSession(RTSOptions options, final RTSCallback<Boolean> callback) {
        this.options = options;

        // The answer timeout is cancelled first, even when the checks below then fail, so an
        // accept attempt never races the timeout.
        handler.removeCallbacks(incomingTimeoutTask);
        if (!checkSession(callback, "current session info is null when invoke accept")) {
            return;
        }

        //多人会话不支持接受请求
        if(multiUserSession) {
            notifyException(callback, new RuntimeException("accept don't work in multi user session!"));
            return;
       }

        // 同意接受会话
        NIMClient.<RTSService>getService(RTSService.class).acceptSession1(sessionInfo).setCallback(new RequestCallback<Void>() {
            @Override
            public void onSuccess(Void param) {
                // The session can be closed by a peer hang-up, a kick-out or a timeout while the
                // accept request is in flight. In that case the caller gets -1 and no engine
                // starts.
                if (!checkSession(callback, "current session info is null when accept request has response")) {
                    return;
                }
                boolean allReady = startAllChannels();
                NimLogger.info(TAG, "startAllChannel " + allReady);
                notifySuccess(callback, allReady);
                NimLogger.info(TAG, "accept success");
            }

            @Override
            public void onFailed(int code) {
                closeSession();
                notifyFailed(callback, code);
                NimLogger.info(TAG, "accept failed " + code);
            }

            @Override
            public void onException(Throwable exception) {
                closeSession();
                notifyException(callback, exception);
            }
        });
    }

    /**
     * Rejects or hangs up a 1:1 session, depending on whether it is an unanswered incoming one,
     * and then closes it locally.
     */
    void hangUp(RTSCallback<Void> callback) {
        if (!checkSession(callback, "current session info is null when invoke hang up")) {
            return;
        }

        //多人会话不支持挂断请求
        if(multiUserSession) {
            notifyException(callback, new RuntimeException("hangUp don't work in multi user session!"));
            return;
        }

        // Counts as connected when either the audio call or the data channel has been established.
        boolean hasConnected = callEstablished || channelEstablished;
        // Example: an incoming session that nobody accepted has sessionResponded true and both
        // flags false, so it is rejected. After accept and an audio onCallEstablished,
        // callEstablished is true, so it is hung up by channel id.
        if (sessionResponded && !hasConnected) {
            handler.removeCallbacks(incomingTimeoutTask);
            // 拒绝会话
            NIMClient.<RTSService>getService(RTSService.class).rejectSession1(sessionInfo)
                    .setCallback(new ResultCallback(callback, "reject"));
        } else {
            // 挂断会话
            if (joinFuture != null) {
                NimLogger.info(TAG, "hang up before session has response, now abort session and hang up automatically");
                joinFuture.abort();
                joinFuture = null;
                return;
            }
            NIMClient.<RTSService>getService(RTSService.class).hangUpSession1(sessionInfo.getChannelId())
                    .setCallback(new ResultCallback(callback, "hang up"));
        }
        // Runs right after the request is sent, without waiting for its result. ResultCallback
        // only relays the outcome to the caller.
        closeSession();
    }

    /**
     * Sends a text command on the current channel id. The caller's callback gets -1 when no
     * session is bound.
     */
    void sendControlCommand2(String command, RTSCallback<Void> callback) {
        if (!checkSession(callback, "current session info is null when invoke send control command")) {
            return;
        }
        NIMClient.<RTSService>getService(RTSService.class)
                .sendControlCommand(sessionInfo.getChannelId(), (byte) 0, command)
                .setCallback(new ResultCallback(callback, "send control command"));
    }

    /**
     * Does nothing without a bound session, and touches only the data engine. The audio engine is
     * left as it is.
     */
    void reconnect() {
        if(sessionInfo == null) {
            return;
        }

        NimLogger.info(TAG, "reconnect...");

        if(hasDataTunnel() && rtsEngine != null) {
            rtsEngine.isReady();
            NimLogger.info(TAG, "rtsEngine reconnect");
        }
    }

    /**
     * Registered globally, so events for any session arrive here. Events whose time tag differs
     * from this session's channel id are dropped, and unlisted event types are ignored.
     */
    private Observer<RTSTimedEvent> rtsEventObserver = new Observer<RTSTimedEvent>() {
        @Override
        public void onEvent(RTSTimedEvent timedEvent) {
            if (sessionInfo == null) {
                NimLogger.info(TAG, "on rts event , but session is null");
                return;
            }
            long timeTag = timedEvent.getTimeTag();
            if (sessionInfo.getChannelId() != timeTag) {
                return;
            }
            RTSCommonEvent event = timedEvent.getEvent();
            // The local id is stamped before dispatch so that observers can tell which local
            // session the event belongs to.
            event.setLocalSessionId(sessionId);
            RTSEventType type = event.getEvent();
            // Each cast relies on the server delivering the event subclass that matches its type.
            if (type == RTSEventType.CALLEE_ACK_AGREE || type == RTSEventType.CALLEE_ACK_REJECT) {
                handleCalleeAck((RTSCalleeAckEvent) event);
            } else if (type == RTSEventType.CALLEE_ONLINE_CLIENT_ACK_AGREE || type == RTSEventType.CALLEE_ONLINE_CLIENT_ACK_REJECT) {
                handleOnlineAck((RTSOnlineAckEvent) event);
            } else if (type == RTSEventType.PEER_HANG_UP) {
                handleHangUp(event);
            } else if (type == RTSEventType.CONTROL_NOTIFICATION) {
                handleControlNotify((RTSControlEvent) event);
            } else if (type == RTSEventType.NOTIFY_ACCOUNT_ID_MAPPING) {
                handleAccountMapping((RTSSessionEvent) event);
            }
        }
    };

    /**
     * Being kicked out closes the session without notifying any session observer. Every other
     * status code is ignored.
     */
    private Observer<StatusCode> onlineStatusObserver = new Observer<StatusCode>() {
        @Override
        public void onEvent(StatusCode code) {
            switch (code) {
                case KICKOUT:
                case KICK_BY_OTHER_CLIENT:
                    // 被踢通知
                    NimLogger.info(TAG, "received kick out");
                    closeSession();
                    break;
            }
        }
    };

    /**
     * Merges the newly mapped account-to-uid pairs and drops those uids from the pending list.
     * Once the list is empty, queryAccountsTask stops rescheduling.
     */
    private void handleAccountMapping(RTSSessionEvent event) {
        if(event.getAckTimes() != null) {
            putAccountIds(event.getAckTimes());
            pendingUserIds.removeAll(event.getAckTimes().values());
        }
    }

    /**
     * The outgoing timeout is cancelled for both answers. On agree, every tunnel starts and the
     * result is stored on the event. On reject, the session closes. Observers are notified after
     * this, so on reject they see a session that is already closed.
     */
    private void handleCalleeAck(RTSCalleeAckEvent event) {
        handler.removeCallbacks(outgoingTimeoutTask);
        boolean agree = event.getEvent() == RTSEventType.CALLEE_ACK_AGREE;
        if (agree) {
            boolean startingChannel = startAllChannels();
            event.setChannelIsReady(startingChannel);
            NimLogger.info(TAG, "startEngine " + event.isTunReady());
        } else {
            closeSession();
        }
        notifyObservers(calleeAckObservers, event);
        NimLogger.info(TAG, "received callee ack " + (agree ? "agree" : "reject"));
    }

    /**
     * Agree and reject both close the session here, before observers are told which one arrived.
     */
    private void handleOnlineAck(RTSOnlineAckEvent event) {
        closeSession();
        notifyObservers(onlineAckObservers, event);
        NimLogger.info(TAG, "received online client " + event.getClientType() + " ack " + (event.getEvent() == RTSEventType.CALLEE_ONLINE_CLIENT_ACK_AGREE ? "agree" : "reject"));
    }

    private void handleHangUp(RTSCommonEvent event) {
        // With a null callback, checkSession only logs, so a hang-up notice for a session that is
        // already closed is ignored.
        if (!checkSession((RTSCallback<Void>) null, "current session info is null when received a hang up notify")) {
            return;
        }
        closeSession();
        notifyObservers(commonEventObservers, event);
        NimLogger.info(TAG, "received hang up notification");
    }

    private void handleControlNotify(RTSControlEvent event) {
        NimLogger.info(TAG, "received control notification, commandInfo=" + event.getCommandInfo());
        notifyObservers(controlObservers, event);
    }

    /**
     * 启动所有通道
     */
    private boolean startAllChannels() {
        boolean ret = true;
        try {
            if (hasAudioTunnel()) {
                boolean enableResult = startRtc();
                if (!enableResult) {
                    ret = false;
                    NimLogger.info(TAG, "start rtc failed");
                } else {
                    NimLogger.info(TAG, "start rtc success");
                }
            }
            if (hasDataTunnel()) {
                boolean enableResult = startRts();
                if (!enableResult) {
                    ret = false;
                    NimLogger.info(TAG, "start rts failed");
                } else {
                    NimLogger.info(TAG, "start rtc success");
                }
            }
        } catch (Exception e) {
            NimLogger.info(TAG, "start all channel exception:" + e.getMessage());
            ret = false;
        }
        NimLogger.info(TAG, "start all channel" + ret);
        return ret;
    }

    /**
     * 关闭会话中所有通道
     */
    private void closeAllChannels() {
        closeRtc();
        closeRts();
        NimLogger.info(TAG, "closeAllChannel completed");
    }

    /**
     * Binds a session offered by a peer, marks it as incoming so that hangUp rejects it, and arms
     * the 40 s answer timeout.
     */
    void handleIncomingSession(RTSSessionInfo sessionInfo) {
        bindSessionInfo(sessionInfo);
        sessionResponded = true;
        NIMClient.getService(RTSObserver.class).observeEvent(rtsEventObserver, true);
        NIMClient.getService(AuthServiceObserver.class).observeOnlineStatus(onlineStatusObserver, true);
        startIncomingTimeout();
        NimLogger.info(TAG, "received incoming session, session info = " + sessionInfo.toString());
    }

    /**
     * The common teardown. It removes the session from the registry, cancels all four timer tasks
     * so none of them runs against a cleared session, unregisters the observers, stops both
     * engines and finally clears the session state.
     */
    private void closeSession() {
        sessionRegistry.removeSession(sessionId);
        handler.removeCallbacks(queryAccountsTask);
        handler.removeCallbacks(incomingTimeoutTask);
        handler.removeCallbacks(outgoingTimeoutTask);
        handler.removeCallbacks(keepCallingTask);
        NIMClient.<RTSObserver>getService(RTSObserver.class).observeEvent(rtsEventObserver, false);
        NIMClient.<AuthServiceObserver>getService(AuthServiceObserver.class).observeOnlineStatus(onlineStatusObserver, false);
        closeAllChannels();
        resetSession();
        NimLogger.info(TAG, "close session");
    }

    /**
     * Both tunnel checks dereference sessionInfo, so callers must hold a bound session.
     */
    private boolean hasAudioTunnel() {
        return sessionInfo.getTunnelTypes().contains(RTSTunnelType.AUDIO);
    }

    private boolean hasDataTunnel() {
        return sessionInfo.getTunnelTypes().contains(RTSTunnelType.DATA);
    }

    //rts
    private boolean startRts() {
        NimLogger.info(TAG, "startRTS");
        rtsEngine = RTSEngine.create(NimCore.getContext(), rtsListener, null, StorageUtil.getDirectory(StorageType.LOG));
        return startRtsEngine();
    }

    /**
     * Stops the engine and then releases it. Nulling the field makes later calls, and a second
     * close, skip the engine.
     */
    private void closeRts() {
        if (rtsEngine != null) {
            rtsEngine.stop();
            rtsEngine.release();
            rtsEngine = null;
            NimLogger.info(TAG, "closeRTS completed");
        }
    }

    /**
     * Returns false when there is no session or no DATA tunnel config; the engine created by
     * startRts is then left unstarted. Otherwise it returns the engine's start result.
     */
    private boolean startRtsEngine() {
        if (sessionInfo == null) {
            return false;
        }
        TunnelConfig tunnelConfig = sessionInfo.getTunnelConfig(RTSTunnelType.DATA);
        if (tunnelConfig == null) {
            return false;
        }
        rtsConfig = new RTSConfig();
        // The engine session id is the ack time written in decimal. The encryption token is the
        // bytes of the decimal channel id; for example, channel 12345 gives the bytes of "12345".
        rtsConfig.sessionId = Long.toString(sessionInfo.getAckTime());
        rtsConfig.proxyIps = tunnelConfig.getProxyIps();
        rtsConfig.turnIps = tunnelConfig.getTurnIps();
        rtsConfig.channel = sessionInfo.getChannelId();
        rtsConfig.encryptToken = Long.toString(sessionInfo.getChannelId()).getBytes();
        rtsConfig.encryptType = 0;

        // Without options, supportRecord keeps the default from RTSConfig.
        if (options != null) {
            rtsConfig.supportRecord = options.isRecordDataTun();
        }

        if(networkProxy != null) {
            RTSConfig.ProxyConfig proxyConfig = new RTSConfig.ProxyConfig();
            proxyConfig.scheme = networkProxy.scheme;
            proxyConfig.username = networkProxy.userName;
            proxyConfig.password = networkProxy.userPassword;
            proxyConfig.host = networkProxy.host;
            proxyConfig.port = networkProxy.port;

            rtsConfig.proxy = proxyConfig;
        }

        // The engine start is timed so that the log shows how long the call blocked.
        long start = System.currentTimeMillis();
        boolean ret = rtsEngine.start(rtsConfig);
        long now = System.currentTimeMillis();
        NimLogger.info(TAG, "startRtsEngine " + ret + ", using time =" + (now - start));
        return ret;
    }

    //rtc
    private boolean startRtc() {
        closeRtc();
        try {
            rtcEngine = IRtcEngine.create(NimCore.getContext(), NimCore.getAppKey(), StorageUtil.getDirectory(StorageType.LOG), false, 1, null, rtcListener);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return startRtcEngine();
    }

    /**
     * Builds the audio join config from the AUDIO tunnel's session name and turn ips, sets the
     * encryption token and channel in the same way as the data tunnel, and uses the ack time as
     * the user id. True means joinChannel returned 0.
     */
    private boolean startRtcEngine() {
        if (sessionInfo == null) {
            return false;
        }
        TunnelConfig config = sessionInfo.getTunnelConfig(RTSTunnelType.AUDIO);
        if (config == null) {
            return false;
        }
        RtcConfigBuilder builder = new RtcConfigBuilder();
        builder.setSessionName(sessionInfo.getSessionName());
        builder.setTurnIps(config.getRtcTurnIps());
        // build replaces the field, so the values set below must come after it.
        rtcConfig = builder.build();
        rtcConfig.encryptToken = Long.toString(sessionInfo.getChannelId()).getBytes();
        rtcConfig.channel = sessionInfo.getChannelId();
        rtcConfig.encrypt_type = 0;
        rtcConfig.userType = 2;
        rtcConfig.peerUserType = 2;
        rtcConfig.userId = sessionInfo.getAckTime();
        RtcParameters parameters = new RtcParameters();
        parameters.setBoolean("key_session_multi_mode", false);
        parameters.setInteger("key_session_multi_mode_user_role", 0);
        parameters.setBoolean("key_audio_call_proximity", false);

        if (options != null) {
            // Server recording is on only when the options ask for it and the builder reports
            // support. Without options, the parameter is not set at all.
            parameters.setBoolean("key_server_audio_record", options.isRecordAudioTun() && builder.isSupportRecord());
        }

        if(networkProxy != null) {
            RtcNetworkProxy proxy = new RtcNetworkProxy();
            proxy.scheme = networkProxy.scheme;
            proxy.userName = networkProxy.userName;
            proxy.userPassword = networkProxy.userPassword;
            proxy.host = networkProxy.host;
            proxy.port = networkProxy.port;

            rtcConfig.networkProxy = proxy;
        }

        boolean ret = false;
        // Only IllegalArgumentException is caught here and becomes false. Any other exception
        // reaches the catch in startAllChannels.
        try {
            rtcEngine.setParameters(parameters);
            ret = rtcEngine.joinChannel(rtcConfig, 0L) == 0;
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
        NimLogger.info(TAG, "startRtcEngine " + ret);
        return ret;
    }

    /**
     * Leaves the channel before disposing of the engine. Nulling the field makes a repeat close do
     * nothing.
     */
    private void closeRtc() {
        if (rtcEngine != null) {
            rtcEngine.leaveChannel();
            rtcEngine.dispose();
            rtcEngine = null;
            NimLogger.info(TAG, "closeRTC completed");
        }
    }

    /**
     * Before the call is established, the request is only stored. For example, mute true sets
     * pendingMuteState to 1, which onCallEstablished later applies and resets to -1. After that,
     * it goes straight to the engine.
     */
    void muteLocalAudio(boolean mute) {
        if (!callEstablished) {
            pendingMuteState = mute ? (byte) 1 : 0;
            return;
        }
        if (rtcEngine != null && sessionInfo != null) {
            rtcEngine.muteLocalAudioStream(mute);
        }
    }

    /**
     * Reads the engine's state, so a mute still waiting for establishment reads as false.
     */
    public boolean isLocalAudioMuted() {
        if (rtcEngine != null && sessionInfo != null) {
            return rtcEngine.localAudioStreamMuted();
        }
        return false;
    }

    /**
     * Without an engine, it reports false even if a speaker request is pending.
     */
    public boolean isSpeakerphoneOn() {
        if (rtcEngine == null) {
            return false;
        }
        return rtcEngine.isSpeakerphoneOn();
    }

    /**
     * Follows the same store-then-apply rule as muteLocalAudio, using pendingSpeakerState.
     */
    void setSpeakerphone(boolean on) {
        NimLogger.info(TAG, "set speaker ->" + on);
        if (!callEstablished) {
            NimLogger.info(TAG, "save speaker status");
            pendingSpeakerState = on ? (byte) 1 : 0;
            return;
        }
        if (rtcEngine != null) {
            rtcEngine.setSpeakerphoneOn(on);
        }
    }

    /**
     * A null observer is ignored. Adding does not check for duplicates, so an observer added twice
     * gets every event twice, and each removal drops one copy.
     */
    void registerChannelStateObserver(RTSChannelStateObserver observer, boolean register) {
        if (observer == null) {
            return;
        }
        NimLogger.info(TAG, "register rts channel observer :" + register);
        if (register) {
            channelStateObservers.add(observer);
        } else {
            channelStateObservers.remove(observer);
        }
    }

    /**
     * This and the following register methods share updateObservers, with the same null and
     * duplicate behaviour.
     */
    void registerCalleeAckObserver(Observer<RTSCalleeAckEvent> observer, boolean register) {
        NimLogger.info(TAG, "register callee ack notification observer :" + register);
        updateObservers(calleeAckObservers, observer, register);
    }

    void registerOnlineAckObserver(Observer<RTSOnlineAckEvent> observer, boolean register) {
        NimLogger.info(TAG, "register online ack notification observer :" + register);
        updateObservers(onlineAckObservers, observer, register);
    }

    void registerHangUpObserver(Observer<RTSCommonEvent> observer, boolean register) {
        NimLogger.info(TAG, "register hangup notification observer :" + register);
        updateObservers(commonEventObservers, observer, register);
    }

    void registerControlObserver(Observer<RTSControlEvent> observer, boolean register) {
        NimLogger.info(TAG, "register control observer :" + register);
        updateObservers(controlObservers, observer, register);
    }

    void registerTimeoutObserver(Observer<RTSTimeOutEvent> observer, boolean register) {
        NimLogger.info(TAG, "register timeout observer :" + register);
        updateObservers(timeoutObservers, observer, register);
    }

    void registerTunDataObserver(Observer<RTSTunData> observer, boolean register) {
        NimLogger.info(TAG, "register receive data observer :" + register);
        updateObservers(tunDataObservers, observer, register);
    }

    // callee不应答超时
    private void startOutgoingTimeout() {
        handler.postDelayed(outgoingTimeoutTask, callingTimeoutMs);
    }

    /**
     * Hangs up with no caller callback. An outgoing session has sessionResponded false, so this
     * takes the hang-up or abort path. Timeout observers are told after the session is closed.
     */
    private Runnable outgoingTimeoutTask = new Runnable() {
        @Override
        public void run() {
            hangUp(null);
            notifyObservers(timeoutObservers, RTSTimeOutEvent.OUTGOING_TIMEOUT);
            NimLogger.info(TAG, "outgoing timeout");
        }
    };

    // 用户列表不为空时定时发送 keep calling 通知
    private void startKeepCalling() {
        // Nothing is armed when the session lists no users, so keep-calling never starts for an
        // empty list.
        if (sessionInfo.getUserList() != null && sessionInfo.getUserList().size() > 0) {
            handler.postDelayed(keepCallingTask, keepCallingIntervalMs);
        }
    }

    /**
     * Removes any other queued copy before sending, so at most one notify cycle is active. The
     * next post happens only from a successful response.
     */
    private Runnable keepCallingTask = new Runnable() {
        @Override
        public void run() {
            handler.removeCallbacks(keepCallingTask);
            sendKeepCallingNotify();
        }
    };

    /**
     * Does nothing without a session or with an empty user list. A failure or exception posts
     * nothing, which ends the keep-calling cycle.
     */
    private void sendKeepCallingNotify() {
        if (sessionInfo == null || sessionInfo.getUserList() == null || sessionInfo.getUserList().isEmpty()) {
            return;
        }
        NIMClient.<RTSService>getService(RTSService.class)
                .sendKeepCallingNotifyToIOS(sessionInfo).setCallback(new RequestCallback<RTSAccountList>() {
            @Override
            public void onSuccess(RTSAccountList sessionInfo) {
                // The session may have closed while the notify was in flight. In that case the
                // cycle stops here.
                if (!checkSession((RTSCallback<Void>) null, "current chat info is null when send keep calling notify has response")) {
                    return;
                }
                if (sessionInfo.hasAccounts()) {
                    // The parameter shadows the field, so the outer instance is named explicitly.
                    // The user list shrinks to the accounts the server still reports.
                    RtsSession.this.sessionInfo.setUserList(sessionInfo.getAccounts());
                    handler.postDelayed(keepCallingTask, keepCallingIntervalMs);
                } else {
                    handler.removeCallbacks(keepCallingTask);
                }
            }

            @Override
            public void onFailed(int code) {
            }

            @Override
            public void onException(Throwable exception) {
            }
        });
    }

    private void startIncomingTimeout() {
        handler.postDelayed(incomingTimeoutTask, answerTimeoutMs);
    }

    /**
     * Closes the session locally without sending a reject to the server, and then tells the
     * timeout observers.
     */
    private Runnable incomingTimeoutTask = new Runnable() {
        @Override
        public void run() {
            closeSession();
            notifyObservers(timeoutObservers, RTSTimeOutEvent.INCOMING_TIMEOUT);
            NimLogger.info(TAG, "incoming timeout");
        }
    };

    /**
     * Data-engine callbacks. Each is relayed to the channel-state observers with DATA as the
     * tunnel type.
     */
    private RTSEngineListener rtsListener = new RTSEngineListener() {
        @Override
        public void onConnected() {
            NimLogger.info(TAG, "rts onConnected success");
        }

        @Override
        public void onError(int code) {
            NimLogger.error(TAG, "rts onConnectError, code=" + code);
            for (RTSChannelStateObserver observer : channelStateObservers) {
                // Reports channel id 0 when the session has already been reset.
                observer.onConnectResult(sessionId, RTSTunnelType.DATA, sessionInfo == null ? 0 : sessionInfo.getChannelId(), code, null);
            }
        }

        @Override
        public void onLogin(int code, String account, String content) {
            NimLogger.info(TAG, "rts onAuthResult, code=" + code);
            // In multi-user sessions, the first successful login (code 200) is the moment of
            // establishment. Later logins only report their result.
            boolean establish = multiUserSession && !channelEstablished && code == 200;
            if (establish) {
                channelEstablished = true;
            }
            for (RTSChannelStateObserver observer : channelStateObservers) {
                observer.onConnectResult(sessionId, RTSTunnelType.DATA, sessionInfo == null ? 0 : sessionInfo.getChannelId(), code, content);
                if (establish) {
                    observer.onChannelEstablished(sessionId, RTSTunnelType.DATA);
                }
            }
            // A failed login stops and releases the data engine, but the session itself stays
            // bound.
            if (code != 200) {
                closeRts();
            }
        }

        @Override
        public void onUserJoin(long accountId) {
            NimLogger.info(TAG, "rts onUserJoin, id=" + accountId);
            // A uid that is not yet mapped is queued and reported to nobody. For a mapped uid in a
            // 1:1 session, the first join marks the data channel as established.
            String account = getAccountById(accountId);
            if (TextUtils.isEmpty(account)) {
                pendingUserIds.add(accountId);
                // Removing the task before posting it collapses a burst of unknown joins into one
                // query, 500 ms after the last of them.
                handler.removeCallbacks(queryAccountsTask);
                handler.postDelayed(queryAccountsTask, 500);
            } else {
                boolean establish = !multiUserSession && !channelEstablished;
                if (establish) {
                    channelEstablished = true;
                }
                for (RTSChannelStateObserver observer : channelStateObservers) {
                    if (establish) {
                        observer.onChannelEstablished(sessionId, RTSTunnelType.DATA);
                    }
                    observer.onUserJoin(sessionId, RTSTunnelType.DATA, account);
                }
            }
        }

        @Override
        public void onUserLeave(long accountId, int event) {
            NimLogger.info(TAG, "rts onUserLeave, account=" + accountId + ", event=" + event);
            String account = getAccountById(accountId);
            // Observers hear only about leaves from mapped accounts. In a 1:1 session, any leave
            // closes both engines while sessionInfo stays bound.
            if (!TextUtils.isEmpty(account)) {
                for (RTSChannelStateObserver observer : channelStateObservers) {
                    observer.onUserLeave(sessionId, RTSTunnelType.DATA, account, event);
                }
            }

            if(!multiUserSession) {
                closeAllChannels();
            }
        }

        @Override
        public void onDisconnected() {
            NimLogger.error(TAG, "rts onDisconnectServer");
            for (RTSChannelStateObserver observer : channelStateObservers) {
                observer.onDisconnectServer(sessionId, RTSTunnelType.DATA);
            }
        }

        @Override
        public void onData(byte[] data, int len, long ts, long account) {
            String senderAccount = getAccountById(account);

            // Data is dropped when nobody observes it or the sender uid has no mapped account.
            if(tunDataObservers.size() > 0 && !TextUtils.isEmpty(senderAccount)) {
                RTSTunData tunData = new RTSTunData(sessionId, senderAccount, data, len);
                notifyObservers(tunDataObservers, tunData);
            }
        }
    };

    /**
     * Audio-engine callbacks. The handled ones are relayed with AUDIO as the tunnel type.
     */
    private IRtcEventHandler rtcListener = new IRtcEventHandler() {
        @Override
        public void onJoinedChannel(int code, String audioFile, String videoFile, int layouType) {
            NimLogger.info(TAG, "rtc onConnectedServer, code=" + code);
            for (RTSChannelStateObserver observer : channelStateObservers) {
                observer.onConnectResult(sessionId, RTSTunnelType.AUDIO, sessionInfo == null ? 0 : sessionInfo.getChannelId(), code, audioFile);
            }
            // A failed join closes only the audio engine and leaves the data tunnel untouched.
            if (code != 200) {
                closeRtc();
            }
        }

        @Override
        public void onLeaveChannel(SessionStats sessionStats) {
            NimLogger.error(TAG, "rtc onDisconnectServer");
            for (RTSChannelStateObserver observer : channelStateObservers) {
                observer.onDisconnectServer(sessionId, RTSTunnelType.AUDIO);
            }
        }

        @Override
        public void onUserJoined(long accountId) {
            NimLogger.info(TAG, "rtc onUserJoin, id=" + accountId);
            for (RTSChannelStateObserver observer : channelStateObservers) {
                observer.onUserJoin(sessionId, RTSTunnelType.AUDIO, getAccountById(accountId));
            }
        }

        @Override
        public void onUserLeave(long accountId, RtcStats stats, int event) {
            NimLogger.info(TAG, "rtc onUserLeave, account=" + accountId + ", event=" + event);
            for (RTSChannelStateObserver observer : channelStateObservers) {
                observer.onUserLeave(sessionId, RTSTunnelType.AUDIO, getAccountById(accountId), event);
            }
            if(!multiUserSession) {
                closeAllChannels();
            }
        }

        @Override
        public void onProtocolIncompatible(int status) {
            NimLogger.error(TAG, "rtc onProtocolIncompatible " + status);
            // Status 0 is reported as error 50, and every other status as 51.
            if (status == 0) {
                for (RTSChannelStateObserver observer : channelStateObservers) {
                    observer.onError(sessionId, RTSTunnelType.AUDIO, 50);
                }
            } else {
                for (RTSChannelStateObserver observer : channelStateObservers) {
                    observer.onError(sessionId, RTSTunnelType.AUDIO, 51);
                }
            }
        }

        @Override
        public void onDisconnectServer(int code) {
            NimLogger.error(TAG, "rtc onDisconnectServer");
            for (RTSChannelStateObserver observer : channelStateObservers) {
                observer.onDisconnectServer(sessionId, RTSTunnelType.AUDIO);
            }
        }

        @Override
        public void onNetworkQuality(long account, int value, NetStats netStats) {
            NimLogger.info(TAG, "rtc onNetworkStatusChange " + value);
            for (RTSChannelStateObserver observer : channelStateObservers) {
                observer.onNetworkStatusChange(sessionId, RTSTunnelType.AUDIO, value);
            }
        }

        // Applies each stored mute and speaker request to the engine, resets it to -1 so it is
        // never applied again, and only then opens the direct path by setting callEstablished.
        @Override
        public void onCallEstablished() {
            NimLogger.info(TAG, "rtc onCallEstablished");
            for (RTSChannelStateObserver observer : channelStateObservers) {
                observer.onChannelEstablished(sessionId, RTSTunnelType.AUDIO);
            }
            if (pendingMuteState != -1) {
                rtcEngine.muteLocalAudioStream(pendingMuteState == 1);
                pendingMuteState = -1;
            }
            if (pendingSpeakerState != -1) {
                rtcEngine.setSpeakerphoneOn(pendingSpeakerState == 1);
                pendingSpeakerState = -1;
            }
            callEstablished = true;
        }

        @Override
        public void onDeviceEvent(int code, String param) {
            NimLogger.info(TAG, "rtc onDeviceEvent\uff0d>" + code);
            // Only these two device codes reach observers, both as error 1. All others are only
            // logged.
            if (code == 3002 || code == 3003) {
                for (RTSChannelStateObserver observer : channelStateObservers) {
                    observer.onError(sessionId, RTSTunnelType.AUDIO, 1);
                }
            }
        }

        // The callbacks from here down take no action apart from returning a fixed value where one
        // is required.
        @Override
        public void onVideoFpsReported(long account, int value) {

        }

        @Override
        public void onFirstVideoFrameRendered(long l) {

        }

        @Override
        public void onVideoCapturerStarted(boolean b) {

        }

        @Override
        public void onVideoCapturerStopped() {

        }

        @Override
        public void onVideoFrameResolutionChanged(long userId, int width, int height, int rotate) {

        }

        @Override
        public void onUserMuteAudio(long userId, boolean mute) {

        }

        @Override
        public void onUserMuteVideo(long userId, boolean mute) {

        }

        @Override
        public void onUserEnableVideo(long userId, boolean enable) {

        }

        @Override
        public void onAVRecordingCompletion(long userId, String path) {

        }

        @Override
        public void onAudioRecordingCompletion(String path) {

        }

        @Override
        public void onLowStorageSpaceWarning(long availableMB) {

        }

        @Override
        public void onFirstVideoFrameAvailable(long userId) {

        }

        @Override
        public void onConnectionTypeChanged(int newConnectionType) {

        }

        @Override
        public void onTakeSnapshotResult(long userId, boolean success, String path) {

        }

        @Override
        public boolean onVideoFrameFilter(VideoFrame frame, boolean maybeDualStream) {
            return true;
        }

        @Override
        public boolean onAudioFrameFilter(AudioFrame frame) {
            return true;
        }

        @Override
        public void onRemotePublishVideo(long userId, int[] resolutions) {

        }

        @Override
        public void onLiveEvent(int liveEvent) {

        }

        @Override
        public void onAudioDeviceChanged(int selected, Set<Integer> availables, boolean temporaryRouting) {

        }

        @Override
        public void onReportSpeaker(int volume, long[] userSpeakerVolume, int[] userVolumes, int durationTime) {

        }

        @Override
        public void onAudioMixingEvent(int event) {

        }

        @Override
        public void onAudioMixingProgressUpdated(long currTimestamp, long totalTimestamp) {

        }

        @Override
        public void onAudioEffectPreload(int effectId, int errorCode) {

        }

        @Override
        public void onAudioEffectPlayEvent(int effectId, int errorCode) {

        }

        @Override
        public void onRemoteUnpublishVideo(long userId) {

        }

        @Override
        public void onPublishVideoResult(int code) {

        }

        @Override
        public void onUnpublishVideoResult(int code) {

        }

        @Override
        public void onSubscribeVideoResult(long s, int i, int i1) {

        }

        @Override
        public void onUnsubscribeVideoResult(long s, int i, int i1) {

        }

        @Override
        public void onSubscribeAudioResult(int i) {

        }

        @Override
        public void onUnsubscribeAudioResult(int i) {

        }

        @Override
        public void onSessionStats(SessionStats sessionStats) {

        }

        @Override
        public void onAVRecordingStart(long l, String s) {

        }

        @Override
        public void onAudioRecordingStart(String s) {

        }


        /**
         * 视频过滤监听
         */
        @Override
        public boolean onVideoFrameFilter(com.netease.nrtc.sdk.video.VideoFrame rtcVideoFrame, com.netease.nrtc.sdk.video.VideoFrame[] sources, VideoFilterParameter videoFilterParameter) {
            // This three-argument video filter is the only one that returns false.
            return false;
        }

        @Override
        public void onReloginCallback(int i, RtcConfig RtcConfig) {

        }
    };

    /**
     * Replaces the session info and merges its ack times into accountIds without clearing old
     * entries. putAll throws on a null map, so the info must carry its ack-time map.
     */
    private void bindSessionInfo(RTSSessionInfo sessionInfo) {
        this.sessionInfo = sessionInfo;
        putAccountIds(sessionInfo.getAckTimes());
    }

    /**
     * Does nothing when no session is bound. Otherwise it clears the account map, the answered and
     * established-call flags and both pending audio settings.
     */
    private void resetSession() {
        if (sessionInfo == null) return;
        accountIds.clear();
        sessionInfo = null;
        sessionResponded = false;
        callEstablished = false;
        pendingMuteState = -1;
        pendingSpeakerState = -1;
    }

    private boolean hasSession() {
        return sessionInfo != null;
    }

    /**
     * When no session is bound, it reports -1 to the callback if there is one and logs the
     * message. Callers return when it gives false.
     */
    private <T> boolean checkSession(RTSCallback<T> callback, String message) {
        boolean result = hasSession();
        if (!result) {
            notifyFailed(callback, -1);
            NimLogger.error(TAG, message);
        }
        return result;
    }

    /**
     * True whenever an audio engine object exists, whether or not it has joined a channel. The
     * data engine is not considered.
     */
    boolean isEngineReady() {
        if(rtcEngine != null) {
            return true;
        }
        return false;
    }

    RTSSessionInfo getSessionInfo() {
        return sessionInfo;
    }

    /**
     * Returns null for an unknown account, so callers check containsKey first, as sendTunData
     * does.
     */
    private Long getAccountUid(String account) {
        return accountIds.get(account);
    }

    /**
     * Linear scan over the map. The Long value is unboxed for the comparison, the first matching
     * account wins if two share a uid, and an unknown uid gives null.
     */
    private String getAccountById(long userId) {
        for (Map.Entry<String, Long> entry : accountIds.entrySet()) if (entry.getValue() == userId) return entry.getKey();
        return null;
    }

    private void putAccountIds(Map<String, Long> accounts) {
        accountIds.putAll(accounts);
    }

    /**
     * While uids are pending and a session is bound, it asks the server for their accounts every
     * 1000 ms. The pending list shrinks only in handleAccountMapping, so queries repeat until
     * every uid is mapped or the session closes.
     */
    private Runnable queryAccountsTask = new Runnable() {
        @Override
        public void run() {
            if (pendingUserIds.size() == 0 || sessionInfo == null) {
                return;
            }
            // 查询 rtc ID 对应的账号
            NIMClient.<RTSService>getService(RTSService.class).queryUserAccounts(sessionInfo.getLocalSessionId(), pendingUserIds);
            // The task posts itself again, so a single post from onUserJoin keeps the polling
            // going.
            handler.postDelayed(this, 1000);
        }
    };

    /**
     * Adapts a server request with no result to the caller's RTSCallback and adds a log line. A
     * null callback is allowed, and an empty description skips the log.
     */
    private class ResultCallback implements RequestCallback<Void> {
        private RTSCallback<Void> callback;
        private String description;

        ResultCallback(RTSCallback<Void> callback, String description) {
            this.callback = callback;
            this.description = description;
        }

        @Override
        public void onSuccess(Void param) {
            notifySuccess(callback, null);
            if (!TextUtils.isEmpty(description)) {
                NimLogger.info(TAG, description + " success");
            }
        }

        @Override
        public void onFailed(int code) {
            notifyFailed(callback, code);
            if (!TextUtils.isEmpty(description)) {
                NimLogger.error(TAG, description + " failed, code=" + code);
            }
        }

        @Override
        public void onException(Throwable exception) {
            notifyException(callback, exception);
            if (!TextUtils.isEmpty(description)) {
                NimLogger.info(TAG, description + " throws exception, e=" + exception.getMessage());
            }
        }
    }

    /**
     * These three helpers ignore a null callback, so internal paths such as the timeouts can pass
     * null.
     */
    private <T> void notifySuccess(RTSCallback<T> callback, T result) {
        if (callback != null) {
            callback.onSuccess(result);
        }
    }

    private <T> void notifyFailed(RTSCallback<T> callback, int code) {
        if (callback != null) {
            callback.onFailed(code);
        }
    }

    private <T> void notifyException(RTSCallback<T> callback, Throwable exception) {
        if (callback != null) {
            callback.onException(exception);
        }
    }

    /**
     * Ignores a null list or observer. Adding keeps duplicates, and removing drops the first
     * matching entry.
     */
    private <T> void updateObservers(List<Observer<T>> observers, Observer<T> observer, boolean register) {
        if (observers == null || observer == null) {
            return;
        }
        if (register) {
            observers.add(observer);
        } else {
            observers.remove(observer);
        }
    }

    /**
     * Iterates over a snapshot, so an observer may register or unregister during dispatch without
     * breaking the loop. Observers added during dispatch first hear the next event.
     */
    private <T> void notifyObservers(List<Observer<T>> observers, T param) {
        if (observers == null || observers.isEmpty()) return;
        List<Observer<T>> copies = new ArrayList<>(observers.size());
        copies.addAll(observers);
        for (Observer<T> observer : copies) observer.onEvent(param);
    }

}
