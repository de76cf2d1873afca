/*
 * Drives the QChat login link from connect through login response, connection loss and timeout,
 * keeping all login state in the QChatLoginState singleton. login stores the caller's transaction
 * and parameters, forces UNLOGIN, creates a fresh reconnect task and asks the connector to
 * connect. resumeLogin sends the login packet and arms a timeout runnable on the default handler.
 * Responses, connect failures, link breaks and timeouts each check the current status before
 * acting, then report through notifyLoginResult and changeStatus to QChatManager. init must run
 * before connect; otherwise connect only logs and returns.
 */
package com.netease.nimlib.qchat;

import android.content.Context;
import android.os.Handler;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Pair;

import com.netease.nimlib.LoginTimeRecorder;
import com.netease.nimlib.TimeoutConfig;
import com.netease.nimlib.SdkState;
import com.netease.nimlib.NimConfig;
import com.netease.nimlib.biz.RequestDispatcher;
import com.netease.nimlib.biz.request.BaseRequest;
import com.netease.nimlib.biz.response.Response;
import com.netease.nimlib.biz.task.RequestTask;
import com.netease.nimlib.log.NimLog;
import com.netease.nimlib.net.trace.NetTraceManager;
import com.netease.nimlib.push.packet.PacketHeader;
import com.netease.nimlib.qchat.session.QChatReconnectTask;
import com.netease.nimlib.qchat.database.QChatDatabaseManager;
import com.netease.nimlib.qchat.link.QChatLinkConnector;
import com.netease.nimlib.qchat.link.QChatLoginPacketFactory;
import com.netease.nimlib.qchat.link.QChatTokenManager;
import com.netease.nimlib.qchat.request.QChatLoginRequest;
import com.netease.nimlib.qchat.request.QChatLogoutRequest;
import com.netease.nimlib.qchat.response2.QChatLoginResponse;
import com.netease.nimlib.sdk.StatusCode;
import com.netease.nimlib.sdk.qchat.param.QChatLoginParam;
import com.netease.nimlib.threading.HandlerProvider;
import com.netease.nimlib.invocation.Transaction;
import com.netease.nimlib.util.NetworkUtil;

/**
 * 登录链路管理<br>
 * 负责链路的创建、连接状态的变更通知、登录请求和响应的处理
 */
class QChatAuthManager {
    /**
     * Read only by onConnectionBroken, to check whether the network is up.
     */
    private Context context;
    private QChatLinkConnector connector;
    private Handler handler;
    /**
     * Most recent login timeout runnable; cancelTimeout returns it without clearing it, so
     * onLoginResponse can still read its start time.
     */
    private AuthTimeoutRunnable timeoutTask;


    /**
     * Must precede connect and login; the default handler set here runs the timeout runnable and
     * is given to each new reconnect task.
     */
    void init(Context context, QChatLinkConnector connector) {
        this.context = context;
        this.connector = connector;
        this.handler = HandlerProvider.getInstance().getDefaultHandler();
    }

    /**
     * After this, connect logs and returns, and scheduleTimeout records a start time but posts
     * nothing.
     */
    public void destroy() {
        closeDatabase();
        this.connector = null;
        this.handler = null;
    }

    /**
     * Login
     *
     * @param loginParam the user info for login
     * @param connection the connection for login request
     */
    public void login(final QChatLoginParam loginParam, final Transaction connection) {
        // The transaction is set first, which also clears the replied flag; reLoginAllowed true
        // marks a first login, so a failure resets QChatManager instead of auto-reconnecting.
        NimLog.auth("login qchat");
        QChatLoginState.getInstance().setConnection(connection);
        QChatLoginState.getInstance().markUnlogin();
        QChatLoginState.getInstance().startReconnectTask(handler);
        QChatLoginState.getInstance().setReLoginAllowed(true);
        QChatLoginState.getInstance().setLoginParam(loginParam);

        connect(loginParam.getAppKey());
    }

    void connect(String appKey) {
        if (connector == null) {
            NimLog.log("QChatAuthManager", "should call startup before connect");

            return;
        }

        // CONNECTING is the only status onLoginFailed acts on.
        changeStatus(StatusCode.CONNECTING);

        connector.connect(appKey);
    }

