/*
 * Prefixes probe log lines with a fixed tag, and null messages become empty.
 */
package com.netease.nimlib.push.tls;

public final class TlsProbeLog {

    public static String format(String message) {
        return "[TLS_PROBE] " + (message == null ? "" : message);
    }
}
