/*
 * Connects a QChat session to a room kit so the user can join a channel's real-time audio room.
 * Initialization starts the room kit and registers the IM, QChat and room-kit observers. connect
 * first logs into the room kit with a dynamic token fetched from QChat if needed, then joins the
 * room keyed by the channel id and its RTC channel. The controller it stores is what marks the kit
 * as connected. A main-looper handler renews that token ahead of expiry and reschedules itself
 * from each new lifetime. Logout, kick-out, leaving the server or losing channel visibility all
 * lead to leaveRoom, while the channel info and member queries go straight to the QChat RTC
 * channel service with format conversion.
 */
package com.netease.nimlib.qcmedia;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.netease.nimlib.log.NimLog;
import com.netease.nimlib.qchat.inner.sdk.param.QChatGetRTCChannelInfoParam;
import com.netease.nimlib.qchat.inner.sdk.param.QChatGetRTCChannelOnlineMembersParam;
import com.netease.nimlib.qchat.inner.sdk.param.QChatGetRTCChannelTokenParam;
import com.netease.nimlib.qchat.inner.sdk.param.QChatUpdateRTCChannelInfoParam;
import com.netease.nimlib.qchat.inner.sdk.result.QChatGetRTCChannelInfoResult;
import com.netease.nimlib.qchat.inner.sdk.result.QChatGetRTCChannelOnlineMembersResult;
import com.netease.nimlib.qchat.inner.sdk.result.QChatGetRTCChannelTokenResult;
import com.netease.nimlib.qchat.inner.sdk.services.QChatRTCChannelService;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.RequestCallbackWrapper;
import com.netease.nimlib.sdk.ResponseCode;
import com.netease.nimlib.sdk.StatusCode;
import com.netease.nimlib.sdk.auth.AuthServiceObserver;
import com.netease.nimlib.sdk.qchat.QChatServiceObserver;
import com.netease.nimlib.sdk.qchat.enums.QChatInOutType;
import com.netease.nimlib.sdk.qchat.enums.QChatSystemNotificationType;
import com.netease.nimlib.sdk.qchat.event.QChatStatusChangeEvent;
import com.netease.nimlib.sdk.qchat.model.QChatRTCChannelInfo;
import com.netease.nimlib.sdk.qchat.model.QChatServerMember;
import com.netease.nimlib.sdk.qchat.model.QChatSystemNotification;
import com.netease.nimlib.sdk.qchat.model.systemnotification.QChatServerEnterLeaveAttachment;
import com.netease.nimlib.sdk.qchat.model.systemnotification.QChatUpdateChannelVisibilityAttachment;
import com.netease.nimlib.sdk.qcmedia.QCMCallback;
import com.netease.nimlib.sdk.qcmedia.QCMCallback2;
import com.netease.nimlib.sdk.qcmedia.QChatMediaKit;
import com.netease.nimlib.sdk.qcmedia.QChatRTCChannelController;
import com.netease.nimlib.sdk.qcmedia.QChatRTCChannelListener;
import com.netease.nimlib.sdk.qcmedia.enums.QChatMediaAudioOuputDevice;
import com.netease.nimlib.sdk.qcmedia.enums.QChatMediaEndReason;
import com.netease.nimlib.sdk.qcmedia.enums.QChatMediaErrorType;
import com.netease.nimlib.sdk.qcmedia.enums.QChatMediaType;
import com.netease.nimlib.sdk.qcmedia.model.QChatMediaAudioQuality;
import com.netease.nimlib.sdk.qcmedia.model.QChatMediaRTCChannelInfo;
import com.netease.nimlib.sdk.qcmedia.model.QChatMediaServerConfig;
import com.netease.nimlib.sdk.qcmedia.model.QChatMediaVideoParams;
import com.netease.nimlib.sdk.qcmedia.model.QChatMemberVolumeInfo;
import com.netease.nimlib.sdk.qcmedia.param.QChatMediaGetRTCChannelInfoParam;
import com.netease.nimlib.sdk.qcmedia.param.QChatMediaGetRTCChannelOnlineMembersParam;
import com.netease.nimlib.sdk.qcmedia.param.QChatMediaUpdateRTCChannelInfoParam;
import com.netease.yunxin.kit.roomkit.api.NECallback;
import com.netease.yunxin.kit.roomkit.api.NECallback2;
import com.netease.yunxin.kit.roomkit.api.NERoomContext;
import com.netease.yunxin.kit.roomkit.api.NERoomKit;
import com.netease.yunxin.kit.roomkit.api.NERoomKitOptions;
import com.netease.yunxin.kit.roomkit.api.model.NERoomKitServerConfig;
import com.netease.yunxin.kit.roomkit.api.model.NEServerConfig;
import com.netease.yunxin.kit.roomkit.api.service.NEAuthEvent;
import com.netease.yunxin.kit.roomkit.api.service.NEAuthListener;
import com.netease.yunxin.kit.roomkit.api.service.NEAuthService;
import com.netease.yunxin.kit.roomkit.api.service.NEJoinRoomOptions;
import com.netease.yunxin.kit.roomkit.api.service.NEJoinRoomParams;