    void resumeLogin() {
        QChatLoginParam loginParam = QChatLoginState.getInstance().getLoginParam();
        // Without a stored, valid parameter set, nothing is sent and the status stays as it is.
        if (loginParam == null || !loginParam.isValid()) {
            return;
        }

        sendLoginRequest(loginParam);
    }

    private void sendLoginRequest(QChatLoginParam loginParam) {
        // LOGINING is the only status onLoginResponse and the timeout runnable act on.
        changeStatus(StatusCode.LOGINING);

        QChatLoginRequest loginRequest = new QChatLoginRequest(QChatLoginPacketFactory.buildLoginPacket(loginParam));
        RequestDispatcher.getInstance().send(new RequestTask(loginRequest) {
            @Override
            public void onResponse(Response response) {
                onLoginResponse(response);
            }
        });

        // Armed after sending; scheduleTimeout first cancels any earlier timeout.
        scheduleTimeout(loginRequest);
    }

    void onLoginResponse(Response response) {
        NimLog.auth("on login qchat response, resCode=" + response.getResCode());

        StatusCode statusCode = QChatLoginState.getInstance().getStatus();
        // A response arriving after the status has left LOGINING is dropped, so only the first
        // outcome counts.
        if (statusCode == null || statusCode != StatusCode.LOGINING) {
            return;
        }

        AuthTimeoutRunnable timeoutRunnable = cancelTimeout();
        // Login time is recorded only on success and only if start() ran, i.e. startTime above
        // zero.
        if (timeoutRunnable != null && response.isSuccess()) {
            Pair<Boolean, Long> pair = timeoutRunnable.getCost();
            if (pair.first) {
                LoginTimeRecorder.getInstance().recordSuccess(pair.second.longValue(), "Default_QChat_Id");
            }
        }

        // 成功，则打开本地数据库
        if (response.isSuccess()) {
            QChatManager.getInstance().startConnectivityWatcher();
            // After a success, reLoginAllowed is false, so later failures take the
            // checkAndReconnect path.
            QChatLoginState.getInstance().setReLoginAllowed(false);
            QChatLoginState.getInstance().pauseReconnectTask();
            openDatabaseForLogin();
        }

        // The status reported and stored comes from the result code, via
        // StatusCode.statusOfResCode.
        StatusCode result = StatusCode.statusOfResCode(response.getResCode());

        notifyLoginResult(response.getResCode(), result, response);

        changeStatus(result);

        // Example: a first login failing with reLoginAllowed still true resets QChatManager; a
        // relogin failing after an earlier success goes to checkAndReconnect.
        if (QChatLoginState.getInstance().isReLoginAllowed()) {
            QChatManager.getInstance().reset();
        } else {
            checkAndReconnect(response.getResCode());
        }
    }

    void onLoginFailed(int resCode) {
        // Code 408 changes only the log text; both branches continue identically.
        if (resCode == 408) {
            NimLog.auth("on login qchat failed, as get ip address timeout " + resCode);
        } else {
            NimLog.auth("on login qchat failed, as get ip address failed, resCode=" + resCode);
        }

        StatusCode currentStatusCode = QChatLoginState.getInstance().getStatus();
        // Failures reported after the link has moved past CONNECTING are ignored.
        if (currentStatusCode != StatusCode.CONNECTING) {
            // 只处理连接中的状态
            return;
        }

        notifyLoginResult(resCode, StatusCode.UNLOGIN, null);

        changeStatus(StatusCode.UNLOGIN);

        if (QChatLoginState.getInstance().isReLoginAllowed()) {
            QChatManager.getInstance().reset();
        } else {
            checkAndReconnect(resCode);
        }
    }

    // 根据错误码决定是否继续自动重连
    private void checkAndReconnect(int resCode) {
        // Returns at once while a first login is pending; otherwise codes that
        // QChatLoginPacketFactory deems retryable schedule a reconnect, and any other code cancels
        // the scheduled one.
        if (QChatLoginState.getInstance().isReLoginAllowed()) {
            return;
        }

        boolean needReconnect = QChatLoginPacketFactory.isRetryableCode(resCode);
        NimLog.auth("check and reconnect, resCode=" + resCode + ", needReconnect=" + needReconnect);

        QChatReconnectTask reconnectTask = QChatLoginState.getInstance().getReconnectTask();
        if (reconnectTask != null) {
            if (needReconnect) {
                if (!reconnectTask.scheduleReconnect()) {
                    NimLog.auth("qchat reconnect failed");
                }
            } else {
                reconnectTask.cancelScheduled();
                NimLog.auth("cancel qchat auto reconnect, as resCode=" + resCode);
            }
        } else {
            NimLog.auth("unable to check and reconnect! as task is not exist!");
        }
    }


