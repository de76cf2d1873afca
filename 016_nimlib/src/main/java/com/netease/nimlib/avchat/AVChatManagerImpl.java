/*
 * Joins IM signalling with a native RTC engine to run one-to-one calls and named rooms. call2,
 * accept2 and joinRoom2 first get an AVChatDataImpl from AVChatService. trySetCurrentChat then
 * claims the single current-chat slot, and joinRtcChannel turns the chat's config into an
 * RtcConfig and joins the engine channel. removeSession undoes all of this when a hang-up, reject,
 * timeout or failure arrives. Engine events reach rtcEventHandler, which turns numeric uids into
 * accounts through two maps; events for uids not yet mapped are queued or retried. Timeouts,
 * keep-calling retries and uid queries run on a main-looper Handler, and enableRtc must succeed
 * before any call or room can start.
 */
package com.netease.nimlib.avchat;

import android.content.Context;
import android.os.Handler;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.LongSparseArray;
import android.util.Pair;

import com.netease.nimlib.NimConfig;
import com.netease.nimlib.avchat.utils.Compatibility;
import com.netease.nimlib.avchat.config.RtcConfigParser;
import com.netease.nimlib.avchat.config.ServerConfigLoader;
import com.netease.nimlib.avchat.biz.request.avchat.AVChatNewLoginConfigRequest;
import com.netease.nimlib.avchat.biz.response.avchat.AVChatNewLoginConfigResponse;
import com.netease.nimlib.biz.RequestDispatcher;
import com.netease.nimlib.biz.response.Response;
import com.netease.nimlib.biz.task.RequestTask;
import com.netease.nimlib.log.NimLog;
import com.netease.nimlib.config.appkey.AppKeyResolver;
import com.netease.nimlib.config.appkey.AppKeyType;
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
import com.netease.nimlib.sdk.avchat.IAVChatPlayAudioCallBack;
import com.netease.nimlib.sdk.avchat.IAVChatRecordObserver;
import com.netease.nimlib.sdk.avchat.IAVChatRemoteAudioCallBack;
import com.netease.nimlib.sdk.avchat.constant.AVChatEventType;
import com.netease.nimlib.sdk.avchat.constant.AVChatType;
import com.netease.nimlib.sdk.avchat.model.AVChatAudioFrame;
import com.netease.nimlib.sdk.avchat.model.AVChatCalleeAckEvent;
import com.netease.nimlib.sdk.avchat.model.AVChatChannelInfo;
import com.netease.nimlib.sdk.avchat.model.AVChatCommonEvent;
import com.netease.nimlib.sdk.avchat.model.AVChatControlEvent;
import com.netease.nimlib.sdk.avchat.model.AVChatData;
import com.netease.nimlib.sdk.avchat.model.AVChatEngineConfig;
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
import com.netease.nimlib.util.CollectionUtils;
import com.netease.nrtc.engine.rawapi.IRtcEngine;
import com.netease.nrtc.engine.rawapi.IRtcEventHandler;
import com.netease.nrtc.engine.rawapi.IRtcRoomServerHandler;
import com.netease.nrtc.engine.rawapi.RtcConfig;
import com.netease.nrtc.engine.rawapi.RtcNetworkProxy;
import com.netease.nrtc.engine.rawapi.RtcParameters;
import com.netease.nrtc.engine.rawapi.RtcPrivatizationConfig;
import com.netease.nrtc.engine.rawapi.RtcServerAddresses;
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
 * Reached only through InstanceHolder.instance because the constructor is private. All chat state
 * lives in instance fields that many callbacks share: the current chat, the chat map, the
 * account/uid maps and the pending queues.
 */
public class AVChatManagerImpl extends AVChatManager {

    private final String TAG = "AVChatManager";

    //observer lists

    private List<Observer<AVChatData>> incomingCallObservers = new CopyOnWriteArrayList<>();
    /**
     * Every observer list is copy-on-write, so the dispatch loops can iterate while observers
     * register or unregister. The frame-filter callbacks in rtcEventHandler consult only the first
     * entry of this list.
     */
    private List<AVChatStateObserverLite> stateObservers = new CopyOnWriteArrayList<>();
    private List<Observer<AVChatOnlineAckEvent>> onlineAckObservers = new CopyOnWriteArrayList<>();
    private List<Observer<AVChatCommonEvent>> hangUpObservers = new CopyOnWriteArrayList<>();
    private List<Observer<AVChatControlEvent>> controlObservers = new CopyOnWriteArrayList<>();
    private List<Observer<AVChatCalleeAckEvent>> calleeAckObservers = new CopyOnWriteArrayList<>();
    /**
     * Timeout observers receive the chat id whose 45-second timer expired.
     */
    private List<Observer<Long>> timeoutObservers = new CopyOnWriteArrayList<>();
    private List<IAVChatRecordObserver> recordObservers = new CopyOnWriteArrayList<>();

    /**
     * Set to true the first time a timeout observer registers and never set back to false here.
     * Until that happens, scheduleTimeout and scheduleCalleeTimeout schedule nothing.
     */
    private boolean timeoutEnabled = false;
    private boolean channelJoined;
    /**
     * Replaced on every joinRtcChannel. handleReloginCallback later overwrites its turn, proxy and
     * reproxy lists in place.
     */
    private RtcConfig rtcConfig = new RtcConfig();
    private IRtcEngine rtcEngine;
    /**
     * One frame object reused for every video-filter callback, so filtering does not allocate a
     * wrapper per frame.
     */
    private AVChatVideoFrame videoFrameCache;
    /**
     * Uids the engine reported as joined before their account was known. queryUidRunnable polls
     * for them, and accountMappingObserver replays their join events once a mapping arrives.
     */
    private Vector<Long> pendingUids = new Vector<>();
    /**
     * Bound to the main looper, so every posted or delayed task here (timeouts, keep-calling, uid
     * queries, incoming calls) runs on the main thread.
     */
    private Handler mainHandler;
    /**
     * The one active chat; null means idle, and getCurrentChatId then reports 0. trySetCurrentChat
     * refuses a second chat while this is set.
     */
    private AVChatDataImpl currentChatInfo;
    /**
     * Every chat this side knows about, including incoming calls not yet accepted. When
     * removeSession empties it, the remote signalling observers are unregistered.
     */
    private Map<Long, AVChatDataImpl> chatInfoMap = new ConcurrentHashMap<>();
    private List<CallTimeoutTask> timeoutTasks = new CopyOnWriteArrayList<>();
    /**
     * Chat ids whose incoming call was already handled once. It stops repeated notifications of
     * the same call from scheduling a second timeout.
     */
    private List<Long> incomingChatIds = new ArrayList<>();
    /**
     * Non-null while a call or room-join request is in flight. call2 and joinRoom2 refuse to start
     * while either is set. The success handlers treat a null field as a cancel made by hangUp2 or
     * leaveRoom2.
     */
    private AbortableFuture<AVChatDataImpl> callFuture;
    private AbortableFuture<AVChatDataImpl> joinRoomFuture;


    /** map server account name to client uid.
     *  key is account name and value is uid. */
    private Map<String, Long> accountToUid = new ConcurrentHashMap<>();

    /** map client uid to server account name. */
    private Map<Long, String> uidToAccount = new ConcurrentHashMap<>();

    /** map uid to account for the AV recordings that were started. */
    private LongSparseArray<String> recordingAccounts = new LongSparseArray<>();
    /**
     * Copied into RtcConfig only inside joinRtcChannel, so a new proxy takes effect at the next
     * join, not on a channel already joined.
     */
    private AVChatNetworkProxy networkProxy;

    /**
     * Claimed by accept2, and by the reject branch of hangUpChat, with compareAndSet. Only
     * resetCurrentChat puts it back to false, so one accept or reject can be in flight until the
     * session ends.
     */
    private final AtomicBoolean operationInProgress = new AtomicBoolean(false);
    /**
     * These five values mirror parameters the app set through setParameters or setParameter.
     * cacheParameterFlags fills them, and joinRtcChannel applies them when the next channel is
     * joined.
     */
    private boolean serverAudioRecord = false;
    private boolean serverVideoRecord = false;
    private boolean serverRecordSpeaker = false;
    private int serverRecordMode = 0;
    private boolean sessionLiveMode = false;
    /**
     * Taken at the start of call2, accept2 and joinRoom2, then passed to the engine's joinChannel,
     * so the engine gets the moment the user acted, before the signalling round trip.
     */
    private long startTime;

    /**
     * Adapts a service RequestCallback<Void> to an AVChatCallback that may be null, and logs the
     * outcome under the given tag. An empty tag suppresses logging.
     */
    private class ActionCallback implements RequestCallback<Void> {
        private AVChatCallback<Void> callback;
        private String tag;

        ActionCallback(AVChatCallback<Void> callback, String tag) {
            this.callback = callback;
            this.tag = tag;
        }

        @Override
        public void onSuccess(Void aVoid) {
            notifyCallbackSuccess(callback, null);
            if (!TextUtils.isEmpty(tag)) {
                NimLog.info(TAG, tag + " success");
            }
        }

        @Override
        public void onFailed(int code) {
            notifyCallbackFailed(callback, code);
            if (!TextUtils.isEmpty(tag)) {
                NimLog.error(TAG, tag + " failed, code=" + code);
            }
        }

        @Override
        public void onException(Throwable exception) {
            notifyCallbackException(callback, exception);
            if (!TextUtils.isEmpty(tag)) {
                NimLog.info(TAG, tag + " throws exception, e=" + exception.getMessage());
            }
        }
    }

    /**
     * Posted with a 45-second delay per chat id. When it runs, the chat's session is removed
     * first, and then the timeout observers get the id. cancelTimeout finds the task again by
     * matching chatId.
     */
    private class CallTimeoutTask implements Runnable {
        private long chatId;

        CallTimeoutTask(long chatId) {
            this.chatId = chatId;
        }

        @Override
        public void run() {
            NimLog.info(TAG, "notify timeout [" + chatId + "]");
            // The session is torn down before observers hear of the timeout, so a listener that
            // asks for the current chat already sees it gone.
            removeSession(chatId);
            dispatchEvent(timeoutObservers, chatId);
        }
    }

    /**
     * Needs a Context only for its main looper; all later delayed work goes through this Handler.
     */
    private AVChatManagerImpl(Context context) {
        mainHandler = new Handler(context.getMainLooper());
    }

    /**
     * Adds or removes six service observers at once: callee ack, hang-up, control, online status,
     * account/uid mapping and online ack. It is called with true when a call, room join or
     * incoming call starts, and with false when the chat map empties or the user is kicked out.
     */
    private void registerRemoteObservers(boolean flag) {
        NimLog.info(TAG, "register remote observer " + flag);

        NIMClient.getService(AVChatObserver.class).observeCalleeAckNotification(calleeAckObserver, flag);
        NIMClient.getService(AVChatObserver.class).observeHangUpNotification(hangUpObserver, flag);
        NIMClient.getService(AVChatObserver.class).observeControlNotification(controlObserver, flag);
        NIMClient.getService(AuthServiceObserver.class).observeOnlineStatus(onlineStatusObserver, flag);
        NIMClient.getService(AVChatObserver.class).observeUserAccountUidMappingNotification(accountMappingObserver, flag);
        NIMClient.getService(AVChatObserver.class).observeOnlineAckNotification(onlineAckObserver, flag);
    }

    /**
     * Holder idiom. The instance is built when InstanceHolder is first touched, and class
     * initialisation makes that happen once across threads. NimConfig.getContext() must be
     * non-null by then because the constructor reads its main looper.
     */
    public static class InstanceHolder {
        public final static AVChatManagerImpl instance = new AVChatManagerImpl(NimConfig.getContext());
    }

    /**
     * Outgoing one-to-one call. It records the start time, checks compatibility and whether this
     * side is idle, and asks the service to call. On success it claims the current-chat slot,
     * joins the engine channel, and starts keep-calling and the timeout. A busy state is reported
     * with failure code 9.
     */
    @Override
    public void call2(final String account, final AVChatType type, AVChatNotifyOption notifyOption,
                             final AVChatCallback<AVChatData> callback) {
        // A forced keep-calling option is reported as a feature statistic through applyParameter
        // before any other check runs.
        if (notifyOption != null && notifyOption.forceKeepCalling) {
            reportFeature("feature_statistics_keep_calling", null);
        }
        NimLog.info(TAG, "call2 " + getThreadTag());
        startTime = SystemClock.elapsedRealtime();
        if (!Compatibility.isCompatible(16)) {
            notifyCallbackFailed(callback, -10);
            return;
        }
        // Busy means a current chat exists or a call or room-join request is still in flight. In
        // that case control falls through to the failure with code 9 below.
        if (getCurrentChatId() == 0 && callFuture == null && joinRoomFuture == null) {
            if (rtcEngine == null) {
                NimLog.error(TAG, "call2 error, rtc engine is null");
                RuntimeException exception = new RuntimeException("rtc engine is null, please call enableRtc()");
                notifyCallbackException(callback, exception);
                return;
            }

            // The latest LBS/TURN detection results are sent as JSON with the call request.
            callFuture = NIMClient.getService(AVChatService.class).call(account, type,
                    notifyOption, LbsTurnDetector.getInstance().getResultsJson());
            callFuture.setCallback(new RequestCallback<AVChatDataImpl>() {
                @Override
                public void onSuccess(AVChatDataImpl chatInfo) {
                    NimLog.info(TAG, "call2 onSuccess");
                    // hangUp2 with id 0 clears callFuture and detaches this callback. This check
                    // covers a response that still gets through after that, so a call the user
                    // abandoned never joins a channel.
                    if (callFuture == null) {
                        NimLog.info(TAG, "User has hangup");
                        return;
                    }
                    callFuture = null;

                    if (chatInfo == null) {
                        NimLog.info(TAG, "call2 onSuccess，but info is null");
                        return;
                    }
                    // trySetCurrentChat puts the chat into chatInfoMap even when it returns false,
                    // so a refused chat stays in the map.
                    if (!trySetCurrentChat(chatInfo)) {
                        notifyCallbackFailed(callback, 9);
                        NimLog.info(TAG, "call2 failed，busy");
                        return;
                    }

                    chatInfo.setCallType(type);
                    chatInfo.setAccount(account);

                    // Returns false if the engine is gone or joinChannel does not return 0. In
                    // either case the session is torn down below and the caller gets -1.
                    boolean joinFlag = joinRtcChannel();
                    NimLog.info(TAG, "joinChannel " + joinFlag);
                    if (joinFlag) {
                        // Runs only after a successful join: signalling observers, then the
                        // keep-calling loop (a no-op without keep-calling accounts), then the
                        // 45-second timeout, and last the caller's success callback.
                        registerRemoteObservers(true);
                        scheduleKeepCalling();
                        scheduleTimeout(chatInfo.getChatId());
                        notifyCallbackSuccess(callback, chatInfo);
                        NimLog.info(TAG, "call success");
                    } else {
                        removeSession(chatInfo.getChatId());
                        notifyCallbackFailed(callback, -1);
                        NimLog.info(TAG, "call startEngine failed");
                    }
                }

                @Override
                public void onFailed(int code) {
                    callFuture = null;
                    notifyCallbackFailed(callback, code);
                    NimLog.info(TAG, "call failed " + code);
                }

                @Override
                public void onException(Throwable exception) {
                    callFuture = null;
                    notifyCallbackException(callback, exception);
                    NimLog.info(TAG, "call ex " + exception.getMessage());
                }
            });
            return;
        }
        notifyCallbackFailed(callback, 9);
        NimLog.info(TAG, "call2 busy");
    }

