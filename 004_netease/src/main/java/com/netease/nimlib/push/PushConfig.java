package com.netease.nimlib.push;

/**
 * What the server configures for this client; nothing configures it here, so its values are the
 * defaults.
 */
public final class PushConfig {

    private static volatile int messageQueryStrategy;

    private PushConfig() {
    }

    /** The MessageQueryStrategy's value for history queries. */
    public static int getMessageQueryStrategy() {
        return messageQueryStrategy;
    }
}
