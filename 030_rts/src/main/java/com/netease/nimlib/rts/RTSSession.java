/*
 * Runs one real-time session made of a data tunnel (RtsEngine) and an audio tunnel (IRtcEngine),
 * with signaling requests made through RTSService. A session gets its sessionInfo from one of
 * three paths: createSession (outgoing call), joinSession (multi-user room) or
 * handleIncomingSession (incoming call). Signaling events arrive through rtsEventObserver, engine
 * events arrive through rtsListener and rtcEventHandler, and all of them are passed on to observer
 * lists registered by the caller. Timers for ringing, call timeout, keep-calling and account
 * lookup are posted on a main-looper Handler. closeSession cancels those timers, unregisters the
 * observers, releases both engines and clears the per-call state.
 */
package com.netease.nimlib.rts;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import com.netease.nimlib.SdkCache;
import com.netease.nimlib.log.NimLog;
import com.netease.nimlib.rts.config.RtcConfigBuilder;
import com.netease.nimlib.rts.internal.RtsEngine;
import com.netease.nimlib.rts.internal.RtsEventListener;
import com.netease.nimlib.rts.internal.RtsStartParams;
import com.netease.nimlib.rts.net.protocol.session.model.TunnelInfo;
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
import com.netease.nimlib.storage.directory.StorageManager;
import com.netease.nimlib.storage.directory.StorageType;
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
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Instances are built only through create(), which supplies the application context.
 * localSessionId is the key this session uses to remove itself from the SessionManager when it
 * closes.
 */
final class RTSSession {

    private final String logTag = "Session";

    /**
     * Client-side id. It is stamped on every signaling event and tunnel-data object, passed to
     * every channel observer call, and used as the key in sessionRegistry.removeSession.
     */
    final String localSessionId;

    /**
     * Delay before each keep-calling notify, 5000 ms. The task is posted again only when the
     * server response asks to keep calling.
     */
    private final int keepCallingIntervalMs = 5 * 1000;

    /**
     * Armed when createSession succeeds. If no callee ack removes outgoingTimeoutTask within 40000
     * ms, the call is hung up.
     */
    private final int callTimeoutMs = 40 * 1000;

    /**
     * Ring period for an incoming session, armed in handleIncomingSession. acceptSession, the
     * reject path of hangUp and closeSession remove it.
     */
    private final int ringTimeoutMs = 40 * 1000;

    /**
     * Registry that closeSession removes this session from, using localSessionId.
     */
    private SessionManager sessionRegistry;

    /**
     * Null until a create or join succeeds or an incoming session arrives, and set back to null by
     * resetSession. Most public operations check it first and fail with code -1 when it is
     * missing.
     */
    SessionInfo sessionInfo;

    /**
     * In-flight create or join request. Each of its callbacks clears it; hangUp and leaveSession
     * abort it when the user quits before a response.
     */
    AbortableFuture<SessionInfo> pendingJoinFuture;

    /**
     * True only between handleIncomingSession and resetSession. hangUp uses it to send a reject
     * instead of a hang-up while the call has not been established.
     */
    private boolean incoming = false;

    /**
     * Set only by joinSession. It decides which engine callback marks the data channel
     * established, blocks acceptSession and hangUp, and keeps the engines running when a peer
     * leaves.
     */
    private boolean multiUser = false;

    /**
     * Guard so onChannelEstablished for the DATA tunnel is reported at most once. Multi-user
     * sessions set it on the first auth result of 200; one-to-one sessions set it on the first
     * peer join whose account is known.
     */
    private boolean channelEstablished = false;

    /**
     * Bound to the main looper, so every posted timer task runs on the main thread.
     */
    Handler handler;

    /**
     * Set by createSession and acceptSession, and by joinSession only when recording is requested.
     * Read when the engines start to pick recording flags; may be null, in which case those flags
     * are left at their defaults.
     */
    private RTSOptions options;

    /**
     * Optional proxy. When non-null it is copied into both engine start configs, so it must be set
     * before an engine starts.
     */
    private RTSNetworkProxy networkProxy;

    /**
     * Maps account string to numeric user id. It is filled from SessionInfo and from account-id
     * mapping events, and findAccountId reverses it for engine callbacks that only carry numeric
     * ids.
     */
    private Map<String, Long> accountIdMap = new ConcurrentHashMap<>();

    /**
     * Receives connect, join, leave, error and network events for both tunnels, each tagged with
     * its RTSTunnelType. Unlike the other lists it is iterated directly rather than through a
     * snapshot.
     */
    private List<RTSChannelStateObserver> channelStateObservers = new ArrayList<>(1);

    /**
     * Notified after a callee agree or reject has been handled, so the engines have already
     * started or the session has already closed.
     */
    List<Observer<RTSCalleeAckEvent>> calleeAckObservers = new ArrayList<>();

    /**
     * Notified after another client of the callee answers; the session is closed before dispatch.
     */
    List<Observer<RTSOnlineAckEvent>> onlineAckObservers = new ArrayList<>();

    /**
     * Notified on a peer hang-up, after this side has closed.
     */
    List<Observer<RTSCommonEvent>> hangUpObservers = new ArrayList<>();

    List<Observer<RTSControlEvent>> controlObservers = new ArrayList<>();

    /**
     * Receives both OUTGOING_TIMEOUT and INCOMING_TIMEOUT.
     */
    private List<Observer<RTSTimeOutEvent>> timeoutObservers = new ArrayList<>();

    /**
     * Tunnel data is dispatched only when this list is non-empty and the sender's account can be
     * resolved.
     */
    private List<Observer<RTSTunData>> tunDataObservers = new ArrayList<>();

    /**
     * Replaced by the builder output each time startRtcEngine runs.
     */
    private RtcConfig rtcConfig = new RtcConfig();

    /**
     * Audio engine. It is non-null from startRtc until closeRtc, and its callbacks go to
     * rtcEventHandler.
     */
    private IRtcEngine rtcEngine;

    /**
     * Data engine. startRts creates it and closeRts nulls it; sendTunData and reconnect do nothing
     * useful while it is null.
     */
    private RtsEngine rtsEngine;

    /**
     * Rebuilt on every startRtsEngine call from the current sessionInfo.
     */
    private RtsStartParams rtsStartParams;

    /**
     * Set once the audio call is established. Before that, mute and speaker requests are only
     * recorded in the pending fields; resetSession clears it.
     */
    private boolean engineReady = false;

    /**
     * -1 means nothing pending, 0 means off and 1 means on. onCallEstablished applies the value
     * and resets it to -1.
     */
    private byte pendingSpeakerState = -1;

    /**
     * Same encoding as pendingSpeakerState, for local audio mute.
     */
    private byte pendingMuteState = -1;