    /**
     * Stores the code in the state, then passes the response on only when it is a
     * QChatLoginResponse; onLoginFailed and onLoginDisconnected pass null.
     */
    private void notifyLoginResult(int resCode, StatusCode status, Response response) {
        saveLoginErrorCode(resCode);

        QChatManager.getInstance().onEnterResult(resCode, status, response instanceof QChatLoginResponse ? (QChatLoginResponse) response : null);
    }

    /**
     * Returns false and notifies nobody when the status is unchanged; listeners receive both the
     * old and the new status.
     */
    private boolean changeStatus(StatusCode status) {
        StatusCode curStatus = QChatLoginState.getInstance().getStatus();
        if (curStatus != null && curStatus == status) {
            return false;
        }

        NimLog.auth("qchat  status changed to " + status);
        QChatLoginState.getInstance().setStatus(status);
        QChatManager.getInstance().onStatusChanged(curStatus, status);
        return true;
    }

    void onConnectionBroken() {
        // After QChatLoginState.reset the status is INVALID and a broken link is ignored.
        if (!QChatLoginState.getInstance().isActive()) {
            return;
        }

        boolean isNetConnected = NetworkUtil.isNetAvailable(context);
        // A disconnect is traced only when the network is up and a cached address is non-empty.
        if (isNetConnected) {
            String address = QChatTokenManager.getInstance().getCachedAddress();
            if (TextUtils.isEmpty(address)){
                NimLog.trace(String.format("onConnectionBroken traceTask linkAddress == null"));
            } else {
                NetTraceManager.getInstance().traceDisconnect(address, "Default_QChat_Id");
            }
        }

        StatusCode errorStatus = QChatLoginState.getInstance().getStatus();
        // Network up gives UNLOGIN, network down gives NET_BROKEN.
        StatusCode status = isNetConnected ? StatusCode.UNLOGIN : StatusCode.NET_BROKEN;
        // A drop during CONNECTING or LOGINING of a first login is reported as a failed login and
        // resets QChatManager, with no reconnect.
        if ((errorStatus == StatusCode.CONNECTING || errorStatus == StatusCode.LOGINING) && status.shouldReLogin() && QChatLoginState.getInstance().isReLoginAllowed()) {
            onLoginDisconnected(status);
            return;
        }

        // Otherwise a fixed code 415 is saved, the status changes, and a reconnect is scheduled if
        // that code is retryable.
        int resCode = 415;

        // 保存状态码
        saveLoginErrorCode(resCode);

        changeStatus(status);

        boolean needReconnect = QChatLoginPacketFactory.isRetryableCode(resCode);
        if (needReconnect) {
            QChatReconnectTask reconnectTask = QChatLoginState.getInstance().getReconnectTask();
            if (reconnectTask != null) {
                reconnectTask.scheduleReconnect();
            }
        }
    }

    private void onLoginDisconnected(StatusCode statusCode) {
        // Same fixed code as onConnectionBroken, so listeners see one code for a dropped link.
        int resCode = 415;

        NimLog.auth("on login qchat failed, as link DISCONNECTED");
        notifyLoginResult(resCode, statusCode, null);

        changeStatus(statusCode);

        QChatManager.getInstance().reset();
    }

    void onNetworkAvailable(boolean isAvailable) {
        if (isAvailable) {
            // Checks the global SdkState status, not QChatLoginState; a reconnect is scheduled
            // only when that status is LOGINED and 415 is retryable.
            StatusCode errorCode = SdkState.getStatus();
            if (errorCode != StatusCode.LOGINED) {
                return;
            }

            if (!QChatLoginPacketFactory.isRetryableCode(415)) {
                return;
            }

            QChatReconnectTask reconnectTask = QChatLoginState.getInstance().getReconnectTask();
            if (reconnectTask != null) {
                reconnectTask.scheduleReconnect();
            }
        }
    }

    void saveLoginErrorCode(int resCode) {
        QChatLoginState.getInstance().setResCode(resCode);
        NimLog.auth("on save login qchat error code, code=" + resCode);
    }

