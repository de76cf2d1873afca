/*
 * Manages one call session that can carry an audio channel through an RTC engine and a data
 * channel through an RTS engine. A call begins in one of three ways: start places an outgoing
 * one-to-one call, initIncomingSession records an incoming call that accept or hangUp then
 * answers, and joinSession enters a multi-user, data-only session. Each path stores the server
 * reply in sessionInfo, registers the shared event and online-status observers, and arms
 * main-thread timers. From then on, server events filtered by channel id and the two engines'
 * callbacks drive the channels and fan out to the registered observer lists. closeSession is the
 * common teardown: it removes the session from its manager, cancels timers, unregisters observers,
 * closes both engines and clears the stored state.
 */
package com.netease.nimlib.rts;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.netease.nimlib.NimConfig;
import com.netease.nimlib.log.NimLog;
import androidx.annotation.NonNull;
import com.netease.nimlib.rts.biz.protocol.response.rts.RTSServers;
import com.netease.nimlib.rts.internal.IRTSEngine;
import com.netease.nimlib.rts.internal.RTSConfig;
import com.netease.nimlib.rts.utils.AVChatConfigParser;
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
import com.netease.nimlib.util.storage.StorageType;
import com.netease.nimlib.util.storage.StorageUtil;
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

/**
 * app建立的每个呼叫都对应一个Session，负责处理RTC通道和RTS通道
 */
class Session {

    private final String TAG = "Session";

    /**
     * Gap between keep-calling notices. The first is posted by checkKeepCalling, and each later
     * one is posted after a reply that asks to keep calling.
     */
    private final static int KEEP_CALLING_DELTA_TIME = 5 * 1000; // 5秒
    /**
     * Armed after start succeeds. When it fires, checkOutgoingTimeoutTask hangs up; a callee ack
     * or closeSession cancels it first.
     */
    private final static int OUTGOING_TIME_OUT = 40 * 1000; // 发起方超时时间40秒
    /**
     * Armed by initIncomingSession. accept, a reject through hangUp, and closeSession all cancel
     * it.
     */
    private final static int INCOMING_TIME_OUT = 40 * 1000; // 接收方超时时间40秒

    /**
     * Local id for this session. It is the key passed to the manager's removeSession, it is
     * stamped onto session info and events, and it is handed to every state observer callback.
     */
    private String sessionId;

    /**
     * Bound to the context's main looper, so every timer task below runs on the main thread.
     */
    private Handler uiHandler;
    /**
     * Server reply for the current call; null means there is no valid session, and most entry
     * points check this before acting. Set by saveSessionInfo and cleared by removeSessionInfo.
     */
    private RTSDataImpl sessionInfo;
    /**
     * Filled from each saved reply and from account-mapping events. sendData only targets accounts
     * present here, and the engine callbacks resolve uids back to accounts through it.
     */
    private Map<String, Long> account2uidMap = new ConcurrentHashMap<>(); // app层account和nrtc/rts sdk层uid映射表
    /**
     * Uids reported by the data engine whose account is not yet known. checkPendingUserInfoTask
     * queries them until mapping events remove them. A Vector, so each single add or remove call
     * is synchronized.
     */
    private List<Long> pendingUser = new Vector<>(); // 等待查询用户account的用户

    /**
     * Pending create or join request. It is non-null only until its callback runs, which lets
     * leaveSession and hangUp abort a request that has no reply yet.
     */
    private AbortableFuture<RTSDataImpl> callFuture; // 发起/加入会话的请求
    /**
     * True only after initIncomingSession. hangUp uses it, together with the established flags, to
     * choose between reject and hang up.
     */
    private boolean isCallee = false;
    /**
     * Set only by joinSession. Multi-user sessions refuse accept and hangUp and leave through
     * leaveSession instead. The data channel counts as established on auth rather than on the
     * first peer join.
     */
    private boolean isMultiUser = false;
    /**
     * Guards the data-tunnel onChannelEstablished callback so it fires once; removeSessionInfo
     * does not reset it.
     */
    private boolean isRtsEstablished = false;
    /**
     * True while a join request is in flight; further joinSession calls only queue their callback.
     */
    private boolean joining = false;
    /**
     * Options from the latest start or accept, or from a join that asked for recording. Both
     * engine setups read them, so they must be set before the channels start.
     */
    private RTSOptions options;

    /**
     * Receive connection, user, network and error callbacks for both tunnels from the two engine
     * observers below.
     */
    private List<RTSChannelStateObserver> stateObservers = new ArrayList<>(1);
    private List<Observer<RTSCalleeAckEvent>> calleeAckObservers = new ArrayList<>();
    private List<Observer<RTSOnlineAckEvent>> onlineAckObservers = new ArrayList<>();
    private List<Observer<RTSCommonEvent>> hangUpObservers = new ArrayList<>();
    private List<Observer<RTSControlEvent>> controlObservers = new ArrayList<>();
    private List<Observer<RTSTimeOutEvent>> timeoutObservers = new ArrayList<>();
    private List<Observer<RTSTunData>> recvDataObservers = new ArrayList<>();

    /**
     * Replaced by the parser's result each time the audio engine starts.
     */
    private RtcConfig rtcConfig = new RtcConfig(); // rtc参数配置
    private IRtcEngine rtcEngine;

    /**
     * Set in onCallEstablished. Until then, setMute and setSpeaker only store the requested value
     * in muteState and speakerState.
     */
    private boolean isRtcEstablished = false; // 标识音视频通道是否形成
    /**
     * Applied to the engine in onCallEstablished and then reset to -1; removeSessionInfo also
     * resets it.
     */
    private byte speakerState = -1; // 外放的初始状态, -1未设置，0关闭,1打开
    private byte muteState = -1; // 静音的初始状态, -1未设置，0未静音,1静音
    /**
     * Rebuilt on every startRtsEngine call.
     */
    private RTSConfig tcpConfig; // rts参数配置
    private IRTSEngine rtsEngine;
    private IRTSManager rtsManager;
    /**
     * Copied into each engine's config only when that engine starts, so it must be set before the
     * channels start to take effect.
     */
    private RTSNetworkProxy mNetworkProxy; // 连接代理

    /**
     * Private, so instances come from createSession; the handler uses the context's main looper.
     */
    private Session(Context context, String sessionId, IRTSManager rtsManager){
        uiHandler = new Handler(context.getMainLooper());
        this.sessionId = sessionId;
        this.rtsManager = rtsManager;
    }

    /**
     * Uses the SDK-wide context from NimConfig.
     */
    static Session createSession(String sessionId, IRTSManager rtsManager) {
        return new Session(NimConfig.getContext(), sessionId, rtsManager);
    }

    void setNetworkProxy(RTSNetworkProxy proxy){
        mNetworkProxy = proxy;
    }

    /**
     * 通过该通道向rtsEngine发送数据
     * @param data 数据
     * @return true 发送成功
     */
    boolean sendData(RTSTunData data) {
        // Without a data engine nothing can be sent, so this check comes before any account
        // lookup.
        if (rtsEngine == null) {
            return false;
        }

        boolean sendAllowed = false;
        long uid = -1;

        // A null account is sent to uid 0, a mapped account to its uid, and an unmapped account is
        // not sent at all. For example, an account mapped to 1001 is sent with uid 1001.
        if ((data.getAccount() == null)) {
            sendAllowed = true;
            uid = 0;
        } else if  (account2uidMap.containsKey(data.getAccount())) {
            sendAllowed = true;
            uid = getUidByAccount(data.getAccount());
        }

        // The data tunnel must be among the session's tunnel types; the engine's own send result
        // is returned unchanged.
        if (sendAllowed && hasDataTun()) {
            return rtsEngine.send(data.getData(), data.getLength(), uid);
        }
        return false;
    }

