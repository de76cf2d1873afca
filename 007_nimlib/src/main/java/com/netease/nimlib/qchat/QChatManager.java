/*
 * Runs the QChat session as one shared instance. startup wires up the auth, routing and
 * service-registry managers along with the foreground and online-status observers, and shutdown
 * undoes all of them. Login, logout and kick-out go through the session manager and
 * QChatLoginState; replies go back on the caller's Transaction, and timeouts or retries are posted
 * on the shared Handler. Outgoing requests get a serial id and travel by direct routes and, when
 * logged in, by the default link. Incoming link packets go first to RequestManager and then to the
 * command handler registered under the default id.
 */
package com.netease.nimlib.qchat;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import com.netease.nimlib.NimConfig;
import com.netease.nimlib.app.AppForegroundWatcherCompat;
import com.netease.nimlib.threading.HandlerProvider;
import com.netease.nimlib.threading.TaskExecutor;
import com.netease.nimlib.ipc.message.PacketMessage;
import com.netease.nimlib.log.NimLog;
import com.netease.nimlib.protocol.RequestManager;
import com.netease.nimlib.biz.request.BaseRequest;
import com.netease.nimlib.biz.response.Response;
import com.netease.nimlib.push.net.ConnectivityWatcher;
import com.netease.nimlib.qchat.core.QChatHandlerRouter;
import com.netease.nimlib.qchat.core.QChatRouteRequest;
import com.netease.nimlib.qchat.database.QChatDatabaseManager;
import com.netease.nimlib.qchat.event.QChatStatusChangeEventImpl;
import com.netease.nimlib.qchat.filter.QChatCommandHandler;
import com.netease.nimlib.qchat.request.QChatSubscribeChannelRequest;
import com.netease.nimlib.qchat.request.QChatSubscribeServerRequest;
import com.netease.nimlib.qchat.request.QChatUpdateAppBackgroundRequest;
import com.netease.nimlib.qchat.response2.QChatLoginResponse;
import com.netease.nimlib.qchat.response2.BeKickedNotify;
import com.netease.nimlib.qchat.link.QChatLinkConnector;
import com.netease.nimlib.qchat.link.QChatTokenManager;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.StatusCode;
import com.netease.nimlib.sdk.auth.AuthServiceObserver;
import com.netease.nimlib.sdk.qchat.enums.QChatSubscribeOperateType;
import com.netease.nimlib.sdk.qchat.enums.QChatSubscribeType;
import com.netease.nimlib.sdk.qchat.model.QChatChannelIdInfo;
import com.netease.nimlib.sdk.qchat.param.QChatLoginParam;
import com.netease.nimlib.sdk.qchat.param.QChatSubscribeChannelParam;
import com.netease.nimlib.sdk.qchat.param.QChatSubscribeServerParam;
import com.netease.nimlib.sdk.qchat.result.QChatLoginResult;
import com.netease.nimlib.invocation.Transaction;
import com.netease.nimlib.util.NetworkUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Random;

/**
 * 超大群服务入口
 */
public class QChatManager {

    /**
     * Non-null only between startConnectivityWatcher and stopConnectivityWatcher; while it runs,
     * isConnected reads it instead of the system network state.
     */
    private ConnectivityWatcher connectivityWatcher;

    // 登录鉴权管理
    private QChatAuthManager sessionManager = new QChatAuthManager();

    // 连接及请求管理
    private QChatHandlerRouter connectionManager = new QChatHandlerRouter();

    // 超大群指令服务注册
    private QChatServiceRegistry channelRegistry = new QChatServiceRegistry();

    // 指令管道
    private QChatLinkConnector linkClient;

    public QChatManager() {
        // The link listener is built in the constructor, so every link callback reaches this
        // object. State changes and request failures are moved onto the executor, while packets
        // are handled on the calling thread.
        linkClient = new QChatLinkConnector(new QChatLinkConnector.LinkListener() {
            @Override
            public void onStateChanged(final int state) {
                executor.execute(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // true marks the change as coming from the QChat link itself; in
                            // onConnectionChange this only changes which log line is written.
                            onConnectionChange(state, true);
                        } catch (Throwable e) {
                            // Caught so a failing state change does not escape the executor task.
                            NimLog.info("handle connection change error, e=" + (e != null ? e.getMessage() : "null"));
                        }
                    }
                });

            }