import java.util.HashMap;
import java.util.List;

import kotlin.Unit;

public class QChatMediaKitImpl implements QChatMediaKit {
    /**
     * serverId and channelId are written by joinRoom2 before the join completes and are never
     * reset. After a leave they still hold the last values, which the notification observer and
     * getRTCChannelRoomController compare against or reuse.
     */
    private long serverId = 0L;
    private long channelId = 0L;
    /**
     * A non-null controller with a room context is what isConnected means. It is set only after
     * the RTC join succeeds or is rebuilt by getRTCChannelRoomController, and leaveRoom clears it.
     */
    private QChatRTCChannelControllerImpl roomController = null;
    /**
     * Observers and listeners live in fields so registerObservers builds each one once, and later
     * initialize calls register the same instances again.
     */
    private Observer<StatusCode> statusObserver;
    private Observer<QChatStatusChangeEvent> qchatStatusObserver;
    private Observer<List<QChatSystemNotification>> systemNotificationObserver;
    private NEAuthListener authListener;
    private QChatRTCChannelListener rtcChannelListener;

    /**
     * This constant is both the handler message code for a token refresh and the minimum token
     * lifetime, 300000 ms or five minutes, for which a follow-up refresh is scheduled.
     */
    private static final int REFRESHTOKEN = 300000;
    /**
     * Lead time subtracted from a token's lifetime, so a refresh runs 240000 ms before the token
     * would expire.
     */
    private static final int TOKENREFRESH = 240000;
    /**
     * Absolute expiry on the elapsedRealtime clock. It is written after each token fetch and
     * zeroed while a refresh is in flight; no shown code reads it.
     */
    private long tokenExpireTime = 0L;


    @Override
    public void initialize(Context context, QCMCallback<Void> callback) {
        NimLog.info("QChatMediaKit", "initialize start");
        NERoomKitOptions options = new NERoomKitOptions(NIMClient.getAppKey(),
                true, true, null, new HashMap<String, String>(0));
        NERoomKit.getInstance().initialize(context, options, new NECallback<Unit>() {
            @Override
            public void onResult(int code, @Nullable String message, @Nullable Unit result) {
                // A null callback only skips the report; initialization itself still proceeds.
                if (callback == null) return;
                NimLog.info("QChatMediaKit", "initialize result: code = " + code + ",message = " + message);
                callback.onResult(QChatMediaErrorType.ERROR_RTC, code, message, null);
            }
        });
        // Observers are registered synchronously, without waiting for the asynchronous initialize
        // result, so they are live even if initialization later fails.
        registerObservers();
        NimLog.info("QChatMediaKit", "initialize end");
    }

    @Override
    public void initialize(Context context, QChatMediaServerConfig config, QCMCallback<Void> callback) {
        NimLog.info("QChatMediaKit", "initialize start");
        NEServerConfig serverConfig = null;
        if (config != null) {
            serverConfig = new NEServerConfig();
            NERoomKitServerConfig roomkitConfig = new NERoomKitServerConfig();
            serverConfig.setRoomKitServerConfig(roomkitConfig);
            roomkitConfig.setRoomServer(config.getRtcChannelServer());
        }
        NERoomKitOptions options = new NERoomKitOptions(NIMClient.getAppKey(),
                true, true, serverConfig, new HashMap<String, String>(0));
        NERoomKit.getInstance().initialize(context, options, new NECallback<Unit>() {
            @Override
            public void onResult(int code, @Nullable String message, @Nullable Unit result) {
                if (callback == null) return;
                NimLog.info("QChatMediaKit", "initialize result: code = " + code + ",message = " + message);
                callback.onResult(QChatMediaErrorType.ERROR_RTC, code, message, null);
            }
        });
        registerObservers();
        NimLog.info("QChatMediaKit", "initialize end");
    }

