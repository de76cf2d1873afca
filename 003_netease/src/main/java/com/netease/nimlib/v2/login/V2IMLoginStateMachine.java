/*
 * Drives IM login and connection on top of the shared LoginStateMachine: base-class state
 * transitions call back into the onEnter* hooks here. Those hooks pick and open a link, report
 * statistics, map failures to error codes for BizManager and EventDispatcher, and clear cached
 * login state. The connect path picks a link type from PushManager. WebSocket, QUIC or TLS links
 * come from their per-type caches, and the code falls back to an LBS-fetched TCP link when a type
 * is disabled or has no cached address. LoginCache, SyncTimestampStore, LoginClientCache and
 * LoginStateRegistry are process-wide state that this class resets together through
 * clearLoginState.
 */
package com.netease.nimlib.v2.login;

import com.netease.nimlib.push.packet.field.SparseValueMap;
import android.content.Context;
import android.text.TextUtils;
import android.util.Pair;

import androidx.annotation.NonNull;

import com.netease.nim.highavailable.NativeHighAvailableGetLbsResponseCallback;
import com.netease.nimlib.LinkState;
import com.netease.nimlib.LoginCache;
import com.netease.nimlib.NimConfig;
import com.netease.nimlib.ProcessStarter;
import com.netease.nimlib.abtest.AbTestManager;
import com.netease.nimlib.biz.BizManager;
import com.netease.nimlib.biz.SyncTimestampStore;
import com.netease.nimlib.biz.event.BizEvent;
import com.netease.nimlib.biz.response.BizResponseDispatcher;
import com.netease.nimlib.build.BuildInfo;
import com.netease.nimlib.callback.Callback;
import com.netease.nimlib.ipc.IpcClient;
import com.netease.nimlib.log.NimLog;
import com.netease.nimlib.net.trace.NetTraceManager;
import com.netease.nimlib.push.PushManager;
import com.netease.nimlib.push.handler.response.ErrorResponse;
import com.netease.nimlib.push.handler.response.SuccessResponse;
import com.netease.nimlib.push.linkcache.QuicLinkCache;
import com.netease.nimlib.push.linkcache.TlsLinkCache;
import com.netease.nimlib.push.linkcache.WebSocketLinkCache;
import com.netease.nimlib.push.net.NetworkEvent;
import com.netease.nimlib.push.net.lbs.LbsClient;
import com.netease.nimlib.push.net.lbs.LbsLink;
import com.netease.nimlib.push.packet.PacketHeader;
import com.netease.nimlib.push.packet.symmetry.EncryptionException;
import com.netease.nimlib.push.tls.TlsLinkUtils;
import com.netease.nimlib.report.LoginReporter;
import com.netease.nimlib.report.LoginStatistics;
import com.netease.nimlib.report.ReportFactory;
import com.netease.nimlib.report.extension.LoginEventExtension;
import com.netease.nimlib.report.model.LoginEventModel;
import com.netease.nimlib.report.type.CloseReason;
import com.netease.nimlib.report.util.TaskIdGenerator;
import com.netease.nimlib.sdk.auth.LoginInfo;
import com.netease.nimlib.sdk.v2.V2NIMErrorCode;
import com.netease.nimlib.sdk.v2.auth.enums.V2NIMConnectStatus;
import com.netease.nimlib.sdk.v2.auth.enums.V2NIMDataSyncLevel;
import com.netease.nimlib.sdk.v2.auth.model.V2NIMKickedOfflineDetail;
import com.netease.nimlib.sdk.v2.auth.option.V2NIMLoginOption;
import com.netease.nimlib.transaction.EventDispatcher;
import com.netease.nimlib.util.ConnectStats;
import com.netease.nimlib.util.NetworkUtils;
import com.netease.nimlib.util.TimeUtils;
import com.netease.nimlib.v2.ErrorCodePacker;
import com.netease.nimlib.v2.LoginClientCache;
import com.netease.nimlib.v2.LoginStateRegistry;
import com.netease.nimlib.v2.network.BackoffNetworkKeeper;
import com.netease.nimlib.v2.network.IMLoginInfo;
import com.netease.nimlib.v2.network.LoginConfig;
import com.netease.nimlib.v2.network.ReconnectNetworkKeeper;
import com.netease.nimlib.v2.auth.impl.KickedOfflineDetailImpl;
import com.netease.nimlib.v2.auth.login.event.LoginEvent;
import com.netease.nimlib.v2.auth.login.event.connection.ConnectEvent;
import com.netease.nimlib.v2.auth.login.event.connection.ConnectionBrokenEvent;
import com.netease.nimlib.v2.auth.login.event.connection.KickedOutEvent;
import com.netease.nimlib.v2.auth.login.event.connection.LoginFailedEvent;
import com.netease.nimlib.v2.auth.login.state.ConnectingState;
import com.netease.nimlib.v2.auth.login.state.ConnectionStateSource;
import com.netease.nimlib.v2.auth.login.state.DisconnectInfo;
import com.netease.nimlib.v2.auth.login.state.DisconnectedState;
import com.netease.nimlib.v2.auth.login.state.LoggedInState;
import com.netease.nimlib.v2.auth.login.state.WaitingState;
import com.netease.nimlib.v2.auth.util.DnsChecker;
import com.netease.nimlib.v2.error.V2NIMErrorImpl;
import com.netease.nimlib.v2.protocol.notify.KickedOfflineInfo;
import com.netease.nimlib.v2.protocol.request.LoginPacketBuilder;
import com.netease.nimlib.v2.protocol.request.LogoutPacket;

/**
 * Works only with IMLoginInfo. Every LoginConfig the base class passes in is cast to IMLoginInfo,
 * so any other config type throws ClassCastException. Most entry points are synchronized on this
 * instance, so they run one at a time alongside the base-class transitions that call them.
 */
public class V2IMLoginStateMachine extends LoginStateMachine {

    private static final String TAG = "V2IMLoginStateMachine";

    public V2IMLoginStateMachine(Context context, LoginStateMachine.LoginStateListener loginStateListener) {
        super(context, loginStateListener);
    }

