/*
 * Runs one-to-one calls and named rooms by joining a signalling service, reached through NIMClient
 * services, to an RTC engine created by enableRtc. call2, accept2 and joinRoom2 get a chat record
 * from the service and adopt it as currentChat, and joinChannel then builds the engine config from
 * that record. Server notifications arrive through observers that are registered while chats are
 * pending and unregistered once chatInfos is empty. rtcEventHandler turns engine uids into
 * accounts through the mapping maps and fans events out to state observers, deferring events whose
 * uid has no account yet. Timeouts, keep-calling and uid queries run on a main-looper Handler, and
 * removeSession, clearCurrentChat and forceInterrupt tear the state down.
 */
package com.netease.nimlib.avchat;

import android.content.Context;
import android.os.Handler;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.LongSparseArray;
import android.util.Pair;

import com.netease.nimlib.AppContext;
import com.netease.nimlib.avchat.config.AVChatConfig;
import com.netease.nimlib.avchat.config.AVChatSupport;
import com.netease.nimlib.log.Logger;
import com.netease.nimlib.stats.reporter.StatsReporterHolder;
import com.netease.nimlib.stats.reporter.StatsScene;
import com.netease.nimlib.sdk.AbortableFuture;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.StatusCode;
import com.netease.nimlib.sdk.auth.AuthServiceObserver;
import com.netease.nimlib.sdk.avchat.AVChatCallback;
import com.netease.nimlib.sdk.avchat.AVChatManager;
import com.netease.nimlib.sdk.avchat.AVChatNetDetector;
import com.netease.nimlib.sdk.avchat.AVChatRoomServerCallback;
import com.netease.nimlib.sdk.avchat.AVChatStateObserver;
import com.netease.nimlib.sdk.avchat.AVChatStateObserverLite;
import com.netease.nimlib.sdk.avchat.constant.AVChatType;
import com.netease.nimlib.sdk.avchat.model.AVChatAudioFrame;
import com.netease.nimlib.sdk.avchat.model.AVChatCalleeAckEvent;
import com.netease.nimlib.sdk.avchat.model.AVChatChannelInfo;
import com.netease.nimlib.sdk.avchat.model.AVChatCommonEvent;
import com.netease.nimlib.sdk.avchat.model.AVChatControlEvent;
import com.netease.nimlib.sdk.avchat.model.AVChatData;
import com.netease.nimlib.sdk.avchat.model.AVChatLiveTaskConfig;
import com.netease.nimlib.sdk.avchat.model.AVChatNetworkProxy;
import com.netease.nimlib.sdk.avchat.model.AVChatNetworkStats;
import com.netease.nimlib.sdk.avchat.model.AVChatNotifyOption;
import com.netease.nimlib.sdk.avchat.model.AVChatOnlineAckEvent;
import com.netease.nimlib.sdk.avchat.model.AVChatParameters;
import com.netease.nimlib.sdk.avchat.model.AVChatServerAddresses;
import com.netease.nimlib.sdk.avchat.model.AVChatSessionStats;
import com.netease.nimlib.sdk.avchat.model.AVChatVideoFrame;
import com.netease.nimlib.sdk.avchat.video.AVChatVideoCapturer;
import com.netease.nrtc.engine.rawapi.EngineConfig;
import com.netease.nrtc.engine.rawapi.IRtcEngine;
import com.netease.nrtc.engine.rawapi.IRtcEventHandler;
import com.netease.nrtc.engine.rawapi.IRtcRoomServerHandler;
import com.netease.nrtc.engine.rawapi.RtcConfig;
import com.netease.nrtc.engine.rawapi.RtcNetworkProxy;
import com.netease.nrtc.engine.rawapi.RtcParameters;
import com.netease.nrtc.engine.rawapi.RtcPrivatizationConfig;
import com.netease.nrtc.engine.rawapi.RtcServerAddresses;
import com.netease.nrtc.reporter.feedback.FeedbackReporter;
import com.netease.nrtc.sdk.audio.AudioFrame;
import com.netease.nrtc.sdk.common.VideoFilterParameter;
import com.netease.nrtc.sdk.common.VideoFrame;
import com.netease.nrtc.sdk.common.statistics.NetStats;
import com.netease.nrtc.sdk.common.statistics.RtcStats;
import com.netease.nrtc.sdk.common.statistics.SessionStats;
import com.netease.nrtc.video.render.IVideoRender;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * A chat stays in chatInfos from the moment it is notified or returned by the server until
 * removeSession forgets it. At most one of those chats is currentChat, and getCurrentChatId
 * reports 0 when none is.
 */
