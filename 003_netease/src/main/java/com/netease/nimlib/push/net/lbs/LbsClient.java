package com.netease.nimlib.push.net.lbs;

import com.netease.nimlib.log.NimLog;

/**
 * The IM link's LBS client, with only what the network keeper calls: it is told when the network
 * comes and goes. This build fetches no LBS answer (the link's address comes from
 * SDKOptions.serverConfig), so there is no fetch to hold back or restart on it: the
 * changes are logged.
 */
public final class LbsClient {

    private static final LbsClient instance = new LbsClient();

    public static LbsClient getInstance() {
        return instance;
    }

    private LbsClient() {
    }

    public void onNetworkAvailable() {
        NimLog.d("LbsClient", "network available");
    }

    public void onNetworkUnavailable() {
        NimLog.d("LbsClient", "network unavailable");
    }
}