    @Override
    protected synchronized void onStateChanged(@NonNull ConnectionStateSource previousState, @NonNull ConnectionStateSource newState, @NonNull LoginEvent loginEvent) {
        // Transitions to the same state are ignored entirely, so neither LinkState nor the UI
        // process is updated for them.
        if (previousState == newState) {
            return;
        }
        // Only a ConnectEvent marks the start of a connect attempt; other events reaching the same
        // transition do not fire onConnectStart.
        if (loginEvent instanceof ConnectEvent) {
            EventDispatcher.onConnectStart();
        }

        // LinkState is refreshed only when a connection object exists. With no connection, the
        // previous address and type stay as they were, but the UI process is still notified below.
        if (connection != null) {
            LbsLink link = connection.getCurrentLink();
            if (link != null) {
                // 更新当前连接信息
                LinkState.setLinkAddress(link.toString());
                LinkState.setLinkType(link.getLinkType());
            } else {
                // 清空当前连接信息
                LinkState.setLinkAddress("");
                LinkState.setLinkType((LbsLink.LbsLinkType) null);
            }

            V2NIMConnectStatus status = newState.getConnectStatus();
            NimLog.d(TAG, "transitionToState: newState.getConnectStatus() = " + status + " currentLinkAddress = " + LinkState.getLinkAddress() + " currentLinkType = " + LinkState.getLinkType());

            // Link statistics are recorded only while connecting or connected. On a drop, the last
            // address used stays in LoginStatistics rather than the cleared empty value.
            if (newState.getConnectStatus() == V2NIMConnectStatus.V2NIM_CONNECT_STATUS_CONNECTING || newState.getConnectStatus() == V2NIMConnectStatus.V2NIM_CONNECT_STATUS_CONNECTED) {
                LoginStatistics.getInstance().updateLink(LinkState.getLinkAddress(), LinkState.getLinkType());
            }
        }

        // 通知 UI 进程
        IpcClient.notifyLoginState(newState);
    }

    @Override
    public void onEnterConnecting(ConnectionStateSource connectionStateSource, LoginEvent loginEvent, ConnectingState connectingState) {
        super.onEnterConnecting(connectionStateSource, loginEvent, connectingState);
        NimLog.d(TAG, "V2LoginStateConnecting " + retryCountInfo());

        EventDispatcher.onConnecting();
    }

    @Override
    public void onEnterLoggedIn(ConnectionStateSource connectionStateSource, LoginEvent loginEvent, LoggedInState loggedInState) {
        // The base transition runs first, then the link hooks run in a fixed order: tell the LBS
        // client the main link is up, record the link in its type cache, and clear the TCP
        // fallback flag so the next connect starts from the configured link type. The log is
        // flushed last so the successful login is persisted.
        super.onEnterLoggedIn(connectionStateSource, loginEvent, loggedInState);
        NimLog.d(TAG, "V2LoginStateLoggedIn " + retryCountInfo());
        LbsLink link = getLinkAddress();
        onMainLinkConnected(link);
        startLinkClient(link);
        resetLinkSettings(link);
        NimLog.flush();
    }

    /**
     * Called from onLoginFailed for the response codes that isLoginSuccessCode accepts, so the
     * current link is still reported to the LBS client even though login failed.
     */
    private void notifyLinkConnected() {
        onMainLinkConnected(getLinkAddress());
    }

    private LbsLink getLinkAddress() {
        return connection == null ? null : connection.getCurrentLink();
    }

    /**
     * TLS links are deliberately not reported to LbsClient. A null link passes the check and is
     * forwarded as null.
     */
    private void onMainLinkConnected(LbsLink link) {
        if (link != null && link.getLinkType() == LbsLink.LbsLinkType.TLS) {
            NimLog.d(TAG, TlsLinkUtils.tagTlsMessage("skip MainLinkLbsPush onConnected for TLSLink: " + link));
            return;
        }
        LbsClient.getInstance().onLinkConnected(link);
    }

    /**
     * The link argument is not consulted; the TCP fallback flag is always cleared. connect sets
     * this flag whenever it falls back to an LBS link.
     */
    private void resetLinkSettings(LbsLink link) {
        PushManager.getInstance().setTcpFallback(false);
    }

    /**
     * Stores the connected address and port in the matching per-type cache; connect reads these
     * caches to reuse the link next time. TCP links are not cached here because connect always
     * fetches them from LBS.
     */
    private void startLinkClient(LbsLink link) {
        if (link == null) {
            return;
        }

        switch (link.getLinkType()) {
            case WEBSOCKET:
                WebSocketLinkCache.getInstance().onLinkConnected(link.address, link.port);
                break;
            case QUIC:
                QuicLinkCache.getInstance().onLinkConnected(link.address, link.port);
                break;
            case TLS:
                TlsLinkCache.getInstance().onLinkConnected(link.address, link.port);
                break;
            default:
                break;
        }
    }

    @Override
    public void onEnterDisconnected(ConnectionStateSource connectionStateSource, LoginEvent loginEvent, DisconnectedState disconnectedState) {
        super.onEnterDisconnected(connectionStateSource, loginEvent, disconnectedState);
    }

    @Override
    public void onEnterWaiting(ConnectionStateSource connectionStateSource, LoginEvent loginEvent, WaitingState waitingState) {
        super.onEnterWaiting(connectionStateSource, loginEvent, waitingState);
    }

    @Override
    protected void onEnterLoggedOut(DisconnectInfo disconnectInfo, @NonNull LoginFailedEvent loginFailedEvent) {
        super.onEnterLoggedOut(disconnectInfo, loginFailedEvent);
        // Uses the link carried by the failure event, which may differ from
        // connection.getCurrentLink, so the link that actually failed is dropped from its cache.
        removeFromCache(loginFailedEvent.getLink(), connectionState);
    }