public final class AVChatManagerImpl extends AVChatManager {
    private final String TAG = "AVChatManager";
    /**
     * Chats known to the manager, keyed by chat id: incoming calls recorded by notifyIncomingCall
     * and chats adopted by setCurrentChat. Hang-up and callee-ack notifications for ids missing
     * here are dropped, and when the map empties the server observers are unregistered.
     */
    Map<Long, AVChatData2> chatInfos = new ConcurrentHashMap();
    /**
     * Ids already passed to incoming-call observers; notifyIncomingCall checks it, so a repeated
     * notification for the same chat id is dispatched only once.
     */
    private List<Long> notifiedChatIds = new ArrayList();
    /**
     * Pending call2 request. While it is non-null, call2 and joinRoom2 refuse with code 9. Each
     * outcome of its callback clears it, and hangUp2 with chat id 0 aborts and clears it.
     */
    AbortableFuture<AVChatData2> callFuture;
    /**
     * Pending joinRoom2 request, used as the same busy marker as callFuture; leaveRoom2 aborts and
     * clears it.
     */
    AbortableFuture<AVChatData2> joinFuture;
    /**
     * Created on the context's main looper in the constructor, so timeout, keep-calling and
     * uid-query tasks and setAsMainArea results run on that thread.
     */
    Handler handler;
    /**
     * The chat whose channel the engine joins. setCurrentChat sets it only while it is null, and
     * clearCurrentChat resets it.
     */
    AVChatData2 currentChat;
    /**
     * TimeoutTask instances that are still posted, kept so removeTimeout and removeAllTimeouts can
     * take them off the handler.
     */
    List<TimeoutTask> timeoutTasks = new CopyOnWriteArrayList();
    /**
     * elapsedRealtime taken at the start of call2, accept2 or joinRoom2; joinChannel hands it to
     * the engine with the config.
     */
    private long callStartTime;
    /**
     * Account-to-uid mapping for the current chat, filled by updateAccountMappings from the chat's
     * own map and from server mapping notifications. uidToAccount holds the reverse direction for
     * engine callbacks that only carry a uid, and clearCurrentChat empties both.
     */
    private Map<String, Long> accountToUid = new ConcurrentHashMap();
    private Map<Long, String> uidToAccount = new ConcurrentHashMap();
    /**
     * A separate uid-to-account map, written only when startAVRecording succeeds and cleared only
     * by disableRtc. The recording callbacks can therefore still name the account after
     * clearCurrentChat has emptied uidToAccount.
     */
    private LongSparseArray<String> uidToAccountArray = new LongSparseArray();
    private boolean joinedChannel;
    /**
     * Taken with compareAndSet by accept2 and by the reject path of hangUp2, so a second accept or
     * reject is not sent while one is outstanding; clearCurrentChat sets it back to false.
     */
    private final AtomicBoolean actionInProgress = new AtomicBoolean(false);
    /**
     * Cached server-record parameters from applyParameters. joinChannel sends each of the three
     * flags only when the chat config also enables recording, and sends the mode unchanged.
     */
    private boolean serverAudioRecord = false;
    private boolean serverVideoRecord = false;
    private boolean serverRecordSpeaker = false;
    private int serverRecordMode = 0;
    /**
     * Cached live-mode parameter; joinRoom2 passes it to the server when it joins a room by name.
     */
    private boolean sessionLiveMode = false;
    private List<Observer<AVChatData>> incomingCallObservers = new CopyOnWriteArrayList();
    /**
     * Receive the engine events translated by rtcEventHandler. Events that exist only on
     * AVChatStateObserver reach the entries that pass an instanceof check, and frame filters
     * consult only the first entry.
     */
    private List<AVChatStateObserverLite> stateObservers = new CopyOnWriteArrayList();
    /**
     * Application observers fed by dispatchEvent from the matching server observers below, after
     * those have checked the chat id.
     */
    List<Observer<AVChatOnlineAckEvent>> onlineAckObservers = new CopyOnWriteArrayList();
    List<Observer<AVChatCommonEvent>> hangUpObservers = new CopyOnWriteArrayList();
    List<Observer<AVChatControlEvent>> controlObservers = new CopyOnWriteArrayList();
    List<Observer<AVChatCalleeAckEvent>> calleeAckObservers = new CopyOnWriteArrayList();
    /**
     * Receive the chat id after a TimeoutTask has removed that chat's session.
     */
    private List<Observer<Long>> timeoutObservers = new CopyOnWriteArrayList();
    /**
     * Set by registering a timeout observer; setupTimeoutTask schedules nothing while it is false.
     * Unregistering does not set it back.
     */
    boolean timeoutObserved = false;
    /**
     * Replaced on each joinChannel, so its channel field holds the chat id of the last join, which
     * rate reports.
     */
    private RtcConfig rtcConfig = new RtcConfig();
    private IRtcEngine rtcEngine;
    /**
     * Uids that joined the channel before their account was known. queryUidTask keeps querying
     * while this is non-empty, and accountMappingObserver removes the uids it resolves.
     */
    Vector<Long> pendingUids = new Vector();
    /**
     * Reusable wrapper for the first state observer's frame filter, allocated on the first
     * filtered frame and then overwritten for each frame.
     */
    private AVChatVideoFrame videoFrame;
    /**
     * Stored by setNetworkProxy and read only by joinChannel, which copies it into the engine
     * config.
     */
    private AVChatNetworkProxy networkProxy;
    /**
     * Per-uid queues of subscribe and publish results that arrived while the uid had no account;
     * updateAccountMappings runs and empties a queue once the uid's account is known. onUserJoined
     * drops the queue for its uid, and joinChannel and clearCurrentChat drop all queues.
     */
    private ConcurrentHashMap<Long, ArrayList<Runnable>> pendingTasks = new ConcurrentHashMap();
    /**
     * Handles account-uid mappings returned by the server. A mapping that arrives while no chat is
     * current is dropped; otherwise it is merged, which also runs queued events. Example: uid 42
     * joins without an account and goes into pendingUids; a later mapping {alice=42} makes
     * pendingUids.remove(42L) return true, so observers get onUserJoined("alice").
     */
    private Observer<Map<String, Long>> accountMappingObserver = new Observer<Map<String, Long>>() {
        @Override
        public final void onEvent(Map<String, Long> accountUidMapping) {
            if (accountUidMapping == null) {
                Logger.info("AVChatManager", "onEvent, mapping is null");
            } else {
                Logger.info("AVChatManager", "onEvent, mapping result = " + accountUidMapping);
                if (currentChat == null) {
                    Logger.info("AVChatManager", "account mapping return but cur chat is null");
                } else {
                    updateAccountMappings(accountUidMapping);
                    // uids that joined before their account was known are reported now
                    for (Map.Entry<String, Long> entry : accountUidMapping.entrySet()) {
                        if (pendingUids.remove(entry.getValue())) {
                            for (AVChatStateObserverLite observer : stateObservers) {
                                observer.onUserJoined(entry.getKey());
                            }
                        }
                    }
                }

            }
        }
    };
    /**
     * Relays the callee's answer to an outgoing call. An ack for an unknown chat is dropped;
     * otherwise the chat's timeout is cancelled before application observers see the event,
     * whatever the answer was.
     */
    private Observer<AVChatCalleeAckEvent> calleeAckObserver = new Observer<AVChatCalleeAckEvent>() {
        @Override
        public final void onEvent(AVChatCalleeAckEvent ackInfo) {
            if (!chatInfos.containsKey(ackInfo.getChatId())) {
                Logger.info("AVChatManager", "onCalleeAckNotification, chat info is null, ignore");
            } else {
                Logger.info("AVChatManager", "onCalleeAckNotification, chat info = " + ackInfo.toString());
                removeTimeout(ackInfo.getChatId());
                dispatchEvent(calleeAckObservers, ackInfo);
            }
        }
    };
    /**
     * Online acks are relayed only for the current chat; with no current chat or a different id
     * they are logged and dropped.
     */
    private Observer<AVChatOnlineAckEvent> onlineAckObserver = new Observer<AVChatOnlineAckEvent>() {
        @Override
        public final void onEvent(AVChatOnlineAckEvent ackInfo) {
            if (currentChat == null) {
                Logger.error("AVChatManager", "onOnlineAckNotification, chat info is null, ignore");
            } else if (currentChat.getChatId() != ackInfo.getChatId()) {
                Logger.info("AVChatManager", "onOnlineAckNotification, chat id error, expect = " + currentChat.getChatId() + " , event id = " + ackInfo.getChatId());
            } else {
                Logger.info("AVChatManager", "onOnlineAckNotification, received online ack, " + ackInfo.toString());
                dispatchEvent(onlineAckObservers, ackInfo);
            }
        }
    };
    /**
     * When the login status reports that it will not reconnect automatically, forceInterrupt tears
     * down both the chat state and the engine; other status codes are only logged.
     */
    private Observer<StatusCode> onlineStatusObserver = new Observer<StatusCode>() {
        @Override
        public final void onEvent(StatusCode code) {
            Logger.info("AVChatManager", "onlineStatusObserver, code=" + code);
            if (code != null && code.wontAutoLogin()) {
                forceInterrupt();
            }
        }
    };
    /**
     * A remote hang-up for a known chat removes its session before the application observers hear
     * about it. That means the timeout and the record are gone, and so is the channel if it was
     * the current chat.
     */
    private Observer<AVChatCommonEvent> hangUpObserver = new Observer<AVChatCommonEvent>() {
        @Override
        public final void onEvent(AVChatCommonEvent event) {
            if (!chatInfos.containsKey(event.getChatId())) {
                Logger.info("AVChatManager", "onHangUpNotification, chat info is null, ignore");
            } else {
                Logger.info("AVChatManager", "onHangUpNotification, chat info = " + event.toString());
                AVChatManagerImpl.this.removeSession(event.getChatId());
                dispatchEvent(hangUpObservers, event);
            }
        }
    };
    /**
     * Control commands are handled only for the current chat id. Command 9 also removes the
     * session locally before dispatch, the same step sendControlCommand takes when sending 9.
     */
    private Observer<AVChatControlEvent> controlObserver = new Observer<AVChatControlEvent>() {
        @Override
        public final void onEvent(AVChatControlEvent event) {
            Logger.info("AVChatManager", "onControlNotification, chat info = " + event.toString());
            if (!hasCurrentChat("chat info is null, ignore")) {
                return;
            }
            if (currentChat.getChatId() != event.getChatId()) {
                Logger.info("AVChatManager", "chat id not matching, ignore");
                return;
            }
            if (event.getControlCommand() == 9) {
                removeSession(event.getChatId());
            }

            dispatchEvent(AVChatManagerImpl.this.controlObservers, event);
        }
    };
    /**
     * Posted 5000 ms after a call2 is adopted when the chat has keep-calling targets. It sends one
     * keep-calling notification for the current chat through the service, does not repost itself,
     * and only logs the result.
     */
    Runnable keepCallingTask = new Runnable() {
        @Override
        public final void run() {
            // Drops any other queued post of this task, so the notification is sent once per run.
            handler.removeCallbacks(AVChatManagerImpl.this.keepCallingTask);
            if (currentChat != null && currentChat.getKeepCallingTargets() != null && !currentChat.getKeepCallingTargets().isEmpty()) {
                ((AVChatService) NIMClient.getService(AVChatService.class)).sendKeepCallingNotifyToIOS(currentChat).setCallback(new RequestCallback() {
                    public final void onSuccess(Object o) {
                        Logger.info("AVChatManager", "keep calling success");
                    }

                    public final void onFailed(int code) {
                        Logger.error("AVChatManager", "keep calling failed, code = " + code);
                    }

                    public final void onException(Throwable exception) {
                        Logger.info("AVChatManager", "keep calling exception, e= " + exception.getMessage());
                    }
                });
            }
        }
    };
    // polls the account mapping of uids that joined before their account was known
    private Runnable queryUidTask = new Runnable() {
        @Override
        public final void run() {
            // Once pendingUids is empty the task stops rescheduling itself. Otherwise it queries
            // the current room's pending uids and runs again 1000 ms later. The first run comes
            // 500 ms after an unmapped onUserJoined.
            if (AVChatManagerImpl.this.pendingUids.size() != 0) {
                ((AVChatService) NIMClient.getService(AVChatService.class)).queryUserAccountUidMapping(AVChatManagerImpl.this.currentChat.getRoomName(), AVChatManagerImpl.this.pendingUids);
                handler.postDelayed(this, 1000L);
            }

        }
    };
    /**
     * Receives engine callbacks and republishes them to state observers in account terms.
     * Callbacks carrying a uid look the account up in uidToAccount and drop, log or defer the
     * event when there is none; the recording callbacks use uidToAccountArray instead.
     */
    IRtcEventHandler rtcEventHandler = new IRtcEventHandler() {
        public final void onLiveEvent(int liveEvent) {
            Logger.error("AVChatManager", "onLiveEvent = " + liveEvent);
            Iterator var2 = stateObservers.iterator();

            while (var2.hasNext()) {
                AVChatStateObserverLite observer = (AVChatStateObserverLite) var2.next();
                observer.onLiveEvent(liveEvent);
            }

        }

        // A result code other than 200 removes the current chat's session, which also leaves the
        // channel, before observers hear of the failure. Observers are notified whatever the code.
        public final void onJoinedChannel(int code, String channelName, String channelId, int elapsed) {
            Logger.info("AVChatManager", new StringBuilder("onJoinedChannel, res=").append(code).append(", elapsed=").append(elapsed).toString());
            AVChatData2 chat = currentChat;
            if (code != 200 && chat != null) {
                removeSession(chat.getChatId());
            }

            Iterator var5 = stateObservers.iterator();

            while (var5.hasNext()) {
                AVChatStateObserverLite observer = (AVChatStateObserverLite) var5.next();
                observer.onJoinedChannel(code, channelName, channelId, elapsed);
            }

        }

        public final void onLeaveChannel(SessionStats sessionStats) {
            Logger.error("AVChatManager", "onLeaveChannel");
            Iterator var3 = stateObservers.iterator();

            while (var3.hasNext()) {
                AVChatStateObserverLite observer = (AVChatStateObserverLite) var3.next();
                observer.onLeaveChannel();
            }

        }

        // A uid with no account is parked in pendingUids and a mapping query is scheduled;
        // accountMappingObserver announces the user later. Any events queued for this uid are
        // discarded first.
        @Override
        public final void onUserJoined(long uid) {
            pendingTasks.remove(uid);
            String account = (String) uidToAccount.get(uid);
            if (TextUtils.isEmpty(account)) {
                Logger.warn("AVChatManager", new StringBuilder("onUserJoin, id=").append(uid).append(", pending for account!").toString());
                pendingUids.add(uid);
                // Removing before posting keeps a single pending query and restarts its 500 ms
                // delay on each unmapped join.
                handler.removeCallbacks(queryUidTask);
                handler.postDelayed(queryUidTask, 500L);
            } else {
                Logger.info("AVChatManager", new StringBuilder("onUserJoin, id=").append(uid).append(", account=").append(account).toString());
                Iterator var4 = stateObservers.iterator();

                while (var4.hasNext()) {
                    AVChatStateObserverLite observer = (AVChatStateObserverLite) var4.next();
                    observer.onUserJoined(account);
                }

            }
        }

        // Observers are told only when the uid has an account. In a chat that is not multi-mode,
        // any remote leave makes this side leave the channel too, while the chat record stays
        // until a session removal.
        public final void onUserLeave(long uid, RtcStats rtcStats, int reason) {
            String account = (String) uidToAccount.get(uid);
            if (!TextUtils.isEmpty(account)) {
                Logger.info("AVChatManager", new StringBuilder("onUserLeave, id=").append(uid).append(", event=").append(reason).append(", account=").append(account).toString());
                Iterator var6 = stateObservers.iterator();

                while (var6.hasNext()) {
                    AVChatStateObserverLite observer = (AVChatStateObserverLite) var6.next();
                    observer.onUserLeave(account, reason);
                }
            } else {
                Logger.warn("AVChatManager", new StringBuilder("onUserLeave, id=").append(uid).append(", event=").append(reason).append(", account=unknown!").toString());
            }

            if (currentChat != null && !currentChat.isMultiMode()) {
                leaveChannel();
            }

        }

        public final void onUserMuteAudio(long uid, boolean mute) {
        }

        public final void onUserMuteVideo(long uid, boolean mute) {
        }

        public final void onUserEnableVideo(long uid, boolean enable) {
        }

        // Remaps engine status 0 to 11002 and 1 to 11003 before notifying; any other value is
        // forwarded unchanged.
        public final void onProtocolIncompatible(int status) {
            Logger.error("AVChatManager", "onProtocolIncompatible " + status);
            switch (status) {
                case 0:
                    status = 11002;
                    break;
                case 1:
                    status = 11003;
            }

            Iterator var3 = stateObservers.iterator();

            while (var3.hasNext()) {
                AVChatStateObserverLite observer = (AVChatStateObserverLite) var3.next();
                observer.onProtocolIncompatible(status);
            }

        }

        // Remaps disconnect code 1 to 11001, 2 to 11004 and 3 to 11005; other codes are forwarded
        // as received.
        public final void onDisconnectServer(int code) {
            Logger.error("AVChatManager", "onDisconnectServer " + code);
            switch (code) {
                case 1:
                    code = 11001;
                    break;
                case 2:
                    code = 11004;
                    break;
                case 3:
                    code = 11005;
            }

            Iterator var3 = stateObservers.iterator();

            while (var3.hasNext()) {
                AVChatStateObserverLite observer = (AVChatStateObserverLite) var3.next();
                observer.onDisconnectServer(code);
            }

        }

        // Only the audio and video loss rates and the rtt are copied into the public stats object;
        // reports for uids without an account are dropped.
        public final void onNetworkQuality(long uid, int quality, NetStats stats) {
            Logger.info("AVChatManager", "onNetworkQuality->" + uid + "#" + quality);
            String account = (String) uidToAccount.get(uid);
            if (!TextUtils.isEmpty(account)) {
                AVChatNetworkStats netStats = new AVChatNetworkStats();
                netStats.audioLostRate = stats.audioLostRate;
                netStats.videoLostRate = stats.videoLostRate;
                netStats.rtt = stats.rtt;
                Iterator var6 = stateObservers.iterator();

                while (var6.hasNext()) {
                    AVChatStateObserverLite observer = (AVChatStateObserverLite) var6.next();
                    observer.onNetworkQuality(account, quality, netStats);
                }
            }

        }

        public final void onCallEstablished() {
            Logger.info("AVChatManager", "onCallEstablished");
            Iterator var1 = stateObservers.iterator();

            while (var1.hasNext()) {
                AVChatStateObserverLite observer = (AVChatStateObserverLite) var1.next();
                observer.onCallEstablished();
            }

        }

        public final void onDeviceEvent(int code, String msg) {
            Logger.info("AVChatManager", "onDeviceEvent->" + code + "#" + msg);
            Iterator var3 = stateObservers.iterator();

            while (var3.hasNext()) {
                AVChatStateObserverLite observer = (AVChatStateObserverLite) var3.next();
                observer.onDeviceEvent(code, msg);
            }

        }

        // Forwarded only when the uid has an account; an unmapped uid drops the report without
        // logging.
        public final void onVideoFpsReported(long uid, int fps) {
            String account = (String) uidToAccount.get(uid);
            if (!TextUtils.isEmpty(account)) {
                Iterator var5 = stateObservers.iterator();

                while (var5.hasNext()) {
                    AVChatStateObserverLite observer = (AVChatStateObserverLite) var5.next();
                    observer.onVideoFpsReported(account, fps);
                }

            }
        }

        public final void onVideoCapturerStarted(boolean success) {
        }

        public final void onVideoCapturerStopped() {
        }

        // Same account gate as the fps report; width, height and rotation are passed through
        // untouched.
        public final void onVideoFrameResolutionChanged(long uid, int width, int height, int rotateDegree) {
            String account = (String) uidToAccount.get(uid);
            if (!TextUtils.isEmpty(account)) {
                Iterator var6 = stateObservers.iterator();

                while (var6.hasNext()) {
                    AVChatStateObserverLite observer = (AVChatStateObserverLite) var6.next();
                    observer.onVideoFrameResolutionChanged(account, width, height, rotateDegree);
                }

            }
        }

        public final void onFirstVideoFrameRendered(long uid) {
            String account = (String) uidToAccount.get(uid);
            if (!TextUtils.isEmpty(account)) {
                Iterator var5 = stateObservers.iterator();

                while (var5.hasNext()) {
                    AVChatStateObserverLite observer = (AVChatStateObserverLite) var5.next();
                    observer.onFirstVideoFrameRendered(account);
                }

            }
        }

        // Reaches only observers that implement AVChatStateObserver. The account comes from
        // uidToAccountArray, so recordings started with startAVRecording still report after the
        // chat mapping has been cleared.
        public final void onAVRecordingStart(long uid, String absoluteFilePath) {
            Logger.info("AVChatManager", new StringBuilder("onAVRecordingStart , uid:").append(uid).append(" , fileDir:").append(absoluteFilePath).toString());
            String account = (String) uidToAccountArray.get(uid);
            if (TextUtils.isEmpty(account)) {
                Logger.error("AVChatManager", "onAVRecordingStart # account is null");
            } else {
                Iterator var5 = stateObservers.iterator();

                while (var5.hasNext()) {
                    AVChatStateObserverLite observer = (AVChatStateObserverLite) var5.next();
                    AVChatStateObserver avChatStateObserver = observer instanceof AVChatStateObserver ? (AVChatStateObserver) observer : null;
                    if (avChatStateObserver != null) {
                        avChatStateObserver.onAVRecordingStart(account, absoluteFilePath);
                    }
                }

            }
        }

        public final void onAVRecordingCompletion(long uid, String absoluteFilePath) {
            Logger.info("AVChatManager", new StringBuilder("onAVRecordingCompletion->uid:").append(uid).append("#filePath:").append(absoluteFilePath).toString());
            String account = (String) uidToAccountArray.get(uid);
            if (TextUtils.isEmpty(account)) {
                Logger.error("AVChatManager", "onAVRecordingCompletion # account is null");
            } else {
                Iterator var5 = stateObservers.iterator();

                while (var5.hasNext()) {
                    AVChatStateObserverLite observer = (AVChatStateObserverLite) var5.next();
                    AVChatStateObserver avChatStateObserver = observer instanceof AVChatStateObserver ? (AVChatStateObserver) observer : null;
                    if (avChatStateObserver != null) {
                        avChatStateObserver.onAVRecordingCompletion(account, absoluteFilePath);
                    }
                }

            }
        }

        // Local audio recording carries no uid, so no account lookup happens; only full
        // AVChatStateObserver instances are notified.
        public final void onAudioRecordingStart(String absoluteFilePath) {
            Logger.info("AVChatManager", "onAudioRecordingStart , fileDir:" + absoluteFilePath);
            Iterator var2 = stateObservers.iterator();

            while (var2.hasNext()) {
                AVChatStateObserverLite observer = (AVChatStateObserverLite) var2.next();
                AVChatStateObserver avChatStateObserver = observer instanceof AVChatStateObserver ? (AVChatStateObserver) observer : null;
                if (avChatStateObserver != null) {
                    avChatStateObserver.onAudioRecordingStart(absoluteFilePath);
                }
            }

        }

        public final void onAudioRecordingCompletion(String filePath) {
            Logger.info("AVChatManager", "onAudioRecordingCompletion->filePath:" + filePath);
            Iterator var2 = stateObservers.iterator();

            while (var2.hasNext()) {
                AVChatStateObserverLite observer = (AVChatStateObserverLite) var2.next();
                AVChatStateObserver avChatStateObserver = observer instanceof AVChatStateObserver ? (AVChatStateObserver) observer : null;
                if (avChatStateObserver != null) {
                    avChatStateObserver.onAudioRecordingCompletion(filePath);
                }
            }

        }

        public final void onLowStorageSpaceWarning(long availableSize) {
            Logger.info("AVChatManager", "onLowStorageSpaceWarning->availableSize:" + availableSize);
            Iterator var3 = stateObservers.iterator();

            while (var3.hasNext()) {
                AVChatStateObserverLite observer = (AVChatStateObserverLite) var3.next();
                AVChatStateObserver avChatStateObserver = observer instanceof AVChatStateObserver ? (AVChatStateObserver) observer : null;
                if (avChatStateObserver != null) {
                    avChatStateObserver.onLowStorageSpaceWarning(availableSize);
                }
            }

        }

        // Unlike the fps and resolution callbacks, this one logs an error when the uid has no
        // account, then drops the event.
        public final void onFirstVideoFrameAvailable(long uid) {
            Logger.info("AVChatManager", "onFirstVideoFrameAvailable->" + uid);
            String account = (String) uidToAccount.get(uid);
            if (TextUtils.isEmpty(account)) {
                Logger.error("AVChatManager", "onFirstVideoFrameAvailable # account is null");
            } else {
                Iterator var5 = stateObservers.iterator();

                while (var5.hasNext()) {
                    AVChatStateObserverLite stateObserverLite = (AVChatStateObserverLite) var5.next();
                    stateObserverLite.onFirstVideoFrameAvailable(account);
                }

            }
        }

        public final void onConnectionTypeChanged(int newConnectionType) {
            Logger.info("AVChatManager", "onConnectionTypeChanged->" + newConnectionType);
            Iterator var3 = stateObservers.iterator();

            while (var3.hasNext()) {
                AVChatStateObserverLite observerLite = (AVChatStateObserverLite) var3.next();
                observerLite.onConnectionTypeChanged(newConnectionType);
            }

        }

        // The nested loops visit each state observer, skip those that are only the lite interface,
        // and return after the last one.
        public final void onTakeSnapshotResult(long uid, boolean success, String filePath) {
            Logger.info("AVChatManager", "onTakeSnapshotResult->" + uid + "#" + success);
            String account = (String) uidToAccount.get(uid);
            if (TextUtils.isEmpty(account)) {
                Logger.error("AVChatManager", "onTakeSnapshotResult # account is null");
            } else {
                Iterator var6 = stateObservers.iterator();

                while (true) {
                    AVChatStateObserver observer;
                    do {
                        if (!var6.hasNext()) {
                            return;
                        }

                        AVChatStateObserverLite lite = (AVChatStateObserverLite) var6.next();
                        observer = lite instanceof AVChatStateObserver ? (AVChatStateObserver) lite : null;
                    } while (observer == null);

                    observer.onTakeSnapshotResult(account, success, filePath);
                }
            }
        }

        // The first registered state observer alone filters frames. The engine frame's fields are
        // copied into videoFrame and copied back only when the filter returns true, so that
        // observer can replace the buffers or dimensions the engine uses; with false the engine
        // frame stays untouched. With no observer, true is returned.
        public final boolean onVideoFrameFilter(VideoFrame frame, boolean maybe_preview) {
            AVChatStateObserverLite observerLite = !stateObservers.isEmpty() ? (AVChatStateObserverLite) stateObservers.get(0) : null;
            if (observerLite != null) {
                if (videoFrame == null) {
                    videoFrame = new AVChatVideoFrame();
                }

                videoFrame.data = frame.data;
                videoFrame.dataMirror = frame.dataMirror;
                videoFrame.dataLen = frame.dataLen;
                videoFrame.format = frame.format;
                videoFrame.height = frame.height;
                videoFrame.rotation = frame.rotation;
                videoFrame.width = frame.width;
                videoFrame.dualInput = frame.dualInput;
                boolean filterResult = observerLite.onVideoFrameFilter(videoFrame, maybe_preview);
                if (filterResult) {
                    frame.data = videoFrame.data;
                    frame.dataMirror = videoFrame.dataMirror;
                    frame.dataLen = videoFrame.dataLen;
                    frame.format = videoFrame.format;
                    frame.height = videoFrame.height;
                    frame.rotation = videoFrame.rotation;
                    frame.width = videoFrame.width;
                    frame.dualInput = videoFrame.dualInput;
                }

                return filterResult;
            } else {
                return true;
            }
        }

        // The newer frame type goes to the first observer as is, without the copy through
        // videoFrame; true when there is no observer.
        public final boolean onVideoFrameFilter(com.netease.nrtc.sdk.video.VideoFrame frame, com.netease.nrtc.sdk.video.VideoFrame[] outputFrames, VideoFilterParameter parameter) {
            AVChatStateObserverLite observerLite = !stateObservers.isEmpty() ? (AVChatStateObserverLite) stateObservers.get(0) : null;
            return observerLite != null ? observerLite.onVideoFrameFilter(frame, outputFrames, parameter) : true;
        }

        // Wraps the engine frame in a new AVChatAudioFrame on each call; true when there is no
        // observer.
        public final boolean onAudioFrameFilter(AudioFrame audioFrame) {
            AVChatStateObserverLite observerLite = !stateObservers.isEmpty() ? (AVChatStateObserverLite) stateObservers.get(0) : null;
            return observerLite != null ? observerLite.onAudioFrameFilter(new AVChatAudioFrame(audioFrame)) : true;
        }

        public final void onAudioDeviceChanged(int outputDeviceInUse, Set<Integer> availableInputDevices, boolean addRemoveTrigger) {
            Logger.info("AVChatManager", "onAudioOutputDeviceChanged->" + outputDeviceInUse);
            Iterator var4 = stateObservers.iterator();

            while (var4.hasNext()) {
                AVChatStateObserverLite observerLite = (AVChatStateObserverLite) var4.next();
                observerLite.onAudioDeviceChanged(outputDeviceInUse, availableInputDevices, addRemoveTrigger);
            }

        }

        // Builds an account-keyed map from parallel arrays, reading volumeArray entries as uids
        // and volumeArrayType entries as the values. Example: length 2, uids [5, 7], values [30,
        // 0], with only 5 mapped to alice, gives {alice=30}. If no uid maps, observers are not
        // called.
        public final void onReportSpeaker(int volumeArrayLength, long[] volumeArray, int[] volumeArrayType, int mixedVolume) {
            Map<String, Integer> report = new HashMap();

            for (int i = 0; i < volumeArrayLength; ++i) {
                long uid = volumeArray[i];
                String account = (String) uidToAccount.get(uid);
                if (!TextUtils.isEmpty(account)) {
                    report.put(account, volumeArrayType[i]);
                }
            }

            if (!report.isEmpty()) {
                Iterator var8 = stateObservers.iterator();

                while (var8.hasNext()) {
                    AVChatStateObserverLite observerLite = (AVChatStateObserverLite) var8.next();
                    observerLite.onReportSpeaker(report, mixedVolume);
                }
            }

        }

        // The text is only for the log: 3102 and 3104 get a message and any other event logs an
        // empty one. Each event is still forwarded to full observers.
        public final void onAudioMixingEvent(int event) {
            String msg = "";
            switch (event) {
                case 3102:
                    msg = "audio mixing error";
                    break;
                case 3104:
                    msg = "audio mixing finished";
            }

            Logger.info("AVChatManager", "onAudioMixingEvent->" + event + "#" + msg);
            Iterator var3 = stateObservers.iterator();

            while (var3.hasNext()) {
                AVChatStateObserverLite lite = (AVChatStateObserverLite) var3.next();
                AVChatStateObserver observer = lite instanceof AVChatStateObserver ? (AVChatStateObserver) lite : null;
                if (observer != null) {
                    observer.onAudioMixingEvent(event);
                }
            }

        }

        public final void onAudioMixingProgressUpdated(long current, long total) {
            Iterator var5 = stateObservers.iterator();

            while (var5.hasNext()) {
                AVChatStateObserverLite lite = (AVChatStateObserverLite) var5.next();
                AVChatStateObserver observer = lite instanceof AVChatStateObserver ? (AVChatStateObserver) lite : null;
                if (observer != null) {
                    observer.onAudioMixingProgressUpdated(current, total);
                }
            }

        }

        public final void onAudioEffectPreload(int effectId, int filePlayingPosition) {
            Iterator var3 = stateObservers.iterator();

            while (var3.hasNext()) {
                AVChatStateObserverLite lite = (AVChatStateObserverLite) var3.next();
                AVChatStateObserver observer = lite instanceof AVChatStateObserver ? (AVChatStateObserver) lite : null;
                if (observer != null) {
                    observer.onAudioEffectPreload(effectId, filePlayingPosition);
                }
            }

        }

        public final void onAudioEffectPlayEvent(int effectId, int event) {
            Iterator var3 = stateObservers.iterator();

            while (var3.hasNext()) {
                AVChatStateObserverLite lite = (AVChatStateObserverLite) var3.next();
                AVChatStateObserver observer = lite instanceof AVChatStateObserver ? (AVChatStateObserver) lite : null;
                if (observer != null) {
                    observer.onAudioEffectPlayEvent(effectId, event);
                }
            }

        }

        // Converts the engine stats once with AVChatSessionStats.fork and hands the same object to
        // each observer.
        public final void onSessionStats(SessionStats stats) {
            AVChatSessionStats sessionStats = AVChatSessionStats.fork(stats);
            Iterator var3 = stateObservers.iterator();

            while (var3.hasNext()) {
                AVChatStateObserverLite observerLite = (AVChatStateObserverLite) var3.next();
                observerLite.onSessionStats(sessionStats);
            }

        }

        public final void onPublishVideoResult(int result) {
            Logger.info("AVChatManager", "onPublishVideoResult , result : " + result);
            Iterator var2 = stateObservers.iterator();

            while (var2.hasNext()) {
                AVChatStateObserverLite observerLite = (AVChatStateObserverLite) var2.next();
                AVChatStateObserver observer = observerLite instanceof AVChatStateObserver ? (AVChatStateObserver) observerLite : null;
                if (observer != null) {
                    observer.onPublishVideoResult(result);
                }
            }

        }

        public final void onUnpublishVideoResult(int result) {
            Logger.info("AVChatManager", "onUnpublishVideoResult , result : " + result);
            Iterator var2 = stateObservers.iterator();

            while (var2.hasNext()) {
                AVChatStateObserverLite observerLite = (AVChatStateObserverLite) var2.next();
                AVChatStateObserver observer = observerLite instanceof AVChatStateObserver ? (AVChatStateObserver) observerLite : null;
                if (observer != null) {
                    observer.onUnpublishVideoResult(result);
                }
            }

        }

        // When the uid has no account yet, the result is wrapped in a task and appended to that
        // uid's queue in pendingTasks. updateAccountMappings runs it after a mapping arrives; the
        // task looks the account up again and does nothing if it is still missing. Known accounts
        // are notified at once.
        public final void onSubscribeVideoResult(long uid, final int type, final int ret) {
            String account = (String) uidToAccount.get(uid);
            Logger.info("AVChatManager", "onSubscribeVideoResult , account : " + account + " ,type : " + type + " ,ret : " + ret);
            if (TextUtils.isEmpty(account)) {
                final long accountId = uid;
                Runnable pendingTask = new Runnable() {
                    @Override
                    public final void run() {
                        String account = (String) uidToAccount.get(accountId);
                        if (account != null) {
                            Logger.info("AVChatManager", "run pending task , onSubscribeVideoResult , uid = " + accountId + " , result = " + ret);
                            Iterator var2 = stateObservers.iterator();

                            while (var2.hasNext()) {
                                AVChatStateObserverLite observerLite = (AVChatStateObserverLite) var2.next();
                                AVChatStateObserver observer = observerLite instanceof AVChatStateObserver ? (AVChatStateObserver) observerLite : null;
                                if (observer != null) {
                                    observer.onSubscribeVideoResult(account, type, ret);
                                }
                            }
                        }

                    }
                };
                // Creates the uid's queue on first use; appending at the end keeps the tasks in
                // arrival order.
                ArrayList<Runnable> runnables = (ArrayList) pendingTasks.get(accountId);
                if (runnables == null) {
                    runnables = new ArrayList();
                    pendingTasks.put(accountId, runnables);
                }

                runnables.add(runnables.size(), pendingTask);
            } else {
                Iterator var8 = stateObservers.iterator();

                while (var8.hasNext()) {
                    AVChatStateObserverLite observerLite = (AVChatStateObserverLite) var8.next();
                    AVChatStateObserver observer = observerLite instanceof AVChatStateObserver ? (AVChatStateObserver) observerLite : null;
                    if (observer != null) {
                        observer.onSubscribeVideoResult(account, type, ret);
                    }
                }
            }

        }

        // Deferred the same way as onSubscribeVideoResult when the uid is still unmapped.
        public final void onUnsubscribeVideoResult(long uid, final int type, final int ret) {
            String account = (String) uidToAccount.get(uid);
            Logger.info("AVChatManager", "onUnsubscribeVideoResult , account : " + account + " ,type : " + type + " ,ret : " + ret);
            if (TextUtils.isEmpty(account)) {
                final long accountId = uid;
                Runnable pendingTask = new Runnable() {
                    @Override
                    public final void run() {
                        String account = (String) uidToAccount.get(accountId);
                        if (account != null) {
                            Logger.info("AVChatManager", "run pending task , onUnsubscribeVideoResult , uid = " + accountId + " , result = " + ret);
                            Iterator var2 = stateObservers.iterator();

                            while (var2.hasNext()) {
                                AVChatStateObserverLite observerLite = (AVChatStateObserverLite) var2.next();
                                AVChatStateObserver observer = observerLite instanceof AVChatStateObserver ? (AVChatStateObserver) observerLite : null;
                                if (observer != null) {
                                    observer.onUnsubscribeVideoResult(account, type, ret);
                                }
                            }
                        }

                    }
                };
                ArrayList<Runnable> runnables = (ArrayList) pendingTasks.get(accountId);
                if (runnables == null) {
                    runnables = new ArrayList();
                    pendingTasks.put(accountId, runnables);
                }

                runnables.add(runnables.size(), pendingTask);
            } else {
                Iterator var8 = stateObservers.iterator();

                while (var8.hasNext()) {
                    AVChatStateObserverLite observerLite = (AVChatStateObserverLite) var8.next();
                    AVChatStateObserver observer = observerLite instanceof AVChatStateObserver ? (AVChatStateObserver) observerLite : null;
                    if (observer != null) {
                        observer.onUnsubscribeVideoResult(account, type, ret);
                    }
                }
            }

        }

        // Deferred through pendingTasks like the subscribe results; the types array is captured by
        // the queued task as received.
        public final void onRemotePublishVideo(long uid, final int[] types) {
            String account = (String) uidToAccount.get(uid);
            Logger.info("AVChatManager", "onRemotePublishVideo , account : " + account);
            if (TextUtils.isEmpty(account)) {
                final long accountId = uid;
                Runnable pendingTask = new Runnable() {
                    @Override
                    public final void run() {
                        String account = (String) uidToAccount.get(accountId);
                        if (account != null) {
                            Logger.info("AVChatManager", "run pending task , onRemotePublishVideo , uid = " + accountId);
                            Iterator var2 = stateObservers.iterator();

                            while (var2.hasNext()) {
                                AVChatStateObserverLite observerLite = (AVChatStateObserverLite) var2.next();
                                AVChatStateObserver observer = observerLite instanceof AVChatStateObserver ? (AVChatStateObserver) observerLite : null;
                                if (observer != null) {
                                    observer.onRemotePublishVideo(account, types);
                                }
                            }
                        }

                    }
                };
                ArrayList<Runnable> runnables = (ArrayList) pendingTasks.get(accountId);
                if (runnables == null) {
                    runnables = new ArrayList();
                    pendingTasks.put(accountId, runnables);
                }

                runnables.add(runnables.size(), pendingTask);
            } else {
                Iterator var8 = stateObservers.iterator();

                while (var8.hasNext()) {
                    AVChatStateObserverLite observerLite = (AVChatStateObserverLite) var8.next();
                    AVChatStateObserver observer = observerLite instanceof AVChatStateObserver ? (AVChatStateObserver) observerLite : null;
                    if (observer != null) {
                        observer.onRemotePublishVideo(account, types);
                    }
                }
            }

        }

        // Same deferral for an unpublish from a uid whose account is not yet known.
        public final void onRemoteUnpublishVideo(long uid) {
            String account = (String) uidToAccount.get(uid);
            Logger.info("AVChatManager", "onRemoteUnpublishVideo , account : " + account);
            if (TextUtils.isEmpty(account)) {
                final long accountId = uid;
                Runnable pendingTask = new Runnable() {
                    @Override
                    public final void run() {
                        String account = (String) uidToAccount.get(accountId);
                        if (account != null) {
                            Logger.info("AVChatManager", "run pending task , onRemoteUnpublishVideo , uid = " + accountId);
                            Iterator var2 = stateObservers.iterator();

                            while (var2.hasNext()) {
                                AVChatStateObserverLite observerLite = (AVChatStateObserverLite) var2.next();
                                AVChatStateObserver observer = observerLite instanceof AVChatStateObserver ? (AVChatStateObserver) observerLite : null;
                                if (observer != null) {
                                    observer.onRemoteUnpublishVideo(account);
                                }
                            }
                        }

                    }
                };
                ArrayList<Runnable> runnables = (ArrayList) pendingTasks.get(accountId);
                if (runnables == null) {
                    runnables = new ArrayList();
                    pendingTasks.put(accountId, runnables);
                }

                runnables.add(runnables.size(), pendingTask);
            } else {
                Iterator var8 = stateObservers.iterator();

                while (var8.hasNext()) {
                    AVChatStateObserverLite observerLite = (AVChatStateObserverLite) var8.next();
                    AVChatStateObserver observer = observerLite instanceof AVChatStateObserver ? (AVChatStateObserver) observerLite : null;
                    if (observer != null) {
                        observer.onRemoteUnpublishVideo(account);
                    }
                }
            }

        }

        // Audio subscribe results carry no uid and go straight to full observers.
        public final void onUnsubscribeAudioResult(int result) {
            Logger.info("AVChatManager", "onUnsubscribeAudioResult , ret : " + result);
            Iterator var2 = stateObservers.iterator();

            while (var2.hasNext()) {
                AVChatStateObserverLite observerLite = (AVChatStateObserverLite) var2.next();
                AVChatStateObserver observer = observerLite instanceof AVChatStateObserver ? (AVChatStateObserver) observerLite : null;
                if (observer != null) {
                    observer.onUnsubscribeAudioResult(result);
                }
            }

        }

        public final void onSubscribeAudioResult(int result) {
            Logger.info("AVChatManager", "onSubscribeAudioResult , ret : " + result);
            Iterator var2 = stateObservers.iterator();

            while (var2.hasNext()) {
                AVChatStateObserverLite observerLite = (AVChatStateObserverLite) var2.next();
                AVChatStateObserver observer = observerLite instanceof AVChatStateObserver ? (AVChatStateObserver) observerLite : null;
                if (observer != null) {
                    observer.onSubscribeAudioResult(result);
                }
            }

        }
    };