    /**
     * Answers an incoming call held in chatInfoMap. The call must be one-to-one (no channel name),
     * this side must be idle and the engine must exist. If the service accepts, the chat becomes
     * current and the channel is joined. Any failure after the request went out removes the
     * session.
     */
    @Override
    public void accept2(final long chatId, final AVChatCallback<Void> callback) {
        NimLog.info(TAG, "accept2 " + chatId + getThreadTag());
        startTime = SystemClock.elapsedRealtime();
        final AVChatDataImpl chatInfo = chatInfoMap.get(chatId);
        if (chatInfo == null) {
            notifyCallbackFailed(callback, -1);
            NimLog.info(TAG, "accept error, chat info is null ");
            return;
        }
        // The callee timeout is cancelled before the other checks, so even an accept that fails
        // below stops this chat from timing out.
        cancelTimeout(chatId);
        // A chat with a channel name came from a room and cannot be accepted; the caller gets -2.
        if (!TextUtils.isEmpty(chatInfo.getChannelName())) {
            notifyCallbackFailed(callback, -2);
            NimLog.info(TAG, "accept error, chat is meeting ");
            return;
        }
        if (getCurrentChatId() != 0) {
            notifyCallbackFailed(callback, 9);
            NimLog.info(TAG, "accept2 busy");
            return;
        }

        if (rtcEngine == null) {
            NimLog.error(TAG, "accept2 error, rtc engine is null");
            RuntimeException exception = new RuntimeException("rtc engine is null, please call enableRtc()");
            notifyCallbackException(callback, exception);
            return;
        }

        // If another accept or a reject already holds the flag, this returns without calling the
        // callback. The flag is released only by resetCurrentChat.
        if (!operationInProgress.compareAndSet(false, true)) {
            return;
        }

        // Sends the accept with the current LBS/TURN results. Everything after it runs in the
        // service callback.
        NIMClient.getService(AVChatService.class).accept(chatInfo,
                LbsTurnDetector.getInstance().getResultsJson()).setCallback(new RequestCallback<Void>() {
            @Override
            public void onSuccess(Void aVoid) {
                if (!trySetCurrentChat(chatInfo)) {
                    notifyCallbackFailed(callback, 9);
                    NimLog.error(TAG, "accept2 chat failed!");
                    return;
                }
                boolean res = joinRtcChannel();

                NimLog.info(TAG, "joinChannel " + res);
                if (res) {
                    notifyCallbackSuccess(callback, null);
                    NimLog.info(TAG, "accept success");
                } else {
                    removeSession(chatId);
                    notifyCallbackFailed(callback, -1);
                    NimLog.info(TAG, "accept failed");
                }
            }

            @Override
            public void onFailed(int i) {
                removeSession(chatId);
                notifyCallbackFailed(callback, i);
                NimLog.info(TAG, "accept failed " + i);
            }

            @Override
            public void onException(Throwable throwable) {
                removeSession(chatId);
                notifyCallbackException(callback, throwable);
                NimLog.info(TAG, "accept exception " + throwable.getMessage());
            }
        });
    }

    /**
     * Id 0 stands for an outgoing call whose call2 response has not arrived yet. Only that pending
     * request can be cancelled; with nothing pending, the callback gets an exception. Any other id
     * goes to hangUpChat.
     */
    @Override
    public void hangUp2(long chatId, AVChatCallback<Void> callback) {
        NimLog.info(TAG, "hangUp2 " + chatId + " " + getThreadTag());

        if (chatId == 0) {
            if ((callFuture != null)) {
                NimLog.info(TAG, "hang up before call has response, now abort call and hang up automatically");
                // The callback is detached before abort, so the aborted request cannot report back
                // through call2's handler.
                callFuture.setCallback(null);
                callFuture.abort();
                callFuture = null;
                notifyCallbackSuccess(callback, null);
            } else {
                NimLog.info(TAG, "hang up error, Can not find call with ID " + 0);
                notifyCallbackException(callback, new RuntimeException("Can not find call with ID " + 0));
            }
        } else {
            hangUpChat(chatId, callback);
        }
    }

    /**
     * An unknown chat id counts as already hung up and reports success. Room chats are refused,
     * since leaveRoom2 ends those.
     */
    private void hangUpChat(long chatId, AVChatCallback<Void> callback) {
        final AVChatDataImpl chatInfo = chatInfoMap.get(chatId);
        if (chatInfo == null) {
            notifyCallbackSuccess(callback, null);
            NimLog.info(TAG, "hangUp2 error, chat info is null ");
            return;
        }
        if (!TextUtils.isEmpty(chatInfo.getChannelName())) {
            notifyCallbackException(callback, new RuntimeException("hangUp2 error, chat is meeting "));
            NimLog.info(TAG, "hangUp2 error, chat is meeting ");
            return;
        }
        // A callee sends reject only if it can still claim operationInProgress. Once accept2 has
        // claimed it, even a callee sends a plain hang-up. For example, a callee who accepted and
        // then hangs up sends hangUp, while one who never accepted sends reject. A caller always
        // sends hangUp.
        if (chatInfo.isCallee() && operationInProgress.compareAndSet(false, true)) {
            NIMClient.getService(AVChatService.class).reject(chatInfo,
                    LbsTurnDetector.getInstance().getResultsJson()).setCallback(new ActionCallback(callback, "reject"));
        } else {
            NIMClient.getService(AVChatService.class).hangUp(chatId).setCallback(
                    new ActionCallback(callback, "hang up"));
        }
        // Local teardown does not wait for the server; the session is removed right after the
        // request is sent, whatever its outcome.
        removeSession(chatId);
    }

    /**
     * Sends a control byte for a chat through the service. Id 0 fails at once with -1. The request
     * result goes to the callback.
     */
    @Override
    public void sendControlCommand(long chatID, byte controlCommand, final AVChatCallback<Void> callBack) {
        NimLog.info(TAG, "sendControlCommand " + chatID + "#" + controlCommand + getThreadTag());
        if (chatID == 0) {
            notifyCallbackFailed(callBack, -1);
            NimLog.info(TAG, "sendControlCommand request failed, chatId error");
            return;
        }
        reportFeature("feature_statistics_call_control", null);
        NIMClient.getService(AVChatService.class).sendControlCommand(
                chatID, controlCommand).setCallback(new RequestCallback<Void>() {
            @Override
            public void onSuccess(Void aVoid) {
                notifyCallbackSuccess(callBack, null);
                NimLog.info(TAG, "sendControlCommand request success");
            }

            @Override
            public void onFailed(int i) {
                notifyCallbackFailed(callBack, i);
                NimLog.info(TAG, "sendControlCommand request failed, code=" + i);
            }

            @Override
            public void onException(Throwable throwable) {
                notifyCallbackException(callBack, throwable);
                NimLog.info(TAG, "sendControlCommand request throws exception, e=" + throwable.getMessage());
            }
        });
        // Sending command 9 ends the local session right away, the same command the control
        // observer treats as busy when it arrives from the peer.
        if (controlCommand == 9) {
            removeSession(chatID);
        }
    }

    @Override
    public void createRoom(String room, String extra, AVChatCallback<AVChatChannelInfo> callback) {
        createRoom(room, extra, null, callback);
    }

    /**
     * Only asks the service to create a named channel with optional live-task configs; it joins
     * nothing and needs no engine, so joinRoom2 must follow.
     */
    @Override
    public void createRoom(String room, String extra, List<AVChatLiveTaskConfig> liveTaskConfigs,
                            final AVChatCallback<AVChatChannelInfo> callback) {
        NimLog.info(TAG, "createRoom " + room + getThreadTag());
        if (!Compatibility.isCompatible(16)) {
            notifyCallbackFailed(callback, -10);
            return;
        }
        NIMClient.getService(AVChatService.class).createChannelByName(room, true, extra,
                liveTaskConfigs).setCallback(new RequestCallback<AVChatChannelInfoImpl>() {
            @Override
            public void onSuccess(AVChatChannelInfoImpl channelCreateResult) {
                notifyCallbackSuccess(callback, channelCreateResult);
            }

            @Override
            public void onFailed(int i) {
                notifyCallbackFailed(callback, i);
            }

            @Override
            public void onException(Throwable throwable) {
                notifyCallbackException(callback, throwable);
            }
        });
    }

    /**
     * Joins a named room. It follows the same busy and engine checks as call2, and uses the cached
     * sessionLiveMode flag in the join request. On success it claims the current-chat slot, names
     * the chat after the room and joins the engine channel. No timeout or keep-calling is
     * scheduled for rooms.
     */
    @Override
    public void joinRoom2(final String room, final AVChatType type, final AVChatCallback<AVChatData> callback) {
        NimLog.info(TAG, "joinRoom2 " + room + getThreadTag());
        startTime = SystemClock.elapsedRealtime();
        if (!Compatibility.isCompatible(16)) {
            notifyCallbackFailed(callback, -10);
            return;
        }
        if (getCurrentChatId() == 0 && callFuture == null && joinRoomFuture == null) {
            if (rtcEngine == null) {
                NimLog.error(TAG, "joinRoom2 error, rtc engine is null");
                RuntimeException exception = new RuntimeException("rtc engine is null, please call enableRtc()");
                notifyCallbackException(callback, exception);
                return;
            }
            joinRoomFuture = NIMClient.getService(AVChatService.class).joinChannelByName(
                    room, sessionLiveMode, LbsTurnDetector.getInstance().getResultsJson());
            joinRoomFuture.setCallback(new RequestCallback<AVChatDataImpl>() {
                @Override
                public void onSuccess(AVChatDataImpl chatInfo) {
                    NimLog.info(TAG, "joinRoom2 onSuccess");
                    if (joinRoomFuture == null) {
                        NimLog.info(TAG, "User has leave room");
                        return;
                    }
                    joinRoomFuture = null;

                    if (!trySetCurrentChat(chatInfo)) {
                        notifyCallbackFailed(callback, 9);
                        NimLog.info(TAG, "joinRoom2 failed");
                        return;
                    }

                    chatInfo.setCallType(type);
                    // Setting the channel name marks this chat as a room; accept2, hangUpChat,
                    // disableRtc and leaveRoom2 all branch on that name.
                    chatInfo.setChannelName(room);

                    boolean res = joinRtcChannel();
                    if (res) {
                        registerRemoteObservers(true);
                        notifyCallbackSuccess(callback, chatInfo);
                        NimLog.info(TAG, "joinRoom2 success");
                    } else {
                        removeSession(chatInfo.getChatId());
                        notifyCallbackFailed(callback, -1);
                        NimLog.info(TAG, "joinRoom2 failed");
                    }
                }

                @Override
                public void onFailed(int i) {
                    joinRoomFuture = null;
                    notifyCallbackFailed(callback, i);
                    NimLog.info(TAG, "joinRoom2 failed " + i);
                }

                @Override
                public void onException(Throwable throwable) {
                    joinRoomFuture = null;
                    notifyCallbackException(callback, throwable);
                    NimLog.error(TAG, "joinRoom2 failed " + throwable.getMessage());
                }
            });
            return;
        }
        notifyCallbackFailed(callback, 9);
        NimLog.info(TAG, "joinRoom2 busy");
    }

    /**
     * Used when the user is kicked out: stop preview, disable video, leave the channel, then
     * dispose the engine. An exception at any step skips the remaining steps and is only logged.
     */
    private void leaveAndDestroyRtc() {
        NimLog.info(TAG, "leaveAndDestroyRtc");
        try {
            stopVideoPreview();
            disableVideo();
            leaveRtcChannel();
            disableRtc();
        } catch (Exception e) {
            NimLog.warn(TAG, "leaveAndDestroyRtc ex: " + e.getMessage());
        }
    }

    /**
     * Ends the room only when the name matches the current chat's channel. A pending join request
     * is aborted first, even if the name does not match, and the room then reports "not exist".
     */
    @Override
    public void leaveRoom2(String room, AVChatCallback<Void> callback) {
        NimLog.info(TAG, "leaveRoom2 " + room + getThreadTag());
        if (TextUtils.isEmpty(room)) {
            RuntimeException exception = new RuntimeException("leave room exception, room name is null");
            notifyCallbackException(callback, exception);
            return;
        }

        // Unlike hangUp2, this aborts before detaching the callback, and then clears the field so
        // joinRoom2's handler treats any late response as cancelled.
        if (joinRoomFuture != null) {
            joinRoomFuture.abort();
            joinRoomFuture.setCallback(null);
            joinRoomFuture = null;
        }
        if (currentChatInfo != null && room.equals(currentChatInfo.getChannelName())) {
            removeSession(currentChatInfo.getChatId());
            notifyCallbackSuccess(callback, null);
        } else {
            NimLog.info(TAG, "leaveRoom " + room + "exception:room " + room + " not exist.");
            RuntimeException exception = new RuntimeException("room " + room + " not exist.");
            notifyCallbackException(callback, exception);
        }
    }