    /**
     * Registered with RTSObserver whenever session info is set, and unregistered in closeSession.
     * It routes each signaling event by type.
     */
    Observer<RtsEventWrapper> rtsEventObserver = new Observer<RtsEventWrapper>() {

        @Override
        public void onEvent(RtsEventWrapper wrapper) {
            // An event can still arrive after resetSession has cleared the session; it is dropped
            // here.
            if (sessionInfo == null) {
                NimLog.info(logTag, "on rts event , but session is null");
                return;
            }

            long channelId = wrapper.getChannelId();
            // The observer service delivers events for every channel, so events carrying another
            // channel id belong to other sessions and are skipped.
            if (sessionInfo.getChannelId() != channelId) {
                return;
            }

            RTSCommonEvent rtsEvent = wrapper.getEvent();
            // Stamped so observers can tell which local session an event belongs to.
            rtsEvent.setLocalSessionId(localSessionId);
            RTSEventType eventType = rtsEvent.getEvent();
            if (eventType == RTSEventType.CALLEE_ACK_AGREE || eventType == RTSEventType.CALLEE_ACK_REJECT) {
                RTSCalleeAckEvent calleeAckEvent = (RTSCalleeAckEvent) rtsEvent;
                // An answer arrived, so the outgoing timeout must not fire and hang up the call.
                handler.removeCallbacks(outgoingTimeoutTask);

                boolean agree = calleeAckEvent.getEvent() == RTSEventType.CALLEE_ACK_AGREE;
                if (agree) {
                    // On agree both tunnels start now. isReady is false if any listed tunnel
                    // failed to start, and the callee-ack observers see that value.
                    boolean isReady = startAllChannel();
                    calleeAckEvent.setChannelIsReady(isReady);
                    NimLog.info(logTag, "startEngine " + calleeAckEvent.isTunReady());
                } else {
                    // On reject the session closes before observers are told, so they already see
                    // it gone.
                    closeSession();
                }

                dispatchEvent(calleeAckObservers, calleeAckEvent);

                NimLog.info(logTag, "received callee ack " + (agree ? "agree" : "reject"));
            } else if (eventType == RTSEventType.CALLEE_ONLINE_CLIENT_ACK_AGREE || eventType == RTSEventType.CALLEE_ONLINE_CLIENT_ACK_REJECT) {
                RTSOnlineAckEvent onlineAckEvent = (RTSOnlineAckEvent) rtsEvent;
                // An answer from another client of the callee ends this side, whether it agreed or
                // rejected.
                closeSession();
                dispatchEvent(onlineAckObservers, onlineAckEvent);

                NimLog.info(logTag, "received online client " + onlineAckEvent.getClientType() + " ack " + (onlineAckEvent.getEvent() == RTSEventType.CALLEE_ONLINE_CLIENT_ACK_AGREE ? "agree" : "reject"));
            } else if (eventType == RTSEventType.PEER_HANG_UP) {
                // The null callback means a missing session only produces a log line.
                final boolean result = checkSessionInfo(null, "current session info is null when received a hang up notify");
                if (result) {
                    closeSession();
                    dispatchEvent(hangUpObservers, rtsEvent);

                    NimLog.info(logTag, "received hang up notification");
                }
            } else if (eventType == RTSEventType.CONTROL_NOTIFICATION) {
                RTSControlEvent controlEvent = (RTSControlEvent) rtsEvent;
                NimLog.info(logTag, "received control notification, commandInfo=" + controlEvent.getCommandInfo());

                dispatchEvent(controlObservers, controlEvent);
            } else if (eventType == RTSEventType.NOTIFY_ACCOUNT_ID_MAPPING) {
                // Mapping event: merge the new ids, then drop the resolved ids from pendingUserIds
                // so queryUsersTask stops asking for them. Example: pending [7, 9] with map {"a":
                // 7} leaves pending [9].
                AccountIdMappingEvent accountIdMappingEvent = (AccountIdMappingEvent) rtsEvent;
                if (accountIdMappingEvent.getAccountIdMap() != null) {
                    putAccountIds(accountIdMappingEvent.getAccountIdMap());
                    pendingUserIds.removeAll(accountIdMappingEvent.getAccountIdMap().values());
                }
            }
        }
    };

    /**
     * Online-status observer that holds this session. It is registered and unregistered alongside
     * rtsEventObserver.
     */
    Observer<StatusCode> statusObserver = new StatusObserver(this);

    /**
     * Runs callTimeoutMs after createSession succeeds unless a callee ack cancels it. Because the
     * session is outgoing and no request is pending, hangUp(null) takes the server hang-up path
     * and then closes.
     */
    Runnable outgoingTimeoutTask = new Runnable() {
        @Override
        public void run() {
            hangUp(null);
            dispatchEvent(timeoutObservers, RTSTimeOutEvent.OUTGOING_TIMEOUT);

            NimLog.info(logTag, "outgoing timeout");
        }
    };

    /**
     * Posted keepCallingIntervalMs after createSession when the keep-calling list is non-empty.
     * Each run sends one notify, stores the server timetag into sessionInfo and posts itself again
     * only when the response says to keep calling.
     */
    Runnable keepCallingTask = new Runnable() {
        @Override
        public void run() {
            // Removing first ensures only one queued instance remains if the task is run while
            // another is still pending.
            handler.removeCallbacks(keepCallingTask);
            // Nothing to call, so the loop ends here without posting again.
            if (sessionInfo == null || sessionInfo.getKeepCallingList() == null || sessionInfo.getKeepCallingList().isEmpty()) {
                return;
            }

            RTSService rtsService = NIMClient.getService(RTSService.class);
            rtsService.sendKeepCallingNotifyToIOS(sessionInfo).setCallback(new RequestCallback<KeepCallingResponse>() {
                @Override
                public void onSuccess(KeepCallingResponse response) {
                    // The session may have closed while the notify was in flight; a cleared
                    // session stops the loop.
                    final boolean result = checkSessionInfo(null, "current chat info is null when send keep calling notify has response");
                    if (result) {
                        if (response.isKeepCalling()) {
                            long serverTime = response.getTimetag();
                            sessionInfo.setTimetag(serverTime);

                            handler.postDelayed(keepCallingTask, keepCallingIntervalMs);
                        } else {
                            handler.removeCallbacks(keepCallingTask);
                        }
                    }
                }

                // Failure or exception ends the loop silently, because nothing posts the task
                // again.
                @Override
                public void onFailed(int code) {
                }

                @Override
                public void onException(Throwable exception) {
                }
            });
        }
    };