    /**
     * Callers waiting on the single join request in flight. The list is drained after the result
     * is delivered, or dropped when the session closes while still joining.
     */
    @NonNull
    private final List<RTSCallback<RTSData>> joinCallbacks = new ArrayList<>();
    @NonNull
    private final RTSCallback<RTSData> joinCallback = new RTSCallback<RTSData>() {
        @Override
        public void onSuccess(RTSData rtsData) {
            for (RTSCallback<RTSData> callback : joinCallbacks) {
                callback.onSuccess(rtsData);
            }
        }

        @Override
        public void onFailed(int code) {
            for (RTSCallback<RTSData> callback : joinCallbacks) {
                callback.onFailed(code);
            }
        }

        @Override
        public void onException(Throwable exception) {
            for (RTSCallback<RTSData> callback : joinCallbacks) {
                callback.onException(exception);
            }
        }
    };

    /**
     * 加入数据通道
     * 如果已经加入，这回调中返回数据通道信息
     * @param callback 结果回调
     * @param record 是否开启云端录制
     */
    void joinSession(RTSCallback<RTSData> callback, boolean record) {
        NimLog.i(TAG, "joinSession called");

        // Stored session info counts as already joined. The caller gets that info through a post
        // to the main thread, so its callback runs after this call returns.
        if (isCurrentChatValid()) {
            NimLog.i(TAG, "joinSession when isCurrentChatValid");
            new Handler(Looper.getMainLooper()).post(() -> runCallbackSuccess(callback, getSessionInfo()));
            return;
        }

        // A call made while a join is pending waits for the same result instead of sending a
        // second request.
        if (joining) {
            NimLog.i(TAG, "joinSession when joining");
            joinCallbacks.add(callback);
            return;
        }

        // Joining always makes this a multi-user session, never the callee side.
        isCallee = false;
        isMultiUser = true;
        // Options are replaced only when recording is requested; otherwise the previous options
        // stay in effect.
        if (record) {
            options = new RTSOptions().setRecordDataTun(record);
        }

        joining = true;
        joinCallbacks.add(callback);
        // Kept in callFuture so leaveSession can abort the request before it answers.
        callFuture = NIMClient.getService(RTSService.class).joinSession2(sessionId);
        callFuture.setCallback(new RequestCallback<RTSDataImpl>() {
            @Override
            public void onSuccess(RTSDataImpl info) {
                joining = false;
                callFuture = null;

                // The reply is completed locally: a data tunnel only and no peer account, because
                // a multi-user session has no single callee.
                info.setLocalSessionId(sessionId);
                info.setTunnelType(Collections.singletonList(RTSTunnelType.DATA));
                info.setAccount(null);
                saveSessionInfo(info);
                // Server events and kick-out status are observed only from the moment there is
                // session info to match them against.
                NIMClient.getService(RTSObserver.class).observeEvent(eventObserver, true);
                NIMClient.getService(AuthServiceObserver.class).observeOnlineStatus(onlineStatusObserver, true);
                // Success is reported only if the data engine connects. A failed connect tears the
                // whole session down and reports -1 to every waiter.
                boolean startRTS = startRTS();
                if (startRTS) {
                    runCallbackSuccess(joinCallback, info);
                    NimLog.i(TAG, "joinSession success");
                } else {
                    closeSession();
                    Session.this.runCallbackFailed(joinCallback, -1);
                    NimLog.i(TAG, "joinSession failed");
                }
                // Drained after delivery, so a later join starts with an empty queue.
                joinCallbacks.clear();
            }

            @Override
            public void onFailed(int code) {
                joining = false;
                callFuture = null;
                // joining is already false here, so closeSession leaves the queue alone and the
                // failure still reaches every waiter.
                closeSession();
                runCallbackFailed(joinCallback, code);
                joinCallbacks.clear();
                NimLog.i(TAG, "joinSession failed " + code);
            }

            @Override
            public void onException(Throwable exception) {
                joining = false;
                callFuture = null;
                closeSession();
                runCallbackException(joinCallback, exception);
                joinCallbacks.clear();
            }
        });
    }

    /**
     * 离开数据通道
     */
    boolean leaveSession(RTSCallback<Void> callback) {
        NimLog.i(TAG, "leaveSession");
        // Without session info the callback gets -1 and the method returns false.
        if (!checkCurrentSessionValid(callback, "current session info is null when invoke leaveSession")) {
            return false;
        }

        // Only sessions created by joinSession can leave; one-to-one calls use hangUp.
        if (!isMultiUser) {
            runCallbackException(callback, new RuntimeException("leaveSession only work in multi user session!"));
            return false;
        }

        // A join still waiting for its reply is aborted before the session is torn down.
        if (callFuture != null) {
            NimLog.i(TAG, "hang up before call has response, now abort call and hang up automatically");
            callFuture.abort();
            callFuture = null;
        }
        closeSession();
        // Leaving is local: the callback succeeds right after teardown, and no server request is
        // made.
        runCallbackSuccess(callback, null);
        return true;
    }

    /**
     * 发起会话
     * @param account 被叫人账号
     * @param tunnelTypes 需要开启的通道列表
     * @param rtsOptions 会话选项
     * @param notifyOption 推送配置
     * @param rtsCallback 发起会话结果回调
     */
    public void start(final String account, final List<RTSTunnelType> tunnelTypes, final RTSOptions rtsOptions, RTSNotifyOption notifyOption, RTSCallback<RTSData> rtsCallback) {
        // Outgoing calls are one-to-one. The options are saved now and used later, when the
        // callee's agreement starts the channels.
        isCallee = false;
        this.options = rtsOptions;

        // Kept in callFuture so hangUp can abort the request before a reply arrives.
        callFuture = NIMClient.getService(RTSService.class).createSession1(tunnelTypes, account, notifyOption);
        callFuture.setCallback(new RequestCallback<RTSDataImpl>() {
            @Override
            public void onSuccess(RTSDataImpl info) {
                callFuture = null;

                // The reply is completed with the local id, the requested tunnels and the callee
                // account; hasAudioTun and hasDataTun read those tunnels later.
                info.setLocalSessionId(sessionId);
                info.setTunnelType(tunnelTypes);
                info.setAccount(account);
                saveSessionInfo(info);
                // Keep-calling and the outgoing timeout start only after the server accepts the
                // call. No channel starts until onCalleeAckEvent receives an agreement.
                checkKeepCalling();
                NIMClient.getService(RTSObserver.class).observeEvent(eventObserver, true);
                NIMClient.getService(AuthServiceObserver.class).observeOnlineStatus(onlineStatusObserver, true);
                runCallbackSuccess(rtsCallback, info);
                // The outgoing timer is armed after the caller has already been told of success.
                checkOutgoingTimeout();
                NimLog.i(TAG, "start success");
            }

            @Override
            public void onFailed(int code) {
                callFuture = null;
                closeSession();
                runCallbackFailed(rtsCallback, code);
                NimLog.i(TAG, "start failed " + code);
            }

            @Override
            public void onException(Throwable exception) {
                callFuture = null;
                closeSession();
                runCallbackException(rtsCallback, exception);
            }
        });
    }