    @Override
    protected void onEnterLoggedOutByDisconnect(ConnectionStateSource connectionStateSource, DisconnectInfo disconnectInfo, @NonNull ConnectionBrokenEvent connectionBrokenEvent) {
        super.onEnterLoggedOutByDisconnect(connectionStateSource, disconnectInfo, connectionBrokenEvent);
        // The cache is pruned before any reporting so that a later retry does not pick the broken
        // cached link again.
        removeFromCache(connectionBrokenEvent.getLink(), connectionStateSource);
        DisconnectInfo.Reason reason = connectionBrokenEvent.getReason();
        // A drop while still connecting and a drop of an established or waiting connection go to
        // different EventDispatcher callbacks, both carrying the underlying cause.
        if (connectionStateSource instanceof ConnectingState) {
            EventDispatcher.onConnectingBroken(reason.getCause());
        } else {
            EventDispatcher.onConnectionBroken(reason.getCause());
        }

        boolean networkConnected = NetworkUtils.isNetworkConnected(this.context);
        NimLog.d(TAG, "on connection broken, network connected " + networkConnected + ", " + connectionBrokenEvent.getReason());

        // Traceroute and break reporting run only when the device reports network connectivity, so
        // offline drops are neither traced nor counted as failures. tracerouteEnabled is only
        // logged here.
        if (networkConnected) {
            boolean tracerouteEnabled = AbTestManager.isTracerouteEnabled();
            NimLog.d(TAG, "onEnterLoggedOutByDisconnect Traceroute !!! " + tracerouteEnabled);
            if (reason instanceof DisconnectInfo.Reason.BrokenReason) {
                // isConnected tells the tracer whether the link had reached LoggedInState before
                // breaking.
                boolean isConnected = connectionStateSource instanceof LoggedInState;
                // traceroute
                NetTraceManager.getInstance().startTrace(connectionBrokenEvent.getLink(), reason.getCause(), isConnected);
                // 上报登录统计
                if (connectionStateSource instanceof ConnectingState) {
                    // The extension stays null unless the reason, its cause and the connection all
                    // exist. In that case the break is still reported, just without link details.
                    LoginEventExtension loginEventExtension = null;
                    if (connectionBrokenEvent.getReason() != null && connectionBrokenEvent.getReason().getCause() != null && connection != null) {
                        loginEventExtension = ReportFactory.getInstance().createLoginExtension(connectionBrokenEvent.getReason().getCause().toString(), connection.getCurrentLink(), connection.getLinkInfo());
                        LoginReporter.getInstance().addExtension(loginEventExtension);
                    }
                    NimLog.d(TAG, "on connection broken,connecting to connect failed");
                    LoginReporter.getInstance().reportBreakWithExtension(V2NIMErrorCode.V2NIM_ERROR_CODE_CONNECT_FAILED.getCode(), CloseReason.BROKEN, loginEventExtension);
                } else if (connectionStateSource instanceof DisconnectedState) {
                    // Coming from DisconnectedState, an EncryptionException is reported as
                    // CRYPTO_ERROR and any other cause as DISCONNECTED. Drops from other states,
                    // such as LoggedInState, are only logged.
                    if (reason.getCause() instanceof EncryptionException) {
                        NimLog.d(TAG, "on connection broken,cause is EncryptionException");
                        LoginReporter.getInstance().reportBreak(V2NIMErrorCode.V2NIM_ERROR_CODE_CRYPTO_ERROR.getCode(), CloseReason.BROKEN);
                    } else {
                        LoginReporter.getInstance().reportBreak(V2NIMErrorCode.V2NIM_ERROR_CODE_DISCONNECTED.getCode(), CloseReason.BROKEN);
                    }
                } else {
                    NimLog.d(TAG, "on connection broken, skip loginBreak as previousState: " + connectionStateSource);
                }
            } else if (reason instanceof DisconnectInfo.Reason.TimeoutReason) {
                // A timeout ends any running trace instead of starting one, and it is reported
                // through onTimeout rather than reportBreak.
                NetTraceManager.getInstance().stopTrace();// 停止 traceroute
                LoginReporter.getInstance().onTimeout();
            }
        }
    }

    @Override
    protected void onEnterLoggedOutByClose(DisconnectInfo disconnectInfo) {
        super.onEnterLoggedOutByClose(disconnectInfo);
        // Order matters: reset the push link, tell BizManager about the logout, report the close,
        // then wipe cached login state. A close without an error is reported as code 200 with an
        // empty description.
        PushManager.getInstance().resetLink();
        if (disconnectInfo.getError() != null) {//存在错误码，则通知调用方错误
            BizManager.getInstance().onLogout(disconnectInfo.getError().getCode(), disconnectInfo.getError().getDesc());
        } else {
            BizManager.getInstance().onLogout(200, "");
        }
        LoginReporter.getInstance().reportBreak(V2NIMErrorCode.V2NIM_ERROR_CODE_DISCONNECTED.getCode(), CloseReason.CLOSE);
        clearLoginState((Integer) null);
    }

    @Override
    protected synchronized void onEnterLoggedOutByKick(KickedOutEvent kickedOutEvent) {
        // Unlike the other hooks, this one does not call the base implementation; it handles the
        // kick entirely itself.
        NimLog.logCore("SDK on kick out, restart... " + kickedOutEvent);
        PushManager.getInstance().resetLink();
        // The kick detail is built, dispatched and stored only when the event data is a
        // KickedOfflineInfo. Other payloads still clear the login state and notify BizManager.
        if (kickedOutEvent.getData() instanceof KickedOfflineInfo) {
            KickedOfflineDetailImpl kickedOfflineDetail = new KickedOfflineDetailImpl(
                    ((KickedOfflineInfo) kickedOutEvent.getData()).getReason(),
                    ((KickedOfflineInfo) kickedOutEvent.getData()).getReasonDesc(),
                    ((KickedOfflineInfo) kickedOutEvent.getData()).getClientType(),
                    ((KickedOfflineInfo) kickedOutEvent.getData()).getCustomClientType());
            EventDispatcher.onKickedOffline(kickedOfflineDetail);
            LoginStateRegistry.getInstance().setKickedOfflineDetail(kickedOfflineDetail);
        }
        // 清除登录状态
        clearLoginState(V2NIMErrorCode.V2NIM_ERROR_CODE_LAST_KICKED.getCode());
        BizManager.getInstance().onKickedOut();
    }