    /**
     * Runs ringTimeoutMs after an incoming session arrives. It closes locally without sending a
     * reject, then tells the timeout observers.
     */
    private Runnable incomingTimeoutTask = new Runnable() {
        @Override
        public void run() {
            closeSession();
            dispatchEvent(timeoutObservers, RTSTimeOutEvent.INCOMING_TIMEOUT);

            NimLog.info(logTag, "incoming timeout");
        }
    };

    /**
     * Callbacks from the data engine, each reported to channel observers as the DATA tunnel.
     */
    private RtsEventListener rtsListener = new RtsEventListener() {
        @Override
        public void onConnected() {
            NimLog.info(logTag, "rts onConnected success");
        }

        @Override
        public void onConnectError(int code) {
            NimLog.error(logTag, "rts onConnectError, code=" + code);

            for (RTSChannelStateObserver observer : channelStateObservers) {
                // Channel id 0 is reported when the session has already been cleared.
                long channelId = sessionInfo == null ? 0 : sessionInfo.getChannelId();
                observer.onConnectResult(localSessionId, RTSTunnelType.DATA, channelId, code, null);
            }
        }

        @Override
        public void onAuthResult(int code, String users) {
            NimLog.info(logTag, "rts onAuthResult, code=" + code);
            // Multi-user sessions count as established on the first successful auth (200);
            // one-to-one sessions wait for a peer join in onUserJoin instead.
            boolean establish = multiUser && !channelEstablished && code == 200;
            if (establish) {
                channelEstablished = true;
            }

            for (RTSChannelStateObserver observer : channelStateObservers) {
                long channelId = sessionInfo == null ? 0 : sessionInfo.getChannelId();
                observer.onConnectResult(localSessionId, RTSTunnelType.DATA, channelId, code, users);
                if (establish) {
                    observer.onChannelEstablished(localSessionId, RTSTunnelType.DATA);
                }
            }
            // A failed auth releases only the data engine; sessionInfo and the audio engine stay.
            if (code != 200) {
                closeRts();
            }
        }

        @Override
        public void onUserJoin(long accid) {
            NimLog.info(logTag, "rts onUserJoin, id=" + accid);

            // Unknown numeric id: queue it and reschedule the lookup 500 ms out. Removing the task
            // first merges a burst of joins into one query, so joins of 7 and 9 within 500 ms give
            // a single query for [7, 9]. No onUserJoin is reported from this call for that id.
            String account = findAccountId(accid);
            if (TextUtils.isEmpty(account)) {
                pendingUserIds.add(accid);
                handler.removeCallbacks(queryUsersTask);
                handler.postDelayed(queryUsersTask, 500);
            } else {
                // One-to-one: the first join from a known peer marks the data channel established.
                boolean establish = !multiUser && !channelEstablished;
                if (establish) {
                    channelEstablished = true;
                }
                for (RTSChannelStateObserver observer : channelStateObservers) {
                    if (establish) {
                        observer.onChannelEstablished(localSessionId, RTSTunnelType.DATA);
                    }
                    observer.onUserJoin(localSessionId, RTSTunnelType.DATA, account);
                }
            }
        }

        @Override
        public void onUserLeave(long accid, int type) {
            NimLog.info(logTag, "rts onUserLeave, account=" + accid + ", event=" + type);

            String account = findAccountId(accid);
            if (!TextUtils.isEmpty(account)) {
                for (RTSChannelStateObserver observer : channelStateObservers) {
                    observer.onUserLeave(localSessionId, RTSTunnelType.DATA, account, type);
                }
            }

            // In a one-to-one session any peer leaving closes both engines, while sessionInfo
            // stays set. Multi-user sessions keep running.
            if (!multiUser) {
                closeAllChannel();
            }
        }

        @Override
        public void onDisconnectServer() {
            NimLog.error(logTag, "rts onDisconnectServer");
            for (RTSChannelStateObserver observer : channelStateObservers) {
                observer.onDisconnectServer(localSessionId, RTSTunnelType.DATA);
            }
        }

        @Override
        public void onTunData(byte[] data, int len, long accid) {
            String account = findAccountId(accid);
            // Data from ids with no known account is dropped.
            if (tunDataObservers.size() > 0 && !TextUtils.isEmpty(account)) {
                RTSTunData tunData = new RTSTunData(localSessionId, account, data, len);
                dispatchEvent(tunDataObservers, tunData);
            }
        }
    };