    /**
     * Private, so the only instance is InstanceHolder.instance. Posting to a Handler on the main
     * looper keeps scheduled work on the main thread.
     */
    private AVChatManagerImpl(Context context) {
        this.handler = new Handler(context.getMainLooper());
    }

    /**
     * Adds or removes all six server observers together. It is called with true each time a chat
     * is adopted or an incoming call is recorded, and with false once chatInfos is empty or on a
     * forced interrupt.
     */
    private void registerRemoteObservers(boolean register) {
        Logger.info("AVChatManager", "register remote observer " + register);
        ((AVChatObserver) NIMClient.getService(AVChatObserver.class)).observeCalleeAckNotification(calleeAckObserver, register);
        ((AVChatObserver) NIMClient.getService(AVChatObserver.class)).observeHangUpNotification(hangUpObserver, register);
        ((AVChatObserver) NIMClient.getService(AVChatObserver.class)).observeControlNotification(controlObserver, register);
        ((AuthServiceObserver) NIMClient.getService(AuthServiceObserver.class)).observeOnlineStatus(onlineStatusObserver, register);
        ((AVChatObserver) NIMClient.getService(AVChatObserver.class)).observeUserAccountUidMappingNotification(accountMappingObserver, register);
        ((AVChatObserver) NIMClient.getService(AVChatObserver.class)).observeOnlineAckNotification(onlineAckObserver, register);
    }