    @Override
    protected void onEnterLoggedOutByLoginFailedTo399(DisconnectInfo disconnectInfo, LoginFailedEvent loginFailedEvent, int result, boolean isTimeoutLoginFailed) {
        NimLog.d(TAG, "onEnterLoggedOutByLoginFailedTo399 " + isTimeoutLoginFailed);

        // Timeout path: it marks LBS as updating, registers a one-shot LBS callback, records a
        // pending retry for this result, app key and account, arms timeoutArmed, and only then
        // requests LBS. Arming comes before requestLbs so that a response arriving at once still
        // sees the flag set.
        if (isTimeoutLoginFailed) {
            LoginCache.setLbsUpdating(true);
            NimLog.d(TAG, "regUpdateResponse for RES_NEED_CHANGE_LBS " + timeoutArmed);

            // 记录毫秒级时间戳
            final long startTime = TimeUtils.now();
            final String appKey = NimConfig.getAppKey();
            LbsClient.getInstance().addLbsResponseCallback(new NativeHighAvailableGetLbsResponseCallback() {
                @Override
                public void onGetLbsResponse(int receivedCode, String lbsAddress) {
                    NimLog.d(TAG, "onGetLbsResponse for RES_NEED_CHANGE_LBS " + timeoutArmed);
                    LbsClient.getInstance().removeLbsResponseCallback(this);
                    LoginCache.setLbsUpdating(false);
                    // If timeoutArmed was cleared in the meantime, the response only clears the
                    // flag and no relogin is scheduled.
                    if (timeoutArmed) {
                        // Any retry task still waiting on mainHandler is cancelled, so at most one
                        // relogin is queued per armed timeout.
                        if (retryTask != null) {
                            mainHandler.removeCallbacks(retryTask);
                        }

                        retryTask = new Runnable() {
                            @Override
                            public void run() {
                                // Inside the task, timeoutArmed is cleared first, and relogin
                                // happens at most once per result, app key and account pair.
                                // hasRetried is checked before relogin, and markRetried is set
                                // after it. With no login info the task does nothing and leaves
                                // timeoutArmed set.
                                if (getLoginInfo() != null) {
                                    timeoutArmed = false;
                                    boolean hit = LoginCache.hasRetried(result, appKey, ((IMLoginInfo) getLoginInfo()).getAccount());
                                    if (!hit) {
                                        // 记录时间戳
                                        long endTime = TimeUtils.now();
                                        // diff is how long the LBS refresh took, in milliseconds.
                                        // For example, startTime 1000 and endTime 1350 give a
                                        // logged cost of 350.
                                        long diff = endTime - startTime;
                                        NimLog.d(TAG, "updateLBS cost: " + diff + " = " + endTime + " - " + startTime);
                                        relogin((IMLoginInfo) getLoginInfo(), getAuthType());
                                        LoginCache.markRetried(result, appKey, ((IMLoginInfo) getLoginInfo()).getAccount());
                                    }
                                }
                            }
                        };
                        mainHandler.post(retryTask);
                    }
                }
            });
            LoginCache.markRetryPending(result, appKey, ((IMLoginInfo) getLoginInfo()).getAccount());
            timeoutArmed = true;
            LbsClient.getInstance().requestLbs(true); // 触发
        } else {
            // Non-timeout path: the one-shot callback only clears the updating flag when a
            // response comes. The failure is then handled at once with shouldRetry false, so no
            // relogin is scheduled from here.
            LoginCache.setLbsUpdating(true);
            LbsClient.getInstance().addLbsResponseCallback(new NativeHighAvailableGetLbsResponseCallback() {
                @Override
                public void onGetLbsResponse(int code, String lbsAddress) {
                    LbsClient.getInstance().removeLbsResponseCallback(this);
                    LoginCache.setLbsUpdating(false);
                }
            });
            onLoginFailedEvent(loginFailedEvent, false);
        }

    }

    @Override
    protected void onLoginFailed(DisconnectInfo disconnectInfo, LoginFailedEvent loginFailedEvent, boolean shouldRetry, boolean isLoginTimeout) {
        super.onLoginFailed(disconnectInfo, loginFailedEvent, shouldRetry, isLoginTimeout);

        // autoLogin is false whenever the login timed out. Otherwise it takes the result of
        // shouldGiveUp for the retry flag, and is then passed to loginWith as the auto-login
        // marker of the re-sent request.
        boolean autoLogin = !isLoginTimeout && shouldGiveUp(shouldRetry);
        if (shouldRetry) {
            loginWith(disconnectInfo.getLoginConfig(), autoLogin);
        }
        int code = loginFailedEvent.getResponse().getResCode();
        // For the codes isLoginSuccessCode accepts, the main link is still reported connected (TLS
        // links excepted). The login error is dispatched for every code, including those.
        if (isLoginSuccessCode(code)) {
            notifyLinkConnected();
        }
        EventDispatcher.onLoginError(new V2NIMErrorImpl(code));
    }

    @Override
    protected void onLoginFailedEvent(LoginFailedEvent loginFailedEvent, boolean shouldRetry) {
        super.onLoginFailedEvent(loginFailedEvent, shouldRetry);
    }

    @Override
    protected void onEnterLoggedOutByDisconnectToGiveUp(@NonNull ConnectionStateSource previousState, DisconnectInfo disconnectInfo, DisconnectInfo.Reason reason, boolean isLoginByAPI, boolean isLoginTimeoutFailed, boolean isCheckLoginAddress) {
        super.onEnterLoggedOutByDisconnectToGiveUp(previousState, disconnectInfo, reason, isLoginByAPI, isLoginTimeoutFailed, isCheckLoginAddress);
        // isAutoLogin is false when the login address was being checked; otherwise it comes from
        // shouldGiveUp on the timeout flag.
        boolean isAutoLogin = !isCheckLoginAddress && shouldGiveUp(isLoginTimeoutFailed);
        // Maps the give-up reason to one error code. A timeout is TIMEOUT for an API login and
        // PROTOCOL_TIMEOUT otherwise. A broken link is CONNECT_TIMEOUT for a DNS failure,
        // CRYPTO_ERROR for an EncryptionException, and otherwise CONNECT_FAILED or DISCONNECTED
        // depending on whether the previous state was connecting. Other reason types produce no
        // callback.
        if (reason instanceof DisconnectInfo.Reason.TimeoutReason) {// 登录超时、协议握手超时
            if (isLoginByAPI) {
                BizManager.getInstance().onLoginFailed(V2NIMErrorCode.V2NIM_ERROR_CODE_TIMEOUT.getCode(), "", false, isAutoLogin);
            } else {
                BizManager.getInstance().onLoginFailed(V2NIMErrorCode.V2NIM_ERROR_CODE_PROTOCOL_TIMEOUT.getCode(), "", false, isAutoLogin);
            }
        } else if (reason instanceof DisconnectInfo.Reason.BrokenReason) {
            if (DnsChecker.isDnsFailure(reason.getCause())) {
                BizManager.getInstance().onLoginFailed(V2NIMErrorCode.V2NIM_ERROR_CODE_CONNECT_TIMEOUT.getCode(), "", false, isAutoLogin);
            } else {
                if (reason.getCause() instanceof EncryptionException) {
                    NimLog.d(TAG, "onEnterLoggedOutByDisconnectToGiveUp cause is EncryptionException and code change to " + V2NIMErrorCode.V2NIM_ERROR_CODE_CRYPTO_ERROR.getCode());
                    BizManager.getInstance().onLoginFailed(V2NIMErrorCode.V2NIM_ERROR_CODE_CRYPTO_ERROR.getCode(), "", false, isAutoLogin);
                } else {
                    BizManager.getInstance().onLoginFailed(previousState instanceof ConnectingState ? V2NIMErrorCode.V2NIM_ERROR_CODE_CONNECT_FAILED.getCode() : V2NIMErrorCode.V2NIM_ERROR_CODE_DISCONNECTED.getCode(), "", false, isAutoLogin);
                }
            }
        }
    }

