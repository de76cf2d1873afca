package com.netease.nimlib.mixpush;

import java.util.Map;

/**
 * Reads the extras of a vendor push: a push this SDK sent carries "nim" = "1".
 */
public final class PushExtras {

    private PushExtras() {
    }

    public static boolean isNimPush(Map<String, String> extras) {
        return extras != null && "1".equals(extras.get("nim"));
    }

    /**
     * A custom message of a vendor channel is one this SDK sent.
     */
    public static boolean isCustomMessage(Map<String, String> extras) {
        return isNimPush(extras);
    }
}