    /**
     * Callbacks from the audio engine. Only join, leave, disconnect, network quality, protocol,
     * device and call-established events are forwarded, each as the AUDIO tunnel; the rest are
     * empty.
     */
    private IRtcEventHandler rtcEventHandler = new IRtcEventHandler() {
        @Override
        public void onJoinedChannel(int result, String channelName, String clientId, int elapsed) {
            // A result of 200 is treated as success; any other value closes the audio engine
            // below.
            NimLog.info(logTag, "rtc onConnectedServer, code=" + result);

            for (RTSChannelStateObserver observer : channelStateObservers) {
                long channelId = sessionInfo == null ? 0 : sessionInfo.getChannelId();
                observer.onConnectResult(localSessionId, RTSTunnelType.AUDIO, channelId, result, channelName);
            }

            // A failed join releases only the audio engine.
            if (result != 200) {
                closeRtc();
            }
        }

        @Override
        public void onLeaveChannel(SessionStats sessionStats) {
            NimLog.error(logTag, "rtc onDisconnectServer");
            for (RTSChannelStateObserver observer : channelStateObservers) {
                observer.onDisconnectServer(localSessionId, RTSTunnelType.AUDIO);
            }
        }

        @Override
        public void onUserJoined(long accid) {
            NimLog.info(logTag, "rtc onUserJoin, id=" + accid);

            for (RTSChannelStateObserver observer : channelStateObservers) {
                // findAccountId returns null for unmapped ids, so observers may receive a null
                // account here.
                observer.onUserJoin(localSessionId, RTSTunnelType.AUDIO, findAccountId(accid));
            }
        }

        @Override
        public void onUserLeave(long accid, RtcStats rtcStats, int type) {
            NimLog.info(logTag, "rtc onUserLeave, account=" + accid + ", event=" + type);

            for (RTSChannelStateObserver observer : channelStateObservers) {
                observer.onUserLeave(localSessionId, RTSTunnelType.AUDIO, findAccountId(accid), type);
            }
            // Same rule as the data tunnel: in a one-to-one call a peer leaving closes both
            // engines.
            if (!multiUser) {
                closeAllChannel();
            }
        }

        @Override
        public void onProtocolIncompatible(int status) {
            NimLog.error(logTag, "rtc onProtocolIncompatible " + status);
            // 协议不兼容
            if (status == 0) {
                for (RTSChannelStateObserver observer : channelStateObservers) {
                    observer.onError(localSessionId, RTSTunnelType.AUDIO, 50);
                }
            } else {
                for (RTSChannelStateObserver observer : channelStateObservers) {
                    observer.onError(localSessionId, RTSTunnelType.AUDIO, 51);
                }
            }
        }

        @Override
        public void onDisconnectServer(int result) {
            NimLog.error(logTag, "rtc onDisconnectServer");
            for (RTSChannelStateObserver observer : channelStateObservers) {
                observer.onDisconnectServer(localSessionId, RTSTunnelType.AUDIO);
            }
        }

        @Override
        public void onNetworkQuality(long accid, int quality, NetStats netStats) {
            NimLog.info(logTag, "rtc onNetworkStatusChange " + quality);

            for (RTSChannelStateObserver observer : channelStateObservers) {
                observer.onNetworkStatusChange(localSessionId, RTSTunnelType.AUDIO, quality);
            }
        }

        @Override
        public void onVideoFpsReported(long accid, int fps) {

        }

        @Override
        public void onFirstVideoFrameRendered(long accid) {

        }

        @Override
        public void onVideoCapturerStarted(boolean successful) {

        }

        @Override
        public void onVideoCapturerStopped() {

        }

        @Override
        public void onVideoFrameResolutionChanged(long accid, int width, int height, int rotate) {

        }

        @Override
        public void onUserMuteAudio(long accid, boolean muted) {

        }

        @Override
        public void onUserMuteVideo(long accid, boolean muted) {

        }

        @Override
        public void onUserEnableVideo(long accid, boolean enable) {

        }

        @Override
        public void onSessionStats(SessionStats sessionStats) {

        }

        @Override
        public void onLiveEvent(int event) {

        }

        @Override
        public void onAudioMixingEvent(int reason) {

        }

        @Override
        public void onAudioMixingProgressUpdated(long currentPos, long totalDuration) {

        }

        @Override
        public void onAudioEffectPreload(int effectId, int status) {

        }

        @Override
        public void onAudioEffectPlayEvent(int effectId, int event) {

        }

        @Override
        public void onAVRecordingStart(long accid, String path) {

        }

        @Override
        public void onAudioRecordingStart(String path) {

        }

        @Override
        public void onAVRecordingCompletion(long accid, String path) {

        }

        @Override
        public void onAudioRecordingCompletion(String path) {

        }

        @Override
        public void onLowStorageSpaceWarning(long storageSize) {

        }

        @Override
        public void onPublishVideoResult(int code) {

        }

        @Override
        public void onUnpublishVideoResult(int code) {

        }

        @Override
        public void onSubscribeVideoResult(long uid, int error, int id) {

        }

        @Override
        public void onUnsubscribeVideoResult(long accid, int error, int id) {

        }

        @Override
        public void onRemotePublishVideo(long accid, int[] currentProfilePos) {

        }

        @Override
        public void onRemoteUnpublishVideo(long accid) {

        }

        @Override
        public void onFirstVideoFrameAvailable(long accid) {

        }

        @Override
        public void onConnectionTypeChanged(int type) {

        }

        @Override
        public void onTakeSnapshotResult(long accid, boolean successful, String path) {

        }

        @Override
        public boolean onVideoFrameFilter(com.netease.nrtc.sdk.video.VideoFrame videoFrame, com.netease.nrtc.sdk.video.VideoFrame[] videoFrames, VideoFilterParameter videoFilterParameter) {
            return false;
        }

        @Override
        public boolean onVideoFrameFilter(VideoFrame videoFrame, boolean b) {
            return true;
        }

        @Override
        public boolean onAudioFrameFilter(AudioFrame audioFrame) {
            return true;
        }

        @Override
        public void onDeviceEvent(int event, String desc) {
            NimLog.info(logTag, "rtc onDeviceEvent－>" + event);

            // 3002 and 3003 are audio device failures
            if (event == 3002 || event == 3003) {
                for (RTSChannelStateObserver observer : channelStateObservers) {
                    observer.onError(localSessionId, RTSTunnelType.AUDIO, 1);
                }
            }
        }

        @Override
        public void onAudioDeviceChanged(int currentDevice, Set<Integer> availableDevices, boolean isDeviceFailover) {

        }

        @Override
        public void onSubscribeAudioResult(int code) {

        }

        @Override
        public void onUnsubscribeAudioResult(int code) {

        }

        @Override
        public void onReportSpeaker(int currentSpeaker, long[] highVoiceAccount, int[] currentEnergy, int totalSpeakers) {

        }

        // Reports establishment, then replays mute and speaker requests that were made while the
        // engine was not ready, in that order.
        @Override
        public void onCallEstablished() {
            NimLog.info(logTag, "rtc onCallEstablished");
            for (RTSChannelStateObserver observer : channelStateObservers) {
                observer.onChannelEstablished(localSessionId, RTSTunnelType.AUDIO);
            }

            // Applies the last mute value requested before establishment. For example,
            // muteLocalAudio(true) called early stores 1 and is applied here as muted.
            if (pendingMuteState != -1) {
                rtcEngine.muteLocalAudioStream(pendingMuteState == 1);
                pendingMuteState = -1;
            }

            if (pendingSpeakerState != -1) {
                rtcEngine.setSpeakerphoneOn(pendingSpeakerState == 1);
                pendingSpeakerState = -1;
            }

            // Set last, so calls made from now on go straight to the engine instead of the pending
            // fields.
            engineReady = true;
        }
    };

    /**
     * Resolves numeric user ids that have no account yet. While ids are pending and a session
     * exists, it queries and posts itself again every 1000 ms; mapping events shrink the list and
     * closeSession removes the task.
     */
    private Runnable queryUsersTask = new Runnable() {
        @Override
        public void run() {
            // Stops repeating once every id is resolved or the session is gone.
            if (pendingUserIds.size() != 0 && sessionInfo != null) {
                RTSService rtsService = (RTSService) NIMClient.getService(RTSService.class);
                rtsService.queryUserAccounts(sessionInfo.getLocalSessionId(), pendingUserIds);

                handler.postDelayed(this, 1000);
            }
        }
    };

    /**
     * Numeric ids waiting for an account lookup. It is a synchronized Vector because it is filled
     * by engine callbacks, drained by mapping events and read by queryUsersTask.
     */
    List<Long> pendingUserIds = new Vector<>();

    static RTSSession create(String localSessionId, SessionManager sessionRegistry) {
        Context context = SdkCache.getContext();
        return new RTSSession(context, localSessionId, sessionRegistry);
    }

    private RTSSession(Context context, String localSessionId, SessionManager sessionRegistry) {
        // Timers and posted tasks run on the main thread through this handler.
        this.handler = new Handler(context.getMainLooper());
        this.localSessionId = localSessionId;
        this.sessionRegistry = sessionRegistry;
    }

