package com.netease.nimlib.push.net.lbs;

import com.netease.nim.highavailable.NativeHighAvailableGetLbsResponseCallback;
import com.netease.nimlib.log.NimLog;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The IM link's LBS client, with only what its callers call: it is told when the network comes and
 * goes, and keeps the listeners of the LBS answer (the TLS link cache) and the last answer. This
 * build fetches no LBS answer (the link's address comes from SDKOptions.serverConfig), so there is
 * no fetch to hold back or restart, no answer to hand on, and the last answer is null.
 */
public final class LbsClient {

    private static final LbsClient instance = new LbsClient();

    public static LbsClient getInstance() {
        return instance;
    }

    private final List<NativeHighAvailableGetLbsResponseCallback> responseListeners = new CopyOnWriteArrayList<>();

    private LbsClient() {
    }

    public void onNetworkAvailable() {
        NimLog.d("LbsClient", "network available");
    }

    public void onNetworkUnavailable() {
        NimLog.d("LbsClient", "network unavailable");
    }

    public void registerResponseListener(NativeHighAvailableGetLbsResponseCallback listener) {
        responseListeners.add(listener);
    }

    /**
     * The last LBS answer; none is fetched here.
     */
    public String getLastResponse() {
        return null;
    }
}