    /**
     * Starts an outgoing call. It refuses with -10 when AVChatSupport.isSupported(16) is false,
     * and with 9 while a chat is current or a call or join is pending. Without an engine it
     * reports an exception. After server success the chat is adopted. Only if nothing was current
     * yet does it register server observers, start keep-calling, set a timeout and join the
     * channel. The callback gets the chat either way.
     */
    @Override
    public final void call2(String account, AVChatType type, AVChatNotifyOption notifyOption, AVChatCallback<AVChatData> callback) {
        // Forced keep-calling is counted before any check, so refused calls are counted too.
        if (notifyOption != null && notifyOption.forceKeepCalling) {
            this.reportFeatureStatistics("feature_statistics_keep_calling");
        }

        Logger.info("AVChatManager", "call2 " + debugSuffix());
        // Taken before the checks, so a refused call still overwrites the previous start time.
        this.callStartTime = SystemClock.elapsedRealtime();
        if (!AVChatSupport.isSupported(16)) {
            notifyFailed(callback, -10);
        } else if (this.getCurrentChatId() == 0L && this.callFuture == null && this.joinFuture == null) {
            if (this.rtcEngine == null) {
                Logger.error("AVChatManager", "call2 error, rtc engine is null");
                notifyException(callback, new RuntimeException("rtc engine is null, please call enableRtc()"));
            } else {
                // Storing the future marks the manager busy until a callback clears it or
                // hangUp2(0) aborts it.
                this.callFuture = ((AVChatService) NIMClient.getService(AVChatService.class)).call(account, type, notifyOption, LbsTurnDetector.getInstance().buildResultJson());
                this.callFuture.setCallback(new RequestCallback<AVChatData2>() {
                    @Override
                    public final void onSuccess(AVChatData2 chatInfo) {
                        callFuture = null;
                        if (setCurrentChat(chatInfo)) {
                            registerRemoteObservers(true);
                            startKeepCalling();
                            setupTimeoutTask(chatInfo.getChatId());
                            joinChannel();
                        }

                        notifySuccess(callback, chatInfo);
                    }

                    @Override
                    public final void onFailed(int code) {
                        Logger.info("AVChatManager", "call2 failed, code=" + code);
                        callFuture = null;
                        notifyFailed(callback, code);
                    }

                    @Override
                    public final void onException(Throwable exception) {
                        Logger.info("AVChatManager", "call2 exception, t=" + exception.getMessage());
                        callFuture = null;
                        notifyException(callback, exception);
                    }
                });
            }
        } else {
            notifyFailed(callback, 9);
            Logger.info("AVChatManager", "call2 busy");
        }

    }

    /**
     * Answers an incoming call found in chatInfos, failing with -1 if the chat is unknown. Its
     * timeout is cancelled before the other checks, so a refusal with -2 (a room chat), 9 (another
     * chat current) or a missing-engine exception still leaves the chat without a timer. When
     * actionInProgress is already held, no request is sent and the callback receives nothing.
     */
    @Override
    public final void accept2(long chatId, AVChatCallback<Void> callback) {
        Logger.info("AVChatManager", "accept2 " + chatId + debugSuffix());
        this.callStartTime = SystemClock.elapsedRealtime();
        AVChatData2 chatInfo = (AVChatData2) this.chatInfos.get(chatId);
        if (chatInfo == null) {
            notifyFailed(callback, -1);
            Logger.info("AVChatManager", "accept error, chat info is null ");
        } else {
            this.removeTimeout(chatId);
            if (!TextUtils.isEmpty(chatInfo.getRoomName())) {
                notifyFailed(callback, -2);
                Logger.info("AVChatManager", "accept error, chat is meeting ");
            } else if (this.getCurrentChatId() != 0L) {
                notifyFailed(callback, 9);
                Logger.info("AVChatManager", "accept2 busy");
            } else if (this.rtcEngine == null) {
                Logger.error("AVChatManager", "accept2 error, rtc engine is null");
                notifyException(callback, new RuntimeException("rtc engine is null, please call enableRtc()"));
            } else if (this.actionInProgress.compareAndSet(false, true)) {
                ((AVChatService) NIMClient.getService(AVChatService.class)).accept(chatInfo, LbsTurnDetector.getInstance().buildResultJson()).setCallback(new RequestCallback<Void>() {
                    @Override
                    public final void onSuccess(Void result) {
                        // The chat becomes current only after the server accepts, and the channel
                        // is joined before the caller hears of success.
                        setCurrentChat(chatInfo);
                        joinChannel();
                        notifySuccess(callback, null);
                    }

                    @Override
                    public final void onFailed(int code) {
                        Logger.error("AVChatManager", "accept2 failed, code=" + code);
                        // Failure undoes the attempt. It clears current-chat state, which also
                        // releases actionInProgress, and forgets the chat. When no chats remain it
                        // also cancels every timeout and unregisters the server observers.
                        clearCurrentChat();
                        notifyFailed(callback, code);
                        removeChatInfo(chatId);
                        if (chatInfos.isEmpty()) {
                            removeAllTimeouts();
                            registerRemoteObservers(false);
                        }

                    }

                    @Override
                    public final void onException(Throwable exception) {
                        Logger.error("AVChatManager", "accept2 exception, e= " + exception.getMessage());
                        clearCurrentChat();
                        notifyException(callback, exception);
                        removeChatInfo(chatId);
                        if (chatInfos.isEmpty()) {
                            removeAllTimeouts();
                            registerRemoteObservers(false);
                        }

                    }
                });
            }

        }
    }

    /**
     * Chat id 0 stands for hanging up a call2 whose response has not arrived. The pending
     * request's callback is detached before the abort, so call2's callback never fires, and the
     * caller gets success. With no pending request it reports an exception.
     */
    @Override
    public final void hangUp2(long chatId, AVChatCallback<Void> callback) {
        Logger.info("AVChatManager", "hangUp2 " + chatId + " " + debugSuffix());
        if (chatId == 0L) {
            if (this.callFuture != null) {
                Logger.info("AVChatManager", "hang up before call has response, now abort call and hang up automatically");
                this.callFuture.setCallback(null);
                this.callFuture.abort();
                this.callFuture = null;
                notifySuccess(callback, null);
            } else {
                Logger.info("AVChatManager", "hang up error, Can not find call with ID 0");
                notifyException(callback, new RuntimeException("Can not find call with ID 0"));
            }

        } else {
            // An unknown id counts as already ended and reports success; room chats are refused
            // here and must use leaveRoom2.
            AVChatData2 chatInfo = (AVChatData2) this.chatInfos.get(chatId);
            if (chatInfo == null) {
                notifySuccess(callback, null);
                Logger.info("AVChatManager", "hangUp2 error, chat info is null ");
            } else if (!TextUtils.isEmpty(chatInfo.getRoomName())) {
                notifyException(callback, new RuntimeException("hangUp2 error, chat is meeting "));
                Logger.info("AVChatManager", "hangUp2 error, chat is meeting ");
            } else {
                // An incoming call with no accept or reject in progress is rejected; anything else
                // gets a hang-up. Example: an unanswered incoming call goes through reject. An
                // accepted one still holds actionInProgress, so it goes through hangUp.
                if (chatInfo.isIncomingCall() && this.actionInProgress.compareAndSet(false, true)) {
                    ((AVChatService) NIMClient.getService(AVChatService.class)).reject(chatInfo, LbsTurnDetector.getInstance().buildResultJson()).setCallback(new ChatRequestCallback(callback, "reject"));
                } else {
                    ((AVChatService) NIMClient.getService(AVChatService.class)).hangUp(chatId).setCallback(new ChatRequestCallback(callback, "hang up"));
                }

                // Local state is torn down right away rather than when the server replies, so the
                // caller's callback arrives after the session is already gone.
                this.removeSession(chatId);
            }
        }
    }