    @Override
    protected void onEnterLoggedOutByDisconnectToRetry(ConnectionStateSource previousState, DisconnectInfo.Reason reason, boolean isLoginByAPI) {
        // Only logs the current link and push status for the retry decision; the retry itself is
        // left entirely to the base class.
        LbsLink link = connection == null ? null : connection.getCurrentLink();
        NimLog.d(TAG, TlsLinkUtils.tagLinkMessage(link, "onEnterLoggedOutByDisconnectToRetry decision " +
                "previousState=" + previousState + ", reason=" + reason + ", loginByAPI=" + isLoginByAPI +
                ", currentLinkAddress=" + LbsLink.describe(link) + ", " + PushManager.getInstance().getLinkStatus()));

        super.onEnterLoggedOutByDisconnectToRetry(previousState, reason, isLoginByAPI);
    }

    @Override
    public synchronized void onNetworkEvent(NetworkEvent event) {
        super.onNetworkEvent(event);
        // The registry mirrors currentState after the base class has applied the network event, so
        // readers see the post-event state.
        LoginStateRegistry.getInstance().updateState(currentState);
    }

    @Override
    public ReconnectNetworkKeeper createNetworkKeeper(ReconnectNetworkKeeper.ReconnectCallback callback) {
        return new BackoffNetworkKeeper(callback);
    }

    @Override
    public synchronized void disconnect() {
        // After the base disconnect, the registry gets the new state and LoginCache drops the
        // account and token. The other cached login state is left intact.
        super.disconnect();
        LoginStateRegistry.getInstance().updateState(currentState);
        updateLoginInfo((IMLoginInfo) null);
    }

    @Override
    protected boolean preprocessLoginEvent(LoginEvent.LoginRequest loginRequest) {
        IMLoginInfo loginInfo = (IMLoginInfo) loginRequest.getLoginInfo();
        // A request without IMLoginInfo is rejected before the base class sees it: an
        // INVALID_PARAMETER result is sent for an empty login packet and false is returned.
        if (loginInfo == null) {
            BizEvent.Result result = BizEvent.Result.create(new LoginPacketBuilder().getPacket(), V2NIMErrorCode.V2NIM_ERROR_CODE_INVALID_PARAMETER.getCode());
            PushManager.getInstance().sendResult(result);
            return false;
        }

        boolean isLoginStart = super.preprocessLoginEvent(loginRequest);

        // Local state is reset only for a login that actually starts and is not judged a give-up
        // by shouldGiveUp. clearLoginState runs before updateLoginInfo because clearing sets
        // LoginCache's login info to null.
        if (isLoginStart && !shouldGiveUp(loginRequest.isAutoLogin())) {
            BizManager.getInstance().setAccount((String) null);
            // 新的登录请求，清除本地登录状态
            clearLoginState((Integer) null);
            // 更新当前登录信息
            updateLoginInfo(loginInfo);
        }

        return isLoginStart;
    }

    /**
     * retryFlag is a nullable Boolean. Once set, it simply follows isDataReset. While it is null,
     * it becomes true only when a data reset is requested and a sync has already completed, and
     * BizManager is then told data was cleared. Otherwise it stays null.
     */
    protected void updateRetryFlag(IMLoginInfo loginInfo) {
        if (retryFlag != null) {
            retryFlag = loginInfo.isDataReset();
        } else {
            if (loginInfo.isDataReset() && SyncTimestampStore.isSynced()) {
                retryFlag = true;
                BizManager.getInstance().onDataCleared();
            }
        }
    }

    protected boolean preprocessLoggedInEvent(LoggedInState<IMLoginInfo> loggedInState, IMLoginInfo loginInfo) {
        // Always returns true; the only side effect is reporting SUCCESS to BizManager's login
        // status listeners.
        NimLog.d(TAG, "preprocessLoginEvent V2LoginStateLoggedIn: " + getLoginInfo() + " " + loginInfo);
        // 通知监听
        BizManager.getInstance().onLoginStatus(V2NIMErrorCode.V2NIM_ERROR_CODE_SUCCESS.getCode());
        return true;
    }

    public void handleOfflineLogin(IMLoginInfo loginInfo) {
        // isLoginOnly forces a normal online login. Otherwise the login counts as offline when a
        // previous sync is recorded in SyncTimestampStore.
        final boolean isOfflineLogin;
        if (loginInfo.isLoginOnly()) {
            // 指定仅登录
            isOfflineLogin = false;
        } else {
            isOfflineLogin = SyncTimestampStore.isSynced();
            if (!isOfflineLogin) {
                int lastSyncCode = SyncTimestampStore.getSyncState();
                // When not synced and shouldCheckLastKick is set, a last sync state of LAST_KICKED
                // or MULTI_LOGIN_FORBIDDEN is reported as the login status, and no login is
                // started.
                if (loginInfo.shouldCheckLastKick() && (lastSyncCode == V2NIMErrorCode.V2NIM_ERROR_CODE_LAST_KICKED.getCode() || lastSyncCode == V2NIMErrorCode.V2NIM_ERROR_CODE_MULTI_LOGIN_FORBIDDEN.getCode())) {
                    BizManager.getInstance().onLoginStatus(lastSyncCode);
                    return;
                }
            }
        }
        // Any stored kick detail is cleared just before a login that will proceed.
        LoginStateRegistry.getInstance().setKickedOfflineDetail((V2NIMKickedOfflineDetail) null);
        startLogin(loginInfo, true, isOfflineLogin, false);
    }