    final void setNetworkProxy(RTSNetworkProxy networkProxy) {
        this.networkProxy = networkProxy;
    }

    /**
     * Resolves the target account to its numeric id and sends through the data engine. A null
     * account sends with id 0. It returns false without sending when there is no engine, the
     * account is not in accountIdMap, or the session has no DATA tunnel; for example account "b"
     * missing from the map gives false.
     */
    final boolean sendTunData(RTSTunData tunData) {
        if (rtsEngine == null) {
            return false;
        }

        boolean hasAccount = true;
        long accid = 0;
        if (tunData.getAccount() != null) {
            hasAccount = accountIdMap.containsKey(tunData.getAccount());
            if (hasAccount) {
                String account = tunData.getAccount();
                accid = accountIdMap.get(account);
            }
        }

        boolean result = false;
        if (hasAccount && hasDataTunnel()) {
            result = rtsEngine.send(tunData.getData(), tunData.getLength(), accid);
        }

        return result;
    }

    /**
     * Joins a multi-user room with only a DATA tunnel. The data engine starts at once on server
     * success, without waiting for any ack, and the callback succeeds only if startRts returns
     * true. A failed request closes the session. Without recordDataTun, options keeps its earlier
     * value.
     */
    final void joinSession(final RTSCallback<RTSData> callback, boolean recordDataTun) {
        NimLog.info(logTag, "joinSession called");
        incoming = false;
        multiUser = true;

        if (recordDataTun) {
            options = new RTSOptions().setRecordDataTun(recordDataTun);
        }

        RTSService rtsService = NIMClient.getService(RTSService.class);
        pendingJoinFuture = rtsService.joinSession2(localSessionId);
        pendingJoinFuture.setCallback(new RequestCallback<SessionInfo>() {
            @Override
            public void onSuccess(SessionInfo param) {
                pendingJoinFuture = null;
                param.setLocalSessionId(localSessionId);
                // Multi-user sessions carry only data, so the tunnel list is forced and
                // hasDataTunnel and startAllChannel see DATA alone.
                param.setTunnelTypes(Collections.singletonList(RTSTunnelType.DATA));
                // A multi-user session has no single peer account.
                param.setAccount((String) null);
                setSessionInfo(param);

                RTSObserver rtsObserver = NIMClient.getService(RTSObserver.class);
                rtsObserver.observeEvent(rtsEventObserver, true);

                AuthServiceObserver authServiceObserver = NIMClient.getService(AuthServiceObserver.class);
                authServiceObserver.observeOnlineStatus(statusObserver, true);

                boolean result = startRts();
                if (result) {
                    notifySuccess(callback, param);

                    NimLog.info(logTag, "joinSession success");
                } else {
                    notifyFailed(callback, -1);

                    NimLog.info(logTag, "joinSession failed");
                }
            }

            @Override
            public void onFailed(int code) {
                pendingJoinFuture = null;
                closeSession();

                notifyFailed(callback, code);
                NimLog.info(logTag, "joinSession failed " + code);
            }

            @Override
            public void onException(Throwable exception) {
                pendingJoinFuture = null;
                closeSession();

                notifyException(callback, exception);
            }
        });
    }

    /**
     * Multi-user counterpart of hangUp. It aborts any pending join, closes locally and reports
     * success right away; this method sends no request to the server.
     */
    final boolean leaveSession(RTSCallback<Void> callback) {
        NimLog.info(logTag, "leaveSession");

        boolean hasSession = checkSessionInfo(callback, "current session info is null when invoke leaveSession");
        if (!hasSession) {
            return false;
        }

        if (!multiUser) {
            notifyException(callback, new RuntimeException("leaveSession only work in multi user session!"));
            return false;
        }

        if (pendingJoinFuture != null) {
            NimLog.info(logTag, "hang up before call has response, now abort call and hang up automatically");
            pendingJoinFuture.abort();
            pendingJoinFuture = null;
        }

        closeSession();
        notifySuccess(callback, null);
        return true;
    }

    /**
     * Starts an outgoing call. On server success it stores the session, arms the keep-calling and
     * outgoing-timeout timers, registers the event observers and reports success before the callee
     * answers. The engines start only when a callee-agree event arrives in rtsEventObserver.
     */
    public final void createSession(final String teamId, final List<RTSTunnelType> tunnelTypes, final RTSOptions options,
                                    final RTSNotifyOption notifyOption, final RTSCallback<RTSData> callback) {
        incoming = false;
        this.options = options;

        RTSService rtsService = NIMClient.getService(RTSService.class);
        pendingJoinFuture = rtsService.createSession1(tunnelTypes, teamId, notifyOption);
        pendingJoinFuture.setCallback(new RequestCallback<SessionInfo>() {
            @Override
            public void onSuccess(SessionInfo param) {
                pendingJoinFuture = null;
                param.setLocalSessionId(localSessionId);
                param.setTunnelTypes(tunnelTypes);
                // The teamId argument is stored as the session account.
                param.setAccount(teamId);
                setSessionInfo(param);

                if (sessionInfo.getKeepCallingList() != null && sessionInfo.getKeepCallingList().size() > 0) {
                    handler.postDelayed(keepCallingTask, keepCallingIntervalMs);
                }

                RTSObserver rtsObserver = NIMClient.getService(RTSObserver.class);
                rtsObserver.observeEvent(rtsEventObserver, true);

                AuthServiceObserver authServiceObserver = NIMClient.getService(AuthServiceObserver.class);
                authServiceObserver.observeOnlineStatus(statusObserver, true);

                notifySuccess(callback, param);

                handler.postDelayed(outgoingTimeoutTask, callTimeoutMs);

                NimLog.info(logTag, "start success");
            }

            @Override
            public void onFailed(int code) {
                pendingJoinFuture = null;
                closeSession();

                notifyFailed(callback, code);
                NimLog.info(logTag, "start failed " + code);
            }

            @Override
            public void onException(Throwable exception) {
                pendingJoinFuture = null;
                closeSession();

                notifyException(callback, exception);
            }
        });
    }