    /**
     * Throws NullPointerException when the engine is absent, so flags are cached only once an
     * engine exists. Recording and live-mode keys are remembered here because joinRtcChannel sets
     * them again at join time.
     */
    @Override
    public void setParameters(AVChatParameters parameters) throws IllegalArgumentException {
        NimLog.info(TAG, "set parameters " + getThreadTag());
        requireNonNull(rtcEngine, "rtc engine is null");

        cacheParameterFlags(parameters);
        if (rtcEngine != null) {
            rtcEngine.setParameters(parameters.getRawParameters());
        }
    }

    /**
     * Builds a one-key parameter set and caches its flags. Unlike setParameters it does not
     * require an engine; without one, only the cached flags change. reportFeature relies on this.
     */
    private <T> void applyParameter(AVChatParameters.Key<T> key, T value) throws IllegalArgumentException {
        AVChatParameters p = new AVChatParameters();
        p.set(key, value);
        cacheParameterFlags(p);
        if (rtcEngine != null) {
            rtcEngine.setParameters(p.getRawParameters());
        }
    }

    /**
     * Only keys present in the set overwrite the cached values. For example, a set holding only
     * key_server_audio_record changes serverAudioRecord and leaves the other four unchanged.
     */
    private void cacheParameterFlags(AVChatParameters parameters) {
        RtcParameters rtcParameters = parameters.getRawParameters();
        if (rtcParameters.containsKey("key_server_audio_record")) {
            serverAudioRecord = parameters.getBoolean(AVChatParameters.KEY_SERVER_AUDIO_RECORD);
        }

        if (rtcParameters.containsKey("key_server_video_record")) {
            serverVideoRecord = parameters.getBoolean(AVChatParameters.KEY_SERVER_VIDEO_RECORD);
        }

        if (rtcParameters.containsKey("key_server_record_speaker")) {
            serverRecordSpeaker = parameters.getBoolean(AVChatParameters.KEY_SERVER_RECORD_SPEAKER);
        }

        if (rtcParameters.containsKey("key_server_record_mode")) {
            serverRecordMode = parameters.getInteger(AVChatParameters.KEY_SERVER_RECORD_MODE);
        }

        if (rtcParameters.containsKey("key_session_live_mode")) {
            sessionLiveMode = parameters.getBoolean(AVChatParameters.KEY_SESSION_LIVE_MODE);
        }
    }

    @Override
    public <T> void setParameter(AVChatParameters.Key<T> key, T value) throws IllegalArgumentException {
        NimLog.info(TAG, "set parameters " + getThreadTag());
        requireNonNull(rtcEngine, "rtc engine is null");
        applyParameter(key, value);
    }

    /**
     * Without an engine requireNonNull throws, so the else branch returning null is reached only
     * if the engine becomes null between the two checks. A null request passes null raw parameters
     * to the engine.
     */
    @Override
    public AVChatParameters getParameters(AVChatParameters parameters) {
        NimLog.info(TAG, "get parameters " + getThreadTag());
        requireNonNull(rtcEngine, "rtc engine is null");
        if (rtcEngine != null) {
            AVChatParameters value = new AVChatParameters();
            value.setRawParameters(rtcEngine.getParameters(parameters == null ? null : parameters.getRawParameters()));
            return value;
        } else {
            return null;
        }
    }

    /**
     * Asks the engine for a single key. The result is null when the engine does not return that
     * key, and the call throws like getParameters when no engine exists.
     */
    @Override
    public <T> T getParameter(AVChatParameters.Key<T> key) {
        AVChatParameters p = new AVChatParameters();
        p.setRequestKey(key);
        p = getParameters(p);
        return p != null && p.containsKey(key) ? p.get(key) : null;
    }

    @Override
    public void setNetworkProxy(AVChatNetworkProxy proxy) {
        this.networkProxy = proxy;
    }

    @Override
    public AVChatNetworkProxy getNetworkProxy() {
        return networkProxy;
    }

    /**
     * The engine wrappers below share one pattern: boolean results are true only when an engine
     * exists and its call returns 0, and with no engine nothing happens.
     */
    @Override
    public boolean setExternalAudioSource(boolean enable) {
        NimLog.info(TAG, "set external audio source " + getThreadTag());
        boolean ret = false;
        if (rtcEngine != null) {
            ret = rtcEngine.setExternalAudioSource(enable) == 0;
        }
        return ret;
    }

    /**
     * Int-returning wrappers report -1 when no engine exists; otherwise the engine's own code
     * comes back unchanged.
     */
    @Override
    public int pushExternalAudioData(byte[] data, int size, int sampleBit, int sampleRate, int channels,
                                    boolean eof) throws NullPointerException, IllegalArgumentException {
        int ret = -1;
        if (rtcEngine != null) {
            ret = rtcEngine.pushExternalAudioData(data, size, sampleBit, sampleRate, channels, eof);
        }
        return ret;
    }

    @Override
    public boolean setExternalAudioMixingStream(boolean beMixed, boolean muteLocal, boolean muteRemote) {
        NimLog.info(TAG, "set external audio mixing stream " + getThreadTag());
        boolean ret = false;
        if (rtcEngine != null) {
            ret = rtcEngine.setExternalAudioMixingStream(beMixed, muteLocal, muteRemote) == 0;
        }
        return ret;
    }

    @Override
    public int pushExternalAudioMixingStream(byte[] data, int size, int sampleRate, int channels) {
        int ret = -1;
        if (rtcEngine != null) {
            ret = rtcEngine.pushExternalAudioMixingStream(data, size, sampleRate, channels);
        }
        return ret;
    }

    /**
     * Recording works on uids, so the account must already be in accountToUid. On success the
     * uid/account pair is stored so onAVRecordingStart and onAVRecordingCompletion can report the
     * account. These entries are cleared only by disableRtc.
     */
    @Override
    public boolean startAVRecording(String account) {
        NimLog.info(TAG, "start av record" + getThreadTag());
        boolean ret = false;

        Long uid = getUidByAccount(account);
        if (uid == null) {
            NimLog.error(TAG, "startAVRecording # account is null");
            return ret;
        }
        if (rtcEngine != null) {
            ret = rtcEngine.startAVRecording(uid) == 0;
        }
        if (ret) {
            recordingAccounts.put(uid, account);
        }
        return ret;
    }

    @Override
    public boolean stopAVRecording(String account) {
        NimLog.info(TAG, "stop av record " + getThreadTag());
        boolean ret = false;
        Long uid = getUidByAccount(account);
        if (uid == null) {
            NimLog.error(TAG, "stopAVRecording # account is null");
            return ret;
        }
        if (rtcEngine != null) {
            ret = rtcEngine.stopAVRecording(uid) == 0;
        }
        return ret;
    }

    @Override
    public boolean startAudioRecording() {
        NimLog.info(TAG, "start audio record" + getThreadTag());
        boolean ret = false;
        if (rtcEngine != null) {
            ret = rtcEngine.startAudioRecording() == 0;
        }
        return ret;
    }

    @Override
    public boolean startAudioRecording(int recordParam) {
        NimLog.info(TAG, "start audio record" + getThreadTag()+ " type: " + recordParam);
        boolean ret = false;
        if (rtcEngine != null) {
            ret = rtcEngine.startAudioRecording(recordParam) == 0;
        }
        return ret;
    }

    @Override
    public boolean stopAudioRecording() {
        NimLog.info(TAG, "stop audio record" + getThreadTag());
        boolean ret = false;
        if (rtcEngine != null) {
            ret = rtcEngine.stopAudioRecording() == 0;
        }
        return ret;
    }

    /**
     * No-op unless both an engine and a current chat exist. It mutes the engine stream and then
     * signals the peer with control byte 2 for mute or 1 for unmute, fire-and-forget, logging
     * through ActionCallback.
     */
    @Override
    public void muteLocalAudio(boolean mute) {
        NimLog.info(TAG, "mute local audio" + getThreadTag());
        if (rtcEngine == null || currentChatInfo == null) {
            return;
        }
        rtcEngine.muteLocalAudioStream(mute);
        NIMClient.getService(AVChatService.class).sendControlCommand(
                currentChatInfo.getChatId(), mute ? (byte) 2 : (byte) 1).setCallback(
                new ActionCallback(null, "mute local audio " + (mute ? "on" : "off")));
    }

    /**
     * Same pattern as muteLocalAudio, with control bytes 4 for mute and 3 for unmute.
     */
    @Override
    public void muteLocalVideo(boolean mute) {
        NimLog.info(TAG, "mute local video" + getThreadTag());
        if (rtcEngine == null || currentChatInfo == null) {
            return;
        }
        rtcEngine.muteLocalVideoStream(mute);
        NIMClient.getService(AVChatService.class).sendControlCommand(
                currentChatInfo.getChatId(), mute ? (byte) 4 : (byte) 3).setCallback(
                new ActionCallback(null, "mute local video " + (mute ? "on" : "off")));
    }

    /**
     * Maps enable to engine role 1 and disable to role 0; isAudienceRole reports true only when
     * the engine returns role 1.
     */
    @Override
    public boolean enableAudienceRole(boolean enable) {
        NimLog.info(TAG, "enable audience role " + enable + getThreadTag());
        boolean ret = false;
        if (rtcEngine != null) {
            ret = rtcEngine.setRole(enable ? 1 : 0) == 0;
        }
        return ret;
    }

    @Override
    public boolean isAudienceRole() {
        NimLog.info(TAG, "is audience role" + getThreadTag());
        boolean ret = false;
        if (rtcEngine != null) {
            ret = rtcEngine.getRole() == 1;
        }
        return ret;
    }

    @Override
    public boolean isLocalAudioMuted() {
        NimLog.info(TAG, "is local audio muted" + getThreadTag());
        boolean ret = false;
        if (rtcEngine != null) {
            ret = rtcEngine.localAudioStreamMuted();
        }
        return ret;
    }

    @Override
    public boolean isLocalVideoMuted() {
        NimLog.info(TAG, "is local video muted" + getThreadTag());
        boolean ret = false;
        if (rtcEngine != null) {
            ret = rtcEngine.localVideoStreamMuted();
        }
        return ret;
    }

    @Override
    public void setSpeaker(boolean enable) {
        NimLog.info(TAG, "set speaker " + enable + getThreadTag());
        if (rtcEngine == null) {
            return;
        }
        rtcEngine.setSpeakerphoneOn(enable);
    }

    @Override
    public boolean speakerEnabled() {
        NimLog.info(TAG, "speaker enabled" + getThreadTag());
        if (rtcEngine != null) {
            return rtcEngine.isSpeakerphoneOn();
        } else {
            return false;
        }
    }

    @Override
    public void setMicrophoneMute(boolean mute) {
        NimLog.info(TAG, "set microphone mute " + mute + getThreadTag());
        if (rtcEngine == null) {
            return;
        }
        rtcEngine.setMicrophoneMute(mute);
    }

    @Override
    public boolean isMicrophoneMute() {
        NimLog.info(TAG, "is microphone mute" + getThreadTag());
        if (rtcEngine != null) {
            return rtcEngine.isMicrophoneMute();
        } else {
            return false;
        }
    }

    /**
     * Per-account remote controls resolve the account to a uid first. An account not yet mapped is
     * logged and ignored, so these calls do nothing until the mapping for that peer arrives.
     */
    @Override
    public void muteRemoteAudio(String account, boolean mute) {
        NimLog.info(TAG, "mute remote audio " + mute + getThreadTag());
        Long uid = getUidByAccount(account);
        if (uid == null) {
            NimLog.error(TAG, "muteRemoteAudio # account is null");
            return;
        }
        if (rtcEngine != null) {
            rtcEngine.muteRemoteAudioStream(uid, mute);
        }
    }

    /**
     * Passes -1L in place of a uid, the form the "all remote" variants use, so one call covers
     * every remote stream.
     */
    @Override
    public void muteAllRemoteAudio(boolean mute) {
        NimLog.info(TAG, "mute all remote audio " + mute + getThreadTag());
        if (rtcEngine != null) {
            rtcEngine.muteRemoteAudioStream(-1L, mute);
        }
    }

    @Override
    public void selectAudioDevice(int device) {
        NimLog.info(TAG, "selectAudioDevice " + device + getThreadTag());
        if (rtcEngine != null) {
            rtcEngine.selectAudioDevice(device);
        }
    }

    @Override
    public void muteRemoteVideo(String account, boolean mute) {
        NimLog.info(TAG, "mute remote video " + mute + getThreadTag());
        Long uid = getUidByAccount(account);
        if (uid == null) {
            NimLog.error(TAG, "muteRemoteVideo # account is null");
            return;
        }
        if (rtcEngine != null) {
            rtcEngine.muteRemoteVideoStream(uid, mute);
        }
    }

    @Override
    public boolean isRemoteAudioMuted(String account) {
        NimLog.info(TAG, "is remote audio muted " + account + getThreadTag());
        boolean ret = false;
        Long uid = getUidByAccount(account);
        if (uid == null) {
            NimLog.error(TAG, "isRemoteAudioMuted # account is null");
            return ret;
        }
        if (rtcEngine != null) {
            ret = rtcEngine.remoteAudioStreamMuted(uid);
        }
        return ret;
    }

    @Override
    public boolean isAllRemoteAudioMuted() {
        NimLog.info(TAG, "is all remote audio muted " + getThreadTag());
        boolean ret = false;
        if (rtcEngine != null) {
            ret = rtcEngine.remoteAudioStreamMuted(-1L);
        }
        return ret;
    }