    /**
     * Chat id 0 is refused with -1. Otherwise a feature statistic is recorded, the command is
     * sent, and the server result is forwarded to the callback.
     */
    @Override
    public final void sendControlCommand(long chatId, byte control, AVChatCallback<Void> callback) {
        Logger.info("AVChatManager", "sendControlCommand " + chatId + "#" + control + this.debugSuffix());
        if (chatId == 0L) {
            this.notifyFailed(callback, -1);
            Logger.info("AVChatManager", "sendControlCommand request failed, chatId error");
        } else {
            this.reportFeatureStatistics("feature_statistics_call_control");
            ((AVChatService) NIMClient.getService(AVChatService.class)).sendControlCommand(chatId, control).setCallback(new RequestCallback<Void>() {
                public final void onSuccess(Void o) {
                    notifySuccess(callback, null);
                    Logger.info("AVChatManager", "sendControlCommand request success");
                }

                public final void onFailed(int code) {
                    notifyFailed(callback, code);
                    Logger.info("AVChatManager", "sendControlCommand request failed, code=" + code);
                }

                public final void onException(Throwable exception) {
                    notifyException(callback, exception);
                    Logger.info("AVChatManager", "sendControlCommand request throws exception, e=" + exception.getMessage());
                }
            });
            // Command 9 removes the session right after sending, without waiting for the reply,
            // just as controlObserver does when it receives 9.
            if (control == 9) {
                this.removeSession(chatId);
            }

        }
    }

    /**
     * Delegates with no live tasks.
     */
    @Override
    public final void createRoom(String roomName, String extra, AVChatCallback<AVChatChannelInfo> callback) {
        this.createRoom(roomName, extra, null, callback);
    }

    /**
     * Creates a named channel on the server only. It neither adopts a chat nor touches the engine,
     * so an engine is not required; the callback receives the server's ChannelInfo.
     */
    @Override
    public final void createRoom(final String roomName, String extra, List<AVChatLiveTaskConfig> liveTasks, final AVChatCallback<AVChatChannelInfo> callback) {
        Logger.info("AVChatManager", "createRoom " + roomName + this.debugSuffix());
        if (!AVChatSupport.isSupported(16)) {
            this.notifyFailed(callback, -10);
        } else {
            ((AVChatService) NIMClient.getService(AVChatService.class)).createChannelByName(roomName, true, extra, liveTasks).setCallback(new RequestCallback<ChannelInfo>() {
                public final void onSuccess(ChannelInfo channelInfo) {
                    notifySuccess(callback, channelInfo);
                }

                public final void onFailed(int code) {
                    notifyFailed(callback, code);
                }

                public final void onException(Throwable exception) {
                    notifyException(callback, exception);
                }
            });
        }

    }

    /**
     * Joins a named room with the same support, busy and engine checks as call2, passing the
     * cached sessionLiveMode. On success the chat is adopted, server observers are registered and
     * the channel is joined. Rooms get no keep-calling task and no timeout.
     */
    @Override
    public final void joinRoom2(final String roomName, AVChatType callType, AVChatCallback<AVChatData> callback) {
        Logger.info("AVChatManager", "joinRoom2 " + roomName + this.debugSuffix());
        this.callStartTime = SystemClock.elapsedRealtime();
        if (!AVChatSupport.isSupported(16)) {
            this.notifyFailed(callback, -10);
        } else if (this.getCurrentChatId() == 0L && this.callFuture == null && this.joinFuture == null) {
            if (this.rtcEngine == null) {
                Logger.error("AVChatManager", "joinRoom2 error, rtc engine is null");
                this.notifyException(callback, new RuntimeException("rtc engine is null, please call enableRtc()"));
            } else {
                // Held in joinFuture until a callback clears it or leaveRoom2 aborts it.
                this.joinFuture = ((AVChatService) NIMClient.getService(AVChatService.class)).joinChannelByName(roomName, this.sessionLiveMode, LbsTurnDetector.getInstance().buildResultJson());
                this.joinFuture.setCallback(new RequestCallback<AVChatData2>() {
                    @Override
                    public final void onSuccess(AVChatData2 chatInfo) {
                        Logger.info("AVChatManager", "joinRoom2 success, room name = " + roomName);
                        joinFuture = null;
                        if (setCurrentChat(chatInfo)) {
                            registerRemoteObservers(true);
                            joinChannel();
                        }

                        notifySuccess(callback, chatInfo);
                    }

                    @Override
                    public final void onFailed(int code) {
                        Logger.info("AVChatManager", "joinRoom2 failed, code=" + code);
                        joinFuture = null;
                        notifyFailed(callback, code);
                    }

                    @Override
                    public final void onException(Throwable exception) {
                        Logger.info("AVChatManager", "joinRoom2 exception, t=" + exception.getMessage());
                        joinFuture = null;
                        notifyException(callback, exception);
                    }
                });
            }
        } else {
            this.notifyFailed(callback, 9);
            Logger.info("AVChatManager", "joinRoom2 busy");
        }

    }

    /**
     * An empty room name is reported as an exception. A pending join is aborted and detached
     * first, so leaving during a join cancels it, even though the room is then reported as not
     * existing because nothing is current yet.
     */
    @Override
    public final void leaveRoom2(String roomName, AVChatCallback<Void> callback) {
        Logger.info("AVChatManager", "leaveRoom2 " + roomName + this.debugSuffix());
        if (TextUtils.isEmpty(roomName)) {
            this.notifyException(callback, new RuntimeException("leave room exception, room name is null"));
        } else {
            if (this.joinFuture != null) {
                this.joinFuture.abort();
                this.joinFuture.setCallback(null);
                this.joinFuture = null;
            }

            // Only the current chat's room can be left; success is reported after removeSession
            // has left the channel.
            if (this.currentChat != null && roomName.equals(this.currentChat.getRoomName())) {
                this.removeSession(this.currentChat.getChatId());
                this.notifySuccess(callback, null);
            } else {
                Logger.info("AVChatManager", "leaveRoom " + roomName + "exception:room " + roomName + " not exist.");
                this.notifyException(callback, new RuntimeException("room " + roomName + " not exist."));
            }
        }

    }

    /**
     * requireNonNull throws NullPointerException when no engine has been enabled. Otherwise the
     * server-record and live-mode values are cached locally and the raw parameters go to the
     * engine.
     */
    @Override
    public final void setParameters(AVChatParameters parameters) throws IllegalArgumentException {
        Logger.info("AVChatManager", "set parameters " + this.debugSuffix());
        requireNonNull(this.rtcEngine, "rtc engine is null");
        this.applyParameters(parameters);
        if (this.rtcEngine != null) {
            this.rtcEngine.setParameters(parameters.getRawParameters());
        }

    }

    /**
     * Single-key path used by setParameter and reportFeatureStatistics. It tolerates a null
     * engine, in which case only the local cache changes.
     */
    private <T> void applyParameter(final AVChatParameters.Key<T> key, T value) throws IllegalArgumentException {
        final AVChatParameters parameters = new AVChatParameters();
        parameters.set(key, value);
        this.applyParameters(parameters);
        if (this.rtcEngine != null) {
            this.rtcEngine.setParameters(parameters.getRawParameters());
        }

    }

    /**
     * A cached field changes only when its key is present, so a parameters object with other keys
     * leaves earlier values intact. Example: setting only key_session_live_mode to true changes
     * sessionLiveMode and leaves serverRecordMode as it was.
     */
    private void applyParameters(final AVChatParameters parameters) {
        final RtcParameters params = parameters.getRawParameters();
        if (params.containsKey("key_server_audio_record")) {
            this.serverAudioRecord = parameters.getBoolean(AVChatParameters.KEY_SERVER_AUDIO_RECORD);
        }

        if (params.containsKey("key_server_video_record")) {
            this.serverVideoRecord = parameters.getBoolean(AVChatParameters.KEY_SERVER_VIDEO_RECORD);
        }

        if (params.containsKey("key_server_record_speaker")) {
            this.serverRecordSpeaker = parameters.getBoolean(AVChatParameters.KEY_SERVER_RECORD_SPEAKER);
        }

        if (params.containsKey("key_server_record_mode")) {
            this.serverRecordMode = parameters.getInteger(AVChatParameters.KEY_SERVER_RECORD_MODE);
        }

        if (params.containsKey("key_session_live_mode")) {
            this.sessionLiveMode = parameters.getBoolean(AVChatParameters.KEY_SESSION_LIVE_MODE);
        }

    }

    @Override
    public final <T> void setParameter(AVChatParameters.Key<T> key, T value) throws IllegalArgumentException {
        Logger.info("AVChatManager", "set parameters " + this.debugSuffix());
        requireNonNull(this.rtcEngine, "rtc engine is null");
        this.applyParameter(key, value);
    }

    /**
     * Asks the engine for the values named in parameters, or passes null when parameters is null,
     * and wraps the raw result. A missing engine makes requireNonNull throw NullPointerException.
     */
    @Override
    public final AVChatParameters getParameters(AVChatParameters parameters) {
        Logger.info("AVChatManager", "get parameters " + this.debugSuffix());
        requireNonNull(this.rtcEngine, "rtc engine is null");
        if (this.rtcEngine != null) {
            final AVChatParameters avChatParameters = new AVChatParameters();
            avChatParameters.setRawParameters(this.rtcEngine.getParameters(parameters == null ? null : parameters.getRawParameters()));
            return avChatParameters;
        } else {
            return null;
        }
    }

    /**
     * Builds a request for one key and returns null when the engine's answer lacks that key.
     * Because the lookup goes through getParameters, a missing engine throws NullPointerException.
     */
    @Override
    public final <T> T getParameter(AVChatParameters.Key<T> key) {
        final AVChatParameters parameters = new AVChatParameters();
        parameters.setRequestKey(key);
        AVChatParameters result = getParameters(parameters);
        return result != null && result.containsKey(key) ? result.get(key) : null;
    }

    /**
     * Only stored; joinChannel copies it into the engine config, so it takes effect from the next
     * join.
     */
    @Override
    public final void setNetworkProxy(AVChatNetworkProxy networkProxy) {
        this.networkProxy = networkProxy;
    }

    @Override
    public final AVChatNetworkProxy getNetworkProxy() {
        return this.networkProxy;
    }

    /**
     * The boolean wrappers like this one count an engine return of 0 as success and report false
     * when there is no engine.
     */
    @Override
    public final boolean setExternalAudioSource(boolean enable) {
        Logger.info("AVChatManager", "set external audio source " + this.debugSuffix());
        boolean ret = false;
        if (this.rtcEngine != null) {
            ret = this.rtcEngine.setExternalAudioSource(enable) == 0;
        }

        return ret;
    }

    /**
     * Returns the engine's code directly, or -1 when there is no engine.
     */
    @Override
    public final int pushExternalAudioData(byte[] data, int timeStamp, int sampleRate, int channel, int bytesPerSample, boolean isKeyFrame) throws NullPointerException, IllegalArgumentException {
        int ret = -1;
        if (this.rtcEngine != null) {
            ret = this.rtcEngine.pushExternalAudioData(data, timeStamp, sampleRate, channel, bytesPerSample, isKeyFrame);
        }

        return ret;
    }

    @Override
    public final boolean setExternalAudioMixingStream(boolean enable, boolean previewEnable, boolean streamEnable) {
        Logger.info("AVChatManager", "set external audio mixing stream " + this.debugSuffix());
        boolean ret = false;
        if (this.rtcEngine != null) {
            ret = this.rtcEngine.setExternalAudioMixingStream(enable, previewEnable, streamEnable) == 0;
        }

        return ret;
    }

    @Override
    public final int pushExternalAudioMixingStream(byte[] data, int sampleRate, int channel, int bytesPerSample) {
        int ret = -1;
        if (this.rtcEngine != null) {
            ret = this.rtcEngine.pushExternalAudioMixingStream(data, sampleRate, channel, bytesPerSample);
        }

        return ret;
    }

    /**
     * The account must be mapped to a uid of the current chat. On success the uid and account are
     * also stored in uidToAccountArray, so the start and completion callbacks can name the
     * account.
     */
    @Override
    public final boolean startAVRecording(String account) {
        Logger.info("AVChatManager", "start av record" + this.debugSuffix());
        boolean ret = false;
        Long id = this.getUidByAccount(account);
        if (id == null) {
            Logger.error("AVChatManager", "startAVRecording # account is null");
            return false;
        } else {
            if (this.rtcEngine != null) {
                ret = this.rtcEngine.startAVRecording(id) == 0;
            }

            if (ret) {
                this.uidToAccountArray.put(id, account);
            }

            return ret;
        }
    }

    /**
     * The uidToAccountArray entry is left in place, so the completion callback can still resolve
     * the account.
     */
    @Override
    public final boolean stopAVRecording(String account) {
        Logger.info("AVChatManager", "stop av record " + this.debugSuffix());
        boolean ret = false;
        Long id = this.getUidByAccount(account);
        if (id == null) {
            Logger.error("AVChatManager", "stopAVRecording # account is null");
            return false;
        } else {
            if (this.rtcEngine != null) {
                ret = this.rtcEngine.stopAVRecording(id) == 0;
            }

            return ret;
        }
    }

    /**
     * Records local audio without a uid; start and completion come back through
     * onAudioRecordingStart and onAudioRecordingCompletion.
     */
    @Override
    public final boolean startAudioRecording() {
        Logger.info("AVChatManager", "start audio record" + this.debugSuffix());
        boolean ret = false;
        if (this.rtcEngine != null) {
            ret = this.rtcEngine.startAudioRecording() == 0;
        }

        return ret;
    }

    @Override
    public final boolean startAudioRecording(int audioSource) {
        Logger.info("AVChatManager", "start audio record" + this.debugSuffix() + " type: " + audioSource);
        boolean ret = false;
        if (this.rtcEngine != null) {
            ret = this.rtcEngine.startAudioRecording(audioSource) == 0;
        }

        return ret;
    }

    @Override
    public final boolean stopAudioRecording() {
        Logger.info("AVChatManager", "stop audio record" + this.debugSuffix());
        boolean ret = false;
        if (this.rtcEngine != null) {
            ret = this.rtcEngine.stopAudioRecording() == 0;
        }

        return ret;
    }

    /**
     * Mutes the local stream and tells the peer by sending control 2 when muting and 1 when
     * unmuting; the server result is only logged. Nothing happens without both an engine and a
     * current chat.
     */
    @Override
    public final void muteLocalAudio(boolean muted) {
        Logger.info("AVChatManager", "mute local audio" + this.debugSuffix());
        if (this.rtcEngine != null && this.currentChat != null) {
            this.rtcEngine.muteLocalAudioStream(muted);
            ((AVChatService) NIMClient.getService(AVChatService.class)).sendControlCommand(this.currentChat.getChatId(), (byte) (muted ? 2 : 1)).setCallback(new ChatRequestCallback(null, "mute local audio " + (muted ? "on" : "off")));
        }

    }