    /**
     * Answers an incoming one-to-one call. The ring timer is cancelled before any check, so it
     * stops even when the call then fails here. On server success both tunnels start and the
     * callback receives whether all of them started; a failed request closes the session.
     */
    public final void acceptSession(RTSOptions options, final RTSCallback<Boolean> callback) {
        this.options = options;

        handler.removeCallbacks(incomingTimeoutTask);

        boolean hasSession = checkSessionInfo(callback, "current session info is null when invoke accept");
        if (!hasSession) {
            return;
        }

        if (multiUser) {
            notifyException(callback, new RuntimeException("accept don't work in multi user session!"));
            return;
        }

        RTSService rtsService = NIMClient.getService(RTSService.class);
        rtsService.acceptSession1(sessionInfo).setCallback(new RequestCallback<Void>() {
            @Override
            public void onSuccess(Void param) {
                // The peer may have hung up and cleared the session while the accept was in
                // flight.
                final boolean success = checkSessionInfo(callback, "current session info is null when accept request has response");
                if (success) {
                    boolean result = startAllChannel();

                    NimLog.info(logTag, "startAllChannel " + result);
                    notifySuccess(callback, result);

                    NimLog.info(logTag, "accept success");
                }
            }

            @Override
            public void onFailed(int code) {
                closeSession();

                notifyFailed(callback, code);
                NimLog.info(logTag, "accept failed " + code);
            }

            @Override
            public void onException(Throwable exception) {
                closeSession();

                notifyException(callback, exception);
            }
        });
    }

    /**
     * Ends a one-to-one call by one of three paths: reject an incoming call that has not been
     * established, abort a pending create or join request, or hang up by channel id. The server
     * request is fired and closeSession runs at once without waiting for its response; the abort
     * path returns without closing.
     */
    final void hangUp(RTSCallback<Void> callback) {
        boolean hasSession = checkSessionInfo(callback, "current session info is null when invoke hang up");
        if (!hasSession) {
            return;
        }

        if (multiUser) {
            notifyException(callback, new RuntimeException("hangUp don't work in multi user session!"));
            return;
        }

        // True once the audio engine has reported onCallEstablished or the data tunnel has marked
        // itself established.
        boolean established = engineReady || channelEstablished;
        if (incoming && !established) {
            handler.removeCallbacks(incomingTimeoutTask);
            RTSService rtsService = NIMClient.getService(RTSService.class);
            rtsService.rejectSession1(sessionInfo).setCallback(new ActionCallback(callback, "reject"));
        } else if (pendingJoinFuture != null) {
            NimLog.info(logTag, "hang up before session has response, now abort session and hang up automatically");
            pendingJoinFuture.abort();
            pendingJoinFuture = null;

            return;
        } else {
            RTSService rtsService = NIMClient.getService(RTSService.class);
            rtsService.hangUpSession1(sessionInfo.getChannelId()).setCallback(new ActionCallback(callback, "hang up"));
        }
        closeSession();
    }

    /**
     * Sends a free-form command string on the current channel; the result is relayed and logged
     * through ActionCallback.
     */
    final void sendControlCommand2(String commandInfo, RTSCallback<Void> callback) {
        boolean hasSession = checkSessionInfo(callback, "current session info is null when invoke send control command");
        if (!hasSession) {
            return;
        }

        RTSService rtsService = NIMClient.getService(RTSService.class);
        rtsService.sendControlCommand(sessionInfo.getChannelId(), (byte) 0, commandInfo).setCallback(new ActionCallback(callback, "send control command"));
    }

    /**
     * Only the data engine is asked to reconnect; the audio engine is left as it is. Nothing
     * happens without session info or a data engine.
     */
    final void reconnect() {
        if (sessionInfo == null) {
            return;
        }

        NimLog.info(logTag, "reconnect...");

        if (hasDataTunnel()) {
            if (rtsEngine == null) {
                return;
            }
            rtsEngine.reconnect();

            NimLog.info(logTag, "rtsEngine reconnect");
        }
    }

    /**
     * Starts the audio engine if AUDIO is listed and the data engine if DATA is listed. A failure
     * in one does not skip the other, and any exception turns the result into false. Example:
     * AUDIO plus DATA where the audio join fails still starts data and returns false.
     */
    final boolean startAllChannel() {
        boolean isOk = true;
        try {
            if (sessionInfo.getTunnelTypes().contains(RTSTunnelType.AUDIO)) {
                if (!startRtc()) {
                    isOk = false;
                    NimLog.info(logTag, "start rtc failed");
                } else {
                    NimLog.info(logTag, "start rtc success");
                }
            }

            if (hasDataTunnel()) {
                if (!startRts()) {
                    isOk = false;
                    NimLog.info(logTag, "start rts failed");
                } else {
                    NimLog.info(logTag, "start rtc success");
                }
            }
        } catch (Exception e) {
            isOk = false;
            NimLog.info(logTag, "start all channel exception:" + e.getMessage());
        }

        NimLog.info(logTag, "start all channel" + isOk);
        return isOk;
    }

    /**
     * Audio closes first, then data. Both steps do nothing when their engine is already null, so
     * repeated calls are harmless.
     */
    private void closeAllChannel() {
        closeRtc();
        closeRts();

        NimLog.info(logTag, "closeAllChannel completed");
    }

    /**
     * Incoming call: stores the session, registers for events and starts the ring timer. The
     * engines wait for acceptSession.
     */
    final void handleIncomingSession(SessionInfo sessionInfo) {
        setSessionInfo(sessionInfo);
        incoming = true;

        RTSObserver rtsObserver = NIMClient.getService(RTSObserver.class);
        rtsObserver.observeEvent(rtsEventObserver, true);

        AuthServiceObserver authServiceObserver = NIMClient.getService(AuthServiceObserver.class);
        authServiceObserver.observeOnlineStatus(statusObserver, true);
        handler.postDelayed(incomingTimeoutTask, ringTimeoutMs);

        NimLog.info(logTag, "received incoming session, session info = " + sessionInfo.toString());
    }

    /**
     * Teardown order: leave the registry, cancel all four timers so none fires on a dead session,
     * stop listening, release both engines, then clear state. The caller-registered observer lists
     * are kept.
     */
    final void closeSession() {
        sessionRegistry.removeSession(localSessionId);
        handler.removeCallbacks(queryUsersTask);
        handler.removeCallbacks(incomingTimeoutTask);
        handler.removeCallbacks(outgoingTimeoutTask);
        handler.removeCallbacks(keepCallingTask);

        RTSObserver rtsObserver = NIMClient.getService(RTSObserver.class);
        rtsObserver.observeEvent(rtsEventObserver, false);
        AuthServiceObserver authServiceObserver = NIMClient.getService(AuthServiceObserver.class);
        authServiceObserver.observeOnlineStatus(statusObserver, false);

        closeAllChannel();
        resetSession();

        NimLog.info(logTag, "close session");
    }

    /**
     * Requires sessionInfo to be non-null.
     */
    private boolean hasDataTunnel() {
        return sessionInfo.getTunnelTypes().contains(RTSTunnelType.DATA);
    }

