/*
 * Process-wide runtime state of the SDK, held entirely in static fields with plain setters and
 * getters, so every caller in the process sees one shared copy. Login mode, status, connection,
 * kick-out and sync flags, the token, timeouts and the online-client list are written by whichever
 * code drives login and read elsewhere. Init and sync progress live as bits in one integer that
 * addFlags can only set, never clear. Only setMode takes a lock; the other accessors read and
 * write the fields directly.
 */
package com.netease.nimlib;

import com.netease.nimlib.sdk.ModeCode;
import com.netease.nimlib.sdk.StatusCode;
import com.netease.nimlib.log.NimLog;

import java.util.ArrayList;

/**
 * SDK运行时状态变量
 */
public class SdkState {

    /**
     * Starts at INIT and changes only through setMode.
     */
    private static ModeCode mode = ModeCode.INIT;
    /**
     * Stays UNLOGIN until setStatus is called.
     */
    private static StatusCode status = StatusCode.UNLOGIN;

    private static boolean connected = false;
    private static boolean kickedOut = false;
    private static boolean dataSynced = false;

    /**
     * Set once the app adds a listener to the V2 statistics service.
     */
    private static boolean statisticsEnabled = false;

    /**
     * Defaults to an empty string rather than null, so getToken returns non-null until setToken is
     * given null.
     */
    private static String token = "";

    /**
     * The account of the conversation the app has open; nothing in this build sets it.
     */
    private static String chattingAccount;

    /**
     * Bit set: bit 1 is read by isInitDone and bit 2 by isSyncDone.
     */
    private static int flags = 0;

    /**
     * Both stay 0 until their setters are called; the unit is whatever the caller passes.
     */
    private static int loginTimeout = 0;
    private static int pingInterval = 0;

    /**
     * Holds the list reference exactly as handed to setObservers, not a copy; null until then.
     */
    private static ArrayList<com.netease.nimlib.sdk.auth.OnlineClient> observers;

    /**
     * 状态flag添加
     */
    public static void addFlags(int flag) {
        // Bitwise OR keeps earlier bits, so repeated flags are harmless: addFlags(1) then
        // addFlags(2) leaves flags at 3, making both isInitDone and isSyncDone true. No method
        // here clears a bit.
        flags |= flag;
    }

    public static void setMode(ModeCode mode) {
        // Writes under the class lock, but getMode reads the field without it.
        synchronized (SdkState.class) {
            SdkState.mode = mode;
            NimLog.verbose("set sdk mode to " + mode);
        }
    }

    public static void setStatus(StatusCode status) {
        SdkState.status = status;
    }

    public static void setToken(String token) {
        SdkState.token = token;
    }

    public static void setObservers(ArrayList<com.netease.nimlib.sdk.auth.OnlineClient> observers) {
        SdkState.observers = observers;
    }

    public static void setConnected(boolean connected) {
        SdkState.connected = connected;
    }

    public static boolean isConnected() {
        return connected;
    }

    public static void setLoginTimeout(int loginTimeout) {
        SdkState.loginTimeout = loginTimeout;
    }

    public static void setKickedOut(boolean kickedOut) {
        SdkState.kickedOut = kickedOut;
    }

    public static boolean isKickedOut() {
        return kickedOut;
    }

    public static void setPingInterval(int pingInterval) {
        SdkState.pingInterval = pingInterval;
    }

    public static void setDataSynced(boolean dataSynced) {
        SdkState.dataSynced = dataSynced;
    }

    public static boolean isDataSynced() {
        return dataSynced;
    }

    public static void setStatisticsEnabled(boolean statisticsEnabled) {
        SdkState.statisticsEnabled = statisticsEnabled;
    }

    public static boolean isStatisticsEnabled() {
        return statisticsEnabled;
    }

    public static String getToken() {
        return token;
    }

    public static StatusCode getStatus() {
        return status;
    }

    public static ModeCode getMode() {
        return mode;
    }

    public static boolean isInitDone() {
        // Tests bit 1 only: flags 2 gives false, flags 3 gives true.
        return (flags & 1) != 0;
    }

    public static boolean isSyncDone() {
        return (flags & 2) != 0;
    }

    public static int getLoginTimeout() {
        return loginTimeout;
    }

    public static int getPingInterval() {
        return pingInterval;
    }

    public static ArrayList<com.netease.nimlib.sdk.auth.OnlineClient> getObservers() {
        return observers;
    }

    public static String getChattingAccount() {
        return chattingAccount;
    }
}