    @Override
    public boolean login(LoginEvent.LoginRequest loginRequest, long loginTimeout, boolean isLoginByApi, boolean isAutoLogin) {
        IMLoginInfo loginInfo = (IMLoginInfo) loginRequest.getLoginInfo();
        // isByApi is only logged; the connect below uses the isLoginByApi parameter together with
        // the request's retry flag.
        boolean isByApi = loginRequest.isByApi();
        boolean isByRetry = loginRequest.isByRetry();
        NimLog.d(TAG, "login " + loginInfo + " " + isByApi + " " + isByRetry);
        // 启动连接进程
        ProcessStarter.start(getContext(), NimConfig.getAppKey());

        // Connect statistics are reset on every login, including retries, before connect restarts
        // the link.
        ConnectStats.reset();
        return connect(loginTimeout, isLoginByApi, isAutoLogin, isByRetry);
    }

    //region 连接管理
    public void loginWith(IMLoginInfo loginInfo, boolean isAutoLogin) {
        LoginReporter.getInstance().onLoginRequest();
        LoginPacketBuilder loginPacketBuilder = new LoginPacketBuilder();
        // buildLoginRequest returns a pair: the sync record in first, or null with a
        // V2NIMErrorCode in second. On null, an error response carrying that code is delivered on
        // an empty login packet, and no request is sent.
        Pair loginProtocolPair = ConnectingState.buildLoginRequest(
                this.getContext(), isAutoLogin, loginInfo);
        if (loginProtocolPair.first == null) {
            PacketHeader response = loginPacketBuilder.getPacket();
            response.setCode(((V2NIMErrorCode) loginProtocolPair.second).getCode());
            ErrorResponse errorResponse = new ErrorResponse();
            errorResponse.setPacket(response);
            PushManager.getInstance().sendResponse(errorResponse);
            return;
        }
        loginPacketBuilder.setLoginRecord((SparseValueMap) loginProtocolPair.first);
        PushManager.getInstance().sendRequest(loginPacketBuilder);
    }

    @Override
    public void onRelease() {
        // Releasing the machine sends a logout request over the current push link without waiting
        // for any reply.
        PushManager.getInstance().sendRequest(new LogoutPacket());
    }
    //endregion

    @Override
    public synchronized boolean connect(long loginTimeout, boolean isLoginByApi, boolean isAutoLogin, boolean isByRetry) {
        // Both checks return false without touching the connection, so a missing connection or
        // login info leaves the previous link running.
        if (connection == null) {
            NimLog.d(TAG, "auth connect, linkClient is null!!");
            return false;
        }

        IMLoginInfo loginInfo = (IMLoginInfo) getLoginInfo();
        if (loginInfo == null) {
            NimLog.d(TAG, "auth connect, linkClient is null!!");
            return false;
        }

        // 重启link client
        connection.restart();

        // 获取登录上下文信息
        String loginTaskId;
        // A retry reuses the task id of the login event in progress, so all retries report under
        // one event. A new id is generated only when that event or its id is missing. A fresh
        // login always gets a new id.
        if (isByRetry) {
            LoginEventModel loginEventModel = LoginStatistics.getInstance().getCurrentLoginEventModel();
            if (loginEventModel != null && !TextUtils.isEmpty(loginEventModel.getLoginTaskId())) {
                loginTaskId = loginEventModel.getLoginTaskId();
            } else {
                loginTaskId = TaskIdGenerator.generate("im");
                NimLog.e(TAG, "getCurrentLoginEventModel is null or getLoginTaskId isEmpty: " + loginEventModel + ", generate new: " + loginTimeout);
            }
        } else {
            loginTaskId = TaskIdGenerator.generate("im");
        }

        // 登录事件上报
        LoginReporter.getInstance().startLoginEvent(new LoginInfo(loginInfo.getAccount(), ((IMLoginInfo) getLoginInfo()).getToken()), isAutoLogin, true, true, isLoginByApi, loginTaskId);

        // 选择的连接方式
        PushManager pushManager = PushManager.getInstance();
        LbsLink.LbsLinkType linkType = pushManager.getLinkType();
        NimLog.d(TAG, TlsLinkUtils.tagLinkTypeMessage(linkType, "doConnect select " +
                "linkType=" + linkType + ", loginTaskId=" + loginTaskId +
                ", isByRetry=" + isByRetry + ", isLoginByApi=" + isLoginByApi +
                ", isAutoLogin=" + isAutoLogin + ", loginTimeout=" + loginTimeout +
                ", " + pushManager.getLinkStatus()));
        // 建立连接 lbs回调onLinkReady
        switch (linkType) {
            case WEBSOCKET: {
                if (!AbTestManager.isWebsocketLinkEnabled()) {
                    NimLog.d(TAG, "WEBSOCKET fallback to tcp as isWebsocketLinkEnabled false");
                    PushManager.getInstance().setTcpFallback(true);
                    connectByLbs(loginTimeout, loginTaskId);
                    break;
                }
                LbsLink link = WebSocketLinkCache.getInstance().getLink();
                if (link == null) {
                    NimLog.d(TAG, "WEBSOCKET fallback to tcp as no linkAddress");
                    PushManager.getInstance().setTcpFallback(true);
                    connectByLbs(loginTimeout, loginTaskId);
                } else {
                    this.connectWebSocket(link, loginTaskId);
                }
            }
            break;
            case QUIC: {
                if (!AbTestManager.isQuicLinkEnabled()) {
                    NimLog.d(TAG, "QUIC fallback to tcp as isQuicLinkEnabled false");
                    PushManager.getInstance().setTcpFallback(true);
                    connectByLbs(loginTimeout, loginTaskId);
                    break;
                }
                LbsLink link = QuicLinkCache.getInstance().getLink();
                if (link == null) {
                    NimLog.d(TAG, "QUIC fallback to tcp as no linkAddress");
                    PushManager.getInstance().setTcpFallback(true);
                    connectByLbs(loginTimeout, loginTaskId);
                } else {
                    this.connectQuic(link, loginTaskId);
                }
            }
            break;
            case TLS: {
                if (!AbTestManager.isTlsLinkEnabled()) {
                    NimLog.d(TAG, TlsLinkUtils.tagTlsMessage("TLS fallback to tcp as isTlsLinkEnabled false"));
                    PushManager.getInstance().setTcpFallback(true);
                    connectByLbs(loginTimeout, loginTaskId);
                    break;
                }
                LbsLink link = TlsLinkCache.getInstance().getLink();
                if (link == null) {
                    NimLog.d(TAG, TlsLinkUtils.tagTlsMessage("TLS fallback to tcp as no linkAddress"));
                    PushManager.getInstance().setTcpFallback(true);
                    connectByLbs(loginTimeout, loginTaskId);
                } else {
                    this.connectTls(link, loginTaskId);
                }
            }
            break;
            case TCP: {
                // 建立连接 lbs回调onLinkReady
                connectByLbs(loginTimeout, loginTaskId);
            }
            break;
            default:
                break;
        }
        return true;
    }