    /**
     * Creates a data engine that logs to the SDK log directory, then starts it with parameters
     * built from the current session.
     */
    final boolean startRts() {
        NimLog.info(logTag, "startRTS");

        Context context = SdkCache.getContext();
        rtsEngine = RtsEngine.create(context, rtsListener, StorageManager.getInstance().getDirectory(StorageType.TYPE_LOG));
        return startRtsEngine();
    }

    private void closeRts() {
        if (rtsEngine != null) {
            rtsEngine.stop();
            rtsEngine.release();
            rtsEngine = null;

            NimLog.info(logTag, "closeRTS completed");
        }
    }

    /**
     * Builds the start parameters from the DATA tunnel info. It returns false when the session or
     * that tunnel info is missing, and the engine just created stays assigned in that case.
     */
    private boolean startRtsEngine() {
        if (sessionInfo == null) {
            return false;
        }
        TunnelInfo tunnelInfo = sessionInfo.getTunnelInfo(RTSTunnelType.DATA);
        if (tunnelInfo == null) {
            return false;
        }

        rtsStartParams = new RtsStartParams();
        rtsStartParams.userId = Long.toString(sessionInfo.getUserId());
        rtsStartParams.proxy = tunnelInfo.getProxyAddresses();
        rtsStartParams.servers = tunnelInfo.getServerAddresses();
        rtsStartParams.channelId = sessionInfo.getChannelId();
        // The token is the channel id written as a decimal string; channel 123 gives the bytes of
        // "123".
        rtsStartParams.encryptToken = Long.toString(sessionInfo.getChannelId()).getBytes();
        rtsStartParams.encryptType = 0;

        // Without options, recordData keeps the default from RtsStartParams.
        if (options != null) {
            rtsStartParams.recordData = options.isRecordDataTun();
        }

        if (networkProxy != null) {
            RtsStartParams.ProxyConfig proxyConfig = new RtsStartParams.ProxyConfig();
            proxyConfig.scheme = networkProxy.scheme;
            proxyConfig.userName = networkProxy.userName;
            proxyConfig.userPassword = networkProxy.userPassword;
            proxyConfig.host = networkProxy.host;
            proxyConfig.port = networkProxy.port;
            rtsStartParams.networkProxy = proxyConfig;
        }

        // Wall-clock duration of start() is measured only for the log line below.
        long start = System.currentTimeMillis();
        boolean result = rtsEngine.start(rtsStartParams);
        long spent = System.currentTimeMillis() - start;

        NimLog.info(logTag, "startRtsEngine " + result + ", using time =" + spent);
        return result;
    }