    /**
     * 接听
     * @param rtsOptions 会话选项
     * @param rtsCallback 接听结果回调
     */
    public void accept(final RTSOptions rtsOptions, final RTSCallback<Boolean> rtsCallback) {
        this.options = rtsOptions;
        // The incoming timeout is cancelled first, even when validation below fails, so it cannot
        // close the session while the accept request is pending.
        uiHandler.removeCallbacks(checkIncomingTimeoutTask);

        if (!checkCurrentSessionValid(rtsCallback, "current session info is null when invoke accept")) {
            return;
        }

        // Multi-user sessions have no incoming call to accept.
        if (isMultiUser) {
            runCallbackException(rtsCallback, new RuntimeException("accept don't work in multi user session!"));
            return;
        }

        // Channels start only after the server confirms the accept. The callback gets true only if
        // every requested channel started.
        NIMClient.getService(RTSService.class).acceptSession1(sessionInfo)
                .setCallback(new RequestCallback<Void>() {
                    @Override
                    public void onSuccess(Void param) {
                        // The session may have closed while the request was pending, for example
                        // through a peer hang-up or a kick-out. In that case the callback gets -1
                        // and nothing starts.
                        if (!checkCurrentSessionValid(rtsCallback, "current session info is null when accept request has response")) {
                            return;
                        }
                        boolean startAllResult = startAllChannel();
                        NimLog.i(TAG, "startAllChannel " + startAllResult);
                        runCallbackSuccess(rtsCallback, startAllResult);
                        NimLog.i(TAG, "accept success");
                    }

                    @Override
                    public void onFailed(int code) {
                        // A failed accept ends the session before the code is reported.
                        closeSession();
                        runCallbackFailed(rtsCallback, code);
                        NimLog.i(TAG, "accept failed " + code);
                    }

                    @Override
                    public void onException(Throwable exception) {
                        closeSession();
                        runCallbackException(rtsCallback, exception);
                    }
                });
    }

    /**
     * 拒绝接听或者挂断当前会话，必须是一对一会话
     * @param rtsCallback 操作结果回调
     */
    void hangUp(RTSCallback<Void> rtsCallback) {
        if (!checkCurrentSessionValid(rtsCallback, "current session info is null when invoke hang up")) {
            return;
        }

        if (isMultiUser) {
            runCallbackException(rtsCallback, new RuntimeException("hangUp don't work in multi user session!"));
            return;
        }

        // The call counts as started once either channel has been reported established.
        boolean started = isRtcEstablished || isRtsEstablished;
        // An unanswered incoming call is rejected, which also stops its timeout. Every other case
        // hangs up by channel id.
        if (isCallee && !started) {
            // 如果是被叫，且没接听时
            uiHandler.removeCallbacks(checkIncomingTimeoutTask);
            NIMClient.getService(RTSService.class).rejectSession1(sessionInfo)
                    .setCallback(new VoidRequestCallback(rtsCallback, "reject"));
        } else {
            // While the create request is still pending there is no channel id to hang up. The
            // request is aborted and the method returns at once, without invoking the callback or
            // calling closeSession here.
            if (callFuture != null) {
                NimLog.i(TAG, "hang up before session has response, now abort session and hang up automatically");
                callFuture.abort();
                callFuture = null;
                return;
            }
            NIMClient.getService(RTSService.class).hangUpSession1(sessionInfo.getChannelId())
            .setCallback(new VoidRequestCallback(rtsCallback, "hang up"));
        }
        // Teardown runs right after the request is sent, without waiting for its reply; the reply
        // only reaches the callback.
        closeSession();
    }

    /**
     * 发送控制命令
     * @param controlCommand 控制命令字符串
     * @param rtsCallback 成功/失败回调
     */
    void sendControlCommand(String controlCommand, RTSCallback<Void> rtsCallback) {
        if (!checkCurrentSessionValid(rtsCallback, "current session info is null when invoke send control command")) {
            return;
        }

        // Commands travel through the server on this session's channel with a fixed type byte of
        // 0; no channel needs to be established first.
        NIMClient.getService(RTSService.class).sendControlCommand(sessionInfo.getChannelId(), (byte)0,  controlCommand)
            .setCallback(new VoidRequestCallback(rtsCallback, "send control command"));
    }

    void reconnect() {
        // Only the data engine is reconnected, and only when session info exists; the audio engine
        // is left alone.
        if (sessionInfo == null) {
            return;
        }

        NimLog.i(TAG, "reconnect...");

        if (hasDataTun() && rtsEngine != null) {
            rtsEngine.reconnect();
            NimLog.i(TAG, "rtsEngine reconnect");
        }
    }

    /**************************** sdk事件监听 ****************************/

    /**
     * rts会话事件监听
     */
    private Observer<RTSEvent> eventObserver = new Observer<RTSEvent>() {
        // Registered on the shared RTS event stream, so each event is first matched to this
        // session by channel id, and events for other channels are ignored.
        @Override
        public void onEvent(RTSEvent event) {
            // 判断是否是当前通道，因为这是公共监听
            if(sessionInfo == null) {
                NimLog.i(TAG, "on rts event , but session is null");
                return;
            }

            long channelId = event.getChannelId();
            if (sessionInfo.getChannelId() != channelId) {
                return;
            }

            RTSCommonEvent rtsEvent = event.getEvent();
            // The local session id is stamped on before any handler or observer sees the event.
            rtsEvent.setLocalSessionId(sessionId);

            // The event type selects the handler and the cast; any type not listed here is
            // dropped.
            RTSEventType type = rtsEvent.getEvent();
            if (type == RTSEventType.CALLEE_ACK_AGREE || type == RTSEventType.CALLEE_ACK_REJECT) {

                Session.this.onCalleeAckEvent((RTSCalleeAckEvent)rtsEvent);
            } else if (type == RTSEventType.CALLEE_ONLINE_CLIENT_ACK_AGREE || type == RTSEventType.CALLEE_ONLINE_CLIENT_ACK_REJECT) {

                Session.this.onOnlineAckEvent((RTSOnlineAckEvent)rtsEvent);
            } else if (type == RTSEventType.PEER_HANG_UP) {

                Session.this.onHangUpEvent(rtsEvent);
            } else if (type == RTSEventType.CONTROL_NOTIFICATION) {

                Session.this.onControlEvent((RTSControlEvent)rtsEvent);
            } else if (type == RTSEventType.NOTIFY_ACCOUNT_ID_MAPPING) {

                Session.this.onUpdateAccount2UidEvent((RTSUpdateUserInfoEvent)rtsEvent);
            }
        }
    };

    /**
     * 用户状态变更监听
     */
    private Observer<StatusCode> onlineStatusObserver = new Observer<StatusCode>() {
        // Being kicked out ends the session locally without sending a hang-up request; other
        // status codes are ignored.
        @Override
        public void onEvent(StatusCode code) {
            switch (code) {
                case KICKOUT:
                case KICK_BY_OTHER_CLIENT:

                    NimLog.i(TAG, "received kick out");
                    closeSession();
            }
        }
    };

