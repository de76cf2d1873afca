package com.netease.nimlib.push.net.lbs;

/**
 * What the LBS answer gave beside the IM link's addresses. This build fetches no LBS answer (the
 * link's address comes from SDKOptions.serverConfig), so it holds no TURN servers.
 */
public final class LbsManager {

    private static final LbsManager INSTANCE = new LbsManager();

    private volatile String[] turnServers;

    public static LbsManager getInstance() {
        return INSTANCE;
    }

    /**
     * The media TURN servers of the last LBS answer; null when there was none.
     */
    public String[] getTurnServers() {
        return turnServers;
    }
}