    @Override
    public boolean isRemoteVideoMuted(String account) {
        NimLog.info(TAG, "is remote video muted " + account + getThreadTag());
        boolean ret = false;
        Long uid = getUidByAccount(account);
        if (uid == null) {
            NimLog.error(TAG, "isRemoteVideoMuted # account is null");
            return ret;
        }
        if (rtcEngine != null) {
            ret = rtcEngine.remoteVideoStreamMuted(uid);
        }
        return ret;
    }

    /**
     * An unmapped account returns without calling the callback. The engine's result is posted to
     * the main thread before the callback runs.
     */
    @Override
    public void setAsMainArea(String account, final AVChatRoomServerCallback callback) {
        NimLog.info(TAG, "setAsMainArea " + account + getThreadTag());
        Long uid = getUidByAccount(account);
        if (uid == null) {
            NimLog.error(TAG, "setAsMainArea # account is null");
            return;
        }
        if (rtcEngine != null) {
            rtcEngine.setAsMainArea(uid, new IRtcRoomServerHandler() {
                @Override
                public void onResult(final int code, final String msg) {
                    if (mainHandler != null) {
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (callback != null) {
                                    callback.onResult(code, msg);
                                }
                            }
                        });
                    }
                }
            });
        }
    }

    @Override
    public boolean setupLocalVideoRender(IVideoRender render, boolean isMirror, int zOrder) {
        NimLog.info(TAG, "setup local video render" + getThreadTag());
        return rtcEngine != null && rtcEngine.setupLocalVideoRenderer(render, zOrder, isMirror) == 0;
    }

    /**
     * Fails when the engine is missing or the account has no uid yet. The uid is looked up a
     * second time for the engine call.
     */
    @Override
    public boolean setupRemoteVideoRender(String account, IVideoRender render, boolean isMirror, int zOrder) {
        NimLog.info(TAG, "setup remote video render" + getThreadTag());
        if (rtcEngine == null) {
            NimLog.error(TAG, "setupRemoteVideoRender error: engine is null");
            return false;
        }
        if (getUidByAccount(account) == null) {
            NimLog.error(TAG, "setupRemoteVideoRender error: find account is null");
            return false;
        }
        boolean ret = rtcEngine != null && rtcEngine.setupRemoteVideoRenderer(render,
                getUidByAccount(account), zOrder, isMirror) == 0;
        return ret;
    }

    @Override
    public boolean takeSnapshot(String account) {
        NimLog.info(TAG, "take snapshot " + getThreadTag());
        boolean result = false;
        Long uid = getUidByAccount(account);
        if (uid == null) {
            NimLog.error(TAG, "takeSnapshot # account is null");
            return result;
        }
        if (rtcEngine != null) {
            result = rtcEngine.takeSnapshot(uid) == 0;
        }
        return result;
    }

    /**
     * Audio mixing and effect wrappers return false when no engine exists; results come back later
     * through onAudioMixingEvent and the effect callbacks.
     */
    @Override
    public boolean startAudioMixing(String filePath, boolean loop, boolean isReplace, int cycles, float sendVolume) {
        NimLog.info(TAG, "start audio mixing " + getThreadTag());
        return rtcEngine != null && rtcEngine.startAudioMixing(filePath, loop, isReplace, cycles, sendVolume) == 0;
    }

    @Override
    public boolean setAudioMixingPlaybackVolume(float volume) {
        NimLog.info(TAG, "setAudioMixingPlaybackVolume： " + volume + "  "+ getThreadTag());
        return rtcEngine != null && rtcEngine.setAudioMixingPlaybackVolume(volume) == 0;
    }

    @Override
    public boolean setAudioMixingSendVolume(float volume) {
        NimLog.info(TAG, "setAudioMixingSendVolume： " + volume + "  "+ getThreadTag());
        return rtcEngine != null && rtcEngine.setAudioMixingSendVolume(volume) == 0;
    }

    @Override
    public boolean seekAudioMixing(long pos) {
        NimLog.info(TAG, "seekAudioMixing： " + pos + "  "+ getThreadTag());
        return rtcEngine != null && rtcEngine.seekAudioMixing(pos) == 0;
    }

    @Override
    public boolean stopAudioMixing() {
        NimLog.info(TAG, "stop audio mixing" + getThreadTag());
        return rtcEngine != null && rtcEngine.stopAudioMixing() == 0;
    }

    @Override
    public boolean resumeAudioMixing() {
        NimLog.info(TAG, "resume audio mixing" + getThreadTag());
        return rtcEngine != null && rtcEngine.resumeAudioMixing() == 0;
    }

    @Override
    public boolean pauseAudioMixing() {
        NimLog.info(TAG, "pause audio mixing" + getThreadTag());
        return rtcEngine != null && rtcEngine.pauseAudioMixing() == 0;
    }

    @Override
    public void preloadAudioEffect(int effectId, String filePath) {
        NimLog.info(TAG, "preload audio effect" + getThreadTag());
        if (rtcEngine != null) {
            rtcEngine.preloadAudioEffect(effectId, filePath);
        }
    }

    @Override
    public boolean playAudioEffect(int effectId, int cycles, boolean isReplace, float sendVolume) {
        NimLog.info(TAG, "play audio effect" + getThreadTag());
        return rtcEngine != null && rtcEngine.playAudioEffect(effectId, cycles, isReplace, sendVolume) == 0;
    }

    @Override
    public boolean stopPlayAudioEffect(int effectId) {
        NimLog.info(TAG, "stop play audio effect" + getThreadTag());
        return rtcEngine != null && rtcEngine.stopPlayAudioEffect(effectId) == 0;
    }

    @Override
    public boolean startPlayCapturedAudio() {
        NimLog.info(TAG, "start play capture audio " + getThreadTag());
        return rtcEngine != null && rtcEngine.startPlayCapturedAudio() == 0;
    }

    @Override
    public boolean stopPlayCapturedAudio() {
        NimLog.info(TAG, "stop play capture audio " + getThreadTag());
        return rtcEngine != null && rtcEngine.stopPlayCapturedAudio() == 0;
    }

    @Override
    public boolean setPlayCapturedAudioVolume(float volume) {
        NimLog.info(TAG, "set play capture audio volume " + getThreadTag());
        return rtcEngine != null && rtcEngine.setPlayCapturedAudioVolume(volume) == 0;
    }

    /**
     * Every enableRtc overload builds an AVChatEngineConfig from its arguments and passes it to
     * enableRtc(AVChatEngineConfig).
     */
    @Override
    public boolean enableRtc() {
        return enableRtc(new AVChatEngineConfig.Builder().build());
    }

    @Override
    public boolean enableRtc(int osType) {
        return enableRtc(new AVChatEngineConfig.Builder().osType(osType).build());
    }

    @Override
    public boolean enableRtc(AVChatServerAddresses serverAddresses) {
        return enableRtc(new AVChatEngineConfig.Builder().serverAddresses(serverAddresses).build());
    }

    @Override
    public boolean enableRtc(int osType, boolean lowEnergy) {
        return enableRtc(new AVChatEngineConfig.Builder().osType(osType).lowEnergy(lowEnergy).build());
    }

    @Override
    public boolean enableRtc(int osType, boolean lowEnergy, AVChatServerAddresses serverAddresses) {
        return enableRtc(new AVChatEngineConfig.Builder().osType(osType).lowEnergy(lowEnergy)
                .serverAddresses(serverAddresses).build());
    }

    /**
     * Creates the engine once with both app keys, the resolved server addresses and
     * rtcEventHandler. A second call only warns and returns true. A creation exception or a null
     * context leaves the engine null and returns false.
     */
    @Override
    public boolean enableRtc(AVChatEngineConfig config) {
        NimLog.info(TAG, "enableRtc " + getThreadTag());
        if (rtcEngine == null) {
            Context context = NimConfig.getContext();
            if (context != null) {
                try {
                    rtcEngine = IRtcEngine.create(context, NimConfig.getAppKey(), getRtcAppKey(),
                            config.isLowEnergy(), config.getOsType(),
                            toRtcServerAddresses(config.getServerAddresses(), NimConfig.getContext()),
                            rtcEventHandler);
                } catch (Exception e) {
                    NimLog.error(TAG, "rtc engine create throw exception, e=" + e.getMessage());
                }
            } else {
                NimLog.warn(TAG, "enable rtc error: applicationContext is null!!");
            }
        } else {
            NimLog.warn(TAG, "rtc engine is already enabled!!!");
        }
        return rtcEngine != null;
    }

    /**
     * The engine's second app key comes from the DEFAULT type resolved by AppKeyResolver.
     */
    private String getRtcAppKey() {
        return AppKeyResolver.resolve(AppKeyType.DEFAULT);
    }

    private void clearRecordingAccounts() {
        recordingAccounts.clear();
    }

    /**
     * Ends the current chat before disposing the engine. A room only removes its session. A
     * one-to-one chat goes through hangUpChat, so the server gets a reject or hang-up, with no
     * callback. The recording map is then cleared; the result is true once the engine is null.
     */
    @Override
    public boolean disableRtc() {
        NimLog.info(TAG, "disable rtc " + getThreadTag());
        if (currentChatInfo != null) {
            NimLog.warn(TAG, "disable rtc , but not hangup " + getThreadTag());
            if (!TextUtils.isEmpty(currentChatInfo.getChannelName())) {
                removeSession(currentChatInfo.getChatId());
            } else {
                hangUpChat(currentChatInfo.getChatId(), null);
            }
        }
        if (rtcEngine != null) {
            rtcEngine.dispose();
            rtcEngine = null;
        } else {
            NimLog.warn(TAG, "rtc engine is already disabled!!!");
        }
        clearRecordingAccounts();
        return rtcEngine == null;
    }

    /**
     * Copies the caller's addresses field by field into the engine's type, or falls back to
     * RtcPrivatizationConfig when none are given. Whichever is chosen also sets the custom
     * net-detect server; a null result leaves it untouched.
     */
    private RtcServerAddresses toRtcServerAddresses(AVChatServerAddresses addresses, Context context) {
        RtcServerAddresses ret;
        if (addresses != null) {
            ret = new RtcServerAddresses();
            ret.compatServer = addresses.compatServer;
            ret.functionServer = addresses.functionServer;
            ret.netDetectServer = addresses.netDetectServer;
            ret.roomServer = addresses.roomServer;
            ret.statisticsServer = addresses.statisticsServer;
            ret.nosLbsServer = addresses.nosLbsServer;
            ret.nosDefaultUploadSever = addresses.nosDefaultUploadSever;
            ret.nosTokenServer = addresses.nosTokenServer;
            ret.reLoginConfigServer = addresses.reLoginConfigServer;
            ret.eventReportServer = addresses.eventReportServer;
        } else {
            ret = RtcPrivatizationConfig.getServerAddress(context);
        }
        if (ret != null) {
            AVChatNetDetector.setCustomNetDetectServer(ret.netDetectServer);
        }
        return ret;
    }

    @Override
    public boolean setupVideoCapturer(AVChatVideoCapturer capturer) {
        NimLog.info(TAG, "setupVideoCapturer " + getThreadTag());
        if (rtcEngine == null) {
            NimLog.error(TAG, "rtc engine is null");
            return false;
        }
        // A null capturer throws NullPointerException here, since asVideoCapturer is called on it.
        return rtcEngine.setupVideoCapturer(capturer.asVideoCapturer()) == 0;
    }

    @Override
    public boolean startVideoPreview() {
        NimLog.info(TAG, "start video preview " + getThreadTag());
        if (rtcEngine == null) {
            NimLog.error(TAG, "rtc engine is null");
            return false;
        }
        return rtcEngine.startVideoPreview() == 0;
    }

    @Override
    public boolean stopVideoPreview() {
        NimLog.info(TAG, "stop video preview " + getThreadTag());
        if (rtcEngine == null) {
            NimLog.error(TAG, "rtc engine is null");
            return false;
        }
        return rtcEngine.stopVideoPreview() == 0;
    }

    /**
     * Besides the engine switch, this relabels the current chat as VIDEO; disableVideo relabels it
     * AUDIO, so the call type follows the latest toggle.
     */
    @Override
    public boolean enableVideo() {
        NimLog.info(TAG, "enable video " + getThreadTag());
        if (rtcEngine == null) {
            NimLog.error(TAG, "rtc engine is null");
            return false;
        }
        rtcEngine.enableVideo();

        //mark the chat type as video
        if (currentChatInfo != null) {
            currentChatInfo.setCallType(AVChatType.VIDEO);
        }
        return true;
    }

    @Override
    public boolean disableVideo() {
        NimLog.info(TAG, "disable video " + getThreadTag());
        if (rtcEngine == null) {
            NimLog.error(TAG, "rtc engine is null");
            return false;
        }
        rtcEngine.disableVideo();

        //mark the chat type as audio
        if (currentChatInfo != null) {
            currentChatInfo.setCallType(AVChatType.AUDIO);
        }
        return true;
    }

    @Override
    public boolean setChannelProfile(int profile) {
        NimLog.info(TAG, "setChannelProfile " + profile + getThreadTag());
        if (rtcEngine == null) {
            NimLog.error(TAG, "rtc engine is null");
            return false;
        }
        return rtcEngine.setChannelProfile(profile) == 0;
    }

    @Override
    public boolean setVideoQualityStrategy(int strategy) {
        NimLog.info(TAG, "setVideoQualityStrategy " + strategy + getThreadTag());
        if (rtcEngine == null) {
            NimLog.error(TAG, "rtc engine is null!!");
            return false;
        }
        return rtcEngine.setVideoQualityStrategy(strategy) == 0;
    }

    @Override
    public int setAutoPublish(boolean pub, boolean sub) {
        NimLog.info(TAG, "setAutoPublish , pub : " + pub + ", sub : " + sub + getThreadTag());
        if (rtcEngine == null) {
            return -1;
        }
        return rtcEngine.setAutoPublish(pub, sub);
    }

    @Override
    public boolean isAutoPublishVideo() {
        NimLog.info(TAG, "isAutoPublishVideo " + getThreadTag());
        if (rtcEngine != null) {
            return rtcEngine.isAutoPublishVideo();
        }
        return false;
    }

    @Override
    public boolean isAutoSubscribeVideo() {
        NimLog.info(TAG, "isAutoSubscribeVideo " + getThreadTag());
        if (rtcEngine != null) {
            return rtcEngine.isAutoSubscribeVideo();
        }
        return false;
    }

    @Override
    public boolean isAutoSubscribeAudio() {
        NimLog.info(TAG, "isAutoSubscribeAudio " + getThreadTag());
        if (rtcEngine != null) {
            return rtcEngine.isAutoSubscribeAudio();
        }
        return false;
    }


    @Override
    public int publishVideo() {
        NimLog.info(TAG, "publishVideo " + getThreadTag());
        if (rtcEngine != null) {
            return rtcEngine.publishVideo();
        }
        return -1;
    }

    @Override
    public int unpublishVideo() {
        NimLog.info(TAG, "unpublishVideo " + getThreadTag());
        if (rtcEngine != null) {
            return rtcEngine.unpublishVideo();
        }
        return -1;
    }

    @Override
    public int setLocalVideoSimulcastModel(int model) {
        NimLog.info(TAG, "setLocalVideoSimulcastModel , mode : " + model + getThreadTag());
        if (rtcEngine != null) {
            return rtcEngine.setLocalVideoSimulcastModel(model);
        }
        return -1;
    }

    @Override
    public int subscribeVideo(String account , int level) {
        NimLog.info(TAG, "subscribeVideo , account : " + account + " , type :" + level + getThreadTag());
        Long uid = getUidByAccount(account);
        if (uid == null) {
            NimLog.info(TAG, "subscribe video , but find account is null , account = " + account);
            return -1;
        }
        if (rtcEngine != null) {
            return rtcEngine.subscribeVideo(uid, level);
        }
        return -1;
    }

    @Override
    public int unsubscribeVideo(String account) {
        NimLog.info(TAG, "unsubscribeVideo , account : " + account + getThreadTag());
        Long uid = getUidByAccount(account);
        if (uid == null) {
            NimLog.info(TAG, "un subscribe video , but find account is null , account = " + account);
            return -1;
        }
        if (rtcEngine != null) {
            return rtcEngine.unsubscribeVideo(uid);
        }
        return -1;
    }

    @Override
    public int subscribeActiveAudio() {
        NimLog.info(TAG, "subscribeActiveAudio " + getThreadTag());
        if (rtcEngine != null) {
            return rtcEngine.subscribeActiveAudio();
        }
        return -1;
    }

    @Override
    public int unsubscribeActiveAudio() {
        NimLog.info(TAG, "unsubscribeActiveAudio " + getThreadTag());
        if (rtcEngine != null) {
            return rtcEngine.unsubscribeActiveAudio();
        }
        return -1;
    }

    @Override
    public int setPublishFallbackOption(int mode) {
        NimLog.info(TAG, "setPublishFallbackOption " + getThreadTag());
        if (rtcEngine != null) {
            return rtcEngine.setPublishFallbackOption(mode);
        }
        return -1;
    }

    /**
     * Four cases. A callback with a known uid is registered on the engine at once. A callback for
     * an unmapped account is parked in pendingAudioCallbacks until a mapping arrives. A null
     * callback drops any parked entry and unregisters on the engine when the uid is known. Parking
     * counts as success and returns true.
     */
    @Override
    public boolean registerRemoteAudioCallBack(String account, IAVChatRemoteAudioCallBack callBack) {
        NimLog.info(TAG, "registerRemoteAudioCallBack，account : " + account
                + ", callback : " + callBack + " , " + getThreadTag());
        if (rtcEngine == null || TextUtils.isEmpty(account)) {
            return false;
        }
        Long uid = getUidByAccount(account);
        if (callBack != null) {
            if (uid != null) {
                return rtcEngine.registerRemoteAudioCallBack(uid, new RtcRemoteAudioCallBackWrapper(callBack, account));
            } else {
                synchronized (pendingAudioCallbacks) {
                    pendingAudioCallbacks.put(account, callBack);
                }
                return true;
            }
        } else {
            removePendingAudioCallback(account);
            if (uid != null) {
                return rtcEngine.registerRemoteAudioCallBack(uid, null);
            } else {
                return true;
            }
        }
    }

    @Override
    public boolean registerPlayAudioCallBack(IAVChatPlayAudioCallBack callBack) {
        NimLog.info(TAG, "registerPlayAudioCallBack , callback : " + callBack + " , " + getThreadTag());
        if (rtcEngine == null) {
            return false;
        }
        return rtcEngine.registerPlayAudioCallBack(callBack);
    }

    /**
     * Reports 0 when no engine exists, and switchCommunicateMode does the same.
     */
    @Override
    public int getConnectStatus() {
        if (rtcEngine == null) {
            return 0;
        }
        return rtcEngine.getConnectStatus();
    }

    @Override
    public int switchCommunicateMode(int mode) {
        if (rtcEngine == null) {
            return 0;
        }
        return rtcEngine.switchCommunicateMode(mode);
    }

    /**
     * Receives account-to-uid batches from the server, caches them (which also flushes queued
     * tasks and audio callbacks), and replays join events for waiting uids that the batch now
     * covers.
     */
    private Observer<Map<String, Long>> accountMappingObserver = new Observer<Map<String, Long>>() {
        @Override
        public void onEvent(Map<String, Long> map) {
            if (map == null || map.isEmpty()) {
                return;
            }
            cacheAccountUidMapping(map);

            // Each covered uid gets onUserJoined posted to the main thread. By then the cache
            // holds its account, so the replay reaches the state observers instead of being queued
            // again.
            for(final long uid : pendingUids) {
                if (map.containsValue(uid)) {
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (rtcEventHandler != null) {
                                rtcEventHandler.onUserJoined(uid);
                            }
                        }
                    });
                }
            }
            // Every uid in the batch leaves the pending list, so queryUidRunnable stops polling
            // once the list is empty.
            pendingUids.removeAll(map.values());
        }
    };

    private Observer<AVChatCalleeAckEvent> calleeAckObserver = new Observer<AVChatCalleeAckEvent>() {
        @Override
        public void onEvent(AVChatCalleeAckEvent ackEvent) {
            boolean agree = ackEvent.getEvent() == AVChatEventType.CALLEE_ACK_AGREE;

            if (agree) {
                NimLog.info(TAG, "callee agree");
            } else {
                NimLog.info(TAG, "callee not agree");
            }

            // The timer is cancelled for both answers.
            cancelTimeout(ackEvent.getChatId());

            /*
            * 拒绝后，结束会话
            * 同意后，不做处理
             */
            if (!agree) {
                removeSession(ackEvent.getChatId());
            }
            dispatchEvent(calleeAckObservers, ackEvent);
            NimLog.info(TAG, "received callee ack " + (agree ? "agree" : "reject"));
        }
    };

    /**
     * An online-client ack ends the session on this side whether it agreed or rejected. Observers
     * get the event after the teardown.
     */
    private Observer<AVChatOnlineAckEvent> onlineAckObserver = new Observer<AVChatOnlineAckEvent>() {
        @Override
        public void onEvent(AVChatOnlineAckEvent onlineAckEvent) {
            removeSession(onlineAckEvent.getChatId());
            dispatchEvent(onlineAckObservers, onlineAckEvent);
            NimLog.info(TAG, "received online client " + onlineAckEvent.getClientType() + " ack " +
                    (onlineAckEvent.getEvent() == AVChatEventType.CALLEE_ONLINE_CLIENT_ACK_AGREE ? "agree" : "reject"));
        }
    };

    private Observer<StatusCode> onlineStatusObserver = new Observer<StatusCode>() {
        @Override
        public void onEvent(StatusCode code) {
            // Only statuses that will not log in again by themselves (wontAutoLogin) tear
            // everything down; other status changes are ignored.
            if (code.wontAutoLogin()) {
                NimLog.info(TAG, "received kick out");
                onKickedOut();
            }
        }
    };

    /**
     * A remote hang-up removes the session before observers hear of it.
     */
    private Observer<AVChatCommonEvent> hangUpObserver = new Observer<AVChatCommonEvent>() {
        @Override
        public void onEvent(AVChatCommonEvent event) {
            removeSession(event.getChatId());
            dispatchEvent(hangUpObservers, event);
            NimLog.info(TAG, "received hang up notification");
        }
    };

    private Observer<AVChatControlEvent> controlObserver = new Observer<AVChatControlEvent>() {
        @Override
        public void onEvent(AVChatControlEvent event) {
            NimLog.info(TAG, "received control notification " + event.getControlCommand());
            // Command 9 never reaches control observers. It is turned into a CALLEE_ACK_BUSY event
            // built from the control event's id, account and type, sent to callee-ack observers,
            // and the session is removed afterwards.
            if (event.getControlCommand() == 9) {
                for (Observer<AVChatCalleeAckEvent> observer : calleeAckObservers) {
                    observer.onEvent(new AVChatCalleeAckEvent(AVChatEventType.CALLEE_ACK_BUSY,
                            new AVChatDataImpl(event.getChatId(), event.getAccount(), event.getChatType())));
                }
                removeSession(event.getChatId());
                NimLog.info(TAG, " callee busy");
            } else {
                dispatchEvent(controlObservers, event);
            }
        }
    };

    /**
     * The three notify helpers accept a null callback and do nothing in that case, which lets
     * internal callers such as disableRtc pass null.
     */
    private <T> void notifyCallbackSuccess(AVChatCallback<T> callback, T param0) {
        if (callback != null) {
            callback.onSuccess(param0);
        }
    }

    private <T> void notifyCallbackFailed(AVChatCallback<T> callback, int code) {
        if (callback != null) {
            callback.onFailed(code);
        }
    }

    private <T> void notifyCallbackException(AVChatCallback<T> callback, Throwable exception) {
        if (callback != null) {
            callback.onException(exception);
        }
    }

    @Override
    public void registerAVChatRecordObserver(IAVChatRecordObserver observer, boolean register) {
        NimLog.info(TAG, "registerAVChatRecordObserver->" + observer + "#" + register + getThreadTag());
        if (observer == null) {
            return;
        }
        if (register) {
            recordObservers.add(observer);
        } else {
            recordObservers.remove(observer);
        }
    }

    /**
     * A call record's message got its duration (the server's bill or the records synced at
     * login); the message is known by its uuid.
     */
    public void notifyAVChatRecordDurationChanged(String uuid, int duration) {
        // Runs on the caller's thread; nothing here posts to the main thread.
        for (IAVChatRecordObserver observer : recordObservers) {
            observer.onDurationChanged(uuid, duration);
        }
    }

    @Override
    public void observeIncomingCall(Observer<AVChatData> incomingCall, boolean register) {
        NimLog.info(TAG, "observeIncomingCall->" + incomingCall + "#" + register + getThreadTag());
        updateObservers(incomingCallObservers, incomingCall, register);
    }

    @Override
    public void observeAVChatState(AVChatStateObserverLite avChatState, boolean register) {
        NimLog.info(TAG, "observeAVChatState->" + avChatState + "#" + register + getThreadTag());
        if (avChatState == null) {
            return;
        }
        if (register) {
            stateObservers.add(avChatState);
        } else {
            stateObservers.remove(avChatState);
        }
    }

    @Override
    public void observeCalleeAckNotification(Observer<AVChatCalleeAckEvent> ackObserver, boolean register) {
        NimLog.info(TAG, "observeCalleeAckNotification->" + ackObserver + "#" + register + getThreadTag());
        updateObservers(calleeAckObservers, ackObserver, register);
    }

    @Override
    public void observeOnlineAckNotification(Observer<AVChatOnlineAckEvent> ackObserver, boolean register) {
        NimLog.info(TAG, "observeOnlineAckNotification->" + ackObserver + "#" + register + getThreadTag());
        updateObservers(onlineAckObservers, ackObserver, register);
    }

    @Override
    public void observeHangUpNotification(Observer<AVChatCommonEvent> callHangupObserver, boolean register) {
        NimLog.info(TAG, "observeHangUpNotification->" + callHangupObserver + "#" + register + getThreadTag());
        updateObservers(hangUpObservers, callHangupObserver, register);
    }

    @Override
    public void observeControlNotification(Observer<AVChatControlEvent> controlObserver, boolean register) {
        NimLog.info(TAG, "observeControlNotification->" + controlObserver + "#" + register + getThreadTag());
        updateObservers(controlObservers, controlObserver, register);
    }

    @Override
    public void rate(int score, String suggestion) {
        if (rtcEngine != null) {
            rtcEngine.rate(score, suggestion);
        }
    }

    /**
     * Registering any observer turns timeouts on for good. Unregistering cancels every pending
     * timer, but later calls still schedule new ones because timeoutEnabled stays true.
     */
    @Override
    public void observeTimeoutNotification(Observer<Long> observer, boolean register) {
        NimLog.info(TAG, "observeTimeoutNotification->" + observer + "#" + register + getThreadTag());
        updateObservers(timeoutObservers, observer, register);
        if (register) {
            timeoutEnabled = true;
        } else {
            cancelAllTimeouts();
        }
    }

    /**
     * Null lists or observers are ignored. Duplicates are not filtered: an observer registered
     * twice is notified twice, and one unregister removes one copy.
     */
    private <T> void updateObservers(List<Observer<T>> list, Observer<T> o, boolean register) {
        if (list == null || o == null) {
            return;
        }
        if (register) {
            list.add(o);
        } else {
            list.remove(o);
        }
    }

    /**
     * Delivers synchronously on the calling thread, in registration order.
     */
    private <T> void dispatchEvent(List<Observer<T>> observers, T event) {
        if (observers == null || observers.isEmpty()) {
            return;
        }
        for (Observer<T> o : observers) {
            o.onEvent(event);
        }
    }

    // remove session when hang up or reject
    private void removeSession(long chatId) {
        // Order matters: the timer is cancelled and the chat dropped from the map before the
        // current-chat check. Teardown of the slot and channel happens when the id is current, or
        // when no chat is current at all.
        NimLog.info(TAG, "remove session " + chatId);
        cancelTimeout(chatId);
        removeChatInfo(chatId);
        if (currentChatInfo == null || currentChatInfo.getChatId() == chatId) {
            resetCurrentChat();
            leaveRtcChannel();
        }
        // Once no chat remains, all timers stop and the signalling observers are unregistered
        // until the next call, join or incoming call.
        if (chatInfoMap.isEmpty()) {
            NimLog.info(TAG, "pending chat info is empty!");
            cancelAllTimeouts();
            registerRemoteObservers(false);
        }
        incomingChatIds.remove(Long.valueOf(chatId));
    }

    /**
     * Stops all timers and signalling observers, clears the current chat, and disposes the engine
     * through leaveAndDestroyRtc. chatInfoMap is left as it is.
     */
    private void onKickedOut() {
        NimLog.error(TAG, "force interrupted!!");
        cancelAllTimeouts();
        registerRemoteObservers(false);
        resetCurrentChat();
        leaveAndDestroyRtc();
    }

    /**
     * Entry point for incoming-call notifications; posting to the main thread keeps
     * incomingChatIds, a plain list, on one thread with the timeout tasks.
     */
    public void postIncomingCall(final AVChatDataImpl chat) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                handleIncomingCall(chat);
            }
        });
    }

    private void handleIncomingCall(AVChatDataImpl chat) {
        NimLog.info(TAG, "notify incoming call " + getThreadTag());

        if (chat == null) {
            NimLog.error(TAG, "chat is null!");
            return;
        }

        /* the same chat id may be notified multiple times, register remote observer and schedule timeout only once */
        if (!incomingChatIds.contains(chat.getChatId())) {
            // Repeated notifications for the same id skip this block, so observers are registered
            // and the callee timer scheduled once. The map entry and the dispatch below still
            // happen every time.
            registerRemoteObservers(true);
            scheduleCalleeTimeout(chat.getChatId());
            incomingChatIds.add(chat.getChatId());
        }
        chatInfoMap.put(chat.getChatId(), chat);
        dispatchEvent(incomingCallObservers, chat);
        NimLog.info(TAG, "received incoming call, chat info = " + chat.toString());
    }

    /**
     * Schedules a CallTimeoutTask 45 * 1000 = 45000 ms out for the caller side, only when timeouts
     * are enabled.
     */
    private void scheduleTimeout(long chatId) {
        if (timeoutEnabled) {
            CallTimeoutTask task = new CallTimeoutTask(chatId);
            timeoutTasks.add(task);
            mainHandler.postDelayed(task, 45 * 1000);
        }
    }

    /**
     * Removes the first task found for the id and unposts it; ids with no task are ignored.
     */
    private void cancelTimeout(long cid) {
        NimLog.info(TAG, "remove timeout: " + cid);
        CallTimeoutTask found = null;
        for (CallTimeoutTask task : timeoutTasks) {
            if (task.chatId == cid) {
                found = task;
                break;
            }
        }
        if (found != null) {
            timeoutTasks.remove(found);
            mainHandler.removeCallbacks(found);
        }
    }

    private void cancelAllTimeouts() {
        NimLog.info(TAG, "remove all timeout");
        for (CallTimeoutTask task : timeoutTasks) {
            mainHandler.removeCallbacks(task);
        }
        timeoutTasks.clear();
    }

    /**
     * Same 45000 ms timer as scheduleTimeout, used for the callee side of an incoming call.
     */
    private void scheduleCalleeTimeout(long chatId) {
        if (timeoutEnabled) {
            CallTimeoutTask task = new CallTimeoutTask(chatId);
            timeoutTasks.add(task);
            mainHandler.postDelayed(task, 45 * 1000);
        }
    }

    /**
     * Called right after trySetCurrentChat succeeds, so the current chat is set. Without
     * keep-calling accounts nothing is scheduled; otherwise the first send happens after 2000 ms.
     */
    private void scheduleKeepCalling() {
        if (currentChatInfo.getKeepCallingAccounts() == null || currentChatInfo.getKeepCallingAccounts().size() <= 0) {
            return;
        }
        mainHandler.postDelayed(keepCallingRunnable, 2 * 1000);
    }

    /**
     * Removes its own pending copy before sending, so at most one keep-calling run stays queued at
     * a time.
     */
    private Runnable keepCallingRunnable = new Runnable() {
        @Override
        public void run() {
            mainHandler.removeCallbacks(keepCallingRunnable);
            sendKeepCalling();
        }
    };

    /**
     * Repeats every 2000 ms while the server says keep calling, narrowing the account list to what
     * the response leaves. A failure, an exception or a stop answer ends the loop, and so does a
     * cleared current chat.
     */
    private void sendKeepCalling() {
        if (currentChatInfo == null || currentChatInfo.getKeepCallingAccounts() == null || currentChatInfo.getKeepCallingAccounts().isEmpty()) {
            return;
        }
        NIMClient.getService(AVChatService.class).sendKeepCallingNotifyToIOS(currentChatInfo)
                .setCallback(new RequestCallback<AVChatKeepCallingInfo>() {
                    @Override
                    public void onSuccess(AVChatKeepCallingInfo keepCallingResponse) {
                        if (!checkCurrentChatExists(null, "current chat info is null when send keep calling notify has response")) {
                            return;
                        }
                        if (keepCallingResponse.keepCalling()) {
                            currentChatInfo.setKeepCallingAccounts(keepCallingResponse.getRemainingAccounts());
                            mainHandler.postDelayed(keepCallingRunnable, 2 * 1000);
                        } else {
                            mainHandler.removeCallbacks(keepCallingRunnable);
                        }
                    }

                    @Override
                    public void onFailed(int i) {
                        //do nothing
                    }

                    @Override
                    public void onException(Throwable throwable) {
                        //do nothing
                    }
                });
    }

    /**
     * First runs 500 ms after an unmapped onUserJoined, then asks the server every 1000 ms for the
     * pending uids of the current channel until the list is empty. resetCurrentChat cancels it.
     */
    private Runnable queryUidRunnable = new Runnable() {
        @Override
        public void run() {
            if (pendingUids.size() == 0) {
                return;
            }
            NIMClient.getService(AVChatService.class).queryUserAccountUidMapping(
                    currentChatInfo.getChannelName(), pendingUids);
            mainHandler.postDelayed(this, 1000);
        }
    };

    /**
     * Receives every engine callback. Most callbacks turn the engine's uid into an account and
     * drop the event when no mapping exists. Several subscribe and publish results are queued per
     * uid instead, and replayed when a mapping arrives.
     */
    private IRtcEventHandler rtcEventHandler = new IRtcEventHandler() {
        @Override
        public void onLiveEvent(int binaryCode) {
            NimLog.error(TAG, "onLiveEvent = " + binaryCode);
            for (AVChatStateObserverLite observer : stateObservers) {
                observer.onLiveEvent(binaryCode);
            }
        }

        @Override
        public void onJoinedChannel(int res, String room, String account, int elapsed) {
            NimLog.info(TAG, "onJoinedChannel, res=" + res + ", elapsed=" + elapsed);
            // Any result other than 200 ends the current session before observers hear of the join
            // result.
            if (res != 200 && currentChatInfo != null) {
                removeSession(currentChatInfo.getChatId());
            }
            for (AVChatStateObserverLite observer : stateObservers) {
                observer.onJoinedChannel(res, room, account, elapsed);
            }
        }

        @Override
        public void onLeaveChannel(SessionStats sessionStats) {
            NimLog.error(TAG, "onLeaveChannel");
            for (AVChatStateObserverLite observer : stateObservers) {
                observer.onLeaveChannel();
            }
        }

        @Override
        public void onUserJoined(final long uid) {
            // Tasks queued for this uid are dropped first. An unmapped uid goes onto pendingUids,
            // and the query timer restarts at 500 ms, so a burst of joins triggers one query.
            removePendingTasks(uid);
            String account = getAccountByUid(uid);
            if (TextUtils.isEmpty(account)) {
                NimLog.warn(TAG, "onUserJoin, id=" + uid + ", pending for account!");
                pendingUids.add(uid);
                mainHandler.removeCallbacks(queryUidRunnable);
                mainHandler.postDelayed(queryUidRunnable, 500);
            } else {
                NimLog.info(TAG, "onUserJoin, id=" + uid + ", account=" + account);
                for (AVChatStateObserverLite observer : stateObservers) {
                    observer.onUserJoined(account);
                }
            }
        }

        @Override
        public void onUserMuteAudio(long uid, boolean mute) {

        }

        @Override
        public void onUserMuteVideo(long uid, boolean mute) {

        }

        @Override
        public void onUserEnableVideo(long uid, boolean enable) {

        }

        @Override
        public void onUserLeave(long uid, RtcStats rtcStats, int event) {
            String account = getAccountByUid(uid);
            if (!TextUtils.isEmpty(account)) {
                NimLog.info(TAG, "onUserLeave, id=" + uid + ", event=" + event + ", account=" + account);
                for (AVChatStateObserverLite observer : stateObservers) {
                    observer.onUserLeave(account, event);
                }
            } else {
                NimLog.warn(TAG, "onUserLeave, id=" + uid + ", event=" + event + ", account=unknown!");
            }
            // In a one-to-one chat (not a meeting) one user leaving ends this side's channel; the
            // session itself stays until removeSession runs elsewhere.
            if (currentChatInfo != null && !currentChatInfo.isMeeting()) {
                leaveRtcChannel();
            }
            // An unknown account is null here, which removePendingAudioCallback ignores.
            removePendingAudioCallback(account);
        }

        @Override
        public void onProtocolIncompatible(int code) {
            NimLog.error(TAG, "onProtocolIncompatible " + code);
            // Engine codes are renumbered for the public API: 0 becomes 11002 and 1 becomes 11003;
            // any other code passes through unchanged.
            switch (code) {
                case 0:
                    code = 11002;
                    break;

                case 1:
                    code = 11003;
                    break;
            }
            for (AVChatStateObserverLite observer : stateObservers) {
                observer.onProtocolIncompatible(code);
            }
        }

        @Override
        public void onDisconnectServer(int code) {
            NimLog.error(TAG, "onDisconnectServer " + code);
            // 1 becomes 11001, 2 becomes 11004 and 3 becomes 11005; for example, code 7 reaches
            // observers as 7.
            switch (code) {
                case 1:
                    code = 11001;
                    break;

                case 2:
                    code = 11004;
                    break;

                case 3:
                    code = 11005;
                    break;
            }
            for (AVChatStateObserverLite observer : stateObservers) {
                observer.onDisconnectServer(code);
            }
        }

        @Override
        public void onNetworkQuality(long uid, int quality, NetStats netStats) {
            NimLog.info(TAG, "onNetworkQuality->" + uid + "#" + quality);
            String account = getAccountByUid(uid);
            if (TextUtils.isEmpty(account)) {
                return;
            }
            // Only audio loss rate, video loss rate and rtt are copied into the public stats
            // object.
            AVChatNetworkStats stats = new AVChatNetworkStats();
            stats.audioLostRate = netStats.audioLostRate;
            stats.videoLostRate = netStats.videoLostRate;
            stats.rtt = netStats.rtt;

            for (AVChatStateObserverLite observer : stateObservers) {
                observer.onNetworkQuality(account, quality, stats);
            }
        }

        @Override
        public void onCallEstablished() {
            NimLog.info(TAG, "onCallEstablished");
            for (AVChatStateObserverLite observer : stateObservers) {
                observer.onCallEstablished();
            }
        }

        @Override
        public void onDeviceEvent(int code, String desc) {
            NimLog.info(TAG, "onDeviceEvent->" + code + "#" + desc);
            for (AVChatStateObserverLite observer : stateObservers) {
                observer.onDeviceEvent(code, desc);
            }
        }

        @Override
        public void onVideoFpsReported(long uid, int fps) {
            String account = getAccountByUid(uid);
            if (TextUtils.isEmpty(account)) {
                return;
            }
            for (AVChatStateObserverLite observer : stateObservers) {
                observer.onVideoFpsReported(account, fps);
            }
        }

        @Override
        public void onFirstVideoFrameRendered(long uid) {
            String account = getAccountByUid(uid);
            if (TextUtils.isEmpty(account)) {
                return;
            }
            for (AVChatStateObserverLite observer : stateObservers) {
                observer.onFirstVideoFrameRendered(account);
            }
        }

        @Override
        public void onVideoCapturerStarted(boolean success) {

        }

        @Override
        public void onVideoCapturerStopped() {

        }

        @Override
        public void onVideoFrameResolutionChanged(long uid, int width, int height, int rotate) {
            String account = getAccountByUid(uid);
            if (TextUtils.isEmpty(account)) {
                return;
            }
            for (AVChatStateObserverLite observer : stateObservers) {
                observer.onVideoFrameResolutionChanged(account, width, height, rotate);
            }
        }

        @Override
        public void onAVRecordingStart(long uid, String path) {
            NimLog.info(TAG, "onAVRecordingStart , uid:" + uid + " , fileDir:" + path);
            // Looks the uid up in recordingAccounts rather than the uid map, so only recordings
            // started through startAVRecording are reported.
            String account = recordingAccounts.get(uid);
            if (TextUtils.isEmpty(account)) {
                NimLog.error(TAG, "onAVRecordingStart # account is null");
                return;
            }

            for (AVChatStateObserverLite observer : stateObservers) {
                // Extended callbacks reach only observers that implement the full
                // AVChatStateObserver; lite-only observers are skipped.
                AVChatStateObserver observer2 = toStateObserver(observer);
                if (observer2 != null) {
                    observer2.onAVRecordingStart(account, path);
                }
            }
        }

        @Override
        public void onAudioRecordingStart(String path) {
            NimLog.info(TAG, "onAudioRecordingStart , fileDir:" + path);
            for (AVChatStateObserverLite observer : stateObservers) {
                AVChatStateObserver observer2 = toStateObserver(observer);
                if (observer2 != null) {
                    observer2.onAudioRecordingStart(path);
                }
            }
        }

        @Override
        public void onAVRecordingCompletion(long uid, String path) {
            NimLog.info(TAG, "onAVRecordingCompletion->uid:" + uid + "#filePath:" + path);

            String account = recordingAccounts.get(uid);
            if (TextUtils.isEmpty(account)) {
                NimLog.error(TAG, "onAVRecordingCompletion # account is null");
                return;
            }

            for (AVChatStateObserverLite observer : stateObservers) {
                AVChatStateObserver observer2 = toStateObserver(observer);
                if (observer2 != null) {
                    observer2.onAVRecordingCompletion(account, path);
                }
            }
        }

        @Override
        public void onAudioRecordingCompletion(String path) {
            NimLog.info(TAG, "onAudioRecordingCompletion->filePath:" + path);
            for (AVChatStateObserverLite observer : stateObservers) {
                AVChatStateObserver observer2 = toStateObserver(observer);
                if (observer2 != null) {
                    observer2.onAudioRecordingCompletion(path);
                }
            }
        }

        @Override
        public void onLowStorageSpaceWarning(long freeSpaceMb) {
            NimLog.info(TAG, "onLowStorageSpaceWarning->availableSize:" + freeSpaceMb);
            for (AVChatStateObserverLite observer : stateObservers) {
                AVChatStateObserver observer2 = toStateObserver(observer);
                if (observer2 != null) {
                    observer2.onLowStorageSpaceWarning(freeSpaceMb);
                }
            }
        }

        @Override
        public void onFirstVideoFrameAvailable(long uid) {
            NimLog.info(TAG, "onFirstVideoFrameAvailable->" + uid);
            String account = getAccountByUid(uid);
            if (TextUtils.isEmpty(account)) {
                NimLog.error(TAG, "onFirstVideoFrameAvailable # account is null");
                return;
            }

            for (AVChatStateObserverLite observer : stateObservers) {
                observer.onFirstVideoFrameAvailable(account);
            }
        }

        @Override
        public void onConnectionTypeChanged(int type) {
            NimLog.info(TAG, "onConnectionTypeChanged->" + type);
            for (AVChatStateObserverLite observer : stateObservers) {
                observer.onConnectionTypeChanged(type);
            }
        }

        @Override
        public void onTakeSnapshotResult(long uid, boolean success, String file) {
            NimLog.info(TAG, "onTakeSnapshotResult->" + uid + "#" + success);
            String account = getAccountByUid(uid);
            if (TextUtils.isEmpty(account)) {
                NimLog.error(TAG, "onTakeSnapshotResult # account is null");
                return;
            }
            for (AVChatStateObserverLite observer : stateObservers) {
                AVChatStateObserver observer2 = toStateObserver(observer);
                if (observer2 != null) {
                    observer2.onTakeSnapshotResult(account, success, file);
                }
            }
        }

        @Override
        public boolean onVideoFrameFilter(com.netease.nrtc.sdk.video.VideoFrame rawFrame, com.netease.nrtc.sdk.video.VideoFrame[] outputFrames, VideoFilterParameter parameter) {
            // Only the first state observer may filter frames. With no observers the frame passes
            // unchanged (true).
            AVChatStateObserverLite observer = stateObservers.isEmpty() ? null : stateObservers.get(0);
            if (observer != null) {
                return observer.onVideoFrameFilter(rawFrame, outputFrames, parameter);
            }
            return true;
        }

        @Override
        public boolean onVideoFrameFilter(VideoFrame videoFrame, boolean samePixelFormat) {
            AVChatStateObserverLite observer = stateObservers.isEmpty() ? null : stateObservers.get(0);
            boolean ret = true;
            if (observer != null) {
                // The engine frame's fields are copied into the reused wrapper, then the first
                // observer filters it. Only a true result copies the fields back, so a rejected
                // frame leaves the engine's frame untouched.
                if (videoFrameCache == null) {
                    videoFrameCache = new AVChatVideoFrame();
                }
                videoFrameCache.data = videoFrame.data;
                videoFrameCache.dataMirror = videoFrame.dataMirror;
                videoFrameCache.dataLen = videoFrame.dataLen;
                videoFrameCache.format = videoFrame.format;
                videoFrameCache.height = videoFrame.height;
                videoFrameCache.rotation = videoFrame.rotation;
                videoFrameCache.width = videoFrame.width;
                videoFrameCache.dualInput = videoFrame.dualInput;
                ret = observer.onVideoFrameFilter(videoFrameCache, samePixelFormat);
                if (ret) {
                    videoFrame.data = videoFrameCache.data;
                    videoFrame.dataMirror = videoFrameCache.dataMirror;
                    videoFrame.dataLen = videoFrameCache.dataLen;
                    videoFrame.format = videoFrameCache.format;
                    videoFrame.height = videoFrameCache.height;
                    videoFrame.rotation = videoFrameCache.rotation;
                    videoFrame.width = videoFrameCache.width;
                    videoFrame.dualInput = videoFrameCache.dualInput;
                }
            }
            return ret;
        }

        @Override
        public boolean onAudioFrameFilter(AudioFrame audioFrame) {
            AVChatStateObserverLite observer = stateObservers.isEmpty() ? null : stateObservers.get(0);
            if (observer != null) {
                // Unlike video, a new wrapper is made for each audio frame.
                return observer.onAudioFrameFilter(new AVChatAudioFrame(audioFrame));
            }
            return true;
        }

        @Override
        public void onAudioDeviceChanged(int type, Set<Integer> devices, boolean isCurrentOutputProhibited) {
            NimLog.info(TAG, "onAudioOutputDeviceChanged->" + type);
            for (AVChatStateObserverLite observer : stateObservers) {
                observer.onAudioDeviceChanged(type, devices, isCurrentOutputProhibited);
            }
        }

        @Override
        public void onReportSpeaker(int count, long[] uids, int[] volumes, int total) {
            // Builds account to volume from the first count entries, skipping unmapped uids. For
            // example, count 3 with one unmapped uid yields a map of 2; if none map, observers are
            // not called.
            Map<String, Integer> map = new HashMap<>();
            for (int i = 0; i < count; i++) {
                long uid = uids[i];
                String account = getAccountByUid(uid);
                if (TextUtils.isEmpty(account)) {
                    continue;
                }
                map.put(account, volumes[i]);
            }

            if (!map.isEmpty()) {
                for (AVChatStateObserverLite observer : stateObservers) {
                    observer.onReportSpeaker(map, total);
                }
            }
        }

        @Override
        public void onAudioMixingEvent(int event) {
            // The description feeds only the log line; observers get the raw event code.
            final String eventDesc = describeAudioMixingEvent(event);
            NimLog.info(TAG, "onAudioMixingEvent->" + event + "#" + eventDesc);
            for (AVChatStateObserverLite observer : stateObservers) {
                AVChatStateObserver observer2 = toStateObserver(observer);
                if (observer2 != null) {
                    observer2.onAudioMixingEvent(event);
                }
            }
        }

        @Override
        public void onAudioMixingProgressUpdated(long progress, long total) {
            for (AVChatStateObserverLite observer : stateObservers) {
                AVChatStateObserver observer2 = toStateObserver(observer);
                if (observer2 != null) {
                    observer2.onAudioMixingProgressUpdated(progress, total);
                }
            }
        }

        @Override
        public void onAudioEffectPreload(int effectId, int result) {
            for (AVChatStateObserverLite observer : stateObservers) {
                AVChatStateObserver observer2 = toStateObserver(observer);
                if (observer2 != null) {
                    observer2.onAudioEffectPreload(effectId, result);
                }
            }
        }

        @Override
        public void onAudioEffectPlayEvent(int effectId, int type) {
            for (AVChatStateObserverLite observer : stateObservers) {
                AVChatStateObserver observer2 = toStateObserver(observer);
                if (observer2 != null) {
                    observer2.onAudioEffectPlayEvent(effectId, type);
                }
            }
        }

        @Override
        public void onSessionStats(SessionStats sessionStats) {
            // One stats copy is shared by all observers of this report.
            AVChatSessionStats stats = AVChatSessionStats.fork(sessionStats);
            for (AVChatStateObserverLite observer : stateObservers) {
                observer.onSessionStats(stats);
            }
        }

        @Override
        public void onPublishVideoResult(int result) {
            NimLog.info(TAG, "onPublishVideoResult , result : " + result);
            for (AVChatStateObserverLite observer : stateObservers) {
                AVChatStateObserver observer2 = toStateObserver(observer);
                if (observer2 != null) {
                    observer2.onPublishVideoResult(result);
                }
            }
        }

        @Override
        public void onUnpublishVideoResult(int result) {
            NimLog.info(TAG, "onUnpublishVideoResult , result : " + result);
            for (AVChatStateObserverLite observer : stateObservers) {
                AVChatStateObserver observer2 = toStateObserver(observer);
                if (observer2 != null) {
                    observer2.onUnpublishVideoResult(result);
                }
            }
        }

        @Override
        public void onSubscribeVideoResult(final long uid, final int type, final int result) {
            String account = getAccountByUid(uid);
            NimLog.info(TAG, "onSubscribeVideoResult , account : " + account + " ,type : " + type + " ,ret : " + result);
            if (TextUtils.isEmpty(account)) {
                // Unmapped uid: the event is queued and flushPendingTasks replays it when a
                // mapping arrives. The task looks the account up again and quits if it is still
                // missing. onUserJoined for this uid discards the queue.
                addPendingTask(uid, new Runnable() {
                    @Override
                    public void run() {
                        String account = getAccountByUid(uid);
                        if (account == null) {
                            return;
                        }
                        NimLog.info(TAG, "run pending task , onSubscribeVideoResult , uid = " + uid + " , result = " + result);
                        for (AVChatStateObserverLite observer : stateObservers) {
                            AVChatStateObserver observer2 = toStateObserver(observer);
                            if (observer2 != null) {
                                observer2.onSubscribeVideoResult(account, type, result);
                            }
                        }
                    }
                });
                return;
            }
            for (AVChatStateObserverLite observer : stateObservers) {
                AVChatStateObserver observer2 = toStateObserver(observer);
                if (observer2 != null) {
                    observer2.onSubscribeVideoResult(account, type, result);
                }
            }
        }

        @Override
        public void onUnsubscribeVideoResult(final long uid, final int type, final int result) {
            String account = getAccountByUid(uid);
            NimLog.info(TAG, "onUnsubscribeVideoResult , account : " + account + " ,type : " + type + " ,ret : " + result);
            if (TextUtils.isEmpty(account)) {
                addPendingTask(uid, new Runnable() {
                    @Override
                    public void run() {
                        String account = getAccountByUid(uid);
                        if (account == null) {
                            return;
                        }
                        NimLog.info(TAG, "run pending task , onUnsubscribeVideoResult , uid = " + uid + " , result = " + result);
                        for (AVChatStateObserverLite observer : stateObservers) {
                            AVChatStateObserver observer2 = toStateObserver(observer);
                            if (observer2 != null) {
                                observer2.onUnsubscribeVideoResult(account, type, result);
                            }
                        }
                    }
                });
                return;
            }
            for (AVChatStateObserverLite observer : stateObservers) {
                AVChatStateObserver observer2 = toStateObserver(observer);
                if (observer2 != null) {
                    observer2.onUnsubscribeVideoResult(account, type, result);
                }
            }
        }

        @Override
        public void onRemotePublishVideo(final long uid, final int[] types) {
            String account = getAccountByUid(uid);
            NimLog.info(TAG, "onRemotePublishVideo , account : " + account);
            if (TextUtils.isEmpty(account)) {
                addPendingTask(uid, new Runnable() {
                    @Override
                    public void run() {
                        String account = getAccountByUid(uid);
                        if (account == null) {
                            return;
                        }
                        NimLog.info(TAG, "run pending task , onRemotePublishVideo , uid = " + uid);
                        for (AVChatStateObserverLite observer : stateObservers) {
                            AVChatStateObserver observer2 = toStateObserver(observer);
                            if (observer2 != null) {
                                observer2.onRemotePublishVideo(account, types);
                            }
                        }
                    }
                });
                return;
            }
            for (AVChatStateObserverLite observer : stateObservers) {
                AVChatStateObserver observer2 = toStateObserver(observer);
                if (observer2 != null) {
                    observer2.onRemotePublishVideo(account, types);
                }
            }
        }

        @Override
        public void onRemoteUnpublishVideo(final long uid) {
            String account = getAccountByUid(uid);
            NimLog.info(TAG, "onRemoteUnpublishVideo , account : " + account);
            if (TextUtils.isEmpty(account)) {
                addPendingTask(uid, new Runnable() {
                    @Override
                    public void run() {
                        String account = getAccountByUid(uid);
                        if (account == null) {
                            return;
                        }
                        NimLog.info(TAG, "run pending task , onRemoteUnpublishVideo , uid = " + uid);
                        for (AVChatStateObserverLite observer : stateObservers) {
                            AVChatStateObserver observer2 = toStateObserver(observer);
                            if (observer2 != null) {
                                observer2.onRemoteUnpublishVideo(account);
                            }
                        }
                    }
                });
                return;
            }
            for (AVChatStateObserverLite observer : stateObservers) {
                AVChatStateObserver observer2 = toStateObserver(observer);
                if (observer2 != null) {
                    observer2.onRemoteUnpublishVideo(account);
                }
            }
        }

        @Override
        public void onUnsubscribeAudioResult(final int result) {
            NimLog.info(TAG, "onUnsubscribeAudioResult , ret : " + result);
            for (AVChatStateObserverLite observer : stateObservers) {
                AVChatStateObserver observer2 = toStateObserver(observer);
                if (observer2 != null) {
                    observer2.onUnsubscribeAudioResult(result);
                }
            }
        }

        @Override
        public void onSubscribeAudioResult(final int result) {
            NimLog.info(TAG, "onSubscribeAudioResult , ret : " + result);
            for (AVChatStateObserverLite observer : stateObservers) {
                AVChatStateObserver observer2 = toStateObserver(observer);
                if (observer2 != null) {
                    observer2.onSubscribeAudioResult(result);
                }
            }
        }

        @Override
        public void onReloginCallback(int reason, RtcConfig config) {
            // Engine relogin requests are handled outside the handler so the response can be
            // checked against the current chat.
            handleReloginCallback(reason, config);
        }
    };

    private void handleReloginCallback(final int reason, final RtcConfig config) {
        // Ignores configs whose channel is not the current chat id. The fresh IP config is
        // requested from the server, and the check is repeated on the main thread, since the chat
        // may end while the request is out.
        if (config == null || currentChatInfo == null || config.channel != currentChatInfo.getChatId()) {
            NimLog.error(TAG, "relogin callback , but not current , reason : " + reason);
            return;
        }
        RequestTask request = new RequestTask(new AVChatNewLoginConfigRequest(currentChatInfo.getChatId())) {
            @Override
            public void onResponse(final Response protocolResponse) {
                if (!protocolResponse.isSuccess()) {
                    return;
                }
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (currentChatInfo == null || config.channel != currentChatInfo.getChatId()) {
                            NimLog.error(TAG, "relogin request config success , but not current , reason : " + reason);
                            return;
                        }
                        AVChatNewLoginConfigResponse response = (AVChatNewLoginConfigResponse) protocolResponse;
                        RtcConfigParser builder = new RtcConfigParser();
                        builder.parseConfig(response.getIpJson());
                        RtcConfig reloginConfig = builder.getRtcConfig();
                        // Applies nothing if turn, proxy and reproxy are all empty. Otherwise each
                        // non-empty list replaces the matching list in both the engine's config
                        // and rtcConfig, while empty lists keep the old values.
                        if (CollectionUtils.isEmpty(reloginConfig.turn) && CollectionUtils.isEmpty(reloginConfig.proxy) && CollectionUtils.isEmpty(reloginConfig.reproxy)) {
                            NimLog.error(TAG, "relogin request config success , but all empty");
                            return;
                        }
                        NimLog.debug(TAG, "relogin new config :" + response.getIpJson());
                        if (!CollectionUtils.isEmpty(reloginConfig.turn)) {
                            config.turn = reloginConfig.turn;
                            rtcConfig.turn = reloginConfig.turn;
                        }
                        if (!CollectionUtils.isEmpty(reloginConfig.proxy)) {
                            config.proxy = reloginConfig.proxy;
                            rtcConfig.proxy = reloginConfig.proxy;
                        }
                        if (!CollectionUtils.isEmpty(reloginConfig.reproxy)) {
                            config.reproxy = reloginConfig.reproxy;
                            rtcConfig.reproxy = reloginConfig.reproxy;
                        }
                        rtcEngine.setNewLoginConfig(config);
                    }
                });
            }
        };
        RequestDispatcher.getInstance().send(request);
    }

    private AVChatStateObserver toStateObserver(AVChatStateObserverLite lite) {
        return lite instanceof AVChatStateObserver ? (AVChatStateObserver) lite : null;
    }

    /**
     * Needs an engine and a current chat. It builds a fresh RtcConfig from the chat, applies
     * cached recording and mode flags as engine parameters, sets the proxy and joins. Pending
     * per-uid tasks and parked audio callbacks are discarded whatever the result.
     */
    private boolean joinRtcChannel() {
        NimLog.info(TAG, "join channel " + getThreadTag());
        if (rtcEngine == null) {
            NimLog.error(TAG, "join channel error, rtc engine is null");
            return false;
        }
        if (currentChatInfo == null) {
            NimLog.error(TAG, "join channel error, chat info is null");
            return false;
        }
        RtcConfigParser builder = new RtcConfigParser();
        // The client config is parsed first and the server JSON second, into the same builder, so a
        // field that both set takes the server JSON's value.
        builder.parseConfig(currentChatInfo.getClientConfig());
        builder.parseConfig(currentChatInfo.getServerJson());
        // The peer uid, channel and encryption token all come from the current chat, and the token
        // is the chat id's decimal text as bytes.
        rtcConfig = builder.getRtcConfig();
        rtcConfig.userId = currentChatInfo.getPeerUid();
        rtcConfig.channel = currentChatInfo.getChatId();
        rtcConfig.userType = 2;
        rtcConfig.peerUserType = 2;
        rtcConfig.encryptToken = Long.toString(currentChatInfo.getChatId()).getBytes();
        rtcConfig.encrypt_type = 0;

        RtcParameters parameters = new RtcParameters();
        parameters.setBoolean("key_session_multi_mode", currentChatInfo.isMeeting());
        // Server recording is asked for only when the app turned it on and the parsed config
        // allows it. For example, serverAudioRecord true with isRecordEnabled false sends false.
        parameters.setBoolean("key_server_audio_record", serverAudioRecord && builder.isRecordEnabled());
        parameters.setBoolean("key_server_video_record", serverVideoRecord && builder.isRecordEnabled());
        parameters.setBoolean("key_server_record_speaker", serverRecordSpeaker && builder.isRecordEnabled());
        parameters.setInteger("key_server_record_mode", serverRecordMode);
        HashMap<String, Object> encryptConfig = ServerConfigLoader.loadConfig(NimConfig.getContext());
        // Stream encryption is applied only when the loaded config has exactly two entries, read
        // as an Integer type and a String key.
        if (encryptConfig != null && encryptConfig.size() == 2) {
            parameters.setInteger("key_video_encrypt_type", (Integer) encryptConfig.get("nrtc_stream_enc_type"));
            parameters.setString("key_video_encrypt_key", (String) encryptConfig.get("nrtc_stream_enc_key"));
            NimLog.info(TAG, "inner test encrypt " + encryptConfig);
        }

        // A parameter failure is only logged, so the join still goes ahead with the engine's
        // previous parameters.
        try {
            rtcEngine.setParameters(parameters);
        } catch (Exception e) {
            NimLog.error(TAG, "join channel, set parameters exception: " + e.getMessage());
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
        boolean res = false;
        try {
            // The join counts as successful only when the engine returns 0. An
            // IllegalArgumentException leaves res false, while other exceptions propagate to the
            // caller.
            res = (rtcEngine.joinChannel(rtcConfig, startTime) == 0);
            channelJoined = res;
        } catch (IllegalArgumentException e) {
            NimLog.error(TAG, "join channel exception: " + e.getMessage());
        }

        if (res) {
            NimLog.info(TAG, "join  channel success, " + currentChatInfo.toString());
        } else {
            NimLog.error(TAG, "join channel failed!!");
        }
        clearPendingTasks();
        clearPendingAudioCallbacks();
        return res;
    }

    /**
     * Clears channelJoined whatever leaveChannel returns; with no engine it only warns.
     */
    private void leaveRtcChannel() {
        NimLog.info(TAG, "leave channel " + getThreadTag());
        if (rtcEngine != null) {
            boolean result = rtcEngine.leaveChannel() == 0;
            channelJoined = false;
            NimLog.info(TAG, "leave channel " + result);
        } else {
            NimLog.warn(TAG, "leave channel error, rtc engine is null!!");
        }
    }

    /**
     * The chat goes into chatInfoMap before the slot check, so a refused chat stays tracked. On
     * success the old pending uids are dropped and the uid maps are seeded from the chat, which
     * also flushes queued work.
     */
    private boolean trySetCurrentChat(AVChatDataImpl chat) {
        chatInfoMap.put(chat.getChatId(), chat);
        if (currentChatInfo != null) {
            return false;
        }
        currentChatInfo = chat;
        pendingUids.clear();
        cacheAccountUidMapping(chat.getAccount2uidMap());
        return true;
    }

    private void removeChatInfo(long chatId) {
        NimLog.info(TAG, "remove chat info " + chatId);
        chatInfoMap.remove(chatId);
    }

    /**
     * Stops the keep-calling and uid-query timers and clears every per-chat mapping and queue.
     * Then the slot is emptied and operationInProgress released, so the next accept or reject can
     * proceed.
     */
    private void resetCurrentChat() {
        NimLog.info(TAG, "remove current chat info");
        if (keepCallingRunnable != null) {
            mainHandler.removeCallbacks(keepCallingRunnable);
        }
        if (queryUidRunnable != null) {
            mainHandler.removeCallbacks(queryUidRunnable);
        }
        pendingUids.clear();
        accountToUid.clear();
        uidToAccount.clear();
        clearPendingTasks();
        clearPendingAudioCallbacks();
        currentChatInfo = null;
        operationInProgress.set(false);
    }

    @Override
    public long getCurrentChatId() {
        // 0 doubles as "no current chat", which the busy checks and hangUp2's pending-call case
        // rely on.
        return currentChatInfo == null ? 0 : currentChatInfo.getChatId();
    }

    private <T> boolean checkCurrentChatExists(AVChatCallback<T> callback, String message) {
        boolean exist = currentChatInfo != null;
        if (!exist) {
            notifyCallbackFailed(callback, -1);
            NimLog.error(TAG, message);
        }
        return exist;
    }

    @Override
    public Long getUidByAccount(String account) {
        // A null account gives null instead of reaching ConcurrentHashMap, which rejects null
        // keys; all entries vanish on resetCurrentChat.
        return account == null ? null : accountToUid.get(account);
    }

    private String getAccountByUid(long uid) {
        return uidToAccount.get(uid);
    }

    /**
     * Fills both directions, then runs queued uid tasks and registers parked audio callbacks that
     * the new entries allow. A null uid in the map would make ConcurrentHashMap.put throw.
     */
    private void cacheAccountUidMapping(Map<String, Long> map) {
        accountToUid.putAll(map);
        for (String account : map.keySet()) {
            Long id = map.get(account);
            uidToAccount.put(id, account);
        }
        flushPendingTasks();
        flushPendingAudioCallbacks();
    }

    /**
     * Both queues are plain HashMaps guarded by synchronizing on the map itself.
     */
    private final HashMap<Long, ArrayList<Runnable>> pendingTasksByUid = new HashMap<>();
    private final Map<String, IAVChatRemoteAudioCallBack> pendingAudioCallbacks = new HashMap<>();

    /**
     * Runs queued tasks for every uid that now has an account, while holding the lock. Lists are
     * emptied but their keys stay.
     */
    private void flushPendingTasks() {
        synchronized (pendingTasksByUid) {
            if (pendingTasksByUid.isEmpty()) {
                return;
            }
            for (Long key : uidToAccount.keySet()) {
                ArrayList<Runnable> value = pendingTasksByUid.get(key);
                if (value == null || value.isEmpty()) {
                    continue;
                }
                for (Runnable r : value) {
                    r.run();
                }
                value.clear();
            }
        }
    }

    /**
     * Registers each parked callback whose account now maps to a uid and removes it through the
     * iterator; still-unmapped accounts stay parked.
     */
    private void flushPendingAudioCallbacks() {
        synchronized (pendingAudioCallbacks) {
            if (pendingAudioCallbacks.isEmpty()) {
                return;
            }
            for (Iterator<Map.Entry<String, IAVChatRemoteAudioCallBack>> it = pendingAudioCallbacks.entrySet().iterator(); it.hasNext(); ) {
                final Map.Entry<String, IAVChatRemoteAudioCallBack> entry = it.next();
                Long uid = getUidByAccount(entry.getKey());
                if (uid == null) {
                    continue;
                }
                rtcEngine.registerRemoteAudioCallBack(uid, new RtcRemoteAudioCallBackWrapper(entry.getValue(), entry.getKey()));
                it.remove();
            }
        }
    }

    private void removePendingTasks(Long uid) {
        if (uid == null) {
            return;
        }
        synchronized (pendingTasksByUid) {
            pendingTasksByUid.remove(uid);
        }
    }
    private void clearPendingTasks() {
        synchronized (pendingTasksByUid) {
            pendingTasksByUid.clear();
        }
    }

    private void removePendingAudioCallback(String account) {
        if (TextUtils.isEmpty(account)) {
            return;
        }
        synchronized (pendingAudioCallbacks) {
            pendingAudioCallbacks.remove(account);
        }
    }

    private void clearPendingAudioCallbacks() {
        synchronized (pendingAudioCallbacks) {
            pendingAudioCallbacks.clear();
        }
    }

    /**
     * Appends at the end, so replay follows the order the engine reported events for that uid.
     */
    private void addPendingTask(long uid, Runnable task) {
        synchronized (pendingTasksByUid) {
            ArrayList<Runnable> value = pendingTasksByUid.get(uid);
            if (value == null) {
                value = new ArrayList<>();
                pendingTasksByUid.put(uid, value);
            }
            value.add(value.size(), task);
        }
    }

    /**
     * Appended to log lines to show which thread made the call.
     */
    private static String getThreadTag() {
        return " @[name=" + Thread.currentThread().getName() + ", id=" + Thread.currentThread().getId() + "]";
    }

    /**
     * Only 3102 and 3104 get a log description; any other code yields an empty string.
     */
    private static String describeAudioMixingEvent(int event) {
        switch (event) {
            case 3102:
                return "audio mixing error";
            case 3104:
                return "audio mixing finished";
            default:
                return "";
        }
    }

    /**
     * Throws NullPointerException with the message text, which setParameters, setParameter and
     * getParameters use when no engine exists.
     */
    private static <T> T requireNonNull(T object, Object message) {
        if (object == null) {
            throw new NullPointerException(String.valueOf(message));
        }
        return object;
    }

    /**
     * Sends a feature name and its extra text (or "none") as a special parameter through
     * applyParameter. It reaches the engine only if one exists; empty names are ignored.
     */
    private void reportFeature(String feature, String extra) {
        if (TextUtils.isEmpty(feature)) {
            return;
        }
        if (extra == null) {
            extra = "none";
        }
        applyParameter((AVChatParameters.Key<Pair<String, String>>) AVChatParameters.Key.createSpecializedKey("key_sdk_feature_statistics"),
            Pair.create(feature, extra));
    }
}