    /**
     * The connection is checked again inside the callback because the LBS fetch completes later
     * and the connection may be gone by then. In that case the fetched link is dropped without
     * connecting.
     */
    private void connectByLbs(long loginTimeout, String loginTaskId) {
        LbsClient.getInstance().fetchLink(new Callback() {

            public void onLinkReady(LbsLink link) {
                NimLog.logCore("connect server " + link + ", rel=" + !BuildInfo.isDebugMode());
                if (V2IMLoginStateMachine.this.connection != null) {
                    // Only LBS-fetched links carry the login timeout; cached WebSocket, QUIC and
                    // TLS links get just the task id.
                    link.setLoginTimeout(loginTimeout);
                    link.setTaskId(loginTaskId);
                    V2IMLoginStateMachine.this.connection.connect(link);
                }
            }

            @Override
            public void onCallback(Object result) {
                onLinkReady((LbsLink) result);
            }
        });
    }

    private void connectWebSocket(LbsLink link, String loginTaskId) {
        setLinkLoginTaskId(link, loginTaskId);
        NimLog.d(TAG, "connect server websocket: " + LbsLink.describe(link));
        connection.connect(link);
    }

    private void connectQuic(LbsLink link, String loginTaskId) {
        setLinkLoginTaskId(link, loginTaskId);
        NimLog.d(TAG, "connect server quic: " + LbsLink.describe(link));
        connection.connect(link);
    }

    private void connectTls(LbsLink link, String loginTaskId) {
        setLinkLoginTaskId(link, loginTaskId);
        NimLog.d(TAG, TlsLinkUtils.tagTlsMessage("connect server tls: " + LbsLink.describe(link)));
        connection.connect(link);
    }

    private void setLinkLoginTaskId(LbsLink link, String loginTaskId) {
        if (link != null) {
            link.setTaskId(loginTaskId);
        }
    }

    /**
     * Drops a failed link from its type cache. The check uses the machine's connectionState field:
     * when it is LoggedInState, removal happens only if the A/B switch allows removing on
     * logged-in. TCP links and a null link are ignored.
     */
    private void removeFromCache(LbsLink link, ConnectionStateSource<IMLoginInfo> previousState) {
        if (link == null) {
            return;
        }
        switch (link.getLinkType()) {
            case WEBSOCKET:
                if (connectionState instanceof LoggedInState && !AbTestManager.isRemoveLinkOnLoggedIn()) {
                    break;
                }
                WebSocketLinkCache.getInstance().onLinkConnectFailed(link);
                break;
            case QUIC:
                if (connectionState instanceof LoggedInState && !AbTestManager.isRemoveLinkOnLoggedIn()) {
                    break;
                }
                QuicLinkCache.getInstance().onLinkConnectFailed(link);
                break;
            case TLS:
                if (connectionState instanceof LoggedInState && !AbTestManager.isRemoveLinkOnLoggedIn()) {
                    break;
                }
                TlsLinkCache.getInstance().onLinkConnectFailed(link);
                break;
            default:
                break;
        }
    }

    protected void notifyLoginInfoChanged(IMLoginInfo previousLoginInfo, IMLoginInfo currentLoginInfo) {
        // Cached login state is cleared before the base class announces the new login info.
        clearLoginState((Integer) null);
        super.notifyLoginInfoChanged(previousLoginInfo, currentLoginInfo);
    }

    @Override
    protected Object getLoginExtra() {
        return null;
    }

    @Override
    protected boolean shouldSkipRetry() {
        // Retries are skipped whenever no completed sync is recorded.
        return !SyncTimestampStore.isSynced();
    }

    @Override
    protected synchronized void resetLoginState(boolean shouldGiveUp, boolean isByRetry, Integer loginSyncState) {
        super.resetLoginState(shouldGiveUp, isByRetry, loginSyncState);
        // On giving up, autoRetry is set and the sync store is updated with the current login info
        // and no sync state. Otherwise autoRetry follows isByRetry, and cached login state is
        // cleared, carrying the given sync state, only for a non-retry reset.
        if (shouldGiveUp) {
            autoRetry = true;
            SyncTimestampStore.update(true, (IMLoginInfo) getLoginInfo(), null);
        } else {
            autoRetry = isByRetry;
            if (!isByRetry) {
                clearLoginState(loginSyncState);
            }
        }
    }

    private synchronized void sendLoginResponseToUI(BizEvent response, boolean autoLogin) {
        // Successful responses get the auto-login flag as their resend flag and go to the business
        // dispatcher. Any other response is logged and answered with an error result built by
        // ErrorCodePacker.packCode(91, 4).
        if (response instanceof SuccessResponse) {
            response.getPacket().setResendFlag(autoLogin);
            BizResponseDispatcher.dispatch(response.getPacket(), ((SuccessResponse) response).getData());
        } else {
            NimLog.logImportant(TAG, "sendLoginResponseToUI " + response);

            BizEvent.Result result = BizEvent.Result.create(response.getPacket(), ErrorCodePacker.packCode(91, 4));
            PushManager.getInstance().sendResult(result);
        }
    }