    /**
     * Each observer is created lazily, then all of them are registered again on every call, and
     * the RTC channel listener is made to exist before any join attaches it.
     */
    private void registerObservers() {
        if (statusObserver == null) {
            statusObserver = new Observer<StatusCode>() {
                @Override
                public void onEvent(StatusCode statusCode) {
                    NimLog.info("QChatMediaKit", "IM statusCode = " + statusCode);
                    // Only IM logout tears the room down; every other IM status is just logged.
                    if (statusCode == StatusCode.LOGOUT) {
                        NimLog.info("QChatMediaKit", "IM Logout");
                        leaveRoom(true, null);
                    }
                }
            };
        }
        if (qchatStatusObserver == null) {
            qchatStatusObserver = new Observer<QChatStatusChangeEvent>() {
                @Override
                public void onEvent(QChatStatusChangeEvent qChatStatusChangeEvent) {
                    StatusCode statusCode = qChatStatusChangeEvent.getStatus();
                    NimLog.info("QChatMediaKit", "qchat statusCode = " + statusCode);
                    // These four QChat statuses all force a leave, which also logs out of the room
                    // kit.
                    if (statusCode == StatusCode.LOGOUT || statusCode == StatusCode.KICKOUT ||
                            statusCode == StatusCode.KICK_BY_OTHER_CLIENT || statusCode == StatusCode.FORBIDDEN) {
                        NimLog.info("QChatMediaKit", "QChat Logout");
                        leaveRoom(true, null);
                    } else if (statusCode == StatusCode.LOGINED) {
                        NimLog.info("QChatMediaKit", "QChat Logined");
                        // After a QChat re-login, refreshing resumes only if the room kit is still
                        // logged in. The pending-message check keeps a reconnect from stacking a
                        // second refresh, and the 0 delay clamps to an immediate refresh.
                        if(!isLoggedIn2()){
                            return;
                        }
                        if(!refreshHandler.hasMessages(REFRESHTOKEN)){
                            scheduleTokenRefresh(0);
                        }
                    }
                }
            };
        }
        if (systemNotificationObserver == null) {
            systemNotificationObserver = new Observer<List<QChatSystemNotification>>() {
                @Override
                public void onEvent(List<QChatSystemNotification> notificationList) {
                    // The first notification that forces a leave returns, so the rest of that
                    // batch is skipped.
                    for (QChatSystemNotification notification : notificationList) {
                        QChatSystemNotificationType type = notification.getType();
                        if (type == QChatSystemNotificationType.SERVER_ENTER_LEAVE) {
                            // The cast sits inside try so a mismatched attachment is logged and
                            // the loop moves on to the next notification.
                            try {
                                QChatServerEnterLeaveAttachment attachment = (QChatServerEnterLeaveAttachment) notification.getAttachment();
                                // Only an OUT event for the stored serverId forces a leave. Since
                                // serverId outlives a disconnect, a match while disconnected just
                                // ends up in leaveRoom's not-connected branch.
                                if (attachment.getInOutType() == QChatInOutType.OUT && serverId == notification.getServerId()) {
                                    NimLog.info("QChatMediaKit", "leave Server serverId = " + serverId);
                                    leaveRoom(true, null);
                                    return;
                                }
                            } catch (Exception e) {
                                NimLog.info("QChatMediaKit", "QChatMedia receive system notification SERVER_ENTER_LEAVE deal error:e = " + e);
                            }
                        } else if (type == QChatSystemNotificationType.CHANNEL_VISIBILITY_UPDATE) {
                            try {
                                QChatUpdateChannelVisibilityAttachment attachment = (QChatUpdateChannelVisibilityAttachment) notification.getAttachment();
                                // Same rule for channels: losing visibility of the stored
                                // channelId forces a leave.
                                if (attachment.getInOutType() == QChatInOutType.OUT && channelId == notification.getChannelId()) {
                                    NimLog.info("QChatMediaKit", "leave channel channel = " + channelId);
                                    leaveRoom(true, null);
                                    return;
                                }
                            } catch (Exception e) {
                                NimLog.info("QChatMediaKit", "QChatMedia receive system notification CHANNEL_VISIBILITY_UPDATE deal error:e = " + e);
                            }
                        }
                    }
                }
            };
        }
        // The true flag registers these observers. Because the instances are reused, repeated
        // initialize calls pass the same objects each time.
        NIMClient.getService(AuthServiceObserver.class).observeOnlineStatus(statusObserver, true);
        NIMClient.getService(QChatServiceObserver.class).observeStatusChange(qchatStatusObserver, true);
        NIMClient.getService(QChatServiceObserver.class).observeReceiveSystemNotification(systemNotificationObserver, true);
        if (authListener == null) {
            authListener = new NEAuthListener() {

                @Override
                public void onAuthEvent(@NonNull NEAuthEvent neAuthEvent) {
                    NimLog.info("QChatMediaKit", "onAuthEvent neAuthEvent = " + neAuthEvent);
                    // When the room kit reports an expired token, any pending refresh is dropped
                    // and a new one is posted with no delay.
                    if (neAuthEvent == NEAuthEvent.TOKEN_EXPIRED) {
                        NimLog.info("QChatMediaKit", "token expired");
                        refreshHandler.removeMessages(REFRESHTOKEN);
                        scheduleTokenRefresh(0);
                    }
                }
            };
        }
        // The auth listener is added on every registerObservers call, using the same instance.
        NERoomKit.getInstance().getAuthService().addAuthListener(authListener);

        // Creating the listener here ensures joinRoom2 and getRTCChannelRoomController have one to
        // attach.
        createRtcChannelListener();
    }