    /**
     * Merges the new mappings, then drops every newly mapped uid from pendingUser, so
     * checkPendingUserInfoTask stops polling once that list is empty.
     */
    private void onUpdateAccount2UidEvent(RTSUpdateUserInfoEvent notification) {
        Map<String, Long> accounts = notification.getAccount2UidMap();

        if (accounts != null) {
            updateUidToAccountMap(notification.getAccount2UidMap());
            pendingUser.removeAll(notification.getAccount2UidMap().values());
        }
    }

    /**
     * 被叫响应处理
     */
    private void onCalleeAckEvent(RTSCalleeAckEvent notification) {
        // Any answer from the callee ends the outgoing timeout.
        uiHandler.removeCallbacks(checkOutgoingTimeoutTask);

        boolean isAgree = notification.getEvent() == RTSEventType.CALLEE_ACK_AGREE;
        // On agreement both channels start and the event records whether all of them came up. On
        // rejection the session closes before observers are told.
        if (isAgree) {
            boolean chatStarted = startAllChannel();
            notification.setChannelIsReady(chatStarted);
            NimLog.i(TAG, "startEngine " + notification.isTunReady());
        } else {
            closeSession();
        }

        notifyObservers(calleeAckObservers, notification);
        NimLog.i(TAG, "received callee ack " + (isAgree ? "agree" : "reject"));
    }

    /**
     * 被叫其他端响应信息处理
     */
    private void onOnlineAckEvent(RTSOnlineAckEvent notification) {
        closeSession(); // 其他端接听或者拒绝要关闭会话

        // Observers are told after teardown, so getSessionInfo returns null inside their
        // callbacks.
        notifyObservers(onlineAckObservers, notification);
        NimLog.i(TAG, "received online client " + notification.getClientType() + " ack " + (notification.getEvent() == RTSEventType.CALLEE_ONLINE_CLIENT_ACK_AGREE ? "agree" : "reject"));
    }

    /**
     * 挂断响应处理
     */
    private void onHangUpEvent(RTSCommonEvent notification) {
        // A hang-up notice that arrives after the session has closed is only logged, because no
        // callback is passed.
        if (!checkCurrentSessionValid(null, "current session info is null when received a hang up notify")) {
            return;
        }

        // Closed before notifying, so observers see the session already torn down.
        closeSession();
        notifyObservers(hangUpObservers, notification);
        NimLog.i(TAG, "received hang up notification");
    }

    /**************************** rtc&rts 通道开关 ****************************/

    private void onControlEvent(RTSControlEvent notification){
        // Control commands only reach observers; no session state changes.
        NimLog.i(TAG, "received control notification, commandInfo=" + notification.getCommandInfo());
        notifyObservers(controlObservers, notification);
    }

    /**
     * Starts each tunnel the session asked for, audio first. It returns false if any start fails
     * or throws; a failed audio start does not prevent the data start.
     */
    private boolean startAllChannel() {
        boolean successful = true;

        try {
            if (hasAudioTun()) {
                if (!startRTC()) {
                    successful = false;
                    NimLog.i(TAG, "start rtc failed");
                } else {
                    NimLog.i(TAG, "start rtc success");
                }
            }

            if (hasDataTun()) {
                if (!startRTS()) {
                    successful = false;
                    NimLog.i(TAG, "start rts failed");
                } else {
                    NimLog.i(TAG, "start rtc success");
                }
            }
        } catch (Exception e){
            NimLog.i(TAG, "start all channel exception:" + e.getMessage());
            successful = false;
        }

        NimLog.i(TAG, "start all channel" + successful);
        return successful;
    }

    /**
     * Closes both engines without touching session info, observers, timers or the manager
     * registration. The engine user-leave callbacks use it to stop a one-to-one call's channels.
     */
    private void closeAllChannel() {
        closeRTC();
        closeRTS();
        NimLog.i(TAG, "closeAllChannel completed");
    }

    /**
     * 初始化来电会话信息
     */
    void initIncomingSession(RTSDataImpl sessionInfo){
        saveSessionInfo(sessionInfo);
        // Being the callee makes hangUp reject rather than hang up until a channel is established.
        isCallee = true;
        NIMClient.getService(RTSObserver.class).observeEvent(eventObserver, true);
        NIMClient.getService(AuthServiceObserver.class).observeOnlineStatus(onlineStatusObserver, true);
        // Starts the incoming timer, after which an unanswered call closes on its own.
        checkIncomingTimeout();

        NimLog.i(TAG, "received incoming session, session info = " + sessionInfo.toString());
    }

    /**
     * 主动挂断调用和被挂断调用处理
     */
    private void closeSession() {
        // 从管理器中移除当前session
        rtsManager.removeSession(sessionId);

        // All four main-thread tasks are cancelled so that none of them runs against the state
        // cleared below.
        uiHandler.removeCallbacks(checkPendingUserInfoTask);
        uiHandler.removeCallbacks(checkIncomingTimeoutTask);
        uiHandler.removeCallbacks(checkOutgoingTimeoutTask);
        uiHandler.removeCallbacks(keepCallingTask);

        NIMClient.getService(RTSObserver.class).observeEvent(eventObserver, false);
        NIMClient.getService(AuthServiceObserver.class).observeOnlineStatus(onlineStatusObserver, false);
        // Engines are closed before session info is cleared.
        closeAllChannel();

        removeSessionInfo();

        // If a join is still pending, its queued callers are dropped without a result.
        if (joining) {
            joining = false;
            joinCallbacks.clear();
        }

        NimLog.i(TAG, "close session");
    }

    /**
     * Both tunnel checks dereference sessionInfo, so they may only be called while a session is
     * stored.
     */
    private boolean hasAudioTun() {
        return sessionInfo.getTunnelTypes().contains(RTSTunnelType.AUDIO);
    }

    private boolean hasDataTun() {
        return sessionInfo.getTunnelTypes().contains(RTSTunnelType.DATA);
    }

    private boolean startRTS() {
        NimLog.i(TAG, "startRTS");
        // A new data engine is built on every call, after any earlier one is disposed. If the
        // connect below fails, the engine stays assigned until closeRTS disposes it.
        closeRTS();
        // The engine reports through rtsCallback and writes its logs to the SDK log directory.
        rtsEngine = IRTSEngine.create(NimConfig.getContext(), rtsCallback, null, StorageUtil.getDirectory(StorageType.TYPE_LOG));
        return startRtsEngine();
    }

    private void closeRTS() {
        // disconnect runs before dispose and the field is cleared, so a repeated call does
        // nothing.
        if (rtsEngine != null) {
            rtsEngine.disconnect();
            rtsEngine.dispose();
            rtsEngine = null;
            NimLog.i(TAG, "closeRTS completed");
        }
    }

