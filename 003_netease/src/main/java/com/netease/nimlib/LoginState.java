/*
 * Keeps process-wide static login state: ready and initialized flags, the current status code, and
 * retry counters, all reached through static accessors.
 */
package com.netease.nimlib;

import com.netease.nimlib.log.NimLog;
import com.netease.nimlib.sdk.StatusCode;
import com.netease.nimlib.v2.V2LoginManager;
import com.netease.nimlib.v2.login.state.impl.LoggedInState;

public class LoginState {


    private static boolean initialized = false;

    public static void setInitialized(boolean initialized) {
        LoginState.initialized = initialized;
    }

    static boolean ready = false;

    public static boolean isReady() {
        return ready;
    }

    public static void setReady(boolean ready) {
        LoginState.ready = ready;
    }

    /**
     * Starts as UNLOGIN; getStatus and setStatus lock on the class, while the ready, initialized
     * and retry fields are read and written without locking.
     */
    static StatusCode status = StatusCode.UNLOGIN;

    public static synchronized StatusCode getStatus() {
        return status;
    }

    /**
     * In V2 mode the answer comes from the V2LoginManager state object instead of the stored
     * status, so setStatus does not affect it there.
     */
    public static synchronized boolean isLoggedIn() {
        if (NimConfig.isV2Enabled()) {
            return V2LoginManager.getInstance().getState() instanceof LoggedInState;
        } else {
            return getStatus() == StatusCode.LOGINED;
        }
    }


    public static synchronized void setStatus(StatusCode status) {
        // Logs every change under the tag SDKStatePush before storing it.
        NimLog.info("SDKStatePush", "set status to " + status);
        LoginState.status = status;
    }

    /**
     * Plain stored values; no code here increments them or compares the count against the limit.
     */
    private static int retryCount;
    private static int retryLimit;

    public static int getRetryCount() {
        return retryCount;
    }

    public static void setRetryCount(int retryCount) {
        LoginState.retryCount = retryCount;
    }

    public static int getRetryLimit() {
        return retryLimit;
    }

    public static void setRetryLimit(int retryLimit) {
        LoginState.retryLimit = retryLimit;
    }
}