    @Override
    public boolean isInitialized() {
        // This reports the room kit's state only, not the QChat login.
        boolean result = NERoomKit.getInstance().isInitialized();
        NimLog.info("QChatMediaKit", "isInitialized result = " + result);
        return result;
    }

    /**
     * Fetches a room token from QChat for the room kit's device id, records its expiry and
     * schedules a refresh, then logs the current NIM account into the room kit with that token. A
     * QChat failure is reported as ERROR_QCHAT and the room-kit login result as ERROR_RTC.
     */
    private void login(QCMCallback<Void> callback) {
        NimLog.info("QChatMediaKit", "login start");
        NIMClient.getService(QChatRTCChannelService.class).
                getRTCChannelToken(new QChatGetRTCChannelTokenParam(NERoomKit.getInstance().getDeviceId())).
                setCallback(new RequestCallbackWrapper<QChatGetRTCChannelTokenResult>() {
                    @Override
                    public void onResult(int i, QChatGetRTCChannelTokenResult result, Throwable throwable) {
                        NimLog.info("QChatMediaKit", "login getRTCChannelToken result: code = " + i);
                        // With a null callback the method returns here, so no expiry is recorded,
                        // no refresh is scheduled and no room-kit login happens.
                        if (callback == null) return;
                        if (i != ResponseCode.RES_SUCCESS) {
                            callback.onResult(QChatMediaErrorType.ERROR_QCHAT, i, "get RTC channel room token failed", null);
                            return;
                        }
                        // The TTL is in seconds. For example, 600 s becomes 600000 ms, which is at
                        // least 300000, so a refresh is posted after 600000 − 240000 = 360000 ms.
                        // A TTL under 300 s schedules no refresh here.
                        long ttl = result.getTtl() * 1000L;
                        tokenExpireTime = ttl + SystemClock.elapsedRealtime();
                        if (ttl >= REFRESHTOKEN) {
                            scheduleTokenRefresh(ttl);
                        }
                        // The room-kit login runs whether or not a refresh was scheduled, and its
                        // raw code goes to the callback.
                        NERoomKit.getInstance().getAuthService().loginByDynamicToken(NIMClient.getCurrentAccount(), result.getToken(), new NECallback<Unit>() {
                            @Override
                            public void onResult(int code, @Nullable String message, @Nullable Unit result) {
                                NimLog.info("QChatMediaKit", "login result: code = " + code + ",message = " + message);
                                callback.onResult(QChatMediaErrorType.ERROR_RTC, code, message, null);
                            }
                        });
                    }
                });
        NimLog.info("QChatMediaKit", "login end");
    }