    /**
     * Same pattern for video, with control 4 when muting and 3 when unmuting.
     */
    @Override
    public final void muteLocalVideo(boolean muted) {
        Logger.info("AVChatManager", "mute local video" + this.debugSuffix());
        if (this.rtcEngine != null && this.currentChat != null) {
            this.rtcEngine.muteLocalVideoStream(muted);
            ((AVChatService) NIMClient.getService(AVChatService.class)).sendControlCommand(this.currentChat.getChatId(), (byte) (muted ? 4 : 3)).setCallback(new ChatRequestCallback(null, "mute local video " + (muted ? "on" : "off")));
        }

    }

    /**
     * Enable maps to engine role 1 and disable to role 0; isAudienceRole reports true exactly when
     * the engine role is 1.
     */
    @Override
    public final boolean enableAudienceRole(boolean enable) {
        Logger.info("AVChatManager", "enable audience role " + enable + this.debugSuffix());
        boolean ret = false;
        if (this.rtcEngine != null) {
            ret = this.rtcEngine.setRole(enable ? 1 : 0) == 0;
        }

        return ret;
    }

    @Override
    public final boolean isAudienceRole() {
        Logger.info("AVChatManager", "is audience role" + this.debugSuffix());
        boolean result = false;
        if (this.rtcEngine != null) {
            result = this.rtcEngine.getRole() == 1;
        }

        return result;
    }

    @Override
    public final boolean isLocalAudioMuted() {
        Logger.info("AVChatManager", "is local audio muted" + this.debugSuffix());
        boolean result = false;
        if (this.rtcEngine != null) {
            result = this.rtcEngine.localAudioStreamMuted();
        }

        return result;
    }

    @Override
    public final boolean isLocalVideoMuted() {
        Logger.info("AVChatManager", "is local video muted" + this.debugSuffix());
        boolean result = false;
        if (this.rtcEngine != null) {
            result = this.rtcEngine.localVideoStreamMuted();
        }

        return result;
    }

    @Override
    public final void setSpeaker(boolean enable) {
        Logger.info("AVChatManager", "set speaker " + enable + this.debugSuffix());
        if (this.rtcEngine != null) {
            this.rtcEngine.setSpeakerphoneOn(enable);
        }

    }

    @Override
    public final boolean speakerEnabled() {
        Logger.info("AVChatManager", "speaker enabled" + this.debugSuffix());
        boolean ret = false;
        if (this.rtcEngine != null) {
            ret = this.rtcEngine.isSpeakerphoneOn();
        }

        return ret;
    }

    @Override
    public final void setMicrophoneMute(boolean mute) {
        Logger.info("AVChatManager", "set microphone mute " + mute + this.debugSuffix());
        if (this.rtcEngine != null) {
            this.rtcEngine.setMicrophoneMute(mute);
        }

    }

    @Override
    public final boolean isMicrophoneMute() {
        Logger.info("AVChatManager", "is microphone mute" + this.debugSuffix());
        boolean ret = false;
        if (this.rtcEngine != null) {
            ret = this.rtcEngine.isMicrophoneMute();
        }

        return ret;
    }

    /**
     * Remote-user methods first turn the account into the current chat's uid; a null or unmapped
     * account is logged and ignored.
     */
    @Override
    public final void muteRemoteAudio(String account, boolean muted) {
        Logger.info("AVChatManager", "mute remote audio " + muted + this.debugSuffix());
        Long id = this.getUidByAccount(account);
        if (id == null) {
            Logger.error("AVChatManager", "muteRemoteAudio # account is null");
        } else {
            if (this.rtcEngine != null) {
                this.rtcEngine.muteRemoteAudioStream(id, muted);
            }

        }
    }

    /**
     * Passes uid -1 instead of a mapped uid; isAllRemoteAudioMuted queries the same value.
     */
    @Override
    public final void muteAllRemoteAudio(boolean muted) {
        Logger.info("AVChatManager", "mute all remote audio " + muted + this.debugSuffix());
        if (this.rtcEngine != null) {
            this.rtcEngine.muteRemoteAudioStream(-1L, muted);
        }

    }

    @Override
    public final void selectAudioDevice(int audioDevice) {
        Logger.info("AVChatManager", "selectAudioDevice " + audioDevice + this.debugSuffix());
        if (this.rtcEngine != null) {
            this.rtcEngine.selectAudioDevice(audioDevice);
        }

    }

    @Override
    public final void muteRemoteVideo(String account, boolean muted) {
        Logger.info("AVChatManager", "mute remote video " + muted + this.debugSuffix());
        Long id = this.getUidByAccount(account);
        if (id == null) {
            Logger.error("AVChatManager", "muteRemoteVideo # account is null");
        } else {
            if (this.rtcEngine != null) {
                this.rtcEngine.muteRemoteVideoStream(id, muted);
            }

        }
    }

    @Override
    public final boolean isRemoteAudioMuted(String account) {
        Logger.info("AVChatManager", "is remote audio muted " + account + this.debugSuffix());
        boolean result = false;
        Long id = this.getUidByAccount(account);
        if (id == null) {
            Logger.error("AVChatManager", "isRemoteAudioMuted # account is null");
            return false;
        } else {
            if (this.rtcEngine != null) {
                result = this.rtcEngine.remoteAudioStreamMuted(id);
            }

            return result;
        }
    }

    @Override
    public final boolean isAllRemoteAudioMuted() {
        Logger.info("AVChatManager", "is all remote audio muted " + this.debugSuffix());
        boolean result = false;
        if (this.rtcEngine != null) {
            result = this.rtcEngine.remoteAudioStreamMuted(-1L);
        }

        return result;
    }

    @Override
    public final boolean isRemoteVideoMuted(String account) {
        Logger.info("AVChatManager", "is remote video muted " + account + this.debugSuffix());
        boolean result = false;
        Long id = this.getUidByAccount(account);
        if (id == null) {
            Logger.error("AVChatManager", "isRemoteVideoMuted # account is null");
            return false;
        } else {
            if (this.rtcEngine != null) {
                result = this.rtcEngine.remoteVideoStreamMuted(id);
            }

            return result;
        }
    }

    /**
     * The engine's result is reposted to the main-looper handler before the callback runs. With an
     * unmapped account or no engine, the callback is not invoked.
     */
    @Override
    public final void setAsMainArea(String account, final AVChatRoomServerCallback callback) {
        Logger.info("AVChatManager", "setAsMainArea " + account + this.debugSuffix());
        Long uid = this.getUidByAccount(account);
        if (uid == null) {
            Logger.error("AVChatManager", "setAsMainArea # account is null");
        } else {
            if (this.rtcEngine != null) {
                this.rtcEngine.setAsMainArea(uid, new IRtcRoomServerHandler() {
                    public final void onResult(final int code, final String res) {
                        if (handler != null) {
                            handler.post(new Runnable() {
                                @Override
                                public final void run() {
                                    if (callback != null) {
                                        callback.onResult(code, res);
                                    }

                                }
                            });
                        }

                    }
                });
            }

        }
    }

    @Override
    public final boolean setupLocalVideoRender(IVideoRender renderer, boolean zOrderOnTop, int scalingType) {
        Logger.info("AVChatManager", "setup local video render" + this.debugSuffix());
        boolean result = false;
        if (this.rtcEngine != null) {
            result = this.rtcEngine.setupLocalVideoRenderer(renderer, scalingType, zOrderOnTop) == 0;
        }

        return result;
    }

    /**
     * The engine and mapping checks return false before the engine call, and the uid is looked up
     * again for the call itself.
     */
    @Override
    public final boolean setupRemoteVideoRender(String account, IVideoRender renderer, boolean zOrderOnTop, int scalingType) {
        Logger.info("AVChatManager", "setup remote video render" + this.debugSuffix());
        boolean result = false;
        if (this.rtcEngine == null) {
            Logger.error("AVChatManager", "setupRemoteVideoRender error: engine is null");
            return false;
        } else if (this.getUidByAccount(account) == null) {
            Logger.error("AVChatManager", "setupRemoteVideoRender error: find account is null");
            return false;
        } else {
            if (this.rtcEngine != null) {
                result = this.rtcEngine.setupRemoteVideoRenderer(renderer, this.getUidByAccount(account), scalingType, zOrderOnTop) == 0;
            }

            return result;
        }
    }

    /**
     * A 0 from the engine only means the snapshot request was taken; the outcome and file path
     * come through onTakeSnapshotResult.
     */
    @Override
    public final boolean takeSnapshot(String account) {
        Logger.info("AVChatManager", "take snapshot " + this.debugSuffix());
        boolean result = false;
        Long id = this.getUidByAccount(account);
        if (id == null) {
            Logger.error("AVChatManager", "takeSnapshot # account is null");
            return false;
        } else {
            if (this.rtcEngine != null) {
                result = this.rtcEngine.takeSnapshot(id) == 0;
            }

            return result;
        }
    }

    /**
     * Mixing and effect wrappers report false when there is no engine or when the engine returns
     * non-zero.
     */
    @Override
    public final boolean startAudioMixing(String filePath, boolean loopBack, boolean replace, int cycles, float volume) {
        Logger.info("AVChatManager", "start audio mixing " + this.debugSuffix());
        return this.rtcEngine != null && this.rtcEngine.startAudioMixing(filePath, loopBack, replace, cycles, volume) == 0;
    }

    @Override
    public final boolean setAudioMixingPlaybackVolume(float volume) {
        Logger.info("AVChatManager", "setAudioMixingPlaybackVolume： " + volume + "  " + this.debugSuffix());
        return this.rtcEngine != null && this.rtcEngine.setAudioMixingPlaybackVolume(volume) == 0;
    }

    @Override
    public final boolean setAudioMixingSendVolume(float volume) {
        Logger.info("AVChatManager", "setAudioMixingSendVolume： " + volume + "  " + this.debugSuffix());
        return this.rtcEngine != null && this.rtcEngine.setAudioMixingSendVolume(volume) == 0;
    }

    @Override
    public final boolean seekAudioMixing(long position) {
        Logger.info("AVChatManager", "seekAudioMixing： " + position + "  " + this.debugSuffix());
        return this.rtcEngine != null && this.rtcEngine.seekAudioMixing(position) == 0;
    }

    @Override
    public final boolean stopAudioMixing() {
        Logger.info("AVChatManager", "stop audio mixing" + this.debugSuffix());
        return this.rtcEngine != null && this.rtcEngine.stopAudioMixing() == 0;
    }

    @Override
    public final boolean resumeAudioMixing() {
        Logger.info("AVChatManager", "resume audio mixing" + this.debugSuffix());
        return this.rtcEngine != null && this.rtcEngine.resumeAudioMixing() == 0;
    }

    @Override
    public final boolean pauseAudioMixing() {
        Logger.info("AVChatManager", "pause audio mixing" + this.debugSuffix());
        return this.rtcEngine != null && this.rtcEngine.pauseAudioMixing() == 0;
    }

    @Override
    public final void preloadAudioEffect(int effectId, String filePath) {
        Logger.info("AVChatManager", "preload audio effect" + this.debugSuffix());
        if (this.rtcEngine != null) {
            this.rtcEngine.preloadAudioEffect(effectId, filePath);
        }

    }

    @Override
    public final boolean playAudioEffect(int effectId, int cycles, boolean startRightWay, float volume) {
        Logger.info("AVChatManager", "play audio effect" + this.debugSuffix());
        return this.rtcEngine != null && this.rtcEngine.playAudioEffect(effectId, cycles, startRightWay, volume) == 0;
    }

    @Override
    public final boolean stopPlayAudioEffect(int effectId) {
        Logger.info("AVChatManager", "stop play audio effect" + this.debugSuffix());
        return this.rtcEngine != null && this.rtcEngine.stopPlayAudioEffect(effectId) == 0;
    }

    @Override
    public final boolean startPlayCapturedAudio() {
        Logger.info("AVChatManager", "start play capture audio " + this.debugSuffix());
        return this.rtcEngine != null && rtcEngine.startPlayCapturedAudio() == 0;
    }

    @Override
    public final boolean stopPlayCapturedAudio() {
        Logger.info("AVChatManager", "stop play capture audio " + this.debugSuffix());
        return this.rtcEngine != null && rtcEngine.stopPlayCapturedAudio() == 0;
    }

    @Override
    public final boolean setPlayCapturedAudioVolume(float volume) {
        Logger.info("AVChatManager", "set play capture audio volume " + this.debugSuffix());
        return this.rtcEngine != null && rtcEngine.setPlayCapturedAudioVolume(volume) == 0;
    }

    /**
     * Publish and subscribe wrappers return the engine's code, or -1 without an engine.
     */
    @Override
    public final int setAutoPublish(boolean autoPublishVideo, boolean autoSubscribeVideo) {
        Logger.info("AVChatManager", "setAutoPublish , pub : " + autoPublishVideo + ", sub : " + autoSubscribeVideo + this.debugSuffix());
        return this.rtcEngine == null ? -1 : this.rtcEngine.setAutoPublish(autoPublishVideo, autoSubscribeVideo);
    }

    @Override
    public final boolean isAutoPublishVideo() {
        Logger.info("AVChatManager", "isAutoPublishVideo " + this.debugSuffix());
        return this.rtcEngine != null ? this.rtcEngine.isAutoPublishVideo() : false;
    }

    @Override
    public final boolean isAutoSubscribeVideo() {
        Logger.info("AVChatManager", "isAutoSubscribeVideo " + this.debugSuffix());
        return this.rtcEngine != null ? this.rtcEngine.isAutoSubscribeVideo() : false;
    }

    @Override
    public final boolean isAutoSubscribeAudio() {
        Logger.info("AVChatManager", "isAutoSubscribeAudio " + this.debugSuffix());
        return this.rtcEngine != null ? this.rtcEngine.isAutoSubscribeAudio() : false;
    }

    @Override
    public final int setLocalVideoSimulcastModel(int mode) {
        Logger.info("AVChatManager", "setLocalVideoSimulcastModel , mode : " + mode + debugSuffix());
        return this.rtcEngine != null ? this.rtcEngine.setLocalVideoSimulcastModel(mode) : -1;
    }