    /**
     * Any previous audio engine is released first, so at most one exists at a time. An exception
     * during creation returns false with rtcEngine left null.
     */
    private boolean startRtc() {
        closeRtc();

        try {
            Context context = SdkCache.getContext();
            String appKey = SdkCache.getAppKey();
            rtcEngine = IRtcEngine.create(context, appKey, StorageManager.getInstance().getDirectory(StorageType.TYPE_LOG), false, 1, null, rtcEventHandler);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        boolean result = startRtcEngine();

        return result;
    }

    /**
     * Builds the audio config from the server-supplied rtc params and then overrides the channel,
     * token, user and address fields from sessionInfo. Server audio recording is on only when the
     * options ask for it and the parsed params allow it. joinChannel returning 0 counts as
     * success, and an IllegalArgumentException yields false.
     */
    private boolean startRtcEngine() {
        if (sessionInfo == null) {
            return false;
        }
        TunnelInfo tunnelInfo = sessionInfo.getTunnelInfo(RTSTunnelType.AUDIO);
        if (tunnelInfo == null) {
            return false;
        }

        RtcConfigBuilder builder = new RtcConfigBuilder();

        builder.parse(sessionInfo.getRtcParams());
        rtcConfig = builder.build();

        // Same token rule as the data tunnel: the decimal channel id as bytes.
        rtcConfig.encryptToken = Long.toString(sessionInfo.getChannelId()).getBytes();
        rtcConfig.channel = sessionInfo.getChannelId();
        rtcConfig.encrypt_type = 0;

        rtcConfig.userType = 2;
        rtcConfig.peerUserType = 2;
        rtcConfig.userId = sessionInfo.getUserId();
        rtcConfig.turn = tunnelInfo.getTurnAddresses();
        rtcConfig.proxy = tunnelInfo.getProxyAddresses();

        RtcParameters rtcParameters = new RtcParameters();
        rtcParameters.setBoolean("key_session_multi_mode", false);
        rtcParameters.setInteger("key_session_multi_mode_user_role", 0);
        rtcParameters.setBoolean("key_audio_call_proximity", false);
        if (options != null) {
            rtcParameters.setBoolean("key_server_audio_record", options.isRecordAudioTun() && builder.isServerRecordEnabled());
        }

        if (networkProxy != null) {
            RtcNetworkProxy rtcNetworkProxy = new RtcNetworkProxy();
            rtcNetworkProxy.scheme = networkProxy.scheme;
            rtcNetworkProxy.userName = networkProxy.userName;
            rtcNetworkProxy.userPassword = networkProxy.userPassword;
            rtcNetworkProxy.host = networkProxy.host;
            rtcNetworkProxy.port = networkProxy.port;
            rtcConfig.networkProxy = rtcNetworkProxy;
        }

        boolean result = false;
        try {
            rtcEngine.setParameters(rtcParameters);
            result = rtcEngine.joinChannel(rtcConfig, 0) == 0;
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }

        NimLog.info(logTag, "startRtcEngine " + result);
        return result;
    }

    /**
     * Leaves the channel before disposing the engine, then nulls it so hasRtcEngine and the audio
     * calls see it gone.
     */
    private void closeRtc() {
        if (rtcEngine != null) {
            rtcEngine.leaveChannel();
            rtcEngine.dispose();
            rtcEngine = null;

            NimLog.info(logTag, "closeRTC completed");
        }
    }

    /**
     * Before the call is established the request is only stored, and a later call overwrites an
     * earlier one, so the last value wins. After that it goes to the engine only when both the
     * engine and the session exist.
     */
    final void muteLocalAudio(boolean mute) {
        if (!engineReady) {
            pendingMuteState = mute ? (byte) 1 : (byte) 0;

            return;
        }

        if (rtcEngine != null && sessionInfo != null) {
            rtcEngine.muteLocalAudioStream(mute);
        }
    }

    /**
     * Reports false when there is no engine or no session.
     */
    public final boolean isLocalAudioMuted() {
        if (rtcEngine != null && sessionInfo != null) {
            return rtcEngine.localAudioStreamMuted();
        }

        return false;
    }

    public final boolean isSpeakerphoneOn() {
        if (rtcEngine == null) {
            return false;
        }

        return rtcEngine.isSpeakerphoneOn();
    }

    /**
     * Same deferral as muteLocalAudio: stored until onCallEstablished, then applied directly when
     * an engine exists.
     */
    final void setSpeakerphone(boolean on) {
        NimLog.info(logTag, "set speaker ->" + on);

        if (!engineReady) {
            NimLog.info(logTag, "save speaker status");
            pendingSpeakerState = (byte) (on ? 1 : 0);

            return;
        }

        if (rtcEngine != null) {
            rtcEngine.setSpeakerphoneOn(on);
        }
    }

    /**
     * A null observer is ignored. Registering the same observer twice adds it twice, and
     * unregistering removes one occurrence.
     */
    final void registerChannelObserver(RTSChannelStateObserver observer, boolean register) {
        if (observer == null) {
            return;
        }

        NimLog.info(logTag, "register rts channel observer :" + register);
        if (register) {
            channelStateObservers.add(observer);
        } else {
            channelStateObservers.remove(observer);
        }
    }

    final void registerCalleeAckObserver(Observer<RTSCalleeAckEvent> observer, boolean register) {
        NimLog.info(logTag, "register callee ack notification observer :" + register);
        updateObservers(calleeAckObservers, observer, register);
    }

    final void registerOnlineAckObserver(Observer<RTSOnlineAckEvent> observer, boolean register) {
        NimLog.info(logTag, "register online ack notification observer :" + register);
        updateObservers(onlineAckObservers, observer, register);
    }

    final void registerHangUpObserver(Observer<RTSCommonEvent> observer, boolean register) {
        NimLog.info(logTag, "register hangup notification observer :" + register);
        updateObservers(hangUpObservers, observer, register);
    }

    final void registerControlObserver(Observer<RTSControlEvent> observer, boolean register) {
        NimLog.info(logTag, "register control observer :" + register);
        updateObservers(controlObservers, observer, register);
    }

    final void registerTimeoutObserver(Observer<RTSTimeOutEvent> observer, boolean register) {
        NimLog.info(logTag, "register timeout observer :" + register);
        updateObservers(timeoutObservers, observer, register);
    }

    final void registerTunDataObserver(Observer<RTSTunData> observer, boolean register) {
        NimLog.info(logTag, "register receive data observer :" + register);
        updateObservers(tunDataObservers, observer, register);
    }

    /**
     * Account mappings are merged, not replaced, into accountIdMap.
     */
    private void setSessionInfo(SessionInfo sessionInfo) {
        this.sessionInfo = sessionInfo;

        Map<String, Long> accountIds = sessionInfo.getAccountIdMap();
        putAccountIds(accountIds);
    }

    /**
     * Does nothing when the session is already cleared. The fields it does not touch (multiUser,
     * channelEstablished, options and the observer lists) keep their values.
     */
    private void resetSession() {
        if (sessionInfo == null) {
            return;
        }

        accountIdMap.clear();
        sessionInfo = null;

        incoming = false;
        engineReady = false;

        pendingMuteState = -1;
        pendingSpeakerState = -1;
    }

    private boolean hasSessionInfo() {
        return sessionInfo != null;
    }

    /**
     * When the session is missing, the callback gets code -1 and errorTag is logged. With a null
     * callback only the log line is written.
     */
    private <T> boolean checkSessionInfo(RTSCallback<T> callback, String errorTag) {
        boolean valid = hasSessionInfo();
        if (!valid) {
            notifyFailed(callback, -1);
            NimLog.error(logTag, errorTag);
        }

        return valid;
    }

    final boolean hasRtcEngine() {
        return rtcEngine != null;
    }

    final SessionInfo getSessionInfo() {
        return sessionInfo;
    }

    /**
     * putAll overwrites the id of any account already present.
     */
    private void putAccountIds(Map<String, Long> accountIds) {
        accountIdMap.putAll(accountIds);
    }

    private static <T> void notifySuccess(RTSCallback<T> callback, T data) {
        if (callback != null) {
            callback.onSuccess(data);
        }
    }

    private static <T> void notifyFailed(RTSCallback<T> callback, int errorCode) {
        if (callback != null) {
            callback.onFailed(errorCode);
        }
    }

    private static <T> void notifyException(RTSCallback<T> callback, Throwable exception) {
        if (callback != null) {
            callback.onException(exception);
        }
    }

    /**
     * A null list or observer is ignored; duplicates are allowed, as in registerChannelObserver.
     */
    private static <T> void updateObservers(List<Observer<T>> observers, Observer<T> observer, boolean register) {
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
     * An empty or null list returns before any copy is made.
     */
    private static <T> void dispatchEvent(List<Observer<T>> observers, T event) {
        if (observers == null || observers.isEmpty()) {
            return;
        }

        // iterate over a snapshot of the observers
        List<Observer<T>> copyObservers = new ArrayList<Observer<T>>(observers.size());
        // The copy lets an observer register or unregister during dispatch without disturbing the
        // loop.
        copyObservers.addAll(observers);

        for (Observer<T> observer : copyObservers) {
            observer.onEvent(event);
        }
    }

    /**
     * Reverse lookup by linear scan, returning the first account whose id equals the argument, or
     * null. Example: {"a": 7} gives "a" for 7 and null for 8. If two accounts share an id, the
     * map's iteration order decides which one is returned.
     */
    private String findAccountId(long channelId) {
        Iterator<Map.Entry<String, Long>> iter = accountIdMap.entrySet().iterator();
        while (iter.hasNext()) {
            Map.Entry<String, Long> entry = iter.next();
            // The long argument is boxed to Long, so equals compares values.
            if ((entry.getValue()).equals(channelId)) {
                return (String) ((Map.Entry) entry).getKey();
            }
        }
        return null;
    }

    /**
     * Relays a Void request result to the caller's RTSCallback, which may be null, and logs the
     * outcome under tag; an empty tag skips the log.
     */
    private final class ActionCallback implements RequestCallback<Void> {

        private RTSCallback<Void> callback;
        private String tag;

        ActionCallback(RTSCallback<Void> callback, String tag) {
            this.callback = callback;
            this.tag = tag;
        }

        @Override
        public void onSuccess(Void param) {
            notifySuccess(callback, null);
            if (!TextUtils.isEmpty(tag)) {
                NimLog.info(logTag, tag + " success");
            }
        }

        @Override
        public void onFailed(int code) {
            notifyFailed(callback, code);
            if (!TextUtils.isEmpty(tag)) {
                NimLog.error(logTag, tag + " failed, code=" + code);
            }
        }

        @Override
        public void onException(Throwable exception) {
            notifyException(callback, exception);
            if (!TextUtils.isEmpty(tag)) {
                NimLog.info(logTag, tag + " throws exception, e=" + exception.getMessage());
            }
        }
    }
}