    private boolean startRtsEngine() {
        // Builds the data engine config from the stored reply and connects synchronously. It
        // returns false without connecting when there is no session info or no data-tunnel
        // servers.
        RTSDataImpl info = sessionInfo;
        if (info == null) {
            return false;
        }

        RTSServers dataTunServers = info.getServers(RTSTunnelType.DATA);
        if (dataTunServers == null) {
            return false;
        }

        tcpConfig = new RTSConfig();
        // The authenticated uid is passed as its decimal string.
        tcpConfig.user_id = Long.toString(info.getAuthUid());
        tcpConfig.proxy = dataTunServers.getProxyServerList();
        tcpConfig.turn = dataTunServers.getTurnServerListForTcp();
        tcpConfig.channel = info.getChannelId();
        // The token is the decimal channel id encoded with the platform default charset. For
        // channel 12345 it is the five bytes of the string 12345.
        tcpConfig.encrypt_token = Long.toString(info.getChannelId()).getBytes();
        tcpConfig.encrypt_type = 0;
        // Recording stays off unless options exist and request it.
        if (options != null) {
            tcpConfig.data_save = options.isRecordDataTun();
        }
        // The proxy fields are copied one by one into the engine's own proxy type.
        if (mNetworkProxy != null) {
            RTSConfig.NetworkProxy rtsNetworkProxy = new RTSConfig.NetworkProxy();
            rtsNetworkProxy.scheme = mNetworkProxy.scheme;
            rtsNetworkProxy.userName = mNetworkProxy.userName;
            rtsNetworkProxy.userPassword = mNetworkProxy.userPassword;
            rtsNetworkProxy.host = mNetworkProxy.host;
            rtsNetworkProxy.port = mNetworkProxy.port;

            tcpConfig.networkProxy = rtsNetworkProxy;
        }

        // The time spent inside connect is only logged.
        long start = System.currentTimeMillis();
        boolean connect = rtsEngine.connect(tcpConfig);
        long interval = System.currentTimeMillis() - start;

        NimLog.i(TAG, "startRtsEngine " + connect + ", using time =" + interval);
        return connect;
    }