    @Override
    public final int publishVideo() {
        Logger.info("AVChatManager", "publishVideo " + this.debugSuffix());
        return this.rtcEngine != null ? this.rtcEngine.publishVideo() : -1;
    }

    @Override
    public final int unpublishVideo() {
        Logger.info("AVChatManager", "unpublishVideo " + this.debugSuffix());
        return this.rtcEngine != null ? this.rtcEngine.unpublishVideo() : -1;
    }

    /**
     * Returns -1 both for an unmapped account and for a missing engine.
     */
    @Override
    public final int subscribeVideo(String account, int type) {
        Logger.info("AVChatManager", "subscribeVideo , account : " + account + " , type :" + type + this.debugSuffix());
        Long id = this.getUidByAccount(account);
        if (id == null) {
            Logger.info("AVChatManager", "subscribe video , but find account is null , account = " + account);
            return -1;
        } else {
            return this.rtcEngine != null ? this.rtcEngine.subscribeVideo(id, type) : -1;
        }
    }

    @Override
    public final int unsubscribeVideo(String account) {
        Logger.info("AVChatManager", "unsubscribeVideo , account : " + account + debugSuffix());
        Long id = this.getUidByAccount(account);
        if (id == null) {
            Logger.info("AVChatManager", "un subscribe video , but find account is null , account = " + account);
            return -1;
        } else {
            return this.rtcEngine != null ? this.rtcEngine.unsubscribeVideo(id) : -1;
        }
    }

    @Override
    public final int subscribeActiveAudio() {
        Logger.info("AVChatManager", "subscribeActiveAudio " + this.debugSuffix());
        return this.rtcEngine != null ? this.rtcEngine.subscribeActiveAudio() : -1;
    }

    @Override
    public final int unsubscribeActiveAudio() {
        Logger.info("AVChatManager", "unsubscribeActiveAudio " + this.debugSuffix());
        return this.rtcEngine != null ? this.rtcEngine.unsubscribeActiveAudio() : -1;
    }

    @Override
    public final int setPublishFallbackOption(int option) {
        Logger.info("AVChatManager", "setPublishFallbackOption " + this.debugSuffix());
        return this.rtcEngine != null ? this.rtcEngine.setPublishFallbackOption(option) : -1;
    }

    /**
     * Callback helpers that accept a null callback; ChatRequestCallback passes null for the mute
     * requests, for example.
     */
    private static <T> void notifySuccess(AVChatCallback<T> callback, T t) {
        if (callback != null) {
            callback.onSuccess(t);
        }

    }

    private static <T> void notifyFailed(AVChatCallback<T> callback, int code) {
        if (callback != null) {
            callback.onFailed(code);
        }

    }

    private static <T> void notifyException(AVChatCallback<T> callback, Throwable exception) {
        if (callback != null) {
            callback.onException(exception);
        }

    }

    @Override
    public final void observeIncomingCall(Observer<AVChatData> callObserver, boolean register) {
        Logger.info("AVChatManager", "observeIncomingCall->" + callObserver + "#" + register + this.debugSuffix());
        updateObservers(this.incomingCallObservers, callObserver, register);
    }

    /**
     * Registering the same observer twice adds it twice, so it receives each event twice, and
     * unregistering removes one entry. Registration order matters because the first entry is the
     * one that filters frames.
     */
    @Override
    public final void observeAVChatState(AVChatStateObserverLite stateObserver, boolean register) {
        Logger.info("AVChatManager", "observeAVChatState->" + stateObserver + "#" + register + this.debugSuffix());
        if (stateObserver != null) {
            if (register) {
                this.stateObservers.add(stateObserver);
            } else {
                this.stateObservers.remove(stateObserver);
            }

        }
    }

    @Override
    public final void observeCalleeAckNotification(Observer<AVChatCalleeAckEvent> callObserver, boolean register) {
        Logger.info("AVChatManager", "observeCalleeAckNotification->" + callObserver + "#" + register + this.debugSuffix());
        updateObservers(this.calleeAckObservers, callObserver, register);
    }

    @Override
    public final void observeOnlineAckNotification(Observer<AVChatOnlineAckEvent> onlineAckObserver, boolean register) {
        Logger.info("AVChatManager", "observeOnlineAckNotification->" + onlineAckObserver + "#" + register + this.debugSuffix());
        updateObservers(this.onlineAckObservers, onlineAckObserver, register);
    }

    @Override
    public final void observeHangUpNotification(Observer<AVChatCommonEvent> callObserver, boolean register) {
        Logger.info("AVChatManager", "observeHangUpNotification->" + callObserver + "#" + register + this.debugSuffix());
        updateObservers(this.hangUpObservers, callObserver, register);
    }

    @Override
    public final void observeControlNotification(Observer<AVChatControlEvent> callObserver, boolean register) {
        Logger.info("AVChatManager", "observeControlNotification->" + callObserver + "#" + register + this.debugSuffix());
        updateObservers(this.controlObservers, callObserver, register);
    }

    /**
     * Sends feedback tagged with rtcConfig.channel, which joinChannel sets to the chat id of the
     * last joined chat.
     */
    @Override
    public final void rate(int rating, String description) {
        FeedbackReporter.feedback(AppContext.getContext(), this.rtcConfig != null ? this.rtcConfig.channel : 0L, StatsReporterHolder.getInstance().getReportParam(StatsScene.AVCHAT), rating, description);
    }

    /**
     * Registering switches timeouts on for chats scheduled afterwards; chats already pending get
     * no timer. Unregistering cancels every pending timeout but leaves timeoutObserved set, so
     * later chats are still timed.
     */
    @Override
    public final void observeTimeoutNotification(Observer<Long> callObserver, boolean register) {
        Logger.info("AVChatManager", "observeTimeoutNotification->" + callObserver + "#" + register + this.debugSuffix());
        updateObservers(this.timeoutObservers, callObserver, register);
        if (register) {
            this.timeoutObserved = true;
        } else {
            this.removeAllTimeouts();
        }

    }

    /**
     * A null list or observer is ignored, and duplicates are not filtered out.
     */
    private static <T> void updateObservers(List<Observer<T>> observers, Observer<T> observer, boolean register) {
        if (observers != null && observer != null) {
            if (register) {
                observers.add(observer);
            } else {
                observers.remove(observer);
            }

        }
    }

    /**
     * Iterates a snapshot of the copy-on-write list, so an observer may register or unregister
     * from inside onEvent without affecting this dispatch.
     */
    private static <T> void dispatchEvent(List<Observer<T>> observers, T event) {
        if (observers != null && !observers.isEmpty()) {
            Iterator var4 = observers.iterator();

            while (var4.hasNext()) {
                Observer<T> observer = (Observer) var4.next();
                observer.onEvent(event);
            }
        }

    }

    /**
     * Central teardown for one chat. It cancels the chat's timeout and forgets the chat. If that
     * chat is current, or none is, it also clears current-chat state and leaves the channel.
     * Example: with incoming chat 8 pending while chat 5 is current, removeSession(8) keeps chat 5
     * and the server observers. A later removeSession(5) ends the call and, with chatInfos now
     * empty, unregisters them.
     */
    private void removeSession(long chatId) {
        Logger.info("AVChatManager", "remove session " + chatId);
        this.removeTimeout(chatId);
        this.removeChatInfo(chatId);
        if (this.currentChat == null || this.currentChat.getChatId() == chatId) {
            this.clearCurrentChat();
            this.leaveChannel();
        }

        if (this.chatInfos.isEmpty()) {
            Logger.info("AVChatManager", "pending chat info is empty!");
            this.removeAllTimeouts();
            this.registerRemoteObservers(false);
        }

    }

    /**
     * Public entry point for an incoming call. A null chat or an id already notified is ignored.
     * Otherwise the chat is recorded in chatInfos, where it stays not current until accept2.
     * Server observers are then registered, a timeout is scheduled if timeouts are observed, and
     * incoming-call observers are told.
     */
    public final void notifyIncomingCall(AVChatData2 chat) {
        Logger.info("AVChatManager", "notify incoming call " + debugSuffix());
        if (chat == null) {
            Logger.error("AVChatManager", "chat is null!");
        } else if (this.notifiedChatIds.contains(chat.getChatId())) {
            Logger.info("AVChatManager", "chat " + chat.getChatId() + " is already notify");
        } else {
            this.chatInfos.put(chat.getChatId(), chat);
            this.notifiedChatIds.add(chat.getChatId());
            this.registerRemoteObservers(true);
            this.setupTimeoutTask(chat.getChatId());
            dispatchEvent(this.incomingCallObservers, chat);
            Logger.info("AVChatManager", "received incoming call, chat info = " + chat.toString());
        }

    }

    /**
     * Example: with a timeout observer registered, a call for chat 7 posts TimeoutTask(7) 45000 ms
     * later. Unless a callee ack, accept2 or a session removal cancels it first, chat 7's session
     * is then removed and timeout observers receive 7.
     */
    private void setupTimeoutTask(long chatId) {
        if (this.timeoutObserved) {
            TimeoutTask timeoutTask = new TimeoutTask(chatId);
            this.timeoutTasks.add(timeoutTask);
            this.handler.postDelayed(timeoutTask, 45000L);
        }

    }

    /**
     * Cancels only the first task found for the chat id; an id with no task is a no-op.
     */
    final void removeTimeout(long chatId) {
        Logger.info("AVChatManager", "remove timeout: " + chatId);
        TimeoutTask delTimeout = null;
        Iterator var5 = this.timeoutTasks.iterator();

        while (var5.hasNext()) {
            TimeoutTask timeoutTask = (TimeoutTask) var5.next();
            if (timeoutTask.chatId == chatId) {
                delTimeout = timeoutTask;
                break;
            }
        }

        if (delTimeout != null) {
            this.timeoutTasks.remove(delTimeout);
            this.handler.removeCallbacks(delTimeout);
        }

    }

    /**
     * Takes every task off the handler before clearing the list, so no posted task is left without
     * its list entry.
     */
    final void removeAllTimeouts() {
        Logger.info("AVChatManager", "remove all timeout");
        Iterator var1 = this.timeoutTasks.iterator();

        while (var1.hasNext()) {
            TimeoutTask timeoutTask = (TimeoutTask) var1.next();
            this.handler.removeCallbacks(timeoutTask);
        }

        this.timeoutTasks.clear();
    }

    /**
     * Builds the engine config from the current chat and joins its channel, returning false
     * without an engine or a current chat. The chat's config and then its extra config are parsed
     * into one AVChatConfig. The user id, the chat id as channel, the user types and the
     * encryption settings are then set on the resulting RtcConfig.
     */
    final boolean joinChannel() {
        Logger.info("AVChatManager", "join channel " + this.debugSuffix());
        if (this.rtcEngine == null) {
            Logger.error("AVChatManager", "join channel error, rtc engine is null");
            return false;
        } else if (this.currentChat == null) {
            Logger.error("AVChatManager", "join channel error, chat info is null");
            return false;
        } else {
            AVChatConfig config = new AVChatConfig();
            config.parseConfig(this.currentChat.getConfig());
            config.parseConfig(this.currentChat.getExtraConfig());
            this.rtcConfig = config.getRtcConfig();
            this.rtcConfig.userId = this.currentChat.getUserId();
            this.rtcConfig.channel = this.currentChat.getChatId();
            this.rtcConfig.userType = 2;
            this.rtcConfig.peerUserType = 2;
            // The token is the chat id's decimal digits as bytes in the default charset; for
            // example chat 123 gives the bytes of "123".
            this.rtcConfig.encryptToken = Long.toString(this.currentChat.getChatId()).getBytes();
            this.rtcConfig.encrypt_type = 0;
            final RtcParameters parameters = new RtcParameters();
            parameters.setBoolean("key_session_multi_mode", this.currentChat.isMultiMode());
            // Each server-record flag needs both the cached parameter and the chat config's record
            // switch. Example: serverAudioRecord true with isRecordEnabled false sends false.
            parameters.setBoolean("key_server_audio_record", this.serverAudioRecord && config.isRecordEnabled());
            parameters.setBoolean("key_server_video_record", this.serverVideoRecord && config.isRecordEnabled());
            parameters.setBoolean("key_server_record_speaker", this.serverRecordSpeaker && config.isRecordEnabled());
            parameters.setInteger("key_server_record_mode", this.serverRecordMode);

            // A failure to set parameters is only logged, and the join still goes ahead.
            try {
                this.rtcEngine.setParameters(parameters);
            } catch (Exception e) {
                Logger.error("AVChatManager", "join channel, set parameters exception: " + e.getMessage());
            }

            // The proxy fields are copied into the engine's own proxy type at each join.
            if (this.networkProxy != null) {
                RtcNetworkProxy rtcNetworkProxy = new RtcNetworkProxy();
                rtcNetworkProxy.scheme = this.networkProxy.scheme;
                rtcNetworkProxy.userName = this.networkProxy.userName;
                rtcNetworkProxy.userPassword = this.networkProxy.userPassword;
                rtcNetworkProxy.host = this.networkProxy.host;
                rtcNetworkProxy.port = this.networkProxy.port;
                this.rtcConfig.networkProxy = rtcNetworkProxy;
            }

            boolean joined = false;

            try {
                // Only IllegalArgumentException is caught; in that case joined stays false and
                // joinedChannel keeps its previous value.
                joined = this.rtcEngine.joinChannel(this.rtcConfig, this.callStartTime) == 0;
                this.joinedChannel = joined;
            } catch (IllegalArgumentException e) {
                Logger.error("AVChatManager", "join channel exception: " + e.getMessage());
            }

            if (joined) {
                Logger.info("AVChatManager", "join  channel success, " + this.currentChat.toString());
            } else {
                Logger.error("AVChatManager", "join channel failed!!");
            }

            // Queued per-uid events from the previous session are dropped whatever the join
            // result.
            this.pendingTasks.clear();
            return joined;
        }
    }

    /**
     * joinedChannel is cleared even when the engine reports failure; the chat records and mappings
     * are left alone.
     */
    final void leaveChannel() {
        Logger.info("AVChatManager", "leave channel " + this.debugSuffix());
        if (this.rtcEngine != null) {
            boolean success = this.rtcEngine.leaveChannel() == 0;
            this.joinedChannel = false;
            Logger.info("AVChatManager", "leave channel " + success);
        } else {
            Logger.warn("AVChatManager", "leave channel error, rtc engine is null!!");
        }

    }

