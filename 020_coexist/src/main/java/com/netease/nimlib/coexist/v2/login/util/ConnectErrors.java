/*
 * Decides whether a failed connect was a timeout by walking the cause chain for a
 * SocketTimeoutException, so an IOException wrapping one gives true and null gives false.
 */
package com.netease.nimlib.coexist.v2.login.util;

import java.net.SocketTimeoutException;

/**
 * Tells apart the causes of a failed connect.
 */
public final class ConnectErrors {

    private ConnectErrors() {
    }

    public static boolean isConnectTimeout(Throwable throwable) {
        for (Throwable t = throwable; t != null; t = t.getCause()) {
            if (t instanceof SocketTimeoutException) {
                return true;
            }
        }
        return false;
    }
}