            @Override
            public void onPacketReceived(Response.Response packet) {
                // Packets that arrive while no session is active are dropped, so neither pending
                // requests nor the command handler see them.
                if (QChatManager.getInstance().isCacheEmpty()) {
                    return;
                }

                // 将响应交给请求管理器处理
                RequestManager.getInstance().onResponse(packet, "Default_QChat_Id");

                // 将推送分发给指定的处理器处理
                QChatCommandHandler handler = channelRegistry.getService("Default_QChat_Id");
                if (handler != null) {
                    handler.handle(packet);
                }
            }

            @Override
            public void onRequestFailed(int cid) {
                executor.execute(new Runnable() {
                    @Override
                    public void run() {
                        sessionManager.onRequestFailed(cid);
                    }
                });
            }
        });
    }

    /**
     * Passed with each request in dispatchRequest; replies to those requests reach the default
     * command handler through onReceivePush.
     */
    private RequestManager.PacketCallback responseHandler = new RequestManager.PacketCallback() {
        @Override
        public void onPacket(Response.Response push) {
            onReceivePush(push);
        }
    };

    /**
     * Set in startup and cleared in shutdown; login retries and logout timeouts are posted on it,
     * so both depend on startup having run.
     */
    private Handler handler;

    /**
     * Started in startup and shut down at the end of shutdown; the link listener posts state
     * changes and request failures to it.
     */
    private TaskExecutor executor = new TaskExecutor("QChatCore-MISC", TaskExecutor.DEFAULT_CONFIG, false);

    public void startup(Context context) {
        handler = HandlerProvider.sharedHandler(context);

        executor.startup();
        // The session manager receives the same link connector this class sends on and resets.
        sessionManager.startup(context, linkClient);
        connectionManager.startup();
        channelRegistry.startup();

        // 前后台监听
        registerForeground(true);

        // 监听登录状态
        observeLoginStatus(true);

        NimLog.info("qchat startup");
    }

    public void shutdown() {
        sessionManager.shutdown();
        connectionManager.shutdown();
        channelRegistry.shutdown();

        // reset runs after the managers shut down and before the observers are removed; because it
        // passes isEnter false, it also stops the connectivity watcher.
        reset();

        // 前后台监听
        registerForeground(false);

        // 监听登录状态
        observeLoginStatus(false);

        handler = null;
        executor.shutdown();

        NimLog.info("qchat shutdown");
    }

    public void login(Transaction connection, QChatLoginParam loginParam) {
        // A null or invalid param fails with IllegalArgumentException before any state changes.
        if (loginParam == null || !loginParam.isValid()) {
            throw new IllegalArgumentException("QChatLoginParam is invalid!");
        }

        // An active session is torn down first with isEnter true, which keeps the connectivity
        // watcher running across the re-entry.
        if (QChatLoginState.getInstance().isActive()) {
            NimLog.info("reset qchat before enter");
            resetSession(true);
        }

        // 重新监听登录状态（先移除，避免重复注册）
        observeLoginStatus(false);
        // resetSession above also unregisters the observer, so this registration is what restores
        // status tracking after a re-entry.
        observeLoginStatus(true);

        // onLoginReply later answers whatever transaction it finds in QChatLoginState.
        sessionManager.login(loginParam, connection);
    }

    /**
     * 将登录响应交给会话管理处理
     *
     * @param mixPushDeviceResponse
     */
    public void dispatchEvent(QChatLoginResponse mixPushDeviceResponse) {
        sessionManager.onLoginResponse(mixPushDeviceResponse);
    }

    /**
     * Receives the outcome of a login attempt. The code and the status decide among three paths:
     * retrying, replying to the waiting transaction, or, when no transaction waits, restoring
     * subscriptions.
     */
    void onLoginReply(int code, StatusCode status, QChatLoginResponse mixPushDeviceResponse) {
        final Transaction connection = QChatLoginState.getInstance().getConnection();

        // With no transaction waiting, nothing is replied. Instead, every cached server and
        // channel subscription is sent again as SUB requests of at most 100 entries each.
        if (connection == null) {
            for (Map.Entry<QChatSubscribeType, ? extends Collection<Long>> entry : QChatCache.getInstance().getSubscribedServers().entrySet()) {
                // Copied into a list so that it can be cut with subList.
                List<Long> ids = new ArrayList<>(entry.getValue());

                if (ids.size() <= 100) {
                    NimLog.info(String.format("start subscribeServer type = %s, size < MAX_SUBSCRIBE_LIMIT", entry.getKey()));
                    subscribeServers(entry.getKey(), QChatSubscribeOperateType.SUB, ids);
                } else {
                    NimLog.info(String.format("start subscribeServer type = %s, size = %d", entry.getKey(), ids.size()));
                    // Example: 250 ids give times 2 and remind 50, so the requests cover indexes
                    // 0–99, 100–199 and 200–249. 200 ids give two requests and no remainder;
                    // exactly 100 takes the single-request branch above.
                    int times = (int) (ids.size() / 100);
                    int remind = ids.size() % 100;
                    for (int i = 0; i < times; i++) {
                        List<Long> temp = ids.subList(i * 100, (i + 1) * 100);
                        subscribeServers(entry.getKey(), QChatSubscribeOperateType.SUB, temp);
                    }
                    if (remind > 0) {
                        List<Long> temp = ids.subList(times * 100, times * 100 + remind);
                        subscribeServers(entry.getKey(), QChatSubscribeOperateType.SUB, temp);
                    }
                }
            }
            for (Map.Entry<QChatSubscribeType, ? extends Collection<QChatChannelIdInfo>> entry : QChatCache.getInstance().getSubscribedChannels().entrySet()) {
                List<QChatChannelIdInfo> channelIdInfos = new ArrayList<>(entry.getValue());

                // Channel entries are batched the same way as server ids.
                if (channelIdInfos.size() <= 100) {
                    NimLog.info(String.format("start subscribeChannel type = %s, size < MAX_SUBSCRIBE_LIMIT", entry.getKey()));
                    subscribeChannels(entry.getKey(), QChatSubscribeOperateType.SUB, channelIdInfos);
                } else {
                    NimLog.info(String.format("start subscribeChannel type = %s, size = %d", entry.getKey(), channelIdInfos.size()));
                    int times = (int) (channelIdInfos.size() / 100);
                    int remind = channelIdInfos.size() % 100;
                    for (int i = 0; i < times; i++) {
                        List<QChatChannelIdInfo> temp = channelIdInfos.subList(i * 100, (i + 1) * 100);
                        subscribeChannels(entry.getKey(), QChatSubscribeOperateType.SUB, temp);
                    }
                    if (remind > 0) {
                        List<QChatChannelIdInfo> temp = channelIdInfos.subList(times * 100, times * 100 + remind);
                        subscribeChannels(entry.getKey(), QChatSubscribeOperateType.SUB, temp);
                    }
                }
            }
            return;
        }

        // Once a reconnect has been marked, later replies are neither retried nor answered here.
        if (QChatLoginState.getInstance().isNeedReconnect()) {
            return;
        }

        // 特定错误码下延迟重新进入超大群
        if (((code == 415 || code == 408)
                && connection.getRetryCount() > 0)
                || ((code == 399 || code == 398)
                && connection.getRetryCount() >= 0)) {


            // Codes 415 and 408 retry only when the transaction's retry count is above zero; 399
            // and 398 retry at any count from zero up. The default delay is 100 ms.
            long retryDelay = 100l;
            if (code == 398) {
                // 随机延迟，尽量错开重新进入的时间
                retryDelay = 5000 + new Random().nextInt(10000);
                NimLog.warn(String.format("enter qchat with %s, reconnectDelay is %s", code, retryDelay));
            } else if (code == 399) {
                // Code 399 calls clearLbsServer on the token manager before the retry.
                QChatTokenManager.getInstance().clearLbsServer();
            }

            // The param is captured before markNeedReconnect and reused by the delayed login,
            // together with the same transaction.
            final QChatLoginParam loginParam = QChatLoginState.getInstance().getLoginParam();
            QChatLoginState.getInstance().markNeedReconnect();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    NimLog.info("retry enter qchat");
                    try {
                        // login calls resetSession(true) if the session is still active, so the
                        // retry starts from a fresh session.
                        login(connection, loginParam);
                    } catch (Throwable e) {
                        // If the retry throws, the exception is replied on the original
                        // transaction and the login state drops that transaction.
                        connection.setException(e).reply();
                        QChatLoginState.getInstance().clearConnection();
                    }
                }
            }, retryDelay);
            return;
        }

        NimLog.info(String.format("reply enter qchat result, code %s status %s", code, status));

        // Only 200 carries a QChatLoginResult, built from the login and other clients of the
        // response; any other code replies with the bare code.
        if (code == 200) {
            connection.setResultCode(code).setResult(new QChatLoginResult(mixPushDeviceResponse.getLoginClient(), mixPushDeviceResponse.getOtherClients())).reply();
        } else {
            connection.setResultCode(code).reply();
        }

        // The transaction is answered once and then released.
        QChatLoginState.getInstance().clearConnection();
    }

    /**
     * Builds the param and copies its fields into the request, which then goes through sendRequest
     * and its routing rules.
     */
    private void subscribeServers(QChatSubscribeType type, QChatSubscribeOperateType operateType, List<Long> serverIds) {
        NimLog.info(String.format("subscribeServer type = %s, size = %d", type, serverIds.size()));
        QChatSubscribeServerParam param = new QChatSubscribeServerParam(type, operateType, serverIds);
        QChatSubscribeServerRequest request = new QChatSubscribeServerRequest(param.getType(), param.getOperateType(), param.getServerIds());
        sendRequest(request);
    }

    private void subscribeChannels(QChatSubscribeType type, QChatSubscribeOperateType operateType, List<QChatChannelIdInfo> channelIdInfos) {
        NimLog.info(String.format("subscribeChannel type = %s, size = %d", type, channelIdInfos.size()));
        QChatSubscribeChannelParam param = new QChatSubscribeChannelParam(type, operateType, channelIdInfos);
        QChatSubscribeChannelRequest request = new QChatSubscribeChannelRequest(param.getType(), param.getOperateType(), param.getChannelIdInfos());
        sendRequest(request);
    }

    /**
     * 被踢出超大群
     *
     * @param info
     */
    public void onKickOut(BeKickedNotify info) {
        // A kick-out clears the whole session with isEnter false, which also stops the
        // connectivity watcher; no transaction is answered.
        reset();
        NimLog.warn(String.format("on qchat kick out: %s", info));
    }

    /**
     * 登出超大群
     */
    public void logout(Transaction connection) {
        // Without an active session the caller gets 200 at once and nothing is sent.
        if (!QChatLoginState.getInstance().isActive()) {
            NimLog.info("logout qchat return, as cache is empty");
            if (connection != null) {
                connection.setResultCode(200).reply();
            }
            return;
        }

        NimLog.info("logout qchat");

        // A timeout left from an earlier logout is cancelled, so only one can fire.
        Runnable timeoutTask = QChatLoginState.getInstance().getTimeoutTask();
        if (timeoutTask != null) {
            handler.removeCallbacks(timeoutTask);
        }

        // 超时退出逻辑
        timeoutTask = new Runnable() {
            @Override
            public void run() {
                NimLog.info("on logout qchat timeout");
                onLogout(408);
            }
        };
        QChatLoginState.getInstance().setTimeoutTask(timeoutTask);
        // onLogout replies to this transaction, whether it is called from the session side or by
        // the timeout with 408.
        QChatLoginState.getInstance().setSecondaryConnection(connection);

        sessionManager.logout();

        // Posted after the logout is sent; if onLogout is not called within 5000 ms, the timeout
        // ends the session with code 408.
        handler.postDelayed(timeoutTask, 5000L);
    }

    public void onLogout(int code) {
        NimLog.info("on logout qchat");

        // The session is cleared before replying, which also cancels the timeout task, so the
        // timeout cannot fire after a normal logout reply.
        resetSession(false);

        final Transaction connection = QChatLoginState.getInstance().getSecondaryConnection();
        if (connection != null) {
            connection.setResultCode(code).reply();

            // 必须清除
            QChatLoginState.getInstance().clearConnection();

            // The LOGOUT status event is sent only when a logout transaction was waiting.
            QChatObserverNotifier.notifyStatusChange(new QChatStatusChangeEventImpl(StatusCode.LOGOUT));
        }
    }

    void reset() {
        resetSession(false);
    }

    /**
     * isEnter is true only on re-entry from login, where the connectivity watcher keeps running;
     * reset and onLogout pass false and stop it.
     */
    private void resetSession(boolean isEnter) {
        observeLoginStatus(false);
        connectionManager.reset();
        sessionManager.reset();

        // 清除所有超时定时
        Runnable timeoutTask = QChatLoginState.getInstance().getTimeoutTask();
        if (timeoutTask != null) {
            handler.removeCallbacks(timeoutTask);
        }

        QChatLoginState.getInstance().reset();
        QChatCache.getInstance().clear();

        QChatLoginParam loginParam = QChatLoginState.getInstance().getLoginParam();
        // 数据库已打开且账号不一致时关闭数据库
        if (QChatDatabaseManager.getInstance().isOpen() && (loginParam == null || !TextUtils.equals(loginParam.getAccount(), QChatDatabaseManager.getInstance().getUid()))) {
            sessionManager.closeDatabase();
        }

        // The link is reset on both paths, including re-entry.
        linkClient.reset();

        // 如果网络监测仍在运行则停止
        if (!isEnter) {
            NimLog.info("stopConnectivityWatcher");
            stopConnectivityWatcher();
        }
    }

    void onStatusChanged(StatusCode from, StatusCode to) {
        // 从已登录转为连接中或登录中时不处理
        if ((to == StatusCode.CONNECTING || to == StatusCode.LOGINING) && from == StatusCode.LOGINED) {
            return;
        }

        // 从已登录状态转换到其它状态
        if (to != from && from == StatusCode.LOGINED) {
            connectionManager.onLoggedOut();
        } else if (to != from && to == StatusCode.LOGINED) {
            // 从其它状态转换到已登录状态
            connectionManager.onLoggedIn();

            // After the routing manager resumes, retryEnterIfNeeded decides whether to enter
            // again.
            sessionManager.retryEnterIfNeeded();
        }

        // 通知状态变更，展现当前最终状态
        QChatObserverNotifier.notifyStatusChange(new QChatStatusChangeEventImpl(to));
    }

    /**
     * 发送请求
     *
     * @return
     */
    public boolean sendRequest(BaseRequest baseRequest) {
        // Carries no cid; sendRequestTo passes the cid as a string to target one server.
        return sendPacket(new QChatRouteRequest(baseRequest));
    }

    /**
     * 指定服务器发送请求
     *
     * @param cid
     * @param baseRequest
     */
    public boolean sendRequestTo(long cid, BaseRequest baseRequest) {
        return sendPacket(new QChatRouteRequest(String.valueOf(cid), baseRequest));
    }

    public boolean sendRequestOrFail(BaseRequest request) {
        // A failed dispatch becomes a local reply with code 1000, built from the request's header.
        // The waiting side still gets an answer through the default command handler.
        if (!dispatchRequest(request)) {
            // 发送失败时构造错误响应并分发
            onReceivePush(Response.Response.create(request.getHeader(), (short) 1000));
            return false;
        }
        return true;
    }

    boolean dispatchRequest(BaseRequest request) {
        // register returns whether the request should go out now; when it returns false, nothing
        // is sent here and true is still returned.
        boolean immediateSend = RequestManager.getInstance().register(request, "Default_QChat_Id", responseHandler);
        if (immediateSend) {
            try {
                PacketMessage packetMessage = new PacketMessage(request);
                // A send exception is logged and reported as false, which sendPacket and
                // sendRequestOrFail turn into a 1000 reply.
                linkClient.send(packetMessage);
            } catch (Exception e) {
                NimLog.error("send qchat request exception " + e, e);
                return false;
            }
        }
        return true;
    }

    /**
     * 发送请求
     *
     * @param wrapped
     * @return
     */
    public boolean sendPacket(QChatRouteRequest wrapped) {
        // The result starts as the logged-in flag and is replaced by the direct-route send when
        // routes exist. While logged in, the request also goes out on the default channel. A
        // failed dispatch replies 1000, and returns false when no route took the request; a false
        // route result replies 415, so a routed request can receive both replies.
        if (wrapped == null) {
            return false;
        }

        BaseRequest baseRequest = wrapped.getRequest();
        // The serial id is set once before any send, so the routed and default-channel copies
        // carry the same id.
        baseRequest.getHeader().setSerialId(QChatSerial.next());

        boolean loggedIn = QChatLoginState.getInstance().getStatus() == StatusCode.LOGINED;
        boolean result = loggedIn;

        // 通过直连发送
        if (wrapped.getRouteCount() > 0) {
            result = connectionManager.send(wrapped);
        }

        // 已登录时通过默认通道发送，发送失败则回复错误
        if (loggedIn && !getInstance().dispatchRequest(baseRequest)) {
            wrapped.replyError((short) 1000);
            if (wrapped.getRouteCount() == 0) {
                return false;
            }
        }

        if (!result) {
            wrapped.replyError((short) 415);
        }

        return result;
    }

    /**
     * 根据一个PACKET推算出它所对应的请求
     */
    public BaseRequest findRequest(Response packet) {
        // Lookups and dispatch of incoming packets are left to the routing manager.
        return connectionManager.findRequest(packet);
    }

    /**
     * 判断一个PACKET是否为请求的反馈
     */
    public boolean hasPendingResponse(Response packet) {
        return connectionManager.hasPendingResponse(packet);
    }

    /**
     * 进入超大群通道开始分发PACKET
     *
     * @param packet
     */
    public boolean dispatchPacket(Response packet) {
        return connectionManager.dispatchPacket(packet);
    }

    /**
     * True when no session is active; the link listener uses it to drop packets.
     */
    private boolean isCacheEmpty() {
        if (!QChatLoginState.getInstance().isActive()) {
            return true;
        }
        return false;
    }

    public void onReceivePush(Response.Response packet) {
        // Locally built replies and responses to registered requests both end up at the handler
        // registered under the default id; with no handler, the packet is ignored.
        QChatCommandHandler commandHandler = channelRegistry.getService("Default_QChat_Id");
        if (commandHandler != null) {
            commandHandler.handle(packet);
        }
    }

    void onForegroundChanged(boolean foreground) {
        // The foreground flag always reaches the session manager, but the server is told only when
        // logged in.
        sessionManager.setForeground(foreground);

        // 如果已经登录，通知服务器在后台状态
        if (QChatLoginState.getInstance().getStatus() == StatusCode.LOGINED) {
            // The first argument is true when going to the background and false when coming to the
            // foreground.
            getInstance().sendRequest(new QChatUpdateAppBackgroundRequest(!foreground, 0));
        }
    }

    /**
     * Created on the first registration and kept across unregistrations, so the same instance is
     * both added and removed.
     */
    private Observer<StatusCode> loginObserver;

    private void observeLoginStatus(boolean observe) {
        if (observe && loginObserver == null) {
            loginObserver = new Observer<StatusCode>() {
                @Override
                public void onEvent(StatusCode status) {
                    onStatus(status);
                }

                // LOGINED reconnects the link and NET_BROKEN disconnects it; other statuses lead
                // to no action.
                private void onStatus(StatusCode status) {
                    if (status == StatusCode.LOGINED) {
                        onLoggedIn();
                    } else if (status == StatusCode.NET_BROKEN) {
                        onNetBroken();
                    } else if (status.wontAutoLogin()) {
                    }
                }
            };
        }

        if (loginObserver != null) {
            // observe chooses between registering and unregistering with the online-status
            // service.
            NIMClient.getService(AuthServiceObserver.class).observeOnlineStatus(loginObserver, observe);
        }
    }

    private void onNetBroken() {
        // Disconnects the link, then reports a broken connection with onlyQChatLink false.
        linkClient.disconnect();
        onConnectionChange(0, false);
    }

    /**
     * 收到网络连接状态变化的回调，处理跟超大群的逻辑。
     *
     * @param state
     * @param onlyQChatLink
     */
    private void onConnectionChange(int state, boolean onlyQChatLink) {
        // Only states 0 and 2 act; every other value is ignored.
        switch (state) {
            // 连接断开
            case 0:
                if (onlyQChatLink) {
                    NimLog.info("on qchat connection broken as link DISCONNECTED");
                } else {
                    NimLog.info("on qchat connection broken as system network UNAVAILABLE");
                }

                sessionManager.onConnectionBroken();
                break;
            // 通道连接成功
            case 2:
                NimLog.info("on qchat link CONNECTED");
                sessionManager.onLinkConnected();
                break;
            default:
                // Ignore
                break;
        }
    }

    private void onLoggedIn() {
        // Stops the login state's reconnect task, then reconnects the link. This runs both on
        // LOGINED and on network AVAILABLE.
        QChatLoginState.getInstance().stopReconnectTask();
        linkClient.reconnect();
    }

    private AppForegroundWatcherCompat.Listener foregroundListener;

    /**
     * Registering reuses the listener made the first time, and both of its callbacks go through
     * getInstance.
     */
    private void registerForeground(boolean register) {
        if (register) {
            if (foregroundListener == null) {
                foregroundListener = new AppForegroundWatcherCompat.Listener() {
                    @Override
                    public void onForeground() {
                        QChatManager.getInstance().onForegroundChanged(true);
                    }

                    @Override
                    public void onBackground() {
                        QChatManager.getInstance().onForegroundChanged(false);
                    }
                };
            }
            AppForegroundWatcherCompat.register(foregroundListener);
        } else {
            AppForegroundWatcherCompat.unregister(foregroundListener);
        }
    }

    void startConnectivityWatcher() {
        // Starts only once; later calls while it runs do nothing. Only AVAILABLE acts,
        // reconnecting the way onLoggedIn does.
        if (connectivityWatcher == null) {
            connectivityWatcher = new ConnectivityWatcher(NimConfig.getContext(), event -> {
                switch (event) {
                    case AVAILABLE:
                        onLoggedIn();
                        break;
                    default:
                        break;
                }
            });
            connectivityWatcher.startup();

            NimLog.info("start connectivity watcher in INDEPENDENT mode");
        }
    }

    private void stopConnectivityWatcher() {
        // Does nothing when the watcher is not running; clearing the field lets a later start
        // create a new watcher.
        if (connectivityWatcher != null) {
            connectivityWatcher.shutdown();
            connectivityWatcher = null;

            NimLog.info("stop connectivity watcher in INDEPENDENT mode");
        }
    }

    /**
     * Uses the watcher's availability while it runs; otherwise it asks the system network utility.
     */
    public boolean isConnected() {
        if (connectivityWatcher != null) {
            return connectivityWatcher.isAvailable();
        } else {
            return NetworkUtil.isNetAvailable(NimConfig.getContext());
        }
    }

    public void syncStatus() {
        // Syncs using the app key kept in QChatLoginState.
        sessionManager.syncStatus(QChatLoginState.getInstance().getAppKey());
    }

    public static QChatManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * The holder class is initialized on the first getInstance call, which is when the instance is
     * created.
     */
    public static class InstanceHolder {
        public final static QChatManager INSTANCE = new QChatManager();
    }

}