    /**
     * Also records the current chat's type as video, while disableVideo records audio, so the chat
     * record follows the engine.
     */
    @Override
    public final boolean enableVideo() {
        Logger.info("AVChatManager", "enable video " + this.debugSuffix());
        if (this.rtcEngine == null) {
            Logger.error("AVChatManager", "rtc engine is null");
            return false;
        } else {
            this.rtcEngine.enableVideo();
            if (this.currentChat != null) {
                this.currentChat.updateChatType(AVChatType.VIDEO);
            }

            return true;
        }
    }

    @Override
    public final boolean disableVideo() {
        Logger.info("AVChatManager", "disable video " + this.debugSuffix());
        if (this.rtcEngine == null) {
            Logger.error("AVChatManager", "rtc engine is null");
            return false;
        } else {
            this.rtcEngine.disableVideo();
            if (this.currentChat != null) {
                this.currentChat.updateChatType(AVChatType.AUDIO);
            }

            return true;
        }
    }

    /**
     * Returns false when there is no engine; otherwise true exactly when the engine returns 0.
     */
    @Override
    public final boolean setChannelProfile(int profile) {
        Logger.info("AVChatManager", "setChannelProfile " + profile + this.debugSuffix());
        if (this.rtcEngine == null) {
            Logger.error("AVChatManager", "rtc engine is null");
            return false;
        } else {
            return this.rtcEngine.setChannelProfile(profile) == 0;
        }
    }

    @Override
    public final boolean setVideoQualityStrategy(int strategy) {
        Logger.info("AVChatManager", "setVideoQualityStrategy " + strategy + this.debugSuffix());
        if (this.rtcEngine == null) {
            Logger.error("AVChatManager", "rtc engine is null!!");
            return false;
        } else {
            return this.rtcEngine.setVideoQualityStrategy(strategy) == 0;
        }
    }

    private static <T> T requireNonNull(T obj, Object msg) {
        if (obj == null) {
            throw new NullPointerException(String.valueOf(msg));
        } else {
            return obj;
        }
    }

    /**
     * Convenience overloads that build an EngineConfig and defer to enableRtc(EngineConfig).
     */
    @Override
    public final boolean enableRtc() {
        return this.enableRtc((new EngineConfig.Builder()).build());
    }

    @Override
    public final boolean enableRtc(int osType) {
        return this.enableRtc((new EngineConfig.Builder()).osType(osType).build());
    }

    /**
     * Null addresses fall back to the privatization config read through the app context.
     */
    @Override
    public final boolean enableRtc(AVChatServerAddresses serverAddresses) {
        return this.enableRtc((new EngineConfig.Builder()).serverAddresses(toRtcServerAddresses(serverAddresses, AppContext.getContext())).build());
    }

    @Override
    public final boolean enableRtc(int osType, boolean lowEnergy) {
        return this.enableRtc((new EngineConfig.Builder()).osType(osType).lowEnergy(lowEnergy).build());
    }

    @Override
    public final boolean enableRtc(int osType, boolean lowEnergy, AVChatServerAddresses serverAddresses) {
        return this.enableRtc((new EngineConfig.Builder()).osType(osType).lowEnergy(lowEnergy).serverAddresses(toRtcServerAddresses(serverAddresses, AppContext.getContext())).build());
    }

    /**
     * Creates the engine only once. If it already exists, the call logs a warning and returns true
     * without applying the new config. It returns false when there is no application context or
     * creation throws. Engine events are wired to rtcEventHandler here.
     */
    @Override
    public final boolean enableRtc(EngineConfig config) {
        Logger.info("AVChatManager", "enableRtc " + this.debugSuffix());
        if (this.rtcEngine == null) {
            Context context = AppContext.getContext();
            if (context != null) {
                try {
                    this.rtcEngine = IRtcEngine.create(context, AppContext.getAppKey(), StatsReporterHolder.getInstance().getReportParam(StatsScene.AVCHAT), config, this.rtcEventHandler);
                } catch (Exception e) {
                    Logger.error("AVChatManager", "rtc engine create throw exception, e=" + e.getMessage());
                }
            } else {
                Logger.warn("AVChatManager", "enable rtc error: applicationContext is null!!");
            }
        } else {
            Logger.warn("AVChatManager", "rtc engine is already enabled!!!");
        }

        return this.rtcEngine != null;
    }

    /**
     * Copies the five server fields, or with null input loads addresses from
     * RtcPrivatizationConfig. A non-null result also sets the custom net-detect server for
     * AVChatNetDetector.
     */
    private static RtcServerAddresses toRtcServerAddresses(AVChatServerAddresses serverAddresses, Context context) {
        RtcServerAddresses result = null;
        if (serverAddresses != null) {
            result = new RtcServerAddresses();
            result.compatServer = serverAddresses.compatServer;
            result.functionServer = serverAddresses.functionServer;
            result.netDetectServer = serverAddresses.netDetectServer;
            result.roomServer = serverAddresses.roomServer;
            result.statisticsServer = serverAddresses.statisticsServer;
        } else {
            result = RtcPrivatizationConfig.getServerAddress(context);
        }

        if (result != null) {
            AVChatNetDetector.setCustomNetDetectServer(result.netDetectServer);
        }

        return result;
    }

    /**
     * Disposes the engine and drops the recording uid map but leaves the chat state alone; the
     * result is true because rtcEngine is null afterwards.
     */
    @Override
    public final boolean disableRtc() {
        Logger.info("AVChatManager", "disable rtc " + this.debugSuffix());
        if (this.rtcEngine != null) {
            this.rtcEngine.dispose();
            this.rtcEngine = null;
        } else {
            Logger.warn("AVChatManager", "rtc engine is already disabled!!!");
        }

        this.uidToAccountArray.clear();
        return this.rtcEngine == null;
    }

    /**
     * A null capturer throws NullPointerException when the engine exists; the engine receives the
     * capturer's asVideoCapturer result.
     */
    @Override
    public final boolean setupVideoCapturer(AVChatVideoCapturer capturer) {
        Logger.info("AVChatManager", "setupVideoCapturer " + this.debugSuffix());
        if (this.rtcEngine == null) {
            Logger.error("AVChatManager", "rtc engine is null");
            return false;
        } else {
            return this.rtcEngine.setupVideoCapturer(capturer.asVideoCapturer()) == 0;
        }
    }

    @Override
    public final boolean startVideoPreview() {
        Logger.info("AVChatManager", "start video preview " + this.debugSuffix());
        if (this.rtcEngine == null) {
            Logger.error("AVChatManager", "rtc engine is null");
            return false;
        } else {
            return this.rtcEngine.startVideoPreview() == 0;
        }
    }

    @Override
    public final boolean stopVideoPreview() {
        Logger.info("AVChatManager", "stop video preview " + this.debugSuffix());
        if (this.rtcEngine == null) {
            Logger.error("AVChatManager", "rtc engine is null");
            return false;
        } else {
            return this.rtcEngine.stopVideoPreview() == 0;
        }
    }

    private void removeChatInfo(long chatId) {
        Logger.info("AVChatManager", "remove chat info " + chatId);
        this.chatInfos.remove(chatId);
    }

    /**
     * Cancels the keep-calling and uid-query posts, drops all uid mappings, pending uids and
     * queued events, forgets currentChat and releases actionInProgress. It neither leaves the
     * channel nor removes the chat from chatInfos; removeSession pairs it with those steps.
     */
    final void clearCurrentChat() {
        Logger.info("AVChatManager", "remove current chat info");
        if (this.keepCallingTask != null) {
            this.handler.removeCallbacks(this.keepCallingTask);
        }

        if (this.queryUidTask != null) {
            this.handler.removeCallbacks(this.queryUidTask);
        }

        this.pendingUids.clear();
        this.accountToUid.clear();
        this.uidToAccount.clear();
        this.pendingTasks.clear();
        this.currentChat = null;
        this.actionInProgress.set(false);
    }

    @Override
    public final long getCurrentChatId() {
        return this.currentChat == null ? 0L : this.currentChat.getChatId();
    }

    /**
     * Only accounts of the current chat are mapped. A null account returns null before reaching
     * the map, since ConcurrentHashMap rejects null keys.
     */
    @Override
    public final Long getUidByAccount(String account) {
        return account == null ? null : this.accountToUid.get(account);
    }

    /**
     * Merges the new entries in both directions. Then, if any events are queued, it visits every
     * mapped uid, not only the new ones, running and emptying each queue. Example: mapping {bob=9}
     * arrives while two results for uid 9 are queued; both run in arrival order and find bob.
     */
    private void updateAccountMappings(final Map<String, Long> mappings) {
        this.accountToUid.putAll(mappings);
        Iterator var2 = mappings.keySet().iterator();

        while (var2.hasNext()) {
            String key = (String) var2.next();
            Long id = mappings.get(key);
            this.uidToAccount.put(id, key);
        }

        // run the tasks that waited for the account of a uid
        if (!this.pendingTasks.isEmpty()) {
            for (Long uid : this.uidToAccount.keySet()) {
                ArrayList<Runnable> runnables = this.pendingTasks.get(uid);
                if (runnables != null && !runnables.isEmpty()) {
                    Iterator var5 = runnables.iterator();

                    while (var5.hasNext()) {
                        Runnable runnable = (Runnable) var5.next();
                        runnable.run();
                    }

                    runnables.clear();
                }
            }
        }

    }

    /**
     * Always records the chat in chatInfos, but makes it current only when nothing is current.
     * Adopting clears pendingUids and loads the chat's own account-uid map. Returns whether it
     * adopted the chat.
     */
    private boolean setCurrentChat(AVChatData2 chat) {
        this.chatInfos.put(chat.getChatId(), chat);
        if (this.currentChat != null) {
            return false;
        }

        this.currentChat = chat;
        this.pendingUids.clear();
        this.updateAccountMappings(chat.getAccountUidMap());
        return true;
    }

    /**
     * Expects currentChat to be set; when the chat has keep-calling targets, one keep-calling send
     * is scheduled 5000 ms later.
     */
    private void startKeepCalling() {
        if (this.currentChat.getKeepCallingTargets() != null && this.currentChat.getKeepCallingTargets().size() > 0) {
            this.handler.postDelayed(this.keepCallingTask, 5000L);
        }
    }

    /**
     * Logs the given message and returns false when no chat is current.
     */
    private boolean hasCurrentChat(String errorMessage) {
        boolean hasChat = this.currentChat != null;
        if (!hasChat) {
            notifyFailed(null, -1);
            Logger.error("AVChatManager", errorMessage);
        }

        return hasChat;
    }

    /**
     * Runs when login will not resume. It cancels timers and server observers, clears current
     * state, then leaves and disposes the engine, so enableRtc is needed before the next call.
     * Records in chatInfos stay where they are.
     */
    private void forceInterrupt() {
        Logger.error("AVChatManager", "force interrupted!!");
        this.removeAllTimeouts();
        this.registerRemoteObservers(false);
        this.clearCurrentChat();
        this.leaveAndDestroyRtc();
    }

    /**
     * All steps share one try block, so an exception skips the later steps, including disableRtc,
     * and is only logged.
     */
    private void leaveAndDestroyRtc() {
        Logger.info("AVChatManager", "leaveAndDestroyRtc");
        try {
            this.stopVideoPreview();
            this.disableVideo();
            this.leaveChannel();
            this.disableRtc();
        } catch (Exception e) {
            Logger.warn("AVChatManager", "leaveAndDestroyRtc ex: " + e.getMessage());
        }
    }

    /**
     * Appended to log lines to show which thread made the call.
     */
    private static String debugSuffix() {
        return " @[name=" + Thread.currentThread().getName() + ", id=" + Thread.currentThread().getId() + "]";
    }

    /**
     * Sends the mapping as a Pair with "none" under a specialized statistics key; an empty mapping
     * is skipped.
     */
    private void reportFeatureStatistics(String mapping) {
        if (!TextUtils.isEmpty(mapping)) {
            this.applyParameter(AVChatParameters.Key.createSpecializedKey("key_sdk_feature_statistics"), Pair.create(mapping, "none"));
        }
    }

    /**
     * Adapts a service RequestCallback to an AVChatCallback, which may be null, and logs the
     * outcome under tag; an empty tag suppresses the log line.
     */
    private final class ChatRequestCallback implements RequestCallback<Void> {
        private AVChatCallback<Void> callback;
        private String tag;

        ChatRequestCallback(AVChatCallback<Void> callback, String tag) {
            this.callback = callback;
            this.tag = tag;
        }

        public final void onSuccess(Void aVoid) {
            notifySuccess(this.callback, null);
            if (!TextUtils.isEmpty(this.tag)) {
                Logger.info("AVChatManager", this.tag + " success");
            }

        }

        public final void onFailed(int code) {
            notifyFailed(this.callback, code);
            if (!TextUtils.isEmpty(this.tag)) {
                Logger.error("AVChatManager", this.tag + " failed, code=" + code);
            }

        }

        public final void onException(Throwable exception) {
            notifyException(this.callback, exception);
            if (!TextUtils.isEmpty(this.tag)) {
                Logger.info("AVChatManager", this.tag + " throws exception, e=" + exception.getMessage());
            }

        }
    }

    /**
     * Posted by setupTimeoutTask. When it fires it removes its chat's session, then tells timeout
     * observers the chat id. It does not take itself out of timeoutTasks, but the removeTimeout
     * call inside removeSession does.
     */
    private final class TimeoutTask implements Runnable {
        private long chatId;

        TimeoutTask(long chatId) {
            this.chatId = chatId;
        }

        @Override
        public final void run() {
            Logger.info("AVChatManager", "notify timeout [" + this.chatId + "]");
            removeSession(this.chatId);
            dispatchEvent(timeoutObservers, this.chatId);
        }
    }

    /**
     * Holds the single instance, created when InstanceHolder is first loaded, using AppContext's
     * context. If that context is still null then, the constructor throws NullPointerException.
     */
    public static final class InstanceHolder {
        public static final AVChatManagerImpl instance = new AVChatManagerImpl(AppContext.getContext());

    }
}