    /**
     * Uses the account of the stored login; does nothing if no login parameters remain.
     */
    synchronized void openDatabaseForLogin() {
        QChatLoginParam loginParam = QChatLoginState.getInstance().getLoginParam();
        if (loginParam == null) {
            return;
        }

        openDatabase(loginParam.getAccount());
    }

    synchronized void openDatabase(String account) {
        // 未登录成功，账号不存在，则该请求无效
        if (TextUtils.isEmpty(account)) {
            return;
        }

        // 数据库已打开，则取消请求
        if (QChatDatabaseManager.getInstance().isOpen()) {
            return;
        }

        if (!NimConfig.getOptions().enabledQChatMessageCache) {
            return;
        }

        // 加锁，防止重复初始化
        synchronized (QChatDatabaseManager.getInstance()) {

            NimLog.database("before open database");
            boolean openSucc = QChatDatabaseManager.getInstance().open(NimConfig.getContext(), account);
            NimLog.database("open database result = " + openSucc);
        }
    }

    synchronized void closeDatabase() {
        QChatDatabaseManager.getInstance().close();
    }

    public void sendLogoutRequest() {
        BaseRequest request = new QChatLogoutRequest();

        // Queued through QChatManager, unlike login, which goes straight to the RequestDispatcher.
        QChatManager.getInstance().enqueueRequest(request);
    }

    /**
     * Keeps the login request so a timeout can build a response header with the same service and
     * command ids.
     */
    static class AuthTimeoutRunnable implements Runnable {
        private QChatLoginRequest loginRequest;

        /**
         * Stays 0 until start(); getCost uses that to tell whether timing began.
         */
        private long startTime;

        AuthTimeoutRunnable(QChatLoginRequest loginRequest) {
            this.loginRequest = loginRequest;
        }

        long getTimeout() {
            return TimeoutConfig.getInstance().getRequestTimeoutMs();
        }

        void start() {
            startTime = SystemClock.elapsedRealtime();
        }

        /**
         * Whether it was started, and the time since.
         */
        Pair<Boolean, Long> getCost() {
            // Example: start() at 10000 ms elapsed and getCost at 10450 ms gives (true, 450).
            return new Pair<>(startTime > 0, SystemClock.elapsedRealtime() - startTime);
        }

        @Override
        public void run() {
            String address = QChatTokenManager.getInstance().getCachedAddress();
            if (TextUtils.isEmpty(address)){
                NimLog.trace(String.format("AuthTimeoutRunnable traceTask linkAddress == null"));
            } else {
                NetTraceManager.getInstance().traceTimeout(address, "Default_QChat_Id");
            }

            StatusCode errorCode = QChatLoginState.getInstance().getStatus();
            // Acts only if the login is still pending: it pushes a response with code 408 through
            // QChatManager and releases the LBS server.
            if (errorCode == StatusCode.LOGINING) {
                NimLog.auth("qchat login request timeout");
                // 使用一个隐式超时状态码，通知外部用户
                LoginTimeRecorder.getInstance().recordTimeout("Default_QChat_Id");
                PacketHeader header = new PacketHeader(loginRequest.getServiceId(), loginRequest.getCommandId());
                header.setResCode((short) 408);
                QChatManager.getInstance().handlePush(new Response(header));

                QChatTokenManager.getInstance().releaseLbsServer();
            }
        }
    }

    /**
     * start() runs even when the handler is null, so the cost is still measurable, but no timeout
     * fires.
     */
    private void scheduleTimeout(QChatLoginRequest loginRequest) {
        cancelTimeout();

        timeoutTask = new AuthTimeoutRunnable(loginRequest);
        NimLog.auth("send login qchat request, set timeout=" + timeoutTask.getTimeout());
        timeoutTask.start();

        if (handler != null) {
            handler.postDelayed(timeoutTask, timeoutTask.getTimeout());
        }
    }

    /**
     * Removes the pending post but leaves the field set, so it returns the last runnable even if
     * that already ran.
     */
    AuthTimeoutRunnable cancelTimeout() {
        AuthTimeoutRunnable timeoutTask = this.timeoutTask;
        if (timeoutTask != null) {
            if (handler != null) {
                handler.removeCallbacks(timeoutTask);
            }
        }

        return timeoutTask;
    }
}
