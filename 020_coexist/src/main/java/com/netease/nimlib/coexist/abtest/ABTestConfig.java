package com.netease.nimlib.coexist.abtest;

/**
 * The A/B test switches of the chat-room link. No A/B test service is set up, so every switch is
 * off and every config empty: LBS as the enter params say, TCP links, no traceroute.
 */
public final class ABTestConfig {

    private ABTestConfig() {
    }

    public static String getEnableLbsConfig() {
        return null;
    }

    public static String getLinkTypeConfig() {
        return null;
    }

    public static boolean isDtEnabled() {
        return false;
    }

    public static boolean isTraceRouteEnabled() {
        return false;
    }
}