    private synchronized void updateLoginInfo(IMLoginInfo loginInfo) {
        if (loginInfo == null) {
            LoginCache.setLoginInfo(null);
        } else {
            // Only the account and token are kept in LoginCache; other IMLoginInfo fields are not
            // stored there.
            LoginCache.setLoginInfo(new LoginInfo(loginInfo.getAccount(), loginInfo.getToken()));
        }
    }

    private synchronized void clearLoginState(Integer loginSyncState) {
        // The login info is read before LoginCache is cleared so that SyncTimestampStore.update
        // still receives it. The steps then clear the cached account and token, the sync timestamp
        // (tagged with the given sync state, which may be null), the login client cache and the
        // state registry.
        IMLoginInfo latestLoginInfo = (IMLoginInfo) getLoginInfo();

        // 更新当前登录信息
        updateLoginInfo((IMLoginInfo) null);
        // 清除上次数据同步时间戳
        SyncTimestampStore.update(false, latestLoginInfo, loginSyncState);
        // 清空登录时缓存
        LoginClientCache.getInstance().clear();
        // 清除登录状态
        LoginStateRegistry.getInstance().reset();
    }

    public V2NIMDataSyncLevel getDataSyncLevel() {
        //查询当前数据同步范围
        IMLoginInfo loginInfo = (IMLoginInfo) getLoginInfo();
        // Returns null when there is no login info or no login option, so callers must handle a
        // missing sync level.
        if (loginInfo == null || loginInfo.getLoginOption() == null) {
            return null;
        }
        return loginInfo.getLoginOption().getSyncLevel();
    }

    private String retryCountInfo() {
        IMLoginInfo loginInfo = (IMLoginInfo) getLoginInfo();
        if (loginInfo != null) {
            // For example, 2 attempts with a maximum of 3 gives "loginRetryCount(2)
            // loginRetryCountMax(3)".
            return "loginRetryCount(" + connectAttempts + ") loginRetryCountMax(" + (loginInfo.getRetryCountMax()) + ")";
        }
        return "loginRetryCount(" + connectAttempts + ") loginRetryCountMax( loginInfo is null )";
    }

    @Override
    public String toString() {
        return "V2IMLoginStateMachine{" +
                "loginInfo=" + getLoginInfo() +
                ", loginByAPI=" + isApiLoggingIn() +
                ", autoLoginByAPI=" + apiLoginFlag +
                ", loginRetryReason399=" + timeoutArmed +
                ", loginRetryCount=" + connectAttempts +
                '}';
    }

    /**
     * Accepts SUCCESS, BUNDLEID_CHECK_FAILED, 414, ACCOUNT_NOT_EXIST, INVALID_TOKEN,
     * ACCOUNT_BANNED, 417 and CALLBACK_FORBIDDEN, plus the inclusive range 20000 to 20099. For
     * example, 20050 gives true and 20100 gives false.
     */
    private boolean isLoginSuccessCode(int code) {
        if (code == V2NIMErrorCode.V2NIM_ERROR_CODE_SUCCESS.getCode()) {
            return true;
        }

        if (code == V2NIMErrorCode.V2NIM_ERROR_CODE_BUNDLEID_CHECK_FAILED.getCode()) {
            return true;
        }

        if (code == 414) {
            return true;
        }

        if (code == V2NIMErrorCode.V2NIM_ERROR_CODE_ACCOUNT_NOT_EXIST.getCode()) {
            return true;
        }

        if (code == V2NIMErrorCode.V2NIM_ERROR_CODE_INVALID_TOKEN.getCode()) {
            return true;
        }

        if (code == V2NIMErrorCode.V2NIM_ERROR_CODE_ACCOUNT_BANNED.getCode()) {
            return true;
        }

        if (code == 417) {
            return true;
        }

        if (code == V2NIMErrorCode.V2NIM_ERROR_CODE_CALLBACK_FORBIDDEN.getCode()) {
            return true;
        }

        if (code >= 20000 && code <= 20099) {
            return true;
        }

        return false;
    }

    // 判断是否处于正在登录的状态中
    public boolean isLoggingInState() {
        ConnectionStateSource state = getCurrentState();
        // Connecting, Disconnected and Waiting all count as a login in progress; LoggedInState and
        // any other state do not.
        return state instanceof ConnectingState || state instanceof DisconnectedState || state instanceof WaitingState;
    }

    @Override
    public boolean shouldResetCounter() {
        // Returns false when there is no login info or no login option; otherwise it follows the
        // option's reset-after-login setting.
        IMLoginInfo loginInfo = (IMLoginInfo) getLoginInfo();
        if (loginInfo == null) {
            return false;
        }
        V2NIMLoginOption loginOption = loginInfo.getLoginOption();
        if (loginOption == null) {
            return false;
        } else {
            return loginOption.isResetReconnectDelayAfterLogin();
        }
    }

    @Override
    public int getFallbackDelaySeconds() {
        // -1 means no login info or option is available; otherwise the option's maximum
        // wait-for-network interval is returned unchanged.
        IMLoginInfo loginInfo = (IMLoginInfo) getLoginInfo();
        if (loginInfo == null) {
            return -1;
        }
        V2NIMLoginOption loginOption = loginInfo.getLoginOption();
        if (loginOption == null) {
            return -1;
        } else {
            return loginOption.getMaxWaitNetworkInterval();
        }
    }

    @Override
    public void loginWith(LoginConfig config, boolean isAutoLogin) {
        // These LoginConfig overrides only cast to IMLoginInfo and delegate to the typed overloads
        // above.
        loginWith((IMLoginInfo) config, isAutoLogin);
    }

    @Override
    public void handleOfflineLogin(LoginConfig loginInfo) {
        handleOfflineLogin((IMLoginInfo) loginInfo);
    }

    @Override
    protected void notifyLoginInfoChanged(LoginConfig previousLoginInfo, LoginConfig currentLoginInfo) {
        notifyLoginInfoChanged((IMLoginInfo) previousLoginInfo, (IMLoginInfo) currentLoginInfo);
    }

    @Override
    protected boolean preprocessLoggedInEvent(LoggedInState state, LoginConfig loginInfo) {
        return preprocessLoggedInEvent(state, (IMLoginInfo) loginInfo);
    }

    @Override
    protected void updateRetryFlag(LoginConfig loginInfo) {
        updateRetryFlag((IMLoginInfo) loginInfo);
    }
}
