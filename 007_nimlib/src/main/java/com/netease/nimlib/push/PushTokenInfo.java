package com.netease.nimlib.push;

/**
 * The push token info a login carries when no mix-push plugin gives one: an empty JSON object.
 */
public final class PushTokenInfo {

    private PushTokenInfo() {
    }

    public static String getDefaultInfo() {
        return "{}";
    }
}