    // Schedules the token refresh TOKENREFRESH ms before the given lifetime runs out.
    private void scheduleTokenRefresh(long delay) {

        // For example, a 600000 ms lifetime gives a 360000 ms delay, while 100000 ms gives
        // −140000, which is clamped to 0 so the refresh runs on the next loop pass.
        delay = delay - TOKENREFRESH;
        if (delay < 0) {
            delay = 0;
        }
        NimLog.info("QChatMediaKit", "preRefreshToken,delayTime = " + delay);
        // Duplicates are not checked here. Callers either remove pending REFRESHTOKEN messages
        // first or check for them.
        refreshHandler.sendMessageDelayed(refreshHandler.obtainMessage(REFRESHTOKEN), delay);
    }

    /**
     * The handler runs on the main looper, so token fetches are started and rescheduled from the
     * main thread. It acts only on REFRESHTOKEN messages.
     */
    private final Handler refreshHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(@androidx.annotation.NonNull Message msg) {
            switch (msg.what) {
                case REFRESHTOKEN:
                    // Zeroed while the new token is being fetched and set again only on success.
                    tokenExpireTime = 0;
                    NimLog.info("QChatMediaKit", "getRTCChannelToken start");
                    NIMClient.getService(QChatRTCChannelService.class).
                            getRTCChannelToken(new QChatGetRTCChannelTokenParam(NERoomKit.getInstance().getDeviceId())).
                            setCallback(new RequestCallbackWrapper<QChatGetRTCChannelTokenResult>() {
                                @Override
                                public void onResult(int i, QChatGetRTCChannelTokenResult result, Throwable throwable) {
                                    NimLog.info("QChatMediaKit", "getRTCChannelToken result: code = " + i);
                                    // On failure no retry is posted. Refreshing resumes only when
                                    // the room kit reports token expiry or QChat logs in again.
                                    if (i != ResponseCode.RES_SUCCESS) {
                                        return;
                                    }
                                    // renewToken is fire-and-forget. The next refresh is scheduled
                                    // from the new TTL whatever the renew result is.
                                    NERoomKit.getInstance().getAuthService().renewToken(result.getToken(), new NECallback<Unit>() {
                                        @Override
                                        public void onResult(int code, @Nullable String message, @Nullable Unit result) {
                                            NimLog.info("QChatMediaKit", "renewToken result: code = " + code + ",message = " + message);
                                        }
                                    });
                                    long ttl = result.getTtl() * 1000L;
                                    tokenExpireTime = ttl + SystemClock.elapsedRealtime();
                                    // The same five-minute threshold as login applies, so a token
                                    // with a shorter lifetime ends the refresh chain.
                                    if (ttl >= REFRESHTOKEN) {
                                        scheduleTokenRefresh(ttl);
                                    }
                                }
                            });
                    break;
            }
        }
    };

    /**
     * Asks the room kit's auth service, which is the login that connect depends on.
     */
    private boolean isLoggedIn2() {
        boolean result = NERoomKit.getInstance().getAuthService().isLoggedIn();
        NimLog.info("QChatMediaKit", "isLoggedIn result = " + result);
        return result;
    }

    @Override
    public void connect(long serverId, long channelId, QChatMediaType type, QCMCallback<Void> callback) {
        NimLog.info("QChatMediaKit", "connect start");
        if (!isLoggedIn2()) {
            login(new QCMCallback2<Void>() {
                @Override
                public void onResult(QChatMediaErrorType errorType, int errorCode, @Nullable String message, @Nullable Void object) {
                    // && binds tighter than ||, so each error type is paired with its own success
                    // code: 0 for the room kit, RES_SUCCESS for QChat.
                    if (errorType == QChatMediaErrorType.ERROR_RTC && errorCode == 0 ||
                            errorType == QChatMediaErrorType.ERROR_QCHAT && errorCode == ResponseCode.RES_SUCCESS) {
                        joinRoom2(serverId, channelId, type, callback);
                    } else if (callback != null) {
                        callback.onResult(errorType, errorCode, message, null);
                    }
                }
            });
        } else {
            joinRoom2(serverId, channelId, type, callback);
        }
        NimLog.info("QChatMediaKit", "connect end");
    }

    /**
     * Only the RTC media type is accepted. A second join while connected is refused with −1, and
     * both refusals leave the stored ids untouched.
     */
    private void joinRoom2(long serverId, long channelId, QChatMediaType type, QCMCallback<Void> callback) {
        if (type != QChatMediaType.RTC) {
            NimLog.error("QChatMediaKit", "connect type != QChatMediaType.RTC");
            if (callback == null) return;
            callback.onResult(QChatMediaErrorType.ERROR_RTC, -1, "QChatMediaType not support", null);
            return;
        }
        if (isConnected()) {
            if (callback == null) return;
            callback.onResult(QChatMediaErrorType.ERROR_RTC, -1, "QChatMedia already connected", null);
            return;
        }
        // The ids are stored before the asynchronous join, so they stay set even when the join
        // later fails.
        this.serverId = serverId;
        this.channelId = channelId;

        // The room is looked up by the channel id as a decimal string. The same key is used by
        // getRTCChannelRoomController.
        NERoomKit.getInstance().getRoomService().joinRoom(new NEJoinRoomParams(String.valueOf(channelId), NIMClient.getCurrentAccount(), "qchatAudience", null, new HashMap<String, String>()), new NEJoinRoomOptions(), new NECallback2<NERoomContext>() {
            @Override
            public void onError(int code, @Nullable String message) {
                NimLog.info("QChatMediaKit", "connect joinRoom error:channelId = " + channelId + " code = " + code + ",message = " + message);
                if (callback == null) return;
                callback.onResult(QChatMediaErrorType.ERROR_RTC, code, message, null);
            }

            @Override
            public void onSuccess(@Nullable NERoomContext neRoomContext) {
                // A successful join with no context is reported as −1 and no RTC join is tried.
                if (neRoomContext == null) {
                    if (callback == null) return;
                    callback.onResult(QChatMediaErrorType.ERROR_RTC, -1, "get NERoomContext is null ", null);
                    return;
                }
                neRoomContext.getRtcController().joinRtcChannel(new NECallback<Unit>() {
                    @Override
                    public void onResult(int code, @Nullable String message, @Nullable Unit result) {
                        NimLog.info("QChatMediaKit", "connect joinRtcChannel result:channelId = " + channelId + " code = " + code + ",message = " + message);
                        // The controller is built only when the RTC join returns 0, from the
                        // stored ids. The listener is attached so end and error events come back
                        // here, and the callback receives the raw code either way.
                        if (code == 0) {
                            roomController = new QChatRTCChannelControllerImpl(QChatMediaKitImpl.this.serverId, QChatMediaKitImpl.this.channelId, neRoomContext);
                            roomController.addRTCChannelListener(rtcChannelListener);
                        }
                        if (callback == null) return;
                        callback.onResult(QChatMediaErrorType.ERROR_RTC, code, message, null);
                    }
                });
            }
        });
    }

    /**
     * Only the end and error callbacks act; the other callbacks intentionally do nothing.
     */
    private void createRtcChannelListener() {
        if (rtcChannelListener == null) {
            rtcChannelListener = new QChatRTCChannelListener() {
                @Override
                public void onMemberJoinRTCChannel(List<String> list) {

                }

                @Override
                public void onMemberLeaveRTCChannel(List<String> list) {

                }

                @Override
                public void onRTCChannelEnded(QChatMediaEndReason qChatMediaEndReason) {
                    // A self-initiated leave is skipped here because leaveRoom already logs out.
                    // Any other end reason logs out of the room kit and cancels the pending
                    // refresh.
                    if (qChatMediaEndReason != QChatMediaEndReason.LEAVE_BY_SELF) {
                        logoutAuth();
                    }
                }

                @Override
                public void onRtcChannelError(int i) {
                    // Only error code 30015 forces a disconnect; every other code is ignored here.
                    if (i == 30015) {
                        disConnect(null);
                    }
                }

                @Override
                public void onRtcAudioVolumeIndication(List<QChatMemberVolumeInfo> list, int i) {

                }

                @Override
                public void onRtcAudioOutputDeviceChanged(QChatMediaAudioOuputDevice qChatMediaAudioOuputDevice) {

                }

                @Override
                public void onMemberAudioMuteChanged(String s, boolean b, String s1) {

                }

                @Override
                public void onMemberVideoMuteChanged(String s, boolean b, String s1) {

                }

                @Override
                public void onMemberScreenShareStateChanged(String s, boolean b, String s1) {

                }
            };
        }
    }

    /**
     * Runs only when logged in. The pending refresh is removed before logout so a scheduled renew
     * cannot fire afterwards.
     */
    private void logoutAuth(){
        NEAuthService authService = NERoomKit.getInstance().getAuthService();
        if (authService.isLoggedIn()) {
            refreshHandler.removeMessages(REFRESHTOKEN);
            authService.logout(new NECallback<Unit>() {
                @Override
                public void onResult(int code, @Nullable String message, @Nullable Unit result) {
                    NimLog.info("QChatMediaKit", "Logout result ,code = " + code + ",message = " + message);
                }
            });
        }
    }

    @Override
    public void disConnect(QCMCallback<Void> callback) {
        NimLog.info("QChatMediaKit", "disConnect start");
        leaveRoom(true, callback);
        NimLog.info("QChatMediaKit", "disConnect end");
    }

    /**
     * force decides whether a failed leave still clears the controller. When not connected, this
     * reports −1 as ERROR_RTC without touching the room kit.
     */
    public void leaveRoom(boolean force, QCMCallback<Void> callback) {
        if (!isConnected()) {
            NimLog.error("QChatMediaKit", "QChatMedia is already disconnected ");
            if (callback == null) return;
            callback.onResult(QChatMediaErrorType.ERROR_RTC, -1, "QChatMedia is already disconnected", null);
            return;
        }
        // The context is captured before the asynchronous leave, so the result handler can still
        // log its uuid after the controller is cleared.
        NERoomContext roomContext = roomController.getRoomContext();
        roomContext.leaveRoom(new NECallback<Unit>() {
            @Override
            public void onResult(int code, @Nullable String message, @Nullable Unit result) {
                NimLog.info("QChatMediaKit", "disConnect leaveRoom result:channelId = " + roomContext.getRoomUuid() + " code = " + code + ",message = " + message);
                // With force false and a nonzero code, the controller stays and isConnected
                // remains true, yet the room-kit logout below still runs.
                if (code == 0 || force) {
                    roomController = null;
                }
                // Logout follows every leave result, success or failure, which also stops token
                // refreshing.
                logoutAuth();
                if (callback == null) return;
                callback.onResult(QChatMediaErrorType.ERROR_RTC, code, message, null);
            }
        });
    }

    @Override
    public boolean isConnected() {
        // Both a controller and its room context are needed to count as connected.
        return roomController != null && roomController.getRoomContext() != null;
    }

    @Override
    public void updateRTCChannelInfo(QChatMediaUpdateRTCChannelInfoParam param, QCMCallback<Void> callback) {
        NimLog.info("QChatMediaKit", "updateRTCChannelInfo start");
        QChatMediaRTCChannelInfo channelInfo = param.getRtcChannelInfo();
        String videoInfo = null;
        String audioInfo = null;
        QChatMediaAudioQuality audioQuality = channelInfo.getAudio();
        if (audioQuality != null) {
            audioInfo = audioQuality.toJson();
        }
        QChatMediaVideoParams videoParams = channelInfo.getVideo();
        if (videoParams != null) {
            videoInfo = videoParams.toJson();
        }
        QChatRTCChannelInfo destRTCChannelInfo = new QChatRTCChannelInfo(channelInfo.getLimit(), audioInfo, videoInfo);
        QChatUpdateRTCChannelInfoParam updateRTCChannelInfoParam = new QChatUpdateRTCChannelInfoParam(param.getServerId(), param.getChannelId(), destRTCChannelInfo);
        NimLog.debug("QChatMediaKit", "updateRTCChannelInfo param = " + updateRTCChannelInfoParam);
        NIMClient.getService(QChatRTCChannelService.class).
                updateRTCChannelInfo(new QChatUpdateRTCChannelInfoParam(param.getServerId(), param.getChannelId(), destRTCChannelInfo)).
                setCallback(new RequestCallbackWrapper<Void>() {
                    @Override
                    public void onResult(int i, Void aVoid, Throwable throwable) {
                        NimLog.info("QChatMediaKit", "updateRTCChannelInfo result，code = " + i + ",exception = " + throwable);
                        if (callback == null) return;
                        callback.onResult(QChatMediaErrorType.ERROR_QCHAT, i, "", null);
                    }
                });
        NimLog.info("QChatMediaKit", "updateRTCChannelInfo end");
    }

    @Override
    public void getRTCChannelInfo(QChatMediaGetRTCChannelInfoParam param, QCMCallback<QChatMediaRTCChannelInfo> callback) {
        NimLog.info("QChatMediaKit", "getRTCChannelInfo start");
        // The reverse of updateRTCChannelInfo: on success the stored audio and video JSON strings
        // are parsed back into model objects.
        NIMClient.getService(QChatRTCChannelService.class).getRTCChannelRoomInfo(new QChatGetRTCChannelInfoParam(param.getServerId(), param.getChannelId())).
                setCallback(new RequestCallbackWrapper<QChatGetRTCChannelInfoResult>() {
                    @Override
                    public void onResult(int i, QChatGetRTCChannelInfoResult result, Throwable throwable) {
                        NimLog.info("QChatMediaKit", "getRTCChannelInfo result，code = " + i + ",exception = " + throwable);
                        if (callback == null) return;
                        if (i != ResponseCode.RES_SUCCESS) {
                            callback.onResult(QChatMediaErrorType.ERROR_QCHAT, i, "get RTC channel info failed", null);
                            return;
                        }

                        // Parsing happens only after a success code, so failures never reach
                        // fromJson.
                        QChatRTCChannelInfo channelInfo = result.getRtcChannelInfo();
                        QChatMediaAudioQuality audioQuality = QChatMediaAudioQuality.fromJson(channelInfo.getAudio());
                        QChatMediaVideoParams videoParams = QChatMediaVideoParams.fromJson(channelInfo.getVideo());
                        QChatMediaRTCChannelInfo destRTCChannelInfo = new QChatMediaRTCChannelInfo(channelInfo.getLimit(), audioQuality, videoParams);
                        callback.onResult(QChatMediaErrorType.ERROR_QCHAT, i, "", destRTCChannelInfo);
                    }
                });
        NimLog.info("QChatMediaKit", "getRTCChannelInfo end");
    }

    @Override
    public void getRTCChannelOnlineMembers(QChatMediaGetRTCChannelOnlineMembersParam param, QCMCallback<List<? extends QChatServerMember>> callback) {
        NimLog.info("QChatMediaKit", "getRTCChannelOnlineMembers start");
        // On success the server's member list is handed to the callback as returned; on failure
        // the result is null with a fixed message.
        NIMClient.getService(QChatRTCChannelService.class).getRTCChannelOnlineMembers(new QChatGetRTCChannelOnlineMembersParam(param.getServerId(), param.getChannelId())).
                setCallback(new RequestCallbackWrapper<QChatGetRTCChannelOnlineMembersResult>() {
                    @Override
                    public void onResult(int i, QChatGetRTCChannelOnlineMembersResult result, Throwable throwable) {
                        NimLog.info("QChatMediaKit", "getRTCChannelOnlineMembers result，code = " + i + ",exception = " + throwable);
                        if (callback == null) return;
                        if (i != ResponseCode.RES_SUCCESS) {
                            callback.onResult(QChatMediaErrorType.ERROR_QCHAT, i, "get RTC channel online members failed", null);
                            return;
                        }
                        callback.onResult(QChatMediaErrorType.ERROR_QCHAT, i, "", result.getMembers());
                    }
                });
        NimLog.info("QChatMediaKit", "getRTCChannelOnlineMembers end");
    }

    @Override
    public QChatRTCChannelController getRTCChannelRoomController() {
        // After a leave, this rebuilds the controller from a room the room service still holds
        // under the current channelId. It returns null when there is no such room.
        if (roomController == null) {
            NERoomContext roomContext = NERoomKit.getInstance().getRoomService().getRoomContext(String.valueOf(channelId));
            if (roomContext == null) return null;
            // The rebuilt controller takes the stored serverId and channelId and gets the same
            // listener, so end and error events behave as after a normal connect.
            roomController = new QChatRTCChannelControllerImpl(serverId, channelId, roomContext);
            roomController.addRTCChannelListener(rtcChannelListener);
        }
        return roomController;
    }
}