    private boolean startRTC() {
        closeRTC(); // 双重保险，以防启动两次RTC

        try {
            // Creation errors are caught and reported as false; the engine reports its events
            // through rtcEngineObserver.
            rtcEngine = IRtcEngine.create(
                    NimConfig.getContext(), 
                    NimConfig.getAppKey(), 
                    StorageUtil.getDirectory(StorageType.TYPE_LOG), 
                    false, 
                    1, 
                    null, 
                    rtcEngineObserver);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return startRtcEngine();
    }

    private boolean startRtcEngine() {
        // Returns false without joining when session info or the audio-tunnel servers are missing.
        RTSDataImpl info = sessionInfo;
        if (info == null) {
            return false;
        }

        RTSServers audioTunServers = info.getServers(RTSTunnelType.AUDIO);
        if (audioTunServers == null) {
            return false;
        }

        // The client config is parsed first and the audio server config second. The parser's
        // combined result replaces rtcConfig, and the channel, token and uid are then set over it.
        AVChatConfigParser parser = new AVChatConfigParser();
        parser.parse(info.getClientConfig());
        parser.parse(audioTunServers.getServerConfig());
        rtcConfig = parser.getConfig();
        // Uses the same decimal-channel-id token as the data channel.
        rtcConfig.encryptToken = Long.toString(info.getChannelId()).getBytes();
        rtcConfig.channel = info.getChannelId();
        rtcConfig.encrypt_type = 0;
        rtcConfig.userType = 2;
        rtcConfig.peerUserType = 2;
        rtcConfig.userId = info.getAuthUid();

        RtcParameters rtcParams = new RtcParameters();
        rtcParams.setBoolean("key_session_multi_mode", false);
        rtcParams.setInteger("key_session_multi_mode_user_role", 0);
        rtcParams.setBoolean("key_audio_call_proximity", false);
        // Server audio recording needs both the option and permission from the parsed server
        // config.
        if (options != null) {
            rtcParams.setBoolean("key_server_audio_record", options.isRecordAudioTun() && parser.serverRecord());
        }
        if (mNetworkProxy != null) {
            RtcNetworkProxy rtcNetworkProxy = new RtcNetworkProxy();
            rtcNetworkProxy.scheme = mNetworkProxy.scheme;
            rtcNetworkProxy.userName = mNetworkProxy.userName;
            rtcNetworkProxy.userPassword = mNetworkProxy.userPassword;
            rtcNetworkProxy.host = mNetworkProxy.host;
            rtcNetworkProxy.port = mNetworkProxy.port;

            rtcConfig.networkProxy = rtcNetworkProxy;
        }

        // Success means joinChannel returned 0; an IllegalArgumentException during setup leaves it
        // false.
        boolean success = false;
        try {
            rtcEngine.setParameters(rtcParams);
            success = rtcEngine.joinChannel(rtcConfig, 0) == 0;
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
        NimLog.i(TAG, "startRtcEngine " + success);
        return success;
    }

    private void closeRTC() {
        // leaveChannel runs before dispose. Clearing the field makes isRunningAVChat false and
        // turns a repeated call into a no-op.
        if (rtcEngine != null) {
            rtcEngine.leaveChannel();
            rtcEngine.dispose();
            rtcEngine = null;
            NimLog.i(TAG, "closeRTC completed");
        }
    }

    /**
     * 设置是否禁音
     */
    void setMute(boolean muteEnable) {
        // Before the audio call is established, the request is stored and applied in
        // onCallEstablished; after that it goes straight to the engine.
        if (!isRtcEstablished) {
            muteState = muteEnable ? (byte)1 : (byte)0;
            return;
        }

        if (rtcEngine != null && sessionInfo != null) {
            rtcEngine.muteLocalAudioStream(muteEnable);
        }
    }

    /**
     * 音频是否静音
     * @return
     */
    public boolean isMute() {
        // Reads the engine only, so a stored mute that has not yet been applied reads as false.
        if (rtcEngine != null && sessionInfo != null) {
            return rtcEngine.localAudioStreamMuted();
        }

        return false;
    }

    /**
     * 扬声器是否打开
     * @return
     */
    public boolean speakerEnabled() {
        // Reads the engine only, so a speaker setting saved before establishment is not reflected
        // here.
        if (rtcEngine == null) {
            return false;
        }
        return rtcEngine.isSpeakerphoneOn();
    }

    /**
     * 打开/关闭扬声器
     */
    void setSpeaker(boolean enable) {
        NimLog.i(TAG, "set speaker ->" + enable);

        // Before establishment the setting is only remembered; onCallEstablished applies it.
        if (!isRtcEstablished) {
            NimLog.i(TAG, "save speaker status");
            speakerState = enable ? (byte)1 : (byte)0;
            return;
        }

        if (rtcEngine != null) {
            rtcEngine.setSpeakerphoneOn(enable);
        }
    }

    /**************************** 注册观察者 ****************************/

    void observeSessionState(RTSChannelStateObserver observer, boolean register) {
        // A null observer is ignored. The same observer added twice is notified twice, and each
        // removal takes out one entry.
        if (observer == null) {
            return;
        }

        NimLog.i(TAG, "register rts channel observer :" + register);

        if (register) {
            stateObservers.add(observer);
        } else {
            stateObservers.remove(observer);
        }
    }

    /**
     * 监听被叫响应通知
     * @param ack 对端响应
     * @param register 注册/反注册
     */
    void observeCalleeAckNotification(Observer<RTSCalleeAckEvent> ack, boolean register) {
        NimLog.i(TAG, "register callee ack notification observer :" + register);
        // These per-session lists are not cleared by closeSession, so observers stay registered
        // until removed.
        registerObservers(calleeAckObservers, ack, register);
    }

    /**
     * 监听被叫其他端响应通知(如同一个用户的pc客户端和手机客户端)
     * @param ack 对端响应
     * @param register 注册/反注册
     */
    void observeOnlineAckNotification(Observer<RTSOnlineAckEvent> ack, boolean register) {
        NimLog.i(TAG, "register online ack notification observer :" + register);
        registerObservers(onlineAckObservers, ack, register);
    }

    /**
     * 监听挂断通知
     * @param hangUp 通知
     * @param register 注册/反注册
     */
    void observeHangUpNotification(Observer<RTSCommonEvent> hangUp, boolean register) {
        NimLog.i(TAG, "register hangup notification observer :" + register);
        registerObservers(hangUpObservers, hangUp, register);
    }

    /**
     * 监听控制命令通知
     * @param control 通知
     * @param register 注册/反注册
     */
    void observeControlNotification(Observer<RTSControlEvent> control, boolean register) {
        NimLog.i(TAG, "register control observer :" + register);
        registerObservers(controlObservers, control, register);
    }

    /**
     * 监听超时通知
     * @param timeoutObserver 通知
     * @param register 注册/反注册
     */
    void observeTimeoutNotification(Observer<RTSTimeOutEvent> timeoutObserver, boolean register) {
        NimLog.i(TAG, "register timeout observer :" + register);
        registerObservers(timeoutObservers, timeoutObserver, register);
    }

    /**
     * 监听对端发来的数据通道通信数据
     * @param recvDataObserver rts数据通道数据
     * @param register 注册/取消注册
     */
    void observeRecvDataNotification(Observer<RTSTunData> recvDataObserver, boolean register) {
        NimLog.i(TAG, "register receive data observer :" + register);
        registerObservers(recvDataObservers, recvDataObserver, register);
    }

    /**************************** 超时检测和保持呼叫状态 ****************************/

    /**
     * 呼出方检测超时
     */
    private void checkOutgoingTimeout(){
        // Posted after start succeeds; onCalleeAckEvent and closeSession cancel it.
        uiHandler.postDelayed(checkOutgoingTimeoutTask, OUTGOING_TIME_OUT);
    }

    /**
     * The call is hung up with no callback and torn down before timeout observers are notified,
     * because callFuture is already null when this timer is armed.
     */
    private Runnable checkOutgoingTimeoutTask = new Runnable() {
        @Override
        public void run() {
            // 超时主动挂断
            Session.this.hangUp(null);
            notifyObservers(timeoutObservers, RTSTimeOutEvent.OUTGOING_TIMEOUT);
            NimLog.i(TAG, "outgoing timeout");
        }
    };

    /**
     * 呼出方保持呼叫状态检测
     */
    private void checkKeepCalling() {
        // Runs only when the server reply lists accounts to keep calling; the first notice goes
        // out after 5 seconds.
        if (sessionInfo.getKeepCallingAccounts() == null || sessionInfo.getKeepCallingAccounts().size() <= 0) {
            return;
        }

        uiHandler.postDelayed(keepCallingTask, KEEP_CALLING_DELTA_TIME);
    }

    /**
     * Removing itself first leaves no other queued copy, so at most one keep-calling round is ever
     * pending.
     */
    private Runnable keepCallingTask = new Runnable() {
        @Override
        public void run() {
            uiHandler.removeCallbacks(keepCallingTask);
            keepCalling();
        }
    };

    private void keepCalling() {
        // Stops quietly once the session has closed or no accounts remain.
        if (sessionInfo == null || sessionInfo.getKeepCallingAccounts() == null || sessionInfo.getKeepCallingAccounts().isEmpty()) {
            return;
        }

        // Each reply decides the next round. Keep-calling narrows the list to the remaining
        // accounts and schedules another notice 5 seconds later; any other reply ends the loop.
        // Failures and exceptions also end it, since nothing reschedules.
        NIMClient.getService(RTSService.class).sendKeepCallingNotifyToIOS(sessionInfo).setCallback(new RequestCallback<RTSKeepCallingInfo>() {
            @Override
            public void onSuccess(RTSKeepCallingInfo info) {
                // The session may close while the request is pending, and then the reply is
                // ignored.
                if (!checkCurrentSessionValid(null, "current chat info is null when send keep calling notify has response")) {
                    return;
                }

                if (info.keepCalling()) {
                    sessionInfo.setKeepCallingAccounts(info.getRemainingAccounts());
                    uiHandler.postDelayed(keepCallingTask, KEEP_CALLING_DELTA_TIME);
                } else {
                    uiHandler.removeCallbacks(keepCallingTask);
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

    /**
     * 被叫方检测超时
     */
    private void checkIncomingTimeout() {
        // Posted by initIncomingSession; accept, a reject through hangUp, and closeSession cancel
        // it.
        uiHandler.postDelayed(checkIncomingTimeoutTask, INCOMING_TIME_OUT);
    }

    /**
     * Closes the session without sending a reject request, then tells timeout observers.
     */
    private Runnable checkIncomingTimeoutTask = new Runnable() {
        @Override
        public void run() {
            closeSession();
            notifyObservers(timeoutObservers, RTSTimeOutEvent.INCOMING_TIMEOUT);
            NimLog.i(TAG, "incoming timeout");
        }
    };

    /**************************** rtsEngine/rtcEngine回调 ****************************/

    private com.netease.nimlib.rts.internal.RTSCallback rtsCallback = new com.netease.nimlib.rts.internal.RTSCallback() {
        @Override
        public void onConnected() {
            NimLog.i(TAG, "rts onConnected success");
        }

        @Override
        public void onConnectError(int error) {
            NimLog.e(TAG, "rts onConnectError, code=" + error);

            for (RTSChannelStateObserver o : stateObservers) {
                // Channel id 0 is reported when the session info is already gone.
                o.onConnectResult(sessionId, RTSTunnelType.DATA, sessionInfo == null ? 0 : sessionInfo.getChannelId(), error, null);
            }
        }

        @Override
        public void onAuthResult(int error, String filePath, String fileName) {
            NimLog.i(TAG, "rts onAuthResult, code=" + error);
            // A multi-user session counts as established on its first auth result of 200.
            // One-to-one sessions instead wait for the peer in onUserJoin.
            boolean establish = isMultiUser && !isRtsEstablished && error == 200;
            if (establish) {
                isRtsEstablished = true;
            }

            for (RTSChannelStateObserver o : stateObservers) {
                o.onConnectResult(sessionId, RTSTunnelType.DATA, sessionInfo == null ? 0 : sessionInfo.getChannelId(), error, fileName);

                if (establish) {
                    o.onChannelEstablished(sessionId, RTSTunnelType.DATA);
                }
            }

            // Any auth result other than 200 closes the data engine after observers have seen the
            // code.
            if (error != 200) {
                closeRTS();
            }
        }

        @Override
        public void onUserJoin(long uid) {
            NimLog.i(TAG, "rts onUserJoin, id=" + uid);

            // A uid with no known account is held back: it joins pendingUser, the account query is
            // rescheduled for 500 ms later, and observers are not told of this join.
            String account = getAccountByUid(uid);
            if (TextUtils.isEmpty(account)) {
                pendingUser.add(uid);
                uiHandler.removeCallbacks(checkPendingUserInfoTask);
                uiHandler.postDelayed(checkPendingUserInfoTask, 500);
            } else {
                // In a one-to-one call the first mapped peer join establishes the data channel, so
                // observers get onChannelEstablished before onUserJoin.
                boolean establish = !isMultiUser && !isRtsEstablished;
                if (establish) {
                    isRtsEstablished = true;
                }
                for (RTSChannelStateObserver o : stateObservers) {
                    if (establish) {
                        o.onChannelEstablished(sessionId, RTSTunnelType.DATA);
                    }
                    o.onUserJoin(sessionId, RTSTunnelType.DATA, account);
                }
            }
        }

        @Override
        public void onUserLeave(long uid, int reason) {
            NimLog.i(TAG, "rts onUserLeave, account=" + uid + ", event=" + reason);

            // Leaves of unmapped uids are not reported.
            String account = getAccountByUid(uid);
            if (!TextUtils.isEmpty(account)) {
                for (RTSChannelStateObserver o : stateObservers) {
                    o.onUserLeave(sessionId, RTSTunnelType.DATA, account, reason);
                }
            }

            // In a one-to-one call, any peer leave closes both engines, while the session info and
            // manager registration remain.
            if (!isMultiUser) {
                closeAllChannel();
            }
        }

        @Override
        public void onDisconnected() {
            NimLog.e(TAG, "rts onDisconnectServer");

            for (RTSChannelStateObserver o : stateObservers) {
                o.onDisconnectServer(sessionId, RTSTunnelType.DATA);
            }
        }

        @Override
        public void onReceiveData(byte[] data, int dataSize, long channelId, long uid) {
            // Data is delivered only when an observer is registered and the sender's uid maps to
            // an account; each delivery carries this session id.
            String account = getAccountByUid(uid);
            if (recvDataObservers.size() > 0 && !TextUtils.isEmpty(account)) {
                RTSTunData rtsTunData = new RTSTunData(sessionId, account, data, dataSize);
                notifyObservers(recvDataObservers, rtsTunData);
            }
        }
    };

    /**
     * Audio engine events, reported to stateObservers tagged with the audio tunnel. The many video
     * and media callbacks below have empty bodies or return fixed values.
     */
    private IRtcEventHandler rtcEngineObserver = new IRtcEventHandler() {
        @Override
        public void onJoinedChannel(int code, String fileName, String chatUid, int chatId) {
            NimLog.i(TAG, "rtc onConnectedServer, code=" + code);

            for (RTSChannelStateObserver o : stateObservers) {
                o.onConnectResult(sessionId, RTSTunnelType.AUDIO, sessionInfo == null ? 0 : sessionInfo.getChannelId(), code, fileName);
            }

            // A join result other than 200 closes the audio engine after observers have seen the
            // code.
            if (code != 200) {
                closeRTC();
            }
        }

        @Override
        public void onLeaveChannel(SessionStats sessionStats) {
            NimLog.e(TAG, "rtc onDisconnectServer");

            for (RTSChannelStateObserver o : stateObservers) {
                o.onDisconnectServer(sessionId, RTSTunnelType.AUDIO);
            }
        }

        @Override
        public void onUserJoined(long uid) {
            NimLog.i(TAG, "rtc onUserJoin, id=" + uid);

            for (RTSChannelStateObserver o : stateObservers) {
                // Unlike the data path, audio joins are reported even when no account is found, in
                // which case null is passed as the account.
                o.onUserJoin(sessionId, RTSTunnelType.AUDIO, getAccountByUid(uid));
            }
        }

        @Override
        public void onUserLeave(long uid, RtcStats stats, int reason) {
            NimLog.i(TAG, "rtc onUserLeave, account=" + uid + ", event=" + reason);

            for (RTSChannelStateObserver o : stateObservers) {
                o.onUserLeave(sessionId, RTSTunnelType.AUDIO, getAccountByUid(uid), reason);
            }

            // As on the data path, any peer leave in a one-to-one call closes both engines.
            if (!isMultiUser) {
                closeAllChannel();
            }
        }

        @Override
        public void onProtocolIncompatible(int status) {
            NimLog.e(TAG, "rtc onProtocolIncompatible " + status);

            // Status 0 is reported as error 50 and every other status as error 51.
            if (status == 0) {
                for (RTSChannelStateObserver o : stateObservers) {
                    o.onError(sessionId, RTSTunnelType.AUDIO, 50);
                }
            } else {
                for (RTSChannelStateObserver o : stateObservers) {
                    o.onError(sessionId, RTSTunnelType.AUDIO, 51);
                }
            }
        }

        @Override
        public void onDisconnectServer(int code) {
            NimLog.e(TAG, "rtc onDisconnectServer");

            for (RTSChannelStateObserver o : stateObservers) {
                o.onDisconnectServer(sessionId, RTSTunnelType.AUDIO);
            }
        }

        @Override
        public void onNetworkQuality(long uid, int quality, NetStats stats) {
            NimLog.i(TAG, "rtc onNetworkStatusChange " + quality);

            for (RTSChannelStateObserver o : stateObservers) {
                o.onNetworkStatusChange(sessionId, RTSTunnelType.AUDIO, quality);
            }
        }

        @Override
        public void onCallEstablished() {
            NimLog.i(TAG, "rtc onCallEstablished");

            for (RTSChannelStateObserver o : stateObservers) {
                o.onChannelEstablished(sessionId, RTSTunnelType.AUDIO);
            }

            // Observers are told first. Then the stored mute and speaker settings are applied and
            // reset, and only then does isRtcEstablished turn true, so later calls go straight to
            // the engine.
            if (muteState != -1) {
                rtcEngine.muteLocalAudioStream(muteState == 1);
                muteState = -1;
            }

            if (speakerState != -1) {
                rtcEngine.setSpeakerphoneOn(speakerState == 1);
                speakerState = -1;
            }

            isRtcEstablished = true;
        }

        @Override
        public void onDeviceEvent(int code, String desc) {
            NimLog.i(TAG, "rtc onDeviceEvent－>" + code);

            // Device codes 3002 and 3003 are reported as error 1; other device codes are only
            // logged.
            if (code == 3002 || code == 3003) {
                for (RTSChannelStateObserver o : stateObservers) {
                    o.onError(sessionId, RTSTunnelType.AUDIO, 1);
                }
            }
        }

        @Override
        public void onLiveEvent(int event) {}

        @Override
        public void onVideoFpsReported(long uid, int fps) {}

        @Override
        public void onFirstVideoFrameRendered(long uid) {}

        @Override
        public void onVideoCapturerStarted(boolean success) {}

        @Override
        public void onVideoCapturerStopped() {}

        @Override
        public void onVideoFrameResolutionChanged(long uid, int width, int height, int rotate) {}

        // Fixed results: this overload returns true and the one below returns false, and neither
        // touches the frame.
        @Override
        public boolean onVideoFrameFilter(VideoFrame frame, boolean captureType) {
            return true;
        }

        @Override
        public boolean onVideoFrameFilter(com.netease.nrtc.sdk.video.VideoFrame frame, com.netease.nrtc.sdk.video.VideoFrame[] frames, VideoFilterParameter param) {
            return false;
        }

        @Override
        public void onUserMuteAudio(long uid, boolean mute) {}

        @Override
        public void onUserMuteVideo(long uid, boolean mute) {}

        @Override
        public void onUserEnableVideo(long uid, boolean enable) {}

        @Override
        public void onAVRecordingCompletion(long uid, String filename) {}

        @Override
        public void onAudioRecordingCompletion(String filename) {}

        @Override
        public void onLowStorageSpaceWarning(long availableSize) {}

        @Override
        public void onFirstVideoFrameAvailable(long uid) {}

        @Override
        public void onConnectionTypeChanged(int newConnectionType) {}

        @Override
        public void onTakeSnapshotResult(long uid, boolean success, String filename) {}

        @Override
        public boolean onAudioFrameFilter(AudioFrame frame) {
            return true;
        }

        @Override
        public void onAudioDeviceChanged(int reason, Set<Integer> availableState, boolean isSpeakerOn) {}

        @Override
        public void onReloginCallback(int result, RtcConfig config) {}

        @Override
        public void onPublishVideoResult(int result) {}

        @Override
        public void onUnpublishVideoResult(int result) {}

        @Override
        public void onSubscribeVideoResult(long accountId, int result, int sub_mode) {}

        @Override
        public void onUnsubscribeVideoResult(long accountId, int result, int sub_mode) {}

        @Override
        public void onRemotePublishVideo(long accountId, int[] profiles) {}

        @Override
        public void onRemoteUnpublishVideo(long accountId) {}

        @Override
        public void onSubscribeAudioResult(int result) {}

        @Override
        public void onUnsubscribeAudioResult(int result) {}

        @Override
        public void onReportSpeaker(int total, long[] uids, int[] volumesArray, int volume) {}

        @Override
        public void onAudioMixingEvent(int state) {}

        @Override
        public void onAudioMixingProgressUpdated(long currentTime, long duration) {}

        @Override
        public void onAudioEffectPreload(int id, int code) {}

        @Override
        public void onAudioEffectPlayEvent(int id, int playState) {}

        @Override
        public void onSessionStats(SessionStats stats) {}

        @Override
        public void onAVRecordingStart(long uid, String filename) {}

        @Override
        public void onAudioRecordingStart(String filename) {}
    };

    /**************************** 私有工具方法 ****************************/

    /**
     * 处理呼叫成功后信息
     * @param info 音视频通道信息
     */
    private void saveSessionInfo(RTSDataImpl info) {
        // Adds the reply's mappings to those already held; the map is cleared only in
        // removeSessionInfo.
        sessionInfo = info;
        updateUidToAccountMap(info.getAccount2uidMap());
    }

    // 清理通话相关的信息数据
    private void removeSessionInfo() {
        // Does nothing when no session is stored, so a second close leaves the flags alone.
        if (sessionInfo == null) {
            return;
        }

        account2uidMap.clear();
        sessionInfo = null;
        // Only these flags are reset here; isMultiUser, isRtsEstablished and options keep their
        // values.
        isCallee = false;
        isRtcEstablished = false;
        // 重置静音和外放初始状态
        muteState = -1;
        speakerState = -1;
    }

    private boolean isCurrentChatValid() {
        return !(sessionInfo == null);
    }

    /**
     * For an invalid session, the callback, if one is given, gets -1 and the message is logged as
     * an error.
     */
    private <T> boolean checkCurrentSessionValid(RTSCallback<T> rtsCallback, String errorValidLog) {
        boolean valid = isCurrentChatValid();
        if (!valid) {
            runCallbackFailed(rtsCallback, -1);
            NimLog.e(TAG, errorValidLog);
        }
        return valid;
    }

    /**
     * True while an audio engine exists, whether or not its call is established.
     */
    boolean isRunningAVChat() {
        if (rtcEngine != null) {
            return true;
        }
        return false;
    }

    RTSDataImpl getSessionInfo() {
        return sessionInfo;
    }

    // 查mapping表得account相应的uid
    private Long getUidByAccount(String account) {
        // Returns null for an unknown account; sendData checks containsKey before calling it.
        return account2uidMap.get(account);
    }

    // 反向查找
    private String getAccountByUid(long uid) {
        // A linear scan over every entry. The Long value is unboxed, so values compare
        // numerically. If two accounts map to the same uid, whichever the map yields first is
        // returned.
        for(Map.Entry<String, Long> entry : account2uidMap.entrySet()) {
            if(entry.getValue() == uid) {
                return entry.getKey();
            }
        }
        return null;
    }

    // 维护accid和uid的映射表
    private void updateUidToAccountMap(Map<String, Long> mapping) {
        // A later value overwrites an earlier one for the same account.
        account2uidMap.putAll(mapping);
    }

    // 定时查询尚未获得account的用户信息
    private Runnable checkPendingUserInfoTask = new Runnable() {
        // Polls once a second while uids are pending and a session exists, sending the whole
        // pending list each time. It stops on its own once the list is empty, and closeSession
        // cancels it.
        @Override
        public void run() {
            if (pendingUser.size() == 0 || sessionInfo == null) {
                return;
            }
            NIMClient.getService(RTSService.class).queryUserAccounts(sessionInfo.getLocalSessionId(), pendingUser);
            uiHandler.postDelayed(this, 1000);
        }
    };

    /**
     * Adapts a server reply to an optional RTSCallback and logs the outcome under the given label;
     * an empty label skips logging.
     */
    private class VoidRequestCallback implements RequestCallback<Void>{

        private RTSCallback<Void> rtsCallback;
        private String log;

        VoidRequestCallback(RTSCallback<Void> rtsCallback, String log) {
            this.rtsCallback = rtsCallback;
            this.log = log;
        }

        @Override
        public void onSuccess(Void param) {
            Session.this.runCallbackSuccess(rtsCallback, null);
            if (!TextUtils.isEmpty(log)) {
                NimLog.i(TAG, log + " success");
            }
        }

        @Override
        public void onFailed(int code) {
            Session.this.runCallbackFailed(rtsCallback, code);
            if (!TextUtils.isEmpty(log)) {
                NimLog.e(TAG, log + " failed, code=" + code);
            }
        }

        @Override
        public void onException(Throwable exception) {
            Session.this.runCallbackException(rtsCallback, exception);
            if (!TextUtils.isEmpty(log)) {
                NimLog.i(TAG, log + " throws exception, e=" + exception.getMessage());
            }
        }
    }

    /**
     * These helpers make every callback optional: a null callback is simply skipped.
     */
    private <T> void runCallbackSuccess(RTSCallback<T> callback, T param) {
        if (callback != null) {
            callback.onSuccess(param);
        }
    }

    private <T> void runCallbackFailed(RTSCallback<T> callback, int error) {
        if (callback != null) {
            callback.onFailed(error);
        }
    }

    private <T> void runCallbackException(RTSCallback<T> callback, Throwable error) {
        if (callback != null) {
            callback.onException(error);
        }
    }

    /**
     * A null list or observer is ignored. Duplicates are kept, and each removal takes out the
     * first matching entry.
     */
    private <T> void registerObservers(List<Observer<T>> observerList, Observer<T> observer, boolean register){
        if (observerList == null || observer == null) {
            return;
        }

        if (register) {
            observerList.add(observer);
        } else {
            observerList.remove(observer);
        }
    }

    private <T> void notifyObservers(List<Observer<T>> observerList, T info){
        if (observerList == null || observerList.isEmpty()) {
            return;
        }

        // Observers are called from a copy, so one may register or unregister during its callback
        // without disturbing the loop.
        List<Observer<T>> observers = new ArrayList<>(observerList.size());
        observers.addAll(observerList);

        for(Observer<T> o : observers){
            o.onEvent(info);
        }
    }
}
