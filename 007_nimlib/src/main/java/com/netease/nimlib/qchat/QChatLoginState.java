/*
 * Process-wide singleton holding the current QChat login: status, last result code, parameters,
 * caller transactions, reconnect task, the first-login flag and a retry budget. QChatAuthManager
 * reads and writes it through the login flow, and isActive reports INVALID after reset. reset
 * clears the login but keeps the retry count, the replied flag and the secondary transaction; only
 * clearCallbacks restores those.
 */
package com.netease.nimlib.qchat;

import android.os.Handler;
import android.text.TextUtils;

import com.netease.nimlib.qchat.session.QChatReconnectTask;
import com.netease.nimlib.sdk.StatusCode;
import com.netease.nimlib.sdk.qchat.param.QChatLoginParam;
import com.netease.nimlib.invocation.Transaction;

import java.util.UUID;

/**
 * 云信服务器连接状态管理器
 */
public class QChatLoginState {
    // status
    private StatusCode statusCode = StatusCode.INVALID;
    /**
     * Set to 200 by markUnlogin, to 0 by reset, and otherwise to the last code saved.
     */
    private int resCode;
    /**
     * True from a login call until that login succeeds; reset sets it false.
     */
    private boolean reLoginAllowed;

    // reconnect
    private boolean needReconnect;

    // params for current login
    private Transaction connection;
    private QChatLoginParam loginParam;

    /**
     * Cleared only by clearCallbacks, not by reset.
     */
    private Transaction secondaryConnection;

    // timeout task
    private Runnable timeoutTask;

    private QChatReconnectTask reconnectTask;

    /**
     * Created lazily and cleared by reset, so the next call after a reset yields a new value.
     */
    private String uuid;

    // tries left to log in again after the link failed or timed out, for the current caller
    private int retryCount = 3;

    /**
     * False after setConnection, true after clearCallbacks.
     */
    private boolean replied;

    /**
     * The holder class makes creation lazy and thread-safe through class initialization.
     */
    public static QChatLoginState getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * 获取一个唯一的uuid
     * @return 唯一的uuid
     */
    public String getUuid(){
        if(TextUtils.isEmpty(uuid)){
            uuid = UUID.randomUUID().toString();
        }

        return uuid;
    }


    /**
     * Returns to INVALID and resets and drops the reconnect task; retryCount, replied and
     * secondaryConnection are left as they were.
     */
    synchronized void reset() {
        statusCode = StatusCode.INVALID;
        resCode = 0;
        connection = null;
        loginParam = null;
        timeoutTask = null;
        reLoginAllowed = false;
        needReconnect = false;
        uuid = null;

        if (reconnectTask != null) {
            reconnectTask.reset();
            reconnectTask = null;
        }
    }

    public boolean isActive() {
        return statusCode != StatusCode.INVALID;
    }

    void markUnlogin() {
        statusCode = StatusCode.UNLOGIN;
        // Code 200 here, unlike the 0 that reset stores.
        resCode = 200;
        needReconnect = false;
    }

    void setStatus(StatusCode status) {
        this.statusCode = status;
    }

    public StatusCode getStatus() {
        return statusCode;
    }

    void setResCode(int resCode) {
        this.resCode = resCode;
    }

    void markNeedReconnect() {
        this.needReconnect = true;
    }

    boolean isNeedReconnect() {
        return Boolean.TRUE.equals(needReconnect);
    }

    void setConnection(Transaction connection) {
        this.connection = connection;
        this.replied = false;
    }

    /**
     * A login was asked for and not reset since.
     */
    boolean hasLoginCache() {
        return loginParam != null;
    }

    boolean isReplied() {
        return replied;
    }

    int getRetryCount() {
        return retryCount;
    }

    /**
     * One try of the caller's is used for the login that follows.
     */
    void prepareRetry() {
        // Counts down from 3; three calls leave 0 until clearCallbacks sets it back to 3.
        retryCount--;
    }

    /**
     * The caller got its answer: later results of this login go to nobody, and the next caller
     * has its tries again.
     */
    void clearCallbacks() {
        connection = null;
        secondaryConnection = null;
        replied = true;
        retryCount = 3;
    }

    Transaction getConnection() {
        return connection;
    }

    void clearConnection() {
        this.connection = null;
    }

    void setSecondaryConnection(Transaction secondaryConnection) {
        this.secondaryConnection = secondaryConnection;
    }

    Transaction getSecondaryConnection() {
        return secondaryConnection;
    }

    /**
     * 设置登录参数
     *
     * @param loginParam 登录参数
     */
    void setLoginParam(QChatLoginParam loginParam) {
        this.loginParam = loginParam;
    }

    /**
     * 获取当前用户登录参数
     *
     * @return 用户登录参数
     */
    public QChatLoginParam getLoginParam() {
        return loginParam;
    }

    /**
     * 获取appkey
     *
     * @return appkey
     */
    public String getAppKey() {
        return loginParam == null ? null : loginParam.getAppKey();
    }

    /**
     * 获取用户ID
     *
     * @return 用户ID
     */
    public String getAccount() {
        // Returns an empty string with no login, whereas getAppKey returns null.
        return loginParam == null ? "" : loginParam.getAccount();
    }

    void setReLoginAllowed(boolean flag) {
        this.reLoginAllowed = flag;
    }

    public boolean isReLoginAllowed() {
        return reLoginAllowed;
    }

    void startReconnectTask(Handler handler) {
        // The previous task is reset before being replaced, so it stops scheduling.
        pauseReconnectTask();
        reconnectTask = new QChatReconnectTask(handler);
    }

    QChatReconnectTask getReconnectTask() {
        return reconnectTask;
    }

    /**
     * Keeps the task object, while stopReconnectTask cancels it and drops the reference.
     */
    void pauseReconnectTask() {
        if (reconnectTask != null) {
            reconnectTask.reset();
        }
    }

    void stopReconnectTask() {
        if (reconnectTask != null) {
            reconnectTask.cancelScheduled();
            reconnectTask = null;
        }
    }

    void setTimeoutTask(Runnable timeoutTask) {
        this.timeoutTask = timeoutTask;
    }

    Runnable getTimeoutTask() {
        return timeoutTask;
    }

    public static class InstanceHolder {
        public static final QChatLoginState INSTANCE = new QChatLoginState();
    }
}
