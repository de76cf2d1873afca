package com.netease.nimlib.coexist.monitor;

/**
 * Whether a client of this process is logged in.
 */
public final class LoginMonitor {

    private static volatile boolean loggedIn;

    private LoginMonitor() {
    }

    public static void setLoggedIn(boolean loggedIn) {
        LoginMonitor.loggedIn = loggedIn;
    }
}
